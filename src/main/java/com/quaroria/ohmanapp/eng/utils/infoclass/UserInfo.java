/*
 * Holds one user's profile, login and token data in public mutable fields. The constructor runs
 * init, so every String field starts as "" or "N" and every int field starts at -1 rather than
 * null or 0. getGender turns the stored code into a display word, and convertGender turns a number
 * into a code.
 */
package com.quaroria.ohmanapp.eng.utils.infoclass;

public class UserInfo {

    // ** 개인정보 (user)
    public String userId;
    public String userPw;
    public String nickNm;
    public String image;
    public String gender;
    public String birthDt;
    public String publicYn;
    public String hp;
    public int location;
    public String locationStr;
    public String regDt;
    public String updDt;
    public String exitYn;
    public String kickYn;
    public String useYn;
    public String lockYn;
    public String pushYn;
    public int userType;
    public String userTypeStr;

    public String lockPwd;

    public String newMyApp;
    public String newMyNotice;
    public String newNotice;
    ////////////////////////

    // ** 로그인 (login)
    public String pkgNm;
    public int joinType;
    //////////////////////////

    // ** 기타
    public String idTokenString;
    //////////////////////////

    public UserInfo() {
        init();
    }

    /**
     * Because the constructor calls this protected method, a subclass override runs before that
     * subclass's own field initializers do.
     */
    protected void init() {
        pkgNm = "";
        joinType = -1;
        userId = "";
        userPw = "";
        nickNm = "";
        userType = -1;
        userTypeStr = "";
        image = "";
        gender = "";
        birthDt = "";
        publicYn = "";
        hp = "";
        location = -1;
        locationStr = "";
        regDt = "";
        updDt = "";
        exitYn = "";
        kickYn = "";
        useYn = "";
        lockYn = "";
        pushYn = "";
        lockPwd = "";
        // These three unread flags start as "N", while the other flags start empty.
        newMyApp = "N";
        newMyNotice = "N";
        newNotice = "N";
        idTokenString = "";
    }

    /**
     * Returns "Male" for "M", "Female" for "W" and "" for anything else. It calls equals on
     * gender, so gender must be non-null; init ensures that until a caller assigns null.
     */
    public String getGender() {
        String strGender = "";
        if (gender.equals("M")) {
            strGender = "Male";
        } else if (gender.equals("W")) {
            strGender = "Female";
        } else {
            strGender = "";
        }
        return strGender;
    }

    /**
     * Maps 1 to "M", 2 to "W" and any other number, such as 0 or -1, to "N". If that "N" is stored
     * in gender, getGender reads it back as "".
     */
    public String convertGender(int n){
        String strGender = "";
        if(n == 1){
            strGender ="M";
        }else if(n == 2){
            strGender ="W";
        } else{
            strGender = "N";
        }
        return strGender;
    }
}
