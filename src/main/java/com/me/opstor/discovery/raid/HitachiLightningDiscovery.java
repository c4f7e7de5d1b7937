/*
 * Detects a Hitachi Lightning array over SNMP by querying, one at a time, the OIDs in
 * HitachiLightningUtil.SVP_ATTRIBUTES on a target built from the device properties. The first
 * usable answer makes discover return true. When no OID answers, errorMsg is set to the
 * SNMP-not-running hint for getErrorMsg.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.HitachiLightningUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

public class HitachiLightningDiscovery implements SANDiscoveryInterface {
	
	static SANLogger out = new SANLogger(HitachiLightningDiscovery.class.getName());
	
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {
		out.info("[HitachiLightningDiscovery] Inside discover() method");

		boolean discovered = false;
		String[] oIDList = HitachiLightningUtil.SVP_ATTRIBUTES;

		try {
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			for (int i = 0; i < oIDList.length; i++) {
				target.setObjectID(oIDList[i]);
				String result = null;
				out.info("[HitachiLightningDiscovery] OID :: "+oIDList[i]);
				SnmpVarBind varbind = target.snmpGetVariableBinding();

				if (varbind != null) {
					SnmpOID oid = varbind.getObjectID();
					// A reply counts only if its OID starts with the requested one, so a value
					// returned for some other OID is ignored.
					if(oid.toString().startsWith(oIDList[i])){
						SnmpVar var = varbind.getVariable();
						if (var != null)
							result = var.toString();
					}
				}
				out.info("[HitachiLightningDiscovery] Result :: "+result);
				// A missing value, the text NULL in any case, or an empty string moves on to the
				// next OID. The first real value stops the loop.
				if (result == null || result.equalsIgnoreCase("NULL") || result.equals("")) {
					continue;
				} else {
					discovered = true;
					break;
				}
			}
			// errorMsg is left untouched when an OID answered.
			if(!discovered){
				errorMsg = "<br/>" + NmsUtil
						.GetString("opstor.server.discovery.snmpnotrunning");

				out.warning("[HitachiLightningDiscovery] varbind is null. Error :: "
						+ target.getErrorString());
			}

			target.releaseResources();
		} catch (Exception e) {
			out.warning("[HitachiLightningDiscovery] Error occured in discovery process.....");
			out.throwing(e);
		}

		out.info("[HitachiLightningDiscovery] Lightning discovery completed successfully... :: "+discovered);

		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

}
