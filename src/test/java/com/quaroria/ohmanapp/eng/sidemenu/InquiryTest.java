/*
 * Covers the inquiry board for a member and for the admin. openInquiries logs in, taps the
 * side-menu entry and waits for the list's adapter. ask registers one inquiry through the type
 * pop-up, the text field and the confirm pop-up, then hands the closed registration screen's
 * result to the list and waits for exactly one more row. The admin test first has a member
 * register an inquiry, then answers it and checks the answer from both sides. count and row
 * discount the ListView's header and footer views, so positions and totals refer to inquiries
 * only.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's inquiries, registering one, the admin's tabs and reply, the answer seen by the member. */
public class InquiryTest extends AppTest {

	/**
	 * A fresh member has no inquiries, so the empty text shows and the admin menu stays hidden.
	 * After one is asked, row 0 holds it with no answer badge, and its detail shows the
	 * not-yet-answered text.
	 */
	@Test
	public void memberRegistersAnInquiryAndSeesItListed() {
		InquiryActivity list = openInquiries("john@example.com", "John1234");
		assertEquals(View.GONE, list.findViewById(R.id.linear_admin_menu).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());

		ask(list, "The app closes when I save.");
		View row = row(list, 0);
		assertEquals("The app closes when I save.", text(row, R.id.tv_inquiry));
		assertEquals(View.GONE, row.findViewById(R.id.tv_answer).getVisibility());
		row.performClick();
		InquiryDetailActivity detail = next(InquiryDetailActivity.class);
		assertEquals(string(R.string.inquiry_answer_not_yet), text(detail, R.id.tv_content));
		assertEquals(View.GONE, detail.findViewById(R.id.linear_admin).getVisibility());
	}

	/**
	 * Send is refused step by step. With no type it gives the type-empty toast; with text of
	 * spaces only it gives the content-empty toast and no confirm pop-up. Picking pop-up row 1
	 * sets the type label to the error type.
	 */
	@Test
	public void registrationRefusesAMissingTypeOrText() {
		InquiryActivity list = openInquiries("john@example.com", "John1234");
		click(list, R.id.btn_reg_inquiry);
		InquiryRegActivity reg = next(InquiryRegActivity.class);
		click(reg, R.id.btn_send);
		assertToast(R.string.inquiry_type_empty);
		click(reg, R.id.tv_type);
		pick(1);
		assertEquals(string(R.string.inquiry_type_error), text(reg, R.id.tv_type));
		((EditText) reg.findViewById(R.id.et_content)).setText("   ");
		click(reg, R.id.btn_send);
		assertToast(R.string.inquiry_content_empty);
		assertNull(dialogMessage());

		// a line break alone passes the screen's check, and the server refuses it
		((EditText) reg.findViewById(R.id.et_content)).setText("\n");
		click(reg, R.id.btn_send);
		confirm();
		waitFor("the refusal", () -> string(R.string.inquiry_reg_fail).equals(latestToast()));
		// Because the server refused, the registration screen stays open so the text can be
		// changed and sent again.
		assertFalse(reg.isFinishing());
	}

	/**
	 * The admin's first tab opens selected and shows the empty text; the member's inquiry is the
	 * only row on the second tab. An empty reply is refused with a toast. With text, confirm
	 * closes the detail, and the reloaded row shows the answer badge, which the member's list and
	 * detail then show too.
	 */
	@Test
	public void adminAnswersOnTheAllTabAndTheMemberSeesTheAnswer() {
		ask(openInquiries("john@example.com", "John1234"), "How do I add a page?");

		InquiryActivity admin = openInquiries("admin@example.com", "Admin1234");
		assertEquals(View.VISIBLE, admin.findViewById(R.id.linear_admin_menu).getVisibility());
		assertTrue(admin.findViewById(R.id.btn_menu1).isSelected());
		assertEquals(View.VISIBLE, admin.findViewById(R.id.tv_empty).getVisibility());
		click(admin, R.id.btn_menu2);
		waitFor("the all tab", () -> count(admin) == 1);
		row(admin, 0).performClick();
		InquiryDetailActivity detail = next(InquiryDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_admin).getVisibility());
		click(detail, R.id.btn_admin);
		assertToast(R.string.inquiry_admin_reg_reply_empty_msg);
		((EditText) detail.findViewById(R.id.et_admin)).setText("Tap + in the page editor.");
		click(detail, R.id.btn_admin);
		assertEquals(string(R.string.inquiry_admin_reg_reply_confirm_msg), dialogMessage());
		confirm();
		waitFor("the reply", detail::isFinishing);
		assertToast(R.string.inquiry_admin_reg_reply_success_msg);
		returnResult(detail, admin);
		waitFor("the reload", () -> row(admin, 0).findViewById(R.id.tv_answer).getVisibility() == View.VISIBLE);

