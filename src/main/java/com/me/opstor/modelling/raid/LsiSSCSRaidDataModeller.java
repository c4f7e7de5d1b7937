/*
 * Discovers LSI storage arrays through the SSCS command-line tool and turns each one into managed
 * objects and database rows. modelData is the entry point and delegates to modelRaid. modelRaid
 * runs one "sscs list array" to find the arrays, then queries each array's controllers, virtual
 * disks, trays, disks, volumes, pools, host groups and hosts, each request wrapped in its own
 * login and logout. All rows for one array gather in a single DataObject, whose Raid row is
 * created first with zero capacities and patched at the end from totals summed by the disk and
 * pool steps. That DataObject is then persisted and sent through MonitorNotifier before the next
 * array starts.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SSCSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Implements SANDeviceModeller; the only fields are errorMessage and the shared logger, so every
 * value gathered while modelling lives in locals of modelRaid.
 */
public class LsiSSCSRaidDataModeller implements SANDeviceModeller{
    
    private String errorMessage = "";
    private static SANLogger out = new SANLogger(LsiSSCSRaidDataModeller.class.getName());
    
    public LsiSSCSRaidDataModeller() {
    }

    /**
     * Returns the result of modelRaid, or false when modelRaid throws. The exception is logged
     * twice, once plainly and once with a class and method tag, and is not rethrown, so callers
     * learn of a failure only through the boolean.
     */
    @Override
    public boolean modelData(Properties moProps,TopoAPI topoApi) {        
        out.info("[LsiSSCSRaidDataModeller-modelData] Modelling started...");
        // Stays false if modelRaid throws before returning, so a failure is reported even when
        // some arrays were already stored.
        boolean modelled = false;
        try {
            modelled=modelRaid(moProps,topoApi);
        } catch (Exception ex) {
            out.throwing(ex);
            out.throwing("LsiSSCSDataModeller", "modeldata", ex);
        }
        out.info("[LsiSSCSRaidDataModeller-modelData] Modelling Done :: "+modelled);
        return modelled;
    }

