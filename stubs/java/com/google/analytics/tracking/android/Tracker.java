/*
 * Stand-in for Google Analytics v2's Tracker: views and events go to the log, not to a server.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;
	private final GoogleAnalytics analytics;

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	public void sendView(String screen) {
		log("view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		log("event " + category + "/" + action + "/" + label + "/" + value);
	}

	private void log(String hit) {
		Log.println(analytics.isDebug() ? Log.DEBUG : Log.VERBOSE, "GAV2", trackingId + " " + hit);
	}
}
