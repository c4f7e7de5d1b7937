/*
 * Reads a Fujitsu storage array over an SMI-S/CIM connection and turns the results into a
 * StorageObject inventory and into performance samples. Inventory starts at modelRaid, which hands
 * every CIM_ComputerSystem whose CreationClassName is FUJITSU_StorageComputerSystem to
 * getStorageObject. That method fills in array details and controllers (with their ports and
 * enclosure hardware), then pools (with their volumes), then disks. The raidObj field carries the
 * array record between these steps so that the pool and disk passes can add to its capacity and
 * drive totals. Performance collection runs through getPerformanceMonitors, which sends each
 * polled monitor name to a statistics cache that is filled on first use and then flattens one
 * counter into StorageDataCollectionObject rows.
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
 * Instances keep state: the statistics caches are never reset to null once filled, so one instance
 * reports the counters read on its first lookup of each kind.
 */
public class FujitsuSMIUtil {

	private final SANLogger out = new SANLogger(FujitsuSMIUtil.class.getName());
	private StorageInstanceBuilder builder = null;
	/**
	 * Stays null when the constructor got a null builder or the connection lookup threw, and every
	 * method that touches it then fails on first use.
	 */
	private SMIConnectionObject sco;
	/**
	 * Array-level counters keyed TotalIOs and KB_TX, filled once by getArrayStatsDetails and
	 * carrying no instanceName key.
	 */
	private Map raidStatsMap = null;
	/**
	 * One map per port statistics instance, holding counter keys plus instanceName. It stays null
	 * when no statistics were found, so the lookup is repeated on the next call.
	 */
	private List<Map> portStatsList = null;
	private List<Map> volumeStatsList = null;
	private List<Map> volumeUtilizationStatsList = null;
	/**
	 * Maps a volume's DeviceID to its ElementName for every volume walked by
	 * getVolumeUtilizationStatsDetails.
	 */
	private Map<String, String> volumeIDNameMap = null;
	private List<Map> poolStatsList = null;
	/**
	 * Volume instances collected during the utilization walk, reused by getVolumeStatsDetails so
	 * that the pools are not enumerated a second time.
	 */
	private List<CIMInstance> volumeInstancelist = null;
	/**
	 * Array record of the StorageObject being built. getStoragePoolDetails and getDiskDetails add
	 * their capacities and drive counts to it, so getArrayDetails must set it first.
	 */
	private StorageObject.RaidInfoObject raidObj = null;

