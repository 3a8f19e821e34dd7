/*
 * Walks the event screens as the logged-in admin. openEvents opens the list from the main screen
 * and checks its size; row and item read a list entry after skipping the ListView's header views;
 * detail builds EventDetailActivity directly from an Intent's extras. Joining or cancelling
 * happens on the detail through its confirm pop-up. returnResult then hands the detail's result
 * back to the list, which reloads, and the IS_JOIN value of the reloaded row shows the outcome.
 * The seeded rows differ by state: row 0 is joinable, row 2 is not joinable and row 3 has ended.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.gallery.ImageViewerActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events from the side menu; join and cancel; the detail by number; the image viewer. */
public class EventTest extends AppTest {

	@Test
	public void joinAndCancelARunningEvent() {
		EventActivity list = openEvents();
		click(row(list, 0), R.id.tv_join);
		EventDetailActivity detail = next(EventDetailActivity.class);
		Button join = detail.findViewById(R.id.btn_join_now_bottom);
		assertEquals("Spring launch giveaway", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(string(R.string.event_join_now), join.getText().toString());

		join.performClick();
		assertEquals(string(R.string.event_join_confirm_msg), dialogMessage());
		confirm();
		waitFor("the join", () -> string(R.string.event_join_complete_msg).equals(latestToast()));
		// After a successful join the same button switches to the cancel label, so the next tap on
		// a joined event asks to cancel.
		assertEquals(string(R.string.event_join_cancel), join.getText().toString());

		// back on the list, the reloaded row opens the detail as joined; a second tap cancels
		returnResult(detail, list);
		// The list reloads only after it receives the detail's result, so polling IS_JOIN until it
		// reads "Y" waits for that reload instead of a fixed time.
		waitFor("the reload", () -> "Y".equals(item(list, 0, "IS_JOIN")));
		click(row(list, 0), R.id.tv_detail);
		detail = next(EventDetailActivity.class);
		click(detail, R.id.btn_join_now_bottom);
		assertEquals(string(R.string.event_cancel_confirm_msg), dialogMessage());
		confirm();
		waitFor("the cancel", () -> string(R.string.event_join_cancel_msg).equals(latestToast()));
		returnResult(detail, list);
		waitFor("the reload", () -> "N".equals(item(list, 0, "IS_JOIN")));
	}

	/**
	 * From the list, row 3 (ended) refuses a join with a toast, and row 2 (not joinable) starts no
	 * screen at all.
	 */
	@Test
	public void endedAndClosedEventsRefuseToJoin() {
		EventActivity list = openEvents();
		click(row(list, 3), R.id.tv_join);
		assertToast(R.string.event_join_unavailable_msg);
		click(row(list, 2), R.id.tv_join);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the ended event's detail keeps its button but refuses
		click(row(list, 3), R.id.tv_detail);
		EventDetailActivity ended = next(EventDetailActivity.class);
		// Toasts are reset first so assertToast sees only the toast raised by the detail's top
		// button, not the one from the earlier list tap.
		ShadowToast.reset();
		click(ended, R.id.btn_join_now_top);
		assertToast(R.string.event_join_unavailable_msg);
		assertNull(dialogMessage());
		// the not joinable event shows no join button
		click(row(list, 2), R.id.tv_detail);
		assertEquals(View.GONE, next(EventDetailActivity.class).findViewById(R.id.btn_join_now_bottom).getVisibility());
	}

	/**
	 * Opens the detail from its number alone. Event 1's content holds one picture, which loads
	 * from its address; tapping it opens the image viewer with a one-item IMAGES list and IMAGE_NO
	 * 0, the index of the tapped picture.
	 */
	@Test
	public void detailByNumberAndItsImages() {
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		EventDetailActivity detail = detail(new Intent().putExtra("no", 1));
		waitFor("the detail", () -> "Spring launch giveaway".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
		LinearLayout content = detail.findViewById(R.id.linear_content);
		assertEquals(1, content.getChildCount());
		waitFor("the picture from its address", () -> ((ImageView) content.getChildAt(0)).getDrawable() != null);
		content.getChildAt(0).performClick();
		ImageViewerActivity viewer = next(ImageViewerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.view_pager);
		waitFor("the viewer's picture", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(1, viewer.getIntent().getStringArrayListExtra("IMAGES").size());
		assertTrue(viewer.getIntent().getStringArrayListExtra("IMAGES").get(0).endsWith("event_spring_2.png"));
		assertEquals(0, viewer.getIntent().getIntExtra("IMAGE_NO", -1));
	}

	/**
	 * Number 99 matches no event, so the detail finishes once the reply arrives, with the
	 * invalid-access toast and RESULT_OK. An Intent carrying only a code and no number is refused
	 * at once: it is already finishing right after setup, with no waiting.
	 */
	@Test
	public void unknownOrMissingEventIsRefused() {
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		EventDetailActivity unknown = detail(new Intent().putExtra("no", 99));
		waitFor("the refusal", unknown::isFinishing);
		assertToast(R.string.invalid_access_msg);
		assertEquals(Activity.RESULT_OK, shadowOf(unknown).getResultCode());

		ShadowToast.reset();
		assertTrue(detail(new Intent().putExtra("code", "EVT_SPRING")).isFinishing());
		assertToast(R.string.invalid_access_msg);
	}

	private EventActivity openEvents() {
		MainActivity main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		click(main, R.id.tv_event);
		EventActivity list = next(EventActivity.class);
		waitFor("the list", () -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
		// The adapter count has two items beyond the four event rows; these are the items the
		// ListView adds for its header and footer views.
		assertEquals(4 + 2, ((ListView) list.findViewById(R.id.lv_list)).getAdapter().getCount());
		return list;
	}

	private static View row(EventActivity list, int pos) {
		ListView lv = list.findViewById(R.id.lv_list);
		// The position is offset by the header count so pos 0 is the first event; passing a null
		// convertView builds the row as the adapter binds it now.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	private static String item(EventActivity list, int pos, String key) {
		ListView lv = list.findViewById(R.id.lv_list);
		// Each event is held as ContentValues, so a key such as IS_JOIN reads the raw value the
		// list was loaded with.
		return ((ContentValues) lv.getAdapter().getItem(lv.getHeaderViewsCount() + pos)).getAsString(key);
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static void confirm() {
		dialogView(R.id.btn_confirm).performClick();
	}

	private static EventDetailActivity detail(Intent extras) {
		// setup() takes the activity through create, start and resume, so anything the detail does
		// in those steps, including finishing, has already happened when this returns.
		return Robolectric.buildActivity(EventDetailActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), EventDetailActivity.class)).setup().get();
	}

	/** Hands the detail's result to the list, as the system does when the detail closes. */
	private static void returnResult(Activity detail, Activity list) {
		// The detail is finished first, as when the user leaves it; its result code and intent
		// then reach the list's onActivityResult through receiveResult.
		detail.finish();
		ShadowActivity shadow = shadowOf(detail);
		shadowOf(list).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}
}