    /**
     * Models every array the SSCS host reports, using ipAddress, username, password, modelId,
     * timeout, type, pollInterval and credentialName from moProps. It writes parentMObj back into
     * moProps, so after the loop that property holds the managed-object name of the last array.
     * Returns true whenever the array loop finishes, including when no arrays are listed.
     */
    private boolean modelRaid(Properties moProps,TopoAPI topoApi) throws Exception {

        String ipAddress = moProps.getProperty("ipAddress");
        String username = moProps.getProperty("username");
        // The value read from the "password" property is the one passed to sscs login after the -s
        // flag.
        String systemType = moProps.getProperty("password");
        String modelId = moProps.getProperty("modelId");
        // The timeout property is in seconds and becomes milliseconds, e.g. "30" becomes 30000. A
        // missing or non-numeric value throws NumberFormatException before any SSCS call, and
        // modelData turns that into false.
        int timeout = new Integer(moProps.getProperty("timeout")).intValue()*1000;
        // Every SSCS request below is a three-command batch: this login, one list command and
        // "sscs logout", so each query opens and closes its own session.
        String login="sscs login -h "+ipAddress+" -u "+username+" -s "+systemType;
        String resp = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list array","sscs logout"});
        out.info("Response from sscs list array :: "+resp );
        // The array count is taken once; inside the loop the i-th name is read by parsing the same
        // response again.
        int noOfArrays = SSCSUtil.getArraysList(resp).size();
        for (int i = 0; i < noOfArrays; i++) {
            // A fresh DataObject per array collects every row for that array; nothing is written
            // to the database until DataAccess.add at the end of the iteration.
            DataObject raidSanObject = DataAccess.constructDataObject();
            String raidName = (String) SSCSUtil.getArraysList(resp).get(i);
            // Names are lowercased first, so "Array1" becomes "array1" in the managed object, in
            // the rows and in the SSCS commands that follow.
            raidName = raidName.toLowerCase();
            String raidHWSrNo = "Not Available";
            String raidSWSrNo = "Not Available";
            double totalCapacity = 0.0;
            double configuredCapacity = 0.0;
            double freeCapacity = 0.0;
            long raidDeviceId = -1;
            Properties moObjProps = new Properties();
            // Properties for the array's own managed object: a non-SNMP container in the RAID
            // category, carrying the caller's type and poll interval and the timeout already in
            // milliseconds.
            moObjProps.put("dnsName",WatchUtil.getDNSName(ipAddress));
            moObjProps.put("name", raidName);
            String raidDisplayName = raidName;
            moObjProps.put("ipAddress", ipAddress);
            moObjProps.put("type", moProps.getProperty("type"));
            moObjProps.put("category", "RAID");
            moObjProps.put("displayName", raidDisplayName);
            moObjProps.put("isContainer", "true");
            moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
            // Stored as the millisecond value, e.g. "30000" for a 30-second input, not the seconds
            // originally supplied.
            moObjProps.put("timeout", new String(new Integer(timeout)+""));
            moObjProps.put("modelId", modelId);
            moObjProps.put("isSNMP", false);
            ManagedObject raidMO = (ManagedObject) SANUtil.createMO(moObjProps);
            // raidName is replaced by the name SANUtil.createMO assigned. That name is then used
            // for child parent keys, database rows and every later SSCS "-a" argument, while
            // raidDisplayName keeps the lowercased listed name.
            raidName = raidMO.getName();
            moProps.setProperty("parentMObj", raidMO.getName());
            // Registers the array as a SAN managed object and yields the device id that keys all
            // of its child rows; the discovery time is the current epoch milliseconds as a string.
            raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, raidName, "NULL", "Not Available", (""+System.currentTimeMillis()));
             
            FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
            // Links the new device id to the credential id looked up by credentialName, so later
            // CLI access to this array can find its credentials.
            Long credentialID = fillCredentDetails.getCredentialID((String) moProps.get("credentialName"));
            DiscoveryUtil.getInstance().addToStorageCLICredentialMap(raidDeviceId, credentialID);
            SANDBUtil.addFcInfoRow(raidSanObject, raidDeviceId, "Not Available");
            SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, "STK", "Not Available", "STK", raidSWSrNo, "LSI Storage Array", raidHWSrNo);
            SANDBUtil.addTechSupportInfoRow(raidSanObject, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
            // The Raid row starts with zero capacities and is patched at the end of the iteration.
            // It must be added here because the final getRow("Raid") looks it up in this same
            // DataObject.
            SANDBUtil.addRaidRow(raidSanObject, raidDeviceId, "FC", "Not Available", "-1", "Not Available", totalCapacity, configuredCapacity, freeCapacity);   
          //Start controller Information              
            ArrayList  contrList= new ArrayList();
            // Controllers are not listed from the device; the two ids A and B are queried
            // unconditionally, one SSCS batch each.
            contrList.add("A");
            contrList.add("B");
            for (int j = 0; j < contrList.size(); j++) {
                                
                // These controller steps sit outside any inner try block. A failing SSCS call or
                // parse here aborts modelRaid for this and all remaining arrays and leaves the
                // current DataObject unsaved.
                String[] controllerCmd={login,"sscs list -a "+raidName+" controller "+contrList.get(j).toString(),"sscs logout"};
                String contrStr = SSCSUtil.getResponseForSSCS(timeout, controllerCmd);
                out.info("Response from sscs list -a "+raidName+" controller "+contrList.get(j).toString() +" :: " +contrStr);
                
                SSCSUtil sscsUtil = new SSCSUtil();
                // ControllerInfo is an inner class, so an SSCSUtil instance is needed to construct
                // it; parse fills name, status, manufacturer, serialNumber and portArr from the
                // raw response.
                SSCSUtil.ControllerInfo controllerInfo = sscsUtil.new ControllerInfo();
                controllerInfo.parse(contrStr);
                
                moObjProps = new Properties();
                // The controller managed object is named from the array name and the parsed
                // controller name, e.g. "array1_A", and its parentKey ties it under the array's
                // managed object.
                moObjProps.put("name", raidName +"_"+controllerInfo.name);
                moObjProps.put("displayName", raidDisplayName +"_"+controllerInfo.name);
                moObjProps.put("type", "RAIDController");                
                moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
                moObjProps.put("isContainer", "true");
                moObjProps.put("parentKey", raidName);
                SANUtil.createMO(moObjProps);
                
                long discoveredTime = System.currentTimeMillis();
                long controllerDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, raidName +"_"+controllerInfo.name, "NULL", "Not Available", (discoveredTime+""));
                // The port count column is the length of portArr as a string, or "0" when the
                // parse yields no port array.
                SANDBUtil.addRaidControllerRow(raidSanObject, controllerDeviceId, raidDeviceId, controllerInfo.name, controllerInfo.status, (controllerInfo.portArr != null ? controllerInfo.portArr.length : 0)+"", "Not Available", "Not Available", "Not Available", "NotAvailable");
                SANDBUtil.addFcInfoRow(raidSanObject, controllerDeviceId,  "Not Available");
                SANDBUtil.addProductInfoRow(raidSanObject, controllerDeviceId,  controllerInfo.manufacturer, "Not Available", controllerInfo.manufacturer, "Not Available", "LSI Storage Array",controllerInfo.serialNumber);
                        
                // Ports are modelled only when the controller reported at least one; a null
                // portArr skips this block.
                if (controllerInfo.portArr != null && controllerInfo.portArr.length > 0) 
                {
                    for (int k = 0; k < controllerInfo.portArr.length; k++) {                               
                        SSCSUtil.ControllerInfo.PortInfo portInfo = controllerInfo.portArr[k];
                        String portspeed=portInfo.speed;
                        // Port names use the display name and a 1-based suffix. For example, the
                        // second port of controller A on "array1" becomes "array1_A_PORT2", while
                        // the port row below records the 0-based index "1".
                        String portName = raidDisplayName +"_"+controllerInfo.name+"_PORT" + (k + 1);
                        String portDispName = raidDisplayName +"_"+controllerInfo.name+"_PORT" + (k + 1);
                        
                        moObjProps = new Properties();
                        moObjProps.put("name", portName);
                        moObjProps.put("displayName", portDispName);
                        moObjProps.put("type", "RAIDControllerPort");                                                
                        moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
                        // The parent key is the controller name built from raidName, which can
                        // differ from the port name prefix when createMO renamed the array.
                        moObjProps.put("parentKey",raidName +"_"+controllerInfo.name);
                        SANUtil.createMO(moObjProps); 
                        long portDiscoveredTime = System.currentTimeMillis();
                        long portDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, portName, "NULL", "Not Available", (portDiscoveredTime+""));
                        SANDBUtil.addPortRow(raidSanObject, portDeviceId, k + "", "Not Available", portspeed, "");
                        SANDBUtil.addFcPortRow(raidSanObject, portDeviceId, "NotAvailable", "Not Available");
                        SANDBUtil.addFcInfoRow(raidSanObject, portDeviceId, "Not Available",portName,raidName,"Storage System");                                                                                                                        
                        // Links the port's device id to its controller's device id, so each port
                        // hangs under the controller it was parsed from.
                        SANDBUtil.addRaidControllerPortRow(raidSanObject, controllerDeviceId, portDeviceId);
                    //Adding IPadress informations            
                    Row ipV4Row = new Row("LsiIpV4");
                    // Each port gets one IPv4 row and one IPv6 row, both keyed by the port device
                    // id and both copying the same enabled and DHCP/BOOTP flags from portInfo.
                    ipV4Row.set("DEVICE_ID", portDeviceId);
                    ipV4Row.set("ENABLED", portInfo.enabled);
                    ipV4Row.set("DHCP_OR_BOOTP", portInfo.useDHCPBOOTP);
                    ipV4Row.set("IP_ADDRESS", portInfo.ipAddress);
                    ipV4Row.set("GATEWAY", portInfo.gateway);
                    ipV4Row.set("NET_MASK", portInfo.netMask);
                    raidSanObject.addRow(ipV4Row);
                    
                    Row ipV6Row = new Row("LsiIpV6");
                    ipV6Row.set("DEVICE_ID", portDeviceId);
                    ipV6Row.set("ENABLED", portInfo.enabled);
                    ipV6Row.set("DHCP_OR_BOOTP", portInfo.useDHCPBOOTP);
                    ipV6Row.set("LOCAL_ADDRESS", portInfo.localAddress);
                    ipV6Row.set("ROUTABLE_ADDRESS", portInfo.routableAddress);
                    ipV6Row.set("ROUTER", portInfo.router);
                    ipV6Row.set("STATELESS", portInfo.stateless);
                    ipV6Row.set("MODE", portInfo.mode);
                    ipV6Row.set("LINK", portInfo.link);
                    // The SPEED column reuses the speed value already stored on the port row.
                    ipV6Row.set("SPEED", portInfo.speed);
                    raidSanObject.addRow(ipV6Row);
                    
                    }
                }
              }
            // From here each component section has its own try block. A failure is logged as a
            // warning, and the array is still saved with whatever rows that section added before
            // failing.
            try {  
                //VirtualDisk Information starts here      
                String vDiskStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" vdisk","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" vdisk :: "+vDiskStr);
                // Unlike the later sections, a null list is tolerated here; the list is then
                // walked with one extra SSCS call per virtual disk.
                ArrayList vDiskList = SSCSUtil.getVdiskList(vDiskStr);
                
                if(vDiskList != null && vDiskList.size() > 0) {
                    for (int j = 0; j < vDiskList.size(); j++) {
                        String vDiskInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" vdisk "+vDiskList.get(j).toString() ,"sscs logout"});
                        String keys[] = {"State","Number of Disks","RAID Level","Total Capacity","Configured Capacity","Available Capacity"};
                        // getComponentInfo pulls the named keys out of the per-disk response; the
                        // values go into the row as text, with no unit conversion.
                        Properties props = SSCSUtil.getComponentInfo(vDiskInfoStr, keys);
                        Row vDiskRow = new Row("LsiVirtualDisk");
                        vDiskRow.set("DEVICE_ID", raidDeviceId);
                        vDiskRow.set("VDISK_IDENTIFIER", vDiskList.get(j).toString());
                        vDiskRow.set("STATE", props.getProperty("State"));
                        vDiskRow.set("NO_OF_DISKS", props.getProperty("Number of Disks"));
                        vDiskRow.set("RAID_LEVEL", props.getProperty("RAID Level"));
                        vDiskRow.set("TOTAL_CAPACITY", props.getProperty("Total Capacity"));
                        vDiskRow.set("CONFIGURED_CAPACITY", props.getProperty("Configured Capacity"));
                        vDiskRow.set("FREE_CAPACITY", props.getProperty("Available Capacity"));
                        raidSanObject.addRow(vDiskRow);
                    }
                }
            }catch(Exception ex) {
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Virtual Disk : Message :" +ex.getMessage());
            }
            // One "tray" listing, then one detail call per tray; TRAY_NAME prefixes the listed id,
            // e.g. id "85" becomes "Tray 85".
            try {
                //TRAY Information starts here
                String trayStr = SSCSUtil.getResponseForSSCS(timeout,new String[] {login,"sscs list -a "+raidName+" tray","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" tray :: "+trayStr);
                ArrayList trayList = SSCSUtil.getTrayList(trayStr);
                if(!trayList.isEmpty()) {
                    for (int j = 0; j < trayList.size(); j++) {                            
                        String trayInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" tray "+trayList.get(j).toString() ,"sscs logout"});
                        String keys[] = {"Array Type","Tray Type","Role","State","Status","Disk Type","Number of Disks"};
                        Properties props = SSCSUtil.getComponentInfo(trayInfoStr, keys);
                        Row trayRow = new Row("LsiTray");
                        trayRow.set("DEVICE_ID", raidDeviceId);
                        trayRow.set("TRAY_NAME", "Tray "+(String)trayList.get(j));
                        trayRow.set("ARRAY_TYPE", props.getProperty("Array Type"));
                        trayRow.set("TRAY_TYPE", props.getProperty("Tray Type"));
                        trayRow.set("ROLE", props.getProperty("Role"));
                        trayRow.set("STATE", props.getProperty("State"));
                        trayRow.set("STATUS", props.getProperty("Status"));
                        trayRow.set("DISK_TYPE", props.getProperty("Disk Type"));
                        trayRow.set("NUMBER_OR_DISKS", props.getProperty("Number of Disks"));
                        raidSanObject.addRow(trayRow);
                    }
                  }
                    
            }catch(Exception ex) {
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Tray Disk : Message :" +ex.getMessage());
            }
            // Stays 0 unless the disk listing is parsed, and a 0 leaves NO_OF_DRIVES at whatever
            // addRaidRow set.
            int noOfDrives = 0;
            
            try {
                //disk information starts here
                String[] diskCmd={login,"sscs list -a "+raidName+" disk","sscs logout"};
                String diskStr = SSCSUtil.getResponseForSSCS(timeout, diskCmd);
                out.info("Response from sscs list -a "+raidName+" disk :: "+diskStr);
                // propMap maps each disk id to a map of its attributes. Its size becomes the drive
                // count before the list is walked, so the count survives even if a later disk step
                // throws.
                HashMap propMap = SSCSUtil.getDiskProp(diskStr);
                noOfDrives = propMap.size();
                ArrayList diskList = SSCSUtil.getDiskList(diskStr);
                if(!diskList.isEmpty()) {
                    for (int j = 0; j < diskList.size(); j++) {
                        // A disk present in diskList but absent from propMap gives a null map
                        // here. The resulting NullPointerException ends the section, so later
                        // disks and every DiskDrive row are skipped and totalCapacity keeps only
                        // the disks already summed.
                        HashMap disk=(HashMap) propMap.get(diskList.get(j));                            
                        Row diskDriveRow = new Row("LsiDiskDrive");
                        diskDriveRow.set("RAID_ID", raidDeviceId);
                        diskDriveRow.set("DISK_IDENTIFIER", diskList.get(j));
                        diskDriveRow.set("WWN", disk.get("WWN"));
                        diskDriveRow.set("DRIVE_PATH_REDUNDANCY", "Not Available");
                        diskDriveRow.set("FIRMWARE_VERSION", disk.get("Firmware"));
                        diskDriveRow.set("SERIAL_NUMBER", disk.get("Serial number"));
                        diskDriveRow.set("MODE", "Not Available");
                        diskDriveRow.set("ASSOC_VOLUME_GROUP", "Not Available");
                        diskDriveRow.set("USABLE_CAPACITY", disk.get("Capacity"));
                        diskDriveRow.set("PRODUCT_ID", "Not Available");
                        raidSanObject.addRow(diskDriveRow);
                        // System capacity is the sum of getCapacityInGb over each disk's Capacity
                        // text; e.g. results of 300 and 600 add 900 to totalCapacity.
                        totalCapacity+=SSCSUtil.getCapacityInGb((String)disk.get("Capacity"));
                    }
                    // A second pass writes a generic DiskDrive row for each disk alongside the
                    // LsiDiskDrive rows; it runs only after the first pass has handled every disk.
                    for (int j = 0; j < diskList.size(); j++) {
                        HashMap disk=(HashMap) propMap.get(diskList.get(j));                          
                        Row diskDriveRow = new Row("DiskDrive");
                        diskDriveRow.set("RAID_ID", raidDeviceId);
                        diskDriveRow.set("DISK_IDENTIFIER", diskList.get(j));
                        diskDriveRow.set("DISK_MODEL", "Not Available");
                        diskDriveRow.set("DISK_STATE", disk.get("State"));
                        diskDriveRow.set("DISK_CAPACITY", disk.get("Capacity"));
                        raidSanObject.addRow(diskDriveRow);
                    }
                   }
                    
            }catch(Exception ex) {
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Disk : Message :" +ex.getMessage());
            }
            
            // Each listed volume produces an LsiVolume row and a matching SAN LUN entry, after one
            // detail call per volume.
            try{
                //volume Information starts here
                final String volumeStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" volume","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" volume :: "+volumeStr);
                ArrayList volumeList = SSCSUtil.getVolumeList(volumeStr);
                if(!volumeList.isEmpty())  {
                    for (int j = 0; j < volumeList.size(); j++) {
                        Properties props = new Properties();
                        String volumeInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" volume "+volumeList.get(j).toString(),"sscs logout"});
                        out.info("Response from sscs list -a "+raidName+" volume "+volumeList.get(j).toString()+" :: "+volumeInfoStr);
                        String volumeKeys[] = {"WWN","Pool","Status","Size","RAID Level","Controller","Read Cache","Write Cache"};
                        // Only the text before the first "Association:" is parsed, so keys
                        // repeated in an association part of the response cannot replace the
                        // volume's own values; without that marker, split returns the whole
                        // string.
                        props=SSCSUtil.getComponentInfo(volumeInfoStr.split("Association:")[0], volumeKeys);                      
                        
                        Row volumeRow = new Row("LsiVolume");
                        volumeRow.set("DEVICE_ID", raidDeviceId);
                        volumeRow.set("VOLUME_ID", volumeList.get(j).toString());
                        // The volume's Pool becomes its volume group id and its Controller becomes
                        // its current owner.
                        volumeRow.set("VOLGRP_ID", props.getProperty("Pool"));
                        volumeRow.set("CURRENT_OWNER", props.getProperty("Controller"));
                        volumeRow.set("RAID_LEVEL", props.getProperty("RAID Level"));
                        volumeRow.set("WWN", props.getProperty("WWN"));
                        volumeRow.set("CAPACITY", props.getProperty("Size"));
                        volumeRow.set("STATUS", props.getProperty("Status"));
                        volumeRow.set("READ_CACHE", props.getProperty("Read Cache"));
                        volumeRow.set("WRITE_CACHE", props.getProperty("Write Cache"));
                        raidSanObject.addRow(volumeRow);
                        
                        //Adding to LUN
                        Properties lunProps = new Properties();
                        // The volume id serves as both the LUN's unique id and its name;
                        // RAID_MO_NAME ties the LUN to the array's managed-object name.
                        lunProps.setProperty("LUN_UNIQUE_ID", volumeList.get(j).toString());
                        lunProps.setProperty("LUN_NAME", volumeList.get(j).toString());
                        lunProps.setProperty("LUN_WWN", props.getProperty("WWN"));
                        lunProps.setProperty("LUN_STATE", props.getProperty("Status"));
                        lunProps.setProperty("RAID_MO_NAME", raidName);
                        lunProps.setProperty("COMPONENT_NAME", "LsiVolumeInfo");
                        // MODEL_ID is a fixed literal here, independent of the modelId read from
                        // moProps.
                        lunProps.setProperty("MODEL_ID", "47");
                        SANLUNUtil.addSANLUN(raidSanObject,lunProps);
                    }
                }
            }catch(Exception ex){
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Volume : Message :" +ex.getMessage());
            }
            // Pools supply the configured and free totals for the Raid row; each pool's detail
            // adds its Configured and Available capacity through getCapacityInGb.
            try {
                //pool Information Starts here     
                String poolStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" pool","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" pool :: "+poolStr);
                ArrayList poolList = SSCSUtil.getPoolList(poolStr);
                if(!poolList.isEmpty()) {
                    Properties props=new Properties();
                    for (int j = 0; j < poolList.size(); j++) {                            
                        String str = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" pool "+(String)poolList.get(j),"sscs logout"});
                        out.info("Response from sscs list -a "+raidName+" pool "+(String)poolList.get(j) +" :: "+str);
                        String poolProperties[]={"Total Capacity","Configured Capacity","Available Capacity"};  
                        props=SSCSUtil.getComponentInfo(str, poolProperties);
                        Row poolRow = new Row("LsiStoragePool");
                        poolRow.set("DEVICE_ID", raidDeviceId);
                        poolRow.set("POOL_ID", poolList.get(j).toString());
                        poolRow.set("RAID_LEVEL", "Not Available");
                        poolRow.set("STATE", "Not Available");
                        poolRow.set("TOTAL_CAPACITY", props.getProperty("Total Capacity"));
                        poolRow.set("CONFIGURED_CAPACITY", props.getProperty("Configured Capacity"));
                        poolRow.set("FREE_CAPACITY", props.getProperty("Available Capacity"));
                        raidSanObject.addRow(poolRow);
                        // Example: pools returning 500 and 200 configured and 100 and 50 available
                        // leave configuredCapacity at 700 and freeCapacity at 150. The used value
                        // computed later is then 550 before convertGbToTb.
                        configuredCapacity += SSCSUtil.getCapacityInGb(props.getProperty("Configured Capacity"));
                        freeCapacity += SSCSUtil.getCapacityInGb(props.getProperty("Available Capacity"));
                    }
                }
            }catch(Exception ex) {
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Pools : Message :" +ex.getMessage());
            }
            // A host group gets a row only when its detail response carries a WWN.
            try {
                //HostGroup Information Starts Here              
                String hostGrpStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" hostgroup","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" hostgroup :: "+hostGrpStr);               
                ArrayList hostGrpList = SSCSUtil.getHostGrpList(hostGrpStr);
                
                if(!hostGrpList.isEmpty())  {
                    Properties props= new Properties();
                    for (int j = 0; j < hostGrpList.size(); j++) {
                        String str = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" hostgroup "+hostGrpList.get(j).toString() ,"sscs logout"});
                        out.info("Response from sscs list -a "+raidName+" hostgroup "+hostGrpList.get(j).toString()+" :: "+ str);    
                        String hostGrpWWN[]={"WWN"};
                        props=SSCSUtil.getComponentInfo(str, hostGrpWWN);
                        // The comparison ignores case, so "not available" is skipped too; a null
                        // WWN would throw here and end the section for the remaining groups.
                        if(!props.getProperty("WWN").equalsIgnoreCase("Not Available")) {
                            Row hostGrpRow = new Row("LsiHostGroup");
                            hostGrpRow.set("DEVICE_ID", raidDeviceId);
                            hostGrpRow.set("HOST_GROUP_NAME", (String)hostGrpList.get(j));
                            hostGrpRow.set("HOST_PORT_WWN", props.getProperty("WWN"));
                            raidSanObject.addRow(hostGrpRow);
                            out.info("HostGroup Info is Present in this Raid. HostGroup :: "+(String)hostGrpList.get(j)+" WWN :: "+props.getProperty("WWN"));
                        }             
                    }
                }                
            } catch(Exception ex) {                  
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Host Group : Message :" +ex.getMessage());
            }
            
            // Hosts follow the same pattern as host groups and add Type and Alias; hosts without a
            // WWN get no row.
            try{
                //host information starts here                
                String hostStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" host","sscs logout"});
                out.info("Response from sscs list -a "+raidName+" host :: "+hostStr);
                ArrayList hostList = SSCSUtil.getHostList(hostStr);                
                if(!hostList.isEmpty()) {
                    Properties props= new Properties();
                    for (int j = 0; j < hostList.size(); j++) {
                        String hostInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[] {login,"sscs list -a "+raidName+" host "+hostList.get(j).toString() ,"sscs logout"});
                        out.info("Response from sscs list -a "+raidName+" host "+hostList.get(j).toString()+" :: "+hostInfoStr);                                
                        props=SSCSUtil.getComponentInfo(hostInfoStr, new String[]{"WWN","Type","Alias"});
                        if(!props.getProperty("WWN").equalsIgnoreCase("Not Available")) {
                            Row hostRow = new Row("LsiHost");
                            hostRow.set("DEVICE_ID", raidDeviceId);
                            hostRow.set("HOST_NAME", (String)hostList.get(j));
                            hostRow.set("HOST_PORT_WWN", props.getProperty("WWN"));
                            hostRow.set("TYPE", props.getProperty("Type"));
                            hostRow.set("ALIAS", props.getProperty("Alias"));
                            raidSanObject.addRow(hostRow);
                            out.info("Host Info is Present in this Raid. Host :: "+(String)hostList.get(j)+" WWN :: "+props.getProperty("WWN") +" Type :: " +props.getProperty("Type"));
                        }                            
                    }
                }                 
            }
            catch(Exception ex){
                out.throwing(ex);
                out.warning("[LsiSSCSRaidDataModeller - modelRaid] Exception while modelling Host : Message :" +ex.getMessage());
              }            
            // Reads back the Raid row added before the controllers and patches it with totals from
            // the disk and pool sections; a section that failed contributes only what it summed
            // before failing.
            Row raidRow = raidSanObject.getRow("Raid");
            // Guarding on a positive count keeps the value set by addRaidRow when the disk section
            // found no drives or failed before counting.
            if(noOfDrives > 0) {
                raidRow.set("NO_OF_DRIVES", new Integer(noOfDrives));
             }                    
            // Only SYSTEM_CAPACITY carries the " TB" suffix; the other three capacity columns take
            // convertGbToTb's result as is.
            raidRow.set("SYSTEM_CAPACITY", SSCSUtil.convertGbToTb(totalCapacity)+" TB");
            raidRow.set("CONFIG_CAPACITY", SSCSUtil.convertGbToTb(configuredCapacity));
            // Used capacity is the pool configured total minus the pool free total, both in GB
            // before conversion.
            raidRow.set("USED_CAPACITY", SSCSUtil.convertGbToTb((configuredCapacity - freeCapacity)));
            raidRow.set("FREE_CAPACITY", SSCSUtil.convertGbToTb(freeCapacity));
            // updateRow writes the changed values back into the DataObject before it is persisted.
            raidSanObject.updateRow(raidRow);
                
                
            // Persists every row gathered for this array in one call, then hands the same
            // DataObject to MonitorNotifier with fixed arguments. Both happen once per array,
            // before the next array is queried.
            DataAccess.add(raidSanObject);        
            MonitorNotifier.sendData(raidSanObject, 318, 0, 2);     
         }
        // Reached only when every array was processed without an exception escaping an unguarded
        // step.
        return true;
    }
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
 }
