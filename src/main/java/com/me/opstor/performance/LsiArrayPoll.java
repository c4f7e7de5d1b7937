package com.me.opstor.performance;

import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SmCliPerfInfo;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Stores the LSI / Engenio performance statistics read through SMcli
 * (SmCliPerfInfo) for the array's polled data: for the array totals, each
 * controller and each volume, the total IOs of the monitoring interval, the
 * read and cache hit percentages and the current KB/s and IO/s.
 */
public class LsiArrayPoll {

	public static SANLogger out = new SANLogger(LsiArrayPoll.class.getName());

	/** Polled data name suffix and SMcli column. */
	private static final String[][] COLUMNS = {
		{ "TotalIOs", "Total IOs" },
		{ "ReadPercentage", "Read Percentage" },
		{ "CacheHitPercentage", "Cache Hit Percentage" },
		{ "CurrentKBPerSec", "Current KB/second" },
		{ "MaximumKBPerSec", "Maximum KB/second" },
		{ "CurrentIOPerSec", "Current IO/second" },
		{ "MaximumIOPerSec", "Maximum IO/second" },
	};

	public void handlePollData(ManagedObject raidMo, String agent, long time, SmCliPerfInfo perfInfo, Vector pdatas) {
		if (perfInfo == null || pdatas == null) {
			out.warning("[LsiArrayPoll-handlePollData] Nothing to store for " + agent);
			return;
		}
		Set<String> names = EMCClariionPoll.getActivePolledDataNames(pdatas);
		StatisticsPollUtil pollUtil = new StatisticsPollUtil(raidMo != null ? raidMo.getUserProperty("modelId") : null, "LSI_STATS");
		Hashtable<String, Properties> array = new Hashtable<String, Properties>();
		if (perfInfo.arrayStats != null) {
			array.put(perfInfo.raidName != null ? perfInfo.raidName : agent, perfInfo.arrayStats);
		}
		store(pollUtil, agent, time, names, "LSI_Array_", array);
		store(pollUtil, agent, time, names, "LSI_Controller_", perfInfo.controllerStats);
		store(pollUtil, agent, time, names, "LSI_Volume_", perfInfo.volumeStats);
	}

	private static void store(StatisticsPollUtil pollUtil, String agent, long time, Set<String> names, String prefix,
			Hashtable<String, Properties> instances) {
		for (String[] column : COLUMNS) {
			String statName = prefix + column[0];
			if (!names.contains(statName)) {
				continue;
			}
			Map<String, String> values = new HashMap<String, String>();
			for (Map.Entry<String, Properties> instance : instances.entrySet()) {
				String value = instance.getValue().getProperty(column[1]);
				if (value == null) {
					continue;
				}
				try {
					Double.parseDouble(value.replace(",", ""));
					values.put(instance.getKey(), value.replace(",", ""));
				} catch (NumberFormatException e) {
					out.fine("[LsiArrayPoll] Not a number : " + statName + " " + instance.getKey() + " = " + value);
				}
			}
			if (!values.isEmpty()) {
				StatisticsModel model = new StatisticsModel(statName, values, null, null);
				model.setTime(time);
				pollUtil.storeStatistcisInfo(agent, model);
			}
		}
	}
}
