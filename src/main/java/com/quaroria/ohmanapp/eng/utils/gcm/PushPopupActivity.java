/*
 * Shows the popup that GcmIntentService opens for a push received while the app is in the
 * foreground, with the title and message from the intent extras. The window is narrowed to a set
 * width over a transparent background and lights the screen even over the lock screen.
 * SchemeSetter reads the launching intent first; the confirm button then runs SchemeChecker when
 * isForeground is true, and both buttons finish the activity.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.SchemeChecker;
import com.quaroria.ohmanapp.eng.utils.SchemeSetter;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 푸시 팝업 액티비티 클래스
 */
public class PushPopupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_popup);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        // 다이얼로그 사이즈를 지정하여 투명도 적용 시킬수 있게 해결
        int dialogMinWidth = DialogUtils.GetMinWidth();
        // A zero from GetMinWidth falls back to 90% of the display, e.g. a 1080-pixel screen gives
        // (int)(1080 * 0.9f) = 972.
        int minWidth = (dialogMinWidth == 0) ? (int) (Utils.getInstance().GetDisplayWidth(PushPopupActivity.this) * 0.9f) : dialogMinWidth;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = minWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the immediate release keeps it
        // on briefly through ON_AFTER_RELEASE, while FLAG_KEEP_SCREEN_ON holds it while this
        // window shows.
        WakeLocker.acquire(PushPopupActivity.this);
        WakeLocker.release();

        final TextView tvTitle = (TextView) findViewById(R.id.push_popup_title);
        final TextView tvMsg = (TextView) findViewById(R.id.push_popup_msg);
        Button btnConfirm = (Button) findViewById(R.id.push_popup_btn_confirm);
        Button btnClose = (Button) findViewById(R.id.push_popup_btn_close);

        getIntent().getStringExtra("type");
        // Defaults to true when the extra is absent, so confirm runs SchemeChecker for a popup
        // started without it.
        final boolean isForeground = getIntent().getBooleanExtra("isForeground", true);

        tvTitle.setText(getIntent().getStringExtra("title"));
        tvMsg.setText(getIntent().getStringExtra("msg"));

        new SchemeSetter(getIntent());

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForeground) {
                    new SchemeChecker(PushPopupActivity.this);
                }

                Utils.getInstance().SetPreventButtonClick(v, 200);
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
