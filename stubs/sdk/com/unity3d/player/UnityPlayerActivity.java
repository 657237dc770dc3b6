/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity. The engine's player
 * view and scenes are not rebuilt.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
