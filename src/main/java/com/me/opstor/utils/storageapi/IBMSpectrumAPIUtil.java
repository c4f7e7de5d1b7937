/*
 * Queries a storage array's REST command interface and turns its JSON listings into StorageObject
 * inventory and StorageDataCollectionObject monitor values. An instance comes from getInstance,
 * and authenticateSession must run before anything else, because it sets the URL prefix and the
 * token header that every later request reads from the shared builder. modelRaid calls the
 * component commands in a fixed order and fills one StorageObject; the system step fills
 * raidinfoobj before the drive step writes its drive count into it. getPerformanceData sends each
 * polled monitor name to a system, node, status or pool routine. System and node statistics are
 * fetched once and cached in fields for as long as the instance lives.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one device. Its builder, its two statistic caches and raidinfoobj all
 * belong to that device, so different devices need separate instances from getInstance.
 */
public class IBMSpectrumAPIUtil {

    private final SANLogger out = new SANLogger(IBMSpectrumAPIUtil.class.getName());
    
    /**
     * Connection state shared by every request. url, urlPrefix and timeout are read on each call.
     * authenticateSession writes urlPrefix, sessionToken and requestHeader, and testConnection
     * writes requestHeader again. Every model and monitor method sends builder.requestHeader as it
     * stands at the time of the call.
     */
    private StorageInstanceBuilder builder = null;
    private StorageAPIUtil storageApiUtil = null;
    private APIUtil apiUtil = null;

    /**
     * Maps stat_name to stat_current for the whole system. Null means not fetched yet.
     * fillSystemStats fills it on first use and nothing resets it, so every later system monitor
     * on the same instance reads the values from that first fetch.
     */
    private Map<String, String> systemStats = null;
    /**
     * Maps a stat name to one NodeStats row per node that reported it. Null means not fetched yet.
     * fillNodeStats fills it once, and it is then reused for the instance's lifetime, like
     * systemStats.
     */
    private Map<String, List<NodeStats>> nodeStats = null;
    
    /**
     * modelSystem assigns this and modelDrives reads it to store the drive count, so modelSystem
     * must run first. If it is still null when modelDrives runs, the NullPointerException is
     * caught by modelDrives' own catch before any drive is added.
     */
    StorageObject.RaidInfoObject raidinfoobj = null;

    /**
     * One row of the per-node statistics response. fillNodeStats groups rows by statName, and
     * putMonitorData reads only nodeName and statValue back out. nodeId is stored but not read in
     * this class.
     */
    private class NodeStats {

        public String nodeName;
        public String nodeId;
        public String statName;
        public String statValue;
    }
    
    /**
     * Private, so instances are only built through the getInstance overloads, which also create
     * the helper objects that every request needs.
     */
    private IBMSpectrumAPIUtil() {
    }

    /**
     * Builds the StorageInstanceBuilder from raw device properties. The private overload below
     * does the work.
     */
    public static IBMSpectrumAPIUtil getInstance(Properties deviceProps) throws Exception {
        return getInstance(null, deviceProps);
    }

    /**
     * Reuses a builder the caller already prepared, for example one whose url, timeout and
     * credentials are already set.
     */
    public static IBMSpectrumAPIUtil getInstance(StorageInstanceBuilder builder) throws Exception {
        return getInstance(builder, null);
    }

    /**
     * A non-null builder takes precedence over deviceProps. If both are null, util.builder stays
     * null and the first method that dereferences it throws a NullPointerException. Each instance
     * gets its own StorageAPIUtil for sending POST requests, and an APIUtil obtained from
     * APIUtil.getInstance for converting JSON to maps and lists.
     */
    private static IBMSpectrumAPIUtil getInstance(StorageInstanceBuilder builder, Properties deviceProps) throws Exception {
        IBMSpectrumAPIUtil util = new IBMSpectrumAPIUtil();
        if (builder != null) {
            util.builder = builder;
        } else if (deviceProps != null) {
            util.builder = new StorageInstanceBuilder(deviceProps);
        }
        
        util.storageApiUtil = new StorageAPIUtil();
        util.apiUtil = APIUtil.getInstance();
        
        return util;
    }

