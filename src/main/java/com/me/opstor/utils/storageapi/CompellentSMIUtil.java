/*
 * Connects to a storage array over SMI-S/CIM, builds an inventory model of the array and gathers
 * performance and utilization figures for it. Modeling starts at modelRaid or getStorageObject,
 * which fill one StorageObject in a fixed order: array details, controllers with their ports,
 * pools with their volumes, then disks. Along the way they add capacity and drive totals into the
 * shared raidObj. Monitoring starts at getPerformanceMonitors, which sends each polled monitor
 * name to a lazily filled cache of array, port, pool, volume or disk statistics and turns the
 * chosen values into StorageDataCollectionObjects. Both paths share the connection object sco,
 * which also holds the current array instance.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.smi.SMIConnectionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * Each getInstance call returns a new object with every cache empty, so statistics fetched for
 * monitors are reused only for as long as the caller keeps this instance.
 */
public class CompellentSMIUtil {

    private final SANLogger out = new SANLogger(CompellentSMIUtil.class.getName());

    /**
     * Supplies the device IP address that array instances are matched against, and the URL and
     * properties used to open the connection.
     */
    private StorageInstanceBuilder builder = null;

    /**
     * Besides running CIM queries, this object holds raidInstance, the array instance that
     * modeling and monitoring both read, so the two paths share one array lookup.
     */
    private SMIConnectionObject sco;

    //Monitor Variables
    private Map raidStatsMap = null;
    /**
     * Running sums across ports, volumes and disks, keyed by names such as PortReadIO or
     * DiskAvgRespTime. Long counters and double response times sit side by side, and
     * addTotalStatsMap adds to them whenever a detail cache is filled.
     */
    private Map totalStatsMap = null;
    /**
     * Per-instance statistics lists, each holding one map per port, volume, pool or disk with an
     * instanceName entry. Each list stays null until its first successful fetch and is not rebuilt
     * once it is set.
     */
    private List<Map> portStatsList = null;
    private List<Map> volumeStatsList = null;
    private List<Map> volumeUtilizationStatsList = null;
    /**
     * Maps a volume's DeviceID to its ElementName. getVolumeStatsDetails uses it to match
     * statistics records to named volumes.
     */
    private Map<String, String> volumeIDNameMap = null;
    private List<Map> poolStatsList = null;
    private List<Map> diskStatsList = null;

    //Modeling Variables
    private StorageObject.RaidInfoObject raidObj = null;

    /**
     * Uses an existing builder as is; deviceProps is ignored on this path.
     */
    public static CompellentSMIUtil getInstance(StorageInstanceBuilder builder) throws Exception {
        return getInstance(builder, null);
    }

    /**
     * Builds a new StorageInstanceBuilder from the device properties before connecting.
     */
    public static CompellentSMIUtil getInstance(Properties deviceProps) throws Exception {
        return getInstance(null, deviceProps);
    }

    /**
     * Exactly one of the two arguments is used: a non-null builder takes priority, and otherwise
     * the builder is built from deviceProps. The connection is then obtained from the builder's
     * URL and properties, so the builder must be set first.
     */
    private static CompellentSMIUtil getInstance(StorageInstanceBuilder builder, Properties deviceProps) throws Exception {

        CompellentSMIUtil util = new CompellentSMIUtil();
        if (builder != null) {
            util.builder = builder;
        } else {
            util.builder = new StorageInstanceBuilder(deviceProps);
        }
        util.sco = SMIConnectionObject.getInstance(util.builder.url, util.builder.deviceProps);
        return util;
    }

