/*
 * Turns the data that a PillarRaidDataCollector fetches for one Pillar Axiom address into managed
 * objects and database rows. modelData wraps modelPillar, which loads device metadata for model id
 * 56 and then walks each RAID entry the collector returns. For each entry it creates the array
 * MOs, adds SAN, product and support rows, and goes through slammers, bricks, pilots, disks,
 * ports, LUNs, hosts and initiators, tagging each with the array's new device id. All rows go into
 * one shared DataObject, and the tagged components collect in a list that addComponents inserts
 * against the loaded metadata. The DataObject is persisted and sent to MonitorNotifier only after
 * the loop, while a disk license failure ends the run early and leaves an error key for
 * getErrorMessage.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.datacollector.PillarRaidDataCollector;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.XMLDaoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds state between calls: modelPillar writes deviceMetaData before addComponents reads it, and
 * errorMessage keeps what the last run set, so getErrorMessage must be read on the same instance
 * that ran modelData.
 */
public class PillarRaidDataModeller implements SANDeviceModeller {

	/**
	 * Stays empty unless a SANLicenseException during disk insertion sets it to the license
	 * message key; nothing in this class resets it, so a later run on the same instance still
	 * reports the earlier key.
	 */
	private String errorMessage = "";
	
	private static SANLogger out = new SANLogger(PillarRaidDataModeller.class.getName());
	
	/**
	 * Set by modelPillar from MetaDataXMLUtil for model id 56; while it is null, addComponents
	 * inserts nothing and the components gathered for the array reach no table.
	 */
	Model deviceMetaData = null;
	
	/**
	 * Turns the gathered ComponentModel list into records inside the shared DataObject, guided by
	 * deviceMetaData.
	 */
	XMLDaoUtil daoUtil = new XMLDaoUtil(); 
	
	/**
	 * Entry point from the discovery side: any exception escaping modelPillar is logged and
	 * becomes false, while a license failure returns false without throwing and leaves its reason
	 * in errorMessage.
	 */
	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[ PillarRaidDataModeller - modelData ] Inside modelData... MO Props = "+moProps+". TOPO API = "+topoApi);
		boolean modelled = false;
		moProps.getProperty("type");
		try {
			modelled = modelPillar(moProps, topoApi);
		} catch (Exception e) {
			out.warning("[ PillarRaidDataModeller - modelData ] Exception while modelling Pillar Axiom. Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataModeller - modelData ] Is device modelled? " + modelled);
		return modelled;
	}
	
