package com.quaroria.ohmanapp.eng.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.infoclass.SchemeInfo;

/**
 * 외부 스키마 또는 푸시로 전달된 정보를 스키마 정보 객체에 저장하여
 * 메인화면에서 처리할 수 있도록 하는 클래스
 */
public class SchemeSetter {

    private Intent intent;

    public SchemeSetter(Intent intent) {
        this.intent = intent;
        checkSchemeAndSetInfo();
    }

    private void checkSchemeAndSetInfo() {
        if(MainApplication.SchemeInfo == null)
            MainApplication.SchemeInfo = new SchemeInfo();
        SchemeInfo schemeInfo = MainApplication.SchemeInfo;

        Uri data = intent.getData();
        if(data != null){

        	//스키마의 호스트명을 사용하여 분기 처리
        	String host = data.getHost();
        	schemeInfo.isScheme = true;
            if ("iamport".equals(host)){
                schemeInfo.setSchema(host,"imp_success", data.getQueryParameter("imp_success"));
                schemeInfo.setSchema(host,"imp_uid", data.getQueryParameter("imp_uid"));
            }
            else if("myapp".equals(host)) { //마이앱 페이지 스키마
                schemeInfo.setSchema(host,"pkgNm", data.getQueryParameter("pkgNm"));
            }
        }
        else{ //PushReceiver에서의 스키마정보
        	ContentValues params = null;
        	schemeInfo.isScheme = false;
            if(intent.hasExtra("params")) { //미지정 파라미터에 대한 예외처리
            	params = intent.getParcelableExtra("params");
            }
            schemeInfo.setSchema(intent.getStringExtra("type"), params);
        }
    }
}
