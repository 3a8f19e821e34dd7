/*
 * Shows the app list returned by the server and lets the user open, create, copy, delete, update
 * or re-register an app. onCreate binds the views and requests the list, and each successful list
 * response redraws the RecyclerView through setListView. Opening or copying an app first loads the
 * server's app and menu data into the shared session, overwriting what the session held. So
 * saveAppInfo copies the session into this activity's appInfo and appMenuInfo fields beforehand,
 * and restoreAppInfo copies it back when AppMakeActivity returns or when the copy response
 * arrives. The public request methods each take one list item's ContentValues, read through the
 * PKG_NM, STATUS_CODE and APP_NM keys.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 나의 앱 리스트 Activity
 */
public class MyAppActivity extends BaseActivity {
    /**
     * Filled from the session by saveAppInfo just before the session is overwritten with another
     * app's data, and copied back into the session by restoreAppInfo.
     */
    private AppInfo appInfo; // 컨트롤러에서 사용중인 현재 앱 정보를 백업해두고 있을 객체

    /**
     * Menu half of the same backup; it is always saved and restored together with appInfo.
     */
    private AppMenuInfo appMenuInfo; // 컨트롤러에서 사용중인 현재 앱 정보를 백업해두고 있을 객체

    /**
     * Set when setListView consumes the inherited mParams and opens that app directly;
     * onActivityResult then exits the application through MainApplication.Exit instead of staying
     * on this list.
     */
    private boolean mIsFromPrivateApp = false;

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private RecyclerView mLvApp;
    private LinearLayout mLinearEmpty;
    private Button mBtnMakeApp;

    /**
     * Created by the first setListView call and reused for every later refresh.
     */
    private AppDetailBaseAdapter mAdapter;

    /**
     * Stays null until the first successful list response, so setListView, which reads its size,
     * is only ever reached from that response.
     */
    private ArrayList<ContentValues> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_app);

        // Views are bound before the list request is sent, so its asynchronous response can fill
        // them.
        initialize();
        requestAppDetailList();
    }

    private void initialize() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mLvApp = (RecyclerView) findViewById(R.id.lv_list);
        mLinearEmpty = (LinearLayout) findViewById(R.id.linear_empty);
        mBtnMakeApp = (Button) findViewById(R.id.btn_make_app);

        mTvTitle.setText(R.string.my_app);

        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });
        mBtnMakeApp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Only a logged-in session may start a new app; otherwise the user only sees a
                // toast.
                if (mSession.IsLogin()) {
                    redirectAppMakeActivity();
                } else {
                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.available_after_login_msg));
                }
            }
        });

        //기존의 앱 정보 백업
        appInfo = new AppInfo();
        // Until the first saveAppInfo these hold freshly constructed objects, and restoreAppInfo
        // copies whatever they hold.
        appMenuInfo = new AppMenuInfo();
    }

    /**
     * The first call creates the adapter and a vertical LinearLayoutManager; later calls only hand
     * the adapter the new list and notify it.
     */
    private void setListView() {
        if (mAdapter != null) {
            mAdapter.setData(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AppDetailBaseAdapter(this);
            mAdapter.setData(mItems);
            mLvApp.setAdapter(mAdapter);
            mLvApp.setHasFixedSize(true);
            mLvApp.setLayoutManager(new LinearLayoutManager(MyAppActivity.this, LinearLayoutManager.VERTICAL, false));
        }

        // An empty list hides the RecyclerView and shows the linear_empty layout in its place.
        if (mItems.size() == 0) {
            mLvApp.setVisibility(View.GONE);
            mLinearEmpty.setVisibility(View.VISIBLE);
        } else {
            mLvApp.setVisibility(View.VISIBLE);
            mLinearEmpty.setVisibility(View.GONE);
        }

        // When the activity was started with parameters, the first list response opens that app at
        // once with STATUS_CODE forced to STATUS_SERVICE. The values are copied into a new
        // ContentValues and mParams is cleared, so later refreshes after a copy, delete or return
        // from AppMakeActivity do not open the app again.
        if (mParams.size() > 0) {
            mIsFromPrivateApp = true;

            mParams.put("STATUS_CODE", "STATUS_SERVICE");
            ContentValues params = new ContentValues();
            params.putAll(mParams);
            mParams.clear();

            requestAppInfo(params, false);
        }
    }


//**********************************************************************************************
//--------------------------------- 리스트 서버 요청 ---------------------------------
//**********************************************************************************************


    /**
     * 앱 목록 데이터 요청
     */
    private void requestAppDetailList() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this);
        MyRequestParams params = new MyRequestParams();

        client.post(MyAppActivity.this, HttpUtils.GetUrl(1140), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // The list is replaced wholesale; after a failed response mItems and the
                    // screen keep their previous contents.
                    mItems = HttpUtils.getInstance().GetDataListFromJson(response);

                    setListView();
                }
            }
        });
    }


