/*
 * Probes an SNMP tape library through one fixed OID on a target from SANUtil.buildSNMPTarget.
 * Success is any reply that is non-null and not "NULL" ignoring case. On failure a localized
 * SNMP-not-running hint is stored for getErrorMsg.
 */
package com.me.opstor.discovery.tapelibrary;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * This class will get the tapelibrary discovery process details for Adic
 *
 */

public class AdicTapeLibraryDiscovery implements SANDiscoveryInterface
{
	static SANLogger out = new SANLogger(AdicTapeLibraryDiscovery.class.getName());
	private String errorMsg =  "";

	@Override
	public boolean discover(Properties deviceProps) 
	{
		out.info("[AdicTapeLibraryDiscovery] Inside discover() method");
		boolean discovered = false;
		String[] oIDList = {".1.3.6.1.4.1.3764.1.1.10.3.0"};
		try
		{
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectID(oIDList[0]);
			out.info("[AdicTapeLibraryDiscovery] OID :: "+oIDList[0]);
			String result = target.snmpGet();
			out.info("[AdicTapeLibraryDiscovery] Result :: "+result);
			// An empty reply still passes, since only null and "NULL" are rejected.
			if(result != null && !result.equalsIgnoreCase("NULL"))
			{
				discovered = true;
			}
			if(!discovered)
			{
				out.warning("[AdicTapeLibraryDiscovery] varbind is null. Error :: "+target.getErrorString());
				errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");
			}
			target.releaseResources();
		}
		catch(Exception e)
		{
			out.warning("[AdicTapeLibraryDiscovery] Error occured in discovery process.......");
			// Exceptions, including a failure to build the target, are only logged; errorMsg keeps
			// its value and the method returns false.
			out.throwing(e);
		}
		out.info("[AdicTapeLibraryDiscovery] Adic discovery completed successfully... :: "+discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
