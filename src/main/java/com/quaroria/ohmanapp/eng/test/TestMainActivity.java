/*
 * Hosts the numbered test pages. The page fragment is shown in R.id.main_layout, starting with
 * page 1 when the activity is created. fragmentReplace is public so that the page fragments'
 * numbered buttons can swap in another page. Each page is a new TestFragLayout whose "pageNo"
 * argument selects its layout. onCreate also requests an instance id token through GcmUtils.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.gcm.GcmUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class TestMainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_main);

        // setContentView must come first, so that main_layout exists when the first fragment is
        // placed.
        init();

        new GcmUtils().getInstanceIdToken(this);

    }


    private void init() {

        fragmentReplace(1);

    }

    public void fragmentReplace(int pageNo) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace removes whatever fragment occupies main_layout, and addToBackStack is not
        // called, so Back does not return to the previous page.
        ft.replace(R.id.main_layout, getFragment(pageNo));
        // commit only schedules the transaction; the swap happens later on the main thread.
        ft.commit();
    }

    private Fragment getFragment(int pageNo) {

        Fragment fragment;

        ContentValues params = new ContentValues();
        // TestFragLayout.getLayout reads this key; values outside 1–3 show layout1.
        params.put("pageNo", pageNo);
        // Pages are always TestFragLayout instances, never TestMainFrag.
        fragment = TestFragLayout.newInstance(params);

        return fragment;
    }


    private void getUserList() {

        MyAsyncHttpClient client = new MyAsyncHttpClient(this);

        client.post(getApplicationContext(), HttpUtils.GetUrl(100), null, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    HttpUtils.getInstance().GetDataListFromJson(response, "");
                }
            }
        });

    }

}
