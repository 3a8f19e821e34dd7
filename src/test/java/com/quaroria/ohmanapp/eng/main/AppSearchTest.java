/*
 * Searches from the main screen's keyword box and checks the result list of AppSearchActivity:
 * matches first, then recommended apps, with an empty-result row when nothing matches. The store
 * icon on a row downloads the app and starts its installer. When storage permission is not
 * granted, it asks for it first.
 */
package com.quaroria.ohmanapp.eng.main;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching apps from the main screen's search box. */
public class AppSearchTest extends AppTest {

	private AppSearchActivity search(String keyword) {
		launch();
		MainActivity main = next(MainActivity.class);
		((EditText) main.findViewById(R.id.et_keyword)).setText(keyword);
		click(main, R.id.btn_search);
		return next(AppSearchActivity.class);
	}

	private static RecyclerView results(AppSearchActivity search, int count) {
		RecyclerView rows = search.findViewById(R.id.lv_list);
		// Both the adapter count and the laid-out child count must match, since the checks that
		// follow read rows through getChildAt.
		waitFor("the results", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
		return rows;
	}

	private static int shown(RecyclerView rows, int row, int id) {
		return rows.getChildAt(row).findViewById(id).getVisibility();
	}

	@Test
	public void matchesComeFirstThenRecommendedApps() {
		// Cafe Bloom gives two rows: the match with its result header, then City Runners under the
		// recommended header.
		RecyclerView rows = results(search("Cafe Bloom"), 2);
		assertEquals("Cafe Bloom", MainScreenTest.text(rows.getChildAt(0), R.id.tv_title));
		assertEquals(View.VISIBLE, shown(rows, 0, R.id.linear_group_result));
		assertEquals("City Runners", MainScreenTest.text(rows.getChildAt(1), R.id.tv_title));
		assertEquals(View.VISIBLE, shown(rows, 1, R.id.linear_group_reco));
	}

	@Test
	public void anEmptyKeywordIsRefusedOnBothScreens() {
		launch();
		MainActivity main = next(MainActivity.class);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		click(main, R.id.btn_search);
		assertToast(R.string.search_keyword_empty);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((EditText) main.findViewById(R.id.et_keyword)).setText("book");
		click(main, R.id.btn_search);
		AppSearchActivity search = next(AppSearchActivity.class);
		// The book search yields three rows; clearing the keyword on this screen then brings back
		// the same refusal.
		results(search, 3);
		click(search, R.id.btn_clear_keyword);
		click(search, R.id.btn_search);
		assertToast(R.string.search_keyword_empty);
	}

	@Test
	public void noMatchShowsTheEmptyRowAboveTheRecommended() {
		AppSearchActivity search = search("Cafe");
		results(search, 2);
		((EditText) search.findViewById(R.id.et_keyword)).setText("nothing like it");
		click(search, R.id.btn_search);
		// There are three rows now: the empty row at index 0 with its app part hidden, then the
		// recommended apps from index 1.
		RecyclerView rows = results(search, 3);
		assertEquals(View.VISIBLE, shown(rows, 0, R.id.linear_empty));
		assertEquals(View.GONE, shown(rows, 0, R.id.linear_app));
		assertEquals("Cafe Bloom", MainScreenTest.text(rows.getChildAt(1), R.id.tv_title));
	}

	@Test
	public void theStoreIconOfAResultInstallsIt() {
		// With the permission granted beforehand, the tap downloads at once; the installer
		// intent's file name is the app name, an underscore and a number from the stub.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RecyclerView rows = results(search("runners"), 2);
		rows.getChildAt(0).findViewById(R.id.iv_google_play).performClick();
		Intent install = installer(20000);
		assertTrue(install.getData().getPath().endsWith("/city_runners_1704067200002.apk"));
	}

	@Test
	public void withoutTheStoragePermissionTheStoreIconAsksAndDownloadsOnceGranted() {
		AppSearchActivity search = search("runners");
		results(search, 2).getChildAt(0).findViewById(R.id.iv_google_play).performClick();
		// Without the permission no installer comes within the short wait; granting it at the
		// prompt starts the same download.
		assertNull(installer(1500));
		answerPermission(search, true);
		assertTrue(installer(20000).getData().getPath().endsWith("/city_runners_1704067200002.apk"));
	}
}
