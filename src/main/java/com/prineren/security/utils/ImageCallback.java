/*
 * Callback through which a loaded bitmap is handed back with its URL.
 */
package com.prineren.security.utils;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap imageBitmap, String imageUrl);
}
