/*
 * Adapts a storage array reached over SMI-S to the inherited StorageApi contract by forwarding
 * each call to a CompellentSMIUtil. The constructor lets the superclass build builder from the
 * device properties and marks the provider as smi. It then obtains the helper. modelRaid and
 * testConnection run against that helper, and setDefaultOrder fills inherited state.
 */
package com.me.opstor.utils.smi;

import com.me.opstor.utils.storageapi.CompellentSMIUtil;
import com.me.opstor.utils.storageapi.StorageApi;
import com.me.opstor.utils.storageapi.StorageObject;

import java.util.List;
import java.util.Properties;

public class CompellentSMI extends StorageApi {

	/**
	 * Set by establishConnection. The methods below dereference it without a null check.
	 */
	private CompellentSMIUtil	comp	= null;

	/**
	 * Constructor that initializes connection URL and property details of a Compellent Storage device
	 * <li>Access through SMI-S</li>
	 * @param deviceProps
	 * @throws Exception
	 */
	public CompellentSMI(Properties deviceProps) throws Exception {
		super(deviceProps);
		// Set before establishConnection, so the helper receives a builder already tagged smi.
		builder.deviceProps.setProperty("provider", "smi");
		establishConnection();
	}

	/**
	 * Final, so the call made from the constructor cannot reach a subclass override. The helper
	 * comes from the static getInstance factory rather than from a constructor.
	 */
	@Override
	public final void establishConnection() throws Exception {
		comp = CompellentSMIUtil.getInstance(builder);
	}

	@Override
	public int modelRaid() throws Exception {
		List<StorageObject> storageObjects = comp.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public boolean testConnection() throws Exception {
		return comp.testConnection();
	}

	/**
	 * Appends seven integer codes to the inherited orderToHandleObjects without clearing it first.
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
