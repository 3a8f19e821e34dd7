/*
 * The fragment lets the user name an app and fill a horizontal, drag-enabled row of menu slots,
 * then saves the app and its menus to the server and moves to the next step. On creation it takes
 * the package name from the shared session, and an empty name marks a new app, for which a fresh
 * name is made. One ArrayList of ContentValues is filled once by app type and shared by the
 * adapter, the touch-helper callback and the session's menu info. Adding or deleting a menu goes
 * through the server only once the session holds a package name; until then the list is changed
 * locally. The Next button turns blue only when the name and every slot are filled, and a
 * successful save consumes add-on purchases and switches fragments.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the BillingProcessor's handler, but its handler callbacks do nothing; billing is used
 * here only to route activity results and to consume add-on purchases after a save.
 */
public class AppMakeStep3Frag extends BaseFragment implements BillingProcessor.IBillingHandler
{
    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private TextView mTvTitle;
    private EditText mEtAppName;
    private RecyclerView mLvFunction;
    private Button mBtnNextStep;

    /**
     * Package name sent with the save. It comes from the session or is newly made when creating,
     * and is copied back to the session only after a successful save.
     */
    private String mPkgNm;
    /**
     * Copied from the host activity in initialize(). It is compared with status strings to lock
     * the name field and to decide whether saving first asks for confirmation.
     */
    private String mStatus;

    /**
     * Shared by reference with the adapter and the touch callback, so code elsewhere changes its
     * contents in place (clear/addAll, remove/add) rather than assigning a new list.
     */
    private ArrayList<ContentValues> mItems;
    private FunctionBaseAdapter mAdapter;
    private ItemTouchHelper mTouchHelper;
    private FunctionTouchHelperCallback mTouchHelperCallback;
    private BillingProcessor billingProcessor;
    /**
     * True when the session had no package name at onCreate. It selects the save URL and is
     * cleared once the session gains a package name.
     */
    boolean mIsCreate = false;

    public static AppMakeStep3Frag newInstance()
    {
        AppMakeStep3Frag fragment = new AppMakeStep3Frag();
        return fragment;
    }

    /**
     * Stores the given ContentValues in the arguments bundle under the key "params"; the
     * no-argument overload sets no arguments.
     */
    public static AppMakeStep3Frag newInstance(ContentValues params)
    {
        AppMakeStep3Frag fragment = new AppMakeStep3Frag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The session's pkgNm must be non-null here, since isEmpty() is called on it directly.
        mPkgNm = mSession.appInfo.pkgNm;
        // A new processor is made on every onCreate and released in onDestroy.
        billingProcessor = new BillingProcessor(getContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        billingProcessor.initialize();

        // An empty package name means the app does not yet exist on the server, so the save must
        // use the create URL under a newly made name.
        if(mPkgNm.isEmpty())
        {
            mIsCreate = true;
            mPkgNm = mSession.MakePkgNm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        if(mFragmentView == null)
        {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step3, container, false);

            // Order matters: initialize binds mEtAppName before setListItems writes the app name
            // into it, and setListView needs both the filled list and the bound RecyclerView.
            initialize();
            setListItems();
            setListView();
        }

        return mFragmentView;
    }

    private void initialize()
    {
        mBtnBack = (ImageButton) mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = (ImageButton) mFragmentView.findViewById(R.id.btn_close);
        mTvTitle = (TextView) mFragmentView.findViewById(R.id.tv_header_title);
        mEtAppName = (EditText) mFragmentView.findViewById(R.id.et_app_name);
        mLvFunction = (RecyclerView) mFragmentView.findViewById(R.id.lv_list);
        mBtnNextStep = (Button) mFragmentView.findViewById(R.id.btn_next_step);

        mTvTitle.setText(getString(R.string.app_make_edit_page));
        mBtnBack.setOnClickListener(new MyOnclickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                redirectPrevFrag();
            }
        });
        mBtnClose.setOnClickListener(new MyOnclickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_close_warning_msg), new MyOnclickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        super.onClick(v);

