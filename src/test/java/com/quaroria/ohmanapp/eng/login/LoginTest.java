/*
 * Exercises LoginActivity, reached from the main screen's login link, against the stub server's
 * accounts. logIn fills both fields and taps the button. signInWithGoogle answers the account
 * picker by hand with a built account, so no real Google sign-in happens. The find-password dialog
 * is driven through send. Failures that need a server reply are awaited with waitFor; checks the
 * screen makes on its own are asserted at once.
 */
package com.quaroria.ohmanapp.eng.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with an own account, log in with Google, find the password. */
public class LoginTest extends AppTest {

	private LoginActivity openLogin() {
		launch();
		MainActivity main = next(MainActivity.class);
		click(main, R.id.tv_login);
		return next(LoginActivity.class);
	}

	/**
	 * Package-private so that SignUpTest can fill its fragments with it too; root is any view that
	 * holds the field.
	 */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * settle(300) gives the click's handlers time to run before the caller checks a toast or the
	 * next screen.
	 */
	private static void logIn(LoginActivity login, String id, String pw) {
		type(login.getWindow().getDecorView(), R.id.et_id, id);
		type(login.getWindow().getDecorView(), R.id.et_pw, pw);
		click(login, R.id.btn_login);
		settle(300);
	}

	/** Taps the Google button and answers the account picker the app opens (request 100) as Google would. */
	public static void signInWithGoogle(Activity host, View root, String email) throws Exception {
		((ViewGroup) root.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		// The mask keeps the low 16 bits, because a request started from a support fragment
		// carries the fragment's index in the upper bits.
		assertEquals(100, picker.requestCode & 0xffff);
		String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(new JSONObject().put("email", email).toString().getBytes(UTF_8));
		JSONObject account = new JSONObject().put("id", "g-" + email).put("tokenId", "eyJhbGciOiJSUzI1NiJ9." + claims + ".sig")
				.put("email", email).put("expirationTime", "4102444800").put("grantedScopes", new JSONArray().put("email"))
				.put("obfuscatedIdentifier", "g-" + email);
		Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
				.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
		// Delivers the answer as if the picker had returned RESULT_OK to the intent the host
		// started.
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void logsInFromTheSideMenu() {
		// The push id is saved before logging in, so the test can later check that the server
		// received it for this account.
		PrefUtils.getInstance().put(PrefUtils.PREF_REG_ID, "push-1");
		LoginActivity login = openLogin();
		logIn(login, "admin@example.com", "Admin1234");
		next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("admin@example.com", PrefUtils.getInstance().get(PrefUtils.PREF_USER_ID, ""));
		assertEquals("Admin1234", PrefUtils.getInstance().get(PrefUtils.PREF_USER_PW, ""));
		waitFor("the push id registered", () -> server.pushIds("admin@example.com").contains("push-1"));
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = openLogin();
		// An empty password is refused before any request, so that toast is checked at once; the
		// wrong password needs the server's answer and is waited for.
		logIn(login, "admin@example.com", "");
		assertToast(R.string.login_empty_msg);
		logIn(login, "admin@example.com", "Wrong1234");
		waitFor("the login failure", () -> string(R.string.login_fail_msg).equals(latestToast()));
		assertFalse(Session.getInstance().IsLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void refusesBlockedAndWithdrawnAccounts() {
		LoginActivity login = openLogin();
		logIn(login, "blocked@example.com", "Blocked1234");
		waitFor("the blocked message", () -> string(R.string.kick_user_msg).equals(latestToast()));
		logIn(login, "left@example.com", "Left1234");
		waitFor("the withdrawn message", () -> string(R.string.exit_user_msg).equals(latestToast()));
		assertFalse(Session.getInstance().IsLogin());
		// Neither refused account leaves a saved id behind.
		assertEquals("", PrefUtils.getInstance().get(PrefUtils.PREF_USER_ID, ""));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logsInWithGoogle() throws Exception {
		LoginActivity login = openLogin();
		signInWithGoogle(login, login.getWindow().getDecorView(), "admin@example.com");
		next(MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("admin@example.com", Session.getInstance().userId);
	}

	@Test
	public void unknownGoogleAccountIsRefused() throws Exception {
		LoginActivity login = openLogin();
		signInWithGoogle(login, login.getWindow().getDecorView(), "stranger@example.com");
		waitFor("the Google login failure", () -> string(R.string.google_login_fail_msg).equals(latestToast()));
		assertFalse(Session.getInstance().IsLogin());
		assertFalse(login.isFinishing());
	}

	/** Opens the find-password dialog from the login screen. */
	private static Dialog findPasswordDialog(LoginActivity login) {
		click(login, R.id.tv_find_id);
		return ShadowDialog.getLatestDialog();
	}

	private static void send(Dialog d, String email) {
		type(d.getWindow().getDecorView(), R.id.et_input, email);
		d.findViewById(R.id.btn_confirm).performClick();
		settle(300);
	}

	@Test
	public void findsThePassword() {
		Dialog d = findPasswordDialog(openLogin());
		assertEquals(string(R.string.find_pw_msg), dialogMessage());
		send(d, "admin@example.com");
		// The dialog is gone after sending a known address, while the empty address in the next
		// test leaves it open; the toast comes later with the server's reply.
		assertFalse(d.isShowing());
		waitFor("the reset message", () -> string(R.string.find_pw_complete_msg).equals(latestToast()));
	}

	@Test
	public void findPasswordNeedsAKnownEmail() {
		Dialog d = findPasswordDialog(openLogin());
		send(d, "");
		// An empty address repeats the prompt as a toast and keeps the dialog open for another
		// try.
		assertToast(R.string.find_pw_msg);
		assertTrue(d.isShowing());
		send(d, "nobody@example.com");
		waitFor("the unknown id message", () -> string(R.string.find_pw_id_not_exist_msg).equals(latestToast()));
	}
}
