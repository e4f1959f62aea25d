/* Stand-in for Google Cloud Messaging, which can't be reached here: each register gives a new id. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		Log.i(TAG, "register " + Arrays.toString(senderIds));
		// Never throws here; the real register throws IOException when the service is unavailable.
		return "gcm-" + UUID.randomUUID();
	}
}
