package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;

/**
 * Helpers of the SMI-S array families over the javax.wbem client: the array's parts along the standard SMI-S
 * associations, instance properties picked out of instance lists, status names and severities, and the
 * generic SMI-S pool and volume tables (SMIStoragePool, SMIStorageVolume) with the status updates of the common
 * tables (Raid, RaidController, Port, DiskDrive).
 */
public class SMIArrayUtil extends AbstractStorageStatusPoller
{
	private static SANLogger out = new SANLogger(SMIArrayUtil.class.getName());

	private static final String NOT_AVAILABLE = "NotAvailable";
	private static final double GB = 1024d * 1024d * 1024d;

	/** Last known pool and volume keys of each array (by RAID MO name), to find the added and deleted ones. */
	private static Properties storagePoolPkList = new Properties();
	private static Properties storageVolumePkList = new Properties();

	// ------------------------------------------------------------------ values of instances and property lists

	/** The value of a property as CIM text (strings in quotes, arrays joined by ","), "NotAvailable" if it has none. */
	public static String getStringValue(CIMInstance instance, String propertyName)
	{
		String value = valueText(instance, propertyName);
		return value == null ? NOT_AVAILABLE : value;
	}

	/** The value of a key of a property list, or the default. */
	public static String getStringValue(Properties props, String key, String defaultValue)
	{
		if (props == null)
		{
			return defaultValue;
		}
		String value = props.getProperty(key);
		return value == null ? defaultValue : value;
	}

	/** The value (without quotes) of a key of the first property list, else of a key of the second, else the default. */
	public static String getStringValue(Properties props, String key, Properties otherProps, String otherKey, String defaultValue)
	{
		String value = props == null ? null : props.getProperty(key);
		if (value == null && otherProps != null)
		{
			value = otherProps.getProperty(otherKey);
		}
		return value == null ? defaultValue : value.replaceAll("\"", "");
	}

	private static String valueText(CIMInstance instance, String propertyName)
	{
		if (instance == null)
		{
			return null;
		}
		CIMProperty property = instance.getProperty(propertyName);
		if (property == null || property.getValue() == null || property.getValue().isNull())
		{
			return null;
		}
		return property.getValue().toString();
	}

	/**
	 * The wanted properties (as CIM text) of every instance of the list that matches: each of matchProps has
	 * the value of matchValues (quotes left aside), or begins with it as the first parts of a composite id
	 * ("SYS1" matches "SYS1.CTL0"). Each result also holds "COP", the instance's object path.
	 */
	public static ArrayList getStringValuePropsList(ArrayList instances, String[] matchProps, String[] matchValues, String[] wantedProps)
	{
		return propsList(instances, matchProps, matchValues, wantedProps, true);
	}

	static ArrayList propsList(List instances, String[] matchProps, String[] matchValues, String[] wantedProps, boolean prefixMatch)
	{
		ArrayList result = new ArrayList();
		if (instances == null)
		{
			return result;
		}
		for (Object o : instances)
		{
			if (!(o instanceof CIMInstance))
			{
				continue;
			}
			CIMInstance instance = (CIMInstance) o;
			boolean matches = true;
			for (int i = 0; matchProps != null && i < matchProps.length && matches; i++)
			{
				String given = i < matchValues.length ? matchValues[i] : null;
				matches = given == null || valueMatches(valueText(instance, matchProps[i]), given, prefixMatch);
			}
			if (!matches)
			{
				continue;
			}
			Properties props = new Properties();
			for (String wanted : wantedProps)
			{
				String value = valueText(instance, wanted);
				if (value != null)
				{
					props.setProperty(wanted, value);
				}
			}
			if (instance.getObjectPath() != null)
			{
				props.setProperty("COP", instance.getObjectPath().toString());
			}
			result.add(props);
		}
		return result;
	}

	private static boolean valueMatches(String value, String given, boolean prefixMatch)
	{
		if (value == null)
		{
			return false;
		}
		String v = plain(value);
		String g = plain(given);
		if (v.equalsIgnoreCase(g))
		{
			return true;
		}
		if (!prefixMatch || g.length() == 0 || v.length() <= g.length() || !v.toLowerCase().startsWith(g.toLowerCase()))
		{
			return false;
		}
		char next = v.charAt(g.length());
		return !Character.isLetterOrDigit(next);
	}

	private static String plain(String s)
	{
		return s.replace("\"", "").replace("\\", "").trim();
	}

