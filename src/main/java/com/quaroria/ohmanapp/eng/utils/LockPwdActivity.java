/*
 * Runs a four-digit lock PIN pad in one of two modes chosen by intent extras: setting a PIN, which
 * takes the same code twice, or checking the stored PIN, either to turn the lock off or to dismiss
 * the lock raised on screen off. Each key press goes to setLockPwd, which appends to the first or
 * second entry buffer according to mIsFirst. updateLockPwdLayout redraws the dots and, at four
 * digits, schedules checkLockPwd. That check either asks again, clears a wrong entry, finishes,
 * exits the app, or goes through requestRegLockPwd to completeRegLockPwd, which saves the result
 * and closes with RESULT_OK.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 잠금 비밀번호 설정/인증 화면
 */
public class LockPwdActivity extends BaseActivity {
    private ImageButton mBtnLeft;

    private TextView mTvTitle;

    //숫자
    private TextView mTvDigit0;
    private TextView mTvDigit1;
    private TextView mTvDigit2;
    private TextView mTvDigit3;
    private TextView mTvDigit4;
    private TextView mTvDigit5;
    private TextView mTvDigit6;
    private TextView mTvDigit7;
    private TextView mTvDigit8;
    private TextView mTvDigit9;

    //종료버튼
    private LinearLayout mLinearClose;

    //지우기버튼
    private LinearLayout mLinearDelete;

    //비밀번호 표시
    private ImageView mIvPwDigit1;
    private ImageView mIvPwDigit2;
    private ImageView mIvPwDigit3;
    private ImageView mIvPwDigit4;

    /**
     * Filled by loadSharedPref; only verify mode compares against it, and the set-mode branch of
     * checkLockPwd never reads it.
     */
    private String mPwd; //저장된 비밀번호
    /**
     * Picks the buffer that receives digits and that the dots show: true targets mPwd1, false
     * targets mPwd2. initialize overrides this default from the mode.
     */
    private boolean mIsFirst = true; //첫번째 입력인지 여부
    private String mPwd1; //첫번째 비밀번호
    /**
     * In set mode this is the confirmation entry; in verify mode it is the only entry, since
     * mIsFirst starts false there.
     */
    private String mPwd2; //두번째 비밀번호