//**********************************************************************************************
//--------------------------------- 앱 정보 불러오기 ---------------------------------
//**********************************************************************************************


    /**
     * 앱 정보 페이지로 이동
     */
    private void redirectAppMakeActivity() {
        // The session's app info is reset through mSession before the make screen opens, and
        // unlike the three-argument overload no step, status or purchase extras are sent.
        mSession.initAppInfo();

        Intent i = new Intent(MyAppActivity.this, AppMakeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0; onActivityResult ignores both codes, so any return from the make screen
        // restores the backup and refetches the list.
        startActivityForResult(i, 0);
    }


    /**
     * 앱 정보 요청 (수정)
     */
    public void requestAppInfo(ContentValues item, final boolean isPurchase) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this);
        MyRequestParams params = new MyRequestParams();
        params.put("pkgNm", item.getAsString("PKG_NM"));
        // Read before the asynchronous call so the response handler can pass it on as the "status"
        // extra.
        final String status = item.getAsString("STATUS_CODE");

        client.post(MyAppActivity.this, HttpUtils.GetUrl(1010), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // Six entries in a fixed order: index 0 is the app data from "jArray", whose
                    // STEP completeRecvAppInfo reads, followed by MENU1 to MENU5. SetAppSession
                    // receives them in this order.
                    ArrayList<ContentValues> data = new ArrayList<>();
                    data.add(mHttpUtils.GetDataFromJson(response, "jArray"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU1"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU2"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU3"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU4"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU5"));

                    if (data.size() > 0) {
                        completeRecvAppInfo(data, status, isPurchase);
                    } else {
                        mUtils.ShowToast(MyAppActivity.this, getString(R.string.app_invalid));
                    }
                } else {
                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.app_invalid));
                }
            }
        });
    }

    /**
     * 데이타 수신이 완료 된 경우
     *
     * @param data
     */
    private void completeRecvAppInfo(ArrayList<ContentValues> data, String status, boolean isPurchase) {
        // The backup must be taken before SetAppSession overwrites the session, because
        // onActivityResult restores from it.
        saveAppInfo();
        mSession.SetAppSession(data);
        // STEP is read from the "jArray" entry at index 0; if that key is absent, getAsInteger
        // returns null and unboxing it into the int parameter throws.
        redirectAppMakeActivity(data.get(0).getAsInteger("STEP"), status, isPurchase);
    }

    /**
     * 앱 복사 여부 확인 Dialog
     *
     * @param item
     */
    public void confirmRequestCopy(final ContentValues item) {
        // Confirming dismisses the dialog and fetches the app for copying; cancelling only
        // dismisses it.
        mDialogUtils.ShowConfirmDialog(getString(R.string.my_app_copy_msg), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDialogUtils.DismissPopDialog();
                requestAppInfoForCopy(item);
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDialogUtils.DismissPopDialog();
            }
        }, true);
    }

    /**
     * 복사를 위한 앱 정보 요청
     */
    public void requestAppInfoForCopy(ContentValues item) {
        // Sends the same request as requestAppInfo and builds the same six-entry list; only the
        // completion step differs: no screen is opened and a copy is registered instead.
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this);
        MyRequestParams params = new MyRequestParams();
        params.put("pkgNm", item.getAsString("PKG_NM"));
        final String status = item.getAsString("STATUS_CODE");

        client.post(MyAppActivity.this, HttpUtils.GetUrl(1010), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ArrayList<ContentValues> data = new ArrayList<>();
                    data.add(mHttpUtils.GetDataFromJson(response, "jArray"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU1"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU2"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU3"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU4"));
                    data.add(mHttpUtils.GetDataFromJson(response, "MENU5"));

                    if (data.size() > 0) {
                        completeRecvAppInfoForCopy(data, status);
                    } else {
                        mUtils.ShowToast(MyAppActivity.this, getString(R.string.app_invalid));
                    }
                } else {
                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.app_invalid));
                }
            }
        });
    }

    /**
     * 앱 정보 데이터 수신이 완료 된 경우. 완료 후 앱 복사 실행.
     * ArrayList<ContentValues> data
     */
    private void completeRecvAppInfoForCopy(ArrayList<ContentValues> data, String status) {
        //복사 완료 후 복구를 위해 현재 앱 정보 백업
        saveAppInfo();

        // The session now holds the source app, and requestCopy reads its name, flags, menu
        // settings and step from it.
        mSession.SetAppSession(data);

        requestCopy();

    }

    /**
     * 앱 복사 등록 요청
     */
    public void requestCopy() {
        //Waiting
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this, true);
        // App-level fields come from the session that was just loaded with the source app; only
        // the package name is new.
        MyRequestParams params = new MyRequestParams();

        //복사본에는 새 패키지명을 사용
        String pkgNm = mSession.MakePkgNm();
        params.put("appPkgNm", pkgNm);
        params.put("appNm", mSession.appInfo.appNm);
        params.put("publicYn", mSession.appInfo.publicYn);
        params.put("fullColorYn", mSession.appMenuInfo.menuFullColorYn);
        params.put("iconMenuYn", mSession.appMenuInfo.menuIconYn);
        params.put("menuColor", mSession.appMenuInfo.menuColorStr);
        params.put("step", mSession.appInfo.step);

        // From here on the session describes the copy under its new package name. It is put back
        // when the server answers, whether the copy succeeded or not.
        mSession.appInfo.pkgNm = pkgNm;
        // Menus 1 to 5 are each given the same params object, after the session's package name has
        // been switched to the copy's.
        mSession.appMenuInfo.setMenuParams(1, params);
        mSession.appMenuInfo.setMenuParams(2, params);
        mSession.appMenuInfo.setMenuParams(3, params);
        mSession.appMenuInfo.setMenuParams(4, params);
        mSession.appMenuInfo.setMenuParams(5, params);

        client.post(MyAppActivity.this, HttpUtils.GetUrl(1142), params, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Restores the backup taken in completeRecvAppInfoForCopy before checking the
                // result; on failure nothing else happens and the list is not refreshed.
                restoreAppInfo();
                if (isSuccess(response)) {
                    // The list is fetched again so that the new copy appears.
                    requestAppDetailList();
                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.my_app_copy_complete_msg));
                }
            }
        });
    }


