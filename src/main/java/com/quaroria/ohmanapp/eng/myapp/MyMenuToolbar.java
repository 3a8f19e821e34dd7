/*
 * Builds the top menu bar of a user-made app by binding a ViewPager of menu fragments to a
 * PagerSlidingTabStrip, styled from the session's appMenuInfo. Both constructors store the views
 * and the fragment list, load the font and call setViewPagerIndicator. That method sets the colors
 * and the text-or-icon mode, installs the matching adapter and page listener, attaches the strip
 * and highlights the first tab. On each page selection the chosen tab gets the main color or full
 * alpha while the others are dimmed. updateLayout reruns the whole setup after the session's menu
 * settings change.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.PagerSlidingTabStrip;
import com.quaroria.ohmanapp.eng.utils.Session;

import java.util.ArrayList;

/**
 * 사용자가 만든 앱에서 사용할 메뉴 상단 메뉴 툴바
 */
public class MyMenuToolbar {

	private FragmentManager mFragmentManager;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mViewPagerIndicator;
	private ArrayList<Fragment> mMenuFrags;
	
	/**
	 * Color of the selected tab and of the indicator line.
	 */
	private int mMainColor;
	/**
	 * Color given to every unselected text tab.
	 */
	private int mMainColorNone;
	private Typeface mTypeface;
	/**
	 * Chooses icon tabs over text tabs; setViewPagerColor rereads it from the session on every
	 * setup.
	 */
	private boolean mIsIcon = false;
	
	/**
	 * 생성자
	 * 
	 * @param fragmentManager
	 * @param viewPager
	 * @param viewPagerIndicator
	 * @param menuFrags
	 */
	public MyMenuToolbar(FragmentManager fragmentManager, ViewPager viewPager, PagerSlidingTabStrip viewPagerIndicator, ArrayList<Fragment> menuFrags) {
		mFragmentManager = fragmentManager;
		mViewPager = viewPager;
		mViewPagerIndicator = viewPagerIndicator;
		mMenuFrags = menuFrags;
		mIsIcon = false;

		// The font is loaded from assets through the strip's context and applied to the text tabs;
		// createFromAsset throws if the asset cannot be loaded.
		mTypeface = Typeface.createFromAsset(mViewPagerIndicator.getContext().getAssets(), "fonts/NanumBarunGothic.ttf");

		setViewPagerIndicator();
	}
	
	public MyMenuToolbar(FragmentManager fragmentManager, ViewPager viewPager, PagerSlidingTabStrip viewPagerIndicator, ArrayList<Fragment> menuFrags, boolean isIcon) {
		mFragmentManager = fragmentManager;
		mViewPager = viewPager;
		mViewPagerIndicator = viewPagerIndicator;
		mMenuFrags = menuFrags;
		mIsIcon = isIcon;

		mTypeface = Typeface.createFromAsset(mViewPagerIndicator.getContext().getAssets(), "fonts/NanumBarunGothic.ttf");

		setViewPagerIndicator();
	}

	/**
	 * Only swaps the reference; the adapters read mMenuFrags on every call, so the pager shows the
	 * new list once it is notified, for example through updateLayout.
	 */
	public void setMenuFrags(ArrayList<Fragment> menuFrags) {
		mMenuFrags = menuFrags;
	}

	
	/*****************************************************************************
	 * 
	 *		Functions
	 * 
	 ****************************************************************************/
	
	// =============================================================
	// 		*Base
	// =============================================================

	/**
	 * 상단 메뉴 세팅
	 * 
	 */
	private void setViewPagerIndicator() {
		// The colors must be set first, because setViewPagerColor also sets mIsIcon, which the
		// branch below reads.
		this.setViewPagerColor();
		
		if (mIsIcon) {
			this.setViewPagerIndicatorIcon();
		} else {
			this.setViewPagerIndicatorText();
		}
		
		// The highlight below reads the strip's child tab views, so it runs after the strip is
		// attached.
		mViewPagerIndicator.setViewPager(mViewPager);
		
		// Only page 0 is styled here; if the pager is on another page, no tab is restyled until
		// the next selection.
		if (mViewPager.getCurrentItem() == 0) {
			if (mIsIcon) {
				onPageSelectedIcon(0);
			} else {
				onPageSelectedText(0);
			}
		}
	}

	/**
	 * 메뉴 색상 설정
	 */
	private void setViewPagerColor() {
		Session session = Session.getInstance();

		// Full-color mode fills the strip with the menu color and uses white tabs, with unselected
		// ones at 0x80 alpha.
		if (session.appMenuInfo.isFullColor) {
			//solid color
			mViewPagerIndicator.setBackgroundColor(session.appMenuInfo.menuColorInt);
			
			mMainColor = Color.WHITE;
			mMainColorNone = 0x80FFFFFF;
		} else {
			//Transparent color
			mViewPagerIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
			
			mMainColor = session.appMenuInfo.menuColorInt;
			// The mask keeps the RGB and clears the low seven bits of alpha: 0xFF3366CC becomes
			// 0x803366CC, while a color with alpha 0x7F becomes fully transparent.
			mMainColorNone = session.appMenuInfo.menuColorInt & 0x80FFFFFF;
		}
		
		mViewPagerIndicator.setIndicatorColor(mMainColor);
		mIsIcon = session.appMenuInfo.isIcon;
	}
	
