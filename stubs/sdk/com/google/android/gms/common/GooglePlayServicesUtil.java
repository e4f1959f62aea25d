/* Stand-in for Google Play services' GooglePlayServicesUtil: it answers that the services are there. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {
	private static final String TAG = "GooglePlayServicesUtil";

	public static int isGooglePlayServicesAvailable(Context context) {
		Log.i(TAG, "isGooglePlayServicesAvailable");
		// Always answers SUCCESS, while the real check inspects the device's installed Play
		// services.
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		Log.i(TAG, "isUserRecoverableError " + errorCode);
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Log.i(TAG, "getErrorDialog " + errorCode);
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
