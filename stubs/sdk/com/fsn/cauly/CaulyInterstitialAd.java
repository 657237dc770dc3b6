/*
 * Stand-in for the Cauly ad SDK's interstitial ad. No ad server is reached: a request answers,
 * on the main thread, that no ad came.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {

	public static final int ERROR_NO_FILLED_AD = 200;

	private CaulyAdInfo adInfo;
	private CaulyInterstitialAdListener listener;

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, ERROR_NO_FILLED_AD, "no ad");
				}
			}
		});
	}

	public void show() {
	}

	public void cancel() {
	}
}
