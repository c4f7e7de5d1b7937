package com.me.opstor.utils.storageapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants of the INFINIDAT InfiniBox REST API ({@code /api/rest/metrics/...}):
 * the monitors (polled data names) of each protocol type, and the collector
 * field that gives each monitor.
 */
public class INFINIDATConstants {

	/** protocol type of a metrics filter ("SAN", "NAS") to the monitors it serves */
	public static final Map<String, List<String>> INDICATOR;

	/** monitor to the collector field of the metrics API that gives it */
	public static final Map<String, String> DATACOLLECTORMAPPER;

	static {
		Map<String, List<String>> indicator = new LinkedHashMap<String, List<String>>();
		indicator.put("SAN", Collections.unmodifiableList(Arrays.asList("SAN_IOPS", "SAN_ReadIO", "SAN_WriteIO", "SAN_Throughput",
				"SAN_Reads", "SAN_Writes", "SAN_Latency", "SAN_Read_Latency", "SAN_Write_Latency")));
		indicator.put("NAS", Collections.unmodifiableList(Arrays.asList("NAS_IOPS", "NAS_ReadIO", "NAS_WriteIO", "NAS_Throughput",
				"NAS_Reads", "NAS_Writes", "NAS_Latency")));
		INDICATOR = Collections.unmodifiableMap(indicator);

		Map<String, String> mapper = new LinkedHashMap<String, String>();
		mapper.put("SAN_IOPS", "ops");
		mapper.put("SAN_ReadIO", "read_ops");
		mapper.put("SAN_WriteIO", "write_ops");
		mapper.put("SAN_Throughput", "throughput");
		mapper.put("SAN_Reads", "read_bytes");
		mapper.put("SAN_Writes", "write_bytes");
		mapper.put("SAN_Latency", "latency");
		mapper.put("SAN_Read_Latency", "read_latency");
		mapper.put("SAN_Write_Latency", "write_latency");
		mapper.put("NAS_IOPS", "nas_ops");
		mapper.put("NAS_ReadIO", "nas_read_ops");
		mapper.put("NAS_WriteIO", "nas_write_ops");
		mapper.put("NAS_Throughput", "nas_throughput");
		mapper.put("NAS_Reads", "nas_read_bytes");
		mapper.put("NAS_Writes", "nas_write_bytes");
		mapper.put("NAS_Latency", "nas_latency");
		DATACOLLECTORMAPPER = Collections.unmodifiableMap(mapper);
	}
}
