package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * The EMC Centera state read through the Centera CLI (EMCCenteraUtil): the
 * parts of "show health" and the cluster, node, switch, pool, profile and
 * heart beat information of the other "show" commands.
 * <p>
 * "show health" gives the cluster's "label: value" lines, then the node
 * table (Node, Roles, Status, Total Capacity, Free Capacity, Eth Status,
 * Failures) and the internal switch table (Switch, Cabinet, Status, Rail).
 * The tables are read with CenteraCliParser; the columns of each kind of row
 * are given at its parseInfo method.
 */
public class CenteraCliInfo {

	static SANLogger out = new SANLogger(CenteraCliInfo.class.getName());

	private static final String NA = "Not Available";

	/** The cluster part of "show health" (its "label: value" lines). */
	public String clusterInformationString = null;
	/** The node table of "show health", header included. */
	public String nodeInformationString = null;
	/** The internal switch table of "show health", header included. */
	public String switchInformationString = null;

	/** Splits the "show health" output into its cluster, node and switch parts; false when there is no cluster part. */
	public boolean parseHealthInfo(String resp) {
		if (resp == null) {
			return false;
		}
		StringBuilder cluster = new StringBuilder();
		StringBuilder nodes = null;
		StringBuilder switches = null;
		StringBuilder current = cluster;
		try {
			BufferedReader reader = new BufferedReader(new StringReader(resp));
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (isTableHeader(trimmed, "Node")) {
					nodes = new StringBuilder();
					current = nodes;
				} else if (isTableHeader(trimmed, "Switch")) {
					switches = new StringBuilder();
					current = switches;
				} else if (trimmed.length() == 0 && current != cluster) {
					current = new StringBuilder();
				}
				current.append(line).append('\n');
			}
		} catch (Exception e) {
			out.warning("[CenteraCliInfo-parseHealthInfo] Exception while reading the health information : " + e.getMessage());
			out.throwing(e);
			return false;
		}
		if (cluster.indexOf("Cluster") == -1) {
			out.warning("[CenteraCliInfo-parseHealthInfo] No cluster information in the response");
			return false;
		}
		clusterInformationString = cluster.toString();
		nodeInformationString = nodes != null ? nodes.toString() : null;
		switchInformationString = switches != null ? switches.toString() : null;
		return true;
	}

	private static boolean isTableHeader(String line, String firstWord) {
		return line.startsWith(firstWord) && line.indexOf(':') == -1 && line.indexOf("Status") != -1;
	}

	/** "label: value" (or "label   value") as {lower case label, value}; null when the line is neither. SmCliInfo reads with it too. */
	static String[] getLabelValue(String line) {
		String trimmed = line.trim();
		int idx = trimmed.indexOf(':');
		String label;
		String value;
		if (idx > 0) {
			label = trimmed.substring(0, idx);
			value = trimmed.substring(idx + 1);
		} else {
			String[] parts = trimmed.split("\\s{2,}|\\t+", 2);
			if (parts.length < 2) {
				return null;
			}
			label = parts[0];
			value = parts[1];
		}
		return new String[] { label.trim().toLowerCase().replaceAll("\\s+", " "), value.trim() };
	}

	/** The column of a row, NA when the row has none there (or the column was not found, idx -1); SmCliInfo reads with it too. */
	static String column(String[] cols, int idx) {
		return (idx >= 0 && idx < cols.length && cols[idx].trim().length() > 0) ? cols[idx].trim() : NA;
	}

	/** The cluster: identity (show health), capacities and object counts (show capacity availability), software version (show config status). */
	public class CenteraClusterInfo {
		public String name = null;
		public String serialNumber = NA;
		public String installationLocation = NA;
		public String adminContact = NA;
		public String adminEmail = NA;
		public String adminPhone = NA;
		public String swVersion = NA;
		public String noOfNodes = "0";
		public String noOfStorageNodes = "0";
		public String totalCapacity = "0 GB";
		public String totalCapacityPercent = NA;
		public String usedCapacity = "0 GB";
		public String usedCapacityPercent = NA;
		public String freeCapacity = "0 GB";
		public String freeCapacityPercent = NA;
		public String systemBufferCapacity = "0 GB";
		public String systemBufferCapacityPercent = NA;
		public String systemRegenCapacity = "0 GB";
		public String systemRegenCapacityPercent = NA;
		public String availableCapacity = "0 GB";
		public String availableCapacityPercent = NA;
		public String totalObjectCount = "0";
		public String totalObjectCountPercent = NA;
		public String usedObjectCount = "0";
		public String usedObjectCountPercent = NA;
		public String freeObjectCount = "0";
		public String freeObjectCountPercent = NA;

		/** Reads the cluster part of "show health"; false when it names no cluster. */
		public boolean parseInfo(String clusterInfo) {
			if (clusterInfo == null) {
				return false;
			}
			for (String line : clusterInfo.split("\r?\n")) {
				String[] lv = getLabelValue(line);
				if (lv == null || lv[1].length() == 0) {
					continue;
				}
				String label = lv[0].replace("cluster ", "");
				if (label.equals("name")) {
					name = lv[1];
				} else if (label.equals("serial number")) {
					serialNumber = lv[1];
				} else if (label.startsWith("location")) {
					installationLocation = lv[1];
				} else if (label.equals("admin contact") || label.equals("contact name") || label.equals("administrator contact")) {
					adminContact = lv[1];
				} else if (label.equals("admin email") || label.equals("contact email")) {
					adminEmail = lv[1];
				} else if (label.equals("admin phone") || label.equals("contact phone")) {
					adminPhone = lv[1];
				}
			}
			return name != null;
		}

		/**
		 * Reads "show capacity availability": "label: value (percent%)" lines for
		 * the number of nodes, the number of nodes with the storage role, the
		 * total, used, free, system buffer, regeneration buffer and available
		 * (raw) capacities and the total, used and free object counts.
		 */
		public void parseCapacityInfo(String resp) {
			if (resp == null) {
				return;
			}
			for (String line : resp.split("\r?\n")) {
				String[] lv = getLabelValue(line);
				if (lv == null || lv[1].length() == 0) {
					continue;
				}
				String label = lv[0].replace("raw ", "");
				String value = lv[1];
				String percent = NA;
				int p = value.indexOf('(');
				if (p != -1) {
					percent = value.substring(p + 1).replace(")", "").trim();
					value = value.substring(0, p).trim();
				}
				if (label.equals("number of nodes")) {
					noOfNodes = value;
				} else if (label.startsWith("number of nodes with storage") || label.equals("number of storage nodes")) {
					noOfStorageNodes = value;
				} else if (label.equals("total capacity")) {
					totalCapacity = value;
					totalCapacityPercent = percent;
				} else if (label.equals("used capacity")) {
					usedCapacity = value;
					usedCapacityPercent = percent;
				} else if (label.equals("free capacity")) {
					freeCapacity = value;
					freeCapacityPercent = percent;
				} else if (label.startsWith("system buffer")) {
					systemBufferCapacity = value;
					systemBufferCapacityPercent = percent;
				} else if (label.startsWith("regeneration buffer")) {
					systemRegenCapacity = value;
					systemRegenCapacityPercent = percent;
				} else if (label.equals("available capacity")) {
					availableCapacity = value;
					availableCapacityPercent = percent;
				} else if (label.equals("total object count")) {
					totalObjectCount = value;
					totalObjectCountPercent = percent;
				} else if (label.equals("used object count")) {
					usedObjectCount = value;
					usedObjectCountPercent = percent;
				} else if (label.equals("free object count")) {
					freeObjectCount = value;
					freeObjectCountPercent = percent;
				}
			}
		}

		/** Reads the software version of "show config status" ("Software Version: ..."). */
		public void parseSwInfo(String resp) {
			if (resp == null) {
				return;
			}
			for (String line : resp.split("\r?\n")) {
				String[] lv = getLabelValue(line);
				if (lv != null && lv[0].indexOf("software version") != -1 && lv[1].length() > 0) {
					swVersion = lv[1];
					return;
				}
			}
		}
	}

	/** A node: a row of the node table of "show health", completed by its row of "show security all". */
	public class CenteraNodeInfo {
		public String name = NA;
		public String type = NA;
		public String status = NA;
		public String totalCapacity = NA;
		public String freeCapacity = NA;
		public String ethStatus = NA;
		public String failureStatus = NA;
		public String adminState = NA;
		public String compliance = NA;
		public String cube = NA;

		/** Node, Roles, Status, Total Capacity, Free Capacity, Eth Status, Failures. */
		public boolean parseInfo(String row) {
			String[] cols = CenteraCliParser.getColumns(row);
			if (cols.length < 3) {
				return false;
			}
			name = column(cols, 0);
			type = column(cols, 1);
			status = column(cols, 2);
			totalCapacity = column(cols, 3);
			freeCapacity = column(cols, 4);
			ethStatus = column(cols, 5);
			failureStatus = column(cols, 6);
			return true;
		}

		/** A row of "show security all": Node, Locked, Compliance, Cube. */
		public boolean parseSecInfo(String row) {
			String[] cols = CenteraCliParser.getColumns(row);
			if (cols.length < 3) {
				return false;
			}
			name = column(cols, 0);
			adminState = column(cols, 1);
			compliance = column(cols, 2);
			cube = column(cols, 3);
			return true;
		}
	}

	/** An internal switch: Switch, Cabinet, Status, Rail. */
	public class CenteraSwitchInfo {
		public String name = NA;
		public String cabinet = NA;
		public String status = NA;
		public String rail = NA;

		public boolean parseInfo(String row) {
			String[] cols = CenteraCliParser.getColumns(row);
			if (cols.length < 3) {
				return false;
			}
			name = column(cols, 0);
			cabinet = column(cols, 1);
			status = column(cols, 2);
			rail = column(cols, 3);
			return true;
		}
	}

	/** A pool of "show pool capacity": Pool Name, Quota, Used Capacity, Free Capacity, C-Clips, Files. */
	public class CenteraClusterPoolInfo {
		public String name = NA;
		public String quota = NA;
		public String usedCapacity = NA;
		public String freeCapacity = NA;
		public String cClips = NA;
		public String userFiles = NA;

		public boolean parseInfo(String row) {
			String[] cols = CenteraCliParser.getColumns(row);
			if (cols.length < 4) {
				return false;
			}
			name = column(cols, 0);
			quota = column(cols, 1);
			usedCapacity = column(cols, 2);
			freeCapacity = column(cols, 3);
			cClips = column(cols, 4);
			userFiles = column(cols, 5);
			return true;
		}
	}

	/** A profile of "show profile list": Profile Name, Home Pool, Type, Enabled, Monitor, Metadata. */
	public class CenteraProfileInfo {
		public String name = NA;
		public String homePoolName = NA;
		public String type = NA;
		public String enabled = NA;
		public String monitorCapability = NA;
		public String metadataCapability = NA;

		public boolean parseInfo(String row) {
			String[] cols = CenteraCliParser.getColumns(row);
			if (cols.length < 4) {
				return false;
			}
			name = column(cols, 0);
			homePoolName = column(cols, 1);
			type = column(cols, 2);
			enabled = column(cols, 3);
			monitorCapability = column(cols, 4);
			metadataCapability = column(cols, 5);
			return true;
		}
	}

	/** The SNMP heart beat trap of "show snmp": its interval (0 when SNMP or the trap is off) and when it last came (0: never). */
	public class CenteraHeartBeatInfo {
		public long timeIntervalMillis = 0;
		public long lastReceivedTimeMillis = 0;

		/** Reads "SNMP enabled: ..." and "Heartbeat trap interval: N minute(s)|second(s)|hour(s)". */
		public void parseHeartBeatInfo(String resp) {
			if (resp == null) {
				return;
			}
			boolean enabled = true;
			long interval = 0;
			for (String line : resp.split("\r?\n")) {
				String[] lv = getLabelValue(line);
				if (lv == null) {
					continue;
				}
				String value = lv[1].toLowerCase();
				if (lv[0].equals("snmp enabled") && (value.startsWith("disabled") || value.startsWith("no") || value.startsWith("false"))) {
					enabled = false;
				} else if (lv[0].indexOf("heartbeat") != -1) {
					interval = toMillis(value);
				}
			}
			timeIntervalMillis = enabled ? interval : 0;
		}

		private long toMillis(String value) {
			String[] parts = value.trim().split("\\s+");
			try {
				long n = Long.parseLong(parts[0].replace(",", ""));
				String unit = parts.length > 1 ? parts[1] : "minutes";
				if (unit.startsWith("sec")) {
					return n * 1000L;
				} else if (unit.startsWith("hour")) {
					return n * 3600000L;
				} else if (unit.startsWith("day")) {
					return n * 86400000L;
				}
				return n * 60000L;
			} catch (NumberFormatException e) {
				out.warning("[CenteraCliInfo-parseHeartBeatInfo] Invalid heart beat interval : " + value);
				return 0;
			}
		}
	}
}
