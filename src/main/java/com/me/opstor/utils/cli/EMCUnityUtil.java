package com.me.opstor.utils.cli;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EMC Unity (modelId 65) through the Unisphere CLI: runs "uemcli -d ip -u user -p password &lt;object&gt; show
 * -detail" locally, the way the VNXe helper builds it, and models the array, ports, disks, LUNs, hosts and
 * storage pools from its "N: key = value" records.
 */
public class EMCUnityUtil extends SANCliUtil {

	private static SANLogger out = new SANLogger(EMCUnityUtil.class.getName());

	protected static final long UEMCLI_TIMEOUT = 120000L;

	/** Storage processor id (spa) -&gt; controller MO name / device id, filled when the SPs are modelled. */
	protected Map<String, String> spMoNames = new HashMap<String, String>();
	protected Map<String, Long> spDeviceIds = new HashMap<String, Long>();
	protected List<Map<String, String>> poolList = null;

	protected EMCUnityUtil() {
	}

	public static EMCUnityUtil getInstance(Properties deviceProps) throws Exception {
		return getInstance(deviceProps, null, true);
	}

	public static EMCUnityUtil getInstance(Properties deviceProps, DataObject dataObject, boolean isModeller) throws Exception {
		EMCUnityUtil util = new EMCUnityUtil();
		util.init(deviceProps, dataObject, isModeller);
		return util;
	}

	// ------------------------------------------------------------------ uemcli

