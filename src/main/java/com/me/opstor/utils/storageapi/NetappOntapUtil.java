/*
 * Builds an inventory model and performance samples for a storage cluster. It sends named API
 * commands through OntapApiUtil, parses each XML reply into a list of maps, and copies fields into
 * StorageObject sub-objects or StorageDataCollectionObject entries. Inventory collection in
 * getNetappClusterStorageObject runs in a fixed order, because later steps look up node objects
 * and the volume and aggregate name-to-id maps that earlier steps fill, and the raid totals summed
 * from disks are applied last. The shared maxRecord map sets the page size for each command and is
 * changed between steps. Performance collection caches disk and LUN statistics per instance and
 * sums totals and per-node values into maps that the monitor handlers read back.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.statistics.PerformanceFormulaHelper;
import com.me.opstor.utils.storageapi.StorageObject.AggregateObject;
import com.me.opstor.utils.storageapi.StorageObject.DiskObject;
import com.me.opstor.utils.storageapi.StorageObject.HardwareObject;
import com.me.opstor.utils.storageapi.StorageObject.LunObject;
import com.me.opstor.utils.storageapi.StorageObject.NodeObject;
import com.me.opstor.utils.storageapi.StorageObject.PortObject;
import com.me.opstor.utils.storageapi.StorageObject.QtreeObject;
import com.me.opstor.utils.storageapi.StorageObject.RaidInfoObject;
import com.me.opstor.utils.storageapi.StorageObject.ShelfObject;
import com.me.opstor.utils.storageapi.StorageObject.SnapshotObject;
import com.me.opstor.utils.storageapi.StorageObject.VServerObject;
import com.me.opstor.utils.storageapi.StorageObject.VolumeObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import netapp.manage.NaElement;

import org.w3c.dom.Document;

/**
 * Every cache, name map and running total below is instance state, so one instance collects one
 * snapshot. Once disk or LUN statistics are cached, later monitor calls on the same instance reuse
 * them rather than querying again.
 */
public class NetappOntapUtil {
    private StorageInstanceBuilder builder = null;
    private OntapApiUtil ontap = null;
    private StorageAPIUtil storageapiUtil = StorageAPIUtil.getInstance();
    /**
     * Filled by setOntapGeneration as generation.major.minor and copied into the raid object's
     * version by getRaidDetails; it stays null until a version call succeeds.
     */
    private String ontapVersion = null;
    private final SANLogger out = new SANLogger(NetappOntapUtil.class.getName());
    /**
     * Running byte and drive totals under the keys rawCapacity, usedCapacity, freeCapacity,
     * configuredCapacity and drives. getRaidDetails resets them to zero, getDiskDetails adds to
     * them once per disk, and processRaidCapacity copies them into the raid object.
     */
    private Map<String, BigInteger> raidCapacityMap = new HashMap<>();
    /**
     * Single-entry argument map passed with most commands. Collection steps overwrite its
     * "max-records" value before each group of calls, so any method that does not set it uses
     * whatever value the last caller left behind.
     */
    private Map<String,String> maxRecord = new HashMap<>();
    /**
     * Volume name to volume uuid, filled by getVolumeDetails. LUNs, qtrees and vservers use it to
     * turn a parent volume name into a parent id, so it is empty unless volumes were collected
     * first.
     */
    private Map<String,String> volumeNameIdMap = new HashMap<>();
    /**
     * Qtree display name to its composite id, as built in getQtreeDetails.
     */
    private Map<String,String> qtreeNameIdMap = new HashMap<>();
    /**
     * Aggregate name to aggregate uuid, filled by getAggregateDetails and read by
     * getVServerDetails when a vserver's root volume is not known.
     */
    private Map<String,String> aggrNameIdMap = new HashMap<>();
    /**
     * Per-disk statistic maps. This stays null until processDiskStatsData parses a reply; after
     * that it is returned as is, without a new command.
     */
    private List<Map> diskStatsList = null;
    /**
     * Per-LUN statistic maps, cached in the same way by processLunStatsData.
     */
    private List<Map> lunStatsList = null;
    /**
     * Monitor name to a value summed across all instances, such as the total disk IOPS under
     * "Storage Throughput" or the iSCSI totals.
     */
    private Map<String,Double> totalStatsMap = new HashMap<>();
    /**
     * Node name to metric name to summed value. processDiskStatsData fills it with capacities,
     * IOPS and throughput per node, and processNodeStatsMap reports from it.
     */
    private Map<String,Map<String,Double>> nodeStatsMap = new HashMap<>();

    /**
     *
     * @param builder
     */
    public NetappOntapUtil(StorageInstanceBuilder builder) throws Exception{
        this.builder =builder;
        // The API helper is built from the same builder, and any exception from its construction
        // reaches the caller.
        ontap = new OntapApiUtil(this.builder);
    }

    /**
     * To test connection
     *
     * @return
     *
     */
    public boolean testConnection() throws Exception{
        // Success means the system version reply held a version tuple with major, minor and
        // generation. As a side effect, ontapVersion is set.
        return setOntapGeneration();
    }

    /**
     * Get ontap cluster domain generation
     *
     */
    private boolean setOntapGeneration(){
        try{
            if(ontap==null){
                return false;
            }
            // The reply is turned into a string and parsed again into a DOM Document, so the tag
            // lookups below work on plain XML elements.
            NaElement version = ontap.executeAPICommand("system-get-version");
            out.fine(version.toString());
            Document doc = storageapiUtil.parseXMLString(version.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("system-version-tuple")==null){
                    return false;
                }
            }else{
                return false;
            }

            // Only the first version tuple is read, through getMapFromList at index 0.
            List<Map> versionList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("system-version-tuple"));
            Map versionMap = storageapiUtil.getMapFromList(versionList,0);
            if(versionMap==null||versionMap.isEmpty()){
                return false;
            }

            String major = storageapiUtil.getStringFromMap(versionMap,"major");
            String minor = storageapiUtil.getStringFromMap(versionMap,"minor");
            String generation = storageapiUtil.getStringFromMap(versionMap,"generation");

