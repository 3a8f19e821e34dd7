/*
 * Takes a new app to the icon step and builds a text icon through the style, colour, text, size
 * and corner controls. It then checks the PNG written for the signed-in account. Next stays
 * disabled until the icon has been rendered, and the save goes on only after storage permission is
 * granted. A second test delivers an album result to a freshly opened maker.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** The icon maker (wizard step 4), after a new app's pages are saved. */
public class AppMakeIconTest extends MakerTest {

	@Test
	public void makeTheIconAndSaveItAsPng() {
		AppMakeActivity make = toStep4();
		assertFalse(make.findViewById(R.id.btn_next_step).isEnabled());
		click(make, R.id.tv_style);
		// Style item 1 hides the size seek bar and item 0 shows it again, so the size change below
		// needs style 0.
		shadowOf((ListView) dialogView(R.id.lv_list)).performItemClick(1);
		assertEquals(View.GONE, make.findViewById(R.id.seek_bar).getVisibility());
		click(make, R.id.tv_style);
		shadowOf((ListView) dialogView(R.id.lv_list)).performItemClick(0);
		assertEquals(View.VISIBLE, make.findViewById(R.id.seek_bar).getVisibility());
		click(make, R.id.tv_color_bg);
		dialogView(R.id.iv_color3).performClick();
		((EditText) make.findViewById(R.id.et_text)).setText("RC");
		((SeekBar) make.findViewById(R.id.seek_bar)).setProgress(30);
		((SeekBar) make.findViewById(R.id.seek_bar_round)).setProgress(20);
		TextView text = make.findViewById(R.id.tv_text_icon);
		assertEquals("RC", text.getText().toString());
		// After 4 s the icon preview is ready and Next is enabled.
		settle(4000);
		assertTrue(make.findViewById(R.id.btn_next_step).isEnabled());

		click(make, R.id.btn_next_step);
		confirm();
		// A refused permission leaves step 5 unbuilt. Asking again and granting it saves the icon
		// and shows step 5 with the save toast.
		answerPermission(make, false);
		assertNull(make.mStep5Frag);
		click(make, R.id.btn_next_step);
		confirm();
		answerPermission(make, true);
		waitFor("step 5", () -> make.mStep5Frag != null && make.mStep5Frag.isVisible());
		assertToast(R.string.app_make_edit_save_msg);

		File icon = new File(Session.getInstance().appInfo.imgIcon);
		assertTrue(icon.getName().startsWith("ohmanapp_eng_admin_example_com_") && icon.getName().endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(icon.getPath());
		// The longer side of the saved bitmap is 512 px.
		assertEquals(512, Math.max(png.getWidth(), png.getHeight()));
	}

	/** The process ended behind the album: the maker, made anew, gets the album's answer before any image was asked for. */
	@Test
	public void anAlbumAnswerToAMakerMadeAnewIsDropped() {
		AppMakeActivity make = openMaker();
		// Calls the activity's private result dispatch by reflection, as if the album had returned
		// an image URI to this new instance. The test passes if the call does not throw and the
		// maker stays open.
		ReflectionHelpers.callInstanceMethod(make, "dispatchActivityResult", from(String.class, null), from(int.class, 0x200),
				from(int.class, Activity.RESULT_OK), from(Intent.class, new Intent().setData(Uri.parse("content://media/external/images/media/7"))), from(String.class, "album"));
		assertFalse(make.isFinishing());
	}
}
