package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.EMCUnityApiUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

/**
 * Performance poller of EMC Unity over its REST API (modelId 88 in StorageAPIConstants.API_POLLERLIST).
 */
public class EMCUnityAPIPoller implements StorageApiPollerInterface {

	private final SANLogger out = new SANLogger(EMCUnityAPIPoller.class.getName());

	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			EMCUnityApiUtil unity = new EMCUnityApiUtil(builder);
			if (unity.isConnected) {
				return unity.getPerformanceMonitors(pdatas);
			}
			out.info("Test connection failed Performance data not collected");
		} catch (Exception e) {
			out.throwing(e);
		}
		return null;
	}
}
