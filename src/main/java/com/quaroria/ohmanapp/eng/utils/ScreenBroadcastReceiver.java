package com.quaroria.ohmanapp.eng.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

/**
 * SCREEN ON, SCREEN OFF를 감지하는 클래스이다.
 * SCREEN OFF 시 잠금이 설정되어 있으면 잠금화면을 띄운다.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { //SCREEN OFF인 경우 (SCREEN OFF 순간에만 호출)
			if(MainApplication.getGlobalApplicationContext().isAppWentToBack())
				return;

			if(!Session.getInstance().IsLockYn())
				return;

			Intent mIntent = new Intent(context, LockPwdActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mIntent.putExtra("SCREEN_OFF_LOCK", true);
			context.startActivity(mIntent); //이 부분이 잠금화면을 나오게 하는 부분이다. 인증성공이후에서 finish()처리됨

			Dlog.d("ScreenBroadcastReceiver - Screen off!!!");
			
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { //SCREEN ON인 경우
			Dlog.d("ScreenBroadcastReceiver - Screen on!!!");
			
		}
	}
	
}
