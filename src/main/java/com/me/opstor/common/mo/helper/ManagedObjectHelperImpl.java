/*
 * Builds managed objects for a storage device from the parsed component property maps, following
 * the ManagedObject tree loaded as metadata for the model. createAllManagedObject first checks the
 * disk license. It then starts the recursive createManagedObjects at the root, which matches
 * components to each metadata node by key prefix and parent name. For each match it registers an
 * object through ManagedObjectService, raises an event when the severity is not 5, and passes its
 * id and name down to descendants through a shared parentChildMap. Child counts collect in
 * counterMap and finally land in the global component's property map. createMOByConfig applies the
 * same creation steps to an explicit list of components.
 */
package com.me.opstor.common.mo.helper;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ComponentProperty;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.generic.mo.ManagedObjectService;
import com.me.opstor.common.metadata.mo.ManagedObject;
import com.me.opstor.common.metadata.mo.ManagedObjectConfig;
import com.me.opstor.discovery.util.SANDiscoveryUtil;
import com.me.opstor.license.SANLicenseChecker;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.framework.ComponentHelper;
import com.me.opstor.utils.framework.ComponentHelperImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ManagedObjectHelperImpl extends AbstractStorageStatusPoller implements
		ManagedObjectHelper {

	/**
	 * Loaded once in the constructor; its root ManagedObject starts each recursive walk.
	 */
	private ManagedObjectConfig managedObjectConfig;
	private Properties moProps;
	private String modelName;
	/**
	 * Caller's map, held by reference: the global entry and the ids and names added here are
	 * written into it.
	 */
	private Map<String, ComponentModel> componentMap;
	private ManagedObjectService moService = null;
	private static TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
	/**
	 * Child counts keyed "<parentKey>_<componentName>" with the count as a String.
	 */
	private Map<String, String> counterMap = null;
	private static SANLogger out = new SANLogger(
			ManagedObjectHelperImpl.class.getName());
	/**
	 * Static, so it is shared by every instance. It holds the lower-cased name of the last RAID
	 * component processed and is used as the event source name.
	 */
	private static String raidName = null;

	public ManagedObjectHelperImpl(String modelName, Properties moProps,
			Map<String, ComponentModel> componentMap) throws Exception {
		// Metadata is looked up by model name; a null result aborts construction before any field
		// is set.
		managedObjectConfig = MetaDataXMLUtil.loadMOMetadata(modelName);
		if (managedObjectConfig == null) {
			throw new Exception(
					"Unable to load the metadata for managedObject for : "
							+ modelName);
		}
		this.moProps = moProps;
		this.modelName = modelName;
		this.componentMap = componentMap;
		this.moService = new ManagedObjectService();
		this.counterMap = new HashMap<>();
	}

	@Override
	public boolean createAllManagedObject(DataObject dataObject) throws SANLicenseException {
		if (!checkDiskLicense()) {
			throw new SANLicenseException("opstor.admin.license.disk.limit.exceeded");
		}
		try {
			// One map instance is shared by the whole recursion, so ids written at one level are
			// visible to every later node.
			Map<String, Object> parentChildMap = new HashMap<>();
			createManagedObjects(null, parentChildMap, null,
					dataObject);

			ComponentModel globalComponent = componentMap
					.get("GLOBAL_COMPONENT_MAP");
			// The component map is expected to hold a global entry. If it does not, an empty one
			// is stored under the same key so the counters still have a home.
			if (globalComponent == null) {
				// Some major issue Global Property List cannot be empty
				ComponentProperty globalComponentProperty = new ComponentProperty();
				globalComponentProperty.setPropertyMap(new HashMap<String, Object>());
				globalComponentProperty
						.setComponentName("GLOBAL_PROPERTY_MAP");
				componentMap.put("GLOBAL_COMPONENT_MAP",
						globalComponentProperty);
				globalComponent = globalComponentProperty;
			}
			// Copies each child count into the global properties, for example "null_RAID" -> "1".
			Iterator<Map.Entry<String, String>> counterMapIterator = counterMap
					.entrySet().iterator();
			while (counterMapIterator.hasNext()) {
				Map.Entry<String, String> counterMapEntry = counterMapIterator
						.next();
				globalComponent.getPropertyMap().put(counterMapEntry.getKey(),
						counterMapEntry.getValue());
			}
			counterMapIterator = counterMap.entrySet().iterator();
			while (counterMapIterator.hasNext()) {
				Map.Entry<String, String> counterMapEntry = counterMapIterator
						.next();
				globalComponent.getPropertyMap().put(counterMapEntry.getKey(),
						counterMapEntry.getValue());
			}

			out.info("ManagedObjectHelperImpl.createAllManagedObject] Global component Map With counters:"
					+ globalComponent.getPropertyMap());

			return true;
		} catch (Exception e) {
			out.throwing(e);
			return false;
		}

	}

	private boolean createManagedObjects(ManagedObject managedObject,
			Map<String, Object> parentChildMap, String parentKey,
			DataObject dataObject) throws Exception {
		// Counts the components accepted at this node under this parentKey, whether or not an
		// object is actually created.
		int childCounter = 0;
		if (managedObject == null) {
			managedObject = managedObjectConfig.getManagedObject();
		}
		if (managedObject != null) {

			Map<String, Object> propertyMap = null;
			Iterator<Map.Entry<String, ComponentModel>> componentMapIterator = componentMap
					.entrySet().iterator();
			while (componentMapIterator.hasNext()) {
				Map.Entry<String, ComponentModel> componentEntry = componentMapIterator
						.next();
				if (componentEntry.getKey().indexOf("_") != -1) {
					out.info("ManagedObjectHelperImpl.createManagedObjects] Component Name :"
							+ componentEntry.getKey());
					if (componentEntry
							.getKey()
							.substring(0,
									componentEntry.getKey().indexOf("_"))
							.equalsIgnoreCase(
									managedObject.getComponentName())) {
						// This is the component's own map and is changed in place, so the ids and
						// names added below are visible to later users of componentMap.
						propertyMap = componentEntry.getValue()
								.getPropertyMap();
						String parentName = propertyMap.get(
								"PARENT_NAME") != null ? propertyMap
								.get("PARENT_NAME").toString()
								.toLowerCase() : null;
						// At the root parentKey is null and every matching component is accepted.
						// A component with no PARENT_NAME is accepted under any parent. For
						// example, with parentKey "array1", PARENT_NAME "ARRAY1" passes and
						// "array2" is skipped.
						if (parentName == null
								|| parentKey == null
								|| parentName.equalsIgnoreCase(parentKey)) {
							// Copies the ancestor ids and names gathered so far, such as
							// "<type>_ID", into this component. Entries are never removed, so
							// siblings processed later also see the ids written by earlier
							// branches.
							for (Map.Entry<String, Object> parentChildEntry : parentChildMap
									.entrySet()) {
								propertyMap.put(parentChildEntry.getKey(),
										parentChildEntry.getValue());
							}
							String moName = null, moDisplayName = null;

							// The key property is required. Without it the throw ends the whole
							// walk and createAllManagedObject returns false.
							if (propertyMap.get(managedObject.getKeyName()) != null) {
								moName = propertyMap.get(
										managedObject.getKeyName()).toString();
								moDisplayName = moName;
								if (propertyMap.get(managedObject
										.getDisplayName()) != null) {
									// Falls back to the key value when there is no display-name
									// property. A non-String value here would fail the cast.
									moDisplayName = (String) propertyMap
											.get(managedObject.getDisplayName());
								}
								// A RAID node records the shared raidName used by later events and
								// marks the connection properties as non-SNMP.
								if (managedObject
										.getComponentName()
										.equalsIgnoreCase("raid")) {
									raidName = moName.toLowerCase();
									moProps.put("isSNMP", false);
								}
							} else {
								throw new NullPointerException(
										"Mo Name cannot be fetched from the property Map for :"
												+ componentEntry.getKey()
												+ " :: Key :"
												+ managedObject.getKeyName());
							}
							ManagedObjectComponent mo = new ManagedObjectComponent();
							mo.setContainer(managedObject.isContainer());
							mo.setModelId(managedObjectConfig.getModelId());
							mo.setName(moName.toLowerCase());
							mo.setDisplayName(moDisplayName);
							mo.setModelId(modelName);
							mo.setParentMOName(parentName);
							mo.setStatusPollEnabled(managedObject
									.isStatusPollEnabled());
							mo.setType(managedObject.getType());
							String operationalStatus = (String) propertyMap.get("OperationalStatus");
							// The operational status text decides both the severity and the state:
							// severity 1 gives state 2, and any other value gives state 1.
							int severity = SMIArrayUtil
									.getSeverityFromOperStatus(operationalStatus);
							out.info("moName : "+moName+" | operationalStatus : "+operationalStatus+" | severity : "+severity);
							mo.setSeverity(severity);
							if (severity == 1) {
								mo.setState(2);
							} else {
								mo.setState(1);
							}
							out.info("ManagedObjectHelperImpl.createManagedObjects] Creating the managed object for ::"
									+ mo.getName());
							// When the node is not meant to create an object, no id is recorded,
							// but its children are still walked with this name as their parent
							// key.
							if (managedObject.isCreateMo()) {
								this.moService.createManagedObject(mo, topoAPI,
										moProps);
								// Every severity except 5 raises an event, always in category
								// RAID. It reports DOWN for severity 1 and UP otherwise.
								// sourceMoName is the static raidName, so it is null until some
								// RAID has been processed.
								if (severity != 5) {
									String eventMessage = "Operational State of "+managedObject.getComponentName()+" - "+ moDisplayName +" :: "+ operationalStatus;
									HashMap<String, String> eventProps = new HashMap<String, String>();
									eventProps.put("category", "RAID");
									eventProps.put("severity", String.valueOf(severity));
									eventProps.put("sourceMoName", raidName);
									eventProps.put("moName", moName);
									eventProps.put("eventMsg", eventMessage);
									eventProps.put("sourceDisplayName", moDisplayName);
									if (severity == 1) {
										eventProps.put("status", "DOWN");
									} else {
										eventProps.put("status", "UP");
									}
									eventProps.put("componentName", managedObject.getComponentName());
									generateEvent(eventProps);
								}
								// The id returned here is stored in the component, in
								// parentChildMap for descendants and, for RAID, in the global map.
								Long managedObjectId = this.moService
										.addSanManagedObject(mo, dataObject);
								// Credentials are linked only for types whose category name is not
								// "Unknown". The provider property picks which map receives the
								// id; any other provider value links nothing.
								if(!"Unknown".equals(OIDDataUtil.getInstance().getCategoryName(mo.getType()))) {
									out.info("ManagedObjectHelperImpl.createManagedObjects]mo props :"+moProps);
									out.info("ManagedObjectHelperImpl.createManagedObjects]mo props :"+moProps.get("provider"));   
									FillCredentialDetails fillCredentDetails=new FillCredentialDetails();
									Long credentialID=fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
									if("CLI".equals((String)moProps.get("provider"))){
										DiscoveryUtil.getInstance().addToStorageCLICredentialMap(managedObjectId, credentialID); 
									}
									else if("SMI".equals((String)moProps.get("provider"))){
										DiscoveryUtil.getInstance().addToStorageSMICredentialMap(managedObjectId, credentialID);
									}
									else if("NetAppAPI".equals((String)moProps.get("provider"))){
										DiscoveryUtil.getInstance().addToStorageNetAppAPICredentialMap(managedObjectId, credentialID);
									}
									else if("SNMP".equals((String)moProps.get("provider"))){
												DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(managedObjectId, credentialID);	
									}
								}
								propertyMap.put("managedObjectId",
										managedObjectId);
								out.info("ManagedObjectHelperImpl.createManagedObjects] MO Type :"
										+ managedObject.getType()
										+ ", MO Name : "
										+ mo.getName()
										+ " --- Manged Object key :"
										+ managedObject.getType()
										+ "_ID --- Managed Object Id :"
										+ managedObjectId
										+ " -- Parent Name :" + parentName);
								// Keys take the form "<type>_ID" and "<type>_NAME", so for type
								// "Disk" descendants receive "Disk_ID" and "Disk_NAME".
								parentChildMap.put(
										managedObject.getType() + "_ID",
										managedObjectId);
								parentChildMap.put(
										managedObject.getType() + "_NAME",
										mo.getName());
								
								propertyMap.put("MO_NAME", mo.getName());
								
								// Publishes the RAID's id globally, but only when a global
								// component already exists at this point.
								if ("RAID"
										.equalsIgnoreCase(
												managedObject
														.getComponentName())
										&& componentMap
												.get("GLOBAL_COMPONENT_MAP") != null) {
									ComponentModel globalComponent = componentMap
											.get("GLOBAL_COMPONENT_MAP");
									globalComponent.getPropertyMap().put(
											"RAID_ID", managedObjectId);
								}
								out.info("ManagedObjectHelperImpl.createManagedObjects] Property Map :"
										+ propertyMap);
							} else {
								out.info("ManagedObjectHelperImpl.createManagedObjects] Mo will not be created for :: "
										+ managedObject.getComponentName());
							}
							if (managedObject.getChildMangedObject() != null) {
								for (ManagedObject childManagedObject : managedObject
										.getChildMangedObject()) {
									// Recurses with the same shared map, using this object's name
									// as the parent key that the children's PARENT_NAME must
									// match.
									this.createManagedObjects(
											childManagedObject, parentChildMap,
											mo.getName(), dataObject);
								}
							}
							childCounter++;

						}
					}
				} else {
					out.info("ManagedObjectHelperImpl.createManagedObjects] Key is not in the corrent name format :"
							+ componentEntry.getKey());

				}
			}
		}
		// The key builder turns a null parentKey into the text "null", so a root RAID node with
		// one match stores "null_RAID" -> "1". A later call with the same parent and component
		// overwrites the earlier count.
		counterMap.put(parentKey + "_" + managedObject.getComponentName(),
				childCounter + "");
		out.info("ManagedObjectHelperImpl.createManagedObjects ||" + parentKey
				+ " || Managed Child Count :"
				+ managedObject.getComponentName() + "_" + childCounter);
		return true;
	}

	@Override
	public void createMOByConfig(DataObject dataObject,
			ManagedObject managedObject,
			List<ComponentModel> componentModelList,
			Map<String, Object> parentChildMap) {
		if (managedObject != null && componentModelList != null) {
			out.info("ManagedObjectHelperImpl.createMOByConfig] Number of mo to be created for :"
					+ managedObject.getComponentName()
					+ " || is :"
					+ componentModelList.size());
			for (ComponentModel componentModel : componentModelList) {
				Map<String, Object> propertyMap = componentModel
						.getPropertyMap();
				String parentName = propertyMap.get(
						"PARENT_NAME") != null ? propertyMap
						.get("PARENT_NAME").toString()
						.toLowerCase() : null;
				String moName = null, moDisplayName = null;

				if (propertyMap.get(managedObject.getKeyName()) != null) {
					moName = propertyMap.get(managedObject.getKeyName())
							.toString();
					moDisplayName = moName;
					if (propertyMap.get(managedObject.getDisplayName()) != null) {
						moDisplayName = (String) propertyMap.get(managedObject
								.getDisplayName());
					}
					if (managedObject.getComponentName().equalsIgnoreCase(
							"raid")) {
						raidName = moName.toLowerCase();
					}
				} else {
					throw new NullPointerException(
							"Mo Name cannot be fetched from the property Map for :"
									+ propertyMap.get(
											managedObject.getKeyName())
											.toString() + " :: Key :"
									+ managedObject.getKeyName());
				}
				ManagedObjectComponent mo = new ManagedObjectComponent();
				mo.setContainer(managedObject.isContainer());
				mo.setModelId(managedObjectConfig.getModelId());
				mo.setName(moName.toLowerCase());
				mo.setDisplayName(moDisplayName);
				mo.setModelId(modelName);
				mo.setParentMOName(parentName);
				mo.setStatusPollEnabled(managedObject.isStatusPollEnabled());
				mo.setType(managedObject.getType());
				String operationalStatus = (String) propertyMap.get("OperationalStatus");
				int severity = SMIArrayUtil
						.getSeverityFromOperStatus(operationalStatus);
				out.info("moName : "+moName+" | operationalStatus : "+operationalStatus+" | severity : "+severity);
				mo.setSeverity(severity);
				if (severity == 1) {
					mo.setState(2);
				} else {
					mo.setState(1);
				}
				out.info("ManagedObjectHelperImpl.createManagedObjects] Creating the managed object for ::"
						+ mo.getName());
				// Children are walked only when this node creates objects, because the child loop
				// sits inside this branch.
				if (managedObject.isCreateMo()) {
					this.moService.createManagedObject(mo, topoAPI, moProps);
					if (severity != 5) {
						String eventMessage = "Operational State of "+managedObject.getComponentName()+" - "+ moDisplayName +" :: "+ operationalStatus;
						HashMap<String, String> eventProps = new HashMap<String, String>();
						eventProps.put("category", "RAID");
						eventProps.put("severity", String.valueOf(severity));
						eventProps.put("sourceMoName", raidName);
						eventProps.put("moName", moName);
						eventProps.put("eventMsg", eventMessage);
						eventProps.put("sourceDisplayName", moDisplayName);
						if (severity == 1) {
							eventProps.put("status", "DOWN");
						} else {
							eventProps.put("status", "UP");
						}
						eventProps.put("componentName", managedObject.getComponentName());
						generateEvent(eventProps);
					}
					out.info("ManagedObjectHelperImpl.createManagedObjects] Creating the managed object for ::"
							+ mo.getName());
					Long managedObjectId = this.moService.addSanManagedObject(
							mo, dataObject);
					// The new id and name go into parentChildMap, but the child walks below each
					// receive a fresh empty map, so these entries are not passed down to them.
					propertyMap.put("managedObjectId", managedObjectId);

					propertyMap.put("MO_NAME", mo.getName());
					
					// Putting child name in parent child map
					parentChildMap.put(managedObject.getType() + "_ID",
							managedObjectId);
					parentChildMap.put(managedObject.getType() + "_NAME",
							mo.getName());
					
					// Child managed objects

					if (managedObject.getChildMangedObject() != null) {
						for (ManagedObject childManagedObject : managedObject
								.getChildMangedObject()) {
							try {
								// Each child walk gets its own empty map and this object's name as
								// parent key, and also adds its counts to counterMap.
								this.createManagedObjects(childManagedObject,
										new HashMap<String, Object>(),
										mo.getName(), dataObject);
							} catch (Exception e) {
								out.throwing(e);
							}
						}
					}
				}

			}

		} else {
			out.info("ManagedObjectHelperImpl.createMOByConfig] Mo cannot be created as no configuration is found");
		}
	}

	/**
	 * Compares the number of "SMISDisk" components about to be added with the licensed headroom.
	 * On refusal it also sets the shared SANDiscoveryUtil flag. For example, with a maximum of 100
	 * and 95 added, 5 more disks pass and 6 fail. A maximum of -1 means there is no limit. If an
	 * exception occurs, it is logged and the value held at that moment is returned, which is true
	 * when no decision had been reached yet.
	 */
	private boolean checkDiskLicense() {
		boolean isLicenseCountOk = true;
		SANLicenseChecker check = SANLicenseChecker.getInstance();
		try {
			if (check.canAddMoreDisk()) {
				int currentDiskCount = check.getCountOfAddedDisks();
				int maxAllowedDiskCount = check.getMaxAllowedDiskCount();
				int diskCanAdd = maxAllowedDiskCount - currentDiskCount;
				out.info("ManagedObjectHelperImpl.checkDiskLicense] Current Disk count :"
						+ currentDiskCount);
				out.info("ManagedObjectHelperImpl.checkDiskLicense] Allowed Disk Count "
						+ check.getMaxAllowedDiskCount());
				ComponentHelper commonHelper = new ComponentHelperImpl();
				Map<String, List<ComponentModel>> componentListByName = commonHelper
						.seperateComponentListByName(this.componentMap);
				List<ComponentModel> diskComponents = componentListByName
						.get("SMISDisk");
				if (diskComponents != null && diskComponents.size() > 0) {
					int diskToAdd = diskComponents.size();
					out.info("ManagedObjectHelperImpl.checkDiskLicense] Number of disk about to add:"
							+ diskToAdd);
					if (maxAllowedDiskCount != -1
							&& (diskToAdd > diskCanAdd)) {
						SANDiscoveryUtil.diskLicenseLimitExceeded = true;
						isLicenseCountOk = false;
					} else {
						isLicenseCountOk = true;
					}
				} else {
					out.info("ManagedObjectHelperImpl.checkDiskLicense] No disk found , allowing the disk to add");
					isLicenseCountOk = true;
				}
			} else {
				SANDiscoveryUtil.diskLicenseLimitExceeded = true;
				isLicenseCountOk = false;
			}
			out.info("ManagedObjectHelperImpl.checkDiskLicense] is License count ok :"
					+ isLicenseCountOk);

		} catch (Exception e) {
			out.throwing(e);
		}
		return isLicenseCountOk;
	}

}
