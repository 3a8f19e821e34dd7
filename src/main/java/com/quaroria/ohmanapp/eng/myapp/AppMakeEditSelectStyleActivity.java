/*
 * Lets the user pick one of four menu styles in a dialog-styled activity and saves the choice into
 * the session. onCreate must call initialize before setStyleType, because initialize binds the
 * radio views and loads the starting style from the "styleType" extra, defaulting to 1. Tapping a
 * row changes only the in-memory selection. Confirm writes the selection to mSession.appMenuInfo
 * and returns RESULT_OK. Close finishes without saving and without setting a result, so the caller
 * gets Android's default cancelled result.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.MyRadio;

public class AppMakeEditSelectStyleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 앱 수정화면 -> 메뉴스타일 보기 (다이얼로그 형태)
     */

    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private LinearLayout mLinearType1, mLinearType2, mLinearType3, mLinearType4;
    private MyRadio mRadioType1, mRadioType2, mRadioType3, mRadioType4;
    private Button mBtnConfirm;
    /**
     * Selected style, meaningful for 1 to 4; any other value leaves all four radios unchecked.
     */
    private int mStyleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_make_select_style);

        // 트랜지션 애니메이션
        getWindow().setWindowAnimations(R.style.dialogAnimation);

        // initialize
        initialize();

        // 세션에 저장된 메뉴스타일 설정
        setStyleType(mStyleType);
    }

    private void initialize() {

        // get component
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mBtnClose = (ImageButton) findViewById(R.id.btn_cancel_top);
        mLinearType1 = (LinearLayout) findViewById(R.id.linear_type1);
        mLinearType2 = (LinearLayout) findViewById(R.id.linear_type2);
        mLinearType3 = (LinearLayout) findViewById(R.id.linear_type3);
        mLinearType4 = (LinearLayout) findViewById(R.id.linear_type4);
        mRadioType1 = (MyRadio) findViewById(R.id.radio_type1);
        mRadioType2 = (MyRadio) findViewById(R.id.radio_type2);
        mRadioType3 = (MyRadio) findViewById(R.id.radio_type3);
        mRadioType4 = (MyRadio) findViewById(R.id.radio_type4);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        // set language
        mTvTitle.setText(getString(R.string.app_make_edit_style_title));

        // set onclick
        mBtnClose.setOnClickListener(this);
        mLinearType1.setOnClickListener(this);
        mLinearType2.setOnClickListener(this);
        mLinearType3.setOnClickListener(this);
        mLinearType4.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // 메뉴스타일 번호
        mStyleType = getIntent().getExtras().getInt("styleType", 1);
    }

    // 메뉴스타일 설정하는 메소드
    private void setStyleType(int type) {
        // All four radios are cleared first, so after the switch exactly one is checked for values
        // 1 to 4 and the group acts as a single choice.
        mStyleType = type;

        mRadioType1.setChecked(false);
        mRadioType2.setChecked(false);
        mRadioType3.setChecked(false);
        mRadioType4.setChecked(false);

        switch (mStyleType) {
            case 1:
                mRadioType1.setChecked(true);
                break;
            case 2:
                mRadioType2.setChecked(true);
                break;
            case 3:
                mRadioType3.setChecked(true);
                break;
            case 4:
                mRadioType4.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The row cases only move the local selection; nothing reaches the session until the
        // confirm button is tapped.
        switch (v.getId()) {
            // 서브메뉴스타일 1번
            case R.id.linear_type1:
                setStyleType(1);
                break;

            // 서브메뉴스타일 2번
            case R.id.linear_type2:
                setStyleType(2);
                break;

            // 서브메뉴스타일 3번
            case R.id.linear_type3:
                setStyleType(3);
                break;

            // 서브메뉴스타일 4번
            case R.id.linear_type4:
                setStyleType(4);
                break;

            // 닫기 버튼 터치 시 종료
            case R.id.btn_cancel_top:
                finish();
                break;

            // 선택된 서브메뉴스타일을 세션에 저장 후 액티비티 종료
            case R.id.btn_confirm:
                // The session is written before finish, so a caller that reacts to RESULT_OK can
                // read the new style straight from the session.
                mSession.appMenuInfo.setMenuStyle(mStyleType);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
