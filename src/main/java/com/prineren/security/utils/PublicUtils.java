/*
 * Shared helpers for toasts, the connectivity check, one app-wide progress dialog, background
 * image download and the version name. The progress dialog lives in one static field. showProgress
 * and cancelProgress from any screen therefore act on the same dialog, and any cancel closes
 * whichever one is showing.
 */
package com.prineren.security.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.prineren.security.net.NetInterface;

import java.io.File;

public class PublicUtils {
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String text) {
		MyToast.showToast(context, text);
	}

	public static void showToastId(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * One progress dialog at a time; a new one replaces the one still showing.
	 */
	public static void showProgress(Activity activity) {
		cancelProgress(activity);
		// This check comes after the cancel, so a finishing activity still loses the old dialog
		// but gets no new one.
		if (activity.isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public static void cancelProgress(Activity activity) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, so the next show starts from an empty
		// field.
		progressDialog = null;
	}

	/**
	 * Downloads the image on a background thread; message 0 carries the bitmap, null when it
	 * failed.
	 */
	public static void getNetPicture(final Context context, final Handler handler, final String url) {
		new Thread() {
			@Override
			public void run() {
				// The cache file is named after the URL's last path segment: ".../img/a.png"
				// becomes "a.png", so two URLs that end alike share one file.
				File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
				Bitmap bitmap = null;
				if (NetInterface.download(url, file)) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
				handler.obtainMessage(0, bitmap).sendToTarget();
			}
		}.start();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
