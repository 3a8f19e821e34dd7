/*
 * Shows and edits the signed-in user's profile: photo, public switch, phone number and password.
 * On start it loads the user's data in one of two ways. If the session password is empty and a
 * Google account is cached, it calls the Google sign-in endpoint; otherwise it posts the stored id
 * and password. Both routes end in completeRecvUserInfo, which fills the shared Session, and then
 * setLayout draws it. Edits stay in the views (the tags on mIvProfile and mIvPublic, and the text
 * of mTvHp) until requestModProfile sends them and completeModProfile copies them into the
 * Session.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.imageview.ImageSelector;
import com.quaroria.ohmanapp.eng.login.LoginActivity;
import com.quaroria.ohmanapp.eng.myapp.data.GoogleSignInParam;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    private TextView mTvTitle;

    private ImageView mIvProfileBg;
    private RoundedImageView mIvProfile;
    private ImageView mIvProfileChange;
    private TextView mTvId;
    private TextView mTvPwd;
    private TextView mTvGender;
    private LinearLayout mLinearPublic;
    private ImageView mIvPublic;
    private TextView mTvNickNm;
    private TextView mTvBirthDate;
    private TextView mTvHp;
    private Button mBtnSave;

    /**
     * Created only when first needed, in showImageSelector or onActivityResult, and then reused
     * for the life of this activity instance.
     */
    private ImageSelector mImageSelector;
    private Gson mGson = new Gson();
    /**
     * The Google ID token from the cached account; it is set only on the Google-only sign-in path.
     */
    private String idToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        initialize();
    }

    private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);

        mIvProfileBg = (ImageView) findViewById(R.id.iv_profile_bg);
        mIvProfile = (RoundedImageView) findViewById(R.id.iv_profile);
        mIvProfileChange = (ImageView) findViewById(R.id.iv_profile_change);
        mTvId = (TextView) findViewById(R.id.tv_id);
        mTvPwd = (TextView) findViewById(R.id.tv_pwd);
        mLinearPublic = (LinearLayout) findViewById(R.id.linear_public);
        mIvPublic = (ImageView) findViewById(R.id.iv_public);
        mTvNickNm = (TextView) findViewById(R.id.tv_nick);
        mTvHp = (TextView) findViewById(R.id.tv_hp);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mTvTitle.setText(R.string.profile);
        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
               cancelConfirm();
            }
        });
        mIvProfile.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                requestPermission();
            }
        });
        mTvPwd.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                showInputPwdDlg();
            }
        });
        mLinearPublic.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The tag, not the image, holds the public state: "Y" flips to "N", and any other
                // value flips to "Y". setPublic then redraws the switch from the new tag.
                String setTo = mIvPublic.getTag().toString().equals("Y") ? "N" : "Y";
                mIvPublic.setTag(setTo);
                setPublic();
            }
        });
        mTvHp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                showSetHp();
            }
        });
        mBtnSave.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                saveConfirm();
            }
        });

        // An empty session password marks a Google-only sign-in. With no cached Google account,
        // the screen has no way to load the user's data, so it goes to login instead.
        if (mSession.userPw.equals("")) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                idToken = account.getIdToken();
                requestGoogleLoginInfo(idToken);

            } else {
                redirectLoginActivity();
                return;
            }
        } else {
            requestUserInfo();
        }
    }

    /**
     * Redraws the switch from the tag. "Y" shows the on image, and any other value shows off and
     * resets the tag to "N", so later reads only ever see "Y" or "N".
     */
    private void setPublic() {
        if (mIvPublic.getTag().toString().equals("Y")) {
            mIvPublic.setImageResource(R.drawable.btn_switch_on);
            mIvPublic.setTag("Y");
        } else {
            mIvPublic.setImageResource(R.drawable.btn_switch_off);
            mIvPublic.setTag("N");
        }
    }

    /**
     * Opens LoginActivity with a fade and closes this screen. FLAG_ACTIVITY_SINGLE_TOP reuses a
     * LoginActivity already at the top of the task instead of stacking a second one.
     */
    private void redirectLoginActivity() {
        // User has not signed in
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(intent);
        finish();
    }

    // Sends the Google ID token to the server and loads the user info it returns
    private void requestGoogleLoginInfo(String idToken) {
        GoogleSignInParam param = new GoogleSignInParam(mUtils.GetDeviceInfo(), idToken);
        final MainApplication app = (MainApplication) getApplication();

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The user record is read under the "jArray" key and goes through the same
                // completion path as the id and password route.
                ContentValues values = HttpUtils.getInstance().GetDataFromJson(response, "jArray");
                completeRecvUserInfo(values);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error only shows the login-failure toast, and the views stay
                // unfilled.
                mUtils.ShowToast(getApplicationContext(), getString(R.string.login_fail_msg));
            }
        };

        String url = HttpUtils.Host("https://api.example/api/google/signin");
        // The request is built with a null JSON body, so getBody supplies the real one: the device
        // info and token serialised by Gson.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, null, response, errorListener) {
            @Override
            public byte[] getBody() {
                String jGoogle = mGson.toJson(param);
                return jGoogle.getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // The request is added to the app-wide Volley queue. Volley delivers the listeners on the
        // main thread, which lets completeRecvUserInfo touch views directly.
        app.getRequestQueue().add(request);
    }

    /**
     * Fills the views from the Session singleton rather than from any reply, so it must run after
     * SetUserSession. The change badge shows only when a photo exists. The photo is loaded twice:
     * plain into the round view and blurred with radius 10 into the background. The phone text is
     * replaced only when non-empty, so the layout's default text stays otherwise.
     */
    private void setLayout() {
        Session session = Session.getInstance();
        // 사진
        if (session.image.isEmpty()) {
            mIvProfileChange.setVisibility(View.GONE);
        } else {
            mIvProfileChange.setVisibility(View.VISIBLE);
            ImageLoader.LoadPicasso(session.image, "profile", false, mIvProfile);
            ImageLoader.Load(session.image, "profile", mIvProfileBg, new BlurTransformation(this, Glide.get(this).getBitmapPool(), 10));
        }
        // 아이디
        mTvId.setText(session.userId);
        // 공개
        mIvPublic.setTag(session.IsPublic() ? "Y" : "N");
        setPublic();
        // 이름
        mTvNickNm.setText(session.nickNm);
        // 핸드폰
        if (!session.hp.isEmpty()) mTvHp.setText(session.hp);
    }

    /**
     * Back asks for confirmation first. Only the positive button closes the screen, which discards
     * unsaved edits because they live only in the views. The negative listener adds nothing to
     * MyOnclickListener's own handling.
     */
    private void cancelConfirm() {
        // make confirm dialog
        mDialogUtils.ShowConfirmDialog(getString(R.string.profile_cancel_confirm_msg),
                new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        finish();
                    }
                },
                new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                }, true);
    }

    /**
     * On confirm, saves with isProfileImgChange false, so a successful save closes the screen.
     */
    private void saveConfirm() {
        // make confirm dialog
        mDialogUtils.ShowConfirmDialog(getString(R.string.profile_save_confirm_msg),
                new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        requestModProfile(false);
                    }
                },
                new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                }, true);
    }

    /**
     * Posts the stored id and password with logYn "N". A reply that fails isSuccess is dropped
     * here without a message.
     */
    private void requestUserInfo() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("device", mUtils.GetDeviceInfo());
        params.put("userId", mSession.userId);
        params.put("userPw", mSession.userPw);
        params.put("logYn", "N");
        client.post(this, HttpUtils.GetUrl(1011), params, new MyAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ContentValues values = HttpUtils.getInstance().GetDataFromJson(response, "jArray");
                    completeRecvUserInfo(values);
                }
            }
        });
    }

    private void completeRecvUserInfo(ContentValues values) {
        // Adds the password kept in preferences under USER_PW, so SetUserSession receives it
        // alongside the server's fields. If no password is stored, the default empty string is
        // used.
        values.put("USER_PW", PrefUtils.getInstance().get(PrefUtils.PREF_USER_PW, ""));

        // If the session no longer counts as logged in when the reply arrives, the reply is
        // ignored and the views stay empty.
        if (mSession.IsLogin()) {
            mSession.SetUserSession(values);
            setLayout();
        }
    }

    /**
     * Entry point for a picked image. Only the file is used; the bitmap is ignored.
     */
    public void addImageFromImageSelector(Bitmap bitmap, File file) {
        requestUploadFile(file);
    }

    /**
     * Uploads into the "profile" folder. On success, the file name becomes mIvProfile's tag, which
     * requestModProfile reads as the new image. The profile is then saved with isProfileImgChange
     * true, so the screen stays open and redraws.
     */
    private void requestUploadFile(final File file) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        try {
            params.put("folder", "profile");
            params.put("imageFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(this, HttpUtils.GetUrl(9996), params, new MyAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    mIvProfile.setTag(file.getName());
                    requestModProfile(true);
                }
            }
        });
    }

    /**
     * The first step of the password change. The input field is found two view levels above the
     * clicked button. An empty entry, or one that differs from the session password, is rejected
     * locally; only a local match is sent to the server check.
     */
    private void showInputPwdDlg() {
        DialogUtils.getInstance().ShowInputPwdDialog(getString(R.string.setting_pwd_input_current), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                View parent = (View) v.getParent().getParent();

                EditText etPwd = (EditText) parent.findViewById(R.id.et_input1);
                etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                String pwd = etPwd.getText().toString();
                if (pwd.isEmpty()) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.setting_pwd_empty_msg));
                } else if (!pwd.equals(mSession.userPw)) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.setting_pwd_wrong_msg));
                } else {
                    requestCheckPwd(pwd); // check on server
                }
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                DialogUtils.getInstance().DismissPopDialog();
            }
        });
    }

    /**
     * The second step. Checks run in order and stop at the first failure: empty, shorter than 8,
     * letters only or digits only, same as the current password, empty confirmation, mismatch. For
     * example, "abcdefgh" passes the length check but fails checkPassword, while "abcd1234" passes
     * both.
     */
    private void showChangePwdDlg() {
        DialogUtils.getInstance().ShowInputPwdNewDialog(getString(R.string.setting_pwd_input_new), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                View parent = (View) v.getParent().getParent();

                EditText etPwdCurr = (EditText) parent.findViewById(R.id.et_input1);
                EditText etPwdDup = (EditText) parent.findViewById(R.id.et_input2);
                etPwdCurr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                etPwdDup.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                String pwdCurr = etPwdCurr.getText().toString();
                String pwdDup = etPwdDup.getText().toString();

                if (pwdCurr.isEmpty()) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_empty_msg));
                } else if (pwdCurr.length() < 8) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_length_err_msg));
                } else if (!checkPassword(pwdCurr)) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_invalid_msg));
                } else if (pwdCurr.equals(mSession.userPw)) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_same_as_current_msg));
                } else if (pwdDup.isEmpty()) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_re_empty_msg));
                } else if (!pwdCurr.equals(pwdDup)) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.sign_up_pw_not_equals_msg));
                } else {
                    requestModPwd(pwdCurr);
                }
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                DialogUtils.getInstance().DismissPopDialog();
            }
        });
    }

    // Rejects passwords made only of letters or only of digits
    private boolean checkPassword(String pwd) {
        if (pwd == null || pwd.isEmpty()) return false;
        // Non-word characters are removed before testing. So "abcd!!!!" reduces to "abcd" and
        // counts as letters only, while "ab12!!" becomes "ab12" and passes. The underscore is a
        // word character, so "abcd_efg" keeps it and passes. "!!!!!!!!" becomes empty, matches
        // neither "+" pattern, and is accepted.
        pwd = pwd.replaceAll("\\W", "");

        boolean isOnlyEng = pwd.matches("^[a-zA-Z]+$");
        boolean isOnlyNum = pwd.matches("^[0-9]+$");

        return !isOnlyEng && !isOnlyNum;
    }

    /**
     * Any nonzero RESP_DATA counts as a correct password and replaces the current dialog with the
     * new-password dialog. Zero shows the wrong-password toast and leaves the dialog open.
     */
    private void requestCheckPwd(String pwd) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("userPw", pwd);
        client.post(this, HttpUtils.GetUrl(9997), params, new MyAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ContentValues result = HttpUtils.getInstance().GetDataFromJson(response);
                    if (result.getAsInteger("RESP_DATA") != 0) {
                        DialogUtils.getInstance().DismissPopDialog();
                        showChangePwdDlg();
                    } else {
                        mUtils.ShowToast(ProfileActivity.this, getString(R.string.setting_pwd_wrong_msg));
                    }
                }
            }
        });
    }

    /**
     * Sends the old session password together with the new one. Session and preferences change
     * only after success, so a failed call leaves both on the old password.
     */
    private void requestModPwd(final String newPwd) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("userPw", mSession.userPw);
        params.put("userPwNew", newPwd);
        client.post(this, HttpUtils.GetUrl(9998), params, new MyAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    DialogUtils.getInstance().DismissPopDialog();
                    completeModPwd(newPwd);
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.setting_pwd_mod_complete_msg));
                }
            }
        });
    }

    /**
     * Both copies must change together. requestUserInfo sends mSession.userPw, while
     * completeRecvUserInfo reloads the password from preferences, so updating only one would make
     * them disagree.
     */
    private void completeModPwd(String newPwd) {
        // 성공 시 세션 pwd 변경
        mSession.userPw = newPwd;
        // 성공 시 pref 도 변경
        PrefUtils.getInstance().put(PrefUtils.PREF_USER_PW, newPwd);
    }

    /**
     * Spaces are stripped before the emptiness and validity checks. A valid number is reformatted
     * and shown in mTvHp only; nothing is sent until the profile is saved. Unlike the password
     * dialogs, this one finds its input through the root view.
     */
    private void showSetHp() {
        mDialogUtils.ShowInputHpDialog(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                View parent = v.getRootView();
                EditText etHp = (EditText) parent.findViewById(R.id.et_input);
                String hp = etHp.getText().toString();
                hp = hp.replaceAll(" ", "");
                if (hp.isEmpty()) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.profile_hp_msg));
                } else if (!mUtils.CheckHpValidity(hp)) {
                    mUtils.ShowToast(ProfileActivity.this, getString(R.string.profile_hp_invalid_msg));
                } else {
                    hp = mUtils.ChangePhoneFormat(hp);
                    mTvHp.setText(hp);
                    mDialogUtils.DismissPopDialog();
                }
            }
        });
    }

    /**
     * Gathers the edits from the views. The image is mIvProfile's tag if an upload set one,
     * otherwise the session image. Gender is always sent as "N". The phone text has any occurrence
     * of R.string.hp_reg removed before formatting. The sent values are captured as finals and
     * passed to completeModProfile on success rather than read again from the views.
     */
    private void requestModProfile(final boolean isProfileImgChange) {
        // 사진
        final String image = mIvProfile.getTag() == null? mSession.image : mIvProfile.getTag().toString();
        // 공개
        final String isPublic = mIvPublic.getTag().toString();
        // 성별
        final String gender = "N";
        // 핸드폰
        final String hp = mUtils.ChangePhoneFormat(mTvHp.getText().toString().replace(getString(R.string.hp_reg), ""));

        MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("userImg", image);
        params.put("publicYn", isPublic);
        params.put("gender", gender);
        params.put("hp", hp);
        client.post(this, HttpUtils.GetUrl(1130), params, new MyAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) completeModProfile(isProfileImgChange, image, isPublic, gender, hp);
            }
        });
    }

    /**
     * Copies the values that were sent into the Session. After a photo upload the screen redraws
     * and stays open; a save from the button closes it.
     */
    private void completeModProfile(boolean isProfileImgChange, String image, String isPublic, String gender, String hp) {
        mUtils.ShowToast(ProfileActivity.this, getString(R.string.profile_save_msg));
        mSession.image = image;
        mSession.SetPubilc(isPublic);
        mSession.gender = gender;
        mSession.hp = hp;

        if (isProfileImgChange) {
            setLayout();
        } else {
            finish();
        }
    }

    /**
     * The selector is configured with type 1 before opening the profile dialog; onActivityResult
     * repeats the same setup.
     */
    private void showImageSelector() {
        if (mImageSelector == null) mImageSelector = new ImageSelector(this);
        mImageSelector.setType(1);
        mImageSelector.dialogSelectorProfile(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity is recreated the selector is new, set up as showImageSelector does.
        if (mImageSelector == null) mImageSelector = new ImageSelector(this);
        mImageSelector.setType(1);
        mImageSelector.onActivityResult(requestCode, resultCode, data);
    }

    // Permission
    private void requestPermission() {
        // On Android 6.0 and later, storage read permission is requested at runtime with request
        // code 0. On earlier versions the install-time grant is enough, and the selector opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
            } else {
                showImageSelector();
            }
        } else {
            showImageSelector();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. The selector opens only when the first result is
        // granted; a denial, or an empty result from a cancelled request, does nothing.
        switch (requestCode){
            case 0:
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    showImageSelector();
                }
                break;
        }
    }
}
