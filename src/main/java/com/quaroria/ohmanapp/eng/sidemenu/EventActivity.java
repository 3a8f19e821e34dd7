/*
 * Shows the list of events fetched from the server. onCreate binds the views and starts
 * requestEventList. Its success callback stores the parsed rows in mItems and hands them to
 * setListView, which creates the adapter on first use and refreshes it afterwards. When a detail
 * screen opened from the list returns RESULT_OK, the list is requested again so that join changes
 * show up.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    private TextView mTvTitle;
    private ListView mLvEvent;
    private TextView mTvEmpty;
    /**
     * Stays null until the first setListView call. A null adapter is the signal that the header
     * and footer rows have not been added yet.
     */
    private EventBaseAdapter mAdapter;
    /**
     * Each successful response replaces this list. The adapter copies it through setData.
     */
    private ArrayList<ContentValues> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        initialize();
        requestEventList();
    }

    private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mLvEvent = (ListView) findViewById(R.id.lv_list);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvTitle.setText(R.string.menu_event);
        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });
    }

    private void setListView() {
        // The spacer header and footer are added only when the adapter is first created, so a
        // later refresh does not stack extra rows.
        if (mAdapter != null) {
            mAdapter.setData(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new EventBaseAdapter(this);
            mAdapter.setData(mItems);
            //활동 목록 리스트뷰에 설정
            mLvEvent.setAdapter(mAdapter);
            mLvEvent.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_header_empty, null));
            mLvEvent.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_header_empty, null));
        }
        // With zero rows the list is hidden and the empty message is shown instead. mItems is read
        // here, so it must not be null.
        if (mItems.size() == 0) {
            mLvEvent.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mLvEvent.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    private void requestEventList() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("ingYn", "A");
        params.put("menuCode", "");

        client.post(this, HttpUtils.GetUrl(1100), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A response that isSuccess rejects leaves the current list and adapter as they
                // were.
                if (isSuccess(response)) {
                    mItems = HttpUtils.getInstance().GetDataListFromJson(response);
                    setListView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EventDetailActivity sets RESULT_OK after a join or cancel, and when a detail lookup
        // fails. Either case triggers a fresh fetch here.
        if (resultCode == RESULT_OK) {
            //활동 목록 다시 요청
            requestEventList();
        }
    }

}
