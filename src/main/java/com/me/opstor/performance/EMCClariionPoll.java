package com.me.opstor.performance;

import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.NavicliInfo;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores the EMC CLARiiON performance statistics read through navicli for the
 * array's polled data: the storage processors' busy percentage and request,
 * block and cache flush counters, the disks' request and Kbyte counters,
 * busy percentage and hard errors, the LUNs' request, block and cache hit
 * counters, and the RAID groups' logical and free capacity (GB). Counters
 * are stored as the difference from the previous poll.
 */
public class EMCClariionPoll {

	public static SANLogger out = new SANLogger(EMCClariionPoll.class.getName());

	/** Polled data name, counter label (lower case), whether it is a counter. */
	private static final Object[][] SP_STATISTICS = {
		{ "EMCClariion_SP_PercentBusy", "prct busy", false },
		{ "EMCClariion_SP_ReadRequests", "read_requests", true },
		{ "EMCClariion_SP_WriteRequests", "write_requests", true },
		{ "EMCClariion_SP_BlocksRead", "blocks_read", true },
		{ "EMCClariion_SP_BlocksWritten", "blocks_written", true },
		{ "EMCClariion_SP_WriteCacheFlushes", "write_cache_flushes", true },
	};

	private static final Object[][] DISK_STATISTICS = {
		{ "EMCClariion_Disk_ReadRequests", "read requests", true },
		{ "EMCClariion_Disk_WriteRequests", "write requests", true },
		{ "EMCClariion_Disk_KbytesRead", "kbytes read", true },
		{ "EMCClariion_Disk_KbytesWritten", "kbytes written", true },
	};

	private static final Object[][] LUN_STATISTICS = {
		{ "EMCClariion_LUN_ReadRequests", "read requests", true },
		{ "EMCClariion_LUN_WriteRequests", "write requests", true },
		{ "EMCClariion_LUN_BlocksRead", "blocks read", true },
		{ "EMCClariion_LUN_BlocksWritten", "blocks written", true },
		{ "EMCClariion_LUN_ReadCacheHits", "read cache hits", true },
		{ "EMCClariion_LUN_WriteCacheHits", "write cache hits", true },
	};

	private static final String DISK_BUSY = "EMCClariion_Disk_PercentBusy";
	private static final String DISK_HARD_ERRORS = "EMCClariion_Disk_HardErrors";
	private static final String RAID_GROUP_LOGICAL = "EMCClariion_RaidGroup_LogicalCapacity";
	private static final String RAID_GROUP_FREE = "EMCClariion_RaidGroup_FreeCapacity";

	/** Busy and idle ticks of each disk at the previous poll, by agent and disk. */
	private static final Map<String, long[]> lastDiskTicks = new ConcurrentHashMap<String, long[]>();

