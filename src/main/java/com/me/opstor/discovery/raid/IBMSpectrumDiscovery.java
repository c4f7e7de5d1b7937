/*
 * Tests connectivity to an IBM Spectrum device by building an IBMSpectrumAPI from the properties
 * and returning its testConnection result. Any exception is logged and gives false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.IBMSpectrumAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class IBMSpectrumDiscovery implements SANDiscoveryInterface {
	
	private static SANLogger out = new SANLogger(IBMSpectrumDiscovery.class.getName());
	private String errorMsg = "";
	
	@Override
	public boolean discover(Properties moProps) {
		try {
			StorageApi ibmSpectrumApi = new IBMSpectrumAPI(moProps);
			return ibmSpectrumApi.testConnection();			
		}
		catch(Exception e) {
			out.warning("Exception occured while testConnection || IBMSpectrumDiscovery");
			out.throwing(e);
			return false;
		}
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
