/*
 * Keeps the layout of up to five bottom menu slots: each slot's type code, type number, code,
 * title and icon id are held both in per-slot fields and in a per-slot ContentValues map,
 * alongside a shared colour and a display style. setMenuType derives the type number and icon id
 * from a slot's type code and hands the result to setMenuInfo, which fills the fields and replaces
 * the slot map. setMenuParams later turns a slot map into numbered request parameters, and
 * setMenuInfo(AppMenuInfo) copies a whole layout from another instance. Slots are numbered 1 to 5;
 * the per-slot getters and setters ignore other numbers or return a fallback.
 */
package com.quaroria.ohmanapp.eng.utils.infoclass;

import android.content.ContentValues;

import com.quaroria.ohmanapp.eng.R;
import com.loopj.android.http.RequestParams;

public class AppMenuInfo {
    /**
     * Icon ids: setMenuType assigns one per type code, they are stored in menuIconN and under the
     * MENU_ICON key, and getMenuIconResource turns them into drawables.
     */
    public static final int MENU_INTRO_ICON = 10;
    public static final int MENU_SNS_ICON = 20;
    public static final int MENU_BOARD_ICON = 30;
    public static final int MENU_EVENT_ICON = 40;
    public static final int MENU_INQUIRY_ICON = 50;
    public static final int MENU_STAMP_ICON = 60;
    public static final int MENU_CHAT_ICON = 70;
    public static final int MENU_CIRCLE_ICON = 80;
    public static final int MENU_MEMBERSHIP_ICON = 90;
    // 메뉴
    public  static final int MENU_INTRO = 54;
    public  static final int MENU_SNS = 55;
    public  static final int MENU_BOARD = 56;
    public  static final int MENU_EVENT = 57;
    public  static final int MENU_INQUIRY = 58;
    public  static final int MENU_STAMP = 59;
    public  static final int MENU_CHAT = 60;
    public  static final int MENU_CIRCLE = 61;
    public  static final int MENU_MEMBERSHIP = 62;

    /**
     * Type numbers per slot, taken from the MENU_* type constants by setMenuType; -1 after init
     * means the slot is unset.
     */
    public int menuTypeNo1;
    public int menuTypeNo2;
    public int menuTypeNo3;
    public int menuTypeNo4;
    public int menuTypeNo5;

    public String menuTypeCode1;
    public String menuTypeCode2;
    public String menuTypeCode3;
    public String menuTypeCode4;
    public String menuTypeCode5;

    public String menuCode1;
    public String menuCode2;
    public String menuCode3;
    public String menuCode4;
    public String menuCode5;

    public String menuTitle1;
    public String menuTitle2;
    public String menuTitle3;
    public String menuTitle4;
    public String menuTitle5;

    public int menuIcon1;
    public int menuIcon2;
    public int menuIcon3;
    public int menuIcon4;
    public int menuIcon5;

    /**
     * The colour is kept as an int and as a string; init sets fixed defaults for both and
     * setMenuInfo(AppMenuInfo) copies both, but nothing here converts one into the other, so the
     * caller must change both together.
     */
    public int menuColorInt;
    public String menuColorStr;

    /**
     * Y/N strings that mirror isFullColor and isIcon; setMenuStyle writes both forms together,
     * while getMenuStyle reads only the booleans.
     */
    public String menuFullColorYn;
    public String menuIconYn;

    /**
     * Flat map read by getMenuTitleInfo with keys such as MENU3_TITLE; within this class it is
     * filled only by setMenuInfo(AppMenuInfo), and init leaves it as it is.
     */
    public ContentValues menuInfo;

    public ContentValues menu1Info;       // 하단 메뉴1 전체 정보
    public ContentValues menu2Info;       // 하단 메뉴2 전체 정보
    public ContentValues menu3Info;       // 하단 메뉴3 전체 정보
    public ContentValues menu4Info;       // 하단 메뉴4 전체 정보
    public ContentValues menu5Info;       // 하단 메뉴5 전체 정보

