package com.quaroria.ohmanapp.eng.sidemenu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;
import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.LoginActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and picking, shooting and cropping its photo. */
public class ProfileTest extends AppTest {

	/**
	 * Runs after every test, because both the account kept by googleProfile(true) and Gallery's
	 * column are app-wide or static and would otherwise reach the next test.
	 */
	@After
	public void forgetTheGoogleAccount() {
		// Empties the store that googleProfile(true) filled through zzp.zzd(login).zzc, so no kept
		// account survives.
		zzp.zzd(RuntimeEnvironment.getApplication()).clear();
		// Restores the default column, which anAlbumThatNamesNoFilePathStillGivesThePhoto switches
		// to DISPLAY_NAME.
		Gallery.column = MediaStore.Images.Media.DATA;
	}

	@Test
	public void loadsTheUserAndUploadsAPhotoFromTheAlbum() throws Exception {
		ProfileActivity profile = openProfile();
		assertEquals("Admin", ((TextView) profile.findViewById(R.id.tv_nick)).getText().toString());

		// The provider has to exist before the pick, so the app's query on the returned media URI
		// reaches it.
		galleryWithAPicture();
		pick(profile, "Album");
		// answer skips other started-for-result intents until the ACTION_PICK one, then returns
		// this URI as a gallery would.
		answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(profile);

		Bitmap uploaded = uploaded(profile);
		// The 800x600 gallery picture must come back from the upload as a 360x360 square.
		assertEquals(360, uploaded.getWidth());
		assertEquals(360, uploaded.getHeight());
	}

	@Test
	public void anAlbumPickReachesTheProfileRecreatedMeanwhile() throws Exception {
		ProfileActivity profile = openProfile();
		galleryWithAPicture();
		pick(profile, "Album");
		// request is used instead of answer, because the result goes to a different instance than
		// the one that asked.
		ShadowActivity.IntentForResult asked = request(profile, Intent.ACTION_PICK);
		// A fresh activity is built from the same intent, as after the system recreated the
		// screen; the first instance never gets the result.
		ProfileActivity recreated = Robolectric.buildActivity(ProfileActivity.class, profile.getIntent()).setup().get();
		// The request code taken from the first instance must still be understood by the recreated
		// one.
		recreated.onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(recreated);
		assertEquals(360, uploaded(recreated).getWidth());
	}

	@Test
	public void anAlbumThatNamesNoFilePathStillGivesThePhoto() throws Exception {
		ProfileActivity profile = openProfile();
		galleryWithAPicture();
		// The cursor now has only a DISPLAY_NAME column and no DATA path column, yet the upload
		// must still yield the 360-pixel photo.
		Gallery.column = OpenableColumns.DISPLAY_NAME;
		pick(profile, "Album");
		answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(profile);
		assertEquals(360, uploaded(profile).getWidth());
	}

