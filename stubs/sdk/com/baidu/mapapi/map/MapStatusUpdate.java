/* Stand-in for the Baidu map SDK's MapStatusUpdate (a renderer that can't be had here). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
