/*
 * Lets the user reorder menu slots by dragging rows sideways; swiping is off. onMove refuses any
 * move that involves index 5 or an empty slot. Otherwise it swaps its own list and has the adapter
 * swap and animate its separate list. onSelectedChanged remembers the previous action state, so
 * the adapter's full rebind and fragment update run once when a drag is released, not on every
 * step.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.util.ArrayList;
import java.util.Collections;

public class FunctionTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Starts at -1, so the first state change can never count as the end of a drag.
     */
    private int mPrevState;
    ArrayList<ContentValues> mItems;

    FunctionBaseAdapter mAdapter;

    public FunctionTouchHelperCallback(FunctionBaseAdapter mAdapter, ArrayList<ContentValues> mItems) {
        this.mAdapter = mAdapter;
        this.mItems = mItems;
        this.mPrevState = -1;

    }

    /**
     * Replaces the reference only. The adapter keeps a separate list that this does not touch.
     */
    public void setData(ArrayList<ContentValues> items) {
        mItems = items;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // START and END allow horizontal dragging only, and no swipe directions are given.
        int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int prevPos = viewHolder.getAdapterPosition();
        int nextPos = target.getAdapterPosition();

        // The item at index 5 and empty slots cannot be moved.
        if(prevPos == 5 || nextPos == 5)
            return false;

        if(mItems.get(prevPos).getAsString("MENU_TYPE_CODE").equals("EMPTY") ||
        mItems.get(nextPos).getAsString("MENU_TYPE_CODE").equals("EMPTY"))
            return false;

        Dlog.d("***** onMove");
        // Both lists are swapped, since the adapter holds its own. Example: dragging slot 1 onto
        // slot 2 swaps indexes 1 and 2 here and in the adapter.
        Collections.swap(mItems, prevPos, nextPos);
        mAdapter.notifyItemMove(prevPos, nextPos);
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        Dlog.d("***** onMoved");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        Dlog.d("***** onSelectedChanged : prev - " + mPrevState + " / cur - " + actionState);

        // A drag has just ended.
        if(mPrevState == ItemTouchHelper.ACTION_STATE_DRAG && actionState == ItemTouchHelper.ACTION_STATE_IDLE)
            mAdapter.notifyItemChanged();

        mPrevState = actionState;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
