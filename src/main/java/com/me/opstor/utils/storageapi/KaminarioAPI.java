/*
 * Adapts a device helper to the StorageApi lifecycle without connecting at construction.
 * testConnection and modelRaid each rebuild the helper and reconnect before use, and the device
 * name returned by the connection doubles as the success flag. modelRaid wraps the helper's one
 * storage object in a list for the inherited list handler.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class KaminarioAPI extends StorageApi {

	private KaminarioStorageAPIUtil ksa;
	private String devicename;

	/**
	 * Initializing Kaminario API
	 * 
	 * @param deviceProps properties containing details to connect to device
	 * @throws Exception
	 */
	public KaminarioAPI(Properties deviceProps) throws Exception {
		// Nothing connects here, so ksa stays null until establishConnection runs.
		super(deviceProps);
	}

	@Override
	public void establishConnection() {
		ksa = new KaminarioStorageAPIUtil(builder);
		devicename = ksa.getConnection();
	}

	@Override
	public boolean testConnection() throws Exception {
		establishConnection();
		// A null device name from the fresh connection means it failed.
		if (devicename != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int modelRaid() throws Exception {

		establishConnection();
		StorageObject obj = ksa.getStorageObject();
		List<StorageObject> storageObjects = new ArrayList<StorageObject>();
		storageObjects.add(obj);
		return handleStorageObjects(storageObjects);
	}

	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(25));
		orderToHandleObjects.add(Integer.valueOf(19));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(13));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(11));
		orderToHandleObjects.add(Integer.valueOf(6));
		orderToHandleObjects.add(Integer.valueOf(5));
		orderToHandleObjects.add(Integer.valueOf(12));
	}

}
