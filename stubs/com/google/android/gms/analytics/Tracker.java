// Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker): sent hits
// are kept by the GoogleAnalytics instance that made it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	/** Key of the screen name in a kept hit. */
	public static final String SCREEN_NAME = "screenName";

	private final GoogleAnalytics analytics;
	private String screenName;

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put(SCREEN_NAME, screenName);
		analytics.sentHits.add(hit);
	}
}
