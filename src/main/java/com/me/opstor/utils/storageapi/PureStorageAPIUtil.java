/*
 * Collects inventory and performance data from a storage array over its REST API and maps it into
 * StorageObject and StorageDataCollectionObject records. getConnection must run first: it picks an
 * API version, rewrites the URL prefix on the shared builder, and logs in, leaving an auth header
 * and a cookie context on the builder that every later request reuses. getPureStorageObject then
 * calls the detail fetchers in a fixed order, because later steps look up entries that earlier
 * ones stored, and all of them share the raidinfoobj field set by getArrayDetails.
 * getPerformanceMonitors turns polled monitor names into metric requests and keeps per-instance
 * caches, so an endpoint that once returned rows is not fetched again by the same instance.
 * Failures are logged and swallowed, so callers get null, empty lists or partly filled objects
 * instead of exceptions.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one array: it holds that array's connection builder, the array record being
 * filled during discovery, and the cached monitor responses. Because the caches are plain fields
 * that are never cleared here, a fresh instance is needed to see fresh performance figures.
 */
public class PureStorageAPIUtil {

    /**
     * The array record that getArrayDetails takes from the StorageObject. Every later detail
     * method reads it, mainly its name for building ids, so it is null until getArrayDetails has
     * succeeded.
     */
    private StorageObject.RaidInfoObject raidinfoobj;
    private APIUtil apiUtil = APIUtil.getInstance();
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
    /**
     * Carries the URL, timeout, device properties, request header, URL prefix, HTTP context and
     * cookie store. getConnection and getSessionForUser write the header, prefix, context and
     * cookie store, and every request method reads them back.
     */
    StorageInstanceBuilder builder;
    /**
     * Lazy caches of monitor responses, one per endpoint. Each holds the parsed JSON rows that
     * getMonitorstDetails or getTotalAvgMonitorstDetails returned, read back as maps through
     * getMapFromList. An empty list means "not fetched yet", so an endpoint that answers with no
     * rows is asked again on every use.
     */
    List<StorageDataCollectionObject> arrayData = new ArrayList<>();
    List<StorageDataCollectionObject> volumeData = new ArrayList<>();
    List<StorageDataCollectionObject> volumeGroupData = new ArrayList<>();
    List<StorageDataCollectionObject> hostGroupData = new ArrayList<>();
    List<StorageDataCollectionObject> hostData = new ArrayList<>();
    /**
     * The total caches keep only the "(total)" row of their endpoint, filtered by
     * getTotalAvgMonitorstDetails.
     */
    List<StorageDataCollectionObject> totalHostData = new ArrayList<>();
    List<StorageDataCollectionObject> totalvolumeData = new ArrayList<>();
    List<StorageDataCollectionObject> totalvolumeGroupData = new ArrayList<>();
    List<StorageDataCollectionObject> totalhostGroupData = new ArrayList<>();
    private Map<String, String> volumeToVolumeGroup = new HashMap<>();
    private final SANLogger out = new SANLogger(PureStorageAPIUtil.class.getName());

    /**
     * Private so the class cannot be built without a builder.
     */
    private PureStorageAPIUtil() {
    }

