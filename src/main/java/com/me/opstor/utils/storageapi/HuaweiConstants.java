package com.me.opstor.utils.storageapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants of the Huawei storage REST APIs (OceanStor DeviceManager
 * {@code /deviceManager/rest/<deviceId>/...}, the OceanStor cluster API,
 * FusionStorage and OceanStor Pacific (Fusion 8.x) {@code /dsware/service/...}):
 * the meaning of the enumerated values the API returns, and which performance
 * indicator and which data collector gives each monitor (polled data name).
 */
public class HuaweiConstants {

	// ---- enumerated values of the OceanStor REST API ----

	/** HEALTHSTATUS of any object */
	public static final Map<String, String> HEALTHSTATUS = map(
			"0", "Unknown", "1", "Normal", "2", "Fault", "3", "Pre-fail", "4", "Partially broken", "5", "Degraded",
			"6", "Bad sectors found", "7", "Bit errors found", "8", "Consistent", "9", "Inconsistent", "10", "Busy",
			"11", "No input", "12", "Low battery", "13", "Single link fault", "14", "Invalid", "15", "Write protect");

	/** RUNNINGSTATUS of any object */
	public static final Map<String, String> RUNNINGSTATUS = map(
			"0", "Unknown", "1", "Normal", "2", "Running", "3", "Not running", "4", "Not existed",
			"5", "Sleep in high temperature", "6", "Starting", "7", "Power failure protection", "8", "Spin down",
			"9", "Started", "10", "Link up", "11", "Link down", "12", "Powering on", "13", "Powered off",
			"14", "Pre-copy", "15", "Copyback", "16", "Reconstruction", "17", "Expansion", "18", "Unformatted",
			"19", "Formatting", "20", "Unmapped", "21", "Initial synchronizing", "22", "Consistent",
			"23", "Synchronizing", "24", "Synchronized", "25", "Unsynchronized", "26", "Split", "27", "Online",
			"28", "Offline", "29", "Locked", "30", "Enabled", "31", "Disabled", "32", "Balancing",
			"33", "To be recovered", "34", "Interrupted", "35", "Invalid", "36", "Not start", "37", "Queuing",
			"38", "Stopped", "39", "Copying", "40", "Completed", "41", "Paused", "42", "Reverse synchronizing",
			"43", "Activated", "44", "Restore", "45", "Inactive", "46", "Idle", "47", "Powering off",
			"48", "Charging", "49", "Charging completed", "50", "Discharging", "51", "Upgrading", "52", "Power lost",
			"53", "Initializing");

	/** DISKTYPE of a disk */
	public static final Map<String, String> DISKTYPE = map(
			"0", "FC", "1", "SAS", "2", "SATA", "3", "SSD", "4", "NL-SAS", "5", "SLC SSD", "6", "MLC SSD",
			"7", "FC SED", "8", "SAS SED", "9", "SATA SED", "10", "SSD SED", "11", "NL-SAS SED", "12", "SLC SSD SED",
			"13", "MLC SSD SED", "14", "NVMe SSD", "16", "NVMe SSD SED");

	/** FCRUNMODE (operating mode) of an FC port */
	public static final Map<String, String> FCRUNMODE = map("0", "Fabric", "1", "FC-AL", "2", "P2P", "3", "Auto");

	/** RUNMODE of a controller */
	public static final Map<String, String> RUNMODE = map("0", "Normal", "1", "Maintenance");

	/** ALLOCTYPE of a LUN */
	public static final Map<String, String> TYPE = map("0", "Thick", "1", "Thin");

	/** CAPABILITY of a LUN */
	public static final Map<String, String> CAPABILITY = map("0", "Not supported", "1", "Supported");

	/** SMARTCACHESTATE, READCACHEPOLICY and WRITECACHEPOLICY of a LUN */
	public static final Map<String, String> SMARTCACHESTATE = map("0", "None", "1", "Resident", "2", "Default", "3", "Recycle");