    /**
     * Reports true only when some CIM_ComputerSystem instance has a Name equal to the configured
     * IP address (ignoring case), has a PrimaryOwnerName property, and has a non-empty
     * ElementName. Finding no instances, or no match, gives false. Query errors propagate to the
     * caller.
     */
    public boolean testConnection() throws Exception {
        boolean isConnected = false;

        List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
        if (instances != null) {
            for (CIMInstance inst : instances) {
                String name = (String) sco.getCIMPropertyValue(inst, "Name");
                // The PrimaryOwnerName check looks only at whether the property exists, not at its
                // value. This is the same filter modelRaid uses to pick the array.
                if (name.equalsIgnoreCase(builder.ipAddress) && inst.getProperty("PrimaryOwnerName") != null) {
                    String elementName = (String) sco.getCIMPropertyValue(inst, "ElementName");
                    if (elementName != null && !elementName.isEmpty()) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    //<editor-fold defaultstate="collapsed" desc="Common Modeling">
    public StorageObject getStorageObject(CIMInstance arrayInstance) {
        // Storing the instance on sco lets getArrayInstance reuse it later, so monitoring does not
        // have to enumerate computer systems again.
        CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
        sco.raidInstance = arrayInstance;

        StorageObject obj = new StorageObject();
        // getArrayDetails must run first because it sets raidObj. The pool, volume and disk steps
        // then add their capacities and drive counts into that object.
        getArrayDetails(obj, arrayInstance);
        getControllerDetails(obj, arrayCOP);
        getStoragePoolDetails(obj, arrayCOP);
        getDiskDetails(obj, arrayCOP);
        // Free capacity is derived after all pools and volumes are walked. For example, configured
        // "1000" and used "400" become "600". Configured capacity counts only non-primordial
        // pools, and used capacity counts only volumes in those pools.
        raidObj.freeCapacity = Long.parseLong(raidObj.configuredCapacity) - Long.parseLong(raidObj.usedCapacity) + "";

        return obj;
    }

    /**
     * Builds one StorageObject for each CIM_ComputerSystem instance that matches the device IP
     * address and has a PrimaryOwnerName property. Instances that do not match are logged at info
     * level and skipped. An empty list means nothing matched.
     */
    public List<StorageObject> modelRaid() throws Exception {
        List<StorageObject> arrayObjects = new ArrayList<>();
        List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
        if (instances != null) {
            for (CIMInstance arrayInst : instances) {
                out.fine(arrayInst.toString());
                String name = (String) sco.getCIMPropertyValue(arrayInst, "Name");
                // When more than one instance matches, each one is modeled, and each call
                // overwrites sco.raidInstance, so the last match stays shared with monitoring.
                if (name.equalsIgnoreCase(builder.ipAddress) && arrayInst.getProperty("PrimaryOwnerName") != null) {
                    arrayObjects.add(getStorageObject(arrayInst));
                    continue;
                }
                // PrimaryOwnerName is logged along with the names so the log shows which of the
                // two conditions failed.
                out.info("This instance is not matching entered IpAddress. IpAddress from instance : " + name + " Ipaddress entered: " + builder.ipAddress + "\nPrimaryOwnerName : " + arrayInst.getProperty("PrimaryOwnerName"));
            }
        }

        return arrayObjects;
    }

    /**
     * Fills the array-level record and keeps a reference to it in raidObj for the capacity totals
     * added later. Any failure is logged and swallowed, so the caller goes on to controllers and
     * pools with whatever was filled in.
     */
    public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance) {
        try {
            CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
            StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
            // From here on, raidObj is the same record that is stored in obj, so later additions
            // to it show up in the model.
            raidObj = raidinfoobj;
            raidinfoobj.name = (String) sco.getCIMPropertyValue(arrayInstance, "Name");
            raidinfoobj.description = (String) sco.getCIMPropertyValue(arrayInstance, "Description");
            raidinfoobj.availability = sco.getHealthState(sco.getCIMPropertyIntValue(arrayInstance, "HealthState"));
            raidinfoobj.vendor = "Dell";

            // If several physical packages come back, each one overwrites model, manufacturer and
            // serial number, so the last package returned wins.
            List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(arrayCOP);
            if (physicalPackage != null && !physicalPackage.isEmpty()) {
                for (CIMInstance ppInstance : physicalPackage) {
                    raidinfoobj.model = (String) sco.getCIMPropertyValue(ppInstance, "Model");
                    raidinfoobj.manufacturer = (String) sco.getCIMPropertyValue(ppInstance, "Manufacturer");
                    raidinfoobj.serialNumber = (String) sco.getCIMPropertyValue(ppInstance, "SerialNumber");
                }
            }
            List<CIMInstance> softwareIdentity = sco.fetchSoftwareIdentity(arrayCOP);
            if (softwareIdentity != null && !softwareIdentity.isEmpty()) {
                for (CIMInstance siInstance : softwareIdentity) {
                    raidinfoobj.version = (String) sco.getCIMPropertyValue(siInstance, "VersionString");
                    // Manufacturer falls back to the software identity's value only when the
                    // physical package gave none or gave the literal "Not Available". The version,
                    // however, is always taken from the last software identity.
                    if (raidinfoobj.manufacturer == null || raidinfoobj.manufacturer.equals("Not Available")) {
                        String manufacturer = (String) sco.getCIMPropertyValue(siInstance, "Manufacturer");
                        raidinfoobj.manufacturer = manufacturer;
                    }
                }
            }
            // Stored under the array's Name, which is also the key callers use to find this
            // record.
            obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);

        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Each controller's Name serves as both id and name, and its port count comes from
     * getPortDetails. Unlike the other detail methods, this one has no catch, so an exception here
     * propagates to getStorageObject.
     */
    public void getControllerDetails(StorageObject obj, CIMObjectPath arrayCOP) {
        List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(arrayCOP);
        if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
            for (CIMInstance controllerInstance : controllerEnumeration) {
                out.fine(controllerInstance.toString());
                CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
                StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
                rcobj.id = (String) sco.getCIMPropertyValue(controllerInstance, "Name");
                rcobj.name = rcobj.id;
                rcobj.status = sco.getHealthState(sco.getCIMPropertyIntValue(controllerInstance, "HealthState"));
                // Uses the controller name, not the id, as the ports' parent name. The two are
                // equal here because both come from Name.
                rcobj.no_ports = getPortDetails(obj, ctrlCOP, rcobj.name);
                obj.addRaidControllerObject(rcobj.name, rcobj); // NO I18N
            }
        }
    }

    /**
     * Adds one port object for each logical port of the controller and returns how many were
     * added. If the fetch fails, the ports added before the failure stay in obj and the count
     * reflects only those.
     */
    public int getPortDetails(StorageObject obj, CIMObjectPath ctrlCOP, String controllerName) {
        int no_of_ports = 0;
        try {
            List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
            if (logicalPort != null && !logicalPort.isEmpty()) {
                for (CIMInstance portInstance : logicalPort) {
                    StorageObject.PortObject portobj = obj.getPortObject();
                    out.fine(portInstance.toString());
                    portobj.name = (String) sco.getCIMPropertyValue(portInstance, "ElementName");
                    portobj.id = (String) sco.getCIMPropertyValue(portInstance, "DeviceID");
                    portobj.parentName = controllerName;
                    // The port type code comes from a case-insensitive substring match on the CIM
                    // creation class: 4 for fcport, 2 for ethernetport, 3 for sasport. Any other
                    // class leaves the type unchanged.
                    String creationClass = ((String) sco.getCIMPropertyValue(portInstance, "CreationClassName")).toLowerCase();
                    if (creationClass.contains("fcport")) {
                        portobj.type = 4l;
                    } else if (creationClass.contains("ethernetport")) {
                        portobj.type = 2l;
                    } else if (creationClass.contains("sasport")) {
                        portobj.type = 3l;
                    }
                    portobj.speed = (String) sco.getCIMPropertyValue(portInstance, "Speed");
                    if (creationClass.contains("fcport")) {
                        // Only FC ports get a WWN, read from PermanentAddress. Other port kinds
                        // leave it unset.
                        portobj.wwn = (String) sco.getCIMPropertyValue(portInstance, "PermanentAddress");
                    }
                    // Port status comes from the OperationalStatus vector, while controllers,
                    // volumes and disks take their status from HealthState.
                    portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance, "OperationalStatus"));
                    portobj.parentComponentType = 1;
                    // The key joins the controller name and the port name with no separator, so
                    // ports with the same name on different controllers stay distinct. For
                    // example, "ctrlA" + "P1" gives "ctrlAP1".
                    obj.addPortObject(controllerName + portobj.name, portobj); // NO I18N
                    no_of_ports++;
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return no_of_ports;
    }

    /**
     * Records each pool's total, free and used capacity, where used is total minus free. For
     * example, TotalManagedSpace 1000 and RemainingManagedSpace 300 give used "700". It then walks
     * the pool's volumes.
     */
    public void getStoragePoolDetails(StorageObject obj, CIMObjectPath arrayCOP) {
        try {
            List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
            if (spIterator != null && !spIterator.isEmpty()) {
                for (CIMInstance spInstance : spIterator) {
                    StorageObject.StoragePool pool = obj.getStoragePoolobj();
                    CIMObjectPath spCOP = spInstance.getObjectPath();
                    out.fine(spInstance.toString());
                    pool.name = (String) sco.getCIMPropertyValue(spInstance, "ElementName");
                    pool.id = (String) sco.getCIMPropertyValue(spInstance, "InstanceID");
                    pool.primoridal = (String) sco.getCIMPropertyValue(spInstance, "Primordial");
                    long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
                    long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
                    pool.totalCapacity = String.valueOf(totalCapacity);
                    pool.freeCapacity = String.valueOf(freeCapacity);
                    pool.usedCapacity = String.valueOf((totalCapacity) - (freeCapacity));
                    // Only pools whose Primordial value is "false" (any case) add to the array's
                    // configured capacity. Primordial pools, and pools where the value is missing,
                    // are recorded but not summed.
                    if (pool.primoridal != null && pool.primoridal.toLowerCase().equals("false")) {
                        raidObj.configuredCapacity = Long.parseLong(raidObj.configuredCapacity) + totalCapacity + "";
                    }
                    // The pool must be added before getVolumeDetails runs, because that method
                    // looks the pool up by id in obj.storagePoolObject to decide whether volume
                    // usage counts toward the array.
                    obj.addStoragePool(pool.id, pool);
                    // The volume count is filled in after the pool was added, on the same pool
                    // object.
                    pool.no_volumes = String.valueOf(getVolumeDetails(obj, spCOP, pool.name, pool.id));
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Adds one volume object for each storage volume in the pool and returns the count. Capacities
     * are converted from blocks to bytes using each volume's own BlockSize.
     */
    public int getVolumeDetails(StorageObject obj, CIMObjectPath spCOP, String storagePoolName, String poolId) {
        int no_volume = 0;
        try {
            List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
            if (svIterator != null && !svIterator.isEmpty()) {
                for (CIMInstance svInstance : svIterator) {
                    StorageObject.VolumeObject volume = obj.getVolumeObject();
                    out.fine(svInstance.toString());
                    volume.name = (String) sco.getCIMPropertyValue(svInstance, "ElementName");
                    long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
                    long activeBlocks = sco.getCIMPropertyLongValue(svInstance, "CMPLActiveSpace");
                    long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
                    // Total capacity comes from NumberOfBlocks and used capacity from
                    // CMPLActiveSpace, and free is their difference. For example, 1000 total
                    // blocks and 250 active blocks at the same block size leave 750 blocks' worth
                    // of bytes free.
                    long totalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
                    long usedCapacity = sco.convertBlocksToBytes(activeBlocks, blockSize);
                    volume.totalCapacity = String.valueOf(totalCapacity);
                    volume.usedCapacity = String.valueOf(usedCapacity);
                    volume.freeCapacity = String.valueOf(totalCapacity - usedCapacity);
                    // Volume usage adds to the array's used capacity only when the parent pool was
                    // registered and is non-primordial. This mirrors the configured-capacity rule,
                    // so the free capacity computed in getStorageObject compares like with like.
                    if (obj.storagePoolObject.containsKey(poolId) && obj.storagePoolObject.get(poolId).primoridal != null && obj.storagePoolObject.get(poolId).primoridal.toLowerCase().equals("false")) {
                        raidObj.usedCapacity = Long.parseLong(raidObj.usedCapacity) + usedCapacity + "";
                    }
                    volume.parentName = storagePoolName;
                    volume.id = (String) sco.getCIMPropertyValue(svInstance, "Name");
                    String thinlyProvisioned = (String) sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
                    volume.status = sco.getHealthState(sco.getCIMPropertyIntValue(svInstance, "HealthState"));
                    // The ThinlyProvisioned value is passed through as a raw string in
                    // additionalData and is not interpreted here.
                    Map<String, String> map = new HashMap<>();
                    map.put("ThinlyProvisioned", thinlyProvisioned);
                    volume.additionalData = map;
                    volume.parentComponentType = 8;
                    volume.parentId = poolId;
                    // Volumes are keyed by their Name property, not by ElementName, so two volumes
                    // with the same display name do not collide.
                    obj.addVolumeObject(volume.id, volume);
                    no_volume++;
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return no_volume;
    }

    /**
     * Records each disk drive, adds its MaxMediaSize to the array's raw capacity and counts it
     * toward noOfDrives. For example, rawCapacity "1000" plus a 500-byte disk becomes "1500", and
     * noOfDrives "2" becomes "3".
     */
    public void getDiskDetails(StorageObject obj, CIMObjectPath arrayCOP) {
        try {
            List<CIMInstance> ddIterator = sco.fetchDDInstances(arrayCOP);
            if (ddIterator != null && !ddIterator.isEmpty()) {
                for (CIMInstance ddInstance : ddIterator) {
                    out.fine(ddInstance.toString());
                    CIMObjectPath diskCOP = ddInstance.getObjectPath();
                    StorageObject.DiskObject disk = obj.getDiskObject();

                    disk.name = (String) sco.getCIMPropertyValue(ddInstance, "ElementName");
                    disk.healthStatus = sco.getHealthState(sco.getCIMPropertyIntValue(ddInstance, "HealthState"));
                    disk.onlineStatus = sco.getOnlineStateForDisk(sco.getCIMPropertyIntValue(ddInstance, "EnabledState"));
                    long rawCapacity = sco.getCIMPropertyLongValue(ddInstance, "MaxMediaSize");
                    disk.rawCapacity = rawCapacity + "";
                    raidObj.rawCapacity = Long.parseLong(raidObj.rawCapacity) + rawCapacity + "";
                    raidObj.noOfDrives = Integer.parseInt(raidObj.noOfDrives) + 1 + "";
                    // The disk is registered before its physical-package lookup. That lookup then
                    // sets manufacturer, model and serial number on the same disk object.
                    obj.addDiskObject(disk.name, disk);

                    // A separate try means a failed package lookup only loses the vendor fields.
                    // The disk stays counted in the raw capacity and drive totals, and the loop
                    // continues.
                    try {
                        // Follows CIM_Realizes from the disk (Dependent role) to its
                        // CIM_PhysicalPackage (Antecedent role). With several packages, the last
                        // one's values remain.
                        List<CIMInstance> diskPP = sco.getAssociatedInstances(diskCOP, "CIM_Realizes", "CIM_PhysicalPackage", "Dependent", "Antecedent", false, false, null);
                        if (diskPP != null && !diskPP.isEmpty()) {
                            for (CIMInstance diskPPInstance : diskPP) {
                                disk.manufacturer = (String) sco.getCIMPropertyValue(diskPPInstance, "Manufacturer");
                                disk.model = (String) sco.getCIMPropertyValue(diskPPInstance, "Model");
                                disk.serialNumber = (String) sco.getCIMPropertyValue(diskPPInstance, "SerialNumber");
                            }
                        }
                    } catch (Exception e) {
                        out.throwing(e);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Monitor Data's">
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        // One collection object is appended for each polled entry that produces data. Entries that
        // are unknown, or that have no matching data, add nothing.
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        Iterator iter = pd.iterator();
        while (iter.hasNext()) {
            // The try sits inside the loop, so a failure on one polled entry is logged and the
            // remaining entries are still processed.
            try {
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();
                monitordetails(monitor, storageDataCollectionObject);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Picks the statistics source and the value key from the exact monitor name. Names that are
     * not listed fall to the default case and are ignored. Because every source caches its result
     * on this instance, several monitors from the same family share one fetch from the array.
     */
    private void monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        Map data;
        List<Map> dataList;
        switch (monitor) {
            // Array-level monitors read the single raidStatsMap. The last argument is used as the
            // instance label, because that map has no instanceName entry.
            case "SMI_Raid Reads/sec":
                data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "ReadIOs", "Raid Reads");
                break;
            case "SMI_Raid Writes/sec":
                data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "WriteIOs", "Raid Writes");
                break;
            case "SMI_Storage Throughput":
                data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "TotalIOs", "Raid IOPS");
                break;
            case "SMI_RAID_Average_Response_Time":
                data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "avgResponseTime", "Raid Average ResponseTime");
                break;
            case "SMI_Port_Reads/sec":
                dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
                break;
            case "SMI_Port_Writes/sec":
                dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
                break;
            case "SMI_Port_IOPS":
                dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
                break;
            case "SMI_Port_Average_Response_Time":
                dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
                break;
            case "SMI_Storagepool_Utilization":
                dataList = getPoolStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "utilization");
                break;
            case "SMI_Volume_Reads/sec":
                dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
                break;
            case "SMI_Volume_Writes/sec":
                dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
                break;
            case "SMI_Volume_IOPS":
                dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
                break;
            // Volume utilization reads the capacity-based list, while the other volume monitors
            // read the statistics list. That list in turn depends on the DeviceID map built while
            // computing utilization.
            case "SMI_Volume_Utilization":
                dataList = getVolumeUtilizationStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "utilization");
                break;
            case "SMI_Volume_Average_Response_Time":
                dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
                break;
            case "SMI_Disk Reads/sec":
                dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
                break;
            case "SMI_Disk Writes/sec":
                dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
                break;
            case "SMI_Disk Throughput":
                dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
                break;
            case "SMI_Disk_Average_Response_Time":
                dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
                break;
            case "SMI_Total_Port_Reads/sec":
                // The return value is ignored here. The call is made because filling the port
                // cache is what adds the Port* sums into totalStatsMap, and because the cache is
                // filled only once, the sums are not added again.
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortReadIO", "Total Port Reads");
                break;
            case "SMI_Total_Port_Writes/sec":
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortWriteIO", "Total Port Writes");
                break;
            case "SMI_Total_Port_IOPS":
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortTotalIO", "Total Port IOPS");
                break;
            case "SMI_Total_Port_Average_Response_Time":
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortAvgRespTime", "Total Port Average ResponseTime");
                break;
            case "SMI_Total_Volume_Reads/sec":
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeReadIO", "Total Volume Reads");
                break;
            case "SMI_Total_Volume_Writes/sec":
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeWriteIO", "Total Volume Writes");
                break;
            case "SMI_Total_Volume_IOPS":
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeTotalIO", "Total Volume IOPS");
                break;
            case "SMI_Total_Volume_Average_Response_Time":
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeAvgRespTime", "Total Volume Average ResponseTime");
                break;
            case "SMI_Total_Disk Reads/sec":
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskReadIO", "Total Disk Reads");
                break;
            case "SMI_Total_Disk Writes/sec":
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskWriteIO", "Total Disk Writes");
                break;
            case "SMI_Total_Disk IOPS":
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskTotalIO", "Total Disk IOPS");
                break;
            case "SMI_Total_Disk_Average_Response_Time":
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskAvgRespTime", "Total Disk Average Response Time");
                break;
            default:
                break;
        }
    }

    /**
     * Reads the statistics associated with the array through CIM_ElementStatisticalData and stores
     * TotalIOs, WriteIOs, ReadIOs and an average response time. With several statistics instances,
     * the last one overwrites the earlier values.
     */
    private Map getArrayStatsDetails() {
        if (raidStatsMap == null) {
            try {
                CIMInstance arrayInstance = getArrayInstance();
                if (arrayInstance != null) {
                    List<CIMInstance> statistics = sco.getAssociatedInstances(arrayInstance.getObjectPath(), "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
                    // The map is created even when no statistics come back. An empty map then
                    // stays cached and later monitors log a missing-key message instead of
                    // refetching.
                    raidStatsMap = new HashMap<>();
                    if (statistics != null && !statistics.isEmpty()) {
                        for (CIMInstance statsInstance : statistics) {
                            long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                            long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                            raidStatsMap.put("TotalIOs", totalIo);
                            raidStatsMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
                            raidStatsMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));

                            // The average response time is derived by sco from the total I/O count
                            // and IOTimeCounter of the same statistics instance.
                            raidStatsMap.put("avgResponseTime", sco.calculateAverageResponseTime(totalIo, IOTimeCounter));
                        }
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return raidStatsMap;
    }

    /**
     * Walks array, controllers, logical ports and then each port's associated statistics, adding
     * one map per statistics instance, labelled with the port's ElementName.
     */
    private List<Map> getPortStatsDetails() {
        if (portStatsList == null) {
            try {
                CIMInstance arrayInstance = getArrayInstance();
                if (arrayInstance != null) {
                    List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(arrayInstance.getObjectPath());
                    if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
                        for (CIMInstance controllerInstance : controllerEnumeration) {
                            CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
                            List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
                            if (logicalPort != null && !logicalPort.isEmpty()) {
                                for (CIMInstance portInstance : logicalPort) {
                                    String name = (String) sco.getCIMPropertyValue(portInstance, "ElementName");
                                    CIMObjectPath portCOP = portInstance.getObjectPath();
                                    List<CIMInstance> portStatistics = sco.getAssociatedInstances(portCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
                                    if (portStatistics != null && !portStatistics.isEmpty()) {
                                        // The list is created lazily, so it stays null, and a
                                        // later call will retry, when no port has any statistics.
                                        if (portStatsList == null) {
                                            portStatsList = new ArrayList<>();
                                        }
                                        for (CIMInstance statsInstance : portStatistics) {
                                            Map portMap = new HashMap<>();
                                            long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                                            long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
                                            long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
                                            long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                                            double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);
                                            portMap.put("TotalIOs", totalIo);
                                            portMap.put("WriteIOs", writeIOs);
                                            portMap.put("ReadIOs", readIOs);
                                            portMap.put("avgResponseTime", avgRespTime);
                                            portMap.put("instanceName", name);
                                            portStatsList.add(portMap);
                                            // Every port sample also adds into the Port* totals.
                                            // The response-time total is a sum of the per-port
                                            // averages, not their mean.
                                            addTotalStatsMap("PortTotalIO", totalIo);
                                            addTotalStatsMap("PortWriteIO", writeIOs);
                                            addTotalStatsMap("PortReadIO", readIOs);
                                            addTotalStatsMap("PortAvgRespTime", avgRespTime);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return portStatsList;
    }

    /**
     * Computes a whole-number percentage of used space for each storage pool, primordial pools
     * included.
     */
    private List<Map> getPoolStatsDetails() {
        if (poolStatsList == null) {
            try {
                CIMInstance arrayInstance = getArrayInstance();
                if (arrayInstance != null) {
                    List<CIMInstance> spEnumeration = sco.fetchStoragePool(arrayInstance.getObjectPath());
                    if (spEnumeration != null && !spEnumeration.isEmpty()) {
                        for (CIMInstance spInstance : spEnumeration) {

                            if (poolStatsList == null) {
                                poolStatsList = new ArrayList<>();
                            }

                            String spname = (String) sco.getCIMPropertyValue(spInstance, "ElementName");
                            long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
                            long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
                            // Computed as 100 minus the free percentage, using integer division.
                            // For example, total 1000 and free 333 give 33300 / 1000 = 33, so
                            // utilization is 67. A total of zero gives 0, which avoids dividing by
                            // zero.
                            int usedPercent = (int) ((totalCapacity != 0) ? 100 - ((freeCapacity * 100) / totalCapacity) : 0);
                            Map spMap = new HashMap<>();
                            spMap.put("instanceName", spname);
                            spMap.put("utilization", usedPercent);
                            poolStatsList.add(spMap);
                        }
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return poolStatsList;
    }

    /**
     * Volume statistics come from enumerating every CIM_BlockStorageStatisticalData instance
     * rather than following associations. They are then filtered to volume-type records that can
     * be tied to a known volume.
     */
    private List<Map> getVolumeStatsDetails() {
        if (volumeStatsList == null) {
            try {
                // The DeviceID-to-name map is built as a side effect of the utilization fetch.
                // Without it no record could be matched, so the utilization fetch is triggered
                // first if it has not run.
                if (volumeIDNameMap == null) {
                    getVolumeUtilizationStatsDetails();
                }
                if (volumeIDNameMap != null) {
                    List<CIMInstance> statsEnumeration = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
                    if (statsEnumeration != null && !statsEnumeration.isEmpty()) {
                        if (volumeStatsList == null) {
                            volumeStatsList = new ArrayList<>();
                        }
                        for (CIMInstance statsInstance : statsEnumeration) {
                            String statsType = (String) sco.getCIMPropertyValue(statsInstance, "ElementType");
                            String name = (String) sco.getCIMPropertyValue(statsInstance, "ElementName");
                            // Only records whose ElementType string is "8" are used. The
                            // comparison is an exact string match.
                            if (statsType.equals("8")) {
                                Map volumeMap = new HashMap<>();
                                long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                                long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
                                long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
                                long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                                double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);
                                // The record's ElementName is matched against volume DeviceIDs,
                                // and the reported instanceName is the volume's ElementName taken
                                // from the map. Unmatched records add no per-volume entry.
                                if (volumeIDNameMap.containsKey(name)) {
                                    volumeMap.put("TotalIOs", totalIo);
                                    volumeMap.put("WriteIOs", writeIOs);
                                    volumeMap.put("ReadIOs", readIOs);
                                    volumeMap.put("avgResponseTime", avgRespTime);
                                    volumeMap.put("instanceName", volumeIDNameMap.get(name));
                                    volumeStatsList.add(volumeMap);
                                }
                                // These totals are added for every type-8 record, including ones
                                // not matched to a volume, so the Volume* sums can cover more
                                // records than the per-volume list.
                                addTotalStatsMap("VolumeTotalIO", totalIo);
                                addTotalStatsMap("VolumeWriteIO", writeIOs);
                                addTotalStatsMap("VolumeReadIO", readIOs);
                                addTotalStatsMap("VolumeAvgRespTime", avgRespTime);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return volumeStatsList;
    }

    /**
     * Walks array, pools and volumes, and for each volume records its percentage of active space.
     * It also fills volumeIDNameMap from DeviceID to ElementName.
     */
    private List<Map> getVolumeUtilizationStatsDetails() {
        if (volumeUtilizationStatsList == null) {
            try {
                CIMInstance arrayInstance = getArrayInstance();
                if (arrayInstance != null) {
                    List<CIMInstance> spEnumeration = sco.fetchStoragePool(arrayInstance.getObjectPath());
                    if (spEnumeration != null && !spEnumeration.isEmpty()) {
                        for (CIMInstance spInstance : spEnumeration) {
                            CIMObjectPath spCOP = spInstance.getObjectPath();
                            List<CIMInstance> volumeEnumeration = sco.fetchStorageVolume(spCOP);
                            if (volumeEnumeration != null && !volumeEnumeration.isEmpty()) {
                                // The list and the map are created together, only once the first
                                // pool with volumes is found. If no pool has volumes, both stay
                                // null and getVolumeStatsDetails produces nothing.
                                if (volumeUtilizationStatsList == null) {
                                    volumeUtilizationStatsList = new ArrayList<>();
                                    volumeIDNameMap = new HashMap<>();
                                }
                                for (CIMInstance svInstance : volumeEnumeration) {
                                    String name = (String) sco.getCIMPropertyValue(svInstance, "ElementName");
                                    long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
                                    long activeBlocks = sco.getCIMPropertyLongValue(svInstance, "CMPLActiveSpace");
                                    long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
                                    long volumetotalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
                                    long volumeusedCapacity = sco.convertBlocksToBytes(activeBlocks, blockSize);
                                    // Used bytes times 100, divided by total bytes, using integer
                                    // division. For example, 500 used of 2000 total gives 25. A
                                    // zero total or zero used gives 0.
                                    int volumeUsedPercent = (int) ((volumetotalCapacity != 0 && volumeusedCapacity != 0) ? ((volumeusedCapacity * 100) / volumetotalCapacity) : 0);
                                    Map volumeMap = new HashMap<>();
                                    volumeMap.put("instanceName", name);
                                    volumeMap.put("utilization", volumeUsedPercent);
                                    volumeUtilizationStatsList.add(volumeMap);
                                    String deviceID = (String) sco.getCIMPropertyValue(svInstance, "DeviceID");
                                    // A repeated DeviceID keeps the last volume's name.
                                    volumeIDNameMap.put(deviceID, name);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return volumeUtilizationStatsList;
    }

    /**
     * Produces one map per disk drive that has storage extents. The counters are summed over all
     * of the drive's extents, and each extent sample also adds into the Disk* totals.
     */
    private List<Map> getDiskStatsDetails() {
        if (diskStatsList == null) {
            try {
                CIMInstance arrayInstance = getArrayInstance();
                if (arrayInstance != null) {
                    List<CIMInstance> ddEnumeration = sco.fetchDDInstances(arrayInstance.getObjectPath());
                    if (ddEnumeration != null && !ddEnumeration.isEmpty()) {
                        for (CIMInstance ddInstance : ddEnumeration) {
                            String ddname = (String) sco.getCIMPropertyValue(ddInstance, "ElementName");
                            CIMObjectPath ddCOP = ddInstance.getObjectPath();
                            List<CIMInstance> extentEnumeration = sco.fetchStorageExtent(ddCOP);
                            // The disk map is added even when none of its extents has statistics.
                            // It then holds only instanceName, so monitors log a missing key for
                            // that disk.
                            if (extentEnumeration != null && !extentEnumeration.isEmpty()) {
                                Map diskMap = new HashMap<>();
                                diskMap.put("instanceName", ddname);
                                for (CIMInstance extentInstance : extentEnumeration) {
                                    CIMObjectPath extentCOP = extentInstance.getObjectPath();
                                    List<CIMInstance> extentStatistics = sco.getAssociatedInstances(extentCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
                                    if (extentStatistics != null && !extentStatistics.isEmpty()) {
                                        if (diskStatsList == null) {
                                            diskStatsList = new ArrayList<>();
                                        }
                                        for (CIMInstance statsInstance : extentStatistics) {
                                            long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                                            long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
                                            long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
                                            long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                                            double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);

                                            addTotalStatsMap("DiskTotalIO", totalIo);
                                            addTotalStatsMap("DiskWriteIO", writeIOs);
                                            addTotalStatsMap("DiskReadIO", readIOs);
                                            addTotalStatsMap("DiskAvgRespTime", avgRespTime);
                                            // Here the disk contains multiple extents. So summing up and generating the disk stats.
                                            if (diskMap.containsKey("TotalIOs")) {
                                                totalIo = totalIo + ((Long) diskMap.get("TotalIOs")).longValue();
                                            }
                                            if (diskMap.containsKey("WriteIOs")) {
                                                writeIOs = writeIOs + ((Long) diskMap.get("WriteIOs")).longValue();
                                            }
                                            if (diskMap.containsKey("ReadIOs")) {
                                                readIOs = readIOs + ((Long) diskMap.get("ReadIOs")).longValue();
                                            }
                                            if (diskMap.containsKey("avgResponseTime")) {
                                                avgRespTime = avgRespTime + ((Double) diskMap.get("avgResponseTime")).doubleValue();
                                            }
                                            diskMap.put("TotalIOs", totalIo);
                                            diskMap.put("WriteIOs", writeIOs);
                                            diskMap.put("ReadIOs", readIOs);
                                            diskMap.put("avgResponseTime", avgRespTime);
                                        }
                                    }
                                }
                                // Makes sure the list exists before adding a disk whose extents
                                // had no statistics, since the inner creation runs only when
                                // statistics are found.
                                if (diskStatsList == null) {
                                    diskStatsList = new ArrayList<>();
                                }
                                diskStatsList.add(diskMap);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                out.throwing(ex);
            }
        }
        return diskStatsList;
    }

    /**
     * Returns the cached array instance if modeling or an earlier monitor call set it. Otherwise
     * it enumerates CIM_ComputerSystem and caches a match. It returns null when nothing matches,
     * which makes every detail fetch skip its work.
     */
    private CIMInstance getArrayInstance() {
        if (sco.raidInstance == null) {
            List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
            if (instances != null && !instances.isEmpty()) {
                for (CIMInstance arrayInst : instances) {
                    out.fine(arrayInst.toString());
                    String name = (String) sco.getCIMPropertyValue(arrayInst, "Name");
                    // Unlike modelRaid, this matches on the IP address alone and does not check
                    // PrimaryOwnerName.
                    if (!name.equalsIgnoreCase(builder.ipAddress)) {
                        out.info("This instance is not matching added devices IpAddress. IpAddress from instance : " + name + " Ipaddress in added device: " + builder.ipAddress);
                        continue;
                    }
                    // The loop does not stop at the first match, so when several instances match,
                    // the last one is kept.
                    sco.raidInstance = arrayInst;
                }
            }
        }
        return sco.raidInstance;
    }

    /**
     * Gathers the value under key from every map in the list into one collection object for the
     * monitor, each labelled by the map's instanceName. A null list yields an object with no
     * entries.
     */
    private void parseRequest(List<Map> dataList, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key) {

        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        if (dataList != null) {
            for (Map map : dataList) {
                parseRequest(map, sdco, key, "");
            }
        }
        // The object is added only when its data list is non-null.
        if (sdco.getDataList() != null) {
            storageDataCollectionObject.add(sdco);
        }
    }

    /**
     * Handles single-map sources such as raidStatsMap and totalStatsMap. Here instanceName is the
     * fixed label to use, because these maps carry no instanceName entry.
     */
    private void parseRequest(Map dataMap, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key, String instanceName) {
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        parseRequest(dataMap, sdco, key, instanceName);
        if (sdco.getDataList() != null) {
            storageDataCollectionObject.add(sdco);
        }
    }

    /**
     * An instanceName entry in the map overrides the label passed in. A map without the key is
     * logged at info level and contributes nothing.
     */
    private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String key, String instanceName) {
        if (dataMap.containsKey("instanceName")) {
            instanceName = String.valueOf(dataMap.get("instanceName"));
        }
        if (dataMap.containsKey(key)) {
            sdco.addMapToList(instanceName, dataMap.get(key));
        } else {
            out.info("DataMap does not contain key : " + key + "\nDataMap : " + dataMap);
        }
    }

    /**
     * Adds value to the running long total for key, starting from 0 on first use. For example,
     * PortReadIO at 100 plus 50 becomes 150.
     */
    private void addTotalStatsMap(String key, long value) {
        long inMapValue = 0;
        if (totalStatsMap == null) {
            totalStatsMap = new HashMap<>();
        } else if (totalStatsMap.containsKey(key)) {
            inMapValue = (Long) totalStatsMap.get(key);
        }
        totalStatsMap.put(key, inMapValue + value);
    }

    /**
     * Same accumulation for double values, used for the summed average response times.
     */
    private void addTotalStatsMap(String key, double value) {
        double inMapValue = 0;
        if (totalStatsMap == null) {
            totalStatsMap = new HashMap<>();
        } else if (totalStatsMap.containsKey(key)) {
            inMapValue = (Double) totalStatsMap.get(key);
        }
        totalStatsMap.put(key, inMapValue + value);
    }
    //</editor-fold>

}
