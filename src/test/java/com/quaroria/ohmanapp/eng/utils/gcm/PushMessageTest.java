/*
 * Feeds GCM messages to GcmIntentService the way the host delivers them. With a screen open, the
 * message must become PushPopupActivity and post no notification; otherwise a notification is
 * posted. The tests check each display type: NORMAL, BIG_TXT, BIG_IMG and none. They check the
 * sound and vibration under the push setting, and the tap intent that restarts the app on the push
 * target. They also check the cases that post nothing. The shown helper reads notification id 0,
 * which each newer push replaces.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.sidemenu.EventDetailActivity;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message as the host delivers it, shown as a pop-up over an open screen or as a notification. */
public class PushMessageTest extends AppTest {

	@Test
	public void withAScreenOpenThePopupOpensTheEvent() throws Exception {
		launch();
		next(MainActivity.class);
		// The arguments alternate key and value. The params value carries key=value pairs for the
		// push target, here the event number.
		deliver("displayType", "NORMAL", "type", "PUSH030", "title", "Spring launch", "msg", "Join & win", "params", "no=1");
		PushPopupActivity popup = next(PushPopupActivity.class);
		assertEquals("Spring launch", text(popup, R.id.push_popup_title));
		assertEquals("Join & win", text(popup, R.id.push_popup_msg));
		// While the pop-up is up, no notification has been posted.
		assertNull(shown());
		click(popup, R.id.push_popup_btn_confirm);
		assertTrue(popup.isFinishing());
		EventDetailActivity event = next(EventDetailActivity.class);
		// The pop-up gives only the push title; the event screen loads its own title, so the test
		// waits for it.
		waitFor("the event", () -> "Spring launch giveaway".equals(text(event, R.id.tv_title)));
	}

	@Test
	public void closingThePopupOpensNothing() throws Exception {
		launch();
		next(MainActivity.class);
		deliver("displayType", "NORMAL", "type", "PUSH009", "title", "Answered", "msg", "Your inquiry has an answer", "params", "no=1");
		PushPopupActivity popup = next(PushPopupActivity.class);
		click(popup, R.id.push_popup_btn_close);
		assertTrue(popup.isFinishing());
		// Waits long enough for any delayed start, so an empty queue after that means the close
		// button really opened nothing.
		settle(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withNoScreenOpenTheNotificationStartsTheAppOnThePushTarget() throws Exception {
		// an earlier push's notification: the tap on the newest carries the newest push
		deliver("displayType", "NORMAL", "type", "PUSH030", "title", "Spring launch", "msg", "Join & win", "params", "no=1");
		// Both pushes land under notification id 0, so shown returns this second one and its tap
		// intent carries PUSH002.
		deliver("displayType", "NORMAL", "type", "PUSH002", "title", "App approved", "msg", "Cafe Bloom is in service", "params", "pkgNm=cafe_bloom_1704067200001");
		Notification n = shown();
		assertEquals("App approved", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Cafe Bloom is in service", n.extras.getString(Notification.EXTRA_TEXT));
		// With the push setting left on, the notification has a sound and the fixed vibration
		// pattern.
		assertNotNull(n.sound);
		assertArrayEquals(new long[] {0, 150, 80, 400}, n.vibrate);
		// The tap goes to SplashActivity with the push type as an extra. Starting that intent runs
		// through MainActivity to MyAppActivity for a PUSH002.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("PUSH002", tap.getStringExtra("type"));
		Robolectric.buildActivity(SplashActivity.class, tap).setup();
		next(MainActivity.class);
		next(MyAppActivity.class);
	}

	@Test
	public void bigTextWithPushOffIsSilent() throws Exception {
		// With pushes turned off in preferences, the notification is still posted, but silent: no
		// sound and an all-zero vibration pattern.
		PrefUtils.getInstance().put(PrefUtils.PREF_PUSH_YN, "N");
		deliver("displayType", "BIG_TXT", "type", "PUSH040", "title", "News", "msg", "A long message", "params", "");
		Notification n = shown();
		assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("A long message", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertNull(n.sound);
		assertArrayEquals(new long[] {0, 0, 0, 0}, n.vibrate);
	}

	@Test
	public void bigImageLoadsItsPictureFromThePushFolder() throws Exception {
		// Several params pairs are separated by commas. The picture and the large icon are named
		// files that must both be fetched for the notification.
		deliver("displayType", "BIG_IMG", "type", "PUSH040", "title", "Spring", "msg", "See the picture", "params", "pushImg=push_spring.jpg,pushImgIcon=push_icon.png");
		Notification n = shown();
		assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(n.getLargeIcon());
	}

	@Test
	public void aPushWithoutDisplayTypeIsANormalNotification() throws Exception {
		deliver("type", "PUSH040", "title", "Plain", "msg", "No style given", "params", "");
		assertEquals("No style given", shown().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aPushWithoutTypeOrWithAMissingPictureShowsNothing() throws Exception {
		// Without a type nothing is posted. A BIG_IMG push whose picture cannot be loaded is
		// dropped rather than posted without it.
		deliver("displayType", "NORMAL", "title", "No type", "msg", "Dropped");
		assertNull(shown());
		deliver("displayType", "BIG_IMG", "type", "PUSH040", "title", "Gone", "msg", "No picture", "params", "pushImg=missing.jpg");
		assertNull(shown());
	}

	/** The host delivers one GCM message (each value URL-encoded, as the server sends it) and waits until it is handled. */
	private static void deliver(String... data) throws Exception {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("from", "sender");
		for (int i = 0; i < data.length; i += 2)
			message.putExtra(data[i], URLEncoder.encode(data[i + 1], "UTF-8"));
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1).get();
		// The service stops itself once the message is handled, so waiting for that makes the
		// later checks see its final state.
		waitFor("the push to be handled", () -> shadowOf(service).isStoppedBySelf());
	}

	private static Notification shown() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only id 0 is read; a push that posts nothing leaves it null.
		return shadowOf(manager).getNotification(0);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
