package com.me.opstor.utils.smi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.helper.SMISFormulaHelper;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.ThreeParSMICommonUtil;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;
import com.me.opstor.utils.storageapi.StorageObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.sblim.wbem.cim.CIMDateTime;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

/**
 * A connection to the SMI-S provider of a storage device over the SBLIM CIM client, with the helpers the
 * SMI-S device utils read the device with: property values, the array's parts along the standard SMI-S
 * associations, the names of CIM values and the performance figures of CIM_BlockStorageStatisticalData.
 * A missing property reads as "Not Available" (text) or 0 (number); a failed query gives null.
 */
public class SMIConnectionObject
{
	private static SANLogger out = new SANLogger(SMIConnectionObject.class.getName());

	static final String NOT_AVAILABLE = "Not Available";

	/** The array instance that the device util works on. */
	public CIMInstance raidInstance;

	private CIMClient client;
	private Properties deviceProps = new Properties();

	/** An object without a connection, for reading the properties of instances got elsewhere. */
	public SMIConnectionObject()
	{
	}

	/**
	 * Opens a connection to the provider at url ("https://host:5989") on the namespace of the device properties
	 * (namespace), as the user smiusername with smipassword.
	 */
	public static SMIConnectionObject getInstance(String url, Properties deviceProps) throws Exception
	{
		SMIConnectionObject sco = new SMIConnectionObject();
		sco.deviceProps = deviceProps == null ? new Properties() : deviceProps;
		String namespace = prop(sco.deviceProps, "namespace", "root/cimv2");
		String user = prop(sco.deviceProps, "smiusername", prop(sco.deviceProps, "username", ""));
		String password = prop(sco.deviceProps, "smipassword", prop(sco.deviceProps, "password", ""));
		out.info("[ SMIConnectionObject - getInstance ] Provider " + url + " namespace " + namespace);
		sco.client = new CIMClient(new CIMNameSpace(url, namespace), new UserPrincipal(user), new PasswordCredential(password.toCharArray()));
		return sco;
	}

	static String prop(Properties props, String key, String defaultValue)
	{
		Object value = props.get(key);
		return value == null || String.valueOf(value).trim().length() == 0 || "null".equals(String.valueOf(value)) ? defaultValue : String.valueOf(value).trim();
	}

	/** Closes the connection. */
	public void close()
	{
		if (client != null)
		{
			try
			{
				client.close();
			}
			catch (Exception e)
			{
				out.throwing(e);
			}
		}
	}

	// ------------------------------------------------------------------ connection test

	/**
	 * True if the provider has an instance of the class with a value of the property.
	 * @throws Exception the provider's error (its message starts with the CIM error id)
	 */
	public boolean testConnection(String className, String propertyName) throws Exception
	{
		Enumeration en = client.enumerateInstances(new CIMObjectPath(className), true, false);
		while (en != null && en.hasMoreElements())
		{
			CIMInstance instance = (CIMInstance) en.nextElement();
			if (propertyName == null || !NOT_AVAILABLE.equals(getCIMPropertyValue(instance, propertyName)))
			{
				return true;
			}
		}
		return false;
	}

	/** The connection test on the device's discovery class and property (smiDiscoveryObj, smiDiscoveryProp), else CIM_ComputerSystem's ElementName. */
	public boolean testConnection() throws Exception
	{
		String className = prop(deviceProps, "smiDiscoveryObj", "CIM_ComputerSystem");
		String propertyName = prop(deviceProps, "smiDiscoveryProp", "ElementName");
		return testConnection(className, propertyName);
	}

	// ------------------------------------------------------------------ queries

	/** The instances of a class, or null if the query fails. */
	public List<CIMInstance> enumerateInstance(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList)
	{
		try
		{
			return list(client.enumerateInstances(path, deep, localOnly, includeQualifiers, includeClassOrigin, propertyList));
		}
		catch (Exception e)
		{
			out.warning("[ SMIConnectionObject - enumerateInstance ] Cannot enumerate " + path + ". Message = " + e.getMessage());
			return null;
		}
	}

