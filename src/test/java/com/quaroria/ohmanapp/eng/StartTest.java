/*
 * Checks the start of the app against the stub server. The splash screen leads to the logged-out
 * main screen, and saved credentials either log in automatically or fail with a toast. The version
 * check fails, passes or prompts for an update. The exit request is checked on the splash screen
 * alone, built without the rest of its lifecycle.
 */
package com.quaroria.ohmanapp.eng;

import android.content.Intent;

import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the version gate and the auto-login. */
public class StartTest extends AppTest {

	@Test
	public void startsLoggedOutOnTheMainScreen() {
		SplashActivity splash = launch();
		assertEquals(splash, MainApplication.getCurrentActivity());
		MainActivity main = next(MainActivity.class);
		assertFalse(Session.getInstance().IsLogin());
		assertEquals("ohmanapp_eng", Session.getInstance().appInfo.pkgNm);
		assertTrue(main.findViewById(R.id.drawer_layout).isShown());
	}

	@Test
	public void autoLoginWithSavedCredentials() {
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("admin@example.com", Session.getInstance().userId);
	}

	@Test
	public void wrongSavedPasswordStartsLoggedOut() {
		startLoggedIn("admin@example.com", "wrong", MainActivity.class);
		assertFalse(Session.getInstance().IsLogin());
		assertToast(R.string.auto_login_fail_msg);
	}

	@Test
	public void serverDownShowsTheVersionCheckFailure() {
		server.stop();
		launch();
		waitFor("the version check to fail", () -> string(R.string.version_check_fail).equals(dialogMessage()));
	}

	@Test
	public void versionsCompareByTheirParts() throws Exception {
		serverVersion("0.9.10");	// older than the app's 1.0.0
		launch();
		next(MainActivity.class);
		assertNull(dialogMessage());
		// Against 1.0.0 the first parts are equal and 1 beats 0 in the second part, so 1.1 is
		// newer despite having fewer parts, and the update prompt must show.
		serverVersion("1.1");
		launch();
		waitFor("the update prompt", () -> string(R.string.check_version_update_msg).equals(dialogMessage()));
	}

	@Test
	public void anExitRequestClosesWithoutTheVersionCheck() {
		Intent exit = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("EXIT", true);
		// Only create() runs, so the splash must already be finishing from onCreate.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).create().get();
		assertTrue(splash.isFinishing());
		// The long settle gives any version check time to answer before the test asserts that no
		// dialog and no next screen came.
		settle(5000);
		assertNull(dialogMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
