/*
 * Adapts event rows, each a ContentValues, to list rows with a background color, an image and two
 * clickable labels. setData copies the caller's list into an internal one. getView binds a row,
 * reusing the ViewHolder stored in the view's tag, and wires both labels to open
 * EventDetailActivity for a result. That result path needs the context to be an EventActivity.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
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
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.util.ArrayList;

public class EventBaseAdapter extends BaseAdapter {
    /**
     * Null until the first setData call, so getCount throws NullPointerException if it is called
     * earlier.
     */
    private ArrayList<ContentValues> mItems;

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ContentValues getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * 어댑터 생성자
     *
     * @param c 화면을 실행하는 액티비티의 context
     */
    public EventBaseAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    /**
     * Reuses one internal list: it is cleared and then filled with the given items. A null
     * argument leaves the adapter empty, and later changes to the caller's list are not seen.
     */
    public void setData(ArrayList<ContentValues> items) {
        if (mItems == null)
            mItems = new ArrayList<ContentValues>();
        else
            mItems.clear();

        if (items != null)
            mItems.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but is thrown away when the recycled view already
        // carries one.
        ViewHolder.ViewHolderEvent viewHolder = new ViewHolder.ViewHolderEvent();
        final ContentValues item = getItem(position);
        // A view without a tag is treated like a new row and inflated again, so its children are
        // looked up once and stored.
        if (convertView == null || convertView.getTag() == null) {//새로운 view 생성
            convertView = mInflater.inflate(R.layout.item_event_list_row, parent, false);
            viewHolder.ivImageBg = (ImageView) convertView.findViewById(R.id.iv_event_img_bg);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_event_img);
            viewHolder.tvJoin = (TextView) convertView.findViewById(R.id.tv_join);
            viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);

            convertView.setTag(viewHolder); //재활용위해 set

        } else { //재활용
            viewHolder = (ViewHolder.ViewHolderEvent) convertView.getTag();
        }
        // Starts from the theme color. A missing or malformed BG_COLOR makes parseColor throw, and
        // the catch keeps this default; a value such as "#FF0000" replaces it with red.
        int bgColor = ContextCompat.getColor(mContext, R.color.mainBg); //default
        try {
            //만일 배경색이 없는경우 디폴트 배경
            bgColor = Color.parseColor(item.getAsString("BG_COLOR"));
        } catch (Exception e) {
            Dlog.e(e.getMessage());
        }
        viewHolder.ivImageBg.setBackgroundColor(bgColor); //배경색 설정

        // An empty IMAGE sets a blank drawable, so a recycled row does not keep the previous row's
        // picture. IMAGE must be present, because getAsString on a missing key would return null
        // before isEmpty.
        if (!item.getAsString("IMAGE").isEmpty()) {
            ImageLoader.LoadPicasso(HttpUtils.getInstance().
                            GetImageUrls(item.getAsString("IMAGE"), 0),
                    "event", false, viewHolder.ivImage);
        } else {
            viewHolder.ivImage.setImageDrawable(new ColorDrawable());
        }

        // The listeners are set again on every bind so they capture this row's item and replace
        // the ones left from the view's previous position.
        viewHolder.tvJoin.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Join opens the detail only when ING_YN and JOIN_YN are both "Y". ING_YN "N" with
                // JOIN_YN "Y" shows the unavailable toast, and any other combination does nothing.
                if (item.getAsString("ING_YN").equals("Y") && item.getAsString("JOIN_YN").equals("Y")) {
                    redirectEventDetail(item);
                } else if (item.getAsString("ING_YN").equals("N") && item.getAsString("JOIN_YN").equals("Y")) {
                    Utils.getInstance().ShowToast(mContext, mContext.getString(R.string.event_join_unavailable_msg));
                }

            }
        });

        viewHolder.tvDetail.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectEventDetail(item);
            }
        });


        return convertView;
    }

    /**
     * Passes the whole row as the "params" extra. The cast needs mContext to be an EventActivity,
     * whose onActivityResult reloads the list when this request returns RESULT_OK.
     */
    void redirectEventDetail(ContentValues item) {
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("params", item);
        ((EventActivity) mContext).startActivityForResult(intent, 0);
    }
}
