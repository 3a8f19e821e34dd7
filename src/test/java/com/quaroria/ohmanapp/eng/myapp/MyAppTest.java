/*
 * Drives the My App list end to end as the logged-in admin, using MakerTest's helpers: openMyApps
 * waits for the five seeded rows, app finds a row by its title, and confirm taps the pop-up's
 * confirm button. Each test taps a row's frames (download, copy, delete, modify, update, register)
 * and then checks toasts, the row status or the row count, polling with waitFor wherever a server
 * reply must come back first. Session fields are read before an action, or swapped, to show which
 * values a screen restores and what a refused request leaves untouched.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderAppDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My apps, from the My App button on the main screen (the admin owns the seeded apps). */
public class MyAppTest extends MakerTest {

	/**
	 * Cafe Bloom is in service and Old Shop is not. Granting the storage permission up front lets
	 * the download go straight to its confirm pop-up without a permission request, and it ends in
	 * an install intent with the APK MIME type.
	 */
	@Test
	public void listsOwnAppsAndDownloadsOnlyThoseInService() {
		MyAppActivity my = openMyApps(5);
		ViewHolderAppDetail cafe = app(my, "Cafe Bloom");
		assertEquals("In service", cafe.tvStatus.getText().toString());
		assertEquals("Coffee, cakes and stamps", cafe.tvDescription.getText().toString());
		assertEquals("2024. 1. 10 ~ 2099. 6. 30", cafe.tvDate.getText().toString());
		assertEquals(View.VISIBLE, app(my, "Photo Diary").linearNotice.getVisibility());
		assertEquals("The store banner is missing.", app(my, "Photo Diary").tvNotice.getText().toString());

		app(my, "Old Shop").linearLayout.performClick();
		assertEquals("Only apps that are in service can be downloaded.", latestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app(my, "Cafe Bloom").linearLayout.performClick();
		confirm();
		Intent install = installer(20000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/**
	 * The same download without the permission granted first: answerPermission grants the request,
	 * then the confirm pop-up appears and the install intent follows as before.
	 */
	@Test
	public void withoutTheStoragePermissionADownloadAsksAndGoesOnOnceGranted() {
		MyAppActivity my = openMyApps(5);
		app(my, "Cafe Bloom").linearLayout.performClick();
		answerPermission(my, true);
		confirm();
		assertEquals("application/vnd.android.package-archive", installer(20000).getType());
	}

	/**
	 * Tapping copy on Photo Diary opens no pop-up, so that copy is refused outright. City Runners
	 * is copied, the list grows from 5 to 6 and the copy lands in row 0 as Requested; deleting
	 * that copy brings the count back to 5.
	 */
	@Test
	public void copyThenDeleteTheCopy() {
		MyAppActivity my = openMyApps(5);
		app(my, "Photo Diary").frameCopy.performClick();
		assertNull(dialogMessage());
		app(my, "City Runners").frameCopy.performClick();
		confirm();
		waitFor("the copy", () -> count(my) == 6);
		assertToast(R.string.my_app_copy_complete_msg);
		ViewHolderAppDetail copy = (ViewHolderAppDetail) row(my.findViewById(R.id.lv_list), 0);
		assertEquals("City Runners", copy.tvTitle.getText().toString());
		assertEquals("Requested", copy.tvStatus.getText().toString());

		copy.frameDelete.performClick();
		confirm();
		waitFor("the delete", () -> count(my) == 5);
		assertEquals("City Runners has been deleted.", latestToast());
	}

	/**
	 * The user id is swapped after the copy pop-up opens but before confirm, so the copy request
	 * itself is refused. The fixed three-second settle gives the reply time to arrive; the count
	 * then stays 5 and the session's package name is unchanged.
	 */
	@Test
	public void aRefusedCopyLeavesTheSessionAsItWas() {
		MyAppActivity my = openMyApps(5);
		String pkgNm = Session.getInstance().appInfo.pkgNm;
		app(my, "City Runners").frameCopy.performClick();
		Session.getInstance().userId = "nobody@example.com";	// the server knows no such user
		confirm();
		settle(3000);
		assertEquals(5, count(my));
		assertEquals(pkgNm, Session.getInstance().appInfo.pkgNm);
	}

	@Test
	public void modifySavesTheEditAndEnablesUpdate() {
		MyAppActivity my = openMyApps(5);
		String description = Session.getInstance().appInfo.description1;
		assertEquals(View.VISIBLE, app(my, "Cafe Bloom").frameUpdateDisable.getVisibility());
		app(my, "Cafe Bloom").frameModify.performClick();
		AppMakeActivity make = next(AppMakeActivity.class);
		settle(200);
		assertFalse(make.findViewById(R.id.et_app_name).isEnabled());
		// With i from 0 to 4 and row i % 2, slots 0, 2 and 4 get picker row 0 and slots 1 and 3
		// get row 1, so every slot of the edited app is set.
		for (int i = 0; i < 5; i++)
			pick(make, i, i % 2);
		click(make, R.id.btn_next_step);
		waitFor("step 5", () -> make.mStep5Frag != null && make.mStep5Frag.isVisible());
		// Editing an existing app skips the icon step: Next goes straight to step 5, the step-4
		// fragment is never created, and the button shows the edit-complete label.
		assertNull(make.mStep4Frag);
		assertEquals(string(R.string.app_make_edit_complete), ((TextView) make.findViewById(R.id.btn_next_step)).getText().toString());
		click(make, R.id.btn_close);
		confirm();
		returnTo(my, make);
		// the session is back to what it held before the editor, descriptions too
		assertEquals(description, Session.getInstance().appInfo.description1);
		waitFor("the update button", () -> app(my, "Cafe Bloom").frameUpdateDisable.getVisibility() == View.GONE);

		// Update sends the request; the reload after its toast shows the disabled update frame
		// again.
		app(my, "Cafe Bloom").frameUpdate.performClick();
		waitFor("the update request", () -> string(R.string.my_app_update_complete_msg).equals(latestToast()));
		waitFor("the reload", () -> app(my, "Cafe Bloom").frameUpdateDisable.getVisibility() == View.VISIBLE);
	}

	@Test
	public void registerARejectedAppAgain() {
		MyAppActivity my = openMyApps(5);
		app(my, "Photo Diary").frameReg.performClick();
		waitFor("the new request", () -> "Requested".equals(app(my, "Photo Diary").tvStatus.getText().toString()));
		assertToast(R.string.my_app_re_reg_complete_msg);
	}

	/**
	 * With the server stopped, the re-register request gets no answer, yet its progress dialog
	 * must still close, so waitFor polls until the dialog no longer shows.
	 */
	@Test
	public void aRequestThatGetsNoAnswerClosesItsProgressDialog() throws Exception {
		MyAppActivity my = openMyApps(5);
		server.stop();
		app(my, "Photo Diary").frameReg.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor("the progress dialog to close", () -> !progress.isShowing());
	}
}
