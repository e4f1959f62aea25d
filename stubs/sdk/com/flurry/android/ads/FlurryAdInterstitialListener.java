/* Stand-in for Flurry's interstitial listener interface. */
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {
	void onFetched(FlurryAdInterstitial adObject);

	void onError(FlurryAdInterstitial adObject, FlurryAdErrorType adErrorType, int errorCode);

	void onRendered(FlurryAdInterstitial adObject);

	void onDisplay(FlurryAdInterstitial adObject);

	void onClose(FlurryAdInterstitial adObject);

	void onAppExit(FlurryAdInterstitial adObject);

	void onClicked(FlurryAdInterstitial adObject);

	void onVideoCompleted(FlurryAdInterstitial adObject);
}
