/* Stand-in for the Baidu trace samples' DateUtils (outside code that can't be had here). */
package com.baidu.trackutils;

import java.text.SimpleDateFormat;

public class DateUtils {
	/**
	 * A UNIX time in seconds as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate(int unixSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(unixSeconds * 1000L);
	}
}
