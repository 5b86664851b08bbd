/*
 * Shows one grid cell per Mode, with its imgId as the icon and its name as the label, inflating
 * whichever layout the constructor was given.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.Mode;

import java.util.List;

/**
 * 首页任务状态格子：each Mode's icon and name.
 */
public class Mode1GridAdapter extends DataListAdapter<Mode> {
	private int layoutId;

	public Mode1GridAdapter(Context context, List<Mode> dataList) {
		this(context, dataList, R.layout.gridview_item_mode1);
	}

	/**
	 * Lets subclasses swap the cell layout; that layout must hold m_icon and m_text views.
	 */
	protected Mode1GridAdapter(Context context, List<Mode> dataList, int layoutId) {
		super(context, dataList);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells inflate layoutId; recycled ones are rebound.
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		Mode mode = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.m_icon)).setImageResource(mode.imgId);
		((TextView) convertView.findViewById(R.id.m_text)).setText(mode.name);
		return convertView;
	}
}
