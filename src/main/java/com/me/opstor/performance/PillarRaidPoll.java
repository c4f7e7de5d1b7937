/*
 * Polls one storage array managed object and turns the component details returned by a data
 * collector into named statistics that are then stored. handlePolledData reads the object's name
 * and its modelId user property, builds a fresh StatisticsPollUtil and a fresh collector in
 * instance fields, and then hands control to pollDevice. pollDevice first seeds a table of empty
 * statistic models. It then fetches each component family in turn (array, brick nodes, slammers
 * and their control-unit parts, bricks, pilots, disks, ports, LUNs, volume groups and SAN hosts)
 * and files each value under a per-component key. Finally it passes every model in the table to
 * the poll utility under the object's name.
 */
package com.me.opstor.performance;

import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.event.util.EventUtilImpl;
import com.me.opstor.common.event.util.EventUtilInterface;
import com.me.opstor.datacollector.PillarRaidDataCollector;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * handlePolledData overwrites the collector and poll utility fields on every call, and pollDevice
 * reads them, so pollDevice depends on handlePolledData having set both first. The whole poll runs
 * in one synchronous pass with no state kept between passes apart from those two fields.
 */
public class PillarRaidPoll {
    
    /**
     * Shared static logger. Every catch block in this class reports through warning followed by
     * throwing and does not rethrow. The log is therefore the only record of a skipped value, a
     * failed fetch or a statistic that could not be stored.
     */
    public static SANLogger out = new SANLogger(PillarRaidPoll.class.getName());    

    EventUtilInterface eventUtil = new EventUtilImpl();
    
    /**
     * Created anew in handlePolledData for the managed object being polled. Each fetch method
     * called in pollDevice returns a map of ComponentModel values. The loops cast those values to
     * ManagedObjectComponent so they can read their property maps.
     */
    private PillarRaidDataCollector collector = null;
    
    /**
     * Built on each call from the object's modelId and a fixed statistics group name. pollDevice
     * uses it only at the very end, to store each statistic model under the object's name.
     */
    private StatisticsPollUtil spUtil = null;

    /**
     * Entry point for one poll of mObj. Setup happens in a fixed order: name lookup, then poll
     * utility, then collector plus pollDevice, and only the last step depends on the name having
     * been read. An exception that escapes pollDevice, such as a ClassCastException from a
     * property of an unexpected type read outside a local try, lands in the catch below. It is
     * logged there and ends the poll before anything has been stored.
     */
    public void handlePolledData(ManagedObject mObj, String agent, Vector pdatas) {
        
        //Get the MO Name
        String moName = null;
        // If getName throws, moName stays null, and the null check below then skips collector
        // creation and polling entirely. The poll utility is still built because that step needs
        // only modelId, not the name.
        try {
            moName = mObj.getName();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll handlePolledData ] Exception while fetching the MO Name from ManagedObject = " + mObj + ". Message = " + e.getMessage());
            out.throwing(e);
        }
        
        // modelId comes from the object's user properties rather than its name. Together with a
        // fixed statistics group name it is passed unchanged to the poll utility built next.
        String modelId = mObj.getUserProperty("modelId");
        