	/**
	 * Connection errors are only logged, leaving sco null rather than failing construction.
	 */
	public FujitsuSMIUtil(StorageInstanceBuilder instbuilder) {
		try {
			if (instbuilder != null) {
				this.builder = instbuilder;
				sco = SMIConnectionObject.getInstance(this.builder.url, this.builder.deviceProps);
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Returns true only when some FUJITSU_StorageComputerSystem reports a non-empty ElementName.
	 * Unlike the inventory methods, enumeration errors propagate to the caller.
	 */
	public boolean testConnection() throws Exception {
		boolean isConnected = false;
		
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
		
		if(instances != null) {
			for(CIMInstance inst : instances) {
				if("FUJITSU_StorageComputerSystem".equals(sco.getCIMPropertyValue(inst, "CreationClassName"))) {
					String elementName = sco.getCIMPropertyValue(inst, "ElementName");
					if(elementName != null && !elementName.isEmpty()) {
						isConnected = true;
						break;
					}
				}
			}
		}
		
		return isConnected;
	}

	/**
	 * Stores the array in sco.raidInstance so that later statistics lookups through
	 * getArrayInstance reuse it without enumerating again. The call order matters: getArrayDetails
	 * sets raidObj, which the pool and disk passes then update.
	 */
	public StorageObject getStorageObject(CIMInstance arrayInstance) {
		
		CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
		sco.raidInstance = arrayInstance;
		StorageObject obj = new StorageObject();
		
		getArrayDetails(obj, arrayInstance);
		getStoragePoolDetails(obj, arrayCOP);
		getDiskDetails(obj, arrayCOP);
		
		return obj;
	}
	
	// Get Array Details
	public List<StorageObject> modelRaid() throws Exception {

		List<StorageObject> arrayObjects = new ArrayList<>();

		// Returns an empty list when enumeration yields null or nothing. Systems of any other
		// creation class are logged and skipped, so the result holds one StorageObject per
		// matching system.
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
		
		if(instances != null) {
			if(instances.isEmpty()) {
				return arrayObjects;
			} else {
				for(CIMInstance arrayInst : instances) {
					out.fine(arrayInst.toString());
					String name=sco.getCIMPropertyValue(arrayInst, "Name");
					if("FUJITSU_StorageComputerSystem".equals(sco.getCIMPropertyValue(arrayInst, "CreationClassName"))) {
						arrayObjects.add(getStorageObject(arrayInst));
					}
					else {
						out.info("This instance is not matching Array Creation Class. Creation Class from instance : "+sco.getCIMPropertyValue(arrayInst, "CreationClassName") +" Array Creation Class: FUJITSU_StorageSystem Entered name : "+name);
					}
				}
				return arrayObjects;
			}
		}
		return arrayObjects;
	}
	
	/**
	 * Each failure here is logged and swallowed. If it happens before the last two steps, the
	 * array record is not registered and raidObj keeps its earlier value.
	 */
	public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance) {
		try {
			CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
			StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
			raidinfoobj.name = sco.getCIMPropertyValue(arrayInstance, "ElementName");
			raidinfoobj.description = sco.getCIMPropertyValue(arrayInstance, "Description");
			// HealthState is read as an integer and turned into a display value by
			// sco.getHealthState.
			raidinfoobj.availability = sco.getHealthState(sco.getCIMPropertyIntValue(arrayInstance, "HealthState"));
			getControllerDetails(raidinfoobj, obj,arrayCOP);
			// This runs after getControllerDetails, so it overwrites any Manufacturer read from
			// the controller enclosure and the array always reports Fujitsu.
			raidinfoobj.manufacturer = "Fujitsu";
			// The array record is registered under its ElementName and kept in raidObj so that the
			// pool and disk passes can add to its totals.
			obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);
			raidObj = raidinfoobj;
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	// Get Controller Details	
	public void getControllerDetails(StorageObject.RaidInfoObject raidinfoobj, StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			// Builds one controller record for each component system of the array. A null or empty
			// result leaves the array with no controllers, ports or enclosure hardware.
			List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(arrayCOP);
			if(controllerEnumeration != null) {
				if(controllerEnumeration.isEmpty()) {
					return;
				} else {
					for(CIMInstance controllerInstance : controllerEnumeration) {
						out.fine(controllerInstance.toString());
						CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
						StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
						String elementName = sco.getCIMPropertyValue(controllerInstance, "ElementName");
						// Falls back to the CIM Name when ElementName is absent. The chosen value
						// also becomes the parent name and key prefix for this controller's ports.
						rcobj.name = elementName != null ? elementName : sco.getCIMPropertyValue(controllerInstance, "Name");
						rcobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(controllerInstance, "OperationalStatus"));
						rcobj.id = sco.getCIMPropertyValue(controllerInstance, "Name");
						rcobj.serialnumber = sco.getCIMPropertyValue(controllerInstance, "SerialNumber");
						// Ports are modeled before the controller record is added, and their count
						// is stored as no_ports. A port failure yields 0 and does not stop the
						// controller.
						rcobj.no_ports = getPortDetails(obj, ctrlCOP, rcobj.name);
		
						Map additionaldata = new HashMap<>();
						additionaldata.put("EnabledState",sco.getEnabledState(sco.getCIMPropertyIntValue(controllerInstance, "EnabledState")));
						// HealthState has its own try so that a failure there still keeps
						// EnabledState and still registers the controller.
						try {
							additionaldata.put("HealthState",	sco.getHealthState(sco.getCIMPropertyIntValue(controllerInstance, "HealthState")));
						}
						catch(Exception e) {
							out.throwing(e);
						}
						rcobj.additionalData = additionaldata;
						obj.addRaidControllerObject(rcobj.name, rcobj);
		
						// Physical packages are fetched from the array, not the controller, so
						// this runs again for each controller. With two controllers, the enclosure
						// and card hardware is read twice.
						List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(arrayCOP);
						if(physicalPackage != null && !physicalPackage.isEmpty()) {
							for(CIMInstance physicalpackageInstance : physicalPackage) {
								// A controller enclosure supplies the array's vendor, model,
								// manufacturer and serial number plus its power supplies. A
								// controller card supplies fans, capacitor units and SFPs. Other
								// package classes are ignored.
								if("FUJITSU_ControllerEnclosure".equals(sco.getCIMPropertyValue(physicalpackageInstance, "CreationClassName"))) {
									CIMInstance ppInstance = physicalpackageInstance;
									raidinfoobj.vendor = "Fujitsu";
									raidinfoobj.model = sco.getCIMPropertyValue(ppInstance, "Model");
									raidinfoobj.manufacturer = sco.getCIMPropertyValue(ppInstance, "Manufacturer");
									raidinfoobj.serialNumber = sco.getCIMPropertyValue(ppInstance, "SerialNumber");
									getPowerSupplyDetails(ppInstance.getObjectPath(), obj, rcobj.name);
								}
								else if("FUJITSU_ControllerCard".equals(sco.getCIMPropertyValue(physicalpackageInstance, "CreationClassName"))) {
									CIMInstance ppInstance = physicalpackageInstance;
									getHardwareDetails(ppInstance.getObjectPath(), obj, rcobj.name);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Runs fans, capacitor units and SFPs in that order. Each step catches its own errors, so a
	 * failure in one does not stop the others.
	 */
	private void getHardwareDetails(CIMObjectPath controllerCOP, StorageObject obj, String controllerName) {
		getFanDetails(controllerCOP,obj,controllerName);
		getSystemCapacitorDetails(controllerCOP,obj,controllerName);
		getSFPDetails(controllerCOP,obj,controllerName);
	}
	
	public void getPowerSupplyDetails(CIMObjectPath controllerCOP, StorageObject obj, String controllerName) {
		try {
			// Power supplies are reached from the enclosure through FUJITSU_PackageInChassis. Each
			// one is stored with hardwareType 3 and keyed by its Tag.
			List<CIMInstance> powersupply = sco.getAssociatedInstances(controllerCOP, "FUJITSU_PackageInChassis", "FUJITSU_PSU", "GroupComponent", "PartComponent", false, false, null);
			if(powersupply != null) {
				if(powersupply.isEmpty()) {
					return;
				} else {
					for(CIMInstance powerInstance : powersupply) {
						StorageObject.HardwareObject powersup = obj.getHardwareObject();
						out.fine(powerInstance.toString());
						powersup.name = sco.getCIMPropertyValue(powerInstance, "ElementName");
						powersup.hardwareType = 3L;
						powersup.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(powerInstance, "OperationalStatus"));
						powersup.id = sco.getCIMPropertyValue(powerInstance, "Tag");
						Map additionaldata = new HashMap<>();

						additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(powerInstance, "HealthState")));
						additionaldata.put("Manufacturer", sco.getCIMPropertyValue(powerInstance, "Manufacturer"));
						additionaldata.put("Model", sco.getCIMPropertyValue(powerInstance, "Model"));
						additionaldata.put("SerialNumber", sco.getCIMPropertyValue(powerInstance, "SerialNumber"));
						additionaldata.put("Version", sco.getCIMPropertyValue(powerInstance, "Version"));

						powersup.additionalData = additionaldata;
						// Keyed by Tag, so repeated reads of the same enclosure produce the same
						// keys rather than new ones.
						obj.addHardwareObject(powersup.id, powersup);	
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	public void getFanDetails(CIMObjectPath controllerCOP, StorageObject obj, String controllerName) {
		try {
			// Fans hang off the controller card through FUJITSU_PackageInChassis, are stored with
			// hardwareType 2, and carry only health and model as extra data.
			List<CIMInstance> fandetails = sco.getAssociatedInstances(controllerCOP, "FUJITSU_PackageInChassis", "FUJITSU_FAN", "GroupComponent", "PartComponent", false, false, null);
			if(fandetails != null) {
				if(fandetails.isEmpty()) {
					return;
				} else {
					for(CIMInstance fanInstance : fandetails) {
						StorageObject.HardwareObject fanobj = obj.getHardwareObject();
						out.fine(fanInstance.toString());
						fanobj.name = sco.getCIMPropertyValue(fanInstance, "ElementName");
						fanobj.hardwareType = 2L;
						fanobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(fanInstance, "OperationalStatus"));
						fanobj.id = sco.getCIMPropertyValue(fanInstance, "Tag");
						Map additionaldata = new HashMap<>();
						additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(fanInstance, "HealthState")));
						additionaldata.put("Model", sco.getCIMPropertyValue(fanInstance, "Model"));
						fanobj.additionalData = additionaldata;
						obj.addHardwareObject(fanobj.id, fanobj);
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	public void getSystemCapacitorDetails(CIMObjectPath controllerCOP, StorageObject obj, String controllerName) {
		try {
			// Capacitor units come through FUJITSU_Container. They take their name from Name
			// rather than ElementName and record Voltage in place of a health state, with
			// hardwareType 6.
			List<CIMInstance> scuUnitdetails = sco.getAssociatedInstances(controllerCOP, "FUJITSU_Container", "FUJITSU_SCU", "GroupComponent", "PartComponent", false, false, null);
			if(scuUnitdetails != null) {
				if(scuUnitdetails.isEmpty()) {
					return;
				} else {
					for(CIMInstance scuInstance : scuUnitdetails) {
						StorageObject.HardwareObject scuobj = obj.getHardwareObject();
						out.fine(scuInstance.toString());
						scuobj.name = sco.getCIMPropertyValue(scuInstance, "Name");
						scuobj.hardwareType = 6L;
						scuobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(scuInstance, "OperationalStatus"));
						scuobj.id = sco.getCIMPropertyValue(scuInstance, "Tag");
						Map additionaldata = new HashMap<>();
						additionaldata.put("Voltage", sco.getCIMPropertyValue(scuInstance, "Voltage"));
						additionaldata.put("Manufacturer", sco.getCIMPropertyValue(scuInstance, "Manufacturer"));
						additionaldata.put("Model", sco.getCIMPropertyValue(scuInstance, "Model"));
						additionaldata.put("SerialNumber", sco.getCIMPropertyValue(scuInstance, "SerialNumber"));
						additionaldata.put("Version", sco.getCIMPropertyValue(scuInstance, "Version"));
						scuobj.additionalData = additionaldata;
						obj.addHardwareObject(scuobj.id, scuobj);
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}
	
	public void getSFPDetails(CIMObjectPath controllerCOP, StorageObject obj, String controllerName) {
		try {
			// SFPs also come through FUJITSU_Container, with Name as the display name,
			// hardwareType 7, and identity fields as extra data.
			List<CIMInstance> sfpUnitdetails = sco.getAssociatedInstances(controllerCOP, "FUJITSU_Container", "FUJITSU_SFP", "GroupComponent", "PartComponent", false, false, null);
			if(sfpUnitdetails != null) {
				if(sfpUnitdetails.isEmpty()) {
					return;
				} else {
					for(CIMInstance sfpInstance : sfpUnitdetails) {
						StorageObject.HardwareObject sfpobj = obj.getHardwareObject();
						out.fine(sfpInstance.toString());
						sfpobj.name = sco.getCIMPropertyValue(sfpInstance, "Name");
						sfpobj.hardwareType = 7L;
						sfpobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(sfpInstance, "OperationalStatus"));
						sfpobj.id = sco.getCIMPropertyValue(sfpInstance, "Tag");
						Map additionaldata = new HashMap<>();
						additionaldata.put("Manufacturer", sco.getCIMPropertyValue(sfpInstance, "Manufacturer"));
						additionaldata.put("Model", sco.getCIMPropertyValue(sfpInstance, "Model"));
						additionaldata.put("SerialNumber", sco.getCIMPropertyValue(sfpInstance, "SerialNumber"));
						additionaldata.put("Version", sco.getCIMPropertyValue(sfpInstance, "Version"));
						sfpobj.additionalData = additionaldata;
						obj.addHardwareObject(sfpobj.id, sfpobj);
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	// Get Port Details
	public int getPortDetails(StorageObject obj, CIMObjectPath ctrlCOP, String controllerName) {
		
		// Returns 0 when the port lookup throws, so the controller's port count drops to zero
		// rather than failing.
		int no_of_ports = 0;
		
		try {
			List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
			no_of_ports = updatePortObject(logicalPort, obj, ctrlCOP, controllerName);
		}
		catch(Exception e) {
			out.throwing(e);
		}
		
		return no_of_ports;
	}
	
	/**
	 * Counts only ports that were fully registered. An exception partway through returns the count
	 * reached so far.
	 */
	private int updatePortObject(List<CIMInstance> port, StorageObject obj, CIMObjectPath ctrlCOP, String controllerName) {
		int no_of_ports = 0;
		try {
			if(port != null) {
				if(port.isEmpty()) {
					return no_of_ports;
				} else {
					for(CIMInstance portInstance : port) {
						StorageObject.PortObject portobj = obj.getPortObject();
						out.fine(portInstance.toString());
						portobj.name = sco.getCIMPropertyValue(portInstance, "ElementName");
						portobj.id = sco.getCIMPropertyValue(portInstance, "DeviceID");
						portobj.parentName = controllerName;
						// The match is by lowercase substring: for example, FUJITSU_FCPort becomes
						// fujitsu_fcport, which contains fcport and gives type 4. A null
						// CreationClassName throws here and ends the loop through the catch.
						String creationClass = sco.getCIMPropertyValue(portInstance, "CreationClassName").toLowerCase();
						if(creationClass.contains("fcport")) {
							portobj.type = 4L;
							portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
						}
						else if(creationClass.contains("ethernetport")) {
							portobj.type = 2L;
							portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
						}
						else if(creationClass.contains("sasport")) {
							portobj.type = 3L;
						}
						portobj.speed = sco.getCIMPropertyValue(portInstance, "Speed");
						portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance, "OperationalStatus"));

						Map additionaldata = new HashMap<>();
						additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(portInstance, "EnabledState")));
						additionaldata.put("HealthState", sco.getHealthState(sco.getCIMPropertyIntValue(portInstance, "HealthState")));
						additionaldata.put("MaxSpeed", sco.getCIMPropertyValue(portInstance, "MaxSpeed"));

						portobj.additionalData = additionaldata;
						portobj.parentComponentType = 1;
						// The key is a plain concatenation of controller name, port name and
						// DeviceID: CTL1, P0 and 5 give CTL1P05. The same string serves as moName
						// and map key.
						portobj.moName = controllerName + portobj.name + portobj.id;
						obj.addPortObject(controllerName + portobj.name + portobj.id, portobj);
						no_of_ports++;
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
		return no_of_ports;
	}

	// Get Storage Pool Details				
	public void getStoragePoolDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			// Each pool is added with its capacities, then its volumes are modeled and counted. An
			// exception in any pool ends the loop for the remaining pools.
			List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
			if(spIterator != null) {
				if(spIterator.isEmpty()) {
					return;
				} else {
					for(CIMInstance spInstance : spIterator) {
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
						// Used capacity is derived rather than read: a total of 1000 and free
						// space of 400 give 600.
						pool.usedCapacity = String.valueOf(totalCapacity - freeCapacity);
						Map additionaldata = new HashMap<>();
						additionaldata.put("MemberDisks", sco.getCIMPropertyIntValue(spInstance, "MemberDisks"));
						additionaldata.put("RaidLevel",sco.getCIMPropertyValue(spInstance,"RaidLevel"));
						pool.additionalData = additionaldata;
						obj.addStoragePool(pool.id, pool);
						//update raid object
						if(pool.primoridal != null && pool.primoridal.toLowerCase().equals("false")) {
							raidObj.configuredCapacity = Long.parseLong(raidObj.configuredCapacity) +totalCapacity+"";
							raidObj.freeCapacity = Long.parseLong(raidObj.freeCapacity)+ freeCapacity+"";
							raidObj.usedCapacity = Long.parseLong(raidObj.usedCapacity)+ (totalCapacity - freeCapacity)+"";
						}
						
						// Volumes are modeled after the pool is registered. Their count is stored
						// as a string, and a failed volume walk stores 0.
						pool.no_volumes  = String.valueOf(getVolumeDetails(obj, spCOP, pool.name,pool.id));
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}

	// Get Volume Details	
	public int getVolumeDetails(StorageObject obj, CIMObjectPath spCOP, String storagePoolName,String poolid) {
		
		int no_volume = 0;
		
		try {
			// Volumes are fetched per pool, and each volume records the pool's name and id as its
			// parent.
			List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
			if(svIterator != null) {
				if(svIterator.isEmpty()) {
					return no_volume;
				} else {
					for(CIMInstance svInstance : svIterator) {
						StorageObject.VolumeObject volume = obj.getVolumeObject();
						out.fine(svInstance.toString());
						volume.name = sco.getCIMPropertyValue(svInstance, "ElementName");
						long blockSize = sco.getCIMPropertyLongValue(svInstance, "BlockSize");
						long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
						// Capacity is computed by sco from NumberOfBlocks and BlockSize rather
						// than read as a byte count.
						long totalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
						volume.totalCapacity = String.valueOf(totalCapacity);
						volume.parentName = storagePoolName;
						volume.status = sco.getHealthState(sco.getCIMPropertyIntValue(svInstance, "HealthState"));
						volume.id =  sco.getCIMPropertyValue(svInstance, "Name");
						String thinlyProvisioned = sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
						Map<String, String> map = new HashMap<>();
						map.put("ThinlyProvisioned", thinlyProvisioned);
						map.put("Lun", sco.getCIMPropertyValue(svInstance, "LUN"));
						volume.additionalData = map;
						volume.parentComponentType = 8;
						volume.parentId = poolid;
						obj.addVolumeObject(volume.id, volume);
						no_volume++;
						
						// Host mapping has its own try, so a volume whose mapping fails is still
						// registered and counted.
						try {
							sco.setVolumeToHostUsingHardwareId(obj, svInstance.getObjectPath(), volume.id, volume.name, 9);
						}
						catch(Exception e) {
							out.throwing(e);
						}
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
		
		return no_volume;
	}

	// Get Disk Details
	public void getDiskDetails(StorageObject obj, CIMObjectPath arrayCOP) {
		try {
			// Disks are read per array. Each disk adds its raw capacity and one drive to raidObj
			// before it is registered by name.
			List<CIMInstance> ddIterator = sco.fetchDDInstances(arrayCOP);
			if(ddIterator != null) {
				if(ddIterator.isEmpty()) {
					return;
				} else {
					for(CIMInstance ddInstance : ddIterator) {
						out.fine(ddInstance.toString());
						CIMObjectPath diskCOP = ddInstance.getObjectPath();
						StorageObject.DiskObject disk = obj.getDiskObject();
						disk.name = sco.getCIMPropertyValue(ddInstance, "ElementName");
						disk.healthStatus = sco.getHealthState(sco.getCIMPropertyIntValue(ddInstance, "HealthState"));
						disk.onlineStatus = sco.getOnlineStateForDisk(sco.getCIMPropertyIntValue(ddInstance,"EnabledState"));
						// MaxMediaSize is multiplied by 1000 to give the stored raw capacity:
						// 900000 becomes 900000000.
						long rawCapacity = sco.getCIMPropertyLongValue(ddInstance, "MaxMediaSize")*1000;
						disk.rawCapacity = rawCapacity+"";
						try {
							// Vendor details come from the physical packages that realize the
							// disk. When several are returned, the last one's values win. A
							// failure here leaves these fields unset but keeps the disk.
							List<CIMInstance> diskPP = sco.getAssociatedInstances(diskCOP, "CIM_Realizes", "CIM_PhysicalPackage","Dependent", "Antecedent", false, false, null);
							if(diskPP != null && !diskPP.isEmpty()) {
								for(CIMInstance diskPPInstance : diskPP) {
									
									disk.manufacturer = sco.getCIMPropertyValue(diskPPInstance, "Manufacturer");
									disk.model = sco.getCIMPropertyValue(diskPPInstance, "Model");
									disk.serialNumber = sco.getCIMPropertyValue(diskPPInstance, "SerialNumber");
									disk.speed = sco.getCIMPropertyValue(diskPPInstance,"SpindleSpeed");
									disk.diskType = sco.getCIMPropertyValue(diskPPInstance,"Type");
								}
							}

						}
						catch(Exception e) {
							out.throwing(e);
						}
						
						//update raid object
						
						raidObj.rawCapacity = Long.parseLong(raidObj.rawCapacity) +rawCapacity+"";
						// Both totals are stored as strings and must parse as numbers. A parse
						// failure ends the disk loop through the outer catch before this disk is
						// added.
						raidObj.noOfDrives = Integer.parseInt(raidObj.noOfDrives)+1+"";
						
						obj.addDiskObject(disk.name, disk);
					}
				}
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}
	}
	
	/**
	 * Handles each polled entry on its own, so a bad entry is logged and skipped while the rest
	 * still produce data.
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
		
		List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<>();
		
		for (Iterator iter = pd.iterator(); iter.hasNext();) {
			try {
				// Each element must be a PolledData; a ClassCastException is caught per element by
				// the surrounding try.
				PolledData key = (PolledData) iter.next();
				String monitor = key.getName();
				monitordetails(monitor, storageDataCollectionObject);		
			}
			catch(Exception e) {
				out.throwing(e);
			}
		} 
		
		return storageDataCollectionObject;
	}
	
	private void  monitordetails(String monitor,List<StorageDataCollectionObject> storageDataCollectionObject) {
		
		try {
			// Monitor names that match no case add nothing. Several cases share one cache, so only
			// the first of them in a poll queries the array.
			switch(monitor) {
				case "SMI_Storage Throughput" : {
										
					// Array statistics have no instanceName entry, so the last argument becomes
					// the row's instance name: Raid IOPS here and KBytesTransferred below.
					Map data = getArrayStatsDetails();
					parseRequest(data, monitor, storageDataCollectionObject, "TotalIOs", "Raid IOPS", false);
				}
				break;
									
				case "SMI_RAID Kbytes Transferred" : {
										
					Map data = getArrayStatsDetails();
					parseRequest(data, monitor, storageDataCollectionObject, "KB_TX", "KBytesTransferred", false);
				}
				break;
								
				case "SMI_Port Kbytes Transferred" : {
										
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_TX", false);
				}
				break;
								
				case "SMI_Port_IOPS" : {
					
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs", false);
				}
				break;
								
				case "SMI_Port_Writes/sec" : {
					
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs", false);
				}
				break;
									
				case "SMI_Port_Reads/sec" : {
									
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs", false);
				}
				break;
									
				case "SMI_Port Kbytes Written" : {
										
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_write", false);
				}
				break;
									
				case "SMI_Port Kbytes Read" : {
										
					List<Map> dataList = getPortStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_read", false);
				}
				break;
		
				case "SMI_Storagepool_Utilization" : {
															
					List<Map> dataList = getPoolStatsDetails();
					// Utilization monitors pass null for the save-absolutes flag, while every
					// counter monitor passes false.
					parseRequest(dataList, monitor, storageDataCollectionObject, "utilization", null);
				}
				break;				
									
				case "SMI_Volume_Reads/sec" : {
										
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "ReadIOs", false);
				}
				break;
									
				case "SMI_Volume_Writes/sec" : {
												
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "WriteIOs", false);
				}
				break;
				
				case "SMI_Volume_IOPS" : {
											
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "TotalIOs", false);
				}
				break;
		
				case "SMI_Volume_Utilization" : {
											
					// Volume utilization reads the utilization list, which also fills
					// volumeInstancelist for the volume counter monitors.
					List<Map> dataList = getVolumeUtilizationStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "utilization", null);
				}
				break;
									
				case "SMI_Volume_ReadHitIOs" : {
										
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "ReadHitIOs", false);
				}
				break;
									
				case "SMI_Volume_WriteHitIOs" : {
					
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "WriteHitIOs", false);
				}
				break;
									
				case "SMI_VOLUME Kbytes Transferred" : {
										
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_TX", false);
				}
				break;
									
				case "SMI_VOLUME Kbytes Read" : {
										
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_read", false);
				}
				break;
									
				case "SMI_VOLUME Kbytes Written" : {
										
					List<Map> dataList = getVolumeStatsDetails();
					parseRequest(dataList, monitor, storageDataCollectionObject, "KB_write", false);
				}
				break;
			}

		}
		catch(Exception e) {
			out.throwing(e);
		}
	}
	
	/**
	 * Reads the array's block storage statistics through CIM_ElementStatisticalData and caches
	 * them for the rest of this instance's life.
	 */
	private Map getArrayStatsDetails() {
		if (raidStatsMap == null) {
			try {
							
				List<CIMInstance> statistics = sco.getAssociatedInstances(getArrayInstance().getObjectPath(), "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
				// The map is created before the result is checked, so an empty or null answer is
				// cached as an empty map. Only an exception thrown by the association call leaves
				// it null for a retry.
				raidStatsMap = new HashMap();
				if (statistics != null) {				
					if (statistics.isEmpty()) {
						return raidStatsMap;
					} 
					else {
						
						for (CIMInstance statsInstance : statistics) {
							out.fine(statsInstance.toString());
							// Each statistics instance overwrites the same two keys, so with
							// several instances the last one's values are kept.
							long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
							raidStatsMap.put("TotalIOs", totalIo);
							raidStatsMap.put("KB_TX", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
						}
					}
				}
			} 
			catch (Exception e) {
				out.throwing(e);
			}
		}
		return raidStatsMap;
	}
	
	/**
	 * Walks array, then controllers, then logical ports, then each port's statistics, producing
	 * one map per statistics instance labelled with the port's ElementName.
	 */
	private List<Map> getPortStatsDetails() {
		if (portStatsList == null) {
			try {
				
				List<CIMInstance> controllerEnumeration = sco.fetchComponentCS(getArrayInstance().getObjectPath());
				if (controllerEnumeration != null) {
					if (controllerEnumeration.isEmpty()) {
						// With no controllers this returns null, which parseRequest treats as no
						// data.
						return portStatsList;
					} else {
						for (CIMInstance controllerInstance : controllerEnumeration) {
							
							CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();

							List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
							if (logicalPort != null) {
								if (logicalPort.isEmpty()) {
									continue;
								} else {
									
									for (CIMInstance portInstance : logicalPort) {
										
										String name = sco.getCIMPropertyValue(portInstance, "ElementName");
										CIMObjectPath portCOP = portInstance.getObjectPath();
										
										List<CIMInstance> portStatistics = sco.getAssociatedInstances(portCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
										
										if (portStatistics != null) {
											if (portStatistics.isEmpty()) {
												continue;
											} 
											else {
												
												// Created only when the first statistics instance
												// appears, so ports without statistics leave the
												// cache null and the next call walks everything
												// again.
												if (portStatsList == null)
													portStatsList = new ArrayList<>();
												
												for (CIMInstance statsInstance : portStatistics) {
													Map portMap = new HashMap();
													
													long totalIo = sco.getCIMPropertyLongValue(statsInstance, "TotalIOs");
													portMap.put("TotalIOs", totalIo);
													
													long writeIo = sco.getCIMPropertyLongValue(statsInstance, "WriteIOs");
													portMap.put("WriteIOs", writeIo);
													
													long readIo = sco.getCIMPropertyLongValue(statsInstance, "ReadIOs");
													portMap.put("ReadIOs", readIo);
													
													portMap.put("KB_TX", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
													portMap.put("KB_write", sco.getCIMPropertyLongValue(statsInstance,"KBytesWritten"));
													portMap.put("KB_read", sco.getCIMPropertyLongValue(statsInstance,"KBytesRead"));
													portMap.put("instanceName", name);
													portStatsList.add(portMap);
												}
											}
										}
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
	 * Computes a used-capacity percentage for each pool from the same capacity properties used
	 * during modeling.
	 */
	private List<Map> getPoolStatsDetails() {
		if (poolStatsList == null) {
			try {
				
				List<CIMInstance> spEnumeration = sco.fetchStoragePool(getArrayInstance().getObjectPath());
				if (spEnumeration != null) {
					if (spEnumeration.isEmpty()) {
						return poolStatsList;
					} 
					else {
						
						for (CIMInstance spInstance : spEnumeration) {	
							
							if (poolStatsList == null)
								poolStatsList = new ArrayList<>();
							
							String spname = sco.getCIMPropertyValue(spInstance, "ElementName");
							long totalCapacity = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
							long freeCapacity = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
							// Integer arithmetic: a total of 1000 and free space of 333 give 100 -
							// 33300/1000 = 100 - 33 = 67. A zero total gives 0 instead of dividing
							// by zero.
							int usedPercent = (int) (totalCapacity != 0 ? ((100) - (freeCapacity * 100) / totalCapacity) : 0);
							Map spMap = new HashMap();
							spMap.put("instanceName", spname);
							spMap.put("utilization", usedPercent);
							poolStatsList.add(spMap);							
						}						
					}
				}
			} 
			catch (Exception e) {
				out.throwing(e);
			}
		}
		return poolStatsList;
	}
	
	private List<Map> getVolumeStatsDetails() {
		
		if (volumeStatsList == null) {
		
			// Created before the lookup, so a failed or empty lookup is cached as an empty list
			// and not retried.
			volumeStatsList = new ArrayList<>();
		
			try {
				// volumeInstancelist is filled only as a side effect of the utilization walk, so
				// that walk must run first when no volume instances are held yet.
				if(volumeInstancelist == null) {
					//first aquire the volume details
					getVolumeUtilizationStatsDetails();
				}
				if(volumeInstancelist != null) {
						
					Iterator<CIMInstance> volumeinstlist = volumeInstancelist.iterator();
					while(volumeinstlist.hasNext()) {
							
						CIMInstance volumeInstance = volumeinstlist.next();
						String name = sco.getCIMPropertyValue(volumeInstance, "ElementName");
						CIMObjectPath volObjectpath = volumeInstance.getObjectPath();
							
						List<CIMInstance> blockstorageforportvolume = fetchblockstat(volObjectpath);
							if(blockstorageforportvolume != null) {
								if(blockstorageforportvolume.isEmpty()) {
									continue;
								} else {
									
									for(CIMInstance volumestat4 : blockstorageforportvolume) {
										
										Map volumeMap = new HashMap();
										
										volumeMap.put("TotalIOs", sco.getCIMPropertyLongValue(volumestat4,"TotalIOs"));
										volumeMap.put("WriteIOs", sco.getCIMPropertyLongValue(volumestat4,"WriteIOs"));
										volumeMap.put("ReadIOs", sco.getCIMPropertyLongValue(volumestat4,"ReadIOs"));  
										volumeMap.put("ReadHitIOs", sco.getCIMPropertyLongValue(volumestat4,"ReadHitIOs"));
										volumeMap.put("WriteHitIOs", sco.getCIMPropertyLongValue(volumestat4,"WriteHitIOs"));
										volumeMap.put("ReadIOs", sco.getCIMPropertyLongValue(volumestat4,"ReadIOs")); 
										volumeMap.put("KB_TX", sco.getCIMPropertyLongValue(volumestat4,"KBytesTransferred"));
										volumeMap.put("KB_write", sco.getCIMPropertyLongValue(volumestat4,"KBytesWritten"));
										volumeMap.put("KB_read", sco.getCIMPropertyLongValue(volumestat4,"KBytesRead")); 
										volumeMap.put("instanceName", name);
										volumeStatsList.add(volumeMap);																											
									}
								}						
							}
						}
					}			
			}
			catch (Exception e) {
				out.throwing(e);
			}
		}
		return volumeStatsList;
	}
	
	/**
	 * Returns null for a null path or a failed call, printing the stack trace. Callers treat null
	 * as no statistics.
	 */
	public List<CIMInstance> fetchblockstat(CIMObjectPath cop) {
		//Get the blockstoragestatiscalData
		List<CIMInstance> blockstatInstances = null;
		try {
			if (cop != null) {
				blockstatInstances = sco.getAssociatedInstances(cop, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return blockstatInstances;
	}
	
	/**
	 * Walks every pool's volumes once, recording each volume's utilization row, its instance for
	 * later counter lookups, and its DeviceID-to-name pair.
	 */
	private List<Map> getVolumeUtilizationStatsDetails() {
		if (volumeUtilizationStatsList == null) {
			try {
				
				List<CIMInstance> spEnumeration = sco.fetchStoragePool(getArrayInstance().getObjectPath());
				// Reset on every real walk, so the instance list always matches the walk that ran
				// last.
				volumeInstancelist = new ArrayList<>();
				if (spEnumeration != null) {
					if (spEnumeration.isEmpty()) {
						return volumeUtilizationStatsList;
					} 
					else {
						
						for (CIMInstance spInstance : spEnumeration) {
							
							CIMObjectPath spCOP = spInstance.getObjectPath();
							List<CIMInstance> volumeEnumeration = sco.fetchStorageVolume(spCOP);
							if (volumeEnumeration != null) {
								if (volumeEnumeration.isEmpty()) {
									continue;
								} else {
									
									// The list and the name map are created together on the first
									// non-empty pool. Pools with no volumes leave both null, so an
									// array without volumes is walked again on the next call.
									if (volumeUtilizationStatsList == null) {
										volumeUtilizationStatsList = new ArrayList<>();
										volumeIDNameMap = new HashMap();
									}
									
									for (CIMInstance svInstance : volumeEnumeration) {
										
										volumeInstancelist.add(svInstance);
										
										String name = sco.getCIMPropertyValue(svInstance, "ElementName");
										
										Map volumeMap = new HashMap();
										volumeMap.put("instanceName", name);
										// Utilization is the volume's DeltaReservation value, kept
										// as the string read from the instance.
										volumeMap.put("utilization", sco.getCIMPropertyValue(svInstance, "DeltaReservation"));
										volumeUtilizationStatsList.add(volumeMap);
										
										String deviceID = sco.getCIMPropertyValue(svInstance, "DeviceID");
										volumeIDNameMap.put(deviceID, name);
									}
								}
							}
						}						
					}
				}
			} 
			catch (Exception e) {
				out.throwing(e);
			}
		}	
		return volumeUtilizationStatsList;
	}
	
	/**
	 * Returns the cached array when one is set. Otherwise it enumerates systems, keeping the last
	 * FUJITSU_StorageComputerSystem because the loop does not stop at the first match. It returns
	 * null when none matches.
	 */
	private CIMInstance getArrayInstance() {
		
		if (sco.raidInstance == null) {
			
			List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
			if(instances != null) {
				if(instances.isEmpty()) {
					return sco.raidInstance;
				} else {
					for(CIMInstance arrayInst : instances) {
						out.fine(arrayInst.toString());
						if("FUJITSU_StorageComputerSystem".equals(sco.getCIMPropertyValue(arrayInst, "CreationClassName"))) {
							sco.raidInstance = arrayInst;
						}
					}
				}
			}
		}
		return sco.raidInstance;
	}
	
	/**
	 * Gathers one row per map into a single collection object for the monitor. A null list yields
	 * an object with no rows.
	 */
	private void parseRequest(List<Map> dataList, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key, Boolean issaveAbsolute) {
		try {
			
			StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			
			if(dataList != null) {
			
				for (Map map : dataList) {
					parseRequest(map, sdco, key, "", issaveAbsolute);
				}
			}			
			// The object is added only when its data list is non-null.
			if (sdco.getDataList() != null) {
				storageDataCollectionObject.add(sdco);
			}
		} 
		catch (Exception e) {
			out.throwing(e);
		}
	}
	
	/**
	 * Used for array statistics, where the caller supplies the instance name because the map has
	 * none.
	 */
	private void parseRequest(Map dataMap, String monitor, List<StorageDataCollectionObject> storageDataCollectionObject, String key, String instanceName, Boolean issaveAbsolute) {
		try {
			StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			parseRequest(dataMap, sdco, key, instanceName, issaveAbsolute);
			if (sdco.getDataList() != null) {
				storageDataCollectionObject.add(sdco);
			}
		} 
		catch (Exception e) {
			out.throwing(e);
		}
	}
	
	/**
	 * Adds one row from one map. A map's own instanceName entry overrides the name passed in.
	 */
	private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String key, String instanceName, Boolean issaveAbsolute) {
		try {
			if (dataMap.containsKey("instanceName")) {
				instanceName = String.valueOf(dataMap.get("instanceName"));
			}
			// A map that lacks the requested counter is logged and skipped. The flag is set only
			// when a row is actually added.
			if (dataMap.containsKey(key)) {
				sdco.addMapToList(instanceName, dataMap.get(key));
				sdco.setSaveAbsolutes(issaveAbsolute);
			}
			else {
				out.info("DataMap does not contain key : "+key+"\nDataMap : "+dataMap);
				return;
			}
		} 
		catch (Exception e) {
			out.throwing(e);
		}
	}
}
