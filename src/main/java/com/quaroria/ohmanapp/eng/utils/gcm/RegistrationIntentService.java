/*
 * Runs off the main thread to fetch a GCM token from InstanceID for SENDER_ID, post it to the
 * server and store it in preferences once the server accepts it. It is started by
 * GcmUtils.getInstanceIdToken and brackets its work with two local broadcasts,
 * REGISTRATION_GENERATING first and REGISTRATION_COMPLETE last with the token attached.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONObject;

/**
 * RegistrationIntentService 클래스
 */
public class RegistrationIntentService extends IntentService {

    /** 로그 태그 */
    private static final String TAG = "RegistrationIntentService";
    /** 센더 아이디 */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        // The IntentService worker thread takes its name from TAG.
        super(TAG);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        // GCM 아이디 요청
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));

        InstanceID instanceID = InstanceID.getInstance(this);
        // Stays null if getToken throws, and that null is still sent in the completion broadcast,
        // so receivers must check for it.
        String token = null;
        try {
            synchronized (TAG) {
                token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Dlog.d("GCM Registration Token received.");

                // Called only after a token was obtained; an IOException from getToken skips
                // registration entirely.
                requestRegGcmId(token);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // GCM 아이디 등록완료
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);

        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * GCM 아이디를 서버에 등록한다.
     * @param regId 등록 아이디
     */
    private void requestRegGcmId(final String regId) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(RegistrationIntentService.this, false);
        MyRequestParams params = new MyRequestParams();
        params.put("regId", regId);

        client.post(getApplicationContext(), HttpUtils.GetUrl(1001), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // The token is saved only when isSuccess accepts the response, so PREF_REG_ID
                    // holds just a token the server took; a failure leaves any earlier value in
                    // place.
                    PrefUtils.getInstance().put(PrefUtils.PREF_REG_ID, regId);
                    Dlog.d("GCM Id registration success.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Calls the base handler first, then logs; nothing is stored on failure.
                super.onFailure(statusCode, headers, throwable, response);

                Dlog.d("GCM Id registration fail.");
            }
        });
    }
}
