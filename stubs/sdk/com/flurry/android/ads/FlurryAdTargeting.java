/* Stand-in for Flurry's ad targeting: holds the user cookies. */
package com.flurry.android.ads;

import java.util.HashMap;
import java.util.Map;

public class FlurryAdTargeting {
	private final Map<String, String> mUserCookies = new HashMap<>();

	public Map<String, String> getUserCookies() {
		return mUserCookies;
	}
}
