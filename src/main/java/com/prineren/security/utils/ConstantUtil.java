/*
 * Holds shared constants: the string result codes for success and failure, and two paths that are
 * both set once, at class load, to the external storage root.
 */
package com.prineren.security.utils;

import android.os.Environment;

/**
 * 常量类
 * 
 */
public class ConstantUtil {

	public static final String RESULT_SUCCESS = "1";// 成功

	public static final String RESULT_FAIL = "-1";// 失败
 /*
  * 图片在SD卡储存的目录
  */
	public final static String APP_PIC_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();



 
	/**
	 * sd卡目录
	 */
	public final static String APP_FILE_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	
}
