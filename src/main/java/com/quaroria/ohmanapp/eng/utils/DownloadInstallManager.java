package com.quaroria.ohmanapp.eng.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 서버의 앱 APK 를 내려받아 설치 화면을 연다.
 * The file goes to getExternalFilesDir(TEMP_PATH), which the app's FileProvider shares, so the
 * installer gets a content:// Uri (Utils.fromFile) instead of the file:// Uri that
 * DownloadManager passes and that API 24+ refuses.
 */
public class DownloadInstallManager {

	private Context mContext;
	private String mUrl;
	private String mPackageName;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadInstallManager(Context context, String url, String packageName) {
		mContext = context.getApplicationContext();
		mUrl = url;
		mPackageName = packageName;
	}

	public void enqueueDownload() {
		Toast.makeText(mContext, "Downloading...", Toast.LENGTH_SHORT).show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = download();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (file == null) {
							Toast.makeText(mContext, "Failed to download", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(mContext, "Download Complete", Toast.LENGTH_SHORT).show();
						install(file);
					}
				});
			}
		}).start();
	}

	private File download() {
		File dir = mContext.getExternalFilesDir(MainApplication.TEMP_PATH);
		if (dir == null)
			return null;
		dir.mkdirs();
		File file = new File(dir, mPackageName + ".apk");

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			Dlog.e(e.getMessage());
			file.delete();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Utils.fromFile(mContext, file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
