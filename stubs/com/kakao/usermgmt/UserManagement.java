// Stand-in for the Kakao SDK's user requests (com.kakao.usermgmt.UserManagement). No server is
// asked: the signed-in user is the one the host names in signedInAccount.
package com.kakao.usermgmt;

import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {

	/**
	 * Hook for the host (a test): the account the Kakao sign-in would return, or null for none.
	 */
	public static volatile UserProfile signedInAccount;

	public static void requestMe(MeResponseCallback callback) {
		UserProfile profile = signedInAccount;
		if (profile != null) {
			callback.onSuccess(profile);
		} else {
			callback.onNotSignedUp();
		}
	}

	public static void requestLogout(LogoutResponseCallback callback) {
		signedInAccount = null;
		callback.onCompleteLogout();
	}
}
