/*
 * Request parameters preloaded with pkgNm, userId and nickNm from the session; when the session
 * holds no package name, the current activity's package name is used instead.
 */
package com.quaroria.ohmanapp.eng.utils.http;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.loopj.android.http.RequestParams;

public class MyRequestParams extends RequestParams {

    public MyRequestParams() {
        Session session = Session.getInstance();
        String pkgNm = session.pkgNm;
        if (pkgNm.isEmpty()) {
            pkgNm = Utils.getInstance().GetPackageNameSimple(MainApplication.getCurrentActivity());
        }

        // In debug builds ohmanapp_test is replaced by ohmanapp, so ohmanapp_test_x becomes
        // ohmanapp_x.
        pkgNm = MainApplication.DEBUG && pkgNm != null ? pkgNm.replace("ohmanapp_test", "ohmanapp") : pkgNm;

        put("pkgNm", pkgNm);
        put("userId", session.userId);
        put("nickNm", session.nickNm);
    }
}
