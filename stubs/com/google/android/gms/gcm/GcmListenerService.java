// Stand-in for GCM's message service (com.google.android.gms.gcm.GcmListenerService). A start
// intent with the RECEIVE action is one incoming message; it is handled off the main thread,
// after which the service stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		final String from = data.getString("from");
		new Thread(new Runnable() {
			@Override
			public void run() {
				onMessageReceived(from, data);
				stopSelf(startId);
			}
		}, "GcmListenerService").start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(String from, Bundle data) {
	}
}
