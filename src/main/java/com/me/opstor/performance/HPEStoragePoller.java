/*
 * Gets performance monitor data for a batch of polled items through a utility built from the
 * instance builder. It returns null when the connection test fails or any exception is thrown,
 * otherwise whatever list the utility returns.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.HPESMIUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class HPEStoragePoller implements StorageApiPollerInterface {

	/**
	 * Replaced on every getData call, so it holds the utility of the most recent poll.
	 */
	private HPESMIUtil hsu;
	private final SANLogger out = new SANLogger(HPEStoragePoller.class.getName());

	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			hsu = new HPESMIUtil(builder);
			// The connection is tested first so no monitor query is attempted against an
			// unreachable device.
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
