/*
 * Runs the first step of app creation, where the user picks a design before moving on. Tapping the
 * simple card shows its selection marker, switches the close icon and enables the next button. The
 * funny card only shows a coming-soon toast, so its marker is never made visible by this code. The
 * next button checks that a marker is visible and then asks the hosting AppMakeActivity to switch
 * to fragment 2. Back finishes directly, while close asks for confirmation first.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

public class AppMakeStep1Frag extends BaseFragment {

    /**
     * 앱 만들기 - Step1. 디자인 선택
     */

    private ImageButton mBtnBack, mBtnClose;
    private TextView mTvTitle, mTvSimple, mTvFunny, mTvSimplePrice, mTvFunnyPrice;
    private Button mBtnPreviewSimple, mBtnPreviewFunny, mBtnNextStep;
    private LinearLayout mLinearSimple, mLinearSimpleSelect, mLinearFunny, mLinearFunnySelect;

    public static AppMakeStep1Frag newInstance() {
        AppMakeStep1Frag fragment = new AppMakeStep1Frag();
        return fragment;
    }

    public static AppMakeStep1Frag newInstance(ContentValues params) {
        AppMakeStep1Frag fragment = new AppMakeStep1Frag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    public AppMakeStep1Frag() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and cached, so initialize binds views and listeners only on the first
        // call.
        if (mFragmentView == null) {
            // get view from inflate
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step1, container, false);

            // init components
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {

        // get component
        mBtnBack = (ImageButton) mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = (ImageButton) mFragmentView.findViewById(R.id.btn_close);
        mTvTitle = (TextView) mFragmentView.findViewById(R.id.tv_header_title);
        mLinearSimple = (LinearLayout) mFragmentView.findViewById(R.id.linear_simple);
        mTvSimple = (TextView) mFragmentView.findViewById(R.id.tv_simple_title);
        mTvSimplePrice = (TextView) mFragmentView.findViewById(R.id.tv_price_simple);
        mTvFunnyPrice = (TextView) mFragmentView.findViewById(R.id.tv_price_funny);
        mBtnPreviewSimple = (Button) mFragmentView.findViewById(R.id.btn_preview_simple);
        mLinearSimpleSelect = (LinearLayout) mFragmentView.findViewById(R.id.linear_simple_select);
        mLinearFunny = (LinearLayout) mFragmentView.findViewById(R.id.linear_funny);
        mTvFunny = (TextView) mFragmentView.findViewById(R.id.tv_funny_title);
        mBtnPreviewFunny = (Button) mFragmentView.findViewById(R.id.btn_preview_funny);
        mLinearFunnySelect = (LinearLayout) mFragmentView.findViewById(R.id.linear_funny_select);
        mBtnNextStep = (Button) mFragmentView.findViewById(R.id.btn_next_step);

        // set language
        mTvTitle.setText(getString(R.string.app_make_select_design));

        // set onclick
        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finishFade();
            }
        });
        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Only the dialog's confirm listener finishes the flow; declining leaves the user
                // on this step.
                mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_close_warning_msg), new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        finishFade();
                    }
                }, false);
            }
        });
        mLinearSimple.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setLayoutSelection(1);
            }
        });
        mLinearFunny.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setLayoutSelection(2);
            }
        });
        // Both cards show the same AppInfo.PRICE, formatted by mUtils.ConvertCurrency.
        mTvSimplePrice.setText(mUtils.ConvertCurrency(AppInfo.PRICE));
        mTvFunnyPrice.setText(mUtils.ConvertCurrency(AppInfo.PRICE));
        mBtnPreviewSimple.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The preview buttons only show a toast with a fixed label; no preview screen
                // opens.
                Utils.getInstance().ShowToast(getContext(), "심플");
            }
        });
        mBtnPreviewFunny.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                Utils.getInstance().ShowToast(getContext(), "재미있는");
            }
        });
        mBtnNextStep.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Setting a click listener also makes the button clickable, so taps before any
                // selection still arrive here, and checkSelection rejects them with a toast.
                if (checkSelection())
                    redirectNextFrag();
            }
        });
    }

    // layout selection toggle
    private void setLayoutSelection(int type) {
        // Type 1 selects simple and hides the funny marker. Type 2 only shows a toast and leaves
        // the current selection as it is. Any other value does nothing. Nothing here clears a
        // selection once it is made.
        if (type == 1) {
            // 심플
            mLinearSimpleSelect.setVisibility(View.VISIBLE);
            mLinearFunnySelect.setVisibility(View.GONE);
            mBtnClose.setImageResource(R.drawable.navi_right_close_on);
            setEnableNext(true);
        } else if (type == 2) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_coming_soon));
        }
    }

    // next button enable
    private void setEnableNext(boolean enable) {
        // The enabled state is expressed by both the background drawable and the clickable flag,
        // and the two are always changed together.
        if (enable) {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_blue);
            mBtnNextStep.setClickable(true);
        } else {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_gray);
            mBtnNextStep.setClickable(false);
        }
    }

    // check selection
    private boolean checkSelection() {
        // The selection is read back from the markers' visibility rather than from a stored field,
        // so marker visibility is the only record of the choice.
        if ((mLinearSimpleSelect.getVisibility() == View.VISIBLE) || (mLinearFunnySelect.getVisibility() == View.VISIBLE)) {
            return true;
        } else {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_select_one_design));
            return false;
        }
    }

    // move to previous fragment
    private void redirectPrevFrag() {
        ((AppMakeActivity) getActivity()).changeFrag(0);
    }

    // move to next fragment
    private void redirectNextFrag() {
        ((AppMakeActivity) getActivity()).changeFrag(2);
    }
}