    public boolean isFullColor, isIcon;


    public AppMenuInfo() {
        init();
    }

    /**
     * Resets the slots to empty codes and titles with -1 type numbers and icons, and the style to
     * full colour without icons (style 1). Slot maps are cleared rather than dropped, so
     * references handed out by getMenuInfo(int) see the reset; null maps stay null.
     */
    public void init() {
        menuTypeNo1 = menuTypeNo2 = menuTypeNo3 = menuTypeNo4 = menuTypeNo5 = -1;
        menuTypeCode1 = menuTypeCode2 = menuTypeCode3 = menuTypeCode4 = menuTypeCode5 = "";
        menuCode1 = menuCode2 = menuCode3 = menuCode4 = menuCode5 = "";
        menuTitle1 = menuTitle2 = menuTitle3 = menuTitle4 = menuTitle5 = "";
        menuIcon1 = menuIcon2 = menuIcon3 = menuIcon4 = menuIcon5 = -1;
        menuColorInt = -10543932;
        menuColorStr = "#5f1cc4";
        menuFullColorYn = "Y";
        menuIconYn = "N";

        if (menu1Info != null) menu1Info.clear();
        if (menu2Info != null) menu2Info.clear();
        if (menu3Info != null) menu3Info.clear();
        if (menu4Info != null) menu4Info.clear();
        if (menu5Info != null) menu5Info.clear();

        isFullColor = true;
        isIcon = false;
    }

    /**
     * Copies every field from info, which must be non-null. Each map present in info is copied
     * entry by entry into this object's own map, which is created on first need, so later edits to
     * info's maps do not reach this one; when info's map is null, this object's existing map is
     * kept unchanged rather than cleared.
     */
    public void setMenuInfo(AppMenuInfo info) {
        this.menuTypeNo1 = info.menuTypeNo1;
        this.menuTypeNo2 = info.menuTypeNo2;
        this.menuTypeNo3 = info.menuTypeNo3;
        this.menuTypeNo4 = info.menuTypeNo4;
        this.menuTypeNo5 = info.menuTypeNo5;

        this.menuTypeCode1 = info.menuTypeCode1;
        this.menuTypeCode2 = info.menuTypeCode2;
        this.menuTypeCode3 = info.menuTypeCode3;
        this.menuTypeCode4 = info.menuTypeCode4;
        this.menuTypeCode5 = info.menuTypeCode5;

        this.menuCode1 = info.menuCode1;
        this.menuCode2 = info.menuCode2;
        this.menuCode3 = info.menuCode3;
        this.menuCode4 = info.menuCode4;
        this.menuCode5 = info.menuCode5;

        this.menuTitle1 = info.menuTitle1;
        this.menuTitle2 = info.menuTitle2;
        this.menuTitle3 = info.menuTitle3;
        this.menuTitle4 = info.menuTitle4;
        this.menuTitle5 = info.menuTitle5;

        this.menuIcon1 = info.menuIcon1;
        this.menuIcon2 = info.menuIcon2;
        this.menuIcon3 = info.menuIcon3;
        this.menuIcon4 = info.menuIcon4;
        this.menuIcon5 = info.menuIcon5;

        this.menuColorInt = info.menuColorInt;
        this.menuColorStr = info.menuColorStr;

        this.menuFullColorYn = info.menuFullColorYn;
        this.menuIconYn = info.menuIconYn;

        this.isFullColor = info.isFullColor;
        this.isIcon = info.isIcon;

        if (info.menuInfo != null) {
            if (menuInfo == null) {
                menuInfo = new ContentValues();
            } else {
                menuInfo.clear();
            }
            menuInfo.putAll(info.menuInfo);
        }

        if (info.menu1Info != null) {
            if (menu1Info == null) {
                menu1Info = new ContentValues();
            } else {
                menu1Info.clear();
            }
            menu1Info.putAll(info.menu1Info);
        }

        if (info.menu2Info != null) {
            if (menu2Info == null) {
                menu2Info = new ContentValues();
            } else {
                menu2Info.clear();
            }
            menu2Info.putAll(info.menu2Info);
        }

        if (info.menu3Info != null) {
            if (menu3Info == null) {
                menu3Info = new ContentValues();
            } else {
                menu3Info.clear();
            }
            menu3Info.putAll(info.menu3Info);
        }


        if (info.menu4Info != null) {
            if (menu4Info == null) {
                menu4Info = new ContentValues();
            } else {
                menu4Info.clear();
            }
            menu4Info.putAll(info.menu4Info);
        }

        if (info.menu5Info != null) {
            if (menu5Info == null) {
                menu5Info = new ContentValues();
            } else {
                menu5Info.clear();
            }
            menu5Info.putAll(info.menu5Info);
        }
    }

