/*
 * Builds the app editor screen: a header with the app name and a drawer button, the option, style,
 * color, save and complete buttons, and a ViewPager of five AppMakeEditContentFrag pages, one per
 * menu. Each page reads the header views and mIsShowHelpMsg from this fragment, and calls its
 * updateLayout, updateLayoutContent, save and restore. mAppMenuInfo is a snapshot of the session's
 * menu info taken when the view is built. save refreshes the snapshot from the session and restore
 * copies it back, which is how the editor keeps or discards edits.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.MyTabView;
import com.quaroria.ohmanapp.eng.customview.PagerSlidingTabStrip;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class AppMakeEditMainFrag extends BaseFragment {

    /**
     * Header views shared with every content page; each page registers its own click listener on
     * the action buttons.
     */
    public TextView mTvAppName;          // 앱이름
    public LinearLayout mLinearHeader;   // 앱이름 + 햄버거
    public LinearLayout mLinearTabMenu;      // 탭메뉴
    public TextView mTvOption;           // 옵션
    public TextView mTvStyle;            // 스타일
    public TextView mTvColor;            // 색상
    public TextView mTvSave;             // 저장
    public TextView mTvComplete;         // 완료

    public ViewPager mViewPager;                 // 뷰페이저 (컨텐츠)
    public ArrayList<Fragment> mMenuFrags;       // 메뉴 frag 리스트
    private PagerSlidingTabStrip mViewPagerIndicator;      // 탭 indicator
    public MyMenuToolbar mMyMenuToolbar;         // 메뉴 toolbar
    private ImageButton mBtnMenu;                // 메뉴 버튼 (좌측 draw open)
    private ImageView mIvToast;              // help toast 이미지

    /**
     * One help-description flag per page, indexed like mMenuFrags; a page clears its flag after
     * fading its description out.
     */
    public boolean[] mIsShowHelpMsg = {true, true, true, true, true};
    /**
     * Snapshot of the session's menu info, used by save and restore.
     */
    private AppMenuInfo mAppMenuInfo;

    public static AppMakeEditMainFrag newInstance() {
        return new AppMakeEditMainFrag();
    }

    public static AppMakeEditMainFrag newInstance(ContentValues params) {
        AppMakeEditMainFrag fragment = new AppMakeEditMainFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_main, container, false);
        // The order matters: setViewPager needs the page list from setMenuFrags, and updateLayout
        // uses the toolbar and pager that setViewPager prepares.
        initialize();
        setMenuFrags();
        setViewPager();
        updateLayout();
        showToast();

        return mFragmentView;
    }

    private void initialize() {
        mBtnMenu = (ImageButton) mFragmentView.findViewById(R.id.btn_menu);
        mTvAppName = (TextView) mFragmentView.findViewById(R.id.tv_app_name);
        mLinearHeader = (LinearLayout) mFragmentView.findViewById(R.id.linear_header);
        mLinearTabMenu = (LinearLayout) mFragmentView.findViewById(R.id.linear_tab_menu);
        mTvOption = (TextView) mFragmentView.findViewById(R.id.tv_option);
        mTvStyle = (TextView) mFragmentView.findViewById(R.id.tv_style);
        mTvColor = (TextView) mFragmentView.findViewById(R.id.tv_color);
        mTvSave = (TextView) mFragmentView.findViewById(R.id.tv_save);
        mTvComplete = (TextView) mFragmentView.findViewById(R.id.tv_complete);
        mIvToast = (ImageView) mFragmentView.findViewById(R.id.iv_toast);

        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.view_pager);
        mViewPagerIndicator = (PagerSlidingTabStrip) mFragmentView.findViewById(R.id.view_pager_indicator);

        mTvAppName.setText(mSession.appInfo.appNm);
        mBtnMenu.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ((AppMakeEditActivity) getActivity()).openLeftDrawer();
            }
        });

        // Copied from the session here, so confirming back before any save restores the state the
        // editor opened with.
        mAppMenuInfo = new AppMenuInfo();
        mAppMenuInfo.setMenuInfo(mSession.appMenuInfo);
    }

    private void setViewPager() {
        mMyMenuToolbar = new MyMenuToolbar(getFragmentManager(), mViewPager, mViewPagerIndicator, mMenuFrags);

        // Opens on the page given by NO in mParams, which must be present because it is unboxed.
        mViewPager.setCurrentItem(mParams.getAsInteger("NO"));
    }

    /**
     * Rebuilds the list in place rather than replacing it. Index i - 1 holds menu i, whose
     * menuNInfo values are merged into the values from getMenuInfo(i).
     */
    private void setMenuFrags() {
        if (mMenuFrags == null) {
            mMenuFrags = new ArrayList<>();
        } else {
            mMenuFrags.clear();
        }

        // 메뉴 1~5번
        for (int i = 1; i <= 5; i++) {
            ContentValues params = mSession.appMenuInfo.getMenuInfo(i);
            if (i == 1) {
                params.putAll(mSession.appMenuInfo.menu1Info);
            } else if (i == 2) {
                params.putAll(mSession.appMenuInfo.menu2Info);
            } else if (i == 3) {
                params.putAll(mSession.appMenuInfo.menu3Info);
            } else if (i == 4) {
                params.putAll(mSession.appMenuInfo.menu4Info);
            } else if (i == 5) {
                params.putAll(mSession.appMenuInfo.menu5Info);
            }
            mMenuFrags.add(AppMakeEditContentFrag.newInstance(params));
        }
    }

    /**
     * Returns the "params" argument of the page the pager currently shows; AppMakeEditContentFrag
     * adds PAGE_NO to it before opening an option screen.
     */
    public ContentValues getMenuFragsParam() {
        int pageNo = mViewPager.getCurrentItem();
        return mMenuFrags.get(pageNo).getArguments().getParcelable("params");
    }

    /**
     * pageNo must be a pager index from 0 to 4. The page re-reads its values, and then the toolbar
     * is handed the list again.
     */
    public void updateLayoutContent(int pageNo) {
        ((AppMakeEditContentFrag) mMenuFrags.get(pageNo)).setLayout();
        mMyMenuToolbar.setMenuFrags(mMenuFrags);
    }

    /**
     * Applies the session's menu color to the header and toolbar, then refreshes both tabs in each
     * page view the pager currently holds as a child.
     */
    public void updateLayout() {
        int color = mSession.appMenuInfo.menuColorInt;
        int curPageNo = mViewPager.getCurrentItem();

        mLinearHeader.setBackgroundColor(color);
        mMyMenuToolbar.updateLayout();

        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            MyTabView tabView1 = (MyTabView) mViewPager.getChildAt(i).findViewById(R.id.tab_menu1);
            MyTabView tabView2 = (MyTabView) mViewPager.getChildAt(i).findViewById(R.id.tab_menu2);
            tabView1.updateLayout();
            tabView2.updateLayout();
        }
        // Re-selects the page captured at the start, so the pager stays where it was.
        mViewPager.setCurrentItem(curPageNo);
    }

    /**
     * Called after a successful server save, so the snapshot matches what was stored.
     */
    public void save() {
        mAppMenuInfo.setMenuInfo(mSession.appMenuInfo);
    }

    /**
     * Overwrites the session with the snapshot; used after a save and when the user confirms
     * leaving without saving.
     */
    public void restore() {
        mSession.appMenuInfo.setMenuInfo(mAppMenuInfo);
    }

    /**
     * Shows the help image 500 ms after the view is built and starts its fade 1000 ms later. If
     * the animation cannot be loaded, the exception is printed and the image stays visible.
     */
    private void showToast() {
        mIvToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvToast.setVisibility(View.VISIBLE);
                mIvToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Animation fadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_toast);
                            fadeout.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (mIvToast != null) {
                                        mIvToast.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mIvToast.startAnimation(fadeout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }, 500);
    }
}
