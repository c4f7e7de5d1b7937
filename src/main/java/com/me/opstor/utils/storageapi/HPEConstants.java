package com.me.opstor.utils.storageapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants of HPE storage over SMI-S (block storage statistics,
 * {@code CIM_BlockStorageStatisticalData}): the statistics class that gives
 * each monitor (polled data name), and the statistic (counter) each monitor
 * is read from. The counters are cumulative; the stored value of a poll is
 * their increase since the previous poll.
 */
public class HPEConstants {

	/** statistics class to the monitors read from it */
	public static final Map<String, List<String>> DATACOLLECTOR;

	/** statistic (key of the collected statistics) to the monitors read from it */
	public static final Map<String, List<String>> DATAMAPPING;

	static {
		Map<String, List<String>> collector = new LinkedHashMap<String, List<String>>();
		collector.put("HP_ArrayBlockStorageStatisticalData", list("HPE_Raid KBytesRead", "HPE_Raid KBytesWritten",
				"HPE_Raid Total Bandwidth", "HPE_Raid ReadIOs", "HPE_Raid WriteIOs", "HPE_Raid TotalIOs"));
		collector.put("HP_ControllerBlockStorageStatisticalData", list("HPE_Controller KBytesRead", "HPE_Controller KBytesWritten",
				"HPE_Controller Total Bandwidth", "HPE_Controller ReadIOs", "HPE_Controller WriteIOs", "HPE_Controller TotalIOs",
				"HPE_Controller ReadHitIOs", "HPE_Controller WriteHitIOs"));
		collector.put("HP_DiskBlockStorageStatisticalData", list("HPE_Disk KBytesRead", "HPE_Disk KBytesWritten",
				"HPE_Disk Total Bandwidth", "HPE_Disk ReadIOs", "HPE_Disk WriteIOs", "HPE_Disk TotalIOs"));
		collector.put("HP_PortBlockStorageStatisticalData", list("HPE_Port KBytesRead", "HPE_Port KBytesWritten",
				"HPE_Port Total Bandwidth", "HPE_Port ReadIOs", "HPE_Port WriteIOs", "HPE_Port TotalIOs"));
		collector.put("HP_VolumeBlockStorageStatisticalData", list("HPE_Volume KBytesRead", "HPE_Volume KBytesWritten",
				"HPE_Volume Total Bandwidth", "HPE_Volume ReadIOs", "HPE_Volume WriteIOs", "HPE_Volume TotalIOs",
				"HPE_Volume ReadHitIOs", "HPE_Volume WriteHitIOs"));
		DATACOLLECTOR = Collections.unmodifiableMap(collector);

		Map<String, List<String>> mapping = new LinkedHashMap<String, List<String>>();
		mapping.put("KBytesRead", list("HPE_Raid KBytesRead", "HPE_Controller KBytesRead", "HPE_Disk KBytesRead",
				"HPE_Port KBytesRead", "HPE_Volume KBytesRead"));
		mapping.put("KBytesWritten", list("HPE_Raid KBytesWritten", "HPE_Controller KBytesWritten", "HPE_Disk KBytesWritten",
				"HPE_Port KBytesWritten", "HPE_Volume KBytesWritten"));
		mapping.put("KB_TX", list("HPE_Raid Total Bandwidth"));
		mapping.put("KBytesTransferred", list("HPE_Controller Total Bandwidth", "HPE_Disk Total Bandwidth",
				"HPE_Port Total Bandwidth", "HPE_Volume Total Bandwidth"));
		mapping.put("ReadIOs", list("HPE_Raid ReadIOs", "HPE_Controller ReadIOs", "HPE_Disk ReadIOs", "HPE_Port ReadIOs",
				"HPE_Volume ReadIOs"));
		mapping.put("WriteIOs", list("HPE_Raid WriteIOs", "HPE_Controller WriteIOs", "HPE_Disk WriteIOs", "HPE_Port WriteIOs",
				"HPE_Volume WriteIOs"));
		mapping.put("TotalIOs", list("HPE_Raid TotalIOs", "HPE_Controller TotalIOs", "HPE_Disk TotalIOs", "HPE_Port TotalIOs",
				"HPE_Volume TotalIOs"));
		mapping.put("ReadHitIOs", list("HPE_Controller ReadHitIOs", "HPE_Volume ReadHitIOs"));
		mapping.put("WriteHitIOs", list("HPE_Controller WriteHitIOs", "HPE_Volume WriteHitIOs"));
		DATAMAPPING = Collections.unmodifiableMap(mapping);
	}

	private static List<String> list(String... values) {
		return Collections.unmodifiableList(Arrays.asList(values));
	}
}
