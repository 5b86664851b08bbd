/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory (a renderer that can't be had here). */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
