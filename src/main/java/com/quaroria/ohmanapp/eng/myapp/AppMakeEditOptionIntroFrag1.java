/*
 * Provides the first page of the intro option dialog, which has no inputs of its own; confirming
 * it switches the menu's event flag off.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;

public class AppMakeEditOptionIntroFrag1 extends BaseFragment {

    public static AppMakeEditOptionIntroFrag1 newInstance() {
        AppMakeEditOptionIntroFrag1 fragment = new AppMakeEditOptionIntroFrag1();
        return fragment;
    }

    public static AppMakeEditOptionIntroFrag1 newInstance(ContentValues Params) {
        AppMakeEditOptionIntroFrag1 fragment = new AppMakeEditOptionIntroFrag1();
        Bundle args = new Bundle();
        args.putParcelable("params", Params);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls; initialize has nothing to set up.
        if(mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_option_intro_step1, container, false);
            initialize();
        }
        return mFragmentView;
    }

    private void initialize() {

    }

    /**
     * Sets EVENT_YN to "N" and stores mParams in menu slot PAGE_NO + 1, so PAGE_NO 1 goes to slot
     * 2. It never rejects, so confirming this page always closes the activity.
     */
    public boolean setOptionIntro() {
        int pageNo = mParams.getAsInteger("PAGE_NO");
        mParams.put("EVENT_YN", "N");
        mSession.appMenuInfo.setMenuInfo(pageNo + 1, mParams);

        return true;
    }
}