	/** COMPRESSION (algorithm) of a LUN */
	public static final Map<String, String> COMPRESSION = map("0", "Fast", "1", "Deep");

	/** APPTYPE of a LUN group */
	public static final Map<String, String> APPTYPE = map(
			"0", "Other", "1", "Oracle", "2", "Exchange", "3", "SQL Server", "4", "VMware", "5", "Hyper-V");

	/** OPERATIONSYSTEM of a host */
	public static final Map<String, String> OPERATIONSYSTEM = map(
			"0", "Linux", "1", "Windows", "2", "Solaris", "3", "HP-UX", "4", "AIX", "5", "XenServer", "6", "Mac OS",
			"7", "VMware ESX", "8", "Linux VIS", "9", "Windows Server 2012", "10", "Oracle VM", "11", "OpenVMS");

	/** RUNLEVEL of a fan */
	public static final Map<String, String> RUNLEVEL = map("0", "Low", "1", "Normal", "2", "High");

	/** POWERTYPE of a power supply */
	public static final Map<String, String> POWERTYPE = map("0", "AC", "1", "DC", "2", "High voltage DC");

	/**
	 * PARENTTYPE of a snapshot (object type of its parent: 11 LUN, 40 file system) to the storage
	 * component id ({@link StorageAPIConstants}); a component id maps to itself.
	 */
	public static final Map<String, Integer> PARENTTYPE;
	static {
		Map<String, Integer> parentType = new LinkedHashMap<String, Integer>();
		parentType.put("11", StorageAPIConstants.LUN_COMPONENT);
		parentType.put("40", StorageAPIConstants.FILESYSTEM_COMPONENT);
		parentType.put(String.valueOf(StorageAPIConstants.LUN_COMPONENT), StorageAPIConstants.LUN_COMPONENT);
		parentType.put(String.valueOf(StorageAPIConstants.FILESYSTEM_COMPONENT), StorageAPIConstants.FILESYSTEM_COMPONENT);
		PARENTTYPE = Collections.unmodifiableMap(parentType);
	}

	// ---- cluster nodes ----

	/** role of a cluster node */
	public static final Map<String, String> ROLE = map("0", "Storage node", "1", "Management node", "2", "Compute node");

	/** devType of a cluster node */
	public static final Map<String, String> NODE_TYPE = map("0", "Server", "1", "Storage enclosure", "2", "Virtual machine");

	/** funcType of a cluster node */
	public static final Map<String, String> NODE_FUNCTIONTYPE = map("0", "Storage", "1", "Management", "2", "Storage and management");

	/** mgrNodeRole of a cluster node */
	public static final Map<String, String> MANAGEMENTROLE = map("0", "Standby", "1", "Active", "2", "None");

	// ---- FusionStorage / OceanStor Pacific ----

	/**
	 * status of a disk; Fusion8xStorageUtil keeps it as the disk's online state, which SANDiskUtil reads as
	 * "online" / "offline" (StorageObject.DiskObject.diskOnlineStatus)
	 */
	public static final Map<String, String> DISKSTATUS = map(
			"0", "online", "1", "Fault", "2", "Pre-fail", "3", "Reconstructing", "4", "offline", "5", "Not in use");

	/** diskType / devType / type of a disk */
	public static final Map<String, String> FUSIONDISKTYPE = map(
			"0", "SATA", "1", "SAS", "2", "SSD card", "3", "SSD", "4", "NVMe SSD", "5", "NL-SAS");

	/** volType of a volume */
	public static final Map<String, String> FUSIONVOLUMETYPE = map("0", "Common", "1", "Snapshot", "2", "Linked clone");

	/** chapStatus of an iSCSI port */
	public static final Map<String, String> FUSIONCHAPSTATUS = map("0", "Disabled", "1", "Enabled");

