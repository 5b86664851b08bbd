package com.prineren.security.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.prineren.security.net.NetInterface;
import com.prineren.security.view.ZoomImageView;

import java.io.File;

/**
 * Loads an image by its URL: the file kept under path is used when it is there, else it is
 * downloaded and kept, and the callback gets it on the main thread.
 */
public class LoadUserAvatar {
	private String path;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LoadUserAvatar(Context context, String path) {
		this.path = path;
	}

	/**
	 * Returns the kept image, or null and hands the downloaded one (null when it failed) to the
	 * callback later.
	 */
	public Bitmap loadImage(final String url, final ImageCallback callback) {
		final File file = new File(path, url.substring(url.lastIndexOf("/") + 1));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = NetInterface.download(url, file)
						? BitmapFactory.decodeFile(file.getPath()) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, url);
					}
				});
			}
		}.start();
		return null;
	}

	public Bitmap loadZoomImageView(final ZoomImageView imageView, String url,
			final ZoomImageViewDownloadedCallBack callBack) {
		return loadImage(url, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				callBack.onImageDownloaded(imageView, imageBitmap);
			}
		});
	}

	public interface ZoomImageViewDownloadedCallBack {
		void onImageDownloaded(ZoomImageView imageView, Bitmap bitmap);
	}
}
