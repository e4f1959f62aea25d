/* Stand-in for AdColony's video ad: no zone is served here, so it is never ready. */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd {
	public boolean isReady() {
		return false;
	}

	public void show() {
		Log.i("AdColonyV4VCAd", "show");
	}
}
