/* Stand-in for AdColony, which can't be reached here; safe to call before configure. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
	private static final String TAG = "AdColony";

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		Log.i(TAG, "configure " + appId + " " + Arrays.toString(zoneIds));
	}

	public static void setCustomID(String customId) {
		Log.i(TAG, "setCustomID " + customId);
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public static void pause() {
		Log.i(TAG, "pause");
	}
}
