/*
 * Shows the title, date, text and images of one notice. The record comes either from an "info"
 * ContentValues parcelable in the launching intent or, when only a "no" key is given, from a POST
 * request whose response replaces it. Both paths end in setLayout, which reads the shared mInfo
 * field. With neither extra, the activity shows a toast and finishes. Each image becomes its own
 * generated view, and tapping one opens the image viewer with every URL and the tapped position.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.ResizableImageView;
import com.quaroria.ohmanapp.eng.gallery.ImageViewerActivity;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {
    private ImageButton mBtnLeft, mBtnRight;

    private TextView mTvInquiry, mTvDate, mTvContent;
    private LinearLayout mLinearContentImg;
    private ResizableImageView mIvContent;

    /**
     * Notice record shared by both load paths and setLayout, which reads it by the keys TITLE,
     * REG_DT, CONTENT and IMAGE.
     */
    private ContentValues mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_detail);
        initialize();
    }

    private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mBtnRight = (ImageButton) findViewById(R.id.btn_close);

        mTvInquiry = (TextView) findViewById(R.id.tv_inquiry);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mLinearContentImg = (LinearLayout) findViewById(R.id.linear_content_image);
        mIvContent = (ResizableImageView) findViewById(R.id.iv_content);

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });

        mBtnRight.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });

        mTvContent.setLinkTextColor(ContextCompat.getColor(this, R.color.blue)); // 텍스트 하이퍼 링크 컬러
        // 인텐트 데이터
        int no = getIntent().getIntExtra("no", -1); // 게시글 키

        // The "info" extra takes precedence, so when it is present any "no" key is ignored and no
        // request is sent.
        if (getIntent().hasExtra("info")) {
            mInfo = getIntent().getParcelableExtra("info");
            setLayout();
        } else {
            // -1 is the default passed to getIntExtra, so it means the caller gave no key.
            if (no != -1) {
                requestNoticeDetail(no);
            } else {
                // 게시글 정보도 키도 없는 잘못된 접근
                Utils.getInstance().ShowToast(this, getString(R.string.invalid_access_msg));

                finish();
            }
        }
    }

    /**
     * Posts the notice key and, on success, replaces mInfo with the "jArray" data from the
     * response.
     */
    private void requestNoticeDetail(int noticeNo) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();

        params.put("no", noticeNo);

        client.post(this, HttpUtils.GetUrl(1121), params,
                new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject responseData) {
                        if (isSuccess(responseData)) {
                            mInfo = HttpUtils.getInstance().GetDataFromJson(responseData, "jArray");

                            // The layout is filled only when the response yields a non-empty
                            // record; otherwise the views keep their initial content.
                            if (mInfo != null && mInfo.size() > 0) {
                                setLayout();
                            }
                        }
                    }
                });
    }

    private void setLayout() {
        String title = mInfo.getAsString("TITLE");
        // REG_DT is reformatted through ConvertDateTimeString with the fixed arguments shown
        // before it is displayed.
        String date = Utils.getInstance().ConvertDateTimeString(
                20, mInfo.getAsString("REG_DT"), false,
                false);
        String content = mInfo.getAsString("CONTENT");
        String imgStr = mInfo.getAsString("IMAGE");

        mTvInquiry.setText(title);
        mTvDate.setText(date);
        mTvContent.setText(content);

        // An empty IMAGE string hides the placeholder image view; otherwise the placeholder is
        // used only as a source of layout parameters for the generated views.
        if (imgStr.isEmpty()) {
            mIvContent.setVisibility(View.GONE);
        } else {
            final ArrayList<String> imgArr = HttpUtils.getInstance()
                    .GetImageUrls(imgStr);
            final ArrayList<String> urlArr = new ArrayList<>();

            // Empties the container first, so after the loop it holds exactly one view per image
            // name.
            mLinearContentImg.removeAllViews();

            for (int i = 0; i < imgArr.size(); ++i) {
                ResizableImageView riv = new ResizableImageView(this);
                riv.setLayoutParams(mIvContent.getLayoutParams());
                riv.setVisibility(View.VISIBLE);
                // The tag stores the view's position so the shared click handler can tell which
                // image was tapped; for example, the second image has tag 1 and opens the viewer
                // at index 1.
                riv.setTag(i);

                mLinearContentImg.addView(riv);

                String url = HttpUtils.getInstance().GetImageUrl(imgArr.get(i), "notice");
                urlArr.add(url);

                ImageLoader.LoadPicasso(url, "notice", false, riv);

                riv.setOnClickListener(new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        // The loop finishes before any tap can arrive, so urlArr already holds
                        // every URL when the viewer is opened.
                        redirectImageView(urlArr, (int) v.getTag());
                    }
                });
            }
        }
    }

    /**
     * Passes the URL list under "IMAGES" and the starting position under "IMAGE_NO".
     */
    private void redirectImageView(ArrayList<String> imgs, int index) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // With SINGLE_TOP, an ImageViewerActivity already at the top of the task receives this
        // intent through onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putStringArrayListExtra("IMAGES", imgs);
        intent.putExtra("IMAGE_NO", index);

        startActivity(intent);
    }
}
