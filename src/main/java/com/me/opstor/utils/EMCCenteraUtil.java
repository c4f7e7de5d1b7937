/*
 * Builds and updates database rows that describe a storage cluster: cluster totals, nodes,
 * heartbeat, internal switches, pools and profiles. Each row is keyed by the RAID's device id and
 * staged in a caller-supplied DataObject. The add methods build fresh rows. The update methods
 * hand key columns and new values to SANDBUtil, report failure as false and do not rethrow. The
 * two read helpers return 0 when no heartbeat value is stored. Separately, the command helpers
 * launch an external command-line client as a child JVM, read its standard output to the end, and
 * answer certificate prompts. A MonitorProcess thread destroys each child after a timeout, which
 * ends that read loop. The capacity helper turns GB text into TB numbers for the RAID-level
 * capacity update.
 */
package com.me.opstor.utils;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class deals with Operations to be performed relating to the Centera Raids.
 */

public class EMCCenteraUtil
{
    /**
     * Shared by every method and by the nested MonitorProcess thread; all failures in the update
     * helpers surface only through this logger.
     */
    static SANLogger out = new SANLogger("com.adventnet.san.utils");

    /* Add the CENTERA Cluster Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the Cluster attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraClusterInfo should contain the centCluster attributes and the values
        */
    public static void addCenteraCluster(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraClusterInfo centeraClusterInfo) throws Exception
    {

        // Builds a fresh row each call and only stages it in the DataObject; nothing is written to
        // the database here, so the caller must commit the DataObject. Calling twice for the same
        // RAID stages two cluster rows.
        Row centeraClusterInfoRow = new Row("CenteraCluster");
        centeraClusterInfoRow.set("RAID_ID", raidDeviceId);
        centeraClusterInfoRow.set("NO_OF_NODES", centeraClusterInfo.noOfNodes);
        centeraClusterInfoRow.set("NO_OF_STORAGE_NODES", centeraClusterInfo.noOfStorageNodes);
        centeraClusterInfoRow.set("TOTAL_CAPACITY", centeraClusterInfo.totalCapacity);
        centeraClusterInfoRow.set("TOTAL_CAPACITY_PERCENT", centeraClusterInfo.totalCapacityPercent);
        centeraClusterInfoRow.set("USED_CAPACITY", centeraClusterInfo.usedCapacity);
        centeraClusterInfoRow.set("USED_CAPACITY_PERCENT", centeraClusterInfo.usedCapacityPercent);
        centeraClusterInfoRow.set("FREE_CAPACITY", centeraClusterInfo.freeCapacity);
        centeraClusterInfoRow.set("FREE_CAPACITY_PERCENT", centeraClusterInfo.freeCapacityPercent);
        centeraClusterInfoRow.set("SYSTEM_BUFFER_SPACE", centeraClusterInfo.systemBufferCapacity);
        centeraClusterInfoRow.set("SYSTEM_BUFFER_SPACE_PERCENT", centeraClusterInfo.systemBufferCapacityPercent);
        centeraClusterInfoRow.set("REGENERATION_BUFFER_SPACE", centeraClusterInfo.systemRegenCapacity);
        centeraClusterInfoRow.set("REGENERATION_BUFFER_SPACE_PERCENT", centeraClusterInfo.systemRegenCapacityPercent);
        centeraClusterInfoRow.set("AVAILABLE_CAPACITY", centeraClusterInfo.availableCapacity);
        centeraClusterInfoRow.set("AVAILABLE_CAPACITY_PERCENT", centeraClusterInfo.availableCapacityPercent);
        centeraClusterInfoRow.set("TOTAL_OBJECT_COUNT", centeraClusterInfo.totalObjectCount);
        centeraClusterInfoRow.set("TOTAL_OBJECT_COUNT_PERCENT", centeraClusterInfo.totalObjectCountPercent);
        centeraClusterInfoRow.set("USED_OBJECT_COUNT", centeraClusterInfo.usedObjectCount);
        centeraClusterInfoRow.set("USED_OBJECT_COUNT_PERCENT", centeraClusterInfo.usedObjectCountPercent);
        centeraClusterInfoRow.set("FREE_OBJECT_COUNT", centeraClusterInfo.freeObjectCount);
        centeraClusterInfoRow.set("FREE_OBJECT_COUNT_PERCENT", centeraClusterInfo.freeObjectCountPercent);
        // NO_OF_NODES and NO_OF_STORAGE_NODES are set only here; later changes to the node count
        // go through updateClusterNodeCount, because updateCenteraCluster leaves both columns
        // alone.
        raidDataObject.addRow(centeraClusterInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraCluster  " + centeraClusterInfo.name + " attributes to the DO");

    }


     /**
       * Update a Raid with the new Fw version Found
       */
    public static boolean updateFwVersion(DataObject dataObject, Long raidDeviceId, String swVersion) throws Exception
    {
        try
        {
            // The ProductInfo table is keyed by DEVICE_ID, unlike the cluster tables in this
            // class, which use RAID_ID for the same device id.
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("DEVICE_ID", raidDeviceId);
            // Any exception from the lookup or the cell update is caught below, so the declared
            // throws clause never fires from this body.
            SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "ProductInfo", "FW_VER", swVersion);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update FW_VER for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCluster FwVer", e.getMessage(), e);
        }
        // Reached only through the catch block; callers learn of the failure from this false and
        // the logged warning, not from an exception.
        return false;
    }

