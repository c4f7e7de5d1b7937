/*
 * Turns raw readings from a storage virtualization cluster into stored records. Numeric status and
 * enumeration codes become readable labels, status text becomes an availability flag or a numeric
 * severity, and CIM instance properties are read into string arrays aligned with the names
 * requested. The add methods wrap values into rows of the SVC tables and append them to a
 * DataObject the caller supplies. The update methods rewrite single cells through SANDBUtil,
 * finding rows by DEVICE_ID or another id plus a per-table key such as VOLUME_NAME, POOL_ID, NAME
 * or IOGROUP_ID. updateVolumeProperties opens a remote CLI session, runs one lsvdisk query per
 * volume and writes the parsed capacities back. The only shared state is the static logger.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.parser.CLIParser;
import com.me.opstor.engine.cli.parser.CLIParserImpl;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;

/**
 * This class contains the util methods for IBMTSSVC.
 */
public class IBMTSSVCUtil {

	/**
	 * Property names for a Fibre Channel port. getPropertyValues returns values aligned by index
	 * with the array it is given, so inserting or reordering a name here shifts every later
	 * position in that result.
	 */
	public static final String[] FC_PORT_PROPS = {"DeviceID", "Speed", "PortType", "UsageRestriction", "LinkTechnology", "PermanentAddress", "FullDuplex", "MaxSpeed", "PortNumber", "SupportedMaximumTransmissionUnit", "FCIOPortID", "PortID", "NodeName", "NPortID", "SwitchWWPN"};
	
	/**
	 * Storage pool property names. The position of each name decides where its value lands in a
	 * getPropertyValues result.
	 */
	public static final String[] SP_PROPS = {"ElementName", "PoolID", "NumberOfBackendVolumes", "NumberOfStorageVolumes", "Primordial", "RemainingManagedSpace", "TotalManagedSpace", "VirtualCapacity", "UsedCapacity", "RealCapacity", "Overallocation", "Warning"};
	
	/**
	 * Ethernet port property names. Unlike the FC list, this one has ActiveMaximumTransmissionUnit
	 * and no MaxSpeed, which fits the ACTIVE_MTU column that addIBMTSSVCEthernetPortRow writes.
	 */
	public static final String[] ETH_PORT_PROPS = {"DeviceID", "Speed", "PortType", "UsageRestriction", "LinkTechnology", "PermanentAddress", "PortNumber", "FullDuplex", "SupportedMaximumTransmissionUnit", "ActiveMaximumTransmissionUnit"};
	
	/**
	 * Disk drive property names. Their values come back index-aligned when read through
	 * getPropertyValues.
	 */
	public static final String[] DISK_PROPS = {"Name", "Capacity", "MdiskID", "MdiskName", "VendorID", "DeviceID", "UID", "MemberID", "EnclosureID", "SlotID", "ProductID", "FRUPartNum", "RPM", "FRUIdentity", "FirmwareLevel"};
	
	/**
	 * Volume property names. Type, Access, CacheMode and CacheState carry codes that
	 * getVolumeType, getBeVolAccess, getCacheMode and getCacheState can turn into labels.
	 */
	public static final String[] VOLUME_PROPS = {"GroupName", "ElementName", "Primordial", "Type", "PreferredNode", "PoolID", "BlockSize", "ConsumableBlocks", "NumberOfBlocks", "CacheMode", "CacheState", "CopyCount", "Access", "AccessGranted", "Controlled", "DataOrganization", "DataRedundancy", "DeltaReservation", "FlashCopyMapCount", "GroupID", "IsBasedOnUnderlyingRedundancy", "IsFormatted", "IsSpaceEfficient", "NoSinglePointOfFailure", "PackageRedundancy", "PoolName", "RCChange", "SyncRate", "Throttle", "ThrottleMBS", "UniqueID", "ThinlyProvisioned", "Compressed"};
	
	/**
	 * Backend LUN property names. Access and Mode hold numeric codes that getBeVolAccess and
	 * getBeVolMode can label.
	 */
	public static final String[] LUN_PROPS = {"ElementName", "DeviceID", "ControllerName", "Access", "Capacity", "Primordial", "Mode", "PoolID", "Poolname", "SlotLocation"};
	
	/**
	 * Managed disk property names, read the same index-aligned way.
	 */
	public static final String[] MDISK_PROPS = {"DeviceID", "Capacity", "ElementName", "PoolID", "Poolname"};
	
	/**
	 * I/O group property names. The eight memory names from FlashCopyFreeMemory to RAIDTotalMemory
	 * follow the free/total order that updateIoGrpStatus expects at capacities indices 0 to 7.
	 */
	public static final String[] IOGROUP_PROPS = {"ElementName", "NumberOfNodes", "NumberOfHosts", "NumberOfVolumes", "FlashCopyFreeMemory", "FlashCopyTotalMemory", "MirrorFreeMemory", "MirrorTotalMemory", "RemoteCopyFreeMemory", "RemoteCopyTotalMemory", "RAIDFreeMemory", "RAIDTotalMemory", "CompressionSupported"};
	
	/**
	 * Node property names. The iSCSI entries here run name, failover name, failover alias, alias.
	 * addIBMTSSVCNodeRow takes them as name, alias, failover name, failover alias, so positions
	 * must be remapped between the two.
	 */
	public static final String[] NODE_PROPS = {"ElementName", "FailoverActive", "UPSSerialNumber", "UPSUniqueID", "IsConfigNode", "iSCSIName", "FailoverISCSIName", "FailoverISCSIAlias", "iSCSIAlias"};

	/**
	 * Cluster property names, including the capacity figures that updateClusterStatus later
	 * receives as byte counts.
	 */
	public static final String [] CLUSTER_PROPS = {"MaxNumberOfNodes", "AllocatedCapacity", "AvailableCapacity", "BackendStorageCapacity", "PoolCapacity", "TotalUsedCapacity", "TotalVdiskCapacity", "TotalVdiskCopyCapacity", "EMailContact", "EMailReply", "EMailContactPrimary", "EMailContactAlternate", "EMailContactLocation", "CodeLevel", "ConsoleIP", "ConsolePort", "FcPortSpeed", "TotalOverallocation", "ID"};

	/**
	 * One logger shared by all the static methods. Every caught exception below is reported
	 * through warning, and most handlers also pass it to throwing.
	 */
	private static SANLogger out = new SANLogger(IBMTSSVCUtil.class.getName());
	
	/**
     * This method converts the operational status codes into a readable string.
     * @param vec 
     * @return String         
     */
	public static String getOperationalStatus(Vector vec) throws Exception
	{			
		Vector res = new Vector();
		int size = vec.size();
		for(int i=0; i<size; i++){
			// Each element may be any object, but its toString must be a decimal integer,
			// otherwise NumberFormatException escapes to the caller. Example: a vector holding 2
			// and 3 gives two labels from SMICommonUtil.getOperationalStatus.
			int index = Integer.parseInt(vec.get(i).toString());
			res.add(SMICommonUtil.getOperationalStatus(index));
		}
		// The labels are joined by convertVectorToString with "-" as the separator.
		return SMICommonUtil.convertVectorToString(res, "-");
	}
	
	/**
	 * Same parse-and-join loop as getOperationalStatus, but the labels come from
	 * getSVCDiskOperationalStatus in this class, which also knows codes 32768 to 32770. Example:
	 * values 2 and 32770 become "OK" and "Offline", joined with "-".
	 */
	public static  String getDiskOperationalStatus(Vector vec) throws Exception
	{			
		Vector res = new Vector();
		int size = vec.size();
		for(int i=0; i<size; i++){
			int index = Integer.parseInt(vec.get(i).toString());
			res.add(getSVCDiskOperationalStatus(index));
		}
		return SMICommonUtil.convertVectorToString(res, "-");
	}
		
