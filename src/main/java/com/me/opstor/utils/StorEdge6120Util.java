/*
 * Keeps the database's record of a StorEdge 6120 array's storage pools and volumes in step with
 * what the array currently reports, and supplies row builders and row deletions for the 6120
 * tables. Each update method first takes the keys seen on the last poll for a RAID. These are
 * cached in a static Properties map under the RAID's MO name and seeded from the database on first
 * use. It compares them with keys built from the pool or volume IDs just read. Newly seen keys are
 * filled from the CIM instance list and added as rows to the caller's DataObject, while vanished
 * keys are deleted from the database and reported as events. The cache entry is overwritten with
 * the new key list at the end of each call.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.wbem.client.CIMClient;

/**
 * Extends the status poller so that the static update methods here can call generateEvent directly
 * when a pool or volume disappears.
 */
public class StorEdge6120Util extends AbstractStorageStatusPoller{

	static SANLogger out = new SANLogger(StorEdge6120Util.class.getName());

	/**
	 * CIM class names of the 6120 model, one per component kind: cluster, disk drive, storage
	 * extent, physical package, storage pool, storage volume, controller system and FC port.
	 */
	public static final String[] OBJECT_PATHS_SE6120 = { "SunStorEdge_6120Cluster", "SunStorEdge_6120DiskDrive",
		"SunStorEdge_6120StorageExtent", "SunStorEdge_6120PhysicalPackage", "SunStorEdge_6120StoragePool",
		"SunStorEdge_6120StorageVolume", "SunStorEdge_6120ControllerSystem", "SunStorEdge_6120FCPort"
		};


	
	// Last known storage pool keys per RAID MO name, used to detect added and deleted pools
	static Properties storagePoolPkList = new Properties();

	
		/**
		 * Resyncs the StorEdge6120StoragePool rows of one RAID. systemStoragePoolList holds the
		 * pool IDs now on the array, and storagePoolInstList holds the fetched pool instances that
		 * properties are read from. New rows go into storEdgeDO, while removed pools are deleted
		 * through SANDBUtil and reported as events.
		 */
		public static void updateStoragePool(DataObject storEdgeDO,
				CIMClient client, String systemName,
				ArrayList systemStoragePoolList,
				Long raidDeviceId,
				ArrayList storagePoolInstList) {
			out.finest("updateStoragePool ");
			// The MO name, not the numeric ID, keys the cache and names the event source.
			String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);

			out.finest("updateStoragePool  getting StoragePool PK LIST");
			ArrayList lastStoragePoolPkList =(ArrayList)storagePoolPkList.get(raidMOName); 
			
			// When the cache has no entry for this RAID, as on the first poll after the class
			// loads, the last-known keys are read from the stored rows' RAID_DEVICE_ID and POOL_ID
			// columns. This stops pools saved on an earlier run from being treated as added.
			if (lastStoragePoolPkList ==null)
			{
				lastStoragePoolPkList =UpdateUtil.getPKList(raidDeviceId, "StorEdge6120StoragePool","RAID_DEVICE_ID",new String[]{"RAID_DEVICE_ID","POOL_ID"});
				storagePoolPkList.put(raidMOName,lastStoragePoolPkList);
			}
						
			// Built fresh on each call; it becomes this RAID's cache entry at the end.
			ArrayList latestStoragePoolPkList = new ArrayList();

