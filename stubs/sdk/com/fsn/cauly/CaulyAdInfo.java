/*
 * Stand-in for the Cauly ad SDK's CaulyAdInfo: the settings of an ad request. No ad server is
 * reached.
 */
package com.fsn.cauly;

public class CaulyAdInfo {

	final String appCode;
	final String bannerHeight;
	final boolean allowCall;

	CaulyAdInfo(String appCode, String bannerHeight, boolean allowCall) {
		this.appCode = appCode;
		this.bannerHeight = bannerHeight;
		this.allowCall = allowCall;
	}
}
