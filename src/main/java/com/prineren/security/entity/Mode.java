/*
 * Plain serializable pair of a name and an int icon id, with no database mapping.
 */
package com.prineren.security.entity;

import java.io.Serializable;

/**
 * 功能模块: 功能模块
 */
public class Mode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name; // 功能模块名称
	public int imgId;// 功能模块图标

	public Mode() {
	}

	public Mode(String name, int imgId) {
		this.name = name;
		this.imgId = imgId;
	}
}