	/** The instances associated with the path, or null if the query fails. */
	public List<CIMInstance> getAssociatedInstances(CIMObjectPath path, String associationClass, String resultClass, String role, String resultRole,
			boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
	{
		try
		{
			return list(client.associators(path, associationClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList));
		}
		catch (Exception e)
		{
			out.warning("[ SMIConnectionObject - getAssociatedInstances ] Cannot follow " + associationClass + " from " + path + ". Message = " + e.getMessage());
			return null;
		}
	}

	private static List<CIMInstance> list(Enumeration en)
	{
		List<CIMInstance> list = new ArrayList<CIMInstance>();
		while (en != null && en.hasMoreElements())
		{
			list.add((CIMInstance) en.nextElement());
		}
		return list;
	}

	/** The controllers (CIM_ComponentCS parts) of a system. */
	public List<CIMInstance> fetchComponentCS(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_ComponentCS", "CIM_ComputerSystem", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The logical ports (CIM_SystemDevice) of a system. */
	public List<CIMInstance> fetchLogicalPort(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_LogicalPort", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The disk drives (CIM_SystemDevice) of a system. */
	public List<CIMInstance> fetchDDInstances(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_DiskDrive", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The disk drives of the array (raidInstance), or all disk drives when it is not known. */
	public List<CIMInstance> enumerateparentDiskInstance()
	{
		if (raidInstance != null)
		{
			return fetchDDInstances(raidInstance.getObjectPath());
		}
		return enumerateInstance(new CIMObjectPath("CIM_DiskDrive"), true, false, false, false, null);
	}

	/** The storage extents (CIM_MediaPresent) of a disk drive. */
	public List<CIMInstance> fetchStorageExtent(CIMObjectPath diskCOP)
	{
		return getAssociatedInstances(diskCOP, "CIM_MediaPresent", "CIM_StorageExtent", "Antecedent", "Dependent", false, false, null);
	}

	/** The storage pools (CIM_HostedStoragePool) of a system. */
	public List<CIMInstance> fetchStoragePool(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The volumes (CIM_AllocatedFromStoragePool) of a pool. */
	public List<CIMInstance> fetchStorageVolume(CIMObjectPath poolCOP)
	{
		return getAssociatedInstances(poolCOP, "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false, false, null);
	}

	/** The physical package (CIM_SystemPackaging) of a system. */
	public List<CIMInstance> fetchPhysicalPackage(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_SystemPackaging", "CIM_PhysicalPackage", "Dependent", "Antecedent", false, false, null);
	}

	/** The physical package that realizes a device (CIM_Realizes), e.g. a disk's. */
	public List<CIMInstance> fetchAssociatedPhysicalPackage(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_Realizes", "CIM_PhysicalPackage", "Dependent", "Antecedent", false, false, null);
	}

	/** The software identities (firmware) of an element. */
	public List<CIMInstance> fetchSoftwareIdentity(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, null, "CIM_SoftwareIdentity", null, null, false, false, null);
	}

	/** The physical packages contained (CIM_Container) in a package: the enclosures (drive cages) of an array. */
	public List<CIMInstance> fetchEnclosures(CIMObjectPath packageCOP)
	{
		return getAssociatedInstances(packageCOP, "CIM_Container", "CIM_PhysicalPackage", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The location (CIM_PhysicalElementLocation) of a physical element. */
	public List<CIMInstance> fetchLocation(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_PhysicalElementLocation", "CIM_Location", "Element", "PhysicalLocation", false, false, null);
	}

	/** The fans (CIM_SystemDevice) of a system. */
	public List<CIMInstance> fetchfanDetails(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_Fan", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The power supplies (CIM_SystemDevice) of a system. */
	public List<CIMInstance> fetchPowersupply(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_PowerSupply", "GroupComponent", "PartComponent", false, false, null);
	}

	/** The power supplies associated with an element in any way (those of a system or of an enclosure). */
	public List<CIMInstance> fetchAssociatedPowersupply(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, null, "CIM_PowerSupply", null, null, false, false, null);
	}

	/** The batteries associated with an element (a controller's). */
	public List<CIMInstance> fetchBattery(CIMObjectPath cop)
	{
		return getAssociatedInstances(cop, null, "CIM_Battery", null, null, false, false, null);
	}

	/**
	 * Adds a host to the storage object for each storage hardware id (host initiator) that the volume is exposed
	 * to: volume, CIM_ProtocolControllerForUnit, SCSI protocol controller, CIM_AuthorizedTarget, privilege,
	 * CIM_AuthorizedSubject, CIM_StorageHardwareID.
	 * @param componentType the component type of the volume (the host's parent)
	 */
	public void setVolumeToHostUsingHardwareId(StorageObject obj, CIMObjectPath volumeCOP, String volumeId, String volumeName, int componentType)
	{
		List<CIMInstance> controllers = getAssociatedInstances(volumeCOP, "CIM_ProtocolControllerForUnit", "CIM_SCSIProtocolController", "Dependent", "Antecedent", false, false, null);
		if (controllers == null)
		{
			return;
		}
		for (CIMInstance controller : controllers)
		{
			List<CIMInstance> privileges = getAssociatedInstances(controller.getObjectPath(), "CIM_AuthorizedTarget", "CIM_AuthorizedPrivilege", "TargetElement", "Privilege", false, false, null);
			if (privileges == null)
			{
				continue;
			}
			for (CIMInstance privilege : privileges)
			{
				List<CIMInstance> hardwareIds = getAssociatedInstances(privilege.getObjectPath(), "CIM_AuthorizedSubject", "CIM_StorageHardwareID", "Privilege", "PrivilegedElement", false, false, null);
				if (hardwareIds == null)
				{
					continue;
				}
				for (CIMInstance hardwareId : hardwareIds)
				{
					String storageId = getCIMPropertyValue(hardwareId, "StorageID");
					if (NOT_AVAILABLE.equals(storageId))
					{
						continue;
					}
					StorageObject.HostObject host = obj.getHostDetailsobj();
					host.id = storageId;
					String name = getCIMPropertyValue(hardwareId, "ElementName");
					host.name = NOT_AVAILABLE.equals(name) ? storageId : name;
					// IDType 5 is an iSCSI name, the others (port / node WWN) are fibre channel ids
					if (getCIMPropertyIntValue(hardwareId, "IDType") == 5)
					{
						host.host_iqn = storageId;
						host.connectionType = "iSCSI";
					}
					else
					{
						host.host_wwn = SMIArrayUtil.getFormattedWwnString(storageId);
						host.connectionType = "FC";
					}
					host.lun = volumeName;
					host.parentName = volumeName;
					host.parentId = volumeId;
					host.parentComponentType = componentType;
					obj.addHostDetails(volumeId + "_" + storageId, host);
				}
			}
		}
	}

	// ------------------------------------------------------------------ property values

	/** The value of a property as text without quotes (arrays joined by ","), "Not Available" if it has none. */
	public String getCIMPropertyValue(CIMInstance instance, String propertyName)
	{
		Object value = rawValue(instance, propertyName);
		if (value == null)
		{
			return NOT_AVAILABLE;
		}
		if (value instanceof Vector)
		{
			StringBuilder sb = new StringBuilder();
			for (Object o : (Vector) value)
			{
				if (sb.length() > 0)
				{
					sb.append(',');
				}
				sb.append(String.valueOf(o).replace("\"", ""));
			}
			return sb.toString();
		}
		return String.valueOf(value).replace("\"", "").trim();
	}

	/** The value of a numeric property, 0 if it has none. */
	public int getCIMPropertyIntValue(CIMInstance instance, String propertyName)
	{
		return (int) getCIMPropertyLongValue(instance, propertyName);
	}

	/** The value of a numeric property, 0 if it has none. */
	public long getCIMPropertyLongValue(CIMInstance instance, String propertyName)
	{
		Object value = rawValue(instance, propertyName);
		if (value instanceof Number)
		{
			return ((Number) value).longValue();
		}
		if (value == null)
		{
			return 0;
		}
		try
		{
			return new java.math.BigDecimal(String.valueOf(value).replace("\"", "").trim()).longValue();
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The value of an array property, or null. */
	public Vector getVectorValue(CIMInstance instance, String propertyName)
	{
		Object value = rawValue(instance, propertyName);
		return value instanceof Vector ? (Vector) value : null;
	}

	private static Object rawValue(CIMInstance instance, String propertyName)
	{
		if (instance == null)
		{
			return null;
		}
		CIMProperty property = instance.getProperty(propertyName);
		if (property == null)
		{
			return null;
		}
		CIMValue value = property.getValue();
		return value == null || value.isNull() ? null : value.getValue();
	}

	/** Blocks of a size in bytes. */
	public long convertBlocksToBytes(long blocks, long blockSize)
	{
		return blocks * blockSize;
	}

	/** Milliseconds per IO: the IO time counter over the IOs (0 without IOs). */
	public double calculateAverageResponseTime(long totalIos, long ioTimeCounter)
	{
		if (totalIos <= 0)
		{
			return 0;
		}
		return Math.round(((double) ioTimeCounter / totalIos) * 100d) / 100d;
	}

	// ------------------------------------------------------------------ names of values

	/** The name of a HealthState value (5 OK, 10 Degraded/Warning, ...). */
	public String getHealthState(int healthState)
	{
		return ThreeParSMICommonUtil.getHealthState(String.valueOf(healthState));
	}

	/** The name of an EnabledState value (2 Enabled, 3 Disabled, ...). */
	public String getEnabledState(int enabledState)
	{
		return ThreeParSMICommonUtil.getEnabledState(String.valueOf(enabledState));
	}

	/** A disk's online state from its EnabledState: "offline" when disabled, shutting down, enabled but offline or in test, else "online". */
	public String getOnlineStateForDisk(int enabledState)
	{
		return enabledState == 3 || enabledState == 4 || enabledState == 6 || enabledState == 7 ? "offline" : "online";
	}

	/** A disk's online state from its operational status names: "offline" for a stopped, lost, failed or removed disk, else "online". */
	public String getOnlineStateFromOperStatus(String operationalStatus)
	{
		if (operationalStatus == null)
		{
			return "online";
		}
		String s = operationalStatus.toLowerCase();
		boolean offline = s.contains("stopped") || s.contains("lost communication") || s.contains("no contact") || s.contains("non-recoverable")
				|| s.contains("offline") || s.contains("removed") || s.contains("aborted") || s.contains("failure") && !s.contains("predict");
		return offline ? "offline" : "online";
	}

	/** The names of vendor operational status values of an FC port: numbers as CIM OperationalStatus names, text as it is. */
	public String getFCOtherOperationalStatus(Vector status)
	{
		if (status == null || status.isEmpty())
		{
			return NOT_AVAILABLE;
		}
		Vector names = new Vector();
		for (Object o : status)
		{
			String value = String.valueOf(o).replace("\"", "").trim();
			try
			{
				names.add(SMICommonUtil.getOperationalStatus(Integer.parseInt(value)));
			}
			catch (NumberFormatException e)
			{
				names.add(value);
			}
		}
		return SMICommonUtil.convertVectorToString(names, "-");
	}

	/** The name of a drive cage's CageType value: 1 DC1 ... 4 DC4 (FC-AL cages), 5 DCN1 (node cage), 6 DCS1, 7 DCS2 (SAS drive enclosures), 0 Unknown. */
	public String getCageType(String cageType)
	{
		return nameOf(cageType, "Unknown", "DC1", "DC2", "DC3", "DC4", "DCN1", "DCS1", "DCS2");
	}

	/** The name of a drive cage's CageSubType value, the drives' interface: 1 FC, 2 SAS, 0 Unknown. */
	public String getCageSubType(String cageSubType)
	{
		return nameOf(cageSubType, "Unknown", "FC", "SAS");
	}

	/**
	 * The name of a drive cage's TempSensorState value, those ThreeParSMIUtil.getSeverityForTempSensorState weighs:
	 * 0 Unknown, 1 OK, 2 Over Threshold, 3 Over/Under Threshold, 4 Communication Error, 5 IM Sync Failed, 6 Not Present.
	 */
	public String getDC3DriveCageTempSensorState(String state)
	{
		return nameOf(state, "Unknown", "OK", "Over Threshold", "Over/Under Threshold", "Communication Error", "IM Sync Failed", "Not Present");
	}

	/** The name of a value code (its index in names); Not Available for no value or a code out of the names. */
	private static String nameOf(String value, String... names)
	{
		try
		{
			int code = Integer.parseInt(value.replace("\"", "").trim());
			return code >= 0 && code < names.length ? names[code] : NOT_AVAILABLE;
		}
		catch (Exception e)
		{
			return NOT_AVAILABLE;
		}
	}

	/** The name of a BatteryStatus value (2 Unknown, 3 Fully Charged, 4 Low ...). */
	public String getBatteryStatus(int batteryStatus)
	{
		try
		{
			return ThreeParSMICommonUtil.getBatteryStatus(String.valueOf(batteryStatus));
		}
		catch (Exception e)
		{
			return NOT_AVAILABLE;
		}
	}

	/** The name of a DiskType value: 1 Other, 2 Hard Disk Drive, 3 Solid State Drive, 4 Hybrid, else Unknown. */
	public String getDiskType(int diskType)
	{
		switch (diskType)
		{
			case 1:
				return "Other";
			case 2:
				return "Hard Disk Drive";
			case 3:
				return "Solid State Drive";
			case 4:
				return "Hybrid";
			default:
				return "Unknown";
		}
	}

	/** The name of the ElementType of a CIM_BlockStorageStatisticalData (2 Computer System, 8 Volume, 10 Disk Drive ...). */
	public String getStatsClassType(int elementType)
	{
		String[] types = { "Unknown", "Other", "Computer System", "Front-end Computer System", "Peer Computer System", "Back-end Computer System",
				"Front-end Port", "Back-end Port", "Volume", "Extent", "Disk Drive", "Arbitrary LUs", "Remote Replica Group" };
		return elementType >= 0 && elementType < types.length ? types[elementType] : "Unknown";
	}

	/** The name of an Access value of a volume ("3" is Read/Write Supported). */
	public static String getAccessType(String access)
	{
		try
		{
			return SMIArrayUtil.getMediaAccess(Integer.parseInt(access.replace("\"", "").trim()));
		}
		catch (Exception e)
		{
			return NOT_AVAILABLE;
		}
	}

	// ------------------------------------------------------------------ performance of CIM_BlockStorageStatisticalData

	/** IOs per second of each statistics instance since the last poll (none on the first poll). */
	public StorageDataCollectionObject computeTotalIORate(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return rates(moid, sdco, statistics, "TotalIOs");
	}

	/** KB transferred per second of each statistics instance since the last poll (none on the first poll). */
	public StorageDataCollectionObject computeTotalBandwidthRate(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return rates(moid, sdco, statistics, "KBytesTransferred");
	}

	/** The share (%) of reads among the IOs of each statistics instance since the last poll. */
	public StorageDataCollectionObject computeReadPercent(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return ratios(moid, sdco, statistics, new String[] { "ReadIOs" }, "TotalIOs", true);
	}

	/** The share (%) of writes among the IOs of each statistics instance since the last poll. */
	public StorageDataCollectionObject computeWritePercent(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return ratios(moid, sdco, statistics, new String[] { "WriteIOs" }, "TotalIOs", true);
	}

	/** The share (%) of cache hits (read and write hits) among the IOs of each statistics instance since the last poll. */
	public StorageDataCollectionObject computeTotalHitIO(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return ratios(moid, sdco, statistics, new String[] { "ReadHitIOs", "WriteHitIOs" }, "TotalIOs", true);
	}

	/** KB read per read IO of each statistics instance since the last poll. */
	public StorageDataCollectionObject computeAverageReadSize(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return ratios(moid, sdco, statistics, new String[] { "KBytesRead" }, "ReadIOs", false);
	}

	/** KB written per write IO of each statistics instance since the last poll. */
	public StorageDataCollectionObject computeAverageWriteSize(long moid, String modelId, StorageDataCollectionObject sdco, List<CIMInstance> statistics)
	{
		return ratios(moid, sdco, statistics, new String[] { "KBytesWritten" }, "WriteIOs", false);
	}

	private StorageDataCollectionObject rates(long moid, StorageDataCollectionObject sdco, List<CIMInstance> statistics, String counter)
	{
		if (statistics == null)
		{
			return sdco;
		}
		SMISFormulaHelper helper = new SMISFormulaHelper(String.valueOf(moid));
		for (CIMInstance statistic : statistics)
		{
			BigInteger rate = helper.computeRate(sdco.graphName, instanceName(statistic), BigInteger.valueOf(getCIMPropertyLongValue(statistic, counter)),
					statisticTime(statistic));
			if (rate != null)
			{
				sdco.addMapToList(instanceName(statistic), rate.longValue());
			}
		}
		helper.updateDataObject();
		sdco.setSaveAbsolutes(Boolean.TRUE);
		return sdco;
	}

	private StorageDataCollectionObject ratios(long moid, StorageDataCollectionObject sdco, List<CIMInstance> statistics, String[] parts, String whole,
			boolean percent)
	{
		if (statistics == null)
		{
			return sdco;
		}
		SMISFormulaHelper helper = new SMISFormulaHelper(String.valueOf(moid));
		for (CIMInstance statistic : statistics)
		{
			BigInteger[] values = new BigInteger[parts.length];
			for (int i = 0; i < parts.length; i++)
			{
				values[i] = BigInteger.valueOf(getCIMPropertyLongValue(statistic, parts[i]));
			}
			BigInteger ratio = helper.computeRatio(sdco.graphName, instanceName(statistic), values, BigInteger.valueOf(getCIMPropertyLongValue(statistic, whole)),
					percent);
			sdco.addMapToList(instanceName(statistic), ratio.longValue());
		}
		helper.updateDataObject();
		sdco.setSaveAbsolutes(Boolean.TRUE);
		return sdco;
	}

	/** The name of the element a statistics instance is of: its ElementName, else its InstanceID. */
	private String instanceName(CIMInstance statistic)
	{
		String name = getCIMPropertyValue(statistic, "ElementName");
		return NOT_AVAILABLE.equals(name) ? getCIMPropertyValue(statistic, "InstanceID") : name;
	}

	/** The StatisticTime of a statistics instance in seconds, now if it has none. */
	private long statisticTime(CIMInstance statistic)
	{
		Object value = rawValue(statistic, "StatisticTime");
		try
		{
			if (value instanceof CIMDateTime)
			{
				return ((CIMDateTime) value).getCalendar().getTimeInMillis() / 1000;
			}
			if (value != null)
			{
				return new CIMDateTime(String.valueOf(value).replace("\"", "").trim()).getCalendar().getTimeInMillis() / 1000;
			}
		}
		catch (Exception e)
		{
			out.fine("[ SMIConnectionObject - statisticTime ] Not a date time : " + value);
		}
		return System.currentTimeMillis() / 1000;
	}

	/** The instances of the list as an enumeration (for the SBLIM utils that walk enumerations). */
	static Enumeration<CIMInstance> enumeration(List<CIMInstance> list)
	{
		return list == null ? null : Collections.enumeration(list);
	}
}
