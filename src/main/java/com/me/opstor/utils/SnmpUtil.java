package com.me.opstor.utils;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers over the answers of SnmpTarget requests: values of a response as strings, table rows lined up by
 * their instance, instance suffixes, WWNs and FC ids of octet strings.
 */
public class SnmpUtil
{
	private static SANLogger out = new SANLogger(SnmpUtil.class.getName());

	/** The value given for a variable that did not come back. */
	public static final String NOT_AVAILABLE = "Not Available";

	/** The values of a response, in order; "Not Available" for a missing one. */
	public static String[] processResponse(SnmpVar[] vars)
	{
		if (vars == null)
		{
			return new String[0];
		}
		String[] result = new String[vars.length];
		for (int i = 0; i < vars.length; i++)
		{
			result[i] = valueOf(vars[i]);
		}
		return result;
	}

	/** The values of a response's variable bindings, in order; "Not Available" for a missing one. */
	public static String[] processResponse(SnmpVarBind[] varBinds)
	{
		return processResponse(getVariablesFromVarBinds(varBinds));
	}

	private static String valueOf(SnmpVar var)
	{
		if (var == null)
		{
			return NOT_AVAILABLE;
		}
		String value = var.toString();
		if (value == null || value.trim().length() == 0)
		{
			return NOT_AVAILABLE;
		}
		return value.trim();
	}

	/** The variables of the bindings, null where a binding is missing; null if there are no bindings. */
	public static SnmpVar[] getVariablesFromVarBinds(SnmpVarBind[] varBinds)
	{
		if (varBinds == null)
		{
			return null;
		}
		SnmpVar[] vars = new SnmpVar[varBinds.length];
		for (int i = 0; i < varBinds.length; i++)
		{
			vars[i] = varBinds[i] == null ? null : varBinds[i].getVariable();
		}
		return vars;
	}

	/**
	 * Lines a walked table up by instance: a row holds, for each column of columnOids, the binding whose OID
	 * is that column plus the row's instance, or null where the agent has no value (a hole). The rows come in
	 * the order the instances appear in the key column, then any instance found only in other columns.
	 * @param table the walk's answer, [row][column] (may be null)
	 * @param columnOids the column OIDs that were walked, in order
	 * @param keyColumn the index of the column that lists the table's rows
	 * @return the table [row][column], or null if there was no answer
	 */
	public static SnmpVarBind[][] rearrangeVarBindTableForHoles(SnmpVarBind[][] table, String[] columnOids, int keyColumn)
	{
		if (table == null || columnOids == null)
		{
			return null;
		}
		int columns = columnOids.length;
		Map<String, SnmpVarBind[]> rows = new LinkedHashMap<String, SnmpVarBind[]>();
		List<SnmpVarBind> others = new ArrayList<SnmpVarBind>();
		// the key column first, so that its instances give the order of the rows
		for (SnmpVarBind[] row : table)
		{
			if (row == null)
			{
				continue;
			}
			for (SnmpVarBind vb : row)
			{
				if (vb == null)
				{
					continue;
				}
				if (keyColumn >= 0 && keyColumn < columns && getInstanceString(vb, columnOids[keyColumn]) != null)
				{
					place(rows, vb, keyColumn, getInstanceString(vb, columnOids[keyColumn]), columns);
				}
				else
				{
					others.add(vb);
				}
			}
		}
		for (SnmpVarBind vb : others)
		{
			for (int col = 0; col < columns; col++)
			{
				String instance = getInstanceString(vb, columnOids[col]);
				if (instance != null)
				{
					place(rows, vb, col, instance, columns);
					break;
				}
			}
		}
		out.finest("[ SnmpUtil - rearrangeVarBindTableForHoles ] Rows = " + rows.size() + ". Columns = " + columns);
		return rows.values().toArray(new SnmpVarBind[rows.size()][]);
	}

	private static void place(Map<String, SnmpVarBind[]> rows, SnmpVarBind vb, int col, String instance, int columns)
	{
		SnmpVarBind[] row = rows.get(instance);
		if (row == null)
		{
			row = new SnmpVarBind[columns];
			rows.put(instance, row);
		}
		if (row[col] == null)
		{
			row[col] = vb;
		}
	}

	/**
	 * The instance part of a binding's OID under a column OID, with its leading dot (".1.2"), or null if the
	 * binding is not of that column.
	 */
	public static String getInstanceString(SnmpVarBind varBind, String columnOid)
	{
		if (varBind == null || varBind.getObjectID() == null || columnOid == null)
		{
			return null;
		}
		String oid = dotted(varBind.getObjectID().toString());
		String column = dotted(columnOid);
		if (oid.length() > column.length() && oid.startsWith(column) && oid.charAt(column.length()) == '.')
		{
			return oid.substring(column.length());
		}
		return null;
	}

	private static String dotted(String oid)
	{
		String s = oid.trim();
		if (s.endsWith("."))
		{
			s = s.substring(0, s.length() - 1);
		}
		return s.startsWith(".") ? s : "." + s;
	}

	/** The integer value of a variable, or the default if it is missing or not a number. */
	public static int getIntValue(SnmpVar var, int defaultValue)
	{
		if (var == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(var.toString().trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/** A WWN of octets in the add-on's WWN form: lower case hex pairs parted by spaces ("50 06 01 60 ..."). */
	public static String getWwnString(byte[] octets)
	{
		if (octets == null || octets.length == 0)
		{
			return NOT_AVAILABLE;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < octets.length; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			sb.append(String.format("%02x", octets[i] & 0xff));
		}
		return sb.toString();
	}

	/** Octets as text: printable octets as they are, other octets (an FC id) as lower case hex. */
	public static String getStringVersion(byte[] octets)
	{
		if (octets == null || octets.length == 0)
		{
			return NOT_AVAILABLE;
		}
		int len = octets.length;
		while (len > 0 && octets[len - 1] == 0)
		{
			len--;
		}
		boolean printable = len > 0;
		for (int i = 0; i < len && printable; i++)
		{
			int c = octets[i] & 0xff;
			printable = c >= 0x20 && c < 0x7f;
		}
		if (printable)
		{
			return new String(octets, 0, len, java.nio.charset.StandardCharsets.US_ASCII);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : octets)
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The number of rows of the table that the column OID belongs to, walked on the target (0 if none). */
	public static int getTableRowCount(String columnOid, SnmpTarget target)
	{
		if (target == null || columnOid == null)
		{
			return 0;
		}
		target.setObjectIDList(new String[] { columnOid });
		SnmpVarBind[][] table = target.snmpGetAllVariableBindings();
		if (table == null)
		{
			out.info("[ SnmpUtil - getTableRowCount ] No rows under " + columnOid + ". Error = " + target.getErrorString());
			return 0;
		}
		return table.length;
	}
}
