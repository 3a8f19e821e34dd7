/*
 * Runs the maker from step 4 through the store listing. The icon is saved, an empty listing is
 * refused and a banner photo comes through the camera and crop screens. Intro, category and
 * description are filled, and Next ends the maker with RESULT_OK. My apps then lists the new app
 * with the intro as its description. takePhoto plays the camera app: it writes a JPEG into the
 * output URI the maker supplied and returns RESULT_OK.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.android.camera.CropImage;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderAppDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store listing (wizard step 5) after the icon, then the ad and the result. */
public class AppMakeListingTest extends MakerTest {

	@Test
	public void storeListingUploadsAndRegisters() throws Exception {
		AppMakeActivity make = toStep4();
		settle(4000);
		click(make, R.id.btn_next_step);
		confirm();
		answerPermission(make, true);
		waitFor("step 5", () -> make.mStep5Frag != null && make.mStep5Frag.isVisible());
		click(make, R.id.btn_next_step);
		// Without a banner image, Next on the listing is refused with a toast.
		assertToast(R.string.app_make_google_play_info_banner_empty_msg);

		click(make, R.id.btn_banner);
		answerPermission(make, true);
		takePhoto(make);
		((EditText) make.findViewById(R.id.et_intro)).setText("Weekly runs");
		click(make, R.id.tv_category);
		shadowOf((ListView) dialogView(R.id.lv_list)).performItemClick(19);
		((EditText) make.findViewById(R.id.et_description)).setText("Runs, events and a members board.");
		click(make, R.id.btn_next_step);
		// The maker finishes only after the listing upload, so finishing is polled before the
		// result code is read.
		waitFor("the end of the maker", make::isFinishing);
		assertToast(R.string.app_make_edit_save_msg);
		assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());

		MyAppActivity my = openMyApps(6);
		// Row 0 of My apps shows the new app's title and the intro text.
		ViewHolderAppDetail app = (ViewHolderAppDetail) row(my.findViewById(R.id.lv_list), 0);
		assertEquals("Run Club", app.tvTitle.getText().toString());
		assertEquals("Weekly runs", app.tvDescription.getText().toString());
	}

	/** Camera from the picker, past the permission check; the test is the camera app, then the crop screen runs. */
	private void takePhoto(AppMakeActivity make) throws Exception {
		// With CAMERA already granted, the picker's camera row goes straight to the capture
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf((ListView) dialogView(R.id.lv_list)).performItemClick(1);
		ShadowActivity.IntentForResult camera = shadowOf(make).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written through the resolver into the maker's EXTRA_OUTPUT URI.
		try (OutputStream out = make.getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(2048, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty result intent matches what a camera app returns when it writes to EXTRA_OUTPUT.
		// The crop screen then opens, and returnTo brings the maker back.
		shadowOf(make).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		returnTo(make, next(CropImage.class));
	}
}
