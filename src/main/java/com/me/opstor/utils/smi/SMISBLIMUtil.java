package com.me.opstor.utils.smi;

import com.adventnet.nms.poll.PolledData;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.ThreeParSMICommonUtil;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * The base of the SMI-S device utils that walk the device over the SBLIM CIM client with enumerations
 * (NetappEUtil): a subclass connects (establishConnection), tests the connection and models the array
 * (modelRaid, which also collects the statistics into dataCollectionList on a poll); handlePolledData stores the
 * statistics of the polled data. The connection and the property helpers are those of SMIConnectionObject.
 */
public abstract class SMISBLIMUtil
{
	private static SANLogger out = new SANLogger(SMISBLIMUtil.class.getName());

	/** The rows the util writes (added by the caller with DataAccess). */
	public DataObject dataObject = null;

	/** Stores the statistics of a poll. */
	public StatisticsPollUtil statisticsUtil = null;

	/** The statistics collected in a poll: each map is statistic name to (instance to value). */
	protected List<Map<String, Map<String, String>>> dataCollectionList = new ArrayList<Map<String, Map<String, String>>>();

	private SMIConnectionObject sco = new SMIConnectionObject();

	/** True if the provider answers for the device. */
	public abstract boolean testConnection() throws Exception;

	/** Models the array (or, on a poll, brings it up to date and collects its statistics). */
	public abstract void modelRaid() throws Exception;

	/** Connects to the provider at protocol://host:port on the namespace. */
	public void establishConnection(String protocol, String host, String port, String username, String password, String namespace) throws Exception
	{
		Properties props = new Properties();
		props.setProperty("smiusername", username == null ? "" : username);
		props.setProperty("smipassword", password == null ? "" : password);
		props.setProperty("namespace", namespace == null ? "root/cimv2" : namespace);
		sco = SMIConnectionObject.getInstance(protocol + "://" + host + ":" + port, props);
	}

	/** Closes the connection. */
	public void close()
	{
		sco.close();
	}

	// ------------------------------------------------------------------ queries

	/** The instances of a class, or null if the query fails. */
	public Enumeration<CIMInstance> enumerateInstance(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList)
	{
		return SMIConnectionObject.enumeration(sco.enumerateInstance(path, deep, localOnly, includeQualifiers, includeClassOrigin, propertyList));
	}

