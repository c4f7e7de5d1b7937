/*
 * Reads a storage array's CIM instances through a CIMClient and turns them into database rows,
 * managed objects, LUN records and status events, in two modes: the model* methods build the
 * inventory the first time, and the update* methods refresh status and capacity on later polls.
 * The methods pass work to each other through lists: the controller methods return controller
 * object paths, which the disk methods walk to find disks, and the pool methods return pool paths,
 * which the volume methods walk to find volumes. modelDiskDrives also returns the disk instances
 * that modelStorageExtents walks to find extents. Static helpers turn numeric status codes into
 * text, derive severity and availability from that text, convert block and kilobyte counts into
 * gigabytes, and add or update rows in the DataObject the caller passes in. Nearly every property
 * read sits in its own try block, so a missing property leaves a default such as "Not Available"
 * or null and the walk goes on with the next field.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;

/**
 * Extends AbstractStorageStatusPoller so that the controller and port methods can raise status
 * events through the inherited generateEvent. The crawling methods are instance methods, while the
 * converters, status mappers and row builders are static and hold no state, so they can be called
 * on their own.
 */
public class EMCSymmetrixUtil extends AbstractStorageStatusPoller
{
	/**
	 * Shared static logger for the whole class. Nearly every catch block below writes a warning
	 * here and carries on, so this log is often the only sign that a property was missing or a row
	 * was not written.
	 */
	public static SANLogger out=new SANLogger(EMCSymmetrixUtil.class.getName());
	
   /**
    * Converts a kilobyte count given as text into gigabytes, truncated to three decimal places. It
    * divides by 1048576 (1024 × 1024), multiplies by 1000, casts to long to drop the rest, then
    * divides by 1000 again. Null, blank or non-numeric input is caught and gives 0.0 rather than
    * an exception.
    */
   public static double convertMaxMediaSizeInKBToGB(String maxMediaSize)
    {
	   double result=0.0;
    	try{
	    	double inKB=Double.parseDouble(maxMediaSize.trim());
	    	// Worked example: "1500000" KB / 1048576 = 1.430511…, times 1000 = 1430.511…, cast to
	    	// 1430, giving 1.43 after the divide below. The long cast truncates toward zero, so
	    	// 1.4309 GB also becomes 1.43 and is never rounded up.
	    	long inGB=(long)(( inKB/ 1048576.0 ) * 1000);
	    	result= inGB;
	    	result= result/1000;
	    }catch(Exception e){
	    	// On failure result is still 0.0, so callers cannot tell a zero-sized disk from one
	    	// whose size could not be parsed.
	    	out.warning("[ EMCSymmetrixSMIUtil - getMaxMediaSizeInGB ] Exception while converting max media in kBytes to GB");
	    }
	    return result;
    }
   
   /**
    * Multiplies a block count by a block size to get bytes, then converts the bytes to binary
    * gigabytes truncated to three decimals. Exceptions are caught here, so callers that append the
    * result to "" always get a numeric string, and "0.0" when either input is null or unparsable.
    */
   public static double convertBytesIntoGB(String totalBlocks, String blockSize)
   {
       double result = 0.0;
       try {
           // The block size must fit an int, while the block count is parsed as a double, so very
           // large counts are still accepted. A size such as "512.0" fails Integer.parseInt and
           // gives 0.0.
           int blkInBytes = Integer.parseInt(blockSize.trim());
           double noBlocks = Double.parseDouble( totalBlocks.trim() );

           double totSizeInBytes = noBlocks * blkInBytes;
           
           // Example: 2097152 blocks × 512 bytes = 1073741824 bytes, exactly 1.0 GB. With 1000000
           // blocks × 512 = 512000000 bytes, the ratio 0.476837… becomes 476 after the ×1000 and
           // the long cast, giving 0.476.
           long totSizeGbLong = (long) ((totSizeInBytes / (1024.0*1024.0*1024.0))*1000.0);
           result = ( (double) totSizeGbLong) / 1000.0;
       }
       catch(Exception ex) {
    	   out.warning("[ EMCSymmetrixUtil - convertBytesIntoGB ] Exception while trying to convert bytes to GB");
       }
       return result;
   }    

   /**
    * Maps one numeric OperationalStatus value to its display text. The status-vector loops in this
    * class call it once per element and join the results, so for example [2, 32769] becomes "OK"
    * and "Online" before joining. No branch throws, despite the throws clause.
    */
   public static String getEMCOperationalStatus(int index) throws Exception
   {
       String diskOperStatus = null;
       switch(index)
       {
           case 0:
               diskOperStatus = "Unknown";
               break;
           case 1:
               diskOperStatus = "Other";
               break;
           case 2:
               diskOperStatus = "OK";
               break;
           case 3:
               diskOperStatus = "Degraded or Predicted Failure";
               break;
           case 4:
               diskOperStatus = "Stressed";
               break;
           case 5:
               diskOperStatus = "Predictive Failure";
               break;
           case 6:
               diskOperStatus = "Error";
               break;
           case 7:
               diskOperStatus = "Non-Recoverable Error";
               break;
           case 8:
               diskOperStatus = "Starting";
               break;
           case 9:
               diskOperStatus = "Stopping";
               break;
           case 10:
               diskOperStatus = "Stopped";
               break;
           case 11:
               diskOperStatus = "In Service";
               break;
           case 12:
               diskOperStatus = "No Contact";
               break;
           case 13:
               diskOperStatus = "Lost Communication";
               break;
           case 14:
               diskOperStatus = "Aborted";
               break;
           case 15:
               diskOperStatus = "Dormant";
               break;
           case 16:
               diskOperStatus = "Supporting Entity In Error";
               break;
           case 17:
               diskOperStatus = "Completed";
               break;
           case 18:
               diskOperStatus = "Power Mode";
               break;
           // Values from 32768 upward form a second, vendor-specific range that this switch also
           // recognises. Any value outside both listed ranges falls through to the default.
           case 32768:
               diskOperStatus = "Removed";
               break;
           case 32769:
               diskOperStatus = "Online";
               break;
           case 32770:
               diskOperStatus = "Offline";
               break;
           case 32771:
               diskOperStatus = "Rebooting";
               break;
           case 32772:
               diskOperStatus = "Success";
               break;
           case 32773:
               diskOperStatus = "Failure";
               break;
           case 32774:
               diskOperStatus = "Write Disabled";
               break;
           case 32775:
               diskOperStatus = "Write Protected";
               break;
           case 32776:
               diskOperStatus = "Not Ready";
               break;
           case 32777:
               diskOperStatus = "Power Saving Mode";
               break;
           // Unlisted codes give "Not Available", which getSeverityFromOperStatus scores as 5, the
           // level that raises no event in the controller and port methods.
           default :
               diskOperStatus = "Not Available";
               break;
       }
       
       return diskOperStatus;
    }

   /**
    * Maps the controller's numeric protocol property to text for modelCtlrAndPorts. No branch
    * throws. Note that 0 gives "Not Available", whereas 1 and every unlisted value give "Unknown".
    */
   public static String getEMCProtocol(int index) throws Exception
   {
       String emcProtocol = null;
       switch(index)
       {
           case 0:
               emcProtocol = "Not Available";
               break;
           case 1:
               emcProtocol = "Unknown";
               break;
           case 2:
               emcProtocol = "Other";
               break;
           case 3:
               emcProtocol = "Mixed";
               break;
           case 4:
               emcProtocol = "SCSI";
               break;
           case 5:
               emcProtocol = "iSCSI";
               break;
           case 6:
               emcProtocol = "ESCON";
               break;
           case 7:
               emcProtocol = "FICON";
               break;
           case 8:
               emcProtocol = "IP";
               break;
           default :
               emcProtocol = "Unknown";
               break;
       }
       return emcProtocol;
   }
   
   /**
    * Collects SerialNumber, Manufacturer and Model from the physical packages linked to the system
    * at cop, and writes them into the caller's Properties, which is returned as the same object.
    * When there are several packages, each one overwrites the same three keys, so the last package
    * enumerated wins. A failed lookup is logged and leaves prop unchanged.
    */
   public Properties fetchPhysicalPackage(CIMClient client, CIMObjectPath cop, Properties prop) throws Exception {
	   Enumeration ppInstances=null;
	   try {
		   // The system path is passed as the Dependent end of CIM_SystemPackaging, and the
		   // instances returned are read as package instances below. If this throws, ppInstances
		   // stays null and the loop is skipped.
		   ppInstances=SMICommonUtil.getAssociatedInstances(client, cop, "CIM_SystemPackaging", "CIM_PhysicalPackage", "Dependent", "Antecedent", false, false, null);
	   } catch(Exception e) {
		   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching PhysicalPackage Instance");
		   out.throwing(e);
	   }
	   
	   if(ppInstances!=null) {
		   while(ppInstances.hasMoreElements()) {
			   CIMInstance ppInstance =(CIMInstance)ppInstances.nextElement();
			   
			   if(ppInstance!=null) {
				   Properties ppProps=null;
				   try {
					   ppProps=SMICommonUtil.getInstanceProperties(ppInstance);
				   } catch(Exception e) {
					   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching PhysicalPackage props");
					   out.throwing(e);
				   }
				   
				   // If ppProps is still null because the call above failed, each getProperty
				   // throws a NullPointerException. That exception is caught and logs a warning,
				   // so all three values stay null.
				   String serialNo=null;
				   try {
					   serialNo=ppProps.getProperty("SerialNumber");
				   } catch(Exception e) {
					   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching property - SerialNumber");
				   }
				   
				   String manufacturer=null;
				   try {
					   manufacturer=ppProps.getProperty("Manufacturer");
				   } catch(Exception e) {
					   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching property - Manufacturer");
				   }
				   
				   String model=null;
				   try {
					   model=ppProps.getProperty("Model");
				   } catch(Exception e) {
					   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching Property - model");
				   }
				   
				   // Properties is a Hashtable, so setProperty with a null value throws a
				   // NullPointerException. The calls run in order, so a null serial number sets
				   // nothing, while a null model still leaves SerialNumber and Manufacturer
				   // written.
				   try {
					   prop.setProperty("SerialNumber", serialNo);
					   prop.setProperty("Manufacturer", manufacturer);
					   prop.setProperty("Model", model);
				   } catch(Exception e) {
					   out.warning("[ EMCSymmetrixUtil - fetchPhysicalPackage ] Exception while fetching PhysicalPackage Properties");
					   out.throwing(e);
				   }
			   }
		   }
	   }
	   
	   // The returned object is the one passed in, so callers may ignore the return value and read
	   // prop directly.
	   return prop;
   }

    /**
     * Reports whether a joined status string describes a usable component. It returns false as
     * soon as any listed word appears anywhere in the text. The match is case-sensitive and
     * substring-based, and a null status throws a NullPointerException from indexOf.
     */
    public static boolean isAvailable(String status) throws Exception
    {
        boolean available = true;

        // Because "Error" and "Failure" are plain substrings, they also catch "Supporting Entity
        // In Error", "Predictive Failure" and "Degraded or Predicted Failure". So "OK,Predictive
        // Failure" is unavailable, while "OK,Online" or "Not Available" counts as available.
        if( (status.indexOf("Lost Communication") != -1) ||
            (status.indexOf("Non-Recoverable Error") != -1)   ||
            (status.indexOf("Stressed") != -1)  ||
            (status.indexOf("Degraded") != -1)                || 
            (status.indexOf("Failure") != -1)                 ||
            (status.indexOf("Error") != -1)                   ||
            (status.indexOf("Dormant")!= -1)                  ||
            (status.indexOf("Aborted")!= -1)                  ||
            (status.indexOf("No Contact")!= -1) )
        {
            available = false;
        }
        
        return available;
    }
    
    /**
     * Derives an event severity from a joined status string: 1 for lost communication or
     * non-recoverable error, 2 for predictive failure, 4 for stressed, degraded, failure or error,
     * 3 for dormant, aborted or no contact, and 5 otherwise. Callers treat 5 as "no event needed".
     * When several words appear, the first matching tier in this order decides.
     */
    public static int getSeverityFromOperStatus(String status) throws Exception
    {
        int severity = 5;
        // Lower-casing makes every test below case-insensitive, unlike isAvailable. A null status
        // throws a NullPointerException here.
        status = status.toLowerCase();
    
        // The worst tier is tested first, so "Error,Lost Communication" gives 1 even though
        // "error" alone would give 4.
        if( ( status.indexOf("lost communication") == -1 ) && ( status.indexOf("non-recoverable error") == -1) )
        {
            // Tested before the general "failure" check, so "Stressed,Predictive Failure" gives 2,
            // not 4. "Degraded or Predicted Failure" does not contain "predictive" and falls to 4.
            if( status.indexOf("predictive failure") != -1 )
            {
                severity = 2;
            }
            else if( ( status.indexOf("stressed") == -1 )  && ( status.indexOf("degraded") == -1)          && ( status.indexOf("failure") == -1) &&
                ( status.indexOf("error") == -1 ) )
            {
                // Only strings free of the words above reach this test. "No Contact" or "Dormant"
                // gives 3, while text such as "OK", "Online", "Starting" or "Stopped" keeps the
                // default 5.
                if( ( status.indexOf("dormant") == -1 ) && ( status.indexOf("aborted") == -1 ) && ( status.indexOf("no contact") == -1 ) )
                {
                    if( status.indexOf("predictive failure") != -1 )
                    {
                        severity = 2;
                    }
                }
                else
                {
                    severity = 3;
                }
            }
            else
            {
                severity = 4;
            }
        }
        else
        {
            severity = 1;
        }
        
        return severity;
    }
    
