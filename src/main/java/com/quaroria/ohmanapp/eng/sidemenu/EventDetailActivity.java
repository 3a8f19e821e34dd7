/*
 * Shows one event's detail and lets the user join or cancel. initialize binds the views and picks
 * a data source from the intent: a "params" extra renders at once, while a list number or a
 * menuCode/code pair calls requestEventDetail; with none of these the screen closes after a toast.
 * setLayout renders from the shared mParams values. The join buttons lead through a confirm dialog
 * to requestJoinEvent, whose reply is merged into mParams before completeJoinEvent updates the
 * label and sets RESULT_OK for the list screen.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class EventDetailActivity extends BaseActivity {
    private ImageButton mBtnLeft;
    /**
     * The close button finishes the screen exactly like the back button.
     */
    private ImageButton mBtnRight;
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvContent;
    private ResizableImageView mIvBanner;
    private LinearLayout mLinearContent;
    private ResizableImageView mIvContent;
    private Button mBtnJoinNowTop;
    /**
     * Holds the ING_YN value as its tag once setLayout runs. The top button's handler reads that
     * tag to allow or block joining.
     */
    private Button mBtnJoinNowBottom;
    private LinearLayout mLinearImageBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        initialize();
    }

    /**
     * 초기값 설정
     */
    private void initialize() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
        mBtnRight = (ImageButton) findViewById(R.id.btn_close);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mLinearImageBg = (LinearLayout) findViewById(R.id.linear_banner);
        mIvBanner = (ResizableImageView) findViewById(R.id.iv_banner);
        mLinearContent = (LinearLayout) findViewById(R.id.linear_content);
        mIvContent = (ResizableImageView) findViewById(R.id.iv_content);
        mBtnJoinNowTop = (Button) findViewById(R.id.btn_join_now_top);
        mBtnJoinNowBottom = (Button) findViewById(R.id.btn_join_now_bottom);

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


        mBtnJoinNowTop.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                //비활동중인 경우 클릭막기
                if (mBtnJoinNowBottom.getTag() == null || !mBtnJoinNowBottom.getTag().toString().equals("N")) {
                    // Reached when the bottom tag is null (JOIN_YN not "Y", or no layout yet) or
                    // holds anything other than "N". A tag of "N" goes to the unavailable toast
                    // instead.
                    confirmRequestJoinEvent();
                } else {
                    Utils.getInstance().ShowToast(EventDetailActivity.this,
                            getString(R.string.event_join_unavailable_msg));
                }
            }
        });

        mBtnJoinNowBottom.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Delegates to the top button so both buttons share the ING_YN check and the
                // confirm dialog.
                mBtnJoinNowTop.performClick();
            }
        });

        mTvContent.setLinkTextColor(ContextCompat.getColor(this, R.color.blue));

        //인텐트로 전달된 데이터 가져오는 부분
        int listNo = getIntent().getExtras().getInt("no", -1);
        // listNo defaults to -1, the marker for no list number. getExtras() returns null when the
        // intent has no extras, so this screen needs at least one.
        String menuCode = getIntent().getExtras().getString("menuCode", "");
        String code = getIntent().getExtras().getString("code", "");

        //활동 목록 리스트뷰에서 선택된 활동정보 참조
        if (getIntent().hasExtra("params")) {
            // Checked first, so a params extra wins over any no, menuCode or code extras. The
            // layout then renders without a server request.
            setLayout();
        } else if (listNo != -1) {
            //활동 번호에 해당하는 상세 활동정보 요청
            requestEventDetail(listNo, "", "");
        } else if (!menuCode.isEmpty() && !code.isEmpty()) {
            // Both codes must be non-empty. -1 is sent as the no value for this kind of lookup.
            requestEventDetail(-1, menuCode, code);
        } else {
            mUtils.ShowToast(this,
                    getString(R.string.invalid_access_msg));
            // Closes after the toast without setting a result, so the list screen does not reload.
            finish();
        }
    }

    /**
     * 상세 데이터 뷰 설정
     */
    private void setLayout() {
        //activity title
        mTvTitle.setText(mParams.getAsString("TITLE"));

        //날짜
        String date = Utils.getInstance().ConvertDateTimeString(10,
                mParams.getAsString("REG_DT"), false, false);
        mTvDate.setText(date);

        //컨텐츠
        mTvContent.setText(mParams.getAsString("CONTENT"));
        // 이미지 셋
        ArrayList<String> imageUrlList = HttpUtils.getInstance().GetImageUrls(mParams.getAsString("IMAGE"));
        // Holds full URLs for the content images only, from server entry 1 onward. Index 0 of this
        // list is therefore the second image, and each content view's tag is its index here.
        final ArrayList<String> imgUrls = new ArrayList<String>();

        // Example: three image names give a banner from entry 0 and two content views tagged 0 and
        // 1. A single name gives only the banner.
        if (imageUrlList != null && imageUrlList.size() != 0) {
            mIvBanner.setVisibility(View.VISIBLE);
            ImageLoader.LoadPicasso(imageUrlList.get(0),
                    "event", false, mIvBanner);
            //첫째 이미지 이외에는 컨텐츠 이미지로 보여준다.
            if (imageUrlList.size() > 1) {
                mLinearContent.setVisibility(View.VISIBLE);
                // The template image's layout params are reused for each new view. removeAllViews
                // clears the container's earlier children so that a repeated setLayout does not
                // duplicate images.
                ViewGroup.LayoutParams params = mIvContent.getLayoutParams();
                mLinearContent.removeAllViews();
                for (int i = 1; i < imageUrlList.size(); i++) {
                    ResizableImageView iv = new ResizableImageView(EventDetailActivity.this);
                    iv.setLayoutParams(params);
                    iv.setVisibility(View.VISIBLE);
                    // The index into imgUrls, read back on tap as the viewer's start position.
                    int no = i - 1;
                    iv.setTag(no);
                    mLinearContent.addView(iv);

                    //이미지 연결
                    String url = HttpUtils.getInstance().GetImageUrl(imageUrlList.get(i),
                            "event");
                    imgUrls.add(url);

                    ImageLoader.LoadPicasso(url, "event", false, iv);
                    iv.setOnClickListener(new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            // imgUrls is shared by every content view and is fully filled by the
                            // time the user can tap.
                            redirectImageView(imgUrls, (Integer) v.getTag()); //뷰 실행
                        }
                    });

                }
            }
        } else {
            mIvBanner.setVisibility(View.GONE);
        }

        // Join controls are set up only when JOIN_YN is "Y". Otherwise the bottom button keeps its
        // layout state and has no tag.
        if (mParams.getAsString("JOIN_YN").equals("Y")) {
            mBtnJoinNowBottom.setVisibility(View.VISIBLE);
            mBtnJoinNowBottom.setTag(mParams.getAsString("ING_YN")); //진행 여부 비교
            // A closed event gets a gray, non-clickable bottom button, and its "N" tag makes the
            // top button show the unavailable toast.
            if (mParams.getAsString("ING_YN").equals("N")) {
                mBtnJoinNowBottom.setBackgroundResource(R.drawable.button_selector_gray);
                mBtnJoinNowBottom.setClickable(false);
            } else {
                // The label follows current participation: IS_JOIN "Y" offers cancel, any other
                // value offers join.
                if (mParams.getAsString("IS_JOIN").equals("Y")) //참여 했는 경우 버튼 text 설정
                    mBtnJoinNowBottom.setText(getString(R.string.event_join_cancel));
                else
                    mBtnJoinNowBottom.setText(getString(R.string.event_join_now));
            }
        }
    }

    /**
     * Sends no as a string together with menuCode and code. Callers pass either (number, "", "")
     * or (-1, menuCode, code).
     */
    private void requestEventDetail(int listNo, String menuCode, String code) {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this);
        MyRequestParams params = new MyRequestParams();
        params.put("no",String.valueOf(listNo));
        params.put("menuCode", menuCode);
        params.put("code", code);

        // Passes the application context here, while the other requests in this screen pass the
        // activity.
        client.post(getApplicationContext(), HttpUtils.GetUrl(1101), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Success with no jArray data leaves mParams null, so nothing is rendered. A
                // failed response shows a toast and finishes with RESULT_OK, so the list screen
                // reloads.
                if (isSuccess(response)) {
                    // Replaces mParams with the parsed event. setLayout and the join flow then
                    // read from it.
                    mParams = mHttpUtils.GetDataFromJson(response, "jArray");
                    if (mParams != null) {
                        setLayout();
                    }
                } else {
                    mUtils.ShowToast(EventDetailActivity.this,
                            getString(R.string.invalid_access_msg));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    //활동 참여/취소
    private void confirmRequestJoinEvent() {
        String msg = "";
        // The dialog text depends on IS_JOIN: "Y" asks the user to confirm a cancel, and any other
        // value asks to confirm a join.
        if (mParams.getAsString("IS_JOIN").equals("Y")) //활동에 이미 참여하고 있는중인 경우 취소 확인 메세지창
            msg = getString(R.string.event_cancel_confirm_msg);
        else
            msg = getString(R.string.event_join_confirm_msg);

        mDialogUtils.ShowConfirmDialog(msg, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // requestJoinEvent is asynchronous, so the dialog closes right away while the
                // request is still running.
                requestJoinEvent();
                mDialogUtils.DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDialogUtils.DismissPopDialog();
            }
        }, true);
    }

    //이벤트 참여
    private void requestJoinEvent() {
        MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
        MyRequestParams params = new MyRequestParams();
        // No join or cancel flag is sent. Which outcome completeJoinEvent reports depends on the
        // IS_JOIN value in the reply.
        params.put("menuCode", mParams.getAsString("MENU_CODE"));
        params.put("code", mParams.getAsString("CODE"));

        client.post(this, HttpUtils.GetUrl(1102), params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isSuccess(response)) {
                    ContentValues join = mHttpUtils.GetDataFromJson(response, "jArray");
                    if (join != null) {
                        // putAll overwrites matching keys such as IS_JOIN in mParams. The next tap
                        // then shows the confirm message for the opposite action.
                        mParams.putAll(join);
                        completeJoinEvent();
                    }
                }
            }
        });
    }

    //이벤트 참여 후 텍스트 변경 및 토스트 메세지 출력
    private void completeJoinEvent() {
        // Example: a reply with IS_JOIN "Y" toasts "joined" and changes the label to cancel. Any
        // other value reports a cancel and restores the join label.
        if (mParams.getAsString("IS_JOIN").equals("Y")) {
            mUtils.ShowToast(this, getString(R.string.event_join_complete_msg));
            mBtnJoinNowBottom.setText(getString(R.string.event_join_cancel));
        } else {
            mUtils.ShowToast(this, getString(R.string.event_join_cancel_msg));
            mBtnJoinNowBottom.setText(getString(R.string.event_join_now));
        }

        // RESULT_OK reaches EventActivity when this screen closes, and it reloads the list.
        setResult(RESULT_OK);
    }

    /**
     * URL이미지뷰
     *
     * @param imgUrls  : URL String을 갖는 Array List
     * @param cursorNo : 이미지 시작의 위치 No 이미지 클릭시 선택한 image View no 전송
     */
    private void redirectImageView(ArrayList<String> imgUrls, int cursorNo) {
        // Opens the image viewer with every content image URL and the tapped view's index.
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putStringArrayListExtra("IMAGES", imgUrls);
        // Example: tapping the second content view, tag 1, starts the viewer at imgUrls entry 1.
        intent.putExtra("IMAGE_NO", cursorNo);
        startActivity(intent);
    }

}
