/* Stand-in for Facebook's AppEventsLogger, which can't be reached here. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.i("AppEventsLogger", "deactivateApp");
	}
}
