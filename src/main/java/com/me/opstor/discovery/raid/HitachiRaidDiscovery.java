/*
 * Identifies a Hitachi DF-series RAID controller over SNMP. discover reads three OIDs in one
 * request and accepts the device when sysObjectID matches the Hitachi value and sysDescr contains
 * DF. It then marks the device as master controller unless a managed object already carries its
 * SNMP-reported name. The masterController flag is written back into the caller's Properties, so
 * callers see it after discover returns. On failure, errorMsg holds the SNMP-not-running hint.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.Properties;

public class HitachiRaidDiscovery implements SANDiscoveryInterface {

	public static SANLogger out = new SANLogger(HitachiRaidDiscovery.class.getName());
	
	private String errorMsg = "";
	
	public boolean discover(Properties deviceProps) {
		out.info("[HitachiRaidDiscovery] Inside discover() method");

		boolean discovered = false;
		
		try{
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// sysDescr, sysObjectID and the Hitachi DF system product OID
			String[] hitachiDiscOids = {".1.3.6.1.2.1.1.1.0",".1.3.6.1.2.1.1.2.0",".1.3.6.1.4.1.116.5.11.1.2.1.1.0"};
	        // Compared with the returned sysObjectID by exact string equality.
	        String hitachiEnterpriseSysOID = ".1.3.6.1.4.1.116.3.11.1.2";
	        target.setObjectIDList(hitachiDiscOids);
	        SnmpVar[] resultVarArr = target.snmpGetVariables();
	        if (resultVarArr != null) {
	        	// resultArr follows the order of hitachiDiscOids: sysDescr, then sysObjectID, then
	        	// the DF product value.
	        	String[] resultArr = SnmpUtil.processResponse(resultVarArr);
	        	String sysDescVal = resultArr[0];
	        	String sysOidVal = resultArr[1];
	        	String dfSysPdValue = resultArr[2];
				out.info("[HitachiRaidDiscovery]  sysOidVal- " + sysOidVal
							+ "  sysDescVal- " + sysDescVal +"  dfSysPdValue- "+dfSysPdValue);
					if (sysOidVal != null
							&& sysOidVal.equals(hitachiEnterpriseSysOID)
							&& sysDescVal.indexOf("DF") != -1) {
						// This product check only adds a log line; discovered is set true whether
						// or not it matches.
						if(dfSysPdValue.indexOf("DF") != -1){
							out.info("[HitachiRaidDiscovery] IPAddress- "+deviceProps.getProperty("ipAddress")+" is a Hitachi RAID.");
						}
						discovered = true;
						try {
							String sysName = null;
							try{
								// A failed name lookup leaves sysName null, which falls through to
								// the branch that makes this device the master controller.
								sysName = getSysName(deviceProps);
							}
							catch (Exception e) {
								out.throwing(e);
							}
							out.info("[HitachiRaidDiscovery] sysName :: "+sysName);
							if(sysName != null){
								TopoAPI topoApi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
								// When a managed object with that name exists, masterController is
								// left as it was in deviceProps.
								if(!topoApi.isManagedObjectPresent(sysName)){
									out.info("Assign : "+deviceProps.getProperty("name")+" as master controller for Raid : "+sysName);
									deviceProps.setProperty("masterController", "true");
								} else{
									out.info("[HitachiRaidDiscovery] RAID-MO/master-controller already available for Raid : "+sysName);
								}
							} else{
								deviceProps.setProperty("masterController", "true");
							}
						} catch (Exception e) {
							out.warning("[HitachiRaidDiscovery] Updating masterController status : FAILED");
							out.throwing(e);
						}
					}
	        } else {
	        	out.info("[HitachiRaidDiscovery] Failed to discover :: Error String- "+target.getErrorString());
	        }
	        
			if(!discovered){
				errorMsg = "<br/>" + NmsUtil.GetString(
						"opstor.server.discovery.snmpnotrunning");

				out.warning("[HitachiRaidDiscovery] varbind is null. Error :: "
						+ target.getErrorCode());
			}

			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[HitachiRaidDiscovery] Error occured in discovery process.......");
	        out.throwing(e); 
		}
		out.info("[HitachiRaidDiscovery] Hitachi Thunder discovery completed successfully...... :: "+discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Builds a fresh target from the same properties and does a single get, so the OID list set on
	 * the discovery target is not reused.
	 */
	private String getSysName(Properties props) throws Exception{
        SnmpTarget st = new SANUtil().buildSNMPTarget(props);
        return st.snmpGet();
    }
}