		InquiryActivity member = openInquiries("john@example.com", "John1234");
		assertEquals(View.VISIBLE, row(member, 0).findViewById(R.id.tv_answer).getVisibility());
		row(member, 0).performClick();
		detail = next(InquiryDetailActivity.class);
		assertEquals("Tap + in the page editor.", text(detail, R.id.tv_content));
		assertEquals(View.GONE, detail.findViewById(R.id.linear_admin).getVisibility());
	}

	/**
	 * Without a login, the side-menu inquiry entry shows the login toast and starts nothing. A
	 * detail opened with an Intent that carries no inquiry finishes during setup with the
	 * invalid-access toast.
	 */
	@Test
	public void inquiriesNeedALoginAndTheDetailNeedsAnInquiry() {
		launch();
		click(next(MainActivity.class), R.id.tv_inquiry);
		assertToast(R.string.login_function_msg);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ShadowToast.reset();
		Intent none = new Intent(RuntimeEnvironment.getApplication(), InquiryDetailActivity.class);
		assertTrue(Robolectric.buildActivity(InquiryDetailActivity.class, none).setup().get().isFinishing());
		assertToast(R.string.invalid_access_msg);
	}

	private InquiryActivity openInquiries(String id, String pw) {
		click(startLoggedIn(id, pw, MainActivity.class), R.id.tv_inquiry);
		InquiryActivity list = next(InquiryActivity.class);
		waitFor("the list", () -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
		return list;
	}

	/** Registers an inquiry of the type "Error" from the list screen and waits for the reloaded list. */
	private void ask(InquiryActivity list, String text) {
		// The count before registering is kept so the reload is recognised as the list growing by
		// exactly one, for example from 0 to 1 for a new member.
		int before = count(list);
		click(list, R.id.btn_reg_inquiry);
		InquiryRegActivity reg = next(InquiryRegActivity.class);
		click(reg, R.id.tv_type);
		// pick(1) chooses the second entry of the type pop-up, which the refusal test shows is the
		// error type.
		pick(1);
		((EditText) reg.findViewById(R.id.et_content)).setText(text);
		click(reg, R.id.btn_send);
		assertEquals(string(R.string.inquiry_reg_confirm), dialogMessage());
		confirm();
		waitFor("the registration", reg::isFinishing);
		assertToast(R.string.inquiry_reg_success);
		returnResult(reg, list);
		waitFor("the reload", () -> count(list) == before + 1);
	}

	private static int count(InquiryActivity list) {
		ListView lv = list.findViewById(R.id.lv_list);
		// For example, if the adapter reports 3 with one header and one footer view, this returns
		// 1 inquiry.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(InquiryActivity list, int pos) {
		ListView lv = list.findViewById(R.id.lv_list);
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(int pos) {
		ListView lv = dialogView(R.id.lv_list);
		// performItemClick needs the row view, its position and an id; the view is built from the
		// adapter with no convertView, and the position also serves as the id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static void confirm() {
		dialogView(R.id.btn_confirm).performClick();
	}

	/** Hands a finished screen's result to the screen that started it, as the system does. */
	private static void returnResult(Activity done, Activity caller) {
		// No finish() is called here, because each caller first waits until the screen is
		// finishing on its own; receiveResult then delivers its result code and intent to the
		// caller's onActivityResult.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
