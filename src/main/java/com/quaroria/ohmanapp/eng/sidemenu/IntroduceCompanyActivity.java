/*
 * Shows a static company-introduction screen whose content comes entirely from its layout; the
 * code only sets the header title and makes the back button close the activity.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;

public class IntroduceCompanyActivity extends BaseActivity {
	
	// common
	ImageButton mBtnLeft;
	TextView mTvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_company);
		
		initialize();
	}
	
	private void initialize(){
		// init common
		mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
		
		mTvTitle = (TextView) findViewById(R.id.tv_header_title);
		
		// set custom
		mTvTitle.setText(getString(R.string.setting_company));
		
		// No result is set before finish, so a caller waiting for one gets the default
		// RESULT_CANCELED.
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
