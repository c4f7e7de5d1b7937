/*
 * Reports a Synology DSM device through the StorageApi contract using SNMP. It marks the device
 * properties with the SNMP provider, then gets a SynologyDSMUtil from the builder. modelRaid
 * passes that utility's RAID objects to the base class's handleStorageObjects.
 */
package com.me.opstor.utils.snmp;

import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;
import com.me.opstor.utils.storageapi.SynologyDSMUtil;

import java.util.List;
import java.util.Properties;

public class SynologyDSMSNMP extends StorageApi {

	protected SynologyDSMUtil util = null;
	
	public SynologyDSMSNMP(Properties deviceProps) throws Exception {
		super(deviceProps);
		builder.deviceProps.setProperty("provider", "SNMP");

		// Runs after the provider is set, so the builder passed to getInstance already carries it;
		// until then util is null.
		establishConnection();
	}

	@Override
	public int modelRaid() throws Exception {
		List<StorageObject> storageObjects = util.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public void establishConnection() throws Exception {
		util = SynologyDSMUtil.getInstance(builder);
	}

	@Override
	public boolean testConnection() throws Exception {
		return false;
	}

	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(7);
		orderToHandleObjects.add(9);
		orderToHandleObjects.add(5);
		orderToHandleObjects.add(15);
	}
  
}