     /**
       * Update a Raid with the new Cluster node Count
       */
    public static boolean updateClusterNodeCount(DataObject dataObject, Long raidDeviceId, String noOfNodes) throws Exception
    {
        try
        {
            Hashtable keyColumns = new Hashtable();
            // The key uses RAID_ID alone, so the single cluster row for this RAID is the one
            // changed; noOfNodes is stored as the string it arrives as.
            keyColumns.put("RAID_ID", raidDeviceId);
            SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "CenteraCluster", "NO_OF_NODES", noOfNodes);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraCluster NO_OF_NODES for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateClusterNodeCount", e.getMessage(), e);
        }
        return false;
    }

     /**
       * Update a Raid with the new Cluster state
       */
    public static boolean updateCenteraCluster(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraClusterInfo centeraClusterInfo) throws Exception
    {
        try
        {
            // Hashtable rejects null keys and values, so a null device id throws here; the catch
            // turns that into a false return.
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            // Properties inherits Hashtable's null rules, so a null field in centeraClusterInfo
            // makes its put throw. The whole update is then skipped, and the method returns false
            // rather than writing the columns that came before it.
            Properties rowProps = new Properties();
            rowProps.put("TOTAL_CAPACITY", centeraClusterInfo.totalCapacity);
            rowProps.put("TOTAL_CAPACITY_PERCENT", centeraClusterInfo.totalCapacityPercent);
            rowProps.put("USED_CAPACITY", centeraClusterInfo.usedCapacity);
            rowProps.put("USED_CAPACITY_PERCENT", centeraClusterInfo.usedCapacityPercent);
            rowProps.put("FREE_CAPACITY", centeraClusterInfo.freeCapacity);
            rowProps.put("FREE_CAPACITY_PERCENT", centeraClusterInfo.freeCapacityPercent);
            rowProps.put("SYSTEM_BUFFER_SPACE", centeraClusterInfo.systemBufferCapacity);
            rowProps.put("SYSTEM_BUFFER_SPACE_PERCENT", centeraClusterInfo.systemBufferCapacityPercent);
            rowProps.put("REGENERATION_BUFFER_SPACE", centeraClusterInfo.systemRegenCapacity);
            rowProps.put("REGENERATION_BUFFER_SPACE_PERCENT", centeraClusterInfo.systemRegenCapacityPercent);
            rowProps.put("AVAILABLE_CAPACITY", centeraClusterInfo.availableCapacity);
            rowProps.put("AVAILABLE_CAPACITY_PERCENT", centeraClusterInfo.availableCapacityPercent);
            rowProps.put("TOTAL_OBJECT_COUNT", centeraClusterInfo.totalObjectCount);
            rowProps.put("TOTAL_OBJECT_COUNT_PERCENT", centeraClusterInfo.totalObjectCountPercent);
            rowProps.put("USED_OBJECT_COUNT", centeraClusterInfo.usedObjectCount);
            rowProps.put("USED_OBJECT_COUNT_PERCENT", centeraClusterInfo.usedObjectCountPercent);
            rowProps.put("FREE_OBJECT_COUNT", centeraClusterInfo.freeObjectCount);
            // Only the capacity and object-count columns listed above are passed, so any column
            // not put into rowProps keeps its stored value.
            SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, "CenteraCluster", rowProps);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraCluster for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraCluster", e.getMessage(), e);
        }
        return false;
    }


