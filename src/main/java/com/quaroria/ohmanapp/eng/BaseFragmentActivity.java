/*
 * Base for activities that host support fragments; it matches BaseActivity and adds fragment
 * swapping. onCreate caches the shared singletons, reads optional "params" from the intent and
 * sends a screen view named after the subclass. Start, resume and user-leave hooks report to
 * MainApplication for current-activity tracking and the lock screen. setFragment replaces the
 * contents of a container in this activity's layout through the support fragment manager. The
 * setFragAnimation helpers choose its transition. The start and finish helpers each pair the
 * platform call with a pending-transition animation.
 */
package com.quaroria.ohmanapp.eng;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseFragmentActivity extends FragmentActivity {
	protected Session mSession;
	protected DialogUtils mDialogUtils;
	protected Utils mUtils;
	protected HttpUtils mHttpUtils;
	/**
	 * Filled from the "params" extra, or an empty ContentValues when the intent has none, so
	 * subclasses can read it after super.onCreate.
	 */
	protected ContentValues mParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.getInstance();
		mDialogUtils = DialogUtils.getInstance();
		mUtils = Utils.getInstance();
		mHttpUtils = HttpUtils.getInstance();

		// A NullPointerException while reading the intent also leaves empty params.
		try {
			if (getIntent().hasExtra("params")) {
				mParams = getIntent().getParcelableExtra("params");
			} else {
				mParams = new ContentValues();
			}
		} catch (NullPointerException e) {
			mParams = new ContentValues();
		}

        ((MainApplication)getApplicationContext()).Tracking(getClass().getSimpleName());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		((MainApplication)getApplicationContext()).onUserLeaveHint();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only an existing current activity is replaced here, so one must be set before the first
		// resume; a null value sends the app through RestartApp instead.
		if(MainApplication.getCurrentActivity() == null) { // 현재 액티비티가 없는경우 - 앱 재시작
			Utils.getInstance().RestartApp(this);
			Dlog.d("onResume - RestartApp");
		} else {
			MainApplication.setCurrentActivity(this);
			Dlog.d("onResume - setCurrentActivity");
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        ((MainApplication)getApplicationContext()).onActivityStart();
        
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	/**
	 * Plain finish() calls fade out. The finish helpers use super.finish() directly, which avoids
	 * recursing into this override.
	 */
	@Override
	public void finish() {
		finishFade();
	}
	
	/**
	 * Uses the support fragment manager, so layoutResID must be a container in this activity's
	 * layout. When addToBackStack is true, the entry is named after the fragment's simple class
	 * name and back navigation restores the previous fragment with the fade pop animations.
	 */
	public void setFragment(int layoutResID, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		setFragAnimationFade(ft);
		ft.replace(layoutResID, fragment);
		if (addToBackStack) {
			ft.addToBackStack(fragment.getClass().getSimpleName());
		}
		ft.commit();
	}
	
	public void setFragAnimationFade(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
	}
	
	public void setFragAnimationLeft(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
	}
	
	public void setFragAnimationRight(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
	}
	
	public void setFragAnimationBottom(FragmentTransaction transaction) {
		// The pop pair is no_change and bottom_up, so popping this entry leaves the revealed
		// fragment still while the top one slides.
		transaction.setCustomAnimations(R.anim.bottom_down, R.anim.bottom_up, R.anim.no_change, R.anim.bottom_up);
	}
	
	public void setFragAnimationNone(FragmentTransaction transaction) {
		transaction.setCustomAnimations(0, 0);
	}
	
	public void startActivityFade(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void startActivityLeft(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public void startActivityRight(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	public void startActivityDown(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
	}
	
	public void startActivityNoAmin(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	public void finishFade() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void finishLeft() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	public void finishRight() {
		super.finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	public void finishDown() {
		super.finish();
		overridePendingTransition(R.anim.no_change, R.anim.bottom_down);
	}
	
	public void finishNoAnim() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// All startActivityForResult calls get the fade transition; no directional variant exists.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