	/**
     * This method checks the availablity state of the disk 
     * @param state 
     * @return boolean        
     */
	public static boolean availabilityState(String state) throws Exception
	{
		boolean result = true;
		// Lowercasing makes the match case-insensitive, and a null state throws
		// NullPointerException here. Any listed substring makes the result false. Example:
		// "OK-Stopped" gives false, while "Stopping" gives true because it does not contain
		// "stopped".
		String availState = state.toLowerCase();
		if((availState.indexOf("dormant") != -1) || (availState.indexOf("stopped") != -1) || (availState.indexOf("failure") != -1) || (availState.indexOf("aborted") != -1) || (availState.indexOf("non-recoverable error") != -1) || (availState.indexOf("critical failure") != -1)){
			result = false;
		}
		return result;
	}
	
	/**
     * This method checks is the value is available or not.
     * @param status 
     * @return boolean         
     */
	public static boolean isAvailable(String status) throws Exception{
		boolean nostatus=true;
		// Matching is case-sensitive. "Error" also catches "Non-Recoverable Error" and "Supporting
		// Entity In Error", and "Failure" catches "Predictive Failure". Example: "OK-Degraded"
		// gives false, and the lowercase "degraded" label gives true. "Stopped" is not in this
		// list, so it counts as available here even though availabilityState rejects it.
		if(status.indexOf("Lost Communication")!=-1 || status.indexOf("Non-Recoverable Error")!=-1 || status.indexOf("Stressed")!=-1 || status.indexOf("Degraded")!=-1 || status.indexOf("Failure")!=-1 || status.indexOf("Error")!=-1 ||
				status.indexOf("Dormant")!=-1 || status.indexOf("Aborted")!=-1 || status.indexOf("No Contact")!=-1){
			nostatus=false;
		}
		return nostatus;
	}
	
	/**
     * This method get the operation status Severity
     * @param status
     * @return int 
     */
    public static int getOperationalStateSeverity(String status) throws Exception{

    	// 5 is the result when no branch matches, for example "OK" or "Starting".
    	int severity = 5;
    	// Lowercasing lets labels of any case match, including the lowercase "degraded" that
    	// getSVCDiskOperationalStatus gives for 32769.
    	String stts = status.toLowerCase();

    	// Branches are tried in order and the first hit wins. "Non-Recoverable Error" gets 1
    	// before the generic "error" test is reached. "Predictive Failure" gets 2 before the
    	// generic "failure" test. "Aborted" gets 3, and "Stressed" gets 4.
    	if(stts.contains("lost communication") || stts.contains("non-recoverable error")) {
    		severity = 1;
    	} else if(stts.contains("predictive failure")) {
    		severity = 2;
    	} else if (stts.contains("stressed") || stts.contains("degraded") || stts.contains("failure") || stts.contains("error")) {
    		severity = 4;
    	} else if (stts.contains("dormant") || stts.contains("aborted") || stts.contains("no contact")) {
    		severity = 3;
    	} else if(stts.contains("predictive failure")) {
    		severity = 2;
    	}
    	return severity;
    }
    
	/**
     * This method checks the cache mode
     * @param cacheMode
     * @return String        
     */
	public static String getCacheMode(String cacheMode) throws Exception
	{
		String response = "Not Available";
		
			// Only the exact text "0" gives "None". Any other string, including "1" or an empty
			// string, gives "Read Write". A null argument throws NullPointerException because
			// equals is called on it.
			if(cacheMode.equals("0"))
				response = "None";
			else
				response = "Read Write";
		
		return response;
	}
	
	/**
     * This method checks the volume type
     * @param type
     * @return String         
     */
	public static String getVolumeType(String type) throws Exception
	{
		String response = "Not Available";
		// parseInt throws NumberFormatException for empty or non-numeric text. Integers outside 0
		// to 4 fall through to "Not Available". Example: "1" gives "Striped" and "7" gives "Not
		// Available".
		switch(Integer.parseInt(type))
		{
			case 0 : response = "Sequential";
					return "Sequential";
			case 1 : response = "Striped";
					return "Striped";
			case 2 : response = "Router";
					return "Router";
			case 3 : response = "Image";
					return "Image";
			case 4 : response = "Many";
					return "Many";
		}
		return response;
	}
	
	/**
     * This method gets the backend volume access
     * @param access         
     * @return String         
     */
	public static String getBeVolAccess(String access) throws Exception
	{
		String response = "Not Available";
		// Same shape as getVolumeType. "3" gives "Read/Write Supported", "5" gives "Not
		// Available", and non-numeric text throws.
		switch(Integer.parseInt(access))
		{
			case 0 : response = "Unknown";
					return "Unknown";
			case 1 : response = "Readable";
					return "Readable";
			case 2 : response = "Writeable";
					return "Writeable";
			case 3 : response = "Read/Write Supported";
					return "Read/Write Supported";
			case 4 : response = "Write Once";
					return "Write Once";
		}
		return response;
	}
	
	/**
     * This method checks the disk removable condtion
     * @param condition
     * @return String       
     */
	public static String getDiskRmCondition(String condition) throws Exception
	{
		String response = "Not Available";
		// Code 1 and anything above 4 have no case and return "Not Available". Example: "2" gives
		// "Not Applicable".
		switch(Integer.parseInt(condition))
		{
			case 0 : response = "Unknown";
					return "Unknown";
			case 2 : response = "Not Applicable";
					return "Not Applicable";
			case 3 : response = "Removable when off";
					return "Removable when off";
			case 4 : response = "Removable when on or off";
					return "Removable when on or off";
		}
		return response;
	}
	
	/**
     * This method gets the controllers mode
     * @param mode 
     * @return String         
     */
	public static String getBeVolMode(String mode) throws Exception
	{
		String response = "Not Available";
		// Codes 0 to 8 are labelled, and 4, 5 and 8 all share "for future use". Example: "6" gives
		// "Router config" and "9" gives "Not Available".
		switch(Integer.parseInt(mode))
		{
			case 0 : response = "Unmanaged";
					return "Unmanaged";
			case 1 : response = "Router restricted";
					return "Router restricted";
			case 2 : response = "Managed";
					return "Managed";
			case 3 : response = "Image";
					return "Image";
			case 4 : response = "for future use";
					return "for future use";
			case 5 : response = "for future use";
					return "for future use";
			case 6 : response = "Router config";
					return "Router config";
			case 7 : response = "Remote copy";
					return "Remote copy";
			case 8 : response = "for future use";
					return "for future use";
		}
		return response;
	}
	
	/**
     * This method checks the cache state of the  volume
     * @param cacheState
     * @return String        
     */
	public static String getCacheState(String cacheState) throws Exception
	{
		String response = "Not Available";
		// This switch uses break instead of return, so every path reaches the final return.
		// Example: "2" gives "Corrupt" and "-1" gives "Not Available".
		switch(Integer.parseInt(cacheState))
		{
			case 0 : response = "Empty";
					break;
			case 1 : response = "Not empty";
					break;
			case 2 : response = "Corrupt";
					break;
			case 3 : response = "Repairing";
					break;
		}
		return response;
	}

	/**
     * This method gets the severity of the volume based on OperationalStatus
     * @param status
     * @return int        
     */
    public static int getSeverityFromOperStatus(String status) throws Exception
    {
    	// Applies the same ordered checks as getOperationalStateSeverity, so both methods give the
    	// same number for any text. Example: "Dormant-Error" gives 4 because error is tested
    	// before dormant. "No Contact" gives 3, and "Lost Communication-Degraded" gives 1.
    	int severity = 5;
    	String stts = status.toLowerCase();
    	if(stts.contains("lost communication") || stts.contains("non-recoverable error")) {
    		severity = 1;
    	} else if(stts.contains("predictive failure")) {
    		severity = 2;
    	} else if(stts.contains("stressed") || stts.contains("degraded") || stts.contains("failure") || stts.contains("error")) {
    		severity = 4;
    	} else if(stts.contains("dormant") || stts.contains("aborted") || stts.contains("no contact")) {
    		severity = 3;
    	} else if(stts.contains("predictive failure")) {
    		severity = 2;
    	}
    	return severity;
    }
    
