package com.me.opstor.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * LSI / Engenio arrays read through SMcli (model id 1): the states of the
 * SMcli profile as severities, and the stored state of the array's
 * controllers, ports, drives, volume groups (LsiStoragePool), volumes
 * (LsiVolume and SANLUN), volume to LUN mappings (LsiVolumeLunMap), host
 * groups (LsiHostGroup), hosts (LsiHost) and trays (LsiTray), brought up to
 * date from a parsed profile (SmCliInfo).
 */
public class LsiArrayUtil {

	static SANLogger out = new SANLogger(LsiArrayUtil.class.getName());

	private static final String MODEL_ID = "1";

	/** Severity of a controller status: Optimal / Online clear, Service Mode / Degraded a warning, Offline / Failed / Removed critical. */
	public static int getContSeverityFromStatus(String status) {
		if (status == null) {
			return 4;
		}
		String st = status.toLowerCase();
		if (st.indexOf("fail") != -1 || st.indexOf("offline") != -1 || st.indexOf("removed") != -1) {
			return 1;
		}
		if (st.indexOf("service") != -1 || st.indexOf("degraded") != -1 || st.indexOf("attention") != -1 || st.indexOf("suspended") != -1) {
			return 3;
		}
		return 5;
	}

	/** Severity of a host port's link status: Up clear, Down / Failed critical, unknown otherwise. */
	public static int getPortSeverityFromStatus(String status) {
		if (status == null) {
			return 4;
		}
		String st = status.trim().toLowerCase();
		if (st.startsWith("up")) {
			return 5;
		}
		if (st.startsWith("down") || st.indexOf("fail") != -1) {
			return 1;
		}
		return 4;
	}

	/**
	 * Severity of a volume, volume group, drive or tray status: Optimal / Online
	 * clear; Degraded, Reconstructing, Initializing, Needs Attention and the
	 * like a warning; Failed, Offline, Missing and Removed critical.
	 */
	public static int getEntitySeverityFromStatus(String status) {
		if (status == null) {
			return 5;
		}
		String st = status.toLowerCase();
		if (st.indexOf("fail") != -1 || st.indexOf("offline") != -1 || st.indexOf("missing") != -1 || st.indexOf("removed") != -1) {
			return 1;
		}
		if (st.indexOf("degraded") != -1 || st.indexOf("reconstruct") != -1 || st.indexOf("initializ") != -1 || st.indexOf("attention") != -1
				|| st.indexOf("impaired") != -1 || st.indexOf("copyback") != -1) {
			return 3;
		}
		return 5;
	}

