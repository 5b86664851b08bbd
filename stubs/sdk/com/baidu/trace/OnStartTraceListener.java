/* Stand-in for the Baidu trace SDK's OnStartTraceListener (a tracking service that can't be had here). */
package com.baidu.trace;

public interface OnStartTraceListener {
	void onTraceCallback(int code, String content);

	void onTracePushCallback(byte type, String content);
}
