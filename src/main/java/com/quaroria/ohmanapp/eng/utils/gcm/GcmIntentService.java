package com.quaroria.ohmanapp.eng.utils.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmListenerService;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * GCM 푸시 인텐트 서비스 클래스
 */
public class GcmIntentService extends GcmListenerService {

    /** 푸시 아이디 */
    private final int NOTIFICATION_ID = 20160318;
    /** 상태바 아이디 */
    private int notiId = NOTIFICATION_ID;
    /** 앱 포그라운드 실행여부 */
    private boolean mIsAppForegroundRunning;

    /**
     * 어플리케이션 포그라운드 여부를 구한다.
     * @return 포그라운드 실행 여부
     */
    private boolean isAppForegroundRunning() {
        boolean result = false;

        // The app counts as foreground whenever MainApplication reports a current activity. This
        // choice decides between a popup and a status-bar notification.
        if (getApplicationContext() != null && MainApplication.getCurrentActivity() != null) {
            result = true;
        }
        Dlog.d("isAppForegroundRunning : " + result);

        return result;
    }

    /**
     * 서버로 부터 푸시 메세지를 받으면 호출
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // 앱이 실행되어 있는지 현재 상태값 찾기
        mIsAppForegroundRunning = isAppForegroundRunning();

        // 푸시 파라미터
        String displayType = data.getString("displayType");
        // Missing keys come back as null. The decoding below skips null and empty values.
        String type = data.getString("type");
        String title = data.getString("title");
        String msg = data.getString("msg");
        String params = data.getString("params");

        // URL 디코딩
        try {
            // Each field arrives URL-encoded. UTF-8 is always supported, so the catch is not
            // expected to run; if it did, the remaining fields would stay encoded.
            if (displayType != null && !displayType.isEmpty())
                displayType = URLDecoder.decode(displayType, "UTF-8");
            if (type != null && !type.isEmpty())
                type = URLDecoder.decode(type, "UTF-8");
            if (title != null && !title.isEmpty())
                title = URLDecoder.decode(title, "UTF-8");
            if (msg != null && !msg.isEmpty())
                msg = URLDecoder.decode(msg, "UTF-8");
            if (params != null && !params.isEmpty())
                params = URLDecoder.decode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Dlog.d(e.getMessage());
        }

        Dlog.d("From: " + from);
        Dlog.d("Display Type: " + displayType);
        Dlog.d("Type: " + type);
        Dlog.d("Title: " + title);
        Dlog.d("Message: " + msg);
        Dlog.d("Params: " + params);

        // The foreground flag was set above, before this call, because sendNotification and every
        // builder read the field.
        sendNotification(displayType, type, title, msg, params);
    }

    /**
     * 받은 정보를 이용하여 노티를 생성한다.
     * @param displayType 푸시 디스플레이 형태
     * @param type 푸시 타입
     * @param title 푸시 제목
     * @param msg 푸시 메세지
     * @param params 푸시 파라미터
     */
    private void sendNotification(String displayType, String type, String title, String msg, String params) {
        // A push without a type is dropped, with neither a popup nor a notification.
        if (type == null || type.isEmpty())
            return;

        // The params string is parsed into key/value pairs. The image styles read pushImg and
        // pushImgIcon from it.
        ContentValues contentValues = HttpUtils.getInstance().GetDataFromString(params);

        // 앱 켜져있을 때는 팝업
        if (mIsAppForegroundRunning) {
            // In the foreground only the popup is shown. Otherwise displayType picks the style by
            // substring, checking BIG_IMG before BIG_TXT; a push without it gets the normal style.
            showPopup(type, title, msg, contentValues);
        }
        // 앱이 안켜져있는 경우
        else {
            // 이미지 들어오는 경우에는 빅스타일로...
            if (displayType != null && displayType.contains("BIG_IMG")) {
                showNotiBigImg(type, title, msg, contentValues);
            } else if (displayType != null && displayType.contains("BIG_TXT")) {
                showNotiBigTxt(type, title, msg, contentValues);
            } else {
                showNotiNormal(type, title, msg, contentValues);
            }
        }
    }

    /**
     * 일반 상태바 노티를 보여준다.
     * @param type 푸시 타입
     * @param title 푸시 제목
     * @param msg 푸시 메세지
     * @param params 푸시 파라미터
     */
    private void showNotiNormal(String type, String title, String msg, ContentValues params) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // NEW_TASK is required to start an activity from this service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("params", params);

        PendingIntent pIntent;
        // These show methods run only when the app is not in the foreground, so getActivity is the
        // branch taken. Request code 0 with FLAG_ONE_SHOT lets the intent be sent once;
        // FLAG_UPDATE_CURRENT gives it this push's extras.
        if (mIsAppForegroundRunning)
            pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        else
            pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = null;
        // The all-zero pattern gives no vibration when push alerts are off. The alert pattern
        // waits 0 ms, vibrates 150, pauses 80, then vibrates 400.
        long[] vibratePattern = {0, 0, 0, 0};