	/**
	 * 상단 Text 메뉴 Setting
	 */
	private void setViewPagerIndicatorText() {
		this.setOnPageChangeListenerText();
		mViewPager.setAdapter(new MyFragmentPagerAdapterText());
	}
	
	/**
	 * 상단 Icon 메뉴 Setting
	 */
	private void setViewPagerIndicatorIcon() {
		this.setOnPageChangeListenerIcon();
		mViewPager.setAdapter(new MyFragmentPagerAdapterIcon());
	}

	/**
	 * 텍스트 메뉴 색상 변경
	 * 
	 * @param position
	 */
	private void onPageSelectedText(int position) {
		// Assumes the strip's first child is the row of tabs and that each tab is a TextView;
		// other views make the cast throw.
		LinearLayout tabLayout = (LinearLayout) mViewPagerIndicator.getChildAt(0);

		TextView tab;
		for (int i = 0; i < tabLayout.getChildCount(); i++ ) {
			tab = (TextView)tabLayout.getChildAt(i);

			if (i == position) {
				tab.setTypeface(mTypeface, Typeface.NORMAL);
				tab.setTextColor(mMainColor);
			} else {
				tab.setTypeface(mTypeface, Typeface.NORMAL);
				tab.setTextColor(mMainColorNone);
			}
			
			// The "done" tag gives each tab its background only once across selections; tabs
			// rebuilt by setViewPager have no tag and get it again.
			if (tab.getTag() == null) {
				tab.setBackgroundResource(R.drawable.button_selector_none);
				tab.setTag("done");
			}
		}
	}
	
	/**
	 * 이미지 메뉴 색상 변경
	 * 
	 * @param position
	 */
	private void onPageSelectedIcon(int position) {
		LinearLayout tabLayout = (LinearLayout) mViewPagerIndicator.getChildAt(0);

		ImageButton tab;
		for (int i = 0; i < tabLayout.getChildCount(); i++ ) {
			tab = (ImageButton)tabLayout.getChildAt(i);

			if (i == position) {
				// 255 shows the selected icon fully opaque; 127 leaves the others at about half.
				tab.setImageAlpha(255);
			} else {
				tab.setImageAlpha(127);
			}
			
			if (tab.getTag() == null) {
				// MULTIPLY tints the icon with the main color; this is set once per tab, together
				// with the background.
				tab.setColorFilter(new PorterDuffColorFilter(mMainColor, PorterDuff.Mode.MULTIPLY));
				tab.setBackgroundResource(R.drawable.button_selector_none);
				tab.setTag("done");
			}
		}
	}
	
	/**
	 * 텍스트만.
	 */
	private void setOnPageChangeListenerText() {
		mViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageSelectedText(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * 아이콘만.
	 */
	private void setOnPageChangeListenerIcon() {
		mViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageSelectedIcon(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Layout 갱신. 편집페이지에서 뷰를 새로 불러와야 할 때.
	 */
	public void updateLayout() {
		Session session = Session.getInstance();

		// The session may have switched between text and icon menus since the last setup.
		mIsIcon = session.appMenuInfo.isIcon;
		
		this.setViewPagerIndicator();
		// getAdapter returns the adapter that setViewPagerIndicator has just installed.
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	
//**********************************************************************************************
//--------------------------------- Adapt ---------------------------------
//**********************************************************************************************
	
	/**
	 * Icon Adapt
	 *
	 */
	class MyFragmentPagerAdapterIcon extends  FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

		public MyFragmentPagerAdapterIcon() {
			super(mFragmentManager);
		}

		@Override
		public long getItemId(int position) {
			// Pages are cached by this id, so a list replaced with setMenuFrags gets its own pages.
			return mMenuFrags.get(position).hashCode();
		}

		@Override
		public Fragment getItem(int position) {
			return mMenuFrags.get(position);
		}

		@Override
		public int getCount() {
			return mMenuFrags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Each menu fragment must carry arguments holding a ContentValues under "params" with
			// MENU_TITLE; a fragment without arguments makes this throw.
			ContentValues item = mMenuFrags.get(position).getArguments().getParcelable("params");
			
			return item.getAsString("MENU_TITLE");
		}

		@Override
		public int getPageIconResId(int position) {
			Session session = Session.getInstance();
			
			// Pager positions start at 0 and menu numbers at 1, so position 0 asks for menu 1's
			// icon.
			return session.appMenuInfo.getMenuIconResource(position + 1);
		}
	}
	
	/**
	 * Text Adapt
	 */
	class MyFragmentPagerAdapterText extends  FragmentPagerAdapter {

		public MyFragmentPagerAdapterText() {
			super(mFragmentManager);
		}

		@Override
		public long getItemId(int position) {
			// Pages are cached by this id, so a list replaced with setMenuFrags gets its own pages.
			return mMenuFrags.get(position).hashCode();
		}

		@Override
		public Fragment getItem(int position) {
			return mMenuFrags.get(position);
		}

		@Override
		public int getCount() {
			return mMenuFrags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			ContentValues item = mMenuFrags.get(position).getArguments().getParcelable("params");
			
			return item.getAsString("MENU_TITLE");
		}
	}
}
