/*
 * Holds the fixed command strings, message keys, component names, statistic-name lists and
 * column-mapping arrays used to model a cluster reached over a command-line session. Most members
 * are static constants that callers read directly. A few are instance members: two command
 * strings, plus getters that return static lists built once in the static blocks. Static
 * initialisers run in textual order, so vDiskStatistics is created at its declaration before the
 * first static block fills it, while the other five statistic lists and all six column arrays are
 * created inside the blocks. Detail commands and the dump command carry angle-bracket placeholders
 * that must be replaced before the text is sent.
 */
package com.me.opstor.utils.ibm.svc;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IBMSVCConstants {
	/**
	 * Per-instance template for copying files under /dumps/iostats whose names start with N from
	 * the remote host, with four placeholders. Only <PSCP_PATH> is filled in this class, by
	 * getDumpStatsCMD. <PASSWORD>, <USERNAME> and <HOSTNAME> stay in the returned string for the
	 * caller to substitute.
	 */
	private String dumpStatsCMD = "<PSCP_PATH>"+File.separator+"pscp.exe -unsafe -pw <PASSWORD> <USERNAME>@<HOSTNAME>:/dumps/iostats/N* ";
	/**
	 * Returned unchanged by getListDumpFileCMD; it has no placeholders, and no method here
	 * modifies it.
	 */
	private String listDumpFileCMD = "svcinfo lsiostatsdumps";
	/**
	 * Each resource has a comma-delimited listing command (*_INFO_CMD) and a *_MATCHING_PATTERN
	 * prefix for picking lines out of its output. Every pattern except FC_MATCHING_PATTERN is the
	 * same text "id,", but each is a separate constant, so editing one does not change the others.
	 */
	public static final String CLUSTER_INFO_CMD = "svcinfo lscluster -delim ,";
	public static final String CLUSTER_MATCHING_PATTERN = "id,";
	/**
	 * Detail commands add one identifier through an angle-bracket placeholder such as
	 * <CLUSTERNAME> or <CONTROLLERID>; the placeholder must be replaced with a real name or id
	 * before the command is sent.
	 */
	public static final String CLUSTER_DETAIL_CMD = "svcinfo lscluster -delim , <CLUSTERNAME>";

	public static final String CONTROLLER_INFO_CMD = "svcinfo lscontroller -delim ,";
	public static final String CONTROLLER_MATCHING_PATTERN = "id,";
	public static final String CONTROLLER_DETAIL_CMD = "svcinfo lscontroller -delim , <CONTROLLERID>";
	
	public static final String NODE_INFO_CMD = "svcinfo lsnode -delim ,";
	public static final String NODE_MATCHING_PATTERN = "id,";
	public static final String NODE_DETAIL_CMD = "svcinfo lsnode -delim , <NODEID>";
	
	public static final String PORT_INFO_CMD = "svcinfo lsportip -delim ,";
	public static final String PORT_MATCHING_PATTERN = "id,";
	public static final String PORT_DETAIL_CMD = "svcinfo lsportip -delim , <PORTID>";
	
	/**
	 * The storage pool constants run the mdiskgrp listing, not lsmdisk, so the SP and MDISK
	 * commands below query different objects.
	 */
	public static final String SP_INFO_CMD = "svcinfo lsmdiskgrp -delim ,";
	public static final String SP_MATCHING_PATTERN = "id,";
	public static final String SP_DETAIL_CMD = "svcinfo lsmdiskgrp -delim , <SPID>";
	
	public static final String MDISK_INFO_CMD = "svcinfo lsmdisk -delim ,";
	public static final String MDISK_MATCHING_PATTERN = "id,";
	public static final String MDISK_DETAIL_CMD = "svcinfo lsmdisk -delim , <MDISKID>";
	
	public static final String VDISK_INFO_CMD = "svcinfo lsvdisk -delim ,";
	public static final String VDISK_MATCHING_PATTERN = "id,";
	public static final String VDISK_DETAIL_CMD = "svcinfo lsvdisk -delim , <VDISKID>";
	
	public static final String HOST_INFO_CMD = "svcinfo lshost -delim ,";
	public static final String HOST_MATCHING_PATTERN = "id,";
	public static final String HOST_DETAIL_CMD = "svcinfo lshost -delim , <HOSTID>";

	/**
	 * The fabric listing has no detail command, and its pattern is "remote_wwpn," rather than
	 * "id,", so code matching fabric output cannot reuse the id-based pattern.
	 */
	public static final String FC_INFO_CMD = "svcinfo lsfabric -delim ,";
	public static final String FC_MATCHING_PATTERN = "remote_wwpn,";
	
	/**
	 * Dotted message keys, not display text, for failures to parse a resource listing: one key per
	 * listed resource, plus data-access and generic errors.
	 */
	public static final String CLUSTER_RESPONSE_NOT_VALID = "opstor.modelling.svc.cluster.response.not.valid";
	public static final String CONTROLLER_RESPONSE_NOT_VALID = "opstor.modelling.svc.controller.response.not.valid";
	public static final String NODE_RESPONSE_NOT_VALID = "opstor.modelling.svc.node.response.not.valid";
	public static final String PORT_RESPONSE_NOT_VALID = "opstor.modelling.svc.port.response.not.valid";
	public static final String STORAGEPOOL_RESPONSE_NOT_VALID = "opstor.modelling.svc.sp.response.not.valid";
	public static final String MDISK_RESPONSE_NOT_VALID = "opstor.modelling.svc.mdisk.response.not.valid";
	public static final String VDISK_RESPONSE_NOT_VALID = "opstor.modelling.svc.vdisk.response.not.valid";
	public static final String HOST_RESPONSE_NOT_VALID = "opstor.modelling.svc.host.response.not.valid";
	public static final String FC_RESPONSE_NOT_VALID = "opstor.modelling.svc.fc.response.not.valid";
	public static final String DATA_ACCESS_EXCEPTION = "opstor.modelling.svc.dao.error";
	public static final String GENERIC_EXCEPTION = "opstor.modelling.svc.error";
	
	/**
	 * Discovery failure keys, split by cause: credentials, username, CLI prompt, port, connection
	 * error, no network connection, and a device that does not answer a command.
	 */
	public static final String DISCOVERY_CREDENTIAL_NOT_VALID = "opstor.modelling.ibm.svc.credentails.not.valid";
	public static final String DISCOVERY_CONNECTION_EXCEPTION = "opstor.modelling.ibm.svc.connection.error";
	public static final String DISCOVERY_CREDENTIAL_USERNAME_NOT_VALID = "opstor.modelling.ibm.svc.username.not.valid";
	public static final String DISCOVERY_CREDENTIAL_PROMPT_NOT_VALID = "opstor.modelling.ibm.svc.cli.prompt.not.valid";
	public static final String DISCOVERY_CREDENTIAL_PORT_NOT_VALID = "opstor.modelling.ibm.svc.cli.port.not.valid";
	public static final String DEVICE_NOT_RESPODING_COMMAND = "opstor.modelling.ibm.svc.device.command.error";
	public static final String DISCOVERY_NO_NETWORK_CONNECTION = "opstor.modelling.ibm.svc.cli.no.network.connection";
	
	/**
	 * Status-poll failure keys for pools, virtual disks, managed disks, nodes and hosts, plus keys
	 * for the batch file download and data-access errors.
	 */
	public static final String SVC_STORAGE_POOL_NOT_UPDATING = "opstor.modelling.ibm.svc.sp.statuspoll.error" ;
	public static final String SVC_VDISK_NOT_UPDATING =  	"opstor.modelling.ibm.svc.vdisk.statuspoll.error";
	public static final String SVC_MDISK_NOT_UPDATING =  	"opstor.modelling.ibm.svc.mdisk.statuspoll.error";
	public static final String SVC_NODE_NOT_UPDATING =  	"opstor.modelling.ibm.svc.node.statuspoll.error";
	public static final String SVC_HOST_NOT_UPDATING =  	"opstor.modelling.ibm.svc.host.statuspoll.error";
	public static final String SVC_BATCH_CMD_ERROR =  	"opstor.modelling.ibm.svc.cluster.perf.file.download.error";
	public static final String SVC_DATAACCESS_ERROR =  	"opstor.modelling.ibm.svc.data.access.error";
	
	/**
	 * Component type names used as string identifiers. Changing a value changes the identifier
	 * itself, so any copy that is stored or compared elsewhere must change with it.
	 */
	public static final String SVC_RAID_COMPONENT = "IBMSVCRaid";
	public static final String SVC_RAID_CONTROLLER_COMPONENT = "IBMSVCRaidController";
	public static final String SVC_RAID_CONTROLLER_PATH_COMPONENT = "IBMSVCRaidControllerPath";
	public static final String SVC_RAID_CONTROLLER_PORT_COMPONENT = "IBMSVCPort";
	
	public static final String SVC_RAID_NODE_COMPONENT  = "IBMSVCNode";
	public static final String SVC_RAID_NODE_PORT_COMPONENT  = "IBMSVCNodePort";
	
	public static final String SVC_RAID_STORAGE_POOL_COMPONENT  = "IBMSVCtoragePool";
	public static final String SVC_RAID_STORAGE_POOL_TIER_COMPONENT  = "IBMSVCStoragePoolTier";
	
	public static final String SVC_RAID_MDISK_COMPONENT = "IBMSVCMDisk";
	public static final String SVC_RAID_VDISK_COMPONENT = "IBMSVCVirtualDisk";
	public static final String SVC_RAID_HOST_COMPONENT = "IBMSVCHost";
	
	public static final String IBM_SVC_STATS = "IBM_SVC_STATS";
	
	/**
	 * Statistic-name lists shared by every instance. The getters are instance methods, but they
	 * return these static lists themselves rather than copies, so an element added or removed
	 * through one getter shows up through all of them. Order is the order of the add calls.
	 */
	private static List<String> nodeIoStats;
	private static List<String> nodeCacheStats;
	private static List<String> nodePartitionStats;
	private static List<String> portStatistics;
	private static List<String> mDiskStatistics;
	/**
	 * Created at its declaration, which runs before the static blocks, so the first block can add
	 * to it directly. The other five lists are only created inside that block.
	 */
	private static List<String> vDiskStatistics = new ArrayList<String>();
	
	/**
	 * Column-mapping arrays, assigned in the second static block. Each entry is one string whose
	 * two parts are joined by a colon; for example, "WWN:WWNN" splits at the colon into "WWN" and
	 * "WWNN". The fields are public, static and non-final, so any code can reassign them.
	 */
	public static String[] iBMSVCNODECOLUMNANDRESPONSE;
	public static String[] raidController;
	public static String[] iBMSVCStoragePool;
	public static String[] iBMSVCStoragePoolTier;
	public static String[] iBMSVCDisk;
	public static String[] iBMSVCVDISK;
	
	
	/**
	 * Returns the shared list of 24 port statistic names, in add order.
	 */
	public List<String> getPortStatistics() {
		return portStatistics;
	}

	/**
	 * Returns the shared list of 32 partition statistic names.
	 */
	public List<String> getNodePartitionStats() {
		return nodePartitionStats;
	}

	/**
	 * Returns the shared list of 35 cache statistic names.
	 */
	public List<String> getNodeCacheStats() {
		return nodeCacheStats;
	}

	/**
	 * Returns the shared list of 8 node I/O statistic names.
	 */
	public List<String> getNodeIoStats() {
		return nodeIoStats;
	}
	/**
	 * Returns the shared list of 8 managed-disk statistic names.
	 */
	public List<String> getmDiskStatistics() {
		return mDiskStatistics;
	}
	static{
		// Adds 40 virtual-disk statistic names. List order is add order, so inserting a name here
		// shifts the index of every later one.
		vDiskStatistics.add("IBMSVC_VDISK_BLOCK_READ");
		vDiskStatistics.add("IBMSVC_VDISK_READ_RESPONSE_TIME");
		vDiskStatistics.add("IBMSVC_VDISK_WORST_READ_RESPONSE_TIME");
		vDiskStatistics.add("IBMSVC_VDISK_READ_OPERATION_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_BLOCKS_WRITTEN");
		vDiskStatistics.add("IBMSVC_VDISK_WRITE_RESPONSE_TIME");
		vDiskStatistics.add("IBMSVC_VDISK_WORST_WRITE_RESPONSE_TIME");
		vDiskStatistics.add("IBMSVC_VDISK_WRITE_OPERATION_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_DATA_TRANSFER_RESPONSE_TIME");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_MODIFIED");
		vDiskStatistics.add("IBMSVC_VDISK_WRITE_CACHE_TRACK_INITIATED_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_WRITTEN_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_STAGE_INITIATED_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_STAGED_SECTORS_INITIATED_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_READ_CACHE_HITS");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_READ_RECEIVED");
		vDiskStatistics.add("IBMSVC_VDISK_TOTAL_READS_FROM_OTHER_COMPONENTS_CACHE_HITS");
		vDiskStatistics.add("IBMSVC_VDISK_TOTAL_READS_FROM_OTHER_COMPONENTS_TOTAL_CACHE_HITS");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_READS_RECEIVED_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_READS_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_SECTOR_READS_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_READS_RECEIVED");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITES_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_SECTOR_WRITES_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_RECEIVED_FAST_MODE");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_IN_FAST_MODE");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_IN_FAST_MODE_LACK_MEMORY");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_WRITTEN_FAST_WRITE_MODE");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_RECEIVED_DIRTYDATA_IN_CACHE");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_RECEIVED_COUNT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_RECEIVED");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_RECEIVED_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_RECEIVED_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_WRITTEN_FROM_OTHER_COMPONENT");
		vDiskStatistics.add("IBMSVC_VDISK_TRACK_WRITE_RECEIVED_THROUGH_WRITE_MODE");
		vDiskStatistics.add("IBMSVC_VDISK_SECTORS_WRITE_RECEIVED_THROUGH_WRITE_MODE");
		vDiskStatistics.add("IBMSVC_VDISK_SECTOR_READ_WRITE_CACHE");
		vDiskStatistics.add("IBMSVC_VDISK_DESTAGE_AVG_LATENCY");
		vDiskStatistics.add("IBMSVC_VDISK_PRESAGE_AVG_LATENCY");
		vDiskStatistics.add("IBMSVC_VDISK_STAGE_AVG_LATENCY");
		
		// Holds 8 managed-disk names: read and write each get a block count, an operation count,
		// and external and queued response times.
		mDiskStatistics = new ArrayList<String>();
		
		mDiskStatistics.add("IBMSVC_MDISK_BLOCK_READ");
		mDiskStatistics.add("IBMSVC_MDISK_READ_EXTERNAL_RESPONSE_TIME");
		mDiskStatistics.add("IBMSVC_MDISK_READ_OPERATION_COUNT");
		mDiskStatistics.add("IBMSVC_MDISK_READ_QUEUED_RESPONSE_TIME");
		mDiskStatistics.add("IBMSVC_MDISK_BLOCK_WRITTEN");
		mDiskStatistics.add("IBMSVC_MDISK_WRITE_EXTERNAL_RESPONSE_TIME");
		mDiskStatistics.add("IBMSVC_MDISK_WRITE_OPERATION_COUNT");
		mDiskStatistics.add("IBMSVC_MDISK_WRITE_QUEUED_RESPONSE_TIME");
		
		
		
		// Holds 8 node I/O names: bytes received and sent, two receive latencies, I/O received and
		// sent, then two send latencies.
		nodeIoStats = new ArrayList<String>();
		nodeIoStats.add("IBMSVC_NODE_BYTES_RECEIVED");
		nodeIoStats.add("IBMSVC_NODE_BYTES_SENT");
		nodeIoStats.add("IBMSVC_NODE_ACC_RECEIVE_LATENCY_EXC_QUEUE");
		nodeIoStats.add("IBMSVC_NODE_ACC_RECEIVE_LATENCY_IN_QUEUE");
		nodeIoStats.add("IBMSVC_NODE_IO_RECEIVED");
		nodeIoStats.add("IBMSVC_NODE_IO_SENT");
		nodeIoStats.add("IBMSVC_NODE_ACC_SEND_LATENCY_EXC_QUEUE");
		nodeIoStats.add("IBMSVC_NODE_ACC_SEND_LATENCY_IN_QUEUE");
		
		
		// Holds 32 partition names, mostly in four-name groups of average, count, minimum and
		// maximum for destage, prestage, stage, track access and track locks. The in-flight
		// message entries between these groups follow their own pattern.
		nodePartitionStats = new ArrayList<String>();
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_DESTAGE_AVG_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_DESTAGE_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_DESTAGE_MIN_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_DESTAGE_MAX_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_DESTAGED_MSG_IN_FLIGHT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_GUIDES");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_GUIDES_PERIOD");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MIN_IN_FLIGHT_MSG_GUIDE");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MAX_IN_FLIGHT_MSG_GUIDE");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MIN_IN_FLIGHT_MSG");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MAX_IN_FLIGHT_MSG");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_AVG_FULL");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_FULL_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MIN_FULL");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_MAX_FULL");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_PRESTAGE_LATENCY_AVG");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_PRESTAGE_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_PRESTAGE_MIN_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_PRESTAGE_MAX_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_STAGE_LATENCY_AVG");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_STAGE_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_STAGE_MIN_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_STAGE_MAX_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_ACC_AVG_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_ACCESS_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_MIN_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_MAX_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_AVG_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_COUNT");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_MIN_LATENCY");
		nodePartitionStats.add("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_MAX_LATENCY");
		
		// Holds 35 cache names. Most come in the same average/count/min/max groups as the
		// partition list, with single entries such as demote list length, global copy count and
		// modified list placed between groups.
		nodeCacheStats = new ArrayList<String>();
		nodeCacheStats.add("IBMSVC_NODE_CACHE_AVG_FULL");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_FULL_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_FULL_MIN_PRECENT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_FULL_MAX_PRECENT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DESTAGE_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DESTAGE_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DESTAGE_MIN_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DESTAGE_MAX_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DEMOTE_LIST_LENGTH");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_AVG_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_DATA_TRANSFER_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_MIN_LATENCY_DATA_TRANSFER");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_MAX_LATENCY_DATA_TRANSFER");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_GLOBAL_COPY_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_MODIFED_LIST");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_PRESTAGE_AVG_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_PRESTAGE_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_PRESTAGE_MIN_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_PRESTAGE_MAX_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_STAGE_AVG_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_STAGE_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_STAGE_MIN_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_STAGE_MAX_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_ACC_AVG_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_ACCESS_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_MIN_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_MAX_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_LOCKS_AVG_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_LOCKS_COUNT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_LOCKS_MIN_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_TRACK_LOCKS_MAX_LATENCY");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_WRITE_CACHE_AVG_PRECENT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_WRITE_CACHE_COUNT_FULL");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_WRITE_CACHE_MIN_PRECENT");
		nodeCacheStats.add("IBMSVC_NODE_CACHE_WRITE_CACHE_MAX_PRECENT");
		
		
		// Holds 24 port names covering bytes and commands to and from disk controllers, hosts,
		// other nodes and nodes of another cluster, plus link and signal error counters.
		portStatistics = new ArrayList<String>();
		portStatistics.add("IBMSVC_NODE_PORT_BUFFER_WAIT_TIME");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_DISK_CNTLR");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_TRANSMITTED_TO_DISK_CNTLR");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_DISK_CNTLR");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_DISK_CNTLR");
		portStatistics.add("IBMSVC_NODE_PORT_BUSY_WHEN_RESET");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_HOST");
		portStatistics.add("IBMSVC_NODE_PORTBYTES_TRANSMITTED_TO_HOST");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_HOST");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_HOST");
		portStatistics.add("IBMSVC_NODE_PORT_CRC_NOT_VALID_COUNT");
		portStatistics.add("IBMSVC_NODE_PORT_WORD_COUNT_NOT_VALID");
		portStatistics.add("IBMSVC_NODE_PORT_LINK_FAILURE_COUNT");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_OTHER_NODE");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_TRANSMITTED_TO_OTHER_NODE");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_OTHER_NODE");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_OTHER_NODE");
		portStatistics.add("IBMSVC_NODE_PORT_LOST_SIGNAL_COUNT");
		portStatistics.add("IBMSVC_NODE_PORT_LOST_SYNC_COUNT");
		portStatistics.add("IBMSVC_NODE_PORT_PREMETIVE_SEQ_PROTOCOL_ERROR_COUNT");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_OTHER_NODE_OTHER_CLUSTER");
		portStatistics.add("IBMSVC_NODE_PORT_BYTES_TRAMSMITTED_TO_OTHER_NODE_OTHER_CLUSTER");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_OTHER_NODE_OTHER_CLUSTER");
		portStatistics.add("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_OTHER_NODE_OTHER_CLUSTER");
		
	}
	static{
		/*Node*/
		
		iBMSVCNODECOLUMNANDRESPONSE = new String[]{
				
			"UPS_SERIAL_NUMBER:UPS_serial_number", "WWN:WWNN", "IO_GROUP_ID:IO_group_id", "IO_GROUP_NAME:IO_group_name", "PARTNER_NODE_ID:partner_node_id", "PARTNER_NODE_NAME:partner_node_name", "CONFIG_NODE:config_node", "UPS_UNIQUE_ID:UPS_unique_id", "HARDWARE:hardware", "ISCSI_NAME:iscsi_name", "ISCSI_ALIAS:iscsi_alias", "FAILOVER_ACTIVE:failover_active", "FAILOVER_NAME:failover_name", "FAILOVER_ISCSI_NAME:failover_iscsi_name", "FAILOVER_ISCSI_ALIAS:failover_iscsi_alias", "PANEL_NAME:panel_name", "ENCLOSUER_ID:enclosure_id", "CANISTER_ID:canister_id", "ENCLOSURE_SERIAL_NUMBER:enclosure_serial_number", "SERVICE_IP_ADDRESS:service_IP_address", "SERVICE_GATEWAY:service_gateway", "SERVICE_SUBNET_MASK:service_subnet_mask"};
			
			/*raid controller*/
		 raidController = new String[]{"PS_STATUS:ps_status","BATTERY_BACKUP_STATUS:batteryBackUpStatus","MANAGED_RAID_GROUPS:managedRaidGroups","PHYSICAL_LOCATION:physicalLocation"};
			
			
		 /*storage pool*/
		 
		 iBMSVCStoragePool = new String[]{"NAME:name","MDISK_COUNT:mdisk_count","VDISK_COUNT:vdisk_count","EXTENT_SIZE:extent_size", "OVER_ALLOCATION:overallocation", "WARNING:warning", "EASY_TIER:easy_tier"};
		 
		 iBMSVCStoragePoolTier = new String[]{"TYPE:tier","TIER_DISK_COUNT:tier_mdisk_count","TIER_CAPACITY:tier_capacity","TIER_FREE_CAPACITY:tier_free_capacity"};//type == tier
		 
		 // RAW_CAPACITY and CONFIGURED_CAPACITY both take their right-hand part from the same
		 // field, capacity. TYPE reads tier here, as it does in the pool tier array.
		 iBMSVCDisk = new String[]{"PARENT_ID:RAID_ID","DISK_ID:DISK_ID","STATS_KEY:name","RAW_CAPACITY:capacity","CONFIGURED_CAPACITY:capacity","MDISK_GROUP_ID:mdisk_grp_id","MDISK_GROUP_NAME:mdisk_grp_name","RAID_LEVEL:raid_level","REDUNDANCY:redundancy","STRIPE_SIZE:strip_size","TYPE:tier"};
		 /*VDISK*/
		
		 iBMSVCVDISK = new String[]{"ID:id","MDISK_GROUP_ID:mdisk_grp_id","MDISK_GROUP_NAME:mdisk_grp_name","IO_GROUP_ID:io_group_id","IO_GROUP_NAME:io_group_name","TYPE:type","PREFERRED_NODE_ID:preferred_node_id","REAL_CAPACITY:real_capacity"};
	}
	// Resolves the pscp location from the install root and fills it into the command.
	public String getDumpStatsCMD() {
		// String.replace swaps every "./" in the root directory for "putty". A root of "./"
		// therefore gives "putty", and the command then starts with putty, File.separator and
		// pscp.exe. A root containing no "./" is used unchanged.
		String pscpPath = PureUtils.rootDir.replace("./", "putty");
		// Writes the result back into the field, so only the first call on an instance does the
		// substitution. Later calls find no placeholder and return the already filled string, even
		// if rootDir has changed since.
		dumpStatsCMD = dumpStatsCMD.replace("<PSCP_PATH>", pscpPath);
		return this.dumpStatsCMD;
	}
	/**
	 * Returns the listing command exactly as stored.
	 */
	public String getListDumpFileCMD() {
		return this.listDumpFileCMD;
	}
	/**
	 * Instance getter over the static shared list; every call, from any instance, returns the same
	 * list object.
	 */
	public List<String> getvDiskStatistics() {
		return vDiskStatistics;
	}
}
