/*
 * Stand-in for Google Analytics v2 for Android, which no registry here serves: it hands out
 * trackers that write what they would send to the log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private boolean debug;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId, this);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	boolean isDebug() {
		return debug;
	}
}
