package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;
import java.util.Properties;

/**
 * McDATA FC switches (SNMP, enterprise 289; the ED-5000, EF-6000 and
 * ES-1000 MIBs): the switch and port status values as text and severities,
 * and the stored switch and port status fields.
 */
public class McDataUtil {

	static SANLogger out = new SANLogger(McDataUtil.class.getName());

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Switch operational status: operational(1), redundant-failure(2), minor-failure(3), major-failure(4), not-operational(5). */
	public static String getSwitchOperStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return "OPERATIONAL";
		case 2:
			return "REDUNDANT FAILURE";
		case 3:
			return "MINOR FAILURE";
		case 4:
			return "MAJOR FAILURE";
		case 5:
			return "NOT OPERATIONAL";
		default:
			return "UNKNOWN";
		}
	}

	/** Severity of a switch operational status (see {@link #getSwitchOperStatus(String)}). */
	public static int getSeverityFromStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return 5;
		case 2:
		case 3:
			return 3;
		case 4:
			return 2;
		case 5:
			return 1;
		default:
			return 4;
		}
	}

	/** Switch administrative state: online(1), coming-online(2), offline(3), going-offline(4). */
	public static String getSwitchAdminStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return "ONLINE";
		case 2:
			return "COMING ONLINE";
		case 3:
			return "OFFLINE";
		case 4:
			return "GOING OFFLINE";
		default:
			return "UNKNOWN";
		}
	}

	/** Port operational status: online(1), offline(2), testing(3), faulty(4). */
	public static String getPortOperStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return "ONLINE";
		case 2:
			return "OFFLINE";
		case 3:
			return "TESTING";
		case 4:
			return "FAULTY";
		default:
			return "UNKNOWN";
		}
	}

	/** Severity of a port operational status: online is clear, testing a warning, offline and faulty critical. */
	public static int getPortSeverityFromStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return 5;
		case 3:
			return 3;
		case 2:
		case 4:
			return 1;
		default:
			return 4;
		}
	}

	/** Port administrative state: online(1), offline(2), testing(3). */
	public static String getPortAdminStatus(String status) {
		switch (toInt(status)) {
		case 1:
			return "ONLINE";
		case 2:
			return "OFFLINE";
		case 3:
			return "TESTING";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Port physical state: noTransceiver(1), laserFault(2), noLight(3),
	 * noSync(4), inSync(5), portFault(6), diagFault(7), lockReference(8).
	 */
	public static String getPortPhysicalState(String state) {
		switch (toInt(state)) {
		case 1:
			return "NO TRANSCEIVER";
		case 2:
			return "LASER FAULT";
		case 3:
			return "NO LIGHT";
		case 4:
			return "NO SYNC";
		case 5:
			return "IN SYNC";
		case 6:
			return "PORT FAULT";
		case 7:
			return "DIAG FAULT";
		case 8:
			return "LOCK REFERENCE";
		default:
			return "UNKNOWN";
		}
	}

	/** Updates the operational and administrative status of the switch's FcSwitch row. */
	public static void updateSwitchStatusFields(DataObject dataObj, Long deviceId, String operStatus, String adminStatus) {
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("DEVICE_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("OPER_STATUS", operStatus);
		rowProps.put("ADMIN_STATUS", adminStatus);
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "FcSwitch", rowProps);
	}

	/** Updates the port's Port row (operational status) and its McDataSwitchPort row (physical and administrative state). */
	public static void updatePortStatusFields(DataObject dataObj, Long deviceId, String operStatus, String adminStatus, String phyState)
			throws Exception {
		SANDBUtil.updatePortStatus(dataObj, deviceId, operStatus);
		Hashtable keyColumns = new Hashtable();
		keyColumns.put("PORT_ID", deviceId);
		Properties rowProps = new Properties();
		rowProps.put("PORT_PHYSICAL_STATE", phyState);
		rowProps.put("ADMIN_STATUS", adminStatus);
		SANDBUtil.updateRowBasedOnDeviceId(dataObj, keyColumns, "McDataSwitchPort", rowProps);
	}
}
