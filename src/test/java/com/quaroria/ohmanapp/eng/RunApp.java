/*
 * Drives the app from its launch under Robolectric and reports where it comes to rest. An optional
 * login property is stored as saved credentials, and server=down stops the stub server before the
 * launch. Then each activity the app starts is built in turn, until fifty settle rounds pass with
 * no new start. The last screen's visible texts are printed, followed by a showing dialog's texts.
 * Whichever of the two was printed last is drawn into the PNG.
 */
package com.quaroria.ohmanapp.eng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, under Robolectric against the stub server, and shows where it lands:
 * mvn -q test -Dtest=RunApp [-Dlogin=id:password] [-Dserver=down]
 * It prints the texts of that screen (and of a pop-up over it) and saves a picture of it in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

	@Test
	public void run() throws Exception {
		String login = System.getProperty("login", "");
		// The value splits at its first colon, so a:b:c stores the id a and the password b:c; a
		// value with no colon stores nothing.
		if (login.contains(":")) {
			PrefUtils.getInstance().put(PrefUtils.PREF_USER_ID, login.substring(0, login.indexOf(':')));
			PrefUtils.getInstance().put(PrefUtils.PREF_USER_PW, login.substring(login.indexOf(':') + 1));
		}
		if ("down".equals(System.getProperty("server")))
			server.stop();
		Activity screen = launch();
		// quiet counts the rounds since the last started activity and each new start resets it, so
		// the loop ends only after fifty quiet rounds in a row.
		for (int quiet = 0; quiet < 50; quiet++) {
			settle(100);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null) {
				screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
				quiet = 0;
			}
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		print(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Pop-up:");
			root = dialog.getWindow().getDecorView();
			print(root, "  ");
		}
		// createBitmap refuses a zero width or height, so a view that was never laid out still
		// gets a one-pixel picture.
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private static void print(View v, String indent) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees print
		// nothing; every line gets the same indent whatever its depth.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
