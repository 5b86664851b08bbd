package com.prineren.security.photo.util;

import java.util.ArrayList;

/**
 * 当前选中的图片，emptied when a new report starts or one is taken.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
