/*
 * Adapts an EMC Symmetrix array reached over SMI-S to StorageApi by delegating to an
 * EMCSymmetrixSMIUtil built in the constructor. Besides RAID modelling and connection tests, it
 * supports a status poll. In that poll the helper returns a CIM instance for the array, which is
 * converted to a StorageObject and passed to the inherited single-object handler.
 */
package com.me.opstor.utils.smi;

import com.me.opstor.utils.storageapi.EMCSymmetrixSMIUtil;
import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;

import java.util.List;
import java.util.Properties;

import org.sblim.wbem.cim.CIMInstance;

public class EMCSymmetrixSMI extends StorageApi {

	private EMCSymmetrixSMIUtil vmax = null;

	/**
	 * Constructor that initializes connection URL and property details of an EMC Symmetrix Storage device
	 * <li>Access through SMIS</li>
	 * @param deviceProps
	 * @throws Exception
	 */
	public EMCSymmetrixSMI(Properties deviceProps) throws Exception {
		super(deviceProps);
		// Tagged before the helper is constructed, so the helper's constructor already sees
		// provider smi in builder.
		builder.deviceProps.setProperty("provider", "smi");
		establishConnection();
	}

	/**
	 * Final, so the constructor's call cannot be redirected by a subclass.
	 */
	@Override
	public final void establishConnection() throws Exception {
		vmax = new EMCSymmetrixSMIUtil(builder);
	}

	@Override
	public int modelRaid() throws Exception {
		List<StorageObject> storageObjects = vmax.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public boolean testConnection() throws Exception {
		return vmax.testConnection();
	}

	/**
	 * Returns the handler's result for the array object, or -1 when the helper yields no CIM
	 * instance.
	 */
	@Override
	public int statusPoll() throws Exception {
		CIMInstance arrayInst = vmax.statusPoll();
		if (arrayInst != null) {
			StorageObject arrayInfo = vmax.getStorageObject(arrayInst);
			return handleStorageObject(arrayInfo);
		}
		return -1;
	}

	/**
	 * Uses the same seven codes as the Compellent list, with 7 moved ahead of 8 and 9.
	 */
	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(1));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(8));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(6));
		orderToHandleObjects.add(Integer.valueOf(5));
	}
}