			for (int i =0;i<systemStoragePoolList.size();i++)
			{
				// Each latest key is built from the same two parts as the database keys, raid ID
				// then pool ID, so the comparison below matches like with like. For example, raid
				// 5 with pools P1 and P2 yields two keys, one per pool.
				String lateststoragepoolPk=UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(),(String)systemStoragePoolList.get(i)});
				latestStoragePoolPkList.add(lateststoragepoolPk);
				
			}
			
			out.finest("latestStoragePoolPkList " +latestStoragePoolPkList);
			
			// Only keys in addedKeys and deletedKeys cause work below; pools in existingKeys are
			// left as they are.
			UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStoragePoolPkList, latestStoragePoolPkList);
			for (int i = 0; i < latestStoragePoolPkList.size(); i++) {
				String storagepoolPk = (String) latestStoragePoolPkList.get(i);
		
				// A failure on one pool is logged, and the loop moves on to the next pool.
				try {
					out.fine("Added Keys =" + resyncKeys.addedKeys);
					out.fine("Deleted Keys =" + resyncKeys.deletedKeys);
					out.fine("Existing Keys =" + resyncKeys.existingKeys);
	
					if (resyncKeys.addedKeys.contains(storagepoolPk)) { 
						out.finest("Update Newly Added Storage Pool Key : " + storagepoolPk);
						
						try {
							// Element 1 of the split key is the pool ID and element 0 the raid ID,
							// in the order they were joined above.
							String poolPk = UpdateUtil.getKeyValues(storagepoolPk)[1];
							
							// Selects instances whose SystemName and PoolID equal this array and
							// pool. The match values are wrapped in double quotes, the quoted form
							// the string values have, which is also why the strings read below are
							// stripped with replaceAll.
							ArrayList storagePoolPropsList = SMIArrayUtil
							.getStringValuePropsList(storagePoolInstList,
									new String[] {
											"SystemName",
											"PoolID",
									}, new String[] {
											"\"" + systemName + "\"",
											"\"" + poolPk + "\"",
		
									}, new String[] {
											"InstanceID",
											"ElementName",
											"PoolID",
											"TotalManagedSpace",
											"OperationalStatus",
											"StatusDescriptions",
											"Description",
											"MaxVolumeSizeAvailable",
											"ChassisID",
											"Primordial", });
	
							// Only the first matching instance is used. If none matches, no row is
							// added, but the key is still cached at the end, so later polls do not
							// treat the pool as added again.
							if (storagePoolPropsList != null
									&& storagePoolPropsList.size() >= 1) {
								Properties se6120PoolProps = (Properties) storagePoolPropsList.get(0);
								out.fine("6120 Storage Pool Props : " + se6120PoolProps);
								// Each property falls back to a default when absent: NotAvailable
								// for text, "0" for sizes and chassis ID, "2" for the operational
								// status index and "true" for Primordial.
								String instanceId = SMIArrayUtil.getStringValue(se6120PoolProps, "InstanceID", "NotAvailable").replaceAll("\"", "");
	
								String poolEltName = SMIArrayUtil.getStringValue(se6120PoolProps, "ElementName", "NotAvailable").replaceAll("\"", "");
	
								String poolId = SMIArrayUtil.getStringValue(se6120PoolProps, "PoolID", "NotAvailable").replaceAll("\"", "");
	

								String managedSpaceInBytes = SMIArrayUtil.getStringValue(se6120PoolProps, "TotalManagedSpace", "0");

								
	
								// The raw status index is turned into a status string by
								// SMIArrayUtil.getOperStatus before it is stored.
								String opStIdx = SMIArrayUtil.getStringValue(se6120PoolProps, "OperationalStatus", "2");
	
								String poolStatus = SMIArrayUtil.getOperStatus(opStIdx);
	
								String statusDescrTemp = SMIArrayUtil.getStringValue(se6120PoolProps, "StatusDescriptions", "NotAvailable").replaceAll("\"", "");
	
								// STATUS_DESCR records only whether the status description is
								// "mounted" in any letter case. "Mounted" gives Yes, and anything
								// else, including NotAvailable, gives No.
								String statusDescr = "No";
								if (statusDescrTemp.equalsIgnoreCase("mounted")) {
									statusDescr = "Yes";
								}
	
								String poolDescr = SMIArrayUtil.getStringValue(se6120PoolProps, "Description", "NotAvailable").replaceAll("\"", "");
	
								String maxVolSize = SMIArrayUtil.getStringValue(se6120PoolProps, "MaxVolumeSizeAvailable", "0");
	
								String chassisId = SMIArrayUtil.getStringValue(se6120PoolProps, "ChassisID", "0");
	
								String primordial = SMIArrayUtil.getStringValue(se6120PoolProps, "Primordial", "true");
	
								// The row goes into storEdgeDO rather than straight to the
								// database, unlike the deletions further down.
								add6120StoragePoolRow(storEdgeDO, raidDeviceId,
										instanceId,poolEltName, poolId,managedSpaceInBytes,
										poolStatus, statusDescr, poolDescr,
										maxVolSize, chassisId, primordial);
								out.fine("StorEdge6120Util :: added StoragePool  :: "
										+ poolPk + " to the DO");
							}
	
						} catch (Exception e) {
							out.warning("Exception while processing Storage Pool :: " + storagepoolPk+ "::Message :" + e.getMessage());
							out.throwing("StorEdge6120Util", "updateStoragePool",
									e);
						}
					}
	
			} catch (Exception e) {
				// Logs the outer failure with the raid and key, then continues with the next key.
				out.warning("Exception while trying to Update StoragePool INFO RAID : " + raidMOName + " storagePoolPk : "
						+ storagepoolPk);
				out.throwing("StorEdge6120Util", "updateStoragePool", e);
			}

		}

		// Deletions run after all additions and cover keys present last time but absent now.
		for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {

			String storagePoolPk = (String) resyncKeys.deletedKeys.get(i);

			out.finest("Clearing Deleted Storage Pool : " + storagePoolPk);
			try {
				// A key that does not split into exactly two values is skipped without an event. A
				// non-numeric raid part makes new Long throw, and the catch below logs that key.
				String[] delKeys = UpdateUtil.getKeyValues(storagePoolPk);

				if (delKeys.length == 2) {

					// Removes the stored pool row by raid ID and pool ID.
					deleteStoragePool(storEdgeDO, new Long(delKeys[0]), delKeys[1]);
					// The event names the pool as its own MO. For example, pool P2 gives moName
					// STORAGEPOOL_P2 and message "STORAGEPOOL_P2 DELETED", with the RAID as
					// source, category RAID, severity 1 and status DOWN.
					String entity="STORAGEPOOL_"+delKeys[1];
					String eventMessage =entity+" DELETED";
					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", "1");
					eventProps.put("sourceMoName", raidMOName);
					eventProps.put("moName",entity);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
					eventProps.put("status","DOWN");
					eventProps.put("componentName","StoragePool");
					
					generateEvent(eventProps);


				}
			} catch (Exception e) {
				out.warning("Exception while trying to Delete StoragePool RAID : " + raidMOName + " storagePoolPk : " + storagePoolPk);
				out.throwing("SMIArrayUtil", "updateStoragePool", e);
			}
		}

		// Replaces the cached keys with this poll's list whatever happened above, so the next call
		// compares against what the array reported now.
		storagePoolPkList.put(raidMOName, latestStoragePoolPkList);
		out.finest("Updating latestStoragePoolPkList for : " + raidMOName);
	}

	

	// Last known storage volume keys per RAID MO name, used to detect added and deleted volumes
	static Properties storageVolumePkList = new Properties();

	
	/**
	 * Resyncs the StorEdge6120StorageVolume rows of one RAID the same way pools are handled, keyed
	 * on RAID_DEVICE_ID and VOLUME_ID. New volumes are read from volumeInstList by SystemName and
	 * DeviceID, and their size is stored as a GB string.
	 */
	public static void updateStorageVolume(DataObject storEdgeDO,
			CIMClient client, String systemName,
			ArrayList systemStorageVolumeList,
			Long raidDeviceId,
			ArrayList volumeInstList) {
		out.finest("updateStorageVolume ");
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);

		out.finest("updateStorageVolume  getting StorageVolume PK LIST");
		ArrayList lastStorageVolumePkList =(ArrayList)storageVolumePkList.get(raidMOName); 
		
		if (lastStorageVolumePkList ==null)
		{
			// Seeds the cache from the stored volume rows when this RAID has no entry.
			lastStorageVolumePkList =UpdateUtil.getPKList(raidDeviceId, "StorEdge6120StorageVolume","RAID_DEVICE_ID",new String[]{"RAID_DEVICE_ID","VOLUME_ID"});
			storageVolumePkList.put(raidMOName,lastStorageVolumePkList);
		}
					
		ArrayList latestStorageVolumePkList = new ArrayList();

		for (int i =0;i<systemStorageVolumeList.size();i++)
		{
			String latestvolumePk=UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(),(String)systemStorageVolumeList.get(i)});
			latestStorageVolumePkList.add(latestvolumePk);
			
		}
		
		out.finest("latestStorageVolumePkList " +latestStorageVolumePkList);
		
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStorageVolumePkList, latestStorageVolumePkList);
		for (int i = 0; i < latestStorageVolumePkList.size(); i++) {
			String volumePk = (String) latestStorageVolumePkList.get(i);
	
			try {
				out.fine("Added Keys =" + resyncKeys.addedKeys);
				out.fine("Deleted Keys =" + resyncKeys.deletedKeys);
				out.fine("Existing Keys =" + resyncKeys.existingKeys);

				// Only volumes whose key is new are read from the instance list; volumes already
				// known are left unchanged.
				if (resyncKeys.addedKeys.contains(volumePk)) { 
					out.finest("Update Newly Added Storage Volume Key : " + volumePk);
					
					try {
						// The volume ID is taken from the key's second value, and it also serves
						// as the DeviceID default below.
						String storageVolumePk = UpdateUtil.getKeyValues(volumePk)[1];
						
						ArrayList storageVolumePropsList = SMIArrayUtil
						.getStringValuePropsList(volumeInstList,
								new String[] {
										"SystemName",
										"DeviceID",
								}, new String[] {
										"\"" + systemName + "\"",
										"\"" + storageVolumePk + "\"",
	
								}, new String[] {
										"DeviceID",
										"Name",
										"BlockSize",
										"ConsumableBlocks",
										"OtherIdentifyingInfo",
										"IdentifyingDescriptions",
										"ElementName", "DeviceNumber",
										"AccessType", "Primordial", "EnabledState", });

						// Only the first matching instance is used. If none matches, no row is
						// added, though the log line after this block still runs.
						if (storageVolumePropsList != null
								&& storageVolumePropsList.size() >= 1) {
							Properties se6120VolProps = (Properties) storageVolumePropsList.get(0);
							out.fine("6120 Storage Volume Props : " + se6120VolProps);
							String deviceId = SMIArrayUtil.getStringValue(se6120VolProps, "DeviceID", storageVolumePk).replaceAll("\"", "");

							String volName = SMIArrayUtil.getStringValue(se6120VolProps, "Name", "NotAvailable").replaceAll("\"", "");

							// BlockSize is read into numOfBlocks and ConsumableBlocks into
							// consumableBlocks. Both are trimmed because they are parsed as
							// numbers next, and a parse error sends this volume to the catch
							// below.
							String numOfBlocks = SMIArrayUtil.getStringValue(se6120VolProps, "BlockSize", "1").trim();

							String consumableBlocks = SMIArrayUtil.getStringValue(se6120VolProps, "ConsumableBlocks", "0").trim();

							int blocksSize = Integer.parseInt(numOfBlocks);

							double consumBlocks = Double.parseDouble(consumableBlocks);

							// Size in GB is blocks times block size divided by 1024 cubed. For
							// example, 4194304 blocks of 512 bytes give 2147483648 bytes, which is
							// 2.0 and is stored as "2.0GB". With the defaults, BlockSize 1 and
							// ConsumableBlocks 0, the result is "0.0GB".
							double consumableSizeInGB = (consumBlocks * blocksSize) / (1024 * 1024 * 1024.0);

							String identityInfo = SMIArrayUtil.getStringValue(se6120VolProps, "OtherIdentifyingInfo", "NotAvailable").replaceAll("\"",
							"");

							String identityDesc = SMIArrayUtil.getStringValue(se6120VolProps, "IdentifyingDescriptions", "NotAvailable").replaceAll("\"",
							"");

							SMICommonUtil.getOtherIdentityInfo(identityDesc, identityInfo, ",");

							// The slice and pool names come from identityInfo split on commas.
							// Exactly two parts give the slice name then the pool name, so "s1,
							// pool1" gives slice s1 and pool pool1; any other count leaves both
							// NotAvailable.
							String[] tempIdentity = identityInfo.split(",");
							String volSliceName = "NotAvailable";
							String volPoolName = "NotAvailable";
							if (tempIdentity.length == 2) {
								volSliceName = tempIdentity[0].replaceAll("\"", "").trim();
								volPoolName = tempIdentity[1].replaceAll("\"", "").trim();
							}

							// Names fall back in a chain: ElementName defaults to Name, and
							// DeviceNumber defaults to that element name.
							String volEltName = SMIArrayUtil.getStringValue(se6120VolProps,"ElementName", volName).replaceAll("\"","");

							String devNo = SMIArrayUtil.getStringValue(se6120VolProps, "DeviceNumber", volEltName).replaceAll("\"", "");

							String accessType = SMIArrayUtil.getStringValue(se6120VolProps, "AccessType", "r").replaceAll("\"", "");

							String primordial = SMIArrayUtil.getStringValue(se6120VolProps, "Primordial", "true");

							// The EnabledState index, default "0", is mapped to text by
							// SMICommonUtil.getEnabledState.
							String enabledIdx = SMIArrayUtil.getStringValue(se6120VolProps, "EnabledState", "0");

	
							String volState = SMICommonUtil.getEnabledState(enabledIdx);

							add6120StorageVolumeRow(storEdgeDO,raidDeviceId, deviceId,
									volName, consumableSizeInGB + "GB",
									volEltName, devNo, accessType,
									primordial, volState, volSliceName, volPoolName);
						}
						out.fine("StorEdge6920Util :: added StorageVolume :: "
								+ storageVolumePk + " to the DO");
					} catch (Exception e) {
						out.warning("Exception while processing Storage Volume :: " + volumePk+ "::Message :" + e.getMessage());
						out.throwing("StorEdge6920Util", "updateStorageVolume",
								e);
					}
				} else if (resyncKeys.existingKeys.contains(volumePk)) {
				}
	
			} catch (Exception e) {
				out.warning("Exception while trying to Update StorageVolume INFO RAID : " + raidMOName + " storageVolumePk : " + volumePk);
				out.throwing("StorEdge6120Util", "updateStorageVolume", e);
			}

		}

		// Follows the same deletion path as pools, with events named STORAGEVOLUME_ plus the
		// volume ID and component StorageVolume.
		for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {

			String storageVolumePk = (String) resyncKeys.deletedKeys.get(i);

			out.finest("Clearing Deleted Storage Volume : " + storageVolumePk);
			try {
				String[] delKeys = UpdateUtil.getKeyValues(storageVolumePk);

				if (delKeys.length == 2) {

					deleteStorageVolume(storEdgeDO, new Long(delKeys[0]), delKeys[1]);
					
					String entity="STORAGEVOLUME_"+delKeys[1];
					String eventMessage =entity+" DELETED";
					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", "1");
					eventProps.put("sourceMoName", raidMOName);
					eventProps.put("moName",entity);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
					eventProps.put("status","DOWN");
					eventProps.put("componentName","StorageVolume");
					
					generateEvent(eventProps);


				}
			} catch (Exception e) {
				out.warning("Exception while trying to Delete StorageVolume INFO RAID : " + raidMOName + " storageVolumePk : "
						+ storageVolumePk);
				out.throwing("SMIArrayUtil", "updateStorageVolume", e);
			}
		}

		// The cached key list is replaced with the latest one, as for pools.
		storageVolumePkList.put(raidMOName, latestStorageVolumePkList);
		out.finest("Updating latestStorageVolumePkList for : " + raidMOName);
	}

	/**
	 * Builds one StorEdge6120Raid row for the cluster and adds it to clusterDO. The chassis count
	 * is boxed as an Integer for CONTROLLER_CHASSIS, while the other values are set as given.
	 */
	public static void addStorEdge6120RaidRow(DataObject clusterDO, long raidId,
			String clusterName, String clusterCaption, String clusterOpStatus,
			int numOfChassis, String otherIdentity, String enabledState) throws Exception {
		Row clusterRow = new Row("StorEdge6120Raid");
		clusterRow.set("RAID_DEVICE_ID", raidId);
		clusterRow.set("CLUSTER_NAME", clusterName); 
		clusterRow.set("CLUSTER_CAPTION", clusterCaption); 
		clusterRow.set("CLUSTER_STATE", clusterOpStatus); 
		clusterRow.set("CONTROLLER_CHASSIS", new Integer(numOfChassis)); 
		clusterRow.set("ENABLED_STATE", enabledState);
		clusterRow.set("OTHER_IDENTITY", otherIdentity); 

		clusterDO.addRow(clusterRow);
	}

	/**
	 * Adds one StorEdge6120Drive row for a raid ID and drive ID, which also carries the pool ID
	 * and pool name the drive belongs to.
	 */
	public static void add6120DriveRow(DataObject se6120DriveDO, long raidDeviceId,
			String se6120DriveId, String se6120DriveEltName,
			String se6120DriveManufacturer, String se6120DriveVersion,
			String se6120DriveSlNo, String poolId, String poolName, String extState, String extRole, String model, String status, String size) throws Exception {
		Row se6120DriveRow = new Row("StorEdge6120Drive");
		se6120DriveRow.set("RAID_DEVICE_ID", raidDeviceId);
		se6120DriveRow.set("DRIVE_ID", se6120DriveId);
		se6120DriveRow.set("DRIVE_ELT_NAME", se6120DriveEltName);
		se6120DriveRow.set("MANUFACTURER", se6120DriveManufacturer);
		se6120DriveRow.set("DRIVE_VERSION", se6120DriveVersion);
		se6120DriveRow.set("DRIVE_SL_NO", se6120DriveSlNo);
		se6120DriveRow.set("POOL_ID", poolId);
		se6120DriveRow.set("POOL_NAME", poolName);
		se6120DriveRow.set("EXT_STATE", extState);
		se6120DriveRow.set("EXT_ROLE", extRole);
		se6120DriveRow.set("DRIVE_MODEL", model);
		se6120DriveRow.set("DRIVE_STATUS", status);
		se6120DriveRow.set("DRIVE_SIZE", size);
		se6120DriveDO.addRow(se6120DriveRow);

	}

	/**
	 * Builds the row that updateStoragePool adds. Its RAID_DEVICE_ID and POOL_ID are the columns
	 * the pool cache is seeded from and deletions match on.
	 */
	public static void add6120StoragePoolRow(DataObject se6120PoolDO, long raidDeviceId,
			String instanceId, String poolEltName,
			String poolId, String managedSpaceInBytes, String poolStatus,
			String statusDescr, String poolDescr, String maxVolSize,
			String chassisId, String primordial) throws Exception {
		Row se6120PoolRow = new Row("StorEdge6120StoragePool");
		se6120PoolRow.set("RAID_DEVICE_ID", raidDeviceId); 
		se6120PoolRow.set("INSTANCE_ID", instanceId);  
		se6120PoolRow.set("POOL_ELT_NAME", poolEltName);
		se6120PoolRow.set("POOL_ID", poolId);
		se6120PoolRow.set("MANAGED_SIZE", managedSpaceInBytes); 
		se6120PoolRow.set("POOL_STATUS", poolStatus); 
		se6120PoolRow.set("STATUS_DESCR", statusDescr); 
		se6120PoolRow.set("POOL_DESCR", poolDescr); 
		se6120PoolRow.set("MAX_VOL_SIZE", maxVolSize);  
		se6120PoolRow.set("CHASSIS_ID", chassisId);  
		se6120PoolRow.set("PRIMORDIAL", primordial); 
		
		se6120PoolDO.addRow(se6120PoolRow);
	}

	/**
	 * Builds the row that updateStorageVolume adds. The size arrives already formatted as text,
	 * such as "2.0GB".
	 */
	public static void add6120StorageVolumeRow(DataObject se6120VolumeDO, long raidDeviceId,
			String deviceId, String volName, String consumableSizeInGB,
			String volEltName, String devNo, String accessType,
			String primordial, String state, String sliceName, String poolName) throws Exception {
		Row se6120VolRow = new Row("StorEdge6120StorageVolume");
		se6120VolRow.set("RAID_DEVICE_ID", raidDeviceId);
		se6120VolRow.set("VOLUME_ID", deviceId); 
		se6120VolRow.set("VOLUME_NAME", volName);
		se6120VolRow.set("CONSUM_SIZE", consumableSizeInGB);
		se6120VolRow.set("VOL_ELT_NAME", volEltName); 
		se6120VolRow.set("DEVICE_NO", devNo);
		se6120VolRow.set("ACCESSTYPE", accessType);
		se6120VolRow.set("PRIMORDIAL", primordial);
		se6120VolRow.set("STATE", state);  
		se6120VolRow.set("SLICE_NAME", sliceName);
		se6120VolRow.set("POOL_NAME", poolName);
		
		se6120VolumeDO.addRow(se6120VolRow);	
	}

	/**
	 * The controller row holds both the cluster's raid ID in RAID_DEVICE_ID and the controller's
	 * own device ID in CONTLR_DEVICE_ID.
	 */
	public static void addStorEdge6120ControllerRow(DataObject se6120CtlrDO,
			long clusterDeviceId, long se6120CtlrDeviceId,
			String controllerName, String controllerEltName, String nameFormat,
			String dedicated, String roles, String caption,
			String opStatus, String stDescr, String idDescr) throws Exception {
		Row se6120CntlrRow = new Row("StorEdge6120Controller");
		se6120CntlrRow.set("RAID_DEVICE_ID", clusterDeviceId);
		se6120CntlrRow.set("CONTLR_DEVICE_ID", se6120CtlrDeviceId);
		se6120CntlrRow.set("CNTLR_NAME", controllerName);
		se6120CntlrRow.set("CNTLR_ELT_NAME", controllerEltName);
		se6120CntlrRow.set("NAME_FORMAT", nameFormat);
		se6120CntlrRow.set("DEDICATED", dedicated);
		se6120CntlrRow.set("ROLES", roles);
		se6120CntlrRow.set("CAPTION", caption);
		se6120CntlrRow.set("STATUS", opStatus);
		se6120CntlrRow.set("STATUS_DESCR", stDescr);
		se6120CntlrRow.set("CTLR_ID", idDescr);

		se6120CtlrDO.addRow(se6120CntlrRow);
		
	}

	/**
	 * Port rows carry the cluster's raid ID in RAID_DEVICE_ID and the port's own ID in
	 * PORT_DEVICE_ID, with the operational status in PORT_STATUS.
	 */
	public static void addStorEdge6120PortRow(DataObject se6120PortDO,
			long clusterDeviceId, String portName, String deviceId,
			String eltName, String portNum, String portType,
			String portSpeed, String autoSense, String linkTechnology,
			String perAddress, String netAddress, String availability, String otherIdentity, String operStatus) throws Exception {
		Row se6120PortRow = new Row("StorEdge6120FCPort");
		
		se6120PortRow.set("RAID_DEVICE_ID", clusterDeviceId); 
		se6120PortRow.set("PORT_NAME", portName);
		se6120PortRow.set("PORT_DEVICE_ID", deviceId); 
		se6120PortRow.set("PORT_ELT_NAME", eltName);
		se6120PortRow.set("PORT_NUM", portNum); 
		se6120PortRow.set("PORT_TYPE", portType);
		se6120PortRow.set("PORT_SPEED", portSpeed); 
		se6120PortRow.set("AUTOSENSE", autoSense);
		se6120PortRow.set("LINKTECHNOLOGY", linkTechnology); 
		se6120PortRow.set("PERADDRESS", perAddress);
		se6120PortRow.set("NETADDRESS", netAddress); 
		se6120PortRow.set("AVAILABILITY", availability); 
		se6120PortRow.set("OTHER_IDENTITY", otherIdentity);
		se6120PortRow.set("PORT_STATUS", operStatus); 

		se6120PortDO.addRow(se6120PortRow);
	}
	
	/**
	 * Removes a drive from two tables that name the same values differently: DiskDrive by RAID_ID
	 * and DISK_IDENTIFIER, and StorEdge6120Drive by RAID_DEVICE_ID and DRIVE_ID. Rows are deleted
	 * through SANDBUtil, not from storEdgeDO, and an exception from the first delete skips the
	 * second.
	 */
	public static void deleteDiskDrives(DataObject storEdgeDO,Long deviceId, String diskDriveName) throws Exception
	{
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_ID", deviceId);
		whereClassMap.put("DISK_IDENTIFIER", diskDriveName);
		SANDBUtil.deleteRow("DiskDrive", whereClassMap);

		whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("DRIVE_ID", diskDriveName);
		SANDBUtil.deleteRow("StorEdge6120Drive", whereClassMap);
	}
	
	/**
	 * Deletes by the same two columns that the volume cache keys are built from.
	 */
	public static void deleteStorageVolume(DataObject storEdgeDO,Long deviceId, String storageVolumeId) throws Exception
	{
		
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("VOLUME_ID", storageVolumeId);
		SANDBUtil.deleteRow("StorEdge6120StorageVolume", whereClassMap);
	}

	/**
	 * Deletes by RAID_DEVICE_ID and POOL_ID, the columns that the pool cache is seeded from.
	 */
	public static void deleteStoragePool(DataObject storEdgeDO,Long deviceId, String storagePoolID) throws Exception
	{
		
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("RAID_DEVICE_ID", deviceId);
		whereClassMap.put("POOL_ID", storagePoolID);
		SANDBUtil.deleteRow("StorEdge6120StoragePool", whereClassMap);
	}
}
