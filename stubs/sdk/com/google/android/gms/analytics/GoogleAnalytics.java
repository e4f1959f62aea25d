/* Stand-in for Google Analytics, which can't be reached here. */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId) {
		Log.i("GoogleAnalytics", "newTracker " + trackingId);
		return new Tracker();
	}
}
