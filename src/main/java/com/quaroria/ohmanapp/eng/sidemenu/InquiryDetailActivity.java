/*
 * Shows one inquiry with its date and answer, and lets admins write or edit the reply. Data comes
 * either from the "info" extra sent by the list or, given only a "no" extra, from the server; both
 * paths fill mParams and then call setLayout. Sending a reply posts it as "new" or "edit",
 * depending on whether an answer existed, then returns RESULT_OK so the list screen reloads.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class InquiryDetailActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;
    private TextView mTvInquiry;
    private TextView mTvDate;
    private TextView mTvContent;
    private LinearLayout mLinearAdmin;
    private EditText mEtAdmin;
    private Button mBtnAdmin;

    /**
     * Set by setLayout to true when the inquiry already had an answer; it chooses the "edit" reply
     * type over "new".
     */
    private boolean mIsEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);

        initialize();
    }

    private void initialize() {
        mBtnLeft = (ImageButton)findViewById(R.id.btn_back);
        mBtnRight = (ImageButton)findViewById(R.id.btn_close);
        mTvInquiry = (TextView)findViewById(R.id.tv_inquiry);
        mTvDate = (TextView)findViewById(R.id.tv_date);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mLinearAdmin = (LinearLayout)findViewById(R.id.linear_admin);
        mEtAdmin = (EditText)findViewById(R.id.et_admin);
        mBtnAdmin = (Button)findViewById(R.id.btn_admin);

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                finish();
            }
        });

        mBtnRight.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                finish();
            }
        });

        mBtnAdmin.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                checkAndRequestRegInquiryReply();
            }
        });

        // -1 means no "no" extra was sent.
        int no = getIntent().getIntExtra("no", -1);

        // The "info" extra wins over "no" when both are present, and no request is made then.
        if(getIntent().hasExtra("info")) {
            mParams = getIntent().getParcelableExtra("info");
            setLayout();
        } else if(no != -1) {
            // NO is recorded before the request, but mParams is replaced by the response once it
            // arrives.
            mParams.put("NO", no);
            requestInquiryDetail(no);
        } else {
            // With neither extra there is nothing to show, so the screen closes after a toast.
            Utils.getInstance().ShowToast(InquiryDetailActivity.this, getString(R.string.invalid_access_msg));
            finish();
        }
    }

    private void setLayout() {
        String inquiry = mParams.getAsString("INQUIRY");
        String date = Utils.getInstance().ConvertDateTimeString(20, mParams.getAsString("REG_DT"), false, false);
        String answer = mParams.getAsString("ANSWER");

        mTvInquiry.setText(inquiry);
        mTvDate.setText(date);
        // Null and empty answers both show the placeholder and count as unanswered for the reply
        // type.
        if (answer == null || answer.isEmpty()) {
            mTvContent.setText(getString(R.string.inquiry_answer_not_yet));
            mIsEdit = false;
        } else {
            mTvContent.setText(answer);
            mIsEdit = true;
        }

        if(mSession.IsAdmin()) {
            mLinearAdmin.setVisibility(View.VISIBLE);

            // Admin Reply!
            mEtAdmin.setText(answer);
            // Puts the cursor after any existing answer so the admin edits from the end.
            mEtAdmin.setSelection(mEtAdmin.length());
        } else {
            mLinearAdmin.setVisibility(View.GONE);
            mEtAdmin.setText("");
        }
    }

    private void checkAndRequestRegInquiryReply() {
        // Whitespace-only input is rejected, but the request sends the field text untrimmed.
        String answer = mEtAdmin.getText().toString().trim();
        if(answer.isEmpty()) {
            mUtils.ShowToast(this, getString(R.string.inquiry_admin_reg_reply_empty_msg));
            return;
        }

        mDialogUtils.ShowConfirmDialog(getString(R.string.inquiry_admin_reg_reply_confirm_msg), new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // The request is sent and the dialog closed at once, without waiting for the
                // server's reply.
                requestRegInquiryReply();

                mDialogUtils.DismissPopDialog();
            }
        }, true);
    }

    private void requestInquiryDetail(int no) {
        MyAsyncHttpClient mHttpClient = new MyAsyncHttpClient(this);
        final MyRequestParams params = new MyRequestParams();
        params.put("no", no);
        mHttpClient.post(this, HttpUtils.GetUrl(1109), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, JSONObject response) {
                if (isSuccess(response)) {
                    mParams = HttpUtils.getInstance().GetDataFromJson(response, "jArray");
                    // An empty or missing result leaves the views blank and the screen open.
                    if(mParams != null && mParams.size() > 0)
                        setLayout();
                }
            }
        });
    }

    // Reg Inquiry Reply
    private void requestRegInquiryReply() {
        MyAsyncHttpClient mHttpClient = new MyAsyncHttpClient(this);
        final MyRequestParams params = new MyRequestParams();
        // USER_ID and NO come from the inquiry data, so setLayout must have run with complete data
        // before a reply is sent.
        params.put("userId", mParams.getAsString("USER_ID"));
        params.put("no", mParams.getAsInteger("NO"));
        params.put("answer", mEtAdmin.getText().toString());
        params.put("type", (mIsEdit ? "edit" : "new"));
        mHttpClient.post(this, HttpUtils.GetUrl(11090), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, JSONObject response) {
                if (isSuccess(response)) {
                    // Complete!
                    mUtils.ShowToast(InquiryDetailActivity.this, getString(R.string.inquiry_admin_reg_reply_success_msg));

                    // RESULT_OK makes InquiryActivity reload its list after this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
