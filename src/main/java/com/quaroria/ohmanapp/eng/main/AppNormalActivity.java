/*
 * Shows either the recommended or the best app list, chosen by the "app_type" intent extra. For
 * "reco" the items arrive ready-made in the "recoList" parcelable extra. Otherwise they are
 * fetched by posting to URL code 1105 and read from the "app_best" key of the JSON reply.
 * setListView hands the items to a vertical AppNormalBaseAdapter and shows the empty-text view in
 * place of the list when there are no items. Storage permission results reach this activity and
 * are passed on to the adapter, which asked for the permission when a row was tapped.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppNormalActivity extends BaseActivity {
  

  private ImageButton mBtnLeft, mBtnRight;
  private TextView mTvTitle;
  private TextView mTvEmpty;
  private RecyclerView mLvApp;

  private AppNormalBaseAdapter mAdapter;
  /**
   * True only when the "app_type" extra equals "reco". It decides the title, where items come
   * from, which JSON key is read and whether ranking badges show.
   */
  private boolean mIsReco;
  /**
   * Replaced wholesale by the intent extra or by each server reply. The adapter copies its
   * entries, so reassigning this field does not change the rows on screen.
   */
  private ArrayList<ContentValues> mItems;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_normal);

    // Must run before the branch below, because it is what sets mIsReco from the intent.
    initialize();

    if (mIsReco) {
      mItems = getIntent().getParcelableArrayListExtra("recoList");
      setListView();
    } else {
      requestAppList();
    }
  }

  private void initialize() {

    mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
    mBtnRight = (ImageButton) findViewById(R.id.btn_my_app);
    mTvTitle = (TextView) findViewById(R.id.tv_header_title);
    mLvApp = (RecyclerView) findViewById(R.id.lv_list);
    mTvEmpty = (TextView) findViewById(R.id.tv_empty);

    mBtnLeft.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        finish();
      }
    });

    mBtnRight.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        // Only a logged-in session may open the user's own app screen; anyone else gets a toast
        // instead.
        if (mSession.IsLogin()) {
          redirectMyAppActivity();
        } else {
          mUtils.ShowToast(AppNormalActivity.this, getString(R.string.available_after_login_msg));
        }
      }
    });

    // Without the extra, a toast is shown and finish() is called, leaving mIsReco false.
    if (getIntent().hasExtra("app_type")) {
      mIsReco = getIntent().getStringExtra("app_type").equals("reco");
    } else {
      Utils.getInstance().ShowToast(AppNormalActivity.this, getString(R.string.invalid_access_msg));
      finish();
    }

    String title = mIsReco ? getString(R.string.recommend_app) : getString(R.string.best_app);
    mTvTitle.setText(title);
  }

  private void setListView() {
    // The first call builds the adapter and its layout manager. Later calls reuse that adapter and
    // refresh it with notifyDataSetChanged.
    if (mAdapter != null) {
      mAdapter.setData(mItems);
      mAdapter.notifyDataSetChanged();
    } else {
      // The two-argument constructor selects vertical rows; isReco hides the ranking badges.
      mAdapter = new AppNormalBaseAdapter(AppNormalActivity.this, mIsReco);
      mAdapter.setData(mItems);
      mLvApp.setAdapter(mAdapter);
      mLvApp.setHasFixedSize(true);
      mLvApp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    // An empty list hides the RecyclerView and shows mTvEmpty, and a non-empty list does the
    // reverse, so the view matches the latest data.
    if (mItems.size() == 0) {
      mLvApp.setVisibility(View.GONE);
      mTvEmpty.setVisibility(View.VISIBLE);
    } else {
      mLvApp.setVisibility(View.VISIBLE);
      mTvEmpty.setVisibility(View.GONE);
    }
  }

  /** 앱 리스트 요청 **/
  private void requestAppList() {

    MyAsyncHttpClient client = new MyAsyncHttpClient(AppNormalActivity.this);
    MyRequestParams params = new MyRequestParams();
    // Sends no parameters. The reply is used only when isSuccess accepts it; otherwise mItems and
    // the list stay as they were.
    client.post(AppNormalActivity.this, HttpUtils.GetUrl(1105), params, new MyAsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int responseCode, Header[] headers, JSONObject json) {
        if (isSuccess(json)) {
          // The key still follows mIsReco, so a reco screen that reaches here would read
          // "app_reco".
          if (mIsReco) {
            mItems = HttpUtils.getInstance().GetDataListFromJson(json, "app_reco");
          } else {
            mItems = HttpUtils.getInstance().GetDataListFromJson(json, "app_best");
          }
          setListView();
        }
      }
    });
  }

  public void redirectMyAppActivity() {
    Intent intent = new Intent(this, MyAppActivity.class);
    // SINGLE_TOP reuses a MyAppActivity already at the top of the stack instead of stacking a
    // second one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivityFade(intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The permissions array is dropped, since the adapter looks only at the request code and the
    // grant results.
    if (mAdapter != null) mAdapter.onRequestPermissionsResult(requestCode, grantResults);
  }
}
