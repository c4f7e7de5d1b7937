/*
 * Tests connectivity to an IBM DS or XIV array by passing the device properties to IBMDSStorageSMI
 * and returning its testConnection result. Any exception is logged and gives false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.IBMDSStorageSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class IBMDSTestConnection implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(IBMDSTestConnection.class.getName());
	private String errorMsg = "";

    @Override
	public boolean discover(Properties moProps) {
		boolean discovered = false;	
		out.info("Inside discover()");
		
		try {
			StorageApi api = new IBMDSStorageSMI(moProps);
			discovered = api.testConnection();
		}catch (Exception e) {
			// The text is appended rather than assigned, so repeated failures on the same instance
			// accumulate.
			errorMsg +="Problem while discovering IBMDS/XIV Series";			
			out.throwing(e);
		}							
		
		out.info(" Discovery process completed : "+discovered);
		return discovered;
				
	}
	
	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
