/*
 * Presses back twice on the main screen, then checks what the exit leaves behind. The internal and
 * external temporary files must be gone, and no ScreenBroadcastReceiver may stay registered. No
 * current activity may be recorded, and the exit screen must already be finishing.
 * screenReceiverRegistered scans the receivers Robolectric records for the application.
 */
package com.quaroria.ohmanapp.eng.main;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.ExitActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.ScreenBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the app with two back presses on the main screen. */
public class ExitTest extends AppTest {

	@Test
	public void exitRemovesTemporaryFilesTheScreenReceiverAndTheCurrentActivity() throws Exception {
		launch();
		MainActivity main = next(MainActivity.class);
		File internal = new File(main.getFilesDir(), "internal.tmp"), temp = new File(main.getExternalFilesDir(MainApplication.TEMP_PATH), "banner.jpg");
		// Both files are created first, so their later absence shows the exit removed them.
		// createNewFile returns false if a file already exists, which fails here.
		assertTrue(internal.createNewFile() && temp.createNewFile());
		assertTrue(screenReceiverRegistered());
		// Only two presses in a row exit: on its own, the first press shows the exit warning (see
		// MainScreenTest).
		main.onBackPressed();
		main.onBackPressed();
		ExitActivity exit = next(ExitActivity.class);
		assertFalse(internal.exists());
		assertFalse(temp.exists());
		assertFalse(screenReceiverRegistered());
		assertNull(MainApplication.getCurrentActivity());
		assertTrue(exit.isFinishing());
	}

	private static boolean screenReceiverRegistered() {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof ScreenBroadcastReceiver)
				return true;
		return false;
	}
}
