/*
 * Shows the personal centre: the user name and code stored in the "user_table" preferences, the
 * app version, and an avatar fetched from the stored "headUrl". The fetch is started through
 * PublicUtils.getNetPicture, and the bitmap returns to mHandler as an AVATAR_LOADED message. Rows
 * open the password, attendance and about screens or run an update check, and logout returns to
 * the login screen.
 */
package com.prineren.security.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.TrackApplication;
import com.prineren.security.service.UpdateManager;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;
import com.prineren.security.view.CircleImageView;

public class UserInfoActivity extends Activity {
	/**
	 * Message code that mHandler matches to read the avatar bitmap from msg.obj.
	 */
	protected static final int AVATAR_LOADED = 0;
	private CircleImageView civ_user_avatar;
	private TextView tv_grade, tv_name,tv_version;
	private RelativeLayout rl_cgpwd, rl_appInfo,rl_versionInfo, rl_my_order;
	/**
	 * Assigned in onCreate before initView, because initView passes it to UpdateManager and
	 * SharedPrefUtil.
	 */
	Activity mActivity;
	private TextView tv_logout;
	private TrackApplication application;
	private SharedPrefUtil userShared;
	private UpdateManager updateManager;
	private String head_url;

	/**
	 * A message with what == AVATAR_LOADED carries the avatar bitmap in obj. A null bitmap falls
	 * back to the default drawable.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AVATAR_LOADED:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					civ_user_avatar.setImageBitmap(bitmap);
				} else {
					// The fallback sets the view background, not its image, so it does not replace
					// an image already set.
					civ_user_avatar.setBackgroundResource(R.drawable.touxiang);
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		mActivity = this;
		initView();
		setListener();
	}

	public void initView() {
		updateManager = new UpdateManager(mActivity);
		userShared = new SharedPrefUtil(mActivity, "user_table");
		application = (TrackApplication) getApplication();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人中心");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		civ_user_avatar = (CircleImageView) findViewById(R.id.civ_user_avatar);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_name = (TextView) findViewById(R.id.tv_name);
	
		rl_cgpwd = (RelativeLayout) findViewById(R.id.rl_cgpwd);
		rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		tv_version=(TextView) findViewById(R.id.tv_version);
		rl_versionInfo = (RelativeLayout) findViewById(R.id.rl_versionInfo);
		rl_appInfo = (RelativeLayout) findViewById(R.id.rl_appInfo);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		// An absent "headUrl" yields an empty string, which is still passed to getNetPicture.
		head_url = userShared.getString("headUrl", "");
		String name = userShared.getString("userName", "");
		String code = userShared.getString("userCode", "");
		// The grade view receives the stored user name and the name view the user code.
		tv_grade.setText(name);
		tv_name.setText(code);
		PublicUtils.getNetPicture(this, mHandler, head_url);
		tv_version.setText(PublicUtils.getVersionName(mActivity));
	}

	private void setListener() {
		rl_cgpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity
						.startActivity(new Intent(mActivity, ChangePwdActivity.class));
			}
		});

		rl_my_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.startActivity(new Intent(mActivity,
						AttendanceActivity.class));
			}
		});
		rl_versionInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateManager.checkVersion(true);
			}
		});
		rl_appInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
			}
		});
		tv_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The application logout runs before the login screen starts. finish removes this
				// screen, so Back from the login screen does not return here.
				application.logout();
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				mActivity.finish();
			}
		});
	}
}
