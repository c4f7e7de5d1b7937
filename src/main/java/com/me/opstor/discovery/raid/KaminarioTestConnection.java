/*
 * Tests connectivity by building a KaminarioAPI from the device Properties and returning its
 * testConnection result through the StorageApi interface. Any exception, including one from the
 * constructor, yields false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.KaminarioAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class KaminarioTestConnection implements SANDiscoveryInterface{

	private static SANLogger out = new SANLogger(KaminarioTestConnection.class.getName());
	private String errorMsg = "";
	
	public boolean discover(Properties moProps) {
		boolean discovered = false;
		out.info("Inside discover()");
		try {
			StorageApi api = new KaminarioAPI(moProps);
			discovered = api.testConnection();
		} catch (Exception e) {
			// The text is appended rather than assigned, so text from earlier failures on this
			// instance is kept.
			errorMsg=errorMsg+"Problem while discovering KaminarioTestConnection";
			out.throwing(e);
		}
		
		out.info(" Discovery process completed : "+discovered);
		return discovered;
		}

	public String getErrorMsg()
	{
		return errorMsg;
	}
	
}
