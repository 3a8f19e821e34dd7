/*
 * Shows a dialog-styled two-page pager for a menu's intro options. Page 0 turns the event flag
 * off, and page 1 handles the event case. The page shown first follows the incoming EVENT_YN. The
 * adapter keeps references to both page fragments so confirm can ask the visible one to save. Page
 * 0 reports success as a boolean. Page 1 returns a code: 0 closes normally, and 1 makes the
 * activity look up the menu slot holding the event menu and return that slot's index and
 * parameters.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.R;

public class AppMakeEditOptionIntroActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private ImageView mIvPagePrev, mIvPageNext;
    private ImageView mIvPage1, mIvPage2;
    private ViewPager mViewPager;
    private Button mBtnConfirm;
    private PagerAdapter mViewPagerAdapter;

    /**
     * Filled by the adapter on creation or restore; onClick calls into whichever of these matches
     * the current page.
     */
    private AppMakeEditOptionIntroFrag1 mIntroFrag1;
    private AppMakeEditOptionIntroFrag2 mIntroFrag2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_make_option_intro);
        getWindow().setWindowAnimations(R.style.dialogAnimation);    // Set Animation
        initialize();
    }

    private void initialize() {
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mBtnClose = (ImageButton) findViewById(R.id.btn_cancel_top);
        mIvPagePrev = (ImageView) findViewById(R.id.iv_prev_page);
        mIvPageNext = (ImageView) findViewById(R.id.iv_next_page);
        mIvPage1 = (ImageView) findViewById(R.id.iv_page1);
        mIvPage2 = (ImageView) findViewById(R.id.iv_page2);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mTvTitle.setText(getString(R.string.app_make_option_intro));
        mBtnClose.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // This matches page 0, which has no back arrow and shows the forward arrow.
        mIvPagePrev.setVisibility(View.INVISIBLE);
        mIvPageNext.setVisibility(View.VISIBLE);

        mViewPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With only two pages, any position except 0 is page 1, and the arrows and dots
                // are swapped to match.
                if(position == 0) {
                    mIvPagePrev.setVisibility(View.INVISIBLE);
                    mIvPageNext.setVisibility(View.VISIBLE);
                    mIvPage1.setImageResource(R.drawable.circle_black_sel);
                    mIvPage2.setImageResource(R.drawable.circle_black_nor);
                }else{
                    mIvPagePrev.setVisibility(View.VISIBLE);
                    mIvPageNext.setVisibility(View.INVISIBLE);
                    mIvPage1.setImageResource(R.drawable.circle_black_nor);
                    mIvPage2.setImageResource(R.drawable.circle_black_sel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // EVENT_YN "Y" opens on page 1, and anything else stays on page 0; the listener is already
        // attached, so the indicators follow the jump.
        if(mParams.getAsString("EVENT_YN").equals("Y")) mViewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel_top:
                finish();
                break;

            case R.id.btn_confirm:
                Intent intent = new Intent();
                // PAGE_NO goes back to the caller in every successful result, including the
                // event-menu case.
                intent.putExtra("PAGE_NO", mParams.getAsInteger("PAGE_NO"));

                if(mViewPager.getCurrentItem() == 0) {
                    if(mIntroFrag1.setOptionIntro()) {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else if(mViewPager.getCurrentItem() == 1) {
                    // Result codes other than 0 and 1 leave the dialog open without a result.
                    int result = mIntroFrag2.setOptionIntro();
                    if(result == 0) {
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if(result == 1) {
                        // 페이지 이동
                        int No = 0;
                        ContentValues params = null;
                        // Scans menu slots 1 to 5 and stops at the first whose MENU_TYPE_CODE is
                        // "MENU_EVENT". For example, an event menu in slot 3 breaks the loop with
                        // No at 3. Each slot is expected to return a map with that key.
                        for(No = 1; No <= 5; No++) {
                            params = mSession.appMenuInfo.getMenuInfo(No);
                            if(params.getAsString("MENU_TYPE_CODE").equals("MENU_EVENT")) break;
                        }
                        // no event menu found
                        if(No > 5) No = 0;

                        if(No != 0) {
                            // "no" is zero-based, so slot 3 is sent as 2, and "params" carries
                            // that slot's own parameters.
                            intent.putExtra("no", No - 1);
                            intent.putExtra("params", params);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

                break;
        }
    }

    /*
     *  Inner Class
     *  ViewPagerAdapter
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is fixed at two, matching the two fragment fields and the two indicator
            // dots.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages start from the same mParams that the activity was opened with.
            if(position == 0) {
                mIntroFrag1 = AppMakeEditOptionIntroFrag1.newInstance(mParams);
                return mIntroFrag1;
            }else if(position == 1) {
                mIntroFrag2 = AppMakeEditOptionIntroFrag2.newInstance(mParams);
                return mIntroFrag2;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager hands back the restored pages without getItem, so the
            // fields are taken from what it returns.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if(position == 0) mIntroFrag1 = (AppMakeEditOptionIntroFrag1) fragment;
            else if(position == 1) mIntroFrag2 = (AppMakeEditOptionIntroFrag2) fragment;
            return fragment;
        }
    }
}
