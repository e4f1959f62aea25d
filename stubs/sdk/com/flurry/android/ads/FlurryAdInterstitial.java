/* Stand-in for Flurry's interstitial ad: ready after fetchAd until displayAd; nothing is shown. */
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;

public class FlurryAdInterstitial {
	private static final String TAG = "FlurryAdInterstitial";
	private final String mAdSpace;
	private boolean mReady;

	public FlurryAdInterstitial(Context context, String adSpace) {
		mAdSpace = adSpace;
	}

	public void setTargeting(FlurryAdTargeting targeting) {
		Log.i(TAG, "setTargeting " + targeting.getUserCookies());
	}

	public void setListener(FlurryAdInterstitialListener listener) {
		Log.i(TAG, "setListener");
	}

	/**
	 * The ad is ready at once, with no network and no onFetched call, while Flurry's real fetch is
	 * asynchronous and reports to the listener.
	 */
	public void fetchAd() {
		Log.i(TAG, "fetchAd " + mAdSpace);
		mReady = true;
	}

	public boolean isReady() {
		return mReady;
	}

	public void displayAd() {
		Log.i(TAG, "displayAd " + mAdSpace);
		mReady = false;
	}
}
