/*
 * A test screen with three tab buttons, a pull-to-refresh list of 100 generated text rows, and a
 * bottom menu that moves down by its own height when the list scrolls down and returns when it
 * scrolls up. onCreate calls init once to look up every view and attach every listener. setSelTab
 * and setSelBackground keep the selected state, text color and background of the three tabs in
 * step. The list's scroll listener computes an approximate scroll offset, allows pull-to-refresh
 * only at the very top, and passes offset changes of at least five pixels to
 * onScrollPositionChanged, which calls translateYPoppyView when the direction flips. Those two
 * methods share mScrollDirection, mPoppyViewHeight and mIsAnimating.
 */
package com.quaroria.ohmanapp.eng.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class TestMenuActivity extends BaseActivity {
    LinearLayout linearBtn1, linearBtn2, linearBtn3;
    Button btnMenu1, btnMenu2, btnMenu3;
    View menuBottom;
    SwipeRefreshLayout swipeLayout;
    ListView lvList;
    ArrayAdapter<String> lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_menu);

        // Must follow setContentView, because every findViewById in init looks up views in that
        // layout.
        init();
    }

    private void init(){
        linearBtn1 = (LinearLayout)findViewById(R.id.linear_btn1);
        linearBtn2 = (LinearLayout)findViewById(R.id.linear_btn2);
        linearBtn3 = (LinearLayout)findViewById(R.id.linear_btn3);

        btnMenu1 = (Button)findViewById(R.id.btn_menu1);
        btnMenu2 = (Button)findViewById(R.id.btn_menu2);
        btnMenu3 = (Button)findViewById(R.id.btn_menu3);

        menuBottom = findViewById(R.id.layout_bottom_menu);
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.layout_swipe);
        lvList = (ListView)findViewById(R.id.lv_list);

        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelTab(1);
            }
        });

        btnMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelTab(2);
            }
        });

        btnMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelTab(3);
            }
        });

        // Shows the spinner for 1000 ms and then clears it; no list data is reloaded.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the scrollY computed by the previous onScroll call, so each call can measure
            // how far the list moved since the last one.
            int scrollPosition = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int position = 0;
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 멈춰 있을때 첫번째 보이는 항목 위치
                        position = view.getFirstVisiblePosition();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // swipe 처리
                if(firstVisibleItem == 0){
                    View v = view.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                }

                // The refresh gesture is enabled only when row 0 is the first visible row and its
                // top sits exactly at 0, so pulling down in mid-list scrolls the list instead of
                // starting a refresh; an empty list keeps it disabled.
                boolean enable = false;
                if(lvList != null && lvList.getChildCount() > 0){
                    boolean firstItemVisible = lvList.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = lvList.getChildAt(0).getTop() == 0;

                    enable = firstItemVisible && topOfFirstItemVisible;
                }

                swipeLayout.setEnabled(enable);

                // translate 처리
                View child = view.getChildAt(0);
                int scrollY = 0;
                if (child != null) {
                    int childTop = child.getTop();
                    int col = view.getFirstVisiblePosition();
                    int rowHeight = child.getHeight();
                    // Estimates the offset by assuming every row is as tall as the first visible
                    // one; for example, first visible position 3, row height 100 and child top -40
                    // give 3 * 100 - (-40) = 340.
                    scrollY = col * rowHeight - childTop;
                }

                // Moves smaller than the threshold are ignored, but scrollPosition is still
                // updated below, so a slow drag of 3 px per event never adds up to a direction
                // change.
                int delta = Math.abs(scrollY - scrollPosition);
                if (delta >= SCROLL_DIRECTION_CHANGE_THRESHOLD) {
                    onScrollPositionChanged(scrollPosition, scrollY);
                }

                scrollPosition = scrollY;
            }
        });

        ArrayList<String> list = new ArrayList<String>();

        for(int i=1; i<=100; i++){
            list.add( i + "번째 리스트 아이템입니다.");
        }

        lvAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        lvList.setAdapter(lvAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is zero-based while the row texts start at 1, hence the +1.
                Utils.getInstance().ShowToast(TestMenuActivity.this, (position+1) + "번째 아이템 클릭");
            }
        });

        // Colors cycled by the refresh spinner.
        swipeLayout.setColorSchemeResources(
                R.color.swipe_color1,
                R.color.swipe_color2,
                R.color.swipe_color3,
                R.color.swipe_color4);
    }

    /**
     * tab 메뉴 셋팅
     * @param tab
     */
    private boolean setSelTab(int tab){
        // Returns false when the tab is already selected or is not 1 to 3, leaving all state
        // unchanged. No tab starts selected, so the first click on any tab always applies. The
        // click listeners ignore the return value.
        if(tab == 1){
            if(btnMenu1.isSelected())
                return false;

            btnMenu1.setSelected(true);
            btnMenu2.setSelected(false);
            btnMenu3.setSelected(false);

            btnMenu1.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnMenu2.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));
            btnMenu3.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));

            setSelBackground(tab);
        } else if(tab == 2){
            if(btnMenu2.isSelected())
                return false;

            btnMenu1.setSelected(false);
            btnMenu2.setSelected(true);
            btnMenu3.setSelected(false);

            btnMenu1.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));
            btnMenu2.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnMenu3.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));

            setSelBackground(tab);
        } else if(tab == 3){
            if(btnMenu3.isSelected())
                return false;

            btnMenu1.setSelected(false);
            btnMenu2.setSelected(false);
            btnMenu3.setSelected(true);

            btnMenu1.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));
            btnMenu2.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));
            btnMenu3.setTextColor(ContextCompat.getColor(this, R.color.white));

            setSelBackground(tab);
        } else {
            return false;
        }

        return true;
    }

    /**
     * tab 버튼 background 변경
     * @param tab
     */
    private void setSelBackground(int tab){
        // Values other than 1 to 3 leave all three backgrounds as they were.
        if(tab == 1){
            linearBtn1.setBackgroundResource(R.drawable.tab_box_sel);
            linearBtn2.setBackgroundResource(R.drawable.tab_box);
            linearBtn3.setBackgroundResource(R.drawable.tab_box);
        }
        else if(tab == 2){
            linearBtn1.setBackgroundResource(R.drawable.tab_box);
            linearBtn2.setBackgroundResource(R.drawable.tab_box_sel);
            linearBtn3.setBackgroundResource(R.drawable.tab_box);
        } else if(tab == 3){
            linearBtn1.setBackgroundResource(R.drawable.tab_box);
            linearBtn2.setBackgroundResource(R.drawable.tab_box);
            linearBtn3.setBackgroundResource(R.drawable.tab_box_sel);
        }
    }

    /**
     * mScrollDirection starts at 0, which matches neither direction constant, so the first
     * qualifying scroll always triggers a translation. mPoppyViewHeight stays -1 until the bottom
     * menu has been measured.
     */
    private int mScrollDirection = 0, mPoppyViewHeight = -1;
    private boolean  mIsAnimating = false;
    private static final int SCROLL_TO_BOTTOM = 1;
    private static final int SCROLL_TO_TOP = -1;
    /**
     * Minimum change, in pixels of the estimated scrollY, that counts as a real scroll.
     */
    private static final int SCROLL_DIRECTION_CHANGE_THRESHOLD = 5;

    /**
     * While an animation is running, the change is dropped without updating mScrollDirection, so
     * the same direction can still trigger once the animation ends. Equal positions count as
     * scrolling toward the bottom.
     */
    private void onScrollPositionChanged(int oldScrollPos, int newScrollPos) {
        if(mIsAnimating)
            return;

        int scrollDirection = newScrollPos < oldScrollPos ? SCROLL_TO_TOP
                : SCROLL_TO_BOTTOM;

        if(scrollDirection != mScrollDirection) {
            mScrollDirection = scrollDirection;
            translateYPoppyView(false);
        }
    }

    private void translateYPoppyView(final boolean mViewScrollVisibleMode) {
        // Posting to the view delays the work until after layout, so getHeight returns the
        // measured height rather than 0.
        menuBottom.post(new Runnable() {

            @Override
            public void run() {
                // Caches the height the first time it is positive; until then every call measures
                // again.
                if(mPoppyViewHeight <= 0)
                    mPoppyViewHeight = menuBottom.getHeight();

                int y=0;
                // true moves the menu up by its height and false moves it down; this class only
                // passes false.
                if(mViewScrollVisibleMode) {
                    if(mScrollDirection == SCROLL_TO_TOP)
                        y = 0;
                    else
                        y = -mPoppyViewHeight;

                } else {
                    if(mScrollDirection == SCROLL_TO_TOP)
                        y = 0;
                    else
                        y = mPoppyViewHeight;
                }
                ViewPropertyAnimator.animate(menuBottom)
                        .setDuration(300)
                        .translationY(y);

                // The flag is cleared by a delayed message after 300 ms, the same as the animation
                // duration, which blocks overlapping translations.
                mIsAnimating = true;

                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        mIsAnimating = false;
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 300);
            }
        });
    }
}
