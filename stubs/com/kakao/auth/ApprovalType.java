// Stand-in for the Kakao SDK's approval kind (com.kakao.auth.ApprovalType).
package com.kakao.auth;

public enum ApprovalType {
	INDIVIDUAL
}
