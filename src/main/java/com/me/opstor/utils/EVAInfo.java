package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The performance statistics of one HP EVA array from one evaperf run, by
 * component: each table holds the statistics of one component instance
 * (values by evaperf column name) by the instance's name.
 */
public class EVAInfo {

	static SANLogger out = new SANLogger(EVAInfo.class.getName());

	/** Array status (evaperf as), by array (Node) name. */
	public Hashtable<String, Properties> arrayPerf = new Hashtable<String, Properties>();
	/** Controller status (evaperf cs), by controller. */
	public Hashtable<String, Properties> controllerPerf = new Hashtable<String, Properties>();
	/** Virtual disks (evaperf vd), by virtual disk and controller. */
	public Hashtable<String, Properties> vdiskPerf = new Hashtable<String, Properties>();
	/** Host ports (evaperf hps), by controller and port. */
	public Hashtable<String, Properties> hostPortPerf = new Hashtable<String, Properties>();
	/** Physical disks (evaperf pda), by enclosure and bay. */
	public Hashtable<String, Properties> pdiskPerf = new Hashtable<String, Properties>();
	/** Disk groups, by group. */
	public Hashtable<String, Properties> diskGroupPerf = new Hashtable<String, Properties>();

	public void parseArrayStatusPerf(Hashtable rows) throws Exception {
		addRows(arrayPerf, rows, new String[] { "Node" }, "Array");
	}

	public void parseControllerStatusPerf(Hashtable rows) throws Exception {
		addRows(controllerPerf, rows, new String[] { "Ctlr" }, "Controller");
	}

	public void parseVirtualDiskPerf(Hashtable rows) throws Exception {
		addRows(vdiskPerf, rows, new String[] { "ID", "Ctlr" }, "Virtual Disk");
	}

	public void parseHostPortStats(Hashtable rows) throws Exception {
		addRows(hostPortPerf, rows, new String[] { "Ctlr", "Port" }, "Host Port");
	}

	public void parsePhysicalDiskStats(Hashtable rows) throws Exception {
		addRows(pdiskPerf, rows, new String[] { "Enc", "Bay", "Ctlr" }, "Disk");
	}

	public void parseDiskGroupStats(Hashtable rows) throws Exception {
		addRows(diskGroupPerf, rows, new String[] { "Group", "ID" }, "Disk Group");
	}

	/**
	 * Keeps each row under its instance name: the values of the key columns
	 * the row has ("ID", "Group" and "Node" values as they are, the others as
	 * "column value"), or the default name with the row number.
	 */
	private static void addRows(Hashtable<String, Properties> target, Hashtable rows, String[] keyColumns, String defaultName) {
		if (rows == null) {
			return;
		}
		Enumeration keys = rows.keys();
		while (keys.hasMoreElements()) {
			Object rowNo = keys.nextElement();
			Properties row = (Properties) rows.get(rowNo);
			StringBuilder name = new StringBuilder();
			for (String col : keyColumns) {
				String value = row.getProperty(col);
				if (value == null || value.trim().length() == 0) {
					continue;
				}
				if (name.length() > 0) {
					name.append(' ');
				}
				if (col.equals("ID") || col.equals("Group") || col.equals("Node")) {
					name.append(value.trim());
				} else {
					name.append(col).append(' ').append(value.trim());
				}
			}
			if (name.length() == 0) {
				name.append(defaultName).append(' ').append(rowNo);
			}
			target.put(name.toString(), row);
		}
		out.finest("[EVAInfo] " + defaultName + " statistics : " + target.keySet());
	}
}
