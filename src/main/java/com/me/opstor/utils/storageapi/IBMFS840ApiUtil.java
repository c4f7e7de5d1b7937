/*
 * Discovers a storage system's inventory and component health over a JSON REST interface and turns
 * the replies into StorageObject and StorageDataCollectionObject records. The constructor first
 * picks the newest API version path and logs in, writing the URL prefix and session token onto the
 * shared builder. Every later request reads both back from the builder, so nothing else works
 * until that handshake has run. modelRaid walks the array, system, port, volume, host-mapping and
 * hardware endpoints in turn, each filling one part of a single StorageObject.
 * getPerformanceMonitors instead maps each polled monitor name to one endpoint and collects
 * name-to-status pairs. Each step catches and logs its own exceptions, so one failed call leaves
 * only its own part empty.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-call state of its own; each request is rebuilt from builder.url, builder.urlPrefix,
 * builder.timeout and a header carrying builder.sessionToken.
 */
public class IBMFS840ApiUtil {

    private final SANLogger out = new SANLogger(IBMFS840ApiUtil.class.getName());

    /**
     * Shared with the caller. The constructor writes urlPrefix and sessionToken into it, and all
     * request URLs, the timeout, display names and credentials are read from it.
     */
    public StorageInstanceBuilder builder = null;
    private StorageAPIUtil util = null;
    private APIUtil apiUtil = null;

    /**
     * Construction performs network calls. Failures inside the handshake are logged rather than
     * thrown, so a returned instance may hold only the default prefix and an unchanged token.
     */
    public IBMFS840ApiUtil(StorageInstanceBuilder builder) throws Exception {
        this.builder = builder;
        util = StorageAPIUtil.getInstance();
        apiUtil = APIUtil.getInstance();
        getSessionToken();
    }

