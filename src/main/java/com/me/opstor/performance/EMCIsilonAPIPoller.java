/*
 * Performance poller that opens an Isilon API session, confirms the connection by reading the
 * platform version, and only then collects performance monitor objects for the polled data. A
 * failed check or any exception returns null.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.IsilonAPIUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class EMCIsilonAPIPoller implements StorageApiPollerInterface {

	private 				IsilonAPIUtil isilon;
	private final SANLogger out;
	{
		this.out = new SANLogger(EMCIsilonAPIPoller.class.getName());
	}
	
	


	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {

		try {
			isilon = new IsilonAPIUtil(builder);
			isilon.getSessionForUser();
			// A false result means the test connection failed, so no monitors are requested.
			boolean isconntected = isilon.getPlatformVersion();
			if (isconntected) {
				List<StorageDataCollectionObject> list = isilon.getPerformanceMonitors(pdatas) ;
				return list;
			}else {
				out.info("Test connection failed Performance data not collected");
			}

		} catch (Exception e) {
			out.throwing(e);
		}
		return null;
	}


}
