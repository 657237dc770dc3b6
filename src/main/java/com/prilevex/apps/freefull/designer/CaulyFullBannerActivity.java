/*
 * Runs a screen-less activity whose only job is to fetch and display one full-screen interstitial
 * ad, then close itself and notify the Unity scene. onCreate builds the ad info from a shared code
 * and requests the ad with this activity as listener, and the SDK then calls back on success,
 * failure or close. Failure and close both end the activity and send "CloseCaulyInterstitialAd" to
 * the "AppManager" object, so the Unity side hears back in either case.
 */
package com.prilevex.apps.freefull.designer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.prilevex.apps.stickerbooth.Const.Global;
import com.unity3d.player.UnityPlayer;

public class CaulyFullBannerActivity extends Activity implements CaulyAdViewListener, CaulyInterstitialAdListener
{
	private boolean showInterstitial = false;
	private boolean bReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set AD Info 
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(Global.CAULY_CODE).build();

		// Interstitial AD
		CaulyInterstitialAd interstial = new CaulyInterstitialAd();
		interstial.setAdInfo(adInfo);
		interstial.setInterstialAdListener(this);
		interstial.requestInterstitialAd(this);
		// Set after the request is issued; the receive callback reads this flag to choose between
		// showing and cancelling the ad.
		showInterstitial = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
	}

	@Override
	public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {

		bReceived = true;
		// free or normal chargeable AD received
		if(!isChargeableAd){
			Log.d("CaulyExample", "free interstitial AD received."); 
		}
		else {
			Log.d("CaulyExample", "normal interstitial AD received."); 
		}

		// The ad is shown only while the flag is set; otherwise it is cancelled instead of
		// displayed.
		if(showInterstitial) {
			Log.d("CaulyExample", "ad.show()."); 
			ad.show();
		} else {
			Log.d("CaulyExample", "ad.cancel()."); 
			ad.cancel();
		}

	}

	@Override
	public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
		bReceived = false;
		Log.d("CaulyExample", "failed to receive interstitial AD."); 

		finish();
		UnityPlayer.UnitySendMessage("AppManager", "CloseCaulyInterstitialAd" , "");
	}

	@Override
	public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
		Log.d("CaulyExample", "interstitial AD closed."); 

		finish();
		UnityPlayer.UnitySendMessage("AppManager", "CloseCaulyInterstitialAd" , "");
	}


	/**
	 * Ends the activity and then stops the whole process through System.exit, so everything else
	 * running in the process stops with it.
	 */
	public void OnExit()
	{
		finish();
		System.exit(0);
	}
	
	/**
	 * The banner listener callbacks are left empty because this activity only requests an
	 * interstitial.
	 */
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		
	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adview, int errorCode, String errorMsg) {
		
	}

	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		
	}
}
