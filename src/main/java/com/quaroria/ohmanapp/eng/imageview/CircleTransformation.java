package com.quaroria.ohmanapp.eng.imageview;

import android.graphics.Bitmap;

import com.quaroria.ohmanapp.eng.utils.Utils;
import com.squareup.picasso.Transformation;

/**
 * Picasso 용 원형 변환. The centered square of the source is clipped to a circle by
 * Utils.GetCircleBitmap.
 */
public class CircleTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);

		Bitmap output = Utils.getInstance().GetCircleBitmap(square);

		// Picasso requires the source to be recycled when another bitmap is returned.
		if (square != source)
			square.recycle();
		source.recycle();

		return output;
	}

	@Override
	public String key() {
		return "circle";
	}
}
