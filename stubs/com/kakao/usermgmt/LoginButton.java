// Stand-in for the Kakao SDK's login button (com.kakao.usermgmt.LoginButton). A click opens the
// current session, which succeeds when the host has named UserManagement.signedInAccount.
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.getCurrentSession().open();
			}
		});
	}
}
