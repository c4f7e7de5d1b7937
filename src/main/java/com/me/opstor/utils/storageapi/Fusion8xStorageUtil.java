/*
 * Collects inventory and performance data from a storage cluster's REST API over one authenticated
 * HTTP session. getConnection posts the configured credentials and stores the returned token, a
 * cookie-backed HTTP context and a path prefix on the shared builder; every later request reads
 * these, so it has to run first. gethuaweiStorageObject fills a StorageObject: array details (with
 * nodes and pool totals) come first, and ports, hosts and drives are queried only if that first
 * request returned a body; the drive step then writes its count onto the array record the first
 * step registered. getPerformanceMonitors maps each polled monitor name to an object type and
 * indicator, and either posts a performance query or re-reads the disk or pool lists, collecting
 * StorageDataCollectionObject entries. Most methods catch and log exceptions through SANLogger, so
 * failures show up as null or partial results.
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

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

/**
 * Session state lives on the StorageInstanceBuilder rather than in this class; the only
 * per-instance data gathered here is the array record cached in raidinfoobj.
 */
public class Fusion8xStorageUtil {

    private APIUtil apiUtil = APIUtil.getInstance();
    /**
     * Set by getArrayDetails and read again by getDriveDetails to find the registered array
     * record, so getDriveDetails depends on getArrayDetails having run first on the same instance.
     */
    private StorageObject.RaidInfoObject raidinfoobj;
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
    /**
     * Carries the device properties, base url, timeout, HTTP context, cookie store, session token
     * and url prefix that every request in this class reads or overwrites.
     */
    StorageInstanceBuilder builder;
    private final SANLogger out = new SANLogger(Fusion8xStorageUtil.class.getName());

    /**
     * Hidden so that every instance is created through the builder-taking constructor.
     */
    private Fusion8xStorageUtil() {
    }

