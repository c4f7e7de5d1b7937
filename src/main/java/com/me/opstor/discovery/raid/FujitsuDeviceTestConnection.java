/*
 * Checks that a Fujitsu storage device answers through an SMI-based storage API client created
 * from the managed object properties. It returns the client's connection test result; exceptions
 * are logged and yield false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.FujitsuStorageSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class FujitsuDeviceTestConnection implements SANDiscoveryInterface{
	private static SANLogger out = new SANLogger(FujitsuDeviceTestConnection.class.getName());
	private String errorMsg ="";
	@Override
	public boolean discover(final Properties moProps) {
		boolean discovered = false;
		out.info( "Inside discover()");
		try {
			final StorageApi	 api = new FujitsuStorageSMI(moProps);
			discovered= api.testConnection();

		} catch (Exception e) {

			// Appended on each failing call to the same instance, with the exception detail kept
			// only in the log.
			errorMsg += "Problem while discovering Dell Compellent";
			out.throwing(e);
		}
		out.info(" Discovery process completed : " +discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {

		return errorMsg;
	}

}
