/*
 * Builds a model of a Synology NAS by polling it over SNMP and filling one StorageObject with
 * disks, storage pools, volumes, UPS units, LUNs and expansion-box power data. getInstance sets up
 * the SNMP target from the builder's device properties, and modelRaid then runs each modelling
 * step in a fixed order on that one shared target. The order matters: disks are counted before the
 * RAID info records the drive count, and modelRaidInfo must assign raidInfoObject before
 * modelRaids writes the capacity totals onto it. Each step catches and logs its own exceptions, so
 * one failing step does not stop the later ones.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.constants.StorageSNMPOID;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility to discover Enclosure, RAID Groups, Devices and Arrays for Synology storage.
 */
public class SynologyDSMUtil {
  private final SANLogger out = new SANLogger(SynologyDSMUtil.class.getName());
  private StorageInstanceBuilder builder = null;
  private StorageObject nasObj = null;
  /**
   * Counts only the non-null disk rows that modelDisks stored; modelRaidInfo reads it afterwards
   * as the drive count.
   */
  private int diskCount = 0;
  /**
   * Set by modelRaidInfo and read by modelRaids; if modelRaids ran first it would be null, and the
   * capacity totals would be lost to a caught exception.
   */
  StorageObject.RaidInfoObject raidInfoObject = null;
  /**
   * One target is shared by every step; each step replaces its OID list before querying.
   */
  SnmpTarget target = null;

  /**
   * Returns a new instance on every call rather than a shared one; building the SNMP target here
   * is the only step that can throw out of setup.
   */
  public static synchronized SynologyDSMUtil getInstance(StorageInstanceBuilder builder)
      throws Exception {
    SynologyDSMUtil util = new SynologyDSMUtil();
    util.builder = builder;
    util.nasObj = new StorageObject();
    util.target = new SANUtil().buildSNMPTarget(builder.deviceProps);
    return util;
  }

  /**
   * Runs the steps in dependency order and releases the target's resources afterwards, so the
   * instance is not meant to be modelled twice. The list always holds exactly the one NAS object.
   */
  public List<StorageObject> modelRaid() throws Exception {
    List<StorageObject> arrayObjects = new ArrayList<>();
    arrayObjects.add(nasObj);
    modelDisks();
    modelRaidInfo();
    modelRaids();
    modelUPS();
    modelLun();
    modelEbox();
    target.releaseResources();
    return arrayObjects;
  }