	/** Runs "&lt;object&gt; show -detail" and returns its records; keys are lower case without blanks. */
	protected List<Map<String, String>> show(String object) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("uemcli");
		command.add("-d");
		command.add(ipAddress);
		String port = deviceProps.getProperty("port");
		if (port != null && !port.trim().isEmpty() && !port.trim().equals("22")) {
			command.add("-port");
			command.add(port.trim());
		}
		command.add("-u");
		command.add(deviceProps.getProperty("username"));
		command.add("-p");
		command.add(deviceProps.getProperty("password"));
		command.add("-sslPolicy");
		command.add("accept");
		for (String part : object.split(" ")) {
			command.add(part);
		}
		command.add("show");
		command.add("-detail");
		String output = runLocalCommand(command.toArray(new String[command.size()]), UEMCLI_TIMEOUT);
		if (output.indexOf("Operation failed") != -1 || output.indexOf("Error code") != -1) {
			throw new Exception("uemcli " + object + " show failed : " + output.trim());
		}
		return parseRecords(output);
	}

	/** Parses uemcli "N:    Key = value" records. */
	public static List<Map<String, String>> parseRecords(String output) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		Pattern first = Pattern.compile("^\\s*\\d+:\\s+([^=]+?)\\s*=\\s*(.*)$");
		Pattern next = Pattern.compile("^\\s+([^=]+?)\\s*=\\s*(.*)$");
		Map<String, String> record = null;
		for (String line : output.split("\\r?\\n")) {
			Matcher m = first.matcher(line);
			if (m.matches()) {
				record = new LinkedHashMap<String, String>();
				records.add(record);
			} else {
				m = next.matcher(line);
				if (!m.matches() || record == null) {
					continue;
				}
			}
			record.put(m.group(1).toLowerCase().replaceAll("\\s+", ""), m.group(2).trim());
		}
		return records;
	}

	/** Health code of "OK (5)" -&gt; "5"; the text when it carries no code. */
	protected static String healthCode(String health) {
		if (health == null) {
			return "Not Available";
		}
		Matcher m = Pattern.compile("\\((\\d+)\\)").matcher(health);
		return m.find() ? m.group(1) : health.trim();
	}

	// ------------------------------------------------------------------ modelling

	public boolean testConnection() throws Exception {
		List<Map<String, String>> general = show("/sys/general");
		boolean connected = !general.isEmpty() && (general.get(0).containsKey("systemname") || general.get(0).containsKey("name"));
		out.info("[EMCUnityUtil.testConnection] " + ipAddress + " connected : " + connected);
		return connected;
	}

	/** Models the array (MO, product, capacity from the pools); returns its device id or -1. */
	public long getCluster() throws Exception {
		if ("65".equals(deviceProps.getProperty("modelId"))) { // Unity; the VNXe3 modellers catch the refusal of getDisk
			SANUtil.checkDiskLicense(show("/env/disk").size());
		}
		List<Map<String, String>> general = show("/sys/general");
		if (general.isEmpty()) {
			return -1;
		}
		Map<String, String> system = general.get(0);
		String systemName = system.containsKey("systemname") ? system.get("systemname") : ipAddress;
		String name = SANUtil.convertToMoName(systemName, ipAddress);
		long raidId = createRaidMO(name, systemName);
		if (raidId == -1) {
			return -1;
		}
		String version = "Not Available";
		try {
			for (Map<String, String> soft : show("/sys/soft/ver")) {
				if (soft.containsKey("version")) {
					version = soft.get("version");
					break;
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		SANDBUtil.addProductInfoRow(dataObject, raidId, "EMC", value(system, "model"), "EMC", version, value(system, "platformtype"),
				value(system, "productserialnumber"));
		SANDBUtil.addTechSupportInfoRow(dataObject, raidId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		long total = 0, free = 0;
		try {
			poolList = show("/stor/config/pool");
			for (Map<String, String> pool : poolList) {
				total += toBytes(pool.get("totalspace"));
				free += toBytes(pool.get("remainingspace"));
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		SANDBUtil.addRaidRow(dataObject, raidId, "FC/iSCSI", "Not Available", "0", String.valueOf(covertToTB(String.valueOf(total))),
				covertToTB(String.valueOf(total)), covertToTB(String.valueOf(total - free)), covertToTB(String.valueOf(free)));
		String health = healthCode(system.get("healthstate"));
		int severity = getSeverityFromOperStatus(health);
		SANDBUtil.updateAvailabilityForMO(moName, severity, severity == 5);
		return raidId;
	}

	/** Models the FC and Ethernet ports (under their storage processor when it is modelled). */
	public void getPort() throws Exception {
		int index = 0;
		for (String type : new String[] { "fc", "eth" }) {
			List<Map<String, String>> ports;
			try {
				ports = show("/net/port/" + type);
			} catch (Exception e) {
				out.throwing(e);
				continue;
			}
			for (Map<String, String> port : ports) {
				String id = value(port, "id");
				String sp = port.get("sp");
				String parent = sp != null && spMoNames.containsKey(sp) ? spMoNames.get(sp) : moName;
				String displayName = port.containsKey("name") ? port.get("name") : id;
				String health = healthCode(port.get("healthstate"));
				long portId = createChildMO(moName + "_PORT_" + id, displayName, "RAIDControllerPort", parent, health);
				if (portId == -1) {
					continue;
				}
				String[] speed = splitSpeed(port.get("speed"));
				SANDBUtil.addPortRow(dataObject, portId, String.valueOf(++index), getSeverityFromOperStatus(health) == 5 ? "UP" : "DOWN", speed[0], speed[1]);
				if ("fc".equals(type)) {
					SANDBUtil.addFcPortRow(dataObject, portId, value(port, "wwn"), "FC", displayName);
				}
				if (sp != null && spDeviceIds.containsKey(sp)) {
					SANDBUtil.addRaidControllerPortRow(dataObject, spDeviceIds.get(sp), portId);
					Row controller = dataObject.getRow("RaidController", new Criteria(new Column("RaidController", "DEVICE_ID"), spDeviceIds.get(sp), 0));
					controller.set("NO_OF_PORTS", (Integer) controller.get("NO_OF_PORTS") + 1);
				}
			}
		}
	}

	/** "8 Gbps" -&gt; {"8", "Gbps"}. */
	protected static String[] splitSpeed(String speed) {
		if (speed != null) {
			String[] parts = speed.trim().split("\\s+");
			if (parts.length >= 2 && !leadingNumber(parts[0]).equals("0")) {
				return new String[] { parts[0], parts[1] };
			}
		}
		return new String[] { "Not Available", "Not Available" };
	}

	/** Models the physical disks. */
	public void getDisk() throws Exception {
		List<Properties> disks = new ArrayList<Properties>();
		for (Map<String, String> disk : show("/env/disk")) {
			disks.add(buildDiskProps(disk));
		}
		addDisks(disks);
		SANDBUtil.updateRaidDriveCount(dataObject, moid, disks.size());
	}

	protected Properties buildDiskProps(Map<String, String> disk) {
		String id = value(disk, "id");
		String displayName = disk.containsKey("name") ? disk.get("name") : id;
		long capacity = toBytes(disk.containsKey("usercapacity") ? disk.get("usercapacity") : disk.get("capacity"));
		double capacityGB = covertToGB(String.valueOf(capacity));
		boolean used = disk.get("storagepool") != null && !disk.get("storagepool").trim().isEmpty();
		Properties diskProp = new Properties();
		diskProp.put("MO_NAME", "DISK_" + moid + "_" + id);
		diskProp.put("MO_DISPLAY_NAME", displayName);
		diskProp.put("DISK_NAME", displayName);
		diskProp.put("DISK_TYPE", value(disk, "type"));
		diskProp.put("TYPE", value(disk, "type"));
		diskProp.put("TIER", value(disk, "tier"));
		diskProp.put("EOL", value(disk, "daysremainingtoeol"));
		diskProp.put("RAW_CAPACITY", String.valueOf(capacityGB));
		diskProp.put("CONFIGURED_CAPACITY", String.valueOf(capacityGB));
		diskProp.put("USED_CAPACITY", String.valueOf(used ? capacityGB : 0D));
		diskProp.put("FREE_CAPACITY", String.valueOf(used ? 0D : capacityGB));
		diskProp.put("ONLINE_STATE", healthCode(disk.get("healthstate")));
		diskProp.put("HEALTH_STATE", value(disk, "healthstate"));
		diskProp.put("SPEED", value(disk, "rotationalspeed"));
		diskProp.put("WWN", value(disk, "wwn"));
		diskProp.put("ASSOCIATED_POOL", value(disk, "storagepool"));
		diskProp.put("STATS_KEY", id);
		diskProp.put("SLOT", value(disk, "slot"));
		diskProp.put("ENCLOSURE", value(disk, "enclosure"));
		diskProp.put("DISK_VENDOR", value(disk, "manufacturer"));
		diskProp.put("MANUFACTURER", value(disk, "manufacturer"));
		diskProp.put("MODEL", value(disk, "model"));
		diskProp.put("SERIAL_NUMBER", value(disk, "serialnumber"));
		diskProp.put("FIRMWARE_VERSION", value(disk, "firmwarerevision"));
		diskProp.put("DESCRIPTION", value(disk, "healthdetails"));
		return diskProp;
	}

	/** Models the block LUNs (SANLUN and the LUN details). */
	public void getLun() throws Exception {
		for (Map<String, String> lun : show("/stor/prov/luns/lun")) {
			addLun(lun, "LUN");
		}
	}

	protected void addLun(Map<String, String> lun, String componentName) throws Exception {
		String id = value(lun, "id");
		String health = healthCode(lun.get("healthstate"));
		long size = toBytes(lun.get("size"));
		long allocated = toBytes(lun.containsKey("allocated") ? lun.get("allocated") : lun.get("allocatedsize"));
		Properties lunProps = new Properties();
		lunProps.setProperty("LUN_UNIQUE_ID", moName + "_" + id);
		lunProps.setProperty("LUN_NAME", value(lun, "name"));
		lunProps.setProperty("LUN_WWN", value(lun, "wwn"));
		lunProps.setProperty("LUN_STATE", health);
		lunProps.setProperty("MODEL_ID", String.valueOf(modelId));
		lunProps.setProperty("RAID_MO_NAME", moName);
		lunProps.setProperty("COMPONENT_NAME", componentName);
		SANLUNUtil.addSANLUN(dataObject, lunProps);
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		columns.put("RAID_ID", moid);
		columns.put("LUNID", id);
		columns.put("LUN_NAME", value(lun, "name"));
		columns.put("LUN_TYPE", value(lun, "type"));
		columns.put("DESCRIPTION", value(lun, "description"));
		columns.put("HEALTH_STATUS", leadingNumber(health));
		columns.put("ONLINE_STATUS", String.valueOf(getSeverityFromOperStatus(health) == 5 ? 1 : 0));
		columns.put("TOTAL_CAPACITY", String.valueOf(size));
		columns.put("USED_CAPACITY", String.valueOf(allocated));
		columns.put("FREE_CAPACITY", String.valueOf(Math.max(0L, size - allocated)));
		columns.put("SERIALNUMBER", value(lun, "wwn"));
		columns.put("PARENTNAME", value(lun, "storagepool"));
		addStorageRow(dataObject, "STORAGELUNDETAILS", columns, lun);
	}

	/** Models the hosts registered on the array. */
	public void getHost() throws Exception {
		for (Map<String, String> host : show("/remote/host")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("HOST_NAME", value(host, "name"));
			addStorageRow(dataObject, "STORAGEHOSTNAME", columns, host);
		}
	}

	/** Models the storage pools. */
	public void getStoragePool() throws Exception {
		List<Map<String, String>> pools = poolList != null ? poolList : show("/stor/config/pool");
		for (Map<String, String> pool : pools) {
			long total = toBytes(pool.get("totalspace"));
			long free = toBytes(pool.get("remainingspace"));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("POOLID", value(pool, "id"));
			columns.put("POOL_NAME", value(pool, "name"));
			columns.put("TYPE", value(pool, "type"));
			columns.put("TOTAL_CAPACITY", String.valueOf(total));
			columns.put("USED_CAPACITY", String.valueOf(total - free));
			columns.put("FREE_CAPACITY", String.valueOf(free));
			columns.put("PRIMORDIAL", "false");
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEPOOLDETAILS", columns, pool);
		}
	}
}