    /**
     * Maps a numeric last-sync code to text for the raid row. Code 1 has no case and, like any
     * other unlisted value, gives "Not Available". No branch throws.
     */
    public static String getEMCLastSyncType(int index) throws Exception
    {
        String lastSyncComponent = null;
        switch(index)
        {
            case 0:
                lastSyncComponent = "None";
                break;
            case 2:
                lastSyncComponent = "Adapters";
                break;
            case 3:
                lastSyncComponent = "Devices";
                break;
            case 4:
                lastSyncComponent = "Clones";
                break;
            case 5:
                lastSyncComponent = "Snaps";
                break;
            case 6:
                lastSyncComponent = "Remote";
                break;
            case 7:
                lastSyncComponent = "Connections";
                break;
            default :
                lastSyncComponent = "Not Available";
                break;
        }
        return lastSyncComponent;
    }
    
    /**
     * Builds one row for the array-specific storage extent table, keyed by the raid device id and
     * extent id. Sizes and status are stored as the strings the caller formatted. The row is only
     * added to seObject, and nothing here commits it to the database.
     */
    public static void addStorageExtent(DataObject seObject, long raidDeviceId,  String extentId, String name, String extentStatus,
            String totalSpace, String configuredSpace) throws Exception
    {
        Row seRow = new Row("EMCSymmetrixStorageExtent");

        seRow.set("DEVICE_ID",raidDeviceId);
        seRow.set("EXTENT_ID", extentId);
        seRow.set("NAME", name);
        seRow.set("TOTAL_SPACE", totalSpace);
        seRow.set("CONFIGURED_SPACE", configuredSpace);
        seRow.set("STATUS", extentStatus);

        seObject.addRow(seRow);
    }
    
    /**
     * Builds one row for the array-specific disk drive table, keyed by raid device id and disk id.
     * All descriptive values are stored as given, including "Not Available" placeholders. The row
     * is only added to ddDO for the caller to persist.
     */
    public static void addDiskDrive(DataObject ddDO, long raidDeviceId, String ddId, String manufacturer, String serialNo, String firmware, String totalSpace,
           String configuredSpace, String rpm, String isInUse, String caption, String extentId ) throws Exception
    {
        Row ddRow = new Row("EMCSymmetrixDiskDrive");
        
        ddRow.set("DEVICE_ID", raidDeviceId);
        ddRow.set("DISK_ID", ddId);
        ddRow.set("MANUFACTURER", manufacturer);
        ddRow.set("SERIAL_NO", serialNo);
        ddRow.set("FIRMWARE", firmware);

        ddRow.set("TOTAL_SPACE", totalSpace);
        ddRow.set("CONFIGURED_SPACE", configuredSpace);
        ddRow.set("RPM", rpm);
        ddRow.set("IN_USE", isInUse);
        ddRow.set("CAPTION", caption);
        ddRow.set("EXTENT_ID", extentId);

        ddDO.addRow(ddRow);
    }

    /**
     * Builds one row for the array-specific storage pool table, holding the auto-remove flag,
     * description and joined status text. modelStoragePools calls it right after the generic pool
     * row, inside the same try block.
     */
    public static void addStoragePool(DataObject spDataObject, long raidDeviceId, String poolId,
            String autoRemove, String desc, String poolOperationalStatus) throws Exception
    {
    	Row spRow = new Row("EMCSymmetrixStoragePool");

        spRow.set("DEVICE_ID",raidDeviceId);
        spRow.set("POOL_ID", poolId);
        spRow.set("AUTO_REMOVE", autoRemove);
        spRow.set("DESCRIPTION", desc);
        spRow.set("STATUS", poolOperationalStatus);

        spDataObject.addRow(spRow);
    }
    
