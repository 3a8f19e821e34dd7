// Stand-in for the crop library's intent builder (com.android.camera.CropImageIntentBuilder): it
// builds the intent that opens the crop screen com.android.camera.CropImage.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {

	static final String EXTRA_ASPECT_X = "aspectX";
	static final String EXTRA_ASPECT_Y = "aspectY";
	static final String EXTRA_OUTPUT_X = "outputX";
	static final String EXTRA_OUTPUT_Y = "outputY";
	static final String EXTRA_CIRCLE_CROP = "circleCrop";
	static final String EXTRA_OUTLINE_CIRCLE_COLOR = "outlineCircleColor";

	private final int aspectX;
	private final int aspectY;
	private final int outputX;
	private final int outputY;
	private final Uri saveUri;
	private final boolean circleCrop;
	private int outlineCircleColor;
	private Uri sourceImage;

	/**
	 * circleCrop asks for a round crop outline; the saved image is the rectangle either way.
	 */
	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri, boolean circleCrop) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
		this.circleCrop = circleCrop;
	}

	public CropImageIntentBuilder setOutlineCircleColor(int color) {
		this.outlineCircleColor = color;
		return this;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		this.sourceImage = sourceImage;
		return this;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CropImage.class);
		intent.setData(sourceImage);
		intent.putExtra(EXTRA_ASPECT_X, aspectX);
		intent.putExtra(EXTRA_ASPECT_Y, aspectY);
		intent.putExtra(EXTRA_OUTPUT_X, outputX);
		intent.putExtra(EXTRA_OUTPUT_Y, outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		// The circle-crop and outline-colour extras are written, but this stub's CropImage reads
		// neither, so no round outline is drawn and the saved image is unaffected, unlike the
		// library's crop screen, which uses them.
		intent.putExtra(EXTRA_CIRCLE_CROP, circleCrop);
		intent.putExtra(EXTRA_OUTLINE_CIRCLE_COLOR, outlineCircleColor);
		return intent;
	}
}
