// Stand-in for the Kakao SDK entry point (com.kakao.auth.KakaoSDK); no Kakao service is reached.
package com.kakao.auth;

public class KakaoSDK {

	/**
	 * Starts each application run with a fresh session and no registered callbacks. The adapter's
	 * settings are not needed by this stand-in.
	 */
	public static void init(KakaoAdapter adapter) {
		Session.currentSession = new Session();
	}
}