    /**
     * Refreshes one disk in two tables: the generic DiskDrive table gets state and capacity, and
     * the array-specific table gets total space, configured space and in-use flag. It returns
     * false instead of throwing when anything fails, and logs the raid and disk ids.
     */
    public static boolean updateDiskDriveRow(DataObject symmetrixDO, Long raidId, String diskId, String diskCapacity, String totalSpace,String configuredSpace, String status,
    		String isInUse ) throws Exception
    {			
		try {			
			Hashtable keyColumns = new Hashtable();			
			// The generic table is keyed by RAID_ID and DISK_IDENTIFIER, while the array-specific
			// table below uses DEVICE_ID and DISK_ID. The key map is rebuilt for the second update
			// for this reason.
			keyColumns.put("RAID_ID",raidId);   
		    keyColumns.put("DISK_IDENTIFIER",diskId);
			
		    Properties props = new Properties();			
			// Properties.setProperty rejects null, so a null status or capacity raises a
			// NullPointerException here. The catch below turns it into a false result before
			// either table is touched.
			props.setProperty("DISK_STATE",status);
			props.setProperty("DISK_CAPACITY", diskCapacity);
			
			// If this update throws, the second update is skipped, so the two tables can only
			// diverge when the second update fails after the first succeeded.
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "DiskDrive", props);
			
			keyColumns = new Hashtable();
			keyColumns.put("DEVICE_ID",raidId);   
		    keyColumns.put("DISK_ID",diskId);
		    
		    props = new Properties();
		    props.setProperty("TOTAL_SPACE", totalSpace);
		    props.setProperty("CONFIGURED_SPACE",configuredSpace);
		    props.setProperty("IN_USE", isInUse);
			
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "EMCSymmetrixDiskDrive", props);
		}
		catch(Exception e) {
			out.warning("[ EMCSymmetrixUtil - updateDiskDriveRow ] Exception while updating disk drive info for raidId = " + raidId + " || diskId = " + diskId);
			out.throwing(e);
			return false;
		}
		
		return true;
	}
    
    /**
     * Refreshes one pool in two tables: sizes go to the generic SMIStoragePool table, and status
     * goes to the array-specific pool table. Both updates share the same DEVICE_ID and POOL_ID key
     * map. It returns false on any failure and logs the raid and pool ids.
     */
    public static boolean updateStoragePoolRow(DataObject symmetrixDO, Long raidId, String poolId, String totalSize, String remainingSize, String status) throws Exception
    {			
		try {			
			Hashtable keyColumns = new Hashtable();			
			keyColumns.put("DEVICE_ID",raidId);   
		    keyColumns.put("POOL_ID",poolId);
			
		    Properties props = new Properties();			
			props.setProperty("TOTAL_SPACE",totalSize);
			props.setProperty("REMAINING_SPACE", remainingSize);
			
			// A failure here skips the status update below, and the caller sees false.
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "SMIStoragePool", props);
			
			props = new Properties();
		    props.setProperty("STATUS", status);
			
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "EMCSymmetrixStoragePool", props);
		}
		catch(Exception e) {
			out.warning("[ EMCSymmetrixUtil - updateStoragePoolRow ] Exception while updating storage pool info for raidId = " + raidId + " || poolId = " + poolId);
			out.throwing(e);
			return false;
		}
		
		return true;
	}
    
    /**
     * Refreshes the consumed space, configured space and RAID level of one volume in the
     * array-specific volume table, keyed by device and volume id. It returns false if a value is
     * null or the update throws.
     */
    public static boolean updateStorageVolumeRow(DataObject symmetrixDO, Long raidId, String volumeId, String spaceConsumed, String configuredSpace, String raidLevel) throws Exception
    {			
		try {			
			Hashtable keyColumns = new Hashtable();			
			keyColumns.put("DEVICE_ID",raidId);   
		    keyColumns.put("VOLUME_ID",volumeId);
			
		    Properties props = new Properties();			
			props.setProperty("SP_SPACE_CONSUMED",spaceConsumed);
			props.setProperty("CONFIGURED_SPACE", configuredSpace);
			props.setProperty("RAID_LEVEL", raidLevel);
			
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "EMCSymmetrixStorageVolume", props);
		}
		catch(Exception e) {
			out.warning("[ EMCSymmetrixUtil - updateStorageVolumeRow ] Exception while updating storage volume details for raidId = " + raidId + " || volumeId = " + volumeId);
			out.throwing(e);
			return false;
		}
		
		return true;
	}
    
    /**
     * Builds one row for the array-specific volume table with capacity, RAID level, redundancy
     * counts, format flags, attributes, caption and WWN. modelStorageVolumes passes -1 for the
     * redundancy counts when they could not be read. The row is only added to volumeDO.
     */
    public static void addStorageVolume(DataObject volumeDO, long raidDeviceId, String volumeId, String spId,
            String spSpaceConsumed, String configuredSpace, String raidLevel, int dataRedundancy, int packageRedundancy,
            String dataFormat, String isComposite, String isMapped, String isPrimordial, String volumeAttributes,
            String caption, String wwn) throws Exception
    {
        Row volumeRow = new Row("EMCSymmetrixStorageVolume");

        volumeRow.set("DEVICE_ID",raidDeviceId);
        volumeRow.set("VOLUME_ID", volumeId);
        volumeRow.set("SP_ID", spId);
        volumeRow.set("SP_SPACE_CONSUMED", spSpaceConsumed);
        volumeRow.set("CONFIGURED_SPACE", configuredSpace);
        // Redundancy counts are boxed as Integer because Row.set takes objects. The other columns
        // are stored as the strings passed in.
        volumeRow.set("DATA_REDUNDANCY", new Integer(dataRedundancy));
        volumeRow.set("RAID_LEVEL", raidLevel);
        volumeRow.set("PACKAGE_REDUNDANCY", new Integer(packageRedundancy));
        volumeRow.set("DATA_FORMAT", dataFormat);
        volumeRow.set("IS_COMPOSITE", isComposite);
        volumeRow.set("IS_MAPPED", isMapped);
        volumeRow.set("IS_PRIMORDIAL", isPrimordial);
        volumeRow.set("VOLUME_ATTRIBUTES", volumeAttributes);
        volumeRow.set("CAPTION", caption);
        volumeRow.set("WWN", wwn);

        volumeDO.addRow(volumeRow);
    }
    
    /**
     * Builds the array-specific controller port row, keyed by the port's own device id rather than
     * the raid id, holding adapter number, protocol text, FC-4 type lists and link technology.
     * modelCtlrPorts calls it last, after the generic port rows.
     */
    public static void addRaidCtlrPort( DataObject ctlrPortSanObject, long portDeviceId,
            int emcAdapterNumber, String portProtocol, String activeFC4Types, String supportedFC4Types,
            String linkTechnology ) throws Exception
    {  
        Row raidCtlrPortRow = new Row("EMCSymmetrixRaidCtlrPort");
        
        raidCtlrPortRow.set("DEVICE_ID",portDeviceId);
        raidCtlrPortRow.set("CTLR_NUMBER",new Integer(emcAdapterNumber));
        raidCtlrPortRow.set("PROTOCOL",portProtocol);
        raidCtlrPortRow.set("ACTIVE_FC4",activeFC4Types);
        raidCtlrPortRow.set("SUPPORTED_FC4",supportedFC4Types);
        raidCtlrPortRow.set("LINK_TECHNOLOGY",linkTechnology);

        ctlrPortSanObject.addRow(raidCtlrPortRow);
    }
    
    /**
     * Builds the array-specific controller row with number, slot, read and write cache sizes,
     * description and roles. It is keyed by the controller's device id, so it depends on the
     * managed-object row created first in modelCtlrAndPorts. Unread numbers arrive as -1.
     */
    public static void addRaidControllerRow( DataObject ctlrObject, long ctlrDeviceId, int ctlrNumber,
            int emcSlotNumber, int emcReadCacheSize, int emcWriteCacheSize, String ctlrDescription,String role ) throws Exception
    {
        Row raidCtlrRow = new Row("EMCSymmetrixRaidController");

        raidCtlrRow.set("DEVICE_ID",ctlrDeviceId);
        raidCtlrRow.set("CTLR_NUMBER",new Integer(ctlrNumber));
        raidCtlrRow.set("SLOT_NUMBER",new Integer(emcSlotNumber));
        raidCtlrRow.set("READ_CACHE",new Integer(emcReadCacheSize));
        raidCtlrRow.set("WRITE_CACHE",new Integer(emcWriteCacheSize));
        raidCtlrRow.set("ROLES", role);
        raidCtlrRow.set("DESCRIPTION", ctlrDescription);

        ctlrObject.addRow(raidCtlrRow);
    }
    
    /**
     * Refreshes status and last-sync fields of the array-specific raid row keyed by DEVICE_ID. It
     * returns false instead of throwing, including when any of the three values is null, because
     * setProperty rejects nulls.
     */
    public static boolean updateRaidRow(DataObject symmetrixDO, Long raidId, String status, String lastSyncType, String lastSyncTime) throws Exception
    {		
    	try {
    		Hashtable keyColumns = new Hashtable();			
			keyColumns.put("DEVICE_ID",raidId);   
		    
		    Properties props = new Properties();			
			props.setProperty("STATUS",status);
			props.setProperty("LAST_SYNC_TYPE", lastSyncType);
			props.setProperty("LAST_SYNC_TIME", lastSyncTime);
			
			SANDBUtil.updateRowBasedOnDeviceId(symmetrixDO, keyColumns, "EMCSymmetrixRaid", props);
    	} catch(Exception e) {
    		// The failure is logged twice, first as the bare exception and then with the raid id
    		// and message.
    		out.throwing(e);
    		out.throwing("[ EMCSymmetrixUtil - updateRaidRow ] Exception while trying to update raid details for raidId = "+raidId,e.getMessage(),e);
    		return false;
    	}
    	
    	return true;
	}
    
    /**
     * Builds the array-specific raid row: enclosure and disk counts, cache sizes, masking flag,
     * status and last-sync details, keyed by the raid's device id. Integer counts are boxed for
     * Row.set, and the row is only added to raidObject.
     */
    public static void addRaidRow( DataObject raidObject, long raidDeviceId, int enclosureCount,
            String maskingEnabled, int noOfDisks, int readCacheSize, int writeCacheSize, String status,
            String lastSyncType, String lastSyncTime) throws Exception
    {
        Row raidRow = new Row("EMCSymmetrixRaid");
        
        raidRow.set("DEVICE_ID", raidDeviceId);
        raidRow.set("ENCLOSURE_COUNT", new Integer(enclosureCount));
        raidRow.set("MASKING_ENABLED", maskingEnabled);
        raidRow.set("DISK_COUNT", new Integer(noOfDisks));
        raidRow.set("READ_CACHE", new Integer(readCacheSize));
        raidRow.set("WRITE_CACHE", new Integer(writeCacheSize));
        raidRow.set("STATUS", status);
        raidRow.set("LAST_SYNC_TYPE", lastSyncType);
        raidRow.set("LAST_SYNC_TIME", lastSyncTime);

        raidObject.addRow(raidRow);
    }
    
	/**
	 * Poll-time disk refresh. For every component path, which updateCtlrAndPorts returns as the
	 * controller list, it reads each linked disk's properties into a Properties map, collects the
	 * maps in diskList, and hands the whole list to SANDiskUtil.updateDiskDrives in one call at
	 * the end. A failure on one component or disk is logged and skipped, so the final list may be
	 * partial.
	 */
	public void updateDiskDrives(DataObject symmetrixDO, CIMClient client, ArrayList componentList, Long raidId) throws Exception
	{
		out.info("EMCSymmetrixUtil.updateDiskDrives] Invoked the upadte Disk Drive :::: Raid Id :: "+raidId);
		// Accumulates across all components, so the bulk update below sees every disk found under
		// every controller at once.
		ArrayList diskList = new ArrayList();
		for(int j=0; j<componentList.size() ; j++)
        {
            CIMObjectPath compCOP = (CIMObjectPath)componentList.get(j);
            
            Enumeration ddInstances = null;
            try
            {
                // The component path is passed as GroupComponent of CIM_SystemDevice, and the
                // results are read as disk drive instances. A failure leaves ddInstances null, and
                // that component is skipped.
                ddInstances=SMICommonUtil.getAssociatedInstances(client,compCOP,"CIM_SystemDevice","CIM_DiskDrive","GroupComponent","PartComponent",false,false,null);
            }
            catch(Exception e)
            {
                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching disk drive instances");
                out.throwing(e);
            }
            
            if(ddInstances != null)
            {
            	out.info("EMCSymmetrixUtil.updateDiskDrives] Disk Instance is not null ..");
                while(ddInstances.hasMoreElements())
                {
                    CIMInstance ddInstance =(CIMInstance) ddInstances.nextElement();
                    
                    if( ddInstance != null )
                    {
                        if(ddInstance != null)
                        {
                            // Each property starts from a default and is replaced only if the read
                            // succeeds. Strings that are quoted in the CIM value have their double
                            // quotes removed by replaceAll.
                            String ddId = "Not Available";
                            try
                            {
                                ddId = ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property DeviceID");
                            }
                            
                            String manufacturer = "Not Available";
                            try
                            {
                                manufacturer = ddInstance.getProperty("EMCManufacturer").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCManufacturer");
                            }

                            String serialNo = "Not Available";
                            try
                            {
                                serialNo = ddInstance.getProperty("EMCSerialNumber").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCSerialNumber");
                            }

                            String firmware = "Not Available";
                            try
                            {
                                firmware = ddInstance.getProperty("EMCVersionString").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCVersionString");
                            }

                            String model = "Not Available";
                            try
                            {
                                model = ddInstance.getProperty("EMCModel").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCModel");
                            }

                            String rpm = "Not Available";
                            try
                            {
                                rpm = ddInstance.getProperty("EMCRevolutionsPerMinute").getValue().toString();
                            }
                            catch(Exception e)
                            {
                                out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCRevolutionsPerMinute");
                            }

                            // The status property is a vector of codes. Each code is parsed and
                            // mapped with getEMCOperationalStatus, and the texts are joined with
                            // commas. A null vector keeps "Not Available", and one unparsable
                            // element makes the whole status fall back to that default.
                            String ddOperStatus = "Not Available";
                            try
                            {
                                Vector operStatusVec = SMICommonUtil.getVectorValue(ddInstance,"OperationalStatus");
                                
                                if(operStatusVec != null)
                                {
                                    Vector operStatusStringVec = new Vector();
                                    
                                    for(int i=0;i<operStatusVec.size();i++)
                                    {
                                        int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                        String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                        operStatusStringVec.add(operStatusStr);
                                    }

                                    ddOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                                }
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property OperationalStatus");
                            }

                            // The block size and block counts stay raw strings, here null if
                            // unread, because convertBytesIntoGB does the parsing and the unit
                            // conversion below.
                            String blockSize = null;
                            try
                            {
                                blockSize = ddInstance.getProperty("DefaultBlockSize").getValue().toString();
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property DefaultBlockSize");
                            }

                            String noOfBlocks = null;
                            try
                            {
                                noOfBlocks = ddInstance.getProperty("EMCNumberOfBlocks").getValue().toString();
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCNumberOfBlocks");
                            }

                            String consumableBlocks = null;
                            try
                            {
                                consumableBlocks = ddInstance.getProperty("EMCActualBlocks").getValue().toString();
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCActualBlocks");
                            }

                            String diskCapacity = null;
                            try {
                            	double temp = convertMaxMediaSizeInKBToGB( ddInstance.getProperty("MaxMediaSize").getValue().toString() );
                            	out.info("[ EMCSymmetrixUtil - updateDiskDrives ] temp = "+temp);
                            	diskCapacity = "" + temp;
                            } catch(Exception e) {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while calculating disk capacity");
							}
                            
                            // convertBytesIntoGB catches its own exceptions, so this becomes "0.0"
                            // rather than staying null when a count or the block size is missing.
                            String totalSpace = null;
                            try
                            {
                                totalSpace = convertBytesIntoGB(noOfBlocks, blockSize)+"";
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while calculating the total space");
                            	out.throwing(e);
                            }

                            String configuredSpace = null;
                            try
                            {
                                configuredSpace = convertBytesIntoGB(consumableBlocks, blockSize)+"";
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while calculating the configured space");
                            }

                            String isInUse = "Not Available";
                            try
                            {
                                isInUse = ddInstance.getProperty("EMCInUse").getValue().toString();
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property EMCInUse");
                            }

                            String caption = "Not Available";
                            try
                            {
                                caption = ddInstance.getProperty("Caption").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property Caption");
                            }

                            // The extent id is read from the same DeviceID property as ddId, so
                            // both fields carry the same text whenever both reads succeed.
                            String extentID = "Not Available";
                            try
                            {
                            	extentID = ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while fetching the property DeviceID");
                            }

                            try
                            {
                                Properties diskProp = new Properties();
                                // The parent name is looked up from raidId, unlike
                                // modelDiskDrives, which is given arrayName. The disk names built
                                // below match the modelled ones only when this lookup returns that
                                // same name.
                                String raidMOName = MODBUtil.getInstance().getMONameForId(raidId);
                            	// Example: raidId 12, ddId "0A" and parent name "ArrayX" give
                            	// "disk_12_0aarrayx". The whole name is lower-cased after
                            	// concatenation, so the case of the device id does not matter.
                            	String diskMOName = ("DISK_"+raidId+"_"+ddId+raidMOName).toLowerCase();
                            	out.info("[ EMCSymmetrixUtil - updateDiskDrive ] Disk MO Name = "+diskMOName);
                            	diskProp.put("MO_PARENT_NAME", raidMOName);
                            	diskProp.put("MO_NAME", diskMOName);
                            	diskProp.put("MO_DISPLAY_NAME", ddId);
                            	diskProp.put("MO_TYPE", "DISK");
                            	diskProp.put("MO_IS_CONTAINER", "false");
                            	diskProp.put("MANUFACTURER", manufacturer);
                            	diskProp.put("MODEL", model);
                            	diskProp.put("SERIAL_NUMBER", serialNo);
                            	diskProp.put("FIRMWARE_VERSION", firmware);
                            	// PARENT_ID is put as a Long object, while the other entries are
                            	// strings. Properties.put accepts any object, but setProperty
                            	// would not.
                            	diskProp.put("PARENT_ID", raidId);
                            	diskProp.put("RAW_CAPACITY", totalSpace);
                            	diskProp.put("CONFIGURED_CAPACITY", configuredSpace);
                            	diskProp.put("ONLINE_STATE", ddOperStatus);
                            	diskProp.put("SPEED", rpm);
                            	diskProp.put("UID", ddId);
                            	diskProp.put("DESCRIPTION", caption);
                            	diskProp.put("STATS_KEY", ddId);
                            	diskProp.put("IN_USE", isInUse);
                            	diskProp.put("EXTENT_ID", extentID);

                            	diskList.add(diskProp);
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while updating the disk drive");
                            	out.throwing(e);
                            }
                        }
                    }
                }
            }
        }
		
		// One bulk call per poll with every collected disk. The "34" passed here is the same
		// literal used by the other disk and LUN calls in this class.
		try {
			out.info("EMCSymmetrixUtil.updateDiskDrives] Number of disk instance fetched >> "+diskList.size());
			SANDiskUtil.updateDiskDrives(symmetrixDO,"34", raidId, diskList);
		} catch(Exception e) {
			out.warning("[ EMCSymmetrixUtil - updateDiskDrives ] Exception while updating disk drive information. Message = "+e.getMessage());
			out.throwing(e);
		}
	}
	
    /**
     * First-time disk modelling. For each component path it fetches linked disks, builds the same
     * Properties map that updateDiskDrives builds, and adds it at once with
     * SANDiskUtil.addDiskDrive. It returns the raw disk instances so that modelStorageExtents can
     * follow them to their extents.
     */
    public ArrayList modelDiskDrives(DataObject symmetrixDO, CIMClient client, ArrayList componentList, String arrayName, Long raidDeviceId) throws Exception
    {
        ArrayList diskDriveInstance = new ArrayList();
        
        // iterate through componentList to get disk drives
        for(int j=0; j<componentList.size() ; j++)
        {
            CIMObjectPath compCOP = (CIMObjectPath)componentList.get(j);
            
            Enumeration ddInstances = null;
            try
            {
                ddInstances=SMICommonUtil.getAssociatedInstances(client,compCOP,"CIM_SystemDevice","CIM_DiskDrive","GroupComponent","PartComponent",false,false,null);
            }
            catch(Exception e)
            {
                out.warning("[ EMCSymmetrixUtil - modelDiskDrives ] Exception while fetching DiskDrive Instances");
                out.throwing(e);
            }
            
            if(ddInstances != null)
            {
                while(ddInstances.hasMoreElements())
                {
                    CIMInstance ddInstance =(CIMInstance) ddInstances.nextElement();
                    
                    // Every enumerated element goes into the returned list, before the per-disk
                    // property reads, so the list reflects what the association returned even when
                    // later reads fail.
                    diskDriveInstance.add(ddInstance);
                    
                    if(ddInstance != null)
                    {
                        String manufacturer = "Not Available";
                        try
                        {
                            manufacturer = ddInstance.getProperty("EMCManufacturer").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                            out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCManufacturer ");
                        }

                        String ddId = "Not Available";
                        try
                        {
                            ddId = ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                            out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property DeviceID");
                        }

                        String ddName = "Not Available";
                        try
                        {
                            ddName = ddInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                            out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property ElementName ");
                        }

                        String serialNo = "Not Available";
                        try
                        {
                            serialNo = ddInstance.getProperty("EMCSerialNumber").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCSerialNumber");
                        }

                        String firmware = "Not Available";
                        try
                        {
                            firmware = ddInstance.getProperty("EMCVersionString").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCVersionString");
                        }

                        String model = "Not Available";
                        try
                        {
                            model = ddInstance.getProperty("EMCModel").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCModel");
                        }

                        // The status is built the same way as in updateDiskDrives: each code is
                        // mapped and joined with commas, and any parse failure leaves "Not
                        // Available".
                        String ddOperStatus = "Not Available";
                        try
                        {
                            Vector operStatusVec = SMICommonUtil.getVectorValue(ddInstance,"OperationalStatus");
                            
                            if(operStatusVec != null)
                            {
                                Vector operStatusStringVec = new Vector();
                                
                                for(int i=0;i<operStatusVec.size();i++)
                                {
                                    int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                    String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                    operStatusStringVec.add(operStatusStr);
                                }

                                ddOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                            }
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property OperationalStatus");
                        }

                        String blockSize = null;
                        try
                        {
                            blockSize = ddInstance.getProperty("DefaultBlockSize").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property DefaultBlockSize");
                        }

                        String noOfBlocks = null;
                        try
                        {
                            noOfBlocks = ddInstance.getProperty("EMCNumberOfBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCNumberOfBlocks");
                        }

                        String consumableBlocks = null;
                        try
                        {
                            consumableBlocks = ddInstance.getProperty("EMCActualBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCActualBlocks");
                        }

                        String diskCapacity = null;
                        try {
                        	double temp = convertMaxMediaSizeInKBToGB( ddInstance.getProperty("MaxMediaSize").getValue().toString() );
                        	out.info("[ EMCSymmetrixUtil - modelDiskDrive ] temp = "+temp);
                        	diskCapacity = "" + temp;
                        } catch(Exception e) {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while calculating disk capacity");
						}
                        
                        // A missing block count or block size gives "0.0" here, not null, because
                        // the conversion catches its own errors.
                        String totalSpace = null;
                        try
                        {
                            totalSpace = convertBytesIntoGB(noOfBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while calculating the total space");
                        	out.throwing(e);
                        }

                        String configuredSpace = null;
                        try
                        {
                            configuredSpace = convertBytesIntoGB(consumableBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while calculating the configured space");
                        }

                        String isInUse = "Not Available";
                        try
                        {
                            isInUse = ddInstance.getProperty("EMCInUse").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCInUse");
                        }

                        String rpm = "Not Available";
                        try
                        {
                            rpm = ddInstance.getProperty("EMCRevolutionsPerMinute").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property EMCRevolutionsPerMinute");
                        }

                        String caption = "Not Available";
                        try
                        {
                            caption = ddInstance.getProperty("Caption").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property Caption");
                        }

                        String extentID = "Not Available";
                        try
                        {
                        	extentID = ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while fetching the property DeviceID");
                        }

                        try
                        {
                            // The MO name uses arrayName as passed in. updateDiskDrives rebuilds
                            // it from the raid id lookup, so keeping the "DISK_" + id + "_" +
                            // deviceId + parent pattern identical in both places is what lets
                            // later polls find these disks.
                            Properties diskProp = new Properties();
                        	//add disk
                        	String diskMOName = ("DISK_"+raidDeviceId+"_"+ddId+arrayName).toLowerCase();
                        	out.info("[ EMCSymmetrixUtil - modelDiskDrive ] Disk MO Name = "+diskMOName);
                        	diskProp.put("MO_PARENT_NAME", arrayName);
                        	diskProp.put("MO_NAME", diskMOName);
                        	diskProp.put("MO_DISPLAY_NAME", ddId);
                        	diskProp.put("MO_TYPE", "DISK");
                        	diskProp.put("MO_IS_CONTAINER", "false");
                        	diskProp.put("MANUFACTURER", manufacturer);
                        	diskProp.put("MODEL", model);
                        	diskProp.put("SERIAL_NUMBER", serialNo);
                        	diskProp.put("FIRMWARE_VERSION", firmware);
                        	diskProp.put("PARENT_ID", raidDeviceId);
                        	diskProp.put("RAW_CAPACITY", totalSpace);
                        	diskProp.put("CONFIGURED_CAPACITY", configuredSpace);
                        	diskProp.put("ONLINE_STATE", ddOperStatus);
                        	diskProp.put("SPEED", rpm);
                        	diskProp.put("UID", ddId);
                        	diskProp.put("DESCRIPTION", caption);
                        	diskProp.put("STATS_KEY", ddId);
                        	diskProp.put("IN_USE", isInUse);
                        	diskProp.put("EXTENT_ID", extentID);

                        	// The add happens per disk, not in bulk, so a failure for one disk is
                        	// logged and the loop continues with the next.
                        	SANDiskUtil.addDiskDrive(symmetrixDO,"34", diskProp);
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelDiskDrive ] Exception while adding the Disk Drive");
                        	out.throwing(e);
                        }
                    }
                }
            }
        }
        return diskDriveInstance;
    }
    
    /**
     * Poll-time pool refresh. It fetches all pools of the array, converts managed and remaining
     * space from bytes to gigabytes, maps status codes to text, and updates both pool tables
     * through updateStoragePoolRow. It returns the pool object paths for updateStorageVolumes, or
     * null when the pool fetch yields no enumeration.
     */
    public ArrayList updateStoragePools(DataObject symmetrixDO, CIMClient client, CIMObjectPath arrayCOP, Long raidId)  throws Exception
	{
		ArrayList spList = null;

	    Enumeration spInstances = null;
	    
	    try {
	       spInstances = SMIArrayUtil.fetchSPInstances(client, arrayCOP);
	    } catch(Exception e) {
		   out.warning("[ EMCSymmetrix - updateStoragePools ] Exception while fetching storage pool instances");
		   out.throwing(e);
	    }
	    
	    if(spInstances != null)
	    {
	        // The list exists only when the fetch returned an enumeration, so callers get an empty
	        // list for zero pools and null for a failed fetch.
	        spList = new ArrayList();

	        while(spInstances.hasMoreElements())
	        {
	        	CIMInstance spInstance =(CIMInstance) spInstances.nextElement();

	            if(spInstance != null)
	            {
	                CIMObjectPath spCOP = spInstance.getObjectPath();

	                // The path is recorded before any property read, so a pool whose properties
	                // fail still has its volumes walked later.
	                spList.add(spCOP);

	                String poolId = null;
	                try
	                {
	                	poolId = spInstance.getProperty("InstanceID").getValue().toString().replaceAll("\"","");
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while fetching the InstanceID property");
	                }

	                String primordial = "Not Available";
	                try
	                {
	                	primordial = spInstance.getProperty("Primordial").getValue().toString();
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while fetching the primordial property");
	                }

	                //get total sp space
	                String totalManagedSpace = null;
	                double totalSizeInGB = 0;
	                try
	                {
	                	totalManagedSpace = spInstance.getProperty("TotalManagedSpace").getValue().toString();
	                	out.info("[ EMCSymmetrixUtil - updateStoragePools ] TotalManagedSpace = "+totalManagedSpace);
	                	// The space is read as whole bytes with Long.parseLong and truncated to
	                	// three decimals. For example, 10737418240 bytes gives exactly 10.0, and
	                	// 5000000000 gives 4.656612…, which becomes 4.656. A parse failure leaves
	                	// 0.
	                	long totalsizeInBytes = Long.parseLong(totalManagedSpace);
	                	long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0*1024.0*1024.0))*1000.0);
	                	totalSizeInGB = (totalsizeInLong) / 1000.0 ;
	                	out.info("[ EMCSymmetrixUtil - updateStoragePools ] totalSizeInGB = "+totalSizeInGB);
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while fetching the TotalManagedSpace property");
	                	out.throwing(e);
	                }

	                //get remaining sp space
	                String remainingManagedSpace = null;
	                double remainingSizeInGB = 0;
	                try
	                {
	                	remainingManagedSpace = spInstance.getProperty("RemainingManagedSpace").getValue().toString();
	                	out.info("[ EMCSymmetrixUtil - updateStoragePools ] RemainingManagedSpace = "+remainingManagedSpace);
	                	long totalsizeInBytes = Long.parseLong(remainingManagedSpace);
	                	long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0*1024.0*1024.0))*1000.0);
	                	remainingSizeInGB = (totalsizeInLong) / 1000.0 ;
	                	out.info("[ EMCSymmetrixUtil - updateStoragePools ] remainingCapacityInGB = "+remainingSizeInGB);
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while fetching the RemainingManagedSpace property");
	                	out.throwing(e);
	                }

	                String poolOperationalStatus = "Not Available";
	                
	                // The status vector is fetched here, and a null result makes the loop below
	                // throw, so the status stays "Not Available".
	                Vector operStatusVec = SMICommonUtil.getVectorValue(spInstance,"OperationalStatus");
	                try
	                {	                	
	                    Vector operStatusStringVec = new Vector();
	                    for(int i=0;i<operStatusVec.size();i++)
	                    {
	                        int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
	                        String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
	                        operStatusStringVec.add(operStatusStr);
	                    }

	                    poolOperationalStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");                                            
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while fetching the OperationalStatus property");
	                }

	                try
	                {
	                	// Sizes are written with a " GB" suffix, for example "10.0 GB", whereas
	                	// modelStoragePools writes bare numbers such as "10.0" when it first
	                	// creates the row.
	                	updateStoragePoolRow(symmetrixDO, raidId, poolId, totalSizeInGB+" GB", remainingSizeInGB+" GB", poolOperationalStatus);
	                }
	                catch(Exception e)
	                {
	                	out.warning("[ EMCSymmetrixUtil - updateStoragePools ] Exception while adding Storage Pools");
	                	out.throwing(e);
	                }
	            }
	        }
	    }    
		return spList;
	}
	
    /**
     * First-time pool modelling. For each pool of the array it reads name, id, primordial flag,
     * sizes in gigabytes, status, description and auto-remove flag, then adds a generic pool row
     * and an array-specific pool row. It returns the pool paths for modelStorageVolumes, or null
     * if the fetch produced no enumeration.
     */
    public ArrayList modelStoragePools(DataObject symmetrixDO, CIMClient client, CIMObjectPath arrayCOP, String arrayName, long raidDeviceId) throws Exception
    {
        ArrayList spList = null;

        Enumeration spInstances = null;
        
        try
        {
           spInstances = SMIArrayUtil.fetchSPInstances(client, arrayCOP);
        }
        catch(Exception e)
        {
        	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the associated Storage Pool instances");
        	out.throwing(e);
        }
        
        if(spInstances != null)
        {
            spList = new ArrayList();

            while(spInstances.hasMoreElements())
            {
                CIMInstance spInstance =(CIMInstance) spInstances.nextElement();
                out.info(spInstance.toString());

                if(spInstance != null)
                {
                    CIMObjectPath spCOP = spInstance.getObjectPath();

                    spList.add(spCOP);

                    String poolName = null;
                    try
                    {
                    	poolName = spInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the ElementName property");
                    }

                    String poolId = null;
                    try
                    {
                    	poolId = spInstance.getProperty("InstanceID").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the InstanceID property");
                    }

                    String primordial = "Not Available";
                    try
                    {
                    	primordial = spInstance.getProperty("Primordial").getValue().toString();
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the primordial property");
                    }

                    //get total sp space
                    String totalManagedSpace = null;
                    double totalSizeInGB = 0;
                    try
                    {
                    	totalManagedSpace = spInstance.getProperty("TotalManagedSpace").getValue().toString();
                    	out.info("[ EMCSymmetrixUtil - modelStoragePools ] TotalManagedSpace = "+totalManagedSpace);
                    	// Same byte-to-gigabyte truncation as in updateStoragePools. A pool of
                    	// 21474836480 bytes records "20.0".
                    	long totalsizeInBytes = Long.parseLong(totalManagedSpace);
                    	long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0*1024.0*1024.0))*1000.0);
                    	totalSizeInGB = (totalsizeInLong) / 1000.0 ;
                    	out.info("[ EMCSymmetrixUtil - modelStoragePools ] totalSizeInGB = "+totalSizeInGB);
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the TotalManagedSpace property");
                    	out.throwing(e);
                    }

                    //get remaining sp space
                    String remainingManagedSpace = null;
                    double remainingSizeInGB = 0;
                    try
                    {
                    	remainingManagedSpace = spInstance.getProperty("RemainingManagedSpace").getValue().toString();
                    	out.info("[ EMCSymmetrixUtil - modelStoragePools ] RemainingManagedSpace = "+remainingManagedSpace);
                    	long totalsizeInBytes = Long.parseLong(remainingManagedSpace);
                    	long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0*1024.0*1024.0))*1000.0);
                    	remainingSizeInGB = (totalsizeInLong) / 1000.0 ;
                    	out.info("[ EMCSymmetrixUtil - modelStoragePools ] remainingCapacityInGB = "+remainingSizeInGB);
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the RemainingManagedSpace property");
                    	out.throwing(e);
                    }

                    String poolOperationalStatus = "Not Available";

                    Vector operStatusVec = SMICommonUtil.getVectorValue(spInstance,"OperationalStatus");
                    try
                    {
                        Vector operStatusStringVec = new Vector();
                        
                        for(int i=0;i<operStatusVec.size();i++)
                        {
                            int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                            String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                            operStatusStringVec.add(operStatusStr);
                        }

                        poolOperationalStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");                        
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the OperationalStatus property");
                    }

                    //get description for storage pool
                    String desc = "Not Available";
                    try
                    {
                    	// The description is taken from ElementName, the same property as
                    	// poolName, so both columns normally hold the same text.
                    	desc = spInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the ElementName property");
                    }
                    String emcAutoRemove = "Not Available";
                    try
                    {
                    	emcAutoRemove = spInstance.getProperty("EMCAutoRemove").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while fetching the  EMCAutoRemove property");
                    }

                    try
                    {
                    	// The generic row comes first. If it throws, the array-specific row is not
                    	// added for this pool, and the failure is logged once for both.
                    	SMIArrayUtil.addStoragePoolRow(symmetrixDO, raidDeviceId, poolId, poolName, totalSizeInGB+"", remainingSizeInGB+"", primordial);
                    	addStoragePool(symmetrixDO, raidDeviceId, poolId, emcAutoRemove, desc, poolOperationalStatus);
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelStoragePools ] Exception while adding Storage Pools");
                    	out.throwing(e);
                    }
                }
            }
        }

        return spList;
    }
    
    /**
     * Walks the disk instances returned by modelDiskDrives and, for each one, fetches its extents
     * and adds an array-specific extent row holding id, name, status and sizes. Fetch or add
     * failures for one disk or extent are logged and skipped.
     */
    public void modelStorageExtents(DataObject symmetrixDO, CIMClient client, ArrayList diskList, long raidDeviceId) throws Exception
    {
    	for( int l=0; l<diskList.size(); l++ )
        {
            // The list elements are cast back to CIMInstance, and only the object path is used to
            // query the association.
            CIMInstance cimInst = (CIMInstance)diskList.get(l);
            CIMObjectPath diskCOP = cimInst.getObjectPath();
            
            Enumeration extentInstances = null;
                
            try
            {
                // The disk path is the Antecedent end of CIM_MediaPresent, and the Dependent
                // instances are read as storage extents.
                extentInstances = SMICommonUtil.getAssociatedInstances(client,diskCOP,"CIM_MediaPresent","CIM_StorageExtent","Antecedent","Dependent",false,false,null);
            }
            catch(Exception e)
            {
            	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching associated extent instances");
            	out.throwing(e);
            }
               
            if(extentInstances != null)
            {
                while(extentInstances.hasMoreElements())
                {
                    CIMInstance extentInstance = (CIMInstance)extentInstances.nextElement();
                                    
                    if(extentInstance != null)
                    {
                    	CIMObjectPath extentCOP = extentInstance.getObjectPath();

                        String extentId = null;
                        try
                        {
                        	extentId = extentInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the DeviceID property");
                        }
                        
                        String isComposite = null;
                        try
                        {
                        	isComposite =extentInstance.getProperty("IsComposite").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the IsComposite property");
                        }

                        String isConcatenated = null;
                        try
                        {
                        	isConcatenated = extentInstance.getProperty("IsConcatenated").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the IsConcatenated property");
                        }
                        
                        String isPrimordial = null;
                        try
                        {
                        	isPrimordial =extentInstance.getProperty("Primordial").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the isPrimordial property");
                        }

                        String name = "Not Available";
                        try
                        {
                        	name = extentInstance.getProperty("Name").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the Name property");
                        }
                        
                        String noOfBlocks = null;
                        try
                        {
                        	noOfBlocks = extentInstance.getProperty("NumberOfBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the NumberOfBlocks property");
                        }

                        String consumableBlocks = null;
                        try
                        {
                        	consumableBlocks = extentInstance.getProperty("ConsumableBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the ConsumableBlocks property");
                        }

                        String blockSize = null;
                        try
                        {
                        	blockSize = extentInstance.getProperty("BlockSize").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while fetching the BlockSize property");
                        }

                        String totalSpace = null;
                        try
                        {
                            // The conversion comes from SMICommonUtil rather than this class's
                            // convertBytesIntoGB, so the formatting of extent sizes follows that
                            // helper.
                            totalSpace = SMICommonUtil.convertBytesIntoGB(noOfBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while calculating the total space");
                        }

                        String configuredSpace = null;
                        try
                        {
                            configuredSpace = SMICommonUtil.convertBytesIntoGB(consumableBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while calculating the configuredSpace property");
                        }
                        
                        //setting extent status
                        String extentStatus = "Not Available";
                        try
                        {
                            // Extent status codes go through SMIArrayUtil.getExtentStatus, not
                            // getEMCOperationalStatus. A null vector or a bad code is caught and
                            // leaves "Not Available".
                            Vector smiVec = SMICommonUtil.getVectorValue(extentInstance,"ExtentStatus");
                            
                            Vector stringVec = new Vector();
                            
                            for(int i=0;i<smiVec.size();i++)
                            {
                                int smiStatus = Integer.parseInt(smiVec.get(i).toString());
                                String smiStatusStr = SMIArrayUtil.getExtentStatus(smiStatus);
                                stringVec.add(smiStatusStr);
                            }

                            extentStatus = SMICommonUtil.convertVectorToString(stringVec, ",");                        
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while processing the ExtentStatus property");
                        }

                        //Add storage extent
                        try
                        {
                        	addStorageExtent(symmetrixDO, raidDeviceId, extentId, name, extentStatus, totalSpace, configuredSpace);
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageExtents ] Exception while adding the storage extent");
                        	out.throwing(e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Poll-time volume refresh. For every pool path from updateStoragePools it fetches the pool's
     * volumes, recomputes sizes and status, updates the generic and array-specific volume rows,
     * and then refreshes the matching LUN record. Failures are logged per volume, and the loop
     * continues.
     */
    public void updateStorageVolumes(DataObject symmetrixDO, CIMClient client, ArrayList spList, Long raidId) throws Exception
	{
		//iterate through storage pools
        for(int k=0 ; k<spList.size() ; k++)
        {
            CIMObjectPath spCOP = (CIMObjectPath)spList.get(k);

            Enumeration volumeInstances = null;

            try
            {
                // A failed fetch for one pool leaves volumeInstances null, so only that pool's
                // volumes are skipped.
                volumeInstances = SMIArrayUtil.fetchSVInstances(client, spCOP);
            }
            catch(Exception e)
            {
            	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching storage volume instances");
            	out.throwing(e);
            }

            if(volumeInstances != null)
            {
                while(volumeInstances.hasMoreElements())
                {
                	CIMInstance volumeInstance =(CIMInstance) volumeInstances.nextElement();
                	
                    if(volumeInstance != null)
                    {
                    	String volumeName = "Not Available";
                        try
                        {
                        	volumeName = volumeInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the ElementName property");
                        }
                        String volumeId = "Not Available";
                        try
                        {
                        	volumeId = volumeInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the SubsystemID property");
                        }

                        String spId = "Not Available";
                        try
                        {
                        	spId = volumeInstance.getProperty("EMCBSPInstanceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the EMCBSPInstanceID property");
                        }

                        String spSpaceConsumed = null;
                        try
                        {
                        	// The consumed space is read as bytes and replaced by gigabytes
                        	// truncated to three decimals. If the read succeeds but the parse
                        	// fails, the variable keeps the raw text instead of null, since the
                        	// reassignment below is never reached.
                        	spSpaceConsumed = volumeInstance.getProperty("EMCSpaceConsumed").getValue().toString();
                            double spaceConsumedInBytes = Double.parseDouble(spSpaceConsumed.trim());
                            long totSizeGbLong = (long) ((spaceConsumedInBytes / (1024.0*1024.0*1024.0))*1000.0);
                            double result = ( (double) totSizeGbLong) / 1000.0;
                            spSpaceConsumed = result + "";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the EMCSpaceConsumed property");
                        }

                        String raidLevel = "Not Available";
                        try
                        {
                        	raidLevel = volumeInstance.getProperty("EMCRaidLevel").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the EMCRaidLevel property");
                        }

                        String consumableBlocks = null;
                        try
                        {
                            consumableBlocks = volumeInstance.getProperty("ConsumableBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the ConsumableBlocks property");
                        }

                        String noOfBlocks = null;
                        try
                        {
                        	noOfBlocks =volumeInstance.getProperty("NumberOfBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the NumberOfBlocks property");
                        }

                        String blockSize = null;
                        try
                        {
                        	blockSize =volumeInstance.getProperty("BlockSize").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the BlockSize property");
                        }

                        String totalSpace = "Not Available";
                        try
                        {
                        	// Total and configured space come from NumberOfBlocks and
                        	// ConsumableBlocks with the shared BlockSize. Missing input gives
                        	// "0.0", so the "Not Available" defaults are normally overwritten.
                        	totalSpace =convertBytesIntoGB(noOfBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while calculating the totalspace");
                        }

                        String configuredSpace = "Not Available";
                        try
                        {
                        	configuredSpace =convertBytesIntoGB(consumableBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the configuredSpace property");
                        }

                        String volumeOperStatus = "Not Available";
                        try
                        {
                            Vector operStatusVec = SMICommonUtil.getVectorValue(volumeInstance,"OperationalStatus");

                            if(operStatusVec != null)
                            {
                                Vector operStatusStringVec = new Vector();

                                for(int i=0;i<operStatusVec.size();i++)
                                {
                                    int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                    String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                    operStatusStringVec.add(operStatusStr);
                                }

                                volumeOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                            }
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while fetching the OperationalStatus");
                        }

                        String wwn = "Not Available";
                        try
                        {
                        	wwn = volumeInstance.getProperty("EMCWWN").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCWWN property");
                        }

                        try
                        {
                        	// The generic table gets total space and status, and the
                        	// array-specific row gets consumed space, configured space and RAID
                        	// level. updateStorageVolumeRow reports failure by returning false,
                        	// which is ignored here, while a throw from the first call skips the
                        	// second.
                        	SMIArrayUtil.updateStorageVolumeSpace(symmetrixDO, raidId, volumeId, totalSpace, volumeOperStatus);
                        	updateStorageVolumeRow(symmetrixDO, raidId, volumeId, spSpaceConsumed, configuredSpace, raidLevel);
                        }
                        catch(Exception e) {
                        	out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while updating storage volumes");
                        	out.throwing(e);
                        }
                        
                        // The LUN refresh runs in its own try, so it still happens when the row
                        // updates above failed. The LUN is identified by the volume's DeviceID and
                        // uses the same "34" literal as the disk calls.
                        Properties lunProps = new Properties();
                        
                        try {
							lunProps.setProperty("LUN_UNIQUE_ID", volumeId);
							lunProps.setProperty("LUN_NAME", volumeName);
							lunProps.setProperty("LUN_WWN", wwn);
							lunProps.setProperty("LUN_STATE", volumeOperStatus);
							lunProps.setProperty("MODEL_ID", "34");
							
							SANLUNUtil.updateLUNDetail(lunProps);
						} catch(Exception e) {
							out.warning("[ EMCSymmetrixUtil - updateStorageVolumes ] Exception while updating the LUN detail. Message = "+e.getMessage());
							out.throwing(e);
						}
                    }
                }
            }
        }
	}
	
	/**
	 * First-time volume modelling. For every pool path it reads each volume's id, pool id, sizes,
	 * redundancy, format flags, attributes, access, WWN and status, then adds a generic volume
	 * row, an array-specific volume row and a LUN record tied to raidName. Each volume is handled
	 * independently, and errors are logged.
	 */
	public void modelStorageVolumes(DataObject symmetrixDO, CIMClient client, ArrayList spList, String raidName, long raidDeviceId) throws Exception
    {
        //iterate through storage pools
        for(int k=0 ; k<spList.size() ; k++)
        {
            CIMObjectPath spCOP = (CIMObjectPath)spList.get(k);

            Enumeration volumeInstances = null;

            try
            {
                volumeInstances = SMIArrayUtil.fetchSVInstances(client, spCOP);
            }
            catch(Exception e)
            {
            	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the associated Storage Volume Instances");
            	out.throwing(e);
            }

            if(volumeInstances != null)
            {
                while(volumeInstances.hasMoreElements())
                {
                    CIMInstance volumeInstance =(CIMInstance) volumeInstances.nextElement();
                    out.info(volumeInstance.toString());

                    if(volumeInstance != null)
                    {
                        CIMObjectPath volumeCOP = volumeInstance.getObjectPath();

                        String volumeId = "Not Available";
                        try
                        {
                            volumeId = volumeInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the SubsystemID property");
                        }

                        String spId = "Not Available";
                        try
                        {
                            spId = volumeInstance.getProperty("EMCBSPInstanceID").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCBSPInstanceID property");
                        }

                        String volumeName = "Not Available";
                        try
                        {
                            volumeName = volumeInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the ElementName property");
                        }

                        String spSpaceConsumed = null;
                        try
                        {
                            spSpaceConsumed = volumeInstance.getProperty("EMCSpaceConsumed").getValue().toString();
                            double spaceConsumedInBytes = Double.parseDouble(spSpaceConsumed.trim());
                            // Same byte-to-gigabyte truncation as in updateStorageVolumes. If the
                            // parse fails, the raw text is kept.
                            long totSizeGbLong = (long) ((spaceConsumedInBytes / (1024.0*1024.0*1024.0))*1000.0);
                            double result = ( (double) totSizeGbLong) / 1000.0;
                            spSpaceConsumed = result + "";                            
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCSpaceConsumed property");
                        }

                        String raidLevel = "Not Available";
                        try
                        {
                            raidLevel = volumeInstance.getProperty("EMCRaidLevel").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCRaidLevel property");
                        }

                        String consumableBlocks = null;
                        try
                        {
                            consumableBlocks = volumeInstance.getProperty("ConsumableBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the ConsumableBlocks property");
                        }

                        String noOfBlocks = null;
                        try
                        {
                            noOfBlocks =volumeInstance.getProperty("NumberOfBlocks").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the SVNumberOfBlocks property");
                        }

                        String blockSize = null;
                        try
                        {
                            blockSize =volumeInstance.getProperty("BlockSize").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the BlockSize property");
                        }

                        String totalSpace = "Not Available";
                        try
                        {
                            totalSpace =convertBytesIntoGB(noOfBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while calculating the totalspace");
                        }

                        String configuredSpace = "Not Available";
                        try
                        {
                            configuredSpace =convertBytesIntoGB(consumableBlocks, blockSize)+"";
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the configuredSpace property");
                        }

                        // -1 marks an unread redundancy count. addStorageVolume stores it as is,
                        // so readers see -1 rather than a missing value.
                        int dataRedundancy = -1;
                        try
                        {
                            dataRedundancy = Integer.parseInt(volumeInstance.getProperty("DataRedundancy").getValue().toString());
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the DataRedundancy property");
                        }

                        int packageRedundancy = -1;
                        try
                        {
                            packageRedundancy = Integer.parseInt(volumeInstance.getProperty("PackageRedundancy").getValue().toString());
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the PackageRedundancy property");
                        }

                        String dataFormat = "Not Available";
                        try
                        {
                            dataFormat = volumeInstance.getProperty("EMCDataFormat").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCDataFormat property");
                        }

                        String isComposite = "Not Available";
                        try
                        {
                            isComposite = volumeInstance.getProperty("EMCIsComposite").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCIsComposite property");
                        }

                        String isMapped = "Not Available";
                        try
                        {
                            isMapped = volumeInstance.getProperty("EMCIsMapped").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCIsMapped property");
                        }

                        String volumeAttributes = "Not Available";
                        try
                        {
                            // The attribute descriptions are a vector joined with commas, with
                            // quotes stripped from the joined text. A null vector or join failure
                            // keeps "Not Available".
                            volumeAttributes = SMICommonUtil.convertVectorToString(SMICommonUtil.getVectorValue(volumeInstance,"EMCVolumeAttributesDescription"), ",").replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCVolumeAttributes property");
                        }
                        
                        String isPrimordial = "Not Available";
                        try
                        {
                        	isPrimordial = volumeInstance.getProperty("Primordial").getValue().toString();
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the Primordial property");
                        }

                        String caption = "Not Available";
                        try
                        {
                            caption = volumeInstance.getProperty("Caption").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the Caption property");
                        }

                        String wwn = "Not Available";
                        try
                        {
                            wwn = volumeInstance.getProperty("EMCWWN").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the EMCWWN property");
                        }

                        String access = "Not Available";
                        try
                        {
                            // The numeric Access code is turned into text by
                            // SMIArrayUtil.getMediaAccess, and a missing or non-numeric value
                            // leaves "Not Available".
                            access = SMIArrayUtil.getMediaAccess(Integer.parseInt(volumeInstance.getProperty("Access").getValue().toString()));
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the Access property");
                        }

                        String volumeOperStatus = "Not Available";
                        try
                        {
                            Vector operStatusVec = SMICommonUtil.getVectorValue(volumeInstance,"OperationalStatus");

                            if(operStatusVec != null)
                            {
                                Vector operStatusStringVec = new Vector();

                                for(int i=0;i<operStatusVec.size();i++)
                                {
                                    int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                    String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                    operStatusStringVec.add(operStatusStr);
                                }

                                volumeOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                            }
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while fetching the OperationalStatus");
                        }

                        try
                        {
                        	// All three writes share one try block: if the generic row throws,
                        	// neither the array-specific row nor the LUN is added for this volume.
                        	SMIArrayUtil.addStorageVolumeRow(symmetrixDO, raidDeviceId, volumeId, access, totalSpace, volumeOperStatus, spId);
                        	addStorageVolume(symmetrixDO, raidDeviceId, volumeId, spId, spSpaceConsumed, configuredSpace, raidLevel, dataRedundancy, packageRedundancy, dataFormat, isComposite, isMapped, isPrimordial, volumeAttributes, caption, wwn);
                        	
                        	//Adding LUN
                        	Properties lunProps = new Properties();
                        	lunProps.setProperty("LUN_UNIQUE_ID", volumeId);
                        	lunProps.setProperty("LUN_NAME", volumeName);
                        	lunProps.setProperty("LUN_WWN", wwn);
                        	lunProps.setProperty("LUN_STATE", volumeOperStatus);
                        	// Unlike the poll-time LUN update, creation also records the parent
                        	// raid MO name and a component name, which link the LUN to its array.
                        	lunProps.setProperty("RAID_MO_NAME", raidName);
                        	lunProps.setProperty("COMPONENT_NAME", "EMCSymmetrixVolume");
                        	lunProps.setProperty("MODEL_ID", "34");
                        	
                        	SANLUNUtil.addSANLUN(symmetrixDO, lunProps);
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelStorageVolumes ] Exception while adding the storage volume. Message = "+e.getMessage());
                        	out.throwing(e);
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Poll-time controller port refresh. For each port linked to the controller it maps the status
	 * codes, rebuilds the port's MO name, updates the stored port status, and raises an event only
	 * when the severity differs from the last recorded one. updateCtlrAndPorts calls it for each
	 * storage-processor controller.
	 */
	public void updateCtlrPorts(DataObject symmetrixDO, CIMClient client, CIMObjectPath ctlrCOP, String arrayName, TopoAPI topoApi) throws Exception
	{
		Enumeration fcPortInstances = null;
        try
        {
			// The controller path is the GroupComponent of CIM_SystemDevice, and the results are
			// read as Fibre Channel port instances.
			fcPortInstances = SMICommonUtil.getAssociatedInstances(client,ctlrCOP,"CIM_SystemDevice","CIM_FCPort","GroupComponent","PartComponent",false,false,null);
        }
        catch(Exception e)
        {
        	out.warning("[ EMCSymmetrixUtil - updateCtlrPorts ] Exception while fetching associated controller ports");
        	out.throwing(e);
        }

        if(fcPortInstances != null)
        {
            while(fcPortInstances.hasMoreElements())
            {
            	CIMInstance fcPortInstance =(CIMInstance) fcPortInstances.nextElement();

                if(fcPortInstance != null)
                {
                    CIMObjectPath fcPortCOP = fcPortInstance.getObjectPath();

                    //get port name
                    String ctlrPortName = "Not Available";
                    try
                    {
            			ctlrPortName = fcPortInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - updateCtlrPorts ] Exception while trying to fetch EMCPortName property");
                    }

                    String portOperStatus = "Not Available";
                    try
                    {
                        // Port status codes go through SMIArrayUtil.getPortOperationalStatus, not
                        // getEMCOperationalStatus, so the severity and availability checks below
                        // depend on the words that mapper returns.
                        Vector operStatusVec = SMICommonUtil.getVectorValue(fcPortInstance,"OperationalStatus");

                        Vector operStatusStringVec = new Vector();
                        
                        for(int j=0;j<operStatusVec.size();j++)
                        {
                            int operStatus = Integer.parseInt(operStatusVec.get(j).toString());
                            String operStatusStr = SMIArrayUtil.getPortOperationalStatus(operStatus);
                            operStatusStringVec.add(operStatusStr);
                        }

                        portOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - updateCtlrPorts ] Exception while trying to fetch OperationalStatus property");
                    }
                    
                    try
                    {
                        // Rebuilds the name modelCtlrPorts created: controller MO name is
                        // SystemName + arrayName, and port name is DeviceID + controller MO name,
                        // each lower-cased and passed through checkAndTrimMOName. If SystemName
                        // cannot be read, ctlrPortName stays the bare DeviceID, and that name is
                        // used for the event lookups below.
                        String ctlrSystemName = fcPortInstance.getProperty("SystemName").getValue().toString().replaceAll("\"","");
                        String ctlrMOName = SANUtil.checkAndTrimMOName((ctlrSystemName+arrayName).toLowerCase());
                        ctlrPortName = SANUtil.checkAndTrimMOName((ctlrPortName+ctlrMOName).toLowerCase());
                        SMIArrayUtil.updatePortStatus(symmetrixDO, SANDBUtil.getDeviceIdFromMOName(ctlrPortName), portOperStatus);
                    }
                    catch(Exception ex)
                    {
                    	out.throwing(ex);
                    }
                    
                	// The event entity is the port name plus "_STATE", and the old severity
                	// recorded under that source and entity decides whether anything changed.
                	String ctlrPortSource = ctlrPortName;
    				String ctlrPortEntity = ctlrPortSource+"_STATE";

    				// -1 is read as "no earlier severity recorded" in the test below.
    				int ctlrPortOldSeverity = SANDBUtil.getOldSeverity(ctlrPortSource, ctlrPortEntity);
                	int ctlrPortCurSeverity = EMCSymmetrixUtil.getSeverityFromOperStatus(portOperStatus);
                	
                	// An event is raised when nothing was recorded and the port is not at the
                	// quiet level 5, or when a recorded severity differs from the current one.
                	// Examples: old -1 and current 5 gives no event, old 4 and current 5 gives an
                	// event, and old 2 and current 2 gives none.
                	if( (ctlrPortOldSeverity == -1 && ctlrPortCurSeverity != 5) || (ctlrPortOldSeverity != -1 && ctlrPortCurSeverity != ctlrPortOldSeverity) )
                	{
                		String ctlrPortEventMessage	=	"Controller Port Operational Status - " + portOperStatus;
    					HashMap<String,String> eventProps = new HashMap<String,String>();
    					eventProps.put("category", "RAID");
    					eventProps.put("severity", String.valueOf(ctlrPortCurSeverity));
    					eventProps.put("sourceMoName", arrayName);
    					eventProps.put("moName", ctlrPortSource);
    					eventProps.put("eventMsg", ctlrPortEventMessage);
    					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(arrayName));
    					
    					// The UP or DOWN status follows isAvailable, so any status text containing
    					// words such as "Error" or "Failure" is reported DOWN.
    					if(!EMCSymmetrixUtil.isAvailable(portOperStatus))
    						eventProps.put("status", "DOWN");
    					else
    						eventProps.put("status", "UP");
    					
    					eventProps.put("componentName", "RaidControllerPort");
    					
    					generateEvent(eventProps);
                	}
                }
            }
        }
	}
	
	/**
	 * First-time controller port modelling. For each port of the controller it reads naming,
	 * number, WWN, FC-4 types, status, type, speed and adapter details, creates a managed object
	 * under the controller, writes the generic port, controller-port, FC info and FC port rows
	 * plus the array-specific port row, and raises an event when the status is not at the quiet
	 * severity 5.
	 */
	public void modelCtlrPorts(DataObject symmetrixDO, Properties moProps, CIMClient client, CIMObjectPath ctlrCOP, String arrayName, String ctlrName, TopoAPI topoApi) throws Exception
	{
		Enumeration fcPortInstances = null;
        try
        {
			fcPortInstances = SMICommonUtil.getAssociatedInstances(client,ctlrCOP,"CIM_SystemDevice","CIM_FCPort","GroupComponent","PartComponent",false,false,null);
        }
        catch(Exception e)
        {
        	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch associated ctlr port instances");
        	out.throwing(e);
        }

        if(fcPortInstances != null)
        {
            while(fcPortInstances.hasMoreElements())
            {
            	CIMInstance fcPortInstance =(CIMInstance) fcPortInstances.nextElement();

                if(fcPortInstance != null)
                {
                    CIMObjectPath fcPortCOP = fcPortInstance.getObjectPath();
                    out.info("fcPortInstance : " + fcPortInstance.toString());

                    //fetch controller port name
                    //This name will be used to create moName for port as well for raid controller port
                    String ctlrPortName = "Not Available";
                    try
                    {
            			ctlrPortName = fcPortInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch EMCPortName property");
                    }

                    String ctlrPortDisplayName = "Not Available";
                    try
                    {
                    	// The display name reads "DeviceId", spelled with a different case from
                    	// the "DeviceID" read above. If this read fails, the display name stays
                    	// "Not Available".
                    	ctlrPortDisplayName = fcPortInstance.getProperty("DeviceId").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch DeviceId property");
                    }

                    String portNumber = "Not Available";
                    try
                    {
                        portNumber = fcPortInstance.getProperty("PortNumber").getValue().toString();
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch PortNumber property");
                    }

                    String portWWN = "Not Available";
                    try
                    {
                        // The raw PermanentAddress is stripped of quotes and then formatted by
                        // SMIArrayUtil.getFormattedWwnString before it is stored in the FC info
                        // row.
                        portWWN = SMIArrayUtil.getFormattedWwnString(fcPortInstance.getProperty("PermanentAddress").getValue().toString().replaceAll("\"",""));
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch PermanentAddress property");
                    }

                    String supportedFC4Types = "Not Available";
                    try
                    {
                        Vector fc4TypeVec = SMICommonUtil.getVectorValue(fcPortInstance,"SupportedFC4Types");

                        Vector fc4TypeStrVec = new Vector();
                        
                        // Each FC-4 entry is parsed and mapped separately, and a failing entry is
                        // silently left out. So ["8", "x"] yields only the mapped text for 8, and
                        // an all-bad vector gives the joined result of an empty vector.
                        for(int j=0;j<fc4TypeVec.size();j++)
                        {
                            int index = -1;
                            String fc4TypeStr = null;
                            
                            //entries that cannot be converted are skipped
                            fc4TypeStr = fc4TypeVec.get(j).toString().replaceAll("\"","");

                            try
                            {
                                if(fc4TypeStr != null)
                                {
                                    index = Integer.parseInt(fc4TypeStr);

                                    //get string for index
                                    fc4TypeStr = SMICommonUtil.getFC4Type(index);
                                    fc4TypeStrVec.add(fc4TypeStr);
                                }
                            }
                            catch (Exception ex)
                            {
                            }                            
                        }

                        supportedFC4Types = SMICommonUtil.convertVectorToString(fc4TypeStrVec, ",");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch SupportedFC4Types property");
                    }

                    String activeFC4Types = "Not Available";
                    try
                    {
                        Vector fc4TypeVec = SMICommonUtil.getVectorValue(fcPortInstance,"ActiveFC4Types");

                        Vector fc4TypeStrVec = new Vector();
                        
                        for(int j=0;j<fc4TypeVec.size();j++)
                        {
                            int index = -1;
                            String fc4TypeStr = null;
                            
                            //entries that cannot be converted are skipped
                            fc4TypeStr = fc4TypeVec.get(j).toString().replaceAll("\"","");
                            
                            try
                            {
                                if(fc4TypeStr != null)
                                {
                                    index = Integer.parseInt(fc4TypeStr);

                                    //get string for index
                                    fc4TypeStr = SMICommonUtil.getFC4Type(index);
                                    fc4TypeStrVec.add(fc4TypeStr);
                                }
                            }
                            catch (Exception ex)
                            {
                            }                            
                        }

                        activeFC4Types = SMICommonUtil.convertVectorToString(fc4TypeStrVec, ",");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch ActiveFC4Types property");
                    }

                    String portOperStatus = "Not Available";
                    try
                    {
                        Vector operStatusVec = SMICommonUtil.getVectorValue(fcPortInstance,"OperationalStatus");

                        Vector operStatusStringVec = new Vector();
                        
                        for(int j=0;j<operStatusVec.size();j++)
                        {
                            int operStatus = Integer.parseInt(operStatusVec.get(j).toString());
                            String operStatusStr = SMIArrayUtil.getPortOperationalStatus(operStatus);
                            operStatusStringVec.add(operStatusStr);
                        }

                        portOperStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch OperationalStatus property");
                    }

                    String portType = "Not Available";
                    try
                    {
                        portType = SMICommonUtil.getPortType(Integer.parseInt(fcPortInstance.getProperty("PortType").getValue().toString()));
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch PortType property");
                    }

                    //get portspeed
                    String portSpeed = "Not Available";
                    try
                    {
                        portSpeed = fcPortInstance.getProperty("Speed").getValue().toString();
                        // The Speed property is converted with getGbFromBits, and the port row
                        // below labels the stored value with "Gb/s".
                        portSpeed = SMICommonUtil.getGbFromBits(portSpeed)+"";
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch Speed property");
                    }
                    
                    int emcAdapterNumber = -1;
                    try
                    {
                    	emcAdapterNumber = Integer.parseInt(fcPortInstance.getProperty("EMCAdapterNumber").getValue().toString());                        
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch EMCAdapterNumber property");
                    }
                    
                    String portProtocol = "Not Available";
                    try
                    {
                    	portProtocol = fcPortInstance.getProperty("EMCIOState").getValue().toString().replaceAll("\"","");
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch EMCIOState property");
                    }
                    
                    String linkTechnology = "Not Available";
                    try
                    {
                    	linkTechnology = SMICommonUtil.getLinkTechnology( Integer.parseInt( fcPortInstance.getProperty("LinkTechnology").getValue().toString() ) );
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to fetch LinkTechnology property");
                    }
                    

                    if(ctlrPortName != null)
                    {
                    	Properties moObjProps = new Properties();
                    	
                    	// The port's MO name is DeviceID + controller MO name, lower-cased. The
                    	// name is then taken back from the created managed object, so any change
                    	// createMO makes is what is stored and used in the event.
                    	moObjProps.put("name", (ctlrPortName+ctlrName).toLowerCase());
                    	moObjProps.put("displayName", ctlrPortDisplayName);
                    	moObjProps.put("parentKey", ctlrName);
                    	moObjProps.put("type", "RAIDControllerPort");
                    	
                    	ManagedObject raidControllerPortMO = SANUtil.createMO(moObjProps);
                    	ctlrPortName = raidControllerPortMO.getName();
                    	
                        try
                        {
                        	long portDeviceId = -1;
                        	try
                        	{
                        		// If creating the managed-object row fails, portDeviceId stays -1
                        		// and is passed unchanged to the port rows below.
                        		portDeviceId = SANDBUtil.addSanManagedObjectRow(symmetrixDO, ctlrPortName, "NULL", "Not Available", System.currentTimeMillis()+"");
                        	}
                        	catch (Exception e)
                        	{
                        		out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while modelling port managed object");
                        		out.throwing(e);
                        	}
                        	 
                        	// The controller's device id is looked up by its MO name, which links
                        	// the port to the controller row that modelCtlrAndPorts wrote just
                        	// before calling this method.
                        	Long ctlrId = SANDBUtil.getDeviceIdFromMOName(ctlrName);
                        	
                        	try
                        	{
								// These rows are written in order inside one try block, so a
								// failure part way through leaves the earlier rows added and the
								// later ones missing for this port.
								SANDBUtil.addPortRow(symmetrixDO,portDeviceId,portNumber+"",portOperStatus,portSpeed,"Gb/s");
								SANDBUtil.addRaidControllerPortRow(symmetrixDO, ctlrId, portDeviceId);
								SANDBUtil.addFcInfoRow(symmetrixDO, portDeviceId, portWWN, ctlrPortName, arrayName, "Storage System");
								SANDBUtil.addFcPortRow(symmetrixDO, portDeviceId, "Not Available", portType);
								addRaidCtlrPort(symmetrixDO,portDeviceId,emcAdapterNumber,portProtocol,activeFC4Types,supportedFC4Types,linkTechnology);
							}
                        	catch(Exception e)
                        	{
                        		out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while modelling the FC Port");
                        		out.throwing(e);
                        	}
                            

                            // At modelling time there is no earlier severity to compare with, so
                            // any severity other than 5 raises an event, and a healthy port raises
                            // none.
                            int ctlrPortSeverity = EMCSymmetrixUtil.getSeverityFromOperStatus(portOperStatus);

                            if( ctlrPortSeverity != 5 )
                            {
                                //port status
                                String ctlrPortEntity = ctlrPortName+"_STATE";
                                String ctlrPortEventMessage = "Controller Port Operational Status : " + portOperStatus;

                                try
                                {
                                	HashMap<String,String> eventProps = new HashMap<String,String>();
        	    					eventProps.put("category", "RAID");
        	    					eventProps.put("severity", String.valueOf(ctlrPortSeverity));
        	    					eventProps.put("sourceMoName", arrayName);
        	    					eventProps.put("moName", raidControllerPortMO.getName());
        	    					eventProps.put("eventMsg", ctlrPortEventMessage);
        	    					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(arrayName));
        	    					
        	    					if(!EMCSymmetrixUtil.isAvailable(portOperStatus))
        	    						eventProps.put("status", "DOWN");
        	    					else
        	    						eventProps.put("status", "UP");
        	    					
        	    					eventProps.put("componentName", "RaidControllerPort");
        	    					
        	    					generateEvent(eventProps);
                                }
                                catch(Exception e)
                                {
                                	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while trying to generate port status event");
                                	out.throwing(e);
                                }
                            }
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelCtlrPorts ] Exception while modelling controller port");
                        	out.throwing(e);
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * Poll-time controller refresh. It fetches the array's component systems, and for those whose
	 * CreationClassName contains the storage-processor class name it maps status, raises an event
	 * for any non-quiet severity, updates the stored controller status, and refreshes the ports.
	 * It returns the path of every non-null component, which updateDiskDrives then walks, or null
	 * if the fetch produced no enumeration.
	 */
	public ArrayList updateCtlrAndPorts(DataObject symmetrixDO, CIMClient client, CIMObjectPath arrayCOP, String arrayName, Long raidIdInLong, TopoAPI topoApi) throws Exception
	{
		ArrayList componentList = null;

        Enumeration ctlrInstances = null;
        try
        {
            // The array path is the GroupComponent of CIM_ComponentCS, and every result is treated
            // as a component system, though only some are controllers.
            ctlrInstances=SMICommonUtil.getAssociatedInstances(client,arrayCOP ,"CIM_ComponentCS","CIM_ComputerSystem","GroupComponent","PartComponent",false,false,null);
        }
        catch (Exception e)
        {
        	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while fetching associated controllerinstances");
        	out.throwing(e);
        }

        if(ctlrInstances != null)
        {
            componentList = new ArrayList();

            while(ctlrInstances.hasMoreElements())
            {
            	CIMInstance ctlrInstance =(CIMInstance) ctlrInstances.nextElement();
            	if(ctlrInstance != null)
                {
                    
                    CIMObjectPath ctlrCOP = ctlrInstance.getObjectPath();
                    String ccName = null;
                    try
                    {
                    	ccName = ctlrInstance.getProperty("CreationClassName").getValue().toString().replaceAll("\"","");
                    }
                    catch (Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to fetch CreationClassName property");
                    }
                    
                  //for EMC
                    if(ccName.indexOf("Symm_StorageProcessorSystem")!= -1)
                    {
                    	
                    	String ctlrName = "Not Available";
                    	try
                    	{
                    		ctlrName = ctlrInstance.getProperty("Name").getValue().toString().replaceAll("\"","");
                    	}
                    	catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to fetch EMCAdapterName property");
                        }
                    	// Rebuilds the controller MO name from Name + arrayName, lower-cased and
                    	// trimmed. That name is used both as the event's moName and to look up the
                    	// controller's device id for the status update.
                    	String ctlrMOName = SANUtil.checkAndTrimMOName((ctlrName+arrayName).toLowerCase());
                    	
                        String ctlrStatus  = "Not Available";
                        try
                        {
                            Vector operStatusVec = SMICommonUtil.getVectorValue(ctlrInstance,"OperationalStatus");

                            Vector operStatusStringVec = new Vector();
                            
                            for(int i=0;i<operStatusVec.size();i++)
                            {
                                int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                operStatusStringVec.add(operStatusStr);
                            }

                            ctlrStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to fetch OperationalStatus property");
                        }
                        
                        // Unlike the port refresh, controller events are not compared with an
                        // earlier severity, so a controller at any severity other than 5 raises an
                        // event on every poll.
                        int ctlrSeverity = EMCSymmetrixUtil.getSeverityFromOperStatus(ctlrStatus);
                        
                        if( ctlrSeverity != 5 )
                        {
                        	//raid controller status
                            String entity     =  "OPERATIONAL-STATE";
                            String eventMessage = "Storage Processor Operational Status - " + ctlrStatus;
                            
                            try
                            {
                            	HashMap<String,String> eventProps = new HashMap<String,String>();
                            	eventProps.put("category", "RAID");
                            	eventProps.put("severity", String.valueOf(ctlrSeverity));
                            	eventProps.put("sourceMoName", arrayName);
                            	eventProps.put("moName", ctlrMOName);
                            	eventProps.put("eventMsg", eventMessage);
                            	eventProps.put("sourceDisplayName", SANUtil.getDisplayName(arrayName));
                            	
                            	// Controllers use a different UP or DOWN rule from ports: DOWN
                            	// unless the text contains "Online". "Degraded or Predicted
                            	// Failure" gives severity 4 and DOWN, while "Online,Stressed"
                            	// gives 4 but UP.
                            	if(ctlrStatus.indexOf("Online") == -1)
    						    		eventProps.put("status", "DOWN");
    							else
    								eventProps.put("status", "UP");
                            	
                            	eventProps.put("componentName", "RaidController");
                            	
                            	generateEvent(eventProps);
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to generate a controller event");
                            	out.throwing(e);
                            }
                        }
                        
                        try
                        {
                        	// The status update runs whether or not an event was raised, so the
                        	// stored status always tracks the latest poll when the device id
                        	// lookup succeeds.
                        	SMIArrayUtil.updateControllerStatus(symmetrixDO, SANDBUtil.getDeviceIdFromMOName(ctlrMOName), ctlrStatus);
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to generate controller status");
                        	out.throwing(e);
                        }
                        
                        try
                        {
                        	updateCtlrPorts(symmetrixDO, client, ctlrCOP, arrayName, topoApi);
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - updateCtlrAndPorts ] Exception while trying to model associated controller ports");
                        	out.throwing(e);
                        }
                    }
                    
                    // Every non-null component is added, including those that failed the
                    // class-name test, so disk discovery also searches components that are not
                    // storage processors.
                    componentList.add(ctlrCOP);
                }
            }
        }
		return componentList;
	}
	
	/**
	 * First-time controller modelling. For each component system of the array whose class name
	 * marks it as a storage processor, it reads naming, number, port count, protocol, slot, cache
	 * sizes, roles, status and caption, creates the controller managed object, writes the generic
	 * and array-specific controller rows, raises an event for a non-quiet status, and models the
	 * controller's ports. It returns the path of every non-null component for modelDiskDrives.
	 */
	public ArrayList modelCtlrAndPorts(DataObject symmetrixDO, Properties moProps, CIMClient client, CIMObjectPath arrayCOP, String arrayName, long raidDeviceId, TopoAPI topoApi) throws Exception
    {
        //fetch controller(s)
        ArrayList componentList = null;

        Enumeration ctlrInstances = null;
        try
        {
            ctlrInstances=SMICommonUtil.getAssociatedInstances(client,arrayCOP ,"CIM_ComponentCS","CIM_ComputerSystem","GroupComponent","PartComponent",false,false,null);
        }
        catch (Exception e)
        {
        	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch associated component instances");
        	out.throwing(e);
        }

        if(ctlrInstances != null)
        {
            componentList = new ArrayList();
            
            while(ctlrInstances.hasMoreElements())
            {
                CIMInstance ctlrInstance =(CIMInstance) ctlrInstances.nextElement();
                out.info(ctlrInstance.toString());

                if(ctlrInstance != null)
                {
                    
                    CIMObjectPath ctlrCOP = ctlrInstance.getObjectPath();

                    String ccName = null;
                    try
                    {
                    	ccName = ctlrInstance.getProperty("CreationClassName").getValue().toString().replaceAll("\"","");
                    }
                    catch (Exception e)
                    {
                    	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch CreationClassName property");
                    }
                    
                    //for EMC
                    if(ccName.indexOf("Symm_StorageProcessorSystem")!= -1)
                    {
                    	String ctlrName = "Not Available";
                    	try
                    	{
                    		ctlrName = ctlrInstance.getProperty("Name").getValue().toString().replaceAll("\"","");
                    	}
                    	catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCAdapterName property");
                        }
                    	
                    	String ctlrDisplayName = "Not Available";
                    	try
                    	{
                    		ctlrDisplayName = ctlrInstance.getProperty("ElementName").getValue().toString().replaceAll("\"","");
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch ElementName propeerty");
                    	}
                        
                    	int ctlrNumber = -1;
                    	try
                    	{
                    		ctlrNumber = Integer.parseInt(ctlrInstance.getProperty("EMCAdapterNumber").getValue().toString());
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCAdapterNumber property");
                    	}
                        
                    	int noOfCtlrPorts = -1;
                    	try
                    	{
                    		noOfCtlrPorts = Integer.parseInt(ctlrInstance.getProperty("EMCNumPorts").getValue().toString());
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCNumPorts property");
                    	}
                    	
                    	String ctlrProtocol = "Not Available";
                    	try
                    	{
                    		// The numeric EMCProtocol value is mapped by getEMCProtocol, so 0
                    		// reads "Not Available" and an unknown code reads "Unknown".
                    		ctlrProtocol = getEMCProtocol(Integer.parseInt(ctlrInstance.getProperty("EMCProtocol").getValue().toString()));
                    		
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCProtocol property");
                    	}
                    	
                    	int emcSlotNumber = -1;
                    	try
                    	{
                    		emcSlotNumber = Integer.parseInt(ctlrInstance.getProperty("EMCSlotNumber").getValue().toString());
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCSlotNumber property");
                    	}
                    	
                    	int emcReadCacheSize = -1;
                    	try
                    	{
                    		emcReadCacheSize = Integer.parseInt(ctlrInstance.getProperty("EMCReadCacheSize").getValue().toString());
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCReadCacheSize property");
                    	}
                    	
                    	int emcWriteCacheSize = -1;
                    	try
                    	{
                    		emcWriteCacheSize = Integer.parseInt(ctlrInstance.getProperty("EMCWriteCacheSize").getValue().toString());
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch EMCWriteCacheSize property");
                    	}
                    	
                    	Vector roleVec = null;
                    	try
                    	{
                    		roleVec = SMICommonUtil.getVectorValue(ctlrInstance, "Roles");
                    	}
                    	catch(Exception e)
                    	{
                    		out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch Roles property");
                    	}
                    	
                    	String role = "Not Available";
                    	try
                    	{
                    		// Roles is a vector joined with commas. If the vector could not be
                    		// read, the empty catch keeps "Not Available".
                    		role = SMICommonUtil.convertVectorToString(roleVec, ",");
                    	}
                    	catch(Exception e){}
                    	
                        String ctlrStatus  = "Not Available";
                        try
                        {
                            Vector operStatusVec = SMICommonUtil.getVectorValue(ctlrInstance,"OperationalStatus");

                            Vector operStatusStringVec = new Vector();
                            
                            for(int i=0;i<operStatusVec.size();i++)
                            {
                                int operStatus = Integer.parseInt(operStatusVec.get(i).toString());
                                String operStatusStr = EMCSymmetrixUtil.getEMCOperationalStatus(operStatus);
                                operStatusStringVec.add(operStatusStr);
                            }

                            ctlrStatus = SMICommonUtil.convertVectorToString(operStatusStringVec, ",");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch OperationalStatus property");
                        }
                        
                        String ctlrDescription = "Not Available";
                        try
                        {
                        	ctlrDescription = ctlrInstance.getProperty("Caption").getValue().toString().replaceAll("\"","");
                        }
                        catch(Exception e)
                        {
                        	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to fetch Caption property");
                        }

                        if(ctlrName != null)
                        {
                        	Properties moObjProps = new Properties();
                        	
                        	// The controller MO name is Name + arrayName, lower-cased. The name
                        	// returned by createMO replaces ctlrName and is passed to
                        	// modelCtlrPorts, so ports are named after the stored controller name.
                        	moObjProps.put("name", (ctlrName+arrayName).toLowerCase());
                        	moObjProps.put("displayName", ctlrDisplayName);
                        	moObjProps.put("parentKey", arrayName);
                        	moObjProps.put("type", "RAIDController");
                        	moObjProps.put("isContainer", "true");
                        	
                        	ManagedObject raidControllerMO = SANUtil.createMO(moObjProps);
                        	ctlrName = raidControllerMO.getName();
                        	
                            long ctlrDeviceId = -1;
                            try
                            {
                            	// The managed-object row supplies the controller's device id. If
                            	// it fails, ctlrDeviceId stays -1, and the array-specific
                            	// controller row below still uses it.
                            	ctlrDeviceId = SANDBUtil.addSanManagedObjectRow(symmetrixDO, ctlrName, "NULL", "Not Available", System.currentTimeMillis()+"");
                            	
                            	// The generic controller row links the controller to the raid
                            	// device id and records the port count as text, which is "-1" when
                            	// EMCNumPorts could not be read.
                            	SANDBUtil.addRaidControllerRow(symmetrixDO, ctlrDeviceId, raidDeviceId, ctlrName, ctlrStatus, noOfCtlrPorts+"", "Not Available", "Not Available", "Not Available", "Not Available");
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while modelling raid controller");
                            	out.throwing(e);
                            }
                            

                            int ctlrSeverity = EMCSymmetrixUtil.getSeverityFromOperStatus(ctlrStatus);                            

                            // As in the port modelling, any status other than the quiet severity 5
                            // raises an event at creation, using the "Online" rule for UP or DOWN.
                            if( ctlrSeverity != 5 )
                            {
                                //raid controller status
                                String entity     =  "OPERATIONAL-STATE";
                                String eventMessage = "Storage Processor Operational Status - " + ctlrStatus;

                                try
                                {
                                	HashMap<String,String> eventProps = new HashMap<String,String>();
                                	eventProps.put("category", "RAID");
                                	eventProps.put("severity", String.valueOf(ctlrSeverity));
                                	eventProps.put("sourceMoName", arrayName);
                                	eventProps.put("moName", raidControllerMO.getName());
                                	eventProps.put("eventMsg", eventMessage);
                                	eventProps.put("sourceDisplayName", SANUtil.getDisplayName(arrayName));
                                	
                                	if(ctlrStatus.indexOf("Online") == -1)
        						    	eventProps.put("status", "DOWN");
        							else
        								eventProps.put("status", "UP");
                                	
                                	eventProps.put("componentName", "RaidController");
                                	
                                	generateEvent(eventProps);
                                }
                                catch(Exception e)
                                {
                                	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to generate a controller event");
                                	out.throwing(e);
                                }
                            }

                            try
                            {
                            	// The array-specific row is written in its own try block, so a
                            	// failure here does not stop the ports from being modelled.
                            	addRaidControllerRow(symmetrixDO, ctlrDeviceId, ctlrNumber, emcSlotNumber, emcReadCacheSize, emcWriteCacheSize, ctlrDescription, role);
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while modelling raid controller");
                            	out.throwing(e);
                            }
                            
                            try
                            {
                            	// Ports are modelled under the created controller's MO name, which
                            	// modelCtlrPorts appends to each port's DeviceID to build the port
                            	// names.
                            	modelCtlrPorts(symmetrixDO, moProps, client, ctlrCOP, arrayName, raidControllerMO.getName(), topoApi);
                            }
                            catch(Exception e)
                            {
                            	out.warning("[ EMCSymmetrixUtil - modelCtlrAndPorts ] Exception while trying to model associated controller ports");
                            	out.throwing(e);
                            }
                        }
                    }

                    componentList.add(ctlrCOP);
                }
            }
        }
        // Null when the component fetch failed, and otherwise a list, possibly empty, of component
        // paths in enumeration order.
        return componentList;
    }
}
