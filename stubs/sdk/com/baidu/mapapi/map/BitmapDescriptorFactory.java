/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (a renderer that can't be had here). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