    /**
     * This method gets the properties
     * @param cimIN
     * @param properties
     * @return String[]        
     */
    public static String[] getPropertyValues(CIMInstance cimIN, String[] properties) throws Exception
    {
    	// The result has one slot per requested name, in the same order, and each slot starts as
    	// "Not Available".
    	int size = properties.length;
		String[] array = new String[size];
		for(int i=0; i<size;i++)
		{
			array[i] = "Not Available";
			// The value is read only when the instance has the named property. If getValue()
			// returns null, the toString call throws and the catch below handles it.
			if(cimIN.getProperty(properties[i]) != null && cimIN.getProperty(properties[i]).toString() != ""){
				try{
					String value = cimIN.getProperty(properties[i]).getValue().toString();
					// Every double quote is removed, so a quoted value such as "pool0" with its
					// quotes is stored as pool0.
					array[i] = value.replaceAll("\"", "");
				}catch(Exception e){
					out.warning("[ IBMTSSVCUtil - getPropertyValues ] Exception while trying to get property = " + properties[i] + ". Message = "+e.getMessage());
					out.throwing(e);
				}
			}
		}
		return array;
    }
    
    
    /**
     * This method converts GB to TB
     * @param value
     * @return String        
     */
    public static String isGBOrTB(double value) throws Exception
	{
		String result ="";
		// Only values strictly above 1024 switch to TB, through
		// SMICommonUtil.convertCapacityInGBToTB. Values at or below 1024 keep Java's double
		// formatting, so 500 gives "500.0 GB" and 1024 gives "1024.0 GB".
		if(value > 1024){
			result = SMICommonUtil.convertCapacityInGBToTB(value)+" TB";
		}else{
			result = value+" GB";
		}
		return result;
	}
    
  //Function converts byte into KB upto PB.

    public static String convertBytesIntoKbUptoPb(String totalBytes)
    {
    	double result = 0.0;
    	try{
    		// Zero returns "0.0" with no unit.
    		double bytes = Double.parseDouble(totalBytes);
    		if( bytes == 0.0) {
    			return bytes  + "";
    		} else if (bytes / 1024 < 1024 && bytes / 1024 >= 1) {
    			double  totalBytesDoub = Double.parseDouble(totalBytes);
    			long totSizeTBLong = (long) ((totalBytesDoub/Math.pow(1024,1))*1000);
    			return ((totSizeTBLong)/1000.0) + " KB";
    		} else if (bytes/1024 >= 0 && bytes /1024 <1 ) {
    			return totalBytes;
    		} else if (bytes/Math.pow(1024, 2) < 1024 && bytes /Math.pow(1024, 2) >=1) {
    			double  totalBytesDoub = Double.parseDouble(totalBytes);
    			long totSizeTBLong = (long) ((totalBytesDoub/Math.pow(1024,2))*1000);
    			return ((totSizeTBLong)/1000.0) + " MB";
    		} else if (bytes/Math.pow(1024,3) < 1024 && bytes /Math.pow(1024,3) >=1) {
    			double  totalBytesDoub = Double.parseDouble(totalBytes);
    			long totSizeTBLong = (long) ((totalBytesDoub/Math.pow(1024,3))*1000);
    			return ((totSizeTBLong)/1000.0) + " GB";
    		} else if (bytes/Math.pow(1024,4) < 1024 && bytes /Math.pow(1024,4) >=1) {
    			double  totalBytesDoub = Double.parseDouble(totalBytes);
    			long totSizeTBLong = (long) ((totalBytesDoub/Math.pow(1024,4))*1000);
    			return ((totSizeTBLong)/1000.0) + " TB";
    		} else {
    			double  totalBytesDoub = Double.parseDouble(totalBytes);
    			long totSizeTBLong = (long) ((totalBytesDoub/Math.pow(1024,5))*1000);
    			return ((totSizeTBLong)/1000.0) + " PB";
    		}
       }
    	catch(Exception ex){
    		out.warning("[ IBMTSSVCUtil - convertBytesIntoKbUptoPb ] Exception while trying to convert bytes to TB");
    		out.throwing(ex);
    		return totalBytes;
    	}
    }

    public static void addRaidRow(DataObject dataObject,long deviceId, String status, String maxNoNode, String poolCap, String totalVDiskCap,
    		                      String totalVDiskCopyCap, String rawFreeCapacity, String managementConsole, String ip, String netmask, 
    		                      String gateway, String fcPortSpeed, String allocationPercent, String clusterID)throws Exception {
    	
    	// Builds an SVCCluster row, whatever the method name suggests. Every column is copied from
    	// a parameter without conversion, and the parameters are all Strings except deviceId, so a
    	// swapped argument goes silently into the wrong column. DEVICE_ID is the key
    	// updateClusterStatus later uses to rewrite this row.
    	Row raidRow = new Row("SVCCluster");
    	raidRow.set("DEVICE_ID", 	                      deviceId);
    	raidRow.set("OPERATIONALSTATUS",                  status);
    	raidRow.set("MAX_NODES", 		                  maxNoNode);
    	raidRow.set("RAW_FREE_CAPACITY",                  rawFreeCapacity);
    	raidRow.set("POOL_CAPACITY", 		              poolCap);
    	raidRow.set("TOTAL_VDISK_CAPACITY", 		      totalVDiskCap);
    	raidRow.set("TOTAL_VDISK_COPY_CAPACITY", 		  totalVDiskCopyCap);
    	raidRow.set("MANAGEMENT_CONSOLE",                 managementConsole);
    	raidRow.set("CLUSTER_IP",	                      ip);
    	raidRow.set("NETMASK",	                          netmask);
    	raidRow.set("DEFAULT_GATEWAY",	                  gateway);
    	raidRow.set("FCPORT_SPEED",	    	              fcPortSpeed);
    	raidRow.set("ALLOCATION_PERCENT",	    	      allocationPercent);
    	raidRow.set("CLUSTER_ID",	    	              clusterID);
    	dataObject.addRow(raidRow);
    }
    

    /**
    * This method inserts a row in the SVCManagedDisk table.
    * @param dataObject
    * @param deviceId
    * @param id
    * @param name 
    * @param capacity 
    * @param associatedPoolId
    * @param associatedPoolName
    * @param raidLevel
    * @param status 
    * @return void
    */
    public static void addMDiskRow(DataObject dataObject,long deviceId, String id, String name, String capacity, String associatedPoolId, String associatedPoolName, String raidLevel, String status) throws Exception {

    	// Capacity and status are stored exactly as passed. No unit conversion happens here,
    	// unlike the update methods.
    	Row mdiskRow = new Row("SVCManagedDisk");
    	mdiskRow.set("DEVICE_ID",                deviceId);
    	mdiskRow.set("DISK_ID",                  id);
    	mdiskRow.set("DISK_NAME", 		         name);
    	mdiskRow.set("CAPACITY", 			     capacity);
    	mdiskRow.set("ASSOCIATED_POOL_ID", 		 associatedPoolId);
    	mdiskRow.set("ASSOCIATED_POOL_NAME",     associatedPoolName);
    	mdiskRow.set("RAID_LEVEL",	             raidLevel);
    	mdiskRow.set("DISK_STATUS",	             status);
    	dataObject.addRow(mdiskRow);
    }

