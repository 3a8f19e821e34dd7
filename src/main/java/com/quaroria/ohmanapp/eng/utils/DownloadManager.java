/*
 * Downloads queued web addresses one at a time on a background thread and writes each one into the
 * folder set by setSavePath. Once the queue runs empty, it opens the last file saved as an Android
 * package install. setDownloadUrl feeds a queue of up to five entries, which the worker polls.
 * Both sides report progress through mmHandler, and its messages also set the m_isDownload flag.
 * The constructor starts the worker and records the newest instance for getInstance, while free
 * stops the worker and clears the queue and that instance.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadManager extends Thread {
	private static Object m_oSync = new Object();
	private LinkedBlockingQueue<String> m_qUrl;
	private static DownloadManager m_oInstance;

	private String m_oStrPath = "";
	private boolean m_bIsThreadStoped = false;
	private Thread m_pThread = null;
	private Context m_oContext = null;

	/**
	 * Written only by mmHandler: it turns true on a START message and false on END or FAIL.
	 * Together with downloadedPath, it decides when the worker launches the install.
	 */
	private boolean m_isDownload = false;
	/**
	 * Set before the file is opened, so it already names the target while the write is still in
	 * progress.
	 */
	private String downloadedPath = "";

	public static final int HANDLE_START_DOWNLOAD = 1;
	public static final int HANDLE_END_DOWNLOAD = 2;
	public static final int HANDLE_FAIL_DOWNLOAD = 3;

	/**
	 * Handler with no looper argument binds to the looper of the thread that constructs this
	 * object, so the manager must be created on a looper thread, where the toasts then appear.
	 */
	public Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case HANDLE_START_DOWNLOAD:
					m_isDownload = true;
					Toast.makeText(m_oContext, "Downloading...", Toast.LENGTH_SHORT).show();
					break;

				case HANDLE_END_DOWNLOAD:
					m_isDownload = false;
					Toast.makeText(m_oContext, "Download Complete", Toast.LENGTH_SHORT).show();
					break;

				case HANDLE_FAIL_DOWNLOAD:
					m_isDownload = false;
					Toast.makeText(m_oContext, "Failed to download", Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};

	public DownloadManager(Context pContext) {
		m_oContext = pContext;
		m_oInstance = this;

		m_qUrl = new LinkedBlockingQueue<>(5);

		m_bIsThreadStoped = false;
		m_pThread = new Thread(this);
		m_pThread.start();
	}

	public static DownloadManager getInstance() {
		synchronized (m_oSync) {
			return m_oInstance;
		}
	}

	public void free() {
		m_bIsThreadStoped = true;
		// Waits for at most ten one-second joins, and an interrupt ends the wait early. The fields
		// below are cleared even if the worker is still running.
		for(int i = 0; i < 10; i++) {		
			try {
				m_pThread.join(1000);
			} catch(InterruptedException e) {
				break;
			}
			
			if(!m_pThread.isAlive()) break;
		}

		m_pThread = null;
		
		if(m_qUrl != null) {
			m_qUrl.clear();
			m_qUrl = null;
		}

		// A fresh lock, so getInstance keeps working after free.
		m_oSync = new Object();
		m_oInstance = null;
	}

	public void setSavePath(String pStrPath) {
		m_oStrPath = pStrPath;
	}

	protected String getFileName(String pStrURL) {
		String pArrStr[] = pStrURL.split("/");
		if(pArrStr.length == 0) {
			return "";
		}

		return pArrStr[pArrStr.length - 1];
	}
	
	public void setDownloadUrl(String[] pArrStrUrl) {
		try {
			for(int i = 0; i < pArrStrUrl.length; i++) {
				// A full queue drops the address, which is told as a failure.
				if(!m_qUrl.offer(pArrStrUrl[i], 100, TimeUnit.MILLISECONDS))
					mmHandler.sendEmptyMessage(HANDLE_FAIL_DOWNLOAD);
			}

			// START is sent once, after all offers, even when some were dropped, so a FAIL toast
			// can come before the START one.
			mmHandler.sendEmptyMessage(HANDLE_START_DOWNLOAD);
		} catch(InterruptedException e) {
			Log.e("DownloadManager", "setDownloadUrl : Queue Offer Fail!!!");
		}
	}
	
	public void setDownloadUrl(String pUrl) {
		try {
			// A full queue drops the address, which is told as a failure.
			mmHandler.sendEmptyMessage(m_qUrl.offer(pUrl, 100, TimeUnit.MILLISECONDS) ? HANDLE_START_DOWNLOAD : HANDLE_FAIL_DOWNLOAD);
		} catch(InterruptedException e) {
			Log.e("DownloadManager", "setDownloadUrl : Queue Offer Fail!!!");
		}
	}

	public String getUrlDecode(String pStrSource) {
		String pStrResult = "";

		try {
			pStrResult = URLDecoder.decode(pStrSource, "UTF-8");
		} catch(UnsupportedEncodingException e) {
		}

		return pStrResult;
	}

	private void checkDir() {
		File pDir = new File(getUrlDecode(m_oStrPath));
		if(!pDir.exists()) {
			pDir.mkdirs();
		}
	}

	@Override
	public void run() {
		while(!m_bIsThreadStoped) {
			String pStrUrl = null;

			try {
				// Waits up to 500 ms for an address. Counting the 200 ms sleep, an idle worker
				// rechecks the stop flag about every 0.7 s.
				pStrUrl = m_qUrl.poll(500, TimeUnit.MILLISECONDS);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}

			if(pStrUrl != null && pStrUrl.length() > 0) {
				// Kept outside the try, so a failed download closes them and drops its partial file.
				HttpURLConnection pHttp = null;
				InputStream pInputStream = null;
				FileOutputStream pFO = null;
				File pFileDown = null;
				try {
					checkDir();
					
					URL pUrl = new URL(pStrUrl);
					pHttp = (HttpURLConnection)pUrl.openConnection();
					// Unknown content length falls back to a fixed buffer size
					int nFilesize = pHttp.getContentLength();
					// For example, a reported length of 2,400,000 gives a buffer of that size.
					// Each read fills at most the buffer, and only the returned count is written.
					if(nFilesize == -1) nFilesize = 1000000;
					byte pArrByte[] = new byte[nFilesize];
					pInputStream = pHttp.getInputStream();
					pFileDown = new File(getUrlDecode(m_oStrPath + "/" + getFileName(pStrUrl)));
					downloadedPath = pFileDown.toString();

					pFO = new FileOutputStream(pFileDown);

					int nDownload = 0;
					// read returns -1 at the end of the stream. A zero read, which comes from a
					// zero-length buffer when the server reports a length of 0, also ends the loop
					// and leaves an empty file.
					while((nDownload = pInputStream.read(pArrByte)) > 0) {
						pFO.write(pArrByte, 0, nDownload);
					}

					pInputStream.close();
					pFO.close();
					pHttp.disconnect();
				} catch(MalformedURLException e) {
					Log.e("DownloadManager", e.getMessage());
					downloadedPath = "";
					mmHandler.sendEmptyMessage(HANDLE_FAIL_DOWNLOAD);
				} catch(IOException e) {
					Log.e("DownloadManager", e.getMessage());
					try {
						if(pInputStream != null) pInputStream.close();
						if(pFO != null) pFO.close();
					} catch(IOException ignored) {
					}
					if(pHttp != null) pHttp.disconnect();
					// pFO is non-null only after this attempt created the file, so only that file
					// is deleted.
					if(pFO != null) pFileDown.delete();
					downloadedPath = "";
					mmHandler.sendEmptyMessage(HANDLE_FAIL_DOWNLOAD);
				}
			}
			else if(m_isDownload && !downloadedPath.isEmpty()) {
				// Queue drained: open the last downloaded file as an APK install (none after a failure)
				mmHandler.sendEmptyMessage(HANDLE_END_DOWNLOAD);

				Intent install_intent = new Intent(Intent.ACTION_VIEW);
				// The data Uri comes from Utils.fromFile. The read grant lets the installer open
				// it, and NEW_TASK is needed to start an activity from a non-activity context.
				install_intent.setDataAndType(Utils.fromFile(m_oContext, new File(downloadedPath)), "application/vnd.android.package-archive");
				install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				m_oContext.startActivity(install_intent);
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("DownloadManager", e.getMessage());
			}
		}
	}
}
