/*
 * Shows a five-page intro in a ViewPager, with a row of indicator dots and a start button that
 * appears only on the last page. onCreate binds the views and the button listener, then attaches
 * ImageAdapter and a page-change listener that refreshes the dots and button on each page
 * selection. The start button asks Session whether the app is public: if so it opens the main
 * screen, otherwise LoginActivity, and finishes the intro. Back exits the whole application.
 */
package com.quaroria.ohmanapp.eng.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

/**
 * Intro tutorial: image ViewPager with a page indicator and a start button on the last page.
 */
public class IntroActivity extends BaseActivity {

    private ViewPager       		mPager;
    private LinearLayout    		mLinearPage;
    /**
     * One dot per page; setPageIndicator maps positions 0 to 4 onto these five in order.
     */
    private ImageView 	    		mIvPage1, mIvPage2, mIvPage3, mIvPage4, mIvPage5;
    private Button	    			mBtnStart;
    private ImageAdapter	    	mAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quaroria.ohmanapp.eng.R.layout.activity_intro);
        
        // initialize must run first, because setViewPager and the page listener use the views it
        // looks up.
        initialize();
        setViewPager();
    }

    /*----------------------------------------------------------------------------------------------------
		+   Menu : Initialize
	--------------------------------------------------------------------------------------------------*/
    private void initialize() {
        mPager   		= (ViewPager)findViewById(R.id.pager_tutorial);
        mLinearPage 	= (LinearLayout)findViewById(R.id.linear_page);
        mIvPage1 		= (ImageView)findViewById(R.id.iv_page1);
        mIvPage2 		= (ImageView)findViewById(R.id.iv_page2);
        mIvPage3 		= (ImageView)findViewById(R.id.iv_page3);
        mIvPage4 		= (ImageView)findViewById(R.id.iv_page4);
        mIvPage5 		= (ImageView)findViewById(R.id.iv_page5);
        mBtnStart 		= (Button)findViewById(R.id.btn_start);

        // The start button is the only way forward from the intro besides Back, which exits.
        mBtnStart.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                redirectActivity();
            }
        });
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : SetViewPage
    --------------------------------------------------------------------------------------------------*/
    private void setViewPager() {
        mAdaper = new ImageAdapter();
        mPager.setAdapter(mAdaper);
        // Only onPageSelected matters here; scroll progress and state changes are ignored.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
            }
    
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The pager is already on page 0, so this reports no page change. The dots and button keep
        // their layout state until the first swipe.
        mPager.setCurrentItem(0);
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : SetPageIndicator
    --------------------------------------------------------------------------------------------------*/
    private void setPageIndicator(int position) {
        mIvPage1.setImageResource(R.drawable.circle_white_nor);
        mIvPage2.setImageResource(R.drawable.circle_white_nor);
        mIvPage3.setImageResource(R.drawable.circle_white_nor);
        mIvPage4.setImageResource(R.drawable.circle_white_nor);
        mIvPage5.setImageResource(R.drawable.circle_white_nor);
        // Made visible on every selection.
        mLinearPage.setVisibility(View.VISIBLE);

        if (position == 0) {
            mIvPage1.setImageResource(R.drawable.circle_white_sel);
            mBtnStart.setVisibility(View.GONE);
        } else if (position == 1) {
            mIvPage2.setImageResource(R.drawable.circle_white_sel);
            mBtnStart.setVisibility(View.GONE);
        } else if (position == 2) {
            mIvPage3.setImageResource(R.drawable.circle_white_sel);
            mBtnStart.setVisibility(View.GONE);
        } else if (position == 3) {
            mIvPage4.setImageResource(R.drawable.circle_white_sel);
            mBtnStart.setVisibility(View.GONE);
        } else if (position == 4) {
            mIvPage5.setImageResource(R.drawable.circle_white_sel);
            mBtnStart.setVisibility(View.VISIBLE);
            startButtonInAnimation();
        }
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : StartButtonAnimation
    --------------------------------------------------------------------------------------------------*/
    private void startButtonInAnimation() {
        // The animation is loaded fresh on each call, so each visit to the last page runs it from
        // the start.
        Animation animation = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.right_in_intro);
        mBtnStart.startAnimation(animation);
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : IntroAdaper
    --------------------------------------------------------------------------------------------------*/
    private class ImageAdapter extends PagerAdapter {
        /**
         * Five drawables, one per page. getCount returns this length, so the five dots and the
         * cases in getBackgroundColor must stay in step with it.
         */
        private int[] data = { R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4, R.drawable.intro5 };

        public ImageAdapter() {
        }
    
        @Override
        public int getCount() {
            return data.length;
        }
    
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, since the view itself is the page's key
            // object.
            container.removeView((View) object);
        }
    
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the page view itself, so the pager matches the page by identity with the
            // view.
            return view.equals(object);
        }

        /**
         * Positions 0 to 3 get their own colour; position 4 and any other position get white.
         */
        private int getBackgroundColor(int position) {
            switch (position) {
                case 0:
                    return ContextCompat.getColor(IntroActivity.this, R.color.intro1);
                case 1:
                    return ContextCompat.getColor(IntroActivity.this, R.color.intro2);
                case 2:
                    return ContextCompat.getColor(IntroActivity.this, R.color.intro3);
                case 3:
                    return ContextCompat.getColor(IntroActivity.this, R.color.intro4);
                case 4:
                    return ContextCompat.getColor(IntroActivity.this, R.color.white);
                default:
                    return ContextCompat.getColor(IntroActivity.this, R.color.white);
            }
        }
    
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(IntroActivity.this)
                    .inflate(R.layout.item_intro_image_view, container, false);
    
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linear_view);
            ImageView imageView = (ImageView)view.findViewById(R.id.image);
    
            linearLayout.setBackgroundColor(getBackgroundColor(position));
            imageView.setImageResource(data[position]);
    
            // The page is added to the container and also returned as its own key, which
            // isViewFromObject and destroyItem rely on.
            container.addView(view, 0);

            return view;
        }
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RedirectActivity
    --------------------------------------------------------------------------------------------------*/
    private void redirectActivity() {
        // Session decides whether the user skips the login screen.
        if (Session.getInstance().IsPublicApp()) {
            redirectMainActivity();
        } else {
            redirectLoginActivity();
        }
    }

    private void redirectMainActivity() {
        Session.getInstance().RedirectMainActivity(this, true);
    }

    private void redirectLoginActivity() {
        Intent loginIntent = new Intent(IntroActivity.this, LoginActivity.class);
        // NO_USER_ACTION and SINGLE_TOP are set on the login intent; finish() afterwards keeps the
        // intro out of the back stack.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityFade(loginIntent);
        finish();
    }

    /*----------------------------------------------------------------------------------------------------
		+   Menu : onBackPressed
	--------------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed () {
        // After the default back handling, the whole application is exited rather than returning
        // to an earlier screen.
        super.onBackPressed();
        MainApplication.Exit();
    }
}
