/*
 * Implements the UserTester test for a storage device: builds an SMI-backed StorageApi from the
 * managed object's SMI details and returns its modelRaid value as the severity.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.smi.IBMDSStorageSMI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApi;

public class IBMDSStatuspoller implements UserTester{
	
	private static SANLogger out=new SANLogger(IBMDSStatuspoller.class.getName());
	
	@Override
	public int test(ManagedObject mo, TopoAPI tapi) {

		// The current status is the fallback, so any exception below leaves the returned severity
		// unchanged.
		int severity=mo.getStatus();
		StorageApi api;
		try {
			api = new IBMDSStorageSMI(StorageAPIUtil.getInstance().getMODetailsForSMI(mo));
			severity=api.modelRaid();
			
		}catch (Exception e) {
			out.throwing(e);
		}
		return severity;
	}

}
