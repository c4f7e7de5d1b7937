package com.me.opstor.utils.cli;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.PureStorageSSHDataCollector;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.storageapi.StorageAPIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Pure Storage FlashArray over the Purity SSH CLI (modelId 61): models the array, controllers, ports, drives,
 * volumes, hardware, network interfaces and host connections from the "pure* list --csv" commands, and collects
 * the "purearray / purevol monitor --csv" statistics.
 */
public class PureStorageCLIUtil extends SANCliUtil {

	private static SANLogger out = new SANLogger(PureStorageCLIUtil.class.getName());

	private PureStorageSSHDataCollector collector = null;
	/** controller name (CT0) -&gt; MO name / device id */
	private Map<String, String> controllerMoNames = new HashMap<String, String>();
	private Map<String, Long> controllerIds = new HashMap<String, Long>();
	private int portIndex = 0;

	private PureStorageCLIUtil() {
	}

	public static PureStorageCLIUtil getInstance(Properties deviceProps, DataObject dataObject, boolean isModeller) throws Exception {
		return create(deviceProps, dataObject, isModeller);
	}

	/** Instance for polling an array that is already modelled. */
	public static PureStorageCLIUtil getInstance(Properties deviceProps, DataObject dataObject) throws Exception {
		return create(deviceProps, dataObject, null);
	}

	private static PureStorageCLIUtil create(Properties deviceProps, DataObject dataObject, Boolean isModeller) throws Exception {
		PureStorageCLIUtil util = new PureStorageCLIUtil();
		util.init(deviceProps, dataObject, isModeller);
		util.collector = new PureStorageSSHDataCollector(deviceProps);
		return util;
	}

	private String controllerOf(String componentName) {
		int dot = componentName.indexOf('.');
		// controllers are CT0/CT1; the network interfaces name them in lower case (ct0.eth0)
		return (dot > 0 ? componentName.substring(0, dot) : componentName).toUpperCase();
	}

