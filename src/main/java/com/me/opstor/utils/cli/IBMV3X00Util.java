package com.me.opstor.utils.cli;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageCLIPerformanceCommands;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * IBM Storwize V3500 / V3700 (modelId 68) over its SSH CLI: the "ls* -delim ," commands model the system,
 * node canisters, FC ports, MDisks, drives, volumes, pools, hosts, I/O groups, enclosures, the event log and
 * the host mappings; lssystemstats / lsnodestats give the performance statistics.
 */
public class IBMV3X00Util extends SANCliUtil {

	private static SANLogger out = new SANLogger(IBMV3X00Util.class.getName());

	private static final String DELIM = ","; // not ":": iSCSI names hold colons

	/** node name -&gt; controller MO name / device id */
	private Map<String, String> nodeMoNames = new HashMap<String, String>();
	private Map<String, Long> nodeDeviceIds = new HashMap<String, Long>();
	/** host name -&gt; STORAGEHOSTNAME row id, host id -&gt; host name */
	private Map<String, Object> hostRowIds = new HashMap<String, Object>();
	private Map<String, String> hostIds = new LinkedHashMap<String, String>();

	private IBMV3X00Util() {
	}

	public static IBMV3X00Util getInstance(Properties deviceProps, DataObject dataObject, boolean isModeller) throws Exception {
		IBMV3X00Util util = new IBMV3X00Util();
		util.init(deviceProps, dataObject, isModeller);
		util.openSSH(">");
		return util;
	}

	private List<Map<String, String>> list(String command) throws Exception {
		return parseDelimitedTable(runCommand(command), DELIM);
	}

