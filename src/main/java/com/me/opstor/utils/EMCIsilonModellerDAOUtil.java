package com.me.opstor.utils;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.constants.EMCIsilonSNMPConstants;
import com.me.opstor.utils.cli.SANCliUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Models an EMC Isilon cluster (modelId 62) the way it is discovered: the cluster and its chassis over SNMP
 * (ISILON-MIB), the nodes, drives, snapshots, SMB shares, NFS exports and the network rules, pools and interfaces
 * over the OneFS SSH CLI ("isi ... list --format json").
 */
public class EMCIsilonModellerDAOUtil extends SANCliUtil {

	private static SANLogger out = new SANLogger(EMCIsilonModellerDAOUtil.class.getName());

	/** node lnn -&gt; node MO name / device id */
	private Map<String, String> nodeMoNames = new HashMap<String, String>();
	private Map<String, Long> nodeIds = new HashMap<String, Long>();

	/** @param deviceMetadata the device metadata the modeller loaded for the model (not read here) */
	public EMCIsilonModellerDAOUtil(Properties deviceProps, TopoAPI topoApi, Model deviceMetadata) {
		init(deviceProps, null, true);
		this.topoApi = topoApi;
	}

	private JSONArray isiList(String command) throws Exception {
		if (cliHelper == null) {
			openSSH("#");
		}
		String output = runCommand(command + " --format json");
		int start = output == null ? -1 : output.indexOf('[');
		int end = output == null ? -1 : output.lastIndexOf(']');
		if (start == -1 || end < start) {
			throw new Exception(command + " : no JSON list in the response " + output);
		}
		return new JSONArray(output.substring(start, end + 1));
	}

	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < array.length(); i++) {
					text.append(i > 0 ? "," : "").append(array.opt(i));
				}
				map.put(key, text.toString());
			} else {
				map.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
			}
		}
		return map;
	}

	/** The rows of an OneFS list command ("isi ... list") asked for in JSON, each a map of field to text. */
	public List<Map<String, String>> rows(String command) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		JSONArray array = isiList(command);
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) instanceof JSONObject) {
				rows.add(toMap(array.getJSONObject(i)));
			}
		}
		return rows;
	}

	private static String first(Map<String, String> map, String... keys) {
		String value = SANUtil.first(map, keys);
		return value != null ? value : "Not Available";
	}

	/** Cluster MO, product, capacity (ifs) and health over SNMP, OneFS version over the CLI. */
	public void modelClusterInfo(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		SANUtil.checkDiskLicense(drives().size());
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		String[] cluster;
		try {
			target.setObjectIDList(EMCIsilonSNMPConstants.CLUSTER_MODEL_OIDS);
			SnmpVar[] varArr = target.snmpGetVariables();
			if (varArr == null) {
				throw new Exception("No SNMP response from " + ipAddress + " : " + target.getErrorString());
			}
			cluster = SnmpUtil.processResponse(varArr);
		} finally {
			target.releaseResources();
		}
		String clusterName = cluster[0];
		long raidId = createRaidMO(SANUtil.convertToMoName(clusterName, ipAddress), clusterName);
		if (raidId == -1) {
			throw new Exception("The managed object of the cluster " + clusterName + " could not be created");
		}
		String version = "Not Available";
		try {
			String response = runCommand("isi version");
			if (response != null && response.indexOf("OneFS") != -1) {
				version = response.substring(response.indexOf("OneFS")).split("\\r?\\n")[0].trim();
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		SANDBUtil.addProductInfoRow(dataObject, raidId, "EMC", "Isilon", "EMC", version, "EMC Isilon " + cluster[3] + " node cluster", cluster[2]);
		SANDBUtil.addTechSupportInfoRow(dataObject, raidId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addRaidRow(dataObject, raidId, "NAS", "Not Available", "0", String.valueOf(covertToTB(leadingNumber(cluster[4]))),
				covertToTB(leadingNumber(cluster[4])), covertToTB(leadingNumber(cluster[5])), covertToTB(leadingNumber(cluster[6])));
		// clusterHealth: 0 ok, 1 attention, 2 down, 3 invalid
		String health = leadingNumber(cluster[1]);
		int severity = "0".equals(health) ? 5 : ("1".equals(health) ? 3 : 1);
		SANDBUtil.updateAvailabilityForMO(moName, severity, severity == 5);
	}

	/** Snapshots of the cluster. */
	public void modelClusterSnapshotInfo(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> snapshot : rows("isi snapshot snapshots list")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("SNAPSHOTID", first(snapshot, "id"));
			columns.put("SNAPSHOT_NAME", first(snapshot, "name"));
			columns.put("SIZE", first(snapshot, "size"));
			columns.put("PARENTNAME", first(snapshot, "path"));
			addStorageRow(dataObject, "STORAGESNAPSHOTDETAILS", columns, snapshot);
		}
	}

	/** Nodes of the cluster (node MOs and their details). */
	public void modelNodeInfo(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> node : rows("isi node list")) {
			String lnn = first(node, "lnn", "id");
			String name = first(node, "name");
			if (name.equals("Not Available")) {
				name = moDisplayName + "-" + lnn;
			}
			String status = first(node, "health", "state", "status");
			String nodeMoName = moName + "_NODE_" + lnn;
			long nodeId = createChildMO(nodeMoName, name, "Node", moName, status);
			if (nodeId == -1) {
				continue;
			}
			nodeMoNames.put(lnn, nodeMoName);
			nodeIds.put(lnn, nodeId);
			SANDBUtil.addProductInfoRow(dataObject, nodeId, "EMC", first(node, "model"), "EMC", "Not Available", name, first(node, "serial_number", "serial"));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("NODEID", lnn);
			columns.put("NODE_NAME", name);
			columns.put("TOTAL_CAPACITY", first(node, "total_bytes", "size"));
			columns.put("USED_CAPACITY", first(node, "used_bytes"));
			columns.put("FREE_CAPACITY", first(node, "free_bytes", "avail_bytes"));
			columns.put("STATUS", status);
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGENODEDETAILS", columns, node);
		}
	}

	private void addShares(String command, String type, String nameKey, String pathKey) throws Exception {
		for (Map<String, String> share : rows(command)) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("SHAREDID", type + "_" + first(share, "id", nameKey));
			columns.put("SHARED_NAME", first(share, nameKey, pathKey));
			columns.put("SHARED_TYPE", type);
			columns.put("STATUS", "shared");
			columns.put("DESCRIPTION", first(share, "description"));
			columns.put("PATH", first(share, pathKey));
			columns.put("PARENTNAME", first(share, "zone"));
			addStorageRow(dataObject, "STORAGESHAREDINFO", columns, share);
		}
	}

	public void modelSMBShares(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		addShares("isi smb shares list", "SMB", "name", "path");
	}

	public void modelNFSExports(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		addShares("isi nfs exports list", "NFS", "id", "paths");
	}

	/** Network provisioning rules (which interfaces join which pool). */
	public void modelNetworkRules(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> rule : rows("isi network rules list")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("VIEWID", "Rule_" + first(rule, "id", "name"));
			columns.put("VIEWNAME", first(rule, "name", "id"));
			columns.put("DESCRIPTION", "Network rule : interfaces " + first(rule, "iface", "interfaces") + " of " + first(rule, "node_type") + " nodes to pool "
					+ first(rule, "pool"));
			addStorageRow(dataObject, "STORAGEMAPPINGVIEW", columns, rule);
		}
	}

	/** Network IP pools. */
	public void modelNetworkPools(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		for (Map<String, String> pool : rows("isi network pools list")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("VSERVERID", first(pool, "id", "name"));
			columns.put("VSERVERNAME", first(pool, "name", "id"));
			columns.put("TYPE", "Network Pool (" + first(pool, "alloc_method") + ")");
			columns.put("STATUS", first(pool, "ranges"));
			columns.put("PARENTNAME", first(pool, "groupnet") + "." + first(pool, "subnet"));
			addStorageRow(dataObject, "STORAGEVSERVERDETAILS", columns, pool);
		}
	}

	/** Network interfaces of the nodes, as ports of the node MOs. */
	public void modelNetowrkInterfaces(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		int index = 0;
		for (Map<String, String> nic : rows("isi network interfaces list")) {
			String lnn = first(nic, "lnn");
			String name = first(nic, "name");
			String status = first(nic, "status");
			String parent = nodeMoNames.containsKey(lnn) ? nodeMoNames.get(lnn) : moName;
			long portId = createChildMO(moName + "_PORT_" + lnn + "_" + name, lnn + ":" + name, "RAIDControllerPort", parent, status);
			if (portId == -1) {
				continue;
			}
			SANDBUtil.addPortRow(dataObject, portId, String.valueOf(++index), status, "Not Available", "Not Available");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("PORT_ID", portId);
			columns.put("RAID_ID", moid);
			columns.put("PORT_NAME", name);
			columns.put("STATUS", status);
			columns.put("MAC_ADDRESS", first(nic, "mac_address"));
			columns.put("MTU", first(nic, "mtu"));
			columns.put("PARENTNAME", nodeMoNames.containsKey(lnn) ? SANUtil.getDisplayName(parent) : moDisplayName);
			addStorageRow(dataObject, "STORAGEPORTDETAILS", columns, nic);
		}
	}

	/** Drives of all the nodes (SANDiskDrive and EMCIsilonDisk). */
	public void modelDiskInfo(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		List<Properties> disks = new ArrayList<Properties>();
		for (Map<String, String> drive : drives()) {
			String lnn = first(drive, "lnn");
			String bay = first(drive, "baynum", "bay");
			String state = first(drive, "ui_state", "state");
			String diskMoName = "DISK_" + moid + "_" + lnn + "_" + bay;
			double sizeGB = covertToGB(String.valueOf(toBytes(first(drive, "size", "blocks"))));
			Properties diskProp = new Properties();
			diskProp.put("MO_NAME", diskMoName);
			diskProp.put("MO_DISPLAY_NAME", "Node " + lnn + " Bay " + bay);
			diskProp.put("DISK_TYPE", first(drive, "media_type", "type"));
			diskProp.put("RAW_CAPACITY", String.valueOf(sizeGB));
			diskProp.put("CONFIGURED_CAPACITY", String.valueOf(sizeGB));
			diskProp.put("ONLINE_STATE", state);
			diskProp.put("HEALTH_STATE", state);
			diskProp.put("STATS_KEY", lnn + ":" + bay);
			diskProp.put("MODEL", first(drive, "model"));
			diskProp.put("SERIAL_NUMBER", first(drive, "serial"));
			diskProp.put("FIRMWARE_VERSION", first(drive, "firmware"));
			diskProp.put("DEVICE_ID", moid);
			diskProp.put("NODE_ID", nodeIds.containsKey(lnn) ? nodeIds.get(lnn) : moid);
			diskProp.put("DISK_MO_NAME", diskMoName);
			diskProp.put("ID", bay);
			diskProp.put("NAME", first(drive, "devname", "name"));
			diskProp.put("LOGICAL_NUMBER", first(drive, "lnum"));
			diskProp.put("CHASSIS_NUMBER", first(drive, "chassis"));
			disks.add(diskProp);
		}
		addDisks(disks);
		SANDBUtil.updateRaidDriveCount(dataObject, moid, disks.size());
	}

	/** The drives of all the nodes (empty bays left out). */
	private List<Map<String, String>> drives() throws Exception {
		List<Map<String, String>> drives = new ArrayList<Map<String, String>>();
		for (Map<String, String> drive : rows("isi devices drive list --node-lnn all")) {
			if (!first(drive, "ui_state", "state").equalsIgnoreCase("EMPTY")) {
				drives.add(drive);
			}
		}
		return drives;
	}

	/** Chassis of the cluster over SNMP (chassisTable). */
	public void modelChassisInfo(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		try {
			target.setObjectIDList(EMCIsilonSNMPConstants.CHASSIS_OIDS);
			SnmpVarBind[][] table = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), EMCIsilonSNMPConstants.CHASSIS_OIDS, 0);
			if (table == null) {
				return;
			}
			for (SnmpVarBind[] entry : table) {
				SnmpVar[] varArr = SnmpUtil.getVariablesFromVarBinds(entry);
				if (varArr == null) {
					continue;
				}
				String[] chassis = SnmpUtil.processResponse(varArr);
				Map<String, Object> columns = new LinkedHashMap<String, Object>();
				columns.put("RAID_ID", moid);
				columns.put("CHASSISID", chassis[0]);
				columns.put("CHASSIS_NAME", "Chassis " + chassis[0]);
				columns.put("TYPE", chassis[1]);
				columns.put("STATUS", "Not Available");
				columns.put("MODEL", chassis[3]);
				columns.put("MANUFACTURER", "EMC");
				columns.put("SERIAL_NO", chassis[2]);
				columns.put("PARENTNAME", moDisplayName);
				addStorageRow(dataObject, "STORAGECHASSIS", columns, null);
			}
		} finally {
			target.releaseResources();
		}
	}
}
