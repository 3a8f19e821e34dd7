/*
 * Adapter that renders the user's notices from ContentValues rows, with the thumbnail always
 * hidden, and opens a popup detail screen when a row is tapped. setData copies the given rows into
 * the adapter's own list, so changes to the caller's list show only after another setData. getView
 * recycles row views through a ViewHolder stored in the view tag.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.gcm.PushPopupActivity;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class MyNoticeBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ContentValues> mItems;
	
	public MyNoticeBaseAdapter(Context ctx){
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// mItems stays null until the first setData, so setData must be called before the adapter
		// is attached or counted.
		return mItems.size();
	}

	@Override
	public ContentValues getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(ArrayList<ContentValues> values){
		if(mItems==null){
			mItems = new ArrayList<ContentValues>();
		} else {
			mItems.clear();
		}
		
		if(values!=null)
			mItems.addAll(values);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder.ViewHolderNotice holder = new ViewHolder.ViewHolderNotice();
		ContentValues values = getItem(position);
		
		// A recycled view with no holder tag is inflated fresh instead of cast; otherwise its
		// stored holder is reused.
		if(view==null || view.getTag()==null){
			view = mInflater.inflate(R.layout.item_my_notice_list_row, parent, false);
			
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.ivNew = (ImageView) view.findViewById(R.id.iv_new);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder.ViewHolderNotice) view.getTag();
		}
		
		// image
		holder.ivImage.setVisibility(View.GONE);
		
		// new
		if(Utils.getInstance().IsToday(values.getAsString("REG_DT"))){
			// The new badge shows only when Utils.IsToday accepts the REG_DT string; both branches
			// set visibility because a recycled row may carry the badge from a previous item.
			holder.ivNew.setVisibility(View.VISIBLE);
		} else {
			holder.ivNew.setVisibility(View.GONE);
		}
		
		// title
		holder.tvTitle.setText(values.getAsString("TITLE"));
		
		// date
		holder.tvDate.setText(Utils.getInstance().ConvertDateTimeString(20, values.getAsString("REG_DT"), false, false));
		
		// position is captured on each bind and getItem runs at tap time, so the tap opens
		// whatever row sits at that index when it happens.
		view.setOnClickListener(new MyOnclickListener() {
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
				
				redirectMyNoticeDetail(getItem(position));
			}
		});
		
		return view;
	}
	
	
	
	private void redirectMyNoticeDetail(ContentValues values) {
		// The popup gets the row's TYPE, TITLE and MESSAGE, its PARAMS string parsed by HttpUtils,
		// and isForeground set to true; it is started from mContext, the hosting activity.
		Intent intent = new Intent(mContext, PushPopupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("type", values.getAsString("TYPE"));
		intent.putExtra("title", values.getAsString("TITLE"));
		intent.putExtra("msg", values.getAsString("MESSAGE"));
		intent.putExtra("params", HttpUtils.getInstance().GetDataFromString(values.getAsString("PARAMS")));
		intent.putExtra("isForeground", true);
		mContext.startActivity(intent);
	}
}