	/** chapStatus of a host initiator */
	public static final Map<String, String> FUSIONCHAPISENABLED = map("false", "Disabled", "true", "Enabled", "0", "Disabled", "1", "Enabled");

	/** encrypted of a snapshot */
	public static final Map<String, String> FUSIONSNAPSHOTENCRYPTION = map("0", "Not encrypted", "1", "Encrypted", "false", "Not encrypted", "true", "Encrypted");

	/** the metrics asked of {@code pm/queryRecentPmsData} per collector */
	public static final Map<String, List<String>> FUSION_DATACOLLECTOR = listMap(
			"POOL_METRICS", list("poolTotalIops", "poolReadIops", "poolWriteIops", "poolTotalBandwidth", "poolReadBandwidth",
					"poolWriteBandwidth", "poolLatency"),
			"DISK_METRICS", list("diskUsage", "diskTotalIops", "diskReadIops", "diskWriteIops", "diskTotalBandwidth",
					"diskLatency"));

	/** metric of {@code pm/queryRecentPmsData} to monitor */
	public static final Map<String, String> FUSION_DATAPARSERMAPPER = map(
			"poolTotalIops", "StoragePool_IOPS", "poolReadIops", "StoragePool_ReadIO", "poolWriteIops", "StoragePool_WriteIO",
			"poolTotalBandwidth", "StoragePool_Bandwidth", "poolReadBandwidth", "StoragePool_Reads",
			"poolWriteBandwidth", "StoragePool_Writes", "poolLatency", "StoragePool_Latency",
			"diskUsage", "Disk_Utilization", "diskTotalIops", "Disk_IOPS", "diskReadIops", "Disk_ReadIO",
			"diskWriteIops", "Disk_WriteIO", "diskTotalBandwidth", "Disk_Bandwidth", "diskLatency", "Disk_Latency");

	/** collector to the monitors it gives */
	public static final Map<String, List<String>> FUSION_DATACOLLECTORVSMONITOR = listMap(
			"POOL_METRICS", list("StoragePool_IOPS", "StoragePool_ReadIO", "StoragePool_WriteIO", "StoragePool_Bandwidth",
					"StoragePool_Reads", "StoragePool_Writes", "StoragePool_Latency"),
			"DISK_METRICS", list("Disk_Utilization", "Disk_IOPS", "Disk_ReadIO", "Disk_WriteIO", "Disk_Bandwidth", "Disk_Latency"));

	// ---- performance indicators (cluster API and Fusion 8.x) ----

	/**
	 * performance indicator id to the monitors it gives: 22 total IOPS, 25 read IOPS, 28 write IOPS,
	 * 21 bandwidth (MB/s), 23 read bandwidth, 26 write bandwidth, 370 average I/O response time (us),
	 * 18 usage (%), 68 CPU usage (%); "0" holds the monitors read from the inventory.
	 */
	public static final Map<String, List<String>> MONITORID = listMap(
			"22", list("Cluster_IOPS", "EthernetPORT_TOTALIOPS", "Node_IOPS", "Disk_IOPS"),
			"25", list("Cluster_ReadIO", "EthernetPort_ReadIO", "Node_ReadIO", "Disk_ReadIO"),
			"28", list("Cluster_WriteIO", "EthernetPort_WriteIO", "Node_WriteIO", "Disk_WriteIO"),
			"21", list("Cluster_Bandwidth", "EthernetPort_Bandwidth", "Node_Bandwidth", "Disk_Bandwidth"),
			"23", list("Cluster_Reads", "EthernetPort_Reads", "Node_Reads", "Disk_READBANDWIDTH"),
			"26", list("Cluster_Writes", "EthernetPort_Writes", "Node_Writes", "Disk_WRITEBANDWIDTH"),
			"370", list("Cluster_IOResponseTime", "Node_IOResponseTime", "Disk_Latency"),
			"18", list("Disk_Utilization"),
			"68", list("Node_Utilization"),
			"0", list("Storage_DISK_Status", "Storagepool_Utilization"));

