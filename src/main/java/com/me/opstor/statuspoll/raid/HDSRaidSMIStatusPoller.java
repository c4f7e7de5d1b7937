/*
 * Polls one storage array through its SMI-S provider over CIM and gathers the status of the array
 * and its parts into a single DataObject. test is the entry point: it creates an empty DataObject,
 * lets updateRaidStatus fill it, then stores it with DataAccess.update and passes the same object
 * to MonitorNotifier. updateRaidStatus opens a CIMClient from stored credentials and finds the
 * storage-system instance whose normalized name equals the managed object's systemNameKey. For
 * that array it walks controllers, ports, drives, pools, volumes, LDEV extents, batteries, fans,
 * power supplies and the LUN-to-host map, with updateComponentsStatus handling the last three
 * component kinds. Whenever a part's severity differs from the one last recorded for it, an event
 * is raised through generateEvent.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HDSRaidSMIUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayHostMapper;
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
 * Implements UserTester through test. All polling methods are static, so the only state shared
 * between polls is the logger.
 */
public class HDSRaidSMIStatusPoller extends
        AbstractStorageStatusPoller implements UserTester {
	public static SANLogger out = new SANLogger(HDSRaidSMIStatusPoller.class.getName());

	 /**
	  * Runs one status poll for mObj and returns -1 when it succeeds. Severities found during the
	  * poll reach the system only as DataObject rows and generated events, not through this return
	  * value. If an exception escapes updateRaidStatus, DataAccess.update or sendData, it is
	  * logged and the managed object's status as read before the poll is returned unchanged.
	  */
	 public int test(ManagedObject mObj, TopoAPI topoApi){
		 String moName = mObj.getName();
		 out.finest("[ HDSRaidSMIStatusPoller - test ] Status Poller called for "+moName);
         // Read before polling, so the failure path can hand back the status as it stood when the
         // poll began.
         int severity = mObj.getStatus();
         try {
         	// A fresh DataObject for each poll. Every update call inside updateRaidStatus appends
         	// rows to it, and nothing reaches the database until DataAccess.update below.
         	DataObject hdsDO = DataAccess.constructDataObject();
         	Long deviceId = mObj.getMoID();
         	updateRaidStatus(hdsDO,deviceId,mObj,severity,topoApi);
             // Stored first, then the same object is sent on. If updateRaidStatus returned early
             // without contacting the provider, an untouched DataObject is stored and sent.
             DataAccess.update(hdsDO);
             MonitorNotifier.sendData(hdsDO,318,1, 2);
             return -1;
         }catch(Exception e){
         	out.warning("[ HDSRaidSMIStatusPoller - test ] Exception while trying to perform status poll for = "+mObj.getName()+". Message = "+e.getMessage());
 			out.throwing(e);
 			return severity;
         }
	 }
	
	/**
	 * Fills hdsDO for one array. Credentials and the SMI property check run outside the try block,
	 * so their exceptions propagate to test. Failures after that point are caught and logged
	 * inside this method, so rows gathered before a failure stay in hdsDO and are still stored by
	 * test.
	 */
	public static void updateRaidStatus(DataObject hdsDO, Long deviceId, ManagedObject mObj, int severity,TopoAPI topoApi) throws Exception{
		out.finest("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Inside updateRaidStatus");
        String moName = mObj.getName();
        Properties moProps = mObj.getProperties();
    	
        Properties credentialProps = null;
        credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
        // When the stored credentials carry no SMI server address, the managed object's own IP
        // address is used as the provider host.
        String smiServerIP = (credentialProps.getProperty("smiServerIP")==null)?((TopoObject)mObj).getIpAddress():credentialProps.getProperty("smiServerIP");
		String smiUserName = credentialProps.getProperty("smiusername");
		String smiPassword = credentialProps.getProperty("smipassword");
		String namespace = credentialProps.getProperty("namespace");
		String port = credentialProps.getProperty("port");
		String ssl = credentialProps.getProperty("ssl");
		// Stored ssl and port values are used directly only when both are present. Otherwise
		// checkForSMIProps is consulted, and after a successful check ssl and port are read from
		// the managed object's properties instead.
		if(ssl!=null && port!=null){
			out.info("[ HDSRaidSMIStatusPoller - updateRaidStatus ] ssl & port is available, not NULL");
		}else{
			out.info("[ HDSRaidSMIStatusPoller - updateRaidStatus ] ssl & port is NULL. Calling checkForSMIProps");
			boolean checked = SMICommonUtil.checkForSMIProps(moName,smiServerIP,smiUserName,smiPassword,namespace,moProps,"HITACHI_StorageSystem");
			// A failed check ends the poll before any connection is made.
			if(!checked){
				return;
			}
			ssl = moProps.getProperty("ssl");
			port = moProps.getProperty("port");
		}
		CIMClient client = null;
		try{
			String protocol = "https";
			if(ssl.equalsIgnoreCase("Disabled")){
				protocol = "http";
			}
			String uri=protocol+"://"+smiServerIP+":"+port+"/"+namespace;
			CIMNameSpace ns    = new CIMNameSpace(uri);
			out.finest("[ HDSRaidSMIStatusPoller - updateRaidStatus ] CIM Namespace PARAMS ::  Host- "+ns.getHost() +"  Port- "+ns.getPort()+" Scheme- "+ns.getScheme()+"  NameSpace- "+ns.getNameSpace());
			out.finest("[ HDSRaidSMIStatusPoller - updateRaidStatus ] CIMNameSpace : "+ns);
			out.finest("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Username- "+smiUserName);
			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword);
			// Assigned to the variable declared outside the try block so that the finally block
			// can close the connection on every path.
			client = new CIMClient(ns, principal, credential);
			
			// One provider may serve several arrays. Each storage-system instance is therefore
			// checked against this managed object's system name, and only matching instances are
			// polled.
			Enumeration en = client.enumerateInstances(new CIMObjectPath("HITACHI_StorageSystem"),true,false);
			// Declared outside the array loop so the disk-extent list, once fetched non-empty, is
			// reused for every drive instead of being enumerated again.
			ArrayList diskExtentInstList = new ArrayList();
			if(en!=null){
				while(en.hasMoreElements()){
					CIMInstance raidInst = (CIMInstance)en.nextElement();
					CIMProperty sysNameProp = raidInst.getProperty("Name");
					String sysNameValue = null;
					// An instance without a Name cannot be matched to the managed object, so it is
					// skipped.
					if(sysNameProp==null || sysNameProp.getValue().isNull()){
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Name Property NULL :: Status Poll Not Done");
						continue;
					}else{
						sysNameValue = normalizeSysName(sysNameProp.getValue().toString());
					}
					// The stored systemNameKey must already be in normalized form (quotes removed,
					// lower case, plus the probe suffix on a probe server). Otherwise no instance
					// matches and nothing is polled for this array.
					String currentMOSysName = moProps.getProperty("systemNameKey");
					if(!sysNameValue.equals(currentMOSysName)){
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] System Name does not match , Queried System Name "+currentMOSysName+" Poll called for "+sysNameValue);
						continue;
					}
					CIMObjectPath arrayCOP = raidInst.getObjectPath();
					out.finest("[ HDSRaidSMIStatusPoller - updateRaidStatus ] System Name Matches :: Status Poll Starts");
					// Kept in its own try block so that a capacity failure does not stop the
					// status poll of the array and its parts.
					try{
						SMIArrayUtil.updateArrayCapacity(hdsDO,deviceId,client,arrayCOP);
					}catch(Exception e){
						out.warning("[ HDSSMIStatusPoller - updateRaidStatus ] Exception while trying to update the array capacity");
						out.throwing(e);
					}
					
					CIMProperty operStatusProp = raidInst.getProperty("OperationalStatus");
					// "2" is the index used when OperationalStatus is missing or null; it is
					// mapped to a status name and then to a severity like any reported value.
					String raidOperStatusIndex = "2";
					if(operStatusProp!=null && operStatusProp.getValue()!=null && !operStatusProp.getValue().isNull()){
						raidOperStatusIndex = operStatusProp.getValue().toString();
					}
					String raidOperationalStatus = SMIArrayUtil.getOperStatus(raidOperStatusIndex);
					int raidseverity = SMIArrayUtil.getSeverityFromOperStatus(raidOperationalStatus);
					String source = mObj.getName();
					int oldSeverity=mObj.getStatus();
					// Raises an event only when the severity changed. With no prior value (-1), an
					// event fires unless the new severity is 5. For example, old -1 and new 5 give
					// no event, old -1 and new 2 give one, old 5 and new 5 give none, and old 5
					// and new 2 give one.
					if(oldSeverity==-1 && raidseverity!=5 || oldSeverity!=-1 && raidseverity!=oldSeverity ){
						String eventMessage="Operational Status :: "+raidOperationalStatus;
					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", String.valueOf(raidseverity));
					eventProps.put("sourceMoName", source);
					eventProps.put("moName", source);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName",mObj.getDisplayName());
					// Severity 5 is the only value reported as UP; every other severity is
					// reported as DOWN.
					if(raidseverity!=5){
					eventProps.put("status", "DOWN");
					}else{
					eventProps.put("status", "UP");
					}
					eventProps.put("componentName", "RAID");
					generateEvent(eventProps);
					}
					// Controllers are reached through the array's object path, so they belong to
					// the matched array without any name comparison.
					Enumeration ctlren = SMIArrayUtil.fetchCtlrInstances(client,arrayCOP);
					if(ctlren!=null){
						while(ctlren.hasMoreElements()){
							CIMInstance ctlrInst = (CIMInstance)ctlren.nextElement();
							CIMObjectPath ctlrCOP = ctlrInst.getObjectPath();
							
							CIMProperty ctlrNameProp = ctlrInst.getProperty("Name");
							// Quotes are stripped and the name is passed through
							// checkAndTrimMOName, so it matches the managed-object names that
							// getDeviceIdFromMOName looks up below.
							if(ctlrNameProp!=null && !ctlrNameProp.getValue().isNull()){
								String ctlrName = ctlrNameProp.getValue().toString().replaceAll("\"", "");
								ctlrName=SANUtil.checkAndTrimMOName(ctlrName);
								out.fine("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Controller Name "+ctlrName);
								CIMProperty ctlroperStatusProp = ctlrInst.getProperty("OperationalStatus");
								if(ctlroperStatusProp!=null && ctlroperStatusProp.getValue()!=null && !ctlroperStatusProp.getValue().isNull()){
									String ctlrOperStatusIndex = ctlroperStatusProp.getValue().toString();
									String ctlrOperationalStatus = SMIArrayUtil.getOperStatus(ctlrOperStatusIndex);
									// The controller row is added to hdsDO before the event check,
									// so the status is recorded even when no event is raised.
									Long ctlrDeviceID = SANDBUtil.getDeviceIdFromMOName(ctlrName);
									SMIArrayUtil.updateControllerStatus(hdsDO,ctlrDeviceID,ctlrOperationalStatus);
									
									String ctlrSource = ctlrName;
									// The previous severity is kept per entity named "<name>_Poll"
									// under the array's managed-object name. For example,
									// controller "CTL0" is looked up as "CTL0_Poll".
									String ctlrEntity = ctlrSource+"_Poll";
									int ctlrOldSeverity = SANDBUtil.getOldSeverity(mObj.getName(),ctlrEntity);
								    int ctlrCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(ctlrOperationalStatus);
								    if(ctlrOldSeverity==-1 && ctlrCurSeverity!=5 || ctlrOldSeverity!=-1 && ctlrCurSeverity!=ctlrOldSeverity ){
										String ctlrEventMessage="Controller Operational Status :: "+ctlrOperationalStatus;
										HashMap<String, String> eventProps = new HashMap<String, String>();
										eventProps.put("category", "RAID");
										eventProps.put("severity", String.valueOf(ctlrCurSeverity));
										eventProps.put("sourceMoName", mObj.getName());
										// moName names the controller while sourceMoName stays the
										// array, so the event is tied to both.
										eventProps.put("moName", ctlrName);
										eventProps.put("eventMsg", ctlrEventMessage);
										eventProps.put("sourceDisplayName",mObj.getDisplayName());
										if(ctlrCurSeverity!=5){
										eventProps.put("status", "DOWN");
										}else{
										eventProps.put("status", "UP");
										}
										eventProps.put("componentName", "RaidController");
										generateEvent(eventProps);
								    }
									
								// Ports are fetched only for controllers that report an
								// OperationalStatus, because this lookup sits inside that branch.
								Enumeration portEn = SMIArrayUtil.fetchCtlrFCPorts(client,ctlrCOP);
								
								if(portEn!=null && portEn.hasMoreElements())
									{
									while(portEn.hasMoreElements()){
									  CIMInstance portInst = (CIMInstance)portEn.nextElement();
									  CIMProperty portSysNameProp = portInst.getProperty("SystemName");
									  // SystemName is only required to be present and is logged;
									  // it is not compared with the array name.
									  if(portSysNameProp!=null && !portSysNameProp.getValue().isNull()){
										String portSysName = portSysNameProp.getValue().toString().replaceAll("\"", "");
										out.fine("[ HDSSMIStatusPoller - updateRaidStatus ] HITACHI_FCPort Name "+portSysName);
										CIMProperty portNameProp = portInst.getProperty("Name");
										if(portNameProp!=null && !portNameProp.getValue().isNull()){
										   String portName = portNameProp.getValue().toString().replaceAll("\"", "");
										   // Trimmed the same way as controller names, so the
										   // port's device id lookup uses the stored
										   // managed-object name.
										   portName=SANUtil.checkAndTrimMOName(portName);
										   CIMProperty portOperStatusProp = portInst.getProperty("OperationalStatus");
										   if(portOperStatusProp!=null && portOperStatusProp.getValue()!=null && !portOperStatusProp.getValue().isNull()){
											String portOperStatusIndex = portOperStatusProp.getValue().toString();
											String portOperationalStatus = SMIArrayUtil.getOperStatus(portOperStatusIndex);
											Long portDeviceID = SANDBUtil.getDeviceIdFromMOName(portName);
											SMIArrayUtil.updatePortStatus(hdsDO,portDeviceID,portOperationalStatus);
											
											String portEntity = portName+"_Poll";
											int portOldSeverity = SANDBUtil.getOldSeverity(mObj.getName(),portEntity);
										    int portCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(portOperationalStatus);
										    // Same change rule as for the array and controllers,
										    // keyed on "<port name>_Poll".
										    if(portOldSeverity==-1 && portCurSeverity!=5 || portOldSeverity!=-1 && portCurSeverity!=portOldSeverity ){
												String portEventMessage="Port Operational Status :: "+portOperationalStatus;
												HashMap<String, String> eventProps = new HashMap<String, String>();
												eventProps.put("category", "RAID");
												eventProps.put("severity", String.valueOf(portCurSeverity));
												eventProps.put("sourceMoName", mObj.getName());
												eventProps.put("moName", portName);
												eventProps.put("eventMsg", portEventMessage);
												eventProps.put("sourceDisplayName",mObj.getDisplayName());
												if(portCurSeverity!=5){
												eventProps.put("status", "DOWN");
												}else{
												eventProps.put("status", "UP");
												}
												eventProps.put("componentName", "RaidControllerPort");
												generateEvent(eventProps);
										    }
										   }
										}
									  }
									}
									}
								else{
									out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] No ports available for this controller. COP ="+ctlrCOP);
								}
								}else{
									out.fine("Controller Operational Status not available");
								}
							}
						}
					}
					
					// Fetching DiskDrive InstList
					ArrayList diskDriveInstList = new ArrayList();
					// Collects one Properties map per drive, which updateDiskDrives writes in a
					// single call after the loop.
					ArrayList diskList = new ArrayList();
					Enumeration ddInstances = null;
					try{
						// A failure here is logged and leaves the drive list empty, so pools,
						// volumes and the other parts are still polled.
						ddInstances = SMIArrayUtil.fetchDDInstances(client, arrayCOP);
						if(ddInstances!=null){
							while(ddInstances.hasMoreElements()){
								 	CIMInstance ddInstance = (CIMInstance)ddInstances.nextElement();
								 	diskDriveInstList.add(ddInstance);
							 }
						}else{
							out.warning("[ HDSRaidSMIModeller - modelHDSRaid ] Storage Pool Instances not available.");
						}
					}catch(Exception e){
						out.warning("[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "+arrayCOP+". Message = "+e.getMessage());
						out.throwing(e);
					}
					if(!diskDriveInstList.isEmpty()&&diskDriveInstList.size()>0){
						out.info("Instances available for HITACHI_DiskDrive");
						try{
							// Keeps only the drives whose SystemName equals the normalized array
							// name. Each returned entry also carries the instance path under the
							// key "COP", which is read back below.
							ArrayList diskPropsList = SMIArrayUtil.getStringValuePropsList(diskDriveInstList,new String[]{"SystemName"},new String[]{sysNameValue},new String[]{"DeviceID","Name","OperationalStatus","HealthState","ElementName"});
							for(int diskCnt=0;diskCnt<diskPropsList.size();diskCnt++){
								// Each drive is handled in its own try block, so one bad drive is
								// dropped without losing the others.
								try{
									Properties diskBasicProps = (Properties)diskPropsList.get(diskCnt);
									if(diskBasicProps!=null && !diskBasicProps.isEmpty()){
										CIMObjectPath diskCOP= new CIMObjectPath(diskBasicProps.getProperty("COP"));
										// Name and DeviceID have no defaults. If either is
										// missing, an exception is thrown and this drive is
										// skipped by the catch block around it.
										String diskDriveName= diskBasicProps.getProperty("Name").replaceAll("\"", "");
										String diskDriveId = diskBasicProps.getProperty("DeviceID").replaceAll("\"", "");
										String opStatusIdx= diskBasicProps.getProperty("OperationalStatus","2");
										String diskDriveOpSt = SMIArrayUtil.getOperStatus(opStatusIdx);
										String diskDriveHealthIdx= diskBasicProps.getProperty("HealthState","5");
										String diskDriveHState = SMICommonUtil.getHealthState(diskDriveHealthIdx);
										
										Properties diskProdProps = new Properties();
										// These defaults remain whenever a property is absent or
										// the product lookups below fail.
										String diskFirmWare = "Not Available";
										String mediaDescr = "Not Available";
										String driveManufacturer = "Not Available";
										String driveModel = "Not Available";
										String eqpmntType="Not Available";
										
										try{
											// Both lookups add to the same Properties object. An
											// exception in either one leaves the defaults for
											// every field not yet read.
											diskProdProps = SMIArrayUtil.fetchSoftwareIdentity(client,diskCOP,diskProdProps);
											diskProdProps = SMIArrayUtil.fetchPhysicalPackage(client,diskCOP,diskProdProps);
											driveManufacturer= (diskProdProps.getProperty("Manufacturer")!=null)?diskProdProps.getProperty("Manufacturer"):"Not Available";
											diskFirmWare= (diskProdProps.getProperty("VersionString")!=null)?diskProdProps.getProperty("VersionString"):"Not Available";
											driveModel= (diskProdProps.getProperty("Model")!=null)?diskProdProps.getProperty("Model"):"Not Available";
											// The serial number is stored with the prefix "Disk -
											// " (for example "Disk - ABC123"), and this same
											// string is used for both SERIAL_NUMBER and DISK_TYPE.
											eqpmntType= (diskProdProps.getProperty("SerialNumber")!=null)? "Disk - "+diskProdProps.getProperty("SerialNumber"):"Not Available";
											mediaDescr= (diskProdProps.getProperty("Description")!=null)?diskProdProps.getProperty("Description"):"Not Available";
										}catch(Exception e){
											out.warning("[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching Physical Package or SoftwareIdentity for Disk. Message = "+e.getMessage());
											out.throwing(e);
										}
										double totalDriveSize= 0.0;
										double totalConsumableSize = 0.0;
										// The extent list is fetched lazily on the first drive. It
										// is fetched again for later drives only while it is still
										// empty.
										if(diskExtentInstList.isEmpty()||diskExtentInstList.size()==0){
											diskExtentInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_DiskExtent");
										}
										if(!diskExtentInstList.isEmpty()&&diskExtentInstList.size()>0){
											out.fine("Instances available for HITACHI_DiskExtent");
											out.fine("HDSRaidSMIModeller ::: drive Id "+diskDriveId);
											// Matches the extent by the normalized system name and
											// by the drive id re-wrapped in double quotes. Only
											// the first matching entry is used below.
											ArrayList diskExtPropsList = SMIArrayUtil.getStringValuePropsList(diskExtentInstList,new String[]{"SystemName","DeviceID"},new String[]{sysNameValue,"\""+diskDriveId+"\""},new String[]{"BlockSize","NumberOfBlocks","ConsumableBlocks","ExtentStatus"});
											out.fine("HDSRaidSMIModeller ::: disk Ext(Capacity) PropsList "+diskExtPropsList);
											if(diskExtPropsList!=null && diskExtPropsList.size()>0) 
											{
												Properties extProps = (Properties)diskExtPropsList.get(0);
												if(extProps!=null && !extProps.isEmpty())
												{
													// Missing values default to a block size of 1 and
													// counts of 0, which give a capacity of 0.
													String blockSize = extProps.getProperty("BlockSize","1").trim();
													String totalBlocks = extProps.getProperty("NumberOfBlocks","0").trim();
													String consumableBlocks = extProps.getProperty("ConsumableBlocks","0").trim();
													int blockSizeBytes = Integer.parseInt(blockSize);
													long noOfBlocks = Long.parseLong(totalBlocks);
													long conBlocks = Long.parseLong(consumableBlocks);
													// The block count and block size are multiplied as
													// long values before being converted to double. For
													// example, 1953525168 blocks of 512 bytes give
													// 1000204886016 bytes.
													double diskSizeInBytes =  noOfBlocks*blockSizeBytes;
													// Converts to GiB and cuts to two decimals without
													// rounding. In the example, 931.5133 becomes 93151
													// and then 931.51.
													long diskDriveSizeInLong = (long)(diskSizeInBytes/(1024*1024*1024)*100);
													totalDriveSize = (double)diskDriveSizeInLong/100;
													double diskConSizeInBytes =  conBlocks*blockSizeBytes;
													long diskConSizeInLong = (long)(diskConSizeInBytes/(1024*1024*1024)*100);
													totalConsumableSize = (double)diskConSizeInLong/100;
												}
												
											}
											
										}else{
											out.warning("No Instances available for HITACHI_DiskExtent");
										}
										
										Properties diskProp= new Properties();
										// The name is built from the array id and the drive name.
										// For example, array id 1234 and drive "HDD00" give
										// "DISK_1234_HDD00".
										String diskMOName = "DISK_"+deviceId+"_"+diskDriveName;
										out.info("[ HDSRaidSMIModeller - modelHDSRaid ] Disk MO Name = "+diskMOName);
										diskProp.put("MO_PARENT_NAME",moName);
										diskProp.put("MO_NAME",diskMOName);
										diskProp.put("MO_DISPLAY_NAME",diskDriveName);
										diskProp.put("MO_TYPE","DISK");
										diskProp.put("MO_IS_CONTAINER", "false");
										diskProp.put("MANUFACTURER", driveManufacturer);
										diskProp.put("MODEL", driveModel);
										diskProp.put("SERIAL_NUMBER",eqpmntType); //SerialNumber stored in EqpmntType
										diskProp.put("FIRMWARE_VERSION",diskFirmWare);
										diskProp.put("PARENT_ID",deviceId);
										// The capacities and PARENT_ID go in as objects through
										// put, not as strings, so getProperty would not return
										// them.
										diskProp.put("RAW_CAPACITY",totalDriveSize);
										diskProp.put("CONFIGURED_CAPACITY",totalConsumableSize);
										diskProp.put("ONLINE_STATE",diskDriveOpSt);
										diskProp.put("HEALTH_STATE",diskDriveHState);
										diskProp.put("UID",diskDriveId);
										diskProp.put("DESCRIPTION",mediaDescr);
										diskProp.put("DISK_TYPE",eqpmntType);
										diskList.add(diskProp);
									}
									}catch(Exception driveEx){
										out.warning("Exception while processing Disk Drive ::Message :"+driveEx.getMessage());
										out.throwing("HDSRaidSMIModeller","modelHDSRaid",driveEx);
									}
								}
								// Called once with every collected drive. A failure here is logged
								// without stopping the pool and volume poll.
								try{
								SANDiskUtil.updateDiskDrives(hdsDO,"30",deviceId,diskList);
								}catch(Exception e){
									out.warning("[ HDSRaidSMIModeller - updateRaidStatus ] Exception while updating disk drive information. Message = "+e.getMessage());
									out.throwing(e);
								}
								out.fine("HDSRaidSMIModeller :: added DiskDrive DO");
							}catch(Exception diskMainEx){
								out.warning("Exception while Adding Disk DO "+diskMainEx.getMessage());
								out.throwing("HDSRaidSMIModeller","modelHDSRaid",diskMainEx);
								SMICommonUtil.printOutput(client,new String[]{"HITACHI_DiskDrive","HITACHI_DiskFirmware","HITACHI_DiskExtent","HITACHI_PhysicalDiskMedia"});
						}
					}else{
						out.warning("No Instances Available for HITACHI_DiskDrive");
					}
					
					// Pools come from the array's association rather than a provider-wide
					// enumeration, so they belong to this array; a pool needs an InstanceID to be
					// kept.
					Enumeration storagepoolen =SMIArrayUtil.fetchSPInstances(client,arrayCOP);
					ArrayList storagePoolLatestList = new ArrayList();
					ArrayList storagePoolInstList = new ArrayList();
					ArrayList storageVolumeLatestList = new ArrayList();
					ArrayList storageVolumeInstList = new ArrayList();
					
					if(storagepoolen!=null)
						{
						while(storagepoolen.hasMoreElements())
						{
						  CIMInstance storagePoolInst = (CIMInstance)storagepoolen.nextElement();
						  CIMProperty storagePoolIdProp = storagePoolInst.getProperty("InstanceID");
						  if(storagePoolIdProp!=null && !storagePoolIdProp.getValue().isNull())
						  {
							 String storagePoolId = storagePoolIdProp.getValue().toString();
							 CIMProperty storageSystemNameProp = storagePoolInst.getProperty("InstanceID");
							 if(storageSystemNameProp!=null && !storageSystemNameProp.getValue().isNull())
							 {
							 	CIMObjectPath poolCOP = storagePoolInst.getObjectPath();
								// The name list and the instance list are appended together, so
								// the i-th name always belongs to the i-th instance.
								storagePoolLatestList.add(storagePoolId.replaceAll("\"", ""));
								storagePoolInstList.add(storagePoolInst);
							    // Volumes are fetched per pool. A volume is kept only when it has
							    // both Name and SystemName, though SystemName is not compared with
							    // the array name.
							    Enumeration volumeen =SMIArrayUtil.fetchSVInstances(client,poolCOP);
									if(volumeen!=null)
										{
										while(volumeen.hasMoreElements())
										 {
										   CIMInstance volumeInst = (CIMInstance)volumeen.nextElement();
										   CIMProperty volumeNameProp = volumeInst.getProperty("Name");
										   if(volumeNameProp!=null && !volumeNameProp.getValue().isNull())
										   {
											 String volumeName = volumeNameProp.getValue().toString();
											 CIMProperty volumeSystemNameProp = volumeInst.getProperty("SystemName");
											 if(volumeSystemNameProp!=null && !volumeSystemNameProp.getValue().isNull())
											{
											storageVolumeLatestList.add(volumeName.replaceAll("\"", ""));
											storageVolumeInstList.add(volumeInst);
											}
										  }
									    }
									}
							   }
							}
						}
					}
				
					
					// The update calls run only for non-empty lists; an empty list is only logged.
					if(storagePoolLatestList.isEmpty()){
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Storage Pool List Empty ");
					}else{
						HDSRaidSMIUtil.updateStoragePool(hdsDO,client,sysNameValue,storagePoolLatestList,deviceId,storagePoolInstList);
					}
					if(storageVolumeLatestList.isEmpty()){
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Storage Volume List Empty ");
					}else{
						HDSRaidSMIUtil.updateStorageVolume(hdsDO,client, sysNameValue, storageVolumeLatestList, deviceId,storageVolumeInstList);
					}
					//Updating LDEV Extent
					Enumeration ldevEn =client.enumerateInstances(new CIMObjectPath("HITACHI_LDEVExtent"),true,false);
					// LDEV extents are enumerated across the whole provider and then filtered by
					// normalized SystemName, unlike pools and volumes, which are reached through
					// the array.
					ArrayList ldevLatestList = new ArrayList();
					ArrayList ldevInstList = new ArrayList();
					if(ldevEn!=null)
					{
					  while(ldevEn.hasMoreElements())
					  {
						   CIMInstance ldevInst = (CIMInstance)ldevEn.nextElement();
						   CIMProperty ldevNameProp = ldevInst.getProperty("Name");
						   if(ldevNameProp!=null && !ldevNameProp.getValue().isNull())
						   {
							   String ldevName = ldevNameProp.getValue().toString();
							   CIMProperty ldevSystemNameProp = ldevInst.getProperty("SystemName");
							   if(ldevSystemNameProp!=null && !ldevSystemNameProp.getValue().isNull())
							   {
								 String ldevSystemName = normalizeSysName(ldevSystemNameProp.getValue().toString());
								 if(ldevSystemName.equals(sysNameValue)){
								 ldevLatestList.add(ldevName.replaceAll("\"", ""));
								 ldevInstList.add(ldevInst);
								 }
							   }
						   }
					  }
				    }
					if(ldevLatestList.isEmpty()){
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] LDEV Extent Array List Empty ");
					}
					else{
						HDSRaidSMIUtil.updateLDEVExtent(hdsDO,client,sysNameValue,ldevLatestList,deviceId,ldevInstList);
					}
					//Updating the Battery list
					Enumeration batteryEn = client.enumerateInstances(new CIMObjectPath("HITACHI_Battery"),true,false);
					// Batteries, fans and power supplies are each enumerated across the provider.
					// Filtering by system name happens inside updateComponentsStatus, which is
					// called only when at least one instance exists.
					if(batteryEn!=null && batteryEn.hasMoreElements())
					{
						out.fine("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Instances for HITACHI_Battery found :: Proceeding with Status Poll "+batteryEn);
						updateComponentsStatus(hdsDO,batteryEn,sysNameValue,"HITACHI_Battery",mObj);
					}else{
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] No Instances found for HITACHI_Battery ");
					}
					
					//Updating the Fan list
					Enumeration fanEn = client.enumerateInstances(new CIMObjectPath("HITACHI_Fan"),true,false);
					if(fanEn!=null && fanEn.hasMoreElements())
					{
						out.fine("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Instances for HITACHI_Fan found :: Proceeding with Status Poll "+fanEn);
						updateComponentsStatus(hdsDO,fanEn,sysNameValue,"HITACHI_Fan",mObj);
					}else{
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] No Instances found for HITACHI_Fan ");
					}
					
					//Updating the Power Supply list
					Enumeration powerEn = client.enumerateInstances(new CIMObjectPath("HITACHI_PowerSupply"),true,false);
					if(powerEn!=null && powerEn.hasMoreElements())
					{
						out.fine("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Instances for HITACHI_PowerSupply found :: Proceeding with Status Poll "+powerEn);
						updateComponentsStatus(hdsDO,powerEn,sysNameValue,"HITACHI_PowerSupply",mObj);
					}else{
						out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] No Instances found for HITACHI_PowerSupply ");
					}
					// The LUN-to-host mapping is fetched last, in its own try block, so its
					// failure does not undo or block the updates made above.
					try
					{
					   out.info("[HDSRaidSMIStatusPoller.updateRaidStatus] Fetching the Lun to Host Mapping using SMI-S");
					   SMIArrayHostMapper arrayHostMapper = new SMIArrayHostMapper(client);
					   arrayHostMapper.storeLunToHostMap(hdsDO,arrayCOP,deviceId,"Name");
					}
					catch(Exception e)
					{
					out.warning("[HDSRaidSMIStatusPoller.updateRaidStatus]Exception while fetching the lun to host mapping :: Message :"+e.getMessage());
					out.throwing(e);
					}
					}
				}else{
					out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] No instances available for  HITACHI_StorageSystem");
				}
			}catch(Exception mainEx){
			out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Exception while doing Status Poll for Array "+mainEx.getMessage());
			out.throwing("HDSRaidSMIStatusPoller","updateRaidStatus",mainEx);
		}
	  finally{
        // Closing runs on every path; a close failure is only logged, so it cannot hide the
        // outcome of the poll.
        if(client!=null){
			try{
				client.close();
			}catch(Exception ce){
				out.warning("[ HDSRaidSMIStatusPoller - updateRaidStatus ] Exception while closing the client. Message - "+ce.getMessage());
				out.throwing(ce);
			}
		}
       }
	}
		
		
	/**
	 * Strips double quotes and lower-cases the name; on a probe server the batch start id is
	 * appended. For example, "\"ABC.123\"" becomes "abc.123", or "abc.123.7" when the id is 7.
	 */
	private static String normalizeSysName(String name){
		String value = name.replaceAll("\"", "").toLowerCase();
		// On a probe server the system name carries the probe id as suffix
		if(NmsUtil.getServerRole()==2){
			value = value+"."+NmsUtil.getBatch_StartID();
		}
		return value;
	}

	/**
	 * Writes a status row and checks for a status change for each component of type comType that
	 * belongs to the array. Each component kind is handled in its own call, so a failure stops
	 * only the remaining instances of that kind.
	 */
	private static void updateComponentsStatus(DataObject hdsDO,Enumeration comEnum,String raidSysName,String comType,ManagedObject raidMO){
		String raidName = raidMO.getName();
		try{
			while(comEnum.hasMoreElements()){
				CIMInstance comInst = (CIMInstance)comEnum.nextElement();
				   CIMProperty comSysNameProp = comInst.getProperty("SystemName");
				   if(comSysNameProp!=null && !comSysNameProp.getValue().isNull())
				   {
					  // Normalized the same way as the array name, so both sides are compared in
					  // the same form.
					  String comSysName = normalizeSysName(comSysNameProp.getValue().toString());
					  if(comSysName.equals(raidSysName)){
						   CIMProperty comDevIdProp = comInst.getProperty("DeviceID");
						   CIMProperty comNameProp = comInst.getProperty("Name");
						   // Rows are keyed by the component's DeviceID together with comType, so
						   // a component without a DeviceID is skipped.
						   if(comDevIdProp!=null && !comDevIdProp.getValue().isNull()){
							 String comDevId= comDevIdProp.getValue().toString().replaceAll("\"","");
							 String comName= comNameProp.getValue().toString().replaceAll("\"","");
							 CIMProperty comOperStatusProp = comInst.getProperty("OperationalStatus");
							 if(comOperStatusProp!=null && comOperStatusProp.getValue()!=null && !comOperStatusProp.getValue().isNull()){
								 String comOperStatusIndex = comOperStatusProp.getValue().toString();
								 String comOperationalStatus = SMIArrayUtil.getOperStatus(comOperStatusIndex);
								 CIMProperty comHProp = comInst.getProperty("HealthState");
							     String comHealthIdx=comHProp.getValue().toString();
								 String comHState= SMICommonUtil.getHealthState(comHealthIdx);
								 // The array's managed-object id is looked up by name for each
								 // component and is used as the parent of the row.
								 Long raidDeviceID = MODBUtil.getInstance().getMoID(raidName);
								 HDSRaidSMIUtil.updateHDSComponentRow(hdsDO,raidDeviceID,comDevId,comType,comOperationalStatus,comHState);
								 
								 // The previous severity is looked up under the array's name,
								 // keyed by "<component Name>_Poll", which follows the same change
								 // rule as controllers and ports.
								 String comEntity = comName+"_Poll";
									int comOldSeverity = SANDBUtil.getOldSeverity(raidName,comEntity);
								    int comCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(comOperationalStatus);
								    if(comOldSeverity==-1 && comCurSeverity!=5 || comOldSeverity!=-1 && comCurSeverity!=comOldSeverity ){
										String comEventMessage=comName+" Operational Status :: "+comOperationalStatus;
										HashMap<String, String> eventProps = new HashMap<String, String>();
										eventProps.put("category", "RAID");
										eventProps.put("severity", String.valueOf(comCurSeverity));
										eventProps.put("sourceMoName", raidName);
										eventProps.put("moName", comName);
										eventProps.put("eventMsg", comEventMessage);
										eventProps.put("sourceDisplayName",raidMO.getDisplayName());
										if(comCurSeverity!=5){
										eventProps.put("status", "DOWN");
										}else{
										eventProps.put("status", "UP");
										}
										// All three component kinds share the component name
										// "Component"; the event message starts with the
										// component's own name to tell them apart.
										eventProps.put("componentName", "Component");
										generateEvent(eventProps);
								    }
							 }
						   }
              	      }else{
					out.warning("[ HDSRaidSMIStatusPoller - updateComponentsStatus ] Component sysname doesn't match with sysname of raid");
				  }
				   }
				   
			}
		}catch(Exception comIndEx){
			out.warning("[ HDSRaidSMIStatusPoller - updateComponentsStatus ] Exception while processing"+comType+" Compoenent's Instance list "+comIndEx.getMessage());
			out.throwing("HDSRaidSMIStatusPoller","updateComponentsStatus",comIndEx);
		}
	}
}
