/*
 * Checks the settings screen and the two pages it opens, Q&A and the company introduction. Every
 * test enters through openSetting, either logged in as the seeded administrator or logged out.
 * Versions and the push switch come from the server, so their checks wait. Withdrawal runs a chain
 * of three dialogs: a confirmation, a password and a typed word. The local type helper fills one
 * field, confirms and lets the result settle.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings, the Q&A and the company page. */
public class SettingTest extends AppTest {

	@Test
	public void showsTheVersionsAndSavesThePushSwitch() {
		SettingActivity setting = openSetting(true);
		// The version line arrives with the server's reply; equal versions, 1.0.0 on both sides,
		// show the newest message.
		waitFor("the versions", () -> string(R.string.setting_version_newest).equals(text(setting, R.id.tv_version)));
		assertEquals(string(R.string.setting_version_app) + " 1.0.0", text(setting, R.id.tv_version_app));
		assertEquals(string(R.string.setting_version_server) + " 1.0.0", text(setting, R.id.tv_version_server));

		// One tap turns push off; the toast appears only after the server answered.
		click(setting, R.id.linear_push);
		waitFor("the push setting", () -> string(R.string.setting_push_off_msg).equals(latestToast()));
		assertEquals("N", setting.findViewById(R.id.iv_push).getTag());
		assertEquals("N", PrefUtils.getInstance().get(PrefUtils.PREF_PUSH_YN, ""));
		// the server keeps what the phone shows: the next start takes it from there
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		assertFalse(Session.getInstance().IsPushYn());
	}

	@Test
	public void versionsCompareByTheirParts() throws Exception {
		// Compared part by part, the first parts 0 and 1 already decide, so the app's 1.0.0 counts
		// as the newest.
		serverVersion("0.9.10");	// older than the app's 1.0.0
		SettingActivity setting = openSetting(false);
		waitFor("the versions", () -> (string(R.string.setting_version_server) + " 0.9.10").equals(text(setting, R.id.tv_version_server)));
		assertEquals(string(R.string.setting_version_newest), text(setting, R.id.tv_version));
	}

	@Test
	public void withdrawalClosesTheAccount() {
		SettingActivity setting = openSetting(true);
		click(setting, R.id.linear_withdrawal);
		// The confirmation comes first; then the password dialog and then the typed-word dialog
		// follow.
		assertEquals(string(R.string.user_exit_confirm_msg), dialogMessage());
		dialogView(R.id.btn_confirm).performClick();
		type(R.id.et_input1, "Admin1234");
		waitFor("the typed confirmation", () -> dialogView(R.id.et_input) != null);
		// The word typed must equal the user_exit_now string exactly.
		type(R.id.et_input, string(R.string.user_exit_now));

		next(MainActivity.class);
		assertToast(R.string.user_exit_success_msg);
		// Withdrawal clears both the session and the saved user id.
		assertFalse(Session.getInstance().IsLogin());
		assertEquals("", PrefUtils.getInstance().get(PrefUtils.PREF_USER_ID, ""));
		// The closed account can no longer log in: a toast is shown and no session is made.
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		assertToast(R.string.exit_user_msg);
		assertFalse(Session.getInstance().IsLogin());
	}

	@Test
	public void withdrawalStopsOnAWrongPasswordOrAWrongWord() {
		SettingActivity setting = openSetting(true);
		click(setting, R.id.linear_withdrawal);
		dialogView(R.id.btn_confirm).performClick();
		type(R.id.et_input1, "Admin12345");
		// A wrong password stops the chain at that step with a toast.
		assertToast(R.string.setting_pwd_wrong_msg);
		type(R.id.et_input1, "Admin1234");
		waitFor("the typed confirmation", () -> dialogView(R.id.et_input) != null);
		type(R.id.et_input, "bye");
		assertToast(R.string.user_exit_input_wrong_msg);
		settle(500);
		// After a wrong word the dialog stays open for a retry and the account is kept.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Session.getInstance().IsLogin());
	}

	@Test
	public void qnaShowsEveryQuestionAndOpensItsAnswer() {
		SettingActivity setting = openSetting(false);
		click(setting, R.id.linear_qna);
		QnaActivity qna = next(QnaActivity.class);
		ListView list = (ListView) qna.findViewById(R.id.lv_qna);
		String[] questions = qna.getResources().getStringArray(R.array.qna_q);
		// One row for each entry of the qna_q array.
		assertEquals(questions.length, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(questions[0], ((TextView) row.findViewById(R.id.tv_question)).getText().toString());
		// Answers pair with questions by index in the qna_a array.
		assertEquals(qna.getResources().getStringArray(R.array.qna_a)[0], ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.linear_answer).getVisibility());
		row.findViewById(R.id.linear_question).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear_answer).getVisibility());
		// the row reused for the next question shows that one closed; the first stays open
		View reused = list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, reused.findViewById(R.id.linear_answer).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, reused, list).findViewById(R.id.linear_answer).getVisibility());
	}

	@Test
	public void companyPageOpensFromTheSettings() {
		SettingActivity setting = openSetting(false);
		click(setting, R.id.linear_company);
		IntroduceCompanyActivity company = next(IntroduceCompanyActivity.class);
		assertEquals(string(R.string.setting_company), text(company, R.id.tv_header_title));
		click(company, R.id.btn_back);
		assertTrue(company.isFinishing());
	}

	/** The side menu's settings row, logged in as the seeded administrator or logged out. */
	public static SettingActivity openSetting(boolean loggedIn) {
		MainActivity main;
		if (loggedIn) {
			// Logs in with the seeded administrator's credentials.
			main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		} else {
			// Logged out, a plain launch reaches the main screen.
			launch();
			main = next(MainActivity.class);
		}
		click(main, R.id.tv_setting);
		return next(SettingActivity.class);
	}

	/** Types into the pop-up's field and confirms it. */
	private static void type(int field, String text) {
		// The dialog is looked up by the field it contains.
		Dialog d = dialog(field);
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(R.id.btn_confirm).performClick();
		// Gives the confirmation's work time to finish before the caller asserts.
		settle(300);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
