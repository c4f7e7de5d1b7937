/*
 * Collects inventory and performance data from a storage cluster over its REST API and maps the
 * JSON replies into StorageObject and StorageDataCollectionObject instances. A caller first runs
 * getConnection, which opens a cookie-backed HTTP context, logs in and stores the session token on
 * the shared StorageInstanceBuilder; every later request reuses that token, context, timeout and
 * URL prefix. The inventory walk then reads the cluster, pools, volumes, snapshots, ports, host
 * groups, hosts and disks in a fixed order, because host lookups read group membership gathered
 * just before them and the disk count is written onto the array object registered earlier.
 * getPerformanceMonitors resolves each polled monitor name to a pool or disk metric group and
 * fills collection objects from cached entity lists and cached metric replies. Exceptions inside
 * each request method are caught and logged, leaving null, zero or partly filled results.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

/**
 * Holds per-device state: the builder carrying connection data, a RAID object reused across the
 * inventory walk, and lazily filled caches of entity ids and metric replies that live as long as
 * the instance. Nothing in this class clears those caches, so new disks, pools or readings appear
 * only through a fresh instance.
 */
public class FusionStorageUtil {
    private APIUtil apiUtil = APIUtil.getInstance();
    /**
     * Set by getArrayDetails and read later by getDriveDetails, which stores the drive count on
     * the RAID entry registered under this object's id.
     */
    private StorageObject.RaidInfoObject raidinfoobj;
    /**
     * Host group name mapped to the host list returned for that group; filled by
     * getHostGroupvsHOSTDeatils and read by getHostDetails to assign each host's group, so groups
     * must be loaded first.
     */
    private Map hostgroupvshostNames = new HashMap();
    /**
     * Disk id (node key + "_SN_" + serial) mapped to the label used as the metric owner name;
     * stays empty until getDiskID reads at least one disk.
     */
    private Map<String, String> diskIndicatorObject = new HashMap<>();
    /**
     * Pool id mapped to pool name, used by parserequest to label pool metrics; replaced only by a
     * reply that lists at least one pool.
     */
    private Map pollIndicatorObject = new HashMap<>();
    /**
     * Disk ids in reply order, sent as the entity list of the disk metric request.
     */
    private List diskIndiactorList = new ArrayList<>();
    /**
     * Pool ids in reply order, sent as the entity list of the pool metric request.
     */
    private List poolIndiactorList = new ArrayList<>();
    /**
     * Last non-empty disk metric reply, nested as metric key, then entity id, then the list of
     * sample maps; once set, every later call is served from it.
     */
    Map<String, Map<String, List<Map<String, String>>>> diskData = new HashMap<>();
    /**
     * Last non-empty pool metric reply, with the same nesting and caching as diskData.
     */
    Map<String, Map<String, List<Map<String, String>>>> poolData = new HashMap<>();
    List<StorageDataCollectionObject> arrayData;
    List<StorageDataCollectionObject> indicator_disk;
    List<StorageDataCollectionObject> indicator_storagepool;
    List<StorageDataCollectionObject> indicator_lun;
    List<StorageDataCollectionObject> indicator_ethernetport;
    List<StorageDataCollectionObject> indicator_controller;
    List<StorageDataCollectionObject> indicator_diskdomain;
    List<StorageDataCollectionObject> indicator_ioclass;
    List<StorageDataCollectionObject> indicator_host;
    List<StorageDataCollectionObject> indicator_fcport;
    List<StorageDataCollectionObject> indicator_sasport;
    List<StorageDataCollectionObject> indicator_fcoeport;
    List<StorageDataCollectionObject> indicator_snapshot;
    List<StorageDataCollectionObject> indicator_replicationpair;
    List<StorageDataCollectionObject> indicator_filesystem;
    List<StorageDataCollectionObject> indicator_fclink;
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
    /**
     * Shared connection state: device properties, base URL, prefix, timeout, HTTP context, cookie
     * store, session token, the response header and the last request headers; methods here both
     * read and overwrite its fields.
     */
    StorageInstanceBuilder builder;
    private final SANLogger out = new SANLogger(FusionStorageUtil.class.getName());

    private FusionStorageUtil() {
    }

