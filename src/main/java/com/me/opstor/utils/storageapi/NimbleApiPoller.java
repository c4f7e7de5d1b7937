/*
 * Fetches performance monitors through the factory-supplied helper after requesting a session; any
 * exception is logged and turned into a null result.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class NimbleApiPoller implements StorageApiPollerInterface {

	private NimbleApiUtil nimbleUtil;
	private final SANLogger out = new SANLogger(NimbleApiPoller.class.getName());


	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			nimbleUtil = NimbleApiUtil.getInstance(builder);
			nimbleUtil.getSessionForUser();
			List<StorageDataCollectionObject> list = nimbleUtil.getPerformanceMonitors(pdatas);
			return list;
		} catch (Exception e) {
			// Swallowing the exception here means a failed session or fetch returns null instead
			// of propagating.
			out.throwing(e);

		}
		return null;
	}
}
