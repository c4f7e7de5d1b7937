/*
 * Keeps the stored disk drives of one storage device in step with a freshly collected disk list.
 * updateDiskDrives compares the disk names already linked to the parent in the database (from
 * fetchOldDiskPKList) with the names in the new list. It deletes disks that vanished and raises an
 * event for each, hands unseen disks to addDiskDrive and refreshes known ones through
 * updateDiskDrive. Both the add and update paths pick a per-model table by model id and turn the
 * ONLINE_STATE text into a severity, an availability flag and, when needed, an event. The column
 * arrays name which Properties keys are copied into each table row.
 */
package com.me.opstor.utils;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.SMIDataCollectorHelper;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.storageapi.StorageApiDBUtil;
import com.me.opstor.utils.vnxe.EMCVNXeStatusPollHelperImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * All members are static and take their inputs as arguments; generateEvent, which every event path
 * here calls with a map of category, severity, source, message, status and component, is not
 * defined in this class and so comes from the superclass.
 */
public class SANDiskUtil extends AbstractStorageStatusPoller
{
	/**
	 * Keys copied into a SANDiskDrive row. addDiskDrive passes this whole list to addRow;
	 * updateDiskDrive copies only the keys that diskProp actually holds.
	 */
	public static final String[] SAN_DISK_COLUMNS = new String[] { "PARENT_ID", "DISK_ID", "DISK_TYPE", "RAW_CAPACITY", "CONFIGURED_CAPACITY", "USED_CAPACITY", "FREE_CAPACITY", "ONLINE_STATE", "HEALTH_STATE", 
		                                                               "INSTALL_DATE", "SPEED", "TEMPERATURE", "POWER_SUPPLY_LEVEL", "POWER_SUPPLY_STATE", "WWN", "UID", "FRU_NUMBER", "DESCRIPTION", "ASSOCIATED_POOL", "PRIMORDIAL", 
		                                                               "ACCESS", "REMOVAL_CONDITIONS", "STATS_KEY", "ADDITIONAL_DATA", "PARENTCOMPONENTID", "PARENTCOMPONENTDETAILID", "PARENTNAME"};      
	/**
	 * Per-model column lists used by addDiskDrive when it adds a model row. Every list contains
	 * DISK_ID, which addDiskDrive sets to the new disk's MOID before any addRow call, so the model
	 * row shares its key with the SANDiskDrive row.
	 */
	public static final String[] EMCVNXE_DISK_COLUMNS = new String[] { "DISK_ID", "SLOT", "ENCLOSURE" };
	public static final String[] LSI_DISK_COLUMNS = new String[] { "DISK_ID", "MODE", "DRIVE_PATH_REDUNDANCY" };
	public static final String[] ARECA_DISK_COLUMNS = new String[] { "DISK_ID", "PIO_MODE", "CUDMA_MODE", "SUDMA_MODE" };
	public static final String[] INFORTREND_DISK_COLUMNS = new String[] { "DISK_ID", "LOGICAL_CHANNEL_NUMBER", "PHYSICAL_CHANNEL_NUMBER", "SCSI_ID", "SCSI_LUN", "DRIVE_BELONGS_TO_LD", "DATA_TRANSFER_WIDTH", "DRIVE_STATE", "SLOT_NO", "RESERVED_SPACE" };
	public static final String[] ACCORDANCE_DISK_COLUMNS = new String[] { "DISK_ID", "MODE", "LAST_ERROR_TIME" };
	public static final String[] NETAPP_SDK_DISK_COLUMNS = new String[] { "DISK_ID", "AGGREGATE" };
	public static final String[] HP_3PAR_DISK_COLUMNS = new String[] { "DISK_ID", "INITIATOR_A", "INITIATOR_B", "PRIMARY_PORT_PATH", "DISK_ELEMENT_NAME", "CAGE_TYPE", "IS_LD_ALLOCATEABLE", "STATE_ON_LOOP_A", "STATE_ON_LOOP_B", "ALPA_ON_LOOP_A", "ALPA_ON_LOOP_B", "UNCORRECTABLE_READ_ERRORS", "UNCORRECTABLE_WRITE_ERRORS", "IS_ESI", "ESI_STATE", "SPARE_USED_CAPACITY", "SPARE_FREE_CAPACITY" };
	public static final String[] HP_EVA_SMI_DISK_COLUMNS = new String[] { "DISK_ID", "OCCUPANCY" };
	public static final String[] PILLAR_AXIOM_DISK_COLUMNS = new String[] { "DISK_ID", "IS_SPARE" };
	public static final String[] IBM_DS8000_DISK_COLUMNS = new String[] { "DISK_ID", "DA_PAIR_ID", "DEVICE_ADAPTOR" };
	public static final String[] IBM_SVC_DISK_COLUMNS = new String[] { "DISK_ID", "MDISK_ID", "MDISK_NAME", "VENDOR_ID", "FRU_ID", "DISK_DEVICE_ID", "MEMBER_ID", "ENCLODURE_ID", "SLOT_ID", "PRODUCT_ID" };
	public static final String[] EQUALLOGIC_DISK_COLUMNS = new String[] { "DISK_ID", "ADMIN_STATE", "SLOT" };
	public static final String[] EMC_SYMMETRIX_DISK_COLUMNS = new String[] { "DISK_ID", "IN_USE", "EXTENT_ID" };
	public static final String[] PROMISE_DISK_COLUMNS = new String[] { "DISK_ID", "PROTOCOL_VERSION", "SMART_STATUS" };
	public static final String[] STOR_EDGE_6920_DISK_COLUMNS = new String[] { "DISK_ID", "DRIVE_ELEMENT_NAME", "EXTENT_STATUS", "MAX_PARTITIONS", "CURRENT_PARTITIONS" };
	public static final String[] HP_EVA_CLI_DISK_COLUMNS = new String[] { "DISK_ID", "REQUESTED_USAGE", "ACTUAL_USAGE", "OCCUPANCY", "MIGRATION_STATE", "FAILURE_PREDICTION", "MEDIA_ACCESSIBLE", "LOOP_PAIR" };
	public static final String[] EMC_CLARIION_DISK_COLUMNS = new String[] { "DISK_ID", "NO_OF_LUNS", "HARD_READ_ERRORS", "HARD_WRITE_ERRORS", "SOFT_READ_ERRORS", "SOFT_WRITE_ERRORS", "DISK_KEY" };
	public static final String[] NETAPP_SNMP_DISK_COLUMNS = new String[] { "DISK_ID", "DISK_INDEX", "ASSOCIATED_VOLUME", "ASSOCIATED_PLEX", "ASSOCIATED_PLEX_NAME", "ASSOCIATED_RAIDGROUP", "VOLUME_ASSOCIATED_PLEXES_COUNT", "PLEX_ASSOCIATED_RAIDGROUPS_COUNT", "RAIDGROUP_ASSOCIATED_DISK_COUNT", "PRIMARY_PATH_DISK_PORT" , "SECONDARY_PATH_NAME","SECONDARY_PATH_DISK_PORT","SCSI_ADAPTER","SCSI_ID","DISK_IDENTIFIER","BYTES_PER_SECTOR",
			"USED_CAPACITY_IN_BLOCKS","TOTAL_CAPACITY_IN_BLOCKS","COPY_PERCENT","BELONGS_TO_POOL","IS_SPARE" };
	public static final String[] EMC_ISILON_DISK_COLUMNS = new String[]{"DEVICE_ID","NODE_ID","DISK_ID","DISK_MO_NAME","ID","NAME","MOUNT_PATH","LOGICAL_NUMBER","CHASSIS_NUMBER"}; 
	/**
	 * Used for model 65 rows; updateDiskDrive later refreshes only CONFIGURED_CAPACITY and
	 * FREE_CAPACITY of such a row.
	 */
	public static final String[] EMC_UNITY_DISK = new String[]{"DISK_ID", "DISK_NAME", "TYPE", "CONFIGURED_CAPACITY", "FREE_CAPACITY", "TIER", "EOL"};
	/**
	 * Used for model 53. Here DISK_MOID holds the MOID and DISK_ID is overwritten with diskProp's
	 * ID before the add, which is why updateDiskDrive keys this table by DISK_MOID instead.
	 */
	public static final String[] EMCVNX_DISK_COLUMNS = new String[]{"RAID_ID","DISK_ID","DISK_MOID", "DISK_NAME", "SIZE","STORAGE_DEVICE_ID","DISK_TYPE","DISK_IN_USE","SERVERS"}; 
	/**
	 * Used for model 68 rows in addDiskDrive.
	 */
	public static final String[] IBM_V3X00 = new String[] {"DISK_ID", "DEVICE_ID", "NAME", "ID", "MDISK_GROUP_NAME", "BLOCK_SIZE", "NODE_NAME", "ENCLOSURE_ID"};
	
