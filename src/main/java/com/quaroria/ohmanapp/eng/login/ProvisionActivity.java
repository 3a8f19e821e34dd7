/*
 * Shows one of three terms texts from the app's assets and lets the user agree to it. The int
 * extra "no" picks the text and defaults to 1. Confirming returns RESULT_OK to the caller with
 * agree set to "y".
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.io.IOException;
import java.io.InputStream;

public class ProvisionActivity extends BaseActivity {

    private ImageButton mBtnLeft;
    private TextView mTvTitle;

    private TextView mTvPovision;

    private Button mBtnConfirm;

    private int mProvisionNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);
        initialize();

        // Read after initialize, so the views already exist when setProvisionText fills
        // mTvPovision. The values 1, 2 and 3 select provision1.txt to provision3.txt.
        mProvisionNo = getIntent().getIntExtra("no", 1);

        setProvisionText();
    }

    private void initialize() {
        mBtnLeft = findViewById(R.id.btn_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mTvPovision = findViewById(R.id.tv_provision1);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mTvTitle.setText(getString(R.string.provision));

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                onBackPressed(); // back
            }
        });

        mBtnConfirm.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setAgreeProvision();
            }
        });

    }

    private void setProvisionText() {
        String str = null;
        try {
            InputStream is = null;
            if(mProvisionNo == 1){
                is = getAssets().open("provision/provision1.txt");
            }else if(mProvisionNo == 2){
                is = getAssets().open("provision/provision2.txt");
            }else if(mProvisionNo == 3){
                is = getAssets().open("provision/provision3.txt");
            }

            // available() is taken as the whole file size, so the text is read into one buffer
            // with a single read.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Decoded with the platform default charset. On an IOException, str stays null and the
            // TextView shows empty text.
            str = new String(buffer);
        } catch (IOException e) {
            Dlog.e(e.getMessage());
        }

        mTvPovision.setText(str);
    }

    private void setAgreeProvision() {
        // The launching intent itself is returned as the result with agree=y added, so any extras
        // it carried go back to the caller too.
        Intent intent = getIntent();
        //이용약관에 동의함을 통보한다.
        intent.putExtra("agree", "y" );
        setResult(RESULT_OK, intent);
        finish();
    }

}
