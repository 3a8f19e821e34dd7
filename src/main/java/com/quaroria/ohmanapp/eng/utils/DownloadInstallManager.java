package com.quaroria.ohmanapp.eng.utils;

import android.content.Context;

import com.quaroria.ohmanapp.eng.MainApplication;

/**
 * Stands in for the missing own class of this name (the first commit holds only its callers).
 * 앱 APK 다운로드와 설치 화면 열기는 DownloadManager 에 넘긴다; the file goes to
 * getExternalFilesDir(TEMP_PATH), which the app's FileProvider shares.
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
