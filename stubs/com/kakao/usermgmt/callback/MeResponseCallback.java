// Stand-in for the Kakao SDK's profile request listener (com.kakao.usermgmt.callback.MeResponseCallback).
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback {

	public abstract void onFailure(ErrorResult errorResult);

	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onSuccess(UserProfile userProfile);

	public abstract void onNotSignedUp();
}
