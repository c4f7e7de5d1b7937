/*
 * Tests a Pure Storage connection by building a PureStorageAPI from the device properties and
 * returning its testConnection result through the StorageApi interface. On any exception it
 * returns false and appends a fixed text to errorMsg, so failed calls on one instance repeat that
 * text.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.PureStorageAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class PureStorageApiTestConnection implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(
			PureStorageApiTestConnection.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {
		boolean discovered = false;

		out.info("Inside discover()");
		try {
			StorageApi api = new PureStorageAPI(deviceProps);
			discovered = api.testConnection();

		} catch (Exception e) {
			errorMsg = errorMsg + "Problem while discovering Pure Storage";
			out.throwing(e);
		}
		out.info(" Discovery process completed : " + discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
