/*
 * Polls a storage controller's command line for status, capacity and performance counters and
 * hands the results to the statistics subsystem. The constructor opens a remote CLI helper from
 * device properties. The update methods run a list command, trim and split its table output, fetch
 * each item's detail view, and store status and capacity maps. The process methods take counters
 * grouped by date string, walk the dates oldest first, and subtract each sample from the last one
 * kept by the DAO. Both store paths pivot instance-keyed maps into statistic-keyed maps, and a
 * static flag map lets callers lock and release one status poll per managed object name.
 */
package com.me.opstor.utils.ibm.svc;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.parser.CLIParser;
import com.me.opstor.engine.cli.parser.CLIParserImpl;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.stats.StatisticsHelper;
import com.me.opstor.stats.StatisticsHelperImpl;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCConnectionException;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCDataAccessException;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCParseException;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCPollException;
import com.me.opstor.utils.statistics.StatisticsModel;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * Each instance owns its own CLI helper, parser, DAO and date formatter, while the poll-lock flags
 * live in a static map shared by every instance in the process.
 */
public class IBMSVCPerformanceHelperImpl implements IBMSVCPerformanceHelper {

	/**
	 * Both parses the date keys of the incoming statistics maps and formats parsed dates back into
	 * lookup keys, so incoming keys must be written in exactly this pattern to be found again.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the last polled raw counters for managed disks, virtual disks and node I/O; each
	 * process method reads a baseline from it and then writes the current sample back as the next
	 * baseline.
	 */
	private IBMSVCPerformanceDAO svcDao = new IBMSVCPerformanceDAOImpl();
	/**
	 * Assigned at the end of the constructor, after the CLI helper is built; every store path ends
	 * in a call to it with one StatisticsModel per statistic name.
	 */
	private StatisticsHelper statisticsHelper;
	/**
	 * Built in the constructor from the credential map; getResponseForCommand is the only method
	 * here that sends commands through it.
	 */
	private CLIHelper cliHelper;
	/**
	 * Turns a detail view, which has one comma-separated name and value per line, into a map; each
	 * update method uses it for the per-item detail command.
	 */
	private CLIParser cliParser;

	SANLogger out = new SANLogger(IBMSVCPerformanceHelperImpl.class.getName());

	/**
	 * Keyed by managed object name: true means a status poll holds the lock, false means it was
	 * released, and no entry means it was never locked. Being static, the flags are shared by
	 * every helper instance.
	 */
	private static Map<String, Boolean> pollThreadFlagMap = new HashMap<String, Boolean>(); // No
																							// I18N

	public IBMSVCPerformanceHelperImpl(Properties deviceProps) throws IBMSVCConnectionException {
		// Builds the credential map for the remote CLI helper, filling in defaults for a missing
		// port or prompt. It then maps any failure during setup to a connection exception whose
		// message is a resource key chosen from the text of the original error.
		out.info(" [ IBMSVCPerformanceHelperImpl.IBMSVCPerformanceHelperImpl] Initializing the Data Collector");
		try {
			// The helper reads lowercase keys, so the "ipAddress" property is stored under
			// "ipaddress"; username and password are copied as given, even when absent.
			Map<String, String> nodeCredentials = new HashMap<String, String>();
			nodeCredentials.put("username", deviceProps.getProperty("username")); // No
																				// I18N
			nodeCredentials.put("password", deviceProps.getProperty("password")); // No
																				// I18N
			nodeCredentials.put("ipaddress", deviceProps.getProperty("ipAddress")); // No
																				// I18N
			if (deviceProps.get("port") == null
					|| (deviceProps.get("port") != null && deviceProps.get("port").toString().trim().length() == 0)) {
				// A port that is missing or only whitespace falls back to "22"; the trim test
				// means a value such as "  " counts as blank.
				nodeCredentials.put("port", "22"); // No
												// I18N
			} else {
				// A non-blank port is copied exactly as given, including any surrounding spaces,
				// since only the emptiness test trims it.
				nodeCredentials.put("port", deviceProps.getProperty("port")); // No
				// I18N
			}
			if (deviceProps.get("prompt") == null
					|| (deviceProps.get("prompt") != null && deviceProps.get("prompt").toString().trim().length() == 0)) {
				// The default prompt is ">", which matches the character that
				// retrieveValidStringFromResponse uses to drop prompt lines from command output.
				nodeCredentials.put("prompt", ">");
			} else {
				nodeCredentials.put("prompt", deviceProps.getProperty("prompt")); // No
				// I18N
			}
			// The model id is only logged; nothing else in the constructor reads it.
			String modelId = deviceProps.getProperty("modelId");
			out.info(" [ IBMSVCPerformanceHelperImpl.IBMSVCPerformanceHelperImpl] Model Id :" + modelId);
			// Any exception raised while building the helper or the parser is caught below, so the
			// constructor either finishes with both fields set or throws an
			// IBMSVCConnectionException.
			cliHelper = new RemoteCLIHelperImpl(nodeCredentials);
			cliParser = new CLIParserImpl();
		} catch (Exception e) {
			// The message is lowercased so the substring tests below, which are all written in
			// lowercase, match whatever case the underlying error used.
			String exceptionMessage = e.getMessage().toLowerCase();
			out.throwing(e);
			out.info(exceptionMessage);
			// The tests run in order and the first match picks the resource key for bad
			// credentials, timeout, invalid username, wrong prompt or refused port; any other text
			// falls through to the generic "opstor.modelling.svc.error" key.
			if (exceptionMessage.indexOf("exception during logging in exception in login") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.credentails.not.valid"); // No
																													// I18N
			} else if (exceptionMessage.indexOf("exception during logging in connection timed out: connect") != -1) {
				throw new IBMSVCConnectionException("opstor.modelling.ibm.svc.connection.error"); // No
																								// I18N
			} else if (exceptionMessage.indexOf("exception during logging in you must supply a valid username") != -1) {
				throw new IBMSVCConnectionException("opstor.modelling.ibm.svc.username.not.valid");
			} else if (exceptionMessage.indexOf("login parameter incorrectread timed out") != -1) {
				throw new IBMSVCConnectionException("opstor.modelling.ibm.svc.cli.prompt.not.valid");
			} else if (exceptionMessage.indexOf("exception during logging in connection refused: connect") != -1) {
				throw new IBMSVCConnectionException("opstor.modelling.ibm.svc.cli.port.not.valid");
			} else {
				throw new IBMSVCConnectionException("opstor.modelling.svc.error");
			}
		}
		// Only reached when the helper and parser were built, because every path through the catch
		// block throws.
		this.statisticsHelper = new StatisticsHelperImpl();
	}

	/**
	 * This method collects the storage pool statistics
	 */
	@Override
	public void updateStoragePool(long deviceId) throws IBMSVCPollException {
		// The list command is issued outside the try block, but a failed call only yields null,
		// which retrieveValidStringFromResponse then rejects with a parse exception that is turned
		// into a poll exception below.
		out.info("IBMSVCPerformanceHelperImpl.updateStoragePool] started processing the storage pool statistics "); // No
																													// I18N
		String spInfoResponse = getResponseForCommand("svcinfo lsmdiskgrp -delim ,"); // No
																						// I18N
		try {
			// Drops everything before the header line that starts with "id,", such as a login
			// banner, and removes prompt lines, so the table parser sees the header first.
			String parsedSPResponse = retrieveValidStringFromResponse(spInfoResponse, "id,");
			// Produces one map per storage pool row keyed by header column; rows whose column
			// count is wrong keep at most the first three columns, which still include "id".
			List<Map<String, String>> spComponentList = parseTableFormatReponse(parsedSPResponse);
			// The parser either returns a list or throws, so an empty list here means a header
			// with no usable rows, and then nothing is stored.
			if (spComponentList != null && spComponentList.size() > 0) {
				Map<String, Map<String, String>> storagePoolStatsMapList = new HashMap<String, Map<String, String>>();
				Map<String, Map<String, String>> configurationStatisticsMapList = new HashMap<String, Map<String, String>>();
				for (Map<String, String> spInfoMap : spComponentList) {
					// A row with a missing or blank id cannot be queried in detail, so it is
					// logged and skipped while the other pools are still processed.
					String spId = spInfoMap.get("id");
					if (spId != null && spId.trim().length() > 0) {
						// The detail command for one pool returns name and value lines, which
						// retrieveValidStringFromResponse trims starting at the "id," line before
						// the parser turns them into a map.
						String spDetailedCmd = "svcinfo lsmdiskgrp -delim , <SPID>".replace("<SPID>", spId); // No
																											// I18N
						String spDetailedInfoResponse = getResponseForCommand(spDetailedCmd);
						spDetailedInfoResponse = retrieveValidStringFromResponse(spDetailedInfoResponse, "id,");
						Map<String, String> spMap = cliParser.getPropMapFromString(spDetailedInfoResponse, ",", null,
								null); // No
										// I18N
						String status = spMap.get("status");
						String storagePoolName = spMap.get("name");
						String freeCapacity = spMap.get("free_capacity");
						String usedCapacity = spMap.get("used_capacity");
						String realCapacity = spMap.get("real_capacity");
						// Each capacity string is converted to terabytes; a unit other than GB or
						// TB, or text that is not a number, gives 0.0.
						Double usedCapacityDouble = getCapacityInTb(usedCapacity);
						Double freeCapacityDouble = getCapacityInTb(freeCapacity);
						Double realCapacityDouble = getCapacityInTb(realCapacity);
						// Utilization is used capacity divided by real capacity, times 100, so
						// used 2 TB and real 8 TB give 25.0, which is stored as 25. A real
						// capacity of 0.0 makes the Double division produce NaN, stored as 0, or
						// Infinity, stored as Integer.MAX_VALUE.
						Double capacityUtilization = ((usedCapacityDouble / realCapacityDouble) * 100);
						Map<String, String> storagePoolStatsMap = new HashMap<String, String>();
						Map<String, String> configurationStatsMap = new HashMap<String, String>();
						storagePoolStatsMap.put("IBMSVC_STORAGE_POOL_CAPACITY_UTILIZATION",
								capacityUtilization.intValue() + "");
						// Each terabyte figure is multiplied by 1024 and rounded up to a whole
						// number, so 1.5 becomes 1536 and 0.001 becomes 2.
						storagePoolStatsMap.put("IBMSVC_STORAGE_POOL_USED_CAPACITY",
								(long) Math.ceil(usedCapacityDouble * 1024) + "");
						storagePoolStatsMap.put("IBMSVC_STORAGE_POOL_FREE_CAPACITY",
								(long) Math.ceil(freeCapacityDouble * 1024) + "");
						storagePoolStatsMap.put("IBMSVC_STORAGE_POOL_TOTAL_CAPACITY",
								(long) Math.ceil(realCapacityDouble * 1024) + "");

						// Configuration Statistics
						configurationStatsMap.put("IBMSVC_STORAGE_POOL_STATUS", status);

						// Both result maps are keyed by pool name rather than id, so two pools
						// reporting the same name leave only the later pool's values.
						storagePoolStatsMapList.put(storagePoolName, storagePoolStatsMap);
						configurationStatisticsMapList.put(storagePoolName, configurationStatsMap);
						out.info("[IBMSVCPerformanceHelperImpl.updateStoragePool] Storage Pool Map :" + spMap); // No
																												// I18N
					} else {
						out.info("IBMSVCPerformanceHelperImpl.updateStoragePool] Storage Pool id is not valid"); // No
																													// I18N
					}
				}
				// Both maps now hold one entry per processed pool; the capacity map goes through
				// the numeric store path and the status map through the string store path.
				out.info("IBMSVCPerformanceHelperImpl.updateStoragePool] Storage pool Statistics map :" + storagePoolStatsMapList); // No
																																																							// I18N
				// store the collected and the configuration statistics
				storeCollectedStatistics(deviceId, storagePoolStatsMapList, System.currentTimeMillis());
				// Runs after the capacity numbers are stored, and a status map left empty because
				// every id was blank is logged and skipped by the store method.
				storeConfigurationStatistics(deviceId, configurationStatisticsMapList);
			}
		} catch (IBMSVCException.IBMSVCParseException e) {
			out.throwing(e);
			// Any parse failure, including one on a single pool's detail view, aborts the whole
			// storage pool poll with this resource key; pools already read in this call are not
			// stored.
			throw new IBMSVCException.IBMSVCPollException("opstor.modelling.ibm.svc.sp.statuspoll.error");
		}
		out.info("IBMSVCPerformanceHelperImpl.updateStoragePool] completed processing the storage pool statistics "); // No
																														// I18N
	}