/**
        * Add the CENTERA NODE Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the Node attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraNodeInfo should contain the CenteraNode attributes and the values
        */
    public static void addCenteraNode(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraNodeInfo centeraNodeInfo) throws Exception
    {

        // Like the other add methods, this only stages a row; the row's identity within a RAID is
        // the node NAME, which the update methods below use as a second key column.
        Row centeraNodeInfoRow = new Row("CenteraNode");
        centeraNodeInfoRow.set("RAID_ID", raidDeviceId);
        centeraNodeInfoRow.set("NAME", centeraNodeInfo.name);
        // The info's type field is stored in the ROLE column; neither update method later rewrites
        // ROLE, so it keeps the value staged here.
        centeraNodeInfoRow.set("ROLE", centeraNodeInfo.type);
        centeraNodeInfoRow.set("STATUS", centeraNodeInfo.status);
        centeraNodeInfoRow.set("TOTAL_CAPACITY", centeraNodeInfo.totalCapacity);
        centeraNodeInfoRow.set("FREE_CAPACITY", centeraNodeInfo.freeCapacity);
        centeraNodeInfoRow.set("ETHERNET_STATUS", centeraNodeInfo.ethStatus);
        centeraNodeInfoRow.set("PROBLEMS", centeraNodeInfo.failureStatus);
        centeraNodeInfoRow.set("ADMIN_STATE", centeraNodeInfo.adminState);
        centeraNodeInfoRow.set("COMPLIANCE", centeraNodeInfo.compliance);
        centeraNodeInfoRow.set("CUBE", centeraNodeInfo.cube);
        // No duplicate check is made, so staging the same node name twice yields two rows with the
        // same RAID_ID and NAME in the DataObject.
        raidDataObject.addRow(centeraNodeInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraNode  " + centeraNodeInfo.name + " attributes to the DO");

    }

     /**
       * Update a Node with the new Node state
       */
    public static boolean updateCenteraNode(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraNodeInfo centeraNodeInfo) throws Exception
    {
        try
        {
            Hashtable keyColumns = new Hashtable();
            // Nodes are matched on RAID_ID plus NAME, so a renamed node is not found by this
            // update and its old row stays as it was.
            keyColumns.put("RAID_ID", raidDeviceId);
            keyColumns.put("NAME", centeraNodeInfo.name);
            Properties rowProps = new Properties();
            // Updates operational state only; COMPLIANCE and CUBE are refreshed by
            // updateNodeSecurity, and ADMIN_STATE is written by both methods.
            rowProps.put("STATUS", centeraNodeInfo.status);
            rowProps.put("TOTAL_CAPACITY", centeraNodeInfo.totalCapacity);
            rowProps.put("FREE_CAPACITY", centeraNodeInfo.freeCapacity);
            rowProps.put("ETHERNET_STATUS", centeraNodeInfo.ethStatus);
            rowProps.put("PROBLEMS", centeraNodeInfo.failureStatus);
            rowProps.put("ADMIN_STATE", centeraNodeInfo.adminState);
            SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, "CenteraNode", rowProps);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraNode for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraNode", e.getMessage(), e);
        }
        return false;
    }


     /*
        * Add the CENTERA HEART BEAT Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the Heart BEAT attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraHeartBeatInfo should contain the CenteraHeartBeat attributes and the values
        */
    public static void addCenteraHeartBeat(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraHeartBeatInfo centeraHeartBeatInfo) throws Exception
    {

        // One heartbeat row per RAID is assumed by the readers below, which look it up by RAID_ID
        // alone.
        Row centeraHeartBeatInfoRow = new Row("CenteraHeartBeat");
        centeraHeartBeatInfoRow.set("RAID_ID", raidDeviceId);
        // The primitive millisecond values are boxed as Long because retreiveHeartBeatInterval and
        // retreiveHeartBeatLastRcvdTime cast the stored cell back to Long.
        centeraHeartBeatInfoRow.set("TIME_INTERVAL", new Long(centeraHeartBeatInfo.timeIntervalMillis));
        centeraHeartBeatInfoRow.set("LAST_RECEIVED_TIME", new Long(centeraHeartBeatInfo.lastReceivedTimeMillis));
        raidDataObject.addRow(centeraHeartBeatInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraHeartBeat  " + centeraHeartBeatInfo.timeIntervalMillis + " attributes to the DO");

    }


     /**
       * Update a Raid with the new CenteraHeartBeat State
       */
    public static boolean updateHeartBeatLastReceivedTime(DataObject dataObject, String moName, long lastRecvdTime)
    {
        try
        {
            // The device id is resolved from the managed-object name first; if that lookup throws,
            // the catch returns false and the logged id is the name, not a number.
            Long raidDeviceId = SANDBUtil.getDeviceIdFromMOName(moName);
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            // Only LAST_RECEIVED_TIME changes; the TIME_INTERVAL staged by addCenteraHeartBeat
            // stays as it was.
            SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "CenteraHeartBeat", "LAST_RECEIVED_TIME", new Long(lastRecvdTime));
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraHeartBeat for DEVICE_ID : " + moName);
            out.throwing("updateCenteraHeartBeat", e.getMessage(), e);
        }
        return false;
    }

      /**
       * Reads TIME_INTERVAL from the heartbeat row matched on RAID_ID. The value is cast to Long,
       * so a stored value of another type throws ClassCastException to the caller, since this
       * method has no catch.
       */
      public static long retreiveHeartBeatInterval(Long raidDeviceId)
    {
        Long hbInterval =  (Long)SANDBUtil.getCellValueFromDeviceId(raidDeviceId, "CenteraHeartBeat", "RAID_ID", "TIME_INTERVAL");
        if(hbInterval != null)
        {
            return hbInterval.longValue();
        }
        else
        {
            // A missing row or null cell yields 0, so a caller cannot tell "no heartbeat
            // configured" from a stored interval of 0.
            return 0;
        }
    }

     /**
      * Same lookup as retreiveHeartBeatInterval, but for LAST_RECEIVED_TIME, with the same 0
      * result when nothing is stored.
      */
     public static long retreiveHeartBeatLastRcvdTime(Long raidDeviceId)
    {
        Long lastRcvdTime = (Long)SANDBUtil.getCellValueFromDeviceId(raidDeviceId, "CenteraHeartBeat", "RAID_ID", "LAST_RECEIVED_TIME");
        if(lastRcvdTime != null)
        {
            return lastRcvdTime.longValue();
        }
        else
        {
            return 0;
        }
    }


      /**
       * Update a Raid with the new NODE state
       */
    public static boolean updateNodeSecurity(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraNodeInfo centeraNodeInfo) throws Exception
    {
        try
        {
            // Keyed on RAID_ID plus NAME, the same as updateCenteraNode, so both methods change
            // the same node row.
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            keyColumns.put("NAME", centeraNodeInfo.name);
            out.info("raid_d ="+raidDeviceId+"name ="+centeraNodeInfo.name+" Admin st= "+centeraNodeInfo.adminState+" Compiance ="+centeraNodeInfo.compliance+" Cube "+centeraNodeInfo.cube);
            Properties rowProps = new Properties();

            // These three columns are the security-related subset; as with the other Properties
            // updates, a null value throws in put and the method returns false.
            rowProps.put("ADMIN_STATE", centeraNodeInfo.adminState);
            rowProps.put("COMPLIANCE", centeraNodeInfo.compliance);
            rowProps.put("CUBE", centeraNodeInfo.cube);
            SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, "CenteraNode", rowProps);

            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraNodeSecurity for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraNode", e.getMessage(), e);
        }
        return false;
    }



