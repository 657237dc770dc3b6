/*
 * Stand-in for the Tnk ad SDK's session: keeps the user name it is given, and its offer wall is a
 * plain dialog with the wall's title. No ad server is reached, so the wall lists no offers.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class TnkSession {

	private static String userName;

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	public static String getUserName(Context context) {
		return userName;
	}

	public static void showAdList(Activity activity, String title) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(userName).show();
	}
}
