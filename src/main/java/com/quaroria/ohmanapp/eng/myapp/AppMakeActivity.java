/*
 * Runs a multi-page app-making wizard in one content frame. It picks the first page from intent
 * extras and swaps page fragments as the flow moves on. initialize reads step, status and
 * isPurchase, fills the shared mParams with type and status, then opens page 6 for a purchase or
 * page 3 otherwise. changeFrag records the current page in mPageNo, and onBackPressed and the
 * keyboard listeners read it to decide what to do. Image picking goes through one reused
 * ImageSelector, whose results come back through onActivityResult.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quaroria.ohmanapp.eng.BaseFragmentActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.imageview.ImageSelector;
import com.quaroria.ohmanapp.eng.utils.SoftKeyboardDetector;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

public class AppMakeActivity extends BaseFragmentActivity {

    public AppMakeStep1Frag mStep1Frag;
    public AppMakeStep2Frag mStep2Frag;
    public AppMakeStep3Frag mStep3Frag;
    public AppMakeStep4Frag mStep4Frag;
    public AppMakeStep5Frag mStep5Frag;
    public AppMakeStep6Frag mStep6Frag;

    /**
     * Current wizard page. changeFrag sets it and each back path lowers it, so it should match the
     * fragment on screen; the keyboard listeners use it to choose which step fragment field to
     * touch.
     */
    private int mPageNo;
    public int mStep;

    public ImageSelector mImageSelector;
    public String mStatus;
    public String mType;
    public boolean mIsPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        initialize();
    }

    @SuppressWarnings("ConstantConditions")
    private void initialize(){
        // A missing step extra reads as 0, and that value is compared with AppInfo.STEP_INIT to
        // tell a fresh start from an edit.
        mStep = getIntent().getIntExtra("step", 0);
        mStatus = getIntent().getStringExtra("status");
        mIsPurchase = getIntent().getBooleanExtra("isPurchase", false);

        // A missing status falls back to "STATUS_MAKE", but the fresh-start branch below still
        // puts an empty status into mParams.
        if(mStatus == null){
            mStatus = "STATUS_MAKE";
        }

        // The purchase path puts nothing into mParams and leaves mType null. onBackPressed tests
        // mIsPurchase before any branch that reads mType.
        if(mIsPurchase){
            mPageNo = 6;
        }else{
            // Both non-purchase branches open page 3. Only the type ("CUSTOM" for a fresh start,
            // "EDIT" otherwise) and the status given to the fragment differ.
            if(mStep == AppInfo.STEP_INIT){
                mPageNo = 3;
                mType = "CUSTOM";

                mParams.put("type", mType);
                mParams.put("status", "");
            }else{
                mPageNo = 3;
                mType = "EDIT";

                mParams.put("type", mType);
                mParams.put("status", mStatus);
            }
        }

        changeFrag(mPageNo);

        // The keyboard detector is added after the first page fragment is set.
        setSoftKeyboardDetector();
    }

    public void changeFrag(int pageNo){
        // Every page built this way gets the same shared mParams object.
        changeFrag(pageNo, mParams);
    }

    /**
     * Each call builds a new fragment and replaces the matching field. Page 1 passes false as the
     * last setFragment argument, while pages 2 to 6 pass true. A page number outside 1 to 6 still
     * updates mPageNo but shows no fragment.
     */
    public void changeFrag(int pageNo, ContentValues params){
        mPageNo = pageNo;

        if(mPageNo == 1){
            mStep1Frag = AppMakeStep1Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep1Frag, false);
        }else if(mPageNo == 2){
            mStep2Frag = AppMakeStep2Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep2Frag, true);
        }else if(mPageNo == 3){
            mStep3Frag = AppMakeStep3Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep3Frag, true);
        }else if(mPageNo == 4){
            mStep4Frag = AppMakeStep4Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep4Frag, true);
        }else if(mPageNo == 5){
            mStep5Frag = AppMakeStep5Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep5Frag, true);
        }else if(mPageNo == 6){
            mStep6Frag = AppMakeStep6Frag.newInstance(params);
            setFragment(R.id.content_frame, mStep6Frag, true);
        }
    }

    /**
     * The selector is created on the first call and reused after that, with only its fragment name
     * changed. A name that matches neither step 4 nor step 5 keeps whatever type was set last.
     */
    public void showImageSelector(String fragmentName) {

        if(mImageSelector == null){
            mImageSelector = new ImageSelector(this, fragmentName);
        }else{
            mImageSelector.setFragmentName(fragmentName);
        }

        // 사진 출력 처리 타입 셋팅
        if(fragmentName.contains("AppMakeStep4Frag")){
            mImageSelector.setType(4);
        }else if(fragmentName.contains("AppMakeStep5Frag")){
            mImageSelector.setType(5);
        }

        mImageSelector.dialogSelectorProfile(AppMakeActivity.this);
    }

    @Override
    public void onBackPressed() {
        // During a purchase, confirming closes the whole activity whatever the page, and declining
        // only dismisses the dialog.
        if(mIsPurchase){
            mDialogUtils.ShowConfirmDialog(
                    getString(R.string.app_make_purchase_back_warning_msg),
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();
                            finish();
                        }
                    },
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();
                        }
                    },
                    true);
        }else if(mPageNo >= 3 && mPageNo <= 5){
            // Pages 3 to 5 ask for confirmation before stepping back.
            mDialogUtils.ShowConfirmDialog(
                    getString(R.string.app_make_back_warning_msg),
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();

                            // In the CUSTOM and EDIT flows, page 3 is the first page, so going
                            // back from it finishes the activity. From page 5 the counter drops by
                            // two (5 to 4 here, then 3 below), while only one back-stack entry is
                            // popped.
                            if(mType.equals("CUSTOM") || mType.equals("EDIT")){
                                if(mPageNo == 3){
                                    finish();
                                    return;
                                }else{
                                    if(mPageNo == 5){
                                        mPageNo = mPageNo - 1;
                                    }
                                }
                            }

                            // For example, from page 4 this gives 3.
                            mPageNo = mPageNo - 1;

                            getSupportFragmentManager().popBackStack();
                        }
                    },
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();
                        }
                    },
                    true);
        }else if(mPageNo == 6){
            // Page 6 reached outside a purchase asks for confirmation, then goes back one page to
            // 5.
            mDialogUtils.ShowConfirmDialog(
                    getString(R.string.app_make_purchase_back_warning_msg),
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();

                            mPageNo = mPageNo - 1;

                            getSupportFragmentManager().popBackStack();
                        }
                    },
                    new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);

                            mDialogUtils.DismissPopDialog();
                        }
                    },
                    true);
        }else{
            // Pages 1 and 2 go back with no dialog. The counter is lowered before the default back
            // handling runs.
            mPageNo = mPageNo - 1;
            super.onBackPressed();
        }
    }

    /**
     * Adds a full-size detector view over the content. On pages 3 to 5, showing the keyboard hides
     * that page's next button and hiding the keyboard shows it again. The step fields used here
     * were set by changeFrag when that page was opened.
     */
    private void setSoftKeyboardDetector(){
        SoftKeyboardDetector softKeyboardDetector = new SoftKeyboardDetector(this);
        addContentView(softKeyboardDetector, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        softKeyboardDetector.setOnShownKeyboard(new SoftKeyboardDetector.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard() {
                if(mPageNo == 3) {mStep3Frag.setNextBtnVisibility(false);}
                else if(mPageNo == 4) {mStep4Frag.setNextBtnVisibility(false);}
                else if(mPageNo == 5) {mStep5Frag.setNextBtnVisibility(false);}
            }
        });
        softKeyboardDetector.setOnHiddenKeyboard(new SoftKeyboardDetector.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                if(mPageNo == 3) {mStep3Frag.setNextBtnVisibility(true);}
                else if(mPageNo == 4) {mStep4Frag.setNextBtnVisibility(true);}
                else if(mPageNo == 5) {mStep5Frag.setNextBtnVisibility(true);}
            }
        });
    }

    @Override
    protected void onDestroy() {
        // RESULT_OK is set on every destroy, whichever path ended the wizard.
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes in this range belong to the image selector. It is null until
        // showImageSelector has run once, as after the process was ended behind the camera or
        // album; that image is then dropped.
        if (requestCode >= 256 && requestCode <= 768 && mImageSelector != null) {
            mImageSelector.onActivityResult(requestCode, resultCode, data);
        }
    }
}
