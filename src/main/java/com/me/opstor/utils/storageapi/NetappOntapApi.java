/*
 * Adapts a helper to the StorageApi lifecycle. The constructor builds the helper, and
 * testConnection and modelRaid delegate to it. modelRaid hands the resulting storage objects to
 * the inherited handler, and setDefaultOrder fills the inherited order list.
 */
package com.me.opstor.utils.storageapi;

import java.util.List;
import java.util.Properties;

public class NetappOntapApi extends StorageApi {
	private NetappOntapUtil ontapUtil = null;

	/**
	 * Initializing Netapp API
	 *
	 * @param deviceProps monitor properties
	 * @throws Exception
	 */
	public NetappOntapApi(Properties deviceProps) throws Exception {
		super(deviceProps);
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {
		// Only builds the helper; no separate login call is made here.
		ontapUtil = new NetappOntapUtil(builder);
	}


	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(3));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(20));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(15));
		orderToHandleObjects.add(Integer.valueOf(12));
		orderToHandleObjects.add(Integer.valueOf(22));
		orderToHandleObjects.add(Integer.valueOf(5));
		orderToHandleObjects.add(Integer.valueOf(25));
		orderToHandleObjects.add(Integer.valueOf(26));
	}



	@Override
	public int modelRaid() throws Exception {
		// The helper's list is passed straight through, and the returned count comes from the
		// inherited handler.
		List<StorageObject> storageObjects = ontapUtil.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public boolean testConnection() throws Exception {
		return ontapUtil.testConnection();
	}

}
