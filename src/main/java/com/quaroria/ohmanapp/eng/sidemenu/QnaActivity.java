/*
 * Shows a fixed FAQ list. The question and answer string arrays are paired by index into maps and
 * handed to a QnaBaseAdapter that backs the ListView.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QnaActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    private TextView mTvTitle;

    private ListView mLvQna;
    private QnaBaseAdapter mAdapter;
    /**
     * Each item maps key 0 to the question and key 1 to the answer.
     */
    private ArrayList<Map<Integer, String>> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);

        initialize();

        setInitListItems();
        setListView();
    }

    private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mLvQna = (ListView) findViewById(R.id.lv_qna);

        mTvTitle.setText(R.string.setting_qna);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setInitListItems() {
        String[] questionArray = getResources().getStringArray(R.array.qna_q);
        String[] answerArray = getResources().getStringArray(R.array.qna_a);

        mItems = new ArrayList<Map<Integer, String>>();
        HashMap<Integer, String> item;

        // The loop length comes from the question array. answerArray must have at least as many
        // entries, or indexing throws ArrayIndexOutOfBoundsException; any extra answers are
        // ignored.
        int arraySize = questionArray.length;
        for (int i = 0; i < arraySize; i++) {
            item = new HashMap<Integer, String>();
            item.put(0, questionArray[i]);
            item.put(1, answerArray[i]);
            mItems.add(item);
        }
    }

    /**
     * The first call creates and attaches the adapter. Later calls swap the data into the existing
     * adapter and notify it, so the ListView keeps one adapter.
     */
    private void setListView() {
        if (mAdapter != null) {
            mAdapter.setData(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new QnaBaseAdapter(this);
            mAdapter.setData(mItems);
            mLvQna.setAdapter(mAdapter);
        }
    }

}
