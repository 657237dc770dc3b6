/*
 * Reads and writes three app settings in one private SharedPreferences file: an init flag that
 * defaults to false, and two strings that return "no" when their key is absent.
 */
package com.prilevex.apps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences
 */
public class PreferHelper {
	SharedPreferences pref;
	/**
	 * These key names are public and mutable, so reassigning one changes the key that every
	 * instance reads.
	 */
	public static String app_init = "app_init"; 
	public static String inapp_progress = "inapp_progress"; 

	public PreferHelper(Context context) {
		// The file is private to the app. Every setter commits synchronously.
		pref = context.getSharedPreferences("com.prilevex.app.sticker_booth", Context.MODE_PRIVATE);
	}
	
	public boolean getAppInit() {
		return pref.getBoolean(app_init, false);
	}
	
	public void setAppInit(boolean val) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(app_init, val);
		edit.commit();
	}

	public String getInAppID() {
		return pref.getString(inapp_progress, "no");
	}

	public void setInAppID(String val) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(inapp_progress, val);
		edit.commit();
	}
	
	public String getMAC() {
		return pref.getString("mac_id", "no");
	}
	
	public void setMAC(String val) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("mac_id", val);
		edit.commit();
	}
}