    /**
     * A null argument leaves builder null; the request methods then fail inside their own catch
     * blocks and return null or leave the StorageObject unfilled.
     */
    public Fusion8xStorageUtil(StorageInstanceBuilder instbuilder) {
        try {
            if (instbuilder != null) {
                builder = instbuilder;
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Logs in by posting the device's username and password as JSON to the sessions endpoint, then
     * returns the token extracted by parseSessionID, or null when no token was set or any step
     * threw.
     */
    public String getConnection() {
        try {
            String username = builder.deviceProps.getProperty("username");
            String password = builder.deviceProps.getProperty("password");
            Properties requestHeader = new Properties();
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map<Object, Object> credentialMap = new HashMap<>();
            credentialMap.put("user_name", username);
            credentialMap.put("password", password);
            // The body is a JSON object with the keys user_name and password, built from a
            // HashMap, so key order in the text is not fixed.
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            builder.localContext = new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            // Registering the cookie store under the HttpClient context attribute
            // "http.cookie-store" lets cookies set by the login response travel with every later
            // request that passes builder.localContext.
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
            // Must precede any call that builds a url from builder.urlPrefix, such as the cluster,
            // host and storage pool queries.
            setUrlPrefix();
            String response = storageApiUtil.sendPOST(builder.url + "/api/v2/aa/sessions",
                    requestHeader, builder.timeout, entity, builder.localContext, true);
            parseSessionID(response);
            if (builder.sessionToken == null) {
                return null;
            }
            return (builder.sessionToken);
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Reads data.x_auth_token from the login response into builder.sessionToken; the useful result
     * is that side effect, as the method returns null on every path. A null response leaves the
     * token unchanged.
     */
    private String parseSessionID(String response) {
        try {
            if (response != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                Map tempdata = storageApiUtil.getMapFromMap(dataContainerMap, "data");
                builder.sessionToken = storageApiUtil.getStringFromMap(tempdata, "x_auth_token");
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Builds the full inventory. The array query acts as a gate: a null return (no body, or an
     * exception) skips the port, host and drive queries and yields a StorageObject holding only
     * what the array step added.
     */
    public StorageObject gethuaweiStorageObject() {
        StorageObject obj = new StorageObject();
        if (getArrayDetails(obj) != null) {
            getPortDetails(obj);
            getHostDetails(obj);
            getDriveDetails(obj);
        }
        return obj;
    }

    /**
     * Reads cluster name, model and version from the product endpoint, then node details and pool
     * totals, registers the array record, and returns the raw product response so the caller can
     * tell whether the device answered.
     */
    private String getArrayDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            // Each request rebuilds the headers with the current token and overwrites
            // builder.requestHeader, so the last call made decides what that field holds.
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String arrayDetails = storageApiUtil.sendGET(builder.url + "/api/v2/cluster/product",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayDetails);
            raidinfoobj = obj.getRaidInfoObject();
            if (arrayDetails != null) {

                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
                Map tempdata = storageApiUtil.getMapFromMap(dataContainerMap, "data");
                raidinfoobj.name = storageApiUtil.getStringFromMap(tempdata, "cluster_name");
                // The cluster name doubles as the id; it is the key used to register the record
                // below and the key getDriveDetails uses to find it again.
                raidinfoobj.id = raidinfoobj.name;
                raidinfoobj.model = storageApiUtil.getStringFromMap(tempdata, "product_model");
                raidinfoobj.version = storageApiUtil.getStringFromMap(tempdata, "version");
                raidinfoobj.manufacturer = "Huawei";
                raidinfoobj.vendor = "Huawei";
            }
            // This endpoint and the pool query use the prefixed service path set by setUrlPrefix,
            // unlike the versioned api paths.
            String clusterDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/queryManageCluster",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(clusterDetails);
            if (clusterDetails != null) {
                Map dataMap = apiUtil.JSONObjectToMap(new JSONObject(clusterDetails));
                // The node list sits at the top level of this response under nodeInfo, not under
                // data.
                getNodeDetails(obj, storageApiUtil.getListFromMap(dataMap, "nodeInfo"));
            }
            // Pool totals are written onto raidinfoobj before it is registered, so the stored
            // record already carries the capacity fields.
            getStoragePoolDetails(obj, raidinfoobj);
            obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
            return arrayDetails;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Adds one node per list entry, keyed by its management IP, with the node's role and the slot,
     * serial number and translated type of the disk described in its nested diskInfo map.
     */
    private void getNodeDetails(StorageObject obj, List nodeDetails) {
        try {
            if (nodeDetails != null) {
                for (int i = 0; i < nodeDetails.size(); i++) {
                    Map map = storageApiUtil.getMapFromList(nodeDetails, i);
                    StorageObject.NodeObject nodeInfo = obj.getNodeObject();
                    nodeInfo.name = storageApiUtil.getStringFromMap(map, "nodeMgrIp");
                    nodeInfo.id = nodeInfo.name;
                    Map additionaldata = new HashMap();
                    additionaldata.put("zkRole", storageApiUtil.getStringFromMap(map, "zkRole"));
                    additionaldata.put("nodeMgrIp", storageApiUtil.getStringFromMap(map, "nodeMgrIp"));

                    Map diskMap = storageApiUtil.getMapFromMap(map, "diskInfo");
                    additionaldata.put("diskSlot", storageApiUtil.getStringFromMap(diskMap, "diskSlot"));
                    additionaldata.put("Serial Number", storageApiUtil.getStringFromMap(diskMap, "diskSn"));
                    // The raw diskType code is translated through the shared disk-type table, the
                    // same table getDriveDetails uses for drives.
                    additionaldata.put("diskType", HuaweiConstants.FUSIONDISKTYPE.get(storageApiUtil.getStringFromMap(diskMap, "diskType")));
                    nodeInfo.additionalData = additionaldata;
                    obj.addNodeObject(nodeInfo.id, nodeInfo);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one host per entry of hostInfoList, using the host's id as both name and key and
     * keeping management and storage addresses, platform, type, rack and agent version as
     * additional data.
     */
    private void getHostDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String hostDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "server/queryAllHost",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostDetails);
            if (hostDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "hostInfoList");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HostObject hostobj = obj.getHostDetailsobj();
                        hostobj.name = storageApiUtil.getStringFromMap(map, "id");
                        hostobj.id = storageApiUtil.getStringFromMap(map, "id");
                        Map additionaldata = new HashMap();
                        additionaldata.put("ManagementIP", storageApiUtil.getStringFromMap(map, "manageIp"));
                        additionaldata.put("storageIp", storageApiUtil.getStringFromMap(map, "storageIp"));
                        additionaldata.put("serverPlatform", storageApiUtil.getStringFromMap(map, "serverPlatform"));
                        additionaldata.put("serverType", storageApiUtil.getStringFromMap(map, "serverType"));
                        additionaldata.put("Cabinet", storageApiUtil.getStringFromMap(map, "rackId"));
                        additionaldata.put("fsaVersion", storageApiUtil.getStringFromMap(map, "fsaVersion"));
                        hostobj.additionalData = additionaldata;
                        obj.addHostDetails(hostobj.id, hostobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Walks each controller entry under data and each port in its ports list, keying every port by
     * management IP plus port id plus the fixed type value.
     */
    private void getPortDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String portDetails = storageApiUtil.sendGET(builder.url + "/api/v2/dev/ports",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int j = 0; j < tempArray.size(); j++) {
                        Map datamap = storageApiUtil.getMapFromList(tempArray, j);
                        String mgmtIP = storageApiUtil.getStringFromMap(datamap, "management_ip");
                        // The ports list is read without a null check, so an entry lacking it
                        // throws and the outer catch ends the whole port scan.
                        List portdata = storageApiUtil.getListFromMap(datamap, "ports");
                        for (int i = 0; i < portdata.size(); i++) {
                            Map map = storageApiUtil.getMapFromList(portdata, i);
                            StorageObject.PortObject portobj = obj.getPortObject();
                            portobj.name = storageApiUtil.getStringFromMap(map, "name");
                            portobj.id = storageApiUtil.getStringFromMap(map, "id");
                            portobj.wwn = storageApiUtil.getStringFromMap(map, "mac");
                            // moName joins management IP and port id directly; for an IP of A and
                            // id 5 it is A5.
                            portobj.moName = mgmtIP + portobj.id;
                            portobj.type = 2L;
                            Map additionaldata = new HashMap();
                            // This inner catch only guards building additionalData, so the port is
                            // still added even if these lookups fail.
                            try {
                                additionaldata.put("portType", storageApiUtil.getStringFromMap(map, "type"));
                                additionaldata.put("mgmtIP", mgmtIP);
                            } catch (Exception e) {
                                out.throwing(e);
                            }
                            portobj.additionalData = additionaldata;
                            // The key appends the numeric type to moName, so for IP A, id 5 and
                            // type 2 it becomes A52.
                            obj.addPortObject(mgmtIP + portobj.id + portobj.type, portobj);
                        }
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds every disk under each controller entry, names it uniquely per controller, and records
     * the total disk count on the array record created by getArrayDetails.
     */
    private void getDriveDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String driveDetails = storageApiUtil.sendGET(builder.url + "/api/v2/dev/disks",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            if (driveDetails != null) {
                int count = 0;
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
                List tempdiskArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                for (int j = 0; j < tempdiskArray.size(); j++) {
                    Map dataarraymap = storageApiUtil.getMapFromList(tempdiskArray, j);
                    String managementIP = storageApiUtil.getStringFromMap(dataarraymap, "management_ip");
                    List diskArray = storageApiUtil.getListFromMap(dataarraymap, "disks");
                    if (diskArray != null) {
                        for (int i = 0; i < diskArray.size(); i++) {
                            Map map = storageApiUtil.getMapFromList(diskArray, i);
                            StorageObject.DiskObject diskobj = obj.getDiskObject();
                            // Prefixing the management IP keeps disk ids unique across
                            // controllers; management IP A with disk id 3 and name disk3 gives id
                            // A3 and name disk3_A3.
                            diskobj.id = managementIP + storageApiUtil.getStringFromMap(map, "id");
                            diskobj.name = storageApiUtil.getStringFromMap(map, "name") + "_" + diskobj.id;
                            diskobj.onlineStatus = HuaweiConstants.DISKSTATUS.get(storageApiUtil.getStringFromMap(map, "status"));
                            diskobj.diskType = HuaweiConstants.FUSIONDISKTYPE.get(storageApiUtil.getStringFromMap(map, "type"));
                            String totalcapacity = storageApiUtil.getStringFromMap(map, "total_capacity");
                            if (totalcapacity != null) {
                                // The capacity is scaled by 1024 before being stored as text, so
                                // total_capacity 100 becomes 102400; a non-numeric value throws
                                // and the outer catch stops the remaining disks and skips the
                                // drive count.
                                diskobj.rawCapacity = "" + Long.parseLong(totalcapacity) * 1024;
                            }
                            diskobj.moName = diskobj.id;
                            diskobj.serialNumber = storageApiUtil.getStringFromMap(map, "serial_number");
                            diskobj.additionalData = new HashMap();
                            diskobj.additionalData.put("WearIntensity", storageApiUtil.getStringFromMap(map, "wear_degree"));
                            diskobj.additionalData.put("runningdays", storageApiUtil.getStringFromMap(map, "running_days"));
                            diskobj.additionalData.put("ManagementIP", managementIP);
                            diskobj.additionalData.put("DisplayName", storageApiUtil.getStringFromMap(map, "name"));
                            diskobj.additionalData.put("DiskNameID", storageApiUtil.getStringFromMap(map, "id"));
                            obj.addDiskObject(diskobj.id, diskobj);
                            count++;
                        }
                    }
                }
                // count runs across all controllers, so two controllers with 4 and 6 disks record
                // 10. The lookup relies on raidinfoobj having been registered under its id by
                // getArrayDetails.
                obj.raidInfoObject.get(raidinfoobj.id).noOfDrives = "" + count;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds each storage pool with capacities scaled by 1000000 and sums them into the array's raw,
     * configured, used and free capacity. With no pools or no response, the array fields are all
     * written as 0.
     */
    private void getStoragePoolDetails(StorageObject obj, StorageObject.RaidInfoObject raidinfoobj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/storagepool/queryStoragePool",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            long totalCapacity = 0;
            long freeCapacity = 0;
            long usedCapacity = 0;
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "storagePools");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.StoragePool poolobj = obj.getStoragePoolobj();
                        poolobj.name = storageApiUtil.getStringFromMap(map, "poolName");
                        poolobj.id = storageApiUtil.getStringFromMap(map, "poolId");
                        // A pool with totalCapacity 2 and usedCapacity 1 stores 2000000 total and
                        // 1000000 used; a missing or non-numeric value throws and the catch skips
                        // the array totals below.
                        long temptotalCapacity = Long.parseLong(storageApiUtil.getStringFromMap(map, "totalCapacity")) * 1000000;
                        poolobj.totalCapacity = "" + temptotalCapacity;
                        totalCapacity += temptotalCapacity;
                        long tempusedCapacity = Long.parseLong(storageApiUtil.getStringFromMap(map, "usedCapacity")) * 1000000;
                        usedCapacity += tempusedCapacity;
                        poolobj.usedCapacity = "" + tempusedCapacity;
                        if (poolobj.totalCapacity != null && poolobj.usedCapacity != null) {
                            // Free capacity is derived rather than read, so for the pool above it
                            // is 2000000 minus 1000000, giving 1000000.
                            long tempfreecapacity = Long.parseLong(poolobj.totalCapacity) - Long.parseLong(poolobj.usedCapacity);
                            freeCapacity += tempfreecapacity;
                            poolobj.freeCapacity = "" + tempfreecapacity;
                        }
                        Map additionaldata = new HashMap();
                        additionaldata.put("allocatedCapacity", storageApiUtil.getStringFromMap(map, "allocatedCapacity"));
                        additionaldata.put("thinRate", storageApiUtil.getStringFromMap(map, "thinRate"));
                        additionaldata.put("Redundancy", storageApiUtil.getStringFromMap(map, "replicationFactor"));
                        additionaldata.put("RedundancyPolicy", storageApiUtil.getStringFromMap(map, "redundancyPolicy"));
                        poolobj.additionalData = additionaldata;
                        obj.addStoragePool(poolobj.id, poolobj);
                    }
                }
            }
            // Raw and configured capacity both take the summed pool totals.
            raidinfoobj.rawCapacity = "" + totalCapacity;
            raidinfoobj.configuredCapacity = "" + totalCapacity;
            raidinfoobj.usedCapacity = "" + usedCapacity;
            raidinfoobj.freeCapacity = "" + freeCapacity;
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Dispatches each polled entry by its name through monitordetails, appending to one shared
     * result list.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        Iterator iter = pd.iterator();
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList();
        while (iter.hasNext()) {

            // The try sits inside the loop, so a failing element is logged and skipped while the
            // remaining monitors are still processed.
            try {
                PolledData key = null;
                key = (PolledData) iter.next();
                String monitor = key.getName();
                monitordetails(monitor, storageDataCollectionObject);
            } catch (Exception e) {
                out.throwing(e);

            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Wraps one performance response into a single collection object for the monitor. Entries with
     * a non-empty id are keyed by that id; entries whose id and name are both empty strings are
     * keyed by the monitor name; entries with a null id or no indicatorValues are dropped.
     */
    public List<StorageDataCollectionObject> parserequest(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        if (data == null || data.isEmpty()) {
            return storageDataCollectionObject;
        }
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
        try {
            for (int i = 0; i < data.size(); i++) {
                Map map = storageApiUtil.getMapFromList(data, i);
                if (map != null) {
                    Object id = map.get("id");
                    Object name = map.get("name");
                    Object value = map.get("indicatorValues");
                    if (id != null && !"".equals(id) && value != null) {
                        obj.addMapToList(id.toString(), value);
                    } else if (("").equals(name) && ("").equals(id) && value != null) {
                        obj.addMapToList(monitor, value);
                    }
                }
            }
            // The object is added even if no entry matched, so a non-empty response always
            // produces one result for the monitor.
            storageDataCollectionObject.add(obj);
        } catch (Exception e) {
            out.throwing(e);
        }
        return storageDataCollectionObject;
    }

    /**
     * Re-reads the disk list and reports each disk's translated status under the same name format
     * that getDriveDetails gives the disk, so status values line up with the inventory entries.
     */
    private void getDrivestatus(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String driveDetails = storageApiUtil.sendGET(builder.url + "/api/v2/dev/disks",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            if (driveDetails != null) {
                StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor, false);
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
                List tempdiskArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                for (int j = 0; j < tempdiskArray.size(); j++) {
                    Map dataarraymap = storageApiUtil.getMapFromList(tempdiskArray, j);
                    String managementIP = storageApiUtil.getStringFromMap(dataarraymap, "management_ip");
                    List diskArray = storageApiUtil.getListFromMap(dataarraymap, "disks");
                    if (diskArray != null) {
                        for (int i = 0; i < diskArray.size(); i++) {
                            Map map = storageApiUtil.getMapFromList(diskArray, i);
                            String id = managementIP + storageApiUtil.getStringFromMap(map, "id");
                            String name = storageApiUtil.getStringFromMap(map, "name") + "_" + id;
                            sdco.addMapToList(name, HuaweiConstants.DISKSTATUS.get(storageApiUtil.getStringFromMap(map, "status")));
                        }
                    }
                }
                storageDataCollectionObject.add(sdco);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Reports each pool's used share as a percentage keyed by pool name; because both capacities
     * get the same scaling, it cancels, so used 1 and total 4 yields 25.0.
     */
    private void getStoragePoolDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/storagepool/queryStoragePool",
                    builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "storagePools");
                if (tempArray != null) {
                    StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        String name = storageApiUtil.getStringFromMap(map, "poolName");
                        double temptotalCapacity = Double.parseDouble(storageApiUtil.getStringFromMap(map, "totalCapacity")) * 1000000;
                        double tempusedCapacity = Double.parseDouble(storageApiUtil.getStringFromMap(map, "usedCapacity")) * 1000000;
                        Double utilization = (tempusedCapacity / temptotalCapacity) * 100;
                        sdco.addMapToList(name, utilization.toString());
                    }
                    storageDataCollectionObject.add(sdco);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Handles the monitors that are answered from inventory endpoints instead of the performance
     * endpoint; any other name returns the list unchanged.
     */
    public List<StorageDataCollectionObject> parserequest(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        try {
            if ("Storage_DISK_Status".equals(monitor)) {
                getDrivestatus(monitor, storageDataCollectionObject);
            } else if ("Storagepool_Utilization".equals(monitor)) {
                getStoragePoolDetails(monitor, storageDataCollectionObject);
            }

        } catch (Exception e) {
            out.throwing(e);
        }
        return storageDataCollectionObject;
    }

    /**
     * Queries one indicator for one object type: the first argument becomes object_type and the
     * second, parsed as a long, becomes the single indicator. An empty or null data list comes
     * back as null.
     */
    public List getdataCollectionDetails(long id, String type) {
        List<Long> indicators = new ArrayList();
        // This parse is outside any try, so a non-numeric indicator throws to the caller; through
        // getPerformanceMonitors it is caught and that monitor is skipped.
        indicators.add(Long.parseLong(type));
        List dataList = getDataCollectionDetails(id, indicators);
        if (dataList != null && !dataList.isEmpty()) {
            return dataList;
        }
        return null;
    }

    /**
     * Posts a performance query and returns the data list of the response, or null when the
     * request returned nothing or any step threw.
     */
    public List getDataCollectionDetails(long type, List<Long> indicator) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map indicators = new HashMap();
            // The body has the shape {"objects":[{"object_type":type,"indicators":[...]}]}, one
            // object entry holding all requested indicators.
            indicators.put("object_type", type);
            indicators.put("indicators", indicator);
            List<Map> list = new ArrayList();
            list.add(indicators);
            Map objects = new HashMap();
            objects.put("objects", list);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(objects));
            String performancedata = storageApiUtil.sendPOST(builder.url + "/api/v2/pms/performance_data",
                    requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            }
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
            return storageApiUtil.getListFromMap(dataContainerMap, "data");
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Finds the monitor's indicator id and its collector group in two lookup tables, then picks an
     * object type from the collector or routes inventory-based monitors to parserequest(String,
     * List).
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        final String monitorvalue = monitor;
        // Takes the key of the first MONITORID entry whose value list contains the monitor name,
        // in the map's own iteration order; the collector lookup below works the same way on the
        // collector table.
        String type = HuaweiConstants.MONITORID.entrySet().stream().filter(monitortype
                -> monitortype.getValue().stream().filter(monitor2 -> monitorvalue.equals(monitor2)).count() > 0
        ).map(Map.Entry::getKey)
                .findFirst().orElse(null);
        String collector = HuaweiConstants.FUSION8X_DATACOLLECTOR.entrySet().stream().filter(monitortype
                -> monitortype.getValue().stream().filter(monitor2 -> monitorvalue.equals(monitor2)).count() > 0
        ).map(Map.Entry::getKey)
                .findFirst().orElse(null);
        // A monitor found in only one of the two tables adds nothing and the list is returned
        // unchanged.
        if (collector != null && type != null) {
            switch (collector) {
                case "CLUSTER_INFO":
                    List data = getdataCollectionDetails(57347L, type);
                    return parserequest(data, monitor, storageDataCollectionObject);
                case "PORT_INFO":
                    data = getdataCollectionDetails(213L, type);
                    return parserequest(data, monitor, storageDataCollectionObject);
                case "DISK_INFO":
                    data = getdataCollectionDetails(10L, type);
                    return parserequest(data, monitor, storageDataCollectionObject);
                // Inventory monitors skip the performance query entirely, so the type found above
                // is not used for them.
                case "INV_INFO":
                    return parserequest(monitor, storageDataCollectionObject);
                default:
                    return storageDataCollectionObject;
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Sets the fixed service path that the cluster, host and storage pool urls are built on; only
     * getConnection calls it.
     */
    private void setUrlPrefix() {
        this.builder.urlPrefix = "/dsware/service/";
    }
}
