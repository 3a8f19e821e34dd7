/*
 * Drives SignUpActivity, opened from the main screen, through the fragments it puts in
 * content_frame. step waits until the fragment there is of the wanted class and has an attached
 * view before handing that view over, so typing never goes into a leaving step. By e-mail the flow
 * is SignUpStep1Frag, then SignUpStep2GFrag. After a Google sign-in on step one it is
 * SignUpStep2Frag, or straight to the main screen for an account the server knows.
 */
package com.quaroria.ohmanapp.eng.login;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

import static com.quaroria.ohmanapp.eng.login.LoginTest.type;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up by e-mail, sign up with Google, the terms. */
public class SignUpTest extends AppTest {

	private SignUpActivity openSignUp() {
		launch();
		MainActivity main = next(MainActivity.class);
		click(main, R.id.tv_sign_up);
		return next(SignUpActivity.class);
	}

	/** The view of the sign-up step on screen once it is the given fragment. */
	private static View step(SignUpActivity a, Class<? extends Fragment> type) {
		// The wait is labelled with the class name, so a timeout says which step never came.
		waitFor(type.getSimpleName(), () -> {
			Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			return type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow();
		});
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	private static void fillStepOne(View v, String id, String pw, boolean agree) {
		type(v, R.id.et_id, id);
		type(v, R.id.et_pw, pw);
		type(v, R.id.et_pw_re, pw);
		// performClick toggles the box, so calling this with agree true on a box that is already
		// ticked would untick it.
		if (agree)
			v.findViewById(R.id.cb_provision1).performClick();
		v.findViewById(R.id.btn_next).performClick();
		settle(300);
	}

	private static void fillDetails(View v, String nick, String pw) {
		type(v, R.id.et_nick, nick);
		type(v, R.id.et_pw, pw);
		type(v, R.id.et_pw_re, pw);
		v.findViewById(R.id.btn_sign_up).performClick();
		settle(300);
	}

	@Test
	public void signsUpByEmail() {
		SignUpActivity signUp = openSignUp();
		fillStepOne(step(signUp, SignUpStep1Frag.class), "newbie@example.com", "Secret123", true);
		fillDetails(step(signUp, SignUpStep2GFrag.class), "Newbie", "Secret123");
		next(MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("newbie@example.com", Session.getInstance().userId);
		assertEquals("Newbie", Session.getInstance().nickNm);
		assertEquals("Secret123", Session.getInstance().userPw);
	}

	@Test
	public void stepOneRefusesWeakPasswordsAndUntickedTerms() {
		View v = step(openSignUp(), SignUpStep1Frag.class);
		// Sec12 fails on length. Secret!! and 12345678 are long enough but refused as invalid.
		// Secret123 passes the password checks and stops only at the unticked terms.
		fillStepOne(v, "newbie@example.com", "Sec12", false);
		assertToast(R.string.sign_up_pw_length_err_msg);
		fillStepOne(v, "newbie@example.com", "Secret!!", false);
		assertToast(R.string.sign_up_pw_invalid_msg);
		fillStepOne(v, "newbie@example.com", "12345678", false);
		assertToast(R.string.sign_up_pw_invalid_msg);
		fillStepOne(v, "newbie@example.com", "Secret123", false);
		assertToast(R.string.sign_up_provision_disagree_msg);
	}

	@Test
	public void refusesATakenIdAndATakenNickname() {
		SignUpActivity signUp = openSignUp();
		View v = step(signUp, SignUpStep1Frag.class);
		fillStepOne(v, "admin@example.com", "Secret123", true);
		waitFor("the taken id message", () -> string(R.string.sign_up_id_duplicate_msg).equals(latestToast()));
		// The terms box stayed ticked from the first try, so only the id is changed and next is
		// tapped again; calling fillStepOne would untick the box.
		type(v, R.id.et_id, "newbie@example.com");
		v.findViewById(R.id.btn_next).performClick();
		// Admin is a nickname the stub already has, so the details step is refused.
		fillDetails(step(signUp, SignUpStep2GFrag.class), "Admin", "Secret123");
		waitFor("the taken nickname message", () -> string(R.string.sign_up_nick_duplicate_msg).equals(latestToast()));
		assertFalse(Session.getInstance().IsLogin());
	}

	@Test
	public void signsUpWithGoogle() throws Exception {
		SignUpActivity signUp = openSignUp();
		LoginTest.signInWithGoogle(signUp, step(signUp, SignUpStep1Frag.class), "gina@example.com");
		View details = step(signUp, SignUpStep2Frag.class);
		type(details, R.id.et_nick, "Gina");
		details.findViewById(R.id.btn_sign_up).performClick();
		next(MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("gina@example.com", Session.getInstance().userId);
		assertEquals("Gina", Session.getInstance().nickNm);
		assertEquals(127, Session.getInstance().joinType);
	}

	@Test
	public void aKnownGoogleAccountLogsInStraightFromSignUp() throws Exception {
		SignUpActivity signUp = openSignUp();
		LoginTest.signInWithGoogle(signUp, step(signUp, SignUpStep1Frag.class), "admin@example.com");
		next(MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
		assertEquals("Admin", Session.getInstance().nickNm);
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void agreeingToTheTermsTicksTheirBox() throws Exception {
		SignUpActivity signUp = openSignUp();
		View v = step(signUp, SignUpStep1Frag.class);
		v.findViewById(R.id.tv_provision1).performClick();
		// Tapping the terms text starts ProvisionActivity for a result; the test builds it from
		// that very intent and later feeds its result back by hand.
		ShadowActivity.IntentForResult started = shadowOf(signUp).getNextStartedActivityForResult();
		ProvisionActivity terms = Robolectric.buildActivity(ProvisionActivity.class, started.intent).setup().get();
		// The shown text must equal the whole provision1.txt asset read as UTF-8.
		try (InputStream in = terms.getAssets().open("provision/provision1.txt")) {
			assertEquals(new String(in.readAllBytes(), UTF_8), ((TextView) terms.findViewById(R.id.tv_provision1)).getText().toString());
		}
		click(terms, R.id.btn_confirm);
		assertTrue(terms.isFinishing());
		// Passing the terms screen's result code and intent back is what ticks cb_provision1.
		shadowOf(signUp).receiveResult(started.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		assertTrue(((CheckBox) v.findViewById(R.id.cb_provision1)).isChecked());
		// opened without a number, the terms show the first text
		ProvisionActivity plain = Robolectric.buildActivity(ProvisionActivity.class).setup().get();
		assertEquals(((TextView) terms.findViewById(R.id.tv_provision1)).getText().toString(), ((TextView) plain.findViewById(R.id.tv_provision1)).getText().toString());
	}
}
