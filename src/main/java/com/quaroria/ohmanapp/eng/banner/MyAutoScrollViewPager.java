package com.quaroria.ohmanapp.eng.banner;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.quaroria.ohmanapp.eng.main.BannerFrag;

import java.util.ArrayList;

/**
 * 메인 화면 이벤트 배너 ViewPager. Each event row becomes a BannerFrag page (images from the
 * "event" folder). While auto-scroll runs it moves to the next page every interval and wraps from
 * the last page to the first.
 */
public class MyAutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 5000;
    private static final String IMAGE_PATH = "event";

    private int mInterval = DEFAULT_INTERVAL;
    private boolean mIsAutoScrolled = false;
    private PagerAdapter mBannerAdapter;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public MyAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the banner pages from the event rows. setViewPager puts them on the pager.
     */
    public void setAdapter(FragmentManager fragmentManager, ArrayList<ContentValues> events) {
        mBannerAdapter = new BannerPagerAdapter(fragmentManager, events);
    }

    public void setViewPager() {
        setAdapter(mBannerAdapter);
    }

    public boolean isAutoScrolled() {
        return mIsAutoScrolled;
    }

    public void startAutoScroll() {
        mIsAutoScrolled = true;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, mInterval);
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        startAutoScroll();
    }

    public void stopAutoScroll() {
        mIsAutoScrolled = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed banner must not keep posting page changes.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private static class BannerPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<ContentValues> mEvents;

        BannerPagerAdapter(FragmentManager fragmentManager, ArrayList<ContentValues> events) {
            super(fragmentManager);
            mEvents = events;
        }

        @Override
        public Fragment getItem(int position) {
            return BannerFrag.newInstance(mEvents.get(position), IMAGE_PATH);
        }

        @Override
        public int getCount() {
            return mEvents == null ? 0 : mEvents.size();
        }
    }
}
