/*
 * Collects inventory and performance readings from a storage appliance over its REST API and maps
 * them into StorageObject and StorageDataCollectionObject records. getConnection logs in first and
 * stores the JSON headers, bearer token, cookie store and HTTP context on the shared builder,
 * which every later GET reuses. getStorageObject then reads system information and capacity, walks
 * the nested hardware report from clusters down to controllers, pools, enclosures and their parts,
 * and finally reads Fibre Channel ports and writes the drive, pool and volume counts.
 * getPerformanceMonitors maps each polled monitor name to one of five metric endpoints, caching
 * each endpoint's first sample in instance fields so later monitors of the same kind reuse it.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * State below is per instance and the shown methods only add to it: counters are only incremented
 * and the stat caches are only filled, never cleared.
 */
public class HPEStoreOnceUtil {

    /**
     * Converts the login credential map to a JSON body and every JSON response into a Map for the
     * typed reads through storageApiUtil.
     */
    private APIUtil apiUtil=APIUtil.getInstance();
    /**
     * Set by getArrayDetails and later written by getArraycapacityDetails and read by setcount, so
     * both of those depend on getArrayDetails having run first on this instance.
     */
    private StorageObject.RaidInfoObject raidinfoobj;

    /**
     * Sends every request and reads typed values out of the parsed response maps and lists.
     */
    private StorageAPIUtil storageApiUtil=StorageAPIUtil.getInstance();

    /**
     * Performance caches, one per endpoint: each getXStatDetails fetches only while its cache is
     * still empty, so a filled cache is reused, while a null response or an empty members list
     * leaves it empty and the next call fetches again.
     */
    Map nasStat=new HashMap();
    Map vtlStat=new HashMap();
    Map cpuStat=new HashMap();
    Map memStat=new HashMap();
    /**
     * One entry per disk, each a single-key map from the disk's diskTypeString to its metric
     * values; a list rather than a map so disks sharing a type string are all kept.
     */
    List<Map<String,Map>> diskStat=new ArrayList<>();

    /**
     * Supplies url, timeout and device credentials, and holds the request headers, cookie store
     * and HTTP context that getConnection sets; when the constructor received null it stays null
     * and each request method throws inside its try block and logs the error.
     */
    private StorageInstanceBuilder builder;

    /**
     * Incremented once per drive, pool and volume handled by the hardware walk and copied into the
     * array record by setcount; as instance fields they keep counting from earlier totals if
     * getStorageObject runs again on the same instance.
     */
    private int driveCount=0;
    private int poolcount=0;
    private int volumecount=0;



    private final SANLogger out = new SANLogger(HPEStoreOnceUtil.class.getName());


    /**
     * Being private, this constructor leaves only the builder constructor to outside callers.
     */
    private HPEStoreOnceUtil()  {

    }



    /**
     * Keeps the builder by reference, so the headers and context later set by getConnection are
     * seen by anyone else holding the same builder; a null argument leaves builder null.
     */
    public HPEStoreOnceUtil(StorageInstanceBuilder instbuilder)  {

        try
        {
            if(instbuilder !=null)
            {
                this.builder=instbuilder;
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }

    }

    /**
     * Logs in and returns the access token, or null when the POST throws, the response is null or
     * no token is present. It must run before getStorageObject and getPerformanceMonitors, because
     * it creates the header set, cookie store and context those GETs send.
     */
    public String getConnection() {

        try
        {
            String username=builder.deviceProps.getProperty("username");
            String password=builder.deviceProps.getProperty("password");

            // This Properties object becomes builder.requestHeader, so the Authorization header
            // added later by getAccessToken lands in the same headers every later GET uses.
            Properties requestHeader=new Properties();
            requestHeader.setProperty("Content-Type","application/json");
            requestHeader.setProperty("accept","application/json");
            builder.requestHeader=requestHeader;

            // The login body is a JSON object with username, password and grant_type fields, the
            // first two taken from the device properties.
            Map<Object,Object> credentialMap=new HashMap();
            credentialMap.put("username",username);
            credentialMap.put("password",password);
            credentialMap.put("grant_type","password");

            StringEntity entity=new StringEntity(apiUtil.mapToJSON(credentialMap));

            // A fresh context and cookie store per login; binding the store under the context's
            // cookie-store attribute lets cookies set by the login response be sent with each
            // later request that passes builder.localContext.
            builder.localContext=new BasicHttpContext();
            builder.cookieStore = new BasicCookieStore();
            builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);

            // The raw login response goes straight to getAccessToken, which treats a null response
            // as no token.
            String response=storageApiUtil.sendPOST(builder.url+"/pml/login/authenticatewithobject",requestHeader,builder.timeout,entity,builder.localContext,true);

            return getAccessToken(response);

        }
        catch(Exception e)
        {
            out.throwing(e);
        }
        return null;
    }

