package com.quaroria.ohmanapp.eng.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaroria.ohmanapp.eng.MainApplication;

/**
 * 앱 설정값(로그인 정보, 잠금/푸시 설정, 등록 ID)을 SharedPreferences 에 저장한다.
 * Values are written with commit() because the app may kill its own process right after a change
 * (Utils.RestartApp).
 */
public class PrefUtils {

	private static final String PREF_NAME = "ohmanapp_pref";

	public static final String PREF_LOGIN_TYPE = "PREF_LOGIN_TYPE";
	public static final String PREF_USER_ID = "PREF_USER_ID";
	public static final String PREF_USER_PW = "PREF_USER_PW";
	public static final String PREF_LOCK_YN = "PREF_LOCK_YN";
	public static final String PREF_LOCK_PWD = "PREF_LOCK_PWD";
	public static final String PREF_PUSH_YN = "PREF_PUSH_YN";
	public static final String PREF_REG_ID = "PREF_REG_ID";
	public static final String PREF_KAKAO_ID = "PREF_KAKAO_ID";
	public static final String PREF_FACEBOOK_ID = "PREF_FACEBOOK_ID";

	private static PrefUtils uniqueInstance = null;

	private PrefUtils() {
	}

	public synchronized static PrefUtils getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new PrefUtils();

		return uniqueInstance;
	}

	// The application object is looked up on every call, so a new application instance (restart)
	// is always the one used.
	private SharedPreferences getPref() {
		return MainApplication.getGlobalApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void put(String key, int value) {
		getPref().edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		getPref().edit().putLong(key, value).commit();
	}

	public void put(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public int get(String key, int defValue) {
		return getPref().getInt(key, defValue);
	}

	public String get(String key, String defValue) {
		return getPref().getString(key, defValue);
	}

	public void remove(String key) {
		getPref().edit().remove(key).commit();
	}
}
