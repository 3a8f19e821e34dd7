/*
 * Collects the host and key/value parameters of an incoming scheme link in one reusable object.
 * Both setSchema overloads start afresh whenever the host differs from the stored one, clearing
 * the old parameters; otherwise they add to them. getAsString and getAsInteger read the parameters
 * back with fallbacks instead of exceptions.
 */
package com.quaroria.ohmanapp.eng.utils.infoclass;

import android.content.ContentValues;

public class SchemeInfo {
    public static final String SCHEME_MYAPP = "myapp";
    public static final String SCHEME_IAMPORT = "iamport";
    public static final String SCHEME_EXECUTION = "execution";
    public static final String SCHEME_PARAMS = "params";

    // MyApp
    public static final String SCHEME_PKG_NM = "pkgNm";

    // Iamport
    public static final String SCHEME_IAMPORT_IMP_UID = "imp_uid";
    public static final String SCHEME_IAMPORT_IMP_SUCCESS = "imp_success";

    // execution Params
    public static final String SCHEME_BOARD = "board";
    public static final String SCHEME_BOARD_CODE = "code";
    public static final String SCHEME_BOARD_NO = "no";
    public static final String SCHEME_BOARD_MENU_CODE = "menuCode";


    public boolean isScheme;

    public String host;

    public ContentValues params;

    public SchemeInfo() {
        init();
    }

    /**
     * Once params exists it is cleared rather than replaced, so the same map instance is reused;
     * isScheme is reset to true.
     */
    public void init() {
        isScheme = true;

        host = "";
        if (params != null) {
            params.clear();
        } else {
            params = new ContentValues();
        }
    }

    /**
     * A null or empty host is ignored. Calls with the same host accumulate keys: ("board", "code",
     * x) followed by ("board", "no", y) leaves both, while a new host drops the earlier keys
     * first.
     */
    public void setSchema(String host, String key, String value) {
        if (host == null || host.isEmpty()) {
            return;
        }

        // host가 다르다는 것은 새로운 schema 정보이기 때문에 이전 정보를 삭제
        if (!this.host.equals(host)) {
            this.host = host;
            params.clear();
        }

        params.put(key, value);
    }

    public void setSchema(String host, ContentValues values) {
        if (host == null || host.isEmpty()) {
            return;
        }

        // host가 다르다는 것은 새로운 schema 정보이기 때문에 이전 정보를 삭제
        if (!this.host.equals(host)) {
            this.host = host;
            params.clear();
        }

        if (values != null) {
            params.putAll(values);
        }
    }

    /**
     * A missing key gives null, as ContentValues does; "" is returned only when the read throws.
     */
    public String getAsString(String key) {
        try {
            return params.getAsString(key);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * A missing or non-numeric value gives a null Integer, whose unboxing throws, so -1 is
     * returned instead.
     */
    public int getAsInteger(String key) {
        try {
            return params.getAsInteger(key);
        } catch (Exception e) {

        }
        return -1;
    }
}