        // 알림이 설정 되어 있을때만 소리 및 진동 설정
        if (Session.getInstance().IsPushYn()) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            vibratePattern = new long[]{0, 150, 80, 400};
        }

        // 예외처리
        try {
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.push_logo)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setVibrate(vibratePattern)
                    .setContentIntent(pIntent);

            NotificationManager notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every style posts with id 0, so a new push replaces the one still shown instead of
            // stacking.
            notiMgr.notify(0, notiBuilder.build());
        } catch (Exception e) {
            // Any failure to build or post is only logged, and that push is not shown.
            Dlog.d(e.getMessage());
        }
    }

    /**
     * 이미지 사이즈가 큰 노티를 보여준다.
     * @param type 푸시 타입
     * @param title 푸시 제목
     * @param msg 푸시 메세지
     * @param params 푸시 파라미터
     */
    private void showNotiBigImg(String type, String title, String msg, ContentValues params) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("params", params);

        PendingIntent pIntent;
        if (mIsAppForegroundRunning)
            pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        else
            pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = null;
        long[] vibratePattern = {0, 0, 0, 0};

        // 알림이 설정 되어 있을때만 소리 및 진동 설정
        if (Session.getInstance().IsPushYn()) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            vibratePattern = new long[]{0, 150, 80, 400};
        }

        try {
            Bitmap bitmapIcon;
            // Glide get() blocks until the 200x200 icon loads; onMessageReceived runs off the main
            // thread, which this requires. A missing or empty pushImgIcon falls back to main_icon.
            bitmapIcon = (params.getAsString("pushImgIcon") == null || (params.getAsString("pushImgIcon") != null && params.getAsString("pushImgIcon").isEmpty())) ? ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.drawable.main_icon)).getBitmap() : Glide.with(getApplicationContext()).load(HttpUtils.getInstance().GetImageUrl(params.getAsString("pushImgIcon"), "push")).asBitmap().into(200, 200).get();

            // The big picture is loaded from pushImg at 480x300. A failed load throws, and then no
            // notification is posted at all.
            NotificationCompat.BigPictureStyle notiBigStyle = new NotificationCompat.BigPictureStyle(new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.push_logo)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setVibrate(vibratePattern)
                    .setContentIntent(pIntent)
                    .setLargeIcon(bitmapIcon)
            )
                    .bigPicture(Glide.with(getApplicationContext()).load(HttpUtils.getInstance().GetImageUrl(params.getAsString("pushImg"), "push")).asBitmap().into(480, 300).get())
                    .setBigContentTitle(title)
                    .setSummaryText(msg);

            NotificationManager notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notiMgr.notify(0, notiBigStyle.build());
        } catch (Exception e) {
            Dlog.d(e.getMessage());
        }
    }

    /**
     * 텍스트가 긴 노티를 보여준다.
     * @param type 푸시 타입
     * @param title 푸시 제목
     * @param msg 푸시 메세지
     * @param params 푸시 파라미터
     */
    private void showNotiBigTxt(String type, String title, String msg, ContentValues params) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("params", params);

        PendingIntent pIntent;
        if (mIsAppForegroundRunning)
            pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        else
            pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = null;
        long[] vibratePattern = {0, 0, 0, 0};

        // 알림이 설정 되어 있을때만 소리 및 진동 설정
        if (Session.getInstance().IsPushYn()) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            vibratePattern = new long[]{0, 150, 80, 400};
        }

        try {
            Bitmap bitmapIcon;
            // This follows the same rule as the big-image icon with the test inverted: a non-empty
            // pushImgIcon is loaded, otherwise main_icon is used.
            bitmapIcon = (params.getAsString("pushImgIcon") != null && !params.getAsString("pushImgIcon").isEmpty()) ? Glide.with(getApplicationContext()).load(HttpUtils.getInstance().GetImageUrl(params.getAsString("pushImgIcon"), "push")).asBitmap().into(200, 200).get() : ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.drawable.main_icon)).getBitmap();

            // The expanded view shows the full msg, which the collapsed line may cut off.
            NotificationCompat.BigTextStyle notiBigStyle = new NotificationCompat.BigTextStyle(new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.push_logo)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setVibrate(vibratePattern)
                    .setContentIntent(pIntent)
                    .setLargeIcon(bitmapIcon))
                    .bigText(msg);

            NotificationManager notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notiMgr.notify(0, notiBigStyle.build());
        } catch (Exception e) {
            Dlog.d(e.getMessage());
        }
    }

    /**
     * 앱이 실행중일 경우 팝업을 보여준다.
     * @param type 푸시 타입
     * @param title 푸시 제목
     * @param msg 푸시 메세지
     * @param params 푸시 파라미터
     */
    private void showPopup(String type, String title, String msg, ContentValues params) {
        // The popup gets the decoded title and msg as well as the params. isForeground is always
        // true here, because showPopup is called only in the foreground.
        Intent intent = new Intent(this, PushPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // SINGLE_TOP reuses a popup already on top rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("params", params);
        intent.putExtra("isForeground", mIsAppForegroundRunning);

        startActivity(intent);
    }
}
