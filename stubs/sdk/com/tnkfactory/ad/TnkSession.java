/* Stand-in for the TNK offer wall, which can't be reached here: nothing opens. */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TnkSession {
	public static void setUserName(Context context, String userName) {
		Log.i("TnkSession", "setUserName " + userName);
	}

	public static void showAdList(Activity activity) {
		Log.i("TnkSession", "showAdList");
	}
}