	public Enumeration<CIMInstance> fetchComponentCS(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchComponentCS(cop));
	}

	public Enumeration<CIMInstance> fetchLogicalPort(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchLogicalPort(cop));
	}

	public Enumeration<CIMInstance> fetchDDInstances(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchDDInstances(cop));
	}

	public Enumeration<CIMInstance> fetchStorageExtent(CIMObjectPath diskCOP)
	{
		return SMIConnectionObject.enumeration(sco.fetchStorageExtent(diskCOP));
	}

	public Enumeration<CIMInstance> fetchStoragePool(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchStoragePool(cop));
	}

	public Enumeration<CIMInstance> fetchStorageVolume(CIMObjectPath poolCOP)
	{
		return SMIConnectionObject.enumeration(sco.fetchStorageVolume(poolCOP));
	}

	public Enumeration<CIMInstance> fetchPhysicalPackage(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchPhysicalPackage(cop));
	}

	/** The fans (CIM_SystemDevice) of a system. */
	public Enumeration<CIMInstance> fetchFan(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchfanDetails(cop));
	}

	/** The power supplies (CIM_SystemDevice) of a system. */
	public Enumeration<CIMInstance> fetchPowerSupply(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.fetchPowersupply(cop));
	}

	/** The sensors (CIM_SystemDevice) of a system. */
	public Enumeration<CIMInstance> fetchSensors(CIMObjectPath cop)
	{
		return SMIConnectionObject.enumeration(sco.getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_Sensor", "GroupComponent", "PartComponent", false, false, null));
	}

	// ------------------------------------------------------------------ property values and names

	public String getCIMPropertyValue(CIMInstance instance, String propertyName)
	{
		return sco.getCIMPropertyValue(instance, propertyName);
	}

	public int getCIMPropertyIntValue(CIMInstance instance, String propertyName)
	{
		return sco.getCIMPropertyIntValue(instance, propertyName);
	}

	public long getCIMPropertyLongValue(CIMInstance instance, String propertyName)
	{
		return sco.getCIMPropertyLongValue(instance, propertyName);
	}

	public Vector getVectorValue(CIMInstance instance, String propertyName)
	{
		return sco.getVectorValue(instance, propertyName);
	}

	public String getEnabledState(int enabledState)
	{
		return sco.getEnabledState(enabledState);
	}

	public String getHealthState(int healthState)
	{
		return sco.getHealthState(healthState);
	}

	/** The name of a chassis (package) type value. */
	public String getChassisType(int chassisType)
	{
		return ThreeParSMICommonUtil.getChassisType(String.valueOf(chassisType));
	}

	/** The name of a PortType value. */
	public String getPortType(int portType)
	{
		return ThreeParSMICommonUtil.getPortType(portType);
	}

	/** The name of a SensorType value (2 Temperature, 3 Voltage, 4 Current, 5 Tachometer ...). */
	public String getSensorType(int sensorType)
	{
		String[] types = { "Unknown", "Other", "Temperature", "Voltage", "Current", "Tachometer", "Counter", "Switch", "Lock", "Humidity",
				"Smoke Detection", "Presence", "Air Flow", "Power Consumption", "Power Production", "Pressure", "Intrusion" };
		return sensorType >= 0 && sensorType < types.length ? types[sensorType] : "Unknown";
	}

	/** The name of a BaseUnits value of a sensor (2 Degrees C, 5 Volts, 6 Amps, 7 Watts, 19 RPM ...). */
	public String getSensorUnitType(int baseUnits)
	{
		String[] units = { "Unknown", "Other", "Degrees C", "Degrees F", "Degrees K", "Volts", "Amps", "Watts", "Joules", "Coulombs", "VA", "Nits",
				"Lumens", "Lux", "Candelas", "kPa", "PSI", "Newtons", "CFM", "RPM", "Hertz", "Seconds" };
		return baseUnits >= 0 && baseUnits < units.length ? units[baseUnits] : "Unknown";
	}

	/** The kind of element a block statistics ElementType is of: Array, Controller, Port, Volume, Extent, Disk or Other. */
	public String getStatisticsType(int elementType)
	{
		switch (elementType)
		{
			case 2:
				return "Array";
			case 3:
			case 4:
			case 5:
				return "Controller";
			case 6:
			case 7:
				return "Port";
			case 8:
				return "Volume";
			case 9:
				return "Extent";
			case 10:
				return "Disk";
			default:
				return "Other";
		}
	}

	// ------------------------------------------------------------------ array capacity and statistics

	/**
	 * Sets the capacities of the array's Raid row from its pools: SYSTEM_CAPACITY ("x TB") is the space of the
	 * primordial pools, CONFIG_CAPACITY, USED_CAPACITY and FREE_CAPACITY (TB) those of the other pools.
	 */
	public void updateArrayCapacity(DataObject dataObject, long moid, CIMObjectPath arrayCOP, Boolean isModeller)
	{
		double raw = 0, config = 0, free = 0;
		Enumeration<CIMInstance> pools = fetchStoragePool(arrayCOP);
		while (pools != null && pools.hasMoreElements())
		{
			CIMInstance pool = pools.nextElement();
			double total = getCIMPropertyLongValue(pool, "TotalManagedSpace");
			double remaining = getCIMPropertyLongValue(pool, "RemainingManagedSpace");
			if ("true".equalsIgnoreCase(getCIMPropertyValue(pool, "Primordial")))
			{
				raw += total;
			}
			else
			{
				config += total;
				free += remaining;
			}
		}
		if (raw <= 0)
		{
			raw = config;
		}
		Properties props = new Properties();
		props.setProperty("SYSTEM_CAPACITY", toTB(raw) + " TB");
		props.put("CONFIG_CAPACITY", Double.valueOf(toTB(config)));
		props.put("USED_CAPACITY", Double.valueOf(toTB(config - free)));
		props.put("FREE_CAPACITY", Double.valueOf(toTB(free)));
		Hashtable keys = new Hashtable();
		keys.put("DEVICE_ID", Long.valueOf(moid));
		SANDBUtil.updateRowBasedOnDeviceId(dataObject, keys, "Raid", props);
		out.info("[ SMISBLIMUtil - updateArrayCapacity ] Raid " + moid + " capacity " + props + (Boolean.TRUE.equals(isModeller) ? " (modelling)" : ""));
	}

	private static double toTB(double bytes)
	{
		return SMICommonUtil.convertCapacityInGBToTB(Math.round(bytes / (1024d * 1024d * 1024d) * 1000d) / 1000d);
	}

	/**
	 * Stores the statistics collected by modelRaid for the polled data of the device (those whose name is a
	 * statistic's name): counters (KBytes, IOs) as their increase since the last poll, utilization figures as
	 * they are.
	 */
	public void handlePolledData(Vector pdatas, long time, long moid, String moName)
	{
		if (statisticsUtil == null)
		{
			out.warning("[ SMISBLIMUtil - handlePolledData ] No statistics store for " + moName);
			return;
		}
		Set<String> polled = new HashSet<String>();
		if (pdatas != null)
		{
			for (Object o : pdatas)
			{
				if (o instanceof PolledData)
				{
					polled.add(((PolledData) o).getName());
				}
			}
		}
		Map<String, Map<String, String>> collected = new HashMap<String, Map<String, String>>();
		for (Map<String, Map<String, String>> data : dataCollectionList)
		{
			for (Map.Entry<String, Map<String, String>> stat : data.entrySet())
			{
				Map<String, String> values = collected.get(stat.getKey());
				if (values == null)
				{
					values = new HashMap<String, String>();
					collected.put(stat.getKey(), values);
				}
				values.putAll(stat.getValue());
			}
		}
		for (Map.Entry<String, Map<String, String>> stat : collected.entrySet())
		{
			if (!polled.isEmpty() && !polled.contains(stat.getKey()))
			{
				continue;
			}
			StatisticsModel model = new StatisticsModel();
			model.setStatisticsName(stat.getKey());
			model.setInstanceValueMap(stat.getValue());
			model.setTime(time);
			model.setIsSaveAbsolutes(Boolean.valueOf(stat.getKey().toUpperCase().contains("UTILIZATION")));
			try
			{
				statisticsUtil.storeStatistcisInfo(moName, model);
			}
			catch (Exception e)
			{
				out.warning("[ SMISBLIMUtil - handlePolledData ] Cannot store " + stat.getKey() + " of " + moName + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		dataCollectionList.clear();
		out.info("[ SMISBLIMUtil - handlePolledData ] Statistics of " + moName + " (" + moid + ") stored : " + collected.keySet());
	}
}
