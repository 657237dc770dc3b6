/*
 * Sends a purchase request intent that carries the product id and the market, then turns the
 * answer's order id and status into one success or failure call on the listener. payInit must come
 * before payStart, and payReturn must come before the answer arrives, or the answer is dropped.
 */
package com.prilevex.apps.freefull.designer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.prilevex.apps.stickerbooth.Const.Global;

/**
 * The in-app purchase step. payStart opens the store's purchase screen for a product; the store
 * answers through MainActivity.onActivityResult, which hands request codes 10001 (Google Play) and
 * 10002 (other markets) to onActivityResult here.
 */
public class Payment {

	public interface IOnResult {
		void OnResult(boolean isSuccess, String id, String status);
	}

	public static final int RC_GOOGLE_PLAY = 10001;
	public static final int RC_OTHER_MARKET = 10002;

	public static final String ACTION_PURCHASE = "com.prilevex.apps.action.PURCHASE";
	public static final String EXTRA_PRODUCT_ID = "product_id";
	public static final String EXTRA_MARKET = "market";
	public static final String EXTRA_ORDER_ID = "order_id";
	public static final String EXTRA_STATUS = "status";

	private Activity act;
	private IOnResult listener;

	public void payInit(Activity act) {
		this.act = act;
	}

	public void payStart(String coin) {
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra(EXTRA_PRODUCT_ID, coin);
		intent.putExtra(EXTRA_MARKET, Global.MARKET);
		// Only the market code GO, in any case, uses 10001; every other market, such as "T", uses
		// 10002.
		int requestCode = Global.MARKET.equalsIgnoreCase("GO") ? RC_GOOGLE_PLAY : RC_OTHER_MARKET;
		Log.d("designer", "payStart " + coin + " market " + Global.MARKET);
		act.startActivityForResult(intent, requestCode);
	}

	public void payReturn(IOnResult listener) {
		this.listener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no listener set, the store's answer is dropped without a call.
		if (listener == null) {
			return;
		}
		String id = data == null ? null : data.getStringExtra(EXTRA_ORDER_ID);
		String status = data == null ? null : data.getStringExtra(EXTRA_STATUS);
		// Success needs RESULT_OK and both extras. A null data intent, as on a cancel, reports
		// false with a null id and status. requestCode is not consulted, so both codes take the
		// same path.
		if (resultCode == Activity.RESULT_OK && id != null && status != null) {
			listener.OnResult(true, id, status);
		} else {
			listener.OnResult(false, id, status);
		}
	}
}
