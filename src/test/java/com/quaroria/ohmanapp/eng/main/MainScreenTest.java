/*
 * Launches the app against the test server and checks the main screen: the event banner, its two
 * app-list tabs and downloading and installing a listed app with and without the storage
 * permission. It also covers the header buttons for guests and signed-in users, the keyboard
 * detector and back handling. mainWithLists, list and text are package-visible static helpers.
 * mainWithLists must run before list, because the tab pages exist only once the pager holds both
 * children.
 */
package com.quaroria.ohmanapp.eng.main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.banner.MyAutoScrollViewPager;
import com.quaroria.ohmanapp.eng.login.SignUpActivity;
import com.quaroria.ohmanapp.eng.myapp.AppMakeActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.sidemenu.EventDetailActivity;
import com.quaroria.ohmanapp.eng.utils.DownloadManager;
import com.quaroria.ohmanapp.eng.utils.SoftKeyboardDetector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (banner, recommended/best lists, installing a listed app, header buttons, keyboard, back). */
public class MainScreenTest extends AppTest {

	/**
	 * Waits until the tab pager has an adapter and exactly two child pages: recommended at index 0
	 * and best at index 1. Without this wait, getChildAt in list could return null.
	 */
	static MainActivity mainWithLists(MainActivity main) {
		ViewPager tabs = main.findViewById(R.id.viewPager);
		waitFor("the app lists", () -> tabs.getAdapter() != null && tabs.getChildCount() == 2);
		return main;
	}

	/**
	 * tab is a child index of the pager, so this works only for pages the pager has already
	 * created.
	 */
	static RecyclerView list(MainActivity main, int tab) {
		ViewPager tabs = main.findViewById(R.id.viewPager);
		return (RecyclerView) tabs.getChildAt(tab).findViewById(R.id.lv_list);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Draws the screen for a second of the app's clock, so the drawer's slide runs to its end. */
	static void frames(Activity a) {
		Canvas c = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Ten rounds of settle(100) add up to 1000 ms of app time, with one decor-view draw after
		// each step.
		for (int i = 0; i < 10; i++) {
			settle(100);
			a.getWindow().getDecorView().draw(c);
		}
	}

	@Test
	public void bannerShowsRunningEventsTurnsByItselfAndOpensOne() {
		launch();
		MainActivity main = next(MainActivity.class);
		MyAutoScrollViewPager banner = main.findViewById(R.id.pager_banner);
		waitFor("the banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
		// Three banner pages come from the events the server returns. Clicking the first page
		// opens its detail, carrying code EVT_SPRING in the "params" ContentValues.
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		EventDetailActivity detail = next(EventDetailActivity.class);
		ContentValues event = detail.getIntent().getParcelableExtra("params");
		assertEquals("EVT_SPRING", event.getAsString("CODE"));
		// Auto-scroll keeps running while the detail screen is open. With three pages, the banner
		// goes 0 to 1 by 5 s, then 1 to 2 and wraps 2 to 0 within the next 10 s, so the interval
		// and the wrap-around are checked together.
		assertTrue(banner.isAutoScrolled());
		settle(5000);
		assertEquals(1, banner.getCurrentItem());
		settle(10000);
		assertEquals(0, banner.getCurrentItem());
	}

	@Test
	public void listsShowRecommendedAppsAndTheBestByDownloads() {
		launch();
		MainActivity main = mainWithLists(next(MainActivity.class));
		RecyclerView reco = list(main, 0), best = list(main, 1);
		// The recommended tab has two rows and the best tab three. The best list shows its rank in
		// tv_ranking, starting at "1" for the top row.
		assertEquals(2, reco.getAdapter().getItemCount());
		assertEquals("Cafe Bloom", text(reco.getChildAt(0), R.id.tv_title));
		assertEquals(3, best.getAdapter().getItemCount());
		assertEquals("City Runners", text(best.getChildAt(0), R.id.tv_title));
		assertEquals("1", text(best.getChildAt(0), R.id.tv_ranking));
		assertEquals("Book Club", text(best.getChildAt(2), R.id.tv_title));
	}

	@Test
	public void tappingARowDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// Granting the permission up front skips the request, so the tap goes straight to the
		// download.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launch();
		MainActivity main = mainWithLists(next(MainActivity.class));
		list(main, 0).getChildAt(0).findViewById(R.id.linear_layout).performClick();
		Intent install = installer(20000);
		// A second, shorter wait must find no further install intent, so one tap starts exactly
		// one installer.
		assertNull("one installer", installer(1500));
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		// The package arrives as a content URI. Its bytes are read back as a zip whose first
		// entry, placeholder.txt, contains the same name the file gets on disk in the permission
		// test.
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			ZipInputStream zip = new ZipInputStream(in);
			assertEquals("placeholder.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes()).contains("cafe_bloom_1704067200001"));
		}
		assertEquals("Download Complete", latestToast());
		// a freed manager gives way to a new one on the next tap
		DownloadManager.getInstance().free();
		list(main, 0).getChildAt(0).findViewById(R.id.linear_layout).performClick();
		assertNotNull(installer(20000));
	}

	@Test
	public void withoutTheStoragePermissionItAsksAndDownloadsOnceGranted() {
		launch();
		MainActivity main = mainWithLists(next(MainActivity.class));
		list(main, 1).getChildAt(0).findViewById(R.id.linear_layout).performClick();
		// A tap on a best-list row only requests WRITE_EXTERNAL_STORAGE and starts nothing until
		// the request is answered.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertNull(installer(1500));
		// A refusal drops that pending download: no installer follows.
		answerPermission(main, false);
		assertNull(installer(1500));
		// A later tap on the recommended row, followed by a grant, downloads the row tapped last.
		// The file name shows it is the Cafe Bloom row, not the refused best-list row.
		list(main, 0).getChildAt(0).findViewById(R.id.linear_layout).performClick();
		answerPermission(main, true);
		assertTrue(installer(20000).getData().getPath().endsWith("/cafe_bloom_1704067200001.apk"));
		// The grant does not replay the refused tap, so only one installer appears.
		assertNull("one installer", installer(1500));
	}

	@Test
	public void aFailedDownloadSaysSoAndOpensNoInstaller() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launch();
		MainActivity main = mainWithLists(next(MainActivity.class));
		// Stopping the server makes the download fail. The toast is polled because the failure is
		// reported after the tap returns.
		server.stop();
		list(main, 0).getChildAt(1).findViewById(R.id.linear_layout).performClick();
		waitFor("the failure", () -> "Failed to download".equals(latestToast()));
		assertNull(installer(1500));
	}

