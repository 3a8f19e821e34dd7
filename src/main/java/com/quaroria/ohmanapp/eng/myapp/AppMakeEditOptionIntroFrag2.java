/*
 * Keeps the session's app menu supplied with an event page for one step of the option setup, then
 * stores this fragment's params with EVENT_YN set to "Y". setOptionIntro calls checkEventPage to
 * scan menu slots 1 to 5. If no event exists, addEventPage fills the first EMPTY slot with a new
 * event entry. Every step reads and writes the shared mSession.appMenuInfo and the inherited
 * mParams. onCreateView inflates the layout once and reuses it.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;

public class AppMakeEditOptionIntroFrag2 extends BaseFragment {

    /**
     * 옵션설정하기 Step2 - 초대장 화면
     */

    public static AppMakeEditOptionIntroFrag2 newInstance() {
        AppMakeEditOptionIntroFrag2 fragment = new AppMakeEditOptionIntroFrag2();
        return fragment;
    }

    public static AppMakeEditOptionIntroFrag2 newInstance(ContentValues params) {
        AppMakeEditOptionIntroFrag2 fragment = new AppMakeEditOptionIntroFrag2();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    public AppMakeEditOptionIntroFrag2() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in mFragmentView, so later calls return the same view and initialize
        // runs only on the first inflation.
        if (mFragmentView == null) {
            // get view from inflate
            mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_option_intro_step2, container, false);

            // init components
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {

    }

    /**
     * Returns 0 when an event page already existed, 1 when one was just added, -2 when adding
     * failed and -1 when there is neither an event nor a free slot; both negative results show the
     * same warning toast. In both success cases mParams goes to the slot after PAGE_NO, e.g.
     * PAGE_NO 2 writes slot 3.
     */
    public int setOptionIntro() {
        int menuIdx;
        int eventResult = checkEventPage();
        // PAGE_NO must be present, because getAsInteger returns an Integer and unboxing a missing
        // value into an int throws.
        int position = mParams.getAsInteger("PAGE_NO");

        if (eventResult == 0) {
            // 이미 이벤트 페이지가 있을때
            menuIdx = 1;
            mParams.put("EVENT_YN", "Y");
            mSession.appMenuInfo.setMenuInfo(position + menuIdx, mParams);
            return 0;
        } else if (eventResult == 1) {
            // 이벤트 페이지 추가 후 세션 저장
            if (addEventPage()) {
                menuIdx = 1;
                mParams.put("EVENT_YN", "Y");
                mSession.appMenuInfo.setMenuInfo(position + menuIdx, mParams);
                return 1;
            } else {
                Utils.getInstance().ShowToast(getContext(), getString(R.string.intro_type_b_msg_warning));
                return -2;
            }
        } else {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.intro_type_b_msg_warning));
            return -1;
        }
    }

    // 이벤트 페이지를 추가해야 하는지 유무 체크
    private int checkEventPage() {
        boolean isEvent = false, isEmpty = false;

        // Scans slots 1 to 5 and stops at the first MENU_EVENT. An EMPTY seen earlier is recorded
        // but does not matter once an event is found. Each slot's MENU_TYPE_CODE must be non-null,
        // since equals is called on it.
        for (int i = 1; i <= 5; i++) {
            String type = mSession.appMenuInfo.getMenuInfo(i).getAsString("MENU_TYPE_CODE");
            if (type.equals("MENU_EVENT")) {
                isEvent = true;
                break;
            } else if (type.equals("EMPTY"))
                isEmpty = true;
        }

        // Example: types [A, EMPTY, B, C, D] give 1, [A, MENU_EVENT, ...] gives 0, and five
        // non-empty, non-event slots give -1.
        if (!isEvent) {
            return isEmpty ? 1 : -1;
        } else {
            return 0;
        }
    }

    // 빈 페이지에 이벤트 페이지를 추가하는 메소드
    private boolean addEventPage() {
        int idx = 0;

        // Picks the lowest-numbered EMPTY slot. idx stays 0 when none is found, which is safe as a
        // sentinel because slot numbers start at 1.
        for (int i = 1; i <= 5; i++) {
            String type = mSession.appMenuInfo.getMenuInfo(i).getAsString("MENU_TYPE_CODE");
            if (type.equals("EMPTY")) {
                idx = i;
                break;
            }
        }

        if (idx == 0)   return false;
        else {
            // The new entry replaces the EMPTY slot's values outright and gets a fresh code from
            // mSession.MakeCode().
            ContentValues value = new ContentValues();
            value.put("MENU_TYPE_CODE", "MENU_EVENT");
            value.put("MENU_TYPE", AppMenuInfo.MENU_EVENT);
            value.put("MENU_CODE", mSession.MakeCode());
            value.put("MENU_ICON", AppMenuInfo.MENU_EVENT_ICON);
            value.put("MENU_TITLE", "이벤트");
            mSession.appMenuInfo.setMenuInfo(idx, value);
            return true;
        }
    }
}