                        finishFade();
                    }
                }, false);
            }
        });

        mEtAppName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke reruns the check, so the Next button's colour follows the current
                // name and slot state.
                checkAndUpdateLayout();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        mBtnNextStep.setOnClickListener(new MyOnclickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // On a valid form, flows other than EDIT advance the session step to STEP_PAGE
                // before saving, so the "step" value posted by the save carries it.
                if(checkValidity())
                {
                    if(!((AppMakeActivity) getActivity()).mType.equals("EDIT"))
                    {
                        mSession.appInfo.step = AppInfo.STEP_PAGE;
                    }

                    confirmRedirectNextStep();
                }
            }
        });

        mStatus = ((AppMakeActivity) getActivity()).mStatus;
        // In EDIT mode, an app whose status is approve, service or suspend keeps its name field
        // read-only.
        if(((AppMakeActivity) getActivity()).mType.equals("EDIT"))
        {
            if(mStatus.equals("STATUS_APPROVE") || mStatus.equals("STATUS_SERVICE") || mStatus.equals("STATUS_SUSPEND"))
            {
                mEtAppName.setEnabled(false);
            }
        }
    }

    /**
     * Appends default entries by app type. EDIT takes the five session menus plus a side entry;
     * CUSTOMER adds five preset menus plus a side entry; FRIENDSHIP adds nothing; CUSTOM adds
     * intro, board and placeholder slots. Any other type adds nothing, and a null type throws.
     */
    private void setListItems()
    {
        if(mItems == null)
        {
            mItems = new ArrayList<ContentValues>();
        }

        String appType = mParams.getAsString("type");
        if(appType.equals("EDIT"))
        {
            mItems.add(mSession.appMenuInfo.getMenuInfo(mSession.appMenuInfo.menu1Info));
            mItems.add(mSession.appMenuInfo.getMenuInfo(mSession.appMenuInfo.menu2Info));
            mItems.add(mSession.appMenuInfo.getMenuInfo(mSession.appMenuInfo.menu3Info));
            mItems.add(mSession.appMenuInfo.getMenuInfo(mSession.appMenuInfo.menu4Info));
            mItems.add(mSession.appMenuInfo.getMenuInfo(mSession.appMenuInfo.menu5Info));

            // Side-menu entry with type 0 and icon 0, appended after the five session menus.
            ContentValues item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_SIDE");
            item.put("MENU_TYPE", 0);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", 0);
            item.put("MENU_TITLE", "Side Menu");
            mItems.add(item);

            // Places the cursor after the loaded name so typing continues at the end.
            mEtAppName.setText(mSession.appInfo.appNm);
            mEtAppName.setSelection(mEtAppName.length());
        }
        else if(appType.equals("CUSTOMER"))
        {
            ContentValues item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_INTRO");
            item.put("MENU_TYPE", AppMenuInfo.MENU_INTRO);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_INTRO_ICON);
            item.put("MENU_TITLE", "Intro");
            item.put("EVENT_YN", "N");
            mItems.add(item);
            try
            {
                // Pauses 10 ms before the next MakeCode call; an interrupt is only printed and the
                // fill continues.
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_BOARD");
            item.put("MENU_TYPE", AppMenuInfo.MENU_BOARD);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_BOARD_ICON);
            item.put("MENU_TITLE", "Board");
            // Board defaults: board type "G", content type "A" and public "Y".
            item.put("BOARD_TYPE", "G");
            item.put("CONTENT_TYPE", "A");
            item.put("PUBLIC_YN", "Y");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_EVENT");
            item.put("MENU_TYPE", AppMenuInfo.MENU_EVENT);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_EVENT_ICON);
            item.put("MENU_TITLE", "Event");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_STAMP");
            item.put("MENU_TYPE", AppMenuInfo.MENU_STAMP);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_STAMP_ICON);
            item.put("MENU_TITLE", "Coupon");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_INQUIRY");
            item.put("MENU_TYPE", AppMenuInfo.MENU_INQUIRY);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_INQUIRY_ICON);
            item.put("MENU_TITLE", "Inquiry");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_SIDE");
            item.put("MENU_TYPE", 0);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", 0);
            item.put("MENU_TITLE", "\uc0ac\uc774\ub4dc \uba54\ub274");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        else if(appType.equals("FRIENDSHIP"))
        {
            // No default menus for this type
        }
        else if(appType.equals("CUSTOM"))
        {
            ContentValues item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_INTRO");
            item.put("MENU_TYPE", AppMenuInfo.MENU_INTRO);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_INTRO_ICON);
            item.put("MENU_TITLE", "Intro");
            item.put("EVENT_YN", "N");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            item = new ContentValues();
            item.put("MENU_TYPE_CODE", "MENU_BOARD");
            item.put("MENU_TYPE", AppMenuInfo.MENU_BOARD);
            item.put("MENU_CODE", mSession.MakeCode());
            item.put("MENU_ICON", AppMenuInfo.MENU_BOARD_ICON);
            item.put("MENU_TITLE", "Board");
            item.put("BOARD_TYPE", "G");
            item.put("CONTENT_TYPE", "A");
            item.put("PUBLIC_YN", "Y");
            mItems.add(item);
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

            // Adds three placeholder slots whose MENU_TYPE_CODE is "EMPTY", which
            // isSetMenuComplete treats as unfilled, so Next stays disabled until each slot is
            // replaced.
            for(int i = 0; i < 3; i++)
            {
                item = new ContentValues();
                if(i == 5)
                {
                    item.put("MENU_TYPE_CODE", "MENU_SIDE");
                    item.put("MENU_TYPE", 0);
                    item.put("MENU_CODE", "");
                    item.put("MENU_ICON", 0);
                    item.put("MENU_TITLE", "\uc0ac\uc774\ub4dc \uba54\ub274");
                }
                else
                {
                    item.put("MENU_TYPE_CODE", "EMPTY");
                    item.put("MENU_TYPE", 0);
                    item.put("MENU_CODE", "");
                    item.put("MENU_ICON", 0);
                    item.put("MENU_TITLE", "EMPTY");
                }
                mItems.add(item);
                try
                {
                    Thread.sleep(10);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first call builds the adapter, attaches the drag helper and a horizontal layout, and
     * pushes the items into the session. Later calls pass the same list again and only refresh,
     * without calling setMenuInfo.
     */
    private void setListView()
    {
        if(mAdapter != null)
        {
            mAdapter.setData(mItems, mSession.userId, mPkgNm, mIsCreate);
            mTouchHelperCallback.setData(mItems);
            mAdapter.notifyDataChanged();
        }
        else
        {
            mAdapter = new FunctionBaseAdapter(getContext(), this);
            mAdapter.setData(mItems, mSession.userId, mPkgNm, mIsCreate);

            mTouchHelperCallback = new FunctionTouchHelperCallback(mAdapter, mItems);
            mTouchHelper = new ItemTouchHelper(mTouchHelperCallback);
            mTouchHelper.attachToRecyclerView(mLvFunction);

            mLvFunction.setAdapter(mAdapter);
            // Fixed size lets the RecyclerView skip relayout of itself when adapter contents
            // change.
            mLvFunction.setHasFixedSize(true);
            mLvFunction.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            setMenuInfo();
        }
    }

    /**
     * Copies a non-empty name into the session; an empty field keeps the previous session name.
     * Each item is written to 1-based slot i+1, so six items fill slots 1 to 6.
     */
    public void setMenuInfo()
    {
        String appNm = mEtAppName.getText().toString();
        if(!appNm.isEmpty())
        {
            mSession.appInfo.appNm = appNm;
        }

        AppMenuInfo appMenuInfo = mSession.appMenuInfo;
        for(int i = 0; i < mItems.size(); i++)
        {
            appMenuInfo.setMenuType(i + 1, mItems.get(i));
        }
    }

    /**
     * Only the enabled path syncs the session menus, so while the form is incomplete the session
     * keeps its last state.
     */
    private void setEnableNext(boolean enable)
    {
        if(enable)
        {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_blue);
            setMenuInfo();
        }
        else
        {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_gray);
        }
    }

    /**
     * Checks run in order and toast only the first failure. For example, "A" passes the trim test
     * but has length 1, so the short-name message shows. The length check uses the untrimmed text,
     * so " A " (length 3) passes it.
     */
    private boolean checkValidity()
    {
        if(mEtAppName.getText().toString().trim().isEmpty())
        {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_edit_page_app_name_empty_msg));
            return false;
        }
        else if(mEtAppName.getText().length() <= 1)
        {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_edit_page_app_name_short_msg));
            return false;
        }
        else if(!isSetMenuComplete())
        {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_edit_page_app_function_empty_msg));
            return false;
        }

        return true;
    }

    /**
     * Returns true for an empty list. An item without a MENU_TYPE_CODE would throw, because equals
     * is called on the fetched value.
     */
    private boolean isSetMenuComplete()
    {
        boolean complete = true;

        for(ContentValues item : mItems)
        {
            if(item.getAsString("MENU_TYPE_CODE").equals("EMPTY"))
            {
                complete = false;
                break;
            }
        }

        return complete;
    }

    private void confirmRedirectNextStep()
    {
        // Only STATUS_MAKE asks first: confirming saves and then dismisses the dialog, while
        // cancelling only dismisses it. Other statuses save at once.
        if(mStatus.equals("STATUS_MAKE"))
        {
            mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_edit_make_confirm_msg), new MyOnclickListener()
            {
                @Override
                public void onClick(View v)
                {
                    super.onClick(v);

                    requestSaveAppMenuInfo();
                    mDialogUtils.DismissPopDialog();
                }
            }, new MyOnclickListener()
            {
                @Override
                public void onClick(View v)
                {
                    super.onClick(v);

                    mDialogUtils.DismissPopDialog();
                }
            }, true);
        }
        else
        {
            requestSaveAppMenuInfo();
        }
    }

    /**
     * Without a server package name the item is removed locally only. Otherwise the removal waits
     * for a successful response, and on failure the item stays.
     */
    public void requestDeleteFunction(final int position, ContentValues menuInfo)
    {
        if(mSession.appInfo.pkgNm.isEmpty())
        {
            completeDelete(position);
            return;
        }

        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        params.put("appPkgNm", mSession.appInfo.pkgNm);
        params.put("menuTypeCode", menuInfo.getAsString("MENU_TYPE_CODE"));
        params.put("menuType", menuInfo.getAsString("MENU_TYPE"));
        params.put("menuCode", menuInfo.getAsString("MENU_CODE"));

        String url = HttpUtils.GetUrl(1162);
        httpClient.post(getContext(), url, params, new MyAsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                if(isSuccess(response))
                {
                    completeDelete(position);
                }
            }
        });
    }

    /**
     * Removal of the row is delegated to the adapter.
     */
    private void completeDelete(int position)
    {
        mAdapter.completeDelete(position);
    }

    /**
     * Without a server package name the slot is filled locally only. Otherwise it is filled after
     * a successful post.
     */
    public void requestAddFunction(final int position, final ContentValues menuInfo)
    {
        if(mSession.appInfo.pkgNm.isEmpty())
        {
            completeAdd(position, menuInfo);
            return;
        }

        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        params.put("appPkgNm", mSession.appInfo.pkgNm);
        params.put("menuTypeCode", menuInfo.getAsString("MENU_TYPE_CODE"));
        params.put("menuType", menuInfo.getAsString("MENU_TYPE"));
        params.put("menuCode", menuInfo.getAsString("MENU_CODE"));
        params.put("menuTitle", menuInfo.getAsString("MENU_TITLE"));
        params.put("menuIcon", menuInfo.getAsString("MENU_ICON"));
        // The server position is 1-based: list position 2 is sent as menuPos 3.
        params.put("menuPos", position+1);

        String url = HttpUtils.GetUrl(1163);
        httpClient.post(getContext(), url, params, new MyAsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                if(isSuccess(response))
                {
                    completeAdd(position, menuInfo);
                }
            }
        });
    }

    /**
     * Replaces the entry at position rather than inserting, so the list size stays the same. The
     * position must already exist in the list, or remove() throws.
     */
    private void completeAdd(int position, ContentValues menuInfo)
    {
        mItems.remove(position);
        mItems.add(position, menuInfo);

        // Refreshes the list and then rechecks the Next button, which also syncs the session menus
        // when the form is complete.
        setListView();
        checkAndUpdateLayout();
    }

    private void requestSaveAppMenuInfo()
    {
        // A save in the page editor (or an earlier Next) has already created the app under the
        // session's package name, so this save updates that app instead of creating a second one.
        if(mIsCreate && !mSession.appInfo.pkgNm.isEmpty())
        {
            mPkgNm = mSession.appInfo.pkgNm;
            mIsCreate = false;
        }

        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        params.put("appPkgNm", mPkgNm);
        params.put("appNm", mSession.appInfo.appNm);
        params.put("publicYn", mSession.appInfo.publicYn);
        params.put("fullColorYn", mSession.appMenuInfo.menuFullColorYn);
        params.put("iconMenuYn", mSession.appMenuInfo.menuIconYn);
        params.put("menuColor", mSession.appMenuInfo.menuColorStr);
        // Carries STEP_PAGE when the Next handler set it just before this call.
        params.put("step", mSession.appInfo.step);

        // Adds the session's menu params for slots 1 to 5 to the request; a sixth list entry such
        // as the side item is not written by these calls.
        mSession.appMenuInfo.setMenuParams(1, params);
        mSession.appMenuInfo.setMenuParams(2, params);
        mSession.appMenuInfo.setMenuParams(3, params);
        mSession.appMenuInfo.setMenuParams(4, params);
        mSession.appMenuInfo.setMenuParams(5, params);

        String url = null;
        // The create URL is used only while mIsCreate holds; otherwise the update URL is used.
        if(mIsCreate)
        {
            url = HttpUtils.GetUrl(1160);
        }
        else
        {
            url = HttpUtils.GetUrl(1161);
        }

        // Nothing changes on failure, and mIsCreate keeps its value, so a retry takes the same
        // path.
        httpClient.post(getContext(), url, params, new MyAsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                if(isSuccess(response))
                {
                    // Stored only once the server has the app, so later add and delete calls
                    // take the server path only for an app that exists there.
                    mSession.appInfo.pkgNm = mPkgNm;
                    completeSaveAppMenuInfo();
                }
            }
        });
    }

    /**
     * Runs only after a successful save. It toasts, hides the keyboard, consumes each named add-on
     * product the user owns so it can be bought again, and then navigates.
     */
    private void completeSaveAppMenuInfo()
    {
        mUtils.ShowToast(getContext(), getString(R.string.app_make_edit_save_msg));
        mUtils.HideSoftInput(getContext(), mEtAppName);

        if(billingProcessor.isPurchased("new_ohman_addon_page_event"))
            billingProcessor.consumePurchase("new_ohman_addon_page_event");
        if(billingProcessor.isPurchased("new_ohman_addon_page_inquiry"))
            billingProcessor.consumePurchase("new_ohman_addon_page_inquiry");
        if(billingProcessor.isPurchased("new_ohman_addon_page_stamp"))
            billingProcessor.consumePurchase("new_ohman_addon_page_stamp");

        redirectNextFrag();
    }

    /**
     * Applies the same name and slot rules as checkValidity but without trimming and without
     * toasts. For example, "ab" with no EMPTY slot enables Next.
     */
    public void checkAndUpdateLayout()
    {
        String appNm = mEtAppName.getText().toString();
        if(!appNm.isEmpty() && appNm.length() > 1 && isSetMenuComplete())
        {
            setEnableNext(true);
        }
        else
        {
            setEnableNext(false);
        }
    }

    private void redirectPrevFrag()
    {
        mUtils.HideSoftInput(getContext(), mEtAppName);

        // Going back is left to the activity's back handling rather than to a direct fragment
        // change.
        getActivity().onBackPressed();
    }

    private void redirectNextFrag()
    {
        mUtils.HideSoftInput(getContext(), mEtAppName);

        // An EDIT flow whose activity step is at least STEP_ICON goes to fragment 5; every other
        // case goes to fragment 4.
        if(((AppMakeActivity) getActivity()).mType.equals("EDIT") && ((AppMakeActivity) getActivity()).mStep >= AppInfo.STEP_ICON)
        {
            ((AppMakeActivity) getActivity()).changeFrag(5);
        }
        else
        {
            ((AppMakeActivity) getActivity()).changeFrag(4);
        }
    }

    public void setNextBtnVisibility(boolean isVisible)
    {
        if(isVisible)
        {
            mBtnNextStep.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the button from layout entirely instead of leaving blank space.
            mBtnNextStep.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBillingInitialized()
    {

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details)
    {

    }

    @Override
    public void onPurchaseHistoryRestored()
    {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing processor gets the result first; only results it does not claim reach the
        // menu handling below.
        if(!billingProcessor.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);

            if(resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("no"))
            {
                Bundle bundle = data.getExtras();

                // A "no" of 100 means the whole list is replaced by "menuItems". Any other value
                // except -1 is a list position to replace with "params"; for example, 2 replaces
                // the third entry.
                int no = bundle.getInt("no", -1);
                if(no == 100)
                {
                    ArrayList<ContentValues> items = bundle.getParcelableArrayList("menuItems");
                    // Clearing and refilling keeps the same list instance that the adapter and
                    // touch callback hold.
                    mItems.clear();
                    mItems.addAll(items);

                    setListView();
                }
                else if(no != -1)
                {
                    ContentValues item = bundle.getParcelable("params");
                    completeAdd(no, item);
                }

                // Rechecks Next after either kind of change so the button state and session menus
                // follow the new list.
                checkAndUpdateLayout();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        if(billingProcessor != null)
        {
            // The null check covers a destroy before onCreate assigned the processor; releasing it
            // happens before the superclass teardown.
            billingProcessor.release();
        }
        super.onDestroy();
    }
}