    /**
     * Both defaults are replaced in initialize, and a missing extra yields false, so a launch
     * without extras opens verify mode with the back button shown.
     */
    private boolean mIsPwdSet = true; //초기 진입시 비밀번호 설정인지 여부 (이전 화면에서 설정/해제 버튼 중 하나 선택해서 넘어옴)
    private boolean mIsScreenOffLock = true; //SCREEN OFF에 의해 진입한 것인지 확인

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);

        initialize();
    }

    private void initialize() {
    	//객체 할당
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);

        mIvPwDigit1 = (ImageView) findViewById(R.id.iv_pwd_1);
        mIvPwDigit2 = (ImageView) findViewById(R.id.iv_pwd_2);
        mIvPwDigit3 = (ImageView) findViewById(R.id.iv_pwd_3);
        mIvPwDigit4 = (ImageView) findViewById(R.id.iv_pwd_4);

        mTvDigit1 = (TextView) findViewById(R.id.tv_1);
        mTvDigit2 = (TextView) findViewById(R.id.tv_2);
        mTvDigit3 = (TextView) findViewById(R.id.tv_3);
        mTvDigit4 = (TextView) findViewById(R.id.tv_4);
        mTvDigit5 = (TextView) findViewById(R.id.tv_5);
        mTvDigit6 = (TextView) findViewById(R.id.tv_6);
        mTvDigit7 = (TextView) findViewById(R.id.tv_7);
        mTvDigit8 = (TextView) findViewById(R.id.tv_8);
        mTvDigit9 = (TextView) findViewById(R.id.tv_9);
        mTvDigit0 = (TextView) findViewById(R.id.tv_0);

        mLinearClose = (LinearLayout) findViewById(R.id.linear_close);
        mLinearDelete = (LinearLayout) findViewById(R.id.linear_delete);

        //뒤로가기
        mBtnLeft.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View view) {
                super.onClick(view);
                onBackPressed();
            }
        });

        //TOUCH 액션 -> 눌림 색상 표시
        CustomTouchListener myTouchListener = new CustomTouchListener();
        mTvDigit1.setOnTouchListener(myTouchListener);
        mTvDigit2.setOnTouchListener(myTouchListener);
        mTvDigit3.setOnTouchListener(myTouchListener);
        mTvDigit4.setOnTouchListener(myTouchListener);
        mTvDigit5.setOnTouchListener(myTouchListener);
        mTvDigit6.setOnTouchListener(myTouchListener);
        mTvDigit7.setOnTouchListener(myTouchListener);
        mTvDigit8.setOnTouchListener(myTouchListener);
        mTvDigit9.setOnTouchListener(myTouchListener);
        mTvDigit0.setOnTouchListener(myTouchListener);

        //숫자패드
        mTvDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(1);
            }
        });
        mTvDigit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(2);
            }
        });
        mTvDigit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(3);
            }
        });
        mTvDigit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(4);
            }
        });
        mTvDigit5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(5);
            }
        });
        mTvDigit6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(6);
            }
        });
        mTvDigit7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(7);
            }
        });
        mTvDigit8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(8);
            }
        });
        mTvDigit9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(9);
            }
        });
        mTvDigit0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(0);
            }
        });

        //지우기버튼
        mLinearDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLockPwd(-1);
            }
        });

        //종료버튼
        mLinearClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Reachable only on a screen-off lock, because the normal screen hides this
            	// button.
            	MainApplication.Exit();
            }
        });

        // Buffers start empty rather than null so that += and length() work on the first key
        // press.
        mPwd = "";
        mPwd1 = "";
        mPwd2 = "";

        //이전화면에서 넘어온 값확인
        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null && mExtras.containsKey("LOCK_PWD_SET")) {
            mIsPwdSet = mExtras.getBoolean("LOCK_PWD_SET");
        } else {
            mIsPwdSet = false;
        }

        if (mExtras != null && mExtras.containsKey("SCREEN_OFF_LOCK")) {
            mIsScreenOffLock = mExtras.getBoolean("SCREEN_OFF_LOCK");
        } else {
            mIsScreenOffLock = false;
        }

        // A screen-off lock hides back and also blocks it in onBackPressed, leaving the close
        // button as the only other way out. The normal screen uses INVISIBLE, which keeps the
        // close button's layout space.
        if(mIsScreenOffLock){ //자동잠금화면 (뒤로가기 버튼 표시안함)
            mBtnLeft.setVisibility(View.GONE);
        }
        else{//일반화면 (종료버튼 표시안함)
            mLinearClose.setVisibility(View.INVISIBLE);
        }

        //진입목적에 따른 타이틀멘트 및 진행방법
        if(mIsPwdSet) { //비밀번호 설정화면
            // Set mode starts on the first buffer; verify mode goes straight to mPwd2, so a single
            // entry is compared with mPwd.
            mTvTitle.setText(R.string.setting);
            mIsFirst = true;
        }
        else{ //비밀번호 인증화면
            mTvTitle.setText(R.string.lock_dismiss);
            mIsFirst = false;
        }

        // The stored PIN must be loaded before any entry can complete, because checkLockPwd reads
        // mPwd in verify mode.
        loadSharedPref();
        updateLockPwdLayout(); //초기화면 갱신
    }

    @Override
    public void onBackPressed() {
        if(mIsScreenOffLock) { //SCREEN OFF 에 의해 진입시 백버튼을 막음
            return;
        }
        else
            super.onBackPressed();
    }

    /**
     * Takes 0 to 9 to append one character to the active buffer, or -1 from the delete button,
     * which empties the whole active buffer rather than removing one digit. For example, "123"
     * followed by -1 gives "", and all dots go off on the redraw.
     */
    private void setLockPwd(int digit) {
        String pwdDigit = Integer.toString(digit);
        if(digit == -1) { //지우기버튼을 눌럿을경우
            if(mIsFirst) {
                mPwd1 = "";
            } else {
                mPwd2 = "";
            }
        } else {
            if(mIsFirst) {
                mPwd1 += pwdDigit;
            } else {
                mPwd2 += pwdDigit;
            }

        }
        updateLockPwdLayout();
    }

    //비밀번호 입력화면 갱신
    private void updateLockPwdLayout() {
        // Draws as many filled dots as the active buffer has characters, for lengths 0 to 4. With
        // mIsFirst true and mPwd1 "12", the first two dots are on and the last two are off.
        int pwdLength = 0;
        if(mIsFirst){ //첫번째 입력여부에 따라 각자 비밀번호의 길이를 구한다.
            pwdLength = mPwd1.length();
        }else{
            pwdLength = mPwd2.length();
        }

        if(pwdLength == 0) {
            mIvPwDigit1.setImageResource(R.drawable.key_input_off);
            mIvPwDigit2.setImageResource(R.drawable.key_input_off);
            mIvPwDigit3.setImageResource(R.drawable.key_input_off);
            mIvPwDigit4.setImageResource(R.drawable.key_input_off);
        } else if (pwdLength == 1) {
            mIvPwDigit1.setImageResource(R.drawable.key_input_on);
            mIvPwDigit2.setImageResource(R.drawable.key_input_off);
            mIvPwDigit3.setImageResource(R.drawable.key_input_off);
            mIvPwDigit4.setImageResource(R.drawable.key_input_off);
        } else if (pwdLength == 2) {
            mIvPwDigit1.setImageResource(R.drawable.key_input_on);
            mIvPwDigit2.setImageResource(R.drawable.key_input_on);
            mIvPwDigit3.setImageResource(R.drawable.key_input_off);
            mIvPwDigit4.setImageResource(R.drawable.key_input_off);
        } else if (pwdLength == 3) {
            mIvPwDigit1.setImageResource(R.drawable.key_input_on);
            mIvPwDigit2.setImageResource(R.drawable.key_input_on);
            mIvPwDigit3.setImageResource(R.drawable.key_input_on);
            mIvPwDigit4.setImageResource(R.drawable.key_input_off);
        } else if (pwdLength == 4) {
            mIvPwDigit1.setImageResource(R.drawable.key_input_on);
            mIvPwDigit2.setImageResource(R.drawable.key_input_on);
            mIvPwDigit3.setImageResource(R.drawable.key_input_on);
            mIvPwDigit4.setImageResource(R.drawable.key_input_on);

            //4자리 입력이 완료되면 자동으로 확인
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLockPwd();
                }
            }, 200);


            //비밀번호 입력이 완료되었으므로 다시 한번 숫자를 누를 수 없도록 제한
            Utils utils = Utils.getInstance();
            utils.SetPreventButtonClick(mTvDigit1, 200);
            utils.SetPreventButtonClick(mTvDigit2, 200);
            utils.SetPreventButtonClick(mTvDigit3, 200);
            utils.SetPreventButtonClick(mTvDigit4, 200);
            utils.SetPreventButtonClick(mTvDigit5, 200);
            utils.SetPreventButtonClick(mTvDigit6, 200);
            utils.SetPreventButtonClick(mTvDigit7, 200);
            utils.SetPreventButtonClick(mTvDigit8, 200);
            utils.SetPreventButtonClick(mTvDigit9, 200);
            utils.SetPreventButtonClick(mTvDigit0, 200);
        }
    }

    /**
     * Trace in set mode: entering 1234 shows the repeat toast, flips mIsFirst to false and redraws
     * empty dots. Entering 1243 next gives the mismatch toast and clears only mPwd2, so mPwd1
     * stays 1234. Entering 1234 then reaches requestRegLockPwd. In verify mode a match simply
     * finishes a screen-off lock, or otherwise goes on to turn the lock off.
     */
    private void checkLockPwd() {
        if(mIsPwdSet) {//비밀번호 설정인 경우
        	
        	//첫번째입력이면 -> 다시입력받는다
            if (mIsFirst) {
                showInputOneMoreLockPwdMessage();
                mIsFirst = false;
                updateLockPwdLayout();
            }
            else {//두번째입력이면
                if (!mPwd1.equals(mPwd2)) {//첫번째 비밀번호와 비교
                    showNotEqualsLockPwdMessage();
                    mPwd2 = "";
                    updateLockPwdLayout();
                }
                else{ //비밀번호 일치
                	requestRegLockPwd();
                }
            }
        } else { //비밀번호 해제인 경우
            if (!mPwd2.equals(mPwd)) { //설정된 비밀번호와 입력된 비밀번호 비교
                if(mIsScreenOffLock){
                	// On a screen-off lock, one wrong entry exits the app instead of allowing a
                	// retry.
                	MainApplication.Exit();
                } else {
                    showNotEqualsLockPwdMessage();
                    mPwd2 = "";
                    updateLockPwdLayout();
                }
            } else {
                if(mIsScreenOffLock){ //SCREEN OFF에 의한 잠금 인증의 경우
                    // Only the lock screen is dismissed here: nothing is saved and no result is
                    // set.
                    finish();
                }
                else {
                	requestRegLockPwd();
                }
            }
        }
    }

    //잠금 비밀번호를 서버에 등록한다.
    private void requestRegLockPwd(){
        // Set mode sends "Y" with mPwd1. Verify mode sends "N" with an empty PIN, which is also
        // what completeRegLockPwd later stores locally.
        String lockYn = "Y";
        String lockPwd = "";
        if(mIsPwdSet){
        	lockYn = "Y";
            lockPwd = mPwd1;
        }
        else{
        	lockYn = "N";
        }

        if (!mSession.IsLogin()) { //로그인이 되어있지 않다면 요청할 필요없이 세션을 처리한다.
        	completeRegLockPwd();
        	return;
        }
        
        //네트워크 통신
        MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("lockYn", lockYn);
        params.put("lockPwd", lockPwd);
        // The current pushYn from Session is sent along with the lock values.
        params.put("pushYn", Session.getInstance().pushYn);

        // Only a response for which isSuccess holds leads to completeRegLockPwd; otherwise the
        // screen stays open with the full four-digit entry.
        client.post(this, HttpUtils.GetUrl(9999), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    completeRegLockPwd();
                }
            }
        });
    }

    /**
     * The new values are saved before the toast, setResult(RESULT_OK) and finish, so Session and
     * preferences already hold them when the caller gets the result.
     */
    public void completeRegLockPwd() { //잠금비밀번호 등록이 성공하면

        saveSharedPref(); //최종비밀번호를 세션에 저장

        if(mIsPwdSet) //잠금 설정의 경우
            Utils.getInstance().ShowToast(this, getString(R.string.setting_lock_on_msg));
        else //잠금 해제의 경우
            Utils.getInstance().ShowToast(this, getString(R.string.setting_lock_off_msg));

        setResult(RESULT_OK);
        finish();
    }

    public void showInputOneMoreLockPwdMessage() {

        Utils.getInstance().ShowToast(this, getString(R.string.setting_input_lock_pw_once_more));
    }

    public void showNotEqualsLockPwdMessage() { //동일한 비밀번호로 등록하라.
        Utils.getInstance().ShowToast(this, getString(R.string.setting_lock_pwd_not_same));
    }

   //SharedPreference에 최종비밀번호를 저장
    private void saveSharedPref() { 
        // Derives the same lockYn/lockPwd pair as requestRegLockPwd, so verify mode stores "N"
        // with an empty PIN.
        String lockYn = "Y";
        String lockPwd = "";
        if(mIsPwdSet){
        	lockYn = "Y";
            lockPwd = mPwd1;
        }
        else{
        	lockYn = "N";
        }
        PrefUtils.getInstance().put(PrefUtils.PREF_LOCK_YN, lockYn);
        PrefUtils.getInstance().put(PrefUtils.PREF_LOCK_PWD, lockPwd);

        // Session is updated as well because loadSharedPref reads Session first and falls back to
        // the preference only when that value is empty.
        Session.getInstance().lockYn = lockYn;
        Session.getInstance().lockPwd = lockPwd;
    }

    //세션 또는 SharedPreference에서 비밀번호를 불러옴
    private void loadSharedPref() {
    	mPwd = Session.getInstance().lockPwd;
        // An empty Session value falls back to the stored preference, whose default here is empty.
        if(mPwd.isEmpty())
        	mPwd = PrefUtils.getInstance().get(PrefUtils.PREF_LOCK_PWD, "");
    }

    //숫자를 누르고 있는 동안 글자색 전환
    private class CustomTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // One listener instance is shared by all ten keys; it recolours whichever key is
            // touched and restores it on release or cancel.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    ((TextView)v).setTextColor(ContextCompat.getColor(LockPwdActivity.this, R.color.color_2bb5c6));
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((TextView)v).setTextColor(ContextCompat.getColor(LockPwdActivity.this, R.color.color_585858));
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and its
            // click listener fires.
            return false;
        }
    }
}
