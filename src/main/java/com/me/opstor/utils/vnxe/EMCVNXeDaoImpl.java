/*
 * Writes discovered storage-array inventory to the database: a RAID system, its controllers and
 * ports, storage pools, iSCSI storage, volumes, NFS and CIFS shares, and disks. Most store methods
 * turn a list of string maps into ComponentProperty records named by a component name and pass
 * them to XMLDaoUtil.insertRecord with the metadata loaded in the constructor. RAID, controller
 * and port entries first go through addManagedObject, which creates a topology object, a SAN row,
 * a credential mapping and an availability state, and returns the new device id. The id returned
 * by storeRaidInfo is what later calls take as raidId. Ports look up their controller's device id
 * by name, so controllers need to be stored before ports.
 */
package com.me.opstor.utils.vnxe;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ComponentProperty;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.generic.mo.ManagedObjectService;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.XMLDaoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EMCVNXeDaoImpl extends AbstractStorageStatusPoller implements EMCVNXeDao {

	private SANLogger out=new SANLogger(EMCVNXeDaoImpl.class.getName());
	private ManagedObjectService managedObjectService=new ManagedObjectService();
	/**
	 * Discovery properties of the array: modelId, type and credentialName are read from it, and it
	 * is passed to every createManagedObject call. storeRaidInfo also writes into it, so the
	 * change stays visible to later calls.
	 */
	private Properties deviceProps=null;
	private TopoAPI topoAPI=null;
	private XMLDaoUtil daoUtil=new XMLDaoUtil();
	/**
	 * Stays null when deviceProps or its modelId is missing; every insertRecord call receives it
	 * as it is.
	 */
	Model deviceMetadata=null;
	
	public EMCVNXeDaoImpl(Properties deviceProps,TopoAPI topoAPI){
		this.deviceProps=deviceProps;
		this.topoAPI=topoAPI;
		if(deviceProps!=null && deviceProps.getProperty("modelId")!=null){
			String modelId=deviceProps.getProperty("modelId");
			deviceMetadata=MetaDataXMLUtil.loadDeviceMetadata(modelId);
		}
	}
	@Override
	public long storeRaidInfo(DataObject dataObject,List<Map<String, String>> raidInformation) {
		out.info("EMCVNXeDaoImpl.storeRaidInformation] Raid Information :"+raidInformation);
		long raidId=0;
		if(raidInformation!=null){
			for(Map<String,String> raidInfoMap:raidInformation){
				Properties moProps=new Properties();
				// Properties rejects null values, so an entry without arrayName or healthstate
				// throws NullPointerException here.
				moProps.put("name",raidInfoMap.get("arrayName"));
				// The RAID object takes its type from the device's own discovery properties rather
				// than a fixed type.
				moProps.put("type",deviceProps.get("type"));
				moProps.put("container","true");
				moProps.put("healthstate",raidInfoMap.get("healthstate"));
				// Set on the shared deviceProps just before addManagedObject hands it to
				// createManagedObject. It stays false for every later managed object this instance
				// creates.
				deviceProps.put("isSNMP", false);
				raidId=addManagedObject(dataObject, moProps);
				out.info("EMCVNXeDaoImpl.storeRaidInformation] Device Id ::"+raidId);
				List<ComponentModel> componentInfoList=new ArrayList<ComponentModel>();
				//Storing the raid information
				ComponentProperty raidInfo=new ComponentProperty();
				raidInfo.setComponentName("EMCVNXeRaid");

				Map<String, Object> raidComponentMap=new HashMap<String, Object>();
				raidComponentMap.put("DEVICE_ID",raidId);

				// Capacity and drive count start as placeholders; updateRaidInformation later
				// writes real values into the same column names, keyed by this DEVICE_ID.
				raidComponentMap.put("CONFIG_CAPACITY",0.0); 
				raidComponentMap.put("USED_CAPACITY",0.0);
				raidComponentMap.put("FREE_CAPACITY",0.0);
				raidComponentMap.put("SYSTEM_INTERFACE","ISCSI");
				raidComponentMap.put("SYSTEM_CAPACITY","0.0");
				raidComponentMap.put("RAID_LEVEL","Not Available");
				raidComponentMap.put("NO_OF_DRIVES",0);
				raidInfo.setPropertyMap(raidComponentMap);

				//Storing product information
				ComponentProperty productInfo=new ComponentProperty();
				productInfo.setComponentName("EMCVNXeProduct");

				Map<String,Object> productInfoMap=new HashMap<String,Object>();
				productInfoMap.put("DEVICE_ID", raidId);
				productInfoMap.put("VENDOR","EMC");
				productInfoMap.put("MODEL",raidInfoMap.get("model"));
				productInfoMap.put("MANUFACTURER","EMC");
				productInfoMap.put("SERIAL_NO",raidInfoMap.get("productserialnumber"));
				productInfoMap.put("FW_VER","NA");
				productInfoMap.put("PRODUCT_DESC",raidInfoMap.get("platformtype"));
				productInfo.setPropertyMap(productInfoMap);

				componentInfoList.add(raidInfo);
				componentInfoList.add(productInfo);
				out.info("EMCVNXeDaoImpl.storeRaidInformation] Storing the raid information and the product information ");
				// Inserted once per RAID entry, inside the loop, so each RAID's two records are
				// written before the next entry is handled.
				daoUtil.insertRecord(dataObject, componentInfoList, deviceMetadata);
			}
		}
		else{
			out.info("EMCVNXeDaoImpl.storeRaidInfo] Raid Info Map is Null");
		}
		return raidId;
	}
	@Override
	public void storeRaidControllerInfo(DataObject dataObject,List<Map<String, String>> raidControllerInfo, long raidDeviceId) {
		out.info("EMCVNXeDaoImpl.storeRaidControllerInfo] Raid Device Id ::"+raidDeviceId);
		// The RAID's managed-object name becomes parentName for every controller, which places the
		// controllers under the RAID in the topology.
		String raidName=MODBUtil.getInstance().getMONameForId(raidDeviceId);
		out.info("EMCVNXeDaoImpl.storeRaidControllerInfo] Raid Name :"+raidName);
		List<ComponentModel> raidControllerList=new ArrayList<ComponentModel>();
		if(raidControllerInfo!=null){
			for(Map<String,String> raidControllerInfoMap:raidControllerInfo){
				long raidControllerId=0;
				Properties moProps=new Properties();
				moProps.put("name",raidControllerInfoMap.get("controllerName"));
				moProps.put("type","RAIDController");
				moProps.put("container","true");
				moProps.put("isStatusPollEnabled","false");
				moProps.put("healthstate",raidControllerInfoMap.get("healthstate"));
				moProps.put("parentName", raidName);
				// Each controller is created as its own managed object first; its returned id
				// becomes DEVICE_ID, and RAID_ID links the row back to the array.
				raidControllerId=addManagedObject(dataObject, moProps);
				out.info("EMCVNXeDaoImpl.storeRaidControllerInfo] Device Id ::"+raidControllerId);
				ComponentProperty raidControllerProp=new ComponentProperty();
				raidControllerProp.setComponentName("EMCVNXeRaidController");
				Map<String,Object> raidControllerMap=new HashMap<String,Object>();
				raidControllerMap.put("DEVICE_ID",raidControllerId);
				raidControllerMap.put("RAID_ID",raidDeviceId);
				raidControllerMap.put("CONTROLLER_NAME",raidControllerInfoMap.get("controllerName"));
				raidControllerMap.put("CONTROLLER_STATE","NA");
				// Starts at 0; storePortInformation later overwrites it through updatePortCount
				// with the real count per controller.
				raidControllerMap.put("NO_OF_PORTS",0);
				raidControllerMap.put("PS_STATUS","NA");
				raidControllerMap.put("BATTERY_BACKUP_STATUS","NA");
				raidControllerMap.put("MANAGED_RAID_GROUPS","NA");
				raidControllerMap.put("PHYSICAL_LOCATION","NA");
				raidControllerMap.put("DPE",raidControllerInfoMap.get("controllerName"));
				// Long.valueOf throws NumberFormatException when the byte count is missing or not
				// a whole number. Nothing here catches it, so the exception leaves the method
				// before insertRecord and no controller records are written.
				long memorySize=Long.valueOf(raidControllerInfoMap.get("memorysizeInBytes"));
				raidControllerMap.put("MEMORY_SIZE",memorySize);
				
				long readCacheSize=Long.valueOf(raidControllerInfoMap.get("readcachesizeInBytes"));
				raidControllerMap.put("READ_CACHE",readCacheSize);
				
				long writeCacheSize=Long.valueOf(raidControllerInfoMap.get("writecachesizeInBytes"));
				
				raidControllerMap.put("WRITE_CACHE",writeCacheSize);
				raidControllerMap.put("SLOT",raidControllerInfoMap.get("slot"));
				raidControllerProp.setPropertyMap(raidControllerMap);
				raidControllerList.add(raidControllerProp);
			}
			// One insert for all controllers, after the loop has built the whole list.
			daoUtil.insertRecord(dataObject,raidControllerList, deviceMetadata);
		}
		else{
			out.info("EMCVNXeDaoImpl.storeRaidControllerInfo] Raid Controller Information is null ");
		}
	}
	@Override
	public void storePortInformation(DataObject dataObject, List<Map<String, String>> portInfo, long raidId) {
		List<ComponentModel> portList=new ArrayList<ComponentModel>();
		// PORT_INDEX counts across the whole list, not per controller; three ports get 1, 2 and 3
		// whatever their controllers.
		int i=0;
		long controllerId=0;
		// Counts ports per controller device id. Ports on controllers A, A and B give {idA=2,
		// idB=1}.
		Map<Long,Integer> portCount=new HashMap<Long,Integer>();
		for(Map<String,String> portMap:portInfo){
			String controllerName=portMap.get("sp");
			Properties moProps=new Properties();
			moProps.put("name",portMap.get("portName"));
			moProps.put("type","RAIDControllerPort");
			moProps.put("container","true");
			moProps.put("isStatusPollEnabled","false");
			moProps.put("isAvaialble","true");
			moProps.put("healthstate", portMap.get("healthstate"));
			moProps.put("parentName",controllerName);

			long portId=addManagedObject(dataObject, moProps);
			out.info("EMCVNXeDaoImpl.storePortInformation] Port Id :"+portId);
			// The controller id is looked up from the "sp" name, so the port row and its count
			// point at the controller created earlier.
			controllerId=SANDBUtil.getDeviceIdFromMOName(controllerName);
			out.info("EMCVNXeDaoImpl.storePortInformation] Controller Id :"+controllerId);
			ComponentProperty portProperty=new ComponentProperty();
			portProperty.setComponentName("EMCVNXePort");
			Map<String,Object> portCompMap=new HashMap<String,Object>();
			portCompMap.put("PORT_ID",portId);
			portCompMap.put("PORT_INDEX",++i);
			
			portCompMap.put("OPER_STATUS","NA");
			portCompMap.put("SPEED",portMap.get("speed"));
			portCompMap.put("SPEED_UNIT",portMap.get("speedUnit"));
			portCompMap.put("MTU_SIZE",portMap.get("mtusize"));
			portCompMap.put("AGG_PORT_ID",portMap.get("aggregatedportid"));
			portCompMap.put("CONTROLLER_ID",controllerId);
			portCompMap.put("PORT_NAME",portMap.get("portName"));
			portProperty.setPropertyMap(portCompMap);
			portList.add(portProperty);
			
			// The first port seen for a controller starts its count at 1; each later port adds
			// one.
			if(portCount.get(controllerId)==null){
				portCount.put(controllerId, 1);
			}
			else{
				int currentCount=portCount.get(controllerId);
				currentCount=currentCount+1;
				portCount.put(controllerId, currentCount);
			}
			
		}
		// Port counts are written to the controller rows before the port records themselves are
		// inserted.
		updatePortCount(dataObject, portCount);
		daoUtil.insertRecord(dataObject, portList, deviceMetadata);
	}
	@Override
	public void storeStoragePoolInfo(DataObject dataObject,List<Map<String, String>> storagePoolInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.storeStoragePoolInfo] Storing the storage pool information to the database");
		List<ComponentModel> componentList=new ArrayList<ComponentModel>();
		if(storagePoolInfo!=null){
			try{
				for(Map<String, String> storagePoolMap:storagePoolInfo){
					ComponentProperty storagePoolProperty=new ComponentProperty();
					storagePoolProperty.setComponentName("EMCVNXeStoragePool");
					Map<String, Object> storagePoolPropMap=new HashMap<String, Object>();
					storagePoolPropMap.put("RAID_ID", raidId);
					// Copying runs after RAID_ID is set, so an input key named RAID_ID would
					// replace it.
					for(Map.Entry<String, String> storagePoolMapEntry:storagePoolMap.entrySet()){
						storagePoolPropMap.put(storagePoolMapEntry.getKey(), storagePoolMapEntry.getValue());
					}
					// Adds the two sizes again under the second pair of column names; a missing
					// source key gives a null value there.
					storagePoolPropMap.put("totalSizeInGB", storagePoolMap.get("totalSpaceInGB"));
					storagePoolPropMap.put("remainingSizeInGB",storagePoolMap.get("remainingSpaceInGB"));
					storagePoolProperty.setPropertyMap(storagePoolPropMap);
					componentList.add(storagePoolProperty);
				}
				daoUtil.insertRecord(dataObject,componentList, deviceMetadata);
			}
			catch(Exception e){
				out.warning("EMCVNXeDaoImpl.storeStoragePoolInfo] Exception while storing the storage pool information");
				out.throwing(e);
			}
		}
		else{
			out.info("EMCVNXeDaoImpl.storeStoragePoolInfo] STorage Pool info map is null");
		}
	}
	@Override
	public void storeISCIInfo(DataObject dataObject,List<Map<String, String>> storageISCSIInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.storeISCIInfo] Storing the storage ISCSI information to the database");
		List<ComponentModel> componentList=new ArrayList<ComponentModel>();
		try{
			if(storageISCSIInfo!=null){
				for(Map<String, String> storageISCSIMap:storageISCSIInfo){

					ComponentProperty storageISCSIProperty=new ComponentProperty();
					storageISCSIProperty.setComponentName("EMCVNXeISCSIStorage");
					Map<String, Object> storageISCSIPropMap=new HashMap<String, Object>();
					storageISCSIPropMap.put("RAID_ID", raidId);
					for(Map.Entry<String, String> storageISCSIMapEntry:storageISCSIMap.entrySet()){
						storageISCSIPropMap.put(storageISCSIMapEntry.getKey(), storageISCSIMapEntry.getValue());
					}
					// Written again under the same key already copied from the map, so the value
					// does not change.
					storageISCSIPropMap.put("totalCapacityInGB",storageISCSIMap.get("totalCapacityInGB"));
					storageISCSIProperty.setPropertyMap(storageISCSIPropMap);
					componentList.add(storageISCSIProperty);
				}
			}
			else{
				out.info("EMCVNXeDaoImpl.storeISCIInfo] Iscsi Info Map is null ");
			}
		}
		catch(Exception e){
			out.throwing(e);
		}
		daoUtil.insertRecord(dataObject,componentList, deviceMetadata);
	}
	@Override
	public void storeVirtualDisInfo(DataObject dataObject,List<Map<String, String>> vdiskInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.storeISCIInfo] Storing the storage Volume information to the database");
		if(vdiskInfo!=null){
			List<ComponentModel> componentList=new ArrayList<ComponentModel>();
			try{
				for(Map<String, String> vdiskMap:vdiskInfo){
					ComponentProperty vdiskProperty=new ComponentProperty();
					vdiskProperty.setComponentName("EMCVNXeVolume");
					Map<String, Object> storageVDiskPropMap=new HashMap<String, Object>();
					storageVDiskPropMap.put("RAID_ID", raidId);
					for(Map.Entry<String, String> storageISCSIMapEntry:vdiskMap.entrySet()){
						storageVDiskPropMap.put(storageISCSIMapEntry.getKey(), storageISCSIMapEntry.getValue());
					}
					// Aliases the capacity fields under the column names size, protectionSize and
					// protectionSizeUsed; missing source keys leave null values.
					storageVDiskPropMap.put("size",vdiskMap.get("totalCapacityInGB"));
					storageVDiskPropMap.put("protectionSize",vdiskMap.get("protectionSizeInGB"));
					storageVDiskPropMap.put("protectionSizeUsed",vdiskMap.get("protectionSizeUsedInGB"));
					vdiskProperty.setPropertyMap(storageVDiskPropMap);
					componentList.add(vdiskProperty);
				}
			}
			catch(Exception e){
				out.throwing(e);
			}
			daoUtil.insertRecord(dataObject, componentList, deviceMetadata);
		}
		else{
			out.info("EMCVNXeDaoImpl.storeDiskInfo] VDisk information is null ");
		}
	}
	/**
	 * Returns -1 when createManagedObject returns null or adding the SAN row fails. If a later
	 * step fails, the id that was already assigned is returned. parentName is null for a top-level
	 * object such as the RAID.
	 */
	private long addManagedObject(DataObject dataObject,Properties moProps){
		out.info("EMCVNXeDaoImpl.addManagedObject] MoProperties ::"+moProps);
		// A missing container flag counts as true, and any text other than "true" (ignoring case)
		// counts as false.
		boolean isContainer=Boolean.valueOf(moProps.getProperty("container", "true"));
		String moName=moProps.getProperty("name");
		ManagedObjectComponent component=new ManagedObjectComponent();
		component.setComponentName(moName);
		component.setContainer(isContainer);
		component.setType(moProps.getProperty("type"));
		component.setParentMOName(moProps.getProperty("parentName",null));
		component.setDisplayName(moName);
		component.setName(moName);
		out.info("EMCVNXeDaoImpl.addManagedObject] Device Props ::"+deviceProps);
		ManagedObject mo=managedObjectService.createManagedObject(component, topoAPI, deviceProps);
		long deviceId=-1;
		if(mo!=null){
			try{
				boolean isAvailable=false;
				int severity=1;
				String healthState=moProps.getProperty("healthstate");
				// The object is marked available with severity 5 only when the status helper maps
				// the health state to "5". A null or other state leaves it unavailable with
				// severity 1.
				if(healthState!=null && (EMCVNXeStatusPollHelperImpl.getSeverityFromEventProps(healthState)).equalsIgnoreCase("5")){
					isAvailable=true;
					severity=5;
				}
				deviceId=SANDBUtil.addSanManagedObjectRow(dataObject,moName, "NULL", "Not Available", System.currentTimeMillis()+"");
				FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
				// Each new device id is mapped to the credential named in the array's discovery
				// properties, so all child objects share the array's credential.
				Long credentialID = fillCredentDetails.getCredentialID((String)deviceProps.get("credentialName"));
				DiscoveryUtil.getInstance().addToStorageCLICredentialMap(deviceId, credentialID);
				SANDBUtil.updateAvailabilityForMO(moName, severity, isAvailable);
			}
			catch(DataAccessException e){
				out.throwing(e);
			}
			catch(Exception e){
				out.throwing(e);
			}
		}
		out.info("EMCVNXeDaoImpl.addManagedObject] Device id ::"+deviceId);
		return deviceId;

	}
	@Override
	public void updateDiskInfo(DataObject dataObject, List<Map<String, String>> diskInfo, long raidId,
			boolean isStatusPoll) throws Exception {
		out.info("EMCVNXeDaoImpl.updateDiskInfo] raid Id : "+raidId+" || is Status Poll:"+isStatusPoll);
		String raidName=MODBUtil.getInstance().getMONameForId(raidId);
		String modelId=deviceProps.getProperty("modelId");
		ArrayList diskPropList=new ArrayList();
		Properties diskProp;
		for(Map<String,String> diskMap:diskInfo)
		{
			String diskName=diskMap.get("diskId");
			diskProp=new Properties();
			String diskMOName=("DISK_"+raidId+"_"+diskName);
			diskProp.put("MO_PARENT_NAME", raidName);
			diskProp.put("MO_NAME", diskMOName);
			diskProp.put("MO_DISPLAY_NAME", diskName);
			diskProp.put("MO_TYPE", "DISK");
			diskProp.put("MO_IS_CONTAINER", "false");
			diskProp.put("VENDOR", "Not Available");
			diskProp.put("MODEL", "Not Available");
			diskProp.put("FIRMWARE_VERSION", "Not Available");
			diskProp.put("SERIAL_NUMBER","Not Available");
			diskProp.put("PARENT_ID", raidId);
			diskProp.put("DISK_TYPE","Not Available");
			// Raw and configured capacity both take userCapacityInGB. A missing value, or a
			// missing healthstate below, throws NullPointerException because Properties rejects
			// nulls.
			diskProp.put("RAW_CAPACITY", diskMap.get("userCapacityInGB"));
			diskProp.put("CONFIGURED_CAPACITY",diskMap.get("userCapacityInGB"));
			diskProp.put("ONLINE_STATE", diskMap.get("healthstate"));
			diskProp.put("STATS_KEY", diskName);
			diskProp.put("SLOT", "slot");
			diskProp.put("ENCLOSURE", "enclosure");
			diskPropList.add(diskProp);
		}
		// isStatusPoll chooses between creating disk drives and updating existing ones.
		if(!isStatusPoll){
			for(int i=0;i<diskPropList.size();i++)
			{
				diskProp=(Properties)diskPropList.get(i);
				SANDiskUtil.addDiskDrive(dataObject, modelId, diskProp);
			}
		}
		else{
			SANDiskUtil.updateDiskDrives(dataObject, "58", raidId, diskPropList);
		}
	}
	/**
	 * Sets NO_OF_PORTS on each controller's RaidController row, keyed by its DEVICE_ID. The try
	 * wraps the whole loop, so one failed update skips the controllers after it.
	 */
	private void updatePortCount(DataObject dataObject,Map<Long,Integer> portCountMap){
		out.info("EMCVNXeDaoImpl.updatePortCount] Port Count Map ::"+portCountMap);
		try{
			for(Map.Entry<Long, Integer> portCountEntry:portCountMap.entrySet()){
				Hashtable keyColumns=new Hashtable();
				keyColumns.put("DEVICE_ID", portCountEntry.getKey());
				Properties props=new Properties();
				props.put("NO_OF_PORTS",portCountEntry.getValue());
				SANDBUtil.updateRowBasedOnDeviceId(dataObject,keyColumns,"RaidController",props);
			}
		}
		catch(Exception e){
			out.throwing(e);
			out.info("EMCVNXeDaoImpl.updatePortCount] Exception while updating the port count");
		}
	}
	@Override
	public void updateRaidInformation(DataObject dataObject,Map<String, String> raidInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.udpateRaidInformation] Raid Information ::"+raidInfo);
		try{
			double configCapacity=Double.valueOf(raidInfo.get("configCapacity"));
			double usedCapacity=Double.valueOf(raidInfo.get("usedCapacity"));
			double freeCapacity=Double.valueOf(raidInfo.get("freeCapacity"));
			int noOfDrives=Integer.valueOf(raidInfo.get("noOfDisks"));
			Hashtable keyColumns=new Hashtable();
			keyColumns.put("DEVICE_ID", raidId);
			Properties props=new Properties();
			// systemCapacity stays a string; if it is missing, the NullPointerException from
			// Properties is caught before the update runs.
			props.put("SYSTEM_CAPACITY",raidInfo.get("systemCapacity"));
			props.put("CONFIG_CAPACITY",configCapacity);
			props.put("USED_CAPACITY",usedCapacity);
			props.put("FREE_CAPACITY",freeCapacity);
			props.put("NO_OF_DRIVES",noOfDrives);
			SANDBUtil.updateRowBasedOnDeviceId(dataObject,keyColumns,"Raid",props);
		}
		catch(Exception e){
			out.throwing(e);
			out.info("EMCVNXeDaoImpl.udpateRaidInformation] Exception while updating the Raid Information");
		}
	}
	@Override
	public void storeNfsSharesInfo(DataObject dataObject,List<Map<String, String>> nfsSharesInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.storeISCIInfo] Storing the NFS Shares information to the database");
		List<ComponentModel> componentList=new ArrayList<ComponentModel>();
		try{
			if(nfsSharesInfo!=null){
				for(Map<String, String> nfsShare:nfsSharesInfo){

					ComponentProperty storageISCSIProperty=new ComponentProperty();
					storageISCSIProperty.setComponentName("EMCVNXeNFSShares");
					Map<String, Object> nfsPropMap=new HashMap<String, Object>();
					nfsPropMap.put("RAID_ID", raidId);
					for(Map.Entry<String, String> storageISCSIMapEntry:nfsShare.entrySet()){
						nfsPropMap.put(storageISCSIMapEntry.getKey(), storageISCSIMapEntry.getValue());
					}
					storageISCSIProperty.setPropertyMap(nfsPropMap);
					componentList.add(storageISCSIProperty);
				}
			}
			else{
				out.info("EMCVNXeDaoImpl.storeNfsSharesInfo] Nfs Info Map is null ");
			}
		}
		catch(Exception e){
			out.throwing(e);
		}
		daoUtil.insertRecord(dataObject,componentList, deviceMetadata);
	}
	@Override
	public void storeCifsSharesInfo(DataObject dataObject,List<Map<String, String>> cifsSharesInfo, long raidId) {
		out.info("EMCVNXeDaoImpl.storeISCIInfo] Storing the CIFS Shares information to the database");
		List<ComponentModel> componentList=new ArrayList<ComponentModel>();
		try{
			if(cifsSharesInfo!=null){
				for(Map<String, String> cifsShare:cifsSharesInfo){

					ComponentProperty storageISCSIProperty=new ComponentProperty();
					storageISCSIProperty.setComponentName("EMCVNXeCIFSShares");
					Map<String, Object> cifsPropMap=new HashMap<String, Object>();
					cifsPropMap.put("RAID_ID", raidId);
					for(Map.Entry<String, String> storageISCSIMapEntry:cifsShare.entrySet()){
						cifsPropMap.put(storageISCSIMapEntry.getKey(), storageISCSIMapEntry.getValue());
					}
					storageISCSIProperty.setPropertyMap(cifsPropMap);
					componentList.add(storageISCSIProperty);
				}
			}
			else{
				out.info("EMCVNXeDaoImpl.storeCifsSharesInfo] Cifs Information is null ");
			}
		}
		catch(Exception e){
			out.throwing(e);
		}
		daoUtil.insertRecord(dataObject,componentList, deviceMetadata);
	}

}
