package com.me.opstor.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * StorageTek tape libraries (SNMP, enterprise 1211, the library MIB under
 * .1.3.6.1.4.1.1211.1.12): the library and drive status values as text and
 * severities, and the stored library and drive fields.
 */
public class StoragetekUtil {

	static SANLogger out = new SANLogger(StoragetekUtil.class.getName());

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Library status: ok(1), warning(2), error(3), unknown(4). */
	public static String getLibraryStatus(String status) {
		return getStatusText(status);
	}

	/** Severity of a library status: ok is clear, warning a warning, error critical, else unknown. */
	public static int getLibSeverityFromStatus(String status) {
		return getSeverity(status);
	}

	/** Drive status: ok(1), warning(2), error(3), unknown(4). */
	public static String getDriveStatus(String status) {
		return getStatusText(status);
	}

	/** Severity of a drive status (see {@link #getLibSeverityFromStatus(String)}). */
	public static int getDriveSeverityFromStatus(String status) {
		return getSeverity(status);
	}

	private static String getStatusText(String status) {
		switch (toInt(status)) {
		case 1:
			return "OK";
		case 2:
			return "WARNING";
		case 3:
			return "ERROR";
		default:
			return "UNKNOWN";
		}
	}

	private static int getSeverity(String status) {
		switch (toInt(status)) {
		case 1:
			return 5;
		case 2:
			return 3;
		case 3:
			return 1;
		default:
			return 4;
		}
	}

	/** Library fast load setting (TruthValue: true(1), false(2)). */
	public static String getLibraryFastLoad(String value) {
		return getTruthValue(value);
	}

	/** Library automatic cleaning setting (TruthValue: true(1), false(2)). */
	public static String getLibraryCleanEnabled(String value) {
		return getTruthValue(value);
	}

	private static String getTruthValue(String value) {
		switch (toInt(value)) {
		case 1:
			return "Enabled";
		case 2:
			return "Disabled";
		default:
			return "Not Available";
		}
	}

	/** Status of the cell a drive's cartridge belongs to: empty(1), occupied(2), reserved(3), inaccessible(4), unknown(5). */
	public static String getDriveCellStatusEnum(String value) {
		switch (toInt(value)) {
		case 1:
			return "Empty";
		case 2:
			return "Occupied";
		case 3:
			return "Reserved";
		case 4:
			return "Inaccessible";
		default:
			return "Unknown";
		}
	}

	/** Updates the library state of the TapeLibrary row. */
	public static void updateLibraryState(DataObject dataObj, Long deviceId, String libState) {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("LIBRARY_STATE", libState != null ? libState : "Not Available");
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "TapeLibrary", rowProps);
	}

	/** Stores the library's fast load and cleaning settings (StoragetekTapeLibrary). */
	public static void updateLibraryValues(DataObject dataObj, Long deviceId, String fastLoad, String cleanEnabled) throws Exception {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("FAST_LOAD", fastLoad);
		rowProps.put("CLEAN_ENABLED", cleanEnabled);
		updateOrAddRow(dataObj, "StoragetekTapeLibrary", keyColumns, rowProps);
	}

	/** Updates the drive state of the drive's TapeDrive row. */
	public static void updateDriveState(DataObject dataObj, Long deviceId, String driveState) {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("DRIVE_STATE", driveState != null ? driveState : "Not Available");
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "TapeDrive", rowProps);
	}

	/** Stores the drive's counters and usage values (StoragetekTapeDrive). */
	public static void updateDriveValues(DataObject dataObj, Long deviceId, String getRetries, String putRetries, String cellStatus,
			String idleSeconds, String numMounts, String usageSampleCount, String usageMinimum, String usageMaximum) throws Exception {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DRIVE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("GET_RETRIES", notNull(getRetries));
		rowProps.put("PUT_RETRIES", notNull(putRetries));
		rowProps.put("CELL_STATUS", notNull(cellStatus));
		rowProps.put("IDLE_SECONDS", notNull(idleSeconds));
		rowProps.put("NUM_MOUNTS", notNull(numMounts));
		rowProps.put("USAGE_SAMPLE_COUNT", notNull(usageSampleCount));
		rowProps.put("USAGE_MINIMUM", notNull(usageMinimum));
		rowProps.put("USAGE_MAXIMUM", notNull(usageMaximum));
		updateOrAddRow(dataObj, "StoragetekTapeDrive", keyColumns, rowProps);
	}

	private static String notNull(String value) {
		return value != null ? value : "Not Available";
	}

	/** Updates the row of the given keys (in the data object or the database), or adds it when there is none. */
	private static void updateOrAddRow(DataObject dataObj, String table, Hashtable keyColumns, Properties rowProps) throws Exception {
		Criteria criteria = null;
		for (Object key : keyColumns.keySet()) {
			Criteria crit = new Criteria(new Column(table, key.toString()), keyColumns.get(key), 0);
			criteria = criteria == null ? crit : criteria.and(crit);
		}
		if (dataObj.getRow(table, criteria) != null || DataAccess.get(table, criteria).getRow(table) != null) {
			SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, table, rowProps);
			return;
		}
		Row row = new Row(table);
		for (Object key : keyColumns.keySet()) {
			row.set(key.toString(), keyColumns.get(key));
		}
		for (Map.Entry<Object, Object> entry : rowProps.entrySet()) {
			row.set(entry.getKey().toString(), entry.getValue());
		}
		dataObj.addRow(row);
	}
}
