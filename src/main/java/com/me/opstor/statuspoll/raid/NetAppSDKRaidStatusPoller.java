/*
 * Polls a storage array through its management SDK and writes the current RAID capacity, drive
 * counts, disks, aggregates, volumes, LUNs, qtrees and quotas into one DataObject. test builds the
 * empty DataObject, and updateRaidStatus fills it while holding the lock on NetAppSDKUtil.class.
 * DataAccess.update and MonitorNotifier.sendData are called only after updateRaidStatus returns.
 * The SDK connection lives in the static NetAppSDKUtil.naServer, so it is opened, used for every
 * query and closed within that one locked block. Failures in several sections are logged and
 * skipped so that later sections still run, while a failure in a list query or in the qtree or
 * quota loops ends the poll early.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.NetAppSDKUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import netapp.manage.NaElement;

/**
 * Status tester run by the topology poller for a storage device managed object; all device data
 * comes from live SDK queries rather than from the stored object.
 */
public class NetAppSDKRaidStatusPoller implements UserTester {

    /**
     * Shared by both methods; updateRaidStatus is static, so the logger must be static too.
     */
    private static SANLogger out = new SANLogger(NetAppSDKRaidStatusPoller.class.getName());

    /**
     * Returns -1 once the DataObject has been filled, saved and sent, and returns the object's
     * previous status if an exception reaches this method. updateRaidStatus catches its own
     * polling errors, so this catch sees only failures in the credential lookup, in building the
     * DataObject, or in saving and sending it.
     */
    @Override
    public int test(ManagedObject mObj, TopoAPI topoApi) {
        Thread.dumpStack();
        String moName = mObj.getName();
        out.info("Status Poller called for " + moName);
        int severity = mObj.getStatus();
        try {
        	Long deviceId = mObj.getMoID();
        	DataObject sdkDO = DataAccess.constructDataObject();
        	// All rows are collected into sdkDO first, so the update and notification below act on
        	// one batch that holds every section of the poll.
        	updateRaidStatus(sdkDO, deviceId, mObj, severity, topoApi);
        	DataAccess.update(sdkDO);
			MonitorNotifier.sendData(sdkDO, 318, 1, 2);
        } catch (Exception e) {
            out.throwing("Exception while trying to perform status poll for " + mObj.getName(), e.getMessage(), e);
            out.warning("Exception while trying to perform status poll for" + mObj.getName() + e.getMessage());
            out.throwing(e);
            return severity;
        }
        return -1;
    }
    
