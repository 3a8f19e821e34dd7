package com.quaroria.ohmanapp.eng.imageview;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quaroria.ohmanapp.eng.utils.Utils;

/**
 * Glide 용 원형 변환. The centered square of the source is clipped to a circle with a border
 * (Utils.GetCircleBorderBitmap); the border px are converted like RoundTransform's.
 */
public class CircleTransform extends BitmapTransformation {

	private static final int BORDER_COLOR = 0xFF424242;

	private int borderWidth;

	public CircleTransform(Context context, int borderPx) {
		super(context);

		this.borderWidth = Utils.getInstance().GetDpFromPx(context, borderPx);
	}

	@Override
	public String getId() {
		return getClass().getName() + borderWidth;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);

		Bitmap output = Utils.getInstance().GetCircleBorderBitmap(square, BORDER_COLOR, borderWidth);

		// Glide owns toTransform; only the intermediate square is ours to recycle.
		if (square != toTransform)
			square.recycle();

		return output;
	}
}
