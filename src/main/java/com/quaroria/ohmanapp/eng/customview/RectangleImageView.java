/*
 * ImageView that always measures as a square whose side is the smaller of the two offered sizes,
 * ignoring measure modes and the drawable.
 */
package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // For example, an offer of 300 by 200 gives a 200 by 200 view.
        int setDimen = Math.min(w, h);
        setMeasuredDimension(setDimen, setDimen);
    }
}
