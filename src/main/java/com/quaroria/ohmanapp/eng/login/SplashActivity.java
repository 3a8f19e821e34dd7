/*
 * Runs the app's startup sequence: a version check against the server, then an app-info request,
 * then a two-second pause before either an automatic login or a move straight to the main screen.
 * Each step starts the next from its HTTP success callback, in the order checkAppVersion,
 * completeVersionCheck, requestAppInfo, completeRecvAppInfo, redirectActivity, and then
 * requestLoginInfo or redirectMainActivity. A version-check failure, a "?" in the returned
 * version, or an empty app record ends in MainApplication.Exit. State is shared through the base
 * class's mSession, mUtils, mDialogUtils and mHttpUtils and through the stored login preferences.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.SchemeSetter;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is started with the EXIT extra set, it backs out at once and skips the
        // layout, the version check and everything after it.
        if (checkExit()) return;

        setContentView(R.layout.activity_splash);
        DialogUtils.SetMinWidth(this);
        MainApplication.setCurrentActivity(this);
        MainApplication.getGlobalApplicationContext().setShowLockScreen(false);


        // SchemeSetter is built from the launch intent only for what its constructor does; the
        // instance is not kept.
        new SchemeSetter(getIntent());
        checkAppVersion();
    }

    private boolean checkExit() {
        boolean finishApp = getIntent().getBooleanExtra("EXIT", false);

        if(finishApp) {
            onBackPressed();
        }
        return finishApp;
    }

    private void checkAppVersion() {
        //버전 체크
        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        // The JSON success callback reads APP_VER from the "jArray" data, while each of the three
        // onFailure overloads passes "ERROR" instead, so any failure that reaches them ends in the
        // exit dialog.
        httpClient.post(this, HttpUtils.GetUrl(1000), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(isSuccess(response)) {
                    ContentValues results = mHttpUtils.GetDataFromJson(response, "jArray");
                    String version = results.getAsString("APP_VER");
                    completeVersionCheck(version);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                completeVersionCheck("ERROR");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                completeVersionCheck("ERROR");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                completeVersionCheck("ERROR");
            }
        });
    }

    private void completeVersionCheck(String serverVer) {
        // Two server values stop startup: "ERROR" from the failure callbacks and any version
        // containing "?". Both show an alert whose button exits the app, and both return even when
        // there is no current activity to show the alert on.
        if(serverVer.equals("ERROR")) {
            if(MainApplication.getCurrentActivity() != null)
                mDialogUtils.ShowAlertDialog(getString(R.string.version_check_fail), new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        mDialogUtils.DismissPopDialog();
                        MainApplication.Exit();
                    }
                }, false);
            return;
        } else if(serverVer.contains("?")) {
            if(MainApplication.getCurrentActivity() != null)
                mDialogUtils.ShowAlertDialog(getString(R.string.server_check), new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        mDialogUtils.DismissPopDialog();
                        MainApplication.Exit();
                    }
                }, false);
            return;
        }

        String currentVer = mUtils.GetVersionName(this);
        // An empty server version is replaced by the installed one, so the comparison finds them
        // equal and no update is offered.
        serverVer = (serverVer.isEmpty() ? currentVer : serverVer);

        // A "!" anywhere in the version marks a forced update and is stripped before parsing; for
        // example, "2.1.0!" sets forceUpdate and is compared as "2.1.0".
        boolean forceUpdate = serverVer.contains("!");

        String tempServerVer = serverVer;
        tempServerVer = tempServerVer.replace("?", "");
        tempServerVer = tempServerVer.replace("!", "");
        int serverVerInt = mUtils.GetVersionNumber(tempServerVer);

        int currentVerInt = mUtils.GetVersionNumber(currentVer);
        // Only a server version number strictly higher than the installed one brings up the
        // prompt; an equal or lower number goes straight to requestAppInfo.
        if( currentVerInt < serverVerInt ) {
            mDialogUtils.ShowConfirmDialog(getString(R.string.check_version_update_msg), new MyOnclickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    mDialogUtils.DismissPopDialog();

                    // Opens the store page through the market scheme; if no app handles that, a
                    // toast is shown and the web address is opened instead.
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quaroria.ohmanapp.eng"));
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    try {
                        startActivity(goMarket);
                    } catch (ActivityNotFoundException e) {
                        mUtils.ShowToast(SplashActivity.this, getString(R.string.market_not_installed));
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.quaroria.ohmanapp.eng"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent2);
                    }

                    // The app exits one second after the store is launched, so the outdated
                    // version does not keep running behind the store page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainApplication.Exit();
                        }
                    }, 1000);
                }
            }, new MyOnclickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    mDialogUtils.DismissPopDialog();

                    // Declining a forced update exits the app; declining an optional one continues
                    // startup.
                    if(forceUpdate) {
                        MainApplication.Exit();
                    } else {
                        requestAppInfo();
                    }
                }
            }, false);
        } else {
            requestAppInfo();
        }
    }

    private void redirectActivity() {
        // The two-second delay keeps the splash on screen, and the current-activity check stops
        // the chain when MainApplication reports no current activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrefUtils sharedPref = PrefUtils.getInstance();
                String id = sharedPref.get(PrefUtils.PREF_USER_ID, "");
                String pw = sharedPref.get(PrefUtils.PREF_USER_PW, "");

                if(MainApplication.getCurrentActivity() == null) {
                    return;
                }

                // Auto-login needs both a stored ID and a stored password; if either is empty, the
                // user goes to the main screen without logging in.
                if(!id.isEmpty() && !pw.isEmpty()) {
                    requestLoginInfo(id, pw);
                } else {
                    redirectMainActivity();
                }
            }
        }, 2000);

    }

    //------ APP 정보 ------//
    private void requestAppInfo() {
        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();

        httpClient.post(this, HttpUtils.GetUrl(1010), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A successful response with a non-empty record is stored in the session; an empty
                // record or a response that fails isSuccess shows the invalid-app toast and exits.
                if(isSuccess(response)) {
                    ContentValues results = mHttpUtils.GetDataFromJson(response, "jArray");

                    if(results != null && results.size() > 0) {
                        completeRecvAppInfo(results);
                    } else {
                        mUtils.ShowToast(SplashActivity.this, getString(R.string.app_invalid));
                        MainApplication.Exit();
                    }
                } else {
                    mUtils.ShowToast(SplashActivity.this, getString(R.string.app_invalid));
                    MainApplication.Exit();
                }
            }
        });
    }

    private void completeRecvAppInfo(ContentValues results) {
        mSession.SetAppSession(results);
        redirectActivity();
    }


    //------ 자동 로그인 정보 ------//
    private void requestLoginInfo(String id, String pw) {
        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        // Sends the stored credentials with the device info and logYn "Y"; a response that fails
        // isSuccess is treated as a failed auto-login.
        params.put("device", mUtils.GetDeviceInfo());
        params.put("userId", id);
        params.put("userPw", pw);
        params.put("logYn", "Y");

        httpClient.post(this, HttpUtils.GetUrl(1011), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(isSuccess(response)) {
                    ContentValues results = mHttpUtils.GetDataFromJson(response, "jArray");

                    completeRecvUserInfo(results);
                } else {
                    failRecvUserInfo();
                }
            }
        });
    }

    private void completeRecvUserInfo(ContentValues results) {
        PrefUtils sharedPref = PrefUtils.getInstance();
        // The stored password is added to the results as USER_PW before mSession.Login, so the
        // session receives it together with the server data.
        results.put("USER_PW", sharedPref.get(PrefUtils.PREF_USER_PW, ""));

        mSession.Login(this, results);
        redirectMainActivity();
    }

    private void failRecvUserInfo() {
        mUtils.ShowToast(this, getString(R.string.auto_login_fail_msg));
        // GCM ID removal is requested before RemoveSession clears the session, and the user still
        // reaches the main screen, only logged out.
        mSession.RequestDelGcmId(this);
        mSession.RemoveSession();
        redirectMainActivity();
    }

    public void redirectIntroActivity() {
        Intent i = new Intent(SplashActivity.this, IntroActivity.class);
        // Calling finish removes the splash from the back stack, so pressing Back on the intro
        // screen does not return to it.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(i);
        finish();
    }

    public void redirectMainActivity() {
        mSession.RedirectMainActivity(SplashActivity.this, true);
    }

}
