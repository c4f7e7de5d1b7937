/*
 * Discovers the hardware and capacity layout of storage arrays over a CIM connection, and also
 * answers status and performance polls for them. Discovery starts in modelRaid, which enumerates
 * TPD_StorageSystem instances. For each instance that fetchCorrectRaidInstance accepts, it fills
 * one StorageObject by walking associations from the array to its enclosures, its controllers with
 * their ports and batteries, its disks, its pools and volumes, its power supplies and its fans.
 * Polls go through getCorrectArrayInstance and getPerformanceMonitors, which send each polled-data
 * name either to a status reader or to a block-statistics calculation on the connection object.
 * Instance lists used by polls are fetched once and cached in fields, and events are raised only
 * while builder.isStatusPoll is true.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.EMCSymmetrixUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.smi.SMIConnectionObject;
import com.me.opstor.utils.statistics.PerformanceFormulaHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * Extends the status-poller base so that eventGenerator can hand the event properties it builds to
 * the inherited generateEvent. One instance holds one connection (sco) and one builder. The cache
 * fields below live as long as the instance, so lists fetched for one monitor are reused by every
 * later monitor on the same object.
 */
public class ThreeParSMIUtil extends AbstractStorageStatusPoller
{

	private final SANLogger out = new SANLogger(ThreeParSMIUtil.class.getName());
	/**
	 * Carries the device settings read throughout: url, deviceProps, ipAddress, moName,
	 * moDisplayName, moid, modelId and the isStatusPoll flag, which getCorrectArrayInstance sets
	 * to true.
	 */
	private StorageInstanceBuilder builder = null;
	/**
	 * Connection to the CIM server; every query and property read in this class goes through it.
	 */
	private SMIConnectionObject sco;
	/**
	 * Cache from ElementType to the block statistics instances of that type, filled by
	 * getBlockStats and refilled only while null or empty.
	 */
	private Map<Integer, List<CIMInstance>> blockStatsList = null; 
	/**
	 * Cache of TPD_NodeSystem object paths, filled by getControllerObjectPath and reused by the FC
	 * port, Ethernet port and battery status readers.
	 */
	private List<CIMObjectPath> controllerObjectPath = null;
	/**
	 * Enclosure instances cached by getChassisInstances for the temperature, chassis and power
	 * supply status readers.
	 */
	private List<CIMInstance> chassisInstanceList = null;
	/**
	 * Pool instances cached by getStoragePoolInstances for the volume status and pool utilization
	 * readers; discovery fetches its own list instead.
	 */
	private List<CIMInstance> spInstanceList = null;
	/**
	 * Disk drive instances cached by getDiskInstances for the disk status and disk utilization
	 * readers.
	 */
	private List<CIMInstance> ddInstanceList = null;
	/**
	 * Used only for the utilization figures computed in the performance readers.
	 */
	private PerformanceFormulaHelper pfh = null;

	/**
	 * Builds the builder from the raw device properties, then opens the connection from its url
	 * and deviceProps; a failure in either step propagates as the declared Exception.
	 */
	public ThreeParSMIUtil(Properties deviceProps) throws Exception
	{
		builder = new StorageInstanceBuilder(deviceProps);
		sco = SMIConnectionObject.getInstance(builder.url, builder.deviceProps);
		this.pfh = new PerformanceFormulaHelper();
	}

	/**
	 * Same as the other constructor but reuses an existing builder, so changes this class makes to
	 * it, such as setting isStatusPoll, are seen by anyone else holding that builder.
	 */
	public ThreeParSMIUtil(StorageInstanceBuilder builder) throws Exception
	{
		this.builder = builder;
		sco = SMIConnectionObject.getInstance(this.builder.url, this.builder.deviceProps);
		this.pfh = new PerformanceFormulaHelper();
	}

	/**
	 * Asks the connection to test itself against class TPD_StorageSystem and property Name; any
	 * failure is thrown to the caller.
	 */
	public boolean testConnection() throws Exception
	{

		return sco.testConnection("TPD_StorageSystem", "Name");

	}

	/**
	 * Enumerates all TPD_StorageSystem instances; the result may be null, which every caller
	 * checks before iterating.
	 */
	public List<CIMInstance> getArrayInstance()
	{
		return sco.enumerateInstance(new CIMObjectPath("TPD_StorageSystem"), true, false, false, false, null);
	}

