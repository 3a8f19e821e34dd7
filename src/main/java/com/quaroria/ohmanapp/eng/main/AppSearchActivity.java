/*
 * Search screen: it takes the first keyword from the "keyword" extra, searches at once, and lets
 * the user edit the keyword and search again. Each search posts the keyword with spaces removed to
 * URL code 1106. completeRecvAppList builds a single list from the reply: the search hits, or one
 * "empty" placeholder when there are none, followed by at most two recommended apps.
 * AppSearchBaseAdapter then groups those rows by their TYPE. Storage permission results are passed
 * on to the adapter so that a download held up by the permission prompt can resume.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppSearchActivity extends BaseActivity {


  private ImageButton mBtnBack, mBtnClearKeyword;
  private Button mBtnSearch;
  private TextView mTvTitle;
  private EditText mEtKeyword;
  private RecyclerView mLvApp;
  private LinearLayout mLinearSearch;

  /**
   * Created on the first result and reused for every later search.
   */
  private AppSearchBaseAdapter mAdapter;
  /**
   * The search rows followed by up to two recommendations; rebuilt on each reply.
   */
  private ArrayList<ContentValues> mItems;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_search);

    initialize();
  }

  private void initialize() {

    mBtnBack = (ImageButton) findViewById(R.id.btn_back);
    mTvTitle = (TextView) findViewById(R.id.tv_header_title);
    mLinearSearch = (LinearLayout) findViewById(R.id.linear_search);
    mEtKeyword = (EditText) findViewById(R.id.et_keyword);
    mBtnClearKeyword = (ImageButton) findViewById(R.id.btn_clear_keyword);
    mBtnSearch = (Button) findViewById(R.id.btn_search);
    mLvApp = (RecyclerView) findViewById(R.id.lv_list);

    mTvTitle.setText(R.string.search_app);

    mBtnBack.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        finish();
      }
    });

    mEtKeyword.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while there is text. The visibility check avoids
        // setting VISIBLE again on every keystroke.
        if (s.length() == 0) {
          mBtnClearKeyword.setVisibility(View.GONE);
        } else {
          if (mBtnClearKeyword.getVisibility() == View.GONE) {
            mBtnClearKeyword.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });

    mBtnClearKeyword.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        // Emptying the text also fires the watcher, which hides the button too. The keyboard is
        // then dismissed.
        mEtKeyword.setText("");
        mBtnClearKeyword.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to this window provides a usable token; the back button's is used
        // here.
        imm.hideSoftInputFromWindow(mBtnBack.getWindowToken(), 0);
      }
    });

    mBtnSearch.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        // An empty field shows a toast and sends nothing. A keyword made only of spaces passes
        // this check but is sent as an empty string once the spaces are stripped.
        if (!mEtKeyword.getText().toString().isEmpty()) {
          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(mBtnBack.getWindowToken(), 0);

          requestAppList();
        } else {
          Utils.getInstance().ShowToast(AppSearchActivity.this, getString(R.string.search_keyword_empty));
        }
      }
    });

    // A missing or empty keyword shows a toast and calls finish(); otherwise the field is filled,
    // the cursor is placed at the end, and the search runs.
    String keyword = getIntent().getExtras().getString("keyword", "");
    if (!keyword.isEmpty()) {
      mEtKeyword.setText(keyword);
      mEtKeyword.setSelection(keyword.length());
      requestAppList();
    } else {
      Utils.getInstance().ShowToast(AppSearchActivity.this, getString(R.string.invalid_access_msg));
      finish();
    }

    mLinearSearch.setBackgroundResource(R.drawable.box_search_list);
  }

  /**
   * No separate empty view is needed here, because an empty result is itself a row: the "empty"
   * placeholder.
   */
  private void setListView() {

    if (mAdapter != null) {
      mAdapter.setData(mItems);
      mAdapter.notifyDataSetChanged();
    } else {
      mAdapter = new AppSearchBaseAdapter(AppSearchActivity.this);
      mAdapter.setData(mItems);
      mLvApp.setAdapter(mAdapter);
      mLvApp.setHasFixedSize(true);
      mLvApp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
  }

  /** 앱 리스트 요청 **/
  private void requestAppList() {

    MyAsyncHttpClient client = new MyAsyncHttpClient(AppSearchActivity.this);
    MyRequestParams params = new MyRequestParams();

    // Spaces are removed before sending, so "photo editor" is sent as "photoeditor".
    params.put("keyword", mEtKeyword.getText().toString().replaceAll(" ", ""));

    client.post(AppSearchActivity.this, HttpUtils.GetUrl(1106), params, new MyAsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int responseCode, Header[] headers, JSONObject json) {
        // A reply that isSuccess rejects leaves the current list on screen.
        if (isSuccess(json)) {
          completeRecvAppList(json);
        }
      }
    });
  }

  private void completeRecvAppList(JSONObject json) {
    // The adapter holds its own copy, so clearing the old list does not empty the visible rows
    // before the new data is set.
    if (mItems != null) mItems.clear();
    mItems = HttpUtils.getInstance().GetDataListFromJson(json, "app_search");

    // The placeholder carries only TYPE "empty", so the adapter shows its empty message at
    // position 0 and still lists the recommendations after it.
    if (mItems.size() == 0) {
      ContentValues emptyView = new ContentValues();
      emptyView.put("TYPE", "empty");
      mItems.add(emptyView);
    }

    ArrayList<ContentValues> recoItems = HttpUtils.getInstance().GetDataListFromJson(json, "app_reco");
    // 검색페이지에는 추천앱을 최대 2개만 표시
    int recoItemsCount = recoItems.size() > 2 ? 2 : recoItems.size();

    for (int i = 0; i < recoItemsCount; i ++) {
      mItems.add(recoItems.get(i));
    }

    setListView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (mAdapter != null) mAdapter.onRequestPermissionsResult(requestCode, grantResults);
  }
}
