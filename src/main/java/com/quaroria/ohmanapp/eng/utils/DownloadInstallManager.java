package com.quaroria.ohmanapp.eng.utils;

import android.content.Context;

import com.quaroria.ohmanapp.eng.MainApplication;

/**
 * Stands in for the missing own class of this name: 서버의 앱 APK 내려받기와 설치 화면 열기를
 * DownloadManager 에 넘긴다. The file goes to getExternalFilesDir(TEMP_PATH), which the app's
 * FileProvider shares.
 */
public class DownloadInstallManager {

	private Context mContext;
	private String mUrl;

	public DownloadInstallManager(Context context, String url, String packageName) {
		mContext = context.getApplicationContext();
		mUrl = url;
	}

	public void enqueueDownload() {
		if (DownloadManager.getInstance() == null)
			new DownloadManager(mContext);
		DownloadManager.getInstance().setSavePath(mContext.getExternalFilesDir(MainApplication.TEMP_PATH).getAbsolutePath());
		DownloadManager.getInstance().setDownloadUrl(mUrl);
	}
}
