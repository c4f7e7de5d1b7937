/*
 * Fetches performance monitors for the poll data from a freshly built helper, but only when its
 * connection returns a non-null user name; otherwise returns null.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class PureStorageAPIPoller implements StorageApiPollerInterface {

	private PureStorageAPIUtil pau;

	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		pau = new PureStorageAPIUtil(builder);
		String username = pau.getConnection();
		if (username != null) {
			List<StorageDataCollectionObject> list = pau.getPerformanceMonitors(pdatas);
			return list;
		}
		return null;
	}

}