    /**
     * Logs in with the username and password from deviceProps sent as headers, posting with no
     * body to url + "/rest/auth". If the JSON reply holds "token", that value becomes the session
     * token and the only header on later requests. An empty reply or a reply without a token is
     * only logged: no exception is raised and requestHeader keeps its earlier value. A reply that
     * is not JSON makes the JSONObject constructor throw out of this method.
     */
    @SuppressWarnings("unchecked")
    public void authenticateSession() throws Exception {

        Properties requestHeader = new Properties();
        requestHeader.setProperty("X-Auth-Username", builder.deviceProps.getProperty("username"));
        requestHeader.setProperty("X-Auth-Password", builder.deviceProps.getProperty("password"));
        requestHeader.setProperty("Content-Type", "application/json");

        // Set before the request and whatever its outcome. Every other method builds its address
        // as url + urlPrefix + command, for example builder.url + "/rest/" + "lssystem", so
        // nothing else works until this has run.
        builder.urlPrefix = "/rest/";
        String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "auth", requestHeader,
                builder.timeout, null, null, true);
        if (response != null && !response.isEmpty()) {
            Properties authProps = apiUtil.JSONObjectToMap(new JSONObject(response));
            if (authProps.containsKey("token")) {
                String authToken = authProps.get("token").toString();
                builder.sessionToken = authToken;

                // A fresh Properties object, so later calls carry only X-Auth-Token and not the
                // Content-Type used for login. testConnection puts Content-Type back when it
                // rebuilds the header.
                Properties requestHeaderFinal = new Properties();
                requestHeaderFinal.setProperty("X-Auth-Token", builder.sessionToken);
                builder.requestHeader = requestHeaderFinal;
            } else {
                out.info("IBMSpectrumUtil || authenticateSession || response doesn't contain token");
            }

        } else {
            out.info("IBMSpectrumUtil || authenticateSession || response is null or empty");
        }
    }

    /**
     * Needs the token from authenticateSession. Without one it logs and returns false without
     * sending anything. Otherwise it replaces builder.requestHeader with token plus Content-Type,
     * so later model and monitor calls send both. It then posts the lspartnership command, and any
     * non-empty reply counts as success: the body is logged but not parsed, so an error message in
     * the body still returns true.
     */
    public boolean testConnection() throws Exception {
    	if(builder.sessionToken != null && !builder.sessionToken.isEmpty()) {
    		Properties requestHeader = new Properties();
            requestHeader.setProperty("X-Auth-Token", builder.sessionToken);
            requestHeader.setProperty("Content-Type", "application/json");
            builder.requestHeader = requestHeader;

            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lspartnership", requestHeader,
                    builder.timeout, null, null, true);
            if (response != null && !response.isEmpty()) {
                out.info("IBMSpectrumUtil || testConnection || response : " + response);
                return true;
            }
    	} else {
            out.info("IBMSpectrumUtil || testConnection || session token is null or empty");
    	}
        return false;
    }

    /*
    * Model Part
    */

    public List<StorageObject> modelRaid() {
        // Builds a single StorageObject for the whole array and returns it wrapped in a
        // one-element list.
        StorageObject raidObject = new StorageObject();
        List<StorageObject> objects = new ArrayList<>();

        // Must come first. It creates raidinfoobj, which modelDrives updates with the drive count,
        // and it registers the system record under its id.
        modelSystem(raidObject);
        modelDrives(raidObject);
        modelEnclosure(raidObject);
        modelController(raidObject);
        // Each step below sends its own commands and catches its own exceptions. A command that
        // fails or returns unparsable JSON leaves only that section empty or partial, and the
        // remaining steps still run.
        modelNodes(raidObject);
        modelFcPorts(raidObject);
        modelSASPorts(raidObject);
        modelEthPorts(raidObject);
        modelStoragePools(raidObject);
        modelMdisks(raidObject);
        modelVolumes(raidObject);
        // modelHosts also links hosts to volumes by volume id and name taken from the
        // host-to-volume mapping; it does not look up the volume objects added just above.
        modelHosts(raidObject);
        modelFan(raidObject);
        modelBattery(raidObject);
        modelPowerSupply(raidObject);
        objects.add(raidObject);
        return objects;
    }

    /**
     * Fills placeholder values first, then overwrites the capacities, id, name and model from the
     * lssystem reply. The name starts as builder.ipAddress and is replaced by the array's own name
     * only when the request succeeds. noOfDrives stays "0" until modelDrives replaces it, and
     * systemInterface, provisionedCapacity and raidLevel keep "Not Available".
     */
    @SuppressWarnings("unchecked")
    private void modelSystem(StorageObject raidObject) {
        raidinfoobj = raidObject.getRaidInfoObject();
        raidinfoobj.name = builder.ipAddress;
        raidinfoobj.systemInterface = "Not Available";
        raidinfoobj.provisionedCapacity = "Not Available";
        raidinfoobj.raidLevel = "Not Available";
        raidinfoobj.noOfDrives = "0";
        raidinfoobj.vendor = "IBM";
        raidinfoobj.manufacturer = "IBM";
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lssystem", builder.requestHeader,
                    builder.timeout, null, null, true);
            // lssystem answers with a single JSON object, not an array. If the reply cannot be
            // parsed, the constructor throws, the catch logs it, and every field assigned before
            // that point keeps its value.
            Map systemProperties = apiUtil.JSONObjectToMap(new JSONObject(response));
            // Capacities come back as strings with a unit, such as "1.50TB". convertSizeToBytes
            // turns them into byte counts in Double.toString form; that example becomes
            // "1.649267441664E12".
            raidinfoobj.rawCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(systemProperties, "total_drive_raw_capacity"));
            raidinfoobj.configuredCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(systemProperties, "total_mdisk_capacity"));
            raidinfoobj.usedCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(systemProperties, "total_used_capacity"));
            raidinfoobj.freeCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(systemProperties, "total_free_space"));
            raidinfoobj.id = storageApiUtil.getStringFromMap(systemProperties, "id");
            raidinfoobj.name = storageApiUtil.getStringFromMap(systemProperties, "name");
            raidinfoobj.model = storageApiUtil.getStringFromMap(systemProperties, "model");

        }catch(Exception e) {
            out.warning("Exception while modelling system , Message : "+e.getMessage());
            out.throwing(e);
        } 

        // Outside the try, so the system record is registered even when lssystem fails. In that
        // case it is keyed by whatever id raidinfoobj held before the request.
        raidObject.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
    }

    /**
     * Makes one DiskObject per lsdrive entry, keyed by the drive id, which also serves as its
     * name. noOfDrives is set from the list size before the loop, so a twelve-entry reply gives
     * "12" even if a later entry throws and stops the loop.
     */
    private void modelDrives(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsdrive", builder.requestHeader,
                    builder.timeout, null, null, true);
            List driveList = apiUtil.JSONArrayToList(new JSONArray(response));
            raidinfoobj.noOfDrives = driveList.size() + "";
            for (Object drive : driveList) {
                Map eachDrive = (Map) drive;
                StorageObject.DiskObject diskObject = raidObject.getDiskObject();
                diskObject.id = storageApiUtil.getStringFromMap(eachDrive, "id");
                diskObject.name = storageApiUtil.getStringFromMap(eachDrive, "id");
                String status = storageApiUtil.getStringFromMap(eachDrive, "status");
                // Index 0 is used only when the status is exactly "online", compared
                // case-sensitively; any other value, such as "offline" or "degraded", selects
                // index 1. healthStatus keeps the raw status string.
                diskObject.onlineStatus = diskObject.diskOnlineStatus[0];
                if (!status.equals("online")) {
                    diskObject.onlineStatus = diskObject.diskOnlineStatus[1];
                }
                diskObject.healthStatus = status;
                diskObject.configuredCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachDrive, "capacity"));
                String mdiskName = storageApiUtil.getStringFromMap(eachDrive, "mdisk_name");
                String mdiskId = storageApiUtil.getStringFromMap(eachDrive, "mdisk_id");
                String enclosureId = storageApiUtil.getStringFromMap(eachDrive, "enclosure_id");
                String slotId = storageApiUtil.getStringFromMap(eachDrive, "slot_id");

                // The mdisk, enclosure and slot that each drive belongs to are stored as plain
                // strings. They are not looked up against the disk pool or chassis objects built
                // by the other steps.
                diskObject.additionalData = new HashMap<>();
                diskObject.additionalData.put("mdiskName", mdiskName);
                diskObject.additionalData.put("mdiskId", mdiskId);
                diskObject.additionalData.put("enclosureId", enclosureId);
                diskObject.additionalData.put("slotId", slotId);

                raidObject.addDiskObject(diskObject.id, diskObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling drives, Message : "+e.getMessage());
            out.throwing(e);
        }
        
        
    }

    /**
     * Makes one ChassisObject per lsenclosure entry, keyed by enclosure id, which also serves as
     * its name. The canister, PSU, fan and slot counts are copied as the raw strings from the
     * reply, with no conversion to numbers.
     */
    private void modelEnclosure(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsenclosure", builder.requestHeader,
                    builder.timeout, null, null, true);
            List enclosureList = apiUtil.JSONArrayToList(new JSONArray(response));
            for (Object enclosure : enclosureList) {
                Map eachEnclosure = (Map) enclosure;
                StorageObject.ChassisObject chassisObject = raidObject.getChassisObject();
                chassisObject.id = storageApiUtil.getStringFromMap(eachEnclosure, "id");
                chassisObject.name = storageApiUtil.getStringFromMap(eachEnclosure, "id");
                chassisObject.status = storageApiUtil.getStringFromMap(eachEnclosure, "status");
                chassisObject.serialNumber = storageApiUtil.getStringFromMap(eachEnclosure, "serial_number");
                chassisObject.type = storageApiUtil.getStringFromMap(eachEnclosure, "type");

                chassisObject.additionalData = new HashMap<>();
                chassisObject.additionalData.put("product_MTM", storageApiUtil.getStringFromMap(eachEnclosure, "product_MTM"));
                chassisObject.additionalData.put("total_canisters", storageApiUtil.getStringFromMap(eachEnclosure, "total_canisters"));
                chassisObject.additionalData.put("online_canisters", storageApiUtil.getStringFromMap(eachEnclosure, "online_canisters"));
                chassisObject.additionalData.put("total_PSUs", storageApiUtil.getStringFromMap(eachEnclosure, "total_PSUs"));
                chassisObject.additionalData.put("online_PSUs", storageApiUtil.getStringFromMap(eachEnclosure, "online_PSUs"));
                chassisObject.additionalData.put("drive_slots", storageApiUtil.getStringFromMap(eachEnclosure, "drive_slots"));
                chassisObject.additionalData.put("total_fan_modules", storageApiUtil.getStringFromMap(eachEnclosure, "total_fan_modules"));
                chassisObject.additionalData.put("online_fan_modules", storageApiUtil.getStringFromMap(eachEnclosure, "online_fan_modules"));

                raidObject.addChassisObject(chassisObject.id, chassisObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling enclosures, Message : "+e.getMessage());
            out.throwing(e);
        }

        
    }
    
    /**
     * Needs two kinds of request. The list call gives only controller ids, and a call to
     * lscontroller/<id> per controller returns the name, serial number, degraded flag and WWNN.
     * The single try wraps the whole loop, so a failure on one controller skips every controller
     * after it.
     */
    private void modelController(StorageObject raidObject) {

        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lscontroller", builder.requestHeader,
                    builder.timeout, null, null, true);
            List controllers = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object controller : controllers) {
                Map contData = (Map) controller;
                String id = storageApiUtil.getStringFromMap(contData, "id");
                StorageObject.RaidControllerObject raidControllerObject = raidObject.getRaidControllerObject();
                raidControllerObject.id = id;
                String eachResponse = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lscontroller" +"/"+id, builder.requestHeader,
                    builder.timeout, null, null, true);
                List eachControllerList = apiUtil.JSONArrayToList(new JSONArray(eachResponse));
                // The detail reply is a JSON array, and only its first element is read. An empty
                // array makes get(0) throw IndexOutOfBoundsException, which ends the loop through
                // the outer catch.
                Map eachController = (Map) eachControllerList.get(0);
                raidControllerObject.name = storageApiUtil.getStringFromMap(eachController, "controller_name");
                raidControllerObject.serialnumber = storageApiUtil.getStringFromMap(eachController, "ctrl_s/n");
                String degraded = storageApiUtil.getStringFromMap(eachController, "degraded");
                // Status mapping: "yes" gives "Degraded", any other non-null value gives "Not
                // Degraded", and a null degraded value leaves "NA".
                raidControllerObject.status = "NA";
                if(degraded != null) {
                    if(degraded.equals("yes")) {
                        raidControllerObject.status = "Degraded";
                    }else {
                        raidControllerObject.status = "Not Degraded";
                    }
                }
                raidControllerObject.additionalData = new HashMap<>();
                raidControllerObject.additionalData.put("WWNN", storageApiUtil.getStringFromMap(eachController, "WWNN"));
                raidObject.addRaidControllerObject(raidControllerObject.id, raidControllerObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling controller, Message : "+e.getMessage());
            out.throwing(e);
        }

        
    }
    
    /**
     * Makes one PortObject per lsportfc entry, keyed by its WWPN, which also fills name and wwn.
     * moName appends "-" and builder.ipAddress to the WWPN so that ports on different arrays get
     * distinct names. parentId and parentName point at the node that owns the port.
     */
    private void modelFcPorts(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsportfc", builder.requestHeader,
                    builder.timeout, null, null, true);

            List fcPorts = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object fcPort : fcPorts) {
                StorageObject.PortObject portObject = raidObject.getPortObject();
                Map eachFcPort = (Map) fcPort;
                portObject.id = storageApiUtil.getStringFromMap(eachFcPort, "WWPN");
                portObject.name = storageApiUtil.getStringFromMap(eachFcPort, "WWPN");
                portObject.moName = portObject.id+"-"+builder.ipAddress;
                portObject.status = storageApiUtil.getStringFromMap(eachFcPort, "status");
                portObject.speed = storageApiUtil.getStringFromMap(eachFcPort, "port_speed");
                // Type code 4L marks Fibre Channel ports. The SAS and Ethernet methods store 3L
                // and 2L in the same field, because all three kinds go through addPortObject on
                // the same raidObject.
                portObject.type = 4L;
                portObject.wwn = storageApiUtil.getStringFromMap(eachFcPort, "WWPN");
                portObject.parentId = storageApiUtil.getStringFromMap(eachFcPort, "node_id");
                portObject.parentName = storageApiUtil.getStringFromMap(eachFcPort, "node_name");
                portObject.parentComponentType = 3;

                portObject.additionalData = new HashMap<>();
                portObject.additionalData.put("node_id", storageApiUtil.getStringFromMap(eachFcPort, "node_id"));
                portObject.additionalData.put("node_name", storageApiUtil.getStringFromMap(eachFcPort, "node_name"));
    
                // Repeats the value already set a few lines above; either assignment on its own
                // gives the same result.
                portObject.parentComponentType = 3;
                portObject.additionalData.put("cluster_use", storageApiUtil.getStringFromMap(eachFcPort, "cluster_use"));
                raidObject.addPortObject(portObject.id, portObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling FCPorts, Message : "+e.getMessage());
            out.throwing(e);
        }

        
    }

    /**
     * Follows the FC port method field for field, except that type is 3L and additionalData holds
     * switch_WWPN instead of cluster_use. SAS ports are keyed by WWPN too, so a WWPN that appears
     * in both listings ends up under the same key in addPortObject.
     */
    private void modelSASPorts(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsportsas", builder.requestHeader,
                    builder.timeout, null, null, true);

            List sasPorts = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object sasPort : sasPorts) {
                StorageObject.PortObject portObject = raidObject.getPortObject();
                Map eachSASPort = (Map) sasPort;
                portObject.id = storageApiUtil.getStringFromMap(eachSASPort, "WWPN");
                portObject.name = storageApiUtil.getStringFromMap(eachSASPort, "WWPN");
                portObject.moName = portObject.id+"-"+builder.ipAddress;
                portObject.speed = storageApiUtil.getStringFromMap(eachSASPort, "port_speed");
                portObject.status = storageApiUtil.getStringFromMap(eachSASPort, "status");
                portObject.wwn = storageApiUtil.getStringFromMap(eachSASPort, "WWPN");
                portObject.type = 3L;

                portObject.parentId = storageApiUtil.getStringFromMap(eachSASPort, "node_id");
                portObject.parentName = storageApiUtil.getStringFromMap(eachSASPort, "node_name");
                portObject.parentComponentType = 3;

                portObject.additionalData = new HashMap<>();
                portObject.additionalData.put("switch_WWPN", storageApiUtil.getStringFromMap(eachSASPort, "switch_WWPN"));
                portObject.additionalData.put("node_id", storageApiUtil.getStringFromMap(eachSASPort, "node_id"));
                portObject.additionalData.put("node_name", storageApiUtil.getStringFromMap(eachSASPort, "node_name"));
            
                raidObject.addPortObject(portObject.id, portObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling SASPorts, Message : "+e.getMessage());
            out.throwing(e);
        }

        
    }

    /**
     * Makes one Ethernet PortObject per port, keyed and named by MAC address, with type 2L. The
     * link state and IP address come from the port's own entry, and the failover IP comes from the
     * entry that follows it in the reply.
     */
    private void modelEthPorts(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsportip", builder.requestHeader,
                    builder.timeout, null, null, true);

            List ethPorts = apiUtil.JSONArrayToList(new JSONArray(response));

            // entries come in pairs: the port itself followed by its failover data
            for(int i=0;i<ethPorts.size();i++) {
                StorageObject.PortObject portObject = raidObject.getPortObject();
                Map eachEthPort = (Map) ethPorts.get(i);
                // i advances once here and once more in the loop header, so each pass uses two
                // entries. With four entries, indices 0 and 2 become ports and indices 1 and 3
                // supply their failover IPs. With an odd count, the final get(i) throws and the
                // catch ends the loop.
                i+=1;

                Map failedOverDataPort = (Map) ethPorts.get(i);

                portObject.type = 2L;
                portObject.id = storageApiUtil.getStringFromMap(eachEthPort, "MAC");
                portObject.name = portObject.id;
                // Ethernet ports report "state" where the FC and SAS listings use "status".
                // setStatusStats is called with "state" for the iscsiport monitor for the same
                // reason.
                portObject.status = storageApiUtil.getStringFromMap(eachEthPort, "state");
                portObject.moName = portObject.id+"-"+builder.ipAddress;
                portObject.speed = storageApiUtil.getStringFromMap(eachEthPort, "speed");
                portObject.macAddress = storageApiUtil.getStringFromMap(eachEthPort, "MAC");

                portObject.parentId = storageApiUtil.getStringFromMap(eachEthPort, "node_id");
                portObject.parentName = storageApiUtil.getStringFromMap(eachEthPort, "node_name");
                portObject.parentComponentType = 3;

                portObject.additionalData = new HashMap<>();
                portObject.additionalData.put("node_id", storageApiUtil.getStringFromMap(eachEthPort, "node_id"));
                portObject.additionalData.put("node_name", storageApiUtil.getStringFromMap(eachEthPort, "node_name"));

                // An empty IP_address string is stored as "Not Available", so ports without an
                // address show a readable value. A port with an address keeps it unchanged.
                String ipAddress = storageApiUtil.getStringFromMap(eachEthPort, "IP_address").equals("") ?
                "Not Available" : storageApiUtil.getStringFromMap(eachEthPort, "IP_address");
                
                portObject.additionalData.put("IP_address", ipAddress);

                portObject.additionalData.put("link_state", storageApiUtil.getStringFromMap(eachEthPort, "link_state"));

                // Only IP_address is read from the failover entry, and it gets the same
                // empty-to-"Not Available" substitution as the port's own address.
                String failedOverIpAddress = storageApiUtil.getStringFromMap(failedOverDataPort, "IP_address").equals("") ?
                "Not Available" : storageApiUtil.getStringFromMap(failedOverDataPort, "IP_address");
                
                portObject.additionalData.put("failed_over_IP_Address", failedOverIpAddress);
                raidObject.addPortObject(portObject.id, portObject);
            }
            
        }catch(Exception e) {
            out.warning("Exception while modelling SASPorts, Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Asks for lsnode first and repeats the request with lsnodecanister when the reply text
     * contains "Command error occurred". Any other failure is not retried; it is caught and
     * logged. Makes one NodeObject per entry, keyed by node id, and copies the grouping and naming
     * fields into additionalData from whichever command answered.
     */
    private void modelNodes(StorageObject raidObject) {
        String response = "";
        try {

            response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsnode", builder.requestHeader,
                    builder.timeout, null, null, true);
            // A plain substring test on the raw body, done before any JSON parsing. A null reply
            // makes contains throw, and the catch below logs it.
            if (response.contains("Command error occurred")) {
                response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsnodecanister", builder.requestHeader,
                        builder.timeout, null, null, true);

            }

            List nodes = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object node : nodes) {
                Map eachNode = (Map) node;
                StorageObject.NodeObject nodeObject = raidObject.getNodeObject();
                nodeObject.id = storageApiUtil.getStringFromMap(eachNode, "id");
                nodeObject.name = storageApiUtil.getStringFromMap(eachNode, "name");
                nodeObject.status = storageApiUtil.getStringFromMap(eachNode, "status");
                
                nodeObject.additionalData = new HashMap<>();
                nodeObject.additionalData.put("WWNN", storageApiUtil.getStringFromMap(eachNode, "WWNN"));
                nodeObject.additionalData.put("IO_group_id", storageApiUtil.getStringFromMap(eachNode, "IO_group_id"));
                nodeObject.additionalData.put("IO_group_name", storageApiUtil.getStringFromMap(eachNode, "IO_group_name"));
                nodeObject.additionalData.put("iscsi_name", storageApiUtil.getStringFromMap(eachNode, "iscsi_name"));
                nodeObject.additionalData.put("canister_id", storageApiUtil.getStringFromMap(eachNode, "canister_id"));
                nodeObject.additionalData.put("panel_name", storageApiUtil.getStringFromMap(eachNode, "panel_name"));
                raidObject.addNodeObject(nodeObject.id, nodeObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling nodes Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Makes one StoragePool per lsmdiskgrp entry, keyed by pool id. Its total, used and free
     * capacities go through convertSizeToBytes, and vdisk_count is stored unconverted as the
     * volume count.
     */
    private void modelStoragePools(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsmdiskgrp", builder.requestHeader,
                    builder.timeout, null, null, true);
            List storagePools = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object storagePool : storagePools) {
                Map eachPool = (Map) storagePool;
                StorageObject.StoragePool storagePoolobj = raidObject.getStoragePoolobj();
                storagePoolobj.id = storageApiUtil.getStringFromMap(eachPool, "id");
                storagePoolobj.name = storageApiUtil.getStringFromMap(eachPool, "name");
                storagePoolobj.totalCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachPool, "capacity"));
                storagePoolobj.usedCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachPool, "used_capacity"));
                storagePoolobj.freeCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachPool, "free_capacity"));
                storagePoolobj.no_volumes = storageApiUtil.getStringFromMap(eachPool, "vdisk_count");
                storagePoolobj.type = storageApiUtil.getStringFromMap(eachPool, "type");

                storagePoolobj.additionalData = new HashMap<>();
                storagePoolobj.additionalData.put("parent_mdisk_grp_name", storageApiUtil.getStringFromMap(eachPool, "Not Available"));
                storagePoolobj.additionalData.put("child_mdisk_grp_count", storageApiUtil.getStringFromMap(eachPool, "Not Available"));
                
                // Pools whose type is anything other than "parent" record their parent pool's
                // name. Pools whose type is "parent", or null, record how many child pools they
                // have. Whichever key is not written here keeps the value stored just above.
                if(storagePoolobj.type!=null && !storagePoolobj.type.equals("parent")) {
                    storagePoolobj.additionalData.put("parent_mdisk_grp_name", storageApiUtil.getStringFromMap(eachPool, "parent_mdisk_grp_name"));
                }else {
                    storagePoolobj.additionalData.put("child_mdisk_grp_count", storageApiUtil.getStringFromMap(eachPool, "child_mdisk_grp_count"));
                }
            
                storagePoolobj.additionalData.put("mdisk_count", storageApiUtil.getStringFromMap(eachPool, "mdisk_count"));
                storagePoolobj.additionalData.put("extent_size", storageApiUtil.getStringFromMap(eachPool, "extent_size"));
                storagePoolobj.additionalData.put("status", storageApiUtil.getStringFromMap(eachPool, "status"));
                raidObject.addStoragePool(storagePoolobj.id, storagePoolobj);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Storage Pools Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Gets the mdisk list, then one detail call lsmdisk/<id> per entry. Unlike the controller
     * detail call, this reply is read as a single JSON object. Makes one DiskPoolObject per mdisk,
     * keyed by id, with the mdisk group that holds it as parent.
     */
    private void modelMdisks(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsmdisk", builder.requestHeader,
                    builder.timeout, null, null, true);
            List mdisks = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object mdisk : mdisks) {
                Map eachMdisk = (Map) mdisk;
                String id = storageApiUtil.getStringFromMap(eachMdisk, "id");
                String individualResponse = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsmdisk" +"/"+id, builder.requestHeader,
                        builder.timeout, null, null, true);
                
                Map mdiskData = apiUtil.JSONObjectToMap(new JSONObject(individualResponse));
                StorageObject.DiskPoolObject diskPoolObj = raidObject.getDiskPoolObject();
                diskPoolObj.id = storageApiUtil.getStringFromMap(mdiskData, "id");
                diskPoolObj.name = storageApiUtil.getStringFromMap(mdiskData, "name");
                diskPoolObj.totalcapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(mdiskData, "capacity"));

                diskPoolObj.parentId = storageApiUtil.getStringFromMap(mdiskData, "mdisk_grp_id");
                diskPoolObj.parentName = storageApiUtil.getStringFromMap(mdiskData, "mdisk_grp_name");
                diskPoolObj.parentComponentType = 8;
                // Used and free capacity are derived from one another. When
                // effective_used_capacity is present, free = total − used. For example, "1.00GB"
                // total and "256.00MB" used give 1073741824 − 268435456 = 805306368, stored as
                // "8.05306368E8". When it is absent, physical_free_capacity is read and used =
                // total − free.
                String effective_used_capacity = storageApiUtil.getStringFromMap(mdiskData, "effective_used_capacity");
                if(effective_used_capacity != null && !effective_used_capacity.isEmpty()) {
                    diskPoolObj.usedcapacity = convertSizeToBytes(effective_used_capacity);
                    // The stored capacities are Double.toString strings, including E notation, and
                    // Double.parseDouble reads them back. The result is again a double string such
                    // as "8.05306368E8".
                    diskPoolObj.freecapacity = Double.parseDouble(diskPoolObj.totalcapacity) - Double.parseDouble(diskPoolObj.usedcapacity)+"";
                }
                else {
                    diskPoolObj.freecapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(mdiskData, "physical_free_capacity"));
                    diskPoolObj.usedcapacity = Double.parseDouble(diskPoolObj.totalcapacity) - Double.parseDouble(diskPoolObj.freecapacity)+"";
                }
                // The default is "Over Provisioned". Only an over_provisioned value of exactly
                // "no" changes it, so a missing or empty value keeps the default.
                diskPoolObj.type = "Over Provisioned"; 
                String over_provisioned = storageApiUtil.getStringFromMap(mdiskData, "over_provisioned");
                if(over_provisioned != null && !over_provisioned.isEmpty()) {
                    if(over_provisioned.equals("no")) {
                        diskPoolObj.type = "Non Over Provisioned";
                    }
                }
                diskPoolObj.status = storageApiUtil.getStringFromMap(mdiskData, "status");
                diskPoolObj.additionalData = new HashMap<>();
                diskPoolObj.additionalData.put("mode", storageApiUtil.getStringFromMap(mdiskData, "mode"));
                diskPoolObj.additionalData.put("mdisk_grp_id", storageApiUtil.getStringFromMap(mdiskData, "mdisk_grp_id"));
                diskPoolObj.additionalData.put("mdisk_grp_name", storageApiUtil.getStringFromMap(mdiskData, "mdisk_grp_name"));
                diskPoolObj.additionalData.put("raid_level", storageApiUtil.getStringFromMap(mdiskData, "raid_level"));
                diskPoolObj.additionalData.put("raid_status", storageApiUtil.getStringFromMap(mdiskData, "raid_status"));

                raidObject.addDiskPoolObject(diskPoolObj.id, diskPoolObj);

            }

        }catch(Exception e) {
            out.warning("Exception while modelling MDisks Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * A single lsvdisk call is enough here: each list entry already has the name, status, capacity
     * and parent pool. Volumes are keyed by id, and their parent is the mdisk group named in
     * parent_mdisk_grp_id and parent_mdisk_grp_name.
     */
    private void modelVolumes(StorageObject raidObject) {

        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsvdisk", builder.requestHeader,
                    builder.timeout, null, null, true);
            List volumes = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object volume : volumes) {
                Map eachVolume = (Map) volume;
                String id = storageApiUtil.getStringFromMap(eachVolume, "id");
                StorageObject.VolumeObject volumeObject = raidObject.getVolumeObject();
                volumeObject.id = id;
                volumeObject.name = storageApiUtil.getStringFromMap(eachVolume, "name");
                volumeObject.status = storageApiUtil.getStringFromMap(eachVolume, "status");
                volumeObject.totalCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachVolume, "capacity"));

                volumeObject.parentId = storageApiUtil.getStringFromMap(eachVolume, "parent_mdisk_grp_id");
                volumeObject.parentName = storageApiUtil.getStringFromMap(eachVolume, "parent_mdisk_grp_name");
                volumeObject.parentComponentType = 8;
                volumeObject.additionalData = new HashMap<>();
                volumeObject.additionalData.put("vdisk_UID", storageApiUtil.getStringFromMap(eachVolume, "vdisk_UID"));
                volumeObject.additionalData.put("parent_mdisk_grp_id", storageApiUtil.getStringFromMap(eachVolume, "parent_mdisk_grp_id"));
                volumeObject.additionalData.put("parent_mdisk_grp_name", storageApiUtil.getStringFromMap(eachVolume, "parent_mdisk_grp_name"));
                
                raidObject.addVolumeObject(volumeObject.id, volumeObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Volumes Message : "+e.getMessage());
            out.throwing(e);
        }
        
    }

    /**
     * Makes one HardwareObject with type code 5L per lsenclosurebattery entry. Its parent is the
     * enclosure. The id combines battery and enclosure, because battery numbers repeat from one
     * enclosure to the next.
     */
    private void modelBattery(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsenclosurebattery", builder.requestHeader,
                    builder.timeout, null, null, true);
            List batteries = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object battery : batteries) {
                Map eachBattery = (Map) battery;
                StorageObject.HardwareObject batteryObject = raidObject.getHardwareObject();

                batteryObject.parentName = storageApiUtil.getStringFromMap(eachBattery, "enclosure_id");
                batteryObject.hardwareType = 5L;
                batteryObject.status = storageApiUtil.getStringFromMap(eachBattery, "status");
                // For example, battery_id "1" in enclosure "2" gives id "1-2" and name "1".
                batteryObject.id = storageApiUtil.getStringFromMap(eachBattery, "battery_id") + "-" + batteryObject.parentName;
                batteryObject.name = storageApiUtil.getStringFromMap(eachBattery, "battery_id");
                batteryObject.parentComponentType = 4;
                batteryObject.parentId = storageApiUtil.getStringFromMap(eachBattery, "enclosure_id");

                batteryObject.additionalData = new HashMap<>();
                batteryObject.additionalData.put("enclosure_id", storageApiUtil.getStringFromMap(eachBattery, "enclosure_id"));
                batteryObject.additionalData.put("charging_status", storageApiUtil.getStringFromMap(eachBattery, "charging_status"));
                batteryObject.additionalData.put("percent_charged", storageApiUtil.getStringFromMap(eachBattery, "percent_charged"));
                batteryObject.additionalData.put("end_of_life_warning", storageApiUtil.getStringFromMap(eachBattery, "end_of_life_warning"));

                // The key adds the enclosure id again plus a kind suffix, so battery 1 in
                // enclosure 2 is stored under "1-2-2battery". The suffix keeps batteries, fans and
                // power supplies, which share the hardware map, from overwriting one another when
                // their numbers match.
                raidObject.addHardwareObject(batteryObject.id + "-" + batteryObject.parentName + "battery", batteryObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Battery Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Makes one HardwareObject with type code 2L per fan module. It has the same id and key scheme
     * as batteries: fan module 1 in enclosure 2 gets id "1-2" and key "1-2-2fan". Only status is
     * kept; unlike batteries, no additionalData is set.
     */
    private void modelFan(StorageObject raidObject) {

        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsenclosurefanmodule", builder.requestHeader,
                    builder.timeout, null, null, true);
            List fans = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object fan : fans) {
                Map eachFan = (Map) fan;
                StorageObject.HardwareObject fanObject = raidObject.getHardwareObject();

                fanObject.parentName = storageApiUtil.getStringFromMap(eachFan, "enclosure_id");
                fanObject.hardwareType = 2L;
                fanObject.id = storageApiUtil.getStringFromMap(eachFan, "fan_module_id") + "-" + storageApiUtil.getStringFromMap(eachFan, "enclosure_id");
                fanObject.name = storageApiUtil.getStringFromMap(eachFan, "fan_module_id");
                fanObject.parentComponentType = 4;
                fanObject.parentId = storageApiUtil.getStringFromMap(eachFan, "enclosure_id");
                fanObject.status = storageApiUtil.getStringFromMap(eachFan, "status");

                // The "fan" suffix separates this key from a battery or PSU with the same
                // component and enclosure numbers.
                raidObject.addHardwareObject(fanObject.id + "-" + fanObject.parentName + "fan", fanObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Fan Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Makes one HardwareObject with type code 3L per power supply unit. It uses the battery and
     * fan id scheme, so PSU 2 in enclosure 1 gets id "2-1" and key "2-1-1psu". As with fans, only
     * status is kept.
     */
    private void modelPowerSupply(StorageObject raidObject) {
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsenclosurepsu", builder.requestHeader,
                    builder.timeout, null, null, true);
            List psus = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object psu : psus) {
                Map eachPsu = (Map) psu;
                StorageObject.HardwareObject psuObject = raidObject.getHardwareObject();

                psuObject.parentName = storageApiUtil.getStringFromMap(eachPsu, "enclosure_id");
                psuObject.hardwareType = 3L;
                psuObject.id = storageApiUtil.getStringFromMap(eachPsu, "PSU_id") + "-" + psuObject.parentName;
                psuObject.name = storageApiUtil.getStringFromMap(eachPsu, "PSU_id");
                psuObject.parentComponentType = 4;
                psuObject.parentId = storageApiUtil.getStringFromMap(eachPsu, "enclosure_id");
                psuObject.status = storageApiUtil.getStringFromMap(eachPsu, "status");

                raidObject.addHardwareObject(psuObject.id + "-" + psuObject.parentName + "psu", psuObject);
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Power Supply Message : "+e.getMessage());
            out.throwing(e);
        }
    }
    
    /**
     * Uses two sources. The host-to-volume mapping, built first, gives one HostObject for each
     * volume a host can reach. A per-host lshost/<id> call then gives one PortConnectionObject for
     * each host port listed under "nodes". A single try wraps all hosts, so a failure on one host,
     * such as an unparsable detail reply, skips every host after it.
     */
    private void modelHosts(StorageObject raidObject) {

        try {
            // Built before the host loop so the mapping is fetched once rather than once per host.
            // If the mapping call fails, this is an empty or partial map and hosts are still
            // processed.
            Map hostVdiskMap = getHostVdiskMap();
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lshost", builder.requestHeader,
                    builder.timeout, null, null, true);
            List hosts = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object host : hosts) {
                Map eachHost = (Map) host;
                String hostName = storageApiUtil.getStringFromMap(eachHost, "name");
                String hostId = storageApiUtil.getStringFromMap(eachHost, "id");

                // A host with no mapped volumes gets no HostObject at all, but it still receives
                // port connections from the detail call further down.
                if(hostVdiskMap.containsKey(hostName)) {
                    List mappingList = (List) hostVdiskMap.get(hostName);
                    for(Object mappingData : mappingList) {
                        Map dataMap = (Map) mappingData;
                        StorageObject.HostObject hostDetailsobj = raidObject.getHostDetailsobj();
                       
                        hostDetailsobj.id = hostId;
                        hostDetailsobj.name = hostName;
                        hostDetailsobj.connectionStatus = storageApiUtil.getStringFromMap(eachHost, "status");
                        hostDetailsobj.additionalData = new HashMap<>();
                        hostDetailsobj.additionalData.put("port_count", storageApiUtil.getStringFromMap(eachHost, "port_count"));                                
                        hostDetailsobj.additionalData.put("iogrp_count", storageApiUtil.getStringFromMap(eachHost, "iogrp_count"));
                        hostDetailsobj.additionalData.put("host_cluster_id", storageApiUtil.getStringFromMap(eachHost, "host_cluster_id"));
                        hostDetailsobj.additionalData.put("host_cluster_name", storageApiUtil.getStringFromMap(eachHost, "host_cluster_name"));
                        hostDetailsobj.additionalData.put("protocol", storageApiUtil.getStringFromMap(eachHost, "protocol"));
                        hostDetailsobj.additionalData.put("status", storageApiUtil.getStringFromMap(eachHost, "status"));
                        hostDetailsobj.host_wwn = hostName;
                        
                        hostDetailsobj.parentComponentType = 9;
                        hostDetailsobj.parentId = storageApiUtil.getStringFromMap(dataMap, "vdisk_id");
                        hostDetailsobj.parentName = storageApiUtil.getStringFromMap(dataMap, "vdisk_name");
                        hostDetailsobj.additionalData.put("vdisk_UID", storageApiUtil.getStringFromMap(dataMap, "vdisk_UID"));
                        hostDetailsobj.additionalData.put("vdisk_id", storageApiUtil.getStringFromMap(dataMap, "vdisk_id"));
                        hostDetailsobj.additionalData.put("vdisk_name", storageApiUtil.getStringFromMap(dataMap, "vdisk_name"));
                        // One entry per host–volume pair, for example host "h1" mapped to volumes
                        // "v1" and "v2" gives keys "h1-v1" and "h1-v2". Each entry repeats the
                        // host's own fields and differs only in parentId, parentName and the vdisk
                        // fields.
                        raidObject.addHostDetails(hostName+"-"+hostDetailsobj.parentName, hostDetailsobj);
                    }
                }

                // The detail reply is a JSON object whose "nodes" list holds one entry per host
                // port, with its WWPN, state and login count.
                String individualResponse = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lshost" +"/"+hostId, builder.requestHeader,
                        builder.timeout, null, null, true);
                Map hostData = apiUtil.JSONObjectToMap(new JSONObject(individualResponse));
                List nodes = storageApiUtil.getListFromMap(hostData, "nodes");
                for(Object node : nodes) {
                    Map eachNode = (Map) node;
                    StorageObject.PortConnectionObject portConnectionObject = raidObject.getPortConnectionObject();
                    portConnectionObject.port_wwn = storageApiUtil.getStringFromMap(eachNode, "WWPN");
                    portConnectionObject.hostwwn = hostName; 

                    portConnectionObject.additionalData = new HashMap<>();
                    portConnectionObject.additionalData.put("node_logged_in_count", storageApiUtil.getStringFromMap(eachNode, "node_logged_in_count"));                                
                    portConnectionObject.additionalData.put("state", storageApiUtil.getStringFromMap(eachNode, "state"));
                    // Keyed by port WWPN plus host name, so the same WWPN under two hosts produces
                    // two separate entries.
                    raidObject.addPortConnectionObject(portConnectionObject.port_wwn+"-" + portConnectionObject.hostwwn, portConnectionObject);
                }
                
            }

        }catch(Exception e) {
            out.warning("Exception while modelling Hosts Message : "+e.getMessage());
            out.throwing(e);
        }
    }

    /**
     * Groups the rows of lshostvdiskmap by host name into lists of small maps holding the host id
     * and name and the volume id, name and UID. For example, rows (h1,v1), (h1,v2) and (h2,v1)
     * give {h1:[v1,v2], h2:[v1]}. On failure it logs and returns what it has collected so far,
     * which may be an empty map, and does not throw.
     */
    @SuppressWarnings("unchecked")
    private Map getHostVdiskMap() {
        Map hostVdiskData = new HashMap<>();
        try {
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lshostvdiskmap", builder.requestHeader,
                    builder.timeout, null, null, true);
            List hostVdiskMaps = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object hostMap : hostVdiskMaps) {
                Map eachHostMap = (Map) hostMap;
                Map dataMap = new HashMap<>();
                String hostName = storageApiUtil.getStringFromMap(eachHostMap, "name");
                dataMap.put("hostid", storageApiUtil.getStringFromMap(eachHostMap, "id"));
                dataMap.put("hostname", hostName);
                dataMap.put("vdisk_id", storageApiUtil.getStringFromMap(eachHostMap, "vdisk_id"));
                dataMap.put("vdisk_name", storageApiUtil.getStringFromMap(eachHostMap, "vdisk_name"));
                dataMap.put("vdisk_UID", storageApiUtil.getStringFromMap(eachHostMap, "vdisk_UID"));
                
                // The first row for a host creates its list. Later rows for the same host are
                // appended, so the original row order is kept within each host.
                if(hostVdiskData.containsKey(hostName)){
                    ((List) hostVdiskData.get(hostName)).add(dataMap);
                }else {
                    List mappingList = new ArrayList<>();
                    mappingList.add(dataMap);
                    hostVdiskData.put(hostName, mappingList);
                }
            }
        }catch(Exception e) {
            out.warning("Exception while modelling HostVDiskMap Message : "+e.getMessage());
            out.throwing(e);
        } 
        return hostVdiskData;
    }

    /*
    * Performance Monitoring Part
    */

    public List<StorageDataCollectionObject> getPerformanceData(Vector pd) {
        // Produces zero or more result objects per polled entry, in the order the Vector gives
        // them. The monitor is identified by PolledData.getName, and names that monitorDetails
        // does not recognise add nothing.
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        Iterator iter = pd.iterator();
        String monitor = "";
        while (iter.hasNext()) {
            // The try sits inside the loop, so an exception for one monitor is logged with that
            // monitor's name and collection moves on to the next entry.
            try {     
                PolledData key = (PolledData)(iter.next());
                monitor = key.getName();
                monitorDetails(monitor, storageDataCollectionObject);
            } catch(Exception e) {
                out.warning("Exception occured during data collection of IBM Spectrum Virtualize , for the monitor : "+monitor+ " Message : "+e.getMessage());
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    private void monitorDetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) throws Exception {

        // Maps each monitor name to a stat key and a source. "system" reads the cluster-wide
        // statistics, "node" reads the per-node statistics, "status" lists a component's status,
        // and pool utilisation has its own routine. The same key, such as vdisk_mb, appears under
        // both "system" and "node" because the two statistic responses use the same stat names.
        switch(monitor) {
           case "Total_Volume_Throughput" : putMonitorData("vdisk_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_IOPS" : putMonitorData("vdisk_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Latency" : putMonitorData("vdisk_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_IOPS" : putMonitorData("mdisk_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Latency" : putMonitorData("mdisk_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Throughput" : putMonitorData("mdisk_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_IOPS" : putMonitorData("drive_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Throughput" : putMonitorData("drive_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Latency" : putMonitorData("drive_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Read_IOPS" : putMonitorData("vdisk_r_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Write_IOPS" : putMonitorData("vdisk_w_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Write_Throughput" : putMonitorData("vdisk_w_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Read_Throughput" : putMonitorData("vdisk_r_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Write_Latency" : putMonitorData("vdisk_w_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_Volume_Read_Latency" : putMonitorData("vdisk_r_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Write_Throughput" : putMonitorData("mdisk_w_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Read_Throughput" : putMonitorData("mdisk_r_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Write_Latency" : putMonitorData("mdisk_w_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Read_Latency" : putMonitorData("mdisk_r_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Write_IOPS" : putMonitorData("mdisk_w_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_MDisk_Read_IOPS" : putMonitorData("mdisk_r_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Write_Throughput" : putMonitorData("drive_w_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Read_Throughput" : putMonitorData("drive_r_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Write_Latency" : putMonitorData("drive_w_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Read_Latency" : putMonitorData("drive_r_ms", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Write_IOPS" : putMonitorData("drive_w_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_FC_PORT_Throughput" : putMonitorData("fc_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_SAS_PORT_Throughput" : putMonitorData("sas_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_Disk_Read_IOPS" : putMonitorData("drive_r_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_ISCSI_PORT_Throughput" : putMonitorData("iscsi_mb", storageDataCollectionObject, "system",monitor); break;
           case "Total_FC_PORT_IOPS" : putMonitorData("fc_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_SAS_PORT_IOPS" : putMonitorData("sas_io", storageDataCollectionObject, "system",monitor); break;
           case "Total_ISCSI_PORT_IOPS" : putMonitorData("iscsi_io", storageDataCollectionObject, "system",monitor); break;
           // Utilisation is not available as a ready stat, so it is computed from the pool
           // capacities in storagePoolUtilisation.
           case "Storagepool_Utilization" : storagePoolUtilisation(monitor , storageDataCollectionObject);break;
           case "NODE_Total_FC_PORT_Throughput" : putMonitorData("fc_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_FC_PORT_IOPS" : putMonitorData("fc_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_SAS_PORT_Throughput" : putMonitorData("sas_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_SAS_PORT_IOPS" : putMonitorData("sas_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_ISCSI_PORT_Throughput" : putMonitorData("iscsi_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_ISCSI_PORT_IOPS" : putMonitorData("iscsi_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_VDISK_Throughput" : putMonitorData("vdisk_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_VDISK_IOPS" : putMonitorData("vdisk_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_VDISK_Latency" : putMonitorData("vdisk_ms", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_MDISK_Throughput" : putMonitorData("mdisk_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_MDISK_IOPS" : putMonitorData("mdisk_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_MDISK_Latency" : putMonitorData("mdisk_ms", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_Disk_Throughput" : putMonitorData("drive_mb", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_Disk_IOPS" : putMonitorData("drive_io", storageDataCollectionObject, "node",monitor); break;
           case "NODE_Total_Disk_Latency" : putMonitorData("drive_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Read_IOPS" : putMonitorData("vdisk_r_io", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Write_IOPS" : putMonitorData("vdisk_w_io", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Write_Throughput" : putMonitorData("vdisk_w_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Read_Throughput" : putMonitorData("vdisk_r_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Write_Latency" : putMonitorData("vdisk_w_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Volume_Read_Latency" : putMonitorData("vdisk_r_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Write_Throughput" : putMonitorData("mdisk_w_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Read_Throughput" : putMonitorData("mdisk_r_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Write_Latency" : putMonitorData("mdisk_w_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Read_Latency" : putMonitorData("mdisk_r_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Write_IOPS" : putMonitorData("mdisk_w_io", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_MDisk_Read_IOPS" : putMonitorData("mdisk_r_io", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Write_Throughput" : putMonitorData("drive_w_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Read_Throughput" : putMonitorData("drive_r_mb", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Write_Latency" : putMonitorData("drive_w_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Read_Latency" : putMonitorData("drive_r_ms", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Write_IOPS" : putMonitorData("drive_w_io", storageDataCollectionObject, "node",monitor); break;
           case "Total_NODE_Disk_Read_IOPS" : putMonitorData("drive_r_io", storageDataCollectionObject, "node",monitor); break;
           // Each status monitor produces one entry per component instance, such as a drive, port
           // or enclosure part, holding its status text instead of a number.
           case "Storage_DISK_Status" : putMonitorData("disk", storageDataCollectionObject, "status",monitor); break;
           case "Storage_FC_PORT_Status" : putMonitorData("fcport", storageDataCollectionObject, "status",monitor); break;
           case "Storage_SAS_PORT_Status" : putMonitorData("sasport", storageDataCollectionObject, "status",monitor); break;
           case "Storage_ISCSI_PORT_Status" : putMonitorData("iscsiport", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Controller_Status" : putMonitorData("controller", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Host_Status" : putMonitorData("host", storageDataCollectionObject, "status",monitor); break;
           case "Storage_StoragePool_Status" : putMonitorData("pool", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Volume_Status" : putMonitorData("volume", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Node_Status" : putMonitorData("node", storageDataCollectionObject, "status",monitor); break;
           case "Storage_MDisk_Status" : putMonitorData("mdisk", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Battery_Status" : putMonitorData("battery", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Powersupply_Status" : putMonitorData("powersupply", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Fan_Status" : putMonitorData("fan", storageDataCollectionObject, "status",monitor); break;
           case "Storage_Chassis_Status" : putMonitorData("chassis", storageDataCollectionObject, "status",monitor); break;
        }
    }
    
    /**
     * Sends a fresh lsmdiskgrp request every poll; nothing is cached here. It returns one object
     * with one entry per pool name, holding used / total × 100. For example, 256 MB used of 1 GB
     * gives "25.0". Because the division is on doubles, a total of zero gives NaN or Infinity
     * rather than throwing.
     */
    @SuppressWarnings("unchecked")
    private void storagePoolUtilisation(String monitor , List<StorageDataCollectionObject> storageDataCollectionObject) throws Exception {
        String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsmdiskgrp", builder.requestHeader,
                builder.timeout, null, null, true);
        List storagePools = apiUtil.JSONArrayToList(new JSONArray(response));
        StorageDataCollectionObject stdObj = new StorageDataCollectionObject(monitor);
        for(Object storagePool : storagePools) {
            Map eachPool = (Map) storagePool;
            String name = storageApiUtil.getStringFromMap(eachPool, "name");
            String totalCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachPool, "capacity"));
            String usedCapacity = convertSizeToBytes(storageApiUtil.getStringFromMap(eachPool, "used_capacity"));  
            Double utilization = ((Double.parseDouble(usedCapacity) / Double.parseDouble(totalCapacity)) * 100);
            stdObj.addMapToList(name, utilization.toString());
        }   
        storageDataCollectionObject.add(stdObj);
    }

    /**
     * Produces exactly one result object per call for "system" and "node". For "status" it
     * delegates to a per-command routine, and a key it does not list adds nothing. The first
     * system or node monitor in a poll triggers the network fetch, and later monitors read the
     * cached maps.
     */
    private void putMonitorData(String key, List<StorageDataCollectionObject> storageDataCollectionObject, String type, String monitor) throws Exception {

        if(type.equals("system")) {
            fillSystemStats();
            StorageDataCollectionObject stdObj = new StorageDataCollectionObject(monitor);
            // The entry is named after the monitor itself, because a system stat has a single
            // instance. A stat name missing from the response gives a null value here.
            stdObj.addMapToList(monitor, systemStats.get(key));
            storageDataCollectionObject.add(stdObj);
        }else if(type.equals("node")) {
            fillNodeStats();
            StorageDataCollectionObject stdObj = new StorageDataCollectionObject(monitor);
            // One entry per node that reported this stat, named by node name. If no node reported
            // it, the list is null and the for loop throws, which getPerformanceData logs for this
            // monitor only.
            List<NodeStats> nodeStats = this.nodeStats.get(key);
            for(NodeStats statModel : nodeStats) {
                stdObj.addMapToList(statModel.nodeName, statModel.statValue);
            }
            storageDataCollectionObject.add(stdObj);

        }else if(type.equals("status")) {

            switch(key) {
                case "disk": setStatusStats("lsdrive", storageDataCollectionObject, "status", monitor,"id",null);break;
                case "fcport": setStatusStats("lsportfc", storageDataCollectionObject, "status", monitor,"WWPN",null);break;
                case "sasport": setStatusStats("lsportsas", storageDataCollectionObject, "status", monitor,"WWPN",null);break;
                case "iscsiport": setStatusStats("lsportip", storageDataCollectionObject, "state", monitor,"MAC",null);break;
                case "controller": setControllerStatusMonitor(storageDataCollectionObject, monitor);break;
                case "host" : setStatusStats("lshost", storageDataCollectionObject, "status", monitor,"name",null);break;
                case "pool" : setStatusStats("lsmdiskgrp", storageDataCollectionObject, "status", monitor,"name",null);break;
                case "volume" : setStatusStats("lsvdisk", storageDataCollectionObject, "status", monitor,"name",null);break;
                // If lsnode fails to parse or send, the same status is read through
                // lsnodecanister. A failed first attempt has added nothing, because setStatusStats
                // adds its object only after its loop completes, so there is no duplicate entry.
                case "node" : try{
                                setStatusStats("lsnode", storageDataCollectionObject, "status", monitor,"name",null);
                            }catch(Exception e) {
                                setStatusStats("lsnodecanister", storageDataCollectionObject, "status", monitor,"name",null);
                            } break;
                case "mdisk" : setStatusStats("lsmdisk", storageDataCollectionObject, "status", monitor,"name",null);break;
                // Battery, PSU and fan ids repeat across enclosures, so these three pass
                // enclosure_id to build a combined instance name.
                case "battery" : setStatusStats("lsenclosurebattery", storageDataCollectionObject, "status", monitor,"battery_id","enclosure_id");break;
                case "powersupply" : setStatusStats("lsenclosurepsu", storageDataCollectionObject, "status", monitor,"PSU_id","enclosure_id");break;
                case "fan" : setStatusStats("lsenclosurefanmodule", storageDataCollectionObject, "status", monitor,"fan_module_id","enclosure_id");break;
                case "chassis" : setStatusStats("lsenclosure", storageDataCollectionObject, "status", monitor,"id",null);break;
            }
        }
    }
    
    
    /*
    * below method is special case where we need to accumulate monitor name and data from lscontroller API
    * here we call two APIs: the first gives the controller ids, the per-controller call gives the name and degraded state
    * so we are using separate method 
    */
    @SuppressWarnings("unchecked")
    private void setControllerStatusMonitor(List<StorageDataCollectionObject> storageDataCollectionObject , String monitor) throws Exception {
        
        String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lscontroller", builder.requestHeader,
                    builder.timeout, null, null, true);
        
        List controllers = apiUtil.JSONArrayToList(new JSONArray(response));
        StorageDataCollectionObject stdObj = new StorageDataCollectionObject(monitor);
        // Set before the loop, so the object is marked non-numeric even when there are no
        // controllers. setStatusStats sets the flag inside its loop instead.
        stdObj.isNumeric = false;
        for(Object controller : controllers) {
            Map contData = (Map) controller;
            String id = storageApiUtil.getStringFromMap(contData, "id");
            String eachResponse = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lscontroller" +"/"+id, builder.requestHeader,
                        builder.timeout, null, null, true);
            List eachControllerList = apiUtil.JSONArrayToList(new JSONArray(eachResponse));
            Map eachController = (Map) eachControllerList.get(0);
            String degraded = storageApiUtil.getStringFromMap(eachController, "degraded");
            // A missing degraded flag gives an empty string here, whereas modelController stores
            // "NA" in the same case.
            String statValue = "";
            if(degraded != null) {
                if(degraded.equals("yes")) {
                    statValue = "Degraded";
                }else {
                    statValue = "Not Degraded";
                }
            }
            // The instance is named by the controller_name from the detail reply, not by the id
            // from the list call, which matches the name used when modelling.
            String instanceName = storageApiUtil.getStringFromMap(eachController, "controller_name");
            stdObj.addMapToList(instanceName, statValue);
        }
        storageDataCollectionObject.add(stdObj);
        
    }

    /**
     * A single request to command, then one entry per element of the returned array, taking the
     * instance name from instanceNameVariable and the value from statName. The object is added to
     * the output only after every element is processed, so an exception part way through adds
     * nothing for this monitor.
     */
    @SuppressWarnings("unchecked")
    private void setStatusStats(String command, List<StorageDataCollectionObject> storageDataCollectionObject, String statName,
            String monitor,String instanceNameVariable,String enclosureIdVariable) throws Exception {

        String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + command, builder.requestHeader,
                builder.timeout, null, null, true);
        List statusStats = apiUtil.JSONArrayToList(new JSONArray(response));
        StorageDataCollectionObject stdObj = new StorageDataCollectionObject(monitor);
        for(Object statusData: statusStats) {
            Map eachStat = (Map) statusData;
            // Set once per row, so an empty reply leaves isNumeric at the constructor's default.
            stdObj.isNumeric = false;
            String instanceName = "";

            if(enclosureIdVariable == null) {
                instanceName = storageApiUtil.getStringFromMap(eachStat, instanceNameVariable); 
            }
            else {
                String enclosureId = storageApiUtil.getStringFromMap(eachStat, enclosureIdVariable);
                // Combined naming for enclosure parts. For example, PSU_id "2" in enclosure "1"
                // becomes "Enclosure Id : 1 - Component Id : 2", which keeps identical component
                // ids in different enclosures apart.
                instanceName = "Enclosure Id : " + enclosureId + " - Component Id : " + storageApiUtil.getStringFromMap(eachStat, instanceNameVariable);
            }
            String statValue = storageApiUtil.getStringFromMap(eachStat, statName);
            stdObj.addMapToList(instanceName,statValue);
        }
        storageDataCollectionObject.add(stdObj);
    }

    /**
     * Runs the network call only while nodeStats is null, so it happens once per instance. The map
     * is assigned before the request, which means that if the request or parsing fails, later
     * calls see a non-null, partly filled or empty map and do not retry.
     */
    @SuppressWarnings("unchecked")
    private void fillNodeStats() throws Exception {

        if(nodeStats == null){
            nodeStats = new HashMap<>();
            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsnodestats", builder.requestHeader,
            builder.timeout, null, null, true);
            // Falls back to lsnodecanisterstats when the reply text contains "Command error
            // occurred". This is the same test modelNodes uses to choose between lsnode and
            // lsnodecanister.
            if(response.contains("Command error occurred")) {
                response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsnodecanisterstats", builder.requestHeader,
                builder.timeout, null, null, true);
            }
            List statsList = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object stats : statsList) {
                Map statData = (Map) stats;
                NodeStats nodeStatsObj = new NodeStats();
                nodeStatsObj.nodeId = storageApiUtil.getStringFromMap(statData, "node_id");
                nodeStatsObj.nodeName = storageApiUtil.getStringFromMap(statData, "node_name");
                nodeStatsObj.statName = storageApiUtil.getStringFromMap(statData, "stat_name");
                nodeStatsObj.statValue = storageApiUtil.getStringFromMap(statData, "stat_current");

                // Groups rows by stat name. For example, two nodes each reporting vdisk_mb give
                // vdisk_mb → [row for node 1, row for node 2] in reply order.
                if(nodeStats.containsKey(nodeStatsObj.statName)) {
                    nodeStats.get(nodeStatsObj.statName).add(nodeStatsObj);
                }else {
                    List<NodeStats> statList = new ArrayList<>();
                    statList.add(nodeStatsObj);
                    nodeStats.put(nodeStatsObj.statName, statList);
                }
            }

        }
    }

    /**
     * Runs only while systemStats is null, so the cluster statistics are fetched once per
     * instance. As with fillNodeStats, the map is assigned before the request, so a failed fetch
     * leaves an empty map that later monitors read without retrying.
     */
    @SuppressWarnings("unchecked")
    private void fillSystemStats() throws Exception {

        if(systemStats == null){
            systemStats = new HashMap<>();

            String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lssystemstats", builder.requestHeader,
                    builder.timeout, null, null, true);
            // Lower-cases the body and looks for the message saying lssystemstats does not exist.
            // Only in that case does it ask lsclusterstats, which returns rows in the same
            // stat_name and stat_current form.
            if(response.toLowerCase().contains("command 'lssystemstats' does not exist")) {
                response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "lsclusterstats", builder.requestHeader,
                        builder.timeout, null, null, true);
            }
            List statsList = apiUtil.JSONArrayToList(new JSONArray(response));
            for(Object stats : statsList) {
                Map statData = (Map) stats;
                String stat_name = storageApiUtil.getStringFromMap(statData, "stat_name");
                String stat_current = storageApiUtil.getStringFromMap(statData, "stat_current");
                // Flattens the rows into name → current value. If a stat name repeats, the later
                // row overwrites the earlier one.
                systemStats.put(stat_name, stat_current);
            }
        }
    }

    /**
     * Turns a size string with an optional binary unit into a byte count, lower-casing it first so
     * "TB" and "tb" match. Each unit multiplies by a power of 1024, and the result is
     * Double.toString text: "2.00KB" gives "2048.0", and values from 10^7 upward come out in E
     * notation, such as "5.36870912E8" for "512.00MB".
     */
    private String convertSizeToBytes(String size) {

        if(size != null && !size.isEmpty()) {
            size = size.toLowerCase();
            // Units are tested in a fixed order, and the first one contained in the string wins.
            // Each unit text is removed before parsing, so "1.50 TB" becomes "1.50" and then 1.5 ×
            // 1024⁴ = 1649267441664.0.
            if(size.contains("pb")){
                size = size.replace("pb", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024 * 1024 * 1024) + "";
            }
            else if(size.contains("tb")){
                size = size.replace("tb", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024 * 1024) + "";
            }
            else if(size.contains("gb")){
                size = size.replace("gb", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024) + "";
            }
            else if(size.contains("mb")){
                size = size.replace("mb", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024) + "";
            }
            else if(size.contains("kb")){
                size = size.replace("kb", "").trim();
                size = ((Double.parseDouble(size)) * 1024) + "";
            }
            else if(size.contains("gib")){
                size = size.replace("gib", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024) + "";
            }
            else if(size.contains("tib")){
                size = size.replace("tib", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024 * 1024) + "";
            }
            else if(size.contains("pib")){
                size = size.replace("pib", "").trim();
                size = ((Double.parseDouble(size)) * 1024 * 1024 * 1024 * 1024 * 1024) + "";
            }
            else{
                // With no recognised unit, every non-digit character is removed one found
                // character at a time. A plain byte count such as "1024" comes back unchanged, and
                // the result is not passed through Double.
                Pattern pt = Pattern.compile("[^0-9]");
                Matcher match = pt.matcher(size);
                while(match.find())
                {
                    String s= match.group();
                    size=size.replaceAll(s, "");
                }
                // A string with no digits at all ends up empty here and is returned as "0", so
                // callers that parse the value get zero instead of an exception.
                if(size.isEmpty()){
                    size = "0";
                }
            }
            return size;
        }else{
            // Null or empty input also gives "0". This keeps the Double.parseDouble calls in
            // modelMdisks and storagePoolUtilisation from failing on a missing field.
            return "0";
        }
    }
}
