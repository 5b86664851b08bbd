/*
 * Builds the trace client and its Trace once at process start, keyed by the user id stored in
 * user_table, and hands them to the rest of the app through getters. The static startMap,
 * ResumeMap and stopMap methods drive Android's location service: startMap fetches the
 * LocationManager and subscribes, ResumeMap pauses or resumes, and stopMap unsubscribes. Every fix
 * lands in the static Lng and Lat fields. logout clears the stored login fields.
 */
package com.prineren.security;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.SharedPrefUtil;

/**
 * Holds the trace client and its Trace for the signed-in user, and the last position Android's
 * location service gave (Lng / Lat) while the map is running.
 */
public class TrackApplication extends Application {
	public static String deviceId;
	public static MainActivity mMainActivity;
	public static double Lng;
	public static double Lat;

	// 鹰眼服务ID
	private static final long SERVICE_ID = 1000;
	// 轨迹类型：2 为上传轨迹
	private static final int TRACE_TYPE = 2;

	private static LocationManager locationManager;
	private static boolean isMapStarted = false;

	private LBSTraceClient client;
	public Trace trace;
	private TextureMapView bmapView;

	/**
	 * Handler() binds to the looper of the thread that creates the Application, the main thread,
	 * so trace messages are logged there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyLogcat.showLog("轨迹消息-->" + msg.obj);
		}
	};

	/**
	 * There is one static listener, so a single removeUpdates with it undoes the
	 * requestLocationUpdates calls made for every provider.
	 */
	private static LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Lng = location.getLongitude();
			Lat = location.getLatitude();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Any failure here, such as a missing phone permission, is only printed and leaves
			// deviceId null.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		client = new LBSTraceClient(getApplicationContext());
		// Read once, with null as the default, so with no stored user the Trace is built with a
		// null userId.
		String userId = new SharedPrefUtil(this, "user_table").getString("userId", null);
		trace = new Trace(getApplicationContext(), SERVICE_ID, userId, TRACE_TYPE);
	}

	/**
	 * Starts taking positions from Android's location service into Lng / Lat.
	 */
	public static void startMap(Context context, String imei) {
		// The manager is fetched once from the application context and reused by every later call.
		if (locationManager == null) {
			locationManager = (LocationManager) context.getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
		}
		isMapStarted = true;
		requestLocation();
	}

	/**
	 * true pauses the position updates, false resumes them while the map is started.
	 */
	public static void ResumeMap(boolean isPause) {
		if (locationManager == null) {
			return;
		}
		// Pausing keeps isMapStarted, so a later ResumeMap(false) subscribes again; after stopMap
		// it does not.
		if (isPause) {
			locationManager.removeUpdates(locationListener);
		} else if (isMapStarted) {
			requestLocation();
		}
	}

	public static void stopMap() {
		isMapStarted = false;
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	private static void requestLocation() {
		try {
			// getProviders(true) lists only enabled providers; an empty list subscribes to nothing
			// and leaves Lng and Lat unchanged.
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					// The last known fix is fed in first, so Lng and Lat hold a position before
					// the first update arrives.
					locationListener.onLocationChanged(last);
				}
				// Asks for updates every 5000 ms with no minimum distance; this overload delivers
				// on the calling thread's looper, so it must be called from a looper thread such
				// as the main one.
				locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
			}
		} catch (SecurityException e) {
			MyLogcat.showLog("没有定位权限-->" + e.getMessage());
		}
	}

	/**
	 * 退出登录：清除保存的用户信息
	 */
	public void logout() {
		SharedPrefUtil userShared = new SharedPrefUtil(this, "user_table");
		userShared.putString("userId", null);
		userShared.putString("userName", null);
		userShared.putString("userPwd", null);
		userShared.putString("headUrl", null);
		userShared.putString("user_login_success", null);
		userShared.commit();
	}

	public TextureMapView getBmapView() {
		return bmapView;
	}

	public LBSTraceClient getClient() {
		return client;
	}

	public Trace getTrace() {
		return trace;
	}

	public long getServiceId() {
		return trace.getServiceId();
	}

	public String getEntityName() {
		return trace.getEntityName();
	}

	public Handler getmHandler() {
		return mHandler;
	}
}
