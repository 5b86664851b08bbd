/*
 * Shows one image in a ZoomImageView, taking its path from the "photoPath" intent extra. The image
 * is loaded through LoadUserAvatar, which works with the local image directory. A bitmap returned
 * at once is shown directly; a later download arrives through the callback.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.utils.LoadUserAvatar;
import com.prineren.security.view.ZoomImageView;

public class ZoomImageViewActivity extends Activity{
	private LoadUserAvatar avatarLoader;
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	  setContentView(R.layout.zoom_photo);
	  if (getIntent() != null) { 
		  String photoPath = getIntent().getStringExtra("photoPath");
		  avatarLoader = new LoadUserAvatar(this, Constants.LOCAL_IMG_PATH);
		  ZoomImageView ziv = (ZoomImageView) findViewById(R.id.iv_zoom);
		  showUserAvatar(ziv,photoPath);
   }
}

	    private void showUserAvatar(ZoomImageView imageView, String avatar) {
	    	if (avatar != null && !avatar.equals("")) {
				// 设置tag防止图片错位
				final String url_avatar = avatar;
				// The tag is the same String object the callback compares against, so a download
				// is shown only while this view still carries that request.
				imageView.setTag(url_avatar);
				if (url_avatar != null && !url_avatar.equals("")) {
					// 异步获取头像图片
					Bitmap bitmap = avatarLoader.loadZoomImageView(imageView,
							url_avatar,
							new LoadUserAvatar.ZoomImageViewDownloadedCallBack() {
						

						@Override
						public void onImageDownloaded(
								ZoomImageView imageView, Bitmap bitmap) {
							if (imageView.getTag() == url_avatar) {
								imageView.setImage(bitmap);
							}	
						}	
					});
					// A non-null return means the image was available at once; otherwise the
					// callback sets it when it arrives.
					if (bitmap != null) {
						imageView.setImage(bitmap);
					}

				}
			}
		}
   }
