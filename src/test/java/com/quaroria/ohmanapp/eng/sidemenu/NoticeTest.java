/*
 * Opens the public notice screens without a login. The list loads a first page of 20 notices and
 * fetches the next page when its last item is selected, for 23 in all. A row, or a number in the
 * Intent, opens the detail; its images open the viewer, and a detail with no notice is refused.
 * row skips the header views so that positions count notices.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notices from the side menu, paged as the user scrolls; the detail by row or by number; its images. */
public class NoticeTest extends AppTest {

	@Test
	public void noticesPageAsTheUserScrollsAndARowOpensItsDetail() {
		launch();
		MainActivity main = next(MainActivity.class);
		click(main, R.id.tv_notice);
		NoticeActivity notices = next(NoticeActivity.class);
		ListView lv = notices.findViewById(R.id.lv_list);
		waitFor("the first page", () -> lv.getAdapter() != null);
		// The first page holds 20 notices; the two extra items are the ListView's header and
		// footer views.
		assertEquals(20 + 2, lv.getAdapter().getCount());

		// Selecting the last adapter item acts as scrolling to the bottom and loads the next page.
		// Three more notices bring the count to 23 + 2, and row 22, the last, is Welcome with no
		// new badge.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor("the next page", () -> lv.getAdapter().getCount() == 23 + 2);
		assertEquals("Welcome", title(lv, 22));
		assertEquals(View.GONE, row(lv, 22).findViewById(R.id.iv_new).getVisibility());

		// Row 0 is Terms update, whose detail has no picture, so the image view stays hidden.
		row(lv, 0).performClick();
		NoticeDetailActivity detail = next(NoticeDetailActivity.class);
		assertEquals("Terms update", text(detail, R.id.tv_inquiry));
		assertEquals("The terms of service were updated.", text(detail, R.id.tv_content));
		assertEquals(View.GONE, detail.findViewById(R.id.iv_content).getVisibility());
	}

	@Test
	public void detailByNumberShowsItsImagesInTheViewer() {
		launch();
		// Notice 22 is Spring event with one picture, and the viewer gets its address, ending in
		// notice_spring.png, as the single IMAGES entry.
		NoticeDetailActivity detail = detail(new Intent().putExtra("no", 22));
		waitFor("the detail", () -> "Spring event".equals(text(detail, R.id.tv_inquiry)));
		LinearLayout images = detail.findViewById(R.id.linear_content_image);
		assertEquals(1, images.getChildCount());
		waitFor("the picture from its address", () -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
		images.getChildAt(0).performClick();
		ImageViewerActivity viewer = next(ImageViewerActivity.class);
		assertEquals(1, viewer.getIntent().getStringArrayListExtra("IMAGES").size());
		assertTrue(viewer.getIntent().getStringArrayListExtra("IMAGES").get(0).endsWith("notice_spring.png"));
	}

	@Test
	public void detailWithoutANoticeIsRefused() {
		launch();
		// An Intent with no extras names no notice, so the detail is already finishing when setup
		// returns and shows the invalid-access toast.
		assertTrue(detail(new Intent()).isFinishing());
		assertToast(R.string.invalid_access_msg);
	}

	private static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	private static String title(ListView lv, int pos) {
		return ((TextView) row(lv, pos).findViewById(R.id.tv_title)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static NoticeDetailActivity detail(Intent extras) {
		// setup() takes the activity through creation and resume before it returns, so a refusal
		// made in those steps shows at once.
		return Robolectric.buildActivity(NoticeDetailActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)).setup().get();
	}
}
