package com.me.opstor.performance;

import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Stores the NetApp Data ONTAP (SDK, modelId 49) performance counters that NetAppSDKPerformanceUtil read
 * ("perf-object-get-instances") for the array's polled data. A polled data belongs to the group its name names
 * (ARRAY/SYSTEM, DISK, AGGR, VOLUME, LUN, QTREE) and the rest of its OID after "<GROUP>_" is the counter (e.g.
 * "ARRAY_cpu_busy", "VOLUME_read_ops"; an OID without the group is the counter itself). The counters are cumulative,
 * so they are stored as counter values per instance.
 */
public class NetAppSDKPoll {

	public static SANLogger out = new SANLogger(NetAppSDKPoll.class.getName());

	private static final String[][] GROUPS = { { "QTREE", "QTREE_STATS" }, { "AGGR", "AGGR_STATS" }, { "VOLUME", "VOLUME_STATS" }, { "LUN", "LUN_STATS" },
			{ "DISK", "DISK_STATS" }, { "ARRAY", "ARRAY_STATS" }, { "SYSTEM", "ARRAY_STATS" } };

	public void handlePollData(ManagedObject arrayMO, String agent, long time, Hashtable perfTable, Vector pdatas) {
		if (perfTable == null || perfTable.isEmpty()) {
			out.warning("[NetAppSDKPoll.handlePollData] No performance statistics collected for " + agent);
			return;
		}
		StatisticsPollUtil pollUtil = null;
		try {
			pollUtil = new StatisticsPollUtil(arrayMO.getUserProperty("modelId"), "NetApp Storage Array Statistics");
		} catch (Exception e) {
			out.throwing(e);
			return;
		}
		Enumeration en = pdatas.elements();
		while (en.hasMoreElements()) {
			PolledData pd = (PolledData) en.nextElement();
			MultiplePolledData mpd = new MultiplePolledData();
			mpd.setId(pd.getId());
			mpd.setProperties(pd.getProperties());
			if (!mpd.getActive()) {
				continue;
			}
			String pdName = mpd.getName();
			String counter = mpd.getOid();
			Properties groupProps = group(perfTable, pdName);
			if (groupProps == null || counter == null) {
				continue;
			}
			int sep = counter.indexOf('_');
			if (sep > 0 && groupWord(counter.substring(0, sep)) != null) {
				counter = counter.substring(sep + 1);
			}
			Map<String, String[]> values = new HashMap<String, String[]>();
			Enumeration instances = groupProps.keys();
			while (instances.hasMoreElements()) {
				String instance = instances.nextElement().toString();
				Object stats = groupProps.get(instance);
				if (!(stats instanceof Properties)) {
					continue;
				}
				Object value = ((Properties) stats).get(counter.trim());
				// NetAppSDKPerformanceUtil keeps -1 for a counter it could not read
				if (value instanceof Number && ((Number) value).longValue() >= 0) {
					values.put(instance, new String[] { value.toString() });
				}
			}
			if (values.isEmpty()) {
				continue;
			}
			try {
				StatisticsModel model = new StatisticsModel();
				model.setStatisticsName(pdName);
				model.setOidValueMap(values);
				pollUtil.storeStatistcisInfo(agent, model);
			} catch (Exception e) {
				out.warning("[NetAppSDKPoll.handlePollData] Unable to store " + pdName + " of " + agent + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		out.fine("[NetAppSDKPoll.handlePollData] Poll handled for " + agent + " at " + time);
	}

	/** The group entry whose word this is (e.g. VOLUME), or null. */
	private static String[] groupWord(String word) {
		for (String[] group : GROUPS) {
			if (group[0].equalsIgnoreCase(word)) {
				return group;
			}
		}
		return null;
	}

	/** The perfTable group (e.g. VOLUME_STATS) that the polled data's name belongs to. */
	private static Properties group(Hashtable perfTable, String pdName) {
		String name = pdName == null ? "" : pdName.toUpperCase();
		for (String[] group : GROUPS) {
			if (name.indexOf(group[0]) != -1 && perfTable.get(group[1]) instanceof Properties) {
				return (Properties) perfTable.get(group[1]);
			}
		}
		return null;
	}
}
