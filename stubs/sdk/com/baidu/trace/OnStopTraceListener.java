/* Stand-in for the Baidu trace SDK's OnStopTraceListener (a tracking service that can't be had here). */
package com.baidu.trace;

public interface OnStopTraceListener {
	void onStopTraceSuccess();

	void onStopTraceFailed(int code, String content);
}
