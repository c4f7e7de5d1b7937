/*
 * Discovers a storage array over a CIM/WBEM connection and collects its performance counters.
 * Inventory runs through modelRaid, which hands each matching CIM_ComputerSystem to
 * getStorageObject. That method fills a StorageObject with array, pool, volume, controller, port
 * and disk entries by walking CIM associations through the shared connection object. Performance
 * collection runs through getPerformanceMonitors, which maps each polled monitor name to a lazily
 * built statistics cache and turns the chosen counter into StorageDataCollectionObject entries.
 * The caches and the running sums in totalStatsMap live as long as one instance, so a cache that
 * was filled is not fetched again.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.SANUtil;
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

public class HuaweiSMIUtil {

	private final SANLogger out = new SANLogger(HuaweiSMIUtil.class.getName());
	/**
	 * Source of the connection URL, device properties, IP address and display name. It stays null,
	 * as does sco, when the constructor is given null.
	 */
	private StorageInstanceBuilder builder = null;
	/**
	 * Shared connection wrapper. Its raidInstance field also carries the array instance from the
	 * inventory calls to the performance calls.
	 */
	private SMIConnectionObject sco;
	/**
	 * Array-level counters, built once by getArrayStatsDetails. Once built, the map stays non-null
	 * even if the array reported no statistics.
	 */
	private Map raidStatsMap = null;
	/**
	 * Running sums keyed like PortTotalIO or DiskIOTimeCounter. addTotalStatsMap feeds it from the
	 * port, volume and disk collectors, and the SMI_Total_* monitors read it.
	 */
	private Map totalStatsMap = null;
	/**
	 * Null means not yet collected. Each getter below creates its list only once the array has
	 * returned entries for it, so a collector that got nothing back is queried again on the next
	 * monitor.
	 */
	private List<Map> portStatsList = null;
	private List<Map> volumeStatsList = null;
	private List<Map> volumeUtilizationStatsList = null;
	/**
	 * Maps a volume's DeviceID to its ElementName. getVolumeUtilizationStatsDetails fills it, and
	 * getVolumeStatsDetails uses it to keep only known volumes and to label them.
	 */
	private Map<String,String> volumeIDNameMap = null;
	private List<Map> poolStatsList = null;
	private List<Map> diskStatsList = null;
	/**
	 * Key of the array's RaidInfoObject, set by getArrayDetails. getDiskDetails uses it to attach
	 * drive count and raw capacity, so array details must be read first.
	 */
	private String raidInfoID = null;

	public HuaweiSMIUtil(StorageInstanceBuilder instbuilder) {
		// Resolves the connection from the builder's URL and device properties. A failure is only
		// logged, which leaves sco null.
		try {
            if(instbuilder != null){
            	this.builder = instbuilder;
            	this.sco = SMIConnectionObject.getInstance(builder.url, builder.deviceProps);
            }
        } catch (Exception e) {
            out.throwing(e);
        }
	}

	public boolean testConnection() throws Exception
    {
        boolean isConnected = false;
        // Returns true on the first CIM_ComputerSystem whose ElementName is non-null and
        // non-empty. Returns false when none qualifies or the enumeration returns null. Exceptions
        // from the enumeration are not caught here.
        List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
        if (instances != null) {
        	Iterator iterator= instances.iterator();
            while (iterator.hasNext()) {
                CIMInstance inst = (CIMInstance) iterator.next();
                sco.getCIMPropertyValue(inst, "Name");
                String elementName = sco.getCIMPropertyValue(inst, "ElementName");

                if ( !(elementName == null) && !(elementName.isEmpty())) {
                    isConnected = true;
                    break;
                }
            }

        }
        return isConnected;
    }

	/**
	 * Builds one array's StorageObject. Storing the instance in sco.raidInstance lets later
	 * performance calls reuse it without a lookup. Array details run first because they register
	 * the RaidInfoObject under raidInfoID, which getDiskDetails then updates.
	 */
	public StorageObject getStorageObject(CIMInstance arrayInstance) {
		final CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
		sco.raidInstance = arrayInstance;
		StorageObject obj = new StorageObject();
		getArrayDetails(obj, arrayInstance);
		getControllerDetails(obj, arrayCOP);
		getDiskDetails(obj, arrayCOP);
		return obj;
	}

	public List<StorageObject> modelRaid() throws Exception {
		List<StorageObject> arrayObjects = new ArrayList<>();
		// Enumerates every CIM_ComputerSystem and returns an empty list when the enumeration
		// returns null.
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
		if (instances != null) {
			// Device Addition
			for (CIMInstance arrayInst : instances) {
				out.fine(arrayInst.toString());
				String name = sco.getCIMPropertyValue(arrayInst, "Name");
				// Only instances whose CreationClassName contains Nex_StorageSystem are modelled;
				// every other instance is logged and skipped.
				if ((arrayInst.getProperty("CreationClassName").getValue().getValue().toString()).contains("Nex_StorageSystem")) {
					arrayObjects.add(getStorageObject(arrayInst));
				} else {
					out.info("This instance is not matching entered IpAddress. IpAddress from instance : " + name + " Ipaddress entered: " + builder.ipAddress + "\nPrimaryOwnerName : " + arrayInst.getProperty("PrimaryOwnerName"));
				}
			}
		}

		return arrayObjects;
	}

	/**
	 * @param obj            - StorageObject
	 * @param arrayInstance- CIMInstance
	 */
	public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance) {
		// Fills the RaidInfoObject from the array instance, its physical packages and its software
		// identities. Any exception is logged, and one raised before the final step leaves the
		// object unregistered.
		try {
			final CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
			StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
			raidinfoobj.name = sco.getCIMPropertyValue(arrayInstance, "ElementName");
			raidinfoobj.description = sco.getCIMPropertyValue(arrayInstance, "Description");
			raidinfoobj.availability = sco.getHealthState(sco.getCIMPropertyIntValue(arrayInstance, "HealthState"));
			raidinfoobj.vendor = "Huawei";
			// Recorded here so getDiskDetails can find this object later by its name.
			raidInfoID = raidinfoobj.name;
			List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(arrayCOP);
			if (physicalPackage != null && !physicalPackage.isEmpty()) {
				// When several physical packages come back, the last one's model, manufacturer and
				// serial number remain.
				for (CIMInstance ppInstance : physicalPackage) {
					raidinfoobj.model = sco.getCIMPropertyValue(ppInstance, "Model");
					raidinfoobj.manufacturer = sco.getCIMPropertyValue(ppInstance, "Manufacturer");
					raidinfoobj.serialNumber = sco.getCIMPropertyValue(ppInstance, "SerialNumber");
				}
			}
			List<CIMInstance> softwareIdentity = sco.fetchSoftwareIdentity(arrayCOP);
			if (softwareIdentity != null && !softwareIdentity.isEmpty()) {
				// The version comes from the last software identity returned.
				for (CIMInstance siInstance : softwareIdentity) {
					raidinfoobj.version = sco.getCIMPropertyValue(siInstance, "VersionString");
					// Software identity supplies the manufacturer only when the physical package
					// gave none or gave the text Not Available.
					if (raidinfoobj.manufacturer == null || raidinfoobj.manufacturer.equals("Not Available")) {
						String manufacturer = sco.getCIMPropertyValue(siInstance, "Manufacturer");
						raidinfoobj.manufacturer = manufacturer;
					}
				}
			}

			// Runs before registration and writes configured, free and used capacity onto
			// raidinfoobj as a side effect.
			getStoragePoolDetails(obj, arrayCOP, raidinfoobj);
			// The MO name is derived by SANUtil from the array's CIM Name together with the
			// builder's IP address.
			raidinfoobj.moName = SANUtil.convertToMoName(sco.getCIMPropertyValue(arrayInstance, "Name"), builder.ipAddress);
			obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * @param obj       - StorageObject
	 * @param arrayCOP - CIMObjectPath
	 */
	public void getControllerDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		// Each component computer system returned for the array becomes a controller. Its CIM Name
		// serves as both id and name, and it is registered under that name.
		List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(arrayCOP);
		if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
			for (CIMInstance controllerInstance : controllerEnumeration) {
				out.fine(controllerInstance.toString());
				final CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
				StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
				rcobj.id = sco.getCIMPropertyValue(controllerInstance, "Name");
				rcobj.name = rcobj.id;
				rcobj.status = sco.getHealthState(sco.getCIMPropertyIntValue(controllerInstance, "HealthState"));
				// Ports are collected under this controller before it is added, so no_ports is
				// already set when the controller is registered.
				rcobj.no_ports = getPortDetails(obj, ctrlCOP, rcobj.name);
				obj.addRaidControllerObject(rcobj.name, rcobj);
			}
		}
	}

	/**
	 * @param obj     - storage Object
	 * @param ctrlCOP-Controller path
	 * @return int - Number of Ports
	 */
	public int getPortDetails(StorageObject obj, CIMObjectPath ctrlCOP, String controllerName) {
		// Counts every port that reaches registration, whatever its class. An exception stops the
		// loop and returns the count reached so far.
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

					// Lower-casing lets the substring checks below match whatever the
					// capitalisation of the class name.
					String creationClass = sco.getCIMPropertyValue(portInstance, "CreationClassName").toLowerCase();

					// Type codes are 4 for FC, 2 for Ethernet and 3 for SAS ports. Any other class
					// leaves type and wwn unset here.
					if (creationClass.contains("fcport")) {
						portobj.type = 4L;
						portobj.wwn = sco.getCIMPropertyValue(portInstance,
								"PermanentAddress");
					}else if (creationClass.contains("ethernetport")) {
						portobj.type = 2L;
						portobj.wwn = sco.getCIMPropertyValue(portInstance,
								"PermanentAddress");
					}else if (creationClass.contains("sasport")) {
						portobj.type = 3L;
						portobj.wwn = sco.getCIMPropertyValue(portInstance,
								"PermanentAddress");
					}
					// Speed and status are read for every port whatever its class. Status comes
					// from mapping the OperationalStatus vector through SMICommonUtil.
					portobj.speed = sco.getCIMPropertyValue(portInstance, "Speed");
					if (creationClass.contains("fcport")) {
						portobj.wwn = sco.getCIMPropertyValue(portInstance,
								"PermanentAddress");
					}
					portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance, "OperationalStatus"));
					portobj.parentComponentType = 1;
					// The key joins controller and port names with no separator. For example,
					// controller A with port P0 gives AP0, so same-named ports on different
					// controllers get different keys.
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
	 * @param obj       - StorageObject
	 * @param arrayCOP    - CIMObjectPath
	 * @param raidinfoobj - RaidInfoObject
	 */

	public void getStoragePoolDetails(StorageObject obj, CIMObjectPath arrayCOP, StorageObject.RaidInfoObject raidinfoobj) {
		// Any exception in the pool walk is logged, and the array capacity fields are then left as
		// they were.
		try {
			List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
			if (spIterator != null && !spIterator.isEmpty()) {
				// Running sums over the counted storage pools. Disk pools do not contribute.
				long config_capacity = 0;
				long free_capacity = 0;
				for (CIMInstance spInstance : spIterator) {
					// The class name splits the pools. Nex_DiskStoragePool entries become disk
					// pools, and every other class becomes a storage pool with its volumes.
					if (!"Nex_DiskStoragePool".equals(spInstance.getClassName())) {
						StorageObject.StoragePool pool = obj.getStoragePoolobj();
						final CIMObjectPath spCOP = spInstance.getObjectPath();
						out.fine(spInstance.toString());
						pool.name = sco.getCIMPropertyValue(spInstance, "ElementName");
						// Storage pools are keyed by InstanceID. Primordial is kept as the
						// property text, so only the exact text false counts the pool toward the
						// array totals below.
						pool.id = sco.getCIMPropertyValue(spInstance, "InstanceID");
						pool.primoridal = sco.getCIMPropertyValue(spInstance, "Primordial");
						long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
						long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
						// Only non-primordial pools count towards the array's configured capacity
						if ("false".equals(pool.primoridal)) {
							config_capacity += totalCapacity;
							free_capacity += freeCapacity;
						}
						pool.totalCapacity = String.valueOf(totalCapacity);
						pool.freeCapacity = String.valueOf(freeCapacity);
						// Used capacity is total minus remaining. For example, 1000 managed with
						// 250 remaining gives 750.
						pool.usedCapacity = String.valueOf(totalCapacity - freeCapacity);
						obj.addStoragePool(pool.id, pool);
						// The volume count is filled after the pool is added, from the volumes
						// found under this pool's own path.
						pool.no_volumes = String.valueOf(getVolumeDetails(obj, spCOP, pool.name, pool.id));
					}
					// Disk pools get capacity figures only. No volumes are looked up under them.
					if ("Nex_DiskStoragePool".equals(spInstance.getClassName())) {
						StorageObject.DiskPoolObject pool = obj.getDiskPoolObject();
						out.fine(spInstance.toString());
						pool.name = sco.getCIMPropertyValue(spInstance, "ElementName");
						pool.id = sco.getCIMPropertyValue(spInstance, "InstanceID");
						long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
						long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
						pool.totalcapacity = String.valueOf(totalCapacity);
						pool.freecapacity = String.valueOf(freeCapacity);
						pool.usedcapacity = String.valueOf(totalCapacity - freeCapacity);
						obj.addDiskPoolObject(pool.id, pool);
					}
				}
				// Set only when at least one pool was returned. For example, non-primordial pools
				// of 500 total/200 free and 300/100 give configured 800, free 300 and used 500.
				raidinfoobj.configuredCapacity = "" + config_capacity;
				raidinfoobj.freeCapacity = "" + free_capacity;
				raidinfoobj.usedCapacity = "" + (config_capacity - free_capacity);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * @param obj        - StorageObject
	 * @param spCOP     - CIMObjectPath
	 * @param poolName   - Pool Name
	 * @param storage_id - Pool ID
	 * @return int - Volume Count
	 */
	public int getVolumeDetails(StorageObject obj, CIMObjectPath spCOP, String poolName, String storage_id) {
		// Volumes are keyed by their CIM Name. Each one holds the pool's name as parentName, the
		// pool id as parentId and parentComponentType 8. An exception stops the loop and returns
		// the count so far.
		int no_volume = 0;
		long total_capacity;
		try {
			List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
			if (svIterator != null && !svIterator.isEmpty()) {
				for (CIMInstance svInstance : svIterator) {
					StorageObject.VolumeObject volume = obj.getVolumeObject();
					out.fine(svInstance.toString());
					volume.name = sco.getCIMPropertyValue(svInstance, "ElementName");
					long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
					long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
					// Capacity is NumberOfBlocks converted with BlockSize by the connection
					// helper.
					long total_capacityFromBlocks = sco.convertBlocksToBytes(totalBlocks, blockSize);
					total_capacity = total_capacityFromBlocks;
					volume.totalCapacity = String.valueOf(total_capacity);
					volume.parentName = poolName;
					volume.id = sco.getCIMPropertyValue(svInstance, "Name");
					String thinlyProvisioned = sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
					volume.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(svInstance, "OperationalStatus"));
					Map<String, String> map = new HashMap<>();
					// Thin provisioning is passed on as the raw property text inside
					// additionalData.
					map.put("ThinlyProvisioned", thinlyProvisioned);
					volume.additionalData = map;
					volume.parentComponentType = 8;
					volume.parentId = storage_id;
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
	 * @param obj     - StorageObject
	 * @param arrayCOP- CIMObjectPath
	 */

	public void getDiskDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		// Disks come from enumerateparentDiskInstance and are keyed by ElementName. The package
		// and extent lookups each have their own try, so a failure there is logged and the disk
		// still counts toward noOfDrives.
		try {
			int count = 0;
			long diskcapacity;

			// Sum of converted extent capacities over all disks processed so far. It is written to
			// the array's rawCapacity after each disk, so it ends as the total for all disks.
			long systemCapacityInTB = 0;
			List<CIMInstance> ddIterator = sco.enumerateparentDiskInstance();

			if (ddIterator != null && !ddIterator.isEmpty()) {
				for (CIMInstance ddInstance : ddIterator) {
					out.fine(ddInstance.toString());
					CIMObjectPath diskCOP = ddInstance.getObjectPath();
					StorageObject.DiskObject disk = obj.getDiskObject();
					disk.name = sco.getCIMPropertyValue(ddInstance, "ElementName");
					disk.healthStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(ddInstance, "OperationalStatus"));
					// Online status is mapped from EnabledState by the connection helper. Health
					// status is mapped from the OperationalStatus vector.
					disk.onlineStatus = sco.getOnlineStateForDisk(sco.getCIMPropertyIntValue(ddInstance, "EnabledState"));
					obj.addDiskObject(disk.name, disk);
					try {
						// The CIM_Realizes association leads from the disk to its physical
						// package. With several packages, the last one's values remain.
						List<CIMInstance> diskPP = sco.getAssociatedInstances(diskCOP, "CIM_Realizes", "CIM_PhysicalPackage", "Dependent", "Antecedent", false, false, null);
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

					try {
						List<CIMInstance> extentInstances = sco.fetchStorageExtent(diskCOP);
						if (extentInstances != null) {
							for (CIMInstance extentInstance : extentInstances) {
								long blockSize = sco.getCIMPropertyLongValue(extentInstance, "BlockSize");
								long totalBlocks = sco.getCIMPropertyLongValue(extentInstance, "NumberOfBlocks");
								diskcapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
								// A disk with several extents keeps only the last extent's
								// capacity, while the array total adds every extent. For example,
								// extents of 100 and 200 leave rawCapacity 200 and add 300 to the
								// total.
								disk.rawCapacity = (""+ diskcapacity);
								systemCapacityInTB += diskcapacity;
							}
							// The lookup depends on raidInfoID having been set by getArrayDetails
							// for this array.
							obj.raidInfoObject.get(raidInfoID).rawCapacity = (""+systemCapacityInTB);
						}
					} catch (Exception e) {
						out.throwing(e);
					}

					count++;
				}
			}
			// The drive count includes every disk returned, including those whose package or
			// extent lookup failed.
			obj.raidInfoObject.get(raidInfoID).noOfDrives = (""+count);

		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Turns each PolledData name into at most one StorageDataCollectionObject. Each monitor runs
	 * in its own try, so one failure is logged and the rest still run. Every element of pd is cast
	 * to PolledData, and an entry that fails the cast is logged like any other failure.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
		List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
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
	 * Picks the collector and counter key for a monitor name; a name not listed adds nothing.
	 * Per-item monitors add one value per instance from a list. Array and total monitors read a
	 * single map and label the value with the fixed text passed last.
	 */
	private void monitordetails(String monitor, List<StorageDataCollectionObject> storageDataCollectionObject) {
		switch (monitor) {
			case "SMI_Raid Reads/sec": {
				// Array-level monitors share one cached map, so all four query the array at most
				// once per instance.
				Map data = getArrayStatsDetails();
				parseRequest(data, monitor, storageDataCollectionObject, "ReadIOs", "Raid Reads");
				break;
			}
			case "SMI_Raid Writes/sec": {
				Map data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "WriteIOs", "Raid Writes");
				break;
			}
			case "SMI_Storage Throughput": {
                Map data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "TotalIOs", "Raid IOPS");
				break;
			}
			case "SMI_RAID_Average_Response_Time": {
                Map data = getArrayStatsDetails();
                parseRequest(data, monitor, storageDataCollectionObject, "avgResponseTime", "Raid Average ResponseTime");
				break;
			}
            case "SMI_Port_Reads/sec": {
                List<Map> dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
				break;
			}
            case "SMI_Port_Writes/sec": {
                List<Map> dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
				break;
			}
            case "SMI_Port_IOPS": {
                List<Map> dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
				break;
			}
            case "SMI_Port_Average_Response_Time": {
                List<Map> dataList = getPortStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
				break;
			}
            case "SMI_Storagepool_Utilization": {
                List<Map> dataList = getPoolStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "utilization");
				break;
			}
            case "SMI_Volume_Reads/sec": {
                List<Map> dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
				break;
			}
            case "SMI_Volume_Writes/sec": {
                List<Map> dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
				break;
			}
            case "SMI_Volume_IOPS": {
                List<Map> dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
				break;
			}
            // Volume utilization has its own collector, which builds the ID-to-name map but adds
            // nothing to totalStatsMap.
            case "SMI_Volume_Utilization": {
                List<Map> dataList = getVolumeUtilizationStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "utilization");
				break;
			}
            case "SMI_Volume_Average_Response_Time": {
                List<Map> dataList = getVolumeStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
				break;
			}
            case "SMI_Disk Reads/sec": {
                List<Map> dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs");
				break;
			}
            case "SMI_Disk Writes/sec": {
                List<Map> dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs");
				break;
			}
            case "SMI_Disk Throughput": {
                List<Map> dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs");
				break;
			}
            case "SMI_Disk_Average_Response_Time": {
                List<Map> dataList = getDiskStatsDetails();
                parseRequest(dataList, monitor, storageDataCollectionObject, "avgResponseTime");
                break;
			}
            case "SMI_Total_Port_Reads/sec": {
                // The getter is called only for its side effect of filling totalStatsMap. It
                // returns early once its list is cached, so several total monitors in one instance
                // do not add the counters twice.
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortReadIO", "Total Port Reads");
				break;
			}
            case "SMI_Total_Port_Writes/sec": {
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortWriteIO", "Total Port Writes");
				break;
			}
            case "SMI_Total_Port_IOPS": {
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortTotalIO", "Total Port IOPS");
				break;
			}
            case "SMI_Total_Port_Average_Response_Time": {
                getPortStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "PortAvgRespTime", "Total Port Average ResponseTime");
				break;
			}
            case "SMI_Total_Volume_Reads/sec": {
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeReadIO", "Total Volume Reads");
				break;
			}
            case "SMI_Total_Volume_Writes/sec": {
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeWriteIO", "Total Volume Writes");
				break;
			}
            case "SMI_Total_Volume_IOPS": {
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeTotalIO", "Total Volume IOPS");
				break;
			}
            case "SMI_Total_Volume_Average_Response_Time": {
                getVolumeStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "VolumeAvgRespTime", "Total Volume Average ResponseTime");
				break;
			}
            case "SMI_Total_Disk Reads/sec": {
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskReadIO", "Total Disk Reads");
				break;
			}
            case "SMI_Total_Disk Writes/sec": {
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskWriteIO", "Total Disk Writes");
				break;
			}
            case "SMI_Total_Disk IOPS": {
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskTotalIO", "Total Disk IOPS");
				break;
			}
            case "SMI_Total_Disk_Average_Response_Time": {
                getDiskStatsDetails();
                parseRequest(totalStatsMap, monitor, storageDataCollectionObject, "DiskAvgRespTime", "Total Disk Average Response Time");
				break;
			}
        }
	}

    private Map getArrayStatsDetails() {
        if (raidStatsMap == null) {
            try {
                // Follows CIM_ElementStatisticalData from the array to its
                // CIM_BlockStorageStatisticalData. With several statistics instances, the last
                // one's values remain.
                List<CIMInstance> statistics = sco.getAssociatedInstances(getArrayInstance().getObjectPath(),
                        "CIM_ElementStatisticalData",
                        "CIM_BlockStorageStatisticalData",
                        "ManagedElement", "Stats",
                        false, false, null);

                // Created before the results are checked, so an array with no statistics still
                // caches an empty map and is not queried again.
                raidStatsMap = new HashMap();
                if (statistics != null && !statistics.isEmpty()) {
                    for (CIMInstance statsInstance : statistics) {
                        final long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                        long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                        raidStatsMap.put("TotalIOs", totalIo);
                        raidStatsMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
                        raidStatsMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
                        // The average response time comes from the connection helper, using the
                        // cumulative TotalIOs and IOTimeCounter.
                        raidStatsMap.put("avgResponseTime", sco.calculateAverageResponseTime(totalIo, IOTimeCounter));
                    }
                }
            } catch (Exception e) {
                out.throwing(e);
            }
        }

        return raidStatsMap;
    }

    /**
     * Collects per-port statistics and accumulates the port totals.
     */

    private List<Map> getPortStatsDetails() {
        // Walks controllers, then their ports, then each port's statistics. Each statistics
        // instance becomes one map labelled with the port's ElementName, and its counters are also
        // added to the Port* totals.
        if (portStatsList == null) {
            try {
                List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(getArrayInstance().getObjectPath());
                if (controllerEnumeration != null && !controllerEnumeration.isEmpty()) {
                    for (CIMInstance controllerInstance : controllerEnumeration) {
                        final CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
                        List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
                        if (logicalPort != null && !logicalPort.isEmpty()) {
                            for (CIMInstance portInstance : logicalPort) {
                                String name = sco.getCIMPropertyValue(portInstance, "ElementName");
                                final CIMObjectPath portCOP = portInstance.getObjectPath();
                                List<CIMInstance> portStatistics = sco.getAssociatedInstances(portCOP,
                                        "CIM_ElementStatisticalData",
                                        "CIM_BlockStorageStatisticalData",
                                        "ManagedElement", "Stats",
                                        false, false, null);

                                if (portStatistics != null && !portStatistics.isEmpty()) {
                                    // Created lazily inside the loop, so portStatsList stays null
                                    // unless some port reports statistics.
                                    if (portStatsList == null ) {
                                        portStatsList = new ArrayList<>();
                                    }
                                    for (CIMInstance statsInstance : portStatistics) {
                                        Map portMap = new HashMap();
                                        final long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                                        final long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
                                        final long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");

                                        long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                                        final double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);

                                        portMap.put("TotalIOs", totalIo);
                                        portMap.put("WriteIOs", writeIOs);
                                        portMap.put("ReadIOs", readIOs);
                                        portMap.put("avgResponseTime", avgRespTime);
                                        portMap.put("instanceName", name);
                                        portStatsList.add(portMap);

                                        addTotalStatsMap("PortTotalIO", totalIo);
                                        addTotalStatsMap("PortWriteIO", writeIOs);
                                        addTotalStatsMap("PortReadIO", readIOs);
                                        addTotalStatsMap("PortIOTimeCounter", IOTimeCounter);
                                        // The total average is recomputed from the summed TotalIOs
                                        // and IOTimeCounter after each port, so the last value
                                        // reflects every port seen.
                                        totalStatsMap.put("PortAvgRespTime", sco.calculateAverageResponseTime((Long) totalStatsMap.get("PortTotalIO"), (Long) totalStatsMap.get("PortIOTimeCounter")));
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
	 * Builds a utilization entry for every pool returned, disk pools included, labelled by
	 * ElementName. Nothing is added to totalStatsMap.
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

						final String spname = sco.getCIMPropertyValue(spInstance, "ElementName");
						final long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
						long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");

						// Uses integer division: total 1000 with free 333 gives 100 - 33 = 67. A
						// zero total yields 0 instead of dividing by zero.
						final int usedPercent = (int) ((totalCapacity == 0) ? 0 : 100 - ((freeCapacity * 100) / totalCapacity));

						Map spMap = new HashMap();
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
		// Needs volumeIDNameMap, so the utilization collector runs first when the map is missing.
		// If the map is still null afterwards, nothing is collected and null is returned.
		if (volumeStatsList == null) {
			try {
				if (volumeIDNameMap == null) {
					getVolumeUtilizationStatsDetails();
				}
				if (volumeIDNameMap != null) {
					// Enumerates every block statistics instance on the connection instead of
					// following associations from the array, then keeps only those with
					// ElementType 8.
					List<CIMInstance> statsEnumeration = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
					if (statsEnumeration != null && !statsEnumeration.isEmpty()) {
						// Created as soon as any statistics come back, so the list is cached even
						// if no entry matches a known volume.
						if (volumeStatsList == null) {
							volumeStatsList = new ArrayList<>();
						}
						for (CIMInstance statsInstance : statsEnumeration) {
							String statsType = sco.getCIMPropertyValue(statsInstance, "ElementType");
							String name = sco.getCIMPropertyValue(statsInstance, "ElementName");
							if(statsType.equals("8")) {
								Map volumeMap = new HashMap();
								final long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
								final long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
								final long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
								long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
								final double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);

								// The statistics ElementName is matched against volume DeviceIDs.
								// Matched entries are labelled with the volume's ElementName.
								if (volumeIDNameMap.containsKey(name)) {
									volumeMap.put("TotalIOs", totalIo);
									volumeMap.put("WriteIOs", writeIOs);
									volumeMap.put("ReadIOs", readIOs);
									volumeMap.put("avgResponseTime", avgRespTime);
									volumeMap.put("instanceName", volumeIDNameMap.get(name));
									volumeStatsList.add(volumeMap);
								}
								// The totals take every ElementType 8 entry, including those with
								// no matching volume.
								addTotalStatsMap("VolumeTotalIO",totalIo);
								addTotalStatsMap("VolumeWriteIO",writeIOs);
								addTotalStatsMap("VolumeReadIO",readIOs);
								addTotalStatsMap("VolumeIOTimeCounter",IOTimeCounter);
								totalStatsMap.put("VolumeAvgRespTime", sco.calculateAverageResponseTime((Long) totalStatsMap.get("VolumeTotalIO"), (Long) totalStatsMap.get("VolumeIOTimeCounter")));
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
     * Computes each volume's used percentage from CMPLActiveSpace and NumberOfBlocks at the
     * volume's BlockSize. It also records the DeviceID-to-name map used by getVolumeStatsDetails.
     */
    private List<Map> getVolumeUtilizationStatsDetails() {
        if (volumeUtilizationStatsList == null) {
            try {
                List<CIMInstance> spEnumeration = sco.fetchStoragePool(getArrayInstance().getObjectPath());
                if (spEnumeration != null && !spEnumeration.isEmpty()) {
                    for (CIMInstance spInstance : spEnumeration) {
                        final CIMObjectPath spCOP = spInstance.getObjectPath();
                        List<CIMInstance> volumeEnumeration = sco.fetchStorageVolume(spCOP);
                        if (volumeEnumeration != null && !volumeEnumeration.isEmpty()) {
                            // The list and the map are created together on the first non-empty
                            // volume set, so volumeIDNameMap stays null when no pool has volumes.
                            if (volumeUtilizationStatsList == null) {
                                volumeUtilizationStatsList = new ArrayList<>();
                                volumeIDNameMap = new HashMap<>();
                            }
                            for (CIMInstance svInstance : volumeEnumeration) {
                                final String name = sco.getCIMPropertyValue(svInstance, "ElementName");
                                long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
                                long activeBlocks = sco.getCIMPropertyLongValue(svInstance, "CMPLActiveSpace");
                                long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
                                final long volumetotalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
                                long volumeusedCapacity = (sco.convertBlocksToBytes(activeBlocks, blockSize));
                                // For example, 1000 total blocks with 250 active gives 25. Zero
                                // used or zero total gives 0, and integer division drops any
                                // fraction.
                                int volumeUsedPercent = (int) ((volumetotalCapacity == 0 || volumeusedCapacity == 0) ? 0
                                        : ((volumeusedCapacity * 100) / volumetotalCapacity));

                                final Map volumeMap = new HashMap();
                                volumeMap.put("instanceName", name);
                                volumeMap.put("utilization", volumeUsedPercent);
                                volumeUtilizationStatsList.add(volumeMap);


                                final String deviceID = sco.getCIMPropertyValue(svInstance, "DeviceID");
                                // A later volume with the same DeviceID replaces the earlier name.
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

    private List<Map> getDiskStatsDetails() {
        // Reads per-disk statistics through each disk's storage extents. There is no try here, so
        // an exception reaches getPerformanceMonitors, which logs it and moves on. Disks without
        // extents are left out, and a disk whose extents report no statistics gets a map holding
        // only its name.
        if (diskStatsList == null) {
            final List<CIMInstance> ddEnumeration = sco.fetchDDInstances(getArrayInstance().getObjectPath());
            if (ddEnumeration != null && !ddEnumeration.isEmpty()) {
                for (CIMInstance ddInstance : ddEnumeration) {
                    String ddname = sco.getCIMPropertyValue(ddInstance, "ElementName");
                    final CIMObjectPath ddCOP = ddInstance.getObjectPath();
                    List<CIMInstance> extentEnumeration = sco.fetchStorageExtent(ddCOP);
                    if (extentEnumeration != null && !extentEnumeration.isEmpty()) {
                        final Map diskMap = new HashMap();
                        diskMap.put("instanceName",ddname);
                        for (CIMInstance extentInstance : extentEnumeration) {
                            final CIMObjectPath extentCOP = extentInstance.getObjectPath();
                            List<CIMInstance> extentStatistics = sco.getAssociatedInstances(extentCOP,
                                    "CIM_ElementStatisticalData",
                                    "CIM_BlockStorageStatisticalData",
                                    "ManagedElement", "Stats",
                                    false, false, null);
                            if (extentStatistics != null && !extentStatistics.isEmpty()) {
                                // Sum the statistics of all extents belonging to the same disk
                                for (CIMInstance statsInstance : extentStatistics) {
                                    long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
                                    long writeIOs = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
                                    long readIOs = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
                                    long IOTimeCounter = sco.getCIMPropertyLongValue(statsInstance, "IOTimeCounter");
                                    double avgRespTime = sco.calculateAverageResponseTime(totalIo, IOTimeCounter);

                                    // Disk totals are added per extent, before the merge into the
                                    // per-disk map.
                                    addTotalStatsMap("DiskTotalIO",totalIo);
                                    addTotalStatsMap("DiskWriteIO",writeIOs);
                                    addTotalStatsMap("DiskReadIO",readIOs);
                                    addTotalStatsMap("DiskIOTimeCounter",IOTimeCounter);
                                    totalStatsMap.put("DiskAvgRespTime", sco.calculateAverageResponseTime((Long) totalStatsMap.get("DiskTotalIO"), (Long) totalStatsMap.get("DiskIOTimeCounter")));

                                    // Counters are summed across the disk's extents.
                                    // avgResponseTime is summed too, so extents averaging 2.0 and
                                    // 3.0 store 5.0.
                                    if(diskMap.containsKey("TotalIOs")){
                                        totalIo += (Long)diskMap.get("TotalIOs");
                                    }
                                    if(diskMap.containsKey("WriteIOs")){
                                        writeIOs += (Long)diskMap.get("WriteIOs");
                                    }
                                    if(diskMap.containsKey("ReadIOs")){
                                        readIOs += (Long)diskMap.get("ReadIOs");
                                    }
                                    if(diskMap.containsKey("avgResponseTime")){
                                        avgRespTime += (Double)diskMap.get("avgResponseTime");
                                    }

                                    diskMap.put("TotalIOs", totalIo);
                                    diskMap.put("WriteIOs", writeIOs);
                                    diskMap.put("ReadIOs", readIOs);
                                    diskMap.put("avgResponseTime", avgRespTime);
                                }
                            }
                        }
                        // Created with the first disk that has extents.
                        if (diskStatsList == null) {
                            diskStatsList = new ArrayList<>();
                        }
                        diskStatsList.add(diskMap);
                    }
                }
            }
        }
        return diskStatsList;
    }

    private CIMInstance getArrayInstance() {
        // Returns the array instance cached on the connection. Otherwise it searches
        // CIM_ComputerSystem for a Name equal, ignoring case, to the builder's moDisplayName. With
        // several matches the last one is kept, and with none the result is null.
        if (sco.raidInstance == null) {
            final List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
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
     * Builds one StorageDataCollectionObject for the monitor, with one value per map labelled by
     * that map's instanceName. A null list adds no values, and the object is appended only when
     * its data list is non-null.
     */
    private void parseRequest(List<Map> dataList, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key) {
        final StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        if (dataList != null) {
            for (Map map : dataList) {
                parseRequest(map, sdco, key, "");
            }
        }
        if (sdco.getDataList() != null) {
            storageDataCollectionObject.add(sdco);
        }
    }

    /**
     * Single-map form for array and total monitors. The fixed instanceName applies unless the map
     * carries its own instanceName entry.
     */
    private void parseRequest(Map dataMap, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key, String instanceName) {
        final StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
        parseRequest(dataMap, sdco, key, instanceName);

        if (sdco.getDataList() != null) {
            storageDataCollectionObject.add(sdco);
        }
    }

    /**
     * Adds the key's value under the resolved instance name. A missing key is logged and nothing
     * is added; for example, a disk map holding only instanceName adds nothing for ReadIOs.
     */
    private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String key, String instanceName) {
        if (dataMap.containsKey("instanceName")) {
            instanceName = String.valueOf(dataMap.get("instanceName"));
        }
        if (dataMap.containsKey(key)) {
            sdco.addMapToList(instanceName, dataMap.get(key));
        } else {
            out.info("DataMap does not contain key : " + key + "\nDataMap : " + dataMap);
        }
    }

    /**
     * Adds a counter to totalStatsMap, treating a missing key as 0. For example, PortTotalIO at
     * 120 plus a port reporting 30 becomes 150. An existing value must be a Long for the cast to
     * work.
     */
    private void addTotalStatsMap(String key, long value) {
        long inMapValue = 0;
        if (totalStatsMap == null) {
            // The first call creates the map and stores the value as given.
            totalStatsMap = new HashMap();
        } else if (totalStatsMap.containsKey(key)) {
            inMapValue = (Long) totalStatsMap.get(key);
        }

        totalStatsMap.put(key, inMapValue + value);
    }

    private void addTotalStatsMap(String key, double value) {
        double inMapValue = 0;
        if (totalStatsMap == null) {
            totalStatsMap = new HashMap();
        } else if (totalStatsMap.containsKey(key)) {
            inMapValue = (Double) totalStatsMap.get(key);
        }

        totalStatsMap.put(key, inMapValue + value);
    }
}
