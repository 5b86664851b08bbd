/* Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer that can't be had here): the drawable a marker shows. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
