/*
 * Sends the app to a screen chosen by the pending entry in the shared MainApplication.SchemeInfo
 * as soon as it is constructed, then resets that entry. An entry marked isScheme came from an
 * external URI: host iamport opens the purchase result and host myapp opens the my-app page in
 * edit mode. Otherwise host holds a push type code that selects the my-app, inquiry detail or
 * event detail screen. Hosts outside these lists start nothing, but the entry is still reset.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.iamportsdk.PurchaseResultActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.sidemenu.EventDetailActivity;
import com.quaroria.ohmanapp.eng.sidemenu.InquiryDetailActivity;
import com.quaroria.ohmanapp.eng.utils.infoclass.SchemeInfo;

/**
 * 메인화면에 진입 시 실행되어 클래스 스키마가 있는지 여부에 따라 해당 화면에 대해 리다이렉트를 시킨다.
 */
public class SchemeChecker {

    /**
     * Context used to start every redirect; the constructor runs the check at once, so building
     * the object is the whole call.
     */
    Context mContext;

    public SchemeChecker(Context context) {
        mContext = context;
        checkSchemeAndRedirect(); //검사 및 리다이렉트
    }



    //클래스 스키마가 있는지 여부에 따라 해당 화면에 대해 리다이렉트를 시킨다.
    private void checkSchemeAndRedirect() { 
        // An empty info object keeps the following reads non-null. A null or empty host then skips
        // all routing and the reset.
        if(MainApplication.SchemeInfo == null) //스키마 정보 객체가없으면 생성
            MainApplication.SchemeInfo = new SchemeInfo();
        SchemeInfo schemeInfo = MainApplication.SchemeInfo;

        if(schemeInfo.host != null && !schemeInfo.host.isEmpty()){ //스키마 정보가 있으면서

            //PushReceiver에서의 스키마정보와 구분
        	if(schemeInfo.isScheme){ //외부 URI 스키마로 들어온 정보인가
                //임포트 결제 스키마
                if(schemeInfo.host.equals("iamport")) {
                    // "true".equals tolerates a missing imp_success, which then counts as failure.
                    redirectPurchaseResultActivity("true".equals(schemeInfo.getAsString("imp_success")));
                }else if(schemeInfo.host.equals("myapp")) { //마이앱 페이지 스키마
                    redirectMyAppActivityEdit(schemeInfo.getAsString("pkgNm"));
                }
        	}
        	else{
                String type = schemeInfo.host;
                if(type.equals("PUSH002") || type.equals("PUSH003") || type.equals("PUSH004") || type.equals("PUSH005")|| type.equals("PUSH006")) { //마이앱 페이지 스키마
                	redirectMyAppActivity();
                } 
                else if(type.equals("PUSH009")) { //문의 상세정보
                    redirectInquiryDetailActivity(schemeInfo.getAsInteger("no"));
                }
                else if(type.equals("PUSH030") || type.equals("PUSH031") || type.equals("PUSH032")) { //이벤트 상세정보
                    redirectEventDetailActivity(schemeInfo.getAsInteger("no"), schemeInfo.getAsString("menuCode"), schemeInfo.getAsString("code") );
                }
        	}

            // Runs for every non-empty host, whether or not any branch matched.
            schemeInfo.init(); //휘발성 정보이므로 초기화
        }

    }

    private void redirectPurchaseResultActivity(boolean isSuccess) { 
        Intent intent = new Intent(mContext, PurchaseResultActivity.class);
        // NO_USER_ACTION keeps the launch from counting as the user leaving the current activity.
        // SINGLE_TOP reuses the target if it is already on top and delivers the intent to it
        // instead of creating another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("success", isSuccess);
        mContext.startActivity(intent);
    }

    private void redirectMyAppActivity() {
        Intent intent = new Intent(mContext, MyAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    private void redirectMyAppActivityEdit(String pkgNm) {
        Intent intent = new Intent(mContext, MyAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ContentValues params = new ContentValues();
        // The edit flag and package name travel together in one ContentValues under the "params"
        // extra.
        params.put("isPageEdit", true);
        params.put("PKG_NM", pkgNm);

        intent.putExtra("params", params);

        mContext.startActivity(intent);
    }

    private void redirectInquiryDetailActivity(int no) { //문의 상세 이동
        Intent intent = new Intent(mContext, InquiryDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("no", no);
        mContext.startActivity(intent);
    }

    private void redirectEventDetailActivity(int no, String menuCode, String code) { //이벤트 상세 이동
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // CLEAR_TOP also removes activities above an existing EventDetailActivity in the task, so
        // that instance returns to the top with the new no, menuCode and code.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("no", no);
        intent.putExtra("menuCode", menuCode);
        intent.putExtra("code", code);
        mContext.startActivity(intent);
    }
}
