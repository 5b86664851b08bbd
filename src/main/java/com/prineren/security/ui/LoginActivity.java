/*
 * Collects a username and password, sends them with the device id to the login request, and on
 * success stores a limit date, clears the notice and task sync watermarks and the local
 * attendance, notice and task tables, then opens the main screen. Results arrive asynchronously on
 * mHandler. The raw MSG_LOGIN reply goes to WParseJson.parseLogin together with the same handler,
 * which then posts the success, fail or server-error outcome back to it. If the user_table
 * preferences already hold a userName and a non-empty user_login_success, initView skips the form
 * and goes straight to the main screen.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.prineren.security.R;
import com.prineren.security.TrackApplication;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.AttendanceDao;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.db.TaskDao;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivity extends Activity {

	private EditText edit_username, edit_pwd;
	private Button btn_login;
	// 注册
	private CheckBox cb_remember_pwd, cb_regist;
	/**
	 * Used only to format the limit date in the log line.
	 */
	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	private TrackApplication application;

	private SharedPrefUtil userShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		setListener();
	}

	private void initView() {
		application = (TrackApplication) getApplication();
		edit_username = (EditText) findViewById(R.id.etuser);
		edit_pwd = (EditText) findViewById(R.id.etpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
		cb_regist = (CheckBox) findViewById(R.id.cb_regist);

		// The same preferences object is passed to userLogin and parseLogin, so the network layer
		// reads and writes the user_table values this screen checks.
		userShared = new SharedPrefUtil(this, "user_table");

		String name = userShared.getString("userName", null);
		String loginSuccess = userShared.getString(
				"user_login_success", null);
		// Both keys are required, so a stored name without the success flag keeps the user on the
		// form. go2Main finishes this activity, but onCreate still goes on to call setListener.
		if (name != null && !TextUtils.isEmpty(loginSuccess)) {
			this.go2Main();
		}
	}

	private void setListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitData();
			}
		});
		cb_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				startActivity(intent);
			}
		});
		cb_remember_pwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

					}
				});
	}

	/**
	 * Validation stops at the first empty field with a toast, and login runs only when both the
	 * username and the password hold text.
	 */
	public void submitData() {
		if (TextUtils.isEmpty(edit_username.getText().toString())) {
			PublicUtils.showToast(this, "用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
			PublicUtils.showToast(LoginActivity.this, "密码不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
			PublicUtils.showToast(this, "密码不能为空");
			return;
		}
		login();
	}

	public void login() {
		// Offline, the request is never sent and the handler never runs, so the error toast and
		// the progress cancel have to happen here.
		if (PublicUtils.isNetWork(this)) {
			String username = edit_username.getText().toString();
			String pwd = edit_pwd.getText().toString();
			PublicUtils.showProgress(this);
			String deviceId = TrackApplication.deviceId;
			NetInterface.userLogin(userShared, mHandler, username, pwd, deviceId);
		} else {
			PublicUtils.showToastId(this, R.string.network_error);
			PublicUtils.cancelProgress(this);
		}
	}

	/**
	 * Every message, handled or not, ends by cancelling the progress dialog. This includes
	 * MSG_LOGIN, which only passes the reply on to the parser.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_LOGIN:
				// 登录返回
				String json = (String) msg.obj;
				MyLogcat.showLog("登录返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(LoginActivity.this, "返回登录数据异常");
					break;
				}
				// The parser receives this handler and userShared, so it posts the follow-up
				// success or fail message back here and may write to the preferences.
				WParseJson.parseLogin(userShared, mHandler, json);
				break;
			case Constants.MSG_LOGIN_SUCCESS:
				MyToast.showToast(LoginActivity.this, "登录成功");
				Calendar calendar = Calendar.getInstance();
				// The limit is five days after the moment of login. For example, a login at 10:00
				// on day 1 stores the milliseconds for 10:00 on day 6.
				calendar.add(Calendar.DATE, 5);
				userShared.putLong("LimitDate",
						calendar.getTimeInMillis());
				MyLogcat.showLog("截止日期"
						+ sdfDate.format(calendar.getTimeInMillis()));

				// The local tables are emptied below, so the next fetches must ask for everything again.
				userShared.putString("last_get_task_list_time", null);
				userShared.putString("last_get_noticelist_time", null);
				// The watermark resets and LimitDate are committed together before any table is
				// cleared.
				userShared.commit();
				
				// 删除本地数据库数据
				AttendanceDao attendanceDao = new AttendanceDao(
						getApplicationContext());
				attendanceDao.deleteAllAttendance();
				
				NoticeDao noticeDao = new NoticeDao(
						getApplicationContext());
				noticeDao.deleteAllNotice();
				
				TaskDao taskDao = new TaskDao(
						getApplicationContext());
				taskDao.deleteAllTask();
				
				go2Main();
				break;
			case Constants.MSG_LOGIN_FAIL:// 失败
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// The parser may put a "msg" string in the bundle. If it is absent or empty,
					// the generic failure text is shown instead.
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "登录失败";
				}
				MyToast.showToast(LoginActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(LoginActivity.this, "服务器登录异常");
				break;
			}
			PublicUtils.cancelProgress(LoginActivity.this);
		}
	};

	/**
	 * 跳到主页
	 */
	private void go2Main() {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		// finish removes the login screen from the back stack, so pressing back on the main screen
		// does not return here.
		finish();
	}

}
