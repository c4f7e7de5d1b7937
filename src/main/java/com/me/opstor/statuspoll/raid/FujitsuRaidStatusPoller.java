/*
 * Polls a RAID array over SNMP on each status test and records what it finds. test builds one
 * DataObject and passes it first to updateRAIDStatus, which covers the array's disks, batteries,
 * fans and thermal sensors, and then to updateRAIDControllerStatus for each child of type
 * RAIDController. Only after that does test write the object and forward it, so the helpers add
 * rows to this shared object and never save on their own. Battery, fan, sensor and controller rows
 * also raise one event each through generateEvent.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.FujitsuRaidUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Implements UserTester, so test receives the array's managed object and a TopoAPI, which is used
 * to look up the array's children.
 */
public class FujitsuRaidStatusPoller extends AbstractStorageStatusPoller implements UserTester {
    private static SANLogger out = new SANLogger(FujitsuRaidStatusPoller.class.getName());
    private static final String[] DISK_STATE = {".1.3.6.1.4.1.211.1.21.1.20.2.25.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.25.2.1.3"};
    /**
     * Each of the two-column arrays used below is walked as one table. In each row, the first
     * value is used as the component identifier and the second as its status code.
     */
    private static final String[] BTU_STATUS = {".1.3.6.1.4.1.211.1.21.1.20.2.13.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.13.2.1.3"};
    private static final String[] CEFAN_STATUS = {".1.3.6.1.4.1.211.1.21.1.20.2.9.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.9.2.1.3"};
    private static final String[] CONTROLLER_STATE = {".1.3.6.1.4.1.211.1.21.1.20.2.1.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.1.2.1.3"};
    private static final String[] CETHERMALSENSOR_STATUS = {".1.3.6.1.4.1.211.1.21.1.20.2.16.2.1.2", ".1.3.6.1.4.1.211.1.21.1.20.2.16.2.1.3"};
    
    /**
     * Returns -1 when the whole poll and the write succeed. If any step throws, it returns the
     * status read at entry, and DataAccess.update and sendData are skipped, so none of the rows
     * gathered in this call are stored.
     */
    public int test(ManagedObject mobj, TopoAPI topoapi) {
        
        String moName = mobj.getName();
        int severity = mobj.getStatus();
        //Setting the name of the entity as ""entityname" + "_Poll".
        String entity = moName + "_Poll";

        try {
            DataObject fujitsuDO = DataAccess.constructDataObject();       //For updating the database.
            Long deviceID = mobj.getMoID();
            updateRAIDStatus(fujitsuDO, deviceID, mobj, severity, topoapi, entity);
            
            // Children are resolved by key, and keys that no longer resolve or that belong to
            // other types are skipped. Each controller child receives the array's own moID as
            // deviceID, so its rows are recorded under the array.
            List controllerList = Arrays.asList(mobj.getChildrenKeys());
            Iterator itr = controllerList.iterator();
            while (itr.hasNext()) {
            ManagedObject childrenMO = topoapi.getByName((String)itr.next());
                if (childrenMO != null && childrenMO.getType().equalsIgnoreCase("RAIDController")) {
                updateRAIDControllerStatus(fujitsuDO, deviceID, childrenMO, severity, topoapi, entity);
                }
            }
            // This must stay after every helper has added its rows, because it writes the
            // DataObject as it stands at this call.
            DataAccess.update(fujitsuDO);
            MonitorNotifier.sendData(fujitsuDO, 318, 1, 2);
        } catch (Exception e) {
            out.warning("Problem in status poll" + mobj.getName() + e.getMessage());
            out.throwing("FujitsuRaidStatusPoller", "test", e);
            out.throwing(e);
            return severity;
        }
        return -1;
    }

