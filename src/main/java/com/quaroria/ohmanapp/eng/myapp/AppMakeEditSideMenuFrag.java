/*
 * Shows the side menu panel, whose background tint follows the session's menu color. The view is
 * inflated once. initialize gives the root a click listener that runs only the base handler.
 * onResume recomputes the background on every resume, so a menu color changed on another screen
 * shows on return.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

public class AppMakeEditSideMenuFrag extends BaseFragment {

    /**
     * 메뉴 사이드 바 Fragment
     */

    public static AppMakeEditSideMenuFrag newInstance() {
        AppMakeEditSideMenuFrag fragment = new AppMakeEditSideMenuFrag();
        return fragment;
    }

    public static AppMakeEditSideMenuFrag newInstance(ContentValues params) {
        AppMakeEditSideMenuFrag fragment = new AppMakeEditSideMenuFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    public AppMakeEditSideMenuFrag() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mFragmentView == null) {
            // get view from inflate
            mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_side_menu, container, false);

            // init components
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {

        // consume clicks on the background
        mFragmentView.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the color here rather than in initialize refreshes it each time the fragment
        // comes back into view.
        setLayout();
    }

    // set layout
    private void setLayout() {
        // A bitwise AND of the two ARGB ints keeps only the bits set in both, per channel, so the
        // resource color caps the alpha and each channel of the menu color. For example,
        // 0x80FFFFFF & 0xFF3366CC gives 0x803366CC.
        mFragmentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans__90) & mSession.appMenuInfo.menuColorInt);
    }
}