	/**
	 * One logger shared by all static methods; each message carries the method name in brackets.
	 */
	private static SANLogger out = new SANLogger(SANDiskUtil.class.getName());
	
	/**
	 * Returns the ManagedObject NAME of each disk whose SANDiskDrive row has a PARENT_ID matching
	 * parentDeviceId, or an empty list when there is none. Any query failure is logged and
	 * rethrown to the caller. The dataset and connection are closed in finally, and a failure
	 * while closing either is only logged.
	 */
	public static ArrayList fetchOldDiskPKList(Long parentDeviceId) throws Exception {
		
		ArrayList diskList = new ArrayList();
		DataSet ds = null;
		Connection con = null;
		
		// Only NAME is selected; the two joins exist to reach SANDiskDrive, linking
		// ManagedObject.MOID to SanManagedObject.DEVICE_ID and SanManagedObject.DEVICE_ID to
		// SANDiskDrive.DISK_ID.
		SelectQuery sq = new SelectQueryImpl(new Table("ManagedObject"));
		sq.addSelectColumn(new Column("ManagedObject", "NAME"));
		Join join = new Join(new Table("ManagedObject"), new Table("SanManagedObject"), new String[] {"MOID"}, new String[] {"DEVICE_ID"}, 2);
		sq.addJoin(join);
		join = new Join(new Table("SanManagedObject"), new Table("SANDiskDrive"), new String[] {"DEVICE_ID"}, new String[] {"DISK_ID"}, 2);
		sq.addJoin(join);
		Criteria criteria = new Criteria(new Column("SANDiskDrive", "PARENT_ID"), parentDeviceId, 0);
		sq.setCriteria(criteria);
		
		RelationalAPI relApi = RelationalAPI.getInstance();
		try {
			con = relApi.getConnection();
			// The DataSet reads through this connection, so both must stay open until the loop
			// ends and both are released in finally.
			ds = relApi.executeQuery(sq, con);
			while(ds.next()) {
				String diskName = (String)ds.getValue("NAME");
				diskList.add(diskName);
			}
		} catch(Exception e) {
			out.warning("[ SANDiskUtil - fetchOldDiskPKList ] Exception while trying to get the old disk list for parent id = " + parentDeviceId);
			out.throwing(e);
			// Rethrown after logging; updateDiskDrives catches it and then treats the missing old
			// list as a reason to skip the whole sync.
			throw e;
		} finally {
			// The dataset is closed before the connection it reads from, and each close has its
			// own try so one failure does not stop the other.
			if (ds != null) {
				try {
					ds.close();
				} catch (Exception e) {
					out.warning("[ SANDiskUtil - fetchOldDiskPKList ] Exception while trying to close the dataset ");
					out.throwing(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					out.warning("[ SANDiskUtil - fetchOldDiskPKList ] Exception while trying to close the connection ");
					out.throwing(e);
				}
			}
		}
		return diskList;
	}
	
	/**
	 * Syncs the disks of parentDeviceId with diskList, a list of Properties each naming its disk
	 * under MO_NAME. Order: load the parent's disk ManagedObject rows, fetch the stored names,
	 * build the new names, stop early if too few came back, then delete, add or update by name and
	 * save MANAGED flags once at the end. It finishes by updating the raid drive count. Names are
	 * compared with ArrayList.contains, so the new names must match the stored format exactly.
	 */
	public static void updateDiskDrives(DataObject dataObj, String modelId, Long parentDeviceId, ArrayList diskList) throws Exception {
		
		String parentMOName = null;
		String deviceType = null;
		String category = null;
		// Failures in these three lookups are only logged, and the values they would fill stay
		// null.
		try {
			parentMOName = MODBUtil.getInstance().getMONameForId(parentDeviceId);
			deviceType = SANDBUtil.getTypeFromMoID(parentDeviceId);
			category = OIDDataUtil.getInstance().getCategoryName(deviceType);
		} catch(Exception e) {
			out.warning("[ SANDiskUtil - updateDiskDrives ] Exception while fetching the Device Name for the Device Id = " + parentDeviceId + ". Message = " + e.getMessage());
			out.throwing(e);
		}
		
		// Loads the parent's ManagedObject rows of TYPE DISK into mobj. The update loop edits
		// MANAGED on these rows in memory, and they are saved together after the loop.
		Hashtable<String, String> parenttable = new Hashtable<String, String>();
		parenttable.put("PARENTKEY", parentMOName);
		parenttable.put("TYPE", "DISK");
		DataObject mobj = SANDBUtil.getDataObjectFromCriteriaHash(parenttable, "ManagedObject");
		ArrayList oldDiskPKList = null;
		// If this fails, oldDiskPKList stays null; the add, delete and update pass is then skipped
		// and only the raid count step at the end can run.
		try {
			oldDiskPKList = fetchOldDiskPKList(parentDeviceId);
		} catch(Exception e) {
			out.warning("[ SANDiskUtil - updateDiskDrives ] Exception while fetching the old Disk Primary Key List. Message = " + e.getMessage());
			out.throwing(e);
		}
		if(oldDiskPKList != null) {
		
			ArrayList newDiskPKList = null;
			Hashtable newDiskTable = null;
			// With a null diskList nothing is added, deleted or updated, and the raid count step
			// is skipped too.
			if(diskList != null) {
				newDiskPKList = new ArrayList();
				newDiskTable = new Hashtable();
				for(int i = 0; i < diskList.size(); i++) {
					Properties diskProps = (Properties)diskList.get(i);
					String diskIdentifier = diskProps.getProperty("MO_NAME");
					// For server role 2 each name gets a "." plus the batch start id appended
					// unless it already ends that way. For example, with id 7, disk1 becomes
					// disk1.7 while disk1.7 stays as it is, so new names match stored names of
					// that form.
					if(NmsUtil.getServerRole() == 2) {
						long probeID = NmsUtil.getBatch_StartID();
						String diskMoName = diskProps.getProperty("MO_NAME");
						diskIdentifier = diskMoName.endsWith("."+probeID) ? diskMoName : (diskMoName+"."+String.valueOf(probeID));
					}
					// A disk with no name is dropped with a warning; it is neither added nor kept,
					// but it still counts in the raid drive size at the end.
					if(diskIdentifier != null) {
						newDiskPKList.add(diskIdentifier);
						// A repeated name keeps the last Properties in the table while the list
						// holds one entry per occurrence.
						newDiskTable.put(diskIdentifier, diskProps);
					} else {
						out.warning("[ SANDiskUtil - updateDiskDrives ] Disk Identifier is null");
					}
				}
			
				out.info("parent MOName is : "+parentMOName+"  New Disk Count : " +newDiskPKList.size()+ " OLD Disk Count : "+oldDiskPKList.size());
				// Guard against a partial collection. If fewer than half of the old disks came
				// back, using integer division, the method returns before any delete, add, save or
				// raid count update. Example: with 9 old disks the bound is 4, so 3 new disks
				// return early and 4 proceed. With 1 old disk the bound is 0, so the method never
				// returns here.
				if(oldDiskPKList != null && newDiskPKList != null && newDiskPKList.size() < (oldDiskPKList.size()/2)){
					out.info("[ SANDiskUtil - updateDiskDrives ] Number of disk fetched is not equal to half of the old count hence returning");
					return;
				}
			
				// Any stored name missing from the new list is treated as a removed disk.
				for(int i = 0; i < oldDiskPKList.size(); i++) {
					if(!newDiskPKList.contains(oldDiskPKList.get(i))) {
						String deletedDiskMOName = (String)oldDiskPKList.get(i);
						out.fine("[ SANDiskUtil - updateDiskDrives ] Deleted Disk MO Name = " + deletedDiskMOName);
						String diskDisplayName = SANUtil.getDisplayName(deletedDiskMOName);
						Long diskDeviceId = MODBUtil.getInstance().getMoID(deletedDiskMOName);
						String entity = deletedDiskMOName + "_STATE";
						boolean isDeleted = false;
						try {
							// A failed delete is logged and leaves isDeleted false, so no event is
							// raised for that disk.
							isDeleted = TopoUtil.deleteObject(deletedDiskMOName);
						} catch(Exception e) {
							out.warning("[ SANDiskUtil - updateDiskDrives ] Exception while deleting the Disk Drive = " + deletedDiskMOName + ". Message = " + e.getMessage());
							out.throwing(e);
						}
						
						try {
							
							// The removal event is sent with severity 1 and status DOWN, and only
							// when the delete reported success.
							if(isDeleted) {
								HashMap<String,String> eventProps = new HashMap<String,String>();
								eventProps.put("category", category);
								eventProps.put("severity", "1");
								eventProps.put("sourceMoName", parentMOName);
								eventProps.put("moName", deletedDiskMOName);
								eventProps.put("eventMsg", "Disk - "+diskDisplayName+" deleted");
								eventProps.put("sourceDisplayName", SANUtil.getDisplayName(parentMOName));
								eventProps.put("status", "DOWN");
								eventProps.put("componentName", "DISK");
								generateEvent(eventProps);
							}
						} catch(Exception e) {
							out.warning("[ SANDiskUtil - updateDiskDrives ] Exception while generating event for the deleted disk = " + deletedDiskMOName + ". Message = " + e.getMessage());
							out.throwing(e);
						}
						
					}
				}
			
				// Names not stored before are added. Names already stored are refreshed: their
				// product info, their MANAGED flag in mobj and their rows through updateDiskDrive.
				for(int i = 0; i < newDiskPKList.size(); i++) {
					if(!oldDiskPKList.contains(newDiskPKList.get(i))) {
						Properties diskProp = (Properties)newDiskTable.get((String)newDiskPKList.get(i));
						// addDiskDrive reads MO_PARENT_NAME as the event source, so it must be set
						// before the call.
						diskProp.setProperty("MO_PARENT_NAME", parentMOName);
						try {
							// addDiskDrive returns the new disk's MOID, or -1 when it could not
							// create it.
							long diskId = addDiskDrive(dataObj, modelId, diskProp);
							if(diskProp.containsKey("typeVsNameIdMap")) {
								StorageApiDBUtil.addToTypeVsNameIdMap((Map) diskProp.get("typeVsNameIdMap"), 7, String.valueOf(diskProp.get("UID")), diskId);
							}
						} catch(SANLicenseException le) {
							out.warning("[ SANDiskUtil - addDiskDrive ] License limit exceeded exception. Message = " + le.getMessage());
							throw le;
						} 
					} else {
						if(oldDiskPKList.contains(newDiskPKList.get(i))) {
							// From here on the disk is already known, so its MOID is looked up by
							// name rather than created.
							String diskMOName = (String)newDiskPKList.get(i);
							Long thisDiskDeviceId = MODBUtil.getInstance().getMoID(diskMOName);
							Properties diskProp = (Properties)newDiskTable.get((String)newDiskPKList.get(i));
							 // A failure in this product info update is logged and the refresh
							 // continues.
							 try {
                         		StorageApiDBUtil.updateProductInfo(thisDiskDeviceId, String.valueOf(diskProp.get("DISK_VENDOR")), String.valueOf(diskProp.get("MODEL")), String.valueOf(diskProp.get("MANUFACTURER")), String.valueOf(diskProp.get("FIRMWARE_VERSION")), String.valueOf(diskProp.get("DESCRIPTION")), String.valueOf(diskProp.get("SERIAL_NUMBER")));
                            }
                            catch(Exception exe){
                            	out.throwing(exe);
                            }
							// MANAGED becomes false for the states spare, unbound and hot spare
							// ready, matched ignoring case, and true for anything else. A missing
							// state turns into Not Available and so gives true. If mobj holds no
							// row for this MOID, the flag is left alone.
							String managed = diskProp.getProperty("ONLINE_STATE", "Not Available");
							Criteria crit = new Criteria(new Column("ManagedObject", "MOID"), thisDiskDeviceId, 0);
							Row row = mobj.getRow("ManagedObject", crit);
							if(row != null){
								if(managed.equalsIgnoreCase("spare") || managed.equalsIgnoreCase("unbound") || managed.equalsIgnoreCase("hot spare ready")){
									row.set("MANAGED", "false");
								}
								else{
									row.set("MANAGED", "true");
								}
								// updateRow only stages the change inside mobj; the database sees
								// it at the single update after the loop.
								mobj.updateRow(row);
							}
							// Writes the disk's table rows and raises an event if its online-state
							// severity changed.
							updateDiskDrive(dataObj, modelId, parentMOName, thisDiskDeviceId, diskProp);
                            // This second product info update is outside any try, so a failure
                            // here propagates out of updateDiskDrives.
                            StorageApiDBUtil.updateProductInfo(thisDiskDeviceId, String.valueOf(diskProp.get("DISK_VENDOR")), String.valueOf(diskProp.get("MODEL")), String.valueOf(diskProp.get("MANUFACTURER")), String.valueOf(diskProp.get("FIRMWARE_VERSION")), String.valueOf(diskProp.get("DESCRIPTION")), String.valueOf(diskProp.get("SERIAL_NUMBER")));
							if(diskProp.containsKey("typeVsNameIdMap")) {
								StorageApiDBUtil.addToTypeVsNameIdMap((Map) diskProp.get("typeVsNameIdMap"), 7, String.valueOf(diskProp.get("UID")), thisDiskDeviceId);
							}
						}
					}
				}
				// All MANAGED changes are saved in one call and mobj is then passed to
				// MonitorNotifier.sendData. A failure in either is logged and not rethrown.
				try{
	                DataAccess.update(mobj);
	                MonitorNotifier.sendData(mobj,318,1,2);
	            }
				catch(Exception e){
					out.warning("Exception occured while updating ManagedObject during Status Polling, Message :"+ e.getMessage());
					out.throwing(e);
	            }
			}
		} else {
			out.info("[ SANDiskUtil - updateDiskDrives ] Old Disk List is null ");
		}
		//Update Raid Drive count info
		if(diskList != null) {
			// The count is diskList.size(), nameless entries included. It also runs when the old
			// list could not be fetched, but not after the early return above.
			SANDBUtil.updateRaidDriveCount(dataObj, parentDeviceId, diskList.size());
		}
	}
	
	/**
	 * Refreshes the stored rows of one existing disk and recomputes its online-state severity. It
	 * reads the previous severity of the entity diskMOName + "_Poll" under the parent, writes
	 * SANDiskDrive and, for some models, a model table, then maps ONLINE_STATE to a severity and
	 * availability by model id. It raises an event only when the new severity differs from the
	 * previous one.
	 */
	public static void updateDiskDrive(DataObject dataObj, String modelId, String parentMOName, Long diskDeviceId, Properties diskProp) throws Exception {

		String diskMOName = MODBUtil.getInstance().getMONameForId(diskDeviceId);
			
		String diskOnlineStateEntity = diskMOName + "_Poll";
		
		Long parentDeviceId = MODBUtil.getInstance().getMoID(parentMOName);
		String deviceType = SANDBUtil.getTypeFromMoID(parentDeviceId);
		String category = OIDDataUtil.getInstance().getCategoryName(deviceType);
		
		// The current severity starts at the stored value, and every model branch below replaces
		// it.
		int diskOnlineStateOldSeverity = SANDBUtil.getOldSeverity(parentMOName, diskOnlineStateEntity);
		int diskOnlineStateCurrentSeverity = diskOnlineStateOldSeverity;
		
		//update san disk row
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DISK_ID", diskDeviceId);
		Properties sanDiskProps = new Properties();
		// Only the keys present in diskProp go into the update map, so columns with no collected
		// value are not named in this update.
		for(String columnName : SAN_DISK_COLUMNS) {
			if(diskProp.get(columnName) != null) {
				sanDiskProps.put(columnName, diskProp.get(columnName));
			}
		}
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "SANDiskDrive", sanDiskProps);
		
		// Model branches are tested in order and the first id that matches wins.
		if(modelId.equals("1")) { //LSI MODEL ID
			Properties lsiDiskProps = new Properties();
			lsiDiskProps.put("MODE", diskProp.get("MODE"));
			lsiDiskProps.put("DRIVE_PATH_REDUNDANCY", diskProp.get("DRIVE_PATH_REDUNDANCY"));
			// Writes the model 1 row keyed by the disk MOID.
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskLSI", lsiDiskProps);
		} else if(modelId.equals("5")) { //Accordance MODEL ID
			Properties accordanceDiskProps = new Properties();
			accordanceDiskProps.put("MODE", diskProp.get("MODE"));
			accordanceDiskProps.put("LAST_ERROR_TIME", diskProp.get("LAST_ERROR_TIME"));
			// Writes the model 5 row keyed by the disk MOID.
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskAccordance", accordanceDiskProps);
		} else if(modelId.equals("27")) { //EVASMI MODEL ID
			Properties hpEVASMIDiskProps = new Properties();
			hpEVASMIDiskProps.put("OCCUPANCY", diskProp.get("OCCUPANCY"));
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskHPEVASMI", hpEVASMIDiskProps);
		} else if(modelId.equals("16")) { //Infortrend MODEL ID
			Properties infortrendDiskProps = new Properties();
			infortrendDiskProps.put("LOGICAL_CHANNEL_NUMBER", diskProp.get("LOGICAL_CHANNEL_NUMBER"));
			infortrendDiskProps.put("PHYSICAL_CHANNEL_NUMBER", diskProp.get("PHYSICAL_CHANNEL_NUMBER"));
			infortrendDiskProps.put("SCSI_ID", diskProp.get("SCSI_ID"));
			infortrendDiskProps.put("SCSI_LUN", diskProp.get("SCSI_LUN"));
			infortrendDiskProps.put("DRIVE_BELONGS_TO_LD", diskProp.get("DRIVE_BELONGS_TO_LD"));
			infortrendDiskProps.put("DATA_TRANSFER_WIDTH", diskProp.get("DATA_TRANSFER_WIDTH"));
			infortrendDiskProps.put("DRIVE_STATE", diskProp.get("DRIVE_STATE"));
			infortrendDiskProps.put("SLOT_NO", diskProp.get("SLOT_NO"));
			infortrendDiskProps.put("RESERVED_SPACE", diskProp.get("RESERVED_SPACE"));
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskInfortrend", infortrendDiskProps);
		} else if(modelId.equals("19") || modelId.equals("48")) { //Areca MODEL ID
			Properties arecaDiskProps = new Properties();
			arecaDiskProps.put("PIO_MODE", diskProp.get("PIO_MODE"));
			arecaDiskProps.put("CUDMA_MODE", diskProp.get("CUDMA_MODE"));
			arecaDiskProps.put("SUDMA_MODE", diskProp.get("SUDMA_MODE"));
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskAreca", arecaDiskProps);
		} else if(modelId.equals("18") || modelId.equals("55")) { //EMCClariion MODEL ID
			Properties emcClariionDiskProps = new Properties();
			emcClariionDiskProps.put("NO_OF_LUNS", diskProp.get("NO_OF_LUNS"));
			emcClariionDiskProps.put("HARD_READ_ERRORS", diskProp.get("HARD_READ_ERRORS"));
			emcClariionDiskProps.put("HARD_WRITE_ERRORS", diskProp.get("HARD_WRITE_ERRORS"));
			emcClariionDiskProps.put("SOFT_READ_ERRORS", diskProp.get("SOFT_READ_ERRORS"));
			emcClariionDiskProps.put("SOFT_WRITE_ERRORS", diskProp.get("SOFT_WRITE_ERRORS"));
			emcClariionDiskProps.put("DISK_KEY", diskProp.get("DISK_KEY"));
		} else if(modelId.equals("20")) { //HP EVACLI MODEL ID
			Properties hpEVACLIDiskProps = new Properties();
			hpEVACLIDiskProps.put("REQUESTED_USAGE", diskProp.get("REQUESTED_USAGE"));
			hpEVACLIDiskProps.put("ACTUAL_USAGE", diskProp.get("ACTUAL_USAGE"));
			hpEVACLIDiskProps.put("OCCUPANCY", diskProp.get("OCCUPANCY"));
			hpEVACLIDiskProps.put("MIGRATION_STATE", diskProp.get("MIGRATION_STATE"));
			hpEVACLIDiskProps.put("MEDIA_ACCESSIBLE", diskProp.get("MEDIA_ACCESSIBLE"));
			hpEVACLIDiskProps.put("LOOP_PAIR", diskProp.get("LOOP_PAIR"));
		} else if(modelId.equals("34")) { //EMC Symbmetrix MODEL ID  
			Properties symmDiskProps = new Properties();
			symmDiskProps.put("IN_USE", diskProp.get("IN_USE"));
			symmDiskProps.put("EXTENT_ID", diskProp.get("EXTENT_ID"));
		} else if(modelId.equals("35")) { //Dell EqualLogic MODEL ID 
			Properties equalLogicDiskProps = new Properties();
			equalLogicDiskProps.put("ADMIN_STATE", diskProp.get("ADMIN_STATE"));
			equalLogicDiskProps.put("SLOT", diskProp.get("SLOT"));
		} else if(modelId.equals("40") || modelId.equals("52")) { //IBM SVC MODEL ID
			Properties svcDiskProps = new Properties();
			svcDiskProps.put("MDISK_ID", diskProp.get("MDISK_ID"));
			svcDiskProps.put("MDISK_NAME", diskProp.get("MDISK_NAME"));
			svcDiskProps.put("VENDOR_ID", diskProp.get("VENDOR_ID"));
			svcDiskProps.put("FRU_ID", diskProp.get("FRU_ID"));  
			svcDiskProps.put("DISK_DEVICE_ID", diskProp.get("DISK_DEVICE_ID"));
			svcDiskProps.put("MEMBER_ID", diskProp.get("MEMBER_ID"));
			svcDiskProps.put("ENCLOSURE_ID", diskProp.get("ENCLOSURE_ID"));
			svcDiskProps.put("SLOT_ID", diskProp.get("SLOT_ID"));
			svcDiskProps.put("PRODUCT_ID", diskProp.get("PRODUCT_ID"));
			
		} else if(modelId.equals("64")) {
			// Model 64 supplies its row values ready-made as a nested Properties under vendorProp,
			// which is written as it is.
			Properties ibmSvcDiskProps = (Properties)diskProp.get("vendorProp");
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "IBMSVCDisk", ibmSvcDiskProps);
		} else if(modelId.equals("41")) { //IBM DS8000 MODEL ID  
			Properties dsDiskProps = new Properties();
			dsDiskProps.put("DA_PAIR_ID", diskProp.get("DA_PAIR_ID"));
			dsDiskProps.put("DEVICE_ADAPTOR", diskProp.get("DEVICE_ADAPTOR"));
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskIBMDS8000", dsDiskProps);
		} else if(modelId.equals("29")) { //STOREEDGE6920 MODEL ID
			Properties storeEdgeDiskProps = new Properties();
			storeEdgeDiskProps.put("DRIVE_ELEMENT_NAME", diskProp.getOrDefault("DRIVE_ELEMENT_NAME", "Not Available"));
			storeEdgeDiskProps.put("EXTENT_STATUS", diskProp.getOrDefault("EXTENT_STATUS", "Not Available"));
			storeEdgeDiskProps.put("MAX_PARTITIONS", diskProp.getOrDefault("MAX_PARTITIONS", "Not Available"));
			storeEdgeDiskProps.put("CURRENT_PARTITIONS", diskProp.getOrDefault("CURRENT_PARTITIONS", "Not Available"));
		} else if(modelId.equals("45")) { //Promise MODEL ID
			Properties promiseDiskProps = new Properties();
			promiseDiskProps.put("PROTOCOL_VERSION", diskProp.get("PROTOCOL_VERSION"));
			promiseDiskProps.put("SMART_STATUS", diskProp.get("SMART_STATUS"));
		} else if(modelId.equals("49")) { //NetApp MODEL ID
			Properties netappDiskProps = new Properties();
			netappDiskProps.put("AGGREGATE", diskProp.get("AGGREGATE"));
		} else if(modelId.equals("56")) { //PILLAR AXIOM MODEL ID 
			Properties pillarDiskProps = new Properties();
			pillarDiskProps.put("IS_SPARE", diskProp.get("IS_SPARE"));
			// Writes the model 56 row keyed by the disk MOID.
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "DiskPillarAxiom", pillarDiskProps);
		} else if(modelId.equals("62")) { // EMC ISILON MODEL ID
			Properties isilonDiskProps = new Properties();
			isilonDiskProps.put("DEVICE_ID", diskProp.get("DEVICE_ID"));
			isilonDiskProps.put("NODE_ID", diskProp.get("NODE_ID"));
			isilonDiskProps.put("DISK_MO_NAME", diskProp.get("DISK_MO_NAME")); 
			isilonDiskProps.put("ID", diskProp.get("ID")); 
			isilonDiskProps.put("NAME", diskProp.get("NAME")); 
			// MOUNT_PATH is always written as Not Available, whatever the input holds.
			isilonDiskProps.put("MOUNT_PATH", "Not Available"); 
			isilonDiskProps.put("LOGICAL_NUMBER", diskProp.get("LOGICAL_NUMBER")); 
			isilonDiskProps.put("CHASSIS_NUMBER", diskProp.get("CHASSIS_NUMBER")); 
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "EMCIsilonDisk", isilonDiskProps);
		}else if(modelId.equalsIgnoreCase("13")) { //NetApp SNMP MODEL ID
			Properties netappDiskProps = new Properties();
			String propNames[] = new String[]{"DISK_INDEX","ASSOCIATED_VOLUME","ASSOCIATED_PLEX","ASSOCIATED_PLEX_NAME","ASSOCIATED_RAIDGROUP","VOLUME_ASSOCIATED_PLEXES_COUNT","PLEX_ASSOCIATED_RAIDGROUPS_COUNT","RAIDGROUP_ASSOCIATED_DISK_COUNT","PRIMARY_PATH_DISK_PORT","SECONDARY_PATH_NAME",
					"SECONDARY_PATH_DISK_PORT","SCSI_ADAPTER","SCSI_ID","DISK_IDENTIFIER","BYTES_PER_SECTOR","ASSOCIATED_VOLUME","USED_CAPACITY_IN_BLOCKS","TOTAL_CAPACITY_IN_BLOCKS","COPY_PERCENT","BELONGS_TO_POOL","IS_SPARE"};
			for(String colName:propNames){
				if(diskProp.get(colName) != null){
					netappDiskProps.put(colName, diskProp.get(colName));
				}
			}
		}else if(modelId.equalsIgnoreCase("65")){ //EMC Unity model id
			Properties emcUnityProps = new Properties();
			emcUnityProps.put("CONFIGURED_CAPACITY",diskProp.get("CONFIGURED_CAPACITY"));
			// CONFIGURED_CAPACITY is always put, while FREE_CAPACITY is put only when it was
			// collected.
			if(diskProp.containsKey("FREE_CAPACITY"))
				emcUnityProps.put("FREE_CAPACITY",diskProp.get("FREE_CAPACITY"));
			SANCliUtil.updateRowBasedOnPrimaryKeys(keyColumns, "EMCUnityDISK", emcUnityProps);
		}else if(modelId.equalsIgnoreCase("53")){ //EMCVNX
			// Model 53 rows are keyed by DISK_MOID, because addDiskDrive stored the array's own ID
			// in their DISK_ID column.
			keyColumns =new Hashtable<>();
			keyColumns.put("DISK_MOID",diskDeviceId);
			Properties emcvnxProps = new Properties();
			emcvnxProps.put("SIZE",diskProp.get("SIZE"));
			SANCliUtil.updateRowBasedOnPrimaryKeys(keyColumns, "VNXDisk", emcvnxProps);
		}
		// A missing state becomes Not Available, which most branches below map to severity 1.
		String diskOnlineState = diskProp.getProperty("ONLINE_STATE", "Not Available");
		diskProp.getProperty("HEALTH_STATE", "Not Available");
			// Each branch sets the current severity and the availability flag. Severity 5 with
			// available true is the healthy outcome, and 1 with available false the failed one,
			// except where a branch says otherwise. The branches are tested in order, so an id
			// listed in two branches, such as 40, takes the earlier one.
			if(modelId.equals("5")) { //Accordance MODEL ID
				if(diskOnlineState.equalsIgnoreCase("DISK PRESENT")) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}
			else if(modelId.equals("65")) { //EMC unity
				// For model 65 only the exact text 5 is healthy. Any other state gives severity 1,
				// yet availability is still set to true.
				if(diskOnlineState.equalsIgnoreCase("5")) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
				
			}
			else if(modelId.equals("58")) { //EMC VNXe MODEL ID
				// The helper returns the severity as text, which is parsed here; a non-numeric
				// result would throw NumberFormatException. Any value other than 5 marks the disk
				// unavailable.
				diskOnlineStateCurrentSeverity = Integer.valueOf(EMCVNXeStatusPollHelperImpl.getSeverityFromEventProps(diskOnlineState));
				if(diskOnlineStateCurrentSeverity != 5) {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}
			else if(modelId.equals("66") || modelId.equals("67")) {
				if(diskOnlineState.equalsIgnoreCase("5")) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			} else if(modelId.equals("1")) {
				// The state is lowercased and searched for optimal or online. For example,
				// "Online, Spun Up" gives 5 and "Failed" gives 1.
				if((diskOnlineState.toLowerCase().indexOf("optimal") == -1) && (diskOnlineState.toLowerCase().indexOf("online") == -1)) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			} else if(modelId.equals("27")) {
				// The helper's severity is kept as it is; only 1 marks the disk unavailable.
				diskOnlineStateCurrentSeverity = HPEVASMIUtil.getSeverityFromOperStatus(diskOnlineState);
				if(diskOnlineStateCurrentSeverity == 1) {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			} else if(modelId.equals("18") || modelId.equals("55")) {
				diskOnlineStateCurrentSeverity = EMCClariionUtil.getDiskSeverityFromStatus(diskOnlineState);
				if(diskOnlineStateCurrentSeverity == 1) {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			} else if(modelId.equals("23") || modelId.equals("24") || modelId.equals("29") || modelId.equals("34") || modelId.equals("30") || modelId.equals("40") || modelId.equals("52") || modelId.equals("41") || modelId.equals("39") || modelId.equals("46") || modelId.equals("82") || modelId.equals("86")) { //SMI supported MODEL ID  
				diskOnlineStateCurrentSeverity = SMIArrayUtil.getSeverityFromOperStatus(diskOnlineState);
				if(diskOnlineStateCurrentSeverity == 1 || diskOnlineStateCurrentSeverity == 2 || diskOnlineStateCurrentSeverity == 3) { //critical, major, warning 
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equals("16")) { //Infortrend MODEL ID
				// Only the exact state OFFLINE, ignoring case, counts as down; every other state,
				// Not Available included, gives 5.
				if(diskOnlineState.equalsIgnoreCase("OFFLINE")) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equals("20")) {// HP EVACLI model id
				// Case-sensitive substring checks. fail, fault, bad or critical give 1 and
				// unavailable. Otherwise attention or abnormal give 4 but still available, and
				// anything else gives 5. Example: "disk attention" gives 4.
				if(diskOnlineState.indexOf("fail") == -1 && diskOnlineState.indexOf("fault") == -1 && diskOnlineState.indexOf("bad") == -1 && diskOnlineState.indexOf("critical") == -1) {
					if(diskOnlineState.indexOf("attention") == -1 && diskOnlineState.indexOf("abnormal") == -1) {
						diskOnlineStateCurrentSeverity = 5;
						SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
					} else {
						diskOnlineStateCurrentSeverity = 4;
						SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
					}
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}else if(modelId.equals("35")) {
				// Failed, failed or Unhealthy anywhere in the state gives 1; everything else gives
				// 5.
				if(diskOnlineState.indexOf("Failed") == -1 && diskOnlineState.indexOf("failed") == -1 && diskOnlineState.indexOf("Unhealthy") == -1) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}else if(modelId.equals("36")) {
				// Any of the listed words found in the state, case-sensitive, gives 1; all other
				// states give 5.
				if(diskOnlineState.indexOf("BROKEN") == -1 && diskOnlineState.indexOf("NOTAVAILABLE") == -1 && diskOnlineState.indexOf("NOTSUPPORTED") == -1 && diskOnlineState.indexOf("RECOVERING") == -1 && diskOnlineState.indexOf("PARTBROKEN") == -1 && diskOnlineState.indexOf("FORMATTING") == -1) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}else if(modelId.equals("56")) {
				if(diskOnlineState.equalsIgnoreCase("NORMAL")) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}else if(modelId.equals("62")) {
				if(!diskOnlineState.equalsIgnoreCase("Healthy") && !diskOnlineState.equalsIgnoreCase("Ok")) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equalsIgnoreCase("13")) {
				// SPARE and ACTIVE, ignoring case, or any state whose uppercase form contains
				// SCRUBBING, are healthy. For example, "active" gives 5 and "scrubbing 40%" gives
				// 5.
				if(!diskOnlineState.equalsIgnoreCase("SPARE") && !diskOnlineState.equalsIgnoreCase("ACTIVE") && diskOnlineState.toUpperCase().indexOf("SCRUBBING") == -1) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equalsIgnoreCase("40") || modelId.equalsIgnoreCase("64")) {
				if(diskOnlineState.equalsIgnoreCase("OFFLINE")) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equals("53")) {
				// Only the state true, ignoring case, gives 5; otherwise 1. Availability is set to
				// true in both cases.
				diskOnlineStateCurrentSeverity = 1;
				if(diskOnlineState.equalsIgnoreCase("true")) {
					diskOnlineStateCurrentSeverity = 5;
				}
				SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
			}else if(modelId.equals("61")) {
				if(!diskOnlineState.equalsIgnoreCase("Healthy") && !diskOnlineState.equalsIgnoreCase("Ok")) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else if(modelId.equals("68")) {
				// Only Online, ignoring case, gives 5; otherwise 1. Availability is set to true in
				// both cases.
				diskOnlineStateCurrentSeverity = 1;
				if(diskOnlineState.equalsIgnoreCase("Online")) {
					diskOnlineStateCurrentSeverity = 5;
				}
				SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
			}else if(modelId.equalsIgnoreCase("69")) {
				// Enabled or Starting, ignoring case, are healthy; any other state gives 1.
				if(!diskOnlineState.equalsIgnoreCase("Enabled") && !diskOnlineState.equalsIgnoreCase("Starting")) {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				} else {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				}
			}else {
				// Default rule: only the exact lowercase text online is healthy, so "Online" gives
				// severity 1.
				if(diskOnlineState.equals("online")) {
					diskOnlineStateCurrentSeverity = 5;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, true);
				} else {
					diskOnlineStateCurrentSeverity = 1;
					SANDBUtil.updateAvailabilityForMO(diskMOName, diskOnlineStateCurrentSeverity, false);
				}
			}
		
			// An event is raised only when the severity differs from the stored one. For example,
			// old 5 and new 1 sends severity 1 with status DOWN, while old 1 and new 1 sends
			// nothing. Status is DOWN only for severity 1, so a model 20 severity of 4 is reported
			// UP.
			if(diskOnlineStateCurrentSeverity != diskOnlineStateOldSeverity) {
				String eventMessage = "Disk [" + diskMOName + "] Online State - "+diskOnlineState;
				HashMap<String,String> eventProps = new HashMap<String,String>();
				eventProps.put("category", category);
				eventProps.put("severity", String.valueOf(diskOnlineStateCurrentSeverity));
				eventProps.put("sourceMoName", parentMOName);
				eventProps.put("moName", diskMOName);
				eventProps.put("eventMsg", eventMessage);
				eventProps.put("sourceDisplayName", SANUtil.getDisplayName(parentMOName));
				if(diskOnlineStateCurrentSeverity == 1){
					eventProps.put("status", "DOWN");
				}
				else{
					eventProps.put("status", "UP");
				}
				eventProps.put("componentName", "DISK");
				generateEvent(eventProps);
			}
	}
	
	/**
	 * Creates a new disk and returns its MOID, or -1 if it was not created. Steps: build the
	 * ManagedObject, add a SanManagedObject row to get the MOID, and store that MOID as DISK_ID.
	 * Next, decide from ONLINE_STATE whether the disk starts DOWN, then add the SANDiskDrive,
	 * model, product info and tech support rows. Last, it either raises a DOWN event or marks the
	 * disk available with severity 5.
	 */
	public static long addDiskDrive(DataObject dataObj, String modelId, Properties diskProp) throws Exception {
		
		boolean isAdded = true;
		long diskDeviceId = -1;
		ManagedObject diskMO = SANUtil.createMO(diskProp);
		out.fine("Disk Mo Created, name :  " + (diskMO != null ? diskMO.getName() : null));
		if(diskMO != null) {
			String parentMOName = diskProp.getProperty("MO_PARENT_NAME");
			String diskMOName = diskMO.getName();
			String entity = diskMOName + "_STATE";
			// String.valueOf turns a missing PARENT_ID into the text null before the type lookup.
			String parentDeviceId = String.valueOf(diskProp.get("PARENT_ID"));
			String deviceType = SANDBUtil.getTypeFromMoID(parentDeviceId);
			String category = OIDDataUtil.getInstance().getCategoryName(deviceType);
			
			String addEventMessage = "";
			// Only builds the added-disk text; a missing MO_DISPLAY_NAME appears as null inside
			// it.
			try {
				try {
				    addEventMessage = "New Disk " + diskProp.getProperty("MO_DISPLAY_NAME") + " Added";
				} catch(Exception e) {
					out.warning("[ SANDiskUtil - addDiskDrive ] Exception while constructing the event message. Message = " + e.getMessage());
					out.throwing(e);
				}
			} catch(Exception e) {
				out.warning("[ SANDiskUtil - addDiskDrive ] Exception while generating event for Source = "+parentMOName+". Entity = "+ entity +". Category = " + category + ". Severity = 5. Event Message = " + addEventMessage + ". Message = " + e.getMessage());
    			out.throwing(e);
			}
			
			// Defaults: severity 1, status UP and no event. The model checks below may switch to
			// DOWN and request an event, and severity changes only where a check assigns it.
			int severity = 1;
			String message = "";
			boolean generateEvent = false;
			String status = "UP";
			
			if(diskMOName != null) {
				long discoveredTime = System.currentTimeMillis();
				try {
					// The returned MOID becomes the disk's key in every row below. If adding
					// fails, the error is logged and diskDeviceId stays -1, which sends the method
					// to the not-added branch.
					diskDeviceId = SANDBUtil.addSanManagedObjectRow(dataObj,  diskMOName, "", diskProp.getProperty("MO_LOCATION", "Not Available"), discoveredTime + "");
				} catch(Exception e) {
					out.warning("[ SANUtil - addDiskDrive ] Exception while adding an entry in SanManagedObject. Message = " + e.getMessage());
					out.throwing(e);
				}
				if(diskDeviceId != -1) {
					// Must come before the addRow calls, since every column list includes DISK_ID.
					diskProp.put("DISK_ID", diskDeviceId);
					String diskOnlineState = diskProp.getProperty("ONLINE_STATE", "Not Available");
					// These checks are separate ifs rather than an else-if chain, so several can
					// match, and the last match decides severity and message. For any model,
					// isStorageObject true together with the state offline, ignoring case, starts
					// the disk DOWN.
					if((diskProp.getProperty("isStorageObject", "Not Available")).equalsIgnoreCase("true") && diskOnlineState.equalsIgnoreCase("offline")){ 
						status = "DOWN";
						generateEvent = true;
						message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
					}
					if(modelId.equals("65") && !diskOnlineState.equalsIgnoreCase("5")) { //EMC unity
						status = "DOWN";
						generateEvent = true;
						message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
					}
					 if(modelId.equals("66") || modelId.equals("67")) {
						if(!diskOnlineState.equalsIgnoreCase("5")) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					// The helper returns severity as text; anything other than 5 starts the disk
					// DOWN.
					if(modelId.equals("58") && !EMCVNXeStatusPollHelperImpl.getSeverityFromEventProps(diskOnlineState).equalsIgnoreCase("5")) {
						status = "DOWN";
						generateEvent = true;
						message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
					}if(modelId.equals("5") && !diskOnlineState.equalsIgnoreCase("DISK PRESENT")) {
						status = "DOWN";
						generateEvent = true;
						message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
					}
					if(modelId.equals("1")) { //LSI MODEL ID
						if((diskOnlineState.toLowerCase().indexOf("optimal") == -1) && (diskOnlineState.toLowerCase().indexOf("online") == -1)) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					// The helper's severity is carried into the event. For example, a returned 3
					// sends an event with severity 3 and status DOWN.
					if(modelId.equals("27")) {
						severity = HPEVASMIUtil.getSeverityFromOperStatus(diskOnlineState);
						if(severity != 5) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("16")) { //Infortrend MODEL ID
						if(diskOnlineState.equalsIgnoreCase("OFFLINE")) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("18") || modelId.equals("55")) {
						severity = EMCClariionUtil.getDiskSeverityFromStatus(diskOnlineState);
						if(severity != 5) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("46")){
						severity = SMIDataCollectorHelper.getDiskSeverityFromStatus(diskOnlineState);
						if(severity != 5) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("20")){ // HP EVACLI
						severity = HPEVAUtil.getComponentSeverity(diskOnlineState);
						if(severity != 5) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("61")){
                       severity = SANCliUtil.getSeverityFromOperStatus(diskOnlineState);
                        if(severity != 5) {
                            status = "DOWN";
                            generateEvent = true;
                            message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
                        }
                    }
					if(modelId.equals("23") || modelId.equals("24") || modelId.equals("29") || modelId.equals("34") || modelId.equals("30") || modelId.equals("40") || modelId.equals("52") || modelId.equals("41")) { //SMI supported MODEL ID
						severity = SMIArrayUtil.getSeverityFromOperStatus(diskOnlineState);
						if(severity != 5) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("35")) {
						// These checks set severity to 1 explicitly, matching the default.
						if(diskOnlineState.indexOf("Failed") != -1  || diskOnlineState.indexOf("failed") != -1  || diskOnlineState.indexOf("Unhealthy") != -1 ) {
							status = "DOWN";
							severity = 1;
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("36")){
						if(diskOnlineState.indexOf("BROKEN") != -1  || diskOnlineState.indexOf("NOTAVAILABLE") != -1  || diskOnlineState.indexOf("NOTSUPPORTED") != -1  || diskOnlineState.indexOf("RECOVERING") != -1  || diskOnlineState.indexOf("PARTBROKEN") != -1  || diskOnlineState.indexOf("FORMATTING") != -1 ){
							status = "DOWN";
							severity = 1;
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					// For models 53 and 54, any state other than true, ignoring case, starts the
					// disk DOWN with severity 1 and appends a not-in-use note to the added-disk
					// text.
					if(modelId.equals("53") || modelId.equals("54")) {
						if(!diskOnlineState.equalsIgnoreCase("true")) {
							status = "DOWN";
							severity = 1;
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
							addEventMessage = addEventMessage + " but is not in use";
						}
					}
					if(modelId.equals("56")) {
						if(!diskOnlineState.equalsIgnoreCase("NORMAL")) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					// For model 62, a healthy state sets a message but requests no event, so the
					// disk is marked available below.
					if(modelId.equals("62")) {
						if(!diskOnlineState.equalsIgnoreCase("HEALTHY") && !diskOnlineState.equalsIgnoreCase("OK")) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}else{
							status = "UP";
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					if(modelId.equals("13")) {
						if(!diskOnlineState.equalsIgnoreCase("ACTIVE") && !diskOnlineState.equalsIgnoreCase("SPARE") && diskOnlineState.toUpperCase().indexOf("SCRUBBING") == -1) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					}
					// Unlike updateDiskDrive's model 68 check, this one is case-sensitive and
					// wants lowercase online.
					if(modelId.equalsIgnoreCase("68")) {
                       if(!diskOnlineState.equals("online")) {
                        status = "DOWN";
                        generateEvent = true;
                        message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
                      }
                    }
					if(modelId.equals("69")){
						if(!diskOnlineState.equalsIgnoreCase("Enabled") && !diskOnlineState.equalsIgnoreCase("Starting")) {
							status = "DOWN";
							generateEvent = true;
							message = "Disk ["+diskMOName+"] Online State - " + diskOnlineState;
						}
					} 
					 // A failure adding the SANDiskDrive row is only logged, and the model rows
					 // below are still attempted.
					 try{
	                	 SANDBUtil.addRow(dataObj, "SANDiskDrive", SAN_DISK_COLUMNS, diskProp);
	                	}
	                 catch(Exception e) {
							out.warning("[ SANUtil - addDiskDrive ] Exception while adding the Disk. Message = " + e.getMessage());
							out.throwing(e);
				 }
					// Exceptions from these model-row adds are not caught and propagate to the
					// caller.
					if(modelId.equals("1")) { //LSI MODEL ID
						SANDBUtil.addRow(dataObj, "DiskLSI", LSI_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("5")) { //Accordance MODEL ID
						SANDBUtil.addRow(dataObj, "DiskAccordance", ACCORDANCE_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("16")) { //Infortrend MODEL ID
						SANDBUtil.addRow(dataObj, "DiskInfortrend", INFORTREND_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("27")) { //EVASMI MODEL ID
						SANDBUtil.addRow(dataObj, "DiskHPEVASMI", HP_EVA_SMI_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("19") || modelId.equals("48")) { //Areca MODEL ID
						SANDBUtil.addRow(dataObj, "DiskAreca", ARECA_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("18") || modelId.equals("55")) { //EMCClariion MODEL ID
						SANDBUtil.addRow(dataObj, "DiskEMCClariion", EMC_CLARIION_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("20")){ // HP EVACLI MODEL ID
						SANDBUtil.addRow(dataObj, "DiskHPEVACLI", HP_EVA_CLI_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("29")) { // StorEdge MODEL ID
						SANDBUtil.addRow(dataObj, "DiskStorEdge6920", STOR_EDGE_6920_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("34")) { // EMC Symmetrix MODEL ID
						SANDBUtil.addRow(dataObj, "DiskEMCSymmetrix", EMC_SYMMETRIX_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("35")) { // DELL EqualLogic MODEL ID
						SANDBUtil.addRow(dataObj, "DiskEqualLogic", EQUALLOGIC_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("41")) { // IBM DS8000 MODEL ID
						SANDBUtil.addRow(dataObj, "DiskIBMDS8000", IBM_DS8000_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("40") || modelId.equals("52")) { //IBM SVC MODEL ID
						SANDBUtil.addRow(dataObj, "DiskSVC", IBM_SVC_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("45")) { // Promise MODEL ID
						SANDBUtil.addRow(dataObj, "DiskPromise", PROMISE_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("49")) { // NetApp MODEL ID
						SANDBUtil.addRow(dataObj, "DiskNetApp", NETAPP_SDK_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("56")) { // PILLAR AXIOM MODEL ID
						SANDBUtil.addRow(dataObj, "DiskPillarAxiom", PILLAR_AXIOM_DISK_COLUMNS, diskProp);
					} else if(modelId.equals("62")) { // EMC ISILON MODEL ID
						SANDBUtil.addRow(dataObj, "EMCIsilonDisk", EMC_ISILON_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("13")) { // NetApp SNMP MODEL ID
						SANDBUtil.addRow(dataObj, "DiskNetAppSNMP", NETAPP_SNMP_DISK_COLUMNS, diskProp);
					}else if(modelId.equals("58") || modelId.equals("66") || modelId.equals("67")) { //  EMC VNXe MODEL ID
						SANDBUtil.addRow(dataObj, "DiskEMCVNXe", EMCVNXE_DISK_COLUMNS, diskProp);
					}
					else if(modelId.equals("65")) { // EMC unity
						SANDBUtil.addRow(dataObj, "EMCUnityDISK", EMC_UNITY_DISK, diskProp);
					}else if(modelId.equals("53")) { // EMC VNX
						// This swap runs after the SANDiskDrive row was added with DISK_ID = MOID.
						// The model row then gets the MOID in DISK_MOID and the array's ID in
						// DISK_ID.
						diskProp.put("DISK_MOID",diskDeviceId);
						diskProp.put("DISK_ID",diskProp.getProperty("ID"));
						SANDBUtil.addRow(dataObj, "VNXDisk", EMCVNX_DISK_COLUMNS, diskProp);
					}else if(modelId.equalsIgnoreCase("68")) { // IBM_V3X00
                        SANDBUtil.addRow(dataObj, "IBMSVCDisk", IBM_V3X00, diskProp);
                    }
					
					
					// Missing product fields are stored as Not Available, and a failure here is
					// only logged.
					try {
						SANDBUtil.addProductInfoRow(dataObj, diskDeviceId, diskProp.getProperty("DISK_VENDOR", "Not Available"), diskProp.getProperty("MODEL", "Not Available"), diskProp.getProperty("MANUFACTURER", "Not Available"), diskProp.getProperty("FIRMWARE_VERSION", "Not Available"), diskProp.getProperty("DESCRIPTION", "Not Available"), diskProp.getProperty("SERIAL_NUMBER", "Not Available"));
					} catch(Exception e) {
						out.warning("[ SANDiskUtil - addDiskDrive ] Exception while adding Disk Product Information. Message = " + e.getMessage());
						out.throwing(e);
					}
					
					// Missing support fields are stored as Not Available, and a failure here is
					// only logged.
					try {
						SANDBUtil.addTechSupportInfoRow(dataObj, diskDeviceId, diskProp.getProperty("SUPPORT_PERSON_NAME", "Not Available"), diskProp.getProperty("SUPPORT_EMAIL_ID", "Not Available"), diskProp.getProperty("SUPPORT_PHONE_NUMBER", "Not Available"), diskProp.getProperty("SUPPORT_MOBILE_NUMBER", "Not Available"), diskProp.getProperty("SUPPORT_CONTACT_ADDRESS", "Not Available"));
					} catch(Exception e) {
						out.warning("[ SANDiskUtil - addDiskDrive ] Exception while adding Disk Technical Support Information. Message = " + e.getMessage());
						out.throwing(e);
					}
					
					
					
					// A requested event carries the chosen severity and status; in that case
					// availability is not set here. With no event, the disk is marked available
					// with severity 5.
					if(generateEvent) {
						try {
							HashMap<String,String> eventProps = new HashMap<String,String>();
							eventProps.put("category", category);
							eventProps.put("severity", String.valueOf(severity));
							eventProps.put("sourceMoName", parentMOName);
							eventProps.put("moName", diskMOName);
							eventProps.put("eventMsg", message);
							eventProps.put("sourceDisplayName", SANUtil.getDisplayName(parentMOName));
							eventProps.put("componentName", "DISK");
							eventProps.put("status", status);
							generateEvent(eventProps);
						} catch (Exception e) {
							out.warning("[ SANDiskUtil - addDiskDrive ] Exception while generating event for Source = "+diskMOName+". Entity = "+ entity +". Category = " + category + ". Severity = "+severity+". Event Message = " + message + ". Message = " + e.getMessage());
			    			out.throwing(e);
						}
					} else {
						SANDBUtil.updateAvailabilityForMO(diskMOName, 5, true);
					}
				} else {
					isAdded = false;
					out.warning("[ SANDiskUtil - addDiskDrive ] Disk Device Id is null");
				}
			} else {
				isAdded = false;
				out.warning("[ SANDiskUtil - addDiskDrive ] Disk MO Name is null");
			}
		} else {
			isAdded = false;
			out.warning("[ SANDiskUtil - addDiskDrive ] Unable to create Disk ManagedObject");
		}
		// Stays -1 if the ManagedObject or the SanManagedObject row could not be created.
		return diskDeviceId;
	}
	
	
	
}
