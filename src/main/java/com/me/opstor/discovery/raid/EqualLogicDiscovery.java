/*
 * Discovers an EqualLogic array over SNMP by reading one OID with a target built from the user's
 * device properties. A non-empty reply other than the text NULL counts as success and is stored
 * back into the properties as the group name. Otherwise the error text is replaced by an
 * SNMP-not-running message. Exceptions are logged and give false.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.Properties;

public class EqualLogicDiscovery implements SANDiscoveryInterface{
	static SANLogger out = new SANLogger(EqualLogicDiscovery.class.getName());
	private String errorMsg = "";
	@Override
	public boolean discover(final Properties deviceProps) {

		EqualLogicDiscovery.out.info("[EqualLogicDiscovery]  Inside discover() method");
		boolean discovered = false;
		final String[] oIDList = {".1.3.6.1.4.1.12740.1.1.1.1.19"};
		try {

			// building the snmp target (passing user inputs)
			final SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setSnmpVersion(1);
			target.setObjectID(oIDList[0]);
			EqualLogicDiscovery.out.info("[EqualLogicDiscovery] OID :: " + oIDList[0]);
			// trying to collect the group name
			final SnmpVarBind[][] groupVarbind = target.snmpGetAllVariableBindings();
			String result = "";
			if (groupVarbind != null) {
				// Each row with variables overwrites result, so only the first processed value of
				// the last such row survives; if two rows return a then b, result ends as b.
				for (int i = 0; i < groupVarbind.length; i++) {
					final SnmpVarBind[] varBindArr = groupVarbind[i];
					final SnmpVar[] varArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(varArr != null) {
						final String[] resultArr = SnmpUtil.processResponse(varArr);
						result = resultArr[0];
					}
				}
			}
			EqualLogicDiscovery.out.info("[EqualLogicDiscovery] Result :: " + result);
			// The literal NULL in any letter case and the empty string are rejected along with
			// null.
			if(result != null && ! result.equalsIgnoreCase("NULL") && ! result.equals(""))
			{
				discovered = true;
			}
			if(discovered) {
				deviceProps.setProperty("groupName", result);
			}
			else{
				EqualLogicDiscovery.out.warning("[EqualLogicDiscovery] varbind is null. Error :: " + target.getErrorString());
				// Assigned rather than appended, so only the latest failure's message is kept.
				errorMsg = "<br/>"+ NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");
			}
			target.releaseResources();
		} catch (final Exception e) {
			EqualLogicDiscovery.out.warning("[EqualLogicDiscovery] Error occurred in discovery process .........");
			EqualLogicDiscovery.out.throwing(e);
		}
		return discovered;

	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
