/*
 * Base JSON response handler that ties the shared progress dialog to each response. It shows the
 * dialog when the library starts processing a response and dismisses it when processing ends, with
 * both calls posted to the current activity's UI thread. Failures are logged as
 * status/body/message before the library's own handling runs, and isSuccess forwards to HttpUtils
 * so subclasses check RESP_RESULT the same way.
 */
package com.quaroria.ohmanapp.eng.utils.http;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MyAsyncHttpResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
        super.onPreProcessResponse(instance, response);

        // Shows the dialog even when the client was built without one, so every request that uses
        // this handler shows it while its response is processed.
        showProgressDialog();
    }

    @Override
    public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
        super.onPostProcessResponse(instance, response);

        dismissProgressDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A 404 with body Not Found and message X is logged as 404/Not Found/X.
        Dlog.d(String.valueOf(statusCode) + "/" + responseString + "/" + throwable.getMessage());

        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Dlog.d(String.valueOf(statusCode) + "/" + errorResponse + "/" + throwable.getMessage());
        // A request with no response (no connection, a timeout) ends here without onPostProcessResponse.
        dismissProgressDialog();

        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONArray errorResponse) {
        Dlog.d(String.valueOf(statusCode) + "/" + errorResponse + "/" + throwable.getMessage());

        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    /**
     * Parses the raw body as JSON, so a malformed body counts as failure instead of throwing.
     */
    public boolean isSuccess(byte[] responseBody) {
        return HttpUtils.getInstance().IsSuccess(responseBody);
    }

    public boolean isSuccess(JSONObject obj) {
        return obj != null && HttpUtils.getInstance().IsSuccess(obj);
    }

    private void showProgressDialog() {
        try {
            if (MainApplication.getCurrentActivity() == null) {
                return;
            }

            // The dialog is touched only through runOnUiThread; when there is no current activity
            // the call is skipped and nothing is shown.
            MainApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().ShowProgressDialog();
                }
            });
        } catch (ClassCastException e) {
            Dlog.e(e.getMessage());
        }
    }

    private void dismissProgressDialog() {
        try {
            if (MainApplication.getCurrentActivity() == null) {
                return;
            }

            // Posted to the same UI queue as the show call, so it runs after the show posted for
            // the same response; when there is no current activity the dialog is left as it is.
            MainApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().DismissProgressDialog();
                }
            });
        } catch (ClassCastException e) {
            Dlog.e(e.getMessage());
        }
    }
}
