/*
 * Holds the constants for in-app billing: the license key and the product IDs for the inquiry,
 * stamp and event add-on pages.
 */
package com.quaroria.ohmanapp.eng.myapp;

class Config {

    //인앱결제 라이센스 키
    public static final String GooglePlayLicenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    //인앱결제 상품ID
    public static final String INQUIRY_SKU = "new_ohman_addon_page_inquiry";
    public static final String STAMP_SKU = "new_ohman_addon_page_stamp";
    public static final String EVENT_SKU = "new_ohman_addon_page_event";

}
