/*
 * Probes an SNMP tape library by trying each OID in Adic100Util.ADIC_S100_DISC_OID in order until
 * one returns a usable value. The index of the first match is written back into the device
 * properties as scalarModelIndex, and a non-empty value as displayName, so callers can tell which
 * entry answered.
 */
package com.me.opstor.discovery.tapelibrary;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.Adic100Util;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * This class will get the tapelibrary discovery process details for Adic 100
 *
 */

public class Adic100TapeLibraryDiscovery implements SANDiscoveryInterface
{
	static SANLogger out = new SANLogger(Adic100TapeLibraryDiscovery.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) 
	{
		out.info("[Adic100TapeLibraryDiscovery] Inside discover() method");
		boolean discovered = false;
		String[] oIDList = Adic100Util.ADIC_S100_DISC_OID;
		try
		{
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			for(int i=0;i<oIDList.length;i++)
			{
				target.setObjectID(oIDList[i]);
				String result = null;
				out.info("[Adic100TapeLibraryDiscovery] OID :: "+oIDList[i]);
				SnmpVarBind varbind =target.snmpGetVariableBinding();
				if(varbind != null){
					SnmpOID oid = varbind.getObjectID();
					// A reply counts only if its OID starts with the requested one. Otherwise
					// result stays null and the loop tries the next OID.
					if(oid.toString().startsWith(oIDList[i])){
						SnmpVar var = varbind.getVariable();
						if(var !=null ){
							result = var.toString();
						}
					}
				}
				out.info("[Adic100TapeLibraryDiscovery] Result :: "+result);
				if(result != null && !result.equalsIgnoreCase("NULL"))
				{
					// Example: if the first OID fails and the second answers, scalarModelIndex is
					// stored as the string "1".
					deviceProps.put("scalarModelIndex",i+"");
					if(!result.equals("")){
						deviceProps.put("displayName",result);
					}
					discovered = true;
					break;
				}
			}
			// Set only when no OID in the list matched.
			if(!discovered)
			{
				out.warning("[Adic100TapeLibraryDiscovery] varbind is null. Error :: "+target.getErrorString());
				errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.snmpnotrunning");
			}
			target.releaseResources();
		}
		catch(Exception e)
		{
			out.warning("[Adic100TapeLibraryDiscovery] Error occured in discovery process.......");
			out.throwing(e);
		}
		out.info("[Adic100TapeLibraryDiscovery] Adic100 discovery completed successfully... :: "+discovered);
		return discovered;
	}
	
	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
