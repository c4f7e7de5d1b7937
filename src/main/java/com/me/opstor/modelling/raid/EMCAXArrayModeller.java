/*
 * Models an EMC AX RAID over SNMP. It reads system group values for the description and location,
 * then walks the fibre channel connection unit table and creates a parent managed object for the
 * array. For each connection unit whose type reads 11 it writes one DataObject of inventory rows,
 * creates a child managed object and raises an event when the unit's severity is not clear, then
 * stores and publishes those rows. modelData wraps the work so that any exception is logged and
 * reported as false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.EMCAXArrayUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * generateEvent, called in the unit loop, is not defined in this class, so it comes from
 * AbstractStorageStatusPoller.
 */
public class EMCAXArrayModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

    private String errorMessage = "";
    static SANLogger out = new SANLogger(EMCAXArrayModeller.class.getName());
    

    public boolean modelData(Properties moProps, TopoAPI topoApi) {

        out.info("[EMCAXArrayModeller-modelData] Modelling started...");
        boolean modelled = false;
        try {
            // Any exception from the modelling steps is logged and leaves modelled false, and the
            // completion log line prints whichever result was reached.
            modelled = modelEMCAXArray(moProps, topoApi);
        }
        catch (Exception e) {
            out.warning("[EMCAXArrayModeller-modelData] Exception while modelling EMCAX RAID");
            out.throwing(e);
        }
        out.info("[EMCAXArrayModeller-modelData] Modelling completed successfully :: " + modelled);
        return modelled;
    }
    
        /**
         * Reads name, ipAddress, modelId, type and pollInterval from moProps. It returns true
         * whenever the connection unit walk gives a table, even if no row is of the storage
         * subsystem type, and false only when the walk returns null.
         */
        private boolean modelEMCAXArray(Properties moProps, TopoAPI topoApi) throws Exception {

        // sysDescr, sysObjectID, sysContact, sysName, sysLocation
        String sysOIDs[] = new String[] {
                ".1.3.6.1.2.1.1.1.0",
                ".1.3.6.1.2.1.1.2.0",
                ".1.3.6.1.2.1.1.4.0",
                ".1.3.6.1.2.1.1.5.0",
                ".1.3.6.1.2.1.1.6.0"
                };

        // connUnit index, global id, type, status, product, serial number, name
        String fcMgMtOIDs[] = new String[] {
                ".1.3.6.1.3.94.1.6.1.1",
                ".1.3.6.1.3.94.1.6.1.2",
                ".1.3.6.1.3.94.1.6.1.3",
                ".1.3.6.1.3.94.1.6.1.6",
                ".1.3.6.1.3.94.1.6.1.7",
                ".1.3.6.1.3.94.1.6.1.8",
                ".1.3.6.1.3.94.1.6.1.20"
                };
        

        String moName = moProps.getProperty("name");
        String ipAddress = moProps.getProperty("ipAddress");
        out.info("[EMCAXArrayModeller-modelEMCAXArray] moName- "+moName+"  &&  ipAddress- "+ipAddress);
        
        
        String modelId = moProps.getProperty("modelId");

        SnmpTarget target = new SANUtil().buildSNMPTarget(moProps);
        
        // Both flags are set before any request, so they apply to the system get and to the table
        // walk that reuses this target.
        target.setAttemptPartial(true);
        target.setAttemptComplete(true);
        target.setObjectIDList(sysOIDs);
        // A null result leaves both defaults in place.
        SnmpVar[] sysArr = target.snmpGetVariables();
        String sysDescr = "AX100 - Flare";
        String sysLocation = "Not Available";
        if (sysArr != null) {
            String resultArr[] = SnmpUtil.processResponse(sysArr);
            // Index 0 is sysDescr and index 4 is sysLocation, following the order of sysOIDs. An
            // empty or null reply keeps the default, so a blank sysLocation stays "Not Available".
            if (resultArr[0] != null && !resultArr[0].equals(""))
            {
	            sysDescr = resultArr[0];
            }
            if (resultArr[4] != null && !resultArr[4].equals(""))
            {
            	sysLocation = resultArr[4];
            }
        }
        
        target.setObjectIDList(fcMgMtOIDs);
        // The loop below treats each row of the result as one connection unit, with its columns in
        // the order of fcMgMtOIDs. For example, index 2 is the type and index 3 is the status.
        SnmpVarBind[][] connUnitVarbind = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), fcMgMtOIDs, 0);
        if (connUnitVarbind != null){
                  
            Properties moObjProps = new Properties();        
            moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));        
            moObjProps.put("name",moName);
            moObjProps.put("type",moProps.getProperty("type"));
            moObjProps.put("category", "RAID");
            moObjProps.put("ipAddress", ipAddress);
            // Community, port and timeout are read back from the built target, not from moProps,
            // so the managed object gets the SNMP settings that buildSNMPTarget produced.
            moObjProps.put("community",target.getCommunity());
            moObjProps.put("snmpport", String.valueOf(target.getTargetPort()));
            moObjProps.put("modelId",modelId);
            moObjProps.put("timeout", Integer.toString(target.getTimeout()));
            // If pollInterval is absent, String.valueOf(null Object) stores the text "null".
            moObjProps.put("pollInterval", String.valueOf(moProps.getProperty("pollInterval")));
            ManagedObject mo = SANUtil.createMO(moObjProps);
            // From here on, the name returned by createMO is used for the database rows of every
            // unit.
            moName = mo.getName();

            // This writes into the caller's moProps, so the caller sees the parent name after this
            // method returns.
            moProps.setProperty("parentMObj",mo.getName()); //Added for parent child relationship
            // The id is reassigned for each storage unit, so each unit's rows share only the id
            // created for that unit.
            long deviceId = -1;
            for(int i = 0;i<connUnitVarbind.length;i++){
                SnmpVarBind connUnitVarbindArr[] = connUnitVarbind[i];
                SnmpVar[] connUnitVarArr = SnmpUtil.getVariablesFromVarBinds(connUnitVarbindArr);
                // Rows that give no variables are skipped without any log entry.
                if (connUnitVarArr !=null){
                    String[] connUnitStrArr = SnmpUtil.processResponse(connUnitVarArr);

                    // Connection Unit Identifier
                    String connUnitGlobalId = connUnitStrArr[1];
                    
                    //Connection Unit Type
                    int connUnitType =SnmpUtil.getIntValue(connUnitVarArr[2],-1);
					//Modelling only when the type is StorageSubsystem
                    if(connUnitType == 11){
                        String connUnitTypeStr ="Storage SubSystem";
                        out.info("Connection Unit Type " +connUnitTypeStr);
                        
                        // Connection Unit Status
                        String connUnitStatus = EMCAXArrayUtil.getConnUnitStatus(SnmpUtil.getIntValue(connUnitVarArr[3],-1));
                        
                        
                        // Connection Unit Product
                        String connUnitProduct = connUnitStrArr[4];
                        
                        // Connection Unit Serial Number
                        String connUnitSn = connUnitStrArr[5];
                        
                        // Connection Unit Name
                        String connUnitName = connUnitStrArr[6];
                        
                        // New Data Object for this unit
                        DataObject arrayDataObj= DataAccess.constructDataObject();
                        
                        // sanManagedObject table
                        deviceId = SANDBUtil.addSanManagedObjectRow(arrayDataObj, moName, String.valueOf("NULL"), sysLocation, System.currentTimeMillis()+"");

                        // ProductInfo table
                        SANDBUtil.addProductInfoRow(arrayDataObj, deviceId, "EMCAX", connUnitProduct, "EMCAX", "Not Available",sysDescr, connUnitSn);
                        
                        // TechSupportInfo table	
                        SANDBUtil.addTechSupportInfoRow(arrayDataObj, deviceId,  "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
                      
                        // Raid  table   
                        SANDBUtil.addRaidRow(arrayDataObj, deviceId, "Fibre Channel", "Not Available", "0", "0");
                        
                        // FcInfo table
                        SANDBUtil.addFcInfoRow(arrayDataObj, deviceId, connUnitGlobalId);
                        
                        // EMCAXArray table
                        EMCAXArrayUtil.addEMCAXArrayRow(arrayDataObj, deviceId, connUnitStatus);
                        
                        // moObjProps is shared across the loop, so each unit overwrites
                        // displayName and then reuses the parent's name and SNMP settings for its
                        // own managed object.
                        moObjProps.put("displayName",connUnitName);
                        SANUtil.createMO(moObjProps);
                        // Check Severity
                        int connUnitSeverity = EMCAXArrayUtil.getConnUnitSeverity(SnmpUtil.getIntValue(connUnitVarArr[3],-1));
                        out.fine("Conn Unit Severity " + connUnitSeverity);
                        // Generating event if the severity is not clear.
                        if (connUnitSeverity != 5){
                            String message = "Status : "+connUnitStatus;

                            HashMap<String, String> eventProps = new HashMap<String, String>();
                            eventProps.put("category","RAID");
                            eventProps.put("severity",String.valueOf(connUnitSeverity));
                            // Source and target are both the parent managed object, and only
                            // sourceDisplayName names the unit.
                            eventProps.put("sourceMoName",mo.getName());
                            eventProps.put("moName",mo.getName());
                            eventProps.put("eventMsg",message);
                            eventProps.put("sourceDisplayName",connUnitName);	
                            eventProps.put("componentName", "RAID");
                            // Critical severity marks the unit as down
                            if (connUnitSeverity == 1){
                                eventProps.put("status", "DOWN");
                            }
                            generateEvent(eventProps);
                        }

                        // Adding the Data Object
                        DataAccess.add(arrayDataObj);
                        
                        // Notify Monitor
                        MonitorNotifier.sendData(arrayDataObj, 318, 0, 2);
                    }
                    
                    
                }

            }
            // Resources are released once every row has been processed, just before success is
            // reported.
            target.releaseResources();
            return true;
        }
        else{
            out.warning("[EMCAXArrayModeller-modelEMCAXArray] connUnitVarArr is NULL");
        }
            return false;
        }
    
	    public String getErrorMessage() {
	        return errorMessage;
	    }
}
