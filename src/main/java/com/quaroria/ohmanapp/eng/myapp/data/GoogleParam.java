/*
 * Carries the sign-up fields for a Google-linked member, serialized by Gson under the annotated
 * keys. The package, join type and user type start with fixed values. The constructor fills in the
 * nickname, password and id token, and sets gender and birth date to default values.
 */
package com.quaroria.ohmanapp.eng.myapp.data;

import com.google.gson.annotations.SerializedName;

public class GoogleParam {

    @SerializedName("pkgNm")
    private String pkgNm = "ohmanapp_eng"; //패키지명

    @SerializedName("joinType")
    private String joinType = "JOIN_GOOGLE"; //구글연동회원

    @SerializedName("userType")
    private String userType = "USER_MEMBER"; //일반회원

    /**
     * Never assigned in this class, so it stays null. Gson leaves null fields out of its output by
     * default.
     */
    @SerializedName("userId")
    private String userId;

    @SerializedName("nickNm")
    private String nickNm;

    @SerializedName("userPw")
    private String userPw;

    @SerializedName("idTokenString")
    private String idTokenString; //id token


    @SerializedName("gender")
    private String gender;

    @SerializedName("birthDt")
    private String birthDt;

    public GoogleParam(String nickNm, String userPw, String idTokenString) {
        this.nickNm = nickNm;
        this.userPw = userPw;
        this.idTokenString = idTokenString;
        this.gender = "N"; //default
        this.birthDt = "1900-01-01"; //default
    }

}
