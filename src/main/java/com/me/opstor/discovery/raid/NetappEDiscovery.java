/*
 * Discovers a device by getting a NetappEUtil instance for the properties and returning its
 * testConnection result. Any exception yields false and appends the exception's toString text to
 * errorMsg, so repeated failures on one instance pile up in the message.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.NetappEUtil;

import java.util.Properties;

public class NetappEDiscovery implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(
			NetappEDiscovery.class.getName());

	private String errorMsg = "";

	@Override
	public boolean discover(Properties moProps) {

		boolean isDiscovered = false;
		try {
			out.info("Inside Discover()");
			NetappEUtil util = NetappEUtil.getInstance(moProps, null,
					false);
			isDiscovered = util.testConnection();
			out.info("Test Connection Successfull " + isDiscovered);

		} catch (Exception e) {
			out.throwing(e);
			errorMsg = errorMsg + e.toString();
		}

		return isDiscovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
