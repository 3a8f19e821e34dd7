// Stand-in for the crop library's crop screen (com.android.camera.CropImage). It shows nothing: it
// cuts the centred largest rectangle of the asked aspect from the source image, scales it to the
// asked output size, writes it as JPEG to the save Uri and finishes with RESULT_OK (the save Uri
// as data and as MediaStore.EXTRA_OUTPUT), or RESULT_CANCELED when any step fails.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Uri saveUri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap source;
			try (InputStream in = getContentResolver().openInputStream(request.getData())) {
				source = BitmapFactory.decodeStream(in);
			}
			if (source == null) {
				throw new IOException("source image could not be decoded");
			}
			Bitmap cropped = crop(source,
					request.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_X, 1),
					request.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_Y, 1),
					request.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, source.getWidth()),
					request.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, source.getHeight()));
			try (OutputStream out = getContentResolver().openOutputStream(saveUri)) {
				if (!cropped.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					throw new IOException("cropped image could not be written");
				}
			}
			Intent result = new Intent();
			result.setData(saveUri);
			result.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * The widest centred aspectX:aspectY rectangle that fits the source, scaled to outputX x outputY.
	 */
	private static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY) {
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
		return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
	}
}
