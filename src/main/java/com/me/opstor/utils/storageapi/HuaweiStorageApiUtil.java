/*
 * Collects inventory and performance figures from a storage array over its REST interface and
 * turns them into StorageObject and StorageDataCollectionObject records. getConnection has to run
 * first. It posts the credentials, keeps the session cookie in a shared HTTP context, and stores
 * the returned token and a device-specific URL prefix on the StorageInstanceBuilder, which every
 * later GET reads. gethuaweiStorageObject then queries one resource list after another and maps
 * JSON fields and lookup-table codes onto the matching sub-objects. getPerformanceMonitors
 * resolves each polled monitor to an indicator ID and a collector, fetches samples per object type
 * and labels them with display names; the sample lists and the name maps are cached in fields of
 * the instance. Request and parse failures inside the collecting methods are caught and logged, so
 * that step's data is left out rather than stopping the other steps.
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
import java.util.Vector;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ties one builder's session to per-instance caches of ID-to-name maps and performance sample
 * lists. The caches are not keyed by device, so they describe whichever array the builder pointed
 * to when they were filled.
 */
public class HuaweiStorageApiUtil {

    /**
     * Shared helper for converting between JSON objects and arrays and plain maps and lists; it
     * also serializes the login body in getConnection.
     */
    private APIUtil apiUtil = APIUtil.getInstance();
    /**
     * Array summary filled by getArrayDetails. getDriveDetails later reads its id to find the same
     * record inside the StorageObject and store the drive count there, so it has to be set before
     * drives are collected.
     */
    private StorageObject.RaidInfoObject raidinfoobj;
    /**
     * Lazily built map from disk ID to its LOCATION value, used as the label for disk performance
     * samples; null means it has not been fetched yet.
     */
    private Map driveNames;
    /**
     * This field and the following name maps each hold object ID to NAME for one object type. The
     * matching getXNames method builds each one on first use, and the map is then kept for the
     * life of the instance.
     */
    private Map ethernetNames;
    private Map controllerNames;
    private Map lunNames;
    private Map fcoePortNames;
    private Map fcportNames;
    private Map sasportNames;
    private Map storagePoolNames;
    private Map ioclassNames;
    private Map hostNames;
    List<StorageDataCollectionObject> arrayData;
    /**
     * Cached performance sample lists. The lists that have a matching no-argument getter (disk,
     * storage pool, LUN, ethernet, controller, IOCLASS, host, FC, SAS and FCoE port) are filled by
     * that getter and fetched again only while they are null or empty.
     */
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
    /**
     * Sends the HTTP requests and pulls typed values out of the parsed maps and lists. Every
     * request here passes the builder's header, timeout and HTTP context, so the session opened by
     * getConnection is reused.
     */
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
    /**
     * Holds the connection settings and session state: device properties, base url, timeout,
     * request header, cookie store, HTTP context and URL prefix. getConnection writes the session
     * parts that the other request methods read.
     */
    StorageInstanceBuilder builder;
    private final SANLogger out = new SANLogger(HuaweiStorageApiUtil.class.getName());

    private HuaweiStorageApiUtil() {

    }

