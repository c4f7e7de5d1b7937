/*
 * Runs a status poll for one storage device through its svcinfo command line. It loads the
 * device's stored credentials, then lists controllers, nodes, IP ports, storage pools, managed
 * disks, virtual disks and hosts, and fetches a detailed view for each listed id. A helper runs
 * the commands, and a parser turns the "key,value" responses into maps. Each step writes rows into
 * one shared DataObject and may raise RAID events. test runs the steps in a fixed order, then
 * persists the DataObject and passes it to MonitorNotifier. The step methods read fields that test
 * sets first.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.parser.CLIParser;
import com.me.opstor.engine.cli.parser.CLIParserImpl;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.ibm.svc.IBMSVCConstants;
import com.me.opstor.utils.ibm.svc.IBMSVCHelperImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Per-poll state lives in instance fields. Each test call reassigns them, and the step methods
 * read them while that call runs.
 */
public class IBMSVCStatusPoller extends AbstractStorageStatusPoller implements UserTester{
	private static SANLogger out = new SANLogger(IBMSVCStatusPoller.class.getName());
	private IBMSVCHelperImpl helper;
	private String errorMessage = "";
	private CLIParser cliParser;
	private String modelId;
	private Properties deviceProps;
	
	/**
	 * Runs one full poll for mo and returns 0 whatever the outcome. Exceptions inside the try
	 * block are logged, not thrown.
	 */
	public int test(ManagedObject mo, TopoAPI topoapi) {

		// A fresh parser is made on every poll. Every detailed response below is turned into a map
		// through it.
		cliParser = new CLIParserImpl();
		String moName = mo.getName();
		out.info("[IBMSVCStatusPoller.test] Status polling started for Mo :"+moName+" || time :"+new Date());
		
		Properties props = mo.getProperties();
		
		// Kept in a field because updateMDiskInfoStatus passes it to SANDiskUtil.updateDiskDrives.
		modelId = (String)props.get("modelId");
		
		// Load the stored credentials of the device into the properties
		Map map = SANUtil.getStorageCredentialInfo(mo.getMoID());
		// These four lines run outside the try block, and Properties rejects null values. The
		// credential map must therefore hold non-null username, password, prompt and timeout, or
		// test throws before any polling.
		props.setProperty("username", (String) map.get("username"));
		props.setProperty("password", (String) map.get("password"));
		props.setProperty("prompt", (String) map.get("prompt"));
		props.setProperty("timeout", (String) map.get("timeout"));
		
		Long deviceId = mo.getMoID();
		errorMessage = "moName="+MODBUtil.getInstance().getMONameForId(deviceId)+" , ";
		
		try{
			// updatePortStatus reads "name" and "ipAddress" from these properties to build port
			// names.
			deviceProps = mo.getProperties();
			// One DataObject collects the changes from every step. It is written to the database
			// once, below, so nothing is persisted until all seven steps have run.
			DataObject svcDO = DataAccess.constructDataObject();	
			
			helper = new IBMSVCHelperImpl(props, topoapi, svcDO);
			
			// A step's boolean only decides whether the success line is logged. Each step catches
			// its own exceptions and returns false, so a failed or empty step never stops the
			// steps after it.
			if(updateControllerStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Controller status polled successfully");
			}
			if(updateNodeStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Node status polled successfully");
			}
			if(updatePortStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Port status polled successfully");
			}
			if(updateStoragePoolStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Storage status polled successfully");
			}
			if(updateMDiskInfoStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Mdisk status polled successfully");
			}
			if(updateVDiskInfoStatus(svcDO,deviceId)){
				out.info("[IBMSVCStatusPoller.test] : vDisk status polled successfully");
			}
			if(updateHostInfoStatus(svcDO, deviceId)){
				out.info("[IBMSVCStatusPoller.test] : Host status polled successfully");
			}
			// Failures from the persist or from the notification land in the outer catch and are
			// only logged.
			DataAccess.update(svcDO);
			MonitorNotifier.sendData(svcDO, 318, 1, 2);
		}catch(Exception e){
			out.warning("[IBMSVCStatusPoller.test] Performance statistics not collected exception ");
			out.throwing(e);
		}
		out.info("[IBMSVCStatusPoller.test] Performance polling Completed for Mo :"+mo.getName()+" || time :"+new Date());
		return 0;
	}
	
