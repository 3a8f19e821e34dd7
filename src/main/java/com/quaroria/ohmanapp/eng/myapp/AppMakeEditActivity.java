/*
 * Edits an existing app item. A main fragment sits in the content frame and a side-menu fragment
 * sits in a left drawer of a DrawerLayout. The item number comes from the "no" extra and is passed
 * to the main fragment through mParams under "NO". Back presses go to the content fragment on the
 * main fragment's current pager page.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;

import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.R;

public class AppMakeEditActivity extends BaseFragmentActivity {

    public DrawerLayout mDrawerLayout;
    public AppMakeEditSideMenuFrag mSideMenuFrag;
    private FrameLayout mLeftDrawer;
    public AppMakeEditMainFrag mMainFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_make_edit);

        initialize();
    }

    @SuppressWarnings("ConstantConditions")
    private void initialize(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLeftDrawer = (FrameLayout) findViewById(R.id.left_drawer);

        // The transparent scrim keeps the content behind an open drawer from being dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        // 번호 받기
        int intNo = getIntent().getExtras().getInt("no", -1);
        // The extra is -1 when absent. finish() does not return from initialize, so both fragments
        // are still created, with mParams lacking "NO".
        if(intNo != -1){
            mParams.put("NO", intNo);
        }else{
            mUtils.ShowToast(this, getString(R.string.invalid_access_msg));
            finish();
        }

        // 메인 초기화
        mMainFrag = AppMakeEditMainFrag.newInstance(mParams);
        setFragment(R.id.content_frame, mMainFrag, false);

        mSideMenuFrag = AppMakeEditSideMenuFrag.newInstance();
        setFragment(R.id.left_drawer, mSideMenuFrag, false);
    }

    public boolean isOpenLeftDrawer(){
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public boolean isOpenRightDrawer(){
        return mDrawerLayout.isDrawerOpen(GravityCompat.END);
    }

    public void openLeftDrawer(){
        mDrawerLayout.openDrawer(mLeftDrawer);
    }

    private void closeLeftDrawer(){
        mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    /**
     * Returns true only if the left drawer was open and a close was requested, so callers can tell
     * whether anything was closed.
     */
    public boolean closeDrawer(){
        boolean closed = false;
        if(mDrawerLayout.isDrawerOpen(mLeftDrawer)){
            closeLeftDrawer();

            closed = true;
        }
        return closed;
    }

    /**
     * Closes the drawer 500 ms later. new Handler() binds to the calling thread's Looper.
     */
    public void closeDrawerDelay(){
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDrawer();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity here; the current page's fragment decides through
        // confirmBack. The entry at the pager index must be an AppMakeEditContentFrag, or the cast
        // throws.
        int i = mMainFrag.mViewPager.getCurrentItem();
        AppMakeEditContentFrag frag = (AppMakeEditContentFrag) mMainFrag.mMenuFrags.get(i);
        frag.confirmBack();
    }
}
