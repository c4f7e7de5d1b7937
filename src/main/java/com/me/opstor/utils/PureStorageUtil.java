package com.me.opstor.utils;

import com.me.opstor.utils.cli.SANCliUtil;

import java.util.List;
import java.util.Map;

/**
 * Helpers for the Pure Storage CLI (Purity "pure* list --csv" commands over SSH): checks that a command answered
 * with its CSV table and parses that table.
 */
public class PureStorageUtil {

	private static final String[] ERROR_MARKERS = { "Error:", "error:", "Invalid", "invalid choice", "not found", "Permission denied", "Unknown command" };

	/**
	 * True when the response holds the expected CSV header field (e.g. "Version" of "purearray list --csv") and
	 * no CLI error.
	 */
	public static boolean isValidResponse(String response, String expectedField) {
		if (response == null || response.trim().isEmpty()) {
			return false;
		}
		for (String marker : ERROR_MARKERS) {
			if (response.indexOf(marker) != -1) {
				return false;
			}
		}
		for (String line : response.split("\\r?\\n")) {
			if (line.indexOf(',') != -1) {
				for (String field : line.split(",")) {
					if (field.trim().equalsIgnoreCase(expectedField)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Rows of a "--csv" response, keyed by the header fields. */
	public static List<Map<String, String>> parseCSV(String response) {
		return SANCliUtil.parseDelimitedTable(response, ",");
	}
}
