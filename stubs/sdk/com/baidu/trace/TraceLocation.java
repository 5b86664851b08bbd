/* Stand-in for the Baidu trace SDK's TraceLocation (a tracking service that can't be had here): the app sets a longitude and latitude that nothing here reads. */
package com.baidu.trace;

public class TraceLocation {
	public void setLongitude(double longitude) {
	}

	public void setLatitude(double latitude) {
	}
}
