/*
 * Builds and looks up the database rows behind SAN device monitoring. Most add methods take a
 * DataObject from the caller, fill one Row for a named table and append it, leaving the write to
 * the caller; the lookup, update and delete helpers go to the database directly through DataAccess
 * or RelationalAPI. Device ids come from addSanManagedObjectRow or getDeviceIdFromMOName, and the
 * child rows for products, ports, RAIDs and switches carry that id. On a probe server (server role
 * 2) several methods add the probe id suffix to names so that lookups match the stored rows, and
 * many writes and deletes are also sent to MonitorNotifier. The same class also holds link sync,
 * mail sending and virtualization queries.
 */
package com.me.opstor.utils;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.opmanager.virtual.hyperv.util.HyperVTables;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.maps.ImageCreator;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Convenient methods to add database rows specific to SAN devices. The rows can
 * be added using appropriate DataObject. The method can be changed to accept
 * other parameters if required.
 * 
 */
public class SANDBUtil {
	/**
	 * Logger shared by every method here. Most catch blocks log through it and then return a
	 * fallback value such as null, false or -1 instead of rethrowing.
	 */
	static SANLogger out = new SANLogger(SANDBUtil.class.getName());
	/**
	 * Shared formatter that rounds capacities to at most three decimals, with no grouping. The
	 * English symbols keep '.' as the decimal separator, so Double.valueOf can parse the text
	 * back. For example, 12.34567 formats to "12.346" and parses to 12.346.
	 */
	private static DecimalFormat formatter = new DecimalFormat("###.###",
			new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * Builds the SanManagedObject row for a device and returns the id the row is keyed on. Callers
	 * pass that id to the other add methods for the device's child rows. The id comes from
	 * MODBUtil.getMoID on the final name, so the probe suffix has to be applied first.
	 * discoveredTime must be a decimal number string, because new Long throws
	 * NumberFormatException otherwise and then no row is appended.
	 */
	public static long addSanManagedObjectRow(DataObject dataObject,
			String name, String ownerName, String deviceLocation, String discoveredTime)
			throws Exception {
		Row row = new Row("SanManagedObject");
		// on a probe server the MO name carries the probe id as suffix
		if (NmsUtil.getServerRole() == 2) {
			long probeID = NmsUtil.getBatch_StartID();
			// The endsWith test keeps a name that already carries ".<id>" from getting the suffix
			// twice. With probe id 7, both "array1" and "array1.7" end up as "array1.7".
			if (!name.endsWith("." + probeID)) {
				name += "." + probeID;
			}
		}
		long deviceID = MODBUtil.getInstance().getMoID(name);
		row.set("DEVICE_ID", deviceID);
		row.set("NAME", name);
		row.set("OWNERNAME", "NULL");
		row.set("DEVICE_LOCATION", deviceLocation);
		row.set("DISCOVERED_TIME", new Long(discoveredTime));
		dataObject.addRow(row);
		return deviceID;
	}

	/**
	 * Appends the ProductInfo row for a device. A null firmware version is stored as the text "Not
	 * Available"; every other value is stored as passed.
	 */
	public static void addProductInfoRow(DataObject dataObject, long deviceId,
			String vendor, String model, String manufacturer, String fwVersion,
			String productDescr, String serialNo) throws Exception {
		Row row = new Row("ProductInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("VENDOR", vendor);
		row.set("MODEL", model);
		row.set("MANUFACTURER", manufacturer);
		row.set("FW_VER", fwVersion == null ? "Not Available" : fwVersion);
		row.set("PRODUCT_DESC", productDescr);
		row.set("SERIAL_NO", serialNo);
		dataObject.addRow(row);
	}

	/**
	 * Appends the support contact row for a device, with every value stored exactly as passed and
	 * nothing checked.
	 */
	public static void addTechSupportInfoRow(DataObject dataObject,
			long deviceId, String supportEngineerName,
			String supportEngineerEmail, String phoneNumber,
			String mobileNumber, String address) throws Exception {
		Row row = new Row("TechSupportInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("SUPPORT_ENGINEER_NAME", supportEngineerName);
		row.set("SUPPORT_MAILID", supportEngineerEmail);
		row.set("PHONE_NO", phoneNumber);
		row.set("MOBILE_NO", mobileNumber);
		row.set("CONTACT_ADDRESS", address);
		dataObject.addRow(row);
	}

	/**
	 * Appends the volume controller summary row. Only maxNodes is converted, through new Integer,
	 * so it must be a decimal integer string or the call throws before the row is appended. Every
	 * capacity stays as the caller's text.
	 */
	public static void addSANVolumeControllerRow(DataObject dataObject,
			long deviceId, String operationalStatus, String maxNodes,
			String allocatedCapacity, String freeCapacity,
			String backendstorage, String poolCapacity,
			String totalUsedCapacity, String totalVdiskCapacity,
			String totalVdiskCopyCapacity) throws Exception {
		Row row = new Row("SANVolumeController");
		row.set("DEVICE_ID", deviceId);
		row.set("OPERATIONALSTATUS", operationalStatus);
		row.set("MAX_NODES", new Integer(maxNodes));
		row.set("ALLOCATED_CAPACITY", allocatedCapacity);
		row.set("FREE_CAPACITY", freeCapacity);
		row.set("BACKEND_STORAGE_CAPACITY", backendstorage);
		row.set("POOL_CAPACITY", poolCapacity);
		row.set("TOTAL_USED_CAPACITY", totalUsedCapacity);
		row.set("TOTAL_VDISK_CAPACITY", totalVdiskCapacity);
		row.set("TOTAL_VDISK_COPY_CAPACITY", totalVdiskCopyCapacity);
		dataObject.addRow(row);
	}

	/**
	 * Appends one IO group row. The three count strings are parsed with new Integer, so a null,
	 * empty or non-numeric count throws NumberFormatException and nothing is appended to the
	 * DataObject.
	 */
	public static void addSVCIOGroupRow(DataObject dataObject, long deviceId,
			String name, String nodesCount, String hostCount, String volumeCount)
			throws Exception {
		Row row = new Row("SVCIOGroup");
		row.set("DEVICE_ID", deviceId);
		row.set("IOGROUP_NAME", name);
		row.set("NUMBER_OF_NODES", new Integer(nodesCount));
		row.set("NUMBER_OF_HOSTS", new Integer(hostCount));
		row.set("NUMBER_OF_VOLUMES", new Integer(volumeCount));
		dataObject.addRow(row);
	}

	/**
	 * Appends one node row. The node is tied to its IO group by the IOGROUP_NAME text, not by a
	 * numeric id.
	 */
	public static void addSVCNodeRow(DataObject dataObject, long deviceId,
			String ioGrpName, String nodeName, String failoverActive, String nodeState)
			throws Exception {
		Row row = new Row("SVCNode");
		row.set("DEVICE_ID", deviceId);
		row.set("IOGROUP_NAME", ioGrpName);
		row.set("NODE_NAME", nodeName);
		row.set("FAILOVER_ACTIVE", failoverActive);
		row.set("NODE_STATE", nodeState);
		dataObject.addRow(row);
	}

	/**
	 * Appends one storage volume row. pool_id and noOfCopies are parsed as integers and must be
	 * numeric; capacities, states, cache settings and the preferred node are stored as text.
	 */
	public static void addSVCStorageVolumeRow(DataObject dataObject,
			long deviceId, String ioGroupName, String volName, String primordial,
			String type, String opStatus, String preffNode, String pool_id,
			String totalCapacity, String freeCapacity, String cacheMode,
			String cacheState, String noOfCopies) throws Exception {
		Row row = new Row("SVCStorageVolume");
		row.set("DEVICE_ID", deviceId);
		row.set("IOGROUP_NAME", ioGroupName);
		row.set("VOLUME_NAME", volName);
		row.set("PRIMORDIAL", primordial);
		row.set("TYPE", type);
		row.set("OPERATIONALSTATUS", opStatus);
		row.set("PREFERRED_NODE", preffNode);
		row.set("STORAGE_POOL_ID", new Integer(pool_id));
		row.set("TOTAL_CAPACITY", totalCapacity);
		row.set("FREE_CAPACITY", freeCapacity);
		row.set("CACHE_MODE", cacheMode);
		row.set("CACHE_STATE", cacheState);
		row.set("COPY_COUNT", new Integer(noOfCopies));
		dataObject.addRow(row);
	}

	/**
	 * Appends one storage pool row. poolId and both volume counts are parsed with new Integer, so
	 * any non-numeric one aborts the call before addRow. The capacity and over-allocation values
	 * are kept as text.
	 */
	public static void addSVCStoragePoolRow(DataObject dataObject,
			long deviceId, String poolName, String poolId,
			String noOfBackendVolumes, String noOfStorageVolumes,
			String opStatus, String primordial, String totalManagedSpace,
			String virtualCapacity, String usedCapacity, String realCapacity,
			String overAllocation) throws Exception {
		Row row = new Row("SVCStoragePool");
		row.set("DEVICE_ID", deviceId);
		row.set("POOL_NAME", poolName);
		row.set("POOL_ID", new Integer(poolId));
		row.set("NO_OF_BACKEND_VOLUMES", new Integer(noOfBackendVolumes));
		row.set("NO_OF_STORAGE_VOLUMES", new Integer(noOfStorageVolumes));
		row.set("OPERATIONALSTATUS", opStatus);
		row.set("PRIMORDIAL", primordial);
		row.set("TOTAL_MANAGED_SPACE", totalManagedSpace);
		row.set("VIRTUAL_CAPACITY", virtualCapacity);
		row.set("USED_CAPACITY", usedCapacity);
		row.set("REAL_CAPACITY", realCapacity);
		row.set("OVER_ALLOCATION", overAllocation);
		dataObject.addRow(row);
	}

	/**
	 * Appends one back-end controller row. controllerId must parse as an integer; name, status,
	 * vendor and WWNN are stored as given.
	 */
	public static void addSVCBackendControllerRow(DataObject dataObject,
			long deviceId, String controllerName, String controllerId,
			String opStatus, String controllerVendor, String controllerWWNN)
			throws Exception {
		Row row = new Row("SVCBackendController");
		row.set("DEVICE_ID", deviceId);
		row.set("CONTROLLER_NAME", controllerName);
		row.set("CONTROLLER_ID", new Integer(controllerId));
		row.set("OPERATIONALSTATUS", opStatus);
		row.set("CONTROLLER_VENDOR", controllerVendor);
		row.set("CONTROLLER_WWNN", controllerWWNN);
		dataObject.addRow(row);
	}

	/**
	 * Appends one back-end volume row. vol_id must parse as an integer, and the status, access,
	 * capacities and primordial flag are kept as text.
	 */
	public static void addSVCBackendVolumeRow(DataObject dataObject,
			long deviceId, String volumeName, String vol_id, String status,
			String ctrlerName, String access, String totalCapacity,
			String freeCapacity, String primordial) throws Exception {
		Row row = new Row("SVCBackendVolume");
		row.set("DEVICE_ID", deviceId);
		row.set("VOLUME_NAME", volumeName);
		row.set("VOLUME_ID", new Integer(vol_id));
		row.set("OPERATIONALSTATUS", status);
		row.set("CONTROLLER_NAME", ctrlerName);
		row.set("ACCESS", access);
		row.set("TOTAL_CAPACITY", totalCapacity);
		row.set("FREE_CAPACITY", freeCapacity);
		row.set("PRIMORDIAL", primordial);
		dataObject.addRow(row);
	}

	/**
	 * Short form of addRaidRow for devices that report no capacity breakdown. CONFIG_CAPACITY,
	 * USED_CAPACITY and FREE_CAPACITY are left unset.
	 */
	public static void addRaidRow(DataObject dataObject, long deviceId,
			String interfaceType, String raidLevel, String noOfDrives,
			String storageSize) throws Exception {
		Row row = new Row("Raid");
		row.set("DEVICE_ID", deviceId);
		row.set("SYSTEM_INTERFACE", interfaceType);
		row.set("RAID_LEVEL", raidLevel);
		row.set("NO_OF_DRIVES", new Integer(noOfDrives));
		row.set("SYSTEM_CAPACITY", storageSize);
		dataObject.addRow(row);
	}

	/**
	 * Full form of addRaidRow. Each non-null capacity is rounded through formatter before it is
	 * stored; for example, usedCapacity 512.00049 formats to "512" and is stored as 512.0. A null
	 * capacity leaves its column unset rather than storing zero.
	 */
	public static void addRaidRow(DataObject dataObject, long deviceId,
			String interfaceType, String raidLevel, String noOfDrives,
			String storageSize, Double configCapactiy, Double usedCapacity,
			Double freeCapacity) throws Exception {
		Row row = new Row("Raid");
		row.set("DEVICE_ID", deviceId);
		row.set("SYSTEM_INTERFACE", interfaceType);
		row.set("RAID_LEVEL", raidLevel);
		row.set("NO_OF_DRIVES", new Integer(noOfDrives));
		row.set("SYSTEM_CAPACITY", storageSize);
		if (configCapactiy != null) {
			configCapactiy = Double.valueOf(formatter.format(configCapactiy));
			row.set("CONFIG_CAPACITY", configCapactiy);
		}
		if (usedCapacity != null) {
			usedCapacity = Double.valueOf(formatter.format(usedCapacity));
			row.set("USED_CAPACITY", usedCapacity);
		}
		if (freeCapacity != null) {
			freeCapacity = Double.valueOf(formatter.format(freeCapacity));
			row.set("FREE_CAPACITY", freeCapacity);
		}
		dataObject.addRow(row);
	}

	/**
	 * Sets OPER_STATUS on the Port row keyed by portDevId, through updateCellValueBasedOnDeviceId.
	 * That helper logs and swallows its own failures, so true here only means the call returned. A
	 * null opStatus, which Properties rejects with NullPointerException, is logged by the helper
	 * and this method still returns true.
	 */
	public static boolean updatePortStatus(DataObject dataObj, long portDevId,
			String opStatus) throws Exception {
		try {
			Hashtable keyCol = new Hashtable();
			keyCol.put("DEVICE_ID", portDevId);
			updateCellValueBasedOnDeviceId(dataObj, keyCol, "Port", "OPER_STATUS",
					opStatus);
			return true;
		} catch (Exception ex) {
			out.warning("[ SANDBUtil - updatePortStatus ] Exception while updating the Port Status. Port Device Id = "
					+ portDevId
					+ ". Port Status = "
					+ opStatus
					+ ". Message = "
					+ ex.getMessage());
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Rewrites the capacity columns of the Raid row for raidDevId directly in the database.
	 * sysCapacity must be non-null, because Properties.setProperty rejects null; that lands in the
	 * outer catch and returns false.
	 */
	public static boolean updateRaidCapacity(DataObject dataObj, long raidDevId,
			String sysCapacity, Double configCapacity, Double usedCapacity,
			Double freeCapacity) {
		try {
			// Rounding has its own try so that a value it cannot handle does not stop the update.
			// An infinite capacity, for instance, formats as the infinity sign, which
			// Double.valueOf cannot parse. In that case the values already rounded are kept, and
			// that value and the ones after it are written unrounded.
			try {
				if (configCapacity != null)
					configCapacity = Double.valueOf(formatter.format(configCapacity));
				if (usedCapacity != null)
					usedCapacity = Double.valueOf(formatter.format(usedCapacity));
				if (freeCapacity != null)
					freeCapacity = Double.valueOf(formatter.format(freeCapacity));

			} catch (Exception e) {
				out.info("updateRaidCapacity] Exception while rouding the values:: Message :"
						+ e.getMessage());
				out.throwing(e);
			}
			// Only the DEVICE_ID key is given, because the update helper below builds its criteria
			// from a single key.
			Hashtable keyCol = new Hashtable();
			keyCol.put("DEVICE_ID", raidDevId);
			Properties props = new Properties();
			props.setProperty("SYSTEM_CAPACITY", sysCapacity);
			// Only non-null capacities go into props, so a null argument leaves the stored column
			// as it was instead of clearing it.
			if (configCapacity != null)
				props.put("CONFIG_CAPACITY", configCapacity);
			if (usedCapacity != null)
				props.put("USED_CAPACITY", usedCapacity);
			if (freeCapacity != null)
				props.put("FREE_CAPACITY", freeCapacity);
			updateIsilonRaidRowBasedOnDeviceID(dataObj, keyCol, "Raid", props);
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update Raid capacity fields for DEVICE_ID:"
					+ raidDevId);
			out.throwing("Exception while trying to update Raid capacity",
					ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Runs an UpdateQuery against updateTable right away, unlike updateRowBasedOnDeviceId, which
	 * only changes rows inside a DataObject. The criteria use just the first key the Hashtable
	 * enumerates, so callers pass one key; an empty Hashtable makes nextElement throw
	 * NoSuchElementException. Every value is written as String.valueOf text, so the Double 12.346
	 * becomes "12.346". dataObj only decides whether the update runs, and no MonitorNotifier call
	 * follows.
	 */
	public static void updateIsilonRaidRowBasedOnDeviceID(DataObject dataObj,
			Hashtable keyColumn, String updateTable, Properties rowProps)
			throws Exception {
		UpdateQuery update = new UpdateQueryImpl(updateTable);

		Enumeration e = keyColumn.keys();
		Object ele = e.nextElement();
		Criteria criteria = new Criteria(new Column(updateTable, ele.toString()),
				keyColumn.get(ele), 0);
		update.setCriteria(criteria);

		Enumeration propNames = rowProps.propertyNames();
		while (propNames.hasMoreElements()) {
			String rowName = (String) propNames.nextElement();
			update.setUpdateColumn(rowName, String.valueOf(rowProps.get(rowName)));
		}

		if (dataObj != null) {
			DataAccess.update(update);
		}
	}

	/**
	 * Sets NO_OF_DRIVES on the Raid row for raidDevId through updateCellValueBasedOnDeviceId, so
	 * the change lands in dataObj and is not written to the database here. As with
	 * updatePortStatus, true only means the helper returned, since the helper swallows its own
	 * failures.
	 */
	public static boolean updateRaidDriveCount(DataObject dataObj, long raidDevId,
			int driveCount) {
		try {
			Hashtable keyCol = new Hashtable();
			keyCol.put("DEVICE_ID", raidDevId);
			updateCellValueBasedOnDeviceId(dataObj, keyCol, "Raid", "NO_OF_DRIVES",
					new Integer(driveCount));
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update NO_OF_DRIVES for DEVICE_ID:"
					+ raidDevId);
			out.throwing("Exception while trying to update NO_OF_DRIVES",
					ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Appends the per-RAID extension row, linked by RAID_ID. The memory columns start as the fixed
	 * strings "-1" and "0", and only the chip edition, master/slave setting and CPU load come from
	 * the caller.
	 */
	public static void addAccordanceRaidRow(DataObject dataObject, long raidId,
			String chipEdition, String masterSlave, String cpuLoad)
			throws Exception {
		Row row = new Row("AccordanceRaid");
		row.set("RAID_ID", raidId);
		row.set("CHIP_EDITION", chipEdition);
		row.set("MASTER_SLAVE_SETTING", masterSlave);
		row.set("CPU_LOAD", cpuLoad);
		row.set("MEM_LOAD", "-1");
		row.set("MEM_FREE", "0");
		row.set("MEM_USED", "0");
		row.set("REAL_MEM", "0");
		dataObject.addRow(row);
	}

	/**
	 * Appends a controller row, linked to its parent RAID through RAID_ID. Unlike the other add
	 * methods it catches every exception itself. A non-numeric noOfPorts is therefore only logged,
	 * the row is left out, and the caller carries on without seeing an exception.
	 */
	public static void addRaidControllerRow(DataObject dataObject, long deviceId,
			long parentId, String controllerId, String controllerState,
			String noOfPorts, String powerSupplystatus,
			String batteryBackupStatus, String managedRaidGroups, String physicalLocation)
			throws Exception {
		try {
			Row row = new Row("RaidController");
			row.set("DEVICE_ID", deviceId);
			row.set("RAID_ID", parentId);
			row.set("CONTROLLER_NAME", controllerId);
			row.set("CONTROLLER_STATE", controllerState);
			row.set("NO_OF_PORTS", new Integer(noOfPorts));
			row.set("PS_STATUS", powerSupplystatus);
			row.set("BATTERY_BACKUP_STATUS", batteryBackupStatus);
			row.set("MANAGED_RAID_GROUPS", managedRaidGroups);
			row.set("PHYSICAL_LOCATION", physicalLocation);
			dataObject.addRow(row);
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Appends one disk row, linked to its RAID by RAID_ID, with identifier, model, state and
	 * capacity kept as the caller's text.
	 */
	public static void addDiskDriveRow(DataObject dataObject, long raidId,
			String id, String model, String state, String capacity)
			throws Exception {
		Row row = new Row("DiskDrive");
		row.set("RAID_ID", raidId);
		row.set("DISK_IDENTIFIER", id);
		row.set("DISK_MODEL", model);
		row.set("DISK_STATE", state);
		row.set("DISK_CAPACITY", capacity);
		dataObject.addRow(row);
	}

	/**
	 * Appends the per-disk extension row. Both times are stored as Long wrappers of the given
	 * values, with no unit conversion.
	 */
	public static void addAccordanceDiskDriveRow(DataObject dataObject,
			long raidId, String id, String mode, long diskLastErrTime, long time)
			throws Exception {
		Row row = new Row("AccordanceDiskDrive");
		row.set("RAID_ID", raidId);
		row.set("DISK_IDENTIFIER", id);
		row.set("DISK_MODE", mode);
		row.set("DISK_LAST_ERROR_TIME", new Long(diskLastErrTime));
		row.set("DISK_INSERTED_TIME", new Long(time));
		dataObject.addRow(row);
	}

	/**
	 * Appends one RAID group row, linked to its RAID by RAID_ID, with level, status, capacity and
	 * WWN stored as given.
	 */
	public static void addRaidGroupRow(DataObject dataObject, long raidId,
			String groupName, String level, String status, String capacity,
			String groupwwn) throws Exception {
		Row row = new Row("RaidGroup");
		row.set("RAID_ID", raidId);
		row.set("RAID_GROUP_NAME", groupName);
		row.set("RAID_LEVEL", level);
		row.set("STATUS", status);
		row.set("CAPACITY", capacity);
		row.set("RAID_GROUP_WWN", groupwwn);
		dataObject.addRow(row);
	}

	/**
	 * Appends the tape library row. The four counts are parsed with new Integer, so each must be a
	 * decimal integer string or the call throws before the row is appended. noOfAvlCells goes into
	 * NO_OF_FREE_CELLS.
	 */
	public static void addTapeLibraryRow(DataObject dataObject, long deviceId,
			String suppDriveTypes, String noOfDrives, String noOfCells,
			String noOfAvlCells, String noOfCatridges, String sysInterface,
			String libState) throws Exception {
		Row othRow = new Row("TapeLibrary");
		othRow.set("DEVICE_ID", deviceId);
		othRow.set("SUPPORTED_DRIVE_TYPES", suppDriveTypes);
		othRow.set("NO_OF_DRIVES", new Integer(noOfDrives));
		othRow.set("NO_OF_CELLS", new Integer(noOfCells));
		othRow.set("NO_OF_FREE_CELLS", new Integer(noOfAvlCells));
		othRow.set("NO_OF_CATRIDGES", new Integer(noOfCatridges));
		othRow.set("SYSTEM_INTERFACE", sysInterface);
		othRow.set("LIBRARY_STATE", libState);
		dataObject.addRow(othRow);
	}

	/**
	 * Appends a tape drive row with every value kept as text. The link between a drive and its
	 * library is a separate row, made by addLibraryTapeDriveRow.
	 */
	public static void addTapeDriveRow(DataObject dataObject, long deviceId,
			String driveType, String sysInterface, String suppCatridgeModels,
			String driveState) throws Exception {
		Row othRow = new Row("TapeDrive");
		othRow.set("DEVICE_ID", deviceId);
		othRow.set("DRIVE_TYPE", driveType);
		othRow.set("SYSTEM_INTERFACE", sysInterface);
		othRow.set("SUPPORTED_CATRIDGE_MODELS", suppCatridgeModels);
		othRow.set("DRIVE_STATE", driveState);
		dataObject.addRow(othRow);
	}

	/**
	 * Appends the link between a drive and its library. deviceId is the drive's id and goes into
	 * DRIVE_ID, libId goes into LIBRARY_ID, and driveIndex must parse as an integer.
	 */
	public static void addLibraryTapeDriveRow(DataObject dataObject,
			long deviceId, long libId, String driveIndex, String driveElementId)
			throws Exception {
		Row othRow = new Row("LibraryTapeDrive");
		othRow.set("DRIVE_ID", deviceId);
		othRow.set("LIBRARY_ID", libId);
		othRow.set("DRIVE_INDEX", new Integer(driveIndex));
		othRow.set("DRIVE_ELEMENT_ID", driveElementId);
		dataObject.addRow(othRow);
	}

	/**
	 * Short form that records only the WWN for a device, leaving port name, node name and node
	 * type unset.
	 */
	public static void addFcInfoRow(DataObject dataObject, long deviceId,
			String wwn) throws Exception {
		Row row = new Row("FcInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("WWN", wwn);
		dataObject.addRow(row);
	}

	/**
	 * Full FcInfo form. On a probe server both nodeName and portName get the probe suffix, so they
	 * match the names that getLinksForSwitch, getPortWWNs and updateFcInfoWWN later compare
	 * against NODE_NAME and PORT_NAME. On such a server both must be non-null, since endsWith is
	 * called on them.
	 */
	public static void addFcInfoRow(DataObject dataObject, long deviceId,
			String wwn, String portName, String nodeName, String nodeType)
			throws Exception {
		if (NmsUtil.getServerRole() == 2) {
			long probeID = NmsUtil.getBatch_StartID();
			if (!nodeName.endsWith("." + probeID)) {
				nodeName += "." + probeID;
			}
			if (!portName.endsWith("." + probeID)) {
				portName += "." + probeID;
			}
		}
		Row row = new Row("FcInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("WWN", wwn);
		row.set("PORT_NAME", portName);
		row.set("NODE_NAME", nodeName);
		row.set("NODE_TYPE", nodeType);

		dataObject.addRow(row);
	}

	/**
	 * Changes the WWN of the FcInfo row identified by DEVICE_ID and PORT_NAME. The port name is
	 * suffixed the same way addFcInfoRow stored it, or the criteria would match no row. A null
	 * portName makes Hashtable throw NullPointerException, which is caught below and returns
	 * false. A null wwn is logged inside updateCellValueBasedOnDeviceId and still returns true.
	 */
	public static boolean updateFcInfoWWN(DataObject dataObj, long portDevId,
			String portName, String wwn) throws Exception {
		try {
			if (NmsUtil.getServerRole() == 2) {
				long probeID = NmsUtil.getBatch_StartID();
				if (!portName.endsWith("." + probeID)) {
					portName += "." + probeID;
				}
			}

			Hashtable keyCol = new Hashtable();
			keyCol.put("DEVICE_ID", portDevId);
			keyCol.put("PORT_NAME", portName);
			updateCellValueBasedOnDeviceId(dataObj, keyCol, "FcInfo", "WWN", wwn);
			return true;
		} catch (Exception ex) {
			out.warning("[ SANDBUtil - updateFcInfoWWN ] Exception while updating the port wwn. Port Device Id = "
					+ portDevId
					+ ". Port Name = "
					+ portName
					+ ". WWN = "
					+ wwn
					+ ". Message = " + ex.getMessage());
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Appends the SCSI id row for a device.
	 */
	public static void addScsiInfoRow(DataObject dataObject, long deviceId,
			String id) throws Exception {
		Row row = new Row("ScsiInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("SCSI_ID", id);
		dataObject.addRow(row);
	}

	/**
	 * Appends the SAS row for a device. id goes into WWN and nm into PORT_NAME, and no probe
	 * suffix is added, unlike the FcInfo form.
	 */
	public static void addSasInfoRow(DataObject dataObject, long deviceId,
			String id, String nm) throws Exception {
		Row row = new Row("SasInfo");
		row.set("DEVICE_ID", deviceId);
		row.set("WWN", id);
		row.set("PORT_NAME", nm);
		dataObject.addRow(row);
	}

	/**
	 * Appends the HBA row. index and noOfPorts must parse as integers; host name, driver version
	 * and driver name are stored as text.
	 */
	public static void addHbaRow(DataObject dataObject, long hbaId,
			String name, String index, String version, String noOfPorts,
			String driverName) throws Exception {
		Row hbaRow = new Row("Hba");
		hbaRow.set("DEVICE_ID", hbaId);
		hbaRow.set("HOST_NAME", name);
		hbaRow.set("HBA_INDEX", new Integer(index));
		hbaRow.set("DRIVER_VER", version);
		hbaRow.set("NO_OF_PORTS", new Integer(noOfPorts));
		hbaRow.set("DRIVER_NAME", driverName);
		dataObject.addRow(hbaRow);
	}

	/**
	 * Appends the host row. Like addAccordanceRaidRow, it fills the memory columns with the fixed
	 * strings "-1" and "0" and takes only OS name, CPU load and version from the caller.
	 */
	public static void addHostRow(DataObject dataObject, long deviceId,
			String osName, String cpuLoad, String majorVersion)
			throws Exception {
		Row row = new Row("Host");
		row.set("DEVICE_ID", deviceId);
		row.set("OS_NAME", osName);
		row.set("CPU_LOAD", cpuLoad);
		row.set("MEM_LOAD", "-1");
		row.set("MEM_FREE", "0");
		row.set("MEM_USED", "0");
		row.set("REAL_MEM", "0");
		row.set("VERSION", majorVersion);
		dataObject.addRow(row);
	}

	/**
	 * Appends a generic port row. index must parse as an integer, and speed and its unit are
	 * stored as separate text columns.
	 */
	public static void addPortRow(DataObject dataObject, long deviceId,
			String index, String state, String speed, String speedUnit)
			throws Exception {
		Row portRow = new Row("Port");
		portRow.set("DEVICE_ID", deviceId);
		portRow.set("PORT_INDEX", new Integer(index));
		portRow.set("OPER_STATUS", state);
		portRow.set("SPEED", speed);
		portRow.set("SPEED_UNIT", speedUnit);
		dataObject.addRow(portRow);
	}

	/**
	 * Appends the FcPort row for portId. The wwn argument is stored in FC_ID.
	 */
	public static void addFcPortRow(DataObject dataObject, long portId,
			String wwn, String portType) throws Exception {
		Row fcPortRow = new Row("FcPort");
		fcPortRow.set("PORT_ID", portId);
		fcPortRow.set("FC_ID", wwn);
		fcPortRow.set("TYPE", portType);
		dataObject.addRow(fcPortRow);
	}

	/**
	 * Same as the three-argument form, plus a PORT_DESCR description.
	 */
	public static void addFcPortRow(DataObject dataObject, long portId,
			String wwn, String portType, String portDesc) throws Exception {
		Row fcPortRow = new Row("FcPort");
		fcPortRow.set("PORT_ID", portId);
		fcPortRow.set("FC_ID", wwn);
		fcPortRow.set("TYPE", portType);
		fcPortRow.set("PORT_DESCR", portDesc);
		dataObject.addRow(fcPortRow);
	}

	/**
	 * Appends the HBA-to-port link row. hbaId is taken as an Object and stored as passed, without
	 * conversion.
	 */
	public static void addHbaPortRow(DataObject dataObject, Object hbaId,
			long portId) throws Exception {
		Row hbaPortRow = new Row("HbaPort");
		hbaPortRow.set("HBA_ID", hbaId);
		hbaPortRow.set("PORT_ID", portId);
		dataObject.addRow(hbaPortRow);
	}

	/**
	 * Appends the link row between a RAID controller and a port.
	 */
	public static void addRaidControllerPortRow(DataObject dataObject,
			long controllerId, long portId) throws Exception {
		Row hbaPortRow = new Row("RaidControllerPort");
		hbaPortRow.set("CONTROLLER_ID", controllerId);
		hbaPortRow.set("PORT_ID", portId);
		dataObject.addRow(hbaPortRow);
	}

	/**
	 * Appends the FcSwitch row, and portsCount must parse as an integer. getAllFCSwitchDetails
	 * later reads NO_OF_PORTS, ADMIN_STATUS and OPER_STATUS back from this table.
	 */
	public static void addFCSwitchRow(DataObject dataObject, long deviceId,
			String portsCount, String status, String adminstatus,
			String fabrics) throws Exception {
		Row row = new Row("FcSwitch");
		row.set("DEVICE_ID", deviceId);
		row.set("NO_OF_PORTS", new Integer(portsCount));
		row.set("OPER_STATUS", status);
		row.set("ADMIN_STATUS", adminstatus);
		row.set("FABRIC_NAME", fabrics);
		dataObject.addRow(row);
	}

	/**
	 * Appends a McDataSwitchPort row keyed by PORT_ID, with physical state, admin status and
	 * transmitter type stored as text.
	 */
	public static void addMcDataSwitchPortRow(DataObject dataObject,
			long portId, String state, String adminStatus, String transType)
			throws Exception {
		Row row = new Row("McDataSwitchPort");
		row.set("PORT_ID", portId);
		row.set("PORT_PHYSICAL_STATE", state);
		row.set("ADMIN_STATUS", adminStatus);
		row.set("TRANSMITTER_TYPE", transType);
		dataObject.addRow(row);
	}

	/**
	 * Appends the BrocadeSwitch row keyed by SWITCH_ID. The domain id and the principal-switch
	 * flag are stored as text and not parsed.
	 */
	public static void addBrocadeSwitchRow(DataObject dataObject,
			long swichDeviceId, String flashLastUpdated, String domainId,
			String isPrincipalSwitch) throws Exception {
		Row row = new Row("BrocadeSwitch");
		row.set("SWITCH_ID", swichDeviceId);
		row.set("FLASH_LAST_UPDATED", flashLastUpdated);
		row.set("DOMAIN_ID", domainId);
		row.set("IS_PRINCIPAL_SWITCH", isPrincipalSwitch);
		dataObject.addRow(row);
	}

	/**
	 * Appends the FcFaSwitch row. Only zonesCount is parsed, so it must be a decimal integer
	 * string; the other values stay as given.
	 */
	public static void addFcFaSwitchRow(DataObject dataObject,
			long swichDeviceId, String connUnitId, String domainId,
			String isPrincipalSwitch, String zonesCount) throws Exception {
		Row row = new Row("FcFaSwitch");
		row.set("SWITCH_ID", swichDeviceId);
		row.set("CONN_UNIT_ID", connUnitId);
		row.set("DOMAIN_ID", domainId);
		row.set("IS_PRINCIPAL_SWITCH", isPrincipalSwitch);
		row.set("NO_OF_ZONES", new Integer(zonesCount));
		dataObject.addRow(row);
	}

	/**
	 * Appends the link row between a switch and one of its ports.
	 */
	public static void addFCSwitchPortRow(DataObject dataObject, long switchId,
			long portId) throws Exception {
		Row fcSwitchPortRow = new Row("FcSwitchPort");
		fcSwitchPortRow.set("SWITCH_ID", switchId);
		fcSwitchPortRow.set("PORT_ID", portId);
		dataObject.addRow(fcSwitchPortRow);
	}

	/**
	 * Appends the BrocadeSwitchPort row, with physical state and link state kept as separate text
	 * columns.
	 */
	public static void addBrocadeSwitchPortRow(DataObject dataObject,
			long portId, String phystate, String linkstate, String adminstatus,
			String transType) throws Exception {
		Row brocadeSwitchPort = new Row("BrocadeSwitchPort");
		brocadeSwitchPort.set("PORT_ID", portId);
		brocadeSwitchPort.set("PORT_PHYSICAL_STATE", phystate);
		brocadeSwitchPort.set("PORT_LINK_STATE", linkstate);
		brocadeSwitchPort.set("ADMIN_STATUS", adminstatus);
		brocadeSwitchPort.set("TRANSMITTER_TYPE", transType);
		dataObject.addRow(brocadeSwitchPort);
	}

	/**
	 * Appends the FcFaSwitchPort row, with admin status, hardware state, transmitter type and
	 * module type stored as text.
	 */
	public static void addFcFaSwitchPortRow(DataObject dataObject, long portId,
			String adminStatus, String hardwareState, String transType,
			String moduleType) throws Exception {
		Row brocadeSwitchPort = new Row("FcFaSwitchPort");
		brocadeSwitchPort.set("PORT_ID", portId);
		brocadeSwitchPort.set("ADMIN_STATUS", adminStatus);
		brocadeSwitchPort.set("PORT_HARDWARE_STATE", hardwareState);
		brocadeSwitchPort.set("TRANSMITTER_TYPE", transType);
		brocadeSwitchPort.set("MODULE_TYPE", moduleType);
		dataObject.addRow(brocadeSwitchPort);
	}

	/**
	 * Appends a switch port row that carries its VSAN index. getVsanAffectedPorts searches
	 * VSAN_INDEX in this table to list the ports of a VSAN.
	 */
	public static void addCiscoSwitchPortRow(DataObject dataObject, long portId,
			String adminStatus, int vsanIndex) throws Exception {
		Row fcSwitchPort = new Row("CiscoSwitchPort");
		fcSwitchPort.set("PORT_ID", portId);
		fcSwitchPort.set("ADMIN_STATUS", adminStatus);
		fcSwitchPort.set("VSAN_INDEX", new Integer(vsanIndex));
		dataObject.addRow(fcSwitchPort);
	}

	// Network VSAN
	public static void addCiscoVsanRow(DataObject dataObject,
			long switchDeviceId, int vsanIndex, String vsanName,
			String fabricType, String adminStatus, int maxFrameLimit,
			String loadBalancingAlgorithm, boolean interOperability,
			String operState, int interOperabilityStatus,
			boolean frameInOrderDelivery, long dropLatency) throws Exception {
		// Builds the VSAN row from the typed arguments, boxing each primitive. Parameter names
		// differ from the column names: fabricType goes to MEDIA_TYPE, maxFrameLimit to MTU,
		// interOperabilityStatus to INTEROPERABLE_VALUE and dropLatency to NETWORK_LATENCY.
		Row row = new Row("CiscoVsan");
		row.set("DEVICE_ID", switchDeviceId);
		row.set("VSAN_INDEX", new Integer(vsanIndex));
		row.set("VSAN_NAME", vsanName);
		row.set("MEDIA_TYPE", fabricType);
		row.set("ADMIN_STATUS", adminStatus);
		row.set("MTU", new Integer(maxFrameLimit));
		row.set("LOAD_BALANCING_TYPE", loadBalancingAlgorithm);
		row.set("INTEROPERABLE_MODE", new Boolean(interOperability));
		row.set("OPER_STATUS", operState);
		row.set("INTEROPERABLE_VALUE", new Integer(interOperabilityStatus));
		row.set("INORDER_DELIVERY", new Boolean(frameInOrderDelivery));
		row.set("NETWORK_LATENCY", new Long(dropLatency));
		dataObject.addRow(row);
	}

	/**
	 * Appends a SanLink row for one source and destination pair. It returns whatever LINK_ID the
	 * row holds right after addRow; nothing is written to the database here, so the caller has to
	 * persist the DataObject. The link sync methods below pass WWNs as source and destination.
	 */
	public static Object addLinkRow(DataObject dataObject, String source,
			String destination) throws Exception {
		Row linkRow = new Row("SanLink");
		linkRow.set("SOURCE", source);
		linkRow.set("DESTINATION", destination);
		dataObject.addRow(linkRow);
		return linkRow.get("LINK_ID");
	}

	/**
	 * Appends the details row for a link id, with baud rate, state and cost stored as text.
	 */
	public static void addLinkDetailsRow(DataObject dataObject, long linkId,
			String baudRate, String linkState, String linkCost) throws Exception {
		Row linkDetailsRow = new Row("SanLinkDetails");
		linkDetailsRow.set("LINK_ID", linkId);
		linkDetailsRow.set("BAUD_RATE", baudRate);
		linkDetailsRow.set("LINK_STATE", linkState);
		linkDetailsRow.set("LINK_COST", linkCost);
		dataObject.addRow(linkDetailsRow);
	}

	/**
	 * Appends the application interface row for a device, storing app id, URL and build info as
	 * given.
	 */
	public static void addDeviceAppInterfaceRow(DataObject deviceDO,
			long deviceId, String appId, String url, String buildinfo)
			throws Exception {
		Row row = new Row("DeviceAppInterface");
		row.set("DEVICE_ID", deviceId);
		row.set("APP_ID", appId);
		row.set("APP_URL", url);
		row.set("APP_INFO", buildinfo);
		deviceDO.addRow(row);
	}

	/**
	 * Appends one volume usage row. Total and used are stored as the objects passed, with no
	 * conversion.
	 */
	public static void addDiskUtilizationTableRow(DataObject utilizationTableDO,
			long deviceId, String Volumename, Object Totalspace,
			Object Usedspace) throws Exception {
		Row row = new Row("DiskUtilization");
		row.set("DEVICE_ID", deviceId);
		row.set("VOLUMENAME", Volumename);
		row.set("TOTAL", Totalspace);
		row.set("USED", Usedspace);
		utilizationTableDO.addRow(row);
	}

	/**
	 * Deletes every DiskUtilization row of a device through deleteRow, which also sends the delete
	 * criteria to MonitorNotifier. The boolean result is dropped, so a failed delete is only
	 * logged there.
	 */
	public static void deleteDiskUtilizationTableRow(long deviceID)
			throws Exception {

		deleteRow("DiskUtilization", "DEVICE_ID", Long.valueOf(deviceID));

	}

	/**
	 * deleteRow(String tableName, HashMap whereClassMap)
	 * 
	 * @return true or false after deleting the row
	 * @throws Exception
	 *             Throwable
	 */

	public static boolean deleteRow(String tableName, HashMap whereClassMap)
			throws Exception {
		// ANDs one criterion per map entry, deletes the matching rows, and sends the criteria to
		// MonitorNotifier only after the database delete succeeds. Only String and Long values
		// become criteria; an entry of any other type, such as an Integer, is skipped. The first
		// criterion gets an extra false argument that the later ones lack, so HashMap iteration
		// order decides which entry gets it. A DataAccessException gives false, and other
		// exceptions propagate.
		out.info("[ SANDBUtil - deleteRow ] Table Name = " + tableName
				+ ". Where Class = " + whereClassMap);

		Criteria criteria = null;
		for (Iterator it = whereClassMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry column = (Map.Entry) it.next();
			String columnName = (String) column.getKey();
			Object columnValue = column.getValue();
			if (criteria == null) {
				if (columnValue instanceof String) {
					criteria = new Criteria(new Column(tableName, columnName),
							(String) columnValue, 0, false);
				} else if (columnValue instanceof Long) {
					criteria = new Criteria(new Column(tableName, columnName),
							(Long) columnValue, 0, false);
				}
			} else {
				if (columnValue instanceof String) {
					criteria = criteria
							.and(new Criteria(new Column(tableName, columnName),
									(String) columnValue, 0));
				} else if (columnValue instanceof Long) {
					criteria = criteria
							.and(new Criteria(new Column(tableName, columnName),
									(Long) columnValue, 0));
				}

			}

		}

		try {
			DataAccess.delete(criteria);
			MonitorNotifier.sendDeleteCriteria(criteria, 318);
			return true;
		} catch (DataAccessException dae) {
			out.warning("[ SANDBUtil - deleteRow ] Exception while deleting using criteria = "
					+ criteria + ". Message = " + dae.getMessage());
			out.throwing(dae);

			return false;
		}
	}

	/**
	 * deleteRow(String tableName, String uniqueCol, Object uniqueColVal)
	 * 
	 * @return true or false after deleting the row
	 * @throws Exception
	 *             Throwable
	 */
	public static boolean deleteRow(String tableName, String uniqueCol,
			Object uniqueColVal) throws Exception {
		// Deletes the rows whose uniqueCol matches uniqueColVal, then sends the same criteria to
		// MonitorNotifier. A DataAccessException is logged and returns false, and in that case no
		// notification is sent.
		Column uniqueColumn = new Column(tableName, uniqueCol);
		Criteria criteria = new Criteria(uniqueColumn, uniqueColVal, 0);
		try {
			DataAccess.delete(criteria);
			MonitorNotifier.sendDeleteCriteria(criteria, 318);
			return true;
		} catch (DataAccessException dae) {
			out.warning("[ SANDBUtil - deleteRow ] Exception while deleting using criteria = "
					+ criteria + ". Message = " + dae.getMessage());
			out.throwing(dae);

			return false;
		}
	}

	/**
	 * getDeviceIdFromMOName(String name)
	 * 
	 * @return deviceID, or -1 if it cannot be fetched
	 */
	public static Long getDeviceIdFromMOName(String name) {
		// Turns an MO name into a device id, adjusting the name the way it was stored. On a probe
		// server, a name of at most 100 characters only gets the probe suffix; a longer one gets
		// the suffix and is then passed through SANUtil.checkAndTrimMOName. On other servers the
		// name only goes through that method. Any failure, a null name included, is logged and -1
		// is returned.
		long devId = -1;
		try {
			if (name.length() <= 100
					&& NmsUtil.getServerRole() == 2) {
				long probeID = NmsUtil.getBatch_StartID();
				name = name.endsWith("." + String.valueOf(probeID)) ? name : name
						+ "." + String.valueOf(probeID);
			} else if (NmsUtil.getServerRole() == 2) {
				long probeId = NmsUtil.getBatch_StartID();
				name = name.endsWith("." + String.valueOf(probeId)) ? name : name
						+ "." + String.valueOf(probeId);
				name = SANUtil.checkAndTrimMOName(name);
			} else {
				name = SANUtil.checkAndTrimMOName(name);
			}

			devId = MODBUtil.getInstance().getMoID(name);
		} catch (Exception ex) {
			out.warning("Exception while trying to fetch the DEVICE_ID for the MO "
					+ name);
			out.throwing("SANDBUtil", "getDeviceIdFromMOName", ex);
		}

		return devId;
	}

	/**
	 * getVendorName(String deviceId)
	 * 
	 * @return vendor name, or "None" if no ProductInfo row exists
	 * @throws Exception
	 *             Throwable
	 */
	public static String getVendorName(String deviceId) throws Exception {
		// Reads VENDOR from the first ProductInfo row for deviceId through a raw RelationalAPI
		// connection, passing the id to the criteria as a String. No row gives "None", whereas
		// getVendorFromDeviceId gives null. Query errors are logged and rethrown. The DataSet and
		// the connection are closed in finally, each in its own try, so if one close fails the
		// other still runs.
		String vendor = null;
		DataSet ds1 = null;
		Connection conn = null;
		try {
			SelectQuery query = new SelectQueryImpl(new Table("ProductInfo"));
			query.addSelectColumn(new Column("ProductInfo", "VENDOR"));
			Criteria crit = new Criteria(new Column(("ProductInfo"), "DEVICE_ID"),
					deviceId, 0);
			query.setCriteria(crit);
			RelationalAPI relapi = RelationalAPI.getInstance();
			conn = relapi.getConnection();
			ds1 = relapi.executeQuery(query, conn);

			if (ds1.next()) {
				vendor = ds1.getValue(1).toString();
			} else {
				vendor = "None";
			}
		} catch (Exception ex) {
			out.info("Exception in getAvailabilityTime() " + ex.getMessage());
			out.throwing(ex);
			throw ex;
		} finally {
			try {
				if (ds1 != null) {
					ds1.close();
				}
			} catch (Exception ex) {
				out.info("Error in closing ds" + ex.getMessage());
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
				out.info("Error in closing con" + ex.getMessage());
			}
		}
		return vendor;
	}

	/**
	 * getCellValueFromDeviceId(long,String, String, String)
	 * 
	 * @return returnVal
	 */
	public static Object getCellValueFromDeviceId(long deviceId,
			String table, String deviceIdColumn, String returnColumn) {
		// Reads the rows of table whose deviceIdColumn equals deviceId and returns returnColumn
		// from the last row iterated. It returns null when nothing matches or the lookup fails.
		// substitutePlaceHolders calls it with the table's primary key column as deviceIdColumn.
		Object returnVal = null;
		try {
			Column c1 = new Column(table, deviceIdColumn);
			Criteria crit = new Criteria(c1, Long.valueOf(deviceId), 0);
			DataObject dO = DataAccess.get(table, crit);
			Iterator iter = dO.getRows(table);
			while (iter.hasNext()) {
				Row row = (Row) iter.next();
				returnVal = row.get(returnColumn);
			}
		} catch (Exception ex) {
			out.warning("Exception while trying to fetch the " + returnColumn
					+ " for the DEVICE_ID " + deviceId);
			out.throwing("SANDBUtil", "getCellValueFromDeviceId", ex);
		}
		return returnVal;
	}

	public static Object getCellValueFromDeviceIdForIsilon(long deviceId,
			String table, String deviceIdColumn, String returnColumn) {
		// Same lookup as getCellValueFromDeviceId, but built as an explicit SelectQuery over all
		// columns of table. It also returns the last matching row's value, or null when nothing
		// matches or the lookup fails.
		Object returnVal = null;
		try {
			SelectQuery selQ = new SelectQueryImpl(new Table(table));
			selQ.addSelectColumn(new Column(table, "*"));

			Column c1 = new Column(table, deviceIdColumn);
			Criteria crit = new Criteria(c1, Long.valueOf(deviceId), 0);
			selQ.setCriteria(crit);
			DataObject dO = DataAccess.get(selQ);
			Iterator iter = dO.getRows(table);
			while (iter.hasNext()) {
				Row row = (Row) iter.next();
				returnVal = row.get(returnColumn);
			}
		} catch (Exception ex) {
			out.warning("Exception while trying to fetch the " + returnColumn
					+ " for the DEVICE_ID " + deviceId);
			out.throwing("SANDBUtil", "getCellValueFromDeviceIdnew : ", ex);
		}
		return returnVal;
	}

	/**
	 * Wraps one column and value in Properties and passes them to updateRowBasedOnDeviceId, so the
	 * change lands only in dataObj. A null value makes Properties.put throw NullPointerException;
	 * it is logged here, not passed on, and the method returns normally.
	 */
	public static void updateCellValueBasedOnDeviceId(DataObject dataObj,
			Hashtable keyColumn, String updateTable, String updateMetric,
			Object value) {
		try {
			Properties rowProps = new Properties();
			rowProps.put(updateMetric, value);
			updateRowBasedOnDeviceId(dataObj, keyColumn, updateTable, rowProps);
		} catch (Exception ex) {
			out.warning("Exception while trying to update table = " + updateTable
					+ ". Column Name = " + updateMetric + " for the key columns "
					+ keyColumn + ". Column Value = " + value);
			out.throwing(ex);
			out.throwing("SANDBUtil", "updateCellValueBasedOnDeviceId", ex);
		}
	}

	/**
	 * Sets every property in rowProps on the updateTable rows that match all keyColumns. Matching
	 * rows are looked for in dataObj first. All changes stay in dataObj and nothing is written to
	 * the database here, so a caller that wants them stored must write dataObj itself. Any
	 * failure, such as a null dataObj, is logged and swallowed.
	 */
	public static void updateRowBasedOnDeviceId(DataObject dataObj,
			Hashtable keyColumns, String updateTable, Properties rowProps) {
		try {
			out.fine("SAN::::SANDBUtil::::updateRowBasedOnDeviceId::::method called for the table: "
					+ updateTable + " props: " + rowProps);

			Criteria criteria = null;
			// All key columns are ANDed, so the order in which the Hashtable yields them does not
			// change which rows match.
			for (Object columnName : keyColumns.keySet()) {
				Criteria crit = new Criteria(new Column(updateTable, columnName.toString()),
						keyColumns.get(columnName), 0);
				criteria = (criteria == null) ? crit : criteria.and(crit);
			}

			// rows not present in the given DataObject are fetched from the DB
			boolean update = false;
			Iterator rows = dataObj.getRows(updateTable, criteria);
			if (rows == null || !rows.hasNext()) {
				rows = DataAccess.get(updateTable, criteria).getRows(updateTable);
				update = true;
			}
			Row updateRow = null;
			while (rows.hasNext()) {
				updateRow = (Row) rows.next();
				Enumeration propNames = rowProps.propertyNames();
				while (propNames.hasMoreElements()) {
					String rowName = (String) propNames.nextElement();
					// ERROR_CODE is the only column converted here. Its value must be a String
					// holding an integer, so "3" is stored as the int 3. Any other type fails the
					// cast and ends the update, leaving the properties already set in place.
					if (rowName.equals("ERROR_CODE")) // No I18N
					{
						updateRow.set(rowName, Integer.parseInt((String) rowProps
								.get(rowName)));
					} else {
						updateRow.set(rowName, rowProps.get(rowName));
					}
				}
				// The update flag records where the rows came from: rows fetched from the database
				// go into dataObj through updateBlindly, and rows found in dataObj go through
				// updateRow.
				if (update) {
					dataObj.updateBlindly(updateRow);
				} else {
					dataObj.updateRow(updateRow);
				}
			}
		} catch (Exception ex) {
			out.warning("[ SANDBUtil - updateRowBasedOnDeviceId ] Exception while trying to update a row in the table "
					+ updateTable
					+ " for the key Columns = "
					+ keyColumns
					+ ". Row Properties = " + rowProps);
			out.throwing(ex);
		}
	}

	/**
	 * Fetches the rows of lookupTable that match every key in keyColumns, ANDed in Hashtable
	 * enumeration order. An empty Hashtable makes nextElement throw NoSuchElementException. That
	 * error, like any lookup failure, is logged and gives null rather than an empty DataObject.
	 */
	public static DataObject getDataObjectFromCriteriaHash(Hashtable keyColumns,
			String lookupTable) {
		try {
			Enumeration e = keyColumns.keys();
			Object ele = e.nextElement();
			Criteria criteria = new Criteria(new Column(lookupTable, ele.toString()),
					keyColumns.get(ele), 0);
			if (keyColumns.size() > 1) {
				while (e.hasMoreElements()) {
					ele = e.nextElement();
					criteria = criteria.and(new Column(lookupTable, ele.toString()),
							keyColumns.get(ele), 0);
				}
			}
			DataObject dataObject = DataAccess.get(lookupTable, criteria);
			return dataObject;
		} catch (Exception ex) {
			out.warning("Exception in getDataObjectFromCriteriaHash");
			out.throwing("SANDBUtil", "getDataObjectFromCriteriaHash", ex);
			out.throwing(ex);
			return null;
		}
	}

	/**
	 * Returns the first row getDataObjectFromCriteriaHash finds, or null when the lookup failed or
	 * matched nothing. If several rows match, the others are ignored.
	 */
	public static Row getRowFromCriteriaHash(Hashtable keyColumns,
			String lookupTable) {
		try {
			DataObject dataObject = getDataObjectFromCriteriaHash(keyColumns,
					lookupTable);
			if (dataObject == null) {
				return null;
			}
			Iterator iter = dataObject.getRows(lookupTable);
			if (!iter.hasNext()) {
				return null;
			}
			Row row = (Row) iter.next();
			return row;
		} catch (Exception ex) {
			out.warning("Exception in getRowFromCriteriaHash");
			out.throwing("SANDBUtil", "getRowFromCriteriaHash", ex);
			return null;
		}
	}

	/**
	 * Scans rows already in dataObject, without touching the database, and returns the first row
	 * whose DEVICE_ID equals deviceId by value. Rows with a null DEVICE_ID are skipped. Three
	 * cases are caught and give null: a DEVICE_ID that is not a Long, a null deviceId meeting a
	 * non-null id, and a null dataObject.
	 */
	public static Row getRowFromDeviceId(Long deviceId, String lookupTable,
			DataObject dataObject) {
		try {
			Iterator iter = dataObject.getRows(lookupTable);
			while (iter.hasNext()) {
				Row row = (Row) iter.next();
				Long rowDeviceId = (Long) row.get("DEVICE_ID");
				if (rowDeviceId == null) {
					continue;
				} else if (rowDeviceId.longValue() == deviceId.longValue()) {
					return row;
				}
			}
			return null;
		} catch (Exception ex) {
			out.warning("Exception in getRowFromDeviceId");
			out.throwing("SANDBUtil", "getRowFromDeviceId", ex);
			return null;
		}
	}

	/**
	 * Reads STATUS from the ManagedObject rows whose NAME equals the trimmed name; the last row
	 * iterated wins. It returns 1 when no row matches or the lookup fails.
	 */
	public static int getSeverityFromMOName(String name) {
		Integer sev = new Integer(1);
		try {

			Column sanMoCol = new Column("ManagedObject", "NAME");
			Criteria sanMoCriteria = new Criteria(sanMoCol, name.trim(), 0);
			DataObject dO = DataAccess.get("ManagedObject", sanMoCriteria);
			Iterator sanMoIter = dO.getRows("ManagedObject");
			while (sanMoIter.hasNext()) {
				Row sanMoResultRow = (Row) sanMoIter.next();
				sev = (Integer) sanMoResultRow.get("STATUS");
			}

		} catch (Exception ex) {
			out.warning("Exception while trying to fetch the DEVICE_ID for the MO "
					+ name);
			out.throwing("SANDBUtil", "getSeverityFromMOName", ex);
		}

		return sev;
	}

	/**
	 * Returns VENDOR from the last ProductInfo row for devId, or null when there is none or the
	 * lookup fails. getVendorName gives "None" instead and rethrows errors.
	 */
	public static String getVendorFromDeviceId(Long devId) {
		String vendor = null;
		try {
			Column vendorCol = new Column("ProductInfo", "DEVICE_ID");
			Criteria vendorCriteria = new Criteria(vendorCol, devId, 0);
			DataObject dO = DataAccess.get("ProductInfo", vendorCriteria);
			Iterator sanMoIter = dO.getRows("ProductInfo");
			while (sanMoIter.hasNext()) {
				Row sanMoResultRow = (Row) sanMoIter.next();
				vendor = (String) sanMoResultRow.get("VENDOR");
			}
		} catch (Exception ex) {
			out.warning("Exception while trying to fetch the MO for the DEVICE_ID "
					+ devId);
			out.throwing("SANDBUtil", "getVendorFromDeviceId", ex);
		}
		return vendor;
	}

	/**
	 * Returns true when any SanLink row has wwn at either end, as source or destination. A lookup
	 * failure is logged and returns false, the same answer as no link.
	 */
	public static boolean isLinkExisting(String wwn) {
		try {
			Criteria criteria = new Criteria(new Column("SanLink", "SOURCE"), wwn, 0);
			criteria = criteria.or(new Column("SanLink", "DESTINATION"), wwn, 0);
			DataObject dataObject = DataAccess.get("SanLink", criteria);
			if (dataObject == null) {
				return false;
			}
			Iterator iter = dataObject.getRows("SanLink");
			if (!iter.hasNext()) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to check link existence for the wwn "
					+ wwn);
			out.throwing("SANDBUtil", "isLinkExisting", ex);
			return false;
		}
	}

	/**
	 * Returns true when a SanLink row joins the two WWNs in either direction, so the pair (a, b)
	 * also matches a stored (b, a). A lookup failure is logged and returns false.
	 */
	public static boolean isCompleteLinkExisting(String source, String destination) {
		try {
			Criteria criteria1 = new Criteria(new Column("SanLink", "SOURCE"),
					source, 0);
			criteria1 = criteria1.and(new Column("SanLink", "DESTINATION"),
					destination, 0);

			Criteria criteria2 = new Criteria(new Column("SanLink", "SOURCE"),
					destination, 0);
			criteria2 = criteria2.and(new Column("SanLink", "DESTINATION"), source,
					0);

			Criteria criteria = criteria1.or(criteria2);
			DataObject dataObject = DataAccess.get("SanLink", criteria);
			if (dataObject == null) {
				return false;
			}
			Iterator iter = dataObject.getRows("SanLink");
			if (!iter.hasNext()) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to check complete link existence for the src:dest wwn "
					+ source + ":" + destination);
			out.throwing("SANDBUtil", "isCompleteLinkExisting", ex);
			return false;
		}
	}

	/**
	 * Lists the SanManagedObject names of the switch ports whose CiscoSwitchPort VSAN_INDEX equals
	 * the given VSAN number. A non-numeric vsan, and also the literal "-1", returns null without
	 * querying, and so does a query failure. A VSAN with no ports returns an empty array.
	 */
	public static String[] getVsanAffectedPorts(String vsan) throws Exception {
		int vsanInd = -1;
		try {
			vsanInd = Integer.parseInt(vsan);
		} catch (NumberFormatException nfExe) {
		}
		if (vsanInd == -1) {
			return null;
		}
		DataSet ds = null;
		Connection conn = null;
		try {
			Table vsanTable = new Table("CiscoSwitchPort");
			SelectQueryImpl selectQuery = new SelectQueryImpl(vsanTable);

			// Joining CiscoSwitchPort and SanManagedObject table
			Column vsanIndexCol = new Column("CiscoSwitchPort", "VSAN_INDEX");
			Criteria vsanIndCrit = new Criteria(vsanIndexCol, new Integer(vsanInd),
					0);
			selectQuery.setCriteria(vsanIndCrit);

			String[] baseTableColumns = { "PORT_ID" };
			String[] referencedTableColumns = { "DEVICE_ID" };
			// The join runs from the port's PORT_ID to SanManagedObject.DEVICE_ID, so the NAME
			// selected is the port's own MO name, not the switch's.
			Join portDeviceIdJoin = new Join("CiscoSwitchPort", "SanManagedObject",
					baseTableColumns, referencedTableColumns, 2);

			selectQuery.addJoin(portDeviceIdJoin);
			selectQuery.addSelectColumn(new Column("SanManagedObject", "NAME"));

			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();
			ds = relApi.executeQuery(selectQuery, conn);

			ArrayList list = new ArrayList();
			while (ds.next()) {
				list.add(ds.getString(1));
			}

			out.finest("SANDBUtil::::getVsanAffectedPorts():::Affected port list : "
					+ list);
			return (String[]) list.toArray(new String[list.size()]);
		} catch (Exception ex) {
			out.throwing("SANDBUtil", "getVsanAffectedPorts", ex);
			return null;
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Replaces each ${Table.COLUMN} placeholder in msg with that column's value for deviceId.
	 * StringTokenizer treats '$' and '{' as separate delimiter characters, so a token that
	 * contains '}' holds the placeholder text up to that brace. For example, "Vendor:
	 * ${ProductInfo.VENDOR}" yields the token "ProductInfo.VENDOR}", which gives table ProductInfo
	 * and column VENDOR. The value is then looked up by the table's first primary key column.
	 */
	public static String substitutePlaceHolders(String msg, String deviceId) {
		StringTokenizer tok = new StringTokenizer(msg, "${");
		int i = 0;
		while (tok.hasMoreElements()) {
			String cmp = tok.nextToken();
			int idx = cmp.indexOf("}");
			if (idx != -1) {
				cmp = cmp.substring(0, idx);
				// A token that contains '}' must also contain a dot. Without one, indexOf gives -1
				// and substring(0, -1) throws StringIndexOutOfBoundsException out of the method.
				int idxTb = cmp.indexOf(".");
				String tableName = cmp.substring(0, idxTb);
				String columnName = cmp.substring(idxTb + 1);
				String pkName = null;
				try {
					// If the table metadata cannot be read, the whole message is dropped and null
					// is returned, not just this placeholder.
					pkName = (String) MetaDataUtil.getTableDefinitionByName(tableName)
							.getPrimaryKey().getColumnList().get(0);
				} catch (Exception me) {
					return null;
				}
				// deviceId must be a decimal string for new Long. A lookup that finds nothing
				// gives null, which String.valueOf turns into the text "null" inside the message.
				String dbVal = String.valueOf(getCellValueFromDeviceId(
						(new Long(deviceId)).longValue(), tableName, pkName, columnName));
				cmp = "${" + cmp + "}";
				int pos = -1;
				// Every occurrence is replaced at once, so a later token that names the same
				// placeholder finds nothing left to replace and only repeats the lookup.
				while ((pos = msg.indexOf(cmp)) != -1) {
					msg = msg.substring(0, pos) + dbVal
							+ msg.substring(pos + cmp.length());
				}
			}
		}
		return msg;
	}

	/**
	 * Returns the SEVERITY of the Alert row for this source and entity if one exists. Otherwise it
	 * returns the SEVERITY of the newest matching Event row, and otherwise -1. Each query opens
	 * and closes its own connection, errors are rethrown, and a SEVERITY that is not an Integer
	 * fails the cast.
	 */
	public static int getOldSeverity(String source, String ent) throws Exception {
		int sev = -1;
		Table alertTable = new Table("Alert");
		SelectQueryImpl selectq = new SelectQueryImpl(alertTable);
		selectq.addSelectColumn(new Column("Alert", "SEVERITY"));

		Criteria critSource = new Criteria(new Column("Alert", "SOURCE"), source,
				0);
		Criteria critEnt = new Criteria(new Column("Alert", "ENTITY"), ent,
				0);
		Criteria crit = critSource.and(critEnt);
		selectq.setCriteria(crit);

		DataSet ds = null;
		Connection conn = null;
		try {
			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();
			ds = relApi.executeQuery(selectq, conn);
			if (ds.next()) {
				// Returning inside try still runs finally, so the DataSet and the connection are
				// closed before the value is handed back.
				sev = ((Integer) ds.getValue(1)).intValue();
				return sev;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		// no active alert, fall back to the latest event
		alertTable = new Table("Event");
		selectq = new SelectQueryImpl(alertTable);
		selectq.addSelectColumn(new Column("Event", "SEVERITY"));

		critSource = new Criteria(new Column("Event", "SOURCE"), source,
				0);
		critEnt = new Criteria(new Column("Event", "ENTITY"), ent, 0);
		crit = critSource.and(critEnt);

		selectq.setCriteria(crit);

		// Sorting on TTIME with the ascending flag false, plus Range(0, 1), leaves the newest
		// matching event as the first row read.
		SortColumn scol = new SortColumn("Event", "TTIME", false);
		selectq.addSortColumn(scol);

		Range rg = new Range(0, 1);
		selectq.setRange(rg);

		try {
			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();
			ds = relApi.executeQuery(selectq, conn);
			if (ds.next()) {
				sev = ((Integer) ds.getValue(1)).intValue();
				return sev;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return sev;

	}

	/**
	 * Adds SanLink rows for each reported pair that the database does not hold in either
	 * direction. All new rows are written in one DataAccess.add and sent through
	 * MonitorNotifier.sendData. The lists are parallel: entry i of srcList pairs with entry i of
	 * destList. If destList is shorter, get throws outside the per-pair try, the error is logged,
	 * and nothing is added. A failure while checking one pair is swallowed and that pair is
	 * skipped. The existence check reads only the database, so a pair listed twice is queued
	 * twice.
	 */
	public static void checkDatabaseAndUpdateLinksForSwitch(ArrayList srcList,
			ArrayList destList) {
		// Link addition logic.......................................
		try {
			// A single DataObject collects every new link, so the whole batch is written and
			// notified together after the loop.
			DataObject sanObj = DataAccess.constructDataObject();
			int srcListSize = srcList.size();
			for (int index = 0; index < srcListSize; index++) {
				String source = (String) srcList.get(index);
				String destination = (String) destList.get(index);
				String sourcestr = source + ":" + destination;
				String dstnStr = destination + ":" + source;
				out.fine("Link Props Values : Source " + sourcestr + " Destination "
						+ dstnStr);
				try {
					Criteria critSrcDest = new Criteria(
							new Column("SanLink", "SOURCE"), source, 0);
					critSrcDest = critSrcDest.and(new Column("SanLink", "DESTINATION"),
							destination, 0);

					Criteria critDstnSrc = new Criteria(
							new Column("SanLink", "SOURCE"), destination,
							0);
					critDstnSrc = critDstnSrc.and(new Column("SanLink", "DESTINATION"),
							source, 0);

					Criteria critAll = critSrcDest.or(critDstnSrc);

					DataObject dObj = DataAccess.get("SanLink", critAll);

					if (dObj != null) {
						Iterator it = dObj.getRows("SanLink");
						boolean linkExists = false;
						if (it.hasNext()) {
							linkExists = true;
						}
						if (!linkExists) {
							out
									.fine("No match Found :: Adding WWN , Source " + source
											+ " Destination " + destination);
							addLinkRow(sanObj, source, destination);
						}
					}
				} catch (Exception ex) {

				}
			}
			DataAccess.add(sanObj);
			MonitorNotifier.sendData(sanObj, 318, 0, 2);

		} catch (Exception exc) {
			out.warning("Exception while adding link rows during switch status poll"
					+ exc.getMessage());
			return;
		}
	}

	/**
	 * Returns every value of one column across the whole table, with no criteria or ordering. The
	 * connection is taken before the try, so a failure to get it propagates with nothing to close.
	 */
	public static ArrayList getColumnValueListFromTable(String tablename,
			String columnName) throws Exception {
		SelectQuery query = new SelectQueryImpl(new Table(tablename));
		query.addSelectColumn(new Column(tablename, columnName));
		ArrayList returnList = new ArrayList();
		RelationalAPI relapi = RelationalAPI.getInstance();
		DataSet ds1 = null;
		Connection conn = relapi.getConnection();
		try {
			ds1 = relapi.executeQuery(query, conn);
			while (ds1.next()) {
				returnList.add(ds1.getValue(columnName));
			}
		} catch (Exception up) {
			throw up;
		} finally {
			if (ds1 != null) {
				ds1.close();
			}

			if (conn != null) {
				conn.close();
			}

		}
		return returnList;
	}

	/**
	 * Returns colName from the first row that matches both PARENT_ID and refCol, or the Integer -1
	 * when no row matches. Query errors are rethrown after the DataSet and the connection are
	 * closed.
	 */
	public static Object getCellValueBasedOnParentID(String tableName, long parentID,
			String refCol, String refColValue, String colName) throws Exception {
		SelectQuery query = new SelectQueryImpl(new Table(tableName));
		query.addSelectColumn(new Column(tableName, colName));
		Criteria crit1 = new Criteria(new Column(tableName, "PARENT_ID"), Long.valueOf(
				parentID), 0);
		Criteria crit2 = new Criteria(new Column(tableName, refCol), refColValue,
				0);
		Criteria crit = crit1.and(crit2);
		query.setCriteria(crit);
		RelationalAPI relapi = RelationalAPI.getInstance();
		DataSet ds1 = null;
		Connection conn = null;
		try {
			conn = relapi.getConnection();
			ds1 = relapi.executeQuery(query, conn);
			if (ds1.next()) {
				return ds1.getValue(colName);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (ds1 != null) {
				ds1.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return -1;
	}

	/**
	 * Returns outputCol as text from the rows that match every key in keyCols, ANDed together.
	 * With several matches the last one wins, and with none the result is the empty string. A null
	 * cell in outputCol makes toString throw, and like an empty key table, that failure is logged
	 * and rethrown.
	 */
	public static String getCellValueBasedOnKeyColumns(String tableName,
			Hashtable keyCols, String outputCol) throws Exception {
		String returnStr = "";
		try {
			Enumeration e = keyCols.keys();
			Object ele = e.nextElement();
			Criteria crit1 = new Criteria(new Column(tableName, ele.toString()),
					keyCols.get(ele), 0);
			if (keyCols.size() > 1) {
				while (e.hasMoreElements()) {
					ele = e.nextElement();
					crit1 = crit1.and(new Column(tableName, ele.toString()),
							keyCols.get(ele), 0);
				}
			}
			DataObject dO = DataAccess.get(tableName, crit1);
			Iterator iter = dO.getRows(tableName);
			Row row = null;
			while (iter.hasNext()) {
				row = (Row) iter.next();
				returnStr = row.get(outputCol).toString();
			}
		} catch (Exception ex) {
			out.throwing(ex);
			throw ex;
		}
		return returnStr;
	}

	/**
	 * Brings the stored links of one switch in line with the pairs the switch now reports.
	 * getLinksForSwitch gives the stored links as "source:dest" strings. Each reported pair that
	 * matches one of them in either direction is removed from that list, pairs with no match
	 * become new links, and whatever is left in the list is deleted. New rows go into fcfaDO for
	 * the caller to persist, while deletions go to the database at once through deleteLinkRow.
	 */
	public static void checkDatabaseAndUpdateLinksForSwitch(DataObject fcfaDO,
			String sysName, ArrayList srcList, ArrayList destList) {
		try {
			ArrayList existingLinks = getLinksForSwitch(sysName);
			List newLinks = new ArrayList();
			List oldLinks = new ArrayList();
			List tobeDeleted = new ArrayList();
			out.fine("Update FCSwitchPorts link info for mo :: " + sysName);

			for (int index = 0; index < srcList.size(); index++) {
				String source = (String) srcList.get(index);
				String destination = (String) destList.get(index);
				String sourcestr = source + ":" + destination;
				String dstnStr = destination + ":" + source;
				out.fine("Link Props Values : Source " + sourcestr + " Destination "
						+ dstnStr);

				// Example: stored links ["w1:w2", "w3:w4"], reported pairs (w2, w1) and (w5, w6).
				// The first pair matches "w1:w2" reversed and removes it, and the second is new.
				// So "w5:w6" is added, "w3:w4" is deleted, and notifyMapUpdate runs.
				if (existingLinks.contains(sourcestr)) {
					existingLinks.remove(sourcestr);
					oldLinks.add(sourcestr);
				} else if (existingLinks.contains(dstnStr)) {
					existingLinks.remove(dstnStr);
					// A reversed match is still recorded in oldLinks in the reported orientation;
					// oldLinks is only used for logging.
					oldLinks.add(sourcestr);
				} else {
					newLinks.add(sourcestr);
				}
			}
			// links left over in the DB are no longer reported by the switch
			tobeDeleted = existingLinks;
			out.fine("Newly added links :: \n" + newLinks);
			out.fine("Already existing links :: \n" + oldLinks);
			out.fine("Links tobeRemoved :: \n" + tobeDeleted);

			try {
				// Each entry is split on ':' and its first two fields become source and
				// destination. One failing addLinkRow stops the remaining additions but not the
				// deletions below.
				for (int index = 0; index < newLinks.size(); index++) {
					String linkStr = (String) newLinks.get(index);
					String[] parts = linkStr.split(":");
					String source = parts[0];
					String destination = parts[1];
					addLinkRow(fcfaDO, source, destination);
				}
			} catch (Exception ex) {
				out.throwing(ex);
			}

			try {
				// Each deletion removes both orientations of the pair. A failure stops the
				// remaining deletions, but the map notification below still runs.
				for (int index = 0; index < tobeDeleted.size(); index++) {
					String linkStr = (String) tobeDeleted.get(index);
					String[] parts = linkStr.split(":");
					String source = parts[0];
					String destination = parts[1];
					deleteLinkRow(source, destination);
				}
			} catch (Exception ex) {
				out.throwing(ex);
			}

			if (newLinks.size() > 0 || tobeDeleted.size() > 0) {
				notifyMapUpdate();
			}
		} catch (Exception exc) {
			out.warning("Exception while adding link rows during switch status poll"
					+ exc.getMessage());
			out.throwing(exc);
			return;
		}
	}

	/**
	 * Returns the stored links that touch any FC port of the switch, as "source:dest" strings.
	 * FcInfo rows are selected by NODE_NAME equal to sysName, so on a probe server sysName must
	 * carry the suffix that addFcInfoRow stored. Each selected row is joined to the SanLink rows
	 * whose SOURCE or DESTINATION equals its WWN. A link between two ports of the same switch can
	 * therefore come back once per port.
	 */
	public static ArrayList getLinksForSwitch(String sysName) throws Exception {
		ArrayList oldLinks = new ArrayList();
		RelationalAPI relapi = RelationalAPI.getInstance();
		SelectQuery selectQuery = new SelectQueryImpl(new Table("FcInfo"));
		Criteria joinCrit = (new Criteria(new Column("FcInfo", "WWN"), new Column(
				"SanLink", "SOURCE"), 0));
		joinCrit = joinCrit.or(new Criteria(new Column("FcInfo", "WWN"), new Column(
				"SanLink", "DESTINATION"), 0));
		selectQuery.addJoin(new Join("FcInfo", "SanLink", joinCrit,
				2));
		Criteria crit = new Criteria(new Column("FcInfo", "NODE_NAME"), sysName,
				0);
		selectQuery.setCriteria(crit);
		selectQuery.addSelectColumn(new Column("SanLink", "SOURCE"));
		selectQuery.addSelectColumn(new Column("SanLink", "DESTINATION"));
		DataSet ds1 = null;
		Connection conn = null;
		try {
			conn = relapi.getConnection();
			ds1 = relapi.executeQuery(selectQuery, conn);
			if (ds1 != null) {
				while (ds1.next()) {
					String source = ds1.getValue(1).toString();
					String dest = ds1.getValue(2).toString();
					oldLinks.add(source + ":" + dest);
				}
			}
		} catch (Exception ex) {
			out.warning("Exception in getLinksForSwitch method :: " + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (ds1 != null) {
					ds1.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception up) {
				out.throwing(up);
			}
		}
		return oldLinks;
	}

	/**
	 * Returns the WWN of every FcInfo row whose NODE_NAME equals sysName. As with
	 * getLinksForSwitch, a caller on a probe server passes the suffixed name.
	 */
	public static List getPortWWNs(String sysName) throws Exception {
		List wwns = new ArrayList();
		RelationalAPI relapi = RelationalAPI.getInstance();
		SelectQuery selectQuery = new SelectQueryImpl(new Table("FcInfo"));
		Criteria crit = new Criteria(new Column("FcInfo", "NODE_NAME"), sysName,
				0);
		selectQuery.setCriteria(crit);
		selectQuery.addSelectColumn(new Column("FcInfo", "WWN"));
		Connection conn = null;
		DataSet ds = null;
		try {
			conn = relapi.getConnection();
			ds = relapi.executeQuery(selectQuery, conn);
			if (ds != null) {
				while (ds.next()) {
					String wwn = ds.getValue(1).toString();
					wwns.add(wwn);
				}
			}
		} catch (Exception ex) {
			out.warning("Exception in getLinksForSwitch method :: " + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (ds != null) {
					ds.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception up) {
				out.throwing(up);
			}
		}
		return wwns;
	}

	/**
	 * Deletes the SanLink row for the pair in both orientations, so deleting (b, a) also removes a
	 * stored (a, b). It then sends the same criteria to MonitorNotifier; a failed delete throws
	 * before the notification.
	 */
	public static void deleteLinkRow(String source, String destination)
			throws Exception {
		Criteria critSrcDest = new Criteria(new Column("SanLink", "SOURCE"), source,
				0);
		critSrcDest = critSrcDest.and(new Column("SanLink", "DESTINATION"),
				destination, 0);

		Criteria critDstnSrc = new Criteria(new Column("SanLink", "SOURCE"),
				destination, 0);
		critDstnSrc = critDstnSrc.and(new Column("SanLink", "DESTINATION"), source,
				0);

		Criteria critAll = critSrcDest.or(critDstnSrc);
		DataAccess.delete(critAll);
		MonitorNotifier.sendDeleteCriteria(critAll, 318);
	}

	/**
	 * Wakes the threads waiting on the ImageCreator instance, but only when the system property
	 * "map" is "true", which Boolean.valueOf compares case-insensitively. The synchronized block
	 * is needed because notifyAll throws IllegalMonitorStateException unless the caller holds that
	 * object's monitor.
	 */
	public static void notifyMapUpdate() {
		boolean mapEnabled = Boolean.valueOf(System.getProperty("map"))
				.booleanValue();
		if (mapEnabled) {
			ImageCreator handle = ImageCreator.getInstance();
			synchronized (handle) {
				handle.notifyAll();
			}
		}
	}

	/**
	 * Sends one mail over SMTP using the server stored in SmtpServer and the SUBJECT, FROM_ADDR,
	 * TO_ADDR, BODY_CONTENT and optional ATTACHMENT_PATH entries of mailprop. With no server
	 * configured, it throws before building anything. The 20000 ms values set both the connect
	 * timeout and the socket read timeout.
	 */
	public static void sendMail(Properties mailprop) throws Exception {
		out.fine("Inside SANDBUtil.sendMail method. mailProps :: \n" + mailprop);

		Properties mprops = SANDBUtil.checkIfMailServerPresent();
		if (mprops == null) {
			out.warning("mail server not configured in opstor ...");
			throw new Exception("Mail Server not configured in OpStor");
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", (String) mprops.get("server"));
		props.put("mail.smtp.port", (String) mprops.get("port"));
		String username = (String) mprops.get("user");
		String password = (String) mprops.get("passwd");
		// SMTP auth properties are set only when both the stored user and password are non-blank.
		// The connect call below passes user and password either way.
		if (!username.trim().equals("") && !password.trim().equals("")) {
			props.put("mail.smtp.username", username);
			props.put("mail.smtp.password", password);
			props.put("mail.smtp.auth", "true");
		}
		props.put("mail.smtp.timeout", "20000");
		props.put("mail.smtp.connectiontimeout", "20000");

		// Session.getDefaultInstance returns the JVM-wide default session, so the properties above
		// take effect only when that session is first created; later calls reuse it.
		Session session = Session.getDefaultInstance(props, null);
		session.setDebug(false);
		MimeMessage message = new MimeMessage(session);

		String msgSubject = (String) mailprop.get("SUBJECT");
		message.setSubject(msgSubject);

		String from = (String) mailprop.get("FROM_ADDR");
		InternetAddress fromsender = new InternetAddress(from);
		message.setFrom(fromsender);

		String toaddr = (String) mailprop.get("TO_ADDR");
		// TO_ADDR is split on commas without trimming, so two comma-separated addresses give two
		// recipients. Each part is parsed by InternetAddress, which throws on a malformed address
		// and aborts the send.
		StringTokenizer tok = new StringTokenizer(toaddr, ",");
		ArrayList addr = new ArrayList();
		while (tok.hasMoreElements()) {
			InternetAddress toaddress = new InternetAddress((String) tok
					.nextElement());
			addr.add(toaddress);
		}
		out.finest("toaddress ... " + addr);
		message.addRecipients(MimeMessage.RecipientType.TO, (InternetAddress[]) addr
				.toArray(new InternetAddress[0]));

		Multipart mp = new MimeMultipart();
		// create and fill the first message part
		MimeBodyPart mbp1 = new MimeBodyPart();
		mbp1.setText((String) mailprop.get("BODY_CONTENT"));
		mp.addBodyPart(mbp1);

		// optional attachment part
		mbp1 = new MimeBodyPart();
		// The attachment part is added only when the path is non-blank, and the file's own name
		// becomes the attachment name.
		String attachmentPath = (String) mailprop.get("ATTACHMENT_PATH");
		if (attachmentPath != null && !attachmentPath.trim().equals("")) {
			File file = new File(attachmentPath);
			DataSource fds = new FileDataSource(file);
			mbp1.setDataHandler(new DataHandler(fds));
			mbp1.setFileName(file.getName());
			mp.addBodyPart(mbp1);
		}

		message.setContent(mp);
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		// Connects with the host, port, user and password taken from SmtpServer rather than
		// relying on the session properties. The port must be a decimal string for
		// Integer.parseInt.
		transport.connect((String) mprops.get("server"), Integer
				.parseInt((String) mprops.get("port")), (String) mprops.get("user"),
				(String) mprops.get("passwd"));
		transport.sendMessage(message, message.getAllRecipients());
		transport.close();
	}

	/**
	 * Returns the SMTP settings of the SmtpServer row with the fixed id "SM01" as the strings
	 * server, user, passwd and port, read from select positions 2 to 5. It returns null when there
	 * is no such row or the query fails before any value is read.
	 */
	public static Properties checkIfMailServerPresent() {
		String smServerId = "SM01"; // No I18N
		SelectQueryImpl query = new SelectQueryImpl(new Table("SmtpServer"));
		query.addSelectColumn(new Column("SmtpServer", "SMTP_ID"));
		query.addSelectColumn(new Column("SmtpServer", "SMTP_SERVER"));
		query.addSelectColumn(new Column("SmtpServer", "SMTP_USER"));
		query.addSelectColumn(new Column("SmtpServer", "SMTP_PASSWD"));
		query.addSelectColumn(new Column("SmtpServer", "SMTP_PORT"));

		Criteria crit = new Criteria(new Column("SmtpServer", "SMTP_ID"),
				smServerId, 0);
		query.setCriteria(crit);
		RelationalAPI relapi = RelationalAPI.getInstance();
		Properties props = null;
		DataSet ds1 = null;
		Connection conn = null;
		try {
			conn = relapi.getConnection();
			ds1 = relapi.executeQuery(query, conn);
			if (ds1.next()) {
				props = new Properties();
				props.put("server", ds1.getValue(2).toString());
				props.put("user", ds1.getValue(3).toString());
				props.put("passwd", ds1.getValue(4).toString());
				props.put("port", ds1.getValue(5).toString());
			}
		} catch (Exception ex) {
			out.throwing("SANDBUtil", "checkIfMailServerPresent", ex);
		} finally {
			try {
				ds1.close();
			} catch (Exception ex) {
				out.throwing("SANDBUtil", "checkIfMailServerPresent", ex);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
				out.throwing("SANDBUtil", "checkIfMailServerPresent", ex);
			}
		}
		return props;
	}

	/**
	 * Parses "k1=v1&k2=v2" into Properties. Each '&'-separated part is split on '=' and only the
	 * first two pieces are used, trimmed, so "a=b=c" gives a=b and "flag" gives flag="". Values
	 * are not URL-decoded, so text from getQueryStringFromProperties keeps its encoding: "a%26b"
	 * stays "a%26b".
	 */
	public static Properties getPropertiesFromQueryString(String query)
			throws Exception {
		out.fine("[SANDBUtil-getPropertiesFromQueryString] ARG :: queryString :- "
				+ query);
		Properties props = new Properties();
		StringTokenizer stk = new StringTokenizer(query, "&"); // No I18N
		while (stk.hasMoreElements()) {
			String str = stk.nextToken();
			String[] temp = str.split("="); // No I18N
			String key = temp[0].trim();
			String value = "";
			if (temp.length > 1) {
				value = temp[1].trim();
			}
			props.put(key, value);
		}
		out.fine("[SANDBUtil-getPropertiesFromQueryString] Result :: query properties :- "
				+ props);
		return props;
	}

	/**
	 * Builds "&k1=v1&k2=v2" from props, with a leading '&' that getPropertiesFromQueryString
	 * skips. Each value is URL-encoded so that a '&' or '=' inside it cannot split the string:
	 * "a&b" becomes "a%26b" and "x y" becomes "x+y". Keys are not encoded, null values become
	 * empty, and the order follows propertyNames.
	 */
	public static String getQueryStringFromProperties(Properties props)
			throws Exception {
		out.fine("[SANDBUtil-getPropertiesFromQueryString] ARG :: props :- \n"
				+ props);
		String query = "";
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = "";
			String temp = (String) props.get(key);
			if (temp != null) {
				value = temp;
			}
			// Encoding the parameter value which might contain the parameter delimiter.
			value = URLEncoder.encode(value);
			query += "&" + key + "=" + value; // No I18N
		}
		out.fine("[SANDBUtil-getPropertiesFromQueryString] Result :: queryString :- "
				+ query);
		return query;
	}

	/**
	 * Inserts one SanSchedulers row directly into the database, sends it through
	 * MonitorNotifier.sendData, and returns the SCHEDULER_ID the row holds after DataAccess.add.
	 */
	public static Object addSchedulerInfo(String schedulerName,
			Boolean schedulerStatus) throws Exception {
		DataObject sanObj = DataAccess.constructDataObject();
		Row schedulerRow = new Row("SanSchedulers");
		schedulerRow.set("SCHEDULER_NAME", schedulerName);
		schedulerRow.set("SCHEDULER_STATUS", schedulerStatus);
		sanObj.addRow(schedulerRow);
		DataAccess.add(sanObj);
		MonitorNotifier.sendData(sanObj, 318, 0, 2);
		return schedulerRow.get("SCHEDULER_ID");
	}

	/**
	 * Appends a row built only from the columns named in uniqueColumnNames, taking their values
	 * from clsColumns. A listed name missing from clsColumns is set to null, and extra entries are
	 * ignored.
	 */
	public static void addRow(DataObject dataObject, String tableName,
			String[] uniqueColumnNames, Properties clsColumns) throws Exception {
		Row row = new Row(tableName);
		for (String uName : uniqueColumnNames) {
			Object clsValue = clsColumns.get(uName);
			row.set(uName, clsValue);
		}
		dataObject.addRow(row);
	}

	/*
	 * HashMap FORMAT E.g: HashMap uvp = new HashMap();
	 * uvp.put("MANAGEDOBJECTID",150); uvp.put("MEMORYNUMBER",0);
	 * 
	 * in this example, MANAGEDOBJECTID AND MEMORYNUMBER is the columns & 150 and
	 * 0 is the values. So, it can work for String, int and Long data types.
	 */
	public static void addRow(String tableName, HashMap uniqueColumnNameVal)
			throws Exception {

		// Unlike the DataObject form, this one writes the row at once in its own DataObject and
		// sends it through MonitorNotifier. An error from row.set escapes to the caller, while a
		// failed add or notification is logged and the method returns normally.
		DataObject dataObj = DataAccess.constructDataObject();

		Row row = new Row(tableName);

		for (Iterator it = uniqueColumnNameVal.entrySet().iterator(); it.hasNext();) {
			Map.Entry column = (Map.Entry) it.next();
			String columnName = (String) column.getKey();
			Object columnValue = column.getValue();
			row.set(columnName, columnValue); // Setting the column name and value
		}
		dataObj.addRow(row);
		try {
			DataAccess.add(dataObj);
			MonitorNotifier.sendData(dataObj, 318, 0, 2);

		} catch (Exception ex) {
			out.warning("[ SANDBUtil - addRow ] Exception while adding the row = "
					+ uniqueColumnNameVal + "in table = " + tableName + " Message = "
					+ ex.getMessage());
			out.throwing(ex);
			return;
		}

	}

	/**
	 * Returns the TYPE text of the ManagedObject row with the given MOID, or null when there is
	 * none or the query fails. A failure reading one row's TYPE is logged and the loop carries on,
	 * and errors on close are ignored.
	 */
	public static String getTypeFromMoID(Object moID) {
		DataSet ds = null;
		Connection conn = null;
		String type = null;
		try {
			SelectQueryImpl query = new SelectQueryImpl(new Table("ManagedObject"));
			query.addSelectColumn(new Column("ManagedObject", "TYPE"));
			Criteria moCriteria = new Criteria(new Column("ManagedObject", "MOID"),
					moID, 0);
			query.setCriteria(moCriteria);
			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();
			ds = relApi.executeQuery(query, conn);
			while (ds.next()) {
				try {
					type = ds.getAsString("TYPE");
				} catch (Exception e) {
					out.throwing(e);
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		} finally {
			try {
				if (ds != null)
					ds.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
			}
		}
		return type;
	}

	/**
	 * Maps each ENTITY of the Alert rows for source to its SEVERITY. If two rows share an entity,
	 * the one read later replaces the earlier one; query errors are rethrown.
	 */
	public static Map<String, Integer> getSeveritiesForSource(String source)
			throws Exception {
		Table table = new Table("Alert");
		SelectQueryImpl query = new SelectQueryImpl(table);
		query.addSelectColumn(new Column("Alert", "*"));
		Criteria crit = new Criteria(new Column("Alert", "SOURCE"), source,
				0);
		query.setCriteria(crit);
		Map<String, Integer> map = new HashMap<>();
		try {
			DataObject selDO = DataAccess.get(query);
			for (Iterator<Row> itr = selDO.getRows("Alert"); itr.hasNext();) {
				Row alert = itr.next();
				map.put((String) alert.get("ENTITY"), (Integer) alert.get("SEVERITY"));
			}
		} catch (Exception e) {
			throw e;
		}
		return map;
	}

	/**
	 * Lists FC switches as maps with the keys name, displayName, deviceID, ADMIN_STATUS,
	 * OPER_STATUS and NO_OF_PORTS, read by a prepared SQL join of FcSwitch to ManagedObject on
	 * DEVICE_ID = MOID. A non-null userName appends the filter SQL and bind values from
	 * getQueryFilterIfBVUser, and ReportUtil binds those values to the statement. Errors are
	 * logged, and whatever rows were read before the error are returned.
	 */
	public static List<Map<String, String>> getAllFCSwitchDetails(
			String userName) {
		List<Map<String, String>> allSwitches = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection con = null;
		try {

			SelectQueryImpl fcSwitchQuery = new SelectQueryImpl(new Table("FcSwitch"));
			fcSwitchQuery.addSelectColumn(new Column("FcSwitch", "*"));
			fcSwitchQuery.addSelectColumn(new Column("ManagedObject", "*"));
			fcSwitchQuery.addJoin(new Join("FcSwitch", "ManagedObject",
					new String[] { "DEVICE_ID" }, new String[] { "MOID" },
					2));
			DataAccess.get(fcSwitchQuery);

			String sql = "select NAME,DISPLAYNAME,MOID,ADMIN_STATUS,OPER_STATUS,NO_OF_PORTS from FcSwitch join ManagedObject on DEVICE_ID=MOID ";
			ArrayList bindValues = new ArrayList();
			ArrayList<Integer> bindDataTypes = new ArrayList<>();
			if (userName != null) {
				sql = sql
						+ OpManagerDBUtil.getInstance().getQueryFilterIfBVUser(
								"ManagedObject.NAME", userName, bindValues,
								bindDataTypes);
			}
			con = NmsUtil.relapi.getConnection();
			pstmt = con.prepareStatement(sql);
			ReportUtil.addPreparedStatementValues(pstmt, bindValues, bindDataTypes);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Map<String, String> aSwitch = new HashMap<>();
				aSwitch.put("name", rs.getString(1));
				aSwitch.put("displayName", rs.getString(2));
				// getLong and getInt return 0 for SQL NULL, so a missing id or port count appears
				// as "0" rather than null.
				aSwitch.put("deviceID", "" + rs.getLong(3));
				aSwitch.put("ADMIN_STATUS", rs.getString(4));
				aSwitch.put("OPER_STATUS", rs.getString(5));
				aSwitch.put("NO_OF_PORTS", "" + rs.getInt(6));
				allSwitches.add(aSwitch);
			}
		} catch (Exception e) {
			out.throwing(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allSwitches;
	}

	/**
	 * Updates PREVSTATE in SanAvailabilityState for the MO and sends that update through
	 * MonitorNotifier. It then sets state and status on the topology object. up maps to state 1
	 * and down to state 2, and severity goes into the MO status unchanged. An unknown MO name does
	 * nothing, and any failure is logged.
	 */
	public static void updateAvailabilityForMO(String moName, int severity,
			boolean up) {
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		try {
			if (NmsUtil.getServerRole() == 2) {
				long probeID = NmsUtil.getBatch_StartID();
				// On a probe server this test looks for the bare probe id digits, without the dot.
				// With probe id 5, a name such as "host15" counts as already suffixed and is
				// looked up unchanged. Otherwise the suffixed name also goes through
				// SANUtil.checkAndTrimMOName.
				if (!moName.endsWith("" + probeID)) {
					moName = SANUtil.checkAndTrimMOName(moName + "." + probeID);
				}
			}
			int prevStatus = 2;
			if (up) {
				prevStatus = 1;
			}
			ManagedObject mo = topoAPI.getByName(moName);
			if (mo != null) {
				UpdateQuery uq = new UpdateQueryImpl(
						"SanAvailabilityState"); // No I18N
				uq.setUpdateColumn("PREVSTATE", prevStatus); // No I18N
				uq.setCriteria(new Criteria(new Column("SanAvailabilityState",
						"DEVICE_ID"), Long.valueOf(mo.getMoID()), 0)); // No I18N

				DataAccess.update(uq);
				MonitorNotifier.sendUpdateQuery(uq, 318, 1);

				// A failure while updating the topology object is only logged at finer level. The
				// database row may then hold the new PREVSTATE while the MO keeps its old state.
				try {
					mo.setState(prevStatus);
					mo.setStatus(severity);
					topoAPI.updateObject(mo, false, true);
				} catch (Exception ex) {
					out.finer(ex.toString());
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	// composite apps
	public static DataObject getVmDOForHost(Long[] moIDs) throws Exception {
		// Fetches VM rows together with their entity-to-MO mapping and ManagedObject rows, for the
		// VMs whose VHOST_ID is in moIDs. Unlike getVmHostDO, the ids here are host ids matched
		// against the VM props table, not MOIDs.
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"VwENTITYMOMAPPING"));
		selQ.addSelectColumn(new Column("VwVMProps", "*"));
		selQ.addSelectColumn(new Column("VwENTITYMOMAPPING", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria vmCrit = new Criteria(new Column("VwVMProps", "VHOST_ID"),
				moIDs, 8);
		selQ.setCriteria(vmCrit);
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "VwVMProps",
				new String[] { "ENTITY_ID" }, new String[] { "VM_ID" },
				2));
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches host props, mapping and ManagedObject rows for the hosts whose mapping MOID is in
	 * moIDs; the mapping's ENTITY_ID is joined to VHOST_ID.
	 */
	public static DataObject getVmHostDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"VwENTITYMOMAPPING"));
		selQ.addSelectColumn(new Column("VwHOSTPROPS", "*"));
		selQ.addSelectColumn(new Column("VwENTITYMOMAPPING", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria vmCrit = new Criteria(new Column("VwENTITYMOMAPPING", "MOID"),
				moIDs, 8);
		selQ.setCriteria(vmCrit);
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "VwHOSTPROPS",
				new String[] { "ENTITY_ID" }, new String[] { "VHOST_ID" },
				2));
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches the host props for the given VHOST_IDs together with their VwVCenterProps rows,
	 * joined on VCENTER_ID. The ManagedObject rows are joined to the VwVCenterProps side, not to
	 * the hosts.
	 */
	public static DataObject getHostMappedVcenterDO(Long[] vhIDs)
			throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"VwHOSTPROPS"));
		selQ.addSelectColumn(new Column("VwHOSTPROPS", "*"));
		selQ.addSelectColumn(new Column("VwVCenterProps", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria vmCrit = new Criteria(new Column("VwHOSTPROPS", "VHOST_ID"),
				vhIDs, 8);
		selQ.setCriteria(vmCrit);
		selQ.addJoin(new Join("VwHOSTPROPS", "VwVCenterProps",
				new String[] { "VCENTER_ID" }, new String[] { "VCENTER_ID" },
				2));
		selQ.addJoin(new Join("VwVCenterProps", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches the datastores mapped to the given VHOST_IDs through VwHostDatastoreMap, together
	 * with each datastore's mapping row, reached by VDATASTORE_ID equal to ENTITY_ID, and its
	 * ManagedObject row.
	 */
	public static DataObject getVmDataStoreDOForHost(Long[] moIDs)
			throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"VwDATASTOREPROPS"));
		selQ.addSelectColumn(new Column("VwDATASTOREPROPS", "*"));
		selQ.addSelectColumn(new Column("VwHostDatastoreMap", "*"));
		selQ.addSelectColumn(new Column("VwENTITYMOMAPPING", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria selC = new Criteria(new Column("VwHostDatastoreMap", "VHOST_ID"),
				moIDs, 8);
		selQ.setCriteria(selC);
		selQ.addJoin(new Join("VwDATASTOREPROPS", "VwHostDatastoreMap",
				new String[] { "VDATASTORE_ID" }, new String[] { "VDATASTORE_ID" },
				2));
		selQ.addJoin(new Join("VwDATASTOREPROPS", "VwENTITYMOMAPPING",
				new String[] { "VDATASTORE_ID" }, new String[] { "ENTITY_ID" },
				2));
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches host props for the given VHOST_IDs with their mapping and ManagedObject rows, plus
	 * the VwPhysicalNicProps and VwHostBusAdapters rows joined on VHOST_ID. Those two joins use
	 * type 1, like the ManagedObject join, while the mapping join uses type 2.
	 */
	public static DataObject getVwHostOtherDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"VwHOSTPROPS"));
		selQ.addSelectColumn(new Column("VwHOSTPROPS", "*"));
		selQ.addSelectColumn(new Column("VwENTITYMOMAPPING", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));
		selQ.addSelectColumn(new Column("VwPhysicalNicProps", "*"));
		selQ.addSelectColumn(new Column("VwHostBusAdapters", "*"));

		Criteria selC = new Criteria(new Column("VwHOSTPROPS", "VHOST_ID"), moIDs,
				8);
		selQ.setCriteria(selC);
		selQ.addJoin(new Join("VwHOSTPROPS", "VwENTITYMOMAPPING",
				new String[] { "VHOST_ID" }, new String[] { "ENTITY_ID" },
				2));
		selQ.addJoin(new Join("VwENTITYMOMAPPING", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));
		selQ.addJoin(new Join("VwHOSTPROPS", "VwPhysicalNicProps",
				new String[] { "VHOST_ID" }, new String[] { "VHOST_ID" },
				1));
		selQ.addJoin(new Join("VwHOSTPROPS", "VwHostBusAdapters",
				new String[] { "VHOST_ID" }, new String[] { "VHOST_ID" },
				1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches host props, entity map, ManagedObject and host disk rows for the hosts whose entity
	 * map MOID is in moIDs. The table names come from the imported constants class, and HOSTID
	 * links the props to the map's ENTITYID and to the disk props.
	 */
	public static DataObject getHyperVHostDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				HyperVTables.HYPERVHOSTPROPS.NAME()));
		selQ.addSelectColumn(new Column(HyperVTables.HYPERVHOSTPROPS.NAME(), "*"));
		selQ.addSelectColumn(new Column(HyperVTables.HYPERVENTITYMOMAP.NAME(), "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));
		selQ.addSelectColumn(new Column(HyperVTables.HYPERVHOSTDISKPROPS.NAME(), "*"));

		Criteria selC = new Criteria(new Column(HyperVTables.HYPERVENTITYMOMAP
				.NAME(), "MOID"), moIDs, 8);
		selQ.setCriteria(selC);
		selQ.addJoin(new Join(HyperVTables.HYPERVHOSTPROPS.NAME(),
				HyperVTables.HYPERVENTITYMOMAP.NAME(), new String[] { "HOSTID" },
				new String[] { "ENTITYID" }, 2));
		selQ.addJoin(new Join(HyperVTables.HYPERVENTITYMOMAP.NAME(),
				"ManagedObject", new String[] { "MOID" }, new String[] { "MOID" },
				2));
		selQ.addJoin(new Join(HyperVTables.HYPERVHOSTPROPS.NAME(),
				HyperVTables.HYPERVHOSTDISKPROPS.NAME(), new String[] { "HOSTID" },
				new String[] { "HOSTID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches VM props, entity map and ManagedObject rows for the VMs whose HOSTID is in moIDs, so
	 * the ids here are host ids. VMID links each VM to the map's ENTITYID.
	 */
	public static DataObject getHyperVVMDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				HyperVTables.HYPERVVMPROPS.NAME()));
		selQ.addSelectColumn(new Column(HyperVTables.HYPERVVMPROPS.NAME(), "*"));
		selQ.addSelectColumn(new Column(HyperVTables.HYPERVENTITYMOMAP.NAME(), "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria selC = new Criteria(new Column(HyperVTables.HYPERVVMPROPS.NAME(),
				"HOSTID"), moIDs, 8);
		selQ.setCriteria(selC);
		selQ.addJoin(new Join(HyperVTables.HYPERVVMPROPS.NAME(),
				HyperVTables.HYPERVENTITYMOMAP.NAME(), new String[] { "VMID" },
				new String[] { "ENTITYID" }, 2));
		selQ.addJoin(new Join(HyperVTables.HYPERVENTITYMOMAP.NAME(),
				"ManagedObject", new String[] { "MOID" }, new String[] { "MOID" },
				1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches server props, entity map and ManagedObject rows for the servers whose entity map
	 * MOID is in moIDs. The server id column is joined to ENTITY_ID.
	 */
	public static DataObject getXenServerDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"XenServerProps"));
		selQ.addSelectColumn(new Column("XenServerProps", "*"));
		selQ.addSelectColumn(new Column("XenEntityMOMap", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria cri = new Criteria(new Column("XenEntityMOMap", "MOID"), moIDs,
				8);
		selQ.setCriteria(cri);
		selQ.addJoin(new Join("XenServerProps", "XenEntityMOMap",
				new String[] { "XENSERVER_ID" }, new String[] { "ENTITY_ID" },
				2));
		selQ.addJoin(new Join("XenEntityMOMap", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 2));

		return DataAccess.get(selQ);
	}

	/**
	 * Unlike the method above, this filters on the server id column itself, not on MOIDs, and
	 * selects no ManagedObject rows. For each such server it fetches the SR map, SR props, the
	 * entity map rows of those SRs and the PIF props, all joined with type 1.
	 */
	public static DataObject getXenServerOtherDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"XenServerProps"));
		selQ.addSelectColumn(new Column("XenEntityMOMap", "*"));
		selQ.addSelectColumn(new Column("XenServerProps", "*"));
		selQ.addSelectColumn(new Column("XenServerPIFProps", "*"));
		selQ.addSelectColumn(new Column("XenSRToHostMap", "*"));
		selQ.addSelectColumn(new Column("XenSRProps", "*"));

		Criteria cri = new Criteria(new Column("XenServerProps", "XENSERVER_ID"),
				moIDs, 8);
		selQ.setCriteria(cri);
		selQ.addJoin(new Join("XenServerProps", "XenSRToHostMap",
				new String[] { "XENSERVER_ID" }, new String[] { "XENSERVER_ID" },
				1));
		selQ.addJoin(new Join("XenSRToHostMap", "XenSRProps",
				new String[] { "SR_ID" }, new String[] { "SR_ID" }, 1));
		selQ.addJoin(new Join("XenSRProps", "XenEntityMOMap", new String[] {
				"SR_ID"}, new String[] { "ENTITY_ID" }, 1));
		selQ.addJoin(new Join("XenServerProps", "XenServerPIFProps",
				new String[] { "XENSERVER_ID" }, new String[] { "XENSERVER_ID" },
				1));

		return DataAccess.get(selQ);
	}

	/**
	 * Fetches VM props, VM-to-host map, entity map and ManagedObject rows for the VMs mapped to
	 * the given server ids.
	 */
	public static DataObject getXenServerVMDO(Long[] moIDs) throws Exception {
		SelectQuery selQ = new SelectQueryImpl(new Table(
				"XenVMProps"));
		selQ.addSelectColumn(new Column("XenVMProps", "*"));
		selQ.addSelectColumn(new Column("XenVMToHostMap", "*"));
		selQ.addSelectColumn(new Column("XenEntityMOMap", "*"));
		selQ.addSelectColumn(new Column("ManagedObject", "*"));

		Criteria cri = new Criteria(new Column("XenVMToHostMap", "XENSERVER_ID"),
				moIDs, 8);
		selQ.setCriteria(cri);
		selQ.addJoin(new Join("XenVMProps", "XenVMToHostMap",
				new String[] { "VM_ID" }, new String[] { "VM_ID" },
				2));
		selQ.addJoin(new Join("XenVMProps", "XenEntityMOMap",
				new String[] { "VM_ID" }, new String[] { "ENTITY_ID" },
				2));
		selQ.addJoin(new Join("XenEntityMOMap", "ManagedObject",
				new String[] { "MOID" }, new String[] { "MOID" }, 1));

		return DataAccess.get(selQ);
	}

	/**
	 * **************************** StorageModel Graph **********************************
	 */

	public static void addToStorageModelToGraph(String deviceName,
			long defaultGraphId, long minInterval) {

		// Inserts a StorageModelToGraph row for the device type of deviceName, resolved through
		// getDeviceTypeid. The row is written at once, with no MonitorNotifier call. An unknown
		// device name does nothing, and failures are logged.
		try {
			OpManagerObject devObj = APIUtil.getInstance().getMO(deviceName);
			if (devObj != null) {
				Row storageModelRow = new Row("StorageModelToGraph");
				storageModelRow.set("DEVICETYPEID", getDeviceTypeid(devObj.getType()));
				storageModelRow.set("GRAPHID", defaultGraphId);
				storageModelRow.set("MININTERVAL", minInterval);
				DataObject dObj = DataAccess.constructDataObject();
				dObj.addRow(storageModelRow);
				DataAccess.add(dObj);
			}
		} catch (Exception ex) {
			out.throwing(ex);
		}

	}

	/**
	 * getDeviceTypeid(deviceType)
	 * 
	 * @param deviceType
	 * @return devTypeId
	 * @throws Exception
	 */
	public static Long getDeviceTypeid(String deviceType) throws Exception {

		// Returns DEVICETYPEID from the first DevicePackage row whose DEVICETYPE equals
		// deviceType. The value is cast to Long, and errors propagate to the caller.
		SelectQuery devTypeQuery = new SelectQueryImpl(new Table(
				"DevicePackage"));
		devTypeQuery.addSelectColumn(new Column("DevicePackage", "*"));
		Criteria stdCriteria = new Criteria(new Column("DevicePackage",
				"DEVICETYPE"), deviceType, 0);
		devTypeQuery.setCriteria(stdCriteria);

		DataObject devTypeDO = DataAccess.get(devTypeQuery);
		Long devTypeID = (Long) devTypeDO.getFirstValue("DevicePackage",
				"DEVICETYPEID");

		return devTypeID;
	}
	
	/**
	 * Fetches the Raid row for a device id directly from the database. It returns null when there
	 * is none or the query fails, and when several rows match only the first is returned.
	 */
	public static Row getRaidRow(long moid) {
		try {
			SelectQuery raidSQ = new SelectQueryImpl(new Table(
					"Raid"));
			raidSQ.addSelectColumn(new Column("Raid", "*"));
			Criteria stdCriteria = new Criteria(new Column("Raid",
					"DEVICE_ID"), Long.valueOf(moid), 0);
			raidSQ.setCriteria(stdCriteria);

			DataObject raidDO = DataAccess.get(raidSQ);
			if (raidDO == null || raidDO.isEmpty()) {
				return null;
			}
			return raidDO.getFirstRow("Raid");
		} catch (Exception ex) {
			out.throwing(ex);
			return null;
		}
	}

}
