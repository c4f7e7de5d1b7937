/*
 * Performance poller that gets a Compellent SMI helper for the given builder and returns that
 * helper's performance monitor objects for the polled data; any exception is logged and turned
 * into a null result.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.CompellentSMIUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class DellCompellentPoller implements StorageApiPollerInterface {

	private 				CompellentSMIUtil compellentUtil;
	private final SANLogger out ;

	{
		out = new SANLogger(DellCompellentPoller.class.getName());
	}
	
	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			// The field is reassigned on every call.
			compellentUtil 				= CompellentSMIUtil.getInstance(builder);
			return compellentUtil.getPerformanceMonitors(pdatas);
		} catch (Exception e) {
			out.throwing(e);
			return null;
		}
	}

}