        try {
            // A failed construction is only logged and polling continues. In that case spUtil
            // keeps whatever value it held before this call, and pollDevice later uses that value
            // when storing.
            spUtil = new StatisticsPollUtil(modelId, "PILLAR_AXIOM_600_STATS");
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll handlePolledData ] Exception while initiating the statistics for Pillar Axiom. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        //Check for MOName
        if (moName != null) {
            try {
                // A new collector is bound to this managed object on every poll, so fetched data
                // never carries over from an object polled earlier. The first constructor argument
                // is passed as null.
                this.collector = new PillarRaidDataCollector(null, mObj);
                
                // The object's MO id travels to pollDevice separately from its name. Disk keys are
                // built from this id, while the array-level values and the port keys are built
                // from moName.
                pollDevice(moName, mObj.getMoID());
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll handlePolledData ] Exception while initializing the data collector");
                out.throwing(e);
            }
        }
        else {
            // Without a name there is nothing to key the array-level values under or to store the
            // statistics under, so the poll ends after this warning.
            out.warning("[ PillarRaidPoll handlePolledData ] MO Name is null");
        }
    }
    
    /**
     * Runs the whole poll for one device. It seeds the models, runs one fetch-and-fill block per
     * component family, and then stores the results. Each fetch is wrapped so that its exception
     * is only logged. Inside each loop, every absent value is logged and skipped on its own, so
     * one missing property does not cost the rest of that component. Each block writes only to its
     * own statistic names, so the order of the blocks does not change what ends up in the table.
     */
    private void pollDevice(String moName, Long deviceId) {
        
        // Names of the numeric statistics. Each becomes a model whose instance value map receives
        // whole-number strings, either truncated from Double properties or taken as delivered. Any
        // name used below with getInstanceValueMap must appear here exactly, spaces included,
        // because an unknown name makes modelTable.get return null.
        String[] performanceStatisticsArr = {
            "PillarAxiom600_Capacity Utilization",
            "PillarAxiom600_Configured Capacity",
            "PillarAxiom600_Used Capacity",
            "PillarAxiom600_RAID_FreeCapacity",
            "PillarAxiom600_RAID_SystemCapacity",
            "PillarAxiom600_RAID_PhysicalUnavailableCapacity",
            "PillarAxiom600_RAID_PhysicalMaximumCommittedCapacity",
            "PillarAxiom600_RAID_StorageClassUsedCapacity",
            "PillarAxiom600_RAID_StorageClassFreeCapacity",
            "PillarAxiom600_RAID_StorageClassUnavailableCapacity",
            "PillarAxiom600_RAID_StorageClassMaximumCommittedCapacity",
            "PillarAxiom600_RAID_StorageClassTotalCapacity",
            "PillarAxiom600_BrickNode_TotalCapacity",
            "PillarAxiom600_BrickNode_FreeCapacity",
            "PillarAxiom600_BrickNode_AllocatedCapacity",
            "PillarAxiom600_BrickNode_UnavailableCapacity",
            "PillarAxiom600_LUN_AllocatedCapacity",
            "PillarAxiom600_LUN_UsedCapacity",
            "PillarAxiom600_LUN_MaximumCapacity",
            "PillarAxiom600_LUN_PhysicalAllocatedCapacity",
            "PillarAxiom600_LUN_PhysicalUsedCapacity",
            "PillarAxiom600_LUN_PhysicalMaximumCapacity",
            "PillarAxiom600_LUN_MaximumRepositoryCapacity",
            "PillarAxiom600_LUN_PhysicalMaximumRepositoryCapacity",
            "PillarAxiom600_LUN_PhysicalAllocatedRepositoryCapacity",
            "PillarAxiom600_LUN_UsedRepositoryCapacity",
            "PillarAxiom600_VolumeGroup_MaximumCapacity",
            "PillarAxiom600_VolumeGroup_AllocatedCapacity",
            "PillarAxiom600_VolumeGroup_UsedCapacity",
            "PillarAxiom600_VolumeGroup_PhysicalAllocatedCapacity",
            "PillarAxiom600_VolumeGroup_PhysicalUsedCapacity"
        };
        
        // Maps each statistic name to its model for this poll only. It is rebuilt on every
        // pollDevice call, so nothing gathered in the previous poll is stored again. Hashtable
        // rejects null keys and values; the fixed, non-null names and the freshly created models
        // satisfy that.
        Hashtable<String, StatisticsModel> modelTable = new Hashtable<String, StatisticsModel>();

        // Each numeric statistic gets a fresh instance value map, and no string value map is set
        // on it here. The fill code below must therefore use getInstanceValueMap for these names.
        for (String performanceStatistics : performanceStatisticsArr) {
            StatisticsModel model = new StatisticsModel();
            model.setStatisticsName(performanceStatistics);
            Map<String, String> statisticsMap = new HashMap<String, String>();
            model.setInstanceValueMap(statisticsMap);
            modelTable.put(performanceStatistics, model);
        }
        
        // Names of the text-valued statistics: states, statuses, identifiers, flags and versions.
        // A name appearing in both lists would have its numeric model replaced in the table by the
        // second loop, because put overwrites. Each name therefore belongs in exactly one list, as
        // is the case now.
        String[] polledDataArr = {
            "PillarAxiom600_RAID_BootState",
            "PillarAxiom600_RAID_OverallSystemStatus",
            "PillarAxiom600_RAID_OverallHardwareStatus",
            "PillarAxiom600_Slammer_ManagementState",
            "PillarAxiom600_Slammer_OverallStatus",
            "PillarAxiom600_Slammer_TemperatureStatus",
            "PillarAxiom600_SlammerControlUnit_FRUStatus",
            "PillarAxiom600_SlammerControlUnit_FRUTemperatureStatus",
            "PillarAxiom600_SlammerControlUnit_NodeStatus",
            "PillarAxiom600_SlammerControlUnitMotherBoard_HardwareComponentStatus",
            "PillarAxiom600_SlammerControlUnitMotherBoard_TemperatureStatus",
            "PillarAxiom600_SlammerControlUnitPowerSupply_HardwareComponentStatus",
            "PillarAxiom600_SlammerControlUnitFan_HardwareComponentStatus",
            "PillarAxiom600_SlammerControlUnitBattery_HardwareComponentStatus",
            "PillarAxiom600_SlammerControlUnitPIM_HardwareComponentStatus",
            "PillarAxiom600_SlammerControlUnitNIM_HardwareComponentStatus",
            "PillarAxiom600_SlammerChassis_Status",
            "PillarAxiom600_Brick_ManagementState",
            "PillarAxiom600_Brick_OverallStatus",
            "PillarAxiom600_Brick_FRUStatusRollup",
            "PillarAxiom600_Brick_TemperatureStatusRollup",
            "PillarAxiom600_BrickNode_OverallStatus",
            "PillarAxiom600_BrickComponent_TemperatureStatus",
            "PillarAxiom600_BrickComponent_HardwareComponentStatus",
            "PillarAxiom600_BrickController_TemperatureStatus",
            "PillarAxiom600_BrickController_HardwareComponentStatus",
            "PillarAxiom600_BrickESModule_HardwareComponentStatus",
            "PillarAxiom600_BrickChassis_HardwareComponentStatus",
            "PillarAxiom600_Pilot_ManagementState",
            "PillarAxiom600_Pilot_HardwareComponentStatus",
            "PillarAxiom600_PilotControlUnit_HardwareComponentStatus",
            "PillarAxiom600_PilotControlUnit_OperationMode",
            "PillarAxiom600_Disk_OnlineState",
            "PillarAxiom600_Disk_FirmwareVersion",
            "PillarAxiom600_NIMFcPort_OperationalStatus",
            "PillarAxiom600_PIMFcPort_OperationalStatus",
            "PillarAxiom600_PIMEthernetPort_OperationalStatus",
            "PillarAxiom600_BrickFCPort_OperationalStatus",
            "PillarAxiom600_LUN_ManagementState",
            "PillarAxiom600_LUN_SlammerNodeId",
            "PillarAxiom600_LUN_SlammerNodeFQN",
            "PillarAxiom600_LUN_VolumeGroupId",
            "PillarAxiom600_LUN_VolumeGroupFQN",
            "PillarAxiom600_LUN_CurrentOwnerSlammerId",
            "PillarAxiom600_LUN_CurrentOwnerSlammerFQN",
            "PillarAxiom600_LUN_StorageDomainId",
            "PillarAxiom600_LUN_StorageDomainFQN",
            "PillarAxiom600_LUN_IsHostMapped",
            "PillarAxiom600_LUN_ProfileId",
            "PillarAxiom600_LUN_ProfileFQN",
            "PillarAxiom600_LUN_QOSRedundancy",
            "PillarAxiom600_LUN_QOSPerformanceBand",
            "PillarAxiom600_LUN_QOSQueuingPriority",
            "PillarAxiom600_LUN_QOSAccessBias",
            "PillarAxiom600_LUN_QOSIOBias",
            "PillarAxiom600_LUN_FCAccessEnabled",
            "PillarAxiom600_LUN_ISCSIAccessEnabled",
            "PillarAxiom600_LUN_Status",
            "PillarAxiom600_LUN_Active",
            "PillarAxiom600_LUN_Clone",
            "PillarAxiom600_HOST_ManagementState"
        };
        
        // Same seeding as the numeric loop, but through setStringValueMap. The fill code uses
        // getStringValueMap for these names, and models seeded here have had no instance value map
        // set on them by this method.
        for (String polledData : polledDataArr) {
            StatisticsModel model = new StatisticsModel();
            model.setStatisticsName(polledData);
            Map<String, String> statisticsMap = new HashMap<String, String>();
            model.setStringValueMap(statisticsMap);
            modelTable.put(polledData, model);
        }
        
        Map<String, ComponentModel> raidMap = null;
        try {
            // Fetches the array-level component details. Only the values of the returned map are
            // read below; its keys play no part in the statistics.
            raidMap = this.collector.fetchRaid();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Pillar RAID Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        // A failed fetch leaves raidMap null. Replacing it with an empty map lets the loop below
        // run zero times, so the poll moves straight on to the brick nodes.
        if (raidMap == null) {
            raidMap = new HashMap<String, ComponentModel>();
        }
        
        // Every array-level value is keyed by moName. If the collector returns more than one
        // entry, each later entry's values overwrite the earlier ones in the same statistic maps,
        // and only the last one iterated survives.
        for (Map.Entry<String, ComponentModel> components : raidMap.entrySet()) {
            
            ManagedObjectComponent raidComponent = (ManagedObjectComponent)components.getValue();
            // ARRAY_INSTANCE must be present as an Integer. A missing value throws
            // NullPointerException and another type throws ClassCastException, both outside any
            // local try, which ends the whole poll through handlePolledData's catch. The instance
            // and the serial number read next are used only in log lines.
            String arrayInstance = ((Integer)raidComponent.getPropertyMap().get("ARRAY_INSTANCE")).toString();
            out.info("[ PillarRaidPoll pollDevice ] Array Instance = " + arrayInstance);
            
            String arraySerialNumber = (String)raidComponent.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Array Serial Number = " + arraySerialNumber);
            
            Map raidPropertyMap = raidComponent.getPropertyMap();
            
            
            // BOOT_STATE is cast without a guard, so a non-String value stops the poll here. A
            // null value is tolerated and reported later by the null check before it is written.
            String bootState = (String) raidPropertyMap.get("BOOT_STATE");
            String overallSystemStatus = null;
            String overallHardwareStatus = null;
            // These two lookups sit in a try because a non-String value raises ClassCastException.
            // The catch logs and leaves any status not yet assigned as null, so that status is
            // reported as missing below instead of stopping the array.
            try {
                overallSystemStatus = (String)raidComponent.getPropertyMap().get("OVERALL_SYSTEM_STATUS");
                overallHardwareStatus = (String)raidComponent.getPropertyMap().get("OVERALL_HARDWARE_STATUS");
            }
            catch(Exception e) {
            	out.warning("[ HPMSAP2000RaidModeller - modelData ] Exception while updating the Availability Status for the Raid = " + raidComponent.getName() + " based on the Overall System Status = " + overallSystemStatus + ", Overall Hardware Status = " + overallHardwareStatus + " . Message = " + e.getMessage());
                out.throwing(e);
            }
            
            // TOTAL_CAPACITY is expected as a String and is stored exactly as delivered. The
            // Double capacities below, by contrast, are truncated to whole numbers.
            String totalCapacity = (String)raidPropertyMap.get("TOTAL_CAPACITY");
            out.info("[ PillarRaidPoll pollDevice ] Total Capacity = " + totalCapacity);
            
            String allocatedCapacity = null;
            try {
                // Converts the Double to a whole-number string by truncating toward zero. For
                // example, 1536.75 becomes BigDecimal 1536.75, toBigInteger gives 1536, and the
                // string stored is "1536"; -2.9 would give "-2". Going through BigDecimal also
                // avoids the exponent form that Double.toString uses for large values: 1.0E12
                // yields "1000000000000".
                BigDecimal allocatedCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("ALLOCATED_CAPACITY")).doubleValue());
                BigInteger allocatedCapacityInBI = allocatedCapacityInBD.toBigInteger();
                allocatedCapacity = allocatedCapacityInBI + "";
            }
            catch (Exception e) {
                // Reached when the property is absent (NullPointerException on doubleValue), is
                // not a Double (ClassCastException), or is NaN or infinite (NumberFormatException
                // from the BigDecimal constructor). allocatedCapacity then stays null, the raw
                // property value appears in this log line, and a second warning follows when the
                // value is skipped.
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Allocated Capacity In Double " + raidPropertyMap.get("ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String usedCapacity = null;
            try {
                // Same conversion for USED_CAPACITY. Each capacity has its own try, so one bad
                // property leaves only its own string null while the others still convert.
                BigDecimal usedCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("USED_CAPACITY")).doubleValue());
                BigInteger usedCapacityInBI = usedCapacityInBD.toBigInteger();
                usedCapacity = usedCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Used Capacity In Double " + raidPropertyMap.get("USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String freeCapacity = null;
            try {
                // FREE_CAPACITY follows the same truncating path. A value of 0.4 would be stored
                // as "0", not rounded up.
                BigDecimal freeCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("FREE_CAPACITY")).doubleValue());
                BigInteger freeCapacityInBI = freeCapacityInBD.toBigInteger();
                freeCapacity = freeCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Free Capacity In Double " + raidPropertyMap.get("FREE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String capacityUtilization = null;
            try {
                // Utilization is truncated like the capacities, so 87.9 is stored as "87". The
                // fractional part is dropped, not rounded.
                BigDecimal capacityUtilizationInBD = new BigDecimal(((Double)raidPropertyMap.get("CAPACITY_UTILIZATION")).doubleValue());
                BigInteger capacityUtilizationInBI = capacityUtilizationInBD.toBigInteger();
                capacityUtilization = capacityUtilizationInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Capacity Utilization In Double " + raidPropertyMap.get("CAPACITY_UTILIZATION") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String unavailableCapacity = null;
            try {
                // UNAVAILABLE_CAPACITY converts the same way. Its result is filed below under the
                // Physical unavailable statistic, not under a plain unavailable one.
                BigDecimal unavailableCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("UNAVAILABLE_CAPACITY")).doubleValue());
                BigInteger unavailableCapacityInBI = unavailableCapacityInBD.toBigInteger();
                unavailableCapacity = unavailableCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Unavailable Capacity In Double " + raidPropertyMap.get("UNAVAILABLE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String maximumCommittedCapacity = null;
            try {
                // MAXIMUM_COMMITTED_CAPACITY converts the same way and is later filed under the
                // Physical maximum committed statistic.
                BigDecimal mCCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("MAXIMUM_COMMITTED_CAPACITY")).doubleValue());
                BigInteger mCCapacityInBI = mCCapacityInBD.toBigInteger();
                maximumCommittedCapacity = mCCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Maximum Committed Capacity In Double " + raidPropertyMap.get("MAXIMUM_COMMITTED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String scTotalCapacity = null;
            try {
                // Properties prefixed SC_ hold the figures that feed the StorageClass statistics.
                // Each gets its own try with the same Double-to-whole-number conversion as the
                // plain capacities.
                BigDecimal scTotalCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("SC_TOTAL_CAPACITY")).doubleValue());
                BigInteger scTotalCapacityInBI = scTotalCapacityInBD.toBigInteger();
                scTotalCapacity = scTotalCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Storage Class Total Capacity In Double " + raidPropertyMap.get("SC_TOTAL_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String scUsedCapacity = null;
            try {
                // SC_USED_CAPACITY: same truncating conversion. A failure leaves scUsedCapacity
                // null without affecting the other SC_ values.
                BigDecimal scUsedCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("SC_USED_CAPACITY")).doubleValue());
                BigInteger scUsedCapacityInBI = scUsedCapacityInBD.toBigInteger();
                scUsedCapacity = scUsedCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Storage Class Used Capacity In Double " + raidPropertyMap.get("SC_USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String scFreeCapacity = null;
            try {
                // SC_FREE_CAPACITY: same truncating conversion, for example 12.99 stored as "12".
                BigDecimal scFreeCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("SC_FREE_CAPACITY")).doubleValue());
                BigInteger scFreeCapacityInBI = scFreeCapacityInBD.toBigInteger();
                scFreeCapacity = scFreeCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Storage Class Free Capacity In Double " + raidPropertyMap.get("SC_FREE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String scUnavailableCapacity = null;
            try {
                // SC_UNAVAILABLE_CAPACITY: same pattern. Its failure is logged with the raw value
                // and leaves only this string null.
                BigDecimal scUnavailableCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("SC_UNAVAILABLE_CAPACITY")).doubleValue());
                BigInteger scUnavailableCapacityInBI = scUnavailableCapacityInBD.toBigInteger();
                scUnavailableCapacity = scUnavailableCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Storage Class Unavailable Capacity In Double " + raidPropertyMap.get("SC_UNAVAILABLE_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            String scMaximumCommittedCapacity = null;
            try {
                // SC_MAXIMUM_COMMITTED_CAPACITY, the last of the array-level conversions. Every
                // conversion has now run before any value is written to the table.
                BigDecimal scMaximumCommittedCapacityInBD = new BigDecimal(((Double)raidPropertyMap.get("SC_MAXIMUM_COMMITTED_CAPACITY")).doubleValue());
                BigInteger scMaximumCommittedCapacityInBI = scMaximumCommittedCapacityInBD.toBigInteger();
                scMaximumCommittedCapacity = scMaximumCommittedCapacityInBI + "";
            }
            catch (Exception e) {
                out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Storage Class Maximum Committed Capacity In Double " + raidPropertyMap.get("SC_MAXIMUM_COMMITTED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            if (bootState != null) {
                // The boot state is keyed by moName in its string statistic. Calling toString on a
                // String returns that same string, so the stored text equals the property.
                modelTable.get("PillarAxiom600_RAID_BootState").getStringValueMap().put(moName, bootState.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Pillar Raid Boot State is null");
            }
            
            if (overallSystemStatus != null) {
                modelTable.get("PillarAxiom600_RAID_OverallSystemStatus").getStringValueMap().put(moName, overallSystemStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Overall System Status is null");
            }
            
            if (overallHardwareStatus != null) {
                modelTable.get("PillarAxiom600_RAID_OverallHardwareStatus").getStringValueMap().put(moName, overallHardwareStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Overall Hardware Status is null");
            }
            
            if (totalCapacity != null) {
                // TOTAL_CAPACITY is filed under RAID_SystemCapacity, not under a statistic named
                // after total capacity. The pairing of property and statistic is fixed only by
                // these literals, so renaming a statistic in the list means changing the matching
                // lookup here as well.
                modelTable.get("PillarAxiom600_RAID_SystemCapacity").getInstanceValueMap().put(moName, totalCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] RAID Total Capacity is null");
            }
            
            if (allocatedCapacity != null) {
                // ALLOCATED_CAPACITY goes to "Configured Capacity", and USED_CAPACITY goes to
                // "Used Capacity" below. Both names contain a space and have no RAID_ segment, so
                // they must match the numeric list exactly as written.
                modelTable.get("PillarAxiom600_Configured Capacity").getInstanceValueMap().put(moName, allocatedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Allocated Capacity is null");
            }
        
            if (capacityUtilization != null) {
                // The truncated utilization string is put without toString, which makes no
                // difference for a String value.
                modelTable.get("PillarAxiom600_Capacity Utilization").getInstanceValueMap().put(moName, capacityUtilization);
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Capacity Utilization is null");
            }
            
            if (usedCapacity != null) {
                modelTable.get("PillarAxiom600_Used Capacity").getInstanceValueMap().put(moName, usedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Used Capacity is null");
            }

            if (freeCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_FreeCapacity").getInstanceValueMap().put(moName, freeCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Free Capacity is null");
            }
            
            if (unavailableCapacity != null) {
                // UNAVAILABLE_CAPACITY lands in the Physical unavailable statistic, and the
                // maximum committed value lands in its Physical counterpart next.
                modelTable.get("PillarAxiom600_RAID_PhysicalUnavailableCapacity").getInstanceValueMap().put(moName, unavailableCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Unavailable Capacity is null");
            }
            
            if (maximumCommittedCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_PhysicalMaximumCommittedCapacity").getInstanceValueMap().put(moName, maximumCommittedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Maximum Committed Capacity is null");
            }
            
            if (scTotalCapacity != null) {
                // Each SC_ value maps to the StorageClass statistic with the matching suffix:
                // SC_TOTAL_CAPACITY to StorageClassTotalCapacity, and likewise for used, free,
                // unavailable and maximum committed. All are keyed by moName.
                modelTable.get("PillarAxiom600_RAID_StorageClassTotalCapacity").getInstanceValueMap().put(moName, scTotalCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Storage Class Total Capacity is null");
            }
            
            if (scUsedCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_StorageClassUsedCapacity").getInstanceValueMap().put(moName, scUsedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Storage Class Used Capacity is null");
            }
            
            if (scFreeCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_StorageClassFreeCapacity").getInstanceValueMap().put(moName, scFreeCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Storage Class Free Capacity is null");
            }
            
            if (scUnavailableCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_StorageClassUnavailableCapacity").getInstanceValueMap().put(moName, scUnavailableCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Storage Class Unavailable Capacity is null");
            }
            
            if (scMaximumCommittedCapacity != null) {
                modelTable.get("PillarAxiom600_RAID_StorageClassMaximumCommittedCapacity").getInstanceValueMap().put(moName, scMaximumCommittedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Storage Class Maximum Committed Capacity is null");
            }
        }
        
        Map<String, ComponentModel> brickNodeMap = null;
        try {
            // Brick node details. Only the component values of the returned map are read below,
            // not its keys.
            brickNodeMap = this.collector.fetchBrickNode();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick Node Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickNodeMap.entrySet()) {
            ManagedObjectComponent brickNode = (ManagedObjectComponent)components.getValue();
            
            // ID is the key for every brick node statistic. Two nodes reporting the same ID would
            // leave only the values of the one iterated last.
            String nodeId = (String)brickNode.getPropertyMap().get("ID");
            out.info("[ PillarRaidPoll pollDevice ] Node ID = " + nodeId);
            
            Map brickNodePropertyMap = brickNode.getPropertyMap();
            
            // Brick node capacities arrive as Integer and are turned into decimal strings by
            // concatenation; for example, 500 becomes "500". No BigDecimal step is used here
            // because an Integer has no fractional part to drop.
            String totalCapacity = (Integer)brickNodePropertyMap.get("TOTAL_CAPACITY") + "";
            String freeCapacity = (Integer)brickNodePropertyMap.get("FREE_CAPACITY") + "";
            String allocatedCapacity = (Integer)brickNodePropertyMap.get("ALLOCATED_CAPACITY") + "";
            String unavailableCapacity = (Integer)brickNodePropertyMap.get("UNAVAILABLE_CAPACITY") + "";
            String overallStatus = (String)brickNodePropertyMap.get("OVERALL_STATUS");
            
            if (totalCapacity != null) {
                modelTable.get("PillarAxiom600_BrickNode_TotalCapacity").getInstanceValueMap().put(nodeId, totalCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Node Total Capacity is null");
            }
            
            if (freeCapacity != null) {
                modelTable.get("PillarAxiom600_BrickNode_FreeCapacity").getInstanceValueMap().put(nodeId, freeCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Node Free Capacity is null");
            }
            
            if (allocatedCapacity != null) {
                modelTable.get("PillarAxiom600_BrickNode_AllocatedCapacity").getInstanceValueMap().put(nodeId, allocatedCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Node Allocated Capacity is null");
            }
            
            if (unavailableCapacity != null) {
                modelTable.get("PillarAxiom600_BrickNode_UnavailableCapacity").getInstanceValueMap().put(nodeId, unavailableCapacity.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Node Unavailable Capacity is null");
            }
            
            if (overallStatus != null) {
                // The overall status goes to a string value map, while the four capacities above
                // go to instance value maps. The same node ID therefore appears as a key in both
                // kinds of statistic.
                modelTable.get("PillarAxiom600_BrickNode_OverallStatus").getStringValueMap().put(nodeId, overallStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Node Overall Status is null");
            }
        }

        Map<String, ComponentModel> slammerMap = null;
        try {
            // Slammer details. In each entry, INSTANCE must be an Integer, while ID and the status
            // properties must be Strings.
            slammerMap = this.collector.fetchSlammer();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerMap.entrySet()) {
            ManagedObjectComponent slammer = (ManagedObjectComponent)components.getValue();
                        
            Map slammerPropertyMap = slammer.getPropertyMap();
            
            // The Integer instance is concatenated into a string, so 2 becomes "2". An absent
            // instance would render as "null".
            String slammerInstance = (Integer)slammerPropertyMap.get("INSTANCE") + "";
            out.info("[ PillarRaidPoll pollDevice ] Slammer Instance = " + slammerInstance);
            
            String slammerId = (String)slammerPropertyMap.get("ID");
            
            // Builds a controller name by suffixing moName: for moName "array1" and instance "2"
            // it is "array1_CTLR_2". The port loops rebuild the same pattern as their parent
            // slammer name.
            String controllerName = moName;
            try {
                controllerName = controllerName + "_CTLR_" + slammerInstance;
            }
            catch (Exception e) {
                out.warning("[ PillarModeller - modelData ] Exception while constructing the Controller Name. Message = " + e.getMessage());
                out.throwing(e);
            }
            out.info("[ PillarModeller - modelData ] Slammer MO Name = " + controllerName);
            
            // TEMPERATURE_STATUS is cast outside the try below, so a non-String value here ends
            // the poll rather than being logged and skipped.
            String temperatureStatus = (String)slammerPropertyMap.get("TEMPERATURE_STATUS");
            
            String overallSlammerStatus = null;
            String managementState = null;
            
            // A non-String property raises ClassCastException here. The catch logs the controller
            // name together with whichever of the two values was read. The value not yet read
            // stays null and is warned about below.
            try {
            	overallSlammerStatus = (String)slammerPropertyMap.get("OVERALL_STATUS");
            	managementState = (String)slammerPropertyMap.get("MANAGEMENT_STATE");
            }
            catch(Exception e) {
            	out.warning("[ PillarRaidPoll handlePolledData ] Exception while updating the Availability Status of the Slammer = " + controllerName + ". based on Management State = " + managementState + ". Overall Slammer Status = " + overallSlammerStatus + ". Message = " + e.getMessage());
                out.throwing(e);
            }
            
            if (managementState != null) {
                // Slammer statistics are keyed by the ID property, not by the controller name
                // built above.
                modelTable.get("PillarAxiom600_Slammer_ManagementState").getStringValueMap().put(slammerId, managementState.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Management State is null");
            }
            
            if (overallSlammerStatus != null) {
                modelTable.get("PillarAxiom600_Slammer_OverallStatus").getStringValueMap().put(slammerId, overallSlammerStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Overall Status is null");
            }
            
            if (temperatureStatus != null) {
                modelTable.get("PillarAxiom600_Slammer_TemperatureStatus").getStringValueMap().put(slammerId, temperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Temperature Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUMap = null;
        try {
            // Control units of the slammers. Their statuses are keyed below by each unit's ID
            // property.
            slammerCUMap = this.collector.fetchControlUnit();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUMap.entrySet()) {
            ManagedObjectComponent slammerCU = (ManagedObjectComponent)components.getValue();
            
            // CONTROL_UNIT_INSTANCE appears only in the log line. It is still cast to Integer
            // before concatenation, so any other type throws ClassCastException.
            String cuInstance = (Integer)slammerCU.getPropertyMap().get("CONTROL_UNIT_INSTANCE") + "";
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit Instance = " + cuInstance);
            
            Map slammerCUPropertyMap = slammerCU.getPropertyMap();
            
            String id = (String)slammerCUPropertyMap.get("ID");
            String fruStatus = (String)slammerCUPropertyMap.get("FRU_STATUS");
            String fruTemperatureStatus = (String)slammerCUPropertyMap.get("FRU_TEMPERATURE_STATUS");
            String nodeStatus = (String)slammerCUPropertyMap.get("SLAMMER_NODE_STATUS");
            
            if (fruStatus != null) {
                // Three control-unit statuses (FRU, FRU temperature and node status) are written
                // to separate string statistics under the same id. Each one is skipped
                // independently when absent.
                modelTable.get("PillarAxiom600_SlammerControlUnit_FRUStatus").getStringValueMap().put(id, fruStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit FRU Status is null");
            }
            
            if (fruTemperatureStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnit_FRUTemperatureStatus").getStringValueMap().put(id, fruTemperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit FRU Temperature Status is null");
            }
            
            if (nodeStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnit_NodeStatus").getStringValueMap().put(id, nodeStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Slammer Node Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUMBMap = null;
        try {
            // Motherboards are identified by SERIAL_NUMBER, which keys both their hardware status
            // and their temperature status.
            slammerCUMBMap = this.collector.fetchControlUnitMotherBoard();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit Mother Board Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUMBMap.entrySet()) {
            ManagedObjectComponent slammerCUMB = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerCUMB.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit Mother Board Serial Number = " + serialNumber);
            
            Map slammerCUMBPropertyMap = slammerCUMB.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUMBPropertyMap.get("HW_COMPONENT_STATUS");
            String temperatureStatus = (String)slammerCUMBPropertyMap.get("TEMPERATURE_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitMotherBoard_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Mother Board Hardware Component Status is null");
            }
            
            if (temperatureStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitMotherBoard_TemperatureStatus").getStringValueMap().put(serialNumber, temperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Mother Board Temperature Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUPSMap = null;
        try {
            // Power supplies are keyed by CU_PS_INSTANCE rather than by a serial number. Unlike
            // the Integer instances elsewhere, that property is cast to String, so an Integer
            // value there throws ClassCastException and ends the poll.
            slammerCUPSMap = this.collector.fetchControlUnitPowerSupply();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit Power Supply Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUPSMap.entrySet()) {
            ManagedObjectComponent slammerCUPS = (ManagedObjectComponent)components.getValue();
            
            String cuPSInstance = (String)slammerCUPS.getPropertyMap().get("CU_PS_INSTANCE");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit Power Supply Instance = " + cuPSInstance);
            
            Map slammerCUPSPropertyMap = slammerCUPS.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUPSPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitPowerSupply_HardwareComponentStatus").getStringValueMap().put(cuPSInstance, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Power Supply Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUFanMap = null;
        try {
            // Fans follow the single-status pattern: the serial number is the key and
            // HW_COMPONENT_STATUS is the only value.
            slammerCUFanMap = this.collector.fetchControlUnitFan();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit Fan Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUFanMap.entrySet()) {
            ManagedObjectComponent slammerCUFan = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerCUFan.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit Fan Serial Number = " + serialNumber);
            
            Map slammerCUFanPropertyMap = slammerCUFan.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUFanPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitFan_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Fan Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUBatteryMap = null;
        try {
            // Batteries follow the same pattern as fans, keyed by serial number, with hardware
            // status only.
            slammerCUBatteryMap = this.collector.fetchControlUnitBattery();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit Battery Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUBatteryMap.entrySet()) {
            ManagedObjectComponent slammerCUBattery = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerCUBattery.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit Battery Serial Number = " + serialNumber);
            
            Map slammerCUBatteryPropertyMap = slammerCUBattery.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUBatteryPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitBattery_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit Battery Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUPIMMap = null;
        try {
            // PIMs follow the same single-status pattern, keyed by serial number.
            slammerCUPIMMap = this.collector.fetchControlUnitPIM();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit PIM Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUPIMMap.entrySet()) {
            ManagedObjectComponent slammerCUPIM = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerCUPIM.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit PIM = " + serialNumber);
            
            Map slammerCUPIMPropertyMap = slammerCUPIM.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUPIMPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitPIM_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit PIM Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerCUNIMMap = null;
        try {
            // NIMs follow the same single-status pattern, keyed by serial number.
            slammerCUNIMMap = this.collector.fetchControlUnitNIM();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit NIM Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerCUNIMMap.entrySet()) {
            ManagedObjectComponent slammerCUNIM = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerCUNIM.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Control Unit NIM Serial Number = " + serialNumber);
            
            Map slammerCUNIMPropertyMap = slammerCUNIM.getPropertyMap();
            
            String hwComponentStatus = (String)slammerCUNIMPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_SlammerControlUnitNIM_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit NIM Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> slammerChassisMap = null;
        try {
            // Slammer chassis are read through their STATUS property rather than
            // HW_COMPONENT_STATUS, still keyed by serial number.
            slammerChassisMap = this.collector.fetchSlammerChassis();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Chassis Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : slammerChassisMap.entrySet()) {
            ManagedObjectComponent slammerChassis = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)slammerChassis.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Slammer Chassis Serial Number = " + serialNumber);
            
            Map slammerChassisPropertyMap = slammerChassis.getPropertyMap();
            
            String status = (String)slammerChassisPropertyMap.get("STATUS");
            
            if (status != null) {
                modelTable.get("PillarAxiom600_SlammerChassis_Status").getStringValueMap().put(serialNumber, status.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Chassis Status is null");
            }
        }
        
        Map<String, ComponentModel> brickMap = null;
        try {
            // Bricks carry four text values, all keyed by the brick's serial number: management
            // state, overall status and two rollups.
            brickMap = this.collector.fetchBrick();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickMap.entrySet()) {
            ManagedObjectComponent brick = (ManagedObjectComponent)components.getValue();
            
            String brickSerialNumber = (String)brick.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Brick Serial Number = " + brickSerialNumber);
            
            Map brickPropertyMap = brick.getPropertyMap();
            
            String managementState = (String)brickPropertyMap.get("MANAGEMENT_STATE");
            String overallStatus = (String)brickPropertyMap.get("OVERALL_STATUS");
            // The FRU and temperature values come from the _ROLLUP properties and go to the
            // matching Rollup statistics.
            String fruStatus = (String)brickPropertyMap.get("FRU_STATUS_ROLLUP");
            String temperatureStatus = (String)brickPropertyMap.get("TEMPERATURE_STATUS_ROLLUP");
            
            if (managementState != null) {
                modelTable.get("PillarAxiom600_Brick_ManagementState").getStringValueMap().put(brickSerialNumber, managementState.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Management State is null");
            }
            
            if (overallStatus != null) {
                modelTable.get("PillarAxiom600_Brick_OverallStatus").getStringValueMap().put(brickSerialNumber, overallStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Overall Status is null");
            }
            
            if (fruStatus != null) {
                modelTable.get("PillarAxiom600_Brick_FRUStatusRollup").getStringValueMap().put(brickSerialNumber, fruStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick FRU Status is null");
            }
            
            if (temperatureStatus != null) {
                modelTable.get("PillarAxiom600_Brick_TemperatureStatusRollup").getStringValueMap().put(brickSerialNumber, temperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Temperature Status is null");
            }
        }

        Map<String, ComponentModel> brickComponentMap = null;
        try {
            // Brick components report both a hardware status and a temperature status under their
            // serial number.
            brickComponentMap = this.collector.fetchBrickComponent();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick Component Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickComponentMap.entrySet()) {
            ManagedObjectComponent brickComponent = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)brickComponent.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Brick Component Serial Number = " + serialNumber);
            
            Map brickComponentPropertyMap = brickComponent.getPropertyMap();
            
            String hwComponentStatus = (String)brickComponentPropertyMap.get("HW_COMPONENT_STATUS");
            String temperatureStatus = (String)brickComponentPropertyMap.get("TEMPERATURE_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_BrickComponent_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Component Hardware Component Status is null");
            }
            
            if (temperatureStatus != null) {
                modelTable.get("PillarAxiom600_BrickComponent_TemperatureStatus").getStringValueMap().put(serialNumber, temperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Component Temperature Status is null");
            }
        }
        
        Map<String, ComponentModel> brickControllerMap = null;
        try {
            // Brick controllers use the same two-status pattern as brick components, with separate
            // statistics.
            brickControllerMap = this.collector.fetchBrickController();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick Controller Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickControllerMap.entrySet()) {
            ManagedObjectComponent brickController = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)brickController.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Brick Controller Serial Number = " + serialNumber);
            
            Map brickControllerPropertyMap = brickController.getPropertyMap();
            
            String hwComponentStatus = (String)brickControllerPropertyMap.get("HW_COMPONENT_STATUS");
            String temperatureStatus = (String)brickControllerPropertyMap.get("TEMPERATURE_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_BrickController_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Controller Hardware Component Status is null");
            }
            
            if (temperatureStatus != null) {
                modelTable.get("PillarAxiom600_BrickController_TemperatureStatus").getStringValueMap().put(serialNumber, temperatureStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Controller Temperature Status is null");
            }
        }
        
        Map<String, ComponentModel> brickESModuleMap = null;
        try {
            // ES modules report hardware status only, keyed by serial number.
            brickESModuleMap = this.collector.fetchBrickESModule();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick ES Module Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickESModuleMap.entrySet()) {
            ManagedObjectComponent brickESModule = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)brickESModule.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Brick ES Module Serial Number = " + serialNumber);
            
            Map brickESModulePropertyMap = brickESModule.getPropertyMap();
            
            String hwComponentStatus = (String)brickESModulePropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_BrickESModule_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick ESModule Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> brickChassisMap = null;
        try {
            // Brick chassis report hardware status only, keyed by serial number.
            brickChassisMap = this.collector.fetchBrickChassis();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick Chassis Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickChassisMap.entrySet()) {
            ManagedObjectComponent brickChassis = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)brickChassis.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Brick Chassis Serial Number = " + serialNumber);
            
            Map brickChassisPropertyMap = brickChassis.getPropertyMap();
            
            String hwComponentStatus = (String)brickChassisPropertyMap.get("HW_COMPONENT_STATUS");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_BrickChassis_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick Chassis Hardware Component Status is null");
            }
        }
        
        Map<String, ComponentModel> pilotMap = null;
        try {
            // Pilots are keyed by their PILOT_INSTANCE number turned into a string, so 1 becomes
            // "1", rather than by a serial number.
            pilotMap = this.collector.fetchPilot();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Pilot Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : pilotMap.entrySet()) {
            ManagedObjectComponent pilot = (ManagedObjectComponent)components.getValue();
                                    
            String pilotInstance = (Integer)pilot.getPropertyMap().get("PILOT_INSTANCE") + "";
            out.info("[ PillarRaidPoll pollDevice ] Pilot Instance = " + pilotInstance);
            
            Map pilotPropertyMap = pilot.getPropertyMap();
            
            String hwComponentStatus = (String)pilotPropertyMap.get("HW_COMPONENT_STATUS");
            // Both pilot values are written under the same instance string, each skipped on its
            // own when null.
            String managementState = (String)pilotPropertyMap.get("MANAGEMENT_STATE");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_Pilot_HardwareComponentStatus").getStringValueMap().put(pilotInstance, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Pilot Hardware Component Status is null");
            }
            
            if (managementState != null) {
                modelTable.get("PillarAxiom600_Pilot_ManagementState").getStringValueMap().put(pilotInstance, managementState.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Pilot Management State is null");
            }
        }
        
        Map<String, ComponentModel> pilotCUMap = null;
        try {
            // Pilot control units report hardware status plus OPERATION_MODE, both keyed by serial
            // number.
            pilotCUMap = this.collector.fetchPilotControlUnit();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Pilot Control Unit Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : pilotCUMap.entrySet()) {
            ManagedObjectComponent pilotCU = (ManagedObjectComponent)components.getValue();
            
            String serialNumber = (String)pilotCU.getPropertyMap().get("SERIAL_NUMBER");
            out.info("[ PillarRaidPoll pollDevice ] Pilot Control Unit Serial Number = " + serialNumber);
            
            Map pilotCUPropertyMap = pilotCU.getPropertyMap();
            
            String hwComponentStatus = (String)pilotCUPropertyMap.get("HW_COMPONENT_STATUS");
            String operationMode = (String)pilotCUPropertyMap.get("OPERATION_MODE");
            
            if (hwComponentStatus != null) {
                modelTable.get("PillarAxiom600_PilotControlUnit_HardwareComponentStatus").getStringValueMap().put(serialNumber, hwComponentStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Pilot Control Unit Hardware Component Status is null");
            }
            
            if (operationMode != null) {
                modelTable.get("PillarAxiom600_PilotControlUnit_OperationMode").getStringValueMap().put(serialNumber, operationMode.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Pilot Control Unit Operation Mode is null");
            }
        }
        
        Map<String, ComponentModel> brickNodeDiskMap = null;
        try {
            // Disk details. Each disk is keyed by a name built from the device id rather than from
            // moName.
            brickNodeDiskMap = this.collector.fetchDisk();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Disk Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        new ArrayList<>();
        
        for (Map.Entry<String, ComponentModel> components : brickNodeDiskMap.entrySet()) {
            ManagedObjectComponent disk = (ManagedObjectComponent)components.getValue();
            
            Map diskPropertyMap = disk.getPropertyMap();
                        
            // The disk's STATUS property feeds the Disk_OnlineState statistic. FIRMWARE_VERSION is
            // kept as text in its own statistic.
            String onlineState = (String)diskPropertyMap.get("STATUS");
            String firmwareVersion = (String)diskPropertyMap.get("FIRMWARE_VERSION");
            String diskSerialNumber = (String)diskPropertyMap.get("SERIAL_NUMBER");
            
            out.info("[ PillarRaidPoll handlePolledData ] Disk Serial Number = " + diskSerialNumber);
            
            // For device id 42 and serial "S1" the key is "DISK_42_S1". The Long id renders in
            // decimal, and a null serial would give "DISK_42_null".
            String diskMOName = "DISK_" + deviceId + "_" + diskSerialNumber;
            
            out.info("[ PillarRaidPoll handlePolledData ] Disk MO Name = " + diskMOName);
            
            if (onlineState != null) {
                modelTable.get("PillarAxiom600_Disk_OnlineState").getStringValueMap().put(diskMOName, onlineState.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Disk Online State is null");
            }
           
            if (firmwareVersion != null) {
                modelTable.get("PillarAxiom600_Disk_FirmwareVersion").getStringValueMap().put(diskMOName, firmwareVersion.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Disk Firmware Version is null");
            }
        }

        Map<String, ComponentModel> nimFCPortMap = null;
        try {
            nimFCPortMap = this.collector.fetchCUNIMFcPort();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit NIM FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : nimFCPortMap.entrySet()) {
            ManagedObjectComponent nimFCPort = (ManagedObjectComponent)components.getValue();
            
            // Each port row carries the slammer instance, the control unit instance and the port
            // index as Integers. Together they make the port key unique within the array.
            Integer slammerInstance = (Integer)nimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Slammer Instance = " + slammerInstance);
                        
            // Rebuilds the same moName_CTLR_<instance> name as the slammer loop, here for the log
            // line only.
            String parentSlammerName = moName + "_CTLR_" + slammerInstance;
            out.info("[ PillarRaidPoll handlePolledData ] Parent Slammer Name = " + parentSlammerName);
            
            Integer cuInstance = (Integer)nimFCPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Control Unit Instance = " + cuInstance);
            
            Integer portIndex = (Integer)nimFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidPoll handlePolledData ] Port Index = " + portIndex);
            
            // For moName "array1", slammer 2, control unit 0 and port 3 the key is
            // "array1_NIMFCPort_2_0_3". A missing Integer prints as null in the key.
            String portMOName = moName + "_NIMFCPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex;
            out.info("[ PillarRaidPoll handlePolledData ] Port MO Name = " + portMOName);
            
            Map nimFCPortPropertyMap = nimFCPort.getPropertyMap();
            
            // OPER_STATUS is the only value taken per port; it is written to the NIM FC
            // operational status statistic.
            String operationalStatus = (String)nimFCPortPropertyMap.get("OPER_STATUS");
                       
            if (operationalStatus != null) {
                modelTable.get("PillarAxiom600_NIMFcPort_OperationalStatus").getStringValueMap().put(portMOName, operationalStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit NIM FC Port Operational Status is null");
            }
        }
        
        Map<String, ComponentModel> pimFCPortMap = null;
        try {
            // PIM Fibre Channel ports are handled exactly like the NIM ports, except that the key
            // has a _PIMFCPort_ segment, for example "array1_PIMFCPort_1_1_0".
            pimFCPortMap = this.collector.fetchCUPIMFcPort();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit PIM FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : pimFCPortMap.entrySet()) {
            ManagedObjectComponent pimFCPort = (ManagedObjectComponent)components.getValue();
            
            Integer slammerInstance = (Integer)pimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Slammer Instance = " + slammerInstance);
            
            String parentSlammerName = moName + "_CTLR_" + slammerInstance;
            out.info("[ PillarRaidPoll handlePolledData ] Parent Slammer Name = " + parentSlammerName);
            
            Integer cuInstance = (Integer)pimFCPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Control Unit Instance = " + cuInstance);
            
            Integer portIndex = (Integer)pimFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidPoll handlePolledData ] Port Index = " + portIndex);
            
            String portMOName = moName + "_PIMFCPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex;
            out.info("[ PillarRaidPoll handlePolledData ] Port MO Name = " + portMOName);
         
            Map pimFCPortPropertyMap = pimFCPort.getPropertyMap();
            
            String operationalStatus = (String)pimFCPortPropertyMap.get("OPER_STATUS");
                       
            if (operationalStatus != null) {
                modelTable.get("PillarAxiom600_PIMFcPort_OperationalStatus").getStringValueMap().put(portMOName, operationalStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit PIM FC Port Operational Status is null");
            }
        }
        
        Map<String, ComponentModel> pimEthernetPortMap = null;
        try {
            // PIM Ethernet ports use the same key recipe with a _PIMEthernetPort_ segment, for
            // example "array1_PIMEthernetPort_1_0_2".
            pimEthernetPortMap = this.collector.fetchCUPIMEthernetPort();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Slammer Control Unit PIM Ethernet Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : pimEthernetPortMap.entrySet()) {
            ManagedObjectComponent pimEthernetPort = (ManagedObjectComponent)components.getValue();
            
            Integer slammerInstance = (Integer)pimEthernetPort.getPropertyMap().get("SLAMMER_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Slammer Instance = " + slammerInstance);
            
            String parentSlammerName = moName + "_CTLR_" + slammerInstance;
            out.info("[ PillarRaidPoll handlePolledData ] Parent Slammer Name = " + parentSlammerName);
            
            Integer cuInstance = (Integer)pimEthernetPort.getPropertyMap().get("CU_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Control Unit Instance = " + cuInstance);
            
            Integer portIndex = (Integer)pimEthernetPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidPoll handlePolledData ] Port Index = " + portIndex);
            
            String portMOName = moName + "_PIMEthernetPort_" + slammerInstance + "_" + cuInstance + "_" + portIndex;
            out.info("[ PillarRaidPoll handlePolledData ] Port MO Name = " + portMOName);
            
            Map pimEthernetPortPropertyMap = pimEthernetPort.getPropertyMap();
            
            String operStatus = (String)pimEthernetPortPropertyMap.get("OPER_STATUS");
                       
            if (operStatus != null) {
                modelTable.get("PillarAxiom600_PIMEthernetPort_OperationalStatus").getStringValueMap().put(portMOName, operStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Slammer Control Unit PIM Ethernet Port Status is null");
            }
        }
        
        Map<String, ComponentModel> brickFCPortMap = null;
        try {
            // Brick FC ports use the brick and controller instances in place of the slammer and
            // control unit instances.
            brickFCPortMap = this.collector.fetchBrickFCPort();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Brick FC Port Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> components : brickFCPortMap.entrySet()) {
            ManagedObjectComponent brickFCPort = (ManagedObjectComponent)components.getValue();
            
            Integer brickInstance = (Integer)brickFCPort.getPropertyMap().get("BRICK_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Brick Instance = " + brickInstance);
            
            Integer controllerInstance = (Integer)brickFCPort.getPropertyMap().get("CONTROLLER_INSTANCE");
            out.info("[ PillarRaidPoll handlePolledData ] Controller Instance = " + controllerInstance);
            
            Integer portIndex = (Integer)brickFCPort.getPropertyMap().get("PORT_INDEX");
            out.info("[ PillarRaidPoll handlePolledData ] Port Index = " + portIndex);
            
            // For moName "array1", brick 4, controller 1 and port 0 the key is
            // "array1_BrickFCPort_4_1_0".
            String portMOName = moName + "_BrickFCPort_" + brickInstance + "_" + controllerInstance + "_" + portIndex;
            out.info("[ PillarRaidPoll handlePolledData ] Port MO Name = " + portMOName);
            
            Map brickFCPortPropertyMap = brickFCPort.getPropertyMap();
            
            String operStatus = (String)brickFCPortPropertyMap.get("OPER_STATUS");
                       
            if (operStatus != null) {
                modelTable.get("PillarAxiom600_BrickFCPort_OperationalStatus").getStringValueMap().put(portMOName, operStatus.toString());
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Brick FC Port Operational Status is null");
            }
        }
        
        Map<String, ComponentModel> lunMap = null;
        try {
            // LUN details. Each LUN yields numeric capacities and many text attributes, all keyed
            // by its ID.
            lunMap = this.collector.fetchLUN();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching LUN Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> luns : lunMap.entrySet()) {
            ManagedObjectComponent lun = (ManagedObjectComponent)luns.getValue();
            
            Map lunPropertyMap = lun.getPropertyMap();
            
            String lunId = (String)lunPropertyMap.get("ID");
            
            // A LUN without an ID is skipped as a whole, because every value below needs the ID as
            // its key.
            if (lunId != null) {
                
                String allocatedCapacity = null;
                try {
                    // Same truncating conversion as the array block: 10737418240.0 becomes
                    // "10737418240". A failure leaves the string null and is logged with the raw
                    // property value.
                    BigDecimal allocatedCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("ALLOCATED_CAPACITY")).doubleValue());
                    BigInteger allocatedCapacityInBI = allocatedCapacityInBD.toBigInteger();
                    allocatedCapacity = allocatedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Allocated Capacity In Double " + lunPropertyMap.get("ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                // Logged even when null, so the log shows the outcome of the conversion just
                // attempted.
                out.info("[ PillarRaidPoll pollDevice ] LUN Allocated Capacity = " + allocatedCapacity);
                
                String usedCapacity = null;
                try {
                    BigDecimal usedCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("USED_CAPACITY")).doubleValue());
                    BigInteger usedCapacityInBI = usedCapacityInBD.toBigInteger();
                    usedCapacity = usedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Used Capacity In Double " + lunPropertyMap.get("USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String maximumCapacity = null;
                try {
                    // The maximum, physical and repository capacities repeat the same
                    // try-per-property conversion, so one unreadable figure does not block the
                    // rest of the LUN.
                    BigDecimal maximumCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("MAXIMUM_CAPACITY")).doubleValue());
                    BigInteger maximumCapacityInBI = maximumCapacityInBD.toBigInteger();
                    maximumCapacity = maximumCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Maximum Capacity In Double " + lunPropertyMap.get("MAXIMUM_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalAllocatedCapacity = null;
                try {
                    BigDecimal physicalAllocatedCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("PHYSICAL_ALLOCATED_CAPACITY")).doubleValue());
                    BigInteger physicalAllocatedCapacityInBI = physicalAllocatedCapacityInBD.toBigInteger();
                    physicalAllocatedCapacity = physicalAllocatedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Allocated Capacity In Double " + lunPropertyMap.get("PHYSICAL_ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalUsedCapacity = null;
                try {
                    BigDecimal physicalUsedCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("PHYSICAL_USED_CAPACITY")).doubleValue());
                    BigInteger physicalUsedCapacityInBI = physicalUsedCapacityInBD.toBigInteger();
                    physicalUsedCapacity = physicalUsedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Used Capacity In Double " + lunPropertyMap.get("PHYSICAL_USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalMaximumCapacity = null;
                try {
                    BigDecimal physicalMaximumCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("PHYSICAL_MAXIMUM_CAPACITY")).doubleValue());
                    BigInteger physicalMaximumCapacityInBI = physicalMaximumCapacityInBD.toBigInteger();
                    physicalMaximumCapacity = physicalMaximumCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Maximum Capacity In Double " + lunPropertyMap.get("PHYSICAL_MAXIMUM_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String maximumRepositoryCapacity = null;
                try {
                    BigDecimal maximumRepositoryCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("MAXIMUM_REPOSITORY_CAPACITY")).doubleValue());
                    BigInteger maximumRepositoryCapacityInBI = maximumRepositoryCapacityInBD.toBigInteger();
                    maximumRepositoryCapacity = maximumRepositoryCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Maximum Repository Capacity In Double " + lunPropertyMap.get("MAXIMUM_REPOSITORY_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalMaximumRepositoryCapacity = null;
                try {
                    BigDecimal physicalMaximumRepositoryCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("PHYSICAL_MAXIMUM_REPOSITORY_CAPACITY")).doubleValue());
                    BigInteger physicalMaximumRepositoryCapacityInBI = physicalMaximumRepositoryCapacityInBD.toBigInteger();
                    physicalMaximumRepositoryCapacity = physicalMaximumRepositoryCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Maximum Repository Capacity In Double " + lunPropertyMap.get("PHYSICAL_MAXIMUM_REPOSITORY_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalAllocatedRepositoryCapacity = null;
                try {
                    BigDecimal physicalAllocatedRepositoryCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("PHYSICAL_ALLOCATED_REPOSITORY_CAPACITY")).doubleValue());
                    BigInteger physicalAllocatedRepositoryCapacityInBI = physicalAllocatedRepositoryCapacityInBD.toBigInteger();
                    physicalAllocatedRepositoryCapacity = physicalAllocatedRepositoryCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Allocated Repository Capacity In Double " + lunPropertyMap.get("PHYSICAL_ALLOCATED_REPOSITORY_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String usedRepositoryCapacity = null;
                try {
                    BigDecimal usedRepositoryCapacityInBD = new BigDecimal(((Double)lunPropertyMap.get("USED_REPOSITORY_CAPACITY")).doubleValue());
                    BigInteger usedRepositoryCapacityInBI = usedRepositoryCapacityInBD.toBigInteger();
                    usedRepositoryCapacity = usedRepositoryCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Used Repository Capacity In Double " + lunPropertyMap.get("USED_REPOSITORY_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                // The text attributes are plain String casts outside any try. A property of
                // another type throws ClassCastException and ends the poll through
                // handlePolledData's catch.
                String managementState = (String)lunPropertyMap.get("MANAGEMENT_STATE");
                String slammerNodeId = (String)lunPropertyMap.get("SLAMMER_NODE_ID");
                String slammerNodeFQN = (String)lunPropertyMap.get("SLAMMER_NODE_FQN");
                String volumeGroupId = (String)lunPropertyMap.get("VOLUME_GROUP_ID");
                String volumeGroupFQN = (String)lunPropertyMap.get("VOLUME_GROUP_FQN");
                String currentOwnerSlammerId = (String)lunPropertyMap.get("CURRENT_OWNER_SLAMMER_ID");
                String currentOwnerSlammerFQN = (String)lunPropertyMap.get("CURRENT_OWNER_SLAMMER_FQN");
                String storageDomainId = (String)lunPropertyMap.get("STORAGE_DOMAIN_ID");
                String storageDomainFQN = (String)lunPropertyMap.get("STORAGE_DOMAIN_FQN");
                String isHostMapped = (String)lunPropertyMap.get("IS_HOST_MAPPED");
                String profileId = (String)lunPropertyMap.get("PROFILE_ID");
                String profileFQN = (String)lunPropertyMap.get("PROFILE_FQN");
                String qosRedundancy = (String)lunPropertyMap.get("QOS_REDUNDANCY");
                String qosPerformanceBand = (String)lunPropertyMap.get("QOS_PERFORMANCE_BAND");
                String qosQueuingPriority = (String)lunPropertyMap.get("QOS_QUEUING_PRIORITY");
                String qosAccessBias = (String)lunPropertyMap.get("QOS_ACCESS_BIAS");
                String qosIOBias = (String)lunPropertyMap.get("QOS_IO_BIAS");
                String fcAccessEnabled = (String)lunPropertyMap.get("FC_ACCESS_ENABLED");
                String iscsiAccessEnabled = (String)lunPropertyMap.get("ISCSI_ACCESS_ENABLED");
                String status = (String)lunPropertyMap.get("STATUS");
                String active = (String)lunPropertyMap.get("ACTIVE");
                String clone = (String)lunPropertyMap.get("CLONE");
                
                // Capacities go to instance value maps under lunId. Each absent value produces its
                // own warning that names the LUN.
                if (allocatedCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_AllocatedCapacity").getInstanceValueMap().put(lunId, allocatedCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Allocated Capacity is null for lunId = " + lunId);
                }
                
                if (usedCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_UsedCapacity").getInstanceValueMap().put(lunId, usedCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Used Capacity is null for lunId = " + lunId);
                }
                
                if (maximumCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_MaximumCapacity").getInstanceValueMap().put(lunId, maximumCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Maximum Capacity is null for lunId = " + lunId);
                }
                
                if (physicalAllocatedCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_PhysicalAllocatedCapacity").getInstanceValueMap().put(lunId, physicalAllocatedCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Allocated Capacity is null for lunId = " + lunId);
                }
                
                if (physicalUsedCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_PhysicalUsedCapacity").getInstanceValueMap().put(lunId, physicalUsedCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Used Capacity is null for lunId = " + lunId);
                }
                
                if (physicalMaximumCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_PhysicalMaximumCapacity").getInstanceValueMap().put(lunId, physicalMaximumCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ]  Physical Maximum Capacity is null for lunId = " + lunId);
                }
                
                if (maximumRepositoryCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_MaximumRepositoryCapacity").getInstanceValueMap().put(lunId, maximumRepositoryCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Maximum Repository Capacity is null for lunId = " + lunId);
                }
                
                if (physicalMaximumRepositoryCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_PhysicalMaximumRepositoryCapacity").getInstanceValueMap().put(lunId, physicalMaximumRepositoryCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Maximum Repository Capacity is null for lunId = " + lunId);
                }
                
                if (physicalAllocatedRepositoryCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_PhysicalAllocatedRepositoryCapacity").getInstanceValueMap().put(lunId, physicalAllocatedRepositoryCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Allocated Repository Capacity is null for lunId = " + lunId);
                }
                
                if (usedRepositoryCapacity != null) {
                    modelTable.get("PillarAxiom600_LUN_UsedRepositoryCapacity").getInstanceValueMap().put(lunId, usedRepositoryCapacity.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Used Repository Capacity is null for lunId = " + lunId);
                }
                
                // Text attributes go to string value maps under the same lunId. A LUN therefore
                // appears in every LUN statistic for which it had a value.
                if (managementState != null) {
                    modelTable.get("PillarAxiom600_LUN_ManagementState").getStringValueMap().put(lunId, managementState.toString());
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Management State is null for lunId = " + lunId);
                }
                
                if (slammerNodeId != null) {
                    modelTable.get("PillarAxiom600_LUN_SlammerNodeId").getStringValueMap().put(lunId, slammerNodeId);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Slammer Node Id is null for lunId = " + lunId);
                }
                
                if (slammerNodeFQN != null) {
                    modelTable.get("PillarAxiom600_LUN_SlammerNodeFQN").getStringValueMap().put(lunId, slammerNodeFQN);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Slammer Node FQN is null for lunId = " + lunId);
                }
                
                if (volumeGroupId != null) {
                    modelTable.get("PillarAxiom600_LUN_VolumeGroupId").getStringValueMap().put(lunId, volumeGroupId);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Volume Group Id is null for lunId = " + lunId);
                }
                
                if (volumeGroupFQN != null) {
                    modelTable.get("PillarAxiom600_LUN_VolumeGroupFQN").getStringValueMap().put(lunId, volumeGroupFQN);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Volume Group FQN is null for lunId = " + lunId);
                }
                
                if (currentOwnerSlammerId != null) {
                    modelTable.get("PillarAxiom600_LUN_CurrentOwnerSlammerId").getStringValueMap().put(lunId, currentOwnerSlammerId);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Current Owner Slammer Id is null for lunId = " + lunId);
                }
                
                if (currentOwnerSlammerFQN != null) {
                    modelTable.get("PillarAxiom600_LUN_CurrentOwnerSlammerFQN").getStringValueMap().put(lunId, currentOwnerSlammerFQN);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Current Owner Slammer FQN is null for lunId = " + lunId);
                }
                
                if (storageDomainId != null) {
                    modelTable.get("PillarAxiom600_LUN_StorageDomainId").getStringValueMap().put(lunId, storageDomainId);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Storage Domain Id is null for lunId = " + lunId);
                }
                
                if (storageDomainFQN != null) {
                    modelTable.get("PillarAxiom600_LUN_StorageDomainFQN").getStringValueMap().put(lunId, storageDomainFQN);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Storage Domain FQN is null for lunId = " + lunId);
                }
                
                if (isHostMapped != null) {
                    modelTable.get("PillarAxiom600_LUN_IsHostMapped").getStringValueMap().put(lunId, isHostMapped);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Is Host Mapped is null for lunId = " + lunId);
                }
                
                if (profileId != null) {
                    modelTable.get("PillarAxiom600_LUN_ProfileId").getStringValueMap().put(lunId, profileId);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] LUN Profile Id is null for lunId = " + lunId);
                }
                
                if (profileFQN != null) {
                    modelTable.get("PillarAxiom600_LUN_ProfileFQN").getStringValueMap().put(lunId, profileFQN);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] LUN Profile FQN is null for lunId = " + lunId);
                }
                
                if (qosRedundancy != null) {
                    modelTable.get("PillarAxiom600_LUN_QOSRedundancy").getStringValueMap().put(lunId, qosRedundancy);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] QOSRedundancy is null for lunId = " + lunId);
                }
                
                if (qosPerformanceBand != null) {
                    modelTable.get("PillarAxiom600_LUN_QOSPerformanceBand").getStringValueMap().put(lunId, qosPerformanceBand);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] QOS Performance Band is null for lunId = " + lunId);
                }
                
                if (qosQueuingPriority != null) {
                    modelTable.get("PillarAxiom600_LUN_QOSQueuingPriority").getStringValueMap().put(lunId, qosQueuingPriority);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] QOS Queuing Priority is null for lunId = " + lunId);
                }
                
                if (qosAccessBias != null) {
                    modelTable.get("PillarAxiom600_LUN_QOSAccessBias").getStringValueMap().put(lunId, qosAccessBias);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] QOS Access Bias is null for lunId = " + lunId);
                }
                
                if (qosIOBias != null) {
                    modelTable.get("PillarAxiom600_LUN_QOSIOBias").getStringValueMap().put(lunId, qosIOBias);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] QOSIOBias is null for lunId = " + lunId);
                }
                
                if (fcAccessEnabled != null) {
                    modelTable.get("PillarAxiom600_LUN_FCAccessEnabled").getStringValueMap().put(lunId, fcAccessEnabled);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] FC Access Enabled is null for lunId = " + lunId);
                }
                
                if (iscsiAccessEnabled != null) {
                    modelTable.get("PillarAxiom600_LUN_ISCSIAccessEnabled").getStringValueMap().put(lunId, iscsiAccessEnabled);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] ISCSI Access Enabled is null for lunId = " + lunId);
                }
                
                if (status != null) {
                    modelTable.get("PillarAxiom600_LUN_Status").getStringValueMap().put(lunId, status);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Status is null for lunId = " + lunId);
                }
                
                if (active != null) {
                    modelTable.get("PillarAxiom600_LUN_Active").getStringValueMap().put(lunId, active);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Active is null for lunId = " + lunId);
                }
                
                if (clone != null) {
                    modelTable.get("PillarAxiom600_LUN_Clone").getStringValueMap().put(lunId, clone);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Clone is null for lunId = " + lunId);
                }
            }
            else {
                // Logged once per LUN without an ID; none of its values reach the table.
                out.warning("[ PillarRaidPoll pollDevice ] LUN Id is null");
            }
        }
        
        Map<String, ComponentModel> volumeGroupMap = null;
        try {
            // Volume groups contribute five truncated capacities keyed by the group's ID, and no
            // text statistics.
            volumeGroupMap = this.collector.fetchVolumeGroup();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching Volume Group Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> volumeGroups : volumeGroupMap.entrySet()) {
            ManagedObjectComponent volumeGroup = (ManagedObjectComponent)volumeGroups.getValue();
            
            Map volumeGroupPropertyMap = volumeGroup.getPropertyMap();
            
            String volumeGroupID = (String)volumeGroupPropertyMap.get("ID");
            
            // A group without an ID is skipped entirely with a single warning.
            if (volumeGroupID != null) {
                
                String maximumCapacity = null;
                try {
                    // Same truncating Double conversion as elsewhere; for example, 2.5E11 becomes
                    // "250000000000".
                    BigDecimal maximumCapacityInBD = new BigDecimal(((Double)volumeGroupPropertyMap.get("MAXIMUM_CAPACITY")).doubleValue());
                    BigInteger maximumCapacityInBI = maximumCapacityInBD.toBigInteger();
                    maximumCapacity = maximumCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Maximum Capacity In Double " + volumeGroupPropertyMap.get("MAXIMUM_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String allocatedCapacity = null;
                try {
                    BigDecimal allocatedCapacityInBD = new BigDecimal(((Double)volumeGroupPropertyMap.get("ALLOCATED_CAPACITY")).doubleValue());
                    BigInteger allocatedCapacityInBI = allocatedCapacityInBD.toBigInteger();
                    allocatedCapacity = allocatedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Allocated Capacity In Double " + volumeGroupPropertyMap.get("ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String usedCapacity = null;
                try {
                    BigDecimal usedCapacityInBD = new BigDecimal(((Double)volumeGroupPropertyMap.get("USED_CAPACITY")).doubleValue());
                    BigInteger usedCapacityInBI = usedCapacityInBD.toBigInteger();
                    usedCapacity = usedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Used Capacity In Double " + volumeGroupPropertyMap.get("USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalAllocatedCapacity = null;
                try {
                    BigDecimal physicalAllocatedCapacityInBD = new BigDecimal(((Double)volumeGroupPropertyMap.get("PHYSICAL_ALLOCATED_CAPACITY")).doubleValue());
                    BigInteger physicalAllocatedCapacityInBI = physicalAllocatedCapacityInBD.toBigInteger();
                    physicalAllocatedCapacity = physicalAllocatedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Allocated Capacity In Double " + volumeGroupPropertyMap.get("PHYSICAL_ALLOCATED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                String physicalUsedCapacity = null;
                try {
                    BigDecimal physicalUsedCapacityInBD = new BigDecimal(((Double)volumeGroupPropertyMap.get("PHYSICAL_USED_CAPACITY")).doubleValue());
                    BigInteger physicalUsedCapacityInBI = physicalUsedCapacityInBD.toBigInteger();
                    physicalUsedCapacity = physicalUsedCapacityInBI + "";
                }
                catch (Exception e) {
                    out.warning("[ PillarRaidPoll pollDevice ] Exception while converting Physical Used Capacity In Double " + volumeGroupPropertyMap.get("PHYSICAL_USED_CAPACITY") + " to BigInteger. Message = " + e.getMessage());
                    out.throwing(e);
                }
                
                if (maximumCapacity != null) {
                    // Unlike most other blocks, the converted strings are put directly without
                    // toString, which gives the same result for a String.
                    modelTable.get("PillarAxiom600_VolumeGroup_MaximumCapacity").getInstanceValueMap().put(volumeGroupID, maximumCapacity);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Maximum Capacity is null for Volume Group ID = " + volumeGroupID);
                }
                
                if (allocatedCapacity != null) {
                    modelTable.get("PillarAxiom600_VolumeGroup_AllocatedCapacity").getInstanceValueMap().put(volumeGroupID, allocatedCapacity);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Allocated Capacity is null for Volume Group ID = " + volumeGroupID);
                }
                
                if (usedCapacity != null) {
                    modelTable.get("PillarAxiom600_VolumeGroup_UsedCapacity").getInstanceValueMap().put(volumeGroupID, usedCapacity);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Used Capacity is null for Volume Group ID = " + volumeGroupID);
                }
                
                if (physicalAllocatedCapacity != null) {
                    modelTable.get("PillarAxiom600_VolumeGroup_PhysicalAllocatedCapacity").getInstanceValueMap().put(volumeGroupID, physicalAllocatedCapacity);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Allocated Capacity is null for Volume Group ID = " + volumeGroupID);
                }
                
                if (physicalUsedCapacity != null) {
                    modelTable.get("PillarAxiom600_VolumeGroup_PhysicalUsedCapacity").getInstanceValueMap().put(volumeGroupID, physicalUsedCapacity);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Physical Used Capacity is null for Volume Group ID = " + volumeGroupID);
                }
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] Volume Group Instance is null");
            }
        }
        
        Map<String, ComponentModel> sanHostMap = null;
        try {
            // SAN hosts contribute a single statistic, the management state, keyed by host ID.
            sanHostMap = this.collector.fetchSANHost();
        }
        catch (Exception e) {
            out.warning("[ PillarRaidPoll pollDevice ] Exception while fetching SAN Host Details. Message = " + e.getMessage());
            out.throwing(e);
        }
        
        for (Map.Entry<String, ComponentModel> sanHosts : sanHostMap.entrySet()) {
            ManagedObjectComponent sanHost = (ManagedObjectComponent)sanHosts.getValue();
            
            Map sanHostPropertyMap = sanHost.getPropertyMap();
            
            String sanHostID = (String)sanHostPropertyMap.get("ID");
            
            // Hosts without an ID are skipped with a warning, and their management state is not
            // read.
            if (sanHostID != null) {
                String managementState = (String)sanHostPropertyMap.get("MANAGEMENT_STATE");
                
                if (managementState != null) {
                    modelTable.get("PillarAxiom600_HOST_ManagementState").getStringValueMap().put(sanHostID, managementState);
                }
                else {
                    out.warning("[ PillarRaidPoll pollDevice ] Management State is null for SAN Host ID = " + sanHostID);
                }
            }
            else {
                out.warning("[ PillarRaidPoll pollDevice ] SAN Host Instance is null");
            }
        }
        
        // Walks every seeded model, including models whose maps stayed empty because a fetch
        // failed or returned nothing. Hashtable key order is unspecified, so the statistics are
        // stored in no fixed order.
        Iterator modelTableIter = modelTable.keySet().iterator();
        while (modelTableIter.hasNext()) {
            String statisticName = (String) modelTableIter.next();
            StatisticsModel model = modelTable.get(statisticName);
            out.info("[ PillarRaidPoll pollDevice ] About to Storage Statistic " + statisticName + ". Object = " + model);
            try {
                // Every statistic is stored under moName, the array's name, whatever key its
                // individual values use. The per-component keys travel inside the model's maps.
                spUtil.storeStatistcisInfo(moName, model);
            }
            catch (Exception e) {
                // A storing failure is logged and the loop continues with the next statistic, so
                // one failing model does not block the rest.
                out.warning("[ PillarRaidPoll pollDevice ] Exception while storing the Statistics for moName = " + moName + ". Model = " + model + ". Message = " + e.getMessage());
                out.throwing(e);
            }
        }
    }
}
