/*
 * Base for the app's plain activities. On creation it caches the shared singletons, reads an
 * optional "params" ContentValues from the launching intent and sends an analytics screen view
 * named after the concrete subclass. Lifecycle hooks report to MainApplication, so leaving the app
 * and coming back can open the lock screen. onResume records this activity as the current one, or
 * restarts the app when no current activity is known. Every start and finish helper pairs the
 * platform call with overridePendingTransition, and finish() itself goes to the fade exit.
 */
package com.quaroria.ohmanapp.eng;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends Activity {
	protected Session mSession;
	protected DialogUtils mDialogUtils;
	protected Utils mUtils;
	protected HttpUtils mHttpUtils;
	/**
	 * Arguments between screens, read from the "params" extra; an empty ContentValues is used when
	 * the intent has no such extra.
	 */
	protected ContentValues mParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.getInstance();
		mDialogUtils = DialogUtils.getInstance();
		mUtils = Utils.getInstance();
		mHttpUtils = HttpUtils.getInstance();

		// Any NullPointerException while reading the intent also falls back to empty params.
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
		// Only a value that is already non-null is refreshed below, so the current activity must
		// be set before the first BaseActivity resumes; otherwise that resume restarts the app.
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
	
	@Override
	public void finish() {
		// Routing finish() to finishFade gives every plain finish a fade. The helpers call
		// super.finish() so they do not loop back into this method.
		finishFade();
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
		// Passing 0 for both animations turns the transition off.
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
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
