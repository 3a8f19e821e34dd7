/*
 * Hosts the home screen: a DrawerLayout whose content frame holds MainFrag and whose left drawer
 * holds SideMenuFrag. onCreate builds the views and fragments, then starts the interstitial ad,
 * which needs the progress view found during initialization. Back presses first close an open left
 * drawer; otherwise a second press within three seconds is needed to exit. Permission results are
 * handed down to MainFrag's child fragments.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.admob.AdMob;
import com.quaroria.ohmanapp.eng.sidemenu.SideMenuFrag;
import com.quaroria.ohmanapp.eng.utils.DownloadInstallManager;
import com.quaroria.ohmanapp.eng.utils.SchemeChecker;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.gcm.GcmUtils;

public class MainActivity extends BaseFragmentActivity {
    final int REQUEST_SAVETO_EXTERNAL_STORAGE = 1;

    public MainFrag mMainFrag;
    public SideMenuFrag mSideMenuFrag;

    public DrawerLayout mDrawerLayout;
    private FrameLayout mLeftDrawer;

    private AdMob mAdMob = new AdMob();

    public DownloadInstallManager downloadInstallManager;

    private boolean mIsBackPressed;
    private RelativeLayout mRlProgress;//ad progress
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MainApplication.getGlobalApplicationContext().setShowLockScreen(true);

        setGCM();

        // initialize must run before loadInterstitialAd because it assigns mRlProgress; reversing
        // the two calls would hand the ad a null progress view.
        initialize();

        mAdMob.loadInterstitialAd(MainActivity.this,mRlProgress ,new AdMob.InterstitialAdListener() {
            @Override
            public void finish() {
            }
        });

        new SchemeChecker(this);

        // An empty builder produces a VM policy with no detections enabled, and setting it
        // replaces whatever VM policy was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void setGCM(){
        GcmUtils gcmUtils = new GcmUtils();
        gcmUtils.getInstanceIdToken(this);
    }

    private void initialize(){
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mLeftDrawer = (FrameLayout)findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Resets the side menu scroll only when the left drawer is the one open and the
                // right one is not.
                if(!isOpenRightDrawer() && isOpenLeftDrawer()){
                    mSideMenuFrag.setScrollPositionInit();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The LOCK_SCREEN extra defaults to false and reaches MainFrag as the "lock" entry of its
        // params.
        boolean isLockScreen = getIntent().getBooleanExtra("LOCK_SCREEN", false);
        ContentValues params = new ContentValues();
        params.put("lock", isLockScreen);

        mRlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
        mMainFrag = MainFrag.newInstance(params);
        setFragment(R.id.content_frame, mMainFrag, false);

        mSideMenuFrag = SideMenuFrag.newInstance();
        setFragment(R.id.left_drawer, mSideMenuFrag, false);
    }

    public boolean isOpenLeftDrawer(){
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public boolean isOpenRightDrawer(){
        return mDrawerLayout.isDrawerOpen(Gravity.END);
    }

    public void openLeftDrawer(){
        mDrawerLayout.openDrawer(mLeftDrawer);
    }

    private void closeLeftDrawer(){
        mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    /**
     * Returns true only if the left drawer was open and a close was started; onBackPressed uses
     * this to decide whether the press has been consumed.
     */
    public boolean closeDrawer(){
        boolean closeDrawer = false;
        if(mDrawerLayout.isDrawerOpen(mLeftDrawer)){
            closeLeftDrawer();
            closeDrawer = true;
        }
        return closeDrawer;
    }

    /**
     * Defers the close by 500 ms on a main-thread Handler; if the drawer is already shut by then,
     * closeDrawer does nothing.
     */
    public void closeDrawerDelay(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDrawer();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        if(!closeDrawer()){
            // Double-press exit: a first press at 0 s shows the toast and arms the flag, and a
            // press at 2 s exits. A press at 4 s finds the flag cleared after 3000 ms and shows
            // the toast again.
            if(!mIsBackPressed){
                mIsBackPressed = true;
                Utils.getInstance().ShowToast(MainActivity.this, getString(R.string.exit_msg));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsBackPressed = false;
                    }
                }, 3000);
            }else{
                super.onBackPressed();
                // Runs after super.onBackPressed, so the activity finish is requested before the
                // application exit call.
                MainApplication.Exit();
            }
        }
    }

    /** The app lists ask for the storage permission through this activity; their tabs get the answer. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each child fragment receives every result whatever its requestCode, so each one must
        // filter for its own request.
        for (Fragment f : mMainFrag.getChildFragmentManager().getFragments())
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
