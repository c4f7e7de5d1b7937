/*
 * Collects inventory and performance figures from a Huawei storage cluster over its REST interface
 * and turns them into StorageObject entries and StorageDataCollectionObject lists. getConnection
 * must run first: it logs in, attaches a cookie-backed HTTP context to the shared
 * StorageInstanceBuilder and sets the device-specific URL prefix, and every later GET reads those
 * builder fields. gethuaweiStorageObject then fetches the system record and, only if that works,
 * walks each component endpoint, turning each entry of the JSON "data" list into one object.
 * getPerformanceMonitors maps each polled monitor name to an indicator key and a collector, then
 * fetches current statistics per cluster, node or Ethernet port into per-instance caches. Each
 * fetch catches and logs its own exceptions, so one failed section leaves the rest of the
 * collection in place.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.statistics.PerformanceFormulaHelper;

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
 * One instance works against one builder's session. It holds the raid-info record that the
 * inventory methods share, and three statistic caches that are filled on first use and then kept
 * for the life of the instance.
 */
public class HuaweiClusterApiUtil {

    /**
     * Converts between Maps and JSON here: mapToJSON builds the login body and JSONObjectToMap
     * turns every response into nested Maps and Lists.
     */
    private APIUtil apiUtil = APIUtil.getInstance();
    /**
     * Assigned in getArrayDetails and read again in getDriveDetails to write the drive count onto
     * the same array record. getArrayDetails therefore has to run before getDriveDetails, which
     * gethuaweiStorageObject ensures.
     */
    private StorageObject.RaidInfoObject raidinfoobj;
    List<StorageDataCollectionObject> arrayData;
    /**
     * Node statistic cache keyed by CMO_STATISTIC_DATA_ID. Each list element is a one-entry map
     * from a node name to that node's reading. getNodedataCollectionDetails rebuilds it only while
     * it is null or empty.
     */
    Map<String, List<Map>> nodeData;
    /**
     * Cluster statistic cache with the same layout as nodeData, keyed by CMO_STATISTIC_DATA_ID and
     * holding cluster-name to reading maps. It is filled by getClusterdataCollectionDetails.
     */
    Map<String, List<Map>> clusterData;
    /**
     * Ethernet port statistic cache with the same layout, holding port-name to reading maps. It is
     * filled by getPortdataCollectionDetails.
     */
    Map<String, List<Map>> ethernetPortData;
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
    /**
     * Performs every HTTP GET and POST in this class and supplies the null-tolerant lookups
     * (getMapFromMap, getListFromMap, getStringFromMap, getMapFromList) used to walk parsed
     * responses.
     */
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
    /**
     * Shared connection state. It holds url, urlPrefix, requestHeader, timeout, localContext and
     * cookieStore, plus deviceProps with the credentials. getConnection writes several of these
     * fields and every request method reads them.
     */
    StorageInstanceBuilder builder;
    
    /**
     * Each catch block in this class reports through this logger and none rethrows, so callers see
     * failures only as null results or missing objects.
     */
    private final SANLogger out = new SANLogger(HuaweiClusterApiUtil.class.getName());

    /**
     * Leaves builder null. Any request method called on such an instance would throw inside its
     * own try block, log the exception and return null or add nothing.
     */
    private HuaweiClusterApiUtil() {

    }