	@Override
	public void updateVirtualDisk(long deviceId) throws IBMSVCException.IBMSVCPollException {
		// Follows the same list, detail and store flow as updateStoragePool, reading capacity
		// fields from each virtual disk's detail view.
		out.info("IBMSVCPerformanceHelperImpl.updateVirtualDisk] Update Virtual Disk Info Started"); // No
																													// I18N
		String vDiskInfoResponse = getResponseForCommand("svcinfo lsvdisk -delim ,"); // No
																						// I18N
		String parsedVDiskResponse = null;
		try {
			// A null response from a failed list command is rejected here as a parse exception,
			// which the catch block converts into a poll exception.
			parsedVDiskResponse = retrieveValidStringFromResponse(vDiskInfoResponse, "id,");
			List<Map<String, String>> vdiskComponentList = parseTableFormatReponse(parsedVDiskResponse);
			if (vdiskComponentList != null && vdiskComponentList.size() > 0) {
				Map<String, Map<String, String>> vDiskStatsMapList = new HashMap<String, Map<String, String>>();
				Map<String, Map<String, String>> configurationStatisticsMapList = new HashMap<String, Map<String, String>>();
				for (Map<String, String> vdiskInfoMap : vdiskComponentList) {
					String vidksId = vdiskInfoMap.get("id"); // No I18N
					// Virtual disks whose row has no id are logged with their whole row map and
					// skipped.
					if (vidksId != null && vidksId.trim().length() > 0) {
						String vidksDetailedCmd = "svcinfo lsvdisk -delim , <VDISKID>".replace("<VDISKID>", vidksId); // No
																														// I18N
						String vidksDetailedInfoRevidksonse = getResponseForCommand(vidksDetailedCmd);
						vidksDetailedInfoRevidksonse = retrieveValidStringFromResponse(vidksDetailedInfoRevidksonse,
								"id,");
						Map<String, String> vdiskMap = cliParser.getPropMapFromString(vidksDetailedInfoRevidksonse, ",",
								null, null); // No
												// I18N
						String status = vdiskMap.get("status");
						String vdiskName = vdiskMap.get("name");// No I18N
						String freeCapacity = vdiskMap.get("free_capacity");
						String usedCapacity = vdiskMap.get("used_capacity");
						String realCapacity = vdiskMap.get("real_capacity");
						// The same conversion to terabytes as for storage pools applies, so
						// capacity fields that are missing or use another unit are treated as 0.0.
						Double usedCapacityDouble = getCapacityInTb(usedCapacity);
						Double freeCapacityDouble = getCapacityInTb(freeCapacity);
						Double realCapacityDouble = getCapacityInTb(realCapacity);
						// Utilization is used divided by real capacity, times 100, and truncated
						// by intValue; for example, used 0.3 TB and real 1.2 TB give 25.0, stored
						// as "25".
						Double capacityUtilization = ((usedCapacityDouble / realCapacityDouble) * 100);
						Map<String, String> vDiskStatsMap = new HashMap<String, String>();
						Map<String, String> configurationStatsMap = new HashMap<String, String>();
						vDiskStatsMap.put("IBMSVC_VDISK_CAPACITY_UTILIZATION",
								capacityUtilization.intValue() + "");
						vDiskStatsMap.put("IBMSVC_VDISK_USED_CAPACITY",
								(long) Math.ceil(usedCapacityDouble * 1024) + "");
						vDiskStatsMap.put("IBMSVC_VDISK_FREE_CAPACITY",
								(long) Math.ceil(freeCapacityDouble * 1024) + "");
						vDiskStatsMap.put("IBMSVC_VDISK_TOTAL_CAPACITY",
								(long) Math.ceil(realCapacityDouble * 1024) + "");
						configurationStatsMap.put("IBMSVC_VDISK_STATUS", status);

						// Keyed by disk name, so the statistics instances are named by the disk's
						// name and not by its numeric id.
						vDiskStatsMapList.put(vdiskName, vDiskStatsMap);
						configurationStatisticsMapList.put(vdiskName, configurationStatsMap);
						out.info("[ IBMSVCPerformanceHelperImpl.modelVDisk ] VDisk Info Map :" + vdiskMap); // No
																												// I18N
					} else {
						out.info(
								"[ IBMSVCPerformanceHelperImpl.modelVDisk ] Unable to process the VDisk  :" + vdiskInfoMap); // No
																																		// I18N
					}
				}
				// The capacity figures go through the numeric store path and the status values
				// through the string store path, each pivoted by statistic name first.
				storeCollectedStatistics(deviceId, vDiskStatsMapList, System.currentTimeMillis());
				storeConfigurationStatistics(deviceId, configurationStatisticsMapList);
			}
		} catch (IBMSVCParseException e) {
			out.throwing(e);
			// A parse failure on either the list or any detail response ends the whole virtual
			// disk poll with this resource key.
			throw new IBMSVCPollException("opstor.modelling.svc.vdisk.response.not.valid"); // No
																							// I18N
		}
		out.info("IBMSVCPerformanceHelperImpl.updateVirtualDisk] Update Virtual Disk Info Completed"); // No
																									// I18N
	}

	@Override
	public void updateManagedDisk(long deviceId) throws IBMSVCException.IBMSVCPollException {
		// Only the status of each managed disk is collected, using the same list-then-detail
		// pattern as the other update methods, and no capacity is stored.
		out.info("IBMSVCPerformanceHelperImpl.updateManagedDisk] Update MDisk Information Started"); // No
																											// I18N
		String mDiskInfoResponse = getResponseForCommand("svcinfo lsmdisk -delim ,"); // No
																						// I18N
		String parsedMDiskResponse = null;
		try {
			// The list output must contain a line starting with "id,", or a parse exception is
			// raised and converted into a poll exception below.
			parsedMDiskResponse = retrieveValidStringFromResponse(mDiskInfoResponse, "id,");
			List<Map<String, String>> mdiskComponentList = parseTableFormatReponse(parsedMDiskResponse);
			if (mdiskComponentList != null && mdiskComponentList.size() > 0) {
				Map<String, Map<String, String>> configurationStatsMapList = new HashMap<String, Map<String, String>>();
				for (Map<String, String> mdiskInfoMap : mdiskComponentList) {
					String mdiskId = mdiskInfoMap.get("id");// No I18N
					// A row without an id is logged and skipped rather than failing the poll.
					if (mdiskId != null && mdiskId.trim().length() > 0) {
						String mdiskDetailedCmd = "svcinfo lsmdisk -delim , <MDISKID>".replace("<MDISKID>", mdiskId); // No
																														// I18N
						String mdiskDetailedInfoRemdiskonse = getResponseForCommand(mdiskDetailedCmd);
						mdiskDetailedInfoRemdiskonse = retrieveValidStringFromResponse(mdiskDetailedInfoRemdiskonse,
								"id,");
						Map<String, String> mDiskMap = cliParser.getPropMapFromString(mdiskDetailedInfoRemdiskonse, ",",
								null, null); // No
												// I18N
						String status = mDiskMap.get("status");
						String mDiskName = mDiskMap.get("name");// No I18N
						Map<String, String> configurationStatsMap = new HashMap<String, String>();
						configurationStatsMap.put("IBMSVC_MDISK_STATUS", status);
						// Status maps are keyed by managed disk name, so a duplicate name
						// overwrites the earlier entry.
						configurationStatsMapList.put(mDiskName, configurationStatsMap);
					} else {
						out.info(
								"[ IBMSVCPerformanceHelperImpl.updateManagedDisk ] Unable to process the Mdisk  :" + mdiskInfoMap); // No
																																			// I18N
					}
				}
				// Called only when the table held at least one row; an empty status map is logged
				// and skipped inside the store method.
				storeConfigurationStatistics(deviceId, configurationStatsMapList);
			}
		} catch (IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCPollException("opstor.modelling.ibm.svc.mdisk.statuspoll.error"); // No
																								// I18N
		}
		out.info("IBMSVCPerformanceHelperImpl.updateManagedDisk] Update MDisk Information completed"); // No
																									// I18N
	}

