/*
 * Talks to a Nimble storage array over its REST API for two jobs: building an inventory and
 * polling performance values. getSessionForUser must run first. It picks the API version prefix,
 * appends it to builder.url and stores the session-token header that every later GET sends.
 * getNimbleStorageObject fills one StorageObject from a fixed sequence of detail requests. The
 * chassis, controller and port steps share name and id maps held in fields, so later steps can
 * link children to parents. getPerformanceMonitors maps each polled monitor name to a stats
 * source; each source is fetched once per instance and kept in a field, so several monitors reuse
 * one request.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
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
import org.json.JSONObject;

/**
 * Instances come only from the getInstance factories. Each one holds its own per-poll caches and
 * lookup maps, so a new instance is needed to see fresh stats data.
 */
public class NimbleApiUtil {

    private final SANLogger out = new SANLogger(NimbleApiUtil.class.getName());
    /**
     * Holds the connection settings. getSessionForUser changes url, urlPrefix, sessionToken and
     * requestHeader on it, and every request reads url, requestHeader and timeout from it.
     */
    private StorageInstanceBuilder builder = null;
    private StorageAPIUtil storageApiUtil = null;
    private APIUtil apiUtil = null;
    /**
     * Monitor caches. Each stays null until its getter first assigns it and is then reused for the
     * life of this instance. A getter whose request throws before the assignment leaves the field
     * null, so the next call requests again.
     */
    private List<Map> volumeStatsDetails = null;
    private Map volumeAggregateStatsDetails= null;
    private Map replicationStatsDetails= null;
    private List<Map> folderStatsDetails= null;
    private List<Map> poolStatsDetails= null;
    /**
     * Filled by getChassisDetails with each shelf controller's ctrlr_side value mapped to the
     * chassis name, which is the shelf serial. getControllerDetails reads it to set each
     * controller's parent.
     */
    private Map<String, String> controllerToChassisMap = new HashMap();
    /**
     * Port count per parent name. addToControllerToPortMap increments it for both shelf ports and
     * interface ports, and the counts are copied onto controllers at the end of
     * getNimbleStorageObject.
     */
    private Map<String, Integer> controllerToPortMap = new HashMap();
    /**
     * Chassis name (the shelf serial) to chassis id, used to fill a controller's parentId.
     */
    private Map<String,String> chassisNameVsIdMap = new HashMap();
    /**
     * Controller name to controller id, filled by getControllerDetails. It gives FC ports their
     * parentId and locates controllers in addPortCountToControllerObject.
     */
    private Map<String, String> controllerNameVsIdMap = new HashMap();
    /**
     * Private so callers go through getInstance, which sets builder and both API helpers before
     * the instance is returned.
     */
    private NimbleApiUtil(){}
    
    public static NimbleApiUtil getInstance(Properties deviceProps) throws Exception {
        return getInstance(null, deviceProps);
    }

    /**
     * The given builder is stored by reference, so the url, token and header that
     * getSessionForUser sets later are visible to the caller through the same builder.
     */
    public static NimbleApiUtil getInstance(StorageInstanceBuilder builder) throws Exception {
        return getInstance(builder, null);
    }
    
    /**
     * A non-null builder wins and deviceProps is then ignored; otherwise a new builder is made
     * from deviceProps. Each call returns a new instance with empty caches and maps and no session
     * yet.
     */
    private static NimbleApiUtil getInstance(StorageInstanceBuilder builder, Properties deviceProps) throws Exception {
        NimbleApiUtil util = new NimbleApiUtil();
        if(builder != null) {
            util.builder = builder;
        }else {
            util.builder = new StorageInstanceBuilder(deviceProps);
        }
        
        // All HTTP requests and JSON-to-map conversions in this class go through these two
        // helpers.
        util.storageApiUtil = StorageAPIUtil.getInstance();
        util.apiUtil = APIUtil.getInstance();
        return util;
    }
    
     /**
      * Must be called once before any other request: it resolves the API version, rewrites
      * builder.url to include it, and logs in. A second call would append the version prefix to
      * builder.url again. Login failures throw to the caller; version lookup failures do not.
      */
     public void getSessionForUser() throws Exception {
         // Default prefix, kept when the versions call fails or returns no usable name.
         String  urlPrefix= "/v1/";
        try {
            // The versions endpoint is read from the bare url without auth headers. The name of
            // the first data entry becomes the prefix, so a name of v1 gives /v1/.
            String versionResponse = storageApiUtil.sendGET(builder.url + "/" + "versions", null, builder.timeout);
            if (versionResponse != null && !versionResponse.isEmpty()) {
                Map versionMap = apiUtil.JSONObjectToMap(new JSONObject(versionResponse));
                List dataList = storageApiUtil.getListFromMap(versionMap, "data");
                if (dataList != null && !dataList.isEmpty()) {
                    Map verMap = storageApiUtil.getMapFromList(dataList, 0);
                    String version = storageApiUtil.getStringFromMap(verMap, "name");
                    if (version != null && !version.isEmpty()) {
                        urlPrefix= "/" + version + "/";
                    }
                }
            }
        } catch (Exception e) {
             // Any failure here is only logged, and login continues with the default prefix.
             out.throwing(e);
        }
        builder.urlPrefix = urlPrefix;
        out.info("Setting API version as " + builder.urlPrefix);
        // From here on builder.url ends with the prefix, so later paths such as tokens or
        // arrays/detail are appended without a leading slash.
        builder.url=builder.url+builder.urlPrefix;
        String username = builder.deviceProps.getProperty("username");
        String password = builder.deviceProps.getProperty("password");      
        Properties header=new Properties();
        header.setProperty("Content-Type","application/json");
        // The login body has the shape {"data": {"username": ..., "password": ...}}, with both
        // values taken from the device properties.
        Map<Object, Object> map = new HashMap<>();
        Map<String,String> credentialMap = new HashMap<>();
        credentialMap.put("username", username);
        credentialMap.put("password", password);
        map.put("data", credentialMap);
        StringEntity entity=new StringEntity(apiUtil.mapToJSON(map));
        // A failed POST or an unparsable response throws out of this method, unlike the version
        // lookup above.
        String response=storageApiUtil.sendPOST(builder.url+"tokens",header, builder.timeout, entity);
        Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
        Map dataMap = storageApiUtil.getMapFromMap(responseMap, "data");
        // Only a data object holding session_token counts as success. The token is sent as
        // X-Auth-Token in a new Properties object that replaces any earlier requestHeader.
        if(dataMap != null){
            if(dataMap.containsKey("session_token")){
                builder.sessionToken = (String) dataMap.get("session_token");
                builder.requestHeader=new Properties();
                builder.requestHeader.setProperty("X-Auth-Token",builder.sessionToken);
            }else{
                out.info("dataMap : "+dataMap);
                throw new Exception("Response doesn't contain session_token");
            }
        }else{
            throw new Exception("Response is either null or response map doesn't contain data as a key");
        }
    }