    /**
     * Returns the type code of slot 1 to 5, or "" for any other number. getMenuTitle and
     * getMenuIcon follow the same pattern; the icon falls back to -1, which is also what init
     * gives an unset slot.
     */
    public String getMenuTypeCodeString(int menuNum) {
        switch (menuNum) {
            case 1 : return menuTypeCode1;
            case 2 : return menuTypeCode2;
            case 3 : return menuTypeCode3;
            case 4 : return menuTypeCode4;
            case 5 : return menuTypeCode5;
        }
        return "";
    }

    public String getMenuTitle(int menuNum) {
        switch (menuNum) {
            case 1 : return menuTitle1;
            case 2 : return menuTitle2;
            case 3 : return menuTitle3;
            case 4 : return menuTitle4;
            case 5 : return menuTitle5;
        }
        return "";
    }

    public int getMenuIcon(int menuNum) {
        switch (menuNum) {
            case 1 : return menuIcon1;
            case 2 : return menuIcon2;
            case 3 : return menuIcon3;
            case 4 : return menuIcon4;
            case 5 : return menuIcon5;
        }
        return -1;
    }

    /**
     * Maps the slot's icon id to a tab drawable. The SNS id falls through to the board drawable,
     * and the chat, circle and membership ids, unset (-1) and unknown ids all get the info
     * drawable. For example, slot 2 with icon id 50 yields tab_customer_a.
     */
    public int getMenuIconResource(int menuNum) {
        int iconNo = getMenuIcon(menuNum);
        switch (iconNo) {
            case MENU_INTRO_ICON : return R.drawable.tab_info_a;
            case MENU_SNS_ICON :
            case MENU_BOARD_ICON : return R.drawable.tab_board_a;
            case MENU_EVENT_ICON : return R.drawable.tab_event_a;
            case MENU_INQUIRY_ICON : return R.drawable.tab_customer_a;
            case MENU_STAMP_ICON : return R.drawable.tab_stemp_a;
        }
        return R.drawable.tab_info_a;
    }

    /**
     * Builds one slot's entry from the flat menuInfo map, which must be non-null. For menuNum 3 it
     * reads MENU3_TYPE_CODE, MENU3_TYPE, MENU3_CODE, MENU3_TITLE and MENU3_ICON into the
     * unnumbered MENU_* keys, then adds the three style keys that all slots share. menuNum is not
     * range-checked; a number with no matching keys gives null per-slot values.
     */
    public ContentValues getMenuTitleInfo(int menuNum) {
        ContentValues values = new ContentValues();
        values.put("MENU_TYPE_CODE", menuInfo.getAsString("MENU" + String.valueOf(menuNum) + "_TYPE_CODE"));
        values.put("MENU_TYPE", menuInfo.getAsString("MENU" + String.valueOf(menuNum) + "_TYPE"));
        values.put("MENU_CODE", menuInfo.getAsString("MENU" + String.valueOf(menuNum) + "_CODE"));
        values.put("MENU_TITLE", menuInfo.getAsString("MENU" + String.valueOf(menuNum) + "_TITLE"));
        values.put("MENU_ICON", menuInfo.getAsString("MENU" + String.valueOf(menuNum) + "_ICON"));

        values.put("FULL_COLOR_YN", menuInfo.getAsString("FULL_COLOR_YN"));
        values.put("ICON_MENU_YN", menuInfo.getAsString("ICON_MENU_YN"));
        values.put("MENU_COLOR", menuInfo.getAsString("MENU_COLOR"));

        return values;
    }