	@Override
	public void updateNode(long deviceId) throws IBMSVCException.IBMSVCPollException {
		// Collects the status of each controller node by running the node list command and then
		// the detail command for each id.
		out.info("IBMSVCPerformanceHelperImpl.updateNode] Update Node started"); // No
																												// I18N
		String nodeInfoResponse = getResponseForCommand("svcinfo lsnode -delim ,"); // No
																					// I18N
		try {
			String parsedNodeResponse = retrieveValidStringFromResponse(nodeInfoResponse, "id,");
			// Passes "," explicitly, which gives the same result as the one-argument overload used
			// by the other update methods.
			List<Map<String, String>> nodeComponentList = parseTableFormatReponse(parsedNodeResponse, ",");// No
																											// I18N
			if (nodeComponentList != null && nodeComponentList.size() > 0) {
				Map<String, Map<String, String>> nodeConfigMapList = new HashMap<String, Map<String, String>>();
				for (Map<String, String> nodeMap : nodeComponentList) {
					String nodeId = nodeMap.get("id");// No I18N
					// Rows with a missing or blank id are skipped after logging the whole row.
					if (nodeId != null && nodeId.trim().length() > 0) {
						String nodeDetailedCmd = "svcinfo lsnode -delim , <NODEID>".replace("<NODEID>", nodeId); // No
																												// I18N
						String nodeDetailedInfoResponse = getResponseForCommand(nodeDetailedCmd);
						nodeDetailedInfoResponse = retrieveValidStringFromResponse(nodeDetailedInfoResponse, "id,");
						Map<String, String> nodeInfoMap = cliParser.getPropMapFromString(nodeDetailedInfoResponse, ",",
								null, null); // No
												// I18N
						String status = nodeInfoMap.get("status");
						String nodeName = nodeInfoMap.get("name"); // No I18N
						Map<String, String> configStatusMap = new HashMap<String, String>();
						configStatusMap.put("IBMSVC_NODE_STATUS", status);
						// The node's status is stored under its name as the instance, one
						// single-entry map per node.
						nodeConfigMapList.put(nodeName, configStatusMap);
					} else {
						out.info("[ IBMSVCPerformanceHelperImpl.modelNode ] Unable to process the Node :" + nodeMap); // No
																														// I18N
					}
				}
				storeConfigurationStatistics(deviceId, nodeConfigMapList);
			}
		} catch (IBMSVCParseException e) {
			out.throwing(e);
			// Raised for any parse failure during the node poll; statuses gathered before the
			// failure are not stored.
			throw new IBMSVCPollException("opstor.modelling.ibm.svc.node.statuspoll.error"); // No
																							// I18N
		}
		out.info("IBMSVCPerformanceHelperImpl.updateNode] Update Node Completed"); // No
																								// I18N
	}

	@Override
	public void updateHost(long deviceId) throws IBMSVCException.IBMSVCPollException {
		// Collects each host's status through the same list, detail and store steps as the other
		// update methods.
		out.info("IBMSVCPerformanceHelperImpl.updateHost] Updating the host information started"); // No
																											// I18N
		String hostInfoResponse = getResponseForCommand("svcinfo lshost -delim ,"); // No
																					// I18N
		String parsedHostResponse = null;
		try {
			parsedHostResponse = retrieveValidStringFromResponse(hostInfoResponse, "id,");
			// The host table is split on commas, and rows with mismatched columns keep only their
			// first three fields, which is enough for the id lookup below.
			List<Map<String, String>> hostComponentList = parseTableFormatReponse(parsedHostResponse);
			if (hostComponentList != null && hostComponentList.size() > 0) {
				Map<String, Map<String, String>> hostConfigMap = new HashMap<String, Map<String, String>>();
				for (Map<String, String> hostMap : hostComponentList) {
					String hostId = hostMap.get("id"); // No I18N
					if (hostId != null && hostId.trim().length() > 0) {
						// The id is substituted into the detail command text as it appears in the
						// table row, without trimming.
						String hostDetailedCmd = "svcinfo lshost -delim , <HOSTID>".replace("<HOSTID>", hostId); // No
																												// I18N
						String hostDetailedInfoResponse = getResponseForCommand(hostDetailedCmd);
						hostDetailedInfoResponse = retrieveValidStringFromResponse(hostDetailedInfoResponse, "id,");
						Map<String, String> hostInfoMap = cliParser.getPropMapFromString(hostDetailedInfoResponse, ",",
								null, null); // No
												// I18N
						String status = hostInfoMap.get("status");
						String name = hostInfoMap.get("name");// No I18N
						Map<String, String> configMap = new HashMap<String, String>();
						// Only the status field of the detail view is kept; every other host
						// detail field is ignored.
						configMap.put("IBMSVC_HOST_STATUS", status);
						hostConfigMap.put(name, configMap);
					} else {
						out.info("[ IBMSVCPerformanceHelperImpl.updateHost ] Unable to process the Host  :" + hostMap); // No
																														// I18N
					}
				}
				storeConfigurationStatistics(deviceId, hostConfigMap);
			}
		} catch (IBMSVCException.IBMSVCParseException e) {
			out.throwing(e);
			// Any parse failure on the list or a detail view ends the host poll with this resource
			// key.
			throw new IBMSVCException.IBMSVCPollException("opstor.modelling.ibm.svc.host.statuspoll.error"); // No
																											// I18N
		}
		out.info("IBMSVCPerformanceHelperImpl.updateHost] Updating the host information Completed"); // No
																											// I18N
	}

	@Override
	public void processNodeStatistics(DataObject svcDO, long deviceId,
			Map<String, Map<String, List<Map<String, String>>>> nodeStatistics) throws IBMSVCException {
		// The input maps a date string to a map from the section names "node", "partition",
		// "cache" and "port" to record lists; each date is handled in turn, and all four sections
		// are stored for it.
		out.info(
				"[IBMSVCPerformanceHelperImpl.processNodeStatistics] About to process the node statistics :" + nodeStatistics); // No
																																													// I18N
		if (nodeStatistics != null && nodeStatistics.size() > 0) {
			// Dates are parsed and sorted so samples are handled oldest first, which matters
			// because each node I/O delta is taken against the baseline left by the previous
			// date's sample.
			List<Date> ascendedDateList = getOrderedDates(nodeStatistics.keySet());
			out.info("[IBMSVCPerformbmsvanceHelperImpl.processNodeStatistics] Ascended Date List :" + ascendedDateList); // No
																																								// I18N
			if (ascendedDateList != null) {
				for (Date statsDate : ascendedDateList) {
					// The parsed date is formatted back into a key for the lookup, so an entry is
					// found only if its key already matched the formatter's pattern exactly.
					String dateStr = dateFormatter.format(statsDate);
					Map<String, List<Map<String, String>>> nodeStatsbyDate = nodeStatistics.get(dateStr);
					try {
						if (nodeStatsbyDate != null) {
							List<Map<String, String>> nodeIOStatsProps = nodeStatsbyDate.get("node"); // No I18N
							List<Map<String, String>> nodePartitiontatsProps = nodeStatsbyDate.get("partition");// No
																												// I18N
							List<Map<String, String>> nodeCacheStatsProps = nodeStatsbyDate.get("cache");// No I18N
							List<Map<String, String>> portStatsProperties = nodeStatsbyDate.get("port");// No I18N

							// The name is taken from the "node" section only when it holds exactly
							// one record; otherwise it is null and the cache, partition and port
							// instance names are built from null.
							String nodeName = getNodeInstanceName(nodeIOStatsProps);
							// Node I/O records are keyed by each record's own id, so they do not
							// depend on the name derived above.
							processNodeIOStats(svcDO, deviceId, nodeIOStatsProps, statsDate);
							// Cache, partition and port values are stored as polled, with no delta
							// against earlier samples.
							processNodeCacheStats(deviceId, nodeName, nodeCacheStatsProps, statsDate);
							processNodePartitionStats(deviceId, nodeName, nodePartitiontatsProps, statsDate);
							processPortStats(deviceId, nodeName, portStatsProperties, statsDate);
						} else {
							out.info("IBMSVCPerformanceHelperImpl.processNodeStatistics] Node Statistics map is null"); // No
																														// I18N
						}
					} catch (NullPointerException e) {
						out.throwing(e);
						// Any NullPointerException while processing one date stops the loop, so
						// later dates in the same call are not processed.
						throw new IBMSVCException(
								"IBMSVCPerformanceHelperImpl.processNodeStatistics] Null Pointer exception in processsing the node statsistics , Please check the logs "); // No
																																																// I18N
					}
				}
			} else {
				out.info(
						"IBMSVCPerformanceHelperImpl.processNodeStatistics] No Date information found for the statistics ");
				// No
				// I18N
			}
		} else {
			out.info("IBMSVCPerformanceHelperImpl.processNodeStatistics] No Statistics information found for node "); // No
																														// I18N
		}
	}

	@Override
	public void processMDiskStatsistics(DataObject svcDO, long deviceId,
			Map<String, List<Map<String, String>>> mDiskStatisticsByDate) throws IBMSVCException {
		out.info("IBMSVCPerformanceHelperImpl.processMDiskStatsistics] Processing Mdisk statistics started");// No
																											// I18N
		if (mDiskStatisticsByDate != null && mDiskStatisticsByDate.size() > 0) {
			// Unparseable date keys are dropped with a log entry, and the rest are sorted
			// ascending so each disk's delta is taken against the previous date's counters.
			List<Date> ascendedDateList = getOrderedDates(mDiskStatisticsByDate.keySet());
			out.info("IBMSVCPerformbmsvanceHelperImpl.processMDiskStatsistics] Ascended Date List :" + ascendedDateList); // No
																																							// I18N
			if (ascendedDateList != null) {
				// Each date gets its own result map, so the deltas for different dates are stored
				// in separate calls.
				for (Date statsDate : ascendedDateList) {
					Map<String, Map<String, String>> collectedMDiskStatisticsMap = new HashMap<String, Map<String, String>>();
					String dateStr = dateFormatter.format(statsDate);
					List<Map<String, String>> mDiskStatsMapForDate = mDiskStatisticsByDate.get(dateStr);
					if (mDiskStatsMapForDate != null && mDiskStatsMapForDate.size() > 0) {
						for (Map<String, String> mDiskForInstance : mDiskStatsMapForDate) {
							Map<String, String> currentMDiskStats = new HashMap<String, String>();
							// The record's "id" value is both the DAO lookup key for the baseline
							// and the instance name under which the deltas are stored.
							String mdiskName = mDiskForInstance.get("id");
							// The short counter names from the statistics record are copied under
							// the stored statistic names; a counter missing from the record is put
							// as null and later skipped by the delta step.
							currentMDiskStats.put("IBMSVC_MDISK_BLOCK_READ",
									mDiskForInstance.get("rb")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_READ_EXTERNAL_RESPONSE_TIME",
									mDiskForInstance.get("re")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_READ_OPERATION_COUNT",
									mDiskForInstance.get("ro")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_READ_QUEUED_RESPONSE_TIME",
									mDiskForInstance.get("rq")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_BLOCK_WRITTEN",
									mDiskForInstance.get("wb")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_WRITE_EXTERNAL_RESPONSE_TIME",
									mDiskForInstance.get("we")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_WRITE_OPERATION_COUNT",
									mDiskForInstance.get("wo")); // No I18N
							currentMDiskStats.put("IBMSVC_MDISK_WRITE_QUEUED_RESPONSE_TIME",
									mDiskForInstance.get("wq")); // No I18N
							try {
								// Reads the raw counters kept from the previous sample of this
								// disk, which are the baseline for the subtraction.
								Map<String, String> lastPolledStatistics = svcDao.getLastPolledMDiskStatistics(deviceId,
										mdiskName);
								// With a baseline, each counter's delta goes into the result map
								// and the current raw counters replace the baseline. Without one,
								// only the baseline is written, with the flag set to true, so a
								// disk's first sample produces no stored statistics.
								if (lastPolledStatistics != null && lastPolledStatistics.size() > 0) {
									// calculate the delta of the statistics and
									// update it in the collected statistics map
									Map<String, String> diffStatisticsMap = getDiffValueMap(lastPolledStatistics,
											currentMDiskStats);
									collectedMDiskStatisticsMap.put(mdiskName, diffStatisticsMap);
									// update the current polled stats into
									// database
									svcDao.updateMDiskStatistics(svcDO, deviceId, mdiskName, statsDate.getTime(),
											currentMDiskStats, false);
								} else {
									// no previous entry found, store the
									// current polled mdisk statistics
									svcDao.updateMDiskStatistics(svcDO, deviceId, mdiskName, statsDate.getTime(),
											currentMDiskStats, true);
								}
							} catch (IBMSVCDataAccessException e) {
								// A DAO failure or a delta failure is logged and only that disk is
								// skipped; the other disks for the same date are still processed.
								out.throwing(e);

							} catch (IBMSVCException e) {
								out.throwing(e);
							}
						}
					} else {
						// A date with no records still reaches the store call below with an empty
						// map, which the store method logs and ignores.
						out.info(
								"IBMSVCPerformanceHelperImpl.processMDiskStatsistics] No Statistics found on date :" + dateStr); // No
																																			// I18N
					}
					// store the collected mdisk statistics map
					storeCollectedStatistics(deviceId, collectedMDiskStatisticsMap, statsDate.getTime());
				}
			} else {
				out.info("IBMSVCPerformanceHelperImpl.processMDiskStatsistics] Unable to sort the date list"); // No
																												// I18N
			}
		} else {
			out.info("IBMSVCPerformanceHelperImpl.processMDiskStatsistics] No Disk Statistics information found"); // No
																													// I18N
		}
	}

