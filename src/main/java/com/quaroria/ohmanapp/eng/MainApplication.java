/*
 * Application object that holds process-wide state: the current activity, a Volley request queue,
 * analytics trackers built on demand and the lock-screen flags. onCreate sets up the libraries
 * (Volley, the Glide tag id, the Calligraphy default font, the Kakao and Facebook SDKs) and
 * registers a receiver for screen on and off broadcasts. The base activities feed it lifecycle
 * events. onUserLeaveHint marks the app as sent to the background when locking is on, and the next
 * onActivityStart opens LockPwdActivity unless setShowLockScreen(false) holds it back. Exit()
 * starts ExitActivity in a cleared task to shut the app down.
 */
package com.quaroria.ohmanapp.eng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quaroria.ohmanapp.eng.utils.LockPwdActivity;
import com.quaroria.ohmanapp.eng.utils.ScreenBroadcastReceiver;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.infoclass.SchemeInfo;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends MultiDexApplication {
    /**
     * Chooses which tracker getTracker builds: APP_TRACKER comes from the property id,
     * GLOBAL_TRACKER and ECOMMERCE_TRACKER from XML configs.
     */
    public static enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

	private static final String PROPERTY_ID = "UA-00000000-0";
	
	/**
	 * Static and volatile so every thread sees the latest value. It is set by the base activities'
	 * onResume and cleared by ExitActivity.
	 */
	private static volatile Activity currentActivity;
	/**
	 * Assigned in initialize() and cleared in onTerminate; getGlobalApplicationContext throws
	 * while it is null.
	 */
	private static volatile MainApplication instance;
	private RequestQueue requestQueue;
	public static boolean DEBUG;
	public ScreenBroadcastReceiver mScreenOnOffReceiver;
	public static SchemeInfo SchemeInfo;
	public static final String TEMP_PATH = "Ohmanapp";
	/**
	 * mIsAppWentToBack is raised by onUserLeaveHint and consumed by onActivityStart;
	 * mIsShowLockScreen lets callers hold the redirect back.
	 */
	private boolean mIsAppWentToBack = false;
	private boolean mIsShowLockScreen = true;

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Creates one tracker per name on first use and caches it; synchronized so two concurrent
     * first calls cannot build two trackers for the same key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if(trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker_my);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

	/**
	 * Called from each base activity and fragment onCreate with the class simple name, so each
	 * screen creation sends one screen-view hit on the app tracker.
	 */
	public void Tracking(String path) {
		Tracker mTracker = getTracker(MainApplication.TrackerName.APP_TRACKER);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName(path);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
		regBroadcastReceiver();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate, so classes in secondary dex files
		// can be loaded.
		MultiDex.install(this);
	}

	protected void onUserLeaveHint() {
		// Only arms the redirect when the session has locking on; with locking off, leaving the
		// app sets nothing new.
		if(Session.getInstance().IsLockYn()) {
			mIsAppWentToBack = true;
			Dlog.d("onUserLeaveHint() - AppWentToBack");
		}
    }
	
	protected void onActivityStart() {
		if(mIsAppWentToBack) {
			// When the lock screen is held back, the flag stays true. The lock screen then appears
			// on the first activity start after setShowLockScreen(true).
			if(!mIsShowLockScreen)
				return;
			redirectLockScreen();
			mIsAppWentToBack = false;
			Dlog.d("onActivityStart() - AppWentToBack set false");
		}
	}

	public void setShowLockScreen(boolean is) {
		mIsShowLockScreen = is;
	}

	public void redirectLockScreen() {
		Intent intent = new Intent(MainApplication.this, LockPwdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("SCREEN_OFF_LOCK", true);
		startActivity(intent);
		// overridePendingTransition exists only on Activity, so the transition is set on the
		// current activity, which must not be null at this point.
		getCurrentActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public boolean isAppWentToBack() {
		return mIsAppWentToBack;
	}

	private void initialize() {
		// Instantiate the RequestQueue.
		requestQueue = Volley.newRequestQueue(this);
		DEBUG = Utils.getInstance().IsDebugMod(this);
		
		// Glide keeps its request on a view through setTag; a dedicated id leaves the view's plain
		// tag free for the app.
		ViewTarget.setTagId(R.id.glide_tag);
		
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
												.setDefaultFontPath("fonts/NanumBarunGothic.ttf")
												.setFontAttrId(R.attr.fontPath)
												.build()
		);
		
		// instance is set before KakaoSDK.init, so the adapter's getApplicationContext can already
		// return it if the SDK asks during init.
		instance = this;
		 // KakaoSDK 를 초기화 한다.
        KakaoSDK.init(new KakaoSDKAdapter());
		setFacebookSDK();
	}
	
	private void setUncaughtExceptionHandler() {
		// The new handler passes the error to the previous default handler first, then logs it and
		// asks Utils to restart the app.
		final Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler myHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable tr) {
				if(ueh != null)
					ueh.uncaughtException(thread, tr);
				Dlog.e(tr.getMessage());
				Utils.getInstance().RestartApp(MainApplication.this.getApplicationContext());
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
	}

	// 페이스북 초기설정 
	private void setFacebookSDK() {
		// These permissions go into the SimpleFacebook configuration together with the app id and
		// namespace from string resources.
		Permission[] permissions = new Permission[] {
            Permission.USER_PHOTOS,
            Permission.EMAIL,
            Permission.PUBLISH_ACTION
        };
		/**
        * 페이스북 기본 설정
        */
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
	        .setAppId(getString(R.string.facebook_app_id))
	        .setNamespace(getString(R.string.facebook_namespace))
	        .setPermissions(permissions)
	        .build();
        
        SimpleFacebook.setConfiguration(configuration);
	}
    
	/**
	 * singleton 애플리케이션 객체를 얻는다.
	 * @return singleton 애플리케이션 객체
	*/
	public static MainApplication getGlobalApplicationContext() {
		if(instance == null)
			throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
		return instance;
	}
    
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public static void setCurrentActivity(Activity currentActivity) {
		MainApplication.currentActivity = currentActivity;
		// Logs the new screen's name; clearing to null logs nothing.
		if(currentActivity != null)
			Dlog.i(currentActivity.getClass().getSimpleName());
	}
	
	private void regBroadcastReceiver() {
		mScreenOnOffReceiver = new ScreenBroadcastReceiver();
		// SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, which is why
		// registration happens in code.
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(mScreenOnOffReceiver, filter);
	}
	
	public void unRegBroadcastReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// as on a second call from ExitActivity and onTerminate; the catch logs it and carries on.
		try {
			unregisterReceiver(mScreenOnOffReceiver);
		} catch(Exception e) {
			e.printStackTrace();
			Dlog.e(e.getMessage());
		}
	}
	
	@Override
	public void onTerminate() {
		unRegBroadcastReceiver();
		// The platform calls onTerminate only in emulated processes, so on devices the cleanup
		// depends on ExitActivity.
		instance = null;
		Dlog.i("***************** onTerminate() *****************");
		super.onTerminate();
	}
	
	public static void Exit() {
		// The static current activity is the launch context, so it must not be null. The
		// clear-task flags drop the existing back stack, leaving ExitActivity as the only screen.
		Intent intent = new Intent(currentActivity, ExitActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		currentActivity.startActivity(intent);
	}
	
	public RequestQueue getRequestQueue() {
        return requestQueue;
    }
	
	/**
	* KakaoSDK 사용시 필요
	*/
	private static class KakaoSDKAdapter extends KakaoAdapter {
	    @Override
	    public ISessionConfig getSessionConfig() {
	        return new ISessionConfig() {
	            @Override
	            public AuthType[] getAuthTypes() {
	                return new AuthType[] {AuthType.KAKAO_TALK};
	            }
	
	            @Override
	            public ApprovalType getApprovalType() {
	                return ApprovalType.INDIVIDUAL;
	            }
	
	            @Override
	            public boolean isSaveFormData() {
	                return true;
	            }
	
	            @Override
	            public boolean isUsingWebviewTimer() {
	                return false;
	            }
	        };
	    }
	
	    @Override
	    public IApplicationConfig getApplicationConfig() {
	        return new IApplicationConfig() {
	            @Override
	            public Activity getTopActivity() {
	            	// Kakao gets the same reference the base activities keep, so the SDK's top
	            	// activity is whichever screen last resumed.
	            	return MainApplication.getCurrentActivity();
	            }
	
	            @Override
	            public Context getApplicationContext() {
	            	return MainApplication.getGlobalApplicationContext();
	            }
	        };
	    }
	}
}
