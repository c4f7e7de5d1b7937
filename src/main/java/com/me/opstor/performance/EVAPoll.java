package com.me.opstor.performance;

import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.EVAInfo;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Stores the HP EVA performance statistics of one evaperf run (EVAInfo) for
 * the array's polled data: each polled data named below gets the values of
 * its evaperf column for every instance of its component.
 */
public class EVAPoll {

	public static SANLogger out = new SANLogger(EVAPoll.class.getName());

	/** Polled data name, component, evaperf column, multiplier (MB/s are stored as KB/s). */
	private static final Object[][] STATISTICS = {
		{ "HPEVA_Array_TotalHostReqPerSec", "array", "Total Host Req/s", 1 },
		{ "HPEVA_Array_TotalHostKBPerSec", "array", "Total Host MB/s", 1024 },
		{ "HPEVA_Controller_CPUPercent", "controller", "CPU %", 1 },
		{ "HPEVA_Controller_DataPercent", "controller", "Data %", 1 },
		{ "HPEVA_VDisk_ReadHitReqPerSec", "vdisk", "Read Hit Req/s", 1 },
		{ "HPEVA_VDisk_ReadHitKBPerSec", "vdisk", "Read Hit MB/s", 1024 },
		{ "HPEVA_VDisk_ReadHitLatency", "vdisk", "Read Hit Latency (ms)", 1 },
		{ "HPEVA_VDisk_ReadMissReqPerSec", "vdisk", "Read Miss Req/s", 1 },
		{ "HPEVA_VDisk_ReadMissKBPerSec", "vdisk", "Read Miss MB/s", 1024 },
		{ "HPEVA_VDisk_ReadMissLatency", "vdisk", "Read Miss Latency (ms)", 1 },
		{ "HPEVA_VDisk_WriteReqPerSec", "vdisk", "Write Req/s", 1 },
		{ "HPEVA_VDisk_WriteKBPerSec", "vdisk", "Write MB/s", 1024 },
		{ "HPEVA_VDisk_WriteLatency", "vdisk", "Write Latency (ms)", 1 },
		{ "HPEVA_HostPort_ReadReqPerSec", "hostport", "Read Req/s", 1 },
		{ "HPEVA_HostPort_ReadKBPerSec", "hostport", "Read MB/s", 1024 },
		{ "HPEVA_HostPort_ReadLatency", "hostport", "Read Latency (ms)", 1 },
		{ "HPEVA_HostPort_WriteReqPerSec", "hostport", "Write Req/s", 1 },
		{ "HPEVA_HostPort_WriteKBPerSec", "hostport", "Write MB/s", 1024 },
		{ "HPEVA_HostPort_WriteLatency", "hostport", "Write Latency (ms)", 1 },
		{ "HPEVA_HostPort_AvQueueDepth", "hostport", "Av. Queue Depth", 1 },
		{ "HPEVA_PDisk_ReadReqPerSec", "pdisk", "Read Req/s", 1 },
		{ "HPEVA_PDisk_ReadKBPerSec", "pdisk", "Read MB/s", 1024 },
		{ "HPEVA_PDisk_ReadLatency", "pdisk", "Read Latency (ms)", 1 },
		{ "HPEVA_PDisk_WriteReqPerSec", "pdisk", "Write Req/s", 1 },
		{ "HPEVA_PDisk_WriteKBPerSec", "pdisk", "Write MB/s", 1024 },
		{ "HPEVA_PDisk_WriteLatency", "pdisk", "Write Latency (ms)", 1 },
		{ "HPEVA_DiskGroup_ReadHitReqPerSec", "diskgroup", "Total Read Hit Req/s", 1 },
		{ "HPEVA_DiskGroup_ReadMissReqPerSec", "diskgroup", "Total Read Miss Req/s", 1 },
		{ "HPEVA_DiskGroup_WriteReqPerSec", "diskgroup", "Total Write Req/s", 1 },
	};

	public void handlePollData(ManagedObject raidMo, String agent, long time, EVAInfo evaInfo, Vector pdatas) {
		if (evaInfo == null || pdatas == null) {
			out.warning("[EVAPoll-handlePollData] Nothing to store for " + agent);
			return;
		}
		Set<String> names = EMCClariionPoll.getActivePolledDataNames(pdatas);
		StatisticsPollUtil pollUtil = new StatisticsPollUtil(raidMo != null ? raidMo.getUserProperty("modelId") : null, "HPEVA_STATS");
		for (Object[] stat : STATISTICS) {
			String statName = (String) stat[0];
			if (!names.contains(statName)) {
				continue;
			}
			Map<String, String> values = new HashMap<String, String>();
			Hashtable<String, Properties> component = getComponent(evaInfo, (String) stat[1]);
			for (Map.Entry<String, Properties> instance : component.entrySet()) {
				String value = getColumnValue(instance.getValue(), (String) stat[2]);
				if (value != null) {
					try {
						double number = Double.parseDouble(value) * ((Integer) stat[3]).intValue();
						values.put(instance.getKey(), String.valueOf(number));
					} catch (NumberFormatException e) {
						out.fine("[EVAPoll-handlePollData] Not a number : " + statName + " " + instance.getKey() + " = " + value);
					}
				}
			}
			if (values.isEmpty()) {
				continue;
			}
			StatisticsModel model = new StatisticsModel(statName, values, null, null);
			model.setTime(time);
			pollUtil.storeStatistcisInfo(agent, model);
		}
	}

	private static Hashtable<String, Properties> getComponent(EVAInfo evaInfo, String component) {
		switch (component) {
		case "array":
			return evaInfo.arrayPerf;
		case "controller":
			return evaInfo.controllerPerf;
		case "vdisk":
			return evaInfo.vdiskPerf;
		case "hostport":
			return evaInfo.hostPortPerf;
		case "pdisk":
			return evaInfo.pdiskPerf;
		default:
			return evaInfo.diskGroupPerf;
		}
	}

	/** The value of a column, the column name compared by its letters, digits and signs only. */
	private static String getColumnValue(Properties row, String column) {
		String wanted = normalize(column);
		for (String name : row.stringPropertyNames()) {
			if (normalize(name).equals(wanted)) {
				String value = row.getProperty(name).trim();
				return value.length() > 0 ? value : null;
			}
		}
		return null;
	}

	private static String normalize(String name) {
		return name.toLowerCase().replaceAll("[^a-z0-9%/]", "");
	}
}
