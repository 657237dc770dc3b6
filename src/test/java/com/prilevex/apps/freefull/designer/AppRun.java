package com.prilevex.apps.freefull.designer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the launcher does and reads what the engine was told. */
final class AppRun {

	static ActivityController<MainActivity> controller;

	static MainActivity launch() {
		// Set before setup() so the flag is already in place when onCreate runs.
		MainActivity.start_gcm = false;
		// Cleared so that unity() sees only messages sent since this launch.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** The messages sent to the engine so far, as "Method(value)". */
	static List<String> unity() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Only lines under tag "Unity" with this prefix count; "AppManager.ZipEnd(T)" becomes
			// "ZipEnd(T)".
			if (item.msg.startsWith("AppManager.")) {
				out.add(item.msg.substring("AppManager.".length()));
			}
		}
		return out;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the engine was told message, or ten seconds pass. */
	static boolean waitFor(String message) throws InterruptedException {
		// 1000 rounds of 10 ms give the ten seconds; the real sleep lets background threads post
		// to the looper.
		for (int i = 0; i < 1000; i++) {
			idle();
			if (unity().contains(message)) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** The first view of type under root, depth first. */
	static <T extends View> T find(View root, Class<T> type) {
		// The root itself counts, so a root of the asked type is returned before any child.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