    /**
     * Reads access_token from the login JSON and, when present, adds it as a Bearer Authorization
     * header to builder.requestHeader, so it depends on getConnection having assigned that header
     * object first. Malformed JSON is logged and yields null.
     */
    private String getAccessToken(String response)
    {
        String token=null;
        try
        {
            if(response==null)
            {
                return token;
            }
            Map dataMap= apiUtil.JSONObjectToMap(new JSONObject(response));
            if(dataMap!=null &&!dataMap.isEmpty())
            {
                token=storageApiUtil.getStringFromMap(dataMap,"access_token");
                if(token !=null)
                {
                    builder.requestHeader.setProperty("Authorization","Bearer "+token);
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }

        return token;
    }

    /**
     * Asks the device for its own clock and returns its offsetTime value moved back by
     * getAlterTimeString, for use as the startDate of the metric queries. Returns null on a null
     * or empty response, a missing offsetTime, or any exception.
     */
    private String getDateString()
    {
        String date=null;
        try
        {

            String response=storageApiUtil.sendGET(builder.url+"/network-services/nodes/localhost/networking/config/time",builder.requestHeader,builder.timeout,builder.localContext,true);
            if(response==null)
            {
                return date;
            }
            else
            {
                // offsetTime must be a yyyy-MM-dd'T'HH:mm:ss.SSS text followed by a signed offset,
                // the only form getAlterTimeString can shift.
                Map dataMap= apiUtil.JSONObjectToMap(new JSONObject(response));
                if(dataMap==null || dataMap.isEmpty())
                {
                    return date;
                }
                date=storageApiUtil.getStringFromMap(dataMap,"offsetTime");
                if(date==null)
                {
                    return date;
                }
                else
                {
                    return getAlterTimeString(date);
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }

        return date;
    }

    // Shifts the device time back by 50 seconds, keeping the trailing offset
    private String getAlterTimeString(String date)
    {
        try
        {
            // Taking the larger of the two indices picks whichever sign comes last, so the hyphens
            // inside the date part are passed over for both positive and negative offsets.
            // Example: a value ending in 12:00:30.000+02:00 splits into the text up to 30.000 and
            // the offset +02:00.
            int index=Math.max(date.lastIndexOf("+"),date.lastIndexOf("-"));
            String dateSubString=date.substring(0,index);
            String offset=date.substring(index);
            // The pattern has milliseconds and no zone, so the offset must be stripped before
            // parsing; parse and format both use the JVM default zone, so the shift is plain
            // arithmetic on the wall-clock text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date newdate;

            newdate = sdf.parse(dateSubString);
            // 50000 ms is 50 seconds: 12:00:30.000 becomes 11:59:40.000 and the stripped offset is
            // appended unchanged, giving 11:59:40.000+02:00; crossing midnight moves the date part
            // back as well.
            String finaldatestring=sdf.format(new Date(newdate.getTime() - 50000L));

            return finaldatestring+offset;


        }
        catch(Exception e)
        {
            // On a parse failure, or a value with no plus or minus sign at all, the input is
            // returned unshifted.
            out.throwing(e);
        }
        return date;
    }

    /**
     * Builds the inventory for one device. getArrayDetails must come first: it sets raidinfoobj,
     * which setcount reads, and a null return (no response or an exception) skips the hardware,
     * port and count steps, leaving obj with at most the array record.
     */
    public StorageObject getStorageObject()
    {
        StorageObject obj=new StorageObject();

        if(getArrayDetails(obj)!=null)
        {
            // setHWDetails runs before setcount because the drive, pool and volume counters are
            // incremented during the hardware walk.
            setHWDetails(obj);
            getFCPortDetails(obj);
            setcount(obj);
        }

        return obj;
    }

    /**
     * Fetches system information, fills the array record's identity fields and capacity, and adds
     * it under its id. Returns the raw response so the caller can tell whether to continue; null
     * means the GET returned nothing or an exception was thrown, and in the first case the empty
     * array record is still added.
     */
    private String getArrayDetails(StorageObject obj)
    {
        String arrayDetails=null;
        try
        {
            // Relies on the headers and context from getConnection; without the Authorization
            // header set there the request carries no token.
            arrayDetails=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/system/information",builder.requestHeader,builder.timeout,builder.localContext,true);
            out.fine(arrayDetails);
            // Kept in the field so getArraycapacityDetails and setcount write to this same record.
            raidinfoobj=obj.getRaidInfoObject();
            if(arrayDetails!=null)
            {
                Map dataContainerMap= apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));

                raidinfoobj.version=storageApiUtil.getStringFromMap(dataContainerMap,"softwareVersion");
                raidinfoobj.manufacturer="HPE";
                raidinfoobj.vendor="HPE";
                raidinfoobj.model=storageApiUtil.getStringFromMap(dataContainerMap,"productName");
                raidinfoobj.name=storageApiUtil.getStringFromMap(dataContainerMap,"hostname");
                raidinfoobj.serialNumber=storageApiUtil.getStringFromMap(dataContainerMap,"serialNumber");

                // additionalData must exist before getArraycapacityDetails runs, because that call
                // puts storageHealthString into it.
                raidinfoobj.additionalData=new HashMap();
                getArraycapacityDetails();
                raidinfoobj.additionalData.put("managementAddress",storageApiUtil.getStringFromMap(dataContainerMap,"managementAddress"));
                raidinfoobj.additionalData.put("warrantySerialNumber",storageApiUtil.getStringFromMap(dataContainerMap,"warrantySerialNumber"));
            }
            obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
        }
        catch(Exception e)
        {
            out.throwing(e);
            return null;
        }
        return arrayDetails;
    }

    /**
     * Writes the counters into the array record found under raidinfoobj.id in obj.raidInfoObject,
     * so it relies on getArrayDetails having added that record and allocated its additionalData.
     * Values are stored as strings, e.g. a driveCount of 12 becomes "12".
     */
    private void setcount(StorageObject obj)
    {
        obj.raidInfoObject.get(raidinfoobj.id).noOfDrives=""+driveCount;
        obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("poolcount",""+poolcount);
        obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("volumecount",""+volumecount);

    }

    /**
     * Reads the storage overview into raidinfoobj's capacity fields; configuredCapacity gets the
     * same configuredStorageBytes value as rawCapacity. A null response leaves the fields
     * untouched, and an exception is logged here without stopping getArrayDetails.
     */
    private void getArraycapacityDetails()
    {
        try
        {
            String arraycapacity=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/local-storage/overview",builder.requestHeader,builder.timeout,builder.localContext,true);
            out.fine(arraycapacity);
            if(arraycapacity!=null)
            {
                Map dataContainerMap= apiUtil.JSONObjectToMap(new JSONObject(arraycapacity));
                raidinfoobj.freeCapacity=storageApiUtil.getStringFromMap(dataContainerMap,"freeBytes");
                raidinfoobj.rawCapacity=storageApiUtil.getStringFromMap(dataContainerMap,"configuredStorageBytes");
                raidinfoobj.configuredCapacity=raidinfoobj.rawCapacity;
                raidinfoobj.usedCapacity=storageApiUtil.getStringFromMap(dataContainerMap,"usedBytes");
                raidinfoobj.additionalData.put("storageHealthString",storageApiUtil.getStringFromMap(dataContainerMap,"storageHealthString"));
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Handles a tempSensor component from either a storage controller or a nested drive enclosure;
     * the readings sit under the component's value map and the record is added under its uuid.
     */
    private void getTemperatureSensorDetails(StorageObject obj,Map tempvalue)
    {
        try {
            if(tempvalue!=null)
            {
                Map data=storageApiUtil.getMapFromMap(tempvalue,"value");
                StorageObject.HardwareObject tempobj=obj.getHardwareObject();
                tempobj.id=storageApiUtil.getStringFromMap(data,"uuid");
                tempobj.name=storageApiUtil.getStringFromMap(data,"name");
                tempobj.status=storageApiUtil.getStringFromMap(data,"status");
                tempobj.currentValue=storageApiUtil.getStringFromMap(data,"temperature");
                // Numeric type code for temperature sensors; each hardware handler sets its own
                // code (fan 2, power supply 3, capacitor 6).
                tempobj.hardwareType=4L;
                tempobj.additionalData=new HashMap();
                // The threshold reads have their own try so a failure there still lets the sensor
                // be added.
                try
                {
                    tempobj.additionalData.put("upperCriticalThreshold",storageApiUtil.getStringFromMap(data,"upperCriticalThreshold"));
                    tempobj.additionalData.put("upperNonCriticalThreshold",storageApiUtil.getStringFromMap(data,"upperNonCriticalThreshold"));
                }
                catch(Exception e)
                {
                    out.throwing(e);
                }
                obj.addHardwareObject(tempobj.id,tempobj);
            }
        }
        catch (Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Handles a superCapacitor component of a controller, storing charge status and estimated
     * remaining charge as extra data; the outer try logs any failure so the controller walk goes
     * on.
     */
    private void getCapacitorDetails(StorageObject obj,Map capacitorvalue)
    {
        try {
            if(capacitorvalue!=null)
            {
                Map data=storageApiUtil.getMapFromMap(capacitorvalue,"value");
                StorageObject.HardwareObject capobj=obj.getHardwareObject();
                capobj.id=storageApiUtil.getStringFromMap(data,"uuid");
                capobj.name=storageApiUtil.getStringFromMap(data,"name");
                capobj.status=storageApiUtil.getStringFromMap(data,"status");
                capobj.hardwareType=6L;
                capobj.additionalData=new HashMap();
                try
                {
                    capobj.additionalData.put("chargeStatus",storageApiUtil.getStringFromMap(data,"chargeStatus"));
                    capobj.additionalData.put("estimatedChargeRemaining",storageApiUtil.getStringFromMap(data,"estimatedChargeRemaining"));
                }
                catch(Exception e)
                {
                    out.throwing(e);
                }
                obj.addHardwareObject(capobj.id,capobj);
            }
        }
        catch (Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Handles a powerSupply component of an enclosure; manufacturer, part and serial numbers and
     * location go to additionalData and the record is keyed by uuid.
     */
    private void getPowerSupplyetails(StorageObject obj,Map capacitorvalue)
    {
        try {
            if(capacitorvalue!=null)
            {
                Map data=storageApiUtil.getMapFromMap(capacitorvalue,"value");
                StorageObject.HardwareObject psobj=obj.getHardwareObject();
                psobj.id=storageApiUtil.getStringFromMap(data,"uuid");
                psobj.name=storageApiUtil.getStringFromMap(data,"name");
                psobj.status=storageApiUtil.getStringFromMap(data,"status");
                psobj.hardwareType=3L;
                psobj.additionalData=new HashMap();
                try
                {
                    psobj.additionalData.put("manufacturer",storageApiUtil.getStringFromMap(data,"manufacturer"));
                    psobj.additionalData.put("partNumber",storageApiUtil.getStringFromMap(data,"partNumber"));
                    psobj.additionalData.put("serialNumber",storageApiUtil.getStringFromMap(data,"serialNumber"));
                    psobj.additionalData.put("location",storageApiUtil.getStringFromMap(data,"location"));
                }
                catch(Exception e)
                {
                    out.throwing(e);
                }
                obj.addHardwareObject(psobj.id,psobj);
            }
        }
        catch (Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Handles a fan component found inside an enclosure's nested driveEnclosure child; the fan
     * speed becomes the current value.
     */
    private void getFandetails(StorageObject obj,Map fanvalue)
    {
        try {
            if(fanvalue!=null)
            {
                Map data=storageApiUtil.getMapFromMap(fanvalue,"value");
                StorageObject.HardwareObject fanobj=obj.getHardwareObject();
                fanobj.id=storageApiUtil.getStringFromMap(data,"uuid");
                fanobj.name=storageApiUtil.getStringFromMap(data,"name");
                fanobj.status=storageApiUtil.getStringFromMap(data,"status");
                fanobj.currentValue=storageApiUtil.getStringFromMap(data,"speed");
                fanobj.hardwareType=2L;
                fanobj.additionalData=new HashMap();
                try
                {
                    fanobj.additionalData.put("location",storageApiUtil.getStringFromMap(data,"location"));
                }
                catch(Exception e)
                {
                    out.throwing(e);
                }
                obj.addHardwareObject(fanobj.id,fanobj);
            }
        }
        catch (Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Turns a pool's volume component into a VolumeObject keyed by its name and adds one to
     * volumecount. It has no outer try, so an exception outside the additionalData block
     * propagates to getPoolDetails and on to the catch in setHWDetails.
     */
    public void getVolumeDetails(StorageObject obj,Map volvalue)
    {
        out.fine(volvalue.toString());
        if(volvalue!=null)
        {
            Map data=storageApiUtil.getMapFromMap(volvalue,"value");
            StorageObject.VolumeObject volobj=obj.getVolumeObject();
            volobj.id=storageApiUtil.getStringFromMap(data,"uuid");
            volobj.name=storageApiUtil.getStringFromMap(data,"name");
            volobj.totalCapacity=storageApiUtil.getStringFromMap(data,"capacityInBytes");
            volobj.status=storageApiUtil.getStringFromMap(data,"status");
            volobj.additionalData=new HashMap();
            try
            {
                volobj.additionalData.put("localDevice",storageApiUtil.getStringFromMap(data,"localDevice"));
                volobj.additionalData.put("raidLevel",storageApiUtil.getStringFromMap(data,"raidLevel"));
                volobj.additionalData.put("volumeUsageType",storageApiUtil.getStringFromMap(data,"volumeUsageType"));
                volobj.additionalData.put("volumeOriginationType",storageApiUtil.getStringFromMap(data,"volumeOriginationType"));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Counted only once the volume is about to be added; setcount later stores the total
            // as the volumecount entry.
            volumecount++;
            obj.addVolumeObject(volobj.name,volobj);
        }
    }

    /**
     * Maps a drive component from a nested driveEnclosure into a DiskObject keyed by its name and
     * adds one to driveCount.
     */
    public void getDriveDetails(StorageObject obj,Map drives)
    {
        out.fine(drives.toString());
        if(drives!=null)
        {
            Map data=storageApiUtil.getMapFromMap(drives,"value");
            StorageObject.DiskObject diskObj=obj.getDiskObject();
            diskObj.id=storageApiUtil.getStringFromMap(data,"uuid");
            diskObj.name=storageApiUtil.getStringFromMap(data,"name");
            diskObj.rawCapacity=storageApiUtil.getStringFromMap(data,"capacityInBytes");
            diskObj.healthStatus=storageApiUtil.getStringFromMap(data,"status");
            // A status of FAILED in any letter case selects diskOnlineStatus[1]; any other value,
            // including a missing status, selects diskOnlineStatus[0].
            diskObj.onlineStatus="FAILED".equalsIgnoreCase(diskObj.healthStatus)?diskObj.diskOnlineStatus[1]:diskObj.diskOnlineStatus[0];
            diskObj.diskType=storageApiUtil.getStringFromMap(data,"driveType");
            diskObj.speed=storageApiUtil.getStringFromMap(data,"rpm");
            diskObj.manufacturer=storageApiUtil.getStringFromMap(data,"manufacturer");
            diskObj.model=storageApiUtil.getStringFromMap(data,"model");
            diskObj.serialNumber=storageApiUtil.getStringFromMap(data,"serialNumber");

            diskObj.additionalData=new HashMap();
            try
            {
                diskObj.additionalData.put("location",storageApiUtil.getStringFromMap(data,"location"));
                diskObj.additionalData.put("raidLevel",storageApiUtil.getStringFromMap(data,"raidLevel"));
                diskObj.additionalData.put("volumeUsageType",storageApiUtil.getStringFromMap(data,"volumeUsageType"));
                diskObj.additionalData.put("volumeOriginationType",storageApiUtil.getStringFromMap(data,"volumeOriginationType"));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            driveCount++;
            obj.addDiskObject(diskObj.name,diskObj);
        }
    }

    /**
     * Builds a StoragePool from a pool component, handles its volume children through
     * getVolumeDetails, then counts and adds the pool under its name. Children with other names
     * are ignored.
     */
    public void getPoolDetails(StorageObject obj,Map poolvalue)
    {
        out.fine(poolvalue.toString());
        if(poolvalue!=null)
        {
            Map data=storageApiUtil.getMapFromMap(poolvalue,"value");
            StorageObject.StoragePool poolobj=obj.getStoragePoolobj();
            poolobj.id=storageApiUtil.getStringFromMap(data,"uuid");
            poolobj.name=storageApiUtil.getStringFromMap(data,"name");
            poolobj.totalCapacity=storageApiUtil.getStringFromMap(data,"totalCapacityInBytes");

            poolobj.additionalData=new HashMap();
            try
            {
                poolobj.additionalData.put("warrantySerialNumber",storageApiUtil.getStringFromMap(data,"warrantySerialNumber"));
                poolobj.additionalData.put("warrantyPartNumber",storageApiUtil.getStringFromMap(data,"warrantyPartNumber"));
                poolobj.additionalData.put("status",storageApiUtil.getStringFromMap(data,"status"));

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Volumes are visited before the pool is counted and added; an exception in a child
            // ends this method before poolcount++ and the pool's add.
            List controllercomponent=storageApiUtil.getListFromMap(data,"component");
            for(int k=0;k<controllercomponent.size();k++)
            {
                Map parentcomponent=storageApiUtil.getMapFromList(controllercomponent,k);
                String name=storageApiUtil.getStringFromMap(parentcomponent,"name");
                switch (name)
                {
                    case "volume":
                        getVolumeDetails(obj, parentcomponent);
                        break;

                }
            }
            poolcount++;
            obj.addStoragePool(poolobj.name,poolobj);
        }
    }
    /**
     * Builds a RaidControllerObject from a storageController component, adding its temperature
     * sensors and super capacitors as separate hardware records, then adds the controller under
     * its name.
     */
    public void getControllerDetails(StorageObject obj,Map controllervalue)
    {
        out.fine(controllervalue.toString());
        if(controllervalue!=null)
        {
            Map data=storageApiUtil.getMapFromMap(controllervalue,"value");
            StorageObject.RaidControllerObject rcobj=obj.getRaidControllerObject();
            rcobj.id=storageApiUtil.getStringFromMap(data,"uuid");
            rcobj.name=storageApiUtil.getStringFromMap(data,"name");
            rcobj.manufacturer=storageApiUtil.getStringFromMap(data,"manufacturer");
            rcobj.model=storageApiUtil.getStringFromMap(data,"model");
            rcobj.serialnumber=storageApiUtil.getStringFromMap(data,"serialNumber");
            rcobj.location=storageApiUtil.getStringFromMap(data,"location");
            rcobj.status=storageApiUtil.getStringFromMap(data,"status");

            List controllercomponent=storageApiUtil.getListFromMap(data,"component");
            for(int k=0;k<controllercomponent.size();k++)
            {
                Map parentcomponent=storageApiUtil.getMapFromList(controllercomponent,k);
                String name=storageApiUtil.getStringFromMap(parentcomponent,"name");
                switch (name)
                {
                    case "tempSensor":
                        getTemperatureSensorDetails(obj, parentcomponent);
                        break;
                    case "superCapacitor":
                        getCapacitorDetails(obj, parentcomponent);
                        break;
                }
            }
            obj.addRaidControllerObject(rcobj.name,rcobj);
        }
    }

    /**
     * Builds a chassis from a top-level driveEnclosure component. Its name joins name and
     * boxNumber with an underscore, e.g. name Enc and boxNumber 2 give Enc_2, and that joined name
     * is the key it is added under.
     */
    public void getEnclosureDetails(StorageObject obj,Map enclosurevalue)
    {
        out.fine(enclosurevalue.toString());
        if(enclosurevalue!=null)
        {
            Map data=storageApiUtil.getMapFromMap(enclosurevalue,"value");
            StorageObject.ChassisObject chasis=obj.getChassisObject();
            chasis.id=storageApiUtil.getStringFromMap(data,"uuid");
            chasis.name=storageApiUtil.getStringFromMap(data,"name")+"_"+storageApiUtil.getStringFromMap(data,"boxNumber");
            chasis.model=storageApiUtil.getStringFromMap(data,"model");
            chasis.status=storageApiUtil.getStringFromMap(data,"status");
            chasis.manufacturer=storageApiUtil.getStringFromMap(data,"manufacturer");
            chasis.serialNumber=storageApiUtil.getStringFromMap(data,"serialNumber");

            chasis.additionalData=new HashMap();
            try
            {
                chasis.additionalData.put("warrantySerialNumber",storageApiUtil.getStringFromMap(data,"warrantySerialNumber"));
                chasis.additionalData.put("driveCarrier",storageApiUtil.getStringFromMap(data,"driveCarrier"));
            }
            catch(Exception e)
            {
                out.throwing(e);
            }
            // The child walk has its own try so an error there, such as a missing component list
            // or a child without a name in the String switch, is logged and the chassis is still
            // added.
            try
            {
                List enclosurecomponent=storageApiUtil.getListFromMap(data,"component");
                for(int k=0;k<enclosurecomponent.size();k++)
                {
                    Map parentcomponent=storageApiUtil.getMapFromList(enclosurecomponent,k);
                    String name=storageApiUtil.getStringFromMap(parentcomponent,"name");
                    switch (name)
                    {
                        // A driveEnclosure child at this level is the nested enclosure body,
                        // handed to getEnclosueHWDetails for its fans, sensors and drives.
                        case "powerSupply":
                            getPowerSupplyetails(obj, parentcomponent);
                            break;
                        case "driveEnclosure":
                            getEnclosueHWDetails(obj, parentcomponent);
                            break;
                    }
                }
            }
            catch(Exception e)
            {
                out.throwing(e);
            }

            obj.addChassisObject(chasis.name,chasis);
        }
    }

    /**
     * Handles the nested driveEnclosure found inside an enclosure component, dispatching its fan,
     * tempSensor and drive children; it builds no record of its own, and other child names are
     * skipped.
     */
    public void getEnclosueHWDetails(StorageObject obj,Map enclosurevalue)
    {
        out.fine(enclosurevalue.toString());
        if(enclosurevalue!=null)
        {
            Map data=storageApiUtil.getMapFromMap(enclosurevalue,"value");
            List enclosurecomponent=storageApiUtil.getListFromMap(data,"component");
            for(int k=0;k<enclosurecomponent.size();k++)
            {
                Map parentcomponent=storageApiUtil.getMapFromList(enclosurecomponent,k);
                String name=storageApiUtil.getStringFromMap(parentcomponent,"name");
                switch (name)
                {
                    case "fan":
                        getFandetails(obj,parentcomponent);
                        break;
                    case "tempSensor":
                        getTemperatureSensorDetails(obj, parentcomponent);
                        break;
                    case "drive":
                        getDriveDetails(obj,parentcomponent);
                        break;
                }
            }
        }
    }

    /**
     * Fetches the detailed hardware report and walks each storageCluster entry, then each report's
     * component list, descending only into components named storageCluster. Their children are
     * dispatched by name to the controller, pool and enclosure handlers, which handle deeper
     * components and update the counters. Any exception ends the whole walk at this catch, keeping
     * what was already added to obj.
     */
    private void setHWDetails(StorageObject obj)
    {
        try
        {
            String hwdetails=storageApiUtil.sendGET(builder.url+"/hwmonitor/storage?listDetailed=true",builder.requestHeader,builder.timeout,builder.localContext,true);
            out.fine(hwdetails);
            if(hwdetails!=null)
            {
                Map dataContainerMap= apiUtil.JSONObjectToMap(new JSONObject(hwdetails));
                // At the top level storageCluster is a list of reports; the same name is reused
                // below for the component that holds controllers, pools and enclosures.
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap,"storageCluster");
                if(tempArray!=null)
                {
                    for(int i=0;i<tempArray.size();i++){
                        Map map=storageApiUtil.getMapFromList(tempArray,i);
                        // Each report nests its component list under hardwareReportResponse and
                        // then hardwareReport.
                        Map hwresponse=storageApiUtil.getMapFromMap(map,"hardwareReportResponse");
                        Map hardwareReport=storageApiUtil.getMapFromMap(hwresponse,"hardwareReport");
                        List parentcomponent= storageApiUtil.getListFromMap(hardwareReport,"component");
                        for(int j=0;j< parentcomponent.size();j++){
                            Map clustermap=storageApiUtil.getMapFromList(parentcomponent,j);
                            String name=storageApiUtil.getStringFromMap(clustermap,"name");
                            if("storageCluster".equals(name))
                            {
                                Map clusterValue=storageApiUtil.getMapFromMap(clustermap,"value");

                                List clustercomponent=storageApiUtil.getListFromMap(clusterValue,"component");
                                for(int k=0;k<clustercomponent.size();k++)
                                {
                                    Map innercomponent=storageApiUtil.getMapFromList(clustercomponent,k);
                                    String type=storageApiUtil.getStringFromMap(innercomponent,"name");

                                    // Component names other than the three below are ignored.
                                    switch (type)
                                    {
                                        case "storageController":
                                            getControllerDetails(obj,innercomponent);
                                            break;
                                        case "pool":
                                            getPoolDetails(obj,innercomponent);
                                            break;
                                        case "driveEnclosure":
                                            getEnclosureDetails(obj,innercomponent);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Reads the Fibre Channel port list and adds one PortObject per members entry; an exception
     * ends the loop, keeping ports already added.
     */
    private void getFCPortDetails(StorageObject obj)
    {
        try
        {
            String fcportDetails=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/fibre-channel/ports",builder.requestHeader,builder.timeout,builder.localContext,true);
            out.fine(fcportDetails);
            if(fcportDetails!=null)
            {
                Map dataContainerMap= apiUtil.JSONObjectToMap(new JSONObject(fcportDetails));
                List tempArray = storageApiUtil.getListFromMap(dataContainerMap,"members");
                if(tempArray!=null)
                {
                    for(int i=0;i<tempArray.size();i++){
                        Map map=storageApiUtil.getMapFromList(tempArray,i);
                        StorageObject.PortObject portobj=obj.getPortObject();
                        try
                        {
                            portobj.speed=storageApiUtil.getStringFromMap(map,"currentSpeedString");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // id and name both come from portLocationString; if portLocation is
                        // missing they keep the values the new port object already had.
                        Map portposition=storageApiUtil.getMapFromMap(map,"portLocation");
                        try
                        {
                            if(portposition !=null)
                            {
                                portobj.id=storageApiUtil.getStringFromMap(portposition,"portLocationString");
                                portobj.name= portobj.id;
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        portobj.status=storageApiUtil.getStringFromMap(map,"linkStateString");
                        // Every port read here is tagged with type 4.
                        portobj.type= 4L;

                        portobj.additionalData=new HashMap();
                        portobj.additionalData.put("configuredSpeedString",storageApiUtil.getStringFromMap(map,"linkStateString"));

                        // moName and the map key both append the type to the text, e.g. a location
                        // string X1 gives moName and key X14.
                        portobj.moName= portobj.name+ portobj.type;
                        obj.addPortObject(portobj.id+portobj.type,portobj);

                    }
                }
            }

        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Fetches one NAS throughput sample and caches its transmitted and received values under the
     * monitor names NAS_TX_Throughput and NAS_RX_Throughput. Only the first members entry is read
     * because of the break, and the request is skipped while nasStat is not empty.
     */
    private void getNASStatDetails(String date)
    {
        try
        {
            if(nasStat.isEmpty())
            {
                // samples=1 with startDate requests a single sample starting at the
                // device-relative time from getDateString.
                String nasDetails=storageApiUtil.sendGET(builder.url+"/api/v1/data-services/nas/parametrics-throughput?samples=1&startDate="+date,builder.requestHeader,builder.timeout,builder.localContext,true);
                out.fine(nasDetails);
                if(nasDetails!=null)
                {
                    Map dataContainerMap=apiUtil.JSONObjectToMap(new JSONObject(nasDetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
                    if (tempArray != null)
                    {
                        for (int i = 0; i < tempArray.size(); i++)
                        {
                            Map map=storageApiUtil.getMapFromList(tempArray,i);
                            // The raw JSON values are stored as they came, not converted to
                            // strings; parsedata passes them on unchanged.
                            nasStat.put("NAS_TX_Throughput",map.get("transmittedThroughput"));
                            nasStat.put("NAS_RX_Throughput",map.get("receivedThroughput"));
                            break;
                        }

                    }
                }
            }


        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Same shape as getNASStatDetails for the VTL endpoint, caching read and write throughput of
     * the first sample under VTL_ReadThroughput and VTL_WriteThroughput.
     */
    private void getVTLStatDetails(String date)
    {
        try
        {
            if(vtlStat.isEmpty())
            {
                String vtldetails=storageApiUtil.sendGET(builder.url+"/api/v1/data-services/vtl/parametrics-throughput?samples=1&startDate="+date,builder.requestHeader,builder.timeout,builder.localContext,true);
                out.fine(vtldetails);
                if(vtldetails!=null)
                {
                    Map dataContainerMap=apiUtil.JSONObjectToMap(new JSONObject(vtldetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
                    if (tempArray != null)
                    {
                        for (int i = 0; i < tempArray.size(); i++)
                        {
                            Map map=storageApiUtil.getMapFromList(tempArray,i);
                            vtlStat.put("VTL_ReadThroughput",map.get("readThroughput"));
                            vtlStat.put("VTL_WriteThroughput",map.get("writeThroughput"));
                            break;
                        }

                    }
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Caches the first sample's percentageCpuUsage under RAID_CPUUSAGE; the request is skipped
     * once cpuStat holds a value.
     */
    private void getCPUStatDetails(String date)
    {
        try
        {
            if(cpuStat.isEmpty())
            {
                String cpudetails=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/hardware/parametrics-cpu?samples=1&startDate="+date,builder.requestHeader,builder.timeout,builder.localContext,true);
                out.fine(cpudetails);
                if(cpudetails!=null)
                {
                    Map dataContainerMap=apiUtil.JSONObjectToMap(new JSONObject(cpudetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
                    if (tempArray != null)
                    {
                        for (int i = 0; i < tempArray.size(); i++)
                        {
                            Map map=storageApiUtil.getMapFromList(tempArray,i);
                            cpuStat.put("RAID_CPUUSAGE",map.get("percentageCpuUsage"));
                            break;
                        }

                    }
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Caches the first sample's percentageMemoryUsage under RAID_MEMORYUSAGE, fetching only while
     * memStat is empty.
     */
    private void getMemoryStatDetails(String date)
    {
        try
        {
            if(memStat.isEmpty())
            {
                String memdetails=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/hardware/parametrics-memory?samples=1&startDate="+date,builder.requestHeader,builder.timeout,builder.localContext,true);
                out.fine(memdetails);
                if(memdetails!=null)
                {
                    Map dataContainerMap=apiUtil.JSONObjectToMap(new JSONObject(memdetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
                    if (tempArray != null)
                    {
                        for (int i = 0; i < tempArray.size(); i++)
                        {
                            Map map=storageApiUtil.getMapFromList(tempArray,i);
                            memStat.put("RAID_MEMORYUSAGE",map.get("percentageMemoryUsage"));
                            break;
                        }

                    }
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Unlike the other stat readers it reads every members entry and every disk in each, producing
     * one diskStat entry per disk. Each entry maps the disk's diskTypeString to the five metric
     * values keyed by their monitor names, so parsedata can look a monitor up directly.
     */
    private void getDiskStatDetails(String date)
    {
        try
        {
            if(diskStat.isEmpty())
            {
                String diskdetails=storageApiUtil.sendGET(builder.url+"/api/v1/management-services/hardware/parametrics-disk?samples=1&startDate="+date,builder.requestHeader,builder.timeout,builder.localContext,true);
                out.fine(diskdetails);
                if(diskdetails!=null)
                {
                    Map dataContainerMap=apiUtil.JSONObjectToMap(new JSONObject(diskdetails));
                    List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
                    if (tempArray != null)
                    {
                        for (int i = 0; i < tempArray.size(); i++)
                        {
                            Map map1=storageApiUtil.getMapFromList(tempArray,i);
                            List disks=storageApiUtil.getListFromMap(map1,"disks");
                            if(disks !=null)
                            {
                                for(int j=0;j<disks.size();j++)
                                {
                                    Map map=storageApiUtil.getMapFromList(disks,j);
                                    Map temp =new HashMap();
                                    temp.put("DISK_USAGE",map.get("percentageDiskUsage"));
                                    temp.put("RAID_Disk_Read_throughput_KB",map.get("readThroughput"));
                                    temp.put("RAID_Disk_Write_throughput_KB",map.get("writeThroughput"));
                                    temp.put("StorageAPI_Disk Reads/sec",map.get("readsPerSecond"));
                                    temp.put("StorageAPI_Disk Writes/sec",map.get("writesPerSecond"));

                                    Map temp2=new HashMap();
                                    // A fresh single-key map per disk keeps two disks with the
                                    // same type string as two entries; a missing diskTypeString
                                    // becomes a null key, which HashMap accepts.
                                    temp2.put(map.get("diskTypeString"),temp);
                                    diskStat.add(temp2);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }
    /**
     * Returns at most one StorageDataCollectionObject per polled entry, named after the PolledData
     * name, and only when a value for that name is found. Each iteration first asks the device for
     * its time so the metric queries start 50 seconds before it; the stat caches let later
     * monitors of one kind reuse the first fetch. Names matching no case add nothing.
     */
    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd)
    {
        Iterator iter=pd.iterator();
        List<StorageDataCollectionObject> storageDataCollectionObject=new ArrayList<>();
        while(iter.hasNext())
        {
            try {

                // A non-PolledData element makes this cast throw; the catch below logs it and the
                // loop moves on to the next element.
                PolledData key=(PolledData)iter.next();
                String monitor= key.getName();


                String date=getDateString();
                switch (monitor) {
                    case "DISK_USAGE":
                    case "RAID_Disk_Read_throughput_KB":
                    case "RAID_Disk_Write_throughput_KB":
                    case "StorageAPI_Disk Reads/sec":
                    case "StorageAPI_Disk Writes/sec":
                        getDiskStatDetails(date);
                        parsedata(diskStat,storageDataCollectionObject,monitor);
                    case "RAID_CPUUSAGE":
                        getCPUStatDetails(date);
                        parsedata(cpuStat,storageDataCollectionObject,monitor);
                    case "RAID_MEMORYUSAGE":
                        getMemoryStatDetails(date);
                        parsedata(memStat,storageDataCollectionObject,monitor);
                    case "NAS_TX_Throughput":
                    case "NAS_RX_Throughput":
                        getNASStatDetails(date);
                        parsedata(nasStat,storageDataCollectionObject,monitor);
                    case "VTL_ReadThroughput":
                    case "VTL_WriteThroughput":
                        getVTLStatDetails(date);
                        parsedata(vtlStat,storageDataCollectionObject,monitor);
                        break;
                }
            }
            catch(Exception e)
            {
                out.throwing(e);
            }
        }
        return storageDataCollectionObject;
    }

    /**
     * Converts the per-disk list into one collection object for the monitor: for each entry it
     * adds the disk type string paired with that disk's value for the monitor, e.g. an entry typeA
     * mapped to a DISK_USAGE of 40 adds typeA with the value read for DISK_USAGE. The object is
     * added whenever the list is non-empty, even if every value read was null.
     */
    private void parsedata(List<Map<String,Map>> dataMap,List<StorageDataCollectionObject> storageDataCollectionObject,String monitor)
    {
        try
        {
            StorageDataCollectionObject sdco=new StorageDataCollectionObject(monitor);
            for(int i=0;i<dataMap.size();i++)
            {
                Map map=storageApiUtil.getMapFromList(dataMap,i);
                if(map!=null && !map.isEmpty())
                {
                    Set<Map.Entry<String, Map>> values = map.entrySet();

                    Iterator ite = values.iterator();
                    while(ite.hasNext()){
                        Map.Entry<String, Map> prop = (Map.Entry<String, Map>)ite.next();
                        sdco.addMapToList(prop.getKey(),storageApiUtil.getStringFromMap(prop.getValue(),monitor));
                    }
                }
            }
            if(!dataMap.isEmpty())
            {
                storageDataCollectionObject.add(sdco);
            }


        }
        catch(Exception e)
        {
            out.throwing(e);
        }
    }

    /**
     * Single-value variant: looks the monitor name up in a stat cache and, only when a value
     * exists, adds one object holding that name and the raw value. An empty cache or a name it
     * does not hold adds nothing, e.g. cpuStat holds only RAID_CPUUSAGE, so any other name yields
     * no entry from it.
     */
    private void parsedata(Map dataMap,List<StorageDataCollectionObject> storageDataCollectionObject,String monitor)
    {
        try
        {
            StorageDataCollectionObject sdco=new StorageDataCollectionObject(monitor);
            Object data=dataMap.get(monitor);
            if(data !=null)
            {
                sdco.addMapToList(monitor,data);
                storageDataCollectionObject.add(sdco);

            }
        }
        catch(Exception e)
        {
            out.throwing(e);
        }



    }

}
