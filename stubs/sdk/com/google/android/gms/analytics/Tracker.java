/* Stand-in for Google Analytics' Tracker: it logs each hit it is given. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private static final String TAG = "Tracker";
	private String mScreenName;

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.i(TAG, "enableAdvertisingIdCollection " + enabled);
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * Only logs; the real one dispatches the hit.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("screen", mScreenName);
		Log.i(TAG, "send " + hit);
	}
}
