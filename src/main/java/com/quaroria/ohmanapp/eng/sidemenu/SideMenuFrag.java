/*
 * Builds the side drawer menu, showing a logged-in or logged-out layout according to the shared
 * Session singleton and opening the matching screen for each menu tap before asking MainActivity
 * to close the drawer. Views are inflated and wired once, in onCreateView, and onResume reapplies
 * visibility and "new" badges from Session each time the fragment comes back. The My App, Alarm
 * and Notice taps set their Session flag to "N" before navigating, so a later setLayout shows that
 * item without its badge. Logout signs out of Google first and clears the session only in that
 * call's completion callback. The share helpers build ACTION_SEND intents, and the SMS one first
 * copies a bundled asset image into app-specific external storage so it can be attached.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.LoginActivity;
import com.quaroria.ohmanapp.eng.login.SignUpActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SideMenuFrag extends BaseFragment {

    /* ======== variable ======== */
    Utils utils = Utils.getInstance();
    DialogUtils dUtils = DialogUtils.getInstance();

    /* ======== view ======== */
    private LinearLayout mLinearProfileLoginOn, mLinearProfileLoginOff;
    /**
     * Menu sections for logged-in and logged-out users, swapped together with the profile header
     * pair above.
     */
    private LinearLayout mLinearLoginOn, mLinearLoginOff;
    private RoundedImageView mIvProfile;
    private TextView mTvNick;
    private TextView mTvMyInfo, mTvMyApp, mTvAlarm;
    private TextView mTvLogin, mTvSignup, mTvEvent, mTvNotice, mTvSetting, mTvInquiry, mTvLogout;
    private ImageButton mBtnSms;
    private ScrollView mScrollView;
    /**
     * Badge images, each shown only while its Session flag (newMyApp, newMyNotice, newNotice)
     * equals "Y".
     */
    private ImageView mIvNewMyApp, mIvNewMyNotice, mIvNewNotice;

    /* ======== google login ======== */
    private GoogleSignInClient mGoogleSignInClient;

    /* ======== 객체 생성 ======== */
    public static SideMenuFrag newInstance() {
        SideMenuFrag fragment = new SideMenuFrag();
        return fragment;
    }

    /**
     * The ContentValues go into the arguments Bundle under the key "params", so they survive the
     * framework recreating the fragment and can be read back with getArguments().
     */
    public static SideMenuFrag newInstance(ContentValues params) {
        SideMenuFrag f = new SideMenuFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        f.setArguments(args);
        return f;
    }

    /*

     * ================================================
     * Life Cycle
     * ================================================
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 뷰 생성
        if (mFragmentView == null) {
            // The null check on mFragmentView lets a later onCreateView reuse the same view, so
            // the lookups and listener wiring in initialize run only on the first inflate.
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            mFragmentView = inflater.inflate(R.layout.frag_side_menu, container, false);

            initialize();
        }

        // google login
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // The client is rebuilt on every onCreateView, even when the view is reused, with the
        // options built just above.
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so Session changes made while another screen was in front (login,
        // logout, cleared badges) appear when the user comes back.
        setLayout();
    }

    /*

     * ================================================
     * Set Listener
     * ================================================
     */
    private void initialize() {
        // Every view lookup happens here, once, against the view inflated in onCreateView; later
        // methods assume these fields are set.
        mLinearProfileLoginOn = (LinearLayout) mFragmentView.findViewById(R.id.linear_profile_login);
        mLinearProfileLoginOff = (LinearLayout) mFragmentView.findViewById(R.id.linear_profile_no_login);
        mIvProfile = (RoundedImageView) mFragmentView.findViewById(R.id.iv_profile);
        mTvNick = (TextView) mFragmentView.findViewById(R.id.tv_nick);

        mLinearLoginOn = (LinearLayout) mFragmentView.findViewById(R.id.layout_login_on);
        mLinearLoginOff = (LinearLayout) mFragmentView.findViewById(R.id.layout_login_off);
        mIvNewMyApp = (ImageView) mFragmentView.findViewById(R.id.iv_new_my_app);
        mIvNewMyNotice = (ImageView) mFragmentView.findViewById(R.id.iv_new_alarm);
        mIvNewNotice = (ImageView) mFragmentView.findViewById(R.id.iv_new_notice);
        mTvMyInfo = (TextView) mFragmentView.findViewById(R.id.tv_my_info);
        mTvMyApp = (TextView) mFragmentView.findViewById(R.id.tv_my_app);
        mTvAlarm = (TextView) mFragmentView.findViewById(R.id.tv_alarm);
        mTvLogin = (TextView) mFragmentView.findViewById(R.id.tv_login);
        mTvSignup = (TextView) mFragmentView.findViewById(R.id.tv_sign_up);
        mScrollView = (ScrollView) mFragmentView.findViewById(R.id.scroll_view);

        mTvNotice = (TextView) mFragmentView.findViewById(R.id.tv_notice);
        mTvEvent = (TextView) mFragmentView.findViewById(R.id.tv_event);
        mTvSetting = (TextView) mFragmentView.findViewById(R.id.tv_setting);
        mTvInquiry = (TextView) mFragmentView.findViewById(R.id.tv_inquiry);
        mTvLogout = (TextView) mFragmentView.findViewById(R.id.tv_logout);

        mBtnSms = (ImageButton) mFragmentView.findViewById(R.id.share_sms);

        /* ======== click ======== */
        mFragmentView.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });

        mTvMyInfo.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Each menu listener starts the target screen first and only then asks
                // MainActivity to close the drawer with its delayed close.
                redirectProfileActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvMyApp.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // The flag is cleared before navigating, so when this fragment resumes
                // setProfileLayout takes the "off" branch for My App.
                mSession.newMyApp = "N";

                ((MainActivity) getActivity()).mMainFrag.redirectMyAppActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvAlarm.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Same pattern as My App: clearing newMyNotice means the alarm item is drawn
                // without its badge on the next setLayout.
                mSession.newMyNotice = "N";

                redirectMyNoticeActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvLogin.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Login and Sign up are only reachable from the logged-out section, while Inquiry
                // below checks the login state itself.
                redirectLoginActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvSignup.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectSignupActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvEvent.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectEventActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvNotice.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Clearing newNotice hides mIvNewNotice the next time setProfileLayout runs with a
                // logged-in session.
                mSession.newNotice = "N";

                redirectNoticeActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvSetting.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                redirectSettingActivity();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });

        mTvInquiry.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // 로그인 체크
                if(Session.getInstance().IsLogin()) {
                    ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
                    redirectInquiryActivity();
                }
                else
                    utils.ShowToast(getActivity(), getString(R.string.login_function_msg));
            }
        });

        mTvLogout.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Two listeners are passed: the first confirms the logout, the second cancels, and
                // both dismiss the pop-up dialog themselves.
                dUtils.ShowConfirmDialog(getString(R.string.logout_confirm), new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        ((MainActivity) getActivity()).closeDrawer(); // 드로우를 닫는다
                        dUtils.DismissPopDialog();
                        logout();
                    }
                    }, new MyOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            dUtils.DismissPopDialog();
                        }
                    }, true);
            }
        });

        mBtnSms.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Only the SMS share is wired to a button in this fragment.
                shareAppSms();
                ((MainActivity) getActivity()).closeDrawerDelay(); // 드로우를 닫는다
            }
        });
    }

    public void setScrollPositionInit() {
        // scrollview 위치 초기화
        mScrollView.post(new Runnable() {
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 메뉴 레이아웃 설정
     * @param is_login : (true / false) 로그인 유무 판별
     */
    private void setMenuLayout(boolean is_login) {

        // Only the login and logout entries are swapped here; everything else is handled by
        // setProfileLayout.
        if(is_login) {
            mTvLogin.setVisibility(View.GONE);
            mTvLogout.setVisibility(View.VISIBLE);
        }
        else {
            mTvLogin.setVisibility(View.VISIBLE);
            mTvLogout.setVisibility(View.GONE);
        }
    }

    /**
     * 프로필 레이아웃 설정
     * @param is_login : (true / false) 로그인 유무 판별
     */
    public void setProfileLayout(boolean is_login) {

        // Reads image, nickname and badge flags straight from the Session singleton, so the drawer
        // shows whatever Session holds at the moment of the call.
        Session session = Session.getInstance();

        if(is_login) {
            // The profile image is loaded into the rounded view through ImageLoader each time the
            // logged-in layout is applied.
            ImageLoader.LoadPicasso(session.image, "profile", false, mIvProfile);
            mTvNick.setText(session.nickNm);

            mLinearProfileLoginOn.setVisibility(View.VISIBLE);
            mLinearProfileLoginOff.setVisibility(View.GONE);

            mLinearLoginOn.setVisibility(View.VISIBLE);
            mLinearLoginOff.setVisibility(View.GONE);

            // new my app
            if(session.newMyApp.equals("Y")) {
                mTvMyApp.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.side_myapp_on), null, null);
                mTvMyApp.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                mIvNewMyApp.setVisibility(View.VISIBLE);
            }
            else {
                mTvMyApp.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.side_myapp_off), null, null);
                mTvMyApp.setTextColor(ContextCompat.getColor(getContext(), R.color.sidemenu_text));
                mIvNewMyApp.setVisibility(View.GONE);
            }

            // new my notice
            if(session.newMyNotice.equals("Y")) {
                mTvAlarm.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.side_alarm_on), null, null);
                mTvAlarm.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                mIvNewMyNotice.setVisibility(View.VISIBLE);
            }
            else {
                mTvAlarm.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.side_alarm_off), null, null);
                mTvAlarm.setTextColor(ContextCompat.getColor(getContext(), R.color.sidemenu_text));
                mIvNewMyNotice.setVisibility(View.GONE);
            }

            // new common notice
            if(session.newNotice.equals("Y"))
                mIvNewNotice.setVisibility(View.VISIBLE);
            else
                mIvNewNotice.setVisibility(View.GONE);
        }
        else {
            mLinearProfileLoginOn.setVisibility(View.GONE);
            mLinearProfileLoginOff.setVisibility(View.VISIBLE);

            mLinearLoginOn.setVisibility(View.GONE);
            mLinearLoginOff.setVisibility(View.VISIBLE);
        }
    }

    private void setLayout() {
        // Login state is read once and passed to both layout methods, so the profile header and
        // the menu entries always agree.
        boolean isLogin = Session.getInstance().IsLogin();
        setProfileLayout(isLogin);
        setMenuLayout(isLogin);
    }

    /**
     * 내 알림 액티비티로 이동
     */
    private void redirectMyNoticeActivity() {
        Intent intent = new Intent(getActivity(), MyNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 기존 인스턴스 재사용
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 최상단에 있으면 기존 인스턴스 사용

        startActivityFade(intent);
    }

    /**
     * 문의하기 액티비티로 이동
     */
    private void redirectInquiryActivity() {
        // Uses the same flag pair as the other redirect helpers: an existing instance in the task
        // is brought forward rather than a new one stacked on top.
        Intent intent = new Intent(getActivity(), InquiryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 프로필 액티비티로 이동
     */
    private void redirectProfileActivity() {
        // Reached from the My Info tap, with no login check in this fragment.
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 로그인 액티비티로 이동
     */
    private void redirectLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 회원가입 액티비티로 이동
     */
    private void redirectSignupActivity() {
        Intent intent = new Intent(getActivity(), SignUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 공지사항 액티비티로 이동
     */
    private void redirectNoticeActivity() {
        // Opens the public notice screen. Its badge flag has already been cleared by the Notice
        // tap handler.
        Intent intent = new Intent(getActivity(), NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 이벤트 액티비티로 이동
     */
    private void redirectEventActivity() {
        Intent intent = new Intent(getActivity(), EventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * 설정 액티비티로 이동
     */
    private void redirectSettingActivity() {
        // Settings opens for both logged-in and logged-out users, since no login check is made.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityFade(intent);
    }

    /**
     * signOut runs asynchronously. Session.Logout runs only in the completion callback, which
     * fires on success or failure alike, and because the listener is scoped to the activity it is
     * dropped if that activity stops first.
     */
    private void logout() {
        // google
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Session.getInstance().Logout(getActivity());
                    }
                });
    }

    /*
    - 카카오톡 공유
    */
    private void shareAppKakao() {

        // Records whether an app activity was found, not whether sending worked: a failure while
        // sending shows its own toast and skips the "not installed" toast.
        boolean isSendKakao = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // setPackage limits the query to the KakaoTalk package, and the loop below still requires
        // the activity class name to contain that package string.
        shareIntent.setPackage("com.kakao.talk");

        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.name.contains("com.kakao.talk")) {
                isSendKakao = true;

                try {
                    final KakaoLink kakaoLink = KakaoLink.getKakaoLink(getContext());
                    final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

                    // The message carries text, a banner image URL (built by HttpUtils, sized 1024
                    // by 500) and a button whose action opens the store page.
                    kakaoTalkLinkMessageBuilder.addText("오만앱! 9,900원으로 만드는 나만의 앱")
                            .addImage(HttpUtils.getInstance().GetImageUrl("playstore_banner.jpg", "banner"), 1024, 500)
                            .addAppButton("오만앱 설치하러 가기", new AppActionBuilder().setUrl("http://market.android.com/details?id=com.quaroria.ohmanapp").build());

                    kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, getContext());
                }  catch (Exception e) {
                    utils.ShowToast(getContext(), "카카오톡 실행 실패");
                }

                // Stops at the first matching activity, so at most one message is sent.
                break;
            }
        }

        if(!isSendKakao)
            utils.ShowToast(getContext(), "카카오톡이 설치되지 않았습니다.");
    }

    /*
    - 카카오 스토리
    */
    private void shareAppKakaoStory() {

        // No package is set here, so the query returns every ACTION_SEND text/plain handler, and
        // the loop picks the first whose activity class name contains the KakaoStory package.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[오만앱]");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "오만앱! 9,900원으로 만드는 나만의 앱\n\n" +
                "홈페이지 http://www.homepage.example\n\n" +
                "구글플레이 http://market.android.com/details?id=com.quaroria.ohmanapp");

        String resName = "file:///android_asset/playstore_banner.jpg";
        // The asset file URI goes in EXTRA_STREAM next to the text, while the type stays
        // text/plain.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(resName));
        sendIntent.setType("text/plain");
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(sendIntent, 0);

        // 카카오스토리 실행
        boolean isSendKakao = false;
        for (ResolveInfo resInfo : resolveInfoList) {
            if (resInfo.activityInfo.name.contains("com.kakao.story")) {
                isSendKakao = true;

                ActivityInfo activity = resInfo.activityInfo;
                // An explicit component built from the matched activity sends the intent to that
                // app only, skipping any chooser.
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The share screen starts as a new task, reset if needed, instead of inside this
                // app's task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sendIntent.setComponent(name);
                getContext().startActivity(sendIntent);
                break;
            }
        }

        if(!isSendKakao) {
            utils.ShowToast(getContext(), "카카오스토리가 설치되지 않았습니다.");
        }
    }

    /*
    - 페이스북 공유
    */
    private void shareAppFaceBook() {

        // Same flow as the KakaoStory share, but setPackage narrows the query to one app's package
        // and the match only needs "facebook" in the activity class name.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[오만앱]");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Make your own app by Ohmanapp!\n\n" +
                "Homepage http://www.homepage.example\n\n" +
                "Google Play http://market.android.com/details?id=com.quaroria.ohmanapp.eng");
        String resName = "file:///android_asset/playstore_banner.jpg";
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(resName));
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.facebook.katana");
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(sendIntent, 0);
        boolean resolved = false;

        for (ResolveInfo resInfo : resolveInfoList) {
            if (resInfo.activityInfo.name.contains("facebook")) {
                ActivityInfo activity = resInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 새 액티비티 생성하지 않음
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 task(activity group) 만듦
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); // 필요시 task 초기화
                sendIntent.setComponent(name);
                getContext().startActivity(sendIntent);
                // resolved becomes true only after startActivity returns, so the toast below
                // appears only when no matching activity was found.
                resolved = true;
                break;
            }
        }

        if(!resolved)
            utils.ShowToast(getContext(), "Facebook is not installed.");
    }

    /*
    - 메시지(SMS) 공유하기
    */
    private void shareAppSms() {

        // Files go to the app-specific external directory "Ohmanapp", which the app can write
        // without storage permission on modern API levels.
        File dir = getContext().getExternalFilesDir("Ohmanapp");

        Uri uri = null;
        try {
            // createTempFile inserts a generated part between prefix and suffix, so every share
            // writes a new file name in that directory.
            File file = File.createTempFile("playstore_banner", ".jpg", dir);

            InputStream in = getContext().getAssets().open("playstore_banner.jpg");
            // The asset is decoded to a Bitmap and written again as JPEG at quality 100, producing
            // a real file that another app can open through a URI.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Utils.fromFile turns the written file into the Uri passed to the receiving app in
            // EXTRA_STREAM.
            uri = Utils.fromFile(getContext(), file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // "subject" and "sms_body" are extra keys read by messaging apps, while EXTRA_STREAM
            // and the image/jpg type mark the banner as an attachment.
            intent.putExtra("subject", "[Ohmanapp] make your own app");
            intent.putExtra("sms_body", "Let's make an app together!\n\nGoogle Play http://market.android.com/details?id=com.quaroria.ohmanapp.eng");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/jpg");
            startActivity(intent);
        } catch (IOException e) {
            // No share starts; the user is told the file could not be saved.
            e.printStackTrace();
            utils.ShowToast(getContext(), getString(R.string.file_cant_save));
        }
    }
}
