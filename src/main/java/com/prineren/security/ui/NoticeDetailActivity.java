/*
 * Shows one stored notice and reports it to the server as read. The notice is looked up in
 * NoticeDao by the int noticeId extra. Once it is displayed, submitData sends its realId with the
 * userId from the user_table preferences. The raw reply returns to mHandler as MSG_READ_NOTICE and
 * goes to WParseJson.parseReadNotice with the notice and the handler. A success message then sets
 * the notice's state to "1" and updates its row. Without a network, a userId or a matching row,
 * nothing is sent.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.entity.Notice;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeDetailActivity extends Activity {

	private Notice notice;

	private SharedPrefUtil userShared;

	private NoticeDao noticeDao;

	/**
	 * Stays -1 when the extra is missing, and -1 means no lookup is done.
	 */
	private int noticeId;

	private SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		initView();
	}

	public void initView() {
		userShared = new SharedPrefUtil(this, "user_table");

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公告详情");

		TextView tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		TextView tv_notice_sender = (TextView) findViewById(R.id.tv_notice_sender);
		TextView tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
		TextView tv_notice_body = (TextView) findViewById(R.id.tv_notice_body);

		if (getIntent() != null) {
			noticeId = getIntent().getIntExtra("noticeId", -1);
		}
		if (this.noticeDao == null) {
			noticeDao = new NoticeDao(NoticeDetailActivity.this);
		}
		// Only the first matching row is used. With no rows, the text views keep their layout
		// contents and no read request is made.
		if (noticeId != -1) {
			List<Notice> tmpList = noticeDao.queryByNoticeId(noticeId);
			if (tmpList != null && tmpList.size() > 0) {
				notice = tmpList.get(0);
				tv_notice_title.setText(notice.title);
				tv_notice_sender.setText(notice.sender);
				// notice.time holds epoch milliseconds, shown as month/day hour:minute in the
				// device's default time zone.
				tv_notice_time.setText(sdfTime.format(notice.time));
				// Eight leading spaces indent the first line of the body.
				tv_notice_body.setText("        " + notice.content);

				submitData(notice);
			}
		}
	}

	/**
	 * The progress dialog and the request happen only when a userId is stored. An empty userId
	 * skips both without a message.
	 */
	public void submitData(Notice mNotice) {
		if (PublicUtils.isNetWork(NoticeDetailActivity.this)) {
			String userId = userShared.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(this);
				NetInterface.readNotice(mHandler, userId, mNotice.realId);
			}
		} else {
			PublicUtils.showToastId(NoticeDetailActivity.this,
					R.string.network_error);
			PublicUtils.cancelProgress(NoticeDetailActivity.this);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_READ_NOTICE:
				// 返回
				String json = (String) msg.obj;
				MyLogcat.showLog("登录返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(NoticeDetailActivity.this, "返回登录数据异常");
					break;
				}
				// The parser receives the activity, the shown notice and this handler, and posts
				// the read result back here as a success or fail message.
				WParseJson.parseReadNotice(NoticeDetailActivity.this, notice, mHandler, json);
				break;
			case Constants.MSG_READ_NOTICE_SUCCESS:
				MyToast.showToast(NoticeDetailActivity.this, "通知已读成功");
				// The state is saved locally only after the server confirms, so a failed request
				// leaves the stored notice unchanged.
				notice.state = "1";
				noticeDao.update(notice);
				break;
			case Constants.MSG_READ_NOTICE_FAIL:// 失败
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "登录失败";
				}
				MyToast.showToast(NoticeDetailActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(NoticeDetailActivity.this, "服务器登录异常");
				break;
			}
			// Every message, including the raw reply, ends by cancelling the progress dialog shown
			// in submitData.
			PublicUtils.cancelProgress(NoticeDetailActivity.this);
		}
	};
}
