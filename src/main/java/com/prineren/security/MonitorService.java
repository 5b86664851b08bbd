/*
 * Restarts the trace client from a background loop whenever it has stopped, checking every
 * CHECK_INTERVAL while the static isCheck flag holds, then stops the service.
 */
package com.prineren.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 监控服务：while isCheck, starts the trace again whenever it is not running.
 */
public class MonitorService extends Service {
	public static boolean isCheck = false;
	public static boolean isRunning = false;

	// 检查周期 （ms）
	private static final int CHECK_INTERVAL = 15000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final TrackApplication trackApp = (TrackApplication) getApplication();
		new Thread() {
			@Override
			public void run() {
				// The flag is read once per pass, after the sleep, so clearing it can take up to
				// 15000 ms to end the loop.
				while (isCheck) {
					if (!trackApp.getClient().isStarted()) {
						trackApp.getClient().startTrace(trackApp.getTrace(), null);
					}
					try {
						Thread.sleep(CHECK_INTERVAL);
					} catch (InterruptedException e) {
						break;
					}
				}
				isRunning = false;
				stopSelf();
			}
		}.start();
		// START_STICKY has the system restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
