/*
 * Lets the user build an app icon from a background color or a picked image with adjustable corner
 * rounding, plus overlay text with its own size and color, all previewed inside mFrameIcon. On
 * confirmation, that frame is rendered to a PNG whose longer side is scaled to 512 px. The PNG is
 * written under external storage, its path is stored in the session's appInfo.imgIcon, and the
 * hosting AppMakeActivity is asked to switch to step 5. If the session already holds an icon, it
 * is loaded and the next button is enabled at once; otherwise a hint image fades out after two
 * seconds and then enables it. Picking and saving go through requestPermission, which on Android M
 * and later routes through request codes 0 and 1 to onRequestPermissionsResult. mIconFile is
 * shared by the picker, the remove action and the save step.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The fragment keeps its inflated view in mFragmentView, so all views and listeners are wired once
 * and reused when the fragment is shown again.
 */
public class AppMakeStep4Frag extends BaseFragment {

    private ImageButton mBtnBack;
    private ImageButton mBtnClose;

    private TextView mTvTitle;

    private TextView mTvStyle;

    private FrameLayout mFrameSample;
    private ImageView mIvToast;

    private LinearLayout mLinearIcon;
    private SeekBar mSeekBar;
    private SeekBar mSeekBarRound;
    private RoundedImageView mIvImage;

    private LinearLayout mLinearIconStyle;

    private TextView mTvColorBg;
    private TextView mTvImage;
    private TextView mTvImageRemove;
    private TextView mTvColorText;

    private EditText mEtText;
    private FrameLayout mFrameIcon;
    private TextView mTvIcon;

    private Button mBtnNextStep;

    /**
     * Holds either the image picked by the user or the saved icon PNG. addImageFromImageSelector
     * deletes the previous file before replacing it, and the remove action deletes it and resets
     * it to null.
     */
    private File mIconFile;

    public AppMakeStep4Frag() {
    }

    public static AppMakeStep4Frag newInstance() {
        return new AppMakeStep4Frag();
    }

    /**
     * The ContentValues go into the arguments bundle under the key "params", so they are restored
     * along with the fragment if it is re-created.
     */
    public static AppMakeStep4Frag newInstance(ContentValues params) {
        AppMakeStep4Frag fragment = new AppMakeStep4Frag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on first creation. The next button starts disabled and is enabled
        // later, either by setLayout or when the hint animation ends.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step4, container, false);

            initialize();

            setEnableNext(false);

            setLayout();
        }

