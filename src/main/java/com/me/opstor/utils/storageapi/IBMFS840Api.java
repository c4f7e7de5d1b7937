/*
 * Adapts the generic storage API to IBMFS840ApiUtil. The constructor builds the util, and
 * modelRaid hands its single StorageObject to handleStorageObject. testConnection only checks that
 * a session token is present.
 */
package com.me.opstor.utils.storageapi;

import java.util.Properties;

public class IBMFS840Api extends StorageApi {

	private IBMFS840ApiUtil util = null;

	public IBMFS840Api(Properties deviceProps) throws Exception {

		super(deviceProps);
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {

		// Uses the inherited builder, so the constructor calls it only after super(deviceProps).
		util = new IBMFS840ApiUtil(builder);
	}

	@Override
	public int modelRaid() throws Exception {

		StorageObject storageObjects = util.modelRaid();
		return handleStorageObject(storageObjects);
	}

	@Override
	public boolean testConnection() throws Exception {
		
		// Makes no device call: the connection counts as up when the util's builder holds a
		// non-empty session token.
		return (util.builder.sessionToken != null && !util.builder.sessionToken.isEmpty());
	}

	@Override
	public void setDefaultOrder() {

		orderToHandleObjects.add(7);
    	orderToHandleObjects.add(3);
    	orderToHandleObjects.add(2);
    	orderToHandleObjects.add(9);
    	orderToHandleObjects.add(6);
    	orderToHandleObjects.add(5);
	}
}
