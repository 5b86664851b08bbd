package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.Mode;

import java.util.List;

/**
 * 首页任务状态格子：each Mode's icon and name.
 */
public class Mode1GridAdapter extends BaseAdapter {
	private Context context;
	private List<Mode> dataList;
	private int layoutId;

	public Mode1GridAdapter(Context context, List<Mode> dataList) {
		this(context, dataList, R.layout.gridview_item_mode1);
	}

	protected Mode1GridAdapter(Context context, List<Mode> dataList, int layoutId) {
		this.context = context;
		this.dataList = dataList;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		Mode mode = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.m_icon)).setImageResource(mode.imgId);
		((TextView) convertView.findViewById(R.id.m_text)).setText(mode.name);
		return convertView;
	}
}
