/*
 * Tests a Hitachi array through its SMI interface. discover wraps the properties in a
 * HitachiStorageSMI and returns its testConnection result, and getErrorMsg exposes text added when
 * that call throws.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.HitachiStorageSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class HitachiDeviceTestConnection implements SANDiscoveryInterface{
	private static SANLogger out =  new SANLogger(HitachiDeviceTestConnection.class.getName());
	
	private String errorMsg = "";
	
	public boolean discover(Properties moProps) {		
		boolean discovered = false;		
		out.info("Inside discover()");
		try{
			StorageApi api = new HitachiStorageSMI(moProps);
			discovered = api.testConnection();
		}
		catch(Exception e){
			// Text is appended rather than replaced, so repeated failures on one instance
			// accumulate in errorMsg.
			errorMsg =errorMsg+ "Problem while discovering Dell Compellent";
			out.throwing(e);
		}
		out.info(" Discovery process completed : "+discovered);
		return discovered;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}

}
