/*
 * Fetches performance monitors for the given poll data through a helper rebuilt from the builder
 * on every call, but only after its connection returns a token.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class INFINIStorageAPIPoller implements StorageApiPollerInterface{
	private INFINIStorageUtil hcu;

	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		hcu = new INFINIStorageUtil(builder);
		String token=hcu.getConnection();
		if(token!=null){
			List<StorageDataCollectionObject> list = hcu.getPerformanceMonitors(pdatas);
			return list;
		}
		// Null rather than an empty list signals that no token came back.
		return null;
	}

}
