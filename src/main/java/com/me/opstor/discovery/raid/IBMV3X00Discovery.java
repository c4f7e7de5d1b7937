/*
 * Tests connectivity by getting an IBMV3X00Util for the given Properties and calling its
 * testConnection; the returned flag is the discovery result, and any exception yields false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.cli.IBMV3X00Util;

import java.util.Properties;

public class IBMV3X00Discovery implements SANDiscoveryInterface{
	
	private static SANLogger out = new SANLogger(IBMV3X00Discovery.class.getName());
	private String errorMsg = "";
	
	public boolean discover(Properties deviceProps) {
		boolean discovered = false;
		try {
			IBMV3X00Util util = IBMV3X00Util.getInstance(deviceProps,null,true);
			discovered = util.testConnection();
		} catch (Exception e) {
			// The message is appended, so repeated failures on one instance add up.
			errorMsg=errorMsg+"Problem while discovering IBM V3X00";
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
