/*
 * Checks whether a device answers SNMP by building an SnmpTarget from the device properties and
 * reading one fixed OID. discover gets the target from getTestConnectionSnmpTarget, which picks
 * the v1/v2 or v3 setup from the version string. Any value that is not empty and not "null" counts
 * as success. When no varbind comes back, the target's error string is kept for getErrorMsg.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.me.opmanager.server.snmp.OPMSnmpAPIUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.Properties;

public class StorageSNMPTestConnection implements SANDiscoveryInterface
{
	private static SANLogger out = new SANLogger(StorageSNMPTestConnection.class.getName());
	/**
	 * Set only when a request gets no varbind, and never cleared, so it keeps the last such error
	 * across calls on one instance.
	 */
	private String errorMsg = "";


	@Override
	public boolean discover(Properties moProps) {
		boolean discovered=false;
        try
		{
			out.info("Inside Test Connection");
			// A null target (no version property, or one containing none of v1, v2, v3) makes the
			// next call throw. The catch then leaves the result false without touching errorMsg.
			SnmpTarget snmpTarget  = getTestConnectionSnmpTarget(moProps);
			snmpTarget.setObjectID(".1.3.6.1.2.1.1.5.0");
			SnmpVarBind snmpVarBind = snmpTarget.snmpGetVariableBinding();
			String result = null;
			if(snmpVarBind != null){
				SnmpVar var = snmpVarBind.getVariable();
				if(var != null){
					result = var.toString();
					out.info("Test Connection Response is  : "+result);
				}
				// Both the text "null" in any case and the empty string count as no answer, so an
				// empty value yields false.
				if(result!=null && !result.equalsIgnoreCase("null") && !result.equals(""))
					discovered = true;
			}
			else{
				out.warning("Test Connection failed, Request Timed Out Or No response , Error String : "+snmpTarget.getErrorString());
				errorMsg = snmpTarget.getErrorString();
			}   
		}catch (Exception e) {
			e.printStackTrace();            
		}
		return discovered;
	}
	private SnmpTarget getTestConnectionSnmpTarget(Properties moProps){
		SnmpSession opStorSNMPSession = OPMSnmpAPIUtil.getInstance().getSnmpSessionForUtility("OpStorSNMPSession");
		SnmpTarget target = null;
		if(moProps!= null)
   		{
			// snmpversion wins over version, and matching is by substring after lowercasing, so
			// "SNMPv2c" selects the v1/v2 branch.
			String dpType = moProps.getProperty("snmpversion") != null ?  (String)moProps.getProperty("snmpversion") : (String)moProps.getProperty("version");	
			if (dpType == null || dpType.equals("")) {
				return null;
			}           
			dpType = dpType.toLowerCase();
			if (dpType.indexOf("v1") != -1 || dpType.indexOf("v2") != -1) {
				target = new SnmpTarget(opStorSNMPSession,new MibOperations());
				target.setCommunity(moProps.getProperty("COMMUNITY"));
				target.setSnmpVersion(1);
				target.setTargetHost(moProps.getProperty("ipAddress"));
				// PORT and TIMEOUT must be numeric strings here; a missing or non-numeric value
				// throws, and discover's catch returns false.
				target.setTargetPort(Integer.parseInt(moProps.getProperty("PORT")));
				target.setTimeout(Integer.parseInt(moProps.getProperty("TIMEOUT")));
				// RETRIES is read with get and cast, so it must be an Integer object here; when
				// absent, retries default to 0.
				if (moProps.get("RETRIES") != null && moProps.get("RETRIES") != "") {
					target.setRetries((Integer) moProps.get("RETRIES"));
				} else {
					target.setRetries(0);
				}
				target.validateUser(true);
			}
			else if(dpType.indexOf("v3") != -1){		
				target = new SnmpTarget(opStorSNMPSession,new MibOperations());            
				target.setTargetHost(moProps.getProperty("ipAddress"));
				target.setPrincipal(moProps.getProperty("USERNAME"));
				target.setTargetPort((Integer) moProps.get("PORT"));
				target.setTimeout((Integer) moProps.get("TIMEOUT"));
				target.setRetries((Integer) moProps.get("RETRIES"));
				target.setSnmpVersion(3);
				// Level 3 sets both auth and priv settings, level 1 only auth settings, and any
				// other value sets level 0. The protocol codes depend on an MD5 match and a DES
				// substring.
				if (moProps.get("SECURITYLEVEL") != null) {
					if (String.valueOf(3).equalsIgnoreCase(moProps.get("SECURITYLEVEL").toString())) {
						target.setAuthProtocol((moProps.getProperty("AUTHPROTOCOL").equalsIgnoreCase("MD5") == true) ? (int) 21 : (int) 22);
						target.setAuthPassword(moProps.getProperty("AUTHPASSWORD"));
						target.setPrivProtocol((moProps.getProperty("PRIVPROTOCOL").indexOf("DES") != -1) ? (int) 50 : (int) 49);
						target.setPrivPassword(moProps.getProperty("PRIVPASSWORD"));
						target.setSecurityLevel((byte) 3);
					} else if (String.valueOf(1).equalsIgnoreCase(moProps.get("SECURITYLEVEL").toString())) {
						target.setAuthProtocol((moProps.getProperty("AUTHPROTOCOL").equalsIgnoreCase("MD5") == true) ? (int) 21 : (int) 22);
						target.setAuthPassword(moProps.getProperty("AUTHPASSWORD"));
						target.setSecurityLevel((byte) 1);
					} else {
						target.setSecurityLevel((byte) 0);
					}
				}
				else{
					out.warning("[ SANUtil - buildSNMPTarget ] Security Level is null");
				}
				target.setContextName(moProps.getProperty("CONTEXTNAME"));
				target.create_v3_tables();
				target.validateUser(true);

			}
		}
		else
		{
			out.warning("SANUtil || buildSNMPTarget || moProps are null, Hence returning target as null");
		}	
		return target;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
