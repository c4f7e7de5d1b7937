package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The performance statistics of an LSI / Engenio array read through SMcli
 * ("show ... performanceStats;"): a CSV table whose header starts with the
 * device column ("Devices", "Storage Subsystems", "Storage Arrays") followed
 * by "Total IOs", "Read Percentage", "Cache Hit Percentage", "Current
 * KB/second", "Maximum KB/second", "Current IO/second", "Maximum IO/second";
 * then per capture iteration one row per controller ("CONTROLLER IN SLOT A"),
 * volume ("Logical Drive X", "Volume X", "Virtual Disk X") and the array
 * totals ("STORAGE SUBSYSTEM TOTALS", "STORAGE ARRAY TOTALS"). The last
 * iteration's values are kept, by column name.
 */
public class SmCliPerfInfo {

	static SANLogger out = new SANLogger(SmCliPerfInfo.class.getName());

	private static final String[] VOLUME_PREFIXES = { "Logical Drive ", "Logocal Drive ", "Volume ", "Virtual Disk " };

	/** The array's name (its managed object name). */
	public String raidName = null;
	/** The array totals. */
	public Properties arrayStats = null;
	/** The controllers' statistics, by controller ("A", "B"). */
	public Hashtable<String, Properties> controllerStats = new Hashtable<String, Properties>();
	/** The volumes' statistics, by volume name. */
	public Hashtable<String, Properties> volumeStats = new Hashtable<String, Properties>();

	/** Reads the statistics; false when the response holds no statistics row. */
	public boolean parse(String resp) {
		if (resp == null) {
			return false;
		}
		String[] header = null;
		int rows = 0;
		for (String line : resp.split("\r?\n|\r")) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] fields = EVAParser.splitCsv(line.trim());
			if (fields.length < 2) {
				continue;
			}
			if (header == null || fields[1].equalsIgnoreCase("Total IOs")) {
				if (fields[1].equalsIgnoreCase("Total IOs")) {
					header = fields;
				}
				continue;
			}
			String device = fields[0].trim();
			if (device.startsWith("Capture Iteration") || device.startsWith("Date/Time")) {
				continue;
			}
			Properties values = new Properties();
			for (int c = 1; c < header.length && c < fields.length; c++) {
				if (fields[c].length() > 0) {
					values.setProperty(header[c].trim(), fields[c].trim());
				}
			}
			String upper = device.toUpperCase();
			if (upper.endsWith("TOTALS")) {
				arrayStats = values;
			} else if (upper.startsWith("CONTROLLER")) {
				controllerStats.put(getControllerName(device), values);
			} else {
				volumeStats.put(getVolumeName(device), values);
			}
			rows++;
		}
		out.fine("[SmCliPerfInfo-parse] " + raidName + " : " + rows + " statistics rows, controllers " + controllerStats.keySet()
				+ ", volumes " + volumeStats.size());
		return rows > 0;
	}

	/** "CONTROLLER IN SLOT A" as "A"; other controller names as they are. */
	private static String getControllerName(String device) {
		int idx = device.toUpperCase().lastIndexOf("SLOT ");
		return idx != -1 ? device.substring(idx + 5).trim() : device;
	}

	private static String getVolumeName(String device) {
		for (String prefix : VOLUME_PREFIXES) {
			if (device.regionMatches(true, 0, prefix, 0, prefix.length())) {
				return device.substring(prefix.length()).trim();
			}
		}
		return device;
	}
}
