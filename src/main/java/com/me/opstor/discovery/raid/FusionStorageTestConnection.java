/*
 * Reports whether a FusionStorage system is reachable by building its storage API client from the
 * device properties and returning that client's connection test.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.FusionStorageAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class FusionStorageTestConnection implements SANDiscoveryInterface {
	private static SANLogger out = new SANLogger(FusionStorageTestConnection.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(final Properties deviceProps) {

		boolean discovered = false;
		out.info("Inside discover()");
		try {

			final StorageApi api = new FusionStorageAPI(deviceProps);

			discovered = api.testConnection();

		} catch (final Exception e) {
			// Failures in both the constructor and the test land here and leave false; the text is
			// appended, so it repeats across failed calls on one instance.
			errorMsg += "Problem while discovering FusionStorage";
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