    /**
     * Runs two requests in a fixed order: first the root listing of API versions, then the login
     * under the chosen version. The order matters because the login URL includes the prefix that
     * the first step sets.
     */
    private void getSessionToken() {
        // Default used when the version listing fails, is empty, or yields an empty version
        // string.
        builder.urlPrefix = "/1.0";
        try { //To get urlPrefix
            String apiVersionResponse = util.sendGET(builder.url + "/", null, builder.timeout, true); //No I18N
            if (apiVersionResponse != null && !apiVersionResponse.isEmpty()) {
                List versionList = apiUtil.JSONArrayToList(new JSONArray(apiVersionResponse));
                if (versionList != null && !versionList.isEmpty()) {
                    String latestVersion = util.getStringFromList(versionList, 0);
                    // Folds the list pairwise, so with three entries a, b and c the result is
                    // getLatestVersion(getLatestVersion(a, b), c). A single entry is used as it
                    // is.
                    for (int i = 1; i < versionList.size(); i++) {
                        String version = util.getStringFromList(versionList, i);
                        latestVersion = util.getLatestVersion(latestVersion, version); //To find and return the latest version
                    }
                    // For example, a chosen version 2.0 gives the prefix "/2.0", and the login URL
                    // becomes builder.url + "/2.0/auth".
                    builder.urlPrefix = (latestVersion != null && !latestVersion.isEmpty()) ? "/" + latestVersion : builder.urlPrefix; //No I18N
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
        try { //To get sessionToken
            Properties requestHeader = new Properties();
            // Credentials travel as request headers on a GET. Properties refuses null values, so a
            // missing username or password throws here; the catch below logs it and the login is
            // skipped.
            requestHeader.setProperty("X-Auth-Username", builder.deviceProps.getProperty("username")); //No I18N
            requestHeader.setProperty("X-Auth-Password", builder.deviceProps.getProperty("password")); //No I18N
            requestHeader.setProperty("Content-Type", "application/json"); //No I18N
            String authResponse = util.sendGET(builder.url + builder.urlPrefix + "/auth", requestHeader, builder.timeout, true); //No I18N
            if (authResponse != null && !authResponse.isEmpty()) {
                Map tokenMap = apiUtil.JSONObjectToMap(new JSONObject(authResponse));
                // Only a non-empty reply updates the token. An empty reply or any failure leaves
                // builder.sessionToken as it was.
                builder.sessionToken = util.getStringFromMap(tokenMap, "token"); //No I18N
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Builds the whole inventory in one pass of eight GET requests: array detail, system, port,
     * vdisk, host, hostvdiskmap, hardware health and battery. Each helper catches its own errors,
     * so a failing endpoint only leaves its section empty while the rest still fill in.
     */
    public StorageObject modelRaid() {
        StorageObject object = new StorageObject();
        // One header set carrying the session token is reused by every request in this pass. It is
        // built outside any try block, so this method requires a non-null token, which Properties
        // would otherwise reject by throwing.
        Properties requestHeader = setRequestHeader();
        //Storage
        StorageObject.RaidInfoObject raid = object.getRaidInfoObject();
        // Array details come before system details because both write to the same raid record. The
        // array call is the one that names and registers it; the system call only adds the
        // firmware version and interface type.
        getArrayDetails(object, raid, requestHeader);
        getSystemDetails(object, raid, requestHeader);
        //Port
        getPortDetails(object, requestHeader);
        //Volume
        getVDiskDetails(object, requestHeader);
        //Volume to Host Relationship
        getHostVDiskRelationDetails(object, requestHeader);
        //Hardware
        getHardwareDetails(object, requestHeader);
        return object;
    }

    /**
     * Fills the storage-level raid record from the array detail reply and, through getDiskDetails,
     * creates one disk record per array member.
     */
    private void getArrayDetails(StorageObject object, StorageObject.RaidInfoObject raid, Properties requestHeader) {
        try { //Array
            String arrayDetails = util.sendGET(builder.url + builder.urlPrefix + "/array/detail", requestHeader, builder.timeout, true); //No I18N
            if (arrayDetails != null && !arrayDetails.isEmpty()) {
                Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
                // Identity fields are set and the record is registered as soon as the reply is
                // non-empty, even when the parsed map is empty, so the storage entry can exist
                // without capacities.
                raid.manufacturer = "IBM"; //No I18N
                raid.vendor = "IBM"; //No I18N
                raid.moName = builder.moName != null ? builder.moName : null;
                raid.name = builder.moDisplayName;
                object.addRaidInfoObject(raid.name, raid);
                if (arrayMap != null && !arrayMap.isEmpty()) {
                    // Long.parseLong throws on a missing or non-numeric value. The catch then
                    // leaves capacity, raid level, status and drive count unset on the record that
                    // is already registered.
                    long totalCapacity = Long.parseLong(util.getStringFromMap(arrayMap, "size")); //No I18N
                    long freeCapacity = Long.parseLong(util.getStringFromMap(arrayMap, "free_capacity")); //No I18N
                    raid.configuredCapacity = totalCapacity + "";
                    raid.rawCapacity = totalCapacity + "";
                    raid.freeCapacity = freeCapacity + "";
                    // Used capacity is derived, not read. A size of 1000 with free_capacity 250
                    // gives configured and raw capacity "1000", free "250" and used "750", all as
                    // decimal strings.
                    raid.usedCapacity = (totalCapacity - freeCapacity) + "";
                    raid.raidLevel = util.getStringFromMap(arrayMap, "raid_level"); //No I18N
                    raid.additionalData = new HashMap<>();
                    raid.additionalData.put("status", util.getStringFromMap(arrayMap, "status")); //No I18N
                    // The drive count is the number of non-empty member maps, not the list length,
                    // so empty entries are neither modelled nor counted.
                    raid.noOfDrives = getDiskDetails(object, util.getListFromMap(arrayMap, "members")) + ""; //No I18N
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Creates and registers one disk record per non-empty entry, keyed by its id, and returns how
     * many it created. A null or empty list returns 0.
     */
    private int getDiskDetails(StorageObject object, List diskList) { //MODISK
        int diskCount = 0;
        if (diskList != null && !diskList.isEmpty()) {
            for (int i = 0; i < diskList.size(); i++) {
                Map diskMap = util.getMapFromList(diskList, i);
                if (diskMap != null && !diskMap.isEmpty()) {
                    diskCount++;
                    StorageObject.DiskObject disk = object.getDiskObject();
                    disk.id = util.getStringFromMap(diskMap, "id"); //No I18N
                    // The Storage_DISK_Status monitor builds the same "Disk " + id string, so both
                    // paths name a given disk identically.
                    disk.name = "Disk " + disk.id; //No I18N
                    object.addDiskObject(disk.id, disk);
                    disk.rawCapacity = util.getStringFromMap(diskMap, "size"); //No I18N
                    disk.healthStatus = util.getStringFromMap(diskMap, "status"); //No I18N
                    String onlineState = util.getStringFromMap(diskMap, "use"); //No I18N
                    // Only the use values spare and failed set onlineStatus, to entries 2 and 1 of
                    // the disk's diskOnlineStatus array. Any other value leaves the field as
                    // getDiskObject created it.
                    if ("spare".equals(onlineState)) {
                        disk.onlineStatus = disk.diskOnlineStatus[2];
                    } else if ("failed".equals(onlineState)) {
                        disk.onlineStatus = disk.diskOnlineStatus[1];
                    }
                    disk.additionalData = new HashMap<>();
                    disk.additionalData.put("slotId", util.getStringFromMap(diskMap, "slot_id")); //No I18N
                }
            }
        }
        return diskCount;
    }

    /**
     * Adds the firmware version and interface type to the raid record, then models the nodes
     * listed in the same reply.
     */
    private void getSystemDetails(StorageObject object, StorageObject.RaidInfoObject raid, Properties requestHeader) {
        try { //System
            String systemDetails = util.sendGET(builder.url + builder.urlPrefix + "/system", requestHeader, builder.timeout, true); //No I18N
            if (systemDetails != null && !systemDetails.isEmpty()) {
                Map systemMap = apiUtil.JSONObjectToMap(new JSONObject(systemDetails));
                raid.version = util.getStringFromMap(systemMap, "firmware_version"); //No I18N
                raid.systemInterface = util.getStringFromMap(systemMap, "interface_type"); //No I18N
                // Errors from node parsing fall into this method's catch. A bad node entry
                // therefore stops the remaining nodes but keeps the version fields already set.
                getNodeDetails(object, util.getListFromMap(systemMap, "nodes"));
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Creates one node record per non-empty entry, keyed and named by panel_name.
     */
    private void getNodeDetails(StorageObject object, List nodeList) { //MONode
        if (nodeList != null && !nodeList.isEmpty()) {
            for (int i = 0; i < nodeList.size(); i++) {
                Map nodeMap = util.getMapFromList(nodeList, i);
                if (nodeMap != null && !nodeMap.isEmpty()) {
                    StorageObject.NodeObject node = object.getNodeObject();
                    node.id = util.getStringFromMap(nodeMap, "panel_name"); //No I18N
                    node.name = node.id;
                    String ipAddress = util.getStringFromMap(nodeMap, "service_IP_address"); //No I18N
                    // service_IP_address is preferred; service_IP_address_6 is read only when the
                    // first value is null or empty.
                    ipAddress = (ipAddress != null && !ipAddress.isEmpty()) ? ipAddress : util.getStringFromMap(nodeMap, "service_IP_address_6"); //No I18N
                    node.ipAddress = ipAddress;
                    object.addNodeObject(node.id, node);
                    node.additionalData = new HashMap<>();
                    node.additionalData.put("config_node", util.getStringFromMap(nodeMap, "config_node")); //No I18N
                }
            }
        }
    }

    /**
     * Creates one port record per list entry, registered under its id and named "Port " + id, the
     * same name the Storage_FC_PORT_Status monitor reports.
     */
    private void getPortDetails(StorageObject object, Properties requestHeader) {
        try { //Port
            String portResponse = util.sendGET(builder.url + builder.urlPrefix + "/port", requestHeader, builder.timeout, true); //No I18N
            if (portResponse != null && !portResponse.isEmpty()) {
                List portList = apiUtil.JSONArrayToList(new JSONArray(portResponse));
                if (portList != null && !portList.isEmpty()) {
                    for (int i = 0; i < portList.size(); i++) {
                        Map portMap = util.getMapFromList(portList, i);
                        StorageObject.PortObject port = object.getPortObject();
                        port.id = util.getStringFromMap(portMap, "id"); //No I18N
                        object.addPortObject(port.id, port);
                        port.speed = util.getStringFromMap(portMap, "speed"); //No I18N
                        port.wwn = util.getStringFromMap(portMap, "wwpn"); //No I18N
                        port.status = util.getStringFromMap(portMap, "status"); //No I18N
                        String type = util.getStringFromMap(portMap, "fc_type"); //No I18N
                        // fc_type is matched ignoring case: fc gives type 4 and fcoe gives type 6.
                        // Any other value leaves type as it was created.
                        if ("fc".equalsIgnoreCase(type)) {
                            port.type = 4L;
                        } else if ("fcoe".equalsIgnoreCase(type)) {
                            port.type = 6L;
                        }
                        port.name = "Port " + port.id; //No I18N
                        // Every port takes the device address from the builder as its parent name.
                        port.parentName = builder.ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Creates one volume record per vdisk entry, keyed by uid, with the name, status and size
     * copied as strings.
     */
    private void getVDiskDetails(StorageObject object, Properties requestHeader) { //MOVolume
        try {  //Vdisk
            String vDiskResponse = util.sendGET(builder.url + builder.urlPrefix + "/vdisk", requestHeader, builder.timeout, true); //No I18N
            if (vDiskResponse != null && !vDiskResponse.isEmpty()) {
                List vDiskList = apiUtil.JSONArrayToList(new JSONArray(vDiskResponse));
                if (vDiskList != null && !vDiskList.isEmpty()) {
                    for (int i = 0; i < vDiskList.size(); i++) {
                        Map vDiskMap = util.getMapFromList(vDiskList, i);
                        StorageObject.VolumeObject volume = object.getVolumeObject();
                        volume.id = util.getStringFromMap(vDiskMap, "uid"); //No I18N
                        object.addVolumeObject(volume.id, volume);
                        volume.name = util.getStringFromMap(vDiskMap, "name"); //No I18N
                        volume.status = util.getStringFromMap(vDiskMap, "status"); //No I18N
                        volume.totalCapacity = util.getStringFromMap(vDiskMap, "size"); //No I18N
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Joins two lists. The host list, fetched first into an id-keyed lookup, supplies the
     * connection status; each mapping row supplies the host and the vdisk it is mapped to.
     */
    private void getHostVDiskRelationDetails(StorageObject object, Properties requestHeader) { //hostvdiskmap
        try {
            // Fetched first so the lookup is ready for the loop. If that request fails the lookup
            // is empty, and every connectionStatus ends up null.
            Map<String, Map<String, String>> hostListMap = getHostDetails(requestHeader);
            String hostResponse = util.sendGET(builder.url + builder.urlPrefix + "/hostvdiskmap", requestHeader, builder.timeout, true); //No I18N
            if (hostResponse != null && !hostResponse.isEmpty()) {
                List hostList = apiUtil.JSONArrayToList(new JSONArray(hostResponse));
                if (hostList != null && !hostList.isEmpty()) {
                    for (int i = 0; i < hostList.size(); i++) {
                        Map hostMap = util.getMapFromList(hostList, i);
                        StorageObject.HostObject host = object.getHostDetailsobj();
                        host.name = util.getStringFromMap(hostMap, "name"); //No I18N
                        host.id = util.getStringFromMap(hostMap, "id"); //No I18N
                        // addHostDetails is called once per mapping row with the host id as key,
                        // so a host mapped to two vdisks is passed twice under the same key.
                        object.addHostDetails(host.id, host);
                        host.parentName = util.getStringFromMap(hostMap, "vdisk_name"); //No I18N
                        host.parentId = util.getStringFromMap(hostMap, "vdisk_UID"); //No I18N
                        host.parentComponentType = 9;
                        // A host id missing from the lookup yields an empty map, so
                        // connectionStatus becomes null instead of throwing.
                        Map<String, String> hostIdMap = hostListMap.getOrDefault(host.id, new HashMap<>());
                        host.connectionStatus = hostIdMap.getOrDefault("status", null); //No I18N //Not Available in Host Volume Relation Table
                        host.additionalData = new HashMap<>();
                        host.additionalData.put("IO_group_name", util.getStringFromMap(hostMap, "IO_group_name")); //No I18N
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Builds a map from host id to its name and status. It returns an empty map on any failure,
     * never null.
     */
    private Map<String, Map<String, String>> getHostDetails(Properties requestHeader) {
        Map<String, Map<String, String>> hostListMap = new HashMap<>();
        try {
            String hostResponse = util.sendGET(builder.url + builder.urlPrefix + "/host", requestHeader, builder.timeout, true); //No I18N
            if (hostResponse != null && !hostResponse.isEmpty()) {
                List hostList = apiUtil.JSONArrayToList(new JSONArray(hostResponse));
                if (hostList != null && !hostList.isEmpty()) {
                    for (int i = 0; i < hostList.size(); i++) {
                        Map hostMap = util.getMapFromList(hostList, i);
                        String id = util.getStringFromMap(hostMap, "id"); //No I18N
                        // Reusing the existing inner map means a repeated id keeps one entry,
                        // whose name and status come from the last such row.
                        Map<String, String> hostIdMap = hostListMap.getOrDefault(id, new HashMap<>());
                        hostIdMap.put("name", util.getStringFromMap(hostMap, "name")); //No I18N
                        hostIdMap.put("status", util.getStringFromMap(hostMap, "status")); //No I18N
                        hostListMap.put(id, hostIdMap);
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
        return hostListMap;
    }

    /**
     * Reads the hardware health list and models only fans and power supplies, then goes on to
     * batteries.
     */
    private void getHardwareDetails(StorageObject object, Properties requestHeader) {
        try { //System Hardware Details (Fan and PSU)
            String hardwareDetails = util.sendGET(builder.url + builder.urlPrefix + "/system/hwhealth", requestHeader, builder.timeout, true); //No I18N
            if (hardwareDetails != null && !hardwareDetails.isEmpty()) {
                Map hardwareListMap = apiUtil.JSONObjectToMap(new JSONObject(hardwareDetails));
                if (hardwareListMap != null && !hardwareListMap.isEmpty()) {
                    List hardwareList = util.getListFromMap(hardwareListMap, "items"); //No I18N
                    if (hardwareList != null && !hardwareList.isEmpty()) {
                        for (int i = 0; i < hardwareList.size(); i++) {
                            Map hardwareMap = util.getMapFromList(hardwareList, i);
                            String component = util.getStringFromMap(hardwareMap, "component"); //No I18N
                            String id = util.getStringFromMap(hardwareMap, "id"); //No I18N
                            String pass = util.getStringFromMap(hardwareMap, "pass"); //No I18N
                            // component is matched ignoring case; entries with any other component
                            // are skipped.
                            if ("fan".equalsIgnoreCase(component)) { //No I18N
                                StorageObject.HardwareObject hardware = object.getHardwareObject();
                                hardware.id = id;
                                hardware.name = "Fan " + id; //No I18N
                                // status holds the raw pass value here, whereas the fan and power
                                // supply monitors turn it into Healthy or Not Healthy.
                                hardware.status = pass;
                                hardware.hardwareType = 2L;
                                // The type prefix keeps keys apart when components share ids: fan
                                // 1 and power supply 1 are stored as "FAN_1" and "PSU_1".
                                object.addHardwareObject("FAN_" + id, hardware); //No I18N
                            } else if ("psu".equalsIgnoreCase(component)) { //No I18N
                                StorageObject.HardwareObject hardware = object.getHardwareObject();
                                hardware.id = id;
                                // There is no space before the id, so id 2 gives "Power Supply
                                // unit2". The power supply monitor builds the same string, so the
                                // names match.
                                hardware.name = "Power Supply unit" + id; //No I18N
                                hardware.status = pass;
                                hardware.hardwareType = 3L;
                                object.addHardwareObject("PSU_"+id, hardware); //No I18N
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }

        // Placed after the catch so that a failed health request still lets batteries be modelled.
        getBatteryDetails(object, requestHeader);
    }

    /**
     * Creates one hardware record per battery entry, stored under "Battery_" + battery_id, with
     * percent_charged as its current value and charging_status in additionalData.
     */
    private void getBatteryDetails(StorageObject object, Properties requestHeader) {
        try { //Battery
            String batteyResponse = util.sendGET(builder.url + builder.urlPrefix + "/battery", requestHeader, builder.timeout, true); //No I18N
            if (batteyResponse != null && !batteyResponse.isEmpty()) {
                List batteryList = apiUtil.JSONArrayToList(new JSONArray(batteyResponse));
                if (batteryList != null && !batteryList.isEmpty()) {
                    for (int i = 0; i < batteryList.size(); i++) {
                        Map batteryMap = util.getMapFromList(batteryList, i);
                        StorageObject.HardwareObject hardware = object.getHardwareObject();
                        hardware.id = util.getStringFromMap(batteryMap, "battery_id"); //No I18N
                        hardware.name = "Battery " + hardware.id; //No I18N
                        hardware.status = util.getStringFromMap(batteryMap, "status"); //No I18N
                        hardware.hardwareType = 5L;
                        hardware.currentValue = util.getStringFromMap(batteryMap, "percent_charged"); //No I18N
                        object.addHardwareObject("Battery_" + hardware.id, hardware); //No I18N
                        hardware.additionalData = new HashMap<>();
                        hardware.additionalData.put("charging_status", util.getStringFromMap(batteryMap, "charging_status")); //No I18N
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Returns one StorageDataCollectionObject per recognised monitor whose request yielded data;
     * names not handled in monitordetails add nothing. pd must be non-null.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        List<StorageDataCollectionObject> sdcoList = new ArrayList<>();
        Iterator iter = pd.iterator();
        while (iter.hasNext()) {
            // The try sits inside the loop, so a bad element is logged and the remaining monitors
            // are still processed. A bad element here means one that is not a PolledData, or whose
            // null name reaches the switch.
            try {
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();
                monitordetails(monitor, sdcoList);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return sdcoList;
    }

    /**
     * Maps one monitor name to a fresh GET and appends at most one result to sdcoList. Each call
     * requests its own endpoint, even when another monitor in the same poll reads the same one;
     * the fan and power supply cases both fetch the health list.
     */
    private void monitordetails(String monitor, List<StorageDataCollectionObject> sdcoList) {
        Properties requestHeader = setRequestHeader();
        // A name that matches no case adds nothing.
        switch (monitor) {
            case "Storage_Array_Status":
                try {// Storage status
                    String arrayDetails = util.sendGET(builder.url + builder.urlPrefix + "/array/detail", requestHeader, builder.timeout, true); //No I18N
                    if (arrayDetails != null && !arrayDetails.isEmpty()) {
                        Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
                        // Unlike the other cases, this object is added whenever the reply is
                        // non-empty, even if the parsed map is empty and the object holds no
                        // status.
                        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                        if (arrayMap != null && !arrayMap.isEmpty()) {
                            String status = util.getStringFromMap(arrayMap, "status");//No I18N
                            sdco.addMapToList(builder.moDisplayName, status);
                        }
                        sdcoList.add(sdco);
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;

            case "Storage_DISK_Status":
                try {
                    String arrayDetails = util.sendGET(builder.url + builder.urlPrefix + "/array/detail", requestHeader, builder.timeout, true); //No I18N
                    if (arrayDetails != null && !arrayDetails.isEmpty()) {
                        Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
                        if (arrayMap != null && !arrayMap.isEmpty()) {
                            List diskList = util.getListFromMap(arrayMap, "members"); //No I18N
                            if (diskList != null && !diskList.isEmpty()) {
                                // Created only when the member list is non-empty, so an array with
                                // no members adds no result for this monitor.
                                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                                for (int i = 0; i < diskList.size(); i++) {
                                    Map diskMap = util.getMapFromList(diskList, i);
                                    if (diskMap != null && !diskMap.isEmpty()) {
                                        // Names follow getDiskDetails, so status rows line up with
                                        // the modelled disks.
                                        String name = "Disk " + util.getStringFromMap(diskMap, "id"); //No I18N
                                        String healthStatus = util.getStringFromMap(diskMap, "status"); //No I18N
                                        sdco.addMapToList(name, healthStatus);
                                    }
                                }
                                sdcoList.add(sdco);
                            }
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Every port entry is reported as "Port " + id with its raw status, whatever its
            // fc_type.
            case "Storage_FC_PORT_Status":
                try {
                    String portResponse = util.sendGET(builder.url + builder.urlPrefix + "/port", requestHeader, builder.timeout, true); //No I18N
                    if (portResponse != null && !portResponse.isEmpty()) {
                        List portList = apiUtil.JSONArrayToList(new JSONArray(portResponse));
                        if (portList != null && !portList.isEmpty()) {
                            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                            for (int i = 0; i < portList.size(); i++) {
                                Map portMap = util.getMapFromList(portList, i);
                                String name = "Port " + util.getStringFromMap(portMap, "id"); //No I18N
                                String status = util.getStringFromMap(portMap, "status"); //No I18N
                                sdco.addMapToList(name, status);
                            }
                            sdcoList.add(sdco);
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Reduces pass to two labels: "true" in any case gives Healthy, while false, null or
            // anything else gives Not Healthy.
            case "Storage_Fan_Status":
                try {
                    String hardwareDetails = util.sendGET(builder.url + builder.urlPrefix + "/system/hwhealth", requestHeader, builder.timeout, true); //No I18N
                    if (hardwareDetails != null && !hardwareDetails.isEmpty()) {
                        Map hardwareListMap = apiUtil.JSONObjectToMap(new JSONObject(hardwareDetails));
                        if (hardwareListMap != null && !hardwareListMap.isEmpty()) {
                            List hardwareList = util.getListFromMap(hardwareListMap, "items");
                            if (hardwareList != null && !hardwareList.isEmpty()) {
                                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                                for (int i = 0; i < hardwareList.size(); i++) {
                                    Map hardwareMap = util.getMapFromList(hardwareList, i);
                                    String component = util.getStringFromMap(hardwareMap, "component"); //No I18N
                                    String id = util.getStringFromMap(hardwareMap, "id"); //No I18N
                                    String pass = util.getStringFromMap(hardwareMap, "pass"); //No I18N
                                    if ("fan".equalsIgnoreCase(component)) { //No I18N

                                        String name = "Fan " + id; //No I18N
                                        String status = (pass != null && pass.equalsIgnoreCase("true")) ? "Healthy" : "Not Healthy";
                                        sdco.addMapToList(name, status);
                                    }
                                }
                                // The object is added even if no entry is a fan, in which case it
                                // holds no pairs.
                                sdcoList.add(sdco);
                            }
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Applies the same reduction as the fan case, restricted to psu entries. The name
            // string matches the one getHardwareDetails builds.
            case "Storage_Powersupply_Status":
                try {
                    String hardwareDetails = util.sendGET(builder.url + builder.urlPrefix + "/system/hwhealth", requestHeader, builder.timeout, true); //No I18N
                    if (hardwareDetails != null && !hardwareDetails.isEmpty()) {
                        Map hardwareListMap = apiUtil.JSONObjectToMap(new JSONObject(hardwareDetails));
                        if (hardwareListMap != null && !hardwareListMap.isEmpty()) {
                            List hardwareList = util.getListFromMap(hardwareListMap, "items");
                            if (hardwareList != null && !hardwareList.isEmpty()) {
                                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                                for (int i = 0; i < hardwareList.size(); i++) {
                                    Map hardwareMap = util.getMapFromList(hardwareList, i);
                                    String component = util.getStringFromMap(hardwareMap, "component"); //No I18N
                                    String id = util.getStringFromMap(hardwareMap, "id"); //No I18N
                                    String pass = util.getStringFromMap(hardwareMap, "pass"); //No I18N
                                    if ("psu".equalsIgnoreCase(component)) { //No I18N
                                        String name = "Power Supply unit" + id; //No I18N
                                        String status = (pass != null && pass.equalsIgnoreCase("true")) ? "Healthy" : "Not Healthy";
                                        sdco.addMapToList(name, status);
                                    }
                                }
                                sdcoList.add(sdco);
                            }
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Volumes are reported by name, whereas getVDiskDetails keys volume records by uid.
            case "Storage_Volume_Status":
                try { //Vdisk
                    String vDiskResponse = util.sendGET(builder.url + builder.urlPrefix + "/vdisk", requestHeader, builder.timeout, true); //No I18N
                    if (vDiskResponse != null && !vDiskResponse.isEmpty()) {
                        List vDiskList = apiUtil.JSONArrayToList(new JSONArray(vDiskResponse));
                        if (vDiskList != null && !vDiskList.isEmpty()) {
                            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                            for (int i = 0; i < vDiskList.size(); i++) {
                                Map vDiskMap = util.getMapFromList(vDiskList, i);
                                String name = util.getStringFromMap(vDiskMap, "name"); //No I18N
                                String status = util.getStringFromMap(vDiskMap, "status"); //No I18N
                                sdco.addMapToList(name, status);
                            }
                            sdcoList.add(sdco);
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Hosts are reported from the host list, not the mapping list, so each host appears
            // once per host-list row rather than once per mapped vdisk.
            case "Storage_Host_Status":
                try {
                    String hostResponse = util.sendGET(builder.url + builder.urlPrefix + "/host", requestHeader, builder.timeout, true); //No I18N
                    if (hostResponse != null && !hostResponse.isEmpty()) {
                        List hostList = apiUtil.JSONArrayToList(new JSONArray(hostResponse));
                        if (hostList != null && !hostList.isEmpty()) {
                            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                            for (int i = 0; i < hostList.size(); i++) {
                                Map hostMap = util.getMapFromList(hostList, i);
                                String name = util.getStringFromMap(hostMap, "name"); //No I18N
                                String status = util.getStringFromMap(hostMap, "status"); //No I18N
                                sdco.addMapToList(name, status);
                            }
                            sdcoList.add(sdco);
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
            // Battery names match those built in getBatteryDetails; only status is reported here,
            // not the charge level.
            case "Storage_Battery_Status":
                try { //Battery
                    String batteyResponse = util.sendGET(builder.url + builder.urlPrefix + "/battery", requestHeader, builder.timeout, true); //No I18N
                    if (batteyResponse != null && !batteyResponse.isEmpty()) {
                        List batteryList = apiUtil.JSONArrayToList(new JSONArray(batteyResponse));
                        if (batteryList != null && !batteryList.isEmpty()) {
                            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                            for (int i = 0; i < batteryList.size(); i++) {
                                Map batteryMap = util.getMapFromList(batteryList, i);
                                String name = "Battery " + util.getStringFromMap(batteryMap, "battery_id"); //No I18N
                                String status = util.getStringFromMap(batteryMap, "status"); //No I18N
                                sdco.addMapToList(name, status);
                            }
                            sdcoList.add(sdco);
                        }
                    }
                } catch (Exception ex) {
                    out.throwing(ex);
                }
                break;
        }
    }

    /**
     * Built afresh for each call. Properties rejects a null value, so this throws if no session
     * token has been set on the builder.
     */
    private Properties setRequestHeader() {
        Properties requestHeader = new Properties();
        requestHeader.setProperty("X-Auth-Token", builder.sessionToken); //No I18N
        requestHeader.setProperty("Content-Type", "application/json"); //No I18N
        return requestHeader;
    }
}
