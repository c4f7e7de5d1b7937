/*
 * Reconciles the disk drives, storage volumes, LDEV extents and storage pools of one RAID device
 * against rows in per-device tables, and raises RAID events for disk status changes and for items
 * that disappear. The four update methods share one pattern. Each takes the keys remembered from
 * its previous call, or loads them from the database the first time a device is seen. It builds
 * keys from the current names and splits the two key lists into added, existing and deleted sets.
 * It then adds rows for added items, updates rows for existing ones and deletes rows for vanished
 * ones. The remembered keys live in static maps keyed by the device's managed-object name and are
 * replaced at the end of each call, so the next call compares against this one.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.wbem.client.CIMClient;

/**
 * Every member is static, so callers use the class without an instance; generateEvent is not
 * declared here and is reached through the superclass.
 */
public class HDSRaidSMIUtil extends AbstractStorageStatusPoller {

	/**
	 * Shared by all methods; log levels range from finest for per-item tracing to warning for
	 * failures.
	 */
	static SANLogger out = new SANLogger(HDSRaidSMIUtil.class.getName());
	
	/**
	 * Per-RAID cache of disk drive resync keys from the last poll, keyed by the RAID
	 * managed-object name. Each value is the ArrayList of keys that updateDiskDrives built on its
	 * previous run for that device.
	 */
	static Properties diskDrivePkList = new Properties();
	/**
	 * Expects systemDiskDriveList to hold the current drive names as Strings and diskDriveInstList
	 * to hold the CIM disk drive instances those names are looked up in. New drives get a
	 * DiskDrive row and an HDSRaidDrive row, existing drives get a status update, and vanished
	 * drives are deleted. Each branch can raise an event.
	 */
	public static void updateDiskDrives(DataObject hdsDO, CIMClient client, String systemName, ArrayList systemDiskDriveList, Long raidDeviceId, ArrayList diskDriveInstList)
	    {
		
		out.finest("updateDiskDrives ");
	    // The MO name is both the cache key for this device and the sourceMoName of every event
	    // raised below.
	    String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		ArrayList latestDiskDrivePkList = new ArrayList();
		out.finest("updateDiskDrives  getting DiskDrive PK LIST");
		ArrayList lastDiskDrivePkList = (ArrayList) diskDrivePkList.get(raidMOName);
		// A miss means this device has not been polled since the cache was created, so the
		// previous state is rebuilt from the DiskDrive table instead of treating every drive as
		// new.
		if(lastDiskDrivePkList == null)
		{
		    // Key columns are given as RAID_ID then DISK_IDENTIFIER, the same order used when
		    // building the latest keys below, so keys for the same drive compare equal.
		    lastDiskDrivePkList = UpdateUtil.getPKList(raidDeviceId, "DiskDrive", "RAID_ID", new String[]{"RAID_ID","DISK_IDENTIFIER"});
		    diskDrivePkList.put(raidMOName, lastDiskDrivePkList);
		}
		
		// Runs outside any try, so a non-String entry in systemDiskDriveList throws out of the
		// method before any row or cache entry changes.
		for (int i = 0; i < systemDiskDriveList.size(); i++) {
		    // Each key packs the RAID id and the drive name; UpdateUtil.getKeyValues later splits
		    // it back so that index 0 is the id and index 1 is the name.
		    String latestdiskPk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),(String) systemDiskDriveList.get(i) });
		    latestDiskDrivePkList.add(latestdiskPk);
		}
		out.finest("latestDiskDrivePkList "+latestDiskDrivePkList);
		
		// Fetched once here, outside the loop, and shared by all drives
		ArrayList diskFirmWareInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_DiskFirmware");
	    ArrayList storageExtentInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_DiskExtent");
	    ArrayList diskMediaInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_PhysicalDiskMedia");
	    
		// Compares the previous and current key lists into addedKeys, existingKeys and
		// deletedKeys; deleted keys do not appear in the latest list and are handled by their own
		// loop after this one.
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastDiskDrivePkList,latestDiskDrivePkList);
		// Walks only the current keys, so each key lands in either the added or the existing
		// branch; a key in neither set is skipped.
		for (int i = 0; i < latestDiskDrivePkList.size(); i++)
		{
	        String diskPk = (String) latestDiskDrivePkList.get(i);
	        try
		    {
		        out.fine("Added Keys ="+resyncKeys.addedKeys);
	            out.fine("Deleted Keys ="+resyncKeys.deletedKeys);
	            out.fine("Existing Keys ="+resyncKeys.existingKeys);
	            // Added drives get full rows built from four CIM lookups; the inner try lets one
	            // bad drive be logged and skipped while the loop moves on.
	            if(resyncKeys.addedKeys.contains(diskPk))
	            {
	                out.finest("Update Newly Added Disk Drive Key : " + diskPk);
	                try {
	                    	// Index 1 of the split key is the drive name, used both as the
	                    	// DISK_IDENTIFIER and as the Name to match in the CIM instances.
	                    	String diskDrivePk = UpdateUtil.getKeyValues(diskPk)[1];
	                    	
	                        // Filters the instances whose SystemName equals systemName as received
	                        // and whose Name equals the drive name wrapped in double quotes.
	                        // Values come back quoted, which is why each one read below is passed
	                        // through replaceAll to strip quotes. Only the first match is used.
	                        ArrayList diskDrivePropsList = SMIArrayUtil.getStringValuePropsList(diskDriveInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+diskDrivePk+"\"" },new String[] { "DeviceID", "ElementName", "OperationalStatus", "HealthState" });
	                        // With no matching instance nothing is added for this drive, and no
	                        // event is raised.
	                        if (diskDrivePropsList != null && diskDrivePropsList.size() >= 1)
	                        {
	                             Properties diskdriveBasicProps = (Properties) diskDrivePropsList.get(0); 		
	                             // DeviceID and ElementName fall back to the drive name when
	                             // absent.
	                             String diskdriveDeviceId = diskdriveBasicProps.getProperty("DeviceID", diskDrivePk).replaceAll("\"", "");
	    	                     String diskDriveEltName = diskdriveBasicProps.getProperty("ElementName", diskDrivePk).replaceAll("\"", "");
	    	                     // When the property is missing, HealthState defaults to 5 and
	    	                     // OperationalStatus to 2 before being mapped to display strings
	    	                     // by the helpers.
	    	                     String driveHealthIdx = diskdriveBasicProps.getProperty("HealthState", "5");
	                             String driveHealthState = SMICommonUtil.getHealthState(driveHealthIdx);
	                             String diskdriveOperStatusIndex = diskdriveBasicProps.getProperty("OperationalStatus",	"2");
	                             String diskDriveOpSt = SMIArrayUtil.getOperStatus(diskdriveOperStatusIndex);
	                             String diskFirmWare = "NotAvailable";
	                             // Joins the unquoted system name and the device id with a dot.
	                             // For a systemName of "ARR1" in quotes and a DeviceID of D01 this
	                             // gives ARR1.D01, which the two lookups below then match in
	                             // quoted form.
	                             String instanceId = systemName.replaceAll("\"", "") + "." + diskdriveDeviceId;
	                             // Firmware is matched on InstanceID; when nothing matches, the
	                             // value stays NotAvailable.
	                             ArrayList diskFWPropsList = SMIArrayUtil.getStringValuePropsList(diskFirmWareInstList, new String[]{"InstanceID"}, new String[] { "\""+instanceId+"\"" }, new String[] { "VersionString" });
	                             if(diskFWPropsList != null && !diskFWPropsList.isEmpty())
	                             {
	                            	 Properties fwProps = (Properties) diskFWPropsList.get(0);
	                            	 diskFirmWare = fwProps.getProperty("VersionString", "NotAvailable").replaceAll("\"", "");
	                             }
	                             String mediaDescr = "NotAvailable";
	                             String driveManufacturer = "NotAvailable";
	                             String driveModel = "NotAvailable";
	                             String eqpmntType = "NotAvailable";
	                             // Physical media is matched on Tag with the same id. Description,
	                             // manufacturer, model and equipment type each keep NotAvailable
	                             // unless a non-empty property set is found.
	                             ArrayList diskMediaPropsList = SMIArrayUtil.getStringValuePropsList(diskMediaInstList, new String[]{"Tag"}, new String[] { "\""+instanceId+"\"" }, new String[] { "MediaDescription", "Manufacturer", "Model", "VendorEquipmentType" });
	                             if(diskMediaPropsList != null && !diskMediaPropsList.isEmpty())
	                             {
	                            	 Properties mediaProps = (Properties) diskMediaPropsList.get(0);
	                            	 if(mediaProps != null && !mediaProps.isEmpty())
	                            	 {
	                            		mediaDescr = mediaProps.getProperty("MediaDescription", "NotAvailable").replaceAll("\"", "");
		                            	driveManufacturer = mediaProps.getProperty("Manufacturer", "NotAvailable").replaceAll("\"", "");
		                            	driveModel = mediaProps.getProperty("Model", "NotAvailable").replaceAll("\"", "");
		                            	eqpmntType = mediaProps.getProperty("VendorEquipmentType", "NotAvailable").replaceAll("\"", "");
	                            	 }
	                             }
	                             // The extent is matched on SystemName and the quoted DeviceID;
	                             // without a match both sizes stay 0 and are stored as 0.0 GB.
	                             ArrayList diskExtPropsList = SMIArrayUtil.getStringValuePropsList(storageExtentInstList, new String[]{"SystemName","DeviceID"}, new String[] { systemName, "\""+diskdriveDeviceId+"\""}, new String[] { "BlockSize","NumberOfBlocks","ConsumableBlocks", "ExtentStatus" });
	                             double totalDriveSize = 0;
	                             double totalConsumableSize = 0;
	                             if (diskExtPropsList != null && diskExtPropsList.size() > 0) {
	                                 Properties extProps = (Properties) diskExtPropsList.get(0);
	                                 if(extProps != null && !extProps.isEmpty())
	                                 {
	                                	 // BlockSize defaults to 1 and the block counts to 0. A
	                                	 // non-numeric value makes the parse throw, and the inner
	                                	 // catch then skips the whole drive, so neither row is
	                                	 // added.
	                                	 String blockSize = extProps.getProperty("BlockSize", "1").trim();
		                             	 String totalBlocks = extProps.getProperty("NumberOfBlocks", "0").trim();
		                                 String consumableBlocks = extProps.getProperty("ConsumableBlocks", "0").trim();
		                                 
		                                  int blockSizeBytes = Integer.parseInt(blockSize);
		                                  
		                                  long noOfBlocks = Long.parseLong(totalBlocks);
		                                  long conBlocks = Long.parseLong(consumableBlocks);
		                                  
		                                  // The long-by-int product is computed in long arithmetic
		                                  // and then widened to double.
		                                  double diskSizeInBytes = noOfBlocks * blockSizeBytes;
		                                  // Divides by 2^30 bytes, scales by 100, truncates and
		                                  // scales back, which cuts the size to two decimals. For
		                                  // 585937500 blocks of 512 bytes: 300000000000 /
		                                  // 1073741824 = 279.3967…, then 27939.67 truncates to
		                                  // 27939, giving 279.39 GB.
		                                  long diskDriveSizeInLong = (long) ((diskSizeInBytes / 1.073741824E09) * 100);
		                                  totalDriveSize = ((double)diskDriveSizeInLong) / 100;
		                                  
		                                  // The consumable size goes through the same two-decimal
		                                  // truncation, using ConsumableBlocks instead of
		                                  // NumberOfBlocks.
		                                  double diskConSizeInBytes = conBlocks * blockSizeBytes;
		                                  long diskConSizeInLong = (long) ((diskConSizeInBytes / 1.073741824E09) * 100);
		                                  totalConsumableSize = ((double)diskConSizeInLong) / 100;
	                                 }
	                             }
	                            
	                            
	                                 // Two rows are written for each new drive. The generic
	                                 // DiskDrive row holds the model, status and total size. The
	                                 // HDSRaidDrive row holds the vendor details and the
	                                 // consumable size. Both are keyed by the RAID id and the
	                                 // drive name.
	                                 SANDBUtil.addDiskDriveRow(hdsDO, raidDeviceId, diskDrivePk, driveModel, diskDriveOpSt, totalDriveSize + " GB");
	                                 addHDSRaidDriveRow(hdsDO, raidDeviceId, diskDrivePk, diskdriveDeviceId, totalConsumableSize + " GB", 
		                                		driveHealthState, diskFirmWare, mediaDescr, driveManufacturer, eqpmntType);
		                            // A new drive raises an event only when its mapped severity is
		                            // anything other than 5; no earlier severity is consulted,
		                            // since the drive had no previous state.
		                            int diskSeverity = SMIArrayUtil.getSeverityFromOperStatus(diskDriveOpSt);
		                                 if(diskSeverity != 5)
		                                 {
		                                	String diskEntity = "DISK_"+raidDeviceId+"_"+diskDrivePk;
		    	                         	String diskEventMessage = "Disk Drive Operational Status :: " +diskDriveOpSt;
		    	                         	HashMap<String, String> eventProps = new HashMap<String, String>();
		    	                         	eventProps.put("category", "RAID");
		    	                         	eventProps.put("severity", String.valueOf(diskSeverity));
		    	                         	eventProps.put("sourceMoName", raidMOName);
		    	                         	eventProps.put("moName", diskDrivePk);
		    	                         	eventProps.put("eventMsg", diskEventMessage);
		    	                         	eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
		    	                         	// Severity 1 is reported as DOWN and every other
		    	                         	// raised severity as UP.
		    	                         	if(diskSeverity == 1)
		    	                         	{
		    	                         		eventProps.put("status","DOWN");
		    	                         	}
		    	                         	else
		    	                         	{
		    	                         		eventProps.put("status","UP");
		    	                         	}
		    	                         	eventProps.put("componentName","DISK");
		    	                         	// The event's moName is the bare drive name, unlike
		    	                         	// the DISK_ prefixed name used when a drive is
		    	                         	// deleted.
		    	                         	generateEvent(eventProps);
	    	                            }
	                            }
	                            
	                      }
	                        catch(Exception diskex)
	                        {
	                        	// Covers only the added-drive branch; the existing-drive branch
	                        	// below relies on the outer catch.
	                        	out.warning("Exception while processing Disk Drive :: "+diskPk+"::Message :"+diskex.getMessage());
	                        	out.throwing("HDSRaidSMIUtil", "updateDiskDrives",diskex);
	                        }
	                 }
	   	        
	   	        else if(resyncKeys.existingKeys.contains(diskPk))
	   	        {
	   	            // Existing drives only have their operational status refreshed. The other
	   	            // columns keep the values written when the drive was first added.
	   	            out.finest("Update Existing Disk Drive : " + diskPk);
	   	            String diskDrivePk = UpdateUtil.getKeyValues(diskPk)[1];
	          
                    // Only OperationalStatus is requested, since nothing else is updated for an
                    // existing drive.
                    ArrayList diskDrivePropsList = SMIArrayUtil.getStringValuePropsList(diskDriveInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+diskDrivePk+"\"" },new String[] { "OperationalStatus" });

	                if (diskDrivePropsList != null && diskDrivePropsList.size() >= 1) 
	                	{
	                     Properties diskdriveBasicProps = (Properties) diskDrivePropsList.get(0);
	                     	// Falls back to 2 when the property is absent, the same default the
	                     	// added branch uses.
	                     	String diskdriveOperStatusIndex = SMIArrayUtil.getStringValue(diskdriveBasicProps, "OperationalStatus", "2");
		                    String diskdriveOperationalStatus = SMIArrayUtil.getOperStatus(diskdriveOperStatusIndex);
		                	SMIArrayUtil.updateDiskDriveStatus(hdsDO, raidDeviceId, diskDrivePk, diskdriveOperationalStatus);	     
		                
		                	// DISK_ plus the RAID id and drive name, for example DISK_42_D01,
		                	// identifies the earlier event state that getOldSeverity looks up
		                	// under this RAID's MO name.
		                	String diskEntity = "DISK_"+raidDeviceId+"_"+diskDrivePk;
		                	String diskSource = raidMOName;
			                // Returns -1 when no earlier severity is found for this drive.
			                int diskDriveOldSeverity = SANDBUtil.getOldSeverity(diskSource, diskEntity);
			                int diskDriveCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(diskdriveOperationalStatus);
			                // With no earlier severity, an event is raised only when the current
			                // severity is not 5. Otherwise an event is raised on any change.
			                // Examples: -1 to 5 raises nothing, -1 to 1 raises DOWN, 5 to 1 raises
			                // DOWN, 1 to 5 raises UP, 5 to 5 raises nothing.
			                if((diskDriveOldSeverity == -1 && diskDriveCurSeverity != 5)
			                			|| (diskDriveOldSeverity != -1 && diskDriveCurSeverity != diskDriveOldSeverity))
			                {
			                	String diskDriveEventMessage = "Disk Drive Operational Status :: "+diskdriveOperationalStatus;
			                	HashMap<String, String> eventProps = new HashMap<String, String>();
		                    	eventProps.put("category", "RAID");
		                    	eventProps.put("severity", String.valueOf(diskDriveCurSeverity));
		                    	eventProps.put("sourceMoName", raidMOName);
		                    	eventProps.put("moName", diskDrivePk);
		                    	eventProps.put("eventMsg", diskDriveEventMessage);
		                    	eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
		                    	if(diskDriveCurSeverity == 1)
		                    	{
		                    		eventProps.put("status","DOWN");
		                    	}
		                    	else
		                    	{
		                    		eventProps.put("status","UP");
		                    	}
		                    	eventProps.put("componentName","DISK");
		                    	generateEvent(eventProps);
			                }
		                }
	                        
		            }
	            }
	            catch (Exception e)
                {
                    // An exception in the existing branch, or in the added branch outside its
                    // inner try, lands here; the drive is logged and the loop continues with the
                    // next key.
                    out.warning("Exception while trying to Update Disk Drive INFO RAID : "+raidMOName+" DiskDrive Name : "+diskPk+e.getMessage());
                    out.throwing("HDSRaidSMIUtil", "updateDiskDrives", e);
                }
	        }
   		
			// Deletions run after all current keys are handled, each in its own try so one failure
			// does not block the rest.
			for(int i = 0; i < resyncKeys.deletedKeys.size() ; i++)
			{
			    String diskPk = (String) resyncKeys.deletedKeys.get(i);
	            out.finest("Clearing Deleted Disk Drive : " + diskPk);
	            try
	            {
	                // Only keys that split into exactly two parts are acted on; others are skipped
	                // silently.
	                String[] delKeys = UpdateUtil.getKeyValues(diskPk);
	                if(delKeys.length == 2)
	                {
	                	// The RAID id comes from the stored key rather than raidDeviceId. A
	                	// non-numeric id throws from new Long and is caught below.
	                	SMIArrayUtil.deleteDiskDrives(hdsDO,new Long(delKeys[0]),delKeys[1]);
	                	
	                	// The message names the drive as DISKDRIVE_ plus its name, while the
	                	// event's moName uses the DISK_ prefixed form matched by the severity
	                	// lookup above.
	                	String entity = "DISKDRIVE_"+delKeys[1];
						String eventMessage = entity+" DELETED";
						HashMap<String, String> eventProps = new HashMap<String, String>();
						eventProps.put("category", "RAID");
						// Every deletion event carries severity 3 and status DOWN.
						eventProps.put("severity", "3");
						eventProps.put("sourceMoName", raidMOName);
						eventProps.put("moName", "DISK_"+raidDeviceId+"_"+delKeys[1]);
						eventProps.put("eventMsg", eventMessage);
						eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
						eventProps.put("status","DOWN");
						eventProps.put("componentName","DISK");
						generateEvent(eventProps);
	                }
	            }
	            catch(Exception e)
	            {
	                out.warning("Exception while trying to Delete DiskDrive INFO RAID : "+systemName+" DiskDrivePk : "+diskPk);
	                out.throwing("HDSRaidSMIUtil", "updateDiskDrives", e);
	            }
	          }
			// The cache is replaced with this poll's keys whatever happened above. A drive whose
			// add threw is therefore counted as existing on the next poll, and only its status is
			// refreshed then.
			diskDrivePkList.put(raidMOName, latestDiskDrivePkList);
			out.finest("Updating latestDiskDrivePkList for : "+raidMOName);
	     }
	
	/**
	 * Per-RAID cache of storage volume resync keys from the last poll, keyed by RAID MO name, in
	 * the same form as the disk drive cache.
	 */
	static Properties storageVolumePkList = new Properties();
	/**
	 * Reconciles HDSStorageVolume rows with the current volume names. It follows the same added,
	 * existing and deleted flow as updateDiskDrives, but raises events only for deleted volumes.
	 */
	public static void updateStorageVolume(DataObject hdsDO, CIMClient client, String systemName, ArrayList systemStorageVolumeList,  Long raidDeviceId, ArrayList volumeInstList)
    {
		out.finest("updateStorageVolume ");
	    String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		ArrayList latestStorageVolumePkList = new ArrayList();
		out.finest("updateStorageVolume  getting StorageVolume PK LIST");
		ArrayList lastStorageVolumePkList = (ArrayList) storageVolumePkList.get(raidMOName);
		// On a cache miss, the previous keys are loaded from HDSStorageVolume using RAID_DEVICE_ID
		// and VOLUME_NAME, in the same order the current keys are built.
		if(lastStorageVolumePkList == null)
		{
		    lastStorageVolumePkList = UpdateUtil.getPKList(raidDeviceId, "HDSStorageVolume", "RAID_DEVICE_ID", new String[]{"RAID_DEVICE_ID","VOLUME_NAME"});
		    storageVolumePkList.put(raidMOName, lastStorageVolumePkList);
		}
		
		// Runs outside any try, so a non-String volume name throws out of the method before
		// anything changes.
		for (int i = 0; i < systemStorageVolumeList.size(); i++) {
		    String latestvolumePk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),(String) systemStorageVolumeList.get(i) });
		    latestStorageVolumePkList.add(latestvolumePk);
		}
		out.finest("latestStorageVolumePkList "+latestStorageVolumePkList);
		 
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStorageVolumePkList,latestStorageVolumePkList);
		
		for (int i = 0; i < latestStorageVolumePkList.size(); i++)
		{
	        String volumePk = (String) latestStorageVolumePkList.get(i);
	        try
		    {
		        out.fine("Added Keys ="+resyncKeys.addedKeys);
	            out.fine("Deleted Keys ="+resyncKeys.deletedKeys);
	            out.fine("Existing Keys ="+resyncKeys.existingKeys);
	            // New volumes are looked up by SystemName and quoted Name; one failed volume is
	            // logged by the inner catch and the loop continues.
	            if(resyncKeys.addedKeys.contains(volumePk))
	            {
	                out.finest("Update Newly Added Storage Volume Key : " + volumePk);
	                try {
	                 	String storageVolumePk = UpdateUtil.getKeyValues(volumePk)[1];
	                        ArrayList storageVolumePropsList = SMIArrayUtil.getStringValuePropsList(volumeInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+storageVolumePk+"\"" },new String[] { "Primordial", "NumberOfBlocks", "BlockSize", "ConsumableBlocks", "ErrorMethodology", "DeviceID", "OperationalStatus", "HealthState", "ElementName", "DefaultController", "CurrentController" });
	                        if (storageVolumePropsList != null && storageVolumePropsList.size() >= 1) {
	                        	Properties volumeProps = (Properties) storageVolumePropsList.get(0);
	                             out.fine("HDSRaidSMIUtil :: Storage Volume Properties :: "+volumeProps);
	                             // DeviceID has no default, so an instance without it throws here,
	                             // and the inner catch skips that volume without adding a row.
	                             String volId = volumeProps.getProperty("DeviceID").replaceAll("\"", "");
	                             String volPri = volumeProps.getProperty("Primordial", "false");
	                             String volErrLevel = volumeProps.getProperty("ErrorMethodology", "NotAvailable").replaceAll("\"", "");
	                             // Controllers default to a double dash and, unlike most other
	                             // values, keep any quotes they carry.
	                             String defCtlr = volumeProps.getProperty("DefaultController", "--");
	                             String currCtlr = volumeProps.getProperty("CurrentController", "--");
	                             String volStIdx = volumeProps.getProperty("OperationalStatus", "2");
	                             String volStatus = SMIArrayUtil.getOperStatus(volStIdx);
	                             String volHStIdx = volumeProps.getProperty("HealthState", "5");
	                             String volHState = SMICommonUtil.getHealthState(volHStIdx);
	                             String volEltName = volumeProps.getProperty("ElementName", storageVolumePk).replaceAll("\"", "");
	                             // BlockSize defaults to 1 and the block counts to 0, so a volume
	                             // lacking them is stored with 0.0 GB sizes; non-numeric values
	                             // throw and skip the volume.
	                             String blockSize = volumeProps.getProperty("BlockSize", "1");
	                             String noOfBlocks = volumeProps.getProperty("NumberOfBlocks", "0");
	                             String conBlocks = volumeProps.getProperty("ConsumableBlocks", "0");
	                             
	                             int blockSizeInt =Integer.parseInt(blockSize.trim());
	                             long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
	                             long conBlocksLong = Long.parseLong(conBlocks.trim());
	                             
	                             // The int is promoted to long for the product, which is then held
	                             // as a double.
	                             double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
	                             // Sizes here are not truncated. 4194304 blocks of 512 bytes gives
	                             // exactly 2.0 GB, while 1000000 blocks of 512 bytes gives
	                             // 0.476837158203125 GB, stored with all its digits.
	                             double totalSizeInGB = totalSizeInBytes / 1.073741824E09;
	                             
	                             double conSizeInBytes = blockSizeInt * conBlocksLong;
	                             double conSizeInGB = conSizeInBytes / 1.073741824E09;
	                             
	                             // The size strings append " GB" to the double's default text
	                             // form.
	                             addHDSStorageVolumeRow(hdsDO, raidDeviceId, storageVolumePk, volId, volEltName, volErrLevel, totalSizeInGB+" GB", conSizeInGB+" GB", volPri,volStatus, volHState, defCtlr, currCtlr);
	                             out.fine("HDSRaidSMIUtil :: added Storage Volume :: "+storageVolumePk+" to the DO");
	                         }
	                        // Logged whether or not a matching instance was found.
	                        out.fine("HDSRaidSMIUtil :: added StorageVolume :: "+storageVolumePk+" to the DO");
	                      }
	                    catch(Exception e)
	                    {
	                    	out.warning("Exception while processing Storage Volume :: "+volumePk+"::Message :"+e.getMessage());
	                    	out.throwing("HDSRaidSMIUtil", "updateStorageVolume",e);
	                    }
	                 }
	   	        
	   	        else if(resyncKeys.existingKeys.contains(volumePk))
	   	        {
	   	        	 // Existing volumes are matched the same way. They are updated only when a
	   	        	 // non-empty property set comes back; otherwise the row is left untouched.
	   	        	 String storageVolumePk = UpdateUtil.getKeyValues(volumePk)[1];
	                     // DeviceID, ElementName and DefaultController are not requested, since
	                     // the update below leaves those columns as first written.
	                     ArrayList storageVolumePropsList = SMIArrayUtil.getStringValuePropsList(volumeInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+storageVolumePk+"\"" },new String[] { "Primordial", "NumberOfBlocks", "BlockSize", "ConsumableBlocks", "ErrorMethodology", "OperationalStatus", "HealthState", "CurrentController" });
	                     if (storageVolumePropsList != null && storageVolumePropsList.size() >= 1) {
	                          Properties volumeProps = (Properties) storageVolumePropsList.get(0);
	                          if(volumeProps != null && !volumeProps.isEmpty()){
	                         out.finest("Update Existing Storage Volume : " + storageVolumePk);
	                     
	                         out.fine("HDSRaidSMIModeller :: Storage Volume Properties :: "+volumeProps);
	                             String volPri = volumeProps.getProperty("Primordial", "false");
	                             String volErrLevel = volumeProps.getProperty("ErrorMethodology", "NotAvailable").replaceAll("\"", "");
	                             String curCtlr = volumeProps.getProperty("CurrentController", "--");
	                             String volStIdx = volumeProps.getProperty("OperationalStatus", "2");
	                             String volStatus = SMIArrayUtil.getOperStatus(volStIdx);
	                             String volHStIdx = volumeProps.getProperty("HealthState", "5");
	                             String volHState = SMICommonUtil.getHealthState(volHStIdx);
	                             String blockSize = volumeProps.getProperty("BlockSize", "1");
	                             String noOfBlocks = volumeProps.getProperty("NumberOfBlocks", "0");
	                             String conBlocks = volumeProps.getProperty("ConsumableBlocks", "0");
	                             
	                             int blockSizeInt =Integer.parseInt(blockSize.trim());
	                             long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
	                             long conBlocksLong = Long.parseLong(conBlocks.trim());
	                             
	                             double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
	                             double totalSizeInGB = totalSizeInBytes / 1.073741824E09;
	                             
	                             double conSizeInBytes = blockSizeInt * conBlocksLong;
	                             double conSizeInGB = conSizeInBytes / 1.073741824E09;
	                             
	                             // Updates the sizes, primordial flag, status, health and current
	                             // controller of the row keyed by RAID id and volume name.
	                             updateHDSStorageVolumeRow(hdsDO, raidDeviceId, storageVolumePk, totalSizeInGB+" GB", conSizeInGB+" GB", volPri, volStatus, volHState, curCtlr);
	                             out.fine("HDSRaidSMIModeller :: updated Storage Volume :: "+storageVolumePk);
	                          }
	                   }
	                        
		            }
	            }
	            catch (Exception e)
                {
                    // Catches failures from the existing branch, or from the added branch outside
                    // its inner try, so the next volume is still processed.
                    out.warning("Exception while trying to Update StorageVolume INFO RAID : "+raidMOName+" storageVolumePk : "+volumePk);
                    out.throwing("HDSRaidSMIUtil", "updateHDSStorageVolume", e);
                }
	        }
   		
			// Vanished volumes are deleted after the main loop, each in its own try.
			for(int i = 0; i < resyncKeys.deletedKeys.size() ; i++)
			{
			    String storageVolumePk = (String) resyncKeys.deletedKeys.get(i);
	            out.finest("Clearing Deleted Storage Volume : " + storageVolumePk);
	            try
	            {
	                String[] delKeys = UpdateUtil.getKeyValues(storageVolumePk);
	                // Only two-part keys are deleted; the RAID id is parsed from the key itself.
	                if(delKeys.length == 2)
	                {
	                    deleteHDSStorageVolume(hdsDO,new Long(delKeys[0]),delKeys[1]);
	                    
	                    String entity = "STORAGEVOLUME_"+delKeys[1];
						String eventMessage = entity+" DELETED";
						
						HashMap<String, String> eventProps = new HashMap<String, String>();
						eventProps.put("category", "RAID");
						eventProps.put("severity", "3");
						eventProps.put("sourceMoName", raidMOName);
						// The event's moName is the bare volume name, and the message prefixes it
						// with STORAGEVOLUME_.
						eventProps.put("moName", delKeys[1]);
						eventProps.put("eventMsg", eventMessage);
						eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
		            	eventProps.put("status","DOWN");
		            	eventProps.put("componentName","StorageVolume");
		            	generateEvent(eventProps);
	                }
	            }
	            catch(Exception e)
	            {
	                out.warning("Exception while trying to Delete StorageVolume INFO RAID : "+raidMOName+" storageVolumePk : "+storageVolumePk);
	                out.throwing("HDSRaidSMIUtil", "updateHDSStorageVolume", e);
	            }
	          }
			// The cache is replaced with this poll's keys even when some volumes failed, so those
			// are treated as existing next time.
			storageVolumePkList.put(raidMOName, latestStorageVolumePkList);
			out.finest("Updating latestStorageVolumePkList for : "+raidMOName);
	    }
	
	/**
	 * Deletes the HDSStorageVolume row matching both the RAID id and the volume name through
	 * SANDBUtil.deleteRow; exceptions go to the caller.
	 */
	public static void deleteHDSStorageVolume(DataObject hdsDO, Long deviceId, String volName)throws Exception
	{
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("VOLUME_NAME", volName);
		SANDBUtil.deleteRow("HDSStorageVolume", whereClassMap);
	}
	 
	/**
	 * Updates the six mutable columns of the volume row identified by RAID_DEVICE_ID and
	 * VOLUME_NAME; the ID, element name, error level and default controller are not touched.
	 */
	public static void updateHDSStorageVolumeRow(DataObject hdsDO, Long raidDeviceId, String storageVolumePk, String totalSizeInGB, String conSizeInGB,
			String volPri, String volStatus, String volHState, String currCtlr) throws Exception
	{
		Hashtable keyColumn = new Hashtable();
		keyColumn.put("RAID_DEVICE_ID", raidDeviceId);
		keyColumn.put("VOLUME_NAME", storageVolumePk);
		Properties volProps = new Properties();
		volProps.setProperty("VOLUME_TOTSIZE", totalSizeInGB);
		volProps.setProperty("VOLUME_CONSIZE", conSizeInGB);
		volProps.setProperty("VOLUME_PRIMORDIAL", volPri);
		volProps.setProperty("VOLUME_STATUS", volStatus);
		volProps.setProperty("VOLUME_HSTATE", volHState);
		volProps.setProperty("CURR_CTLR", currCtlr);
		SANDBUtil.updateRowBasedOnDeviceId(hdsDO, keyColumn, "HDSStorageVolume", volProps);
	}
	 
	/**
	 * Per-RAID cache of LDEV extent resync keys from the last poll, keyed by RAID MO name.
	 */
	static Properties ldevPkList = new Properties();
	/**
	 * Reconciles HDSLDEVExtent rows with the current LDEV names using the same resync flow,
	 * raising events only for deleted extents.
	 */
	public static void updateLDEVExtent(DataObject hdsDO, CIMClient client, String systemName, ArrayList systemLDEVList,  Long raidDeviceId,ArrayList ldevInstList)
    {
		out.finest("update LDEV Extents ");
	    String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		ArrayList latestLDEVPkList = new ArrayList();
		out.finest("updateLDEVExtent  getting LDEV PK LIST");
		ArrayList lastLDEVPkList = (ArrayList) ldevPkList.get(raidMOName);
		if(lastLDEVPkList == null)
		{
			// On a cache miss, the previous keys come from HDSLDEVExtent using RAID_DEVICE_ID and
			// LDEV_NAME, in the order the current keys are built.
			lastLDEVPkList = UpdateUtil.getPKList(raidDeviceId, "HDSLDEVExtent", "RAID_DEVICE_ID", new String[]{"RAID_DEVICE_ID","LDEV_NAME"});
			ldevPkList.put(raidMOName, lastLDEVPkList);
		}
		// Outside any try, so a non-String name aborts the whole call before anything changes.
		for (int i = 0; i < systemLDEVList.size(); i++) {
		    String latestLDEVPk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),(String) systemLDEVList.get(i) });
		    latestLDEVPkList.add(latestLDEVPk);
		}
		out.finest("latestLDEVPkList "+latestLDEVPkList);
 		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastLDEVPkList,latestLDEVPkList);
		for (int i = 0; i < latestLDEVPkList.size(); i++)
		{
	        String ldevPk = (String) latestLDEVPkList.get(i);
	        try
		    {
		        out.fine("Added Keys ="+resyncKeys.addedKeys);
	            out.fine("Deleted Keys ="+resyncKeys.deletedKeys);
	            out.fine("Existing Keys ="+resyncKeys.existingKeys);
	            if(resyncKeys.addedKeys.contains(ldevPk))
	            {
	                out.finest("Update Newly Added LDEV Key : " + ldevPk);
	                try {
	                 	String ldevExPk = UpdateUtil.getKeyValues(ldevPk)[1];
	                 
	                    // Matches on SystemName and quoted Name. Substance is requested, but none
	                    // of the values read below uses it.
	                    ArrayList ldevPropsList = SMIArrayUtil.getStringValuePropsList(ldevInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+ldevExPk+"\"" },new String[] { "Primordial", "NumberOfBlocks", "BlockSize", "ConsumableBlocks", "ErrorMethodology", "DeviceID", "OperationalStatus", "HealthState", "ElementName", "Substance" });
	                    if (ldevPropsList != null && ldevPropsList.size() >= 1) {
	                    	Properties ldevProps = (Properties) ldevPropsList.get(0);
	                     	out.fine("HDSRaidSMIUtil :: LDEV Ext Properties :: "+ldevProps);
	                         // DeviceID has no default; a missing one throws, and the inner catch
	                         // skips this extent.
	                         String ldevId = ldevProps.getProperty("DeviceID").replaceAll("\"", "");
	                         String ldevPri = ldevProps.getProperty("Primordial", "false");
	                         String ldevErrLevel = ldevProps.getProperty("ErrorMethodology", "NotAvailable").replaceAll("\"", "");
	                         String ldevStIdx = ldevProps.getProperty("OperationalStatus", "2");
                             String ldevStatus = SMIArrayUtil.getOperStatus(ldevStIdx);
                             String ldevHStIdx = ldevProps.getProperty("HealthState", "5");
                             String ldevHState = SMICommonUtil.getHealthState(ldevHStIdx);
                             String ldevEltName = ldevProps.getProperty("ElementName", ldevExPk).replaceAll("\"", "");
	                         String blockSize = ldevProps.getProperty("BlockSize", "1");
	                         String noOfBlocks = ldevProps.getProperty("NumberOfBlocks", "0");
	                         String conBlocks = ldevProps.getProperty("ConsumableBlocks", "0");
	                         
	                         // Parsing follows the volume rules: BlockSize 1 and counts 0 by
	                         // default, and any non-numeric value skips the extent.
	                         int blockSizeInt =Integer.parseInt(blockSize.trim());
                             long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
                             long conBlocksLong = Long.parseLong(conBlocks.trim());
                             
                             double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
                             // The GB figure is untruncated: 2097152 blocks of 512 bytes gives 1.0
                             // GB.
                             double totalSizeInGB = totalSizeInBytes / 1.073741824E09;
                             
                             double conSizeInBytes = blockSizeInt * conBlocksLong;
                             double conSizeInGB = conSizeInBytes / 1.073741824E09;
	                         
	                         // The new row holds the name, id, element name, error level, both
	                         // sizes, the primordial flag, status and health.
	                         addHDSLDEVExtentRow(hdsDO, raidDeviceId, ldevExPk, ldevId, ldevEltName, ldevErrLevel, totalSizeInGB+" GB", conSizeInGB+" GB", ldevPri,ldevStatus, ldevHState);
	                         out.fine("HDSRaidSMIUtil :: added LDEV Ext :: "+ldevExPk+" to the DO");
	                         
	                         }
	                    out.fine("HDSRaidSMIUtil :: added LDEV Ext :: "+ldevExPk+" to the DO");
	                   }
	                    catch(Exception e)
	                    {
	                    	out.warning("Exception while processing LDEV Ext :: "+ldevPk+"::Message :"+e.getMessage());
	                    	out.throwing("HDSRaidSMIUtil", "updateLDEVExtent",e);
	                    }
	                 }
	   	        
	   	        else if(resyncKeys.existingKeys.contains(ldevPk))
	   	        {
	   	         // Existing extents are refreshed only when a non-empty property set is found;
	   	         // otherwise the row keeps its old values.
	   	         String ldevExPk = UpdateUtil.getKeyValues(ldevPk)[1];
	  
	                 // DeviceID and ElementName are not requested, since the update leaves those
	                 // columns as first written.
	                 ArrayList ldevPropsList = SMIArrayUtil.getStringValuePropsList(ldevInstList, new String[] { "SystemName","Name" }, new String[] { systemName, "\""+ldevExPk+"\"" },
	                		 new String[] { "Primordial", "NumberOfBlocks", "BlockSize", "ConsumableBlocks", "ErrorMethodology", "OperationalStatus", "HealthState" });
	                 if (ldevPropsList != null && ldevPropsList.size() >= 1){
	                 Properties ldevProps = (Properties) ldevPropsList.get(0);
	                 if(ldevProps != null && !ldevProps.isEmpty()){
	                         out.finest("Update Existing LDEV Ext : " + ldevExPk);
	                         
	                     out.fine("HDSRaidSMIModeller :: LDEV Ext Properties :: "+ldevProps);
	                         String ldevPri = ldevProps.getProperty("Primordial", "false");
	                         String ldevErrLevel = ldevProps.getProperty("ErrorMethodology", "NotAvailable").replaceAll("\"", "");
	                        
	                         
	                         String ldevStIdx = ldevProps.getProperty("OperationalStatus", "2");
                             String ldevStatus = SMIArrayUtil.getOperStatus(ldevStIdx);
                             String ldevHStIdx = ldevProps.getProperty("HealthState", "5");
                             String ldevHState = SMICommonUtil.getHealthState(ldevHStIdx);
                             String blockSize = ldevProps.getProperty("BlockSize", "1");
                             String noOfBlocks = ldevProps.getProperty("NumberOfBlocks", "0");
                             String conBlocks = ldevProps.getProperty("ConsumableBlocks", "0");
                             
                             int blockSizeInt =Integer.parseInt(blockSize.trim());
                             long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
                             long conBlocksLong = Long.parseLong(conBlocks.trim());
                             
                             double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
                             double totalSizeInGB = totalSizeInBytes / 1.073741824E09;
                             
                             double conSizeInBytes = blockSizeInt * conBlocksLong;
                             double conSizeInGB = conSizeInBytes / 1.073741824E09;
	                         
		                         // Updates the error level, sizes, primordial flag, status and
		                         // health of the row keyed by RAID id and LDEV name.
		                         updateHDSLDEVExtentRow(hdsDO, raidDeviceId, ldevExPk, ldevErrLevel, totalSizeInGB+" GB", conSizeInGB+" GB", ldevPri, ldevStatus, ldevHState);
		                         out.fine("HDSRaidSMIUtil :: updated LDEV Ext :: "+ldevExPk);
	                     }
	                   }
	                        
		            }
	            }
	            catch (Exception e)
                {
                    out.warning("Exception while trying to Update LDEV Ext INFO RAID  : "+raidMOName+" ldevExPk : "+ldevPk);
                    out.throwing("HDSRaidSMIUtil", "updateHDSLDEVExtent", e);
                }
	        }
   		
			// Vanished extents are deleted after the main loop, each in its own try.
			for(int i = 0; i < resyncKeys.deletedKeys.size() ; i++)
			{
			    String ldevExPk = (String) resyncKeys.deletedKeys.get(i);
	            out.finest("Clearing Deleted LDEV Ext : " + ldevExPk);
	            try
	            {
	                String[] delKeys = UpdateUtil.getKeyValues(ldevExPk);
	                if(delKeys.length == 2)
	                {
	                    // Only two-part keys reach here; the RAID id is parsed from the stored
	                    // key.
	                    deleteLDEVExt(hdsDO,new Long(delKeys[0]),delKeys[1]);
	                    
	                    // Unlike volumes, the event's moName is the LDEV_ prefixed name rather
	                    // than the bare LDEV name.
	                    String entity = "LDEV_"+delKeys[1];
						String eventMessage = entity+" DELETED";
						HashMap<String, String> eventProps = new HashMap<String, String>();
						eventProps.put("category", "RAID");
						eventProps.put("severity", "3");
						eventProps.put("sourceMoName",raidMOName);
						eventProps.put("moName", entity);
						eventProps.put("eventMsg", eventMessage);
						eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
		            	eventProps.put("status","DOWN");
		            	// The component name is the literal Component, not a type-specific label
		            	// as in the other deletion events.
		            	eventProps.put("componentName","Component");
		            	generateEvent(eventProps);
	                }
	            }
	            catch(Exception e)
	            {
	                out.warning("Exception while trying to Delete LDEV INFO RAID : "+raidMOName+" ldevExPk : "+ldevExPk );
	                out.throwing("HDSRaidSMIUtil", "updateHDSLDEVExtent", e);
	            }
	          }
				// The cache is replaced with this poll's keys regardless of per-extent failures.
				ldevPkList.put(raidMOName, latestLDEVPkList);
			out.finest("Updating latestLDEVPkList for : "+raidMOName);
	    }
	
	
	/**
	 * Deletes the HDSLDEVExtent row matching both the RAID id and the LDEV name; exceptions go to
	 * the caller.
	 */
	private static void deleteLDEVExt(DataObject hdsDO, Long deviceId, String ldevName) throws Exception
	{
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("LDEV_NAME", ldevName);
		SANDBUtil.deleteRow("HDSLDEVExtent", whereClassMap);
	}

	/**
	 * Updates six columns of the LDEV row identified by RAID_DEVICE_ID and LDEV_NAME; LDEV_ID and
	 * LDEV_ELTNAME are not touched.
	 */
	public static void updateHDSLDEVExtentRow(DataObject hdsDO, Long raidDeviceId, String ldevExPk, String ldevErrLevel, String totalSizeInGB, String conSizeInGB,
			String ldevPri, String ldevStatus, String ldevHState) throws Exception
	{
		Hashtable keyColumn = new Hashtable();
		keyColumn.put("RAID_DEVICE_ID", raidDeviceId);
		keyColumn.put("LDEV_NAME", ldevExPk);
		Properties ldevProps = new Properties();
		ldevProps.setProperty("LDEV_ERRLEVEL", ldevErrLevel);
		ldevProps.setProperty("LDEV_TOTSIZE", totalSizeInGB);
		ldevProps.setProperty("LDEV_CONSIZE", conSizeInGB);
		ldevProps.setProperty("LDEV_PRIMORDIAL", ldevPri);
		ldevProps.setProperty("LDEV_STATUS", ldevStatus);
		ldevProps.setProperty("LDEV_HSTATE", ldevHState);
		SANDBUtil.updateRowBasedOnDeviceId(hdsDO, keyColumn, "HDSLDEVExtent", ldevProps);
	}

	/**
	 * Per-RAID cache of storage pool resync keys from the last poll, keyed by RAID MO name.
	 */
	static Properties storagePoolPkList = new Properties();
	/**
	 * Reconciles HDSStoragePool rows with the current pool ids using the same resync flow. Pools
	 * are matched on PoolID alone, not on SystemName, and progress is logged at info level.
	 */
	public static void updateStoragePool(DataObject hdsDO, CIMClient client, String systemName, ArrayList systemStoragePoolList,  Long raidDeviceId, ArrayList storagePoolInstList)
	{
		out.info("[ HDSRaidSMIUtil - updateStoragePool ] Inside updateStoragePool method ");
	    String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		out.info("[ HDSRaidSMIUtil - updateStoragePool ] RAID Name = "+raidMOName);
		ArrayList latestStoragePoolPkList = new ArrayList();
		ArrayList lastStoragePoolPkList = (ArrayList) storagePoolPkList.get(raidMOName);
		out.info("[ HDSRaidSMIUtil - updateStoragePool ] Last Storage Pool List  = "+lastStoragePoolPkList);
		if(lastStoragePoolPkList == null)
		{
		    // On a cache miss, the previous keys come from HDSStoragePool using RAID_DEVICE_ID and
		    // POOL_ID, in the order the current keys are built.
		    lastStoragePoolPkList = UpdateUtil.getPKList(raidDeviceId, "HDSStoragePool", "RAID_DEVICE_ID", new String[]{"RAID_DEVICE_ID","POOL_ID"});
		    storagePoolPkList.put(raidMOName, lastStoragePoolPkList);
		}
		// Outside any try, so a non-String pool id aborts the call before anything changes.
		for (int i = 0; i < systemStoragePoolList.size(); i++) {
		    String lateststoragepoolPk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),(String) systemStoragePoolList.get(i) });
		    latestStoragePoolPkList.add(lateststoragepoolPk);
		}
		out.info("[ HDSRaidSMIUtil - updateStoragePool ] Latest Storage Pool List  = "+latestStoragePoolPkList);
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStoragePoolPkList,latestStoragePoolPkList);
		for (int i = 0; i < latestStoragePoolPkList.size(); i++)
		{
	        String storagepoolPk = (String) latestStoragePoolPkList.get(i);
	        out.info("[ HDSRaidSMIUtil - updateStoragePool ] Processing Storage Pool = "+storagepoolPk);
	        try
		    {
	        	out.info("[ HDSRaidSMIUtil - updateStoragePool ] Added Keys = "+resyncKeys.addedKeys);
	        	out.info("[ HDSRaidSMIUtil - updateStoragePool ] Deleted Keys = "+resyncKeys.deletedKeys);
		        out.info("[ HDSRaidSMIUtil - updateStoragePool ] Existing Keys = "+resyncKeys.existingKeys);
		        // New pools are processed inside an inner try; one failed pool is logged and the
		        // loop continues.
		        if(resyncKeys.addedKeys.contains(storagepoolPk))
	            {
		        	out.info("[ HDSRaidSMIUtil - updateStoragePool ] Updating newly added storage pool = "+storagepoolPk);
	                try {
	                	// Index 1 of the split key is the pool id, matched in quoted form against
	                	// PoolID.
	                	String poolPk = UpdateUtil.getKeyValues(storagepoolPk)[1];
	                	out.info("[ HDSRaidSMIUtil - updateStoragePool ] Pool Primary Key = "+poolPk);
	                    Properties poolProps = null;
	                    // Requests the primordial flag, both space figures, name, status, health
	                    // and element name; only the first matching instance is used.
	                    ArrayList storagePoolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList, new String[] { "PoolID" }, new String[] { "\""+poolPk+"\"" },new String[] { "Primordial", "TotalManagedSpace", "RemainingManagedSpace", "Name","OperationalStatus", "HealthState", "ElementName" });
	                    if(storagePoolPropsList == null || storagePoolPropsList.isEmpty()) {
	                    	storagePoolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList, new String[] { "PoolID" }, new String[] { "\""+poolPk+"\"" },new String[] { "Primordial", "TotalManagedSpace", "RemainingManagedSpace", "Name","OperationalStatus", "HealthState", "ElementName" });
	                    }
	                    out.info("[ HDSRaidSMIUtil - updateStoragePool ] Storage Pool Props List = "+storagePoolPropsList);
	                    if (storagePoolPropsList != null && storagePoolPropsList.size() >= 1) {
	                         poolProps = (Properties) storagePoolPropsList.get(0);
	                         out.info("[ HDSRaidSMIUtil - updateStoragePool ] Pool Props = "+poolProps);
	                         // An empty or missing property set is logged as a warning, and no row
	                         // is added.
	                         if(poolProps != null && !poolProps.isEmpty()){
	                         // Primordial and Name have no default, so a pool lacking either
	                         // throws here and is skipped by the inner catch.
	                         String poolPrim = poolProps.getProperty("Primordial").replaceAll("\"", "");
	                         String poolName = poolProps.getProperty("Name").replaceAll("\"", "");
	                         // ElementName falls back to the unquoted pool name.
	                         String poolEltName = poolProps.getProperty("ElementName",poolName).replaceAll("\"", "");
	                         String poolOpStIdx = poolProps.getProperty("OperationalStatus", "2");
	                         String poolOpStatus = SMIArrayUtil.getOperStatus(poolOpStIdx);
	                         String poolHealthIdx = poolProps.getProperty("HealthState", "5");
	                         String poolHState = SMICommonUtil.getHealthState(poolHealthIdx);
	                         // TotalManagedSpace is read as a byte count, defaulting to 0, and
	                         // must parse as a long.
	                         String totalBlockSize = poolProps.getProperty("TotalManagedSpace", "0").trim();
	                         long totalsizeInBytes = Long.parseLong(totalBlockSize);	
	                         // Converts bytes to GB and truncates to three decimals. 1500000000000
	                         // bytes / 1073741824 = 1396.98386…, and times 1000 that truncates to
	                         // 1396983, giving 1396.983 GB.
	                         long totalsizeInLong = (long) ((totalsizeInBytes / 1.073741824E09) * 1000);
	                         double totalsizeInGB = ((double)totalsizeInLong)/1000;
	                         String remainingBlockSize = poolProps.getProperty("RemainingManagedSpace", "0").trim();
	                         long remainingsizeInBytes = Long.parseLong(remainingBlockSize);	
	                         long remainingsizeInLong = (long) ((remainingsizeInBytes / 1.073741824E09) * 1000);
	                         // Remaining space uses the same three-decimal truncation.
	                         double remainingsizeInGB = ((double)remainingsizeInLong)/1000;
	                         double usedSizeInGB = totalsizeInGB - remainingsizeInGB;
	                         // The remaining size goes into POOL_FREESIZE; the used size computed
	                         // just above is not stored.
	                         addStoragePoolRow(hdsDO, raidDeviceId, poolPk, poolName, poolEltName, totalsizeInGB+ " GB" , remainingsizeInGB+ " GB" , poolOpStatus, poolHState,poolPrim);
	                         out.fine("HDSRaidSMIUtil :: added Storage Pool  :: "+poolPk+" to the DO");
	                      }else{
	                    	  out.warning("Storage Pool Props for " +poolPk + "Null or Empty ");
	                      }
	                	}
	                      
	                    }
	                catch(Exception e)
	                {
	                	out.warning("Exception while processing Storage Pool :: "+storagepoolPk+"::Message :"+e.getMessage());
	                	out.throwing(e);
	                	out.throwing("HDSRaidSMIUtil", "updateStoragePool",e);
	             }
	       }
	        
	   	        else if(resyncKeys.existingKeys.contains(storagepoolPk))
   	        {
	   	        	// Existing pools are matched and converted exactly as new ones, then their
	   	        	// sizes, status, health and primordial flag are rewritten.
	   	        	String poolPk = UpdateUtil.getKeyValues(storagepoolPk)[1];
	   	        	out.info("[ HDSRaidSMIUtil - updateStoragePool ] Pool Primary Key = "+poolPk);
	   	        	Properties poolProps = null;
	   	        	ArrayList storagePoolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList, new String[] { "PoolID" }, new String[] { "\""+poolPk+"\"" },new String[] { "Primordial", "TotalManagedSpace", "RemainingManagedSpace", "Name","OperationalStatus", "HealthState", "ElementName" });
	   	        	if(storagePoolPropsList == null || storagePoolPropsList.isEmpty()) {
	                	storagePoolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList, new String[] { "PoolID" }, new String[] { "\""+poolPk+"\"" },new String[] { "Primordial", "TotalManagedSpace", "RemainingManagedSpace", "Name","OperationalStatus", "HealthState", "ElementName" });
	                }
	   	        	out.info("[ HDSRaidSMIUtil - updateStoragePool ] StoragePoolPropsList  = "+storagePoolPropsList);
	   	        		if (storagePoolPropsList != null && storagePoolPropsList.size() >= 1) {
	   	        			poolProps = (Properties) storagePoolPropsList.get(0);
	   	        			out.info("[ HDSRaidSMIUtil - updateStoragePool ] poolProps = "+poolProps);
	   	        			if(poolProps != null && !poolProps.isEmpty()){
	   	        			// A missing Primordial or Name throws here and falls to the outer
	   	        			// catch, so the pool's row is not updated on this poll.
	   	        			String poolPrim = poolProps.getProperty("Primordial").replaceAll("\"", "");
                            String poolName = poolProps.getProperty("Name").replaceAll("\"", "");
                            String poolEltName = poolProps.getProperty("ElementName",poolName).replaceAll("\"", "");
	   	                    String poolOpStIdx = poolProps.getProperty("OperationalStatus", "2");
	   	                    String poolOpStatus = SMIArrayUtil.getOperStatus(poolOpStIdx);
                            String poolHealthIdx = poolProps.getProperty("HealthState", "5");
                            String poolHState = SMICommonUtil.getHealthState(poolHealthIdx);
	                        String totalBlockSize = poolProps.getProperty("TotalManagedSpace", "0").trim();
	                        long totalsizeInBytes = Long.parseLong(totalBlockSize);	
	                        long totalsizeInLong = (long) ((totalsizeInBytes / 1.073741824E09) * 1000);
	                        double totalsizeInGB = ((double)totalsizeInLong)/1000;
	                        String remainingBlockSize = poolProps.getProperty("RemainingManagedSpace", "0").trim();
	                        long remainingsizeInBytes = Long.parseLong(remainingBlockSize);	
	                        long remainingsizeInLong = (long) ((remainingsizeInBytes / 1.073741824E09) * 1000);
	                        double remainingsizeInGB = ((double)remainingsizeInLong)/1000;
	                        double usedSizeInGB = totalsizeInGB - remainingsizeInGB;
	                       // The name and element name read above are not passed on, so those
	                       // columns keep their first values.
	                       updateHDSStoragePoolRow(hdsDO, raidDeviceId, poolPk, totalsizeInGB+ " GB" , remainingsizeInGB+ " GB" , poolOpStatus, poolHState, poolPrim);
	   	        		}else{
		   	          	      out.warning("Storage Pool Props for " +poolPk + "Null or Empty ");
		   	                }
	   	        		}
                        
		    
	            	}       
		 }
	           catch (Exception e)
              {
                  // Handles failures from the existing branch, or from the added branch outside
                  // its inner try, so the next pool is still processed.
                  out.warning("Exception while trying to Update StoragePool INFO RAID : "+raidMOName+" storagePoolPk : "+storagepoolPk);
                  out.throwing(e);
                  out.throwing("HDSRaidSMIUtil", "updateStoragePool", e);
              }
      }
		
		// Vanished pools are deleted after the main loop, each in its own try.
		for(int i = 0; i < resyncKeys.deletedKeys.size() ; i++)
		{
		      String storagePoolPk = (String) resyncKeys.deletedKeys.get(i);
	          out.finest("Clearing Deleted Storage Pool : " + storagePoolPk);
	          try
	          {
	              String[] delKeys = UpdateUtil.getKeyValues(storagePoolPk);
	              if(delKeys.length == 2)
	              {
	                  // Only two-part keys are deleted; the RAID id is parsed from the stored key.
	                  deleteStoragePool(hdsDO,new Long(delKeys[0]),delKeys[1]);
	                  
	                  // The event's moName is STORAGEPOOL_ plus the pool id.
	                  String entity = "STORAGEPOOL_"+delKeys[1];
					  String eventMessage = entity+" DELETED";
					  HashMap<String, String> eventProps = new HashMap<String, String>();
					  eventProps.put("category", "RAID");
					  eventProps.put("severity", "3");
					  eventProps.put("sourceMoName", raidMOName);
					  eventProps.put("moName", entity);
					  eventProps.put("eventMsg", eventMessage);
					  eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
	            	  eventProps.put("status","DOWN");
	            	  eventProps.put("componentName","StoragePool");
	            	  generateEvent(eventProps);
	              }
	          }
	          catch(Exception e)
	          {
	              out.warning("Exception while trying to Delete StoragePool RAID : "+raidMOName+" storagePoolPk : "+storagePoolPk);
	              out.throwing("HDSRaidSMIUtil", "updateStoragePool", e);
	          }
	        }
		// The cache is replaced with this poll's keys regardless of per-pool failures.
		storagePoolPkList.put(raidMOName, latestStoragePoolPkList);
		out.finest("Updating latestStoragePoolPkList for : "+raidMOName);
		}

            
	/**
	 * Deletes the HDSStoragePool row matching both the RAID id and the pool id; exceptions go to
	 * the caller.
	 */
	private static void deleteStoragePool(DataObject hdsDO, Long deviceId, String poolId) throws Exception
	{
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("POOL_ID", poolId);
		SANDBUtil.deleteRow("HDSStoragePool", whereClassMap);
	}
	 
	/**
	 * Builds one HDSRaidDrive row and adds it to the given DataObject. Nothing here commits it, so
	 * the caller decides when it is written. The long parameter accepts the Long RAID id by
	 * unboxing, which throws on null.
	 */
	public static void addHDSRaidDriveRow(DataObject driveObj, long deviceId, String driveName, String driveId, String consumableSize, String driveHealthState, 
			String driveFirmWare, String driveDescription, String driveManufacturer, String driveEqptType) throws Exception {
		Row hdsDriveRow = new Row("HDSRaidDrive");
		hdsDriveRow.set("RAID_DEVICE_ID", deviceId);
		hdsDriveRow.set("DRIVE_NAME", driveName);
		hdsDriveRow.set("DRIVE_ID", driveId);
		hdsDriveRow.set("CONSUMABLE_SIZE", consumableSize);
		hdsDriveRow.set("HEALTH_STATE", driveHealthState);
		hdsDriveRow.set("FIRMWARE", driveFirmWare);
		hdsDriveRow.set("DESCRIPTION", driveDescription);
		hdsDriveRow.set("MANUFACTURER", driveManufacturer);
		hdsDriveRow.set("EQPT_TYPE", driveEqptType);
		driveObj.addRow(hdsDriveRow);
	}
	
	/**
	 * Builds one HDSArrayGroup row from already formatted strings and adds it to the given
	 * DataObject, in the same style as the other add helpers.
	 */
	public static void addHDSArrayGroupRow(DataObject arrayGpObj, long deviceId, String arrayGpName, String arrayGpId, String arrayGpEltName,String arrayGpLevel, String totalSizeInGB,
			String conSizeInGB, String arrayGpPri, String arrayGpStatus, String arrayGpHState) throws Exception {
		Row hdsArrayGpRow = new Row("HDSArrayGroup");
		hdsArrayGpRow.set("RAID_DEVICE_ID", deviceId);
		hdsArrayGpRow.set("ARRAYGP_NAME", arrayGpName);
		hdsArrayGpRow.set("ARRAYGP_ID", arrayGpId);
		hdsArrayGpRow.set("ARRAYGP_ELTNAME", arrayGpEltName);
		hdsArrayGpRow.set("ARRAYGP_LEVEL", arrayGpLevel);
		hdsArrayGpRow.set("ARRAYGP_TOTSIZE", totalSizeInGB);
		hdsArrayGpRow.set("ARRAYGP_CONSIZE", conSizeInGB);
		hdsArrayGpRow.set("ARRAYGP_PRIMORDIAL", arrayGpPri);
		hdsArrayGpRow.set("ARRAYGP_STATUS", arrayGpStatus);
		hdsArrayGpRow.set("ARRAYGP_HSTATE", arrayGpHState);
		arrayGpObj.addRow(hdsArrayGpRow);
	}
	
	/**
	 * Builds one HDSStorageVolume row, including both controllers, and adds it to the given
	 * DataObject; the sizes arrive as strings already suffixed with GB.
	 */
	public static void addHDSStorageVolumeRow(DataObject volObj, long deviceId, String volName, String volId, String volEltName, 
			String volErrLevel, String totalSizeInGB, String conSizeInGB, String volPri, String volStatus, String volHState, String defCtlr, String currCtlr) throws Exception {
		Row hdsVolumeRow = new Row("HDSStorageVolume");
		hdsVolumeRow.set("RAID_DEVICE_ID", deviceId);
		hdsVolumeRow.set("VOLUME_NAME", volName);
		hdsVolumeRow.set("VOLUME_ID", volId);
		hdsVolumeRow.set("VOLUME_ELTNAME", volEltName);
		hdsVolumeRow.set("VOLUME_ERRLEVEL", volErrLevel);
		hdsVolumeRow.set("VOLUME_TOTSIZE", totalSizeInGB);
		hdsVolumeRow.set("VOLUME_CONSIZE", conSizeInGB);
		hdsVolumeRow.set("VOLUME_PRIMORDIAL", volPri);
		hdsVolumeRow.set("VOLUME_STATUS", volStatus);
		hdsVolumeRow.set("VOLUME_HSTATE", volHState);
		hdsVolumeRow.set("DEF_CTLR", defCtlr);
		hdsVolumeRow.set("CURR_CTLR", currCtlr);
		volObj.addRow(hdsVolumeRow);
	}
	
	/**
	 * Builds one HDSLDEVExtent row and adds it to the given DataObject; the column set matches the
	 * volume row minus the controllers.
	 */
	public static void addHDSLDEVExtentRow(DataObject ldevObj, long deviceId, String ldevName, String ldevId, String ldevEltName, 
			String ldevErrLevel, String totalSizeInGB, String conSizeInGB, String ldevPri, String ldevStatus, String ldevHState) throws Exception {
		Row hdsLDEVRow = new Row("HDSLDEVExtent");
		hdsLDEVRow.set("RAID_DEVICE_ID", deviceId);
		hdsLDEVRow.set("LDEV_NAME", ldevName);
		hdsLDEVRow.set("LDEV_ID", ldevId);
		hdsLDEVRow.set("LDEV_ELTNAME", ldevEltName);
		hdsLDEVRow.set("LDEV_ERRLEVEL", ldevErrLevel);
		hdsLDEVRow.set("LDEV_TOTSIZE", totalSizeInGB);
		hdsLDEVRow.set("LDEV_CONSIZE", conSizeInGB);
		hdsLDEVRow.set("LDEV_PRIMORDIAL", ldevPri);
		hdsLDEVRow.set("LDEV_STATUS", ldevStatus);
		hdsLDEVRow.set("LDEV_HSTATE", ldevHState);
		ldevObj.addRow(hdsLDEVRow);
	}
	
	/**
	 * Updates the sizes, status, health and primordial flag of the pool row identified by
	 * RAID_DEVICE_ID and POOL_ID; POOL_NAME and POOL_ELTNAME are not touched.
	 */
	public static void updateHDSStoragePoolRow(DataObject hdsDO, Long raidDeviceId, String poolId, String  totalSize, String  remainingSize,String poolOpStatus, String poolHState,String poolPrim) throws Exception
	{
		Hashtable keyColumn = new Hashtable();
		keyColumn.put("RAID_DEVICE_ID", raidDeviceId);
		keyColumn.put("POOL_ID", poolId);
		Properties poolProps = new Properties();
		poolProps.setProperty("POOL_TOTSIZE", totalSize);
		poolProps.setProperty("POOL_FREESIZE", remainingSize);
		poolProps.setProperty("POOL_STATUS", poolOpStatus);
		poolProps.setProperty("POOL_HSTATE", poolHState);
		poolProps.setProperty("POOL_PRIMORDIAL", poolPrim);
		SANDBUtil.updateRowBasedOnDeviceId(hdsDO, keyColumn, "HDSStoragePool", poolProps);
	}
	
	/**
	 * Builds one HDSStoragePool row, with the remaining size stored as POOL_FREESIZE, and adds it
	 * to the given DataObject.
	 */
	public static void addStoragePoolRow(DataObject poolObject, long deviceId, String poolId, String poolName, String poolEltName, 
			String totalsize, String remainingsize, String poolOpStatus, String poolHState, String poolPrim) throws Exception {
		Row hdsPoolRow = new Row("HDSStoragePool");
		hdsPoolRow.set("RAID_DEVICE_ID", deviceId);
		hdsPoolRow.set("POOL_ID", poolId);
		hdsPoolRow.set("POOL_NAME", poolName);
		hdsPoolRow.set("POOL_ELTNAME", poolEltName);
		hdsPoolRow.set("POOL_TOTSIZE", totalsize);
		hdsPoolRow.set("POOL_FREESIZE", remainingsize);
		hdsPoolRow.set("POOL_PRIMORDIAL", poolPrim);
		hdsPoolRow.set("POOL_STATUS", poolOpStatus);
		hdsPoolRow.set("POOL_HSTATE", poolHState);
		poolObject.addRow(hdsPoolRow);
	}
	
	/**
	 * Builds one HDSComponentInfo row keyed by RAID id and component id and adds it to the given
	 * DataObject.
	 */
	public static void addHDSComponentInfoRow(DataObject dataObj, long raidDeviceId, String comId, String comName, String comType, String comEltName, String comOpStatus, String comHState) throws Exception {
		Row comRow = new Row("HDSComponentInfo");
		comRow.set("RAID_DEVICE_ID", raidDeviceId);
		comRow.set("COM_ID", comId);
		comRow.set("COM_NAME", comName);
		comRow.set("COM_TYPE", comType);
		comRow.set("COM_ELTNAME", comEltName);
		comRow.set("COM_STATUS", comOpStatus);
		comRow.set("COM_HSTATE", comHState);
		dataObj.addRow(comRow);
	}
	
	/**
	 * Updates the type, status and health of the component row identified by RAID_DEVICE_ID and
	 * COM_ID.
	 */
	public static void updateHDSComponentRow(DataObject hdsDO, Long raidDeviceId, String comPk, String comType, String comStatus, String comHState) throws Exception{
		Hashtable keyColumn = new Hashtable();
		keyColumn.put("RAID_DEVICE_ID", raidDeviceId);
		keyColumn.put("COM_ID", comPk);
		Properties comProps = new Properties();
		comProps.setProperty("COM_TYPE", comType);
		comProps.setProperty("COM_STATUS", comStatus);
		comProps.setProperty("COM_HSTATE", comHState);
		// Unlike the other update helpers, this one catches and logs its own failure, so callers
		// never see an exception from the update call.
		try {
		SANDBUtil.updateRowBasedOnDeviceId(hdsDO, keyColumn, "HDSComponentInfo", comProps);
		} catch(Exception e) {
			out.warning("[ HDSRaidSMIUtil - updateHDSComponentRow ] Exception while updating HDS Component Row. Device Id = "+raidDeviceId+". Component Id = "+comPk+". Component Type = "+comType+". Component Status = "+comStatus+". Component Hardware State = "+comHState+". Message = "+e.getMessage());
			out.throwing(e);
		}
	}
}
