package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

/**
 * EMC AX arrays, read over SNMP through the Fibre Channel Management MIB
 * (FIBRE-CHANNEL-MGMT-MIB, .1.3.6.1.3.94): the connectivity unit status
 * (connUnitStatus) and the AX specific row of a modelled array.
 */
public class EMCAXArrayUtil {

	static SANLogger out = new SANLogger(EMCAXArrayUtil.class.getName());

	/** connUnitStatus: unknown(1), unused(2), ok(3), warning(4), failed(5). */
	public static String getConnUnitStatus(int status) {
		switch (status) {
		case 2:
			return "Unused";
		case 3:
			return "OK";
		case 4:
			return "Warning";
		case 5:
			return "Failed";
		default:
			return "Unknown";
		}
	}

	/** Severity of a connectivity unit status: ok is clear, warning a warning, failed critical, else unknown. */
	public static int getConnUnitSeverity(int status) {
		switch (status) {
		case 3:
			return 5;
		case 4:
			return 3;
		case 5:
			return 1;
		default:
			return 4;
		}
	}

	/** Adds the EMCAXArray row: the status of the array's connectivity unit. */
	public static void addEMCAXArrayRow(DataObject dataObject, long deviceId, String status) throws Exception {
		Row row = new Row("EMCAXArray");
		row.set("DEVICE_ID", deviceId);
		row.set("STATUS", status);
		dataObject.addRow(row);
		out.finest("[EMCAXArrayUtil-addEMCAXArrayRow] Added EMCAXArray row for device " + deviceId + " status " + status);
	}
}
