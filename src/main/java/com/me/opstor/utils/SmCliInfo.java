package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state of an LSI / Engenio array (IBM DS3000/4000/5000, Sun StorageTek,
 * Dell MD and the like) read from its SMcli profile ("show storageSubsystem
 * profile;" / "show storageArray profile;").
 * <p>
 * The profile starts with "PROFILE FOR STORAGE SUBSYSTEM: name (date)" (or
 * STORAGE ARRAY) and is made of sections, each under an upper case title
 * ended by dashes (SUMMARY-----, CONTROLLERS-----, ARRAYS----- or VOLUME
 * GROUPS-----, STANDARD LOGICAL DRIVES----- or STANDARD VOLUMES-----,
 * DRIVES-----, ENCLOSURES-----, MAPPINGS (...)-----). Inside a section the
 * elements are blocks under a header line ("Controller in Enclosure 85, Slot
 * A", "Name: 1", "LOGICAL DRIVE NAME: Data_1", "Drive at Enclosure 85, Slot
 * 1", "... Overall Component Information") holding "Label: value" lines.
 */
public class SmCliInfo {

	static SANLogger out = new SANLogger(SmCliInfo.class.getName());

	private static final String NA = "Not Available";

	private static final Pattern PROFILE_HEADER = Pattern.compile("PROFILE FOR STORAGE (?:SUBSYSTEM|ARRAY):\\s*(.*?)\\s*(?:\\(.*\\))?\\s*$");
	private static final Pattern SECTION_HEADER = Pattern.compile("^\\s*([A-Z][A-Z0-9 /&]*[A-Z0-9])\\s*(?:\\(.*\\))?\\s*-{4,}\\s*$");
	private static final Pattern CONTROLLER_HEADER = Pattern.compile("(?i)^\\s*((?:RAID )?Controller(?: Module)?\\s+(?:in|at|#).*?)\\s*$");
	private static final Pattern DRIVE_HEADER = Pattern
			.compile("(?i)^\\s*(?:Drive|Physical Disk|Disk)\\s+at\\s+(?:Enclosure|Tray)\\s+(\\d+),\\s*Slot\\s+(\\d+)\\s*$");
	private static final Pattern GROUP_HEADER_OLD = Pattern
			.compile("(?i)^\\s*(?:Array|Volume Group|Disk Group)\\s+(\\S+)\\s*\\(RAID\\s*([^)]*)\\)\\s*$");
	private static final Pattern GROUP_HEADER = Pattern.compile("(?i)^\\s*Name:\\s*(\\S.*?)\\s*$");
	private static final Pattern VOLUME_HEADER = Pattern.compile("(?i)^\\s*(?:LOGICAL DRIVE|VOLUME|VIRTUAL DISK) NAME:\\s*(\\S.*?)\\s*$");
	private static final Pattern ENCLOSURE_HEADER = Pattern.compile("(?i)^\\s*(.*Component Information.*?)\\s*$");
	private static final Pattern IPV4 = Pattern.compile("\\b(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\b");

	/** The profile text. */
	public String profile = null;
	private Map<String, String> sections = new LinkedHashMap<String, String>();

	public RaidInfo raidInfo = null;
	public ControllerInfo[] ctrInfoArr = new ControllerInfo[0];
	public DiskInfo[] diskArr = null;
	public VolumeGroupInfo[] volumeGroupArr = null;
	public VolumeInfo[] volumeArr = null;
	public VolumeLunMapInfo[] volumeLunMapArr = null;
	public HostGroupInfo[] hostGroupArr = null;
	public HostInfo[] hostArr = null;
	public TrayEncInfo[] trayEncInfoArr = null;

	/** The array. Capacities are in GB. */
	public class RaidInfo {
		public String name = null;
		public String wwn = NA, serialNo = NA, fwVersion = NA;
		/** Raw capacity of all drives. */
		public double raidCapacity = 0;
		/** Capacity of the volume groups. */
		public double configCapacity = 0;
		/** Capacity of the volumes. */
		public double usedCapacity = 0;
		/** Free capacity of the volume groups. */
		public double freeCapacity = 0;
	}

	/** A controller, with its host ports. */
	public class ControllerInfo {
		public String name = NA, status = NA, serialNo = NA, productId = NA, fwVersion = NA;
		/** The controller's (first) management IP address, "" when it has none. */
		public String ipAddress = "";
		/** All management IP addresses of the controller. */
		public List<String> ipAddressList = new ArrayList<String>();
		public PortInfo[] portArr = new PortInfo[0];

		/** A host interface port. */
		public class PortInfo {
			public String portNo = NA, status = NA, type = NA, wwn = NA, dataRate = NA;
		}
	}

	/** A drive; capacities as given ("136.732 GB"). */
	public class DiskInfo {
		public String tray = NA, slot = NA, status = NA, mode = NA, rawCapacity = NA, usableCapacity = NA, wwn = NA, volumeGroup = NA,
				pathRedundancy = NA, driveType = NA, speed = NA, productId = NA, fwVersion = NA, serialNo = NA,
				vendor = NA;
	}

	/** A volume group (array, disk group); capacities as given. */
	public class VolumeGroupInfo {
		public String name = NA, status = NA, raidLevel = NA, capacity = NA, freeCapacity = NA, driveType = NA;
	}

	/** A volume (logical drive, virtual disk); capacity as given. */
	public class VolumeInfo {
		public String name = NA, status = NA, capacity = NA, id = NA, volumeGroup = NA, raidLevel = NA, currentOwner = NA, readCache = NA,
				writeCache = NA;
	}

	/** A row of the mappings: a volume seen by a host or host group at a LUN. */
	public class VolumeLunMapInfo {
		public String volumeName = NA, lun = NA, controller = NA, accessibleBy = NA, status = NA;
	}

	/** A host group and the port identifiers of its hosts. */
	public class HostGroupInfo {
		public String name = NA;
		public List<String> wwns = new ArrayList<String>();
	}

	/** A host and its port identifiers. */
	public class HostInfo {
		public String name = NA, type = NA;
		public List<String> wwns = new ArrayList<String>();
		public List<String> aliases = new ArrayList<String>();
	}

	/** An enclosure (tray): its overall component status and its drives. */
	public class TrayEncInfo {
		public String name = NA, type = NA, status = NA, components = NA, diskType = NA;
		public int noOfDisks = 0;
	}

	/** Takes the profile and splits it into its sections; false when it is no profile. */
	public boolean parse(String resp) {
		if (!SmCliUtil.isValidProfileResponse(resp)) {
			return false;
		}
		profile = resp;
		raidInfo = new RaidInfo();
		String title = null;
		StringBuilder section = new StringBuilder();
		for (String line : resp.split("\r?\n|\r")) {
			Matcher m = PROFILE_HEADER.matcher(line);
			if (raidInfo.name == null && m.find()) {
				raidInfo.name = m.group(1);
				continue;
			}
			m = SECTION_HEADER.matcher(line);
			if (m.matches()) {
				if (title != null) {
					sections.put(title, section.toString());
				}
				title = m.group(1).trim();
				section.setLength(0);
				continue;
			}
			section.append(line).append('\n');
		}
		if (title != null) {
			sections.put(title, section.toString());
		}
		out.fine("[SmCliInfo-parse] Array " + raidInfo.name + " sections : " + sections.keySet());
		return !sections.isEmpty();
	}

	/** Reads all the parts of the profile; false when the array or its controllers are missing. */
	public boolean parseAllInfo() {
		if (profile == null || raidInfo == null) {
			return false;
		}
		try {
			parseSummary();
			parseControllers();
			parseDisks();
			parseVolumeGroups();
			parseVolumes();
			parseMappings();
			parseEnclosures();
			computeCapacities();
		} catch (Exception e) {
			out.warning("[SmCliInfo-parseAllInfo] Exception while reading the profile : " + e.getMessage());
			out.throwing(e);
			return false;
		}
		return raidInfo.name != null && ctrInfoArr.length > 0;
	}

	/** The text of the first section whose title starts with one of the given titles, or null. */
	private String getSection(String... titles) {
		for (String title : titles) {
			for (Map.Entry<String, String> entry : sections.entrySet()) {
				if (entry.getKey().startsWith(title)) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	private void parseSummary() {
		Map<String, String> kv = NavicliInfo.getValues(getSection("SUMMARY"));
		for (Map.Entry<String, String> entry : kv.entrySet()) {
			if (entry.getKey().indexOf("world-wide identifier") != -1 && raidInfo.wwn.equals(NA)) {
				raidInfo.wwn = entry.getValue();
			}
		}
		raidInfo.serialNo = first(kv, "chassis serial number", "feature enable identifier");
		raidInfo.fwVersion = first(kv, "firmware version");
		if (raidInfo.name == null) {
			raidInfo.name = first(kv, "storage subsystem name", "storage array name");
			if (raidInfo.name.equals(NA)) {
				raidInfo.name = null;
			}
		}
	}

	private void parseControllers() {
		List<ControllerInfo> controllers = new ArrayList<ControllerInfo>();
		for (String[] block : NavicliInfo.getBlocks(getSection("CONTROLLERS", "RAID CONTROLLER MODULES"), CONTROLLER_HEADER)) {
			ControllerInfo ctlr = new ControllerInfo();
			Matcher m = Pattern.compile("(?i)slot\\s+([A-Za-z0-9]+)").matcher(block[0]);
			Matcher h = Pattern.compile("#\\s*(\\S+)").matcher(block[0]);
			ctlr.name = m.find() ? m.group(1) : (h.find() ? h.group(1) : block[0]);
			Map<String, String> kv = NavicliInfo.getValues(block[1]);
			ctlr.status = first(kv, "status");
			ctlr.serialNo = first(kv, "serial number");
			ctlr.productId = first(kv, "product id");
			ctlr.fwVersion = first(kv, "firmware version");
			List<ControllerInfo.PortInfo> ports = new ArrayList<ControllerInfo.PortInfo>();
			ControllerInfo.PortInfo port = null;
			for (String line : block[1].split("\n")) {
				String[] lv = CenteraCliInfo.getLabelValue(line);
				if (lv == null) {
					continue;
				}
				String label = lv[0];
				if (label.equals("host interface")) {
					port = ctlr.new PortInfo();
					port.type = lv[1];
					port.portNo = String.valueOf(ports.size() + 1);
					ports.add(port);
				} else if (label.equals("drive interface") || label.startsWith("network settings") || label.startsWith("ethernet port")) {
					port = null;
				} else if (port != null && (label.equals("channel") || label.equals("port") || label.equals("host interface port"))) {
					port.portNo = lv[1];
				} else if (port != null && label.equals("link status")) {
					port.status = lv[1];
				} else if (port != null && label.startsWith("world-wide port identifier")) {
					port.wwn = lv[1];
				} else if (port != null && label.equals("current data rate")) {
					port.dataRate = lv[1];
				}
				if (label.equals("ip address") || label.equals("ipv4 address") || label.startsWith("ip address ")) {
					Matcher ip = IPV4.matcher(lv[1]);
					if (ip.find() && !ip.group(1).equals("0.0.0.0") && !ctlr.ipAddressList.contains(ip.group(1))) {
						ctlr.ipAddressList.add(ip.group(1));
					}
				}
			}
			ctlr.portArr = ports.toArray(new ControllerInfo.PortInfo[0]);
			ctlr.ipAddress = ctlr.ipAddressList.isEmpty() ? "" : ctlr.ipAddressList.get(0);
			controllers.add(ctlr);
		}
		ctrInfoArr = controllers.toArray(new ControllerInfo[0]);
	}

	private void parseDisks() {
		String text = getSection("DRIVES", "PHYSICAL DISKS");
		if (text == null) {
			return;
		}
		List<DiskInfo> disks = new ArrayList<DiskInfo>();
		for (String[] block : NavicliInfo.getBlocks(text, DRIVE_HEADER)) {
			DiskInfo disk = new DiskInfo();
			String[] ids = block[0].split(" ");
			disk.tray = ids[0];
			disk.slot = ids[1];
			Map<String, String> kv = NavicliInfo.getValues(block[1]);
			disk.status = first(kv, "status");
			disk.mode = first(kv, "mode");
			disk.rawCapacity = first(kv, "raw capacity");
			disk.usableCapacity = first(kv, "usable capacity");
			disk.wwn = first(kv, "world-wide identifier");
			disk.volumeGroup = first(kv, "associated array", "associated volume group", "associated disk group");
			disk.pathRedundancy = first(kv, "drive path redundancy", "physical disk path redundancy");
			disk.driveType = first(kv, "drive type", "drive media type", "interface type", "media type");
			disk.speed = first(kv, "speed");
			disk.productId = first(kv, "product id");
			disk.fwVersion = first(kv, "firmware version", "package version");
			disk.serialNo = first(kv, "serial number");
			disk.vendor = first(kv, "vendor", "manufacturer");
			disks.add(disk);
		}
		diskArr = disks.toArray(new DiskInfo[0]);
	}

	private void parseVolumeGroups() {
		String text = getSection("ARRAYS", "VOLUME GROUPS", "DISK GROUPS");
		if (text == null) {
			return;
		}
		List<VolumeGroupInfo> groups = new ArrayList<VolumeGroupInfo>();
		VolumeGroupInfo group = null;
		StringBuilder block = new StringBuilder();
		for (String line : (text + "\n").split("\n")) {
			Matcher old = GROUP_HEADER_OLD.matcher(line);
			Matcher m = GROUP_HEADER.matcher(line);
			boolean isOld = old.matches();
			if (isOld || m.matches()) {
				if (group != null) {
					fillVolumeGroup(group, block.toString());
					groups.add(group);
				}
				group = new VolumeGroupInfo();
				group.name = isOld ? old.group(1) : m.group(1);
				if (isOld) {
					group.raidLevel = old.group(2).trim();
				}
				block.setLength(0);
				continue;
			}
			block.append(line).append('\n');
		}
		if (group != null) {
			fillVolumeGroup(group, block.toString());
			groups.add(group);
		}
		volumeGroupArr = groups.toArray(new VolumeGroupInfo[0]);
	}

	private static void fillVolumeGroup(VolumeGroupInfo group, String block) {
		Map<String, String> kv = NavicliInfo.getValues(block);
		group.status = first(kv, "status");
		group.capacity = first(kv, "capacity");
		if (group.raidLevel.equals(NA)) {
			group.raidLevel = first(kv, "raid level");
		}
		group.driveType = first(kv, "drive type", "drive media type", "drive interface type");
		double free = 0;
		boolean found = false;
		for (String line : block.split("\n")) {
			String[] lv = CenteraCliInfo.getLabelValue(line);
			if (lv != null && lv[0].startsWith("free capacity")) {
				free += toGB(lv[1]);
				found = true;
			}
		}
		if (found) {
			group.freeCapacity = free + " GB";
		}
	}

	private void parseVolumes() {
		String text = getSection("STANDARD LOGICAL DRIVES", "STANDARD VOLUMES", "STANDARD VIRTUAL DISKS");
		if (text == null) {
			return;
		}
		List<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
		for (String[] block : NavicliInfo.getBlocks(text, VOLUME_HEADER)) {
			VolumeInfo vol = new VolumeInfo();
			vol.name = block[0];
			Map<String, String> kv = NavicliInfo.getValues(block[1]);
			for (Map.Entry<String, String> entry : kv.entrySet()) {
				if (vol.status.equals(NA) && entry.getKey().endsWith("status")) {
					vol.status = entry.getValue();
				}
				if (vol.id.equals(NA) && (entry.getKey().endsWith(" id") || entry.getKey().indexOf("world-wide identifier") != -1)
						&& entry.getKey().indexOf("ssid") == -1 && entry.getKey().indexOf("subsystem") == -1) {
					vol.id = entry.getValue();
				}
			}
			vol.capacity = first(kv, "capacity");
			vol.volumeGroup = first(kv, "associated array", "associated volume group", "associated disk group", "volume group",
					"disk group");
			vol.raidLevel = first(kv, "raid level");
			vol.currentOwner = first(kv, "current owner");
			vol.readCache = first(kv, "read cache");
			vol.writeCache = first(kv, "write cache");
			volumes.add(vol);
		}
		volumeArr = volumes.toArray(new VolumeInfo[0]);
	}

	/** The mappings table (Name, LUN, Controller, Accessible by, status) and the topology's host groups and hosts. */
	private void parseMappings() {
		String text = getSection("MAPPINGS");
		if (text == null) {
			return;
		}
		List<VolumeLunMapInfo> maps = new ArrayList<VolumeLunMapInfo>();
		List<Integer> starts = null;
		int[] cols = null;
		for (String line : text.split("\n")) {
			String trimmed = line.trim();
			if (cols == null) {
				if (trimmed.indexOf("LUN") != -1 && trimmed.toLowerCase().indexOf("accessible") != -1 && trimmed.indexOf(':') == -1) {
					// the table is aligned under its header: a column starts where a header word follows two blanks
					starts = new ArrayList<Integer>();
					List<String> header = new ArrayList<String>();
					Matcher hm = Pattern.compile("(?:^|\\s{2,})(\\S+(?: \\S+)*)").matcher(line);
					while (hm.find()) {
						starts.add(hm.start(1));
						header.add(hm.group(1).toLowerCase());
					}
					cols = new int[] { -1, -1, -1, -1, -1 };
					for (int i = 0; i < header.size(); i++) {
						String h = header.get(i);
						if (h.indexOf("name") != -1 && cols[0] == -1) {
							cols[0] = i;
						} else if (h.equals("lun")) {
							cols[1] = i;
						} else if (h.startsWith("controller")) {
							cols[2] = i;
						} else if (h.startsWith("accessible")) {
							cols[3] = i;
						} else if (h.indexOf("status") != -1) {
							cols[4] = i;
						}
					}
				}
				continue;
			}
			if (trimmed.length() == 0 || trimmed.startsWith("TOPOLOGY")) {
				break;
			}
			String[] values = new String[starts.size()];
			for (int i = 0; i < values.length; i++) {
				int from = Math.min(starts.get(i), line.length());
				int to = i + 1 < values.length ? Math.min(starts.get(i + 1), line.length()) : line.length();
				values[i] = line.substring(from, Math.max(from, to)).trim();
			}
			VolumeLunMapInfo map = new VolumeLunMapInfo();
			map.volumeName = CenteraCliInfo.column(values, cols[0]);
			map.lun = CenteraCliInfo.column(values, cols[1]);
			map.controller = CenteraCliInfo.column(values, cols[2]);
			map.accessibleBy = CenteraCliInfo.column(values, cols[3]);
			map.status = CenteraCliInfo.column(values, cols[4]);
			if (!map.volumeName.equals(NA)) {
				maps.add(map);
			}
		}
		volumeLunMapArr = maps.toArray(new VolumeLunMapInfo[0]);
		parseTopology(text);
	}

	private void parseTopology(String text) {
		List<HostGroupInfo> groups = new ArrayList<HostGroupInfo>();
		List<HostInfo> hosts = new ArrayList<HostInfo>();
		HostGroupInfo group = null;
		int groupIndent = -1;
		HostInfo host = null;
		for (String line : text.split("\n")) {
			if (line.trim().toLowerCase().startsWith("default group")) {
				group = null;
				continue;
			}
			String[] lv = CenteraCliInfo.getLabelValue(line);
			if (lv == null) {
				continue;
			}
			int indent = line.length() - line.replaceAll("^\\s+", "").length();
			if (lv[0].equals("host group")) {
				group = new HostGroupInfo();
				group.name = lv[1];
				groupIndent = indent;
				groups.add(group);
				host = null;
			} else if (lv[0].equals("host")) {
				if (group != null && indent <= groupIndent) {
					group = null;
				}
				host = new HostInfo();
				host.name = lv[1];
				hosts.add(host);
			} else if (host != null && lv[0].equals("host type")) {
				host.type = lv[1];
			} else if (host != null && lv[0].startsWith("host port identifier")) {
				host.wwns.add(lv[1]);
				if (group != null) {
					group.wwns.add(lv[1]);
				}
			} else if (host != null && (lv[0].equals("alias") || lv[0].equals("user label"))) {
				host.aliases.add(lv[1]);
			} else if (lv[0].startsWith("storage subsystem") || lv[0].startsWith("storage array")) {
				group = null;
			}
		}
		hostGroupArr = groups.toArray(new HostGroupInfo[0]);
		hostArr = hosts.toArray(new HostInfo[0]);
	}

	private void parseEnclosures() {
		String text = getSection("ENCLOSURES", "TRAYS");
		if (text == null) {
			return;
		}
		List<TrayEncInfo> trays = new ArrayList<TrayEncInfo>();
		for (String[] block : NavicliInfo.getBlocks(text, ENCLOSURE_HEADER)) {
			Matcher m = Pattern.compile("(?i)(?:Enclosure|Tray)\\s+(\\d+)").matcher(block[0]);
			if (!m.find()) {
				continue;
			}
			TrayEncInfo tray = new TrayEncInfo();
			tray.name = "Tray " + m.group(1);
			int p = block[0].indexOf('(');
			tray.type = (p > 0 ? block[0].substring(0, p) : block[0]).trim();
			String worst = "Optimal";
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (String line : block[1].split("\n")) {
				String[] lv = CenteraCliInfo.getLabelValue(line);
				if (lv == null || (lv[0].indexOf("status") == -1 && lv[0].indexOf("canister") == -1)) {
					continue;
				}
				String component = lv[0].replace(" status", "").replace(" canister", "");
				counts.put(component, counts.containsKey(component) ? counts.get(component) + 1 : 1);
				worst = worse(worst, lv[1]);
			}
			tray.status = worst;
			StringBuilder components = new StringBuilder();
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				components.append(components.length() > 0 ? ", " : "").append(entry.getValue()).append(' ').append(entry.getKey());
			}
			tray.components = components.length() > 0 ? components.toString() : NA;
			if (diskArr != null) {
				for (DiskInfo disk : diskArr) {
					if (disk.tray.equals(m.group(1))) {
						tray.noOfDisks++;
						if (tray.diskType.equals(NA)) {
							tray.diskType = disk.driveType;
						}
					}
				}
			}
			trays.add(tray);
		}
		trayEncInfoArr = trays.toArray(new TrayEncInfo[0]);
	}

	private static String worse(String current, String status) {
		String st = status.toLowerCase();
		if (st.indexOf("fail") != -1 || st.indexOf("offline") != -1 || st.indexOf("removed") != -1 || st.indexOf("critical") != -1) {
			return "Failed";
		}
		if (!current.equals("Failed") && !(st.startsWith("optimal") || st.startsWith("ok") || st.startsWith("good") || st.startsWith("present")
				|| st.startsWith("full charging") || st.startsWith("not applicable"))) {
			return "Needs Attention";
		}
		return current;
	}

	private void computeCapacities() {
		if (diskArr != null) {
			for (DiskInfo disk : diskArr) {
				raidInfo.raidCapacity += toGB(disk.rawCapacity);
			}
		}
		boolean freeFound = false;
		if (volumeGroupArr != null) {
			for (VolumeGroupInfo group : volumeGroupArr) {
				raidInfo.configCapacity += toGB(group.capacity);
				if (!group.freeCapacity.equals(NA)) {
					raidInfo.freeCapacity += toGB(group.freeCapacity);
					freeFound = true;
				}
			}
		}
		if (volumeArr != null) {
			for (VolumeInfo vol : volumeArr) {
				raidInfo.usedCapacity += toGB(vol.capacity);
			}
		}
		if (!freeFound) {
			raidInfo.freeCapacity = Math.max(0, raidInfo.configCapacity - raidInfo.usedCapacity);
		}
	}

	/** A capacity as SMcli gives it ("836.688 GB", "1.635 TB", "512.000 MB") in GB; 0 when it is none. */
	public static double toGB(String capacity) {
		if (capacity == null) {
			return 0;
		}
		Matcher m = Pattern.compile("([\\d.,]+)\\s*(KB|MB|GB|TB|PB)?").matcher(capacity.trim());
		if (!m.find()) {
			return 0;
		}
		try {
			double value = Double.parseDouble(m.group(1).replace(",", ""));
			String unit = m.group(2) == null ? "GB" : m.group(2);
			switch (unit) {
			case "KB":
				return value / (1024 * 1024);
			case "MB":
				return value / 1024;
			case "TB":
				return value * 1024;
			case "PB":
				return value * 1024 * 1024;
			default:
				return value;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** GB as TB, to three decimals. */
	public static double convertCapacityInGBToTB(double capacityInGB) {
		return Math.round(capacityInGB / 1024 * 1000) / 1000.0;
	}

	private static String first(Map<String, String> kv, String... keys) {
		String value = SANUtil.first(kv, keys);
		return value != null ? value : NA;
	}
}