    /**
     * Returns the live map of slot 1 to 5, creating it on first call, so entries put into the
     * result change this object directly; any other number returns null.
     */
    public ContentValues getMenuInfo(int menuNum) {
        ContentValues values = null;
        switch (menuNum) {
            case 1 :
                values = (menu1Info == null) ? (menu1Info = new ContentValues()) : (menu1Info);
                return values;
            case 2 :
                values = (menu2Info == null) ? (menu2Info = new ContentValues()) : (menu2Info);
                return values;
            case 3 :
                values = (menu3Info == null) ? (menu3Info = new ContentValues()) : (menu3Info);
                return values;
            case 4 :
                values = (menu4Info == null) ? (menu4Info = new ContentValues()) : (menu4Info);
                return values;
            case 5 :
                values = (menu5Info == null) ? (menu5Info = new ContentValues()) : (menu5Info);
                return values;
        }
        return null;
    }

    /**
     * Requires MENU_TYPE_CODE in info, since a null code cannot be compared with equals. Each
     * known code picks its matching type and icon constant: for example, "MENU_EVENT" gives
     * MENU_TYPE 57 and MENU_ICON 40, while an unknown code leaves -1 and 0. The derived values are
     * written back into the caller's map, which is then stored into the slot by setMenuInfo.
     */
    public void setMenuType(int menuNum, ContentValues info) {
        int menuType = -1;
        int menuIcon = 0;
        String typeCode = info.getAsString("MENU_TYPE_CODE");
        if (typeCode.equals("MENU_INTRO")) {
            menuType = MENU_INTRO;
            menuIcon = MENU_INTRO_ICON;
        } else if (typeCode.equals("MENU_SNS")) {
            menuType = MENU_SNS;
            menuIcon = MENU_SNS_ICON;
        } else if (typeCode.equals("MENU_BOARD")) {
            menuType = MENU_BOARD;
            menuIcon = MENU_BOARD_ICON;
        } else if (typeCode.equals("MENU_EVENT")) {
            menuType = MENU_EVENT;
            menuIcon = MENU_EVENT_ICON;
        } else if (typeCode.equals("MENU_INQUIRY")) {
            menuType = MENU_INQUIRY;
            menuIcon = MENU_INQUIRY_ICON;
        } else if (typeCode.equals("MENU_STAMP")) {
            menuType = MENU_STAMP;
            menuIcon = MENU_STAMP_ICON;
        } else if (typeCode.equals("MENU_CHAT")) {
            menuType = MENU_CHAT;
            menuIcon = MENU_CHAT_ICON;
        } else if (typeCode.equals("MENU_CIRCLE")) {
            menuType = MENU_CIRCLE;
            menuIcon = MENU_CIRCLE_ICON;
        } else if (typeCode.equals("MENU_MEMBERSHIP")) {
            menuType = MENU_MEMBERSHIP;
            menuIcon = MENU_MEMBERSHIP_ICON;
        }

        // The two derived numbers must be in the map because setMenuInfo unboxes getAsInteger for
        // both keys and would throw if either were missing.
        info.put("MENU_TYPE_CODE", typeCode);
        info.put("MENU_TYPE", menuType);
        info.put("MENU_ICON", menuIcon);

        setMenuInfo(menuNum, info);
    }

