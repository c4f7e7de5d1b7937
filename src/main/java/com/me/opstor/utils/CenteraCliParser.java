package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the tables of the EMC Centera CLI's output: a header line naming the
 * columns, optionally a line of dashes, then one line per row up to a blank
 * line or the end of the output. Columns are separated by two or more blanks
 * or a tab (single blanks belong to a value, e.g. "1,194 GB").
 */
public class CenteraCliParser {

	static SANLogger out = new SANLogger(CenteraCliParser.class.getName());

	/**
	 * The rows of the first table whose header line holds all the given
	 * words; an empty array when there is no such table.
	 */
	public String[] getTableRows(String text, String[] headerWords) {
		ArrayList<String> rows = new ArrayList<String>();
		if (text == null) {
			return new String[0];
		}
		try {
			BufferedReader reader = new BufferedReader(new StringReader(text));
			String line;
			boolean inTable = false;
			while ((line = reader.readLine()) != null) {
				if (!inTable) {
					inTable = isHeader(line, headerWords);
					continue;
				}
				String trimmed = line.trim();
				if (trimmed.length() == 0) {
					if (rows.isEmpty()) {
						continue;
					}
					break;
				}
				if (trimmed.matches("[-=+| \t]+")) {
					continue;
				}
				if (trimmed.endsWith(">") || trimmed.toLowerCase().startsWith("command")) {
					break;
				}
				rows.add(trimmed);
			}
		} catch (Exception e) {
			out.warning("[CenteraCliParser-getTableRows] Exception while reading the table : " + e.getMessage());
			out.throwing(e);
		}
		return rows.toArray(new String[0]);
	}

	private static boolean isHeader(String line, String[] headerWords) {
		if (line.trim().length() == 0 || line.indexOf(':') != -1) {
			return false;
		}
		for (String word : headerWords) {
			if (line.indexOf(word) == -1) {
				return false;
			}
		}
		return true;
	}

	/** The columns of a table row. */
	static String[] getColumns(String row) {
		return row.trim().split("\\s{2,}|\\t+");
	}
}
