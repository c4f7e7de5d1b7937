/*
 * Builds an inventory model of a storage array and collects performance metrics from it, all
 * through the array's JSON REST API. The constructor logs in first; this prepares the headers, the
 * cookie-holding HTTP context and the CSRF header that later calls on builder and util reuse.
 * modelRaid makes one query per component type and fills a StorageObject in a fixed order, so that
 * each child can find its already modelled parent by id. getPerformanceMonitors sends each monitor
 * name through monitordetails to one fetcher per metric group. Each fetcher asks the array once,
 * turns raw ids into names through lazily cached id-to-name maps, and caches its results by
 * monitor name for the life of the instance.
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
 *This class consists of the methods to fetch devices details from Poll and fetch data collection monitors data from EMC Unity storage
 */
public class EMCUnityApiUtil {

    /**
     * Each catch block in this class passes the exception to out.throwing and carries on. Callers
     * therefore get null, empty or partly filled results, never an exception, so a maintainer must
     * check results rather than rely on exceptions to detect a failed request.
     */
    private final SANLogger out = new SANLogger(EMCUnityApiUtil.class.getName());

    /**
     * The builder supplies the base url, timeout, credentials, HTTP context, cookie store and CSRF
     * header used by every request here. loginSession creates its context and cookie store and
     * hands the same builder to util, so they share this state.
     */
    public StorageInstanceBuilder builder=null;
    private StorageAPIUtil util=null;
    private APIUtil apiUtil=null;
    /**
     * Starts false and only loginSession sets it, to true, once the login info query returns an
     * entry whose content has an id. Nothing in this class sets it back to false.
     */
    public boolean isConnected=false;

    /**
     * Base headers sent with every GET. loginSession replaces the object with the result of
     * processHTTPBasicAuthentication, so read the field afresh rather than keep an earlier
     * reference. createRealTimeStat works on a clone so it can add the CSRF header without
     * changing this one.
     */
    private Properties requestHeader=new Properties();

    /**
     * Id-to-name caches used to turn the raw ids in metric values into readable row names. Each is
     * filled on first use by its getter. Disk and port maps are rebuilt only while null, the
     * others also while empty.
     */
    private Map<String,String> portIdNameMap=null;
    private Map<String,String> spIdNameMap=null;
    private Map<String,String> lunIdNameMap=null;
    private Map<String,String> diskIdNameMap=null;
    private Map<String,String> fsIdNameMap=null;

    /**
     * Per-group metric caches keyed by monitor name. The first monitor of a group fills its map,
     * and later monitors of that group read from it without another request. Nothing in this class
     * clears these maps, so the values stay as they were first fetched while this instance lives.
     */
    private Map<String,StorageDataCollectionObject> cifsStatsMap=null;
    private Map<String,StorageDataCollectionObject> nfsStatsMap=null;
    private Map<String,StorageDataCollectionObject> fileStatsMap=null;
    private Map<String,StorageDataCollectionObject> diskStatsMap=null;
    private Map<String,StorageDataCollectionObject> lunStatsMap=null;
    private Map<String,StorageDataCollectionObject> networkStatsMap=null;
    private Map<String,StorageDataCollectionObject> replicationStatsMap=null;

    /**
     * memorySDCO is cached by getMemoryStatsData. fileSDCO is not fetched on its own:
     * getFileNameIdMap builds it as a side effect while filling fsIdNameMap.
     */
    private StorageDataCollectionObject memorySDCO=null;
    private StorageDataCollectionObject fileSDCO=null;

    /**
     * Lazily built lookup from metric path to monitor name. Every stats parser uses it to accept
     * or skip a path and to name the result.
     */
    private Map<String,String> pathGraphMap=null;

    /**
     * Sets the fixed JSON and REST client headers before loginSession, because loginSession passes
     * requestHeader to processHTTPBasicAuthentication and sends the login request with the result.
     * loginSession catches its own failures, so a failed login leaves isConnected false instead of
     * throwing from here.
     */
    public EMCUnityApiUtil(StorageInstanceBuilder builder) throws Exception {
        this.builder = builder;
        util=StorageAPIUtil.getInstance();
        apiUtil=APIUtil.getInstance();
        
        requestHeader.setProperty("Content-type","application/json");
        requestHeader.setProperty("Accept","application/json");
        requestHeader.setProperty("X-EMC-REST-CLIENT","true");
        
        // Must run last in the constructor: every later request depends on the headers, context
        // and cookie store set up here.
        loginSession();
    }

    /**
     * Reduces a list response to two keys. "entries" is always a list when parsing succeeds, empty
     * when the response has none. "entryCount" is copied as a string and may be null. On any
     * failure, such as a null or non-JSON response, it returns an empty map. Callers' getOrDefault
     * then yields an empty list, and getPageCount finds no entryCount.
     */
    private Map parseJson(String response) {
       Map toRet = new HashMap();

        try {
            Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
            List entriesList=util.getListFromMap(responseMap,"entries");
            // Putting an empty list rather than null means the loops in the model methods run zero
            // times instead of failing when a response has no entries.
            toRet.put("entries",entriesList==null?new ArrayList():entriesList);
            toRet.put("entryCount",util.getStringFromMap(responseMap,"entryCount"));
        } catch (Exception ex) {
           out.throwing(ex);
        }
        return toRet;
    }