	/** The wanted property (without quotes) of the first instance of a class that matches, or "NotAvailable". */
	public static String getFirstStringValue(CIMClient client, Properties smiProps, String className, String[] matchProps, String[] matchValues,
			String wantedProp)
	{
		String cls = smiProps == null ? className : smiProps.getProperty(className, className);
		ArrayList list = getStringValuePropsList(SMICommonUtil.getInstanceListForObjectPath(client, cls), matchProps, matchValues, new String[] { wantedProp });
		for (Object o : list)
		{
			String value = ((Properties) o).getProperty(wantedProp);
			if (value != null)
			{
				return value.replaceAll("\"", "");
			}
		}
		return NOT_AVAILABLE;
	}

	/** The SMI-S class and property names of a model, from conf/&lt;model&gt;Smi.properties (null if there is none). */
	public static Properties getModelSmiProps(String smiModelName)
	{
		return HPMSA2312Util.getModelSmiProps(smiModelName);
	}

	/**
	 * The system that hosts each pool, read from the instances of a hosting association (CIM_HostedStoragePool
	 * or a subclass): key = the pool's InstanceID in quotes (back slashes left out), value = the system's Name
	 * as CIM text in lower case (with the probe id on a probe server), as the array's systemNameKey is made.
	 */
	public static Properties getStoragePoolAssoc(CIMClient client, String associationClass)
	{
		Properties assoc = new Properties();
		for (Object o : SMICommonUtil.getInstanceListForObjectPath(client, associationClass))
		{
			CIMInstance link = (CIMInstance) o;
			CIMObjectPath system = refOf(link, "GroupComponent");
			CIMObjectPath pool = refOf(link, "PartComponent");
			if (system == null || pool == null || system.getKey("Name") == null || pool.getKey("InstanceID") == null)
			{
				continue;
			}
			String poolId = plain(String.valueOf(pool.getKey("InstanceID").getValue()));
			String systemName = String.valueOf(system.getKey("Name").getValue()).toLowerCase();
			if (NmsUtil.getServerRole() == 2)
			{
				systemName = systemName + "." + NmsUtil.getBatch_StartID();
			}
			assoc.setProperty("\"" + poolId + "\"", systemName);
		}
		return assoc;
	}

	private static CIMObjectPath refOf(CIMInstance instance, String role)
	{
		CIMProperty property = instance.getProperty(role);
		if (property == null || property.getValue() == null)
		{
			return null;
		}
		Object value = property.getValue().getValue();
		if (value instanceof CIMObjectPath)
		{
			return (CIMObjectPath) value;
		}
		return value == null ? null : new CIMObjectPath(value.toString());
	}

	// ------------------------------------------------------------------ the parts of an array

