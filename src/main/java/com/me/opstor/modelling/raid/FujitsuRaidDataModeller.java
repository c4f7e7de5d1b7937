/*
 * Discovers a RAID array over SNMP and records it and its parts in one DataObject. A scalar get of
 * five attributes yields the vendor, model, serial number, drive count and controller-port count;
 * if there is no response at all, the method returns false. The array is created as a container
 * managed object, and then product, tech-support and RAID rows are added. Five table walks follow:
 * controllers become child managed objects with rows, disks go through SANDiskUtil, and batteries,
 * fans and thermal sensors each get a row. The DataObject is then added and sent to
 * MonitorNotifier, and modelData turns any exception into false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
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
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.FujitsuRaidUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.Properties;

public class FujitsuRaidDataModeller implements SANDeviceModeller {

	/**
	 * This stays empty until a disk hits the license limit. It is then set to a message key that
	 * getErrorMessage returns.
	 */
	private String errorMessage = "";
    private static SANLogger out = new SANLogger(FujitsuRaidDataModeller.class.getName());
	/**
	 * Scalar OIDs read in one get. Their order fixes the positions used below: 0 vendor, 1 model,
	 * 2 serial, 3 drive count, 4 controller-port count.
	 */
	private static final String[] RAID_ATTRIBUTES = {
        ".1.3.6.1.4.1.211.1.21.1.20.1.4.0",
        ".1.3.6.1.4.1.211.1.21.1.20.1.5.0",
        ".1.3.6.1.4.1.211.1.21.1.20.1.1.0",
        ".1.3.6.1.4.1.211.1.21.1.20.2.25.1.0",
        ".1.3.6.1.4.1.211.1.21.1.20.2.26.1.0"
        };
    /**
     * This array and the next three are column OIDs walked as tables. In each row, position 0 is
     * read as the entry's identifier and position 1 as its status.
     */
    private static final String[] CONTROLLER_ATTRIBUTES = {".1.3.6.1.4.1.211.1.21.1.20.2.1.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.1.2.1.3"};
    private static final String[] RAIDBATTERY_ATTRIBUTES = {".1.3.6.1.4.1.211.1.21.1.20.2.13.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.13.2.1.3"};
    private static final String[] CEFAN_ATTRIBUTES = {".1.3.6.1.4.1.211.1.21.1.20.2.9.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.9.2.1.3"};
    private static final String[] CETHERMALSENSOR_ATTRIBUTES = {".1.3.6.1.4.1.211.1.21.1.20.2.16.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.16.2.1.3"};

    @Override
    public boolean modelData(Properties moProps, TopoAPI topoApi) {
        boolean modelled = false;
        try {
            // Delegating here means any exception from the SNMP or database work is logged in one
            // place and reported as false.
            modelled = this.modelFujitsuRaid(moProps, topoApi);	
        } catch (Exception e) {
            modelled = false;
            out.warning("Exception while modelling Fujitsu RAID " + e.getMessage());
            out.throwing(e);
        }
		return modelled;
	}

	/**
	 * Reads name, ipAddress, modelId, type, pollInterval, credentialName and masterController from
	 * moProps, and writes parentMObj back into it. It returns false when there is no SNMP response
	 * or when a disk hits the license limit.
	 */
	private boolean modelFujitsuRaid(Properties moProps, TopoAPI topoApi) throws Exception {
        String raidName = moProps.getProperty("name");
        String ipAddress = moProps.getProperty("ipAddress");
        String modelId = moProps.getProperty("modelId");
        out.finest("SAN::::FujitsuRaidDataModeller::::modelNetFujitsuRaid():::: method called for device " + raidName); 
        SnmpTarget target = new SANUtil().buildSNMPTarget(moProps);
        target.setAttemptPartial(true);
        target.setAttemptComplete(true);
        target.setObjectIDList(RAID_ATTRIBUTES);
        SnmpVar[] varArr = target.snmpGetVariables();
        // A null result means the agent gave no response. The method returns before any object or
        // row is created.
        if (varArr == null) {
            out.info("SAN::::FujitsuDataModeller::::modelFujitsuRaid()::::Unable to communicate with the snmp agent running in"
                    + "the device with ip " + ipAddress);
            return false;
        }
        // The resulting strings are indexed as in RAID_ATTRIBUTES.
        String[] resultArr = SnmpUtil.processResponse(varArr);
        String vendor = resultArr[0];
        String model = resultArr[1];
        String serialNo = resultArr[2];
        String noOfDrives = resultArr[3];
        String noOfControllerPorts = resultArr[4];
        // Only the port count gets this substitution: an unavailable value becomes "0". The
        // vendor, model, serial and drive count keep whatever text came back.
        if(noOfControllerPorts.equalsIgnoreCase("Not Available")){
            noOfControllerPorts = "0";
        }
        Properties moObjProps = new Properties();
        moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
        moObjProps.put("name", raidName);
        String raidDisplayName = raidName;
        moObjProps.put("displayName", raidDisplayName);
        moObjProps.put("ipAddress", ipAddress);
        moObjProps.put("community", target.getCommunity());
        moObjProps.put("snmpport", target.getTargetPort());
        moObjProps.put("modelId", modelId);
        moObjProps.put("timeout", target.getTimeout() + "");
        moObjProps.put("type", String.valueOf(moProps.getProperty("type")));
        moObjProps.put("category", "RAID");
        moObjProps.put("pollInterval", String.valueOf(moProps.getProperty("pollInterval")));
        moObjProps.put("isContainer", "true");
        ManagedObject mo = SANUtil.createMO(moObjProps);
        // Later rows and child names use the name held by the created object, not the one
        // requested.
        raidName = mo.getName();
        // parentMObj is written back into the caller's properties, so the caller sees the array's
        // object name after this call.
        moProps.setProperty("parentMObj", mo.getName());
        DataObject raidSanObject = DataAccess.constructDataObject();
        long discoveryTime = System.currentTimeMillis();
        // The returned id keys every child row below and the SNMP credential mapping.
        long raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, raidName, "NULL", "Not Available", discoveryTime + "");
        FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
        // The credential id is looked up by the credentialName property and then mapped to the new
        // device id.
        Long credentialID = fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
        DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(raidDeviceId,credentialID);    	 
        SANDBUtil.addTechSupportInfoRow(raidSanObject, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
        SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, vendor, model, "Fujitsu", "Not Available", "Not Available", serialNo);
        String systemInterface = "FC/SCSI";
        SANDBUtil.addRaidRow(raidSanObject, raidDeviceId, systemInterface, "Not Available", noOfDrives, "Not Available");
        // For Controllers
        target.setObjectIDList(CONTROLLER_ATTRIBUTES);
        // The walked bindings pass through rearrangeVarBindTableForHoles before any rows are read.
        // A null table adds no controllers, and a null row is skipped.
        SnmpVarBind[][] controllerVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CONTROLLER_ATTRIBUTES, 0);
        if (controllerVarBindTable != null) {
            for (int ctrllerId = 0; ctrllerId < controllerVarBindTable.length; ctrllerId++) {
                SnmpVar[] controllerVarArr = SnmpUtil.getVariablesFromVarBinds(controllerVarBindTable[ctrllerId]);
                if (controllerVarArr != null) {
                	String[] controllerResultArr = SnmpUtil.processResponse(controllerVarArr);
                    String controllerId = controllerResultArr[0];
                    // The controller name joins the array name and the id read from the device:
                    // array R1 with id 0 gives R1_CONTROLLER_0. The display name uses the
                    // requested name instead.
                    String controllerName = raidName + "_CONTROLLER_" + controllerId;
                    String controllerStatus = controllerResultArr[1];
                    moObjProps = new Properties();
                    moObjProps.put("name", controllerName);
                    moObjProps.put("displayName", raidDisplayName + "_CONTROLLER_" + controllerId);
                    moObjProps.put("type", "RAIDController");
                    moObjProps.put("parentKey", raidName);
                    moObjProps.put("isContainer", "true");
                    moObjProps.put("pollInterval", String.valueOf(moProps.getProperty("pollInterval")));
                    moObjProps.put("masterController",moProps.getProperty("masterController"));
                    SANUtil.createMO(moObjProps);
                    long controllerDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, controllerName, "NULL", "Not Available", System.currentTimeMillis() + "");
                    SANDBUtil.addProductInfoRow(raidSanObject, controllerDeviceId, vendor, model, "Fujitsu", "Not Available", "Not Available", serialNo);
                    // Every controller row gets the array-wide port count read earlier, not a
                    // figure for each controller.
                    SANDBUtil.addRaidControllerRow(raidSanObject, controllerDeviceId, raidDeviceId, controllerName, controllerStatus, noOfControllerPorts, "Not Available", "Not Available", "Not Available", "Not Available");
                }
            }
        }
        // For Disks
        target.setObjectIDList(FujitsuRaidUtil.DISK_ATTRIBUTES);
        // Disk rows follow the column order of FujitsuRaidUtil.DISK_ATTRIBUTES: 0 identifier, 1
        // model, 2 raw state. diskStatus converts the raw state.
        SnmpVarBind[][] diskVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), FujitsuRaidUtil.DISK_ATTRIBUTES, 0);
        if (diskVarBindTable != null) {
            for (int diskId = 0; diskId < diskVarBindTable.length; diskId++) {
                SnmpVar[] diskVarArr = SnmpUtil.getVariablesFromVarBinds(diskVarBindTable[diskId]);
                if (diskVarArr != null) {
                	String[] diskResultArr = SnmpUtil.processResponse(diskVarArr);
                    String diskIdentifier = diskResultArr[0];
                    String diskModel = diskResultArr[1];
                    String diskState = FujitsuRaidUtil.diskStatus(diskResultArr[2]);
                    Properties diskProp = new Properties();
                    // Disk object names use the numeric device id plus the disk identifier: id 42
                    // and disk 0 give DISK_42_0. The display name is the bare identifier.
                    String diskMOName = "DISK_"+raidDeviceId+"_"+diskIdentifier;
                    out.info("[ FujitsuRaidDataModeller - modelData ] Disk MO Name = "+diskMOName);
                    diskProp.put("MO_PARENT_NAME", raidName);
                    diskProp.put("MO_NAME", diskMOName);
                    diskProp.put("MO_DISPLAY_NAME", diskIdentifier);
                    diskProp.put("MO_TYPE", "DISK");
                    diskProp.put("MO_IS_CONTAINER", "false");
                    diskProp.put("MODEL", diskModel);
                    diskProp.put("PARENT_ID", raidDeviceId);
                    diskProp.put("ONLINE_STATE", diskState);
                    // addDiskDrive works on raidSanObject with the modelId and the property set
                    // built above.
                    try{
                    	SANDiskUtil.addDiskDrive(raidSanObject, modelId, diskProp);
                    }
                    catch(SANLicenseException e){
                    	out.warning("[ FujitsuRaidDataModeller - modelData ] License limit exceeded exception. Message = "+e.getMessage());
                        errorMessage = "opstor.admin.license.disk.limit.exceeded" ;
        				return false;
                    }catch(Exception e){
                    	out.warning("[ FujitsuRaidDataModeller - modelData ] Exception while adding disk Drive. Message = "+e.getMessage());
                    	out.throwing(e);
                    }
                   
                    // This message is logged after the try block, so it also appears when
                    // addDiskDrive failed with a non-license exception.
                    out.info("[ FujitsuRaidDataModeller - modelData ] Successfully added drive "+diskIdentifier+" attributes to the DO");
                }
            }
        }
        // For RAID Batteries
        target.setObjectIDList(RAIDBATTERY_ATTRIBUTES);
        // Battery, fan and thermal-sensor entries each become one row keyed by the array id. Each
        // row holds the identifier and the status string as returned.
        SnmpVarBind[][] batteryVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), RAIDBATTERY_ATTRIBUTES, 0);
        if (batteryVarBindTable != null) {
            for (int batteryId = 0; batteryId < batteryVarBindTable.length; batteryId++) {
                SnmpVar[] batteryVarArr = SnmpUtil.getVariablesFromVarBinds(batteryVarBindTable[batteryId]);
                if (batteryVarArr != null) {
                	String[] batteryResultArr = SnmpUtil.processResponse(batteryVarArr);
                    String batteryIdentifier = batteryResultArr[0];
                    String batteryStatus = batteryResultArr[1];
                    FujitsuRaidUtil.addFujitsuRaidBatteryUnitRow(raidSanObject, raidDeviceId, batteryIdentifier, batteryStatus);
                }
            }
        }
        
        // For CEFans
        target.setObjectIDList(CEFAN_ATTRIBUTES);
        SnmpVarBind[][] fanVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CEFAN_ATTRIBUTES, 0);
        if (fanVarBindTable != null) {
            for (int fId = 0; fId < fanVarBindTable.length; fId++) {
                SnmpVar[] fanVarArr = SnmpUtil.getVariablesFromVarBinds(fanVarBindTable[fId]);
                if (fanVarArr != null) {
                	String [] fanResultArr = SnmpUtil.processResponse(fanVarArr);
                    String fanId = fanResultArr[0];
                    String fanStatus = fanResultArr[1];
                    FujitsuRaidUtil.addFujitsuRaidCEFanRow(raidSanObject, raidDeviceId, fanId, fanStatus);
                }
            }
        }
        
        //For CEThermalSensor
        target.setObjectIDList(CETHERMALSENSOR_ATTRIBUTES);
        SnmpVarBind[][] sensorVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CETHERMALSENSOR_ATTRIBUTES, 0);
        if (sensorVarBindTable != null) {
            for (int sensorId = 0; sensorId < sensorVarBindTable.length; sensorId++) {
                SnmpVar[] sensorVarArr = SnmpUtil.getVariablesFromVarBinds(sensorVarBindTable[sensorId]);
                if (sensorVarArr != null) {
                	String [] sensorResultArr = SnmpUtil.processResponse(sensorVarArr);
                    String thermalId = sensorResultArr[0];
                    String thermalStatus = sensorResultArr[1];
                    FujitsuRaidUtil.addFujitsuRaidCEThermalSensorRow(raidSanObject, raidDeviceId, thermalId, thermalStatus);
                }
            }
        }
        // All rows collected since the scalar get are added together here. The same object then
        // goes to MonitorNotifier with fixed arguments.
        DataAccess.add(raidSanObject);
        MonitorNotifier.sendData(raidSanObject, 318, 0,2);
        out.info("SAN::::FujitsuRaidDataModeller::::modelFujitsuRaid()::::Successfully added the RAID DO to the DB");
        // The target is released after the data is stored, once all the walks are done.
        target.releaseResources();
        return true;
	}
    
    /**
     * Returns the license message key after a limit stop, and otherwise the empty string.
     */
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }
}
