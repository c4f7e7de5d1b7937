/*
 * Discovers a Fujitsu RAID over SNMP by reading a single OID with a target built from the device
 * properties. A usable reply marks the device as discovered. If the topology has no managed object
 * for its IP address yet, the properties are flagged to make this device the master controller. An
 * empty or NULL reply sets the SNMP-not-running message, and exceptions are logged and yield
 * false.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

public class FujitsuRaidDiscovery implements SANDiscoveryInterface{
	private static SANLogger out = new SANLogger(FujitsuRaidDiscovery.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(final Properties deviceProps) {

		FujitsuRaidDiscovery.out.info("[FujitsuRaidDiscovery] Inside discover() method");
		boolean discovered = false;
		final String[] oIDList = {".1.3.6.1.4.1.211.1.21.1.20.1.1.0"};
		try {
			final String ipAddr = deviceProps.getProperty("ipAddress");

			// building the snmp target (passing user inputs)
			final SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectID(oIDList[0]);
			FujitsuRaidDiscovery.out.info("[FujitsuRaidDiscovery] OID :: " + oIDList[0]);
			// A single get of the OID; null, empty or the text NULL in any letter case counts as
			// no answer.
			final String result = target.snmpGet();

			FujitsuRaidDiscovery.out.info("[FujitsuRaidDiscovery] Result :: " + result);

			if(result != null && ! result.equalsIgnoreCase("NULL") && ! result.equals("")){
				discovered = true;
				final TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
				// Only an address not yet in the topology sets the flag; when the topology already
				// holds that IP, the property is left untouched and the case is only logged.
				if(!topoApi.isManagedObjectPresent(ipAddr))
					deviceProps.setProperty("masterController", "true");
				else
					FujitsuRaidDiscovery.out.info("[FujitsuRaidDiscovery] RAID MO/Master Controller already available for Raid: "+ ipAddr);

			}
			else
			{
				errorMsg = "<br/>"+ NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");

			}
			target.releaseResources();

		} catch (final Exception e) {
			FujitsuRaidDiscovery.out.warning("[FujitsuRaidDiscovery] Error occured in discovery process.....");
			FujitsuRaidDiscovery.out.throwing(e);
		}
		FujitsuRaidDiscovery.out.info("[FujitsuRaidDiscovery] fujitsu discovery completed successfully :: " + discovered);
		return discovered;

	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

}
