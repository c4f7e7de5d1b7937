/*
 * Polls one storage device for status. It copies stored credentials into the managed object's user
 * properties, builds a device helper from them, and fetches component lists: disks, volumes, NFS
 * and CIFS shares, iSCSI storage, pools, RAID groups, controllers and ports. A status-poll helper
 * writes each list into one shared DataObject, adds health records and pushes alerts. Capacity
 * figures then go to a performance helper, and the DataObject is persisted and sent through
 * MonitorNotifier. Command-file cleanup for the device IP runs in the finally block.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.EMCVNXeHelper;
import com.me.opstor.datacollector.EMCVNXeHelperImpl;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.vnxe.EMCVNXePerfHelper;
import com.me.opstor.utils.vnxe.EMCVNXePerfHelperImpl;
import com.me.opstor.utils.vnxe.EMCVNXeStatusPollHelper;
import com.me.opstor.utils.vnxe.EMCVNXeStatusPollHelperImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The three helper fields are instance state reassigned on every call to test, so each call
 * overwrites the helpers of the previous one.
 */
public class EMCVNXeStatusPoller implements UserTester {
 
	private static SANLogger out = new SANLogger(EMCVNXeStatusPoller.class.getName());
	private EMCVNXeHelper emcvnXeHelper = null;
	private EMCVNXeStatusPollHelper emcvnXeStatusPollHelper = null;
	private EMCVNXePerfHelper emcvnXePerfHelper = null;
	

