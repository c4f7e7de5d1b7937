package com.me.opstor;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.IBMSpectrumAPIUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class IBMSpectrumAPIPoller implements StorageApiPollerInterface {

	private final SANLogger out = new SANLogger(IBMSpectrumAPIPoller.class.getName());
	
	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder storageInstance) {
		try { 
			IBMSpectrumAPIUtil ibmSpectrumAPI = IBMSpectrumAPIUtil.getInstance(storageInstance);
			ibmSpectrumAPI.authenticateSession();
			return ibmSpectrumAPI.getPerformanceData(pdatas);
		} catch(Exception ex) {
			out.throwing(ex);
		}
		return null;
	}
}
