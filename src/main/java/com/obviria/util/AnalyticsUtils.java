/*
 * Sends screen-view and event hits to Google Analytics through one shared tracker. The tracker is
 * built the first time getInstance is called, using the context passed then. The int overloads
 * turn string resource ids into text through that stored context and pass it to the String
 * overloads.
 */
package com.obviria.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtils {
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	
	private static AnalyticsUtils instance;
	private Context mContext;
	private Tracker mTracker;
	
	/**
	 * Only the first caller's context is kept; every later call returns the same instance and
	 * ignores the context it passes.
	 */
	public static synchronized AnalyticsUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (AnalyticsUtils.class) {
				if (instance == null) {
					instance = new AnalyticsUtils(context);
				}
			}
		}
		return instance;
	}
	
	private AnalyticsUtils(Context context) {
		mContext = context;
		mTracker = GoogleAnalytics.getInstance(context).newTracker(PROPERTY_ID);
		// Advertising id collection is switched on once here, so it applies to every hit this
		// tracker sends.
		mTracker.enableAdvertisingIdCollection(true);
	}
	
	public void hitAppView(int path) {
		hitAppView(mContext.getString(path));
	}
	
	public void hitAppView(String path) {
		// The screen name is set on the tracker itself, so it also stays attached to later hits,
		// including events.
		mTracker.setScreenName(path);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public void hitEvent(int category, int actionId, int labelId) {
		hitEvent(mContext.getString(category), mContext.getString(actionId), mContext.getString(labelId));
	}
	
	public void hitEvent(String category, String actionId, String labelId) {
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(actionId).setLabel(labelId).build());
	}
}
