// Stand-in for the Kakao SDK's sign-in channel (com.kakao.auth.AuthType).
package com.kakao.auth;

public enum AuthType {
	KAKAO_TALK
}
