/*
 * Checks the hits the analytics store keeps while the app starts and reaches the main screen.
 * Every hit must be a screen view. The first four must name the start screen, the main activity
 * and its two fragments, in that order.
 */
package com.quaroria.ohmanapp.eng.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Every screen the app starts sends a screen view. */
public class AnalyticsTest extends AppTest {

	@Test
	public void eachScreenSendsAScreenView() {
		launch();
		next(MainActivity.class);
		List<String> screens = new ArrayList<>();
		for (Map<String, String> hit : GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getSentHits()) {
			assertEquals("screenview", hit.get("hitType"));
			screens.add(hit.get("screenName"));
		}
		// Only the first four names are compared, so later screen views do not fail the test.
		assertEquals(List.of("SplashActivity", "MainActivity", "MainFrag", "SideMenuFrag"), screens.subList(0, 4));
	}
}