    /**
     * Returns false without sending any request when no session token is set. Otherwise it returns
     * true only when the first entry of arrays/detail has a non-empty name. Request and JSON
     * errors propagate to the caller.
     */
    public boolean testConnection() throws Exception {
        if(builder.sessionToken != null){
            String response = storageApiUtil.sendGET(builder.url+"arrays/detail",builder.requestHeader, builder.timeout);
            Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
            List dataList = storageApiUtil.getListFromMap(responseMap, "data");
            if(dataList != null && !dataList.isEmpty()){
                Map arrayMap = storageApiUtil.getMapFromList(dataList, 0);
                if(arrayMap != null){
                    String deviceName = storageApiUtil.getStringFromMap(arrayMap, "name");
                    out.info("Device Name : "+deviceName);
                    if(deviceName != null && !deviceName.isEmpty()){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * The call order matters. Array details register the RaidInfo entry that getDriveDetails later
     * updates with the disk count. Chassis must come before controllers, because controllers take
     * their parent from controllerToChassisMap. Controllers must come before ports, because FC
     * ports read controllerNameVsIdMap. The port-count pass runs last, after every port has been
     * counted. Each request-issuing step catches and logs its own exceptions, so one failing
     * request only leaves its own section empty.
     */
    public StorageObject getNimbleStorageObject(List arrayDataList) {
        StorageObject obj = new StorageObject();
        getArrayDetails(arrayDataList, obj);
        getChassisDetails(obj);
        getDriveDetails(obj);
        getControllerDetails(obj);
        getPortDetails(obj);
        getStoragePoolDetails(obj);
        getVolumeDetails(obj);
        getFolderDetails(obj);
        getSnapshotDetails(obj);
        addPortCountToControllerObject(obj);
        return obj;
    }
    
    /**
     * All arrays returned by arrays/detail are folded into one StorageObject, so the list holds at
     * most one element. It is empty when data is missing or empty. Errors in the arrays request
     * itself propagate.
     */
    public List<StorageObject> modelRaid() throws Exception {
        List<StorageObject> arrayObjects = new ArrayList<>();
        String arrayResponse = storageApiUtil.sendGET(builder.url+"arrays/detail",builder.requestHeader,builder.timeout);
        Map arrayResponseMap = apiUtil.JSONObjectToMap(new JSONObject(arrayResponse));
        out.fine(arrayResponse);
        List arrayDataList = storageApiUtil.getListFromMap(arrayResponseMap, "data");
        if (arrayDataList != null && !arrayDataList.isEmpty()) {
            arrayObjects.add(getNimbleStorageObject(arrayDataList));
        }
        return arrayObjects;
    }
    
    /**
     * Placeholder text and the fixed vendor are set first. Each array entry then adds its
     * capacities to running totals kept as decimal strings, while id, model, serial and version
     * are overwritten, so the last entry wins. Example with fields that start empty: entries with
     * available_bytes 100 and 40 and usage 20 and 10 give freeCapacity 140, usedCapacity 30 and
     * configuredCapacity 170.
     */
    private void getArrayDetails(List arrayDataList, StorageObject obj) {
        StorageObject .RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
        // The entry is keyed by the device IP address; getDriveDetails later looks it up by the
        // same key.
        raidinfoobj.name = builder.ipAddress;
        raidinfoobj.systemInterface = "Not Available";
        raidinfoobj.provisionedCapacity = "Not Available";
        raidinfoobj.raidLevel = "Not Available";
        raidinfoobj.noOfDrives = "0";
        raidinfoobj.vendor = "HPE Nimble";
        raidinfoobj.manufacturer = "HPE Nimble";
        for(int index=0; index < arrayDataList.size(); index++){
            Map arrayMap = storageApiUtil.getMapFromList(arrayDataList, index);
            try {
                raidinfoobj.id = storageApiUtil.getStringFromMap(arrayMap, "id");
                // Each capacity is parsed only when present and non-empty, and is otherwise 0. A
                // non-numeric value throws, and the catch skips the rest of that entry while
                // keeping the totals from earlier entries.
                long freeCapacity = (storageApiUtil.getStringFromMap(arrayMap, "available_bytes") != null && !storageApiUtil.getStringFromMap(arrayMap, "available_bytes").isEmpty()) ? Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "available_bytes")) : 0;
                long usedCapacity = (storageApiUtil.getStringFromMap(arrayMap, "usage") != null  && !storageApiUtil.getStringFromMap(arrayMap, "usage").isEmpty()) ? Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "usage")) : 0;
                long rawCapacity = (storageApiUtil.getStringFromMap(arrayMap, "raw_capacity_bytes") != null  && !storageApiUtil.getStringFromMap(arrayMap, "raw_capacity_bytes").isEmpty()) ? Long.parseLong(storageApiUtil.getStringFromMap(arrayMap, "raw_capacity_bytes")) : 0;
                // Configured capacity is free plus used, not the raw size.
                long configuredCapacity = freeCapacity + usedCapacity;
                // The existing string total is parsed back, added to and stored as a string again,
                // so totals build up across entries.
                raidinfoobj.rawCapacity = (raidinfoobj.rawCapacity != null && !raidinfoobj.rawCapacity.isEmpty()) ? String.valueOf(rawCapacity + Long.parseLong(raidinfoobj.rawCapacity)) : String.valueOf(rawCapacity);
                raidinfoobj.configuredCapacity = (raidinfoobj.configuredCapacity != null && !raidinfoobj.configuredCapacity.isEmpty()) ? String.valueOf(configuredCapacity + Long.parseLong(raidinfoobj.configuredCapacity)) : String.valueOf(configuredCapacity);
                raidinfoobj.freeCapacity = (raidinfoobj.freeCapacity != null && !raidinfoobj.freeCapacity.isEmpty()) ? String.valueOf(freeCapacity + Long.parseLong(raidinfoobj.freeCapacity)) : String.valueOf(freeCapacity);
                raidinfoobj.usedCapacity = (raidinfoobj.usedCapacity != null && !raidinfoobj.usedCapacity.isEmpty()) ? String.valueOf(usedCapacity + Long.parseLong(raidinfoobj.usedCapacity)) : String.valueOf(usedCapacity);
                raidinfoobj.model = storageApiUtil.getStringFromMap(arrayMap, "model");
                raidinfoobj.serialNumber = storageApiUtil.getStringFromMap(arrayMap, "serial");
                raidinfoobj.version = storageApiUtil.getStringFromMap(arrayMap, "version");
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        // Registered once after the loop, even when no entry could be read.
        obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj );
    }
    
    
    /**
     * Each shelf becomes a chassis named by its serial. Each controller under its ctrlrs list maps
     * ctrlr_side to the chassis name and the chassis name to its id, and that controller's
     * port_info entries become ports parented by the ctrlr_side value. An exception on one shelf
     * ends the loop, so later shelves are skipped.
     */
    private void getChassisDetails(StorageObject obj) {
        try {
           // Requests shelves/detail under the versioned url with the session header.
           String chassisDetails= storageApiUtil.sendGET(builder.url+ "shelves/detail",builder.requestHeader,builder.timeout);
           Map chassisResponseMap = apiUtil.JSONObjectToMap(new JSONObject(chassisDetails));
           List chassisDataList =storageApiUtil.getListFromMap(chassisResponseMap,"data");
           if(chassisDataList!=null && !chassisDataList.isEmpty()){
               for(int index=0; index< chassisDataList.size(); index++){
                   Map chassisMap= storageApiUtil.getMapFromList(chassisDataList,index);
                   StorageObject .ChassisObject chassisobj = obj.getChassisObject();
                   chassisobj.id = storageApiUtil.getStringFromMap(chassisMap,"id");
                   chassisobj.name = storageApiUtil.getStringFromMap(chassisMap,"serial");
                   chassisobj.serialNumber = storageApiUtil.getStringFromMap(chassisMap,"serial");
                   chassisobj.model = storageApiUtil.getStringFromMap(chassisMap,"model");
                   chassisobj.type = storageApiUtil.getStringFromMap(chassisMap,"chassis_type");
                   List ctrlrsDataList= storageApiUtil.getListFromMap(chassisMap,"ctrlrs");
                   if(ctrlrsDataList!=null && !ctrlrsDataList.isEmpty()){
                       for(int i=0;i< ctrlrsDataList.size();i++){
                           Map controllerMap=storageApiUtil.getMapFromList(ctrlrsDataList, i);
                           String ctrlr = storageApiUtil.getStringFromMap(controllerMap,"ctrlr_side");
                           // Recorded only inside the controller loop, so a shelf with no ctrlrs
                           // entries never reaches chassisNameVsIdMap.
                           chassisNameVsIdMap.put(chassisobj.name, chassisobj.id);
                           // When two shelves report the same ctrlr_side, the later shelf wins in
                           // this map.
                           controllerToChassisMap.put(ctrlr, chassisobj.name);
                           List portDataList=storageApiUtil.getListFromMap(controllerMap,"port_info");
                           if(portDataList!=null && !portDataList.isEmpty()){
                                addPort(portDataList,obj,ctrlr);
                           } 
                       }
                   }
                   obj.addChassisObject(chassisobj.id,chassisobj);
               }
           }
        } catch (Exception e) {
            out.throwing(e);
        }
    }
    
     /**
      * Each port's id is its trimmed name joined to the controller side string, so eth1 on side A
      * gives eth1A. Type is chosen by name prefix, ignoring case: eth gives 2, sas 3, fc 4, and
      * any other prefix leaves type untouched. Each entry has its own try, so a port without a
      * name is logged and skipped.
      */
     private void addPort(List portDataList,StorageObject obj,String controllerName){
        for(int index=0;index< portDataList.size();index++){
            try {
                    Map portMap = storageApiUtil.getMapFromList(portDataList, index);
                    StorageObject .PortObject portObj = obj.getPortObject();
                    portObj.name = storageApiUtil.getStringFromMap(portMap, "port_name").trim();
                    portObj.status = storageApiUtil.getStringFromMap(portMap, "port_status");
                    portObj.parentName = controllerName;
                    if (portObj.name.toLowerCase().startsWith("eth")) {
                        portObj.type = 2L;
                    } else if (portObj.name.toLowerCase().startsWith("sas")) {
                        portObj.type = 3L;
                    } else if (portObj.name.toLowerCase().startsWith("fc")) {
                        portObj.type = 4L;
                    }
                    portObj.id = portObj.name + portObj.parentName;
                    portObj.parentComponentType = 1;
                    obj.addPortObject(portObj.id,portObj);
                    // Counted under the ctrlr_side string; addPortCountToControllerObject applies
                    // this count only if a controller has that exact name.
                    addToControllerToPortMap(portObj.parentName);
                } catch(Exception e) {
                    out.throwing(e);
                }
            }
     }
    
    /**
     * Controllers are linked to a chassis through ctrlr_side, so this must run after
     * getChassisDetails. A side not seen there leaves parentName, parentId and parentComponentType
     * unset. The name-to-id map filled here feeds FC port parents and the final port counts. An
     * exception on one controller ends the loop for the rest.
     */
    private void getControllerDetails(StorageObject obj) {
        try {
            String arrayControllerDetails = storageApiUtil.sendGET(builder.url+"controllers/detail",builder.requestHeader,builder.timeout);
            Map controllerResponseMap = apiUtil.JSONObjectToMap(new JSONObject(arrayControllerDetails));
            List controllerDataList = storageApiUtil.getListFromMap(controllerResponseMap, "data");
            if(controllerDataList!=null && !controllerDataList.isEmpty()){
                for(int index=0;index< controllerDataList.size();index++) {
                    Map controllerMap = storageApiUtil.getMapFromList(controllerDataList,index);
                    StorageObject .RaidControllerObject rcobj = obj.getRaidControllerObject();
                    rcobj.id = storageApiUtil.getStringFromMap(controllerMap,"id");
                    rcobj.name = storageApiUtil.getStringFromMap(controllerMap,"name");
                    // Name to id is kept for getPortDetails and addPortCountToControllerObject.
                    controllerNameVsIdMap.put(rcobj.name,rcobj.id);
                    rcobj.serialnumber = storageApiUtil.getStringFromMap(controllerMap,"serial");
                    rcobj.powersupplystatus = storageApiUtil.getStringFromMap(controllerMap,"power_status");
                    rcobj.status = storageApiUtil.getStringFromMap(controllerMap,"state");
                    String ctrlrSide = storageApiUtil.getStringFromMap(controllerMap,"ctrlr_side");
                    if(controllerToChassisMap.containsKey(ctrlrSide)) {
                        rcobj.parentName = controllerToChassisMap.get(ctrlrSide);
                        // parentId is null when the chassis name has no recorded id.
                        rcobj.parentId = chassisNameVsIdMap.containsKey(rcobj.parentName)?chassisNameVsIdMap.get(rcobj.parentName):null;
                        rcobj.parentComponentType = 4;
                    }
                    obj.addRaidControllerObject(rcobj.id,rcobj);
                    // Fans, power supplies and temperature sensors are each handled only when
                    // their list is present and non-empty, and each gets this controller's name
                    // and id as parent.
                    List fansDataList= storageApiUtil.getListFromMap(controllerMap,"fans");
                    if(fansDataList!=null && !fansDataList.isEmpty()){
                    getFanDetails(fansDataList,obj,rcobj.name,rcobj.id);
                    }
                    List psDataList = storageApiUtil.getListFromMap(controllerMap,"power_supplies");
                   if(psDataList!=null && !psDataList.isEmpty()){
                    getPowerSupplyDetails(psDataList,obj,rcobj.name,rcobj.id);
                    }
                    List tsDataList = storageApiUtil.getListFromMap(controllerMap,"temperature_sensors");
                    if(tsDataList!=null && !tsDataList.isEmpty()){
                    getTemperatureSensorDetails(tsDataList,obj,rcobj.name,rcobj.id);
                    }
                }
            }
        } catch (Exception e) {
     out.throwing(e);
       }
    }
    
   /**
    * Fans get hardware type 2, and their id is the fan name plus the controller name. A reading
    * such as 3200 is stored as 3200 RPM, while a missing reading stays null. Each entry has its
    * own try, so one bad fan does not stop the others.
    */
   private void getFanDetails(List fansDataList,StorageObject obj,String controllerName, String controllerId){
        for(int index=0;index< fansDataList.size();index++){
            try {
                    Map fanMap=storageApiUtil.getMapFromList(fansDataList, index);
                    StorageObject .HardwareObject fanObj=obj.getHardwareObject();
                    fanObj.name= storageApiUtil.getStringFromMap(fanMap,"name");
                    fanObj.status=storageApiUtil.getStringFromMap(fanMap,"state");
                    fanObj.location = storageApiUtil.getStringFromMap(fanMap,"location");
                    fanObj.parentName=controllerName;
                    fanObj.parentId=controllerId;
                    fanObj.parentComponentType=1;
                    fanObj.currentValue = storageApiUtil.getStringFromMap(fanMap,"current_reading");
                    fanObj.hardwareType= 2L;
                    fanObj.currentValue =(fanObj.currentValue != null) ?(fanObj.currentValue+" "+"RPM"): null;
                    fanObj.id=fanObj.name+fanObj.parentName;
                    obj.addHardwareObject(fanObj.id,fanObj);
                } catch(Exception e) {
                    out.throwing(e);
                }
           }
    }
    
  /**
   * Same shape as fans, but with hardware type 3 and the reading kept as returned, with no unit
   * appended. Entries fail independently.
   */
  private void getPowerSupplyDetails(List psDataList,StorageObject obj,String controllerName, String controllerId){
        for(int index=0;index< psDataList.size();index++){
            try {
                    Map psMap = storageApiUtil.getMapFromList(psDataList, index);
                    StorageObject .HardwareObject powerSupply=obj.getHardwareObject();
                    powerSupply.name= storageApiUtil.getStringFromMap(psMap,"name");
                    powerSupply.status=storageApiUtil.getStringFromMap(psMap,"state");
                    powerSupply.location=storageApiUtil.getStringFromMap(psMap,"location");
                    powerSupply.parentId=controllerId;
                    powerSupply.parentName=controllerName;
                    powerSupply.parentComponentType=1;
                    powerSupply.currentValue = storageApiUtil.getStringFromMap(psMap,"current_reading");
                    powerSupply.id=powerSupply.name+powerSupply.parentName;
                    powerSupply.hardwareType= 3L;
                    obj.addHardwareObject(powerSupply.id,powerSupply);
                } catch(Exception e) {
                    out.throwing(e);
                }
        }
    }
  
    /**
     * Hardware type 4, with the reading kept as returned. The id is the sensor name plus the
     * controller name, so two sensors with the same name under one controller share an id.
     */
    private void getTemperatureSensorDetails(List tsDataList,StorageObject obj,String controllerName,String controllerId){
        for(int index=0;index< tsDataList.size();index++){
            try {
                    Map tsMap = storageApiUtil.getMapFromList(tsDataList, index);
                    StorageObject .HardwareObject temperatureSensor = obj.getHardwareObject();
                    temperatureSensor.name=storageApiUtil.getStringFromMap(tsMap,"name");
                    temperatureSensor.status=storageApiUtil.getStringFromMap(tsMap,"state");
                    temperatureSensor.location=storageApiUtil.getStringFromMap(tsMap,"location");
                    temperatureSensor.parentName=controllerName;
                    temperatureSensor.parentId=controllerId;
                    temperatureSensor.parentComponentType=1;
                    temperatureSensor.currentValue = storageApiUtil.getStringFromMap(tsMap,"current_reading");
                    temperatureSensor.id=temperatureSensor.name+temperatureSensor.parentName;
                    temperatureSensor.hardwareType= 4L;
                    obj.addHardwareObject(temperatureSensor.id,temperatureSensor);
                } catch(Exception e) {
                    out.throwing(e);
                }
        }
    }
    
   /**
    * A volume is parented by its folder when folder_name is non-empty (component type 10),
    * otherwise by its pool (type 8); with neither, no parent fields are set. Numeric fields are
    * parsed without a guard, so a missing or non-numeric creation_time, size or total_usage_bytes
    * throws and stops all remaining volumes.
    */
   private void getVolumeDetails(StorageObject obj) {
       try {
           String volumeDetails= storageApiUtil.sendGET(builder.url+ "volumes/detail",builder.requestHeader,builder.timeout);
           Map volumeResponseMap = apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
           out.fine(volumeDetails);
           List volumeDataList=storageApiUtil.getListFromMap(volumeResponseMap,"data");
           if(volumeDataList!=null && !volumeDataList.isEmpty()){
               for(int index=0;index<volumeDataList.size();index++){
                   Map volumeMap= storageApiUtil.getMapFromList(volumeDataList,index);  
                   StorageObject .VolumeObject volobj=obj.getVolumeObject();
                   volobj.name= storageApiUtil.getStringFromMap(volumeMap,"name");
                   volobj.id= storageApiUtil.getStringFromMap(volumeMap,"id");
                   String folderName= storageApiUtil.getStringFromMap(volumeMap,"folder_name");
                   String poolName= storageApiUtil.getStringFromMap(volumeMap,"pool_name");
                   if(folderName != null && !folderName.isEmpty()) {
                        volobj.parentName=folderName;
                        volobj.parentId=storageApiUtil.getStringFromMap(volumeMap,"folder_id");
                        volobj.parentComponentType= 10;
                    } else if(poolName != null && !poolName.isEmpty()) {
                        volobj.parentName=storageApiUtil.getStringFromMap(volumeMap,"pool_name");
                        volobj.parentId=storageApiUtil.getStringFromMap(volumeMap,"pool_id");
                        volobj.parentComponentType= 8;
                    }
                   volobj.serialNumber= storageApiUtil.getStringFromMap(volumeMap,"serial_number");
                   volobj.bandwidthlimit= storageApiUtil.getStringFromMap(volumeMap,"limit");
                   // creation_time is multiplied by 1000, so 1600 becomes 1600000.
                   volobj.creationTime=String.valueOf(Long.parseLong(storageApiUtil.getStringFromMap(volumeMap,"creation_time"))*1000l);
                   volobj.noOfsnapshot= storageApiUtil.getStringFromMap(volumeMap,"num_snaps");
                   volobj.status=storageApiUtil.getStringFromMap(volumeMap,"vol_state");   
                   // size is scaled by 1048576 (1024 × 1024), so size 2048 gives 2147483648. Free
                   // capacity is that total minus total_usage_bytes; with 536870912 used, free is
                   // 1610612736.
                   long totalCapacity=Long.parseLong(storageApiUtil.getStringFromMap(volumeMap,"size"))*1048576;
                   long usedCapacity = Long.parseLong(storageApiUtil.getStringFromMap(volumeMap,"total_usage_bytes"));
                   volobj.totalCapacity=String.valueOf(totalCapacity);
                   volobj.usedCapacity=String.valueOf(usedCapacity);
                   volobj.freeCapacity=String.valueOf(totalCapacity-usedCapacity);
                   obj.addVolumeObject(volobj.id,volobj);
                }
            }
       } catch (Exception e) {
           out.throwing(e);
        }
   }
   
   /**
    * Disks are keyed by Disk_ plus the slot, so slot 5 gives Disk_5. After the loop the disk count
    * replaces noOfDrives on the RaidInfo entry stored under builder.ipAddress, which
    * getArrayDetails must have created first. If any disk throws, the count is never written and
    * noOfDrives keeps the 0 set by getArrayDetails.
    */
   private void getDriveDetails(StorageObject obj){
       try {
            String driveDetails = storageApiUtil.sendGET(builder.url+"disks/detail",builder.requestHeader,builder.timeout);
            Map driveResponseMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
            out.fine(driveDetails);
            int no_disk = 0;
            List driveDataList = storageApiUtil.getListFromMap(driveResponseMap, "data");
            if(driveDataList!=null && !driveDataList.isEmpty()){
                for(int index=0; index<driveDataList.size() ;index++){
                    Map diskMap = storageApiUtil.getMapFromList(driveDataList,index);
                    StorageObject .DiskObject diskobj= obj.getDiskObject();
                    diskobj.healthStatus = storageApiUtil.getStringFromMap(diskMap,"state");
                    diskobj.diskType = storageApiUtil.getStringFromMap(diskMap,"type");
                    diskobj.name = "Disk_"+storageApiUtil.getStringFromMap(diskMap,"slot");
                    diskobj.id = storageApiUtil.getStringFromMap(diskMap,"id");
                    diskobj.rawCapacity = storageApiUtil.getStringFromMap(diskMap,"size");
                    diskobj.serialNumber = storageApiUtil.getStringFromMap(diskMap,"serial");
                    diskobj.model = storageApiUtil.getStringFromMap(diskMap,"model");
                    diskobj.firmwareVersion =  storageApiUtil.getStringFromMap(diskMap,"firmware_version");
                    diskobj.vendor =  storageApiUtil.getStringFromMap(diskMap,"vendor");
                    // Online status picks an entry of diskOnlineStatus by state, ignoring case: in
                    // use or valid take index 0, void or foreign take index 2, and anything else,
                    // including a null state, takes index 1.
                    if(diskobj.healthStatus != null && (diskobj.healthStatus.equalsIgnoreCase("in use") || diskobj.healthStatus.equalsIgnoreCase("valid"))){
                        diskobj.onlineStatus = diskobj.diskOnlineStatus[0];
                    }else if(diskobj.healthStatus != null && (diskobj.healthStatus.equalsIgnoreCase("void") || diskobj.healthStatus.equalsIgnoreCase("foreign")) ){
                            diskobj.onlineStatus = diskobj.diskOnlineStatus[2];
                    }else{
                        diskobj.onlineStatus = diskobj.diskOnlineStatus[1];
                    }
                    obj.addDiskObject(diskobj.name,diskobj);
                    no_disk++;
                }
            }
            StorageObject .RaidInfoObject raidInfo = obj.raidInfoObject.get(builder.ipAddress);
            // Without the RaidInfo entry the count is dropped rather than creating a new entry.
            if(raidInfo!= null){
               raidInfo.noOfDrives = String.valueOf(no_disk);
            }
       } catch (Exception e) {
            out.throwing(e);
       }
   }
   
   /**
    * Two independent requests, each with its own try, so a failure loading network interfaces
    * still lets FC interfaces load. Ethernet interfaces take the parent name and id straight from
    * the response, while FC interfaces get only a controller name and look the id up in
    * controllerNameVsIdMap. Both kinds use name plus parentName as the id, and both add to the
    * per-controller port count when the parent name is non-blank.
    */
   private void getPortDetails(StorageObject obj){
       try {
            String portdetails = storageApiUtil.sendGET(builder.url+"network_interfaces/detail",builder.requestHeader,builder.timeout);
            Map portResponseMap = apiUtil.JSONObjectToMap(new JSONObject(portdetails));
            out.fine(portdetails);
            List portDataList = storageApiUtil.getListFromMap(portResponseMap, "data");
            if(portDataList!=null && !portDataList.isEmpty()){
                for(int index=0;index< portDataList.size();index++){
                    Map portMap=storageApiUtil.getMapFromList(portDataList, index);
                    StorageObject .PortObject portobj= obj.getPortObject();
                    String name= storageApiUtil.getStringFromMap(portMap,"name");
                    portobj.name=name;
                    portobj.macAddress= storageApiUtil.getStringFromMap(portMap,"mac");
                    portobj.mtu=storageApiUtil.getStringFromMap(portMap,"mtu");
                    portobj.parentName=storageApiUtil.getStringFromMap(portMap,"controller_name");
                    portobj.parentId=storageApiUtil.getStringFromMap(portMap,"controller_id");
                    portobj.parentComponentType=1;
                    portobj.speed= storageApiUtil.getStringFromMap(portMap,"link_speed");
                    portobj.status= storageApiUtil.getStringFromMap(portMap,"link_status");
                    // Matches eth anywhere in the name, not only at the start as addPort does;
                    // other names leave type unchanged. A missing name throws and ends this loop.
                    if (name.toLowerCase().contains("eth")) {
                        portobj.type = 2L;
                    }
                    // For ethernet interfaces the API id is stored in the wwn field.
                    portobj.wwn= storageApiUtil.getStringFromMap(portMap,"id");
                    portobj.id = portobj.name + portobj.parentName;
                    obj.addPortObject(portobj.id,portobj);
                    if (portobj.parentName != null && !portobj.parentName.trim().isEmpty()) {
                        addToControllerToPortMap(portobj.parentName);
                    }
                }
            }
       } catch (Exception e) {
           out.throwing(e);
       }
       try{
           String portdetails= storageApiUtil.sendGET(builder.url+ "fibre_channel_interfaces/detail",builder.requestHeader,builder.timeout);
           Map portResponseMap= apiUtil.JSONObjectToMap(new JSONObject(portdetails));
           out.fine(portdetails);
           List portDataList=storageApiUtil.getListFromMap(portResponseMap,"data");
            if(portDataList!=null && !portDataList.isEmpty()){
                for(int index=0;index<portDataList.size();index++){
                    Map portMap=storageApiUtil.getMapFromList(portDataList, index);
                    StorageObject .PortObject portobj= obj.getPortObject();
                    String name =storageApiUtil.getStringFromMap(portMap,"fc_port_name");
                    portobj.name=name;
                    portobj.parentName=storageApiUtil.getStringFromMap(portMap,"controller_name");
                    // Speed is read only when a link_info object is present; otherwise it is left
                    // as it was.
                    Map linkInfo = storageApiUtil.getMapFromMap(portMap, "link_info");
                    if(linkInfo != null){
                        portobj.speed = storageApiUtil.getStringFromMap(linkInfo, "link_speed");
                    }
                    portobj.status=  storageApiUtil.getStringFromMap(portMap,"online");
                    // Only the text true, in any case, counts as Online, and anything else is
                    // Offline. A missing online value throws and ends the FC loop for the
                    // remaining ports.
                    portobj.status = portobj.status.equalsIgnoreCase("true")?"Online":"Offline";
                    portobj.type=4L;
                    portobj.wwn= storageApiUtil.getStringFromMap(portMap,"wwpn");
                    portobj.id = portobj.name + portobj.parentName;
                    portobj.parentComponentType=1;
                    obj.addPortObject(portobj.id,portobj);
                    if (portobj.parentName != null && !portobj.parentName.trim().isEmpty()) {
                        addToControllerToPortMap(portobj.parentName);
                        // parentId is null when the controller name was not seen by
                        // getControllerDetails.
                        portobj.parentId = controllerNameVsIdMap.containsKey(portobj.parentName)?controllerNameVsIdMap.get(portobj.parentName):null;
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
     }
   
   /**
    * Used capacity is capacity minus free_space, so capacity 1000 and free_space 250 give used
    * 750. A missing or non-numeric capacity or free_space throws and ends the loop for the
    * remaining pools. is_default is stored in primoridal as returned.
    */
   private void getStoragePoolDetails(StorageObject obj){
       try {
            String pooldetails= storageApiUtil.sendGET(builder.url+ "pools/detail",builder.requestHeader,builder.timeout);
            Map poolResponseMap= apiUtil.JSONObjectToMap(new JSONObject(pooldetails));
            out.fine(pooldetails);
            List poolDataList=storageApiUtil.getListFromMap(poolResponseMap,"data");
            if(poolDataList!=null && !poolDataList.isEmpty()){
                for(int index=0;index< poolDataList.size();index++){
                    Map poolMap= storageApiUtil.getMapFromList(poolDataList,index);
                    StorageObject .StoragePool poolobj=obj.getStoragePoolobj();
                    poolobj.name=  storageApiUtil.getStringFromMap(poolMap,"name");
                    poolobj.id=  storageApiUtil.getStringFromMap(poolMap,"id");
                    poolobj.no_snapshots=  storageApiUtil.getStringFromMap(poolMap,"snap_count");
                    poolobj.no_volumes=  storageApiUtil.getStringFromMap(poolMap,"vol_count");
                    poolobj.primoridal= storageApiUtil.getStringFromMap(poolMap,"is_default");
                    long totalCapacity =Long.parseLong(storageApiUtil.getStringFromMap(poolMap,"capacity"));
                    long freeCapacity = Long.parseLong(storageApiUtil.getStringFromMap(poolMap,"free_space"));
                    poolobj.totalCapacity= String.valueOf(totalCapacity);
                    poolobj.freeCapacity= String.valueOf(freeCapacity);                    
                    poolobj.usedCapacity= String.valueOf(totalCapacity-freeCapacity); 
                    obj.addStoragePool(poolobj.id,poolobj);
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
    }
    
    /**
     * Folders are parented by their pool with component type 8, and their capacities are copied as
     * returned. no_volume is the length of volume_list, or 0 when it is missing or empty, so three
     * listed volumes give 3.
     */
    private void getFolderDetails(StorageObject obj){
        try {
            String folderdetails= storageApiUtil.sendGET(builder.url+ "folders/detail",builder.requestHeader,builder.timeout);
            Map folderResponseMap= apiUtil.JSONObjectToMap(new JSONObject(folderdetails));
            out.fine(folderdetails);
            List folderDataList=storageApiUtil.getListFromMap(folderResponseMap,"data");
            if(folderDataList!=null && !folderDataList.isEmpty()){
            for(int index=0;index<folderDataList.size();index++){
                Map folderMap=storageApiUtil.getMapFromList(folderDataList, index);
                StorageObject .FolderObject folderobj=obj.getFolderDetailsobj();
                folderobj.name=  storageApiUtil.getStringFromMap(folderMap,"name");
                folderobj.id=  storageApiUtil.getStringFromMap(folderMap,"id");
                folderobj.no_snapshot=  storageApiUtil.getStringFromMap(folderMap,"num_snaps");
                folderobj.parentName=storageApiUtil.getStringFromMap(folderMap,"pool_name");
                folderobj.parentId=storageApiUtil.getStringFromMap(folderMap,"pool_id");
                folderobj.parentComponentType=8;
                folderobj.totalCapacity=  storageApiUtil.getStringFromMap(folderMap,"capacity_bytes");
                folderobj.freeCapacity=  storageApiUtil.getStringFromMap(folderMap,"free_space_bytes");
                folderobj.usedCapacity=  storageApiUtil.getStringFromMap(folderMap,"usage_bytes");                
                List volume_list = storageApiUtil.getListFromMap(folderMap,"volume_list");
                folderobj.no_volume =  (volume_list != null && !volume_list.isEmpty())?String.valueOf(volume_list.size()):"0";
                obj.addFolderDetails(folderobj.id,folderobj);}
          }
        } catch (Exception e) {
            out.throwing(e);
        }
    }
    
   /**
    * Each snapshot is parented by its volume with component type 9. creation_time is multiplied by
    * 1000 as for volumes, and a missing or non-numeric value ends the loop for the remaining
    * snapshots.
    */
   private void getSnapshotDetails(StorageObject obj){
      try {
            String snapdetails= storageApiUtil.sendGET(builder.url+ "snapshots/detail",builder.requestHeader,builder.timeout);
            Map snapResponseMap= apiUtil.JSONObjectToMap(new JSONObject(snapdetails));
            out.fine(snapdetails);
            List snapDataList=storageApiUtil.getListFromMap(snapResponseMap,"data");
            if(snapDataList!=null && !snapDataList.isEmpty()){
                for(int index=0;index<snapDataList.size();index++){
                    Map snapMap=storageApiUtil.getMapFromList(snapDataList, index);
                    StorageObject.SnapshotObject  snapobj= obj.getSnapshotObject();
                    snapobj.name= storageApiUtil.getStringFromMap(snapMap,"name");
                    snapobj.id= storageApiUtil.getStringFromMap(snapMap,"id");
                    snapobj.serialNumber=storageApiUtil.getStringFromMap(snapMap,"serial_number");
                    snapobj.size= storageApiUtil.getStringFromMap(snapMap,"size");
                    snapobj.parentName=storageApiUtil.getStringFromMap(snapMap,"vol_name");
                    snapobj.parentId=storageApiUtil.getStringFromMap(snapMap,"vol_id");
                    snapobj.parentComponentType= 9;
                    snapobj.creationTime=String.valueOf(Long.parseLong(storageApiUtil.getStringFromMap(snapMap,"creation_time"))*1000l);
                    obj.addSnapshotObject(snapobj.id, snapobj);
                 }
            }
       } catch (Exception e) {
           out.throwing(e);
        }
  
     }
   
    /**
     * Each element of pd must be a PolledData, and its name picks the handler in monitordetails.
     * Exceptions, including a failed cast or a null stats map, are logged per element, so the
     * remaining monitors are still collected. Sources are cached in fields, so monitors that share
     * a source, such as Volume_Reads/sec and Volume_Writes/sec, cost one request per instance.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
        List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
        Iterator iter = pd.iterator();
        while (iter.hasNext()) {
            try {
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();
                monitordetails(monitor, storageDataCollectionObject);
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }
    
    /**
     * Returns the same list it was given, with at most one StorageDataCollectionObject added.
     * Names not listed in the switch add nothing.
     */
    private List<StorageDataCollectionObject> monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
        // each monitor name selects the stats source and the value key added to the collection
        switch (monitor) {
            // Aggregate volume counters come from one sensor map, so the result is a single value
            // rather than a per-volume list.
            case "Total_Volume_Reads/sec": {
                Map data = getVolumeAggregatedataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "reads", false);
                return storageDataCollectionObject;
            }
            case "Total_Volume_Writes/sec":{
                Map data = getVolumeAggregatedataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject,"writes", false);
                return storageDataCollectionObject;
            }
            // Latency and throughput each combine two sensors, so they use the boolean form of
            // parseRequest instead of a single key.
            case "Total_Volume_Latency":{
                Map data = getVolumeAggregatedataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject,false,true,false, false);
                return storageDataCollectionObject;
            }
            case "Total_Volume_Throughput":{
                Map data = getVolumeAggregatedataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject,true,false,false, false);
                return storageDataCollectionObject;
            }
            // Per-volume cases read keys from each volume's avg_stats_last_5mins map.
            // getVolumedataCollectionDetails adds usedPercent and instanceName to that map.
            case "Volume_Reads/sec":{
                List<Map> dataList = getVolumedataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "read_iops", false);
                return storageDataCollectionObject;
            }
            case "Volume_Writes/sec":{
                List<Map> dataList = getVolumedataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "write_iops", false);
                return storageDataCollectionObject;
            } 
            case "Volume_Latency":{
                List<Map> dataList = getVolumedataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "combined_latency", false);
                return storageDataCollectionObject;
            }
            case "Volume_Throughput":{
                List<Map> dataList = getVolumedataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "combined_throughput", false);
                return storageDataCollectionObject;
            }
            case "Volume_Utilization":{
                List<Map> dataList = getVolumedataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "usedPercent", false);
                return storageDataCollectionObject;
            }  
            // Pool utilization reads the usedPercent entries built by
            // getStoragePooldataCollectionDetails.
            case "Storagepool_Utilization":{
                List<Map> dataList = getStoragePooldataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "usedPercent", false);
                return storageDataCollectionObject;
            }
            // The replication map's instanceName is the device display name set by
            // getReplicationdataCollectionDetails, so the single point is labelled with it.
            case "Replication_ReadData/sec":{
                Map data = getReplicationdataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "replRxDataBytes", true);
                return storageDataCollectionObject;
            }
            case "Replication_WriteData/sec":{ 
                Map data = getReplicationdataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject,"replTxDataBytes", true);
                return storageDataCollectionObject;
            }
            // Total replication adds two separate points, Read Data and write Data, rather than
            // their sum.
            case "Replication_TotalData/sec": {
                Map data = getReplicationdataCollectionDetails();
                parseRequest(data, monitor, storageDataCollectionObject,false, false,true, true);
                return storageDataCollectionObject;
            }
            // Folder cases use the per-folder maps from getFolderdataCollectionDetails, named by
            // FOLDER_NAME from the database.
            case "Folder_Writes/sec":{
                List<Map> dataList = getFolderdataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "writes", false);
                return storageDataCollectionObject;
            }
            case "Folder_Reads/sec":{
                List<Map> dataList = getFolderdataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "reads", false);
                return storageDataCollectionObject;
            }
            case "Folder_Latency":{
                List<Map> dataList = getFolderdataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, false, true, false, false);
                return storageDataCollectionObject;
            }
            case "Folder_Throughput":{
                List<Map> dataList = getFolderdataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, true, false, false, false);
                return storageDataCollectionObject;
            }
            case "Folder_Utilization":{
                List<Map> dataList = getFolderdataCollectionDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "usedPercent", false);
                return storageDataCollectionObject;
            }
        }
        return storageDataCollectionObject;
    }
    
     /**
      * Adds one point per map, labelled by its instanceName and valued by instanceValueKey; a
      * missing key passes null as the value. The collection object is added even when dataList is
      * null, so the monitor then appears with no points.
      */
     private List<StorageDataCollectionObject> parseRequest(List<Map> dataList, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String instanceValueKey, boolean isBytes) {
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        if(dataList != null){
            for(Map dataMap : dataList){
                sdco.addMapToList(String.valueOf(dataMap.get("instanceName")),dataMap.get(instanceValueKey));
            }
        }
        storageDataCollectionObject.add(sdco);
        return storageDataCollectionObject;
    }
    
    /**
     * Combines sensors for each map through the six-argument form. Unlike the key form, the object
     * is added only when dataList is non-null and getDataList() is non-null.
     */
    private List<StorageDataCollectionObject> parseRequest(List<Map> dataList, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, boolean isThroughput, boolean isLatency, boolean isReplicationTotal, boolean isBytes) {
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        if(dataList != null){
            for(Map dataMap : dataList){
                parseRequest(dataMap, sdco, isThroughput, isLatency, isReplicationTotal, isBytes);
            }
            if(sdco.getDataList() != null){
                storageDataCollectionObject.add(sdco);
            }
        }
        return storageDataCollectionObject;
    }
    
    /**
     * The point is labelled by the map's instanceName, falling back to the monitor name.
     * getVolumeAggregatedataCollectionDetails never adds instanceName, so its points fall back
     * unless the response itself has that key. A null map throws here, and getPerformanceMonitors
     * logs it.
     */
    private List<StorageDataCollectionObject> parseRequest(Map dataMap, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String instanceValueKey, boolean isBytes) {
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        sdco.addMapToList(String.valueOf(dataMap.getOrDefault("instanceName", monitor)),dataMap.get(instanceValueKey));
        storageDataCollectionObject.add(sdco);
        return storageDataCollectionObject;
    }
   
    /**
     * Same combining logic for a single map; the object is kept only when getDataList() is
     * non-null.
     */
    private List<StorageDataCollectionObject> parseRequest(Map dataMap, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, boolean isThroughput, boolean isLatency, boolean isReplicationTotal, boolean isBytes) {
        StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        parseRequest(dataMap, sdco, isThroughput, isLatency, isReplicationTotal, isBytes);
        if(sdco.getDataList() != null){
            storageDataCollectionObject.add(sdco);
        }   
        return storageDataCollectionObject;
    }

    /**
     * At most one flag is acted on, checked in the order throughput, latency, then replication
     * total. The label defaults to the object's graphName when the map has no instanceName. A
     * missing sensor throws on toString, and a non-numeric one throws in parseLong.
     */
    private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, boolean isThroughput, boolean isLatency, boolean isReplicationTotal, boolean isBytes) {
        String instanceName = sdco.graphName;
        if(dataMap.containsKey("instanceName")){
            instanceName = String.valueOf(dataMap.get("instanceName"));
        }
        if(isThroughput) {
            String readvalue = dataMap.get("readBytes").toString();
            String writevalue = dataMap.get("writeBytes").toString();
            // Throughput is readBytes plus writeBytes, so 300 and 200 give 500.
            long instancevalue = (Long.parseLong(writevalue) + Long.parseLong(readvalue));
            sdco.addMapToList(instanceName, instancevalue);
        } else if (isLatency) {
            String readvalue = dataMap.get("timeReads").toString();
            String writevalue = dataMap.get("timeWrites").toString();
            // Latency is timeReads plus timeWrites divided by 1000 with integer division, so 1500
            // and 2600 give 4.
            long instancevalue = (Long.parseLong(writevalue) + Long.parseLong(readvalue))/1000L;
            sdco.addMapToList(instanceName, instancevalue);
        } else if (isReplicationTotal) {
            // Replication total marks the series as bytes and adds two fixed-label points.
            sdco.isBytes = true;
            sdco.addMapToList(String.valueOf("Read Data"), dataMap.get("replRxDataBytes"));
            sdco.addMapToList(String.valueOf("write Data"), dataMap.get("replTxDataBytes"));
        }
    }

    /**
     * Each volume with an avg_stats_last_5mins map contributes that map, with instanceName and an
     * integer usedPercent added; volumes without the map are skipped. An exception partway, such
     * as a zero size dividing by zero, leaves the volumes gathered so far as the cached result.
     * With no volumes at all the field stays null and the next call requests again.
     */
    public List<Map> getVolumedataCollectionDetails() {
        if(volumeStatsDetails == null){
            try {
                String volumeDetails = storageApiUtil.sendGET(builder.url + "volumes/detail", builder.requestHeader, builder.timeout);
                 Map volumeResponseMap = apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
                List volumeDataList = storageApiUtil.getListFromMap(volumeResponseMap, "data");
                if (volumeDataList != null && !volumeDataList.isEmpty()) {
                    volumeStatsDetails = new ArrayList<>();
                    for (int index = 0; index < volumeDataList.size(); index++) {
                        Map volumeMap = storageApiUtil.getMapFromList(volumeDataList, index);
                        Map statsMap = storageApiUtil.getMapFromMap(volumeMap, "avg_stats_last_5mins");
                        if (statsMap != null) {
                            statsMap.put("instanceName",storageApiUtil.getStringFromMap(volumeMap, "name"));
                            long totalCapacity = Long.parseLong(storageApiUtil.getStringFromMap(volumeMap, "size")) * 1048576;
                            long usedCapacity = Long.parseLong(storageApiUtil.getStringFromMap(volumeMap, "total_usage_bytes"));
                            // Integer percent: a total of 2147483648 with 536870912 used gives 25.
                            statsMap.put("usedPercent",String.valueOf((usedCapacity * 100) / totalCapacity));
                            volumeStatsDetails.add(statsMap);
                        }
                    }
                }
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        return volumeStatsDetails;
    }
   
    /**
     * Aggregated stats are read with interval=60 and reduced by parseSensorData to a map of sensor
     * name to first sample. parseSensorData does not return null, so once the request returns the
     * cached map is non-null even if empty. Only a request that throws leaves the field null for a
     * retry.
     */
    public Map getVolumeAggregatedataCollectionDetails() {
        if(volumeAggregateStatsDetails==null){
            try{
            String volumeAggregateDetails = storageApiUtil.sendGET(builder.url + "volumes/aggregated_stats?interval=60", builder.requestHeader, builder.timeout);
            volumeAggregateStatsDetails = parseSensorData(volumeAggregateDetails);
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        return volumeAggregateStatsDetails;
    }
    
    /**
     * Works like the aggregate stats, with the device display name added as instanceName so the
     * single replication point is labelled by the device.
     */
    public Map getReplicationdataCollectionDetails(){
        if(replicationStatsDetails==null){
            try{
                String replicationDetails= storageApiUtil.sendGET(builder.url + "replication_partners/param_id_stats?interval=60", builder.requestHeader, builder.timeout);
                replicationStatsDetails = parseSensorData(replicationDetails);
                replicationStatsDetails.put("instanceName",builder.moDisplayName);   
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        return replicationStatsDetails;
    }
    
    /**
     * Folder ids and names come from the STORAGEFOLDERINFO rows stored for this device's moid, not
     * from the API. Each row triggers its own stats request, with $folderid$ replaced by
     * FOLDER_ID. A null DataObject or a failing query leaves the field null for a retry.
     */
    public List<Map> getFolderdataCollectionDetails(){
        if (folderStatsDetails == null) {
        try{
            Criteria criteria = new Criteria(new Column("STORAGEFOLDERINFO", "RAID_ID"),Long.valueOf(builder.moid), 0);
            DataObject folderIdDO = new StorageApiDBUtil(builder).getDOForCriteria("STORAGEFOLDERINFO",criteria);
            if (folderIdDO != null) {
                folderStatsDetails = new ArrayList<>();
                Iterator<Row> iter = folderIdDO.getRows("STORAGEFOLDERINFO");
                while (iter.hasNext()) {
                    try {
                        Row row = iter.next();
                        // Each row has its own try, so a failing folder is logged and left out
                        // while the others are kept.
                        String folderDetails = storageApiUtil.sendGET(builder.url + "folders/$folderid$/stats?interval=60".replace("$folderid$", String.valueOf(row.get("FOLDER_ID"))), builder.requestHeader, builder.timeout);
                        Map toRet = parseSensorData(folderDetails);
                        toRet.put("instanceName", String.valueOf(row.get("FOLDER_NAME")));
                        long usedCap = StorageApiDBUtil.convertStringToLong(String.valueOf(row.get("USED_CAPACITY")));
                        long totalCap = StorageApiDBUtil.convertStringToLong(String.valueOf(row.get("TOTAL_CAPACITY")));
                        // The percent uses the stored capacities, not the stats response, so 30
                        // used of 120 total gives 25. A zero total throws and skips that folder.
                        toRet.put("usedPercent", String.valueOf((usedCap * 100) / totalCap));
                        folderStatsDetails.add(toRet);
                    }catch(Exception e) {
                        out.throwing(e);
                    }
                }
            }
        }catch(Exception e) {
            out.throwing(e);
        }   
    }
        return folderStatsDetails;
   }
    
    /**
     * Unlike getStoragePoolDetails, used capacity here is the usage field. The percent is integer
     * usage*100/capacity, so 250 of 1000 gives 25. An exception partway keeps the pools gathered
     * so far as the cached list.
     */
    public List<Map> getStoragePooldataCollectionDetails(){
        if(poolStatsDetails == null){
            try {
                String pooldetails= storageApiUtil.sendGET(builder.url+ "pools/detail",builder.requestHeader,builder.timeout);
                Map poolResponseMap= apiUtil.JSONObjectToMap(new JSONObject(pooldetails));
                List poolDataList=storageApiUtil.getListFromMap(poolResponseMap,"data");
                if(poolDataList!=null && !poolDataList.isEmpty()){
                    poolStatsDetails = new ArrayList<>();
                    for (int index = 0; index < poolDataList.size(); index++) {
                        Map data = new HashMap();
                        Map poolMap= storageApiUtil.getMapFromList(poolDataList,index);
                        // instanceName is the name value exactly as it appears in the pool map,
                        // with no string conversion.
                        data.put("instanceName", poolMap.get("name"));
                        long totalCapacity = Long.parseLong(storageApiUtil.getStringFromMap(poolMap, "capacity"));
                        long usedCapacity = Long.parseLong(storageApiUtil.getStringFromMap(poolMap, "usage"));
                        data.put("usedPercent", String.valueOf((usedCapacity * 100) / totalCapacity));
                        poolStatsDetails.add(data);
                    }
                }
            } catch(Exception e) {
                out.throwing(e);
            }
        }
        return poolStatsDetails;
    }

    /**
     * Reads only the first data entry. For each sensor in its sensor_data it keeps the first
     * sample after StorageApiDBUtil.validateLongString, so a reads sensor with samples 12 and 9
     * maps reads to the validated form of 12. A later sensor with the same name overwrites an
     * earlier one. Returns an empty map for null input, and on any exception returns the sensors
     * gathered so far; it never returns null.
     */
    public Map parseSensorData(String statsdetails) {
        Map toRet = new HashMap();
        try {
            if (statsdetails != null) {
                Map statsResponseMap = apiUtil.JSONObjectToMap(new JSONObject(statsdetails));
                List dataList = storageApiUtil.getListFromMap(statsResponseMap, "data");
                if (dataList != null && !dataList.isEmpty()) {
                    Map dataMap = storageApiUtil.getMapFromList(dataList, 0);
                    List sensor_List = storageApiUtil.getListFromMap(dataMap, "sensor_data");
                    for (int i = 0; i < sensor_List.size(); i++) {
                        Map statsMap = storageApiUtil.getMapFromList(sensor_List, i);
                        String sensor = storageApiUtil.getStringFromMap(statsMap, "sensor");
                        List statsList = storageApiUtil.getListFromMap(statsMap, "samples");
                        if (statsList != null && !statsList.isEmpty()) {
                            toRet.put(sensor, StorageApiDBUtil.validateLongString(storageApiUtil.getStringFromList(statsList, 0)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return toRet;
    }
    
    /**
     * Counter keyed by parent name: the first sighting stores 1 and each later one adds 1, so
     * three ports under one controller give 3.
     */
    private void addToControllerToPortMap(String key) {
        int value = 1;
        if(controllerToPortMap.containsKey(key)){
            value = controllerToPortMap.remove(key).intValue()+1;
        }
        controllerToPortMap.put(key, value);
    }
    
    /**
     * Runs after all ports are gathered. Only names that are also controller names in
     * controllerNameVsIdMap are applied, so a count keyed by a shelf's ctrlr_side reaches a
     * controller only when that side string equals the controller's name. The count replaces
     * no_ports rather than adding to it.
     */
    private void addPortCountToControllerObject(StorageObject obj) {
        for(String controllerName : controllerToPortMap.keySet()){
            if(controllerNameVsIdMap.containsKey(controllerName)){
                StorageObject.RaidControllerObject controllerObject = obj.raidControllerObject.get(controllerNameVsIdMap.get(controllerName));
                controllerObject.no_ports = controllerToPortMap.get(controllerName).intValue();
            }
        }
    }
        
}
