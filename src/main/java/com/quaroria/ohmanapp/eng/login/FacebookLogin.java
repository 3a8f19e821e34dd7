/*
 * Connects an activity to Facebook through the SimpleFacebook library so it can log in, load the
 * user's profile and log out. Both login and checkFacebookInfo end in getProfile. Its success
 * listener stores login type 2 and the Facebook id, then hands id, name, email and picture to
 * TestSignupActivity, while a profile failure or a logout sends the user to TestLoginactivity.
 * Every redirect finishes the owning activity. The simpleFacebook field is created lazily: login,
 * logout, getProfile and checkFacebookInfo create it first, but onActivityResult does not, so one
 * of them must have run before it.
 */
package com.quaroria.ohmanapp.eng.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.quaroria.ohmanapp.eng.test.TestLoginactivity;
import com.quaroria.ohmanapp.eng.test.TestSignupActivity;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.List;

public class FacebookLogin {
    /**
     * Null until initFacebookLogin runs; every library call goes through this instance.
     */
    SimpleFacebook simpleFacebook;
    Activity activity;

    public FacebookLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the instance only on the first call, from the stored activity; later calls keep that
     * first instance.
     */
    public void initFacebookLogin() {
        if (simpleFacebook == null) {
            simpleFacebook = SimpleFacebook.getInstance(activity);
        }
    }

    public void login() {
        initFacebookLogin();
        simpleFacebook.login(onLoginListener);
    }

    public void logout() {
        initFacebookLogin();
        simpleFacebook.logout(onLogoutListener);
    }

    /**
     * The result arrives asynchronously in onProfileListener, which saves the user and redirects;
     * nothing is returned here.
     */
    public void getProfile() {
        initFacebookLogin();
        // get profile by user's chosen properties
        Profile.Properties properties = new Profile.Properties.Builder()
                .add("id")
                .add("email")
                .add("picture")
                .add("name")
                .add("first_name")
                .add("middle_name")
                .add("last_name")
                .build();
        simpleFacebook.getProfile(properties, onProfileListener);
    }

    /**
     * Returns true and starts a profile fetch only when the stored login type is 2, the value
     * saveUserInfo writes. Any other value, including the -1 passed as the default, just prepares
     * the instance and returns false.
     */
    public boolean checkFacebookInfo() {
        if (PrefUtils.getInstance().get(PrefUtils.PREF_LOGIN_TYPE, -1) == 2) {
            getProfile();
            return true;
        } else {
            initFacebookLogin();
            return false;
        }
    }

    // Login listener
    OnLoginListener onLoginListener = new OnLoginListener() {
        // A successful login leads straight into the profile fetch, which drives the rest of the
        // flow; the token and permission lists are not used here.
        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            Dlog.i("Logged in");
            getProfile();
        }

        // Cancel and failure do nothing, so the user stays on the current screen with no redirect.
        @Override
        public void onCancel() {
            // User canceled the dialog
        }

        @Override
        public void onFail(String reason) {
            // 'onFail' called when an error occurs, and reason indicates why
        }

        // An exception is only logged; there is no redirect.
        @Override
        public void onException(Throwable throwable) {
            // 'onException' called when an exception occurs
            Dlog.i(throwable.getMessage());
        }
    };

    /**
     * On success it saves the user and opens signup; on failure it returns to the login screen.
     */
    OnProfileListener onProfileListener = new OnProfileListener() {
        @Override
        public void onComplete(Profile profile) {
            super.onComplete(profile);
            // Get detail fields for declared scheme
            Dlog.i("Facebook login - profile : " + profile.toString());
            Dlog.i("Facebook login - profile id : " + profile.getId());

            // Type and id are saved before the redirect, so a later checkFacebookInfo on this
            // device takes the profile path.
            saveUserInfo(profile);

            // Extras passed to signup under "profile". Type 2 marks Facebook, where KakaoLogin
            // sends 1 under the same keys.
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(2));
            contentValues.put("id", profile.getId());
            contentValues.put("name", profile.getName());
            contentValues.put("email", profile.getEmail());
            contentValues.put("img", profile.getPicture());

            redirectSignupActivity(contentValues);
        }

        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            Dlog.i("Facebook login fail : " + msg);
            redirectLoginActivity();
        }
    };

    //Logout listener
    OnLogoutListener onLogoutListener = new OnLogoutListener() {
        @Override
        public void onLogout() {
            Dlog.i("Facebook logout");
            // Stored type and id are cleared first, so a later checkFacebookInfo no longer finds
            // type 2.
            removeUserInfo();
            redirectLoginActivity();
        }
    };

    /**
     * Passes the login dialog's result to the library. simpleFacebook must already exist here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        simpleFacebook.onActivityResult(requestCode, resultCode, data);
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : SaveUserInfo
    --------------------------------------------------------------------------------------------------*/
    private void saveUserInfo(Profile profile) {
        // 2 is the Facebook login type that checkFacebookInfo tests for.
        PrefUtils.getInstance().put(PrefUtils.PREF_LOGIN_TYPE, 2);
        PrefUtils.getInstance().put(PrefUtils.PREF_FACEBOOK_ID, profile.getId());
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RemoveUserInfo
    --------------------------------------------------------------------------------------------------*/
    private void removeUserInfo() {
        PrefUtils.getInstance().remove(PrefUtils.PREF_LOGIN_TYPE);
        PrefUtils.getInstance().remove(PrefUtils.PREF_FACEBOOK_ID);
    }

    /*----------------------------------------------------------------------------------------------------
        +   Menu : RedirectSignupActivity
    --------------------------------------------------------------------------------------------------*/
    public void redirectSignupActivity(ContentValues contentValues) {
        Intent intent = new Intent(activity, TestSignupActivity.class);
        // SINGLE_TOP reuses an existing signup instance on top. finish() then removes the caller,
        // so Back does not return to it.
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
        // The login screen receives "loginInfo" = true whenever it is reached from here.
        intent.putExtra("loginInfo", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
