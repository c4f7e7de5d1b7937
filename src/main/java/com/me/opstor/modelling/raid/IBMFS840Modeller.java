/*
 * Models an IBM FS 840/900 device through an IBMFS840Api built from the device properties. The
 * device is modelled by its modelRaid call, and the result is logged and returned.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.storageapi.IBMFS840Api;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class IBMFS840Modeller implements SANDeviceModeller {

	private static SANLogger out = new SANLogger(IBMFS840Modeller.class.getName());

	/**
	 * Only appended to on failure, so it is never cleared between calls on the same instance.
	 */
	private String errorMsg="";

	@Override
	public boolean modelData(Properties deviceProps,TopoAPI topoApi) {
		boolean discovered = false;
		out.info("Started Discovery");
		try{
			StorageApi api = new IBMFS840Api(deviceProps);
			api.modelRaid();
			discovered = true;
		}catch(Exception e){
			// The cause is logged, not stored; getErrorMessage returns only this fixed text.
			errorMsg += "Problem while Modelling IBM FS 840/900";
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
