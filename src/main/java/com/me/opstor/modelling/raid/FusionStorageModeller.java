/*
 * Adapts the device-modeller interface to a storage API. A FusionStorageAPI built from the device
 * properties performs modelRaid, and the outcome comes back as true or false with an error
 * message.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.storageapi.FusionStorageAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class FusionStorageModeller implements SANDeviceModeller {

	private static SANLogger out= new SANLogger(FusionStorageModeller.class.getName());
	private String errorMsg="";
	
	
	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		boolean discovered = false;
		out.info("Inside modelData()");
		
			try {
				StorageApi api = new FusionStorageAPI(deviceProps);
				api.modelRaid();
				discovered=true;
			} catch (Exception e) {
				errorMsg+="Problem while Modelling HuaweiCluster ";
				out.throwing(e);
			}
		
		out.info(" Modelling process completed : "+discovered);
		return discovered;
	}
	
	@Override
	public String getErrorMessage() {
		return errorMsg;
	}

}