    /**
     * A null argument leaves builder unset. Later requests then fail inside their own try blocks
     * in the same way as with the no-argument constructor.
     */
    public HuaweiClusterApiUtil(StorageInstanceBuilder instbuilder) {
        try {
            if (instbuilder != null) {
                builder = instbuilder;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Logs in and prepares the session that every other request depends on. It returns the device
     * ID from the login response, or null when the request fails, the response is empty or it
     * carries no deviceid. As side effects it replaces builder.requestHeader, localContext and
     * cookieStore, and through getDeviceID it sets builder.urlPrefix.
     */
    public String getConnection() {
        try {
            String username = builder.deviceProps.getProperty("username");
            String password = builder.deviceProps.getProperty("password");
            Properties requestHeader = new Properties();
            // Every later GET passes builder.requestHeader, which points at this same Properties
            // object, so the JSON content type is sent on all of them.
            requestHeader.setProperty("Content-Type", "application/json");
            builder.requestHeader = requestHeader;
            Map credentialMap = new HashMap();
            credentialMap.put("username", username);
            credentialMap.put("password", password);
            // The scope value is sent exactly as written, alongside the two credentials read from
            // deviceProps.
            credentialMap.put("scope", "0");

            // The credential map is serialised to a JSON string and used as the POST body.
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            // A fresh context gets a new cookie store under the "http.cookie-store" attribute,
            // which is the key Apache HttpClient reads its cookie store from. Cookies set by the
            // login response are kept there and sent back on every later request that passes
            // builder.localContext. Calling getConnection again discards the previous session's
            // cookies.
            builder.localContext = new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            builder.localContext.
                    setAttribute("http.cookie-store", builder.cookieStore);

            // The login POST uses the same localContext, so its response cookies land in
            // builder.cookieStore before any GET runs.
            String response = storageApiUtil.sendPOST(builder.url + "/deviceManager/rest/xxxxx/sessions", requestHeader, builder.timeout, entity, builder.localContext, true);
            // getDeviceID also sets builder.urlPrefix, so the prefix is valid only after a call
            // that returned a non-null ID.
            String deviceID = getDeviceID(response);

            // Both branches return deviceID. A null result tells the caller that login produced no
            // usable session.
            if (deviceID != null) {
                return deviceID;
            } else {
                return null;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Reads the value at data.deviceid in the login response and, when one is found, sets the URL
     * prefix from it. It returns null for a null response, for a missing or empty data object, and
     * for unparsable JSON, which is logged.
     */
    private String getDeviceID(String response) {
        String deviceID = null;
        try {
            if (response == null) {
                return deviceID;
            }
            Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(response));
            Map dataMap = (Map) storageApiUtil.getMapFromMap(arrayMap, "data");
            if (dataMap == null || dataMap.isEmpty()) {
                return deviceID;
            }
            deviceID = (String) storageApiUtil.getStringFromMap(dataMap, "deviceid");
            // Only a non-null ID updates the prefix. On failure builder.urlPrefix keeps whatever
            // value it held before.
            if (deviceID != null) {
                setUrlPrefix(deviceID);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return deviceID;
    }

    /**
     * Builds a full inventory snapshot. getArrayDetails runs first and gates the rest: if the
     * system request fails, an empty StorageObject is returned. getDriveDetails depends on that
     * first call, because it writes the drive count onto the array record getArrayDetails stored.
     * Each other call fetches its own endpoint and catches its own errors, so a failure there
     * loses only that category.
     */
    public StorageObject gethuaweiStorageObject() {
        StorageObject obj = new StorageObject();
        if (getArrayDetails(obj) != null) {
            getCpuDetails(obj);
            getNodeDetails(obj);
            getMemoryDetails(obj);
            getPortDetails(obj);
            getEthernetPortDetails(obj);
            getFCOEPortDetails(obj);
            getSASPortDetails(obj);
            getDriveDetails(obj);
            getFileSystemObject(obj);
            getSnapshotDetails(obj);
            getSharedObject(obj);
            getNFSharedObject(obj);
            getFTPSharedObject(obj);
            getFanDetails(obj);
            getPowerSupplyDetails(obj);
        }
        return obj;
    }

    /**
     * Fills the shared raid-info record from the system endpoint, then adds capacity and status
     * from cluster_nas_service. It returns the raw system response, which the caller uses only as
     * a success flag, or null if the system request fails or its parsing throws.
     */
    private String getArrayDetails(StorageObject obj) {
        try {
            String arrayDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "system/", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayDetails);
            if (arrayDetails == null) {
                return null;
            }
            // Keeps a reference so that getDriveDetails can later update this same record by its
            // ID.
            this.raidinfoobj = obj.getRaidInfoObject();

            Map dataMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
            Map arrayMap = (Map) storageApiUtil.getMapFromMap(dataMap, "data");
            raidinfoobj.version = storageApiUtil.getStringFromMap(arrayMap, "PRODUCTVERSION");
            raidinfoobj.model = storageApiUtil.getStringFromMap(arrayMap, "PRODUCTMODE");
            raidinfoobj.revision = storageApiUtil.getStringFromMap(arrayMap, "patchVersion");
            raidinfoobj.name = storageApiUtil.getStringFromMap(arrayMap, "NAME");
            raidinfoobj.id = storageApiUtil.getStringFromMap(arrayMap, "ID");
            // Manufacturer and vendor are fixed strings and are not read from the response.
            raidinfoobj.manufacturer = "Huawei";
            raidinfoobj.vendor = "Huawei";
            Map additionalData = new HashMap();
            // This inner try limits the damage of a failed or malformed cluster response to the
            // capacity, description and status fields. The array record is still stored at the end
            // of the method.
            try{
            String ClusterDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster_nas_service", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(ClusterDetails);
            if (ClusterDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(ClusterDetails));
                List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    // Every entry writes to the same raidinfoobj fields and the same
                    // additionalData keys. With more than one entry, the values of the last entry
                    // are the ones kept.
                    for (int i = 0; i < tempArray.size(); i++) {
                        // Capacities are converted to bytes by multiplying by 1024 twice. For
                        // example, SystemCapacity 2048 becomes 2147483648. A missing value makes
                        // Long.parseLong throw; the inner catch logs it and the remaining fields
                        // of that entry stay unset.
                        Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                        
                        // capacities are reported in MB
                        raidinfoobj.rawCapacity = "" + Long.parseLong(storageApiUtil.getStringFromMap(map, "SystemCapacity")) * 1024 * 1024;
                        // The configured capacity is the same byte string as the raw capacity; no
                        // separate figure is read for it.
                        raidinfoobj.configuredCapacity = raidinfoobj.rawCapacity;
                        raidinfoobj.usedCapacity = "" + Long.parseLong(storageApiUtil.getStringFromMap(map, "SystemUsedCapacity")) * 1024 * 1024;
                        if(raidinfoobj.rawCapacity!=null && raidinfoobj.usedCapacity!=null){
                        // Free capacity is the difference in bytes. For example, raw 2147483648
                        // minus used 536870912 gives 1610612736.
                        raidinfoobj.freeCapacity = "" + (Long.parseLong(raidinfoobj.rawCapacity) - Long.parseLong(raidinfoobj.usedCapacity));
                        }
                        raidinfoobj.description = storageApiUtil.getStringFromMap(map, "description");
                        // Health and running codes are translated through the HuaweiConstants
                        // tables before they are stored, so additionalData holds the translated
                        // value, not the device's code.
                        additionalData.put("healthStatus", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "healthStatus")));
                        additionalData.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "runningStatus")));
                        // ClusterID comes from the cluster entry's lowercase id field and is
                        // separate from raidinfoobj.id, which came from the system endpoint's ID.
                        additionalData.put("ClusterID",  storageApiUtil.getStringFromMap(map, "id"));
                    }
                }
            }
            }catch(Exception e){
                out.throwing(e);
            }
            raidinfoobj.additionalData = additionalData;

            // The record is stored under the system ID. getDriveDetails looks it up again by
            // raidinfoobj.id, which is the same key.
            obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);