    public static void addDiskDriveRow(DataObject dataObject,long deviceId, String name, String mDiskId, String mDiskName, String vendorId, String capacity, 
    		String manufac, String serialNo, String diskDeviceId, String ddUID, String memberId, String enclosureId, String slotId, String productId, 
    		String fruPartNumber, String rpm, String firmware) throws Exception {
    	// Seventeen positional arguments, all but deviceId of type String. diskDeviceId fills
    	// DISK_ID and ddUID fills DISK_UID.
    	Row ddRow = new Row("SVCDiskDrive");
    	ddRow.set("DEVICE_ID",             deviceId);
    	ddRow.set("NAME", 		           name);
    	ddRow.set("MDISK_ID",              mDiskId);
    	ddRow.set("MDISK_NAME", 		   mDiskName);
    	ddRow.set("VENDOR_ID", 		       vendorId);
    	ddRow.set("CAPACITY", 		       capacity);
    	ddRow.set("MANUFACTURER",	       manufac);
    	ddRow.set("SERIAL_NO",	           serialNo);
    	ddRow.set("DISK_ID", 		       diskDeviceId);
    	ddRow.set("DISK_UID", 		       ddUID);
    	ddRow.set("MEMBER_ID",	           memberId);
    	ddRow.set("ENCLOSURE_ID",	       enclosureId);
    	ddRow.set("SLOT_ID",	           slotId);
    	ddRow.set("PRODUCT_ID",	           productId);
    	ddRow.set("FRU_PART_NUMBER",	   fruPartNumber);
    	ddRow.set("RPM",	    		   rpm);
    	ddRow.set("FIRMWARE",	    	   firmware);
    	dataObject.addRow(ddRow);
    }

    public static void addIBMTSSVCIOGroupRow(DataObject dataObject,long deviceId, String ioGrpName, String noOfNodes, String noOfHosts, String noOfVolume, String fcfMemory,
    		String fctMemory, String mfMemory, String mtMemory, String rcfMemory, String rctMemory, String raidTotalMem, String raidFreeMem, String associatedNodes,
    		                                          String ioGroupId, String supportsCompression) throws Exception {
		// The memory figures are stored as given. updateIoGrpStatus later rewrites the same eight
		// columns with text from convertBytesIntoKbUptoPb. The signature takes raidTotalMem before
		// raidFreeMem, the reverse of the free-then-total order of the other pairs. IOGROUP_ID
		// together with DEVICE_ID is the key that updateIoGrpStatus matches on.
		Row ioGrpRow = new Row("SVCIOGroup");		
		ioGrpRow.set("DEVICE_ID",                 deviceId);
		ioGrpRow.set("IOGROUP_NAME",              ioGrpName);
		ioGrpRow.set("NUMBER_OF_NODES",           noOfNodes);
		ioGrpRow.set("NUMBER_OF_HOSTS", 		  noOfHosts);
		ioGrpRow.set("NUMBER_OF_VOLUMES",         noOfVolume);
		ioGrpRow.set("FC_FREE_MEMORY",            fcfMemory);
		ioGrpRow.set("FC_TOTAL_MEMORY",           fctMemory);
		ioGrpRow.set("MIRROR_FREE_MEMORY",        mfMemory);
		ioGrpRow.set("MIRROR_TOTAL_MEMORY",       mtMemory);
		ioGrpRow.set("REMOTE_COPYFREE_MEMORY",    rcfMemory);
		ioGrpRow.set("REMOTE_COPYTOTAL_MEMORY",   rctMemory);
		ioGrpRow.set("RAID_TOTAL_MEMORY",         raidTotalMem);
    	ioGrpRow.set("RAID_FREE_MEMORY",          raidFreeMem);
    	ioGrpRow.set("ASSOCIATED_NODES",          associatedNodes);
    	ioGrpRow.set("IOGROUP_ID",                ioGroupId);
    	ioGrpRow.set("COMPRESSION_SUPPORT",       supportsCompression);
		dataObject.addRow(ioGrpRow);
    }
    
    
    public static void addIBMTSSVCNodeRow(DataObject dataObject,long deviceId, String ioGrpName, String failOverName, String upsSerialNumber, String upsUniqueID, String isConfigNode,
    		                              String iSCSIName, String iSCSIAlias, String failoverIscsiName, String failoverIscsiAlias, String ioGroupId, 
    		                              String partnerNodeName, String partnerNodeId) throws Exception {
		// failOverName fills NODE_FAILOVER. The four iSCSI arguments arrive as name, alias,
		// failover name, failover alias, which differs from the NODE_PROPS order.
		Row IBMTSSVCNodeRow = new Row("SVCNode");		
		IBMTSSVCNodeRow.set("DEVICE_ID",            deviceId);
		IBMTSSVCNodeRow.set("IOGROUP_NAME",         ioGrpName);
		IBMTSSVCNodeRow.set("NODE_FAILOVER",        failOverName);
		IBMTSSVCNodeRow.set("UPS_SERIALNUMBER",     upsSerialNumber);
		IBMTSSVCNodeRow.set("UPS_UNIQUEID", 	    upsUniqueID);
		IBMTSSVCNodeRow.set("IS_CONFIG_NODE",       isConfigNode);
		IBMTSSVCNodeRow.set("ISCSI_NAME",           iSCSIName);
		IBMTSSVCNodeRow.set("ISCSI_ALIAS",          iSCSIAlias);
		IBMTSSVCNodeRow.set("FAILOVER_ISCSI_NAME",  failoverIscsiName);
		IBMTSSVCNodeRow.set("FAILOVER_ISCSI_ALIAS", failoverIscsiAlias);
		IBMTSSVCNodeRow.set("IOGROUP_ID",           ioGroupId);
		IBMTSSVCNodeRow.set("PARTNER_NODE_NAME",    partnerNodeName);
		IBMTSSVCNodeRow.set("PARTNER_NODE_ID",      partnerNodeId);
		dataObject.addRow(IBMTSSVCNodeRow);
    }
    
