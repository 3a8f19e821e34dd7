/*
 * Request body for signing in with a Google id token: a fixed package name plus the device string
 * and token given to the constructor.
 */
package com.quaroria.ohmanapp.eng.myapp.data;

import com.google.gson.annotations.SerializedName;

public class GoogleSignInParam {

    @SerializedName("pkgNm")
    private String pkgNm = "ohmanapp_eng";

    @SerializedName("device")
    private String device;

    @SerializedName("idTokenString")
    private String idTokenString;

    public GoogleSignInParam(String device, String idTokenString) {
        this.device = device;
        this.idTokenString = idTokenString;
    }
}