    // menu type Code 에 따라 menuType도 설정되기 때문에 setMenuType에서 호출해준다.
    public void setMenuInfo(int menuNum, ContentValues info) {
        // Requires MENU_TYPE and MENU_ICON in info, since getAsInteger's result is unboxed to int.
        // The whole map, including type-specific extras such as BOARD_TYPE, replaces the slot's
        // previous entries; a slot number outside 1 to 5 changes nothing.
        ContentValues values = new ContentValues();

        String menuTypeCode = info.getAsString("MENU_TYPE_CODE");
        int menuType = info.getAsInteger("MENU_TYPE");
        String menuCode = info.getAsString("MENU_CODE");
        String menuTitle = info.getAsString("MENU_TITLE");
        int menuIcon = info.getAsInteger("MENU_ICON");

        values.putAll(info);

        if (menuNum == 1) {
            menuTypeCode1 = menuTypeCode;
            menuTypeNo1 = menuType;

            menuCode1 = menuCode;
            menuTitle1 = menuTitle;
            menuIcon1 = menuIcon;

            if (menu1Info == null) {
                menu1Info = new ContentValues();
            } else {
                menu1Info.clear();
            }
            menu1Info.putAll(values);
        } else if (menuNum == 2) {
            menuTypeCode2 = menuTypeCode;
            menuTypeNo2 = menuType;

            menuCode2 = menuCode;
            menuTitle2 = menuTitle;
            menuIcon2 = menuIcon;


            if (menu2Info == null) {
                menu2Info = new ContentValues();
            } else {
                menu2Info.clear();
            }
            menu2Info.putAll(values);
        } else if (menuNum == 3) {
            menuTypeCode3 = menuTypeCode;
            menuTypeNo3 = menuType;

            menuCode3 = menuCode;
            menuTitle3 = menuTitle;
            menuIcon3 = menuIcon;


            if (menu3Info == null) {
                menu3Info = new ContentValues();
            } else {
                menu3Info.clear();
            }
            menu3Info.putAll(values);
        } else if (menuNum == 4) {
            menuTypeCode4 = menuTypeCode;
            menuTypeNo4 = menuType;

            menuCode4 = menuCode;
            menuTitle4 = menuTitle;
            menuIcon4 = menuIcon;


            if (menu4Info == null) {
                menu4Info = new ContentValues();
            } else {
                menu4Info.clear();
            }
            menu4Info.putAll(values);
        } else if (menuNum == 5) {
            menuTypeCode5 = menuTypeCode;
            menuTypeNo5 = menuType;

            menuCode5 = menuCode;
            menuTitle5 = menuTitle;
            menuIcon5 = menuIcon;


            if (menu5Info == null) {
                menu5Info = new ContentValues();
            } else {
                menu5Info.clear();
            }
            menu5Info.putAll(values);
        }
    }

    // Menu Style은 메뉴 자체를 보여주는 스타일
    public void setMenuStyle(int type) {
        // Style numbers: 1 is full colour without icons, 2 full colour with icons, 3 neither, and
        // 4 icons only. The booleans and the Y/N strings are set together, and any other number
        // leaves the style unchanged.
        switch (type) {
            case 4 :
                isFullColor = false;
                isIcon = true;

                menuFullColorYn = "N";
                menuIconYn = "Y";
                break;
            case 3 :
                isFullColor = false;
                isIcon = false;

                menuFullColorYn = "N";
                menuIconYn = "N";
                break;
            case 2 :
                isFullColor = true;
                isIcon = true;

                menuFullColorYn = "Y";
                menuIconYn = "Y";
                break;
            case 1 :
                isFullColor = true;
                isIcon = false;

                menuFullColorYn = "Y";
                menuIconYn = "N";
                break;
        }
    }