    /**
     * This method inserts the Volumes into the SVCStorageVolume table and adds the matching LUN.
     * @param dataObject
     * @param deviceId
     * @param clusterName
     * @param grpName 
     * @param name 
     * @param primordial 
     * @param type 
     * @param status 
     * @param node 
     * @param poolId
     * @param totalCap 
     * @param configCap
     * @param cacheMode
     * @param cacheState 
     * @param copyCount
     * @param access 
     * @param accessGranted 
     * @param controlled
     * @param dataOrganization
     * @param dataRedundancy 
     * @param deltaReservation 
     * @param flashCopyMapCount
     * @param groupId 
     * @param isBasedOnUnderlyingRedendancy 
     * @param isFormatted
     * @param isSpaceEfficient 
     * @param noSinglePointOfFailure
     * @param packageRedundancy 
     * @param poolName
     * @param rcChange
     * @param syncRate 
     * @param throttle
     * @param throttleMBs 
     * @param uniqueId 
     * @param thinlyProvisioned
     * @param compressed
     * @return void
     */   
    public static void addIBMTSSVCStVolumeRow(DataObject dataObject,long deviceId, String clusterName, String grpName, String name, String primordial, String type, String status, String node, 
                                              String poolId, String totalCap, String configCap, String cacheMode,String cacheState,
                                              String copyCount, String access, String accessGranted, String controlled, String dataOrganization, String dataRedundancy,
                                              String deltaReservation, String flashCopyMapCount, String groupId, String isBasedOnUnderlyingRedendancy,
                                              String isFormatted, String isSpaceEfficient, String noSinglePointOfFailure, String packageRedundancy, String poolName,
                                              String rcChange, String syncRate, String throttle, String throttleMBs, String uniqueId, String thinlyProvisioned,String compressed) throws Exception {

		// VOLUME_NAME together with DEVICE_ID is the key that updateStVolStatus and
		// updateVolumeProperties match on. uniqueId is stored as WWN, and clusterName is used only
		// for the LUN record below.
		Row stVolRow = new Row("SVCStorageVolume");	   
		stVolRow.set("DEVICE_ID",                             deviceId);
		stVolRow.set("IOGROUP_NAME",                            grpName);
		stVolRow.set("VOLUME_NAME",                             name);
		stVolRow.set("PRIMORDIAL",		                     primordial);
		stVolRow.set("TYPE",		                               type);
		stVolRow.set("OPERATIONALSTATUS",		  	  	       status);
		stVolRow.set("PREFERRED_NODE",		                   node);
		stVolRow.set("POOL_ID",		                           poolId);
		stVolRow.set("TOTAL_CAPACITY",			               totalCap);
		stVolRow.set("CONFIG_CAPACITY",		                   configCap);
		stVolRow.set("CACHE_MODE",		                       cacheMode);
		stVolRow.set("CACHE_STATE",			                   cacheState);
		stVolRow.set("COPY_COUNT", 		                       copyCount);
		stVolRow.set("ACCESS",			                       access);
		stVolRow.set("ACCESS_GRANTED",			               accessGranted);
		stVolRow.set("IS_CONTROLLED",			               controlled);
		stVolRow.set("DATA_ORGANIZATION",			           dataOrganization);
		stVolRow.set("DATA_REDUNDANCY",			               dataRedundancy);
		stVolRow.set("DELTA_RESERVATION",	                   deltaReservation);
		stVolRow.set("FLASH_COPY_MAP_COUNT",		           flashCopyMapCount);
		stVolRow.set("IOGROUP_ID",			                  groupId);
		stVolRow.set("UNDERLYING_REDUNDANCY", isBasedOnUnderlyingRedendancy);
		stVolRow.set("IS_FORMATTED",			               isFormatted);
		stVolRow.set("IS_SPACE_EFFICIENT",		               isSpaceEfficient);
		stVolRow.set("NSPF_SUPPORT",		                   noSinglePointOfFailure);
		stVolRow.set("PACKAGE_REDUNDANCY",		               packageRedundancy); 
	    stVolRow.set("RC_CHANGE",			                   rcChange);
	    stVolRow.set("SYNC_RATE",			                   syncRate);
	    stVolRow.set("THROTTLE",			                   throttle);
	    stVolRow.set("THROTTLE_MBS", 			               throttleMBs);
	    stVolRow.set("WWN",			                          uniqueId);
	    stVolRow.set("SUPPORTS_THIN_PROVISION",              thinlyProvisioned);
	    stVolRow.set("SUPPORTS_COMPRESSION",                    compressed);
		dataObject.addRow(stVolRow);
		// The volume row is already appended at this point, so a failure while building the LUN
		// leaves the volume row in place.
		Properties lunProps = new Properties();
		try {
			// The volume name serves as both LUN_UNIQUE_ID and LUN_NAME, while MODEL_ID and
			// COMPONENT_NAME are fixed strings. Properties rejects null values, so a null name,
			// uniqueId, status or clusterName throws here and is handled below.
			lunProps.setProperty("LUN_UNIQUE_ID", name);
			lunProps.setProperty("LUN_NAME", name);
			lunProps.setProperty("LUN_WWN", uniqueId);
			lunProps.setProperty("LUN_STATE", status);
			lunProps.setProperty("RAID_MO_NAME", clusterName);
			lunProps.setProperty("COMPONENT_NAME", "IBMSVCStorageVolume");
			lunProps.setProperty("MODEL_ID", "40");
			SANLUNUtil.addSANLUN(dataObject, lunProps);
		} catch(Exception e) {
			// LUN problems are only logged, and the method returns normally.
			out.warning("[ IBMTSSVCUtil - addIBMTSSVCStVolumeRow ] Exception while adding the LUN. Message = " + e.getMessage());
			out.throwing(e);
		}
    }
    
    public static void addIBMTSSVCBeCtrlRow(DataObject dataObject, long deviceId, String controllerName, String controllerID, String operationalStatus, String controllerVendor, String controllerWWNN, String linkCount) throws Exception {
	          
		// NAME together with DEVICE_ID is the key updateBackendCtrlStatus matches on. linkCount is
		// stored as VOLUME_LINKS.
		Row beCtrlRow = new Row("SVCBackendController");
		beCtrlRow.set("DEVICE_ID",             deviceId);
		beCtrlRow.set("NAME",		           controllerName);
		beCtrlRow.set("ID",				 	   controllerID);
		beCtrlRow.set("OPERATIONALSTATUS",	   operationalStatus);
		beCtrlRow.set("VENDOR", 		 	   controllerVendor);
		beCtrlRow.set("WWNN",			 	   controllerWWNN);
		beCtrlRow.set("VOLUME_LINKS",	 	   linkCount);
		dataObject.addRow(beCtrlRow);
    }
    
    public static void addIBMTSSVCStPoolRow(DataObject dataObject, long deviceId, String poolName, String poolID, String noOfBackendVolumes, String noOfStorageVolumes,String operationalStatus, String primordial,
    		String totalCap, String usedCap, String freeCap, String virtualCapacity, String realCapacity, String overAllocation, String warning) throws Exception {
	          
		// POOL_ID together with DEVICE_ID is the key updateStPoolStatus matches on. That method
		// later stores these capacities as "<n> GB" text and OVER_ALLOCATION with a " %" suffix.
		Row stPoolRow = new Row("SVCStoragePool");
		stPoolRow.set("DEVICE_ID",                     deviceId);
		stPoolRow.set("POOL_NAME",                     poolName);
		stPoolRow.set("POOL_ID",                       poolID);
		stPoolRow.set("NO_OF_BACKEND_VOLUMES",		   noOfBackendVolumes);
		stPoolRow.set("NO_OF_STORAGE_VOLUMES", 	 	   noOfStorageVolumes);
		stPoolRow.set("OPERATIONALSTATUS",			   operationalStatus);
		stPoolRow.set("PRIMORDIAL",		     		   primordial);
		stPoolRow.set("TOTAL_CAPACITY", 			   totalCap);
		stPoolRow.set("USED_CAPACITY",	 			   usedCap);
		stPoolRow.set("FREE_CAPACITY", 				   freeCap);
		stPoolRow.set("VIRTUAL_CAPACITY", 			   virtualCapacity);
		stPoolRow.set("REAL_CAPACITY", 			       realCapacity);
		stPoolRow.set("OVER_ALLOCATION", 			   overAllocation);
		stPoolRow.set("WARNING", 			           warning);
		
		dataObject.addRow(stPoolRow);
    }
    

    public static void addLUNRow(DataObject dataObject, long deviceId, String volumeName, String volumeID, String operationalStatus, String access, String totalCapacity, String mode, String primordial, String poolId,
    		String poolName,  String slotLocation, String associatedVDiskIds)throws Exception {
	          
		// Backend volume row. associatedVDiskIds is stored as one string in ASSOCIATED_VDISKS.
		Row beVolRow = new Row("SVCLun");
		beVolRow.set("DEVICE_ID",                  deviceId);
		beVolRow.set("LUN_NAME",		           volumeName);
		beVolRow.set("LUN_ID",			           volumeID);
		beVolRow.set("OPERATIONALSTATUS",          operationalStatus);
		beVolRow.set("ACCESS", 		 	           access);
		beVolRow.set("LUN_CAPACITY",	 	       totalCapacity);
		beVolRow.set("LUN_MODE",		           mode);
		beVolRow.set("PRIMORDIAL",		           primordial);
		beVolRow.set("ASSOCIATED_POOL_ID", 		   poolId);
		beVolRow.set("ASSOCIATED_POOL_NAME", 	   poolName);
		beVolRow.set("LUN_SLOT_LOCATION",		   slotLocation);
		beVolRow.set("ASSOCIATED_VDISKS", 		   associatedVDiskIds);
		dataObject.addRow(beVolRow);
    }
    
