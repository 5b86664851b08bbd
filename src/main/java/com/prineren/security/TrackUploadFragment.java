package com.prineren.security;

/**
 * 轨迹上传页面的状态：whether the upload screen is in front.
 */
public class TrackUploadFragment {
	public static boolean isInUploadFragment = false;
}
