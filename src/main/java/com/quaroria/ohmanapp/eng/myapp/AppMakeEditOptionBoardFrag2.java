/*
 * Fills the second page of the board option dialog from the menu parameters and saves the user's
 * choices to the session menu info with board type "N". initialize finds the widgets and presets
 * defaults, and setLayout then overrides those defaults from CONTENT_TYPE and PUBLIC_YN. The radio
 * clicks keep mPublicYn matching the visible choice. setOptionBoard, called by the hosting
 * activity on confirm, maps the checkboxes back to a content code and stores the result. The view
 * must exist before setOptionBoard runs, since it reads the checkboxes.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.MyRadio;
import com.quaroria.ohmanapp.eng.utils.Utils;

public class AppMakeEditOptionBoardFrag2 extends BaseFragment implements View.OnClickListener {

    public static AppMakeEditOptionBoardFrag2 newInstance() {
        AppMakeEditOptionBoardFrag2 fragment = new AppMakeEditOptionBoardFrag2();
        return fragment;
    }

    public static AppMakeEditOptionBoardFrag2 newInstance(ContentValues Params) {
        AppMakeEditOptionBoardFrag2 fragment = new AppMakeEditOptionBoardFrag2();
        Bundle args = new Bundle();
        // The map is handed over in the fragment arguments under the key "params".
        args.putParcelable("params", Params);
        fragment.setArguments(args);
        return fragment;
    }

    //==============================================================================================
    // Field Layout
    //==============================================================================================
    private CheckBox mCbPic;
    private CheckBox mCbVideo;
    private MyRadio mRadioAdmin;
    private MyRadio mRadioPublic;


    //==============================================================================================
    // Field Member
    //==============================================================================================
    private String mPublicYn = "Y";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the defaults and the values from mParams are
        // applied only on the first call and later edits survive.
        if(mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_option_board_step2, container, false);
            initialize();
            setLayout();
        }
        return mFragmentView;
    }

    private void initialize() {
        //==========================================================
        // Find View
        //==========================================================
        mCbPic = (CheckBox) mFragmentView.findViewById(R.id.cb_pic);
        mCbVideo = (CheckBox) mFragmentView.findViewById(R.id.cb_video);
        mRadioAdmin = (MyRadio) mFragmentView.findViewById(R.id.radio_type1);
        mRadioPublic = (MyRadio) mFragmentView.findViewById(R.id.radio_type2);

        //==========================================================
        // Set Value
        //==========================================================
        mCbPic.setChecked(true);
        mCbVideo.setChecked(true);
        mRadioAdmin.setChecked(false);
        mRadioPublic.setChecked(true);
        mRadioAdmin.setOnClickListener(this);
        mRadioPublic.setOnClickListener(this);
    }

    private void setLayout() {
        String contentType = mParams.getAsString("CONTENT_TYPE");
        // Only an exact "Y" selects the public radio; PUBLIC_YN is expected to be present.
        boolean isPublicYn = mParams.getAsString("PUBLIC_YN").equals("Y") ? true : false;

        // 콘텐츠 설정
        if(contentType.equals("A")) {
            mCbPic.setChecked(true);
            mCbVideo.setChecked(true);
        }else if(contentType.equals("I")) {
            mCbPic.setChecked(true);
            mCbVideo.setChecked(false);
        }else if(contentType.equals("V")) {
            mCbPic.setChecked(false);
            mCbVideo.setChecked(true);
        }else{
            mCbPic.setChecked(true);
            mCbVideo.setChecked(true);
        }

        // 사용유형 설정
        // false : 관리자
        // true : 공개형
        if(isPublicYn) {
            mRadioAdmin.setChecked(false);
            mRadioPublic.setChecked(true);
        }else{
            mRadioAdmin.setChecked(true);
            mRadioPublic.setChecked(false);
            mPublicYn = "N";
        }
    }

    public boolean setOptionBoard() {
        String contentType = "";

        // 콘텐츠 유형
        if(mCbPic.isChecked() && mCbVideo.isChecked()) contentType = "A";
        else if(mCbPic.isChecked()) contentType = "I";
        else if(mCbVideo.isChecked()) contentType = "V";
        else {
            // With no content type chosen, a message is shown and nothing is saved, so the
            // activity does not close.
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_option_board_select_content_msg));
            return false;
        }

        int pageNo = mParams.getAsInteger("PAGE_NO");
        // Writing "N" here is what makes the activity open on this page the next time it is shown.
        mParams.put("BOARD_TYPE", "N");
        mParams.put("CONTENT_TYPE", contentType);
        mParams.put("PUBLIC_YN", mPublicYn);
        // Stored one slot above PAGE_NO; for example PAGE_NO 2 updates menu slot 3.
        mSession.appMenuInfo.setMenuInfo(pageNo + 1, mParams);

        return true;
    }

    @Override
    public void onClick(View view) {
        // The radios are kept exclusive by hand, and mPublicYn becomes "N" for admin or "Y" for
        // public.
        switch (view.getId()){
            case R.id.radio_type1:
                mRadioAdmin.setChecked(true);
                mRadioPublic.setChecked(false);
                mPublicYn = "N";
                break;

            case R.id.radio_type2:
                mRadioAdmin.setChecked(false);
                mRadioPublic.setChecked(true);
                mPublicYn = "Y";
                break;
        }
    }
}
