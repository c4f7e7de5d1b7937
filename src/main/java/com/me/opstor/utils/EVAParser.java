package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Parses the output of the HP EVA command line tools: the system list of
 * sssu's "show system" and the CSV tables of "evaperf ... -csv".
 */
public class EVAParser {

	static SANLogger out = new SANLogger(EVAParser.class.getName());

	/**
	 * The names listed by sssu under a list heading (e.g. "Systems available
	 * on this Manager:"): the indented lines after the heading, up to a blank
	 * line or the next prompt.
	 */
	public ArrayList getListOfSubElements(String resp) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		if (resp == null) {
			return list;
		}
		BufferedReader reader = new BufferedReader(new StringReader(resp));
		String line;
		boolean inList = false;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			if (!inList) {
				if (trimmed.endsWith(":") && trimmed.indexOf('>') == -1 && trimmed.toLowerCase().indexOf("available") != -1) {
					inList = true;
				}
				continue;
			}
			if (trimmed.length() == 0 || trimmed.indexOf('>') != -1) {
				if (!list.isEmpty() || trimmed.indexOf('>') != -1) {
					break;
				}
				continue;
			}
			list.add(trimmed);
		}
		out.fine("[EVAParser-getListOfSubElements] Elements : " + list);
		return list;
	}

	/**
	 * Splits the evaperf output into its tables: blocks of lines separated by
	 * blank lines whose first line is a comma separated header.
	 */
	public ArrayList processPerfData(String resp) throws Exception {
		ArrayList<String> tables = new ArrayList<String>();
		if (resp == null) {
			return tables;
		}
		BufferedReader reader = new BufferedReader(new StringReader(resp));
		StringBuilder block = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() == 0) {
				addTable(tables, block);
				block.setLength(0);
			} else if (line.indexOf(',') != -1) {
				block.append(line).append('\n');
			} else {
				// a title or message line: it ends the table before it
				addTable(tables, block);
				block.setLength(0);
			}
		}
		addTable(tables, block);
		return tables;
	}

	private static void addTable(ArrayList<String> tables, StringBuilder block) {
		if (block.length() > 0 && block.indexOf("\n") != block.length() - 1) {
			tables.add(block.toString());
		}
	}

	/**
	 * Reads one evaperf CSV table: the rows by their number (from 0), each as
	 * the values by the header's column names.
	 */
	public Hashtable parseStats(String table) throws Exception {
		Hashtable<Integer, Properties> rows = new Hashtable<Integer, Properties>();
		BufferedReader reader = new BufferedReader(new StringReader(table));
		String line = reader.readLine();
		if (line == null) {
			return rows;
		}
		String[] header = splitCsv(line);
		int rowNo = 0;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] values = splitCsv(line);
			Properties row = new Properties();
			for (int c = 0; c < header.length && c < values.length; c++) {
				if (header[c].length() > 0) {
					row.setProperty(header[c], values[c]);
				}
			}
			rows.put(rowNo++, row);
		}
		return rows;
	}

	/** Splits one CSV line; fields may be quoted ("" inside quotes is a quote). */
	static String[] splitCsv(String line) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quoted) {
				if (ch == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(ch);
				}
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',') {
				fields.add(field.toString().trim());
				field.setLength(0);
			} else {
				field.append(ch);
			}
		}
		fields.add(field.toString().trim());
		return fields.toArray(new String[0]);
	}
}
