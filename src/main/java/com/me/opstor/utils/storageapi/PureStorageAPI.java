/*
 * Adapts a helper to the StorageApi lifecycle without connecting at construction. testConnection
 * and modelRaid each rebuild the helper and reconnect, treating a non-null user name from the
 * connection as success. modelRaid wraps the helper's single storage object in a one-element list
 * for the inherited handler.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PureStorageAPI extends StorageApi {
	private final SANLogger out = new SANLogger(PureStorageAPI.class.getName());
	private PureStorageAPIUtil pau;
	private String username;

	public PureStorageAPI(Properties deviceProps) throws Exception {
		// pau and username stay null until establishConnection runs.
		super(deviceProps);
	}


	@Override
	public void establishConnection() throws Exception {
		pau = new PureStorageAPIUtil(builder);
		username = pau.getConnection();
	}

	@Override
	public boolean testConnection() throws Exception {
		establishConnection();
		// The reconnect just above reassigns username, so a name left over from an earlier call
		// cannot make this true.
		if (username != null) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public int modelRaid() throws Exception {

		establishConnection();
		StorageObject obj = pau.getPureStorageObject();
		List<StorageObject> storageObjects = new ArrayList<StorageObject>();
		storageObjects.add(obj);
		return handleStorageObjects(storageObjects);
	}

	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(4));
		orderToHandleObjects.add(Integer.valueOf(1));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(14));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(11));
		orderToHandleObjects.add(Integer.valueOf(6));
		orderToHandleObjects.add(Integer.valueOf(13));
		orderToHandleObjects.add(Integer.valueOf(24));
		orderToHandleObjects.add(Integer.valueOf(5));
		orderToHandleObjects.add(Integer.valueOf(12));

	}
}