            // All three parts are needed. If any is missing, the method fails and ontapVersion
            // keeps its earlier value.
            if(major==null || minor==null || generation==null){
                return false;
            }
            // For example, generation 9, major 8 and minor 0 give "9.8.0".
            ontapVersion = generation + "." + major + "." + minor;
            return true;

        }catch(Exception e){
            out.info("Exception while getting ontap generation");
            out.throwing(e);
            return false;
        }
    }

    /**
     * Model the array and get all the screen objects
     *
     * @return
     *
     */
    public List<StorageObject> modelRaid()throws Exception{
        // The list holds one cluster object when the API version could be set on ontap. Otherwise
        // it is empty.
        List<StorageObject> arrayObjects = new ArrayList<>();
        // The API version must be stored on ontap before any collection command is sent.
        if(setOntapApiVersion()){
            arrayObjects.add( getNetappClusterStorageObject());
        }
        return arrayObjects;
    }

    /**
     * Add api version for the ontap
     *
     */
    public boolean setOntapApiVersion(){
        try{
            if(ontap==null){
                return false;
            }
            NaElement version = ontap.executeAPICommand("system-get-ontapi-version");
            out.info("ONTAP API VERSION IS : \n "+ version.toString());
            Document doc = storageapiUtil.parseXMLString(version.toString());
            if(doc == null || doc.getElementsByTagName("major-version") == null || doc.getElementsByTagName("minor-version") == null){
                out.info("ONTAP API VERSION, Command out put doesn't have required data , Output is :"+ version.toString());
                return false;
            }

            // The text of the first major-version and minor-version elements is used.
            String majorVersion = doc.getElementsByTagName("major-version").item(0).getTextContent();
            String minorVersion = doc.getElementsByTagName("minor-version").item(0).getTextContent();
            out.fine("Major version is "+ majorVersion);
            out.fine("Minor version is "+ minorVersion);

            // An empty version string fails here, before setMajorAndMinorVersion is called.
            if(majorVersion.isEmpty()||minorVersion.isEmpty()){
                return false;
            }
            // Non-numeric text makes Integer.parseInt throw, which the catch below turns into
            // false.
            ontap.setMajorAndMinorVersion(Integer.parseInt(majorVersion),Integer.parseInt(minorVersion));
        }catch(Exception e){
            out.info("Exception while getting Ontapapiversion");
            out.throwing(e);
            return false;
        }
        return true;
    }

    /**
     * Get storage details object of netapp cluster model
     *
     * @return
     *
     */
    public StorageObject getNetappClusterStorageObject(){
        StorageObject obj = new StorageObject();
        // This refreshes ontapVersion before getRaidDetails copies it into the raid object.
        setOntapGeneration();
        // This must run before getDiskDetails, because it resets the raid capacity totals that
        // each disk adds to.
        String raidName =getRaidDetails(obj);
        // The node listing is requested with a page size of 25.
        maxRecord.put("max-records","25");
        // Nodes are gathered before ports, disks and aggregates, because those steps find their
        // parent node in obj.nodeObject by node name.
        getNodeDetails(obj);
        // Ports, disks and aggregates use a page size of 20000.
        maxRecord.put("max-records","20000");
        getPortDetails(obj);
        getDiskDetails(obj);
        // Aggregates run before vservers, which use aggrNameIdMap to resolve a root aggregate.
        getAggregateDetails(obj);
        // Volume-level and smaller objects use a page size of 80000, and that value stays in
        // maxRecord after this method returns.
        maxRecord.put("max-records","80000");
        // Volumes must precede LUNs, vservers and qtrees, which resolve parent ids through
        // volumeNameIdMap.
        getVolumeDetails(obj);
        getLunDetails(obj);
        getVServerDetails(obj);
        getSnapshotDetails(obj);
        getQtreeDetails(obj);
        getSensorDetails(obj);
        getShelfDetails(obj);
        // Runs last, once every disk has added to raidCapacityMap.
        processRaidCapacity(obj,raidName);
        return obj;
    }

    /**
     * Set total raid capacity
     *
     * @param obj
     * @param raidName
     *
     */
    public void processRaidCapacity(StorageObject obj,String raidName){
        try{
            // Totals are copied only when a raid entry exists under raidName, which getRaidDetails
            // registers. Each BigInteger sum becomes a decimal string.
            if(obj.raidInfoObject.containsKey(raidName)){
                RaidInfoObject raidInfo = obj.raidInfoObject.get(raidName);
                raidInfo.rawCapacity = raidCapacityMap.get("rawCapacity").toString();
                raidInfo.usedCapacity = raidCapacityMap.get("usedCapacity").toString();
                raidInfo.freeCapacity = raidCapacityMap.get("freeCapacity").toString();
                raidInfo.configuredCapacity = raidCapacityMap.get("configuredCapacity").toString();
                raidInfo.noOfDrives = raidCapacityMap.get("drives").toString();
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set raid details in screen object
     *
     * @param obj
     * @return
     *
     */
    public String getRaidDetails(StorageObject obj){
        // The builder's IP address serves as the raid name, as the key it is stored under and as
        // the return value that processRaidCapacity later uses.
        RaidInfoObject raidInfo = obj.getRaidInfoObject();
        raidInfo.name  = builder.ipAddress;
        raidInfo.systemInterface = "Not Available";
        raidInfo.raidLevel = "Not Available";
        raidInfo.noOfDrives = "0";
        raidInfo.vendor = "NetApp";
        raidInfo.manufacturer = "NetApp";
        raidInfo.version = ontapVersion;
        raidInfo.model = "Ontap Cluster";
        raidInfo.rawCapacity = "0";
        raidInfo.configuredCapacity = "0";
        raidInfo.usedCapacity = "0";
        raidInfo.freeCapacity = "0";
        // Resetting the totals means a second collection on the same instance starts from zero
        // instead of adding onto the previous run.
        raidCapacityMap.put("rawCapacity",BigInteger.ZERO);
        raidCapacityMap.put("usedCapacity",BigInteger.ZERO);
        raidCapacityMap.put("configuredCapacity",BigInteger.ZERO);
        raidCapacityMap.put("freeCapacity",BigInteger.ZERO);
        raidCapacityMap.put("drives",BigInteger.ZERO);
        obj.addRaidInfoObject(raidInfo.name,raidInfo);
        return raidInfo.name;
    }

    /**
     * Set node details in screen object
     *
     * @param obj
     *
     */
    public void getNodeDetails(StorageObject obj){
        try{
            // The node listing uses whatever page size maxRecord holds, which is 25 when called
            // from getNetappClusterStorageObject.
            NaElement nodeIter = ontap.executeAPICommand("system-get-node-info-iter",maxRecord);
            out.fine(nodeIter.toString());
            Document doc = storageapiUtil.parseXMLString(nodeIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("system-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> systemInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("system-info"));

            if( systemInfoList!= null){
                for (Map systemInfo : systemInfoList) {
                    // Each system-info entry becomes one node. Its id equals its system name, so
                    // disks, ports, aggregates and sensors can link to it by node name alone.
                    NodeObject nodeInfo = obj.getNodeObject();
                    nodeInfo.name = storageapiUtil.getStringFromMap(systemInfo,"system-name");
                    nodeInfo.id = nodeInfo.name;
                    String model = storageapiUtil.getStringFromMap(systemInfo,"system-model");
                    String serialNumber = storageapiUtil.getStringFromMap(systemInfo,"system-serial-number");
                    String vendor = storageapiUtil.getStringFromMap(systemInfo,"vendor-id");
                    // Capacities start as "0" because getDiskDetails adds to them with
                    // Long.parseLong.
                    nodeInfo.totalCapacity ="0";
                    nodeInfo.usedCapacity ="0";
                    nodeInfo.freeCapacity ="0";
                    nodeInfo.additionalData = new HashMap<>();
                    nodeInfo.additionalData.put("Model",model);
                    nodeInfo.additionalData.put("SerialNumber",serialNumber);
                    nodeInfo.additionalData.put("Vendor",vendor);
                    obj.addNodeObject(nodeInfo.id,nodeInfo);
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set ports details in screen object
     *
     * @param obj
     *
     */
    public void getPortDetails(StorageObject obj){
        try{
            // Ports come from two listings, storage ports and then network ports. Each has its own
            // try block, so a failure in the first still lets the second run.
            NaElement portIter = ontap.executeAPICommand("storage-port-info-get-iter",maxRecord);
            out.fine(portIter.toString());
            Document doc = storageapiUtil.parseXMLString(portIter.toString());
            if(doc!=null && doc.getElementsByTagName("storage-port-info")!=null){
                List<Map> systemPortList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("storage-port-info"));


                if(systemPortList!=null){
                    for(Map portMap : systemPortList){
                        processPortInformation(obj, portMap);
                    }
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }

        try{
            NaElement portIter = ontap.executeAPICommand("net-port-get-iter",maxRecord);
            out.fine(portIter.toString());
            Document doc = storageapiUtil.parseXMLString(portIter.toString());
            // A missing or unparsable network-port reply ends the method. Storage ports already
            // processed are kept.
            if(doc!=null){
                if(doc.getElementsByTagName("net-port-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> systemPortList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("net-port-info"));
            if(systemPortList!=null){
                for(Map portMap : systemPortList){
                    processPortInformation(obj, portMap);
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set disk details in screen objects
     *
     * @param obj
     *
     */
    public void getDiskDetails(StorageObject obj){
        try{
            NaElement diskIter = ontap.executeAPICommand("storage-disk-get-iter",maxRecord);
            out.fine(diskIter.toString());
            Document doc = storageapiUtil.parseXMLString(diskIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("storage-disk-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> diskInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("storage-disk-info"));
            if(diskInfoList!=null){
                for(Map diskMap : diskInfoList){
                    DiskObject disk = obj.getDiskObject();
                    disk.name  = storageapiUtil.getStringFromMap(diskMap,"disk-name");
                    // Disks are keyed by disk uid and named by disk name.
                    disk.id = storageapiUtil.getStringFromMap(diskMap,"disk-uid");
                    obj.addDiskObject(disk.id,disk);
                    // The drive count goes up by one for every disk entry, whether or not
                    // inventory or raid details follow.
                    updateRaidCapacityMapValues("drives","1");

                    Map diskInventoryMap = storageapiUtil.getMapFromMap(diskMap,"disk-inventory-info");
                    if(diskInventoryMap!=null&&!diskInventoryMap.isEmpty()){
                        disk.model = storageapiUtil.getStringFromMap(diskInventoryMap,"model");
                        disk.vendor = storageapiUtil.getStringFromMap(diskInventoryMap,"vendor");
                        disk.diskType = storageapiUtil.getStringFromMap(diskInventoryMap,"disk-type");
                        disk.firmwareVersion = storageapiUtil.getStringFromMap(diskInventoryMap,"firmware-revision");
                        disk.speed = storageapiUtil.getStringFromMap(diskInventoryMap,"rpm");
                        disk.serialNumber = storageapiUtil.getStringFromMap(diskInventoryMap,"serial-number");
                        String capacitySector = storageapiUtil.getStringFromMap(diskInventoryMap,"capacity-sectors");
                        String bytesPerSector = storageapiUtil.getStringFromMap(diskInventoryMap,"bytes-per-sector");
                        // A missing sector count or sector size counts as 0, giving a raw capacity
                        // of 0. For example, 1000 sectors of 512 bytes give "512000".
                        long capacitySec = capacitySector!=null&&!capacitySector.isEmpty()? Long.parseLong(capacitySector):0;
                        long bytesPerSec = bytesPerSector!=null&&!bytesPerSector.isEmpty()? Long.parseLong(bytesPerSector):0;
                        disk.rawCapacity = String.valueOf(capacitySec*bytesPerSec);
                        updateRaidCapacityMapValues("rawCapacity",disk.rawCapacity);
                    }

                    Map diskraidInfo = storageapiUtil.getMapFromMap(diskMap,"disk-raid-info");
                    if(diskraidInfo!=null&&!diskraidInfo.isEmpty()){
                        String nodeName = storageapiUtil.getStringFromMap(diskraidInfo,"active-node-name");
                        String phyBlocks = storageapiUtil.getStringFromMap(diskraidInfo,"physical-blocks");
                        String usedBlocks = storageapiUtil.getStringFromMap(diskraidInfo,"used-blocks");
                        // Raid block counts become bytes at 4096 bytes per block. For example, 10
                        // physical blocks and 4 used blocks give 40960 configured, 16384 used and
                        // 24576 free.
                        long configuredCapacity = phyBlocks!=null&&!phyBlocks.isEmpty()? Long.parseLong(phyBlocks)*4096:0;
                        disk.configuredCapacity = String.valueOf(configuredCapacity);
                        long usedCapacity = usedBlocks!=null&&!usedBlocks.isEmpty()? Long.parseLong(usedBlocks)*4096:0;
                        disk.usedCapacity = String.valueOf(usedCapacity);
                        long freeCapacity = configuredCapacity-usedCapacity;
                        // Free space is clamped at zero. For example, 40960 configured and 49152
                        // used would give -8192, which becomes 0.
                        freeCapacity =freeCapacity<0?0:freeCapacity;
                        disk.freeCapacity = String.valueOf(freeCapacity);
                        updateRaidCapacityMapValues("configuredCapacity",disk.configuredCapacity);
                        updateRaidCapacityMapValues("usedCapacity",disk.usedCapacity);
                        updateRaidCapacityMapValues("freeCapacity",disk.freeCapacity);
                        //set drive details to node object
                        if(obj.nodeObject.containsKey(nodeName)){
                            NodeObject node = obj.nodeObject.get(nodeName);
                            node.noOfDrives ++;
                            node.totalCapacity = String.valueOf(Long.parseLong(node.totalCapacity) + configuredCapacity);
                            node.usedCapacity = String.valueOf(Long.parseLong(node.usedCapacity) + usedCapacity);
                            node.freeCapacity = String.valueOf(Long.parseLong(node.freeCapacity) + freeCapacity);
                            // 3 is the parent type this class uses wherever the parent is a node.
                            disk.parentComponentType =3;
                            disk.parentName = nodeName;
                            disk.parentId = node.id;
                        }

                        // The status checks run in a fixed order: an outage entry wins, then
                        // aggregate info, then shared info, then spare info. If none is present,
                        // onlineStatus keeps whatever value the disk object already had.
                        if (diskraidInfo.containsKey("disk-outage-info")) {
                            disk.onlineStatus = disk.diskOnlineStatus[1];
                        }else if (diskraidInfo.containsKey("disk-aggregate-info") && diskraidInfo.get("disk-aggregate-info") instanceof Map) {
                            Map aggregateInfoMap = storageapiUtil.getMapFromMap(diskraidInfo,"disk-aggregate-info");
                            // An is-offline value of "true" selects index 1, and anything else,
                            // including a missing key, selects index 0.
                            disk.onlineStatus = Boolean.valueOf((String)aggregateInfoMap.getOrDefault("is-offline","false"))? disk.diskOnlineStatus[1] : disk.diskOnlineStatus[0];
                        }else if (diskraidInfo.containsKey("disk-shared-info") && diskraidInfo.get("disk-shared-info") instanceof Map) {
                            Map sharedInfoMap = storageapiUtil.getMapFromMap(diskraidInfo,"disk-shared-info");
                            disk.onlineStatus = Boolean.valueOf((String)sharedInfoMap.getOrDefault("is-offline","false"))? disk.diskOnlineStatus[1] : disk.diskOnlineStatus[0];
                        }else if (diskraidInfo.containsKey("disk-spare-info")) {
                            // Spare disks take index 2 of the status array.
                            disk.onlineStatus = disk.diskOnlineStatus[2];
                        }
                    }
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set aggregate details in screen objects
     *
     * @param obj
     *
     */
    public void getAggregateDetails(StorageObject obj){
        try{
            NaElement aggregateIter = ontap.executeAPICommand("aggr-get-iter",maxRecord);
            out.fine(aggregateIter.toString());
            Document doc = storageapiUtil.parseXMLString(aggregateIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("aggr-attributes")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> aggrInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("aggr-attributes"));
            if(aggrInfoList!=null){
                for(Map aggrMap : aggrInfoList){
                    AggregateObject aggr = obj.getAggregateObject();
                    aggr.id  = storageapiUtil.getStringFromMap(aggrMap,"aggregate-uuid");
                    aggr.name = storageapiUtil.getStringFromMap(aggrMap,"aggregate-name");
                    // Aggregates are keyed by uuid, and the name-to-uuid entry lets
                    // getVServerDetails resolve a root aggregate by name.
                    obj.aggregateObject.put(aggr.id,aggr);
                    aggrNameIdMap.put(aggr.name,aggr.id);
                    Map aggrRaidInfoMap = storageapiUtil.getMapFromMap(aggrMap,"aggr-raid-attributes");
                    aggr.type = storageapiUtil.getStringFromMap(aggrRaidInfoMap,"aggregate-type");
                    aggr.status = storageapiUtil.getStringFromMap(aggrRaidInfoMap,"state");
                    String diskCount = storageapiUtil.getStringFromMap(aggrRaidInfoMap,"disk-count");
                    // A missing disk count becomes 0. Non-numeric text throws and ends the whole
                    // aggregate loop.
                    aggr.no_of_drives =diskCount!=null&&!diskCount.isEmpty() ? Integer.parseInt(diskCount) : 0;
                    Map spaceMap = storageapiUtil.getMapFromMap(aggrMap,"aggr-space-attributes");
                    aggr.totalcapacity = storageapiUtil.getStringFromMap(spaceMap,"size-total");
                    aggr.usedcapacity = storageapiUtil.getStringFromMap(spaceMap,"size-used");
                    aggr.freecapacity = storageapiUtil.getStringFromMap(spaceMap,"size-available");

                    Map ownerInfoMap = storageapiUtil.getMapFromMap(aggrMap,"aggr-ownership-attributes");
                    // The owning node name becomes the parent name. A parent id and type are set
                    // only when that node was collected.
                    aggr.parentName = storageapiUtil.getStringFromMap(ownerInfoMap,"owner-name");
                    if(obj.nodeObject.containsKey(aggr.parentName)){
                        NodeObject node = obj.nodeObject.get(aggr.parentName);
                        aggr.parentId = node.id;
                        aggr.parentComponentType = 3;
                    }
                    // The volume count may arrive either as a nested map with flexvol-count or as
                    // a plain value, and both shapes are parsed to an int. When the key is absent,
                    // no_of_volumes is left as it was.
                    if(aggrMap.containsKey("aggr-volume-count-attributes")){
                        Object volumeCount = aggrMap.get("aggr-volume-count-attributes");
                        if(volumeCount instanceof Map){
                            Map map = (Map)volumeCount;
                            if(map.containsKey("flexvol-count")){
                                String count  = storageapiUtil.getStringFromMap(map,"flexvol-count");
                                aggr.no_of_volumes =count!=null&&!count.isEmpty() ? Integer.parseInt(count): 0;
                            }
                        }else{
                            aggr.no_of_volumes =volumeCount !=null&&!volumeCount.toString().isEmpty() ? Integer.parseInt(String.valueOf(volumeCount)) : 0;
                        }
                    }
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set volume details in screen objects
     *
     * @param obj
     *
     */
    public void getVolumeDetails(StorageObject obj){
        try{
            NaElement volumeIter = ontap.executeAPICommand("volume-get-iter",maxRecord);
            out.fine(volumeIter.toString());
            Document doc = storageapiUtil.parseXMLString(volumeIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("volume-attributes")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> volumeInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("volume-attributes"));
            if(volumeInfoList!=null){
                for(Map volumeMap : volumeInfoList){
                    VolumeObject volume = obj.getVolumeObject();
                    // Id, name, parent aggregate, node and creation time all come from the
                    // volume-id-attributes sub-map.
                    Map volumeInfoMap = storageapiUtil.getMapFromMap(volumeMap,"volume-id-attributes");
                    volume.id = storageapiUtil.getStringFromMap(volumeInfoMap,"uuid");
                    obj.addVolumeObject(volume.id,volume);
                    volume.name = storageapiUtil.getStringFromMap(volumeInfoMap,"name");
                    // This records name to uuid for the LUN, vserver and qtree steps that follow.
                    volumeNameIdMap.put(volume.name,volume.id);
                    volume.parentId = storageapiUtil.getStringFromMap(volumeInfoMap,"containing-aggregate-uuid");
                    volume.parentName = storageapiUtil.getStringFromMap(volumeInfoMap,"containing-aggregate-name");
                    // 20 is the parent type this class uses for aggregates. It matches the
                    // aggregate fields just read.
                    volume.parentComponentType = 20;
                    String creationTime = storageapiUtil.getStringFromMap(volumeInfoMap,"creation-time");
                    // Appending "000" scales the numeric text by 1000. For example, "42" becomes
                    // "42000", and a missing value becomes "0".
                    volume.creationTime = creationTime!=null&&!creationTime.isEmpty() ? creationTime +"000":"0";
                    Map volumeSpaceMap = storageapiUtil.getMapFromMap(volumeMap,"volume-space-attributes");
                    volume.totalCapacity = storageapiUtil.getStringFromMap(volumeSpaceMap,"size-total");
                    volume.usedCapacity = storageapiUtil.getStringFromMap(volumeSpaceMap,"size-used");
                    volume.freeCapacity = storageapiUtil.getStringFromMap(volumeSpaceMap,"size-available");
                    volume.additionalData = new HashMap<>();
                    String nodeName = storageapiUtil.getStringFromMap(volumeInfoMap,"node");
                    // Missing optional values fall back to "Not Available" for the node and "0"
                    // for the snapshot sizes.
                    volume.additionalData.put("Node Name",nodeName!=null&&!nodeName.isEmpty()? nodeName: "Not Available");
                    String totalSnapSize = storageapiUtil.getStringFromMap(volumeSpaceMap,"snapshot-reserve-size");
                    volume.additionalData.put("Snapshot Reserved",totalSnapSize!=null&&!totalSnapSize.isEmpty()? totalSnapSize: "0");
                    String snapUsedSize = storageapiUtil.getStringFromMap(volumeSpaceMap,"size-used-by-snapshots");
                    volume.additionalData.put("Snapshot Used",snapUsedSize!=null&&!snapUsedSize.isEmpty()? snapUsedSize: "0");
                    Map volumeStateMap = storageapiUtil.getMapFromMap(volumeMap,"volume-state-attributes");
                    String state = storageapiUtil.getStringFromMap(volumeStateMap,"state");
                    // A volume with no state is reported as "offline".
                    volume.status = state!=null&&!state.isEmpty()? state:"offline";
                    Map volumeSnapMap = storageapiUtil.getMapFromMap(volumeMap,"volume-snapshot-attributes");
                    volume.noOfsnapshot = storageapiUtil.getStringFromMap(volumeSnapMap,"snapshot-count");
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set lun details in screen objects
     *
     * @param obj
     *
     */
    public void getLunDetails(StorageObject obj){
        try{
            NaElement lunIter = ontap.executeAPICommand("lun-get-iter",maxRecord);
            out.fine(lunIter.toString());
            Document doc = storageapiUtil.parseXMLString(lunIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("lun-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> lunInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("lun-info"));
            if(lunInfoList!=null){
                for(Map lunMap : lunInfoList){
                    LunObject lun = obj.getLunObject();
                    lun.id = storageapiUtil.getStringFromMap(lunMap,"uuid");
                    obj.addLunObject(lun.id,lun);
                    // A LUN is named by its path, and its parent is the volume named in the reply.
                    lun.name = storageapiUtil.getStringFromMap(lunMap,"path");
                    lun.healthstatus = storageapiUtil.getStringFromMap(lunMap,"state");
                    lun.runningstatus = storageapiUtil.getStringFromMap(lunMap,"online");
                    lun.parentName = storageapiUtil.getStringFromMap(lunMap,"volume");
                    lun.parentComponentType = 9;
                    // A parent id is set only when getVolumeDetails saw that volume name.
                    if(volumeNameIdMap.containsKey(lun.parentName)){
                        lun.parentId = volumeNameIdMap.get(lun.parentName);
                    }
                    lun.description = storageapiUtil.getStringFromMap(lunMap,"comment");
                    lun.configuredCapacity = storageapiUtil.getStringFromMap(lunMap,"size");
                    lun.usedCapacity = storageapiUtil.getStringFromMap(lunMap,"size-used");
                    // Free capacity is size minus used size in BigInteger arithmetic. For example,
                    // 1000 and 400 give "600". It stays unset when either value is missing or
                    // empty.
                    if(lun.configuredCapacity!=null&&lun.usedCapacity!=null
                            &&!lun.configuredCapacity.isEmpty()&&!lun.usedCapacity.isEmpty()){
                        lun.freeCapacity = new BigInteger(lun.configuredCapacity).subtract(new BigInteger(lun.usedCapacity)).toString();
                    }
                    lun.additionalData =new HashMap<>();
                    String nodeName = storageapiUtil.getStringFromMap(lunMap,"node");
                    lun.additionalData.put("Node Name",nodeName!=null&&!nodeName.isEmpty()? nodeName:"Not Available");
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set snapshots details in screen objects
     *
     * @param obj
     *
     */
    public void getSnapshotDetails(StorageObject obj){
        try{
            NaElement snapIter = ontap.executeAPICommand("snapshot-get-iter",maxRecord);
            out.fine(snapIter.toString());
            Document doc = storageapiUtil.parseXMLString(snapIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("snapshot-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> snapInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("snapshot-info"));
            if(snapInfoList!=null){
                for(Map snapMap : snapInfoList){
                    SnapshotObject snap = obj.getSnapshotObject();
                    snap.id= storageapiUtil.getStringFromMap(snapMap,"snapshot-instance-uuid");
                    snap.name= storageapiUtil.getStringFromMap(snapMap,"name");
                    snap.creationTime= storageapiUtil.getStringFromMap(snapMap,"access-time");
                    // The same ×1000 text scaling as volume creation time: "42" becomes "42000",
                    // and a missing value becomes "0".
                    snap.creationTime = snap.creationTime!=null&&!snap.creationTime.isEmpty()? snap.creationTime +"000" : "0";
                    snap.size= storageapiUtil.getStringFromMap(snapMap,"total");
                    snap.parentComponentType  = 9;
                    // Unlike LUNs and qtrees, the parent id comes straight from the reply's
                    // volume-provenance-uuid rather than from volumeNameIdMap.
                    snap.parentId= storageapiUtil.getStringFromMap(snapMap,"volume-provenance-uuid");
                    snap.parentName= storageapiUtil.getStringFromMap(snapMap,"volume");
                    obj.addSnapshotObject(snap.id,snap);
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set qtree details in screen objects
     *
     * @param obj
     *
     */
    public void getQtreeDetails(StorageObject obj){
        try{
            NaElement qtreeIter = ontap.executeAPICommand("qtree-list-iter",maxRecord);
            out.fine(qtreeIter.toString());
            Document doc = storageapiUtil.parseXMLString(qtreeIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("qtree-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> qtreeInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("qtree-info"));
            if(qtreeInfoList!=null){
                for(Map qtreeMap : qtreeInfoList){
                    QtreeObject qtree = obj.getQtreeObject();
                    qtree.id= storageapiUtil.getStringFromMap(qtreeMap,"id");
                    qtree.name= storageapiUtil.getStringFromMap(qtreeMap,"qtree");
                    qtree.parentName = storageapiUtil.getStringFromMap(qtreeMap,"volume");
                    // A qtree with an empty name takes its volume's name, and the id becomes the
                    // raw id followed by that name. For example, id "0", qtree "" and volume
                    // "vol1" give name "vol1" and id "0vol1".
                    qtree.name = qtree.name!=null&&!qtree.name.isEmpty()? qtree.name : qtree.parentName;
                    qtree.id = qtree.id+qtree.name;
                    qtree.exportPolicy = storageapiUtil.getStringFromMap(qtreeMap,"export-policy");
                    qtree.status = storageapiUtil.getStringFromMap(qtreeMap,"status");
                    qtree.parentComponentType  = 9;
                    // The parent id is resolved through the volume map and stays unset for unknown
                    // volumes.
                    if(volumeNameIdMap.containsKey(qtree.parentName)){
                        qtree.parentId = volumeNameIdMap.get(qtree.parentName);
                    }
                    obj.addQtreeObject(qtree.id,qtree);
                    qtreeNameIdMap.put(qtree.name,qtree.id);
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Set hardware details in screen objects
     *
     * @param obj
     *
     */
    public void getSensorDetails(StorageObject obj){
        try{
            NaElement sensorIter = ontap.executeAPICommand("environment-sensors-get-iter",maxRecord);
            out.fine(sensorIter.toString());
            Document doc = storageapiUtil.parseXMLString(sensorIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("environment-sensors-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> sensorInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("environment-sensors-info"));
            if(sensorInfoList!=null){
                for(Map sensorMap : sensorInfoList){
                    // Each sensor has its own try block, so one malformed entry is logged and the
                    // loop moves on to the next sensor.
                    try{
                        HardwareObject sensor = obj.getHardwareObject();
                        String sensorType = storageapiUtil.getStringFromMap(sensorMap,"sensor-type");
                        // Only fan, thermal, voltage and current sensors are kept, and any other
                        // type skips the entry through continue. A null type bypasses the switch,
                        // so the sensor is still recorded with the object's default hardwareType.
                        if(sensorType !=null){
                            switch (sensorType){
                                case "fan":
                                    sensor.hardwareType = 2;
                                    break;
                                case "thermal":
                                    sensor.hardwareType = 4;
                                    break;
                                case "voltage":
                                    sensor.hardwareType = 3;
                                    break;
                                case "current":
                                    sensor.hardwareType = 5;
                                    break;
                                default:
                                    continue;
                            }
                        }
                        sensor.name = storageapiUtil.getStringFromMap(sensorMap,"sensor-name");
                        sensor.parentName = storageapiUtil.getStringFromMap(sensorMap,"node-name");
                        // The id joins node name and sensor name. For example, "n1" and "fan1"
                        // give "n1fan1".
                        sensor.id= sensor.parentName+sensor.name;
                        obj.addHardwareObject(sensor.id,sensor);
                        // The parent id is the node name, which equals the node's id as set in
                        // getNodeDetails.
                        sensor.parentId = sensor.parentName;
                        sensor.parentComponentType = 3;
                        sensor.currentValue = storageapiUtil.getStringFromMap(sensorMap,"threshold-sensor-value");
                        sensor.status = storageapiUtil.getStringFromMap(sensorMap,"threshold-sensor-state");
                    }catch(Exception e){
                        out.throwing(e);
                    }
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * update total capacity to map
     *
     * @param key
     * @param value
     *
     */
    public void updateRaidCapacityMapValues(String key,String value){
        // The value must be a decimal integer string, or the BigInteger constructor throws to the
        // caller. For example, an existing 512000 plus "512000" stores 1024000. A key absent from
        // the map starts from the value itself.
        BigInteger bigInt = new BigInteger(value);
        if(raidCapacityMap.containsKey(key)){
            bigInt = bigInt.add(raidCapacityMap.get(key));
        }
        raidCapacityMap.put(key,bigInt);
    }

    /**
     * Set interface details in screen object
     *
     * @param obj
     * @param portMap
     *
     */
    public void processPortInformation(StorageObject obj, Map portMap){
        // This one method handles entries from both the storage-port and network-port listings.
        // Each field tries the storage-port name first and falls back to the network-port name.
        PortObject port = obj.getPortObject();
        port.name = storageapiUtil.getStringFromMap(portMap,"port");
        port.wwn = storageapiUtil.getStringFromMap(portMap,"wwn");
        // The port's WWN is read from wwn, or from wwpn when wwn is absent.
        if(port.wwn == null){
            port.wwn = storageapiUtil.getStringFromMap(portMap,"wwpn");
        }
        port.speed = storageapiUtil.getStringFromMap(portMap,"port-speed");
        // port-speed is used when it is non-empty, and otherwise operational-speed.
        port.speed = port.speed!=null&&!port.speed.isEmpty()? port.speed : storageapiUtil.getStringFromMap(portMap,"operational-speed");
        port.status = storageapiUtil.getStringFromMap(portMap,"status");
        // status is used when it is non-empty, and otherwise link-status.
        port.status = port.status!=null&&!port.status.isEmpty()? port.status : storageapiUtil.getStringFromMap(portMap,"link-status");
        port.mtu = storageapiUtil.getStringFromMap(portMap,"mtu");
        String portType = storageapiUtil.getStringFromMap(portMap,"port-type");
        // Port types not listed here leave port.type at the object's default.
        if(portType != null){
            switch(portType){
                case "sas" :
                    port.type = 3;
                    break;
                case "fc" :
                    port.type = 4;
                    break;
                case "if_group" :
                    port.type = 14;
                    break;
                case "vlan" :
                    port.type = 12;
                    break;
                case "physical" :
                    port.type = 15;
                    break;
                case "undef" :
                    port.type = 1;
                    break;
            }
        }
        port.parentName = storageapiUtil.getStringFromMap(portMap,"node");
        port.parentComponentType = 3;

        String serialNumber = storageapiUtil.getStringFromMap(portMap,"serial-number");
        port.macAddress = storageapiUtil.getStringFromMap(portMap,"mac-address");
        // The id falls back from serial number to MAC address to node name plus port name. For
        // example, with no serial or MAC, node "n1" and port "e0a" give "n1e0a".
        port.id =  serialNumber!=null&&!serialNumber.isEmpty()? serialNumber : port.macAddress;
        port.id = port.id!=null&&!port.id.isEmpty()? port.id : port.parentName+port.name;
        obj.addPortObject(port.id,port);
        // A port found on a collected node raises that node's port count and links to it by id.
        if(port.parentName != null && obj.nodeObject.containsKey(port.parentName)){
            NodeObject nodeObject = obj.nodeObject.get(port.parentName);
            port.parentId = nodeObject.id;
            nodeObject.noOfPorts ++;
        }
    }

    /**
     *
     * Set shelf details in screen objects
     *
     * @param obj
     *
     */
    public void getShelfDetails(StorageObject obj){
        try{
            NaElement shelfIter = ontap.executeAPICommand("storage-shelf-info-get-iter",maxRecord);
            out.fine(shelfIter.toString());
            Document doc = storageapiUtil.parseXMLString(shelfIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("storage-shelf-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> shelfInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("storage-shelf-info"));
            if(shelfInfoList!=null){
                for(Map shelfMap : shelfInfoList){
                    ShelfObject shelf = obj.getShelfObject();
                    shelf.id  = storageapiUtil.getStringFromMap(shelfMap,"shelf-uid");
                    // Shelves are keyed by shelf-uid.
                    obj.addShelfObject(shelf.id,shelf);
                    shelf.healthstate = storageapiUtil.getStringFromMap(shelfMap,"op-status");
                    shelf.serialNumber  = storageapiUtil.getStringFromMap(shelfMap,"serial-number");
                    shelf.name = storageapiUtil.getStringFromMap(shelfMap,"shelf");
                    shelf.model = storageapiUtil.getStringFromMap(shelfMap,"shelf-model");
                    String onlineState = storageapiUtil.getStringFromMap(shelfMap,"state");
                    shelf.onlineState = onlineState;
                    shelf.vendor = storageapiUtil.getStringFromMap(shelfMap,"vendor-name");
                    String diskCount = storageapiUtil.getStringFromMap(shelfMap,"disk-count");
                    // A missing disk count becomes 0. Non-numeric text throws and ends the whole
                    // shelf loop.
                    shelf.diskCount =diskCount!=null&&!diskCount.isEmpty() ? Integer.parseInt(diskCount) : 0;
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     *
     * Set virtual server details in screen objects
     *
     * @param obj
     *
     */
    public void getVServerDetails(StorageObject obj){
        try{
            NaElement vserverIter = ontap.executeAPICommand("vserver-get-iter",maxRecord);
            out.fine(vserverIter.toString());
            Document doc = storageapiUtil.parseXMLString(vserverIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("vserver-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> vserverInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("vserver-info"));
            if(vserverInfoList!=null){
                for(Map vserverMap : vserverInfoList){
                    VServerObject vServer = obj.getVServerObject();
                    vServer.id = storageapiUtil.getStringFromMap(vserverMap,"uuid");
                    obj.addVServerObject(vServer.id,vServer);
                    vServer.name = storageapiUtil.getStringFromMap(vserverMap,"vserver-name");
                    vServer.type = storageapiUtil.getStringFromMap(vserverMap,"vserver-type");
                    vServer.status = storageapiUtil.getStringFromMap(vserverMap,"operational-state");
                    String volume = storageapiUtil.getStringFromMap(vserverMap,"root-volume");
                    String aggregate = storageapiUtil.getStringFromMap(vserverMap,"root-volume-aggregate");
                    // A vserver's parent is its root volume when that volume was collected, and
                    // otherwise its root aggregate. If neither is known, the parent stays unset.
                    if(volume!=null&&volumeNameIdMap.containsKey(volume)){
                        vServer.parentName = volume;
                        vServer.parentComponentType = 9;
                        vServer.parentId = volumeNameIdMap.get(volume);
                    }else if(aggregate!=null&&aggrNameIdMap.containsKey(aggregate)){
                        vServer.parentName = aggregate;
                        vServer.parentComponentType = 20;
                        vServer.parentId = aggrNameIdMap.get(aggregate);
                    }
                }
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Get storage dco
     *
     * @param pd
     *
     * @return
     *
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        // This is the entry point for performance polling. The result collects the data objects
        // that each monitor produces, in the order of the polled entries.
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        Iterator iter = pd.iterator();
        while (iter.hasNext()) {
            try{
                // Each polled entry's name selects the monitor. A failure on one entry is logged
                // and the remaining entries still run.
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();
                monitorDetails(monitor,storageDataCollectionObject);
            }catch(Exception e){
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Add total stats into dco
     *
     * @param monitor
     * @param scoList
     */
    private void processTotalStatsMap(String monitor,List<StorageDataCollectionObject> scoList){
        // An object is added only when a total exists for the monitor. If the stats fetch produced
        // nothing, this monitor contributes no entry.
        if(totalStatsMap.containsKey(monitor)){
            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
            sdco.addMapToList(builder.moDisplayName,totalStatsMap.get(monitor));
            scoList.add(sdco);
        }
    }

    /**
     * Add node stats into dco
     *
     * @param monitor
     * @param scoList
     */
    private void processNodeStatsMap(String monitor,List<StorageDataCollectionObject> scoList){
        // One object per call holds one value per node. It is added even when no node statistics
        // exist.
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        nodeStatsMap.keySet().stream().forEach(nodeName -> {
            Map<String,Double> map = nodeStatsMap.get(nodeName);
            if(monitor.equals("Node_Utilization")){
                // Utilization is used over total capacity as a percentage. For example, 30 used of
                // 120 total gives 25.0.
                sdco.addMapToList(nodeName,map.get("usedCapacity")/map.get("totalCapacity")*100);
            }else if(map.containsKey(monitor)){
                sdco.addMapToList(nodeName,map.get(monitor));
            }
        });
        scoList.add(sdco);
    }

    /**
     * get monitor details
     *
     * @param monitor
     * @param scoList
     *
     */
    public void monitorDetails(String monitor, List<StorageDataCollectionObject> scoList){
        // Disk-based monitors call processDiskStatsData first, because the first call fills
        // totalStatsMap and nodeStatsMap and later calls reuse the cached list. Monitor names not
        // listed here add nothing.
        switch (monitor) {
            case "Storage Throughput":
                processDiskStatsData();
                processTotalStatsMap(monitor,scoList);
                break;
            case "Total_Raid_Throughput":
                processDiskStatsData();
                processTotalStatsMap(monitor,scoList);
                break;
            case "Node_IOPS":
                processDiskStatsData();
                processNodeStatsMap(monitor,scoList);
                break;
            case "Node_Throughput":
                processDiskStatsData();
                processNodeStatsMap(monitor,scoList);
               break;
            case "Node_Utilization":
                processDiskStatsData();
                processNodeStatsMap(monitor,scoList);
                break;
            case "Volume_Utilization":
                getVolumeUtilizationStats(monitor,scoList);
                break;
            case "Aggregate_Utilization":
                getAggregateUtilizationStats(monitor,scoList);
                break;
            // A single iSCSI command fills all three iSCSI totals, and the requested one is then
            // reported.
            case "Total_iSCSI_Received":
                getIscsiStatsData(monitor);
                processTotalStatsMap(monitor,scoList);
                break;
            case "Total_iSCSI_Errors":
                getIscsiStatsData(monitor);
                processTotalStatsMap(monitor,scoList);
                break;
            case "Total_iSCSI_Transmitted":
                getIscsiStatsData(monitor);
                processTotalStatsMap(monitor,scoList);
                break;
            // Per-LUN monitors read the value that processLunStatsData stored under the monitor
            // name in each LUN map.
            case "Lun_IOPS":
                List<Map> map =processLunStatsData();
                parseRequest(map,monitor,scoList);
                break;
            case "Lun_Throughput":
                map =processLunStatsData();
                parseRequest(map,monitor,scoList);
                break;
            case "Lun_Utilization":
                getLunUtilizationStats(monitor,scoList);
                break;
            // These report the LUN counters summed across all LUN entries in totalStatsMap when
            // the LUN list was built.
            case "Average_Lun_IOPS":
                processLunStatsData();
                processTotalStatsMap(monitor,scoList);
                break;
            case "Average_Lun_Throughput":
                processLunStatsData();
                processTotalStatsMap(monitor,scoList);
                break;
            // Per-disk monitors read the value stored under the monitor name in each disk map
            // built by processDiskStatsData.
            case "Storage_Disk Throughput":
                List<Map> dataList = processDiskStatsData();
                parseRequest(dataList,monitor,scoList);
                break;
            case "Disk_Throughput":
                dataList = processDiskStatsData();
                parseRequest(dataList,monitor,scoList);
                break;
            case "Disk_Latency":
                dataList = processDiskStatsData();
                parseRequest(dataList,monitor,scoList);
                break;
            case "Disk_Utilization":
                dataList = processDiskStatsData();
                parseRequest(dataList,monitor,scoList);
                break;
        }
    }

    /**
     * get storage dco of monitor details
     *
     * @param dataList
     * @param monitor
     * @param storageDataCollectionObject
     *
     * @return List<StorageDataCollectionObject>
     *
     */
    private List<StorageDataCollectionObject> parseRequest(List<Map> dataList,String monitor,List<StorageDataCollectionObject>  storageDataCollectionObject){
        // Entries without instanceName or without a value for the monitor are skipped. A null list
        // still adds an empty object for the monitor.
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        if(dataList!=null){
            dataList.stream().filter(dataMap -> dataMap.containsKey("instanceName")&&dataMap.containsKey(monitor)).forEach(dataMap ->{
              sdco.addMapToList(String.valueOf(dataMap.get("instanceName")),dataMap.get(monitor));
            });
        }
        storageDataCollectionObject.add(sdco);
        return storageDataCollectionObject;
    }

    /**
     * get process disk details
     *
     * @return List<Map>
     *
     */
    private List<Map> processDiskStatsData(){
        // The disk listing is fetched and totals are added only when nothing is cached. A failed
        // fetch leaves the cache null, so the next disk monitor tries again.
        if(diskStatsList==null){
            try{
                // Sets the page size to 20000, and that value stays in maxRecord for later calls
                // that don't set it.
                maxRecord.put("max-records","20000");
                NaElement diskIter = ontap.executeAPICommand("storage-disk-get-iter",maxRecord);
                out.fine(diskIter.toString());
                Document doc = storageapiUtil.parseXMLString(diskIter.toString());
                if(doc!=null){
                    if(doc.getElementsByTagName("storage-disk-info")==null){
                        return diskStatsList;
                    }
                }else{
                    return diskStatsList;
                }
                List<Map> diskInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("storage-disk-info"));
                if(diskInfoList!=null){
                    // The cache is created only after a list is parsed, so a missing reply keeps
                    // it null.
                    diskStatsList = new ArrayList<>();
                    for(Map diskMap : diskInfoList) {
                        try{
                            Map map = new HashMap();
                            map.put("instanceName",storageapiUtil.getStringFromMap(diskMap,"disk-name"));
                            map.put("instanceId",storageapiUtil.getStringFromMap(diskMap, "disk-uid"));

                            Map statMap = storageapiUtil.getMapFromMap(diskMap,"disk-stats-info");
                            String diskIOPS = storageapiUtil.getStringFromMap(statMap,"disk-iops");
                            // A missing IOPS value counts as "0", both in the disk map and in the
                            // total.
                            diskIOPS=diskIOPS!=null&&!diskIOPS.isEmpty()? diskIOPS:"0";
                            map.put("Storage_Disk Throughput",diskIOPS);
                            addToTotalStatsMap("Storage Throughput",Double.valueOf(diskIOPS));

                            map.put("Disk_Latency",storageapiUtil.getStringFromMap(statMap,"average-latency"));
                            String throughPut = storageapiUtil.getStringFromMap(statMap,"disk-io-kbps");
                            throughPut=throughPut!=null&&!throughPut.isEmpty()? throughPut:"0";
                            // The disk's kbps figure is converted by PerformanceFormulaHelper and
                            // stored as the per-disk Disk_Throughput.
                            double diskThroughput=PerformanceFormulaHelper.kbpsToMBps(Double.parseDouble(throughPut));
                            map.put("Disk_Throughput",diskThroughput);
                            //Total raid throughput in GB/sec format
                            diskThroughput = PerformanceFormulaHelper.MBpsToGBps(diskThroughput);
                            addToTotalStatsMap("Total_Raid_Throughput",diskThroughput);

                            Map diskraidInfo = storageapiUtil.getMapFromMap(diskMap,"disk-raid-info");
                            if(diskraidInfo!=null&&!diskraidInfo.isEmpty()) {
                                String nodeName = storageapiUtil.getStringFromMap(diskraidInfo, "active-node-name");
                                String phyBlocks = storageapiUtil.getStringFromMap(diskraidInfo, "physical-blocks");
                                String usedBlocks = storageapiUtil.getStringFromMap(diskraidInfo, "used-blocks");
                                long configuredCapacity = phyBlocks != null && !phyBlocks.isEmpty() ? Long.parseLong(phyBlocks) * 4096 : 0;
                                long usedCapacity = usedBlocks != null && !usedBlocks.isEmpty() ? Long.parseLong(usedBlocks) * 4096 : 0;
                                // Utilization is an integer percentage from long division. For
                                // example, 4096 bytes used of 12288 gives 33.
                                map.put("Disk_Utilization", configuredCapacity > 0 ? usedCapacity * 100 / configuredCapacity : 0L);

                                // Capacities and IOPS are summed per active node. Node_Throughput
                                // sums the value after the second conversion, the same one used
                                // for the raid total, not the per-disk figure.
                                addToNodeStatsMap(nodeName,"totalCapacity",configuredCapacity);
                                addToNodeStatsMap(nodeName,"usedCapacity",usedCapacity);
                                addToNodeStatsMap(nodeName,"Node_Throughput",diskThroughput);
                                addToNodeStatsMap(nodeName,"Node_IOPS",Double.valueOf(diskIOPS));
                            }

                            diskStatsList.add(map);
                        }catch(Exception e) {
                            out.throwing(e);
                        }
                    }
                }
            }catch(Exception e){
                out.throwing(e);
            }
        }
        return diskStatsList;
    }

    /**
     * add values to node stat map
     *
     * @param nodeName
     * @param instanceName
     * @param instanceValue
     *
     */
    private void addToNodeStatsMap(String nodeName, String instanceName, double instanceValue){
        // The inner map is created on a node's first metric, and each metric starts from 0.0.
        Map<String,Double> map = nodeStatsMap.computeIfAbsent(nodeName,k -> new HashMap<>());
        double value = map.getOrDefault(instanceName,0.0);
        map.put(instanceName,value+instanceValue);
    }

    /**
     * add values to total stat map
     *
     * @param instanceName
     * @param instanceValue
     *
     */
    private void addToTotalStatsMap(String instanceName, double instanceValue){
        // A monitor's first value starts from 0.0, and later values are added to it.
        double value = totalStatsMap.getOrDefault(instanceName,0.0);
        totalStatsMap.put(instanceName,instanceValue+value);
    }

    /**
     * get process lun stats data
     *
     * @return List<Map>
     *
     */
    private List<Map> processLunStatsData(){
        // LUN statistics are fetched only once per instance, in the same way as disk statistics.
        if(lunStatsList==null){
            try{
                // Sets the page size to 80000, and that value stays in maxRecord for later calls.
                maxRecord.put("max-records","80000");
                NaElement lunIter = ontap.executeAPICommand("lun-stats-get-iter",maxRecord);
                out.fine(lunIter.toString());
                Document doc = storageapiUtil.parseXMLString(lunIter.toString());
                if(doc!=null){
                    if(doc.getElementsByTagName("lun-stats-info")==null){
                        return lunStatsList;
                    }
                }else{
                    return lunStatsList;
                }
                List<Map> lunInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("lun-stats-info"));
                if(lunInfoList!=null){
                    lunStatsList = new ArrayList<>();
                    for(Map lunMap : lunInfoList){
                        try{
                            String otherOps = storageapiUtil.getStringFromMap(lunMap,"other-ops");
                            // Missing operation or block counters count as 0.
                            long other = otherOps!=null&&!otherOps.isEmpty()? Long.parseLong(otherOps):0L;
                            String readOps = storageapiUtil.getStringFromMap(lunMap,"read-ops");
                            long read = readOps!=null&&!readOps.isEmpty()? Long.parseLong(readOps):0L;
                            String writeOps = storageapiUtil.getStringFromMap(lunMap,"write-ops");
                            long write = writeOps!=null&&!writeOps.isEmpty()? Long.parseLong(writeOps):0L;

                            String readblocks = storageapiUtil.getStringFromMap(lunMap,"read-blocks");
                            long readBlock = readblocks!=null&&!readblocks.isEmpty()? Long.parseLong(readblocks):0L;
                            String writeblocks = storageapiUtil.getStringFromMap(lunMap,"write-blocks");
                            long writeBlock = writeblocks!=null&&!writeblocks.isEmpty()? Long.parseLong(writeblocks):0L;

                            // The reply map itself gains instanceName, Lun_IOPS and
                            // Lun_Throughput, so parseRequest can read it directly. For example,
                            // other 5, read 10 and write 15 give Lun_IOPS 30.
                            lunMap.put("instanceName",storageapiUtil.getStringFromMap(lunMap,"path"));
                            lunMap.put("Lun_IOPS",other+read+write);
                            lunMap.put("Lun_Throughput",readBlock+writeBlock);
                            addToTotalStatsMap("Average_Lun_IOPS",other+read+write);
                            addToTotalStatsMap("Average_Lun_Throughput",readBlock+writeBlock);
                            lunStatsList.add(lunMap);
                        }catch(Exception e){
                            out.throwing(e);
                        }
                    }
                }
            }catch(Exception e){
                out.throwing(e);
            }
        }
        return lunStatsList;
    }

    /**
     * get Lun utilization stats
     *
     * @param monitor
     * @param scoList
     *
     */
    private void getLunUtilizationStats(String monitor, List<StorageDataCollectionObject> scoList){
        // This is not cached. Each call sends a new LUN listing with whatever page size maxRecord
        // holds.
        try{
            NaElement lunIter = ontap.executeAPICommand("lun-get-iter",maxRecord);
            Document doc = storageapiUtil.parseXMLString(lunIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("lun-info")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> lunInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("lun-info"));
            if(lunInfoList!=null){
                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
                for(Map lunMap : lunInfoList){
                    String name = storageapiUtil.getStringFromMap(lunMap,"path");
                    String totalCapacity = storageapiUtil.getStringFromMap(lunMap,"size");
                    String usedCapacity = storageapiUtil.getStringFromMap(lunMap,"size-used");
                    // LUNs without a size are skipped, and a missing used size counts as 0. For
                    // example, 250 used of 1000 gives 25.0.
                    if(totalCapacity!=null&&!totalCapacity.isEmpty()){
                        long usedCap = usedCapacity!=null&&!usedCapacity.isEmpty()? Long.parseLong(usedCapacity):0L;
                        sdco.addMapToList(name,usedCap*100.0/Long.parseLong(totalCapacity));
                    }else{
                      continue;
                    }
                }
                scoList.add(sdco);
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Get iscsi data from ontap
     *
     * @param monitor
     *
     */
    private void getIscsiStatsData(String monitor){
        // The command runs only when the requested iSCSI total is absent. One reply then fills all
        // three iSCSI totals, so the other two monitors skip the fetch.
        if(!totalStatsMap.containsKey(monitor)) {
            try{
                NaElement iscsiIter = ontap.executeAPICommand("iscsi-stats-get-iter");
                Document doc = storageapiUtil.parseXMLString(iscsiIter.toString());
                setIscsiStats(doc,"iscsi-error-stats-info","Total_iSCSI_Errors");
                setIscsiStats(doc,"iscsi-received-stats-info","Total_iSCSI_Received");
                setIscsiStats(doc,"iscsi-transmitted-stats-info","Total_iSCSI_Transmitted");
            }catch(Exception e){
                out.throwing(e);
            }
        }
    }

    /**
     * update iscsi stats into totalStatsMap
     *
     * @param doc
     * @param tagName
     * @param monitor
     *
     */
    public void  setIscsiStats(Document doc,String tagName,String monitor){
        if(doc!=null){
            if(doc.getElementsByTagName(tagName)==null){
                return;
            }
        }else{
            return;
        }
        List<Map> iscsiStatsList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName(tagName));
        if(iscsiStatsList!=null){
            // The old total is removed before summing, so a new reply replaces it instead of
            // adding to it. For example, entries with totals 3 and 4 give 7.0.
            totalStatsMap.remove(monitor);
            for(Map statsMap : iscsiStatsList){
                String value = storageapiUtil.getStringFromMap(statsMap,"total");
                double total = value!=null&&!value.isEmpty()? Double.parseDouble(value):0;
                addToTotalStatsMap(monitor,total);
            }
        }
    }

    /**
     * Get volume Utilization stats
     *
     * @param monitor
     * @param scoList
     *
     */
    private void getVolumeUtilizationStats(String monitor,List<StorageDataCollectionObject> scoList){
        // This is not cached. Volume percentages come straight from percentage-size-used, parsed
        // as a long, and volumes without it are skipped.
        try{
            NaElement volumeIter = ontap.executeAPICommand("volume-get-iter",maxRecord);
            out.fine(volumeIter.toString());
            Document doc = storageapiUtil.parseXMLString(volumeIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("volume-attributes")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> volumeInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("volume-attributes"));
            if(volumeInfoList!=null){
                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
                for(Map volumeMap : volumeInfoList){
                    Map volumeInfoMap = storageapiUtil.getMapFromMap(volumeMap,"volume-id-attributes");
                    String name = storageapiUtil.getStringFromMap(volumeInfoMap, "name");
                    Map volumeSpaceMap = storageapiUtil.getMapFromMap(volumeMap,"volume-space-attributes");
                    String percentUsed = storageapiUtil.getStringFromMap(volumeSpaceMap, "percentage-size-used");
                    if(percentUsed!=null&&!percentUsed.isEmpty()){
                        sdco.addMapToList(name, Long.parseLong(percentUsed));
                    }else{
                        continue;
                    }
                }
                scoList.add(sdco);
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     *
     * Get Aggregate utilization stats
     *
     * @param monitor
     * @param scoList
     *
     */
    private void getAggregateUtilizationStats(String monitor,List<StorageDataCollectionObject> scoList){
        // This is not cached. Aggregate percentages come from physical-used-percent, parsed as a
        // long, and aggregates without it are skipped.
        try{
            NaElement aggregateIter = ontap.executeAPICommand("aggr-get-iter",maxRecord);
            out.fine(aggregateIter.toString());
            Document doc = storageapiUtil.parseXMLString(aggregateIter.toString());
            if(doc!=null){
                if(doc.getElementsByTagName("aggr-attributes")==null){
                    return;
                }
            }else{
                return;
            }
            List<Map> aggrInfoList = ontap.parseXMLtoListOfMap(doc.getElementsByTagName("aggr-attributes"));
            if(aggrInfoList!=null){
                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
                for(Map aggrMap : aggrInfoList){
                    String name = storageapiUtil.getStringFromMap(aggrMap,"aggregate-name");
                    Map spaceMap = storageapiUtil.getMapFromMap(aggrMap,"aggr-space-attributes");
                    String percentUsed = storageapiUtil.getStringFromMap(spaceMap,"physical-used-percent");
                    if(percentUsed!=null&&!percentUsed.isEmpty()){
                        sdco.addMapToList(name,Long.parseLong(percentUsed));
                    }else{
                        continue;
                    }
                }
                scoList.add(sdco);
            }
        }catch(Exception e){
            out.throwing(e);
        }
    }
}
