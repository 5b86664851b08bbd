/*
 * Fills one row per Attendance with its time as HH:mm:ss, its kind as sign-in or sign-out text,
 * and its state string as stored.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.Attendance;

import java.text.SimpleDateFormat;
import java.util.List;

public class AttendanceListAdapter extends DataListAdapter<Attendance> {
	/**
	 * Shared by every instance; SimpleDateFormat.format takes a Date or a Number of epoch
	 * milliseconds, so time must be one of those.
	 */
	static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

	public AttendanceListAdapter(Context context, List<Attendance> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their views; all three texts are set again on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_attendance_list, null);
		}
		Attendance attendance = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(sdfTime.format(attendance.time));
		// 类别 1 上班签到, 2 下班签到
		((TextView) convertView.findViewById(R.id.tv_kind)).setText(
				"1".equals(attendance.kind) ? "上班签到" : "下班签到");
		((TextView) convertView.findViewById(R.id.tv_state)).setText(attendance.state);
		return convertView;
	}
}
