/*
 * Discovers a storage array's inventory over a CIM connection and gathers performance statistics
 * for polled monitors. For discovery, modelRaid enumerates CIM_ComputerSystem instances and, for
 * each one with the expected creation class, getStorageObject fills a StorageObject with the
 * array, controllers and ports, power supplies, fans, pools with their volumes, and disks.
 * Capacity and drive totals build up in the shared raidObj field, so getArrayDetails must set it
 * before pools, volumes and disks add to it. For statistics, getPerformanceMonitors maps each
 * polled monitor name to a fetch whose result is cached in a field, then parseRequest turns the
 * rows into StorageDataCollectionObject entries. Both paths share the sco connection and the array
 * instance kept in sco.raidInstance.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.smi.SMIConnectionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * The statistics caches below are filled once and nothing in this class clears them, so one
 * instance serves the numbers from its first fetch for every later monitor request.
 */
public class HitachiSMIUtil {

	private final SANLogger out = new SANLogger(HitachiSMIUtil.class.getName());
	/**
	 * Supplies the connection URL and device properties to the constructor, and moDisplayName,
	 * which getArrayInstance matches against array names.
	 */
	private StorageInstanceBuilder builder = null;
	/**
	 * Its raidInstance field holds the array instance that discovery sets and that every
	 * statistics fetch starts from.
	 */
	private SMIConnectionObject sco;
	/**
	 * Keys are TotalIOs and KB_TX; a non-null map, even an empty one, stops getArrayStatsDetails
	 * from querying again.
	 */
	private Map raidStatsMap = null;
	/**
	 * Stays null until some port has statistics, so a walk that finds none is repeated on the next
	 * request.
	 */
	private List<Map> portStatsList = null;
	private List<Map> volumeStatsList = null;
	private List<Map> volumeUtilizationStatsList = null;
	/**
	 * Maps each volume's DeviceID to its ElementName; a repeated DeviceID keeps the last name.
	 */
	private Map<String, String> volumeIDNameMap = null;
	private List<Map> poolStatsList = null;
	/**
	 * Collected by getVolumeUtilizationStatsDetails and walked by getVolumeStatsDetails, so the
	 * volumes are enumerated once for both kinds of volume monitor.
	 */
	private List<CIMInstance> volumeInstancelist = null;
	/**
	 * Set by getArrayDetails, then added to by the pool, volume and disk methods and finished in
	 * getStorageObject; it refers to the array modeled most recently.
	 */
	private StorageObject.RaidInfoObject raidObj = null;

