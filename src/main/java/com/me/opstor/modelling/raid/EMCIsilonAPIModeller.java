/*
 * Models a storage system through its API: modelData builds an IsilonAPI from the device
 * properties and calls modelRaid, returning true only if both steps complete. Any exception is
 * logged and a fixed message is added to errorMsg, which getErrorMessage returns.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.storageapi.IsilonAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

/**
 * 
 * This class handles following Storage Systems which have API support for getting data
 * 
 * Isilon
 *  
 */

public class EMCIsilonAPIModeller implements SANDeviceModeller {
	
	private static SANLogger out = new SANLogger(EMCIsilonAPIModeller.class.getName());
	/**
	 * Starts empty and is only appended to, so it is never null and repeated failures on one
	 * instance build up the message.
	 */
	private String  errorMsg = "";

	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		
		boolean discovered = false;
		out.info("Modelling for EMC ISILON API Started");
		
		try {
			
			StorageApi storageApi = new IsilonAPI(deviceProps);
			storageApi.modelRaid();
			// Reached only after modelRaid returns without throwing.
			discovered = true;

		} catch (Exception e) {
			errorMsg += "Problem while Modelling EMC ISILON";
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
