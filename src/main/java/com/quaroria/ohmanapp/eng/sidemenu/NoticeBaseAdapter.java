/*
 * Adapter that renders general notices with an optional thumbnail, a new badge, a title and a
 * formatted date, and opens NoticeDetailActivity for a tapped row. Rows live in a private list
 * filled by setData, which must be called before the adapter is used. Row views are recycled
 * through a ViewHolder kept in the view tag.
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
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class NoticeBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ContentValues> mItems;
	
	public NoticeBaseAdapter(Context ctx){
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// mItems is null until setData runs, so calling this first would throw.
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
		
		// A view lacking a holder tag gets a fresh inflate; a tagged recycled view reuses its
		// holder.
		if(view==null || view.getTag()==null){
			view = mInflater.inflate(R.layout.item_notice_list_row, parent, false);
			
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.ivNew = (ImageView) view.findViewById(R.id.iv_new);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder.ViewHolderNotice) view.getTag();
		}
		
		// image
		ArrayList<String> urls = HttpUtils.getInstance().GetImageUrls(values.getAsString("IMAGE"));
		
		// Only the first URL parsed from the IMAGE field is loaded. With none, the image view is
		// hidden, and both branches set visibility so a recycled row never keeps its previous
		// item's state.
		if(urls.size()>0){
			ImageLoader.LoadPicasso(urls.get(0), 
					"notice",
					true, 
					holder.ivImage);
			
			holder.ivImage.setVisibility(View.VISIBLE);
		} else {
			holder.ivImage.setVisibility(View.GONE);
		}
		
		// new
		if(Utils.getInstance().IsToday(values.getAsString("REG_DT"))){
			// The new badge appears only when Utils.IsToday accepts REG_DT, and it is reset on
			// each bind because rows are recycled.
			holder.ivNew.setVisibility(View.VISIBLE);
		} else {
			holder.ivNew.setVisibility(View.GONE);
		}
		
		// title
		holder.tvTitle.setText(values.getAsString("TITLE"));
		
		// date
		holder.tvDate.setText(Utils.getInstance().ConvertDateTimeString(20, values.getAsString("REG_DT"), false, false));
		
		view.setOnClickListener(new MyOnclickListener() {
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
				
				redirectNoticeDetail(getItem(position));
			}
		});
		
		return view;
	}
	
	void redirectNoticeDetail(ContentValues values){
		Intent intent = new Intent(mContext, NoticeDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// With SINGLE_TOP, a NoticeDetailActivity already at the top of the task receives this
		// intent through onNewIntent instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The whole row travels as the info extra, which works because ContentValues is
		// Parcelable.
		intent.putExtra("info", values);
		mContext.startActivity(intent);
	}
}