	/**
	 * Filters only during a status poll. The instance Name, with double quotes removed,
	 * lower-cased and followed by builder.ipAddress, is passed through SANUtil.convertToMoName and
	 * must equal builder.moName; a null builder.moName rejects every instance. Outside a status
	 * poll every instance is accepted.
	 */
	public boolean fetchCorrectRaidInstance(CIMInstance arrayInst)
	{
		if (builder.isStatusPoll)
		{
			String moName = SANUtil.convertToMoName(sco.getCIMPropertyValue(arrayInst, "Name").replaceAll("\"", "").toLowerCase() + builder.ipAddress);
			if (builder.moName == null || !builder.moName.equals(moName))
			{
				this.out.info("Skipping StatusPoll/DataCollection Since the instance name : " + moName + "  doesn't match moName : " + builder.moName);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns one StorageObject per accepted array instance, or an empty list when enumeration
	 * returns null or no instance matches. Each instance is logged at info level before the check.
	 */
	public List<StorageObject> modelRaid()
	{
		List<StorageObject> arrayObjects = new ArrayList<StorageObject>();
		List<CIMInstance> instances = getArrayInstance();
		if (instances != null)
		{
			for (CIMInstance arrayInst : instances)
			{
				this.out.info(arrayInst.toString());
				if (fetchCorrectRaidInstance(arrayInst))
					arrayObjects.add(getStorageObject(arrayInst));
			}
		}
		return arrayObjects;
	}

	/**
	 * Order matters here. getArrayDetails runs first because it sets the raid counters (noOfDrives
	 * and the capacities) to "0", and getDiskDetails and getStoragePoolDetails then parse those
	 * values and add to them. The array-level power supplies get the raid as parent and no
	 * chassis, so they raise no events; the fans also get the raid as parent.
	 */
	public StorageObject getStorageObject(CIMInstance raidInstance)
	{
		StorageObject obj = new StorageObject();
		StorageObject.RaidInfoObject raid = getArrayDetails(obj, raidInstance);
		this.getControllerDetails(obj, raidInstance.getObjectPath());
		this.getDiskDetails(obj, raidInstance.getObjectPath(), raid);
		this.getStoragePoolDetails(obj, raidInstance.getObjectPath(), raid);
		this.getPowerSupply(obj, raidInstance.getObjectPath(), null, raid);
		this.getFanDetails(obj, raidInstance.getObjectPath(), raid, null);
		return obj;
	}

	/**
	 * Fills the RaidInfoObject for the array and registers it under its id. It then adds version,
	 * model and location from associated instances, models the enclosures through
	 * getDiskEnclosure, and raises an event for the array operational status.
	 */
	private StorageObject.RaidInfoObject getArrayDetails(StorageObject obj, CIMInstance raidInstance)
	{
		StorageObject.RaidInfoObject raid = obj.getRaidInfoObject();
		// Uses the configured moName when present. Otherwise it builds the name from the instance
		// Name, with quotes removed and lower-cased, plus builder.ipAddress, without the
		// convertToMoName step that fetchCorrectRaidInstance applies.
		raid.moName = builder.moName != null && !builder.moName.isEmpty() ? builder.moName : sco.getCIMPropertyValue(raidInstance, "Name").replaceAll("\"", "").toLowerCase() + builder.ipAddress;// "TPD_StorageSystem"
		raid.name = sco.getCIMPropertyValue(raidInstance, "ElementName").replaceAll("\"", "");// "TPD_StorageSystem"
		raid.id = raid.moName;
		// All counters start as the string "0" so later steps can parse them with Integer.parseInt
		// or new BigInteger and add to them.
		raid.noOfDrives = "0";
		raid.rawCapacity = "0";
		raid.configuredCapacity = "0";
		raid.usedCapacity = "0";
		raid.freeCapacity = "0";
		raid.description = sco.getCIMPropertyValue(raidInstance, "Description");// "TPD_StorageSystem"
		raid.systemInterface = "Fibre Channel and Ethernet";
		// A new map replaces whatever the object held, so additionalData carries only the entries
		// added from here on.
		raid.additionalData = new HashMap<String, Object>();
		raid.additionalData.put("PrimaryOwnerName", sco.getCIMPropertyValue(raidInstance, "PrimaryOwnerName"));
		raid.additionalData.put("PrimaryOwnerContact", sco.getCIMPropertyValue(raidInstance, "PrimaryOwnerContact"));
		obj.addRaidInfoObject(raid.id, raid);

		// array status
		String arrayOperationalStatus = "Not Available";
		// A failure leaves the status as "Not Available", which is still stored and used for the
		// event below.
		try
		{
			arrayOperationalStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(raidInstance, "OperationalStatus"));
		}
		catch (Exception e)
		{
			out.warning("Exception while fetching the Array  Operational Status. Message = " + e.getMessage());
			out.throwing(e);
		}
		raid.additionalData.put("operationalStatus", arrayOperationalStatus);

		Vector arrayInformationVec = null;
		// Errors here are ignored; the vector then stays null and neither the WWN nor the IPv4
		// entry is added.
		try
		{
			arrayInformationVec = sco.getVectorValue(raidInstance, "OtherIdentifyingInfo");// "TPD_StorageSystem"
		}
		catch (Exception ex)
		{
		}

		// set the array WWN and IP address
		if (arrayInformationVec != null && !arrayInformationVec.isEmpty())
		{
			// Index 0 is stored as arrayWWN and index 1 as arrayIpv4, each in its own try. A
			// vector with one element therefore still records the WWN, and the missing second
			// element only skips arrayIpv4.
			try
			{
				raid.additionalData.put("arrayWWN", arrayInformationVec.get(0).toString());
			}
			catch (Exception ex)
			{
			}
			try
			{
				raid.additionalData.put("arrayIpv4", arrayInformationVec.get(1).toString());
			}
			catch (Exception ex)
			{
			}
		}

		// If several software identities are returned, the last one's VersionString is kept.
		List<CIMInstance> softwareIdentity = sco.fetchSoftwareIdentity(raidInstance.getObjectPath());
		if (softwareIdentity != null && !softwareIdentity.isEmpty())
		{
			for (CIMInstance siInstance : softwareIdentity)
			{
				out.fine("Array SoftwareIdentity : " + siInstance.toString());
				raid.version = sco.getCIMPropertyValue(siInstance, "VersionString");
			}
		}

		CIMObjectPath ppCop = null;
		// Values, including the description fetched above, are overwritten by each package in
		// turn, so the last package returned wins; its object path is kept for the location and
		// enclosure lookups.
		List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(raidInstance.getObjectPath());
		if (physicalPackage != null && !physicalPackage.isEmpty())
		{
			for (CIMInstance ppInstance : physicalPackage)
			{
				out.fine("Array PhysicalPackage : " + ppInstance.toString());
				raid.model = sco.getCIMPropertyValue(ppInstance, "Model");
				raid.manufacturer = sco.getCIMPropertyValue(ppInstance, "Manufacturer");
				raid.serialNumber = sco.getCIMPropertyValue(ppInstance, "SerialNumber");
				raid.description = sco.getCIMPropertyValue(ppInstance, "Description");
				ppCop = ppInstance.getObjectPath();
			}
		}

		// Without a physical package, no location is set and no enclosure is modelled, nor its
		// temperature sensor or power supplies.
		if (ppCop != null)
		{
			List<CIMInstance> physicalLocation = sco.fetchLocation(ppCop);
			if (physicalLocation != null && !physicalLocation.isEmpty())
			{
				for (CIMInstance plInstance : physicalLocation)
				{
					out.fine("Array location : " + plInstance.toString());
					raid.location = sco.getCIMPropertyValue(plInstance, "PhysicalPosition");
				}
			}

			// fetch the chassis details
			this.getDiskEnclosure(obj, ppCop);
		}

		// Severity comes from the status text through EMCSymmetrixUtil; eventGenerator drops the
		// event unless this is a status poll.
		try
		{
			eventGenerator(EMCSymmetrixUtil.getSeverityFromOperStatus(arrayOperationalStatus), builder.moName, "Array Operational Status - " + arrayOperationalStatus, "RAID");
		}
		catch (Exception e)
		{
			out.throwing(e);
		}
		return raid;
	}
	
	/**
	 * Turns each enclosure associated with the array's physical package into a ChassisObject. It
	 * adds a temperature sensor HardwareObject when a reading exists, raises events for the cage's
	 * sensor, CPU, operator panel, audible alarm and operational states, and models the power
	 * supplies associated with the enclosure. An exception anywhere in one enclosure's body is
	 * logged, and the loop moves to the next enclosure, keeping whatever was already registered.
	 */
	private void getDiskEnclosure(StorageObject obj,CIMObjectPath ppCop)
	{
		List<CIMInstance> diskEnclosureInstanceList = sco.fetchEnclosures(ppCop);
		if (diskEnclosureInstanceList != null && !diskEnclosureInstanceList.isEmpty())
		{
			for (CIMInstance diskEnclosure : diskEnclosureInstanceList)
			{
				CIMObjectPath deCOP = diskEnclosure.getObjectPath();
				String deCCName = null;
				try
				{
					this.out.fine(diskEnclosure.toString());
					deCCName = sco.getCIMPropertyValue(diskEnclosure, "CreationClassName");
					// An enclosure without CreationClassName is skipped entirely.
					if (deCCName == null)
					{
						continue;
					}

					StorageObject.ChassisObject chassis = obj.getChassisObject();
					chassis.id = sco.getCIMPropertyValue(diskEnclosure, "Name");
					String enclosureId = sco.getCIMPropertyValue(diskEnclosure, "EnclosureID");
					// The EnclosureID is appended to Name unless it reads "Not Available" or is
					// empty; for example, Name "cage" with EnclosureID "3" gives the id "cage3".
					if (!enclosureId.equals("Not Available") && !enclosureId.isEmpty())
					{
						chassis.id = chassis.id + enclosureId;
					}
					chassis.name = sco.getCIMPropertyValue(diskEnclosure, "ElementName");
					chassis.manufacturer = sco.getCIMPropertyValue(diskEnclosure, "Manufacturer");
					chassis.model = sco.getCIMPropertyValue(diskEnclosure, "Model");
					chassis.serialNumber = sco.getCIMPropertyValue(diskEnclosure, "SerialNumber");
					chassis.type = sco.getCageType(sco.getCIMPropertyValue(diskEnclosure, "CageType"));
					chassis.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(diskEnclosure, "OperationalStatus"));
					chassis.additionalData = new HashMap<String, Object>();
					// The map is assigned to the chassis before registration, so the entries put
					// below land in the map the registered chassis already refers to.
					obj.addChassisObject(chassis.id, chassis);

					// add the additional data
					chassis.additionalData.put("CAGE_SUB_TYPE", sco.getCageSubType(sco.getCIMPropertyValue(diskEnclosure, "CageSubType")));
					chassis.additionalData.put("CAGE_POSITION", sco.getCIMPropertyValue(diskEnclosure, "Position"));
					chassis.additionalData.put("CAGE_LOCATION", sco.getCIMPropertyValue(diskEnclosure, "Location"));
					chassis.additionalData.put("LOOP_A_CHAIN_POSITION", sco.getCIMPropertyValue(diskEnclosure, "ChainPositionLoopA"));
					chassis.additionalData.put("LOOP_B_CHAIN_POSITION", sco.getCIMPropertyValue(diskEnclosure, "ChainPositionLoopB"));

					// temperature sensor
					String tempSensorValue = sco.getCIMPropertyValue(diskEnclosure, "TempSensorValue");
					// When the reading is null or "Not Available", no sensor object is created and
					// no temperature event is raised.
					if (tempSensorValue != null && !tempSensorValue.equals("Not Available"))
					{
						StorageObject.HardwareObject temperatureSensor = obj.getHardwareObject();
						// The sensor is keyed by the chassis id and named after the chassis, so
						// its events and entries line up with the cage.
						temperatureSensor.hardwareType = 4L;
						temperatureSensor.id = chassis.id;
						temperatureSensor.name = chassis.name;
						temperatureSensor.currentValue = tempSensorValue;
						temperatureSensor.status = sco.getDC3DriveCageTempSensorState(sco.getCIMPropertyValue(diskEnclosure, "TempSensorState"));
						obj.addHardwareObject(temperatureSensor.id, temperatureSensor);

						// eventGeneration
						this.eventGenerator(this.getSeverityForTempSensorState(temperatureSensor.status), chassis.name, "Cage Temperature Sensor Status - " + temperatureSensor.status, "Component");
					}

					// CPU status
					String deCPUState = sco.getCIMPropertyValue(diskEnclosure, "CPUState");
					// The raw CPUState code is mapped to text by getCPUState before its severity
					// is looked up; for example, "1" becomes "Fatal Error" with severity 1.
					if (deCPUState != null && !deCPUState.equals("Not Available"))
					{
						deCPUState = this.getCPUState(deCPUState);
						this.eventGenerator(this.getSeverityForCPUState(deCPUState), chassis.name, "Cage CPU Status - " + deCPUState, "Component");
					}

					// operator panel state and audible alarm status
					String deOperatorPanelState = this.getDC3DriveCageOperatorePanelState(sco.getCIMPropertyValue(diskEnclosure, "OperatorPanelState"));
					String deAudibleAlarmState = this.getDC3DriveCageAudibleAlarmState(sco.getCIMPropertyValue(diskEnclosure, "AudibleAlarmState"));

					// eventgeneration on chassis status
					int deSeverity = EMCSymmetrixUtil.getSeverityFromOperStatus(chassis.status);
					int operatorPanelSeverity = this.getSeverityForCageOperatorPanelState(deOperatorPanelState);
					int audibleAlarmSeverity = this.getSeverityForAudibleAlarmState(deAudibleAlarmState);

					// The panel and alarm severities are always 1, 4 or 5, so their events are
					// raised on every status poll; the operational status event depends on
					// EMCSymmetrixUtil returning a positive severity.
					this.eventGenerator(deSeverity, chassis.name, "Cage Operational Status - " + chassis.status, "Component");
					this.eventGenerator(operatorPanelSeverity, chassis.name, "Cage Operator Panel State - " + deOperatorPanelState, "Component");
					this.eventGenerator(audibleAlarmSeverity, chassis.name, "Cage Audible Alarm Status - " + deAudibleAlarmState, "Component");

					// power supply
					getPowerSupply(obj, deCOP, chassis, null);
				}
				catch (Exception e)
				{
					this.out.warning("[ ThreePARArrayModeller - modelData ] Exception while fetching the Disk Enclosure CreationClassName. Message = " + e.getMessage());
					this.out.throwing(e);
				}
			}
		}
	}

	/**
	 * Models every power supply associated with cop as a HardwareObject with hardwareType 3. The
	 * parent is the chassis when one is given (parentComponentType 4), otherwise the raid
	 * (parentComponentType 1), otherwise none. Events are raised only for chassis supplies, and
	 * they are keyed by chassis.id rather than the chassis name.
	 */
	private void getPowerSupply(StorageObject obj, CIMObjectPath cop, StorageObject.ChassisObject chassis, StorageObject.RaidInfoObject raidInfo)
	{
		List<CIMInstance> pwsInstanceList = sco.fetchAssociatedPowersupply(cop);
		if (pwsInstanceList != null && !pwsInstanceList.isEmpty())
		{
			for (CIMInstance cagePowerSupply : pwsInstanceList)
			{
				out.fine(cagePowerSupply.toString());
				StorageObject.HardwareObject powerSupply = obj.getHardwareObject();
				powerSupply.hardwareType = 3L;
				powerSupply.id = sco.getCIMPropertyValue(cagePowerSupply, "DeviceID");
				powerSupply.name = sco.getCIMPropertyValue(cagePowerSupply, "ElementName");
				if (chassis != null)
				{
					powerSupply.parentName = chassis.name;
					powerSupply.parentId = chassis.id;
					powerSupply.parentComponentType = 4;
				}
				else if (raidInfo != null)
				{
					powerSupply.parentName = raidInfo.name;
					powerSupply.parentId = raidInfo.id;
					powerSupply.parentComponentType = 1;
				}

				powerSupply.location = sco.getCIMPropertyValue(cagePowerSupply, "Position");
				try
				{
					// A thrown exception sets "Not Available", while a null vector leaves the
					// status as the object's default.
					Vector v = sco.getVectorValue(cagePowerSupply, "OperationalStatus");

					if (v != null)
					{
						powerSupply.status = SMICommonUtil.getOperationalStatus(v);

						// eventgeneration for cage power supply operational
						// status only
						if (chassis != null)
						{
							this.eventGenerator(EMCSymmetrixUtil.getSeverityFromOperStatus(powerSupply.status), chassis.id, "Cage Power Supply Operational Status - " + powerSupply.status, "Component");
						}
					}
				}
				catch (Exception ex)
				{
					powerSupply.status = "Not Available";
				}

				// additional data
				powerSupply.additionalData = new HashMap<String, Object>();
				powerSupply.additionalData.put("Manufacturer", sco.getCIMPropertyValue(cagePowerSupply, "Manufacturer"));
				powerSupply.additionalData.put("Model", sco.getCIMPropertyValue(cagePowerSupply, "Model"));
				powerSupply.additionalData.put("SerialNumber", sco.getCIMPropertyValue(cagePowerSupply, "SerialNumber"));
				powerSupply.additionalData.put("Cage Type", sco.getCageType(sco.getCIMPropertyValue(cagePowerSupply, "CageType")));
				// The AC code is mapped to "Unknown", "OK", "Error" or "Not Available", and the
				// same text drives the severity: "Error" gives 1 and a DOWN event, and "Unknown"
				// gives 4.
				String acStatus = this.getPowerSupplyACStatus(sco.getCIMPropertyValue(cagePowerSupply, "ACStatus"));
				powerSupply.additionalData.put("AcStatus", acStatus);
				obj.addHardwareObject(powerSupply.id, powerSupply);

				// event generation for power supply AC status
				if (chassis != null)
				{
					this.eventGenerator(this.getSeverityForPowerSupplyACStatus(acStatus), chassis.id, "Cage Power Supply AC State - " + acStatus, "Component");
				}
			}
		}
	}

	/**
	 * Models as a controller each associated component system whose CreationClassName contains
	 * TPD_NodeSystem, then models its FC ports, Ethernet ports and batteries; other component
	 * systems are ignored. A failure for one node is logged and the remaining nodes are still
	 * processed, though the failing node may already be registered and only partly filled.
	 */
	private void getControllerDetails(StorageObject obj, CIMObjectPath cop)
	{
		// fetch the component cs
		List<CIMInstance> crtlList = sco.fetchComponentCS(cop);
		if (crtlList != null && !crtlList.isEmpty())
		{
			for (CIMInstance nodeSystem : crtlList)
			{
				String nodeCCName = sco.getCIMPropertyValue(nodeSystem, "CreationClassName");

				if (nodeCCName != null)
				{
					if (nodeCCName.contains("TPD_NodeSystem"))
					{
						try
						{
							out.fine(nodeSystem.toString());
							StorageObject.RaidControllerObject rco = obj.getRaidControllerObject();
							rco.description = sco.getCIMPropertyValue(nodeSystem, "Description");// "TPD_NodeSystem"
							rco.name = sco.getCIMPropertyValue(nodeSystem, "ElementName");// "TPD_NodeSystem"
							// moName is Name plus builder.ipAddress, lower-cased, and it also
							// serves as the id through which ports, batteries and fans refer to
							// this controller.
							rco.moName = (sco.getCIMPropertyValue(nodeSystem, "Name") + builder.ipAddress).toLowerCase();// "TPD_NodeSystem"
							rco.id = rco.moName;
							rco.location = sco.getCIMPropertyValue(nodeSystem, "Position");// "TPD_NodeSystem"
							// Status comes from the OtherOperationalStatus code, mapped by
							// getNodeOperationalStatus, not from OperationalStatus.
							rco.status = this.getNodeOperationalStatus(sco.getCIMPropertyValue(nodeSystem, "OtherOperationalStatus"));// "TPD_NodeSystem"
							rco.additionalData = new HashMap<String, Object>();
							rco.additionalData.put("IsMaster", sco.getCIMPropertyValue(nodeSystem, "IsMaster"));// "TPD_NodeSystem"
							rco.additionalData.put("IsOnline", sco.getCIMPropertyValue(nodeSystem, "IsOnline"));// "TPD_NodeSystem"
							rco.additionalData.put("IsInCluster", sco.getCIMPropertyValue(nodeSystem, "IsInCluster"));// "TPD_NodeSystem"
							rco.additionalData.put("KernelVersion", sco.getCIMPropertyValue(nodeSystem, "KernelVersion"));// "TPD_NodeSystem"
							rco.additionalData.put("BiosVersion", sco.getCIMPropertyValue(nodeSystem, "BiosVersion"));// "TPD_NodeSystem"
							obj.addRaidControllerObject(rco.id, rco);

							List<CIMInstance> nodePackages = sco.getAssociatedInstances(nodeSystem.getObjectPath(), "CIM_ComputerSystemPackage", "CIM_PhysicalPackage", "Dependent", "Antecedent", true, true, null);// "TPD_NodeSystem"
							if ((nodePackages != null))
							{
								// The last associated package's manufacturer, model and serial
								// number are kept.
								for (CIMInstance nodePackage : nodePackages)
								{
									out.fine("Controller package : " + nodePackage.toString());
									rco.manufacturer = sco.getCIMPropertyValue(nodePackage, "Manufacturer");
									rco.model = sco.getCIMPropertyValue(nodePackage, "Model");
									rco.serialnumber = sco.getCIMPropertyValue(nodePackage, "SerialNumber");
								}
							}
							// The port count is reset here, then getFCPort and getEthernetPorts
							// increment it.
							rco.no_ports = 0;
							this.getFCPort(obj, nodeSystem.getObjectPath(), rco);// "TPD_NodeSystem"
							this.getEthernetPorts(obj, nodeSystem.getObjectPath(), rco);// "TPD_NodeSystem"
							this.getBatteryDetails(obj, nodeSystem.getObjectPath(), rco);
						}
						catch (Exception ex)
						{
							this.out.throwing(ex);
						}
					}
				}
			}
		}
	}

	/**
	 * Models each FC port of a node as a PortObject with type 4 under the controller. Its moName
	 * is "FC_PORT_" plus DeviceID plus builder.ipAddress, lower-cased, and its WWN is the DeviceID
	 * reformatted by getFormattedWwnString. The port is counted in rco.no_ports only after every
	 * field is set, so a port that throws after registration is stored but not counted.
	 */
	private void getFCPort(StorageObject obj, CIMObjectPath cop, StorageObject.RaidControllerObject rco)
	{
		List<CIMInstance> fcPort = sco.getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_FCPort", "GroupComponent", "PartComponent", true, true, null);// "TPD_NodeSystem"
		if (fcPort != null)
		{
			for (CIMInstance nodeFCPort : fcPort)
			{
				try
				{
					out.fine(nodeFCPort.toString());
					StorageObject.PortObject port = obj.getPortObject();
					port.name = sco.getCIMPropertyValue(nodeFCPort, "Name");
					port.moName = ("FC_PORT_" + sco.getCIMPropertyValue(nodeFCPort, "DeviceID") + builder.ipAddress).toLowerCase();
					port.id = port.moName;
					port.wwn = ThreeParSMIUtil.getFormattedWwnString(sco.getCIMPropertyValue(nodeFCPort, "DeviceID"));
					port.speed = sco.getCIMPropertyValue(nodeFCPort, "Speed");
					port.type = 4L;
					port.mtu = sco.getCIMPropertyValue(nodeFCPort, "SupportedMaximumTransmissionUnit");
					obj.addPortObject(port.id, port);

					// addAdditionalData for fc port
					port.additionalData = new HashMap<String, Object>();
					port.additionalData.put("FullDuplex", sco.getCIMPropertyValue(nodeFCPort, "FullDuplex"));
					port.additionalData.put("AutoSense", sco.getCIMPropertyValue(nodeFCPort, "AutoSense"));
					port.additionalData.put("LinkTechnology", this.getLinkTechnology(sco.getCIMPropertyIntValue(nodeFCPort, "LinkTechnology")));
					port.additionalData.put("MaxSpeed", sco.getCIMPropertyLongValue(nodeFCPort, "MaxSpeed"));
					port.additionalData.put("PortType", this.getPortType(sco.getCIMPropertyIntValue(nodeFCPort, "PortType")));

					port.parentName = rco.name;
					// Status comes from OtherOperationalStatus through the connection, while
					// Ethernet ports use OperationalStatus.
					port.status = sco.getFCOtherOperationalStatus(sco.getVectorValue(nodeFCPort, "OtherOperationalStatus"));
					port.parentId = rco.id;
					port.parentComponentType = 1;
					rco.no_ports++;
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Follows the same pattern as getFCPort for Ethernet ports, with type 2, an "ETHERNET_PORT_"
	 * prefix and the active rather than the supported MTU. Here the count rises right after
	 * registration, so a port that fails later is still counted.
	 */
	private void getEthernetPorts(StorageObject obj, CIMObjectPath cop, StorageObject.RaidControllerObject rco)
	{
		List<CIMInstance> ethPort = sco.getAssociatedInstances(cop, "CIM_SystemDevice", "CIM_EthernetPort", "GroupComponent", "PartComponent", true, true, null);// "TPD_NodeSystem"
		if (ethPort != null)
		{
			for (CIMInstance nodeEthPort : ethPort)
			{
				try
				{
					out.fine(nodeEthPort.toString());
					StorageObject.PortObject port = obj.getPortObject();
					port.type = 2L;
					port.name = sco.getCIMPropertyValue(nodeEthPort, "Name");
					port.moName = ("ETHERNET_PORT_" + sco.getCIMPropertyValue(nodeEthPort, "DeviceID") + builder.ipAddress).toLowerCase();
					port.id = port.moName;
					port.wwn = ThreeParSMIUtil.getFormattedWwnString(sco.getCIMPropertyValue(nodeEthPort, "DeviceID"));
					port.speed = sco.getCIMPropertyValue(nodeEthPort, "Speed");
					port.mtu = sco.getCIMPropertyValue(nodeEthPort, "ActiveMaximumTransmissionUnit");
					obj.addPortObject(port.id, port);
					rco.no_ports++;

					// additionalData
					port.additionalData = new HashMap<String, Object>();
					port.additionalData.put("FullDuplex", sco.getCIMPropertyValue(nodeEthPort, "FullDuplex"));
					port.additionalData.put("AutoSense", sco.getCIMPropertyValue(nodeEthPort, "AutoSense"));
					port.additionalData.put("LinkTechnology", this.getLinkTechnology(sco.getCIMPropertyIntValue(nodeEthPort, "LinkTechnology")));
					// MaxSpeed is not recorded for Ethernet ports.
					port.additionalData.put("PortType", this.getPortType(sco.getCIMPropertyIntValue(nodeEthPort, "PortType")));

					port.parentName = rco.name;
					port.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(nodeEthPort, "OperationalStatus"));
					port.parentId = rco.id;
					port.parentComponentType = 1;
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Models each battery of a node as a HardwareObject with hardwareType 5 whose parent is the
	 * controller; the connection turns the numeric BatteryStatus into text.
	 */
	private void getBatteryDetails(StorageObject obj, CIMObjectPath cop, StorageObject.RaidControllerObject rco)
	{
		List<CIMInstance> nodeBatteries = sco.fetchBattery(cop);// "TPD_NodeSystem"
		if (nodeBatteries != null)
		{
			for (CIMInstance nodeBattery : nodeBatteries)
			{
				try
				{
					out.fine(nodeBattery.toString());
					StorageObject.HardwareObject hardware = obj.getHardwareObject();
					hardware.hardwareType = 5L;
					hardware.name = sco.getCIMPropertyValue(nodeBattery, "ElementName");
					hardware.id = sco.getCIMPropertyValue(nodeBattery, "DeviceID");
					hardware.location = sco.getCIMPropertyValue(nodeBattery, "Position");
					obj.addHardwareObject(hardware.id, hardware);

					// additionalData
					hardware.additionalData = new HashMap<String, Object>();
					hardware.additionalData.put("EstimatedRunTime", sco.getCIMPropertyValue(nodeBattery, "EstimatedRunTime"));
					hardware.additionalData.put("TimeToFullCharge", sco.getCIMPropertyValue(nodeBattery, "TimeToFullCharge"));
					hardware.additionalData.put("Manufacturer", sco.getCIMPropertyValue(nodeBattery, "Manufacturer"));
					hardware.additionalData.put("Model", sco.getCIMPropertyValue(nodeBattery, "Model"));
					hardware.additionalData.put("SerialNumber", sco.getCIMPropertyValue(nodeBattery, "SerialNumber"));

					hardware.parentName = rco.name;
					hardware.status = sco.getBatteryStatus(sco.getCIMPropertyIntValue(nodeBattery, "BatteryStatus"));
					hardware.parentId = rco.id;
					hardware.parentComponentType = 1;
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Registers one DiskObject per disk drive of the array and sets its health and online status,
	 * its moName and capacities derived from chunk counts. It also adds each disk's raw capacity
	 * and count into the raid totals. A failure in one disk is logged and the next disk is
	 * processed, with that disk's count already raised.
	 */
	private void getDiskDetails(StorageObject obj, CIMObjectPath cop, StorageObject.RaidInfoObject raidInfo)
	{
		List<CIMInstance> ddInstanceList = sco.fetchDDInstances(cop);// "TPD_StorageSystem"
		if (ddInstanceList != null && !ddInstanceList.isEmpty())
		{
			for (CIMInstance diskDriveInst : ddInstanceList)
			{
				try
				{
					out.fine(diskDriveInst.toString());
					StorageObject.DiskObject disk = obj.getDiskObject();
					disk.id = sco.getCIMPropertyValue(diskDriveInst, "DeviceID");
					obj.addDiskObject(disk.id, disk);

					// increase the no. of drives
					raidInfo.noOfDrives = Integer.parseInt(raidInfo.noOfDrives) + 1 + "";

					// health status of disk
					try
					{
						Vector v = sco.getVectorValue(diskDriveInst, "OperationalStatus");
						if (v != null)
						{
							disk.healthStatus = SMICommonUtil.getOperationalStatus(v);
						}
					}
					catch (Exception ex)
					{
						disk.healthStatus = "Not Available";
					}

					// online status of disk
					disk.onlineStatus = sco.getOnlineStateFromOperStatus(disk.healthStatus);

					// moName for the disk
					if (builder.isStatusPoll && builder.moid != -1)
					{
						disk.moName = ("DISK_" + builder.moid + "_" + disk.id + builder.ipAddress).toLowerCase();
					}
					else
					{
						disk.moName = ("DISK_$raiddeviceid$_" + disk.id + builder.ipAddress).toLowerCase();
					}

					disk.name = sco.getCIMPropertyValue(diskDriveInst, "ElementName");
					disk.speed = sco.getCIMPropertyValue(diskDriveInst, "DiskSpeed");
					disk.temperature = sco.getCIMPropertyValue(diskDriveInst, "Temperature");
					disk.diskType = sco.getCIMPropertyValue(diskDriveInst, "DeviceType");
					
					// raw capacity, configured, used, free
					String chunkSize = sco.getCIMPropertyValue(diskDriveInst, "ChunkSize");
					String chunksNormalUsedOK = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUsedOK");
					String chunksNormalUsedFail = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUsedFail");
					String chunksNormalUnusedFree = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUnusedFree");
					String chunksNormalUnusedUninit = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUnusedUninit");
					String chunksNormalUnusedFail = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUnusedFail");
					String chunksSpareUsedOK = sco.getCIMPropertyValue(diskDriveInst, "ChunksSpareUsedOK");
					String chunksSpareUsedFail = sco.getCIMPropertyValue(diskDriveInst, "ChunksSpareUsedFail");
					String chunksSpareUnusedFree = sco.getCIMPropertyValue(diskDriveInst, "ChunksSpareUnusedFree");
					String chunksSpareUnusedUninit = sco.getCIMPropertyValue(diskDriveInst, "ChunksSpareUnusedUninit");
					String chunksSpareUnusedFail = sco.getCIMPropertyValue(diskDriveInst, "ChunksSpareUnusedFail");

					long diskUsedCapacity = this.convertBytes(chunksNormalUsedOK, chunkSize);
					long diskUsedFailedCapacity = this.convertBytes(chunksNormalUsedFail, chunkSize);
					long diskFreeCapacity = this.convertBytes(chunksNormalUnusedFree, chunkSize);
					long diskUnusedCapacity = this.convertBytes(chunksNormalUnusedUninit, chunkSize);
					long diskUnusedFailedCapacity = this.convertBytes(chunksNormalUnusedFail, chunkSize);
					long diskSpareUsedCapacity = this.convertBytes(chunksSpareUsedOK, chunkSize);
					long diskSpareUsedFailedCapacity = this.convertBytes(chunksSpareUsedFail, chunkSize);
					long diskSpareFreeCapacity = this.convertBytes(chunksSpareUnusedFree, chunkSize);
					long diskSpareUnusedCapacity = this.convertBytes(chunksSpareUnusedUninit, chunkSize);
					long diskSpareUnusedFailedCapacity = this.convertBytes(chunksSpareUnusedFail, chunkSize);

					// Raw capacity sums all ten normal and spare categories, while configured
					// capacity counts only normal used OK, normal used failed and normal unused
					// free. For example, used 100, used failed 0, free 50, uninitialised 25 and no
					// spare chunks give raw 175, configured 150, used 100 and free 50.
					long diskTotalCapacity = diskUsedCapacity + diskUsedFailedCapacity + diskFreeCapacity + diskUnusedCapacity + diskUnusedFailedCapacity + diskSpareUsedCapacity + diskSpareUsedFailedCapacity + diskSpareFreeCapacity + diskSpareUnusedCapacity + diskSpareUnusedFailedCapacity;
					long diskAllocatedCapacity = diskUsedCapacity + diskUsedFailedCapacity + diskFreeCapacity;

					disk.rawCapacity = diskTotalCapacity + "";
					disk.configuredCapacity = diskAllocatedCapacity + "";
					disk.usedCapacity = diskUsedCapacity + "";
					disk.freeCapacity = diskFreeCapacity + "";

					// set the total raw capacity of the array
					raidInfo.rawCapacity = (new BigInteger(raidInfo.rawCapacity)).add(new BigInteger(disk.rawCapacity)).toString();

					// The last associated physical package supplies manufacturer, serial number
					// and model.
					List<CIMInstance> ddPackageInstanceList = sco.fetchAssociatedPhysicalPackage(diskDriveInst.getObjectPath());
					if (ddPackageInstanceList != null && !ddPackageInstanceList.isEmpty())
					{
						for (CIMInstance ddPackage : ddPackageInstanceList)
						{
							out.fine("ddPackage : " + ddPackage.toString());
							disk.manufacturer = sco.getCIMPropertyValue(ddPackage, "Manufacturer");
							disk.serialNumber = sco.getCIMPropertyValue(ddPackage, "SerialNumber");
							disk.model = sco.getCIMPropertyValue(ddPackage, "Model");
						}
					}
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Registers each storage pool with its total, used and free space and a type derived from its
	 * class name, models its volumes, and updates the raid's configured, free and used capacities.
	 * Configured capacity is the total of the first primordial pool only. Free capacity sums the
	 * remaining space of every other pool whose description contains "concrete". Used capacity is
	 * configured minus free, set once after the loop; for example, a primordial pool of 1000 and
	 * concrete pools with 300 and 200 free give configured 1000, free 500 and used 500.
	 */
	private void getStoragePoolDetails(StorageObject obj, CIMObjectPath cop, StorageObject.RaidInfoObject raidInfo)
	{
		List<CIMInstance> spInstanceList = sco.fetchStoragePool(cop);// "TPD_StorageSystem"
		boolean isPrimoridalProcessed = false;
		if (spInstanceList != null && !spInstanceList.isEmpty())
		{
			for (CIMInstance storagePoolInst : spInstanceList)
			{
				try
				{
					out.fine(storagePoolInst.toString());
					StorageObject.StoragePool storagePool = obj.getStoragePoolobj();
					String poolClassName = storagePoolInst.getClassName();
					String description = sco.getCIMPropertyValue(storagePoolInst, "Description");
					long spTotalManagedSpace = sco.getCIMPropertyLongValue(storagePoolInst, "TotalManagedSpace");
					long spRemainingManagedSpace = sco.getCIMPropertyLongValue(storagePoolInst, "RemainingManagedSpace");
					// Used space is derived as total minus remaining managed space.
					long usedCapacity = spTotalManagedSpace - spRemainingManagedSpace;

					storagePool.name = sco.getCIMPropertyValue(storagePoolInst, "ElementName");
					storagePool.id = sco.getCIMPropertyValue(storagePoolInst, "PoolID");
					storagePool.primoridal = sco.getCIMPropertyValue(storagePoolInst, "Primordial");
					storagePool.totalCapacity = spTotalManagedSpace + "";
					storagePool.usedCapacity = usedCapacity + "";
					storagePool.freeCapacity = spRemainingManagedSpace + "";
					// The flag sends later primordial pools to the else branch, where they add
					// free space only if their description contains "concrete".
					if (storagePool.primoridal.toLowerCase().equals("true") && !isPrimoridalProcessed)
					{
						raidInfo.configuredCapacity = (new BigInteger(raidInfo.configuredCapacity)).add(new BigInteger(storagePool.totalCapacity)).toString();
						isPrimoridalProcessed = true;
					}
					else
					{
						// A null description throws here, and the catch prints the trace and moves
						// on to the next pool.
						if (description.contains("concrete"))
						{
							raidInfo.freeCapacity = (new BigInteger(raidInfo.freeCapacity)).add(new BigInteger(storagePool.freeCapacity)).toString();
						}
					}

					// set the pool in the object
					obj.addStoragePool(storagePool.id, storagePool);

					// Any other class name leaves the type as this method found it.
					if ("TPD_StoragePool".equals(poolClassName))
						storagePool.type = "BASIC";
					else if ("TPD_DeltaReplicaStoragePool".equals(poolClassName))
						storagePool.type = "DELTA_REPLICA";
					else if ("TPD_DynamicStoragePool".equals(poolClassName))
						storagePool.type = "CPG";

					// Reset before getVolumeDetails increments it once per registered volume.
					storagePool.no_volumes = "0";
					this.getVolumeDetails(obj, storagePoolInst.getObjectPath(), storagePool);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Runs only when at least one pool was returned; otherwise usedCapacity keeps its "0".
			raidInfo.usedCapacity = (new BigInteger(raidInfo.configuredCapacity)).subtract(new BigInteger(raidInfo.freeCapacity)).toString();
		}
	}

	/**
	 * Registers each volume in a pool with capacities derived from block counts and BlockSize, a
	 * mapped volume type and its operational status, and counts it in storagePool.no_volumes. The
	 * count rises only after the volume is registered, so a volume that fails earlier is neither
	 * stored nor counted.
	 */
	private void getVolumeDetails(StorageObject obj, CIMObjectPath cop, StorageObject.StoragePool storagePool)
	{
		List<CIMInstance> svInstanceList = sco.fetchStorageVolume(cop);
		if (svInstanceList != null && !svInstanceList.isEmpty())
		{
			for (CIMInstance volumeInstances : svInstanceList)
			{
				try
				{
					out.fine(volumeInstances.toString());
					StorageObject.VolumeObject volume = obj.getVolumeObject();
					volume.name = sco.getCIMPropertyValue(volumeInstances, "ElementName");
					volume.id = sco.getCIMPropertyValue(volumeInstances, "DeviceID");
					String svBlockSize = sco.getCIMPropertyValue(volumeInstances, "BlockSize");
					String svNumberOfBlocks = sco.getCIMPropertyValue(volumeInstances, "NumberOfBlocks");
					// NumberOfBlocks and BlockSize go through convertBytes, which gives 0 if
					// either is missing or unparsable; the same block size converts
					// ConsumableBlocks and RawAdminBlocks below.
					long svTotalCapacity = this.convertBytes(svNumberOfBlocks, svBlockSize);
					volume.totalCapacity = svTotalCapacity + "";

					// additional data
					volume.additionalData = new HashMap<String, Object>();
					volume.additionalData.put("ThinlyProvisioned", sco.getCIMPropertyValue(volumeInstances, "ThinlyProvisioned"));
					volume.additionalData.put("Type", this.getVolumeType(sco.getCIMPropertyValue(volumeInstances, "VolumeType")));
					String svConsumableBlocks = sco.getCIMPropertyValue(volumeInstances, "ConsumableBlocks");
					volume.additionalData.put("ConsumableCapacity", (this.convertBytes(svConsumableBlocks, svBlockSize) + ""));
					String svRawCopyCapacity = sco.getCIMPropertyValue(volumeInstances, "RawAdminBlocks");
					volume.additionalData.put("RawCapacity", (this.convertBytes(svRawCopyCapacity, svBlockSize) + ""));
					volume.status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(volumeInstances, "OperationalStatus"));
					volume.parentName = storagePool.name;
					volume.parentId = storagePool.id;
					obj.addVolumeObject(volume.id, volume);
					storagePool.no_volumes = Integer.parseInt(storagePool.no_volumes) + 1 + "";
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Models each fan associated with cop as a HardwareObject with hardwareType 2, with Speed as
	 * its current value and a status mapped from the OtherOperationalStatus code. The parent is
	 * the raid when one is given, otherwise the controller; parentComponentType is set to 1 only
	 * in the controller branch.
	 */
	private void getFanDetails(StorageObject obj, CIMObjectPath cop, StorageObject.RaidInfoObject raid, StorageObject.RaidControllerObject rco)
	{
		List<CIMInstance> fanList = sco.fetchfanDetails(cop);
		if (fanList != null && !fanList.isEmpty())
		{
			for (CIMInstance arrayFan : fanList)
			{
				try
				{
					out.fine(arrayFan.toString());
					StorageObject.HardwareObject fan = obj.getHardwareObject();
					fan.hardwareType = 2L;
					fan.id = sco.getCIMPropertyValue(arrayFan, "DeviceID");
					fan.name = sco.getCIMPropertyValue(arrayFan, "ElementName");
					fan.currentValue = sco.getCIMPropertyValue(arrayFan, "Speed");
					fan.location = sco.getCIMPropertyValue(arrayFan, "Position");
					fan.status = this.getFanStatus(sco.getCIMPropertyValue(arrayFan, "OtherOperationalStatus"));
					obj.addHardwareObject(fan.id, fan);

					if (raid != null)
					{
						fan.parentName = raid.name;
						fan.parentId = raid.id;
					}
					else if (rco != null)
					{
						fan.parentName = rco.name;
						fan.parentId = rco.id;
						fan.parentComponentType = 1;
					}
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
	}

	/**
	 * Returns false when the lower-cased state contains any of the listed words, so "Stopped" or
	 * "Critical Failure" give false and "OK" gives true; a null state throws NullPointerException.
	 */
	public boolean availabilityState(String state) throws Exception
	{
		boolean result = true;
		String availState = state.toLowerCase();
		// Need to check how to identify the Not Available instance of this value.
		if (availState.contains("dormant") || availState.contains("stopped") || availState.contains("failure") || availState.contains("aborted") || availState.contains("non-recoverable error") || availState.contains("critical failure"))
		{
			result = false;
		}
		return result;
	}

	/**
	 * Maps the numeric operator panel code, so "2" gives "Failed" and "5" gives "Not Present". A
	 * number outside 0 to 6 keeps "Not Available", and a null or non-numeric input is logged and
	 * also yields "Not Available".
	 */
	public String getDC3DriveCageOperatorePanelState(String input) throws Exception
	{
		String operatorPanelState = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					operatorPanelState = "Unknown";
					break;
				case 1:
					operatorPanelState = "OK";
					break;
				case 2:
					operatorPanelState = "Failed";
					break;
				case 3:
					operatorPanelState = "Warning";
					break;
				case 4:
					operatorPanelState = "Unrecoverable";
					break;
				case 5:
					operatorPanelState = "Not Present";
					break;
				case 6:
					operatorPanelState = "Not Available";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while trying to find the DC3 Drive Cage Operator Panel State. Message = " + e.getMessage());
			this.out.throwing(e);
		}
		return operatorPanelState;
	}

	/**
	 * Maps audible alarm codes 0 to 3 to text, for example "2" to "Muted"; any other number or
	 * unparsable input yields "Not Available".
	 */
	public String getDC3DriveCageAudibleAlarmState(String input) throws Exception
	{
		String audibleAlarmState = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					audibleAlarmState = "Unknown";
					break;
				case 1:
					audibleAlarmState = "OK";
					break;
				case 2:
					audibleAlarmState = "Muted";
					break;
				case 3:
					audibleAlarmState = "Unrecoverable";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while trying to find the DC3 Drive Cage Audible Alarm State. Message = " + e.getMessage());
			this.out.throwing(e);
		}
		return audibleAlarmState;
	}

	/**
	 * Severity is 1 for "Failed" or "Unrecoverable", 4 for "Unknown", "Warning" or "Not Present",
	 * and 5 for anything else, including "OK" and "Not Available". The state must be non-null.
	 */
	public static int getSeverityForCageOperatorPanelState(String state) throws Exception
	{
		int severity = 5;
		if (state.equals("Unknown") || state.equals("Warning") || state.equals("Not Present"))
		{
			severity = 4;
		}
		else if (state.equals("Failed") || state.equals("Unrecoverable"))
		{
			severity = 1;
		}
		return severity;
	}

	/**
	 * Only "Unrecoverable" (1) and "Unknown" (4) differ from the default 5, so "Muted" rates 5,
	 * like "OK".
	 */
	public static int getSeverityForAudibleAlarmState(String input) throws Exception
	{
		int severity = 5;
		if (input.equals("Unknown"))
		{
			severity = 4;
		}
		else if (input.equals("Unrecoverable"))
		{
			severity = 1;
		}
		return severity;
	}

	/**
	 * Ranks the temperature sensor state texts that the connection returns: both threshold states
	 * give 1, "Communication Error" gives 2, "IM Sync Failed" gives 3, "Unknown" or "Not Present"
	 * give 4, and anything else gives 5. A null state throws, which abandons the rest of that
	 * enclosure in getDiskEnclosure.
	 */
	public static int getSeverityForTempSensorState(String state) throws Exception
	{
		int severity = 5;
		if (state.equals("Unknown") || state.equals("Not Present"))
		{
			severity = 4;
		}
		else if (state.equals("IM Sync Failed"))
		{
			severity = 3;
		}
		else if (state.equals("Communication Error"))
		{
			severity = 2;
		}
		else if (state.equals("Over Threshold") || state.equals("Over/Under Threshold"))
		{
			severity = 1;
		}
		return severity;
	}

	/**
	 * Uses the device's moName and display name from the builder as the event source.
	 */
	private void eventGenerator(int severity, String objectName, String evtMessage, String component)
	{
		this.eventGenerator(severity, objectName, evtMessage, component, builder.moName, builder.moDisplayName);
	}

	/**
	 * Builds the event property map and passes it to the inherited generateEvent, but only during
	 * a status poll and for a positive severity, so discovery runs emit no events. Severity 1 sets
	 * status DOWN and every other positive severity sets UP; for example, severity 4 yields an UP
	 * event carrying severity "4". The category is always "RAID", and componentName carries the
	 * caller's label.
	 */
	private void eventGenerator(int severity, String objectName, String evtMessage, String component, String sourceMoName, String sourceDispName)
	{
		if (builder.isStatusPoll && severity > 0)
		{
			HashMap<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", "RAID");
			eventProps.put("severity", String.valueOf(severity));
			eventProps.put("sourceMoName", sourceMoName);
			eventProps.put("moName", objectName);
			eventProps.put("eventMsg", evtMessage);
			eventProps.put("sourceDisplayName", sourceDispName);
			if (severity == 1)
			{
				eventProps.put("status", "DOWN");
			}
			else
			{
				eventProps.put("status", "UP");
			}
			eventProps.put("componentName", component);
			this.generateEvent(eventProps);
		}
	}

	/**
	 * Maps cage CPU state codes 0 to 6, for example "0" to "No Response" and "2" to "OK"; other
	 * numbers and unparsable input stay "Not Available".
	 */
	public String getCPUState(String input) throws Exception
	{
		String cpuState = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					cpuState = "No Response";
					break;
				case 1:
					cpuState = "Fatal Error";
					break;
				case 2:
					cpuState = "OK";
					break;
				case 3:
					cpuState = "Hotplug Ready";
					break;
				case 4:
					cpuState = "Loop Down Recovery";
					break;
				case 5:
					cpuState = "Updating Firmware";
					break;
				case 6:
					cpuState = "Copying Firmware";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while finding the CPU State. Message = " + e.getMessage());
			this.out.throwing(e);
		}
		return cpuState;
	}

	/**
	 * "Fatal Error" gives 1, "No Response" and "Loop Down Recovery" give 4, the hotplug and
	 * firmware states give 6, and everything else, including "OK", gives 5.
	 */
	public int getSeverityForCPUState(String input) throws Exception
	{
		int severity = 5;
		if (input.equals("Hotplug Ready") || input.equals("Updating Firmware") || input.equals("Copying Firmware"))
		{
			severity = 6;
		}
		else if (input.equals("No Response") || input.equals("Loop Down Recovery"))
		{
			severity = 4;
		}
		else if (input.equals("Fatal Error"))
		{
			severity = 1;
		}
		return severity;
	}

	/**
	 * Maps AC status codes 0 to 2. Any other value, and any null or non-numeric input, gives "Not
	 * Available", which getSeverityForPowerSupplyACStatus rates 5.
	 */
	public String getPowerSupplyACStatus(String input)
	{
		String acStatus = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					acStatus = "Unknown";
					break;
				case 1:
					acStatus = "OK";
					break;
				case 2:
					acStatus = "Error";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while parsing the Array Power Supply AC Status. Message = " + e.getMessage());
			this.out.throwing(e);
		}
		return acStatus;
	}

	/**
	 * Only "Error" (1) and "Unknown" (4) differ from the default 5; the input must be non-null.
	 */
	public int getSeverityForPowerSupplyACStatus(String input)
	{
		int severity = 5;
		if (input.equals("Unknown"))
		{
			severity = 4;
		}
		else if (input.equals("Error"))
		{
			severity = 1;
		}
		return severity;
	}

	/**
	 * Maps volume type codes 1 to 4, for example "3" to "Virtual Copy"; 0, other numbers and
	 * unparsable input give "Unknown".
	 */
	public String getVolumeType(String input)
	{
		String type = "Unknown";
		try
		{
			switch (Integer.parseInt(input))
			{
				case 1:
					type = "Base";
					break;
				case 2:
					type = "Physical Copy";
					break;
				case 3:
					type = "Virtual Copy";
					break;
				case 4:
					type = "Remote Copy";
					break;
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return type;
	}

	/**
	 * Returns 0 when either argument is null, or when parsing or the connection's conversion
	 * throws, after logging both inputs. Otherwise it returns what the connection computes from
	 * the two parsed longs. Callers rely on the 0 so capacity sums stay defined when a property is
	 * missing.
	 */
	public long convertBytes(String totalBlocks, String blockSize)
	{
		long result = 0;
		if ((totalBlocks != null) && (blockSize != null))
		{
			try
			{
				result = this.sco.convertBlocksToBytes(Long.parseLong(totalBlocks), Long.parseLong(blockSize));
			}
			catch (Exception ex)
			{
				this.out.warning("Exception while trying to convert bytes to GB. Total Blocks = " + totalBlocks + ". Block Size = " + blockSize + ". Message = " + ex.getMessage());
				this.out.throwing(ex);
			}
			return result;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Maps fan status codes 0 to 6 to text, for example "3" to "Critical"; unmapped numbers and
	 * unparsable input give "Not Available" and are logged only as a warning.
	 */
	public String getFanStatus(String input) throws Exception
	{
		String fanStatus = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					fanStatus = "Unknown";
					break;
				case 1:
					fanStatus = "OK";
					break;
				case 2:
					fanStatus = "Error";
					break;
				case 3:
					fanStatus = "Critical";
					break;
				case 4:
					fanStatus = "Non Critical";
					break;
				case 5:
					fanStatus = "Not Installed";
					break;
				case 6:
					fanStatus = "Not Available";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while indentifying the Fan Status. Message = " + e.getMessage());
		}
		return fanStatus;
	}

	/**
	 * Maps controller node status codes 0 to 7, for example "1" to "OK/Inited" and "6" to
	 * "Defunct, node is rebooting"; other values give "Not Available".
	 */
	public String getNodeOperationalStatus(String input) throws Exception
	{
		String nodeOperationalStatus = "Not Available";
		int index = -1;
		try
		{
			index = Integer.parseInt(input);
			switch (index)
			{
				case 0:
					nodeOperationalStatus = "Unknown";
					break;
				case 1:
					nodeOperationalStatus = "OK/Inited";
					break;
				case 2:
					nodeOperationalStatus = "Error/Offline";
					break;
				case 3:
					nodeOperationalStatus = "New";
					break;
				case 4:
					nodeOperationalStatus = "Defunct, mismatched kernel revisions";
					break;
				case 5:
					nodeOperationalStatus = "Defunct, node ide partition bad";
					break;
				case 6:
					nodeOperationalStatus = "Defunct, node is rebooting";
					break;
				case 7:
					nodeOperationalStatus = "Defunct, node is being shutdown";
					break;
			}
		}
		catch (Exception e)
		{
			this.out.warning("Exception while fetching the Node Operational Status. Message = " + e.getMessage());
		}
		return nodeOperationalStatus;
	}

	/**
	 * Indexes the twelve-entry table directly for 0 to 11, so 4 gives "Fiber Channel" and 2 gives
	 * "Ethernet"; anything outside that range gives "Unknown".
	 */
	public static String getLinkTechnology(int link)
	{

		String[] linkTechnology = {"Unknown", "Other", "Ethernet", "IB", "Fiber Channel", "FDDI", "ATM", "Token Ring", "Frame Relay", "Infrared", "BlueTooth", "Wireless LAN"};
		if (link >= 0 && link <= 11)
		{
			return linkTechnology[link];
		}
		return linkTechnology[0];
	}

	/**
	 * Codes 0 and 1 map to themselves, and codes 10 to 18 shift down by 8 into entries 2 to 10, so
	 * 10 gives "N" and 18 gives "G". Codes 16000 to 65535 give "Vendor Reserved", while codes 2 to
	 * 9 and everything else give "Unknown".
	 */
	public static String getPortType(int type)
	{
		String[] portTypes = {"Unknown", "Other", "N", "NL", "F/NL", "Nx", "E", "F", "FL", "B", "G", "Vendor Reserved"};
		if (type == 0 || type == 1)
		{
			return portTypes[type];
		}
		else if (type >= 10 && type <= 18)
		{
			return portTypes[type - 8];
		}
		else if (type >= 16000 && type <= 65535)
		{
			return portTypes[11];
		}
		return portTypes[0];
	}
	/**
	 * Returns "Not Available" for null or "Not Available" input; otherwise the result is
	 * lower-cased. Colons become spaces, so "AB:CD" gives "ab cd". A string with no spaces and
	 * more than two characters gets a space after every two characters, so "ABCDEF" gives "ab cd
	 * ef". A string that already contains spaces is only lower-cased.
	 */
	public static String getFormattedWwnString(String wwn) {
        if (wwn != null && !wwn.equals("Not Available")) {
            String formattedWwnString = wwn;
            if (wwn.contains(":")) {
                formattedWwnString = wwn.replaceAll(":", " ");
            }
            else if (wwn.indexOf(" ") == -1 && wwn.length() > 2) {
                final StringBuffer sb = new StringBuffer(wwn);
                int i = 2;
                // Each insert shifts the text right by one, so i advances three places, past the
                // new space and the next pair. Tracing "ABCDEF": inserts at 2 and 5 give "AB CD
                // EF", after which i is 8, equal to the length, and the loop stops.
                while (i < sb.length()) {
                    sb.insert(i, ' ');
                    ++i;
                    i += 2;
                }
                formattedWwnString = sb.toString();
            }
            formattedWwnString = formattedWwnString.toLowerCase();
            return formattedWwnString;
        }
        return "Not Available";
    }
	
	// CollectData/StatusPoll delegate methods
	/*=============================================== Performance Monitor ===================================================*/
	
	public CIMInstance getCorrectArrayInstance()
	{
		// Forces status-poll mode on the shared builder before filtering. From then on
		// fetchCorrectRaidInstance compares against builder.moName, and every later eventGenerator
		// call through this builder emits events.
		builder.isStatusPoll = true;
		List<CIMInstance> instances = getArrayInstance();
		if (instances != null)
		{
			for (CIMInstance arrayInst : instances)
			{
				this.out.fine(arrayInst.toString());
				// Returns the first matching array, or null when none matches or enumeration
				// returns null.
				if (fetchCorrectRaidInstance(arrayInst))
					return arrayInst;
			}
		}
		return null;
	}
	
	/**
	 * Runs monitordetails for each PolledData in pd, using its name as the monitor key, and
	 * collects the results in order. A failure for one entry, including an element that fails the
	 * cast, is logged and the remaining entries are still processed.
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(CIMInstance arrayInst, Vector pd)
	{
		List<StorageDataCollectionObject> sdcoList = new ArrayList<StorageDataCollectionObject>();
		Iterator iter = pd.iterator();
		while (iter.hasNext())
		{
			try
			{
				PolledData key = (PolledData) iter.next();
				String monitor = key.getName();
				monitordetails(arrayInst, monitor, sdcoList);
			}
			catch (Exception e)
			{
				out.throwing(e);
			}
		}
		return sdcoList;
	}
	
	/**
	 * Creates a result object named after the monitor, dispatches on the exact monitor name, and
	 * appends the object only when it gained data; an unknown name adds nothing. Status monitors
	 * turn isNumeric off and map element names to status text, and utilization monitors map names
	 * to long values. The block statistics monitors pass one ElementType group from getBlockStats
	 * to a compute method on the connection, together with builder.moid and builder.modelId.
	 */
	private void monitordetails(CIMInstance arrayInst, String monitor, List<StorageDataCollectionObject> sdcoList)
	{
		StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
		sdco.isNumeric = true;

		switch (monitor)
		{
			/*-----------------------------------------------  Array ---------------------------------------------------------*/
			case "SMI_Storage_Array_Status":
				try
				{
					// Reads the status straight from the passed array instance, so no further
					// query is made; the entry is keyed by the device display name and added
					// without an emptiness check.
					String arrayOperationalStatus = SMICommonUtil.getOperationalStatus(sco.getVectorValue(arrayInst, "OperationalStatus"));
					sdco.isNumeric = false;
					sdco.addMapToList(builder.moDisplayName, arrayOperationalStatus);
					sdcoList.add(sdco);
				}
				catch (Exception e)
				{
					out.throwing(e);
				}
				break;

			/*--------------------------------------------DISK ----------------------------------------------------------------*/
			case "SMI_Storage_DISK_Status":
				try
				{
					// Each reader receives sdco and returns it filled, or unchanged when nothing
					// was found, so the emptiness check decides whether anything is reported.
					sdco = this.getDiskStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*-------------------------------------------------- FC PORT -------------------------------------------------------*/
			case "SMI_Storage_FC_PORT_Status":
				try
				{
					sdco = this.getFCPortStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*-----------------------------------------------Ethernet PORT-----------------------------------------------------*/
			case "SMI_Storage_Ethernet_PORT_Status":
				try
				{
					sdco = this.getEthernetPortStatus(arrayInst.getObjectPath(), sdco);
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*-------------------------------------------Volume ----------------------------------------------------------------*/
			case "SMI_Storage_Volume_Status":
				try
				{
					sdco = this.getVolumeStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*------------------------------------------- Battery -------------------------------------------------------------*/
			case "SMI_Storage_Battery_Status":
				try
				{
					sdco = this.getBatteryStatus(arrayInst.getObjectPath(), sdco);
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*------------------------------------------- PowerSupply ---------------------------------------------------------*/
			case "SMI_Storage_Powersupply_Status":
				try
				{
					sdco = this.getPowerSupplyStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*--------------------------------------------- Fan ---------------------------------------------------------------*/
			case "SMI_Storage_Fan_Status":
				try
				{
					sdco = this.getFanStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*------------------------------------------- Temperature -----------------------------------------------------------*/
			case "SMI_Storage_TemperatureSensor_Status":
				try
				{
					sdco = this.getTemperatureSensorStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;

			/*------------------------------------------- chassis ----------------------------------------------------------------*/
			case "SMI_Storage_Chassis_Status":
				try
				{
					sdco = this.getChassisStatus(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if (sdco.getDataList() != null && !sdco.getDataList().isEmpty())
						sdcoList.add(sdco);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;
				
			/*------------------------------------------- Storage Pool ----------------------------------------------*/
			case "ThreePAR_SMI_Storagepool_Utilization": // Pool Utilisation
				try
				{
					sdco = this.getStoragePoolUtilization(arrayInst.getObjectPath(), sdco);// "TPD_StorageSystem"
					if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
					{
						sdcoList.add(sdco);
					}
				}
				catch (Exception ex)
				{
					out.throwing(ex);
				}
				break;
			
			/*------------------------------------------- Physical Disk Performance ----------------------------------------*/
			case "SMI_Disk_Utilization":
				try
				{
					sdco = this.getDiskUtilization(arrayInst.getObjectPath(), sdco);
					if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
					{
						sdcoList.add(sdco);
					}
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
				break;
	
			/*-------------------------------------------- Block Stats Performance ----------------------------------------*/
			// block statistics are grouped by their ElementType value
			case "ThreePAR_ARRAY_PercentRead":
				// The ARRAY monitors use the group under ElementType 2, while the controller,
				// volume, disk and port monitors below use 4, 8, 10, and 6 plus 7. A missing key
				// leaves sdco empty, so nothing is reported. instanceList is declared here and
				// reused by the later cases because all cases share one switch scope.
				Map<Integer, List<CIMInstance>> instanceList = this.getBlockStats();
				if (instanceList  != null)
				{
					if (instanceList.containsKey(2))
					{
						// The compute call returns the object that is checked and reported from
						// here on.
						sdco = sco.computeReadPercent(builder.moid, builder.modelId,sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Storage Throughput":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(2))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_ARRAY_PercentWrite":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(2))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Raid Reads/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(2))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
			
			case "ThreePAR_Raid Writes/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(2))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_ARRAY Total Bandwidth":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(2))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(2));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Controller Throughput":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_CONTROLLER_PercentRead":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeReadPercent(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_CONTROLLER_PercentWrite":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Controller Reads/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Controller Writes/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_CONTROLLER_PercentHit":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_CONTROLLER Total Bandwidth":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(4))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(4));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_IORate":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_PercentRead":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeReadPercent(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_PercentWrite":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_AverageReadSize":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_AverageWriteSize":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME_PercentHit":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_VOLUME Total Bandwidth":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(8))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(8));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Disk Throughput":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_DISK_PercentRead":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeReadPercent(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
			
			case "ThreePAR_DISK_PercentWrite":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_Disk Reads/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
			
			case "ThreePAR_Disk Writes/sec":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_DISK_PercentHit":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_DISK Total Bandwidth":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(10))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(10));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT_IORate":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					// Port statistics come from two ElementType groups; the object returned for
					// group 6 is passed into the call for group 7, so the second call works on
					// whatever the first produced.
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeTotalIORate(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT_PercentRead":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeReadPercent(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeReadPercent(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT_PercentWrite":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeWritePercent(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;

			case "ThreePAR_PORT_AverageReadSize":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeAverageReadSize(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT_AverageWriteSize":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeAverageWriteSize(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT_PercentHit":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeTotalHitIO(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
				
			case "ThreePAR_PORT Total Bandwidth":
				instanceList = this.getBlockStats();
				if (instanceList != null)
				{
					if (instanceList.containsKey(6))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(6));
					}
					
					if (instanceList.containsKey(7))
					{
						sdco = sco.computeTotalBandwidthRate(builder.moid, builder.modelId, sdco, instanceList.get(7));
					}
				}
				
				if ((sdco.getDataList() != null) && (!sdco.getDataList().isEmpty()))
				{
					sdcoList.add(sdco);
				}
				break;
		}
	}
	

	/**
	 * Maps each disk's ElementName to its operational status text from the cached disk list;
	 * isNumeric is turned off only when disks exist.
	 */
	private StorageDataCollectionObject getDiskStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		List<CIMInstance> diskInstanceList = this.getDiskInstances(cop);
		if (diskInstanceList != null && !diskInstanceList.isEmpty())
		{
			sdco.isNumeric = false;
			for (CIMInstance diskDriveInst : diskInstanceList)
			{
				try
				{
					out.fine("disk Drive instance for getDiskStatus is : " + diskDriveInst.toString());
					String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(diskDriveInst, "OperationalStatus"));
					String name = sco.getCIMPropertyValue(diskDriveInst, "ElementName");
					sdco.addMapToList(name, status);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
		return sdco;
	}

	/**
	 * Walks the cached controller paths and maps each FC port's Name to the status the connection
	 * derives from OtherOperationalStatus. A failure on one port is logged and the other ports are
	 * still read.
	 */
	private StorageDataCollectionObject getFCPortStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			List<CIMObjectPath> ctrlCOPList = this.getControllerObjectPath(cop);
			if (ctrlCOPList != null && !ctrlCOPList.isEmpty())
			{
				for (CIMObjectPath ctrlCOP : ctrlCOPList)
				{
					List<CIMInstance> fcPort = sco.getAssociatedInstances(ctrlCOP, "CIM_SystemDevice", "CIM_FCPort", "GroupComponent", "PartComponent", true, true, null);// "TPD_NodeSystem"
					if (fcPort != null)
					{
						// Turned off as soon as any controller returns a non-null port list, even
						// an empty one.
						sdco.isNumeric = false;
						for (CIMInstance nodeFCPort : fcPort)
						{
							try
							{
								out.fine("FC PORT instance for getFCPortStatus is : " + nodeFCPort.toString());
								String name = sco.getCIMPropertyValue(nodeFCPort, "Name");
								String status = sco.getFCOtherOperationalStatus(sco.getVectorValue(nodeFCPort, "OtherOperationalStatus"));
								sdco.addMapToList(name, status);
							}
							catch (Exception ex)
							{
								this.out.throwing(ex);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Works like getFCPortStatus for Ethernet ports, but takes status from OperationalStatus and
	 * turns isNumeric off even when no controller is found.
	 */
	private StorageDataCollectionObject getEthernetPortStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			sdco.isNumeric = false;
			List<CIMObjectPath> ctrlCOPList = this.getControllerObjectPath(cop);
			if (ctrlCOPList != null && !ctrlCOPList.isEmpty())
			{
				for (CIMObjectPath ctrlCOP : ctrlCOPList)
				{
					List<CIMInstance> ethPort = sco.getAssociatedInstances(ctrlCOP, "CIM_SystemDevice", "CIM_EthernetPort", "GroupComponent", "PartComponent", true, true, null);// "TPD_NodeSystem"
					if (ethPort != null)
					{
						for (CIMInstance nodeEthPort : ethPort)
						{
							try
							{
								out.fine(" eth port inst for getEthernetPortStatus is " + nodeEthPort.toString());
								String name = sco.getCIMPropertyValue(nodeEthPort, "Name");
								String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(nodeEthPort, "OperationalStatus"));
								sdco.addMapToList(name, status);
							}
							catch (Exception ex)
							{
								this.out.throwing(ex);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Maps each controller battery's ElementName to the text the connection derives from
	 * BatteryStatus.
	 */
	private StorageDataCollectionObject getBatteryStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			List<CIMObjectPath> ctrlCOPList = this.getControllerObjectPath(cop);
			if (ctrlCOPList != null && !ctrlCOPList.isEmpty())
			{
				for (CIMObjectPath ctrlCOP : ctrlCOPList)
				{
					List<CIMInstance> nodeBatteries = sco.fetchBattery(ctrlCOP);// "TPD_NodeSystem"
					if (nodeBatteries != null)
					{
						sdco.isNumeric = false;
						for (CIMInstance nodeBattery : nodeBatteries)
						{
							try
							{
								out.fine(" Battery inst for getBatteryStatus is : " + nodeBattery.toString());
								String name = sco.getCIMPropertyValue(nodeBattery, "ElementName");
								String status = sco.getBatteryStatus(sco.getCIMPropertyIntValue(nodeBattery, "BatteryStatus"));
								sdco.addMapToList(name, status);
							}
							catch (Exception ex)
							{
								this.out.throwing(ex);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Walks the cached pool list and maps every volume's ElementName to its operational status; a
	 * failure in one pool is printed and the next pool is read.
	 */
	private StorageDataCollectionObject getVolumeStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			List<CIMInstance> poolInstanceList = this.getStoragePoolInstances(cop);
			if (poolInstanceList != null && !poolInstanceList.isEmpty())
			{
				sdco.isNumeric = false;
				for (CIMInstance storagePoolInst : poolInstanceList)
				{
					try
					{
						List<CIMInstance> svInstanceList = sco.fetchStorageVolume(storagePoolInst.getObjectPath());
						if (svInstanceList != null && !svInstanceList.isEmpty())
						{
							for (CIMInstance volumeInstances : svInstanceList)
							{
								try
								{
									out.fine(" volume Instance for getVolumeStatus is  " + volumeInstances.toString());
									String name = sco.getCIMPropertyValue(volumeInstances, "ElementName");
									String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(volumeInstances, "OperationalStatus"));
									sdco.addMapToList(name, status);
								}
								catch (Exception ex)
								{
									this.out.throwing(ex);
								}
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Maps each fan's ElementName to its OperationalStatus text. When that text is null, empty or
	 * "Not Available", it falls back to the OtherOperationalStatus code mapped by the String
	 * overload of getFanStatus.
	 */
	private StorageDataCollectionObject getFanStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		List<CIMInstance> fanList = sco.fetchfanDetails(cop);
		if (fanList != null && !fanList.isEmpty())
		{
			sdco.isNumeric = false;
			for (CIMInstance arrayFan : fanList)
			{
				try
				{
					out.fine(" arrayFan inst fir getFanStatus is :   " + arrayFan.toString());
					String name = sco.getCIMPropertyValue(arrayFan, "ElementName");
					String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(arrayFan, "OperationalStatus"));

					if (status == null || status.isEmpty() || status.equals("Not Available"))
					{
						status = this.getFanStatus(sco.getCIMPropertyValue(arrayFan, "OtherOperationalStatus"));
					}

					sdco.addMapToList(name, status);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
		return sdco;
	}

	/**
	 * Uses the cached enclosure list and keys each cage's temperature sensor state text by the
	 * cage ElementName.
	 */
	private StorageDataCollectionObject getTemperatureSensorStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		List<CIMInstance> chassisList = this.getChassisInstances(cop);
		if (chassisList != null && !chassisList.isEmpty())
		{
			sdco.isNumeric = false;

			for (CIMInstance chassisTempSensorInstance : chassisList)
			{
				try
				{
					out.fine("tempaerature status inst, getTemperatureSensorStatus " + chassisTempSensorInstance.toString());
					String name = sco.getCIMPropertyValue(chassisTempSensorInstance, "ElementName");
					String status = sco.getDC3DriveCageTempSensorState(sco.getCIMPropertyValue(chassisTempSensorInstance, "TempSensorState"));
					sdco.addMapToList(name, status);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
		return sdco;
	}

	/**
	 * Reads the same enclosure list as the temperature reader but reports each cage's operational
	 * status.
	 */
	private StorageDataCollectionObject getChassisStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		List<CIMInstance> chassisList = this.getChassisInstances(cop);
		if (chassisList != null && !chassisList.isEmpty())
		{
			sdco.isNumeric = false;
			for (CIMInstance chassisTempSensorInstance : chassisList)
			{
				try
				{
					out.fine("getChassisStatus , chassis inst is " + chassisTempSensorInstance.toString());
					String name = sco.getCIMPropertyValue(chassisTempSensorInstance, "ElementName");
					String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(chassisTempSensorInstance, "OperationalStatus"));
					sdco.addMapToList(name, status);
				}
				catch (Exception ex)
				{
					this.out.throwing(ex);
				}
			}
		}
		return sdco;
	}

	/**
	 * Collects the power supplies of every cached enclosure first, then those associated directly
	 * with the array, into the same result. A failure in one enclosure is logged, and the other
	 * enclosures and the array-level supplies are still read.
	 */
	private StorageDataCollectionObject getPowerSupplyStatus(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			sdco.isNumeric = false;
			List<CIMInstance> chassisList = this.getChassisInstances(cop);
			if (chassisList != null && !chassisList.isEmpty())
			{
				for (CIMInstance chassisInstance : chassisList)
				{
					try
					{
						List<CIMInstance> pwsInstanceList = sco.fetchAssociatedPowersupply(chassisInstance.getObjectPath());
						if (pwsInstanceList != null && !pwsInstanceList.isEmpty())
						{
							for (CIMInstance cagePowerSupply : pwsInstanceList)
							{
								out.fine("powersupply status : inst is : " + cagePowerSupply.toString());
								String name = sco.getCIMPropertyValue(cagePowerSupply, "ElementName");
								String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(cagePowerSupply, "OperationalStatus"));
								sdco.addMapToList(name, status);
							}
						}
					}
					catch (Exception ex)
					{
						this.out.throwing(ex);
					}
				}
			}

			// power supplies associated directly with the array
			try
			{
				List<CIMInstance> pwsInstanceList = sco.fetchAssociatedPowersupply(cop);
				if (pwsInstanceList != null && !pwsInstanceList.isEmpty())
				{
					for (CIMInstance cagePowerSupply : pwsInstanceList)
					{
						out.fine("fetchAssociatedPowersupply status is : " + cagePowerSupply.toString());
						String name = sco.getCIMPropertyValue(cagePowerSupply, "ElementName");
						String status = SMICommonUtil.getOperationalStatus(sco.getVectorValue(cagePowerSupply, "OperationalStatus"));
						sdco.addMapToList(name, status);
					}
				}
			}
			catch (Exception ex)
			{
				this.out.throwing(ex);
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Fetched once per object: while the cache holds entries, cop is ignored and the stored list
	 * is returned. The enclosures are looked up from the last physical package returned. When no
	 * enclosure is found the field is left unchanged, so a null result may be returned and the
	 * next call queries again.
	 */
	private List<CIMInstance> getChassisInstances(CIMObjectPath cop)
	{
		if (this.chassisInstanceList == null || this.chassisInstanceList.isEmpty())
		{
			try
			{
				CIMObjectPath ppCop = null;
				List<CIMInstance> physicalPackage = sco.fetchPhysicalPackage(cop);// "TPD_StorageSystem"
				if (physicalPackage != null && !physicalPackage.isEmpty())
				{
					for (CIMInstance ppInstance : physicalPackage)
					{
						ppCop = ppInstance.getObjectPath();
					}
				}

				List<CIMInstance> diskEnclosureInstanceList = sco.fetchEnclosures(ppCop);
				if (diskEnclosureInstanceList != null && !diskEnclosureInstanceList.isEmpty())
				{
					this.chassisInstanceList = new ArrayList<CIMInstance>();
					for (CIMInstance diskEnclosure : diskEnclosureInstanceList)
					{
						this.chassisInstanceList.add(diskEnclosure);
					}
				}
			}
			catch (Exception ex)
			{
				this.out.throwing(ex);
			}
		}
		return this.chassisInstanceList;
	}

	/**
	 * Keeps the first non-empty pool list; a null or empty result triggers a new query on the next
	 * call.
	 */
	private List<CIMInstance> getStoragePoolInstances(CIMObjectPath cop)
	{
		if (this.spInstanceList == null || this.spInstanceList.isEmpty())
		{
			try
			{
				this.spInstanceList = sco.fetchStoragePool(cop);// "TPD_StorageSystem"
			}
			catch (Exception ex)
			{
				this.out.throwing(ex);
			}
		}
		return this.spInstanceList;
	}

	/**
	 * Keeps the first non-empty disk list for both disk readers; a null or empty result triggers a
	 * new query on the next call.
	 */
	private List<CIMInstance> getDiskInstances(CIMObjectPath cop)
	{
		if (this.ddInstanceList == null || this.ddInstanceList.isEmpty())
		{
			try
			{
				this.ddInstanceList = sco.fetchDDInstances(cop);
			}
			catch (Exception ex)
			{
				this.out.throwing(ex);
			}
		}
		return this.ddInstanceList;
	}

	// Performance Monitors Methods
	private StorageDataCollectionObject getStoragePoolUtilization(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		// Maps every cached pool's ElementName to its utilization. The try surrounds the whole
		// loop, so one exception stops it and keeps only the entries added so far.
		try
		{
			List<CIMInstance> poolInstanceList = this.getStoragePoolInstances(cop);// "TPD_StorageSystem"
			if (poolInstanceList != null && !poolInstanceList.isEmpty())
			{
				for (CIMInstance storagePoolInst : poolInstanceList)
				{
					long spTotalManagedSpace = sco.getCIMPropertyLongValue(storagePoolInst, "TotalManagedSpace");
					long spRemainingManagedSpace = sco.getCIMPropertyLongValue(storagePoolInst, "RemainingManagedSpace");
					long usedCapacity = spTotalManagedSpace - spRemainingManagedSpace;
					// Utilization comes from the formula helper given used and total space, and
					// the cast to long drops any fraction, so 74.9 would be reported as 74.
					long utilization = (long) this.pfh.calculateUtilization(usedCapacity, spTotalManagedSpace);
					String name = sco.getCIMPropertyValue(storagePoolInst, "ElementName");
					sdco.addMapToList(name, utilization);
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);
		}
		return sdco;
	}

	/**
	 * Computes for each disk how much of its configured capacity is used, where configured is
	 * normal used OK plus normal used failed plus normal unused free, matching getDiskDetails. For
	 * example, used 100, failed 0 and free 50 pass 100 and 150 to the helper. As with pools, one
	 * exception stops the loop for all later disks.
	 */
	private StorageDataCollectionObject getDiskUtilization(CIMObjectPath cop, StorageDataCollectionObject sdco)
	{
		try
		{
			List<CIMInstance> diskInstanceList = getDiskInstances(cop);
			if ((diskInstanceList != null) && (!diskInstanceList.isEmpty()))
			{
				for (CIMInstance diskDriveInst : diskInstanceList)
				{
					// raw capacity, configured, used, free
					String chunkSize = sco.getCIMPropertyValue(diskDriveInst, "ChunkSize");
					String chunksNormalUsedOK = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUsedOK");
					String chunksNormalUsedFail = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUsedFail");
					String chunksNormalUnusedFree = sco.getCIMPropertyValue(diskDriveInst, "ChunksNormalUnusedFree");

					long diskUsedCapacity = this.convertBytes(chunksNormalUsedOK, chunkSize);
					long diskUsedFailedCapacity = this.convertBytes(chunksNormalUsedFail, chunkSize);
					long diskFreeCapacity = this.convertBytes(chunksNormalUnusedFree, chunkSize);
					long diskConfiguredCapacity = diskUsedCapacity + diskUsedFailedCapacity + diskFreeCapacity;
					long utilization = (long) this.pfh.calculateUtilization(diskUsedCapacity, diskConfiguredCapacity);

					String name = sco.getCIMPropertyValue(diskDriveInst, "ElementName");
					sdco.addMapToList(name, utilization);
				}
			}
		}
		catch (Exception ex)
		{
			this.out.throwing(ex);

		}
		return sdco;
	}
	
	/**
	 * Enumerates CIM_BlockStorageStatisticalData once and groups the instances by their
	 * ElementType integer, keeping enumeration order within each group. The map is replaced with
	 * an empty one before querying, so a failed or empty query leaves it empty and the next
	 * monitor queries again. Once the map is filled, every block statistics monitor on this object
	 * reads the same snapshot.
	 */
	private Map<Integer, List<CIMInstance>> getBlockStats()
	{
		if (blockStatsList == null || blockStatsList.isEmpty())
		{
			this.blockStatsList = new HashMap<Integer, List<CIMInstance>>();
			try
			{
				List<CIMInstance> blockStatsInstList = sco.enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
				if ((blockStatsInstList != null) && (!blockStatsInstList.isEmpty()))
				{
					for (CIMInstance statistic : blockStatsInstList)
					{
						// This read sits outside the inner try, so a failure here skips all
						// remaining instances through the outer catch.
						int elementType = sco.getCIMPropertyIntValue(statistic, "ElementType");
						try
						{
							// getOrDefault returns the existing group or a new list, and put
							// stores the list back, which matters only the first time a type is
							// seen.
							List<CIMInstance> statInstance = this.blockStatsList.getOrDefault(elementType, new ArrayList<CIMInstance>());
							statInstance.add(statistic);
							this.blockStatsList.put(elementType, statInstance);
						}
						catch (Exception ex)
						{
							this.out.throwing(ex);
						}
					}
				}
			}
			catch (Exception ex)
			{
				this.out.throwing(ex);
			}
		}
		return this.blockStatsList;
	}

	/**
	 * Caches the object paths of component systems whose CreationClassName contains
	 * TPD_NodeSystem, the same filter getControllerDetails uses; while the cache holds entries,
	 * cop is ignored. If no component system is returned the field stays as it was, so null may be
	 * returned, which every caller checks.
	 */
	private List<CIMObjectPath> getControllerObjectPath(CIMObjectPath cop)
	{
		if (this.controllerObjectPath == null || this.controllerObjectPath.isEmpty())
		{
			List<CIMInstance> crtlList = sco.fetchComponentCS(cop);// "TPD_StorageSystem"
			if (crtlList != null && !crtlList.isEmpty())
			{
				this.controllerObjectPath = new ArrayList<CIMObjectPath>();
				for (CIMInstance nodeSystem : crtlList)
				{
					String nodeCCName = sco.getCIMPropertyValue(nodeSystem, "CreationClassName");

					if (nodeCCName != null && nodeCCName.contains("TPD_NodeSystem"))
					{
						this.controllerObjectPath.add(nodeSystem.getObjectPath());
					}
				}
			}
		}
		return this.controllerObjectPath;
	}
}