    /**
     * Uses the credentials stored for deviceID with the array's IP address. One SnmpTarget is
     * reused for four table walks by swapping its OID list between them. A walk whose table comes
     * back null is skipped entirely, and rows whose variables are null are skipped. Apart from the
     * disk update, any exception propagates to test, which then stores nothing. Returns true
     * whenever it returns normally.
     */
    public boolean updateRAIDStatus(DataObject fujitsuDO, Long deviceID, ManagedObject mobj, int currentSeverity, TopoAPI topoapi, String entity) throws Exception {
        String moName = mobj.getName();
        String ipAddress = ((TopoObject) mobj).getIpAddress();
        Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceID);
        // The target is built from these properties, so the address has to be added before
        // buildSNMPTarget is called.
        deviceProps.put("ipAddress", ipAddress);        
       
        SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
        target.setAttemptPartial(true);
        target.setAttemptComplete(true);
        target.setSnmpVersion(0);
          
        target.setObjectIDList(FujitsuRaidUtil.DISK_ATTRIBUTES);
        // Each row of this table is one disk, with columns in DISK_ATTRIBUTES order. The columns
        // are read here as identifier, model and raw state, and the state is mapped through
        // diskStatus before it is stored.
        SnmpVarBind[][] diskVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), FujitsuRaidUtil.DISK_ATTRIBUTES, 0);
        
        ArrayList diskList = new ArrayList<>();
        if (diskVarBindTable != null) {
            for (int diskId = 0; diskId < diskVarBindTable.length; diskId++) {
                SnmpVar[] diskVarArr = SnmpUtil.getVariablesFromVarBinds(diskVarBindTable[diskId]);             
                if (diskVarArr != null) {
                    String[] diskResultArr = SnmpUtil.processResponse(diskVarArr);                  
                    String diskIdentifier = diskResultArr[0];
                    String diskModel = diskResultArr[1];
                    String diskState = FujitsuRaidUtil.diskStatus(diskResultArr[2]);
                    Properties diskProp = new Properties();
                    // Disk names combine the array's moID with the reported identifier, so
                    // identifiers only need to be unique within one array. For example, deviceID
                    // 1500 and identifier 7 give DISK_1500_7, displayed as 7.
                    String diskMOName = "DISK_" + deviceID + "_" + diskIdentifier;
                    out.info("[ FujitsuRaidDataModeller - modelData ] Disk MO Name = " + diskMOName);
                    diskProp.put("MO_PARENT_NAME", moName);
                    diskProp.put("MO_NAME", diskMOName);
                    diskProp.put("MO_DISPLAY_NAME", diskIdentifier);
                    diskProp.put("MO_TYPE", "DISK");
                    diskProp.put("MO_IS_CONTAINER", "false");
                    diskProp.put("MODEL", diskModel);
                    diskProp.put("PARENT_ID", deviceID);
                    diskProp.put("ONLINE_STATE", diskState);
                    
                    diskList.add(diskProp);                   
                }
            }
            // The collected list is handed over in one call, even when every row was skipped and
            // the list is empty. A failure here is logged and swallowed, so the battery, fan and
            // sensor walks still run.
            try {
            SANDiskUtil.updateDiskDrives(fujitsuDO,"36",deviceID,diskList);
            } catch (Exception e) {
                out.warning("[ EMCClariionUtil- updateDiskDrivesStatus ] Exception while updating disk drive information. Message = " + e.getMessage());
                out.throwing(e);
            }
        }
        // Battery rows use the reported identifier both for the stored status and as the event
        // moName.
        target.setObjectIDList(BTU_STATUS);
        SnmpVarBind[][] batteryVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), BTU_STATUS, 0);
        if (batteryVarBindTable != null) {
            for (int bId  = 0;  bId < batteryVarBindTable.length; bId++) {
                SnmpVar[] batteryVarArr = SnmpUtil.getVariablesFromVarBinds(batteryVarBindTable[bId]);
                if (batteryVarArr != null) {
                    String[] batteryResultArr = SnmpUtil.processResponse(batteryVarArr);
                    String batteryIdentifier = batteryResultArr[0];
                    String batteryStatus = batteryResultArr[1];
                    FujitsuRaidUtil.updateBatteryStatus(fujitsuDO, deviceID,batteryIdentifier, batteryStatus);
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "FCSwitch");
                    eventProps.put("sourceMoName", mobj.getName());
                    eventProps.put("moName", batteryIdentifier);
                    eventProps.put("sourceDisplayName", mobj.getDisplayName());
                    eventProps.put("componentName", "Component");
                    // Code 2 raises a DOWN event with severity 2. Codes 3 and 1 both report UP
                    // with severity 5 and differ only in the message. Any other code leaves
                    // status, severity and eventMsg unset, but the event is still generated.
                    if (batteryStatus.equals("2")) {
                      eventProps.put("severity", "2");
                      eventProps.put("status", "DOWN");
                      eventProps.put("eventMsg", "BATTERY_STATUS : Alarm");
                    } else if (batteryStatus.equals("3")) {
                      eventProps.put("severity", "5");
                      eventProps.put("status", "UP");
                      eventProps.put("eventMsg", "BATTERY_STATUS : Warning");
                    } else if (batteryStatus.equals("1")) {
                      eventProps.put("severity", "5");
                      eventProps.put("status", "UP");
                      eventProps.put("eventMsg", "BATTERY_STATUS : Normal");
                    }
                    generateEvent(eventProps);
                }
            }
        }
        // Fan status is stored under the reported identifier, but the event moName uses the row
        // index. The third row therefore becomes FanID_2, whatever identifier it reported.
        target.setObjectIDList(CEFAN_STATUS);
        SnmpVarBind[][] fanVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CEFAN_STATUS, 0);        
        if (fanVarBindTable != null) {
            for (int fId = 0; fId < fanVarBindTable.length; fId++) {
               SnmpVar[] fanVarArr = SnmpUtil.getVariablesFromVarBinds(fanVarBindTable[fId]);
               if (fanVarArr != null) {
                   String[] fanResultArr = SnmpUtil.processResponse(fanVarArr);
                   String fanStatus = fanResultArr[1];
                   FujitsuRaidUtil.updateCEFanStatus(fujitsuDO, deviceID, fanResultArr[0], fanStatus);
                   HashMap<String, String> eventProps = new HashMap<String, String>();
                   eventProps.put("category", "RAID");
                   eventProps.put("sourceMoName", mobj.getName());
                   eventProps.put("moName", "FanID_"+fId);
                   eventProps.put("sourceDisplayName", mobj.getDisplayName());
                   eventProps.put("componentName", "Component");
                   // Uses the same code-to-event mapping as the battery walk.
                   if (fanStatus.equals("2")) {
                      eventProps.put("status", "DOWN");                      
                      eventProps.put("severity", "2");
                      eventProps.put("eventMsg", "FAN_STATUS : Alarm");
                    } else if (fanStatus.equals("3")) {
                      eventProps.put("status", "UP");
                      eventProps.put("severity", "5");
                      eventProps.put("eventMsg", "FAN_STATUS : Warning");
                    } else if (fanStatus.equals("1")) {
                      eventProps.put("status", "UP");
                      eventProps.put("severity", "5");
                      eventProps.put("eventMsg", "FAN_STATUS : Normal");
                    }
                    generateEvent(eventProps);
               }
            }
        }
        // As with fans, the status is stored under the reported identifier, while the event moName
        // is SenssorID_ followed by the row index, for example SenssorID_0 for the first row.
        target.setObjectIDList(CETHERMALSENSOR_STATUS);
        SnmpVarBind[][] sensorVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CETHERMALSENSOR_STATUS, 0);
        if (sensorVarBindTable != null) {
            for (int sensorId = 0; sensorId < sensorVarBindTable.length; sensorId++) {
                SnmpVar[] sensorVarArr = SnmpUtil.getVariablesFromVarBinds(sensorVarBindTable[sensorId]);
                if (sensorVarArr != null) {
                    String[] sensorResultArr = SnmpUtil.processResponse(sensorVarArr);
                    String thermalSensorStatus = sensorResultArr[1];
                    FujitsuRaidUtil.updateCEThermalSensorStatus(fujitsuDO, deviceID, sensorResultArr[0], thermalSensorStatus);
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("sourceMoName", mobj.getName());
                    eventProps.put("moName", "SenssorID_"+sensorId);
                    eventProps.put("sourceDisplayName", mobj.getDisplayName());
                    eventProps.put("componentName", "Component");
                    // Uses the same code-to-event mapping as the battery walk.
                    if (thermalSensorStatus.equals("2")) {
                       eventProps.put("status", "DOWN");
                       eventProps.put("severity", "2");
                       eventProps.put("eventMsg", "THERMAL_SENSOR_STATUS : Alarm");
                    } else if (thermalSensorStatus.equals("3")) {
                       eventProps.put("status", "UP");
                       eventProps.put("severity", "5");
                       eventProps.put("eventMsg", "THERMAL_SENSOR_STATUS : Warning");
                    } else if (thermalSensorStatus.equals("1")) {
                       eventProps.put("status", "UP");
                       eventProps.put("severity", "5");
                       eventProps.put("eventMsg", "THERMAL_SENSOR_STATUS : Normal");
                    }
                    generateEvent(eventProps);
                }               
            }
        }
        
        return true;
    }
    /**
     * Called once per controller child with the array's deviceID, so each call walks the
     * controller table of the whole array. It uses the array's credentials with the child's own IP
     * address. Every row's state is stored, but an event is raised only for the row whose derived
     * name matches this child, so each controller's event comes from its own call.
     */
    public boolean updateRAIDControllerStatus(DataObject fujitsuDO, Long deviceID, ManagedObject mobj, int currentSeverity, TopoAPI topoapi, String entity) throws Exception {
        mobj.getProperties();
        String ipAddress = ((TopoObject) mobj).getIpAddress();
        Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceID);
        deviceProps.put("ipAddress", ipAddress);

        SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
        target.setAttemptPartial(true);
        target.setSnmpVersion(0);
        target.setObjectIDList(CONTROLLER_STATE);
        SnmpVarBind[][] controllerVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), CONTROLLER_STATE, 0);
        if (controllerVarBindTable != null) {
            for (int controllerId = 0; controllerId < controllerVarBindTable.length; controllerId++) {
                SnmpVar[] controllerVarArr = SnmpUtil.getVariablesFromVarBinds(controllerVarBindTable[controllerId]);
                if (controllerVarArr != null) {
                    String[] controllerResultArr = SnmpUtil.processResponse(controllerVarArr);
                    String controllerState = controllerResultArr[1];
                    // Row names are the parent key, then _CONTROLLER_, then the identifier; parent
                    // key RAID_10 and identifier 0 give RAID_10_CONTROLLER_0. The store call runs
                    // for every row on every call, so with two controller children it runs twice
                    // per controller.
                    FujitsuRaidUtil.updateRAIDControllerStatus(fujitsuDO, deviceID, mobj.getParentKey() + "_CONTROLLER_" + controllerResultArr[0], controllerState);
                    if (!mobj.getName().equals(mobj.getParentKey() + "_CONTROLLER_" + controllerResultArr[0])) {
                        continue; // another controller's state: raised on its own child
                    }
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("sourceMoName", mobj.getParentKey());
                    eventProps.put("moName", mobj.getName());
                    // The event is sourced from the parent array, and its display name is looked
                    // up by key because only the child object is at hand here.
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(mobj.getParentKey()));
                    eventProps.put("componentName", "RaidController");
                    // Uses the same code-to-event mapping as the battery walk.
                    if (controllerState.equals("2")) {
                      eventProps.put("status", "DOWN");
                      eventProps.put("severity", "2");
                      eventProps.put("eventMsg", "CONTROLLER_STATE : Alarm");
                    } else if (controllerState.equals("3")) {
                      eventProps.put("status", "UP");
                      eventProps.put("severity", "5");
                      eventProps.put("eventMsg", "CONTROLLER_STATE : Warning");
                    } else if (controllerState.equals("1")) {
                      eventProps.put("status", "UP");
                      eventProps.put("severity", "5");
                      eventProps.put("eventMsg", "CONTROLLER_STATE : Normal");
                    }
                    generateEvent(eventProps);
                }
            }
        }
        return true;   
    }
    
    
}