    /**
     * Adds rows for every section to sdkDO but does not persist them; the caller must call
     * DataAccess.update afterwards. The sections run in a fixed order: capacity, drive counts,
     * disks, aggregates, volumes, LUNs, qtrees, then quotas.
     */
    public static void updateRaidStatus(DataObject sdkDO, Long deviceId, ManagedObject mObj, int severity, TopoAPI topoApi) throws Exception{  
        out.info("SAN::::NetAppSDKRaidStatusPoller::Inside updateRaidStatus"); 
    	String moName = mObj.getName();
        // The credential lookup sits outside the try below, so a failure here goes straight to the
        // caller's catch.
        Properties credentialProps = CredentialsUtil.getInstance().getOpStorNetAppAPIDeviceCredentials(deviceId);
        String apiUserName = (String) credentialProps.getProperty("apiusername");
        String apiPassword = (String) credentialProps.getProperty("apipassword");
        // Every query below reads the static NetAppSDKUtil.naServer, so polls for different
        // devices must not interleave or one would query or close another's connection.
        synchronized (NetAppSDKUtil.class) {
        try{
            // Construct the NaServer with the device's API credentials
            try {
               	TopoObject topo = (TopoObject) mObj;
        	    // A failure here is only logged, and the queries below go on with whatever
        	    // NetAppSDKUtil.naServer then holds.
        	    NetAppSDKUtil.getNaServer(topo.getIpAddress(), apiUserName, apiPassword);
            } catch (Exception ex) {
                out.warning("[ NetAppSDKRaidModeller ] - Exception while trying to get NaServer ");
            }       
            NaElement diskEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] {"disk-list-info"});
            List diskInfoList = diskEle.getChildByName("disk-details").getChildren();
            NaElement aggregateEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] {"aggr-list-info" });
            List aggregateInfoList = aggregateEle.getChildByName("aggregates").getChildren();
            // The disk and aggregate lists are fetched once and reused below for capacity, drive
            // counts and disk rows.
            Properties raidCapacitiesProp = NetAppSDKUtil.getRaidCapacities(diskInfoList, aggregateInfoList);
            
            try {
                // Update raid Capacity
                SANDBUtil.updateRaidCapacity(sdkDO,deviceId,
                		raidCapacitiesProp.get("totalCapacityInTB") + " TB", Double.valueOf(raidCapacitiesProp.getProperty("totalCapacityInTB")), Double.valueOf(raidCapacitiesProp.getProperty("usedCapacityInTb")), Double.valueOf(raidCapacitiesProp.getProperty("freeCapacityInTb")));
            } catch (Exception e) {
                out.warning("[ NetAppSDKRaidStatusPoller ] : Failed to update raid capacity...");
                out.throwing(e);
            }
            
            
            /** Update the Drive Count as the count of Disks available in the Array/Controller 
             */
            SANDBUtil.updateRaidDriveCount(sdkDO,deviceId, diskInfoList.size());
            
            try {
            	 // If a count property is missing, the get returns null and toString throws; the
            	 // catch below only logs it.
            	 NetAppSDKUtil.updateRaidDriveStatus(sdkDO, deviceId, Integer.parseInt(raidCapacitiesProp.get("totalDiskCount").toString()),
            			 0, Integer.parseInt(raidCapacitiesProp.get("spareDiskCount").toString()),  
            			 raidCapacitiesProp.getProperty("totalCapacityInTB"), raidCapacitiesProp.getProperty("spareCapacityInTb"));
            } catch (Exception e) {
                out.warning("[ NetAppSDKRaidStatusPoller - updateRaidDtatus ] Exception while updating the drive. Message = " + e.getMessage());
                out.throwing(e);
            }
            //disks
            int diskCount = diskInfoList.size();
            // ArrayList for Disk MO
            ArrayList diskList = new ArrayList();
            String[] diskInfo = null;
            for (int i = 0; i < diskCount; i++) {
                // The returned array is read by position in the order of the requested names, so
                // index 0 is name, 7 shelf, 8 bay, 14 aggregate and 15 raid-state; any change to
                // this name list must shift every index below.
                diskInfo = NetAppSDKUtil.getChildContentValues((NaElement)(diskInfoList.get(i)), "", new String[] {
                	    "name", "id", "disk-uid", "disk-type", "disk-model", "serial-number", 
                        "firmware-revision", "shelf", "bay", "physical-blocks", "physical-space", "pool", "used-blocks", "used-space","aggregate", "raid-state" });
                
                Properties diskProp = new Properties();
                // Prefixing the device id keeps disk names unique across arrays; device 42 with
                // disk "0a.16" gives "DISK_42_0a.16".
                String diskMOName = "DISK_"+deviceId+"_"+diskInfo[0];
                out.info("[ NetAppSDKRaidStatusPoller ] Disk MO Name = " + diskMOName);
                diskProp.put("MO_PARENT_NAME", moName);
                diskProp.put("MO_NAME", diskMOName);
                diskProp.put("MO_DISPLAY_NAME", diskInfo[0]);
                diskProp.put("MO_TYPE", "NetApp ONTAP DISK");
                diskProp.put("MO_IS_CONTAINER", String.valueOf(false));
                //Disk Functional Details
                diskProp.put("MO_LOCATION", "Shelf - "+ diskInfo[7] + "Bay - " + diskInfo[8]);
                diskProp.put("MODEL", diskInfo[4]);
                diskProp.put("FIRMWARE_VERSION", diskInfo[6]);
                diskProp.put("SERIAL_NUMBER", diskInfo[5]);
                diskProp.put("PARENT_ID", deviceId);
                diskProp.put("UID", diskInfo[2]);
                diskProp.put("DISK_TYPE", diskInfo[3]);
                diskProp.put("RAW_CAPACITY", diskInfo[10]);
                diskProp.put("USED_CAPACITY", diskInfo[13]);
                diskProp.put("ASSOCIATED_POOL", diskInfo[11]);
                // Only a raid-state equal to "broken", ignoring case, is passed through. Every
                // other state, including a missing one, is reported as "online".
                diskProp.put("ONLINE_STATE", "broken".equalsIgnoreCase(diskInfo[15]) ? diskInfo[15] : "online"); // SANDiskUtil reads a disk of 49 as up when "online"
               
                // Stats Key
                diskProp.put("STATS_KEY", diskInfo[0]);
                diskList.add(diskProp);
                // The list holds a reference to diskProp, so a key added after the add still
                // reaches updateDiskDrives.
                diskProp.put("AGGREGATE", diskInfo[14]);
            }
            try {
            	SANDiskUtil.updateDiskDrives(sdkDO, "49", deviceId, diskList);
            } catch (Exception e) {
                out.warning("[ NetAppSDKRaidModeller - modelData ] Exception while updating the disk. Message = " + e.getMessage());
                out.throwing(e);
            }
            
            // aggregate
            // ArrayList for Aggregate MO
            ArrayList aggregateLatestList = new ArrayList();
            // Maps each aggregate name to its element so the update can look up details by name.
            // If two aggregates share a name, the list keeps both but the table keeps only the
            // last one, and a null name makes Hashtable.put throw into the outer catch.
            Hashtable aggrHt = new Hashtable();
            String aggrName = "";
            int aggrCount = aggregateInfoList.size();
            for (int i = 0; i < aggrCount; i++) {
                aggrName = ((NaElement)(aggregateInfoList.get(i))).getChildContent("name");
                aggregateLatestList.add(aggrName);
                aggrHt.put(aggrName, (NaElement)(aggregateInfoList.get(i)));
            }
            
            try {
                NetAppSDKUtil.updateAggregates(sdkDO, deviceId, aggregateLatestList, aggrHt);
            } catch(Exception ex) {
                out.warning("[ NetAppSDKRaidStatusPoller ]Exception while trying to update aggregates.");
                out.throwing(ex);
            }
            
            //volumes
            NaElement volumeEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{ "volume-list-info" });
            List volumeInfoList = volumeEle.getChildByName("volumes").getChildren();
            // ArrayList For Volume MO
            ArrayList volumeLatestList = new ArrayList();
            Hashtable volHt = new Hashtable();
            String volName = "";
            int volCount = volumeInfoList.size();
            for (int i = 0; i < volCount; i++) {
               volName = ((NaElement)(volumeInfoList.get(i))).getChildContent("name");
                volumeLatestList.add(volName);
                volHt.put(volName, (NaElement)(volumeInfoList.get(i)));
            }
            
            try {
                NetAppSDKUtil.updateVolumes(sdkDO, deviceId, volumeLatestList, volHt);
            } catch(Exception ex) {
                out.warning("[ NetAppSDKRaidStatusPoller ]Exception while trying to update Volumes.");                
                out.throwing(ex);
            }

           
            //lun
            
            NaElement lunEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{ "lun-list-info" });
            List lunInfoList = lunEle.getChildByName("luns").getChildren();
            // ArrayList For Lun MO
            ArrayList lunLatestList = new ArrayList();
            Hashtable lunHt = new Hashtable();
            String lunName = "";
            int lunCount = lunInfoList.size();
            for (int i = 0; i < lunCount; i++) {
               // LUNs are keyed by their path rather than by a name.
               lunName = ((NaElement)(lunInfoList.get(i))).getChildContent("path");
                lunLatestList.add(lunName);
                lunHt.put(lunName, (NaElement)(lunInfoList.get(i)));
            }
            
            try {
                NetAppSDKUtil.updateLuns(sdkDO, deviceId, lunLatestList, lunHt);
            } catch(Exception ex) {
                out.warning("[ NetAppSDKRaidStatusPoller ]Exception while trying to update Luns.");
                out.throwing(ex);
            }           
            //qtrees
            
            NaElement qtreeEle=NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer,new String[]{"qtree-list"});
            List qtreeInfoList=qtreeEle.getChildByName("qtrees").getChildren();
            int qtreeCount=qtreeInfoList.size();
            String [] values=null;
            for(int i=0;i<qtreeCount;i++){
            	// The values are again read by position: id, volume, oplocks, status. Each qtree
            	// is written with no catch of its own, so one failure skips the remaining qtrees
            	// and all quotas.
            	values=NetAppSDKUtil.getChildContentValues((NaElement)(qtreeInfoList.get(i)),"",new String[]{"id","volume","oplocks","status"});
            	NetAppSDKUtil.updateQtreeStatus(sdkDO, deviceId, values[0], values[1], values[2], values[3]);
            }
            
            //quota     
            NaElement quotaEle=NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer,new String[]{"quota-report"});
            List quotaInfoList=quotaEle.getChildByName("quotas").getChildren();
            int quotaCount=quotaInfoList.size();
            for(int i=0;i<quotaCount;i++){
            	// The nine values are read in the order requested here and passed to
            	// updateQuotaStatus in that same order.
            	values=NetAppSDKUtil.getChildContentValues((NaElement)(quotaInfoList.get(i)),"",new String[]{"quota-type","quota-target","volume","disk-used","disk-limit","soft-disk-limit","files-used","file-limit","soft-file-limit"});
            	NetAppSDKUtil.updateQuotaStatus(sdkDO, deviceId, values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8]);
           }
             
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller still saves and sends whatever
            // rows were added before the failure.
            out.warning("Exception while doing Status Poll for Array " + e.getMessage());
            out.throwing("NetAppSDKRaidStatusPoller", "updateRaidStatus", e);
            out.throwing(e);
        } finally {
            try {
                // The connection is closed while the lock is still held, even after a failure, so
                // the next poll opens its own connection instead of reusing this one.
                NetAppSDKUtil.closeNaServer();
            } catch (Exception ce) {
                out.warning("Exception while trying to close NaServer :" + ce.getMessage());
                out.throwing(ce);
            }
            out.info("NetAppServer closed");
        }
        }
     	 

    }
}
