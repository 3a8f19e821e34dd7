/*
 * Shows one menu page of the app editor preview and runs the editor's action buttons for it.
 * AppMakeEditMainFrag creates five of these pages in its ViewPager. Each page borrows the main
 * fragment's header buttons, fills its own images and tab labels from the page's menu type, and
 * shows a help description once per page. The option and style buttons open other activities with
 * request codes 4, 3 and 2, and their results redraw the main fragment in onActivityResult. Save
 * and complete post the session's menu info to the server, then snapshot it in the main fragment
 * and hand the five pages back as the activity result.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.MyTabView;
import com.quaroria.ohmanapp.eng.customview.ResizableImageView;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.util.ArrayList;

public class AppMakeEditContentFrag extends BaseFragment implements View.OnClickListener {

    /**
     * References to the main fragment's header and action views, copied in initialize; they are
     * not part of this page's own layout.
     */
    public TextView mTvAppName;              // 앱이름
    public TextView mTvOption;               // 옵션
    public TextView mTvStyle;                // 스타일
    public TextView mTvColor;                // 색상
    public TextView mTvSave;                 // 저장
    public TextView mTvComplete;             // 완료하기

    /**
     * Views from this page's own layout, filled by setLayout according to the menu type.
     */
    private ResizableImageView mIvIntro;             // 인트로 이미지
    private LinearLayout mLinearTab;                 // 탭
    public MyTabView mTabView1;                      // 탭 1
    public MyTabView mTabView2;                      // 탭 2
    private FrameLayout mFrameDescription;           // 설명
    private TextView mTvDescription;                 // 설명 텍스트
    private ResizableImageView mIvContent;           // 컨텐츠 이미지

    public static AppMakeEditContentFrag newInstance() {
        return new AppMakeEditContentFrag();
    }

    /**
     * The values are stored under "params" in the arguments, the key that
     * AppMakeEditMainFrag.getMenuFragsParam reads back for the current page.
     */
    public static AppMakeEditContentFrag newInstance(ContentValues params) {
        AppMakeEditContentFrag fragment = new AppMakeEditContentFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call. When the ViewPager asks for this
        // page again, the cached view is returned, so listeners, images and the help description
        // are not set up a second time.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_edit_content, container, false);
            initialize();
            setLayout();
            dismissDescriptionView();
        }
        return mFragmentView;
    }

    /**
     * Requires the host to be AppMakeEditActivity, and its mMainFrag must already have built its
     * view, because the header views are read from its fields. All five pages register themselves
     * on the same shared buttons, so the page that ran initialize last receives the clicks. The
     * handlers take the page from the main fragment's ViewPager and the color from the session, so
     * which page that is does not change the outcome.
     */
    private void initialize() {
        mTvAppName = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvAppName;
        mTvOption = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvOption;
        mTvStyle = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvStyle;
        mTvColor = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvColor;
        mTvSave = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvSave;
        mTvComplete = ((AppMakeEditActivity) getActivity()).mMainFrag.mTvComplete;
        mIvIntro = (ResizableImageView) mFragmentView.findViewById(R.id.iv_intro);
        mLinearTab = (LinearLayout) mFragmentView.findViewById(R.id.linear_tab);
        mTabView1 = (MyTabView) mFragmentView.findViewById(R.id.tab_menu1);
        mTabView2 = (MyTabView) mFragmentView.findViewById(R.id.tab_menu2);
        mFrameDescription = (FrameLayout) mFragmentView.findViewById(R.id.frame_description);
        mTvDescription = (TextView) mFragmentView.findViewById(R.id.tv_description);
        mIvContent = (ResizableImageView) mFragmentView.findViewById(R.id.iv_content);

        // 이벤트 설정
        mTvOption.setOnClickListener(this);
        mTvStyle.setOnClickListener(this);
        mTvColor.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);

        mTabView1.setSelected(true);
        mTabView2.setSelected(false);
    }

    /**
     * Chooses images, tab labels and description text from MENU_TYPE_CODE in mParams. It is public
     * so that AppMakeEditMainFrag.updateLayoutContent can rerun it after an option screen returns.
     * The code must be present because equals is called on it, and a code other than the five
     * handled leaves the views as they were.
     */
    public void setLayout() {
        String menuTypeCode = mParams.getAsString("MENU_TYPE_CODE");
        if (menuTypeCode.equals("MENU_INTRO")) {
            // An EVENT_YN of "Y" picks intro_top1 and any other value picks intro_top2; the key
            // must be present.
            boolean isEventYn = mParams.getAsString("EVENT_YN").equals("Y");

            if (isEventYn) {
                mIvIntro.setImageResource(R.drawable.intro_top1);
            } else {
                mIvIntro.setImageResource(R.drawable.intro_top2);
            }

            mTabView1.setText(getString(R.string.intro_menu1));
            mTabView2.setText(getString(R.string.intro_menu2));

            mIvContent.setImageResource(R.drawable.intro_bottom);
            mTvDescription.setText(R.string.app_make_description_intro_bottom);
        } else if (menuTypeCode.equals("MENU_BOARD")) {
            // A BOARD_TYPE of "G" shows board_bottom1 and any other value shows board_bottom2.
            boolean isBoardType = mParams.getAsString("BOARD_TYPE").equals("G");

            mIvIntro.setImageResource(R.drawable.board_top);

            mTabView1.setText(getString(R.string.board_menu1));
            mTabView2.setText(getString(R.string.board_menu2));

            if (isBoardType) {
                mIvContent.setImageResource(R.drawable.board_bottom1);
            } else {
                mIvContent.setImageResource(R.drawable.board_bottom2);
            }

            mTvDescription.setText(R.string.app_make_description_board_bottom);
        } else if (menuTypeCode.equals("MENU_EVENT")) {
            mIvIntro.setImageResource(R.drawable.event_top);

            mTabView1.setText(getString(R.string.event_menu1));
            mTabView2.setText(getString(R.string.event_menu2));

            mIvContent.setImageResource(R.drawable.event_bottom);
            mTvDescription.setText(R.string.app_make_description_board_bottom);
        } else if (menuTypeCode.equals("MENU_STAMP")) {
            mIvIntro.setImageResource(R.drawable.stamp_top);

            mTabView1.setText(getString(R.string.stamp_menu1));
            mTabView2.setText(getString(R.string.stamp_menu2));

            mIvContent.setImageResource(R.drawable.stamp_bottom);
            mTvDescription.setText(R.string.app_make_description_stamp_bottom);
        } else if (menuTypeCode.equals("MENU_INQUIRY")) {
            // Inquiry pages hide the tabs and leave the intro image as it was; only the content
            // image is replaced and the description is cleared.
            mLinearTab.setVisibility(View.GONE);

            mIvContent.setImageResource(R.drawable.inquiry);
            mTvDescription.setText("");
        }
    }

    /**
     * Shows this page's help description only while its flag in the main fragment's mIsShowHelpMsg
     * is true. The flag's index is this fragment's position in mMenuFrags, 0 to 4, which matches
     * the five flags.
     */
    private void dismissDescriptionView() {
        final int curPage = ((AppMakeEditActivity) getActivity()).mMainFrag.mMenuFrags.indexOf(this);
        // This is the main fragment's own array, not a copy, so clearing a flag below stops the
        // description from showing again for that page while the main fragment lives.
        final boolean [] isShowHelpMsg = ((AppMakeEditActivity) getActivity()).mMainFrag.mIsShowHelpMsg;
        if (!isShowHelpMsg[curPage]) return;

        mFrameDescription.setVisibility(View.VISIBLE);
        mFrameDescription.setAlpha(1.0f);

        // Posted on the main fragment's app-name view, so the fade starts 1500 ms after this page
        // is set up.
        mTvAppName.postDelayed(new Runnable() {
            @Override
            public void run() {
                 try {
                     // If loading or starting the animation throws, for example when there is no
                     // context after detaching, the stack trace is printed and the description
                     // stays visible with its flag still set.
                     final Animation fadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_toast);
                     fadeout.setAnimationListener(new Animation.AnimationListener() {
                         @Override
                         public void onAnimationStart(Animation animation) {

                         }

                         @Override
                         public void onAnimationEnd(Animation animation) {
                             // The flag is cleared only once the fade has finished.
                             if (mFrameDescription != null) {
                                 mFrameDescription.setVisibility(View.GONE);
                                 isShowHelpMsg[curPage] = false;
                             }
                         }

                         @Override
                         public void onAnimationRepeat(Animation animation) {

                         }
                     });
                     mFrameDescription.startAnimation(fadeout);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            }
        }, 1500);
    }

    /**
     * Any open popup is dismissed first, then the click is routed by view id to the option, style,
     * color, save or complete action.
     */
    @Override
    public void onClick(View v) {
        mDialogUtils.DismissPopDialog();
        switch (v.getId()) {
            case R.id.tv_option : // 옵션
                // 메뉴별 옵션 페이지로 이동
                redirectOptionActivity();
                break;
            case R.id.tv_style : // 스타일
                // 스타일 페이지로 이동
                redirectStyleSelectActivity();
                break;
            case R.id.tv_color : // 색상
                // 색상 선택 다이얼로그 열기
                mDialogUtils.ShowAppMakeSelectColorDialog(new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        int color = (int) v.getTag();
                        updateLayout(color);
                    }
                }, new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        mDialogUtils.DismissPopDialog();
                        mDialogUtils.ShowAppMakeInputColorDialog(new MyOnclickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                EditText etInput = (EditText) v.getRootView().findViewById(R.id.et_input);
                                String colorStr = etInput.getText().toString();
                                // Input shorter than six characters, including empty input, shows
                                // a toast and keeps the dialog open.
                                if (colorStr.isEmpty() || colorStr.length() < 6) {
                                    mUtils.ShowToast(getContext(), getString(R.string.app_make_select_color_msg));
                                    return;
                                }

                                // The typed digits get a leading "#": "FF8800" becomes "#FF8800",
                                // which parseColor turns into the opaque color 0xFFFF8800.
                                String color = "#" + colorStr;
                                updateLayout(Color.parseColor(color));
                                mDialogUtils.DismissPopDialog();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_save : // 저장하기
                // 서버 적용
                confirmSave(false);
                break;
            case R.id.tv_complete : // 완료하기
                // 서버 적용
                confirmSave(true);
                break;
        }
    }

    /**
     * Takes the current page's argument values from the main fragment, adds the pager index as
     * PAGE_NO, and opens the option screen for intro or board pages. Other menu types, or null or
     * empty values, open nothing.
     */
    private void redirectOptionActivity() {
        ContentValues params = ((AppMakeEditActivity) getActivity()).mMainFrag.getMenuFragsParam();
        if (params == null || params.size() == 0) return;

        params.put("PAGE_NO", ((AppMakeEditActivity) getActivity()).mMainFrag.mViewPager.getCurrentItem());
        String typeCode = params.getAsString("MENU_TYPE_CODE");

        if (typeCode.equals("MENU_INTRO")) {
            redirectOptionIntroActivity(params);
        } else if (typeCode.equals("MENU_BOARD")) {
            redirectOptionBoardActivity(params);
        }
    }

    /**
     * Request code 4 marks the intro option screen in onActivityResult.
     */
    private void redirectOptionIntroActivity(ContentValues params) {
        Intent intent = new Intent(getContext(), AppMakeEditOptionIntroActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("params", params);

        startActivityForResult(intent, 4);
    }

    /**
     * Request code 3 marks the board option screen in onActivityResult.
     */
    private void redirectOptionBoardActivity(ContentValues params) {
        Intent intent = new Intent(getContext(), AppMakeEditOptionBoardActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("params", params);

        startActivityForResult(intent, 3);
    }

    /**
     * Request code 2 marks the style screen; the session's current menu style is passed as
     * styleType.
     */
    private void redirectStyleSelectActivity() {
        Intent intent = new Intent(getContext(), AppMakeEditSelectStyleActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("styleType", mSession.appMenuInfo.getMenuStyle());

        startActivityForResult(intent, 2);
    }

    /**
     * Stores the color in both forms the session keeps, closes the dialog and redraws the main
     * fragment. The string drops the alpha and pads to six hex digits: 0xFF0000FF masks to
     * 0x0000FF and becomes "#0000FF".
     */
    private void updateLayout(int color) {
        mSession.appMenuInfo.menuColorInt = color;
        mSession.appMenuInfo.menuColorStr = String.format("#%06X", 0xFFFFFF & color);
        mDialogUtils.DismissPopDialog();
        ((AppMakeEditActivity) getActivity()).mMainFrag.updateLayout();
    }

    /**
     * Redraws one page's content after an option screen changes it; pageNo is the pager index.
     */
    private void updateLayoutContent(int pageNo) {
        ((AppMakeEditActivity) getActivity()).mMainFrag.updateLayoutContent(pageNo);
    }

    /**
     * Redraws the header color and the tabs of every attached page after a style change.
     */
    private void updateLayoutMenu() {
        ((AppMakeEditActivity) getActivity()).mMainFrag.updateLayout();
    }

    /**
     * On confirm, copies the main fragment's snapshot back into the session, which discards edits
     * made since the editor opened or last saved, and then closes the activity. Cancel only closes
     * the dialog.
     */
    public void confirmBack() {
        mDialogUtils.ShowEditConfirmDialog(getString(R.string.app_make_back_warning_msg), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                ((AppMakeEditActivity) getActivity()).mMainFrag.restore();
                getActivity().finish();
                mDialogUtils.DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                mDialogUtils.DismissPopDialog();
            }
        });
    }

    /**
     * isComplete is true for the complete button and false for save. It is carried through to
     * completeSaveAppMenuInfo, where it decides whether the activity closes.
     */
    public void confirmSave(final boolean isComplete) {
        mDialogUtils.ShowEditConfirmDialog(getString(R.string.app_make_edit_save_confirm), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                requestSaveAppMenuInfo(isComplete);
                mDialogUtils.DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                mDialogUtils.DismissPopDialog();
            }
        });
    }

    /**
     * An empty package name in the session means the app has never been saved, so a new name is
     * generated and the insert URL is used. Otherwise the existing name is sent to the update URL.
     */
    private void requestSaveAppMenuInfo(final boolean isComplete) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams requestParams = new MyRequestParams();
        String pkgNm = mSession.appInfo.pkgNm;
        boolean isInsert = false;

        if (pkgNm.isEmpty()) {
            pkgNm = mSession.MakePkgNm();
            isInsert = true;
        }

        requestParams.put("appPkgNm", pkgNm);
        requestParams.put("appNm", mSession.appInfo.appNm);
        requestParams.put("publicYn", mSession.appInfo.publicYn);
        requestParams.put("fullColorYn", mSession.appMenuInfo.menuFullColorYn);
        requestParams.put("iconMenuYn", mSession.appMenuInfo.menuIconYn);
        requestParams.put("menuColor", mSession.appMenuInfo.menuColorStr);
        requestParams.put("step", mSession.appInfo.step);

        // A final copy is needed because pkgNm is reassigned above, so the response handler cannot
        // capture it.
        final String savedPkgNm = pkgNm;
        // The same request object is passed for menus 1 to 5, so all five pages go to the server
        // in one post.
        mSession.appMenuInfo.setMenuParams(1, requestParams);
        mSession.appMenuInfo.setMenuParams(2, requestParams);
        mSession.appMenuInfo.setMenuParams(3, requestParams);
        mSession.appMenuInfo.setMenuParams(4, requestParams);
        mSession.appMenuInfo.setMenuParams(5, requestParams);

        String url;
        if (isInsert) {
            url = HttpUtils.GetUrl(1160);
        } else {
            url = HttpUtils.GetUrl(1161);
        }
        client.post(getContext(), url, requestParams, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only a successful response commits the snapshot and the package name. On failure,
                // the edits stay in the session unsaved and the next save inserts again.
                if (isSuccess(response)) {
                    mSession.appInfo.pkgNm = savedPkgNm;
                    completeSaveAppMenuInfo(isComplete);
                }
            }
        });
    }

    /**
     * save makes the current session the main fragment's snapshot, and restore copies it back, so
     * a later back confirmation reverts only to this saved state.
     */
    private void completeSaveAppMenuInfo(boolean isComplete) {
        ((AppMakeEditActivity) getActivity()).mMainFrag.save();
        ((AppMakeEditActivity) getActivity()).mMainFrag.restore();

        // Step 3 takes the saved pages back (no 100 replaces its list) however the editor closes;
        // its items after the five pages stay as they are.
        ArrayList<ContentValues> items = new ArrayList<>(getActivity().getIntent().<ContentValues>getParcelableArrayListExtra("menus"));
        // The launching intent must carry a "menus" list with at least five entries. The edits are
        // made on a new list, so the intent's own list object is left as it was.
        for (int i = 0; i < 5; i++) {
            items.set(i, new ContentValues(mSession.appMenuInfo.getMenuInfo(i + 1)));
        }
        // The result is set even when the activity stays open, so it is delivered whenever the
        // activity later finishes, unless a later setResult replaces it.
        getActivity().setResult(getActivity().RESULT_OK, new Intent().putExtra("no", 100).putExtra("menuItems", items));

        if (isComplete) {
            getActivity().finish();
        }

        mUtils.ShowToast(getContext(), getString(R.string.app_make_edit_save_msg));
    }

    /**
     * Acts only on RESULT_OK. A missing PAGE_NO defaults to -1, which skips the page redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == getActivity().RESULT_OK) {
            // 스타일 수정 후
            if (requestCode == 2) {
               updateLayoutMenu();
            } else if (requestCode == 3) {      // 게시판 옵션 변경 후
               int pageNo = data.getIntExtra("PAGE_NO", -1);
                if (pageNo != -1) {
                    updateLayoutContent(pageNo);
                }
            } else if (requestCode == 4) {      // 인트로 옵션 변경 후
                updateLayoutMenu();

                int pageNo = data.getIntExtra("PAGE_NO", -1);
                if (pageNo != -1) {
                    updateLayoutContent(pageNo);
                }

                // When the intro option screen's data carries both "no" and "params", it is passed
                // on unchanged as this activity's result and replaces any result set by an earlier
                // save.
                if (data.hasExtra("no") && data.hasExtra("params")) {
                    getActivity().setResult(getActivity().RESULT_OK, data);
                }
            }
        }
    }
}
