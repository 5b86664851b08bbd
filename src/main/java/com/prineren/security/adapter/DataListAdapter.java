package com.prineren.security.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list its caller keeps: each row is the item at its position.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> dataList;

	public DataListAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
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
}