/**
        * Add the CENTERA Switch Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the Switch attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraSwitchInfo should contain the CenteraInternalSwitch attributes and the values
        */
    public static void addCenteraSwitch(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraSwitchInfo centeraSwitchInfo) throws Exception
    {

        // Switch rows are identified within a RAID by NAME, which updateCenteraSwitch later uses
        // as a second key column.
        Row centeraSwitchInfoRow = new Row("CenteraInternalSwitch");
        centeraSwitchInfoRow.set("RAID_ID", raidDeviceId);
        centeraSwitchInfoRow.set("NAME", centeraSwitchInfo.name);
        centeraSwitchInfoRow.set("CABINET", centeraSwitchInfo.cabinet);
        centeraSwitchInfoRow.set("STATUS", centeraSwitchInfo.status);
        centeraSwitchInfoRow.set("POWER_RAIL", centeraSwitchInfo.rail);
        raidDataObject.addRow(centeraSwitchInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraInternalSwitch  " + centeraSwitchInfo.name + " attributes to the DO");

    }

     /**
       * Update a Switch with the new SWITCH state
       */
    public static boolean updateCenteraSwitch(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraSwitchInfo centeraSwitchInfo) throws Exception
    {
        try
        {
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            keyColumns.put("NAME", centeraSwitchInfo.name);
            // Only STATUS is refreshed on later polls; CABINET and POWER_RAIL keep the values
            // staged when the switch was first added.
            SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "CenteraInternalSwitch", "STATUS", centeraSwitchInfo.status);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraSwitch for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraSwitch", e.getMessage(), e);
        }
        return false;
    }


    /*
        * Add the CENTERA ClusterPool Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the ClusterPool attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraClusterPoolInfo should contain the CenteraClusterPool attributes and the values
        */
    public static void addCenteraClusterPool(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraClusterPoolInfo centeraClusterPoolInfo) throws Exception
    {

        // Pool rows carry quota, capacity and count columns. All of them except NAME are rewritten
        // by updateCenteraClusterPool.
        Row centeraClusterPoolInfoRow = new Row("CenteraClusterPool");
        centeraClusterPoolInfoRow.set("RAID_ID", raidDeviceId);
        centeraClusterPoolInfoRow.set("NAME", centeraClusterPoolInfo.name);
        centeraClusterPoolInfoRow.set("QUOTA", centeraClusterPoolInfo.quota);
        centeraClusterPoolInfoRow.set("USED_CAPACITY", centeraClusterPoolInfo.usedCapacity);
        centeraClusterPoolInfoRow.set("FREE_CAPACITY", centeraClusterPoolInfo.freeCapacity);
        centeraClusterPoolInfoRow.set("C_CLIPS", centeraClusterPoolInfo.cClips);
        centeraClusterPoolInfoRow.set("USER_FILES", centeraClusterPoolInfo.userFiles);
        raidDataObject.addRow(centeraClusterPoolInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraClusterPool  " + centeraClusterPoolInfo.name + " attributes to the DO");

    }

    /**
       * Update a ClusterPool with the new centeraClusterPool state
       */
    public static boolean updateCenteraClusterPool(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraClusterPoolInfo centeraClusterPoolInfo) throws Exception
    {
        try
        {
            // The pool is found by RAID_ID plus pool NAME; a pool absent from the table is handled
            // however SANDBUtil.updateRowBasedOnDeviceId treats a missing row.
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            keyColumns.put("NAME", centeraClusterPoolInfo.name);
            Properties rowProps = new Properties();
            rowProps.put("QUOTA", centeraClusterPoolInfo.quota);
            rowProps.put("USED_CAPACITY", centeraClusterPoolInfo.usedCapacity);
            rowProps.put("FREE_CAPACITY", centeraClusterPoolInfo.freeCapacity);
            rowProps.put("C_CLIPS", centeraClusterPoolInfo.cClips);
            rowProps.put("USER_FILES", centeraClusterPoolInfo.userFiles);

            SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, "CenteraClusterPool", rowProps);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraClusterPool for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraClusterPool", e.getMessage(), e);
        }
        return false;
    }



