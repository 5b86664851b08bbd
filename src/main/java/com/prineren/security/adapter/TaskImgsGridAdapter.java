/*
 * Shows task result photos from a list of URLs, asking LoadUserAvatar for each one, which either
 * returns a bitmap at once or delivers it later through the callback.
 */
package com.prineren.security.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.utils.ImageCallback;
import com.prineren.security.utils.LoadUserAvatar;

import java.util.List;

/**
 * 任务处理结果的图片，each loaded from its URL.
 */
public class TaskImgsGridAdapter extends DataListAdapter<String> {
	private LoadUserAvatar imageLoader;

	public TaskImgsGridAdapter(Context context, List<String> urlList) {
		super(context, urlList);
		imageLoader = new LoadUserAvatar(context, Constants.LOCAL_IMG_PATH);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_taskimg, null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
		final String url = dataList.get(position);
		// 设置tag防止图片错位
		imageView.setTag(url);
		Bitmap bitmap = imageLoader.loadImage(url, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				// By now a recycled cell may be tagged with another URL; the tag check drops this
				// late bitmap so it does not land in the wrong cell.
				if (imageBitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(imageBitmap);
				}
			}
		});
		// A non-null return is set straight away; on null the cell waits for the callback.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
