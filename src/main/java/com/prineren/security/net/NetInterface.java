/*
 * Talks to the server by form POST. Each public request method pairs an action name with its
 * fields and passes them to request. request builds the form list and posts it on a new thread,
 * and the reply, or null, returns through the caller's Handler to that handler's thread. post,
 * download and copy are blocking helpers that do the network work; post and download can also be
 * called directly.
 */
package com.prineren.security.net;

import android.os.Handler;

import com.prineren.security.constants.Constants;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.SharedPrefUtil;
import com.prineren.security.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Server requests. Each call posts on a background thread and sends the reply text to the
 * caller's handler as msg.obj, with the call's code as msg.what; obj is null when the request
 * failed.
 */
public class NetInterface {

	// 登录 10
	public static void userLogin(SharedPrefUtil userShared, Handler mHandler, String userName,
			String password, String deviceId) {
		// The getMD5 digest of the password is saved to preferences before the request is sent,
		// whatever the reply.
		userShared.putString(Constants.USER_PWD, StringUtils.getMD5(password));
		userShared.commit();
		request(mHandler, Constants.MSG_LOGIN, Constants.HTTP_URL, "action", "login", "userName",
				userName, "password", password, "deviceId", deviceId);
	}

	// 签到、签退 15
	public static void checkAttendance(Handler mHandler, String userId, String kind, String time,
			String lng, String lat) {
		request(mHandler, Constants.MSG_CHECK_ATTENDANCE, Constants.HTTP_URL, "action",
				"checkAttendance", "userId", userId, "kind", kind, "time", time, "lng", lng, "lat", lat);
	}

	// 通知列表 20
	public static void getNoticeList(Handler mHandler, String userId, String lastTime) {
		request(mHandler, Constants.MSG_GET_NOTICELIST, Constants.HTTP_URL, "action",
				"getNoticeList", "userId", userId, "lastTime", lastTime);
	}

	// 通知已读 25
	public static void readNotice(Handler mHandler, String userId, String noticeId) {
		request(mHandler, Constants.MSG_READ_NOTICE, Constants.HTTP_URL, "action", "readNotice",
				"userId", userId, "noticeId", noticeId);
	}

	// 任务列表 30
	public static void getTaskList(Handler mHandler, String userId, String lastTime) {
		request(mHandler, Constants.MSG_GET_TASK_LIST, Constants.HTTP_URL, "action", "getTaskList",
				"userId", userId, "lastTime", lastTime);
	}

	// 接受任务 35
	public static void acceptTask(Handler mHandler, String userId, String taskId) {
		request(mHandler, Constants.MSG_ACCEPT_TASK, Constants.HTTP_URL, "action", "acceptTask",
				"userId", userId, "taskId", taskId);
	}

	// 拒绝任务 40
	public static void refuseTask(Handler mHandler, String userId, String taskId, String reason) {
		request(mHandler, Constants.MSG_REFUSE_TASK, Constants.HTTP_URL, "action", "refuseTask",
				"userId", userId, "taskId", taskId, "reason", reason);
	}

	// 修改密码 45
	public static void changePwd(Handler mHandler, String userId, String oldPwd, String newPwd) {
		request(mHandler, Constants.MSG_CHANGE_PWD, Constants.HTTP_URL, "action", "changePwd",
				"userId", userId, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	// 考勤记录 50
	public static void getAttendanceList(Handler mHandler, String userId, String date) {
		request(mHandler, Constants.MSG_GET_ATTENDANCE_LIST, Constants.HTTP_URL, "action",
				"getAttendanceList", "userId", userId, "date", date);
	}

	// 版本 60
	public static void getVersion(Handler mHandler) {
		// Sends no key/value pairs, so an empty form is posted to HTTP_APK_URL.
		request(mHandler, Constants.MSG_GET_VERSION, Constants.HTTP_APK_URL);
	}

	private static void request(final Handler mHandler, final int what, final String url,
			String... keyValues) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keys and values alternate, and a trailing key without a value is dropped: for
		// "action","login","userName" only action=login is built.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		new Thread() {
			@Override
			public void run() {
				// obtainMessage and sendToTarget hand the reply to mHandler's thread; post returns
				// null instead of throwing, so a message is sent even when the request fails.
				mHandler.obtainMessage(what, post(url, params)).sendToTarget();
			}
		}.start();
	}

	/**
	 * Posts the parameters as a form and returns the reply text, null when the request failed.
	 * Call it off the main thread.
	 */
	public static String post(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect waits up to 15 s and each read up to 30 s; a timeout ends in the catch
			// below and returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Pairs are encoded as UTF-8 form text; for example the value "x y" is sent as x+y.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLogcat.showLog("请求失败-->" + url + " " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			// The whole body is buffered in memory and decoded as UTF-8.
			return body.toString("UTF-8");
		} catch (Exception e) {
			MyLogcat.showLog("请求失败-->" + url + " " + e);
			return null;
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads url into file; false (and no file) when it failed. Call it off the main thread.
	 */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// Creates any missing folders; a file with no parent folder would throw here and end
			// in the catch.
			file.getParentFile().mkdirs();
			// The body goes to a .part file first and is renamed only after a full copy, so a copy
			// that fails midway never appears under the target name.
			File part = new File(file.getPath() + ".part");
			FileOutputStream out = new FileOutputStream(part);
			copy(conn.getInputStream(), out);
			out.close();
			// The result is renameTo's; on false the data stays in the .part file.
			return part.renameTo(file);
		} catch (Exception e) {
			MyLogcat.showLog("下载失败-->" + url + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies in 8 KB chunks and closes only the input; the caller closes out.
	 */
	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
	}
}