	/**
	 * 
	 * Command used - svcinfo lscontroller
	 * For controller
	 * 
	 */
	
	private boolean updateControllerStatus(DataObject dataobj, long parentdeviceId){
		out.info("Controller Status Polling started");
		try{
			// Only the "id" column of each listed controller is used, to request that controller's
			// detailed view.
			List<Map<String,String>> controllerComponentList = helper.getResponseFromInfoCmd("svcinfo lscontroller -delim ,", "id,");
			
			// With no response or no rows, the step returns false and writes nothing.
			if(controllerComponentList ==null || controllerComponentList.size() <= 0){
				return false;
			}
			
			for(Map<String, String> controllerMap : controllerComponentList){
				String controllerId = controllerMap.get("id");
				
				// Entries with a missing or blank id are logged and skipped; the other controllers
				// are still processed.
				if(controllerId!=null && controllerId.trim().length()>0){
					// For example, id "3" gives the command "svcinfo lscontroller -delim , 3".
					String controllerDetailedCmd = "svcinfo lscontroller -delim , <CONTROLLERID>".replace("<CONTROLLERID>", controllerId);
					String controllerDetailedInfoResponse = helper.getResponseFromDetailedCmd(controllerDetailedCmd, "id,");
					Map<String, String> controllerInfoMap = cliParser.getPropMapFromString(controllerDetailedInfoResponse, ",", null, null);
					out.info("[IBMSVCStatusPoller.updateControllerStatus] Controller Info Map :"+controllerInfoMap);
					
					// Generating events
					String controllerName = controllerInfoMap.get("controller_name");
					String raidControllerState = controllerInfoMap.get("degraded");
					// The status is "Available" only when the "degraded" field is "no", in any
					// letter case. A missing, blank or any other value, such as "yes", leaves it
					// "Degraded".
					String status = "Degraded"; 
					if(raidControllerState != null && raidControllerState.trim().length() > 0){
						if(raidControllerState.equalsIgnoreCase("no")){
							status = "Available";
						}
					}else{
						status = "Degraded";
					}
					controllerInfoMap.put("status", status);					
					// The event uses controller_name as the component name and the derived status.
					// getSeverityFromOperStatus maps "Available" to 5 and "Degraded" to 4.
					startEvent(controllerInfoMap, parentdeviceId, "Controller", new String[]{"controller_name","status"});
					
					controllerInfoMap.put("raid", status);
					// The RaidController row is keyed by the controller's own MO id, looked up by
					// its name, not by the parent device id.
					long controllerMoId = SANDBUtil.getDeviceIdFromMOName(controllerName);
					
					//Copy RaidController Map to Properties
					Properties raidControllerMap = new Properties();
					// CONTROLLER_NAME and CONTROLLER_STATE are set before the column mapping is
					// applied, so a mapped column with the same name would overwrite them.
					raidControllerMap.setProperty("CONTROLLER_NAME", controllerName);
					raidControllerMap.setProperty("CONTROLLER_STATE", status);
					raidControllerMap = copyMapToProperties(raidControllerMap, IBMSVCConstants.raidController, controllerInfoMap);
					Hashtable RaidController = new Hashtable<String,Long>();
					RaidController.put("DEVICE_ID", controllerMoId);
					SANDBUtil.updateRowBasedOnDeviceId(dataobj, RaidController, "RaidController", raidControllerMap);
				}else{
					out.info("[IBMSVCStatusPoller.updateControllerStstus] Unable to process the controller :"+controllerMap);
				}
			}
		}catch(Exception e){
			out.warning(e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * Command used - svcinfo lsnode
	 * 
	 * For Node
	 * 
	 */
	
	private boolean updateNodeStatus(DataObject dataobj, long raidId){
		out.info("[IBMSVCStatusPoller.updateNodeStatus] Status Polling started for Node");
		try{
			List<Map<String,String>> nodeComponentList = helper.getResponseFromInfoCmd("svcinfo lsnode -delim ,", "id,",",");
			
			if(nodeComponentList != null && nodeComponentList.size() > 0){
				for(Map<String,String> nodeMap : nodeComponentList){
					String nodeId = nodeMap.get("id");
					if(nodeId != null && nodeId.trim().length() > 0){
						String nodeDetailedCmd = "svcinfo lsnode -delim , <NODEID>".replace("<NODEID>", nodeId);
						String nodeDetailedInfoResponse = helper.getResponseFromDetailedCmd(nodeDetailedCmd, "id,");
						// The detailed "key,value" lines of one node become a single map.
						Map<String, String> nodeInfoMap = cliParser.getPropMapFromString(nodeDetailedInfoResponse, ",", null,null);
						
						//Copy iBMSVCNode Map to Properties
						Properties IBMSVCNode = new Properties();
						// Each column in the node mapping gets its CLI value. A value that is
						// absent or empty is stored as "Not Available".
						IBMSVCNode = copyMapToProperties(IBMSVCNode, IBMSVCConstants.iBMSVCNODECOLUMNANDRESPONSE, nodeInfoMap);
						
						//Generating events
						startEvent(nodeInfoMap, raidId,"Node");
						
						//Insert Into Table
						Hashtable IBMSVCNodeTable = new Hashtable<String,Long>();
						// The row key is the parent device id plus the node name, so nodes are
						// told apart by name within a device.
						IBMSVCNodeTable.put("DEVICE_ID", raidId);
						IBMSVCNodeTable.put("NAME", nodeInfoMap.get("name"));
						SANDBUtil.updateRowBasedOnDeviceId(dataobj, IBMSVCNodeTable, "IBMSVCNode", IBMSVCNode);
					}else{
						out.info("[IBMSVCStatusPoller.updateNodeStatus] Unable to process the Node :"+nodeMap);
					}
				}
			}else{
				return false;
			}
		}catch(Exception e){
			out.throwing(e);
			return false;
		}
		return	true;
	}
	
	/**
	 * Command used - svcinfo lsportip -delim ,
	 * 
	 * For RaidControllerPort
	 * 
	 */
	 
	private boolean updatePortStatus(DataObject dataobj,long parentdeviceId){
		try{
			List<Map<String,String>> portComponentList = helper.getResponseFromInfoCmd("svcinfo lsportip -delim ,", "id,", ","); 
			
			// With no response or no rows, the step returns false and no port is touched.
			if(portComponentList ==null || portComponentList.size() <= 0){
				return false;
			}
			
			String storagedevicename = deviceProps.getProperty("name");
			for(Map<String, String> portInfoMap : portComponentList){
				// Only entries whose failover field is "no" are processed; all other port entries
				// are skipped.
				if(portInfoMap.get("failover").equalsIgnoreCase("no")){
					String id = portInfoMap.get("id");
					String nodeid = portInfoMap.get("node_id");
					// For example, id "1" with node_id "2" gives "PORT_1_2". This is appended with
					// no separator to the device's ipAddress property to form the MO name used for
					// the lookup.
					String portid = "PORT_"+id+"_"+nodeid;
					String portName = deviceProps.getProperty("ipAddress")+portid;
					long portMoid = SANDBUtil.getDeviceIdFromMOName(portName);
					String state = portInfoMap.get("state");
					// Perform an update on DB
					updatePortStatusInTable(dataobj,portMoid, state);
					// Generate Events
					String ctlrPortDisplayName = storagedevicename+portid;
					// The generated display name is used only when the CLI gave no name, so a real
					// port name is kept.
					if(portInfoMap.get("name")==null){
						portInfoMap.put("name", ctlrPortDisplayName);
					}
					// The "state" column stands in for the status. For example, "offline" gives
					// severity 1, and a state matching no keyword gives 5.
					startEvent(portInfoMap, parentdeviceId, "RaidControllerPort",new String[]{"name","state"});
				}
			}
		}catch(Exception e){
			out.throwing(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * Command used - svcinfo lsmdiskgrp
	 * 
	 * For Storage Pool 
	 * 
	 */
	
	private boolean updateStoragePoolStatus(DataObject dataobj,long parentdeviceId){
		out.info("[IBMSVCStatusPoller.updateStoragePoolStatus] Status polling started");
		List<Properties> storagePoolTierComponentList;
		try{
			List<Map<String,String>> spComponentList = helper.getResponseFromInfoCmd("svcinfo lsmdiskgrp -delim ,", "id,");
			if(spComponentList != null && spComponentList.size()>0){
				for(Map<String,String> spInfoMap : spComponentList){
					String spId = spInfoMap.get("id");
					if(spId != null && spId.trim().length()>0){
						String spDetailedCmd = "svcinfo lsmdiskgrp -delim , <SPID>".replace("<SPID>", spId);
						String spDetailedInfoResponse = helper.getResponseFromDetailedCmd(spDetailedCmd, "id,");
						Map<String, String> spMap = cliParser.getPropMapFromString(spDetailedInfoResponse, ",", null, null);
						
						// Copy iBM StoragePool Map to Properties
						Properties storagePoolComponent = new Properties();
						// The pool row's values come from the detailed response through the pool
						// column mapping.
						storagePoolComponent = copyMapToProperties(storagePoolComponent, IBMSVCConstants.iBMSVCStoragePool, spMap);
						
						// Generating events
						startEvent(spMap, parentdeviceId, "StoragePool");
					
						// The same detailed response is parsed again at "tier," markers into one
						// map per tier.
						List<Map<String,String>> storagePoolTierMap = helper.parseResponseByIndex(spDetailedInfoResponse, "tier,");
						
						// A new list is made for each pool, so tiers of one pool never carry over
						// to the next.
						storagePoolTierComponentList = new ArrayList<Properties>();
						for(Map<String, String> storagePoolTierInfo: storagePoolTierMap){
							Properties storagePoolTierComponent =  new Properties();
							copyMapToProperties(storagePoolTierComponent, IBMSVCConstants.iBMSVCStoragePoolTier, storagePoolTierInfo);					
							storagePoolTierComponentList.add(storagePoolTierComponent);
						}
						Hashtable IBMSVCStoragePool = new Hashtable<String,Long>();
						IBMSVCStoragePool.put("NAME", spMap.get("name"));
						IBMSVCStoragePool.put("DEVICE_ID", parentdeviceId);
						SANDBUtil.updateRowBasedOnDeviceId(dataobj, IBMSVCStoragePool, "IBMSVCStoragePool", storagePoolComponent);
						
						// One key table is reused for every tier of the pool. Only TYPE changes
						// between rows, so each tier row is keyed by device id, pool name and tier
						// type. A tier without a mapped type gets "Not Available".
						Hashtable IBMSVCStoragePoolTier = new Hashtable<String,Object>();
						IBMSVCStoragePoolTier.put("DEVICE_ID", parentdeviceId);
						IBMSVCStoragePoolTier.put("NAME", spMap.get("name"));
						for(Properties storagePoolTier: storagePoolTierComponentList){
							IBMSVCStoragePoolTier.put("TYPE", storagePoolTier.getProperty("TYPE"));
							SANDBUtil.updateRowBasedOnDeviceId(dataobj, IBMSVCStoragePoolTier, "IBMSVCStoragePoolTier", storagePoolTier);
						}
					}else{
						out.info("[IBMSVCStatusPoller.updateStoragePoolStatus] Unable to process the SP :"+spInfoMap);
					}
				}
			}else{
				out.info("No response found when status polling storage pool");
				return false;
			}
		}catch(Exception e){
			out.throwing(e);
			return false;			
		}
		return true;
	}	
	

	/**
	 * 
	 * Command used - svcinfo lsmdisk
	 * 
	 * For creating Managed Objects - Disc
	 * 
	 */
	
	private boolean updateMDiskInfoStatus(DataObject dataobj,long parentdeviceId){
		out.info("[IBMSVCStatusPoller.updateMDiskStatus] Status polling on MDisk Started");
		try{
			List<Map<String,String>> mdiskComponentList = helper.getResponseFromInfoCmd("svcinfo lsmdisk -delim ,", "id,");
			if(mdiskComponentList ==null || mdiskComponentList.size() <= 0){
				return false;
			}
			
			// The parent's MO name becomes MO_PARENT_NAME for every disk.
			String raidName = MODBUtil.getInstance().getMONameForId(parentdeviceId);
			Map<String, String> mDiskMap;
			String mdiskDetailedInfoRemdiskonse;
			String mdiskDetailedCmd;
			String mdiskId;
			// All disks are collected first and handed to SANDiskUtil.updateDiskDrives in one call
			// after the loop.
			ArrayList<Properties> mDiskList = new ArrayList<Properties>();
			Properties moProps;
			Properties vendorProp;
			
			for(Map<String,String> mdiskInfoMap : mdiskComponentList){
				mdiskId = mdiskInfoMap.get("id");
				if(mdiskId != null && mdiskId.trim().length()>0){
					mdiskDetailedCmd = "svcinfo lsmdisk -delim , <MDISKID>".replace("<MDISKID>", mdiskId);
					mdiskDetailedInfoRemdiskonse = helper.getResponseFromDetailedCmd(mdiskDetailedCmd, "id,");
					mDiskMap = cliParser.getPropMapFromString(mdiskDetailedInfoRemdiskonse, ",", null, null);
					
					moProps = new Properties();
					// The name is lowercased before use as the MO name and for the DISK_ID lookup.
					// A disk with no name throws here, and the outer catch then returns false
					// before any disk is passed on.
					String diskname = mDiskMap.get("name").toLowerCase();
					moProps.put("MO_NAME", diskname);
					moProps.put("MO_DISPLAY_NAME", diskname);
					moProps.put("PARENT_ID", parentdeviceId);
					moProps.put("MO_LOCATION", "Not Available");
					moProps.put("MO_TYPE", "DISK");
					// These values are fixed for every disk: disks are containers and status
					// polling is turned off for them.
					moProps.put("MO_IS_CONTAINER", "true");
					moProps.put("isStatusPollEnabled", "false");
					moProps.put("ONLINE_STATE", mDiskMap.get("status"));
					moProps.put("MO_PARENT_NAME", raidName);
					
					// Both ids are stored as strings in the parsed map before the disk column
					// mapping is copied from it.
					mDiskMap.put("RAID_ID", String.valueOf(parentdeviceId));
					mDiskMap.put("DISK_ID", String.valueOf(SANDBUtil.getDeviceIdFromMOName(diskname)));
					vendorProp = new Properties();
					vendorProp = copyMapToProperties(vendorProp, IBMSVCConstants.iBMSVCDisk, mDiskMap);
					// Added after the copy as a Long through put, not setProperty. The copy's "Not
					// Available" default therefore never applies to it.
					vendorProp.put("DEVICE_ID", parentdeviceId);
					// The vendor-specific row travels nested inside the MO properties under
					// "vendorProp".
					moProps.put("vendorProp", vendorProp);
					
					mDiskList.add(moProps);
					
					out.info("[IBMSVCStatusPoller.updateMDiskStatus] MDisk Info Map :"+mDiskMap);
				}else{
					out.info("[IBMSVCStatusPoller.updateMDiskStatus] Unable to process the Mdisk  :"+mdiskInfoMap);
				}
			}
			SANDiskUtil.updateDiskDrives(dataobj, modelId, parentdeviceId, mDiskList);
		}catch(Exception e){
			out.throwing(e);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * Command used - svcinfo lsvdisk 
	 * 
	 * For VDisk
	 *  
	 */ 
	
	private boolean updateVDiskInfoStatus(DataObject dataobj,long parentdeviceId){
		out.info("[IBMSVCStatusPoller.updateMDiskStatus] Status Polling VDisk Started");
		try{
			List<Map<String,String>> vdiskComponentList = helper.getResponseFromInfoCmd("svcinfo lsvdisk -delim ,", "id,");
			if(vdiskComponentList ==null || vdiskComponentList.size() <= 0){
				return false;
			}
			
			String vidksDetailedCmd;
			String vidksId;
			String vidksDetailedInfoRevidksonse;
			Map<String, String> vdiskMap;
			for(Map<String,String> vdiskInfoMap : vdiskComponentList){
				vidksId = vdiskInfoMap.get("id");
				if(vidksId != null && vidksId.trim().length() > 0){
					vidksDetailedCmd = "svcinfo lsvdisk -delim , <VDISKID>".replace("<VDISKID>", vidksId);
					vidksDetailedInfoRevidksonse = helper.getResponseFromDetailedCmd(vidksDetailedCmd, "id,");
					vdiskMap = cliParser.getPropMapFromString(vidksDetailedInfoRevidksonse, ",", null, null);
					out.info("[IBMSVCStatusPoller.updateVDiskStatus] VDisk Info Map :"+vdiskMap);
					
					// Copy iBMSVC VDisk Map to Properties
					Properties vDiskComponent = new Properties();
					// Each column in the virtual disk mapping gets its CLI value, or "Not
					// Available" when the value is absent or empty.
					vDiskComponent = copyMapToProperties(vDiskComponent, IBMSVCConstants.iBMSVCVDISK, vdiskMap);
					
					// Generating events
					startEvent(vdiskMap, parentdeviceId, "VDISK");
					// Inserting into IBMSVCVDisk table
					Hashtable IBMSVCVDisk = new Hashtable<String,Long>();
					// Rows in IBMSVCVirtualDisk are keyed by parent device id and virtual disk
					// name.
					IBMSVCVDisk.put("DEVICE_ID", parentdeviceId);
					IBMSVCVDisk.put("NAME", vdiskMap.get("name"));
					SANDBUtil.updateRowBasedOnDeviceId(dataobj, IBMSVCVDisk, "IBMSVCVirtualDisk", vDiskComponent);
				}else{
					out.info("[IBMSVCStatusPoller.updateVDiskStatus] Unable to process the VDisk  :"+vdiskInfoMap);
				}
			}
		}catch(Exception e){
			out.throwing(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * Command used - svcinfo lshost -delim ,
	 * 
	 * For Host
	 * 
	 */
	
	private boolean updateHostInfoStatus(DataObject dataobj,long parentdeviceId){
		out.info("[IBMSVCStatusPoller.updateHostInfoStatus]  Status Polling Host Started");
		try{
			List<Map<String,String>> hostComponentList = helper.getResponseFromInfoCmd("svcinfo lshost -delim ,", "id,");
			if(hostComponentList ==null || hostComponentList.size() <= 0){
				return false;
			}
			
			String hostId;
			String hostDetailedCmd;
			String hostDetailedInfoResponse;
			Properties hostComponent;
			Map<String, String> hostInfoMap;
			for(Map<String,String> hostMap: hostComponentList){
				hostId = hostMap.get("id");
				if(hostId!= null && hostId.trim().length()>0){
					hostDetailedCmd = "svcinfo lshost -delim , <HOSTID>".replace("<HOSTID>", hostId);
					hostDetailedInfoResponse = helper.getResponseFromDetailedCmd(hostDetailedCmd, "id,");
					hostInfoMap = cliParser.getPropMapFromString(hostDetailedInfoResponse, ",", null, null);
					
					// Copy IBMSVCHost Map to Properties
					hostComponent =  new Properties();
					// The column mapping is given inline. For example, "PORT_COUNT:port_count"
					// stores the CLI port_count value as PORT_COUNT. Hosts get a row but no event.
					hostComponent = copyMapToProperties(hostComponent, new String[]{"PORT_COUNT:port_count", "TYPE:type", "IO_GROUP_COUNT:iogrp_count"}, hostInfoMap, ":"); 
					
					out.info("[IBMSVCStatusPoller.updateHostInfoStatus]  Host Info Map :"+hostInfoMap);
					Hashtable IBMSVCHost = new Hashtable<String,Long>();
					IBMSVCHost.put("DEVICE_ID", parentdeviceId);
					IBMSVCHost.put("NAME", hostInfoMap.get("name"));
					SANDBUtil.updateRowBasedOnDeviceId(dataobj, IBMSVCHost, "IBMSVCHost", hostComponent);
				}else{
					out.info("[IBMSVCStatusPoller.updateHostInfoStatus] Unable to process the Host  :"+hostMap);
				}
			}			
		}catch(Exception e){
			out.throwing(e);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * Function to copy Map to properties
	 * 
	 */
	
	private Properties copyMapToProperties(Properties props, String[] columnHeader, Map<String, String> response){
		// Applies the default ":" separator between table column and CLI key.
		return copyMapToProperties(props, columnHeader, response, ":");
	}
	
	/**
	 * Each entry is "COLUMN<delim>key", and the column is set to response.get(key). For example,
	 * "TYPE:type" with {type=generic} sets TYPE=generic, while an absent or empty value gives "Not
	 * Available". String.split treats delim as a regex. An entry without the separator throws
	 * ArrayIndexOutOfBoundsException. The passed props object is filled and returned.
	 */
	private Properties copyMapToProperties(Properties props, String[] columnHeader, Map<String, String> response,String delim){
		String[] columnnames;
		for(String columnname : columnHeader){
			columnnames = columnname.split(delim);
			String value = response.get(columnnames[1]);
			props.setProperty(columnnames[0],value!=null && value.length()>0? value:"Not Available");
		}
		return props;
	}	
	/**
	 * 
	 * Function to generate events
	 * 
	 * @param responsemap
	 * @param parentId
	 * @param type
	 * 
	 */
	
	private  void startEvent(Map<String, String> responsemap, long parentId, String type){
		// Uses the "name" and "status" columns of the map.
		startEvent(responsemap, parentId, type, new String[]{"name","status"});
	}
	
	/**
	 * colnames[0] names the field holding the component name and colnames[1] the field holding its
	 * status. The new severity is compared with the one stored under "<moName>_Poll" for the
	 * parent device, and an event is raised only when the two differ. For example, a stored 5 and
	 * status "degraded" give 4, so an event with severity "4" is sent. Exceptions are logged and
	 * swallowed, so one failed event does not end the calling step.
	 */
	private void startEvent(Map<String, String> responsemap, long parentId, String type, String[] colnames){
		try{
			String moName = responsemap.get(colnames[0]);
			String status = responsemap.get(colnames[1]);
			// Every event is sent with status "DOWN", whatever severity is computed.
			String stat = "DOWN";
			String severity = "5";
			String sourceMOname = MODBUtil.getInstance().getMONameForId(parentId);
			String dispName = SANUtil.getDisplayName(moName);
			int oldSeverity = SANDBUtil.getOldSeverity(sourceMOname, moName+"_Poll");		
			int currSeverity = 5;
			// For example, type "Node", name "n1" and status "online" give "Node :n1 Node_HEALTH
			// Status :online".
			String eventmsg = type+" :"+moName+" "+type+"_HEALTH Status :"+status;		
			
			// A null status keeps the default severity 5. It is also kept out of
			// getSeverityFromOperStatus, which calls toLowerCase on its argument.
			if(status != null){
				currSeverity = getSeverityFromOperStatus(status);
				severity = String.valueOf(currSeverity);
			}	
			if(currSeverity != oldSeverity){
				HashMap<String, String> eventProps = new HashMap<String,String>();
				eventProps.put("category","RAID");
				eventProps.put("severity",severity);
				eventProps.put("sourceMoName",sourceMOname);
				eventProps.put("moName", moName);
				eventProps.put("eventMsg",eventmsg);
			    eventProps.put("sourceDisplayName",dispName);
			    eventProps.put("status",stat);
				eventProps.put("componentName", type);
			    
				generateEvent(eventProps);
				
			}
		}catch(Exception e){
			out.throwing(e);
		}
	}
	
	/**
	 * Matches substrings of the lowercased status, and the first matching group wins, in the order
	 * 1, 2, 4, 3. A status matching nothing gives 5. Order matters: "predictive failure" gives 2,
	 * not 4, because it is checked before the generic "failure". status must not be null.
	 */
	public static int getSeverityFromOperStatus(String status) {
		int severity=5;
		String operStatus = status.toLowerCase();
		
		if((operStatus.contains("lost communication")) || (operStatus.contains("non-recoverable error")) || (operStatus.contains("offline")) || (operStatus.contains("Not Available"))){
			severity = 1;
		}	
		else if((operStatus.contains("predictive failure"))){
			severity = 2;
		}
		else if((operStatus.contains("stressed")) || (operStatus.contains("degraded")) || (operStatus.contains("failure"))|| (operStatus.contains("error"))){
				severity = 4;
		}
		else if((operStatus.contains("dormant")) || (operStatus.contains("aborted")) || (operStatus.contains("no contact"))|| (operStatus.contains("quiesced"))){
			severity = 3;
		}	
		else if((operStatus.contains("predictive failure"))){
			severity = 2;
		}
		return severity;
	}
	
	/**
	 * Sets only the OPER_STATUS cell of the Port row whose DEVICE_ID is deviceId. Errors are
	 * logged rather than thrown, so updatePortStatus still goes on to the event for that port.
	 */
	public void updatePortStatusInTable(DataObject dataobj,Long deviceId,String operationalStatus){
		try{				
			Hashtable keyColumn = new Hashtable<String, Long>();
			keyColumn.put("DEVICE_ID", deviceId);	
			SANDBUtil.updateCellValueBasedOnDeviceId(dataobj, keyColumn, "Port", "OPER_STATUS", operationalStatus);
		}catch(Exception e) {
			out.warning("Exception while updating Raid Controller Port "+e.getMessage());
			out.throwing("IBMSVCStatusPoller","updatePortStatus",e);
		}
	}
}
