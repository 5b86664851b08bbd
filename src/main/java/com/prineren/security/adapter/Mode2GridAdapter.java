/*
 * Binds each Mode's icon and name through Mode1GridAdapter's getView, changing only the layout
 * inflated for new cells.
 */
package com.prineren.security.adapter;

import android.content.Context;

import com.prineren.security.R;
import com.prineren.security.entity.Mode;

import java.util.List;

/**
 * 首页功能格子：Mode1GridAdapter on its own layout.
 */
public class Mode2GridAdapter extends Mode1GridAdapter {
	public Mode2GridAdapter(Context context, List<Mode> dataList) {
		super(context, dataList, R.layout.gridview_item_mode2);
	}
}
