/*
 * Shows the payment page in a WebView created in code and added over the activity's layout. On a
 * fresh launch it POSTs the purchase data kept in the Session singleton. When the activity is
 * opened through an intent whose URI starts with APP_SCHEME, it loads a URL cut from that URI
 * instead. The WebView gets its client and JavaScript before any page is loaded.
 */
package com.quaroria.ohmanapp.eng.iamportsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

/**
 * 결제 웹뷰를 띄우는 액티비티
 */
public class InicisPurchaseActivity extends Activity{
    /**
     * Prefix an incoming intent URI must start with before any part of it is loaded.
     */
    private final String APP_SCHEME = "iamporttest://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        redirectInicis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void redirectInicis() {
        WebView web = new WebView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT );
        web.setLayoutParams(lp);
        web.setWebViewClient(new InicisWebViewClient( this, web));
        web.getSettings().setJavaScriptEnabled(true); //javascript 사용 가능하도록 설정

        Uri intentData = getIntent().getData();

        // No intent data means a fresh launch rather than a return through the app scheme.
        if (intentData == null) {
            String urlParam = Session.getInstance().getPurchaseInfoToUrlParam();

            //가맹점 서버로 결제 정보를 포함해서 POST 전달
            web.postUrl(HttpUtils.GetUrl(2000), EncodingUtils.getBytes(urlParam, "BASE64"));
        } else {
            /* 가맹점 서버로 부터 받은 url정보를 사용하여 connection url 생성   */
            String tempUrl = intentData.toString();
            // A URI without the prefix loads nothing, though the empty WebView is still added
            // below.
            if (tempUrl.startsWith(APP_SCHEME)) {
                tempUrl = tempUrl.substring(17);
                web.loadUrl(tempUrl);
            }
        }

        // The WebView is added to the parent of content_frame, so that parent must be a
        // DrawerLayout or the cast throws.
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.content_frame).getParent();
        drawerLayout.addView(web);
    }
}
