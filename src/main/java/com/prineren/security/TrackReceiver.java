/*
 * Reacts to three broadcasts: screen off takes a partial wake lock, screen on releases it, and the
 * trace's GPS status broadcast is logged with its code and message.
 */
package com.prineren.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.prineren.security.utils.MyLogcat;

/**
 * Keeps a wake lock while the screen is off, so tracking goes on, and logs the trace's GPS state.
 */
public class TrackReceiver extends BroadcastReceiver {
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// Created lazily, once per receiver instance, and then reused.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
			}
			// Wake locks count acquisitions by default, so the isHeld check keeps a single release
			// enough.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		} else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
			MyLogcat.showLog("GPS状态-->" + intent.getIntExtra("statusCode", 0) + " "
					+ intent.getStringExtra("statusMessage"));
		}
	}
}
