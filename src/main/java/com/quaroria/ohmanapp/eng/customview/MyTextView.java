/*
 * TextView whose text color is reset from the session's menu color string each time a typeface is
 * applied, falling back to #252525 when that string is null or empty.
 */
package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.utils.Session;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        setColor();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
     * session value must be a color string such as "#RRGGBB".
     */
    public void setColor() {
        int textColorInt;

        String textColorString = Session.getInstance().appMenuInfo.menuColorStr;
        if(textColorString == null || textColorString.isEmpty()) {
            textColorString = "#252525";
        }
        textColorInt = Color.parseColor(textColorString);
        setTextColor(textColorInt);
    }
}
