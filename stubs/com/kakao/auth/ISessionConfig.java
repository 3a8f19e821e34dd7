// Stand-in for the Kakao SDK's session settings (com.kakao.auth.ISessionConfig).
package com.kakao.auth;

public interface ISessionConfig {

	AuthType[] getAuthTypes();

	ApprovalType getApprovalType();

	boolean isSaveFormData();

	boolean isUsingWebviewTimer();
}
