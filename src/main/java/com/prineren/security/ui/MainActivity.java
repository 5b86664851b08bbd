/*
 * Home screen for a signed-in user. It builds two icon grids, toggles clock-in and clock-out
 * against the server, marks the notice button when unread notices are stored locally, and starts
 * location tracing plus a monitor service when created. Network replies and trace callbacks arrive
 * as messages on mHandler, which passes raw JSON to WParseJson, stores results in the "user_table"
 * preferences and redraws the icons through fillData. Static fields keep the trace listeners, wake
 * lock and receiver-registered flag across instances of this activity.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.TraceLocation;
import com.baidu.trackutils.DateUtils;
import com.prineren.security.Geofence;
import com.prineren.security.MonitorService;
import com.prineren.security.R;
import com.prineren.security.TrackApplication;
import com.prineren.security.TrackReceiver;
import com.prineren.security.TrackUploadFragment;
import com.prineren.security.adapter.Mode1GridAdapter;
import com.prineren.security.adapter.Mode2GridAdapter;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.entity.Mode;
import com.prineren.security.entity.Notice;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.service.UpdateManager;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Set true at the end of onResume and false at the start of onPause.
	 */
	public static boolean isForeground = false;
	public static boolean isInUploadFragment = true;
	private Mode1GridAdapter mode1Adapter;
	private Mode2GridAdapter mode2Adapter;
	/**
	 * Filled in initView; each item's position is what the first grid's click listener sends on as
	 * taskState.
	 */
	private List<Mode> mode1List = new ArrayList<Mode>();
	private List<Mode> mode2List = new ArrayList<Mode>();

	// 签到
	private ImageView civ_main_clock_in;
	// 个人中心
	private ImageButton ib_main_user_set;
	// 通知
	private ImageButton ib_main_notice;

	private RelativeLayout rl_task;

	private GridView nsd_mode1;
	private GridView nsg_mode2;

	private TrackApplication application;
	private NoticeDao noticeDao;
	private SharedPrefUtil userShared;

	private UpdateManager updateManager;

	private String imei;
	/**
	 * Shared formatter for the notice request time, the clock-in time and the log lines.
	 */
	SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** When the last notice list request was sent; its success saves it as the next lastTime. */
	private String requestTime;

	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		mActivity = this;
		initView();
		setListener();
	}

	/**
	 * trackApp must be assigned before the startTraceM call at the end, because the trace start
	 * and wake lock setup both use it.
	 */
	private void initView() {
		updateManager = new UpdateManager(mActivity);
		// 检查软件更新
		updateManager.checkVersion(false);
		userShared = new SharedPrefUtil(this, "user_table");
		trackApp = (TrackApplication) getApplicationContext();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Kept for TrackApplication.startMap, which onResume calls on every resume.
		imei = tm.getDeviceId();
		application = (TrackApplication) getApplication();
		// Publishes this instance through a static field so code outside the activity can reach
		// it.
		TrackApplication.mMainActivity = this;
		civ_main_clock_in = (ImageView) findViewById(R.id.civ_main_clock_in);
		ib_main_user_set = (ImageButton) findViewById(R.id.ib_main_user_set);
		ib_main_notice = (ImageButton) findViewById(R.id.ib_main_notice);
		rl_task = (RelativeLayout) findViewById(R.id.rl_task);
		nsd_mode1 = (GridView) findViewById(R.id.nsd_mode1);
		nsg_mode2 = (GridView) findViewById(R.id.nsg_mode2);

		// Clearing first keeps exactly four entries if initView runs again on the same instance.
		mode1List.clear();

		// Positions follow the add order: 0 for this status through 3 for the last, matching the
		// taskState the grid click sends.
		Mode mode = new Mode("未接受", R.drawable.icon_accepted);
		mode1List.add(mode);
		Mode mode1 = new Mode("进行中", R.drawable.icon_conduct);
		mode1List.add(mode1);
		Mode mode2 = new Mode("已完成", R.drawable.icon_complete);
		mode1List.add(mode2);
		Mode mode3 = new Mode("已拒绝", R.drawable.icon_refuse);
		mode1List.add(mode3);
		// The adapter is built once and bound to the grid; later calls only refresh it from the
		// same list object.
		if (mode1Adapter == null) {
			mode1Adapter = new Mode1GridAdapter(mActivity, mode1List);
			nsd_mode1.setAdapter(mode1Adapter);
		} else {
			mode1Adapter.notifyDataSetChanged();
		}

		mode2List.clear();
		Mode mode4 = new Mode("住户管理", R.drawable.kaifa1);
		mode2List.add(mode4);
		Mode mode5 = new Mode("小区管理", R.drawable.kaifa2);
		mode2List.add(mode5);
		Mode mode6 = new Mode("物流快递", R.drawable.kaifa3);
		mode2List.add(mode6);
		Mode mode7 = new Mode("保安代驾", R.drawable.kaifa4);
		mode2List.add(mode7);
		Mode mode8 = new Mode("更多", R.drawable.kaifa5);
		mode2List.add(mode8);

		if (mode2Adapter == null) {
			mode2Adapter = new Mode2GridAdapter(mActivity, mode2List);
			nsg_mode2.setAdapter(mode2Adapter);
		} else {
			mode2Adapter.notifyDataSetChanged();
		}

		startTraceM();
	}

	private void setListener() {
		civ_main_clock_in.setOnClickListener(this);
		ib_main_user_set.setOnClickListener(this);
		ib_main_notice.setOnClickListener(this);
		rl_task.setOnClickListener(this);

		nsd_mode1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posState, long id) {
				// posState is the grid position, so tapping the second icon opens the task list
				// with taskState 1.
				Intent intent = new Intent(mActivity, TaskListActivity.class);
				intent.putExtra("taskState", posState);
				mActivity.startActivity(intent);
			}

		});

		nsg_mode2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
			}

		});
	}

	@Override
	protected void onResume() {
		TrackApplication.startMap(this, imei);
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		// With no saved LimitDate the default 0 is used, so any current time is larger and message
		// 100 is always sent.
		long LimitDate = userShared.getLong("LimitDate", 0);
		cal.setTimeInMillis(LimitDate);
		MyLogcat.showLog("当前的时间=" + sdfTime.format(time));
		MyLogcat.showLog("保存的时间=" + sdfTime.format(cal.getTimeInMillis()));

		// Message 100 shows a toast and schedules message 101, which closes this screen ten
		// seconds later.
		if (time > LimitDate) {
			Message msg = Message.obtain();
			msg.what = 100;
			mHandler.sendMessage(msg);
		}
		// fillData runs at once from local data; a successful notice fetch calls it again once the
		// reply is parsed.
		getNoticeList();
		fillData();
		if (application.trace != null) {

			String userId = userShared.getString("userId", null);

			// A missing userId means the trace cannot be named for this user, so the app logs the
			// user out instead.
			if (!TextUtils.isEmpty(userId)) {
				application.trace.setEntityName(userId);
			} else {
				MyToast.showToast(application, "请重新登录!");
				application.logout();
			}
		}
		TrackApplication.ResumeMap(false);
		isForeground = true;
		if (trackApp.getBmapView() != null) {
			trackApp.getBmapView().onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		// Paired with ResumeMap(false) in onResume, so the map state follows whether this screen
		// is visible.
		TrackApplication.ResumeMap(true);
		if (trackApp.getBmapView() != null) {
			trackApp.getBmapView().onPause();
		}
		TrackUploadFragment.isInUploadFragment = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TrackApplication.stopMap();
		// The client is destroyed only when both the client and the map view exist.
		if (application.getClient() != null && application.getBmapView() != null) {
			application.getClient().onDestroy();
			if (trackApp.getBmapView() != null) {
				application.getBmapView().onDestroy();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, the main
	 * thread, so every case can touch views.
	 */
	private Handler mHandler = new Handler() {

		// 处理网络请求和轨迹服务发来的消息
		@Override
		public void handleMessage(Message msg) {
			// 处理完了记得把dialog关了
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.MSG_CHECK_ATTENDANCE_SUCCESS:
				// if_attendance false means not clocked in; success shows the clock-in toast and
				// switches the button to the clock-out image.
				boolean checkAttendanceState = userShared.getBoolean("if_attendance", false);
				if (!checkAttendanceState) {
					MyToast.showToast(MainActivity.this, "签到成功");
					civ_main_clock_in.setBackgroundResource(R.drawable.sign_out);
				} else {
					MyToast.showToast(MainActivity.this, "签退成功");
					civ_main_clock_in.setBackgroundResource(R.drawable.sign);
				}

				// The flag flips only here, on a confirmed success, so a failed request leaves the
				// next press sending the same kind.
				userShared.putBoolean("if_attendance", checkAttendanceState ? false : true);
				userShared.commit();
				break;
			case Constants.MSG_CHECK_ATTENDANCE_FAIL:
				Bundle bundle = msg.getData();
				// Starts empty so a missing bundle or missing "msg" falls back to the default text
				// below.
				String failMsg = "";
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "签到失败";
				}
				MyToast.showToast(MainActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(MainActivity.this, "服务器签到异常");
				break;
			case Constants.MSG_CHECK_ATTENDANCE:
				// Raw clock-in reply; the parser posts 16, 17 or 500 back to this handler.
				String json = (String) msg.obj;
				MyLogcat.showLog("登录返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(MainActivity.this, "返回登录数据异常");
				} else {
					// Passes the preferences too, so the parser can store values from the reply
					// before posting the result.
					WParseJson.parseCheckAttendance(userShared, mHandler, json);
				}
				break;
			case Constants.MSG_GET_NOTICELIST:
				String jsonS = (String) msg.obj;
				MyLogcat.showLog("通知列表返回json-->" + jsonS);
				if (TextUtils.isEmpty(jsonS)) {
					MyToast.showToast(MainActivity.this, "返回通知列表异常");
				} else {
					// The parsed notices are expected in local storage, where fillData reads the
					// unread ones.
					WParseJson.parseGetNoticeList(MainActivity.this, mHandler, jsonS);
				}
				break;
			case Constants.MSG_GET_NOTICELIST_SUCCESS:
				// The timestamp is taken when the list was requested, not when it has been parsed,
				// and uses sdfTime so it matches the format of the default in getNoticeList.
				userShared.putString("last_get_noticelist_time", requestTime);
				userShared.commit();
				fillData();
				break;
			case Constants.MSG_GET_NOTICELIST_FAIL:
				Bundle bundle2 = msg.getData();
				String failMsgS = "";
				if (bundle2 != null) {
					failMsgS = bundle2.getString("msg");
				}
				if (TextUtils.isEmpty(failMsgS)) {
					failMsgS = "获取列表失败";
				}
				MyToast.showToast(MainActivity.this, failMsgS);
				break;
			// 10000 ms gives the toast time to be read before message 101 finishes the activity.
			case 100:
				Toast.makeText(MainActivity.this, "测试版本试用结束", Toast.LENGTH_LONG).show();
				Message msg3 = Message.obtain();
				msg3.what = 101;
				mHandler.sendMessageDelayed(msg3, 10000);
				break;
			case 101:
				MainActivity.this.finish();
				break;
			}
			// Runs after every message, including trace callback codes that match no case, closing
			// any progress dialog that a request opened.
			PublicUtils.cancelProgress(MainActivity.this);
		}
	};

	/**
	 * 获取通知列表
	 */
	private void getNoticeList() {

		// Without a userId no request is made and no progress dialog is shown.
		if (PublicUtils.isNetWork(this)) {
			String userId = userShared.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(this);
				// The first fetch has no saved time, so it asks for everything since the 1900
				// default.
				String lastTime = userShared.getString("last_get_noticelist_time", "1900-01-01 00:00:00");
				// Captured before sending, so notices created while the request is in flight fall
				// after the saved time and are asked for again on the next fetch.
				requestTime = sdfTime.format(Calendar.getInstance().getTimeInMillis());
				NetInterface.getNoticeList(mHandler, userId, lastTime);
			}

		} else {
			fillData();
			PublicUtils.showToastId(this, R.string.network_error);
			PublicUtils.cancelProgress(this);
		}

	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// The DAO is created lazily, since fillData can run from onResume and from the handler.
		if (noticeDao == null) {
			noticeDao = new NoticeDao(mActivity);
		}
		// A null or empty result both show the plain notice icon.
		List<Notice> noticeList = noticeDao.queryByNoticeUnread();
		if (noticeList != null && noticeList.size() > 0) {
			ib_main_notice.setBackgroundResource(R.drawable.ic_notice_new);
		} else {
			ib_main_notice.setBackgroundResource(R.drawable.ic_notice);
		}
		// Mirrors the handler's success case, so the button matches the stored state after a
		// restart.
		boolean checkAttendanceState = userShared.getBoolean("if_attendance", false);
		if (!checkAttendanceState) {
			civ_main_clock_in.setBackgroundResource(R.drawable.sign);
		} else {
			civ_main_clock_in.setBackgroundResource(R.drawable.sign_out);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_main_user_set:
			mActivity.startActivity(new Intent(mActivity, UserInfoActivity.class));
			break;
		case R.id.ib_main_notice:
			mActivity.startActivity(new Intent(mActivity, NoticeListActivity.class));
			break;
		case R.id.civ_main_clock_in:
			checkAttendance();
			break;
			case R.id.rl_task:
				mActivity.startActivity(new Intent(mActivity,TaskListActivity.class));
				break;
		}
	}

	/**
	 * kind "1" is sent while not clocked in and "2" while clocked in; the reply comes back as
	 * MSG_CHECK_ATTENDANCE on mHandler.
	 */
	public void checkAttendance() {
		if (PublicUtils.isNetWork(this)) {
			String userId = userShared.getString("userId", null);
			Calendar calendar = Calendar.getInstance();
			String time = sdfTime.format(calendar.getTimeInMillis());
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(this);
				String kind = null;
				if (!userShared.getBoolean("if_attendance", false)) {
					kind = "1";
				} else {
					kind = "2";
				}
				// Coordinates come from static TrackApplication fields, so they are whatever was
				// last stored there when the button is pressed.
				String lng = String.valueOf(TrackApplication.Lng);
				String lat = String.valueOf(TrackApplication.Lat);
				NetInterface.checkAttendance(mHandler, userId, kind, time, lng, lat);
			} else {
				// No progress dialog was opened on this path, so none needs closing.
				MyToast.showToast(this, "用户id不能为空");
			}
		} else {
			PublicUtils.showToastId(this, R.string.network_error);
			PublicUtils.cancelProgress(this);
		}

	}

	/**
	 * Time of the last back press that showed the exit hint; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// First press at 10,000 ms with exitTime 0 differs by 10,000, so the hint shows and
			// exitTime becomes 10,000; a press at 11,500 differs by 1,500 and finishes; one at
			// 12,500 differs by 2,500 and shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				if (trackApp.getBmapView() != null) {
					trackApp.getBmapView().onPause();
				}
				TrackUploadFragment.isInUploadFragment = false;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the string "NULL" when the lookup throws.
	 */
	protected static String getImei(Context context) {
		String mImei = "NULL";
		try {

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mImei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			System.out.println("获取IMEI码失败");
			mImei = "NULL";
		}
		return mImei;
	}

	/**
	 * Static so the receiver is registered only once even when the activity is recreated.
	 */
	private static boolean isRegister = false;
	protected static OnStartTraceListener startTraceListener = null; // 开启轨迹服务监听器
	protected static OnStopTraceListener stopTraceListener = null; // 停止轨迹服务监听器
	private static OnEntityListener entityListener = null; // entity监听器

	private TrackApplication trackApp = null;
	private Geofence geoFence = null; // 围栏工具类

	/**
	 * Also sets the refresh thread's sleep, 5 × 1000 = 5000 ms between queries.
	 */
	private int gatherInterval = 5; // 位置采集周期 （s）
	private int packInterval = 15; // 打包回传周期 （s）
	private Intent serviceIntent = null; // 监控服务intent

	protected RefreshThread refreshThread = null; // 刷新地图线程(获取实时点)

	protected static PowerManager pm = null;
	protected static PowerManager.WakeLock wakeLock = null; // 唤醒锁

	private TrackReceiver trackReceiver = new TrackReceiver(); // 广播接收器

	// 是否开始服务
	private boolean isTraceStarted = false;

	/**
	 * The wake lock and filter are set up only on the first call while isRegister is false; the
	 * receiver goes on the application context, so it is not bound to this activity.
	 */
	private void startTraceM() {
		Toast.makeText(this, "正在开启轨迹服务，请稍候", Toast.LENGTH_LONG).show();
		startTrace();
		if (!isRegister) {
			if (null == pm) {
				pm = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
			}

			if (null == wakeLock) {
				// Built once and kept in a static field; a partial wake lock keeps the CPU running
				// while the screen is off.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
			}

			IntentFilter filter = new IntentFilter();

			filter.addAction(Intent.ACTION_SCREEN_OFF);

			filter.addAction(Intent.ACTION_SCREEN_ON);

			filter.addAction("com.baidu.trace.action.GPS_STATUS");

			trackApp.registerReceiver(trackReceiver, filter);

			isRegister = true;
		}
	}

	/**
	 * Unregistering errors are swallowed and leave isRegister true.
	 */
	private void stopTraceM() {
		Toast.makeText(this, "正在停止轨迹服务，请稍候", Toast.LENGTH_SHORT).show();
		stopTrace();
		if (isRegister) {
			try {

				trackApp.unregisterReceiver(trackReceiver);

				isRegister = false;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 开启监控服务
	 */
	public void startMonitorService() {
		serviceIntent = new Intent(trackApp, MonitorService.class);
		trackApp.startService(serviceIntent);
	}

	/**
	 * 初始化鹰眼监听器
	 */
	private void initListener() {
		// Each listener is static and created only when still null, so later instances reuse the
		// first ones.
		if (startTraceListener == null) {
			initOnStartTraceListener();
		}

		if (stopTraceListener == null) {
			initOnStopTraceListener();
		}

		if (entityListener == null) {
			initOnEntityListener();
		}
	}

	/**
	 * 开启轨迹服务
	 */
	private void startTrace() {
		// The listeners must exist first because startTraceListener is handed to the client call
		// below.
		initListener();
		trackApp.getClient().startTrace(trackApp.getTrace(), startTraceListener);
		// Both flags are set before starting, so a repeat call while the service runs does not
		// start it twice.
		if (!MonitorService.isRunning) {
			MonitorService.isCheck = true;
			MonitorService.isRunning = true;
			startMonitorService();
		}
	}

	/**
	 * 停止轨迹服务
	 */
	private void stopTrace() {
		// Clearing the flags lets a later startTrace start the monitor service again.
		MonitorService.isCheck = false;
		MonitorService.isRunning = false;
		trackApp.getClient().stopTrace(trackApp.getTrace(), stopTraceListener);
		if (serviceIntent != null) {
			trackApp.stopService(serviceIntent);
		}
	}

	/**
	 * 设置采集和打包周期
	 */
	private void setInterval() {
		trackApp.getClient().setInterval(gatherInterval, packInterval);
	}

	/**
	 * 设置协议类型
	 */
	protected void setRequestType() {
		int type = 0; // 0:http协议；1:https协议
		trackApp.getClient().setProtocolType(type);
	}

	/**
	 * 查询实时位置
	 */
	private void queryRealtimeLoc() {
		// Results arrive on entityListener's callbacks.
		trackApp.getClient().queryRealtimeLoc(trackApp.getServiceId(), entityListener);
	}

	/**
	 * 查询Entity列表
	 */
	private void queryEntityList() {
		// entity标识列表（多个entityName，以英文逗号"," 分割）
		String entityNames = trackApp.getEntityName();
		// 属性名称（格式为 : "key1=value1,key2=value2,....."）
		String columnKey = "";
		// 返回结果的类型（0 : 返回全部结果，1 : 只返回entityName的列表）
		int returnType = 0;
		// 活跃时间（UNIX时间戳）
		int activeTime = (int) (System.currentTimeMillis() / 1000 - packInterval);
		// 分页大小
		int pageSize = 10;
		// 分页索引
		int pageIndex = 1;
		// activeTime is now in seconds minus packInterval; at 1,000,000 s it asks for entities
		// active since 999,985.
		trackApp.getClient().queryEntityList(trackApp.getServiceId(), entityNames, columnKey, returnType, activeTime,
				pageSize, pageIndex, entityListener);
	}

	/**
	 * 初始化开启轨迹服务监听器
	 */
	private void initOnStartTraceListener() {
		// 初始化开启轨迹服务监听器
		startTraceListener = new OnStartTraceListener() {

			// 开启轨迹服务回调接口（code : 消息编码，content : 消息内容）
			@Override
			public void onTraceCallback(int code, String content) {
				// The client's code becomes msg.what on mHandler, so a code equal to one of the
				// handled constants runs that case.
				mHandler.obtainMessage(code,
						"开启轨迹服务回调接口消息 [消息编码 : " + code + "，消息内容 : " + content + "]").sendToTarget();
			}

			// 轨迹服务推送接口（用于接收服务端推送消息，type : 消息类型，content : 消息内容）
			@Override
			public void onTracePushCallback(byte type, String content) {
				// Other push types skip parsing and are forwarded as raw text.
				if (0x03 == type || 0x04 == type) {
					// 围栏进出推送
					try {
						JSONObject dataJson = new JSONObject(content);
						if (null != dataJson) {
							// 监控对象名称
							String monitoredPerson = dataJson.getString("monitored_person");

							// 行为（1 : 进入，其他 : 离开）
							String action = (dataJson.getInt("action") == 1) ? "进入" : "离开";

							// 时间
							String time = DateUtils.getDate(dataJson.getInt("time"));

							// 围栏ID
							long fenceID = dataJson.getLong("fence_id");

							// 描述
							String desc = "监控对象[" + monitoredPerson + "]于" + time + " [" + action + "][" + fenceID
									+ "号]围栏";
							// what -1 matches no case in mHandler, so it only closes the progress
							// dialog.
							mHandler.obtainMessage(-1, desc).sendToTarget();
						}
					} catch (JSONException e) {
						// Any missing key or malformed JSON falls back to forwarding the raw push.
						mHandler.obtainMessage(-1,
								"轨迹服务推送接口消息 [消息类型 : " + type + "，消息内容 : " + content + "]").sendToTarget();
					}
				} else {
					mHandler.obtainMessage(-1,
							"轨迹服务推送接口消息 [消息类型 : " + type + "，消息内容 : " + content + "]").sendToTarget();
				}
			}

		};
	}

	/**
	 * 初始化停止轨迹服务监听器
	 */
	private void initOnStopTraceListener() {
		// 初始化停止轨迹服务监听器
		stopTraceListener = new OnStopTraceListener() {
			// 轨迹服务停止成功
			@Override
			public void onStopTraceSuccess() {
				// After a successful stop the refresh thread is told to end and the client is
				// destroyed.
				mHandler.obtainMessage(1, "停止轨迹服务成功").sendToTarget();
				startRefreshThread(false);
				trackApp.getClient().onDestroy();
			}

			// 轨迹服务停止失败（code : 错误编码，content : 消息内容）
			@Override
			public void onStopTraceFailed(int code, String content) {
				// The refresh thread is told to end on failure too.
				mHandler.obtainMessage(-1,
						"停止轨迹服务接口消息 [错误编码 : " + code + "，消息内容 : " + content + "]").sendToTarget();
				startRefreshThread(false);
			}
		};
	}

	/**
	 * 初始化entity监听器
	 */
	private void initOnEntityListener() {
		// 初始化entity监听器
		entityListener = new OnEntityListener() {
			// 请求失败回调接口
			@Override
			public void onRequestFailedCallback(String content) {
				// Entity messages go to the application's handler, not to this activity's
				// mHandler.
				trackApp.getmHandler()
						.obtainMessage(0, "entity请求失败回调接口消息 : " + content)
						.sendToTarget();
			}

			// 添加entity回调接口
			@Override
			public void onAddEntityCallback(String content) {
				trackApp.getmHandler()
						.obtainMessage(0, "添加entity回调接口消息 : " + content)
						.sendToTarget();
			}

			// 查询entity列表回调接口
			@Override
			public void onQueryEntityListCallback(String message) {
				TraceLocation startPoint = new TraceLocation(); // 起点
				try {
					JSONObject dataJson = new JSONObject(message);
					// Only a status of 0 with size above 0 reads a point; the first entity's
					// location array is longitude at index 0 and latitude at index 1.
					if (null != dataJson && dataJson.has("status") && 0 == dataJson.getInt("status") && dataJson.has("size") && dataJson.getInt("size") > 0) {
						// 起点
						JSONArray startPointArray = dataJson.getJSONArray("entities").getJSONObject(0).getJSONObject("realtime_point").getJSONArray("location");
						startPoint.setLongitude(startPointArray.getDouble(0));
						startPoint.setLatitude(startPointArray.getDouble(1));
					}
				} catch (JSONException e) {
					trackApp.getmHandler().obtainMessage(0, "解析entityList回调消息失败").sendToTarget();
				}
			}

			// 实时位置回调接口
			@Override
			public void onReceiveLocation(TraceLocation location) {
			}
		};
	}

	/**
	 * entity实时位置监听线程
	 */
	protected class RefreshThread extends Thread {

		/**
		 * volatile so a change made from another thread is seen by the running loop.
		 */
		protected volatile boolean refresh = true;

		@Override
		public void run() {
			// The thread has a Looper prepared so the trace client can be called from it.
			// Looper.loop() is reached only after refresh turns false; it handles what is queued
			// and returns, so the thread ends.
			Looper.prepare();
			// isTraceStarted chooses between the entity list query and the realtime location query
			// on each pass.
			while (refresh) {
				if (isTraceStarted) {
					queryEntityList();
				} else {
					queryRealtimeLoc();
				}
				try {

					Thread.sleep(gatherInterval * 1000);

				} catch (InterruptedException e) {
					// An interrupt only logs; the loop keeps going while refresh is true.
					System.out.println("线程休眠失败");
				}
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

	}

	/**
	 * 启动或停止刷新地图线程
	 */
	public void startRefreshThread(boolean isStart) {
		// start(true) with no thread creates and starts one; start(false) sets refresh false and
		// drops the reference, so the old thread ends after its current sleep and the next
		// start(true) builds a new thread.
		if (null == refreshThread) {
			refreshThread = new RefreshThread();
		}
		refreshThread.refresh = isStart;
		if (isStart) {
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			refreshThread = null;
		}
	}

	public Geofence getGeoFence() {
		return geoFence;
	}

}
