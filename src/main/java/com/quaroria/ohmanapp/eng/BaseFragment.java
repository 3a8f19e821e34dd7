/*
 * Base for support-library fragments, with the same setup as the activity base classes. onCreate
 * caches the shared singletons, takes a "params" ContentValues from the fragment arguments and
 * sends a screen view named after the subclass. The navigation helpers act on the host activity
 * returned by getActivity(), so they only work while the fragment is attached. setFragment swaps
 * child fragments into a container inside this fragment with a fade. Unlike the activity bases,
 * onResume here never updates the current activity; it only restarts the app when none is
 * recorded.
 */
package com.quaroria.ohmanapp.eng;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

public class BaseFragment extends Fragment {
	protected View mFragmentView;
	
	protected Session mSession;
	protected DialogUtils mDialogUtils;
	protected Utils mUtils;
	protected HttpUtils mHttpUtils;
	protected ContentValues mParams;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mSession = Session.getInstance();
    	mDialogUtils = DialogUtils.getInstance();
    	mUtils = Utils.getInstance();
    	mHttpUtils = HttpUtils.getInstance();
    	
    	// getArguments() is null when the fragment was created without a Bundle, and the resulting
    	// NullPointerException falls back to empty params. A Bundle without the "params" key
    	// leaves mParams null.
    	try {
    		mParams = getArguments().getParcelable("params");
    	} catch(NullPointerException e) {
    		mParams = new ContentValues();
    	}

		((MainApplication)getActivity().getApplicationContext()).Tracking(getClass().getSimpleName());
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Setting the current activity is left to the host activity; this fragment only reacts
		// when none is recorded.
		if(MainApplication.getCurrentActivity() == null) { // 현재 액티비티가 없는경우 - 앱 재시작
			Utils.getInstance().RestartApp(getActivity());
			Dlog.d("onResume - RestartApp");
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }
	
	@Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
	
	/**
	 * Uses the child fragment manager, so layoutResID must name a container inside this fragment's
	 * view. The back-stack entry is named after the new fragment's class. commit() only schedules
	 * the change and throws if called after state has been saved.
	 */
	public void setFragment(int layoutResID, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		setFragAnimationFade(ft);
		ft.replace(layoutResID, fragment);
		if (addToBackStack) {
			ft.addToBackStack(fragment.getClass().getSimpleName());
		}
		ft.commit();
	}

	public void setFragAnimationFade(FragmentTransaction transaction) {
		// The four ids are enter, exit, popEnter and popExit; the pop pair plays when the entry is
		// popped off the back stack.
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
	}
	
	public void setFragAnimationLeft(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
	}
	
	public void setFragAnimationRight(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
	}
	
	public void setFragAnimationBottom(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.bottom_down, R.anim.bottom_up, R.anim.no_change, R.anim.bottom_up);
	}
	
	public void setFragAnimationNone(FragmentTransaction transaction) {
		// The two-argument form also sets the pop animations to 0, so a back-stack pop plays no
		// custom animation.
		transaction.setCustomAnimations(0, 0);
	}
	
	/**
	 * getActivity() is null once the fragment is detached, so every helper below needs an attached
	 * fragment.
	 */
	public void startActivityFade(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void startActivityLeft(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public void startActivityRight(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	public void startActivityDown(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
	}
	
	public void startActivityNoAmin(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}
	
	public void finishFade() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void finishLeft() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	public void finishRight() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	public void finishDown() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.no_change, R.anim.bottom_down);
	}
	
	public void finishNoAnim() {
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
