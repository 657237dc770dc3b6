/*
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs one line with tag "Unity",
 * "<gameObject>.<method>(<message>)", so a run reads what the engine was told. It may be called
 * from any thread.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
