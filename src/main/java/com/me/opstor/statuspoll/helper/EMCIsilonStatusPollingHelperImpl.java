package com.me.opstor.statuspoll.helper;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.EMCIsilonSNMPConstants;
import com.me.opstor.utils.EMCIsilonModellerDAOUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.storageapi.StorageAPIConstants;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;


/**
 * Reads the cluster over SNMP (ISILON-MIB: cluster health and capacity, and
 * the fan, temperature and power sensor tables of the node that answers) and
 * over the OneFS SSH CLI ({@code isi ... list --format json}: snapshots,
 * nodes, drives), and updates the rows of the cluster's inventory in the
 * given data object (Raid, STORAGESNAPSHOTDETAILS, STORAGENODEDETAILS,
 * SANDiskDrive, STORAGEHARDWAREDETAILS) and the status of the cluster, node
 * and disk managed objects. The caller writes the data object.
 */
public class EMCIsilonStatusPollingHelperImpl implements EMCIsilonStatusPollingHelper {

	private static final SANLogger out = new SANLogger(EMCIsilonStatusPollingHelperImpl.class.getName());

	private final DataObject isilonDO;
	private final String moName;
	private final Properties props;
	private final long deviceId;
	private EMCIsilonModellerDAOUtil cli = null;

	/**
	 * @param isilonDO the data object the updated rows are put in
	 * @param moName the cluster's managed object name
	 * @param props the cluster's properties: ipAddress, the SNMP settings, and the CLI username,
	 *            password, prompt and timeout
	 */
	public EMCIsilonStatusPollingHelperImpl(DataObject isilonDO, String moName, Properties props) {
		this.isilonDO = isilonDO;
		this.moName = moName;
		this.props = props;
		Long id = SANDBUtil.getDeviceIdFromMOName(moName);
		this.deviceId = id != null ? id : -1L;
	}

	@Override
	public void updateClusterStatsInfo() {
		try {
			String[] cluster = snmpGet(EMCIsilonSNMPConstants.CLUSTER_STATS_OIDS);
			if (cluster == null) {
				return;
			}
			double total = SANCliUtil.covertToTB(SANCliUtil.leadingNumber(cluster[1]));
			double used = SANCliUtil.covertToTB(SANCliUtil.leadingNumber(cluster[2]));
			double free = SANCliUtil.covertToTB(SANCliUtil.leadingNumber(cluster[3]));
			SANDBUtil.updateRaidCapacity(isilonDO, deviceId, String.valueOf(total), total, used, free);
			// clusterHealth: 0 ok, 1 attention, 2 down, 3 invalid
			String health = SANCliUtil.leadingNumber(cluster[0]);
			int severity = "0".equals(health) ? 5 : ("1".equals(health) ? 3 : 1);
			SANDBUtil.updateAvailabilityForMO(moName, severity, severity == 5);
		} catch (Exception e) {
			out.warning("[EMCIsilonStatusPollingHelperImpl.updateClusterStatsInfo] " + moName + " : " + e.getMessage());
			out.throwing(e);
		}
	}

	@Override
	public void updateClusterSnapshotStatsInfo() {
		try {
			for (Map<String, String> snapshot : isiList("isi snapshot snapshots list")) {
				String id = SANUtil.first(snapshot, "id");
				if (id == null) {
					continue;
				}
				Properties columns = new Properties();
				columns.put("SIZE", value(snapshot, "size"));
				updateRow("STORAGESNAPSHOTDETAILS", "SNAPSHOTID", id, columns);
			}
		} catch (Exception e) {
			out.warning("[EMCIsilonStatusPollingHelperImpl.updateClusterSnapshotStatsInfo] " + moName + " : " + e.getMessage());
			out.throwing(e);
		}
	}

	@Override
	public void updateNodeStatsInfo() {
		try {
			for (Map<String, String> node : isiList("isi node list")) {
				String lnn = SANUtil.first(node, "lnn", "id");
				if (lnn == null) {
					continue;
				}
				String status = SANUtil.first(node, "health", "state", "status");
				Properties columns = new Properties();
				columns.put("TOTAL_CAPACITY", value(SANUtil.first(node, "total_bytes", "size")));
				columns.put("USED_CAPACITY", value(SANUtil.first(node, "used_bytes")));
				columns.put("FREE_CAPACITY", value(SANUtil.first(node, "free_bytes", "avail_bytes")));
				columns.put("STATUS", value(status));
				updateRow("STORAGENODEDETAILS", "NODEID", lnn, columns);
				int severity = SANCliUtil.getSeverityFromOperStatus(status);
				SANDBUtil.updateAvailabilityForMO(moName + "_NODE_" + lnn, severity, severity == 5);
			}
		} catch (Exception e) {
			out.warning("[EMCIsilonStatusPollingHelperImpl.updateNodeStatsInfo] " + moName + " : " + e.getMessage());
			out.throwing(e);
		}
	}

	@Override
	public void updateDiskStatsInfo() {
		try {
			for (Map<String, String> drive : isiList("isi devices drive list --node-lnn all")) {
				String lnn = SANUtil.first(drive, "lnn");
				String bay = SANUtil.first(drive, "baynum", "bay");
				String state = SANUtil.first(drive, "ui_state", "state");
				if (lnn == null || bay == null || state == null || state.equalsIgnoreCase("EMPTY")) {
					continue;
				}
				Hashtable<String, Object> keys = new Hashtable<String, Object>();
				keys.put("PARENT_ID", deviceId);
				keys.put("STATS_KEY", lnn + ":" + bay);
				Properties columns = new Properties();
				columns.put("ONLINE_STATE", state);
				columns.put("HEALTH_STATE", state);
				SANDBUtil.updateRowBasedOnDeviceId(isilonDO, keys, "SANDiskDrive", columns);
				int severity = SANCliUtil.getSeverityFromOperStatus(state);
				SANDBUtil.updateAvailabilityForMO("DISK_" + deviceId + "_" + lnn + "_" + bay, severity, severity == 5);
			}
		} catch (Exception e) {
			out.warning("[EMCIsilonStatusPollingHelperImpl.updateDiskStatsInfo] " + moName + " : " + e.getMessage());
			out.throwing(e);
		}
	}