    /**
     * Keeps the given builder. A null argument leaves builder null, and later request methods then
     * throw NullPointerException inside their own try blocks, where it is logged.
     */
    public HuaweiStorageApiUtil(StorageInstanceBuilder instbuilder) {
        try {

            if (instbuilder != null) {
                builder = instbuilder;
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Opens a session and returns the device ID, or null when the login request, the response
     * parsing or the ID lookup fails. It must be called before any other request method. It
     * replaces the builder's request header, HTTP context and cookie store, and through
     * getDeviceID it sets the token header and the URL prefix that the GET methods append to the
     * base url.
     */
    public String getConnection() {
        try {
            String username = builder.deviceProps.getProperty("username");
            String password = builder.deviceProps.getProperty("password");
            // A fresh header set is stored on the builder before the login. getDeviceID later adds
            // the token to this same Properties object, so every later request sends both the JSON
            // content type and the token.
            Properties requestHeader = new Properties();
            requestHeader.setProperty("Content-Type", "application/json");
            builder.requestHeader = requestHeader;
            // The login body carries the username, the password and a scope of "0", and the shared
            // helper serializes it to JSON.
            Map<Object, Object> credentialMap = new HashMap<>();
            credentialMap.put("username", username);
            credentialMap.put("password", password);
            credentialMap.put("scope", "0");
            StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
            // Binds a new context to a new cookie store under the HttpClient attribute name
            // http.cookie-store. Cookies set by the login response are therefore kept and sent
            // again on each request that passes builder.localContext.
            builder.localContext = new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
            // Posts the credentials to the sessions path under the base url. The response body
            // goes to getDeviceID, which returns null at once when no body came back.
            String response = storageApiUtil.sendPOST(builder.url + "/deviceManager/rest/xxxxx/sessions", requestHeader, builder.timeout, entity, builder.localContext, true);
            String deviceID = getDeviceID(response);
            // A null ID means the session cannot be used for the device-scoped GETs, so the method
            // falls through to return null.
            if (deviceID != null) {
                return deviceID;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Parses the login response and reads data.deviceid and data.iBaseToken. When an ID is found,
     * it stores the URL prefix and the token header as side effects. Returns the ID, or null for a
     * null response, a missing or empty data object, or a parse error caught below.
     */
    private String getDeviceID(String response) {
        String deviceID = null;
        try {
            if (response == null) {
                return deviceID;
            }

            Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(response));
            Map dataMap = storageApiUtil.getMapFromMap(arrayMap, "data");
            if (dataMap != null && !dataMap.isEmpty()) {
                deviceID = storageApiUtil.getStringFromMap(dataMap, "deviceid");
                String token = storageApiUtil.getStringFromMap(dataMap, "iBaseToken");
                if (deviceID != null) {
                    // With a device ID of D1, later requests go to the base url plus
                    // /deviceManager/rest/D1/ plus the resource name.
                    setUrlPrefix(deviceID);
                    // Adds the token to the shared header object, so requests after this point
                    // send it. If the token value is null, Properties.setProperty throws; the
                    // exception is logged and the ID is still returned, because it was assigned
                    // above.
                    builder.requestHeader.setProperty("iBaseToken", token);
                }
            }

        } catch (Exception e) {
            out.throwing(e);
        }
        return deviceID;
    }

    /**
     * Builds the full inventory for the connected array. getArrayDetails runs first and gates the
     * rest: if it returns null, an empty StorageObject comes back. Each later step fetches one
     * resource list, adds its records to obj and catches its own errors, so one failed request
     * leaves only that category empty or partly filled. getDriveDetails needs the raid info record
     * added by getArrayDetails to store the drive count.
     */
    public StorageObject gethuaweiStorageObject() {
        StorageObject obj = new StorageObject();
        if (getArrayDetails(obj) != null) {
            getControllerDetails(obj);
            getLunDetails(obj);
            getLunGroups(obj);
            getPortDetails(obj);
            getEthernetPortDetails(obj);
            getFCOEPortDetails(obj);
            getSASPortDetails(obj);
            getHostDetails(obj);
            getHostGroupDeatils(obj);
            getDriveDetails(obj);
            getdiskPoolObject(obj);
            getStoragePoolDetails(obj);
            mappingviewDetails(obj);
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
     * Fetches the system resource, fills the array-level raid info record and adds it to obj under
     * its ID. Returns the raw response on success. Returns null when the request yields nothing or
     * a required field fails to parse, and the caller then skips the other categories.
     */
    private String getArrayDetails(StorageObject obj) {
        try {
            String arrayDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "system/", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayDetails);
            if (arrayDetails == null) {
                return null;
            }
            // Assigned to the field before parsing so that getDriveDetails can find the record's
            // ID later; the record to fill comes from obj.
            raidinfoobj = obj.getRaidInfoObject();
            Map dataMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
            Map arrayMap = storageApiUtil.getMapFromMap(dataMap, "data");
            // The code treats the array capacities as counts of SECTORSIZE-byte sectors, so each
            // capacity below is multiplied by this value rather than by the fixed 512 used in
            // sectorsToBytes. A null or non-numeric value throws here and aborts the whole method
            // before the record is added.
            long sectorSize = Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "SECTORSIZE"));
            raidinfoobj.version = storageApiUtil.getStringFromMap(arrayMap, "PRODUCTVERSION");
            raidinfoobj.model = storageApiUtil.getStringFromMap(arrayMap, "PRODUCTMODE");
            raidinfoobj.revision = storageApiUtil.getStringFromMap(arrayMap, "patchVersion");
            raidinfoobj.name = storageApiUtil.getStringFromMap(arrayMap, "NAME");
            raidinfoobj.id = storageApiUtil.getStringFromMap(arrayMap, "ID");
            raidinfoobj.manufacturer = "Huawei";
            raidinfoobj.vendor = "Huawei";
            long rawcapacity = Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "TOTALCAPACITY"));
            long usedcapacity = Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "USEDCAPACITY"));
            // Example: SECTORSIZE 512, TOTALCAPACITY 2000 and USEDCAPACITY 500 give a raw and
            // configured capacity of 1024000 bytes, used 256000, and free 512 × 1500 = 768000.
            // Each product becomes a string by concatenation with an empty string.
            raidinfoobj.rawCapacity = sectorSize * rawcapacity + "";
            raidinfoobj.configuredCapacity = raidinfoobj.rawCapacity;
            raidinfoobj.usedCapacity = sectorSize * usedcapacity + "";
            raidinfoobj.freeCapacity = sectorSize * (rawcapacity - usedcapacity) + "";
            raidinfoobj.description = storageApiUtil.getStringFromMap(arrayMap, "DESCRIPTION");
            Map additionalData = new HashMap();
            // The pool-level totals go into additionalData as Long byte counts rather than
            // strings. These three fields are required, so a null or non-numeric one aborts the
            // method.
            additionalData.put("STORAGEPOOLRAWCAPACITY", sectorSize * Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "STORAGEPOOLRAWCAPACITY")));
            additionalData.put("STORAGEPOOLUSEDCAPACITY", sectorSize * Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "STORAGEPOOLUSEDCAPACITY")));
            additionalData.put("STORAGEPOOLFREECAPACITY", sectorSize * Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "STORAGEPOOLFREECAPACITY")));
            String mappedLunsCountCapacity = storageApiUtil.getStringFromMap(arrayMap, "mappedLunsCountCapacity");
            // mappedLunsCountCapacity is optional. It is stored only when it is present and not
            // blank, so its absence does not stop the array record from being built.
            if (mappedLunsCountCapacity != null && !mappedLunsCountCapacity.trim().equals("")) {
                additionalData.put("mappedLunsCountCapacity", sectorSize * Long.parseLong(mappedLunsCountCapacity));
            }
            raidinfoobj.additionalData = additionalData;
            // The record is added only after all the required fields parsed. A failure above
            // therefore leaves obj without raid info and makes the caller skip the other
            // categories.
            obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
            return arrayDetails;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Lists the controllers and adds one RaidControllerObject per entry, keyed by ID. Running
     * status, health and run mode pass through lookup tables in the constants class, so the stored
     * values are that table's entries rather than the raw codes.
     */
    private void getControllerDetails(StorageObject obj) {
        try {
            String arrayControllerDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "controller", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayControllerDetails);
            if (arrayControllerDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(arrayControllerDetails));
                // A null response or a null data list adds nothing and raises no error; the
                // collectors below repeat both checks.
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
                        rcobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        rcobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        rcobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        rcobj.location = storageApiUtil.getStringFromMap(map, "LOCATION");
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("SOFTVERSION", storageApiUtil.getStringFromMap(map, "SOFTVER"));
                        String ismaster = storageApiUtil.getStringFromMap(map, "ISMASTER");
                        // ISMASTER goes through Boolean.valueOf, which is true only for "true" in
                        // any letter case. Any other non-null text, "1" for example, gives
                        // Secondary, and a null value leaves Mode out.
                        if (ismaster != null) {
                            additionaldata.put("Mode", Boolean.valueOf(ismaster) ? "Primary" : "Secondary");
                        }
                        additionaldata.put("VOLTAGE", storageApiUtil.getStringFromMap(map, "VOLTAGE"));
                        additionaldata.put("TEMPERATURE", storageApiUtil.getStringFromMap(map, "TEMPERATURE"));
                        additionaldata.put("RUNMODE", HuaweiConstants.RUNMODE.get(storageApiUtil.getStringFromMap(map, "RUNMODE")));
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
     * Lists LUNs and adds one LunObject per entry, keyed by ID. Capacities are converted from
     * 512-byte sectors by sectorsToBytes, and status fields go through the lookup tables. Mapping
     * and compression details go into additionalData; the compression keys appear only when
     * ENABLECOMPRESSION is present.
     */
    private void getLunDetails(StorageObject obj) {
        try {
            String lunDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "lun", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(lunDetails);
            if (lunDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(lunDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.LunObject lunobj = obj.getLunObject();
                        lunobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        lunobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        lunobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                        // LUNs get a fixed parent component type code; the parent's own ID and
                        // name come from the response.
                        lunobj.parentComponentType = 8;
                        lunobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                        lunobj.type = HuaweiConstants.TYPE.get(storageApiUtil.getStringFromMap(map, "ALLOCTYPE"));
                        // CAPACITY is in sectors: "2097152" becomes "1073741824". A value that
                        // fails to parse becomes null through sectorsToBytes instead of aborting
                        // the LUN.
                        lunobj.configuredCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "CAPACITY"));
                        lunobj.healthstatus = HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS"));
                        lunobj.runningstatus = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        String mapping = storageApiUtil.getStringFromMap(map, "EXPOSEDTOINITIATOR");
                        Map additionaldata = new HashMap();
                        additionaldata.put("Allocated Capacity", sectorsToBytes(storageApiUtil.getStringFromMap(map, "ALLOCCAPACITY")));
                        additionaldata.put("PROGRESS", storageApiUtil.getStringFromMap(map, "PROGRESS"));
                        additionaldata.put("OWNINGCONTROLLER", storageApiUtil.getStringFromMap(map, "OWNINGCONTROLLER"));
                        additionaldata.put("WORKINGCONTROLLER", storageApiUtil.getStringFromMap(map, "WORKINGCONTROLLER"));
                        additionaldata.put("WWN", storageApiUtil.getStringFromMap(map, "WWN"));
                        additionaldata.put("CAPABILITY", HuaweiConstants.CAPABILITY.get(storageApiUtil.getStringFromMap(map, "CAPABILITY")));
                        // EXPOSEDTOINITIATOR "true" (any case) is recorded as Mapped and other
                        // text as Not Mapped; a null value leaves the key out.
                        if (mapping != null) {

                            additionaldata.put("mapping", Boolean.valueOf(mapping) ? "Mapped" : "Not Mapped");
                        }
                        additionaldata.put("SmartCache Status", HuaweiConstants.SMARTCACHESTATE.get(storageApiUtil.getStringFromMap(map, "SMARTCACHESTATE")));
                        additionaldata.put("SmartCache Size", storageApiUtil.getStringFromMap(map, "SC_CACHEDSIZE"));
                        additionaldata.put("WRITECACHEPOLICY", HuaweiConstants.SMARTCACHESTATE.get(storageApiUtil.getStringFromMap(map, "WRITECACHEPOLICY")));
                        additionaldata.put("READCACHEPOLICY", HuaweiConstants.SMARTCACHESTATE.get(storageApiUtil.getStringFromMap(map, "READCACHEPOLICY")));
                        additionaldata.put("SC_HITRAGE Ratio", storageApiUtil.getStringFromMap(map, "SC_HITRAGE"));
                        additionaldata.put("DATATRANSFERPOLICY", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "DATATRANSFERPOLICY")));
                        String iscompressionenabled = storageApiUtil.getStringFromMap(map, "ENABLECOMPRESSION");
                        // Compression status, type and saved capacity are recorded together and
                        // only when ENABLECOMPRESSION is present. The saved capacity is in
                        // sectors, like the other LUN sizes.
                        if (iscompressionenabled != null) {
                            additionaldata.put("Compression Status", Boolean.valueOf(iscompressionenabled) ? "Enabled" : "Disabled");
                            additionaldata.put("Compression Type", HuaweiConstants.COMPRESSION.get(storageApiUtil.getStringFromMap(map, "COMPRESSION")));
                            additionaldata.put("Capacity Saved", sectorsToBytes(storageApiUtil.getStringFromMap(map, "COMPRESSIONSAVEDCAPACITY")));
                        }
                        lunobj.additionalData = additionaldata;
                        obj.addLunObject(lunobj.id, lunobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists LUN groups and stores them in the same LUN collection as the LUNs. Each group reuses
     * LunObject and carries name, capacity, vstore, application type and mapping state.
     */
    private void getLunGroups(StorageObject obj) {
        try {
            String lungroupsDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "lungroup", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(lungroupsDetails);
            if (lungroupsDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(lungroupsDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.LunObject lungroupobj = obj.getLunObject();
                        lungroupobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        lungroupobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        lungroupobj.configuredCapacity = storageApiUtil.getStringFromMap(map, "CAPACITY");
                        String mapping = storageApiUtil.getStringFromMap(map, "EXPOSEDTOINITIATOR");
                        Map additionaldata = new HashMap();
                        additionaldata.put("vstoreName", storageApiUtil.getStringFromMap(map, "vstoreName"));
                        additionaldata.put("APPTYPE", HuaweiConstants.APPTYPE.get(storageApiUtil.getStringFromMap(map, "APPTYPE")));
                        if (mapping != null) {
                            additionaldata.put("mapping", Boolean.valueOf(mapping) ? "Added to Mapping View" : "Not Added to Mapping View");
                        }

                        lungroupobj.additionalData = additionaldata;
                        // The LUNGROUP_ prefix keeps group keys apart from LUN keys in the shared
                        // collection: a LUN and a group that both have ID 3 are stored as 3 and
                        // LUNGROUP_3.
                        obj.addLunObject("LUNGROUP_" + lungroupobj.id, lungroupobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists hosts and adds one HostObject per entry, keyed by ID. It sets the LUN, host group,
     * WWN, IQN and target port fields, and puts status, operating system and network details in
     * additionalData.
     */
    private void getHostDetails(StorageObject obj) {
        try {
            String hostDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "host", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostDetails);
            if (hostDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HostObject hostobj = obj.getHostDetailsobj();
                        hostobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        hostobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                        // Hosts carry their own fixed parent component type code; the parent ID
                        // and name come from the response.
                        hostobj.parentComponentType = 13;
                        hostobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                        hostobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        hostobj.lun = storageApiUtil.getStringFromMap(map, "lun");
                        hostobj.hostGroup = storageApiUtil.getStringFromMap(map, "hgroup");
                        hostobj.host_wwn = storageApiUtil.getStringFromMap(map, "host_wwn");
                        hostobj.host_iqn = storageApiUtil.getStringFromMap(map, "host_iqn");
                        // target_port is read as a raw value and rebuilt from its string form into
                        // a JSONArray, then copied into a String array; when the key is absent,
                        // target_port stays unset. Text that is not a JSON array throws, which
                        // ends the loop and skips the remaining hosts.
                        Object portarraystring = map.get("target_port");
                        if (portarraystring != null) {
                            List portlist = apiUtil.JSONArrayToList(new JSONArray(portarraystring.toString()));
                            hostobj.target_port = (String[]) portlist.toArray(new String[portlist.size()]);
                        }
                        Map additionaldata = new HashMap();
                        additionaldata.put("vstoreName", storageApiUtil.getStringFromMap(map, "vstoreName"));
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS")));
                        additionaldata.put("OPERATIONSYSTEM", HuaweiConstants.OPERATIONSYSTEM.get(storageApiUtil.getStringFromMap(map, "OPERATIONSYSTEM")));
                        additionaldata.put("NETWORKNAME", storageApiUtil.getStringFromMap(map, "NETWORKNAME"));
                        additionaldata.put("IP", storageApiUtil.getStringFromMap(map, "IP"));
                        additionaldata.put("MODEL", storageApiUtil.getStringFromMap(map, "MODEL"));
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
     * Lists host groups and adds one HostGroupObject per entry, keyed by ID, with description and
     * vstore name in additionalData.
     */
    private void getHostGroupDeatils(StorageObject obj) {
        try {
            String hostgroupsDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "hostgroup", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostgroupsDetails);
            if (hostgroupsDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostgroupsDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HostGroupObject hostobj = obj.getHostGroupObject();
                        hostobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        hostobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        Map additionaldata = new HashMap();
                        additionaldata.put("DESCRIPTION", storageApiUtil.getStringFromMap(map, "DESCRIPTION"));
                        additionaldata.put("vstoreName", storageApiUtil.getStringFromMap(map, "vstoreName"));
                        hostobj.additionalData = additionaldata;
                        obj.addHostGroupObject(hostobj.id, hostobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists the fc_port resource and adds each entry as a PortObject with a fixed type code. The
     * SAS, ethernet and FCoE collectors follow the same shape with their own resource, type code
     * and speed field names.
     */
    private void getPortDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "fc_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortObject portobj = obj.getPortObject();
                        portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                        // The type code becomes part of the storage key below, so ports from
                        // different resources that share an ID do not overwrite each other.
                        portobj.type = 4L;
                        portobj.speed = storageApiUtil.getStringFromMap(map, "RUNSPEED");
                        // moName joins ID and name with an underscore: ID 1121 with name P0 gives
                        // 1121_P0.
                        portobj.moName = portobj.id + "_" + portobj.name;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("MAXSPEED", storageApiUtil.getStringFromMap(map, "MAXSUPPORTSPEED"));
                        additionaldata.put("Operating Mode", HuaweiConstants.FCRUNMODE.get(storageApiUtil.getStringFromMap(map, "FCRUNMODE")));
                        additionaldata.put("Host Initiators", storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                        // PORTSWITCH "true" (any case) is recorded as Enabled and other text as
                        // Disabled; a null value leaves Port Switch out.
                        String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                        if (portswitch != null) {
                            additionaldata.put("Port Switch", Boolean.valueOf(portswitch) ? "Enabled" : "Disabled");
                        }
                        portobj.additionalData = additionaldata;
                        // The key is the string concatenation of ID and type code: ID "1121" with
                        // type 4 gives "11214".
                        obj.addPortObject(portobj.id + portobj.type, portobj);

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Follows the same steps as getPortDetails for sas_port, with type code 3 (ID "5" becomes key
     * "53") and no operating mode field.
     */
    private void getSASPortDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "sas_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortObject portobj = obj.getPortObject();
                        portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                        portobj.type = 3L;
                        portobj.speed = storageApiUtil.getStringFromMap(map, "RUNSPEED");
                        portobj.moName = portobj.id + "_" + portobj.name;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("MAXSPEED", storageApiUtil.getStringFromMap(map, "MAXSPEED"));
                        additionaldata.put("Host Initiators", storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                        String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                        if (portswitch != null) {
                            additionaldata.put("Port Switch", Boolean.valueOf(portswitch) ? "Enabled" : "Disabled");
                        }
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
     * Follows the same steps for eth_port with type code 2. Speed comes from SPEED instead of
     * RUNSPEED, max speed from maxSpeed, and no WWN is read.
     */
    private void getEthernetPortDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "eth_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortObject portobj = obj.getPortObject();
                        portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        portobj.type = 2L;
                        portobj.speed = storageApiUtil.getStringFromMap(map, "SPEED");
                        portobj.moName = portobj.id + "_" + portobj.name;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("MAXSUPPORTSPEED", storageApiUtil.getStringFromMap(map, "maxSpeed"));
                        additionaldata.put("Host Initiators", storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                        String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                        if (portswitch != null) {
                            additionaldata.put("Port Switch", Boolean.valueOf(portswitch) ? "Enabled" : "Disabled");
                        }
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
     * Follows the same steps for fcoe_port with type code 6. The max speed is stored under
     * MAXSUPPORTSPEED, as for the ethernet ports.
     */
    private void getFCOEPortDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "fcoe_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.PortObject portobj = obj.getPortObject();
                        portobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        portobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        portobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        portobj.wwn = storageApiUtil.getStringFromMap(map, "WWN");
                        portobj.type = 6L;
                        portobj.speed = storageApiUtil.getStringFromMap(map, "RUNSPEED");
                        portobj.moName = portobj.id + "_" + portobj.name;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("MAXSUPPORTSPEED", storageApiUtil.getStringFromMap(map, "MAXSPEED"));
                        additionaldata.put("Host Initiators", storageApiUtil.getStringFromMap(map, "numberOfInitiators"));
                        String portswitch = storageApiUtil.getStringFromMap(map, "PORTSWITCH");
                        if (portswitch != null) {
                            additionaldata.put("Port Switch", Boolean.valueOf(portswitch) ? "Enabled" : "Disabled");
                        }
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
     * Lists disks and adds one DiskObject per entry, keyed by its ID, which is also used as its
     * name. It then writes the number of disks into the array record's noOfDrives. This must run
     * after getArrayDetails, because the count goes on obj's raid info entry found through
     * raidinfoobj.id; without that entry the lookup throws after the disks were already added, and
     * the exception is logged.
     */
    private void getDriveDetails(StorageObject obj) {
        try {
            String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "disk", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(driveDetails);
            if (driveDetails != null) {
                // Counts the disks added. It stays 0 when the data list is null, and 0 is still
                // written as the drive count as long as the response itself was not null.
                int count = 0;
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.DiskObject diskobj = obj.getDiskObject();
                        diskobj.name = storageApiUtil.getStringFromMap(map, "ID");
                        diskobj.healthStatus = HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS"));
                        diskobj.diskType = HuaweiConstants.DISKTYPE.get(storageApiUtil.getStringFromMap(map, "DISKTYPE"));
                        diskobj.id = diskobj.name;
                        String sector = storageApiUtil.getStringFromMap(map, "SECTORS");
                        String sectorsize = storageApiUtil.getStringFromMap(map, "SECTORSIZE");
                        // Raw capacity uses each disk's own sector count and sector size: 1000
                        // sectors of 520 bytes give 520000. When either field is null, the
                        // capacity is "0" rather than missing.
                        if (sectorsize != null && sector != null) {
                            diskobj.rawCapacity = Long.parseLong(sector) * Long.parseLong(sectorsize) + "";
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
                        count++;

                    }
                }
                obj.raidInfoObject.get(raidinfoobj.id).noOfDrives = count + "";
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Lists fans and adds them as HardwareObject entries with a fixed hardware type code, keyed by
     * ID. Health, running status and run level labels go into additionalData.
     */
    private void getFanDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "fan", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HardwareObject fanobj = obj.getHardwareObject();
                        fanobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        fanobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        fanobj.location = storageApiUtil.getStringFromMap(map, "LOCATION");
                        fanobj.hardwareType = 2L;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS")));
                        additionaldata.put("RUNLEVEL", HuaweiConstants.RUNLEVEL.get(storageApiUtil.getStringFromMap(map, "RUNLEVEL")));
                        fanobj.additionalData = additionaldata;
                        obj.addHardwareObject(fanobj.id, fanobj);

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists power supplies the same way with hardware type code 3. Status is kept on the object,
     * and electrical, model, version and serial details go into additionalData.
     */
    private void getPowerSupplyDetails(StorageObject obj) {
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "power", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.HardwareObject powersupplyobj = obj.getHardwareObject();
                        powersupplyobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        powersupplyobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        powersupplyobj.location = storageApiUtil.getStringFromMap(map, "LOCATION");
                        powersupplyobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        powersupplyobj.hardwareType = 3L;
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("TEMPERATURE", storageApiUtil.getStringFromMap(map, "TEMPERATURE"));
                        additionaldata.put("OUTPUTVOLTAGE", storageApiUtil.getStringFromMap(map, "OUTPUTVOLTAGE"));
                        additionaldata.put("INPUTVOLTAGE", storageApiUtil.getStringFromMap(map, "INPUTVOLTAGE"));
                        additionaldata.put("MANUFACTURER", storageApiUtil.getStringFromMap(map, "MANUFACTURER"));
                        additionaldata.put("MODEL", storageApiUtil.getStringFromMap(map, "MODEL"));
                        additionaldata.put("VERSION", storageApiUtil.getStringFromMap(map, "VERSION"));
                        additionaldata.put("SERIALNUMBER", storageApiUtil.getStringFromMap(map, "SERIALNUMBER"));
                        additionaldata.put("POWERTYPE", HuaweiConstants.POWERTYPE.get(storageApiUtil.getStringFromMap(map, "POWERTYPE")));
                        powersupplyobj.additionalData = additionaldata;
                        obj.addHardwareObject(storageApiUtil.getStringFromMap(map, "ID"), powersupplyobj);

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists storage pools and adds one StoragePool per entry, keyed by ID. Total, free, used and
     * LUN-creation capacities are converted from 512-byte sectors, so a value that fails to parse
     * is stored as null.
     */
    private void getStoragePoolDetails(StorageObject obj) {
        try {
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "storagepool", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.StoragePool poolobj = obj.getStoragePoolobj();
                        poolobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        poolobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        poolobj.totalCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "USERTOTALCAPACITY"));
                        poolobj.freeCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "USERFREECAPACITY"));
                        poolobj.usedCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "USERCONSUMEDCAPACITY"));
                        poolobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                        poolobj.parentComponentType = 19;
                        poolobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS")));
                        additionaldata.put("Capacity for LunCreation", sectorsToBytes(storageApiUtil.getStringFromMap(map, "DATASPACE")));
                        poolobj.additionalData = additionaldata;
                        obj.addStoragePool(poolobj.id, poolobj);

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists mapping views and adds each one with only its name, ID and description.
     */
    private void mappingviewDetails(StorageObject obj) {
        try {
            String mappingviewDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "mappingview", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(mappingviewDetails);
            if (mappingviewDetails != null) {

                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(mappingviewDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.MappingViewObject mappingobj = obj.getMappingViewObject();
                        mappingobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        mappingobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        mappingobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                        obj.addMappingViewObject(mappingobj.id, mappingobj);
                    }
                }
            }

        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists snapshots and adds one SnapshotObject per entry, keyed by ID. Consumed capacity is
     * converted from sectors into size, and health and running status labels go into
     * additionalData.
     */
    private void getSnapshotDetails(StorageObject obj) {
        try {
            String snapshotDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "SNAPSHOT", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(snapshotDetails);
            if (snapshotDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(snapshotDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.SnapshotObject snapobj = obj.getSnapshotObject();
                        snapobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        snapobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        snapobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                        snapobj.size = sectorsToBytes(storageApiUtil.getStringFromMap(map, "CONSUMEDCAPACITY"));
                        Object type = HuaweiConstants.PARENTTYPE.get(storageApiUtil.getStringFromMap(map, "PARENTTYPE"));
                        if (type != null) {

                            snapobj.parentComponentType = HuaweiConstants.PARENTTYPE.get(type.toString());
                        }
                        snapobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("RUNNINGSTATUS", HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS")));
                        snapobj.additionalData = additionaldata;
                        obj.addSnapshotObject(storageApiUtil.getStringFromMap(map, "ID"), snapobj);

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Lists file systems and adds one FileSystemObject per entry, keyed by ID. Total and available
     * capacity are converted from sectors; each entry also gets a fixed parent component type and
     * the running status label as status.
     */
    private void getFileSystemObject(StorageObject obj) {
        try {
            String filesystemDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "filesystem", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(filesystemDetails);
            if (filesystemDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(filesystemDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.FileSystemObject filesystemobj = obj.getFileSystemObject();
                        filesystemobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        filesystemobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        filesystemobj.parentName = storageApiUtil.getStringFromMap(map, "PARENTNAME");
                        filesystemobj.totalCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "CAPACITY"));
                        filesystemobj.availableCapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "AVAILABLECAPCITY"));
                        filesystemobj.parentComponentType = 8;
                        filesystemobj.parentId = storageApiUtil.getStringFromMap(map, "PARENTID");
                        filesystemobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        filesystemobj.additionalData = additionaldata;
                        obj.addFileSystemObject(storageApiUtil.getStringFromMap(map, "ID"), filesystemobj);
                    }

                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists cifshare entries as SharedObjects of type CIFS under the key CIFS_ plus the ID. The
     * NFS and FTP collectors below do the same with their own prefixes, so shares of different
     * kinds with equal IDs stay separate.
     */
    private void getSharedObject(StorageObject obj) {
        try {
            String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cifshare", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(sharedDetails);
            if (sharedDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.SharedObject sharedobj = obj.getSharedObject();
                        sharedobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        sharedobj.type = "CIFS";
                        sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                        sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                        obj.addSharedObject("CIFS_" + storageApiUtil.getStringFromMap(map, "ID"), sharedobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * nfshare entries become type NFS under keys of the form NFS_ plus the ID.
     */
    private void getNFSharedObject(StorageObject obj) {
        try {
            String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "nfshare", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(sharedDetails);
            if (sharedDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.SharedObject sharedobj = obj.getSharedObject();
                        sharedobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        sharedobj.type = "NFS";
                        sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                        sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                        obj.addSharedObject("NFS_" + storageApiUtil.getStringFromMap(map, "ID"), sharedobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * FTP_SHARE_AUTH_CLIENT entries become type FTP under keys of the form FTP_ plus the ID; their
     * name comes from ACCESSNAME rather than NAME.
     */
    private void getFTPSharedObject(StorageObject obj) {
        try {
            String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "FTP_SHARE_AUTH_CLIENT", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(sharedDetails);
            if (sharedDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.SharedObject sharedobj = obj.getSharedObject();
                        sharedobj.name = storageApiUtil.getStringFromMap(map, "ACCESSNAME");
                        sharedobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        sharedobj.type = "FTP";
                        sharedobj.description = storageApiUtil.getStringFromMap(map, "DESCRIPTION");
                        sharedobj.path = storageApiUtil.getStringFromMap(map, "SHAREPATH");
                        obj.addSharedObject("FTP_" + storageApiUtil.getStringFromMap(map, "ID"), sharedobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Lists disk pools and adds one DiskPoolObject per entry, keyed by ID. Capacities are
     * converted from sectors, and the per-kind disk counts are kept as the strings the response
     * gives.
     */
    private void getdiskPoolObject(StorageObject obj) {
        try {
            String sharedDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "diskpool", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(sharedDetails);
            if (sharedDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(sharedDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        StorageObject.DiskPoolObject diskpoolobj = obj.getDiskPoolObject();
                        diskpoolobj.name = storageApiUtil.getStringFromMap(map, "NAME");
                        diskpoolobj.id = storageApiUtil.getStringFromMap(map, "ID");
                        diskpoolobj.status = HuaweiConstants.RUNNINGSTATUS.get(storageApiUtil.getStringFromMap(map, "RUNNINGSTATUS"));
                        diskpoolobj.totalcapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "TOTALCAPACITY"));
                        diskpoolobj.freecapacity = sectorsToBytes(storageApiUtil.getStringFromMap(map, "FREECAPACITY"));
                        Map additionaldata = new HashMap();
                        additionaldata.put("HEALTHSTATUS", HuaweiConstants.HEALTHSTATUS.get(storageApiUtil.getStringFromMap(map, "HEALTHSTATUS")));
                        additionaldata.put("No of SSD Disk", storageApiUtil.getStringFromMap(map, "SSDDISKNUM"));
                        additionaldata.put("No of SAS Disk", storageApiUtil.getStringFromMap(map, "SASDISKNUM"));
                        additionaldata.put("No of NLSAS DISK", storageApiUtil.getStringFromMap(map, "NLSASDISKNUM"));
                        diskpoolobj.additionalData = additionaldata;
                        obj.addDiskPoolObject(storageApiUtil.getStringFromMap(map, "ID"), diskpoolobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }

    }

    /**
     * Builds one performance sample entry per polled monitor. Each element of pd must be a
     * PolledData, and its name is the monitor key resolved in monitordetails. Results from all
     * monitors accumulate in the single list returned. An element that fails, for example with a
     * ClassCastException, is logged and the loop moves on.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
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
     * Resolves a monitor name to an indicator ID and a collector name, then hands off to the
     * matching collector, which appends to the shared list and returns it.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        // MONITORTYPE maps a collection of monitor names to one indicator ID. The first entry in
        // the map's iteration order whose collection contains this monitor wins, and null means
        // the monitor has no indicator.
        String type = HuaweiConstants.MONITORTYPE.entrySet().stream().filter(monitortype -> monitortype.getKey().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count() > 0L).map(Map.Entry::getValue).findFirst().orElse(null);
        // MONITOR_DATACOLLECTOR is searched the same way to get the collector name.
        String collector = HuaweiConstants.MONITOR_DATACOLLECTOR.entrySet().stream().filter(monitortype -> monitortype.getKey().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count() > 0L).map(Map.Entry::getValue).findFirst().orElse(null);
        // A per-indicator collector needs both values. A collector name with no matching case
        // falls out of the switch and adds nothing.
        if (collector != null && type != null) {
            switch (collector) {
                case "Disk_DataCollector":
                    return getDiskdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "Ethernet_Datacollector":
                    return getEthernetdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "FCPORT_Datacollector":
                    return getFCportdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "FCOE_Datacollector":
                    return getFCOEportdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "SASPort_Datacollector":
                    return getSASportdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "Controller_Datacollector":
                    return getControllerdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "Lun_Datacollector":
                    return getLUNdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "Stroagepool_Datacollector":
                    return getStoragePooldataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "Host_Datacollector":
                    return gethostdataCollectionDetails(monitor, storageDataCollectionObject, type);

                case "IOCLASS_Datacollector":
                    return getIOClassdataCollectionDetails(monitor, storageDataCollectionObject, type);

            }
        } else if ("Throughput_Datacollector".equals(collector)) {
            // Throughput monitors reach this branch only when no indicator ID was found for them,
            // because parseThroughput picks its own indicators from each row.
            getThroughputValue(monitor, storageDataCollectionObject);
        }
        // For unmatched monitors the list comes back unchanged, with no entry added.
        return storageDataCollectionObject;
    }

    /**
     * Turns one object type's performance rows into a single StorageDataCollectionObject for the
     * monitor. In each row, the position of the requested indicator in indicators selects the
     * value at the same position in indicator_values. The row's object_id is translated through
     * instanceName into the label the value is stored under. Rows without the indicator or with an
     * unknown object_id are skipped.
     */
    public List<StorageDataCollectionObject> parserequest(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, Map instanceName, String indicator) {
        // A null data list, which is what a failed performance request produces, adds nothing, not
        // even an empty entry.
        if (data != null) {
            StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
            try {
                for (int i = 0; i < data.size(); i++) {
                    Map map = storageApiUtil.getMapFromList(data, i);
                    List indicator_values = storageApiUtil.getListFromMap(map, "indicator_values");
                    List indicators = storageApiUtil.getListFromMap(map, "indicators");
                    // Example: indicators [21, 22, 25] with indicator "22" give location 1, so
                    // indicator_values[1] is taken. A non-numeric indicator string throws
                    // NumberFormatException, which ends the loop and drops the whole entry.
                    int location = indicators.indexOf(Integer.parseInt(indicator));
                    if (location != -1) {
                        Object instanceNames = instanceName.get(storageApiUtil.getStringFromMap(map, "object_id"));
                        if (instanceNames != null) {

                            obj.addMapToList(instanceNames.toString(), indicator_values.get(location));
                        }
                    }
                }
                // Added after the loop, so an exception in any row leaves this monitor without an
                // entry, while a loop that matched nothing still adds an empty one.
                storageDataCollectionObject.add(obj);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;

    }

    /**
     * Computes throughput for LUNs, storage pools or IOCLASS objects from the same cached sample
     * lists and name maps that the single-indicator collectors use. Other monitor names leave the
     * list unchanged.
     */
    private List<StorageDataCollectionObject> getThroughputValue(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        switch (monitor) {
            case "Lun_Throughput":
                parseThroughput(getLUNdataCollectionDetails(), monitor, storageDataCollectionObject, getLUNNames());
                return storageDataCollectionObject;

            case "STORAGEPOOL_Throughput":
                parseThroughput(getStoragePooldataCollectionDetails(), monitor, storageDataCollectionObject, getStoragePoolNames());
                return storageDataCollectionObject;

            case "IOCLASS_Throughput":
                parseThroughput(getIOClassdataCollectionDetails(), monitor, storageDataCollectionObject, getIOClassNames());
                return storageDataCollectionObject;

            default:
                return storageDataCollectionObject;
        }

    }

    /**
     * Builds one entry for the monitor that holds a throughput value for each named object. Each
     * row scans all of its indicators for the two it needs, and -1 marks one not yet seen. A row
     * gets a result only when both were found and its object_id has a name. A null data list
     * throws at data.size(), which is caught, so no entry is added.
     */
    public List<StorageDataCollectionObject> parseThroughput(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, Map instanceName) {
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
        try {
            for (int i = 0; i < data.size(); i++) {
                Map map = storageApiUtil.getMapFromList(data, i);
                List indicator_values = storageApiUtil.getListFromMap(map, "indicator_values");
                List indicators = storageApiUtil.getListFromMap(map, "indicators");
                // throughput of an object needs both its IOPS (22) and block size (228) indicators
                double ioPerSec = -1;
                double blocksizeInKBperIO = -1;
                Object instanceNames = instanceName.get(storageApiUtil.getStringFromMap(map, "object_id"));
                if (instanceNames != null) {
                    for (int j = 0; j < indicators.size(); j++) {
                        // Indicator IDs are compared through their string form, so the match does
                        // not depend on the numeric type in the list. A null value at that
                        // position is ignored and leaves the -1 marker.
                        if (("228").equals(String.valueOf(indicators.get(j))) && indicator_values.get(j) != null) {
                            blocksizeInKBperIO = Double.parseDouble(indicator_values.get(j).toString());
                        }
                        if (("22").equals(String.valueOf(indicators.get(j))) && indicator_values.get(j) != null) {
                            ioPerSec = Double.parseDouble(indicator_values.get(j).toString());
                        }
                    }
                    // Example: indicators [22, 228] with values [100, 8] pass 100 and 8 to
                    // PerformanceFormulaHelper.calculateThroughPutInKBperSec; a row with only 22
                    // adds nothing.
                    if (ioPerSec != -1 && blocksizeInKBperIO != -1) {
                        obj.addMapToList(instanceNames.toString(), PerformanceFormulaHelper.calculateThroughPutInKBperSec(ioPerSec, blocksizeInKBperIO));
                    }
                }
            }
            // The entry is added even when no row produced a value, unless an exception ended the
            // loop first.
            storageDataCollectionObject.add(obj);

        } catch (Exception e) {
            out.throwing(e);
        }
        return storageDataCollectionObject;
    }

    /**
     * This method and the overloads below each pair one cached sample list with the matching name
     * map and the given indicator ID, then hand them to parserequest.
     */
    public List<StorageDataCollectionObject> getDiskdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getDiskdataCollectionDetails(), monitor, storageDataCollectionObject, getDriveNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getEthernetdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getEthernetdataCollectionDetails(), monitor, storageDataCollectionObject, getEthernetNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getFCportdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getFCportdataCollectionDetails(), monitor, storageDataCollectionObject, getFCportNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getFCOEportdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getFCOEportdataCollectionDetails(), monitor, storageDataCollectionObject, getFCOEportNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getSASportdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getSASportdataCollectionDetails(), monitor, storageDataCollectionObject, getSASportNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getControllerdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getControllerdataCollectionDetails(), monitor, storageDataCollectionObject, getControllerNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getLUNdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getLUNdataCollectionDetails(), monitor, storageDataCollectionObject, getLUNNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getStoragePooldataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getStoragePooldataCollectionDetails(), monitor, storageDataCollectionObject, getStoragePoolNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> getIOClassdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(getIOClassdataCollectionDetails(), monitor, storageDataCollectionObject, getIOClassNames(), indicatorID);
    }

    public List<StorageDataCollectionObject> gethostdataCollectionDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String indicatorID) {
        return parserequest(gethostdataCollectionDetails(), monitor, storageDataCollectionObject, gethostNames(), indicatorID);
    }

    /**
     * Fetches performance rows for one object type code and returns the response's data list.
     * Returns null when the request yields nothing or parsing fails. The caching getters below
     * supply the type codes.
     */
    public List getDataCollectionDetails(long type) {
        try {
            String performancedata = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "performance_data?object_type=" + type, builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(performancedata);
            if (performancedata == null) {
                return null;
            }
            Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(performancedata));
            // This is null when the response has no data list, and callers treat null as no data.
            List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
            return tempArray;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Returns the disk sample list and fetches it only when the cache is null or empty. Once
     * non-empty, the same list is returned on later calls of this instance without a new request,
     * so the samples stay those of the first successful fetch.
     */
    public List getDiskdataCollectionDetails() {
        if (indicator_disk == null || indicator_disk.isEmpty()) {
            indicator_disk = getDataCollectionDetails(10);
        }
        return indicator_disk;
    }

    /**
     * Builds the disk ID to LOCATION map once per instance from the disk list. The empty map is
     * stored before the request, so a failed or empty fetch still leaves a non-null map that later
     * calls return without retrying. Disk samples whose object_id is missing from the map are
     * skipped by parserequest.
     */
    private Map getDriveNames() {
        if (driveNames != null) {
            return driveNames;
        }
        driveNames = new HashMap();
        try {
            String diskDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "disk", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(diskDetails);
            if (diskDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(diskDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        // Disks are labelled by location, while the other name maps use NAME.
                        driveNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "LOCATION"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return driveNames;
    }

    /**
     * Same caching as the disk getter, for object type code 213.
     */
    public List getEthernetdataCollectionDetails() {
        if (indicator_ethernetport == null || indicator_ethernetport.isEmpty()) {
            indicator_ethernetport = getDataCollectionDetails(213);
        }
        return indicator_ethernetport;
    }

    /**
     * Ethernet port ID to NAME map, built once. As with the other name maps, a failed fetch leaves
     * an empty map cached.
     */
    private Map getEthernetNames() {
        if (ethernetNames != null) {
            return ethernetNames;
        }
        ethernetNames = new HashMap();
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "eth_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        ethernetNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));

                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return ethernetNames;
    }

    /**
     * Same caching for object type code 212.
     */
    public List getFCportdataCollectionDetails() {
        if (indicator_fcport == null || indicator_fcport.isEmpty()) {
            indicator_fcport = getDataCollectionDetails(212);
        }
        return indicator_fcport;
    }

    /**
     * FC port ID to NAME map, built once from fc_port.
     */
    private Map getFCportNames() {
        if (fcportNames != null) {
            return fcportNames;
        }
        fcportNames = new HashMap();
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "fc_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        fcportNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return fcportNames;
    }

    /**
     * Same caching for object type code 252.
     */
    public List getFCOEportdataCollectionDetails() {
        if (indicator_fcoeport == null || indicator_fcoeport.isEmpty()) {
            indicator_fcoeport = getDataCollectionDetails(252);
        }
        return indicator_fcoeport;
    }

    /**
     * FCoE port ID to NAME map, built once from fcoe_port.
     */
    private Map getFCOEportNames() {
        if (fcoePortNames != null) {
            return fcoePortNames;
        }
        fcoePortNames = new HashMap();
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "fcoe_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        fcoePortNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return fcoePortNames;
    }

    /**
     * Same caching for object type code 214.
     */
    public List getSASportdataCollectionDetails() {

        if (indicator_sasport == null || indicator_sasport.isEmpty()) {
            indicator_sasport = getDataCollectionDetails(214);
        }
        return indicator_sasport;
    }

    /**
     * SAS port ID to NAME map, built once from sas_port.
     */
    private Map getSASportNames() {
        if (sasportNames != null) {
            return sasportNames;
        }
        sasportNames = new HashMap();
        try {
            String portDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "sas_port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portDetails);
            if (portDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        sasportNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return sasportNames;
    }

    /**
     * Same caching for object type code 207.
     */
    public List getControllerdataCollectionDetails() {
        if (indicator_controller == null || indicator_controller.isEmpty()) {
            indicator_controller = getDataCollectionDetails(207);
        }
        return indicator_controller;
    }

    /**
     * Controller ID to NAME map, built once from the controller list.
     */
    private Map getControllerNames() {
        if (controllerNames != null) {
            return controllerNames;
        }
        controllerNames = new HashMap();
        try {
            String arrayControllerDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "controller", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayControllerDetails);
            if (arrayControllerDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(arrayControllerDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        controllerNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return controllerNames;
    }

    /**
     * Same caching for object type code 11; the LUN throughput monitor reads the same list.
     */
    public List getLUNdataCollectionDetails() {
        if (indicator_lun == null || indicator_lun.isEmpty()) {
            indicator_lun = getDataCollectionDetails(11);
        }
        return indicator_lun;
    }

    /**
     * LUN ID to NAME map, shared by the LUN indicator monitors and LUN throughput.
     */
    private Map getLUNNames() {
        if (lunNames != null) {
            return lunNames;
        }
        lunNames = new HashMap();
        try {
            String lunDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "lun", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(lunDetails);
            if (lunDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(lunDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        lunNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return lunNames;
    }

    /**
     * Same caching for object type code 216; storage pool throughput reads the same list.
     */
    public List getStoragePooldataCollectionDetails() {
        if (indicator_storagepool == null || indicator_storagepool.isEmpty()) {
            indicator_storagepool = getDataCollectionDetails(216);
        }
        return indicator_storagepool;
    }

    /**
     * Storage pool ID to NAME map, shared by the pool indicator monitors and pool throughput.
     */
    private Map getStoragePoolNames() {
        if (storagePoolNames != null) {
            return storagePoolNames;
        }
        storagePoolNames = new HashMap();
        try {
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "storagepool", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        storagePoolNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return storagePoolNames;
    }

    /**
     * Same caching for object type code 230; IOCLASS throughput reads the same list.
     */
    public List getIOClassdataCollectionDetails() {
        if (indicator_ioclass == null || indicator_ioclass.isEmpty()) {
            indicator_ioclass = getDataCollectionDetails(230);
        }
        return indicator_ioclass;

    }

    /**
     * IOCLASS ID to NAME map, built once. Its source resource is not part of the inventory that
     * gethuaweiStorageObject collects.
     */
    private Map getIOClassNames() {
        if (ioclassNames != null) {
            return ioclassNames;
        }
        ioclassNames = new HashMap();
        try {
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "ioclass", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        ioclassNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return ioclassNames;
    }

    /**
     * Same caching for object type code 21.
     */
    public List gethostdataCollectionDetails() {
        if (indicator_host == null || indicator_host.isEmpty()) {
            indicator_host = getDataCollectionDetails(21);
        }
        return indicator_host;
    }

    /**
     * Host ID to NAME map, built once from the host list.
     */
    private Map gethostNames() {
        if (hostNames != null) {
            return hostNames;
        }
        hostNames = new HashMap();
        try {
            String storagepoolDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "host", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(storagepoolDetails);
            if (storagepoolDetails != null) {
                Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(storagepoolDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "data");
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        Map map = storageApiUtil.getMapFromList(tempArray, i);
                        hostNames.put(storageApiUtil.getStringFromMap(map, "ID"), storageApiUtil.getStringFromMap(map, "NAME"));
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return hostNames;
    }

    // capacities are reported in 512-byte sectors
    private String sectorsToBytes(String sectors) {
        try {
            // Example: "2048" sectors give 2048 × 512 = 1048576 bytes. Null input returns null,
            // and text that is not a whole number is logged and also returns null, so callers
            // store null instead of failing.
            if (sectors == null) {
                return null;
            }
            Long value = Long.parseLong(sectors) * 512;
            return value.toString();
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Builds the device-specific path that each GET appends its resource name to, replacing any
     * earlier prefix on the builder.
     */
    private void setUrlPrefix(String deviceID) {
        out.fine("inside seturl prefix" + deviceID);
        builder.urlPrefix = "/deviceManager/rest/";
        // For device ID D1 the prefix becomes /deviceManager/rest/D1/, and the controller list is
        // then requested at the base url plus /deviceManager/rest/D1/controller.
        builder.urlPrefix = builder.urlPrefix + deviceID + "/";
    }
}