	/**
	 * Process the vdisk statistics collected from the device. once we collect
	 * the statistices from the device we should compare it with the previous
	 * data's which is collected from the device earlier , so calculate the
	 * delta vaule when comparing the previous data with the current data
	 * 
	 * @param deviceId
	 * @param vDiskStatisticsByDate
	 * @throws IBMSVCException
	 */
	@Override
	public void processVDiskStatsistics(DataObject svcDO, long deviceId,
			Map<String, List<Map<String, String>>> vDiskStatisticsByDate) throws IBMSVCException {
		// Works like processMDiskStatsistics, but also records gauge values that are stored as
		// polled next to the counter deltas.
		out.info("IBMSVCPerformanceHelperImpl.processVDiskStatsistics] Processing Mdisk statistics started");// No
																											// I18N
		if (vDiskStatisticsByDate != null && vDiskStatisticsByDate.size() > 0) {
			// Date keys are sorted ascending so that each disk's baseline always comes from the
			// sample just before the current one.
			List<Date> ascendedDateList = getOrderedDates(vDiskStatisticsByDate.keySet());
			out.info("IBMSVCPerformbmsvanceHelperImpl.processVDiskStatsistics] Ascended Date List :" + ascendedDateList); // No
																																								// I18N
			if (ascendedDateList != null) {
				for (Date statsDate : ascendedDateList) {
					Map<String, Map<String, String>> collectedVDiskStatisticsMap = new HashMap<String, Map<String, String>>();
					String dateStr = dateFormatter.format(statsDate);
					List<Map<String, String>> vDiskStatsMapForDate = vDiskStatisticsByDate.get(dateStr);
					if (vDiskStatsMapForDate != null && vDiskStatsMapForDate.size() > 0) {
						for (Map<String, String> vDiskForInstance : vDiskStatsMapForDate) {
							Map<String, String> currentVDiskStats = new HashMap<String, String>();
							// The record id serves as both the DAO baseline key and the instance
							// name of the stored statistics.
							String mdiskName = vDiskForInstance.get("id");
							// Only the counters copied into currentVDiskStats take part in the
							// subtraction; the gauge fields are read straight from the record
							// further down.
							currentVDiskStats.put("IBMSVC_VDISK_BLOCK_READ",
									vDiskForInstance.get("rb")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_READ_RESPONSE_TIME",
									vDiskForInstance.get("rl")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_READ_OPERATION_COUNT",
									vDiskForInstance.get("ro")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_BLOCKS_WRITTEN",
									vDiskForInstance.get("wb")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_WRITE_RESPONSE_TIME",
									vDiskForInstance.get("wl")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_WRITE_OPERATION_COUNT",
									vDiskForInstance.get("wo")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_DATA_TRANSFER_RESPONSE_TIME",
									vDiskForInstance.get("xl")); // No I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_WRITE_CACHE_TRACK_INITIATED_COUNT",
									vDiskForInstance.get("ctd")); // No
																	// I18N
							currentVDiskStats.put("IBMSVC_VDISK_SECTORS_WRITTEN_COUNT",
									vDiskForInstance.get("ctds")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_TRACK_STAGE_INITIATED_COUNT",
									vDiskForInstance.get("ctp")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_STAGED_SECTORS_INITIATED_COUNT",
									vDiskForInstance.get("ctps")); // No
																	// I18N
							currentVDiskStats.put("IBMSVC_VDISK_READ_CACHE_HITS",
									vDiskForInstance.get("ctrh")); // No I18N
							currentVDiskStats.put("IBMSVC_VDISK_TRACK_READ_RECEIVED",
									vDiskForInstance.get("ctrhp")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TOTAL_READS_FROM_OTHER_COMPONENTS_CACHE_HITS",
									vDiskForInstance.get("ctrhps")); // No
																		// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TOTAL_READS_FROM_OTHER_COMPONENTS_TOTAL_CACHE_HITS",
									vDiskForInstance.get("ctrhs")); // No
																// I18N
							currentVDiskStats.put("IBMSVC_VDISK_TRACK_READS_RECEIVED_COUNT",
									vDiskForInstance.get("ctr")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_READS_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctrm")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTOR_READS_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctrms")); // No
																	// I18n
							currentVDiskStats.put("IBMSVC_VDISK_TRACK_READS_RECEIVED",
									vDiskForInstance.get("ctrs")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITES_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctwft")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTOR_WRITES_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctwfts")); // No
																		// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_RECEIVED_FAST_MODE",
									vDiskForInstance.get("ctwfw")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_IN_FAST_MODE",
									vDiskForInstance.get("ctwfwsh")); // No
																		// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_IN_FAST_MODE_LACK_MEMORY",
									vDiskForInstance.get("ctwfwshs")); // No
																		// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTORS_WRITTEN_FAST_WRITE_MODE",
									vDiskForInstance.get("ctwfws")); // No
																		// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_RECEIVED_DIRTYDATA_IN_CACHE",
									vDiskForInstance.get("ctwh")); // No
																	// I18N
							currentVDiskStats.put("IBMSVC_VDISK_SECTORS_RECEIVED_COUNT",
									vDiskForInstance.get("ctwhs")); // No
																	// I18N
							currentVDiskStats.put("IBMSVC_VDISK_TRACK_WRITE_RECEIVED",
									vDiskForInstance.get("ctw")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_RECEIVED_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctwm")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTORS_RECEIVED_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctwms")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTORS_WRITTEN_FROM_OTHER_COMPONENT",
									vDiskForInstance.get("ctws")); // No
																	// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_TRACK_WRITE_RECEIVED_THROUGH_WRITE_MODE",
									vDiskForInstance.get("ctwwt")); // No
																			// I18N
							currentVDiskStats.put(
									"IBMSVC_VDISK_SECTORS_WRITE_RECEIVED_THROUGH_WRITE_MODE",
									vDiskForInstance.get("ctwwts")); // No
																		// I18N

							try {
								// Returns the raw counters saved for this virtual disk at the
								// previous sample, or nothing if none have been saved yet.
								Map<String, String> lastPolledStatistics = svcDao.getLastPolledVDiskStatistics(deviceId,
										mdiskName);
								// The delta map is made first and the gauges "rlw", "wlw", "cm",
								// "cv", "dlav", "plav" and "slav" are added after it, so they are
								// stored as read and not subtracted. On a disk's first sample only
								// the baseline is saved, with the flag set to true.
								if (lastPolledStatistics != null && lastPolledStatistics.size() > 0) {
									// calculate the delta of the statistics and
									// update it in the collected statistics map
									Map<String, String> statisticsMapToStore = getDiffValueMap(lastPolledStatistics,
											currentVDiskStats);
									// Add the non-incremental values to the
									// statistics map to store
									statisticsMapToStore.put(
											"IBMSVC_VDISK_WORST_READ_RESPONSE_TIME",
											vDiskForInstance.get("rlw")); // No
																			// I18N
									statisticsMapToStore.put(
											"IBMSVC_VDISK_WORST_WRITE_RESPONSE_TIME",
											vDiskForInstance.get("wlw")); // No
																			// I18N
									statisticsMapToStore.put("IBMSVC_VDISK_SECTORS_MODIFIED",
											vDiskForInstance.get("cm")); // No
																			// I18N
									statisticsMapToStore.put(
											"IBMSVC_VDISK_SECTOR_READ_WRITE_CACHE",
											vDiskForInstance.get("cv")); // No
																			// I18N
									statisticsMapToStore.put(
											"IBMSVC_VDISK_DESTAGE_AVG_LATENCY",
											vDiskForInstance.get("dlav")); // No
																			// I18N
									statisticsMapToStore.put(
											"IBMSVC_VDISK_PRESAGE_AVG_LATENCY",
											vDiskForInstance.get("plav")); // No
																			// I18N
									statisticsMapToStore.put(
											"IBMSVC_VDISK_STAGE_AVG_LATENCY",
											vDiskForInstance.get("slav")); // No
																			// I18N
									collectedVDiskStatisticsMap.put(mdiskName, statisticsMapToStore);
									// update the current polled stats into
									// database
									svcDao.updateMDiskStatistics(svcDO, deviceId, mdiskName, statsDate.getTime(),
											currentVDiskStats, false);
								} else {
									// no previous entry found, store the
									// current polled vdisk statistics
									svcDao.updateMDiskStatistics(svcDO, deviceId, mdiskName, statsDate.getTime(),
											currentVDiskStats, true);
								}
							} catch (IBMSVCDataAccessException e) {
								// Failures in the DAO or delta step are logged and skip just this
								// disk for this date.
								out.throwing(e);

							} catch (IBMSVCException e) {
								out.throwing(e);
							}
						}
					} else {
						// A date with no records still leads to the store call below, which logs
						// and ignores the empty map.
						out.info(
								"IBMSVCPerformanceHelperImpl.processVDiskStatsistics] No Statistics found on date :" + dateStr); // No
																																			// I18N
					}
					// store the collected vdisk statistics map
					storeCollectedStatistics(deviceId, collectedVDiskStatisticsMap, statsDate.getTime());
				}
			} else {
				// Reached only when the key set was empty, since getOrderedDates returns a list,
				// possibly empty, whenever it is given at least one key.
				out.info("IBMSVCPerformanceHelperImpl.processVDiskStatsistics] Unable to sort the date list"); // No
																												// I18N
			}
		} else {
			out.info("IBMSVCPerformanceHelperImpl.processVDiskStatsistics] No Disk Statistics information found"); // No
																													// I18N
		}
	}

	/**
	 * Method to process the Node IO statistics . this statistics should be
	 * compared with the statistics collected previously to get the delta value
	 * of it and then store it to the database
	 * 
	 * @param deviceId
	 * @param nodeStatsProperties
	 * @param collectedDate
	 */
	private void processNodeIOStats(DataObject svcDO, long deviceId, List<Map<String, String>> nodeStatsProperties,
			Date collectedDate) {
		// For each node record the raw counters plus a timestamp are compared with the stored
		// baseline; the deltas are stored and the raw values become the new baseline.
		if (nodeStatsProperties != null && nodeStatsProperties.size() > 0) {
			Map<String, Map<String, String>> collectedNodeIOStatisticsMap = new HashMap<String, Map<String, String>>();
			for (Map<String, String> currentNodeIoStatsMap : nodeStatsProperties) {
				try {
					// The record id names both the DAO baseline row and the instance of the stored
					// delta statistics.
					String nodeName = currentNodeIoStatsMap.get("id");
					String bytesReceived = currentNodeIoStatsMap.get("rb");
					String accReceiveByteLatencyExQueue = currentNodeIoStatsMap.get("re");
					String ioReceived = currentNodeIoStatsMap.get("ro");
					String accReceiveByteLatencyInQueue = currentNodeIoStatsMap.get("rq");
					String bytesSent = currentNodeIoStatsMap.get("wb");
					String accSentByteLatencyExQueue = currentNodeIoStatsMap.get("we");
					String ioSent = currentNodeIoStatsMap.get("wo");
					String accSentByteLatencyInQueue = currentNodeIoStatsMap.get("wq");
					// The eight counters below are the values that the next poll will subtract
					// from, once they are saved as the baseline.
					Map<String, String> currentPolledStatsMap = new HashMap<String, String>();
					currentPolledStatsMap.put("IBMSVC_NODE_BYTES_RECEIVED", bytesReceived); // No
																													// I18N
					currentPolledStatsMap.put("IBMSVC_NODE_BYTES_SENT", bytesSent); // No
																											// I18N
					currentPolledStatsMap.put("IBMSVC_NODE_ACC_RECEIVE_LATENCY_EXC_QUEUE",
							accReceiveByteLatencyExQueue); // No I18N
					currentPolledStatsMap.put("IBMSVC_NODE_ACC_RECEIVE_LATENCY_IN_QUEUE",
							accReceiveByteLatencyInQueue); // No I18N
					currentPolledStatsMap.put("IBMSVC_NODE_IO_RECEIVED", ioReceived);// No
																											// I18N
					currentPolledStatsMap.put("IBMSVC_NODE_IO_SENT", ioSent); // No
																										// I18N
					currentPolledStatsMap.put("IBMSVC_NODE_ACC_SEND_LATENCY_EXC_QUEUE",
							accSentByteLatencyExQueue); // No I18N
					currentPolledStatsMap.put("IBMSVC_NODE_ACC_SEND_LATENCY_IN_QUEUE",
							accSentByteLatencyInQueue); // No I18N
					// The sample time in milliseconds is saved with the counters, so the delta map
					// also holds the elapsed time; for example, samples 300000 ms apart give a
					// "ttime" delta of 300000.
					currentPolledStatsMap.put("ttime", collectedDate.getTime() + ""); // No
																						// I18N

					Map<String, String> lastPolledStatsInformation = svcDao.getLastPolledNodeIOStatistics(deviceId,
							nodeName);
					// When there is no stored baseline for this node, nothing is added to the
					// collected map, so the first sample only seeds the baseline.
					if (lastPolledStatsInformation != null && lastPolledStatsInformation.size() > 0) {
						// calculate the delta of the statistics and update it
						// in the collected statistics map
						Map<String, String> diffStatisticsMap = getDiffValueMap(lastPolledStatsInformation,
								currentPolledStatsMap);
						// Counters that are missing or not integers on either side are absent from
						// the delta map rather than stored as zero.
						collectedNodeIOStatisticsMap.put(nodeName, diffStatisticsMap);
						// store the current polled node io statistics
						svcDao.updateNodeIOStatistics(svcDO, deviceId, nodeName, collectedDate.getTime(),
								currentPolledStatsMap, false);
					} else {
						// If the map is empty means no entry found , so store
						// the current polled statistics as the last polled
						// statistics
						svcDao.updateNodeIOStatistics(svcDO, deviceId, nodeName, collectedDate.getTime(),
								currentPolledStatsMap, true);
					}

				} catch (IBMSVCException e) {
					// An exception from the DAO or the delta step affects only this record; the
					// loop continues with the next node.
					out.throwing(e);
					out.info(
							"IBMSVCPerformanceHelperImpl.processNodeIOStats] Exception while processing the node io stats :"
									+ currentNodeIoStatsMap); // No I18N
				}
			}
			// Called even when every record failed or had no baseline; an empty map is then logged
			// and not stored.
			storeCollectedStatistics(deviceId, collectedNodeIOStatisticsMap, collectedDate.getTime());
		} else {
			out.info("IBMSVCPerformanceHelperImpl.processNodeCacheStats] Node IO Stats Properties not found for date :"
					+ collectedDate); // No I18N
		}
	}

	/**
	 * Method to process the node cache statistices
	 * 
	 * @param deviceId
	 * @param nodeCacheStatsProperties
	 * @param collectedDate
	 */
	private void processNodeCacheStats(long deviceId, String instanceName,
			List<Map<String, String>> nodeCacheStatsProperties, Date collectedDate) {
		// Cache values are stored as polled, with no baseline and no subtraction.
		out.info("IBMSVCPerformanceHelperImpl.processNodeCacheStats] Processing the cache stats for :" + instanceName); // No
																														// I18N
		if (nodeCacheStatsProperties != null && nodeCacheStatsProperties.size() > 0) {
			// Every record is put under the same instanceName key, so when there are several
			// records only the last one's values are stored.
			Map<String, Map<String, String>> collectedNodeCacheStatisticsMap = new HashMap<String, Map<String, String>>();
			for (Map<String, String> currentNodeCacheStatsMap : nodeCacheStatsProperties) {
				// The short cache field names from the record are mapped to stored statistic
				// names; fields missing from the record become null values.
				Map<String, String> currentPolledCacheStatsMap = new HashMap<String, String>();
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_AVG_FULL",
						currentNodeCacheStatsMap.get("cfav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_FULL_COUNT",
						currentNodeCacheStatsMap.get("cfcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_FULL_MIN_PRECENT",
						currentNodeCacheStatsMap.get("cfmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_FULL_MAX_PRECENT",
						currentNodeCacheStatsMap.get("cfmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DESTAGE_LATENCY",
						currentNodeCacheStatsMap.get("dlav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DESTAGE_COUNT",
						currentNodeCacheStatsMap.get("dlcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DESTAGE_MIN_LATENCY",
						currentNodeCacheStatsMap.get("dlmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DESTAGE_MAX_LATENCY",
						currentNodeCacheStatsMap.get("dlmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DEMOTE_LIST_LENGTH",
						currentNodeCacheStatsMap.get("drll")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_AVG_LATENCY",
						currentNodeCacheStatsMap.get("dtav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_DATA_TRANSFER_COUNT",
						currentNodeCacheStatsMap.get("dtcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_MIN_LATENCY_DATA_TRANSFER",
						currentNodeCacheStatsMap.get("dtmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_MAX_LATENCY_DATA_TRANSFER",
						currentNodeCacheStatsMap.get("dtmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_GLOBAL_COPY_COUNT",
						currentNodeCacheStatsMap.get("gcll")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_MODIFED_LIST",
						currentNodeCacheStatsMap.get("mcll")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_PRESTAGE_AVG_LATENCY",
						currentNodeCacheStatsMap.get("plav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_PRESTAGE_COUNT",
						currentNodeCacheStatsMap.get("plcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_PRESTAGE_MIN_LATENCY",
						currentNodeCacheStatsMap.get("plmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_PRESTAGE_MAX_LATENCY",
						currentNodeCacheStatsMap.get("plmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_STAGE_AVG_LATENCY",
						currentNodeCacheStatsMap.get("slav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_STAGE_COUNT",
						currentNodeCacheStatsMap.get("slcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_STAGE_MIN_LATENCY",
						currentNodeCacheStatsMap.get("slmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_STAGE_MAX_LATENCY",
						currentNodeCacheStatsMap.get("slmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_ACC_AVG_LATENCY",
						currentNodeCacheStatsMap.get("taav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_ACCESS_COUNT",
						currentNodeCacheStatsMap.get("tacn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_MIN_LATENCY",
						currentNodeCacheStatsMap.get("tamn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_MAX_LATENCY",
						currentNodeCacheStatsMap.get("tamx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_LOCKS_AVG_LATENCY",
						currentNodeCacheStatsMap.get("tlav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_LOCKS_COUNT",
						currentNodeCacheStatsMap.get("tlcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_LOCKS_MIN_LATENCY",
						currentNodeCacheStatsMap.get("tlmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_TRACK_LOCKS_MAX_LATENCY",
						currentNodeCacheStatsMap.get("tlmx")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_WRITE_CACHE_AVG_PRECENT",
						currentNodeCacheStatsMap.get("wcfav")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_WRITE_CACHE_COUNT_FULL",
						currentNodeCacheStatsMap.get("wcfcn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_WRITE_CACHE_MIN_PRECENT",
						currentNodeCacheStatsMap.get("wcfmn")); // No I18N
				currentPolledCacheStatsMap.put("IBMSVC_NODE_CACHE_WRITE_CACHE_MAX_PRECENT",
						currentNodeCacheStatsMap.get("wcfmx")); // No I18N
				// The instance name comes from getNodeInstanceName and is null when the node I/O
				// section did not hold exactly one record.
				collectedNodeCacheStatisticsMap.put(instanceName, currentPolledCacheStatsMap);
			}
			// The map is pivoted by statistic name before being handed to the statistics helper.
			storeCollectedStatistics(deviceId, collectedNodeCacheStatisticsMap, collectedDate.getTime());
		} else {
			out.info(
					"IBMSVCPerformanceHelperImpl.processNodeCacheStats] Node Cache Stats Properties not found for date :" + collectedDate); // No
																																				// I18N
		}
	}

	/**
	 * Method to process the node partition statistics
	 * 
	 * @param deviceId
	 * @param nodePartitionStatsProperties
	 * @param collectedDate
	 */
	private void processNodePartitionStats(long deviceId, String nodeName,
			List<Map<String, String>> nodePartitionStatsProperties, Date collectedDate) {
		// Partition values are stored as polled with no delta; each partition becomes its own
		// instance, named after the node and the partition id.
		out.info("IBMSVCPerformanceHelperImpl.processNodePartitionStats] Started processing the node partition Stats");
		// No I18N
		if (nodePartitionStatsProperties != null && nodePartitionStatsProperties.size() > 0) {
			Map<String, Map<String, String>> collectedNodePartitionStatisticsMap = new HashMap<String, Map<String, String>>();
			for (Map<String, String> currentNodePartitionStatsMap : nodePartitionStatsProperties) {
				Map<String, String> currentPolledPartitionStatsMap = new HashMap<String, String>();
				// The id is joined to the node name further down, so node "n1" and partition "2"
				// give the instance "n1_partition_2".
				String partitionId = currentNodePartitionStatsMap.get("id");// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_DESTAGE_AVG_LATENCY",
						currentNodePartitionStatsMap.get("dlav"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_DESTAGE_COUNT",
						currentNodePartitionStatsMap.get("dlcn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_DESTAGE_MIN_LATENCY",
						currentNodePartitionStatsMap.get("dlmn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_DESTAGE_MAX_LATENCY",
						currentNodePartitionStatsMap.get("dlmx"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_DESTAGED_MSG_IN_FLIGHT",
								currentNodePartitionStatsMap.get("mifav"));// No
																			// I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_COUNT",
								currentNodePartitionStatsMap.get("mifcn"));// No
																			// I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_GUIDES",
								currentNodePartitionStatsMap.get("mifgav"));// No
																			// I18N
				currentPolledPartitionStatsMap.put(
						"IBMSVC_NODE_PARTITIION_IN_FLIGHT_MSG_GUIDES_PERIOD",
						currentNodePartitionStatsMap.get("mifgcn"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_MIN_IN_FLIGHT_MSG_GUIDE",
								currentNodePartitionStatsMap.get("mifgmn"));// No
																			// I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_MAX_IN_FLIGHT_MSG_GUIDE",
								currentNodePartitionStatsMap.get("mifgmx"));// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_MIN_IN_FLIGHT_MSG",
						currentNodePartitionStatsMap.get("mifmn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_MAX_IN_FLIGHT_MSG",
						currentNodePartitionStatsMap.get("mifmx"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_AVG_FULL",
						currentNodePartitionStatsMap.get("pfav"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_FULL_COUNT",
						currentNodePartitionStatsMap.get("pfcn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_MIN_FULL",
						currentNodePartitionStatsMap.get("pfmn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_MAX_FULL",
						currentNodePartitionStatsMap.get("pfmx"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_PRESTAGE_LATENCY_AVG",
								currentNodePartitionStatsMap.get("plav"));// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_PRESTAGE_COUNT",
						currentNodePartitionStatsMap.get("plcn"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_PRESTAGE_MIN_LATENCY",
								currentNodePartitionStatsMap.get("plmn"));// No
																			// I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_PRESTAGE_MAX_LATENCY",
								currentNodePartitionStatsMap.get("plmx"));// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_STAGE_LATENCY_AVG",
						currentNodePartitionStatsMap.get("slav"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_STAGE_COUNT",
						currentNodePartitionStatsMap.get("slcn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_STAGE_MIN_LATENCY",
						currentNodePartitionStatsMap.get("slmn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_STAGE_MAX_LATENCY",
						currentNodePartitionStatsMap.get("slmx"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_TRACK_ACC_AVG_LATENCY",
								currentNodePartitionStatsMap.get("taav"));// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_TRACK_ACCESS_COUNT",
						currentNodePartitionStatsMap.get("tacn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_TRACK_MIN_LATENCY",
						currentNodePartitionStatsMap.get("tamn"));// No I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_TRACK_MAX_LATENCY",
						currentNodePartitionStatsMap.get("tamx"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_AVG_LATENCY",
								currentNodePartitionStatsMap.get("tlav"));// No
																			// I18N
				currentPolledPartitionStatsMap.put("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_COUNT",
						currentNodePartitionStatsMap.get("tlcn"));// No I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_MIN_LATENCY",
								currentNodePartitionStatsMap.get("tlmn"));// No
																			// I18N
				currentPolledPartitionStatsMap
						.put("IBMSVC_NODE_PARTITIION_TRACK_LOCKS_MAX_LATENCY",
								currentNodePartitionStatsMap.get("tlmx"));// No
																			// I18N
				String instanceName = nodeName + "_partition_" + partitionId; // No
																				// I18N
				collectedNodePartitionStatisticsMap.put(instanceName, currentPolledPartitionStatsMap);
			}
			// All partitions of this node for this date are stored in one call, grouped by
			// statistic name.
			storeCollectedStatistics(deviceId, collectedNodePartitionStatisticsMap, collectedDate.getTime());
		} else {
			out.info(
					"IBMSVCPerformanceHelperImpl.processNodePartitionStats] Node Partition Stats Properties not found for date :" + collectedDate); // No
																																						// I18N
		}
	}

	/**
	 * Method to process the port statistics of the svc
	 * 
	 * @param deviceId
	 * @param nodeName
	 * @param portStatsProperties
	 * @param collectedDate
	 */
	private void processPortStats(long deviceId, String nodeName, List<Map<String, String>> portStatsProperties,
			Date collectedDate) {
		// Port counters are stored as polled, each port under an instance name built from the node
		// name and the port id.
		out.info("IBMSVCPerformanceHelperImpl.processPortStats] Started processing the node partition Stats");
		// No I18N
		if (portStatsProperties != null && portStatsProperties.size() > 0) {
			Map<String, Map<String, String>> collectedPortStatisticsMap = new HashMap<String, Map<String, String>>();
			for (Map<String, String> currentPortStatsMap : portStatsProperties) {
				Map<String, String> currentPolledPortMap = new HashMap<String, String>();
				// A missing id gives the suffix "null", since string concatenation turns a null
				// into that text.
				String portId = currentPortStatsMap.get("id"); // No I18N

				currentPolledPortMap.put("IBMSVC_NODE_PORT_BUFFER_WAIT_TIME",
						currentPortStatsMap.get("bbcz")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_DISK_CNTLR",
						currentPortStatsMap.get("cbr")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BYTES_TRANSMITTED_TO_DISK_CNTLR",
						currentPortStatsMap.get("cbt")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_DISK_CNTLR",
						currentPortStatsMap.get("cer")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_DISK_CNTLR",
						currentPortStatsMap.get("cet")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BUSY_WHEN_RESET",
						currentPortStatsMap.get("cpu_busy")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_HOST",
						currentPortStatsMap.get("hbr")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORTBYTES_TRANSMITTED_TO_HOST",
						currentPortStatsMap.get("hbt")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_HOST",
						currentPortStatsMap.get("her")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_HOST",
						currentPortStatsMap.get("het")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_CRC_NOT_VALID_COUNT",
						currentPortStatsMap.get("icrc")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_WORD_COUNT_NOT_VALID",
						currentPortStatsMap.get("itw")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_LINK_FAILURE_COUNT",
						currentPortStatsMap.get("lf")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_OTHER_NODE",
						currentPortStatsMap.get("lnbr")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_BYTES_TRANSMITTED_TO_OTHER_NODE",
						currentPortStatsMap.get("lnbt")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_OTHER_NODE",
						currentPortStatsMap.get("lner")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_OTHER_NODE",
						currentPortStatsMap.get("lnet")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_LOST_SIGNAL_COUNT",
						currentPortStatsMap.get("lsi")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_LOST_SYNC_COUNT",
						currentPortStatsMap.get("lsy")); // No I18N
				currentPolledPortMap.put("IBMSVC_NODE_PORT_PREMETIVE_SEQ_PROTOCOL_ERROR_COUNT",
						currentPortStatsMap.get("pspe")); // No I18N
				currentPolledPortMap
						.put("IBMSVC_NODE_PORT_BYTES_RECEIVED_FROM_OTHER_NODE_OTHER_CLUSTER",
								currentPortStatsMap.get("rmbr")); // No I18N
				currentPolledPortMap.put(
						"IBMSVC_NODE_PORT_BYTES_TRAMSMITTED_TO_OTHER_NODE_OTHER_CLUSTER",
						currentPortStatsMap.get("rmbt")); // No I18N
				currentPolledPortMap.put(
						"IBMSVC_NODE_PORT_COMMANDS_RECEIVED_FROM_OTHER_NODE_OTHER_CLUSTER",
						currentPortStatsMap.get("rmer")); // No I18N
				currentPolledPortMap.put(
						"IBMSVC_NODE_PORT_COMMANDS_TRANSMITTED_TO_OTHER_NODE_OTHER_CLUSTER",
						currentPortStatsMap.get("rmet")); // No I18N
				// For node "1" and port "3" the instance becomes "1_port_3"; with a null node name
				// it becomes "null_port_3".
				String instanceName = nodeName + "_port_" + portId; // No
																	// I18N
				collectedPortStatisticsMap.put(instanceName, currentPolledPortMap);
			}
			// All ports of the node for this date are stored together after being pivoted by
			// statistic name.
			storeCollectedStatistics(deviceId, collectedPortStatisticsMap, collectedDate.getTime());
		} else {
			out.info(
					"IBMSVCPerformanceHelperImpl.processPortStats] Node Partition Stats Properties not found for date :" + collectedDate); // No
																																				// I18N
		}
	}

	/**
	 * Returns null only for a null or empty key set; otherwise it returns a list, possibly empty,
	 * holding the parsed dates in ascending order.
	 */
	private List<Date> getOrderedDates(Set<String> dateStrSet) {
		List<Date> ascendedDateList = null;
		if (dateStrSet != null && dateStrSet.size() > 0) {
			ascendedDateList = new ArrayList<Date>();
			for (String dateString : dateStrSet) {
				try {
					// Text that does not parse with the shared pattern is logged and left out, so
					// its statistics are never looked up.
					Date date = dateFormatter.parse(dateString);
					ascendedDateList.add(date);
				} catch (ParseException e) {
					out.throwing(e);
					out.info(
							"IBMSVCPerformanceHelperImpl.getOrderedDates] Exception while converting the String to date : "
									+ dateString);
					// No I18N
				}
			}
			// Sorting puts the oldest sample first, which the delta logic in the process methods
			// depends on.
			Collections.sort(ascendedDateList);
		}
		return ascendedDateList;
	}

	/**
	 * Method to calculate the delta between the current polled statistics and
	 * the old statistics polled previous
	 * 
	 * @param currentPolledStatsMap
	 * @param previousPolledStatsMap
	 * @return
	 * @throws IBMSVCException
	 */
	private Map<String, String> getDiffValueMap(Map<String, String> previousPolledStatsMap,
			Map<String, String> currentPolledStatsMap) throws IBMSVCException {
		// Subtracts previous values from current ones key by key, taking the key set from the
		// current map, and returns the differences as decimal strings.
		out.info("IBMSVCPerformanceHelperImpl.getDeltaValueMap] Current Polled Map :" + currentPolledStatsMap);
		// No I18N
		out.info("IBMSVCPerformanceHelperImpl.getDeltaValueMap] Previous Polled Map :" + previousPolledStatsMap);
		// No I18N
		Map<String, String> deltaValueMap = null;
		// Both maps must be non-empty, or an IBMSVCException is thrown, which the process methods
		// catch and log per instance.
		if (previousPolledStatsMap != null && previousPolledStatsMap.size() > 0 && currentPolledStatsMap != null
				&& currentPolledStatsMap.size() > 0) {
			deltaValueMap = new HashMap<String, String>();
			// Keys present only in the previous map are ignored, so the result never holds more
			// keys than the current sample.
			for (Entry<String, String> currentPolledStatsMapEntry : currentPolledStatsMap.entrySet()) {
				String key = currentPolledStatsMapEntry.getKey();
				try {
					String currentValue = currentPolledStatsMapEntry.getValue();
					String previousValue = previousPolledStatsMap.get(key);
					// BigInteger handles counters of any size without overflow; a counter that
					// went backwards gives a negative delta, for example current 100 minus
					// previous 900 gives "-800".
					BigInteger currentValueBI = new BigInteger(currentValue);
					BigInteger previousValueBI = new BigInteger(previousValue);
					BigInteger deltaValue = currentValueBI.subtract(previousValueBI);
					// A key is only added when both values parsed as integers, so any skipped key
					// is absent from the result rather than stored as zero.
					deltaValueMap.put(key, deltaValue.toString());
				} catch (NullPointerException e) {
					// Here this exception is coming since the key is not
					// available so hence it is not a number or the previous
					// value for the statistics is not stored in the db , so
					// just ignore this exception
					out.info(
							"IBMSVCPerformanceHelperImpl.getDeltaValueMap ] Null Pointer Exception , The value is not a number so skipping the delta calculation key :"
									+ currentPolledStatsMapEntry.getKey() + " || current value is :"
									+ currentPolledStatsMapEntry.getValue() + " || Previous Value :"
									+ previousPolledStatsMap.get(key));
					// No I18N
				} catch (NumberFormatException e) {
					// Values such as "1.5", an empty string or text are not integers, so that key
					// is logged and left out of the delta map.
					out.info(
							"IBMSVCPerformanceHelperImpl.getDeltaValueMap ] Number Format Exception , The value is not a number so skipping the delta calculation key :"
									+ currentPolledStatsMapEntry.getKey() + " || current value is :"
									+ currentPolledStatsMapEntry.getValue() + " || Previous Value :"
									+ previousPolledStatsMap.get(key));
					// No I18N
				}
			}
		} else {
			// The message includes both maps, so the log shows which side was empty.
			throw new IBMSVCException(
					"IBMSVCPerformanceHelperImpl.getDeltaValueMap] One of the map is empty : Current Stats Map :" + currentPolledStatsMap + " || Previous Stats Map :" + previousPolledStatsMap); // No
																											// I18N
		}
		return deltaValueMap;
	}

	/**
	 * Method to store the statistics using the statistics helper
	 * 
	 * @param statsMap
	 * @param ttime
	 */
	private void storeCollectedStatistics(long deviceId, Map<String, Map<String, String>> statsMap, long ttime) {
		// Turns the instance-keyed map into one StatisticsModel per statistic name with numeric
		// instance values; a null or empty map is only logged.
		if (statsMap != null && statsMap.size() > 0) {
			// The device id is resolved to its managed object name, which every model built below
			// is tied to.
			String moName = MODBUtil.getInstance().getMONameForId(deviceId);
			Map<String, Map<String, String>> serializedStatsMap = serializeStatsMap(statsMap);
			if (serializedStatsMap != null && serializedStatsMap.size() > 0) {
				for (Entry<String, Map<String, String>> statsMapEntry : serializedStatsMap.entrySet()) {
					String statsName = statsMapEntry.getKey();
					Map<String, String> valueMap = statsMapEntry.getValue();
					// Collected statistics go into the model's instance value map, while
					// configuration statistics use the string value map.
					StatisticsModel statisticsModel = new StatisticsModel(statsName, moName, new HashMap<>(),
							null, null);
					// Every instance, including one whose value is null, is copied into the
					// model's instance value map.
					for (Entry<String, String> instanceValueMapEntry : valueMap.entrySet()) {
						statisticsModel.getInstanceValueMap().put(instanceValueMapEntry.getKey(),
								instanceValueMapEntry.getValue());
					}
					// One processStatistics call is made per statistic name, not per instance.
					statisticsHelper.processStatistics(statisticsModel);
				}
			} else {
				out.info(
						"IBMSVCPerformanceHelperImpl.storeCollectedStatistics] Serialized Statistics map is empty : " + serializedStatsMap); // No
																																								// I18N
			}
		} else {
			out.info(
					"IBMSVCPerformanceHelperImpl.storeCollectedStatistics] StatsMap is null , unable to store the statistics :" + statsMap); // No
																																				// I18N
		}
	}

	/**
	 * @param statsMap
	 *            method to store the configuration statistics like the
	 *            status as given in the config status map
	 */
	private void storeConfigurationStatistics(long deviceId, Map<String, Map<String, String>> statsMap) {
		// Stores status text, such as pool or node status, grouped by statistic name in the
		// model's string value map.
		out.info("IBMSVCPerformanceHelperImpl.storeConfigurationStatistics] Stats map : " + statsMap); // No
																										// I18N
		if (statsMap != null && statsMap.size() > 0) {
			// Uses the same object name lookup and pivot as storeCollectedStatistics, with only
			// the kind of value map differing.
			String moName = MODBUtil.getInstance().getMONameForId(deviceId);
			Map<String, Map<String, String>> serializedStatsMap = serializeStatsMap(statsMap);
			if (serializedStatsMap != null && serializedStatsMap.size() > 0) {
				for (Entry<String, Map<String, String>> statsMapEntry : serializedStatsMap.entrySet()) {
					String statsName = statsMapEntry.getKey();
					Map<String, String> valueMap = statsMapEntry.getValue();
					StatisticsModel statisticsModel = new StatisticsModel(statsName, moName, null,
							new HashMap<>(), null);
					// Each instance's status string is copied as is, with no conversion.
					for (Entry<String, String> stringValueMapEntry : valueMap.entrySet()) {
						statisticsModel.getStringValueMap().put(stringValueMapEntry.getKey(),
								stringValueMapEntry.getValue());
					}
					// One call per statistic name; each update method builds only one status
					// statistic, so this usually runs once.
					statisticsHelper.processStatistics(statisticsModel);
				}
			} else {
				out.info(
						"IBMSVCPerformanceHelperImpl.storeConfigurationStatistics] Serialized Statistics map is empty : " + serializedStatsMap); // No
																																										// I18N
			}
		} else {
			out.info(
					"IBMSVCPerformanceHelperImpl.storeConfigurationStatistics] StatsMap is null , unable to store the statistics :" + statsMap); // No
																																						// I18N
		}
	}

	/**
	 * Method to serialize the statistics map . since we recieve the map from
	 * device in the format like instanceName like ID | STATISTICS NAME 1 |
	 * value 1 | STATISTICS NAME 2 | value 2 | but before we will storing this
	 * we will have to follow the format like STATISTICS NAME 1 | instance 1 |
	 * value ,instance 2 | value2 STATISTICS NAME 2 | instance 1 | value ,
	 * instance 2 | value2
	 * 
	 * @param instanceStatsMap
	 * @return
	 */
	private Map<String, Map<String, String>> serializeStatsMap(Map<String, Map<String, String>> instanceStatsMap) {
		// Pivots instance to statistic to value into statistic to instance to value. Statistic
		// names come from whichever instance is iterated first, so instances lacking a name get
		// null, and names only other instances have are dropped; for example {p1:{A:1,B:2},
		// p2:{A:3}} with p1 first gives {A:{p1:1,p2:3}, B:{p1:2,p2:null}}.
		Map<String, Map<String, String>> serializedStatsMap = null;
		if (instanceStatsMap != null && instanceStatsMap.size() > 0) {
			Set<String> instanceNames = instanceStatsMap.keySet();
			if (instanceNames != null && instanceNames.size() > 0) {
				String firstInstanceName = instanceNames.iterator().next();
				// Relies on all instances carrying the same statistic names, which holds when one
				// method built every inner map from the same list of put calls.
				Set<String> statsNames = instanceStatsMap.get(firstInstanceName).keySet();
				serializedStatsMap = new HashMap<String, Map<String, String>>();
				for (String statsName : statsNames) {
					Map<String, String> instanceValueMap = new HashMap<String, String>();
					for (String instanceName : instanceNames) {
						String statsValue = instanceStatsMap.get(instanceName).get(statsName);
						instanceValueMap.put(instanceName, statsValue);
					}
					serializedStatsMap.put(statsName, instanceValueMap);
				}
			} else {
				out.info("IBMSVCPerformanceHelperImpl.serializeStatsMap] No instance names found "); // No
																										// I18N
			}
		} else {
			out.info("IBMSVCPerformanceHelperImpl.serializeStatsMap] Instance Stats Map is null : " + instanceStatsMap); // No
																														// I18N
		}
		return serializedStatsMap;
	}

	/**
	 * Method to get the node instance name from the node statistics map ,
	 * useually the instance name is taken from the id of the record
	 * 
	 * @param nodeStats
	 * @return
	 */
	private String getNodeInstanceName(List<Map<String, String>> nodeStats) {
		// Yields a name only when the list has exactly one record, and otherwise returns null.
		String instanceName = null;
		if (nodeStats != null && nodeStats.size() == 1) {
			Map<String, String> statsMap = nodeStats.get(0);
			instanceName = statsMap.get("id");
		}
		return instanceName;
	}

	// IBM SVC UTILITY METHODS
	private String getResponseForCommand(String command) {
		// Sends a single command and looks up its output by the command text; any exception is
		// logged and null is returned, and callers then reject that null as a parse failure.
		String response = null;
		List<String> commandList = new ArrayList<String>();
		commandList.add(command);
		Map<String, String> responseMap = null;
		try {
			responseMap = cliHelper.getResponse(commandList);
		} catch (Exception e) {
			out.throwing(e);
		}
		if (responseMap != null) {
			response = responseMap.get(command);
		}
		return response;
	}

	/**
	 * Parses a comma delimited table response into one map per row, keyed by
	 * the header columns
	 * 
	 * @param response
	 *            table response returned from the device
	 * @return list of row maps
	 */
	private List<Map<String, String>> parseTableFormatReponse(String response) throws IBMSVCParseException {
		// Uses the comma delimiter that matches the "-delim ," option used in every list command.
		return parseTableFormatReponse(response, ",");// No I18N
	}

	/**
	 * Parses a delimited table response into one map per row, keyed by the
	 * header columns
	 * 
	 * @param response
	 *            table response returned from the device
	 * @param delim
	 *            column delimiter
	 * @return list of row maps
	 */
	private List<Map<String, String>> parseTableFormatReponse(String response, String delim) throws IBMSVCParseException {
		// The first line is the header and each later line becomes a map from header column to
		// cell. Fewer than two lines raises a parse exception, so a header with no rows fails
		// instead of returning an empty list.
		List<Map<String, String>> componentsMapList = null;
		List<String> tableHeaderList = new ArrayList<String>();
		String[] responseLineArr = response.split("\n");
		if (responseLineArr != null && responseLineArr.length > 1) {
			componentsMapList = new ArrayList<Map<String, String>>();
			String headerLine = responseLineArr[0];
			// The delimiter is passed to String.split, which treats it as a regular expression, so
			// only delimiters without special regex meaning split as expected.
			String[] headerColumns = headerLine.split(delim);
			tableHeaderList = Arrays.asList(headerColumns);
			out.info("IBMSVCPerformanceHelperImpl.parseTableFormatReponse ] Table Header List :"
					+ tableHeaderList.size()); // No I18N
			for (int lineNum = 1; lineNum < responseLineArr.length; lineNum++) {
				// a line ending with the delimiter would lose its last empty
				// column on split, so pad it to keep the column count
				if (responseLineArr[lineNum].length() > 0
						&& responseLineArr[lineNum].charAt(responseLineArr[lineNum].length() - 1) == delim.charAt(0)) {
					responseLineArr[lineNum] = responseLineArr[lineNum] + " ";
				}
				// split the content line
				String[] contentLineArr = responseLineArr[lineNum].split(delim);
				// A row whose cell count equals the header's becomes a full record.
				if (contentLineArr != null && contentLineArr.length > 0
						&& tableHeaderList.size() == contentLineArr.length) {
					Map<String, String> componentRecord = new HashMap<String, String>();
					for (int i = 0; i < tableHeaderList.size(); i++) {
						componentRecord.put(tableHeaderList.get(i), contentLineArr[i]);
					}
					componentsMapList.add(componentRecord);
				} else {
					// the column count does not match the header, so take only
					// the first three columns (unless it is the last line)
					if (contentLineArr != null && contentLineArr.length > 2 && tableHeaderList != null
							&& tableHeaderList.size() > 2) {
						Map<String, String> componentRecord = new HashMap<String, String>();
						for (int i = 0; i < 3; i++) {
							componentRecord.put(tableHeaderList.get(i), contentLineArr[i]);
						}
						// A mismatched final line is not added, which leaves out a truncated or
						// trailing line at the end of the output.
						if (lineNum + 1 < responseLineArr.length) {
							componentsMapList.add(componentRecord);
						}
					}
					out.warning(
							"[IBMSVCPerformanceHelperImpl.parseTableFormatReponse] Content Line length and the header line length not matched so getting only the id  the line  :" + responseLineArr[lineNum]); // No
					// I18N
				}
			}
		} else {
			throw new IBMSVCParseException(" Unable to Parse the table , please check the response :" + response); // No
			// I18N
		}
		return componentsMapList;
	}

	private String retrieveValidStringFromResponse(String response, String startIndex) throws IBMSVCParseException {
		// Returns the lines from the first one whose lowercased text starts with startIndex, each
		// ending in "\n". Lines after it that contain "scom" or ">" are dropped, so
		// "banner\nid,name\n0,p0\nuser>" gives "id,name\n0,p0\n".
		String parsedResponse = "";// No I18N
		// A null or blank response, or a blank start marker, raises a parse exception at once;
		// this is how failed commands are reported.
		if (response != null && response.trim().length() > 0 && startIndex != null && startIndex.trim().length() > 0) {
			// Splitting on an optional carriage return followed by a newline handles both Windows
			// and Unix line endings.
			String[] responseLineArr = response.split("\\r?\\n");
			boolean isStartIndexMatched = false;
			if (responseLineArr != null && responseLineArr.length > 0) {
				for (String currentLine : responseLineArr) {
					if (!isStartIndexMatched) {
						// Only the line is lowercased, so startIndex must already be lowercase to
						// match, as "id," is.
						if (currentLine.toLowerCase().startsWith(startIndex)) {
							isStartIndexMatched = true;
						} else {
							continue;
						}
					}
					if (isStartIndexMatched) {
						// skip the lines carrying "scom" or the prompt character
						if (currentLine.indexOf("scom") == -1 && currentLine.indexOf(">") == -1) // No I18N
						{
							parsedResponse += currentLine + "\n";
						}
					}
				}
			}
			// When no line matched the start marker, or every kept line was filtered out, the
			// result is blank and a parse exception is raised.
			if (parsedResponse == null || (parsedResponse != null && parsedResponse.trim().length() == 0)) {
				throw new IBMSVCParseException("Parsed Response is empty :" + parsedResponse); // No
				// I18N
			}
		} else {
			throw new IBMSVCParseException(
					"Response is not valid : \n Actual Response :" + response + "|| \n Start Index :" + startIndex); // No
			// I18N
		}
		return parsedResponse;
	}

	private Double getCapacityInTb(String capacityStr) {
		// Returns 0.0 for null or blank text, for a unit other than GB or TB, and for a number
		// that does not parse.
		Double capacity = 0.0;
		if (capacityStr != null && capacityStr.trim().length() > 0) {
			capacityStr = capacityStr.toLowerCase();
			// "gb" is tested first on the lowercased text, so "512.00GB" becomes 512.00, which
			// SMICommonUtil converts from gigabytes to terabytes.
			if (capacityStr.indexOf("gb") != -1) // No I18N
			{
				capacityStr = capacityStr.replace("gb", "").trim(); // No
																	// I18N
				try {
					capacity = Double.valueOf(capacityStr);
					capacity = SMICommonUtil.convertCapacityInGBToTB(capacity);
				} catch (NumberFormatException e) {
					out.info(
							"IBMSVCPerformanceHelperImpl.getCapacityInTb] Exception in converting the capacity String to TB Double : " + capacityStr); // No
																																							// I18N
				}

			} else if (capacityStr.indexOf("tb") != -1) // No I18N
			{
				// A TB value such as "1.50TB" is already in terabytes and is returned as 1.5.
				capacityStr = capacityStr.replace("tb", "").trim(); // No
																	// I18N
				try {
					capacity = Double.valueOf(capacityStr);
				} catch (NumberFormatException e) {
					out.info(
							"IBMSVCPerformanceHelperImpl.getCapacityInTb] Exception in converting the capacity String to TB Double : " + capacityStr); // No
																																							// I18N
				}
			}
		}
		return capacity;
	}

	@Override
	public boolean lockStatusPollerThreadByMoName(String moName) {
		// Returns true only for a non-blank name whose flag is absent or false, and sets the flag
		// to true in that case; a flag already true returns false and leaves the map unchanged.
		Boolean isStatusPollRunning = pollThreadFlagMap.get(moName);
		boolean statusPollFlag = false;
		if (moName != null && moName.trim().length() > 0) {
			out.info("IBMSVCPerformanceHelperImpl.lockStatusPollerThreadByMoName] Mo Name :" + moName + " || Time :"
					+ new Date() + " || Status :" + isStatusPollRunning); // No
			// I18N
			if (isStatusPollRunning != null) {
				// A released lock, flag false, is taken again here by the next poll for the same
				// name.
				if (!isStatusPollRunning) {
					out.info("IBMSVCPerformanceHelperImpl.lockStatusPollerThreadByMoName] Status poll is idle ."); // No
					// I18N
					statusPollFlag = true;
					pollThreadFlagMap.put(moName, true);
				} else {
					out.info("IBMSVCPerformanceHelperImpl.lockStatusPollerThreadByMoName] Status poll is running ."); // No
					// I18N
					statusPollFlag = false;
				}
			} else {
				// No entry means this name has never been locked, so the lock is granted and the
				// flag is created.
				out.info("IBMSVCPerformanceHelperImpl.lockStatusPollerThreadByMoName] Status poll is started for the first time ."); // No
				// I18N
				statusPollFlag = true;
				pollThreadFlagMap.put(moName, true);
			}
		} else {
			out.info("IBMSVCPerformanceHelperImpl.lockStatusPollerThreadByMoName] Mo Name is null :" + moName); // No
			// I18N
		}
		return statusPollFlag;
	}

	@Override
	public boolean releaseStatusPopllThreadByMoName(String moName) {
		// Resets the flag for the name to false so the next lock call succeeds, and always returns
		// false. It is called after a successful lock for the same name.
		out.info("IBMSVCPerformanceHelperImpl.releaseStatusPopllThreadByMoName] Mo Name :" + moName); // No
		// I18N
		if (moName != null && moName.trim().length() > 0) {
			boolean isStatusPollRunning = pollThreadFlagMap.get(moName);
			out.info("IBMSVCPerformanceHelperImpl.releaseStatusPopllThreadByMoName] Current Status Poll Thread :"
					+ isStatusPollRunning); // No I18N
			// Only reached for a non-blank name; a blank name is logged and leaves the map
			// unchanged.
			pollThreadFlagMap.put(moName, false);
		} else {
			out.info("IBMSVCPerformanceHelperImpl.releaseStatusPopllThreadByMoName] Mo Name is null"); // No
			// I18N
		}
		return false;
	}
}