/*
        * Add the CENTERA Profile Attributes to the DO so taht it can be added to the DB
        * @param raidDataObject the DO to which the Profile attributes to be added
        * @param raidDeviceId the device id of the raid
        * @param centeraProfileInfo should contain the CenteraProfile attributes and the values
        */
    public static void addCenteraProfile(DataObject raidDataObject, Object raidDeviceId, CenteraCliInfo.CenteraProfileInfo centeraProfileInfo) throws Exception
    {

        // Profiles are staged with their home pool, type, enabled flag and two capability columns;
        // only ENABLED is refreshed later.
        Row centeraProfileInfoRow = new Row("CenteraProfile");
        centeraProfileInfoRow.set("RAID_ID", raidDeviceId);
        centeraProfileInfoRow.set("NAME", centeraProfileInfo.name);
        centeraProfileInfoRow.set("HOME_POOL", centeraProfileInfo.homePoolName);
        centeraProfileInfoRow.set("TYPE", centeraProfileInfo.type);
        centeraProfileInfoRow.set("ENABLED", centeraProfileInfo.enabled);
        centeraProfileInfoRow.set("MONITOR_CAPABILITY", centeraProfileInfo.monitorCapability);
        centeraProfileInfoRow.set("METADATA_CAPABILITY", centeraProfileInfo.metadataCapability);
        raidDataObject.addRow(centeraProfileInfoRow);
        out.finest("SAN::::EMCClariionUtil::::::Successfully added CenteraProfile  " + centeraProfileInfo.name + " attributes to the DO");

    }



    /**
       * Update a Profile with the new centeraProfile enabled state
       */
    public static boolean updateCenteraProfile(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraProfileInfo centeraProfileInfo) throws Exception
    {
        try
        {
            Hashtable keyColumns = new Hashtable();
            keyColumns.put("RAID_ID", raidDeviceId);
            keyColumns.put("NAME", centeraProfileInfo.name);
            // Writes just the ENABLED cell of the profile matched on RAID_ID plus NAME; capability
            // or home-pool changes are not picked up by this path.
            SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "CenteraProfile", "ENABLED", centeraProfileInfo.enabled);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update CenteraProfile for DEVICE_ID : " + raidDeviceId);
            out.throwing("updateCenteraProfile", e.getMessage(), e);
        }
        return false;
    }



  // returns the Response of the command executed on java Centera
    @Deprecated
    public static String getResponse (String userName,String password,String ipAddress,String command, int timeOut) throws Exception
    {
        out.fine("getResponse :  command : "+command+" userName : "+userName+ " ipAddress : "+ipAddress+" timeOut : "+timeOut);
        String respString=null;
        InputStream is=null;
        out.info("!!!@@@ REM:  BEF SEND REQ");
        // Runs a second JVM, using a relative java path and classpath, with the credentials,
        // address and command as program arguments. Those relative paths resolve against the
        // working directory of this process.
        String[] cmdArr = new String[] {"jre\\bin\\java.exe","-cp","classes\\CenteraViewer.jar;classes\\jsse.jar;classes\\AdventNetSANServer.jar","com.adventnet.san.utils.CenteraCliUtil",userName,password,ipAddress,command};
        // Exceptions from exec and from reading are not caught here, so they propagate to the
        // caller as the throws clause says.
        Process p = Runtime.getRuntime().exec(cmdArr);

        // The monitor thread is the only bound on the blocking read below: the read returns -1
        // when the child exits or when the monitor destroys it after timeOut milliseconds.
        MonitorProcess mp=new MonitorProcess(timeOut, p);
        mp.start();

        out.finest("Reading from STDOUT");
        is = p.getInputStream();
        int b = -1;
        StringBuffer sb = new StringBuffer();
        // Reads one byte at a time and casts each to char, so each byte becomes one character;
        // multi-byte characters in the output are not decoded as such.
        while((b = is.read()) != -1)
            sb.append((char) b);
       respString = sb.toString();
       out.finest(" RESULT ="+respString);
       return respString;
    }

    // For Accept CERTIFICATE
    public static String acceptCertificate(String userName,String password,String ipAddress,String command,int timeOut) throws Exception
    { String respString=null;
        InputStream is=null;
        OutputStream os=null;
        StringBuffer sb = new StringBuffer();
        try
        {
            // Same child JVM and arguments as getResponse, but stdout is read in chunks and a
            // certificate prompt is answered on the child's stdin.
            String[] cmdArr = new String[] {"jre\\bin\\java.exe","-cp","classes\\CenteraViewer.jar;classes\\jsse.jar;classes\\AdventNetSANServer.jar","com.adventnet.san.utils.CenteraCliUtil",userName,password,ipAddress,command};
            Process p = Runtime.getRuntime().exec(cmdArr);
            MonitorProcess mp=new MonitorProcess(timeOut, p);
            mp.start();
            is = p.getInputStream();
            // Each chunk of up to 256 bytes is decoded with the platform default charset and
            // appended, so the prompt search below always covers all output so far.
            byte bar[] = new byte[256];
            int b = -1;
            boolean optionProvided = false;
            while((b = is.read(bar)) != -1)
            {
                sb.append(new String(bar, 0, b));
                // The whole buffer is searched after every chunk, so the prompt is found even if
                // it arrived split across two reads.
                if(sb.indexOf("Do you accept this certificate") != -1)
                {
                    // The prompt text stays in the buffer for the rest of the read, so without
                    // this flag the answer would be written again after every later chunk.
                    if(!optionProvided)
                    {
                        os = p.getOutputStream();
                        // Replies with a single line ending in the platform line separator; flush
                        // pushes it to the child at once, without waiting for more output.
                        os.write(("permanently"+System.getProperty("line.separator")).getBytes());
                        os.flush();
                        optionProvided = true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // A failure is logged and swallowed, so the caller gets whatever output was collected
            // before the exception, possibly an empty string.
            out.warning("[ EMCCenteraUtil - acceptCertificate ] Exception while accepting the certificate. Message = "+e.getMessage());
            out.throwing(e);
        }
        finally
        {
            // The streams are closed separately, each in its own try, so a failure closing stdin
            // still lets stdout be closed and vice versa.
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(Exception e)
                {
                    out.warning("[ EMCCenteraUtil - acceptCertificate ] Exception while closing the InputStream. Message = "+e.getMessage());
                    out.throwing(e);
                }
            }
            if(os != null)
            {
                try
                {
                    os.close();
                }
                catch(Exception e)
                {
                    out.warning("[ EMCCenteraUtil - acceptCertificate ] Exception while closing the OutputStream. Message = "+e.getMessage());
                    out.throwing(e);
                }
            }
        }
        // Runs after the finally block, so the partial or full text is returned even when reading
        // failed.
        respString = sb.toString();
        return respString;
    }

    // Kills the given process once the timeout has elapsed
    public static class MonitorProcess extends Thread
    {
       /**
        * The constructor always overwrites this default, so the timeout in effect is whatever the
        * caller passed, in milliseconds.
        */
       public int timeoutVal=20000;
       public Process processVal=null;
        /**
         * Holds the process to destroy; the thread must be started after the process exists, and
         * the callers above start it before reading stdout.
         */
        public MonitorProcess(int tOut, Process p)
        {
            timeoutVal=tOut;
            processVal=p;
        }

        @Override
        public void run()
        {
            out.finest("Wait for "+timeoutVal+" for NaviCLI to complete");
            try
            {
                // Sleeps the full timeout even if the child has already finished, so the thread
                // lives for timeoutVal milliseconds after each call.
                Thread.sleep(timeoutVal);
                out.finest("Wait"+timeoutVal+"Secs OVER. Kill process if running");
                // Destroying the child closes its output, which makes the caller's blocked read
                // return -1 and ends its loop. Example: with timeOut 20000, a hung child is cut
                // off after 20 seconds.
                processVal.destroy();
            }
            catch(Exception e)
            {
                // If the sleep is interrupted, the process is not destroyed and only this warning
                // is logged.
                out.warning(e.getMessage());
                out.throwing("HPEVAUtil", e.getMessage(), e);
            }

        }



    }

/**
       * Update the Raid capacity with the capacities of the Centera cluster
    */

    public static void updateRaidCapacityWithCenteraClusterInfo(DataObject dataObject, Long raidDeviceId, CenteraCliInfo.CenteraClusterInfo centeraClusterInfo)
        throws Exception
    {
        try
        {

           // Each GB string is converted to TB with three truncated decimals; an unparsable or
           // null value becomes 0.0 rather than failing the update.
           Double totalCapacity = getCapacityInDouble(centeraClusterInfo.totalCapacity);
         Double totalUsedCapacity = getCapacityInDouble(centeraClusterInfo.usedCapacity);
        Double totalFreeCapacity = getCapacityInDouble(centeraClusterInfo.freeCapacity);

             // The total capacity is passed twice, once as text made from the Double (for example
             // "1.5") and once as the number, alongside used and free.
             SANDBUtil.updateRaidCapacity(dataObject, raidDeviceId, totalCapacity+"",totalCapacity, totalUsedCapacity, totalFreeCapacity);

        }



        catch (Exception e)
        {
            // Failures from SANDBUtil.updateRaidCapacity are logged and swallowed, so this method
            // does not throw from its body despite its throws clause.
            out.warning("Exception In updateRaidCapacityWithCenteraClusterInfo : " + e.getMessage());
            out.throwing("updateRaidCapacityWithCenteraClusterInfo ", e.getMessage(), e);
        }

    }

/**
       * Converts a Centera capacity string in GB to TB, truncated to three decimals
       */
    public static Double getCapacityInDouble(String centeraGBCapStr)
    {
        try
        {
              // Strips the "GB" suffix and thousands separators. Example: "1,536 GB" becomes
              // "1536". A null argument throws NullPointerException here, which the catch turns
              // into 0.0.
              String tmpStr = centeraGBCapStr.replaceAll( "GB","" );
            tmpStr = tmpStr.replaceAll(",","").trim();


            // Divides by 1024 to go from GB to TB. Example: 1536 / 1024 = 1.5, and 1000 / 1024 =
            // 0.9765625.
            double tbSize = (new Double(tmpStr)).doubleValue()/1024;
            // Multiplying by 1000 and casting to long truncates toward zero instead of rounding.
            // Example: 0.9765625 becomes 976 and then 0.976; 1.5 becomes 1500 and stays 1.5.
            long tmpSize = (long)(tbSize*1000);
            tbSize = ((double)tmpSize/(double)1000);
            return new Double(tbSize);

        }
        catch (Exception e)
        {
            out.warning("Exception In getCapacityInDouble :"+centeraGBCapStr+" :  "+ e.getMessage());
            out.throwing("getCapacityInDouble ", e.getMessage(), e);
        }
        // Reached only after a parse or null failure, so a 0.0 result may mean either a real zero
        // capacity or input that could not be read.
        return new Double(0);

    }


    /**
     * Runs the command-line client with a script file chosen from the command text, rather than
     * passing the command as an argument. The method returns null if anything fails before the
     * output is turned into a string.
     */
    public static String getResponseFromCentera(String userName, String password, String ipAddress, String command, int timeOut, boolean checkCertificate) throws Exception
    {
        out.info("[EMCCenteraUtil -getResponseFromCentera ]Customized Get response method called with command :"+command);
        String respString = null;
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Unrecognised or null commands fall back to the health script, so the output may not
            // match the command that was asked for.
            String fileName = getFileNameByCommand(command);
            // The script path is absolute, built from the installation root; the java executable
            // and classpath below stay relative to the working directory.
            String filePath = NmsUtil.getAIM_ROOT()+File.separator+"conf"+File.separator+"scripts"+File.separator+"emc"+File.separator+"centera"+File.separator+fileName;
            out.info("EMCCenteraUtil.getResponseFromCentera] File Path :"+filePath);
            // Credentials and address go in as flag and value pairs, with the script path after
            // -script.
            String[] cmdArr = new String[] {
                "jre\\bin\\java.exe",
                "-cp",
                "classes\\CenteraViewer.jar",
                "com.filepool.remote.cli.CLI",
                "-u", userName,
                "-p", password,
                "-ip", ipAddress,
                "-script", filePath
            };
            Process p = Runtime.getRuntime().exec(cmdArr);
            MonitorProcess mp = new MonitorProcess(timeOut,p);
            mp.start();
            int b = -1;
            out.info("EMCCenteraUtil.getResponseFromCentera] Command Customized executed");
            boolean option1 = false;
            boolean option2 = false;
            StringBuffer sb = new StringBuffer();
            is = p.getInputStream();
            // Stdin is opened before the loop, so the reassignments inside the loop fetch the
            // child's output stream again rather than open a second one.
            os = p.getOutputStream();

            byte bar[] = new byte[256];
            // As in acceptCertificate, chunks are appended and the whole buffer is searched after
            // each read, so a prompt split across reads is still found.
            while((b = is.read(bar)) != -1)
            {
                sb.append(new String(bar, 0, b));
                // When checkCertificate is false, prompts get no reply, and the read continues
                // until the child exits or the monitor destroys it.
                if(checkCertificate && sb.indexOf("Do you accept this certificate") != -1)
                {
                    if(!option1)
                    {
                        os = p.getOutputStream();
                        os.write(("permanently" + System.getProperty("line.separator")).getBytes());
                        os.flush();
                        option1 = true;
                    }
                }
                // A second, separate prompt gets the answer "server"; its own flag makes sure it
                // is answered once, whatever order the two prompts appear in.
                if(checkCertificate && sb.indexOf("Install server certificate") != -1)
                {
                    if(!option2)
                    {
                        os = p.getOutputStream();
                        os.write(("server" + System.getProperty("line.separator")).getBytes());
                        os.flush();
                        option2 = true;
                    }
                }
            }
            out.info("EMCCenteraUtil.getResponseFromCentera] Response :"+sb.toString());
            respString = sb.toString();

        }
        catch (Throwable ex)
        {
             // Catches Throwable, so even errors are logged and swallowed; respString stays null
             // unless the full read had already finished.
             out.warning("EMCCenteraUtil.getResponseFromCentera] Problems invoking class "+ex);
            out.throwing(ex);
        }
        // Logged for both outcomes; on failure it shows null, which is also what the caller
        // receives.
        out.info("EMCCenteraUtil.getResponseFromCentera] RESULT ="+respString);
        return respString;
    }

    /**
     * Maps a command string to a script file name by case-insensitive exact match. Example: "SHOW
     * POOL CAPACITY" gives showPoolCapacity.cli, while "show pool" matches nothing.
     */
    private static String getFileNameByCommand(String commandName)
    {
        out.info("EMCCenteraUtil.getFileNameByCommand]Command Name :"+commandName);
        // A null command skips every comparison and reaches the default below instead of throwing.
        if(commandName != null)
            {
                if(commandName.equalsIgnoreCase("show health"))
                {
                    return "showHealth.cli";
                }
               else if(commandName.equalsIgnoreCase("show capacity availability"))
                {
                    return "showCapacity.cli";
                }
               else if(commandName.equalsIgnoreCase("show pool capacity"))
                {
                    return "showPoolCapacity.cli";
                }
               else if(commandName.equalsIgnoreCase("show profile list"))
                {
                    return "showProfile.cli";
                }
               else if(commandName.equalsIgnoreCase("show config status"))
                {
                    return "showConfig.cli";
                }
    	       else if(commandName.equalsIgnoreCase("show security all"))
                {
                    return "showSecurity.cli";
                }
               else if(commandName.equalsIgnoreCase("show snmp"))
                {
                    return "showSnmp.cli";
                }
            }

        // Default for null and for any unmatched command. Example: "show version" returns
        // showHealth.cli, the same as "show health".
        return "showHealth.cli";
    }

}
