/*
 * Shows a dialog-styled two-page pager for choosing a board's options: page 0 saves board type "G"
 * and page 1 saves board type "N". The page shown first follows the incoming BOARD_TYPE. The inner
 * adapter creates or restores the two page fragments and keeps references to them in the fields
 * below. The confirm button asks whichever page is visible to save its choices. On success the
 * activity returns RESULT_OK with PAGE_NO echoed back; otherwise it stays open.
 */
package com.quaroria.ohmanapp.eng.myapp;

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

public class AppMakeEditOptionBoardActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private ImageView mIvPagePrev, mIvPageNext;
    private ImageView mIvPage1, mIvPage2;
    private ViewPager mViewPager;
    private Button mBtnConfirm;
    private PagerAdapter mViewPagerAdapter;

    /**
     * Set by the adapter when a page is created or restored; onClick relies on the fragment for
     * the current page being set here.
     */
    private AppMakeEditOptionBoardFrag1 mBoardFrag1;
    private AppMakeEditOptionBoardFrag2 mBoardFrag2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_make_option_board);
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

        mTvTitle.setText(getString(R.string.app_make_option_board));
        mBtnClose.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // The starting state matches page 0, so there is no back arrow and the forward arrow is
        // shown.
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
                // There are only two pages, so any position other than 0 is page 1, and the arrows
                // and dots are swapped to match.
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

        // A stored BOARD_TYPE of "N" opens on page 1, and any other value stays on page 0;
        // BOARD_TYPE is expected to be present in mParams. The listener is registered before this
        // jump, so the selection change also updates the arrows and dots.
        if(mParams.getAsString("BOARD_TYPE").equals("N")) mViewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel_top:
                finish();
                break;

            case R.id.btn_confirm:
                boolean result = false;
                Intent intent = new Intent();
                // PAGE_NO is echoed so the caller knows which menu page was edited.
                intent.putExtra("PAGE_NO", mParams.getAsInteger("PAGE_NO"));

                // Only the visible page is asked to save, so choices made on the other page are
                // not stored.
                if(mViewPager.getCurrentItem() == 0) {
                    result = mBoardFrag1.setOptionBoard();
                }else if(mViewPager.getCurrentItem() == 1) {
                    result = mBoardFrag2.setOptionBoard();
                }

                // On false the page has already shown its own message, and the dialog stays open
                // for correction.
                if(result) {
                    setResult(RESULT_OK, intent);
                    finish();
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
            // Both pages are built from the same mParams, so each starts from the values the
            // activity was opened with.
            if(position == 0) {
                mBoardFrag1 = AppMakeEditOptionBoardFrag1.newInstance(mParams);
                return mBoardFrag1;
            }else if(position == 1) {
                mBoardFrag2 = AppMakeEditOptionBoardFrag2.newInstance(mParams);
                return mBoardFrag2;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager hands back the restored pages without getItem, so the
            // fields are taken from what it returns.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if(position == 0) mBoardFrag1 = (AppMakeEditOptionBoardFrag1) fragment;
            else if(position == 1) mBoardFrag2 = (AppMakeEditOptionBoardFrag2) fragment;
            return fragment;
        }
    }
}
