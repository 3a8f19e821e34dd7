package com.quaroria.ohmanapp.eng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * The host's part for the tests: a fresh stub server per test (the setting ohmanapp.server points the app at it),
 * the app's static state cleared, the looper run while the app waits for the server, and the activities the app starts
 * brought up as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		for (String name : new String[] {"utils.Session", "utils.Utils", "utils.dialog.DialogUtils", "utils.pref.PrefUtils", "utils.http.HttpUtils"})
			setStatic(Class.forName("com.quaroria.ohmanapp.eng." + name), "uniqueInstance", null);
		MainApplication.setCurrentActivity(null);
		MainApplication.SchemeInfo = null;
		server = StubServer.start(0);
		System.setProperty("ohmanapp.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("ohmanapp.server");
		if (server != null)
			server.stop();
		// Glide's tag id is set once per process by MainApplication; the host starts a new application per test
		setStatic(com.bumptech.glide.request.target.ViewTarget.class, "tagId", null);
		setStatic(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
		java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		// so are FileProvider's cache of roots and the download thread (DownloadManager's singleton)
		((java.util.Map<?, ?>) getStatic(android.support.v4.content.FileProvider.class, "sCache")).clear();
		com.quaroria.ohmanapp.eng.utils.DownloadManager d = com.quaroria.ohmanapp.eng.utils.DownloadManager.getInstance();
		if (d != null) {
			java.lang.reflect.Field stop = d.getClass().getDeclaredField("m_bIsThreadStoped");
			stop.setAccessible(true);
			stop.set(d, true);
			setStatic(d.getClass(), "m_oInstance", null);
		}
	}

	private static Object getStatic(Class<?> type, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The app version the server reports (the seed's is the app's own, 1.0.0). */
	@SuppressWarnings("unchecked")
	protected void serverVersion(String version) throws Exception {
		java.lang.reflect.Field config = StubServer.class.getDeclaredField("config");
		config.setAccessible(true);
		((java.util.Map<String, Object>) config.get(server)).put("APP_VER", version);
	}

	/** Runs the main looper (and its clock) until the condition holds, giving the app's HTTP threads time to answer. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending requests answer: the looper runs for the given time of the app's clock. */
	protected static void settle(long ms) {
		long[] t = {0};
		waitFor("a tick", () -> (t[0] += 100) > ms);
	}

	/** Fires the launcher intent, as the home screen does. */
	protected static SplashActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("launcher intent", launcher);
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	/** Waits for the app to start an activity of the given class and brings it up with the app's intent. */
	protected static <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The installer intent the app starts (none: null), after the looper ran for the given time. */
	protected static Intent installer(long ms) {
		Intent[] found = new Intent[1];
		long end = System.currentTimeMillis() + ms;
		waitFor("the installer", () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					found[0] = i;
			return found[0] != null || System.currentTimeMillis() > end;
		});
		return found[0];
	}

	/** The user's answer to the system's permission prompt, delivered to the activity that asked as the system delivers it. */
	protected static void answerPermission(Activity a, boolean grant) {
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		if (grant)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		ReflectionHelpers.callInstanceMethod(a, "dispatchActivityResult", from(String.class, "@android:requestPermissions:"),
				from(int.class, asked.requestCode), from(int.class, Activity.RESULT_OK), from(Intent.class, answer), from(String.class, "permission"));
		settle(100);
	}

	/** Starts the app with saved credentials, as after an earlier login, and lands on the main screen. */
	protected static <T extends Activity> T startLoggedIn(String id, String pw, Class<T> main) {
		PrefUtils.getInstance().put(PrefUtils.PREF_USER_ID, id);
		PrefUtils.getInstance().put(PrefUtils.PREF_USER_PW, pw);
		launch();
		return next(main);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The newest showing pop-up that holds the view (a slower request's progress dialog may have opened after it). */
	protected static Dialog dialog(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}

	protected static <T extends View> T dialogView(int id) {
		Dialog d = dialog(id);
		return d == null ? null : d.findViewById(id);
	}

	/** The text of the app's pop-up (DialogUtils shows its messages in tv_msg). */
	protected static String dialogMessage() {
		TextView v = dialogView(R.id.tv_msg);
		return v == null ? null : v.getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	protected static void assertToast(int id) {
		assertEquals(string(id), latestToast());
	}
}
