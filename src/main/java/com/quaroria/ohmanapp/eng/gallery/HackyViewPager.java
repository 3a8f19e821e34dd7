package com.quaroria.ohmanapp.eng.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quaroria.ohmanapp.eng.utils.log.Dlog;

/**
 * ViewPager for the PhotoView pages. A pinch zoom on a page can make ViewPager's touch handling
 * throw IllegalArgumentException (pointerIndex out of range); such an event is dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Dlog.e(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Dlog.e(e.getMessage());
            return false;
        }
    }
}