	@SuppressWarnings("unchecked")
	public int test(ManagedObject managedobject, TopoAPI topoapi) {
		out.info("EMCVNXeStatusPoller.test] Device Properties ::"+ managedobject.getProperties());
		Properties userProperties = managedobject.getUserProperties();
		
		// Credentials are looked up by the managed object's ID and overwrite any username or
		// password already in its user properties; this runs before the try, so an exception here
		// reaches the caller and skips the finally cleanup.
		Map storageInfoMap = SANUtil.getStorageCredentialInfo(managedobject.getMoID());
		userProperties.setProperty("username", (String) storageInfoMap.get("username"));
		userProperties.setProperty("password", (String) storageInfoMap.get("password"));
		
		// Built only after the credentials are set, because the helper reads them from the same
		// Properties object.
		emcvnXeHelper = new EMCVNXeHelperImpl(userProperties);
		String dsName = managedobject.getName();
		emcvnXeStatusPollHelper = new EMCVNXeStatusPollHelperImpl(dsName,managedobject.getProperties());
		DataObject vnxeDO = null;
		try{
			// This single DataObject gathers every update below and is persisted only at
			// DataAccess.update, so an exception anywhere before that point writes nothing.
			vnxeDO = (DataObject) DataAccess.constructDataObject();
			emcvnXePerfHelper = new EMCVNXePerfHelperImpl(dsName,managedobject.getProperties());
			out.info("EMCVNXeStatusPoller.test] Initialized emcvnXePerfHelper Object");
			Long deviceId =  (Long) managedobject.getMoID();
			
			// Every list is fetched before any update, and diskList is used three times: for disk
			// rows, for the disk count and for disk health.
			List<Map<String, String>> virtualDiskInfo = emcvnXeHelper.getVirtualDiskInfo();
			List<Map<String, String>> raidInfoList = emcvnXeHelper.getRaidInformation();
			List<Map<String, String>> raidControllerList = emcvnXeHelper.getRaidControllerInformation();
			List<Map<String, String>> controllerPortList = emcvnXeHelper.getControllerPortInfo();
			List<Map<String, String>> storagePoolList = emcvnXeHelper.getStoragePoolInfo();
			List<Map<String, String>> nfsSharesList = emcvnXeHelper.getNFSSharesInfo();
			List<Map<String, String>> cifsSharesList = emcvnXeHelper.getCifsSharesInfo();
			List<Map<String, String>> iscsiStorageList = emcvnXeHelper.getISCSIStorageInfo();
			List<Map<String, String>> diskList = emcvnXeHelper.getDiskInfo();
			
			emcvnXeStatusPollHelper.updateDiskInfo(vnxeDO,diskList);
			
			// Each component block passes the device ID as a string, a component name, a target
			// table and a key column, and gives the helper the column names to use alongside the
			// list.
			Map<String,String> componentVDiskInfoMap = new HashMap<String, String>();
			componentVDiskInfoMap.put("DEVICE_ID", deviceId+"");
			componentVDiskInfoMap.put("COMPONENT_NAME", "volume");
			componentVDiskInfoMap.put("TABLE_NAME", "EMCVNXeVirtualDisk");
			componentVDiskInfoMap.put("KEY_NAME", "DEVICE_ID");
			emcvnXeStatusPollHelper.updateComponentInfo(vnxeDO,componentVDiskInfoMap,new String[]{"DEVICE_ID","VDISK_ID"},virtualDiskInfo);
			
			Map<String,String> componentNFSSharesInfoMap = new HashMap<String, String>();
			componentNFSSharesInfoMap.put("DEVICE_ID", deviceId+"");
			componentNFSSharesInfoMap.put("COMPONENT_NAME", "nfsShare");
			componentNFSSharesInfoMap.put("TABLE_NAME", "EMCVNXeNFSShares");
			componentNFSSharesInfoMap.put("KEY_NAME", "DEVICE_ID");
			emcvnXeStatusPollHelper.updateComponentInfo(vnxeDO,componentNFSSharesInfoMap,new String[]{"DEVICE_ID","ID"},nfsSharesList);
						
			Map<String,String> componentCIFSSharesInfoMap = new HashMap<String, String>();
			componentCIFSSharesInfoMap.put("DEVICE_ID", deviceId+"");
			componentCIFSSharesInfoMap.put("COMPONENT_NAME", "cifsShare");
			componentCIFSSharesInfoMap.put("TABLE_NAME", "EMCVNXeCIFSShares");
			componentCIFSSharesInfoMap.put("KEY_NAME", "DEVICE_ID");
			emcvnXeStatusPollHelper.updateComponentInfo(vnxeDO,componentCIFSSharesInfoMap,new String[]{"DEVICE_ID","ID"},cifsSharesList);
			
	
			Map<String,String> componentISCSIStorageMap = new HashMap<String, String>();
			componentISCSIStorageMap.put("DEVICE_ID", deviceId+"");
			componentISCSIStorageMap.put("COMPONENT_NAME", "iscsiStorage");
			componentISCSIStorageMap.put("TABLE_NAME", "EMCVNXeISCSIStorage");
			componentISCSIStorageMap.put("KEY_NAME", "DEVICE_ID");
			emcvnXeStatusPollHelper.updateComponentInfo(vnxeDO,componentISCSIStorageMap,new String[]{"DEVICE_ID","ISCSI_ID"},iscsiStorageList);
			
			Map<String,String> componenStoragePoolMap = new HashMap<String, String>();
			componenStoragePoolMap.put("DEVICE_ID", deviceId+"");
			componenStoragePoolMap.put("COMPONENT_NAME", "storagepool");
			componenStoragePoolMap.put("TABLE_NAME", "EMCVNXeStoragePool");
			componenStoragePoolMap.put("KEY_NAME", "DEVICE_ID");
			out.info("EMCVNXeStatusPoller.test] Updating the Storage Pool");
			emcvnXeStatusPollHelper.updateComponentInfo(vnxeDO,componenStoragePoolMap,new String[]{"DEVICE_ID","POOL_ID"},storagePoolList);
			
			// Capacity is derived from the storage pool list, and noOfDisks is added to the
			// result: 12 disks give "12", while a null or empty list gives "0".
			Map<String,String> raidInfoMap = emcvnXeHelper.getRaidCapacity(storagePoolList);
			if(diskList != null && diskList.size() > 0){
				raidInfoMap.put("noOfDisks",diskList.size()+"");
			} else{
				raidInfoMap.put("noOfDisks", "0");
			}
			
			emcvnXeStatusPollHelper.updateRaidInfo(vnxeDO,raidInfoMap);
			
			// Health is updated per category label, and pushAlerts comes only after all five
			// categories have been recorded.
			emcvnXeStatusPollHelper.updateHealthInfo(vnxeDO, raidInfoList, "RAID");
			emcvnXeStatusPollHelper.updateHealthInfo(vnxeDO, raidControllerList, "RAID_CONTROLLER");
			emcvnXeStatusPollHelper.updateHealthInfo(vnxeDO, controllerPortList, "RAID_CONTROLLER_PORT");
			emcvnXeStatusPollHelper.updateHealthInfo(vnxeDO, virtualDiskInfo, "VDISK");
			emcvnXeStatusPollHelper.updateHealthInfo(vnxeDO, diskList, "DISK");
			emcvnXeStatusPollHelper.pushAlerts();
			
			if(emcvnXePerfHelper != null){
				out.info("EMCVNXeStatusPoller.test] Processing the Peformance Metrics For Raid Information ");
				 emcvnXePerfHelper.processRaidCapacityInfo(raidInfoMap);
			} else{
				out.info("EMCVNXeStatusPoller.test] emcvnXePerfHelper object is null ");
			}
			
			out.info("EMCVNXeStatusPoller.test] Completed the status polling process");
			
			// Persisting comes before notifying, so the data sent out matches what was stored.
			DataAccess.update(vnxeDO);
			
			MonitorNotifier.sendData(vnxeDO, 318, 1, 2);
			
		}
		catch (Exception ex){
			// The exception is logged and swallowed, so the caller still gets a status back after
			// a failed poll.
			out.throwing(ex);
		}
		finally{
			// Runs on both success and failure, using the ipAddress user property.
			emcvnXeHelper.removeCommandFile(managedobject.getUserProperties().getProperty("ipAddress"));
		}
		// The status is read back from the managed object and is not set anywhere in this method.
		return managedobject.getStatus();
	}

}
