/*
 * Lists refusal reasons: each row shows one RefuseCase's refuseCase text in tv_cause.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.entity.RefuseCase;

import java.util.List;

public class RefuseListAdapter extends DataListAdapter<RefuseCase> {

	public RefuseListAdapter(Context context, List<RefuseCase> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled ones just have their text replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_refuse_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_cause)).setText(dataList.get(position).refuseCase);
		return convertView;
	}
}
