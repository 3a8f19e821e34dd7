/*
 * Maps numeric request codes to app server endpoint URLs, builds image URLs, and turns the
 * server's JSON replies into ContentValues rows. Every URL passes through Host, so one system
 * property can redirect all of them. A reply counts as successful only when its RESP_RESULT field
 * equals RESP_RESULT_SUCCESS. The list parsers check that field first, then read an array (default
 * key jArray) whose objects become ContentValues with each value stored as text. Parse failures
 * are logged and give empty or null results instead of exceptions; the URL builders are static and
 * the rest is reached through getInstance.
 */
package com.quaroria.ohmanapp.eng.utils.http;

import android.content.ContentValues;

import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static final String REQ_HOME = "https://www.apphost.example";
    public static final String REQ_HOME_DNS = "www.apphost.example";
    public static final String REQ_HOME_IP = "203.0.113.165";

    public static final String REQ_PROC = "/ohmanapp_server_eng";
    public static final String REQ_JSP = "/jsp";
    public static final String REQ_IMG = "/upload_eng/images";

    /**
     * Base for every request path in GetReqUrl: host + /ohmanapp_server_eng + /jsp; REQ_IMAGE_URL
     * is built the same way as host + /upload_eng/images.
     */
    public static final String REQ_URL = REQ_HOME + REQ_PROC + REQ_JSP;
    public static final String REQ_IMAGE_URL = REQ_HOME + REQ_IMG;

    public static final String COUNT_SET_API = "https://apphost.example/api/counter/";
    /**
     * getCountApi fills the two %s slots in order with the user id and the package name, inserted
     * as given without URL encoding.
     */
    public static final String COUNT_API = "https://apphost.example/api/counter?user=%s&package=%s";
    public static final String GOOGLE_SIGN_IN = "https://apphost.example/api/google/signin";
    public static final String GOOGLE_SIGN_UP = "https://apphost.example/api/google/signup";

    /**
     * Key of the status field in server replies, followed by its two values; the success checks
     * compare against RES_RESULT_SUCCESS.
     */
    public static final String RES_RESULT = "RESP_RESULT";
    public static final String RES_RESULT_SUCCESS = "RESP_RESULT_SUCCESS";
    public static final String RES_RESULT_FAIL = "RESP_RESULT_FAIL";

    private static HttpUtils uniqueInstance;

    private HttpUtils() {
    }

    /**
     * Creates the shared instance lazily and checks again inside the lock (held on Utils.class),
     * so only one instance is built when threads race on the first call.
     */
    public static HttpUtils getInstance() {
        if (uniqueInstance == null) {
            synchronized (Utils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new HttpUtils();
                }
            }
        }
        return uniqueInstance;
    }

    public static String getCountApi(String Id, String package_name) {
        String url = String.format(COUNT_API, Id, package_name);

        return url;
    }

    // the setting (system property ohmanapp.server) that points every server URL at another server, e.g. the stub server
    public static String Host(String url) {
        String server = System.getProperty("ohmanapp.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    /**
     * Resolves the code and then applies Host, so the three absolute external API URLs (codes 2002
     * to 2004) are also redirected when the property is set.
     */
    public static String GetUrl(int nReq) {
        return Host(GetReqUrl(nReq));
    }

    private static String GetReqUrl(int nReq) {
        // Codes match exactly and are not in numeric order (11090 sits among the 11xx codes); an
        // unlisted code gives REQ_URL + /null.jsp rather than an error.
        switch (nReq) {
            case 100:
                return REQ_URL + "/user/retUser.jsp";
            case 1000:
                return REQ_URL + "/version/retVersion.jsp";
            case 1001:
                return REQ_URL + "/gcm/regGcmId.jsp";
            case 1002:
                return REQ_URL + "/gcm/delGcmId.jsp";
            case 1010:
                return REQ_URL + "/app/retAppInfo.jsp";
            case 1011:
                return REQ_URL + "/user/retUserInfo.jsp";
            case 1015:
                return REQ_URL + "/user/checkId.jsp";
            case 1016:
                return REQ_URL + "/user/checkNick.jsp";
            case 1017:
                return REQ_URL + "/user/reqFindPw.jsp";
            case 1020:
                return REQ_URL + "/user/regUser.jsp";
            case 1021:
                return REQ_URL + "/user/regUserGoogle.jsp";
            case 1030:
                return REQ_URL + "/user/regUserExit.jsp";
            case 1100:
                return REQ_URL + "/event/retEvent.jsp";
            case 1101:
                return REQ_URL + "/event/retEventDetail.jsp";
            case 1102:
                return REQ_URL + "/event/modEventJoin.jsp";
            case 1105:
                return REQ_URL + "/app/retAppList.jsp";
            case 1106:
                return REQ_URL + "/app/retAppListSearch.jsp";
            case 1108:
                return REQ_URL + "/sidemenu/retInquiry.jsp";
            case 1109:
                return REQ_URL + "/sidemenu/retInquiryDetail.jsp";
            case 1110:
                return REQ_URL + "/sidemenu/regInquiry.jsp";
            case 11090:
                return REQ_URL + "/sidemenu/regInquiryReply.jsp";
            case 1111:
                return REQ_URL + "/sidemenu/retMyNotice.jsp";
            case 1120:
                return REQ_URL + "/sidemenu/retNotice.jsp";
            case 1121:
                return REQ_URL + "/sidemenu/retNoticeDetail.jsp";
            case 1130:
                return REQ_URL + "/user/modProfile.jsp";
            case 1140:
                return REQ_URL + "/app/retMyAppList.jsp";
            case 1141:
                return REQ_URL + "/app/modMyApp.jsp";
            case 1142:
                return REQ_URL + "/app/copyMyApp.jsp";
            case 1150:
                return REQ_URL + "/app/retPreviewImage.jsp";
            case 1160:
                return REQ_URL + "/app/regMyAppFunction.jsp";
            case 1161:
                return REQ_URL + "/app/modMyAppFunction.jsp";
            case 1162:
                return REQ_URL + "/app/deleteMyAppFunction.jsp";
            case 1163:
                return REQ_URL + "/app/addMyAppFunction.jsp";
            case 1164:
                return REQ_URL + "/app/addMyAppGooglePlayInfo.jsp";
            case 1165:
                return REQ_URL + "/app/regPurchaseInfo.jsp";

            case 2000:
                // this page lives outside the /jsp directory
                String url = REQ_URL + "/inicis/iamport.jsp";
                // String.replace removes every /jsp, not just the first, but only the directory
                // segment matches here because .jsp has no slash; the result is host +
                // /ohmanapp_server_eng/inicis/iamport.jsp.
                url = url.replace(REQ_JSP, "");
                return url;
            case 2001:
                return REQ_URL + "/iamport/retIamportInfo.jsp";
            case 2002:
                return "https://api.iamport.kr/users/getToken";
            case 2003:
                return "https://api.iamport.kr/payments";
            case 2004:
                return "https://api.iamport.kr/payments/cancel";
            case 9996:
                return REQ_URL + "/upload/uploadImage.jsp";
            case 9997:
                return REQ_URL + "/user/checkPwd.jsp";
            case 9998:
                return REQ_URL + "/user/modPwd.jsp";
            case 9999:
                return REQ_URL + "/setting/modSetting.jsp";
        }
        return REQ_URL + "/null.jsp";
    }

    public boolean IsSuccess(String response) {
        // A plain substring test on the raw text with no parsing: the reply passes if both markers
        // appear anywhere in it, even inside some other value; an empty string gives false.
        return !response.isEmpty()
                && response.contains(RES_RESULT)
                && response.contains(RES_RESULT_SUCCESS);
    }

    public boolean IsSuccess(byte[] responseBody) {
        boolean result = false;
        try {
            // The bytes are decoded with the platform default charset. Malformed JSON is logged
            // and gives false, and a missing or null RESP_RESULT reads as an empty string, which
            // also gives false.
            JSONObject obj = new JSONObject(new String(responseBody));
            result = JObjGetStr(obj, RES_RESULT).equals(RES_RESULT_SUCCESS);
        } catch (JSONException e) {
            Dlog.e(e.getMessage());
        }
        return result;
    }

    public boolean IsSuccess(JSONObject obj) {
        return obj != null && JObjGetStr(obj, RES_RESULT).equals(RES_RESULT_SUCCESS);
    }

    /**
     * Splits a comma-separated list of names: a.png,b.png gives [a.png, b.png], a single name
     * gives a one-item list, and null or empty gives an empty list. Surrounding spaces are kept,
     * and split drops trailing empty entries, so a.png, gives [a.png].
     */
    public ArrayList<String> GetImageUrls(String imgurl) {
        ArrayList<String> imgurls = new ArrayList<>();
        if (imgurl != null && !imgurl.isEmpty()) {
            if (imgurl.contains(",")) {
                String[] urls = imgurl.split(",");
                imgurls = Utils.getInstance().GetArrayListFromArray(urls);
            } else {
                imgurls.add(imgurl);
            }
        }
        return imgurls;
    }

    public String GetImageUrls(String imgurl, int position) {
        ArrayList<String> imgurls = new ArrayList<>();
        if (imgurl != null && !imgurl.isEmpty()) {
            if (imgurl.contains(",")) {
                String[] urls = imgurl.split(",");
                imgurls = Utils.getInstance().GetArrayListFromArray(urls);
            } else {
                imgurls.add(imgurl);
            }
            if (imgurls.size() > 0) {
                return imgurls.get(position);
            }
        }
        return "";
    }

    public String GetImageUrl(String path) {
        return GetImageUrl(path, false);
    }

    public String GetImageUrl(String path, String relPath) {
        return GetImageUrl(path, relPath, false);
    }

    public String GetImageUrl(String path, boolean acceptNull) {
        return Host(REQ_IMAGE_URL + File.separator + path);
    }

    public String GetImageUrl(String path, String relPath, boolean acceptNull) {
        // The images folder is swapped for relPath, so relPath thumbs gives host +
        // /upload_eng/thumbs/ + path; a null or empty relPath keeps images, and Host is applied
        // last.
        String url = REQ_IMAGE_URL.replace("images", relPath == null || relPath.isEmpty() ? "images" : relPath);
        return Host(url + File.separator + path);
    }

    public ArrayList<ContentValues> GetDataListFromJson(byte[] responseBody, String jArrayKey) {
        // Starts from an empty object so that unparseable bytes still reach the JSONObject
        // overload, which finds no RESP_RESULT and returns an empty list.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(new String(responseBody));
        } catch (JSONException e) {
            Dlog.e(e.getMessage());
        }
        return HttpUtils.getInstance().GetDataListFromJson(jsonObj, jArrayKey);
    }

    public ArrayList<ContentValues> GetDataListFromJson(String response, String jArrayKey) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(response);
        } catch (JSONException e) {
            Dlog.e(e.getMessage());
        }
        return HttpUtils.getInstance().GetDataListFromJson(jsonObj, jArrayKey);
    }

    public ContentValues GetDataFromJson(JSONObject jsonObject, String jArrayKey) {
        try {
            // Returns only the first row. An empty list makes get(0) throw, and that is caught and
            // turned into null, so callers have to check for null.
            return GetDataListFromJson(jsonObject, jArrayKey).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<ContentValues> GetDataListFromJson(JSONObject jsonObject) {
        return GetDataListFromJson(jsonObject, "jArray");
    }

    /**
     * Example: {RESP_RESULT: RESP_RESULT_SUCCESS, jArray: [{id: 7}]} gives one row with id = 7 as
     * text. Any other result, a missing result, or a missing or null array key gives an empty
     * list. A key whose value is not an array makes getJSONArray throw, which is logged and also
     * gives an empty list.
     */
    public ArrayList<ContentValues> GetDataListFromJson(JSONObject jsonObject, String jArrayKey) {
        ArrayList<ContentValues> data = new ArrayList<>();
        try {
            if (jsonObject != null && !jsonObject.isNull(RES_RESULT)) {
                String result = JObjGetStr(jsonObject, RES_RESULT);
                if (!result.isEmpty() && result.equals(RES_RESULT_SUCCESS)) {
                    if (jArrayKey == null || jArrayKey.isEmpty()) {
                        jArrayKey = "jArray";
                    }
                    if (!jsonObject.isNull(jArrayKey)) {
                        JSONArray jArray = jsonObject.getJSONArray(jArrayKey);
                        data = GetDataListFromJArray(jArray);
                    }
                }
            }
        } catch (JSONException e) {
            Dlog.e(e.toString());
        }

        return data;
    }

    public ArrayList<ContentValues> GetDataListFromJArray(JSONArray jArray) {
        ArrayList<ContentValues> data = new ArrayList<>();
        // Keeps array order and turns each element into one ContentValues; optJSONObject gives
        // null for an element that is not an object.
        for (int i = 0; i < jArray.length(); i++) {
            ContentValues values = GetDataFromJson(jArray.optJSONObject(i));
            data.add(values);
        }
        return data;
    }

    public ContentValues GetDataFromJson(byte[] responseBody) {
        return GetDataFromJson(new String(responseBody));
    }

    public ContentValues GetDataFromJson(String response) {
        ContentValues values = new ContentValues();
        try {
            // Unparseable text is printed, and the empty ContentValues created above becomes the
            // result.
            JSONObject jsonObject = new JSONObject(response);
            values = GetDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    public ContentValues GetDataFromJson(JSONObject jsonObject) {
        ContentValues values = new ContentValues();
        // Copies every top-level key, reading each value through JObjGetStr, so {n: 5} gives n = 5
        // as text and a JSON null gives an empty string; nested objects or arrays are stored as
        // their JSON text, not flattened.
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            values.put(key, JObjGetStr(jsonObject, key));
        }
        return values;
    }

    /**
     * Parses comma-separated key=value pairs: a=1,b=2 gives a = 1 and b = 2. A bare key, or a pair
     * with more than one = such as a=1=2, stores the key with an empty string. A later duplicate
     * key overwrites the earlier one, and null or empty input gives empty ContentValues.
     */
    public ContentValues GetDataFromString(String query) {
        ContentValues values = new ContentValues();
        if (query != null && !query.isEmpty()) {
            if (query.contains(",")) {
                String[] args = query.split(",");
                for (String arg : args) {
                    String[] datas = arg.split("=");
                    if (datas.length == 2) {
                        values.put(datas[0], datas[1]);
                    } else {
                        values.put(datas[0], "");
                    }
                }
            } else {
                String[] datas = query.split("=");
                if (datas.length == 2) {
                    values.put(datas[0], datas[1]);
                } else {
                    values.put(datas[0], "");
                }
            }
        }
        return values;
    }

    /**
     * Returns an empty string when the key is missing or maps to JSON null; Android's getString
     * turns other types into text, so numbers come back as strings.
     */
    public String JObjGetStr(JSONObject obj, String key) {
        String ret = "";
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                ret = obj.getString(key);
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * defStr is used only for a missing or null key; a JSONException still returns the initial
     * empty string.
     */
    public String JObjGetStr(JSONObject obj, String key, String defStr) {
        String ret = "";
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                ret = obj.getString(key);
            } else {
                ret = defStr;
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Returns -1 for a missing or null key and also when getInt cannot read the value as a number,
     * such as abc; a numeric string such as 12 gives 12, so a stored -1 looks the same as a
     * missing value.
     */
    public int JObjGetInt(JSONObject obj, String key) {
        int ret = -1;
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                ret = obj.getInt(key);
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * defInt covers only a missing or null key; a value that cannot be read as an int still gives
     * -1, not defInt.
     */
    public int JObjGetInt(JSONObject obj, String key, int defInt) {
        int ret = -1;
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                ret = obj.getInt(key);
            } else {
                ret = defInt;
            }
        } catch (JSONException e) {
        }
        return ret;
    }
}
