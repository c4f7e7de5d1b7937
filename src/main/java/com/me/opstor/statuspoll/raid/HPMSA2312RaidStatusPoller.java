/*
 * Polls a storage array's RAID health over CIM/WBEM and records it in the topology database. test
 * builds an empty DataObject and passes it to updateRaidStatus, which fills it with rows for
 * disks, storage pools, volumes, fans, power supplies, controllers and controller ports; test then
 * persists it and forwards it through MonitorNotifier. updateRaidStatus works out connection
 * settings from stored credentials and discovery properties, then opens one CIMClient. It finds
 * the top computer system instance whose normalized name matches the managed object and walks that
 * system's components in a fixed order. Component states that map to an alerting severity are
 * raised as events through generateEvent, and the client is closed in a finally block whatever the
 * outcome.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HPMSA2312Util;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Implements UserTester so its test method can act as the status check for an array managed
 * object; all polling logic lives in the static updateRaidStatus.
 */
public class HPMSA2312RaidStatusPoller extends AbstractStorageStatusPoller implements UserTester{

    /**
     * Static logger, shared by the instance method test and the static updateRaidStatus.
     */
    public static SANLogger out = new SANLogger(HPMSA2312RaidStatusPoller.class.getName());
	
	/**
	 * Returns -1 once the poll has run and its data object is stored; on any exception it returns
	 * the object's current status unchanged, so a failed poll leaves severity as it was.
	 */
	public int test(ManagedObject mObj, TopoAPI topoApi) {
		String moName = mObj.getName();
		out.info("Status Poller called for "+ moName);

		int severity  = mObj.getStatus();		
		try {
			Long deviceId = mObj.getMoID();
			// The data object starts empty and collects every row written during the poll, so
			// DataAccess.update must come after updateRaidStatus returns.
			DataObject msa2312DO = DataAccess.constructDataObject();
			updateRaidStatus(msa2312DO, deviceId, mObj, severity, topoApi);
			DataAccess.update(msa2312DO);

			// The same data object that was just persisted is passed on through MonitorNotifier.
			MonitorNotifier.sendData(msa2312DO, 318, 1, 2);
			
		    return -1;
		} catch(Exception e) {
			out.throwing("Exception while trying to perform status poll for " + mObj.getName(), e.getMessage(), e);
			out.warning("Exception while trying to perform status poll for" + mObj.getName() + e.getMessage());
			out.throwing(e);
			return severity;
		}
	}

	
	/**
	 * Fills msa2312DO with component state for the array named by mObj and raises events, but
	 * persists nothing itself. Failures while reading credentials or discovery properties are
	 * thrown to test; failures inside the client block are logged here instead.
	 */
	public static void updateRaidStatus(DataObject msa2312DO, Long deviceId, ManagedObject mObj, int severity, TopoAPI topoApi) throws Exception{
		out.info("SAN::::HPMSA2312RaidStatusPoller::Inside updateRaidStatus");
		String moName = mObj.getName();
		Properties moProps = mObj.getProperties();
		Properties discoveryProperties = SANSeedAPI.getDiscoveryProperty(mObj.getUserProperty("modelId"));
		Properties credentialProps		= CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
		// The SMI server address falls back to the managed object's own IP when the credentials
		// hold none; the model name prefers the discovery property and uses the credential value
		// only when discovery has none.
		String smiServerIP           	= credentialProps.getProperty("smiServerIP")==null ? ((TopoObject) mObj).getIpAddress():credentialProps.getProperty("smiServerIP");	
		String smiModelName          	= discoveryProperties.getProperty("smiModelName")==null ? credentialProps.getProperty("smiModelName"):discoveryProperties.getProperty("smiModelName");
		String smiUserName				= credentialProps.getProperty("smiusername");
		String smiPassword				= credentialProps.getProperty("smipassword");
		String namespace				= credentialProps.getProperty("namespace");		
		String port						= credentialProps.getProperty("port");
		String ssl						= credentialProps.getProperty("ssl");			
		// smiProps maps logical keys such as DHS_TopComputerSystem to the CIM class names this
		// model exposes; most enumerations and associations below look their class names up here,
		// and a missing model ends the poll before any query.
		Properties smiProps          	= HPMSA2312Util.getModelSmiProps(smiModelName);
		
		if (smiProps == null) {
			out.warning("SMI Props not available for smiModelName : "+ smiModelName);
		   return;
		}
		// When either ssl or port is missing from the stored credentials, checkForSMIProps is run
		// against the top computer system class; a false result ends the poll, and on success both
		// values are read from the managed object's properties instead.
		if ((ssl != null) && (port != null)) {
			out.info("HPMSA2312RaidStatusPoller :: ssl & port is available, not NULL");
		} else {
			out.info("HPMSA2312RaidStatusPoller :: ssl & port is NULL. Calling checkForSMIProps");
			boolean checked = SMICommonUtil.checkForSMIProps(moName, smiServerIP, smiUserName, smiPassword, namespace, moProps, smiProps.get("DHS_TopComputerSystem").toString());
			if(!checked){
				return;
			}
			ssl = moProps.getProperty("ssl");
			port = moProps.getProperty("port");
		}
		
		CIMClient client      	   = null;
		try {			
			String protocol = "https";
			if(ssl.equalsIgnoreCase("Disabled"))
				protocol = "http";
			String uri = protocol+"://"+smiServerIP+":"+port+"/"+namespace;
			CIMNameSpace ns = new CIMNameSpace(uri);
			out.info("CIM Namespace PARAMS ::  Host- "+ ns.getHost() + "  Port- " +ns.getPort()+" Scheme- " + ns.getScheme() + "  NameSpace- "+ ns.getNameSpace());
			out.info("CIMNameSpace : "+ns);

			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword);
			// One client serves every query in this poll and is closed in the finally block.
			client = new CIMClient(ns, principal, credential);
			
			// Every instance of the top computer system class is enumerated; an empty result is
			// logged and ends the poll before any component is read.
			Enumeration en = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_TopComputerSystem").toString()), true, false);
			if(en != null) {
				if(en.hasMoreElements()){
					out.info("Instances Available for : " + smiProps.get("DHS_TopComputerSystem").toString());
				} else {
					out.warning("No Instances available for : " + smiProps.get("DHS_TopComputerSystem").toString() + " : Status Poll Not Done");
					return;
				}
				// Each returned system is examined, but only those whose normalized name matches
				// moName have their components polled; the rest are skipped.
				while (en.hasMoreElements()) {
					CIMInstance arrayInst = (CIMInstance)en.nextElement();				
					CIMObjectPath arrayCOP = arrayInst.getObjectPath();
					CIMProperty systemNameProp 		  = arrayInst.getProperty("ElementName");
					// A system with no ElementName value is skipped rather than failing the poll.
					if( systemNameProp == null || systemNameProp.getValue().isNull() ) {
						out.warning("Name Property NULL :: Status Poll Not Done");
						continue;
					}
					// Quotes are stripped and the name lowercased to match the stored MO name;
					// e.g. a value "Array1" becomes array1. When the server role is 2 the batch
					// start ID is appended, giving array1.3 for ID 3.
					String systemNameValue = systemNameProp.getValue().toString().replaceAll("\"", "").toLowerCase();
					if(NmsUtil.getServerRole() == 2)
			        {
			            long probeID = NmsUtil.getBatch_StartID();
			            systemNameValue = systemNameValue+"."+probeID;
			        }
					if(!moName.equals(systemNameValue)) {
						out.info("System Name does not match , Queried System Name " + systemNameValue + " Poll called for "+ moName);
						continue;
					}

					// Entries 0 and 1 hold the SuperCAP states read later for controllers A and B.
					// Entry 2, the Name, is the array ID against which volumes, fans and power
					// supplies are matched through their SystemName.
					String[] batteryStatus = HPMSA2312Util.getPropertyValues(arrayInst,new String[]{"SuperCAPAStatus","SuperCAPBStatus","Name"});
					String arrayID = batteryStatus[2];

					//Getting DiskDrive Status
					ArrayList diskDriveList = new ArrayList();
					boolean isStExtentAssociator = false;
					Enumeration storageExtentEN = null;
					// Disk errors are contained by this try, so the pool, volume, fan, power
					// supply and controller sections still run.
					try {
						// Disk drives are reached through the system-device association from the
						// array to its drives.
						Enumeration diskDriveEN = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_SystemDevice").toString(), smiProps.get("CIM_DiskDrive").toString(), "GroupComponent", "PartComponent",false, false, null);
						if(diskDriveEN != null) {
							while (diskDriveEN.hasMoreElements()) {
								CIMInstance diskDriveIN = (CIMInstance)diskDriveEN.nextElement();
								CIMObjectPath diskDriveCOP = diskDriveIN.getObjectPath();
	
								String diskDriveModel = "";
								String diskDriveManufacturer = "";
								String diskDriveSerialNumber = "";
								String[] diskDriveVal = HPMSA2312Util.getPropertyValues(diskDriveIN,new String[]{"OperationalStatus","Type","DeviceID"});
								String diskDriveState = diskDriveVal[0];
								String diskDriveType = diskDriveVal[1];
								String diskDriveID = diskDriveVal[2];	
								try{
									// Capacity comes from the storage extents linked to the drive
									// through the media-present association; a failure here is
									// logged and the drive is still recorded.
									storageExtentEN = SMICommonUtil.getAssociatedInstances(client, diskDriveCOP, smiProps.get("CIM_MediaPresent").toString(), smiProps.get("CIM_StorageExtent").toString(), "Antecedent", "Dependent",false, false, null);
								}catch(Exception e){
									out.warning("Exception while trying to get storageExtentEN Enumeration");
									out.throwing(e);
								}
								double diskTotalSpace = 0.0;
								double diskFreeSpace = 0.0;
								double diskUsedSpace = 0.0;
								if(storageExtentEN != null) {
									while (storageExtentEN.hasMoreElements()) {
										CIMInstance storageExtentIN = (CIMInstance)storageExtentEN.nextElement();									
										String[] storageExtVal =  HPMSA2312Util.getPropertyValuesForExtent(storageExtentIN,new String[]{"BlockSize","NumberOfBlocks","ConsumableBlocks"});
										// Byte capacity is block size times block count, summed
										// over the drive's extents, with ConsumableBlocks giving
										// free space; e.g. BlockSize 512 and NumberOfBlocks 1000
										// add 512000 to the total, and ConsumableBlocks 200 adds
										// 102400 to free.
										diskTotalSpace += new Double(storageExtVal[0])*new Double(storageExtVal[1]);
										diskFreeSpace += new Double(storageExtVal[0])*new Double(storageExtVal[2]);
										diskUsedSpace = diskTotalSpace - diskFreeSpace;
										isStExtentAssociator = true;
									}						
								} else{
									out.warning("No Instance for CIM_StorageExtent");
								}

								out.info("Array diskDriveID" + diskDriveID);
								out.info("Array diskDriveModel" + diskDriveModel);
								out.info("Array diskDriveManufacturer" + diskDriveManufacturer);
								out.info("Array diskDriveSerialNumber" + diskDriveSerialNumber);
								out.info("Array diskDriveType" + diskDriveType);
								out.info("Array diskDriveState" + diskDriveState);

								Properties diskProps = new Properties();
								// Disk MO names join the device ID and drive ID so they stay
								// unique per array; e.g. device 42 and drive 0.1 give DISK_42_0.1.
								String diskMOName = "DISK" + "_" + deviceId + "_" + diskDriveID;
								out.info("[ HPMSA2312RaidArrayStatusPoller - modelData ] Disk MO Name = " + diskMOName);
								
								diskProps.put("MO_PARENT_NAME", moName);
								diskProps.put("MO_NAME", diskMOName);
								diskProps.put("MO_DISPLAY_NAME", diskDriveID);
								diskProps.put("MO_TYPE", "DISK");
								diskProps.put("MO_IS_CONTAINER", "false");
								diskProps.put("MANUFACTURER", diskDriveManufacturer);
								diskProps.put("MODEL", diskDriveModel);
								diskProps.put("SERIAL_NUMBER", diskDriveSerialNumber);
								diskProps.put("PARENT_ID", deviceId);
								diskProps.put("DISK_TYPE", diskDriveType);
								// Only the raw total is stored as capacity, converted from its
								// byte count by convertBytesIntoKbUptoPb.
								diskProps.put("RAW_CAPACITY", HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(diskTotalSpace)));
								diskProps.put("ONLINE_STATE", diskDriveState);
								diskProps.put("STATS_KEY", diskDriveID);
								diskDriveList.add(diskProps);
							}
						} else {
							out.warning("No Instances for CIM_DiskDrive");
						}
						try{
							// All drives are written in one call after the loop, so
							// updateDiskDrives also runs with an empty list when no drive is
							// found; a failure here is logged without stopping the poll.
							SANDiskUtil.updateDiskDrives(msa2312DO, "39",deviceId, diskDriveList);
						}catch (Exception e) {
							out.warning("[ HPMSA2312RaidArrayStatusPoller - updateRaidStatus ] Exception while updating disk drive information. Message = "+e.getMessage());
							out.throwing(e);
						}
					}catch (Exception ex) {
						out.warning("Exception while trying to get Enumeration from CIM_DiskDrive");
						out.throwing(ex);
					}

					// Getting Storage Pool Status
					
					ArrayList storagePoolInstList = new ArrayList();
					ArrayList storagePoolLatestList = new ArrayList();
					// Unlike the disk section, this association call has no try of its own, so an
					// exception here goes to the outer catch and skips the volume, fan, power
					// supply and controller sections.
					Enumeration storagePoolStatus = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_HostedStoragePool").toString(), smiProps.get("CIM_StoragePool").toString(), "GroupComponent", "PartComponent",false, false, null);
					if(storagePoolStatus != null){
						while(storagePoolStatus.hasMoreElements()){
							CIMInstance storagePoolIns = (CIMInstance)storagePoolStatus.nextElement();
							storagePoolIns.getObjectPath();

							String[] storagePoolArr = HPMSA2312Util.getPropertyValues(storagePoolIns,new String[]{"PoolID"});
							// Pool IDs and their instances are kept in two parallel lists, index
							// for index, and passed together to updateStoragePools; an empty ID
							// list skips the update.
							storagePoolLatestList.add(storagePoolArr[0]);
							storagePoolInstList.add(storagePoolIns);
						}
						
						if(storagePoolLatestList.isEmpty()) {
							out.warning("HPMSA2312RaidStatusPooller :: StoragePool List iS Empty");
						} else {
							HPMSA2312Util.updateStoragePools(msa2312DO,client,storagePoolLatestList,deviceId,storagePoolInstList);
							out.info("StoragePool Status updated");
						}

					}else{
						out.warning("No Instances Available for CIM_StoragePool");
					}

					//Getting Storage Extent/Volume/LUN status
					Enumeration stVolumeEn = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_StorageVolume").toString()), true, false);				
					if(stVolumeEn != null && stVolumeEn.hasMoreElements()) {
						out.finest("Updating StorageVolume :: Instances Available for : " + smiProps.get("DHS_StorageVolume").toString());
					} else {
						out.warning("No Instances available for : " + smiProps.get("DHS_StorageVolume").toString() + " : StorageVolume Updating not done");
					}
					while (stVolumeEn.hasMoreElements()) {
						CIMInstance stVolumeInst = (CIMInstance)stVolumeEn.nextElement();
						if(stVolumeInst.getProperty("SystemName").getValue().toString().equals(arrayID)){
							String[] storageExtentArr = HPMSA2312Util.getPropertyValues(stVolumeInst,new String[]{"OperationalStatus","BlockSize","NumberOfBlocks","ConsumableBlocks","Name","Page83Name"});
							String stVolOpStatus  = storageExtentArr[0];
							// As for disks, BlockSize times NumberOfBlocks is the total and
							// BlockSize times ConsumableBlocks the free space, with used as their
							// difference; e.g. 512 x 2000 gives 1024000, 512 x 500 gives 256000,
							// so used is 768000.
							double dleTotalCap = new Double(storageExtentArr[1])*new Double(storageExtentArr[2]);
							double dleFreeCap = new Double(storageExtentArr[1])*new Double(storageExtentArr[3]);
							String stVolTotalCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleTotalCap));
							String stVolFreeCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleFreeCap));
							String stVolUsedCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleTotalCap-dleFreeCap));
							String stVolName = storageExtentArr[4];
							String lunWWN    = storageExtentArr[5];

							// Page83Name is stored as the LUN WWN next to the volume's state and
							// its three capacities.
							HPMSA2312Util.updateStorageExtentExist(msa2312DO, deviceId, moName, stVolName, stVolOpStatus, stVolTotalCap, stVolFreeCap, stVolUsedCap, lunWWN);

							// Events are raised for any severity other than 5, with 1 reported as
							// DOWN and any other raised value as UP; volume events name moName as
							// source, while fan, power supply and controller events use the parent
							// key.
							int stExSeverity = SMIArrayUtil.getSeverityFromOperStatus(stVolOpStatus);
							String message = "Storage Volume: " + stVolName + " Status :: " + stVolOpStatus;
							if(stExSeverity!=5){
								HashMap<String, String> eventProps = new HashMap<String, String>();
								eventProps.put("category", "RAID");
								eventProps.put("severity",String.valueOf(stExSeverity));
								eventProps.put("sourceMoName", moName);
								eventProps.put("moName",stVolName);
								eventProps.put("eventMsg",message);
								eventProps.put("sourceDisplayName", mObj.getDisplayName());
								if(stExSeverity == 1){
									eventProps.put("status","DOWN");
								} else{
									eventProps.put("status","UP");
								}
								eventProps.put("componentName","StorageVolume");
	               				generateEvent(eventProps);
							}
						}
					}
					
                    // Getting Fan status					
					Enumeration fanStatus = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_Fan").toString()), true, false);
					if(fanStatus != null){
						while(fanStatus.hasMoreElements()){
							CIMInstance fanIns = (CIMInstance)fanStatus.nextElement();
							String[] fanArr = HPMSA2312Util.getPropertyValues(fanIns,new String[]{"Name","SystemName"});
							String name = "Fan_" + fanArr[0];
							String fanParent = fanArr[1];
							
							if(fanParent.equals(arrayID)) {

								// The fan's OperationalStatus vector is turned into a state string
								// and then into a severity by the same helpers used for disk
								// drives; only severity 1 raises an event.
								String state = HPMSA2312Util.getDiskDriveState(SMICommonUtil.getVectorValue(fanIns, "OperationalStatus"));
								int fanSeverity = HPMSA2312Util.getDiskDriveSeverity(state);

								HPMSA2312Util.updateFanState(msa2312DO, deviceId, name, state);
								out.info("Fan Status updated");
								String message = "Array Fan: " + name + " State : " + state;
								if(fanSeverity==1 ){
									HashMap<String, String> eventProps = new HashMap<String, String>();
									eventProps.put("category", "RAID");
									eventProps.put("severity",String.valueOf(fanSeverity));
									eventProps.put("sourceMoName", mObj.getParentKey());
									eventProps.put("moName",name);
									eventProps.put("eventMsg",message);
									eventProps.put("sourceDisplayName", mObj.getDisplayName());
									if(fanSeverity == 1){
										eventProps.put("status","DOWN");
									} else{
										eventProps.put("status","UP");
									}
									eventProps.put("componentName","Component");
		               				generateEvent(eventProps);
								}
							}
						}									
					}else{
						out.warning("No Instances Available for CIM_Fan");
					}

                    // Getting PowerSupply status				
					Enumeration powerSupplyStatus = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_PowerSupply").toString()), true, false);
					if(powerSupplyStatus != null){
						while(powerSupplyStatus.hasMoreElements()){
							CIMInstance powerSupplyIns = (CIMInstance)powerSupplyStatus.nextElement();
							
							// Unlike fans, the power supply state is the OperationalStatus value
							// as read, passed straight to getDiskDriveSeverity; severity 1 raises
							// a DOWN event.
							String[] powerSupplyArr = HPMSA2312Util.getPropertyValues(powerSupplyIns,new String[]{"DeviceID","OperationalStatus","SystemName"});
							String name = "PowerSupply_" + powerSupplyArr[0];
							String state = powerSupplyArr[1];
							String powerSupParent = powerSupplyArr[2];
							if(powerSupParent.equals(arrayID)) {	
								int powSupSeverity = HPMSA2312Util.getDiskDriveSeverity(state);
								HPMSA2312Util.updatePowerSupplyState(msa2312DO, deviceId, name, state);
								out.info("PowerSupply Status Updated");
								String message = "Power Supply: " + name + " State: " + state;                        
								if(powSupSeverity==1 ){
									HashMap<String, String> eventProps = new HashMap<String, String>();
									eventProps.put("category", "RAID");
									eventProps.put("severity",String.valueOf(powSupSeverity));
									eventProps.put("sourceMoName", mObj.getParentKey());
									eventProps.put("moName",name);
									eventProps.put("eventMsg",message);
									eventProps.put("sourceDisplayName", mObj.getDisplayName());
									eventProps.put("status","DOWN");
									eventProps.put("componentName","Component");
		               				generateEvent(eventProps);
								}
							}

						}
					}else{
						out.warning("No Instances Available for CIM_PowerSupply");
					}
								
					// Getting Controller Status And Controller Port Status
					Enumeration ctrlStatus = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_ComponentCS").toString(), smiProps.get("CIM_ComputerSystem").toString(), "GroupComponent", "PartComponent",false, false, null);		   			
					if(ctrlStatus != null){
						while(ctrlStatus.hasMoreElements()){
							CIMInstance ctrlStatusIn = (CIMInstance)ctrlStatus.nextElement();
							CIMObjectPath ctrlCOP = ctrlStatusIn.getObjectPath();

							String[] ctrlStatusArr = HPMSA2312Util.getPropertyValues(ctrlStatusIn,new String[]{"ElementName","OperationalStatus"});
							// The controller MO name is the system name, then CONTROLLER, then the
							// controller's ElementName, passed through checkAndTrimMOName; e.g.
							// array1 and A give array1CONTROLLERA before trimming.
							String ctrlName = systemNameValue + "CONTROLLER" + ctrlStatusArr[0];
							ctrlName = SANUtil.checkAndTrimMOName(ctrlName);
							String ctrlOpState = ctrlStatusArr[1];
							String ctrlBatteryStatus = "Not Available";
							// Controller A takes the SuperCAP A state and B the SuperCAP B state;
							// any other name keeps Not Available.
							if(ctrlStatusArr[0].equals("A")){
								ctrlBatteryStatus = HPMSA2312Util.getBatteryState(batteryStatus[0]);
							}else if(ctrlStatusArr[0].equals("B")){
								ctrlBatteryStatus = HPMSA2312Util.getBatteryState(batteryStatus[1]);
							}

							HPMSA2312Util.updateCtrlState(msa2312DO, deviceId, ctrlName, ctrlOpState, ctrlBatteryStatus);
							out.info("Controller Status Updated");

							String message = "RaidController: " + ctrlName + " Status: " + ctrlOpState;
							// One event map is built per controller with severity 1 and status
							// DOWN, then reused for the controller, battery and port events, each
							// send overwriting only the keys it sets.
							HashMap<String, String> eventProps = new HashMap<String, String>();								
							eventProps.put("category", "RAID");
							eventProps.put("severity","1");
							eventProps.put("sourceMoName", mObj.getParentKey());
							eventProps.put("moName",ctrlName);
							eventProps.put("sourceDisplayName", mObj.getDisplayName());
							eventProps.put("status","DOWN");
							eventProps.put("componentName","RaidController");
							// A controller event is sent only when the state text contains Stopped
							// or Supporting Entity in Error.
							if(ctrlOpState.indexOf("Stopped") != -1 || ctrlOpState.indexOf("Supporting Entity in Error") != -1) {
								eventProps.put("eventMsg",message);
		               			generateEvent(eventProps);
							}

							String batteryMessage = "RaidController: " + ctrlName + " Battery Status: " + ctrlBatteryStatus;
							// A battery or SuperCAP failure sends the map at its current severity,
							// while a pending charge first sets severity to 2.
							if(ctrlBatteryStatus.equals("SuperCAP failure") || ctrlBatteryStatus.equals("Battery failure")) {
								eventProps.put("eventMsg",batteryMessage);
		               			generateEvent(eventProps);
							}
                            else if(ctrlBatteryStatus.equals("Battery charger pending") || ctrlBatteryStatus.equals("SuperCAP charge pending")) {
								eventProps.put("eventMsg",batteryMessage);
								eventProps.put("severity","2");
		               			generateEvent(eventProps);
							}

		   					// Port errors are caught per controller, so the next controller is
		   					// still polled.
		   					try {
								// Ports come from three associations of the controller: the
								// classes configured under DHS_PreferredOwner and
								// DHS_ISCSIEthernetPort, plus fixed system-device links to
								// CIM_EthernetPort and CIM_SASPort; the loop below walks the three
								// results in that order.
								Enumeration fcORISCSIEn = SMICommonUtil.getAssociatedInstances(client, ctrlCOP, smiProps.get("DHS_PreferredOwner").toString(), smiProps.get("DHS_ISCSIEthernetPort").toString(), "GroupComponent", "PartComponent",false, false, null);
								Enumeration ethernetPortEn = SMICommonUtil.getAssociatedInstances(client, ctrlCOP, "CIM_SystemDevice", "CIM_EthernetPort", "GroupComponent", "PartComponent",false, false, null);
								Enumeration sasPortEn = SMICommonUtil.getAssociatedInstances(client, ctrlCOP, "CIM_SystemDevice", "CIM_SASPort", "GroupComponent", "PartComponent",false, false, null);
								
								ArrayList enumArrayList = new ArrayList();
								enumArrayList.add(fcORISCSIEn);
								enumArrayList.add(ethernetPortEn);
								enumArrayList.add(sasPortEn);

								for(int i = 0; i<3; i++) {
									Enumeration enumeration = (Enumeration)enumArrayList.get(i);
									while(enumeration.hasMoreElements()) {
		   								CIMInstance inst = (CIMInstance)enumeration.nextElement();
		   								String[] statusProps = HPMSA2312Util.getPropertyValues(inst,new String[]{"DeviceID","OperationalStatus"});

										// updateRaidControllerPortStatus writes the port row and
										// returns the port name used in the event; port events
										// follow the volume rule, raising any severity but 5, with
										// 1 as DOWN.
										String portName = HPMSA2312Util.updateRaidControllerPortStatus(msa2312DO, statusProps[0], statusProps[1]);

										int portSeverity = SMIArrayUtil.getSeverityFromOperStatus(statusProps[1]);
										String portMessage = "Controller Port: "+ portName + " Status :: " + statusProps[1];
										if(portSeverity!=5){
											eventProps.put("category", "RAID");
											eventProps.put("severity",String.valueOf(portSeverity));
											eventProps.put("sourceMoName", mObj.getParentKey());
											eventProps.put("moName",portName);
											eventProps.put("eventMsg",portMessage);
											eventProps.put("sourceDisplayName", mObj.getDisplayName());
											if(portSeverity == 1){
												eventProps.put("status","DOWN");
											} else{
												eventProps.put("status","UP");
											}
											eventProps.put("componentName","RaidControllerPort");
		               						generateEvent(eventProps);
										}
									}
								}
							} catch (Exception ex) {
								out.warning("Exception while trying to update controller ports status.");
								out.throwing(ex);
							}

						}
					}else{
						out.warning("No Instances available for CIM_ComputerSystem");
					}
				}
			} else {
				out.warning("No Instances available for : " + smiProps.get("DHS_TopComputerSystem").toString() + " : Status Poll Not Done");
			}
		} catch (Exception e) {
			// Exceptions not caught by an inner section end the poll here and are only logged, so
			// test still stores the rows already added and returns -1.
			out.warning("Exception while doing Status Poll for Array " + e.getMessage());
			out.throwing("HPMSA2312RaidArrayStatusPoller","updateRaidStatus",e);
			out.throwing(e);
		} finally {
			// The client is closed whether the poll finished, returned early or failed; an error
			// on close is only logged.
			if(client != null) {
			  try {
					client.close();
				} catch(Exception ce) {
					out.warning("Exception while trying to close CIMClient :" + ce.getMessage());                    
					out.throwing(ce);
				}
			  }
			  out.info("Closing Client");
		}		
	}	
}
