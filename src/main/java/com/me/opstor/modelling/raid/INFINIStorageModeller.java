/*
 * Models an INFINIDAT storage system through an INFINIStorageAPI built from the device properties.
 * Its modelRaid does the modelling, and success or failure is logged and returned as a boolean.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.storageapi.INFINIStorageAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class INFINIStorageModeller implements SANDeviceModeller {

	private static SANLogger out = new SANLogger(INFINIStorageModeller.class.getName());

	/**
	 * Only appended to, so messages from earlier failed calls on the same instance remain.
	 */
	private String errorMsg="";

	@Override
	public boolean modelData(Properties deviceProps,TopoAPI topoApi) {
		boolean discovered = false;
		out.info("Inside modelData()");
		try{
			StorageApi api = new INFINIStorageAPI(deviceProps);
			api.modelRaid();
			discovered = true;
		}catch(Exception e){
			// The exception details go to the log; callers get only this fixed text.
			errorMsg += "Problem while Modelling INFINIDAT ";
			out.throwing(e);
		}
		out.info(" Modelling process completed : "+discovered);
		return discovered;
	}
	
	@Override
	public String getErrorMessage(){
		return errorMsg;
	}

}
