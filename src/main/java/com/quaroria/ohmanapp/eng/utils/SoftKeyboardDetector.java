package com.quaroria.ohmanapp.eng.utils;

import android.content.Context;
import android.view.View;

/**
 * 화면 전체 크기로 추가되는 투명한 View. 소프트 키보드가 올라와 창이 줄어들면 이 View 의 높이도
 * 줄어드는 것을 보고 키보드 표시/숨김을 알린다.
 * It draws nothing and is not clickable, so touches pass to the views below it.
 */
public class SoftKeyboardDetector extends View {

	public interface OnShownKeyboardListener {
		void onShowSoftKeyboard();
	}

	public interface OnHiddenKeyboardListener {
		void onHiddenSoftKeyboard();
	}

	// A height loss smaller than this (status bar, toolbars) is not taken for a keyboard.
	private static final int MIN_KEYBOARD_DP = 100;

	private OnShownKeyboardListener mOnShownListener;
	private OnHiddenKeyboardListener mOnHiddenListener;
	private int mFullHeight = 0;
	private boolean mIsShown = false;

	public SoftKeyboardDetector(Context context) {
		super(context);
	}

	public void setOnShownKeyboard(OnShownKeyboardListener listener) {
		mOnShownListener = listener;
	}

	public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
		mOnHiddenListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A new width means a rotation: the tallest height seen is measured again.
		if (w != oldw)
			mFullHeight = h;
		if (h > mFullHeight)
			mFullHeight = h;

		int minKeyboard = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
		boolean shown = mFullHeight - h > minKeyboard;
		if (shown == mIsShown)
			return;

		mIsShown = shown;
		if (shown) {
			if (mOnShownListener != null)
				mOnShownListener.onShowSoftKeyboard();
		} else {
			if (mOnHiddenListener != null)
				mOnHiddenListener.onHiddenSoftKeyboard();
		}
	}
}
