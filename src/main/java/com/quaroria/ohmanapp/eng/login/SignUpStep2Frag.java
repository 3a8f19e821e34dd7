/*
 * Second sign-up step, which collects a nickname. The nickname is checked locally for emptiness,
 * then sent to the server for a duplicate check. On a count of 0, requestSignUp puts the nickname,
 * a fixed birth date and a fixed gender into the host SignUpActivity's mUserInfo. It then calls
 * the activity's email or Google sign-up request, choosing by the joinType that step 1 set.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SignUpStep2Frag extends BaseFragment {

    private EditText mEtNick;
    private Button mBtnSignUp;

    private TextView mTvBirthDate;

    private CheckBox mCbMale;
    private CheckBox mCbFemale;
    private CheckBox mCbNo;

    /**
     * Stays -1 until setGenderLayout runs. Values 1, 2 and 3 each tick a different box, and any
     * other value is stored without changing a box.
     */
    private int mGender = -1;

    public SignUpStep2Frag() {
    }

    public static SignUpStep2Frag newInstance() {

        return new SignUpStep2Frag();
    }

    public static SignUpStep2Frag newInstance(ContentValues params) {

        SignUpStep2Frag f = new SignUpStep2Frag();

        Bundle b = new Bundle();
        b.putParcelable("params", params);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_sign_up_step2, container, false);
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {
        mEtNick = (EditText) mFragmentView.findViewById(R.id.et_nick);
        mBtnSignUp = (Button) mFragmentView.findViewById(R.id.btn_sign_up);

        // Limits the nickname to 8 characters and passes input through the Utils filter, so
        // checkValidation only has to test for empty.
        mEtNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), Utils.getInstance().FilterAlphaNumericHangul});

        mBtnSignUp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (checkValidation()) {
                    requestCheckUserNickNm();
                }
            }
        });
    }

    private void setGenderLayout(int gender) {
        mGender = gender;

        if (mGender == 1) {
            mCbMale.setChecked(true);
            mCbFemale.setChecked(false);
            mCbNo.setChecked(false);
        } else if (mGender == 2) {
            mCbMale.setChecked(false);
            mCbFemale.setChecked(true);
            mCbNo.setChecked(false);
        } else if (mGender == 3) {
            mCbMale.setChecked(false);
            mCbFemale.setChecked(false);
            mCbNo.setChecked(true);
        }
    }

    /**
     * Only emptiness is tested here, because length and characters are already limited by the
     * input filters.
     */
    private boolean checkValidation() {
        boolean isValidated = false;
        Utils utils = Utils.getInstance();

        if (mEtNick.getText().toString().isEmpty()) {
            utils.ShowToast(getActivity(), getString(R.string.sign_up_nick_empty_msg));
        } else {
            isValidated = true;
        }

        return isValidated;
    }

    /**
     * Posts nickNm to endpoint 1016 and reads the count in RESP_DATA. A count of 0 moves on to
     * requestSignUp; any other count shows the duplicate-nickname toast. A response that fails
     * isSuccess does nothing.
     */
    private void requestCheckUserNickNm() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext());
        final MyRequestParams params = new MyRequestParams();

        params.put("nickNm", mEtNick.getText().toString());
        client.post(getContext(), HttpUtils.GetUrl(1016), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ContentValues params = HttpUtils.getInstance().GetDataFromJson(response);
                    int cnt = params.getAsInteger("RESP_DATA");

                    if (cnt == 0) {
                        requestSignUp();
                    } else {
                        Utils.getInstance().ShowToast(getContext(), getString(R.string.sign_up_nick_duplicate_msg));
                    }
                }
            }
        });
    }

    /**
     * Birth date and gender are fixed values rather than user input. joinType 1 comes from the
     * email route of step 1, and any other value, such as 127 from the Google route, goes to
     * requestGSignUp.
     */
    private void requestSignUp() {
        ((SignUpActivity) getActivity()).mUserInfo.nickNm = mEtNick.getText().toString();
        ((SignUpActivity) getActivity()).mUserInfo.birthDt = "1900-01-01";
        ((SignUpActivity) getActivity()).mUserInfo.gender = "N";

        if (((SignUpActivity) getActivity()).mUserInfo.joinType == 1) {
            ((SignUpActivity) getActivity()).requestSignUp();
        } else {
            ((SignUpActivity) getActivity()).requestGSignUp();
        }
    }
}
