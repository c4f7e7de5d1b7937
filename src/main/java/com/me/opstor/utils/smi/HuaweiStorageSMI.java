/*
 * Exposes a Huawei array reached over SMI-S as a StorageApi through a HuaweiSMIUtil. The
 * constructor tags builder with provider smi, then builds the helper. modelRaid feeds the helper's
 * StorageObject list to the inherited batch handler, and testConnection forwards the helper's
 * answer. Each returns -1 or false when the helper is null.
 */
package com.me.opstor.utils.smi;

import com.me.opstor.utils.storageapi.HuaweiSMIUtil;
import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;

import java.util.List;
import java.util.Properties;

public class HuaweiStorageSMI extends StorageApi {

	/**
	 * Null until establishConnection runs, and checked before each use.
	 */
	private HuaweiSMIUtil	hsu	= null;

	/**
	 * Constructor that initializes connection URL and property details of a Huawei Storage device (access through SMI-S)
	 * @param deviceProps
	 * @throws Exception
	 */
	public HuaweiStorageSMI(Properties deviceProps) throws Exception {
		super(deviceProps);
		// Placed before establishConnection so the helper's constructor finds provider smi.
		builder.deviceProps.setProperty("provider", "smi");
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {
		hsu = new HuaweiSMIUtil(builder);
	}

	@Override
	public int modelRaid() throws Exception {
		if (hsu != null) {
			List<StorageObject> storageObjects = hsu.modelRaid();
			return handleStorageObjects(storageObjects);
		}
		return -1;
	}

	@Override
	public boolean testConnection() throws Exception {
		if (hsu != null) {
			return hsu.testConnection();
		}
		return false;
	}

	/**
	 * Starts with the Compellent sequence.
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
		// Among these adapters, only this one appends an eighth code, 19, after the shared seven.
		orderToHandleObjects.add(Integer.valueOf(19));
	}
}
