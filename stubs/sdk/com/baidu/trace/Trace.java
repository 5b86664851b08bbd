/* Stand-in for the Baidu trace SDK's Trace (a tracking service that can't be had here): the service id and the entity tracked. */
package com.baidu.trace;

import android.content.Context;

public class Trace {
	private final long serviceId;
	private String entityName;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.serviceId = serviceId;
		this.entityName = entityName;
	}

	public long getServiceId() {
		return serviceId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
