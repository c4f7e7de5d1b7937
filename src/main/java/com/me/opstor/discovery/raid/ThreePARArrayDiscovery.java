/*
 * Tests an array by building a ThreeParSMI client from the device properties and returning its
 * testConnection result. Any exception yields false and appends a fixed note to errorMsg.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.ThreeParSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class ThreePARArrayDiscovery implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(ThreePARArrayDiscovery.class.getName());
	private String errorMsg =  "";

	@Override
	public boolean discover(Properties moProps) {
		boolean discovered = false;
		out.info("Inside discover()");
		try {    
			StorageApi api  = new ThreeParSMI(moProps, false);
			discovered = api.testConnection();
		} 
		catch(Exception e){
			// Appends rather than replaces, so repeated failures on one instance accumulate the
			// text.
			errorMsg = errorMsg + "Problem while discovering 3 Par3";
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
