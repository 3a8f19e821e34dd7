/*
 * Collects the nickname and password for the second sign-up step, checks them on the device, asks
 * the server whether the nickname is already taken, and then hands the filled-in user record to
 * the hosting SignUpActivity. Control runs from the sign-up button through checkValidation and
 * checkPassword, then to requestCheckUserNickNm, whose success callback calls requestSignUp. The
 * fragment writes its values into the activity's shared mUserInfo, so it only works when hosted by
 * SignUpActivity.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.UserInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SignUpStep2GFrag extends BaseFragment {

    public static SignUpStep2GFrag newInstance() {
        return new SignUpStep2GFrag();
    }

    /**
     * Stores the given ContentValues in the argument bundle under the key "params"; ContentValues
     * is Parcelable, so the framework keeps it when it recreates the fragment.
     */
    public static SignUpStep2GFrag newInstance(ContentValues params) {
        SignUpStep2GFrag f = new SignUpStep2GFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        f.setArguments(bundle);
        return f;
    }

    private EditText mEtNick, mEtPw, mEtPwRe;
    private Button mBtnSignUp;

    private int mGender = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mFragmentView, so initialize runs once per fragment
        // instance and later calls reuse the same view along with the text already typed.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_sign_up_step2_g, container, false);
            initialize();
        }
        return mFragmentView;
    }

    private void initialize() {
        mEtNick = (EditText) mFragmentView.findViewById(R.id.et_nick);
        mEtPw = (EditText) mFragmentView.findViewById(R.id.et_pw);
        mEtPwRe = (EditText) mFragmentView.findViewById(R.id.et_pw_re);
        mBtnSignUp = (Button) mFragmentView.findViewById(R.id.btn_sign_up);

        // Nicknames are cut at 8 characters and further filtered by FilterAlphaNumericHangul;
        // passwords are capped at 20 here and must be at least 8 in checkValidation, so the
        // allowed length is 8 to 20.
        InputFilter[] filterNickNm = new InputFilter[] { new InputFilter.LengthFilter(8), Utils.getInstance().FilterAlphaNumericHangul };
        mEtNick.setFilters(filterNickNm);

        InputFilter[] filterPw = new InputFilter[] { new InputFilter.LengthFilter(20) };
        mEtPw.setFilters(filterPw);

        InputFilter[] filterPwRe = new InputFilter[] { new InputFilter.LengthFilter(20) };
        mEtPwRe.setFilters(filterPwRe);

        mBtnSignUp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // The server nickname check is sent only after every local check passes, so an
                // invalid form never causes a request.
                if(checkValidation()) {
                    requestCheckUserNickNm();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows only that one toast
     * and returns false; for example, a 5-character password with an empty confirmation reports
     * the length error, not the missing confirmation.
     */
    private boolean checkValidation() {

        Utils utils = Utils.getInstance();

        if(mEtNick.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_nick_empty_msg));
        } else if(mEtPw.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_empty_msg));
        } else if(mEtPw.getText().toString().length() < 8) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_length_err_msg));
        } else if(!checkPassword(mEtPw.getText().toString())) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_invalid_msg));
        } else if(mEtPwRe.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_re_empty_msg));
        } else if(!mEtPw.getText().toString().equals(mEtPwRe.getText().toString())) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_pw_not_equals_msg));
        } else {
            return true;
        }

        return false;
    }

    // Rejects passwords made only of letters or only of digits
    private boolean checkPassword(String password) {

        // Non-word characters are removed first, so "abcdefg!" becomes "abcdefg" and is rejected
        // as letters only, while "abc12345" mixes letters and digits and passes; null or empty
        // input returns false.
        if(password != null && !password.isEmpty()) {
            String pw = password.replaceAll("\\W", "");
            if(pw.matches("^[a-zA-Z]+$") || pw.matches("^[0-9]+$")) {
            } else {
                return true;
            }
        }

        return false;
    }

    private void requestCheckUserNickNm() {
        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext());
        MyRequestParams params = new MyRequestParams();
        params.put("nickNm", mEtNick.getText().toString());

        httpClient.post(getContext(), HttpUtils.GetUrl(1016), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only a response accepted by isSuccess is read; a RESP_DATA of 0 continues to
                // sign-up, and any other value shows the duplicate-nickname toast and stops.
                if(isSuccess(response)) {
                    ContentValues results = HttpUtils.getInstance().GetDataFromJson(response);
                    int duplicateNick = results.getAsInteger("RESP_DATA");

                    if(duplicateNick == 0) {
                        requestSignUp();
                    } else {
                        Utils.getInstance().ShowToast(getContext(), getString(R.string.sign_up_nick_duplicate_msg));
                    }
                }
            }
        });
    }

    private void requestSignUp() {
        // Fills the activity's shared UserInfo before calling back into SignUpActivity, whose
        // request methods then read these values; the birth date is always set to a fixed constant
        // rather than to user input.
        UserInfo userInfo = ((SignUpActivity) getActivity()).mUserInfo;
        userInfo.nickNm = mEtNick.getText().toString();
        userInfo.birthDt = "1900-01-01";
        userInfo.userPw = mEtPw.getText().toString();

        // A joinType of 1 goes to requestSignUp, and every other value goes to requestGSignUp.
        if(userInfo.joinType == 1) {
            ((SignUpActivity) getActivity()).requestSignUp();
        } else {
            ((SignUpActivity) getActivity()).requestGSignUp();
        }
    }

}
