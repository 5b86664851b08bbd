/*
 * Lists the locally stored notices newest first and refreshes them from the server each time the
 * screen resumes or an "action_has_new_notice" broadcast arrives. getNoticeList sends the userId
 * and the saved last_get_noticelist_time watermark. The raw reply reaches mHandler as
 * MSG_GET_NOTICELIST and goes to WParseJson.parseGetNoticeList, which posts a success or fail
 * message back. On success, the time the request was sent becomes the new watermark. After an
 * empty reply, a failure, a server error, a success, or when offline, fillData reloads the list
 * from NoticeDao. A long press offers to hide a notice by flagging it isDel.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.adapter.NoticeListAdapter;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.entity.Notice;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.DialogUtils;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeListActivity extends Activity {

	/**
	 * The adapter is built on this list and later only notified of changes, so the list is cleared
	 * and refilled in place and never replaced.
	 */
	private List<Notice> dataList = new ArrayList<Notice>();
	
	private NoticeListAdapter mAdapter;
	
	private SharedPrefUtil userShared;
	private NoticeDao noticeDao;

	private ListView lv_list;

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

	/**
	 * Produces the yyyy-MM-dd HH:mm:ss text sent as lastTime and stored as the watermark.
	 */
	private static SimpleDateFormat sdfTimeUpload = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/** When the last list request was sent; its success saves it as the next lastTime. */
	private String requestTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticelist);
		initView();
		setListener();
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
		tv_title.setText("通知");

		lv_list = (ListView) findViewById(R.id.lv_list);

		// 更新通知列表广播接收器，要在这个页面去刷新
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_has_new_notice");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so the first load happens here. It reruns after
		// returning from the detail screen, which may have changed a notice's state.
		getNoticeList();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoticeListActivity.this,
						NoticeDetailActivity.class);
				// Passes the local id, not realId, because the detail screen looks the notice up
				// with queryByNoticeId.
				intent.putExtra("noticeId", dataList.get(position).id);
				startActivity(intent);
			}
		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDelDialog(position);
				return true;
			}
		});
	}

	/**
	 * position is the index in dataList at the time of the long press, captured for the dialog
	 * callback.
	 */
	protected void showDelDialog(final int position) {
		new DialogUtils(NoticeListActivity.this, "删除任务", "确定删除该通知么？", "取消",
				"确定") {
			@Override
			public void yesDone() {

			}

			@Override
			public void noDone() {
				// The row stays in the database and is only flagged isDel. Removing the item from
				// dataList makes it disappear from the list at once.
				Notice notice = dataList.get(position);
				dataList.remove(position);
				notice.isDel = true;
				noticeDao.update(notice);
				if (mAdapter == null) {
					mAdapter = new NoticeListAdapter(NoticeListActivity.this,
							dataList);
					lv_list.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	private void getNoticeList() {
		if (PublicUtils.isNetWork(NoticeListActivity.this)) {
			String userId = userShared.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(this);
				String lastTime = userShared.getString(
						"last_get_noticelist_time", "1900-01-01 00:00:00");
				// Taken before the request is sent, so anything the server records while the
				// request is in flight falls after the next lastTime.
				requestTime = sdfTimeUpload.format(Calendar.getInstance().getTimeInMillis());
				NetInterface.getNoticeList(mHandler, userId, lastTime);
			}
		} else {
			fillData();
			PublicUtils.showToastId(NoticeListActivity.this,
					R.string.network_error);
			PublicUtils.cancelProgress(NoticeListActivity.this);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_GET_NOTICELIST:
				// 返回
				String json = (String) msg.obj;
				MyLogcat.showLog("通知列表返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(NoticeListActivity.this, "返回通知列表异常");
					fillData();
					break;
				}
				WParseJson.parseGetNoticeList(NoticeListActivity.this, mHandler, json);
				break;
			case Constants.MSG_GET_NOTICELIST_SUCCESS:
				MyToast.showToast(NoticeListActivity.this, "获取列表成功");
				// The new watermark is the time the request was sent, formatted as
				// yyyy-MM-dd HH:mm:ss. The next request sends it as lastTime.
				userShared.putString("last_get_noticelist_time",
						requestTime);
				userShared.commit();
				fillData();
				break;
			case Constants.MSG_GET_NOTICELIST_FAIL:// 失败
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "获取列表失败";
				}
				MyToast.showToast(NoticeListActivity.this, failMsg);
				fillData();
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(NoticeListActivity.this, "服务器获取列表异常");
				fillData();
				break;
			}
			PublicUtils.cancelProgress(NoticeListActivity.this);
		}
	};

	private void fillData() {
		// Cleared first so the reload replaces the rows instead of appending duplicates.
		dataList.clear();
		// 初始化数据库
		if (noticeDao == null) {
			noticeDao = new NoticeDao(NoticeListActivity.this);
		}
		List<Notice> tmpList = noticeDao.queryNoticeAll();
		if (tmpList != null) {
			dataList.addAll(tmpList);
		}

		if (dataList.size() > 0) {
			//对时间进行排序
			Collections.sort(dataList, new NoticeDateComparator());

			// The adapter is created on the first non-empty load. Later loads reuse it and only
			// notify it of the change.
			if (mAdapter == null) {
				mAdapter = new NoticeListAdapter(this, dataList);
				lv_list.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action triggers a refresh, and it is the one action the filter registers.
			if (intent.getAction().equals("action_has_new_notice")) {
				getNoticeList();
			}
		}
	};

	/**
	 * Sorts newest first by comparing the second notice's time with the first's. For example,
	 * times 100 and 200 compare as positive, so the notice at 200 comes first.
	 */
	private class NoticeDateComparator implements Comparator<Notice> {
		public int compare(Notice mNotice1, Notice mNotice2) {
			Long timeId1 = mNotice1.time;
			Long timeId2 = mNotice2.time;
			return timeId2.compareTo(timeId1);
		}
	}

}
