package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.datacollector.helper.SMISFormulaHelper;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.smi.SMIConnectionObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * EMC Symmetrix / VMAX arrays through the SMI-S provider (SBLIM client): the array (Symm_StorageSystem) with its
 * directors (controllers), their ports, disks, pools, volumes with the hosts they are mapped to, power supplies
 * and fans as a StorageObject; the array instance of a status poll; and the performance monitors of the
 * Symm_BlockStorageStatisticalData counters.
 */
public class EMCSymmetrixSMIUtil
{
	private final SANLogger out = new SANLogger(EMCSymmetrixSMIUtil.class.getName());

	private static final String ARRAY_CLASS = "Symm_StorageSystem";
	private static final String NOT_AVAILABLE = "Not Available";

	private final StorageInstanceBuilder builder;
	private final SMIConnectionObject sco;
	private Map<Integer, List<CIMInstance>> blockStats = null;

	public EMCSymmetrixSMIUtil(StorageInstanceBuilder builder) throws Exception
	{
		this.builder = builder;
		this.sco = SMIConnectionObject.getInstance(builder.url, builder.deviceProps);
	}

	public boolean testConnection() throws Exception
	{
		return sco.testConnection(ARRAY_CLASS, "ElementName");
	}

	/** The arrays of the provider (only the device's own one once it is modelled). */
	public List<StorageObject> modelRaid()
	{
		List<StorageObject> arrays = new ArrayList<StorageObject>();
		for (CIMInstance array : arrays())
		{
			arrays.add(getStorageObject(array));
		}
		return arrays;
	}

	/** The device's array instance, or null if the provider does not have it. */
	public CIMInstance statusPoll()
	{
		List<CIMInstance> arrays = arrays();
		return arrays.isEmpty() ? null : arrays.get(0);
	}

	private List<CIMInstance> arrays()
	{
		List<CIMInstance> arrays = new ArrayList<CIMInstance>();
		List<CIMInstance> instances = sco.enumerateInstance(new CIMObjectPath(ARRAY_CLASS), true, false, false, false, null);
		if (instances == null)
		{
			return arrays;
		}
		for (CIMInstance array : instances)
		{
			String moName = SANUtil.convertToMoName(raidMoName(array));
			if (builder.moName == null || builder.moName.isEmpty() || builder.moName.equals(moName))
			{
				arrays.add(array);
			}
			else
			{
				out.info("[ EMCSymmetrixSMIUtil ] Skipping the array " + moName + ", it is not " + builder.moName);
			}
		}
		return arrays;
	}

	private String raidMoName(CIMInstance array)
	{
		return sco.getCIMPropertyValue(array, "Name").toLowerCase() + builder.ipAddress;
	}

	/** The array with its parts. */
	public StorageObject getStorageObject(CIMInstance array)
	{
		StorageObject obj = new StorageObject();
		CIMObjectPath arrayCOP = array.getObjectPath();
		sco.raidInstance = array;

		StorageObject.RaidInfoObject raid = obj.getRaidInfoObject();
		raid.moName = builder.moName != null && !builder.moName.isEmpty() ? builder.moName : raidMoName(array);
		raid.id = raid.moName;
		String elementName = sco.getCIMPropertyValue(array, "ElementName");
		raid.name = NOT_AVAILABLE.equals(elementName) ? sco.getCIMPropertyValue(array, "Name") : elementName;
		raid.description = sco.getCIMPropertyValue(array, "Description");
		raid.availability = sco.getHealthState(sco.getCIMPropertyIntValue(array, "HealthState"));
		raid.vendor = "EMC";
		raid.systemInterface = "Fibre Channel";
		List<CIMInstance> packages = sco.fetchPhysicalPackage(arrayCOP);
		if (packages != null && !packages.isEmpty())
		{
			raid.model = sco.getCIMPropertyValue(packages.get(0), "Model");
			raid.manufacturer = sco.getCIMPropertyValue(packages.get(0), "Manufacturer");
			raid.serialNumber = sco.getCIMPropertyValue(packages.get(0), "SerialNumber");
		}
		List<CIMInstance> software = sco.fetchSoftwareIdentity(arrayCOP);
		if (software != null && !software.isEmpty())
		{
			raid.version = sco.getCIMPropertyValue(software.get(0), "VersionString");
		}
		raid.additionalData = new HashMap<String, Object>();
		raid.additionalData.put("operationalStatus", SMICommonUtil.getOperationalStatus(sco.getVectorValue(array, "OperationalStatus")));
		obj.addRaidInfoObject(raid.id, raid);

		addControllers(obj, arrayCOP);
		addDisks(obj, raid, arrayCOP);
		addPools(obj, raid, arrayCOP);
		addHardware(obj, arrayCOP);
		raid.freeCapacity = String.valueOf(Long.parseLong(raid.configuredCapacity) - Long.parseLong(raid.usedCapacity));
		return obj;
	}

