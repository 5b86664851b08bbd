/*
 * Fills one row per Notice with its title, sender and time as MM-dd HH:mm, and shows the unread
 * mark only when its state is "0".
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.Notice;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeListAdapter extends DataListAdapter<Notice> {
	/**
	 * One formatter is shared by every instance; time must be a Date or a Number of milliseconds
	 * for format to accept it.
	 */
	static SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm");

	public NoticeListAdapter(Context context, List<Notice> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_notice_list, null);
		}
		// Rows are recycled, so every field and the mark's visibility are set on each call.
		Notice notice = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.title);
		((TextView) convertView.findViewById(R.id.tv_notice_sender)).setText(notice.sender);
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(sdfTime.format(notice.time));
		// 状态 "0" 未读 shows the mark
		convertView.findViewById(R.id.iv_state_icon).setVisibility(
				"0".equals(notice.state) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
