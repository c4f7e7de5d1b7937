/*
 * Exposes a 3Par array reached over SMI-S as a StorageApi through a ThreeParSMIUtil. Unlike the
 * other adapters, its constructor also takes a status-poll flag and stores it on builder. That
 * flag is stored, along with provider smi, before the helper is constructed. modelRaid and
 * testConnection delegate without a null check.
 */
package com.me.opstor.utils.smi;

import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;
import com.me.opstor.utils.storageapi.ThreeParSMIUtil;

import java.util.List;
import java.util.Properties;

public class ThreeParSMI extends StorageApi {

	/**
	 * Assigned in establishConnection. The methods below dereference it without a null guard.
	 */
	private ThreeParSMIUtil	threeParUtil	= null;

	/**
	 * Constructor that initializes connection URL and property details of a 3Par Storage device (access through SMI-S)
	 * @param deviceProps
	 * @throws Exception
	 */
	public ThreeParSMI(Properties deviceProps, boolean isStatusPoll) throws Exception {
		super(deviceProps);
		builder.deviceProps.setProperty("provider", "smi");
		// Stored on builder before establishConnection, so the helper is constructed with the flag
		// already present.
		builder.isStatusPoll = isStatusPoll;
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {
		threeParUtil = new ThreeParSMIUtil(builder);
	}

	/**
	 * Unlike the Fujitsu or Huawei adapters, this has no null fallback, so a null helper raises
	 * NullPointerException.
	 */
	@Override
	public int modelRaid() throws Exception {
		List<StorageObject> storageObjects = threeParUtil.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public boolean testConnection() throws Exception {
		return threeParUtil.testConnection();
	}

	/**
	 * Starts with 4 and never adds 6, unlike every other adapter here.
	 */
	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(4));
		orderToHandleObjects.add(Integer.valueOf(1));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(8));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(5));
	}
}
