/*
 * Holds lookup tables that map monitor names to statistic field names, one set for volumes and one
 * for the whole system, plus a per-instance map of hardware records.
 */
package com.me.opstor.utils.storageapi;

import java.util.HashMap;
import java.util.Map;

public class KaminarioConstants {
	/**
	 * Starts empty, and nothing in this class fills it.
	 */
	public static Map<String, String> retentionType = new HashMap<String, String>();

	public static final Map<String, String> VOLUMESTATMONITORS = new HashMap<>();
	static {
		VOLUMESTATMONITORS.put("VOLUME_AVG_IOPS", "iops_avg");
		VOLUMESTATMONITORS.put("VOLUME_MAX_IOPS", "iops_max");
		VOLUMESTATMONITORS.put("VOLUMELATENCY_IN", "latency_inner");
		VOLUMESTATMONITORS.put("VOLUMELATENCY_OUT", "latency_outer");
		VOLUMESTATMONITORS.put("Volume_Throughput", "throughput_avg");
		VOLUMESTATMONITORS.put("Volume_Throughput_Max", "throughput_max");
	}
	/**
	 * Uses the same six statistic names as the volume map, keyed by system-level monitor names.
	 */
	public static final Map<String, String> SYSTEMSTATMONITORS = new HashMap<>();
	static {
		SYSTEMSTATMONITORS.put("Storage Throughput", "iops_avg");
		SYSTEMSTATMONITORS.put("RAID_MAX_IOPS", "iops_max");
		SYSTEMSTATMONITORS.put("RAID_LATENCY_IN", "latency_inner");
		SYSTEMSTATMONITORS.put("RAID_LATENCY_OUT", "latency_outer");
		SYSTEMSTATMONITORS.put("RAID__AVG_Throughput", "throughput_avg");
		SYSTEMSTATMONITORS.put("RAID_Throughput_Max", "throughput_max");
	}
	/**
	 * This is a non-static inner class, so each instance needs an enclosing object; gethwObject
	 * creates one bound to this object.
	 */
	class KaminarioHardwareObject {
		String status;
		String status_msg;
		String severity;
		String id;
		String name;
		String real_value;
	}
	public Map<String, KaminarioHardwareObject> hardwaredetails = new HashMap<String, KaminarioHardwareObject>();
	public KaminarioHardwareObject gethwObject() {
		return new KaminarioHardwareObject();

	}
}