	/**
	 * Returns true once the shared DataObject has been persisted, even if every RAID entry was
	 * skipped; returns false only on the disk license failure; any exception not caught locally
	 * propagates to modelData, and then nothing gathered is persisted.
	 */
	private boolean modelPillar(Properties moProps, TopoAPI topoApi) throws Exception{
		// Fixed model id used to load the metadata, set on the array and slammer components and
		// passed to addDiskDrive; the LUN rows repeat the same literal as MODEL_ID, so both places
		// must change together.
		String modelId = "56";
		out.info("[ PillarRaidDataModeller - modelPillar ] Model ID = "+modelId);
		deviceMetaData = MetaDataXMLUtil.loadDeviceMetadata(modelId);
		out.info("[ PillarRaidDataModeller - modelPillar ] Device Meta Data = "+deviceMetaData);
		// One collector serves the whole run; several of its fetch methods are called again on
		// every pass of the array loop, and the control-unit fetches once per slammer.
		PillarRaidDataCollector collector = new PillarRaidDataCollector(moProps, null);
		// Taken from the input 'name', it names the array MO and is the prefix of every controller
		// and port MO name built below; it is the same for every RAID entry.
		String arrayMOName = moProps.getProperty("name");
		// One DataObject gathers the rows of all arrays and is added to the database only after
		// the loop, so an exception that escapes midway discards every row gathered so far.
		DataObject dataObject = DataAccess.constructDataObject();
		Map<String, ComponentModel> raidMap = collector.fetchRaid();
		out.info("[PillarRaidDataModeller - modelPillar ] Raid Map = "+raidMap);
		// Declared outside the array loop, so it accumulates across arrays: each addComponents
		// call at the end of an iteration is passed every component gathered so far, earlier
		// arrays' included.
		List<ComponentModel> raidComponents = new ArrayList<ComponentModel>();
		for (Map.Entry<String, ComponentModel> components : raidMap.entrySet()) {
			// Every map value is cast to ManagedObjectComponent; any other ComponentModel subtype
			// throws ClassCastException here, outside a local catch, and ends modelPillar.
			ManagedObjectComponent raidComponent = (ManagedObjectComponent) components.getValue();
			raidComponent.setModelId(modelId);
			raidComponent.setType(moProps.getProperty("type"));
			// The array has no parent MO and is a container; the slammer MOs below name the input
			// 'name' as their parentKey.
			raidComponent.setParentMOName(null);
			raidComponent.setContainer(true);
			long raidDiscoveredTime = System.currentTimeMillis();
			out.info("[ PillarRaidDataModeller - modelPillar ] RAID Discovered Time = "+raidDiscoveredTime);
			long raidId = -1;
			// SERIAL_NUMBER becomes the array's display name below, while ARRAY_NAME is only
			// logged.
			String arrayName = (String) raidComponent.getPropertyMap().get("SERIAL_NUMBER");
			out.info("[ PillarRaidDataModeller - modelPillar ] Array Name = "+arrayName);
			String arrayDisplayName = (String) raidComponent.getPropertyMap().get("ARRAY_NAME");
			out.info("[ PillarRaidDataModeller - modelPillar ] Array Display Name = "+arrayDisplayName);
			try {
				// The check is on arrayMOName, not on anything in the RAID entry, so an existing
				// MO of that name skips this entry with all its slammers, disks, ports and LUNs.
				// If the lookup itself throws, the catch logs it and modelling goes on as if the
				// array were new.
				if(topoApi.isManagedObjectPresent(arrayMOName)){
					out.warning("[ PillarRaidDataModeller - modelData ] An Array with this name - "+arrayMOName+" already discovered :: Proceeding to the next array");
					continue;
				} else {
					out.info("[ PillarRaidDataModeller - modelData ] About to model Array - "+arrayMOName);
				}
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while checking whether the array is already added or not. Message = "+e.getMessage());
				out.throwing(e);
			}
			// First array MO, built from the discovery input: the SNMP port, community and timeout
			// come from the uppercase keys of moProps, category is fixed to RAID, and dnsName
			// comes from WatchUtil.getDNSName of the input ipAddress.
			Properties moObjProps = new Properties();
			moObjProps.put("dnsName", WatchUtil.getDNSName(moProps.getProperty("ipAddress")));
			moObjProps.put("name", arrayMOName); /*No I18N*/
			String displayName = arrayName;
			moObjProps.put("displayName", displayName); /*No I18N*/
			moObjProps.put("type", moProps.getProperty("type")); /*No I18N*/
			moObjProps.put("category", "RAID");
			moObjProps.put("isContainer", "true");
			moObjProps.put("modelId", modelId);
			moObjProps.put("ipAddress", moProps.getProperty("ipAddress")); /*No I18N*/
			moObjProps.put("snmpport", moProps.getProperty("PORT")); /*No I18N*/
			moObjProps.put("community", moProps.getProperty("COMMUNITY")); /*No I18N*/
			moObjProps.put("timeout", moProps.getProperty("TIMEOUT")); /*No I18N*/
			moObjProps.put("pollInterval", moProps.getProperty("pollInterval")); /*No I18N*/
			moObjProps.put("ipAddress", moProps.getProperty("ipAddress")); /*No I18N*/
			// The name of the MO that createMO returns replaces arrayName, which from here on is
			// the prefix of the port display names, and it is written back into the caller's
			// moProps as parentMObj.
			ManagedObject mo = SANUtil.createMO(moObjProps);
			arrayName = mo.getName(); 
			moProps.setProperty("parentMObj", mo.getName());
			// The component takes arrayMOName, so the second MO built next carries the same name
			// as the first one.
			raidComponent.setName(arrayMOName);
			raidComponent.setDisplayName(displayName);
			// Second array MO, built from the component: type and container flag come from it, and
			// category and dnsName are set only when the category mapped from the type is in
			// SANUtil.storageTypes, compared in lower case.
			moObjProps = new Properties();
			moObjProps.put("name", raidComponent.getName());
			moObjProps.put("type", raidComponent.getType());
			moObjProps.put("isContainer", String.valueOf(raidComponent.isContainer()));
			moObjProps.put("ipAddress", moProps.getProperty("ipAddress")); /*No I18N*/
			moObjProps.put("community", moProps.getProperty("COMMUNITY")); /*No I18N*/
			moObjProps.put("snmpport", moProps.getProperty("PORT")); /*No I18N*/
			String category = OIDDataUtil.getInstance().getCategoryName(raidComponent.getType());
			if (SANUtil.storageTypes.contains(category.toLowerCase())) {
				moObjProps.put("category", category); /*No I18N*/
				moObjProps.put("dnsName",WatchUtil.getDNSName(raidComponent.getName())); /*No I18N*/
			}
			// Defaults to 300 when the input pollInterval is missing or not an integer, so 'abc'
			// or null both leave 300; the result is put as an Integer object, while the first MO
			// and the slammers get the raw string.
			int pollInterval = 300;
			try {
				pollInterval = Integer.parseInt(moProps.getProperty("pollInterval"));
			} catch (Exception e) {
				out.throwing(e);
			}
			moObjProps.put("pollInterval", pollInterval); /*No I18N*/
			String overallSystemStatus = null;
			String overallHardwareStatus = null;
			try {
				overallSystemStatus = (String) raidComponent.getPropertyMap().get("OVERALL_SYSTEM_STATUS");
				overallHardwareStatus = (String) raidComponent.getPropertyMap().get("OVERALL_HARDWARE_STATUS");
				// State is '1' only when both overall statuses equal NORMAL ignoring case; for
				// example, system 'Normal' with hardware 'Degraded' gives '2'. A null system
				// status, or a null hardware status after a NORMAL system status, throws inside
				// the try, and the MO is then created with no state key.
				if(overallSystemStatus.equalsIgnoreCase("NORMAL") && overallHardwareStatus.equalsIgnoreCase("NORMAL")){
					moObjProps.put("state", String.valueOf(1));
				} else {
					moObjProps.put("state", String.valueOf(2));
				}
			} catch (Exception e) {
				out.warning("[ HPMSAP2000RaidModeller - modelData ] Exception while updating the Availability Status for the Raid = "+raidComponent.getName()+" based on the Overall System Status = "+overallSystemStatus+", Overall Hardware Status = "+overallHardwareStatus+" . Message = "+e.getMessage());
				out.throwing(e);
			}
			// The returned MO is not kept; the raidComponent fields set above are what the list
			// later carries.
			SANUtil.createMO(moObjProps);
			// The default survives only if the lookup throws; a missing LOCATION key yields null.
			// The same holds for the model, manufacturer, description and contact defaults below.
			String arrayLocation = "Not Available";
			try {
				arrayLocation = (String) raidComponent.getPropertyMap().get("LOCATION");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Array Location from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Array Location = "+arrayLocation);
			// The id returned for the array's SANManagedObject row becomes raidId, the link that
			// every child below carries as PILLAR_DEVICE_ID, PILLAR_ID, PARENT_ID or RAID_ID. This
			// call is not wrapped, so its failure ends modelPillar.
			raidId = SANDBUtil.addSanManagedObjectRow(dataObject, raidComponent.getName(), "NULL", arrayLocation, (System.currentTimeMillis()+"")); /*No I18N*/
			FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
			// The credential id is looked up from the input credentialName, read with get and
			// cast, so a non-String value throws here and ends modelPillar; the result is then
			// mapped to the new array id.
			Long credentialID = fillCredentDetails.getCredentialID((String) moProps.get("credentialName"));
			DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(raidId, credentialID);
			raidComponent.getPropertyMap().put("PILLAR_DEVICE_ID", raidId); /*No I18N*/
			out.info("[ PillarRaidDataModeller - modelData] Raid Information  = "+raidComponent);
			// Added before the disks are counted; NO_OF_DRIVES, put later, still reaches the
			// insert because the list holds this same object and addComponents runs only at the
			// end of the iteration.
			raidComponents.add(raidComponent);
			// Add Product Info Data
			String arrayModel = "Not Available";
			try {
				arrayModel = (String) raidComponent.getPropertyMap().get("MODEL");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Array Model from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Array Model = "+arrayModel);
			String arrayManufacturer = "Not Available";
			try {
				arrayManufacturer = (String) raidComponent.getPropertyMap().get("MANUFACTURER");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Array Manufacturer from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Array Manufacturer = "+arrayManufacturer);
			String arrayDescription = "Not Available";
			try {
				arrayDescription = (String) raidComponent.getPropertyMap().get("DESCRIPTION");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Array Description from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Array Description = "+arrayDescription);
			// Product row for the array: model, manufacturer and description from the map, 'Not
			// Available' for the second and fifth fields, and the array's component name as the
			// last argument.
			SANDBUtil.addProductInfoRow(dataObject, raidId, "Not Available", arrayModel, arrayManufacturer, "Not Available", arrayDescription, raidComponent.getName()); //No I18N
			// Add Technical Support Info
			String contactName = "Not Available";
			try {
				contactName = (String) raidComponent.getPropertyMap().get("CONTACT_NAME");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Contact Name from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Contact Name = "+contactName);
			String contactNo = "Not Available";
			try {
				contactNo = (String) raidComponent.getPropertyMap().get("CONTACT_NUMBER");
			} catch (Exception e) {
				out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Contact Number from Map. Message = "+e.getMessage());
				out.throwing(e);
			}
			out.info("[ PillarRaidDataModeller - modelData ] Contact Number = "+contactNo);
			// Support row: contact name and number from the map, with the other three fields fixed
			// to 'Not Available'.
			SANDBUtil.addTechSupportInfoRow(dataObject, raidId, contactName, "Not Available", contactNo, "Not Available", "Not Available"); //No I18N
			// Fetched again on every pass of the array loop; each slammer in the result is tied to
			// this pass's raidId and its MO is parented to the input name.
			Map<String, ComponentModel> slammerMap = collector.fetchSlammer();
			out.info("[PillarRaidDataModeller - modelPillar ] Slammer Map = "+slammerMap);
			List<ComponentModel> slammerComponentList = new ArrayList<ComponentModel>();
			for (Map.Entry<String, ComponentModel> slammerComponents : slammerMap.entrySet()) {
				long controllerId = -1;
				ManagedObjectComponent slammerComponent = (ManagedObjectComponent) slammerComponents.getValue();
				out.info("[ PillarModeller - modelData ] slammerComponent = "+slammerComponent);
				slammerComponent.setModelId(modelId);
				slammerComponent.setType("RAIDController"); /*No I18N*/
				// The parent is the input name, which equals arrayMOName, so the slammer MOs sit
				// under the array MO created above.
				slammerComponent.setParentMOName(moProps.getProperty("name")); /*No I18N*/
				slammerComponent.setContainer(true);
				String controllerName = arrayMOName;
				try {
					// The controller name is arrayMOName + '_CTLR_' + INSTANCE, so 'arr' with
					// instance 3 gives 'arr_CTLR_3'; the port loops rebuild exactly this pattern
					// to find their parent, so both must change together. A non-Integer INSTANCE
					// fails the cast and leaves the name as arrayMOName, and a missing one gives
					// 'arr_CTLR_null'.
					controllerName = controllerName + "_" + "CTLR" + "_" + ((Integer) slammerComponent.getPropertyMap().get("INSTANCE")); /*No I18N*/
				} catch (Exception e) {
					out.warning("[ PillarModeller - modelData ] Exception while constructing the Controller Name. Message = "+e.getMessage());
					out.throwing(e);
				}
				out.info("[ PillarModeller - modelData ] Slammer MO Name = "+controllerName);
				String controllerDisplayName = controllerName;
				try {
					// The fallback to the controller name applies only if the lookup throws; a
					// missing NAME key sets the display name to null.
					controllerDisplayName = (String) slammerComponent.getPropertyMap().get("NAME");
				} catch (Exception e) {
					out.warning("[ PillarModeller - modelData ] Exception while retrieving the Controller Display Name. Message = "+e.getMessage());
					out.throwing(e);
				}
				slammerComponent.getPropertyMap().put("CONTROLLER_MO_NAME", controllerName); /*No I18N*/
				slammerComponent.setName(controllerName);
				slammerComponent.setDisplayName(controllerDisplayName);
				moObjProps = new Properties();
				moObjProps.put("name", slammerComponent.getName()); /*No I18N*/
				moObjProps.put("displayName", slammerComponent.getDisplayName()); /*No I18N*/
				moObjProps.put("type", slammerComponent.getType()); /*No I18N*/
				moObjProps.put("isContainer", String.valueOf(slammerComponent.isContainer())); /*No I18N*/
				// parentKey links this slammer MO to the array MO through the input name.
				moObjProps.put("parentKey", slammerComponent.getParentMOName()); /*No I18N*/
				moObjProps.put("ipAddress", moProps.getProperty("ipAddress")); /*No I18N*/
				moObjProps.put("community", moProps.getProperty("COMMUNITY")); /*No I18N*/
				moObjProps.put("snmpport", moProps.getProperty("PORT")); /*No I18N*/
				String slammerCategory = OIDDataUtil.getInstance().getCategoryName(slammerComponent.getType());
				if (SANUtil.storageTypes.contains(slammerCategory.toLowerCase())) {
					moObjProps.put("category", slammerCategory); /*No I18N*/
					moObjProps.put("dnsName",WatchUtil.getDNSName(slammerComponent.getName())); /*No I18N*/
				}
				String overallSlammerStatus = null;
				String managementState = null;
				try {
					overallSlammerStatus = (String) slammerComponent.getPropertyMap().get("OVERALL_STATUS");
					managementState = (String) slammerComponent.getPropertyMap().get("MANAGEMENT_STATE");
					// State '1' needs MANAGEMENT_STATE 'available' and OVERALL_STATUS 'normal',
					// both ignoring case; 'Available' with 'Warning' gives '2'. A null management
					// state, or a null overall status after an available state, throws, and the MO
					// is created with no state key.
					if(managementState.equalsIgnoreCase("available") && overallSlammerStatus.equalsIgnoreCase("normal")){
						moObjProps.put("state", String.valueOf(1)); /*No I18N*/
					} else {
						moObjProps.put("state", String.valueOf(2)); /*No I18N*/
					}
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while updating the Availability Status of the Slammer = "+slammerComponent.getName()+". based on Management State = "+managementState+". Overall Slammer Status = "+overallSlammerStatus+". Message = "+e.getMessage());
					out.throwing(e);
				}
				// Raw string from moProps, unlike the parsed Integer put on the array's second MO.
				moObjProps.put("pollInterval", moProps.getProperty("pollInterval")); /*No I18N*/
				SANUtil.createMO(moObjProps);
				try {
					// If the row cannot be added, controllerId stays -1, and that -1 is then
					// written as SLAMMER_DEVICE_ID onto the slammer and all its matched parts.
					controllerId = SANDBUtil.addSanManagedObjectRow(dataObject, controllerName, "NULL", "Not Available", (System.currentTimeMillis()+"")); /*No I18N*/
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding entry in SANManagedObject. Message = "+e.getMessage());
					out.throwing(e);
				}
				slammerComponent.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
				// The slammer carries both its own row id and the array's, so its record links it
				// to the array.
				slammerComponent.getPropertyMap().put("PILLAR_DEVICE_ID", raidId); /*No I18N*/
				out.info("[ PillarRaidDataModeller - modelData ] Raid Controller Information :"+slammerComponent);
				// Add Product Info Row
				String slammerModel = "Not Available";
				try {
					slammerModel = (String) slammerComponent.getPropertyMap().get("MODEL_TYPE");
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Slammer Model from Map. Message = "+e.getMessage());
					out.throwing(e);
				}
				out.info("[ PillarRaidDataModeller - modelData ] Slammer Model = "+slammerModel);
				String slammerSerialNumber = "Not Available"; //No I18N
				try {
					slammerSerialNumber = (String) slammerComponent.getPropertyMap().get("SERIAL_NUMBER");
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching the Slammer Serial Number from Map. Message = "+e.getMessage());
					out.throwing(e);
				}
				out.info("[ PillarRaidDataModeller - modelData ] Slammer Serial Number = "+slammerSerialNumber);
				try {
					// Slammer product row: model type, the serial number as the last argument, and
					// 'Not Available' for the other fields.
					SANDBUtil.addProductInfoRow(dataObject, controllerId, "Not Available", slammerModel, "Not Available", "Not Available", "Not Available", slammerSerialNumber);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Product Information for Slammer = "+slammerComponent.getName()+". Message = "+e.getMessage());
					out.throwing(e);
				}
				try {
					raidComponents.add(slammerComponent);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding the Slammer Component. Message = "+e.getMessage());
					out.throwing(e);
				}
				// Fetch control unit details; each slammer takes only the parts of its own instance
				Object slammerInstance = slammerComponent.getPropertyMap().get("INSTANCE");
				// Each fetch in this block runs once per slammer and is filtered down to that
				// slammer's parts; for example, with slammers 1 and 2 and four control units, two
				// each, every pass keeps two and skips two.
				Map<String, ComponentModel> slammerCUMap = collector.fetchControlUnit();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit Map = "+slammerCUMap);
				for (Map.Entry<String,ComponentModel> slammerCUs : slammerCUMap.entrySet()) {
					ManagedObjectComponent slammerCU = (ManagedObjectComponent) slammerCUs.getValue();
					if (!slammerInstance.equals(slammerCU.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					// The parts get only SLAMMER_DEVICE_ID and no MO of their own, so they reach
					// the database only through addComponents.
					slammerCU.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit Component = "+slammerCU);
					try {
						raidComponents.add(slammerCU);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit mb details
				Map<String, ComponentModel> slammerCUMBMap = collector.fetchControlUnitMotherBoard();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit Mother Board Map = "+slammerCUMBMap);
				for (Map.Entry<String,ComponentModel> slammerCUMBs : slammerCUMBMap.entrySet()) {
					ManagedObjectComponent slammerCUMB = (ManagedObjectComponent) slammerCUMBs.getValue();
					if (!slammerInstance.equals(slammerCUMB.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUMB.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit Mother Board Component = "+slammerCUMB);
					try {
						raidComponents.add(slammerCUMB);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit Mother Board. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit ps details
				Map<String, ComponentModel> slammerCUPSMap = collector.fetchControlUnitPowerSupply();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit Power Supply Map = "+slammerCUPSMap);
				for (Map.Entry<String,ComponentModel> slammerCUPSs : slammerCUPSMap.entrySet()) {
					ManagedObjectComponent slammerCUPS = (ManagedObjectComponent) slammerCUPSs.getValue();
					if (!slammerInstance.equals(slammerCUPS.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUPS.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit Power Supply Component = "+slammerCUPS);
					try {
						raidComponents.add(slammerCUPS);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit Power Supply. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit Fan details
				Map<String, ComponentModel> slammerCUFanMap = collector.fetchControlUnitFan();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit Fan Map = "+slammerCUFanMap);
				for (Map.Entry<String,ComponentModel> slammerCUFans : slammerCUFanMap.entrySet()) {
					ManagedObjectComponent slammerCUFan = (ManagedObjectComponent) slammerCUFans.getValue();
					if (!slammerInstance.equals(slammerCUFan.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUFan.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit Fan Component = "+slammerCUFan);
					try {
						raidComponents.add(slammerCUFan);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit Fan. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit battery details
				Map<String, ComponentModel> slammerCUBatteryMap = collector.fetchControlUnitBattery();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit Battery Map = "+slammerCUBatteryMap);
				for (Map.Entry<String,ComponentModel> slammerCUBatteries : slammerCUBatteryMap.entrySet()) {
					ManagedObjectComponent slammerCUBattery = (ManagedObjectComponent) slammerCUBatteries.getValue();
					if (!slammerInstance.equals(slammerCUBattery.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUBattery.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit Battery Component = "+slammerCUBattery);
					try {
						raidComponents.add(slammerCUBattery);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit Battery. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit pim details
				Map<String, ComponentModel> slammerCUPIMMap = collector.fetchControlUnitPIM();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit PIM Map = "+slammerCUPIMMap);
				for (Map.Entry<String,ComponentModel> slammerCUPIMs : slammerCUPIMMap.entrySet()) {
					ManagedObjectComponent slammerCUPIM = (ManagedObjectComponent) slammerCUPIMs.getValue();
					if (!slammerInstance.equals(slammerCUPIM.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUPIM.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit PIM Component = "+slammerCUPIM);
					try {
						raidComponents.add(slammerCUPIM);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit PIM. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch control unit NIM details
				Map<String, ComponentModel> slammerCUNIMMap = collector.fetchControlUnitNIM();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Control Unit NIM Map = "+slammerCUNIMMap);
				for (Map.Entry<String,ComponentModel> slammerCUNIMs : slammerCUNIMMap.entrySet()) {
					ManagedObjectComponent slammerCUNIM = (ManagedObjectComponent) slammerCUNIMs.getValue();
					if (!slammerInstance.equals(slammerCUNIM.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerCUNIM.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Control Unit NIM Component = "+slammerCUNIM);
					try {
						raidComponents.add(slammerCUNIM);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Control Unit NIM. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
				// Fetch slammer chassis details
				Map<String, ComponentModel> slammerChassisMap = collector.fetchSlammerChassis();
				out.info("[PillarRaidDataModeller - modelPillar ] Slammer Chassis Map = "+slammerChassisMap);
				for (Map.Entry<String,ComponentModel> slammerChassises : slammerChassisMap.entrySet()) {
					ManagedObjectComponent slammerChassis = (ManagedObjectComponent) slammerChassises.getValue();
					if (!slammerInstance.equals(slammerChassis.getPropertyMap().get("SLAMMER_INSTANCE"))) continue;
					slammerChassis.getPropertyMap().put("SLAMMER_DEVICE_ID", controllerId); /*No I18N*/
					out.info("[ PillarModeller - modelData ] Slammer Chassis Component = "+slammerChassis);
					try {
						raidComponents.add(slammerChassis);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Slammer Chassis. Message = "+e.getMessage());
						out.throwing(e);
					}
				}
			}
			// Fetch pillar brick details
			Map<String, ComponentModel> brickMap = collector.fetchBrick();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick Map = "+brickMap);
			for (Map.Entry<String,ComponentModel> bricks : brickMap.entrySet()) {
				ManagedObjectComponent brick = (ManagedObjectComponent) bricks.getValue();
				brick.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick Component = "+brick);
				try {
					raidComponents.add(brick);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar brick node details
			Map<String, ComponentModel> brickNodeMap = collector.fetchBrickNode();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick Node Map = "+brickNodeMap);
			for (Map.Entry<String,ComponentModel> brickNodes : brickNodeMap.entrySet()) {
				ManagedObjectComponent brickNode = (ManagedObjectComponent) brickNodes.getValue();
				brickNode.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick Node Component = "+brickNode);
				try {
					raidComponents.add(brickNode);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick Node. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar brick component details
			Map<String, ComponentModel> brickComponentMap = collector.fetchBrickComponent();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick Component Map = "+brickComponentMap);
			for (Map.Entry<String,ComponentModel> brickComponents : brickComponentMap.entrySet()) {
				ManagedObjectComponent brickComponent = (ManagedObjectComponent) brickComponents.getValue();
				brickComponent.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick Component Component = "+brickComponent);
				try {
					raidComponents.add(brickComponent);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick Power Supply Fan module. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar brick controller details
			Map<String, ComponentModel> brickControllerMap = collector.fetchBrickController();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick Controller Map = "+brickControllerMap);
			for (Map.Entry<String,ComponentModel> brickControllers : brickControllerMap.entrySet()) {
				ManagedObjectComponent brickController = (ManagedObjectComponent) brickControllers.getValue();
				brickController.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick Controller Component = "+brickController);
				try {
					raidComponents.add(brickController);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick Controller module. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar brick ES module details
			Map<String, ComponentModel> brickESModuleMap = collector.fetchBrickESModule();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick ES Module Map = "+brickESModuleMap);
			for (Map.Entry<String,ComponentModel> brickESModules : brickESModuleMap.entrySet()) {
				ManagedObjectComponent brickESModule = (ManagedObjectComponent) brickESModules.getValue();
				brickESModule.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick ES Module = "+brickESModule);
				try {
					raidComponents.add(brickESModule);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick ES module. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar brick chassis details
			Map<String, ComponentModel> brickChassisMap = collector.fetchBrickChassis();
			out.info("[PillarRaidDataModeller - modelPillar ] Brick Chassis Map = "+brickChassisMap);
			for (Map.Entry<String,ComponentModel> brickChassises : brickChassisMap.entrySet()) {
				ManagedObjectComponent brickChassis = (ManagedObjectComponent) brickChassises.getValue();
				brickChassis.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick Chassis Component = "+brickChassis);
				try {
					raidComponents.add(brickChassis);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick Chassis module. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar pilot details
			Map<String, ComponentModel> pillarPilotMap = collector.fetchPilot();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Pilot Map = "+pillarPilotMap);
			for (Map.Entry<String,ComponentModel> pillarPilots : pillarPilotMap.entrySet()) {
				ManagedObjectComponent pillarPilot = (ManagedObjectComponent) pillarPilots.getValue();
				pillarPilot.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Pilot Component = "+pillarPilot);
				try {
					raidComponents.add(pillarPilot);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Pilot. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar pilot control unit details
			Map<String, ComponentModel> pillarPilotCUMap = collector.fetchPilotControlUnit();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Control Unit Map = "+pillarPilotCUMap);
			for (Map.Entry<String,ComponentModel> pillarPilotCUs : pillarPilotCUMap.entrySet()) {
				ManagedObjectComponent pillarPilotCU = (ManagedObjectComponent) pillarPilotCUs.getValue();
				pillarPilotCU.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Pilot Control Unit = "+pillarPilotCU);
				try {
					raidComponents.add(pillarPilotCU);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Pilot Control Unit. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar disk details
			int diskCount = 0;
			Map<String, ComponentModel> pillarDiskMap = collector.fetchDisk();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Disk Map = "+pillarDiskMap);
			for (Map.Entry<String,ComponentModel> pillarDisks : pillarDiskMap.entrySet()) {
				ManagedObjectComponent pillarDisk = (ManagedObjectComponent) pillarDisks.getValue();
				pillarDisk.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Disk = "+pillarDisk);
				try {
					// Every disk property is cast to String; a non-String value throws
					// ClassCastException, and the outer catch skips the disk without counting it.
					String diskInstance = (String) pillarDisk.getPropertyMap().get("DISK_INSTANCE");
					String diskSerialNumber = (String) pillarDisk.getPropertyMap().get("SERIAL_NUMBER");
					String diskSlot = (String) pillarDisk.getPropertyMap().get("SLOT");
					out.info("[ PillarRaidDataModeller - modelData ] Disk Slot = "+diskSlot);
					String diskModel = (String) pillarDisk.getPropertyMap().get("MODEL");
					String diskFirmwareVersion = (String) pillarDisk.getPropertyMap().get("FIRMWARE_VERSION");
					String diskCapacity = (String) pillarDisk.getPropertyMap().get("CAPACITY");
					String diskSpare = (String) pillarDisk.getPropertyMap().get("IS_SPARE");
					String diskStatus = (String) pillarDisk.getPropertyMap().get("STATUS");
					out.info("[ PillarRaidDataModeller - modelData ] Disk Serial Number = "+diskSerialNumber);
					// The disk MO name is 'DISK_' + raidId + '_' + serial, so raidId 12 and serial
					// 'S9' give 'DISK_12_S9'; a missing serial gives 'DISK_12_null'.
					String diskMOName = "DISK_"+raidId+"_"+diskSerialNumber; //No I18N
					out.info("[ PillarRaidDataModeller - modelData ] Disk MO Name = "+diskMOName);
					Properties diskMOProps = new Properties();
					// MO_PARENT_NAME and PARENT_ID point to the array, STATS_KEY is the disk
					// instance, and the one CAPACITY value fills both the raw and the configured
					// capacity.
					diskMOProps.put("MO_PARENT_NAME", arrayMOName); /*No I18N*/
					diskMOProps.put("MO_NAME", diskMOName); /*NO I18N*/
					diskMOProps.put("MO_DISPLAY_NAME", diskSerialNumber); /*No I18N*/
					diskMOProps.put("MO_TYPE", "DISK"); /*No I18N*/
					diskMOProps.put("MO_IS_CONTAINER", "false"); /*No I18N*/
					diskMOProps.put("PARENT_ID", raidId); /*No I18N*/
					diskMOProps.put("MO_LOCATION", diskSlot); /*No I18N*/
					diskMOProps.put("STATS_KEY", diskInstance); /*No I18N*/
					diskMOProps.put("MODEL", diskModel); /*No I18N*/
					diskMOProps.put("FIRMWARE_VERSION", diskFirmwareVersion); /*No I18N*/
					diskMOProps.put("SERIAL_NUMBER", diskSerialNumber); /*No I18N*/
					diskMOProps.put("RAW_CAPACITY", diskCapacity); /*No I18N*/
					diskMOProps.put("CONFIGURED_CAPACITY", diskCapacity); /*No I18N*/
					diskMOProps.put("ONLINE_STATE", diskStatus); /*No I18N*/
					diskMOProps.put("IS_SPARE", diskSpare); /*No I18N*/
					try {
						SANDiskUtil.addDiskDrive(dataObject, modelId, diskMOProps);
					} catch (SANLicenseException e) {
						out.warning("[ PillarRaidDataModeller - modelData ] License limit exceeded exception. Message = "+e.getMessage());
						errorMessage = "opstor.admin.license.disk.limit.exceeded";
						return false;
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding disk Drive. Message = "+e.getMessage());
						out.throwing(e);
					}
					out.info("[ PillarRaidDataModeller - modelData ] Successfully added drive "+diskSerialNumber+" attributes to the DO");
					diskCount = diskCount + 1;
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Pilot Control Unit. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			out.info("[ PillarRaidDataModeller - modelData ] Disk Count = "+diskCount);
			// The count is boxed into the array component, which is already in the list, after
			// every disk has been tried.
			raidComponent.getPropertyMap().put("NO_OF_DRIVES", new Integer(diskCount)); /*No I18N*/
			
			// Fetch nim fc ports
			Map<String, ComponentModel> nimFCPortMap = collector.fetchCUNIMFcPort();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Control Unit NIM FC Port Map = "+nimFCPortMap);
			for (Map.Entry<String,ComponentModel> nimFCPorts : nimFCPortMap.entrySet()) {
				ManagedObjectComponent nimFCPort = (ManagedObjectComponent) nimFCPorts.getValue();
				nimFCPort.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Pilot Control Unit NIM FC Port = "+nimFCPort);
				try {
					// SLAMMER_INSTANCE, CU_INSTANCE and PORT_INDEX must be Integers; any other
					// type throws, and the outer catch skips the port with no MO or row created.
					Integer slammerInstance = (Integer) nimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = "+slammerInstance);
					String parentSlammerName = arrayMOName+"_CTLR_"+slammerInstance;
					out.info("[ PillarRaidDataModeller - modelData ] Parent Slammer Name = "+parentSlammerName);
					Integer cuInstance = (Integer) nimFCPort.getPropertyMap().get("CU_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = "+cuInstance);
					Integer portIndex = (Integer) nimFCPort.getPropertyMap().get("PORT_INDEX");
					out.info("[ PillarRaidDataModeller - modelData ] Port Index = "+portIndex);
					// The port MO name uses arrayMOName, while the display name uses the MO name
					// returned by createMO; 'arr' with slammer 1, control unit 0 and port 2 gives
					// 'arr_NIMFCPort_1_0_2'.
					String portMOName = arrayMOName+"_NIMFCPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = "+portMOName);
					String portMODisplayName = arrayName+"_NIMFCPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Display Name = "+portMODisplayName);
					// When NmsUtil.getServerRole() returns 2, '.' plus the batch start id is
					// appended to the parent slammer name before trimming; otherwise the name is
					// only trimmed. The PIM port loops below skip this step and use the name as
					// built.
					if(NmsUtil.getServerRole() == 2) {
						long probeId = NmsUtil.getBatch_StartID();
						parentSlammerName = SANUtil.checkAndTrimMOName(parentSlammerName+"."+probeId); /*No I18N*/
					} else {
						parentSlammerName = SANUtil.checkAndTrimMOName(parentSlammerName);
					}
					moObjProps = new Properties();
					moObjProps.put("name", portMOName); /*No I18N*/
					moObjProps.put("displayName", portMODisplayName); /*No I18N*/
					moObjProps.put("type", "RAIDControllerPort"); /*No I18N*/
					moObjProps.put("parentKey", parentSlammerName); /*No I18N*/
					SANUtil.createMO(moObjProps);
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Added :: "+moObjProps);
					// Add San Managed Object Row
					long portDiscoveredTime = System.currentTimeMillis();
					// Stays -1 if the row cannot be added, and that value is stored as the port's
					// DEVICE_ID.
					long portDeviceId = -1;
					try {
						portDeviceId = SANDBUtil.addSanManagedObjectRow(dataObject, portMOName, "NULL", "Not Available", (portDiscoveredTime+"")); /*No I18N*/
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Port San Managed Object Row. Message = "+e.getMessage());
						out.throwing(e);
					}
					Object slammerDeviceId = null;
					try{
						// The slammer's id is looked up by MO name, because controllerId belongs
						// to the finished slammer loop; if the lookup throws, CONTROLLER_ID is
						// stored as null.
						slammerDeviceId = SANDBUtil.getDeviceIdFromMOName(parentSlammerName);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching Slammer Device Id for Slammer Name = "+parentSlammerName+". Message = "+e.getMessage());
						out.throwing(e);
					}
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Device Id = "+slammerDeviceId);
					// These keys link the port record to its own row, the array MO name, its
					// slammer's row and the array's row.
					nimFCPort.getPropertyMap().put("DEVICE_ID", portDeviceId); /*No I18N*/
					nimFCPort.getPropertyMap().put("NODE_NAME", arrayMOName); /*No I18N*/
					nimFCPort.getPropertyMap().put("CONTROLLER_ID", slammerDeviceId); /*No I18N*/
					nimFCPort.getPropertyMap().put("RAID_ID", raidId); /*No I18N*/
					nimFCPort.getPropertyMap().put("PILLAR_PORT_NAME", portMODisplayName); /*No I18N*/
					nimFCPort.getPropertyMap().put("PILLAR_PORT_TYPE", "NIM FC Port"); /*No I18N*/
					try {
						raidComponents.add(nimFCPort);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Pilot Control Unit. Message = "+e.getMessage());
						out.throwing(e);
					}
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Pilot Control Unit. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pim ethernet ports
			Map<String, ComponentModel> pimEthernetPortMap = collector.fetchCUPIMEthernetPort();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Control Unit PIM Ethernet Port Map = "+pimEthernetPortMap);
			for (Map.Entry<String,ComponentModel> pimEthernetPorts : pimEthernetPortMap.entrySet()) {
				ManagedObjectComponent pimEthernetPort = (ManagedObjectComponent) pimEthernetPorts.getValue();
				pimEthernetPort.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Pilot Control Unit PIM Ethernet Port = "+pimEthernetPort);
				try {
					Integer slammerInstance = (Integer) pimEthernetPort.getPropertyMap().get("SLAMMER_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = "+slammerInstance);
					String parentSlammerName = arrayMOName+"_CTLR_"+slammerInstance;
					out.info("[ PillarRaidDataModeller - modelData ] Parent Slammer Name = "+parentSlammerName);
					Integer cuInstance = (Integer) pimEthernetPort.getPropertyMap().get("CU_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = "+cuInstance);
					Integer portIndex = (Integer) pimEthernetPort.getPropertyMap().get("PORT_INDEX");
					out.info("[ PillarRaidDataModeller - modelData ] Port Index = "+portIndex);
					String portMOName = arrayMOName+"_PIMEthernetPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = "+portMOName);
					String portMODisplayName = arrayName+"_PIMEthernetPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Display Name = "+portMODisplayName);
					moObjProps = new Properties();
					moObjProps.put("name", portMOName); /*No I18N*/
					moObjProps.put("displayName", portMODisplayName); /*No I18N*/
					moObjProps.put("type", "RAIDControllerPort"); /*No I18N*/
					moObjProps.put("parentKey", parentSlammerName); /*No I18N*/
					SANUtil.createMO(moObjProps);
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Added :: "+moObjProps);
					// Add San Managed Object Row
					long portDiscoveredTime = System.currentTimeMillis();
					Object portDeviceId = null;
					try {
						portDeviceId = SANDBUtil.addSanManagedObjectRow(dataObject, portMOName, "NULL", "Not Available", (portDiscoveredTime+"")); /*No I18N*/
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Port San Managed Object Row. Message = "+e.getMessage());
						out.throwing(e);
					}
					Object slammerDeviceId = null;
					try {
						slammerDeviceId = SANDBUtil.getDeviceIdFromMOName(parentSlammerName);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching Slammer Device Id for Slammer Name = "+parentSlammerName+". Message = "+e.getMessage());
						out.throwing(e);
					}
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Device Id = "+slammerDeviceId);
					pimEthernetPort.getPropertyMap().put("DEVICE_ID", portDeviceId); /*No I18N*/
					pimEthernetPort.getPropertyMap().put("NODE_NAME", arrayMOName); /*No I18N*/
					pimEthernetPort.getPropertyMap().put("CONTROLLER_ID", slammerDeviceId); /*No I18N*/
					pimEthernetPort.getPropertyMap().put("PILLAR_PORT_NAME", portMODisplayName); /*No I18N*/
					pimEthernetPort.getPropertyMap().put("PILLAR_PORT_TYPE", "PIM Ethernet Port"); /*No I18N*/
					pimEthernetPort.getPropertyMap().put("RAID_ID", raidId); /*No I18N*/
					try {
						raidComponents.add(pimEthernetPort);	
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Ethernet Port. Message = "+e.getMessage());
						out.throwing(e);
					}
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Ethernet Port. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pim fc ports
			Map<String, ComponentModel> pimFCPortMap = collector.fetchCUPIMFcPort();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Control Unit PIM FC Port Map = "+pimFCPortMap);
			for (Map.Entry<String,ComponentModel> pimFCPorts : pimFCPortMap.entrySet()) {
				ManagedObjectComponent pimFCPort = (ManagedObjectComponent) pimFCPorts.getValue();
				pimFCPort.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Pillar Pilot Control Unit PIM FC Port = "+pimFCPort);
				try {
					Integer slammerInstance = (Integer) pimFCPort.getPropertyMap().get("SLAMMER_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Instance = "+slammerInstance);
					String parentSlammerName = arrayMOName+"_CTLR_"+slammerInstance;
					out.info("[ PillarRaidDataModeller - modelData ] Parent Slammer Name = "+parentSlammerName);
					Integer cuInstance = (Integer) pimFCPort.getPropertyMap().get("CU_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Control Unit Instance = "+cuInstance);
					Integer portIndex = (Integer) pimFCPort.getPropertyMap().get("PORT_INDEX");
					out.info("[ PillarRaidDataModeller - modelData ] Port Index = "+portIndex);
					String portMOName = arrayMOName+"_PIMFCPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = "+portMOName);
					String portMODisplayName = arrayName+"_PIMFCPort_"+slammerInstance+"_"+cuInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Display Name = "+portMODisplayName);
					moObjProps = new Properties();
					moObjProps.put("name", portMOName); /*No I18N*/
					moObjProps.put("displayName", portMODisplayName); /*No I18N*/
					moObjProps.put("type", "RAIDControllerPort"); /*No I18N*/
					moObjProps.put("parentKey", parentSlammerName); /*No I18N*/
					SANUtil.createMO(moObjProps);
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Added :: "+moObjProps);
					// Add San Managed Object Row
					long portDiscoveredTime = System.currentTimeMillis();
					Object portDeviceId = null;
					try {
						portDeviceId = SANDBUtil.addSanManagedObjectRow(dataObject, portMOName, "NULL", "Not Available", (portDiscoveredTime+"")); /*No I18N*/
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Port San Managed Object Row. Message = "+e.getMessage());
						out.throwing(e);
					}
					Object slammerDeviceId = null;
					try {
						slammerDeviceId = SANDBUtil.getDeviceIdFromMOName(parentSlammerName);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while fetching Slammer Device Id for Slammer Name = "+parentSlammerName+". Message = "+e.getMessage());
						out.throwing(e);
					}
					out.info("[ PillarRaidDataModeller - modelData ] Slammer Device Id = "+slammerDeviceId);
					pimFCPort.getPropertyMap().put("DEVICE_ID", portDeviceId); /*No I18N*/
					pimFCPort.getPropertyMap().put("NODE_NAME", arrayMOName); /*No I18N*/
					pimFCPort.getPropertyMap().put("CONTROLLER_ID", slammerDeviceId); /*No I18N*/
					pimFCPort.getPropertyMap().put("PILLAR_PORT_NAME", portMODisplayName); /*No I18N*/
					pimFCPort.getPropertyMap().put("PILLAR_PORT_TYPE", "PIM FC Port"); /*No I18N*/
					pimFCPort.getPropertyMap().put("RAID_ID", raidId); /*No I18N*/
					try {
						raidComponents.add(pimFCPort);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar FC Port. Message = "+e.getMessage());
						out.throwing(e);
					}
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar FC Port. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch Brick FC Port details
			Map<String, ComponentModel> brickFCPortMap = collector.fetchBrickFCPort();
			out.info("[PillarRaidDataModeller - modelPillar ] Pillar Brick FC Port Map = "+brickFCPortMap);
			for (Map.Entry<String,ComponentModel> brickFCPorts : brickFCPortMap.entrySet()) {
				ManagedObjectComponent brickFCPort = (ManagedObjectComponent) brickFCPorts.getValue();
				brickFCPort.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Brick FC Port = "+brickFCPort);
				try {
					Integer brickInstance = (Integer) brickFCPort.getPropertyMap().get("BRICK_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Brick Instance = "+brickInstance);
					Integer controllerInstance = (Integer) brickFCPort.getPropertyMap().get("CONTROLLER_INSTANCE");
					out.info("[ PillarRaidDataModeller - modelData ] Controller Instance = "+controllerInstance);
					Integer portIndex = (Integer) brickFCPort.getPropertyMap().get("PORT_INDEX");
					out.info("[ PillarRaidDataModeller - modelData ] Port Index = "+portIndex);
					String portMOName = arrayMOName+"_BrickFCPort_"+brickInstance+"_"+controllerInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Name = "+portMOName);
					String portMODisplayName = arrayName+"_BrickFCPort_"+brickInstance+"_"+controllerInstance+"_"+portIndex;
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Display Name = "+portMODisplayName);
					moObjProps = new Properties();
					moObjProps.put("name", portMOName); /*No I18N*/
					moObjProps.put("displayName", portMODisplayName); /*No I18N*/
					moObjProps.put("type", "RAIDControllerPort"); /*No I18N*/
					moObjProps.put("parentKey", arrayMOName);
					SANUtil.createMO(moObjProps);
					out.info("[ PillarRaidDataModeller - modelData ] Port MO Added :: "+moObjProps);
					// Add San Managed Object Row
					long portDiscoveredTime = System.currentTimeMillis();
					Object portDeviceId = null;
					try {
						portDeviceId = SANDBUtil.addSanManagedObjectRow(dataObject, portMOName, "NULL", "Not Available", (portDiscoveredTime+"")); /*No I18N*/
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Port San Managed Object Row. Message = "+e.getMessage());
						out.throwing(e);
					}
					brickFCPort.getPropertyMap().put("DEVICE_ID", portDeviceId); /*No I18N*/
					brickFCPort.getPropertyMap().put("NODE_NAME", arrayMOName); /*No I18N*/
					brickFCPort.getPropertyMap().put("PILLAR_PORT_NAME", portMODisplayName); /*No I18N*/
					brickFCPort.getPropertyMap().put("PILLAR_PORT_TYPE", "Brick FC Port"); /*No I18N*/
					brickFCPort.getPropertyMap().put("RAID_ID", raidId); /*No I18N*/
					try {
						raidComponents.add(brickFCPort);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Brick FC Port. Message = "+e.getMessage());
						out.throwing(e);
					}
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Brick FCPort. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar lun details
			Map<String, ComponentModel> lunMap = collector.fetchLUN();
			out.info("[PillarRaidDataModeller - modelPillar ] LUN Map = "+lunMap);
			for (Map.Entry<String,ComponentModel> luns : lunMap.entrySet()) {
				ManagedObjectComponent lun = (ManagedObjectComponent) luns.getValue();
				lun.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] LUN Component = "+lun);
				try {
					raidComponents.add(lun);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar LUN. Message = "+e.getMessage());
					out.throwing(e);
				}
				Properties lunProps = new Properties();
				try {
					// Properties.setProperty rejects null, so a LUN missing ID, NAME or STATUS
					// throws NullPointerException and gets no SAN LUN row; ID fills both the
					// unique id and the WWN.
					lunProps.setProperty("LUN_UNIQUE_ID",(String) lun.getPropertyMap().get("ID")); //No I18N
					lunProps.setProperty("LUN_NAME",(String) lun.getPropertyMap().get("NAME")); //No I18N
					lunProps.setProperty("LUN_WWN",(String) lun.getPropertyMap().get("ID")); //No I18N
					lunProps.setProperty("LUN_STATE",(String) lun.getPropertyMap().get("STATUS")); //No I18N
					lunProps.setProperty("RAID_MO_NAME",arrayMOName); //No I18N
					lunProps.setProperty("COMPONENT_NAME","PillarLUN");
					// Must match modelId at the top of modelPillar.
					lunProps.setProperty("MODEL_ID","56"); // No I18N
					SANLUNUtil.addSANLUN(dataObject, lunProps);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding LUN details. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch pillar lun host map details
			Map<String, ComponentModel> lunHostMap = collector.fetchLUNHostMap();
			out.info("[PillarRaidDataModeller - modelPillar ] LUN Host Map = "+lunHostMap);
			for (Map.Entry<String,ComponentModel> lunHostMaps : lunHostMap.entrySet()) {
				ManagedObjectComponent lunHost = (ManagedObjectComponent) lunHostMaps.getValue();
				lunHost.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] LUN Host Map Component = "+lunHost);
				try {
					raidComponents.add(lunHost);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar LUN Host Map. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch lun host initiator pair map
			Map<String, ComponentModel> lunHostInitiatorPairMap = collector.fetchLUNHostInitiatorPairMap();
			out.info("[PillarRaidDataModeller - modelPillar ] LUN Map = "+lunHostInitiatorPairMap);
			for (Map.Entry<String,ComponentModel> lunHostInitiatorPairs : lunHostInitiatorPairMap.entrySet()) {
				ManagedObjectComponent lunHostInitiatorPair = (ManagedObjectComponent) lunHostInitiatorPairs.getValue();
				lunHostInitiatorPair.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] LUN Host Initiator Pair Component = "+lunHostInitiatorPair);
				try {
					raidComponents.add(lunHostInitiatorPair);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar LUN Host Initiator Pair. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch volume group details
			Map<String, ComponentModel> volumeGroupMap = collector.fetchVolumeGroup();
			out.info("[PillarRaidDataModeller - modelPillar ] Volume Group Map = "+volumeGroupMap);
			for (Map.Entry<String,ComponentModel> volumeGroups : volumeGroupMap.entrySet()) {
				ManagedObjectComponent volumeGroup = (ManagedObjectComponent) volumeGroups.getValue();
				volumeGroup.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] Volume Group Component = "+volumeGroup);
				try {
					raidComponents.add(volumeGroup);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar Volume Group. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch san host details
			Map<String, ComponentModel> sanHostMap = collector.fetchSANHost();
			out.info("[PillarRaidDataModeller - modelPillar ] SAN Host Map = "+sanHostMap);
			for (Map.Entry<String,ComponentModel> sanHosts : sanHostMap.entrySet()) {
				ManagedObjectComponent sanHost = (ManagedObjectComponent) sanHosts.getValue();
				sanHost.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] SAN Host Component = "+sanHost);
				try {
					raidComponents.add(sanHost);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar SAN Host. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch san host fc initiator
			Map<String, ComponentModel> sanHostFCInitiatorMap = collector.fetchSANHostFCInitiator();
			out.info("[PillarRaidDataModeller - modelPillar ] SAN Host FC Initiator Map = "+sanHostFCInitiatorMap);
			for (Map.Entry<String,ComponentModel> sanHostFCInitiators : sanHostFCInitiatorMap.entrySet()) {
				ManagedObjectComponent sanHostFCInitiator = (ManagedObjectComponent) sanHostFCInitiators.getValue();
				sanHostFCInitiator.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] SAN Host FC Initiator = "+sanHostFCInitiator);
				try {
					raidComponents.add(sanHostFCInitiator);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar SAN Host FC Initiator. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			// Fetch san host isci initiators
			Map<String, ComponentModel> sanHostISCSIInitiatorMap = collector.fetchSANHostISCSIInitiator();
			out.info("[PillarRaidDataModeller - modelPillar ] SAN Host ISCSI Initiator Map = "+sanHostISCSIInitiatorMap);
			for (Map.Entry<String,ComponentModel> sanHostISCSIInitiators : sanHostISCSIInitiatorMap.entrySet()) {
				ManagedObjectComponent sanHostISCSIInitiator = (ManagedObjectComponent) sanHostISCSIInitiators.getValue();
				sanHostISCSIInitiator.getPropertyMap().put("PILLAR_ID", raidId); /*No I18N*/
				out.info("[ PillarModeller - modelData ] SAN Host ISCSI Initiator = "+sanHostISCSIInitiator);
				try {
					raidComponents.add(sanHostISCSIInitiator);
				} catch (Exception e) {
					out.warning("[ PillarRaidDataModeller - modelData ] Exception while adding Pillar SAN Host ISCSI Initiator. Message = "+e.getMessage());
					out.throwing(e);
				}
			}
			try{
				// Inserts the whole list gathered so far into the DataObject; addComponents
				// catches its own exceptions, and this catch covers anything that still escapes.
				addComponents(dataObject,raidComponents);
			}catch(Exception e){
				out.warning("[ PillarRaidDatModeller - modelData ] Exception while adding components. Message = "+e.getMessage());
				out.throwing(e);
			}
		}
		// Stores every array's rows in one call, reached after the loop even when all entries were
		// skipped, and then passes the same DataObject to MonitorNotifier.sendData with fixed
		// arguments.
		DataAccess.add(dataObject);
		MonitorNotifier.sendData(dataObject,318,0,2);
		return true;
	}
	
	/**
	 * Inserts nothing when deviceMetaData is null; any exception from insertRecord is logged and
	 * swallowed, so modelPillar goes on and still persists the other rows.
	 */
	private void addComponents(DataObject dataObject,List<ComponentModel> components){
		try{
			out.info("[ PillarRaidDatModeller - addComponents ] Component to add :"+components);
			if(deviceMetaData != null){
				daoUtil.insertRecord(dataObject, components, deviceMetaData);
			}
		}catch(Exception e){
			out.warning("[ PillarRaidDatModeller - modelData ] Exception while adding the components. Message = "+e.getMessage());
			out.throwing(e);
		}
	}

	/**
	 * Returns the license message key set during the disk step, or the empty string if no run on
	 * this instance hit the limit.
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
