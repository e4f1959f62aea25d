/* Stand-in for IGAWorks' IgawCommon, which can't be reached here. */
package com.igaworks;

import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.IgawRewardItemEventListener;

public class IgawCommon {
	private static final String TAG = "IgawCommon";

	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication");
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	/**
	 * The listener is dropped, so no reward callback ever arrives, while IGAWorks calls it back
	 * with reward results.
	 */
	public static void setClientRewardEventListener(IgawRewardItemEventListener listener) {
		Log.i(TAG, "setClientRewardEventListener");
	}

	public static void startSession(Context context) {
		Log.i(TAG, "startSession");
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}
}
