/*
 * A test screen that shows the profile passed as ContentValues under the intent extra "profile"
 * and offers a logout button. The saved login-type integer selects the action: 0 is email, 1 is
 * Kakao and 2 is Facebook. The same numbering picks the type label displayed from the profile row.
 * Both login helpers are created in onCreate before the button listener can use them.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.FacebookLogin;
import com.quaroria.ohmanapp.eng.login.KakaoLogin;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

public class TestSignupActivity extends BaseActivity {

    KakaoLogin kakaoLogin;
    FacebookLogin facebookLogin;
    Button btnLoguot;

    TextView tvType, tvId, tvName, tvEmail;
    ImageView ivImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_signup);

        kakaoLogin = new KakaoLogin(this);
        facebookLogin = new FacebookLogin(this);

        btnLoguot = (Button) findViewById(R.id.btn_kakao_logout);

        tvType = (TextView)findViewById(R.id.tv_type);
        tvId = (TextView)findViewById(R.id.tv_id);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvEmail = (TextView)findViewById(R.id.tv_email);
        ivImg = (ImageView)findViewById(R.id.iv_img);

        btnLoguot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no type has been saved, the default is -1, which, like 0 for email, matches
                // no logout branch.
                int loginType = PrefUtils.getInstance().get(PrefUtils.PREF_LOGIN_TYPE, -1);
                switch (loginType){
                    case 0: //email login
                        break;
                    case 1: //kakao login
                        kakaoLogin.removeSession();
                        break;
                    case 2: //facebook login
                        facebookLogin.logout();
                        break;
                }

                Utils.getInstance().SetPreventButtonClick(v, 200);
            }
        });

        ContentValues row = getIntent().getExtras().getParcelable("profile");

        // Without a profile, the text views and image keep whatever the layout shows.
        if(row != null){
            int type = row.getAsInteger("type");
            String loginStr;

            // Any type outside 0 to 2 gets the fallback label.
            if(type == 0)
                loginStr = "이메일 로그인";
            else if(type == 1)
                loginStr = "카카오 로그인";
            else if(type == 2)
                loginStr = "페이스북 로그인";
            else
                loginStr = "로그인 안됨.. 있을 수 없는 일";

            tvType.setText(loginStr);
            tvId.setText(row.getAsString("id"));
            tvName.setText(row.getAsString("name"));
            tvEmail.setText(row.getAsString("email"));

            // Glide loads the image from the "img" value into ivImg, bound to this activity's
            // lifecycle.
            Glide.with(this).load(row.getAsString("img")).into(ivImg);
        }

    }
}