	/** Updates the controller state of the controller's RaidController row. */
	public static void updateControllerState(DataObject dataObj, Long deviceId, String status) {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("CONTROLLER_STATE", status != null ? status : "Not Available");
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "RaidController", rowProps);
	}

	/** Updates the operational status of a controller port's Port row. */
	public static void updateSPPortState(DataObject dataObj, Long portDeviceId, String state) throws Exception {
		if (portDeviceId == null) {
			out.warning("[LsiArrayUtil-updateSPPortState] No port device for state " + state);
			return;
		}
		SANDBUtil.updatePortStatus(dataObj, portDeviceId, state != null ? state : "Not Available");
	}

	/**
	 * Brings the array's disks up to date (added, removed and changed disk
	 * managed objects, SANDiskDrive and DiskLSI rows, events) through
	 * SANDiskUtil.
	 */
	public static void updateDiskDrives(DataObject dataObj, Long raidDeviceId, SmCliInfo.DiskInfo[] disks, String raidName) throws Exception {
		ArrayList<Properties> diskList = new ArrayList<Properties>();
		for (SmCliInfo.DiskInfo disk : disks) {
			String diskId = disk.tray + "_" + disk.slot;
			Properties props = new Properties();
			props.put("MO_NAME", SANUtil.checkAndTrimMOName("DISK_" + raidDeviceId + "_" + diskId));
			props.put("MO_DISPLAY_NAME", "Enclosure " + disk.tray + ", Slot " + disk.slot);
			props.put("MO_TYPE", "DISK");
			props.put("MO_IS_CONTAINER", "false");
			props.put("PARENT_ID", raidDeviceId);
			props.put("ONLINE_STATE", disk.status);
			props.put("HEALTH_STATE", disk.status);
			props.put("RAW_CAPACITY", disk.rawCapacity);
			props.put("CONFIGURED_CAPACITY", disk.usableCapacity);
			props.put("WWN", disk.wwn);
			props.put("SPEED", disk.speed);
			props.put("DISK_TYPE", disk.driveType);
			props.put("ASSOCIATED_POOL", disk.volumeGroup);
			props.put("MODEL", disk.productId);
			props.put("FIRMWARE_VERSION", disk.fwVersion);
			props.put("SERIAL_NUMBER", disk.serialNo);
			props.put("DISK_VENDOR", disk.vendor);
			props.put("MANUFACTURER", disk.vendor);
			props.put("MODE", disk.mode);
			props.put("DRIVE_PATH_REDUNDANCY", disk.pathRedundancy);
			diskList.add(props);
		}
		SANDiskUtil.updateDiskDrives(dataObj, MODEL_ID, raidDeviceId, diskList);
	}

	/** Brings the array's LsiStoragePool rows up to date with its volume groups. */
	public static void updateVolumeGroups(DataObject dataObj, Long raidDeviceId, SmCliInfo.VolumeGroupInfo[] groups, String raidName)
			throws Exception {
		Map<String, Properties> rows = new LinkedHashMap<String, Properties>();
		for (SmCliInfo.VolumeGroupInfo group : groups) {
			Properties props = new Properties();
			props.put("POOL_ID", group.name);
			props.put("RAID_LEVEL", group.raidLevel);
			props.put("STATE", group.status);
			props.put("TOTAL_CAPACITY", group.capacity);
			double free = SmCliInfo.toGB(group.freeCapacity);
			double total = SmCliInfo.toGB(group.capacity);
			props.put("CONFIGURED_CAPACITY", group.freeCapacity.equals("Not Available") ? "Not Available" : (total - free) + " GB");
			props.put("FREE_CAPACITY", group.freeCapacity);
			rows.put(group.name, props);
		}
		syncRows(dataObj, "LsiStoragePool", raidDeviceId, new String[] { "POOL_ID" }, rows);
	}

	/** Brings the array's LsiVolume rows and its SANLUN rows up to date with its volumes. */
	public static void updateVolumes(DataObject dataObj, Long raidDeviceId, SmCliInfo.VolumeInfo[] volumes, String raidName) throws Exception {
		Map<String, Properties> rows = new LinkedHashMap<String, Properties>();
		for (SmCliInfo.VolumeInfo vol : volumes) {
			Properties props = new Properties();
			props.put("VOLUME_ID", vol.name);
			props.put("VOLGRP_ID", vol.volumeGroup);
			props.put("CURRENT_OWNER", vol.currentOwner);
			props.put("RAID_LEVEL", vol.raidLevel);
			props.put("WWN", vol.id);
			props.put("CAPACITY", vol.capacity);
			props.put("STATUS", vol.status);
			props.put("READ_CACHE", vol.readCache);
			props.put("WRITE_CACHE", vol.writeCache);
			rows.put(vol.name, props);

			Properties lunProps = new Properties();
			lunProps.setProperty("LUN_UNIQUE_ID", vol.name);
			lunProps.setProperty("LUN_NAME", vol.name);
			lunProps.setProperty("LUN_WWN", SANLUNUtil.formatWWNForVMMap(vol.id));
			lunProps.setProperty("LUN_STATE", vol.status);
			lunProps.setProperty("MODEL_ID", MODEL_ID);
			lunProps.setProperty("RAID_MO_NAME", raidName);
			lunProps.setProperty("COMPONENT_NAME", "LsiVolumeInfo");
			if (SANLUNUtil.isAlreadyAdded(vol.name, lunProps.getProperty("LUN_WWN"))) {
				SANLUNUtil.updateLUNDetail(lunProps);
			} else {
				SANLUNUtil.addSANLUN(dataObj, lunProps);
			}
		}
		syncRows(dataObj, "LsiVolume", raidDeviceId, new String[] { "VOLUME_ID" }, rows);
	}

	/** Brings the array's LsiVolumeLunMap rows up to date with its mappings. */
	public static void updateVolumeLunMaps(DataObject dataObj, Long raidDeviceId, SmCliInfo.VolumeLunMapInfo[] maps, String raidName)
			throws Exception {
		Map<String, Properties> rows = new LinkedHashMap<String, Properties>();
		for (SmCliInfo.VolumeLunMapInfo map : maps) {
			Properties props = new Properties();
			props.put("VOLUME_ID", map.volumeName);
			props.put("ACCESSIBLE_BY", map.accessibleBy);
			props.put("LUN", map.lun);
			props.put("CONTROLLER", map.controller);
			props.put("STATUS", map.status);
			rows.put(map.volumeName + "\u0000" + map.accessibleBy, props);
		}
		syncRows(dataObj, "LsiVolumeLunMap", raidDeviceId, new String[] { "VOLUME_ID", "ACCESSIBLE_BY" }, rows);
	}

	/** Brings the array's LsiHostGroup rows up to date with its host groups. */
	public static void updateHostGroups(DataObject dataObj, Long raidDeviceId, SmCliInfo.HostGroupInfo[] groups, String raidName)
			throws Exception {
		Map<String, Properties> rows = new LinkedHashMap<String, Properties>();
		for (SmCliInfo.HostGroupInfo group : groups) {
			Properties props = new Properties();
			props.put("HOST_GROUP_NAME", group.name);
			props.put("HOST_PORT_WWN", group.wwns.isEmpty() ? "Not Available" : String.join(",", group.wwns));
			rows.put(group.name, props);
		}
		syncRows(dataObj, "LsiHostGroup", raidDeviceId, new String[] { "HOST_GROUP_NAME" }, rows);
	}

	/** Brings the array's LsiHost rows up to date with its hosts. */
	public static void updateHostInfo(DataObject dataObj, Long raidDeviceId, SmCliInfo.HostInfo[] hosts, String raidName) throws Exception {
		Map<String, Properties> rows = new LinkedHashMap<String, Properties>();
		for (SmCliInfo.HostInfo host : hosts) {
			Properties props = new Properties();
			props.put("HOST_NAME", host.name);
			props.put("HOST_PORT_WWN", host.wwns.isEmpty() ? "Not Available" : String.join(",", host.wwns));
			props.put("TYPE", host.type);
			props.put("ALIAS", host.aliases.isEmpty() ? "Not Available" : String.join(",", host.aliases));
			rows.put(host.name, props);
		}
		syncRows(dataObj, "LsiHost", raidDeviceId, new String[] { "HOST_NAME" }, rows);
	}

	/** Updates (or adds) the tray's LsiTray row: its type, component summary, overall status and drives. */
	public static void updateTrayComponentHealthInfo(DataObject dataObj, Long raidDeviceId, SmCliInfo.TrayEncInfo tray) throws Exception {
		Properties props = new Properties();
		props.put("TRAY_TYPE", tray.type);
		props.put("STATE", tray.components);
		props.put("STATUS", tray.status);
		props.put("DISK_TYPE", tray.diskType);
		props.put("NUMBER_OR_DISKS", String.valueOf(tray.noOfDisks));
		Criteria criteria = new Criteria(new Column("LsiTray", "DEVICE_ID"), raidDeviceId, 0)
				.and(new Criteria(new Column("LsiTray", "TRAY_NAME"), tray.name, 0));
		DataObject existing = DataAccess.get("LsiTray", criteria);
		Row row = existing.getRow("LsiTray");
		if (row == null) {
			row = new Row("LsiTray");
			row.set("DEVICE_ID", raidDeviceId);
			row.set("TRAY_NAME", tray.name);
			row.set("ARRAY_TYPE", "Not Available");
			row.set("ROLE", "Not Available");
			setValues(row, props);
			dataObj.addRow(row);
		} else {
			setValues(row, props);
			dataObj.updateBlindly(row);
		}
	}

	/**
	 * Makes the device's rows of a table those given (by their key column
	 * values joined by NUL): rows that are there are updated, missing ones
	 * added (to the data object), rows of elements that are gone deleted.
	 */
	private static void syncRows(DataObject dataObj, String table, Long deviceId, String[] keyColumns, Map<String, Properties> rows)
			throws Exception {
		DataObject existing = DataAccess.get(table, new Criteria(new Column(table, "DEVICE_ID"), deviceId, 0));
		Set<String> seen = new HashSet<String>();
		Iterator it = existing.getRows(table);
		while (it.hasNext()) {
			Row row = (Row) it.next();
			StringBuilder key = new StringBuilder();
			for (int k = 0; k < keyColumns.length; k++) {
				key.append(k > 0 ? "\u0000" : "").append(row.get(keyColumns[k]));
			}
			Properties props = rows.get(key.toString());
			if (props == null) {
				HashMap where = new HashMap();
				where.put("DEVICE_ID", deviceId);
				for (String col : keyColumns) {
					where.put(col, row.get(col));
				}
				SANDBUtil.deleteRow(table, where);
				out.fine("[LsiArrayUtil] Removed " + table + " row " + key + " of device " + deviceId);
				continue;
			}
			seen.add(key.toString());
			setValues(row, props);
			dataObj.updateBlindly(row);
		}
		for (Map.Entry<String, Properties> entry : rows.entrySet()) {
			if (seen.contains(entry.getKey())) {
				continue;
			}
			Row row = new Row(table);
			row.set("DEVICE_ID", deviceId);
			setValues(row, entry.getValue());
			dataObj.addRow(row);
		}
	}

	private static void setValues(Row row, Properties props) {
		for (String name : props.stringPropertyNames()) {
			row.set(name, props.getProperty(name));
		}
	}
}
