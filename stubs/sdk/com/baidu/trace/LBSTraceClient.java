/*
 * Stand-in for the Baidu trace SDK's LBSTraceClient (a tracking service that can't be had here).
 * It keeps whether the trace runs and answers its listeners with a code and a message; it sends
 * no position anywhere.
 */
package com.baidu.trace;

import android.content.Context;

public class LBSTraceClient {
	private boolean started;

	public LBSTraceClient(Context context) {
	}

	public boolean isStarted() {
		return started;
	}

	public void startTrace(Trace trace, OnStartTraceListener listener) {
		int code = started ? 10006 : 0;
		String message = started ? "轨迹服务已开启" : "开启轨迹服务成功";
		started = true;
		if (listener != null) {
			listener.onTraceCallback(code, message + " [" + trace.getEntityName() + "]");
		}
	}

	public void stopTrace(Trace trace, OnStopTraceListener listener) {
		boolean wasStarted = started;
		started = false;
		if (listener == null) {
			return;
		}
		if (wasStarted) {
			listener.onStopTraceSuccess();
		} else {
			listener.onStopTraceFailed(10007, "轨迹服务未开启");
		}
	}

	public void setInterval(int gatherInterval, int packInterval) {
	}

	public void setProtocolType(int type) {
	}

	public void queryRealtimeLoc(long serviceId, OnEntityListener listener) {
		listener.onRequestFailedCallback("无轨迹服务器，无法查询实时位置");
	}

	public void queryEntityList(long serviceId, String entityNames, String columnKey, int returnType,
			int activeTime, int pageSize, int pageIndex, OnEntityListener listener) {
		listener.onRequestFailedCallback("无轨迹服务器，无法查询entity列表");
	}

	public void onDestroy() {
		started = false;
	}
}