    public static void addIBMTSSVCFCPortRow(DataObject dataObject ,long deviceId, String portType, String portRmCond, String portUsageRest, String portLinkTech, String portPermAdd, String portManufac, String portModel, String supportedMTU,
    		String fullDuplex, String maxSpeed, String fcIOPortId, String portId, String nodeName, String nPortId, String switchWWPN, String activeFC4Types) throws Exception{
    	
        // Operational state and speed are not columns of this row. updateCtrlPortStatus writes
        // those into the Port table, keyed by the port's own DEVICE_ID.
        Row portRow = new Row("SVCFCPort");
        portRow.set("DEVICE_ID",                deviceId);
        portRow.set("TYPE",		                portType);
        portRow.set("RM_CONDITION",		        portRmCond);
        portRow.set("USAGE_RESTRICTION",	    portUsageRest);
        portRow.set("LINK_TECH",		        portLinkTech);
        portRow.set("PERMANENT_ADDRESS",		portPermAdd);
        portRow.set("MANUFACTURER",			    portManufac);
        portRow.set("MODEL", 			        portModel);
        portRow.set("SUPPORTED_MTU",			supportedMTU);
        portRow.set("FULL_DUPLEX", 			    fullDuplex);
        portRow.set("MAX_SPEED", 	            maxSpeed);
        portRow.set("FCIO_PORT_ID", 			fcIOPortId);
        portRow.set("PORT_ID", 			        portId);
        portRow.set("NODE_NAME", 			    nodeName);
        portRow.set("NPORT_ID", 			    nPortId);
        portRow.set("SWITCH_WWPN", 			    switchWWPN);
        portRow.set("ACTIVE_FC4_TYPES", 	    activeFC4Types);
        dataObject.addRow(portRow);
    }
    
