package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * SNMP Based Discovery for Promise Storage
 */
public class PromiseRaidDiscovery implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(PromiseRaidDiscovery.class
			.getName());

	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {

		out.info("[PromiseRaidDiscovery] Inside discover() method");

		boolean discovered = false;

		// The device is treated as Promise storage when this OID returns values
		String[] oid = { ".1.3.6.1.4.1.7933.1.20.1.1.1.2" };
		try {

			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(oid);

			out.info("[PromiseRaidDiscovery] OID :: " + oid[0]);

			// Fetches all values under the OID. A null result means nothing came back.
			SnmpVar[][] result = target.snmpGetAllVariables();

			out.info("[PromiseRaidDiscovery] Result :: "
					+ (result != null ? result[0][0] : null));

			// Any non-null result counts as discovered, whatever it contains.
			if (result != null) {
				discovered = true;
			} else {
				// No result: either SNMP is not running on the device or the
				// OID does not match

				errorMsg = "<br/>"
						+ NmsUtil
								.GetString("opstor.server.discovery.snmpnotrunning");
			}

			target.releaseResources();

		} catch (Exception e) {
			out.warning("[PromiseRaidDiscovery] Error occured in discovery process.....");
			out.throwing(e);
		}

		out.info("[PromiseRaidDiscovery] Promise discovery completed successfully :: "
				+ discovered);

		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
