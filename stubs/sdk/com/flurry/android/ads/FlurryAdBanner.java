/* Stand-in for Flurry's banner ad: no ad is served here, so the banner stays empty. */
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class FlurryAdBanner {
	private final String mAdSpace;

	public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
		mAdSpace = adSpace;
	}

	public void fetchAndDisplayAd() {
		Log.i("FlurryAdBanner", "fetchAndDisplayAd " + mAdSpace);
	}
}
