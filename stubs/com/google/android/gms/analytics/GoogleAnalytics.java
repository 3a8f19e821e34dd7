// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics). Nothing is
// sent anywhere: the hits of this application's trackers are kept for getSentHits().
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;
	final List<Map<String, String>> sentHits = new ArrayList<>();

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * One instance per application object, so a new application starts with no hits.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GoogleAnalytics(app);
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this);
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}

	/**
	 * Accessor for the host (a test): every hit sent by this instance's trackers, oldest first.
	 * Each is the sent map plus the tracker's screen name under Tracker.SCREEN_NAME.
	 */
	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
