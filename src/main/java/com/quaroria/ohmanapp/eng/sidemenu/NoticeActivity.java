/*
 * Shows the general notice list: one request fetches all notices, and GetMoreItems then feeds them
 * into the list page by page as the user scrolls down. initialize, setGetMoreItems and
 * requestNoticeList must run in that order in onCreate, because the response handler and
 * setListView rely on mGetMoreItems already existing. mItems is shared between this activity and
 * GetMoreItems. NoticeBaseAdapter holds a separate copy that is refreshed after each page load.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.quaroria.ohmanapp.eng.utils.paging.GetMoreItems;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
	
	// common
	private ImageButton mBtnLeft;
	private TextView mTvTitle;
	
	// view
	private ListView mLvNotice;
	private TextView mTvEmpty;
	
	// adapter
	private NoticeBaseAdapter mAdapter;
	
	// data
	private ArrayList<ContentValues> mItems;
	
	// paging
	private GetMoreItems mGetMoreItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
		initialize();
		setGetMoreItems();
		requestNoticeList();
	}
	
	private void initialize(){
		// init common
		mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
		
		mTvTitle = (TextView) findViewById(R.id.tv_header_title);
		mLvNotice = (ListView) findViewById(R.id.lv_list);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		
		// set custom
		mTvTitle.setText(R.string.menu_notice);
		
		mBtnLeft.setOnClickListener(new MyOnclickListener() {
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
				
				finish();
			}
		});
	}
	
	private void setListView(){
		// Reusing one list object keeps GetMoreItems and this activity on the same list; clearing
		// it empties the rows before paging refills them.
		if(mItems==null){
			mItems = new ArrayList<ContentValues>();
		} else {
			mItems.clear();
		}
		mGetMoreItems.setCurrentItems(mItems);
		
		// Only the first call builds the adapter, adds the header and footer views and installs
		// the scroll listener; later calls push the emptied list into the existing adapter.
		if(mAdapter!=null){
			mAdapter.setData(mItems);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new NoticeBaseAdapter(this);
			mAdapter.setData(mItems);
			mLvNotice.setAdapter(mAdapter);
			
			// set header
			View vHeader = LayoutInflater.from(this).inflate(R.layout.item_header_empty, null);
			mLvNotice.addHeaderView(vHeader);
			
			// set footer
			View vFooter = LayoutInflater.from(this).inflate(R.layout.item_header_empty, null);
			mLvNotice.addFooterView(vFooter);
			
			// set scroll listener
			mLvNotice.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// do nothing
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The header and footer are part of totalItemCount, so 5 rows give a total of
					// 7, and a fetch is requested whenever first plus visible reaches 7, meaning
					// the footer is showing.
					if(firstVisibleItem+visibleItemCount==totalItemCount){
						// get more items
						mGetMoreItems.getMoreItems();
					}
				}
			});
		}
		
		if(mItems.size()==0){
			mLvNotice.setVisibility(View.GONE);
			mTvEmpty.setVisibility(View.VISIBLE);
		} else {
			mLvNotice.setVisibility(View.VISIBLE);
			mTvEmpty.setVisibility(View.GONE);
		}
	}
	
	private void requestNoticeList(){
		MyAsyncHttpClient client = new MyAsyncHttpClient(this);
		
		MyRequestParams params = new MyRequestParams();
		
		client.post(this, HttpUtils.GetUrl(1120), params, new MyAsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// json parsing
				if(isSuccess(response)){
					// All parsed notices become the paging total, and setListView then starts from
					// an empty list, so rows appear only through the paging callbacks. A response
					// that isSuccess rejects is ignored.
					mGetMoreItems.setTotalItems(HttpUtils.getInstance().GetDataListFromJson(response));
					
					// set listview page
					setListView();
				}
			}
			
		});
	}
	
	private void setGetMoreItems(){
		mGetMoreItems = new GetMoreItems();
		mGetMoreItems.setCallback(new GetMoreItems.GetMoreItemsCallback() {
			
			@Override
			public void onPreExecuteCallback() {
				// Each page load is wrapped in a progress dialog, which onPostExecuteCallback
				// dismisses.
				mDialogUtils.ShowProgressDialog();
			}
			
			@Override
			public void doInBackgroundCallback() {
				// The list passed here is the same mItems that setListView registered with
				// setCurrentItems.
				mGetMoreItems.setAddItems(mItems);
			}

			@Override
			public void onPostExecuteCallback() {
				// set list
				if(mLvNotice!=null){
					// NoticeBaseAdapter copies rows in setData, so the copy must be refreshed
					// before the notify or the old rows would be redrawn.
					mAdapter.setData(mItems);
					
					// Posting through runOnUiThread keeps the adapter refresh on the main thread
					// whatever thread runs this callback.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
				
				mDialogUtils.DismissProgressDialog();
			}
		});
	}
}
