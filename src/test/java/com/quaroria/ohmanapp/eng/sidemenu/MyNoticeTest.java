/*
 * Follows an inquiry answer from the admin's reply to the member's notice list. The member asks
 * through the side menu; the admin logs in and answers on the all tab; the member logs in again
 * and finds the new-notice icon and a single notice row. That row's push popup leads to the
 * inquiry detail with both the question and the answer. startLoggedIn is called again at each
 * change of user, so each step starts from its own main screen.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.gcm.PushPopupActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My notices from the side menu; a row's popup replays its push target (here an answered inquiry). */
public class MyNoticeTest extends AppTest {

	@Test
	public void answeredInquiryNoticeOpensTheAnswer() {
		MainActivity main = startLoggedIn("john@example.com", "John1234", MainActivity.class);
		click(main, R.id.tv_alarm);
		MyNoticeActivity notices = next(MyNoticeActivity.class);
		// Before any answer the member's notice list is empty, which shows that the later row
		// comes from the reply.
		waitFor("the empty list", () -> notices.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		ask(main, "Where is my receipt?");
		answer("It was sent by e-mail.");

		main = startLoggedIn("john@example.com", "John1234", MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_alarm).getVisibility());
		click(main, R.id.tv_alarm);
		// Tapping the alarm entry sets the session's new-notice flag to "N" at once, before the
		// notice screen is even checked.
		assertEquals("N", Session.getInstance().newMyNotice);
		MyNoticeActivity answered = next(MyNoticeActivity.class);
		ListView lv = answered.findViewById(R.id.lv_list);
		// One notice plus the two items the ListView adds for its header and footer views gives 1
		// + 2.
		waitFor("the notice", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + 2);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_new).getVisibility());
		row(lv, 0).performClick();
		PushPopupActivity popup = next(PushPopupActivity.class);
		assertEquals("It was sent by e-mail.", text(popup, R.id.push_popup_msg));
		click(popup, R.id.push_popup_btn_confirm);
		InquiryDetailActivity detail = next(InquiryDetailActivity.class);
		waitFor("the answer", () -> "It was sent by e-mail.".equals(text(detail, R.id.tv_content)));
		assertEquals("Where is my receipt?", text(detail, R.id.tv_inquiry));
	}

	private void ask(MainActivity main, String text) {
		click(main, R.id.tv_inquiry);
		InquiryActivity list = next(InquiryActivity.class);
		click(list, R.id.btn_reg_inquiry);
		InquiryRegActivity reg = next(InquiryRegActivity.class);
		click(reg, R.id.tv_type);
		ListView types = dialogView(R.id.lv_list);
		// Picks the first type in the pop-up; the row view is built from the adapter because
		// performItemClick needs one.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		((EditText) reg.findViewById(R.id.et_content)).setText(text);
		click(reg, R.id.btn_send);
		confirm();
		waitFor("the registration", reg::isFinishing);
	}

	/** The admin answers the newest inquiry from the "all" tab. */
	private void answer(String text) {
		click(startLoggedIn("admin@example.com", "Admin1234", MainActivity.class), R.id.tv_inquiry);
		InquiryActivity list = next(InquiryActivity.class);
		// Waiting for the default tab's list to load first means the tab switch acts on a loaded
		// screen.
		waitFor("the my tab", () -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
		click(list, R.id.btn_menu2);
		ListView lv = list.findViewById(R.id.lv_list);
		// With one inquiry on the whole board, row 0 of the all tab is the one just asked.
		waitFor("the all tab", () -> lv.getAdapter().getCount() == 1 + 2);
		row(lv, 0).performClick();
		InquiryDetailActivity detail = next(InquiryDetailActivity.class);
		((EditText) detail.findViewById(R.id.et_admin)).setText(text);
		click(detail, R.id.btn_admin);
		confirm();
		waitFor("the reply", detail::isFinishing);
	}

	private static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		dialogView(R.id.btn_confirm).performClick();
	}
}