	public void handlePollData(ManagedObject raidMo, String agent, long time, NavicliInfo navicliInfo,
			NavicliInfo.ClariionRaidControllerInfo[] spInfoArr, Vector pdatas) {
		if (navicliInfo == null || pdatas == null) {
			out.warning("[EMCClariionPoll-handlePollData] Nothing to store for " + agent);
			return;
		}
		Set<String> names = getActivePolledDataNames(pdatas);
		Map<String, StatisticsModel> models = new HashMap<String, StatisticsModel>();
		try {
			if (spInfoArr != null) {
				for (NavicliInfo.ClariionRaidControllerInfo sp : spInfoArr) {
					if (sp == null) {
						continue;
					}
					Properties values = new Properties();
					values.putAll(sp.stats);
					values.setProperty("prct busy", sp.prctBusy);
					addValues(models, names, SP_STATISTICS, sp.name, values);
				}
			}
			for (NavicliInfo.ClariionDiskInfo disk : navicliInfo.diskInfoArr) {
				addValues(models, names, DISK_STATISTICS, disk.name, disk.stats);
				Long hardErrors = sum(disk.hardReadErrors, disk.hardWriteErrors);
				if (hardErrors != null) {
					addValue(models, names, DISK_HARD_ERRORS, disk.name, hardErrors.toString(), false);
				}
				String busy = getBusyPercent(agent + "|" + disk.name, disk.stats);
				if (busy != null) {
					addValue(models, names, DISK_BUSY, disk.name, busy, false);
				}
			}
			for (NavicliInfo.ClariionLunInfo lun : navicliInfo.lunInfoArr) {
				addValues(models, names, LUN_STATISTICS, lun.name, lun.stats);
			}
			for (NavicliInfo.ClariionRaidGroupInfo group : navicliInfo.raidGroupInfoArr) {
				String instance = "RAID Group " + group.id;
				String logical = blocksToGB(group.logicalCapacityBlocks);
				String free = blocksToGB(group.freeCapacityBlocks);
				if (logical != null) {
					addValue(models, names, RAID_GROUP_LOGICAL, instance, logical, false);
				}
				if (free != null) {
					addValue(models, names, RAID_GROUP_FREE, instance, free, false);
				}
			}
		} catch (Exception e) {
			out.warning("[EMCClariionPoll-handlePollData] Exception while reading the statistics of " + agent + " : " + e.getMessage());
			out.throwing(e);
		}
		StatisticsPollUtil pollUtil = new StatisticsPollUtil(raidMo != null ? raidMo.getUserProperty("modelId") : null, "EMC_CLARIION_STATS");
		for (StatisticsModel model : models.values()) {
			model.setTime(time);
			pollUtil.storeStatistcisInfo(agent, model);
		}
	}

	private static void addValues(Map<String, StatisticsModel> models, Set<String> names, Object[][] statistics, String instance,
			Properties values) {
		for (Object[] stat : statistics) {
			String value = values.getProperty((String) stat[1]);
			if (value != null) {
				addValue(models, names, (String) stat[0], instance, value, ((Boolean) stat[2]).booleanValue());
			}
		}
	}

	private static void addValue(Map<String, StatisticsModel> models, Set<String> names, String statName, String instance, String value,
			boolean counter) {
		if (!names.contains(statName) || !isNumber(value)) {
			return;
		}
		StatisticsModel model = models.get(statName);
		if (model == null) {
			model = counter ? new StatisticsModel(statName, null, null, new HashMap<String, String[]>())
					: new StatisticsModel(statName, new HashMap<String, String>(), null, null);
			models.put(statName, model);
		}
		if (counter) {
			model.getOidValueMap().put(instance, new String[] { value.trim() });
		} else {
			model.getInstanceValueMap().put(instance, value.trim());
		}
	}

	/** The disk's busy percentage since the previous poll, from its busy and idle ticks; null on the first poll. */
	private static String getBusyPercent(String key, Properties stats) {
		try {
			long busy = Long.parseLong(stats.getProperty("busy ticks", "").trim());
			long idle = Long.parseLong(stats.getProperty("idle ticks", "").trim());
			long[] last = lastDiskTicks.put(key, new long[] { busy, idle });
			if (last == null) {
				return null;
			}
			long busyDelta = busy - last[0];
			long total = busyDelta + (idle - last[1]);
			if (busyDelta < 0 || total <= 0) {
				return null;
			}
			return String.valueOf(100.0 * busyDelta / total);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long sum(String a, String b) {
		if (!isNumber(a) || !isNumber(b)) {
			return null;
		}
		return Long.valueOf(new BigDecimal(a.trim()).add(new BigDecimal(b.trim())).longValue());
	}

	/** Blocks of 512 bytes as GB. */
	private static String blocksToGB(String blocks) {
		if (!isNumber(blocks)) {
			return null;
		}
		return String.valueOf(new BigDecimal(blocks.trim()).doubleValue() * 512 / (1024.0 * 1024 * 1024));
	}

	private static boolean isNumber(String value) {
		if (value == null) {
			return false;
		}
		try {
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The names of the active polled data; EVAPoll and LsiArrayPoll take theirs from it too. */
	static Set<String> getActivePolledDataNames(Vector pdatas) {
		Set<String> names = new HashSet<String>();
		for (Object o : pdatas) {
			PolledData pd = (PolledData) o;
			if (pd.getActive() && pd.getName() != null) {
				names.add(pd.getName());
			}
		}
		return names;
	}
}
