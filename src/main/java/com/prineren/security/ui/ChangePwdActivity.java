/*
 * Lets a signed-in user change their password. submit first runs isValid, which checks the three
 * fields and compares the MD5 of the old password with the stored "userPwd". When the network is
 * up and a userId is stored, it shows progress and sends the request through NetInterface with
 * mHandler. On success, reLogin clears the stored login and opens LoginActivity. Failures show a
 * toast, and the progress dialog is closed after every message.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;
import com.prineren.security.utils.StringUtils;

import java.text.SimpleDateFormat;

public class ChangePwdActivity extends Activity {
	private EditText et_oldPW, et_newPW, et_newPW2;
	private SharedPrefUtil userShared;
	/**
	 * Filled by isValid and read by submit, so isValid must run before the request is built.
	 */
	private String oldPW, newPW, newPW2;
	SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initView();
	}

	private void initView() {
		userShared = new SharedPrefUtil(this, "user_table");
		RelativeLayout rl_back = (RelativeLayout) this
				.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		et_oldPW = (EditText) findViewById(R.id.et_oldPassword);
		et_newPW = (EditText) findViewById(R.id.et_newPassword);
		et_newPW2 = (EditText) findViewById(R.id.et_newPassword2);
	}

	/**
	 * Checks run in this order and stop at the first failure: old password not empty, its MD5
	 * equal to the stored value, new password at least six characters after trimming, and
	 * confirmation equal to it. For example, "12345" is rejected while "123456" passes.
	 */
	private boolean isValid() {
		oldPW = et_oldPW.getText().toString().trim();
		if (TextUtils.isEmpty(oldPW)) {
			MyToast.showToast(this, "请输入原始密码");
			return false;
		}
		// The stored value is compared with getMD5 of the typed text, so "userPwd" holds the
		// hashed form.
		String pwd = userShared.getString("userPwd", null);
		String oldPW2 = StringUtils.getMD5(oldPW);
		if (!pwd.equals(oldPW2)) {
			MyToast.showToast(this, "原始密码错误");
			return false;
		}
		newPW = et_newPW.getText().toString().trim();
		if (TextUtils.isEmpty(newPW) || newPW.length() < 6) {
			MyToast.showToast(this, "密码长度大于6");
			return false;
		}
		newPW2 = et_newPW2.getText().toString().trim();
		if (TextUtils.isEmpty(newPW2) || !newPW2.equals(newPW)) {
			MyToast.showToast(this, "两次输入密码不一致");
			return false;
		}
		return true;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Raw JSON reply, handed to WParseJson with mHandler. An empty reply only shows a
			// toast.
			case Constants.MSG_CHANGE_PWD: {
				String json = (String) msg.obj;
				MyLogcat.showLog("修改密码返回json-->" + json);
				if (!TextUtils.isEmpty(json)) {
					WParseJson.parseChangePwd(mHandler, json);
				} else {
					MyToast.showToast(ChangePwdActivity.this, "返回修改密码异常");
				}
			}
				break;
			case Constants.MSG_CHANGE_PWD_SUCCESS:
				MyToast.showToast(ChangePwdActivity.this, "修改密码成功");
				reLogin();
				break;
			case Constants.MSG_CHANGE_PWD_FAIL:
				// Uses the bundle's "msg" text and falls back to a fixed message when it is
				// missing or empty.
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "修改密码失败";
				}
				MyToast.showToast(ChangePwdActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(ChangePwdActivity.this, "服务器签到异常");
				break;
			}
			// Closes the progress dialog after every message, whatever its code.
			PublicUtils.cancelProgress(ChangePwdActivity.this);
		}
	};

	/**
	 * finish only marks the screen to close, so logout and the start of LoginActivity still run
	 * afterwards.
	 */
	private void reLogin() {
		finish();
		logout();
		Intent login = new Intent(this, LoginActivity.class);
		startActivity(login);
	}

	/**
	 * Writes null to the five login keys and commits them together. With userId cleared, submit
	 * will not send a request until the user logs in again.
	 */
	public void logout() {
		userShared.putString("userId", null);
		userShared.putString("userName", null);
		userShared.putString("userPwd", null);
		userShared.putString("headUrl", null);
		userShared.putString("user_login_success", null);
		userShared.commit();
	}

	/**
	 * Has the View-argument signature of a click handler and simply performs the back action.
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Sends nothing, with no message, when no userId is stored. When offline, it shows a network
	 * error and closes any progress dialog.
	 */
	public void submit(View v) {
		if (isValid()) {
			if (PublicUtils.isNetWork(this)) {
				String userId = userShared.getString("userId", null);
				if (!TextUtils.isEmpty(userId)) {
					PublicUtils.showProgress(ChangePwdActivity.this);
					NetInterface.changePwd(mHandler, userId, oldPW, newPW);
				}
			} else {
				PublicUtils.showToastId(this, R.string.network_error);
				PublicUtils.cancelProgress(this);
			}
		}
	}
}
