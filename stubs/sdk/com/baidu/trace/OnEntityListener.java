/* Stand-in for the Baidu trace SDK's OnEntityListener (a tracking service that can't be had here). */
package com.baidu.trace;

public abstract class OnEntityListener {
	public abstract void onRequestFailedCallback(String content);

	public void onAddEntityCallback(String content) {
	}

	public void onQueryEntityListCallback(String message) {
	}

	public void onReceiveLocation(TraceLocation location) {
	}
}