    /**
     * Inverse of setMenuStyle. It reads only isFullColor and isIcon, so the four combinations map
     * back to 1 to 4, and a direct change to the Y/N fields does not show up here.
     */
    public int getMenuStyle() {
        if (isFullColor && !isIcon) {
            return 1;
        } else if (isFullColor && isIcon) {
            return 2;
        } else if (!isFullColor && !isIcon) {
            return 3;
        } else if (!isFullColor && isIcon) {
            return 4;
        }
        return 1;
    }

    /**
     * Adds slot menuNum's map to params under keys ending in the slot number; a number outside 1
     * to 5 or a missing or empty map adds nothing. For slot 2 holding MENU_BOARD, it puts
     * menuTypeCode2, menuType2, menuCode2, menuTitle2 and menuIcon2, then boardType2, contentType2
     * and boardPublicYn2. MENU_INTRO adds eventYn instead, and other types add nothing more.
     * MENU_TYPE_CODE must be present because it is compared with equals.
     */
    public void setMenuParams(int menuNum, RequestParams params) {
        ContentValues values = null;
        if (menuNum == 1) {
            values = menu1Info;
        } else if (menuNum == 2) {
            values = menu2Info;
        } else if (menuNum == 3) {
            values = menu3Info;
        } else if (menuNum == 4) {
            values = menu4Info;
        } else if (menuNum == 5) {
            values = menu5Info;
        } else {
            return;
        }

        if (values == null || values.size() == 0) {
            return;
        }

        String menuTypeCode = values.getAsString("MENU_TYPE_CODE");

        params.put("menuTypeCode" + menuNum, menuTypeCode);
        // MENU_TYPE and MENU_ICON are stored as integers by setMenuType; getAsString returns their
        // decimal text.
        params.put("menuType" + menuNum, values.getAsString("MENU_TYPE"));
        params.put("menuCode" + menuNum, values.getAsString("MENU_CODE"));
        params.put("menuTitle" + menuNum, values.getAsString("MENU_TITLE"));
        params.put("menuIcon" + menuNum, values.getAsString("MENU_ICON"));

        if (menuTypeCode.equals("MENU_INTRO")) {
            params.put("eventYn" + menuNum, values.getAsString("EVENT_YN"));
        } else if (menuTypeCode.equals("MENU_BOARD")) {
            params.put("boardType" + menuNum, values.getAsString("BOARD_TYPE"));
            params.put("contentType" + menuNum, values.getAsString("CONTENT_TYPE"));
            params.put("boardPublicYn" + menuNum, values.getAsString("PUBLIC_YN"));
        }
    }

    /**
     * Converts a source map into the slot layout that setMenuInfo expects: ICON is renamed to
     * MENU_ICON and TITLE to MENU_TITLE, and MENU_TYPE_CODE, MENU_TYPE and MENU_CODE are kept.
     * Only intro and board types carry their extra keys over. It builds a new map, touches no
     * field of this object, and needs MENU_TYPE_CODE to be present.
     */
    public ContentValues getMenuInfo(ContentValues values) {
        ContentValues resultValues = new ContentValues();

        String typeCode = values.getAsString("MENU_TYPE_CODE");

        resultValues.put("MENU_TYPE_CODE", typeCode);
        resultValues.put("MENU_TYPE", values.getAsInteger("MENU_TYPE"));
        resultValues.put("MENU_CODE", values.getAsString("MENU_CODE"));

        resultValues.put("MENU_ICON", values.getAsInteger("ICON"));
        resultValues.put("MENU_TITLE", values.getAsString("TITLE"));

        if (typeCode.equals("MENU_INTRO")) {
            resultValues.put("EVENT_YN", values.getAsString("EVENT_YN"));
        } else if (typeCode.equals("MENU_BOARD")) {
            resultValues.put("BOARD_TYPE", values.getAsString("BOARD_TYPE"));
            resultValues.put("CONTENT_TYPE", values.getAsString("CONTENT_TYPE"));
            resultValues.put("PUBLIC_YN", values.getAsString("PUBLIC_YN"));
        }
        return resultValues;
    }
}