	/** collector of the cluster API to its monitors */
	public static final Map<String, List<String>> CLUSTER_DATACOLLECTOR = listMap(
			"CLUSTER_INFO", list("Cluster_IOPS", "Cluster_ReadIO", "Cluster_WriteIO", "Cluster_Bandwidth", "Cluster_Reads",
					"Cluster_Writes", "Cluster_IOResponseTime"),
			"PORT_INFO", list("EthernetPORT_TOTALIOPS", "EthernetPort_ReadIO", "EthernetPort_WriteIO", "EthernetPort_Bandwidth",
					"EthernetPort_Reads", "EthernetPort_Writes"),
			"NODE_INFO", list("Node_IOPS", "Node_ReadIO", "Node_WriteIO", "Node_Bandwidth", "Node_Reads", "Node_Writes",
					"Node_IOResponseTime", "Node_Utilization"));

	/** collector of Fusion 8.x to its monitors */
	public static final Map<String, List<String>> FUSION8X_DATACOLLECTOR = listMap(
			"CLUSTER_INFO", list("Cluster_IOPS", "Cluster_ReadIO", "Cluster_WriteIO", "Cluster_Bandwidth", "Cluster_Reads",
					"Cluster_Writes", "Cluster_IOResponseTime"),
			"PORT_INFO", list("EthernetPORT_TOTALIOPS", "EthernetPort_ReadIO", "EthernetPort_WriteIO", "EthernetPort_Bandwidth",
					"EthernetPort_Reads", "EthernetPort_Writes"),
			"DISK_INFO", list("Disk_IOPS", "Disk_ReadIO", "Disk_WriteIO", "Disk_Bandwidth", "Disk_READBANDWIDTH",
					"Disk_WRITEBANDWIDTH", "Disk_Latency", "Disk_Utilization"),
			"INV_INFO", list("Storage_DISK_Status", "Storagepool_Utilization"));

	// ---- performance indicators (OceanStor DeviceManager) ----

