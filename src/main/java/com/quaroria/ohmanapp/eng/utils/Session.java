/*
 * Keeps one process-wide login session that combines the inherited user fields with the current
 * app's details, menu layout and a pending purchase. Server responses arrive as ContentValues and
 * are copied field by field by SetUserSession, SetAppSession and SetAppMenuSession. Login fills
 * the user session, starts push-id registration and then runs CheckValidity, which wipes
 * everything through RemoveSession on failure. Logout unregisters the push id, clears memory and
 * stored login preferences, then relaunches MainActivity. Stored preferences mirror the login and
 * lock/push settings, so the Is*Yn checks consult both memory and preferences.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;
import com.quaroria.ohmanapp.eng.utils.infoclass.UserInfo;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class Session extends UserInfo
{
	/**
	 * Created lazily by getInstance and reused afterwards; RemoveSession resets this same object
	 * rather than replacing it.
	 */
	private static Session uniqueInstance = null;

	public AppInfo appInfo;
	public AppMenuInfo appMenuInfo;

	/**
	 * Both are cleared by init and become meaningful only after SetUserSession; isAdmin is derived
	 * from the user type text.
	 */
	private boolean isLogin, isAdmin;
	/**
	 * Start as true in init, so code that reads these before any server data arrives treats the
	 * user and the app as public.
	 */
	private boolean isPublic, isPublicApp;
	
	/**
	 * App-level copies filled only by SetAppSession; publicYnApp drives isPublicApp, and the rest
	 * are taken from the INFO_* keys of the response.
	 */
	public String publicYnApp, regDtAppInfo, updDtAppInfo, useYnAppInfo;

	/**
	 * Holds purchase form values between setPurchaseInfo and getPurchaseInfoToUrlParam; it is
	 * cleared only by setPurchaseInfo, initPurchaseInfo or a full init.
	 */
	private ContentValues mPurchaseInfo;
	
	private Session()
	{
		init();
	}
	
	/**
	 * Synchronized so two threads calling it at the same moment cannot each build a Session.
	 */
	public synchronized static Session getInstance()
	{
		if (uniqueInstance == null)
			uniqueInstance = new Session();
		
		return uniqueInstance;
	}

	@Override
	protected void init()
	{
		super.init();
		
		appInfo = new AppInfo();
		appMenuInfo = new AppMenuInfo();
		
		isLogin = false;
		isAdmin = false;
		isPublic = true;
		isPublicApp = true;
 
		publicYnApp = "";
		regDtAppInfo = "";
		updDtAppInfo = "";
		useYnAppInfo = "";

		mPurchaseInfo = new ContentValues();
	}
	
	/**
	 * Unlike init, this resets the existing app and menu objects in place and leaves the user
	 * login state alone.
	 */
	public void initAppInfo()
	{
		appInfo.init();
		appMenuInfo.init();
	}
	
	public boolean IsLogin()
	{
		return isLogin;
	}
	
	public boolean IsAdmin()
	{
		return isAdmin;
	}

	public boolean IsPublic()
	{
		return isPublic;
	}

	public boolean IsPublicApp()
	{
		return isPublicApp;
	}

	/**
	 * Only an exact, case-sensitive "Y" marks the user public; "y" yields false, while
	 * CheckValidity compares its flags ignoring case.
	 */
	public void SetPubilc(String public_yn)
	{
		publicYn = public_yn;
		isPublic = public_yn.equals("Y");
	}
	
	/**
	 * Copies one login response row into the user fields and into appInfo, so user and app data
	 * share the same key space, for example PKG_NM and PUBLIC_YN each feed two fields.
	 */
	public void SetUserSession(ContentValues params)
	{
		pkgNm = params.getAsString("PKG_NM");
		joinType = params.getAsInteger("JOIN_TYPE");
		userId = params.getAsString("USER_ID");
		userPw = params.getAsString("USER_PW");
		nickNm = params.getAsString("NICK_NM");
		userType = params.getAsInteger("USER_TYPE");
		userTypeStr = params.getAsString("USER_TYPE_STR");
		image = params.getAsString("USER_IMG");
		gender = params.getAsString("GENDER");
		hp = params.getAsString("HP");
		// A missing LOCATION becomes -1 instead of a null that could not be unboxed into the
		// field.
		location = (params.getAsInteger("LOCATION") == null ? -1 : params.getAsInteger("LOCATION"));
		locationStr = params.getAsString("LOCATION_STR");
		birthDt = params.getAsString("BIRTH_DT");
		publicYn = params.getAsString("PUBLIC_YN");
		regDt = params.getAsString("REG_DT");
		updDt = params.getAsString("UPD_DT");
		exitYn = params.getAsString("EXIT_YN");
		kickYn = params.getAsString("KICK_YN");
		useYn = params.getAsString("USE_YN");

		AppInfo.PRICE = params.getAsInteger("PRICE");
		appInfo.pkgNm = params.getAsString("PKG_NM");
		appInfo.publicYn = params.getAsString("PUBLIC_YN");
		appInfo.adminId = params.getAsString("ADMIN_ID");
		appInfo.status = params.getAsInteger("STATUS");
		appInfo.statusStr = params.getAsString("STATUS_CODE");
		appInfo.category = params.getAsInteger("CATEGORY");
		appInfo.categoryStr = params.getAsString("CATEGORY_CODE");
		appInfo.verCd = params.getAsString("VER_CODE");
		appInfo.verNm = params.getAsString("VER_NM");
		appInfo.appNm = params.getAsString("APP_NM");
		appInfo.imgIcon = params.getAsString("IMG_ICON");
		appInfo.imgIntro = params.getAsString("IMG_INTRO");
		appInfo.imgDetail1 = params.getAsString("IMG_DETAIL1");
		appInfo.imgDetail2 = params.getAsString("IMG_DETAIL2");
		appInfo.imgDetail3 = params.getAsString("IMG_DETAIL3");
		appInfo.imgDetail4 = params.getAsString("IMG_DETAIL4");
		appInfo.imgDetail5 = params.getAsString("IMG_DETAIL5");
		appInfo.description1 = params.getAsString("DESCRIPTION1");
		appInfo.description2 = params.getAsString("DESCRIPTION2");
		appInfo.expDt = params.getAsString("EXP_DT");
		appInfo.regDtApp = params.getAsString("APP_REG_DT");
		appInfo.updDtApp = params.getAsString("APP_UPD_DT");
		appInfo.useYnApp = params.getAsString("APP_USE_YN");
		appInfo.expYn = params.getAsString("IS_EXPIRED");
		appInfo.impUid = params.getAsString("IMP_UID");
		appInfo.merchantUid = params.getAsString("MERCHANT_UID");
		appInfo.betaYn = params.getAsString("IS_BETA");
		appInfo.step = params.getAsInteger("STEP");

		lockYn = params.getAsString("LOCK_YN");
		pushYn = params.getAsString("PUSH_YN");
		lockPwd = params.getAsString("LOCK_PWD");

		newMyApp = params.getAsString("IS_NEW_MY_APP");
		newMyNotice = params.getAsString("IS_NEW_MY_NOTICE");
		newNotice = params.getAsString("IS_NEW_NOTICE");

		// The derived flags are set only after all raw fields are copied, because isAdmin and
		// isPublic read userTypeStr and publicYn.
		isLogin = true;
		isAdmin = userTypeStr.contains("ADMIN");
		isPublic = publicYn.equals("Y");

		// Persists the credentials and lock/push choices so they survive a restart; RemoveSession
		// removes exactly these six keys.
		PrefUtils pref = PrefUtils.getInstance();
		pref.put(PrefUtils.PREF_LOGIN_TYPE, 1);
		pref.put(PrefUtils.PREF_USER_ID, userId);
		pref.put(PrefUtils.PREF_USER_PW, userPw);

		pref.put(PrefUtils.PREF_LOCK_YN, lockYn);
		pref.put(PrefUtils.PREF_LOCK_PWD, lockPwd);
		pref.put(PrefUtils.PREF_PUSH_YN, pushYn);
	}

	/**
	 * Same app-field copy as in SetUserSession, plus the app-level public flag and the INFO_*
	 * dates; user fields are left untouched.
	 */
	public void SetAppSession(ContentValues params)
	{
		AppInfo.PRICE = params.getAsInteger("PRICE");
		appInfo.pkgNm = params.getAsString("PKG_NM");
		appInfo.publicYn = params.getAsString("PUBLIC_YN");
		appInfo.adminId = params.getAsString("ADMIN_ID");
		appInfo.status = params.getAsInteger("STATUS");
		appInfo.statusStr = params.getAsString("STATUS_CODE");
		appInfo.category = params.getAsInteger("CATEGORY");
		appInfo.categoryStr = params.getAsString("CATEGORY_CODE");
		appInfo.verCd = params.getAsString("VER_CODE");
		appInfo.verNm = params.getAsString("VER_NM");
		appInfo.appNm = params.getAsString("APP_NM");
		appInfo.imgIcon = params.getAsString("IMG_ICON");
		appInfo.imgIntro = params.getAsString("IMG_INTRO");
		appInfo.imgDetail1 = params.getAsString("IMG_DETAIL1");
		appInfo.imgDetail2 = params.getAsString("IMG_DETAIL2");
		appInfo.imgDetail3 = params.getAsString("IMG_DETAIL3");
		appInfo.imgDetail4 = params.getAsString("IMG_DETAIL4");
		appInfo.imgDetail5 = params.getAsString("IMG_DETAIL5");
		appInfo.description1 = params.getAsString("DESCRIPTION1");
		appInfo.description2 = params.getAsString("DESCRIPTION2");
		appInfo.expDt = params.getAsString("EXP_DT");
		appInfo.regDtApp = params.getAsString("APP_REG_DT");
		appInfo.updDtApp = params.getAsString("APP_UPD_DT");
		appInfo.useYnApp = params.getAsString("APP_USE_YN");
		appInfo.expYn = params.getAsString("IS_EXPIRED");
		appInfo.impUid = params.getAsString("IMP_UID");
		appInfo.merchantUid = params.getAsString("MERCHANT_UID");
		appInfo.betaYn = params.getAsString("IS_BETA");
		appInfo.step = params.getAsInteger("STEP");

		publicYnApp = params.getAsString("PUBLIC_YN");
		regDtAppInfo = params.getAsString("INFO_REG_DT");
		updDtAppInfo = params.getAsString("INFO_UPD_DT");
		useYnAppInfo = params.getAsString("INFO_USE_YN");

		// Only an exact "Y" makes the app public.
		isPublicApp = publicYnApp.equals("Y");
	}
	
	/**
	 * Row 0 feeds both the app fields and the menu layout, and the whole list is handed on for the
	 * per-menu rows.
	 */
	public void SetAppSession(ArrayList<ContentValues> params)
	{
		SetAppSession(params.get(0));
		SetAppMenuSession(params);
	}

	/**
	 * Expects at least six rows: row 0 carries the five-slot menu layout, and rows 1 to 5 become
	 * the per-slot data; fewer rows make params.get throw IndexOutOfBoundsException.
	 */
	public void SetAppMenuSession(ArrayList<ContentValues> params)
	{
		ContentValues menuInfo = params.get(0);
		appMenuInfo.menuInfo = menuInfo;

		appMenuInfo.menuTypeNo1 = menuInfo.getAsInteger("MENU1_TYPE");
		appMenuInfo.menuTypeNo2 = menuInfo.getAsInteger("MENU2_TYPE");
		appMenuInfo.menuTypeNo3 = menuInfo.getAsInteger("MENU3_TYPE");
		appMenuInfo.menuTypeNo4 = menuInfo.getAsInteger("MENU4_TYPE");
		appMenuInfo.menuTypeNo5 = menuInfo.getAsInteger("MENU5_TYPE");

		appMenuInfo.menuTypeCode1 = menuInfo.getAsString("MENU1_TYPE_CODE");
		appMenuInfo.menuTypeCode2 = menuInfo.getAsString("MENU2_TYPE_CODE");
		appMenuInfo.menuTypeCode3 = menuInfo.getAsString("MENU3_TYPE_CODE");
		appMenuInfo.menuTypeCode4 = menuInfo.getAsString("MENU4_TYPE_CODE");
		appMenuInfo.menuTypeCode5 = menuInfo.getAsString("MENU5_TYPE_CODE");

		appMenuInfo.menuCode1 = menuInfo.getAsString("MENU1_CODE");
		appMenuInfo.menuCode2 = menuInfo.getAsString("MENU2_CODE");
		appMenuInfo.menuCode3 = menuInfo.getAsString("MENU3_CODE");
		appMenuInfo.menuCode4 = menuInfo.getAsString("MENU4_CODE");
		appMenuInfo.menuCode5 = menuInfo.getAsString("MENU5_CODE");

		appMenuInfo.menuTitle1 = menuInfo.getAsString("MENU1_TITLE");
		appMenuInfo.menuTitle2 = menuInfo.getAsString("MENU2_TITLE");
		appMenuInfo.menuTitle3 = menuInfo.getAsString("MENU3_TITLE");
		appMenuInfo.menuTitle4 = menuInfo.getAsString("MENU4_TITLE");
		appMenuInfo.menuTitle5 = menuInfo.getAsString("MENU5_TITLE");

		appMenuInfo.menuIcon1 = menuInfo.getAsInteger("MENU1_ICON");
		appMenuInfo.menuIcon2 = menuInfo.getAsInteger("MENU2_ICON");
		appMenuInfo.menuIcon3 = menuInfo.getAsInteger("MENU3_ICON");
		appMenuInfo.menuIcon4 = menuInfo.getAsInteger("MENU4_ICON");
		appMenuInfo.menuIcon5 = menuInfo.getAsInteger("MENU5_ICON");

		appMenuInfo.menuColorStr = menuInfo.getAsString("MENU_COLOR");
		// Color.parseColor accepts forms such as "#FF0000", giving 0xFFFF0000, and throws
		// IllegalArgumentException for text it cannot parse.
		appMenuInfo.menuColorInt = Color.parseColor(appMenuInfo.menuColorStr);
		appMenuInfo.menuFullColorYn = menuInfo.getAsString("FULL_COLOR_YN");
		appMenuInfo.menuIconYn = menuInfo.getAsString("ICON_MENU_YN");

		appMenuInfo.isFullColor = appMenuInfo.menuFullColorYn.equals("Y");
		appMenuInfo.isIcon = appMenuInfo.menuIconYn.equals("Y");

		appMenuInfo.menu1Info = params.get(1);
		appMenuInfo.menu2Info = params.get(2);
		appMenuInfo.menu3Info = params.get(3);
		appMenuInfo.menu4Info = params.get(4);
		appMenuInfo.menu5Info = params.get(5);
	}

	/**
	 * Registration runs asynchronously, so the return value reflects only the validity check and
	 * not whether the push id was registered.
	 */
	public boolean Login(Activity activity, ContentValues params)
	{
		SetUserSession(params);
		RequestRegGcmId(activity);

		return CheckValidity(activity);
	}

	/**
	 * Checks are ordered, and only the first failing one shows its toast: a suspended app beats an
	 * expired one, which beats a kicked user, which beats a withdrawn user.
	 */
	public boolean CheckValidity(Context context)
	{
		boolean isValid = true;

		if (appInfo.useYnApp.equalsIgnoreCase("N"))
		{
			Utils.getInstance().ShowToast(context, context.getString(R.string.suspension_app_msg));
			isValid = false;
		}
		else if (appInfo.expYn.equalsIgnoreCase("Y"))
		{
			Utils.getInstance().ShowToast(context, context.getString(R.string.expired_msg));
			isValid = false;
		}
		else if (kickYn.equalsIgnoreCase("Y"))
		{
			Utils.getInstance().ShowToast(context, context.getString(R.string.kick_user_msg));
			isValid = false;
		}
		else if (exitYn.equalsIgnoreCase("Y"))
		{
			Utils.getInstance().ShowToast(context, context.getString(R.string.exit_user_msg));
			isValid = false;
		}
		
		// Any failure clears the session and the stored credentials, so an invalid account is not
		// logged in again automatically on the next start.
		if (!isValid) RemoveSession();
		
		return isValid;
	}
	
	/**
	 * Posts the stored push registration id, or an empty string when none is stored; the outcome
	 * is only logged.
	 */
	private void RequestRegGcmId(Activity activity)
	{
		MyAsyncHttpClient client = new MyAsyncHttpClient(activity, false);

		MyRequestParams params = new MyRequestParams();
		params.put("regId", PrefUtils.getInstance().get(PrefUtils.PREF_REG_ID, ""));

		client.post(activity, HttpUtils.GetUrl(1001), params, new MyAsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json)
			{
				if (isSuccess(json))
					Dlog.d("GCM Id registration success.");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json)
			{
				super.onFailure(statusCode, headers, throwable, json);
				Dlog.d("GCM Id registration fail.");
			}
		});
	}

	/**
	 * Same request as registration but to the removal endpoint; failures fall to the default
	 * handler with no extra log.
	 */
	public void RequestDelGcmId(Activity activity)
	{
		MyAsyncHttpClient client = new MyAsyncHttpClient(activity, false);

		MyRequestParams params = new MyRequestParams();
		params.put("regId", PrefUtils.getInstance().get(PrefUtils.PREF_REG_ID, ""));

		client.post(activity, HttpUtils.GetUrl(1002), params, new MyAsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json)
			{
				if (isSuccess(json))
					Dlog.d("GCM Id remove success.");
			}
		});
	}
	
	/**
	 * Resets memory through init and then drops the stored login and lock/push preferences that
	 * SetUserSession wrote.
	 */
	public void RemoveSession()
	{
		init();

		PrefUtils pref = PrefUtils.getInstance();
		pref.remove(PrefUtils.PREF_LOGIN_TYPE);
		pref.remove(PrefUtils.PREF_USER_ID);
		pref.remove(PrefUtils.PREF_USER_PW);

		pref.remove(PrefUtils.PREF_LOCK_YN);
		pref.remove(PrefUtils.PREF_LOCK_PWD);
		pref.remove(PrefUtils.PREF_PUSH_YN);
	}

	public void Logout(Activity activity)
	{
		// The delete request reads PREF_REG_ID, which RemoveSession does not remove, so the order
		// of these calls does not change which id is sent.
		RequestDelGcmId(activity);
		RemoveSession();
		RedirectMainActivity(activity, false);
	}

	/**
	 * Same as the one-argument form, except that isRestart also finishes the calling activity.
	 */
	public void Logout(Activity activity, boolean isRestart)
	{
		RequestDelGcmId(activity);
		RemoveSession();
		RedirectMainActivity(activity, isRestart);
	}

	public void RedirectMainActivity(Activity activity, boolean isRestart)
	{
		Intent intent = new Intent(activity, MainActivity.class);

		// NEW_TASK together with CLEAR_TASK starts MainActivity as the only activity in a fresh
		// task, so the back button cannot return to screens from the old session.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// After a logout the lock preference has already been removed, so the preference fallback
		// in IsLockYn reads its default "N".
		if (getInstance().IsLockYn())
			intent.putExtra("LOCK_SCREEN", true);
		else
			intent.putExtra("LOCK_SCREEN", false);

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		if (isRestart)
            activity.finish();
	}
	
	public boolean IsLockYn()
	{
		// An in-memory "Y" wins; otherwise the stored preference decides, and an absent preference
		// counts as unlocked.
		if (!lockYn.isEmpty() && lockYn.equalsIgnoreCase("Y"))
			return true;
		if (PrefUtils.getInstance().get(PrefUtils.PREF_LOCK_YN, "N").equalsIgnoreCase("Y"))
			return true;

		return false;
	}
	
	public boolean IsPushYn()
	{
		// A stored preference that is absent counts as enabled, so push stays on unless both
		// memory and the stored value say otherwise.
		if (!pushYn.isEmpty() && pushYn.equalsIgnoreCase("Y"))
			return true;
		if (PrefUtils.getInstance().get(PrefUtils.PREF_PUSH_YN, "Y").equalsIgnoreCase("Y"))
			return true;

		return false;
	}

	/**
	 * Builds an id from the part of userId before '@'. Example: userId "7abc@x" gives local part
	 * "7abc", which starts with a character from '0' through ':', so it becomes "o7abc", and the
	 * result is "o7abc_" plus the current epoch milliseconds.
	 */
	public String MakePkgNm()
	{
		String[] idSplit = userId.split("@");

		char startChar = idSplit[0].charAt(0);

		if (startChar >= '0' && startChar <= ':')
			idSplit[0] = "o" + idSplit[0];

		// Every character outside Hangul syllables, ASCII letters, digits and whitespace becomes
		// an underscore, so "a.b" turns into "a_b".
		String strId = idSplit[0].replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "_");
		String strUnix = String.valueOf(System.currentTimeMillis());
		return  strId + "_" + strUnix;
	} 

	/**
	 * Unlike MakePkgNm, this cleans the whole userId including the part after '@', and adds no
	 * prefix for a leading digit.
	 */
	public String MakeMenu()
	{
		String strId = userId.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "_");
		String strUnix = String.valueOf(System.currentTimeMillis());
		return  strId + "_" + strUnix;
	}

	/**
	 * Same cleaned id as MakeMenu, but with the timestamp text from Utils.GetDatetimeString
	 * instead of epoch milliseconds.
	 */
	public String MakeCode() {
		String strId = userId.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "_");
		String strDateTime = Utils.getInstance().GetDatetimeString();
		return  strId + "_" + strDateTime;
	}

	/**
	 * Clearing first ensures that keys from an earlier purchase do not linger when the new values
	 * lack them.
	 */
	public void setPurchaseInfo(ContentValues params)
	{
		initPurchaseInfo();
		mPurchaseInfo.putAll(params);
	}

	public void initPurchaseInfo()
	{
		mPurchaseInfo.clear();
	}

	/**
	 * Values are joined unencoded, and a missing key prints as "null"; for example payMethod
	 * "card" and term 12 give "...&payMethod=card&term=12&..." after the package name.
	 */
	public String getPurchaseInfoToUrlParam()
	{
		String params =
						"pkgNm=" + Utils.getInstance().GetPackageNameSimple(MainApplication.getCurrentActivity())
								+ "&payMethod=" + mPurchaseInfo.get("payMethod")
								+ "&term=" + mPurchaseInfo.get("term")
								+ "&email=" + mPurchaseInfo.get("email")
								+ "&name=" + mPurchaseInfo.get("name")
								+ "&hp=" + mPurchaseInfo.get("hp")
								+ "&addr=" + mPurchaseInfo.get("addr")
								+ "&postCode=" + mPurchaseInfo.get("postCode");

		return params;
	}

	/**
	 * Returns null when the key is absent, since getAsString gives null then; the empty-string
	 * default remains only when the lookup throws.
	 */
	public String getPurchaseInfo(String key)
	{
		String value = "";
		try
		{
			value = mPurchaseInfo.getAsString(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}
}
