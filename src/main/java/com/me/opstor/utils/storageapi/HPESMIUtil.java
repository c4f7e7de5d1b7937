/*
 * Builds an inventory and performance view of an HPE array from SMI-S (CIM) data read through an
 * SMIConnectionObject. For inventory, modelRaid enumerates top-level systems and getArrayDetails
 * fills the array record, then walks power supplies, fans, temperature sensors, pools with their
 * volumes, disks and controllers with their ports, adding capacity and drive totals into the
 * shared raidObj. For performance, getPerformanceMonitors loads the block-storage statistics once,
 * sorts them into per-component maps, then matches each polled monitor through the HPEConstants
 * tables and wraps the matching values in StorageDataCollectionObjects. Most methods catch and log
 * their own exceptions, so a failing step yields partial results instead of aborting.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * One instance serves one device: its connection comes from the builder's url and properties, and
 * the cached statistics and volume-name lookup live as long as the instance.
 */
public class HPESMIUtil 
{

	private final SANLogger out = new SANLogger(HPESMIUtil.class.getName());
	private StorageInstanceBuilder builder = null;
	private SMIConnectionObject sco;

	/**
	 * Array-level counters from the latest statistics pass, keyed by counter name; unlike the
	 * other buckets it holds a single map with no instanceName.
	 */
	private Map raidStatsMap = null;
	
	/**
	 * Raw statistics instances, fetched once by getStatsDetail and reused by every later polling
	 * call.
	 */
	private List<CIMInstance> StatsMap = null;
	
	private List<Map> portStatsList = null;
	
	private List<Map> volumeStatsList = null;
	
	/**
	 * Array record that the pool and disk walks add their totals into; getArrayDetails sets it
	 * before any of them run.
	 */
	private StorageObject.RaidInfoObject raidObj = null;
	
	private List<Map> controllerStatsList = null;
	
	private List<Map> diskStatsList = null;
	
	/**
	 * DeviceID to ElementName cache for volumes, used to name volume statistics.
	 */
	private Map volumemap = new HashMap();
	
	/**
	 * The builder must be non-null and the connection lookup must succeed, or sco stays null and
	 * every later call that uses it throws NullPointerException; failures here are only logged.
	 */
	public HPESMIUtil(StorageInstanceBuilder instbuilder)
	{
		try
		{
			if(instbuilder != null)
			{
				this.builder = instbuilder;
				sco = SMIConnectionObject.getInstance(builder.url, builder.deviceProps);				
			}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
	}
	
	/**
	 * Probes the device by reading ElementName of HP_TopComputerSystem; any exception reaches the
	 * caller.
	 */
	public boolean testConnection() throws Exception
	{	
		return sco.testConnection("HP_TopComputerSystem", "ElementName");		
	}
	
	/**
	 * Only HP_TopComputerSystem instances are filled in; any other creation class leaves obj
	 * unchanged.
	 */
	public StorageObject getStorageObject(String className, StorageObject obj, CIMInstance arrayInst)
	{
		if("HP_TopComputerSystem".equals(className)){
			getArrayDetails(obj, arrayInst);
		}
		return obj;
	}
	
	/**
	 * Records the array instance on the connection, then walks every component under it. The order
	 * matters: pools and disks add into raidObj, and controllers come last so their ports are
	 * attached after the rest.
	 */
	public StorageObject getStorageObject(StorageObject obj, CIMInstance arrayInstance)
	{
		CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
		sco.raidInstance = arrayInstance;
		getPowerSupplyDetails(obj, arrayCOP);
		getFanDetails(obj, arrayCOP);
		getTemperatureSensorDetails(obj, arrayCOP);
		getStoragePoolDetails(obj, arrayCOP);
		getDiskDetails(obj, arrayCOP);
		getControllerDetails(obj);
		// Free capacity is derived from the pool totals gathered above, e.g. configured 1000 and
		// used 600 give "400". Both fields must already hold decimal strings; a non-numeric value
		// throws NumberFormatException, which getArrayDetails catches and logs.
		raidObj.freeCapacity = (Long.parseLong(raidObj.configuredCapacity) - Long.parseLong(raidObj.usedCapacity))+"";
		return obj;
	}

	/**
	 * Every system instance is written into the same StorageObject, so the result has one element,
	 * or none when the enumeration returns null or is empty.
	 */
	public List<StorageObject> modelRaid() throws Exception
	{
		List<StorageObject> arrayObjects = new ArrayList<>();
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath("HP_TopComputerSystem"),true, true, true, true, null);
    	if (instances != null && !instances.isEmpty())
    	{
    		StorageObject obj = new StorageObject();
			for(CIMInstance arrayInst : instances)
			{
				out.fine(arrayInst.toString());
				String creationClassName = sco.getCIMPropertyValue(arrayInst, "CreationClassName");
				getStorageObject(creationClassName, obj, arrayInst);
			}
			arrayObjects.add(obj);
    	}
		return arrayObjects;
	}
	

