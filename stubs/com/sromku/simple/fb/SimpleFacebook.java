// Stand-in for simple-fb's client (com.sromku.simple.fb.SimpleFacebook). No Facebook service is
// reached: the signed-in user is the one the host names in signedInAccount.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleFacebook {

	/**
	 * Hook for the host (a test): the account a Facebook login would return, or null for none.
	 */
	public static volatile Profile signedInAccount;

	private static SimpleFacebookConfiguration configuration;

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		SimpleFacebook.configuration = configuration;
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return new SimpleFacebook();
	}

	/**
	 * Succeeds with every configured permission granted when an account is named, else fails.
	 */
	public void login(OnLoginListener listener) {
		if (signedInAccount != null) {
			listener.onLogin("token-" + signedInAccount.getId(),
					new ArrayList<>(configuration.permissions), Collections.<Permission>emptyList());
		} else {
			listener.onFail("no signed-in account");
		}
	}

	public void logout(OnLogoutListener listener) {
		signedInAccount = null;
		listener.onLogout();
	}

	/**
	 * Answers with the whole named account, whichever properties were asked for.
	 */
	public void getProfile(Profile.Properties properties, OnProfileListener listener) {
		Profile profile = signedInAccount;
		if (profile != null) {
			listener.onComplete(profile);
		} else {
			listener.onFail("no signed-in account");
		}
	}

	/**
	 * No login screen is started, so there is no result to take.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
