/*
 * Reads and writes values in a private SharedPreferences file named "pref", using the context
 * stored by init, which must run before any other call. Missing strings come back as null and
 * missing ints as 0. The uuid, name and point getters are fixed-key shortcuts over the same file.
 */
package com.obviria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static PreferenceUtils mInstance;
	
	private Context mContext;
	
	private PreferenceUtils(Context context) {
		mContext = context;
	}
	
	public static void init(Context context) {
		mInstance = new PreferenceUtils(context);
	}
	
	public static PreferenceUtils getInstance() {
		return mInstance;
	}
	
	/**
	 * The file is looked up by name on every call, with no reference cached here.
	 */
	public static SharedPreferences getPreferences() {
		return mInstance.mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}
	
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}
	
	public static int getInt(String key) {
		return getPreferences().getInt(key, 0);
	}
	
	public static String getUUID() {
		return getPreferences().getString("uuid", null);
	}
	
	public static String getName() {
		return getPreferences().getString("name", null);
	}
	
	public static int getPoint() {
		// A stored 0 and a point value never written both return 0, so callers cannot tell them
		// apart.
		return getPreferences().getInt("point", 0);
	}
	
	public static void setString(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		// apply updates the in-memory values at once and writes to disk in the background, so it
		// reports no failure to the caller.
		editor.apply();
	}
	
	public static void setInt(String key, int value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(key, value);
		editor.apply();
	}
}
