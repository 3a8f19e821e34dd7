/*
 * Glide calls transform, which ignores the pool and the requested size and returns a new ARGB_8888
 * bitmap as large as the source. The constructors only set colour, border width and corner radius.
 * The one-argument form leaves the radius at 0, which gives a plain rectangular copy with no
 * border.
 */
package com.quaroria.ohmanapp.eng.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quaroria.ohmanapp.eng.utils.Utils;

/**
 * Clips a bitmap to a rounded rectangle and, when the radius and the border width are positive,
 * draws a stroked border inside it.
 */
public class RoundTransform extends BitmapTransformation {

    private float       roundPixel  = 0;
    private int borderColor = -1;
    private float       borderWidth = 0;

    public RoundTransform(Context context) {
        super(context);
    }

    /**
     * The radius is a third of borderPx by integer division, so 10 gives 3, and values below 3
     * give radius 0 and no border at all. The border colour is the same constant used for the
     * mask.
     */
    public RoundTransform(Context context, int borderPx) {
        super(context);

        borderColor = 0xFF424242;
        this.borderWidth = Utils.getInstance().GetDpFromPx(context, borderPx);
        this.roundPixel = borderPx / 3;
    }
    public RoundTransform(Context context,
            int borderColor, int borderPx) {
        super(context);

        this.borderColor = borderColor;
        this.borderWidth = Utils.getInstance().GetDpFromPx(context, borderPx);
        this.roundPixel = borderPx / 3;
    }

    /**
     * Width and radius are truncated to int before conversion, so 2.7 is converted as 2.
     */
    public RoundTransform(Context context, int borderColor,
                          float borderWidth, float roundPixel) {
        super(context);

        this.borderColor = borderColor;
        this.borderWidth = Utils.getInstance().GetDpFromPx(context, (int) borderWidth);
        this.roundPixel = Utils.getInstance().GetDpFromPx(context, (int)roundPixel);
    }

    @Override
    public String getId() {
        // Cache keys carry the colour, width and radius, so differently drawn instances keep apart.
        return getClass().getName() + borderColor + "_" + borderWidth + "_" + roundPixel;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(toTransform);
    }

    private Bitmap roundCrop(Bitmap source) {
        if (source == null) return null;

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The mask only has to be opaque. SRC_IN then keeps source pixels only where the rounded
        // rectangle was drawn, leaving the corners transparent.
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        if(roundPixel > 0 && borderWidth > 0) {
            // The border rectangle is inset by the radius over the width, rounded up, so radius 3
            // and width 2 give an inset of 2 pixels. The stroke is centred on that inset edge.
            int border = (int) Math.ceil(roundPixel / borderWidth);

            paint = new Paint();
            rect = new Rect(rect.left+border, rect.top+border, rect.right-border, rect.bottom-border);
            rectF = new RectF(rect);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);
        }

        return output;
    }

}