	/**
	 * With a null builder, or if getInstance throws, sco stays null and the exception is only
	 * logged, so any later call that uses sco fails.
	 */
	public HitachiSMIUtil(StorageInstanceBuilder instbuilder) {
		try {
			if (instbuilder != null) {
				builder = instbuilder;
				sco = SMIConnectionObject.getInstance(builder.url, builder.deviceProps);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	public boolean testConnection() throws Exception {
		return sco.testConnection();
	}

	/**
	 * The order of calls matters: getArrayDetails sets raidObj, the pool step adds configured
	 * capacity and, through getVolumeDetails, used capacity, and disks add raw capacity and drive
	 * count; free capacity is worked out only after all of them.
	 */
	public StorageObject getStorageObject(CIMInstance arrayInstance) {
		CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
		// Storing the array here lets getArrayInstance skip its own enumeration; when several
		// arrays are modeled, the last one stays.
		sco.raidInstance = arrayInstance;
		StorageObject obj = new StorageObject();
		getArrayDetails(obj, arrayInstance);
		getPowerSupplyDetails(obj, arrayCOP);
		getFanDetails(obj, arrayCOP);
		getStoragePoolDetails(obj, arrayCOP);
		getDiskDetails(obj, arrayCOP);
		// For example, non-primordial pools of 1000 and 500 give a configured capacity of 1500,
		// and volumes in them consuming 600 give 1500 - 600 = 900 free.
		raidObj.freeCapacity =
				(Long.parseLong(raidObj.configuredCapacity) - Long.parseLong(raidObj.usedCapacity)) + "";
		return obj;
	}

	/**
	 * Arrays are selected only by CreationClassName; every other computer system is logged and
	 * skipped, and an empty list is returned when nothing matches or the enumeration returns null.
	 */
	public List<StorageObject> modelRaid() throws Exception {
		List<StorageObject> arrayObjects = new ArrayList();
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath(
				"CIM_ComputerSystem"), true, false, false, false, null);
		if (instances != null && !instances.isEmpty()) {
			for (CIMInstance arrayInst : instances) {
				out.fine(arrayInst.toString());
				String name = sco.getCIMPropertyValue(arrayInst, "Name");
				// The constant is on the left, so a missing CreationClassName goes to the else
				// branch instead of throwing.
				if ("HITACHI_StorageSystem".equals(sco.getCIMPropertyValue(arrayInst,
						"CreationClassName"))) {
					arrayObjects.add(getStorageObject(arrayInst));
				} else {
					// unsupported
					out.info("This instance is not matching Array Creation Class. Creation Class from instance : " + sco
							.getCIMPropertyValue(arrayInst, "CreationClassName") +
							" Array Creation Class: HITACHI_StorageSystem Entered name : " +
							name);
				}
			}
		}
		return arrayObjects;
	}

	/**
	 * Name, description and health come from the array instance; controller details run before the
	 * software identity loop so that the physical package's manufacturer, set there, is kept when
	 * present.
	 */
	public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance) {
		try {
			CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
			StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();

			raidinfoobj.name = sco.getCIMPropertyValue(arrayInstance, "Name");
			raidinfoobj.description = sco.getCIMPropertyValue(arrayInstance, "Description");
			raidinfoobj.availability = sco.getHealthState(sco.getCIMPropertyIntValue(arrayInstance,
					"HealthState"));

			getControllerDetails(raidinfoobj, obj, arrayCOP);

			List<CIMInstance> softwareIdentity = sco.fetchSoftwareIdentity(arrayCOP);
			if (softwareIdentity != null && !softwareIdentity.isEmpty()) {
				for (CIMInstance siInstance : softwareIdentity) {
					// Each software identity overwrites the version, so the last instance returned
					// wins.
					raidinfoobj.version = sco.getCIMPropertyValue(siInstance,
							"VersionString");
					if (raidinfoobj.manufacturer == null || raidinfoobj.manufacturer.equals(
							"Not Available")) {
						String manufacturer = sco.getCIMPropertyValue(siInstance,
								"Manufacturer");
						raidinfoobj.manufacturer = manufacturer; // controller has priority manufacturer details over software
					}
				}
			}
			// Reached only when nothing above threw, so after a failure raidObj keeps its previous
			// value.
			raidObj = raidinfoobj;
			obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Each controller is named by ElementName, falling back to Name; that name is also its id, its
	 * key and the parent name of its ports, whose count comes from getPortDetails.
	 */
	public void getControllerDetails(StorageObject.RaidInfoObject raidinfoobj, StorageObject obj,
			CIMObjectPath arrayCOP) {
		try {
			List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(arrayCOP);
			if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
				for (CIMInstance controllerInstance : controllerEnumeration) {
					out.fine(controllerInstance.toString());
					CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
					StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
					String elementName = sco.getCIMPropertyValue(controllerInstance,
							"ElementName");
					rcobj.name = elementName != null ? elementName : sco.getCIMPropertyValue(
							controllerInstance,
							"Name");
					rcobj.status = sco.getHealthState(sco.getCIMPropertyIntValue(controllerInstance,
							"HealthState"));
					rcobj.id = rcobj.name;
					rcobj.no_ports = getPortDetails(obj, ctrlCOP, rcobj.name);

					Map additionaldata = new HashMap();
					additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(
							controllerInstance, "EnabledState")));
					// Kept in its own try so that a bad OperationalStatus value still lets the
					// controller be added.
					try {
						additionaldata.put("OperationalStatus", SMICommonUtil.getOperationalStatus(sco.getVectorValue(
								controllerInstance, "OperationalStatus")));
					} catch (Exception e) {
						out.throwing(e);
					}
					rcobj.additionalData = additionaldata;
					obj.addRaidControllerObject(rcobj.name, rcobj);

					// The lookup uses the array path, not the controller path, so each controller
					// repeats it and writes the same values; with no controllers, vendor, model
					// and serial number are never set here.
					List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(arrayCOP);
					if (physicalPackage != null && !physicalPackage.isEmpty()) {
						CIMInstance ppInstance = physicalPackage.get(0); // only the first physical package is used
						raidinfoobj.vendor = "Hitachi";
						raidinfoobj.model = sco.getCIMPropertyValue(ppInstance, "Model");
						raidinfoobj.manufacturer = sco.getCIMPropertyValue(ppInstance, "Manufacturer");
						raidinfoobj.serialNumber = sco.getCIMPropertyValue(ppInstance, "SerialNumber");
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Returns the number of ports added; if an exception stops the loop, the count reached so far
	 * is returned.
	 */
	public int getPortDetails(StorageObject obj, CIMObjectPath ctrlCOP, String controllerName) {
		int no_of_ports = 0;
		try {
			List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
			if (logicalPort != null && !logicalPort.isEmpty()) {
				for (CIMInstance portInstance : logicalPort) {
					StorageObject.PortObject portobj = obj.getPortObject();
					out.fine(portInstance.toString());
					portobj.name = sco.getCIMPropertyValue(portInstance, "ElementName");
					portobj.id = sco.getCIMPropertyValue(portInstance, "DeviceID");
					portobj.parentName = controllerName;
					// Lower-casing makes the class checks case-insensitive; if the value were
					// null, toLowerCase would throw and the outer catch would end the loop early.
					String creationClass = sco.getCIMPropertyValue(portInstance, "CreationClassName").toLowerCase();
					if (creationClass.contains("fcport")) {
						portobj.type = 4L; // FC
						portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
					} else if (creationClass.contains("ethernetport")) {
						portobj.type = 2L; // Ethernet
					} else if (creationClass.contains("sasport")) {
						portobj.type = 3L; // SAS
					} // Not considering if creation class not included in cases listed above.
					portobj.speed = sco.getCIMPropertyValue(portInstance, "Speed");
					portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance,
							"OperationalStatus"));
					portobj.parentComponentType = 1;
					// Keying by controller name plus port name keeps equal port names on different
					// controllers apart; a repeated name within one controller overwrites the
					// earlier entry, though the count still goes up.
					obj.addPortObject(controllerName + portobj.name, portobj);
					no_of_ports++;
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		return no_of_ports;
	}

	/**
	 * Each power supply gets hardware type 3 and an id of its name with the type appended, for
	 * example "PS1" becomes "PS13".
	 */
	public void getPowerSupplyDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			List<CIMInstance> powersupply = sco.fetchPowersupply(arrayCOP);
			if (powersupply != null && !powersupply.isEmpty()) {
				for (CIMInstance powerInstance : powersupply) {
					StorageObject.HardwareObject powersup = obj.getHardwareObject();
					out.fine(powerInstance.toString());
					powersup.name = sco.getCIMPropertyValue(powerInstance, "ElementName");
					powersup.hardwareType = 3L;
					powersup.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(powerInstance,
							"OperationalStatus"));
					powersup.id = powersup.name + powersup.hardwareType;
					Map additionaldata = new HashMap();
					additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(
							powerInstance, "EnabledState")));
					additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(powerInstance,
							"HealthState")));
					// Keyed by ElementName alone, in the same addHardwareObject call that fans
					// use; the type suffix appears only in id.
					obj.addHardwareObject(powersup.name, powersup);
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Follows the power supply pattern with hardware type 2, so a fan named "Fan1" gets the id
	 * "Fan12".
	 */
	public void getFanDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			List<CIMInstance> fandetails = sco.fetchfanDetails(arrayCOP);

			if (fandetails != null && !fandetails.isEmpty()) {
				for (CIMInstance fanInstance : fandetails) {
					StorageObject.HardwareObject fanobj = obj.getHardwareObject();
					out.fine(fanInstance.toString());
					fanobj.name = sco.getCIMPropertyValue(fanInstance, "ElementName");
					fanobj.hardwareType = 2L;
					fanobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(fanInstance,
							"OperationalStatus"));
					fanobj.id = fanobj.name + fanobj.hardwareType;
					Map additionaldata = new HashMap();
					additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(fanInstance,
							"EnabledState")));
					additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(fanInstance,
							"HealthState")));
					obj.addHardwareObject(fanobj.name, fanobj);
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Used capacity is total minus remaining managed space, for example 1000 - 250 = 750, and each
	 * pool's volumes are counted through getVolumeDetails.
	 */
	public void getStoragePoolDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
			if (spIterator != null && !spIterator.isEmpty()) {
				for (CIMInstance spInstance : spIterator) {
					StorageObject.StoragePool pool = obj.getStoragePoolobj();
					CIMObjectPath spCOP = spInstance.getObjectPath();
					out.fine(spInstance.toString());
					pool.name = sco.getCIMPropertyValue(spInstance, "ElementName");
					pool.id = sco.getCIMPropertyValue(spInstance, "InstanceID");
					pool.primoridal = sco.getCIMPropertyValue(spInstance, "Primordial");

					long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
					long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
					pool.totalCapacity = String.valueOf(totalCapacity);
					pool.freeCapacity = String.valueOf(freeCapacity);
					pool.usedCapacity = String.valueOf((totalCapacity - freeCapacity));

					// The pool is added before its volumes are read; getVolumeDetails looks up
					// poolid in obj.storagePoolObject to decide whether volume usage counts toward
					// the array.
					obj.addStoragePool(pool.id, pool);
					// Only pools whose Primordial value is "false", in any case, add to configured
					// capacity; primordial pools and pools with no value are left out.
					if (pool.primoridal != null && pool.primoridal.toLowerCase().equals("false")) {
						raidObj.configuredCapacity = Long.parseLong(raidObj.configuredCapacity) + totalCapacity + "";
					}
					pool.no_volumes = String.valueOf(getVolumeDetails(obj, spCOP, pool.name, pool.id));
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Total capacity comes from NumberOfBlocks and BlockSize through convertBlocksToBytes, used
	 * capacity from the consumed property, and free is their difference, for example 1,048,576 -
	 * 262,144 = 786,432.
	 */
	public int getVolumeDetails(StorageObject obj, CIMObjectPath spCOP, String storagePoolName, String poolid) {
		int no_volume = 0;
		try {
			List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
			if (svIterator != null && !svIterator.isEmpty()) {

				for (CIMInstance svInstance : svIterator) {
					StorageObject.VolumeObject volume = obj.getVolumeObject();
					out.fine(svInstance.toString());
					volume.name = sco.getCIMPropertyValue(svInstance, "ElementName");
					long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
					long usedCapacity = sco.getCIMPropertyLongValue(svInstance, "consumed");
					long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
					long totalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
					volume.totalCapacity = String.valueOf(totalCapacity);
					volume.usedCapacity = String.valueOf(usedCapacity);
					volume.freeCapacity = String.valueOf(totalCapacity - usedCapacity);
					volume.parentName = storagePoolName;
					volume.status = sco.getHealthState(sco.getCIMPropertyIntValue(svInstance,
							"HealthState"));
					// Volume usage counts toward the array only when the parent pool was added and
					// is non-primordial, which matches the rule for configured capacity.
					if (obj.storagePoolObject.containsKey(poolid)) {
						if (obj.storagePoolObject.get(poolid).primoridal != null && obj.storagePoolObject.get(poolid)
								.primoridal.toLowerCase().equals("false")) {
							raidObj.usedCapacity = Long.parseLong(raidObj.usedCapacity) + usedCapacity + "";
						}
					}
					volume.id = sco.getCIMPropertyValue(svInstance, "Name");
					String thinlyProvisioned = sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
					Map<String, String> map = new HashMap<String, String>();
					map.put("ThinlyProvisioned", thinlyProvisioned);
					volume.additionalData = map;
					volume.parentComponentType = 8;
					volume.parentId = poolid;
					// Keyed by the volume's Name property, so the same volume reported under two
					// pools is stored once, but it is counted in both pools.
					obj.addVolumeObject(volume.id, volume);
					no_volume++;
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		return no_volume;
	}

	/**
	 * Each disk adds its raw capacity to raidObj and one to its drive count, even when its
	 * physical package lookup fails.
	 */
	public void getDiskDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			List<CIMInstance> ddIterator = sco.fetchDDInstances(arrayCOP);
			if (ddIterator != null && !ddIterator.isEmpty()) {
				for (CIMInstance ddInstance : ddIterator) {
					out.fine(ddInstance.toString());
					CIMObjectPath diskCOP = ddInstance.getObjectPath();
					StorageObject.DiskObject disk = obj.getDiskObject();
					disk.name = sco.getCIMPropertyValue(ddInstance, "Name");
					disk.healthStatus = sco.getHealthState(sco.getCIMPropertyIntValue(ddInstance,
							"HealthState"));
					disk.onlineStatus = sco.getOnlineStateForDisk(sco.getCIMPropertyIntValue(ddInstance,
							"EnabledState"));
					// For example, a MaxMediaSize of 1,200,000 gives 1,200,000,000.
					long rawCapacity = sco.getCIMPropertyLongValue(ddInstance, "MaxMediaSize") * 1000; // convert from KB
					// to Bytes
					disk.rawCapacity = rawCapacity + "";
					// Both totals are parsed from strings, so raidObj must hold numeric text
					// before the first disk is added.
					raidObj.rawCapacity = Long.parseLong(raidObj.rawCapacity) + rawCapacity + "";
					raidObj.noOfDrives = Integer.parseInt(raidObj.noOfDrives) + 1 + "";
					try {
						// Follows CIM_Realizes from the disk as Dependent to its
						// CIM_PhysicalPackage as Antecedent; with several packages, the last one's
						// values stay.
						List<CIMInstance> diskPP = sco.getAssociatedInstances(diskCOP,
								"CIM_Realizes", "CIM_PhysicalPackage",
								"Dependent",
								"Antecedent", false, false, null);
						if (diskPP != null && !diskPP.isEmpty()) {
							for (CIMInstance diskPPInstance : diskPP) {
								disk.manufacturer = sco.getCIMPropertyValue(diskPPInstance, "Manufacturer");
								disk.model = sco.getCIMPropertyValue(diskPPInstance, "Model");
								disk.serialNumber = sco.getCIMPropertyValue(diskPPInstance, "SerialNumber");
							}
						}
					} catch (Exception e) {
						out.throwing(e);
					}
					obj.addDiskObject(disk.name, disk);
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Each element is cast to PolledData inside its own try, so one element that fails is logged
	 * and the rest are still processed, with results kept in input order.
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
		List<StorageDataCollectionObject> storageDataCollectionObject =
				new ArrayList();
		Iterator iter = pd.iterator();
		while (iter.hasNext()) {
			try {
				PolledData key = (PolledData) iter.next();
				String monitor = key.getName();

				monitordetails(monitor, storageDataCollectionObject);
			} catch (Exception e) {
				out.throwing(e);
			}

		}
		return storageDataCollectionObject;

	}

	/**
	 * Counter monitors pass false for saving absolutes and utilization monitors pass null; an
	 * unknown name matches no case and adds nothing.
	 */
	private void monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
		try {
			// Switching on a null monitor name throws NullPointerException, which the catch below
			// logs.
			switch (monitor) {
				case "SMI_Storage Throughput": {
					Map data = getArrayStatsDetails();
					parseRequest(data, monitor, storageDataCollectionObject, "TotalIOs", "Raid IOPS", false);
					break;
				}
				case "SMI_RAID Kbytes Transferred": {
					Map data = getArrayStatsDetails();
					parseRequest(data, monitor, storageDataCollectionObject, "KB_TX", "KBytesTransferred", false);
					break;
				}
				case "SMI_Port Kbytes Transferred": {
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_TX", false);
					break;
				}
				case "SMI_Port_IOPS": {
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs", false);
					break;
				}
				case "SMI_Storagepool_Utilization": {
					List<Map> dataList = getPoolStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "utilization", null);
					break;
				}
				case "SMI_Volume_Reads/sec": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs", false);
					break;
				}
				case "SMI_Volume_Writes/sec": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs", false);
					break;
				}
				case "SMI_Volume_IOPS": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs", false);
					break;
				}
				case "SMI_Volume_Utilization": {
					List<Map> dataList = getVolumeUtilizationStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "utilization", null);
					break;
				}
				case "SMI_Volume_ReadHitIOs": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "ReadHitIOs", false);
					break;
				}
				case "SMI_Volume_WriteHitIOs": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "WriteHitIOs", false);
					break;
				}
				case "SMI_VOLUME Kbytes Transferred": {
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_TX", false);
					break;
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * With several statistics instances, the last one's values stay in the map.
	 */
	private Map getArrayStatsDetails() {
		if (raidStatsMap == null) {
			try {
				List<CIMInstance> statistics = sco.getAssociatedInstances(getArrayInstance().getObjectPath(),
						"CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData",
						"ManagedElement", "Stats", false, false, null);
				// The map is created before the results are checked, so an array without
				// statistics caches an empty map; if getArrayInstance or the query throws first,
				// the field stays null and the next call tries again.
				raidStatsMap = new HashMap<>();
				if (statistics != null && !statistics.isEmpty()) {

					for (CIMInstance statsInstance : statistics) {
						long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
						raidStatsMap.put("TotalIOs", totalIo);
						raidStatsMap.put("KB_TX", sco.getCIMPropertyLongValue(statsInstance,
								"KBytesTransferred"));
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return raidStatsMap;
	}

	/**
	 * Walks controllers, then their ports, then each port's statistics, adding one row per
	 * statistics instance labeled with the port's ElementName.
	 */
	private List<Map> getPortStatsDetails() {
		if (portStatsList == null) {
			try {
				List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(getArrayInstance().getObjectPath());
				if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
					for (CIMInstance controllerInstance : controllerEnumeration) {
						CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
						List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
						if (logicalPort != null && !logicalPort.isEmpty()) {
							for (CIMInstance portInstance : logicalPort) {
								String name = sco.getCIMPropertyValue(portInstance, "ElementName");
								CIMObjectPath portCOP = portInstance.getObjectPath();
								List<CIMInstance> portStatistics = sco.getAssociatedInstances(portCOP,
										"CIM_ElementStatisticalData",
										"CIM_BlockStorageStatisticalData",
										"ManagedElement", "Stats", false, false, null);
								if (portStatistics != null && !portStatistics.isEmpty()) {
									// Created only once some port returns statistics; when none
									// do, null is returned and parseRequest adds no rows.
									if (portStatsList == null) {
										portStatsList = new ArrayList<>();
									}
									for (CIMInstance statsInstance : portStatistics) {
										Map portMap = new HashMap<>();
										long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
										portMap.put("TotalIOs", totalIo);
										portMap.put("KB_TX", sco.getCIMPropertyLongValue(statsInstance,
												"KBytesTransferred"));
										portMap.put("instanceName", name);
										portStatsList.add(portMap);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return portStatsList;
	}

	/**
	 * Covers every pool the array reports, primordial ones included, unlike the discovery totals.
	 */
	private List<Map> getPoolStatsDetails() {
		if (poolStatsList == null) {
			try {
				List<CIMInstance> spEnumeration = sco.fetchStoragePool(getArrayInstance().getObjectPath());
				if (spEnumeration != null && !spEnumeration.isEmpty()) {
					for (CIMInstance spInstance : spEnumeration) {
						if (poolStatsList == null) {
							poolStatsList = new ArrayList<>();
						}
						String spname = sco.getCIMPropertyValue(spInstance, "ElementName");
						long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
						long freeCapacity = sco.getCIMPropertyLongValue(spInstance,
								"RemainingManagedSpace");
						// Integer arithmetic: for 1000 total and 333 free, 333 * 100 / 1000 = 33,
						// so utilization is 67; a zero total gives 0 to avoid dividing by zero.
						int usedPercent = (int) ((totalCapacity != 0) ? (100 - ((freeCapacity * 100)
								/ totalCapacity)) : 0);
						Map spMap = new HashMap<>();
						spMap.put("instanceName", spname);
						spMap.put("utilization", usedPercent);
						poolStatsList.add(spMap);
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return poolStatsList;
	}

	private List<Map> getVolumeStatsDetails() {
		if (volumeStatsList == null) {
			// Created before the fetch, so a failed or empty fetch is cached as an empty list and
			// not retried.
			volumeStatsList = new ArrayList<>();
			try {
				// the volume instances are collected while computing utilization
				if (volumeInstancelist == null) {
					getVolumeUtilizationStatsDetails();
				}
				// Still null only if the utilization fetch threw before creating it; if
				// utilization was cached earlier, this list was filled in the same pass.
				if (volumeInstancelist != null) {
					for (Iterator<CIMInstance> volumeinstlist = volumeInstancelist.iterator(); volumeinstlist
							.hasNext(); ) {
						CIMInstance volumeInstance = volumeinstlist.next();
						String name = sco.getCIMPropertyValue(volumeInstance, "ElementName");
						CIMObjectPath volObjectpath = volumeInstance.getObjectPath();
						// One row per statistics instance, each labeled with the volume's
						// ElementName.
						List<CIMInstance> blockstorageforportvolume = fetchblockstat(volObjectpath);
						if (blockstorageforportvolume != null && !blockstorageforportvolume.isEmpty()) {
							for (CIMInstance volumestat4 : blockstorageforportvolume) {
								Map volumeMap = new HashMap<>();
								volumeMap.put("TotalIOs", sco.getCIMPropertyLongValue(volumestat4, "TotalIOs"));
								volumeMap.put("WriteIOs", sco.getCIMPropertyLongValue(volumestat4, "WriteIOs"));
								volumeMap.put("ReadIOs", sco.getCIMPropertyLongValue(volumestat4, "ReadIOs"));
								volumeMap.put("ReadHitIOs", sco.getCIMPropertyLongValue(volumestat4, "ReadHitIOs"));
								volumeMap.put("WriteHitIOs", sco.getCIMPropertyLongValue(volumestat4, "WriteHitIOs"));
								volumeMap.put("ReadIOs", sco.getCIMPropertyLongValue(volumestat4, "ReadIOs"));
								volumeMap.put("KB_TX", sco.getCIMPropertyLongValue(volumestat4, "KBytesTransferred"));
								volumeMap.put("instanceName", name);
								volumeStatsList.add(volumeMap);
							}
						}
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return volumeStatsList;
	}

	/**
	 * Returns null for a null path or when the query throws, so callers check for null before
	 * looping.
	 */
	public List<CIMInstance> fetchblockstat(CIMObjectPath cop) {
		List<CIMInstance> blockstatInstances = null;
		try {
			if (cop != null) {
				blockstatInstances = sco.getAssociatedInstances(cop,
						"CIM_ElementStatisticalData",
						"CIM_BlockStorageStatisticalData",
						"ManagedElement",
						"Stats", false, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blockstatInstances;
	}

	/**
	 * Volume utilization uses ConsumableBlocks for used space, while discovery uses the consumed
	 * property, so the two can report different usage.
	 */
	private List<Map> getVolumeUtilizationStatsDetails() {
		if (volumeUtilizationStatsList == null) {
			try {
				List<CIMInstance> spEnumeration = sco.fetchStoragePool(getArrayInstance().getObjectPath());
				// Reset on every full run, so a call that finds no volumes leaves the utilization
				// list null and the next call enumerates the pools again.
				volumeInstancelist = new ArrayList<>();
				if (spEnumeration != null && !spEnumeration.isEmpty()) {
					for (CIMInstance spInstance : spEnumeration) {
						CIMObjectPath spCOP = spInstance.getObjectPath();
						List<CIMInstance> volumeEnumeration = sco.fetchStorageVolume(spCOP);
						if (volumeEnumeration != null && !volumeEnumeration.isEmpty()) {
							if (volumeUtilizationStatsList == null) {
								volumeUtilizationStatsList = new ArrayList<>();
								volumeIDNameMap = new HashMap<>();
							}
							for (CIMInstance svInstance : volumeEnumeration) {
								volumeInstancelist.add(svInstance);
								String name = sco.getCIMPropertyValue(svInstance, "ElementName");
								long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
								long activeBlocks = sco.getCIMPropertyLongValue(svInstance,
										"ConsumableBlocks");
								long totalBlocks = sco.getCIMPropertyLongValue(svInstance,
										"NumberOfBlocks");
								long volumetotalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
								long volumeusedCapacity = sco.convertBlocksToBytes(activeBlocks, blockSize);
								// Integer arithmetic: 300 used bytes of 1000 total gives 300 * 100
								// / 1000 = 30; a zero total or zero usage gives 0.
								int volumeUsedPercent = (int) ((volumetotalCapacity != 0 && volumeusedCapacity != 0) ? (volumeusedCapacity
										* 100) / volumetotalCapacity : 0);
								Map volumeMap = new HashMap<>();
								volumeMap.put("instanceName", name);
								volumeMap.put("utilization", volumeUsedPercent);
								volumeUtilizationStatsList.add(volumeMap);
								String deviceID = sco.getCIMPropertyValue(svInstance, "DeviceID");
								volumeIDNameMap.put(deviceID, name);
							}
						}
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return volumeUtilizationStatsList;
	}

	/**
	 * A cached array instance is reused; otherwise the array whose Name equals
	 * builder.moDisplayName, ignoring case, is taken, the last match winning, and null is returned
	 * when none matches.
	 */
	private CIMInstance getArrayInstance() {
		if (sco.raidInstance == null) {
			List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true,
					false, false, false, null);
			if (instances != null && !instances.isEmpty()) {
				for (CIMInstance arrayInst : instances) {
					out.fine(arrayInst.toString());
					String name = sco.getCIMPropertyValue(arrayInst, "Name");
					if (name.equalsIgnoreCase(builder.moDisplayName)) {
						sco.raidInstance = arrayInst;
					}
				}
			}
		}

		return sco.raidInstance;
	}

	/**
	 * Puts every row into one collection object, each with an empty default label that a row's
	 * instanceName replaces, and adds the object to the output only when sdco.getDataList() is
	 * non-null.
	 */
	private void parseRequest(List<Map> dataList, String monitor,
			List<StorageDataCollectionObject> storageDataCollectionObject, String key, Boolean issaveAbsolute) {

		try {
			StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			if (dataList != null) {
				for (Map map : dataList) {
					parseRequest(map, sdco, key, "", issaveAbsolute);
				}
			}
			if (sdco.getDataList() != null) {
				storageDataCollectionObject.add(sdco);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * The given instanceName, such as "Raid IOPS", labels the single value unless the map has its
	 * own instanceName entry.
	 */
	private void parseRequest(Map dataMap, String monitor,
			List<StorageDataCollectionObject> storageDataCollectionObject, String key, String instanceName,
			Boolean issaveAbsolute) {

		try {
			StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			parseRequest(dataMap, sdco, key, instanceName, issaveAbsolute);
			if (sdco.getDataList() != null) {
				storageDataCollectionObject.add(sdco);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * For example, a row {TotalIOs=500, instanceName=Port1} with key TotalIOs gives
	 * addMapToList("Port1", 500); a row without the key is logged and adds nothing.
	 */
	private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String key, String instanceName,
			Boolean issaveAbsolute) {
		try {
			if (dataMap.containsKey("instanceName")) {
				instanceName = String.valueOf(dataMap.get("instanceName"));
			}
			if (dataMap.containsKey(key)) {
				sdco.addMapToList(instanceName, dataMap.get(key));
				// Set on every row that matches, always with the same flag for a given monitor.
				sdco.setSaveAbsolutes(issaveAbsolute);
			} else {
				out.info("DataMap does not contain key : " + key + "\nDataMap : " + dataMap);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}
}
