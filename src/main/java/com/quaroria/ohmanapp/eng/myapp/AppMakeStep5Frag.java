/*
 * Collects the store listing for an app being built (a banner image, a short intro, a category and
 * a long description) and submits it to the server. Fields are prefilled from mSession.appInfo,
 * and checkSelection must pass before the next-step button submits. Picking a banner goes through
 * requestPermission to the activity's image selector, which hands the file back through
 * addImageFromImageSelector. Submission is a callback chain: requestUploadBanner, then
 * requestUploadIcon, then requestRegGooglePlayInfo, and finally an interstitial ad, after which
 * the hosting activity finishes with RESULT_OK. Each step moves on only when its response passes
 * isSuccess.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.admob.AdMob;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.infoclass.AppInfo;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class AppMakeStep5Frag extends BaseFragment {
    private EditText mEtIntro;
    private EditText mEtDescription;

    private TextView mTvTitle;
    private ImageButton mBtnBack;

    private RelativeLayout mRlProgress;
    private Button mBtnNextStep;

    /**
     * Banner picked in this session through the image selector. It is null until then, and while
     * it is set isUpdatePs reports a change.
     */
    private File mBannerFile;
    private ImageView mIvBanner;
    private TextView mTvBanner;
    private ImageButton mBtnBanner;
    private TextView mTvCategory;

    private ImageButton mBtnClose;

    /**
     * Created in onCreate so that the interstitial shown after saving can load, with mRlProgress
     * as its progress view.
     */
    private AdMob mAdMob;

    public static AppMakeStep5Frag newInstance() {
        return new AppMakeStep5Frag();
    }

    /**
     * Stores the given values in the arguments under "params". The no-argument factory leaves the
     * arguments unset.
     */
    public static AppMakeStep5Frag newInstance(ContentValues params) {
        AppMakeStep5Frag fragment = new AppMakeStep5Frag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdMob = new AdMob();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so coming back to this fragment keeps the user's
        // edits instead of reloading them from the session. initialize must run before setLayout
        // because setLayout writes into the views that initialize looks up.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step5, container, false);

            initialize();
            setLayout();

            setEnableNext(true);
        }
        return mFragmentView;
    }

    private void initialize() {
        mBtnBack = (ImageButton) mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = (ImageButton) mFragmentView.findViewById(R.id.btn_close);
        mTvTitle = (TextView) mFragmentView.findViewById(R.id.tv_header_title);
        mIvBanner = (ImageView) mFragmentView.findViewById(R.id.iv_banner);
        mTvBanner = (TextView) mFragmentView.findViewById(R.id.tv_banner);
        mBtnBanner = (ImageButton) mFragmentView.findViewById(R.id.btn_banner);
        mEtIntro = (EditText) mFragmentView.findViewById(R.id.et_intro);
        mTvCategory = (TextView) mFragmentView.findViewById(R.id.tv_category);

        mEtDescription = (EditText) mFragmentView.findViewById(R.id.et_description);
        mBtnNextStep = (Button) mFragmentView.findViewById(R.id.btn_next_step);

        mRlProgress = (RelativeLayout) mFragmentView.findViewById(R.id.rl_progress);

        mTvTitle.setText(getString(R.string.app_make_google_play_info));

        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectPrevFrag();
            }
        });

        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Closing asks for confirmation first, and only the confirm button calls
                // finishFade.
                mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_close_warning_msg), new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        finishFade();
                    }
                }, false);
            }
        });

        mBtnBanner.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                requestPermission();
            }
        });

        mTvCategory.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // getCategoryNo reads this same array again, so the index of the chosen entry
                // decides the number sent to the server.
                String[] list = getResources().getStringArray(R.array.google_play_category);
                mDialogUtils.ShowCustomListSelector(list, getString(R.string.app_make_google_play_info_category), mTvCategory, true);
            }
        });

        mBtnNextStep.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Below the purchase step, the session step is raised to STEP_GPLAY before upload
                // so that requestRegGooglePlayInfo sends it. From the purchase step on, the stored
                // step is left as it is.
                if (checkSelection()) {
                    if (((AppMakeActivity)getActivity()).mStep < AppInfo.STEP_PURCHASE) {
                        mSession.appInfo.step = AppInfo.STEP_GPLAY;
                    }

                    requestUploadBanner();
                }
            }
        });

        // Once the activity's step has reached STEP_PURCHASE, the screen acts as an editor for an
        // existing app, with a completion icon and an edit-complete label.
        if (((AppMakeActivity)getActivity()).mStep >= AppInfo.STEP_PURCHASE) {
            mBtnClose.setImageResource(R.drawable.navi_right_complete_off);
            mBtnNextStep.setText(getString(R.string.app_make_edit_complete));
        }
    }

    private void setLayout() {
        // Tags mirror the saved values so that checkSelection treats a banner or category saved
        // earlier as already filled in.
        if (!mSession.appInfo.imgIntro.isEmpty()) {
            ImageLoader.LoadPicasso(mSession.appInfo.imgIntro, "app", false, mIvBanner);
            mIvBanner.setTag(mSession.appInfo.imgIntro);
            mTvBanner.setVisibility(View.GONE);
        }
        if (!mSession.appInfo.description1.isEmpty()) {
            mEtIntro.setText(mSession.appInfo.description1);
        }
        if (!mSession.appInfo.categoryStr.isEmpty()) {
            mTvCategory.setText(mSession.appInfo.categoryStr);
            mTvCategory.setTag(mSession.appInfo.categoryStr);
        }
        if (!mSession.appInfo.description2.isEmpty()) {
            mEtDescription.setText(mSession.appInfo.description2);
        }
    }

    private void setEnableNext(boolean enable) {
        // Step 6 or more keeps the edit-complete label that initialize set.
        mBtnNextStep.setText(getString(((AppMakeActivity)getActivity()).mStep >= AppInfo.STEP_PURCHASE ? R.string.app_make_edit_complete : R.string.app_make_complete));
        mBtnNextStep.setBackgroundResource(R.drawable.button_selector_blue);
    }

    /**
     * Checks run in screen order and stop at the first gap, so only one toast appears. Banner and
     * category are judged by their view tags, and intro and description by their text.
     */
    private boolean checkSelection() {
        if (mIvBanner.getTag() == null) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_google_play_info_banner_empty_msg));

            return false;
        }
        if (mEtIntro.getText().toString().isEmpty()) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_google_play_info_intro_empty_msg));

            return false;
        }
        if (mTvCategory.getTag() == null) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_google_play_info_category_msg));

            return false;
        }
        if (mEtDescription.getText().toString().isEmpty()) {
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_google_play_info_description_empty_msg));

            return false;
        }

        return true;
    }

    private int getCategoryNo() {
        String[] list = getResources().getStringArray(R.array.google_play_category);
        // The tag is not null here because checkSelection has already rejected a missing category
        // before the chain starts.
        String category = mTvCategory.getTag().toString();

        int i;
        int result = 25;
        for (i=0; i<list.length; i++) {
            if (list[i].equals(category)) {
                break;
            }
        }

        // Unknown category falls back to the base number
        if (i >= list.length) {
            return result;
        }

        // The server number is the array index plus 25, with indexes from 24 up shifted a further
        // 71. For example, index 0 gives 25, index 23 gives 48, and index 24 gives 25 + 95 = 120.
        i = (i >= 24) ? i + 71 : i;

        return result + i;
    }

    private void requestUploadBanner() {
        // A value without "/" is taken as a file name already on the server, so the upload is
        // skipped and the chain goes straight to the icon.
        if (!mSession.appInfo.imgIntro.contains("/")) {
            requestUploadIcon();

            return;
        }

        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        try {
            params.put("folder", "app");
            // If the file cannot be opened, the exception is only printed and the post is still
            // sent.
            params.put("imageFile", mBannerFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        httpClient.post(getContext(), HttpUtils.GetUrl(9996), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // Keeps only the last path segment, so "/a/b/c.jpg" becomes "c.jpg". A later
                    // pass then skips the upload, and the registration sends just the file name.
                    String[] imgPath = mSession.appInfo.imgIntro.split("/");
                    mSession.appInfo.imgIntro = imgPath[imgPath.length - 1];

                    requestUploadIcon();
                }
            }
        });
    }

    private void requestUploadIcon() {
        // Same rule as the banner: only an icon value containing "/" is uploaded, here built from
        // the path stored in the session rather than from a kept File.
        if (!mSession.appInfo.imgIcon.contains("/")) {
            requestRegGooglePlayInfo();

            return;
        }

        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        try {
            File iconFile = new File(mSession.appInfo.imgIcon);

            params.put("folder", "app");
            params.put("imageFile", iconFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        httpClient.post(getContext(), HttpUtils.GetUrl(9996), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    String[] imgPath = mSession.appInfo.imgIcon.split("/");
                    // Trimmed to the file name, just as the banner was, before the listing is
                    // registered.
                    mSession.appInfo.imgIcon = imgPath[imgPath.length - 1];

                    requestRegGooglePlayInfo();
                }
            }
        });
    }

    private void requestRegGooglePlayInfo() {
        MyAsyncHttpClient httpClient = new MyAsyncHttpClient(getContext(), true);
        MyRequestParams params = new MyRequestParams();
        // The text fields are read from the views rather than the session, so the current edits
        // are sent even though appInfo.description1 and description2 are not updated here.
        params.put("appPkgNm", mSession.appInfo.pkgNm);
        params.put("imgIcon", mSession.appInfo.imgIcon);
        params.put("imgIntro", mSession.appInfo.imgIntro);
        params.put("description1", mEtIntro.getText().toString());
        params.put("description2", mEtDescription.getText().toString());
        params.put("category", getCategoryNo());
        // updatePsYn is "Y" when isUpdatePs finds a newly picked banner or edited saved text.
        params.put("updatePsYn", isUpdatePs() ? "Y" : "N");
        params.put("step", mSession.appInfo.step);

        httpClient.post(getContext(), HttpUtils.GetUrl(1164), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    completeRequestRegGooglePlayInfo();
                }
            }
        });
    }

    /**
     * Reports a change when a new banner was picked or a saved intro, category or description
     * differs from the screen. An empty saved value never counts, so a first-time entry yields
     * false unless a banner was picked. The category is compared with the label text, not the tag.
     */
    private boolean isUpdatePs() {
        if (mBannerFile != null) {
            return true;
        }
        if (!mSession.appInfo.description1.isEmpty() && !mSession.appInfo.description1.equals(mEtIntro.getText().toString())) {
            return true;
        }
        if (!mSession.appInfo.categoryStr.isEmpty() && !mSession.appInfo.categoryStr.equals(mTvCategory.getText().toString())) {
            return true;
        }
        if (!mSession.appInfo.description2.isEmpty() && !mSession.appInfo.description2.equals(mEtDescription.getText().toString())) {
            return true;
        }

        return false;
    }

    private void completeRequestRegGooglePlayInfo() {
        // The ad uses the progress view, and the activity closes only once the listener's finish
        // is called.
        mAdMob.loadInterstitialAd(getContext(), mRlProgress, new AdMob.InterstitialAdListener() {
            @Override
            public void finish() {
                // Skipped if the activity is already finishing by the time the ad ends.
                if (!getActivity().isFinishing()) {
                    mUtils.ShowToast(getContext(), getString(R.string.app_make_edit_save_msg));

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
    }

    private void redirectPrevFrag() {
        // Hides the keyboard before leaving so that it does not stay open over the previous
        // screen.
        mUtils.HideSoftInput(getContext(), mEtDescription);
        getActivity().onBackPressed();
    }

    /**
     * Shows the save toast, hides the keyboard, and asks the activity to switch to fragment 6.
     */
    private void redirectNextFrag() {
        mUtils.ShowToast(getContext(), getString(R.string.app_make_edit_save_msg));

        mUtils.HideSoftInput(getContext(), mEtDescription);
        ((AppMakeActivity)getActivity()).changeFrag(6);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
     */
    public void setNextBtnVisibility(boolean isVisible) {
        if (isVisible) {
            mBtnNextStep.setVisibility(View.VISIBLE);
        } else {
            mBtnNextStep.setVisibility(View.GONE);
        }
    }

    /**
     * Opened only after storage read access is settled, either directly from requestPermission or
     * from onRequestPermissionsResult.
     */
    private void showImageSelector() {
        ((AppMakeActivity)getActivity()).showImageSelector("AppMakeStep5Frag");
    }

    public void addImageFromImageSelector(Bitmap bitmap, File imageFile) {
        Glide.with(getContext()).load(imageFile).into(mIvBanner);
        // The tag is the file name so that checkSelection accepts the banner. The picture shown is
        // loaded from the file.
        mIvBanner.setTag(imageFile.getName());
        mTvBanner.setVisibility(View.GONE);

        // A previously picked banner file is deleted before it is replaced, so repeated picks
        // leave only the latest one on disk.
        if (mBannerFile != null) {
            mBannerFile.delete();
        }

        mBannerFile = imageFile;
        // The absolute path contains "/", which makes requestUploadBanner upload this file.
        mSession.appInfo.imgIntro = mBannerFile.getAbsolutePath();
    }

    private void requestPermission() {
        // Before Android 6.0, storage access is granted at install time, so the selector opens
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showImageSelector();
            return;
        }

        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the code onRequestPermissionsResult handles, and the selector
            // opens only after the user grants access.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            showImageSelector();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty or denied result leaves the screen unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSelector();
                }
                break;
            default:
                break;
        }
    }
}
