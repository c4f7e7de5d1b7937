/*
 * Probes the device over SNMP with a GET on each OID in InfortrendUtil.INFORTREND_DISC_OID, in
 * order, and succeeds on the first one that returns a value under that OID. The index of the
 * answering OID picks the entry of InfortrendUtil.ENTERPRISE_OID stored as enterpriseOID, so the
 * two arrays are read in parallel.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.InfortrendUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * Generic Infortrend Discovery
 */
public class InfortrendRaidDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(InfortrendRaidDiscovery.class.getName());
	private String errorMsg = "";

	public boolean discover(Properties deviceProps) {
		out.info("[InfortrendRaidDiscovery] Inside discover() method");
		boolean discovered = false;
		String[] oIDList = InfortrendUtil.INFORTREND_DISC_OID;
		try {
			SANUtil sanUtil = new SANUtil();
			SnmpTarget target = sanUtil.buildSNMPTarget(deviceProps);
			target.setSnmpVersion(1);

			for (int i = 0; i < oIDList.length; i++) {
				target.setObjectID(oIDList[i]);
				String result = null;
				out.info("[InfortrendRaidDiscovery] OID :: " + oIDList[i]);
				SnmpVarBind varbind = target.snmpGetVariableBinding();
				if (varbind != null) {
					SnmpOID oid = varbind.getObjectID();
					// A reply counts only when its OID starts with the requested one; otherwise
					// result stays null.
					if (oid.toString().startsWith(oIDList[i])) {
						SnmpVar var = varbind.getVariable();
						if (var != null) {
							result = var.toString();
						}
					}
				}

				out.info("[InfortrendRaidDiscovery] Result :: " + result);
				// A value printed as "NULL" counts as no answer. The message set here is not
				// cleared if a later OID answers.
				if (result == null || result.equalsIgnoreCase("NULL")) {
					out.warning("[InfortrendRaidDiscovery] varbind is null. Error :: " + target.getErrorString());
					errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");
				} else {
					// Indexes above 3 get ".1" appended. At i = 4 the stored value is
					// ENTERPRISE_OID[4] + ".1", while i = 0 to 3 store the entry unchanged.
					if (i > 3) {
						deviceProps.setProperty("enterpriseOID", InfortrendUtil.ENTERPRISE_OID[i] + ".1");
					} else {
						deviceProps.setProperty("enterpriseOID", InfortrendUtil.ENTERPRISE_OID[i]);
					}
					discovered = true;
					break;
				}
			}
			target.releaseResources();
		} catch (Exception e) {
			out.warning("[InfortrendRaidDiscovery] Error occured in discovery process...");
			out.throwing(e);
		}
		out.info("[InfortrendRaidDiscovery] Infortrend discovery completed successfully... :: " +discovered);
		return discovered;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
