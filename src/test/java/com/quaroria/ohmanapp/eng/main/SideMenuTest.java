/*
 * Checks the side menu of the main screen through the intents it starts, read from Robolectric's
 * queue of activities started on the application. started pops the next intent from that queue,
 * and opens clicks a row and compares the started component's class name. The logged-out tests
 * call started() once before clicking, to drop an intent already queued. Otherwise the first
 * comparison would read that intent.
 */
package com.quaroria.ohmanapp.eng.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.LoginActivity;
import com.quaroria.ohmanapp.eng.login.SignUpActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.sidemenu.EventActivity;
import com.quaroria.ohmanapp.eng.sidemenu.InquiryActivity;
import com.quaroria.ohmanapp.eng.sidemenu.MyNoticeActivity;
import com.quaroria.ohmanapp.eng.sidemenu.NoticeActivity;
import com.quaroria.ohmanapp.eng.sidemenu.ProfileActivity;
import com.quaroria.ohmanapp.eng.sidemenu.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app, and the side-menu rows: each row starts its screen (the screens have their own tests). */
public class SideMenuTest extends AppTest {

	/**
	 * Each call removes the intent it returns, so consecutive calls walk the queue in start order.
	 * It returns null once the queue is empty.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * If the click starts nothing, this fails with a NullPointerException rather than an assertion
	 * message.
	 */
	private static void opens(Activity main, int row, Class<?> screen) {
		click(main, row);
		assertEquals(screen.getName(), started().getComponent().getClassName());
	}

	@Test
	public void smsShareSendsTheBannerThroughTheFileProvider() throws Exception {
		launch();
		MainActivity main = next(MainActivity.class);
		started();
		click(main, R.id.share_sms);
		Intent send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		// The SMS body carries a store link ending in the app's package. The image is a content
		// URI of the app's provider under app_external_files; the regex strips only the file name,
		// which may vary.
		assertTrue(send.getStringExtra("sms_body").contains("details?id=com.quaroria.ohmanapp.eng"));
		Uri banner = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.quaroria.ohmanapp.eng.provider/app_external_files/", banner.toString().replaceFirst("[^/]*$", ""));
		// Opening the URI through the resolver shows the provider serves a non-empty file.
		try (InputStream in = main.getContentResolver().openInputStream(banner)) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void loggedOutRowsOpenTheirScreensAndInquiryAsksForLogin() {
		launch();
		MainActivity main = next(MainActivity.class);
		started();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_profile_no_login).getVisibility());
		opens(main, R.id.tv_login, LoginActivity.class);
		opens(main, R.id.tv_sign_up, SignUpActivity.class);
		opens(main, R.id.tv_event, EventActivity.class);
		opens(main, R.id.tv_notice, NoticeActivity.class);
		opens(main, R.id.tv_setting, SettingActivity.class);
		// Logged out, inquiry starts no activity and shows the login toast instead.
		click(main, R.id.tv_inquiry);
		assertNull(started());
		assertToast(R.string.login_function_msg);
	}

	@Test
	public void loggedInRowsOpenTheirScreens() {
		MainActivity main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		// The side-menu header shows the signed-in user's nickname, Admin.
		assertEquals("Admin", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
		opens(main, R.id.tv_my_info, ProfileActivity.class);
		opens(main, R.id.tv_my_app, MyAppActivity.class);
		opens(main, R.id.tv_alarm, MyNoticeActivity.class);
		opens(main, R.id.tv_inquiry, InquiryActivity.class);
	}
}
