/*
 * AsyncHttpClient subclass that stamps every request with a User-Agent header and can show the
 * shared progress dialog as each request is sent. The header joins a fixed prefix, the package
 * name, version name, version code and the session user id, all read once at construction, so a
 * client built before login keeps the old user id. The client only shows the dialog; dismissing it
 * is left to MyAsyncHttpResponseHandler's callbacks.
 */
package com.quaroria.ohmanapp.eng.utils.http;

import android.content.Context;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONObject;

public class MyAsyncHttpClient extends AsyncHttpClient {
    private final String USER_AGENT = "User-Agent";
    private final String USER_AGENT_VALUE = "ohmanapp.eng(AppVendor)";

    private boolean isShowProgDialog = false;

    public MyAsyncHttpClient(Context context) {
        try {
            // If building the header throws, the error is swallowed and all requests are
            // cancelled, which leaves a client with no User-Agent and the dialog turned off.
            addHeader(USER_AGENT, getUserAgent(context));
        } catch (Exception e) {
            cancelAllRequests(true);
        }
    }

    public MyAsyncHttpClient(Context context, boolean isShowProgDialog) {
        // Unlike the one-argument constructor, a failure while building the header here propagates
        // to the caller.
        addHeader(USER_AGENT, getUserAgent(context));
        this.isShowProgDialog = isShowProgDialog;
    }

    public String getUserAgent(Context context) {
        // Slash-separated, in the form
        // ohmanapp.eng(AppVendor)/package/versionName/versionCode/userId.
        String userAgent = USER_AGENT_VALUE + "/" + Utils.getInstance().GetPackageNameSimple(context) + "/" + Utils.getInstance().GetVersionName(context) + "/" + Utils.getInstance().GetVersionCode(context) + "/" + Session.getInstance().userId;
        return userAgent;
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Only posts the dialog to the UI thread; the request is sent right after, whether or not
        // the dialog appears.
        showProgressDialog();

        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    private void showProgressDialog() {
        try {
            if (MainApplication.getCurrentActivity() == null) {
                return;
            }

            MainApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowProgDialog) {
                        DialogUtils.getInstance().ShowProgressDialog();
                    }
                }
            });
        } catch (ClassCastException e) {
            Dlog.e(e.getMessage());
        }
    }


    public boolean isSuccess(JSONObject obj) {
        return obj != null && HttpUtils.getInstance().IsSuccess(obj);
    }
}
