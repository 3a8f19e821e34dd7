/*
 * Signs a user in either with an ID and password sent as a form post through MyAsyncHttpClient, or
 * with a Google account whose ID token is posted as JSON through the application's Volley queue.
 * Both paths end in completeRecvUserInfo, which adds the password field's text to the returned
 * user values, hands them to Session.Login and opens the main screen when that succeeds. The
 * Google path depends on the sign-in activity started by googleSignIn coming back through
 * onActivityResult with request code 100; handleSignInResult stores gToken there before the server
 * call reads it. The screen also links to sign-up and to a forgot-password dialog, which first
 * checks that the ID exists and only then asks the server to handle the password request.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.myapp.data.GoogleSignInParam;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
    /**
     * Serializer that turns the Google sign-in parameter object into the JSON request body in
     * getBody.
     */
    private Gson mGson = new Gson();

    private EditText mEtId;
    private EditText mEtPw;

    private Button mBtnLogin;
    private TextView mTvFindPw;
    private TextView mTvSignUp;

    /**
     * Built once in onCreate. It supplies the intent that starts Google sign-in, and it signs the
     * account out again when the server returns no user data.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by handleSignInResult from the signed-in account; gToken is the ID token sent to the
     * server by requestGoogleLoginInfo.
     */
    private String gToken;
    private String gEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        initialize();
    }

    private void initialize() {
        mEtId = findViewById(R.id.et_id);
        mEtPw = findViewById(R.id.et_pw);
        mBtnLogin = findViewById(R.id.btn_login);
        mTvFindPw = findViewById(R.id.tv_find_id);
        mTvSignUp = findViewById(R.id.tv_sign_up);

        // Caps typed input at 50 characters for the ID and 20 for the password.
        mEtId.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        mEtPw.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        //SignIn button click listener
        signInButton.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                googleSignIn();
            }
        });

        mBtnLogin.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Only a zero-length field blocks the request. A field holding only spaces is sent
                // as it is.
                if(mEtId.getText().toString().isEmpty() || mEtPw.getText().toString().isEmpty()){
                    Utils.getInstance().ShowToast(LoginActivity.this, getString(R.string.login_empty_msg));
                }else{
                    requestLoginInfo();
                }
            }
        });
        mTvFindPw.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                showFindPwDialog();
            }
        });
        mTvSignUp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectSignUpActivity();
            }
        });

        // Rewraps each link's layout text in <u> tags so that it shows underlined.
        mTvFindPw.setText(Html.fromHtml("<u>" + mTvFindPw.getText().toString() + "</u>"));
        mTvSignUp.setText(Html.fromHtml("<u>" + mTvSignUp.getText().toString() + "</u>"));
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // 100 is the request code that onActivityResult checks to recognise this sign-in result.
        startActivityForResult(signInIntent, 100);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code go only to the superclass.
        if (requestCode == 100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, so the server
            // call below runs only for a signed-in account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            gEmail = account.getEmail();
            gToken = account.getIdToken();

            requestGoogleLoginInfo();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("t", "signInResult:failed code=" + e.getStatusCode() + " - " + e.getStackTrace());
        }
    }


    private void requestGoogleLoginInfo(){
        // Pairs the device info with the Google ID token; getBody serializes this object with
        // Gson.
        final GoogleSignInParam param = new GoogleSignInParam(Utils.getInstance().GetDeviceInfo(), gToken);

        MainApplication application = (MainApplication) getApplication();
        // The JSON body passed here is null; getBody and getBodyContentType are overridden so that
        // Volley sends the Gson output with a JSON content type.
        JsonObjectRequest googleRequest = new JsonObjectRequest(Request.Method.POST,HttpUtils.Host("https://api-host.example/api/google/signin"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null result means the server returned no user data. The user then sees
                        // the Google failure toast and the Google session is signed out, so the
                        // app is not left signed in to that account.
                        ContentValues dataValue = HttpUtils.getInstance().GetDataFromJson(response, "jArray");
                        if(dataValue != null){
                            completeRecvUserInfo(dataValue);
                        }else{
                            Utils.getInstance().ShowToast(LoginActivity.this, getString(R.string.google_login_fail_msg));
                            // Google Sign Out
                            mGoogleSignInClient.signOut();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show only the generic login failure message, and the
                // Google session is kept.
                Utils.getInstance().ShowToast(getApplicationContext(), getString(R.string.login_fail_msg));
            }
        }) {
            @Override
            public byte[] getBody() {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return mGson.toJson(param).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Volley delivers the listener callbacks on the main thread, so they can show toasts and
        // start activities directly.
        application.getRequestQueue().add(googleRequest);
    }



    private void requestLoginInfo(){
        // Form post of the device info, ID and password to the URL that GetUrl returns for 1011.
        // SignUpActivity makes the same call after an email sign-up.
        MyAsyncHttpClient clientHttp = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("device", Utils.getInstance().GetDeviceInfo());
        params.put("userId", mEtId.getText().toString());
        params.put("userPw", mEtPw.getText().toString());
        clientHttp.post(this, HttpUtils.GetUrl(1011), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                // isSuccess is inherited from MyAsyncHttpResponseHandler and decides whether the
                // response carries user data to parse.
                if(this.isSuccess(res)){
                    ContentValues dataValue = HttpUtils.getInstance().GetDataFromJson(res, "jArray");
                    completeRecvUserInfo(dataValue);
                }else{
                    Utils.getInstance().ShowToast(LoginActivity.this, getString(R.string.login_fail_msg));
                }
            }
        });
    }

    private void completeRecvUserInfo(ContentValues value){
        // Stores the password field's current text as USER_PW before the values reach Session. On
        // the Google path this is whatever the field holds at that moment.
        value.put("USER_PW", mEtPw.getText().toString());
        // Navigation happens only when Session.Login returns true; otherwise the screen stays as
        // it is and shows no message here.
        boolean bSuccess = Session.getInstance().Login(this, value);
        if(bSuccess){
            redirectMainActivity();
        }
    }

    // 메인화면으로 이동
    private void redirectMainActivity(){
        Session.getInstance().RedirectMainActivity(this, true);
    }
    // 가입화면으로 이동
    private void redirectSignUpActivity(){
        Intent intent = new Intent(this, SignUpActivity.class);
        // Starts SignUpActivity with these flags and then finishes this screen, so pressing back
        // from sign-up does not come back here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(intent);
        this.finish();
    }

    // 아이디(이메일) 팝업창 띄우기
    private void showFindPwDialog(){
        mDialogUtils.ShowInputIdDialog(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The input is looked up from the clicked view's root, so the dialog's layout must
                // contain et_input.
                EditText editText_input = v.getRootView().findViewById(R.id.et_input);
                String email = editText_input.getText().toString();
                if(email.isEmpty()) mUtils.ShowToast(LoginActivity.this, getString(R.string.find_pw_msg));
                else{
                    // Strips every space before the existence check. The dialog closes as soon as
                    // the check is sent, before its answer arrives.
                    email = email.replace(" ", "");
                    requestCheckEmail(email);
                    mDialogUtils.DismissPopDialog();
                }
            }
        });
    }

    // 아이디 존재 확인
    private void requestCheckEmail(String email){
        MyAsyncHttpClient clientHttp = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("userId", email);
        clientHttp.post(this, HttpUtils.GetUrl(1015), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                if(this.isSuccess(res)){
                    ContentValues dataValue = HttpUtils.getInstance().GetDataFromJson(res);
                    // A RESP_DATA of 0 means the ID is not registered. Any other value goes on to
                    // requestFindPw with the same space-stripped email.
                    int isExist = dataValue.getAsInteger("RESP_DATA");
                    if(isExist == 0) Utils.getInstance().ShowToast(LoginActivity.this, getString(R.string.find_pw_id_not_exist_msg)); // 아이디 없음
                    else requestFindPw(email);
                }
            }
        });
    }

    // 비밀번호 찾기 요청
    private void requestFindPw(String id){
        MyAsyncHttpClient clientHttp = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("userId", id);
        clientHttp.post(this, HttpUtils.GetUrl(1017), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                // A toast is shown only when isSuccess passes; a failed response shows nothing
                // here.
                if(this.isSuccess(res)){
                    Utils.getInstance().ShowToast(LoginActivity.this, getString(R.string.find_pw_complete_msg));
                }
            }
        });
    }
}
