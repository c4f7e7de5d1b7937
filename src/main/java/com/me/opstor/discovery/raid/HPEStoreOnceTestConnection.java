/*
 * Tests connectivity to an HPE StoreOnce system using a storage API client made from the managed
 * object properties, and returns the client's result.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.HPEStoreOnceAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class HPEStoreOnceTestConnection implements SANDiscoveryInterface {
	static SANLogger out = new SANLogger(HPEStoreOnceTestConnection.class.getName());
	private String errorMsg = "";

	@Override
		public boolean discover(final Properties moProps) {
			boolean discovered = false;

			out.info("Inside discover()");
			try {
				final StorageApi api = new HPEStoreOnceAPI(moProps);
				discovered = api.testConnection();

			} catch (final Exception e) {

				// An exception leaves the result false. This text accumulates on the instance with
				// each failing call, and the exception details go only to the log.
				errorMsg += "Problem while testing HPEStoreOnce";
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
