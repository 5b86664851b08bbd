/*
 * Writes debug messages at error level under one fixed log tag.
 */
package com.prineren.security.utils;

import android.util.Log;

public class MyLogcat {
	public static void showLog(String log) {
		Log.e("JJC======", log);
	}
}
