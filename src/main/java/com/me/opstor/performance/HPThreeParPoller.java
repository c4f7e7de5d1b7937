/*
 * Gets performance monitor data for a batch of polled items through a CIM-based utility built from
 * the instance builder. The array's CIM instance is resolved first and then passed to the monitor
 * query. The result is null if that instance cannot be found or any exception is thrown.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;
import com.me.opstor.utils.storageapi.ThreeParSMIUtil;

import java.util.List;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;

public class HPThreeParPoller implements StorageApiPollerInterface {

	private ThreeParSMIUtil tsu;
	private final SANLogger out = new SANLogger(HPThreeParPoller.class.getName());

	@Override
	public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
		try {
			tsu = new ThreeParSMIUtil(builder);
			// A null instance means no matching array was resolved, so no query is made and null
			// is returned.
			CIMInstance arrayInst = tsu.getCorrectArrayInstance();
			if (arrayInst == null) {
				return null;
			}
			List<StorageDataCollectionObject> list = tsu.getPerformanceMonitors(arrayInst, pdatas);
			return list;
		} catch (Exception e) {
			out.throwing(e);
		}
		return null;
	}

}
