/*
 * Settings screen with lock and push switches, links to the lock-password, Q&A and company
 * screens, a server version check and account withdrawal. Switch state is held twice: in the
 * Session fields and as "Y"/"N" tags on mIvLock and mIvPush. changeSwitchLayout rewrites the tags
 * and images from Session. A push tap flips the tag first, sends both tags to the server, and only
 * on success copies them into preferences and Session. Withdrawal runs as a chain of dialogs: a
 * confirm, a local then a server password check, a typed phrase, and finally the exit request and
 * logout.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.LockPwdActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

//설정 액티비티
public class SettingActivity extends BaseActivity {
	private ImageButton mBtnLeft;
    private TextView mTvTitle;

    private LinearLayout mLinearLock;
    private LinearLayout mLinearPush;
    private LinearLayout mLinearQna;
    private LinearLayout mLinearCompany;
    private LinearLayout mLinearVersion;
    private LinearLayout mLinearWithdrawal;
    /**
     * The tags on these two images are what requestModPushYn and completeModPushYn read as the
     * current lock and push settings.
     */
    private ImageView mIvLock;
    private ImageView mIvPush;
    private TextView mTvVersion;
	private TextView mTvVersionApp;
	private TextView mTvVersionServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initialize();	
	}
	
	//화면 초기화
	private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mLinearLock = (LinearLayout) findViewById(R.id.linear_lock);
		mLinearPush = (LinearLayout) findViewById(R.id.linear_push);
		mLinearQna = (LinearLayout) findViewById(R.id.linear_qna);
		mLinearCompany = (LinearLayout) findViewById(R.id.linear_company);
		mLinearVersion = (LinearLayout) findViewById(R.id.linear_version);
		mLinearWithdrawal = (LinearLayout) findViewById(R.id.linear_withdrawal);
		mIvLock = (ImageView) findViewById(R.id.iv_lock);
		mIvPush = (ImageView) findViewById(R.id.iv_push);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mTvVersionApp = (TextView) findViewById(R.id.tv_version_app);
		mTvVersionServer = (TextView) findViewById(R.id.tv_version_server);

        mTvTitle.setText(R.string.setting);

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                onBackPressed();
            }
        });

        // The tag is flipped before the request goes out. The image and Session change only after
        // the server accepts, in completeModPushYn.
        mLinearPush.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setPushYn();
                requestModPushYn();
            }
        });

        mLinearLock.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectLockPwdActivity();
            }
        });

		mLinearQna.setOnClickListener(new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				redirectQnaActivity();
			}
		});

		mLinearCompany.setOnClickListener(new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				redirectIntroduceCompanyActivity();
			}
		});

		// completeVersionCheck gives this row a non-null tag only when the server version is
		// higher, so a tap opens the store only in that case.
		mLinearVersion.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
				//업데이트가 있을 때만 이동
				if(null == mLinearVersion.getTag()) {
					return;
				}
				redirectGooglePlay();
            }
        });

		mLinearWithdrawal.setOnClickListener(new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				showUserExitConfirmPopupDialog();
			}
		});

		// These are provisional tags; changeSwitchLayout, two lines below, replaces both with "Y"
		// or "N" worked out from Session.
		mIvLock.setTag(Session.getInstance().lockYn);
		mIvPush.setTag(Session.getInstance().pushYn);

        changeSwitchLayout();
		// The request is asynchronous, so until it answers the version row has no tag and a tap on
		// it does nothing.
		requestAppVersion();
	}

	//서버 어플리케이션 버전 요청
	private void requestAppVersion() {
		MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this);
		MyRequestParams rqRams = new MyRequestParams();
		httpClient.post(this, HttpUtils.GetUrl(1000), rqRams, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
				// On a failed response completeVersionCheck never runs, and the version texts keep
				// whatever the layout gives them.
				if(!isSuccess(jObject)) {
					return;
				}

				String ver = HttpUtils.getInstance().GetDataFromJson(jObject, "jArray").getAsString("APP_VER");
				completeVersionCheck(ver);
			}
		});
	}

	/**
	 * An empty server version falls back to the app's own, which compares as equal and reports the
	 * newest version. For example, server "1.2.10!" loses the "!" and becomes "1.2.10", which
	 * beats an app "1.2.9".
	 */
	private void completeVersionCheck(String serverVer) {
		String appVer = Utils.getInstance().GetVersionName(this);
		if(serverVer.isEmpty()) {
			serverVer = appVer;
		}
		serverVer = serverVer.replace("?", "");
		serverVer = serverVer.replace("!", "");

		// Each version is read part by part, e.g. "1.2.9" becomes 1002009 and "1.2.10" becomes
		// 1002010, so the latter flags an update. Any other non-digit left in either string makes
		// parseInt throw.
		int sVersion = Utils.getInstance().GetVersionNumber(serverVer);
		int aVersion = Utils.getInstance().GetVersionNumber(appVer);
		String result = "";
		// The test is a strict less-than, so an equal or higher app version counts as up to date
		// and clears the row's tag.
		if(aVersion<sVersion) {
			result = getString(R.string.setting_version_available_update);
			// Any non-null tag marks an update; the click handler checks only for null.
			mLinearVersion.setTag(1);
			mTvVersion.setTextColor(Color.RED);
			mTvVersionApp.setTextColor(Color.RED);
			mTvVersionServer.setTextColor(Color.RED);
		} else {
			result = getString(R.string.setting_version_newest);
			mLinearVersion.setTag(null);
			mTvVersion.setTextColor(Color.BLUE);
			mTvVersionApp.setTextColor(Color.BLUE);
			mTvVersionServer.setTextColor(Color.BLUE);
		}
		mTvVersion.setText(result);

		result = getString(R.string.setting_version_app) + " " + appVer;
		mTvVersionApp.setText(result);

		// The server line shows the cleaned string, or the app version when the server sent an
		// empty one.
		result = getString(R.string.setting_version_server) + " " + serverVer;
		mTvVersionServer.setText(result);
	}

	/**
	 * Rebuilds both switches from Session alone, so a tag flip that the server has not confirmed
	 * is discarded here. It runs at start, after a push change is saved, and after the
	 * lock-password screen returns OK.
	 */
	private void changeSwitchLayout() {
		if(Session.getInstance().IsLockYn()) {	//락화면 사용
			mIvLock.setImageResource(R.drawable.btn_switch_on);
			mIvLock.setTag("Y");
		} else {
			mIvLock.setImageResource(R.drawable.btn_switch_off);
			mIvLock.setTag("N");
		}

		if(Session.getInstance().IsPushYn()) {	//푸시 메시지 받기 사용
			mIvPush.setImageResource(R.drawable.btn_switch_on);
			mIvPush.setTag("Y");
		} else {
			mIvPush.setImageResource(R.drawable.btn_switch_off);
			mIvPush.setTag("N");
		}
	}

	//푸시 메시지 상태 설정
	private void setPushYn() {
		// The tag is "Y" or "N" here because changeSwitchLayout set it during initialize. Any
		// value other than "Y" becomes "Y".
		String strPushYn = mIvPush.getTag().toString();

		if(strPushYn.equals("Y")) {
			mIvPush.setTag("N");
		} else {
			mIvPush.setTag("Y");
		}
	}

	//구글 플레이로 이동
	private void redirectGooglePlay() {
		String tag_string = getString(R.string.setting_version_update_msg);
		DialogUtils.getInstance().ShowConfirmDialog(tag_string, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DialogUtils.getInstance().DismissPopDialog();
				String strMarket = "market://details?id=com.quaroria.ohmanapp.eng";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				try {
					startActivity(intent);	//플래이 마켓 있는곳으로 이동
				} catch(ActivityNotFoundException e) {	//플래이 마켓 없는 경우
					Utils.getInstance().ShowToast(SettingActivity.this, getString(R.string.market_not_installed));
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.quaroria.ohmanapp.eng"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				}
			}
		}, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DialogUtils.getInstance().DismissPopDialog();
			}
		}, false);
	}

	//푸시 메시지 설정 요청
	private void requestModPushYn() {
		MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this, true);
		MyRequestParams rqRams = new MyRequestParams();
		// The lock state and lock password go along unchanged, so the server receives all three
		// settings together. Only pushYn may differ from Session.
		rqRams.put("lockYn", mIvLock.getTag().toString());
		rqRams.put("lockPwd", Session.getInstance().lockPwd);
		rqRams.put("pushYn", mIvPush.getTag().toString());
		httpClient.post(this, HttpUtils.GetUrl(9999), rqRams, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
				if(!isSuccess(jObject)) {
					return;
				}
				completeModPushYn();
			}
		});
	}

	/**
	 * Runs only after the server has accepted the change. It saves the tags to preferences and
	 * Session so that later reads agree, and then changeSwitchLayout redraws from Session, which
	 * now matches the tags.
	 */
	private void completeModPushYn() {
		String strLockYn = mIvLock.getTag().toString();
		String strPushYn = mIvPush.getTag().toString();

		PrefUtils.getInstance().put(PrefUtils.PREF_LOCK_YN, strLockYn);
		PrefUtils.getInstance().put(PrefUtils.PREF_PUSH_YN, strPushYn);

		Session session = Session.getInstance();
		session.lockYn = strLockYn;
		session.pushYn = strPushYn;

		if(session.pushYn.equalsIgnoreCase("Y"))
			Utils.getInstance().ShowToast(this, getString(R.string.setting_push_on_msg));
		else
			Utils.getInstance().ShowToast(this, getString(R.string.setting_push_off_msg));
		changeSwitchLayout();
	}

	//락화면 비밀번호 설정 페이지로 이동
	private void redirectLockPwdActivity() {
		Intent intent = new Intent(SettingActivity.this, LockPwdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Exactly one extra is set. With lock on, SCREEN_OFF_LOCK is false. Otherwise LOCK_PWD_SET
		// is true, since IsLockYn is false in that branch.
		if(Session.getInstance().IsLockYn()) {
			intent.putExtra("SCREEN_OFF_LOCK", false); //화면 예약 잠금
		} else {
			intent.putExtra("LOCK_PWD_SET", !Session.getInstance().IsLockYn()); //화면 예약 잠금
		}
		// Request code 1 is the value onActivityResult checks before it refreshes the switches.
		startActivityForResult(intent, 1);
	}

	//Q&A 페이지로 이동
	private void redirectQnaActivity() {
		Intent intent = new Intent(SettingActivity.this, QnaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	//회사소개 페이지로 이동
	private void redirectIntroduceCompanyActivity() {
		Intent intent = new Intent(SettingActivity.this, IntroduceCompanyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	//회원탈퇴 확인 팝업
	private void showUserExitConfirmPopupDialog() {
		// Withdrawal is offered only to a logged-in session; otherwise the tap does nothing.
		if(!mSession.IsLogin()) {
			return;
		}

		String msg = getString(R.string.user_exit_confirm_msg);
		mDialogUtils.ShowConfirmDialog(msg, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				mDialogUtils.DismissPopDialog();
				showInputPwdDlg();
			}
		}, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				mDialogUtils.DismissPopDialog();
			}
		}, true);
	}

	//비번입력 팝업
	private void showInputPwdDlg() {
		String title = getString(R.string.setting_pwd_input_current);
		DialogUtils.getInstance().ShowInputPwdDialog(title, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// This depends on the dialog layout placing the button two levels below a view
				// that holds et_input1.
				View rootV = (View) v.getParent().getParent();
				EditText et = (EditText) rootV.findViewById(R.id.et_input1);
				// The filter is attached at tap time, so it limits only text typed after the first
				// confirm tap.
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(20);
				et.setFilters(FilterArray);

				String strCpwd = et.getText().toString();
				if(strCpwd.isEmpty()) {
					Utils.getInstance().ShowToast(SettingActivity.this, getString(R.string.setting_pwd_empty_msg));
					return;
				}

				//현 비번과 비교
				if(!strCpwd.equals(Session.getInstance().userPw)) {
					Utils.getInstance().ShowToast(SettingActivity.this, getString(R.string.setting_pwd_wrong_msg));
				} else {
					//서버 측에서 현 비번 일치하는지 확인
					requestCheckPwd(strCpwd);
				}
			}
		}, new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DialogUtils.getInstance().DismissPopDialog();
			}
		});
	}

	//사용자 탈퇴 확인 팝업 출력
	private void showUserExitPopupDialog() {
		mDialogUtils.ShowUserExitDialog(new MyOnclickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				EditText et = (EditText) v.getRootView().findViewById(R.id.et_input);
				String strInput = et.getText().toString();
				// The typed text must equal the user_exit_now string exactly; any other input
				// keeps the dialog open with a toast.
				if (strInput.isEmpty() || !strInput.equals(getString(R.string.user_exit_now))) {
					mUtils.ShowToast(SettingActivity.this, getString(R.string.user_exit_input_wrong_msg));
					return;
				}

				// The exit request is only queued here; its result arrives later in
				// requestUserExit's handler, after this dialog has closed.
				requestUserExit();
				//팝업 닫기
				mDialogUtils.DismissPopDialog();
			}
		});
	}

	//사용자 비밀번호 확인 요청
	private void requestCheckPwd(String strPwd) {
		MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this);
		MyRequestParams rqRams = new MyRequestParams();
		rqRams.put("userPw", strPwd);

		httpClient.post(this, HttpUtils.GetUrl(9997), rqRams, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
				if(!isSuccess(jObject)) {
					return;
				}

				// A nonzero RESP_DATA means the server accepted the password. The password dialog
				// then closes and the typed-phrase dialog opens. Zero leaves the password dialog
				// open with a toast.
				int valid = HttpUtils.getInstance().GetDataFromJson(jObject).getAsInteger("RESP_DATA").intValue();
				if(valid != 0) {
					//팝업 닫기
					DialogUtils.getInstance().DismissPopDialog();
					showUserExitPopupDialog();
				} else {
					Utils.getInstance().ShowToast(SettingActivity.this, getString(R.string.setting_pwd_wrong_msg));
				}
			}
		});
	}

	//사용자 탈퇴 요청
	private void requestUserExit() {
		MyAsyncHttpClient httpClient = new MyAsyncHttpClient(this, true);
		MyRequestParams rqRams = new MyRequestParams();
		httpClient.post(this, HttpUtils.GetUrl(1030), rqRams, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
				// Unlike the other handlers here, a failed response also shows a toast.
				if(isSuccess(jObject)) {
					mUtils.ShowToast(SettingActivity.this, getString(R.string.user_exit_success_msg));
					completeUserExit();
				} else {
					mUtils.ShowToast(SettingActivity.this, getString(R.string.user_exit_fail_msg));
				}
			}
		});
	}

	//회원 탈퇴 후 로그아웃 처리
	private void completeUserExit() {
		// Reached only after the server has confirmed the withdrawal.
		mSession.Logout(this, true);
	}

	//startActivityForResult로 실행된 액티비티가 종료되면 호출되는 메소드, 비밀번호 설정 후 호출
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1, the lock-password screen, redraws the switches; a
		// cancel leaves them unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				changeSwitchLayout();
			}
		}
	}

}
