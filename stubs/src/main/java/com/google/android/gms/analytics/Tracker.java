package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' analytics Tracker: with no analytics server, it keeps the hits it
 * was given, oldest first.
 */
public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<>();

	Tracker() {
	}

	public void send( Map<String, String> hit ) {
		hits.add( hit );
	}

	public List<Map<String, String>> getHits() {
		return hits;
	}
}
