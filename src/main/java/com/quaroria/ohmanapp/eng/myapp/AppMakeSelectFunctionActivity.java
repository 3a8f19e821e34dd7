/*
 * Shows the five page types as a plain list, and a tap runs selectFunction with that list
 * position. A free type, or an add-on whose SKU is already owned, goes straight to completeSelect,
 * which builds the menu record and ends the activity. Otherwise the billing purchase flow starts.
 * Its result comes back through onActivityResult into the BillingProcessor, which calls
 * onProductPurchased. That method maps the product id back to a position and completes the
 * selection the same way.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppMenuInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

/**
 * 빈 메뉴 슬롯에 넣을 페이지 종류를 고르는 화면.
 * Returns RESULT_OK with "no" (the slot) and "params" (the new menu record, in the shape of
 * AppMakeStep3Frag's template items). Event, stamp and inquiry pages are add-ons: they are given
 * only when the in-app product is owned or bought here; otherwise the page is refused.
 */
public class AppMakeSelectFunctionActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    // The page types a slot may take, in the order of the step-3 template.
    private static final String[] MENU_TYPE_CODES = {"MENU_INTRO", "MENU_BOARD", "MENU_EVENT", "MENU_STAMP", "MENU_INQUIRY"};
    /**
     * These arrays run parallel to MENU_TYPE_CODES and share its index, which is also the list
     * row. For example, row 3 gives MENU_STAMP, its type and icon, and the title "Coupon". Adding
     * a page type means changing all four arrays together, and getSku too if it is an add-on.
     */
    private static final int[] MENU_TYPES = {AppMenuInfo.MENU_INTRO, AppMenuInfo.MENU_BOARD, AppMenuInfo.MENU_EVENT, AppMenuInfo.MENU_STAMP, AppMenuInfo.MENU_INQUIRY};
    private static final int[] MENU_ICONS = {AppMenuInfo.MENU_INTRO_ICON, AppMenuInfo.MENU_BOARD_ICON, AppMenuInfo.MENU_EVENT_ICON, AppMenuInfo.MENU_STAMP_ICON, AppMenuInfo.MENU_INQUIRY_ICON};
    private static final String[] MENU_TITLES = {"Intro", "Board", "Event", "Coupon", "Inquiry"};

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ListView mLvList;

    /**
     * The slot number from the starting intent, or -1 when the extra is missing. It is handed back
     * unchanged as "no".
     */
    private int mNo;
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_make_select_function);

        mNo = getIntent().getIntExtra("no", -1);

        billingProcessor = new BillingProcessor(this, Config.GooglePlayLicenseKey, this);
        billingProcessor.initialize();

        initialize();
    }

    private void initialize() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mLvList = (ListView) findViewById(R.id.lv_list);

        mTvTitle.setText(getString(R.string.app_make_select_function));

        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });

        // The adapter shows MENU_TITLES in array order, so a row's position indexes every parallel
        // array directly.
        mLvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MENU_TITLES));
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFunction(position);
            }
        });
    }

    private void selectFunction(int position) {
        // Row 0 (Intro) or 1 (Board) gives a null SKU and completes at once. Row 2 (Event) gives
        // Config.EVENT_SKU and completes only if that product is already owned.
        String sku = getSku(MENU_TYPE_CODES[position]);
        if (sku == null || billingProcessor.isPurchased(sku)) {
            completeSelect(position);
            return;
        }

        // The purchase's answer reaches onProductPurchased; billing that can't take it refuses.
        if (!billingProcessor.purchase(this, sku))
            mUtils.ShowToast(this, getString(R.string.app_make_select_function_addon_msg));
    }

    private String getSku(String typeCode) {
        if (typeCode.equals("MENU_EVENT"))
            return Config.EVENT_SKU;
        else if (typeCode.equals("MENU_STAMP"))
            return Config.STAMP_SKU;
        else if (typeCode.equals("MENU_INQUIRY"))
            return Config.INQUIRY_SKU;
        // A null SKU marks a page type as free.
        return null;
    }

    private void completeSelect(int position) {
        String typeCode = MENU_TYPE_CODES[position];

        ContentValues item = new ContentValues();
        item.put("MENU_TYPE_CODE", typeCode);
        item.put("MENU_TYPE", MENU_TYPES[position]);
        item.put("MENU_CODE", mSession.MakeCode());
        item.put("MENU_ICON", MENU_ICONS[position]);
        item.put("MENU_TITLE", MENU_TITLES[position]);
        // Only intro and board pages get extra fields. Event, stamp and inquiry records carry just
        // the five common keys.
        if (typeCode.equals("MENU_INTRO")) {
            item.put("EVENT_YN", "N");
        } else if (typeCode.equals("MENU_BOARD")) {
            item.put("BOARD_TYPE", "G");
            item.put("CONTENT_TYPE", "A");
            item.put("PUBLIC_YN", "Y");
        }

        Intent intent = new Intent();
        intent.putExtra("no", mNo);
        intent.putExtra("params", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Intro and board have null SKUs, and equals(null) is false, so only add-on rows can
        // match. completeSelect ends the activity.
        for (int i = 0; i < MENU_TYPE_CODES.length; i++) {
            if (productId.equals(getSku(MENU_TYPE_CODES[i])))
                completeSelect(i);
        }
    }

    /**
     * A restored purchase history starts no selection; owned SKUs are checked on each tap instead.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * A billing error shows nothing, and the list stays open.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result reaches onProductPurchased through this call. Only results
        // the processor does not claim go on to the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing processor created in onCreate.
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }
}
