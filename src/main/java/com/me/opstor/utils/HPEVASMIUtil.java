package com.me.opstor.utils;

/**
 * HP EVA arrays over SMI-S (root/eva): the operational status of the array's
 * CIM elements (disks, volumes) as a severity.
 */
public class HPEVASMIUtil {

	/**
	 * Severity of a CIM OperationalStatus, given by its value names (e.g.
	 * "OK", "Degraded, Predictive Failure") or by its value map numbers (e.g.
	 * "2", "3,5"); the worst of the values counts:
	 * Error, Non-Recoverable Error, Stopped, No Contact, Lost Communication and
	 * Aborted are critical (1); Predictive Failure and Supporting Entity in
	 * Error are major (2); Degraded and Stressed are warnings (3); OK and the
	 * other states are clear (5).
	 */
	public static int getSeverityFromOperStatus(String status) {
		int severity = 5;
		if (status == null) {
			return severity;
		}
		String[] values = status.replaceAll("[\\[\\]{}\"]", "").split("[,;]");
		for (String value : values) {
			severity = Math.min(severity, getSeverity(value.trim().toLowerCase()));
		}
		return severity;
	}

	private static int getSeverity(String value) {
		switch (value) {
		case "6":
		case "7":
		case "10":
		case "12":
		case "13":
		case "14":
		case "error":
		case "non-recoverable error":
		case "stopped":
		case "no contact":
		case "lost communication":
		case "aborted":
			return 1;
		case "5":
		case "16":
		case "predictive failure":
		case "supporting entity in error":
			return 2;
		case "3":
		case "4":
		case "degraded":
		case "stressed":
			return 3;
		default:
			return 5;
		}
	}
}