	@Override
	public void updateFanSpeed() {
		updateSensors(EMCIsilonSNMPConstants.FAN_OIDS, StorageAPIConstants.FAN_HARDWARE, "rpm");
	}

	@Override
	public void updatePowerSensorValue() {
		updateSensors(EMCIsilonSNMPConstants.POWER_SENSOR_OIDS, StorageAPIConstants.POWERSUPPLY_HARDWARE, "");
	}

	@Override
	public void updateTemperatureSensorValue() {
		updateSensors(EMCIsilonSNMPConstants.TEMPERATURE_SENSOR_OIDS, StorageAPIConstants.TEMPERATURE_HARDWARE, "C");
	}

	/** Sensor table (name, description, value) of the node that answers SNMP into STORAGEHARDWAREDETAILS. */
	private void updateSensors(String[] oids, long hardwareType, String unit) {
		SnmpTarget target = null;
		try {
			target = new SANUtil().buildSNMPTarget(props);
			if (target == null) {
				return;
			}
			target.setObjectID(EMCIsilonSNMPConstants.NODE_NAME_OID);
			String nodeName = target.snmpGet();
			if (nodeName == null || nodeName.trim().isEmpty()) {
				nodeName = SANUtil.getDisplayName(moName);
			}
			target.setObjectIDList(oids);
			SnmpVarBind[][] table = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), oids, 0);
			if (table == null) {
				out.info("[EMCIsilonStatusPollingHelperImpl.updateSensors] No response for " + oids[0] + " from " + moName);
				return;
			}
			for (SnmpVarBind[] entry : table) {
				SnmpVar[] varArr = SnmpUtil.getVariablesFromVarBinds(entry);
				if (varArr == null) {
					continue;
				}
				String[] sensor = SnmpUtil.processResponse(varArr);
				String name = sensor[0];
				String hardwareId = name + "_" + nodeName;
				String currentValue = unit.isEmpty() ? sensor[2] : sensor[2] + " " + unit;
				Criteria criteria = new Criteria(new Column("STORAGEHARDWAREDETAILS", "RAID_ID"), Long.valueOf(deviceId), 0)
						.and(new Criteria(new Column("STORAGEHARDWAREDETAILS", "HARDWAREID"), hardwareId, 0));
				DataObject existing = DataAccess.get("STORAGEHARDWAREDETAILS", criteria);
				if (existing.isEmpty()) {
					Row row = new Row("STORAGEHARDWAREDETAILS");
					row.set("RAID_ID", deviceId);
					row.set("HARDWARETYPEID", hardwareType);
					row.set("HARDWAREID", hardwareId);
					row.set("HARDWARENAME", name);
					row.set("LOCATION", sensor[1]);
					row.set("STATUS", "Not Available");
					row.set("CURRENT_VALUE", currentValue);
					row.set("PARENTNAME", nodeName);
					isilonDO.addRow(row);
				} else {
					Properties columns = new Properties();
					columns.put("CURRENT_VALUE", currentValue);
					updateRow("STORAGEHARDWAREDETAILS", "HARDWAREID", hardwareId, columns);
				}
			}
		} catch (Exception e) {
			out.warning("[EMCIsilonStatusPollingHelperImpl.updateSensors] " + moName + " : " + e.getMessage());
			out.throwing(e);
		} finally {
			if (target != null) {
				target.releaseResources();
			}
		}
	}

	/** Values of scalar OIDs, or null when the agent did not answer. */
	private String[] snmpGet(String[] oids) {
		SnmpTarget target = new SANUtil().buildSNMPTarget(props);
		if (target == null) {
			return null;
		}
		try {
			target.setObjectIDList(oids);
			SnmpVar[] varArr = target.snmpGetVariables();
			if (varArr == null) {
				out.warning("[EMCIsilonStatusPollingHelperImpl.snmpGet] No SNMP response from " + moName + " : " + target.getErrorString());
				return null;
			}
			return SnmpUtil.processResponse(varArr);
		} finally {
			target.releaseResources();
		}
	}

	private void updateRow(String table, String idColumn, String id, Properties columns) {
		Hashtable<String, Object> keys = new Hashtable<String, Object>();
		keys.put("RAID_ID", deviceId);
		keys.put(idColumn, id);
		SANDBUtil.updateRowBasedOnDeviceId(isilonDO, keys, table, columns);
	}

	/** Rows of an OneFS list command asked for in JSON, through the modeller's SSH session on port 22 (the props' port is the SNMP agent's). */
	private List<Map<String, String>> isiList(String command) throws Exception {
		if (cli == null) {
			Properties cliProps = new Properties();
			cliProps.putAll(props);
			cliProps.remove("port");
			cli = new EMCIsilonModellerDAOUtil(cliProps, null, null);
		}
		return cli.rows(command);
	}

	private static String value(Map<String, String> map, String key) {
		return value(map.get(key));
	}

	private static String value(String value) {
		return value == null || value.trim().isEmpty() ? "Not Available" : value.trim();
	}
}
