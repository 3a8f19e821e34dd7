/*
 * Builds a tab made of a label and an underline, styled from the session's app menu info. The
 * constructors read the position and text attributes, then initialize inflates the layout, takes
 * the style from the session's full-color flag, applies the menu color and draws the current
 * state. In "type1" the label has no background and the underline marks selection; in "type2"
 * left- or right-hand tab drawables mark it and the underline is hidden.
 */
package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;

public class MyTabView extends LinearLayout {

    /**
     * Style key, either "type1" or "type2"; any other value makes setType do nothing and
     * setSelected change only the alpha.
     */
    private String mType;
    private String mText;
    /**
     * Side the tab sits on; any value other than "left" (case ignored) selects the right-hand
     * drawables.
     */
    private String mPos;

    private MyTextView mTvMenu;
    private MyView mViewUnderLine;

    /**
     * No attributes are read here, so mText stays null and initialize sets mPos to "left".
     */
    public MyTabView(Context context) {
        super(context);
        initialize();
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs);
        initialize();
    }

    public MyTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(attrs, defStyleAttr);
        initialize();
    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyTabView);
        setTypeArray(typedArray);
        typedArray.recycle();
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyTabView, defStyle, 0);
        setTypeArray(typedArray);
        typedArray.recycle();
    }

    public void setTypeArray(TypedArray typedArray) {
        // styleable indices: 0 = position, 1 = text, 2 = type
        mType = typedArray.getString(R.styleable.MyTabView_type);
        mText = typedArray.getString(R.styleable.MyTabView_text);
        mPos = typedArray.getString(R.styleable.MyTabView_position);
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, so the children can be found and styled before addView
        // attaches the layout at the end.
        View layout = inflater.inflate(R.layout.layout_my_tab_view, this, false);
        mTvMenu = (MyTextView) layout.findViewById(R.id.tv_menu);
        mViewUnderLine = (MyView) layout.findViewById(R.id.view_underline);

        // Any type read from the attributes is replaced by the session flag; only mText and mPos
        // keep their attribute values.
        if(Session.getInstance().appMenuInfo.isFullColor) {
            mType = "type1"; // fullcolor
        } else {
            mType = "type2";
        }
        if(mPos == null || mPos.isEmpty()) {
            mPos = "left";
        }

        // mText is null when no text attribute was given, which TextView shows as empty text.
        mTvMenu.setText(mText);

        setColor();
        setType();

        addView(layout);
    }

    /**
     * Maps 1 to "type1" and 2 to "type2"; any other number keeps the current type but still
     * redraws.
     */
    public void setType(int type) {
        if(type == 1) {
            mType = "type1"; // fullcolor
        } else if(type == 2) {
            mType = "type2";
        }

        setType();
    }

    public void setType() {
        if(mType.equalsIgnoreCase("type1")) {
            // fullcolor
            mTvMenu.setBackground(null);
            // The underline is only shown here; an unselected type1 tab keeps whatever visibility
            // the underline already had.
            if(isSelected()) {
                mViewUnderLine.setVisibility(View.VISIBLE);
            }
        } else if(mType.equalsIgnoreCase("type2")) {
            if(mPos.equalsIgnoreCase("left")) {
                mTvMenu.setBackgroundResource(isSelected() ? R.drawable.whitenavi_tab_left_sellected : R.drawable.whitenavi_tab_left_unsellected);
            } else {
                mTvMenu.setBackgroundResource(isSelected() ? R.drawable.whitenavi_tab_right_sellected : R.drawable.whitenavi_tab_right_unsellected);
            }
            mViewUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * text must not be null, since toString is called on it.
     */
    public void setText(CharSequence text) {
        mText = text.toString();
        mTvMenu.setText(mText);
    }

    private void setColor() {
        int menuColor = Session.getInstance().appMenuInfo.menuColorInt;
        mTvMenu.setTextColor(menuColor);
        mViewUnderLine.setBackgroundColor(menuColor);
    }

    /**
     * Re-reads the session flag and color, so an existing tab can be restyled after the session's
     * menu info changes.
     */
    public void updateLayout() {
        if(Session.getInstance().appMenuInfo.isFullColor) {
            mType = "type1"; // fullcolor
        } else {
            mType = "type2";
        }

        setColor();
        setType();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected) {
            mTvMenu.setAlpha(1F);
            if(mType.equalsIgnoreCase("type1")) {
                // fullcolor
                mViewUnderLine.setVisibility(View.VISIBLE);
            } else if(mType.equalsIgnoreCase("type2")) {
                if(mPos.equalsIgnoreCase("left")) {
                    mTvMenu.setBackgroundResource(R.drawable.whitenavi_tab_left_sellected);
                } else {
                    mTvMenu.setBackgroundResource(R.drawable.whitenavi_tab_right_sellected);
                }
            }
        } else {
            mTvMenu.setAlpha(0.5F);
            if(mType.equalsIgnoreCase("type1")) {
                // fullcolor
                mViewUnderLine.setVisibility(View.GONE);
            } else if(mType.equalsIgnoreCase("type2")) {
                if(mPos.equalsIgnoreCase("left")) {
                    mTvMenu.setBackgroundResource(R.drawable.whitenavi_tab_left_unsellected);
                } else {
                    mTvMenu.setBackgroundResource(R.drawable.whitenavi_tab_right_unsellected);
                }
            }
        }
    }
}
