/*
 * Reads a storage cluster's REST API to build an inventory object and to collect performance
 * values. After a login POST, every request it sends is a GET. The caller first runs
 * getSessionForUser, which puts the session cookies, CSRF header and HTTP context on the shared
 * StorageInstanceBuilder that every later request reads; getPlatformVersion can then update the
 * builder's URL prefix. modelRaid fetches the cluster configuration and fills one StorageObject
 * with cluster, node, disk, file system, sensor, power supply, pool, snapshot and SMB share
 * entries. getPerformanceMonitors maps each polled monitor name to a group of statistics; each
 * group is fetched into an instance field and reused while that field is non-empty. Disk
 * statistics are joined to SANDiskDrive rows by a nodeId_lnum key.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.statistics.PerformanceFormulaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

// This class doesn't include API call that involves Update/Delete/Add
public class IsilonAPIUtil {
    private final SANLogger out = new SANLogger(IsilonAPIUtil.class.getName());
    /**
     * Holds the base url, timeout, device properties, headers, cookie store, HTTP context, moid
     * and display name that every request and query here reads, and receives the URL prefix,
     * headers and cookies this class sets.
     */
    private StorageInstanceBuilder builder = null;
    private StorageAPIUtil util = null;
    private APIUtil apiUtil = null;
    /**
     * Per-node capacity sums keyed by node devid, then by totalHDDCapacity, totalSSDCapacity,
     * usedHDDCapacity or usedSSDCapacity; filled on first use and reused by modelRaid's node pass
     * and the three node utilization monitors while it is non-empty.
     */
    private Map<String, Map<String, Double>> nodeCapacityMap = null;
    /**
     * Per-node statistics keyed by devid, then by monitor name, with UsedMemory and FreeMemory
     * kept apart so the memory monitor can combine them.
     */
    private Map<String, Map<String, Long>> nodeStatsMap = null;
    /**
     * Pool utilization keyed by pool name, then by one of the three Storagepool monitor names.
     */
    private Map<String, Map<String, Long>> storagepoolUtilizationMap = null;
    /**
     * Per-disk capacity keyed by nodeId_lnum, each inner map holding usedCapacity, totalCapacity
     * and diskName.
     */
    private Map<String, Map<String, Object>> diskCapacityMap = null;
    /**
     * Per-disk statistics keyed by nodeId_lnum, each inner map holding monitor-name sums and an
     * optional instanceName.
     */
    private Map<String, Map<String, Object>> diskStatsMap = null;
    /**
     * Keys are disk UID values from the SANDiskDrive table and values are display names built from
     * their stats key and node part.
     */
    private Map<String, String> diskNameIdMap = null;
    /**
     * Cluster-wide values keyed by the exact system monitor names, each rounded to a long.
     */
    private Map<String, Long> systemStatsMap = null;
    /**
     * Used percent per file system, keyed by mount name plus _Node plus node id.
     */
    private Map<String, Long> fileStatsMap = null;

    /**
     * Takes the builder by reference and writes into it. A PerformanceFormulaHelper is installed
     * here because every utilization calculation below calls builder.pfh. The two API helper
     * singletons are fetched once and kept.
     */
    public IsilonAPIUtil (StorageInstanceBuilder builder) {
        this.builder = builder;
        //Default url prefix is set to 1 until the version information is read via API call
        this.builder.urlPrefix = "/1";
        this.builder.pfh = new PerformanceFormulaHelper();
        apiUtil = APIUtil.getInstance();
        util = StorageAPIUtil.getInstance();
    }

    // Getting sessionID and X-CSRF-Token from the response for further API calls
    public void getSessionForUser() throws Exception {
        // Login credentials come from the builder's device properties. The payload also names the
        // platform and namespace services and is serialised with APIUtil.mapToJSON.
        String username = builder.deviceProps.getProperty("username");
        String password = builder.deviceProps.getProperty("password");
        // The double-brace form creates an anonymous ArrayList subclass holding the two service
        // names requested for the session.
        ArrayList<String> services = new ArrayList(){{add("platform");add("namespace");}};

        // Setting the Content-Type on Header
        builder.requestHeader = new Properties();
        // A fresh header set replaces any earlier one, so a repeated login drops the old
        // X-CSRF-Token before the new cookie is read.
        builder.requestHeader.setProperty("Content-Type","application/json");

        // Generating the Payload/Parameter to be sent while making API Call
        Map<Object,Object> credentialMap = new HashMap<>();
        credentialMap.put("username",username);
        credentialMap.put("password",password);
        credentialMap.put("services",services);

        StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));

        // A new context and cookie store are made for every login. The store is bound under the
        // http.cookie-store attribute, where Apache HttpClient's cookie handling reads and writes
        // cookies, so the Set-Cookie values from the session response land in builder.cookieStore.
        builder.localContext = new BasicHttpContext();
        builder.cookieStore = new BasicCookieStore();
        builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
        // The login is posted to the fixed /session/1/session path on the base url rather than
        // through constructURL. Its response body is ignored; only the cookies it sets are used.
        util.sendPOST(builder.url+"/session/1/session", builder.requestHeader, builder.timeout, entity, builder.localContext, true);

        // Later requests send the base url as Referer alongside the CSRF token.
        builder.requestHeader.setProperty("Referer",builder.url);
        //The isicsrf cookie value goes into the X-CSRF-Token header and
        //the cookie store is rebuilt with only the remaining cookies.
        List<Cookie> sessionIdCookieList = new ArrayList<>();
        List<Cookie> cookieList = builder.cookieStore.getCookies();
        // Any cookie whose name contains isicsrf sets the header. If several match, the last one
        // wins.
        for(Cookie cookie:cookieList){
            if(cookie.getName().contains("isicsrf")){
                builder.requestHeader.setProperty("X-CSRF-Token",cookie.getValue());
            }
            else{
                sessionIdCookieList.add(cookie);
            }
        }
        builder.cookieStore.clear();
        for(Cookie cookie:sessionIdCookieList){
            builder.cookieStore.addCookie(cookie);
        }
        // Binding the rebuilt store to the context again means the later sendGET calls, which all
        // pass builder.localContext, send only the session cookies.
        builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
    }


    /**
     * Reads the latest field from /platform/latest and stores it as builder.urlPrefix; a latest
     * value of 5, for example, gives /5. It returns false and leaves the prefix unchanged when the
     * body is null or empty or has no latest value. Invalid JSON makes the JSONObject constructor
     * throw to the caller. It must follow getSessionForUser, because it sends that method's
     * headers and context.
     */
    public boolean getPlatformVersion() throws Exception {
        String response = util.sendGET(builder.url+"/platform/latest", builder.requestHeader, builder.timeout, builder.localContext, true);
        if(response != null && !response.isEmpty()){
            Map versionMap = apiUtil.JSONObjectToMap(new JSONObject(response));
            String version = util.getStringFromMap(versionMap,"latest");
            out.info("platform version : " + version);
            if(version != null &&!version.isEmpty()){
                builder.urlPrefix = "/"+version;
                 return true;
            }
        }
        return false;
    }


    /**
     * Entry point for inventory. It parses /cluster/config and, when the result has entries,
     * builds the full StorageObject; an empty object returns null. Exceptions from this request or
     * its JSON parsing reach the caller, while most later sections catch and log their own
     * failures.
     */
    public StorageObject modelRaid() throws Exception {
        String response = util.sendGET(constructURL("/platform","/cluster/config"), builder.requestHeader, builder.timeout, builder.localContext, true);
        Map raidMap = apiUtil.JSONObjectToMap(new JSONObject(response));
        if(raidMap != null && !raidMap.isEmpty()){
            return getIsilonStorageObject(raidMap);
        }
        return null;
    }

    /**
     * Order matters. setRaidInfo sets raid.noOfDrives to 0 and creates node entries from the
     * config devices. getNodeDetails then parses that count and merges /cluster/nodes data into
     * the same node entries by id, keeping their lnn. Pools, snapshots and shares are independent
     * and each catch their own errors.
     */
    private StorageObject getIsilonStorageObject(Map clusterMap) {
        StorageObject obj = new StorageObject();
        StorageObject.RaidInfoObject raid = obj.getRaidInfoObject();
        setRaidInfo(obj,raid,clusterMap);
         getNodeDetails(obj,raid);
        getStoragePoolDetails(obj);
        getSnapshotDetails(obj);
        getsmbSharesDetails(obj);
        return obj;
    }

    /**
     * Sends GETs for the HDFS racks, FC ports and pool tiers without keeping the responses. Each
     * request has its own try, so one failure does not skip the rest, and failures are only
     * logged.
     */
    private void printOtherAPI(){
        try{
            String url = constructURL("/platform","/protocols/hdfs/racks");
            util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
        }
        catch (Exception ex){
            out.throwing(ex);
        }

        try{
            String url = constructURL("/platform","/hardware/fcports");
            util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
        }
        catch (Exception ex){
            out.throwing(ex);
        }

        try{
            String url = constructURL("/platform","/storagepool/tiers");
            util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    private void setRaidInfo(StorageObject obj, StorageObject.RaidInfoObject raid, Map clusterMap) {
        // Name, serial and description come straight from the top level of the config map.
        raid.name = util.getStringFromMap(clusterMap,"name");
        raid.serialNumber = util.getStringFromMap(clusterMap,"local_serial");
        // Fields the config does not supply get fixed placeholder text. noOfDrives starts at 0
        // because getNodeDetails adds each node's drive count to it with Integer.parseInt.
        raid.systemInterface = "Not Available";
        raid.raidLevel = "Not Available";
        raid.noOfDrives = "0";
        raid.vendor = "EMC";
        raid.manufacturer = "EMC";
        raid.description = util.getStringFromMap(clusterMap,"description");
        // Version and model come from the nested version map rather than the top level.
        Map versionMap = util.getMapFromMap(clusterMap,"onefs_version");
        raid.version = util.getStringFromMap(versionMap,"release");
        raid.model = util.getStringFromMap(versionMap,"type");
        obj.addRaidInfoObject(raid.name,raid);

        // Each config device becomes a node keyed by devid and named Node plus devid; devid 2, for
        // example, gives id 2 and name Node 2. Its lnn is kept in additionalData. getNodeDetails
        // later finds these nodes by the same id. Empty device maps are skipped.
        List nodeList = util.getListFromMap(clusterMap,"devices");
        if(nodeList != null && !nodeList.isEmpty()){
            for(int i=0;i<nodeList.size();i++){
                Map nodeMap = util.getMapFromList(nodeList,i);
                if(!nodeMap.isEmpty()){
                    StorageObject.NodeObject node = obj.getNodeObject();
                    node.id = util.getStringFromMap(nodeMap,"devid");
                    String lnn = util.getStringFromMap(nodeMap,"lnn");
                    node.name = "Node "+node.id;
                    node.additionalData = new HashMap<>();
                    node.additionalData.put("lnn",lnn);
                    obj.addNodeObject(node.id,node);
                }
            }
        }

        // The cluster capacity is not cached, so every modelRaid call asks for fresh totals. A
        // null return, from any failure inside that method, leaves the capacity fields unset.
        Map<String, Double> capacityMap = getClusterCapacityDetails();
        if(capacityMap != null){
            // remove both reads each total and takes it out of the map, leaving only the
            // utilization entries. Double-to-String uses exponent form for large byte counts; 2.5
            // trillion bytes, for example, becomes 2.5E12.
            raid.rawCapacity = capacityMap.remove("totalCapacity")+"";
            raid.configuredCapacity = raid.rawCapacity;
            raid.usedCapacity = capacityMap.remove("usedCapacity")+"";
            raid.freeCapacity = capacityMap.remove("freeCapacity")+"";
            raid.additionalData = new HashMap<>();
            // getClusterCapacityDetails puts both utilization keys whenever it returns a map, so
            // the 0.0 default is not reached from that path.
            raid.additionalData.put("hddUtilization",capacityMap.getOrDefault("hddUtilization",0.0)+"");
            raid.additionalData.put("ssdUtilization",capacityMap.getOrDefault("ssdUtilization",0.0)+"");
        }
    }

    /**
     * Merges /cluster/nodes data into the node entries: hardware identity, per-node capacity from
     * the cached statistics, then drives, fan and temperature sensors, power supplies and
     * partitions via the helpers below. One try surrounds the whole loop, so an exception from one
     * node ends processing of all later nodes. Helpers with their own try blocks keep their
     * failures local.
     */
    private void getNodeDetails(StorageObject obj, StorageObject.RaidInfoObject raid) {
        // Fetched before the node request. Its keys are statistics devid values, which are looked
        // up with each node's id field.
        Map<String, Map<String, Double>> capacityMap = getNodeCapacityDetails();
        try{
            String url = constructURL("/platform","/cluster/nodes");
            String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine("Node response: "+response);
            if(response != null && !response.isEmpty()){
                Map allNodeMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                if(allNodeMap != null && !allNodeMap.isEmpty()){
                    List nodeList = util.getListFromMap(allNodeMap,"nodes");
                    if(nodeList != null && nodeList.size() > 0){
                        for(int i=0;i<nodeList.size();i++){
                            Map nodeMap = util.getMapFromList(nodeList,i);
                            String id = util.getStringFromMap(nodeMap,"id");
                            // Reuses the node created by setRaidInfo for this id, or a new one
                            // when the config listed no such device. addNodeObject is called with
                            // the same id either way.
                            StorageObject.NodeObject node = obj.nodeObject.getOrDefault(id,obj.getNodeObject());
                            obj.addNodeObject(id,node);
                            node.additionalData = node.additionalData == null ? new HashMap<>() : node.additionalData;
                            // The lnn from the config is kept; the nodes response supplies it only
                            // when the config did not.
                            if(!node.additionalData.containsKey("lnn")){
                                String lnn = util.getStringFromMap(nodeMap,"lnn");
                                node.additionalData.put("lnn",lnn);
                            }
                            Map hardwareMap = util.getMapFromMap(nodeMap,"hardware");
                            node.additionalData.put("serial_number",util.getStringFromMap(hardwareMap,"serial_number"));
                            node.additionalData.put("ram",util.getStringFromMap(hardwareMap,"ram"));
                            node.additionalData.put("model",util.getStringFromMap(hardwareMap,"product"));
                            // Total and used each add the HDD and SSD parts, and free is their
                            // difference. For example, 800 HDD plus 200 SSD total with 300 plus 50
                            // used gives total 1000.0, used 350.0 and free 650.0. HDD and SSD
                            // utilization each use their own used and total. Nodes without
                            // capacity statistics keep these fields unset.
                            if( capacityMap != null && capacityMap.containsKey(id)){
                                Map<String, Double> capacity = capacityMap.get(id);
                                Double totalHDDCapacity = capacity.getOrDefault("totalHDDCapacity",0.0);
                                Double totalSSDCapacity = capacity.getOrDefault("totalSSDCapacity",0.0);
                                Double usedHDDCapacity = capacity.getOrDefault("usedHDDCapacity",0.0);
                                Double usedSSDCapacity = capacity.getOrDefault("usedSSDCapacity",0.0);

                                Double totalCapacity = totalHDDCapacity + totalSSDCapacity;
                                Double usedCapacity = usedHDDCapacity + usedSSDCapacity;
                                node.totalCapacity = totalCapacity+"";
                                node.usedCapacity = usedCapacity+"";
                                node.freeCapacity = totalCapacity - usedCapacity+"";

                                Double ssdUtil = builder.pfh.calculateUtilization(usedSSDCapacity, totalSSDCapacity);
                                Double hddUtil = builder.pfh.calculateUtilization(usedHDDCapacity, totalHDDCapacity);
                                node.additionalData.put("hddUtilization",hddUtil.toString());
                                node.additionalData.put("ssdUtilization",ssdUtil.toString());
                            }
                            // The first call to getDiskDetails also triggers the cached disk
                            // capacity fetch and the SANDiskDrive query; later nodes reuse both.
                            node.noOfDrives = getDiskDetails(obj,util.getListFromMap(nodeMap,"drives"),node);
                            // raid.noOfDrives is a string, so it is parsed, added to and turned
                            // back into text. With 12 drives on each of two nodes it goes from 0
                            // to 12 to 24.
                            raid.noOfDrives = Integer.parseInt(raid.noOfDrives) + node.noOfDrives+"";
                            // Sensors, power supplies and partitions come from sub-maps of the
                            // same node entry, so no further requests are made per node.
                            getHardwareDetails(obj,util.getMapFromMap(nodeMap,"sensors"),node);
                            getPowerSupplyDetails(obj,util.getMapFromMap(nodeMap,"status"),node);
                            getFileSystemDetails(obj,util.getMapFromMap(nodeMap,"partitions"),node);
                        }
                    }
                }
            }

        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Turns each partition of a node into a file system entry, with byte capacities computed from
     * block counts. Each partition has its own try, so a malformed one is logged and skipped while
     * the others are still added.
     */
    private void getFileSystemDetails(StorageObject obj, Map partitionMap, StorageObject.NodeObject node) {
        try{
            List fileList = util.getListFromMap(partitionMap,"partitions");
            if(fileList != null){
                for(int i=0;i< fileList.size();i++){
                    try{
                        Map fileMap = util.getMapFromList(fileList,i);
                        StorageObject.FileSystemObject file = obj.getFileSystemObject();

                        // All three counts must parse as long. A missing or non-numeric one
                        // throws, and this partition is skipped.
                        long blockSize = Long.parseLong(util.getStringFromMap(fileMap,"block_size"));
                        long totalBlocks = Long.parseLong(util.getStringFromMap(fileMap,"capacity"));
                        long usedBlocks = Long.parseLong(util.getStringFromMap(fileMap,"used"));
                        String mountPoint = util.getStringFromMap(fileMap,"mount_point");
                        String componentDevice = util.getStringFromMap(fileMap,"component_devices");

                        Map statMap = util.getMapFromMap(fileMap,"statfs");
                        file.type = util.getStringFromMap(statMap,"f_fstypename");
                        // Bytes are blocks times block size. For example, capacity 1000 and used
                        // 250 blocks of 8192 bytes give 8192000 total, 2048000 used and 6144000
                        // free.
                        Long totalCapacity = totalBlocks * blockSize;
                        Long usedCapacity = usedBlocks * blockSize;
                        file.totalCapacity = totalCapacity+"";
                        file.usedCapacity = usedCapacity+"";
                        file.freeCapacity = totalCapacity - usedCapacity+"";
                        file.parentName = node.name;
                        file.parentId = node.id;
                        file.parentComponentType = 3;
                        file.name = mountPoint;
                        // An Unknown mount point falls back to the statfs mount-on name. A
                        // partition still named Unknown is left out of obj. If the name comes back
                        // null, equalsIgnoreCase throws and the inner catch skips the partition.
                        file.name = file.name.equalsIgnoreCase("Unknown") ? util.getStringFromMap(statMap,"f_mntonname") : file.name;
                        if(!file.name.equalsIgnoreCase("Unknown")){
                            String mntFromName = util.getStringFromMap(statMap,"f_mntfromname");
                            // The id joins name, mount-from device and node id; /var, md0 and node
                            // 2, for example, give /var_md0_2. The same mount on different nodes
                            // therefore stays distinct.
                            file.id = file.name+"_"+mntFromName+"_"+node.id;
                            obj.addFileSystemObject(file.id,file);
                            file.additionalData = new HashMap<>();
                            file.additionalData.put("componentDevice",componentDevice);
                            file.additionalData.put("totalFiles",util.getStringFromMap(statMap,"f_files"));
                        }
                    }
                    catch (Exception ex){
                        out.throwing(ex);
                    }
                }
            }

        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Adds one disk entry per non-empty drive map and returns the size of the drive list, which
     * also counts null or empty entries; a null list returns 0. Capacity comes from the cached
     * per-disk statistics, matched by the same nodeId_lnum key.
     */
    private int getDiskDetails(StorageObject obj, List diskList, StorageObject.NodeObject node) {
        Map<String, Map<String, Object>> capacityMap = getDiskCapacityDetails();
        int diskCount = 0;
        if(diskList != null){
            diskCount = diskList.size();
            for(int i=0;i<diskList.size();i++){
                Map diskMap = util.getMapFromList(diskList, i);
                if(diskMap != null && !diskMap.isEmpty()){
                    StorageObject.DiskObject disk = obj.getDiskObject();
                    disk.name = util.getStringFromMap(diskMap,"devname");
                    // The disk id is node id plus lnum; node 2 and lnum 7, for example, give 2_7,
                    // and the registered name becomes disk_2_7_node2. This id format must match
                    // the keys built in getDiskCapacityDetails for the capacity lookup below to
                    // succeed.
                    disk.id = node.id+"_"+util.getStringFromMap(diskMap,"lnum");
                    disk.moName = "disk_"+disk.id+"_node"+node.id;
                    obj.addDiskObject(disk.moName,disk);

                    disk.parentName = node.name;
                    disk.parentId = node.id;

                    disk.description = util.getStringFromMap(diskMap,"purpose_description");
                    disk.serialNumber = util.getStringFromMap(diskMap,"serial");
                    disk.wwn = util.getStringFromMap(diskMap,"wwn");
                    disk.healthStatus = util.getStringFromMap(diskMap,"ui_state");
                    disk.location = util.getStringFromMap(diskMap,"locnstr");
                    disk.model = util.getStringFromMap(diskMap,"model");
                    disk.diskType = util.getStringFromMap(diskMap,"media_type");
                    String present = util.getStringFromMap(diskMap,"present");
                    // present maps to the first diskOnlineStatus entry when it is true and to the
                    // third when it is false, compared without case. Any other text, or null, maps
                    // to the second entry.
                    disk.onlineStatus = present != null && present.equalsIgnoreCase("true") ?
                            disk.diskOnlineStatus[0] : present != null && present.equalsIgnoreCase("false") ?
                            disk.diskOnlineStatus[2] : disk.diskOnlineStatus[1];

                    // Capacity is filled only when getDiskCapacityDetails kept an entry for this
                    // id, which requires the disk to already have a SANDiskDrive row under
                    // builder.moid. Otherwise the capacity fields stay unset.
                    if(capacityMap != null  && capacityMap.containsKey(disk.id)){
                        Map<String, Object> diskCapMap = capacityMap.get(disk.id);
                        if(diskCapMap != null){
                            Double totalCapacity  = (Double) diskCapMap.getOrDefault("totalCapacity", 0.0);
                            Double usedCapacity  = (Double) diskCapMap.getOrDefault("usedCapacity", 0.0);
                            disk.rawCapacity = totalCapacity+"";
                            disk.configuredCapacity = disk.rawCapacity;
                            disk.usedCapacity = usedCapacity+"";
                            disk.freeCapacity = totalCapacity - usedCapacity+"";
                        }
                    }
                }
            }
        }
        return diskCount;
    }

    /**
     * Walks the node's sensor groups and passes only the groups named fans or temps, matched
     * without case, to setHardware with type codes 2 and 4. Other groups, and groups without a
     * name, are ignored. A failure anywhere stops the remaining groups of this node only.
     */
    private void getHardwareDetails(StorageObject obj, Map sensorMap, StorageObject.NodeObject node) {
        try{
            List hardwareList = util.getListFromMap(sensorMap,"sensors");
            if(hardwareList != null){
                for(int i=0;i< hardwareList.size();i++){
                    Map hardwareMap = util.getMapFromList(hardwareList,i);
                    String type = util.getStringFromMap(hardwareMap,"name");
                    List hardwareValueList = util.getListFromMap(hardwareMap,"values");
                    if(type != null){
                        switch (type.toLowerCase()){
                            case "fans" :
                                setHardware(hardwareValueList,obj,node,2L);
                                break;
                            case "temps":
                                setHardware(hardwareValueList,obj,node,4L);
                                break;
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Registers each non-empty sensor reading as a hardware entry. Its id joins the reading name
     * and the node name, so reading X on Node 2 gives X_Node 2. Its current value joins value and
     * units with a space, so 40 and U give 40 U. A null list adds nothing.
     */
    private void setHardware(List hardwareValueList, StorageObject obj, StorageObject.NodeObject node, long hardwareType) {
        if(hardwareValueList != null){
            for(int j=0;j<hardwareValueList.size();j++){
                Map hardwareValueMap = util.getMapFromList(hardwareValueList,j);
                if(hardwareValueMap != null && !hardwareValueMap.isEmpty()){
                    StorageObject.HardwareObject hardware = obj.getHardwareObject();
                    hardware.name = util.getStringFromMap(hardwareValueMap,"name");
                    hardware.id = hardware.name+"_"+node.name;
                    obj.addHardwareObject(hardware.id, hardware);
                    hardware.currentValue = util.getStringFromMap(hardwareValueMap,"value")+" "+util.getStringFromMap(hardwareValueMap,"units");
                    hardware.hardwareType = hardwareType;
                    hardware.parentName = node.name;
                    hardware.parentId = node.id;
                    hardware.parentComponentType = 3;
                }
            }
        }
    }

    /**
     * Registers each non-empty entry of status.powersupplies.supplies as hardware of type 3 under
     * the node. There is no try block here, so an exception, such as a supply whose name comes
     * back null, propagates to getNodeDetails and stops all later nodes.
     */
    private void getPowerSupplyDetails(StorageObject obj, Map statusMap, StorageObject.NodeObject node) {
        if(statusMap != null){
            Map powersupplies = util.getMapFromMap(statusMap,"powersupplies");
            if(powersupplies != null && powersupplies.containsKey("supplies")){
                List pwSupplyList = util.getListFromMap(powersupplies,"supplies");
                if(pwSupplyList != null){
                    for(int i=0;i<pwSupplyList.size();i++){
                        Map powerMap = util.getMapFromList(pwSupplyList,i);
                        if(powerMap != null && !powerMap.isEmpty()){
                            StorageObject.HardwareObject hardware = obj.getHardwareObject();
                            hardware.name = util.getStringFromMap(powerMap,"name");
                            // The name is cut before the first parenthesis, so PS1 (left) becomes
                            // PS1 with its trailing space kept, because the substring ends just
                            // before the bracket.
                            hardware.name = hardware.name.contains("(") ?
                                    hardware.name.substring(0,hardware.name.indexOf("(")) : hardware.name;
                            // The id uses the supply's own id plus the node name, so supplies with
                            // the same id on different nodes do not collide.
                            hardware.id = util.getStringFromMap(powerMap,"id")+"_"+node.name;
                            obj.addHardwareObject(hardware.id, hardware);
                            // status holds the raw text of the good field.
                            hardware.status = util.getStringFromMap(powerMap,"good");
                            hardware.parentName = node.parentName;
                            hardware.parentId = node.id;
                            hardware.hardwareType = 3L;
                            hardware.parentComponentType = 3;
                            hardware.additionalData = new HashMap<>();
                            hardware.additionalData.put("Type",util.getStringFromMap(powerMap,"type"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one entry per item of /storagepool/storagepools, with HDD and SSD usage combined. A
     * failure in one pool's usage numbers is logged and leaves that pool registered without
     * capacity. A failure outside that inner try ends the remaining pools.
     */
    private void getStoragePoolDetails(StorageObject obj) {
        try{
            String url = constructURL("/platform","/storagepool/storagepools");
            String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine("StoragePool response: "+response);
            if(response != null && !response.isEmpty()){
                Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                if(responseMap != null){
                    List responseList = util.getListFromMap(responseMap,"storagepools");
                    if(responseList != null){
                        for(int i=0;i<responseList.size();i++){
                            Map poolMap = util.getMapFromList(responseList,i);
                            StorageObject.StoragePool pool = obj.getStoragePoolobj();
                            pool.name = util.getStringFromMap(poolMap,"name");
                            pool.type = util.getStringFromMap(poolMap,"type");
                            // The id is type plus underscore plus pool id, or Pool_ plus id when
                            // type is null; type T and id 4, for example, give T_4. Pools of
                            // different types with the same numeric id stay apart.
                            pool.id = pool.type == null ? "Pool_" : pool.type+"_";
                            pool.id = pool.id+util.getStringFromMap(poolMap,"id");

                            obj.addStoragePool(pool.id,pool);
                            Map usageMap = util.getMapFromMap(poolMap,"usage");
                            if(usageMap != null){
                                try{
                                    // All four byte fields are required. Double.parseDouble throws
                                    // on null or non-numeric text, so a missing SSD field skips
                                    // capacity for the whole pool.
                                    Double totalHDDCapacity = Double.parseDouble(util.getStringFromMap(usageMap,"total_bytes"));
                                    Double totalSSDCapacity = Double.parseDouble(util.getStringFromMap(usageMap,"total_ssd_bytes"));
                                    Double freeHDDCapacity = Double.parseDouble(util.getStringFromMap(usageMap,"free_bytes"));
                                    Double freeSSDCapacity = Double.parseDouble(util.getStringFromMap(usageMap,"free_ssd_bytes"));
                                    // Used is total minus free for each media, and free is the sum
                                    // of both frees. Totals 1000 and 200 with frees 600 and 150,
                                    // for example, give used 450, total 1200 and free 750.
                                    Double usedHDDCapacity  = totalHDDCapacity - freeHDDCapacity;
                                    Double usedSSDCapacity = totalSSDCapacity - freeSSDCapacity;
                                    Double totalCapacity = totalHDDCapacity + totalSSDCapacity;
                                    Double usedCapacity = usedHDDCapacity + usedSSDCapacity;
                                    Double freeCapacity = freeHDDCapacity + freeSSDCapacity;
                                    pool.totalCapacity = totalCapacity+"";
                                    pool.usedCapacity = usedCapacity+"";
                                    pool.freeCapacity = freeCapacity+"";
                                    Double ssdUtil = builder.pfh.calculateUtilization(usedSSDCapacity, totalSSDCapacity);
                                    Double hddUtil = builder.pfh.calculateUtilization(usedHDDCapacity, totalHDDCapacity);
                                    pool.additionalData = new HashMap<>();
                                    pool.additionalData.put("hddUtilization",hddUtil.toString());
                                    pool.additionalData.put("ssdUtilization",ssdUtil.toString());
                                }
                                catch (Exception ex){
                                    out.throwing(ex);
                                }

                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Adds one entry per snapshot, keyed by its id. Any exception ends the loop and keeps the
     * snapshots already added.
     */
    private void getSnapshotDetails(StorageObject obj) {
        try{
            String url = constructURL("/platform","/snapshot/snapshots");
            String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine("Snapshot response: "+response);
            if(response != null && !response.isEmpty()){
                Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                if(responseMap != null){
                    List responseList = util.getListFromMap(responseMap,"snapshots");
                    if(responseList != null){
                        for(int i=0;i<responseList.size();i++){
                            Map snapMap = util.getMapFromList(responseList,i);
                            StorageObject.SnapshotObject snap = obj.getSnapshotObject();
                            snap.id = util.getStringFromMap(snapMap,"id");
                            obj.addSnapshotObject(snap.id,snap);
                            snap.name = util.getStringFromMap(snapMap,"name");
                            snap.size = util.getStringFromMap(snapMap,"size");
                            // Appending 000 to the text scales the number by 1000 without
                            // arithmetic; 1700, for example, becomes 1700000. expires is handled
                            // the same way below.
                            snap.creationTime = util.getStringFromMap(snapMap,"created")+"000";
                            snap.additionalData = new HashMap<>();
                            snap.additionalData.put("state", util.getStringFromMap(snapMap,"state"));
                            snap.additionalData.put("path",util.getStringFromMap(snapMap,"path"));
                            snap.additionalData.put("expires",util.getStringFromMap(snapMap,"expires")+"000");
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Adds one SMB share entry per item of /protocols/smb/shares, with name, id and path. An
     * exception ends the loop and keeps the shares already added.
     */
    private void getsmbSharesDetails(StorageObject obj) {
        try{
            String url = constructURL("/platform","/protocols/smb/shares");
            String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine("SMB response: "+response);
            if(response != null && !response.isEmpty()){
                Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                if(responseMap != null){
                    List responseList = util.getListFromMap(responseMap,"shares");
                    if(responseList != null){
                        for(int i=0;i<responseList.size();i++){
                            Map smbMap = util.getMapFromList(responseList,i);
                            StorageObject.SharedObject share = obj.getSharedObject();
                            share.name = util.getStringFromMap(smbMap,"name");
                            share.id = util.getStringFromMap(smbMap,"id");
                            share.path = util.getStringFromMap(smbMap,"path");
                            share.type = "SMB";
                            obj.addSharedObject(share.id,share);
                        }
                    }
                }

            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Sums four statistics over every devid, because the request asks for devid=all, into cluster
     * totals. It then returns HDD and SSD utilization plus total, used and free bytes. Unlike the
     * other statistics methods it is not cached. If no exception escapes, it returns a map with
     * all five keys, even when every value is 0; if the request or JSON parsing fails, it returns
     * null.
     */
    private Map<String, Double> getClusterCapacityDetails(){
        try{
            Double totalHDDCapacity = 0.0;
            Double usedHDDCapacity = 0.0;
            Double totalSSDCapacity = 0.0;
            Double usedSSDCapacity = 0.0;
            String url = constructURL("/platform","/statistics/current?key=ifs.bytes.total&key=ifs.ssd.bytes.total&key=ifs.bytes.used&key=ifs.ssd.bytes.used&devid=all");
            String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
            if(response != null){
                Map capacityMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                List capacityList = util.getListFromMap(capacityMap,"stats");
                if(capacityList != null && !capacityList.isEmpty()){
                    for(int i=0;i< capacityList.size();i++){
                        Map capacity = util.getMapFromList(capacityList,i);
                        if(capacity != null){
                            String type = util.getStringFromMap(capacity,"key");
                            String value = util.getStringFromMap(capacity,"value");
                            // Values that are missing, empty or the text null are skipped. Each
                            // remaining entry has its own try, so a non-numeric value, or a null
                            // key that makes the switch throw, drops only that entry. Unknown keys
                            // add nothing.
                            if(value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
                                try{
                                    Double currentValue = Double.parseDouble(value);
                                    switch (type){
                                        case "ifs.bytes.total": totalHDDCapacity += currentValue;
                                            break;
                                        case "ifs.ssd.bytes.total": totalSSDCapacity += currentValue;
                                            break;
                                        case "ifs.bytes.used": usedHDDCapacity += currentValue;
                                            break;
                                        case "ifs.ssd.bytes.used": usedSSDCapacity += currentValue;
                                            break;
                                    }
                                }
                                catch (Exception ex){
                                    out.throwing(ex);
                                }
                            }
                        }
                    }
                }
            }
            Map<String, Double> toRet = new HashMap<>();
            Double ssdUtil = builder.pfh.calculateUtilization(usedSSDCapacity, totalSSDCapacity);
            Double hddUtil = builder.pfh.calculateUtilization(usedHDDCapacity, totalHDDCapacity);
            toRet.put("hddUtilization",hddUtil);
            toRet.put("ssdUtilization",ssdUtil);

            // For example, HDD 900 total with 300 used and SSD 100 total with 40 used give total
            // 1000.0, used 340.0 and free 660.0.
            Double totalCapacity = totalHDDCapacity + totalSSDCapacity;
            Double usedCapacity = usedHDDCapacity + usedSSDCapacity;
            Double freeCapacity = totalCapacity - usedCapacity;
            toRet.put("totalCapacity", totalCapacity);
            toRet.put("usedCapacity", usedCapacity);
            toRet.put("freeCapacity", freeCapacity);
            return toRet;
        }
        catch (Exception ex){
            out.throwing(ex);
        }
        return null;
    }

    /**
     * Returns per-node capacity sums keyed by devid. It fetches them only when the cached field is
     * null or empty, so later calls on the same instance reuse the first non-empty result. A
     * failure before any entry is stored leaves the field null or empty, and the next call tries
     * again. A failure part way through keeps a partial map, which is then reused.
     */
    private Map<String, Map<String, Double>> getNodeCapacityDetails(){
        if(nodeCapacityMap == null || nodeCapacityMap.isEmpty()){
            try{
                String url = constructURL("/platform","/statistics/current?key=node.ifs.bytes.total" +
                        "&key=node.ifs.ssd.bytes.total" +
                        "&key=node.ifs.bytes.used" +
                        "&key=node.ifs.ssd.bytes.used" +
                        "&devid=all");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("Node capacity response: "+response);
                if(response != null){
                    Map capacityMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List capacityList = util.getListFromMap(capacityMap,"stats");
                    if(capacityList != null && !capacityList.isEmpty()){
                        // The field is replaced only when the response has stats; an empty stats
                        // list leaves it as it was.
                        nodeCapacityMap = new HashMap<>();
                        for(int i=0;i< capacityList.size();i++){
                            Map capacity = util.getMapFromList(capacityList,i);
                            if(capacity != null){
                                String devId = util.getStringFromMap(capacity,"devid");
                                String type = util.getStringFromMap(capacity,"key");
                                String value = util.getStringFromMap(capacity,"value");
                                // The per-devid map is taken here but stored only when a known key
                                // with a usable value is found. A node whose values are all null
                                // or unknown therefore gets no entry.
                                Map<String, Double> map = nodeCapacityMap.getOrDefault(devId, new HashMap<>());
                                if(value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
                                        String key = "";
                                        // A null key makes this switch throw. A non-numeric value
                                        // makes new Double below throw as well. Either one ends
                                        // the whole loop through the outer catch, because this
                                        // method has no inner try.
                                        switch (type){
                                            case "node.ifs.bytes.total": key = "totalHDDCapacity";
                                                break;
                                            case "node.ifs.ssd.bytes.total": key = "totalSSDCapacity";
                                                break;
                                            case "node.ifs.bytes.used": key = "usedHDDCapacity";
                                                break;
                                            case "node.ifs.ssd.bytes.used": key = "usedSSDCapacity";
                                                break;
                                        }
                                        if(!key.isEmpty()){
                                            Double currentValue = new Double(value);
                                            Double existingValue = map.getOrDefault(key,0.0);
                                            // Repeated keys for one devid are summed. Two
                                            // node.ifs.bytes.used entries of 100 and 50, for
                                            // example, store usedHDDCapacity 150.0.
                                            map.put(key,currentValue+existingValue);
                                            nodeCapacityMap.put(devId, map);
                                        }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return nodeCapacityMap;
    }

    /**
     * Builds per-disk used and total bytes keyed by nodeId_lnum from the .all statistics. It keeps
     * only disks that getDiskNameIdMap knows and attaches their display name. The request runs
     * only when the cache is null or empty and the name map is not null. An empty name map still
     * sends the request but stores nothing, so the next call tries again.
     */
    private Map<String, Map<String, Object>> getDiskCapacityDetails(){
        Map<String, String> diskIdNameMap = getDiskNameIdMap();
        if((diskCapacityMap == null || diskCapacityMap.isEmpty()) && diskIdNameMap != null){
            try{
                String url = constructURL("/platform","/statistics/current?key=node.disk.ifs.bytes.used.all" +
                        "&key=node.disk.ifs.bytes.total.all" +
                        "&devid=all");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("Disk capacity response: "+response);
                if(response != null){
                    Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List responseList = util.getListFromMap(responseMap,"stats");
                    if(responseList != null){
                        diskCapacityMap = new HashMap<>();
                        for(int i=0;i<responseList.size();i++){
                            Map diskCapacityStats = util.getMapFromList(responseList,i);
                            if(diskCapacityStats != null){
                                String devId = util.getStringFromMap(diskCapacityStats,"devid");
                                String type  = util.getStringFromMap(diskCapacityStats, "key");
                                // Each stat's value is expected to be a list of maps from disk
                                // lnum to bytes. A value that is null or the text null is skipped
                                // before it is read as a list.
                                Object value  = diskCapacityStats.get("value");
                                if(value != null && !value.toString().equalsIgnoreCase("null")){
                                    List valueList = util.getListFromMap(diskCapacityStats,"value");
                                    String key = "";
                                    if(valueList != null && valueList.size() > 0){
                                        switch (type) {
                                            case "node.disk.ifs.bytes.used.all":
                                                key = "usedCapacity";
                                                break;
                                            case "node.disk.ifs.bytes.total.all":
                                                key = "totalCapacity";
                                                break;
                                        }
                                        if (!key.isEmpty()) {
                                            for (int j = 0; j < valueList.size(); j++) {
                                                Map valueMap = util.getMapFromList(valueList,j);
                                                if(valueMap != null){
                                                    for(Object disk_devId : valueMap.keySet()) {
                                                        try{
                                                            String diskLnum = disk_devId.toString();
                                                            // Stat devid 2 with lnum 7 gives key 2_7, the same
                                                            // shape as the disk ids built in getDiskDetails.
                                                            String diskMapKey = devId+"_"+diskLnum;
                                                            Map<String, Object> diskMap = diskCapacityMap.getOrDefault(diskMapKey,new HashMap<>());
                                                            // Each value is parsed from its string form, so
                                                            // numbers and numeric strings both work. A value
                                                            // that does not parse drops only that disk for this
                                                            // key, because this step has its own try.
                                                            double newValue = Double.parseDouble(valueMap.get(disk_devId)+"");
                                                            Double currentValue = (Double) diskMap.getOrDefault(key,
                                                                    0.0);
                                                            // The sum goes into diskMap before the name check,
                                                            // but diskMap reaches diskCapacityMap only when the
                                                            // key is in the name map. Values for unknown disks
                                                            // are discarded.
                                                            diskMap.put(key, (currentValue + newValue));
                                                            if(diskIdNameMap.containsKey(diskMapKey)){
                                                                diskMap.put("diskName", diskIdNameMap.get(diskMapKey));
                                                                diskCapacityMap.put(diskMapKey, diskMap);
                                                            }
                                                        }
                                                        catch (Exception e){
                                                            out.throwing(e);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return diskCapacityMap;
    }

    /**
     * Reads cluster-wide CPU and throughput figures from /statistics/summary/system into the
     * cached systemStatsMap. The keys are the exact monitor names that monitordetails switches on.
     * If the system list has several entries, later ones overwrite earlier values.
     */
    private Map<String, Long> getSystemStats() {
        if(systemStatsMap == null || systemStatsMap.isEmpty()){
            try{
                String url = constructURL("/platform","/statistics/summary/system");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("System Stats response: "+response);
                if(response != null){
                    Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List responseList = util.getListFromMap(responseMap,"system");
                    if(responseList != null && !responseList.isEmpty()){
                        // The field must exist before addToSystemStatsMap runs, because that
                        // helper writes straight into systemStatsMap.
                        systemStatsMap = new HashMap<>();
                        for(int i=0;i<responseList.size();i++){
                            Map statsMap = util.getMapFromList(responseList,i);
                            String cpuUsage = util.getStringFromMap(statsMap,"cpu");
                            if(cpuUsage != null  && !cpuUsage.isEmpty()){
                                // CPU is rounded to the nearest whole number, so 12.6 becomes 13.
                                // A non-numeric value throws to the outer catch and ends the loop.
                                systemStatsMap.put("RAID_CPUUSAGE",Math.round(Double.parseDouble(cpuUsage)));
                            }

                            // Each call pairs a monitor name with a response field. The names must
                            // match the case labels in monitordetails exactly, including
                            // RAID_iscsi_throughpu, or the value is never reported.
                            addToSystemStatsMap(statsMap, "Raid_Throughput", "total");
                            addToSystemStatsMap(statsMap, "RAID_FTP_throughput", "ftp");
                            addToSystemStatsMap(statsMap, "RAID_http_throughput", "http");
                            addToSystemStatsMap(statsMap, "RAID_hdfs_throughput", "hdfs");
                            addToSystemStatsMap(statsMap, "RAID_iscsi_throughpu", "iscsi");
                            addToSystemStatsMap(statsMap,"RAID_SMB_throughput","smb");
                            addToSystemStatsMap(statsMap,"RAID_nfs_throughput","nfs");
                            addToSystemStatsMap(statsMap,"RAID_NetworkIn_throughput","net_in");
                            addToSystemStatsMap(statsMap,"RAID_NetworkOut_throughput","net_out");
                            addToSystemStatsMap(statsMap,"RAID_Disk_Read_throughput","disk_in");
                            addToSystemStatsMap(statsMap,"RAID_Disk_Write_throughput","disk_out");
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return systemStatsMap;
    }

    /**
     * Passes one field through SANCliUtil.covertToMB, rounds the result to a long and stores it
     * under monitorName. A missing or empty field is skipped, and a conversion failure is logged
     * without affecting the other fields.
     */
    private void addToSystemStatsMap(Map statsMap, String monitorName, String key) {
        try{
            String value = util.getStringFromMap(statsMap,key);
            if(value != null && !value.isEmpty()){
                systemStatsMap.put(monitorName,Math.round(SANCliUtil.covertToMB(value)));
            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
    }

    /**
     * Fetches /cluster/nodes again, separately from modelRaid, and maps each known partition to
     * its rounded used percent. The key is the mount name plus _Node plus the node id, so /var on
     * node 2 gives /var_Node 2. The field is set to a new map before the node list is checked, so
     * an empty result makes the next call fetch again.
     */
    private Map<String,Long> getFileSystemUtilization(){
        if(fileStatsMap == null || fileStatsMap.isEmpty()){
            try{
                String url = constructURL("/platform","/cluster/nodes");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                if(response != null && !response.isEmpty()){
                    Map allNodeMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    if(allNodeMap != null && !allNodeMap.isEmpty()){
                        List nodeList = util.getListFromMap(allNodeMap,"nodes");
                        fileStatsMap = new HashMap<>();
                        if(nodeList != null && nodeList.size() > 0) {
                            for (int i = 0; i < nodeList.size(); i++) {
                                Map nodeMap = util.getMapFromList(nodeList,i);
                                String nodeId = util.getStringFromMap(nodeMap,"id");
                                Map partitionMap = util.getMapFromMap(nodeMap, "partitions");
                                if(partitionMap != null && partitionMap.containsKey("partitions")){
                                    List partitionList = util.getListFromMap(partitionMap,"partitions");
                                    if(partitionList != null) {
                                        for (int j = 0; j < partitionList.size(); j++) {
                                            try {
                                                Map fileMap = util.getMapFromList(partitionList,j);
                                                // The percent sign is removed before parsing, so
                                                // 45.6% becomes 46. A missing percent_used throws
                                                // and skips that partition only.
                                                long usedPercent = Math.round(Double.parseDouble(util.getStringFromMap(fileMap,"percent_used").replace("%","")));
                                                Map statMap = util.getMapFromMap(fileMap,"statfs");
                                                String name = util.getStringFromMap(fileMap,"mount_point");
                                                // The name is chosen as in getFileSystemDetails:
                                                // Unknown falls back to the statfs mount-on name,
                                                // and a name still Unknown is left out.
                                                name = name.equalsIgnoreCase("Unknown") ? util.getStringFromMap(statMap,"f_mntonname") : name;
                                                if(!name.equalsIgnoreCase("Unknown")){
                                                    fileStatsMap.put(name+"_Node "+nodeId,usedPercent);
                                                }
                                            } catch (Exception ex) {
                                                out.throwing(ex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }

        return fileStatsMap;
    }

    /**
     * Computes rounded overall, HDD and SSD utilization for each pool from the same usage fields
     * as getStoragePoolDetails. Results are cached keyed by pool name, with the monitor names as
     * inner keys. Two pools with the same name share one inner map, so the later pool overwrites
     * the earlier values.
     */
    private Map<String, Map<String, Long>> getStoragePoolUtilization(){
        if(storagepoolUtilizationMap == null || storagepoolUtilizationMap.isEmpty()){
            try{
                String url = constructURL("/platform","/storagepool/storagepools");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("StoragePool utilization response: "+response);
                if(response != null && !response.isEmpty()){
                    Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    if(responseMap != null){
                        List responseList = util.getListFromMap(responseMap,"storagepools");
                        if(responseList != null){
                            storagepoolUtilizationMap = new HashMap<>();
                            for(int i=0;i<responseList.size();i++){
                                Map poolMap = util.getMapFromList(responseList,i);
                                String name = util.getStringFromMap(poolMap,"name");
                                Map usageMap = util.getMapFromMap(poolMap,"usage");
                                if(usageMap != null){
                                    try{
                                        // new Double throws on null or non-numeric text, and the
                                        // inner catch then skips that pool.
                                        Double totalHDDCapacity = new Double(util.getStringFromMap(usageMap,"total_bytes"));
                                        Double totalSSDCapacity = new Double(util.getStringFromMap(usageMap,"total_ssd_bytes"));
                                        Double freeHDDCapacity = new Double(util.getStringFromMap(usageMap,"free_bytes"));
                                        Double freeSSDCapacity = new Double(util.getStringFromMap(usageMap,"free_ssd_bytes"));
                                        Double usedHDDCapacity  = totalHDDCapacity - freeHDDCapacity;
                                        Double usedSSDCapacity = totalSSDCapacity - freeSSDCapacity;
                                        Double totalCapacity = totalHDDCapacity + totalSSDCapacity;
                                        Double usedCapacity = usedHDDCapacity + usedSSDCapacity;

                                        // Overall utilization uses the combined used and total
                                        // bytes, for example 450 used of 1200 total. The HDD and
                                        // SSD values use each media's own figures.
                                        long capUtil = Math.round(builder.pfh.calculateUtilization(usedCapacity,totalCapacity));
                                        long ssdUtil = Math.round(builder.pfh.calculateUtilization(usedSSDCapacity, totalSSDCapacity));
                                        long hddUtil = Math.round(builder.pfh.calculateUtilization(usedHDDCapacity, totalHDDCapacity));
                                        Map<String,Long > utilizationMap = storagepoolUtilizationMap.getOrDefault(name, new HashMap<>());
                                        utilizationMap.put("Storagepool_Utilization",capUtil);
                                        utilizationMap.put("Storagepool_HDD_Utilization",hddUtil);
                                        utilizationMap.put("Storagepool_SSD_Utilization",ssdUtil);
                                        storagepoolUtilizationMap.put(name,utilizationMap);
                                    }
                                    catch (Exception ex){
                                        out.throwing(ex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return storagepoolUtilizationMap;
    }

    /**
     * Caches per-node CPU, memory, throughput and file rate values keyed by devid. The inner keys
     * are monitor names, except UsedMemory and FreeMemory, which Node_MEMORYUSAGE combines later.
     * Each value is rounded to a long before it is added to any earlier value for the same key.
     */
    private Map<String, Map<String, Long>> getNodeStatsDetails(){
        if(nodeStatsMap == null || nodeStatsMap.isEmpty()){
            try{
                String url = constructURL("/platform","/statistics/current?key=node.cpu.idle.avg" +
                        "&key=node.memory.used" +
                        "&key=node.memory.free" +
                        "&key=node.ifs.bytes.in.rate" +
                        "&key=node.ifs.bytes.out.rate" +
                        "&key=node.ifs.files.created.rate" +
                        "&key=node.ifs.files.removed.rate" +
                        "&devid=all");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("Node Stats response: "+response);
                if(response != null){
                    Map capacityMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List capacityList = util.getListFromMap(capacityMap,"stats");
                    if(capacityList != null && !capacityList.isEmpty()){
                        nodeStatsMap = new HashMap<>();
                        for(int i=0;i< capacityList.size();i++){
                            Map capacity = util.getMapFromList(capacityList,i);
                            if(capacity != null){
                                String devId = util.getStringFromMap(capacity,"devid");
                                String type = util.getStringFromMap(capacity,"key");
                                String value = util.getStringFromMap(capacity,"value");
                                Map<String, Long> map = nodeStatsMap.getOrDefault(devId, new HashMap<>());
                                if(value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
                                    try{
                                        Double doubleValue = Double.parseDouble(value);
                                        String key = "";
                                        switch (type){
                                            case "node.cpu.idle.avg":
                                                // CPU usage is derived from idle: idle is divided by
                                                // 10 and subtracted from 100, so an idle value of
                                                // 850 gives 100 - 85 = 15.
                                                doubleValue = 100.0 - doubleValue/10.0;
                                                key = "Node_CPUUSAGE";
                                                break;
                                            case "node.memory.used":
                                                key = "UsedMemory";
                                                break;
                                            case "node.memory.free":
                                                key = "FreeMemory";
                                                break;
                                            case "node.ifs.bytes.in.rate":
                                                key = "Node_ReadThroughput";
                                                break;
                                            case "node.ifs.bytes.out.rate":
                                                key = "Node_WriteThroughput";
                                                break;
                                            case "node.ifs.files.created.rate":
                                                key = "File_creation_rate";
                                                break;
                                            case "node.ifs.files.removed.rate":
                                                key = "File_removal_rate";
                                                break;
                                        }
                                        // Unknown keys are dropped. A non-numeric value or a null
                                        // key is caught by the inner try, so only that entry is
                                        // lost.
                                        if(!key.isEmpty()){
                                            long currentValue = Math.round(doubleValue);
                                            long existingValue = map.getOrDefault(key,0L);
                                            map.put(key,currentValue+existingValue);
                                            nodeStatsMap.put(devId, map);
                                        }
                                    }
                                    catch (Exception ex){
                                        out.throwing(ex);
                                    }

                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return nodeStatsMap;
    }

    /**
     * Caches per-disk transfer rates, byte rates and latency keyed by nodeId_lnum, with the
     * monitor name as the inner key and the disk's display name as instanceName. It runs only when
     * the name map has entries. Unlike getDiskCapacityDetails, it also keeps disks without a name,
     * which monitordetails then skips.
     */
    private Map<String, Map<String, Object>> getDiskStatsDetails(){
        Map<String, String> diskIdNameMap = getDiskNameIdMap();
        if((diskStatsMap == null ||diskStatsMap.isEmpty()) && diskIdNameMap != null && !diskIdNameMap.isEmpty()){
            try{
                String url = constructURL("/platform","/statistics/current?key=node.disk.xfers.rate.all" +
                        "&key=node.disk.xfers.in.rate.all" +
                        "&key=node.disk.xfers.out.rate.all" +
                        "&key=node.disk.bytes.in.rate.all" +
                        "&key=node.disk.bytes.out.rate.all" +
                        "&key=node.disk.access.latency.all" +
                        "&devid=all");
                String response = util.sendGET(url, builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine("Disk Stats response: "+response);
                if(response != null){
                    Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List responseList = util.getListFromMap(responseMap,"stats");
                    if(responseList != null){
                        diskStatsMap = new HashMap<>();
                        for(int i=0;i<responseList.size();i++){
                            Map statsMap = util.getMapFromList(responseList,i);
                            if(statsMap != null){
                                String nodeId = util.getStringFromMap(statsMap,"devid");
                                String type = util.getStringFromMap(statsMap,"key");
                                Object value  = statsMap.get("value");
                                if(value != null && !value.toString().equalsIgnoreCase("null")){
                                    List valueList = util.getListFromMap(statsMap,"value");
                                    if(valueList != null && !valueList.isEmpty()){
                                        String key = "";
                                        switch (type){
                                            case  "node.disk.xfers.rate.all": key = "Disk_Throughput"; break;
                                            case "node.disk.xfers.in.rate.all": key = "Disk_Read_throughput"; break;
                                            case "node.disk.xfers.out.rate.all": key = "Disk_Write_throughput"; break;
                                            case "node.disk.bytes.in.rate.all": key = "StorageAPI_Disk Reads/sec"; break;
                                            case "node.disk.bytes.out.rate.all": key = "StorageAPI_Disk Writes/sec"; break;
                                            case "node.disk.access.latency.all": key = "Disk_Latency"; break;
                                        }
                                        if(!key.isEmpty()){
                                            for(int j=0;j<valueList.size();j++){
                                                Map valueMap = util.getMapFromList(valueList,j);
                                                if(valueMap != null && !valueMap.isEmpty()){
                                                    for(Object diskLnum: valueMap.keySet()){
                                                        // A stat with devid 2 listing lnum 7 adds to key
                                                        // 2_7. Repeated values for the same disk and key are
                                                        // summed.
                                                        String diskKey = nodeId+"_"+diskLnum;
                                                        Map<String,Object> diskMap = diskStatsMap.getOrDefault(diskKey,new HashMap<>());
                                                        Double existingValue =(Double) diskMap.getOrDefault(key,0.0);
                                                        // The value is parsed from its string form. A value
                                                        // that does not parse has no inner try, so it ends
                                                        // the loop through the outer catch; if entries were
                                                        // already stored, later calls reuse that partial
                                                        // map.
                                                        Double currentValue = Double.parseDouble(String.valueOf(valueMap.getOrDefault(diskLnum, "0.0")));
                                                        diskMap.put(key, existingValue+currentValue);
                                                        // instanceName is set once, from the first stat that
                                                        // sees the disk.
                                                        if(!diskMap.containsKey("instanceName") && diskIdNameMap.containsKey(diskKey)){
                                                            diskMap.put("instanceName",diskIdNameMap.get(diskKey));
                                                        }
                                                        diskStatsMap.put(diskKey,diskMap);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return diskStatsMap;
    }

    /**
     * Adds a leading slash to service and method when missing and joins them around the fixed
     * version segment 3. For example, platform and cluster/nodes give the base url followed by
     * /platform/3/cluster/nodes. Query strings in method pass through unchanged.
     */
    private String constructURL(String service, String method){
        service = service.startsWith("/") ? service : "/"+service;
        method = method.startsWith("/") ? method : "/"+method;
        return builder.url+service+"/"+"3"+method;
    }

    /**
     * Reads the SANDiskDrive rows whose PARENT_ID matches builder.moid and maps each UID to its
     * STATS_KEY plus _Node plus the UID's node part. The query is skipped when moid is -1 or the
     * map already has entries. The field is returned as it is, which may be null.
     */
    private Map<String, String> getDiskNameIdMap(){
        if((diskNameIdMap == null || diskNameIdMap.isEmpty()) && builder.moid != -1L){
            try{
                SelectQuery query = new SelectQueryImpl(new Table("SANDiskDrive"));
                query.addSelectColumn(new Column("SANDiskDrive","DISK_ID"));
                query.addSelectColumn(new Column("SANDiskDrive","UID"));
                query.addSelectColumn(new Column("SANDiskDrive","STATS_KEY"));
                Criteria criteria = new Criteria(new Column("SANDiskDrive","PARENT_ID"), builder.moid, 0);
                query.setCriteria(criteria);
                DataObject diskNameIDObj = DataAccess.get(query);
                // The map is created only when rows exist. A device with no disk rows keeps a null
                // map, and both disk statistics methods skip their requests until rows appear.
                if(!diskNameIDObj.isEmpty()){
                    diskNameIdMap = new HashMap<>();
                    Iterator<Row> iter = diskNameIDObj.getRows("SANDiskDrive");
                    while (iter.hasNext()){
                        Row row = iter.next();
                        // A null STATS_KEY or UID throws at toString, and the outer catch keeps
                        // only the rows read so far.
                        String diskName = row.get("STATS_KEY").toString();
                        String diskId = row.get("UID").toString();
                        // UIDs without an underscore cannot be split into node and disk parts, so
                        // they are left out.
                        if(!diskId.contains("_")){
                            continue;
                        }
                        // The node id is the text before the first underscore; UID 3_12 with stats
                        // key K, for example, gives K_Node 3.
                        String nodeId = diskId.substring(0,diskId.indexOf("_"));
                        diskNameIdMap.put(diskId, diskName+"_Node "+nodeId);
                    }
                }
            }
            catch (Exception ex){
                out.throwing(ex);
            }
        }
        return diskNameIdMap;
    }

    /**
     * Collects values for each PolledData in the vector by its name. One list is passed through
     * monitordetails, so all results accumulate in order. An element that is not PolledData is
     * logged and skipped. Because the statistics methods cache their maps, monitors of the same
     * group share one request for the life of this instance. A repeated name adds a second result
     * for the same monitor.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        Iterator iter = pd.iterator();
        while (iter.hasNext()) {
            try {
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();
                storageDataCollectionObject = monitordetails(monitor, storageDataCollectionObject);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Dispatches on the monitor name to one cached data source and appends at most one
     * StorageDataCollectionObject holding instance-name and value pairs. Unknown names, and a null
     * name (which makes the switch throw into the catch), leave the list unchanged. Every path
     * returns the list it was given.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitorName , List<StorageDataCollectionObject> sdcoList){
        try{
            switch (monitorName){
                case "RAID_CPUUSAGE" :
                case "Raid_Throughput":
                case "RAID_FTP_throughput":
                case "RAID_http_throughput":
                case "RAID_hdfs_throughput" :
                case "RAID_iscsi_throughpu":
                case "RAID_SMB_throughput":
                case "RAID_nfs_throughput":
                case "RAID_NetworkIn_throughput":
                case "RAID_NetworkOut_throughput":
                case "RAID_Disk_Write_throughput":
                case "RAID_Disk_Read_throughput":
                {
                    // System monitors report one value under the builder's display name and are
                    // added only when that value is present. The other groups add their object
                    // whenever their data map is non-null, even when it holds no pairs.
                    Map<String,Long> dataMap = getSystemStats();
                    StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                    if(dataMap != null && dataMap.containsKey(monitorName)){
                        sdco.addMapToList(builder.moDisplayName, dataMap.get(monitorName));
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Node_Utilization":
                {
                    Map<String, Map<String, Double>> dataMap = getNodeCapacityDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        // Each node's utilization uses HDD plus SSD figures; for example, 350 used
                        // of 1000 total is passed to calculateUtilization and the result rounded.
                        // A node that throws is logged and left out while the others are still
                        // added.
                        for(String nodeDevId: dataMap.keySet()){
                            try{
                                Map<String,Double> capacityMap = dataMap.get(nodeDevId);
                                double totalHDDCapacity = capacityMap.getOrDefault("totalHDDCapacity",0.0);
                                double totalSSDCapacity = capacityMap.getOrDefault("totalSSDCapacity",0.0);
                                double usedHDDCapacity = capacityMap.getOrDefault("usedHDDCapacity",0.0);
                                double usedSSDCapacity = capacityMap.getOrDefault("usedSSDCapacity",0.0);
                                double totalCapacity = totalHDDCapacity + totalSSDCapacity;
                                double usedCapacity = usedHDDCapacity + usedSSDCapacity;
                                long utilization = Math.round(builder.pfh.calculateUtilization(usedCapacity, totalCapacity));
                                sdco.addMapToList("Node "+nodeDevId, utilization);
                            }
                            catch (Exception ex){
                                out.throwing(ex);
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Node_HDD_Utilization":
                {
                    Map<String, Map<String, Double>> dataMap = getNodeCapacityDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String nodeDevId: dataMap.keySet()){
                            try{
                                Map<String,Double> capacityMap = dataMap.get(nodeDevId);
                                double totalHDDCapacity = capacityMap.getOrDefault("totalHDDCapacity",0.0);
                                double usedHDDCapacity = capacityMap.getOrDefault("usedHDDCapacity",0.0);
                                // The HDD and SSD monitors use only their own media's figures, so
                                // a node with no SSD statistics passes 0 used of 0 total.
                                long utilization = Math.round(builder.pfh.calculateUtilization(usedHDDCapacity, totalHDDCapacity));
                                sdco.addMapToList("Node "+nodeDevId, utilization);
                            }
                            catch (Exception ex){
                                out.throwing(ex);
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Node_SSD_Utilization" :
                {
                    Map<String, Map<String, Double>> dataMap = getNodeCapacityDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String nodeDevId: dataMap.keySet()){
                            try{
                                Map<String,Double> capacityMap = dataMap.get(nodeDevId);
                                double totalSSDCapacity = capacityMap.getOrDefault("totalSSDCapacity",0.0);
                                double usedSSDCapacity = capacityMap.getOrDefault("usedSSDCapacity",0.0);
                                long utilization = Math.round(builder.pfh.calculateUtilization(usedSSDCapacity, totalSSDCapacity));
                                sdco.addMapToList("Node "+nodeDevId, utilization);
                            }
                            catch (Exception ex){
                                out.throwing(ex);
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Node_CPUUSAGE" :
                case "Node_ReadThroughput" :
                case "Node_WriteThroughput" :
                case "File_creation_rate" :
                case "File_removal_rate" :
                {
                    Map<String, Map<String, Long>> dataMap = getNodeStatsDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String nodeDevId: dataMap.keySet()){
                            Map<String,Long> statsMap = dataMap.get(nodeDevId);
                            // Only nodes that have this monitor's key get a pair, so a node
                            // missing a statistic is simply absent.
                            if(statsMap != null && statsMap.containsKey(monitorName)){
                                sdco.addMapToList("Node "+nodeDevId,statsMap.get(monitorName));
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Node_MEMORYUSAGE" :
                {
                    Map<String, Map<String, Long>> dataMap = getNodeStatsDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String nodeDevId: dataMap.keySet()){
                            Map<String,Long> statsMap = dataMap.get(nodeDevId);
                            if(statsMap != null && statsMap.containsKey("UsedMemory") && statsMap.containsKey("FreeMemory")){
                                long usedMemory = statsMap.get("UsedMemory");
                                long freeMemory = statsMap.get("FreeMemory");
                                // Memory utilization is used over used plus free; 6 used and 2
                                // free, for example, pass 6 of 8.
                                long utilization = Math.round(builder.pfh.calculateUtilization(usedMemory, usedMemory+freeMemory));
                                sdco.addMapToList("Node "+nodeDevId,utilization);
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "File_Utilization" :
                {
                    Map<String, Long> dataMap = getFileSystemUtilization();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        // The keys are already instance names, so each file system value is added
                        // as it is.
                        for(String fileName : dataMap.keySet()){
                            sdco.addMapToList(fileName,dataMap.get(fileName));
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Storagepool_Utilization" :
                case "Storagepool_HDD_Utilization" :
                case "Storagepool_SSD_Utilization" :
                {
                    Map<String, Map<String, Long>> dataMap = getStoragePoolUtilization();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String poolName : dataMap.keySet()){
                            Map<String,Long> statsMap = dataMap.get(poolName);
                            // The monitor name is also the inner key in each pool map, so one
                            // lookup serves all three pool monitors.
                            if(statsMap != null && statsMap.containsKey(monitorName)){
                                sdco.addMapToList(poolName,statsMap.get(monitorName));
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Disk_Utilization" :
                {
                    Map<String, Map<String, Object>> diskCapacityDetailsMap = getDiskCapacityDetails();
                    if(diskCapacityDetailsMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String nodeId_diskLnum : diskCapacityDetailsMap.keySet()){
                            Map<String, Object> diskUtilizationMap  = diskCapacityDetailsMap.get(nodeId_diskLnum);
                            // A disk needs used, total and diskName. getDiskCapacityDetails stores
                            // only disks with a name, but one may lack a used or total value if
                            // that statistic was absent.
                            if(diskUtilizationMap.containsKey("usedCapacity") && diskUtilizationMap.containsKey("totalCapacity")
                                    && diskUtilizationMap.containsKey("diskName")){
                                Double usedCapacity = (Double) diskUtilizationMap.get("usedCapacity");
                                Double totalCapacity = (Double) diskUtilizationMap.get("totalCapacity");
                                Double utilization = builder.pfh.calculateUtilization(usedCapacity, totalCapacity);
                                sdco.addMapToList(diskUtilizationMap.get("diskName").toString(), Math.round(utilization));
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
                case "Disk_Throughput":
                case "Disk_Read_throughput":
                case "Disk_Write_throughput":
                case "StorageAPI_Disk Reads/sec":
                case "StorageAPI_Disk Writes/sec":
                case "Disk_Latency":
                {
                    Map<String, Map<String, Object>> dataMap = getDiskStatsDetails();
                    if(dataMap != null){
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitorName);
                        for(String diskId : dataMap.keySet()){
                            Map diskMap  = dataMap.get(diskId);
                            // Disks without an instanceName have no matching SANDiskDrive row and
                            // are skipped. Values go out as stored, as Double sums rather than
                            // rounded longs.
                            if(diskMap.containsKey(monitorName) && diskMap.containsKey("instanceName")){
                                sdco.addMapToList(diskMap.get("instanceName").toString(),diskMap.get(monitorName));
                            }
                        }
                        sdcoList.add(sdco);
                    }
                    return sdcoList;
                }
            }
        }
        catch (Exception ex){
            out.throwing(ex);
        }
        // Reached for monitor names with no case, or after an exception; the list is returned as
        // it stood.
        return sdcoList;
    }

}
