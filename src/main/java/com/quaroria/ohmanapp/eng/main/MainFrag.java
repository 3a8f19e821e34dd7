/*
 * Drives the home screen: an auto-scrolling event banner, a search bar that sticks under the
 * banner while scrolling, two tabs of app lists, and a make-app frame that slides on scroll and
 * hides while the keyboard is up. onCreateView inflates the layout and wires listeners in
 * initialize. It then fires two independent POST requests, whose responses fill the banner and the
 * tab pager in whichever order they arrive. Banner auto-scroll starts when its data arrives and is
 * paused and resumed with the fragment lifecycle. The lock flag from the arguments is consumed
 * once, after the app lists load.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.banner.MyAutoScrollViewPager;
import com.quaroria.ohmanapp.eng.login.SignUpActivity;
import com.quaroria.ohmanapp.eng.main.viewpager.PageAdapter;
import com.quaroria.ohmanapp.eng.myapp.AppMakeActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.utils.SoftKeyboardDetector;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.nineoldandroids.view.ViewPropertyAnimator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainFrag extends BaseFragment {
    /**
     * Minimum change in scrollY, in pixels, between two scroll events before the scroll direction
     * is re-evaluated.
     */
    private static final int SCROLL_DIRECTION_CHANGE_THRESHOLD = 10;
    private static final int SCROLL_TO_TOP = -1;
    private static final int SCROLL_TO_BOTTOM = 1;

    private MyAutoScrollViewPager mBannerViewPager;
    private ImageButton mBtnSideMenu;
    private ImageButton mBtnMyApp;
    private ImageView mIvNewSideMenu;
    private ImageView mIvNewMyApp;
    private LinearLayout mLinearSearch;
    private EditText mEtKeyword;
    private ImageButton mBtnClearKeyword;
    private Button mBtnSearch;
    private ScrollView mScrollView;
    private TabLayout tabLayout;
    private TabItem tabRecommend;
    private TabItem tabBest;
    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private FrameLayout mFrameMakeApp;
    private SoftKeyboardDetector mSoftKeyboardDetector;
    private Button mBtnMakeApp;
    ArrayList<ContentValues> mEventList;

    private ArrayList<ContentValues> mItemsReco;
    private ArrayList<ContentValues> mItemsBest;

    private final int SCROLL_INTERVAL = 5000;

    private boolean mIsLockScreen;
    /**
     * 0 matches neither direction constant, so the first scroll that passes the threshold always
     * counts as a direction change.
     */
    private int mScrollDirection = 0;
    /**
     * -1 means the height has not been measured yet; translateYPoppyView reads the frame height
     * lazily once layout has happened.
     */
    private int mPoppyViewHeight = -1;
    /**
     * Stays true for 300 ms after an animation starts, and scroll changes inside that window are
     * ignored entirely.
     */
    private boolean mIsAnimating = false;

    public static MainFrag newInstance() {
        MainFrag fragment = new MainFrag();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The params go into the arguments under "params"; initialize later reads the lock flag from
     * them and then removes them.
     */
    public static MainFrag newInstance(ContentValues params) {
        MainFrag fragment = new MainFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.frag_main, container, false);

        initialize();
        requestEventList();
        requestAppList();

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mEventList is null until the event response arrives, and a single event never
        // auto-scrolls, so both cases are skipped here; onPause mirrors this check.
        if(mEventList != null && mEventList.size() > 1 && !mBannerViewPager.isAutoScrolled()){
            mBannerViewPager.startAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the detector that setSoftKeyboardDetector added to the activity content. Without
        // this, each recreated view would leave another full-size detector behind.
        super.onDestroyView();
        ((ViewGroup) mSoftKeyboardDetector.getParent()).removeView(mSoftKeyboardDetector);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mEventList != null && mEventList.size() > 1 && mBannerViewPager.isAutoScrolled()){
            mBannerViewPager.stopAutoScroll();
        }
    }

    private void initialize() {
        mBannerViewPager = (MyAutoScrollViewPager)mFragmentView.findViewById(R.id.pager_banner);
        mBtnSideMenu = (ImageButton)mFragmentView.findViewById(R.id.btn_my_page);
        mBtnMyApp = (ImageButton)mFragmentView.findViewById(R.id.btn_my_app);
        mIvNewSideMenu = (ImageView)mFragmentView.findViewById(R.id.iv_my_page_new);
        mIvNewMyApp = (ImageView)mFragmentView.findViewById(R.id.iv_my_app_new);
        mLinearSearch = (LinearLayout)mFragmentView.findViewById(R.id.linear_search);
        mEtKeyword = (EditText)mFragmentView.findViewById(R.id.et_keyword);
        mBtnClearKeyword = (ImageButton)mFragmentView.findViewById(R.id.btn_clear_keyword);
        mBtnSearch = (Button)mFragmentView.findViewById(R.id.btn_search);

        mScrollView = (ScrollView) mFragmentView.findViewById(R.id.scroll_view);

        tabLayout = (TabLayout) mFragmentView.findViewById(R.id.tablayout);
        tabRecommend = (TabItem) mFragmentView.findViewById(R.id.tab_recommend);
        tabBest = (TabItem) mFragmentView.findViewById(R.id.tab_best);
        viewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);

        mFrameMakeApp = (FrameLayout) mFragmentView.findViewById(R.id.frame_make_app);
        mBtnMakeApp = (Button)mFragmentView.findViewById(R.id.btn_make_app);

        mBtnSideMenu.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ((MainActivity)getActivity()).openLeftDrawer();
            }
        });

        mBtnMyApp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Only logged-in users can open their apps; anyone else gets a toast and stays on
                // this screen.
                if(mSession.IsLogin()){
                    redirectMyAppActivity();
                }else{
                    mUtils.ShowToast(getContext(), getString(R.string.available_after_login_msg));
                }
            }
        });

        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is hidden at zero length and shown again on the first
                // character, rather than being toggled on every keystroke.
                if(s.length() == 0){
                    mBtnClearKeyword.setVisibility(View.GONE);
                }else if(mBtnClearKeyword.getVisibility() == View.GONE){
                    mBtnClearKeyword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBtnClearKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtKeyword.setText("");
                mBtnClearKeyword.setVisibility(View.GONE);

                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view attached to this window supplies a usable token for hiding the
                // keyboard; the side-menu button is used here.
                mgr.hideSoftInputFromWindow(mBtnSideMenu.getWindowToken(), 0);
            }
        });

        mBtnSearch.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Only an empty string is rejected, so whitespace-only text still opens the search
                // with that keyword.
                if(mEtKeyword.getText().toString().isEmpty()){
                    Utils.getInstance().ShowToast(getContext(), getString(R.string.search_keyword_empty));
                }else{
                    redirectSearchActivity();
                }
            }
        });

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Holds the scrollY from the previous event; each call replaces it with the current
            // value that setPoppyViewTranslationY returns.
            int scrollPosition;

            @Override
            public void onScrollChanged() {
                setSearchBarTranslationY();
                scrollPosition = setPoppyViewTranslationY(scrollPosition);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab selection moves the pager, and this listener moves the tab indicator back, so both
        // stay in step whichever one the user touches.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        mBtnMakeApp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // A logged-in user first sees the video dialog, and only its button leads on to
                // the maker screen; a guest is sent to sign-up instead.
                if (mSession.IsLogin()){
                    mDialogUtils.ShowYoutubeDialog("DFaM1xRcpiw", new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            mDialogUtils.DismissPopDialog();
                            redirectAppMakeActivity();
                        }
                    },false);
                }else{
                    redirectSignUpActivity();
                }
            }
        });

        setSoftKeyboardDetector();

        // The params are removed after reading, so a later onCreateView on the same fragment finds
        // none and sets mIsLockScreen to false, which keeps the lock redirect from repeating.
        ContentValues params = getArguments().getParcelable("params");
        if(params != null){
            mIsLockScreen = params.getAsBoolean("lock");
            getArguments().remove("params");
        }else{
            mIsLockScreen = false;
        }
    }

    private void redirectSignUpActivity(){
        Intent intent = new Intent(getActivity(), SignUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(intent);
    }

    private void setSoftKeyboardDetector() {
        SoftKeyboardDetector detector = new SoftKeyboardDetector(getActivity());
        // A full-size detector view is added over the activity content each time the view is
        // initialized, and removed again when the view is destroyed.
        mSoftKeyboardDetector = detector;
        getActivity().addContentView(detector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        detector.setOnShownKeyboard(new SoftKeyboardDetector.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard() {
                // Keyboard visibility only toggles the frame's visibility; the translation applied
                // by the scroll animation is left as it is.
                mFrameMakeApp.setVisibility(FrameLayout.GONE);
            }
        });
        detector.setOnHiddenKeyboard(new SoftKeyboardDetector.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                mFrameMakeApp.setVisibility(FrameLayout.VISIBLE);
            }
        });
    }

    private void setSearchBarTranslationY(){
        // The bar sits lower by whatever part of the banner is still below the scroll origin, and
        // the offset stops at 0 once the banner is scrolled past. With a banner bottom of 400 px,
        // scrollY 150 gives 250 and scrollY 500 gives 0.
        mLinearSearch.setTranslationY(Math.max(mBannerViewPager.getBottom() - mScrollView.getScrollY(), 0));
    }

    private int setPoppyViewTranslationY(int scrollPosition){
        final int currentScrollPosition = mScrollView.getScrollY();
        final int scrollPositionDiff = Math.abs(currentScrollPosition - scrollPosition);

        if (scrollPositionDiff >= SCROLL_DIRECTION_CHANGE_THRESHOLD) {
            onScrollPositionChanged(scrollPosition, currentScrollPosition);
        }

        // The current position is returned even below the threshold, so each event is compared
        // with the previous event and not with the last accepted one. A move from 100 to 105 is
        // ignored, and the next event is measured from 105.
        return currentScrollPosition;
    }

    private void requestAppList(){
        MyAsyncHttpClient client = new MyAsyncHttpClient(getActivity());
        MyRequestParams params = new MyRequestParams();

        String url = HttpUtils.GetUrl(1105);

        client.post(getActivity(), url, params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // isAdded guards the callback, which may arrive after the fragment is detached,
                // when it could no longer use the activity or getChildFragmentManager.
                if(isSuccess(response) && isAdded()){
                    mItemsReco = HttpUtils.getInstance().GetDataListFromJson(response, "app_reco");
                    mItemsBest = HttpUtils.getInstance().GetDataListFromJson(response, "app_best");
                    completeRecvAppList();
                }
            }
        });
    }

    private void completeRecvAppList(){
        // The page count comes from the tabs declared in the layout, not from the sizes of the two
        // received lists.
        pageAdapter = new PageAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mItemsReco, mItemsBest);
        viewPager.setAdapter(pageAdapter);

        // Runs at most once, and only after the app lists are shown; clearing the flag stops a
        // later response from redirecting again.
        if(mIsLockScreen){
            ((MainApplication)getActivity().getApplicationContext()).redirectLockScreen();
            mIsLockScreen = false;
        }
    }

    private void requestEventList(){
         MyAsyncHttpClient client = new MyAsyncHttpClient(getActivity());
         MyRequestParams params = new MyRequestParams();
         params.put("ingYn", "Y");

        String url = HttpUtils.GetUrl(1100);

        client.post(getActivity(), url, params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // mEventList is replaced on every successful response, and onResume and onPause
                // read it to decide whether to touch auto-scroll.
                if(isSuccess(response) && isAdded()){
                    mEventList = HttpUtils.getInstance().GetDataListFromJson(response);
                    completeRecvEventList();
                }
            }
        });
    }

    private void completeRecvEventList(){
        // The listener removes itself on its first layout pass, so the search bar is repositioned
        // once, using the banner's bottom after it becomes visible.
        mBannerViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBannerViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSearchBarTranslationY();
            }
        });
        mBannerViewPager.setVisibility(View.VISIBLE);
        startAutoScroll();
    }

    private void startAutoScroll(){
        // The banner pages are built with this fragment's own FragmentManager, not the child
        // manager used by the tab pager.
        mBannerViewPager.setAdapter(getFragmentManager(), mEventList);
        mBannerViewPager.setViewPager();
        // Auto-scroll starts at a 5000 ms interval only when there are two or more events and it
        // is not already running.
        if(mEventList.size() > 1 && !mBannerViewPager.isAutoScrolled()){
            mBannerViewPager.startAutoScroll(SCROLL_INTERVAL);
        }
    }

    private void onScrollPositionChanged(int previousScrollPosition, int currentScrollPosition) {
        if (mIsAnimating) {
            return;
        }

        // Equal positions would count as scrolling to the bottom, but this point is reached only
        // after a change of at least 10, so the two positions always differ.
        final int newScrollDirection = currentScrollPosition < previousScrollPosition ? SCROLL_TO_TOP : SCROLL_TO_BOTTOM;

        // Only a change of direction animates; repeated scrolling in the same direction leaves the
        // frame where it is.
        if(newScrollDirection != mScrollDirection) {
            mScrollDirection = newScrollDirection;
            translateYPoppyView(false);
        }
    }

    private void translateYPoppyView(final boolean isVisibility) {
        // Posting to the frame defers the work until its layout has run, so getHeight returns a
        // measured size.
        mFrameMakeApp.post(new Runnable() {
            @Override
            public void run() {
                if (mPoppyViewHeight <= 0) {
                    mPoppyViewHeight = mFrameMakeApp.getHeight();
                }

                // With false, scrolling down moves the frame down by its own height and scrolling
                // up returns it to 0; with true, scrolling down would move it up by that height
                // instead.
                if (isVisibility) {
                    ViewPropertyAnimator.animate(mFrameMakeApp).setDuration(300)
                            .translationY((mScrollDirection == SCROLL_TO_TOP) ? 0 : -mPoppyViewHeight);
                } else {
                    ViewPropertyAnimator.animate(mFrameMakeApp).setDuration(300)
                            .translationY((mScrollDirection == SCROLL_TO_TOP) ? 0 : mPoppyViewHeight);
                }

                mIsAnimating = true;

                // The flag clears after 300 ms, the same as the animation duration, so the next
                // direction change can animate once this one has ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnimating = false;
                    }
                }, 300);
            }
        });
    }

    private void redirectSearchActivity(){
        Intent intent = new Intent(getActivity(), AppSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The keyword is passed exactly as typed, without trimming.
        intent.putExtra("keyword", mEtKeyword.getText().toString());
        startActivityFade(intent);
    }

    public void redirectMyAppActivity(){
        Intent intent = new Intent(getActivity(), MyAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(intent);
    }

    private void redirectAppMakeActivity(){
        mSession.initAppInfo();
        Intent intent = new Intent(getActivity(), AppMakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(intent);
    }
}
