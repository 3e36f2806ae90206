package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleAnalytics: makes trackers. Nothing is sent off the device.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance( Context context ) {
		// Returns a new instance on each call; the real one is a singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker( String trackingId ) {
		return new Tracker();
	}
}
