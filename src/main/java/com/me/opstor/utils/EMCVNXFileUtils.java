package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.storageapi.StorageAPIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Stores what EMCVNXFileHelper parsed from a VNX File / Celerra control station: the array MO, data movers
 * (RAID controllers), VDMs, pools, file systems, volumes, disks, checkpoints, shares, replication sessions and
 * the component status events.
 */
public class EMCVNXFileUtils extends SANCliUtil {

	private static SANLogger out = new SANLogger(EMCVNXFileUtils.class.getName());

	private static final double MB = 1024D * 1024D;

	/** data mover id / slot -&gt; name, name -&gt; MO name and device id */
	private Map<String, String> moverNameById = new HashMap<String, String>();
	private Map<String, String> moverNameBySlot = new HashMap<String, String>();
	private Map<String, String> moverMoNames = new HashMap<String, String>();
	private Map<String, String> fsPool = new HashMap<String, String>();
	private Map<String, String> volumePool = new HashMap<String, String>();
	private Map<String, List<String>> diskFileSystems = new HashMap<String, List<String>>();
	private Map<String, Row> fileSystemRows = new HashMap<String, Row>();

	public EMCVNXFileUtils(boolean isModeller) {
		this.isModeller = isModeller;
	}

	private static long mbToBytes(String mb) {
		return (long) (Double.parseDouble(leadingNumber(mb)) * MB);
	}

	private String poolsOf(List<String> fileSystems) {
		List<String> pools = new ArrayList<String>();
		for (String fileSystem : fileSystems) {
			String pool = fsPool.get(fileSystem);
			if (pool != null && !pools.contains(pool)) {
				pools.add(pool);
			}
		}
		return pools.isEmpty() ? "Not Available" : String.join(",", pools);
	}

	private Map<String, Object> columns(String idColumn, String id, String nameColumn, String name) {
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		columns.put("RAID_ID", moid);
		columns.put(idColumn, id);
		columns.put(nameColumn, name);
		return columns;
	}

