/*
 * Exposes an HPE array reached over SMI-S as a StorageApi by delegating to an HPESMIUtil. The
 * constructor tags builder with provider smi and then builds the helper from it. modelRaid hands
 * the helper's objects to the inherited batch handler. Both it and testConnection return -1 or
 * false instead of calling a null helper.
 */
package com.me.opstor.utils.smi;

import com.me.opstor.utils.storageapi.HPESMIUtil;
import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;

import java.util.List;
import java.util.Properties;

public class HPEStorageSMI extends StorageApi {

	/**
	 * Holds an HPESMIUtil despite sharing the comp name with the Compellent adapter. It stays null
	 * until establishConnection runs.
	 */
	private HPESMIUtil	comp	= null;

	/**
	 * Constructor that initializes connection URL and property details of a HPE Storage device (access through SMI-S)
	 * @param deviceProps
	 * @throws Exception
	 */
	public HPEStorageSMI(Properties deviceProps) throws Exception {
		super(deviceProps);
		// Must precede establishConnection so the helper is built from a builder already tagged
		// smi.
		builder.deviceProps.setProperty("provider", "smi");
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {
		comp = new HPESMIUtil(builder);
	}

	@Override
	public int modelRaid() throws Exception {
		// The null case returns -1, the same sentinel the EMC status poll uses.
		if (comp != null) {
			List<StorageObject> storageObjects = comp.modelRaid();
			return handleStorageObjects(storageObjects);
		}
		return -1;
	}

	@Override
	public boolean testConnection() throws Exception {
		if (comp != null) {
			return comp.testConnection();
		}
		return false;
	}

	/**
	 * Same seven codes and sequence as the Compellent list.
	 */
	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(1));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(8));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(6));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(5));
	}
}
