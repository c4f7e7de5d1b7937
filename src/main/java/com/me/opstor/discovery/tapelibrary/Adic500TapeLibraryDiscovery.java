/*
 * Checks for an SNMP tape library by reading a single vendor OID through a SANUtil-built target. A
 * reply counts only if it is non-null, not "NULL" and not blank after trimming. Otherwise a
 * localized SNMP-not-running message is stored.
 */
package com.me.opstor.discovery.tapelibrary;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * This class will get the tapelibrary discovery process details for Adic 500
 *
 */

public class Adic500TapeLibraryDiscovery implements SANDiscoveryInterface
{
	static SANLogger out = new SANLogger(Adic500TapeLibraryDiscovery.class.getName());
	/**
	 * Empty until a failed probe and never reset, so it keeps the last failure message.
	 */
	private String errorMsg =  "";

	@Override
	public boolean discover(Properties deviceProps) 
	{
		out.info("[ Adic500TapeLibraryDiscovery ] Inside discover() method");
		boolean discovered = false;
		String libraryVendor = ".1.3.6.1.4.1.3764.1.10.10.1.4.0";
		try
		{
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			
				target.setObjectID(libraryVendor);
				out.info("[ Adic500TapeLibraryDiscovery ] OID :: "+libraryVendor);
				String result = target.snmpGet();
				out.info("[ Adic500TapeLibraryDiscovery ] Result :: "+result);
				// Trimming makes an all-whitespace reply fail; for example, "  " has length 0
				// after trim.
				if(result != null && !result.equalsIgnoreCase("NULL") && result.trim().length() != 0)
					discovered = true;
				else{
					errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");
					out.warning("[ Adic500TapeLibraryDiscovery ] varbind is null. Error :: "+target.getErrorString());
				}
				
			// Skipped when an earlier call throws, since the catch does not release the target.
			target.releaseResources();
		}
		catch(Exception e)
		{
			out.warning("[ Adic500TapeLibraryDiscovery ] Error occured in discovery process......");
			out.throwing(e);
		}
		out.info("[ Adic500TapeLibraryDiscovery ] Is Adic500 discovery completed successfully :: "+discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
