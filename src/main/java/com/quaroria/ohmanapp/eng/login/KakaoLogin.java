/*
 * Connects an activity to the Kakao SDK session and user API. checkKakaoSessionInfo either fetches
 * the user at once, when the current session can open implicitly, or registers a SessionCallback
 * whose onSessionOpened fetches later. onHandleActivityResult passes login results back to the
 * session. A successful requestMe stores login type 1 and the Kakao id, then sends id, nickname,
 * an empty email and the image path to TestSignupActivity. A failure goes to TestLoginactivity.
 * removeSession logs out, detaches the callback, closes the session, clears the stored values and
 * returns to login. Each redirect finishes the activity.
 */
package com.quaroria.ohmanapp.eng.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.quaroria.ohmanapp.eng.test.TestLoginactivity;
import com.quaroria.ohmanapp.eng.test.TestSignupActivity;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

public class KakaoLogin {

    /**
     * Null until initKakaoSession runs; this same object is later removed from the session.
     */
    SessionCallback callback;
    Activity activity;

    public KakaoLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * If the current session opens implicitly, the user is requested now and true is returned.
     * Otherwise the callback is registered so a later successful login still reaches requestMe,
     * and false is returned.
     */
    public boolean checkKakaoSessionInfo() {
        if (Session.getCurrentSession().checkAndImplicitOpen()) {
            requestMe();
            return true;
        } else {
            initKakaoSession();
            return false;
        }
    }

    public void initKakaoSession() {
        // The null check keeps the same callback from being registered twice.
        if (callback == null) {
            callback = new SessionCallback();
            Session.getCurrentSession().addCallback(callback);
        }
    }

    /**
     * callback is not reset to null, so after this a later initKakaoSession will not register it
     * again.
     */
    public void removeKakaoSessionCallback() {
        if (callback != null) {
            Session.getCurrentSession().removeCallback(callback);
        }
    }

    /**
     * Returns whether the session consumed the result.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        return Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
    }

    protected void requestMe() {
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed to get user info. msg=" + errorResult;
                // The numeric error code is mapped to the SDK enum. A client error only changes
                // the log line, and both branches redirect to login.
                ErrorCode result = ErrorCode.valueOf(Integer.valueOf(errorResult.getErrorCode()));
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    Dlog.d("[requestMe]ErrorCode.CLIENT_ERROR_CODE : " + message);
                } else {
                    Dlog.d("[requestMe]Error : " + message);
                }
                redirectLoginActivity();
            }

            // A closed session and a not-signed-up user are only logged; neither redirects.
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Dlog.d("[requestMe]onSessionClosed");
            }

            @Override
            public void onSuccess(UserProfile userProfile) {

                Dlog.d("[requestMe]onSuccess");
                Dlog.i("Kakao login - profile : " + userProfile.toString());
                Dlog.i("Kakao login - id : " + Long.toString(userProfile.getId()));

                // Type and id are saved before leaving for signup.
                saveUserInfo(userProfile);

                ContentValues contentValues = new ContentValues();
                // Type 1 marks Kakao, where FacebookLogin uses 2 under the same keys. The id goes
                // in as a Long, and email is always an empty string.
                contentValues.put("type", Integer.valueOf(1));
                contentValues.put("id", Long.valueOf(userProfile.getId()));
                contentValues.put("name", userProfile.getNickname());
                contentValues.put("email", "");
                contentValues.put("img", userProfile.getProfileImagePath());

                redirectSignupActivity(contentValues);
            }

            @Override
            public void onNotSignedUp() {
                Dlog.d("[requestMe]onNotSignedUp");
            }
        });
    }

    public void removeSession() {
        UserManagement.requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                Dlog.i("Kakao logout");
                // The callback is detached and the session closed before the stored values are
                // cleared and the user is sent to login.
                Session.getCurrentSession().removeCallback(callback);
                Session.getCurrentSession().close();
                removeUserInfo();
                redirectLoginActivity();
            }
        });
    }

    /**
     * Registered with the current session by initKakaoSession. A successful open leads into
     * requestMe.
     */
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A failed open is only logged, and only when an exception is supplied; the user stays
            // where they are.
            if (exception != null) {
                Dlog.e(exception.getMessage());
            }
        }
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : SaveUserInfo
    --------------------------------------------------------------------------------------------------*/
    private void saveUserInfo(UserProfile userProfile) {
        // 1 is the Kakao login type, paired with the numeric Kakao id.
        PrefUtils.getInstance().put(PrefUtils.PREF_LOGIN_TYPE, 1);
        PrefUtils.getInstance().put(PrefUtils.PREF_KAKAO_ID, userProfile.getId());
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RemoveUserInfo
    --------------------------------------------------------------------------------------------------*/
    private void removeUserInfo() {
        PrefUtils.getInstance().remove(PrefUtils.PREF_LOGIN_TYPE);
        PrefUtils.getInstance().remove(PrefUtils.PREF_KAKAO_ID);
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RedirectSignupActivity
    --------------------------------------------------------------------------------------------------*/
    public void redirectSignupActivity(ContentValues contentValues) {
        Intent intent = new Intent(activity, TestSignupActivity.class);
        // As with the Facebook flow, SINGLE_TOP reuses a top signup instance and finish() drops
        // the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("profile", contentValues);
        activity.startActivity(intent);
        activity.finish();
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RedirectLoginActivity
    --------------------------------------------------------------------------------------------------*/
    private void redirectLoginActivity() {
        Intent intent = new Intent(activity, TestLoginactivity.class);
        // The login screen receives "loginInfo" = true on every redirect from this class.
        intent.putExtra("loginInfo", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
