/*
 * Polls one storage array on each status cycle. test reads the device's name and stored severity,
 * pings it to raise or clear its down event, builds a fresh collector for the managed object and
 * then hands control to poll. poll walks the collector's component maps in a fixed order: array
 * capacity, brick nodes, slammers, disks, three kinds of slammer ports, brick ports and LUNs.
 * Capacity and disk rows go into one DataObject, while availability and LUN details are written
 * directly through the utility classes. test persists and forwards that DataObject only after poll
 * returns normally, so rows added in poll are not saved if an exception escapes it.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.event.util.EventUtilImpl;
import com.me.opstor.common.event.util.EventUtilInterface;
import com.me.opstor.datacollector.PillarRaidDataCollector;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Status poller run through the UserTester contract. The int returned from test is the severity
 * stored for the device before this poll, or -1 when polling could not complete.
 */
public class PillarRaidStatusPoller extends AbstractStorageStatusPoller implements UserTester
{
    /**
     * Static logger shared by every instance of the poller.
     */
    public static SANLogger out = new SANLogger(PillarRaidStatusPoller.class.getName());
    /**
     * Event helper that test calls twice at most: once before collecting and once more on failure,
     * each time with the same severity and "IS DOWN" description.
     */
    EventUtilInterface eventUtil = new EventUtilImpl();
    
    /**
     * Collector for the current poll. It is null until test runs and replaced by a new instance on
     * each call. poll reads it without a check, so poll must only run after test has assigned it.
     */
    private PillarRaidDataCollector collector = null;
    
    /**
     * Reads the MO name, modelId and old severity, pings the device, then polls and persists. If
     * reading the name fails, moName stays null and the method returns -1 without pinging. If the
     * severity lookup fails, the value stays -1, and that -1 is what the ping receives and what a
     * successful poll returns.
     */
    public int test(ManagedObject mObj, TopoAPI api)
    {
        String moName = null;
        int severity = -1;
        
        try
        {
            moName = mObj.getName();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - test ] Exception while fetching the MO Name from ManagedObject = " + mObj + ". Message = " + e.getMessage());
            out.throwing(e);
        }
        
        // Read outside the null-name guard, so it runs even when the name could not be read.
        String modelId = mObj.getUserProperty("modelId");
        