        return mFragmentView;
    }

    private void initialize() {
        mBtnBack = mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = mFragmentView.findViewById(R.id.btn_close);

        mTvTitle = mFragmentView.findViewById(R.id.tv_header_title);

        mTvStyle = mFragmentView.findViewById(R.id.tv_style);

        mFrameSample = mFragmentView.findViewById(R.id.frame_sample);
        mIvToast = mFragmentView.findViewById(R.id.iv_toast);

        mLinearIcon = mFragmentView.findViewById(R.id.linear_icon);
        mSeekBar = mFragmentView.findViewById(R.id.seek_bar);
        mSeekBarRound = mFragmentView.findViewById(R.id.seek_bar_round);
        mIvImage = mFragmentView.findViewById(R.id.iv_image);

        mLinearIconStyle = mFragmentView.findViewById(R.id.linear_icon_style);

        mTvColorBg = mFragmentView.findViewById(R.id.tv_color_bg);
        mTvImage = mFragmentView.findViewById(R.id.tv_image);
        mTvImageRemove = mFragmentView.findViewById(R.id.tv_image_remove);
        mTvColorText = mFragmentView.findViewById(R.id.tv_color_text);

        mEtText = mFragmentView.findViewById(R.id.et_text);
        mFrameIcon = mFragmentView.findViewById(R.id.frame_icon);
        mTvIcon = mFragmentView.findViewById(R.id.tv_text_icon);

        mBtnNextStep = mFragmentView.findViewById(R.id.btn_next_step);

        mTvTitle.setText(getString(R.string.app_make_icon_make));

        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                redirectPrevFrag();
            }
        });

        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_close_warning_msg), new MyOnclickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);

                        finishFade();
                    }
                }, false);
            }
        });

        mTvStyle.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // Declared final because the item listener below reads it to label mTvStyle with
                // the chosen entry.
                final String[] arrayItems = getResources().getStringArray(R.array.icon_style);

                mDialogUtils.ShowCustomListSelector(arrayItems, getString(R.string.app_make_icon_make_style), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The sample frame is swapped for the editor here too, in case a style is
                        // picked before the hint has faded.
                        if (mFrameSample.getVisibility() == View.VISIBLE) {
                            mFrameSample.setVisibility(View.GONE);
                            mLinearIcon.setVisibility(View.VISIBLE);
                        }

                        // setProgress reaches mTvIcon through the seek bar listener, and only when
                        // the value actually changes. Clearing mEtText also clears mTvIcon through
                        // the text watcher, and the background returns to gray3.
                        mSeekBar.setProgress(14);
                        mIvImage.setImageResource(R.color.gray3);
                        mTvColorBg.setText("");
                        mTvColorText.setText("");
                        mEtText.setText("");

                        // The first entry of the icon_style array shows the style row and text
                        // size bar. Any other entry hides both and gives mFrameIcon a click
                        // listener in their place.
                        if (position == 0) {
                            mLinearIconStyle.setVisibility(View.VISIBLE);
                            mSeekBar.setVisibility(View.VISIBLE);
                            mFrameIcon.setOnClickListener(null);
                        } else {
                            mLinearIconStyle.setVisibility(View.GONE);

                            mSeekBar.setVisibility(View.GONE);

                            mFrameIcon.setOnClickListener(new MyOnclickListener() {
                                @Override
                                public void onClick(View view) {
                                    super.onClick(view);
                                }
                            });
                        }

                        mTvStyle.setText(arrayItems[position]);
                        mDialogUtils.DismissPopDialog();
                    }
                }, true);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setTextSize(float) takes scaled pixels (sp), so progress 20 gives 20 sp text and
                // progress 0 gives zero-size text.
                mTvIcon.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarRound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as dp and converted to pixels. For example, progress 10 on a
                // density-2.0 screen gives a 20 px corner radius.
                mIvImage.setCornerRadius(mUtils.GetPxFromDp(getContext(), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any failure while mirroring the typed text into the preview is only logged, and
                // typing carries on.
                try {
                    mTvIcon.setText(s.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvColorBg.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // The dialog receives the view to recolor, so the chosen color is applied straight
                // to the icon background.
                mDialogUtils.ShowSelectColorDialog(getString(R.string.app_make_icon_make_select_color_icon), mIvImage);
            }
        });

        mTvImage.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // true selects the read-permission path, which ends in the image picker rather
                // than in saving.
                requestPermission(true);
            }
        });

        mTvImageRemove.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Resets the preview to the plain gray3 background and deletes the picked or saved
                // file from disk. It then swaps the remove action back for the pick action.
                mIvImage.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.gray3)));
                mIconFile.delete();
                mIconFile = null;

                mTvImage.setVisibility(View.VISIBLE);
                mTvImageRemove.setVisibility(View.GONE);
            }
        });

        mTvColorText.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // Same color dialog as for the background, but aimed at mTvIcon so that the text
                // color changes.
                mDialogUtils.ShowSelectColorDialog(getString(R.string.app_make_icon_make_select_color_text), mTvIcon);
            }
        });

        mBtnNextStep.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                confirmRedirectNextStep();
            }
        });
    }

    private void setLayout() {
        // imgIcon is either a full path written by saveIconToFile or a bare file name. Only the
        // last path segment is passed to GetImageUrl, so "/storage/x/pkg_ab.png" loads
        // "pkg_ab.png" from the "app" image location.
        if (!mSession.appInfo.imgIcon.isEmpty()) {
            if (mSession.appInfo.imgIcon.contains("/")) {
                String[] arrImageFile = mSession.appInfo.imgIcon.split("/");
                String strFileName = arrImageFile[arrImageFile.length - 1];

                Picasso.with(getContext())
                        .load(HttpUtils.getInstance().GetImageUrl(strFileName, "app", false))
                        .fit()
                        .into(mIvImage);
            } else {
                Picasso.with(getContext())
                        .load(HttpUtils.getInstance().GetImageUrl(mSession.appInfo.imgIcon, "app", false))
                        .fit()
                        .into(mIvImage);
            }

            dismissToastView();
        } else {
            showToast();
        }
    }

    private void dismissToastView() {
        // Finishes the hint phase: hides the hint, replaces the sample with the editor and makes
        // the next button usable.
        mIvToast.setVisibility(View.GONE);

        if (mFrameSample.getVisibility() == View.VISIBLE) {
            mFrameSample.setVisibility(View.GONE);
            mLinearIcon.setVisibility(View.VISIBLE);
        }

        setEnableNext(true);
    }

    private void showToast() {
        mIvToast.setVisibility(View.VISIBLE);

        // Waits 2000 ms before the hint fades, and dismissToastView runs only when the fade ends.
        // An exception while loading or starting the animation is only logged, which leaves the
        // hint visible and the next button disabled.
        mIvToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_toast);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The animation can finish after the views are gone, so
                            // dismissToastView is called only while all three views are still set.
                            if (mIvToast != null && mFrameSample != null && mLinearIcon != null) {
                                dismissToastView();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mIvToast.startAnimation(animation);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000);
    }

    private void setEnableNext(boolean isEnable) {
        // The background, clickable flag and enabled flag are set together, so the gray button
        // both looks and behaves inactive.
        if (isEnable) {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_blue);
            mBtnNextStep.setClickable(true);
            mBtnNextStep.setEnabled(true);
        } else {
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_gray);
            mBtnNextStep.setClickable(false);
            mBtnNextStep.setEnabled(false);
        }
    }

    /**
     * Pressing confirm runs the save-and-advance path through requestPermission(false); pressing
     * cancel only closes the dialog. The method returns true in every case.
     */
    private boolean confirmRedirectNextStep() {
        mDialogUtils.ShowConfirmDialog(getString(R.string.app_make_icon_make_confirm_msg), new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                requestPermission(false);

                mDialogUtils.DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                mDialogUtils.DismissPopDialog();
            }
        }, true);

        return true;
    }

    private boolean saveIconToFile() {
        // The file name is the simple package name plus the session's MakeCode when logged in, or
        // a datetime string otherwise. For example, "pkg_X.png" goes into a fixed folder at the
        // root of external storage.
        String strFileRoute = Environment.getExternalStorageDirectory() + File.separator + "Ohmanapp" + File.separator;
        String strFileName = "";
        String strPackageName = mUtils.GetPackageNameSimple(getContext());
        if (Session.getInstance().IsLogin()) {
            strFileName = strPackageName + "_" + Session.getInstance().MakeCode() + ".png";
        } else {
            strFileName = strPackageName + "_" + mUtils.GetDatetimeString() + ".png";
        }

        try {
            File file = new File(strFileRoute + strFileName);

            // The folder and an empty file are created before writing, so that opening the output
            // stream finds the path ready.
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);

            // Captures the preview exactly as shown, including background, rounded image and text,
            // so the saved icon matches the editor.
            Bitmap capureView = mUtils.GetBitmapFromView(mFrameIcon);

            int intWidth = capureView.getWidth();
            int intHeight = capureView.getHeight();

            float fMaxValue = 512F;

            // fDivider scales the longer side to 512. A 1024x768 capture gives divider 2.0 and a
            // 512x384 result. A 256x128 capture gives divider 0.5 and is enlarged to 512x256.
            float fMaxLength = (intWidth > intHeight ? intWidth : intHeight);
            float fNewLength = fMaxValue;

            float fDivider = fMaxLength / fNewLength;

            intWidth = (int) (intWidth / fDivider);
            intHeight = (int) (intHeight / fDivider);

            Bitmap newbit = Bitmap.createScaledBitmap(capureView, intWidth, intHeight, true);

            // PNG is lossless, so the quality value 100 has no effect on the output.
            newbit.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // The empty or partly written file is not kept as the icon.
            new File(strFileRoute + strFileName).delete();
        } catch (IOException ex) {
            ex.printStackTrace();
            new File(strFileRoute + strFileName).delete();
        }

        // Assigned even when the write above failed. The session path is updated only if a file is
        // actually on disk; otherwise the failure is shown and the caller stays on this step.
        mIconFile = new File(strFileRoute + strFileName);
        if (mIconFile.exists()) {
            mSession.appInfo.imgIcon = strFileRoute + strFileName;
            return true;
        }
        mUtils.ShowToast(getContext(), getString(R.string.file_cant_save));
        return false;
    }

    private void redirectPrevFrag() {
        // The keyboard is hidden first so it does not stay open over the previous screen.
        mUtils.HideSoftInput(getContext(), mEtText);

        getActivity().onBackPressed();
    }

    /**
     * Shows the saved message, hides the keyboard and asks the hosting activity to show step 5.
     * The activity must be an AppMakeActivity or the cast fails.
     */
    private void redirectNextFrag() {
        mUtils.ShowToast(getContext(), getString(R.string.app_make_edit_save_msg));

        mUtils.HideSoftInput(getContext(), mEtText);

        ((AppMakeActivity) getActivity()).changeFrag(5);
    }

    /**
     * Public so the hosting activity can hide or show the next button from outside. GONE removes
     * the button from the layout entirely.
     */
    public void setNextBtnVisibility(boolean isVisible) {
        if (isVisible) {
            mBtnNextStep.setVisibility(View.VISIBLE);
        } else {
            mBtnNextStep.setVisibility(View.GONE);
        }
    }

    /**
     * The class name is passed as a tag so the activity can route the picked image back to
     * addImageFromImageSelector.
     */
    private void showImageSelector() {
        ((AppMakeActivity) getActivity()).showImageSelector("AppMakeStep4Frag");
    }

    /**
     * The preview is loaded from the file rather than from the bitmap. INVISIBLE keeps the pick
     * action's space in the layout, while the remove action takes its role.
     */
    public void addImageFromImageSelector(Bitmap bitmap, File imageFile) {
        Glide.with(getContext()).load(imageFile).into(mIvImage);

        if (mIconFile != null) {
            mIconFile.delete();
        }
        mIconFile = imageFile;

        mTvImage.setVisibility(View.INVISIBLE);
        mTvImageRemove.setVisibility(View.VISIBLE);
    }

    /**
     * Below Android M, permissions are granted at install, so the action runs at once. From M on,
     * picking needs read access to storage and saving needs write access.
     */
    private void requestPermission(boolean isSelectImage) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isSelectImage) {
                showImageSelector();
            } else {
                if (saveIconToFile()) {
                    redirectNextFrag();
                }
            }
        } else {
            String strPermission;
            if (isSelectImage) {
                strPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                strPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            // When the permission is missing, the system dialog is shown and the action resumes
            // only through onRequestPermissionsResult. When it is already granted, the action runs
            // right away.
            if (ContextCompat.checkSelfPermission(getContext(), strPermission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 means pick an image and 1 means save the icon.
                // onRequestPermissionsResult relies on these exact values.
                requestPermissions(new String[]{strPermission}, (isSelectImage) ? 0 : 1);
            } else {
                if (isSelectImage) {
                    showImageSelector();
                } else {
                    if (saveIconToFile()) {
                        redirectNextFrag();
                    }
                }
            }
        }
    }

    /**
     * grantResults can be empty when the request is interrupted, which is treated the same as a
     * denial. In either case nothing happens and the user stays on this step.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSelector();
                }
                return;
            }
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (saveIconToFile()) {
                        redirectNextFrag();
                    }
                }

                return;
            }
        }
    }
}