	/** monitors to the performance indicator id that gives them (see {@link #MONITORID} for the ids; 19 queue length, 69 memory usage) */
	public static final Map<List<String>, String> MONITORTYPE;
	/** monitors to the data collector that reads them */
	public static final Map<List<String>, String> MONITOR_DATACOLLECTOR;
	static {
		Map<List<String>, String> type = new LinkedHashMap<List<String>, String>();
		type.put(list("Disk_IOPS", "EthernetPORT_TOTALIOPS", "FCPort_IOPS", "FCoEPort_IOPS", "SASPort_IOPS", "Controller_IOPS",
				"Lun_IOPS", "StoragePool_IOPS", "Host_IOPS", "IOCLASS_IOPS"), "22");
		type.put(list("Disk_ReadIO", "EthernetPort_ReadIO", "FCPort_ReadIO", "FCoEPort_ReadIO", "SASPort_ReadIO", "Controller_ReadIO",
				"Lun_ReadIO", "StoragePool_ReadIO", "Host_ReadIO"), "25");
		type.put(list("Disk_WriteIO", "EthernetPort_WriteIO", "FCPort_WriteIO", "FCoEPort_WriteIO", "SASPort_WriteIO",
				"Controller_WriteIO", "Lun_WriteIO", "StoragePool_WriteIO", "Host_WriteIO"), "28");
		type.put(list("Disk_Bandwidth", "EthernetPort_Bandwidth", "FCPort_Bandwidth", "FCoEPort_Bandwidth", "SASPort_Bandwidth",
				"Controller_Bandwidth", "Lun_Bandwidth", "StoragePool_Bandwidth", "Host_Bandwidth", "IOCLASS_Bandwidth"), "21");
		type.put(list("Disk_READBANDWIDTH", "EthernetPort_Reads", "FCPort_Reads", "FCoEPort_Reads", "Lun_Reads", "Host_Reads"), "23");
		type.put(list("Disk_WRITEBANDWIDTH", "EthernetPort_Writes", "FCPort_Writes", "FCoEPort_Writes", "Lun_Writes", "Host_Writes"), "26");
		type.put(list("Disk_Latency", "Controller_IOResponseTime", "Lun_IOResponseTime", "StoragePool_Latency", "Host_Latency",
				"IOCLASS_Latency"), "370");
		type.put(list("Disk_Utilization", "Lun_Utilization"), "18");
		type.put(list("Lun_QUEUELENGTH"), "19");
		type.put(list("Controller_CPUUsage"), "68");
		type.put(list("Controller_MemoryUsage"), "69");
		MONITORTYPE = Collections.unmodifiableMap(type);

		Map<List<String>, String> collector = new LinkedHashMap<List<String>, String>();
		collector.put(list("Disk_IOPS", "Disk_ReadIO", "Disk_WriteIO", "Disk_Bandwidth", "Disk_READBANDWIDTH", "Disk_WRITEBANDWIDTH",
				"Disk_Latency", "Disk_Utilization"), "Disk_DataCollector");
		collector.put(list("EthernetPORT_TOTALIOPS", "EthernetPort_ReadIO", "EthernetPort_WriteIO", "EthernetPort_Bandwidth",
				"EthernetPort_Reads", "EthernetPort_Writes"), "Ethernet_Datacollector");
		collector.put(list("FCPort_IOPS", "FCPort_ReadIO", "FCPort_WriteIO", "FCPort_Bandwidth", "FCPort_Reads", "FCPort_Writes"),
				"FCPORT_Datacollector");
		collector.put(list("FCoEPort_IOPS", "FCoEPort_ReadIO", "FCoEPort_WriteIO", "FCoEPort_Bandwidth", "FCoEPort_Reads",
				"FCoEPort_Writes"), "FCOE_Datacollector");
		collector.put(list("SASPort_IOPS", "SASPort_ReadIO", "SASPort_WriteIO", "SASPort_Bandwidth"), "SASPort_Datacollector");
		collector.put(list("Controller_IOPS", "Controller_ReadIO", "Controller_WriteIO", "Controller_Bandwidth",
				"Controller_IOResponseTime", "Controller_CPUUsage", "Controller_MemoryUsage"), "Controller_Datacollector");
		collector.put(list("Lun_IOPS", "Lun_ReadIO", "Lun_WriteIO", "Lun_Bandwidth", "Lun_Reads", "Lun_Writes", "Lun_IOResponseTime",
				"Lun_Utilization", "Lun_QUEUELENGTH"), "Lun_Datacollector");
		collector.put(list("StoragePool_IOPS", "StoragePool_ReadIO", "StoragePool_WriteIO", "StoragePool_Bandwidth",
				"StoragePool_Latency"), "Stroagepool_Datacollector");
		collector.put(list("Host_IOPS", "Host_ReadIO", "Host_WriteIO", "Host_Bandwidth", "Host_Reads", "Host_Writes", "Host_Latency"),
				"Host_Datacollector");
		collector.put(list("IOCLASS_IOPS", "IOCLASS_Bandwidth", "IOCLASS_Latency"), "IOCLASS_Datacollector");
		collector.put(list("Lun_Throughput", "STORAGEPOOL_Throughput", "IOCLASS_Throughput"), "Throughput_Datacollector");
		MONITOR_DATACOLLECTOR = Collections.unmodifiableMap(collector);
	}

	private static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return Collections.unmodifiableMap(map);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, List<String>> listMap(Object... keyValues) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], (List<String>) keyValues[i + 1]);
		}
		return Collections.unmodifiableMap(map);
	}

	private static List<String> list(String... values) {
		return Collections.unmodifiableList(Arrays.asList(values));
	}
}
