/*
 * Plain View whose background is replaced by a solid color from the session's menu color string,
 * defaulting to #252525, each time a background drawable is set.
 */
package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quaroria.ohmanapp.eng.utils.Session;

public class MyView extends View {

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable background) {
        // The given drawable is applied first and is then overwritten by the color from setColor.
        super.setBackground(background);
        setColor();
    }

    public void setColor() {
        int textColorInt;

        String textColorString = Session.getInstance().appMenuInfo.menuColorStr;
        if(textColorString == null || textColorString.isEmpty()) {
            textColorString = "#252525";
        }
        textColorInt = Color.parseColor(textColorString);
        setBackgroundColor(textColorInt);
    }
}
