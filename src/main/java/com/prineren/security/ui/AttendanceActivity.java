/*
 * Shows one day of the user's attendance and steps back or forward a day with two arrow buttons.
 * Each resume or day change requests that day's list through NetInterface when the network is up.
 * The handler passes the reply to WParseJson. After every handled message, or right away when
 * offline, fillData reloads that day's records from AttendanceDao, sorts them by time and
 * refreshes both lists. todayCalendar holds the shown day for all of these steps.
 * TrackApplication.ResumeMap is called with false on resume and true on pause, and stopMap on
 * destroy.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.TrackApplication;
import com.prineren.security.adapter.AttendanceImgsGridAdapter;
import com.prineren.security.adapter.AttendanceListAdapter;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.AttendanceDao;
import com.prineren.security.entity.Attendance;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;
import com.prineren.security.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendanceActivity extends Activity {
	private NoScrollListView lv_img,lv_list;
	private List<Attendance> dataList = new ArrayList<>();
	private AttendanceListAdapter mAdapter;
	private AttendanceImgsGridAdapter mImgAdapter;
	private ImageButton ib_left, ib_right;
	private TextView tv_time;
	private RelativeLayout rl_body;
	/**
	 * Gives the bare day key, used both for the server request and for the local database query.
	 */
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Adds the weekday name for the header text only.
	 */
	SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd EEEE");
	/**
	 * Starts at the current moment and is the single record of which day is shown. updateDate
	 * shifts it, and every load and header update reads it.
	 */
	Calendar todayCalendar = Calendar.getInstance();
	AttendanceDao attendanceDao = null;
	private SharedPrefUtil userShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_attendance);
		initView();
		setListener();
	}

	public void initView() {
		userShared = new SharedPrefUtil(this, "user_table");
		attendanceDao = new AttendanceDao(this);
		RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("个人考勤");

		ib_left = (ImageButton) this.findViewById(R.id.ib_left);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		ib_right = (ImageButton) this.findViewById(R.id.ib_right);
		tv_time.setText(sdfTime.format(todayCalendar.getTimeInMillis()));

		rl_body = (RelativeLayout) this.findViewById(R.id.rl_body);
		lv_img = (NoScrollListView) this.findViewById(R.id.lv_img);
		lv_list = (NoScrollListView) this.findViewById(R.id.lv_list);
	}
	
	private void setListener(){
		ib_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				updateDate(true);
			}
		});
		ib_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				updateDate(false);
			}
		});
	}
	
	/**
	 * isLeft true moves one day back and false moves one day forward. Calendar.add rolls over
	 * month and year, so going back from the 1st lands on the last day of the previous month. The
	 * header is then redrawn and the new day is requested.
	 */
	private void updateDate(boolean isLeft) {
		if (isLeft) {
			todayCalendar.add(Calendar.DATE, -1);
		} else {
			todayCalendar.add(Calendar.DATE, 1);
		}
		tv_time.setText(sdfTime.format(todayCalendar.getTimeInMillis()));
		getAttendanceList(sdfDate.format(todayCalendar.getTimeInMillis()));
	}

	/**
	 * Always rebuilds the list from the local database for the shown day rather than from the
	 * parsed reply. The body is hidden when that day has no records.
	 */
	private void fillData() {
		dataList.clear();
		String dateStr = sdfDate.format(todayCalendar.getTimeInMillis());
		List<Attendance> tmplist = attendanceDao.queryAttendanceByDate(dateStr);
		// A null or empty query result leaves dataList cleared, so the size check below hides the
		// body.
		if (null != tmplist && tmplist.size() > 0) {
			dataList.clear();
			dataList.addAll(tmplist);
		}
		if (dataList.size() == 0) {
			rl_body.setVisibility(View.GONE);
		} else {
			rl_body.setVisibility(View.VISIBLE);
		}

		// Sorts ascending by time before the adapters draw, so records show in time order.
		Collections.sort(dataList, new DateComparator());

		// The first call creates both adapters. Later calls reuse them and only notify. The image
		// adapter is also given the new day, because it received a date when it was built.
		if (mImgAdapter == null) {
			mImgAdapter = new AttendanceImgsGridAdapter(this, dataList,
					todayCalendar.getTimeInMillis());
			lv_img.setAdapter(mImgAdapter);
		} else {
			mImgAdapter.setDate(todayCalendar.getTimeInMillis());
			mImgAdapter.notifyDataSetChanged();
		}

		if (mAdapter == null) {
			mAdapter = new AttendanceListAdapter(this, dataList);
			lv_list.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Raw JSON reply from the request. It is parsed with mHandler passed along. An empty
			// reply only shows a toast.
			case Constants.MSG_GET_ATTENDANCE_LIST: {
				String json = (String) msg.obj;
				MyLogcat.showLog("考勤返回json-->" + json);
				if (!TextUtils.isEmpty(json)) {
					WParseJson.parseGetAttendanceList(AttendanceActivity.this, mHandler, json);
				} else {
					MyToast.showToast(AttendanceActivity.this, "返回考勤列表异常");
				}
			}
				break;
			case Constants.MSG_GET_ATTENDANCE_LIST_SUCCESS:
				MyToast.showToast(AttendanceActivity.this, "获取列表成功");
				break;
			case Constants.MSG_GET_ATTENDANCE_LIST_FAIL:
				// Uses the bundle's "msg" text when present and falls back to a fixed message when
				// it is missing or empty.
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null)
					failMsg = bundle.getString("msg");
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "考勤列表失败";
				}
				MyToast.showToast(AttendanceActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(AttendanceActivity.this, "服务器获取列表异常");
				break;
			}
			// Runs after every message, including the raw reply and any unmatched code, so the
			// list is reloaded and the progress dialog closed each time.
			fillData();
			PublicUtils.cancelProgress(AttendanceActivity.this);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start after onCreate and on every return to this screen, so the shown day
		// is re-requested each time.
		getAttendanceList(sdfDate.format(todayCalendar.getTimeInMillis()));
		TrackApplication.ResumeMap(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackApplication.ResumeMap(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TrackApplication.stopMap();
	}
	
    /**
     * Orders records by their time value compared as Long, ascending. For example, a record with
     * time 100 comes before one with 200.
     */
    private class DateComparator implements Comparator<Attendance> {  
        public int compare(Attendance mAttendance1, Attendance mAttendance2) {  
        	Long timeId1 = mAttendance1.time;  
            Long timeId2 = mAttendance2.time;  
            return timeId1.compareTo(timeId2);  
        }  
    }  
    
	/**
	 * When online with a stored userId, this shows progress and sends the request, and the result
	 * reaches mHandler, which reloads the list. When offline, it fills from local data at once and
	 * shows a network error. When the userId is missing, it only shows a toast and the list is not
	 * refreshed.
	 */
	private void getAttendanceList(String time) {
		if (PublicUtils.isNetWork(this)) {
			String userId = userShared.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(this);
				NetInterface.getAttendanceList(mHandler, userId, time);
			} else {
				MyToast.showToast(this, "用户id不能为空");
			}
		} else {
			fillData();
			PublicUtils.showToastId(this, R.string.network_error);
			PublicUtils.cancelProgress(this);
		}
	}
}