    /**
     * A null builder is ignored, leaving builder null; each request method then fails with a
     * NullPointerException that its own catch logs.
     */
    public FusionStorageUtil(StorageInstanceBuilder instbuilder) {
        try {
            if (instbuilder != null) {
                this.builder = instbuilder;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Logs in and returns the session token, or null when login fails or no token comes back.
     * Credentials come from the builder's device properties and are sent as a JSON body; a new
     * HttpContext with a fresh cookie store replaces any earlier one, so cookies set by the login
     * travel with every later call. Must run before any other request method, since they all need
     * sessionToken, localContext and urlPrefix from here.
     */
    public String getConnection() {
        try {
            String username = builder.deviceProps.getProperty("username");
            String password = builder.deviceProps.getProperty("password");
            Properties requestHeader = new Properties();
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("userName", username);
            credentialMap.put("password", password);
            // The map is serialized into the login body with userName and password keys.
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            builder.localContext = new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            // Binding the store under the HttpClient cookie-store attribute lets the client keep
            // and resend session cookies on every request that shares this context.
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
            // The prefix has to be set before the login URL below is built.
            setUrlPrefix();
            // The builder and header-name arguments let sendPOST keep the returned X-Auth-Token
            // header on builder.header, which is read next.
            storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/sec/login", requestHeader, builder.timeout, entity, builder.localContext, true, builder, "X-Auth-Token");
            // If builder.header is null, getValue throws and the catch below returns null.
            builder.sessionToken = builder.header.getValue();
            if (builder.sessionToken == null) {
                return null;
            }
            return builder.sessionToken;
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }

    /**
     * Runs the inventory walk into one new StorageObject. The version call inside getArrayDetails
     * gates the rest: a null result skips ports, host groups, hosts and drives, though any cluster
     * or pool data already added stays in the object. Host groups precede hosts so
     * hostgroupvshostNames is filled when hosts look up their group, and drives come after the
     * RAID entry is registered so their count can be stored on it.
     */
    public StorageObject gethuaweiStorageObject() {
        StorageObject obj = new StorageObject();
        if (getArrayDetails(obj) != null) {
            getPortDetails(obj);
            getPortinitiatorDetails(obj);
            getHostGroupDeatils(obj);
            getHostDetails(obj);
            getDriveDetails(obj);
        }
        return obj;
    }

    /**
     * Fills the RAID object from the version and cluster replies, loads nodes and pools, registers
     * the object under its id and returns the raw version reply. The result is null when the
     * version call yields null or any step throws; a null cluster reply still lets the object be
     * registered, but without a name or id from the cluster.
     */
    private String getArrayDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            // Each request method builds these same two headers and writes them to
            // builder.requestHeader, so the last method run decides what the long-typed
            // getDataCollectionDetails sends.
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String arrayDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "v1.3/version", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayDetails);
            raidinfoobj = obj.getRaidInfoObject();
            Map dataMap;
            if (arrayDetails != null) {
                dataMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
                raidinfoobj.version = storageApiUtil.getStringFromMap(dataMap, "version");
            }
            String clusterDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/queryManageCluster", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(clusterDetails);
            if (clusterDetails != null) {
                dataMap = apiUtil.JSONObjectToMap(new JSONObject(clusterDetails));
                raidinfoobj.model = "Fusion Storage";
                raidinfoobj.name = storageApiUtil.getStringFromMap(dataMap, "clusterName");
                // The cluster name doubles as the id, which is the key used by addRaidInfoObject
                // here and by getDriveDetails later.
                raidinfoobj.id = raidinfoobj.name;
                raidinfoobj.manufacturer = "Huawei";
                raidinfoobj.vendor = "Huawei";
                // Node entries come from the nodeInfo list of the same cluster reply.
                getNodeDetails(obj, storageApiUtil.getListFromMap(dataMap, "nodeInfo"));
            }
            // Pools are loaded even when the cluster reply is null; their summed capacities are
            // written onto this RAID object.
            getStoragePoolDetails(obj, raidinfoobj);
            obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
            return arrayDetails;
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }

    /**
     * Adds one node per entry of the cluster's nodeInfo list, using its management IP as both name
     * and id. Disk slot, serial and mapped disk type come from the entry's nested diskInfo map. A
     * null list adds nothing; a failure on one entry stops the loop, keeping the nodes added
     * before it.
     */
    private void getNodeDetails(StorageObject obj, List nodeDetails) {
        try {
            Map map;
            if (nodeDetails != null) {
                for (int i = 0; i < nodeDetails.size(); i++) {
                    map = storageApiUtil.getMapFromList(nodeDetails, i);
                    StorageObject.NodeObject nodeInfo = obj.getNodeObject();
                    nodeInfo.name = storageApiUtil.getStringFromMap(map, "nodeMgrIp");
                    nodeInfo.id = nodeInfo.name;
                    Map additionaldata = new HashMap();
                    additionaldata.put("zkRole", storageApiUtil.getStringFromMap(map, "zkRole"));
                    additionaldata.put("nodeMgrIp", storageApiUtil.getStringFromMap(map, "nodeMgrIp"));
                    Map diskMap = storageApiUtil.getMapFromMap(map, "diskInfo");
                    additionaldata.put("diskSlot", storageApiUtil.getStringFromMap(diskMap, "diskSlot"));
                    additionaldata.put("Serial Number", storageApiUtil.getStringFromMap(diskMap, "diskSn"));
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
     * Loads the volumes of one pool and returns how many were added. The request asks only for
     * page 1 with pageSize 1000, and no later page is requested. A parse error on one volume ends
     * the loop and returns the count reached, so no_volumes counts only volumes actually added.
     */
    private int getVolumeDetails(StorageObject obj, String poolid, String poolName) {
        int toreturn = 0;
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("poolId", poolid);
            credentialMap.put("pageNum", 1);
            credentialMap.put("pageSize", 1000);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String volumeDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/volume/list", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(volumeDetails);
            if (volumeDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "volumeList");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.VolumeObject volumeobj = obj.getVolumeObject();
                        volumeobj.id = storageApiUtil.getStringFromMap(map, "volId");
                        volumeobj.name = storageApiUtil.getStringFromMap(map, "volName");
                        // The multiplier is the int 1000000, promoted to long by the long operand:
                        // volSize 2048 becomes "2048000000". A non-numeric volSize makes parseLong
                        // throw and ends the loop.
                        volumeobj.totalCapacity = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "volSize")) * (1000 * 1000));
                        volumeobj.parentName = poolName;
                        String creationTime = storageApiUtil.getStringFromMap(map, "created");
                        // Creation time has its own try so a bad value leaves creationTime unset
                        // without losing the volume.
                        try {
                            if (creationTime != null) {
                                // Parsing and re-stringifying keeps only values that are valid
                                // longs; "0012" would be stored as "12".
                                volumeobj.creationTime = "" + Long.parseLong(creationTime);
                            }
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        Map additionaldata = new HashMap();
                        additionaldata.put("wwn", storageApiUtil.getStringFromMap(map, "wwn"));
                        additionaldata.put("encrypted", storageApiUtil.getStringFromMap(map, "encrypted"));
                        additionaldata.put("volType", HuaweiConstants.FUSIONVOLUMETYPE.get(storageApiUtil.getStringFromMap(map, "volType")));
                        volumeobj.additionalData = additionaldata;
                        // Volumes are keyed by name here, not by id.
                        obj.addVolumeObject(volumeobj.name, volumeobj);
                        toreturn++;
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return toreturn;
    }

    /**
     * Adds one host per entry of hostInfoList, using the host id as both name and id, and copies
     * management and storage IPs, platform, type, rack and fsaVersion into additional data.
     */
    private void getHostDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String hostDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "server/queryAllHost", builder.requestHeader, builder.timeout, builder.localContext, true);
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
                        // Assigns the first group whose cached host list contains this id; with no
                        // match hostGroup keeps whatever the new HostObject held. A match needs a
                        // list element equal to the id string, and since the cache is a HashMap,
                        // its iteration order decides the group when a host appears in several.
                        Set<Map.Entry<String, List>> set = hostgroupvshostNames.entrySet();
                        for (Map.Entry<String, List> entry : set) {
                            if (entry.getValue().contains(hostobj.name)) {
                                hostobj.hostGroup = entry.getKey();
                                break;
                            }
                        }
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
     * Adds one host group per entry of groupList, using its name as the id, and for each group
     * makes two more requests: one that records its LUN names and one that caches its hosts and
     * records their count. The cache filled here is what getHostDetails reads, so this must run
     * before it.
     */
    private void getHostGroupDeatils(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String hostgroupsDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "v1.3/hostGroup/list", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostgroupsDetails);
            if (hostgroupsDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostgroupsDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "groupList");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HostGroupObject hostgroupobj = obj.getHostGroupObject();
                        hostgroupobj.id = storageApiUtil.getStringFromMap(map, "hostGroupName");
                        hostgroupobj.name = storageApiUtil.getStringFromMap(map, "hostGroupName");
                        Map additionaldata = new HashMap();
                        try {
                            // createTime is parsed as a long and formatted by ReportUtil; if it is
                            // missing or non-numeric the field is left out and the group is still
                            // added.
                            additionaldata.put("createTime", ReportUtil.getInstance().formatDefaultTime(Long.parseLong(storageApiUtil.getStringFromMap(map, "createTime"))));
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        // Writes LunsUsed straight into additionaldata; the return value is not
                        // used.
                        getHostGroupvsLUNDeatils(obj, hostgroupobj.name, additionaldata);
                        // Besides returning the count, this caches the group's host list in
                        // hostgroupvshostNames.
                        additionaldata.put("hostcount", getHostGroupvsHOSTDeatils(obj, hostgroupobj.name));
                        hostgroupobj.additionalData = additionaldata;
                        obj.addHostGroupObject(hostgroupobj.id, hostgroupobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Posts the group name to the LUN list endpoint and stores the LUN names, joined with " , ",
     * under LunsUsed in the caller's map; lun1 and lun2 give "lun1 , lun2". An empty lunList
     * stores an empty string, while a null reply or missing list stores nothing.
     */
    private int getHostGroupvsLUNDeatils(StorageObject obj, String hostgroupName, Map additionaldata) {
        int toreturn = 0;
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("hostGroupName", hostgroupName);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String hostvsLUN = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/hostGroup/lun/list", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(hostvsLUN);
            if (hostvsLUN != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostvsLUN));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "lunList");
                if (tempArray != null) {
                    StringBuilder sb = new StringBuilder();
                    // The separator starts empty and is switched after the first name, so it never
                    // leads or trails.
                    String prefix = "";
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        sb.append(prefix);
                        sb.append(storageApiUtil.getStringFromMap(map, "lunName"));
                        prefix = " , ";
                    }
                    additionaldata.put("LunsUsed", sb.toString());
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return toreturn;
    }

    /**
     * Posts the group name to the host list endpoint, caches the returned list under that name and
     * returns its size; a null reply, a missing list or an error returns 0 and leaves the cache
     * unchanged. A later group with the same name replaces the earlier list.
     */
    private int getHostGroupvsHOSTDeatils(StorageObject obj, String hostgroupName) {
        int toreturn = 0;
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("hostGroupName", hostgroupName);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String hostvsLUN = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/hostGroup/host/list", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(hostvsLUN);
            if (hostvsLUN != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostvsLUN));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "hostList");
                if (tempArray != null) {
                    hostgroupvshostNames.put(hostgroupName, tempArray);
                    toreturn = tempArray.size();
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return toreturn;
    }

    /**
     * Adds one iSCSI port per entry of portList, using portName as name, id and moName, and
     * records its formatted creation time and mapped CHAP status. An empty credential map is
     * serialized as the request body. The storage key joins the id with the port's type field,
     * which this method never sets, so it holds whatever the new PortObject carries.
     */
    private void getPortDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String portDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "iscsi/queryPortInfo", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "portList");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortObject portobj = obj.getPortObject();
                        portobj.name = storageApiUtil.getStringFromMap(map, "portName");
                        portobj.id = storageApiUtil.getStringFromMap(map, "portName");
                        portobj.moName = portobj.name;
                        Map additionaldata = new HashMap();
                        try {
                            // A missing or non-numeric createTime leaves the field out; the port
                            // is still added.
                            additionaldata.put("createTime", ReportUtil.getInstance().formatDefaultTime(Long.parseLong(storageApiUtil.getStringFromMap(map, "createTime"))));
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        additionaldata.put("chapStatus", HuaweiConstants.FUSIONCHAPSTATUS.get(storageApiUtil.getStringFromMap(map, "chapStatus")));
                        portobj.additionalData = additionaldata;
                        obj.addPortObject(portobj.id + portobj.type, portobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one port connection per entry of the data list, taking ID, NAME and the owning host
     * from PARENTNAME, plus the mapped CHAP flag and ISFREE as returned. The request body is an
     * empty serialized map, as in getPortDetails.
     */
    private void getPortinitiatorDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String portinitiatorDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/port/list", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(portinitiatorDetails);
            if (portinitiatorDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portinitiatorDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortConnectionObject portobj = obj.getPortConnectionObject();
                        portobj.portName = storageApiUtil.getStringFromMap(map, "NAME");
                        portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        Map additionaldata = new HashMap();
                        additionaldata.put("host", storageApiUtil.getStringFromMap(map, "PARENTNAME"));
                        additionaldata.put("chapStatus", HuaweiConstants.FUSIONCHAPISENABLED.get(storageApiUtil.getStringFromMap(map, "chapStatus")));
                        additionaldata.put("ISFREE", storageApiUtil.getStringFromMap(map, "ISFREE"));
                        portobj.additionalData = additionaldata;
                        obj.addPortConnectionObject(portobj.id, portobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one disk per entry across all lists in the disks map, whose keys become each disk's
     * parentName and id prefix: key K, devEsn E1 and devName D give id "K_SN_E1" and name
     * "D_K_SN_E1". After the loop the total is written to the RAID entry registered under
     * raidinfoobj.id. A null disks map or any parse error ends the method with the count unset,
     * keeping disks added so far.
     */
    private void getDriveDetails(StorageObject obj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "resource/queryAllDisk", builder.requestHeader, builder.timeout, builder.localContext, true);
            if (driveDetails != null) {
                int count = 0;
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
                Map tempdiskArray = storageApiUtil.getMapFromMap(dataContainerMap, "disks");
                Set<Map.Entry<String, List>> set = tempdiskArray.entrySet();
                for (Map.Entry<String, List> entry : set) {
                    List tempArray = entry.getValue();
                    if (tempArray != null) {
                        for (int i = 0; i < tempArray.size(); i++) {
                            Map map = storageApiUtil.getMapFromList(tempArray, i);
                            StorageObject.DiskObject diskobj = obj.getDiskObject();
                            diskobj.id = entry.getKey() + "_SN_" + storageApiUtil.getStringFromMap(map, "devEsn");
                            diskobj.name = storageApiUtil.getStringFromMap(map, "devName") + "_" + diskobj.id;
                            diskobj.healthStatus = HuaweiConstants.DISKSTATUS.get(storageApiUtil.getStringFromMap(map, "devStatus"));
                            diskobj.diskType = HuaweiConstants.FUSIONDISKTYPE.get(storageApiUtil.getStringFromMap(map, "devType"));
                            diskobj.id = entry.getKey() + "_SN_" + storageApiUtil.getStringFromMap(map, "devEsn");
                            // devTotalCapacity 4000 gives rawCapacity "4000000000".
                            diskobj.rawCapacity = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "devTotalCapacity")) * (1000 * 1000));
                            String used = storageApiUtil.getStringFromMap(map, "devUsedCapacity");
                            // A used value of "-1" is read as 0, so free equals raw for such
                            // disks.
                            if ("-1".equals(used)) {
                                diskobj.usedCapacity = "0";
                            } else {
                                diskobj.usedCapacity = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "devUsedCapacity")) * (1000 * 1000));
                            }
                            if (diskobj.rawCapacity != null && diskobj.usedCapacity != null) {
                                // With raw "4000000000" and used "1500000000", free is
                                // "2500000000".
                                diskobj.freeCapacity = "" + (Long.parseLong(diskobj.rawCapacity) - Long.parseLong(diskobj.usedCapacity));
                            }
                            diskobj.moName = diskobj.id;
                            diskobj.serialNumber = storageApiUtil.getStringFromMap(map, "devEsn");
                            // Pool names are joined with " , "; a null devPools list yields an
                            // empty string.
                            List<Map> poolist = storageApiUtil.getListFromMap(map, "devPools");
                            String prefix = "";
                            StringBuilder sb = new StringBuilder();
                            for (Map poolmap : poolist != null ? poolist : new ArrayList<Map>()) {
                                sb.append(prefix);
                                sb.append(poolmap.get("poolName"));
                                prefix = " , ";
                            }
                            diskobj.associtedPool = sb.toString();
                            diskobj.parentName = entry.getKey();
                            obj.addDiskObject(diskobj.id, diskobj);
                            count++;
                        }
                    }
                }
                // Needs the RAID entry that getArrayDetails added under the same id; if it is
                // absent, get returns null, the call throws and the catch logs it.
                obj.raidInfoObject.get(raidinfoobj.id).noOfDrives = "" + count;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds each pool from storagePools, scaling totalCapacity and usedCapacity by 1000 * 1000 and
     * deriving free as their difference, then loads that pool's volumes and snapshots. The scaled
     * figures of all pools are summed and written to the RAID object after the loop; pools with
     * totals 1000 and 3000 give rawCapacity "4000000000". A null reply writes zeros, while an
     * exception inside the loop skips the write and leaves the RAID capacities unchanged.
     */
    private void getStoragePoolDetails(StorageObject obj, StorageObject.RaidInfoObject raidinfoobj) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/storagepool/queryStoragePool", builder.requestHeader, builder.timeout, builder.localContext, true);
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
                        long temptotalCapacity = (Long.parseLong(storageApiUtil.getStringFromMap(map, "totalCapacity")) * (1000 * 1000));
                        poolobj.totalCapacity = "" + temptotalCapacity;
                        totalCapacity = totalCapacity + temptotalCapacity;
                        long tempusedCapacity = (Long.parseLong(storageApiUtil.getStringFromMap(map, "usedCapacity")) * (1000 * 1000));
                        usedCapacity = usedCapacity + tempusedCapacity;
                        poolobj.usedCapacity = "" + tempusedCapacity;
                        if (poolobj.totalCapacity != null && poolobj.usedCapacity != null) {
                            // Total 3000 and used 1200 give freeCapacity "1800000000".
                            long tempfreecapacity = Long.parseLong(poolobj.totalCapacity) - Long.parseLong(poolobj.usedCapacity);
                            freeCapacity = freeCapacity + tempfreecapacity;
                            poolobj.freeCapacity = "" + tempfreecapacity;
                        }
                        Map additionaldata = new HashMap();
                        additionaldata.put("allocatedCapacity", storageApiUtil.getStringFromMap(map, "allocatedCapacity"));
                        additionaldata.put("thinRate", storageApiUtil.getStringFromMap(map, "thinRate"));
                        additionaldata.put("Redundancy", storageApiUtil.getStringFromMap(map, "replicationFactor"));
                        additionaldata.put("RedundancyPolicy", storageApiUtil.getStringFromMap(map, "redundancyPolicy"));
                        try {
                            // Volume and snapshot loads sit in their own try blocks so a failure
                            // in one still lets the pool be stored.
                            int volumecount = getVolumeDetails(obj, poolobj.id, poolobj.name);
                            poolobj.no_volumes = "" + volumecount;
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        try {
                            int snapshotcountCount = getSnapshotDetails(obj, poolobj.id, poolobj.name);
                            additionaldata.put("Snapshotcout", snapshotcountCount);
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        poolobj.additionalData = additionaldata;
                        obj.addStoragePool(poolobj.id, poolobj);
                    }
                }
            }
            raidinfoobj.rawCapacity = "" + totalCapacity;
            // Configured capacity is reported as the same pool total as raw capacity.
            raidinfoobj.configuredCapacity = "" + totalCapacity;
            raidinfoobj.usedCapacity = "" + (usedCapacity);
            raidinfoobj.freeCapacity = "" + (freeCapacity);
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Loads the snapshots of one pool, page 1 with pageSize 1000 only, and returns how many were
     * added. createTime is multiplied by 1000 and snapshotSize by 1000 * 1000, so 1600000000 and
     * 512 become "1600000000000" and "512000000". A parse error stops the loop and the count
     * reached is returned.
     */
    private int getSnapshotDetails(StorageObject obj, String poolid, String poolName) {
        int toreturn = 0;
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("poolId", poolid);
            credentialMap.put("pageNum", 1);
            credentialMap.put("pageSize", 1000);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String snapshotDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "v1.3/snapshot/list", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(snapshotDetails);
            if (snapshotDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(snapshotDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "snapshotList");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.SnapshotObject snapobj = obj.getSnapshotObject();
                        snapobj.name = storageApiUtil.getStringFromMap(map, "snapshotName");
                        snapobj.id = storageApiUtil.getStringFromMap(map, "snapshotId");
                        snapobj.parentName = poolName;
                        snapobj.creationTime = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "createTime")) * 1000);
                        snapobj.size = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "snapshotSize")) * (1000 * 1000));
                        Object type = HuaweiConstants.PARENTTYPE.get(storageApiUtil.getStringFromMap(map, "PARENTTYPE"));
                        // parentComponentType is set only when the reply's PARENTTYPE value maps
                        // to something in the PARENTTYPE table; otherwise it keeps the new
                        // object's value.
                        if (type != null) {
                            snapobj.parentComponentType = HuaweiConstants.PARENTTYPE.get(type.toString()).intValue();
                        }
                        Map additionaldata = new HashMap();
                        additionaldata.put("wwn", storageApiUtil.getStringFromMap(map, "wwn"));
                        additionaldata.put("Encrypted", HuaweiConstants.FUSIONSNAPSHOTENCRYPTION.get(storageApiUtil.getStringFromMap(map, "encrypted")));
                        snapobj.additionalData = additionaldata;
                        obj.addSnapshotObject(snapobj.id, snapobj);
                        toreturn++;
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return toreturn;
    }

    /**
     * Builds performance results for a batch of polled entries: each element is cast to PolledData
     * and its name is resolved by monitordetails, which appends to the shared result list. An
     * error on one element is logged and the rest continue. Since metric replies are cached on
     * first success, repeated monitors issue the pool or disk metric request only until one
     * succeeds.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        // pd must be non-null; iterating a null vector throws outside the per-element try.
        Iterator iter = pd.iterator();
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        while (iter.hasNext()) {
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
     * Returns disk ids for metric requests, fetching the disk inventory only while the label map
     * is empty. Each disk yields an id built as in getDriveDetails ("K_SN_E1") and a label of
     * devName, devEsn and key ("D_E1_K"). Caches are replaced only when at least one disk was
     * read, so an empty or failed reply returns the empty list and the next call retries.
     */
    private List getDiskID() {
        if (diskIndicatorObject.isEmpty()) {
            try {
                Properties requestHeader = new Properties();
                requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
                requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
                builder.requestHeader = requestHeader;
                String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "resource/queryAllDisk", builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine(driveDetails);
                Map<String, String> diskList = new HashMap();
                List diskListid = new ArrayList();
                if (driveDetails != null) {
                    Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
                    Map tempdiskArray = storageApiUtil.getMapFromMap(dataContainerMap, "disks");
                    Set<Map.Entry<String, List>> set = tempdiskArray.entrySet();
                    for (Map.Entry<String, List> entry : set) {
                        List tempArray = entry.getValue();
                        if (tempArray != null) {
                            for (int i = 0; i < tempArray.size(); i++) {
                                Map map = storageApiUtil.getMapFromList(tempArray, i);
                                diskList.put(entry.getKey() + "_SN_" + storageApiUtil.getStringFromMap(map, "devEsn"), storageApiUtil.getStringFromMap(map, "devName") + "_" + storageApiUtil.getStringFromMap(map, "devEsn") + "_" + entry.getKey());
                                diskListid.add(entry.getKey() + "_SN_" + storageApiUtil.getStringFromMap(map, "devEsn"));
                            }
                        }
                    }
                }
                if (!diskList.isEmpty()) {
                    diskIndicatorObject = diskList;
                    diskIndiactorList = diskListid;
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return diskIndiactorList;
    }

    /**
     * Returns pool ids for metric requests, fetching the pool list only while the id-to-name map
     * is empty. Caches are replaced only when at least one pool was read, so an empty or failed
     * reply returns the empty list and the next call retries.
     */
    private List getStoragePoolIDS() {
        if (pollIndicatorObject.isEmpty()) {
            try {
                Properties requestHeader = new Properties();
                requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
                requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
                builder.requestHeader = requestHeader;
                String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster/storagepool/queryStoragePool", builder.requestHeader, builder.timeout, builder.localContext, true);
                out.fine(storagepoolDetails);
                Map<String, String> poolList = new HashMap();
                List poolListid = new ArrayList();
                if (storagepoolDetails != null) {
                    Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "storagePools");
                    if (tempArray != null) {
                        for (int i = 0; i < tempArray.size(); i++) {
                            Map map = storageApiUtil.getMapFromList(tempArray, i);
                            poolList.put(storageApiUtil.getStringFromMap(map, "poolId"), storageApiUtil.getStringFromMap(map, "poolName"));
                            poolListid.add(storageApiUtil.getStringFromMap(map, "poolId"));
                        }
                    }
                }
                if (!poolList.isEmpty()) {
                    pollIndicatorObject = poolList;
                    poolIndiactorList = poolListid;
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return poolIndiactorList;
    }

    /**
     * Builds one collection object for a monitor from a cached metric reply and appends it to the
     * given list. Only metric keys whose FUSION_DATAPARSERMAPPER value equals the monitor are
     * read; from each entity only the first sample's itemvalue is added, labelled through
     * objectType. A monitor absent from the mapper values still gets an empty object appended; an
     * empty sample list throws at get(0) and nothing is appended. Null or empty data returns the
     * list untouched.
     */
    public List<StorageDataCollectionObject> parserequest(Map<String, Map<String, List<Map<String, String>>>> data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, Map<String, String> objectType) {
        if (data == null || data.isEmpty()) {
            return storageDataCollectionObject;
        }
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
        try {
            if (HuaweiConstants.FUSION_DATAPARSERMAPPER.containsValue(monitor)) {
                Set<Map.Entry<String, Map<String, List<Map<String, String>>>>> diskset = data.entrySet();
                for (Map.Entry<String, Map<String, List<Map<String, String>>>> entry : diskset) {
                    String diskmonitor = entry.getKey();
                    if (monitor.equals(HuaweiConstants.FUSION_DATAPARSERMAPPER.get(diskmonitor))) {
                        Set<Map.Entry<String, List<Map<String, String>>>> monitoredvalues = entry.getValue().entrySet();
                        for (Map.Entry<String, List<Map<String, String>>> values : monitoredvalues) {
                            List<Map<String, String>> dataset = values.getValue();
                            Map temp = dataset.get(0);
                            // Entity "p1" with samples [{itemvalue: "37"}] and objectType p1 →
                            // "poolA" adds "37" under "poolA".
                            obj.addMapToList(objectType.get(values.getKey()), temp.get("itemvalue"));
                        }
                    }
                }
            }
            storageDataCollectionObject.add(obj);
        } catch (Exception e) {
            out.throwing(e);
        }
        return storageDataCollectionObject;
    }

    /**
     * Returns pool metrics, requesting them once pool ids are known and caching the first
     * non-empty reply; until then each call retries and the empty map is returned. The metric
     * names sent come from FUSION_DATACOLLECTOR under POOL_METRICS.
     */
    public Map<String, Map<String, List<Map<String, String>>>> getStoragePooldataCollectionDetails() {
        if (poolData.isEmpty()) {
            List poolIds = getStoragePoolIDS();
            if (poolIds != null && !poolIds.isEmpty()) {
                Map<String, Map<String, List<Map<String, String>>>> dataList = getDataCollectionDetails("pool", poolIds, (List) HuaweiConstants.FUSION_DATACOLLECTOR.get("POOL_METRICS"));
                if (dataList != null && !dataList.isEmpty()) {
                    poolData = dataList;
                }
            }
        }
        return poolData;
    }

    /**
     * Returns disk metrics the same way as the pool variant, with disk ids from getDiskID and
     * metric names under DISK_METRICS.
     */
    public Map<String, Map<String, List<Map<String, String>>>> getDiskdataCollectionDetails() {
        if (diskData.isEmpty()) {
            List diskIDs = getDiskID();
            if (diskIDs != null && !diskIDs.isEmpty()) {
                Map dataList = getDataCollectionDetails("disk", diskIDs, (List) HuaweiConstants.FUSION_DATACOLLECTOR.get("DISK_METRICS"));
                if (dataList != null && !dataList.isEmpty()) {
                    diskData = dataList;
                }
            }
        }
        return diskData;
    }

    /**
     * Posts a recent-metrics query for the given entity type, ids and metric names with interval 1
     * and duration 2, and returns the datas map from the reply; a null reply or any error gives
     * null. Both callers treat null like empty and leave their caches unset.
     */
    public Map getDataCollectionDetails(String type, List entityvalue, List metric) {
        try {
            Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("entityType", type);
            credentialMap.put("entity", entityvalue);
            credentialMap.put("metric", metric);
            credentialMap.put("interval", 1);
            credentialMap.put("duration", 2);
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            String performancedata = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "pm/queryRecentPmsData", requestHeader, builder.timeout, entity, builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            } else {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
                return storageApiUtil.getMapFromMap(dataContainerMap, "datas");
            }
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }

    /**
     * GETs performance_data for one numeric object type and returns the reply's data list, or null
     * on a null reply or error. It does not rebuild headers, so it sends whatever
     * builder.requestHeader the last request left; the token is present only if an earlier request
     * method set it.
     */
    public List getDataCollectionDetails(long type) {
        try {
            String performancedata = storageApiUtil.sendGET(this.builder.url + this.builder.urlPrefix + "performance_data?object_type=" + type, this.builder.requestHeader, this.builder.timeout, this.builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            } else {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
                return storageApiUtil.getListFromMap(dataContainerMap, "data");
            }
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }

    /**
     * Maps a monitor name to its collector group and hands that group's cached data and labels to
     * parserequest; a monitor in no group, or in a group other than POOL_METRICS or DISK_METRICS,
     * leaves the list unchanged.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        // Find the collector whose monitor list contains this monitor
        String collector = (String) HuaweiConstants.FUSION_DATACOLLECTORVSMONITOR.entrySet().stream().filter((monitortype) -> {
            // A group matches when any entry of its monitor list equals the monitor; with several
            // matches, the first in the map's iteration order wins.
            return monitortype.getValue().stream().filter((monitorvalue) -> {
                return monitor.equals(monitorvalue);
            }).count() > 0L;
        }).map(Map.Entry::getKey).findFirst().orElse((String) null);
        if (collector != null) {
            Object data;
            switch (collector) {
                case "POOL_METRICS":
                    data = this.getStoragePooldataCollectionDetails();
                    // pollIndicatorObject is read after the data getter, which fills it through
                    // getStoragePoolIDS on first use, so labels match the ids just queried.
                    return this.parserequest((Map) data, monitor, storageDataCollectionObject, (Map) pollIndicatorObject);
                case "DISK_METRICS":
                    data = this.getDiskdataCollectionDetails();
                    // diskIndicatorObject is likewise filled by getDiskID inside the data getter
                    // before being read here.
                    return this.parserequest((Map) data, monitor, storageDataCollectionObject, (Map) diskIndicatorObject);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Every endpoint URL is builder.url followed by this prefix and a relative path, which is
     * appended right after the trailing slash.
     */
    private void setUrlPrefix() {
        builder.urlPrefix = "/dsware/service/";
    }

}