	/** Creates the array MO of the system (moProps get "parentMObj"). */
	public void addManagedObjectInfo(DataObject dataObject, TopoAPI topoApi, Properties moProps) throws Exception {
		init(moProps, dataObject, isModeller);
		this.topoApi = topoApi;
		moNameList.clear();
		moverNameById.clear();
		moverNameBySlot.clear();
		moverMoNames.clear();
		fsPool.clear();
		volumePool.clear();
		diskFileSystems.clear();
		fileSystemRows.clear();
		String name = moProps.getProperty("hostname", moProps.getProperty("name", ipAddress));
		long raidId = createRaidMO(SANUtil.convertToMoName(name, ipAddress), name);
		if (raidId == -1) {
			throw new Exception("The managed object of " + name + " could not be created");
		}
		String model = "53".equals(modelId) || "54".equals(modelId) ? "VNX File" : "Celerra";
		SANDBUtil.addProductInfoRow(dataObject, raidId, "EMC", model, "EMC", moProps.getProperty("version", "Not Available"), "EMC " + model, "Not Available");
		SANDBUtil.addTechSupportInfoRow(dataObject, raidId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addRaidRow(dataObject, raidId, "NAS", "Not Available", "0", "0.0", 0D, 0D, 0D);
		SANDBUtil.updateAvailabilityForMO(moName, 5, true);
	}

	/** Control stations (getreason) as hardware entries. */
	public void addControlStationInfo(DataObject dataObject, List<Map<String, String>> controlStations) throws Exception {
		this.dataObject = dataObject;
		if (controlStations == null) {
			return;
		}
		for (Map<String, String> cs : controlStations) {
			Map<String, Object> columns = columns("HARDWAREID", value(cs, "slot"), "HARDWARENAME", "Control Station " + value(cs, "slot"));
			columns.put("HARDWARETYPEID", StorageAPIConstants.UNKNOWN_HARDWARE);
			columns.put("LOCATION", value(cs, "slot"));
			columns.put("STATUS", value(cs, "reason"));
			columns.put("CURRENT_VALUE", value(cs, "code"));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEHARDWAREDETAILS", columns, cs);
		}
	}

	/** Data movers (nas_server -list) as RAID controllers. */
	public void addDataMoverInfo(DataObject dataObject, List<Map<String, String>> dataMovers) throws Exception {
		this.dataObject = dataObject;
		if (dataMovers == null) {
			return;
		}
		for (Map<String, String> mover : dataMovers) {
			String name = value(mover, "name");
			String role = "4".equals(mover.get("type")) ? "standby" : "primary";
			String controllerName = moName + "_CONTROLLER_" + name;
			long controllerId = createChildMO(controllerName, name, "RAIDController", moName, null);
			if (controllerId == -1) {
				continue;
			}
			moverNameById.put(value(mover, "id"), name);
			moverNameBySlot.put(value(mover, "slot"), name);
			moverMoNames.put(name, controllerName);
			SANDBUtil.addRaidControllerRow(dataObject, controllerId, moid, name, "0".equals(mover.get("state")) ? "enabled" : value(mover, "state"), "0",
					"Not Available", "Not Available", role, "slot_" + value(mover, "slot"));
		}
	}

	/** Virtual data movers as vservers of their data mover. */
	public void addVirtualDataMoverInfo(DataObject dataObject, List<Map<String, String>> vdms) throws Exception {
		this.dataObject = dataObject;
		if (vdms == null) {
			return;
		}
		for (Map<String, String> vdm : vdms) {
			Map<String, Object> columns = columns("VSERVERID", value(vdm, "id"), "VSERVERNAME", value(vdm, "name"));
			columns.put("TYPE", "VDM");
			columns.put("STATUS", value(vdm, "mountedfs").equals("Not Available") ? "loaded" : "mounted");
			String server = moverNameById.get(vdm.get("server"));
			columns.put("PARENTNAME", server != null ? server : value(vdm, "server"));
			addStorageRow(dataObject, "STORAGEVSERVERDETAILS", columns, vdm);
		}
	}

	/** Storage pools (sizes in MB); the array capacity is their sum. */
	public void addStoragePoolInfo(DataObject dataObject, List<Map<String, String>> pools) throws Exception {
		this.dataObject = dataObject;
		if (pools == null) {
			return;
		}
		long total = 0, used = 0, free = 0;
		for (Map<String, String> pool : pools) {
			long poolTotal = mbToBytes(pool.get("total_mb"));
			long poolUsed = mbToBytes(pool.get("used_mb"));
			long poolFree = mbToBytes(pool.get("avail_mb"));
			total += poolTotal;
			used += poolUsed;
			free += poolFree;
			Map<String, Object> columns = columns("POOLID", value(pool, "id"), "POOL_NAME", value(pool, "name"));
			columns.put("TYPE", value(pool, "disk_type"));
			columns.put("TOTAL_CAPACITY", String.valueOf(poolTotal));
			columns.put("USED_CAPACITY", String.valueOf(poolUsed));
			columns.put("FREE_CAPACITY", String.valueOf(poolFree));
			columns.put("PRIMORDIAL", "False".equalsIgnoreCase(pool.get("is_user_defined")) ? "true" : "false");
			columns.put("NO_OF_VOLUMES", Integer.valueOf(pool.get("members") == null || pool.get("members").trim().isEmpty() ? 0 : pool.get("members").split(",").length));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEPOOLDETAILS", columns, pool);
		}
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", moid);
		SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "Raid", "SYSTEM_CAPACITY", String.valueOf(covertToTB(String.valueOf(total))));
		SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "Raid", "CONFIG_CAPACITY", covertToTB(String.valueOf(total)));
		SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "Raid", "USED_CAPACITY", covertToTB(String.valueOf(used)));
		SANDBUtil.updateCellValueBasedOnDeviceId(dataObject, keyColumns, "Raid", "FREE_CAPACITY", covertToTB(String.valueOf(free)));
	}

	/** Which pool each file system is built on ({pool, fileSystem}). */
	public void addpoolFSLink(DataObject dataObject, List<Map<String, String>> links) {
		for (Map<String, String> link : links) {
			fsPool.put(link.get("fileSystem"), link.get("pool"));
		}
	}

	/** Which pool each volume belongs to ({pool, volume}). */
	public void addpoolVolumeLink(DataObject dataObject, List<Map<String, String>> links) {
		for (Map<String, String> link : links) {
			volumePool.put(link.get("volume"), link.get("pool"));
		}
	}

	/** File systems (nas_fs -info -size). */
	public void addFileSystemInfo(DataObject dataObject, List<Map<String, String>> fileSystems) throws Exception {
		this.dataObject = dataObject;
		if (fileSystems == null) {
			return;
		}
		for (Map<String, String> fs : fileSystems) {
			String name = value(fs, "name");
			long total = mbToBytes(fs.get("total_mb"));
			Map<String, Object> columns = columns("FILEID", value(fs, "id"), "FILE_NAME", name);
			columns.put("FILE_TYPE", value(fs, "type"));
			columns.put("STATUS", "True".equalsIgnoreCase(fs.get("in_use")) ? "mounted" : "not mounted");
			columns.put("TOTAL_CAPACITY", String.valueOf(total));
			columns.put("CONFIGURED_CAPACITY", String.valueOf(total));
			columns.put("USED_CAPACITY", String.valueOf(mbToBytes(fs.get("used_mb"))));
			columns.put("FREE_CAPACITY", String.valueOf(mbToBytes(fs.get("avail_mb"))));
			columns.put("ISREADONLY", String.valueOf(value(fs, "rw_servers").equals("Not Available") && !value(fs, "ro_servers").equals("Not Available")));
			columns.put("PARENTNAME", fsPool.containsKey(name) ? fsPool.get(name) : value(fs, "pool"));
			fileSystemRows.put(name, addStorageRow(dataObject, "STORAGEFILESYSTEMDETAILS", columns, fs));
		}
	}

	/** Which disks each file system uses ({fileSystem, disk}). */
	public void addfsDiskLink(DataObject dataObject, List<Map<String, String>> links) {
		for (Map<String, String> link : links) {
			List<String> fileSystems = diskFileSystems.get(link.get("disk"));
			if (fileSystems == null) {
				fileSystems = new ArrayList<String>();
				diskFileSystems.put(link.get("disk"), fileSystems);
			}
			fileSystems.add(link.get("fileSystem"));
		}
	}

	/** Disks (nas_disk -list, sizes in MB; in use = y). */
	public void addDiskInfo(DataObject dataObject, List<Map<String, String>> disks) throws Exception {
		this.dataObject = dataObject;
		if (disks == null) {
			return;
		}
		List<Properties> diskProps = new ArrayList<Properties>();
		for (Map<String, String> disk : disks) {
			String name = value(disk, "name");
			String inUse = "y".equalsIgnoreCase(disk.get("inuse")) ? "true" : "false";
			double sizeGB = covertToGB(String.valueOf(mbToBytes(disk.get("sizeMB"))));
			List<String> fileSystems = diskFileSystems.get(name);
			Properties diskProp = new Properties();
			diskProp.put("MO_NAME", "DISK_" + moid + "_" + name);
			diskProp.put("MO_DISPLAY_NAME", name);
			diskProp.put("DISK_TYPE", value(disk, "type"));
			diskProp.put("RAW_CAPACITY", String.valueOf(sizeGB));
			diskProp.put("CONFIGURED_CAPACITY", String.valueOf(sizeGB));
			// listed by nas_disk, the disk is there: "inuse n" only says no volume uses it (DISK_IN_USE)
			diskProp.put("ONLINE_STATE", "true");
			diskProp.put("HEALTH_STATE", "true");
			diskProp.put("STATS_KEY", name);
			diskProp.put("ASSOCIATED_POOL", fileSystems == null ? "Not Available" : poolsOf(fileSystems));
			diskProp.put("ID", value(disk, "id"));
			diskProp.put("RAID_ID", moid);
			diskProp.put("DISK_NAME", name);
			diskProp.put("SIZE", value(disk, "sizeMB"));
			diskProp.put("STORAGE_DEVICE_ID", value(disk, "storageID-devID"));
			diskProp.put("DISK_IN_USE", inUse);
			diskProp.put("SERVERS", value(disk, "servers"));
			diskProps.add(diskProp);
		}
		addDisks(diskProps);
		SANDBUtil.updateRaidDriveCount(dataObject, moid, diskProps.size());
	}

	/** Volumes (nas_volume -list). */
	public void addVolumeInfo(DataObject dataObject, List<Map<String, String>> volumes) throws Exception {
		this.dataObject = dataObject;
		if (volumes == null) {
			return;
		}
		for (Map<String, String> volume : volumes) {
			String name = value(volume, "name");
			Map<String, Object> columns = columns("VOLUMEID", value(volume, "id"), "VOLUME_NAME", name);
			columns.put("STATUS", "y".equalsIgnoreCase(volume.get("inuse")) ? "in use" : "free");
			columns.put("PARENTNAME", volumePool.containsKey(name) ? volumePool.get(name) : "Not Available");
			addStorageRow(dataObject, "STORAGEVOLUMEINFO", columns, volume);
		}
	}

	private void addMappingRows(List<Map<String, String>> sessions, String kind) throws Exception {
		for (Map<String, String> session : sessions) {
			String name = session.containsKey("Name") ? value(session, "Name") : value(session, "name");
			Map<String, Object> columns = columns("VIEWID", kind + "_" + name, "VIEWNAME", name);
			columns.put("DESCRIPTION", kind + " " + new JSONObject(session).toString());
			addStorageRow(dataObject, "STORAGEMAPPINGVIEW", columns, session);
			String status = session.containsKey("Status") ? session.get("Status") : session.get("status");
			if (status != null && getSeverityFromOperStatus(status) != 5) {
				Properties eventProps = new Properties();
				eventProps.put("state", status);
				eventProps.put("RAID_ID", String.valueOf(moid));
				eventProps.put("moName", moName + "_" + kind + "_" + name);
				eventProps.put("componentType", kind);
				eventProps.put("eventMsg", kind + " session " + name + " of " + moDisplayName + " is " + status);
				eventManager(eventProps);
			}
		}
	}

	/** Replication sessions (nas_replicate -list). */
	public void addReplicateInfo(DataObject dataObject, List<Map<String, String>> sessions) throws Exception {
		this.dataObject = dataObject;
		addMappingRows(sessions, "Replication");
	}

	/** MirrorView/S synchronous sessions. */
	public void addMirrorViewInfo(DataObject dataObject, List<Map<String, String>> sessions) throws Exception {
		this.dataObject = dataObject;
		addMappingRows(sessions, "MirrorView");
	}

	private void addHardwareRows(List<Map<String, String>> entries, String nameKey, String statusKey) throws Exception {
		for (Map<String, String> entry : entries) {
			String name = value(entry, nameKey);
			Map<String, Object> columns = columns("HARDWAREID", name, "HARDWARENAME", name);
			columns.put("HARDWARETYPEID", StorageAPIConstants.UNKNOWN_HARDWARE);
			columns.put("STATUS", value(entry, statusKey));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEHARDWAREDETAILS", columns, entry);
		}
	}

	/** Hardware inventory of the system (nas_inventory -list). */
	public void addEnvironmentInfo(DataObject dataObject, List<Map<String, String>> components) throws Exception {
		this.dataObject = dataObject;
		addHardwareRows(components, "Component", "Status");
	}

	/** Attached back-end storage systems (nas_storage -list). */
	public void addStorageEnvironmentInfo(DataObject dataObject, List<Map<String, String>> storages) throws Exception {
		this.dataObject = dataObject;
		addHardwareRows(storages, "name", "serial_number");
	}

	/** Deduplication state of the file systems (fs_dedupe -list) goes to their ADDITIONAL_DATA. */
	public void addDeduplicationInfo(DataObject dataObject, List<Map<String, String>> dedupes) throws Exception {
		for (Map<String, String> dedupe : dedupes) {
			Row row = fileSystemRows.get(dedupe.get("name"));
			if (row == null) {
				continue;
			}
			Object old = row.get("ADDITIONAL_DATA");
			JSONObject data = old != null ? new JSONObject(old.toString()) : new JSONObject();
			data.put("deduplication", new JSONObject(dedupe));
			row.set("ADDITIONAL_DATA", data.toString());
			dataObject.updateRow(row);
		}
	}

	/** Checkpoints (file systems of type ckpt). */
	public void addCheckPointtInfo(DataObject dataObject, List<Map<String, String>> checkpoints) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> ckpt : checkpoints) {
			Map<String, Object> columns = columns("SNAPSHOTID", value(ckpt, "id"), "SNAPSHOT_NAME", value(ckpt, "name"));
			columns.put("SIZE", String.valueOf(mbToBytes(ckpt.get("total_mb"))));
			columns.put("PARENTNAME", value(ckpt, "checkpt_of"));
			addStorageRow(dataObject, "STORAGESNAPSHOTDETAILS", columns, ckpt);
		}
	}

	/** CIFS shares (server_export -Protocol cifs -list). */
	public void addCIFSInfo(DataObject dataObject, List<Map<String, String>> shares) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> share : shares) {
			Map<String, Object> columns = columns("SHAREDID", value(share, "server") + ":" + value(share, "name"), "SHARED_NAME", value(share, "name"));
			columns.put("SHARED_TYPE", value(share, "protocol"));
			columns.put("STATUS", "shared");
			columns.put("DESCRIPTION", value(share, "options"));
			columns.put("PATH", value(share, "path"));
			columns.put("PARENTNAME", value(share, "server"));
			addStorageRow(dataObject, "STORAGESHAREDINFO", columns, share);
		}
	}

	/**
	 * Status of the control stations (code 10 primary / 11 secondary is up) and data movers (5 contacted is up,
	 * 4 ready needs attention, others are down); raises the events and sets the data mover availability.
	 */
	public void checkAllComponentStatus(DataObject dataObject, List<Map<String, String>> statusInfoList, String deviceId, String arrayName) throws Exception {
		String category = OIDDataUtil.getInstance().getCategoryName(SANDBUtil.getTypeFromMoID(deviceId));
		for (Map<String, String> status : statusInfoList) {
			boolean controlStation = "ControlStation".equals(status.get("component"));
			int code = Integer.parseInt(leadingNumber(status.get("code")));
			int severity;
			if (controlStation) {
				severity = (code == 10 || code == 11) ? 5 : 2;
			} else {
				severity = code == 5 ? 5 : (code == 4 ? 3 : 1);
			}
			String slot = value(status, "slot").replace("slot_", "");
			String mover = moverNameBySlot.get(slot);
			String componentMO = mover != null ? moverMoNames.get(mover) : arrayName + "_" + value(status, "slot");
			if (mover != null) {
				SANDBUtil.updateAvailabilityForMO(componentMO, severity, severity == 5);
			}
			Map<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", category);
			eventProps.put("severity", String.valueOf(severity));
			eventProps.put("sourceMoName", arrayName);
			eventProps.put("moName", componentMO);
			eventProps.put("sourceDisplayName", SANUtil.getDisplayName(arrayName));
			eventProps.put("componentName", controlStation ? "ControlStation" : "DataMover");
			eventProps.put("status", severity == 5 ? "UP" : "DOWN");
			eventProps.put("eventMsg", (controlStation ? "Control Station " : "Data Mover ") + (mover != null ? mover : value(status, "slot")) + " : "
					+ value(status, "reason") + " (" + code + ")");
			generateEvent(eventProps);
		}
	}
}
