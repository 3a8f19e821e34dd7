package com.quaroria.ohmanapp.eng;

import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the launcher, the version gate and the auto-login. */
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
}
