/*
 * Stand-in for Google Analytics v2's Tracker: each view sent is logged with tag "Analytics"
 * ("<tracking id> view <name>"), within the sample rate. No analytics server is reached.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;
	private double sampleRate = 100;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void sendView(String appScreen) {
		if (Math.random() * 100 < sampleRate) {
			Log.i("Analytics", trackingId + " view " + appScreen);
		}
	}
}