    /**
     *This method obtains session information which will be required for all other API calls
     */
    private void loginSession(){
        try {
            // Points the shared util at this builder before the login call, because that call
            // passes util.builder.header. Other users of util therefore see this device's builder.
            this.util.builder=builder;
            // Adds credentials for basic authentication to the header set, and the returned set
            // replaces requestHeader for all later calls.
            requestHeader=this.util.processHTTPBasicAuthentication(builder.deviceProps.getProperty("username"),builder.deviceProps.getProperty("password"),requestHeader);
            // A fresh context and cookie store for each login. The store is registered under the
            // attribute name Apache HttpClient reads for cookies, so cookies from the login
            // response are kept and sent with every later request that passes
            // builder.localContext.
            builder.localContext=new BasicHttpContext();
            builder.cookieStore=new BasicCookieStore();
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);

            // The login call takes more arguments than other GETs, among them builder.header and
            // the header name "EMC-CSRF-TOKEN". createRealTimeStat later sends builder.header's
            // value under that same name, and when builder.header is null it sends no POST at all.
            String response=this.util.sendGET(builder.url+"/api/types/loginSessionInfo/instances?compact=true&with_entrycount=true",requestHeader,builder.timeout,builder.localContext,false,util.builder.header,"EMC-CSRF-TOKEN",null,true);
            // A null response leaves isConnected false, and the method returns without parsing.
            if(response==null){
                return;
            }
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            // Walks every entry without stopping early. Any entry whose content has an id marks
            // the session connected, and one is enough.
            for(int i=0;i<responseList.size();i++){
                Map loginMap=util.getMapFromList(responseList,i);

                if(loginMap!=null && loginMap.containsKey("content")){
                    Map contentMap=util.getMapFromMap(loginMap,"content");

                    if(contentMap!=null && contentMap.containsKey("id")){
                        isConnected=true;
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     *This method polls the EMC Unity storage device to get the device topology details
     *@return a StorageObject which has all the device topology details
     */
    public StorageObject modelRaid(){
        // The order of these calls is required. Enclosures come before storage processors, which
        // link to their parent enclosure. Processors and enclosures come before ports, which link
        // to either. Pools come before file systems and LUNs, and LUNs come before snapshots, each
        // looking up its parent by id in maps filled earlier.
        StorageObject object= new StorageObject();
        StorageObject.RaidInfoObject raid=object.getRaidInfoObject();

        getArrayDetails(object,raid);
        getEnclosureDetails(object);
        getStorageProcessorDetails(object);
        getDiskDetails(object);
        getPortDetails(object);
        getPoolDetails(object);
        getFileSystemDetails(object);
        getLunDetails(object);
        getSnapDetails(object);
        getHostDetails(object);

        return object;
    }

    /**
     * Fills the array record from the system query. The id, name, model, serial number, mac
     * address and health come from the response, while vendor and manufacturer are fixed strings.
     * If several entries come back, each one overwrites the same raid record, so the last entry
     * wins.
     */
    private void getArrayDetails(StorageObject object,StorageObject.RaidInfoObject raid){
        try {
            String response=util.sendGET(builder.url +"/api/types/system/instances?with_entrycount=true&compact=true&fields=health,name,model,serialNumber,internalModel,platform,isAllFlash,macAddress",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        raid.id=util.getStringFromMap(contentMap,"id");
                        // The record is registered under its id before its other fields are set,
                        // so the registered record and the one filled below are the same object.
                        object.addRaidInfoObject(raid.id,raid);

                        raid.name=util.getStringFromMap(contentMap,"name");
                        raid.moName=builder.moName;
                        raid.model=util.getStringFromMap(contentMap,"model");

                        raid.serialNumber=util.getStringFromMap(contentMap,"serialNumber");
                        raid.vendor="EMC";
                        raid.manufacturer="EMC";

                        raid.additionalData=new HashMap();
                        raid.additionalData.put("macAddress",util.getStringFromMap(contentMap,"macAddress"));

                        // Health arrives as a nested object whose "value" is a numeric code.
                        // getHealthStatus turns it into text; for example 5 becomes "OK".
                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");

                        raid.additionalData.put("status",getHealthStatus(value));
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }

        // These two run outside the try above, so capacity and version are still fetched when the
        // system query fails.
        getArrayCapacity(raid);
        getBasicInfo(raid);
    }

    /**
     * Reads array capacities. Raw and configured capacity both take sizeTotal, because the query
     * asks only for total, free and used sizes.
     */
    private void getArrayCapacity(StorageObject.RaidInfoObject raid){
        try {
            String response=util.sendGET(builder.url +"/api/types/systemCapacity/instances?with_entrycount=true&compact=true&fields=sizeFree,sizeTotal,sizeUsed",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        raid.rawCapacity=util.getStringFromMap(contentMap,"sizeTotal");
                        raid.configuredCapacity=util.getStringFromMap(contentMap,"sizeTotal");
                        raid.freeCapacity=util.getStringFromMap(contentMap,"sizeFree");
                        raid.usedCapacity=util.getStringFromMap(contentMap,"sizeUsed");
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Sets only the software version, read from the basic system info entries.
     */
    private void getBasicInfo(StorageObject.RaidInfoObject raid){
        try {
            String response=util.sendGET(builder.url +"/api/types/basicSystemInfo/instances?compact=true&with_entrycount=true",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        raid.version=util.getStringFromMap(contentMap,"softwareVersion");
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Front enclosures (dpe) and extra enclosures (dae) come from separate queries, each in its
     * own try, so a failure in one still lets the other add its chassis records.
     */
    private void getEnclosureDetails(StorageObject object){
        try {
            String response=util.sendGET(builder.url +"/api/types/dpe/instances?with_entrycount=true&compact=true&fields=health,needsReplacement,model,slotNumber,name,emcSerialNumber,manufacturer,enclosureType",requestHeader,builder.timeout,builder.localContext);
            processEnclosure(response,object);
        } catch (Exception ex) {
           out.throwing(ex);
        }

        try {
            String response=util.sendGET(builder.url +"/api/types/dae/instances?with_entrycount=true&compact=true&fields=health,needsReplacement,model,slotNumber,name,emcSerialNumber,manufacturer,enclosureType",requestHeader,builder.timeout,builder.localContext);
            processEnclosure(response,object);
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Has no try of its own. An exception thrown while parsing one entry goes to the caller's
     * catch, and the remaining entries of that response are then dropped.
     */
    private void processEnclosure(String response,StorageObject object){
        Map responseMap=parseJson(response);
        List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

        for(int i=0;i<responseList.size();i++){
            // A chassis record is requested for each entry, before the entry is checked for
            // content.
            StorageObject.ChassisObject chassis=object.getChassisObject();
            Map map=util.getMapFromList(responseList,i);

            if(map!=null && map.containsKey("content")){
                Map contentMap=util.getMapFromMap(map,"content");

                if(contentMap!=null){
                    chassis.id=util.getStringFromMap(contentMap,"id");
                    object.addChassisObject(chassis.id,chassis);

                    chassis.name=util.getStringFromMap(contentMap,"name");
                    chassis.manufacturer=util.getStringFromMap(contentMap,"manufacturer");
                    chassis.model=util.getStringFromMap(contentMap,"model");
                    chassis.serialNumber=util.getStringFromMap(contentMap,"emcSerialNumber");

                    chassis.additionalData=new HashMap();
                    chassis.additionalData.put("needsReplacement",util.getStringFromMap(contentMap,"needsReplacement"));
                    chassis.additionalData.put("slotNumber",util.getStringFromMap(contentMap,"slotNumber"));

                    Map healthMap=util.getMapFromMap(contentMap,"health");
                    String health=util.getStringFromMap(healthMap,"value");
                    chassis.status=getHealthStatus(health);

                    String enclosureType=util.getStringFromMap(contentMap,"enclosureType");
                    // Turns the numeric enclosure type into a label; null or unknown codes become
                    // "Unsupported_Enclosure".
                    chassis.type=getEnclosureType(enclosureType);
                }
            }
        }
    }

    /**
     * Models the storage processors as controllers. It must run after getEnclosureDetails, because
     * the parent link below looks up chassisDetailsObject by the parentDpe id.
     */
    private void getStorageProcessorDetails(StorageObject object){
        try {
            String response=util.sendGET(builder.url +"/api/types/storageProcessor/instances?with_entrycount=true&compact=true&fields=health,needsReplacement,model,slotNumber,name,emcSerialNumber,manufacturer,memorySize,parentDpe",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                StorageObject.RaidControllerObject rco=object.getRaidControllerObject();
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        rco.id=util.getStringFromMap(contentMap,"id");
                        object.addRaidControllerObject(rco.id, rco);

                        rco.model=util.getStringFromMap(contentMap,"model");
                        rco.name=util.getStringFromMap(contentMap,"name");
                        rco.serialnumber=util.getStringFromMap(contentMap,"emcSerialNumber");

                        rco.manufacturer=util.getStringFromMap(contentMap,"manufacturer");

                        rco.additionalData=new HashMap();
                        String memorySize=util.getStringFromMap(contentMap,"memorySize");
                        // A missing memory size becomes "0" so the parse below does not fail. The
                        // value is multiplied by 1048576, so 16 is stored as "16777216". A
                        // non-numeric value throws and ends the whole loop through the outer
                        // catch.
                        memorySize=memorySize==null ? "0":memorySize;
                        rco.additionalData.put("memorySize",Long.parseLong(memorySize)*1048576+"");
                        rco.additionalData.put("needsReplacement",util.getStringFromMap(contentMap,"needsReplacement"));
                        rco.additionalData.put("slotNumber",util.getStringFromMap(contentMap,"slotNumber"));

                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");
                        rco.status=getHealthStatus(value);

                        // The same parent type code 4 that processEthernetPort gives to ports
                        // whose parent is a dpe or dae.
                        rco.parentComponentType=4;
                        Map parentDpeMap=util.getMapFromMap(contentMap,"parentDpe");

                        // Parent id and name are set only when the referenced enclosure was
                        // already modelled. Otherwise they stay unset, while the type code above
                        // is still 4.
                        if(parentDpeMap!=null){
                            String parentDpeId=util.getStringFromMap(parentDpeMap,"id");
                            StorageObject.ChassisObject chassis=object.chassisDetailsObject.get(parentDpeId);

                            if(chassis!=null){
                                rco.parentId=chassis.id;
                                rco.parentName=chassis.name;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models physical disks, then virtual disks into the same disk collection.
     */
    private void getDiskDetails(StorageObject object){
        try {
            String response=util.sendGET(builder.url +"/api/types/disk/instances?with_entrycount=true&compact=true&fields=health,needsReplacement,slotNumber,name,manufacturer,model,version,emcSerialNumber,rpm,size,rawSize,wwn,diskTechnology",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                StorageObject.DiskObject disk=object.getDiskObject();
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        disk.id=util.getStringFromMap(contentMap,"id");
                        object.addDiskObject(disk.id,disk);

                        disk.name=util.getStringFromMap(contentMap,"name");
                        disk.manufacturer=util.getStringFromMap(contentMap,"manufacturer");
                        disk.model=util.getStringFromMap(contentMap,"model");
                        disk.firmwareVersion=util.getStringFromMap(contentMap,"version");

                        disk.serialNumber=util.getStringFromMap(contentMap,"emcSerialNumber");
                        disk.speed=util.getStringFromMap(contentMap,"rpm");

                        disk.rawCapacity=util.getStringFromMap(contentMap,"rawSize");
                        disk.configuredCapacity=util.getStringFromMap(contentMap,"size");
                        disk.wwn=util.getStringFromMap(contentMap,"wwn");
                        disk.diskType=getDiskType(util.getStringFromMap(contentMap,"diskTechnology"));

                        disk.additionalData=new HashMap();
                        disk.additionalData.put("needsReplacement",util.getStringFromMap(contentMap,"needsReplacement"));
                        disk.additionalData.put("slotNumber",util.getStringFromMap(contentMap,"slotNumber"));

                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");
                        disk.healthStatus=getHealthStatus(value);

                        // Only health code 30 ("Non Recoverable Issue") selects
                        // diskOnlineStatus[2]; every other health, including "Unknown", selects
                        // index 0.
                        disk.onlineStatus=disk.healthStatus.equals("Non Recoverable Issue")?disk.diskOnlineStatus[2]:disk.diskOnlineStatus[0];
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }

        // Virtual disks are fetched after physical ones in their own try, so a failed physical
        // disk query does not stop them.
        try {
            getVDiskDetails(object);
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Virtual disks become disk records with a fixed diskType of "Virtual_Disk" and "Not
     * Available" for slot and replacement state, since the query does not ask for those fields.
     */
    private void getVDiskDetails(StorageObject object){
        try{
            String response=util.sendGET(builder.url +"/api/types/virtualDisk/instances?compact=true&with_entrycount=true&fields=health,name,type,manufacturer,model,wwn,rawSize,sizeTotal",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                StorageObject.DiskObject disk=object.getDiskObject();
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");

                    if(contentMap!=null){
                        disk.id=util.getStringFromMap(contentMap,"id");
                        object.addDiskObject(disk.id,disk);
                        disk.name=util.getStringFromMap(contentMap,"name");

                        disk.manufacturer=util.getStringFromMap(contentMap,"manufacturer");
                        disk.model=util.getStringFromMap(contentMap,"model");
                        disk.rawCapacity=util.getStringFromMap(contentMap,"rawSize");

                        disk.configuredCapacity=util.getStringFromMap(contentMap,"sizeTotal");
                        disk.wwn=util.getStringFromMap(contentMap,"wwn");
                        disk.diskType="Virtual_Disk";
                        disk.additionalData=new HashMap();
                        disk.additionalData.put("needsReplacement","Not Available");
                        disk.additionalData.put("slotNumber","Not Available");

                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");
                        disk.healthStatus=getHealthStatus(value);
                        // Every virtual disk gets diskOnlineStatus[2], whatever its health.
                        disk.onlineStatus=disk.diskOnlineStatus[2];
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Only ethernet ports are queried, and they are modelled with port type 2.
     */
    private void getPortDetails(StorageObject object){
        try {
            String response=util.sendGET(builder.url +"/api/types/ethernetPort/instances?with_entrycount=true&compact=true&fields=health,needsReplacement,name,portNumber,speed,mtu,macAddress,isLinkUp,parent",requestHeader,builder.timeout,builder.localContext);
            processEthernetPort(response,object,2);
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    /**
     * Parses port entries, each in its own try, so one bad entry is logged and skipped while the
     * rest are still modelled. The outer try covers parsing of the response itself.
     */
    private void processEthernetPort(String response,StorageObject object,long portType){
        try {
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                try {
                    Map map=util.getMapFromList(responseList,i);

                    if(map!=null && map.containsKey("content")){
                        // The port record is requested only for entries that have content.
                        StorageObject.PortObject port=object.getPortObject();
                        Map contentMap=util.getMapFromMap(map,"content");

                        if(contentMap!=null){
                            port.id=util.getStringFromMap(contentMap,"id");
                            object.addPortObject(port.id, port);
                            port.type=portType;
                            port.name=util.getStringFromMap(contentMap,"name");
                            port.macAddress=util.getStringFromMap(contentMap,"macAddress");
                            port.mtu=util.getStringFromMap(contentMap,"mtu");

                            port.additionalData=new HashMap();
                            port.additionalData.put("needsReplacement",util.getStringFromMap(contentMap,"needsReplacement"));
                            port.additionalData.put("isLinkUp",util.getStringFromMap(contentMap,"isLinkUp"));
                            // The id is also copied into additionalData, so consumers of that map
                            // can read it.
                            port.additionalData.put("id", port.id);

                            Map healthMap=util.getMapFromMap(contentMap,"health");
                            String value=util.getStringFromMap(healthMap,"value");
                            port.status=getHealthStatus(value);

                            Map parentMap=util.getMapFromMap(contentMap,"parent");

                            // The parent is linked only when it carries both an id and a resource
                            // type. The resource string is lower-cased so the switch matches
                            // regardless of case.
                            if(parentMap!=null && parentMap.containsKey("id") && parentMap.containsKey("resource")){
                                port.parentId=util.getStringFromMap(parentMap,"id");
                                String resource=util.getStringFromMap(parentMap,"resource").toLowerCase();

                                // A parent that is a storage processor gets type 1 and the name
                                // from raidControllerObject. A dpe or dae gets type 4 and the name
                                // from chassisDetailsObject. For any other resource, parentId
                                // stays set but no type or name is given.
                                switch (resource){
                                    case "storageprocessor":{
                                        port.parentComponentType=1;
                                        StorageObject.RaidControllerObject ctrl=object.raidControllerObject.get(port.parentId);

                                        if(ctrl!=null){
                                            port.parentName=ctrl.name;
                                        }
                                        break;
                                    }
                                    case "dpe":
                                    case "dae":{
                                        port.parentComponentType=4;
                                        StorageObject.ChassisObject chassis=object.chassisDetailsObject.get(port.parentId);
                                        
                                        if(chassis!=null){
                                            port.parentName=chassis.name;
                                        }
                                        break;
                                    }
                                }
                            }
                            // Speed is set last, so an exception earlier in the entry leaves it
                            // unset. Unknown or missing codes become "Auto".
                            port.speed=getEthernetPortSpeed(util.getStringFromMap(contentMap,"speed"));
                        }
                    }
                }catch (Exception ex){
                    out.throwing(ex);
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models storage pools. It must run before the file system and LUN queries, which name their
     * parent pools from storagePoolObject.
     */
    private void getPoolDetails(StorageObject object){
        try {
            String response=util.sendGET(builder.url +"/api/types/pool/instances?with_entrycount=true&compact=true&fields=health,name,type,sizeTotal,sizeUsed,sizeFree,type",requestHeader,builder.timeout,builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            for(int i=0;i<responseList.size();i++){
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");
                    StorageObject.StoragePool pool=object.getStoragePoolobj();

                    if(contentMap!=null){
                        pool.id=util.getStringFromMap(contentMap,"id");
                        object.addStoragePool(pool.id, pool);
                        pool.name=util.getStringFromMap(contentMap,"name");

                        pool.totalCapacity=util.getStringFromMap(contentMap,"sizeTotal");
                        pool.freeCapacity=util.getStringFromMap(contentMap,"sizeFree");
                        pool.usedCapacity=util.getStringFromMap(contentMap,"sizeUsed");
                        pool.type="Traditional";

                        // Pool type code "2" gives "Dynamic"; any other value, including null,
                        // keeps "Traditional".
                        if("2".equals(util.getStringFromMap(contentMap, "type"))) {
                            pool.type="Dynamic";
                        }

                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");

                        pool.additionalData=new HashMap();
                        pool.additionalData.put("status",getHealthStatus(value));
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models file systems page by page, 2000 per page, using the page count from getPageCount.
     */
    private void getFileSystemDetails(StorageObject object){
        try{
            String queryParams="&per_page=2000&fields=health,name,type,sizeTotal,sizeUsed,isThinEnabled,snapCount,pool";
            // The count comes from the same query without per_page. For example, 4500 file systems
            // give 3 pages, and 0 file systems give 0 pages, so the loop below does not run.
            int count=getPageCount("/api/types/filesystem/instances?with_entrycount=true&compact=true");

            for(int i=1;i<=count;i++) {
                String url = "/api/types/filesystem/instances?with_entrycount=true&compact=true" + queryParams+ "&page=" + i;

                String response = util.sendGET(builder.url + url, requestHeader, builder.timeout, builder.localContext);
                Map responseMap = parseJson(response);
                List responseList = (List) responseMap.getOrDefault("entries", new ArrayList());

                for (int j = 0; j < responseList.size(); j++) {
                    try {
                        Map map = util.getMapFromList(responseList, j);

                        if (map != null && map.containsKey("content")) {
                            StorageObject.FileSystemObject fso = object.getFileSystemObject();
                            Map contentMap = util.getMapFromMap(map, "content");

                            if (contentMap != null) {
                                fso.id = util.getStringFromMap(contentMap, "id");
                                object.addFileSystemObject(fso.id, fso);
                                fso.name = util.getStringFromMap(contentMap, "name");

                                // A missing or non-numeric size throws here. The per-entry catch
                                // then skips the rest of this entry, but the record is already
                                // registered with its id and name.
                                long totalCapacity=Long.parseLong(util.getStringFromMap(contentMap, "sizeTotal"));
                                long usedCapacity=Long.parseLong(util.getStringFromMap(contentMap, "sizeUsed"));

                                fso.totalCapacity = totalCapacity + "";
                                fso.usedCapacity = usedCapacity + "";
                                // Free capacity is derived, not fetched: a total of 100 and used
                                // of 30 give "70".
                                fso.freeCapacity = (totalCapacity - usedCapacity) + "";

                                fso.additionalData=new HashMap();
                                fso.additionalData.put("snapCount", util.getStringFromMap(contentMap, "snapCount"));
                                fso.additionalData.put("isThinEnabled", util.getStringFromMap(contentMap, "isThinEnabled"));

                                Map healthMap = util.getMapFromMap(contentMap, "health");
                                String value = util.getStringFromMap(healthMap, "value");
                                fso.status = getHealthStatus(value);

                                Map poolMap = util.getMapFromMap(contentMap, "pool");

                                // The pool link uses parent type 8. The parent name is filled only
                                // if the pool was modelled by getPoolDetails.
                                if (poolMap != null && poolMap.containsKey("id")) {
                                    fso.parentComponentType=8;
                                    fso.parentId = util.getStringFromMap(poolMap, "id");

                                    StorageObject.StoragePool pool=object.storagePoolObject.get(fso.parentId);

                                    if(pool!=null){
                                        fso.parentName=pool.name;
                                    }
                                }

                                fso.type="FileSystem";
                                String type=util.getStringFromMap(contentMap, "type");
                                // Type code "2" gives the second label; any other value keeps
                                // "FileSystem".
                                fso.type=type!=null && type.equals("2") ?"VMware":fso.type;
                            }
                        }
                    } catch (Exception ex) {
                        out.throwing(ex);
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models LUNs in pages of 2000, like getFileSystemDetails, and links each to its pool with
     * parent type 8.
     */
    private void getLunDetails(StorageObject object){
        try{
            String queryParams="&per_page=2000&fields=health,name,type,sizeTotal,pool,wwn,snapCount,isThinClone";
            int count=getPageCount("/api/types/lun/instances?with_entrycount=true&compact=true");

            for(int i=1;i<=count;i++){
                String url="/api/types/lun/instances?with_entrycount=true&compact=true" +queryParams+"&page="+i;

                String response=util.sendGET(builder.url +url,requestHeader,builder.timeout,builder.localContext);
                Map responseMap=parseJson(response);
                List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

                for(int j=0;j<responseList.size();j++){
                    try{
                        Map map=util.getMapFromList(responseList,j);

                        if(map!=null && map.containsKey("content")){
                            StorageObject.LunObject lun=object.getLunObject();
                            Map contentMap=util.getMapFromMap(map,"content");

                            if(contentMap!=null){
                                lun.id=util.getStringFromMap(contentMap,"id");
                                object.addLunObject(lun.id, lun);
                                lun.name=util.getStringFromMap(contentMap,"name");

                                lun.configuredCapacity=util.getStringFromMap(contentMap,"sizeTotal");

                                lun.additionalData=new HashMap();
                                lun.additionalData.put("snapCount",util.getStringFromMap(contentMap, "snapCount"));
                                lun.additionalData.put("isThinClone",util.getStringFromMap(contentMap, "isThinClone"));
                                lun.additionalData.put("wwn",util.getStringFromMap(contentMap, "wwn"));

                                Map healthMap=util.getMapFromMap(contentMap,"health");
                                String value=util.getStringFromMap(healthMap,"value");
                                lun.healthstatus=getHealthStatus(value);

                                Map poolMap=util.getMapFromMap(contentMap,"pool");

                                if(poolMap!=null && poolMap.containsKey("id")){
                                    lun.parentComponentType=8;
                                    lun.parentId=util.getStringFromMap(poolMap,"id");

                                    StorageObject.StoragePool pool=object.storagePoolObject.get(lun.parentId);

                                    if(pool!=null){
                                        lun.parentName=pool.name;

                                    }
                                }

                                lun.type="GenericStorage";
                                String type=util.getStringFromMap(contentMap,"type");
                                // Type "2" gives "Standalone", "3" gives "VmWareISCSI", and
                                // anything else, including null, keeps "GenericStorage".
                                lun.type=type!=null && type.equals("2")?"Standalone":(type!=null && type.equals("3")?"VmWareISCSI":lun.type);
                            }
                        }
                    }catch(Exception ex){ out.throwing(ex);}
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models snapshots in pages of 2000. It must run after getLunDetails, because each snapshot
     * takes its parent name from lunObject.
     */
    private void getSnapDetails(StorageObject object){
        try{
            String queryParams="&per_page=2000&fields=name,lun,size,state";
            int count=getPageCount("/api/types/snap/instances?compact=true&with_entrycount=true");

            for(int i=1;i<=count;i++){
                String url="/api/types/snap/instances?compact=true&with_entrycount=true" +queryParams+"&page="+i;

                String response=util.sendGET(builder.url+url, requestHeader, builder.timeout, builder.localContext);
                Map responseMap=parseJson(response);
                List responseList=(List) responseMap.getOrDefault("entries", new ArrayList());

                for(int j=0;j<responseList.size();j++){
                    try{
                        Map map=util.getMapFromList(responseList,j);

                        if(map!=null && map.containsKey("content")) {
                            StorageObject.SnapshotObject snap = object.getSnapshotObject();
                            Map contentMap = util.getMapFromMap(map, "content");

                            if (contentMap != null) {
                                snap.id = util.getStringFromMap(contentMap, "id");

                                object.addSnapshotObject(snap.id, snap);
                                snap.name = util.getStringFromMap(contentMap, "name");
                                snap.size = util.getStringFromMap(contentMap, "size");

                                snap.additionalData = new HashMap();
                                // The numeric state is stored as text; missing or unknown codes
                                // read as "Ready".
                                snap.additionalData.put("state", getSnapState(util.getStringFromMap(contentMap, "state")));

                                Map lunMap = util.getMapFromMap(contentMap, "lun");

                                if (lunMap != null && lunMap.containsKey("id")) {
                                    // Snapshots are linked to their LUN with parent type 15; the
                                    // name is filled only when that LUN was modelled.
                                    snap.parentComponentType = 15;
                                    snap.parentId = util.getStringFromMap(lunMap, "id");

                                    StorageObject.LunObject lun=object.lunObject.get(snap.parentId);

                                    if(lun!=null){
                                        snap.parentName=lun.name;
                                    }
                                }
                            }
                        }
                    }catch(Exception ex){
                        out.throwing(ex);
                    }
                }
            }
        } catch (Exception ex) {
           out.throwing(ex);
        }
    }

    /**
     * Models hosts with name, os type, host type and health. Their parent name is the device's ip
     * address, not another modelled component.
     */
    private void getHostDetails(StorageObject object){
        try{
            String response=util.sendGET(builder.url+"/api/types/host/instances?with_entrycount=true&compact=true&fields=health,name,type,osType", requestHeader, builder.timeout, builder.localContext);
            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries", new ArrayList());

            for(int i=0;i<responseList.size();i++){
                Map map=util.getMapFromList(responseList,i);

                if(map!=null && map.containsKey("content")){
                    Map contentMap=util.getMapFromMap(map,"content");
                    StorageObject.HostObject host=object.getHostDetailsobj();

                    if(contentMap!=null){
                        host.id=util.getStringFromMap(contentMap,"id");
                        object.addHostDetails(host.id,host);

                        host.name=util.getStringFromMap(contentMap,"name");

                        Map healthMap=util.getMapFromMap(contentMap,"health");
                        String value=util.getStringFromMap(healthMap,"value");

                        host.additionalData=new HashMap();
                        host.additionalData.put("osType",util.getStringFromMap(contentMap,"osType"));
                        host.additionalData.put("type",getHostType(util.getStringFromMap(contentMap,"type")));
                        host.additionalData.put("status", getHealthStatus(value));

                        host.parentName=builder.ipAddress;
                    }
                }
            }
        }catch(Exception ex){ out.throwing(ex);}
    }

    /**
     * Maps a numeric health code to text. For example, "20" gives "Major Issue". Null is parsed as
     * "0", which has no case, so it and any unknown code give "Unknown". A non-numeric string is
     * logged and also gives "Unknown".
     */
    public String getHealthStatus(String health){
        String toRet="Unknown";

        try{
            int value=Integer.parseInt(health!=null?health:"0");

            switch (value){
                case 5: toRet="OK";break;
                case 7: toRet="OK But Minor Warning";break;
                case 10: toRet="Degraded";break;
                case 15: toRet="Minor Issue";break;
                case 20: toRet="Major Issue";break;
                case 25: toRet="Critical Issue";break;
                case 30: toRet="Non Recoverable Issue";break;
            }
        }catch(Exception ex){ out.throwing(ex);}

        return toRet;
    }

    /**
     * Same pattern as getHealthStatus: null, unknown or non-numeric codes give
     * "Unsupported_Enclosure"; for example 100 gives "Virtual_DPE".
     */
    public String getEnclosureType(String type){
        String toRet="Unsupported_Enclosure";

        try{
            int value=Integer.parseInt(type!=null?type:"0");

            switch (value){
                case 20: toRet="Derringer_6G_SAS_DAE";break;
                case 26: toRet="Pinecone_6G_SAS_DAE";break;
                case 27: toRet="Steeljaw_6G_SAS_DPE";break;
                case 28: toRet="Ramhorn_6G_SAS_DPE";break;
                case 29: toRet="Tabasco_12G_SAS_DAE";break;
                case 30: toRet="Ancho_12G_SAS_DAE";break;
                case 32: toRet="Naga_12G_SAS_DAE";break;
                case 36: toRet="Miranda_12G_SAS_DPE";break;
                case 37: toRet="Rhea_12G_SAS_DPE";break;
                case 100: toRet="Virtual_DPE";break;
            }
        }catch(Exception ex){ out.throwing(ex);}

        return toRet;
    }

    /**
     * Defaults to "Virtual", so null or unmapped technology codes are reported as virtual; for
     * example 2 gives "NL_SAS".
     */
    public String getDiskType(String type){
         String toRet="Virtual";

         try {
            int value=Integer.parseInt(type!=null?type:"0");

            switch (value){
                case 1: toRet="SAS";break;
                case 2: toRet="NL_SAS";break;
                case 6: toRet="SAS_FLASH_2";break;
                case 7: toRet="SAS_FLASH_3";break;
                case 8: toRet="SAS_FLASH_4";break;
                case 9: toRet="SAS_FLASH_5";break;
                case 50: toRet="Mixed";break;
            }
         }catch (Exception ex){ out.throwing(ex);}

         return toRet;
    }

    /**
     * Maps the numeric speed to a label; "10000" gives "10Gbps". Null, 0, non-numeric and unmapped
     * values give "Auto".
     */
    public String getEthernetPortSpeed(String speed){
         String toRet="Auto";

         try {
             int value=Integer.parseInt(speed!=null?speed:"0");

             switch (value){
                 case 10: toRet = "10Mbps";break;
                 case 100: toRet = "100Mbps";break;
                 case 1000: toRet = "1Gbps";break;
                 case 10000: toRet = "10Gbps";break;
                 case 40000: toRet = "40Gbps";break;
                 case 100000: toRet = "100Gbps";break;
                 case 1000000: toRet = "1Tbps";break;
             }
         }catch (Exception ex){
             out.throwing(ex);
         }

         return toRet;
    }

    /**
     * Asks for the base query only to read entryCount, then returns the number of pages of 2000.
     * This must match the per_page=2000 that every caller adds.
     */
    private int getPageCount(String url){
        int pageCount=0;

        try {
            String response=util.sendGET(builder.url + url, requestHeader, builder.timeout, builder.localContext);
            Map responseMap=parseJson(response);

            if(responseMap!=null && responseMap.containsKey("entryCount")) {
                long totalCount = Long.parseLong(String.valueOf(responseMap.get("entryCount")));

                // Ceiling division: 4000 gives 2, and 4001 gives 2 plus 1 for the remainder, so 3.
                // A null entryCount becomes the string "null", which fails to parse, so the method
                // returns 0.
                pageCount=(int)(totalCount/2000);
                pageCount=(totalCount%2000)>0?(pageCount+1):(pageCount);
            }
        }catch(Exception ex) {out.throwing(ex);}

        return pageCount;
    }

    /**
     * Both code 2 and the default give "Ready", so null, unknown and non-numeric states look like
     * a ready snapshot.
     */
    private String getSnapState(String state){
        String toRet="Ready";

        try {
            int value=Integer.parseInt(state!=null?state:"0");

            switch (value){
                case 2: toRet = "Ready";break;
                case 3: toRet = "Faulted";break;
                case 6: toRet = "Offline";break;
                case 7: toRet = "Invalid";break;
                case 8: toRet = "Initializing";break;
                case 9: toRet = "Destroying";break;
            }
        }catch (Exception ex){
            out.throwing(ex);
        }

        return toRet;
    }

    /**
     * Maps the host type code to a label; for example 5 gives "HostAuto", and null or unknown
     * codes give "Unknown".
     */
    private String getHostType(String type){
        String toRet="Unknown";

        try {
            int value = Integer.parseInt(type != null ? type : "0");

            switch (value) {
                case 1:
                    toRet = "HostManual";break;
                case 2:
                    toRet = "Subnet";break;
                case 3:
                    toRet = "NetGroup";break;
                case 4:
                    toRet = "RPA";break;
                case 5:
                    toRet = "HostAuto";break;
                case 255:
                    toRet = "VNXSanCopy";break;
            }
        }catch (Exception ex){
            out.throwing(ex);
        }

        return toRet;
    }

    /**
     *This method fetches the performance monitors data
     *@param pdatas monitors for which data must be fetched
     *@return a list of StorageDataCollectionObject which has data for fetched monitors
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pdatas) {
        // Returns at most one collection object per polled monitor, in the order of pdatas. A
        // monitor whose data could not be fetched adds nothing, and an element that fails, for
        // example one that is not a PolledData, is logged and skipped.
        List<StorageDataCollectionObject> storageDataCollectionObject=new ArrayList<>();
        Iterator iter = pdatas.iterator();

        while (iter.hasNext()) {
            try {
                PolledData key = (PolledData) iter.next();
                String monitor = key.getName();

                monitordetails(monitor,storageDataCollectionObject);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Sends a monitor name to the fetcher for its metric group and adds the result stored under
     * that exact name. Names with no case are silently ignored. The names here must match the
     * values in getPathGraphMap, or the synthesized names used by the fetchers, for a lookup to
     * succeed.
     */
    private void monitordetails(String monitor,List<StorageDataCollectionObject> sdcoList){
        switch (monitor){
            // CPU usage and cache hit rates are served by the CIFS fetcher because that group's
            // metric query also asks for the cpu and block cache paths.
            case "RAID_CPUUSAGE":
            case "Controller_Read_HitRate":
            case "Controller_Write_HitRate":
            case "Controller_Cifs_Read/sec":
            case "Controller_Cifs_Write/sec":
            case "Controller_Cifs_Read_Response_Time":
            case "Controller_Cifs_Write_Response_Time":
            case "Controller_Cifs_ReadIO/sec":
            case "Controller_Cifs_WriteIO/sec":
            case "Controller_Cifs_TotalIO/sec":
            case "Controller_Cifs_Total_Response_Time":{
                try{
                    Map<String,StorageDataCollectionObject> map=getCIFSStatsData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch (Exception e){ out.throwing(e);}
                break;
            }
            case "Controller_NFS_Read/sec":
            case "Controller_NFS_Write/sec":
            case "Controller_NFS_Read_Response_Time":
            case "Controller_NFS_Write_Response_Time":
            case "Controller_NFS_ReadIO/sec":
            case "Controller_NFS_WriteIO/sec":
            case "Controller_NFS_TotalIO/sec":
            case "Controller_NFS_Total_Response_Time":{
                try{
                    Map<String,StorageDataCollectionObject> map=getNFSStatsData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            }
            case "FileSystem_ReadIO":
            case "FileSystem_WriteIO":
            case "FileSystem_TotalIO":
            case "FileSystem_Reads":
            case "FileSystem_Writes":
            case "FileSystem_Bandwidth":{
                try{
                    Map<String,StorageDataCollectionObject> map=getFileSystemStatsData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            }
            // No separate request is made. getFileNameIdMap builds fileSDCO as a side effect of
            // filling fsIdNameMap, and while that map is non-empty it returns at once, keeping the
            // first fileSDCO.
            case "FileSystem_Utilization":
                try{
                    getFileNameIdMap();

                    if(fileSDCO!=null){
                        sdcoList.add(fileSDCO);
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            // Lun_Bandwidth is not a metric path; getLunStatsData synthesizes it by summing read
            // and write byte rates.
            case "Lun_Writes":
            case "Lun_Bandwidth":
            case "Lun_Reads":
            case "Lun_WriteIO":
            case "Lun_ReadIO":
            case "Lun_IOResponseTime":
            case "Lun_QUEUELENGTH":
            case "Lun_IOPS":{
                try{
                    Map<String,StorageDataCollectionObject> map=getLunStatsData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            }

            // The port totals EthernetPORT_TOTALIOPS and EthernetPort_Bandwidth are synthesized
            // sums. The two controller byte-rate monitors are SP-level paths fetched in the same
            // query.
            case "EthernetPORT_TOTALIOPS":
            case "EthernetPort_ReadIO":
            case "EthernetPort_WriteIO":
            case "EthernetPort_Reads":
            case "EthernetPort_Writes":
            case "EthernetPort_Bandwidth":
            case "StorageAPI_Controller Reads/sec":
            case "StorageAPI_Controller Writes/sec":{
                try{
                    Map<String,StorageDataCollectionObject> map=getNetworkStatMap();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch(Exception e){out.throwing(e);}
                break;
            }
            case "Replication_ReadData/sec":
            case "Replication_WriteData/sec":
            case "Replication_TotalData/sec":
            // Controller temperature belongs to this group because it is requested in the same
            // real-time query as the replication rates.
            case "Controller_Temperature":{
                try{
                    Map<String,StorageDataCollectionObject> map=getReplicationStatData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch(Exception e){ out.throwing(e);}
                break;
            }
            case "RAID_MEMORYUSAGE": {
                try {
                    StorageDataCollectionObject sdco = getMemoryStatsData();

                    if (sdco != null) {
                        sdcoList.add(sdco);
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            }
            case "Storage_Disk Throughput":
            case "Disk_Latency":
            case "Disk_READBANDWIDTH":
            case "Disk_WRITEBANDWIDTH":
            case "StorageAPI_Disk Writes/sec":
            case "StorageAPI_Disk Reads/sec":{
                try{
                    Map<String,StorageDataCollectionObject> map=getDiskStatsData();

                    if(map!=null && map.containsKey(monitor)){
                        sdcoList.add(map.get(monitor));
                    }
                }catch (Exception e){out.throwing(e);}
                break;
            }
            // Unlike the other groups, pool utilization is not cached, so each matching monitor
            // triggers a fresh pool query.
            case "Storagepool_Utilization":{
                try {
                    StorageDataCollectionObject spSdco=getPoolUtilization();
                    if(spSdco!=null) {
                        sdcoList.add(spSdco);
                    }
                }catch (Exception ex){out.throwing(ex);}
            }
        }
    }

    /**
     * Cached only while null. A successful query that returns no entries still leaves an empty,
     * non-null map, which is then kept.
     */
    private Map<String,String> getDiskNameIdMap(){
        if(diskIdNameMap==null){
            try{
                String response=util.sendGET(builder.url+"/api/types/disk/instances?with_entrycount=true&compact=true&fields=name",requestHeader,builder.timeout,builder.localContext);
                Map responseMap=parseJson(response);
                // A null default, unlike elsewhere: parseJson returns an empty map only on
                // failure, so a failed request leaves the cache null and is retried on the next
                // call.
                List responseList=(List) responseMap.getOrDefault("entries", null);

               if(responseList!=null){
                   diskIdNameMap=new HashMap();

                   for(int i=0;i<responseList.size();i++){
                       Map map=util.getMapFromList(responseList,i);

                       if(map!=null && map.containsKey("content")){
                           Map contentMap=util.getMapFromMap(map,"content");

                           if(contentMap!=null){
                               diskIdNameMap.put(util.getStringFromMap(contentMap,"id"),util.getStringFromMap(contentMap,"name"));
                           }
                       }
                   }
               }
            }catch(Exception ex){out.throwing(ex);}
        }
        return diskIdNameMap;
    }

    /**
     * Same caching rule as getDiskNameIdMap: rebuilt only while null, so a failed request is
     * retried and an empty result is kept.
     */
    private Map<String,String> getPortNameIdMap(){
        if(portIdNameMap==null ){
            try{
                String response=util.sendGET(builder.url+"/api/types/ethernetPort/instances?with_entrycount=true&compact=true&fields=name",requestHeader,builder.timeout,builder.localContext);
                Map responseMap=parseJson(response);
                List responseList=(List) responseMap.getOrDefault("entries", null);

                if(responseList!=null){
                    portIdNameMap=new HashMap();

                    for(int i=0;i<responseList.size();i++){
                        Map map=util.getMapFromList(responseList,i);

                        if(map!=null && map.containsKey("content")){
                            Map contentMap=util.getMapFromMap(map,"content");

                            if(contentMap!=null){
                                portIdNameMap.put(util.getStringFromMap(contentMap,"id"),util.getStringFromMap(contentMap,"name"));
                            }
                        }
                    }
                }
            } catch (Exception ex) { out.throwing(ex);}
        }

        return portIdNameMap;
    }

    private Map<String,String> getSpNameIdMap(){
        // Rebuilt while null or empty, so an array that returned no processors is queried again on
        // the next call.
        if(spIdNameMap==null || spIdNameMap.isEmpty()){
            try{
                String response=util.sendGET(builder.url+"/api/types/storageProcessor/instances?with_entrycount=true&compact=true&fields=name",requestHeader,builder.timeout,builder.localContext);
                Map responseMap=parseJson(response);
                List responseList=(List) responseMap.getOrDefault("entries", new ArrayList());

                if(responseList!=null){
                    spIdNameMap=new HashMap();

                    for(int i=0;i<responseList.size();i++){
                        Map map=util.getMapFromList(responseList,i);

                        if(map!=null && map.containsKey("content")){
                            Map contentMap=util.getMapFromMap(map,"content");

                            String id=util.getStringFromMap(contentMap,"id");
                            String name=util.getStringFromMap(contentMap,"name");

                            // Entries missing an id or a name are skipped, so this map never holds
                            // null keys or values.
                            if(id!=null && name!=null) {
                                spIdNameMap.put(id,name);
                            }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }
        return spIdNameMap;
    }

    /**
     * Fetches controller-level CIFS rates, cache hit rates and CPU use in one metric query and
     * builds one collection object per monitor, with one row per storage processor. Reused while
     * the cache is non-empty.
     */
    private Map<String,StorageDataCollectionObject> getCIFSStatsData(){
        if(cifsStatsMap==null || cifsStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                // spMap is never null after a normal getSpNameIdMap call. When it is empty the
                // request still runs, and rows are then named by raw SP id.
                if(spMap!=null) {
                    // The filter ORs together one path condition for each path handled by the
                    // switch below. A path added here also needs a case in that switch and an
                    // entry in getPathGraphMap, or its values are dropped.
                    String response = util.sendGET(builder.url + "/api/types/metricValue/instances?compact=true&per_page=1&filter=(path+eq+%22sp.%2A.cifs.global.basic.readBytesRate%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.readResponseTime%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.readsRate%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.totalIoCallsRate%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.writeBytesRate%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.writeResponseTime%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.writesRate%22)+OR+(path+eq+%22sp.%2A.cifs.global.basic.totalIoTimeRate%22)+OR+(path+eq+%22sp.%2A.blockCache.global.summary.readHitsRate%22)+OR+(path+eq+%22sp.%2A.blockCache.global.summary.writeHitsRate%22)+OR+(path+eq+%22sp.%2A.cpu.summary.utilization%22)", requestHeader, builder.timeout, builder.localContext);

                    // Parses the response directly rather than through parseJson, so a malformed
                    // response throws to the outer catch and the cache keeps its previous value.
                    Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                    List entriesList = util.getListFromMap(responseMap, "entries");

                    if (entriesList != null && !entriesList.isEmpty()) {
                        cifsStatsMap = new HashMap();

                        for (int i = 0; i < entriesList.size(); i++) {
                            Map map = util.getMapFromList(entriesList, i);

                            if (map.containsKey("content")) {
                                Map contentMap = util.getMapFromMap(map, "content");

                                String path = util.getStringFromMap(contentMap, "path");
                                Map valuesMap = util.getMapFromMap(contentMap, "values");
                                StorageDataCollectionObject sdco=null;

                                // Paths not listed in getPathGraphMap are skipped. The graph name
                                // becomes the key the monitor is later looked up by.
                                if (path != null && getPathGraphMap().containsKey(path)) {
                                    String graphName= getPathGraphMap().get(path);

                                    if (graphName != null) {
                                        sdco = new StorageDataCollectionObject(graphName);

                                        switch (path) {
                                            case "sp.*.cpu.summary.utilization":
                                            case "sp.*.cifs.global.basic.writesRate":
                                            case "sp.*.cifs.global.basic.writeResponseTime":
                                            case "sp.*.cifs.global.basic.writeBytesRate":
                                            case "sp.*.cifs.global.basic.totalIoTimeRate":
                                            case "sp.*.cifs.global.basic.totalIoCallsRate":
                                            case "sp.*.cifs.global.basic.readsRate":
                                            case "sp.*.cifs.global.basic.readResponseTime":
                                            case "sp.*.cifs.global.basic.readBytesRate":
                                            case "sp.*.blockCache.global.summary.writeHitsRate":
                                            case "sp.*.blockCache.global.summary.readHitsRate": {
                                                // For these SP-level paths, the values map is keyed
                                                // by SP id with one value each. A row is named by SP
                                                // name, or by the raw id when the name is unknown.
                                                for (Object id : valuesMap.keySet()) {
                                                    String name = spMap.get(id.toString());
                                                    name = name == null ? id.toString() : name;

                                                    sdco.addMapToList(name, valuesMap.get(id));
                                                }
                                                cifsStatsMap.put(graphName, sdco);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return cifsStatsMap;
    }

    /**
     * Same flow as getCIFSStatsData for the NFS rate and response-time paths, with one row per
     * storage processor and results keyed by monitor name.
     */
    private Map<String,StorageDataCollectionObject> getNFSStatsData(){
        if(nfsStatsMap==null || nfsStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    String response=util.sendGET(builder.url+"/api/types/metricValue/instances?per_page=1&compact=true&filter=(path+eq+%22sp.%2A.nfs.basic.readBytesRate%22)+OR+(path+eq+%22sp.%2A.nfs.basic.readResponseTime%22)+OR+(path+eq+%22sp.%2A.nfs.basic.readsRate%22)+OR+(path+eq+%22sp.%2A.nfs.basic.totalIoCallsRate%22)+OR+(path+eq+%22sp.%2A.nfs.basic.totalIoTimeRate%22)+OR+(path+eq+%22sp.%2A.nfs.basic.writeBytesRate%22)+OR+(path+eq+%22sp.%2A.nfs.basic.writeResponseTime%22)+OR+(path+eq+%22sp.%2A.nfs.basic.writesRate%22)",requestHeader,builder.timeout,builder.localContext);

                    Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                    List entriesList=util.getListFromMap(responseMap,"entries");
                    StorageDataCollectionObject sdco=null;

                    if(entriesList!=null && !entriesList.isEmpty()){
                        nfsStatsMap=new HashMap();

                        for(int i=0;i<entriesList.size();i++){
                            Map map=util.getMapFromList(entriesList,i);

                            if(map.containsKey("content")){
                                Map contentMap=util.getMapFromMap(map,"content");

                                String path=util.getStringFromMap(contentMap,"path");
                                Map valuesMap=util.getMapFromMap(contentMap,"values");

                                if(path!=null && getPathGraphMap().containsKey(path)) {
                                    String graphName = getPathGraphMap().get(path);

                                    if (graphName != null) {
                                        sdco = new StorageDataCollectionObject(graphName);

                                        switch (path) {
                                            case "sp.*.nfs.basic.writesRate":
                                            case "sp.*.nfs.basic.writeResponseTime":
                                            case "sp.*.nfs.basic.writeBytesRate":
                                            case "sp.*.nfs.basic.totalIoTimeRate":
                                            case "sp.*.nfs.basic.totalIoCallsRate":
                                            case "sp.*.nfs.basic.readsRate":
                                            case "sp.*.nfs.basic.readResponseTime":
                                            case "sp.*.nfs.basic.readBytesRate": {
                                                for (Object id : valuesMap.keySet()) {
                                                    String name = spMap.get(id.toString());
                                                    name = name == null ? id.toString() : name;

                                                    sdco.addMapToList(name, valuesMap.get(id));
                                                }
                                                nfsStatsMap.put(graphName, sdco);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return nfsStatsMap;
    }

    /**
     * Fetches per-file-system read and write rates per storage processor and also synthesizes
     * total IO and total bandwidth. It needs both the SP and file system name maps first, and its
     * call to getFileNameIdMap also refreshes fileSDCO when the name map is empty.
     */
    private Map<String,StorageDataCollectionObject> getFileSystemStatsData(){
        if(fileStatsMap==null || fileStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    Map<String,String> fileSysMap=getFileNameIdMap();

                    if(fileSysMap!=null) {
                        String response=util.sendGET(builder.url+"/api/types/metricValue/instances?per_page=1&compact=true&filter=(path+eq+%22sp.%2A.storage.filesystem.%2A.readBytesRate%22)+OR+(path+eq+%22sp.%2A.storage.filesystem.%2A.readsRate%22)+OR+(path+eq+%22sp.%2A.storage.filesystem.%2A.writeBytesRate%22)+OR+(path+eq+%22sp.%2A.storage.filesystem.%2A.writesRate%22)",requestHeader,builder.timeout,builder.localContext);

                        Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList=util.getListFromMap(responseMap,"entries");
                        StorageDataCollectionObject sdco=null;

                        if(entriesList!=null && !entriesList.isEmpty()){
                            // Running sums per row key, filled across all four paths and turned
                            // into the two synthesized monitors after the loop.
                            Map<String,Double> totalIOMap=new HashMap<>();
                            Map<String,Double> totalBandwidth=new HashMap<>();

                            fileStatsMap=new HashMap<>();
                            for(int i=0;i<entriesList.size();i++){
                                Map map=util.getMapFromList(entriesList,i);

                                if(map.containsKey("content")){
                                    Map contentMap=util.getMapFromMap(map,"content");

                                    String path=util.getStringFromMap(contentMap,"path");
                                    Map valuesMap=util.getMapFromMap(contentMap,"values");

                                    if(path!=null && getPathGraphMap().containsKey(path)){
                                        String graphName=getPathGraphMap().get(path);

                                        if(graphName!=null){
                                            switch (path){
                                                case "sp.*.storage.filesystem.*.writesRate":
                                                case "sp.*.storage.filesystem.*.writeBytesRate":
                                                case "sp.*.storage.filesystem.*.readsRate":
                                                case "sp.*.storage.filesystem.*.readBytesRate":{
                                                    sdco=new StorageDataCollectionObject(graphName);

                                                    // For these paths the values map has two levels: SP
                                                    // id, then file system id, then a number. Each
                                                    // number becomes a row keyed "fileName_spName", for
                                                    // example "fs1_spa".
                                                    for(Object spid:valuesMap.keySet()){
                                                        String spName = spMap.get(spid.toString());
                                                        spName=spName==null?spid.toString():spName;

                                                        Map fileDataMap=util.getMapFromMap(valuesMap, spid.toString());

                                                        if(fileDataMap!=null){
                                                            for(Object fileId:fileDataMap.keySet()){
                                                                String fileName=fileSysMap.get(fileId.toString());
                                                                fileName=fileName==null?fileId.toString():fileName;

                                                                Double value=Double.parseDouble(fileDataMap.get(fileId).toString());

                                                                sdco.addMapToList(fileName+"_"+spName,value);

                                                                // Byte rates add to bandwidth, and operation counts
                                                                // add to IO. For example, fs1 on spa with a reads
                                                                // rate of 10 and a writes rate of 5 gives 15 in
                                                                // FileSystem_TotalIO for "fs1_spa".
                                                                if(!path.equals("sp.*.storage.filesystem.*.readsRate") && !path.equals("sp.*.storage.filesystem.*.writesRate")) {
                                                                    Double current = totalBandwidth.getOrDefault(fileName + "_" + spName, 0.0);

                                                                    totalBandwidth.put(fileName + "_" + spName, value + current);
                                                                }else{
                                                                    Double current = totalIOMap.getOrDefault(fileName + "_" + spName, 0.0);

                                                                    totalIOMap.put(fileName + "_" + spName, value + current);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    fileStatsMap.put(graphName,sdco);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The totals get monitor names that are not in pathGraphMap, and they
                            // are added only when at least one value was summed.
                            if(!totalIOMap.isEmpty()){
                                sdco=new StorageDataCollectionObject("FileSystem_TotalIO");

                                for(String name:totalIOMap.keySet()){
                                    sdco.addMapToList(name,totalIOMap.get(name));
                                }
                                fileStatsMap.put("FileSystem_TotalIO",sdco);
                            }

                            if(!totalBandwidth.isEmpty()){
                                sdco=new StorageDataCollectionObject("FileSystem_Bandwidth");

                                for(String name:totalBandwidth.keySet()){
                                    sdco.addMapToList(name,totalBandwidth.get(name));
                                }
                                fileStatsMap.put("FileSystem_Bandwidth",sdco);
                            }

                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return fileStatsMap;
    }

    /**
     * Same two-level parsing as getFileSystemStatsData, but for physical disks. The local named
     * fileSysMap holds disk names from getDiskNameIdMap, and rows are keyed "diskName_spName" with
     * no synthesized totals.
     */
    private Map<String,StorageDataCollectionObject> getDiskStatsData(){
        if(diskStatsMap==null || diskStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    Map<String,String> fileSysMap=getDiskNameIdMap();

                    if(fileSysMap!=null) {
                        String response=util.sendGET(builder.url+"/api/types/metricValue/instances?per_page=1&compact=true&filter=(path+eq+%22sp.%2A.physical.disk.%2A.readsRate%22)+OR+(path+eq+%22sp.%2A.physical.disk.%2A.readBytesRate%22)+OR+(path+eq+%22sp.%2A.physical.disk.%2A.responseTime%22)+OR+(path+eq+%22sp.%2A.physical.disk.%2A.totalCallsRate%22)+OR+(path+eq+%22sp.%2A.physical.disk.%2A.writeBytesRate%22)+OR+(path+eq+%22sp.%2A.physical.disk.%2A.writesRate%22)",requestHeader,builder.timeout,builder.localContext);

                        Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList=util.getListFromMap(responseMap,"entries");
                        StorageDataCollectionObject sdco=null;

                        if(entriesList!=null && !entriesList.isEmpty()){
                            diskStatsMap=new HashMap();

                            for(int i=0;i<entriesList.size();i++){
                                Map map=util.getMapFromList(entriesList,i);

                                if(map.containsKey("content")){
                                    Map contentMap=util.getMapFromMap(map,"content");

                                    String path=util.getStringFromMap(contentMap,"path");
                                    Map valuesMap=util.getMapFromMap(contentMap,"values");

                                    if(path!=null && getPathGraphMap().containsKey(path)){
                                        String graphName=getPathGraphMap().get(path);

                                        // Only this parser also requires valuesMap to be non-null
                                        // before reading its keys.
                                        if(graphName!=null && valuesMap!=null){
                                            switch (path){
                                                case "sp.*.physical.disk.*.readBytesRate":
                                                case "sp.*.physical.disk.*.readsRate":
                                                case "sp.*.physical.disk.*.writesRate":
                                                case "sp.*.physical.disk.*.writeBytesRate":
                                                case "sp.*.physical.disk.*.totalCallsRate":
                                                case "sp.*.physical.disk.*.responseTime":{
                                                    sdco=new StorageDataCollectionObject(graphName);

                                                    for(Object spid:valuesMap.keySet()){
                                                        String spName = spMap.get(spid.toString());
                                                        spName=spName==null?spid.toString():spName;

                                                        Map diskDataMap=util.getMapFromMap(valuesMap, spid.toString());

                                                        if(diskDataMap!=null){
                                                            for(Object fileId:diskDataMap.keySet()){
                                                                String diskName=fileSysMap.get(fileId.toString());
                                                                diskName=diskName==null?fileId.toString():diskName;

                                                                Double value=Double.parseDouble(diskDataMap.get(fileId).toString());

                                                                sdco.addMapToList(diskName+"_"+spName,value);
                                                            }
                                                        }
                                                    }
                                                    diskStatsMap.put(graphName,sdco);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return diskStatsMap;
    }

    /**
     * Built once and never changed afterwards. Each value must equal a case label in
     * monitordetails, or the collected data can never be returned for a monitor.
     */
    private Map<String,String> getPathGraphMap(){
        if(pathGraphMap==null){
            pathGraphMap=new HashMap();

            pathGraphMap.put("sp.*.cifs.global.basic.writesRate","Controller_Cifs_WriteIO/sec");
            pathGraphMap.put("sp.*.cifs.global.basic.writeResponseTime","Controller_Cifs_Write_Response_Time");
            pathGraphMap.put("sp.*.cifs.global.basic.writeBytesRate","Controller_Cifs_Write/sec");
            pathGraphMap.put("sp.*.blockCache.global.summary.readHitsRate","Controller_Read_HitRate");
            pathGraphMap.put("sp.*.blockCache.global.summary.writeHitsRate","Controller_Write_HitRate");
            pathGraphMap.put("sp.*.cpu.summary.utilization","RAID_CPUUSAGE");
            pathGraphMap.put("sp.*.cifs.global.basic.readBytesRate","Controller_Cifs_Read/sec");
            pathGraphMap.put("sp.*.cifs.global.basic.readResponseTime","Controller_Cifs_Read_Response_Time");
            pathGraphMap.put("sp.*.cifs.global.basic.readsRate","Controller_Cifs_ReadIO/sec");
            pathGraphMap.put("sp.*.cifs.global.basic.totalIoCallsRate","Controller_Cifs_TotalIO/sec");
            pathGraphMap.put("sp.*.cifs.global.basic.totalIoTimeRate","Controller_Cifs_Total_Response_Time");

            pathGraphMap.put("sp.*.nfs.basic.writesRate","Controller_NFS_WriteIO/sec");
            pathGraphMap.put("sp.*.nfs.basic.writeResponseTime","Controller_NFS_Write_Response_Time");
            pathGraphMap.put("sp.*.nfs.basic.writeBytesRate","Controller_NFS_Write/sec");
            pathGraphMap.put("sp.*.nfs.basic.totalIoTimeRate","Controller_NFS_Total_Response_Time");
            pathGraphMap.put("sp.*.nfs.basic.totalIoCallsRate","Controller_NFS_TotalIO/sec");
            pathGraphMap.put("sp.*.nfs.basic.readsRate","Controller_NFS_ReadIO/sec");
            pathGraphMap.put("sp.*.nfs.basic.readResponseTime","Controller_NFS_Read_Response_Time");
            pathGraphMap.put("sp.*.nfs.basic.readBytesRate","Controller_NFS_Read/sec");

            // Note the naming: request-rate paths map to the ...IO monitors and byte-rate paths
            // map to FileSystem_Reads and FileSystem_Writes; the same pattern is used for LUNs and
            // ports below.
            pathGraphMap.put("sp.*.storage.filesystem.*.writesRate","FileSystem_WriteIO");
            pathGraphMap.put("sp.*.storage.filesystem.*.writeBytesRate","FileSystem_Writes");
            pathGraphMap.put("sp.*.storage.filesystem.*.readsRate","FileSystem_ReadIO");
            pathGraphMap.put("sp.*.storage.filesystem.*.readBytesRate","FileSystem_Reads");

            pathGraphMap.put("sp.*.storage.lun.*.writesRate","Lun_WriteIO");
            pathGraphMap.put("sp.*.storage.lun.*.writeBytesRate","Lun_Writes");
            pathGraphMap.put("sp.*.storage.lun.*.totalCallsRate","Lun_IOPS");
            pathGraphMap.put("sp.*.storage.lun.*.responseTime","Lun_IOResponseTime");
            pathGraphMap.put("sp.*.storage.lun.*.readsRate","Lun_ReadIO");
            pathGraphMap.put("sp.*.storage.lun.*.readBytesRate","Lun_Reads");
            pathGraphMap.put("sp.*.storage.lun.*.queueLength","Lun_QUEUELENGTH");

            pathGraphMap.put("sp.*.net.device.*.pktsInRate","EthernetPort_ReadIO");
            pathGraphMap.put("sp.*.net.device.*.pktsOutRate","EthernetPort_WriteIO");
            pathGraphMap.put("sp.*.net.device.*.bytesInRate","EthernetPort_Reads");
            pathGraphMap.put("sp.*.net.device.*.bytesOutRate","EthernetPort_Writes");
            pathGraphMap.put("sp.*.net.basic.outBytesRate","StorageAPI_Controller Writes/sec");
            pathGraphMap.put("sp.*.net.basic.inBytesRate","StorageAPI_Controller Reads/sec");

            pathGraphMap.put("sp.*.physical.disk.*.responseTime","Disk_Latency");
            pathGraphMap.put("sp.*.physical.disk.*.totalCallsRate","Storage_Disk Throughput");
            pathGraphMap.put("sp.*.physical.disk.*.readsRate","StorageAPI_Disk Reads/sec");
            pathGraphMap.put("sp.*.physical.disk.*.writesRate","StorageAPI_Disk Writes/sec");
            pathGraphMap.put("sp.*.physical.disk.*.readBytesRate","Disk_READBANDWIDTH");
            pathGraphMap.put("sp.*.physical.disk.*.writeBytesRate","Disk_WRITEBANDWIDTH");

            // These four paths are not in any metricValue filter; getReplicationStatData requests
            // them through a real-time query.
            pathGraphMap.put("sp.*.platform.storageProcessorTemperature","Controller_Temperature");
            pathGraphMap.put("sp.*.replication.session.*.transfer.*.readDiskRate","Replication_ReadData/sec");
            pathGraphMap.put("sp.*.replication.session.*.transfer.*.writeDiskRate","Replication_WriteData/sec");
            pathGraphMap.put("sp.*.replication.session.*.transfer.*.transferRate","Replication_TotalData/sec");
        }

        return pathGraphMap;
    }

    /**
     * Fills the file system id-to-name map and, in the same pass, rebuilds fileSDCO with a
     * utilization percentage per file system name. The map is created before paging, so when there
     * are 0 pages it stays empty and is fetched again on the next call.
     */
    private Map<String,String> getFileNameIdMap(){
        if(fsIdNameMap==null || fsIdNameMap.isEmpty()){
            try{
                String queryParams="&per_page=2000&fields=name,sizeTotal,sizeUsed";
                int count=getPageCount("/api/types/filesystem/instances?with_entrycount=true&compact=true");

                fsIdNameMap=new HashMap();
                fileSDCO=new StorageDataCollectionObject("FileSystem_Utilization");

                for(int i=1;i<=count;i++) {
                    String url = "/api/types/filesystem/instances?with_entrycount=true&compact=true" + queryParams + "&page=" + i;

                    String response = this.util.sendGET(builder.url + url, requestHeader, builder.timeout, builder.localContext);
                    Map responseMap = parseJson(response);
                    List responseList = (List) responseMap.getOrDefault("entries", new ArrayList());

                    for (int j = 0; j < responseList.size(); j++) {
                        try {
                            Map map = this.util.getMapFromList(responseList, j);

                            if (map != null && map.containsKey("content")) {
                                Map contentMap = this.util.getMapFromMap(map, "content");

                                if (contentMap != null) {
                                    String id=this.util.getStringFromMap(contentMap,"id");
                                    String name = this.util.getStringFromMap(contentMap,"name");

                                    // The name is stored before the sizes are parsed, so a file
                                    // system with missing sizes can still be named in metric rows,
                                    // but it gets no utilization row.
                                    fsIdNameMap.put(id, name);
                                    long totalCapacity =Long.parseLong(this.util.getStringFromMap(contentMap,"sizeTotal"));
                                    long usedCapacity= Long.parseLong(this.util.getStringFromMap(contentMap,"sizeUsed"));

                                    // The local double named util shadows the util field from here
                                    // on, which is why this method calls through this.util. The
                                    // cast makes the division floating point: used 30 of 120 gives
                                    // 25.0. A total of 0 gives NaN or Infinity instead of an
                                    // exception.
                                    double util=((double)usedCapacity/totalCapacity)*100;
                                    fileSDCO.addMapToList(name,util);
                                }
                            }
                        } catch (Exception ex) {out.throwing(ex);}
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return fsIdNameMap;
    }

    /**
     * Fills the LUN id-to-name map in pages of 2000. Like getFileNameIdMap, a 0 page count leaves
     * an empty map, so the next call fetches it again.
     */
    private Map<String,String> getLunNameIDMap(){
        if(lunIdNameMap==null || lunIdNameMap.isEmpty()){
            try{
                String queryParams="&per_page=2000&fields=name";
                int count=getPageCount("/api/types/lun/instances?with_entrycount=true&compact=true");

                lunIdNameMap=new HashMap();
                for(int i=1;i<=count;i++) {
                    String url = "/api/types/lun/instances?with_entrycount=true&compact=true" + queryParams + "&page=" + i;

                    String response = util.sendGET(builder.url + url, requestHeader, builder.timeout, builder.localContext);
                    Map responseMap = parseJson(response);
                    List responseList = (List) responseMap.getOrDefault("entries", new ArrayList());

                    for (int j = 0; j < responseList.size(); j++) {
                        try {
                            Map map = util.getMapFromList(responseList, j);

                            if (map != null && map.containsKey("content")) {
                                Map contentMap = util.getMapFromMap(map, "content");

                                if (contentMap != null) {
                                    lunIdNameMap.put(util.getStringFromMap(contentMap, "id"), util.getStringFromMap(contentMap, "name"));
                                }
                            }
                        } catch (Exception ex) {out.throwing(ex);}
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return lunIdNameMap;
    }

    /**
     * Fetches per-LUN metrics per storage processor, two levels deep like the file system stats.
     * Rows are keyed "lunName_spName", and Lun_Bandwidth is synthesized from the byte rates.
     */
    private Map<String,StorageDataCollectionObject> getLunStatsData(){
        if(lunStatsMap==null || lunStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    Map<String,String> lunNameMap=getLunNameIDMap();

                    if(lunNameMap!=null){
                        String response=util.sendGET(builder.url+"/api/types/metricValue/instances?per_page=1&compact=true&filter=(path+eq+%22sp.%2A.storage.lun.%2A.queueLength%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.readBytesRate%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.readsRate%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.totalCallsRate%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.writeBytesRate%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.writesRate%22)+OR+(path+eq+%22sp.%2A.storage.lun.%2A.responseTime%22)",requestHeader,builder.timeout,builder.localContext);

                        Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList=util.getListFromMap(responseMap,"entries");
                        StorageDataCollectionObject sdco=null;

                        if(entriesList!=null && !entriesList.isEmpty()){
                            Map<String,Double> totalBandwidth=new HashMap<>();
                            lunStatsMap=new HashMap<>();

                            for(int i=0;i<entriesList.size();i++){
                                Map map=util.getMapFromList(entriesList,i);

                                if(map.containsKey("content")){
                                    Map contentMap=util.getMapFromMap(map,"content");

                                    String path=util.getStringFromMap(contentMap,"path");
                                    Map valuesMap=util.getMapFromMap(contentMap,"values");

                                    if(path!=null && getPathGraphMap().containsKey(path)){
                                        String graphName=getPathGraphMap().get(path);

                                        if(graphName!=null){
                                            switch (path){
                                                case "sp.*.storage.lun.*.queueLength":
                                                case "sp.*.storage.lun.*.readBytesRate":
                                                case "sp.*.storage.lun.*.readsRate":
                                                case "sp.*.storage.lun.*.writeBytesRate":
                                                case "sp.*.storage.lun.*.writesRate":
                                                case "sp.*.storage.lun.*.responseTime":
                                                case "sp.*.storage.lun.*.totalCallsRate":{
                                                    sdco=new StorageDataCollectionObject(graphName);

                                                    for(Object spid:valuesMap.keySet()){
                                                        String spName = spMap.get(spid.toString());
                                                        spName=spName==null?spid.toString():spName;

                                                        Map fileDataMap=util.getMapFromMap(valuesMap, spid.toString());

                                                        if(fileDataMap!=null){
                                                            for(Object lunId:fileDataMap.keySet()){
                                                                String lunName=lunNameMap.get(lunId.toString());
                                                                lunName=lunName==null?lunId.toString():lunName;

                                                                Double value=Double.parseDouble(fileDataMap.get(lunId).toString());

                                                                sdco.addMapToList(lunName+"_"+spName, value);
                                                                // Only the read and write byte rates add to
                                                                // bandwidth, so a read byte rate of 200 and a write
                                                                // byte rate of 50 give 250. Lun_IOPS comes directly
                                                                // from the totalCallsRate path, not from a sum.
                                                                if(path.equals("sp.*.storage.lun.*.readBytesRate") || path.equals("sp.*.storage.lun.*.writeBytesRate")){
                                                                    Double current=totalBandwidth.getOrDefault(lunName+"_"+spName,0.0);

                                                                    totalBandwidth.put(lunName+"_"+spName,value+current);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    lunStatsMap.put(graphName, sdco);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if(!totalBandwidth.isEmpty()){
                                sdco=new StorageDataCollectionObject("Lun_Bandwidth");

                                for(String name:totalBandwidth.keySet()){
                                    sdco.addMapToList(name, totalBandwidth.get(name));
                                }

                                lunStatsMap.put("Lun_Bandwidth",sdco);
                            }
                        }
                    }
                }

            }catch(Exception ex){out.throwing(ex);}
        }

        return lunStatsMap;
    }

    /**
     * Fetches SP-level network byte rates and per-port packet and byte rates, then synthesizes
     * per-port total IO and bandwidth. It needs the SP and port name maps first.
     */
    private Map<String,StorageDataCollectionObject> getNetworkStatMap(){
        if(networkStatsMap==null || networkStatsMap.isEmpty()){
            try{
                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    Map<String,String> ethPortName=getPortNameIdMap();

                    if(ethPortName!=null){
                        String response=util.sendGET(builder.url+"/api/types/metricValue/instances?compact=true&per_page=1&filter=(path+eq+%22sp.%2A.net.device.%2A.bytesInRate%22)+OR+(path+eq+%22sp.%2A.net.device.%2A.bytesOutRate%22)+OR+(path+eq+%22sp.%2A.net.device.%2A.pktsInRate%22)+OR+(path+eq+%22sp.%2A.net.device.%2A.pktsOutRate%22)+OR+(path+eq+%22sp.%2A.net.basic.inBytesRate%22)+OR+(path+eq+%22sp.%2A.net.basic.outBytesRate%22)",requestHeader,builder.timeout,builder.localContext);

                        Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList=util.getListFromMap(responseMap,"entries");
                        StorageDataCollectionObject sdco=null;

                        if(entriesList!=null && !entriesList.isEmpty()){
                            Map<String,Double> totalIOMap=new HashMap<>();
                            Map<String,Double> totalBandwidth=new HashMap<>();
                            networkStatsMap=new HashMap<>();

                            for(int i=0;i<entriesList.size();i++){
                                Map map=util.getMapFromList(entriesList,i);

                                if(map.containsKey("content")){
                                    Map contentMap=util.getMapFromMap(map,"content");

                                    String path=util.getStringFromMap(contentMap,"path");
                                    Map valuesMap=util.getMapFromMap(contentMap,"values");

                                    if(path!=null && getPathGraphMap().containsKey(path)){
                                        String graphName=getPathGraphMap().get(path);

                                        if(graphName!=null){
                                            // A collection object is created for each known path
                                            // before the switch, so each path gets its own object
                                            // stored under its graph name.
                                            sdco=new StorageDataCollectionObject(graphName);

                                            switch (path){
                                                case "sp.*.net.basic.outBytesRate":
                                                case "sp.*.net.basic.inBytesRate":{
                                                    // The SP-level paths have a single level of values
                                                    // keyed by SP id, so rows are named by SP name only,
                                                    // without a port part.
                                                    for(Object id:valuesMap.keySet()){
                                                        String name = spMap.get(id.toString());
                                                        name=name==null?id.toString():name;

                                                        sdco.addMapToList(name,valuesMap.get(id));
                                                    }
                                                    networkStatsMap.put(graphName,sdco);
                                                    break;
                                                }
                                                case "sp.*.net.device.*.pktsOutRate":
                                                case "sp.*.net.device.*.pktsInRate":
                                                case "sp.*.net.device.*.bytesOutRate":
                                                case "sp.*.net.device.*.bytesInRate":{
                                                    for(Object spid:valuesMap.keySet()){
                                                        String spName = spMap.get(spid.toString());
                                                        spName=spName==null?spid.toString():spName;

                                                        Map fileDataMap=util.getMapFromMap(valuesMap, spid.toString());

                                                        if(fileDataMap!=null){
                                                            for(Object portId:fileDataMap.keySet()){
                                                                String portName=ethPortName.get(portId.toString());
                                                                portName=portName==null?portId.toString():portName;

                                                                Double value=Double.parseDouble(fileDataMap.get(portId).toString());

                                                                sdco.addMapToList(portName+"_"+spName, value);

                                                                // Packet rates add to EthernetPORT_TOTALIOPS and
                                                                // byte rates to EthernetPort_Bandwidth. For example,
                                                                // port eth0 on spa with 40 packets in and 60 out
                                                                // gives 100 for "eth0_spa".
                                                                if(path.equals("sp.*.net.device.*.pktsOutRate") || path.equals("sp.*.net.device.*.pktsInRate")){
                                                                    Double current=totalIOMap.getOrDefault(portName+"_"+spName, 0.0);

                                                                    totalIOMap.put(portName+"_"+spName, value+current);
                                                                }else{
                                                                    Double current=totalBandwidth.getOrDefault(portName+"_"+spName, 0.0);
                                                                    totalBandwidth.put(portName+"_"+spName, value+current);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    networkStatsMap.put(graphName,sdco);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                          if(!totalIOMap.isEmpty()){
                              sdco=new StorageDataCollectionObject("EthernetPORT_TOTALIOPS");

                              for(String name:totalIOMap.keySet()){
                                  sdco.addMapToList(name,totalIOMap.get(name));
                              }
                              networkStatsMap.put("EthernetPORT_TOTALIOPS",sdco);
                          }

                          if(!totalBandwidth.isEmpty()){
                              sdco=new StorageDataCollectionObject("EthernetPort_Bandwidth");

                              for(String name:totalBandwidth.keySet()){
                                  sdco.addMapToList(name, totalBandwidth.get(name));
                              }
                              networkStatsMap.put("EthernetPort_Bandwidth", sdco);
                          }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return networkStatsMap;
    }

    /**
     * Creates a real-time metric query by POST and returns its id, or null when no CSRF header is
     * known or the request fails. Both callers then skip fetching results.
     */
    private String createRealTimeStat(Map bodyMap){
        try {
            // A clone, so that the CSRF header added below stays out of the shared requestHeader
            // used by the GETs.
            Properties headerProps=(Properties)requestHeader.clone();
            // The POST needs the token header captured in builder.header. Without it nothing is
            // sent.
            if(builder.header==null){
                return null;
            }
            headerProps.setProperty("EMC-CSRF-TOKEN",builder.header.getValue());
            StringEntity entity=new StringEntity(apiUtil.mapToJSON(bodyMap));

            String response=util.sendPOST(builder.url + "/api/types/metricRealTimeQuery/instances?compact=true",headerProps,builder.timeout,entity,builder.localContext);

            Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
            Map contentMap= util.getMapFromMap(responseMap,"content");
            // Only the id of the created query is returned; callers pass it to the
            // metricQueryResult filter.
            return util.getStringFromMap(contentMap,"id");
        }catch (Exception ex){ out.throwing(ex);}

        return null;
    }

    /**
     * Fetches temperature and replication transfer rates through a real-time query and caches them
     * by monitor name. The check sits inside the try, so an exception anywhere leaves the cache as
     * it was.
     */
    private Map<String,StorageDataCollectionObject> getReplicationStatData(){
        try{
            if(replicationStatsMap==null || replicationStatsMap.isEmpty()){
                Map bodyMap=new HashMap();
                ArrayList<String> pathList=new ArrayList<>();

                pathList.add("sp.*.platform.storageProcessorTemperature");
                pathList.add("sp.*.replication.session.*.transfer.*.readDiskRate");
                pathList.add("sp.*.replication.session.*.transfer.*.transferRate" );
                pathList.add("sp.*.replication.session.*.transfer.*.writeDiskRate");
                bodyMap.put("paths",pathList);
                // The interval is sent as the string "5" together with the list of paths to
                // sample.
                bodyMap.put("interval","5");

                Map<String,String> spMap=getSpNameIdMap();

                if(spMap!=null){
                    String id=createRealTimeStat(bodyMap);

                    if(id!=null){
                        // Results are read at once, filtered by the query id. An empty entries
                        // list leaves the cache unset, so the next call creates a new query.
                        String response=util.sendGET(builder.url+"/api/types/metricQueryResult/instances?compact=true&filter=queryId+eq+"+id,requestHeader,builder.timeout,builder.localContext);
                        Map responseMap=apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList=util.getListFromMap(responseMap,"entries");
                        StorageDataCollectionObject sdco=null;

                        if(entriesList!=null && !entriesList.isEmpty()){
                            replicationStatsMap=new HashMap();

                            for(int i=0;i<entriesList.size();i++){
                                Map map=util.getMapFromList(entriesList,i);

                                if(map.containsKey("content")){
                                    Map contentMap=util.getMapFromMap(map,"content");

                                    String path=util.getStringFromMap(contentMap,"path");
                                    Map valuesMap=util.getMapFromMap(contentMap,"values");

                                    if(path!=null && getPathGraphMap().containsKey(path)){
                                        String graphName=getPathGraphMap().get(path);

                                        if(graphName!=null){
                                            sdco=new StorageDataCollectionObject(graphName);

                                            switch (path){
                                                case "sp.*.replication.session.*.transfer.*.readDiskRate":
                                                case "sp.*.replication.session.*.transfer.*.transferRate":
                                                case "sp.*.replication.session.*.transfer.*.writeDiskRate":{
                                                    // Replication values have three levels: SP id, then
                                                    // a session key, then a map whose "current" entry is
                                                    // the value. Each SP is in its own try, so one
                                                    // malformed SP does not drop the others.
                                                    for(Object spid:valuesMap.keySet()){
                                                        try {
                                                            String spName = spMap.get(spid.toString());
                                                            spName = spName == null ? spid.toString() : spName;

                                                            Map replicationDataMap = util.getMapFromMap(valuesMap, spid.toString());

                                                            if (replicationDataMap != null) {
                                                                for (Object replId : replicationDataMap.keySet()) {
                                                                    Map replicationValueMap = util.getMapFromMap(replicationDataMap, replId.toString());

                                                                    if(replicationValueMap!=null) {
                                                                        // Rows are keyed by the raw session key plus the SP
                                                                        // name, for example "s1_spa". No session name lookup
                                                                        // is made.
                                                                        sdco.addMapToList(replId + "_" + spName, replicationValueMap.get("current"));
                                                                    }
                                                                }
                                                            }
                                                        }catch(Exception ex){out.throwing(ex);}
                                                    }
                                                    replicationStatsMap.put(graphName,sdco);
                                                    break;
                                                }
                                                // Temperature has one level of values keyed by SP
                                                // id, so it is handled like the SP-level CIFS paths.
                                                case "sp.*.platform.storageProcessorTemperature":{
                                                    for(Object spId:valuesMap.keySet()){
                                                        String name = spMap.get(spId.toString());
                                                        name=name==null?spId.toString():name;

                                                        sdco.addMapToList(name,valuesMap.get(spId));
                                                    }
                                                    replicationStatsMap.put(graphName,sdco);
                                                    break;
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
        }catch(Exception ex){out.throwing(ex);}

        return replicationStatsMap;
    }

    /**
     * Computes memory use in percent per storage processor from a real-time query for total and
     * used bytes. The result is cached while non-null, so a failed attempt is retried on the next
     * call.
     */
    private StorageDataCollectionObject getMemoryStatsData(){
        if(memorySDCO==null){
            try {
                Map bodyMap = new HashMap();
                ArrayList<String> pathList=new ArrayList<>();

                pathList.add("sp.*.memory.summary.totalBytes");
                pathList.add("sp.*.memory.summary.totalUsedBytes");

                bodyMap.put("paths",pathList);
                bodyMap.put("interval","5");

                Map<String, String> spMap = getSpNameIdMap();

                if (spMap != null) {
                    String id=createRealTimeStat(bodyMap);

                    if(id!=null){
                        String response = util.sendGET(builder.url + "/api/types/metricQueryResult/instances?compact=true&filter=queryId+eq+" + id, requestHeader, builder.timeout, builder.localContext);

                        Map responseMap = apiUtil.JSONObjectToMap(new JSONObject(response));
                        List entriesList = util.getListFromMap(responseMap, "entries");

                        if (entriesList != null && !entriesList.isEmpty()) {
                            Map<String, Map<String, Double>> utilMap = new HashMap<>();

                            for (int i = 0; i < entriesList.size(); i++) {
                                try {
                                    Map entryMap = util.getMapFromList(entriesList, i);

                                    if (entryMap.containsKey("content")) {
                                        Map contentMap = util.getMapFromMap(entryMap, "content");

                                        String path = util.getStringFromMap(contentMap, "path");
                                        Map valuesMap = util.getMapFromMap(contentMap, "values");

                                        if (path != null) {
                                            for (Object spId : valuesMap.keySet()) {
                                                // Both paths write into the same per-SP map, so
                                                // total and used bytes for one processor end up
                                                // together whichever entry arrives first.
                                                Map<String, Double> map = utilMap.getOrDefault(spId.toString(), new HashMap<>());
                                                double value = Double.parseDouble(valuesMap.get(spId)+"");

                                                if ("sp.*.memory.summary.totalBytes".equals(path)) {
                                                    map.put("total", value);
                                                } else if ("sp.*.memory.summary.totalUsedBytes".equals(path)) {
                                                    map.put("used", value);
                                                }
                                                utilMap.put(spId.toString(), map);
                                            }
                                        }
                                    }
                                }catch(Exception ex){
                                    out.throwing(ex);
                                }
                            }

                            if (!utilMap.isEmpty()) {
                                memorySDCO = new StorageDataCollectionObject("RAID_MEMORYUSAGE");

                                for (String spId : utilMap.keySet()) {
                                    Map<String, Double> map = utilMap.getOrDefault(spId, new HashMap<>());

                                    // Processors missing either value are left out; a used value
                                    // of 6 of a total of 8 gives 75.0.
                                    if (map.containsKey("total") && map.containsKey("used")) {
                                        double val=(map.get("used")/map.get("total"))*100;
                                        // Rows use the SP name when known, otherwise the raw SP
                                        // id.
                                        memorySDCO.addMapToList(spMap.getOrDefault(spId, spId), val);
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception ex){out.throwing(ex);}
        }

        return memorySDCO;
    }

    /**
     * Computes a utilization percentage per pool from a fresh pool query on every call. It returns
     * null when the query fails or returns no pools; a pool with missing sizes is skipped.
     */
    private StorageDataCollectionObject getPoolUtilization(){
        StorageDataCollectionObject sdco=null;

        try {
            String response=this.util.sendGET(builder.url +"/api/types/pool/instances?with_entrycount=true&compact=true&fields=health,name,type,sizeTotal,sizeUsed,sizeFree,type",requestHeader,builder.timeout,builder.localContext);

            Map responseMap=parseJson(response);
            List responseList=(List) responseMap.getOrDefault("entries",new ArrayList());

            if(responseList!=null && responseList.size()>0){
                sdco=new StorageDataCollectionObject("Storagepool_Utilization");

                for(int i=0;i<responseList.size();i++){
                    Map map=this.util.getMapFromList(responseList,i);

                    if(map!=null && map.containsKey("content")){
                        Map contentMap=this.util.getMapFromMap(map,"content");

                        if(contentMap!=null){
                            try {
                                String name = this.util.getStringFromMap(contentMap, "name");
                                long totalCapacity = Long.parseLong(this.util.getStringFromMap(contentMap, "sizeTotal"));
                                long usedCapacity = Long.parseLong(this.util.getStringFromMap(contentMap, "sizeUsed"));


                                // The local double named util shadows the util field, hence
                                // this.util above. Used 50 of a total of 200 gives 25.0, and a
                                // total of 0 gives NaN or Infinity rather than an exception.
                                double util = ((double)usedCapacity/totalCapacity)*100;

                                sdco.addMapToList(name, util);
                            }catch(Exception ex){out.throwing(ex);}
                        }
                    }
                }
            }
        } catch (Exception ex) {
            out.throwing(ex);
        }

        return sdco;
    }
}
