/*
 * Adapts a helper obtained through a factory method to the StorageApi lifecycle. The constructor
 * requests a session at once, testConnection delegates to the helper, and modelRaid hands the
 * helper's storage objects to the inherited handler.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;

import java.util.List;
import java.util.Properties;

public class NimbleApi extends StorageApi {
	private final SANLogger out = new SANLogger(NimbleApi.class.getName());
	private NimbleApiUtil nau;

	public NimbleApi(Properties deviceProps) throws Exception {
		super(deviceProps);
		establishConnection();
	}

	@Override
	public void establishConnection() throws Exception {
		// The helper comes from getInstance rather than a constructor, the same factory the poller
		// uses, and a session is requested on every call.
		nau = NimbleApiUtil.getInstance(builder);
		nau.getSessionForUser();

	}

	@Override
	public boolean testConnection() throws Exception {
		return nau.testConnection();
	}

	@Override
	public int modelRaid() throws Exception {
		List<StorageObject> storageObjects = nau.modelRaid();
		return handleStorageObjects(storageObjects);
	}

	@Override
	public void setDefaultOrder() {
		orderToHandleObjects.add(Integer.valueOf(4));
		orderToHandleObjects.add(Integer.valueOf(1));
		orderToHandleObjects.add(Integer.valueOf(2));
		orderToHandleObjects.add(Integer.valueOf(5));
		orderToHandleObjects.add(Integer.valueOf(7));
		orderToHandleObjects.add(Integer.valueOf(8));
		orderToHandleObjects.add(Integer.valueOf(10));
		orderToHandleObjects.add(Integer.valueOf(9));
		orderToHandleObjects.add(Integer.valueOf(12));
	}

}
