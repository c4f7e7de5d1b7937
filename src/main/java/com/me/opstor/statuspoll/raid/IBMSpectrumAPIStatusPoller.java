/*
 * Status-polls a storage device through its API client: the managed object's details are loaded
 * and marked as a status poll, and modelRaid's result becomes the returned severity.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.storageapi.IBMSpectrumAPI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class IBMSpectrumAPIStatusPoller implements UserTester{
	private static SANLogger out = new SANLogger(IBMSpectrumAPIStatusPoller.class.getName());
	
	@Override
	public int test(ManagedObject managedObject, TopoAPI topoAPI) {
		
		// The object's current status is returned when loading details or polling throws.
		int severity = managedObject.getStatus();
		try {
			Properties moDetails =  StorageAPIUtil.getInstance().getMODetails(managedObject);
			moDetails.setProperty("isStatusPoll", "true");
			StorageApi api = new IBMSpectrumAPI(moDetails);
			severity = api.modelRaid();
		} catch (Exception e) {
			out.throwing(e);
		}
		return severity;
	}

}