	private void addControllers(StorageObject obj, CIMObjectPath arrayCOP)
	{
		List<CIMInstance> controllers = sco.fetchComponentCS(arrayCOP);
		if (controllers == null)
		{
			return;
		}
		for (CIMInstance controller : controllers)
		{
			StorageObject.RaidControllerObject rco = obj.getRaidControllerObject();
			String name = sco.getCIMPropertyValue(controller, "ElementName");
			rco.name = NOT_AVAILABLE.equals(name) ? sco.getCIMPropertyValue(controller, "Name") : name;
			rco.id = rco.name;
			rco.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(controller, "OperationalStatus"));
			rco.description = sco.getCIMPropertyValue(controller, "Description");
			rco.additionalData = new HashMap<String, Object>();
			rco.additionalData.put("EnabledState", sco.getEnabledState(sco.getCIMPropertyIntValue(controller, "EnabledState")));
			rco.additionalData.put("HealthState", sco.getHealthState(sco.getCIMPropertyIntValue(controller, "HealthState")));
			List<CIMInstance> ports = sco.fetchLogicalPort(controller.getObjectPath());
			for (int i = 0; ports != null && i < ports.size(); i++)
			{
				CIMInstance port = ports.get(i);
				StorageObject.PortObject po = obj.getPortObject();
				po.id = sco.getCIMPropertyValue(port, "DeviceID");
				String portName = sco.getCIMPropertyValue(port, "ElementName");
				po.name = NOT_AVAILABLE.equals(portName) ? po.id : portName;
				po.parentName = rco.name;
				po.parentId = rco.id;
				po.parentComponentType = StorageAPIConstants.CONTROLLER_COMPONENT;
				po.speed = sco.getCIMPropertyValue(port, "Speed");
				po.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(port, "OperationalStatus"));
				String creationClass = sco.getCIMPropertyValue(port, "CreationClassName").toLowerCase();
				if (creationClass.contains("fcport"))
				{
					po.type = StorageAPIConstants.FC_PORT;
					po.wwn = ThreeParSMIUtil.getFormattedWwnString(sco.getCIMPropertyValue(port, "PermanentAddress"));
				}
				else if (creationClass.contains("ethernetport") || creationClass.contains("iscsi"))
				{
					po.type = StorageAPIConstants.ETHERNET_PORT;
					po.macAddress = sco.getCIMPropertyValue(port, "PermanentAddress");
				}
				obj.addPortObject(rco.name + po.name, po);
				rco.no_ports++;
			}
			obj.addRaidControllerObject(rco.id, rco);
		}
	}

	private void addDisks(StorageObject obj, StorageObject.RaidInfoObject raid, CIMObjectPath arrayCOP)
	{
		List<CIMInstance> disks = sco.fetchDDInstances(arrayCOP);
		if (disks == null)
		{
			return;
		}
		for (CIMInstance disk : disks)
		{
			StorageObject.DiskObject d = obj.getDiskObject();
			d.id = sco.getCIMPropertyValue(disk, "DeviceID");
			String name = sco.getCIMPropertyValue(disk, "ElementName");
			d.name = NOT_AVAILABLE.equals(name) ? d.id : name;
			d.moName = "DISK_$raiddeviceid$_" + d.id + "_$arrayname$"; // StorageApiDBUtil fills in the device id and array name (modelId 34)
			d.healthStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(disk, "OperationalStatus"));
			d.onlineStatus = sco.getOnlineStateForDisk(sco.getCIMPropertyIntValue(disk, "EnabledState"));
			long rawCapacity = sco.getCIMPropertyLongValue(disk, "MaxMediaSize") * 1000; // MaxMediaSize is in KB
			d.rawCapacity = String.valueOf(rawCapacity);
			List<CIMInstance> packages = sco.fetchAssociatedPhysicalPackage(disk.getObjectPath());
			if (packages != null && !packages.isEmpty())
			{
				d.manufacturer = sco.getCIMPropertyValue(packages.get(0), "Manufacturer");
				d.model = sco.getCIMPropertyValue(packages.get(0), "Model");
				d.serialNumber = sco.getCIMPropertyValue(packages.get(0), "SerialNumber");
			}
			raid.rawCapacity = String.valueOf(Long.parseLong(raid.rawCapacity) + rawCapacity);
			raid.noOfDrives = String.valueOf(Integer.parseInt(raid.noOfDrives) + 1);
			obj.addDiskObject(d.id, d);
		}
	}

	private void addPools(StorageObject obj, StorageObject.RaidInfoObject raid, CIMObjectPath arrayCOP)
	{
		List<CIMInstance> pools = sco.fetchStoragePool(arrayCOP);
		if (pools == null)
		{
			return;
		}
		for (CIMInstance pool : pools)
		{
			StorageObject.StoragePool sp = obj.getStoragePoolobj();
			sp.id = sco.getCIMPropertyValue(pool, "InstanceID");
			sp.name = sco.getCIMPropertyValue(pool, "ElementName");
			sp.primoridal = sco.getCIMPropertyValue(pool, "Primordial");
			long total = sco.getCIMPropertyLongValue(pool, "TotalManagedSpace");
			long free = sco.getCIMPropertyLongValue(pool, "RemainingManagedSpace");
			sp.totalCapacity = String.valueOf(total);
			sp.freeCapacity = String.valueOf(free);
			sp.usedCapacity = String.valueOf(total - free);
			boolean concrete = "false".equalsIgnoreCase(sp.primoridal);
			if (concrete)
			{
				raid.configuredCapacity = String.valueOf(Long.parseLong(raid.configuredCapacity) + total);
				raid.usedCapacity = String.valueOf(Long.parseLong(raid.usedCapacity) + total - free);
			}
			int volumes = 0;
			List<CIMInstance> volumeList = sco.fetchStorageVolume(pool.getObjectPath());
			for (int i = 0; volumeList != null && i < volumeList.size(); i++)
			{
				CIMInstance volume = volumeList.get(i);
				StorageObject.VolumeObject vo = obj.getVolumeObject();
				vo.id = sco.getCIMPropertyValue(volume, "DeviceID");
				String name = sco.getCIMPropertyValue(volume, "ElementName");
				vo.name = NOT_AVAILABLE.equals(name) ? vo.id : name;
				long size = sco.convertBlocksToBytes(sco.getCIMPropertyLongValue(volume, "NumberOfBlocks"), sco.getCIMPropertyLongValue(volume, "BlockSize"));
				long consumable = sco.convertBlocksToBytes(sco.getCIMPropertyLongValue(volume, "ConsumableBlocks"), sco.getCIMPropertyLongValue(volume, "BlockSize"));
				vo.totalCapacity = String.valueOf(size);
				vo.usedCapacity = String.valueOf(consumable);
				vo.freeCapacity = String.valueOf(Math.max(size - consumable, 0));
				vo.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(volume, "OperationalStatus"));
				vo.parentName = sp.name;
				vo.parentId = sp.id;
				vo.parentComponentType = StorageAPIConstants.STORAGEPOOL_COMPONENT;
				vo.additionalData = new HashMap<String, Object>();
				vo.additionalData.put("ThinlyProvisioned", sco.getCIMPropertyValue(volume, "ThinlyProvisioned"));
				vo.additionalData.put("access", SMIConnectionObject.getAccessType(sco.getCIMPropertyValue(volume, "Access")));
				obj.addVolumeObject(vo.id, vo);
				sco.setVolumeToHostUsingHardwareId(obj, volume.getObjectPath(), vo.id, vo.name, StorageAPIConstants.VOLUME_COMPONENT);
				volumes++;
			}
			sp.no_volumes = String.valueOf(volumes);
			obj.addStoragePool(sp.id, sp);
		}
	}

	private void addHardware(StorageObject obj, CIMObjectPath arrayCOP)
	{
		addHardware(obj, sco.fetchPowersupply(arrayCOP), StorageAPIConstants.POWERSUPPLY_HARDWARE);
		addHardware(obj, sco.fetchfanDetails(arrayCOP), StorageAPIConstants.FAN_HARDWARE);
	}

	private void addHardware(StorageObject obj, List<CIMInstance> parts, long hardwareType)
	{
		for (int i = 0; parts != null && i < parts.size(); i++)
		{
			CIMInstance part = parts.get(i);
			StorageObject.HardwareObject hw = obj.getHardwareObject();
			hw.name = sco.getCIMPropertyValue(part, "ElementName");
			hw.hardwareType = hardwareType;
			hw.id = hw.name + hardwareType + sco.getCIMPropertyValue(part, "DeviceID");
			hw.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(part, "OperationalStatus"));
			hw.additionalData = new HashMap<String, Object>();
			hw.additionalData.put("HEALTHSTATUS", sco.getHealthState(sco.getCIMPropertyIntValue(part, "HealthState")));
			obj.addHardwareObject(hw.id, hw);
		}
	}

	// ------------------------------------------------------------------ performance

	/**
	 * The values of the polled data of the array, by monitor name: "... Status" monitors give the operational
	 * status of the array, its disks or ports; the others are figures of the block statistics of the element
	 * kind the name gives (ARRAY / Raid / Storage, SPFE front-end and SPBE back-end directors, Port, VOLUME,
	 * Disk) and of the figure it gives (IORate / Throughput, PercentRead, PercentWrite, PercentHit, Total
	 * Bandwidth, Reads/sec, Writes/sec, AverageReadSize, AverageWriteSize).
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pdatas, CIMInstance arrayInst)
	{
		List<StorageDataCollectionObject> list = new ArrayList<StorageDataCollectionObject>();
		if (pdatas == null || arrayInst == null)
		{
			return list;
		}
		for (Object o : pdatas)
		{
			try
			{
				StorageDataCollectionObject sdco = monitor(((PolledData) o).getName(), arrayInst);
				if (sdco != null && sdco.getDataList() != null && !sdco.getDataList().isEmpty())
				{
					list.add(sdco);
				}
			}
			catch (Exception e)
			{
				out.throwing(e);
			}
		}
		return list;
	}

	private StorageDataCollectionObject monitor(String monitor, CIMInstance array)
	{
		StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
		String m = monitor.toLowerCase();
		if (m.contains("status"))
		{
			sdco.isNumeric = false;
			if (m.contains("disk"))
			{
				statuses(sdco, sco.fetchDDInstances(array.getObjectPath()));
			}
			else if (m.contains("port"))
			{
				List<CIMInstance> controllers = sco.fetchComponentCS(array.getObjectPath());
				for (int i = 0; controllers != null && i < controllers.size(); i++)
				{
					statuses(sdco, sco.fetchLogicalPort(controllers.get(i).getObjectPath()));
				}
			}
			else
			{
				sdco.addMapToList(builder.moDisplayName, SMICommonUtil.getOperationalStatus(sco.getVectorValue(array, "OperationalStatus")));
			}
			return sdco;
		}
		int[] types = m.contains("spfe") ? new int[] { 3 } : m.contains("spbe") ? new int[] { 5 } : m.contains("port") ? new int[] { 6, 7 }
				: m.contains("volume") ? new int[] { 8 } : m.contains("disk") ? new int[] { 10 } : m.contains("controller") ? new int[] { 3, 4, 5 }
						: (m.contains("array") || m.contains("raid") || m.contains("storage")) ? new int[] { 2 } : new int[0];
		for (int type : types)
		{
			List<CIMInstance> stats = blockStats().get(type);
			if (stats == null)
			{
				continue;
			}
			if (m.contains("percentread"))
			{
				sco.computeReadPercent(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("percentwrite"))
			{
				sco.computeWritePercent(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("percenthit"))
			{
				sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("bandwidth"))
			{
				sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("averagereadsize"))
			{
				sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("averagewritesize"))
			{
				sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, stats);
			}
			else if (m.contains("reads/sec"))
			{
				rate(sdco, stats, "ReadIOs");
			}
			else if (m.contains("writes/sec"))
			{
				rate(sdco, stats, "WriteIOs");
			}
			else if (m.contains("iorate") || m.contains("throughput"))
			{
				sco.computeTotalIORate(builder.moid, builder.modelId, sdco, stats);
			}
			else
			{
				out.info("[ EMCSymmetrixSMIUtil - getPerformanceMonitors ] No figure for the monitor " + monitor);
			}
		}
		return sdco;
	}

	private void statuses(StorageDataCollectionObject sdco, List<CIMInstance> elements)
	{
		for (int i = 0; elements != null && i < elements.size(); i++)
		{
			CIMInstance element = elements.get(i);
			String name = sco.getCIMPropertyValue(element, "ElementName");
			sdco.addMapToList(NOT_AVAILABLE.equals(name) ? sco.getCIMPropertyValue(element, "DeviceID") : name,
					SMICommonUtil.getOperationalStatus(sco.getVectorValue(element, "OperationalStatus")));
		}
	}

	/** The increase per second of a counter of each statistics instance since the last poll. */
	private void rate(StorageDataCollectionObject sdco, List<CIMInstance> stats, String counter)
	{
		SMISFormulaHelper helper = new SMISFormulaHelper(String.valueOf(builder.moid));
		for (CIMInstance stat : stats)
		{
			String name = sco.getCIMPropertyValue(stat, "ElementName");
			if (NOT_AVAILABLE.equals(name))
			{
				name = sco.getCIMPropertyValue(stat, "InstanceID");
			}
			BigInteger value = helper.computeRate(sdco.graphName, name, BigInteger.valueOf(sco.getCIMPropertyLongValue(stat, counter)),
					helper.getTimeInSec(sco.getCIMPropertyValue(stat, "StatisticTime")));
			if (value != null)
			{
				sdco.addMapToList(name, value.longValue());
			}
		}
		helper.updateDataObject();
		sdco.setSaveAbsolutes(Boolean.TRUE);
	}

	/** The block statistics of the provider by ElementType. */
	private Map<Integer, List<CIMInstance>> blockStats()
	{
		if (blockStats == null)
		{
			blockStats = new HashMap<Integer, List<CIMInstance>>();
			List<CIMInstance> stats = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
			for (int i = 0; stats != null && i < stats.size(); i++)
			{
				int type = sco.getCIMPropertyIntValue(stats.get(i), "ElementType");
				List<CIMInstance> ofType = blockStats.get(type);
				if (ofType == null)
				{
					ofType = new ArrayList<CIMInstance>();
					blockStats.put(type, ofType);
				}
				ofType.add(stats.get(i));
			}
		}
		return blockStats;
	}
}
