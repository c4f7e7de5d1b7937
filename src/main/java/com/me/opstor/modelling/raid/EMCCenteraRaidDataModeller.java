/*
 * Models an EMC Centera cluster through its command line. It runs a fixed series of show commands
 * with the device credentials and parses each response with CenteraCliInfo inner parsers, using
 * CenteraCliParser to split the table rows. The parsed cluster, node, switch, pool, profile,
 * security, firmware and heartbeat data go into one DataObject keyed by a single device id. The
 * 'show health' response gates everything, and a successful cluster parse decides whether the
 * managed object is created and the rows are saved. Any exception ends modelling with false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.CenteraCliInfo;
import com.me.opstor.utils.CenteraCliParser;
import com.me.opstor.utils.EMCCenteraUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

public class EMCCenteraRaidDataModeller implements SANDeviceModeller {

    private String errorMessage = "";
    static SANLogger out = new SANLogger("com.adventnet.san.modelling");

    public boolean modelData(Properties moProps, TopoAPI topoApi) {

        out.info("[EMCCenteraRaidDataModeller-modelData] Modelling started...");
        
        String moName = (String) moProps.getProperty("name");
        String ipAddress = (String) moProps.getProperty("ipAddress");
        String modelId = (String) moProps.getProperty("modelId");
        String username = (String) moProps.getProperty("username");
        String password = (String) moProps.getProperty("password");
        // Defaults to 60000 unless moProps has a timeout. A value that is not a number throws
        // NumberFormatException, which the catch turns into false.
        int timeout = 60000;
        CenteraCliParser centeraCliParser = new CenteraCliParser();
        
        String resp = null;
        CenteraCliInfo centeraCliInfo = new CenteraCliInfo();
        // Counts only the nodes whose rows parsed, and is later written as the cluster's node
        // count.
        int nodeCount = 0;
        
        DataObject raidDataObject = null;
        try {
        	raidDataObject = DataAccess.constructDataObject();
        	
            if( moProps.getProperty("timeout") != null){
                timeout = Integer.parseInt(moProps.getProperty("timeout"));
            }

        	boolean centeraClusterInfoAvailable = false;
        	resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show health", timeout, false);

            
            out.info("[EMCCenteraRaidDataModeller-modelData] Response for 'show health' command :: \n" + resp);
            
            // A reply without the word "Cluster" is treated as invalid before any parsing or
            // database work.
            if (resp == null || resp.indexOf("Cluster") == -1){
            	out.warning("[EMCCenteraRaidDataModeller-modelData] Response is INVALID. Modelling terminated");
            	return false;
            }

            // The cluster, node and switch sections used below are read from this same
            // centeraCliInfo after this parse.
            if (centeraCliInfo.parseHealthInfo(resp) == false){
            	return false;
            }
            
         	long raidDeviceId = -1;

         	// The inner parser classes are created through centeraCliInfo because they need an
         	// outer instance.
         	CenteraCliInfo.CenteraClusterInfo centeraClusterInfo = centeraCliInfo.new CenteraClusterInfo();
         	if (centeraClusterInfo.parseInfo(centeraCliInfo.clusterInformationString)) {
        		// The capacity reply is fetched here but parsed only after the product and support
        		// rows are added.
        		resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show capacity availability", timeout, false);

        		out.info("[EMCCenteraRaidDataModeller-modelData] Response for 'show capacity availability' command :: \n" + resp);
        		// Spaces become underscores, so a cluster named "Main Cluster" is shown as
        		// "Main_Cluster".
        		String raidName = centeraClusterInfo.name.replaceAll(" ","_");
                Properties moObjProps = new Properties();
                moObjProps.put("name", moName);
                moObjProps.put("type", moProps.getProperty("type"));
                moObjProps.put("category", "RAID");
                moObjProps.put("ipAddress", ipAddress);
                moObjProps.put("tester", "usertest");
                moObjProps.put("displayName", raidName);
                moObjProps.put("modelId",modelId);
                moObjProps.put("uClass", moProps.getProperty("statusPoller"));
                // pollInterval must be present and numeric. Otherwise parseInt throws and the
                // method returns false.
                moObjProps.put("pollInterval", Integer.parseInt(moProps.getProperty("pollInterval")));
                moObjProps.put("statusPollEnabled", Boolean.valueOf(moProps.getProperty("statusPollEnabled")).booleanValue());
                moObjProps.put("isSNMP",false); //forcefully marking it as isSNMP=false

                ManagedObject raidMO = SANUtil.createMO(moObjProps);
                moName = raidMO.getName();
                
                //Adding to the Cache for Storage API.
                FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
                // The credential id found by credentialName is cached against the new managed
                // object's id, for later command line access by the storage API.
                Long credentialID = fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
                DiscoveryUtil.getInstance().addToStorageCLICredentialMap(raidMO.getMoID(), credentialID);


                moProps.setProperty("parentMObj",raidMO.getName()); 
                
				// The returned id keys every row added below. The location comes from the parsed
				// cluster information.
				raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidDataObject, moName, String.valueOf("NULL"), centeraClusterInfo.installationLocation, System.currentTimeMillis() + "");
				SANDBUtil.addProductInfoRow(raidDataObject, raidDeviceId, "EMCCentera" , "Centera", "EMC", "Not Available", "Centera Networked Storage System " , centeraClusterInfo.serialNumber);
				SANDBUtil.addTechSupportInfoRow(raidDataObject, raidDeviceId, centeraClusterInfo.adminContact, centeraClusterInfo.adminEmail, centeraClusterInfo.adminPhone, "Not Available", "Not Available");
				out.info("[EMCCenteraRaidDataModeller-modelData] Successfully added RAID attributes to the DO");
				
				centeraClusterInfo.parseCapacityInfo(resp);
				 
				// The capacity is written as "0 GB" here. Later,
				// updateRaidCapacityWithCenteraClusterInfo applies the parsed cluster capacity,
				// but only when 'show snmp' returns a reply.
				SANDBUtil.addRaidRow(raidDataObject,raidDeviceId,"Ethernet","Not Available", "0", "0 GB");

				EMCCenteraUtil.addCenteraCluster(raidDataObject, raidDeviceId, centeraClusterInfo);
				// The flag is set only after the cluster rows are in the DataObject.
				centeraClusterInfoAvailable = true;
         	
			// This step and the switch, pool and profile steps are still inside the cluster
			// branch, so they run only when the cluster information parsed.
			if (centeraCliInfo.nodeInformationString != null) {
				// Rows are split using "Node" as the header keyword. A row that fails to parse is
				// skipped and is not counted.
				String[] nodeStrings = centeraCliParser.getTableRows(centeraCliInfo.nodeInformationString, new String[] {"Node"});
				for(int n=0; n<nodeStrings.length; n++) {	
					CenteraCliInfo.CenteraNodeInfo centeraNodeInfo = centeraCliInfo.new CenteraNodeInfo();
					if (centeraNodeInfo.parseInfo(nodeStrings[n])) {
						EMCCenteraUtil.addCenteraNode(raidDataObject, raidDeviceId, centeraNodeInfo);
						nodeCount++;
					}
				}
			}
			
			if (centeraCliInfo.switchInformationString != null) {
				String[] switchStrings = centeraCliParser.getTableRows(centeraCliInfo.switchInformationString, new String[] {"Switch"});
				for(int n=0; n<switchStrings.length; n++) {
					CenteraCliInfo.CenteraSwitchInfo centeraSwitchInfo = centeraCliInfo.new CenteraSwitchInfo();
					if (centeraSwitchInfo.parseInfo(switchStrings[n])) {
						EMCCenteraUtil.addCenteraSwitch(raidDataObject, raidDeviceId, centeraSwitchInfo);
					}
				}
			}
			
	        resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show pool capacity", timeout, false);
            out.info("[EMCCenteraRaidDataModeller-modelData] Response for 'show pool capacity' command :: \n" + resp);
            
            // Pool rows are read only if the reply mentions "Capacity", and "Capacity" and "Quota"
            // are the header keywords.
            if (resp != null && resp.indexOf("Capacity") != -1) {
		        String[] clusterPoolStrings = centeraCliParser.getTableRows(resp, new String[]{"Capacity", "Quota"});
				for(int n=0; n<clusterPoolStrings.length; n++) {
					CenteraCliInfo.CenteraClusterPoolInfo centeraClusterPoolInfo = centeraCliInfo.new CenteraClusterPoolInfo();
					if (centeraClusterPoolInfo.parseInfo(clusterPoolStrings[n])) {
						EMCCenteraUtil.addCenteraClusterPool(raidDataObject, raidDeviceId, centeraClusterPoolInfo);
					}
				}
            }
	        
	        resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show profile list", timeout, false);
            out.info("[EMCCenteraRaidDataModeller-modelData] Response for 'show profile list' command :: \n" + resp);
            if (resp != null && resp.indexOf("Profile") != -1) {
		        String[] profileStrings = centeraCliParser.getTableRows(resp, new String[]{"Profile"});
				for(int n=0; n<profileStrings.length; n++) {
					CenteraCliInfo.CenteraProfileInfo centeraClusterProfileInfo = centeraCliInfo.new CenteraProfileInfo();
					if (centeraClusterProfileInfo.parseInfo(profileStrings[n])) {
						EMCCenteraUtil.addCenteraProfile(raidDataObject, raidDeviceId, centeraClusterProfileInfo);
					}
				}
            }
			}
			
            // Without cluster information, no managed object has been created and nothing is added
            // or sent.
            if (!centeraClusterInfoAvailable) {
            	out.warning("[EMCCenteraRaidDataModeller-modelData] Cluster information is INVALID. Modelling terminated");
            	return false;
            }

            // The count is stored as text. For example, four parsed nodes give "4".
            EMCCenteraUtil.updateClusterNodeCount(raidDataObject, raidDeviceId, new Integer(nodeCount).toString());
            
            resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show config status", timeout, false);
            if (resp != null) {
            	// A separate CenteraClusterInfo is used only to read the software version, so the
            	// cluster object parsed earlier is left unchanged.
            	CenteraCliInfo.CenteraClusterInfo tmpCenteraClusterInfo = centeraCliInfo.new CenteraClusterInfo();
            	tmpCenteraClusterInfo.parseSwInfo(resp);
            	
                 EMCCenteraUtil.updateFwVersion(raidDataObject,raidDeviceId,tmpCenteraClusterInfo.swVersion);
            }
            
            resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show security all", timeout, false);
            
            out.fine("Resp for -show security- Received from EMCClariion RAID :"+resp);            
            out.info("[EMCCenteraRaidDataModeller-modelData] Response for 'show security all' command :: \n" + resp);
            
            if (resp != null) {            
		        // Each row that parses is applied with updateNodeSecurity under the same device
		        // id, so it does not add a new node.
		        String[] nodeSecurityStrings = centeraCliParser.getTableRows(resp, new String[]{"Locked", "Compliance"});
				for(int n=0; n<nodeSecurityStrings.length; n++) {
					CenteraCliInfo.CenteraNodeInfo centeraNodeInfo = centeraCliInfo.new CenteraNodeInfo();
					if (centeraNodeInfo.parseSecInfo(nodeSecurityStrings[n])) {
						EMCCenteraUtil.updateNodeSecurity(raidDataObject, raidDeviceId, centeraNodeInfo);
					}
				}
            }
            
			resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress, "show snmp", timeout, false);

            out.fine("Resp for -show snmp- Received from EMCClariion RAID :"+resp);            

            out.info("[EMCCenteraRaidDataModeller-modelData] Reponse for 'show snmp' command :: \n" + resp);
            
            if (resp != null) {
            	// The heartbeat parser is built on a new CenteraCliInfo, not on the one that holds
            	// the health data.
            	CenteraCliInfo.CenteraHeartBeatInfo centeraHeartBeatInfo = (new CenteraCliInfo()).new CenteraHeartBeatInfo();
            	centeraHeartBeatInfo.parseHeartBeatInfo(resp);
            	
				EMCCenteraUtil.addCenteraHeartBeat(raidDataObject, raidDeviceId, centeraHeartBeatInfo);
				
				// The capacity update uses the id looked up by moName, while every other row uses
				// raidDeviceId.
				Long tmpRaidDeviceId = SANDBUtil.getDeviceIdFromMOName(moName);
	            EMCCenteraUtil.updateRaidCapacityWithCenteraClusterInfo(raidDataObject, tmpRaidDeviceId, centeraClusterInfo);
            }
            
			if ( centeraClusterInfoAvailable == true ) {
	    		// This check always passes at this point, because a failed cluster parse has
	    		// already returned.
	    		DataAccess.add(raidDataObject);
			}
			
	        // Notify Monitor
	        MonitorNotifier.sendData(raidDataObject, 318, 0, 2);
	        
        }
        catch (Exception e) {
            out.warning("[EMCCenteraRaidDataModeller-modelData] Exception while modelling EMC Centera");
            out.throwing(e);
            return false;
        }
        

        out.info("[EMCCenteraRaidDataModeller-modelData] Modelling completed successfully !!!");
        // True is reached only after every command and database step has finished without an
        // exception.
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