    public static void addIBMTSSVCEthernetPortRow(DataObject dataObject ,long deviceId, String portType, String portRmCond, String portUsageRest, String portLinkTech, String portPermAdd, String portManufac, String portModel, String supportedMTU,
    		String activeMTU, String fullDuplex)throws Exception{
    	
        // Same layout as the FC port row up to SUPPORTED_MTU, then ACTIVE_MTU and FULL_DUPLEX,
        // with no FC identifiers.
        Row portRow = new Row("SVCEthernetPort");
        portRow.set("DEVICE_ID",                deviceId);
        portRow.set("TYPE",		                portType);
        portRow.set("RM_CONDITION",		        portRmCond);
        portRow.set("USAGE_RESTRICTION",	    portUsageRest);
        portRow.set("LINK_TECH",		        portLinkTech);
        portRow.set("PERMANENT_ADDRESS",		portPermAdd);
        portRow.set("MANUFACTURER",			    portManufac);
        portRow.set("MODEL", 			        portModel);
        portRow.set("SUPPORTED_MTU",			supportedMTU);
        portRow.set("ACTIVE_MTU", 			    activeMTU);
        portRow.set("FULL_DUPLEX", 			    fullDuplex);
        dataObject.addRow(portRow);
    }
    /**
     * This method updates the cluster status, capacity values
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param capacities 
     * @param status
     * @return boolean
     */
    public static boolean updateClusterStatus(DataObject ibmTsSvc, long svcDeviceId,String[] capacities, String status) throws Exception {
    	
    	try {
    		// capacities holds byte counts: 0 configured, 1 allocated, 2 raw, 3 pool, 4 used, 5
    		// total vdisk, 6 vdisk copy. Index 7 holds a port speed integer.
    		Hashtable keyColumn = new Hashtable();
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		// Each count is converted to GB with "1" as the second argument, and then to TB. An
    		// array shorter than seven entries throws here and the method returns false.
    		double configCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil.convertBytesIntoGB(capacities[0], "1"));
    		double allocatedCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil.convertBytesIntoGB(capacities[1], "1"));
    		double rawCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil.convertBytesIntoGB(capacities[2], "1"));
    		// Pool and vdisk figures go through isGBOrTB, so they are stored as text with a GB or
    		// TB unit, for example "500.0 GB".
    		String poolCapacity = isGBOrTB(SMICommonUtil.convertBytesIntoGB(capacities[3], "1"));
    		double usedCapacity =  SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil.convertBytesIntoGB(capacities[4], "1"));
    		// Free capacity is configured minus used, both in TB, so 10.0 and 4.0 give 6.0.
    		double freeCapacity =   configCapacity - usedCapacity;
    		String totalVdiskCapacity = isGBOrTB(SMICommonUtil.convertBytesIntoGB(capacities[5], "1"));
    		String totalVdiskCopyCapacity =  isGBOrTB(SMICommonUtil.convertBytesIntoGB(capacities[6], "1"));
    		String fcPortSpeed =  "Not Available";
    		try {
    			// The parsed integer is multiplied by 8, so "2" becomes "16". Non-integer text,
    			// null, or an array of exactly seven entries fails only here: the column keeps
    			// "Not Available" and the remaining updates still run.
    			fcPortSpeed = (Integer.parseInt(capacities[7])*8)+"";
    		} catch(Exception e) {
    			out.warning("[ IBMTSSVCUtil - updateClusterStatus ] Exception while fetching the Fibre Channel Port Speed. Message = "+e.getMessage());
    			out.throwing(e);
    		}
    		// The cell updates run one by one against SVCCluster and Raid with the same DEVICE_ID
    		// key. If one throws, the earlier ones stay applied, the later ones are skipped, and
    		// the method returns false.
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCCluster","OPERATIONALSTATUS", status);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCCluster","POOL_CAPACITY", poolCapacity);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCCluster","TOTAL_VDISK_CAPACITY", totalVdiskCapacity);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCCluster","TOTAL_VDISK_COPY_CAPACITY", totalVdiskCopyCapacity);
    		// SYSTEM_CAPACITY gets a " TB" suffix, while CONFIG, USED and FREE capacity receive
    		// bare double values.
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Raid","SYSTEM_CAPACITY", rawCapacity+" TB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Raid","CONFIG_CAPACITY", configCapacity);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Raid","USED_CAPACITY", usedCapacity);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Raid","FREE_CAPACITY", freeCapacity);
         	com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc, keyColumn,"SVCCluster","FCPORT_SPEED",fcPortSpeed);
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateClusterStatus ] Exception while trying to update Status and Capacities for Cluster in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }


    public static boolean updateDiskDriveStatus(DataObject ibmTsSvc, long svcDeviceId, String diskId, String status) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// DiskDrive is keyed by RAID_ID and DISK_IDENTIFIER rather than DEVICE_ID, and
    		// svcDeviceId fills RAID_ID.
    		keyColumn.put("RAID_ID", svcDeviceId);
    		keyColumn.put("DISK_IDENTIFIER", diskId);
    		
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"DiskDrive","DISK_STATE", status);
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateDiskDriveStatus ] Exception while trying to update Status and Capacities for DiskDrive in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }
    

	 /**
     * This method updates the ioGrp Properties Values, capacity values
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param ioGroupId                     
     * @param capacities        
     * @return boolean
     */
    public static boolean updateIoGrpStatus(DataObject ibmTsSvc, long svcDeviceId,String ioGroupId,String[] capacities) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// capacities must hold eight byte counts in the order the line comments below give.
    		// convertBytesIntoKbUptoPb does not throw on bad or null text and returns it as is, so
    		// only a short array or a failing update makes this method return false.
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		keyColumn.put("IOGROUP_ID", ioGroupId);
    		//Free memory in flash copy mappings
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","FC_FREE_MEMORY", convertBytesIntoKbUptoPb(capacities[0] ));
    		//Total memory in flash copy mappings
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","FC_TOTAL_MEMORY", convertBytesIntoKbUptoPb(capacities[1] ));
    		//Free memory in mirror relationships
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","MIRROR_FREE_MEMORY", convertBytesIntoKbUptoPb(capacities[2] ));
    		//Total memory in mirror relationships
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","MIRROR_TOTAL_MEMORY", convertBytesIntoKbUptoPb(capacities[3] ));
    		//Free memory in remote copy relationships
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","REMOTE_COPYFREE_MEMORY", convertBytesIntoKbUptoPb(capacities[4] ));
    		//Total memory in remote copy relationships
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","REMOTE_COPYTOTAL_MEMORY", convertBytesIntoKbUptoPb(capacities[5] ));
    		//Free memory in RAID
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","RAID_FREE_MEMORY", convertBytesIntoKbUptoPb(capacities[6] ));
    		//Total memory in RAID 
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCIOGroup","RAID_TOTAL_MEMORY", convertBytesIntoKbUptoPb(capacities[7] ));
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateIoGrpStatus ] Exception while trying to update Capacities for IOGroup in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }
    

    
    /**
     * This method updates the CtrlPort Statuses (FC)
     * @param ibmTsSvc
     * @param fcPortId 
     * @param fcOpStatus                       
     * @param speed
     * @return boolean
     */
    public static boolean updateCtrlPortStatus(DataObject ibmTsSvc, long fcPortId, String fcOpStatus,String speed) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// The key is the port's own id, not the cluster's. A failure logs a warning without
    		// the stack trace.
    		keyColumn.put("DEVICE_ID", fcPortId);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Port","OPER_STATUS", fcOpStatus);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"Port","SPEED",speed);
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateCtrlPortStatus ] Exception while trying to update OPERATIONAL_STATUS & SPEED for RaidControllerPort:"+fcPortId);
    	}
    	return false;
    }
    
    
    /**
     * This method updates the Node (RaidController) state
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param nodeState
     * @return boolean
     */    
    public static boolean updateNodeStatus(DataObject ibmTsSvc, long svcDeviceId, String nodeState) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		// The node state goes into CONTROLLER_STATE of the RaidController row with this
    		// DEVICE_ID.
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"RaidController","CONTROLLER_STATE", nodeState);
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateNodeStatus ] Exception while trying to update Status and Node in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }
    
    
    /**
     * This method updates the StorageVolume Statuses 
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param arr                    
     * @param volState
     * @return boolean
     */
    public static boolean updateStVolStatus(DataObject ibmTsSvc, long svcDeviceId, String[] arr, String volState) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// arr layout: 0 volume name, used as key and as LUN id; 1 second argument to both byte
    		// conversions; 2 configured bytes; 3 total bytes; 4 cache mode; 5 cache state; 6 WWN.
    		// Capacities are stored as "<gb> GB".
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		keyColumn.put("VOLUME_NAME",arr[0]);
    		double totalCapacity = SMICommonUtil.convertBytesIntoGB(arr[3], arr[1]);
    		double configCapacity = SMICommonUtil.convertBytesIntoGB(arr[2], arr[1]);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume","OPERATIONALSTATUS", volState);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume","TOTAL_CAPACITY", totalCapacity+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume","CONFIG_CAPACITY", configCapacity+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume","CACHE_MODE", arr[4]);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume","CACHE_STATE", arr[5]);
    		// The LUN is refreshed after the table cells. A null in arr[0] or arr[6] makes
    		// setProperty throw, so the method returns false even though the volume cells were
    		// already rewritten.
    		Properties lunProps = new Properties();
    		lunProps.setProperty("LUN_UNIQUE_ID", arr[0]);
    		lunProps.setProperty("LUN_NAME", arr[0]);
    		lunProps.setProperty("LUN_WWN", arr[6]);
    		lunProps.setProperty("LUN_STATE", volState);
    		lunProps.setProperty("MODEL_ID", "40");
    		SANLUNUtil.updateLUNDetail(lunProps);
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateStVolStatus ] Exception while trying to update Status for StorageVolume in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }
    
    
    /**
     * This method updates the StoragePool Statuses 
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param poolCapacities                    
     * @param poolState
     * @return boolean
     */
    public static boolean updateStPoolStatus(DataObject ibmTsSvc, long svcDeviceId,String[] poolCapacities,String poolState) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		// poolCapacities layout: 0 pool id (key), then byte counts at 1 free, 2 total, 3
    		// virtual, 4 used and 5 real, and 6 an over-allocation figure.
    		keyColumn.put("POOL_ID",poolCapacities[0]);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","OPERATIONALSTATUS",poolState);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","FREE_CAPACITY",SMICommonUtil.convertBytesIntoGB(poolCapacities[1], "1")+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","TOTAL_CAPACITY",SMICommonUtil.convertBytesIntoGB(poolCapacities[2], "1")+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","VIRTUAL_CAPACITY",SMICommonUtil.convertBytesIntoGB(poolCapacities[3], "1")+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","USED_CAPACITY",SMICommonUtil.convertBytesIntoGB(poolCapacities[4], "1")+" GB");
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","REAL_CAPACITY",SMICommonUtil.convertBytesIntoGB(poolCapacities[5], "1")+" GB");
    		// The over-allocation text gets a " %" suffix, so "150" is stored as "150 %".
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStoragePool","OVER_ALLOCATION",poolCapacities[6]+" %");
    		
    		return true;
    	} catch(Exception e) {
    		
    		out.warning("[ IBMTSSVCUtil - updateStPoolStatus ] Exception while trying to update Status and Capacities for StoragePool in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    		// Unlike the other update methods, this one returns false from inside the catch, with
    		// the same outcome.
    		return false;
    	}
    	
    } 
    
    /**
     * This method updates the BackendController Statuses 
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param ctrlName                    
     * @param ctrlState
     * @return boolean
     */
    public static boolean updateBackendCtrlStatus(DataObject ibmTsSvc, long svcDeviceId, String ctrlName, String ctrlState) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// The backend controller is found by DEVICE_ID and its NAME.
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		keyColumn.put("NAME", ctrlName);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCBackendController","OPERATIONALSTATUS",ctrlState);    		
    		
    		return true;
    	} catch(Exception e) {
    		out.warning("[ IBMTSSVCUtil - updateBackendCtrlStatus ] Exception while trying to update Status for BackendController in SANVolumeController:"+svcDeviceId);
    		out.throwing(e);
    	}
    	return false;
    }
    
    /**
     * This method updates the BackendVolume Statuses 
     * @param ibmTsSvc
     * @param svcDeviceId
     * @param arr                    
     * @param backendVolState
     * @return boolean
     */
    public static boolean updateBackendVolumeStatus(DataObject ibmTsSvc, long svcDeviceId, String[] arr, String backendVolState) throws Exception {
    	
    	try {
    		Hashtable keyColumn = new Hashtable();
    		// The SVCLun cells are found by DEVICE_ID and VOLUME_NAME from arr[0]. arr[1] is the
    		// second conversion argument and arr[2] the byte count.
    		keyColumn.put("DEVICE_ID", svcDeviceId);
    		keyColumn.put("VOLUME_NAME",arr[0]);
    		double totalCapacity = SMICommonUtil.convertBytesIntoGB(arr[2], arr[1]);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCLun","OPERATIONALSTATUS", backendVolState);
    		com.me.opstor.utils.SANDBUtil.updateCellValueBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCLun","LUN_CAPACITY", totalCapacity+" GB");
    		
    		return true;
    	} catch(Exception e) {
    		
			out.warning("[ IBMTSSVCUtil - updateBackendVolumeStatus ] Exception while trying to update Status for BackendVolume  in SANVolumeController:"+svcDeviceId);
			out.throwing(e);
		}
    	return false;
    }

	/**
	 * Being static synchronized, it holds the class lock, so calls run one at a time across all
	 * threads. Each call opens its own CLI session.
	 */
	public static synchronized void updateVolumeProperties(DataObject ibmTsSvc, List<String> volumeNameList, Properties properties, long deviceId) {
		
		// Logs the key names of the properties only, not their values.
		out.info("IBMTSSVCUtil.updateVolumeProperties] Properties :"+properties.stringPropertyNames());
		
		Map<String,String> propertyMap = new HashMap<String,String>();
		
		// The keys smiusername, smipassword and smiServerIP supply the helper's login. The prompt
		// ">" and port 22, the standard SSH port, are fixed.
		propertyMap.put("username", properties.getProperty("smiusername"));
		propertyMap.put("password", properties.getProperty("smipassword"));
		propertyMap.put("ipaddress", properties.getProperty("smiServerIP"));
		propertyMap.put("prompt",">");
		propertyMap.put("port", "22");
		
		CLIHelper cliHelper = null;
		try {
			cliHelper = new RemoteCLIHelperImpl(propertyMap);
			
			out.info("IBMTSSVCUtil.updateVolumeProperties] Cli Session initiated for the device ::"+deviceId);
			
			CLIParser cliParser = new CLIParserImpl();
			
			Map<String,String> commandMap = new HashMap<String, String>();
			List<String> commandList = new ArrayList<String>();
			
			for(String volumeName : volumeNameList) {
				// One command per volume. commandMap maps each command text back to its volume,
				// because responses are looked up by command. Duplicate volume names collapse into
				// one map entry, while the list repeats the command.
				String command = "lsvdisk -delim : "+volumeName;
				
				out.info("IBMTSSVCUtil.updateVolumeProperties] Lun Command to Excute :"+command);
				commandMap.put(command, volumeName);
				commandList.add(command);
			}
			
			Map<String,String> volumeMap = null;
			
			try {
				volumeMap = cliHelper.getResponse(commandList);
			}catch(Exception e) {
				out.warning("IBMTSSVCUtil.updateVolumeProperties] Exception while getting data from the remote machine");
				out.throwing(e);
				return;
			}
			
			out.info("IBMTSSVCUtil.updateVolumeProperties] Response from the CLI :"+volumeMap);
			
			// The key table is reused, and VOLUME_NAME is overwritten on each iteration before the
			// update.
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID",deviceId);

			for(Map.Entry<String,String> entry : volumeMap.entrySet()) {
				// Responses are split on ":", which matches the -delim : given in each command.
				Map<String, String> volumePropMap = cliParser.getPropMapFromString(entry.getValue(), ":",null,null);
				
				String volumeName = commandMap.get(entry.getKey());
				
				out.info("IBMTSSVCUtil.updateVolumeProperties] Volume Name ::"+volumeName+" || Real Capacity :"+volumePropMap.get("real_capacity")+"|| Used Capacity :"+volumePropMap.get("used_capacity")+" || Free Capacity :"+volumePropMap.get("free_capacity")+" || Total Capacity :"+volumePropMap.get("capacity"));
				
				keyColumn.put("VOLUME_NAME",volumeName);
				
				Properties props = new Properties();
				// Properties rejects null values. A response without real_capacity or
				// used_capacity therefore throws NullPointerException, which reaches the outer
				// catch, stops the loop and leaves later volumes unchanged.
				props.put("REAL_CAPACITY", volumePropMap.get("real_capacity"));
				props.put("USED_CAPACITY", volumePropMap.get("used_capacity"));
				// TOTAL_CAPACITY is left out of the update when the CLI value is missing or blank.
				if(volumePropMap.get("capacity") != null && volumePropMap.get("capacity").trim().length() >0){
					props.put("TOTAL_CAPACITY", volumePropMap.get("capacity"));
				}

				String totalCapacity = volumePropMap.get("capacity");
				String usedCapacity = volumePropMap.get("used_capacity");
				String freeCapacity = volumePropMap.get("free_capacity");
				
				// Free space is recomputed from total and used after SANUtil.getSizeInGB converts
				// each one. Example: if they come out as 10 and 2.5, the result is "7.50GB", with
				// no space before the unit. When the difference is zero or negative, or an input
				// is blank, the CLI's own free_capacity text is kept.
				if((totalCapacity != null && totalCapacity.trim().length() > 0)  && (usedCapacity != null && usedCapacity.trim().length() > 0)) {
					double totalDouble = Double.valueOf(SANUtil.getSizeInGB(totalCapacity));
					double usedDouble = Double.valueOf(SANUtil.getSizeInGB(usedCapacity));

					double freeDouble = totalDouble - usedDouble;
					
					if(freeDouble > 0) {
						freeCapacity = String.format("%.2f", freeDouble)+"GB";
					}else {
						out.info("IBMTSSVCUtil.updateVolumeProperties] Free Capacity is less than zero for Volume::"+volumeName+" || Props ::"+props);
					}
				} else {
					out.info("IBMTSSVCUtil.updateVolumeProperties] Free capacity cannot be computed");
				}

				// If the CLI gave no free_capacity and none was computed, this value is null, so
				// put throws and the outer catch ends the loop.
				props.put("FREE_CAPACITY", freeCapacity);
				
				out.info("IBMTSSVCUtil.updateVolumeProperties] Property Information"+props);
				
				// One row update per volume, covering the capacity columns collected in props.
				SANDBUtil.updateRowBasedOnDeviceId(ibmTsSvc,keyColumn,"SVCStorageVolume",props);
			}			
			
		} catch (Exception e1) {
			// Also catches failures while building the CLI helper, and any parse or update error
			// that escapes the loop.
			out.warning("IBMTSSVCUtil.updateVolumeProperties] Exception while initializting the session for the remote device ]] Message ::"+e1.getMessage());
			out.throwing(e1);
		}
	}
    
	public static String getSVCDiskOperationalStatus(int index) throws Exception
	{		
		String diskOperStatus = null;
		// Codes 0 to 18 map to fixed labels, and any code without a case gives "Not Available"
		// instead of null.
		switch(index)
		{
			case 0 : diskOperStatus = "Unknown";
						  break;	
			case 1 : diskOperStatus = "Other";
						  break;
			case 2 : diskOperStatus = "OK";
						  break;
			case 3 : diskOperStatus = "Degraded";
						  break;
			case 4 : diskOperStatus = "Stressed";
						  break;
			case 5 : diskOperStatus = "Predictive Failure";
						  break;
			case 6 : diskOperStatus = "Error";
						  break;
			case 7 : diskOperStatus = "Non-Recoverable Error";
						  break;
			case 8 : diskOperStatus = "Starting";
						  break;
			case 9 : diskOperStatus = "Stopping";
						  break;
			case 10 : diskOperStatus = "Stopped";
							 break;
			case 11 : diskOperStatus = "In Service";
							 break;
			case 12 : diskOperStatus = "No Contact";
							 break;
			case 13 : diskOperStatus = "Lost Communication";
							 break;
			case 14 : diskOperStatus = "Aborted";
							 break;
			case 15 : diskOperStatus = "Dormant";
							 break;
			case 16 : diskOperStatus = "Supporting Entity In Error";
							 break;
			case 17 : diskOperStatus = "Completed";
							 break;
			case 18 : diskOperStatus = "Power Mode";
							 break;
			// Codes 32768 to 32770 use different spelling. "online" and "degraded" are lowercase,
			// so isAvailable, which matches case-sensitively, treats "degraded" as available,
			// while getOperationalStateSeverity ranks it 4.
			case 32768 : diskOperStatus = "online";
							 break;
			case 32769 : diskOperStatus = "degraded";
							 break;
			case 32770 : diskOperStatus = "Offline";
							 break;
			default :   diskOperStatus = "Not Available";
						 break;			
		}
		return diskOperStatus;		
	}	
}
