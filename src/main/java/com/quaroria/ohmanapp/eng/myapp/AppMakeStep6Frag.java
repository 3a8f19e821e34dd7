/*
 * Runs the final purchase step of app creation. The user picks a term and a payment category, and
 * the term is priced into a receipt. The purchase button stores the buyer details in the session
 * and launches a payment activity. When that activity returns, the fragment gets the gateway key
 * and secret from the app server and trades them for an access token. With the token it either
 * looks up the payment by its uid or cancels it. A looked-up payment is checked against the stored
 * details and registered with the app server, and a mismatch starts the same chain in cancel mode.
 * The flags mIsPurchaseSuccess and mIsReceiptView decide where a lookup leads.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.iamportsdk.InicisPurchaseActivity;
import com.quaroria.ohmanapp.eng.iamportsdk.PurchaseResultActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 오맨 결제
 */
public class AppMakeStep6Frag extends BaseFragment {
    private TextView mTvTitle;
    private TextView mTvTerm, mTvCategory;
    private EditText mEtHp;
    private TextView mTvReceiptProduct, mTvReceiptTerm, mTvReceiptPrice, mTvReceiptVat, mTvReceiptPriceTotal;
    private TextView mTvDescription1, mTvDescription2;
    private ImageButton mBtnBack, mBtnClose;
    private LinearLayout mLinearWait;
    private Button mBtnPurchase, mBtnTest;
    /**
     * Filled by setPurchaseTermItems before any selector can open. makePurchaseInfo treats index 0
     * as the card entry.
     */
    private String[] mItemsCategory; // 결제 수단

    /**
     * Set from the payment activity's result in checkPurchaseResult. When true, a lookup goes to
     * validity checking, and the result screen is told the purchase succeeded.
     */
    private boolean mIsPurchaseSuccess = false;
    /**
     * Set in initialize when the session's app already holds a payment uid. In this mode a lookup
     * opens the result screen only for a non-zero virtual-account date that CompareDate reports as
     * negative.
     */
    private boolean mIsReceiptView = false;

    public static AppMakeStep6Frag newInstance() {
        AppMakeStep6Frag frag = new AppMakeStep6Frag();
        return frag;
    }

