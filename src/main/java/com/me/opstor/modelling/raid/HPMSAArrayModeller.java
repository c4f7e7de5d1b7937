/*
 * Models storage arrays reached through a CIM/WBEM server, reading the HPMSA_* classes, into
 * managed objects and SAN table rows held in one shared DataObject. modelData opens a CIMClient
 * from the SMI properties and enumerates HPMSA_ArraySystem. For each array not yet in the topology
 * it walks a fixed sequence of classes, filtering each by the array's CIM Name: product, disks,
 * volumes, pools, controllers and ports. Association classes are turned into lookup maps, pool to
 * array and port to controller, before the pool and port steps that read them, so that order must
 * hold. The DataObject is stored and sent once, after every array. modelSMIHost separately
 * re-types a host MO and hands it to HostDataModeller.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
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

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Events raised while modelling go through generateEvent inherited from
 * AbstractStorageStatusPoller. Results land in the DataObject built inside modelData, not in
 * fields, apart from the license error key.
 */
public class HPMSAArrayModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

	/**
	 * Stays "" unless modelData stops on a disk license limit, when it becomes a message key that
	 * getErrorMessage returns. Nothing in this class resets it afterwards.
	 */
	private String errorMessage = "";

	static SANLogger out = new SANLogger(HPMSAArrayModeller.class.getName());

	/**
	 * Returns true only after every array has been processed and the shared DataObject has been
	 * added and sent. Missing SMI props, no array instances, a license limit on a disk, or any
	 * uncaught exception return false. Most per-component failures are caught, logged and skipped,
	 * so a true result can still mean a partial model.
	 */
	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {

		String moName = moProps.getProperty("name");
		String ipAddress = moProps.getProperty("ipAddress");
		String modelId = moProps.getProperty("modelId");
		String smiServerIP = moProps.getProperty("smiServerIP");
		String smiModelName = moProps.getProperty("smiModelName");
		String smiUserName = moProps.getProperty("smiusername");
		String smiPassword = moProps.getProperty("smipassword");
		String namespace = moProps.getProperty("namespace");
		String ssl = moProps.getProperty("ssl");
		String port = moProps.getProperty("port");

		// Declared outside the try so the finally block can close whatever connection was opened,
		// including when an exception fires part way through.
		CIMClient client = null;
		try {

			// One DataObject collects rows for all arrays found in this call. It is only persisted
			// at the end, so any early return leaves everything gathered here unstored.
			DataObject raidSanObject = DataAccess.constructDataObject();

			String protocol = "https";
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}
			String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;

			CIMNameSpace ns = new CIMNameSpace(uri);
			out.info("CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());
			out.info("CIMNameSpace : " + ns);

			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword);

			// Authenticates with the SMI user and password from moProps. Every later enumeration
			// in this call, and in the helper methods, reuses this one client until the finally
			// block closes it.
			client = new CIMClient(ns, principal, credential);

			// Looked up by SMI model name before any array work. In this method the props are read
			// only by the controller firmware lookup, yet a null result aborts modelling entirely.
			Properties smiProps = SMIArrayUtil.getModelSmiProps(smiModelName);
			if (smiProps == null) {
				out.warning("SMI Props not available for smiModelName : " + smiModelName);
				return false;
			}

			// These lists live outside the array loop and act as a cache. Most are filled only
			// when empty, so a second array reuses the first enumeration and an empty result is
			// queried again at its next use. Storage capabilities and firmware are instead
			// re-enumerated for every array.
			ArrayList storageCapabilitiesInstList = new ArrayList();
			ArrayList diskdriveInstList = new ArrayList();
			ArrayList storageVolumeInstList = new ArrayList();
			ArrayList controllerInstList = new ArrayList();
			ArrayList controllerPortInstList = new ArrayList();
			ArrayList controllerPortAssocInstList = new ArrayList();
			ArrayList storagePoolInstList = new ArrayList();
			ArrayList primordialStoragePoolInstList = new ArrayList();
			ArrayList hostedStoragePoolInstList = new ArrayList();
			ArrayList hostedPrimordialPoolInstList = new ArrayList();
			ArrayList physicalPackInstList = new ArrayList();
			ArrayList productInstList = new ArrayList();
			ArrayList diskPhyPackageInstList = new ArrayList();
			ArrayList diskStorageExtentInstList = new ArrayList();
			ArrayList firmwareInstList = new ArrayList();

			// The array systems are the roots of the model. Without at least one instance the
			// method stops before creating anything.
			Enumeration en = client.enumerateInstances(new CIMObjectPath("HPMSA_ArraySystem"), true, false);
			if (en == null || !en.hasMoreElements()) {
				out.warning("No Instances available for : HPMSA_ArraySystem : Modelling Terminated");
				return false;
			}

			/* WBEM Enumerations Start */
			out.info("Instances Available for : HPMSA_ArraySystem");

			// Each pass models one array system completely, from its MO down to its controller
			// ports, before the next instance is read.
			while (en.hasMoreElements()) {

				CIMInstance arrayInst = (CIMInstance) en.nextElement();
				out.fine("ARRAY INSTANCE " + arrayInst);

				CIMProperty arNameProp = arrayInst.getProperty("ElementName");
				String arrayName = null;
				// An array with no ElementName is skipped, since that value becomes its MO name.
				if (arNameProp == null || arNameProp.getValue().isNull()) {
					out.warning("Array Name is NULL : Processing Terminated");
					continue;
				}
				// Quotes from the CIM value's string form are stripped and the name is lowercased.
				// For example "\"Array-A\"" becomes "array-a", which is then used for the
				// duplicate check and the MO name.
				arrayName = arNameProp.getValue().toString().replaceAll("\"", "").toLowerCase();
				out.info("Array Name : " + arrayName);

				// Arrays whose MO already exists are not modelled again, so re-running discovery
				// adds no duplicate rows for them.
				if (topoApi.isManagedObjectPresent(arrayName)) {
					out.warning("RAID MO already present. Discard Re-Modelling : " + arrayName);
					continue;
				}

				// The array MO is a non-SNMP RAID container that inherits type, poll interval and
				// IP from the discovered device's properties. Its DNS name is resolved from that
				// IP.
				Properties moObjProps = new Properties();

				moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
				moObjProps.put("name", arrayName);
				String displayName = arrayName;
				moObjProps.put("displayName", displayName);
				moObjProps.put("type", moProps.getProperty("type"));
				moObjProps.put("category", "RAID");
				moObjProps.put("isContainer", "true");
				moObjProps.put("modelId", modelId);
				moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
				moObjProps.put("ipAddress", ipAddress);
				moObjProps.put("isSNMP", false);

				CIMProperty nameProp = arrayInst.getProperty("Name");
				String systemNameValue = null;
				// The CIM Name is required because it is the key used to filter every later class
				// for this array. This check comes before createMO, so an array without a Name
				// gets no MO at all.
				if (nameProp == null || nameProp.getValue().isNull()) {
					out.warning("Name is NULL . Modelling Terminated");
					continue;
				}

				// Kept as the raw CIM value string, quotes included. The later filters and the
				// hosted-pool comparison use this exact form.
				systemNameValue = nameProp.getValue().toString();
				out.info("systemNameValue : " + systemNameValue);
				moObjProps.put("systemNameKey", systemNameValue);
				ManagedObject raidMO = SANUtil.createMO(moObjProps);
				// Takes the name back from the created MO, so the SAN rows and the parentKey of
				// controllers and ports use whatever name createMO settled on.
				arrayName = raidMO.getName();

				// While this array's components are modelled, moProps carries its MO name as
				// parentMObj. It is cleared to "" at the end of the iteration.
				moProps.setProperty("parentMObj", raidMO.getName());

				// Creates the array's SAN managed-object row. The returned device id links the
				// RAID, product, disk, volume, pool and controller rows, and is mapped to the
				// credential named in moProps.
				long raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, arrayName, "NULL", "Not Available", System.currentTimeMillis() + "");
				FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
				Long credentialID = fillCredentDetails.getCredentialID((String) moProps.get("credentialName"));
				DiscoveryUtil.getInstance().addToStorageSMICredentialMap(raidDeviceId, credentialID);

				/* Operational Status , Severity , Event Generation */
				String raidOperStatusIndex = "2";
				// The OperationalStatus index defaults to "2" when the property is absent. It is
				// then mapped to a status string, and that string to a severity.
				CIMProperty operStatusProp = arrayInst.getProperty("OperationalStatus");
				if (operStatusProp != null && operStatusProp.getValue() != null && !operStatusProp.getValue().isNull()) {
					raidOperStatusIndex = operStatusProp.getValue().toString();
				}
				out.info("Raid Oper Status " + raidOperStatusIndex);
				String raidOperationalStatus = SMIArrayUtil.getOperStatus(raidOperStatusIndex);

				int severity = SMIArrayUtil.getSeverityFromOperStatus(raidOperationalStatus);
				// Severity 5 raises no event. Any other severity raises a RAID event on the array
				// MO, and the status is DOWN only for severity 1, UP otherwise.
				if (severity != 5) {
					String eventMessage = "Operational Status :: " + raidOperationalStatus;
					// operational status for raid
					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", String.valueOf(severity));
					eventProps.put("sourceMoName", raidMO.getName());
					eventProps.put("moName", raidMO.getName());
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", raidMO.getDisplayName());
					if (severity == 1) {
						eventProps.put("status", "DOWN");
					} else {
						eventProps.put("status", "UP");
					}
					eventProps.put("componentName", "RAID");
					generateEvent(eventProps);

				}

				// Supported Raid Level
				String supportedRaidLevels = "Not Available";
				try {

					// Fetched fresh for every array, unlike the cached lists. Any failure in this
					// block only leaves the levels as "Not Available" and dumps the class to the
					// log.
					storageCapabilitiesInstList = getInstanceListForObjectPath(client, "HPMSA_StorageCapabilities");

					// Selects capabilities whose ElementName matches the array's lowercased
					// display name given in quoted form. Only the first match's
					// SupportedRaidValues is used.
					ArrayList supportedRaidLevelList = SMIArrayUtil.getStringValuePropsList(storageCapabilitiesInstList, new String[] { "ElementName" }, new String[] { "\"" + displayName + "\"" },
							new String[] { "SupportedRaidValues" });

					if (supportedRaidLevelList != null && supportedRaidLevelList.size() >= 1) {
						Properties raidLevelProps = (Properties) supportedRaidLevelList.get(0);
						if (raidLevelProps != null && !raidLevelProps.isEmpty()) {
							supportedRaidLevels = raidLevelProps.getProperty("SupportedRaidValues");
						}
					}
				}
				catch (Exception raidLevExp) {
					out.warning("Exception while fetching SupportedRaidValues " + raidLevExp.getMessage());
					out.throwing("HPMSAArrayModeller", "modelData", raidLevExp);
					printDebug(client, "HPMSA_StorageCapabilities");
				}

				// The drive count and capacity here are placeholders. The disk step later
				// overwrites NO_OF_DRIVES and SYSTEM_CAPACITY on this row.
				SANDBUtil.addRaidRow(raidSanObject, raidDeviceId, "Fibre Channel", supportedRaidLevels, "0", "0 TB");

				/*
				 ** Product Props **
				 **
				 **1. Vendor/manufacturer
				 **2. Product(Description)
				 **3. Device(Model)
				 **4. firmware
				 **5. Serial No
				 **6. wwn - nodeWwn
				**/

				try {
					// Shared with the controller step below, which also reads product and
					// physical-package data. It is enumerated once and filtered by a different
					// identifying key each time.
					if (productInstList == null || productInstList.isEmpty()) {
						productInstList = getInstanceListForObjectPath(client, "HPMSA_Product");
					}
					// Product data is matched by IdentifyingNumber equal to the array's CIM Name.
					// Only the first match is used, and an empty Properties stands in when none
					// match.
					ArrayList productPropsList = SMIArrayUtil.getStringValuePropsList(productInstList, new String[] { "IdentifyingNumber" }, new String[] { systemNameValue }, new String[] { "Vendor", "Description",
							"OtherIdentifyingInfo" });

					Properties productProps = new Properties();
					if (productPropsList != null && productPropsList.size() >= 1) {
						productProps = (Properties) productPropsList.get(0);
					}
					out.fine("Product Props :: " + productProps);

					if (physicalPackInstList == null || physicalPackInstList.isEmpty()) {
						physicalPackInstList = getInstanceListForObjectPath(client, "HPMSA_PhysicalPackage");
					}

					ArrayList physicalPackPropsList = SMIArrayUtil.getStringValuePropsList(physicalPackInstList, new String[] { "Name" }, new String[] { systemNameValue }, new String[] { "Version", "Vendor",
							"Name" });

					Properties phyPackageProps = new Properties();
					if (physicalPackPropsList != null && physicalPackPropsList.size() >= 1) {
						phyPackageProps = (Properties) physicalPackPropsList.get(0);
					}
					out.fine("Physical Package Props :: " + phyPackageProps);

					// The vendor comes from the physical package, with the product's Vendor and
					// then "HP" passed as further sources. The manufacturer is fixed to "HP"
					// regardless.
					String vendor = SMIArrayUtil.getStringValue(phyPackageProps, "Vendor", productProps, "Vendor", "HP");

					String manufacturer = "HP";
					String model = SMIArrayUtil.getStringValue(phyPackageProps, "Model", smiModelName);

					String serialNo = SMIArrayUtil.getStringValue(phyPackageProps, "SerialNumber", "NotAvailable");
					String descr = SMIArrayUtil.getStringValue(productProps, "Description", "Storage Array");
					// OtherIdentifyingInfo is used as the WWN, with the array's CIM Name as the
					// default, and is reformatted when non-null.
					String wwn = SMIArrayUtil.getStringValue(productProps, "OtherIdentifyingInfo", systemNameValue);
					out.info("WWN " + wwn);
					String formattedwwn = wwn;
					if (wwn != null) {
						formattedwwn = SMIArrayUtil.getFormattedWwnString(wwn);
					}

					// Firmware is re-enumerated for each array and matched by Name equal to the
					// CIM Name. The version stays "Not Available" when no non-empty match exists.
					firmwareInstList = getInstanceListForObjectPath(client, "HPMSA_Firmware");

					ArrayList firmwarePropsList = SMIArrayUtil.getStringValuePropsList(firmwareInstList, new String[] { "Name" }, new String[] { systemNameValue }, new String[] { "VersionString" });
					String firmwareversion = "Not Available";
					if (firmwarePropsList != null && firmwarePropsList.size() >= 1) {
						Properties firmwareProps = (Properties) firmwarePropsList.get(0);
						if (firmwareProps != null && firmwareProps.size() >= 1) {
							firmwareversion = SMIArrayUtil.getStringValue(firmwareProps, "VersionString", "NotAvailable");
						}
					}

					SANDBUtil.addProductInfoRow(raidSanObject, raidDeviceId, vendor, model, manufacturer, firmwareversion, descr, serialNo);

					/* Tech Support Info */
					SANDBUtil.addTechSupportInfoRow(raidSanObject, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");

					/* fc_info Table */
					SANDBUtil.addFcInfoRow(raidSanObject, raidDeviceId, formattedwwn);

					// The management launch URL is built from the discovered device's name in
					// moProps, not from the array MO name.
					SANDBUtil.addDeviceAppInterfaceRow(raidSanObject, raidDeviceId, "1", "http://" + moName, "Launch Storage Management");
				}
				catch (Exception exc) {
					out.warning("Exception while populating product,techsupport..." + exc.getMessage());
					out.throwing("HPMSAArrayModeller", "modelData", exc);
					printDebug(client, "HPMSA_Product");
					printDebug(client, "HPMSA_PhysicalPackage");
				}
				out.finest("SAN::::HPMSARaidDataModeller::::modelRaid()::::Successfully added RAID attributes to the DO");
				/* Product and Tech Support props End */

				/*
				 ** Disk Drive WBEM enumeration For Capacity calc
				*/
				int noOfDrives = 0;
				// Both totals count only disks that have a matching storage extent with size data.
				// Disks without one still get a row, with 0.0 capacity.
				double raidTotalCapacity = 0.0;

				// The disk list is enumerated once and reused by later arrays; each array's disks
				// are selected by SystemName below.
				if (diskdriveInstList.isEmpty() || diskdriveInstList.size() == 0) {
					diskdriveInstList = getInstanceListForObjectPath(client, "HPMSA_DiskDrive");
				}

				if (!diskdriveInstList.isEmpty() && diskdriveInstList.size() > 0) {
					out.info("Instances Available for : HPMSA_DiskDrive");

					try {
						// Selects the disks whose SystemName equals this array's CIM Name. Each
						// disk runs in its own try, so one bad disk is logged and skipped without
						// stopping the rest.
						ArrayList tmpDiskPropsList = SMIArrayUtil.getStringValuePropsList(diskdriveInstList, new String[] { "SystemName" }, new String[] { systemNameValue }, new String[] { "Name", "DeviceID",
								"ElementName", "OperationalStatus" });

						for (int diskpropscount = 0; diskpropscount < tmpDiskPropsList.size(); diskpropscount++) {
							try {
								Properties diskdriveBasicProps = (Properties) tmpDiskPropsList.get(diskpropscount);
								if (diskdriveBasicProps == null || diskdriveBasicProps.isEmpty()) {
									continue;
								}

								// A disk without a Name throws here. The per-disk catch then skips
								// it before any row is added.
								String diskdriveName = diskdriveBasicProps.getProperty("Name").replaceAll("\"", "");
								String diskdriveDeviceId = SMIArrayUtil.getStringValue(diskdriveBasicProps, "DeviceID", diskdriveName);
								SMIArrayUtil.getStringValue(diskdriveBasicProps, "ElementName", diskdriveName).replaceAll("\"", "");
								String diskdriveOperStatusIndex = SMIArrayUtil.getStringValue(diskdriveBasicProps, "OperationalStatus", "2");
								String diskdriveOperationalStatus = SMIArrayUtil.getOperStatus(diskdriveOperStatusIndex);

								// The extent list is enumerated lazily, at the first disk that
								// needs it, and then reused for all later disks and arrays.
								if (diskStorageExtentInstList.isEmpty() || diskStorageExtentInstList.size() == 0) {
									diskStorageExtentInstList = getInstanceListForObjectPath(client, "HPMSA_StorageExtent");
								}

								String storagePoolId = "Not Available";
								double diskDriveSizeInGB = 0.0;
								if (!diskStorageExtentInstList.isEmpty() && diskStorageExtentInstList.size() > 0) {
									out.info(" Instances Available for : HPMSA_StorageExtent");

									out.fine("Disk Drive Device Id " + diskdriveDeviceId);

									// The extent is matched by both the array's CIM Name and the
									// disk's DeviceID in quoted form. This yields the block size,
									// block count and owning pool.
									ArrayList diskdriveExtentPropsList = SMIArrayUtil.getStringValuePropsList(diskStorageExtentInstList, new String[] { "SystemName", "DeviceID" }, new String[] {
											systemNameValue, "\"" + diskdriveDeviceId + "\"" }, new String[] { "BlockSize", "NumberOfBlocks", "StoragePoolID" });

									out.fine("Disk Drive Extent Props List " + diskdriveExtentPropsList);
									if (diskdriveExtentPropsList != null && diskdriveExtentPropsList.size() >= 1) {
										Properties diskDriveProps = (Properties) diskdriveExtentPropsList.get(0);

										if (diskDriveProps != null && !diskDriveProps.isEmpty()) {

											storagePoolId = SMIArrayUtil.getStringValue(diskDriveProps, "StoragePoolID", "Not Available");

											String blockSize = SMIArrayUtil.getStringValue(diskDriveProps, "BlockSize", "0");
											// Missing values default to "0", giving a size of 0. A
											// non-numeric value throws, and the per-disk catch
											// skips the whole disk.
											long blockSizeinBytes = Long.parseLong(blockSize);

											String noOfBlocks = SMIArrayUtil.getStringValue(diskDriveProps, "NumberOfBlocks", "0");
											long numberOfBlocks = Long.parseLong(noOfBlocks);

											double diskSizeinBytes = numberOfBlocks * blockSizeinBytes;
											// Size is computed in GiB and truncated, not rounded,
											// to two decimals. For example, 1,953,525,168 blocks
											// of 512 bytes give 1,000,204,886,016 bytes, which is
											// 931.5138 GiB, then 93151 after scaling by 100, and
											// 931.51.
											long diskDriveSizeInLong = (long) (((diskSizeinBytes / (1024 * 1024 * 1024)) * 100));
											diskDriveSizeInGB = ((double) diskDriveSizeInLong / 100);
											raidTotalCapacity = raidTotalCapacity + diskDriveSizeInGB;
											noOfDrives = noOfDrives + 1;
										}

									}
								}
								else {
									out.warning("No Instances available for :: HPMSA_StorageExtent");
								}

								if (diskPhyPackageInstList.isEmpty() || diskPhyPackageInstList.size() == 0) {
									diskPhyPackageInstList = getInstanceListForObjectPath(client, "HPMSA_DiskPhysicalPackage");
								}

								String diskdriveModel = "Not Available";
								if (!diskPhyPackageInstList.isEmpty() && diskPhyPackageInstList.size() > 0) {

									out.info("Instances Available for : HPMSA_DiskPhysicalPackage");

									// The disk model comes from HPMSA_DiskPhysicalPackage, matched
									// by Name against the disk's quote-stripped name re-wrapped in
									// quotes. It stays "Not Available" when absent.
									ArrayList diskPhyPackPropsList = SMIArrayUtil.getStringValuePropsList(diskPhyPackageInstList, new String[] { "Name" }, new String[] { "\"" + diskdriveName + "\"" },
											new String[] { "Model" });
									if (diskPhyPackPropsList != null && diskPhyPackPropsList.size() >= 1) {
										Properties diskPhyPackProps = (Properties) diskPhyPackPropsList.get(0);

										if (diskPhyPackProps != null && !diskPhyPackProps.isEmpty()) {
											diskdriveModel = diskPhyPackProps.getProperty("Model");
										}
									}
								}
								else {
									out.warning("No Instances available for :: HPMSA_DiskPhysicalPackage");
								}

								Properties diskProp = new Properties();

								out.info("[ HPMSARaidDataModeller - modelData ] Disk Identifier = " + diskdriveName);

								// The disk MO name joins the array's SAN device id and the disk
								// name. Device id 1204 with disk "0.1" gives "DISK_1204_0.1", so
								// equal disk names on different arrays stay distinct.
								String diskMOName = "DISK_" + raidDeviceId + "_" + diskdriveName;
								out.info("[ HPMSARaidDataModeller - modelData ] Disk MO Name = " + diskMOName);

								diskProp.put("MO_PARENT_NAME", arrayName);
								diskProp.put("MO_NAME", diskMOName);
								diskProp.put("MO_DISPLAY_NAME", diskdriveName);
								diskProp.put("MO_TYPE", "DISK");
								diskProp.put("MO_IS_CONTAINER", "false");

								diskProp.put("MODEL", diskdriveModel);
								diskProp.put("PARENT_ID", raidDeviceId);
								// Raw and configured capacity are both set to the extent-derived
								// size, in GB, which is 0.0 when no extent matched.
								diskProp.put("RAW_CAPACITY", diskDriveSizeInGB);
								diskProp.put("CONFIGURED_CAPACITY", diskDriveSizeInGB);
								diskProp.put("ONLINE_STATE", diskdriveOperationalStatus);
								diskProp.put("ASSOCIATED_POOL", storagePoolId);
								try {
									SANDiskUtil.addDiskDrive(raidSanObject, modelId, diskProp);
								} catch (SANLicenseException e) {
									out.warning("[ HPMSAArrayModeller - modelData ] License limit exceeded exception. Message = " + e.getMessage());
									errorMessage = "opstor.admin.license.disk.limit.exceeded";
									return false;
								} catch (Exception e) {
									out.warning("[ HPMSAArrayModeller - modelData ] Exception while adding disk Drive. Message = " + e.getMessage());
									out.throwing(e);
								}
								out.info("[ HPMSAArrayModeller - modelData ] Successfully added drive " + diskdriveName + " attributes to the DO");
							}
							catch (Exception e) {
								out.warning("Exception while processing Disk Drive ::Message :" + e.getMessage());
								out.throwing("HPMSAArrayModeller", "modelData", e);
							}

						}
						out.fine("HPMSAArrayModeller :: added DiskDrive DO");
					}
					catch (Exception diskdo) {
						out.warning("Exception while Adding Disk DO " + diskdo.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", diskdo);
						printDebug(client, "HPMSA_DiskDrive");
						printDebug(client, "HPMSA_StorageExtent");
					}

				}else{
					out.warning("No Instances available for :: HPMSA_DiskDrive");
				}

				try {
					// Summed GB are turned into TB truncated to four decimals. For example, four
					// disks of 931.51 GB give 3726.04 / 1024 = 3.63871, then 36387 after scaling
					// by 10000, and 3.6387 TB.
					long totalSizeInLong = (long) (((raidTotalCapacity / 1024) * 10000));
					double totalSizeInTB = (double) ((double) totalSizeInLong / 10000);

					out.info("Raid Total Capacity :: " + (totalSizeInTB));
					out.info("Total No Of drives :: " + noOfDrives);

					// updation based on devId
					Hashtable keyColumn = new Hashtable();
					// The update is keyed by the array MO's id rather than the SAN device id
					// returned earlier.
					keyColumn.put("DEVICE_ID", raidMO.getMoID());

					SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, keyColumn, "Raid", "NO_OF_DRIVES", new Integer(noOfDrives));
					SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, keyColumn, "Raid", "SYSTEM_CAPACITY", totalSizeInTB + " TB");

				}
				catch (Exception raidEx) {
					out.warning("Exception while updating Raid Table " + raidEx.getMessage());
					out.throwing("HPMSAArrayModeller", "modelData", raidEx);
				}

				/*
				 ** Storage Volume **
				 ** AccessList , SpaceConsumed/Capacity
				**/

				if (storageVolumeInstList.isEmpty() || storageVolumeInstList.size() == 0) {
					// Volumes are enumerated once and reused; each array's volumes are selected by
					// SystemName below.
					storageVolumeInstList = getInstanceListForObjectPath(client, "HPMSA_StorageVolume");
				}

				if (storageVolumeInstList.isEmpty() && storageVolumeInstList.size() <= 0) {
					out.warning("No Instances available for : " + "HPMSA_StorageVolume ");
				}else {
					out.info("Instances Available for : " + "HPMSA_StorageVolume");

					try {
						ArrayList storageVolumePropsList = SMIArrayUtil.getStringValuePropsList(storageVolumeInstList, new String[] { "SystemName" }, new String[] { systemNameValue }, new String[] {
								"AccessList", "SpaceConsumed", "OperationalStatus", "ElementName", "StoragePoolID", "Name" });

						for (int storagevolumepropscount = 0; storagevolumepropscount < storageVolumePropsList.size(); storagevolumepropscount++) {
							try {
								Properties storageVolumeProps = (Properties) storageVolumePropsList.get(storagevolumepropscount);
								if (storageVolumeProps != null && !storageVolumeProps.isEmpty()) {

									out.fine("storagevolumeprops " + storageVolumeProps);
									// A volume without a Name throws here, and the per-volume
									// catch skips it.
									String storageVolumeName = storageVolumeProps.getProperty("Name").replaceAll("\"", "");
									String accessList = SMIArrayUtil.getStringValue(storageVolumeProps, "AccessList", "NotAvailable");
									String spaceConsumed = SMIArrayUtil.getStringValue(storageVolumeProps, "SpaceConsumed", "0");
									long spaceInBytes = Long.parseLong(spaceConsumed);
									// SpaceConsumed in bytes is turned into GiB truncated to three
									// decimals. For example, 5,000,000,000 bytes give 4.6566 GiB,
									// then 4656 after scaling by 1000, and "4.656 GB".
									long spaceInGB = (long) ((spaceInBytes / (1024.0 * 1024 * 1024)) * 1000);
									double spaceDoubleInGB = ((double) spaceInGB / 1000);
									String storageVolumeOperStatusIndex = SMIArrayUtil.getStringValue(storageVolumeProps, "OperationalStatus", "2");
									String storageVolumeOperationalStatus = SMIArrayUtil.getOperStatus(storageVolumeOperStatusIndex);
									String storageVolumeElementName = SMIArrayUtil.getStringValue(storageVolumeProps, "ElementName", storageVolumeName).replaceAll("\"", "");
									out.fine("storagevolume element name " + storageVolumeElementName);
									// The pool id defaults to "-" for volumes that report no
									// StoragePoolID.
									String storageVolumePoolId = SMIArrayUtil.getStringValue(storageVolumeProps, "StoragePoolID", "-");

									/* Adding StorageVolume DO */
									SMIArrayUtil.addStorageVolumeRow(raidSanObject, raidDeviceId, storageVolumeElementName, accessList, spaceDoubleInGB + " GB", storageVolumeOperationalStatus,
											storageVolumePoolId);
									out.fine("HPMSAArrayModeller :: added StorageVolume :: " + storageVolumeName + " to the DO");
								}
							}
							catch (Exception e) {
								out.warning("Exception while processing Storage Volume Message :" + e.getMessage());
								out.throwing("HPMSAArrayModeller", "modelData", e);
							}
							out.fine("HPMSAArrayModeller :: added Storage Volume DO");
						}
					}
					catch (Exception volumeDoEx) {
						out.warning("Exception while adding Volume DO " + volumeDoEx);
						out.throwing("HPMSAArrayModeller", "modelData", volumeDoEx);
						printDebug(client, "HPMSA_StorageVolume");
					}
				}

				/* Map storage pool ID to hosting array name */

				Properties hostedPoolProps = new Properties();
				// This map, pool id to hosting array, is rebuilt for each array from the cached
				// association list. The storage-pool step below needs it to pick this array's
				// pools, so it must be built first.
				if (hostedStoragePoolInstList.isEmpty() || hostedStoragePoolInstList.size() == 0) {
					hostedStoragePoolInstList = getInstanceListForObjectPath(client, "HPMSA_HostedStoragePool");
				}
				if (!hostedStoragePoolInstList.isEmpty() && hostedStoragePoolInstList.size() > 0) {
					out.info("Instances Available for : " + "HPMSA_HostedStoragePool");
				}
				else {
					out.warning("No Instances available for : " + "HPMSA_HostedStoragePool");
				}
				// Each association instance runs in its own try, so a malformed one is logged and
				// skipped.
				for (int hostedpoolinstcount = 0; hostedpoolinstcount < hostedStoragePoolInstList.size(); hostedpoolinstcount++) {
					try {
						CIMInstance hostedPoolInst = (CIMInstance) hostedStoragePoolInstList.get(hostedpoolinstcount);
						out.fine("HOSTED POOL INSTANCE " + hostedPoolInst);

						CIMProperty arrayMapProp = hostedPoolInst.getProperty("GroupComponent");
						if (arrayMapProp != null && arrayMapProp.getValue() != null && !arrayMapProp.getValue().isNull()) {
							out.fine("Primary Hosted Pool Prop available " + arrayMapProp);
							// Quotes are removed from the reference string before it is parsed as
							// an object path. The key value then has backslashes stripped.
							CIMObjectPath arrayObjectPath = new CIMObjectPath(arrayMapProp.getValue().toString().replaceAll("\"", ""));
							if (arrayObjectPath != null && arrayObjectPath.getKey("Name") != null && !arrayObjectPath.getKey("Name").equals("")) {
								String keyName = arrayObjectPath.getKey("Name").getValue().toString();
								if (keyName != null && !keyName.equals("")) {
									String arrayPoolName = keyName.replaceAll("\\\\", "");
									out.fine("Array Name In HPMSA_HostedStoragePool  " + arrayPoolName);

									CIMProperty mapPoolProp = hostedPoolInst.getProperty("PartComponent");
									if (mapPoolProp != null && mapPoolProp.getValue() != null && !mapPoolProp.getValue().isNull()) {

										CIMObjectPath poolObjectPath = new CIMObjectPath(mapPoolProp.getValue().toString().replaceAll("\"", ""));
										if (poolObjectPath != null && poolObjectPath.getKey("InstanceID") != null && !poolObjectPath.getKey("InstanceID").equals("")) {
											String keyPoolId = poolObjectPath.getKey("InstanceID").getValue().toString();
											if (keyPoolId != null && !keyPoolId.equals("")) {
												String mapPoolId = keyPoolId.replaceAll("\\\\", "");
												out.fine("Pool ID In HPMSA_HostedStoragePool  " + mapPoolId);

												// Keys and values are the key values' string forms
												// with backslashes removed. A pool id seen twice
												// keeps the last array name.
												hostedPoolProps.setProperty(mapPoolId, arrayPoolName);
												out.fine(" Hosted Pool Props : " + hostedPoolProps);
											}
										}
									}
								}
							}
						}
					}
					catch (Exception hostedPoolEx) {
						out.warning("Exception while processing HPMSA_HostedStoragePool " + hostedPoolEx.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", hostedPoolEx);
						printDebug(client, "HPMSA_HostedStoragePool");
					}
				}

				/* Primordial Pool Ids Start */

				Properties hostedPrimordialProps = new Properties();
				// Same mapping as for hosted pools, but for primordial pools. It feeds the
				// primordial-pool step below.
				if (hostedPrimordialPoolInstList.isEmpty() || hostedPrimordialPoolInstList.size() == 0) {
					hostedPrimordialPoolInstList = getInstanceListForObjectPath(client, "HPMSA_HostedPrimordialPool");
				}
				if (!hostedPrimordialPoolInstList.isEmpty() && hostedPrimordialPoolInstList.size() > 0) {
					out.info("Instances Available for : " + "HPMSA_HostedPrimordialPool");
				}
				else {
					out.warning("No Instances available for : " + "HPMSA_HostedPrimordialPool");
				}

				// Each association instance runs in its own try, so a malformed one is logged and
				// skipped without stopping the map.
				for (int hostedPrimordialinstcount = 0; hostedPrimordialinstcount < hostedPrimordialPoolInstList.size(); hostedPrimordialinstcount++) {
					try {
						CIMInstance hostedPrimordialPoolInst = (CIMInstance) hostedPrimordialPoolInstList.get(hostedPrimordialinstcount);
						out.fine("HOSTED PREMORDIAL POOL INSTANCE " + hostedPrimordialPoolInst);

						CIMProperty arrayMapProp = hostedPrimordialPoolInst.getProperty("GroupComponent");
						if (arrayMapProp != null && arrayMapProp.getValue() != null && !arrayMapProp.getValue().isNull()) {
							out.fine("Primary Hosted Pool Prop available " + arrayMapProp);
							CIMObjectPath arrayObjectPath = new CIMObjectPath(arrayMapProp.getValue().toString().replaceAll("\"", ""));
							if (arrayObjectPath != null && arrayObjectPath.getKey("Name") != null && !arrayObjectPath.getKey("Name").equals("")) {
								String keyName = arrayObjectPath.getKey("Name").getValue().toString();
								if (keyName != null && !keyName.equals("")) {
									String arrayPoolName = keyName.replaceAll("\\\\", "");
									out.fine("Array Name In HPMSA_HostedPrimordialPool  " + arrayPoolName);

									CIMProperty mapPoolProp = hostedPrimordialPoolInst.getProperty("PartComponent");
									if (mapPoolProp != null && mapPoolProp.getValue() != null && !mapPoolProp.getValue().isNull()) {

										CIMObjectPath poolObjectPath = new CIMObjectPath(mapPoolProp.getValue().toString().replaceAll("\"", ""));
										if (poolObjectPath != null && poolObjectPath.getKey("InstanceID") != null && !poolObjectPath.getKey("InstanceID").equals("")) {
											String keyPoolId = poolObjectPath.getKey("InstanceID").getValue().toString();
											if (keyPoolId != null && !keyPoolId.equals("")) {
												String mapPoolId = keyPoolId.replaceAll("\\\\", "");
												out.fine("Pool ID In HPMSA_HostedPremordialPool  " + mapPoolId);

												hostedPrimordialProps.setProperty(mapPoolId, arrayPoolName);
												out.fine(" Hosted Primordial Pool Props : " + hostedPrimordialProps);
											}
										}
									}
								}
							}
						}
					}
					catch (Exception hostedPoolEx) {
						out.warning("Exception while processing HPMSA_HostedPrimordialPool " + hostedPoolEx.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", hostedPoolEx);
						printDebug(client, "HPMSA_HostedPrimordialPool");
					}
				}

				// The array's configured, used and free totals, in GB, summed over its storage
				// pools. They are written to the RAID row in TB after both pool steps.
				double arrayConfigSpace = 0.0;
				double arrayUsedSpace = 0.0;
				double arrayFreeSpace = 0.0;

				if (storagePoolInstList.isEmpty() || storagePoolInstList.size() == 0) {
					storagePoolInstList = getInstanceListForObjectPath(client, "HPMSA_StoragePool");
				}
				if (!storagePoolInstList.isEmpty() && storagePoolInstList.size() > 0) {
					out.info("Instances Available for : " + "HPMSA_StoragePool");
					try {
						for (int storagepoolinstcount = 0; storagepoolinstcount < storagePoolInstList.size(); storagepoolinstcount++) {
							CIMInstance storagePoolInst = (CIMInstance) storagePoolInstList.get(storagepoolinstcount);
							if (storagePoolInst == null) {
								continue;
							}

							CIMProperty poolIdProp = storagePoolInst.getProperty("InstanceID");
							if (poolIdProp == null || poolIdProp.getValue() == null || poolIdProp.getValue().isNull()) {
								continue;
							}
							try {
								String storagePoolInstanceId = poolIdProp.getValue().toString().replaceAll("\"", "").replaceAll("\\\\", "");
								// The instance id is wrapped in quotes for the lookup. So a pool
								// is found only when the association stored its id in that quoted
								// string form.
								String parentArrayName = hostedPoolProps.getProperty("\"" + storagePoolInstanceId + "\"");
								out.fine("Parent array Name in HstStr Pool " + parentArrayName + " System Name Value :" + systemNameValue);
								// Only pools whose hosting array equals this array's raw CIM Name
								// are modelled. Pools of other arrays in the shared list are
								// passed over.
								if (parentArrayName != null && parentArrayName.equals(systemNameValue)) {
									// The full pool list is filtered again by this pool's quoted
									// InstanceID to obtain its space and naming properties. Only
									// the first match is used.
									ArrayList storagePoolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList, new String[] { "InstanceID" }, new String[] { "\""
											+ storagePoolInstanceId + "\"" }, new String[] { "TotalManagedSpace", "RemainingManagedSpace", "Primordial", "ElementName" });

									if (storagePoolPropsList != null && storagePoolPropsList.size() >= 1) {
										try {
											Properties storagePoolProps = (Properties) storagePoolPropsList.get(0);
											if (storagePoolProps != null && !storagePoolProps.isEmpty()) {

												String poolElementName = SMIArrayUtil.getStringValue(storagePoolProps, "ElementName", storagePoolInstanceId);

												String totalBlockSize = SMIArrayUtil.getStringValue(storagePoolProps, "TotalManagedSpace", "0");
												long totalsizeInBytes = Long.parseLong(totalBlockSize);
												// Managed space in bytes is turned into GiB
												// truncated to three decimals. For example,
												// 1,099,511,627,776 bytes give exactly 1024.0 GB.
												long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0 * 1024 * 1024)) * 1000);
												double totalsizeInGB = ((double) totalsizeInLong / 1000);

												String remainingBlockSize = SMIArrayUtil.getStringValue(storagePoolProps, "RemainingManagedSpace", "0");
												long remainingsizeInBytes = Long.parseLong(remainingBlockSize);
												long remainingsizeInLong = (long) ((remainingsizeInBytes / (1024.0 * 1024 * 1024)) * 1000);
												double remainingsizeInGB = ((double) remainingsizeInLong / 1000);

												// Used space is total minus remaining after both
												// have been truncated. For example, 1024.0 minus
												// 300.5 gives 723.5 GB.
												double usedSizeInGB = totalsizeInGB - remainingsizeInGB;

												String primordial = SMIArrayUtil.getStringValue(storagePoolProps, "Primordial", "Not Available");

												// Only the storage pools in this step add to the
												// array totals. Primordial pools below get rows but
												// leave the totals unchanged.
												arrayConfigSpace = arrayConfigSpace + totalsizeInGB;
												arrayUsedSpace = arrayUsedSpace + usedSizeInGB;
												arrayFreeSpace = arrayFreeSpace + remainingsizeInGB;
												/* Adding StoragePool DO */
												SMIArrayUtil.addStoragePoolRow(raidSanObject, raidDeviceId, storagePoolInstanceId, poolElementName, totalsizeInGB + " GB",
														remainingsizeInGB + " GB", primordial);

												out.fine("HPMSAArrayModeller :: added StoragePool  :: " + storagePoolInstanceId + " to the DO");
											}
										}
										catch (Exception e) {
											out.warning("Exception while processing storage pool :: Message :" + e.getMessage());
											out.throwing("HPMSAArrayModeller", "modelData", e);
										}

										out.fine("HPMSAArrayModeller :: added Storage Pool DO");
									}
								}
							}
							catch (Exception storagepoolex) {
								out.warning("Exception while Adding Storage Pool Ex " + storagepoolex.getMessage());
								out.throwing("HPMSAArrayModeller", "modelData", storagepoolex);
							}
						}
					}
					catch (Exception strex) {
						out.warning("Exception while processing StoragePool Instance list " + strex.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", strex);
						printDebug(client, "HPMSA_StoragePool");
					}
				}
				else {
					out.warning("No Instances available for :: HPMSA_StoragePool");
				}

				if (primordialStoragePoolInstList.isEmpty() || primordialStoragePoolInstList.size() == 0) {
					// Primordial pools are enumerated once and matched to this array through the
					// primordial association map built above.
					primordialStoragePoolInstList = getInstanceListForObjectPath(client, "HPMSA_PrimordialPool");
				}

				if (!primordialStoragePoolInstList.isEmpty() && primordialStoragePoolInstList.size() > 0) {
					out.info("Instances Available for : HPMSA_PrimordialPool");
					try {
						for (int primordialpoolinstcount = 0; primordialpoolinstcount < primordialStoragePoolInstList.size(); primordialpoolinstcount++) {
							CIMInstance primordialPoolInst = (CIMInstance) primordialStoragePoolInstList.get(primordialpoolinstcount);
							if (primordialPoolInst == null) {
								continue;
							}

							CIMProperty poolIdProp = primordialPoolInst.getProperty("InstanceID");
							if (poolIdProp == null || poolIdProp.getValue() == null || poolIdProp.getValue().isNull()) {
								continue;
							}
							try {
								String storagePoolInstanceId = poolIdProp.getValue().toString().replaceAll("\"", "").replaceAll("\\\\", "");
								out.fine("Primordial Pool Instance ID " + storagePoolInstanceId);
								// As with storage pools, the lookup key is the quote-wrapped
								// instance id, and the hosting name must equal the raw CIM Name.
								String parentArrayName = hostedPrimordialProps.getProperty("\"" + storagePoolInstanceId + "\"");
								out.fine("Parent array Name in HstStr Pool " + parentArrayName + " System Name Value :" + systemNameValue);
								if (parentArrayName != null && parentArrayName.equals(systemNameValue)) {
									ArrayList primordialStoragePoolPropsList = SMIArrayUtil.getStringValuePropsList(primordialStoragePoolInstList, new String[] { "InstanceID" }, new String[] { "\""
											+ storagePoolInstanceId + "\"" }, new String[] { "TotalManagedSpace", "RemainingManagedSpace", "Primordial", "ElementName" });

									if (primordialStoragePoolInstList != null && primordialStoragePoolPropsList.size() >= 1) {
										try {
											Properties primordialPoolProps = (Properties) primordialStoragePoolPropsList.get(0);
											if (primordialPoolProps != null && !primordialPoolProps.isEmpty()) {

												String poolElementName = SMIArrayUtil.getStringValue(primordialPoolProps, "ElementName", storagePoolInstanceId);
												String totalBlockSize = SMIArrayUtil.getStringValue(primordialPoolProps, "TotalManagedSpace", "0");
												long totalsizeInBytes = Long.parseLong(totalBlockSize);
												long totalsizeInLong = (long) ((totalsizeInBytes / (1024.0 * 1024 * 1024)) * 1000);
												double totalsizeInGB = ((double) totalsizeInLong / 1000);

												String remainingBlockSize = SMIArrayUtil.getStringValue(primordialPoolProps, "RemainingManagedSpace", "0");
												long remainingsizeInBytes = Long.parseLong(remainingBlockSize);
												long remainingsizeInLong = (long) ((remainingsizeInBytes / (1024.0 * 1024 * 1024)) * 1000);
												double remainingsizeInGB = ((double) remainingsizeInLong / 1000);

												double usedSizeInGB = totalsizeInGB - remainingsizeInGB;

												String primordial = SMIArrayUtil.getStringValue(primordialPoolProps, "Primordial", "Not Available");

												/* Adding PrimordialPool DO */
												SMIArrayUtil.addStoragePoolRow(raidSanObject, raidDeviceId, storagePoolInstanceId, poolElementName, totalsizeInGB + " GB",
														remainingsizeInGB + " GB", primordial);

												out.fine("HPMSAArrayModeller :: added Primordial Pool  :: " + storagePoolInstanceId + " to the DO");
											}
										}
										catch (Exception e) {
											out.warning("Exception while processing primordial pool  ::Message :" + e.getMessage());
											out.throwing("HPMSAArrayModeller", "modelData", e);
										}
									}
								}
								out.fine("HPMSAArrayModeller :: added Primordial Pool DO");
							}
							catch (Exception primordialpoolex) {
								out.warning("Exception while Adding Primordial Pool Ex " + primordialpoolex.getMessage());
								out.throwing("HPMSAArrayModeller", "modelData", primordialpoolex);
							}
						}
					}
					catch (Exception pEx) {
						out.warning("Exception while modelling Primordial Storage Pool " + pEx.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", pEx);
						printDebug(client, "HPMSA_PrimordialPool");
					}
				}
				else {
					out.warning("No Instances available for :: HPMSA_PrimordialPool");
				}

				// updation based on devId
				try {
					// Each GB total is divided by 1024 and truncated to four decimals. For
					// example, 2048.5 GB becomes 2.0004 TB.
					long configSizeInLong = (long) (((arrayConfigSpace / 1024) * 10000));
					double configSizeInTB = (double) ((double) configSizeInLong / 10000);

					long usedSizeInLong = (long) (((arrayUsedSpace / 1024) * 10000));
					double usedSizeInTB = (double) ((double) usedSizeInLong / 10000);

					long freeSizeInLong = (long) (((arrayFreeSpace / 1024) * 10000));
					double freeSizeInTB = (double) ((double) freeSizeInLong / 10000);

					out.info("Raid Config Capacity :: " + configSizeInTB);
					out.info("Raid Used Capacity :: " + usedSizeInTB);
					out.info("Raid Free Capacity :: " + freeSizeInTB);

					Hashtable keyColumn = new Hashtable();
					keyColumn.put("DEVICE_ID", raidMO.getMoID());

					SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, keyColumn, "Raid", "CONFIG_CAPACITY", new Double(configSizeInTB));
					SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, keyColumn, "Raid", "USED_CAPACITY", new Double(usedSizeInTB));
					SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, keyColumn, "Raid", "FREE_CAPACITY", new Double(freeSizeInTB));

				}
				catch (Exception raidEx) {
					out.warning("Exception while updating Raid Table " + raidEx.getMessage());
					out.throwing("HPMSAArrayModeller", "modelData", raidEx);
				}

				/* Controller Map */

				ArrayList controllerList = new ArrayList();
				// Maps each controller's CIM Name to its ElementName. The port step needs this to
				// find a port's parent controller MO, so controllers must be modelled before
				// ports.
				Properties ctlrDeviceIdProps = new Properties();
				if (controllerInstList.isEmpty() || controllerInstList.size() == 0) {
					controllerInstList = getInstanceListForObjectPath(client, "HPMSA_ArrayController");
				}

				if (!controllerInstList.isEmpty() && controllerInstList.size() > 0) {
					out.info("Instances Available for : HPMSA_ArrayController");

					// Controllers are selected by HostArraySystem equal to this array's CIM Name.
					ArrayList controllerPropsList = SMIArrayUtil.getStringValuePropsList(controllerInstList, new String[] { "HostArraySystem" }, new String[] { systemNameValue }, new String[] {
							"Name", "ElementName", "OperationalStatus" });
					for (int controllerpropscount = 0; controllerpropscount < controllerPropsList.size(); controllerpropscount++) {
						try {
							Properties controllerProps = (Properties) controllerPropsList.get(controllerpropscount);
							if (controllerProps == null || controllerProps.isEmpty()) {
								continue;
							}

							// ElementName becomes the controller MO name and Name is the key used
							// by the port associations. A missing value throws, and the
							// per-controller catch skips it.
							String ctlrName = controllerProps.getProperty("ElementName").replaceAll("\"", "");
							out.info("Controller Name : " + ctlrName);
							String ctlrKeyName = controllerProps.getProperty("Name").replaceAll("\"", "");
							out.info("Controller Key Name : " + ctlrKeyName);

							// A fresh Properties is assigned to the array's variable, so the array
							// MO's own props are no longer reachable through it.
							moObjProps = new Properties();
							moObjProps.put("name", ctlrName);
							moObjProps.put("parentKey", arrayName);
							moObjProps.put("type", "RAIDController");
							moObjProps.put("isContainer", "true");
							ManagedObject raidControllerMO = SANUtil.createMO(moObjProps);

							// Only this array's controller keys go into the list. The port step
							// uses it to model only ports owned by these controllers.
							controllerList.add(ctlrKeyName);
							out.fine("Controller List " + controllerList);
							ctlrDeviceIdProps.setProperty(ctlrKeyName, ctlrName);
							out.fine("ctlrDeviceIdProps " + ctlrDeviceIdProps);

							long ctlrDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, ctlrName, "NULL", "Not Available", System.currentTimeMillis() + "");

							// Unlike the other status reads, there is no default index here; the
							// raw value, which may be null, goes straight to getOperStatus.
							String ctlrOperStatusIndex = controllerProps.getProperty("OperationalStatus");
							String ctlrOperationalStatus = SMIArrayUtil.getOperStatus(ctlrOperStatusIndex);

							SANDBUtil.addRaidControllerRow(raidSanObject, ctlrDeviceId, raidDeviceId, ctlrName, ctlrOperationalStatus, "0", "Not Available", "Not Available", "Not Available",
									"Not Available");

							out.finest("SAN::::HPMSARaidDataModeller::::modelRaid()::::Successfully added RAID Controller attributes DO to the DB");

							/* Product Props Start */
							/*
               					 ** Controllers Product Props (Finding Controller serial no,version,vendor,model,desc of the controller) **
               					 **
               					 **1. Vendor/manufacturer
               					 **2. Product(Description)
               					 **3. Device(Model)
               					 **4. firmware
               					 **5. Serial No
               					**/
							try {
								if (productInstList == null || productInstList.isEmpty()) {
									productInstList = getInstanceListForObjectPath(client, "HPMSA_Product");
								}

								// The cached product list is reused and matched by
								// IdentifyingNumber equal to the controller's key name rather than
								// the array's.
								ArrayList ctlrproductPropsList = SMIArrayUtil.getStringValuePropsList(productInstList, new String[] { "IdentifyingNumber" }, new String[] { ctlrKeyName }, new String[] { "Vendor",
										"Description", "OtherIdentifyingInfo" });

								Properties ctlrproductProps = new Properties();
								if (ctlrproductPropsList != null && ctlrproductPropsList.size() >= 1) {
									ctlrproductProps = (Properties) ctlrproductPropsList.get(0);
								}
								out.fine("Controller Product Props :: " + ctlrproductProps);

								if (physicalPackInstList == null || physicalPackInstList.isEmpty()) {
									physicalPackInstList = getInstanceListForObjectPath(client, "HPMSA_PhysicalPackage");
								}

								ArrayList ctlrphysicalPackPropsList = SMIArrayUtil.getStringValuePropsList(physicalPackInstList, new String[] { "Name" }, new String[] { ctlrKeyName }, new String[] { "Version", "Vendor",
										"Name" });

								Properties ctlrphyPackageProps = new Properties();
								if (ctlrphysicalPackPropsList != null && ctlrphysicalPackPropsList.size() >= 1) {
									ctlrphyPackageProps = (Properties) ctlrphysicalPackPropsList.get(0);
								}
								out.fine("Physical Package Props :: " + ctlrphyPackageProps);

								String ctlrvendor = SMIArrayUtil.getStringValue(ctlrphyPackageProps, "Vendor", ctlrproductProps, "Vendor", "HP");
								String ctlrmanufacturer = "HP";
								// For controllers the model comes from the physical package's
								// Name, and the vendor falls back as for the array.
								String ctlrmodel = SMIArrayUtil.getStringValue(ctlrphyPackageProps, "Name", "NotAvailable");
								// Unlike the array's firmware lookup, this one goes through
								// SMIArrayUtil with the client and the SMI props. It matches
								// HPMSA_Firmware by Name equal to the controller key.
								String ctlrfirmwareversion = SMIArrayUtil.getFirstStringValue(client, smiProps, "HPMSA_Firmware", new String[] { "Name" }, new String[] { ctlrKeyName }, "VersionString");
								String ctlrserialNo = SMIArrayUtil.getStringValue(ctlrphyPackageProps, "SerialNumber", "NotAvailable");
								String ctlrdescr = SMIArrayUtil.getStringValue(ctlrproductProps, "Description", "NotAvailable");

								SANDBUtil.addProductInfoRow(raidSanObject, ctlrDeviceId, ctlrvendor, ctlrmodel, ctlrmanufacturer, ctlrfirmwareversion, ctlrdescr, ctlrserialNo);
								SANDBUtil.addTechSupportInfoRow(raidSanObject, ctlrDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
							}
							catch (Exception ex) {
								out.warning("Exception while modelling Controller Product props " + ex.getMessage());
								out.throwing("HPMSAArrayModeller", "modelData", ex);
							}
							// Events are raised unless the severity is 5. A status of DOWN is
							// added only when availabilityState reports the status as unavailable;
							// otherwise no status key is set.
							int ctlrSeverity = SMIArrayUtil.getSeverityFromOperStatus(ctlrOperationalStatus);
							if (ctlrSeverity != 5) {
								String ctlrEventMessage = "Controller" + " Operational Status : " + ctlrOperationalStatus;
								// operational status for controller
								HashMap<String, String> eventProps = new HashMap<String, String>();
								eventProps.put("category", "RAID");
								eventProps.put("severity", String.valueOf(ctlrSeverity));
								eventProps.put("sourceMoName", raidMO.getName());
								eventProps.put("moName", raidControllerMO.getName());
								eventProps.put("eventMsg", ctlrEventMessage);
								eventProps.put("sourceDisplayName", raidMO.getDisplayName());
								if (!SMIArrayUtil.availabilityState(ctlrOperationalStatus)) {
									eventProps.put("status", "DOWN");
								}
								eventProps.put("componentName", "RaidController");

								generateEvent(eventProps);
							}

						}
						catch (Exception e) {
							out.warning("Exception while processing controller Instance " + e.getMessage());
							out.throwing("HPMSAArrayModeller", "modelData", e);
							printDebug(client, "HPMSA_ArrayController");
						}
					}

				}
				else {
					out.warning("No Instances available for : HPMSA_ArrayController");
				}

				/* Map port device ID to controller name */

				Properties portCtlrProps = new Properties();

				// This association is turned into a map from port DeviceID to controller key name.
				// The port step reads that map to find each port's parent.
				if (controllerPortAssocInstList.isEmpty() || controllerPortAssocInstList.size() == 0) {
					controllerPortAssocInstList = getInstanceListForObjectPath(client, "HPMSA_ArrayControllerFCPort");
				}

				if (!controllerPortAssocInstList.isEmpty() && controllerPortAssocInstList.size() > 0) {
					out.info("Instances Available for : " + "HPMSA_ArrayControllerFCPort");
				}
				else {
					out.warning("No Instances available for : " + "HPMSA_ArrayControllerFCPort");
				}

				for (int ctlrportassocinstcount = 0; ctlrportassocinstcount < controllerPortAssocInstList.size(); ctlrportassocinstcount++) {
					try {
						CIMInstance ctlrPortMapInst = (CIMInstance) controllerPortAssocInstList.get(ctlrportassocinstcount);
						out.fine("ARRAY CONTROLLER FC PORT INSTANCE " + ctlrPortMapInst);

						CIMProperty ctlrPortMapProp = ctlrPortMapInst.getProperty("GroupComponent");
						if (ctlrPortMapProp != null && ctlrPortMapProp.getValue() != null && !ctlrPortMapProp.getValue().isNull()) {
							out.fine("Primary Prop available " + ctlrPortMapProp);
							CIMObjectPath ctlrObjectPath = new CIMObjectPath(ctlrPortMapProp.getValue().toString().replaceAll("\"", ""));
							if (ctlrObjectPath != null && ctlrObjectPath.getKey("Name") != null && !ctlrObjectPath.getKey("Name").equals("")) {
								String keyName = ctlrObjectPath.getKey("Name").getValue().toString();
								if (keyName != null && !keyName.equals("")) {
									// Backslashes and quotes are stripped from both controller
									// name and port id. They must then match the stripped forms in
									// controllerList and the port step's lookup.
									String mapCtlrName = keyName.replaceAll("\\\\", "").replaceAll("\"", "");
									out.fine("Ctlr Name In HPMSA_ArrayController Port " + mapCtlrName);

									CIMProperty mapPortCltrProp = ctlrPortMapInst.getProperty("PartComponent");
									if (mapPortCltrProp != null && mapPortCltrProp.getValue() != null && !mapPortCltrProp.getValue().isNull()) {
										out.fine("Part Component Name " + mapPortCltrProp.getValue().toString());
										CIMObjectPath ctlrPortObjectPath = new CIMObjectPath(mapPortCltrProp.getValue().toString().replaceAll("\"", ""));
										if (ctlrPortObjectPath != null && ctlrPortObjectPath.getKey("DeviceID") != null && !ctlrPortObjectPath.getKey("DeviceID").equals("")) {
											String keyDeviceId = ctlrPortObjectPath.getKey("DeviceID").getValue().toString();
											if (keyDeviceId != null && !keyDeviceId.equals("")) {
												String mapPortDeviceId = keyDeviceId.replaceAll("\\\\", "").replaceAll("\"", "");
												out.fine("Port Device ID In HPMSA_ArrayController Port " + mapPortDeviceId);
												portCtlrProps.setProperty(mapPortDeviceId, mapCtlrName);
												out.fine(" Port Controller Props : " + portCtlrProps);
											}
										}
									}
								}
							}
						}
					}
					catch (Exception mapEx) {
						out.warning("Exception while processing HPMSA_ArrayController " + mapEx.getMessage());
						out.throwing("HPMSAArrayModeller", "modelData", mapEx);
						printDebug(client, "HPMSA_ArrayControllerFCPort");
					}
				}

				/* Port Info */

				if (controllerPortInstList.isEmpty() || controllerPortInstList.size() == 0) {
					// Front-end ports are enumerated once and reused; each array keeps only the
					// ports mapped to its own controllers.
					controllerPortInstList = getInstanceListForObjectPath(client, "HPMSA_FCPort");
				}

				if (!controllerPortInstList.isEmpty() && controllerPortInstList.size() > 0) {
					out.info("Instances Available for : " + "HPMSA_FCPort");
				}
				else {
					out.warning("No Instances available for : " + "HPMSA_FCPort");
				}

				// One try wraps the whole port loop. A port that throws, for example on a
				// non-numeric UsageRestriction, ends port modelling for this array, and the
				// remaining ports are not added.
				try {
					for (int ctlrportinstcount = 0; ctlrportinstcount < controllerPortInstList.size(); ctlrportinstcount++) {
						CIMInstance ctlrPortInst = (CIMInstance) controllerPortInstList.get(ctlrportinstcount);
						CIMProperty ctlrPortDeviceIdProp = ctlrPortInst.getProperty("DeviceID");
						if (ctlrPortDeviceIdProp != null && ctlrPortDeviceIdProp.getValue() != null && !ctlrPortDeviceIdProp.getValue().isNull()) {
							String ctlrPortDeviceId = ctlrPortDeviceIdProp.getValue().toString();
							out.fine("ctlrPort Device Id " + ctlrPortDeviceId);

							if (ctlrPortDeviceId == null || ctlrPortDeviceId.trim().equals("")) {
								out.warning("Controller Port DeviceId NULL ");
								continue;
							}
							CIMProperty usageRestrictionProp = ctlrPortInst.getProperty("UsageRestriction");
							if (usageRestrictionProp != null && usageRestrictionProp.getValue() != null && !usageRestrictionProp.getValue().isNull()) {
								String usageRestriction = usageRestrictionProp.getValue().toString();
								// Only ports whose UsageRestriction is 2 are modelled. Ports with
								// another value are passed over silently, and a missing value is
								// logged.
								if (usageRestriction != null && Integer.parseInt(usageRestriction) == 2) {
									String parentCtlrName = portCtlrProps.getProperty(ctlrPortDeviceId.replaceAll("\"", ""));
									out.fine("Parent Controller Name :: " + parentCtlrName);
									// The port's parent controller must be one of this array's
									// controllers. Otherwise the port is logged and skipped.
									if (parentCtlrName != null && controllerList.contains(parentCtlrName)) {

										ArrayList fcPortInfoPropsList = SMIArrayUtil.getStringValuePropsList(controllerPortInstList, new String[] { "DeviceID" }, new String[] { ctlrPortDeviceId }, new String[] {
												"Speed", "PortType", "PermanentAddress", "PortNumber", "OperationalStatus", "NetworkAddress", "ElementName" });

										if (fcPortInfoPropsList != null && fcPortInfoPropsList.size() >= 1) {
											Properties fcPortInfoProps = (Properties) fcPortInfoPropsList.get(0);
											if (fcPortInfoProps != null && fcPortInfoProps.size() >= 1) {
												String portSpeedBits = SMIArrayUtil.getStringValue(fcPortInfoProps, "Speed", "0");

												// The Speed value is divided by 2^30 and truncated
												// to two decimals, then labelled GB/s. For example,
												// 8,000,000,000 gives 7.4505, then 745 after scaling
												// by 100, and 7.45.
												long portSpeedInLong = (long) ((Long.parseLong(portSpeedBits) / (1024.0 * 1024 * 1024)) * 100);
												double portSpeedInDouble = (double) portSpeedInLong / 100;
												String portSpeedUnit = "GB/s";

												String portType = SMIArrayUtil.getPortType(SMIArrayUtil.getStringValue(fcPortInfoProps, "PortType", "0"));
												String portwwn = SMIArrayUtil.getStringValue(fcPortInfoProps, "PermanentAddress", "-");
												String fcId = SMIArrayUtil.getStringValue(fcPortInfoProps, "NetworkAddress", "-");
												String formattedportwwn = SMIArrayUtil.getFormattedWwnString(portwwn);
												String portNumber = SMIArrayUtil.getStringValue(fcPortInfoProps, "PortNumber", "0");
												String ctlrPortOperStatusIndex = SMIArrayUtil.getStringValue(fcPortInfoProps, "OperationalStatus", "0");
												String ctlrPortOperationalStatus = SMIArrayUtil.getOperStatus(ctlrPortOperStatusIndex);
												String ctlrPortName = SMIArrayUtil.getStringValue(fcPortInfoProps, "ElementName", ctlrPortDeviceId).replaceAll("\"", "");
												// The controller's ElementName is rebuilt into its
												// MO name. When the server role is 2 it gets a "."
												// plus batch start id suffix, and is trimmed by
												// checkAndTrimMOName either way. That name is used
												// to look up the controller's SAN device id.
												String ctlrElmtName = ctlrDeviceIdProps.getProperty(parentCtlrName);
												if (NmsUtil.getServerRole() == 2) {
													long probeId = NmsUtil.getBatch_StartID();
													ctlrElmtName = SANUtil.checkAndTrimMOName(ctlrElmtName + "." + probeId);
												}
												else {
													ctlrElmtName = SANUtil.checkAndTrimMOName(ctlrElmtName);
												}

												moObjProps = new Properties();
												moObjProps.put("name", ctlrPortName);
												moObjProps.put("parentKey", arrayName);
												moObjProps.put("type", "RAIDControllerPort");
												// The port MO is parented to the array, not to the
												// controller, while the SAN rows below link it to
												// its controller.
												ManagedObject raidControllerPortMO = SANUtil.createMO(moObjProps);
												long portDiscoveredTime = System.currentTimeMillis();
												long portDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject, ctlrPortName, "NULL", "Not Available", portDiscoveredTime + "");

												long ctlrDeviceId = SANDBUtil.getDeviceIdFromMOName(ctlrElmtName);
												Hashtable ctlrPortKeyColumn = new Hashtable();
												ctlrPortKeyColumn.put("DEVICE_ID", ctlrDeviceId);
												// Reads the controller's current NO_OF_PORTS from
												// the uncommitted DataObject and writes it back plus
												// one. Each added port thus raises the count by one,
												// and the stored value must be an Integer for the
												// cast.
												int ctlrPortCount = ((Integer) raidSanObject.getRow("RaidController", new com.adventnet.ds.query.Criteria(new com.adventnet.ds.query.Column("RaidController", "DEVICE_ID"), ctlrDeviceId, 0)).get("NO_OF_PORTS")).intValue();
												SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObject, ctlrPortKeyColumn, "RaidController", "NO_OF_PORTS", new Integer(ctlrPortCount + 1));
												SANDBUtil.addRaidControllerPortRow(raidSanObject, ctlrDeviceId, portDeviceId);
												SANDBUtil.addPortRow(raidSanObject, portDeviceId, portNumber + "", ctlrPortOperationalStatus, portSpeedInDouble + "", portSpeedUnit);
												// The port's FC info row records its formatted WWN,
												// its name and the owning array name.
												SANDBUtil.addFcInfoRow(raidSanObject, portDeviceId, formattedportwwn, ctlrPortName, arrayName, "Storage System");
												SANDBUtil.addFcPortRow(raidSanObject, portDeviceId, fcId, portType);

												out.info("Controller Port Added " + ctlrPortName);

												// Events are raised unless the severity is 5. DOWN
												// is set only when availabilityState reports the
												// status as unavailable.
												int ctlrPortSeverity = SMIArrayUtil.getSeverityFromOperStatus(ctlrPortOperationalStatus);
												if (ctlrPortSeverity != 5) {
													String ctlrPortEventMessage = "Controller Port" + " Operational Status : " + ctlrPortOperationalStatus;
													// operational status for controller port
													HashMap<String, String> eventProps = new HashMap<String, String>();
													eventProps.put("category", "RAID");
													eventProps.put("severity", String.valueOf(ctlrPortSeverity));
													eventProps.put("sourceMoName", raidMO.getName());
													eventProps.put("moName", raidControllerPortMO.getName());
													eventProps.put("eventMsg", ctlrPortEventMessage);
													eventProps.put("sourceDisplayName", raidMO.getDisplayName());
													if (!SMIArrayUtil.availabilityState(ctlrPortOperationalStatus)) {
														eventProps.put("status", "DOWN");
													}
													eventProps.put("componentName", "RaidControllerPort");

													generateEvent(eventProps);
												}

											}
										}
									}
									else {
										out.warning("Parent Controller Name  Null or different ");
									}
								}
							}
							else {
								out.warning("Usage Restriction Null OR Front End Port ");
								continue;
							}
						}
					}
				}
				catch (Exception e) {
					out.warning("Exception while processing controller Instance " + e.getMessage());
					out.throwing("HPMSAArrayModeller", "modelData", e);
					printDebug(client, "HPMSA_FCPort");
				}

				out.finest("HPMSAArrayModeller::Total Info about the Storage System retrieved" + arrayName + "and corresponding tables populated");
				// Clears the parent name set for this array, so the next array, or the caller,
				// does not see a stale parent.
				moProps.setProperty("parentMObj", "");
			}

			// All arrays' rows are added in one call and then sent through MonitorNotifier.
			// Anything that throws before this point, or returns early, leaves the DataObject
			// unstored.
			DataAccess.add(raidSanObject);
			MonitorNotifier.sendData(raidSanObject, 318, 0, 2);

			return true;
		}
		catch (Exception exp) {
			// A failure outside the per-component catches, such as a failed enumeration of the
			// array systems, lands here. When a client exists, CIM_ManagedElement is dumped to the
			// log before returning false.
			out.warning("Exception in getting instances from CIMClient :" + exp);
			out.throwing("HPMSAArrayModeller", exp.getMessage(), exp);
			if (client != null) {
				printDebug(client, "CIM_ManagedElement");
			}
			return false;

		}
		finally {
			// Runs on every exit path, including the early returns. Errors from close are
			// swallowed so they cannot replace the method's result.
			try {
				if (client != null) {
					client.close();
				}
			}
			catch (Exception e) {

			}
			out.fine("Closing Client");
		}

	}

	/**
	 * Acts only when moProps has modelHost set to "true". It then checks out the named MO, retypes
	 * it as a Host polled by HostStatusPoller, saves it, and runs HostDataModeller on its
	 * properties. Any exception is logged and not rethrown.
	 */
	public void modelSMIHost(String moName, TopoAPI topoApi, Properties moProps) {

		try {
			if (moProps.getProperty("modelHost") != null && moProps.getProperty("modelHost").equals("true")) {

				ManagedObject hostMO = topoApi.checkOut(moName, 3);
				hostMO.setType("Host");
				hostMO.setUClass("com.me.opstor.statuspoll.HostStatusPoller");

				topoApi.updateObject(hostMO, true, true);

				out.finest("Before calling Host Data Modeller :: MoProps ::" + hostMO.getProperties());
				// HostDataModeller receives the updated MO's properties, so it sees the new type
				// and poll class.
				HostDataModeller hostDataModeller = new HostDataModeller();
				hostDataModeller.modelData(hostMO.getProperties(), topoApi);
				out.finest("After calling Host Data Modeller :: MoProps ::" + hostMO.getProperties());

			}
			else {
				out.finest("Host Discovery Failed so modelling not done");
			}
		}
		catch (Exception e) {
			out.warning("Exception while modelling SMI Host");
			out.throwing("Exception while modelling SMI Host", e.getMessage(), e);
		}

	}

	/**
	 * Logs each property name and value of a class's instances at fine level. It stops after the
	 * first instance whose properties are all read, and an instance that throws is logged before
	 * moving on.
	 */
	private void printOutput(CIMClient client, String objectPath) {

		Enumeration en;
		try {
			en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
			if (en != null) {
				//Takes only one CIMInstance of the given object path
				while (en.hasMoreElements()) {
					CIMInstance cl = (CIMInstance) en.nextElement();
					try {
						Vector cimPropVec = cl.getProperties();
						for (int i = 0; i < cimPropVec.size(); i++) {
							CIMProperty prop = (CIMProperty) cimPropVec.elementAt(i);
							out.fine(prop.getName().toString() + " \t ");
							if (prop.getValue() != null && !prop.getValue().isNull()) {
								out.fine(prop.getValue().toString());
							}
							else {
								out.fine("Value: -NULL-");
							}
						}
						break;
					}
					catch (Exception ex) {
						// A failing instance does not reach the break, so the loop tries the next
						// one.
						out.warning("Exception while logging a class instance's output : " + ex);
					}
				}
			}else{
				out.warning("Print Output : NO Classes/Instances for " + objectPath);
			}
		}catch (Exception e) {
			out.warning("Exception while logging the output " + e.getMessage());
			out.throwing("HPMSAArrayDiscovery", "discover", e);
		}
	}

	/**
	 * Reads every instance of the class into a list and never returns null, so callers test only
	 * for emptiness. On an enumeration error it returns whatever was read before the failure,
	 * possibly nothing, and logs the error.
	 */
	private ArrayList getInstanceListForObjectPath(CIMClient client, String objectPath) {

		ArrayList instanceList = new ArrayList();
		try {
			Enumeration en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
			while (en.hasMoreElements()) {
				instanceList.add(en.nextElement());
			}
		}
		catch (Exception e) {
			out.warning("Exception while enumerating and populating ArrayList " + e.getMessage());
			out.throwing("HPMSAArrayModeller", "modelData", e);
		}
		out.fine("INSTANCE LIST FOR " + objectPath + " : " + instanceList);
		return instanceList;
	}

	/**
	 * Used from the catch blocks to record what the server returns for a class. It runs a fresh
	 * enumeration on the same client and logs the whole list at info level, returning nothing.
	 */
	private void printDebug(CIMClient client, String objectPath) {

		ArrayList instanceList = new ArrayList();
		try {
			Enumeration en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
			while (en.hasMoreElements()) {
				instanceList.add(en.nextElement());
			}
		}
		catch (Exception e) {
			out.warning("Exception while enumerating and populating ArrayList " + e.getMessage());
			out.throwing("HPMSAArrayModeller", "modelData", e);
		}
		out.info("INSTANCE LIST FOR " + objectPath + " : " + instanceList);
	}

	/**
	 * Returns "" normally, or the license-limit message key set by modelData when a disk could not
	 * be added.
	 */
	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

}
