/* Stand-in for the Baidu trace SDK's TraceLocation (a tracking service that can't be had here): a longitude and latitude. */
package com.baidu.trace;

public class TraceLocation {
	private double longitude;
	private double latitude;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
