/*
 * Checks that Google Play services is usable on the device and, only then, starts
 * RegistrationIntentService to obtain and register a GCM token; getInstanceIdToken is the entry
 * point and checkPlayServices its gate. The class also holds the push type codes as string
 * constants.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * 구글 클라우드 메세지 유틸 클래스
 */
public class GcmUtils {

    /** 로그 태그 */
    private static final String TAG = "GcmUtils";
    /** 플레이 서비스 리졸루션 리퀘스트 코드 */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /** 푸시 타입 코드 */
    public static final String PUSH001 = "PUSH001";
    /**
     * The codes follow one pattern, each value equal to its constant name; the numbering skips,
     * e.g. from PUSH011 to PUSH020, so only the listed codes exist.
     */
    public static final String PUSH002 = "PUSH002";
    public static final String PUSH003 = "PUSH003";
    public static final String PUSH004 = "PUSH004";
    public static final String PUSH005 = "PUSH005";
    public static final String PUSH006 = "PUSH006";
    public static final String PUSH007 = "PUSH007";
    public static final String PUSH008 = "PUSH008";
    public static final String PUSH009 = "PUSH009";
    public static final String PUSH010 = "PUSH010";
    public static final String PUSH011 = "PUSH011";
    public static final String PUSH020 = "PUSH020";
    public static final String PUSH021 = "PUSH021";
    public static final String PUSH030 = "PUSH030";
    public static final String PUSH031 = "PUSH031";
    public static final String PUSH032 = "PUSH032";
    public static final String PUSH040 = "PUSH040";
    public static final String PUSH041 = "PUSH041";
    public static final String PUSH050 = "PUSH050";
    public static final String PUSH051 = "PUSH051";
    public static final String PUSH060 = "PUSH060";
    public static final String PUSH061 = "PUSH061";
    public static final String PUSH070 = "PUSH070";
    public static final String PUSH071 = "PUSH071";
    public static final String PUSH080 = "PUSH080";
    public static final String PUSH081 = "PUSH081";
    public static final String PUSH090 = "PUSH090";
    public static final String PUSH091 = "PUSH091";
    public static final String PUSH100 = "PUSH100";
    public static final String PUSH200 = "PUSH200";
    public static final String PUSH201 = "PUSH201";
    public static final String PUSH202 = "PUSH202";
    public static final String PUSH300 = "PUSH300";
    public static final String PUSH301 = "PUSH301";

    /**
     * 구글플레이 서비스 예외처리를 한다.
     * @param activity 액티비티
     * @return 구글플레이 서비스가 적용 가능한 디바이스인지 여부
     */
    private boolean checkPlayServices(Activity activity) {
        // Result codes other than ConnectionResult.SUCCESS mean Play services is missing, outdated
        // or disabled; the check below sorts them into resolvable and not.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        // 구글플레이 서비스 유효성 처리
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        // 유효하지 않은 경우
        if (resultCode != ConnectionResult.SUCCESS) {
            // 사용자가 해결할 수 있는 에러일 경우
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                // 해결할 수 없는 에러일 경우
            else {
                Log.i(TAG, "This device is not supported.");
                // An unresolvable error finishes the calling activity, so callers should not use
                // it after this returns false.
                activity.finish();
            }
            // Both error paths return false; for a resolvable one the error dialog has been shown,
            // and its result comes back to the activity with request code
            // PLAY_SERVICES_RESOLUTION_REQUEST.
            return false;
        }
        return true;
    }

    /**
     * 토큰값을 인스턴스 아이디로 부터 얻는다.
     * @param activity 액티비티
     */
    public void getInstanceIdToken(Activity activity) {
        // 구글 서비스 적용된 디바이스만 GCM 수행
        if (checkPlayServices(activity)) {
            // The service runs in the background and reports through local broadcasts, so this
            // method returns before any token exists.
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
    }
}
