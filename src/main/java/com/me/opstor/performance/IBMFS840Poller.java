/*
 * Gets performance monitor data for a batch of polled items through an API utility built from the
 * instance builder. No connection test is made first. Any exception is logged and turned into a
 * null result.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.IBMFS840ApiUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class IBMFS840Poller implements StorageApiPollerInterface {

	private IBMFS840ApiUtil fsUtil;
	private final SANLogger out = new SANLogger(IBMFS840Poller.class.getName());

	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			fsUtil = new IBMFS840ApiUtil(builder);
			return fsUtil.getPerformanceMonitors(pdatas);
		} catch (Exception ex) {
			out.throwing(ex);
		}
		return null;
	}
}