  private void modelRaidInfo() {
    raidInfoObject = nasObj.getRaidInfoObject();
    // Taken from diskCount, so it reflects disks only because modelDisks has already run.
    raidInfoObject.noOfDrives = String.valueOf(diskCount);
    raidInfoObject.manufacturer = "SYNOLOGY";
    raidInfoObject.vendor = "SYNOLOGY";
    try {
      // model, serial number, DSM version and sysName
      String[] raidAttributes = {".1.3.6.1.4.1.6574.1.5.1", ".1.3.6.1.4.1.6574.1.5.2", ".1.3.6.1.4.1.6574.1.5.3",
          ".1.3.6.1.2.1.1.5.0"};
      // A single GET of four scalar OIDs; processResponse returns the values in the same positions
      // as this array.
      target.setObjectIDList(raidAttributes);
      SnmpVarBind[] snmpVarBinds = target.snmpGetVariableBindings();
      if (snmpVarBinds != null) {
        String[] response = SnmpUtil.processResponse(snmpVarBinds);
        raidInfoObject.model = response[0];
        raidInfoObject.serialNumber = response[1];
        raidInfoObject.version = response[2];
        raidInfoObject.name = response[3];
        // The id joins model and serial number, so model "M" and serial "S" give "M-S".
        raidInfoObject.id = raidInfoObject.model + "-" + raidInfoObject.serialNumber;
        // When the GET returns null, the drive count and vendor fields are still set on
        // raidInfoObject, but it is never registered through addRaidInfoObject.
        nasObj.addRaidInfoObject(raidInfoObject.id, raidInfoObject);
      } else {
        out.warning("[SynologyDSMUtil][modelRaidInfo] Unable to add model, serial number and dsm" +
            " version, Message: SNMPVarBind[] is null");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelRaidInfo]Exception while fetching System Mibs for Synology, "
          + "Message :" + e.getMessage());
      out.throwing(e);
    }
  }

  private void modelDisks() {
    try {
      target.setObjectIDList(StorageSNMPOID.SYNOLOGY_DISK_ATTRIBUTES);
      // Walks the disk table; each inner array is one row, with columns in the order of
      // SYNOLOGY_DISK_ATTRIBUTES (name, model, type, status, temperature).
      SnmpVarBind[][] snmpVarBinds = target.snmpGetAllVariableBindings();
      if (snmpVarBinds != null) {
        for (SnmpVarBind[] disk : snmpVarBinds) {
          if (disk != null) {
            String[] responseData = SnmpUtil.processResponse(disk);
            StorageObject.DiskObject diskObject = nasObj.getDiskObject();
            diskObject.name = responseData[0];
            diskObject.model = responseData[1];
            diskObject.diskType = responseData[2];
            diskObject.healthStatus = SANUtil.getSynologyDiskStatus(responseData[3]);
            // Only these two mapped statuses change onlineStatus; any other status leaves the
            // value the disk object already had.
            if (diskObject.healthStatus.equals("SystemPartitionFailed") ||
              diskObject.healthStatus.equals("Crashed")) {
              diskObject.onlineStatus = diskObject.diskOnlineStatus[1];
            }
            diskObject.temperature = responseData[4];
            // The disk name doubles as its key in the NAS object.
            diskObject.id = diskObject.name;
            nasObj.addDiskObject(diskObject.id, diskObject);
            diskCount++;
          } else {
            out.warning("[SynologyDSMUtil][modelDisks]snmpvarbind[] for disk is null");
          }
        }
      } else {
        out.warning("[SynologyDSMUtil][modelDisks]Response from storage device for disk is null");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelDisks]Exception occured while modelling DISKS, Message : " +
          e.getMessage());
      out.throwing(e);
    }
  }

  private void modelRaids() {
    long configuredCapacity = 0;
    long usedCapacity = 0;
    long volumeConfig = 0;
    try {
      target.setObjectIDList(StorageSNMPOID.SYNOLOGY_RAID_ATTRIBUTES);
      SnmpVarBind[][] snmpVarBinds = target.snmpGetAllVariableBindings();
      if (snmpVarBinds != null) {
        for (SnmpVarBind[] raid : snmpVarBinds) {
          if (raid != null) {
            String[] responseData = SnmpUtil.processResponse(raid);
            String name = responseData[0];
            // A row whose name contains "Storage Pool" becomes a pool; every other row is treated
            // as a volume. Pools do not read the status column (index 1).
            if (name.contains("Storage Pool")) {
              StorageObject.StoragePool poolObject = nasObj.getStoragePoolobj();
              poolObject.name = name;
              poolObject.freeCapacity = responseData[2];
              poolObject.totalCapacity = responseData[3];
              // Used space is total minus free, so total 1000 and free 400 give 600. A non-numeric
              // value throws NumberFormatException, which the outer catch logs; any rows left and
              // the summary totals are then skipped.
              poolObject.usedCapacity = String.valueOf(Long.valueOf(poolObject.totalCapacity) -
                  Long.valueOf(poolObject.freeCapacity));
              poolObject.id = poolObject.name;
              configuredCapacity = configuredCapacity + Long.parseLong(poolObject.totalCapacity);
              nasObj.addStoragePool(poolObject.id, poolObject);
            } else {
              StorageObject.VolumeObject volumeObject = nasObj.getVolumeObject();
              volumeObject.name = name;
              volumeObject.status = SANUtil.getSynologyRaidStatus(responseData[1]);
              volumeObject.freeCapacity = responseData[2];
              volumeObject.totalCapacity = responseData[3];
              volumeObject.usedCapacity = String.valueOf(Long.valueOf(volumeObject.totalCapacity) -
                  Long.valueOf(volumeObject.freeCapacity));
              volumeObject.id = volumeObject.name;
              // Only volumes add to used capacity. Volume totals are summed separately as a
              // fallback for when no pool capacity is found.
              usedCapacity += Long.parseLong(volumeObject.usedCapacity);
              volumeConfig = volumeConfig + Long.parseLong(volumeObject.totalCapacity);
              nasObj.addVolumeObject(volumeObject.id, volumeObject);
            }
          } else {
            out.warning("[SynologyDSMUtil][modelRaids]snmpvarbind[] for raid is null");
          }
        }
        raidInfoObject.usedCapacity = usedCapacity + "";
        // If the pool totals sum to zero, which includes having no pool rows, configured and raw
        // capacity fall back to the sum of the volume totals.
        if (configuredCapacity == 0) {
          raidInfoObject.configuredCapacity = volumeConfig + "";
          raidInfoObject.rawCapacity = volumeConfig + "";
        } else {
          raidInfoObject.configuredCapacity = configuredCapacity + "";
          raidInfoObject.rawCapacity = configuredCapacity + "";
        }
        // Example: one pool of 2000 and volumes using 600 and 300 give configured 2000, used 900
        // and free 1100.
        raidInfoObject.freeCapacity = String.valueOf(Long.valueOf(raidInfoObject.configuredCapacity) -
            Long.valueOf(raidInfoObject.usedCapacity));
      } else {
        out.warning("[SynologyDSMUtil][modelRaids]Response from the device for " +
            "raid oids is null");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelRaids] Exception occured while modelling Raids for SynologyDSM, "
          + "Message : " + e.getMessage());
      out.throwing(e);
    }
  }

  private void modelUPS() {
    try {
      target.setObjectIDList(StorageSNMPOID.SYNOLOGY_UPS_ATTRIBUTES);
      SnmpVarBind[][] snmpVarBinds = target.snmpGetAllVariableBindings();
      if (snmpVarBinds != null) {
        for (SnmpVarBind[] upsObject : snmpVarBinds) {
          if (upsObject != null) {
            StorageObject.HardwareObject upsData = nasObj.getHardwareObject();
            String[] responseData = SnmpUtil.processResponse(upsObject);
            // Type 8 marks these hardware entries as UPS units. modelEbox uses 3 for its entries.
            upsData.hardwareType = 8;
            // Each row needs at least 11 columns. A shorter row throws
            // ArrayIndexOutOfBoundsException, which the outer catch logs, and the remaining UPS
            // rows are skipped.
            upsData.currentValue = responseData[8];
            // Column 9 serves as the UPS key in the hardware map.
            upsData.id = responseData[9];
            upsData.location = responseData[3];
            upsData.status = responseData[4];
            Map<String, String> additionalData = new HashMap<String, String>();
            additionalData.put("Model",responseData[0]);
            additionalData.put("Manufacturer",responseData[1]);
            additionalData.put("Type",responseData[2]);
            additionalData.put("BatteryCurrent",responseData[5]);
            additionalData.put("BatteryTotalCapacity",responseData[10]);
            additionalData.put("Temperature",responseData[6]);
            additionalData.put("Warning",responseData[7]);
            upsData.additionalData = additionalData;
            nasObj.addHardwareObject(upsData.id, upsData);
          } else {
            out.info("[SynologyDSMUtil][modelUPS]UPS Object is null while modelling Synology UPS");
          }
        }
      } else {
        out.warning("Unable to model UPS, Message: SNMPVarBind[][] is null");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelUPS]Exception while fetching data from UPS OIDs, " +
          "Message : "+ e.getMessage());
      out.throwing(e);
    }
  }

    private void modelLun() {
    try {
      target.setObjectIDList(StorageSNMPOID.SYNOLOGY_LUN_ATTARIBUTES);
      SnmpVarBind[][] snmpVarBinds = target.snmpGetAllVariableBindings();
      if (snmpVarBinds != null) {
        for (SnmpVarBind[] lun : snmpVarBinds) {
          if (lun != null) {
            // The columns are read positionally: 0 is the LUN id, 1 its name and 2 its type.
            String[] responseData     = SnmpUtil.processResponse(lun);
            StorageObject.LunObject lunObject = nasObj.getLunObject();
            lunObject.name = responseData[1];
            lunObject.id = responseData[0];
            lunObject.type = responseData[2];
            nasObj.addLunObject(lunObject.id,lunObject);
          }
          else {
            out.warning("[SynologyDSMUtil][modelLun]snmpvarbind[] is null " +
                "for lun ");
          }
        }
      } else {
        out.warning("[SynologyDSMUtil][modelLun]Response from device for LUN is null, LUN Modelling failed");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelLun]Exception occured while modelling LUN , Message : " + e.getMessage());
      out.throwing(e);
    }
  }

  private void modelEbox() {
    try {
      target.setObjectIDList(StorageSNMPOID.SYNOLOGY_EBOX_ATTRIBUTES);
      SnmpVarBind[][] snmpVarBinds = target.snmpGetAllVariableBindings();
      if (snmpVarBinds != null) {
        // The ids are sequential numbers starting at "1" and advance only for non-null rows, so
        // null rows leave no gaps.
        Integer id = 1;
        for (SnmpVarBind[] eBox : snmpVarBinds) {
          if (eBox != null) {
            String[] responseData  = SnmpUtil.processResponse(eBox);
            StorageObject.HardwareObject eBoxObject = nasObj.getHardwareObject();
            eBoxObject.hardwareType = 3;
            // Column 1 is the power supply status, mapped through the same helper that is applied
            // to the redundant supply below.
            eBoxObject.status = SANUtil.getSynologyPowerSupplyStatus(responseData[1]);
            Map<String,String> additionalData = new HashMap<String,String>();
            additionalData.put("model",responseData[0]);
            // The redundant supply status is added only when the row has a third column, so a
            // two-column row still models.
            if(responseData.length>2) {
              additionalData.put("redundantPowerStatus",SANUtil.getSynologyPowerSupplyStatus(responseData[2]));
            }
            eBoxObject.additionalData = additionalData;
            eBoxObject.id = id.toString();
            id++;
            nasObj.addHardwareObject(eBoxObject.id, eBoxObject);
          } else {
            out.warning("[SynologyDSMUtil][modelEbox]snmpvarbind[] for ebox is null");
          }
        }
      } else {
        out.warning("[SynologyDSMUtil][modelEbox]Response from the device for eBox is null");
      }
    } catch (Exception e) {
      out.warning("[SynologyDSMUtil][modelEbox] Exception while modelling Ebox, Message : "
          + e.getMessage());
      out.throwing(e);
    }
  }
}
