/*
 * Holds one app's registration record as public mutable fields, from package name and version
 * through images, descriptions and dates to payment ids and the current registration step. The
 * constructor calls init to put every field into a known empty state, and setAppInfo overwrites
 * all of them from another instance, so one object can be refilled in place. The static PRICE sits
 * outside this per-record state.
 */
package com.quaroria.ohmanapp.eng.utils.infoclass;

public class AppInfo {
    /**
     * Values for the step field; init starts a record at STEP_INIT, and the other constants run
     * from 3 to 7 in the order declared.
     */
    public static final int STEP_INIT = 0;
    public static final int STEP_PAGE = 3;
    public static final int STEP_ICON = 4;
    public static final int STEP_GPLAY = 5;
    public static final int STEP_PURCHASE = 6;
    public static final int STEP_COMPLETE = 7;

    public static final String STATUS_MAKE = "STATUS_MAKE";
    public static final String STATUS_SERVICE = "STATUS_SERVICE";
    public static final String STATUS_APPROVE = "STATUS_APPROVE";
    public static final String STATUS_REJECT = "STATUS_REJECT";
    public static final String STATUS_SUSPEND = "STATUS_SUSPEND";

    /**
     * Static, so one value is shared by every instance; neither init nor setAppInfo reads or
     * writes it.
     */
    public static int PRICE;
    public String pkgNm;
    public String publicYn;
    public String adminId;
    public int status;
    public String statusStr;
    public int category;
    public String categoryStr;
    public String verCd;
    public String verNm;
    public String appNm;
    public String imgIcon;
    public String imgIntro;
    public String imgDetail1;
    public String imgDetail2;
    public String imgDetail3;
    public String imgDetail4;
    public String imgDetail5;
    public String description1;
    public String description2;
    public String expDt;
    public String regDtApp;
    public String updDtApp;
    public String useYnApp;
    public String expYn;
    public String impUid; //결제후 impUid 정보
    public String merchantUid;
    public String betaYn;
    public int step;        // 입점 신청 단계 정보를 나타냄

    public AppInfo() {
        init();
    }

    /**
     * Gives every string an empty value rather than null, except publicYn, which starts as "Y";
     * status and category start at -1 and step at STEP_INIT. Calling it again wipes a record for
     * reuse.
     */
    public void init() {
        pkgNm = "";
        publicYn = "Y";
        adminId = "";
        status = -1;
        statusStr = "";
        category = -1;
        categoryStr = "";
        verCd = "";
        verNm = "";
        appNm = "";
        imgIcon = "";
        imgIntro = "";
        imgDetail1 = "";
        imgDetail2 = "";
        imgDetail3 = "";
        imgDetail4 = "";
        imgDetail5 = "";
        description1 = "";
        description2 = "";
        expDt = "";
        regDtApp = "";
        updDtApp = "";
        useYnApp = "";
        expYn = "";
        impUid = "";
        merchantUid = "";
        betaYn = "";
        step = STEP_INIT;
    }

    /**
     * Copies every instance field from info, which must be non-null: ints by value and strings by
     * reference. PRICE is static and so is not part of the copy.
     */
    public void setAppInfo(AppInfo info) {
        this.pkgNm = info.pkgNm;
        this.publicYn = info.publicYn;
        this.adminId = info.adminId;
        this.status = info.status;
        this.statusStr = info.statusStr;
        this.category = info.category;
        this.categoryStr = info.categoryStr;
        this.verCd = info.verCd;
        this.verNm = info.verNm;
        this.appNm = info.appNm;
        this.imgIcon = info.imgIcon;
        this.imgIntro = info.imgIntro;
        this.imgDetail1 = info.imgDetail1;
        this.imgDetail2 = info.imgDetail2;
        this.imgDetail3 = info.imgDetail3;
        this.imgDetail4 = info.imgDetail4;
        this.imgDetail5 = info.imgDetail5;
        this.description1 = info.description1;
        this.description2 = info.description2;
        this.expDt = info.expDt;
        this.regDtApp = info.regDtApp;
        this.updDtApp = info.updDtApp;
        this.useYnApp = info.useYnApp;
        this.expYn = info.expYn;
        this.impUid = info.impUid;
        this.merchantUid = info.merchantUid;
        this.betaYn = info.betaYn;
        this.step = info.step;
    }
}