	/** Models the array (MO, product, capacity); returns its device id or -1. */
	public long getCluster() throws Exception {
		SANUtil.checkDiskLicense(drives().size());
		List<Map<String, String>> arrays = collector.getList("purearray list --csv");
		if (arrays.isEmpty()) {
			return -1;
		}
		Map<String, String> array = arrays.get(0);
		String arrayName = value(array, "Name");
		long raidId = createRaidMO(SANUtil.convertToMoName(arrayName, ipAddress), arrayName);
		if (raidId == -1) {
			return -1;
		}
		long capacity = 0, used = 0;
		List<Map<String, String>> space = collector.getList("purearray list --space --csv");
		if (!space.isEmpty()) {
			capacity = toBytes(space.get(0).get("Capacity"));
			used = toBytes(space.get(0).get("Total"));
		}
		String model = "Not Available";
		for (Map<String, String> controller : collector.getList("purearray list --controller --csv")) {
			model = value(controller, "Model");
			break;
		}
		SANDBUtil.addProductInfoRow(dataObject, raidId, "Pure Storage", model, "Pure Storage", value(array, "Version"), value(array, "OS"), value(array, "ID"));
		SANDBUtil.addTechSupportInfoRow(dataObject, raidId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addRaidRow(dataObject, raidId, "FC/iSCSI", "Not Available", "0", String.valueOf(covertToTB(String.valueOf(capacity))),
				covertToTB(String.valueOf(capacity)), covertToTB(String.valueOf(used)), covertToTB(String.valueOf(Math.max(0L, capacity - used))));
		SANDBUtil.updateAvailabilityForMO(moName, 5, true);
		return raidId;
	}

	/** Models the controllers. */
	public void getController() throws Exception {
		for (Map<String, String> controller : collector.getList("purearray list --controller --csv")) {
			String name = value(controller, "Name");
			String controllerName = moName + "_CONTROLLER_" + name;
			long controllerId = createChildMO(controllerName, name, "RAIDController", moName, controller.get("Status"));
			if (controllerId == -1) {
				continue;
			}
			controllerMoNames.put(name, controllerName);
			controllerIds.put(name, controllerId);
			SANDBUtil.addRaidControllerRow(dataObject, controllerId, moid, name, value(controller, "Status"), "0", "Not Available", "Not Available",
					value(controller, "Mode"), "Not Available");
			SANDBUtil.addProductInfoRow(dataObject, controllerId, "Pure Storage", value(controller, "Model"), "Pure Storage", value(controller, "Version"),
					value(controller, "Mode"), "Not Available");
		}
	}

	private long addPort(String name, String status, String speed) throws Exception {
		String controller = controllerOf(name);
		String parent = controllerMoNames.containsKey(controller) ? controllerMoNames.get(controller) : moName;
		long portId = createChildMO(moName + "_PORT_" + name, name, "RAIDControllerPort", parent, status);
		if (portId == -1) {
			return -1;
		}
		String number = leadingNumber(speed);
		SANDBUtil.addPortRow(dataObject, portId, String.valueOf(++portIndex), status == null ? "Not Available" : status, number.equals("0") ? "Not Available" : number,
				number.equals("0") ? "Not Available" : speed.trim().substring(number.length()).trim());
		if (controllerIds.containsKey(controller)) {
			SANDBUtil.addRaidControllerPortRow(dataObject, controllerIds.get(controller), portId);
		}
		return portId;
	}

	/** Models the host facing FC / iSCSI ports. */
	public void getPort() throws Exception {
		for (Map<String, String> port : collector.getList("pureport list --csv")) {
			String name = value(port, "Name");
			long portId = addPort(name, "UP", null);
			if (portId == -1) {
				continue;
			}
			String wwn = port.get("WWN");
			if (wwn != null && !wwn.trim().isEmpty() && !wwn.trim().equals("-")) {
				SANDBUtil.addFcPortRow(dataObject, portId, wwn.trim(), "FC", name);
			}
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("PORT_ID", portId);
			columns.put("RAID_ID", moid);
			columns.put("PORT_NAME", name);
			columns.put("STATUS", "UP");
			columns.put("IQN", value(port, "IQN"));
			columns.put("PARENTNAME", controllerOf(name));
			addStorageRow(dataObject, "STORAGEPORTDETAILS", columns, port);
		}
	}

	/** Models the drives (empty bays are left out). */
	public void getDisk() throws Exception {
		List<Properties> disks = new ArrayList<Properties>();
		for (Map<String, String> drive : drives()) {
			String status = value(drive, "Status");
			String name = value(drive, "Name");
			double capacityGB = covertToGB(String.valueOf(toBytes(drive.get("Capacity"))));
			Properties diskProp = new Properties();
			diskProp.put("MO_NAME", "DISK_" + moid + "_" + name);
			diskProp.put("MO_DISPLAY_NAME", name);
			diskProp.put("DISK_TYPE", value(drive, "Type"));
			diskProp.put("RAW_CAPACITY", String.valueOf(capacityGB));
			diskProp.put("CONFIGURED_CAPACITY", String.valueOf(capacityGB));
			diskProp.put("ONLINE_STATE", status);
			diskProp.put("HEALTH_STATE", status);
			diskProp.put("STATS_KEY", name);
			diskProp.put("DESCRIPTION", value(drive, "Last Failure"));
			diskProp.put("DISK_VENDOR", "Pure Storage");
			disks.add(diskProp);
		}
		addDisks(disks);
		SANDBUtil.updateRaidDriveCount(dataObject, moid, disks.size());
	}

	/** The drives (empty bays left out). */
	private List<Map<String, String>> drives() throws Exception {
		List<Map<String, String>> drives = new ArrayList<Map<String, String>>();
		for (Map<String, String> drive : collector.getList("puredrive list --csv")) {
			if (!value(drive, "Status").equalsIgnoreCase("unused")) {
				drives.add(drive);
			}
		}
		return drives;
	}

	/** Models the volumes and their LUNs. */
	public void getStorageVolume() throws Exception {
		for (Map<String, String> volume : collector.getList("purevol list --csv")) {
			String name = value(volume, "Name");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("VOLUMEID", value(volume, "Serial"));
			columns.put("VOLUME_NAME", name);
			columns.put("SERIALNUMBER", value(volume, "Serial"));
			columns.put("TOTAL_CAPACITY", String.valueOf(toBytes(volume.get("Size"))));
			columns.put("STATUS", "online");
			columns.put("PARENTNAME", value(volume, "Source"));
			addStorageRow(dataObject, "STORAGEVOLUMEINFO", columns, volume);
			Properties lunProps = new Properties();
			lunProps.setProperty("LUN_UNIQUE_ID", moName + "_" + name);
			lunProps.setProperty("LUN_NAME", name);
			// Purity volumes are presented with the NAA prefix 624a9370 followed by the volume serial
			lunProps.setProperty("LUN_WWN", "624a9370" + value(volume, "Serial").toLowerCase());
			lunProps.setProperty("LUN_STATE", "online");
			lunProps.setProperty("MODEL_ID", String.valueOf(modelId));
			lunProps.setProperty("RAID_MO_NAME", moName);
			lunProps.setProperty("COMPONENT_NAME", "VOLUME");
			SANLUNUtil.addSANLUN(dataObject, lunProps);
		}
	}

	/** Models the hardware components (fans, power supplies, temperature sensors, ...). */
	public void getHardware() throws Exception {
		for (Map<String, String> hw : collector.getList("purehw list --csv")) {
			String name = value(hw, "Name");
			if (name.indexOf(".BAY") != -1) {
				continue;
			}
			long type = name.indexOf(".FAN") != -1 ? StorageAPIConstants.FAN_HARDWARE : (name.indexOf(".PWR") != -1 ? StorageAPIConstants.POWERSUPPLY_HARDWARE
					: (name.indexOf(".TMP") != -1 ? StorageAPIConstants.TEMPERATURE_HARDWARE : StorageAPIConstants.UNKNOWN_HARDWARE));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("HARDWARETYPEID", type);
			columns.put("HARDWAREID", name);
			columns.put("HARDWARENAME", name);
			columns.put("LOCATION", value(hw, "Slot"));
			columns.put("STATUS", value(hw, "Status"));
			columns.put("CURRENT_VALUE", type == StorageAPIConstants.TEMPERATURE_HARDWARE ? value(hw, "Temperature") : value(hw, "Speed"));
			columns.put("PARENTNAME", controllerOf(name));
			addStorageRow(dataObject, "STORAGEHARDWAREDETAILS", columns, hw);
		}
	}

	/** Models the Ethernet interfaces as controller ports. */
	public void getNetwork() throws Exception {
		for (Map<String, String> nic : collector.getList("purenetwork list --csv")) {
			String name = value(nic, "Name");
			String status = "True".equalsIgnoreCase(nic.get("Enabled")) ? "UP" : "DOWN";
			long portId = addPort(name, status, nic.get("Speed"));
			if (portId == -1) {
				continue;
			}
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("PORT_ID", portId);
			columns.put("RAID_ID", moid);
			columns.put("PORT_NAME", name);
			columns.put("STATUS", status);
			columns.put("SPEED", value(nic, "Speed"));
			columns.put("MAC_ADDRESS", value(nic, "MAC"));
			columns.put("MTU", value(nic, "MTU"));
			columns.put("PARENTNAME", controllerOf(name));
			addStorageRow(dataObject, "STORAGEPORTDETAILS", columns, nic);
		}
	}

	/** Models the hosts, their WWNs / IQNs and the volumes connected to them. */
	public void getLunHostMap() throws Exception {
		Map<String, Object> hostRowIds = new HashMap<String, Object>();
		for (Map<String, String> host : collector.getList("purehost list --csv")) {
			String hostName = value(host, "Name");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("HOST_NAME", hostName);
			Row row = addStorageRow(dataObject, "STORAGEHOSTNAME", columns, host);
			hostRowIds.put(hostName, row.get("ID"));
			for (String key : new String[] { "WWN", "IQN" }) {
				String ids = host.get(key);
				if (ids == null || ids.trim().isEmpty() || ids.trim().equals("-")) {
					continue;
				}
				for (String id : ids.split("[\\s;]+")) {
					Map<String, Object> wwn = new LinkedHashMap<String, Object>();
					wwn.put("HOST_ID", row.get("ID"));
					wwn.put("HOST_WWN", id.trim());
					addStorageRow(dataObject, "STORAGEHOSTWWN", wwn, null);
				}
			}
		}
		for (Map<String, String> connection : collector.getList("purehost list --connect --csv")) {
			String hostName = value(connection, "Name");
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("HOST_ID", hostRowIds.get(hostName));
			columns.put("PARENT_NAME", hostName);
			columns.put("HOST_GROUP", value(connection, "Host Group"));
			columns.put("LUN", value(connection, "Vol") + " (LUN " + value(connection, "LUN") + ")");
			columns.put("PARENTNAME", hostName);
			addStorageRow(dataObject, "STORAGEHOSTDETAILS", columns, connection);
		}
	}

	/**
	 * Array statistics as PURESTORAGE_ARRAY_&lt;column&gt; (instance = array), volume statistics as
	 * PURESTORAGE_VOLUME_&lt;column&gt; (instance = volume), e.g. PURESTORAGE_ARRAY_READS_S.
	 */
	@Override
	protected Map<String, Map<String, String>> collectStatistics() throws Exception {
		Map<String, Map<String, String>> collected = new HashMap<String, Map<String, String>>();
		String[][] monitors = { { "purearray monitor --csv", "PURESTORAGE_ARRAY_" }, { "purevol monitor --csv", "PURESTORAGE_VOLUME_" } };
		for (String[] monitor : monitors) {
			for (Map<String, String> row : collector.getList(monitor[0])) {
				String instance = row.containsKey("Name") ? row.get("Name") : moDisplayName;
				for (Map.Entry<String, String> column : row.entrySet()) {
					if (!column.getKey().equals("Name") && !column.getKey().equals("Time")) {
						putStatistic(collected, monitor[1] + statisticKey(column.getKey()), instance, column.getValue());
					}
				}
			}
		}
		out.fine("[PureStorageCLIUtil.collectStatistics] " + collected);
		return collected;
	}
}
