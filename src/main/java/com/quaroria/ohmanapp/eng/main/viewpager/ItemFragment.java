/*
 * Shows one page of the pager as a vertical list of ContentValues rows, or an empty-state text
 * when there are none. newInstance packs the rows and a recommend flag into the argument bundle.
 * onCreateView inflates the layout, and initialize reads the bundle back. onActivityCreated then
 * builds or refreshes the list adapter, and permission results reaching the fragment are passed on
 * to that adapter.
 */
package com.quaroria.ohmanapp.eng.main.viewpager;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.AppNormalBaseAdapter;

import java.util.ArrayList;

public class ItemFragment extends Fragment {

    private boolean mIsReco;

    private ArrayList<ContentValues> mItems;

    private RecyclerView mLvApp;
    private TextView mTvEmpty;

    private AppNormalBaseAdapter mAdapter;

    /**
     * The data travels in the arguments bundle rather than in constructor parameters, so a
     * fragment that Android rebuilds through the empty constructor still reads the same list and
     * flag.
     */
    public static Fragment newInstance(ArrayList<ContentValues> models, boolean isReco) {
        Fragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(PageAdapter.IS_RECOMMEND, isReco);
        args.putParcelableArrayList(PageAdapter.LIST, models);
        fragment.setArguments(args);

        return fragment;
    }

    public ItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_item, container, false);
        setHasOptionsMenu(true);
        initialize(view);
        return view;
    }

    private void initialize(View view){
        mLvApp = (RecyclerView) view.findViewById(R.id.lv_list);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // Without arguments, mItems stays null and mIsReco stays false, and setListView then shows
        // the empty state.
        if (getArguments() != null) {
            mIsReco = getArguments().getBoolean(PageAdapter.IS_RECOMMEND, false);
            mItems = getArguments().getParcelableArrayList(PageAdapter.LIST);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mAdapter != null) mAdapter.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void setListView() {
        // A later call reuses the existing adapter and only refills and redraws it. The first call
        // creates the adapter with the recommend flag, attaches it and gives the list a vertical,
        // non-reversed linear layout.
        if(mAdapter != null){
            mAdapter.setData(mItems);
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter = new AppNormalBaseAdapter(getContext(), mIsReco);
            mAdapter.setData(mItems);

            mLvApp.setAdapter(mAdapter);
            mLvApp.setHasFixedSize(true);
            mLvApp.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
        }

        // A null list and an empty list both swap the list for the empty text; a single row is
        // enough to show the list again.
        if(mItems == null || mItems.size() == 0){
            mLvApp.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        }else {
            mLvApp.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

}
