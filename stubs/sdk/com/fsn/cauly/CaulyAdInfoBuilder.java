/*
 * Stand-in for the Cauly ad SDK's CaulyAdInfoBuilder: collects the settings of an ad request.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {

	private final String appCode;
	private String bannerHeight = "Fixed";
	private boolean allowCall = true;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
		this.bannerHeight = bannerHeight;
		return this;
	}

	public CaulyAdInfoBuilder allowcall(boolean allowCall) {
		this.allowCall = allowCall;
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode, bannerHeight, allowCall);
	}
}
