/* Stand-in for the NAS offer wall, which can't be reached here: nothing opens. */
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class NASWall {
	public static void init(Context context, boolean testMode) {
		Log.i("NASWall", "init " + testMode);
	}

	public static void open(Activity activity, String userId) {
		Log.i("NASWall", "open " + userId);
	}
}