    /**
     * Wraps the given values in the arguments bundle under the key "params".
     */
    public static AppMakeStep6Frag newInstance(ContentValues params) {
        AppMakeStep6Frag frag = new AppMakeStep6Frag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, and later calls return the cached
        // mFragmentView. Listeners, selections and receipt text therefore survive view recreation.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step6, container, false);

            initialize();
            // Loads the category array here so that mItemsCategory is non-null before the category
            // selector or makePurchaseInfo can read it.
            setPurchaseTermItems(1);

            // Starts the purchase button blue and clickable. checkSelection, not the button state,
            // is what blocks an incomplete form.
            setEnableNext(true);
            // Shows the beta notice only when the session's app info has betaYn equal to "Y".
            setBetaAlertDialog();
        }
        return mFragmentView;
    }

    /**
     * Binds every view and installs the listeners. If the session's app already has a payment uid,
     * it also starts a lookup of that payment in receipt-view mode.
     */
    private void initialize() {
        mBtnBack = (ImageButton) mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = (ImageButton) mFragmentView.findViewById(R.id.btn_close);
        mTvTitle = (TextView) mFragmentView.findViewById(R.id.tv_header_title);
        mTvTerm = (TextView) mFragmentView.findViewById(R.id.tv_term);
        mTvCategory = (TextView) mFragmentView.findViewById(R.id.tv_category);
        mEtHp = (EditText) mFragmentView.findViewById(R.id.et_hp);
        mTvReceiptProduct = (TextView) mFragmentView.findViewById(R.id.tv_receipt_product);
        mTvReceiptTerm = (TextView) mFragmentView.findViewById(R.id.tv_receipt_term);
        mTvReceiptPrice = (TextView) mFragmentView.findViewById(R.id.tv_receipt_price);
        mTvReceiptVat = (TextView) mFragmentView.findViewById(R.id.tv_receipt_vat);
        mTvReceiptPriceTotal = (TextView) mFragmentView.findViewById(R.id.tv_receipt_price_total);
        mTvDescription1 = (TextView) mFragmentView.findViewById(R.id.tv_receipt_description1);
        mTvDescription2 = (TextView) mFragmentView.findViewById(R.id.tv_receipt_description2);
        mLinearWait = (LinearLayout) mFragmentView.findViewById(R.id.linear_wait);
        mBtnPurchase = (Button) mFragmentView.findViewById(R.id.btn_next_step);
        mBtnTest = (Button) mFragmentView.findViewById(R.id.btn_test);

        mTvTitle.setText(getString(R.string.app_make_purchase));
        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Delegates to the host activity's back handling, which returns to the previous
                // step.
                redirectPrevFrag();
            }
        });
        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // finishFade runs only from the confirm button's listener, so dismissing the
                // dialog keeps the user on this step.
                mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_purchase_close_warning_msg), new MyOnclickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        finishFade();
                    }
                },false);
            }
        });
        // Giving the wait overlay a click listener makes it consume taps, so views beneath it
        // can't be pressed while a request chain runs.
        mLinearWait.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
            }
        });
        mTvTerm.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // The selected position i is passed on as term type i+1, and the shown text is the
                // array entry itself. setReceiptLayout later takes the number out of that text.
                final String[] items = getResources().getStringArray(R.array.purchase_term);
                mDialogUtils.ShowCustomListSelector(items, getString(R.string.app_make_purchase_term), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mTvTerm.setText(items[i]);
                        setPurchaseTermItems(i+1);
                        // Clearing the category makes the user choose it again after any term
                        // change, because checkSelection rejects an empty category.
                        mTvCategory.setText("");
                        // 금액 내역 수정
                        setReceiptLayout();
                        // Closes the selector only after the term, category and receipt have all
                        // been updated.
                        mDialogUtils.DismissPopDialog();
                    }
                },true);
            }
        });
        mTvCategory.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                mDialogUtils.ShowCustomListSelector(mItemsCategory, getString(R.string.app_make_purchase_term), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Stores the chosen entry as text. requestPurchase and makePurchaseInfo
                        // later compare this text with string resources and array entries to
                        // decide the payment path.
                        mTvCategory.setText(mItemsCategory[i]);
                        mDialogUtils.DismissPopDialog();
                    }
                },true);
            }
        });
        mBtnPurchase.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // requestPurchase runs only when both the term and the category have been chosen.
                if (checkSelection())
                    requestPurchase();
            }
        });
        mBtnTest.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Stores purchase info first, so that a later validity check finds payMethod,
                // term, email and name in the session. It then enters the check chain with success
                // forced to "true" and a fixed uid.
                makePurchaseInfo();
                checkPurchaseResult("true", "imp_306825188720");
            }
        });

        // Pre-fills the phone field from the session. makePurchaseInfo falls back to the session
        // value if the field is emptied.
        mEtHp.setText(mSession.hp);
        if (!mSession.appInfo.impUid.isEmpty()){
            mIsReceiptView = true;
            // The wait overlay is not shown on this path. A receipt-view lookup that opens nothing
            // only hides an overlay that is already hidden.
            requestIamportInfo(mSession.appInfo.impUid, "CHECK");
        }
    }

    /**
     * Rebuilds the receipt from the term's digits. The cost is term × AppInfo.PRICE, VAT is 10% of
     * that truncated toward zero, and the total is their sum. For example, a cost of 9,999 gives a
     * VAT of 999 and a total of 10,998. checkPurchaseValidity repeats the same arithmetic, so the
     * two places must change together.
     */
    private void setReceiptLayout() {
        // 금액 내역 수정
        String term = mUtils.GetNumberOnly(mTvTerm.getText().toString());
        // If no digits are left, the receipt keeps its previous text instead of being cleared.
        if (term.isEmpty()) return;
        mTvReceiptProduct.setText(String.format(getString(R.string.app_make_purchase_product), term));
        final int costTotal = Integer.parseInt(term) * AppInfo.PRICE;
        // The cast truncates the float product. For example, 30,000 × 0.1f gives 3,000, and 12,345
        // × 0.1f gives 1,234.
        final int costVat = (int)(costTotal * 0.1f);
        mTvReceiptTerm.setText(String.format(getString(R.string.app_make_purchase_product_term), Integer.parseInt(term)));
        mTvReceiptPrice.setText(String.format(getString(R.string.app_make_purchase_product_price), mUtils.ConvertCurrency(costTotal)));
        mTvReceiptVat.setText(String.format(getString(R.string.app_make_purchase_product_price), mUtils.ConvertCurrency(costVat)));
        mTvReceiptPriceTotal.setText(String.format(getString(R.string.app_make_purchase_product_price), mUtils.ConvertCurrency(costTotal + costVat)));
    }

    private void setBetaAlertDialog() {
        if (Session.getInstance().appInfo.betaYn.equals("Y"))
            mDialogUtils.ShowAlertDialog(getString(R.string.beta_test_alert_msg),false);
    }

    private void setPurchaseTermItems(int type) {
        mItemsCategory = getResources().getStringArray(R.array.purchase_category1);
    }

    private void setPurchaseMethodItems(int type) {
        if (mItemsCategory[type].equals(getString(R.string.purchase_method_4))){
            mTvDescription2.setText(getString(R.string.app_make_purchase_description_msg3));
            mTvDescription1.setVisibility(View.GONE);
            mTvDescription2.setVisibility(View.VISIBLE);
            mBtnPurchase.setVisibility(View.GONE);
        } else{
            mTvDescription1.setVisibility(View.VISIBLE);
            mTvDescription2.setVisibility(View.GONE);
            mBtnPurchase.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the purchase button between the blue and gray selectors and sets whether it accepts
     * clicks.
     */
    private void setEnableNext(boolean isEnable) {
        if (isEnable) {
            mBtnPurchase.setBackgroundResource(R.drawable.button_selector_blue);
            mBtnPurchase.setClickable(true);
        } else {
            mBtnPurchase.setBackgroundResource(R.drawable.button_selector_gray);
            mBtnPurchase.setClickable(false);
        }
    }

    /**
     * Checks the term first and then the category. It toasts a message about only the first empty
     * field and returns false, so the purchase stops there.
     */
    private boolean checkSelection() {
        //기간을 선택하세요.
        final String name = mTvTerm.getText().toString();
        if (name.isEmpty()) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_purchase_term_empty_msg));
            return false;
        }

        final String way = mTvCategory.getText().toString();
        if (way.isEmpty()) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_purchase_way_msg));
            return false;
        }
        return true;
    }

    /**
     * For the category matching purchase_method_4, only an informational alert is shown and no
     * payment activity starts. Otherwise the purchase info must be stored before the activity
     * launches, because the validity check reads it back from the session.
     */
    private void requestPurchase() {
        // 계좌 결제일 경우 알림창 띄움
        String way = mTvCategory.getText().toString();
        if (way.equals(getString(R.string.purchase_method_4))) {
            mDialogUtils.ShowAlertDialog(getString(R.string.app_make_purchase_bank_msg), true);
        } else { //그 외는 바로 그 다음 단계로 진행
            makePurchaseInfo();
            redirectPurchaseView();
        }
    }

    private void makePurchaseInfo() {
        String way = mTvCategory.getText().toString();
        boolean card = way.equals(mItemsCategory[0]); //카드 결제일 경우
        // The term is kept as a digit string. checkPurchaseValidity parses it again to recompute
        // the expected amount.
        String term = mUtils.GetNumberOnly(mTvTerm.getText().toString());

        String userId = mSession.userId;
        String nickNm = mSession.nickNm;
        String hp = mEtHp.getText().toString();
        // An empty phone field falls back to the phone number stored in the session.
        if (hp.isEmpty()) hp = mSession.hp;
        String addr = mSession.locationStr;
        String payMethod;
        if (card) payMethod = "card";
        else payMethod = "card";

        ContentValues params = new ContentValues();
        params.clear();
        params.put("payMethod", payMethod);
        params.put("term", term);
        params.put("email", userId);
        params.put("name", nickNm);
        params.put("hp", hp);
        params.put("addr", addr);
        params.put("postCode", "");
        // checkPurchaseValidity reads payMethod, term, email and name back from the session by
        // these same keys, so renaming a key here breaks the comparison.
        mSession.setPurchaseInfo(params);
    }

    private void redirectPrevFrag() {
        // Uses the host activity's back behaviour, the same as a system back press.
        getActivity().onBackPressed();
    }

    private void redirectPurchaseView() {
        final Intent intent = new Intent(getContext(), InicisPurchaseActivity.class);
        // NO_USER_ACTION stops the launch from triggering onUserLeaveHint. SINGLE_TOP reuses the
        // activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is the one onActivityResult matches.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 0 continues. A cancelled or other result leaves
        // the screen unchanged, with no overlay and no lookup.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // The payment activity reports its outcome in the extras IMP_SUCCESS, a string, and
            // IMP_UID, the payment uid to look up.
            checkPurchaseResult(data.getStringExtra("IMP_SUCCESS"), data.getStringExtra("IMP_UID"));
        }
    }

    private void checkPurchaseResult(String success, final String imp_uid) {
        // Only a case-insensitive "true" counts as success. A failed payment is still looked up,
        // and that lookup ends in the result screen with success false.
        mIsPurchaseSuccess = success.equalsIgnoreCase("true") ? true : false;

        // imp_uid로 결제 정보를 조회하여 실제 금액과 일치하는지, 성공인지 확인
        mLinearWait.setVisibility(View.VISIBLE);
        // Starts the three-request chain in CHECK mode: key and secret, then access token, then
        // payment lookup.
        requestIamportInfo(imp_uid, "CHECK");
    }

    /**
     * Compares the gateway's record with the form values in a fixed order: pay method, buyer
     * email, buyer name, then amount. Only the first mismatch is written to params as
     * cancel_reason. The record is then registered whether or not it passed, with validation
     * telling registration whether to cancel afterwards.
     */
    private void checkPurchaseValidity(ContentValues params) {
        // 폼에서 사용자가 입력한 정보 불러옴
        String payMethod = mSession.getPurchaseInfo("payMethod");
        String term = mSession.getPurchaseInfo("term");
        String email = mSession.getPurchaseInfo("email");
        String name = mSession.getPurchaseInfo("name");

        // The expected amount is recomputed from the session term exactly as in setReceiptLayout.
        // For a cost of 30,000 this gives 33,000, which must equal the gateway amount.
        final int costTotal = Integer.parseInt(term) * AppInfo.PRICE;
        final int costVat = (int)(costTotal * 0.1f);
        final int price = costTotal + costVat;

        // imp에서 넘어온 정보
        String _payMethod = params.getAsString("pay_method");
        String _email = params.getAsString("buyer_email");
        String _name = params.getAsString("buyer_name");
        // The lookup stored every field as a string. ContentValues.getAsInteger converts the
        // amount string to an Integer for the comparison.
        int _price = params.getAsInteger("amount");

        boolean validation = false;
        if (!payMethod.equalsIgnoreCase(_payMethod)) { //결제 방식 다를시
            params.put("cancel_reason", "payMethod");
        } else if (!email.equalsIgnoreCase(_email)) {
            params.put("cancel_reason", "buyerEmail");
        } else if (!name.equalsIgnoreCase(_name)) {
            params.put("cancel_reason", "buyerName");
        } else if (price != _price) {
            params.put("cancel_reason", "amount");
        } else {
            validation = true;
        }

        // imp에서 넘어온 결제 정보 등록 요청
        requestRegPurchaseInfo(params, validation);
    }

    /**
     * Sends the gateway record to the app server, whether it passed validation or not. After a
     * successful registration an invalid record is cancelled at the gateway, and a valid one opens
     * the result screen.
     */
    private void requestRegPurchaseInfo(final ContentValues params, final boolean isValid) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams reqParams = new MyRequestParams();
        reqParams.put("appPkgNm", mSession.appInfo.pkgNm);
        final String imp_uid = params.getAsString("imp_uid");
        reqParams.put("impUid", imp_uid);
        reqParams.put("merchantUid", params.getAsString("merchant_uid"));
        reqParams.put("payMethod", params.getAsString("pay_method"));
        reqParams.put("name", params.getAsString("name"));
        reqParams.put("amount", params.getAsInteger("amount"));

        // The term comes from the current text view here, while the validity check used the term
        // stored in the session at purchase time.
        reqParams.put("term", mUtils.GetNumberOnly(mTvTerm.getText().toString()));

        reqParams.put("buyerName", params.getAsString("buyer_name"));
        reqParams.put("buyerEmail", params.getAsString("buyer_email"));
        reqParams.put("buyerTel", params.getAsString("buyer_tel"));
        reqParams.put("receiptUrl", params.getAsString("receipt_url"));

        // ContentValues 전체를 문자열로 전송 - 공백은 + 로 치환
        reqParams.put("data", params.toString().replaceAll(" ", "+"));
        reqParams.put("validity", isValid ? "Y" : "N");
        // Requires the host to be AppMakeActivity. Its mIsPurchase flag marks the registration as
        // a renewal instead of a new purchase.
        boolean renew = ((AppMakeActivity)getActivity()).mIsPurchase;
        reqParams.put("type", renew ? "RENEW": "NEW");

        client.post(getContext(), HttpUtils.GetUrl(1165), reqParams, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // An invalid payment is cancelled only after the server has recorded it with
                    // validity "N".
                    if (!isValid)
                        requestIamportInfo(imp_uid, "CANCEL");
                    else {
                        // Opens the result screen before hiding the overlay.
                        // redirectPurchaseResultActivity also finishes the host activity when a
                        // success flag is set.
                        redirectPurchaseResultActivity(params);
                        mLinearWait.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Even if registration fails, an invalid payment is still cancelled at the
                // gateway. A valid one only loses the overlay and does not open the result screen.
                if (!isValid){
                    requestIamportInfo(imp_uid, "CANCEL");
                }else
                    mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isValid){
                    requestIamportInfo(imp_uid, "CANCEL");
                }else
                    mLinearWait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * First step of the chain, shared by the check and cancel paths. tid and reqType are passed
     * through unchanged until the token step decides which request to make.
     */
    private void requestIamportInfo(final String tid, final String reqType) {
        //서버에서 I'mport API Key와 Secret 요청
        new MyAsyncHttpClient(getContext(), true).post(HttpUtils.GetUrl(2001), new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // The key and secret are read from the "jArray" data of the response under
                    // IMP_KEY and IMP_SECRET.
                    final ContentValues params = mHttpUtils.GetDataFromJson(response, "jArray");
                    requestIamportRestApiToken(params.getAsString("IMP_KEY"), params.getAsString("IMP_SECRET"), tid, reqType);
                } else{
                    mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_prepare_fail_msg));
                    mLinearWait.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_prepare_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Second step: exchanges the key and secret for an access token. The token goes to the lookup
     * when reqType is "CHECK" and to the cancel when it is "CANCEL".
     */
    private void requestIamportRestApiToken(String imp_key, String imp_secret, final String tid, final String reqType) {
        //I'mport key와 secret을 매개변수로 하여 token을 요청합니다.
        //String access_token 발행받은 액세스 토큰
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext(), true);
        RequestParams params = new RequestParams();
        params.put("imp_key", imp_key);
        params.put("imp_secret", imp_secret);

        client.post(HttpUtils.GetUrl(2002), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    // The JSON field code signals success with 0. The HTTP status alone is not
                    // enough, because a 200 reply can still carry an error code.
                    final int resCode = response.getInt("code");
                    // 0: success
                    if (resCode == 0) {
                        final JSONObject jsonObj = response.getJSONObject("response");

                        if (reqType.equals("CHECK"))
                            requestIamportRestApiPayments(jsonObj.getString("access_token"), tid);
                        else if (reqType.equals("CANCEL"))
                            requestIamportRestApiCancel(jsonObj.getString("access_token"), tid);

                    } else {
                        mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                        mLinearWait.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply ends the chain without a toast, but it still hides the
                    // overlay.
                    mLinearWait.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Third step in CHECK mode: fetches the payment whose uid is appended to the path, sending the
     * token in the X-ImpTokenHeader header. The flattened record is then routed by the two mode
     * flags.
     */
    private void requestIamportRestApiPayments(String token, String tid) {
        //I'mport 서버로부터 imp_uid로 결제정보를 조회합니다.
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext(), true);
        client.addHeader("X-ImpTokenHeader", token);
        client.get(HttpUtils.GetUrl(2003) + "/" + tid, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    final int resCode = response.getInt("code");
                    // 0: success
                    if (resCode == 0) {
                        final JSONObject jsonObj = response.getJSONObject("response"); //결제정보 가져옴

                        // Copies every field of the payment record into ContentValues as strings.
                        // The validity check, registration and result screen all read from this
                        // one map.
                        final ContentValues values = new ContentValues();
                        final Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();
                            final String value = mHttpUtils.JObjGetStr(jsonObj, key);
                            values.put(key, value);
                            Dlog.d(key + "/" + value);
                        }

                        // redirect
                        if (mIsPurchaseSuccess)
                            checkPurchaseValidity(values);
                        else if (mIsReceiptView){
                            try{
                                // 가상계좌 입금 기한 확인
                                int vBankDate = values.getAsInteger("vbank_date");
                                if (vBankDate != 0){
                                    String vBankDateTime = mUtils.GetDateTimeFromUnixTimeStamp(vBankDate);
                                    final long time = mUtils.CompareDate(vBankDateTime);

                                    // The result screen opens only when CompareDate returns a
                                    // negative value. Otherwise the user stays on the purchase
                                    // form.
                                    if (time < 0)
                                        redirectPurchaseResultActivity(values);
                                }
                                mLinearWait.setVisibility(View.GONE);

                            }catch (Exception e){
                                e.printStackTrace();
                                mLinearWait.setVisibility(View.GONE);
                            }
                        }else {
                            redirectPurchaseResultActivity(values);
                            mLinearWait.setVisibility(View.GONE);
                        }
                    } else {
                        mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                        mLinearWait.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLinearWait.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Third step in CANCEL mode: asks the gateway, with the token in the X-ImpTokenHeader header,
     * to cancel the payment identified by tid.
     */
    private void requestIamportRestApiCancel(String token, String tid) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(getContext(), true);
        client.addHeader("X-ImpTokenHeader", token);
        RequestParams params = new RequestParams();
        params.put("imp_uid", tid);

        client.post(HttpUtils.GetUrl(2004), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    final int resCode = response.getInt("code");
                    // 0: success
                    if (resCode == 0) //성공 확인
                        mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_invalid_fail_msg));
                    else
                        mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_cancel_fail_msg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both outcomes and after a JSON error, so the overlay is hidden
                // however the reply is parsed.
                mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_check_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mUtils.ShowToast(getContext(), getString(R.string.app_make_purchase_cancel_fail_msg));
                mLinearWait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the result screen with the gateway record. The success extra is true in check-success
     * mode and in receipt-view mode.
     */
    private void redirectPurchaseResultActivity(ContentValues params) {
        final Intent intent = new Intent(getContext(), PurchaseResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("success", mIsPurchaseSuccess || mIsReceiptView);
        intent.putExtra("params", params);
        // Starts the screen from the context rather than with a result request, so nothing comes
        // back to this fragment.
        getContext().startActivity(intent);

        // The host activity closes only when a success flag is set. After a failed payment the
        // user returns to this step and can try again.
        if (mIsPurchaseSuccess || mIsReceiptView)
            getActivity().finish();
    }
}
