/*
 * Discovers a storage cluster over a CIM/WBEM connection and records the cluster and its parts as
 * managed objects and database rows. modelData builds a CIMClient from connection properties and
 * passes it to modelStorEdge6120. That method enumerates cluster instances and, for each named
 * one, creates a container MO, then walks drives (with extent and package lookups), pools,
 * volumes, controllers and FC ports, adding rows to one shared DataObject. The instance list for
 * each sub-class is fetched lazily, kept across clusters, and filtered per cluster by matching
 * quoted property values. The DataObject is stored and sent only after every cluster is processed;
 * a disk licence failure instead sets the message returned by getErrorMessage and returns false
 * with nothing stored.
 */
package com.me.opstor.modelling.tapelibrary;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.StorEdge6120Util;
import com.me.opstor.utils.StorEdge6920Util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Acts as a SANDeviceModeller for this array family and inherits generateEvent from the status
 * poller base, which raises the cluster and controller status events.
 */
public class StorEdge6120Modeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

	/**
	 * Stays empty unless a disk licence limit is hit, and is never reset afterwards, so one
	 * instance keeps reporting the last licence failure.
	 */
	private String errorMessage = ""; 
	static SANLogger out = new SANLogger(StorEdge6120Modeller.class.getName());

	/**
	 * Returns false on any exception raised while building the client or modelling, and otherwise
	 * returns whatever modelStorEdge6120 returns.
	 */
	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		// Only overwritten by the modelling call, so the initial true is never returned on its
		// own.
		boolean isModelled = true;
		// All six connection values are read without defaults; a missing ssl value makes
		// equalsIgnoreCase throw, and the catch below turns that into a false result.
		String smiServerIP = moProps.getProperty("smiServerIP");
		String smiUserName = moProps.getProperty("smiusername");
		String smiPassword = moProps.getProperty("smipassword");
		String nameSpace = moProps.getProperty("namespace");
		String port = moProps.getProperty("port");
		String ssl = moProps.getProperty("ssl");
		
		CIMClient client = null;
		try {
			// HTTPS is the default; only the exact word Disabled, in any case, switches to plain
			// HTTP.
			String protocol = "https";
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}
			String uri = protocol + "://" + smiServerIP + ":" + port + "/" + nameSpace;

			CIMNameSpace ns = new CIMNameSpace(uri);

			out.info("CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());
			out.info("CIMNameSpace : " + ns);
			out.info("Username- " + smiUserName);

			UserPrincipal principal = new UserPrincipal(smiUserName);

			PasswordCredential credential = new PasswordCredential(smiPassword);

			// The client is assigned before modelling so that the catch and finally blocks can see
			// it and close it.
			client = new CIMClient(ns, principal, credential);
			// Runs as a non-individual model with no parent name, so the duplicate MO check, the
			// RAID row, the capacity update and the RAID controller rows are all skipped and the
			// cluster MO is named after the cluster itself.
			isModelled = modelStorEdge6120(moProps, client, StorEdge6920Util.OBJECT_PATHS_SE6120, topoApi, null, false);
		} catch (Exception mainEx) {
			out.warning("Exception in getting instances from CIMClient :" + mainEx);
			out.throwing("StorEdge6920Modeller", mainEx.getMessage(), mainEx);
			if (client != null) {
				SMICommonUtil.printOutput(client, new String[] {"CIM_ManagedElement"});
			}
			return false;
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (Exception ex) {
				}
			}
			out.fine("Closing Client");
		}
		return isModelled;
	}

	/**
	 * objectPaths is used by index: 0 clusters, 1 drives, 2 storage extents, 3 physical packages,
	 * 4 pools, 5 volumes, 6 controllers, 7 ports, so at least eight entries are required.
	 * parentName prefixes the cluster MO name, and individual switches on the duplicate check and
	 * the RAID table rows.
	 */
	public boolean modelStorEdge6120(Properties moProps, CIMClient client, String[] objectPaths, TopoAPI topoApi, String parentName, boolean individual) {

		// Reassigned for every cluster; the controller and port names built later read the value
		// set for the current cluster.
		String clusterMOName = null;
		// Counts drives across all clusters, while noOfDrives below is reset for each cluster.
		int totalPhysicalDrives = 0;
		String moName = moProps.getProperty("name");
		String modelId = moProps.getProperty("modelId");
		String ipAddress = moProps.getProperty("ipAddress");
		try {
			// A single DataObject collects the rows for every cluster and is only stored at the
			// end, so a failure that exits early discards everything gathered so far.
			DataObject clusterSanObject = DataAccess.constructDataObject();
			// These lists are declared outside the cluster loop and act as per-call caches: once a
			// list is non-empty it is reused for later clusters and narrowed by the cluster name
			// each time.
			ArrayList se6120DrivesList = new ArrayList();
			ArrayList se6120StorageExtentList = new ArrayList();
			ArrayList se6120StoragePoolList = new ArrayList();
			ArrayList se6120StorageVolumeList = new ArrayList();
			ArrayList se6120PhysicalPackageList = new ArrayList();
			ArrayList se6120ControllerList = new ArrayList();
			ArrayList se6120FCPortList = new ArrayList();
			// The boolean arguments are passed straight to enumerateInstances on the cluster path;
			// any CIM error here goes to the outer catch and returns false.
			Enumeration en1 = client.enumerateInstances(new CIMObjectPath(objectPaths[0]), true, false);


			if (en1 != null && en1.hasMoreElements()) {
				out.info("Instances available for " + objectPaths[0]);
				while (en1.hasMoreElements()) {
					CIMInstance clusterInst = (CIMInstance) en1.nextElement();
					out.fine("6120Cluster Instance : " + clusterInst);
					CIMProperty clusterNameProp = clusterInst.getProperty("Name");
					String clusterName = null;
					// An instance without a Name, or with a null one, is logged and skipped, and
					// the remaining instances are still processed.
					if (clusterNameProp != null && !clusterNameProp.getValue().isNull()) {
						// Quotes are stripped for the MO name, but later filters add them back
						// around clusterName because the instance property values they compare
						// against keep the quotes.
						clusterName = clusterNameProp.getValue().toString().replaceAll("\"", "");
						out.info("CLUSTER NAME : " + clusterName);

						String clusterCaption = SMIArrayUtil.getStringValue(clusterInst, "Caption").replaceAll("\"", "");
						// In individual mode an already present MO is not modelled again; only the
						// SMI host is modelled, and no rows are added for this cluster.
						if (individual && topoApi.isManagedObjectPresent(clusterName)) {
							out.warning("RAID MO already present. Discard Re-Modelling : " + clusterName);
							out.info("To Model SMI Host Server");
							SMICommonUtil.modelSMIHost(topoApi, moProps);
						} else {
							// A missing or blank caption falls back to the cluster name, so the
							// system name key and the composed MO name always have text.
							if (clusterCaption.trim().equals("NotAvailable") || clusterCaption.trim().equals("")) {
								clusterCaption = clusterName;
							}
							clusterMOName = clusterName;
							// For example parentName "p", caption "Array1", not individual: the
							// name becomes "p_CLUSTER_Array1" and is then lowercased to
							// "p_cluster_array1". Otherwise the cluster name itself is used.
							if (!individual && parentName != null && !parentName.trim().equals("")) {
								clusterMOName = parentName + "_CLUSTER_" + clusterCaption;
							}
							clusterMOName = clusterMOName.toLowerCase();
							Properties moObjProps = new Properties();
							moObjProps.put("name", clusterMOName);
							moObjProps.put("displayName", clusterName);
							moObjProps.put("type", "SECluster");
							moObjProps.put("isContainer", "true");
							moObjProps.put("modelId", modelId);
							moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
							moObjProps.put("ipAddress", ipAddress);

							// A non-blank parent name is set as parentKey even in individual mode,
							// although only non-individual mode uses it in the name.
							if (parentName != null && !parentName.trim().equals("")) {
								moObjProps.put("parentKey", parentName);
							}
							out.info("systemNameValue : " + clusterCaption);
							moObjProps.put("systemNameKey", clusterCaption);
							// createMO may return an MO whose name differs from the requested one,
							// so the returned name is used from here on and is also written back
							// into moProps as parentMObj.
							ManagedObject raidMO = SANUtil.createMO(moObjProps);
							clusterMOName = raidMO.getName();
							moProps.setProperty("parentMObj", clusterMOName);

							String tempOperState = SMIArrayUtil.getStringValue(clusterInst, "OperationalStatus");
							String clusterOpState = SMIArrayUtil.getOperStatus(tempOperState);
							// The regex allows at most nine digits, so parseInt cannot overflow;
							// "12" gives 12, while a blank or non-numeric value gives 0.
							String controllerChassis = SMIArrayUtil.getStringValue(clusterInst, "NumberOfControllerChassis").trim();
							int numberOfChassis = controllerChassis.matches("\\d{1,9}") ? Integer.parseInt(controllerChassis) : 0;

							String enabledTemp = SMIArrayUtil.getStringValue(clusterInst, "EnabledState");
							String enabledState = SMICommonUtil.getEnabledState(enabledTemp);

							// OtherIdentifyingInfo is expected to hold exactly two comma-separated
							// values, IP first and firmware second; for example "\"a\",\"b\""
							// gives IP a and firmware b. Any other count keeps the defaults of the
							// cluster name and NotAvailable.
							String otherIdentifyingInfo = SMIArrayUtil.getStringValue(clusterInst, "OtherIdentifyingInfo");
							String otherIdentifyingDesc = SMIArrayUtil.getStringValue(clusterInst, "IdentifyingDescriptions");
							SMICommonUtil.getOtherIdentityInfo(otherIdentifyingDesc, otherIdentifyingInfo, ",");
							String[] tempArr = otherIdentifyingInfo.split(",");
							String firmwareVersion = "NotAvailable";
							String clusterIp = clusterName;
							if (tempArr.length == 2) {
								firmwareVersion = tempArr[1].replaceAll("\"", "");
								clusterIp = tempArr[0].replaceAll("\"", "");
							}

							// The generated device id is the key for every row added for this
							// cluster and its drives, pools, volumes and ports, and it also links
							// the cluster to the credential looked up by credentialName.
							long clusterDeviceId = SANDBUtil.addSanManagedObjectRow(clusterSanObject, clusterMOName, "NULL", "Not Available", System.currentTimeMillis() + "");
							com.adventnet.me.opmanager.server.discovery.DiscoveryUtil.getInstance().addToStorageSMICredentialMap(clusterDeviceId, new com.adventnet.me.opmanager.server.discovery.FillCredentialDetails().getCredentialID((String) moProps.get("credentialName")));

							SANDBUtil.addProductInfoRow(clusterSanObject, clusterDeviceId, "SUN", "StorEdge 6120", "SUN", firmwareVersion, "NotAvailable", "NotAvailable");

							SANDBUtil.addTechSupportInfoRow(clusterSanObject, clusterDeviceId, "NotAvailable", "NotAvailable", "NotAvailable", "NotAvailable", "NotAvailable");

							// The launch URL is built from the name property of the incoming
							// moProps, not from the cluster name.
							SANDBUtil.addDeviceAppInterfaceRow(clusterSanObject, clusterDeviceId, "1", "https://" + moName + ":6789/", "Launch Storage Management");
							StorEdge6120Util.addStorEdge6120RaidRow(clusterSanObject, clusterDeviceId, clusterMOName, clusterCaption, clusterOpState, numberOfChassis, clusterIp, enabledState);
							// The RAID row starts with zero drives and 0 TB; the individual-mode
							// block after the drive loop overwrites both values.
							if (individual) {
								SANDBUtil.addRaidRow(clusterSanObject, clusterDeviceId, "Fibre Channel", "NotAvailable", "0", "0 TB");
							}

							out.info("SAN::: StorEdge6120Modeller:: 6120 Cluster added successfully " + clusterMOName);

							// Any severity other than 5 raises an event; severity 1 is reported as
							// DOWN and every other severity as UP.
							int clusterSeverity = SMIArrayUtil.getSeverityFromOperStatus(clusterOpState);
							if (clusterSeverity != 5) {
								String clusterEvtMsg = "Cluster Operational Status : " + clusterOpState;
								HashMap<String, String> eventProps = new HashMap<String, String>();
								eventProps.put("category", "RAID");
								eventProps.put("severity", String.valueOf(clusterSeverity));
								eventProps.put("sourceMoName", raidMO.getName());
								eventProps.put("moName", raidMO.getName());
								eventProps.put("eventMsg", clusterEvtMsg);
								eventProps.put("sourceDisplayName", raidMO.getDisplayName());

								if (clusterSeverity == 1) {
									eventProps.put("status", "DOWN");
								} else {
									eventProps.put("status", "UP");
								}
								eventProps.put("componentName", "RAID");
								generateEvent(eventProps);
							}

							// These two per-cluster totals are filled by the drive loop and used
							// only by the individual-mode RAID update.
							int noOfDrives = 0;
							double raidTotalCapacity = 0.0;
							// The drive list is fetched only while the cache is empty, so an empty
							// result is fetched again for the next cluster.
							if (se6120DrivesList.isEmpty() || se6120DrivesList.size() == 0) {
								se6120DrivesList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[1]);
							}

							if (!se6120DrivesList.isEmpty() && se6120DrivesList.size() > 0) {
								out.info("Instances available for " + objectPaths[1]);
								try {
									// Keeps only drives whose SystemName equals the quoted cluster
									// name, and reads just the listed properties into one
									// Properties object per drive.
									ArrayList se6120DrivePropsList = SMIArrayUtil.getStringValuePropsList(se6120DrivesList, new String[] { "SystemName" }, new String[] { "\""+clusterName+"\"" }, new String[] { "SystemName", "DeviceID", "ElementName" });

									for (int driveCnt = 0; driveCnt < se6120DrivePropsList.size(); driveCnt++) {
										try {
											Properties se6120DriveProps = (Properties) se6120DrivePropsList.get(driveCnt);
											if (se6120DriveProps != null && !se6120DriveProps.isEmpty()) {
												out.fine("StorEdge se6120DriveProps " + se6120DriveProps);

												// DeviceID links the drive to its storage extent and
												// its physical package, and ElementName is also
												// needed for the package match.
												String se6120DriveId = SMIArrayUtil.getStringValue(se6120DriveProps, "DeviceID", "NotAvailable").replaceAll("\"",	"");
												String se6120DriveEltName = SMIArrayUtil.getStringValue(se6120DriveProps, "ElementName", "NotAvailable").replaceAll("\"", "");
												
												// Counted before the extent lookup, so a drive with
												// no matching extent still counts, with a size of 0.
												noOfDrives = noOfDrives + 1;
												totalPhysicalDrives = totalPhysicalDrives + 1;
												double se6120DriveSizeInGB = 0.0;
												String se6120DriveStatus = "OK";
												String drive_PoolId = "NotAvailable";
												String drive_PoolName = "NotAvailable";
												String drive_ext_state = "NotAvailable";
												String drive_ext_role = "NotAvailable";
												String drive_ext_sub = "NotAvailable";

												// The extent list is fetched lazily like the others;
												// inside the drive loop an empty result is fetched
												// again for each drive.
												if (se6120StorageExtentList.isEmpty() || se6120StorageExtentList.size() == 0) {
													se6120StorageExtentList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[2]);
												}

												if (!se6120StorageExtentList.isEmpty() && se6120StorageExtentList.size() > 0) {
													out.info("Instances available for "+ objectPaths[2]);

													// Matches on both SystemName and DeviceID, and only
													// the first match is used.
													ArrayList se6120StorExtList = SMIArrayUtil.getStringValuePropsList(se6120StorageExtentList, new String[] { "SystemName","DeviceID" }, new String[] { "\""+clusterName+"\"","\""+se6120DriveId+"\"" }, new String[] { "BlockSize", "NumberOfBlocks", "OperationalStatus", "OtherIdentifyingInfo", "IdentifyingDescriptions" });
													out.fine("6120StorageExt props list " + se6120StorExtList);
													if (se6120StorExtList != null && se6120StorExtList.size() > 0) {
														Properties se6120ExtProps = (Properties)se6120StorExtList.get(0);
														if (se6120ExtProps != null && !se6120ExtProps.isEmpty()) {
															out.fine("StorEdge se6120ExtProps " + se6120ExtProps);

															// The defaults of a block size of 1 and 0 blocks
															// make a missing extent size 0 GB rather than an
															// error.
															String blockSize = SMIArrayUtil.getStringValue(se6120ExtProps, "BlockSize", "1");
															String noOfBlocks = SMIArrayUtil.getStringValue(se6120ExtProps, "NumberOfBlocks", "0");

															se6120DriveSizeInGB = SMICommonUtil.convertBytesIntoGB(noOfBlocks, blockSize);
															// Summed in GB; the individual-mode block later
															// converts the total to TB.
															raidTotalCapacity += se6120DriveSizeInGB;

															// The default "2" is passed to getOperStatus when
															// the extent carries no OperationalStatus.
															String opStatus = SMIArrayUtil.getStringValue(se6120ExtProps, "OperationalStatus", "2");
															se6120DriveStatus = SMIArrayUtil.getOperStatus(opStatus);

															String identityInfo = SMIArrayUtil.getStringValue(se6120ExtProps, "OtherIdentifyingInfo","NotAvailable");
															SMIArrayUtil.getStringValue(se6120ExtProps, "IdentifyingDescriptions","NotAvailable");

															// Exactly five comma-separated fields are expected:
															// pool id, pool name, state, role and sub-role. With
															// any other count all five stay NotAvailable, and
															// only the pool id reaches the disk row.
															String[] tempOtherId = identityInfo.split(",");
															if (tempOtherId.length == 5) {
																drive_PoolId = tempOtherId[0].replaceAll("\"", "").trim();
																drive_PoolName = tempOtherId[1].replaceAll("\"", "").trim();
																drive_ext_state = tempOtherId[2].replaceAll("\"", "").trim();
																drive_ext_role = tempOtherId[3].replaceAll("\"", "").trim();
																drive_ext_sub = tempOtherId[4].replaceAll("\"", "").trim();
															} 

														}
													}
												} else {
													out.warning("No instances available for "+ objectPaths[2]);
												}

												String se6120DriveModel = "NotAvailable";
												String se6120DriveManufacturer = "NotAvailable";
												String se6120DriveVersion = "NotAvailable";
												String se6120DriveSlNo = "NotAvailable";
												
												// Physical packages are matched to the drive by Tag
												// equal to the drive DeviceID and ElementName equal
												// to the drive ElementName.
												if (se6120PhysicalPackageList.isEmpty() || se6120PhysicalPackageList.size() == 0) {
													se6120PhysicalPackageList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[3]);
												}

												if (!se6120PhysicalPackageList.isEmpty() && se6120PhysicalPackageList.size() > 0) {
													out.info("Instances available for  "+ objectPaths[3]);
													ArrayList se6120DrivePackageList = SMIArrayUtil.getStringValuePropsList(se6120PhysicalPackageList, 
															new String[] { "Tag", "ElementName" }, 
															new String[] { "\""+se6120DriveId+"\"" ,"\""+se6120DriveEltName+"\""}, 
															new String[] { "Manufacturer", "Model", "SerialNumber", "Version" });


													// Only the first matching package supplies model,
													// manufacturer, version and serial number; with no
													// match all four stay NotAvailable.
													if (se6120DrivePackageList != null && se6120DrivePackageList.size() > 0) {
														Properties se6120DrivePackageProps = (Properties) se6120DrivePackageList.get(0);
														if (se6120DrivePackageProps != null && !se6120DrivePackageProps.isEmpty()) {
															out.fine("StorEdge se6120DrivePackageProps "+ se6120DrivePackageProps);
															
															se6120DriveModel = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "Model", "NotAvailable");
															se6120DriveManufacturer = SMIArrayUtil.getStringValue(se6120DrivePackageProps,"Manufacturer", "NotAvailable");
															se6120DriveVersion = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "Version", "NotAvailable");
															se6120DriveSlNo = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "SerialNumber", "NotAvailable");
														} 
													}
												} else {
													out.warning("No instances available for "+ objectPaths[3]);
												}

												Properties diskProps = new Properties();
												// The name is built from the numeric device id, not
												// the cluster MO name; for example device id 42 and
												// drive "t1d01" give "42_DISK_t1d01".
												String diskMOName = clusterDeviceId + "_DISK_" + se6120DriveId;
												out.info("[ StorEdge6120Modeller - modelData ] Disk MO Name = "+ diskMOName);


												diskProps.put("MO_NAME", diskMOName);						/* MO_NAME */
												diskProps.put("MO_DISPLAY_NAME", se6120DriveEltName);				/* MO_DISPLAY_NAME */
												diskProps.put("MO_TYPE", "DISK");									/* MO_TYPE */
												diskProps.put("MO_IS_CONTAINER", "false");							/* MO_IS_CONTAINER */
												diskProps.put("MANUFACTURER", se6120DriveManufacturer);				/* MANUFACTURER */
												diskProps.put("MODEL", se6120DriveModel);							/* MODEL */
												diskProps.put("FIRMWARE_VERSION", se6120DriveVersion);				/* FIRMWARE_VERSION */
												diskProps.put("SERIAL_NUMBER", se6120DriveSlNo);					/* SERIAL_NUMBER */
												// PARENT_ID and RAW_CAPACITY are stored as a long
												// and a double rather than strings; SANDiskUtil
												// receives them in that form.
												diskProps.put("PARENT_ID", clusterDeviceId);						/* PARENT_ID */
												diskProps.put("MO_PARENT_NAME", clusterMOName);
												diskProps.put("ASSOCIATED_POOL", drive_PoolId);						/* ASSOCIATED_POOL */
												diskProps.put("RAW_CAPACITY", se6120DriveSizeInGB);					/* RAW_CAPACITY */
												diskProps.put("HEALTH_STATE", se6120DriveStatus);					/* HEALTH_STATE */
												// The licence check is made per disk when the disk
												// is added.
												try {
													SANDiskUtil.addDiskDrive(clusterSanObject, modelId, diskProps);
												} catch(SANLicenseException e) {
													out.warning("[ StorEdge6120Modeller - modelData ] License limit exceeded exception. Message = "+e.getMessage());
													errorMessage = "opstor.admin.license.disk.limit.exceeded";
													return false;
												} catch(Exception e) {
													out.warning("[ StorEdge6120Modeller - modelData ] Exception while adding disk Drive. Message = "+e.getMessage());
													out.throwing(e);
												}

												out.info("[ StorEdge6120Modeller - modelData ] Successfully added drive "+se6120DriveId+" attributes to the DO");
											} else
												out.info("Empty Property for 6120 Drives...");
										} catch (Exception ex) {
											out.warning("Exception while processing 6120 drive " + ex.getMessage());
											out.throwing("StorEdge6120Modeller","modelData", ex);
										}
									}

									out.fine("StorEdge6120Modeller added DiskDrive DO");
								} catch (Exception driveEx) {
									out.warning("Exception occurs while adding " + objectPaths[1]);
									out.throwing("StorEdge6120Modeller","modelData", driveEx);
									SMICommonUtil.printDebug(client, objectPaths[1]);
								}
							} else {
								out.warning("No instances available for " + objectPaths[1]);
							}

							// Runs even when no drives were found, writing 0 drives and 0.0 TB
							// over the initial RAID row values.
							if (individual) {
								try {
									// Converts GB to TB and truncates to four decimals: 2500 GB
									// gives 2.44140625 TB, times 10000 is 24414.0625, cast to
									// 24414, and divided back gives 2.4414.
									long totalSizeInLong = (long)((raidTotalCapacity / 1024.0) * 10000.0);
									double totalSizeInTB = totalSizeInLong / 10000.0;
									out.fine("Raid Total Capacity :: " + totalSizeInTB);
									out.fine("Total No Of drives :: " + noOfDrives);
									// The key column selects the RAID row added for this cluster's
									// device id in the same DataObject.
									Hashtable keyColumn = new Hashtable();
									keyColumn.put("DEVICE_ID", clusterDeviceId);
									SANDBUtil.updateCellValueBasedOnDeviceId(clusterSanObject, keyColumn, "Raid", "NO_OF_DRIVES", new Integer(noOfDrives));
									SANDBUtil.updateCellValueBasedOnDeviceId(clusterSanObject, keyColumn, "Raid", "SYSTEM_CAPACITY", totalSizeInTB + " TB");
								} catch (Exception raidEx) {
									out.warning("Exception while updating Raid Table " + raidEx.getMessage());
									out.throwing("StorEdge6120Modeller","modelData", raidEx);
								}
							}

							// Pools follow the same lazy fetch, filtered by SystemName equal to
							// the quoted cluster name.
							if (se6120StoragePoolList.isEmpty() || se6120StoragePoolList.size() == 0) {
								se6120StoragePoolList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[4]);
							}

							if (!se6120StoragePoolList.isEmpty() && se6120StoragePoolList.size() > 0) {
								out.info("Instances available for " + objectPaths[4]);
								try {
									ArrayList se6120PoolPropsList =SMIArrayUtil.getStringValuePropsList(se6120StoragePoolList, new String[] { "SystemName" }, new String[] { "\""+clusterName+"\"" }, 
											new String[] { "InstanceID", "ElementName", "PoolID", "TotalManagedSpace", 
											"OperationalStatus", "StatusDescriptions", "Description", 
											"MaxVolumeSizeAvailable", "ChassisID", "Primordial" });

									// Each pool is handled in its own try block, so one bad pool
									// does not stop the others.
									for (int poolCnt = 0; poolCnt < se6120PoolPropsList.size(); poolCnt++) {
										try {
											Properties se6120PoolProps = (Properties) se6120PoolPropsList.get(poolCnt);
											if (se6120PoolProps != null && !se6120PoolProps.isEmpty()) {
												out.fine("6120 Storage Pool Props : " + se6120PoolProps);
												String instanceId = SMIArrayUtil.getStringValue(se6120PoolProps,
														"InstanceID", "NotAvailable").replaceAll("\"","");
												String poolEltName = SMIArrayUtil.getStringValue(se6120PoolProps, "ElementName", "NotAvailable").replaceAll("\"", "");
												String poolId = SMIArrayUtil.getStringValue(se6120PoolProps, "PoolID", "NotAvailable").replaceAll("\"", "");
												String managedSpaceInBytes = SMIArrayUtil.getStringValue(se6120PoolProps, "TotalManagedSpace", "0");

												String opStIdx = SMIArrayUtil.getStringValue(se6120PoolProps, "OperationalStatus", "2");
												String poolStatus = SMIArrayUtil.getOperStatus(opStIdx);

												String statusDescrTemp = SMIArrayUtil.getStringValue(se6120PoolProps, "StatusDescriptions", "NotAvailable").replaceAll("\"", "");
												// The pool counts as mounted only when
												// StatusDescriptions, with quotes removed, equals
												// "mounted" ignoring case; anything else, including
												// NotAvailable, gives "No".
												String statusDescr = "No";
												if (statusDescrTemp.equalsIgnoreCase("mounted")) {
													statusDescr = "Yes";
												}

												String poolDescr = SMIArrayUtil.getStringValue(se6120PoolProps, "Description", "NotAvailable").replaceAll("\"", "");
												String maxVolSize = SMIArrayUtil.getStringValue(se6120PoolProps, "MaxVolumeSizeAvailable", "0");
												String chassisId = SMIArrayUtil.getStringValue(se6120PoolProps, "ChassisID", "0");
												String primordial = SMIArrayUtil.getStringValue(se6120PoolProps, "Primordial", "true");

												// Sizes and flags are passed as the raw strings from
												// the instance; any conversion is left to
												// StorEdge6120Util.
												StorEdge6120Util.add6120StoragePoolRow(clusterSanObject, clusterDeviceId, instanceId, poolEltName, poolId, managedSpaceInBytes, poolStatus, statusDescr, poolDescr, maxVolSize, chassisId, primordial);
											}
										} catch (Exception ex) {
											out.warning("Exception while processing 6120 Storage Pool");
											out.throwing("StorEdge6120Util","modelData", ex);
										}
									}

									out.fine("StorEdge6120Modeller added 6120 StoragePool DO");
								} catch (Exception poolEx) {
									out.warning("Exception while processing 6120 Storage Pool");
									out.throwing("StorEdge6120Util","modelData", poolEx);
									SMICommonUtil.printDebug(client, objectPaths[4]);
								}
							} else {
								out.warning("No Instances available for  " + objectPaths[4]);
							}

							// Volumes are fetched lazily and filtered by SystemName like pools.
							if (se6120StorageVolumeList.isEmpty() || se6120StorageVolumeList.size() == 0) {
								se6120StorageVolumeList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[5]);
							}

							if (!se6120StorageVolumeList.isEmpty() && se6120StorageVolumeList.size() > 0) {
								out.info("Instances available for " + objectPaths[5]);
								try {
									ArrayList se6120VolumePropsList = SMIArrayUtil.getStringValuePropsList(se6120StorageVolumeList, new String[] { "SystemName" }, new String[] { "\""+clusterName+"\"" }, 
											new String[] { "DeviceID", "Name", "BlockSize", "ConsumableBlocks", 
											"OtherIdentifyingInfo", "IdentifyingDescriptions", "ElementName", 
											"DeviceNumber", "AccessType", "Primordial", "EnabledState" });

									for (int volCnt = 0; volCnt < se6120VolumePropsList.size(); volCnt++) {
										try {
											Properties se6120VolProps = (Properties) se6120VolumePropsList.get(volCnt);
											if (se6120VolProps != null && !se6120VolProps.isEmpty()) {
												out.fine("6120 Storage Volume Props : " + se6120VolProps);
												String deviceId = SMIArrayUtil.getStringValue(se6120VolProps, "DeviceID","NotAvailable").replaceAll("\"","");
												String volName = SMIArrayUtil.getStringValue(se6120VolProps, "Name","NotAvailable").replaceAll("\"","");
												// numOfBlocks holds the BlockSize value (default
												// "1") and is passed as the block size, while
												// ConsumableBlocks is the block count.
												String numOfBlocks = SMIArrayUtil.getStringValue(se6120VolProps,"BlockSize", "1").trim();
												String consumableBlocks = SMIArrayUtil.getStringValue(se6120VolProps,"ConsumableBlocks", "0").trim();
												// With the defaults this is 0 GB; the value is later
												// stored with a "GB" suffix and no space.
												double consumableSizeInGB = SMICommonUtil.convertBytesIntoGB(consumableBlocks,numOfBlocks);
												String identityInfo = SMIArrayUtil.getStringValue(se6120VolProps, "OtherIdentifyingInfo","NotAvailable").replaceAll("\"", "");
												SMIArrayUtil.getStringValue(se6120VolProps, "IdentifyingDescriptions", "NotAvailable").replaceAll("\"", "");
												// Exactly two comma-separated values give the slice
												// name and the pool name; any other count leaves
												// both NotAvailable.
												String[] tempIdentity = identityInfo.split(",");
												String volSliceName = "NotAvailable";
												String volPoolName = "NotAvailable";
												if (tempIdentity.length == 2) {
													volSliceName = tempIdentity[0].replaceAll("\"", "").trim();
													volPoolName = tempIdentity[1].replaceAll("\"","").trim();
												}
												// ElementName falls back to the volume Name, and
												// DeviceNumber falls back to that element name, so
												// both always carry text.
												String volEltName = SMIArrayUtil.getStringValue(se6120VolProps, "ElementName", volName).replaceAll("\"", "");
												String devNo = SMIArrayUtil.getStringValue(se6120VolProps, "DeviceNumber", volEltName).replaceAll("\"","");
												String accessType = SMIArrayUtil.getStringValue(se6120VolProps,"AccessType", "r").replaceAll("\"","");
												String primordial = SMIArrayUtil.getStringValue(se6120VolProps,	"Primordial", "true");
												String enabledIdx = SMIArrayUtil.getStringValue(se6120VolProps, "EnabledState", "0");
												String volState = SMICommonUtil.getEnabledState(enabledIdx);

												// The volume row is tied to the cluster by
												// clusterDeviceId; no MO is created for volumes.
												StorEdge6120Util.add6120StorageVolumeRow(clusterSanObject, clusterDeviceId, deviceId, volName, consumableSizeInGB + "GB", volEltName, devNo, accessType, primordial,volState, volSliceName, volPoolName);
											}
										} catch (Exception ex) {
											out.warning("Exception while processing 6120 Storage Volume");
											out.throwing("StorEdge6120Util","modelData", ex);
										}
									}

									out.fine("StorEdge6120Modeller 6120 StorageVolume DO added");
								} catch (Exception volEx) {
									out.warning("Exception while processing 6120 Storage Volume");
									out.throwing("StorEdge6120Util","modelData", volEx);
									SMICommonUtil.printDebug(client, objectPaths[5]);
								}
							} else {
								out.warning("No Instances available for " + objectPaths[5]);
							}

							// Controllers are filtered by ElementName, not SystemName, equal to
							// the quoted cluster name.
							if (se6120ControllerList.isEmpty() || se6120ControllerList.size() == 0) {
								se6120ControllerList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[6]);
							}

							if (!se6120ControllerList.isEmpty() && se6120ControllerList.size() > 0) {
								out.info("Instances available for  " + objectPaths[6]);
								// This filtering has no local catch, so a failure here reaches the
								// outer handler and the whole method returns false.
								ArrayList se6120ControllerPropsList = SMIArrayUtil.getStringValuePropsList(se6120ControllerList, new String[] { "ElementName" }, new String[] { "\""+clusterName+"\"" }, 
										new String[] { "Name", "NameFormat", "Dedicated", "EnabledState", 
										"Roles", "Caption", "ElementName", "OperationalStatus", 
										"StatusDescriptions", "OtherIdentifyingInfo", "IdentifyingDescriptions" });

								for (int cnt = 0; cnt < se6120ControllerPropsList.size(); cnt++) {
									try {
										Properties controllerProps = (Properties) se6120ControllerPropsList.get(cnt);
										if (controllerProps != null && !controllerProps.isEmpty()) {
											out.fine("StorEdge controllerProps " + controllerProps);
											// A controller without a Name property throws here;
											// the per-controller catch logs it, dumps the
											// controller instances and moves on.
											String controllerName = controllerProps.getProperty("Name").replaceAll("\"", "");
											String controllerEltName = controllerProps.getProperty("ElementName", controllerName).replaceAll("\"","");
											String nameFormat = SMIArrayUtil.getStringValue(controllerProps, "NameFormat", "NotAvailable").replaceAll("\"", "");
											String dedidx = SMIArrayUtil.getStringValue(controllerProps, "Dedicated", "1");
											String cntDedicated = SMICommonUtil.getDedicatedValue(dedidx);

											String roles = SMIArrayUtil.getStringValue(controllerProps, "Roles", "NotAvailable").replaceAll("\"", "");
											String caption = SMIArrayUtil.getStringValue(controllerProps, "Caption", "NotAvailable").replaceAll("\"", "");

											// Only the first comma-separated entry of the mapped
											// status is kept; for example "OK,Degraded" gives
											// "OK".
											String opIdx = controllerProps.getProperty("OperationalStatus");
											String opStatusTemp = SMIArrayUtil.getOperStatus(opIdx);
											String opStatusArr[] = opStatusTemp.split(",");
											String opStatus = opStatusArr[0];

											String stDescr = SMIArrayUtil.getStringValue(controllerProps,	"StatusDescriptions", "NotAvailable").replaceAll("\"", "");
											String identity = SMIArrayUtil.getStringValue(controllerProps,	"OtherIdentifyingInfo", "NotAvailable").replaceAll("\"", "");
											SMIArrayUtil.getStringValue(controllerProps,	"IdentifyingDescriptions", "NotAvailable");

											// The controller MO is named after the cluster MO with
											// "_CTLR_" and the controller Name, and is parented to
											// the cluster MO.
											String controllerMOName = clusterMOName + "_CTLR_" + controllerName;
											moObjProps = new Properties();
											moObjProps.put("name", controllerMOName);
											moObjProps.put("displayName", controllerMOName);
											moObjProps.put("parentKey", clusterMOName);
											moObjProps.put("type", "ClusterController");
											moObjProps.put("isContainer", "true");
											// As with the cluster, the name returned by createMO
											// replaces the requested one before it is stored.
											ManagedObject controllerMO = SANUtil.createMO(moObjProps);
											controllerMOName = controllerMO.getName();

											// Each controller gets its own device id, used by its
											// product, tech support, RAID controller and
											// controller rows.
											long se6120CtlrDeviceId = SANDBUtil.addSanManagedObjectRow(clusterSanObject, controllerMOName, "NULL", "Not Available", System.currentTimeMillis() + "");

											// The RAID controller row refers to the cluster's RAID
											// row, which exists only in individual mode.
											if (individual) {
												SANDBUtil.addRaidControllerRow(clusterSanObject, se6120CtlrDeviceId, clusterDeviceId, controllerMOName, opStatus, "0", "Not Available", "Not Available", "Not Available", "Not Available");
											}

											SANDBUtil.addProductInfoRow(clusterSanObject, se6120CtlrDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");

											SANDBUtil.addTechSupportInfoRow(clusterSanObject, se6120CtlrDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");

											StorEdge6120Util.addStorEdge6120ControllerRow(clusterSanObject,	clusterDeviceId, se6120CtlrDeviceId, controllerMOName,	controllerEltName, nameFormat, cntDedicated, roles,	caption, opStatus, stDescr, identity);

											out.finest("Added StorEdge 6120 raid controller details ... ");

											// Uses the same severity rule as the cluster, but DOWN
											// versus UP comes from availabilityState on the status
											// text rather than from severity 1.
											int se6120CntrlrSeverity = SMIArrayUtil.getSeverityFromOperStatus(opStatus);
											if (se6120CntrlrSeverity != 5) {
												String msg = "Controller Operational Status : " + opStatus;
												HashMap<String, String> eventProps = new HashMap<String, String>();
												eventProps.put("category", "RAID");
												eventProps.put("severity", String.valueOf(se6120CntrlrSeverity));
												eventProps.put("sourceMoName", clusterMOName);
												eventProps.put("moName", controllerMOName);
												eventProps.put("eventMsg", msg);
												eventProps.put("sourceDisplayName", raidMO.getDisplayName());
												
												// The event source is the cluster MO while moName is
												// the controller MO, so the event is shown under the
												// cluster's display name.
												if (!SMIArrayUtil.availabilityState(opStatus)) {
													eventProps.put("status", "DOWN");
												} else {
													eventProps.put("status", "UP");
												}
												eventProps.put("componentName", "RaidController");
												generateEvent(eventProps);
											}
										}
									} catch (Exception ex) {
										out.warning("Exception while processing controller instance .. " + ex.getMessage());
										out.throwing("StorEdge6120Modeller","modelData", ex);
										SMICommonUtil.printDebug(client, objectPaths[6]);
									}
								}
							}

							// Ports are fetched lazily and filtered by SystemName like the drives,
							// pools and volumes.
							if (se6120FCPortList.isEmpty() || se6120FCPortList.size() == 0) {									
								se6120FCPortList = SMICommonUtil.getInstanceListForObjectPath(client, objectPaths[7]);
							}

							if (!se6120FCPortList.isEmpty() && se6120FCPortList.size() > 0) {				
								out.info("Instances available for  .. " + objectPaths[7]);
								try {
									ArrayList se6120FCPortPropsList = SMIArrayUtil.getStringValuePropsList(se6120FCPortList, new String[] { "SystemName" }, new String[] { "\""+clusterName+"\"" }, 
											new String[] { "DeviceID", "PortType", "Speed", "AutoSense", 
											"PortNumber", "LinkTechnology", "PermanentAddress", 
											"NetworkAddresses", "Availability", "ElementName", 
											"OtherIdentifyingInfo", "IdentifyingDescriptions",  
											"OperationalStatus", "UsageRestriction" });

									for (int portCnt = 0; portCnt < se6120FCPortPropsList.size(); portCnt++) {
										try {
											Properties portProps = (Properties) se6120FCPortPropsList.get(portCnt);
											if (portProps.isEmpty() || portProps == null) {
												out.warning("StorEdge6120 port props NULL ");
											} else {
												out.fine("StorEdge portProps " + portProps);
												// UsageRestriction is parsed only as a check: a
												// non-numeric value throws, and the catch below
												// skips the port.
												String usageStr = SMIArrayUtil.getStringValue(portProps, "UsageRestriction", "0").trim();
												Integer.parseInt(usageStr);

												String deviceId = portProps.getProperty("DeviceID").replaceAll("\"", "");
												String typeIdx = SMIArrayUtil.getStringValue(portProps,	"PortType", "0").trim();
												// PortType and LinkTechnology must be plain
												// integers; a non-numeric value throws
												// NumberFormatException and skips the port.
												int portInt = Integer.parseInt(typeIdx);
												String portType = SMICommonUtil.getPortType(portInt);

												// The speed in bits is turned into whole Gb by
												// getGbFromBits and stored with a "Gb/s" suffix.
												String speedBits = SMIArrayUtil.getStringValue(portProps, "Speed", "0");
												long portSpeedGb = SMICommonUtil.getGbFromBits(speedBits);

												String autoSense = SMIArrayUtil.getStringValue(portProps, "AutoSense", "false");
												// PortNumber falls back to the loop index, so ports
												// without one are numbered 0, 1, 2 in list order.
												String portNum = SMIArrayUtil.getStringValue(portProps,	"PortNumber", portCnt + "");
												String linkIdxStr = SMIArrayUtil.getStringValue(portProps,	"LinkTechnology", "0");
												int linkIdx = Integer.parseInt(linkIdxStr.trim());
												String linkTechnology = SMICommonUtil.getLinkTechnology(linkIdx);
												String perAddress = SMIArrayUtil.getStringValue(portProps,	"PermanentAddress", "--").replaceAll("\"", "");
												String netAddress = SMIArrayUtil.getStringValue(portProps, "NetworkAddresses", "--").replaceAll("\"", "");

												// The permanent address keeps the "--" default when
												// absent and is passed to getFormattedWwnString for
												// WWN formatting.
												String formattedPortWWN = SMIArrayUtil.getFormattedWwnString(perAddress);

												String availIdx = SMIArrayUtil.getStringValue(portProps, "Availability", "2");
												String availability = SMICommonUtil.getAvailablity(availIdx);

												String eltName = SMIArrayUtil.getStringValue(portProps, "ElementName", deviceId).replaceAll("\"", "");
												String identityInfo = SMIArrayUtil.getStringValue(portProps, "OtherIdentifyingInfo", "NotAvailable").replaceAll("\"", "");
												String identityDesc = SMIArrayUtil.getStringValue(portProps, "IdentifyingDescriptions", "NotAvailable");
												SMICommonUtil.getOtherIdentityInfo(identityDesc,identityInfo, ",");

												String operStatus = SMIArrayUtil.getStringValue(portProps, "OperationalStatus", "0");

												// The port row name combines the cluster MO name,
												// "_PORT_" and the element name, which itself falls
												// back to the DeviceID; no MO is created for ports.
												String portName = clusterMOName + "_PORT_" + eltName;

												StorEdge6120Util.addStorEdge6120PortRow(clusterSanObject, clusterDeviceId, portName, deviceId, eltName,
														portNum, portType, portSpeedGb + "Gb/s", autoSense, linkTechnology,
														formattedPortWWN, netAddress, availability, identityInfo,	operStatus);
											}
											out.fine("Port Properties added successfully into DO for StorEdge6120");
										} catch (Exception ex) {
											out.warning("Exception occured while processing " + objectPaths[7] + " :: " + ex.getMessage());
											out.throwing("StorEdge6120Modeller","modelData", ex);
										}
									}
								} catch (Exception portEx) {
									out.warning("Exception occured while processing " + objectPaths[7] + " :: " + portEx.getMessage());
									out.throwing("StorEdge6120Modeller","modelData", portEx);
									SMICommonUtil.printDebug(client, objectPaths[7]);
								}
							} else {
								out.warning("No Instances available for .. " + objectPaths[7]);
							}
						}
					} else {
						out.warning("ClusterName is Null: Processing terminated ");
					}
				}
			} else {
				out.warning("No Instances available for " + objectPaths[0] + " modelling terminated");
			}

			// Stored once, after every cluster, even when no cluster instance was found and the
			// DataObject holds no rows.
			DataAccess.add(clusterSanObject);
			// The same DataObject is then passed to MonitorNotifier with fixed arguments once it
			// has been added.
			MonitorNotifier.sendData(clusterSanObject, 318, 0, 2);
		} catch (Exception mainEx) {
			out.warning("Exception in getting instances from CIMClient :" + mainEx);
			out.throwing("StorEdge6120Modeller", mainEx.getMessage(), mainEx);
			if (client != null) {
				SMICommonUtil.printOutput(client, new String[] {"CIM_ManagedElement"});
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the licence message key once a disk licence limit has been exceeded, otherwise an
	 * empty string.
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
