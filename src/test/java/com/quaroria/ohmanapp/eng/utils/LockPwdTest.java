/*
 * Drives the lock PIN screen from the settings screen and from app restarts. It covers setting a
 * PIN with a confirming second entry, refusing a mismatch, turning the lock off, and asking for
 * the PIN after a return from the background or after screen-off. Robolectric does not hand
 * activity results back on its own, so setPin and the first test forward the lock screen's result
 * to SettingActivity by hand. Each PIN is typed as digit taps, after which the screen checks the
 * entry itself.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.ExitActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.sidemenu.SettingActivity;
import com.quaroria.ohmanapp.eng.sidemenu.SettingTest;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock PIN: set, turned off, and asked for when the app comes back. */
public class LockPwdTest extends AppTest {
	/**
	 * Indexed by digit value: DIGITS[3] is the view for 3. Only the characters 0 to 9 may be
	 * passed to enter; any other character indexes outside the array.
	 */
	private static final int[] DIGITS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

	@Test
	public void setsThePinAndTheNextStartAsksForIt() {
		SettingActivity setting = SettingTest.openSetting(true);
		LockPwdActivity lock = openLock(setting);
		enter(lock, "1234");
		// The first entry is not saved yet; the screen asks for the same four digits again.
		assertToast(R.string.setting_input_lock_pw_once_more);
		enter(lock, "1234");
		waitFor("the PIN to be saved", lock::isFinishing);
		assertToast(R.string.setting_lock_on_msg);
		// The lock's own intent stands in as the request intent, and its result code reaches the
		// settings screen, which then shows the lock icon as on.
		shadowOf(setting).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
		assertEquals("Y", setting.findViewById(R.id.iv_lock).getTag());
		assertEquals("1234", PrefUtils.getInstance().get(PrefUtils.PREF_LOCK_PWD, ""));

		// the server keeps it: a new start logs in with it and shows the lock screen over the main screen
		startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		LockPwdActivity locked = next(LockPwdActivity.class);
		// A lock opened on a fresh start carries SCREEN_OFF_LOCK set to true.
		assertTrue(locked.getIntent().getBooleanExtra("SCREEN_OFF_LOCK", false));
		enter(locked, "1234");
		assertTrue(locked.isFinishing());
	}

	@Test
	public void aSecondPinThatDiffersIsRefused() {
		SettingActivity setting = SettingTest.openSetting(false);
		LockPwdActivity lock = openLock(setting);
		enter(lock, "1234");
		// 5678 does not match the first entry 1234, so it is refused and the screen stays open.
		enter(lock, "5678");
		assertToast(R.string.setting_lock_pwd_not_same);
		assertFalse(lock.isFinishing());
		// Typing 1234 again matches the first entry kept from before the mismatch, so the lock is
		// saved without starting over.
		enter(lock, "1234");
		assertTrue(lock.isFinishing());
		assertToast(R.string.setting_lock_on_msg);
		assertEquals("Y", PrefUtils.getInstance().get(PrefUtils.PREF_LOCK_YN, ""));
	}

	@Test
	public void turnsTheLockOffWithThePin() {
		SettingActivity setting = SettingTest.openSetting(true);
		setPin(setting, "1234");
		LockPwdActivity lock = openLock(setting);
		// With a PIN already set, the same row opens the screen in its dismiss mode, shown by the
		// header title.
		assertEquals(string(R.string.lock_dismiss), ((android.widget.TextView) lock.findViewById(R.id.tv_header_title)).getText().toString());
		enter(lock, "4321");
		assertToast(R.string.setting_lock_pwd_not_same);
		assertFalse(lock.isFinishing());
		enter(lock, "1234");
		waitFor("the lock to be turned off", lock::isFinishing);
		assertToast(R.string.setting_lock_off_msg);
		assertFalse(Session.getInstance().IsLockYn());
	}

	@Test
	public void comingBackFromTheBackgroundAsksForThePin() {
		SettingActivity setting = SettingTest.openSetting(true);
		setPin(setting, "1234");
		// User-leaving, pause, stop, restart and start are called in the order Android uses when
		// the user leaves for home and comes back. The return is what brings up the lock screen.
		Instrumentation host = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		host.callActivityOnUserLeaving(setting);
		host.callActivityOnPause(setting);
		host.callActivityOnStop(setting);
		host.callActivityOnRestart(setting);
		host.callActivityOnStart(setting);
		LockPwdActivity lock = next(LockPwdActivity.class);
		// Back does not dismiss the lock; only the right PIN closes it.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		enter(lock, "1234");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void screenOffLocksAndAWrongPinEndsTheApp() throws Exception {
		SettingActivity setting = SettingTest.openSetting(true);
		setPin(setting, "1234");
		// A file is placed in the app's Ohmanapp external folder to show that the exit path
		// removes it.
		File temp = new File(setting.getExternalFilesDir("Ohmanapp"), "20240101120000123.jpg");
		assertTrue(temp.createNewFile());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		LockPwdActivity lock = next(LockPwdActivity.class);
		// After a screen-off lock, one wrong PIN leads to ExitActivity, unlike the settings flow
		// where a wrong PIN only shows a toast.
		enter(lock, "9999");
		next(ExitActivity.class);
		assertFalse(temp.exists());
	}

	private LockPwdActivity openLock(SettingActivity setting) {
		click(setting, R.id.linear_lock);
		return next(LockPwdActivity.class);
	}

	private void setPin(SettingActivity setting, String pin) {
		// Enters the same PIN twice, waits for the screen to finish, then passes its result back,
		// leaving settings with the lock on.
		LockPwdActivity lock = openLock(setting);
		enter(lock, pin);
		enter(lock, pin);
		waitFor("the PIN to be saved", lock::isFinishing);
		shadowOf(setting).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
	}

	/** Taps the digits; the screen checks them itself once four are in. */
	private static void enter(Activity lock, String pin) {
		for (char c : pin.toCharArray())
			lock.findViewById(DIGITS[c - '0']).performClick();
		// Gives the screen 300 ms to check the fourth digit and act on it before the test looks at
		// the result.
		settle(300);
	}
}
