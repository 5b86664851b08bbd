/*
 * Collects a registration form, checks it on the main thread, then posts it from an AsyncTask and
 * shows one of three result panels. The submit button runs submitData, and all of its checks must
 * pass before requestData starts AsyncLoadData. The three radio listeners fill work_type, car_type
 * and ifaccept, which the task reads when it builds the request. The task reports back only
 * through mHandler messages, and mHandler switches the visible panel through updateLayout. The
 * isShowLoading field links requestData to the task's first and last steps, so the progress dialog
 * is shown and cancelled as a pair.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.entity.Mode1;
import com.prineren.security.net.NetInterface;
import com.prineren.security.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegistActivity extends Activity {
	private Button bt_submit;
	private ImageView iv_back;
	private EditText edit_username;
	private EditText edit_pwd;
	private EditText edit_second_pwd;
	private EditText edit_user_realname;
	private EditText edit_id_card;
	private EditText edit_tel;

	private LinearLayout ll_regist_body;
	private RelativeLayout rl_submit_loading;
	private RelativeLayout rl_submit_success;
	private RelativeLayout rl_submit_fail;

	private RadioGroup work_time_RadioGroup;
	private RadioGroup select_car_RadioGroup;
	private RadioGroup if_accept_RadioGroup;

	/**
	 * Set only by the matching radio-group listener, so it holds null until a button in that group
	 * changes; car_type and ifaccept follow the same rule.
	 */
	private String work_type;// 工作时间类型：0全职；1兼职
	private String car_type;// 交通工具类型：0电动车；1小车；2无
	private String ifaccept;// 是否接受短信通知:0是；1否

	/**
	 * Stored by requestData so that onPreExecute and onRequestDataPost agree on whether a progress
	 * dialog was opened and must be closed.
	 */
	private boolean isShowLoading;
	/**
	 * Message codes for mHandler; SUBMIT_SUCCESS, SUBMIT_FAIL and SUBMIT_LOADING are also passed
	 * straight to updateLayout as the panel to show.
	 */
	private final static int LOAD_DATA_ERROR = 10;
	private final static int SUBMIT_SUCCESS = 11;
	private final static int SUBMIT_FAIL = 12;
	private final static int SUBMIT_LOADING = 13;

	/**
	 * Created while the activity is built on the main thread, so messages sent from doInBackground
	 * are handled on that thread, where views may be touched. LOAD_DATA_ERROR only shows a toast
	 * and leaves the form visible for another try; the other three codes also swap the visible
	 * panel.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_ERROR:
				PublicUtils.showToastId(RegistActivity.this,
						R.string.network_data_failed);
				break;
			case SUBMIT_SUCCESS:
				updateLayout(SUBMIT_SUCCESS);
				PublicUtils.showToast(RegistActivity.this, "提交申请成功");
				break;
			case SUBMIT_FAIL:
				updateLayout(SUBMIT_FAIL);
				PublicUtils.showToast(RegistActivity.this, "提交申请失败");
				break;
			case SUBMIT_LOADING:
				updateLayout(SUBMIT_LOADING);
				PublicUtils.showToast(RegistActivity.this, "审核中...");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
		setListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_second_pwd = (EditText) findViewById(R.id.edit_second_pwd);
		edit_user_realname = (EditText) findViewById(R.id.edit_user_realname);
		edit_id_card = (EditText) findViewById(R.id.edit_id_card);
		edit_tel = (EditText) findViewById(R.id.edit_tel);

		ll_regist_body = (LinearLayout) findViewById(R.id.ll_regist_body);
		rl_submit_loading = (RelativeLayout) findViewById(R.id.rl_submit_loading);
		rl_submit_success = (RelativeLayout) findViewById(R.id.rl_submit_success);
		rl_submit_fail = (RelativeLayout) findViewById(R.id.rl_submit_fail);

		work_time_RadioGroup = (RadioGroup) findViewById(R.id.work_time_RadioGroup);
		select_car_RadioGroup = (RadioGroup) findViewById(R.id.select_car_RadioGroup);
		if_accept_RadioGroup = (RadioGroup) findViewById(R.id.if_accept_RadioGroup);
		bt_submit = (Button) findViewById(R.id.bt_submit);
	}

	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		work_time_RadioGroup.setOnCheckedChangeListener(mWorkTimeChangeRadio);
		select_car_RadioGroup.setOnCheckedChangeListener(mSelectCarChangeRadio);
		if_accept_RadioGroup.setOnCheckedChangeListener(mIfAcceptChangeRadio);
	}
	/**
	 * Maps the checked button id to the code later sent as work_type; an id outside the two cases
	 * leaves the previous value in place.
	 */
	private RadioGroup.OnCheckedChangeListener mWorkTimeChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_full_time:// 全职0
				work_type = "0";
				break;
			case R.id.rb_part_time:// 兼职1
				work_type = "1";
				break;
			}

		}
	};

	private RadioGroup.OnCheckedChangeListener mSelectCarChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_electro_car:// 电动车0
				car_type = "0";
				break;
			case R.id.rb_car:// 小车1
				car_type = "1";
				break;
			case R.id.rb_no_car:// 无2
				car_type = "2";
				break;
			}
		}
	};
	private RadioGroup.OnCheckedChangeListener mIfAcceptChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_accept:
				ifaccept = "0";
				break;
			case R.id.rb_no_accept:
				ifaccept = "1";
				break;
			}
		}
	};

	/**
	 * The checks run in order and stop at the first failure with a single toast, so an empty
	 * username is reported even if the passwords also differ. The two passwords must be equal as
	 * exact strings, and the other fields are only tested for being empty. On success
	 * requestData(false, true) is called with the loading dialog enabled.
	 */
	public void submitData() {
		if (TextUtils.isEmpty(edit_username.getText().toString())) {
			PublicUtils.showToast(this, "用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
			PublicUtils.showToast(this, "密码不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_second_pwd.getText().toString())) {
			PublicUtils.showToast(this, "确认密码不能为空");
			return;
		}
		if (!edit_pwd.getText().toString()
				.equals(edit_second_pwd.getText().toString())) {
			PublicUtils.showToast(this, "两次输入密码不一致");
			return;
		}
		if (TextUtils.isEmpty(edit_user_realname.getText().toString())) {
			PublicUtils.showToast(this, "真实姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_id_card.getText().toString())) {
			PublicUtils.showToast(this, "身份证号码不能为空");
			return;
		}
		if (TextUtils.isEmpty(edit_tel.getText().toString())) {
			PublicUtils.showToast(this, "联系方式不能为空");
			return;
		}
		requestData(false, true);
	}

	/**
	 * Returns false for null or empty input; otherwise the whole string must match, so "15"
	 * followed by nine digits (11 characters) passes, while a 12-digit string or one starting with
	 * "12" fails.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Shows exactly one of the success, fail and loading panels and hides the form; any other type
	 * changes nothing, so the form stays on screen.
	 */
	private void updateLayout(int type) {
		switch (type) {
		case SUBMIT_SUCCESS:
			rl_submit_success.setVisibility(View.VISIBLE);
			ll_regist_body.setVisibility(View.GONE);
			rl_submit_loading.setVisibility(View.GONE);
			rl_submit_fail.setVisibility(View.GONE);
			break;
		case SUBMIT_FAIL:
			rl_submit_fail.setVisibility(View.VISIBLE);
			ll_regist_body.setVisibility(View.GONE);
			rl_submit_loading.setVisibility(View.GONE);
			rl_submit_success.setVisibility(View.GONE);
			break;
		case SUBMIT_LOADING:
			rl_submit_loading.setVisibility(View.VISIBLE);
			ll_regist_body.setVisibility(View.GONE);
			rl_submit_success.setVisibility(View.GONE);
			rl_submit_fail.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Without a network no task starts, so onRequestDataPost is called directly and does the same
	 * dialog cleanup that onPostExecute does after a real request.
	 */
	public void requestData(boolean isPullToRefresh, boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
		if (PublicUtils.isNetWork(this)) {
			AsyncLoadData mAsyncLoadCoursedata = new AsyncLoadData();
			mAsyncLoadCoursedata.execute();
		} else {
			PublicUtils.showToastId(this, R.string.network_error);
			onRequestDataPost();
		}
	}

	private void onRequestDataPost() {
		if (isShowLoading) {
			PublicUtils.cancelProgress(this);
		}
	}

	/**
	 * Runs the POST off the main thread and hands every outcome to mHandler as a message;
	 * onPostExecute only closes the progress dialog.
	 */
	public class AsyncLoadData extends AsyncTask<Object, Mode1, Object> {

		@Override
		protected void onPreExecute() {
			if (isShowLoading) {
				PublicUtils.showProgress(RegistActivity.this);
			}
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... obj) {
			try {
				// The form text and the radio codes are read when the background step runs and are
				// sent as name/value pairs.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// 用户名
				list.add(new BasicNameValuePair("username",
						edit_username.getText().toString()));
				// 密码
				list.add(new BasicNameValuePair("password", edit_pwd.getText()
						.toString()));
				// 真实名字
				list.add(new BasicNameValuePair("user_realname",
						edit_user_realname.getText().toString()));
				// 身份证号码
				list.add(new BasicNameValuePair("id_card", edit_id_card
						.getText().toString()));
				// 联系方式
				list.add(new BasicNameValuePair("tel", edit_tel.getText()
						.toString()));
				// 工作时间类型：0全职；1兼职
				list.add(new BasicNameValuePair("work_type", work_type));
				// 交通工具类型：0电动车；1小车；2无
				list.add(new BasicNameValuePair("car_type", car_type));
				// 是否接受短信通知:0是；1否
				list.add(new BasicNameValuePair("ifaccept", ifaccept));

				// A null or empty response counts as a load error. A body that is not valid JSON
				// makes the JSONObject constructor throw, and the outer catch turns that into
				// LOAD_DATA_ERROR too; a missing or non-integer "code" is caught by the inner
				// catch with the same result.
				String jsonStr = NetInterface.post(Constants.URL_REGIST, list);
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject object = new JSONObject(jsonStr);
					if (object != null) {
						try {
							int code = object.getInt("code");
							// Code 1 shows the success panel and code 2 the fail panel; any other
							// value, for example 0, only shows the network-data toast and keeps
							// the form so the user can submit again.
							if (code == 1) {
								Message msg = Message.obtain();
								msg.what = SUBMIT_SUCCESS;
								mHandler.sendMessage(msg);
							} else if (code == 2) {
								Message msg = Message.obtain();
								msg.what = SUBMIT_FAIL;
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = LOAD_DATA_ERROR;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = LOAD_DATA_ERROR;
							mHandler.sendMessage(msg);
						}

					}
				} else {
					Message msg = Message.obtain();
					msg.what = LOAD_DATA_ERROR;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = LOAD_DATA_ERROR;
				mHandler.sendMessage(msg);
			}
			// onPostExecute ignores the result, so null is returned on every path.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			onRequestDataPost();
		}
	}

}