//**********************************************************************************************
//--------------------------------- 기타 기능 ---------------------------------
//**********************************************************************************************


    /**
     * 앱 삭제 요청
     */
    public void requestDelete(final ContentValues item) {
        //waiting
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this, true);
        MyRequestParams params = new MyRequestParams();
        // Delete, update and re-register all post to the same endpoint and differ only in the
        // flags sent with the package name.
        params.put("appPkgNm", item.getAsString("PKG_NM"));
        params.put("updateYn", "N");
        params.put("updateReqYn", "Y");
        params.put("useYn", "N");

        client.post(MyAppActivity.this, HttpUtils.GetUrl(1141), params, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    requestAppDetailList();

                    // The item is captured as final so its APP_NM can be formatted into the
                    // completion message.
                    mUtils.ShowToast(MyAppActivity.this, String.format(getString(R.string.my_app_delete_complete_msg), item.getAsString("APP_NM")));
                }
            }
        });

    }

    /**
     * 앱 업데이트 요청
     *
     * @param item
     */
    public void requestUpdate(final ContentValues item) {
        //waiting
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this, true);
        MyRequestParams params = new MyRequestParams();
        // Unlike delete, this sends updatePsYn and leaves useYn out.
        params.put("appPkgNm", item.getAsString("PKG_NM"));
        params.put("updateYn", "N");
        params.put("updatePsYn", "Y");
        params.put("updateReqYn", "Y");
        client.post(MyAppActivity.this, HttpUtils.GetUrl(1141), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    requestAppDetailList();

                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.my_app_update_complete_msg));
                }
            }
        });
    }

    /**
     * 반려 앱 재등록 요청
     *
     * @param item
     */
    public void requestReRegReject(final ContentValues item) {
        //waiting
        MyAsyncHttpClient client = new MyAsyncHttpClient(MyAppActivity.this, true);
        MyRequestParams params = new MyRequestParams();
        params.put("appPkgNm", item.getAsString("PKG_NM"));
        // Re-registration sends a fixed status value together with the two request flags.
        params.put("status", "49");
        params.put("updateReqYn", "Y");
        params.put("updatePsYn", "Y");
        client.post(MyAppActivity.this, HttpUtils.GetUrl(1141), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    requestAppDetailList();

                    mUtils.ShowToast(MyAppActivity.this, getString(R.string.my_app_re_reg_complete_msg));
                }
            }
        });
    }

    /**
     * No session reset here, because SetAppSession has just loaded the chosen app; AppMakeActivity
     * receives the step, status and purchase flag as extras.
     */
    private void redirectAppMakeActivity(int step, String status, boolean isPurchase) {
        Intent i = new Intent(MyAppActivity.this, AppMakeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("step", step);
        i.putExtra("status", status);
        i.putExtra("isPurchase", isPurchase);

        startActivityForResult(i, 0);
    }


//**********************************************************************************************
//--------------------------------- Backup / Restore ---------------------------------
//**********************************************************************************************


    /**
     * 앱 정보 백업
     */
    private void saveAppInfo() {
        // Copies the session's current app and menu info into this activity's backup fields.
        appInfo.setAppInfo(mSession.appInfo);
        appMenuInfo.setMenuInfo(mSession.appMenuInfo);
    }

    /**
     * 앱 정보 복원
     */
    private void restoreAppInfo() {
        // The reverse direction: the backup is written back into the session objects.
        mSession.appInfo.setAppInfo(appInfo);
        mSession.appMenuInfo.setMenuInfo(appMenuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Runs for every return, whatever the codes: the session gets the backup back and the list
        // is refetched to show any changes.
        restoreAppInfo();
        requestAppDetailList();

        if (mIsFromPrivateApp) {
            MainApplication.Exit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results are passed on to the adapter; before the first
        // list response there is no adapter and the result is dropped.
        if (mAdapter != null) mAdapter.onRequestPermissionsResult(requestCode, grantResults);
    }
}
