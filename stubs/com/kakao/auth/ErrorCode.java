// Stand-in for the Kakao SDK's error codes (com.kakao.auth.ErrorCode).
package com.kakao.auth;

public enum ErrorCode {
	CLIENT_ERROR_CODE(-1);

	private final int errorCode;

	ErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The constant with this code, or null when none has it.
	 */
	public static ErrorCode valueOf(Integer errorCode) {
		for (ErrorCode code : values()) {
			if (code.errorCode == errorCode) {
				return code;
			}
		}
		return null;
	}
}
