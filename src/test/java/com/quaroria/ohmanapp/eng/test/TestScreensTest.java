/*
 * Starts the test package's screens directly by intent after a normal app launch and checks their
 * pages, demos and the Kakao and Facebook logins. The Before method gives the installed package a
 * signature and launches the app. The After clears the static signed-in accounts of UserManagement
 * and SimpleFacebook, which the tests set to decide what the login buttons find. start builds an
 * activity for an intent, and next from AppTest picks up the screen it opens.
 */
package com.quaroria.ohmanapp.eng.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.response.model.UserProfile;
import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.gallery.ImageViewerActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test package's screens: nothing in the app starts them, so each is started by intent while the app runs. */
public class TestScreensTest extends AppTest {

	@Before
	public void appRuns() {
		// the host installs the app signed, as every installed app is (TestLoginactivity logs the key hash)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("3082")};
		launch();
	}

	@After
	public void signOut() {
		UserManagement.signedInAccount = null;
		SimpleFacebook.signedInAccount = null;
	}

	@Test
	public void theMainTestScreenSwitchesPagesAndOpensTheDemos() {
		// The data extra carries a 4x4 bitmap that the screen shows in img1.
		TestMainActivity main = start(TestMainActivity.class, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals("Page 1", pageTitle(main));
		assertEquals(4, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img1)).getDrawable()).getBitmap().getWidth());
		click(main, R.id.btn_3);
		// Page switching is not immediate, so the title is polled.
		waitFor("page 3", () -> "Page 3".equals(pageTitle(main)));
		click(main, R.id.btn_menu1);
		// Each menu button starts its demo with the type extra: 1 for TestActivity and 2 for the
		// login.
		assertEquals("1", next(TestActivity.class).getIntent().getStringExtra("type"));
		click(main, R.id.btn_menu2);
		assertEquals("2", next(TestLoginactivity.class).getIntent().getStringExtra("type"));
		click(main, R.id.btn_menu3);
		next(TestMenuActivity.class);
	}

	@Test
	public void theRoundedImageDemoOpensTheViewerAndLeavesWithItsAnimation() {
		TestActivity demo = start(TestActivity.class, new Intent().putExtra("type", "1"));
		click(demo, R.id.img1);
		ImageViewerActivity viewer = next(ImageViewerActivity.class);
		// The viewer receives four image addresses in its IMAGES list.
		assertEquals(4, viewer.getIntent().getStringArrayListExtra("IMAGES").size());
		demo.onBackPressed();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void theMenuDemoSwitchesTabsAndRefreshesForASecond() throws Exception {
		TestMenuActivity menu = start(TestMenuActivity.class, new Intent().putExtra("type", "3"));
		click(menu, R.id.btn_menu2);
		assertTrue(menu.findViewById(R.id.btn_menu2).isSelected());
		assertFalse(menu.findViewById(R.id.btn_menu1).isSelected());
		assertEquals(100, ((ListView) menu.findViewById(R.id.lv_list)).getCount());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) menu.findViewById(R.id.layout_swipe);
		// The listener set on the layout is reached through its private mListener field and called
		// directly, as a pull gesture would.
		java.lang.reflect.Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
		pulled.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
		assertTrue(swipe.isRefreshing());
		// The refresh stays on for about a second; settle(1100) outlasts it.
		settle(1100);
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void kakaoLoginShowsTheProfileAndLogsOut() {
		// The login button reads this static account; a null account means nobody is signed in.
		UserManagement.signedInAccount = new UserProfile(7L, "Kim", "http://www.images.example/kim.png");
		TestLoginactivity login = start(TestLoginactivity.class, new Intent().putExtra("type", "2"));
		click(login, R.id.btn_kakao_login);
		TestSignupActivity profile = next(TestSignupActivity.class);
		// The login screen finishes once it has opened the profile.
		assertTrue(login.isFinishing());
		assertEquals("7", text(profile, R.id.tv_id));
		assertEquals("Kim", text(profile, R.id.tv_name));
		click(profile, R.id.btn_kakao_logout);
		assertNull(UserManagement.signedInAccount);
		// After logout the login type reads as the -1 default.
		assertEquals(-1, PrefUtils.getInstance().get(PrefUtils.PREF_LOGIN_TYPE, -1));
		// The logout returns to the login screen with loginInfo set.
		assertTrue(next(TestLoginactivity.class).getIntent().getBooleanExtra("loginInfo", false));
	}

	@Test
	public void facebookLoginIsRememberedAndLogsOut() {
		SimpleFacebook.signedInAccount = new Profile("fb-1", "Lee", "lee@example.com", "http://www.images.example/lee.png");
		click(start(TestLoginactivity.class, new Intent().putExtra("type", "2")), R.id.btn_facebook_login);
		assertEquals("lee@example.com", text(next(TestSignupActivity.class), R.id.tv_email));
		// the next visit goes straight to the profile
		start(TestLoginactivity.class, new Intent().putExtra("type", "2"));
		TestSignupActivity profile = next(TestSignupActivity.class);
		// The Kakao logout button also signs out of Facebook.
		click(profile, R.id.btn_kakao_logout);
		assertNull(SimpleFacebook.signedInAccount);
		next(TestLoginactivity.class);
	}

	@Test
	public void withNoAccountTheButtonsStayAndASavedLoginThatFailsReturnsToThem() {
		TestLoginactivity login = start(TestLoginactivity.class, new Intent().putExtra("type", "2"));
		click(login, R.id.btn_kakao_login);
		click(login, R.id.btn_facebook_login);
		// With no account, neither button starts anything or closes the screen.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A saved login type with no account behind it makes the next start fail.
		PrefUtils.getInstance().put(PrefUtils.PREF_LOGIN_TYPE, 2);
		TestLoginactivity saved = start(TestLoginactivity.class, new Intent().putExtra("type", "2"));
		assertTrue(saved.isFinishing());
		// The failed saved login reopens the login screen with loginInfo set.
		assertTrue(next(TestLoginactivity.class).getIntent().getBooleanExtra("loginInfo", false));
	}

	@Test
	public void theLoginScreenOpensFromAnIntentWithoutExtras() {
		// Without a type extra the screen must still open and show its buttons.
		TestLoginactivity login = start(TestLoginactivity.class, new Intent());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btn_kakao_login).isShown());
	}

	@Test
	public void afterAnOwnAccountLoginKakaoLoginStillWorks() {
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		// The app's own login saves login type 1.
		assertEquals(1, PrefUtils.getInstance().get(PrefUtils.PREF_LOGIN_TYPE, -1));
		TestLoginactivity login = start(TestLoginactivity.class, new Intent().putExtra("type", "2"));
		// The account is set after the screen opened; the button reads it only when clicked.
		UserManagement.signedInAccount = new UserProfile(8L, "Park", "");
		click(login, R.id.btn_kakao_login);
		assertEquals("Park", text(next(TestSignupActivity.class), R.id.tv_name));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass points the given intent at the screen to build, keeping its extras.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The title line of the page TestMainActivity shows. */
	private static String pageTitle(TestMainActivity main) {
		// main_layout's first child holds the current page; that page's first child is the title
		// line.
		ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_layout)).getChildAt(0)).getChildAt(0);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
