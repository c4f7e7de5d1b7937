/*
 * Gets performance monitor data for a batch of polled items through a utility built from the
 * instance builder. The result is null when the connection test fails or any exception is thrown,
 * otherwise the utility's list.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.IBMDSUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class IBMDSStoragePoller implements StorageApiPollerInterface {

	/**
	 * Overwritten on each getData call, so it refers to the utility of the last poll.
	 */
	private IBMDSUtil hsu;
	private final SANLogger out = new SANLogger(IBMDSStoragePoller.class.getName());

	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			hsu = new IBMDSUtil(builder);
			boolean isconntected = hsu.testConnection();
			if (isconntected == false) {
				return null;
			}
			List<StorageDataCollectionObject> list = hsu.getPerformanceMonitors(pdatas);
			return list;
		} catch (Exception e) {
			out.throwing(e);
		}
		return null;
	}
}