	@Test
	public void cameraShotIsTurnedUprightBeforeTheCrop() throws Exception {
		ProfileActivity profile = openProfile();
		pick(profile, "Camera");
		// The capture intent carries the EXTRA_OUTPUT URI that the camera is expected to write
		// into.
		ShadowActivity.IntentForResult shot = request(profile, MediaStore.ACTION_IMAGE_CAPTURE);
		// The shot is first built in the cache, because ExifInterface edits its tags on a file
		// path.
		File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		writeJpeg(taken, 800, 600);
		ExifInterface exif = new ExifInterface(taken.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The tagged bytes go through the app's own content resolver into the URI it gave the
		// camera.
		try (OutputStream out = profile.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(Files.readAllBytes(taken.toPath()));
		}
		// The data intent is null, so the app can only find the photo through its EXTRA_OUTPUT
		// URI.
		shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// the shot lies on its side (EXIF 90): the crop gets an upright copy
		File upright = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ohmanapp/picture_temp.jpg");
		// inJustDecodeBounds fills in only the size, without decoding the pixels.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(upright.getPath(), size);
		// The 90-degree turn swaps 800x600 into 600 wide and 800 high.
		assertEquals(600, size.outWidth);
		assertEquals(800, size.outHeight);
		// The crop screen must be started on the upright copy, not on the original shot.
		assertEquals(upright.getName(), crop(profile).getIntent().getData().getLastPathSegment());

		Bitmap uploaded = uploaded(profile);
		assertEquals(360, uploaded.getWidth());
	}

	@Test
	public void thePhotoAsksForTheStorageFirst() {
		ProfileActivity profile = openProfile();
		// Without pick's up-front grants, a tap on the photo only asks for read access first.
		click(profile, R.id.iv_profile);
		ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		// A denial must not open the list dialog.
		profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(dialogView(R.id.lv_list));
		profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// After the grant the list offers three entries, among them the Album and Camera that pick
		// looks for.
		assertEquals(3, ((ListView) dialogView(R.id.lv_list)).getCount());
	}

	@Test
	public void aGoogleAccountIsLoadedWithItsToken() throws Exception {
		ProfileActivity profile = googleProfile(true);
		// The user's data loads asynchronously with the token, so the test waits for the id field.
		waitFor("the user's data", () -> "admin@example.com".equals(((TextView) profile.findViewById(R.id.tv_id)).getText().toString()));
	}

	@Test
	public void withoutAGoogleAccountTheProfileSendsToTheLogin() throws Exception {
		ProfileActivity profile = googleProfile(false);
		// Without a kept account the profile closes itself and starts the login screen.
		assertTrue(profile.isFinishing());
		next(LoginActivity.class);
	}

	@Test
	public void publicSwitchAndPhoneAreSavedOnConfirm() {
		ProfileActivity profile = openProfile();
		// Toggling the public row sets the icon's tag to N at once, before anything is saved.
		click(profile, R.id.linear_public);
		assertEquals("N", profile.findViewById(R.id.iv_public).getTag());
		click(profile, R.id.tv_hp);
		// Five digits are refused with a toast; the next type finds the input dialog again by its
		// field.
		type(R.id.et_input, "12345");
		assertToast(R.string.profile_hp_invalid_msg);
		type(R.id.et_input, "010 1234 5678");
		// Spaced digits are shown dashed: 010 1234 5678 becomes 010-1234-5678.
		assertEquals("010-1234-5678", ((TextView) profile.findViewById(R.id.tv_hp)).getText().toString());
		click(profile, R.id.btn_save);
		// Saving asks for confirmation first; the screen finishes only after the server accepted.
		assertEquals(string(R.string.profile_save_confirm_msg), dialogMessage());
		dialogView(R.id.btn_confirm).performClick();
		waitFor("the profile to be saved", profile::isFinishing);
		assertToast(R.string.profile_save_msg);

		// the next start reads both back from the server
		ProfileActivity again = openProfile();
		// A new profile instance must show what the server stored, not what the old one displayed.
		assertEquals("N", again.findViewById(R.id.iv_public).getTag());
		assertEquals("010-1234-5678", ((TextView) again.findViewById(R.id.tv_hp)).getText().toString());
	}

	@Test
	public void changesThePassword() {
		ProfileActivity profile = openProfile();
		click(profile, R.id.tv_pwd);
		// The current password is checked before the new-password dialog appears, hence the wait
		// for et_input2.
		type(R.id.et_input1, "Admin1234");
		waitFor("the new password dialog", () -> dialogView(R.id.et_input2) != null);
		type(R.id.et_input1, "Newpass123", R.id.et_input2, "Newpass123");
		waitFor("the change", () -> string(R.string.setting_pwd_mod_complete_msg).equals(latestToast()));
		// Both the session and the preferences must hold the new password, or the relaunch below
		// could not log in.
		assertEquals("Newpass123", Session.getInstance().userPw);
		assertEquals("Newpass123", PrefUtils.getInstance().get(PrefUtils.PREF_USER_PW, ""));

		// launch restarts the app, which logs in with the stored credentials.
		launch();
		next(MainActivity.class);
		assertTrue(Session.getInstance().IsLogin());
	}

	@Test
	public void aWrongCurrentPasswordOrAWeakNewOneIsRefused() {
		ProfileActivity profile = openProfile();
		click(profile, R.id.tv_pwd);
		type(R.id.et_input1, "Admin12345");
		assertToast(R.string.setting_pwd_wrong_msg);
		assertNull(dialogView(R.id.et_input2));
		type(R.id.et_input1, "Admin1234");
		waitFor("the new password dialog", () -> dialogView(R.id.et_input2) != null);
		// Each pair matches the toast at the same index: too short, letters only, same as the
		// current password, confirmation differing.
		String[][] refused = {{"Short12", "Short12"}, {"lettersonly", "lettersonly"}, {"Admin1234", "Admin1234"}, {"Newpass123", "Newpass124"}};
		int[] messages = {R.string.sign_up_pw_length_err_msg, R.string.sign_up_pw_invalid_msg, R.string.sign_up_pw_same_as_current_msg, R.string.sign_up_pw_not_equals_msg};
		for (int i = 0; i < refused.length; i++) {
			type(R.id.et_input1, refused[i][0], R.id.et_input2, refused[i][1]);
			assertToast(messages[i]);
		}
		// settle lets any late server reply land before checking that the password stayed
		// unchanged.
		settle(500);
		assertEquals("Admin1234", Session.getInstance().userPw);
	}

	/** Waits until the photo went up (9996), was saved to the profile (1130) and is shown from the server. */
	private static Bitmap uploaded(ProfileActivity profile) {
		ImageView photo = (ImageView) profile.findViewById(R.id.iv_profile), bg = (ImageView) profile.findViewById(R.id.iv_profile_bg);
		// The old drawable is kept so the wait below tells a new one apart by identity.
		Drawable before = photo.getDrawable();
		// The session's image name takes this email-based prefix only once the save has succeeded.
		waitFor("the new photo", () -> Session.getInstance().image.startsWith("ohmanapp_eng_admin_example_com_"));
		assertToast(R.string.profile_save_msg);
		waitFor("the photo and its blurred background from the server", () -> photo.getDrawable() != before && bg.getDrawable() != null);
		// The file is read from Pictures/Ohmanapp under the session's image name, where the app
		// stored the downloaded photo.
		return BitmapFactory.decodeFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ohmanapp/" + Session.getInstance().image).getPath());
	}

	private ProfileActivity openProfile() {
		// Logs in as the seeded admin and opens the profile from the main screen's my-info row.
		MainActivity main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		click(main, R.id.tv_my_info);
		ProfileActivity profile = next(ProfileActivity.class);
		// The id field fills in asynchronously; callers get a profile whose data has arrived.
		waitFor("the user's data", () -> "admin@example.com".equals(((TextView) profile.findViewById(R.id.tv_id)).getText().toString()));
		return profile;
	}

	/** Signs in with Google on the login screen, answering as Google Play services do, then opens the profile. */
	private ProfileActivity googleProfile(boolean kept) throws Exception {
		launch();
		click(next(MainActivity.class), R.id.tv_login);
		LoginActivity login = next(LoginActivity.class);
		((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
		// The token has three dot-separated parts with a URL-safe Base64 JSON middle carrying the
		// email, the shape of a JWT.
		String token = "h." + Base64.getUrlEncoder().encodeToString("{\"email\":\"admin@example.com\"}".getBytes()) + ".s";
		GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"" + token + "\",\"email\":\"admin@example.com\","
				+ "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[\"email\"]}");
		if (kept)	// Google's sign-in screen keeps the account as the last signed in
			zzp.zzd(login).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
		// Answers the sign-in activity the login screen started for a result, with the account and
		// a success status.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
		MainActivity main = next(MainActivity.class);
		// A Google login keeps an empty password in the session.
		assertEquals("", Session.getInstance().userPw);
		click(main, R.id.tv_my_info);
		return next(ProfileActivity.class);
	}

	/** Taps the photo and chooses an entry of the list dialog, with the permissions the system granted. */
	private static void pick(ProfileActivity profile, String label) {
		// on a device the public folders lie in the external storage, as FileProvider's external-path expects
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// Permissions are granted before the tap, so no permission request comes before the list
		// dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		click(profile, R.id.iv_profile);
		ListView list = (ListView) dialogView(R.id.lv_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(label)) {
				// performItemClick needs a row view, so one is built from the adapter at the
				// matching index.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/** Types into the pop-up's fields (id, text, ...) and confirms it. */
	private static void type(Object... fieldsAndTexts) {
		// The dialog is found by the first field's id, so the first pair must name a field of the
		// wanted dialog.
		Dialog d = dialog((Integer) fieldsAndTexts[0]);
		// Arguments alternate id and text; an odd count fails with an index error on the missing
		// text.
		for (int i = 0; i < fieldsAndTexts.length; i += 2)
			((EditText) d.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		d.findViewById(R.id.btn_confirm).performClick();
		// settle(300) lets the work the confirm button started run before the caller asserts.
		settle(300);
	}

	/** Answers the app's request for a result with the given action, as the camera or the gallery would. */
	private static void answer(Activity a, String action, Intent result) {
		shadowOf(a).receiveResult(request(a, action).intent, Activity.RESULT_OK, result);
	}

	private static ShadowActivity.IntentForResult request(Activity a, String action) {
		ShadowActivity.IntentForResult request;
		// Earlier requests for other actions are passed over; running out fails with the wanted
		// action in the message.
		do {
			request = shadowOf(a).getNextStartedActivityForResult();
			assertNotNull("a request for " + action, request);
		} while (!action.equals(request.intent.getAction()));
		return request;
	}

	/** Brings up the crop screen the app started and hands its result back. */
	private CropImage crop(Activity a) {
		// The crop screen must already have finished on its own before its result is relayed.
		CropImage crop = next(CropImage.class);
		assertTrue(crop.isFinishing());
		// Passing the crop's own intent lets the shadow match it to the pending request code.
		shadowOf(a).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return crop;
	}

	/** The system's gallery, holding one 800x600 picture. */
	private static void galleryWithAPicture() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		writeJpeg(picked, 800, 600);
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Set after registration but before any pick, so the first query already sees the file.
		Gallery.file = picked;
	}

	private static void writeJpeg(File f, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** The system's media store, as far as a gallery's answer needs it: one picked image. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets both
		 * fields from outside.
		 */
		static File file;
		static String column = MediaStore.Images.Media.DATA;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row in one column: whatever the column is named, its value is the file's path.
			MatrixCursor c = new MatrixCursor(new String[] {column});
			c.addRow(new Object[] {file.getPath()});
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Serves the picture's bytes read-only to anyone opening the URI as a stream.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: nothing is inserted, deleted or updated.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
