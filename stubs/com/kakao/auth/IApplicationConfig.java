// Stand-in for the Kakao SDK's application settings (com.kakao.auth.IApplicationConfig).
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

public interface IApplicationConfig {

	Activity getTopActivity();

	Context getApplicationContext();
}
