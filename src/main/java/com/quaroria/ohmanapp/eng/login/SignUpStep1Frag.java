/*
 * First sign-up step, with two routes into the shared sign-up data on the host SignUpActivity. In
 * the email route, checkValidation runs local checks and requestCheckUserId asks the server
 * whether the id is taken. A count of 0 makes redirectSignUpNextSetp store the id, the password
 * and joinType 1 in mUserInfo and switch to fragment 3. In the Google route, the sign-in client is
 * built in onCreate and the button starts sign-in with request code 100; onActivityResult hands
 * the result to handleSignInResult, which keeps the email and ID token and posts the token. A
 * returned account logs in directly; otherwise redirectSignUpNextSetpByGoogle stores the Google
 * details and switches to fragment 2. Request codes 1 and 2 come back from the provision screens
 * and tick the matching boxes.
 */
package com.quaroria.ohmanapp.eng.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.quaroria.ohmanapp.eng.BaseFragment;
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
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SignUpStep1Frag extends BaseFragment {
    /**
     * Serializes the GoogleSignInParam into the JSON body in the Volley request's getBody
     * override.
     */
    private Gson mGson = new Gson();

    private EditText mEtId;
    private EditText mEtPw;
    private EditText mEtPwRe;
    private CheckBox mCbProv1;
    private CheckBox mCbProv2;
    private CheckBox mCbProv3;
    private TextView mTvProv1;
    private TextView mTvProv2;
    private Button mBtnNext;
    /**
     * gEmail and gToken are filled by handleSignInResult and read later inside the Volley
     * callbacks, so they must be set before requestGoogleLoginInfo runs.
     */
    private String gEmail;
    private String gToken;
    /**
     * Built in onCreate, which the fragment lifecycle runs before any view exists, so googleSignIn
     * can use it without a null check.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The only source of truth for the third checkbox; only the agreement popup's two buttons
     * change it.
     */
    private boolean mIsProv3Checked = false;

    public SignUpStep1Frag() {
    }

    public static SignUpStep1Frag newInstance() {

        return new SignUpStep1Frag();
    }

    /**
     * Stores the given values under the key "params" in the fragment arguments.
     */
    public static SignUpStep1Frag newInstance(ContentValues params) {

        SignUpStep1Frag f = new SignUpStep1Frag();

        Bundle b = new Bundle();
        b.putParcelable("params", params);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in mFragmentView, so initialize and its listener wiring run
        // only on the first call, not each time the view is requested again.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_sign_up_step1, container, false);
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {
        mEtId = (EditText) mFragmentView.findViewById(R.id.et_id);
        mEtPw = (EditText) mFragmentView.findViewById(R.id.et_pw);
        mEtPwRe = (EditText) mFragmentView.findViewById(R.id.et_pw_re);
        mCbProv1 = (CheckBox) mFragmentView.findViewById(R.id.cb_provision1);
        mCbProv2 = (CheckBox) mFragmentView.findViewById(R.id.cb_provision2);
        mCbProv3 = (CheckBox) mFragmentView.findViewById(R.id.cb_provision3);
        mTvProv1 = (TextView) mFragmentView.findViewById(R.id.tv_provision1);
        mTvProv2 = (TextView) mFragmentView.findViewById(R.id.tv_provision2);
        mBtnNext = (Button) mFragmentView.findViewById(R.id.btn_next);

        SignInButton signInButton = (SignInButton) mFragmentView.findViewById(R.id.sign_in_button);

        signInButton.setSize(SignInButton.SIZE_WIDE);

        // Caps the id at 50 characters and both password fields at 20; checkValidation adds the
        // minimum of 8 for the password.
        mEtId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEtPw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEtPwRe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        signInButton.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                googleSignIn();
            }
        });

        mTvProv1.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectProvisionActivity(1);
            }
        });
        mTvProv2.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectProvisionActivity(2);
            }
        });
        // On a CheckBox, the framework toggles the checked state before the click listener fires,
        // so a tap's toggle is first undone by the change listener below, and only then does the
        // popup decide.
        mCbProv3.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                showAgreePopup();
            }
        });
        // The checkbox only follows the agreement popup's result
        mCbProv3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Re-applying the flag cannot loop: setChecked does nothing when the state is
                // unchanged, so at most one extra callback runs.
                mCbProv3.setChecked(mIsProv3Checked);
            }
        });
        mBtnNext.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // checkValidation shows a toast for the first rule that fails; only a full pass
                // leads to the server duplicate check.
                if (checkValidation()) {
                    requestCheckUserId();
                }

                super.onClick(v);
            }
        });

        // Wraps each label's existing text in underline markup so the two provision links look
        // clickable.
        mTvProv1.setText(Html.fromHtml("<u>" + mTvProv1.getText().toString() + "</u>"));
        mTvProv2.setText(Html.fromHtml("<u>" + mTvProv2.getText().toString() + "</u>"));
    }

    /**
     * Request code 100 keeps the Google result apart from the provision screens' codes 1 and 2 in
     * onActivityResult.
     */
    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 100);
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case is only
     * logged, and the user stays on this step.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Dlog.d("############# -> email: " + account.getEmail());
            Dlog.d("############# -> name: " + account.getDisplayName());
            Dlog.d("############# -> id: " + account.getId());

            gEmail = account.getEmail();
            // The ID token is present because onCreate asked for it with requestIdToken; it is
            // sent to the server here and kept later in mUserInfo.idTokenString.
            gToken = account.getIdToken();

            requestGoogleLoginInfo();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("t", "signInResult:failed code=" + e.getStatusCode() + " - " + e.getStackTrace());
        }
    }

    /**
     * Sends device info and the Google ID token as JSON. Data returned under "jArray" means the
     * account exists, and the user is logged in. A null result or any network or server error
     * means a new user, who moves on to the nickname step with the Google email and token.
     */
    private void requestGoogleLoginInfo() {
        final MainApplication app = (MainApplication) getContext().getApplicationContext();
        RequestQueue queue = app.getRequestQueue();
        final GoogleSignInParam params = new GoogleSignInParam(Utils.getInstance().GetDeviceInfo(), gToken);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, HttpUtils.Host("https://api.example/api/google/signin"),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ContentValues params = HttpUtils.getInstance().GetDataFromJson(response, "jArray");

                if (params != null) {
                    completeRecvUserInfo(params);
                } else {
                    redirectSignUpNextSetpByGoogle(gEmail, gToken);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                redirectSignUpNextSetpByGoogle(gEmail, gToken);
            }
        }) {

            // The request is built with a null JSONObject, so the body comes from this override
            // instead; getBytes uses the platform default charset.
            @Override
            public byte[] getBody() {
                String body = mGson.toJson(params);

                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        queue.add(req);
    }

    /**
     * Adds whatever is in the password field as USER_PW before Session.Login; on the Google route
     * this is usually empty. The activity moves to the main screen only when Login returns true.
     */
    private void completeRecvUserInfo(ContentValues params) {
        params.put("USER_PW", mEtPw.getText().toString());

        if (Session.getInstance().Login(getActivity(), params)) {
            redirectMainActivity();
        }
    }

    private void redirectMainActivity() {
        Session.getInstance().RedirectMainActivity(getActivity(), true);
    }

    private boolean checkValidation() {
        boolean isValidated = false;
        Utils utils = Utils.getInstance();

        if (mEtId.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_email_empty_msg));
        } else if (!utils.IsEmailValid(mEtId.getText().toString())) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_email_invalid_msg));
        } else if (mEtPw.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_empty_msg));
        } else if (mEtPw.getText().toString().length() < 8) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_length_err_msg));
        } else if (!checkPassword(mEtPw.getText().toString())) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_invalid_msg));
        } else if (mEtPwRe.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_re_empty_msg));
        } else if (!mEtPw.getText().toString().equals(mEtPwRe.getText().toString())) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_not_equals_msg));
        } else if (!mCbProv1.isChecked()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_provision_disagree_msg));
        } else {
            isValidated = true;
        }

        return isValidated;
    }

    // Rejects passwords that, ignoring symbols, are letters only or digits only
    private boolean checkPassword(String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }

        // \W removes every character except letters, digits and underscore. For example,
        // "abcdefg!" becomes "abcdefg" and is rejected as letters only, while "abc123!!" becomes
        // "abc123" and is accepted.
        password = password.replaceAll("\\W", "");
        boolean isOnlyEng = password.matches("^[a-zA-Z]+$");
        boolean isOnlyNum = password.matches("^[0-9]+$");

        if (isOnlyEng || isOnlyNum) {
            return false;
        }

        return true;
    }

    // Counts characters above code point 255 as two
    private static int getLength(String str) {
        if (str == null || str.isEmpty()) {
            return 0;
        }

        int nLength1 = str.length();
        int nLength2 = 0;

        for (int i = 0; i < nLength1; i++) {
            // For example, "ab가" gives 1 + 1 + 2 = 4. For a character outside the BMP, the loop
            // also visits its low surrogate, which adds 2 more.
            int nNum = str.codePointAt(i);

            if (nNum > 255)
                nLength2 = nLength2 + 2;
            else
                nLength2++;
        }

        return nLength2;
    }

    /**
     * Posts userId to endpoint 1015 and reads the count from RESP_DATA. A count of 0 means the id
     * is free and the flow advances; any other count shows the duplicate toast. A response that
     * fails isSuccess does nothing here.
     */
    private void requestCheckUserId() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext());
        final MyRequestParams params = new MyRequestParams();

        params.put("userId", mEtId.getText().toString());
        client.post(getContext(), HttpUtils.GetUrl(1015), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ContentValues params = HttpUtils.getInstance().GetDataFromJson(response);
                    int cnt = params.getAsInteger("RESP_DATA");

                    if (cnt == 0) {
                        redirectSignUpNextSetp();
                    } else {
                        Utils.getInstance().ShowToast(getContext(), getString(R.string.sign_up_id_duplicate_msg));
                    }
                }
            }
        });
    }

    /**
     * Writes the id, the password and joinType 1 into the host activity's shared mUserInfo, then
     * switches to fragment 3. The cast requires the host to be a SignUpActivity.
     */
    private void redirectSignUpNextSetp() {
        ((SignUpActivity) getActivity()).mUserInfo.userId = mEtId.getText().toString();
        ((SignUpActivity) getActivity()).mUserInfo.userPw = mEtPw.getText().toString();

        ((SignUpActivity) getActivity()).mUserInfo.joinType = 1;
        ((SignUpActivity) getActivity()).changeFrag(3);
    }

    /**
     * Google route: the email becomes the id, the password is empty, joinType is 127 and the token
     * is kept. Step 2 reads joinType to choose between requestSignUp and requestGSignUp.
     */
    private void redirectSignUpNextSetpByGoogle(String email, String token) {
        ((SignUpActivity) getActivity()).mUserInfo.userId = email;
        ((SignUpActivity) getActivity()).mUserInfo.userPw = "";
        ((SignUpActivity) getActivity()).mUserInfo.joinType = 127;
        ((SignUpActivity) getActivity()).mUserInfo.idTokenString = token;
        ((SignUpActivity) getActivity()).changeFrag(2);
    }

    /**
     * The request code equals the provision number, so onActivityResult can map results 1 and 2 to
     * their checkboxes; SINGLE_TOP reuses an instance already on top.
     */
    private void redirectProvisionActivity(int no) {
        Intent i = new Intent(getActivity(), ProvisionActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("no", no);

        startActivityForResult(i, no);
    }

    /**
     * In each button, the flag is set before setChecked, because setChecked fires the change
     * listener, which copies the flag back onto the box.
     */
    private void showAgreePopup() {
        mDialogUtils.ShowProvisionAgreeDialog(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                mIsProv3Checked = true;
                mCbProv3.setChecked(true);

                mDialogUtils.DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                mIsProv3Checked = false;
                mCbProv3.setChecked(false);

                mDialogUtils.DismissPopDialog();
            }
        });
    }

    /**
     * Provision results count only with RESULT_OK. The Google result is handled for any
     * resultCode, because a cancelled sign-in arrives as a failed task that handleSignInResult
     * logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // An "agree" of "y" only ever ticks the box; no answer unticks it.
                if (data.getStringExtra("agree").equals("y")) {
                    if (!mCbProv1.isChecked()) {
                        mCbProv1.setChecked(true);
                    }
                }
            } else if (requestCode == 2) {
                if (data.getStringExtra("agree").equals("y")) {
                    if (!mCbProv2.isChecked()) {
                        mCbProv2.setChecked(true);
                    }
                }
            }
        }

        if (requestCode == 100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            handleSignInResult(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DEFAULT_SIGN_IN with requestEmail and requestIdToken makes the returned account carry
        // the email and ID token that handleSignInResult reads.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
    }

    @Override
    public void onStart() {
        super.onStart();

        GoogleSignIn.getLastSignedInAccount(getContext());
    }
}
