/*
 * Asks the server for its newest version and, when that versionCode is higher than the installed
 * one, offers a dialog that downloads and installs the APK. checkVersion sends the request, and
 * each answer arrives on mHandler, which runs on the thread that created the manager. The download
 * thread also reports its result through mHandler. isToast is set by each checkVersion call and
 * decides whether the quiet outcomes (no network, already newest, errors) are shown. updateInfo is
 * filled while the answer is parsed and is read later by the success branch, the dialog and
 * download.
 */
package com.prineren.security.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.entity.UpdateInfo;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;

import java.io.File;

/**
 * 版本更新：asks the server for its newest version and offers it when it is newer than this app.
 */
public class UpdateManager {
	/**
	 * Message codes for the download thread's result, handled by the same mHandler as the version
	 * answers.
	 */
	private static final int MSG_DOWNLOAD_SUCCESS = 63;
	private static final int MSG_DOWNLOAD_FAIL = 64;

	private Activity mActivity;
	private UpdateInfo updateInfo;
	// true: 用户点击检查，结果都要提示；false: 启动时静默检查
	private boolean isToast;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	public void checkVersion(boolean isToast) {
		this.isToast = isToast;
		// With no connection nothing is requested, and the failure is only shown when the user
		// asked for the check.
		if (!PublicUtils.isNetWork(mActivity)) {
			if (isToast) {
				PublicUtils.showToastId(mActivity, R.string.network_error);
			}
			return;
		}
		if (isToast) {
			PublicUtils.showProgress(mActivity);
		}
		NetInterface.getVersion(mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_GET_VERSION:
				String json = (String) msg.obj;
				MyLogcat.showLog("版本返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					if (isToast) {
						MyToast.showToast(mActivity, "返回版本数据异常");
					}
					break;
				}
				// updateInfo is kept here because the success branch, the dialog and download all
				// read it later.
				updateInfo = WParseJson.parseGetVersion(mHandler, json);
				break;
			case Constants.MSG_GET_VERSION_SUCCESS:
				// Example: a server versionCode of "5" against an installed 4 opens the dialog; an
				// equal 4 only toasts, and only when isToast.
				if (Integer.parseInt(updateInfo.versionCode) > getVersionCode()) {
					showUpdateDialog();
				} else if (isToast) {
					MyToast.showToast(mActivity, "当前已是最新版本");
				}
				break;
			case Constants.MSG_GET_VERSION_FAIL:
				Bundle bundle = msg.getData();
				String failMsg = bundle != null ? bundle.getString("msg") : null;
				if (isToast) {
					MyToast.showToast(mActivity, TextUtils.isEmpty(failMsg) ? "获取版本失败" : failMsg);
				}
				break;
			case Constants.MSG_SERVER_ERROR:
				if (isToast) {
					MyToast.showToast(mActivity, "服务器获取版本异常");
				}
				break;
			case MSG_DOWNLOAD_SUCCESS:
				install((File) msg.obj);
				break;
			case MSG_DOWNLOAD_FAIL:
				MyToast.showToast(mActivity, "下载失败");
				break;
			}
			// Runs after every branch, so a progress dialog opened by checkVersion or download
			// closes as soon as any answer arrives.
			PublicUtils.cancelProgress(mActivity);
		}
	};

	private int getVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns 0 when the package info can't be read, so any server versionCode above 0
			// then offers an update.
			return 0;
		}
	}

	private void showUpdateDialog() {
		// A finishing activity can't show a dialog, so the offer is dropped.
		if (mActivity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(mActivity, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_update_version);
		((TextView) dialog.findViewById(R.id.tv_update_info)).setText(updateInfo.description);
		dialog.findViewById(R.id.btn_update_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download();
			}
		});
		dialog.findViewById(R.id.btn_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 下载新版本到 Constants.LOCAL_APK_PATH + Constants.APK_NAME
	 */
	private void download() {
		PublicUtils.showProgress(mActivity);
		final String apkUrl = updateInfo.apkurl;
		new Thread() {
			@Override
			public void run() {
				// Every download targets this one fixed path.
				File apkFile = new File(Constants.LOCAL_APK_PATH + Constants.APK_NAME);
				if (NetInterface.download(apkUrl, apkFile)) {
					mHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS, apkFile).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
				}
			}
		}.start();
	}

	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type sends the view intent to the system package installer; NEW_TASK starts
		// it as its own task.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
