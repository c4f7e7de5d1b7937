package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.snmp.OPMSnmpAPIUtil;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.util.SANDiscoveryUtil;
import com.me.opstor.license.SANLicenseChecker;
import com.me.opstor.license.SANLicenseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Common helpers of the storage add-on: the managed objects of a storage device (create, name, delete), the
 * SNMP target of a device, its credentials, and value conversions shared by the device families.
 */
public class SANUtil
{
	private static SANLogger out = new SANLogger(SANUtil.class.getName());

	/** Categories (lower case) whose devices are the add-on's storage devices. */
	public static final List<String> storageTypes = Collections.unmodifiableList(Arrays.asList("raid", "tapelibrary", "fcswitch"));

	/**
	 * Parts of a storage device that are managed objects of their own and have an availability state: by MO
	 * type (as ManagedObjectService checks it) and by event component suffix (as the status pollers check it).
	 */
	public static final List<String> storageChildComponents = Collections.unmodifiableList(Arrays.asList(
			"RAIDController", "RAIDControllerPort", "RAIDPort", "DISK", "LibraryTapeDrive", "StoragePool", "StorageVolume",
			"_RaidController", "_RaidControllerPort", "_DISK", "_LibraryTapeDrive", "_StoragePool", "_StorageVolume", "_Port", "_FCPort"));

	/** The longest managed object name the host takes. */
	public static final int MAX_MO_NAME_LENGTH = 100;

	private static final String NOT_AVAILABLE = "Not Available";

	/** Keys of the createMO properties that are set on the object itself, not kept as user properties. */
	private static final List<String> OWN_KEYS = Arrays.asList("name", "displayName", "type", "parentKey", "parentName", "isContainer",
			"category", "ipAddress", "dnsName", "isSNMP", "status", "state", "uClass", "tester", "statusPollEnabled", "pollInterval",
			"username", "password");

	// ------------------------------------------------------------------ SNMP

	/**
	 * The SNMP target of a device, from its SNMP credential properties (as SANDiscoveryUtil and
	 * CredentialsUtil.getOpStorSNMPDeviceCredentials give them): snmpversion ("SNMP V1/V2" or "SNMP V3"),
	 * ipAddress, PORT, TIMEOUT (seconds), RETRIES; COMMUNITY for v1/v2c; USERNAME, SECURITYLEVEL, AUTHPROTOCOL,
	 * AUTHPASSWORD, PRIVPROTOCOL, PRIVPASSWORD, CONTEXTNAME for v3. The lower case keys of a managed object's
	 * properties (community, snmpport, timeout) are taken where the upper case ones are missing.
	 * @return the target, or null when the properties name no SNMP version
	 */
	public SnmpTarget buildSNMPTarget(Properties moProps)
	{
		if (moProps == null)
		{
			out.warning("[ SANUtil - buildSNMPTarget ] moProps are null, hence returning target as null");
			return null;
		}
		String version = first(moProps, "snmpversion", "version");
		String community = first(moProps, "COMMUNITY", "READCOMMUNITY", "community");
		if (version == null || version.equals(""))
		{
			if (community == null)
			{
				out.warning("[ SANUtil - buildSNMPTarget ] No SNMP version in the properties of " + moProps.getProperty("ipAddress"));
				return null;
			}
			version = "v1";
		}
		version = version.toLowerCase();
		SnmpSession session = OPMSnmpAPIUtil.getInstance().getSnmpSessionForUtility("OpStorSNMPSession");
		SnmpTarget target = new SnmpTarget(session, new MibOperations());
		target.setTargetHost(first(moProps, "ipAddress", "IPADDRESS"));
		target.setTargetPort(intOf(first(moProps, "PORT", "snmpport", "port"), 161));
		target.setTimeout(intOf(first(moProps, "TIMEOUT", "timeout"), 5));
		target.setRetries(intOf(first(moProps, "RETRIES", "retries"), 0));
		if (version.indexOf("v3") != -1)
		{
			target.setPrincipal(first(moProps, "USERNAME", "userName"));
			target.setSnmpVersion(3);
			String level = first(moProps, "SECURITYLEVEL");
			String authProtocol = first(moProps, "AUTHPROTOCOL");
			String privProtocol = first(moProps, "PRIVPROTOCOL");
			if ("3".equals(level) && authProtocol != null && privProtocol != null)
			{
				target.setAuthProtocol(authProtocol.equalsIgnoreCase("MD5") ? 21 : 22);
				target.setAuthPassword(first(moProps, "AUTHPASSWORD"));
				target.setPrivProtocol(privProtocol.indexOf("DES") != -1 ? 50 : 49);
				target.setPrivPassword(first(moProps, "PRIVPASSWORD"));
				target.setSecurityLevel((byte) 3);
			}
			else if ("1".equals(level) && authProtocol != null)
			{
				target.setAuthProtocol(authProtocol.equalsIgnoreCase("MD5") ? 21 : 22);
				target.setAuthPassword(first(moProps, "AUTHPASSWORD"));
				target.setSecurityLevel((byte) 1);
			}
			else
			{
				target.setSecurityLevel((byte) 0);
			}
			String context = first(moProps, "CONTEXTNAME", "contextName");
			target.setContextName(context == null ? "" : context);
			target.create_v3_tables();
		}
		else
		{
			target.setCommunity(community == null ? "public" : community);
			target.setSnmpVersion(version.indexOf("v2") != -1 ? 1 : 0);
		}
		target.validateUser(true);
		return target;
	}

