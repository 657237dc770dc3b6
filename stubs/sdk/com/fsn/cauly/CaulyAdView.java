/*
 * Stand-in for the Cauly ad SDK's banner view: a real, empty View that keeps its settings and
 * listener. No ad server is reached, so no ad is shown.
 */
package com.fsn.cauly;

import android.content.Context;
import android.view.View;

public class CaulyAdView extends View {

	private CaulyAdInfo adInfo;
	private CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}
}
