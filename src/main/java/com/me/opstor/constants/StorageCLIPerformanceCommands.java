package com.me.opstor.constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CLI commands that give the performance statistics of the devices
 * monitored over CLI, per model: for each command, the statistic names of its
 * output (e.g. {@code stat_name} of {@code lssystemstats}) and the monitor
 * (polled data name) each one is stored as.
 */
public class StorageCLIPerformanceCommands {

	/** IBM Storwize V3x00 (model 68): system and node statistics of the SVC CLI */
	private static final String IBM_V3X00 = "68";

	/**
	 * @return command to (statistic name to monitor) for the model, in the order to run the
	 *         commands; empty when the model has no CLI performance commands
	 */
	public static LinkedHashMap<String, Map> getCommandForModel(String modelId) {
		LinkedHashMap<String, Map> commands = new LinkedHashMap<String, Map>();
		if (IBM_V3X00.equals(modelId)) {
			Map<String, String> system = new LinkedHashMap<String, String>();
			system.put("cpu_pc", "Raid_CPU_Utilization");
			system.put("vdisk_io", "Raid_IOPS");
			system.put("vdisk_mb", "Raid_Throughput");
			system.put("vdisk_r_mb", "Raid_Reads");
			system.put("vdisk_w_mb", "Raid_Writes");
			system.put("vdisk_ms", "Raid_Latency");
			system.put("write_cache_pc", "Raid_WriteCache_Utilization");
			commands.put("lssystemstats -delim ,", system);

			Map<String, String> node = new LinkedHashMap<String, String>();
			node.put("cpu_pc", "Node_Utilization");
			node.put("vdisk_io", "Node_IOPS");
			node.put("vdisk_mb", "Node_Throughput");
			node.put("vdisk_ms", "Node_Latency");
			commands.put("lsnodestats -delim ,", node);
		}
		return commands;
	}
}
