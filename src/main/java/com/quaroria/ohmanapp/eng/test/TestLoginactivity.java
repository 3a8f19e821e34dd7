/*
 * Screen for signing in with Kakao or Facebook. onCreate builds both login helpers first. If the
 * intent extra "loginInfo" is true, the buttons are shown at once. Otherwise checkLoginInfo looks
 * up the stored login type and shows them only when no existing session is confirmed. isKakao
 * remembers which button was pressed last, so onActivityResult hands the result to the matching
 * helper.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.FacebookLogin;
import com.quaroria.ohmanapp.eng.login.KakaoLogin;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;
import com.kakao.usermgmt.LoginButton;

public class TestLoginactivity extends BaseActivity {

    LinearLayout linearKakao, linearFacebook;
    Button btnKakao, btnFacebook;
    LoginButton btnKakaoHide;

    KakaoLogin kakaoLogin;
    FacebookLogin facebookLogin;

    /**
     * False by default, so results go to the Facebook helper until the Kakao button has been
     * pressed.
     */
    boolean isKakao;

    /**
     * Holds the stored preference value, which is -1 when nothing was saved.
     */
    int loginType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        // Missing extras count as not logged in. An intent carrying only "type", as TestFragLayout
        // sends, leads to checkLoginInfo.
        boolean isLogin = data != null && data.getBoolean("loginInfo", false);

        // This must run before checkLoginInfo, which calls into both helpers.
        initLoginSDKs();
        if (!isLogin) {
            checkLoginInfo();
        } else {
            setViews();
        }


        Utils.getInstance().GetKeyHash(this);

    }

    public void setViews() {

        // The content view is set only here, so when checkLoginInfo confirms a session, the
        // activity never sets a layout.
        setContentView(R.layout.activity_test_login);

        linearKakao = (LinearLayout) findViewById(R.id.linear_kakao_login);
        linearFacebook = (LinearLayout) findViewById(R.id.linear_facebook_login);

        btnKakao = (Button) findViewById(R.id.btn_kakao_login);
        btnKakaoHide = (LoginButton) findViewById(R.id.btn_kakao_login_hide);
        btnFacebook = (Button) findViewById(R.id.btn_facebook_login);

        btnKakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isKakao = true;
                // The visible button stands in for the hidden Kakao SDK LoginButton; clicking that
                // button starts the SDK's login flow.
                btnKakaoHide.performClick();

                Utils.getInstance().SetPreventButtonClick(v, 200);

            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isKakao = false;
                facebookLogin.login();

                Utils.getInstance().SetPreventButtonClick(v, 200);

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This relies on onCreate having created kakaoLogin.
        kakaoLogin.removeKakaoSessionCallback();

    }

    private void initLoginSDKs() {

        // The null checks let this run more than once without replacing helpers that already
        // exist.
        if (kakaoLogin == null) {
            kakaoLogin = new KakaoLogin(this);
        }

        if (facebookLogin == null) {
            facebookLogin = new FacebookLogin(this);
        }

    }

    private void checkLoginInfo() {

        // The dialog spans the whole check and is dismissed at the end whether or not the buttons
        // are shown.
        DialogUtils.getInstance().ShowProgressDialog();

        boolean isLogin = false;
        loginType = PrefUtils.getInstance().get(PrefUtils.PREF_LOGIN_TYPE, -1);
        // Type 0 leaves isLogin false. Type 1 asks the Kakao helper and type 2 asks the Facebook
        // helper. Any other value, including the -1 default on a fresh install, initialises both
        // SDK sessions and shows the buttons.
        switch (loginType) {
            case 0:
                break;
            case 1: // 카카오톡 로그인
                isLogin = kakaoLogin.checkKakaoSessionInfo();
                break;
            case 2: // 페이스북 로그인
                isLogin = facebookLogin.checkFacebookInfo();
                break;
            default:
                kakaoLogin.initKakaoSession();
                facebookLogin.initFacebookLogin();
                break;
        }

        if (!isLogin) {
            setViews();
        }

        DialogUtils.getInstance().DismissProgressDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result by the last button pressed; a result with no button pressed yet goes
        // to Facebook.
        if (isKakao) {
            kakaoLogin.onHandleActivityResult(requestCode, resultCode, data);
        } else {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