	private static int toInt(String value) {
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean testConnection() throws Exception {
		Map<String, String> system = parseKeyValue(runCommand("lssystem -delim ,"), DELIM);
		boolean connected = system.containsKey("name") && system.containsKey("id");
		out.info("[IBMV3X00Util.testConnection] " + ipAddress + " connected : " + connected);
		return connected;
	}

	/** Models the system (MO, product, capacity); returns its device id or -1. */
	public long getCluster() throws Exception {
		Map<String, String> system = parseKeyValue(runCommand("lssystem -delim ,"), DELIM);
		if (!system.containsKey("name")) {
			return -1;
		}
		String systemName = system.get("name");
		long raidId = createRaidMO(SANUtil.convertToMoName(systemName, ipAddress), systemName);
		if (raidId == -1) {
			return -1;
		}
		long total = toBytes(system.get("total_mdisk_capacity"));
		long used = toBytes(system.get("total_used_capacity"));
		long free = toBytes(system.get("total_free_space"));
		SANDBUtil.addProductInfoRow(dataObject, raidId, "IBM", value(system, "product_name"), "IBM", value(system, "code_level"), "IBM Storwize", value(system, "id"));
		SANDBUtil.addTechSupportInfoRow(dataObject, raidId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addRaidRow(dataObject, raidId, "FC/iSCSI/SAS", "Not Available", "0", String.valueOf(covertToTB(String.valueOf(total))),
				covertToTB(String.valueOf(total)), covertToTB(String.valueOf(used)), covertToTB(String.valueOf(free)));
		SANDBUtil.addSANVolumeControllerRow(dataObject, raidId, "OK", "0", String.valueOf(toBytes(system.get("total_allocated_extent_capacity"))),
				String.valueOf(free), String.valueOf(total), String.valueOf(total), String.valueOf(used), String.valueOf(toBytes(system.get("total_vdisk_capacity"))),
				String.valueOf(toBytes(system.get("total_vdiskcopy_capacity"))));
		SANDBUtil.updateAvailabilityForMO(moName, 5, true);
		return raidId;
	}

	/** Models the node canisters as RAID controllers. */
	public void getController() throws Exception {
		for (Map<String, String> node : list("lsnodecanister -delim ,")) {
			String nodeName = value(node, "name");
			String controllerName = moName + "_CONTROLLER_" + nodeName;
			long controllerId = createChildMO(controllerName, nodeName, "RAIDController", moName, node.get("status"));
			if (controllerId == -1) {
				continue;
			}
			nodeMoNames.put(nodeName, controllerName);
			nodeDeviceIds.put(nodeName, controllerId);
			SANDBUtil.addRaidControllerRow(dataObject, controllerId, moid, nodeName, value(node, "status"), "0", "Not Available", "Not Available",
					value(node, "IO_group_name"), "Enclosure " + value(node, "enclosure_id") + " Canister " + value(node, "canister_id"));
			SANDBUtil.addProductInfoRow(dataObject, controllerId, "IBM", value(node, "hardware"), "IBM", "Not Available", value(node, "WWNN"),
					value(node, "enclosure_serial_number"));
		}
	}

	/** Models the FC ports under their node canister. */
	public void getPort() throws Exception {
		Map<Long, Integer> portCount = new HashMap<Long, Integer>();
		for (Map<String, String> port : list("lsportfc -delim ,")) {
			String nodeName = value(port, "node_name");
			String parent = nodeMoNames.containsKey(nodeName) ? nodeMoNames.get(nodeName) : moName;
			String displayName = nodeName + "_port" + value(port, "port_id");
			long portId = createChildMO(moName + "_PORT_" + value(port, "id"), displayName, "RAIDControllerPort", parent, port.get("status"));
			if (portId == -1) {
				continue;
			}
			String speed = value(port, "port_speed");
			String number = leadingNumber(speed);
			SANDBUtil.addPortRow(dataObject, portId, String.valueOf(toInt(value(port, "fc_io_port_id"))), value(port, "status"), number,
					number.equals("0") ? "Not Available" : speed.substring(number.length()).trim());
			SANDBUtil.addFcPortRow(dataObject, portId, value(port, "WWPN"), value(port, "type"), value(port, "attachment"));
			if (nodeDeviceIds.containsKey(nodeName)) {
				long controllerId = nodeDeviceIds.get(nodeName);
				SANDBUtil.addRaidControllerPortRow(dataObject, controllerId, portId);
				portCount.put(controllerId, portCount.containsKey(controllerId) ? portCount.get(controllerId) + 1 : 1);
			}
		}
		for (Map.Entry<Long, Integer> entry : portCount.entrySet()) {
			java.util.Hashtable keyColumns = new java.util.Hashtable();
			keyColumns.put("DEVICE_ID", entry.getKey());
			Properties props = new Properties();
			props.put("NO_OF_PORTS", entry.getValue());
			SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, "RaidController", props);
		}
	}

	/** Models the managed disks (back-end volumes). */
	public void getMdisk() throws Exception {
		for (Map<String, String> mdisk : list("lsmdisk -delim , -bytes")) {
			SANDBUtil.addSVCBackendVolumeRow(dataObject, moid, value(mdisk, "name"), String.valueOf(toInt(value(mdisk, "id"))), value(mdisk, "status"),
					value(mdisk, "controller_name"), value(mdisk, "mode"), value(mdisk, "capacity"), "0", "false");
		}
	}

	/** Models the drives (SANDiskDrive and IBMSVCDisk). */
	public void getDisk() throws Exception {
		List<Properties> disks = new ArrayList<Properties>();
		for (Map<String, String> drive : list("lsdrive -delim , -bytes")) {
			String id = value(drive, "id");
			double capacityGB = covertToGB(value(drive, "capacity"));
			boolean member = !value(drive, "use").equalsIgnoreCase("unused") && !value(drive, "use").equalsIgnoreCase("spare");
			Properties diskProp = new Properties();
			diskProp.put("MO_NAME", "DISK_" + moid + "_" + id);
			diskProp.put("MO_DISPLAY_NAME", "drive" + id);
			diskProp.put("DISK_TYPE", value(drive, "tech_type"));
			diskProp.put("RAW_CAPACITY", String.valueOf(capacityGB));
			diskProp.put("CONFIGURED_CAPACITY", String.valueOf(capacityGB));
			diskProp.put("USED_CAPACITY", String.valueOf(member ? capacityGB : 0D));
			diskProp.put("FREE_CAPACITY", String.valueOf(member ? 0D : capacityGB));
			diskProp.put("ONLINE_STATE", value(drive, "status"));
			diskProp.put("HEALTH_STATE", value(drive, "status"));
			diskProp.put("ASSOCIATED_POOL", value(drive, "mdisk_name"));
			diskProp.put("STATS_KEY", id);
			diskProp.put("DESCRIPTION", value(drive, "use"));
			diskProp.put("DEVICE_ID", moid);
			diskProp.put("NAME", "drive" + id);
			diskProp.put("ID", id);
			diskProp.put("MDISK_GROUP_NAME", value(drive, "mdisk_name"));
			diskProp.put("BLOCK_SIZE", value(drive, "block_size"));
			diskProp.put("NODE_NAME", value(drive, "node_name"));
			diskProp.put("ENCLOSURE_ID", value(drive, "enclosure_id"));
			disks.add(diskProp);
		}
		addDisks(disks);
		SANDBUtil.updateRaidDriveCount(dataObject, moid, disks.size());
	}

	/** Models the nodes of the system. */
	public void getNode() throws Exception {
		for (Map<String, String> node : list("lsnode -delim ,")) {
			String nodeName = value(node, "name");
			long deviceId = nodeDeviceIds.containsKey(nodeName) ? nodeDeviceIds.get(nodeName) : moid;
			SANDBUtil.addSVCNodeRow(dataObject, deviceId, value(node, "IO_group_name"), nodeName, value(node, "failover_active"), value(node, "status"));
		}
	}

	/** Models the volumes (VDisks) and their LUNs. */
	public void getStorageVolume() throws Exception {
		for (Map<String, String> vdisk : list("lsvdisk -delim , -bytes")) {
			String poolId = value(vdisk, "mdisk_grp_id");
			SANDBUtil.addSVCStorageVolumeRow(dataObject, moid, value(vdisk, "IO_group_name"), value(vdisk, "name"), "false", value(vdisk, "type"),
					value(vdisk, "status"), value(vdisk, "preferred_node_id"), String.valueOf(toInt(poolId)), value(vdisk, "capacity"), "0",
					value(vdisk, "fast_write_state"), value(vdisk, "cache"), String.valueOf(toInt(value(vdisk, "copy_count"))));
			Properties lunProps = new Properties();
			lunProps.setProperty("LUN_UNIQUE_ID", moName + "_" + value(vdisk, "id"));
			lunProps.setProperty("LUN_NAME", value(vdisk, "name"));
			lunProps.setProperty("LUN_WWN", value(vdisk, "vdisk_UID"));
			lunProps.setProperty("LUN_STATE", value(vdisk, "status"));
			lunProps.setProperty("MODEL_ID", String.valueOf(modelId));
			lunProps.setProperty("RAID_MO_NAME", moName);
			lunProps.setProperty("COMPONENT_NAME", "VDISK");
			SANLUNUtil.addSANLUN(dataObject, lunProps);
		}
	}

	/** Models the storage pools (MDisk groups). */
	public void getStoragePool() throws Exception {
		for (Map<String, String> pool : list("lsmdiskgrp -delim , -bytes")) {
			long total = toBytes(pool.get("capacity"));
			long free = toBytes(pool.get("free_capacity"));
			SANDBUtil.addSVCStoragePoolRow(dataObject, moid, value(pool, "name"), String.valueOf(toInt(value(pool, "id"))),
					String.valueOf(toInt(value(pool, "mdisk_count"))), String.valueOf(toInt(value(pool, "vdisk_count"))), value(pool, "status"), "false",
					String.valueOf(total), value(pool, "virtual_capacity"), value(pool, "used_capacity"), value(pool, "real_capacity"), value(pool, "overallocation"));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("POOLID", value(pool, "id"));
			columns.put("POOL_NAME", value(pool, "name"));
			columns.put("TYPE", "MDisk Group");
			columns.put("TOTAL_CAPACITY", String.valueOf(total));
			columns.put("USED_CAPACITY", String.valueOf(Math.max(0L, total - free)));
			columns.put("FREE_CAPACITY", String.valueOf(free));
			columns.put("PRIMORDIAL", "false");
			columns.put("NO_OF_VOLUMES", Integer.valueOf(toInt(value(pool, "vdisk_count"))));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEPOOLDETAILS", columns, pool);
		}
	}

	/** Models the hosts defined on the system. */
	public void getHost() throws Exception {
		for (Map<String, String> host : list("lshost -delim ,")) {
			String hostName = value(host, "name");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("HOST_NAME", hostName);
			Row row = addStorageRow(dataObject, "STORAGEHOSTNAME", columns, host);
			hostRowIds.put(hostName, row.get("ID"));
			hostIds.put(value(host, "id"), hostName);
		}
	}

	/** Models the I/O groups. */
	public void getIoGroup() throws Exception {
		for (Map<String, String> group : list("lsiogrp -delim ,")) {
			SANDBUtil.addSVCIOGroupRow(dataObject, moid, value(group, "name"), String.valueOf(toInt(value(group, "node_count"))),
					String.valueOf(toInt(value(group, "host_count"))), String.valueOf(toInt(value(group, "vdisk_count"))));
		}
	}

	/** Models the enclosures. */
	public void getEnclosure() throws Exception {
		for (Map<String, String> enclosure : list("lsenclosure -delim ,")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("CHASSISID", value(enclosure, "id"));
			columns.put("CHASSIS_NAME", "Enclosure " + value(enclosure, "id"));
			columns.put("TYPE", value(enclosure, "type"));
			columns.put("STATUS", value(enclosure, "status"));
			columns.put("MODEL", value(enclosure, "product_MTM"));
			columns.put("MANUFACTURER", "IBM");
			columns.put("SERIAL_NO", value(enclosure, "serial_number"));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGECHASSIS", columns, enclosure);
		}
	}

	/** Raises an event for each unfixed alert of the event log. */
	public void getEventLog() throws Exception {
		for (Map<String, String> entry : list("lseventlog -delim ,")) {
			if (!"alert".equalsIgnoreCase(entry.get("status")) || "yes".equalsIgnoreCase(entry.get("fixed"))) {
				continue;
			}
			Properties eventProps = new Properties();
			eventProps.put("state", "error");
			eventProps.put("RAID_ID", String.valueOf(moid));
			eventProps.put("moName", moName + "_" + value(entry, "object_type") + "_" + value(entry, "object_id"));
			eventProps.put("componentType", "RAID");
			eventProps.put("eventMsg", SANUtil.getDisplayName(moName) + " : " + value(entry, "object_type") + " " + value(entry, "object_name") + " - "
					+ value(entry, "description") + " (error code " + value(entry, "error_code") + ")");
			eventManager(eventProps);
		}
	}

	/** Models which volumes are mapped to which host. */
	public void getHostVdiskMap() throws Exception {
		for (Map<String, String> map : list("lshostvdiskmap -delim ,")) {
			String hostName = value(map, "name");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("HOST_ID", hostRowIds.get(hostName));
			columns.put("PARENT_NAME", hostName);
			columns.put("HOST_GROUP", value(map, "IO_group_name"));
			columns.put("LUN", value(map, "vdisk_name"));
			columns.put("CONNECTIONTYPE", "SCSI id " + value(map, "SCSI_id"));
			columns.put("PARENTNAME", hostName);
			addStorageRow(dataObject, "STORAGEHOSTDETAILS", columns, map);
		}
	}

	/** Models the WWPNs / iSCSI names of each host. */
	public void getHostPortMapping() throws Exception {
		for (Map.Entry<String, String> host : hostIds.entrySet()) {
			String output = runCommand("lshost -delim , " + host.getKey());
			if (output == null) {
				continue;
			}
			for (String line : output.split("\\r?\\n")) {
				String text = line.trim();
				if (text.startsWith("WWPN" + DELIM) || text.startsWith("iscsi_name" + DELIM)) {
					Map<String, Object> columns = new LinkedHashMap<String, Object>();
					columns.put("HOST_ID", hostRowIds.get(host.getValue()));
					columns.put("HOST_WWN", text.substring(text.indexOf(DELIM) + 1).trim());
					addStorageRow(dataObject, "STORAGEHOSTWWN", columns, null);
				}
			}
		}
	}

	/**
	 * The statistics of the model's commands (StorageCLIPerformanceCommands, as XmlParserForModel reads them), each
	 * stat_name stored under its monitor: lssystemstats for the system, lsnodestats by node.
	 */
	@Override
	protected Map<String, Map<String, String>> collectStatistics() throws Exception {
		Map<String, Map<String, String>> collected = new HashMap<String, Map<String, String>>();
		String system = moDisplayName != null ? moDisplayName : moName;
		for (Map.Entry<String, Map> command : StorageCLIPerformanceCommands.getCommandForModel(modelId).entrySet()) {
			for (Map<String, String> stat : list(command.getKey())) {
				Object monitor = command.getValue().get(value(stat, "stat_name"));
				if (monitor != null) {
					putStatistic(collected, (String) monitor, stat.containsKey("node_name") ? value(stat, "node_name") : system, stat.get("stat_current"));
				}
			}
		}
		return collected;
	}
}
