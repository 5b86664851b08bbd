/*
 * Holds one selected image by its file path; Serializable, so it can be put into an Intent or a
 * Bundle.
 */
package com.prineren.security.photo.util;

import java.io.Serializable;

/**
 * 选中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}
}