	/** The controllers (CIM_ComponentCS parts) of an array. */
	public static Enumeration fetchCtlrInstances(CIMClient client, CIMObjectPath arrayCOP)
	{
		return SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ComponentCS", "CIM_ComputerSystem", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The FC ports (CIM_SystemDevice) of a controller. */
	public static Enumeration fetchCtlrFCPorts(CIMClient client, CIMObjectPath ctlrCOP)
	{
		return SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_FCPort", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The disk drives (CIM_SystemDevice) of an array. */
	public static Enumeration fetchDDInstances(CIMClient client, CIMObjectPath arrayCOP)
	{
		return SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_SystemDevice", "CIM_DiskDrive", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The storage pools (CIM_HostedStoragePool) of an array. */
	public static Enumeration fetchSPInstances(CIMClient client, CIMObjectPath arrayCOP)
	{
		return SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The volumes (CIM_AllocatedFromStoragePool) of a pool. */
	public static Enumeration fetchSVInstances(CIMClient client, CIMObjectPath poolCOP)
	{
		return SMICommonUtil.getAssociatedInstances(client, poolCOP, "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false, false, null);
	}

	/**
	 * Adds the Manufacturer, Model, SerialNumber and PartNumber of the element's physical package (through
	 * CIM_SystemPackaging or CIM_Realizes) to props, and its Description if props has none.
	 */
	public static Properties fetchPhysicalPackage(CIMClient client, CIMObjectPath cop, Properties props)
	{
		Properties result = props == null ? new Properties() : props;
		CIMInstance pp = first(SMICommonUtil.getAssociatedInstances(client, cop, null, "CIM_PhysicalPackage", null, null, false, false, null));
		if (pp != null)
		{
			copy(pp, result, new String[] { "Manufacturer", "Model", "SerialNumber", "PartNumber" }, true);
			copy(pp, result, new String[] { "Description" }, false);
		}
		return result;
	}

	/** Adds the VersionString of the element's software identity to props, and its Manufacturer and Description if props has none. */
	public static Properties fetchSoftwareIdentity(CIMClient client, CIMObjectPath cop, Properties props)
	{
		Properties result = props == null ? new Properties() : props;
		CIMInstance si = first(SMICommonUtil.getAssociatedInstances(client, cop, null, "CIM_SoftwareIdentity", null, null, false, false, null));
		if (si != null)
		{
			copy(si, result, new String[] { "VersionString" }, true);
			copy(si, result, new String[] { "Manufacturer", "Description" }, false);
		}
		return result;
	}

	private static CIMInstance first(Enumeration en)
	{
		return en != null && en.hasMoreElements() ? (CIMInstance) en.nextElement() : null;
	}

	private static void copy(CIMInstance instance, Properties props, String[] names, boolean replace)
	{
		for (String name : names)
		{
			String value = valueText(instance, name);
			if (value != null && (replace || props.getProperty(name) == null))
			{
				props.setProperty(name, value.replaceAll("\"", "").trim());
			}
		}
	}

	// ------------------------------------------------------------------ status names

	/** The names of OperationalStatus values ("2" or "2,32768" as CIM text) joined by "-"; "Not Available" for none. */
	public static String getOperStatus(String statusIndex)
	{
		if (statusIndex == null || plain(statusIndex).length() == 0 || plain(statusIndex).equalsIgnoreCase(NOT_AVAILABLE))
		{
			return "Not Available";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : plain(statusIndex).split("[,\\s]+"))
		{
			if (part.length() == 0)
			{
				continue;
			}
			String name;
			try
			{
				name = ThreeParSMICommonUtil.getOperationalStatus(Integer.parseInt(part));
			}
			catch (Exception e)
			{
				name = part;
			}
			if (sb.length() > 0)
			{
				sb.append('-');
			}
			sb.append(name);
		}
		return sb.length() == 0 ? "Not Available" : sb.toString();
	}

	/** The name of a port's OperationalStatus value. */
	public static String getPortOperationalStatus(int status)
	{
		return getOperStatus(String.valueOf(status));
	}

	/**
	 * The severity of a status text: 1 (critical) for lost communication or a non-recoverable error, 4 for
	 * stressed, degraded, failure or error, 3 for dormant, aborted or no contact, else 5 (clear).
	 */
	public static int getSeverityFromOperStatus(String status)
	{
		if (status == null)
		{
			return 5;
		}
		try
		{
			return EMCSymmetrixUtil.getSeverityFromOperStatus(status);
		}
		catch (Exception e)
		{
			return 5;
		}
	}

	/** False for a status that means the element is not available (dormant, stopped, failure, aborted ...). */
	public static boolean availabilityState(String status)
	{
		if (status == null)
		{
			return true;
		}
		try
		{
			return IBMTSSVCUtil.availabilityState(status);
		}
		catch (Exception e)
		{
			return true;
		}
	}

	/** The name of a PortType value given as text. */
	public static String getPortType(String portType)
	{
		return HPMSA2312Util.getPortType(portType == null ? "0" : plain(portType));
	}

	/** The name of an ExtentStatus value. */
	public static String getExtentStatus(int status)
	{
		return ThreeParSMICommonUtil.getExtentStatus(status);
	}

	/** The name of an Access value of a storage extent. */
	public static String getMediaAccess(int access)
	{
		switch (access)
		{
			case 1:
				return "Readable";
			case 2:
				return "Writeable";
			case 3:
				return "Read/Write Supported";
			case 4:
				return "Write Once";
			default:
				return "Unknown";
		}
	}

	/** A WWN in the add-on's form: lower case hex pairs parted by spaces. */
	public static String getFormattedWwnString(String wwn)
	{
		return com.me.opstor.utils.storageapi.ThreeParSMIUtil.getFormattedWwnString(wwn);
	}

	// ------------------------------------------------------------------ common tables

	/** Sets CONTROLLER_STATE of the controller's RaidController row. */
	public static void updateControllerStatus(DataObject dataObject, Long controllerId, String status)
	{
		Hashtable keys = new Hashtable();
		keys.put("DEVICE_ID", controllerId);
		Properties props = new Properties();
		props.setProperty("CONTROLLER_STATE", status == null ? "Not Available" : status);
		SANDBUtil.updateRowBasedOnDeviceId(dataObject, keys, "RaidController", props);
	}

	/** Sets OPER_STATUS of the port's Port row. */
	public static void updatePortStatus(DataObject dataObject, Long portId, String status)
	{
		try
		{
			SANDBUtil.updatePortStatus(dataObject, portId, status);
		}
		catch (Exception e)
		{
			out.throwing(e);
		}
	}

	/** Sets DISK_STATE of the array's disk (DiskDrive row of RAID_ID and DISK_IDENTIFIER). */
	public static void updateDiskDriveStatus(DataObject dataObject, Long raidId, String diskIdentifier, String status)
	{
		Hashtable keys = new Hashtable();
		keys.put("RAID_ID", raidId);
		keys.put("DISK_IDENTIFIER", diskIdentifier);
		Properties props = new Properties();
		props.setProperty("DISK_STATE", status == null ? "Not Available" : status);
		SANDBUtil.updateRowBasedOnDeviceId(dataObject, keys, "DiskDrive", props);
	}

	/** Deletes the array's DiskDrive row of that disk. */
	public static void deleteDiskDrives(DataObject dataObject, Long raidId, String diskIdentifier) throws Exception
	{
		HPMSA2312Util.deleteDiskDrives(dataObject, raidId, diskIdentifier);
	}

	/**
	 * Brings the Raid row's capacities up to date from the array: SYSTEM_CAPACITY ("x TB") is the space of the
	 * primordial pools (of the disk extents when it has none), CONFIG_CAPACITY, USED_CAPACITY and FREE_CAPACITY
	 * (TB) those of the other pools.
	 */
	public static void updateArrayCapacity(DataObject dataObject, long raidId, CIMClient client, CIMObjectPath arrayCOP)
	{
		double raw = 0, config = 0, free = 0;
		Enumeration pools = fetchSPInstances(client, arrayCOP);
		while (pools != null && pools.hasMoreElements())
		{
			CIMInstance pool = (CIMInstance) pools.nextElement();
			double total = SMICommonUtil.getlongValue(pool, "TotalManagedSpace");
			double remaining = SMICommonUtil.getlongValue(pool, "RemainingManagedSpace");
			if ("true".equalsIgnoreCase(plain(String.valueOf(valueText(pool, "Primordial")))))
			{
				raw += Math.max(total, 0);
			}
			else
			{
				config += Math.max(total, 0);
				free += Math.max(remaining, 0);
			}
		}
		if (raw <= 0)
		{
			Enumeration disks = fetchDDInstances(client, arrayCOP);
			while (disks != null && disks.hasMoreElements())
			{
				CIMInstance disk = (CIMInstance) disks.nextElement();
				Enumeration extents = SMICommonUtil.getAssociatedInstances(client, disk.getObjectPath(), "CIM_MediaPresent", "CIM_StorageExtent", "Antecedent", "Dependent", false, false, null);
				CIMInstance extent = first(extents);
				if (extent != null)
				{
					raw += Math.max(SMICommonUtil.getlongValue(extent, "NumberOfBlocks"), 0) * (double) Math.max(SMICommonUtil.getlongValue(extent, "BlockSize"), 0);
				}
			}
		}
		double rawTB = toTB(raw);
		Properties props = new Properties();
		props.setProperty("SYSTEM_CAPACITY", rawTB + " TB");
		props.put("CONFIG_CAPACITY", Double.valueOf(toTB(config)));
		props.put("USED_CAPACITY", Double.valueOf(toTB(config - free)));
		props.put("FREE_CAPACITY", Double.valueOf(toTB(free)));
		Hashtable keys = new Hashtable();
		keys.put("DEVICE_ID", Long.valueOf(raidId));
		SANDBUtil.updateRowBasedOnDeviceId(dataObject, keys, "Raid", props);
		out.info("[ SMIArrayUtil - updateArrayCapacity ] Raid " + raidId + " capacity " + props);
	}

	private static double toTB(double bytes)
	{
		return SMICommonUtil.convertCapacityInGBToTB(Math.round(bytes / GB * 1000d) / 1000d);
	}

	/** Adds the array's SMIStoragePool row of a pool (sizes as text, e.g. "100.5 GB"). */
	public static void addStoragePoolRow(DataObject dataObject, long raidId, String poolId, String poolName, String totalSpace, String remainingSpace,
			String primordial) throws Exception
	{
		Row row = new Row("SMIStoragePool");
		row.set("DEVICE_ID", raidId);
		row.set("POOL_ID", poolId);
		row.set("POOL_NAME", poolName);
		row.set("TOTAL_SPACE", totalSpace);
		row.set("REMAINING_SPACE", remainingSpace);
		row.set("PRIMORDIAL", primordial == null ? "Not Available" : primordial.replaceAll("\"", ""));
		dataObject.addRow(row);
	}

	/** Adds the array's SMIStorageVolume row of a volume. */
	public static void addStorageVolumeRow(DataObject dataObject, long raidId, String volumeId, String access, String totalSpace, String status,
			String poolId) throws Exception
	{
		Row row = new Row("SMIStorageVolume");
		row.set("DEVICE_ID", raidId);
		row.set("VOLUME_ID", volumeId);
		row.set("ACCESS", access == null ? "Not Available" : access.replaceAll("\"", ""));
		row.set("TOTAL_SPACE", totalSpace);
		row.set("STATUS", status);
		row.set("POOL_ID", poolId == null ? "Not Available" : poolId.replaceAll("\"", ""));
		dataObject.addRow(row);
	}

	/** Sets TOTAL_SPACE and STATUS of the array's SMIStorageVolume row of a volume. */
	public static void updateStorageVolumeSpace(DataObject dataObject, Long raidId, String volumeId, String totalSpace, String status)
	{
		Hashtable keys = new Hashtable();
		keys.put("DEVICE_ID", raidId);
		keys.put("VOLUME_ID", volumeId);
		Properties props = new Properties();
		props.setProperty("TOTAL_SPACE", totalSpace == null ? "0" : totalSpace);
		props.setProperty("STATUS", status == null ? "Not Available" : status);
		SANDBUtil.updateRowBasedOnDeviceId(dataObject, keys, "SMIStorageVolume", props);
	}

	/**
	 * Status poll of the array's pools: new pools get a SMIStoragePool row, the rows of the others are brought
	 * up to date, and the rows of pools that are gone are deleted with an event.
	 * @param smiProps the model's SMI-S names (unused names stay the standard ones)
	 * @param systemName the array's system name key
	 * @param poolIds the InstanceIDs (without quotes) of the array's pools now
	 * @param poolInstances their instances
	 */
	public static void updateStoragePool(DataObject dataObject, CIMClient client, Properties smiProps, String systemName, ArrayList poolIds,
			Long raidId, ArrayList poolInstances)
	{
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidId);
		ArrayList last = (ArrayList) storagePoolPkList.get(raidMOName);
		if (last == null)
		{
			last = UpdateUtil.getPKList(raidId, "SMIStoragePool", "DEVICE_ID", new String[] { "DEVICE_ID", "POOL_ID" });
		}
		ArrayList latest = new ArrayList();
		for (Object id : poolIds)
		{
			latest.add(UpdateUtil.getResyncKey(new String[] { raidId.toString(), String.valueOf(id) }));
		}
		UpdateUtil.ResyncKeys keys = new UpdateUtil().getResyncKeys(last, latest);
		for (Object key : latest)
		{
			String poolId = UpdateUtil.getKeyValues((String) key)[1];
			ArrayList propsList = getStringValuePropsList(poolInstances, new String[] { "InstanceID" }, new String[] { poolId },
					new String[] { "ElementName", "TotalManagedSpace", "RemainingManagedSpace", "Primordial", "OperationalStatus" });
			if (propsList.isEmpty())
			{
				continue;
			}
			Properties pool = (Properties) propsList.get(0);
			String total = toGBText(pool.getProperty("TotalManagedSpace", "0"));
			String remaining = toGBText(pool.getProperty("RemainingManagedSpace", "0"));
			try
			{
				if (keys.addedKeys.contains(key))
				{
					addStoragePoolRow(dataObject, raidId, poolId, getStringValue(pool, "ElementName", poolId).replaceAll("\"", ""), total, remaining,
							pool.getProperty("Primordial", "Not Available"));
				}
				else
				{
					Hashtable keyCols = new Hashtable();
					keyCols.put("DEVICE_ID", raidId);
					keyCols.put("POOL_ID", poolId);
					Properties props = new Properties();
					props.setProperty("TOTAL_SPACE", total);
					props.setProperty("REMAINING_SPACE", remaining);
					SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyCols, "SMIStoragePool", props);
				}
			}
			catch (Exception e)
			{
				out.warning("[ SMIArrayUtil - updateStoragePool ] Exception while updating the pool " + poolId + " of " + raidMOName + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		for (String key : keys.deletedKeys)
		{
			String[] values = UpdateUtil.getKeyValues(key);
			if (values.length != 2)
			{
				continue;
			}
			deleteComponentRow(dataObject, "SMIStoragePool", "POOL_ID", values, raidMOName, "STORAGEPOOL_", "StoragePool");
		}
		storagePoolPkList.put(raidMOName, latest);
	}

	/**
	 * Status poll of the array's volumes, as updateStoragePool does for its pools (SMIStorageVolume rows).
	 * @param volumeIds the ElementNames (without quotes) of the array's volumes now
	 */
	public static void updateStorageVolume(DataObject dataObject, CIMClient client, Properties smiProps, String systemName, ArrayList volumeIds,
			Long raidId, ArrayList volumeInstances)
	{
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidId);
		ArrayList last = (ArrayList) storageVolumePkList.get(raidMOName);
		if (last == null)
		{
			last = UpdateUtil.getPKList(raidId, "SMIStorageVolume", "DEVICE_ID", new String[] { "DEVICE_ID", "VOLUME_ID" });
		}
		ArrayList latest = new ArrayList();
		for (Object id : volumeIds)
		{
			latest.add(UpdateUtil.getResyncKey(new String[] { raidId.toString(), String.valueOf(id) }));
		}
		UpdateUtil.ResyncKeys keys = new UpdateUtil().getResyncKeys(last, latest);
		for (Object key : latest)
		{
			String volumeId = UpdateUtil.getKeyValues((String) key)[1];
			ArrayList propsList = propsList(volumeInstances, new String[] { "ElementName" }, new String[] { volumeId },
					new String[] { "AccessList", "Access", "SpaceConsumed", "NumberOfBlocks", "BlockSize", "OperationalStatus", "StoragePoolID" }, false);
			if (propsList.isEmpty())
			{
				continue;
			}
			Properties volume = (Properties) propsList.get(0);
			String space = volume.getProperty("SpaceConsumed");
			if (space == null)
			{
				double bytes = number(volume.getProperty("NumberOfBlocks")) * number(volume.getProperty("BlockSize"));
				space = String.valueOf((long) bytes);
			}
			String totalSpace = toGBText(space);
			String status = getOperStatus(volume.getProperty("OperationalStatus", "2"));
			try
			{
				if (keys.addedKeys.contains(key))
				{
					String access = volume.getProperty("AccessList", volume.getProperty("Access", "Not Available"));
					addStorageVolumeRow(dataObject, raidId, volumeId, access, totalSpace, status, volume.getProperty("StoragePoolID", "-"));
				}
				else
				{
					updateStorageVolumeSpace(dataObject, raidId, volumeId, totalSpace, status);
				}
			}
			catch (Exception e)
			{
				out.warning("[ SMIArrayUtil - updateStorageVolume ] Exception while updating the volume " + volumeId + " of " + raidMOName + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		for (String key : keys.deletedKeys)
		{
			String[] values = UpdateUtil.getKeyValues(key);
			if (values.length != 2)
			{
				continue;
			}
			deleteComponentRow(dataObject, "SMIStorageVolume", "VOLUME_ID", values, raidMOName, "STORAGEVOLUME_", "StorageVolume");
		}
		storageVolumePkList.put(raidMOName, latest);
	}

	private static void deleteComponentRow(DataObject dataObject, String table, String idColumn, String[] keyValues, String raidMOName, String entityPrefix,
			String componentName)
	{
		try
		{
			HashMap where = new HashMap();
			where.put("DEVICE_ID", Long.valueOf(keyValues[0]));
			where.put(idColumn, keyValues[1]);
			SANDBUtil.deleteRow(table, where);
			String entity = entityPrefix + keyValues[1];
			HashMap<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", "RAID");
			eventProps.put("severity", "1");
			eventProps.put("sourceMoName", raidMOName);
			eventProps.put("moName", entity);
			eventProps.put("eventMsg", entity + " DELETED");
			eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
			eventProps.put("status", "DOWN");
			eventProps.put("componentName", componentName);
			generateEvent(eventProps);
		}
		catch (Exception e)
		{
			out.warning("[ SMIArrayUtil - deleteComponentRow ] Exception while deleting " + keyValues[1] + " from " + table + ". Message = " + e.getMessage());
			out.throwing(e);
		}
	}

	private static double number(String text)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			return Double.parseDouble(plain(text));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String toGBText(String bytes)
	{
		return (Math.round(number(bytes) / GB * 1000d) / 1000d) + " GB";
	}
}
