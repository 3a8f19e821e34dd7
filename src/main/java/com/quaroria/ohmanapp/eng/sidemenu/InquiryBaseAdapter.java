/*
 * Binds each inquiry, a ContentValues with INQUIRY, REG_DT and ANSWER, to a list row, and shows
 * the answer label only when an answer exists. It keeps its own copy of the rows, so the caller
 * must call setData before notifyDataSetChanged, as InquiryActivity does. Tapping a row opens the
 * detail screen for that inquiry.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class InquiryBaseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ContentValues> mItems;

    public InquiryBaseAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the given rows into its own list rather than keeping the caller's list; null leaves
     * it empty. Later changes to the caller's list show only after another setData call.
     */
    public void setData(ArrayList<ContentValues> items) {
        if(mItems == null)
            mItems = new ArrayList<ContentValues>();
        else
            mItems.clear();

        if (items != null) {
            mItems.addAll(items);
        }
    }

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
        // The id is just the position, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentValues item = getItem(position);
        // The new holder is replaced by the tagged one whenever a recycled view is reused.
        ViewHolder.ViewHolderInquiry holder = new ViewHolder.ViewHolderInquiry();

        // Only tagged views are reused, since only those carry the three TextView references; any
        // other view gets a fresh row.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder.ViewHolderInquiry)convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_inquiry_list_row, parent, false);

            holder.tvInquiry = (TextView)convertView.findViewById(R.id.tv_inquiry);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
            holder.tvAnswer = (TextView)convertView.findViewById(R.id.tv_answer);

            convertView.setTag(holder);
        }

        holder.tvInquiry.setText(item.getAsString("INQUIRY"));
        holder.tvDate.setText(Utils.getInstance().ConvertDateTimeString(20, item.getAsString("REG_DT"), false, false));

        String answer = item.getAsString("ANSWER");
        // Null and empty answers both hide the label, so it marks answered inquiries only.
        if(answer != null && !answer.isEmpty()) {
            holder.tvAnswer.setVisibility(View.VISIBLE);
        } else {
            holder.tvAnswer.setVisibility(View.GONE);
        }

        // Detail
        convertView.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectInquiryDetail(item);
            }
        });

        return convertView;
    }

    /**
     * Passes the whole row as the "info" extra, so the detail screen needs no server call. The
     * cast requires the context to be InquiryActivity, whose onActivityResult then receives the
     * detail screen's result.
     */
    void redirectInquiryDetail(ContentValues item) {
        Intent mIntent = new Intent(mContext, InquiryDetailActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("info", item);
        ((InquiryActivity)mContext).startActivityForResult(mIntent, 0);
    }
}
