/*
 * ImageView that keeps the offered width and derives its height from the drawable's aspect ratio,
 * falling back to normal ImageView measuring when no drawable is set.
 */
package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();

        if (mDrawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up; for example, width 1080 with a 400 by 300 drawable gives 1080 * 300 /
            // 400 = 810.
            int height = (int) Math.ceil((float) width * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
