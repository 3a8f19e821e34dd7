/*
 * Backs an expandable question-and-answer list. setData copies the given maps into the adapter's
 * own list, and getView puts key 0 of each map into the question text and key 1 into the answer
 * text. Tapping a row's question area shows or hides its answer. Whether each answer is open is
 * stored per position in mOpened, not on the recycled row views, so a row that scrolls away and
 * back keeps its state. getCount and getItem read the list that the first setData call creates.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class QnaBaseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Map<Integer, String>> mItems;
    /**
     * SparseBooleanArray.get returns false for a position that was never put, so every row starts
     * with its answer hidden.
     */
    private SparseBooleanArray mOpened = new SparseBooleanArray();   // positions whose answer is shown

    public QnaBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The same internal list is cleared and refilled, so the adapter never holds the caller's
     * list, and a null argument leaves it empty. mOpened is not touched here, so open states stay
     * tied to positions across reloads.
     */
    public void setData(ArrayList<Map<Integer, String>> items) {
        if(mItems == null) {
            mItems = new ArrayList<Map<Integer, String>>();
        } else {
            mItems.clear();
        }

        if(items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Map<Integer, String> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular question.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only kept when a new row is inflated; a recycled view that carries
        // a holder tag replaces it.
        ViewHolder.ViewHolderQnA holder = new ViewHolder.ViewHolderQnA();
        Map<Integer, String> item = this.getItem(position);

        if (convertView != null && convertView.getTag() != null) {

            holder = (ViewHolder.ViewHolderQnA) convertView.getTag();

        } else {

            convertView = mInflater.inflate(R.layout.item_qna_list_row, parent, false);
            holder.linearQuestion = (LinearLayout) convertView.findViewById(R.id.linear_question);
            holder.linearAnswer = (LinearLayout) convertView.findViewById(R.id.linear_answer);
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);

        }

        holder.tvQuestion.setText(item.get(0));
        holder.tvAnswer.setText(item.get(1));
        // Visibility is set on every bind because a recycled view may still show another
        // position's open or closed state.
        holder.linearAnswer.setVisibility(mOpened.get(position) ? View.VISIBLE : View.GONE);

        final LinearLayout linearAns = holder.linearAnswer;
        // Each bind installs a new listener, so the captured position and answer layout always
        // belong to the row currently shown.
        holder.linearQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is stored before the flip: an answer that is visible now records
                // false and is then hidden.
                mOpened.put(position, linearAns.getVisibility() != View.VISIBLE);
                if(linearAns.getVisibility() == View.VISIBLE) {
                    linearAns.setVisibility(View.GONE);
                } else {
                    linearAns.setVisibility(View.VISIBLE);
                }
            }
        });

        return convertView;
    }

}