	/** The first of the keys that has a value (not blank, not "null"), trimmed; null when none has. */
	public static String first(Map<?, ?> map, String... keys)
	{
		for (String key : keys)
		{
			Object value = map.get(key);
			if (value != null && !String.valueOf(value).trim().isEmpty() && !String.valueOf(value).equals("null"))
			{
				return String.valueOf(value).trim();
			}
		}
		return null;
	}

	private static int intOf(String value, int defaultValue)
	{
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	// ------------------------------------------------------------------ managed objects

	/**
	 * Adds a managed object of a storage device to the topology and gives it back (the one already there if an
	 * object of that name exists). The properties are either name, displayName, type, parentKey (or
	 * parentName), isContainer, category, ipAddress, dnsName, isSNMP, status, state, uClass, tester,
	 * statusPollEnabled, pollInterval and any other key, kept as a user property of the object; or, for a
	 * disk, MO_NAME, MO_DISPLAY_NAME, MO_TYPE, MO_PARENT_NAME and MO_IS_CONTAINER (the other keys of a disk are
	 * its inventory, not the object's). A storage device (its category is RAID, TapeLibrary or FCSwitch) is a
	 * device object with its address, tested by the host's poller.
	 * @return the managed object, or null if it cannot be added
	 */
	public static ManagedObject createMO(Properties props) throws SANLicenseException
	{
		if (props == null)
		{
			return null;
		}
		boolean diskStyle = props.get("name") == null && props.get("MO_NAME") != null;
		String name = diskStyle ? first(props, "MO_NAME") : first(props, "name");
		if (name == null)
		{
			out.warning("[ SANUtil - createMO ] No name in the properties " + props.keySet());
			return null;
		}
		String displayName = diskStyle ? first(props, "MO_DISPLAY_NAME") : first(props, "displayName");
		String type = diskStyle ? first(props, "MO_TYPE") : first(props, "type");
		String parentKey = diskStyle ? first(props, "MO_PARENT_NAME") : first(props, "parentKey", "parentName");
		String isContainer = diskStyle ? first(props, "MO_IS_CONTAINER") : first(props, "isContainer");
		try
		{
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			long probeID = -1;
			if (NmsUtil.getServerRole() == 2)
			{
				probeID = NmsUtil.getBatch_StartID();
				name = withProbeId(name, probeID);
				parentKey = parentKey == null ? null : withProbeId(parentKey, probeID);
			}
			name = checkAndTrimMOName(name);
			parentKey = checkAndTrimMOName(parentKey);
			if (topoApi.isManagedObjectPresent(name))
			{
				out.info("[ SANUtil - createMO ] Managed object " + name + " is already present");
				return topoApi.getByName(name);
			}
			if ("DISK".equals(type))
			{
				checkDiskLicense(1);
			}

			String category = diskStyle ? null : first(props, "category");
			if (category == null && type != null && !diskStyle && props.get("ipAddress") != null)
			{
				category = OIDDataUtil.getInstance().getCategoryName(type);
			}
			boolean isDevice = category != null && storageTypes.contains(category.toLowerCase());
			ManagedObject mo;
			if (isDevice)
			{
				OpManagerObject device = new OpManagerObject();
				String ipAddress = first(props, "ipAddress");
				device.setCategory(category);
				device.setIpAddress(ipAddress);
				String dnsName = first(props, "dnsName");
				device.setDnsName(dnsName != null ? dnsName : WatchUtil.getDNSName(ipAddress));
				if (props.get("isSNMP") != null)
				{
					((TopoObject) device).setIsSNMP(Boolean.valueOf(String.valueOf(props.get("isSNMP"))));
				}
				mo = device;
			}
			else
			{
				mo = new TopoObject(); // the status pollers and poll providers read the address of a child (controller) as a TopoObject
				// a child has its own address where given, else the address of the device it belongs to
				ManagedObject parent = props.get("ipAddress") == null && parentKey != null ? topoApi.getByName(parentKey) : null;
				((TopoObject) mo).setIpAddress(parent instanceof TopoObject ? ((TopoObject) parent).getIpAddress() : first(props, "ipAddress"));
			}
			mo.setName(name);
			if (probeID != -1)
			{
				mo.setProbeID(probeID);
				mo.setSiteID(DBServer.topodb.getSiteID());
			}
			mo.setDisplayName(displayName != null ? displayName : name);
			if (parentKey != null && parentKey.length() > 0)
			{
				mo.setParentKey(parentKey);
			}
			mo.setType(type);
			mo.setIsContainer(Boolean.valueOf(isContainer));
			mo.setStatusPollEnabled(Boolean.valueOf(first(props, "statusPollEnabled")));
			mo.setPollInterval(intOf(first(props, "pollInterval"), 300));
			mo.setStatus(intOf(first(props, "status"), 5));
			String state = first(props, "state");
			if (state != null)
			{
				mo.setState(intOf(state, 1));
			}
			if (isDevice)
			{
				String tester = first(props, "tester");
				String uClass = first(props, "uClass");
				mo.setTester(tester != null ? tester : "usertest");
				mo.setUClass(uClass != null ? uClass : "com.adventnet.me.opmanager.statuspoll.OpManagerStatusPoller");
			}
			else if (first(props, "uClass") != null)
			{
				mo.setTester(first(props, "tester") != null ? first(props, "tester") : "usertest");
				mo.setUClass(first(props, "uClass"));
			}
			if (diskStyle)
			{
				if (props.get("modelId") != null)
				{
					mo.setUserProperty("modelId", first(props, "modelId"));
				}
			}
			else
			{
				for (Object keyObj : props.keySet())
				{
					String key = String.valueOf(keyObj);
					if (!OWN_KEYS.contains(key) && props.get(keyObj) != null)
					{
						mo.setUserProperty(key, String.valueOf(props.get(keyObj)));
					}
				}
			}
			topoApi.addObject(mo);
			if (isDevice)
			{
				try
				{
					OpManagerDBUtil.getInstance().addDefaultInterface(name, ((TopoObject) mo).getIpAddress(), ((TopoObject) mo).getNetmask());
				}
				catch (Exception e)
				{
					out.throwing(e);
				}
			}
			out.info("[ SANUtil - createMO ] Managed object " + name + " of type " + type + " added");
			return topoApi.getByName(name);
		}
		catch (SANLicenseException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			out.warning("[ SANUtil - createMO ] Exception while creating the managed object " + name + ". Message = " + e.getMessage());
			out.throwing(e);
			return null;
		}
	}

	/** A capacity in GB as TB, to three decimals. */
	public static double gbToTB(double gb)
	{
		return Math.round(gb / 1024 * 1000) / 1000.0;
	}

	/** Throws SANLicenseException when the licence does not allow the given number of disks more. */
	public static void checkDiskLicense(int disksToAdd) throws Exception
	{
		if (disksToAdd <= 0)
		{
			return;
		}
		SANLicenseChecker checker = SANLicenseChecker.getInstance();
		int max = checker.getMaxAllowedDiskCount();
		if (!checker.canAddMoreDisk() || (max != -1 && checker.getCountOfAddedDisks() + disksToAdd > max))
		{
			SANDiscoveryUtil.diskLicenseLimitExceeded = true;
			throw new SANLicenseException("opstor.admin.license.disk.limit.exceeded");
		}
	}

	private static String withProbeId(String name, long probeID)
	{
		return name.endsWith("." + probeID) ? name : name + "." + probeID;
	}

	/**
	 * A managed object name that the host takes: trimmed of spaces and at most {@link #MAX_MO_NAME_LENGTH}
	 * long. A longer name is cut and ends with a hash of the whole name (kept apart from other long names that
	 * begin the same), followed by the probe id suffix if the name had one.
	 */
	public static String checkAndTrimMOName(String moName)
	{
		if (moName == null)
		{
			return null;
		}
		String name = moName.trim();
		if (name.length() <= MAX_MO_NAME_LENGTH)
		{
			return name;
		}
		String suffix = "";
		if (NmsUtil.getServerRole() == 2)
		{
			String probe = "." + NmsUtil.getBatch_StartID();
			if (name.endsWith(probe))
			{
				suffix = probe;
				name = name.substring(0, name.length() - probe.length());
			}
		}
		String hash = "_" + Integer.toHexString(moName.trim().hashCode());
		int keep = MAX_MO_NAME_LENGTH - hash.length() - suffix.length();
		String trimmed = name.substring(0, Math.max(0, keep)) + hash + suffix;
		out.fine("[ SANUtil - checkAndTrimMOName ] " + moName + " trimmed to " + trimmed);
		return trimmed;
	}

	/**
	 * A managed object name made of a device's own name for a component: quotes dropped, white space and the
	 * characters that the host's names leave out ( / \ , ; ' ) turned into '_', trimmed as checkAndTrimMOName
	 * does. Null stays null.
	 */
	public static String convertToMoName(String name)
	{
		if (name == null)
		{
			return null;
		}
		String moName = name.replace("\"", "").trim();
		moName = moName.replaceAll("[\\s/\\\\,;']+", "_");
		return checkAndTrimMOName(moName);
	}

	/** As convertToMoName(name), with the device's address appended ("name_192.168.1.5") unless the name has it. */
	public static String convertToMoName(String name, String ipAddress)
	{
		if (name == null)
		{
			return null;
		}
		String moName = name;
		if (ipAddress != null && ipAddress.length() > 0 && moName.indexOf(ipAddress) == -1)
		{
			moName = moName + "_" + ipAddress;
		}
		return convertToMoName(moName);
	}

	/** The display name of the managed object, or the name itself if there is none. */
	public static String getDisplayName(String moName)
	{
		if (moName == null)
		{
			return null;
		}
		try
		{
			String displayName = OpManagerDBUtil.getInstance().getDisplayName(moName);
			if (displayName != null && displayName.length() > 0)
			{
				return displayName;
			}
		}
		catch (Exception e)
		{
			out.warning("[ SANUtil - getDisplayName ] Exception while fetching the display name of " + moName + ". Message = " + e.getMessage());
			out.throwing(e);
		}
		return moName;
	}

	/** The name of the managed object's parent (a component's device), or null. */
	public static String getParent(String moName)
	{
		try
		{
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			ManagedObject mo = topoApi.getByName(moName);
			if (mo != null)
			{
				return mo.getParentKey();
			}
		}
		catch (Exception e)
		{
			out.warning("[ SANUtil - getParent ] Exception while fetching the parent of " + moName + ". Message = " + e.getMessage());
			out.throwing(e);
		}
		return null;
	}

	/**
	 * Deletes a device that could not be modelled: its managed object and those below it, with their rows in
	 * the add-on's common device tables (availability state, product and support info, SanManagedObject).
	 * @return true when the device is gone (or was never added)
	 */
	public static boolean deleteMOAndSANEntries(String moName) throws Exception
	{
		TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		ManagedObject mo = topoApi.getByName(moName);
		if (mo == null)
		{
			out.info("[ SANUtil - deleteMOAndSANEntries ] No managed object named " + moName);
			return true;
		}
		List<ManagedObject> tree = new ArrayList<ManagedObject>();
		collectTree(topoApi, mo, tree);
		String[][] tables = { { "SanAvailabilityState", "DEVICE_ID" }, { "ProductInfo", "DEVICE_ID" }, { "TechSupportInfo", "DEVICE_ID" },
				{ "SanManagedObject", "DEVICE_ID" } };
		for (ManagedObject part : tree)
		{
			for (String[] table : tables)
			{
				try
				{
					SANDBUtil.deleteRow(table[0], table[1], Long.valueOf(part.getMoID()));
				}
				catch (Exception e)
				{
					out.warning("[ SANUtil - deleteMOAndSANEntries ] Exception while deleting the " + table[0] + " row of " + part.getName() + ". Message = " + e.getMessage());
				}
			}
		}
		boolean deleted = TopoUtil.deleteObject(moName);
		out.info("[ SANUtil - deleteMOAndSANEntries ] " + moName + " with " + (tree.size() - 1) + " components deleted = " + deleted);
		return deleted;
	}

	private static void collectTree(TopoAPI topoApi, ManagedObject mo, List<ManagedObject> tree) throws Exception
	{
		String[] children = mo.getChildrenKeys();
		if (children != null)
		{
			for (String child : children)
			{
				ManagedObject childMO = topoApi.getByName(child);
				if (childMO != null && !child.equals(mo.getName()))
				{
					collectTree(topoApi, childMO, tree);
				}
			}
		}
		tree.add(mo);
	}

	// ------------------------------------------------------------------ credentials

	/**
	 * The CLI login of a device (its REST API login if it has no CLI one): username, password, prompt,
	 * timeout and port as strings; empty if the device has none.
	 */
	public static Map<String, String> getStorageCredentialInfo(long deviceId)
	{
		Map<String, String> info = new HashMap<String, String>();
		Properties credential = CredentialsUtil.getInstance().getOpStorCLIDeviceCredentials(deviceId);
		if (credential == null || credential.isEmpty())
		{
			credential = CredentialsUtil.getInstance().getOpStorStorageAPIDeviceCredentials(deviceId);
		}
		if (credential != null)
		{
			for (Object key : credential.keySet())
			{
				Object value = credential.get(key);
				if (value != null)
				{
					info.put(String.valueOf(key), String.valueOf(value));
				}
			}
		}
		if (info.isEmpty())
		{
			out.warning("[ SANUtil - getStorageCredentialInfo ] No credential for the device " + deviceId);
		}
		return info;
	}

	// ------------------------------------------------------------------ conversions

	/** The name of a severity: 1 Critical, 2 Trouble, 3 Attention, 4 Service Down, 5 Clear. */
	public static String getSeverityText(int severity)
	{
		switch (severity)
		{
			case 1:
				return "Critical";
			case 2:
				return "Trouble";
			case 3:
				return "Attention";
			case 4:
				return "Service Down";
			case 5:
				return "Clear";
			default:
				return "Unknown";
		}
	}

	/** A duration in milliseconds as text ("1 min 5 sec 300 ms"). */
	public static String getTotalTime(long millis)
	{
		long ms = millis % 1000;
		long seconds = (millis / 1000) % 60;
		long minutes = (millis / 60000) % 60;
		long hours = millis / 3600000;
		StringBuilder sb = new StringBuilder();
		if (hours > 0)
		{
			sb.append(hours).append(" hr ");
		}
		if (hours > 0 || minutes > 0)
		{
			sb.append(minutes).append(" min ");
		}
		sb.append(seconds).append(" sec ").append(ms).append(" ms");
		return sb.toString();
	}

	/**
	 * A size with its unit ("10.00GB", "512.00MB", "1.50TB", "2048KB", "1073741824B" or bytes without a unit)
	 * in GB, to three decimals; "0" when it cannot be read.
	 */
	public static String getSizeInGB(String size)
	{
		if (size == null || size.trim().length() == 0)
		{
			return "0";
		}
		String s = size.trim().toUpperCase().replace(" ", "");
		String[] units = { "PB", "TB", "GB", "MB", "KB", "B" };
		double[] inGB = { 1024d * 1024d, 1024d, 1d, 1d / 1024d, 1d / (1024d * 1024d), 1d / (1024d * 1024d * 1024d) };
		double factor = inGB[5];
		for (int i = 0; i < units.length; i++)
		{
			if (s.endsWith(units[i]))
			{
				factor = inGB[i];
				s = s.substring(0, s.length() - units[i].length());
				break;
			}
		}
		try
		{
			double gb = Double.parseDouble(s) * factor;
			return String.valueOf(Math.round(gb * 1000d) / 1000d);
		}
		catch (NumberFormatException e)
		{
			out.warning("[ SANUtil - getSizeInGB ] Cannot read the size " + size);
			return "0";
		}
	}

	/** Milliwatts (as a power supply reports its output power) in whole watts. */
	public int milliwattstoWatts(int milliwatts)
	{
		return Math.round(milliwatts / 1000f);
	}

	/** diskStatus of the Synology disk MIB: 1 Normal, 2 Initialized, 3 NotInitialized, 4 SystemPartitionFailed, 5 Crashed. */
	public static String getSynologyDiskStatus(String status)
	{
		return lookup(status, new String[] { "Normal", "Initialized", "NotInitialized", "SystemPartitionFailed", "Crashed" });
	}

	/** raidStatus of the Synology RAID MIB (1 Normal ... 11 Degrade, 12 Crashed ...). */
	public static String getSynologyRaidStatus(String status)
	{
		return lookup(status, new String[] { "Normal", "Repairing", "Migrating", "Expanding", "Deleting", "Creating", "RaidSyncing",
				"RaidParityChecking", "RaidAssembling", "Canceling", "Degrade", "Crashed", "DataScrubbing", "RaidDeploying",
				"RaidUnDeploying", "RaidMountCache", "RaidUnmountCache", "RaidExpandingUnfinishedSHR", "RaidConvertSHRToPool",
				"RaidMigrateSHR1ToSHR2", "RaidUnknownStatus" });
	}

	/** powerStatus of the Synology system MIB: 1 Normal, 2 Failed. */
	public static String getSynologyPowerSupplyStatus(String status)
	{
		return lookup(status, new String[] { "Normal", "Failed" });
	}

	private static String lookup(String index, String[] names)
	{
		int i = intOf(index, -1);
		if (i >= 1 && i <= names.length)
		{
			return names[i - 1];
		}
		return NOT_AVAILABLE;
	}
}