	@Test
	public void leavingBeforeTheListsAnswerIsQuiet() {
		launch();
		next(MainActivity.class);
		// A second MainActivity is created and torn down before its list requests can answer. The
		// 3 s settle lets those answers arrive, and the test passes if nothing throws.
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		settle(3000);
	}

	@Test
	public void loggedOutMyAppIsRefusedAndMakeAppOpensSignUp() {
		launch();
		MainActivity main = next(MainActivity.class);
		// Logged out, My App only shows a toast, while Make App goes to sign-up.
		click(main, R.id.btn_my_app);
		assertToast(R.string.available_after_login_msg);
		click(main, R.id.btn_make_app);
		next(SignUpActivity.class);
	}

	@Test
	public void loggedInMyAppOpensMyAppsAndMakeAppShowsTheVideoFirst() {
		MainActivity main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		click(main, R.id.btn_my_app);
		next(MyAppActivity.class);
		click(main, R.id.btn_make_app);
		// Make App first shows a dialog holding a YouTube WebView. Confirming closes the dialog,
		// opens the maker and destroys the WebView.
		WebView video = dialogView(R.id.youtube_webview);
		dialogView(R.id.btn_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		next(AppMakeActivity.class);
		assertTrue(shadowOf(video).wasDestroyCalled());
	}

	@Test
	public void theKeyboardHidesTheMakeAppFrame() {
		launch();
		MainActivity main = next(MainActivity.class);
		FrameLayout content = main.findViewById(android.R.id.content);
		// The detector is expected as the last child added to the content frame.
		View detector = content.getChildAt(content.getChildCount() - 1);
		assertTrue(detector instanceof SoftKeyboardDetector);
		View frame = main.findViewById(R.id.frame_make_app);
		int w = detector.getWidth(), h = detector.getHeight();
		// Halving the detector's height is how the test raises the keyboard: the make-app frame
		// hides. Restoring the full height shows the frame again.
		detector.layout(0, 0, w, h / 2);
		assertEquals(View.GONE, frame.getVisibility());
		detector.layout(0, 0, w, h);
		assertEquals(View.VISIBLE, frame.getVisibility());
	}

	@Test
	public void aNewMainViewTakesTheOnlyKeyboardDetector() {
		launch();
		MainActivity main = next(MainActivity.class);
		// Replacing the main fragment builds a new main view. Exactly one detector afterwards
		// shows the old one was removed rather than stacked.
		main.setFragment(R.id.content_frame, MainFrag.newInstance(), false);
		settle(1000);
		FrameLayout content = main.findViewById(android.R.id.content);
		int detectors = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SoftKeyboardDetector)
				detectors++;
		assertEquals(1, detectors);
	}

	@Test
	public void backClosesTheDrawerFirstAndWarnsForThreeSeconds() {
		launch();
		MainActivity main = next(MainActivity.class);
		click(main, R.id.btn_my_page);
		// frames lets the drawer's opening slide finish before isOpenLeftDrawer is read.
		frames(main);
		assertTrue(main.isOpenLeftDrawer());
		main.onBackPressed();
		frames(main);
		assertFalse(main.isOpenLeftDrawer());
		// Closing the drawer uses up the press without the exit warning.
		assertNull(latestToast());
		main.onBackPressed();
		assertToast(R.string.exit_msg);
		// After 3.1 s the warning has lapsed, so this press counts as a first press again and the
		// activity keeps running. Within 3 s it would exit, as in ExitTest.
		settle(3100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
	}
}
