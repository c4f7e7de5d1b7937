/*
 * Fetches performance monitors for the poll data from a freshly built helper, and only when its
 * connection returns a non-null user name; otherwise the result is null.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class KaminarioAPIPoller implements StorageApiPollerInterface {
	private KaminarioStorageAPIUtil ksu;

	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		ksu = new KaminarioStorageAPIUtil(builder);
		String username = ksu.getConnection();
		if (username != null) {
			List<StorageDataCollectionObject> list = ksu.getPerformanceMonitors(pdatas);
			return list;
		}
		return null;
	}

}
