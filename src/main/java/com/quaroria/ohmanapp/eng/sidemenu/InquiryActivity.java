/*
 * Shows the signed-in user's inquiries in a list fetched from the server, with a floating register
 * button that slides off the bottom edge when the list is scrolled down and returns when it is
 * scrolled up. onCreate binds the views, builds the paging helper and then requests the list. Each
 * successful response is handed to mGetMoreItems as its total set, and setListView rebuilds the
 * adapter's data from mItems. Admins see two tabs whose choice, kept in mPageNo, sends the "my" or
 * "all" request type. A RESULT_OK from the register screen or the detail screen reloads the list.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.paging.GetMoreItems;
import com.nineoldandroids.view.ViewPropertyAnimator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class InquiryActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    private TextView mTvTitle;
    private ListView mLvInquiry;
    private TextView mTvEmpty;
    private ImageButton mBtnRegInquiry;
    private View mViewAdmin;
    private LinearLayout mLinearAdminMenu;
    private LinearLayout mLinearMenu1;
    private LinearLayout mLinearMenu2;
    private Button mBtnMenu1;
    private Button mBtnMenu2;

    private ArrayList<ContentValues> mItems;
    private InquiryBaseAdapter mAdapter;
    private GetMoreItems mGetMoreItems;
    /**
     * Selected tab, 1 or 2; requestInquiryList sends "my" for 1 and "all" for anything else, and
     * for non-admins it stays 1.
     */
    private int mPageNo = 1;

    // Translate Y Poppy View
    private final int SCROLL_TO_TOP = -1;
    private final int SCROLL_TO_BOTTOM = 1;
    /**
     * Minimum pixel change between two onScroll calls before the move counts as a scroll, so small
     * jitter never toggles the button.
     */
    private final int SCROLL_DIRECTION_CHANGE_THRESHOLD = 5;
    /**
     * Starts at 0, matching neither direction, so the first qualifying scroll always counts as a
     * change and triggers an animation.
     */
    private int mScrollDirection = 0;
    /**
     * Stays -1 until translateYPoppyView first measures the button after layout, then is cached
     * for every later slide.
     */
    private int mPoppyViewHeight = -1;
    /**
     * True for the 300 ms of a slide; onScrollPositionChanged ignores scrolls during that time so
     * animations never overlap.
     */
    private boolean mIsAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setListView calls into mGetMoreItems, so the helper must exist before the
        // first response from requestInquiryList arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);

        initialize();
        setGetMoreItems();
        requestInquiryList();
    }

    private void initialize() {
        mBtnLeft = (ImageButton)findViewById(R.id.btn_back);
        mTvTitle = (TextView)findViewById(R.id.tv_header_title);
        mLvInquiry = (ListView)findViewById(R.id.lv_list);
        mTvEmpty = (TextView)findViewById(R.id.tv_empty);
        mBtnRegInquiry = (ImageButton)findViewById(R.id.btn_reg_inquiry);
        mViewAdmin = findViewById(R.id.view_admin);
        mLinearAdminMenu = (LinearLayout)findViewById(R.id.linear_admin_menu);
        mLinearMenu1 = (LinearLayout)findViewById(R.id.linear_btn1);
        mLinearMenu2 = (LinearLayout)findViewById(R.id.linear_btn2);
        mBtnMenu1 = (Button)findViewById(R.id.btn_menu1);
        mBtnMenu2 = (Button)findViewById(R.id.btn_menu2);

        mTvTitle.setText(R.string.inquiry);

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                finish();
            }
        });

        mBtnRegInquiry.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                redirectRegInquiry();
            }
        });

        mBtnMenu1.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // setSelTab returns true only when the tab actually changes, so tapping the tab
                // already shown sends no request.
                if(setSelTab(1)) {
                    requestInquiryList();
                }
            }
        });

        mBtnMenu2.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if(setSelTab(2)) {
                    requestInquiryList();
                }
            }
        });

        // Non-admins never get the tabs, so mPageNo stays at 1 and they only ever request the "my"
        // list.
        if(mSession.IsAdmin()) {
            mViewAdmin.setVisibility(View.VISIBLE);
            mLinearAdminMenu.setVisibility(View.VISIBLE);

            // Both buttons start unselected, so this marks tab 1 and sets mPageNo before the first
            // request; the returned flag is ignored because onCreate requests anyway.
            setSelTab(1);
        } else {
            mViewAdmin.setVisibility(View.GONE);
            mLinearAdminMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Stores pageNo first, then restyles the buttons and returns true only if the chosen tab was
     * not already selected; values other than 1 or 2 change mPageNo alone and return false.
     */
    private boolean setSelTab(int pageNo) {
        boolean ret = false;

        mPageNo = pageNo;
        if(pageNo == 1) {
            if(!mBtnMenu1.isSelected()) {
                mBtnMenu1.setSelected(true);
                mBtnMenu2.setSelected(false);

                mBtnMenu1.setTextColor(ContextCompat.getColor(this, R.color.white));
                mBtnMenu2.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));

                setSelBackground(pageNo);
                ret = true;
            }
        } else if(pageNo == 2) {
            if(!mBtnMenu2.isSelected()) {
                mBtnMenu1.setSelected(false);
                mBtnMenu2.setSelected(true);

                mBtnMenu1.setTextColor(ContextCompat.getColor(this, R.color.color_a9a9a9));
                mBtnMenu2.setTextColor(ContextCompat.getColor(this, R.color.white));

                setSelBackground(pageNo);
                ret = true;
            }
        }

        return ret;
    }

    private void setSelBackground(int pageNo) {
        if(pageNo == 1) {
            mLinearMenu1.setBackgroundResource(R.drawable.tab_box_sel);
            mLinearMenu2.setBackgroundResource(R.drawable.tab_box);
        } else if(pageNo == 2) {
            mLinearMenu1.setBackgroundResource(R.drawable.tab_box);
            mLinearMenu2.setBackgroundResource(R.drawable.tab_box_sel);
        }
    }

    /**
     * Reuses the same mItems list instead of replacing it, so the paging callbacks and the adapter
     * keep working on one list across reloads.
     */
    private void setListView() {
        if(mItems == null)
            mItems = new ArrayList<ContentValues>();
        else
            mItems.clear();

        // Gives the emptied list to the helper; doInBackgroundCallback later passes this same
        // mItems to setAddItems.
        mGetMoreItems.setCurrentItems(mItems);

        if (mAdapter != null) {
            mAdapter.setData(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            // Only the first call creates the adapter and installs the spacer rows and scroll
            // listener; later calls just rebind and notify, so these are never added twice.
            mAdapter = new InquiryBaseAdapter(this);
            mAdapter.setData(mItems);
            mLvInquiry.setAdapter(mAdapter);

            // The empty header and footer rows count in firstVisibleItem and totalItemCount, so
            // position 0 is the header, not the first inquiry.
            mLvInquiry.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_header_empty, null));
            mLvInquiry.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_header_empty, null));
            mLvInquiry.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Offset measured on the previous onScroll call; -1 before any scroll.
                int scrollPosition = -1;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // True whenever the last row, the footer included, is on screen, so the helper
                    // is asked for more on every scroll callback at the bottom, including the
                    // first layout of a short list.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        mGetMoreItems.getMoreItems();
                    }

                    int currentScrollPosition;
                    if (view.getChildAt(0) == null) {
                        currentScrollPosition = 0;
                    } else {
                        // Estimates the scroll offset in pixels as rows above times the first
                        // child's height plus how far that child is scrolled off; e.g. first
                        // position 3, height 100, top -40 gives 340. It assumes rows share one
                        // height.
                        currentScrollPosition = -view.getChildAt(0).getTop() + view.getFirstVisiblePosition() * view.getChildAt(0).getHeight();
                    }
                    int delta = currentScrollPosition - scrollPosition;
                    // Moves under 5 px are skipped, and nothing toggles while the header row
                    // (position 0) is showing; scrollPosition is still updated every call, so each
                    // delta covers only one callback.
                    if (Math.abs(delta) >= SCROLL_DIRECTION_CHANGE_THRESHOLD) {
                        if (firstVisibleItem > 0)
                            onScrollPositionChanged(scrollPosition, currentScrollPosition);
                    }
                    scrollPosition = currentScrollPosition;
                }
            });
        }

        if(mItems.size() == 0) {
            mLvInquiry.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mLvInquiry.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    private void requestInquiryList() {
        MyAsyncHttpClient mHttpClient = new MyAsyncHttpClient(this);
        final MyRequestParams params = new MyRequestParams();
        // Tab 1 asks for the user's own inquiries, tab 2 for all of them.
        params.put("type", mPageNo == 1 ? "my" : "all");
        mHttpClient.post(this, HttpUtils.GetUrl(1108), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, JSONObject response) {
                if (isSuccess(response)) {
                    // The full result list becomes the helper's total set; on a failed response
                    // nothing changes and the old list stays on screen.
                    mGetMoreItems.setTotalItems(HttpUtils.getInstance().GetDataListFromJson(response));
                    setListView();
                }
            }
        });
    }

    private void redirectRegInquiry() {
        Intent mIntent = new Intent(this, InquiryRegActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is not checked in onActivityResult, so any result from this screen or
        // from the detail screen opened by the adapter is handled the same way.
        startActivityForResult(mIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads the list for the current mPageNo.
        if(resultCode == RESULT_OK) {
            // Refresh!
            requestInquiryList();
        }
    }

    /**
     * Compares the two offsets: a smaller new offset means scrolling up (SCROLL_TO_TOP). Only a
     * change of direction starts a slide, and it always slides downward (isTop false).
     */
    private void onScrollPositionChanged(int oldPosition, int newPosition) {
        if (mIsAnimating)
            return;

        int newScrollDirection = newPosition < oldPosition ? SCROLL_TO_TOP : SCROLL_TO_BOTTOM;
        if (newScrollDirection != mScrollDirection) {
            mScrollDirection = newScrollDirection;
            translateYPoppyView(false);
        }
    }

    /**
     * Animates the popping view to top or bottom.
     */
    private void translateYPoppyView(final boolean isTop) {
        // Posted to the button's queue so that, on the first run, its height is measured after
        // layout.
        mBtnRegInquiry.post(new Runnable() {
            @Override
            public void run() {
                // The height is only known once the view has been laid out.
                if (mPoppyViewHeight <= 0) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mBtnRegInquiry.getLayoutParams();
                    // Height plus bottom margin moves the button fully past the bottom edge; e.g.
                    // height 150 and margin 30 give 180. The cast requires a FrameLayout parent.
                    mPoppyViewHeight = mBtnRegInquiry.getHeight() + params.bottomMargin;
                }

                int translationAmount;
                if (isTop) {
                    // With isTop the button moves up by the same amount; in both branches
                    // scrolling up returns it to 0.
                    translationAmount = (mScrollDirection == SCROLL_TO_TOP ? 0 : -mPoppyViewHeight);
                } else {
                    translationAmount = (mScrollDirection == SCROLL_TO_TOP ? 0 : mPoppyViewHeight);
                }
                ViewPropertyAnimator.animate(mBtnRegInquiry).setDuration(300).translationY(translationAmount);
                mIsAnimating = true;
                // The 300 ms delay matches the animation length, so mIsAnimating clears as the
                // slide ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnimating = false;
                    }
                }, 300);
            }
        });
    }

    /**
     * Progress dialog shows before loading, mItems goes to the helper in the background step, and
     * afterwards the adapter is rebound and the dialog dismissed.
     */
    private void setGetMoreItems() {
        mGetMoreItems = new GetMoreItems();
        mGetMoreItems.setCallback(new GetMoreItems.GetMoreItemsCallback() {
            @Override
            public void doInBackgroundCallback() {
                mGetMoreItems.setAddItems(mItems);
            }

            @Override
            public void onPreExecuteCallback() {
                mDialogUtils.ShowProgressDialog();
            }

            @Override
            public void onPostExecuteCallback() {
                if (mLvInquiry != null) {
                    mAdapter.setData(mItems);
                    // The change notice is posted to the main thread, whichever thread runs the
                    // callback, because list views may only be updated there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                mDialogUtils.DismissProgressDialog();
            }
        });
    }
}
