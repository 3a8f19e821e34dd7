// Stand-in for the Kakao SDK's login session (com.kakao.auth.Session). The session holds no token:
// it counts as open while the host has named a signed-in account in UserManagement.signedInAccount.
package com.kakao.auth;

import android.content.Intent;

import com.kakao.usermgmt.UserManagement;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

	static Session currentSession = new Session();

	private final List<ISessionCallback> callbacks = new ArrayList<>();

	public static Session getCurrentSession() {
		return currentSession;
	}

	/**
	 * True when the host has named a signed-in account, which stands for a stored session.
	 */
	public boolean checkAndImplicitOpen() {
		return UserManagement.signedInAccount != null;
	}

	public void addCallback(ISessionCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(ISessionCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Called by LoginButton. Opens when an account is named and tells every callback the outcome.
	 * A copy is walked because a callback may remove itself.
	 */
	public void open() {
		boolean opened = UserManagement.signedInAccount != null;
		for (ISessionCallback callback : new ArrayList<>(callbacks)) {
			if (opened) {
				callback.onSessionOpened();
			} else {
				callback.onSessionOpenFailed(new KakaoException("no signed-in account"));
			}
		}
	}

	/**
	 * No sign-in screen is started, so no result belongs to the session.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Closing signs the account out, so the session no longer reopens.
	 */
	public void close() {
		UserManagement.signedInAccount = null;
	}
}