	/**
	 * Fills the array record from the system instance and then starts the component walk; any
	 * failure, including one deep in the walk, is logged and leaves obj partly filled.
	 */
	public void getArrayDetails(StorageObject obj, CIMInstance arrayInstance)
	{
		try
		{
			StorageObject.RaidInfoObject raidinfoobj = obj.getRaidInfoObject();
			raidinfoobj.name = sco.getCIMPropertyValue(arrayInstance, "ElementName");
			raidinfoobj.description = sco.getCIMPropertyValue(arrayInstance, "Description");
			raidinfoobj.availability = sco.getHealthState(sco.getCIMPropertyIntValue(arrayInstance, "HealthState"));
			// When several product instances exist, the last one's version and vendor win.
			List<CIMInstance> productinfo = sco.enumerateInstance(new CIMObjectPath("HP_TopComputerSystemProduct"),true, false, false, false, null);
			if (productinfo != null && !productinfo.isEmpty())
        	{
				for(CIMInstance siInstance : productinfo){
					raidinfoobj.version = sco.getCIMPropertyValue(siInstance, "Version");
					String vendor = sco.getCIMPropertyValue(siInstance, "Vendor");
					raidinfoobj.vendor = vendor;
				}
        	}
			// Manufacturer and model are fixed strings, not read from the device.
			raidinfoobj.manufacturer = "HPE";
			raidinfoobj.model = "HPE MSA";
			// Must be assigned before the walk below, since the pool and disk methods add their
			// totals into raidObj.
			raidObj = raidinfoobj;
			obj.addRaidInfoObject(raidinfoobj.name, raidinfoobj);
			getStorageObject(obj, arrayInstance);
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
	}
	
	/**
	 * Each HP_Controller instance becomes a controller entry keyed by its name, with its ports
	 * gathered first so their count can be stored on it.
	 */
	public void getControllerDetails(StorageObject obj)
	{
		try
		{
			List<CIMInstance> controllerInstancedata = sco.enumerateInstance(new CIMObjectPath("HP_Controller"),true, true, true, true, null);
			out.fine(controllerInstancedata.toString());
			if (controllerInstancedata != null && !controllerInstancedata.isEmpty())
        	{
				for(CIMInstance controllerInstance : controllerInstancedata)
				{
					CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
					StorageObject.RaidControllerObject rcobj = obj.getRaidControllerObject();
					String elementName = sco.getCIMPropertyValue(controllerInstance, "ElementName");
					// ElementName is preferred; Name is used only when ElementName is null.
					rcobj.name = elementName != null ? elementName : sco.getCIMPropertyValue(controllerInstance, "Name");
					rcobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(controllerInstance, "OperationalStatus"));
					rcobj.id = rcobj.name;
					rcobj.no_ports = getPortDetails(obj, ctrlCOP, rcobj.name);
					Map additionaldata = new HashMap();
					additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(controllerInstance, "EnabledState")));
					// HealthState has its own catch so that a failure reading it still lets the
					// controller be added, just without that entry.
					try{
					additionaldata.put("HealthState", sco.getHealthState(sco.getCIMPropertyIntValue(controllerInstance, "HealthState")));
					}
					catch(Exception e)
					{
						out.throwing(e);
					}
					rcobj.additionalData = additionaldata;
					obj.addRaidControllerObject(rcobj.name, rcobj);
				}
        	}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
	}

	/**
	 * Returns how many ports were added under this controller. If a port throws, for example on a
	 * null CreationClassName, the loop stops there and the count so far is returned.
	 */
	public int getPortDetails(StorageObject obj, CIMObjectPath ctrlCOP, String controllerName)
	{
		int no_of_ports = 0;
		try
		{
			List<CIMInstance> logicalPort = sco.fetchLogicalPort(ctrlCOP);
			if(logicalPort != null && !logicalPort.isEmpty())
			{
					for(CIMInstance portInstance : logicalPort)
					{
						StorageObject.PortObject portobj = obj.getPortObject();
						out.fine(portInstance.toString());
						portobj.name = sco.getCIMPropertyValue(portInstance, "Name");
						portobj.id = sco.getCIMPropertyValue(portInstance, "DeviceID");
						portobj.parentName = controllerName;
						portobj.additionalData = new HashMap();
						// The port kind is chosen by substring of the lowercased class name:
						// "fcport" gives type 4 with WWN, speed and MaxSpeed, "ethernetport" gives
						// type 2 with WWN, "sasport" gives type 3; any other class leaves type as
						// getPortObject set it.
						String creationClass = sco.getCIMPropertyValue(portInstance,"CreationClassName").toLowerCase();
						if(creationClass.contains("fcport"))
						{
							portobj.type = 4L;
							portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
							portobj.speed = sco.getCIMPropertyValue(portInstance, "Speed");
							portobj.additionalData.put("MaxSpeed",sco.getCIMPropertyValue(portInstance, "MaxSpeed"));
						}
						else if (creationClass.contains("ethernetport")) 
						{
							portobj.type = 2L;
							portobj.wwn = sco.getCIMPropertyValue(portInstance, "PermanentAddress");
						}
						else if(creationClass.contains("sasport"))
						{
							portobj.type = 3L;
						}
						portobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(portInstance, "OperationalStatus"));
						portobj.parentComponentType = 1;
						// The key is controller name plus port name, so ports with the same name
						// on two controllers do not collide.
						obj.addPortObject(controllerName+portobj.name, portobj);
						no_of_ports++;
					}
			}
			
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
		return no_of_ports;
	}
	
	/**
	 * Power supplies get hardware type 3; the id joins name, type and DeviceID, e.g. name "PSU1"
	 * and DeviceID "7" give "PSU137", while the map key is the name alone.
	 */
	public void getPowerSupplyDetails(StorageObject obj, CIMObjectPath arrayCOP)
	{
		try
		{
			List<CIMInstance> powersupply = sco.fetchPowersupply(arrayCOP);
			if(powersupply != null && !powersupply.isEmpty())
			{
					for(CIMInstance powerInstance : powersupply)
					{
						StorageObject.HardwareObject powersup = obj.getHardwareObject();
						out.fine(powerInstance.toString());
						powersup.name = sco.getCIMPropertyValue(powerInstance, "ElementName");
						powersup.hardwareType = 3L;
						powersup.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(powerInstance, "OperationalStatus")); 
						powersup.id = powersup.name + powersup.hardwareType + sco.getCIMPropertyValue(powerInstance, "DeviceID");
						Map additionaldata = new HashMap();
						additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(powerInstance, "EnabledState")));
						additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(powerInstance, "HealthState")));
						additionaldata.put("ActiveInputVoltage", sco.getCIMPropertyValue(powerInstance, "ActiveInputVoltage"));
						additionaldata.put("TotalOutputPower", sco.getCIMPropertyValue(powerInstance, "TotalOutputPower"));
						additionaldata.put("Range1InputFrequencyLow", sco.getCIMPropertyValue(powerInstance, "Range1InputFrequencyLow"));
						additionaldata.put("Range1InputVoltageHigh", sco.getCIMPropertyValue(powerInstance, "Range1InputVoltageHigh"));
						additionaldata.put("Range1InputVoltageLow", sco.getCIMPropertyValue(powerInstance, "Range1InputVoltageLow"));
						powersup.additionalData = additionaldata;
						obj.addHardwareObject(powersup.name, powersup);
					}
			}
			
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
	}
	
	/**
	 * Sensors are enumerated across the whole namespace rather than fetched under the array path;
	 * each one gets hardware type 4 and is keyed by its id, unlike fans and power supplies, which
	 * are keyed by name.
	 */
	private void getTemperatureSensorDetails(StorageObject obj, CIMObjectPath arrayCOP)
	{
		try
		{
			List<CIMInstance> powersupply = sco.enumerateInstance(new CIMObjectPath("HP_OverallTempSensor"),true, true, true, true, null);
			out.fine(powersupply.toString());
			if(powersupply != null && !powersupply.isEmpty())
			{
					for(CIMInstance powerInstance : powersupply)
					{
						StorageObject.HardwareObject temperatureSensor = obj.getHardwareObject();
						temperatureSensor.name = sco.getCIMPropertyValue(powerInstance, "ElementName");
						temperatureSensor.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(powerInstance, "OperationalStatus")); 
						String description = sco.getCIMPropertyValue(powerInstance, "Description");
						// Only descriptions containing "Temperature:" are parsed; others leave
						// currentValue as getHardwareObject set it. A null description throws and
						// the outer catch ends the loop.
						if(description.contains("Temperature:"))
						{
							try
							{
								// the first number in the description is the current temperature
								Pattern p = Pattern.compile("\\d+"); 
					            Matcher m = p.matcher(description);
					            if (m.find()) 
					            {
					                // The first run of digits anywhere in the text is taken, so
					                // "Temperature: 34 C" yields "34", but a digit earlier in the
					                // text would be taken instead.
					                temperatureSensor.currentValue = m.group();
					            }
							}
							catch(Exception e)
					        {
					           e.printStackTrace();
					        }
						}
						temperatureSensor.id = temperatureSensor.name + sco.getCIMPropertyValue(powerInstance, "DeviceID");
						temperatureSensor.hardwareType = 4L;
						obj.addHardwareObject(temperatureSensor.id, temperatureSensor);
					}
			}
			
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
	}
	
	/**
	 * Fans get hardware type 2; the id joins name, type and InstanceID, while the map key is the
	 * name alone, so two fans with one name keep only the later one.
	 */
	public void getFanDetails(StorageObject obj, CIMObjectPath arrayCOP)
	{
		try
		{
			List<CIMInstance> fandetails = sco.fetchfanDetails(arrayCOP);
			if(fandetails != null && !fandetails.isEmpty())
			{
					for(CIMInstance fanInstance : fandetails)
					{
						StorageObject.HardwareObject fanobj = obj.getHardwareObject();
						out.fine(fanInstance.toString());
						fanobj.name = sco.getCIMPropertyValue(fanInstance, "ElementName");
						fanobj.hardwareType = 2L;
						fanobj.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(fanInstance, "OperationalStatus"));
						fanobj.id = fanobj.name + fanobj.hardwareType + sco.getCIMPropertyValue(fanInstance, "InstanceID");
						Map additionaldata = new HashMap();
						additionaldata.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(fanInstance, "EnabledState")));
						additionaldata.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(fanInstance, "HealthState")));
						fanobj.additionalData = additionaldata;
						obj.addHardwareObject(fanobj.name, fanobj);
					}
			}
			
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
	}

	/**
	 * Each pool records its total and remaining space; only pools whose Primordial value is
	 * "false" (in any case) add to the array totals, so raw primordial space is not counted twice.
	 */
	public void getStoragePoolDetails(StorageObject obj,CIMObjectPath arrayCOP)
	{
		try
		{
			List<CIMInstance> spIterator = sco.fetchStoragePool(arrayCOP);
			if (spIterator != null && !spIterator.isEmpty())
        	{	
				for(CIMInstance spInstance : spIterator)
				{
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
					pool.additionalData = new HashMap();
					if(pool.primoridal!=null && pool.primoridal.toLowerCase().equals("false"))
					{
						// Used space is total minus remaining, e.g. 1000 total and 400 remaining
						// give 600, which also goes into the array's used capacity.
						long usedspace = totalCapacity-freeCapacity;
						pool.additionalData.put("Utilized Space", String.valueOf(usedspace));
						
						raidObj.configuredCapacity = Long.parseLong(raidObj.configuredCapacity) + totalCapacity +"";
						raidObj.usedCapacity = Long.parseLong(raidObj.usedCapacity) + usedspace + "";
						pool.usedCapacity = usedspace + "";
					}
					pool.additionalData.put("HealthState", sco.getHealthState(sco.getCIMPropertyIntValue(spInstance, "HealthState")));
					obj.addStoragePool(pool.id, pool);
					// The volume count is filled in after the pool has been registered; the pool's
					// id and name are handed down so each volume can point back to it.
					pool.no_volumes = String.valueOf(getVolumeDetails(obj, spCOP, pool.name, pool.id));
				}
			}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
	}

	
	
	/**
	 * Returns the number of volumes added for this pool; a failure stops the loop and returns the
	 * count reached so far.
	 */
	public int getVolumeDetails(StorageObject obj,CIMObjectPath spCOP, String storagePoolName , String poolid)
	{
		int no_volume = 0;
		try
		{
			List<CIMInstance> svIterator = sco.fetchStorageVolume(spCOP);
			if (svIterator != null && !svIterator.isEmpty())
        	{
				for(CIMInstance svInstance : svIterator)
				{
					StorageObject.VolumeObject volume = obj.getVolumeObject();
					out.fine(svInstance.toString());
					volume.name = sco.getCIMPropertyValue(svInstance, "ElementName");
					long blockSize = sco.getCIMPropertyLongValue(svInstance,"BlockSize");
					long consumable = sco.getCIMPropertyLongValue(svInstance, "ConsumableBlocks");
					long totalBlocks = sco.getCIMPropertyLongValue(svInstance, "NumberOfBlocks");
					// Capacity is derived from block count and block size; ConsumableBlocks is
					// stored unconverted, as a block count.
					long totalCapacity = sco.convertBlocksToBytes(totalBlocks, blockSize);
					volume.totalCapacity = String.valueOf(totalCapacity);
					volume.parentName = storagePoolName;
					volume.status = sco.getHealthState(sco.getCIMPropertyIntValue(svInstance, "HealthState"));
					volume.id = sco.getCIMPropertyValue(svInstance, "Name");
					String thinlyProvisioned = sco.getCIMPropertyValue(svInstance, "ThinlyProvisioned");
					Map<String, String> map = new HashMap<String, String>();
					map.put("ThinlyProvisioned", thinlyProvisioned);
					map.put("consumablecapacity", consumable+"");					
					map.put("type", sco.getCIMPropertyValue(svInstance, "Type"));	
					volume.additionalData = map;
					// Parent type 8 with the pool id ties the volume to the pool added by
					// getStoragePoolDetails.
					volume.parentComponentType = 8;
					volume.parentId = poolid;
					// Volumes are keyed by their Name property, not by ElementName.
					obj.addVolumeObject(volume.id, volume);
					no_volume++;
				}
        	}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
		return no_volume;
	}
	
	/**
	 * Each disk adds its raw capacity and one drive to the array totals, so raidObj.rawCapacity
	 * and noOfDrives must hold decimal strings before the walk.
	 */
	public void getDiskDetails(StorageObject obj,CIMObjectPath arrayCOP){
		try
		{
			List<CIMInstance> ddIterator = sco.fetchDDInstances(arrayCOP);
			if (ddIterator != null && !ddIterator.isEmpty())
        	{
				for(CIMInstance ddInstance : ddIterator)
				{
					out.fine(ddInstance.toString());
					StorageObject.DiskObject disk = obj.getDiskObject();
					disk.name = sco.getCIMPropertyValue(ddInstance, "Name");
					disk.healthStatus = sco.getHealthState(sco.getCIMPropertyIntValue(ddInstance, "HealthState"));  
					disk.onlineStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(ddInstance, "OperationalStatus"));
					// MaxMediaSize is scaled by 1000, so a reported 600 becomes 600000.
					long rawCapacity = (sco.getCIMPropertyLongValue(ddInstance, "MaxMediaSize") * 1000);
					disk.rawCapacity = rawCapacity+"";
					
					raidObj.rawCapacity = Long.parseLong(raidObj.rawCapacity) + rawCapacity +"";
					raidObj.noOfDrives = Integer.parseInt(raidObj.noOfDrives) + 1+"";
					
					disk.speed = sco.getCIMPropertyValue(ddInstance,"Rpm");
					disk.diskType = sco.getDiskType(sco.getCIMPropertyIntValue(ddInstance, "DiskType"));
					obj.addDiskObject(disk.name, disk);
				}
        	}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}		
		
	}
	
	/**
	 * Statistics are fetched at most once per instance but re-sorted into fresh buckets on each
	 * call; each element of pd must be a PolledData whose name is a monitor, and a bad element is
	 * logged and skipped.
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd)
	{
		List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<StorageDataCollectionObject>();
		Iterator iter = pd.iterator();
		getStatsDetail();
		getStatsData();
    	while (iter.hasNext())
    	{
    		try
        	{
        		PolledData key = (PolledData)iter.next();
        		String monitor = key.getName();
        		monitordetails(monitor,storageDataCollectionObject);
        	}
        	catch(Exception e)
        	{
        		out.throwing(e);
        	}
    	}
    	return storageDataCollectionObject;
	}


	/**
	 * Looks up which statistics class owns the monitor and which counter key it reads, both by
	 * scanning the HPEConstants tables; if a monitor appears under several keys, the one found
	 * first in the map's iteration order wins. An unknown collector adds nothing.
	 */
	private void monitordetails(String monitor,
			List<StorageDataCollectionObject> storageDataCollectionObject) {

		try
		{
			String collector = HPEConstants.DATACOLLECTOR.entrySet().stream()
					.filter(monitortype -> (monitortype.getValue().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count()>0))
					.map(Map.Entry::getKey)
					.findFirst()
					.orElse(null);
			String monitorName = HPEConstants.DATAMAPPING.entrySet().stream()
					.filter(monitortype -> (monitortype.getValue().stream().filter(monitorvalue -> monitor.equals(monitorvalue)).count()>0))
					.map(Map.Entry::getKey)
					.findFirst()
					.orElse(null);
			if(collector != null)
			{
				if("HP_ArrayBlockStorageStatisticalData".equals(collector))
				{
					// Array counters form one map, so the monitor name itself is used as the
					// instance name.
					parseRequest(raidStatsMap, monitor, monitorName, storageDataCollectionObject,monitor,false);
				}
				else if("HP_ControllerBlockStorageStatisticalData".equals(collector))
				{
					parseRequest(controllerStatsList, monitor, monitorName, storageDataCollectionObject,false);
				}
				else if("HP_DiskBlockStorageStatisticalData".equals(collector))
				{
					parseRequest(diskStatsList, monitor, monitorName, storageDataCollectionObject,false);
				}
				else if("HP_PortBlockStorageStatisticalData".equals(collector))
				{
					parseRequest(portStatsList, monitor, monitorName, storageDataCollectionObject,false);
				}
				else if("HP_VolumeBlockStorageStatisticalData".equals(collector))
				{
					parseRequest(volumeStatsList, monitor, monitorName, storageDataCollectionObject,false);
				}
			}
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
	
	}

	/**
	 * Cached after the first successful call; if the enumeration throws, StatsMap stays null and
	 * the next call tries again, while an empty result is cached as is.
	 */
	private List<CIMInstance> getStatsDetail()
    {
        if(StatsMap == null ){
			try
			{
				{
					StatsMap = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"),true,true,true,true,null);

				}
			}
			 catch(Exception e)
			 {
					out.throwing(e);
			 }
        }
        return StatsMap;
    }
	/**
	 * Builds one collection object per monitor, adding the counter from each map in the bucket
	 * under that map's instanceName; the object is added only when getDataList returns non-null.
	 */
	private void parseRequest(List<Map> dataList, String monitor, String monitorName, List<StorageDataCollectionObject> storageDataCollectionObject, Boolean issaveAbsolute) {
		 try {
			 StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			 if(dataList != null)
			 {	
				 for (Map map : dataList)
				 {
					parseRequest(map, sdco, monitorName,issaveAbsolute);
				 }
			 }
			 if (sdco.getDataList() != null)
			 {
			 	storageDataCollectionObject.add(sdco);
			 }
		 } catch (Exception e) {
			 out.throwing(e);
		 }
	}

	/**
	 * Variant for the single array-level map, where the caller supplies the instance name; a null
	 * or empty map adds no values.
	 */
	private void parseRequest(Map data, String monitor, String monitorName, List<StorageDataCollectionObject> storageDataCollectionObject, String instanceName,Boolean issaveAbsolute) {
		 try {
			 StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
			 if (data != null && !data.isEmpty()) 
			 {
				 parseRequest(data, sdco, monitorName, instanceName,issaveAbsolute);
			 }
			 if (sdco.getDataList() != null) 
			 {
			 	storageDataCollectionObject.add(sdco);
			 }
		 } catch (Exception e) {
			 out.throwing(e);
		 }
	 }

	/**
	 * Maps without an instanceName are skipped silently; a missing counter key is only logged at
	 * info level.
	 */
	private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String monitorName, Boolean issaveAbsolute) 
	{
		try 
		{
			if (dataMap.containsKey("instanceName"))
			{
				String instanceName = String.valueOf(dataMap.get("instanceName"));
				if (dataMap.containsKey(monitorName))
				{
					sdco.addMapToList(instanceName, dataMap.get(monitorName));
					sdco.setSaveAbsolutes(issaveAbsolute);
				} 
				else
				{
					out.info("DataMap does not contain key : " + monitorName + "\nDataMap : " + dataMap);
				 }
			 }
		 }  catch (Exception e)
		 {
			 out.throwing(e);
		 }
	}
	
	/**
	 * Same as the variant above but with the instance name given by the caller, so the map needs
	 * no instanceName key.
	 */
	private void parseRequest(Map dataMap, StorageDataCollectionObject sdco, String monitorName, String instanceName, Boolean issaveAbsolute) 
	{
		try 
		{
			if (dataMap.containsKey(monitorName)) 
			{
				sdco.addMapToList(instanceName, dataMap.get(monitorName));
				sdco.setSaveAbsolutes(issaveAbsolute);
			}
			else 
			{
				out.info("DataMap does not contain key : " + monitorName + "\nDataMap : " + dataMap);
			}
		} catch (Exception e)
		{
			out.throwing(e);
		}
	}
	
	/**
	 * Rebuilds all five buckets from the cached instances; if StatsMap is null the buckets keep
	 * their previous contents. An instance is matched by class name or by its element type, in the
	 * order of the checks below, and a failure on one instance is logged and the rest continue.
	 */
	private void getStatsData()
	{
		if(StatsMap!=null)
		{
		raidStatsMap = new HashMap<>();
		
		controllerStatsList = new ArrayList<>();
		
		portStatsList = new ArrayList<>();
		
		diskStatsList = new ArrayList<>();
		
		volumeStatsList = new ArrayList<>();
		
		for(CIMInstance statsInstance : StatsMap)
		{
			try
			{
				String className = statsInstance.getClassName();
				String elementType = sco.getStatsClassType(sco.getCIMPropertyIntValue(statsInstance, "ElementType"));
				
				if("HP_ArrayBlockStorageStatisticalData".equals(className) || "Computer System".equals(elementType))
				{
					// Array counters overwrite each other, so only the last matching instance
					// survives; bytes transferred is stored under "KB_TX", not
					// "KBytesTransferred", so the monitor mapping must use that key.
					raidStatsMap.put("KBytesRead", sco.getCIMPropertyLongValue(statsInstance, "KBytesRead"));
					raidStatsMap.put("KB_TX", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
					raidStatsMap.put("KBytesWritten", sco.getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
					raidStatsMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
					raidStatsMap.put("TotalIOs", sco.getCIMPropertyLongValue(statsInstance, "TotalIOs"));
					raidStatsMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
				}
				else if("HP_ControllerBlockStorageStatisticalData".equals(className) || "Peer Computer System".equals(elementType))
				{
					Map controllerStatsMap = new HashMap<>();
					
					controllerStatsMap.put("KBytesRead", sco.getCIMPropertyLongValue(statsInstance, "KBytesRead"));
					controllerStatsMap.put("KBytesTransferred", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
					controllerStatsMap.put("KBytesWritten", sco.getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
					controllerStatsMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
					controllerStatsMap.put("TotalIOs", sco.getCIMPropertyLongValue(statsInstance, "TotalIOs"));
					controllerStatsMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
					controllerStatsMap.put("WriteHitIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteHitIOs"));
					controllerStatsMap.put("ReadHitIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadHitIOs"));
					controllerStatsMap.put("instanceName", sco.getCIMPropertyValue(statsInstance, "ElementName"));
					controllerStatsList.add(controllerStatsMap);
				}
				else if("HP_DiskBlockStorageStatisticalData".equals(className) || "Disk Drive".equals(elementType))
				{
					Map diskStatsMap = new HashMap();
					diskStatsMap.put("KBytesRead", sco.getCIMPropertyLongValue(statsInstance, "KBytesRead"));
					diskStatsMap.put("KBytesTransferred", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
					diskStatsMap.put("KBytesWritten", sco.getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
					diskStatsMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
					diskStatsMap.put("TotalIOs", sco.getCIMPropertyLongValue(statsInstance, "TotalIOs"));
					diskStatsMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
					diskStatsMap.put("instanceName", sco.getCIMPropertyValue(statsInstance, "ElementName"));
					diskStatsList.add(diskStatsMap);
				}
				else if("HP_PortBlockStorageStatisticalData".equals(className) || "Back-end Port".equals(elementType) || "Front-end Port".equals(elementType))
				{
					Map portMap = new HashMap<>();
					
					portMap.put("KBytesRead", sco.getCIMPropertyLongValue(statsInstance, "KBytesRead"));
					portMap.put("KBytesTransferred", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
					portMap.put("KBytesWritten", sco.getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
					portMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
					portMap.put("TotalIOs", sco.getCIMPropertyLongValue(statsInstance, "TotalIOs"));
					portMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
					portMap.put("instanceName", sco.getCIMPropertyValue(statsInstance, "ElementName"));
					portStatsList.add(portMap);
				}
				else if("HP_VolumeBlockStorageStatisticalData".equals(className) || "Volume".equals(elementType))
				{
					// stats ElementName holds the volume DeviceID; skip volumes not known by name
					Object name = getVolumeInfo().get(sco.getCIMPropertyValue(statsInstance, "ElementName"));
					if(name == null)
							continue;
					Map volumeMap = new HashMap();
					volumeMap.put("KBytesRead", sco.getCIMPropertyLongValue(statsInstance, "KBytesRead"));
					volumeMap.put("KBytesTransferred", sco.getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
					volumeMap.put("KBytesWritten", sco.getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
					volumeMap.put("ReadIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadIOs"));
					volumeMap.put("TotalIOs", sco.getCIMPropertyLongValue(statsInstance, "TotalIOs"));
					volumeMap.put("WriteIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteIOs"));
					volumeMap.put("WriteHitIOs", sco.getCIMPropertyLongValue(statsInstance, "WriteHitIOs"));
					volumeMap.put("ReadHitIOs", sco.getCIMPropertyLongValue(statsInstance, "ReadHitIOs"));
					volumeMap.put("instanceName", name);
					volumeStatsList.add(volumeMap);
				}
			}
			catch(Exception e)
			{
				out.throwing(e);
			}
		}
	  }
	}
	
	/**
	 * Lazily fills the DeviceID to ElementName map; once filled it is not refreshed for the life
	 * of this object, while an empty result leaves it empty, so the next call queries again.
	 */
	private Map getVolumeInfo()
	{
		if(volumemap.isEmpty())
		{
			try
			{
				List<CIMInstance> volumeinfo = sco.enumerateInstance(new CIMObjectPath("HP_Volume"),true, true, true, true, null);
				if (volumeinfo != null && !volumeinfo.isEmpty())
	        	{
					for(CIMInstance siInstance : volumeinfo){
						String name = sco.getCIMPropertyValue(siInstance, "ElementName");
						String id = sco.getCIMPropertyValue(siInstance, "DeviceID");
						volumemap.put(id, name);
					}
	        	}
			}
			catch(Exception e)
			{
				out.throwing(e);
			}
		}
		return volumemap;
	}
}
