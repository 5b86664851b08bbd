/*
 * Returns the screen's current width in pixels, read from the display metrics.
 */
package com.prineren.security.utils;

import android.content.Context;

public class DipPxUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
