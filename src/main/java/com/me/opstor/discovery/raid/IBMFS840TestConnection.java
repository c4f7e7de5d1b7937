/*
 * Tests connectivity to an IBM FS 840 or 900 by passing the properties to IBMFS840Api and
 * returning its testConnection result. Any exception is logged and gives false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.IBMFS840Api;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class IBMFS840TestConnection implements SANDiscoveryInterface{

	static SANLogger out = new SANLogger(IBMFS840TestConnection.class.getName());
	private String errorMsg = "";
	
	@Override
	public boolean discover(Properties moProps) {
		boolean discovered = false;
		out.info("Inside discover()");
		try {
			StorageApi api = new IBMFS840Api(moProps);
			discovered = api.testConnection();
		} 
		catch (Exception e) {
			// The text is appended, so repeated failures on the same instance accumulate in
			// errorMsg.
			errorMsg += "Problem while testing IBM FS 840 or 900";
			out.throwing(e);
		}
	
		out.info(" Discovery process completed : " + discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {		
		return errorMsg;
	}

}
