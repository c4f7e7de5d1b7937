/*
 * Collects inventory and performance data from an IBM DS storage system over a CIM connection and
 * puts it into StorageObject containers. For inventory, getStorageObject runs array, volume group,
 * pool (with the volumes of each pool), disk and port collection in a fixed order, because later
 * steps read state left by earlier ones. That state is the raidObj field, which gathers array-wide
 * capacity and drive counts, and the volumegrouplist map, which is used to tag each volume with
 * its group. For performance, getPerformanceMonitors first sorts the statistics instances into
 * port and volume lists, then turns each requested monitor into one StorageDataCollectionObject.
 * When most steps fail, the failure is logged and the step stops, keeping whatever it had already
 * added.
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
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

public class IBMDSUtil {

    private final SANLogger out = new SANLogger(IBMDSUtil.class.getName());
    /**
     * Null when the constructor got a null builder, in which case sco stays null too.
     */
    private StorageInstanceBuilder builder = null;
    /**
     * Connection obtained for the builder's URL and device properties; every CIM query in this
     * class goes through it.
     */
    private SMIConnectionObject sco;
    /**
     * Array-level record set by getArrayDetails and then updated by pool and disk collection,
     * which add to the numbers it holds as text.
     */
    private StorageObject.RaidInfoObject raidObj = null;
    /**
     * Raw statistics instances collected by getAllPerfData and read by the two per-kind perf
     * detail methods.
     */
    private List<CIMInstance> portStatsInstances = new ArrayList();
    private List<CIMInstance> volumeStatsInstances = new ArrayList();
    /**
     * Per-instance counter maps, rebuilt from the instance lists on every call to
     * getPortPerfDetails or getVolumePerfDetails.
     */
    private List<Map<String,Object>> portStatsList = null;
    private List<Map<String,Object>> volumeStatsList = null;
    /**
     * Maps each volume group's list of volume device IDs to the group's name.
     * getVolumeGroupDetails fills it and getVolumeDetails searches it, so groups must be read
     * before pools. Two groups with equal ID lists share one key, and the later name wins.
     */
    Map<Vector,String> volumegrouplist =new HashMap();

    /**
     * With a null builder, both builder and sco stay null. A failure while getting the connection
     * is only logged, so sco stays null and later calls on this object still see it as null.
     */
    public IBMDSUtil(StorageInstanceBuilder instbuilder) {

        try {
            if (instbuilder != null) {
                this.builder = instbuilder;
                this.sco = SMIConnectionObject.getInstance(this.builder.url, this.builder.deviceProps);
            }

        } catch (Exception e) {
            out.throwing(e);
        }

    }

    public boolean testConnection() throws Exception {
        // Probes the connection using the storage system class and its ElementName property; any
        // exception is passed to the caller.
        return sco.testConnection("IBMTSDS_StorageSystem", "ElementName");
    }

    public StorageObject getStorageObject(StorageObject obj, CIMInstance arrayInstance) {

        // Stores the array instance on the shared connection before any query runs.
        CIMObjectPath arrayCOP = arrayInstance.getObjectPath();

        sco.raidInstance = arrayInstance;
        // Must run first: it sets raidObj, which pool and disk collection update.
        getArrayDetails(obj, arrayInstance);
        // Volume groups come before pools because getVolumeDetails, called for each pool, looks
        // every volume up in volumegrouplist.
        getVolumeGroupDetails(obj);
        getStoragePoolDetails(obj, arrayCOP);
        getDiskDetails(obj, arrayCOP);
        getPortDetails(obj);
        // Free capacity is derived only after all pools are summed, e.g. configured "1000" minus
        // used "300" gives "700".
        raidObj.freeCapacity = Long.parseLong(raidObj.configuredCapacity) - Long.parseLong(raidObj.usedCapacity) + "";
        return obj;
    }

    /**
     * Every array returned by the enumeration is written into one shared StorageObject. The list
     * therefore holds that single object, or nothing when no array instance was found.
     */
    public List<StorageObject> modelRaid() throws Exception {        

        List<StorageObject> arrayObjects = new ArrayList<StorageObject>();
        List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("IBMTSDS_StorageSystem"), true, true, true, true, null);

        if (instances != null && !instances.isEmpty()) {
            StorageObject obj = new StorageObject();
            for (CIMInstance arrayInst : instances) {
                out.fine(arrayInst.toString());
                // Each pass moves raidObj to this array's record, so the pool and disk totals from
                // that pass go to the array being read.
                getStorageObject(obj, arrayInst);
            }
            arrayObjects.add(obj);
        }

        return arrayObjects;
    }

    /**
     * Reads the name and description from the array instance. Model, manufacturer and serial come
     * from its physical package, and the firmware version comes from its software identity.
     */
    public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance) {
        try {
            CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
            StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
            raidinfoobj.name = sco.getCIMPropertyValue(arrayInstance, "ElementName");
            raidinfoobj.description = sco.getCIMPropertyValue(arrayInstance, "Description");
            List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(arrayCOP);
             if (physicalPackage != null && !physicalPackage.isEmpty()) {
                // When several packages are returned, the last one's values are kept; the same
                // holds for software identities below.
                for (CIMInstance ppInstance : physicalPackage) {
                    raidinfoobj.model = sco.getCIMPropertyValue(ppInstance, "ChassisTypeDescription");
                    raidinfoobj.manufacturer = sco.getCIMPropertyValue(ppInstance, "Manufacturer");
                    raidinfoobj.serialNumber = sco.getCIMPropertyValue(ppInstance, "SerialNumber");
                    raidinfoobj.vendor = "IBM";
                }
            }
             
            List<CIMInstance> softwareIdentity = sco.fetchSoftwareIdentity(arrayCOP);
            if (softwareIdentity != null && !softwareIdentity.isEmpty()) {
                for (CIMInstance siInstance : softwareIdentity) {
                    raidinfoobj.version = sco.getCIMPropertyValue(siInstance, "VersionString");
                }
            }            
             // The memory sizes are optional. Each one present is stored multiplied by 1024, e.g.
             // 16 becomes 16384, and absent ones are left out of additionalData.
             Long cahememory = sco.getCIMPropertyLongValue(arrayInstance, "CacheMemory");
             Long nvsmemory = sco.getCIMPropertyLongValue(arrayInstance, "NVSMemory");
             Long processormemory = sco.getCIMPropertyLongValue(arrayInstance, "ProcessorMemory");
             raidinfoobj.additionalData = new HashMap<>();
             if(cahememory!=null)
                    raidinfoobj.additionalData.put("CacheMemory", cahememory*1024L);
             if(nvsmemory!=null)
                    raidinfoobj.additionalData.put("NVSMemory", nvsmemory*1024L);
             if(processormemory!=null)
                    raidinfoobj.additionalData.put("ProcessorMemory", processormemory*1024L);
            // Set only after all reads succeed; if any read throws, raidObj keeps its earlier
            // value and this record isn't added to obj.
            raidObj = raidinfoobj;
            obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);

        } catch (Exception e) {
            out.throwing(e);

        }
    }

    /**
     * Adds each pool of the array to obj and collects its volumes; only non-primordial pools add
     * to the array's configured and used capacity. An exception ends the loop, leaving the pools
     * already added.
     */
    public void getStoragePoolDetails(StorageObject obj, CIMObjectPath arrayCOP) {
        try {
            List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
            if (spIterator != null && !spIterator.isEmpty()) {
                for (CIMInstance spInstance : spIterator) {
                    StorageObject.StoragePool pool = obj.getStoragePoolobj();
                    CIMObjectPath spCOP = spInstance.getObjectPath();
                    out.fine(spInstance.toString());
                    pool.name = sco.getCIMPropertyValue(spInstance, "ElementName");
                    pool.id = sco.getCIMPropertyValue(spInstance, "InstanceID");
                    // The instance ID is appended, e.g. ElementName "Pool1" with ID "7" gives
                    // "Pool1_7"; the plain name is kept as displayName below.
                    pool.name = pool.name+"_"+pool.id;                    
                    pool.primoridal = sco.getCIMPropertyValue(spInstance, "Primordial");
                    long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");                   
                    long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
                    pool.totalCapacity = String.valueOf(totalCapacity);                    
                    pool.freeCapacity = String.valueOf(freeCapacity);
                    pool.additionalData = new HashMap<>();
                    // Primordial is compared case-insensitively with "false"; null or any other
                    // value skips the roll-up. Example: total 500 and free 200 give used 300,
                    // which is added to usedCapacity while 500 is added to configuredCapacity.
                    if(pool.primoridal!=null && pool.primoridal.toLowerCase().equals("false")){ 
                       long usedspace = totalCapacity - freeCapacity;
                       pool.additionalData.put("Utilized Space", String.valueOf(usedspace));
                       pool.additionalData.put("displayName", sco.getCIMPropertyValue(spInstance, "ElementName"));
                       raidObj.configuredCapacity = Long.parseLong(raidObj.configuredCapacity) + totalCapacity + "";
                       raidObj.usedCapacity = Long.parseLong(raidObj.usedCapacity) + usedspace + "";
                       pool.usedCapacity = usedspace+"";
                    }                         
                    // Health and status are extras: a failure here is printed and the pool is
                    // still added.
                    try{
                        pool.additionalData.put("HealthState" , sco.getHealthState(sco.getCIMPropertyIntValue(spInstance, "HealthState"))); 
                        pool.additionalData.put("status" , SMICommonUtil.getOperationalStatus(sco.getVectorValue(spInstance, "OperationalStatus")));
                    }
                    catch(Exception e){
                            e.printStackTrace();
                    }    
                    obj.addStoragePool(pool.id, pool);
                    // Set to the running configured total after every pool, so it ends equal to
                    // the sum over the non-primordial pools.
                    raidObj.rawCapacity = raidObj.configuredCapacity;
                    // The pool is already in obj under its ID when its volumes are read, and the
                    // number of volumes added becomes its volume count.
                    pool.no_volumes = String.valueOf(getVolumeDetails(obj, spCOP, pool.name, pool.id));

                }
            }
        } catch (Exception e) {

            out.throwing(e);

        }
    }

    /**
     * Adds every volume of one pool to obj, keyed by its Name property, and returns how many were
     * added. An exception stops the loop, and the count so far is returned.
     */
    public int getVolumeDetails(StorageObject obj, CIMObjectPath spCOP, String storagePoolName, String poolid) {

        int no_volume = 0;

        try {
            List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
            if (svIterator != null && !svIterator.isEmpty()) {
                for (CIMInstance svInstance : svIterator) {
                    StorageObject.VolumeObject volume = obj.getVolumeObject();
                    out.fine(svInstance.toString());
                    volume.name = sco.getCIMPropertyValue(svInstance, "ElementName");                    
                    long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
                    long consumable = sco.getCIMPropertyLongValue(svInstance, "ConsumableBlocks");
                    long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
                    // Both sizes are converted from block counts using the volume's block size.
                    // Only the total goes into totalCapacity; the consumable size goes into
                    // additionalData.
                    long totalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
                    long consumableCapacity = sco.convertBlocksToBytes(consumable, blockSize);
                    volume.totalCapacity = String.valueOf(totalCapacity);
                    volume.parentName = storagePoolName;
                    volume.status = sco.getHealthState(sco.getCIMPropertyIntValue(svInstance, "HealthState"));
                    String accestype = sco.getCIMPropertyValue(svInstance, "Access");                    
                    String deviceid = sco.getCIMPropertyValue(svInstance, "DeviceID");
                    volume.id = sco.getCIMPropertyValue(svInstance, "Name");
                    String thinlyProvisioned = sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
		    Map<String,String> map = new HashMap<String, String>();
                    map.put("ThinlyProvisioned", thinlyProvisioned);
                    map.put("consumablecapacity", consumableCapacity+"");  
                    // Access is translated to a label only when the property is present.
                    if(accestype != null){
                         String access = SMIConnectionObject.getAccessType(accestype);
                         map.put("access", access);
                     }                    
                    // The first volume group whose device ID list contains this volume's DeviceID
                    // gives the group name. If several match, HashMap order decides which one is
                    // used. Nothing is written when none matches or DeviceID is null.
                    for (Map.Entry<Vector,String> entry : volumegrouplist.entrySet()) {
                        Vector list = entry.getKey();                    
                        if(deviceid!=null && list.contains(deviceid)){
                            map.put("volumeGroupName", entry.getValue());
                            break;
                        }
                    }
                    volume.additionalData = map;
                    volume.parentComponentType = 8;
                    volume.parentId = poolid;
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
     * Reads every volume group on the connection and records each in obj under its InstanceID.
     * Each group's device ID list also goes into volumegrouplist for the later volume lookup.
     */
    public int getVolumeGroupDetails(StorageObject obj) {

        int no_volume = 0;

        try {
            List<CIMInstance> svIterator = sco.enumerateInstance(new CIMObjectPath("IBMTSDS_VolumeGroup"), true, true, true, true, null);
            if (svIterator != null && !svIterator.isEmpty()) {
                for (CIMInstance svInstance : svIterator) {
                    StorageObject.VolumeGroupObject volumegroup = obj.getVolumeGroupObject();
                    out.fine(svInstance.toString());
                    volumegroup.name = sco.getCIMPropertyValue(svInstance, "ElementName");
                    volumegroup.id = sco.getCIMPropertyValue(svInstance, "InstanceID");
                    Vector VolumeDeviceIDs = sco.getVectorValue(svInstance, "VolumeDeviceIDs");
                    volumegrouplist.put(VolumeDeviceIDs, volumegroup.name);
                    // A group without a device ID list keeps its default volume count, yet it is
                    // still put in the map under a null key.
                    if(VolumeDeviceIDs!=null)
                      volumegroup.noOfVolumes = VolumeDeviceIDs.size();
                    obj.addVolumeGroupObject(volumegroup.id, volumegroup);
                    
                }
            }
        } catch (Exception e) {
            out.throwing(e);

        }

        return no_volume;
    }
    
    /**
     * Adds each disk drive of the array to obj, keyed by Name, and counts it in
     * raidObj.noOfDrives; it needs raidObj from getArrayDetails.
     */
    public void getDiskDetails(StorageObject obj, CIMObjectPath arrayCOP) {

        try {
            List<CIMInstance> ddIterator = sco.fetchDDInstances(arrayCOP);

            if (ddIterator != null && !ddIterator.isEmpty()) {
                for (CIMInstance ddInstance : ddIterator) {
                    out.fine(ddInstance.toString());
                    StorageObject.DiskObject disk = obj.getDiskObject();                    
                    disk.name = sco.getCIMPropertyValue(ddInstance, "Name");
                    disk.healthStatus = sco.getHealthState(sco.getCIMPropertyIntValue(ddInstance, "HealthState"));
                    disk.onlineStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(ddInstance, "OperationalStatus"));
                    disk.model = sco.getCIMPropertyValue(ddInstance, "Model");
                    // DDMSpeed is read in its own try, so a failure there only prints the trace
                    // and the disk is still recorded.
                    try{
                        disk.speed = sco.getCIMPropertyValue(ddInstance, "DDMSpeed");
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // The drive count is kept as text: "4" becomes "5".
                    raidObj.noOfDrives = Integer.parseInt(raidObj.noOfDrives) + 1 + "";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("location",sco.getCIMPropertyValue(ddInstance, "Location"));                 
                    disk.additionalData = map;                    
                    obj.addDiskObject(disk.name, disk);
                }
            }
        } catch (Exception e) {
            out.throwing(e);

        }
    }
    
     /**
      * Adds each logical port on the connection to obj and returns the count. The query isn't
      * limited to the array, so every port the connection returns is included.
      */
     public int getPortDetails(StorageObject obj) {
        
        int no_of_ports = 0;
        try {
            List<CIMInstance> logicalPort = sco.enumerateInstance(new CIMObjectPath("CIM_LogicalPort"), true, true, true, true , null);            
            out.fine(logicalPort.toString());
            if (logicalPort != null && !logicalPort.isEmpty()) {
                for (CIMInstance portInstance : logicalPort) {
                    StorageObject.PortObject portobj = obj.getPortObject();
                    out.fine(portInstance.toString());
                    portobj.id = sco.getCIMPropertyValue(portInstance, "DeviceID");
                    portobj.name = portobj.id;
                    portobj.additionalData = new HashMap<>();
                    // The port kind is chosen by a substring of the lower-cased creation class,
                    // checked in this order: fibre channel, Ethernet, SAS. E.g. "IBMTSDS_FCPort"
                    // contains "fcport" and gets type 4 with WWN and speeds; unmatched classes
                    // keep the object's default type.
                    String creationClass = sco.getCIMPropertyValue(portInstance, "CreationClassName").toLowerCase();
                    if(creationClass.contains("fcport")){
                        portobj.type = 4L;
                        portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
                        portobj.speed = sco.getCIMPropertyValue(portInstance, "Speed");
                         portobj.additionalData.put("MaxSpeed", sco.getCIMPropertyValue(portInstance, "MaxSpeed"));
                    }
                    else if(creationClass.contains("ethernetport")){
                        portobj.type = 2L;
                        portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
                    }
                    else if(creationClass.contains("sasport")){
                        portobj.type = 3L;
                    }
                    portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance, "OperationalStatus"));
                    portobj.additionalData.put("Location", sco.getCIMPropertyValue(portInstance, "Location"));
                    // The key joins WWN and name. SAS and unmatched ports get no WWN here, so
                    // their key starts with whatever wwn value the port object already has.
                    obj.addPortObject(portobj.wwn+portobj.name, portobj);
		    no_of_ports++;
                }
            }
        } catch (Exception e) {
            out.throwing(e);
            
        }               
        
        return no_of_ports;
    }
     
     /**
      * Loads all statistics once, then handles each PolledData by its name; a failure on one is
      * logged and the rest still run.
      */
     public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd)
    {
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        getAllPerfData();
       
        Iterator iter= pd.iterator();
        while(iter.hasNext()){
            try {
                PolledData key = (PolledData) iter.next(); 
                String monitor = key.getName();
                        monitorDetails(monitor, storageDataCollectionObject, key);            
            }
            catch (Exception e) {
                out.throwing(e);
            }
        }
        
        return storageDataCollectionObject;
    }

    /**
     * Builds one map per volume statistics instance, named by AbbreviatedID, holding the four I/O
     * counters read as Long values.
     */
    private List<Map<String, Object>> getVolumePerfDetails() {
       
        volumeStatsList = new ArrayList<>();
        if (volumeStatsInstances != null) {
           for(CIMInstance volInstance : volumeStatsInstances){
            String instanceName = "";
            instanceName = sco.getCIMPropertyValue(volInstance, "AbbreviatedID");        
             Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("instanceName", instanceName);
            dataMap.put("TotalIOs", sco.getCIMPropertyLongValue(volInstance, "TotalIOs"));
            dataMap.put("WriteIOs", sco.getCIMPropertyLongValue(volInstance, "WriteIOs"));
            dataMap.put("ReadIOs", sco.getCIMPropertyLongValue(volInstance, "ReadIOs"));
            dataMap.put("WriteHitIOs", sco.getCIMPropertyLongValue(volInstance, "WriteHitIOs"));
            volumeStatsList.add(dataMap);
           }
         }
        out.fine(volumeStatsList.toString());
        return volumeStatsList;
    }
    
    /**
     * Same as the volume version, for port statistics and the SCSI byte counters.
     */
    private List<Map<String, Object>> getPortPerfDetails() {
       
        portStatsList = new ArrayList<>();
        if (portStatsInstances != null) {
           for(CIMInstance portInstance : portStatsInstances){
             String instanceName = "";
            instanceName = sco.getCIMPropertyValue(portInstance, "AbbreviatedID");        
             Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("instanceName", instanceName);
            dataMap.put("SCSIBytesRead", sco.getCIMPropertyLongValue(portInstance, "SCSIBytesRead"));
            dataMap.put("SCSIBytesWritten", sco.getCIMPropertyLongValue(portInstance, "SCSIBytesWritten"));
            portStatsList.add(dataMap);           
               
           }
         }
        out.fine(portStatsList.toString());
        return portStatsList;
    }

    /**
     * Maps a monitor name to the counter key it reports. Each call rebuilds the per-instance list
     * it needs, and unknown names add nothing.
     */
    private void monitorDetails(String monitor, List<StorageDataCollectionObject> sdcoList, PolledData pd) {

        switch (monitor) {

            case "SMI_SCSIBytesRead": {

                List<Map<String, Object>> dataList = getPortPerfDetails();
                parseDataForMultipleInstances("SCSIBytesRead", dataList, monitor, sdcoList, false);
                break;
            }
            
            case "SMI_SCSIBytesWritten": {

                List<Map<String, Object>> dataList = getPortPerfDetails();
                parseDataForMultipleInstances("SCSIBytesWritten", dataList, monitor, sdcoList, false);
                break;
            }
            
             case "SMI_Volume_Reads/sec": {

                List<Map<String, Object>> dataList = getVolumePerfDetails();
                parseDataForMultipleInstances("ReadIOs", dataList, monitor, sdcoList, false);
                break;
            }
             
            case "SMI_Volume_Writes/sec": {

                List<Map<String, Object>> dataList = getVolumePerfDetails();
                parseDataForMultipleInstances("WriteIOs", dataList, monitor, sdcoList, false);
                break;
            }
            
            case "SMI_Volume_IOPS": {

                List<Map<String, Object>> dataList = getVolumePerfDetails();
                parseDataForMultipleInstances("TotalIOs", dataList, monitor, sdcoList, false);
                break;
            }
            
            case "SMI_Volume_WriteHitIOs": {

                List<Map<String, Object>> dataList = getVolumePerfDetails();
                parseDataForMultipleInstances("WriteHitIOs", dataList, monitor, sdcoList, false);
                break;
            }

               
        }
    }

    private void getAllPerfData() {
        
        // Reads every block storage statistics instance and sorts it by ElementType; all other
        // types are dropped.
        List<CIMInstance> statsData = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
        if (statsData != null && !statsData.isEmpty())
        {
            for(CIMInstance stats : statsData){
                String elementType = sco.getCIMPropertyValue(stats, "ElementType"); 
                // element types 6 and 7 are port statistics, 8 is volume statistics
                switch (elementType) {
                    case "7":
                    case "6":
                        portStatsInstances.add(stats);
                        break;
                    case "8":
                        volumeStatsInstances.add(stats);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Creates one collection object per monitor, with one value per instance; a missing
     * instanceName becomes "". The object is added only after the loop, so a missing or
     * non-numeric value throws before anything is added for that monitor. An empty list still adds
     * an object with no values.
     */
    private void parseDataForMultipleInstances(String key, List<Map<String, Object>> dataList, String monitor, List<StorageDataCollectionObject> sdcoList, Boolean saveAbsolutes) {

        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        sdco.isSaveAbsolutes = saveAbsolutes;
        if (dataList != null) {
            for (Map<String, Object> data : dataList) {
                String instanceName = "";
                if (data.containsKey("instanceName")) {
                    instanceName = data.get("instanceName").toString();
                }
                Long value = Long.parseLong(data.get(key).toString());
                sdco.addMapToList(instanceName, value);
            }
            sdcoList.add(sdco);
        }
    }


 
}
