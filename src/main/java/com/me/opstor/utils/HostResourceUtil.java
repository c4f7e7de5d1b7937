package com.me.opstor.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;

import java.util.Properties;

/**
 * Resources of a host: CPU and memory load read from the host's HOST-RESOURCES-MIB agent into the host's
 * row, and the maker of an HBA from its name.
 */
public class HostResourceUtil
{
	private static SANLogger out = new SANLogger(HostResourceUtil.class.getName());

	/** hrProcessorLoad (HOST-RESOURCES-MIB), one row per processor */
	private static final String HR_PROCESSOR_LOAD = ".1.3.6.1.2.1.25.3.3.1.2";
	/** hrStorageType, hrStorageAllocationUnits, hrStorageSize, hrStorageUsed */
	private static final String[] HR_STORAGE = { ".1.3.6.1.2.1.25.2.3.1.2", ".1.3.6.1.2.1.25.2.3.1.4", ".1.3.6.1.2.1.25.2.3.1.5", ".1.3.6.1.2.1.25.2.3.1.6" };
	/** hrStorageRam, the type of the physical memory row */
	private static final String HR_STORAGE_RAM = "1.3.6.1.2.1.25.2.1.2";

	/** HBA makers, as they are named in the vendor strings and symbolic names of HBAs */
	private static final String[] HBA_MANUFACTURERS = { "Emulex", "QLogic", "JNI", "LSI", "Brocade", "ATTO", "Cisco", "Hitachi", "Sun", "IBM", "HP", "Dell", "Marvell", "Cavium", "Broadcom", "Chelsio", "Agilent", "Adaptec" };

	private String cpuLoadTable = "Host";
	private String primaryKey = "DEVICE_ID";

	/** The table whose row takes the CPU and memory load columns. */
	public void setCpuLoadTable(String tableName)
	{
		this.cpuLoadTable = tableName;
	}

	/** The column of that table that holds the host's device id. */
	public void setPrimaryKey(String columnName)
	{
		this.primaryKey = columnName;
	}

	/**
	 * Reads the host's CPU load (the mean hrProcessorLoad) and physical memory (the hrStorageRam row) from its
	 * HOST-RESOURCES-MIB agent and writes them into the host's row of the data object (CPU_LOAD, MEM_LOAD in
	 * percent, REAL_MEM, MEM_USED, MEM_FREE in MB). Done only for a host whose HRAGENT property is true.
	 */
	public void populateHostResourceDetails(DataObject dataObject, Properties moProps, long deviceId)
	{
		if (!"true".equalsIgnoreCase(moProps.getProperty("HRAGENT")))
		{
			out.fine("[ HostResourceUtil - populateHostResourceDetails ] No host resources agent on " + moProps.getProperty("name"));
			return;
		}
		SnmpTarget target = null;
		try
		{
			Row row = dataObject.getRow(cpuLoadTable, new Criteria(new Column(cpuLoadTable, primaryKey), deviceId, 0));
			if (row == null)
			{
				out.warning("[ HostResourceUtil - populateHostResourceDetails ] No " + cpuLoadTable + " row for device " + deviceId);
				return;
			}
			target = new SANUtil().buildSNMPTarget(moProps);
			if (target == null)
			{
				return;
			}
			target.setAttemptComplete(true);

			target.setObjectIDList(new String[] { HR_PROCESSOR_LOAD });
			SnmpVarBind[][] loadTable = target.snmpGetAllVariableBindings();
			if (loadTable != null && loadTable.length > 0)
			{
				long total = 0;
				int count = 0;
				for (SnmpVarBind[] loadRow : loadTable)
				{
					int load = SnmpUtil.getIntValue(loadRow[0] == null ? null : loadRow[0].getVariable(), -1);
					if (load >= 0)
					{
						total += load;
						count++;
					}
				}
				if (count > 0)
				{
					row.set("CPU_LOAD", String.valueOf(total / count));
				}
			}

			target.setObjectIDList(HR_STORAGE);
			SnmpVarBind[][] storageTable = target.snmpGetAllVariableBindings();
			if (storageTable != null)
			{
				for (SnmpVarBind[] storageRow : storageTable)
				{
					String[] values = SnmpUtil.processResponse(storageRow);
					if (values.length < 4 || !values[0].endsWith(HR_STORAGE_RAM))
					{
						continue;
					}
					long unit = Long.parseLong(values[1]);
					long size = Long.parseLong(values[2]) * unit;
					long used = Long.parseLong(values[3]) * unit;
					long mb = 1024L * 1024L;
					row.set("REAL_MEM", String.valueOf(size / mb));
					row.set("MEM_USED", String.valueOf(used / mb));
					row.set("MEM_FREE", String.valueOf((size - used) / mb));
					row.set("MEM_LOAD", String.valueOf(size > 0 ? (used * 100) / size : 0));
					break;
				}
			}
			dataObject.updateRow(row);
		}
		catch (Exception e)
		{
			out.warning("[ HostResourceUtil - populateHostResourceDetails ] Exception while reading the host resources of " + moProps.getProperty("name") + ". Message = " + e.getMessage());
			out.throwing(e);
		}
		finally
		{
			if (target != null)
			{
				target.releaseResources();
			}
		}
	}

	/**
	 * The maker of an HBA, found in its vendor string or symbolic name ("Emulex LP9002 FV3.92A1 ..." gives
	 * "Emulex"); the string itself when no known maker is in it, "Not Available" when there is none.
	 */
	public static String getHbaManufacturerName(String name)
	{
		if (name == null || name.trim().length() == 0 || name.equalsIgnoreCase("Not Available"))
		{
			return "Not Available";
		}
		String lower = name.toLowerCase();
		for (String maker : HBA_MANUFACTURERS)
		{
			String m = maker.toLowerCase();
			int idx = lower.indexOf(m);
			while (idx != -1)
			{
				boolean startOk = idx == 0 || !Character.isLetterOrDigit(lower.charAt(idx - 1));
				int end = idx + m.length();
				boolean endOk = end == lower.length() || !Character.isLetter(lower.charAt(end));
				if (startOk && endOk)
				{
					return maker;
				}
				idx = lower.indexOf(m, idx + 1);
			}
		}
		return name.trim();
	}
}
