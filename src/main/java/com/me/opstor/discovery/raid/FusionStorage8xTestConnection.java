/*
 * Tests whether a Fusion8x storage system answers by building its API client from the managed
 * object properties and returning the client's test result, logging the outcome.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.Fusion8xAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class FusionStorage8xTestConnection implements SANDiscoveryInterface {
	static SANLogger out = new SANLogger(FusionStorage8xTestConnection.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(final Properties moProps) {

		boolean discovered = false;
		FusionStorage8xTestConnection.out.info("Inside discover()");
		try {
			final StorageApi api = new Fusion8xAPI(moProps);
			discovered = api.testConnection();

		} catch (final Exception e) {
			// Any exception leaves the result false and appends this fixed text; repeated failures
			// on one instance accumulate it with no separator.
			this.errorMsg += "Problem while testing Fusion8x";
			FusionStorage8xTestConnection.out.throwing(e);
		}
		FusionStorage8xTestConnection.out.info(" Discovery process completed : " + discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
