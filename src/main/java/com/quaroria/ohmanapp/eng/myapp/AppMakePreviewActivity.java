/*
 * Shows a vertical list of sample preview images for an app type passed in the "type" extra.
 * onCreate reads the extra and then posts the type to the server. On a successful reply, the
 * "jArray" data replaces mParams and setLayout builds one row per comma-separated URL in IMG_LIST.
 * setLayout also picks a description by type and, when there are several images, briefly shows a
 * toast image that then fades out. Back finishes the activity, and close triggers back's click.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.ResizableImageView;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AppMakePreviewActivity extends BaseActivity {

    /**
     * 앱 만들기 -> 샘플 미리보기 화면
     */

    private ImageButton mBtnBack, mBtnClose;
    private ImageView mIvToast;
    private TextView mTvHeaderTitle, mTvDescription;
    private LinearLayout mLinearScroll;
    /**
     * App type sent to the server and used to pick the description text; it stays null when the
     * extra is missing.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_make_preview);

        // initialize
        initialize();

        // request preview images
        requestPreviewImage();
    }

    private void initialize() {

        // get component
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mTvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mLinearScroll = (LinearLayout) findViewById(R.id.linear_scroll);
        mIvToast = (ImageView) findViewById(R.id.iv_toast);

        // set language
        mTvHeaderTitle.setText(getString(R.string.preview));

        // set onclick
        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });
        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Close reuses the back handler through performClick, so both buttons share one
                // exit path.
                mBtnBack.performClick();
            }
        });

        if (getIntent().hasExtra("type")) {
            mType = getIntent().getStringExtra("type");
        } else {
            Utils.getInstance().ShowToast(this, getString(R.string.invalid_access_msg));
            // finish only schedules teardown; onCreate carries on after initialize returns and
            // still calls requestPreviewImage.
            finish();
        }
    }

    // set layout
    private void setLayout() {
        // IMG_LIST must be present, because contains is called on it.
        String imglist = mParams.getAsString("IMG_LIST");
        String[] imgs = {""};

        // Example: "a.png,b.png" gives two rows, the first with its top margin shown and the last
        // with its bottom margin. "a.png" gives one row that is both first and last. split drops
        // trailing empty pieces, so "a,b," yields two URLs.
        if (!imglist.contains(",")) {
            imgs[0] = imglist;
        } else {
            imgs = imglist.split(",");
        }

        for (int i = 0; i < imgs.length; i++) {
            boolean isFirst = (i == 0);
            boolean isLast = (i == imgs.length - 1);

            // Server rows carry no title, so null is passed and the title view keeps the
            // visibility set in the layout.
            addPreview(null, imgs[i], isFirst, isLast);
        }

        // CUSTOMER, FRIENDSHIP and CUSTOM share one description, and every other type gets the
        // second text.
        if (mType.equals("CUSTOMER") || mType.equals("FRIENDSHIP") || mType.equals("CUSTOM")) {
            mTvDescription.setText(getString(R.string.app_preview_description));
        } else {
            mTvDescription.setText(getString(R.string.app_preview_description2));
        }

        // The toast image appears only when there is more than one image in the list.
        if (imgs.length > 1)
            showToast();
    }

    // add preview layout
    private void addPreview(String title, String url, boolean isFirst, boolean isLast) {
        // Inflating with a null root drops the row root's layout_ attributes, and addView then
        // applies the container's default parameters.
        LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_preview_list_row, null, false);
        View firstMargin = row.findViewById(R.id.view_first_margin);
        View lastMargin = row.findViewById(R.id.view_last_margin);
        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        ResizableImageView iv = (ResizableImageView) row.findViewById(R.id.iv_image);

        // The margin views are only ever made visible here, so the non-edge rows keep whatever
        // visibility the layout sets.
        if (isFirst)    firstMargin.setVisibility(View.VISIBLE);
        if (isLast)     lastMargin.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // The title view is shown only for a non-empty title, even though setText runs for null as
        // well.
        if (title != null && !title.isEmpty())  tvTitle.setVisibility(View.VISIBLE);
        ImageLoader.LoadPicasso(url, "preview", false, iv);

        mLinearScroll.addView(row);
    }

    // add preview layout : resource ver
    private void addPreview(String title, int resID, boolean isFirst, boolean isLast) {
        // Builds the same row as the URL version, but the image comes from a drawable resource id
        // instead of being loaded from a URL.
        LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_preview_list_row, null, false);
        View firstMargin = row.findViewById(R.id.view_first_margin);
        View lastMargin = row.findViewById(R.id.view_last_margin);
        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        ResizableImageView iv = (ResizableImageView) row.findViewById(R.id.iv_image);

        if (isFirst)    firstMargin.setVisibility(View.VISIBLE);
        if (isLast)     lastMargin.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        if (title != null && !title.isEmpty())  tvTitle.setVisibility(View.VISIBLE);
        iv.setImageResource(resID);

        mLinearScroll.addView(row);
    }

    // request preview image
    private void requestPreviewImage() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("type", mType);
        // Only onSuccess is overridden; when isSuccess rejects the reply, nothing is added and the
        // description is not set.
        client.post(this, HttpUtils.GetUrl(1150), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    // get params
                    mParams = HttpUtils.getInstance().GetDataFromJson(response, "jArray");

                    // set layout
                    setLayout();
                }
            }
        });
    }

    // show toast image
    private void showToast() {
        // Timing: the toast image appears 500 ms after setLayout, stays for 1000 ms, then runs the
        // fade-out animation.
        mIvToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvToast.setVisibility(View.VISIBLE);

                // 1초뒤에 이미지 사라지도록
                mIvToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation;
                        try {
                            animation = AnimationUtils.loadAnimation(AppMakePreviewActivity.this, R.anim.fade_out_toast);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    // A view animation does not keep its end state by default, so
                                    // setting GONE at the end stops the image from snapping back
                                    // into view after it fades.
                                    if (mIvToast != null)
                                        mIvToast.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationStart(Animation arg0) { }

                                @Override
                                public void onAnimationRepeat(Animation animation) { }
                            });
                            mIvToast.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }, 500);
    }
}
