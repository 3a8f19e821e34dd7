/*
 * Shows the outcome of a payment: a success panel with the paid order details, or a failure panel
 * with the reason. onCreate inflates the layout and then calls initialize, which looks up the
 * views, sets both buttons to close the screen and reads the "success" intent extra. setLayout
 * then fills the chosen panel from the mParams values inherited from BaseActivity. Launching
 * without that extra shows a toast and closes the screen.
 */
package com.quaroria.ohmanapp.eng.iamportsdk;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PurchaseResultActivity extends BaseActivity {
    private ImageButton mBtnBack;
    private TextView mTvHeaderTitle;
    private ImageView mIvMark;
    private TextView mTvDescription;
    private Button mBtnConfirm;

    //successful object
    private LinearLayout mLinearCard;
    private TextView mTvId;
    private TextView mTvName;
    private TextView mTvAmount;
    private TextView mTvBuyerName;
    private TextView mTvEmail;
    private TextView mTvDate;
    private TextView mTvCard;

    private TextView mTvReceipt;

    private LinearLayout mLinearBank;
    private TextView mTvIdBank;
    private TextView mTvNameBank;
    private TextView mTvAmountBank;
    private TextView mTvBankName;
    private TextView mTvBankNum;
    private TextView mTvBankHolder;
    private TextView mTvBankDate;
    private TextView mTvBankReceipt;

    //failed object
    private LinearLayout mLinearFail;
    private TextView mTvIdFail;
    private TextView mTvNameFail;
    private TextView mTvAmountFail;
    private TextView mTvFailReason;

    /**
     * Set only from the "success" intent extra; stays false when the extra is absent.
     */
    private boolean mIsSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_result);
        initialize();
        setLayout();
    }

    /**
     * Must run before setLayout, which reads mIsSuccess and the view fields assigned here.
     */
    private void initialize(){
        mBtnBack = (ImageButton)findViewById(R.id.btn_back);
        mTvHeaderTitle = (TextView)findViewById(R.id.tv_header_title);
        mIvMark = (ImageView)findViewById(R.id.iv_mark);
        mTvDescription = (TextView)findViewById(R.id.tv_description);

        mLinearCard = (LinearLayout)findViewById(R.id.linear_card);
        mTvId = (TextView)findViewById(R.id.tv_id);
        mTvName = (TextView)findViewById(R.id.tv_name);
        mTvAmount = (TextView)findViewById(R.id.tv_amount);
        mTvBuyerName = (TextView)findViewById(R.id.tv_buyer_name);
        mTvEmail = (TextView)findViewById(R.id.tv_email);
        mTvDate = (TextView)findViewById(R.id.tv_date);
        mTvCard = (TextView)findViewById(R.id.tv_card);
        mTvReceipt = (TextView)findViewById(R.id.tv_receipt);
        mTvAmount = (TextView)findViewById(R.id.tv_amount);

        mLinearBank = (LinearLayout)findViewById(R.id.linear_vbank);
        mTvIdBank = (TextView)findViewById(R.id.tv_id_vbank);
        mTvNameBank = (TextView)findViewById(R.id.tv_name_vbank);
        mTvAmountBank = (TextView)findViewById(R.id.tv_amount_vbank);
        mTvBankName = (TextView)findViewById(R.id.tv_bank_name);
        mTvBankNum = (TextView)findViewById(R.id.tv_bank_num);
        mTvBankHolder = (TextView)findViewById(R.id.tv_bank_holder);
        mTvBankDate = (TextView)findViewById(R.id.tv_bank_date);
        mTvBankReceipt = (TextView)findViewById(R.id.tv_bank_receipt);

        mLinearFail = (LinearLayout)findViewById(R.id.linear_fail);
        mTvIdFail = (TextView)findViewById(R.id.tv_id_fail);
        mTvNameFail = (TextView)findViewById(R.id.tv_name_fail);
        mTvAmountFail = (TextView)findViewById(R.id.tv_amount_fail);
        mTvFailReason = (TextView)findViewById(R.id.tv_reason_fail);

        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);

        mTvHeaderTitle.setText(getString(R.string.app_make_purchase_result));
        // Back and confirm behave the same: each closes this screen.
        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                PurchaseResultActivity.this.finish();
            }
        });
        mBtnConfirm.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                PurchaseResultActivity.this.finish();
            }
        });

        // Without the extra, finish() only schedules the close, so onCreate still calls setLayout.
        // That call takes the failure branch because mIsSuccess is false.
        if(getIntent().hasExtra("success")){
            mIsSuccess = getIntent().getBooleanExtra("success", false);
        }
        else{
            Utils.getInstance().ShowToast(this, getString(R.string.invalid_access_msg));
            finish();
        }
    }

    private void setLayout(){
        // Each branch makes only its own panel visible; the other panels keep the visibility the
        // layout file gives them.
        if(mIsSuccess){
            mIvMark.setVisibility(View.VISIBLE);
            mLinearCard.setVisibility(View.VISIBLE);
            mTvDescription.setText(getString(R.string.app_make_purchase_success_msg));
            // Both ids share one view, one per line.
            mTvId.setText(mParams.getAsString("imp_uid") + "\n" + mParams.getAsString("merchant_uid"));
            mTvName.setText(mParams.getAsString("name"));
            mTvAmount.setText("＄" + Utils.getInstance().ConvertCurrency(mParams.getAsString("amount")));
            mTvBuyerName.setText(mParams.getAsString("buyer_name"));
            mTvEmail.setText(mParams.getAsString("buyer_email"));

            // paid_at holds seconds since the epoch. Multiplying by 1000L gives milliseconds in
            // long arithmetic, so a value like 1,600,000,000 becomes 1,600,000,000,000 instead of
            // overflowing int.
            Date date = new Date(mParams.getAsInteger("paid_at").intValue()*1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            // The time zone is fixed to GMT+9, so the shown time does not depend on the device
            // setting; paid_at 0 prints as 1970-01-01 09:00:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            String formattedDate = sdf.format(date);
            mTvDate.setText(formattedDate);

            mTvCard.setText(mParams.getAsString("apply_num"));

            // LinkMovementMethod lets a tap on the anchor built below open receipt_url; the link
            // text reads "view receipt".
            mTvReceipt.setLinksClickable(true);
            mTvReceipt.setMovementMethod(LinkMovementMethod.getInstance());
            mTvReceipt.setText(Html.fromHtml("<a href=\"" +mParams.getAsString("receipt_url")+"\">영수증 보기</a>"));
        }
        else{
            mIvMark.setVisibility(View.GONE);
            mLinearFail.setVisibility(View.VISIBLE);
            mTvDescription.setText(getString(R.string.app_make_purchase_fail_msg));
            // Failure shows the same ids, name and amount as success, plus fail_reason. Here the
            // amount is followed by the won unit text instead of being prefixed with a dollar
            // sign.
            mTvIdFail.setText(mParams.getAsString("imp_uid") + "\n" + mParams.getAsString("merchant_uid"));
            mTvNameFail.setText(mParams.getAsString("name"));
            mTvAmountFail.setText(Utils.getInstance().ConvertCurrency(mParams.getAsString("amount")) + "원");
            mTvFailReason.setText(mParams.getAsString("fail_reason"));
        }
    }
}
