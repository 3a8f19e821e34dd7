/*
 * Supplies the pager's tab fragments: position 0 gets the recommended rows with the flag set, and
 * position 1 gets the best rows without it. The two string constants name the bundle entries that
 * ItemFragment writes and reads.
 */
package com.quaroria.ohmanapp.eng.main.viewpager;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {

    public static String IS_RECOMMEND = "IS_RECOMMEND";
    public static String LIST = "LIST";

    private int numOfTabs;

    private ArrayList<ContentValues> mItemsReco;
    private ArrayList<ContentValues> mItemsBest;

    public PageAdapter(FragmentManager fm, int NumOfTabs, ArrayList<ContentValues> itemsReco,
                       ArrayList<ContentValues> itemsBest) {
        super(fm);
        this.numOfTabs = NumOfTabs;
        this.mItemsReco = itemsReco;
        this.mItemsBest = itemsBest;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount reports numOfTabs as given, but only positions 0 and 1 build a fragment; any
        // other position returns null.
        switch (position){
            case 0:
                return ItemFragment.newInstance(mItemsReco, true);
            case 1:
                return ItemFragment.newInstance(mItemsBest, false);
        }

        return null;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
