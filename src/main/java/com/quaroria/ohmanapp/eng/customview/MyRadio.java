package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quaroria.ohmanapp.eng.utils.Session;

/**
 * Radio button tinted with the session menu color. It is not placed in a RadioGroup: a click
 * leaves its state alone, and callers check and uncheck it themselves with setChecked.
 */
public class MyRadio extends RadioButton {

    public MyRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColor();
    }

    @Override
    public void toggle() {
        // The click listener decides which radio is checked.
    }

    private void setColor() {
        int menuColor = Session.getInstance().appMenuInfo.menuColorInt;
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(menuColor));
    }
}