            return arrayDetails;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;

    }

    /**
     * Turns each entry of the cpu endpoint into a RaidControllerObject keyed by its id. The name
     * is also that id. Frequency, voltage, temperature, core count and cache size are copied as
     * raw strings into additionalData, together with a copy of the model under "Model".
     */
    private void getCpuDetails(StorageObject obj) {
        try {
            String arrayControllerDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cpu", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayControllerDetails);
            if (arrayControllerDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(arrayControllerDetails));
                List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
                        rcobj.name = storageApiUtil.getStringFromMap(map, "id");
                        rcobj.id = rcobj.name;
                        rcobj.model = storageApiUtil.getStringFromMap(map, "model");
                        rcobj.status = HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "healthStatus"));
                        Map additionaldata = new HashMap();
                        additionaldata.put("volts", storageApiUtil.getStringFromMap(map, "volts"));
                        additionaldata.put("currentFrequency", storageApiUtil.getStringFromMap(map, "currentFrequency"));
                        additionaldata.put("coreTemp", storageApiUtil.getStringFromMap(map, "coreTemp"));
                        additionaldata.put("coreNum", storageApiUtil.getStringFromMap(map, "coreNum"));
                        additionaldata.put("cacheSize", storageApiUtil.getStringFromMap(map, "cacheSize"));
                        additionaldata.put("workFrequency", storageApiUtil.getStringFromMap(map, "workFrequency"));
                        additionaldata.put("Model", rcobj.model);
                        rcobj.additionalData = additionaldata;
                        obj.addRaidControllerObject(rcobj.id, rcobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);

        }
    }

    /**
     * Turns each memory module into a MemoryObject keyed by its id. Capacity is stored as the
     * reported string with no unit conversion, unlike the array and drive capacities, which are
     * turned into bytes.
     */
    private void getMemoryDetails(StorageObject obj) {
        try {
            String memoryDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "memory", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(memoryDetails);
            if (memoryDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(memoryDetails));
                List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.MemoryObject memInfo = obj.getMemoryObject();
                        memInfo.name = storageApiUtil.getStringFromMap(map, "id");
                        memInfo.id = storageApiUtil.getStringFromMap(map, "id");
                        memInfo.capacity = storageApiUtil.getStringFromMap(map, "capacity");
                        Map additionaldata = new HashMap();
                        additionaldata.put("vendor", storageApiUtil.getStringFromMap(map, "vendor"));
                        additionaldata.put("Serial Number", storageApiUtil.getStringFromMap(map, "sn"));
                        memInfo.additionalData = additionaldata;
                        obj.addMemoryObject(memInfo.id, memInfo);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Turns each sys_node entry into a NodeObject keyed by its id. Status and role codes are
     * translated through HuaweiConstants. Two separate inner try blocks keep a bad IP field or a
     * bad role lookup from dropping the whole node.
     */
    private void getNodeDetails(StorageObject obj) {
        try {
            String nodeDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "sys_node", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(nodeDetails);
            if (nodeDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(nodeDetails));
                List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.NodeObject nodeInfo = obj.getNodeObject();
                        nodeInfo.name = storageApiUtil.getStringFromMap(map, "name");
                        nodeInfo.id = storageApiUtil.getStringFromMap(map, "id");
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "healthStatus")));
                        additionaldata.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "runningStatus")));
                        additionaldata.put("manufacturer", storageApiUtil.getStringFromMap(map, "manufacturer"));
                        additionaldata.put("firmwareVer", storageApiUtil.getStringFromMap(map, "firmwareVer"));
                        additionaldata.put("Node Frame", storageApiUtil.getStringFromMap(map, "frameNum"));
                        additionaldata.put("Serial Number", storageApiUtil.getStringFromMap(map, "devSn"));
                        additionaldata.put("slotNumber", storageApiUtil.getStringFromMap(map, "slotNum"));
                        // bussIP is itself a JSON string holding frontIP and backIP arrays, and
                        // each array is joined with commas, so ["a","b"] becomes "a,b". A missing
                        // bussIP, or a missing array that leaves String.join with null, throws
                        // here. It is logged and only the two IP fields are lost.
                        try{
                        String bussIp = (String)storageApiUtil.getStringFromMap(map,"bussIP");
                        Map allIPs = (Map)apiUtil.JSONObjectToMap(new JSONObject(bussIp));
                        List frontIPS = storageApiUtil.getListFromMap(allIPs,"frontIP");
                        List backIP = storageApiUtil.getListFromMap(allIPs,"backIP");
                        additionaldata.put("frontIP", String.join(",",frontIPS));
                        additionaldata.put("backIP",String.join(",",backIP));
                        }catch(Exception ex){
                            out.throwing(ex);
                        }
                        // The role, device type, function type and management-role lookups share
                        // this try. If it throws, ClusterManagementIP below is still recorded and
                        // the node is still added.
                        try{
                        additionaldata.put("role",HuaweiConstants.ROLE.get((String)storageApiUtil.getStringFromMap(map,"role")));
                        additionaldata.put("DeviceType",HuaweiConstants.NODE_TYPE.get((String)storageApiUtil.getStringFromMap(map,"devType")));
                        additionaldata.put("FunctionType",HuaweiConstants.NODE_FUNCTIONTYPE.get((String)storageApiUtil.getStringFromMap(map,"funcType")));
                        additionaldata.put("Management Node role",HuaweiConstants.MANAGEMENTROLE.get((String)storageApiUtil.getStringFromMap(map,"mgrNodeRole")));
                        }catch(Exception ex){
                            out.throwing(ex);
                        }
                        additionaldata.put("ClusterManagementIP",storageApiUtil.getStringFromMap(map,"manIP"));
                        nodeInfo.additionalData = additionaldata;
                        obj.addNodeObject(nodeInfo.id, nodeInfo);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Turns each fc_port entry into a PortObject in the map that the SAS, Ethernet and FCoE
     * collectors share. It records running speed, maximum supported speed, operating mode,
     * initiator count and, when reported, the port switch state.
     */
    private void getPortDetails(StorageObject obj) {
        try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "fc_port" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortObject portobj = obj.getPortObject();
                    portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                    // The type number is appended to the ID to form the map key used below. An FC
                    // port and a SAS port that both have ID "12" get the keys "124" and "123" and
                    // do not overwrite each other.
                    portobj.type = 4L;
                     portobj.speed = storageApiUtil.getStringFromMap(map,
                     "RUNSPEED");
                     // The managed-object name joins ID and name with an underscore, so ID "12"
                     // and name "P0" give "12_P0".
                     portobj.moName = portobj.id + "_" + portobj.name;
                     Map additionaldata = new HashMap();
                     additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                     additionaldata.put("MAXSPEED",storageApiUtil.getStringFromMap(map, "MAXSUPPORTSPEED"));
                     additionaldata.put("Operating Mode", HuaweiConstants.FCRUNMODE.get(storageApiUtil.getStringFromMap(map, "FCRUNMODE")));
                     additionaldata.put("Host Initiators",storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                     // The switch state is recorded only when the field is present.
                     // Boolean.valueOf turns "true", in any letter case, into Enabled and any
                     // other text into Disabled.
                     String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                     if(portswitch!=null){
                     additionaldata.put("Port Switch" ,  Boolean.valueOf(portswitch)? "Enabled" : "Disabled");
                     }
                     portobj.additionalData = additionaldata;

                    obj.addPortObject(portobj.id + portobj.type, portobj);
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Same mapping as the FC collector, but with type 3. The maximum speed comes from MAXSPEED
     * rather than MAXSUPPORTSPEED, and no operating mode is read.
     */
    private void getSASPortDetails(StorageObject obj) {
        try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "sas_port" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortObject portobj = obj.getPortObject();
                    portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                    portobj.type = 3L;
                     portobj.speed = storageApiUtil.getStringFromMap(map,
                     "RUNSPEED");
                     portobj.moName = portobj.id + "_" + portobj.name;
                     Map additionaldata = new HashMap();
                     additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                     additionaldata.put("MAXSPEED",storageApiUtil.getStringFromMap(map, "MAXSPEED"));
                     additionaldata.put("Host Initiators",storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                     String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                     if(portswitch!=null){
                     additionaldata.put("Port Switch" ,  Boolean.valueOf(portswitch)? "Enabled" : "Disabled");
                     }
                    portobj.additionalData = additionaldata;
                    obj.addPortObject(portobj.id + portobj.type, portobj);
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Ethernet ports use type 2. The MAC address goes into the wwn field, the speed comes from
     * SPEED, and location is kept in additionalData. No port switch or initiator count is read for
     * these ports.
     */
    private void getEthernetPortDetails(StorageObject obj) {
        try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "eth_port" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortObject portobj = obj.getPortObject();
                    portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    portobj.type = 2L;
                    portobj.speed = storageApiUtil.getStringFromMap(map, "SPEED");
                    portobj.moName = portobj.id + "_" + portobj.name;
                    portobj.wwn = storageApiUtil.getStringFromMap(map, "MACADDRESS");
                    Map additionaldata = new HashMap();
                    additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                    additionaldata.put("MAXSUPPORTSPEED" , storageApiUtil.getStringFromMap(map, "maxSpeed"));
                    additionaldata.put("LOCATION" , storageApiUtil.getStringFromMap(map, "LOCATION"));

                    portobj.additionalData = additionaldata;

                    obj.addPortObject(portobj.id + portobj.type, portobj);
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * FCoE ports use type 6 and otherwise follow the SAS mapping. The only difference is that the
     * maximum speed is stored under the MAXSUPPORTSPEED key in additionalData.
     */
    private void getFCOEPortDetails(StorageObject obj) {
        try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "fcoe_port" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortObject portobj = obj.getPortObject();
                    portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                    portobj.type = 6L;
                     portobj.speed = storageApiUtil.getStringFromMap(map,
                     "RUNSPEED");
                     portobj.moName = portobj.id + "_" + portobj.name;
                     Map additionaldata = new HashMap();
                     additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                     additionaldata.put("MAXSUPPORTSPEED",storageApiUtil.getStringFromMap(map, "MAXSPEED"));
                     additionaldata.put("Host Initiators",storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                     String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                     if(portswitch!=null){
                     additionaldata.put("Port Switch" ,  Boolean.valueOf(portswitch)? "Enabled" : "Disabled");
                     }

                    portobj.additionalData = additionaldata;

                    obj.addPortObject(portobj.id + portobj.type, portobj);
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Turns each disk into a DiskObject keyed by its ID, which also serves as its name. It then
     * writes the number of entries processed onto the array record.
     */
    private void getDriveDetails(StorageObject obj) {
        try{
        String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "disk" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(driveDetails);
        if (driveDetails != null) {
            // Stays 0 when the data list is missing, so an array whose disk response has no data
            // list reports "0" drives.
            int count = 0;
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.DiskObject diskobj = obj.getDiskObject();
                    diskobj.name = storageApiUtil.getStringFromMap(map, "ID");
                    diskobj.healthStatus = HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS"));
                    diskobj.diskType = HuaweiConstants.DISKTYPE.get(storageApiUtil.getStringFromMap(map, "DISKTYPE"));
                    diskobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    String sector = storageApiUtil.getStringFromMap(map, "SECTORS");
                    String sectorsize = storageApiUtil.getStringFromMap(map, "SECTORSIZE");
                    // Raw capacity is sectors times sector size. For example, 1953525168 sectors
                    // of 512 bytes give 1000204886016. If either field is missing the capacity is
                    // "0"; a non-numeric value throws and ends the whole disk loop through the
                    // outer catch.
                    if (sectorsize!=null && sector!=null) {
                        diskobj.rawCapacity = "" + Long.parseLong(sector) * Long.parseLong(sectorsize);
                    } else {
                        diskobj.rawCapacity = "0";
                    }
                    diskobj.onlineStatus = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    diskobj.model = storageApiUtil.getStringFromMap(map, "MODEL");
                    diskobj.manufacturer = storageApiUtil.getStringFromMap(map, "MANUFACTURER");
                    diskobj.firmwareVersion = storageApiUtil.getStringFromMap(map, "FIRMWAREVER");
                    diskobj.serialNumber = storageApiUtil.getStringFromMap(map, "SERIALNUMBER");
                    diskobj.temperature = storageApiUtil.getStringFromMap(map, "TEMPERATURE");
                    
                    obj.addDiskObject(diskobj.id, diskobj);
                    // Counts entries rather than distinct IDs, so a repeated ID is counted twice
                    // although it occupies one map slot.
                    count++;
                }
            
            }
            // This line needs getArrayDetails to have set raidinfoobj and stored it under its ID.
            // If that did not happen, the exception is logged and the disks already added stay in
            // place.
            obj.raidInfoObject.get(raidinfoobj.id).noOfDrives = "" + count;
        
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }
    /**
     * Turns each fan into a HardwareObject with hardwareType 2, keyed by ID. The RPM value is kept
     * as a raw string, and the health and run-level codes are translated through HuaweiConstants.
     */
    private void getFanDetails(StorageObject obj) {
      try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "fan" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.HardwareObject fanobj = obj.getHardwareObject();
                    fanobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    fanobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    fanobj.location = storageApiUtil.getStringFromMap(map, "LOCATION");
                    fanobj.hardwareType =  2L;
                    fanobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    Map additionaldata = new HashMap();
                    additionaldata.put("healthStatus" , HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                    additionaldata.put("RUNLEVEL" , HuaweiConstants.RUNLEVEL.get(storageApiUtil.getStringFromMap(map, "RUNLEVEL")));
                    additionaldata.put("speed" , storageApiUtil.getStringFromMap(map, "SPEEDRPM"));
                    
                    fanobj.additionalData = additionaldata;
                    
                    obj.addHardwareObject(fanobj.id, fanobj);
                
                }
            }
        }
      }catch(Exception e){
          out.throwing(e);
      }
    }
    /**
     * Turns each power supply into a HardwareObject with hardwareType 3 in the same hardware map
     * as the fans. Temperature, voltages, manufacturer, model, version and serial number are
     * stored as raw strings; only health status and power type are translated.
     */
    private void getPowerSupplyDetails(StorageObject obj){
     try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "power" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.HardwareObject powersupplyobj = obj.getHardwareObject();
                    powersupplyobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    powersupplyobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    powersupplyobj.location = storageApiUtil.getStringFromMap(map, "LOCATION");
                    powersupplyobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    powersupplyobj.hardwareType =  3L;
                    Map additionaldata = new HashMap();
                    additionaldata.put("HEALTHSTATUS" , HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                    additionaldata.put("TEMPERATURE" , storageApiUtil.getStringFromMap(map, "TEMPERATURE"));
                    additionaldata.put("OUTPUTVOLTAGE" , storageApiUtil.getStringFromMap(map, "OUTPUTVOLTAGE"));
                    additionaldata.put("INPUTVOLTAGE" , storageApiUtil.getStringFromMap(map, "INPUTVOLTAGE"));
                    additionaldata.put("MANUFACTURER" , storageApiUtil.getStringFromMap(map, "MANUFACTURER"));
                    additionaldata.put("MODEL" , storageApiUtil.getStringFromMap(map, "MODEL"));
                    additionaldata.put("VERSION" , storageApiUtil.getStringFromMap(map, "VERSION"));
                    additionaldata.put("SERIALNUMBER" , storageApiUtil.getStringFromMap(map, "SERIALNUMBER"));
                    additionaldata.put("POWERTYPE" , HuaweiConstants.POWERTYPE.get(storageApiUtil.getStringFromMap(map, "POWERTYPE")));
                    powersupplyobj.additionalData = additionaldata;
                    
                    // The key is read from the ID field again, so it equals powersupplyobj.id.
                    obj.addHardwareObject(storageApiUtil.getStringFromMap(map, "ID") , powersupplyobj);
                
                }
            }
        }
     }catch(Exception e){
         out.throwing(e);
     }
    }

    /**
     * Turns each SNAPSHOT entry into a SnapshotObject keyed by ID, recording its parent's name, ID
     * and component type. The consumed capacity is converted from sectors to bytes.
     */
    private void getSnapshotDetails(StorageObject obj) {
     try{
        String snapshotDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "SNAPSHOT" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(snapshotDetails);
        if (snapshotDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(snapshotDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.SnapshotObject snapobj = obj.getSnapshotObject();
                    snapobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    snapobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    snapobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                     // A sector count becomes bytes, so 2048 becomes 1048576. A missing or
                     // unparsable value leaves the size null.
                     snapobj.size = sectorsToBytes(storageApiUtil.getStringFromMap(map, "CONSUMEDCAPACITY"));
                    // The raw PARENTTYPE code is looked up first. Only when that lookup yields
                    // something is the component type set, from a second lookup in the same table
                    // keyed by the first result's text.
                    Object type = HuaweiConstants.PARENTTYPE.get(storageApiUtil.getStringFromMap(map, "PARENTTYPE"));
                    if (type != null) {
                        snapobj.parentComponentType = HuaweiConstants.PARENTTYPE.get((String) type.toString()).intValue();
                    }                   
                    snapobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                     Map additionaldata = new HashMap();
                     additionaldata.put("HEALTHSTATUS" , HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                     additionaldata.put("RUNNINGSTATUS" , HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS")));
                     snapobj.additionalData = additionaldata;

                    obj.addSnapshotObject(storageApiUtil.getStringFromMap(map, "ID") , snapobj);
                
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

    /**
     * Turns each filesystem into a FileSystemObject keyed by ID. Total and available capacity are
     * converted from sector counts to bytes through sectorsToBytes, so a missing field stays null.
     */
    private void getFileSystemObject(StorageObject obj) {
       try{
        String filesystemDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "filesystem" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(filesystemDetails);
        if (filesystemDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(filesystemDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.FileSystemObject filesystemobj = obj.getFileSystemObject();
                    filesystemobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    filesystemobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    filesystemobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                    filesystemobj.totalCapacity =  sectorsToBytes(storageApiUtil.getStringFromMap(map, "CAPACITY"));
                    filesystemobj.availableCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "AVAILABLECAPCITY"));
                    // Every filesystem gets the same fixed parent component type; nothing from the
                    // response affects it.
                    filesystemobj.parentComponentType = 8;
                    filesystemobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");                   
                    filesystemobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                    Map additionaldata = new HashMap();
                    additionaldata.put("HEALTHSTATUS" , HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                    filesystemobj.additionalData = additionaldata;

                    obj.addFileSystemObject(storageApiUtil.getStringFromMap(map, "ID") , filesystemobj);
                
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }

     /**
      * Turns each CIFS share into a SharedObject of type "CIFS", taking name, description and
      * share path from the entry.
      */
     private void getSharedObject(StorageObject obj) {
       try{
        String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "cifshare" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(sharedDetails);
        if (sharedDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.SharedObject sharedobj = obj.getSharedObject();
                    sharedobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    sharedobj.type = "CIFS";
                    sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                    sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                                       
                    // Each share collector puts a type prefix in front of the ID, so share 3 is
                    // stored as "CIFS_3", "NFS_3" and "FTP_3" in the one shared-object map without
                    // the entries overwriting each other.
                    obj.addSharedObject("CIFS_"+storageApiUtil.getStringFromMap(map, "ID") , sharedobj);
                
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }
     
      /**
       * NFS counterpart of the CIFS collector. It uses the same fields and an "NFS_" key prefix.
       */
      private void getNFSharedObject(StorageObject obj) {
       try{
        String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "nfshare" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(sharedDetails);
        if (sharedDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.SharedObject sharedobj = obj.getSharedObject();
                    sharedobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                    sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    sharedobj.type = "NFS";
                    sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                    sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                                       
                    obj.addSharedObject("NFS_"+storageApiUtil.getStringFromMap(map, "ID") , sharedobj);
                
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }
      /**
       * FTP counterpart of the share collectors. The name comes from ACCESSNAME instead of NAME,
       * and the key prefix is "FTP_".
       */
      private void getFTPSharedObject(StorageObject obj) {
       try{
        String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "FTP_SHARE_AUTH_CLIENT" , builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(sharedDetails);
        if (sharedDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.SharedObject sharedobj = obj.getSharedObject();
                    sharedobj.name = storageApiUtil.getStringFromMap(map, "ACCESSNAME");
                    sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                    sharedobj.type = "FTP";
                    sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                    sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                                       
                    obj.addSharedObject("FTP_"+storageApiUtil.getStringFromMap(map, "ID") , sharedobj);
                
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
    }
     
    /**
     * Each element is cast to PolledData and its name is the monitor to resolve. All results go
     * into one list, with at most one entry per monitor that matches a collector.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        Iterator iter = pd.iterator();
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList();
        while (iter.hasNext()) {
            // The try is per element, so a non-PolledData element or a failed fetch skips only
            // that monitor.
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
     * Returns a map from the cluster's id to its name. It holds at most one entry, or is empty
     * when the request fails or returns no data. getClusterdataCollectionDetails uses the key to
     * request statistics and the name as the instance label.
     */
    private Map getClusterID(){
        try{
        String ClusterDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cluster_nas_service", builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(ClusterDetails);
        if (ClusterDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(ClusterDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                // only the first cluster entry is used
                for (int i = 0; i < tempArray.size();i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray,i);
                    Map returnmap = new HashMap();
                    returnmap.put(storageApiUtil.getStringFromMap(map, "id"),storageApiUtil.getStringFromMap(map, "name"));
                    return returnmap;
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
        return new HashMap();
    }
    /**
     * Maps every Ethernet port ID to its NAME. The statistics for those ports are then requested
     * by ID and reported under the name. An empty map is returned on failure.
     */
    private Map getPortID(){
        Map toreturn = new HashMap();
        try{
        String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "eth_port", builder.requestHeader, builder.timeout, builder.localContext, true);
        out.fine(portDetails);
        if (portDetails != null) {
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
            List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                    toreturn.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                }
            }
        }
        }catch(Exception e){
            out.throwing(e);
        }
        return toreturn;
    }
    /**
     * Maps each node id to its name. Entries without an id are skipped, while a missing name is
     * kept as a null value. An empty map is returned on failure.
     */
    private Map getNodeIDS() {
        Map nodeList = new HashMap();
        try {
            String nodeDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix+ "sys_node", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(nodeDetails);
            if (nodeDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(nodeDetails));
                List tempArray = (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = (Map) storageApiUtil.getMapFromList(tempArray, i);
                        String id = storageApiUtil.getStringFromMap(map, "id");
                        String name = storageApiUtil.getStringFromMap(map, "name");
                        if(id != null){
                        nodeList.put(id, name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return nodeList;
    }

    /**
     * Creates one StorageDataCollectionObject for the monitor and copies every instance-to-value
     * pair stored under the indicator key. For example, data {"I": [{"n1": "40"}, {"n2": "35"}]}
     * with indicator "I" adds n1=40 and n2=35. Nothing is added when data is null or empty.
     */
    public List<StorageDataCollectionObject> parserequest(Map<String, List<Map>> data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicator) {
        if (data != null && !data.isEmpty()) {
            StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
            try {
               
                    List<Map> indicatorvalue = data.get(indicator);
                    if (indicatorvalue != null && !(indicatorvalue.isEmpty())) {
                        for (Map map : indicatorvalue) {
                            Set<Map.Entry<String, String>> set = map.entrySet();
                        for (Map.Entry<String, String> entry : set) {
                            obj.addMapToList(entry.getKey(), entry.getValue());
                        }
                    }
                    }
                    // The object is added even when the indicator has no readings, so the caller
                    // receives an empty entry for that monitor.
                    storageDataCollectionObject.add(obj);
                
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * A lazy cache. For each node ID it fetches current statistics with object type 16385 and
     * groups the readings by CMO_STATISTIC_DATA_ID, with each reading labelled by the node's name.
     * The cache is rebuilt only while nodeData is null or empty, so later monitors handled by this
     * instance reuse the first fetch.
     */
    public Map<String, List<Map>> getNodedataCollectionDetails() {
        if (nodeData == null || nodeData.isEmpty()) {
            nodeData = new HashMap();
            Map nodeIDs = getNodeIDS();
            if (nodeIDs != null && !nodeIDs.isEmpty()) {
                Set<Map.Entry<String, String>> nodeset = nodeIDs.entrySet();
                for (Map.Entry<String, String> entry : nodeset) {
                    String nodeid = entry.getKey();
                    if (nodeid != null) {
                        List dataList = getDataCollectionDetails(Long.valueOf("16385"), nodeid);
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {
                            Map temp = (Map) storageApiUtil.getMapFromList(dataList, i);
                            HashMap map = new HashMap();
                            map.put(entry.getValue(), temp.get("CMO_STATISTIC_DATA"));
                            // The method has no try block. A reading without CMO_STATISTIC_DATA_ID
                            // throws here, the exception reaches the caller's catch, and nodeData
                            // keeps what was grouped before it.
                            String monitorid = temp.get("CMO_STATISTIC_DATA_ID").toString();
                            // The first reading for an ID creates its list and later ones append
                            // to it. If nodes n1 and n2 both report ID X, the result is X -> [{n1:
                            // v1}, {n2: v2}].
                            if (nodeData.get(monitorid) != null) {
                                nodeData.get(monitorid).add(map);
                            } else {
                                List collecteddataList = new ArrayList();
                                collecteddataList.add(map);
                                nodeData.put(monitorid, collecteddataList);
                            }
                        }
                    }
                }
            }
        }
        return nodeData;
    }
    
    /**
     * Cluster counterpart of getNodedataCollectionDetails. It uses object type 16384, the single
     * ID from getClusterID, and the cluster's name as the label.
     */
    public Map<String, List<Map>> getClusterdataCollectionDetails() {
        if (clusterData == null || clusterData.isEmpty()) {
            clusterData = new HashMap();
            Map clusterIDs = getClusterID();
            if (clusterIDs != null && !clusterIDs.isEmpty()) {
                Set<Map.Entry<String, String>> nodeset = clusterIDs.entrySet();
                for (Map.Entry<String, String> entry : nodeset) {
                    String clusterid = entry.getKey();
                    if (clusterid != null) {
                        List dataList = getDataCollectionDetails(Long.valueOf("16384"), clusterid);
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {
                            Map temp = (Map) storageApiUtil.getMapFromList(dataList, i);
                            HashMap map = new HashMap();
                            map.put(entry.getValue(), temp.get("CMO_STATISTIC_DATA"));
                            String monitorid = temp.get("CMO_STATISTIC_DATA_ID").toString();
                            if (clusterData.get(monitorid) != null) {
                                clusterData.get(monitorid).add(map);
                            } else {
                                List collecteddataList = new ArrayList();
                                collecteddataList.add(map);
                                clusterData.put(monitorid, collecteddataList);
                            }
                        }
                    }
                }
            }
        }
        return clusterData;
    }
    
    /**
     * Ethernet port counterpart. It uses object type 213 and labels each reading with the port
     * name from getPortID.
     */
    public Map<String, List<Map>> getPortdataCollectionDetails() {
        if (ethernetPortData == null || ethernetPortData.isEmpty()) {
            ethernetPortData = new HashMap();
            Map portIDs = getPortID();
            if (portIDs != null && !portIDs.isEmpty()) {
                Set<Map.Entry<String, String>> nodeset = portIDs.entrySet();
                for (Map.Entry<String, String> entry : nodeset) {
                    // Despite its name, this variable holds an Ethernet port ID here.
                    String clusterid = entry.getKey();
                    if (clusterid != null) {
                        List dataList = getDataCollectionDetails(Long.valueOf("213"), clusterid);
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {
                            Map temp = (Map) storageApiUtil.getMapFromList(dataList, i);
                            HashMap map = new HashMap();
                            map.put(entry.getValue(), temp.get("CMO_STATISTIC_DATA"));
                            String monitorid = temp.get("CMO_STATISTIC_DATA_ID").toString();
                            if (ethernetPortData.get(monitorid) != null) {
                                ethernetPortData.get(monitorid).add(map);
                            } else {
                                List collecteddataList = new ArrayList();
                                collecteddataList.add(map);
                                ethernetPortData.put(monitorid, collecteddataList);
                            }
                        }
                    }
                }
            }
        }
        return ethernetPortData;
    }
    
    /**
     * Builds the UUID query from type and ID joined by a colon, so type 16385 and ID "0" give
     * CMO_STATISTIC_UUID=16385:0. It returns the response's data list, or null when the request
     * fails, the response is empty or parsing throws.
     */
    public List getDataCollectionDetails(long type, String id) {
        try {           
            String performancedata = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "performance_statistic/cur_statistic_data?CMO_STATISTIC_UUID="+type+":"+id, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            }
           
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
            return (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    } 
    /**
     * Requests performance data for a whole object type through the object_type query. It returns
     * the data list, or null on a failed request or a parse error.
     */
    public List getDataCollectionDetails(long type) {
        try {           
            String performancedata = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "performance_data?object_type="+type, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            }
           
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
            return (List) storageApiUtil.getListFromMap(dataContainerMap, "data");
            
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    } 

    /**
     * Resolves a monitor name to its indicator key and its collector, then routes it to the
     * matching cache and parser. A monitor found in only one of the two tables, or a collector
     * name outside the three cases, leaves the list unchanged.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        // The indicator key is the first MONITORID key, in that map's iteration order, whose value
        // collection contains the monitor name. It later selects the list inside the cached
        // statistics map.
        String type = (String) HuaweiConstants.MONITORID.entrySet().stream().filter(monitortype -> (monitortype.getValue().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count()) > 0).
                map(Map.Entry::getKey).findFirst().orElse(null);
        // The collector is found the same way from CLUSTER_DATACOLLECTOR. Its key picks which of
        // the three caches is built or reused.
        String collector = (String) HuaweiConstants.CLUSTER_DATACOLLECTOR.entrySet().stream().filter(monitortype -> (monitortype.getValue().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count()) > 0).
                map(Map.Entry::getKey).findFirst().orElse(null);
        
        if(collector!=null && type!=null){
        switch (collector) {
            case "CLUSTER_INFO": {
                // The first monitor that needs cluster data triggers the fetch; later cluster
                // monitors on this instance read the cached map.
                Map<String, List<Map>> data = getClusterdataCollectionDetails();
                return parserequest(data, monitor, storageDataCollectionObject, type);
            }
            case "PORT_INFO": {
                Map<String,List<Map>> data= getPortdataCollectionDetails();
                return parserequest(data, monitor, storageDataCollectionObject, type);
            }
            case "NODE_INFO": {
                Map<String, List<Map>> data = getNodedataCollectionDetails();
                return parserequest(data, monitor, storageDataCollectionObject, type);
            }
            
        }
        }
        return storageDataCollectionObject;
    }
    /**
     * Handles records that carry parallel indicators and indicator_values lists plus an object_id.
     * For each record, the value whose position matches the indicator is added under the instance
     * name mapped from object_id. Records whose object_id is not in instanceName are skipped.
     */
    public List<StorageDataCollectionObject> parserequest(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, Map instanceName, String indicator) {
        if (data != null) {
            StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
            try {
                for (int i = 0; i < data.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(data, i);
                    List indicator_values = (List) storageApiUtil.getListFromMap(map, "indicator_values");
                    List indicators = (List)storageApiUtil.getListFromMap(map, "indicators");
                    // The indicator is parsed to an Integer, so indexOf matches only Integer
                    // elements. With indicators [5, 7] and indicator "7", location is 1 and
                    // indicator_values.get(1) is used. A non-numeric indicator throws and is
                    // logged, and nothing is added.
                    int location = indicators.indexOf(Integer.parseInt(indicator));
                    
                    if(location != -1){
                        Object instanceNames = instanceName.get(storageApiUtil.getStringFromMap(map, "object_id"));
                        if(instanceNames!=null){
                            obj.addMapToList(instanceNames.toString(), indicator_values.get(location));
                        }
                    }
                }
                // Added even when no record matched, as long as data was non-null.
                storageDataCollectionObject.add(obj);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * For each record it reads the values at indicator "228" into blocksizeInKBperIO and at "22"
     * into ioPerSec, then adds the helper's throughput result under the instance name. Data has no
     * null check: a null list throws at size(), the exception is logged and nothing is added.
     */
    public List<StorageDataCollectionObject> parseThroughput(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, Map instanceName) {
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);  
            try {
                for (int i = 0; i < data.size(); i++) {
                    Map map = (Map) storageApiUtil.getMapFromList(data, i);                    
                    List indicator_values = (List) storageApiUtil.getListFromMap(map, "indicator_values");
                    List indicators = (List)storageApiUtil.getListFromMap(map, "indicators");
                    // -1 marks a value not found. A record is written only when both values were
                    // found and its object_id maps to a name.
                    double ioPerSec = -1;
                    double blocksizeInKBperIO = -1;
                    Object instanceNames = instanceName.get(storageApiUtil.getStringFromMap(map, "object_id"));
                    for (int j = 0; j < indicators.size(); j++) {
                        if (instanceNames != null) {
                            // These are String comparisons, so they match only when the indicators
                            // list holds the text "228" or "22", not numbers.
                            if ("228".equals(indicators.get(j)) && indicator_values.get(j)!=null) {                                
                                blocksizeInKBperIO = Double.parseDouble(indicator_values.get(j).toString());
                            }
                            if ("22".equals(indicators.get(j)) && indicator_values.get(j)!=null) {                                
                                ioPerSec = Double.parseDouble(indicator_values.get(j).toString());
                            }
                        }
                    }                    
                    if (instanceNames != null && ioPerSec != -1 && blocksizeInKBperIO != -1) {
                        // The throughput formula itself lives in PerformanceFormulaHelper; this
                        // method only supplies the two parsed doubles.
                        obj.addMapToList(instanceNames.toString(), PerformanceFormulaHelper.calculateThroughPutInKBperSec(ioPerSec, blocksizeInKBperIO));
                    }
                }
                storageDataCollectionObject.add(obj);
            } catch (Exception e) {
                out.throwing(e);
            }       
        return storageDataCollectionObject;
    }   
 /**
  * Converts a sector count string to a byte count string. For example, "2097152" becomes
  * "1073741824". A null input returns null, and non-numeric text is logged and returns null.
  */
 private String sectorsToBytes(String sectors) {
        try {
            if (sectors == null) {
                return null;
            }
            // 512-byte sectors
            Long value = Long.parseLong(sectors) * 512;            
            return value.toString();
        } catch (Exception e) {
            out.throwing(e);
        }

        return null;
    }
    /**
     * Sets the REST path for one device. For example, device ID "D1" gives
     * "/deviceManager/rest/D1/". The trailing slash lets callers append resource names such as
     * "cpu" or "system/" directly after builder.url and this prefix.
     */
    private void setUrlPrefix(String deviceID) {
        out.fine("inside seturl prefix" + deviceID);
        builder.urlPrefix = "/deviceManager/rest/";
        builder.urlPrefix = builder.urlPrefix + deviceID + "/";
    }
}