        try
        {
            // Only the constructor's work matters here, because the new object is not stored. A
            // failure is logged and the poll still goes on.
            new StatisticsPollUtil(modelId, "PILLAR_AXIOM_600_STATS");
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - test ] Exception while initiating the statistics for Pillar Axiom. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        try
        {
            // Severity keeps its initial -1 when this lookup throws.
            severity = SANDBUtil.getOldSeverity(moName, "PILLAR_STATUS");
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller ] Exception while trying to fetch oldSeverity ");
            out.throwing(e);
        }
        
        // The log shows the severity that will be both passed to the ping and returned.
        out.info("[ PillarRaidStatusPoller - test ] Statuspoller called for MO Name = " + moName + ". Severity = " + severity);
        
        if(moName != null)
        {
            // The same text serves the success and the failure path. For example, MO name "array1"
            // gives "RAID - array1 IS DOWN".
            String description = "RAID - " + moName + " IS DOWN";
            
            try
            {
                // The ping runs before any data collection, so the device event is raised even if
                // the collector or poll fails afterwards.
                eventUtil.pingDeviceAndGenerateEvent(moName, severity, description, moName);
                
                // Built per call from the managed object, with null passed as the first argument.
                // poll reads this field.
                collector = new PillarRaidDataCollector(null, mObj);
                
                out.info("[ PillarRaidStatusPoller - test ] Collector = " + collector);
                
                // Empty DataObject that poll fills through the capacity and disk updates. It is
                // persisted and sent only after poll returns normally.
                DataObject pillarDO = DataAccess.constructDataObject();

                poll(pillarDO, moName, mObj.getMoID());

                // Persist first, then forward the same object. The constants passed to sendData
                // are fixed and do not come from the poll.
                DataAccess.update(pillarDO);

                MonitorNotifier.sendData(pillarDO, 318, 1, 2);

                // Returns the severity read before the ping. Any change the ping makes to the
                // stored severity is not read again here.
                return severity;
            }
            catch(Exception e)
            {
                out.warning("[PillarRaidStatusPoller - test ] Exception while initializing the data collector");
                out.throwing(e);
                // On any failure after the first ping, the device is pinged again with the same
                // old severity and description. Nothing is persisted and -1 is returned.
                eventUtil.pingDeviceAndGenerateEvent(moName, severity, description, moName);
                return -1;
            }
        }
        else
        {
            out.warning("[ PillarRaidStatusPoller - test ] MO Name is null");
        }
        
        // Reached only when the MO name could not be read.
        return -1;
    }
    
    /**
     * Collects and stores the component state of one device. moName is the prefix for every child
     * MO name built here. deviceId becomes the parent ID of the capacity and disk rows. Each fetch
     * from the collector is wrapped so a failing fetch is only logged. The RAID section is the
     * only one that turns a null map into an empty one before looping.
     */
    private void poll(DataObject pillarDO, String moName, Long deviceId)
    {
        Map<String, ComponentModel> raidMap = null;
        
        try
        {
            // A fetch failure leaves raidMap null, which the next check turns into an empty map.
            raidMap = collector.fetchRaid();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Pillar RAID Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        // With an empty map the capacity loop does not run and no capacity row is added to
        // pillarDO.
        if(raidMap == null)
        {
            raidMap = new HashMap<String, ComponentModel>();
        }
        
        for(Map.Entry<String, ComponentModel> components : raidMap.entrySet())
        {
            // Every value is cast to ManagedObjectComponent, so the collector's maps are expected
            // to hold only that subtype.
            ManagedObjectComponent raidComponent = (ManagedObjectComponent) components.getValue();
            
            // ARRAY_INSTANCE is expected to be an Integer. It is turned into text with toString
            // and is only logged.
            String arrayInstance = ((Integer)raidComponent.getPropertyMap().get("ARRAY_INSTANCE")).toString();
            out.info("[ PillarRaidStatusPoller - storeRaidStatus ] Array Instance = " + arrayInstance);

            String arraySerialNumber = (String) raidComponent.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidStatusPoller - storeRaidStatus ] Array Serial Number = " + arraySerialNumber);
            
            Map raidPropertyMap = raidComponent.getPropertyMap();
            
            raidPropertyMap.get("BOOT_STATE");
           
            String overallSystemStatus = null;
            String overallHardwareStatus = null;
            
            try
            {
                // Both statuses are read only for the warning below. Reading them alone does not
                // change any availability.
                overallSystemStatus = (String) raidComponent.getPropertyMap().get("OVERALL_SYSTEM_STATUS");
                overallHardwareStatus = (String) raidComponent.getPropertyMap().get("OVERALL_HARDWARE_STATUS");
            }
            catch(Exception e)
            {
                out.warning("[ HPMSAP2000RaidModeller - modelData ] Exception while updating the Availability Status for the Raid = " + raidComponent.getName() + " based on the Overall System Status = " + overallSystemStatus + ", Overall Hardware Status = " + overallHardwareStatus + " . Message = " + e.getMessage());
                out.throwing(e);
            }
            
            // TOTAL_CAPACITY is taken as text, and " TB" is appended when stored. For example,
            // "12.5" becomes "12.5 TB", with no unit conversion.
            String totalCapacity = (String) raidPropertyMap.get("TOTAL_CAPACITY");
            out.info("[ PillarRaidStatusPoller ] Total Capacity = " + totalCapacity);

            String allocatedCapacity = null;
            
            try
            {
                // new BigDecimal(double).toBigInteger() drops the fraction toward zero, so
                // 1073741824.75 becomes "1073741824". A missing or non-Double value throws, is
                // logged, and leaves allocatedCapacity null.
                BigInteger allocatedCapacityInBI = new BigDecimal(((Double) raidPropertyMap.get("ALLOCATED_CAPACITY")).doubleValue()).toBigInteger();
                
                allocatedCapacity = (allocatedCapacityInBI + "");
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Allocated Capacity In Double " + raidPropertyMap.get("ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }

            String usedCapacity = null;
            
            try
            {
                // Same truncating conversion as allocated capacity. For example, 500.6 becomes
                // "500". A failure leaves usedCapacity null.
                BigInteger usedCapacityInBI = new BigDecimal(((Double) raidPropertyMap.get("USED_CAPACITY")).doubleValue()).toBigInteger();
                
                usedCapacity = (usedCapacityInBI + "");
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Used Capacity In Double " + raidPropertyMap.get("USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String freeCapacity = null;
            
            try
            {
                // Same conversion again. A failure leaves freeCapacity null, which also blocks the
                // capacity update below.
                BigInteger freeCapacityInBI = new BigDecimal(((Double) raidPropertyMap.get("FREE_CAPACITY")).doubleValue()).toBigInteger();
                
                freeCapacity = (freeCapacityInBI + "");
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Free Capacity In Double " + raidPropertyMap.get("FREE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }

            out.info("[ PillarRaidStatusPoller ] About to update Array Capacity.");
            
            try
            {
                // new Double on a null string throws. So if any of the three conversions above
                // failed, the whole capacity update for this array is skipped and only logged.
                // Each value goes from double to truncated integer text and back to Double, so
                // 42.9 is stored as 42.0.
                SANDBUtil.updateRaidCapacity(pillarDO, deviceId, (totalCapacity + " TB"), new Double(allocatedCapacity), new Double(usedCapacity), new Double(freeCapacity));
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while updating Raid Capacity Information. Message = " + e.getMessage());
                out.throwing(e);
            }

            // Logged whether or not the update above succeeded.
            out.info("[ PillarRaidStatusPoller ] Array Capacity updated.");
            
            try
            {
                BigInteger capacityUtilization = new BigDecimal(((Double) raidPropertyMap.get("CAPACITY_UTILIZATION")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Capacity Utilization In Double " + raidPropertyMap.get("CAPACITY_UTILIZATION") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }

            try
            {
                BigInteger unavailableCapacity = new BigDecimal(((Double) raidPropertyMap.get("UNAVAILABLE_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Unavailable Capacity In Double " + raidPropertyMap.get("UNAVAILABLE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }

            try
            {
                BigInteger maximumCommittedCapacity = new BigDecimal(((Double) raidPropertyMap.get("MAXIMUM_COMMITTED_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Maximum Committed Capacity In Double " + raidPropertyMap.get("MAXIMUM_COMMITTED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            try
            {
                BigInteger scTotalCapacity = new BigDecimal(((Double) raidPropertyMap.get("SC_TOTAL_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Storage Class Total Capacity In Double " + raidPropertyMap.get("SC_TOTAL_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            try
            {
                BigInteger scUsedCapacity = new BigDecimal(((Double) raidPropertyMap.get("SC_USED_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Storage Class Used Capacity In Double " + raidPropertyMap.get("SC_USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }

            try
            {
                BigInteger scFreeCapacity = new BigDecimal(((Double) raidPropertyMap.get("SC_FREE_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Storage Class Free Capacity In Double " + raidPropertyMap.get("SC_FREE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            try
            {
                BigInteger scUnavailableCapacity = new BigDecimal(((Double) raidPropertyMap.get("SC_UNAVAILABLE_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Storage Class Unavailable Capacity In Double " + raidPropertyMap.get("SC_UNAVAILABLE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            try
            {
                BigInteger scMaximumCommittedCapacity = new BigDecimal(((Double) raidPropertyMap.get("SC_MAXIMUM_COMMITTED_CAPACITY")).doubleValue()).toBigInteger();
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidStatusPoller ] Exception while converting Storage Class Maximum Committed Capacity In Double " + raidPropertyMap.get("SC_MAXIMUM_COMMITTED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
        }

        Map<String, ComponentModel> brickNodeMap = null;
        
        try
        {
            // Brick nodes come from their own fetch, and a failure here is only logged.
            brickNodeMap = collector.fetchBrickNode();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Brick Node Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : brickNodeMap.entrySet())
        {
            // Brick nodes are cast and read the same way as the RAID components. Only the node ID
            // is logged.
            ManagedObjectComponent brickNode = (ManagedObjectComponent) components.getValue();
            
            String nodeId = (String) brickNode.getPropertyMap().get("ID");
            out.info("[ PillarRaidStatusPoller - storeRaidStatus ] Node ID = " + nodeId);
            
            Map brickNodePropertyMap = brickNode.getPropertyMap();
            
            brickNodePropertyMap.get("TOTAL_CAPACITY");
            
            brickNodePropertyMap.get("FREE_CAPACITY");

            brickNodePropertyMap.get("ALLOCATED_CAPACITY");

            brickNodePropertyMap.get("UNAVAILABLE_CAPACITY");
            
            brickNodePropertyMap.get("OVERALL_STATUS");
        }
        
        Map<String, ComponentModel> slammerMap = null;
        
        try
        {
            // Slammers are fetched next. Their availability is written per controller MO.
            slammerMap = collector.fetchSlammer();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : slammerMap.entrySet())
        {
            ManagedObjectComponent slammer = (ManagedObjectComponent) components.getValue();
            
            //Update the slammer availability based on its management state and overall status
            Map slammerPropertyMap = slammer.getPropertyMap();

            // Concatenation with "" turns a missing INSTANCE into the text "null" instead of
            // throwing. For example, instance 2 gives "2".
            String slammerInstance = ((Integer) slammerPropertyMap.get("INSTANCE")) + "";
            out.info("[ PillarRaidStatusPoller - storeRaidStatus ] Slammer Instance = " + slammerInstance);

            slammerPropertyMap.get("ID");

            // Starts from the device's MO name so the controller name is a child of it.
            String controllerName = moName;
            
            try
            {
                // Controller MO name. For example, MO name "array1" with instance 2 gives
                // "array1_CTLR_2".
                controllerName = controllerName + "_CTLR_" + slammerInstance;
            }
            catch(Exception e)
            {
                out.warning("[ PillarModeller - modelData ] Exception while constructing the Controller Name. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            out.info("[ PillarModeller - modelData ] Slammer MO Name = " + controllerName);
            
            slammerPropertyMap.get("TEMPERATURE_STATUS");

            String overallSlammerStatus = null;
            String managementState = null;

            try
            {
                overallSlammerStatus = (String) slammerPropertyMap.get("OVERALL_STATUS");

                managementState = (String) slammerPropertyMap.get("MANAGEMENT_STATE");

                // The (5, true) update needs both MANAGEMENT_STATE "available" and OVERALL_STATUS
                // "normal", in any letter case. Any other pair gives (1, false). A null in either
                // value throws inside this try, is logged, and leaves that slammer's availability
                // untouched for this poll.
                if(managementState.equalsIgnoreCase("available") && overallSlammerStatus.equalsIgnoreCase("normal"))
                {
                    SANDBUtil.updateAvailabilityForMO((controllerName), 5, true);
                }
                else
                {
                    SANDBUtil.updateAvailabilityForMO((controllerName), 1, false);
                }
            }
            catch(Exception e)
            {
                out.warning("[ PillarRaidDataModeller - modelData ] Exception while updating the Availability Status of the Slammer = " + controllerName + ". based on Management State = " + managementState + ". Overall Slammer Status = " + overallSlammerStatus + ". Message = " + e.getMessage());
                out.throwing(e);
            }
        }
       
        //Control Unit
        
        Map<String, ComponentModel> controlUnitMap = null;
        
        try
        {
            // Control unit data is fetched here, and a failure is only logged.
            controlUnitMap = collector.fetchControlUnit();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Control Unit Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        Map<String, ComponentModel> controlUnitMotherBoardMap = null;
        
        try
        {
            // Motherboard data is fetched the same way, with failures only logged.
            controlUnitMotherBoardMap = collector.fetchControlUnitMotherBoard();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Control Unit Mother Board Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        //Disk
        
        Map<String, ComponentModel> brickNodeDiskMap = null;
                
        try
        {
            // Disk fetch. Its entries become the list passed to SANDiskUtil below.
            brickNodeDiskMap = collector.fetchDisk();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Disk Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        // Collects one Properties object per disk. The whole list goes to SANDiskUtil in a single
        // call after the loop.
        ArrayList diskList = new ArrayList<>();
        
        for(Map.Entry<String, ComponentModel> components : brickNodeDiskMap.entrySet())
        {
            ManagedObjectComponent disk = (ManagedObjectComponent) components.getValue();
            
            Map diskPropertyMap = disk.getPropertyMap();
            
            // DISK_INSTANCE is passed on as the disk's STATS_KEY.
            String diskInstance = (String)diskPropertyMap.get("DISK_INSTANCE");

            diskPropertyMap.get("STATUS");

            diskPropertyMap.get("FIRMWARE_VERSION");

            String diskSerialNumber = (String)diskPropertyMap.get("SERIAL_NUMBER");
            
            String diskSlot = (String)diskPropertyMap.get("SLOT");
            out.info("[ PillarRaidDataModeller - modelData ] Disk Slot = " + diskSlot);

            String diskModel = (String)diskPropertyMap.get("MODEL");

            String diskFirmwareVersion = (String)diskPropertyMap.get("FIRMWARE_VERSION");

            String diskCapacity = (String)diskPropertyMap.get("CAPACITY");

            String diskSpare = (String)diskPropertyMap.get("IS_SPARE");

            String diskStatus = (String)diskPropertyMap.get("STATUS");

            out.info("[ PillarRaidDataModeller - modelData ] Disk Serial Number = " + diskSerialNumber);

            // Disk MO names are keyed on device ID and serial number. For example, device 1201 and
            // serial "S1" give "DISK_1201_S1", so two disks reporting the same serial produce the
            // same name.
            String diskMOName = ("DISK_" + deviceId + "_" + diskSerialNumber);
            
            out.info("[ PillarRaidDataModeller - modelData ] Disk MO Name = " + diskMOName);

            // Properties extends Hashtable, which rejects null values. Every value put below must
            // therefore be non-null, and this loop has no try of its own.
            Properties diskMOProps = new Properties();
            diskMOProps.put("MO_PARENT_NAME", moName);
            diskMOProps.put("MO_NAME", diskMOName);
            // The serial number doubles as the display name, so the disk is shown by serial rather
            // than by its MO name.
            diskMOProps.put("MO_DISPLAY_NAME", diskSerialNumber);
            diskMOProps.put("MO_TYPE", "DISK");
            diskMOProps.put("MO_IS_CONTAINER", "false");
            diskMOProps.put("PARENT_ID", deviceId);
            // The slot becomes the disk's location.
            diskMOProps.put("MO_LOCATION", diskSlot);
            diskMOProps.put("STATS_KEY", diskInstance);
            diskMOProps.put("MODEL", diskModel);
            diskMOProps.put("FIRMWARE_VERSION", diskFirmwareVersion);
            diskMOProps.put("SERIAL_NUMBER", diskSerialNumber);
            diskMOProps.put("PARENT_ID", deviceId);
            diskMOProps.put("RAW_CAPACITY", diskCapacity);
            // Raw and configured capacity both take the same CAPACITY text.
            diskMOProps.put("CONFIGURED_CAPACITY", diskCapacity);
            // The disk's STATUS text is stored unchanged as its online state.
            diskMOProps.put("ONLINE_STATE", diskStatus);
            diskMOProps.put("IS_SPARE", diskSpare);
            diskList.add(diskMOProps);
        }
        try
        {
                    // Sends the whole disk list in one call with deviceId as parent and model ID
                    // "56", the same literal the LUN update uses. A failure is logged and the port
                    // and LUN sections still run.
                    SANDiskUtil.updateDiskDrives(pillarDO, "56", deviceId, diskList);
        }
        catch(Exception e)
        {
                    out.warning("[ PillarRaidStatusPoller ] Exception while updating disk drive information. Message = " + e.getMessage());
                    out.throwing(e);
        }
        
        //CU NIM FC Port
        
        Map<String, ComponentModel> nimFCPortMap = null;
        
        try
        {
            // Front-end FC ports on the slammer control unit network module. A failed fetch is
            // only logged.
            nimFCPortMap = collector.fetchCUNIMFcPort();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Control Unit NIM FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : nimFCPortMap.entrySet())
        {
            ManagedObjectComponent nimFCPort = (ManagedObjectComponent) components.getValue();
                    
            // The three Integer keys below make the port name unique within the device, and
            // missing ones appear as "null" in it.
            Integer slammerInstance = (Integer)nimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = " + slammerInstance);
            
            Integer cuInstance = (Integer)nimFCPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = " + cuInstance);
        
            Integer portIndex = (Integer)nimFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidDataModeller - modelData ] Port Index = " + portIndex);
            
            // For example, MO name "array1", slammer 0, control unit 1 and port 3 give
            // "array1_NIMFCPort_0_1_3".
            String portMOName = (moName + "_NIMFCPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex);
            out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = " + portMOName);
            
            //Update the port availability based on the operational status
            Map nimFCPortPropertyMap = nimFCPort.getPropertyMap();
            
            String operationalStatus = (String) nimFCPortPropertyMap.get("OPER_STATUS");
            
            if(operationalStatus != null)
            {
                // "CONNECTED" in any letter case gives (5, true), and any other non-null status
                // gives (1, false). A null status only logs a warning and leaves the port
                // unchanged.
                if(operationalStatus.equalsIgnoreCase("CONNECTED"))
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 5, true);
                }
                else
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 1, false);
                }
            }
            else
            {
                out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Slammer Control Unit NIM FC Port Operational Status is null");
            }
        }
        
        //CU PIM FC Port
        
        Map<String, ComponentModel> pimFCPortMap = null;
        
        try
        {
            // PIM FC ports are fetched separately but handled exactly like the NIM FC ports.
            pimFCPortMap = collector.fetchCUPIMFcPort();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Control Unit PIM FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : pimFCPortMap.entrySet())
        {
            ManagedObjectComponent pimFCPort = (ManagedObjectComponent) components.getValue();
                    
            Integer slammerInstance = (Integer)pimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = " + slammerInstance);
            
            Integer cuInstance = (Integer)pimFCPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = " + cuInstance);
        
            Integer portIndex = (Integer)pimFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidDataModeller - modelData ] Port Index = " + portIndex);
            
            // Same scheme as the NIM ports with the _PIMFCPort_ tag, so ports of both kinds with
            // equal indexes still get distinct names.
            String portMOName = ((moName) + "_PIMFCPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex);
            out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = " + portMOName);
            
            //Update the port availability based on the operational status
            Map pimFCPortPropertyMap = pimFCPort.getPropertyMap();
            
            String operationalStatus = (String) pimFCPortPropertyMap.get("OPER_STATUS");
            
            if(operationalStatus != null)
            {
                // Same availability rule as the NIM FC ports: CONNECTED gives (5, true), anything
                // else gives (1, false).
                if(operationalStatus.equalsIgnoreCase("CONNECTED"))
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 5, true);
                }
                else
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 1, false);
                }
            }
            else
            {
                out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Slammer Control Unit PIM FC Port Operational Status is null");
            }
        }
        
        //CU PIM Ethernet Port
        
        Map<String, ComponentModel> pimEthernetPortMap = null;
        
        try
        {
            // Ethernet ports on the control unit go through the same naming and availability steps
            // as the FC ports.
            pimEthernetPortMap = collector.fetchCUPIMEthernetPort();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Slammer Control Unit PIM Ethernet Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : pimEthernetPortMap.entrySet())
        {
            ManagedObjectComponent pimEthernetPort = (ManagedObjectComponent) components.getValue();
                    
            Integer slammerInstance = (Integer)pimEthernetPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = " + slammerInstance);
            
            Integer cuInstance = (Integer)pimEthernetPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = " + cuInstance);
        
            Integer portIndex = (Integer)pimEthernetPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidDataModeller - modelData ] Port Index = " + portIndex);
            
            // For example, "array1_PIMEthernetPort_1_0_2" for slammer 1, control unit 0 and port
            // 2.
            String portMOName = ((moName) + "_PIMEthernetPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex);
            out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = " + portMOName);
            
            //Update the port availability based on the operational status
            Map pimEthernetPortPropertyMap = pimEthernetPort.getPropertyMap();
            
            String operStatus = (String) pimEthernetPortPropertyMap.get("OPER_STATUS");
            
            if(operStatus != null)
            {
                // Ethernet ports also count as up only on "CONNECTED". There is no separate
                // link-speed or duplex check.
                if(operStatus.equalsIgnoreCase("CONNECTED"))
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 5, true);
                }
                else
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 1, false);
                }
            }
            else
            {
                out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Slammer Control Unit PIM Ethernet Port Status is null");
            }
        }
        
        //Brick FC Port
        
        Map<String, ComponentModel> brickFCPortMap = null;
        
        try
        {
            // Back-end FC ports on the bricks, fetched after all slammer ports.
            brickFCPortMap = collector.fetchBrickFCPort();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching Brick FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> components : brickFCPortMap.entrySet())
        {
            ManagedObjectComponent brickFCPort = (ManagedObjectComponent) components.getValue();
            
            Integer brickInstance = (Integer)brickFCPort.getPropertyMap().get("BRICK_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Brick Instance = " + brickInstance);
            
            Integer controllerInstance = (Integer)brickFCPort.getPropertyMap().get("CONTROLLER_INSTANCE");
            out.info("[ PillarRaidDataModeller - modelData ] Controller Instance = " + controllerInstance);
        
            Integer portIndex = (Integer)brickFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidDataModeller - modelData ] Port Index = " + portIndex);
            
            // Keyed by brick and controller instance instead of slammer and control unit. For
            // example, "array1_BrickFCPort_2_0_1".
            String portMOName = ((moName) + "_BrickFCPort_" + brickInstance + "_" + controllerInstance + "_" + portIndex);
            out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = " + portMOName);
            
            //Update the port availability based on the operational status
            Map brickFCPortPropertyMap = brickFCPort.getPropertyMap();
            
            String operStatus = (String) brickFCPortPropertyMap.get("OPER_STATUS");
            
            if(operStatus != null)
            {
                // Same CONNECTED rule as the slammer ports, giving (5, true) or (1, false).
                if(operStatus.equalsIgnoreCase("CONNECTED"))
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 5, true);
                }
                else
                {
                    SANDBUtil.updateAvailabilityForMO(portMOName, 1, false);
                }
            }
            else
            {
                out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Brick FC Port Operational Status is null");
            }
        }
        
        //LUN
        
        Map<String, ComponentModel> lunMap = null;
        
        try
        {
            // LUNs are handled last. Each one is written through SANLUNUtil rather than pillarDO.
            lunMap = collector.fetchLUN();
        }
        catch(Exception e)
        {
            out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while fetching LUN Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for(Map.Entry<String, ComponentModel> luns : lunMap.entrySet())
        {
            ManagedObjectComponent lun = (ManagedObjectComponent) luns.getValue();
            
            String lunWWN = null;
            String lunName = null;
            String lunStatus = null;
            
            Map lunPropertyMap = lun.getPropertyMap();
            String lunId = (String)lunPropertyMap.get("ID");
            
            // A LUN without an ID is skipped with a warning, because the ID fills both its unique
            // ID and its WWN.
            if(lunId != null)
            {
                Properties lunProps = new Properties();
                
                // setProperty also rejects nulls, so a missing NAME or STATUS throws partway
                // through. The catch logs it and that LUN's details are not sent, while later LUNs
                // still are.
                try
                {
                    lunProps.setProperty("LUN_UNIQUE_ID", lunId);
                    
                    // The WWN is not read separately; it is the same text as the LUN ID.
                    lunWWN = lunId;
                    lunProps.setProperty("LUN_WWN", lunWWN);
                    
                    lunName = (String)lunPropertyMap.get("NAME");
                    lunProps.setProperty("LUN_NAME", lunName);
                    
                    lunStatus = (String)lunPropertyMap.get("STATUS");
                    lunProps.setProperty("LUN_STATE", lunStatus);
                    
                    // Same model ID literal as the disk update.
                    lunProps.setProperty("MODEL_ID", "56");
                    
                    // Sent once per LUN, directly rather than through pillarDO, so it does not
                    // depend on the persist in test.
                    SANLUNUtil.updateLUNDetail(lunProps);
                }
                catch(Exception e)
                {
                    out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] Exception while updating LUN details. Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
            else
            {
                out.warning("[ PillarRaidStatusPoller - storeRaidStatus ] LUN Id is null");
            }
        }
    }
}
