package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state of an EMC CLARiiON / VNX block array read through navicli (or
 * naviseccli): the sections of "getall" (Agent/Host, Array, SP, All
 * Disks, All RAID Groups and All logical Units Information, each a title line
 * over a line of dashes) and the answers of "getcontrol", "getdisk" and
 * "getlun", parsed into the array, storage processor, disk, RAID group and
 * LUN information. Values are navicli's "Label: value" lines; with statistics
 * parsing enabled the counters of the SP, the disks and the LUNs are kept as
 * well (by their navicli labels, in each element's stats).
 */
public class NavicliInfo {

	public static SANLogger out = new SANLogger(NavicliInfo.class.getName());

	private static final String NA = "Not Available";

	private static final Pattern DISK_HEADER = Pattern.compile("^\\s*Bus\\s+(\\d+)\\s+Enclosure\\s+(\\d+)\\s+Disk\\s+(\\d+)\\s*$");
	private static final Pattern RAID_GROUP_HEADER = Pattern.compile("^\\s*RaidGroup ID:\\s*(\\S+)\\s*$");
	private static final Pattern LUN_HEADER = Pattern.compile("^\\s*LOGICAL UNIT NUMBER\\s+(\\d+)\\s*$");
	private static final Pattern SP_HEADER = Pattern.compile("^\\s*Storage Processor:\\s*(.*?)\\s*$");

	public String agentInfoString = null;
	public String arrayInfoString = null;
	public String spInfoString = null;
	public String diskInfoString = null;
	public String raidGroupInfoString = null;
	public String raidLunInfoString = null;

	private boolean statsInfoParseEnabled = false;

	public ClariionRaidInfo clariionRaidInfo = null;
	public ClariionRaidControllerInfo clariionRaidControllerInfo = null;
	public ClariionDiskInfo[] diskInfoArr = new ClariionDiskInfo[0];
	public ClariionRaidGroupInfo[] raidGroupInfoArr = new ClariionRaidGroupInfo[0];
	public ClariionLunInfo[] lunInfoArr = new ClariionLunInfo[0];

	/** Whether the performance counters are parsed too. */
	public void setStatsInfoParseEnabled(boolean enabled) {
		statsInfoParseEnabled = enabled;
	}

	/** The array: its identity and firmware (Agent/Host and Array Information of getall). */
	public class ClariionRaidInfo {
		public String name = NA, serialNo = NA, model = NA, wwn = NA, fwVer = NA;
	}

	/** A storage processor (SP Information of getall, or getcontrol). */
	public class ClariionRaidControllerInfo {
		public String name = NA, prctBusy = NA;
		/** The SP counters (Read_requests, Write_requests, Blocks_read, ...) by navicli label, in lower case. */
		public Properties stats = new Properties();
	}

	/** A disk (All Disks Information of getall, or getdisk). */
	public class ClariionDiskInfo {
		public String name = NA, bus = NA, enclosure = NA, slot = NA, vendorId = NA, productId = NA, productRevision = NA, state = NA,
				serialNumber = NA, capacity = NA, userCapacity = NA, raidGroupId = NA, noOfLuns = NA, hardReadErrors = NA,
				hardWriteErrors = NA, softReadErrors = NA, softWriteErrors = NA, driveType = NA;
		/** The disk counters (Read Requests, Kbytes Read, Busy Ticks, ...) by navicli label, in lower case. */
		public Properties stats = new Properties();
	}

	/** A RAID group (All RAID Groups Information of getall). */
	public class ClariionRaidGroupInfo {
		public String id = NA, type = NA, state = NA, rawCapacityBlocks = NA, logicalCapacityBlocks = NA, freeCapacityBlocks = NA;
	}

	/** A LUN (All logical Units Information of getall, or getlun). */
	public class ClariionLunInfo {
		public String number = NA, name = NA, state = NA, uid = NA;
		/** The LUN counters (Read Requests, Blocks read, Read cache hits, ...) by navicli label, in lower case. */
		public Properties stats = new Properties();
	}

	/** Splits the getall output into its sections. */
	public void parseGetAllResponse(String resp) {
		if (resp == null) {
			return;
		}
		String[] lines = resp.split("\r?\n|\r");
		StringBuilder section = new StringBuilder();
		String title = "agent";
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.trim().length() > 0 && i + 1 < lines.length && lines[i + 1].trim().matches("-{3,}")) {
				setSection(title, section.toString());
				section.setLength(0);
				title = line.trim().toLowerCase();
				i++;
				continue;
			}
			section.append(line).append('\n');
		}
		setSection(title, section.toString());
	}

	private void setSection(String title, String text) {
		if (text.trim().length() == 0) {
			return;
		}
		if (title.indexOf("agent") != -1) {
			agentInfoString = agentInfoString == null ? text : agentInfoString + text;
		} else if (title.indexOf("array") != -1) {
			arrayInfoString = text;
		} else if (title.startsWith("sp ") || title.indexOf("storage processor") != -1) {
			spInfoString = text;
		} else if (title.indexOf("disk") != -1) {
			diskInfoString = text;
		} else if (title.indexOf("raid group") != -1) {
			raidGroupInfoString = text;
		} else if (title.indexOf("logical unit") != -1) {
			raidLunInfoString = text;
		}
	}

	/** Reads the array information from the Agent/Host and Array sections. */
	public void parseRaidInfo() {
		Map<String, String> kv = getValues(agentInfoString);
		kv.putAll(getValues(arrayInfoString));
		ClariionRaidInfo info = new ClariionRaidInfo();
		info.name = first(kv, "array name", "name");
		info.serialNo = first(kv, "serial no", "serial number");
		info.model = first(kv, "model");
		info.wwn = first(kv, "array uid", "array wwn");
		info.fwVer = first(kv, "revision");
		clariionRaidInfo = info;
	}

	/** Reads the first storage processor of the SP information. */
	public void parseRaidControllerInfo() {
		if (spInfoString == null) {
			return;
		}
		List<String[]> blocks = getBlocks(spInfoString, SP_HEADER);
		String[] block = blocks.isEmpty() ? new String[] { NA, spInfoString } : blocks.get(0);
		Map<String, String> kv = getValues(block[1]);
		ClariionRaidControllerInfo info = new ClariionRaidControllerInfo();
		info.name = block[0].length() > 0 ? block[0] : NA;
		info.prctBusy = first(kv, "prct busy");
		if (statsInfoParseEnabled) {
			putStats(info.stats, kv, "read_requests", "write_requests", "blocks_read", "blocks_written", "write_cache_flushes",
					"write_cache_blocks_flushed", "sum_queue_lengths_by_arrivals", "arrivals_to_non_zero_queue", "total reads",
					"total writes");
		}
		clariionRaidControllerInfo = info;
	}

	/** Reads the disks ("Bus b Enclosure e  Disk d" blocks). */
	public void parseDiskInfo() {
		List<ClariionDiskInfo> disks = new ArrayList<ClariionDiskInfo>();
		for (String[] block : getBlocks(diskInfoString, DISK_HEADER)) {
			Map<String, String> kv = getValues(block[1]);
			ClariionDiskInfo info = new ClariionDiskInfo();
			String[] ids = block[0].split(" ");
			info.bus = ids[0];
			info.enclosure = ids[1];
			info.slot = ids[2];
			info.name = "Bus " + ids[0] + " Enclosure " + ids[1] + " Disk " + ids[2];
			info.vendorId = first(kv, "vendor id");
			info.productId = first(kv, "product id");
			info.productRevision = first(kv, "product revision");
			info.state = first(kv, "state");
			info.serialNumber = first(kv, "serial number");
			info.capacity = first(kv, "capacity");
			info.userCapacity = first(kv, "user capacity");
			info.raidGroupId = first(kv, "raid group id");
			info.noOfLuns = first(kv, "number of luns");
			info.hardReadErrors = first(kv, "hard read errors");
			info.hardWriteErrors = first(kv, "hard write errors");
			info.softReadErrors = first(kv, "soft read errors");
			info.softWriteErrors = first(kv, "soft write errors");
			info.driveType = first(kv, "drive type");
			if (statsInfoParseEnabled) {
				putStats(info.stats, kv, "read requests", "write requests", "kbytes read", "kbytes written", "number of reads",
						"number of writes", "busy ticks", "idle ticks");
			}
			disks.add(info);
		}
		diskInfoArr = disks.toArray(new ClariionDiskInfo[0]);
	}

	/** Reads the RAID groups ("RaidGroup ID:" blocks). */
	public void parseRaidGroupInfo() {
		List<ClariionRaidGroupInfo> groups = new ArrayList<ClariionRaidGroupInfo>();
		for (String[] block : getBlocks(raidGroupInfoString, RAID_GROUP_HEADER)) {
			Map<String, String> kv = getValues(block[1]);
			ClariionRaidGroupInfo info = new ClariionRaidGroupInfo();
			info.id = block[0];
			info.type = first(kv, "raidgroup type");
			info.state = first(kv, "raidgroup state").split("\n")[0].trim();
			info.rawCapacityBlocks = first(kv, "raw capacity (blocks)");
			info.logicalCapacityBlocks = first(kv, "logical capacity (blocks)");
			info.freeCapacityBlocks = first(kv, "free capacity (blocks,non-contiguous)", "free capacity (blocks)");
			groups.add(info);
		}
		raidGroupInfoArr = groups.toArray(new ClariionRaidGroupInfo[0]);
	}

	/** Reads the LUNs ("LOGICAL UNIT NUMBER n" blocks). */
	public void parseRaidLunInfo() {
		List<ClariionLunInfo> luns = new ArrayList<ClariionLunInfo>();
		for (String[] block : getBlocks(raidLunInfoString, LUN_HEADER)) {
			Map<String, String> kv = getValues(block[1]);
			ClariionLunInfo info = new ClariionLunInfo();
			info.number = block[0];
			info.name = first(kv, "name");
			if (info.name.equals(NA)) {
				info.name = "LUN " + block[0];
			}
			info.state = first(kv, "state");
			info.uid = first(kv, "uid");
			if (statsInfoParseEnabled) {
				putStats(info.stats, kv, "read requests", "write requests", "blocks read", "blocks written", "read cache hits",
						"read cache misses", "write cache hits");
			}
			luns.add(info);
		}
		lunInfoArr = luns.toArray(new ClariionLunInfo[0]);
	}

	/**
	 * The blocks of a text that start at a header line: {the header's id (its
	 * groups joined by blanks), the block's lines}. SmCliInfo reads its profile with it too.
	 */
	static List<String[]> getBlocks(String text, Pattern header) {
		List<String[]> blocks = new ArrayList<String[]>();
		if (text == null) {
			return blocks;
		}
		String id = null;
		StringBuilder block = new StringBuilder();
		for (String line : text.split("\r?\n|\r")) {
			Matcher m = header.matcher(line);
			if (m.matches()) {
				if (id != null) {
					blocks.add(new String[] { id, block.toString() });
				}
				StringBuilder ids = new StringBuilder();
				for (int g = 1; g <= m.groupCount(); g++) {
					ids.append(g > 1 ? " " : "").append(m.group(g));
				}
				id = ids.toString();
				block.setLength(0);
				continue;
			}
			if (id != null) {
				block.append(line).append('\n');
			}
		}
		if (id != null) {
			blocks.add(new String[] { id, block.toString() });
		}
		return blocks;
	}

	/**
	 * The "Label: value" (or "Label   value") lines of a text by lower case
	 * label; a deeply indented line without a label continues the value
	 * before it (on a new line). The first value of a label is kept.
	 */
	static Map<String, String> getValues(String text) {
		Map<String, String> kv = new LinkedHashMap<String, String>();
		if (text == null) {
			return kv;
		}
		String lastKey = null;
		for (String line : text.split("\r?\n|\r")) {
			if (line.trim().length() == 0) {
				lastKey = null;
				continue;
			}
			if (lastKey != null && line.startsWith("          ") && line.indexOf(':') == -1) {
				kv.put(lastKey, kv.get(lastKey) + "\n" + line.trim());
				continue;
			}
			String key;
			String value;
			int idx = line.indexOf(':');
			if (idx > 0) {
				key = line.substring(0, idx);
				value = line.substring(idx + 1);
			} else {
				String[] parts = line.trim().split("\\s{2,}|\\t+|\\s*=\\s*", 2);
				if (parts.length < 2) {
					lastKey = null;
					continue;
				}
				key = parts[0];
				value = parts[1];
			}
			key = key.trim().toLowerCase().replaceAll("\\s+", " ");
			if (!kv.containsKey(key)) {
				kv.put(key, value.trim());
				lastKey = key;
			} else {
				lastKey = null;
			}
		}
		return kv;
	}

	private static String first(Map<String, String> kv, String... keys) {
		String value = SANUtil.first(kv, keys);
		return value != null ? value : NA;
	}

	private static void putStats(Properties stats, Map<String, String> kv, String... keys) {
		for (String key : keys) {
			String value = kv.get(key);
			if (value != null && value.length() > 0) {
				stats.setProperty(key, value);
			}
		}
	}
}
