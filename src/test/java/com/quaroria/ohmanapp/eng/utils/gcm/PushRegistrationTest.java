/*
 * Checks push-token registration started by the main screen. A shadow makes Google Play services
 * look present, and the registration service the app started is run by hand. The token must be
 * stored in preferences only when the test server takes it, and must move from the anonymous entry
 * to the user's once login happens. Without the shadow, the main screen must show the Play
 * services dialog and start no service.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen registers the device's push token with the server; login binds it to the user. */
public class PushRegistrationTest extends AppTest {

	/** The host's side: a device with Google Play services (the test host has none). */
	@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
	public static class WithPlayServices {
		/**
		 * isInAndroidSdk is false because this class is not in the Android SDK. The test's Config
		 * must also instrument its package, or Robolectric cannot apply this shadow.
		 */
		@Implementation
		protected int isGooglePlayServicesAvailable(Context context) {
			// Reporting SUCCESS lets the main screen go on to start RegistrationIntentService.
			return ConnectionResult.SUCCESS;
		}
	}

	@Test
	@Config(shadows = WithPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
	public void theTokenIsRegisteredAndFollowsTheUserAtLogin() {
		launch();
		next(MainActivity.class);
		// Robolectric only records started services, so the registration runs only when this
		// helper builds it.
		runRegistration();
		waitFor("the token to be kept", () -> !token().isEmpty());
		// An empty user id lists the tokens the server holds for no user; right after start that
		// is just this device's token.
		assertEquals(List.of(token()), server.pushIds(""));

		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		waitFor("the token under the user", () -> server.pushIds("admin@example.com").contains(token()));
		// After login the same token sits under the user and no longer under the empty id.
		assertTrue(server.pushIds("").isEmpty());
	}

	@Test
	@Config(shadows = WithPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
	public void aTokenTheServerDidNotTakeIsNotKept() {
		launch();
		next(MainActivity.class);
		// With the server down, registration cannot succeed. After the wait, the preference still
		// holds its empty default.
		server.stop();
		runRegistration();
		settle(2000);
		assertEquals("", token());
	}

	@Test
	public void withoutPlayServicesTheUserIsToldAndNothingIsRegistered() {
		launch();
		MainActivity main = next(MainActivity.class);
		// The expected text is the Play services resource string filled with the app's name, so it
		// changes with any locale or name change.
		String unsupported = main.getString(com.google.android.gms.common.R.string.common_google_play_services_unsupported_text, main.getString(R.string.app_name));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& unsupported.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		// With no Play services, no registration service is queued and the main screen stays open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(main.isFinishing());
		settle(1000);
		assertTrue(server.pushIds("").isEmpty());
	}

	/** Runs the registration service the app started, as the system would. */
	private static void runRegistration() {
		// getNextStartedService takes the oldest queued start, which must be the registration
		// service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
	}

	private static String token() {
		return PrefUtils.getInstance().get(PrefUtils.PREF_REG_ID, "");
	}
}
