/*
 * Draws one icon per Attendance: kind "1" gets icon_start and any other kind gets icon_end, and
 * the icon is shown only when date formats to the same yyyy-MM-dd string as the record's dateS.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineren.security.R;
import com.prineren.security.entity.Attendance;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 考勤图标：for each check of the day it holds, the image of its kind.
 */
public class AttendanceImgsGridAdapter extends DataListAdapter<Attendance> {
	private long date;
	static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	public AttendanceImgsGridAdapter(Context context, List<Attendance> dataList, long date) {
		super(context, dataList);
		this.date = date;
	}

	/**
	 * Only stores the day; rows already drawn keep their visibility until getView runs again.
	 */
	public void setDate(long date) {
		this.date = date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so both the image and its visibility are set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_attendance_imgs, null);
		}
		Attendance attendance = dataList.get(position);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// A null kind compares false and so gets icon_end.
		iv_icon.setImageResource("1".equals(attendance.kind) ? R.drawable.icon_start : R.drawable.icon_end);
		// Only a check of the day held here shows its image.
		iv_icon.setVisibility(sdfDate.format(date).equals(attendance.dateS) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
