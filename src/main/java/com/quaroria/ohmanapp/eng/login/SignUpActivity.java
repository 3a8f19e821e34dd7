/*
 * Hosts the sign-up flow as fragments in content_frame and sends the collected UserInfo to the
 * server. changeFrag swaps between the first step and the email or Google detail step. The public
 * mUserInfo starts empty and must be filled before requestSignUp or requestGSignUp reads it. On
 * success, each sign-up logs in right away with the same credentials. Both login paths end in
 * completeRecvUserInfo, which stores the user values in Session and opens the main screen.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.ContentValues;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.myapp.data.GoogleParam;
import com.quaroria.ohmanapp.eng.myapp.data.GoogleSignInParam;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.UserInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

// 가입 액티비티
public class SignUpActivity extends BaseFragmentActivity {
    private Gson mGson = new Gson();

    private SignUpStep1Frag mSignUpStep1Frag;
    private SignUpStep2Frag mSignUpStep2Frag; // email 가입 (계속)
    private SignUpStep2GFrag mSignUpStep2GFrag; // google 가입

    /**
     * Created empty in initialize. requestSignUp reads userId, userPw, nickNm, gender and birthDt
     * from it; requestGSignUp reads nickNm, userPw and idTokenString.
     */
    public UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initialize();
    }

    private void initialize() {
        mUserInfo = new UserInfo();
        changeFrag(1);
    }

    public void changeFrag(final int step){
        // Uses the inherited mParams as the new fragment's arguments.
        changeFrag(step, mParams);
    }

    public void changeFrag(final int step, final ContentValues value) {
        // Step 1 passes false and steps 2 and 3 pass true as setFragment's third argument; any
        // other step leaves the screen unchanged.
        if(step == 1){
            mSignUpStep1Frag = SignUpStep1Frag.newInstance(value);
            setFragment(R.id.content_frame, mSignUpStep1Frag, false);
        }else if(step == 2){ // 상세 입력 이메일
            mSignUpStep2Frag = SignUpStep2Frag.newInstance(value);
            setFragment(R.id.content_frame, mSignUpStep2Frag, true);
        }else if(step == 3){ // 상세 입력 구글
            mSignUpStep2GFrag = SignUpStep2GFrag.newInstance(value);
            setFragment(R.id.content_frame, mSignUpStep2GFrag, true);
        }

    }

    // 가입요청
    public void requestSignUp(){
        // Form post to GetUrl(1020) with fixed joinType JOIN_EMAIL and userType USER_MEMBER plus
        // the user's fields.
        MyAsyncHttpClient clientHttp = new MyAsyncHttpClient(SignUpActivity.this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("joinType", "JOIN_EMAIL");
        params.put("userType", "USER_MEMBER");
        params.put("userId", mUserInfo.userId);
        params.put("userPw", mUserInfo.userPw);
        params.put("nickNm", mUserInfo.nickNm);
        params.put("gender", mUserInfo.gender);
        params.put("birthDt", mUserInfo.birthDt);
        clientHttp.post(SignUpActivity.this, HttpUtils.GetUrl(1020), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                // On success, the same userId and userPw are posted to the login endpoint so the
                // user is signed in without typing them again.
                if(this.isSuccess(res)){
                    Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.sign_up_success));
                    // 로그인 요청
                    requestLoginInfo();
                }else{
                    Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.sign_up_fail));
                }
            }
        });
    }

    // 가입요청
    public void requestGSignUp(){
        // Built before the request, so getBody sends the nickname, password and token as they were
        // when this method was called.
        final GoogleParam googleParam = new GoogleParam(mUserInfo.nickNm, mUserInfo.userPw, mUserInfo.idTokenString);
        MainApplication application = (MainApplication) getApplication();
        // A StringRequest whose listener does not inspect the body, so any successful HTTP
        // response counts as a completed sign-up.
        StringRequest googleRequest = new StringRequest(com.android.volley.Request.Method.POST,HttpUtils.Host("https://api-host.example/api/google/signup"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.sign_up_success));
                // 로그인 요청
                requestGoogleLoginInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.sign_up_fail));
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Same body handling as the sign-in request: Gson JSON encoded with the default
                // charset and sent with a JSON content type.
                return mGson.toJson(googleParam).getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        application.getRequestQueue().add(googleRequest);
    }

    // 로그인 요청
    private void requestLoginInfo(){
        MyAsyncHttpClient clientHttp = new MyAsyncHttpClient(SignUpActivity.this);
        MyRequestParams params = new MyRequestParams();
        params.put("device", Utils.getInstance().GetDeviceInfo());
        params.put("userId", mUserInfo.userId);
        params.put("userPw", mUserInfo.userPw);
        clientHttp.post(SignUpActivity.this, HttpUtils.GetUrl(1011), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                if(this.isSuccess(res)){
                    ContentValues dataValue = HttpUtils.getInstance().GetDataFromJson(res, "jArray");
                    completeRecvUserInfo(dataValue);
                }else{
                    Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.login_fail_msg));
                }
            }
        });
    }

    private void requestGoogleLoginInfo(){
        final GoogleSignInParam param = new GoogleSignInParam(Utils.getInstance().GetDeviceInfo(), mUserInfo.idTokenString);
        // Clearing userPw means completeRecvUserInfo stores an empty USER_PW for Google accounts.
        // requestGSignUp already sent the password before this method runs.
        mUserInfo.userPw = "";
        MainApplication application = (MainApplication) getApplication();
        JsonObjectRequest googleRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,HttpUtils.Host("https://api-host.example/api/google/signin"), null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ContentValues dataValue = HttpUtils.getInstance().GetDataFromJson(response, "jArray");
                        // The parsed values go straight to completeRecvUserInfo with no null check
                        // in this method.
                        completeRecvUserInfo(dataValue);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.getInstance().ShowToast(SignUpActivity.this, getString(R.string.login_fail_msg));
            }
        }) {
            @Override
            public byte[] getBody() {
                return mGson.toJson(param).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        application.getRequestQueue().add(googleRequest);
    }


    private void completeRecvUserInfo(ContentValues value){
        // USER_PW holds the email sign-up password, or an empty string after the Google path.
        value.put("USER_PW", mUserInfo.userPw);
        // SetUserSession returns no success flag here, so the redirect to the main screen always
        // follows.
        Session.getInstance().SetUserSession(value);
        redirectMainActivity();
    }


    public void redirectMainActivity(){
        Session.getInstance().RedirectMainActivity(this, true);
    }
}
