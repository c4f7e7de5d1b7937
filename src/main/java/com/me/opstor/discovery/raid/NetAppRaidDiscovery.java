/*
 * Decides whether a device answers as NetApp storage by sending one SNMP GET for a fixed OID
 * through a target built from the device properties. It returns true only when the reply is
 * non-null, not the text "NULL" and not empty. Any exception is logged and yields false. errorMsg
 * is never assigned here, so getErrorMsg always returns the empty string.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * SNMP Based discovery for NetApp Storage
 */
public class NetAppRaidDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(NetAppRaidDiscovery.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {

		out.info("[NetAppRaidDiscovery] Inside discover() method");
		boolean discovered = false;

		// The device is treated as NetApp when this OID returns a value
		String[] oIDList = new String[] { ".1.3.6.1.4.1.789.1.1.2.0" };
		try {
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target.setObjectID(oIDList[0]);

			String result = null;

			SnmpVarBind varbind = target.snmpGetVariableBinding();

			if (varbind != null) {

				SnmpVar var = varbind.getVariable();
				if (var != null) {
					result = var.toString();
				}
			}

			out.info("[NetAppRaidDiscovery] Result :: " + result);
			// A reply whose text is "NULL" in any letter case counts as no answer, and so does an
			// empty string.
			if (result != null && !result.equalsIgnoreCase("NULL")
					&& !result.equals("")) {
				discovered = true;
			}
			target.releaseResources();
		} catch (Exception e) {
			out.warning("[NetAppRaidDiscovery] Error occured in discovery process.....");
			out.throwing(e);
		}

		out.info("[NetAppRaidDiscovery] NetApp discovery completed successfully :: "
				+ discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
