/*
 * Models the storage arrays that an SMI-S (CIM/WBEM) provider reports for an HP MSA model. It
 * turns each array into topology managed objects, and into rows in a single DataObject that is
 * shared by the whole call. modelData opens a CIMClient from the connection properties and looks
 * up the model's CIM class names in smiProps. For each top-level computer system it then writes
 * the array, disk, pool, volume, fan, power supply, controller and port data in that order, with
 * port rows written by modelCtlrPorts and capacity totals computed by getRaidCapacity. The
 * accumulated DataObject is stored and sent only after every array has been processed, so an early
 * return discards all rows gathered so far.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.HPMSA2312Util;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Implements SANDeviceModeller; its only per-instance state is errorMessage, which the caller
 * reads through getErrorMessage after modelData returns false.
 */
public class HPMSA2312RaidModeller implements SANDeviceModeller {
	
    /**
     * Holds a message key rather than text; it stays empty unless adding a disk raises
     * SANLicenseException inside modelData.
     */
    private String errorMessage = "";
    /**
     * Static logger shared by every instance; all progress, warnings and caught exceptions in this
     * class go through it.
     */
    public static SANLogger out = new SANLogger(HPMSA2312RaidModeller.class.getName());
		
    /**
     * Returns true once every enumerated array has been processed and the DataObject has been
     * added and sent. It returns false when the model has no SMI properties, when the provider
     * lists no top-level systems, when the disk license limit is hit, or when any uncaught
     * exception occurs. moProps is read for connection settings and is also written: parentMObj is
     * set on it for later port modelling.
     */
    @Override
    public boolean modelData(Properties moProps, TopoAPI topoApi) {
	String ipAddress = moProps.getProperty("ipAddress");
	String modelId = moProps.getProperty("modelId");
	String smiServerIP = moProps.getProperty("smiServerIP");
	String smiModelName = moProps.getProperty("smiModelName");
	String smiUserName = moProps.getProperty("smiusername");
	String smiPassword = moProps.getProperty("smipassword");
	String namespace = moProps.getProperty("namespace");
	String port = moProps.getProperty("port");
	String ssl = moProps.getProperty("ssl");
	CIMClient client = null;
	try{
	    DataObject raidSanObject = DataAccess.constructDataObject();
	    String protocol = "https";
	    // The scheme is https unless the ssl property equals "Disabled" in any letter case, so any
	    // other value, including "Enabled" or an unexpected string, keeps https.
	    if(ssl.equalsIgnoreCase("Disabled")){
		protocol = "http";
	    }
	    String uri = protocol + "://" + smiServerIP + ":"+port+"/" + namespace;
	    CIMNameSpace ns = new CIMNameSpace(uri);
	    out.info("CIM Namespace PARAMS ::  Host- "+ns.getHost()+"  Port- "+ns.getPort()+" Scheme- "+ns.getScheme()+"  NameSpace- "+ns.getNameSpace());
	    out.info("CIMNameSpace : "+ns);
	    UserPrincipal principal = new UserPrincipal(smiUserName);
	    PasswordCredential credential = new PasswordCredential(smiPassword);
	    // The client is created before the model lookup, so the finally block closes it even when
	    // the method returns early because smiProps is null.
	    client = new CIMClient(ns, principal,credential); 
	    // smiProps maps generic keys such as "DHS_TopComputerSystem" or "CIM_StorageVolume" to the
	    // class names this model uses; every later query reads its class names from here, except
	    // for the Ethernet and SAS port associations.
	    Properties smiProps = HPMSA2312Util.getModelSmiProps(smiModelName);
	    if(smiProps == null){
		out.warning("SMI Props not available for smiModelName : "+smiModelName);
		return false;
	    }
	    // Each top-level computer system instance is treated as one array, and everything inside
	    // the loop below is modelled per array into the same raidSanObject.
	    Enumeration en = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_TopComputerSystem").toString()), true, false);
	    if(en!=null && en.hasMoreElements()){
		out.info("Instances Available for : "+smiProps.get("DHS_TopComputerSystem").toString());
		while(en.hasMoreElements()){
		    CIMInstance arrayInst = (CIMInstance)en.nextElement();
		    CIMObjectPath arrayCOP = arrayInst.getObjectPath();
		    // Statistics are logged for every array instance, whereas for disks, pools, volumes
		    // and ports statsFlag limits this to the first instance found.
		    printStatisticalData(client, arrayCOP, "Array");
		    // statsFlag makes printStatisticalData run only for the first instance of each
		    // component kind; each later section sets it back to true before its own loop.
		    boolean statsFlag = true;
		    /*
			 * BEGIN MODELLING OF ARRAY ( RAID)
			 */
		    out.info("ARRAY INSTANCE "+arrayInst);
		    String arrayName = null;
		    CIMProperty arNameProp = arrayInst.getProperty("ElementName");
		    // The array name becomes the managed-object name, so a missing ElementName skips this
		    // array. Quotes are stripped and the name is lowercased, so "\"MSA01\"" becomes
		    // "msa01".
		    if(arNameProp!=null && !arNameProp.getValue().isNull()){
			arrayName = (arNameProp.getValue().toString()).replaceAll("\"", "").toLowerCase();
		    }else{
			out.warning("Array Name is NULL : Processing Terminated");
			continue;
		    }
		    // The returned array is read by position, so indices 0 to 5 follow the order of the
		    // property names given here.
		    String[] comPropVal = HPMSA2312Util.getPropertyValues(arrayInst, new String[] {"PrimaryOwnerName", "PrimaryOwnerContact", "NumberOfDrives", "SuperCAPAStatus", "SuperCAPBStatus", "Name"});
		    Vector arrayOtherInfo = SMICommonUtil.getVectorValue(arrayInst, "OtherIdentifyingInfo");
		    boolean isRaidProductInfoAdded = false;
		    String arrayOwnerName = comPropVal[0];
		    String arrayOwnerContact = comPropVal[1];
		    String arrayNoOfDrives = comPropVal[2];
		    String arrayCAPAStatus = "Not Available";
		    String arrayCAPBStatus = "Not Available";
		    // The code treats "Not Available" as meaning the property was absent; only present
		    // SuperCap values are mapped through getBatteryState, and these later become the
		    // battery status of controllers "A" and "B".
		    if(!comPropVal[3].equalsIgnoreCase("Not Available")){
			arrayCAPAStatus = HPMSA2312Util.getBatteryState(comPropVal[3]);
		    }
		    if(!comPropVal[4].equalsIgnoreCase("Not Available")){
			arrayCAPBStatus = HPMSA2312Util.getBatteryState(comPropVal[4]);
		    }
		    // arrayID is later matched against the SystemName of volumes, fans and power supplies,
		    // so only components reporting this array's Name are attached to it.
		    String arrayID = comPropVal[5];
		    out.info("Array Name : "+arrayName);
		    out.info("Array Owner Name :"+arrayOwnerName);
		    out.info("Array Owner Contact :"+arrayOwnerContact);
		    out.info("Array NoOfDrives :"+arrayNoOfDrives);
		    out.info("Array CAPAStatus :"+arrayCAPAStatus);
		    out.info("Array CAPBStatus :"+arrayCAPBStatus);
		    out.info("Array ID :"+arrayID);
		    // An array whose name already exists in the topology is skipped entirely, so repeating
		    // discovery does not create duplicate objects or rows for it.
		    if(topoApi.isManagedObjectPresent(arrayName)){
			out.warning("RAID MO already present. Discard Re-Modelling : "+arrayName);
			continue;
		    }
				
		    Properties moObjProps = new Properties();
		    moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
		    moObjProps.put("name", arrayName);
		    moObjProps.put("displayName", arrayName);
		    moObjProps.put("type", moProps.getProperty("type"));
		    moObjProps.put("category", "RAID");
		    moObjProps.put("isContainer", "true");
		    moObjProps.put("modelId", modelId);      
		    moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
		    moObjProps.put("ipAddress", ipAddress);
		    moObjProps.put("isSNMP",false);
		    // arrayName is replaced by the name the created object reports, and that value is used
		    // for the disk parent, the controller names and the parent keys that follow.
		    ManagedObject raidMO = SANUtil.createMO(moObjProps); 
		    arrayName = raidMO.getName();
		    out.info("TOPOAPI added");
													
		    // modelCtlrPorts reads parentMObj from moProps as each port's parentKey, so this must
		    // be set before the controller section; with several arrays, each array overwrites it.
		    moProps.setProperty("parentMObj", raidMO.getName());
		    /*
			 * FILLING OF RAID PROPERTIES INTO DO AND ASSOCIATING CONTROLLERS, PORTS, DISKS TO THE RAID
			 */
		    long raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, arrayName, "NULL", "Not Available", System.currentTimeMillis()+"");
		    FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
		    Long credentialID = fillCredentDetails.getCredentialID((String) moProps.get("credentialName"));
		    // Records which SMI credential, looked up by the credentialName in moProps, belongs to
		    // the new device id.
		    DiscoveryUtil.getInstance().addToStorageSMICredentialMap(raidDeviceId, credentialID);
		    out.info("RaidDeviceID ::"+raidDeviceId);
		    // Each physical package associated with the array adds its own product-info row; if
		    // the association returns null or no instances, the flag stays false and the fallback
		    // below is used.
		    Enumeration productInfoEN = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_SystemPackaging").toString(),  smiProps.get("CIM_PhysicalPackage").toString(), "Dependent", "Antecedent", false, false, null);
		    if(productInfoEN!=null){
			String arrayManufacturer = "Not Available";
			String arrayModel = "Not Available";
			String arraySerialNumber = "Not Available";
			while(productInfoEN.hasMoreElements()){
			    CIMInstance productInfoIN = (CIMInstance)productInfoEN.nextElement();
			    String[] productInfVal = HPMSA2312Util.getPropertyValues(productInfoIN, new String[] {"Manufacturer", "Model", "SerialNumber"});
			    arrayManufacturer = productInfVal[0];
			    arrayModel = productInfVal[1];
			    arraySerialNumber = productInfVal[2];
			    out.info("Array Manufacturer"+arrayManufacturer);
			    out.info("Array Model"+arrayModel);
			    out.info("Array Serial Number"+arraySerialNumber);
			    SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, arrayManufacturer, arrayModel, arrayManufacturer, "Not Available","Not Available", arraySerialNumber);
			    out.info("ProductInfo Row Added");
			    isRaidProductInfoAdded = true;
			}
		    } else{
			out.warning("No Instances for CIM_Chassis");
			isRaidProductInfoAdded = false;
		    }
		    if(!isRaidProductInfoAdded){
			// Fallback product info is taken from OtherIdentifyingInfo, but only when it has at
			// least three entries; entries 0, 1, 0 and 2 are placed in the slots that the package
			// path fills with manufacturer, model, manufacturer and a fixed value.
			if(arrayOtherInfo.size() > 2)  
			    SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, arrayOtherInfo.get(0).toString(), arrayOtherInfo.get(1).toString(), arrayOtherInfo.get(0).toString(), arrayOtherInfo.get(2).toString(), "Not Available","Not Available");
			else
			    SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available","Not Available");      
		    }
		    // Owner name and contact from the array instance are stored as tech-support details,
		    // with the remaining fields fixed to "Not Available".
		    SANDBUtil.addTechSupportInfoRow(raidSanObject, raidDeviceId, arrayOwnerName, arrayOwnerContact, "Not Available", "Not Available","Not Available");
		    out.info("TechSupportInfo Row Added");
		    // Two separate enumerations are opened because getRaidCapacity consumes them; the same
		    // disk association is queried again for the disk section, since an Enumeration cannot
		    // be re-read.
		    Enumeration raidConfiguredCapacity = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_HostedStoragePool").toString(), smiProps.get("CIM_StoragePool").toString(), "GroupComponent", "PartComponent", false, false, null);//CIM_HostedStoragePool
		    Enumeration raidRawCapacity = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_SystemDevice").toString(), smiProps.get("CIM_DiskDrive").toString(), "GroupComponent", "PartComponent", false, false, null);//CIM_SystemDevice
		    // The returned values are, in order, raw capacity from disk extents, configured
		    // capacity, used capacity and free capacity, each in TB truncated to three decimals.
		    Double[] raidCapacity = getRaidCapacity(raidConfiguredCapacity,raidRawCapacity,client,smiProps);
		    // Only the raw capacity is stored as text with a " TB" suffix; configured, used and
		    // free are passed as numbers.
		    SANDBUtil.addRaidRow(raidSanObject, raidDeviceId, "FC", "Not Available", arrayNoOfDrives,raidCapacity[0] + " TB",raidCapacity[1],raidCapacity[2],raidCapacity[3]);
		    out.info("Raid Row Added");
	
		    /*
			 * CREATION AND MODELLING OF DISKS AND ITS ATTRIBUTES
			 */
		    boolean isStExtentAssociator = false;
		    Enumeration storageExtentEN = null;
		    try{
			// Failures inside this block are logged and swallowed, so pools, volumes and the rest
			// are still modelled when the disk query fails, except on the license exception, which
			// returns.
			Enumeration diskDriveEN = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_SystemDevice").toString(), smiProps.get("CIM_DiskDrive").toString(), "GroupComponent", "PartComponent", false, false, null);//CIM_SystemDevice
			if(diskDriveEN!=null){
			    while(diskDriveEN.hasMoreElements()){
				CIMInstance diskDriveIN = (CIMInstance)diskDriveEN.nextElement();
				CIMObjectPath diskDriveCOP = diskDriveIN.getObjectPath();
				if(statsFlag){
				    printStatisticalData(client, diskDriveCOP, "DiskDrive");
				    statsFlag = false;
				}
				String diskDriveModel = "";
				String diskDriveManufacturer = "";
				String diskDriveSerialNumber = "";
				String[] diskDriveVal = HPMSA2312Util.getPropertyValues(diskDriveIN, new String[] {"OperationalStatus","Type", "DeviceID"});
				String diskDriveState = diskDriveVal[0];
				String diskDriveType = diskDriveVal[1];
				String diskDriveID = diskDriveVal[2];
				try{
				    // If this association throws, the warning is logged and the extent loop runs
				    // on whatever storageExtentEN already holds.
				    storageExtentEN = SMICommonUtil.getAssociatedInstances(client, diskDriveCOP, smiProps.get("CIM_MediaPresent").toString(), smiProps.get("CIM_StorageExtent").toString(), "Antecedent", "Dependent", false, false, null);//CIM_MediaPresent
				}catch(Exception e){
				    out.warning("Exception while trying to get storageExtentEN Enumeration");
				    out.throwing(e);
				}
				double diskTotalSpace = 0.0d;
				double diskFreeSpace = 0.0d;
				double diskUsedSpace = 0.0d;
				if(storageExtentEN!=null){
				    while(storageExtentEN.hasMoreElements()){
					CIMInstance storageExtentIN = (CIMInstance)storageExtentEN.nextElement();
					String[] storageExtVal = HPMSA2312Util.getPropertyValuesForExtent(storageExtentIN, new String[]{"BlockSize", "NumberOfBlocks", "ConsumableBlocks"});
					// Each extent adds BlockSize × NumberOfBlocks to the total and BlockSize ×
					// ConsumableBlocks to the free space; for example, 512 × 1,000,000 gives
					// 512,000,000 bytes.
					diskTotalSpace += (new Double(storageExtVal[0]) * new Double(storageExtVal[1]));
					diskFreeSpace += (new Double(storageExtVal[0]) * new Double(storageExtVal[2]));
					diskUsedSpace = diskTotalSpace - diskFreeSpace;
					isStExtentAssociator = true;
				    }
				}else{
				    out.warning("No Instance for CIM_StorageExtent");
				}
				out.info("Array diskDriveID"+diskDriveID);
				out.info("Array diskDriveModel"+diskDriveModel);
				out.info("Array diskDriveManufacturer"+diskDriveManufacturer);
				out.info("Array diskDriveSerialNumber"+diskDriveSerialNumber);
				out.info("Array diskDriveType"+diskDriveType);
				out.info("Array diskDriveState"+diskDriveState);
						
				Properties diskProps = new Properties();
				// The disk name combines the RAID device id and the drive DeviceID, so id 42 and
				// drive "7" give "DISK_42_7", which is unique across arrays.
				String diskMOName = "DISK" + "_" + raidDeviceId + "_" + diskDriveID;
				out.info("[ HPMSA2312RaidModeller - modelData ] Disk MO Name = " + diskMOName);
				diskProps.put("MO_PARENT_NAME", arrayName);
				diskProps.put("MO_NAME", diskMOName);
				diskProps.put("MO_DISPLAY_NAME", diskDriveID);
				diskProps.put("MO_TYPE", "DISK");
				diskProps.put("MO_IS_CONTAINER", "false");
				diskProps.put("MANUFACTURER", diskDriveManufacturer);
				diskProps.put("MODEL", diskDriveModel);
				diskProps.put("SERIAL_NUMBER", diskDriveSerialNumber);
				diskProps.put("PARENT_ID", raidDeviceId);
				diskProps.put("DISK_TYPE", diskDriveType);
				// Raw and configured capacity are both set from the summed extent total, converted
				// from bytes into a unit-scaled string.
				diskProps.put("RAW_CAPACITY", HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(diskTotalSpace)));
				diskProps.put("CONFIGURED_CAPACITY", HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(diskTotalSpace)));
				diskProps.put("ONLINE_STATE", diskDriveState);
				diskProps.put("STATS_KEY", diskDriveID);
				try{
				    SANDiskUtil.addDiskDrive(raidSanObject,modelId,diskProps);
				} catch (SANLicenseException le) {
				    out.warning("[ HPMSA2312RaidModeller - modelData ] License limit exceeded exception. Message = " + le.getMessage());
				    // Hitting the license limit returns at once, so DataAccess.add is never
				    // reached and rows already built for this and earlier arrays are not stored.
				    errorMessage = "opstor.admin.license.disk.limit.exceeded";
				    return false;
				} catch (Exception ex) {
				    // Any other failure skips just this disk; the success message below is still
				    // logged for it.
				    out.warning("[ HPMSA2312RaidModeller - modelData ] Exception while adding disk Drive. Message = " + ex.getMessage());
				    out.throwing(ex);
				} 
				out.info("[ HPMSA2312RaidModeller - modelData ] Successfully added drive" + diskDriveID + " attributes to the DO");
			    }
			}else{
			    out.warning("No Instances for CIM_DiskDrive");
			}
		    }catch(Exception ex){
			out.warning("Exception while trying to get Enumeration from CIM_DiskDrive");
			out.throwing(ex);
		    }
	
		    /*
			 * CREATION AND MODELLING OF STORAGEPOOL
			 */
		    Enumeration storagePoolEN = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_HostedStoragePool").toString() , smiProps.get("CIM_StoragePool").toString(), "GroupComponent", "PartComponent", false, false, null);
		    if(storagePoolEN!=null){ 
			statsFlag = true;
			while(storagePoolEN.hasMoreElements()){
			    CIMInstance storagePoolIN = (CIMInstance)storagePoolEN.nextElement();
			    CIMObjectPath cop = storagePoolIN.getObjectPath();
			    if(statsFlag){
				printStatisticalData(client, cop, "StPool");
				statsFlag = false;
			    }
			    String[] storagePoolVal = HPMSA2312Util.getPropertyValuesForPool(storagePoolIN, new String[] {"PoolID","NumberOfSpares","OperationalStatus", "Owner", "RaidLevel", "RemainingManagedSpace", "TotalManagedSpace"});
			    String storagePoolId = storagePoolVal[0];
			    int storageNumberOfSpares = 0;
			    if(!storagePoolVal[1].equalsIgnoreCase("Not Available")){
				// The spare count defaults to 0 when the property is absent; a value that is not
				// an integer would throw and end modelling through the outer catch.
				storageNumberOfSpares = Integer.parseInt(storagePoolVal[1]);
			    }
			    String poolOperationalStatus = storagePoolVal[2];
			    String storageOwner = storagePoolVal[3];
			    String storageRaidLevel = storagePoolVal[4];
			    String storageRemainingManagedSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolVal[5]);
			    String storageTotalManagedSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolVal[6]);
			    out.info("Array storagePoolId :: "+storagePoolId);
			    out.info("Array storageNumberOfSpares :: "+storageNumberOfSpares);
			    out.info("Array storagePoolOperationalStatus :: "+poolOperationalStatus);
			    out.info("Array storageOwner :: "+storageOwner);
			    out.info("Array storageRaidLevel :: "+storageRaidLevel);
			    out.info("Array storageRemainingManagedSpace :: "+storageRemainingManagedSpace);
			    out.info("Array storageTotalManagedSpace :: "+storageTotalManagedSpace);
			    HPMSA2312Util.addHPMSA2312StoragePoolRow(raidSanObject, raidDeviceId, storagePoolId, storageNumberOfSpares, poolOperationalStatus, storageOwner, storageRaidLevel, storageRemainingManagedSpace, storageTotalManagedSpace);
			    out.info("StoragePool "+storagePoolId+" Row Added");
			}
				
		    }else{
			out.warning("No Instances for CIM_StoragePool");
		    }
		    // Volumes are enumerated for the whole provider, not through an association, so the
		    // SystemName check below is what keeps each array to its own volumes.
		    Enumeration volumeEN = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_StorageVolume").toString()), true, false);//DHS_StorageVolume
		    if(volumeEN != null){
			statsFlag = true;
			while(volumeEN.hasMoreElements()){
			    CIMInstance volumeIns = (CIMInstance)volumeEN.nextElement();
			    CIMObjectPath cop = volumeIns.getObjectPath();
			    if(statsFlag){
				printStatisticalData(client, cop, "StVolume");
				statsFlag = false;
			    }
			    String[] volumeValues = HPMSA2312Util.getPropertyValues(volumeIns, new String[] {"Name", "OperationalStatus", "BlockSize", "NumberOfBlocks","ConsumableBlocks", "Primordial","CurrentOwner","PreferredOwner", "currentOwner", "preferredOwner","SystemName","Page83Name"});
			    // Index 10 is SystemName; only volumes whose SystemName equals this array's Name
			    // are stored.
			    if(arrayID.equals(volumeValues[10])){
				String volName = volumeValues[0];
				String volOpStatus = volumeValues[1];
				// Total is BlockSize × NumberOfBlocks and free is BlockSize × ConsumableBlocks;
				// for example, 512 × 4,000 = 2,048,000 total and 512 × 1,000 = 512,000 free leave
				// 1,536,000 bytes used.
				double volTotalCapacityDo = new Double(volumeValues[2]) * new Double(volumeValues[3]);
				double volFreeCapacityDo = new Double(volumeValues[2]) * new Double(volumeValues[4]);
				double volUsedCapacityDo = volTotalCapacityDo - volFreeCapacityDo;
				String volTotalCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volTotalCapacityDo)); 
				String volFreeCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volFreeCapacityDo));
				String volUsedCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volUsedCapacityDo));
				String volPrimordial = volumeValues[5];
				String volCurrentOwner = volumeValues[6];
				String volPreferredOwner = volumeValues[7];
				// Some providers report the owner properties in lower camel case
				if(volCurrentOwner.equals("Not Available")){
				    volCurrentOwner = volumeValues[8];
				    volPreferredOwner = volumeValues[9];
				}
				// Index 11, Page83Name, is stored as the volume's WWN.
				String wwn = volumeValues[11];
				HPMSA2312Util.addHPMSA2312StorageVolumeRow(raidSanObject, raidDeviceId, arrayName, volName, volOpStatus, volTotalCapacity, volFreeCapacity, volUsedCapacity, volPrimordial, volCurrentOwner, volPreferredOwner, wwn);
			    }
			}
		    }else{
			out.warning(smiProps.get("DHS_StorageVolume").toString() + " is Null.");
		    }
		    /*
			 * CREATION AND MODELLING OF FANS
			 */
		    Enumeration fanEN = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_Fan").toString()), true, false);
		    if(fanEN!=null){
			while(fanEN.hasMoreElements()){
			    CIMInstance fanIN = (CIMInstance)fanEN.nextElement();
			    String[] fanValues =  HPMSA2312Util.getPropertyValues(fanIN, new String[]{"ElementName","OperationalStatus", "SystemName"});
			    String fanName = fanValues[0];
			    String fanOperationalStatus = fanValues[1];
			    String fanParent = fanValues[2];
			    if((fanParent).equals(arrayID)){
				out.info("Array fanName"+fanName);
				out.info("Array fanOperationalStatus"+fanOperationalStatus);
				// The stored fan name is prefixed, so ElementName "1" becomes "Fan_1".
				HPMSA2312Util.addHPMSA2312FanRow(raidSanObject, raidDeviceId, "Fan_"+fanName, fanOperationalStatus);
				out.info("Fan "+fanName+" Row Added");
			    }
			}
		    } else{
			out.warning("No Instances available for CIM_Fan");
		    }
		    /*
			 * CREATION AND MODELLING OF POWERSUPPLY
			 */
		    Enumeration powerSupplyEN = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_PowerSupply").toString()), true, false);
		    if(powerSupplyEN!=null){
			while(powerSupplyEN.hasMoreElements()){
			    CIMInstance powerSupplyIN = (CIMInstance)powerSupplyEN.nextElement();
			    String[] powerSupVal = HPMSA2312Util.getPropertyValues(powerSupplyIN, new String[]{"DeviceID", "OperationalStatus", "SystemName"});
			    String powerSupplyID = powerSupVal[0];
			    String powerOperationalStatus = powerSupVal[1];
			    String powerSupParent = powerSupVal[2];
			    if(powerSupParent.equals(arrayID)){
				out.info("Array powerSupplyID"+powerSupplyID);
				out.info("Array powerOperationalStatus"+powerOperationalStatus);
				HPMSA2312Util.addHPMSA2312PowerSupplyRow(raidSanObject, raidDeviceId, "PowerSupply_"+powerSupplyID, powerOperationalStatus);
				out.info("PowerSupply :"+powerSupplyID+" Row Added");
			    }
			}
		    } else{
			out.warning("No Instances available for CIM_PowerSupply");
		    }
		    /*
			 * CREATION AND MODELLING OF CONTROLLERS
			 */
		    Enumeration computerSystemEn = SMICommonUtil.getAssociatedInstances(client, arrayCOP, smiProps.get("CIM_ComponentCS").toString() , smiProps.get("CIM_ComputerSystem").toString(), "GroupComponent", "PartComponent", false, false, null);
		    if(computerSystemEn!=null){
			statsFlag = true;
			while(computerSystemEn.hasMoreElements()){
			    CIMInstance computerSystemIn = (CIMInstance)computerSystemEn.nextElement();
			    CIMObjectPath ctlrCOP = computerSystemIn.getObjectPath();
			    if(statsFlag){
				printStatisticalData(client, ctlrCOP, "Controller");
			    }
			    String[] computerSystemArr = HPMSA2312Util.getPropertyValues(computerSystemIn, new String[]{"ElementName","OperationalStatus"});
			    // A controller named "A" on array "msa01" becomes "msa01_CONTROLLER_A", and that
			    // name prefixes its port names.
			    String ctlrName = arrayName+"_CONTROLLER_"+computerSystemArr[0];
			    String ctlrBatteryStatus = "Not Available";
			    String ctlrId = computerSystemArr[0];
			    // Only controller ids exactly "A" or "B" receive a SuperCap battery status; any
			    // other id keeps "Not Available".
			    if(ctlrId.equals("A")){
				ctlrBatteryStatus = arrayCAPAStatus;
			    } else if (ctlrId.equals("B")){
				ctlrBatteryStatus = arrayCAPBStatus;
			    }
			    String ctlrState = computerSystemArr[1];
			    moObjProps = new Properties();
			    moObjProps.put("name", ctlrName);
			    moObjProps.put("displayName", ctlrName);
			    // The controller's parentKey is the array name, linking it under the RAID object
			    // in the topology.
			    moObjProps.put("parentKey", arrayName);
			    moObjProps.put("type", "RAIDController");
			    moObjProps.put("isContainer", "true");
			    SANUtil.createMO(moObjProps);
			    out.info("Controller ManagedObject :: "+ctlrName+" added");
			    System.currentTimeMillis();
			    long ctlrDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, ctlrName, "NULL", "Not Available", System.currentTimeMillis()+"");
			    out.info("Controlller DeviceID :: "+ctlrDeviceId);
			    boolean isCtrlProductInfoAdded = false;


			    // Each associated physical package adds a product row for the controller; if none
			    // do, one row of "Not Available" values is added below.
			    Enumeration ctlrPhPackageEn = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, smiProps.get("CIM_SystemPackaging").toString(), smiProps.get("CIM_PhysicalPackage").toString(), "Dependent", "Antecedent", false, false, null);
			    if(ctlrPhPackageEn!=null){
				while(ctlrPhPackageEn.hasMoreElements()){
				    CIMInstance ctlrPhPackageIn = (CIMInstance)ctlrPhPackageEn.nextElement();
				    String[] ctlrPhPackageArr = HPMSA2312Util.getPropertyValues(ctlrPhPackageIn, new String[] {"Manufacturer", "Model", "SerialNumber"});
				    String ctlrManufacturer = ctlrPhPackageArr[0];
				    String ctlrModel = ctlrPhPackageArr[1];
				    String ctlrSerialNumber = ctlrPhPackageArr[2];
				    SANDBUtil.addProductInfoRow(raidSanObject, ctlrDeviceId, ctlrManufacturer, ctlrModel, ctlrManufacturer, "Not Available", "Not Available", ctlrSerialNumber);
				    out.info("Controller "+ctlrName+"ProductInfo Row Added");
				    isCtrlProductInfoAdded = true;
				}
			    }else{
				out.warning("No Controller Instance Available for CIM_PhysicalPackage");
			    }
			    if(!isCtrlProductInfoAdded){
				SANDBUtil.addProductInfoRow(raidSanObject, ctlrDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
			    }
			    // portIndex numbers ports from 1 within each port kind, and numberOfPort adds up
			    // how many entries each kind's loop iterated.
			    int portIndex = 1;
			    int numberOfPort = 0;
			    Enumeration ctlrEthernetPortEn = null;
			    Enumeration ctlrSASPortEn = null;
			    Enumeration ctlrFcOrIscsiPortEn = null;
			    // Fall back to enumerating all instances when the association yields nothing
			    try{
				// The Ethernet and SAS associations use literal class names rather than smiProps
				// entries.
				ctlrEthernetPortEn = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_EthernetPort", "GroupComponent", "PartComponent", false, false, null);
				if(ctlrEthernetPortEn!=null && ctlrEthernetPortEn.hasMoreElements()){
				    out.info("Values from CIM_EthernetPort.");
				} else{
				    out.info("Via association info is null for CIM_EthernetPort");
				    // When the association returns nothing, all instances of the model's Ethernet
				    // port class are listed instead, without filtering by this controller.
				    ctlrEthernetPortEn = client.enumerateInstances( new CIMObjectPath(smiProps.get("DHS_EthernetPort").toString()), true, false);						
				}
			    }catch(Exception ex){
				out.warning("Exception while getting info from CIM_EthernetPort.");
				out.throwing(ex);
				// If this fallback enumeration itself throws, the exception propagates to the
				// outer catch and modelling of the whole call ends with false.
				ctlrEthernetPortEn = client.enumerateInstances( new CIMObjectPath(smiProps.get("DHS_EthernetPort").toString()), true, false);
			    }
			    try{
				ctlrSASPortEn = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_SASPort", "GroupComponent", "PartComponent", false, false, null);
				if(ctlrSASPortEn!=null && ctlrSASPortEn.hasMoreElements()){
				    out.info("Values from CIM_SASPort.");
				} else{
				    out.info("Via association info is null for CIM_SASPort");
				    ctlrSASPortEn = client.enumerateInstances( new CIMObjectPath(smiProps.get("DHS_SASPort").toString()), true, false);
				}
			    }catch(Exception ex){
				out.warning("Exception while getting info from CIM_SASPort.");
				out.throwing(ex);
				ctlrSASPortEn = client.enumerateInstances( new CIMObjectPath(smiProps.get("DHS_SASPort").toString()), true, false);
			    }
			    try{
				// FC or iSCSI ports are reached through the model's preferred-owner association,
				// with the same enumerate-all fallback when it yields nothing or throws.
				ctlrFcOrIscsiPortEn = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, smiProps.get("DHS_PreferredOwner").toString(), smiProps.get("DHS_ISCSIEthernetPort").toString(), "GroupComponent", "PartComponent", false, false, null);
				if(ctlrFcOrIscsiPortEn!=null && ctlrFcOrIscsiPortEn.hasMoreElements()){
				    out.info("Values from " + smiProps.get("DHS_ISCSIEthernetPort").toString());
				} else{
				    out.info("Via association info is null for " + smiProps.get("DHS_ISCSIEthernetPort").toString());
				    ctlrFcOrIscsiPortEn = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_ISCSIEthernetPort").toString()), true, false);
				}
			    }catch(Exception ex){
				out.warning("Exception while getting info from " + smiProps.get("DHS_ISCSIEthernetPort"));
				out.throwing(ex);
				ctlrFcOrIscsiPortEn = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_ISCSIEthernetPort").toString()), true, false);
									
			    }
			    while(ctlrFcOrIscsiPortEn.hasMoreElements()){
				try{
				    CIMInstance ctlrPortIns = (CIMInstance)ctlrFcOrIscsiPortEn.nextElement();
				    String[] devicePortChk = HPMSA2312Util.getPropertyValues(ctlrPortIns, new String[] {"SystemName", "Name", "ElementName", "DeviceID"});
				    out.info("FC or ISCSI Port SystemName :: "+devicePortChk[0]);
				    out.info("FC or ISCSI Port Name :: "+devicePortChk[1]);
				    out.info("FC or ISCSI Port ElementName :: "+devicePortChk[2]);
				    out.info("FC or ISCSI Port DeviceID :: "+devicePortChk[3]);
				    CIMObjectPath cop = ctlrPortIns.getObjectPath();
				    if(statsFlag){
					printStatisticalData(client, cop, "FcOrISCSI");
					statsFlag = false;
				    }
				    // The port kind label depends on the model: "hpmsaP2000" labels these ports
				    // "FC" and any other model labels them "ISCSIEthernet"; the label becomes part
				    // of the port name and the port description.
				    if(smiModelName.equals("hpmsaP2000")){
					modelCtlrPorts(raidSanObject, moProps, ctlrPortIns, portIndex,"FC", arrayName, ctlrName, raidSanObject, ctlrDeviceId, topoApi, modelId);
				    } else {
					modelCtlrPorts(raidSanObject, moProps, ctlrPortIns, portIndex,"ISCSIEthernet", arrayName, ctlrName, raidSanObject, ctlrDeviceId, topoApi, modelId);
				    }
				}catch(Exception ex){
				    out.warning("Exception while trying to model Controller Fc or Iscsi ports.");
				    out.throwing(ex);
				}
				// portIndex advances even when modelling a port throws, so the next port keeps its
				// own index and the failed port is still counted.
				portIndex++;
			    }
			    // portIndex is 1-based, so it is one past the number of ports handled
			    numberOfPort += portIndex - 1;
			    // The index restarts at 1 for Ethernet ports, so names differ only by kind, for
			    // example "_FCPORT1" and "_EthernetPORT1".
			    portIndex = 1;
			    statsFlag = true;
			    while(ctlrEthernetPortEn.hasMoreElements()){
				try{
				    CIMInstance ctlrPortIns = (CIMInstance)ctlrEthernetPortEn.nextElement();
				    String[] devicePortChk = HPMSA2312Util.getPropertyValues(ctlrPortIns, new String[] {"SystemName", "Name", "ElementName", "DeviceID"});
				    out.info("FC or Ethernet Port SystemName :: "+devicePortChk[0]);
				    out.info("FC or Ethernet Port Name :: "+devicePortChk[1]);
				    out.info("FC or Ethernet Port ElementName :: "+devicePortChk[2]);
				    out.info("FC or Ethernet Port DeviceID :: "+devicePortChk[3]);
				    CIMObjectPath cop = ctlrPortIns.getObjectPath();
				    if(statsFlag){
					printStatisticalData(client, cop, "EthernetPort");
					statsFlag = false;
				    }
				    modelCtlrPorts(raidSanObject, moProps, ctlrPortIns, portIndex,"Ethernet", arrayName, ctlrName, raidSanObject, ctlrDeviceId, topoApi, modelId);
				}catch(Exception ex){
				    out.warning("Exception while trying to model Controller EthernetPorts.");
				    out.throwing(ex);
				}
				portIndex++;
			    }
			    // For example, 4 FC/iSCSI entries, 2 Ethernet and 0 SAS give numberOfPort = 4 + 2
			    // + 0 = 6.
			    numberOfPort += portIndex - 1;
			    portIndex = 1;
			    statsFlag = true;
			    while(ctlrSASPortEn.hasMoreElements()){
				try{
				    CIMInstance ctlrPortIns = (CIMInstance)ctlrSASPortEn.nextElement();
				    String[] devicePortChk = HPMSA2312Util.getPropertyValues(ctlrPortIns, new String[] {"SystemName", "Name", "ElementName", "DeviceID"});
				    out.info("FC or SAS Port SystemName :: "+devicePortChk[0]);
				    out.info("FC or SAS Port Name :: "+devicePortChk[1]);
				    out.info("FC or SAS Port ElementName :: "+devicePortChk[2]);
				    out.info("FC or SAS Port DeviceID :: "+devicePortChk[3]);
				    CIMObjectPath cop = ctlrPortIns.getObjectPath();
				    if(statsFlag){
					printStatisticalData(client, cop, "SASPort");
					statsFlag = false;
				    }
				    modelCtlrPorts(raidSanObject, moProps, ctlrPortIns, portIndex,"SAS", arrayName, ctlrName, raidSanObject, ctlrDeviceId, topoApi, modelId);
				}catch(Exception ex){
				    out.warning("Exception while trying to model Controller SASPorts.");
				    out.throwing(ex);
				}
				portIndex++;
			    }
			    numberOfPort += portIndex - 1;
			    // The controller row is written after its ports, with the summed port count and
			    // the battery status chosen above.
			    SANDBUtil.addRaidControllerRow(raidSanObject, ctlrDeviceId, raidDeviceId, ctlrName, ctlrState,Integer.toString(numberOfPort), "Not Available", ctlrBatteryStatus, "Not Available", "Not Available" );
			    out.info("RaidController "+ctlrName+" Row Added");
			}
		    } else{
			out.warning("No Instance available for CIM_ComputerSystem");
		    }
		}
		// Everything gathered for all arrays is stored in one add, and only after the loop, so no
		// rows reach the database if an earlier step returns or throws.
		DataAccess.add(raidSanObject);
		// The same DataObject is passed to MonitorNotifier after it has been stored.
		MonitorNotifier.sendData(raidSanObject, 0x13e, 0, 2);
		return true;
	    }else{
		// No top-level systems means nothing was modelled, and nothing is stored or sent.
		out.warning("No Instances available for : "+smiProps.get("DHS_TopComputerSystem").toString()+": Modelling Terminated");
		return false;
	    }
	}catch(Exception exp){
	    // Any uncaught exception is logged, and the provider's CIM_ManagedElement instances are
	    // dumped through printDebug to help diagnose the failure.
	    out.warning("Exception in getting instances from CIMClient :"+exp);
	    out.throwing("HPMSA2312RaidModeller", exp.getMessage(), exp);
	    out.throwing(exp);
	    if( client != null ) {
		printDebug( client, "CIM_ManagedElement" );
	    }
	    return false;
	}finally{
	    // The client is closed on every exit path, including early returns, and a failure to close
	    // is only logged.
	    if(client!=null){
		try{
		    client.close();
		}catch(Exception ce){
		    out.warning("Exception while closing CIMClient: "+ce);
		}
	    }
	    out.info("Closing Client");
	}
    }
    /**
     * Lists every instance of the given class into the log; errors are logged and swallowed so
     * that diagnostics never raise an exception from the catch block.
     */
    private void printDebug( CIMClient client, String objectPath ) {
	ArrayList instanceList = new ArrayList();
	try {
	    Enumeration en = client.enumerateInstances( new CIMObjectPath( objectPath ), true, false );
	    while( en.hasMoreElements() ) {
		instanceList.add( en.nextElement() );
	    }
	    out.info( "INSTANCE LIST FOR "+objectPath+" : "+instanceList );
	} catch( Exception e ) {
	    out.warning("Exception while enumerating and populating ArrayList " + e.getMessage() );
	    out.throwing( "HPMSA2312RaidModeller", "modelData", e );
	}
    }
    /**
     * Logs each block-storage statistics instance associated with cop, using component as a label;
     * any exception, including one caused by a null enumeration, is caught so that statistics
     * never stop modelling.
     */
    private void printStatisticalData(CIMClient client, CIMObjectPath cop, String component) {
	Enumeration statistics = null;
	try {
	    statistics = SMICommonUtil.getAssociatedInstances(client, cop, "CIM_ElementStatisticalData",  "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
	    while(statistics.hasMoreElements()) {
		out.info(component + "StatisticalInfo :: " + (CIMInstance)statistics.nextElement());
	    }
	} catch (Exception e) {
	    out.warning("[ HPMSA2312RaidModeller ] Exception while trying to fetch statistics instances");
	    out.throwing(e);
	}
    }
    /**
     * Creates one port managed object and its rows. All rows go to ctlrDataObject, which modelData
     * passes as the same raidSanObject, and ctlrDeviceId links the port to its controller.
     * Exceptions propagate to the caller's per-port catch.
     */
    private void modelCtlrPorts(DataObject raidSanObject, Properties moProps, CIMInstance ctlrPortInst, int portIndex, String typeOfPort, String arrayName, String ctlrName, DataObject ctlrDataObject, long ctlrDeviceId, TopoAPI topoApi, String modelId) throws Exception{
	String[] ctlrPortProps = HPMSA2312Util.getPropertyValues(ctlrPortInst, new String[] {"DeviceID","OperationalStatus","Speed","PortType","LinkTechnology","PermanentAddress"});
	String portId = ctlrPortProps[0];
	String portOpStatus = ctlrPortProps[1];
	String portSpeed = ctlrPortProps[2];
	// PortType is translated through getPortType before storing, while the other values are stored
	// as the provider reports them.
	String portType = HPMSA2312Util.getPortType(ctlrPortProps[3]);
	String portLinkTech = ctlrPortProps[4];
	String portPermanentAddress = ctlrPortProps[5];
	String portNetworkAdd = "Not Available";
	Vector portNetworkAddVec = SMICommonUtil.getVectorValue(ctlrPortInst, "NetworkAddresses");
	// Network addresses are joined with a trailing space after each one, so ["x", "y"] becomes "x
	// y "; with no addresses the value stays "Not Available".
	if(portNetworkAddVec.size() > 0){
	    portNetworkAdd = "";
	    for(int i=0; i<portNetworkAddVec.size(); i++){
		portNetworkAdd += (portNetworkAddVec.get(i).toString()+" ");
	    }
	}
	// The name is controller name, kind and index, such as "msa01_CONTROLLER_A_SASPORT2", and it
	// must differ for each port because it is the managed-object name.
	String ctrlPortName = ctlrName + "_" + typeOfPort + "PORT" + portIndex;
	Properties moObjProps = new Properties();
	moObjProps.put("name", ctrlPortName);
	moObjProps.put("displayName", ctrlPortName);
	// The port's parentKey comes from the parentMObj that modelData set, which is the RAID
	// object's name, not the controller's.
	moObjProps.put("parentKey", moProps.getProperty("parentMObj"));
	moObjProps.put("type", "RAIDControllerPort");
	if(!HPMSA2312Util.isAvailable(portOpStatus)){
	    // Ports whose operational status fails isAvailable are created with state "2".
	    moObjProps.put("state", String.valueOf(2));
	}
	SANUtil.createMO(moObjProps);
	long stime = System.currentTimeMillis(); 
	long portDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, ctrlPortName, "NULL", "Not Available", stime+"");
	// The port row uses portIndex as its port number and stores the speed with the unit
	// "Bits/Second".
	SANDBUtil.addPortRow(ctlrDataObject, portDeviceId, Integer.toString(portIndex), portOpStatus, portSpeed, "Bits/Second");
	SANDBUtil.addRaidControllerPortRow(ctlrDataObject, ctlrDeviceId, portDeviceId);
	SANDBUtil.addFcPortRow(ctlrDataObject, portDeviceId, portId, typeOfPort + " port");
	SANDBUtil.addFcInfoRow(ctlrDataObject, portDeviceId, "Not Available", ctrlPortName, arrayName, "Storage System");
	HPMSA2312Util.addHPMSA2312PortRow(ctlrDataObject, portDeviceId, portType, portLinkTech, portPermanentAddress, portNetworkAdd, "Not Available");
    }
	
	
    /**
     * Takes the hosted-pool and disk enumerations and fully consumes both. It returns four values
     * in TB: raw total from disk extents, configured, used and free. An error on one disk's
     * extents skips only that disk.
     */
    private Double[] getRaidCapacity(Enumeration enumeration, Enumeration enumeration1,CIMClient client, Properties smiProps) throws Exception {
	Double[] capacities = new Double[4];
	double total =0;
	double configured =0;
	double used =0;
	double free =0;
	while(enumeration.hasMoreElements()){
	    CIMInstance storagePoolIN = (CIMInstance)enumeration.nextElement();
	    String[] totalAndFree = HPMSA2312Util.getPropertyValuesForPool(storagePoolIN, new String[] {"RemainingManagedSpace", "TotalManagedSpace", "Primordial"});
	    // Only pools whose Primordial value is exactly "false" count toward configured and free
	    // space, so a missing value excludes the pool.
	    if(totalAndFree[2].equals("false")){
	    free += Double.parseDouble(totalAndFree[0]);	
	    configured += Double.parseDouble(totalAndFree[1]);
	    }
   }
	// Raw capacity sums BlockSize × NumberOfBlocks over every extent of every associated disk.
	while(enumeration1.hasMoreElements()){
	    CIMInstance driveIns = (CIMInstance)enumeration1.nextElement();
	    CIMObjectPath diskCop = driveIns.getObjectPath();
	    try{
		Enumeration stExtentEn = SMICommonUtil.getAssociatedInstances(client, diskCop, smiProps.get("CIM_MediaPresent").toString(), smiProps.get("CIM_StorageExtent").toString(), "Antecedent", "Dependent", false, false, null);//CIM_MediaPresent
		while(stExtentEn.hasMoreElements()){
		    CIMInstance stExIns = (CIMInstance)stExtentEn.nextElement();
		    String[] rawCapacity = HPMSA2312Util.getPropertyValuesForPool(stExIns, new String[]{"BlockSize", "NumberOfBlocks"});
		    total += (new Double(rawCapacity[0]) * new Double(rawCapacity[1]));
		}
	    }catch(Exception ex){
		out.warning("While trying to get CIM_StorageExtent Enumeration");
		out.throwing(ex);
	    }
	}
	// Used space is configured minus free; for example, pools totalling 10 with 4 remaining give 6
	// used, in the same byte units.
	used = configured - free;
	// Each byte total is converted to GB by the shared utility and then to TB by
	// convertCapacityToNextLevel.
	capacities[0] = convertCapacityToNextLevel(SMICommonUtil.convertBytesIntoGB(total+"", "1"));
	capacities[1] = convertCapacityToNextLevel(SMICommonUtil.convertBytesIntoGB(configured+"", "1"));
	capacities[2] = convertCapacityToNextLevel(SMICommonUtil.convertBytesIntoGB(used+"", "1"));
	capacities[3] = convertCapacityToNextLevel(SMICommonUtil.convertBytesIntoGB(free+"", "1"));
	return capacities;
    }
    // Converts GB to TB, truncated to three decimal places
    private double convertCapacityToNextLevel(double raidCapacity){
	// The GB value is truncated to whole GB first; for example, 2047.9 becomes 2047, then 2047 /
	// 1024 = 1.99902, × 1000 = 1999.02, which truncates to 1999, giving 1.999 TB.
	long raidCapacityInGB=(long)raidCapacity;
	double tbSize=((double)(raidCapacityInGB)/1024);
	long tmpSize = (long)(tbSize*1000);
	tbSize = ((double)tmpSize)/1000;
	return tbSize;
    }
	
    /**
     * Returns the message key set by modelData; it is empty unless the disk license limit was hit.
     */
    @Override
    public String getErrorMessage() {
	return errorMessage;
    }
}