    /**
     * Takes the builder that all requests depend on. A null argument is skipped, which leaves the
     * builder field unset.
     */
    public PureStorageAPIUtil(StorageInstanceBuilder instbuilder) {
        try {
            if (instbuilder != null) {
                builder = instbuilder;
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Negotiates the API version and then opens a session. The version list is requested from the
     * bare URL plus /api/api_version, without the version prefix and without the session context,
     * because neither is set up yet. Returns the user name the session reports, or null when no
     * usable version is found, the login fails or any step throws.
     */
    public String getConnection() {
        try {
            String username = builder.deviceProps.getProperty("username");
            String password = builder.deviceProps.getProperty("password");

            // A fresh header set is stored on the builder, so every later request, including the
            // login POSTs, shares this object and later sees the auth token added to it.
            Properties requestHeader = new Properties();
            requestHeader.setProperty("Content-Type", "application/json");
            builder.requestHeader = requestHeader;
            //get supported versions
            String supportedVersion = storageApiUtil.sendGET(builder.url + "/api/api_version", requestHeader, builder.timeout, true);
            // Besides returning the chosen version, getVersionNumber writes it into
            // builder.urlPrefix, so the auth URLs built in getSessionForUser already carry the
            // version.
            String versionNumber = getVersionNumber(supportedVersion);

            if (versionNumber == null) {
                return null;
            }

            return getSessionForUser(username, password);
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Logs in in two steps. First the credentials are posted to auth/apitoken to get an API token;
     * then that token is posted to auth/session with a new HTTP context, whose cookie store keeps
     * the session cookie for later GETs. Returns the username field of the session reply, or null
     * when either reply lacks its field or anything throws.
     */
    private String getSessionForUser(String userName, String password) {
        try {
            //get session for user
            HashMap credentialmap = new HashMap();
            credentialmap.put("username", userName);
            credentialmap.put("password", password);

            // No HTTP context is passed here, because the token request needs no session cookie.
            String apitokenresponse = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "auth/apitoken", builder.requestHeader, credentialmap, builder.timeout, null, true);
            String apitoken = storageApiUtil.getStringFromMap(apiUtil.JSONObjectToMap(new JSONObject(apitokenresponse)), "api_token");
            if (apitoken == null) {
                return null;
            }

            HashMap map = new HashMap();
            map.put("api_token", apitoken);

            // The token also becomes a header on the shared request header, so every later request
            // sends it along with the cookie.
            builder.requestHeader.setProperty("X-Auth-Token", apitoken);
            // A new context and cookie store replace any earlier ones, so calling this again
            // starts a clean session instead of mixing cookies. Detail requests pass
            // builder.localContext and so carry the cookie set by the session reply.
            builder.localContext = new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
            String initiateSession = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "auth/session", builder.requestHeader, map, builder.timeout, builder.localContext, true);
            // A reply without a username field is taken as a failed login and turns into a null
            // result.
            String sessionForUser = storageApiUtil.getStringFromMap(apiUtil.JSONObjectToMap(new JSONObject(initiateSession)), "username");
            if (sessionForUser == null) {
                return null;
            }

            return sessionForUser;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Builds the full inventory of the array. If the basic array call fails nothing else is
     * requested and an empty StorageObject is returned. The order matters: array space registers
     * raidinfoobj under its name; volume space, volume group space and host group space update
     * entries stored by the calls just before them; and getHardwareDetails runs last because it
     * looks up controllers, ports, drives and the array record that earlier steps added.
     */
    public StorageObject getPureStorageObject() {
        StorageObject obj = new StorageObject();
        if (getArrayDetails(obj) != null) {
            getArraySpaceDetails(obj);

            getControllerDetails(obj);

            getVolumeDetails(obj);

            getVolumeSnapshotDetails(obj);

            getVolumeSpaceDetails(obj);

            getPortDetails(obj);

            getPortInitiatorDetails(obj);

            getVolumeGroupDetails(obj);

            getVolumeGroupSpaceDetails(obj);

            getDriveDetails(obj);

            getHostDetails(obj);

            getHostGroupDeatils(obj);

            getHostGroupSpaceDeatils(obj);

            getHardwareDetails(obj);
        }

        return obj;
    }

    /**
     * Reads the array's basic identity into raidinfoobj and returns the raw JSON so the caller can
     * test for success. It returns null when the GET yields nothing or the reply cannot be parsed,
     * and then raidinfoobj may still be unset.
     */
    private String getArrayDetails(StorageObject obj) {
        try {
            String arrayDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "array", builder.requestHeader, builder.timeout, builder.localContext, true);

            out.fine(arrayDetails);

            if (arrayDetails == null) {
                return null;
            }

            // The array record is taken from the StorageObject and kept in the field, so every
            // later method writes to the same record.
            raidinfoobj = obj.getRaidInfoObject();

            Map arrayMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));

            raidinfoobj.version = storageApiUtil.getStringFromMap(arrayMap, "version");
            raidinfoobj.revision = storageApiUtil.getStringFromMap(arrayMap, "revision");
            raidinfoobj.name = storageApiUtil.getStringFromMap(arrayMap, "array_name");
            raidinfoobj.id = storageApiUtil.getStringFromMap(arrayMap, "id");
            // Manufacturer and vendor are fixed strings, because this class handles one kind of
            // array.
            raidinfoobj.manufacturer = "Pure Storage";
            raidinfoobj.vendor = "Pure Storage";

            return arrayDetails;
        } catch (Exception e) {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Fills capacity figures from the array space endpoint, whose reply is a JSON array; only its
     * first element is read. Raw capacity is set equal to configured capacity, and provisioned
     * capacity goes into additionalData.
     */
    private void getArraySpaceDetails(StorageObject obj) {
        try {
            String arrayspaceDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "array?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);

            out.fine(arrayspaceDetails);
            if (arrayspaceDetails != null) {

                List arrayspaceMap = apiUtil.JSONArrayToList(new JSONArray(arrayspaceDetails));
                Map tempMap = storageApiUtil.getMapFromList(arrayspaceMap, 0);
                raidinfoobj.configuredCapacity = storageApiUtil.getStringFromMap(tempMap, "capacity");
                raidinfoobj.rawCapacity = raidinfoobj.configuredCapacity;
                raidinfoobj.usedCapacity = storageApiUtil.getStringFromMap(tempMap, "total");
                Map additionaldata = new HashMap();
                additionaldata.put("ProvisionedCapacity", storageApiUtil.getStringFromMap(tempMap, "provisioned"));
                raidinfoobj.additionalData = additionaldata;
                // Free capacity is derived only when both values exist, as capacity minus total.
                // For example, capacity 1000 and total 400 give "600". A value that is not a whole
                // number makes parseLong throw, and the catch below then skips registering the
                // record.
                if (raidinfoobj.configuredCapacity != null && raidinfoobj.usedCapacity != null) {
                    raidinfoobj.freeCapacity = "" + (Long.parseLong(raidinfoobj.configuredCapacity.toString()) - Long.parseLong(raidinfoobj.usedCapacity.toString()));
                }

                // This registration is what lets getHardwareDetails later find the record through
                // obj.raidInfoObject under the array name.
                obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one controller record per element of the controllers reply. The name doubles as id and
     * as the map key, and getHardwareDetails relies on that key when it looks up controllers by
     * hardware component name.
     */
    private void getControllerDetails(StorageObject obj) {
        try {
            String arrayControllerDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "array?controllers=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(arrayControllerDetails);

            if (arrayControllerDetails != null) {
                JSONArray arrObj = new JSONArray(arrayControllerDetails);

                List tempArray = apiUtil.JSONArrayToList(arrObj);

                // The loop bound comes from the JSONArray while the rows are read from the
                // converted list; both have the same length because the list is built from that
                // array.
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
                    rcobj.name = storageApiUtil.getStringFromMap(map, "name");
                    rcobj.id = rcobj.name;
                    rcobj.status = storageApiUtil.getStringFromMap(map, "status");
                    // Mode and model are kept both as fields and in additionalData.
                    Map additionaldata = new HashMap();
                    rcobj.mode = storageApiUtil.getStringFromMap(map, "mode");
                    additionaldata.put("Mode", rcobj.mode);
                    rcobj.model = storageApiUtil.getStringFromMap(map, "model");
                    additionaldata.put("Model", rcobj.model);
                    rcobj.additionalData = additionaldata;
                    obj.addRaidControllerObject(rcobj.name, rcobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Merges the hardware inventory into records stored by earlier steps.
     * PureStorageHardwareObject sorts the hardware list into controllers, chassis, ports per
     * controller, drives, fans, power supplies and temperature sensors. Controllers, FC ports and
     * drives are looked up by name in the StorageObject and updated in place, while chassis, SAS
     * and Ethernet ports, fans, power supplies and sensors are created here. An exception at any
     * point ends the rest of the merge for this call.
     */
    private void getHardwareDetails(StorageObject obj) {
        try {
            String hardwareDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "hardware", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hardwareDetails);
            if (hardwareDetails != null) {
                JSONArray arrObj = new JSONArray(hardwareDetails);
                PureStorageHardwareObject hardwareobj = new PureStorageHardwareObject(apiUtil.JSONArrayToList(arrObj));

                // PureStorage Controller Object
                Iterator<PureStorageHardwareObject.HardwareObject> it = hardwareobj.controllerdetails.iterator();
                while (it.hasNext()) {
                    PureStorageHardwareObject.HardwareObject hwobj = it.next();
                    // The controller record was stored by getControllerDetails under its name, and
                    // the hardware entry uses that same name as the key.
                    StorageObject.RaidControllerObject rcobj = obj.raidControllerObject.get(hwobj.name.toString());
                    if (hwobj.serial != null) {
                        rcobj.serialnumber = hwobj.serial.toString();
                    }
                    // Each port count falls back to 0 when the helper returns null for that
                    // controller. The total port count is the sum of the three, for example 2 SAS,
                    // 4 Ethernet and 2 FC give 8.
                    rcobj.sas_ports = hardwareobj.getSASportForController(hwobj.name.toString()) != null ? hardwareobj.getSASportForController(hwobj.name.toString()).size() : 0;
                    rcobj.ethernet_ports = hardwareobj.getEthernetportForController(hwobj.name.toString()) != null ? hardwareobj.getEthernetportForController(hwobj.name.toString()).size() : 0;
                    rcobj.fc_ports = hardwareobj.getFibreChannelportForController(hwobj.name.toString()) != null ? hardwareobj.getFibreChannelportForController(hwobj.name.toString()).size() : 0;
                    rcobj.no_ports = rcobj.sas_ports + rcobj.ethernet_ports + rcobj.fc_ports;
                }

                //Chassis
                Iterator<PureStorageHardwareObject.HardwareObject> chassis = hardwareobj.chassisdetails.iterator();
                while (chassis.hasNext()) {
                    StorageObject.ChassisObject chassisobj = obj.getChassisObject();
                    PureStorageHardwareObject.HardwareObject hwobj = chassis.next();
                    if (hwobj.serial != null) {
                        String serialnumber = hwobj.serial.toString();
                        raidinfoobj.serialNumber = serialnumber;
                        chassisobj.serialNumber = serialnumber;
                    }
                    if (hwobj.model != null) {
                        String model = hwobj.model.toString();
                        raidinfoobj.model = model;
                        chassisobj.model = model;
                    }
                    if (hwobj.name != null) {
                        chassisobj.name = hwobj.name.toString();
                    }
                    if (hwobj.status != null) {
                        chassisobj.status = hwobj.status.toString();
                    }
                    // The chassis name serves as id and as map key, so it stays null when the
                    // hardware entry has no name.
                    chassisobj.id = chassisobj.name;
                    obj.addChassisObject(chassisobj.name, chassisobj);
                }
                // FC ports update the port records that getPortDetails stored under the same name,
                // filling in speed, status and parent controller, and are then stored again under
                // that name.
                Iterator<PureStorageHardwareObject.ControllerComponents> fcport = hardwareobj.fcComponentlist.iterator();
                while (fcport.hasNext()) {
                    PureStorageHardwareObject.ControllerComponents fcobj = fcport.next();
                    PureStorageHardwareObject.HardwareObject hwobj = fcobj.obj;

                    StorageObject.PortObject portobj = obj.portObject.get(hwobj.name.toString());
                    if (hwobj.speed != null) {
                        portobj.speed = hwobj.speed.toString();
                    }
                    // The check reads fcobj.obj, which is the same object as hwobj.
                    if (fcobj.obj.status != null) {
                        portobj.status = hwobj.status.toString();
                    }

                    // Port type codes set here: 4 for FC, 3 for SAS and 2 for Ethernet ports. A
                    // parentComponentType of 1 goes with a controller name as parent.
                    portobj.type = 4L;
                    portobj.parentName = fcobj.controllername;
                    portobj.parentId = fcobj.controllername;
                    portobj.parentComponentType = 1;
                    obj.addPortObject(hwobj.name.toString(), portobj);
                }
                // SAS ports are built as new port records, since the port endpoint used by
                // getPortDetails is not used as their source here.
                Iterator<PureStorageHardwareObject.ControllerComponents> sasport = hardwareobj.sasComponentlist.iterator();
                while (sasport.hasNext()) {
                    PureStorageHardwareObject.ControllerComponents sasobj = sasport.next();
                    StorageObject.PortObject portobj = obj.getPortObject();
                    PureStorageHardwareObject.HardwareObject hwobj = sasobj.obj;
                    if (hwobj.name != null) {
                        portobj.name = hwobj.name.toString();
                    }
                    if (hwobj.speed != null) {
                        portobj.speed = hwobj.speed.toString();
                    }
                    if (hwobj.status != null) {
                        portobj.status = hwobj.status.toString();
                    }

                    portobj.type = 3L;
                    portobj.parentName = sasobj.controllername;
                    portobj.parentId = sasobj.controllername;
                    portobj.parentComponentType = 1;
                    obj.addPortObject(hwobj.name.toString(), portobj);
                }
                // Ethernet ports are built the same way as SAS ports, with type 2.
                Iterator<PureStorageHardwareObject.ControllerComponents> ethernetport = hardwareobj.ethernetcomponentlist.iterator();
                while (ethernetport.hasNext()) {
                    PureStorageHardwareObject.ControllerComponents ethernetobj = ethernetport.next();
                    StorageObject.PortObject portobj = obj.getPortObject();
                    PureStorageHardwareObject.HardwareObject hwobj = ethernetobj.obj;
                    if (hwobj.name != null) {
                        portobj.name = hwobj.name.toString();
                    }
                    if (hwobj.speed != null) {
                        portobj.speed = hwobj.speed.toString();
                    }
                    if (hwobj.status != null) {
                        portobj.status = hwobj.status.toString();
                    }

                    portobj.type = 2L;
                    portobj.parentName = ethernetobj.controllername;
                    portobj.parentId = ethernetobj.controllername;
                    portobj.parentComponentType = 1;
                    obj.addPortObject(hwobj.name.toString(), portobj);
                }
                //Drive Details
                if (hardwareobj.drivelist != null) {
                    Iterator<PureStorageHardwareObject.ChassisComponents> drivedetails = hardwareobj.drivelist.iterator();
                    while (drivedetails.hasNext()) {
                        PureStorageHardwareObject.ChassisComponents driveObj = drivedetails.next();
                        PureStorageHardwareObject.HardwareObject hwobj = driveObj.obj;

                        StorageObject.DiskObject diskobj = obj.diskObject.get(hwobj.name.toString());

                        // Only drives with a serial are updated. The serial then replaces the id
                        // built in getDriveDetails, which was array name plus drive name.
                        if (driveObj.obj.serial != null) {
                            diskobj.serialNumber = hwobj.serial.toString();
                            diskobj.id = hwobj.serial.toString();
                            if (hwobj.status != null) {
                                String status = hwobj.status.toString();
                                // Hardware statuses are mapped into three groups: ok, degraded and
                                // identifying count as online; critical and device_off as offline;
                                // not_installed and unknown as spare. Any other status leaves
                                // onlineStatus as it was.
                                if ("ok".equals(status) || "degraded".equals(status) || "identifying".equals(status)) {
                                    diskobj.onlineStatus = "online";
                                } else if ("critical".equals(status) || "device_off".equals(status)) {
                                    diskobj.onlineStatus = "offline";
                                } else if ("not_installed".equals(status) || "unknown".equals(status)) {
                                    diskobj.onlineStatus = "spare";
                                }
                            }
                        }
                    }
                    // The drive count is the size of the whole drive list, including entries
                    // skipped above because they had no serial.
                    obj.raidInfoObject.get(raidinfoobj.name).noOfDrives = "" + hardwareobj.drivelist.size();
                }
                //CoolingDetails
                Iterator<PureStorageHardwareObject.ControllerComponents> fandetails = hardwareobj.coolingcomponentlist.iterator();
                while (fandetails.hasNext()) {
                    PureStorageHardwareObject.ControllerComponents fandata = fandetails.next();
                    PureStorageHardwareObject.HardwareObject hwobj = fandata.obj;
                    StorageObject.HardwareObject fanobj = obj.getHardwareObject();
                    fanobj.name = fandata.name;
                    fanobj.parentName = fandata.controllername;
                    fanobj.id = fanobj.parentName + fanobj.name;
                    fanobj.parentId = fandata.controllername;
                    fanobj.hardwareType = 2L;
                    fanobj.parentComponentType = 1;
                    if (hwobj.index != null) {
                        fanobj.location = hwobj.index.toString();
                    }
                    if (hwobj.speed != null) {
                        fanobj.currentValue = hwobj.speed.toString();
                    }

                    if (hwobj.status != null) {
                        fanobj.status = hwobj.status.toString();
                    }

                    obj.addHardwareObject(fanobj.id, fanobj);
                }
                //PowerSupply
                Iterator<PureStorageHardwareObject.ChassisComponents> powersupplydetails = hardwareobj.powermodulelist.iterator();
                while (powersupplydetails.hasNext()) {
                    PureStorageHardwareObject.ChassisComponents powersupplydata = powersupplydetails.next();
                    StorageObject.HardwareObject powersupplyobj = obj.getHardwareObject();
                    PureStorageHardwareObject.HardwareObject hwobj = powersupplydata.obj;
                    powersupplyobj.parentName = powersupplydata.parentName;
                    powersupplyobj.parentId = powersupplydata.parentName;
                    powersupplyobj.parentComponentType = 4;
                    if (hwobj.name != null) {
                        powersupplyobj.name = hwobj.name.toString();
                    }
                    if (hwobj.status != null) {
                        powersupplyobj.status = hwobj.status.toString();
                    }
                    if (hwobj.voltage != null) {
                        powersupplyobj.currentValue = hwobj.voltage.toString();
                    }
                    powersupplyobj.id = powersupplyobj.parentName + powersupplyobj.name;
                    powersupplyobj.hardwareType = 3L;

                    obj.addHardwareObject(powersupplyobj.id, powersupplyobj);
                }
                // Temperature sensors follow the fan pattern under controllers: the id is
                // controller name plus sensor name, the index becomes the location and the
                // temperature becomes the current value.
                Iterator<PureStorageHardwareObject.ControllerComponents> temperaturedetails = hardwareobj.temperaturecomponentlist.iterator();
                while (temperaturedetails.hasNext()) {
                    PureStorageHardwareObject.ControllerComponents temperatureData = temperaturedetails.next();
                    StorageObject.HardwareObject temperatureObj = obj.getHardwareObject();
                    PureStorageHardwareObject.HardwareObject hwobj = temperatureData.obj;
                    temperatureObj.name = temperatureData.name;
                    temperatureObj.parentId = temperatureData.controllername;
                    temperatureObj.parentComponentType = 1;
                    temperatureObj.parentName = temperatureData.controllername;
                    temperatureObj.id = temperatureObj.parentName + temperatureObj.name;
                    temperatureObj.hardwareType = 4L;
                    if (hwobj.index != null) {
                        temperatureObj.location = hwobj.index.toString();
                    }
                    if (hwobj.status != null) {
                        temperatureObj.status = hwobj.status.toString();
                    }

                    if (hwobj.temperature != null) {
                        temperatureObj.currentValue = hwobj.temperature.toString();
                    }
                    obj.addHardwareObject(temperatureObj.id, temperatureObj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one volume record per element of the volume reply. The name is used as id and as map
     * key, which getVolumeSpaceDetails relies on later.
     */
    private void getVolumeDetails(StorageObject obj) {
        try {
            String volumeDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "volume", builder.requestHeader, builder.timeout, builder.localContext, true);

            out.fine(volumeDetails);

            if (volumeDetails != null) {
                JSONArray arrObj = new JSONArray(volumeDetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);

                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.VolumeObject volumeobj = obj.getVolumeObject();
                    volumeobj.id = storageApiUtil.getStringFromMap(map, "name");
                    volumeobj.name = volumeobj.id;
                    volumeobj.totalCapacity = storageApiUtil.getStringFromMap(map, "size");
                    volumeobj.serialNumber = storageApiUtil.getStringFromMap(map, "serial");
                    String creationTime = storageApiUtil.getStringFromMap(map, "created");
                    // The creation time is read as a UTC timestamp in the pattern shown and stored
                    // as epoch milliseconds in a string. For example, 1970-01-01T00:00:01Z gives
                    // "1000". A timestamp in another form, such as one with fractional seconds,
                    // makes parse throw and ends the loop, leaving the remaining volumes out.
                    if (creationTime != null) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        Calendar calendar = Calendar.getInstance();
                        TimeZone localTimeZone = calendar.getTimeZone();
                        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = inputFormat.parse(creationTime);
                        volumeobj.creationTime = "" + date.getTime();
                    }
                    obj.addVolumeObject(volumeobj.name, volumeobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one snapshot record per element of the snapshot reply. The parent is the source volume
     * name, with parentComponentType 9, the same code used for hosts whose parent is a volume.
     */
    private void getVolumeSnapshotDetails(StorageObject obj) {
        try {
            String snapshotdeatils = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "volume?snap=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(snapshotdeatils);
            if (snapshotdeatils != null) {
                JSONArray arrObj = new JSONArray(snapshotdeatils);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.SnapshotObject snapobj = obj.getSnapshotObject();
                    snapobj.size = storageApiUtil.getStringFromMap(map, "size");
                    String creationTime = storageApiUtil.getStringFromMap(map, "created");
                    if (creationTime != null) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        Calendar calendar = Calendar.getInstance();
                        TimeZone localTimeZone = calendar.getTimeZone();
                        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = inputFormat.parse(creationTime);
                        snapobj.creationTime = "" + date.getTime();
                    }
                    snapobj.name = storageApiUtil.getStringFromMap(map, "name");
                    // The id is serial and name joined with no separator, while the map key is the
                    // name alone.
                    snapobj.id = storageApiUtil.getStringFromMap(map, "serial") + snapobj.name;
                    snapobj.parentName = storageApiUtil.getStringFromMap(map, "source");
                    snapobj.parentComponentType = 9;
                    snapobj.parentId = snapobj.parentName;
                    snapobj.serialNumber = storageApiUtil.getStringFromMap(map, "serial");
                    obj.addSnapshotObject(snapobj.name, snapobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Fills used and free capacity on the volumes stored by getVolumeDetails, found by name, so it
     * must run after that method. Free is size minus total, for example size 1000 and total 250
     * give "750".
     */
    private void getVolumeSpaceDetails(StorageObject obj) {
        try {
            String volumespacedetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "volume?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(volumespacedetails);
            if (volumespacedetails != null) {
                JSONArray arrObj = new JSONArray(volumespacedetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.VolumeObject volumeobj = obj.volumeObject.get(storageApiUtil.getStringFromMap(map, "name"));
                    volumeobj.usedCapacity = storageApiUtil.getStringFromMap(map, "total");
                    volumeobj.freeCapacity = "" + (Long.parseLong(storageApiUtil.getStringFromMap(map, "size")) - Long.parseLong(storageApiUtil.getStringFromMap(map, "total")));
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one port record per element of the port reply, with name, WWN and IQN. Every port
     * starts with type 4, and getHardwareDetails later adds speed, status and parent for FC ports
     * found in the hardware list.
     */
    private void getPortDetails(StorageObject obj) {
        try {
            String portdetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "port", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portdetails);
            if (portdetails != null) {
                JSONArray arrObj = new JSONArray(portdetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortObject portobj = obj.getPortObject();
                    portobj.name = storageApiUtil.getStringFromMap(map, "name");
                    portobj.wwn = storageApiUtil.getStringFromMap(map, "wwn");
                    portobj.iqn = storageApiUtil.getStringFromMap(map, "iqn");
                    portobj.type = 4L;
                    obj.addPortObject(portobj.name, portobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Records port-to-initiator connections. Each row keeps the target port name, host and port
     * IQN, host and port WWN, and the portal. The key and id are the host WWN and port WWN joined
     * by an underscore, so two rows with the same pair end up under one key.
     */
    private void getPortInitiatorDetails(StorageObject obj) {
        try {
            String portinitiatordetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "port?initiators=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(portinitiatordetails);
            if (portinitiatordetails != null) {
                JSONArray arrObj = new JSONArray(portinitiatordetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.PortConnectionObject portobj = obj.getPortConnectionObject();
                    portobj.portName = storageApiUtil.getStringFromMap(map, "target");
                    portobj.hostiqn = storageApiUtil.getStringFromMap(map, "iqn");
                    portobj.port_iqn = storageApiUtil.getStringFromMap(map, "target_iqn");
                    portobj.port_wwn = storageApiUtil.getStringFromMap(map, "target_wwn");
                    portobj.hostwwn = storageApiUtil.getStringFromMap(map, "wwn");
                    portobj.portal = storageApiUtil.getStringFromMap(map, "portal");
                    portobj.id= portobj.hostwwn + "_"+ portobj.port_wwn ;
                    obj.addPortConnectionObject(portobj.hostwwn + "_"+ portobj.port_wwn, portobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one volume group record per element, with the number of member volumes taken from the
     * volumes list (0 when the list is absent). The id is the array name plus an underscore plus
     * the group name, so raidinfoobj must already be set.
     */
    private void getVolumeGroupDetails(StorageObject obj) {
        try {
            String vGroupDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "vgroup", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(vGroupDetails);
            if (vGroupDetails != null) {
                JSONArray arrObj = new JSONArray(vGroupDetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.VolumeGroupObject vgObj = obj.getVolumeGroupObject();
                    vgObj.name = storageApiUtil.getStringFromMap(map, "name");
                    List volumes = storageApiUtil.getListFromMap(map, "volumes");
                    vgObj.noOfVolumes = volumes == null ? 0 : volumes.size();
                    vgObj.id = raidinfoobj.name + "_" + vgObj.name;
                    obj.addVolumeGroupObject(vgObj.name, vgObj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Sets size and used space on the groups stored by getVolumeGroupDetails, matched by name.
     * Rows with no matching group are skipped.
     */
    private void getVolumeGroupSpaceDetails(StorageObject obj) {
        try {
            String vgroupSpace = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "vgroup?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(vgroupSpace);
            if (vgroupSpace != null) {
                JSONArray arrObj = new JSONArray(vgroupSpace);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.VolumeGroupObject vgObj = obj.volumeGroupObject.get(storageApiUtil.getStringFromMap(map, "name"));
                    if (vgObj != null) {
                        vgObj.size = storageApiUtil.getStringFromMap(map, "size");
                        vgObj.usedspace = storageApiUtil.getStringFromMap(map, "total");
                    }
                }
            }

        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Splits the drive list in two. Names containing NVB become memory records with capacity, type
     * and status, and all other drives become disk records keyed by name. getHardwareDetails later
     * finds those disks by name.
     */
    private void getDriveDetails(StorageObject obj) {
        try {
            String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "drive", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(driveDetails);
            if (driveDetails != null) {
                JSONArray arrObj = new JSONArray(driveDetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.DiskObject diskobj = obj.getDiskObject();
                    diskobj.name = storageApiUtil.getStringFromMap(map, "name");
                    // A row with no name makes contains throw, which ends the loop and leaves the
                    // later drives out.
                    if (diskobj.name.contains("NVB")) {
                        StorageObject.MemoryObject memoryobj = obj.getMemoryObject();
                        memoryobj.name = diskobj.name;
                        memoryobj.capacity = storageApiUtil.getStringFromMap(map, "capacity");
                        memoryobj.type = storageApiUtil.getStringFromMap(map, "type");
                        memoryobj.status = storageApiUtil.getStringFromMap(map, "status");
                        obj.addMemoryObject(diskobj.name, memoryobj);
                    } else {
                        diskobj.healthStatus = storageApiUtil.getStringFromMap(map, "status");
                        diskobj.diskType = storageApiUtil.getStringFromMap(map, "type");
                        // This id, array name plus underscore plus drive name, is replaced by the
                        // serial in getHardwareDetails when the hardware entry has one.
                        diskobj.id = raidinfoobj.name + "_" + diskobj.name;
                        diskobj.rawCapacity = storageApiUtil.getStringFromMap(map, "capacity");
                        obj.addDiskObject(diskobj.name, diskobj);
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Each row of host?all=true pairs a host with a volume, so a host appears once per volume it
     * is connected to. The record's parent is the volume, with parentComponentType 9, and the key
     * is volume name plus host WWN with no separator, so the same host on two volumes gives two
     * records.
     */
    private void getHostDetails(StorageObject obj) {
        try {
            String hostdetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "host?all=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostdetails);
            if (hostdetails != null) {
                JSONArray arrObj = new JSONArray(hostdetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.HostObject hostobj = obj.getHostDetailsobj();
                    hostobj.host_wwn = storageApiUtil.getStringFromMap(map, "host_wwn");
                    hostobj.host_iqn = storageApiUtil.getStringFromMap(map, "host_iqn");
                    hostobj.name = storageApiUtil.getStringFromMap(map, "name");
                    hostobj.parentName = storageApiUtil.getStringFromMap(map, "vol");
                    hostobj.parentComponentType = 9;
                    hostobj.id = raidinfoobj.name + "_" + hostobj.parentName + hostobj.host_wwn;
                    hostobj.lun = storageApiUtil.getStringFromMap(map, "lun");
                    hostobj.hostGroup = storageApiUtil.getStringFromMap(map, "hgroup");
                    // The target ports arrive as a JSON array and are turned into a String array.
                    // When the field is absent, target_port is left unset.
                    Object portarraystring = map.get("target_port");
                    if (portarraystring != null) {
                        List portlist = apiUtil.JSONArrayToList(new JSONArray(portarraystring.toString()));
                        hostobj.target_port = (String[]) portlist.toArray(new String[portlist.size()]);
                    }
                    obj.addHostDetails(hostobj.parentName + hostobj.host_wwn, hostobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Adds one host group record per element, keyed by name, with the id being the array name plus
     * an underscore plus the group name. The hosts value is read as a string and parsed again as a
     * JSON array, so a group without that field makes JSONArray throw and ends the loop.
     */
    private void getHostGroupDeatils(StorageObject obj) {
        try {
            String hostgroupdetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "hgroup", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostgroupdetails);
            if (hostgroupdetails != null) {
                JSONArray arrObj = new JSONArray(hostgroupdetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.HostGroupObject hostobj = obj.getHostGroupObject();
                    hostobj.id = raidinfoobj.name + "_" + storageApiUtil.getStringFromMap(map, "name");
                    hostobj.name = storageApiUtil.getStringFromMap(map, "name");
                    hostobj.hostlist = apiUtil.JSONArrayToList(new JSONArray(storageApiUtil.getStringFromMap(map, "hosts")));
                    obj.addHostGroupObject(hostobj.name, hostobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Sets total used space on the host groups stored by getHostGroupDeatils, found by name, so it
     * must run after that method.
     */
    private void getHostGroupSpaceDeatils(StorageObject obj) {
        try {
            String hostgroupspacedetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "hgroup?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(hostgroupspacedetails);
            if (hostgroupspacedetails != null) {
                JSONArray arrObj = new JSONArray(hostgroupspacedetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    StorageObject.HostGroupObject hostobj = obj.hostGroupObject.get(storageApiUtil.getStringFromMap(map, "name"));
                    hostobj.totalusedSpace = storageApiUtil.getStringFromMap(map, "total");
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Fetches one monitor endpoint and returns its rows as a list of maps. It returns an empty
     * list when the GET yields nothing or parsing fails, and the caching getters read that empty
     * result as "not fetched".
     */
    private List getMonitorstDetails(String command) {
        List dataObj = new ArrayList();
        try {

            String arraymonitor = storageApiUtil.sendGET(builder.url + builder.urlPrefix + command, builder.requestHeader, builder.timeout, builder.localContext, true);
            if (arraymonitor == null) {
                return dataObj;
            }

            JSONArray arrObj = new JSONArray(arraymonitor);
            return apiUtil.JSONArrayToList(arrObj);

        } catch (Exception e) {
            out.throwing(e);
        }
        return dataObj;
    }

    /**
     * Like getMonitorstDetails, but keeps only the row whose name is "(total)", so the result has
     * that one row or none.
     */
    private List getTotalAvgMonitorstDetails(String command) {
        List toreturn = new ArrayList();
        try {
            String arraymonitor = storageApiUtil.sendGET(builder.url + builder.urlPrefix + command, builder.requestHeader, builder.timeout, builder.localContext, true);
            if (arraymonitor == null) {
                return toreturn;
            }
            JSONArray arrObj = new JSONArray(arraymonitor);
            toreturn = apiUtil.JSONArrayToList(arrObj);
            // keep only the "(total)" entry
            for (int i = 0; i < toreturn.size(); i++) {
                Map map = storageApiUtil.getMapFromList(toreturn, i);
                String name = storageApiUtil.getStringFromMap(map, "name");
                if (!"(total)".equals(name)) {
                    toreturn.remove(i);
                    i--;
                }
            }
            return toreturn;
        } catch (Exception e) {
            out.throwing(e);
        }
        return toreturn;

    }

    /**
     * Runs one metric request per polled data entry, using its name as the monitor key, and
     * gathers every result in one list. A failure on one entry is logged and the loop goes on with
     * the next, so one bad monitor does not cost the others.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        Iterator iter = pd.iterator();
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList();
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
     * Maps a monitor name to a data source and a calculation. Reads/sec and Writes/sec take one
     * field per row; Latency and Throughput combine read and write fields; Utilization computes
     * space percentages. Monitors of one family share a cached fetch, so asking for several array
     * monitors in one poll calls the array endpoint only once. Names not listed here add nothing
     * to the result.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        switch (monitor) {
            case "Raid Reads/sec":
                List data = getArraydataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Raid Writes/sec":
                data = getArraydataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Raid Latency":
                data = getArraydataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Storage Throughput":
                data = getArraydataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Volume_Reads/sec":
                data = getVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Volume_Writes/sec":
                data = getVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Volume_Latency":
                data = getVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Volume_Throughput":
                data = getVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Total_Volume_Reads/sec":
                data = getTotalVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Total_Volume_Writes/sec":
                data = getTotalVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Total_Volume_Latency":
                data = getTotalVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Total_Volume_Throughput":
                data = getTotalVolumedataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "VolumeGroup_Reads/sec":
                data = getVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "VolumeGroup_Writes/sec":
                data = getVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "VolumeGroup_Latency":
                data = getVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "VolumeGroup_Throughput":
                data = getVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Total_VolumeGroup_Reads/sec":
                data = getTotalVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Total_VolumeGroup_Writes/sec":
                data = getTotalVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Total_VolumeGroup_Latency":
                data = getTotalVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Total_VolumeGroup_Throughput":
                data = getTotalVolumeGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "HostGroup_Writes/sec":
                data = getHostGroupCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "HostGroup_Reads/sec":
                data = getHostGroupCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "HostGroup_Latency":
                data = getHostGroupCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "HostGroup_Throughput":
                data = getHostGroupCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Total_HostGroup_Writes/sec":
                data = getTotalHostGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Total_HostGroup_Reads/sec":
                data = getTotalHostGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;

            case "Total_HostGroup_Latency":
                data = getTotalHostGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Total_HostGroup_Throughput":
                data = getTotalHostGroupdataCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Host_Writes/sec":
                data = getHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Host_Reads/sec":
                data = getHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Host_Latency":
                data = getHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Host_Throughput":
                data = getHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Total_Host_Writes/sec":
                data = getTotalHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "writes_per_sec");
                break;
            case "Total_Host_Reads/sec":
                data = getTotalHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, "reads_per_sec");
                break;
            case "Total_Host_Latency":
                data = getTotalHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, false, true);
                break;
            case "Total_Host_Throughput":
                data = getTotalHostCollectionDetails();
                parserequest(data, monitor, storageDataCollectionObject, true, false);
                break;
            case "Volume_Utilization":
                getVolumeutilizationDetails(storageDataCollectionObject, monitor);
                break;
            case "VolumeGroup_Utilization":
                getVolumeGrouputilizationDetails(storageDataCollectionObject, monitor);
                break;
        }
        return storageDataCollectionObject;
    }

    /**
     * Percent used per volume from the volume space endpoint, computed as total divided by size
     * times 100, for example 250 of 1000 gives 25.0. Rows missing either value are left out. This
     * endpoint is requested on every call and is not cached.
     */
    private void getVolumeutilizationDetails(List<StorageDataCollectionObject> storageDataCollectionObject, String monitor) {
        try {
            StorageDataCollectionObject dataobj = new StorageDataCollectionObject(monitor);

            String volumespacedetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "volume?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(volumespacedetails);
            if (volumespacedetails != null) {
                JSONArray arrObj = new JSONArray(volumespacedetails);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    String usedcapacity = storageApiUtil.getStringFromMap(map, "total");
                    String totalcapacity = storageApiUtil.getStringFromMap(map, "size");
                    if (usedcapacity != null && totalcapacity != null) {
                        dataobj.addMapToList(storageApiUtil.getStringFromMap(map, "name"), ((Double.parseDouble(usedcapacity) / Double.parseDouble(totalcapacity)) * 100));
                    }
                }
                storageDataCollectionObject.add(dataobj);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Percent used per volume group, computed like volume utilization. Groups with no space
     * figures, including a value that is the literal string "null", are reported as 0 so every
     * group still shows up.
     */
    private void getVolumeGrouputilizationDetails(List<StorageDataCollectionObject> storageDataCollectionObject, String monitor) {
        try {
            StorageDataCollectionObject dataobj = new StorageDataCollectionObject(monitor);

            String vgroupSpace = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "vgroup?space=true", builder.requestHeader, builder.timeout, builder.localContext, true);
            out.fine(vgroupSpace);
            if (vgroupSpace != null) {
                JSONArray arrObj = new JSONArray(vgroupSpace);
                List tempArray = apiUtil.JSONArrayToList(arrObj);
                for (int i = 0; i < arrObj.length(); i++) {
                    Map map = storageApiUtil.getMapFromList(tempArray, i);
                    String usedcapacity = storageApiUtil.getStringFromMap(map, "total");
                    String totalcapacity = storageApiUtil.getStringFromMap(map, "size");
                    if (usedcapacity != null && totalcapacity != null && !usedcapacity.equals("null") && !totalcapacity.equals("null")) {

                        dataobj.addMapToList(storageApiUtil.getStringFromMap(map, "name"), ((Double.parseDouble(usedcapacity) / Double.parseDouble(totalcapacity)) * 100));
                    } else {
                        dataobj.addMapToList(storageApiUtil.getStringFromMap(map, "name"), 0);
                    }
                }
                storageDataCollectionObject.add(dataobj);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }

    /**
     * Builds one collection object for the monitor from a single numeric field of each row. Named
     * rows are keyed by their name, while the "(total)" row, or any row with no name, is keyed by
     * the monitor name itself. A missing field or a value that is not a whole number throws before
     * the object is added, so that monitor then contributes nothing.
     */
    private List<StorageDataCollectionObject> parserequest(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String operationName) {
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
        try {
            for (int i = 0; i < data.size(); i++) {
                Map map = storageApiUtil.getMapFromList(data, i);
                String value = map.get(operationName).toString();
                long instancevalue = Long.parseLong(value);
                String name = storageApiUtil.getStringFromMap(map, "name");
                if (name != null && !"(total)".equals(name)) {
                    obj.addMapToList(name, instancevalue);
                } else {
                    obj.addMapToList(monitor, instancevalue);
                }
            }
            storageDataCollectionObject.add(obj);
        } catch (Exception e) {
            out.throwing(e);

        }

        return storageDataCollectionObject;
    }

    /**
     * Combines read and write fields of each row. Throughput adds reads_per_sec and
     * writes_per_sec, for example 120 + 80 = 200. Latency adds the two usec per op fields and
     * divides by 1000 with integer division, so 500 + 1500 = 2000 gives 2, while 400 + 500 = 900
     * gives 0. Every call in monitordetails sets exactly one flag; with neither set, the value
     * would stay 0 from its declaration.
     */
    private List<StorageDataCollectionObject> parserequest(List data, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, boolean isthroughput, boolean islatency) {
        StorageDataCollectionObject obj = new StorageDataCollectionObject(monitor);
        try {
            long instancevalue = 0;
            for (int i = 0; i < data.size(); i++) {
                Map map = storageApiUtil.getMapFromList(data, i);
                if (isthroughput) {
                    String readvalue = storageApiUtil.getStringFromMap(map, "reads_per_sec");
                    String value = storageApiUtil.getStringFromMap(map, "writes_per_sec");
                    instancevalue = Long.parseLong(value) + Long.parseLong(readvalue);

                } else if (islatency) {
                    String readvalue = storageApiUtil.getStringFromMap(map, "usec_per_read_op");
                    String value = storageApiUtil.getStringFromMap(map, "usec_per_write_op");
                    instancevalue = (Long.parseLong(value) + Long.parseLong(readvalue)) / 1000;

                }
                String name = storageApiUtil.getStringFromMap(map, "name");
                if (name != null && !"(total)".equals(name)) {
                    // Named rows go through NumberFormat, which stores the value as a Number
                    // parsed from its text, while the total row is stored as the long itself.
                    obj.addMapToList(name, NumberFormat.getNumberInstance(Locale.US).parse(instancevalue + ""));
                } else {
                    obj.addMapToList(monitor, instancevalue);
                }
            }
            storageDataCollectionObject.add(obj);
        } catch (Exception e) {
            out.throwing(e);

        }

        return storageDataCollectionObject;
    }

    /**
     * Lazy cached getters: each fetches its endpoint only while its cache is empty and otherwise
     * returns the stored rows, so repeated monitors within one instance reuse a single response.
     */
    public List getArraydataCollectionDetails() {
        if (arrayData.isEmpty()) {
            arrayData = getMonitorstDetails("array?action=monitor&size=true");
        }
        return arrayData;
    }

    public List<StorageDataCollectionObject> getVolumedataCollectionDetails() {
        if (volumeData.isEmpty()) {
            volumeData = getMonitorstDetails("volume?action=monitor&size=true");
        }

        return volumeData;
    }

    public List<StorageDataCollectionObject> getVolumeGroupdataCollectionDetails() {
        if (volumeGroupData.isEmpty()) {
            volumeGroupData = getMonitorstDetails("vgroup?action=monitor&size=true");
        }
        return volumeGroupData;
    }

    public List<StorageDataCollectionObject> getHostGroupCollectionDetails() {
        if (hostGroupData.isEmpty()) {
            hostGroupData = getMonitorstDetails("hgroup?action=monitor&size=true");
        }
        return hostGroupData;
    }

    public List<StorageDataCollectionObject> getHostCollectionDetails() {
        if (hostData.isEmpty()) {
            hostData = getMonitorstDetails("host?action=monitor&size=true");
        }
        return hostData;
    }

    /**
     * The total getters request the same endpoints with total=true and keep only the "(total)"
     * row.
     */
    public List<StorageDataCollectionObject> getTotalHostCollectionDetails() {
        if (totalHostData.isEmpty()) {
            totalHostData = getTotalAvgMonitorstDetails("host?action=monitor&size=true&total=true");
        }
        return totalHostData;
    }

    public List<StorageDataCollectionObject> getTotalVolumedataCollectionDetails() {

        if (totalvolumeData.isEmpty()) {
            totalvolumeData = getTotalAvgMonitorstDetails("volume?action=monitor&size=true&total=true");
        }
        return totalvolumeData;
    }

    public List<StorageDataCollectionObject> getTotalVolumeGroupdataCollectionDetails() {
        if (totalvolumeGroupData.isEmpty()) {
            totalvolumeGroupData = getTotalAvgMonitorstDetails("vgroup?action=monitor&size=true&total=true");
        }
        return totalvolumeGroupData;
    }

    public List<StorageDataCollectionObject> getTotalHostGroupdataCollectionDetails() {
        if (totalhostGroupData.isEmpty()) {
            totalhostGroupData = getTotalAvgMonitorstDetails("hgroup?action=monitor&size=true&total=true");
        }
        return totalhostGroupData;
    }

    /**
     * Picks the API version to use from the version list in the reply. It walks the list from the
     * end and takes the first entry whose value, read as a decimal number, is at most 1.17, then
     * writes it into the URL prefix. For example, [1.0, 1.16, 1.17, 1.19] skips 1.19 and picks
     * 1.17. Because the test is numeric, 1.2 counts as above 1.17 and is skipped. Returns null if
     * no entry qualifies or the reply cannot be parsed.
     */
    private String getVersionNumber(String supportedVersion) {
        try {
            List versionList = storageApiUtil.getListFromMap(apiUtil.JSONObjectToMap(new JSONObject(supportedVersion)), "version");
            out.fine(supportedVersion);
            if (versionList != null) {
                int versionListSize = versionList.size();
                out.fine("" + versionListSize);
                if (versionListSize > 0) {
                    for (int i = versionListSize - 1; i >= 0; i--) {
                        Object versionNumber = versionList.get(i);
                        if (versionNumber != null) {
                            //skip versions above 1.17
                            try {
                                double version = Double.parseDouble(versionNumber.toString());
                                if (version > 1.17) {
                                    out.fine("Skipping : " + versionNumber);
                                    continue;
                                }
                                out.fine("Setting API Version : " + versionNumber);
                                setUrlPrefix(versionNumber.toString());
                                return versionNumber.toString();
                            } catch (Exception e) {
                                out.throwing(e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);

        }
        return null;
    }

    /**
     * Substitutes the chosen version for the $version placeholder in the builder's URL prefix.
     * Once replaced, the placeholder is gone, so calling this again on the same builder leaves the
     * prefix unchanged.
     */
    private void setUrlPrefix(String version) {
        out.fine("inside seturl prefix" + version);
        builder.urlPrefix = builder.urlPrefix.replace("$version", version);
    }

}
