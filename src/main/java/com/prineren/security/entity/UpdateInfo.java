/*
 * Holds the version code, description and APK URL of a version, all as strings.
 */
package com.prineren.security.entity;

/**
 * 服务器上的最新版本
 */
public class UpdateInfo {
	public String versionCode;
	public String description;
	public String apkurl;

	public UpdateInfo(String versionCode, String description, String apkurl) {
		this.versionCode = versionCode;
		this.description = description;
		this.apkurl = apkurl;
	}
}
