/*
 * Connects to the SMI-S CIM server named in the discovery properties, enumerates IBMTSSVC_Cluster
 * instances and walks each cluster's nodes, IO groups, ports, storage extents, disk drives, pools,
 * volumes and backend controllers. For each cluster it creates topology objects for the cluster,
 * its nodes and their ports, and queues rows for all of these into one DataObject shared across
 * the whole run. Every property read sits in its own try block, so a failed read leaves that field
 * at "Not Available" or 0 and modelling carries on. The DataObject is stored and sent to
 * MonitorNotifier only after the cluster loop ends, so an empty enumeration, an outer exception or
 * the disk licence limit leaves nothing stored. The CIM client is closed in a finally block
 * whenever it was created.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.IBMTSSVCUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayHostMapper;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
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
 * Models IBM TS SVC clusters discovered over SMI-S: creates the Managed
 * objects and adds the device details to the data object.
 */
public class IBMTSSVCModeller implements SANDeviceModeller {

	/**
	 * Error key returned by getErrorMessage. It starts empty and is set only when addDiskDrive
	 * throws SANLicenseException, after which modelData returns false at once. Nothing in this
	 * class clears it, so an instance that is reused after a licence failure keeps reporting that
	 * key.
	 */
	private String errorMessage = "";

	/** Logger object for the class */
	private static SANLogger out = new SANLogger(
			IBMTSSVCModeller.class.getName());

	/**
	 * This method is used to model ManagedObjects and related data objects for
	 * devices that support SMI-S.
	 * 
	 * @param moProps
	 *            <code>Properties</code> object containing the discovery
	 *            details.
	 * @return true if at least one cluster instance was enumerated and the
	 *         data object was stored.
	 */
	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		// The discovery inputs are read once here and none is checked for null. ipAddress,
		// modelId, type and pollInterval go onto the created topology objects, while the smi
		// values, namespace, port and ssl build the CIM connection below.
		String ipAddress = moProps.getProperty("ipAddress");
		String modelId = moProps.getProperty("modelId");
		String smiServerIP = moProps.getProperty("smiServerIP");
		String smiUserName = moProps.getProperty("smiusername");
		String smiPassword = moProps.getProperty("smipassword");
		String namespace = moProps.getProperty("namespace");
		String port = moProps.getProperty("port");
		String ssl = moProps.getProperty("ssl");

		// Both are declared outside the cluster loop and are not reset per cluster or node.
		// raidMO's MoID is later used for the raid drive count, and raidControllerMO's MoID is
		// later used as the key for the controller's NO_OF_PORTS update.
		ManagedObject raidMO = null;
		ManagedObject raidControllerMO = null;
		// Declared before the try so that the finally block can close the client and the outer
		// catch can pass it to printDebug.
		CIMClient client = null;

		try {
			// A single DataObject collects the rows for every cluster in the enumeration. It is
			// written only once, after the loop, so a return from inside the loop drops everything
			// gathered for earlier clusters as well.
			DataObject dataObject = DataAccess.constructDataObject();
			String protocol;
			// Scheme choice: https is kept for any ssl value except "Disabled", compared without
			// case, so "disabled" and "DISABLED" both give http and "Enabled" gives https. A null
			// ssl throws from equalsIgnoreCase, and the outer catch then returns false.
			protocol = "https";
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}

			String uri = protocol + "://" + smiServerIP + ":" + port + "/"
					+ namespace;
			// The host, port, scheme and namespace are logged as CIMNameSpace parsed them, which
			// lets a wrong URI be told apart from a wrong credential when later calls fail.
			CIMNameSpace ns = new CIMNameSpace(uri);
			out
					.info("[ IBMTSSVCModeller - modelData ] CIM Namespace PARAMS ::  Host- "
							+ ns.getHost()
							+ "  Port- "
							+ ns.getPort()
							+ " Scheme- "
							+ ns.getScheme() + "  NameSpace- " + ns.getNameSpace());

			// The credentials come straight from the smiusername and smipassword properties. The
			// single client built from them serves every enumeration and association lookup for
			// all clusters.
			UserPrincipal user_principal = new UserPrincipal(smiUserName);
			PasswordCredential password_cred = new PasswordCredential(
					smiPassword);
			// The client is created inside the outer try, so a failure here reaches the outer
			// catch while client is still null. In that case printDebug and close are both skipped
			// and false is returned.
			client = new CIMClient(ns, user_principal, password_cred);

			/* Names of the modelled storage volumes */
			List<String> volumeNames = new ArrayList<>();
			
			/* Enumerate IBMTSSVC_Cluster instances */
			Enumeration en = null;
			// An enumeration failure is only logged. The enumeration then stays null and falls
			// into the same else branch as an empty result, which returns false without storing
			// anything.
			try {
				en = client.enumerateInstances(new CIMObjectPath(
						"IBMTSSVC_Cluster"), true, false);
			} catch (Exception e) {
				out
						.warning("[ IBMTSSVCModeller - modelData ] Exception while enumerating the Cluster instances. Message = "
								+ e.getMessage());
				out.throwing(e);
			}
			// Only a null or empty cluster enumeration returns false here. With at least one
			// instance the method goes on to store the DataObject and return true, even if every
			// cluster is later skipped by the name checks.
			if (en != null && en.hasMoreElements()) { // There can be multiple clusters.
				while (en.hasMoreElements()) {
					// The cluster device id is reset for each cluster. If the SANManagedObject row
					// cannot be added it stays -1, and -1 is then what the raid, node, IO group,
					// MDisk, LUN, disk, pool, volume and host-map calls for this cluster receive.
					long svcDeviceId = -1;
					CIMInstance cluster = (CIMInstance) en.nextElement();
					// This object path anchors every association, SoftwareIdentity,
					// PhysicalPackage, disk and pool lookup made for this cluster.
					CIMObjectPath clusterCOP = cluster.getObjectPath();
					out.info("[ IBMTSSVCModeller - modelData ] Cluster COP = "
							+ clusterCOP);
					// A cluster without a non-null ElementName value adds no topology object or
					// rows. That name becomes the object name and the prefix of every node and
					// port name.
					CIMProperty clNameProp = cluster
							.getProperty("ElementName");
					if (clNameProp != null && !clNameProp.getValue().isNull()) {
						String clusterName = null;
						if (clNameProp != null
								&& !clNameProp.getValue().isNull()) {
							// Quotes are removed and the text is lowercased, so an ElementName of
							// "SVC_A" in quotes becomes svc_a. This is the name checked against
							// existing topology objects further down.
							clusterName = clNameProp.getValue().toString()
									.replaceAll("\"", "").toLowerCase();

							/*
							 * Fetch the Cluster Attributes
							 */
							try {
								// The values are read back by fixed position, so the indexes 0 to
								// 18 used below must agree with the order in which
								// getPropertyValues returns the CLUSTER_PROPS names. If this call
								// fails the array stays null, and each indexed read below throws
								// into its own catch and keeps its default.
								String[] clusterProps = null;
								try {
									clusterProps = IBMTSSVCUtil
											.getPropertyValues(cluster,
													IBMTSSVCUtil.CLUSTER_PROPS);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the cluster instance props. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// The status comes from the OperationalStatus vector, not from
								// CLUSTER_PROPS, so it can still be filled when the property array
								// is null.
								String clusterStatus = "Not Available";
								try {
									clusterStatus = IBMTSSVCUtil
											.getOperationalStatus(SMICommonUtil
													.getVectorValue(cluster,
															"OperationalStatus"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Operational Status. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Cluster Status = "
												+ clusterStatus);
								// Index 0 is copied as it stands. A null array or a short array
								// leaves the literal "Not Available", which is what the
								// cluster-specific row then stores.
								String clusterMaxNumberOfNodes = "Not Available";
								try {
									clusterMaxNumberOfNodes = clusterProps[0];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Maximum Number of Nodes for the cluster. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Maximum Number of Nodes = "
												+ clusterMaxNumberOfNodes);
								// Each capacity is converted from bytes to GB with "1" as the
								// second argument and then from GB to TB, and is kept as a double.
								// On any failure it stays 0, and that 0 is what the raid row and
								// the free-capacity difference use.
								double clusterConfigCapacity = 0;
								try {
									clusterConfigCapacity = SMICommonUtil
											.convertCapacityInGBToTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[1], "1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Configured Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Configured Capacity = "
												+ clusterConfigCapacity);
								// The raw free capacity at index 2 goes only to the
								// cluster-specific row, where " TB" is appended. It is not the
								// free figure stored in the generic raid row.
								double clusterRawFreeCapacity = 0;
								try {
									clusterRawFreeCapacity = SMICommonUtil
											.convertCapacityInGBToTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[2],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the cluster raw free capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Raw Free Capacity = "
												+ clusterRawFreeCapacity);
								// The raw capacity at index 3 feeds the raid row as text with "
								// TB" appended, and it is also the first operand of the
								// free-capacity difference.
								double clusterRawCapacity = 0;
								try {
									clusterRawCapacity = SMICommonUtil
											.convertCapacityInGBToTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[3],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the cluster raw capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Raw Capacity = "
												+ clusterRawCapacity);
								// The pool capacity stays a string because isGBOrTB formats the GB
								// figure with its own choice of unit, unlike the double TB values
								// around it.
								String clusterPoolCapacity = "Not Available";
								try {
									clusterPoolCapacity = IBMTSSVCUtil
											.isGBOrTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[4],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Pool Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Pool Capacity = "
												+ clusterPoolCapacity);

								// The used capacity at index 5 is stored in the raid row and is
								// subtracted from the raw capacity to give the free capacity.
								double clusterUsedCapacity = 0;
								try {
									clusterUsedCapacity = SMICommonUtil
											.convertCapacityInGBToTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[5],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Used Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Used Capacity = "
												+ clusterUsedCapacity);
								// Free capacity is derived, not read: raw minus used, both in TB,
								// so raw 12.5 and used 4.0 give 8.5. A failed read counts as 0, so
								// a missing used value makes free equal to raw, and a missing raw
								// value makes the result negative.
								double clusterFreeCapacity = 0;
								try {
									clusterFreeCapacity = clusterRawCapacity
											- clusterUsedCapacity;
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Free Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Free Capacity = "
												+ clusterFreeCapacity);
								// The total VDisk capacity at index 6 and the VDisk copy capacity
								// at index 7 both pass through isGBOrTB and are stored as
								// formatted text in the cluster-specific row.
								String clusterTotalVdiskCapacity = "Not Available";
								try {
									clusterTotalVdiskCapacity = IBMTSSVCUtil
											.isGBOrTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[6],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Total VDisk Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Total Vdisk Capacity = "
												+ clusterTotalVdiskCapacity);
								String clusterTotalVdiskCopyCapacity = "Not Available";
								try {
									clusterTotalVdiskCopyCapacity = IBMTSSVCUtil
											.isGBOrTB(SMICommonUtil
													.convertBytesIntoGB(
															clusterProps[7],
															"1"));
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Total Vidsk Copy Capacity. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Total Vdisk Copy Capacity = "
												+ clusterTotalVdiskCopyCapacity);
								// Indexes 8 to 12 are contact details copied as text: engineer
								// name, mail ID, phone, mobile and address. All five are stored
								// together in the TechSupportInfo row for the cluster.
								String suppEnggName = "Not Available";
								try {
									suppEnggName = clusterProps[8];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Support Engineer Name. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Support Engineer Name = "
												+ suppEnggName);
								String suppMailId = "Not Available";
								try {
									suppMailId = clusterProps[9];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Support Mail ID . Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Email-ID = "
												+ suppMailId);
								String phNo = "Not Available";
								try {
									phNo = clusterProps[10];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Phone Number. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Phone Number = "
												+ phNo);
								String mobileNo = "Not Available";
								try {
									mobileNo = clusterProps[11];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Mobile Number. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Mobile = "
												+ mobileNo);
								String contactAddr = "Not Available";
								try {
									contactAddr = clusterProps[12];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Contact Address. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Contact Address = "
												+ contactAddr);
								// The code level at index 13 also serves as the firmware version
								// in the product row when neither SoftwareIdentity nor
								// PhysicalPackage yields a usable VersionString.
								String codeLevel = "Not Available";
								try {
									codeLevel = clusterProps[13];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Code Level. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Code Level = "
												+ codeLevel);
								// The console IP and port at indexes 14 and 15 are not stored on
								// their own. They are combined further down into the management
								// console URL.
								String consoleIP = "Not Available";
								try {
									consoleIP = clusterProps[14];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the Condole IP. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Console IP = "
												+ consoleIP);
								String consolePort = "Not Available";
								try {
									consolePort = clusterProps[15];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Console Port. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Console Port = "
												+ consolePort);
								// The value at index 16 is parsed as an int, multiplied by 8 and
								// turned back into a string, so 2 becomes "16". A non-numeric
								// value, a missing entry or a null array throws and leaves "Not
								// Available".
								String fcPortSpeed = "Not Available";
								try {
									fcPortSpeed = Integer
											.parseInt(clusterProps[16]) * 8
											+ "";
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Fibre Channel Port Speed. Message = "
													+ e.getMessage());
									out.throwing(e);
								}

								// Index 17 gets a " %" suffix, so 85 becomes "85 %". A null
								// element does not throw here, because string concatenation turns
								// it into the text null followed by the suffix.
								String totalOverAllAllocation = "Not Available";
								try {
									totalOverAllAllocation = clusterProps[17]
											+ " %";
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Total Overall Allocation property. Message = "
													+ e.getMessage());
									out.throwing(e);
								}

								// The cluster ID at index 18 is the last value taken from
								// CLUSTER_PROPS. It is passed as the final argument of the
								// cluster-specific row.
								String clusterID = "Not Available";
								try {
									clusterID = clusterProps[18];
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster ID property. Message = "
													+ e.getMessage());
									out.throwing(e);
								}

								// OtherIdentifyingInfo is read by position: entry 0 is stored as
								// the cluster IP, entry 1 as the subnet mask and entry 2 as the
								// default gateway. The vector is fetched again for each entry, and
								// a shorter vector leaves only the later fields at the default.
								String clusterIP = "Not Available";
								try {
									clusterIP = SMICommonUtil.getVectorValue(
											cluster, "OtherIdentifyingInfo")
											.get(0).toString();
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster IP. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								String subnetMask = "Not Available";
								try {
									subnetMask = SMICommonUtil.getVectorValue(
											cluster, "OtherIdentifyingInfo")
											.get(1).toString();
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the subnet mask. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								String defaultGateway = "Not Available";
								try {
									defaultGateway = SMICommonUtil
											.getVectorValue(cluster,
													"OtherIdentifyingInfo")
											.get(2).toString();
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Default Gateway. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								String managementConsole = "Not Available";
								try {
									if (consoleIP != null
											&& !consoleIP
													.equals("Not Available")
											&& consolePort != null
											&& !consolePort
													.equals("Not Available")) {
										managementConsole = "http://"
												+ consoleIP + ":" + consolePort;
									}
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while processing the management console. Message = "
													+ e.getMessage());
									out.throwing(e);
								}

								// A cluster whose lowercased name already exists as a topology
								// object is skipped with continue. This moves on to the next
								// cluster instance without adding any rows, host mapping or volume
								// update for it.
								if (topoApi.isManagedObjectPresent(clusterName)) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] A ManagedObjet with this name : "
													+ clusterName
													+ " - alrready exists");
									continue;
								}

								/* Create Raid MO */
								String clusterDisplayName = "";
								// The cluster object mixes cluster and discovery values. Its name
								// and display name are the lowercased ElementName, type and
								// pollInterval come from moProps, and category RAID with
								// isContainer true lets the node and port objects created later
								// sit under it.
								try {
									Properties moObjProps = new Properties();
									// The DNS name is derived by WatchUtil.getDNSName from the
									// discovery IP address, not from the cluster IP read from
									// OtherIdentifyingInfo.
									moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
									moObjProps.put("name",
											clusterName);
									clusterDisplayName = clusterName;
									moObjProps.put("displayName",
											clusterDisplayName);
									moObjProps.put("type", moProps
											.getProperty("type"));
									moObjProps.put("category",
											"RAID");
									moObjProps.put("isContainer",
											"true");
									moObjProps.put("modelId", modelId);
									moObjProps.put("pollInterval",
											moProps
													.getProperty("pollInterval"));
									moObjProps.put("ipAddress",
											ipAddress);
									moObjProps.put("isSNMP", false);
									// After createMO, clusterName is replaced by the name the
									// returned object reports, and that name is written back into
									// moProps as parentMObj. This changes the caller's Properties,
									// and every later parentKey, node name and FC info row uses
									// the returned name. If creation throws, clusterName keeps the
									// lowercased ElementName.
									raidMO = SANUtil.createMO(moObjProps);
									moProps.setProperty("parentMObj", raidMO
											.getName());
									clusterName = raidMO.getName();
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while creating the TopoObject for IBM SVC Cluster. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// The product fields start as the placeholder. One Properties
								// object is handed to fetchSoftwareIdentity and its result is then
								// handed to fetchPhysicalPackage, so the second call receives
								// whatever the first one returned.
								String manufacturer = "Not Available";
								String firmwareVersion = "Not Available";
								String model = "Not Available";
								String serialNo = "Not Available";
								Properties arrayProps = new Properties();
								try {
									arrayProps = SMIArrayUtil
											.fetchSoftwareIdentity(client,
													clusterCOP, arrayProps);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Software Identity props. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Software Identity Properties = "
												+ arrayProps);
								try {
									arrayProps = SMIArrayUtil
											.fetchPhysicalPackage(client,
													clusterCOP, arrayProps);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Physical Package props. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								out
										.info("[ IBMTSSVCModeller - modelData ] Physical Package Properties = "
												+ arrayProps);
								// Manufacturer, model and serial number are taken from the merged
								// properties as they are, so a missing key stores null in the
								// product row. Only the firmware version has a fallback.
								try {
									manufacturer = arrayProps
											.getProperty("Manufacturer");
									firmwareVersion = arrayProps
											.getProperty("VersionString");
									// If neither lookup produced a VersionString, or the value is
									// the placeholder, the cluster code level from index 13 is
									// used instead. That value may itself be "Not Available".
									if (firmwareVersion == null
											|| firmwareVersion
													.equalsIgnoreCase("Not Available")) { // Fall back to the cluster code level
										firmwareVersion = codeLevel;
									}
									model = arrayProps
											.getProperty("Model");
									serialNo = arrayProps
											.getProperty("SerialNumber");
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Physical Package and/or Software Identity. Messsage = "
													+ e.getMessage());
									out.throwing(e);
								}

								// One timestamp is taken per cluster and passed as text to the
								// cluster's SANManagedObject row.
								long clusterDiscoveredTime = System
										.currentTimeMillis();

								// Create Generic Entry
								try {
									// The id returned here links every later row of this cluster.
									// The credential named by the credentialName property is then
									// recorded against that id in DiscoveryUtil's storage SMI
									// credential map.
									svcDeviceId = SANDBUtil
											.addSanManagedObjectRow(dataObject,
													clusterName, "NULL",
													"Not Available",
													clusterDiscoveredTime + "");

									FillCredentialDetails fcd = new FillCredentialDetails();
									// The credentialName value is cast to String before the
									// lookup. If this lookup or the mapping throws, svcDeviceId
									// keeps the id already assigned, because the row is added
									// first.
									Long credentialID = fcd.getCredentialID((String) moProps.get("credentialName"));
									DiscoveryUtil.getInstance().addToStorageSMICredentialMap(svcDeviceId, credentialID);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while adding and entry in SANManagedObject. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// Create Raid Table Entry
								try {
									// The generic raid row gets the raw capacity as text with "
									// TB" and the configured, used and free capacities as doubles.
									// The connection text "Fibre Channel, Ethernet", a placeholder
									// and "0" fill the slots that this code does not read from the
									// cluster.
									SANDBUtil.addRaidRow(dataObject,
											svcDeviceId, "Fibre Channel, Ethernet",
											"Not Available", "0",
											clusterRawCapacity + " TB",
											clusterConfigCapacity,
											clusterUsedCapacity,
											clusterFreeCapacity);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry in Raid. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								try {
									// The cluster-specific row takes the remaining cluster values.
									// These include the node limit, the formatted pool and VDisk
									// capacities, the raw free capacity as TB text, the console
									// URL, the three network fields, the FC speed, the overall
									// allocation and the cluster ID.
									IBMTSSVCUtil.addRaidRow(dataObject,
											svcDeviceId, clusterStatus,
											clusterMaxNumberOfNodes,
											clusterPoolCapacity,
											clusterTotalVdiskCapacity,
											clusterTotalVdiskCopyCapacity,
											clusterRawFreeCapacity + " TB",
											managementConsole, clusterIP,
											subnetMask, defaultGateway,
											fcPortSpeed, totalOverAllAllocation,
											clusterID);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry in IBMTSSVCCluster. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// Create Product Info Entry
								try {
									// The manufacturer is passed in two argument slots, on either
									// side of the model, followed by the firmware version after
									// its fallback, a placeholder and the serial number.
									SANDBUtil.addProductInfoRow(dataObject,
											svcDeviceId, manufacturer,
											model, manufacturer,
											firmwareVersion, "Not Available",	
											serialNo);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry in Product Info. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// Create Tech Support Info Entry.
								try {
									SANDBUtil.addTechSupportInfoRow(dataObject,
											svcDeviceId, suppEnggName,
											suppMailId, phNo, mobileNo,
											contactAddr);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry in TechSupportInfo. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// Nodes and IO groups come back from the same CIM_ComponentCS
								// association to CIM_ComputerSystem and are told apart by
								// CreationClassName. If the association call fails, nodes stays
								// null and only the "no instances" warning is written.
								try { // Nodes
									Enumeration nodes = null;
									try {
										nodes = SMICommonUtil
												.getAssociatedInstances(client,
														clusterCOP,
														"CIM_ComponentCS",
														"CIM_ComputerSystem",
														"GroupComponent",
														"PartComponent", false,
														false, null);
									} catch (Exception e) {
										out
												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node instances. Message = "
														+ e.getMessage());
										out.throwing(e);
									}
									if (nodes != null
											&& nodes.hasMoreElements()) {
										while (nodes.hasMoreElements()) {
											// Each node instance is handled inside its own try, so
											// an exception escaping one node is logged and the
											// loop moves on to the next instance.
											try {
												CIMInstance node = (CIMInstance) nodes
														.nextElement();
												if (node != null) {
																	String ccName = null;
																	// A failed CreationClassName read leaves ccName
																	// null. The instance is then logged and skipped,
																	// because the class decides which branch, if any,
																	// handles it.
																	try {
																		ccName = node
																				.getProperty(
																						"CreationClassName")
																				.getValue()
																				.toString()
																				.replaceAll(
																						"\"",
																						"");
																	} catch (Exception e) {
																		out
																				.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the CreationClassName property. Message = "
																						+ e
																								.getMessage());
																		out
																				.throwing(e);
																	}
																	// The class is matched by substring with indexOf, so
																	// any class name containing IBMTSSVC_Node counts as
																	// a node. The node test is made before the IO group
																	// test.
																	if (ccName != null) {
																		if (ccName
																				.indexOf("IBMTSSVC_Node") != -1) {
																			CIMObjectPath nodeCOP = node
																					.getObjectPath();
																			out
																					.info("[ IBMTSSVCModeller - modelData ] Node COP = "
																							+ nodeCOP);
																			// Fetch the properties of the node.
																			String[] nodePropVals = null;
																			// The NODE_PROPS values are read by index 0 to 8. If
																			// the array is null, the whole node branch is
																			// bypassed without a log line, so the node gets no
																			// topology object, rows or ports.
																			try {
																				nodePropVals = IBMTSSVCUtil
																						.getPropertyValues(
																								node,
																								IBMTSSVCUtil.NODE_PROPS);
																			} catch (Exception e) {
																				out
																						.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Instance properties. Message = "
																								+ e
																										.getMessage());
																				out
																						.throwing(e);
																			}
																			if (nodePropVals != null) {
																				// The node's OtherIdentifyingInfo holds the IO group
																				// name at entry 0, the IO group ID at 1, the partner
																				// node name at 2, the partner node ID at 3 and the
																				// FC WWNN at 4. A missing entry leaves only that one
																				// field at the default.
																				String nodeIOGroupName = "Not Available";
																				try {
																					nodeIOGroupName = SMICommonUtil
																							.getVectorValue(
																									node,
																									"OtherIdentifyingInfo")
																							.get(
																									0)
																							.toString();
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node IO Group Name. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node IOGroup Name  = "
																								+ nodeIOGroupName);

																				String nodeIOGroupID = "Not Available";
																				try {
																					nodeIOGroupID = SMICommonUtil
																							.getVectorValue(
																									node,
																									"OtherIdentifyingInfo")
																							.get(
																									1)
																							.toString();
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node IO Group ID. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node IOGroup ID  = "
																								+ nodeIOGroupID);

																				String nodePartnerName = "Not Available";
																				try {
																					nodePartnerName = SMICommonUtil
																							.getVectorValue(
																									node,
																									"OtherIdentifyingInfo")
																							.get(
																									2)
																							.toString();
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Partner Node Name. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Partner Node Name  = "
																								+ nodePartnerName);

																				String nodePartnerID = "Not Available";
																				try {
																					nodePartnerID = SMICommonUtil
																							.getVectorValue(
																									node,
																									"OtherIdentifyingInfo")
																							.get(
																									3)
																							.toString();
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Partner Node ID. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Partner Node ID = "
																								+ nodePartnerID);
																				String nodeFCWWNN = "Not Available";
																				try {
																					nodeFCWWNN = SMICommonUtil
																							.getVectorValue(
																									node,
																									"OtherIdentifyingInfo")
																							.get(
																									4)
																							.toString();
																					// The raw WWNN is assigned before formatting. If
																					// getFormattedWwnString throws, the unformatted text
																					// is kept rather than the placeholder.
																					nodeFCWWNN = SMIArrayUtil
																							.getFormattedWwnString(nodeFCWWNN);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node FC WWNN. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node FCWWNN = "
																								+ nodeFCWWNN);
																				// The node status is stored in the controller row
																				// and is also tested by availabilityState, which
																				// decides whether the controller object is created
																				// with an explicit state.
																				String nodeStatus = "Not Available";
																				try {
																					nodeStatus = IBMTSSVCUtil
																							.getOperationalStatus(SMICommonUtil
																									.getVectorValue(
																											node,
																											"OperationalStatus"));
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Status. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node Status = "
																								+ nodeStatus);
																				// The name at index 0 has its quotes stripped.
																				// Without a name the node is skipped with continue
																				// before any object or row is made, because the name
																				// prefixes every port name.
																				String nodeName = "Not Available";
																				String nodeDisplayName = "";
																				try {
																					nodeName = nodePropVals[0]
																							.replaceAll(
																									"\"",
																									"");
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Name. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				if (nodeName == null
																						|| nodeName
																								.equals("Not Available")) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Node Name itseld not available. Hence quit modelling this node");
																					continue; // No point in creating a TopoObject with no Name.
																				} else {
																					// Two names are built. The display name starts from
																					// the lowercased ElementName, and the object name
																					// starts from clusterName, which createMO may have
																					// changed. Cluster svc_a with node node1 gives
																					// svc_a_NODE_node1 for both, unless createMO
																					// returned a different cluster name.
																					nodeDisplayName = clusterDisplayName
																							+ "_NODE_"
																							+ nodeName;
																					nodeName = clusterName
																							+ "_NODE_"
																							+ nodeName;
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node Name = "
																								+ nodeName);

																				// Indexes 1 to 4 are the failover state, UPS serial
																				// number, UPS unique id and configuration-node flag.
																				// All four are copied as text into the node row.
																				String nodeFailoverActive = "Not Available";
																				try {
																					nodeFailoverActive = nodePropVals[1];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Failover Active. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Failover Active = "
																								+ nodeFailoverActive);

																				String nodeUPSSerialNo = "Not Available";
																				try {
																					nodeUPSSerialNo = nodePropVals[2];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node UPS Serial Number. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] UPS Serial Number = "
																								+ nodeUPSSerialNo);

																				String nodeUPSUniqueId = "Not Available";
																				try {
																					nodeUPSUniqueId = nodePropVals[3];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the UPS Unique ID. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] UPS Unique Id = "
																								+ nodeUPSUniqueId);

																				String nodeIsConfigNode = "Not Available";
																				try {
																					nodeIsConfigNode = nodePropVals[4];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching is configuration node property. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Configuration Node = "
																								+ nodeIsConfigNode);

																				// Index 5 is the node's iSCSI name and index 6 the
																				// failover iSCSI name. The catch for the iSCSI name
																				// only writes a warning.
																				String nodeISCSIName = "Not Available";
																				try {
																					nodeISCSIName = nodePropVals[5];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node ISCSI Name. Message = "
																									+ e
																											.getMessage());
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node ISCSI Name = "
																								+ nodeISCSIName);

																				String failoverISCSIName = "Not Available";
																				try {
																					failoverISCSIName = nodePropVals[6];
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Failover ISCSI Name. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] FailOver ISCSI Name = "
																								+ failoverISCSIName);

																				// The alias fields at indexes 7 and 8 treat a null
																				// or whitespace-only value as absent, so a value of
																				// two spaces is stored as "Not Available".
																				String failoverISCSIAlias = "Not Available";
																				try {
																					failoverISCSIAlias = nodePropVals[7];
																					if (failoverISCSIAlias == null
																							|| failoverISCSIAlias
																									.trim()
																									.equals(
																											"")) {
																						failoverISCSIAlias = "Not Available";
																					}
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node FailOver ISCSI Alias. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] FailOver ISCSI Alias = "
																								+ failoverISCSIAlias);

																				String nodeISCSIAlias = "Not Available";
																				try {
																					nodeISCSIAlias = nodePropVals[8];
																					if (nodeISCSIAlias == null
																							|| nodeISCSIAlias
																									.trim()
																									.equals(
																											"")) {
																						nodeISCSIAlias = "Not Available";
																					}
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node ISCSI Alias. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node ISCSI Alias = "
																								+ nodeISCSIAlias);
																				// The controller product fields have their own chain
																				// built from the node's object path, using the same
																				// order as the cluster: SoftwareIdentity first, then
																				// PhysicalPackage.
																				String ctrlModel = "Not Available";
																				String ctrlManufacturer = "Not Available";
																				String ctrlVersion = "Not Available";
																				String ctrlSerialNumber = "Not Available";
																				Properties ctlrProps = new Properties();
																				try {
																					ctlrProps = SMIArrayUtil
																							.fetchSoftwareIdentity(
																									client,
																									nodeCOP,
																									ctlrProps);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Software Identity Properties. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node Software Identity Properties = "
																								+ ctlrProps);
																				try {
																					ctlrProps = SMIArrayUtil
																							.fetchPhysicalPackage(
																									client,
																									nodeCOP,
																									ctlrProps);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the Physical Package Props. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				out
																						.info("[ IBMTSSVCModeller - modelData ] Node Physical Package Properties = "
																								+ ctlrProps);
																				try {
																					ctrlManufacturer = ctlrProps
																							.getProperty("Manufacturer");
																					// Unlike the cluster fields, each controller field
																					// turns null or an empty string into the
																					// placeholder. A value made only of spaces is kept
																					// as it is.
																					if (ctrlManufacturer == null
																							|| ctrlManufacturer
																									.equals("")) {
																						ctrlManufacturer = "Not Available";
																					}
																					ctrlVersion = ctlrProps
																							.getProperty("VersionString");
																					if (ctrlVersion == null
																							|| ctrlVersion
																									.equals("")) {
																						ctrlVersion = "Not Available";
																					}
																					ctrlModel = ctlrProps
																							.getProperty("Model");
																					if (ctrlModel == null
																							|| ctrlModel
																									.equals("")) {
																						ctrlModel = "Not Available";
																					}
																					ctrlSerialNumber = ctlrProps
																							.getProperty("SerialNumber");
																					if (ctrlSerialNumber == null
																							|| ctrlSerialNumber
																									.equals("")) {
																						ctrlSerialNumber = "Not Available";
																					}
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Physical Package and/or SoftwareIdentity for Cluster Node. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}

																				// The controller object has type RAIDController and
																				// parentKey set to clusterName, so it sits under the
																				// cluster object. It is marked as a container and
																				// uses the discovery poll interval.
																				try {
																					Properties moObjProps = new Properties();
																					moObjProps
																							.put(
																									"name",
																									nodeName);
																					moObjProps
																							.put(
																									"displayName",
																									nodeDisplayName);
																					moObjProps
																							.put(
																									"parentKey",
																									clusterName);
																					moObjProps
																							.put(
																									"type",
																									"RAIDController");
																					moObjProps
																							.put(
																									"isContainer",
																									"true");
																					moObjProps
																							.put(
																									"pollInterval",
																									moProps
																											.getProperty("pollInterval"));
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Is Node Available ?"
																									+ IBMTSSVCUtil
																											.availabilityState(nodeStatus));
																					// When availabilityState rejects the node status,
																					// the state property is set to the string "2" before
																					// createMO is called. Otherwise no state property is
																					// passed.
																					if (!IBMTSSVCUtil
																							.availabilityState(nodeStatus)) {
																						moObjProps
																								.put(
																										"state",
																										String
																												.valueOf(2));
																					}
																					// raidControllerMO is assigned only when createMO
																					// succeeds. Its MoID is read after the port loops to
																					// update NO_OF_PORTS.
																					raidControllerMO = SANUtil
																							.createMO(moObjProps);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while creating the Controller Managed Object. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// The node gets its own SANManagedObject row keyed
																				// by the node name. Its id, raidCtrlId, starts at -1
																				// and links the node's product, controller, FC info,
																				// node and controller-port rows.
																				long controllerDiscoveredtime = System
																						.currentTimeMillis();

																				long raidCtrlId = -1;
																				try {
																					raidCtrlId = SANDBUtil
																							.addSanManagedObjectRow(
																									dataObject,
																									nodeName,
																									"NULL",
																									"Not Available",
																									Long
																											.toString(controllerDiscoveredtime));
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry for Controller in SanManagedObject. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// The controller's product row is written with the
																				// placeholder in all six text slots and is tied only
																				// to raidCtrlId.
																				try {
																					SANDBUtil
																							.addProductInfoRow(
																									dataObject,
																									raidCtrlId,
																									"Not Available",
																									"Not Available",
																									"Not Available",
																									"Not Available",
																									"Not Available",
																									"Not Available");
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry in ProductInfo for Controller. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// The controller row links raidCtrlId to the
																				// cluster's svcDeviceId and starts with a port count
																				// of "0". The real count is written into the
																				// NO_OF_PORTS cell once both port loops have
																				// finished.
																				try {
																					SANDBUtil
																							.addRaidControllerRow(
																									dataObject,
																									raidCtrlId,
																									svcDeviceId,
																									nodeName,
																									nodeStatus,
																									"0",
																									"Not Available",
																									"Not Available",
																									"Not Available",
																									"Not Available");
								
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while adding Raid Controller.Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// The node's WWNN goes into its FC info row through
																				// the short form of addFcInfoRow, which takes only
																				// the id and the WWN.
																				try {
																					SANDBUtil
																							.addFcInfoRow(
																									dataObject,
																									raidCtrlId,
																									nodeFCWWNN);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while adding en entry inf FcInfo. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// The node row takes the IO group and partner fields
																				// from OtherIdentifyingInfo and the rest from
																				// NODE_PROPS. The iSCSI values are passed in the
																				// order node name, node alias, failover name,
																				// failover alias.
																				try {
																					IBMTSSVCUtil
																							.addIBMTSSVCNodeRow(
																									dataObject,
																									raidCtrlId,
																									nodeIOGroupName,
																									nodeFailoverActive,
																									nodeUPSSerialNo,
																									nodeUPSUniqueId,
																									nodeIsConfigNode,
																									nodeISCSIName,
																									nodeISCSIAlias,
																									failoverISCSIName,
																									failoverISCSIAlias,
																									nodeIOGroupID,
																									nodePartnerName,
																									nodePartnerID);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while adding Node. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}

																				/*
																				 * Node Ethernet Ports
																				 */
																				int portIndex = 0;
																				// portIndex starts at 0 for each node and is shared
																				// by the Ethernet and FC loops. A node with two
																				// Ethernet ports and three FC ports numbers them 1
																				// and 2, then 3, 4 and 5, and its NO_OF_PORTS cell
																				// receives 5.
																				Enumeration ethernetPortEn = null;
																				try {
																					// Ethernet ports are found through CIM_SystemDevice
																					// from the node's path. The inner try logs a failed
																					// association on its own, while the outer try covers
																					// errors raised by the loop itself.
																					try {
																						ethernetPortEn = SMICommonUtil
																								.getAssociatedInstances(
																										client,
																										nodeCOP,
																										"CIM_SystemDevice",
																										"CIM_EthernetPort",
																										"GroupComponent",
																										"PartComponent",
																										false,
																										false,
																										null);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Ethernet Port Instances. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					if (ethernetPortEn != null
																							&& ethernetPortEn
																									.hasMoreElements()) {
																						out
																								.info("[ IBMTSSVCModeller - modelData ] Instances available for CIM_EthernetPort");
																						while (ethernetPortEn
																								.hasMoreElements()) {
																							// If nextElement throws, the instance stays null, so
																							// that element is logged and skipped instead of
																							// ending the loop.
																							CIMInstance ethernetPortInst = null;
																							try {
																								ethernetPortInst = (CIMInstance) ethernetPortEn
																										.nextElement();
																							} catch (Exception e) {
																								out
																										.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Ethernet Port Instance. Message = "
																												+ e
																														.getMessage());
																								out
																										.throwing(e);
																							}
																							if (ethernetPortInst != null) {
																								CIMObjectPath ethernetPortCop = ethernetPortInst
																										.getObjectPath();
																								out
																										.info("[ IBMTSSVCModeller - modelData ] Node Ethernet Port COP = "
																												+ ethernetPortCop);
																								// Fetch the Node Ethernet Port properties
																								String[] ethernetPortProps = null;
																								// The ETH_PORT_PROPS values are read by index 0 to
																								// 9. A null array skips the port with a warning, and
																								// no object or rows are made for it.
																								try {
																									ethernetPortProps = IBMTSSVCUtil
																											.getPropertyValues(
																													ethernetPortInst,
																													IBMTSSVCUtil.ETH_PORT_PROPS);
																								} catch (Exception e) {
																									out
																											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Ethernet Port Properties. Message = "
																													+ e
																															.getMessage());
																									out
																											.throwing(e);
																								}
																								if (ethernetPortProps != null) {
																									// The status catch only writes a warning. The status
																									// value is later tested by isAvailable to decide
																									// whether the port object gets a state property.
																									String nodePortOpStatus = "Not Available";
																									try {
																										nodePortOpStatus = IBMTSSVCUtil
																												.getOperationalStatus(SMICommonUtil
																														.getVectorValue(
																																ethernetPortInst,
																																"OperationalStatus"));
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port Operational Status. Message = "
																														+ e
																																.getMessage());
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Port Status = "
																													+ nodePortOpStatus);

																									// Port names extend the node name: node
																									// svc_a_NODE_node1 with the value 1 at index 0 gives
																									// svc_a_NODE_node1_ETHERNET_PORT_1. The same index 0
																									// value is used again as the port id in the FC port
																									// row.
																									String nodePortName = "Not Available";
																									try {
																										nodePortName = nodeName
																												+ "_ETHERNET_PORT_"
																												+ ethernetPortProps[0];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Name. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Node Ethernet Port Name = "
																													+ nodePortName);
																									// The speed at index 1 is stored as given, and the
																									// unit "Bits/s" is supplied separately when the port
																									// row is written.
																									String nodePortSpeed = "Not Available";

																									try {
																										nodePortSpeed = ethernetPortProps[1];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port Speed. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Speed = "
																													+ nodePortSpeed);
																									// Indexes 2, 3 and 4 are the port type, usage
																									// restriction and link technology. The type goes
																									// into both the FC port row and the
																									// Ethernet-specific row.
																									String nodePortType = "Not Available";
																									try {
																										nodePortType = ethernetPortProps[2];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Type. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Type = "
																													+ nodePortType);
																									String nodePortUsageRest = "Not Available";
																									try {
																										nodePortUsageRest = ethernetPortProps[3];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Usage Restriction. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Usage Restriction = "
																													+ nodePortUsageRest);
																									String nodePortLinkTech = "Not Available";
																									try {
																										nodePortLinkTech = ethernetPortProps[4];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Link Technology. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Link Technology = "
																													+ nodePortLinkTech);
																									String nodePortPermAdd = "Not Available";
																									try {
																										nodePortPermAdd = ethernetPortProps[5];
																										// The raw permanent address is assigned first, so if
																										// getFormattedWwnString throws the unformatted text
																										// is kept.
																										nodePortPermAdd = SMIArrayUtil
																												.getFormattedWwnString(nodePortPermAdd);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Permanent Address. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Permanent Address = "
																													+ nodePortPermAdd);
																									// The port number at index 6 becomes the display
																									// name of the port object, while the long generated
																									// name is used as the object name.
																									String portNumber = "Not Available";
																									try {
																										portNumber = ethernetPortProps[6];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port Number Property. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Port Number = "
																													+ portNumber);
																									// Indexes 7, 8 and 9 are full duplex, supported MTU
																									// and active MTU. These three go only to the
																									// Ethernet-specific row.
																									String fullDuplex = "Not Available";
																									try {
																										fullDuplex = ethernetPortProps[7];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Full Duplex. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Full Duplex = "
																													+ fullDuplex);
																									String supportedMTU = "Not Available";
																									try {
																										supportedMTU = ethernetPortProps[8];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the supported MTU. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Supported MTU = "
																													+ supportedMTU);
																									String activeMTU = "Not Available";
																									try {
																										activeMTU = ethernetPortProps[9];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MTU. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Active MTU = "
																													+ activeMTU);

																									// The port's manufacturer and model come from the
																									// SoftwareIdentity and PhysicalPackage chain on the
																									// port's own path. Only null is replaced by the
																									// placeholder; an empty string is kept.
																									String nodePortManufac = "Not Available";
																									String nodePortModel = "Not Available";
																									Properties nodePortProps = new Properties();
																									try {
																										nodePortProps = SMIArrayUtil
																												.fetchSoftwareIdentity(
																														client,
																														ethernetPortCop,
																														nodePortProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the SoftwareIdentity details. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Node Ethernet Port Software Identity Properties = "
																													+ nodePortProps);
																									try {
																										nodePortProps = SMIArrayUtil
																												.fetchPhysicalPackage(
																														client,
																														ethernetPortCop,
																														nodePortProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData] Exception while fetching the Physical Package. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Node Ethernet Port Physical Package Properties = "
																													+ nodePortProps);
																									try {
																										nodePortManufac = nodePortProps
																												.getProperty("Manufacturer");
																										if (nodePortManufac == null) {
																											nodePortManufac = "Not Available";
																										}
																										nodePortModel = nodePortProps
																												.getProperty("Model");
																										if (nodePortModel == null) {
																											nodePortModel = "Not Available";
																										}
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Physical Package for Cluster Node Port. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// portIndex is advanced before the object and rows
																									// are made, so the first port of a node is numbered
																									// 1, and a port whose object or rows fail still uses
																									// up a number.
																									portIndex++; // Port No increment

																									// The port object has type RAIDControllerPort and
																									// parentKey clusterName rather than the node name.
																									// It carries no isContainer or pollInterval entry.
																									try {
																										Properties moObjProps = new Properties();
																										moObjProps
																												.put(
																														"name",
																														nodePortName);
																										moObjProps
																												.put(
																														"displayName",
																														portNumber);
																										moObjProps
																												.put(
																														"parentKey",
																														clusterName);
																										moObjProps
																												.put(
																														"type",
																														"RAIDControllerPort");
																										// When isAvailable rejects the port status, the
																										// state property is set to the string "2". This
																										// mirrors the controller rule but uses isAvailable
																										// instead of availabilityState.
																										if (!IBMTSSVCUtil
																												.isAvailable(nodePortOpStatus)) {
																											moObjProps
																													.put(
																															"state",
																															String
																																	.valueOf(2));
																										}
																										SANUtil
																												.createMO(moObjProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while creating the Controller Port ManagedObject. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// Each port gets its own SANManagedObject row. Its
																									// id ties together the port, controller-port, FC
																									// port, FC info and Ethernet rows, and it stays -1
																									// for all of them if this row fails.
																									long stime = System
																											.currentTimeMillis();
																									long portDeviceId = -1;
																									try {
																										portDeviceId = SANDBUtil
																												.addSanManagedObjectRow(
																														dataObject,
																														nodePortName,
																														"NULL",
																														"Not Available",
																														stime
																																+ "");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while creating the SanManagedObject. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// The port row stores the running portIndex as text,
																									// together with the status, the speed and the fixed
																									// unit "Bits/s".
																									try {
																										SANDBUtil
																												.addPortRow(
																														dataObject,
																														portDeviceId,
																														portIndex
																																+ "",
																														nodePortOpStatus,
																														nodePortSpeed,
																														"Bits/s");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the Port Details. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// This row pairs the controller id raidCtrlId with
																									// the port id, linking each port row to the node's
																									// controller row.
																									try {
																										SANDBUtil
																												.addRaidControllerPortRow(
																														dataObject,
																														raidCtrlId,
																														portDeviceId);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the Raid Controller Port Details. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// The Ethernet port is also written as an FC port
																									// row, using its index 0 value as the port id and
																									// its type.
																									try {
																										SANDBUtil
																												.addFcPortRow(
																														dataObject,
																														portDeviceId,
																														ethernetPortProps[0],
																														nodePortType);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the FC Port details. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// The FC info row takes the formatted address, the
																									// port name, the cluster name and the fixed text
																									// "Storage System".
																									try {
																										SANDBUtil
																												.addFcInfoRow(
																														dataObject,
																														portDeviceId,
																														nodePortPermAdd,
																														nodePortName,
																														clusterName,
																														"Storage System");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the FC Infor row. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// The Ethernet-specific row gets a placeholder in
																									// its second text slot, followed by the usage, link,
																									// address, product, MTU and duplex values.
																									try {
																										IBMTSSVCUtil
																												.addIBMTSSVCEthernetPortRow(
																														dataObject,
																														portDeviceId,
																														nodePortType,
																														"Not Available",
																														nodePortUsageRest,
																														nodePortLinkTech,
																														nodePortPermAdd,
																														nodePortManufac,
																														nodePortModel,
																														supportedMTU,
																														activeMTU,
																														fullDuplex);
																									} catch (Exception ex) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while modelling IBM SVC Ethernet Port. Message = "
																														+ ex
																																.getMessage());
																										out
																												.throwing(ex);
																									}
																								} else {
																									out
																											.warning("[ IBMTSSVCModeller - modelData ] Ethernet Port Props is null");
																								}
																							} else {
																								out
																										.warning("[ IBMTSSVCModeller - modelData ] Ethernet Port Instance is null");
																							}
																						}
																					} else {
																						out
																								.warning("Instances not avilable for CIM_EthernetPort");
																					}
																				} catch (Exception e) {
																					// This catch covers errors escaping the Ethernet
																					// loop itself, such as a failing hasMoreElements.
																					// The FC port section below still runs afterwards.
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Ethernet Port Instances . Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}

																				/*
																				 * Node FC Ports
																				 */
																				Enumeration fcPortEn = null;
																				// FC ports use the same CIM_SystemDevice association
																				// with result class CIM_FCPort. They follow the same
																				// skip rules for null instances and null property
																				// arrays.
																				try {
																					try {
																						fcPortEn = SMICommonUtil
																								.getAssociatedInstances(
																										client,
																										nodeCOP,
																										"CIM_SystemDevice",
																										"CIM_FCPort",
																										"GroupComponent",
																										"PartComponent",
																										false,
																										false,
																										null);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while getting the associated fc port instances. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					if (fcPortEn != null
																							&& fcPortEn
																									.hasMoreElements()) {
																						out
																								.info("[ IBMTSSVCModeller - modelData ] Instances avilable for IBMTSSVC_FCPort");
																						while (fcPortEn
																								.hasMoreElements()) {
																							CIMInstance fcPortInst = null;
																							try {
																								fcPortInst = (CIMInstance) fcPortEn
																										.nextElement();
																							} catch (Exception e) {
																								out
																										.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the associated Port Instances. Message = "
																												+ e
																														.getMessage());
																								out
																										.throwing(e);
																							}
																							if (fcPortInst != null) {
																								CIMObjectPath fcPortCop = fcPortInst
																										.getObjectPath();
																								out
																										.info("[ IBMTSSVCModeller - modelData ] FC Port COP = "
																												+ fcPortCop);
																								// The FC_PORT_PROPS values are read by index 0 to
																								// 14. Names follow node name plus _FC_PORT_ plus the
																								// index 0 value, for example
																								// svc_a_NODE_node1_FC_PORT_2.
																								String[] fcPortProps = null;
																								try {
																									fcPortProps = IBMTSSVCUtil
																											.getPropertyValues(
																													fcPortInst,
																													IBMTSSVCUtil.FC_PORT_PROPS);
																								} catch (Exception e) {
																									out
																											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the FC Port Properties. Message = "
																													+ e
																															.getMessage());
																									out
																											.throwing(e);
																								}
																								if (fcPortProps != null) {
																									String nodePortOpStatus = "Not Available";
																									try {
																										nodePortOpStatus = IBMTSSVCUtil
																												.getOperationalStatus(SMICommonUtil
																														.getVectorValue(
																																fcPortInst,
																																"OperationalStatus"));
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exeption while fetching the Port OPerational Status. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Status = "
																													+ nodePortOpStatus);
																									String nodePortName = "Not Available";
																									try {
																										nodePortName = nodeName
																												+ "_FC_PORT_"
																												+ fcPortProps[0];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Name. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Name = "
																													+ nodePortName);
																									// Indexes 1 to 5 follow the Ethernet layout: speed,
																									// type, usage restriction, link technology and
																									// permanent address. The address is again formatted
																									// as a WWN and keeps its raw text if formatting
																									// throws.
																									String nodePortSpeed = "Not Available";
																									try {
																										nodePortSpeed = fcPortProps[1];

																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Speed. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Speed = "
																													+ nodePortSpeed);
																									String nodePortType = "Not Available";
																									try {
																										nodePortType = fcPortProps[2];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Type. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Type = "
																													+ nodePortType);
																									String nodePortUsageRest = "Not Available";
																									try {
																										nodePortUsageRest = fcPortProps[3];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Usage Restriction. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Usage Restriction = "
																													+ nodePortUsageRest);
																									String nodePortLinkTech = "Not Available";
																									try {
																										nodePortLinkTech = fcPortProps[4];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node Port Link Technology. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Link Technology = "
																													+ nodePortLinkTech);
																									String nodePortPermAdd = "Not Available";
																									try {
																										nodePortPermAdd = fcPortProps[5];
																										nodePortPermAdd = SMIArrayUtil
																												.getFormattedWwnString(nodePortPermAdd);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Node Permanent Address. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Permanent Address = "
																													+ nodePortPermAdd);
																									// From index 6 the FC layout differs from Ethernet:
																									// full duplex at 6, maximum speed at 7, port number
																									// at 8 and supported MTU at 9.
																									String fullDuplex = "Not Available";
																									try {
																										fullDuplex = fcPortProps[6];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Full Duplex Property. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Full Duplex = "
																													+ fullDuplex);
																									String maxSpeed = "Not Available";
																									try {
																										maxSpeed = fcPortProps[7];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Maximum Speed property. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Maximum Speed = "
																													+ maxSpeed);

																									String portNumber = "Not Available";
																									try {
																										portNumber = fcPortProps[8];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port Number. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Port Number = "
																													+ portNumber);
																									String supportedMTU = "Not Available";
																									try {
																										supportedMTU = fcPortProps[9];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Supported MTU. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Supported MTU = "
																													+ supportedMTU);
																									// Indexes 10 to 14 hold FC identifiers: IO port id,
																									// port id, port node name, N port id and switch
																									// WWPN. All five are stored only in the FC-specific
																									// row.
																									String fcIOPortID = "Not Available";
																									try {
																										fcIOPortID = fcPortProps[10];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception whhile fetching the FC IO Port ID. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] FC IO Port ID = "
																													+ fcIOPortID);
																									String portID = "Not Available";
																									try {
																										portID = fcPortProps[11];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port ID. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Port ID = "
																													+ portID);
																									String portNodeName = "Not Available";
																									try {
																										portNodeName = fcPortProps[12];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Port Node Name. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Port Node Name = "
																													+ portNodeName);
																									String nPortID = "Not Available";
																									try {
																										nPortID = fcPortProps[13];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the NPort ID. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] N Port ID = "
																													+ nPortID);
																									String switchWWPN = "Not Available";
																									try {
																										switchWWPN = fcPortProps[14];
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Switch World Wide Port Name. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									out
																											.info("[ IBMTSSVCModeller - modelData ] Switch WWPN = "
																													+ switchWWPN);
																									// ActiveFC4Types is a vector of codes. Each code has
																									// its quotes stripped, is parsed as an int and is
																									// mapped by getFC4Type. Codes that fail to parse or
																									// map are dropped, and the remaining names are
																									// joined with commas.
																									String activeFC4Types = "Not Available";
																									try {
																										Vector fc4TypeVec = SMICommonUtil
																												.getVectorValue(
																														fcPortInst,
																														"ActiveFC4Types");
																										Vector fc4TypeStrVec = new Vector<>();
																										for (int j = 0; j < fc4TypeVec
																												.size(); j++) {
																											int index = -1;
																											String fc4TypeStr = null;
																											fc4TypeStr = fc4TypeVec
																													.get(
																															j)
																													.toString()
																													.replaceAll(
																															"\"",
																															"");
																											// Parsing and mapping share one try, so a
																											// non-numeric code and a failed mapping are both
																											// skipped with continue. A null vector instead makes
																											// size throw into the outer catch, leaving the
																											// placeholder.
																											try {
																												if (fc4TypeStr != null) {
																													index = Integer
																															.parseInt(fc4TypeStr);
																													fc4TypeStr = SMICommonUtil
																															.getFC4Type(index);
																													fc4TypeStrVec
																															.add(fc4TypeStr);
																												}
																											} catch (Exception e) {
																												continue;
																											}
																										}
																										activeFC4Types = SMICommonUtil
																												.convertVectorToString(
																														fc4TypeStrVec,
																														",");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching activeFC4Types. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// As with Ethernet ports, the manufacturer and model
																									// start as the placeholder and replace only null
																									// results from the lookups on the FC port's own
																									// path.
																									String nodePortManufac = "Not Available";
																									String nodePortModel = "Not Available";
																									Properties nodePortProps = new Properties();
																									try {
																										nodePortProps = SMIArrayUtil
																												.fetchSoftwareIdentity(
																														client,
																														fcPortCop,
																														nodePortProps);
																										out
																												.info("[ IBMTSSVCModeller - modelData ] Node Ethernet Port Software Identity Properties = "
																														+ nodePortProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the SOftware Identity. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									try {
																										nodePortProps = SMIArrayUtil
																												.fetchPhysicalPackage(
																														client,
																														fcPortCop,
																														nodePortProps);
																										out
																												.info("[ IBMTSSVCModeller - modelData ] Node FC Port Physical Package Properties = "
																														+ nodePortProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Node FC Port Physical Package Properties. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									try {
																										nodePortManufac = nodePortProps
																												.getProperty("Manufacturer");
																										if (nodePortManufac == null) {
																											nodePortManufac = "Not Available";
																										}
																										nodePortModel = nodePortProps
																												.getProperty("Model");
																										if (nodePortModel == null) {
																											nodePortModel = "Not Available";
																										}
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Physical Package and/ or SoftwareIdentity for Cluster Node FC Port. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// The FC port continues the node's shared count, so
																									// its number follows the last Ethernet port of the
																									// same node.
																									portIndex++; // Port No increment
																									// The FC port object is built like the Ethernet one,
																									// with the port number as display name, the cluster
																									// as parentKey and state "2" when isAvailable
																									// rejects the status.
																									try {
																										Properties moObjProps = new Properties();
																										moObjProps
																												.put(
																														"name",
																														nodePortName);
																										moObjProps
																												.put(
																														"displayName",
																														portNumber);
																										moObjProps
																												.put(
																														"parentKey",
																														clusterName);
																										moObjProps
																												.put(
																														"type",
																														"RAIDControllerPort");
																										if (!IBMTSSVCUtil
																												.isAvailable(nodePortOpStatus)) {
																											moObjProps
																													.put(
																															"state",
																															String
																																	.valueOf(2));
																										}
																										SANUtil
																												.createMO(moObjProps);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while creating the FC Port Managed Object. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									long stime = System
																											.currentTimeMillis();
																									long portDeviceId = -1;
																									try {
																										portDeviceId = SANDBUtil
																												.addSanManagedObjectRow(
																														dataObject,
																														nodePortName,
																														"NULL",
																														"Not Available",
																														stime
																																+ "");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding SANManagedObject for FC Port. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									// The FC port row records portIndex, the status, the
																									// index 1 speed and the unit "Bits/s", keyed by this
																									// port's own device id.
																									try {
																										SANDBUtil
																												.addPortRow(
																														dataObject,
																														portDeviceId,
																														portIndex
																																+ "",
																														nodePortOpStatus,
																														nodePortSpeed,
																														"Bits/s");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the Port. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}

																									try {
																										SANDBUtil
																												.addRaidControllerPortRow(
																														dataObject,
																														raidCtrlId,
																														portDeviceId);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the Raid Controller Port. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// Index 0 of the FC properties is the port id in the
																									// FC port row. The FC info row that follows again
																									// names the cluster and the fixed text "Storage
																									// System".
																									try {
																										SANDBUtil
																												.addFcPortRow(
																														dataObject,
																														portDeviceId,
																														fcPortProps[0],
																														nodePortType);
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding FC Port Row. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									try {
																										SANDBUtil
																												.addFcInfoRow(
																														dataObject,
																														portDeviceId,
																														nodePortPermAdd,
																														nodePortName,
																														clusterName,
																														"Storage System");
																									} catch (Exception e) {
																										out
																												.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the FCInfo row. Message = "
																														+ e
																																.getMessage());
																										out
																												.throwing(e);
																									}
																									// The FC-specific row adds the maximum speed, the
																									// five FC identifier fields and the joined FC4 type
																									// names to the port fields shared with Ethernet.
																									try {
																										IBMTSSVCUtil
																												.addIBMTSSVCFCPortRow(
																														dataObject,
																														portDeviceId,
																														nodePortType,
																														"Not Available",
																														nodePortUsageRest,
																														nodePortLinkTech,
																														nodePortPermAdd,
																														nodePortManufac,
																														nodePortModel,
																														supportedMTU,
																														fullDuplex,
																														maxSpeed,
																														fcIOPortID,
																														portID,
																														portNodeName,
																														nPortID,
																														switchWWPN,
																														activeFC4Types);
																									} catch (Exception ex) {
																										out
																												.warning("[ IBMTSSVCModeller - modelCtlrPorts ] Exception while adding IBM TSSVC Port Row. Message = "
																														+ ex
																																.getMessage());
																										out
																												.throwing(ex);
																									}
																								} else {
																									out
																											.warning("[ IBMTSSVCModeller - modelCtlrPorts ] FC Port props is null");
																								}
																							} else {
																								out
																										.info("[ IBMTSSVCModeller - modelData ] FC Port Instance is null");
																							}
																						}
																					} else {
																						out
																								.warning("Instances not avilable for IBMTSSVC_FCPort");
																					}
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Node FC Port Instances . Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				// After both port loops, the NO_OF_PORTS cell of the
																				// RaidController table is set to portIndex, keyed by
																				// DEVICE_ID equal to raidControllerMO's MoID. If
																				// raidControllerMO is null, the call throws and only
																				// a warning is written.
																				try {
																					long ctlrDeviceId = raidControllerMO
																							.getMoID();
																					Hashtable ctlrPortKeyColumn = new Hashtable<>();
																					ctlrPortKeyColumn
																							.put(
																									"DEVICE_ID",
																									ctlrDeviceId);
																					SANDBUtil
																							.updateCellValueBasedOnDeviceId(
																									dataObject,
																									ctlrPortKeyColumn,
																									"RaidController",
																									"NO_OF_PORTS",
																									new Integer(
																											portIndex));
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while updating the number of ports for the controller. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																			}
																		} else if (ccName
																				.indexOf("IBMTSSVC_IOGroup") != -1) {
																			// IO groups come from the same association as nodes.
																			// Each adds one row for the cluster and creates no
																			// topology object.
																			CIMObjectPath ioCOP = node
																					.getObjectPath();
																			out
																					.info("[ IBMTSSVCModeller - modelData ] IOGroup COP = "
																							+ ioCOP);
																			// The IOGROUP_PROPS values are read by index 0 to
																			// 12. A null array skips the IO group with a
																			// warning.
																			try {
																				String[] ioGrpPropVals = null;
																				try {
																					ioGrpPropVals = IBMTSSVCUtil
																							.getPropertyValues(
																									node,
																									IBMTSSVCUtil.IOGROUP_PROPS);
																				} catch (Exception e) {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup Properties. Message = "
																									+ e
																											.getMessage());
																					out
																							.throwing(e);
																				}
																				if (ioGrpPropVals != null) {
																					// Processing IO Group Properties
																					String ioGrpName = "Not Available";
																					try {
																						ioGrpName = ioGrpPropVals[0];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IO Group Name. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] IO Group Name = "
																									+ ioGrpName);

																					// The node count at index 1 is stored as text in the
																					// row and is also parsed further down to decide how
																					// many node IDs to collect.
																					String ioGrpNoOfNodes = "Not Available";
																					try {
																						ioGrpNoOfNodes = ioGrpPropVals[1];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IO Group Number Of Nodes. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Number of Nodes = "
																									+ ioGrpNoOfNodes);
																					String ioGrpNoOfHosts = "Not Available";
																					try {
																						ioGrpNoOfHosts = ioGrpPropVals[2];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IO Group Number Of Hosts. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Number of Hosts = "
																									+ ioGrpNoOfHosts);
																					String ioGrpNoOfVolumes = "Not Available";
																					try {
																						ioGrpNoOfVolumes = ioGrpPropVals[3];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller -modelData ] Exception while fetching the Number of IOGroup Volumes. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Number of Volumes = "
																									+ ioGrpNoOfVolumes);
																					// Indexes 4 to 9 are memory sizes formatted by
																					// convertBytesIntoKbUptoPb. They come in free and
																					// total pairs for flash copy, mirror and remote
																					// copy, and are passed to the row in that same pair
																					// order.
																					String ioGrpFCFMemory = "Not Available";
																					try {
																						ioGrpFCFMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[4]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup FC Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Flash Copy Free Memory = "
																									+ ioGrpFCFMemory);
																					String ioGrpFCTMemory = "Not Available";
																					try {
																						ioGrpFCTMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[5]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup Flash Copy Total Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Flash Copy Total Memory = "
																									+ ioGrpFCTMemory);
																					String ioGrpMFMemory = "Not Available";
																					try {
																						ioGrpMFMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[6]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup Mirror Free Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Mirror Free Memory = "
																									+ ioGrpMFMemory);
																					String ioGrpMTMemory = "Not Available";
																					try {
																						ioGrpMTMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[7]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup Mirror Total Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Mirror Total Memory = "
																									+ ioGrpMTMemory);
																					String ioGrpRCFMemory = "Not Available";
																					try {
																						ioGrpRCFMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[8]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IOGroup Remote Copy Free Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Remote Copy Free Memory = "
																									+ ioGrpRCFMemory);
																					String ioGrpRCTMemory = "Not Available";
																					try {
																						ioGrpRCTMemory = IBMTSSVCUtil
																								.convertBytesIntoKbUptoPb(ioGrpPropVals[9]);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Remote Copy Total Memory. Message = "
																										+ e
																												.getMessage());
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Remote Copy Total Memory = "
																									+ ioGrpRCTMemory);
																					// The raid free and total memory at indexes 10 and
																					// 11 are stored unconverted. The row call receives
																					// total before free.
																					String ioGrpRaidFreeMemory = "Not Available";
																					try {
																						ioGrpRaidFreeMemory = ioGrpPropVals[10];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Raid Free Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Raid Free Memory = "
																									+ ioGrpRaidFreeMemory);
																					String ioGrpRaidTotalMemory = "Not Available";
																					try {
																						ioGrpRaidTotalMemory = ioGrpPropVals[11];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Raid Total Memory. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Raid Total Memory = "
																									+ ioGrpRaidTotalMemory);
																					// Index 12, compression support, is the last value
																					// taken from IOGROUP_PROPS. Its catch only writes a
																					// warning.
																					String ioGrpSupportsCompression = "Not Available";
																					try {
																						ioGrpSupportsCompression = ioGrpPropVals[12];
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property compression. Message = "
																										+ e
																												.getMessage());
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Suports Compression = "
																									+ ioGrpSupportsCompression);
																					
																					// Entry 0 of the IO group's OtherIdentifyingInfo is
																					// its ID. The same vector also holds the associated
																					// node IDs further along.
																					String ioGroupID = "Not Available";
																					try {
																						ioGroupID = SMICommonUtil
																								.getVectorValue(
																										node,
																										"OtherIdentifyingInfo")
																								.get(
																										0)
																								.toString();
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IO Group ID. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] IO Group ID  = "
																									+ ioGroupID);

																					// A node count that does not parse as an int leaves
																					// -1. The ID loop is then skipped and the associated
																					// node IDs stay at the placeholder.
																					int noOfAssociatedNodes = -1;
																					try {
																						noOfAssociatedNodes = Integer
																								.parseInt(ioGrpNoOfNodes); // No of Nodes associated to this IO Group
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while parsing the number of nodes variable. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					String associatedNodes = "Not Available";
																					try {
																						StringBuffer associatedNodeIds = new StringBuffer(
																								"");
																						// For a count n the loop reads entries 3, 6 and so
																						// on up to 3n, so a count of 2 reads entries 3 and
																						// 6, giving text like a,b with a trailing comma. If
																						// the vector is too short, get throws and the
																						// placeholder is kept, dropping any IDs already
																						// gathered.
																						if (noOfAssociatedNodes != -1) {
																							// Node IDs are read from every third OtherIdentifyingInfo entry
																							for (int i = 3; i <= noOfAssociatedNodes * 3; i = i + 3) {
																								associatedNodeIds
																										.append(SMICommonUtil
																												.getVectorValue(
																														node,
																														"OtherIdentifyingInfo")
																												.get(
																														i)
																												.toString());
																								associatedNodeIds
																										.append(",");
																							}
																							associatedNodes = associatedNodeIds
																									.toString();
																						}
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Associated Node IDs. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																					out
																							.info("[ IBMTSSVCModeller - modelData ] Associated Node IDs = "
																									+ associatedNodes);
																					// Now add Entry in IBMTSSVCIOGroup Table.
																					try {
																						// The IO group row is tied to the cluster through
																						// svcDeviceId, not to any node row. The associated
																						// node IDs text carries the link to the nodes.
																						IBMTSSVCUtil
																								.addIBMTSSVCIOGroupRow(
																										dataObject,
																										svcDeviceId,
																										ioGrpName,
																										ioGrpNoOfNodes,
																										ioGrpNoOfHosts,
																										ioGrpNoOfVolumes,
																										ioGrpFCFMemory,
																										ioGrpFCTMemory,
																										ioGrpMFMemory,
																										ioGrpMTMemory,
																										ioGrpRCFMemory,
																										ioGrpRCTMemory,
																										ioGrpRaidTotalMemory,
																										ioGrpRaidFreeMemory,
																										associatedNodes,
																										ioGroupID,
																										ioGrpSupportsCompression);
																					} catch (Exception e) {
																						out
																								.warning("[ IBMTSSVCModeller - modelData ] Exception while adding an entry IOGroup. Message = "
																										+ e
																												.getMessage());
																						out
																								.throwing(e);
																					}
																				} else {
																					out
																							.warning("[ IBMTSSVCModeller - modelData ] IO Group Props is null");
																				}
																			} catch (Exception ex) {
																				out
																						.warning("[ IBMTSSVCModeller - modelData ] Exception while getting instances for IOGroups. Message = "
																								+ ex
																										.getMessage());
																				out
																						.throwing(ex);
																			}
																		}
																		else {
																			// Instances whose class is neither a node nor an IO
																			// group are skipped without a log line.
																			continue;
																		}
																	} else {
																		out
																				.warning("[ IBMTSSVCModeller - modelData ] CreationClassName property is null");
																	}
																} else {
																	out
																			.warning("[ IBMTSSVCModeller - modelData ] Node Instance is null");
																}
											} catch (Exception ex) {
												out
														.warning("[ IBMTSSVCModeller ] Exception while modelling Node.");
												out.throwing(ex);
											}
										}// End of While loop for node
									} else {
										out
												.warning("[ IBMTSSVCModeller ] No instances available for Node.");
									}
								} catch (Exception ex) {
									// This catch covers failures of the node loop itself.
									// Modelling then continues with the cluster's storage extents.
									out
											.warning("[ IBMTSSVCModeller ] Exception while getting instances for Node.");
									out.throwing(ex);
								}
								/*
								 * Storage extents: MDisks and backend volumes.
								 */
								Enumeration storageExtents = null;
								// Storage extents come from CIM_SystemDevice on the cluster path
								// and are split by CreationClassName. Array instances become MDisk
								// rows, backend volumes become LUN rows, and other classes are
								// ignored.
								try {
									storageExtents = SMICommonUtil
											.getAssociatedInstances(client,
													clusterCOP,
													"CIM_SystemDevice",
													"CIM_StorageExtent",
													"GroupComponent",
													"PartComponent", false,
													false, null);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while modelling the storageExtents. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								if (storageExtents != null) {
									while (storageExtents.hasMoreElements()) {
										// nextElement and the later MDisk id read have no catch of
										// their own at this level, so a failure here ends the
										// cluster's remaining sections through the cluster-level
										// catch.
										CIMInstance storageExtent = (CIMInstance) storageExtents
												.nextElement();
										if (storageExtent != null) {
											storageExtent
													.getObjectPath();
											String ccName = null;
											try {
												ccName = storageExtent
														.getProperty(
																"CreationClassName")
														.getValue().toString()
														.replaceAll("\"", "");
											} catch (Exception e) {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property CreationClassName. Message = "
																+ e
																		.getMessage());
												out.throwing(e);
											}
											// A null class name skips the extent with a warning. A
											// class matching neither substring is ignored
											// silently.
											if (ccName != null) {
												if (ccName
														.indexOf("IBMTSSVC_Array") != -1) { // MDisk
													// The MDISK_PROPS values are read by index 0 to 4. A
													// null array skips the MDisk with a warning.
													String[] mdiskProps = null;
													try {
														mdiskProps = IBMTSSVCUtil
																.getPropertyValues(
																		storageExtent,
																		IBMTSSVCUtil.MDISK_PROPS);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Props. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													if (mdiskProps != null) {
														// The device id at index 0 is read outside any try.
														// A short array therefore throws to the
														// cluster-level catch, skipping the disks, pools,
														// backend controllers and drive count for this
														// cluster.
														String mDiskDeviceId = mdiskProps[0];
														out
																.info("[ IBMTSSVCModeller - modelData ] MDisk Device ID = "
																		+ mDiskDeviceId);
														// The MDisk capacity is converted to GB and gets a "
														// GB" suffix. The pool ID and name at indexes 3 and
														// 4 link the MDisk to its storage pool.
														String mDiskCapacity = "Not Available";
														try {
															mDiskCapacity = SMICommonUtil
																	.convertBytesIntoGB(
																			mdiskProps[1],
																			"1")
																	+ " GB";
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Capacity. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] MDisk Capacity = "
																		+ mDiskCapacity);

														String mDiskName = "Not Available";
														try {
															mDiskName = mdiskProps[2];
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Name. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] MDisk Name = "
																		+ mDiskName);

														String mdiskStatus = "Not Available";
														try {
															mdiskStatus = IBMTSSVCUtil
																	.getOperationalStatus(SMICommonUtil
																			.getVectorValue(
																					storageExtent,
																					"OperationalStatus"));
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Status. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] MDisk Status = "
																		+ mdiskStatus);

														String associatedPoolID = "Not Available";
														try {
															associatedPoolID = mdiskProps[3];
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Associated Pool ID. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] Associated Pool ID = "
																		+ associatedPoolID);

														String associatedPoolName = "Not Available";
														try {
															associatedPoolName = mdiskProps[4];
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Associated Pool Name. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] Associated Pool Name = "
																		+ associatedPoolName);

														// The RAID level is the first entry of the RaidLevel
														// vector, stored as its text. An empty vector leaves
														// the placeholder.
														String raidLevel = "Not Available";
														try {
															raidLevel = SMICommonUtil
																	.getVectorValue(
																			storageExtent,
																			"RaidLevel")
																	.get(0)
																	.toString();
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the raidLevel. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
														out
																.info("[ IBMTSSVCModeller - modelData ] Raid Level = "
																		+ raidLevel);

														/*
														 * Now Add an entry in
														 * IBMTSSVCMDisks
														 * table.
														 */

														try {
															// The MDisk row is keyed to the cluster's
															// svcDeviceId together with the MDisk's own device
															// id from index 0.
															IBMTSSVCUtil
																	.addMDiskRow(
																			dataObject,
																			svcDeviceId,
																			mDiskDeviceId,
																			mDiskName,
																			mDiskCapacity,
																			associatedPoolID,
																			associatedPoolName,
																			raidLevel,
																			mdiskStatus);
														} catch (Exception e) {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Exception while adding the MDisk. Message = "
																			+ e
																					.getMessage());
															out.throwing(e);
														}
													} else {
														out
																.warning("[ IBMTSSVCModeller - modelData ] MDisk Properties is null");
													}
												} else if (ccName
														.indexOf("IBMTSSVC_BackendVolume") != -1) {
													/*
													 * Get LUN Details Here.
													 */
													String[] lunProps = null;
													// The LUN_PROPS values are read by index 0 to 9.
													// Unlike MDisks, a null array does not skip the LUN:
													// every read fails into its own catch and the row is
													// still added with placeholders.
													try {
														lunProps = IBMTSSVCUtil
																.getPropertyValues(
																		storageExtent,
																		IBMTSSVCUtil.LUN_PROPS);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the LUN Properties. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													String lunStatus = "Not Available";
													try {
														lunStatus = IBMTSSVCUtil
																.getOperationalStatus(SMICommonUtil
																		.getVectorValue(
																				storageExtent,
																				"OperationalStatus"));
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the LUN Status. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Status = "
																	+ lunStatus);
													String lunName = "Not Available";
													try {
														lunName = lunProps[0];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin gthe LUN Name . Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Name = "
																	+ lunName);
													String lunId = "Not Available";
													try {
														lunId = lunProps[1];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the LUN ID . Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN ID = "
																	+ lunId);

													String lunCtrlName = "Not Available";
													try {
														lunCtrlName = lunProps[2];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the LUN Controller Name.  Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Controller Name = "
																	+ lunCtrlName);
													// Access at index 3 is turned into text by
													// getBeVolAccess, and mode at index 6 by
													// getBeVolMode.
													String lunAccess = "Not Available";
													try {
														lunAccess = IBMTSSVCUtil
																.getBeVolAccess(lunProps[3]);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Access, Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Access = "
																	+ lunAccess);
													// The total capacity is first converted to GB as a
													// double and only then formatted by isGBOrTB. If the
													// conversion fails, isGBOrTB still runs on 0, so the
													// stored capacity is the formatted zero rather than
													// the placeholder.
													double totalCap = 0;
													try {
														totalCap = SMICommonUtil
																.convertBytesIntoGB(
																		lunProps[4],
																		"1");
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the Total Capacity. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													String lunCapacity = "Not Available";
													try {
														lunCapacity = IBMTSSVCUtil
																.isGBOrTB(totalCap);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the LUN Capacity. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Capacity = "
																	+ lunCapacity);
													String lunPrimordial = "Not Available";
													try {
														lunPrimordial = lunProps[5];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Primordial. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Primordial = "
																	+ lunPrimordial);
													String lunMode = "Not Available";
													try {
														lunMode = IBMTSSVCUtil
																.getBeVolMode(lunProps[6]);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] LUN Mode = "
																		+ lunMode);
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Mode = "
																	+ lunMode);
													// The pool ID, pool name and slot location are
													// indexes 7, 8 and 9, copied as text into the LUN
													// row.
													String lunPoolID = "Not Available";
													try {
														lunPoolID = lunProps[7];
													} catch (Exception e) {
														out
																.warning("[m IBMTSSVCModeller - modelData ] Exception while fetching the LUN Pool ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] LUN Pool ID = "
																	+ lunPoolID);
													String lunPoolName = "Not Available";
													try {
														lunPoolName = lunProps[8];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Pool Name. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													String slotLocation = "Not Available";
													try {
														slotLocation = lunProps[9];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Slot Location. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													// The VdiskIds vector is joined with commas into one
													// string. A missing property leaves the placeholder.
													String vDiskIds = "Not Available";
													try {
														vDiskIds = SMICommonUtil
																.convertVectorToString(
																		SMICommonUtil
																				.getVectorValue(
																						storageExtent,
																						"VdiskIds"),
																		",");
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching associated VDisk Ids. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													// The LUN row is keyed to svcDeviceId and records
													// the backend volume's status, access, capacity,
													// mode, pool and VDisk links.
													try {
														IBMTSSVCUtil
																.addLUNRow(
																		dataObject,
																		svcDeviceId,
																		lunName,
																		lunId,
																		lunStatus,
																		lunAccess,
																		lunCapacity,
																		lunMode,
																		lunPrimordial,
																		lunPoolID,
																		lunPoolName,
																		slotLocation,
																		vDiskIds);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while modelling the LUN. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
												}

											} else {
												out
														.warning("[ IBMTSSVCModeller - modelData ] storageExtent Creation Class Name is null");
											}
										} else {
											out
													.warning("[ IBMTSSVCModeller - modelData ] storageExtent Instance is null");
										}
									}
								} else {
									out
											.warning("[ IBMTSSVCModeller - modelData ] storageExtents not available.");
								}

								/*
								 * Modelling Disk Drives
								 */
								int noOfDisks = 0;
								// noOfDisks counts every element the disk enumeration yields,
								// including ones whose instance or properties cannot be read. The
								// count is stored as the raid drive count after the backend
								// controller section.
								try {
									Enumeration diskDriveEN = null;
									// fetchDDInstances starts from the cluster's path. A failure
									// leaves the enumeration null and only the warning in the else
									// branch is written.
									try {
										diskDriveEN = SMIArrayUtil
												.fetchDDInstances(client,
														clusterCOP);

									} catch (Exception e) {
										out
												.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Instances. Message = "
														+ e.getMessage());
										out.throwing(e);
									}
									if (diskDriveEN != null) {
										while (diskDriveEN.hasMoreElements()) {
											// The counter is raised before the instance is read,
											// so a disk that fails to read still counts toward the
											// drive total.
											noOfDisks++;
											CIMInstance diskDriveEnInst = null;
											try {
												diskDriveEnInst = (CIMInstance) diskDriveEN
														.nextElement();
											} catch (Exception e) {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Instance. Message = "
																+ e.getMessage());
												out.throwing(e);
											}
											if (diskDriveEnInst != null) {
												CIMObjectPath ddCOP = diskDriveEnInst
														.getObjectPath();
												out
														.info("[ IBMTSSVCModeller - modelData ] Disk Drive COP = "
																+ ddCOP);
												// The DISK_PROPS values are read by index 0 to 14. A
												// null array skips the disk with a warning, although
												// it has already been counted.
												String[] ddProps = null;
												try {
													ddProps = IBMTSSVCUtil
															.getPropertyValues(
																	diskDriveEnInst,
																	IBMTSSVCUtil.DISK_PROPS);
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Props. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												if (ddProps != null) {
													String ddName = "Not Available";
													try {
														ddName = ddProps[0];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Name. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk Drive Name = "
																	+ ddName);

													// The disk status uses getDiskOperationalStatus, a
													// separate mapping from the getOperationalStatus
													// used for every other element in this method.
													String ddStatus = "Not Available";
													try {
														ddStatus = IBMTSSVCUtil
																.getDiskOperationalStatus(SMICommonUtil
																		.getVectorValue(
																				diskDriveEnInst,
																				"OperationalStatus"));
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Status. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Status = "
																	+ ddStatus);

													// The capacity is converted to GB with a " GB"
													// suffix. It is stored as both RAW_CAPACITY and
													// CONFIGURED_CAPACITY in the disk properties.
													String ddCapacity = "Not Available";
													try {
														ddCapacity = SMICommonUtil
																.convertBytesIntoGB(
																		ddProps[1],
																		"1")
																+ " GB";
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Capacity. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Capacity = "
																	+ ddCapacity);

													// Indexes 2 and 3 link the disk to its MDisk by ID
													// and name. Both are stored in the disk properties
													// as MDISK_ID and MDISK_NAME.
													String ddMDiskId = "Not Available";
													try {
														ddMDiskId = ddProps[2];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk MDisk ID = "
																	+ ddMDiskId);

													String ddMdiskName = "Not Available";
													try {
														ddMdiskName = ddProps[3];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Name. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk MDisk Name = "
																	+ ddMdiskName);

													String ddVendorId = "Not Available";
													try {
														ddVendorId = ddProps[4];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Vendor ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk Vendor ID = "
																	+ ddVendorId);

													// The device ID at index 5 names the disk object and
													// its stats key. Two disks with the same device ID
													// in one cluster would therefore get the same name.
													String ddDeviceId = "Not Available";
													try {
														ddDeviceId = ddProps[5];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Device ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk Device ID = "
																	+ ddDeviceId);

													String ddUID = "Not Available";
													try {
														ddUID = ddProps[6];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Disk UID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk UID = "
																	+ ddUID);

													// Indexes 7 to 14 are member ID, enclosure, slot,
													// product ID, FRU part number, RPM, FRU ID and
													// firmware. All are copied as text; the RPM is
													// stored as SPEED.
													String memberID = "Not Available";
													try {
														memberID = ddProps[7];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Member ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Member ID = "
																	+ memberID);

													String enclosureID = "Not Available";
													try {
														enclosureID = ddProps[8];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Enclosure ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Enclosure ID = "
																	+ enclosureID);

													String slotID = "Not Available";
													try {
														slotID = ddProps[9];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Slot ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Slot ID = "
																	+ slotID);

													String productID = "Not Available";
													try {
														productID = ddProps[10];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the Product ID. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Product ID = "
																	+ productID);

													String fruPartNumber = "Not Available";
													try {
														fruPartNumber = ddProps[11];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the FRU Part Number. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] FRU Part Number = "
																	+ fruPartNumber);

													String rpm = "Not Available";
													try {
														rpm = ddProps[12];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the RPM. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] RPM = "
																	+ rpm);

													String fruID = "Not Available";
													try {
														fruID = ddProps[13];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the FRU ID . Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] FRU ID = "
																	+ fruID);

													String firmware = "Not Available";
													try {
														firmware = ddProps[14];
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Firmware. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Firmware = "
																	+ firmware);

													// Disk drives use only the PhysicalPackage lookup,
													// not SoftwareIdentity. A missing manufacturer or
													// model becomes the placeholder.
													String ddManufac = "Not Available";
													String ddModel = "Not Available";
													String ddSerialNo = "Not Available";
													Properties diskProps = new Properties();
													try {
														diskProps = SMIArrayUtil
																.fetchPhysicalPackage(
																		client,
																		ddCOP,
																		diskProps);
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Physical Package for the disk drive. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk Physical Package Properties = "
																	+ diskProps);
													try {
														ddManufac = diskProps
																.getProperty("Manufacturer");
														if (ddManufac == null) {
															ddManufac = "Not Available";
														}
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Manufacturer. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													try {
														ddModel = diskProps
																.getProperty("Model");
														if (ddModel == null) {
															ddModel = "Not Available";
														}
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Mode. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}
													// The serial number is taken from the
													// PhysicalPackage result without a null check.
													try {
														ddSerialNo = diskProps
																.getProperty("SerialNumber");
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the disk serial number. Messsage = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}

													// The disk properties use upper-case keys for
													// addDiskDrive, unlike the topology properties
													// above. The name is DISK_ plus svcDeviceId plus _
													// plus the device ID, so device 7 on cluster id 42
													// gives DISK_42_7, and STATS_KEY becomes
													// DiskDriveStats 7.
													Properties diskMOProps = new Properties();
													String diskMOName = "DISK_"
															+ svcDeviceId
															+ "_" + ddDeviceId;
													out
															.info("[ IBMTSSVCModeller - modelData ] Disk MO Name = "
																	+ diskMOName);
													diskMOProps
															.put("MO_PARENT_NAME",
																	clusterName);
													diskMOProps.put("MO_NAME",
															diskMOName);
													diskMOProps
															.put(
																	"MO_DISPLAY_NAME",
																	ddName);
													diskMOProps
															.put("MO_TYPE",
																	"DISK");
													diskMOProps.put(
															"MO_IS_CONTAINER",
															"false");
													// PARENT_ID is put as a boxed long and
													// MO_PARENT_NAME as the cluster name, so the disk
													// refers to its cluster both by id and by name.
													diskMOProps.put(
															"PARENT_ID",
															svcDeviceId);
													diskMOProps.put(
															"MANUFACTURER",
															ddManufac);
													diskMOProps.put("MODEL",
															ddModel);
													diskMOProps
															.put(
																	"FIRMWARE_VERSION",
																	firmware);
													diskMOProps.put(
															"FRU_PART_NUMBER",
															fruPartNumber);
													diskMOProps.put("SPEED",
															rpm);
													diskMOProps.put("UID",
															ddUID);
													diskMOProps
															.put("RAW_CAPACITY",
																	ddCapacity);
													diskMOProps
															.put("CONFIGURED_CAPACITY",
																	ddCapacity);
													diskMOProps.put(
															"ONLINE_STATE",
															ddStatus);
													diskMOProps
															.put(
																	"STATS_KEY",
																	"DiskDriveStats "
																			+ ddDeviceId);
													diskMOProps.put("MDISK_ID",
															ddMDiskId);
													diskMOProps.put(
															"MDISK_NAME",
															ddMdiskName);
													diskMOProps.put(
															"VENDOR_ID",
															ddVendorId);
													diskMOProps
															.put("FRU_ID",
																	fruID);
													diskMOProps.put(
															"DISK_DEVICE_ID",
															ddDeviceId);
													diskMOProps.put(
															"MEMBER_ID",
															memberID);
													diskMOProps.put(
															"ENCLOSURE_ID",
															enclosureID);
													diskMOProps.put("SLOT_ID",
															slotID);
													diskMOProps.put(
															"PRODUCT_ID",
															productID);

													// addDiskDrive receives the modelId along with the
													// properties. A SANLicenseException sets
													// errorMessage and returns false at once; the
													// finally block closes the client, and the rows
													// built so far for every cluster are never stored.
													try {
														SANDiskUtil
																.addDiskDrive(
																		dataObject,
																		modelId,
																		diskMOProps);
													} catch (SANLicenseException e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] License limit exceeded exception. Message = "
																		+ e
																				.getMessage());
														errorMessage = "opstor.admin.license.disk.limit.exceeded";
														return false;
													} catch (Exception e) {
														out
																.warning("[ IBMTSSVCModeller - modelData ] Exception while adding disk Drive. Message = "
																		+ e
																				.getMessage());
														out.throwing(e);
													}

													out
															.info("[ IBMTSSVCModeller - modelData ] Successfully added drive "
																	+ ddDeviceId
																	+ " attributes to the DO");
												} else {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Disk Drive Props is null");
												}
											} else {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Disk Drive Instance is null.");
											}
										}
									} else {
										out
												.warning("[ IBMTSSVCModeller - modelData ] Disk Drives enumeration is null");
									}
								} catch (Exception ex) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while getting disk instance from clusterCOP.Message = "
													+ ex.getMessage());
									out.throwing(ex);
								}

								/* Storage Pools and their Volumes */
								Enumeration spInstances = null;
								// Storage pools come from fetchSPInstances on the cluster path.
								// Each pool adds a pool row and then processes the volumes fetched
								// from the pool's own path.
								try {
									spInstances = SMIArrayUtil
											.fetchSPInstances(client, clusterCOP);
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the SP instances for Cluster. Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								if (spInstances != null) {
									while (spInstances.hasMoreElements()) {
										CIMInstance spInstance = null;
										try {
											spInstance = (CIMInstance) spInstances
													.nextElement();
										} catch (Exception e) {
											out
													.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the SP Instance. Message = "
															+ e.getMessage());
											out.throwing(e);
										}
										if (spInstance != null) {
											CIMObjectPath spCOP = spInstance
													.getObjectPath();
											// The SP_PROPS values are read by index 0 to 11. A
											// null array skips both the pool row and that pool's
											// volumes.
											String[] stPoolPropVals = null;
											try {
												stPoolPropVals = IBMTSSVCUtil
														.getPropertyValues(
																spInstance,
																IBMTSSVCUtil.SP_PROPS);
											} catch (Exception e) {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Props. Message = "
																+ e.getMessage());
												out.throwing(e);
											}
											if (stPoolPropVals != null) {

												String stPoolStatus = "Not Available";
												try {
													stPoolStatus = IBMTSSVCUtil
															.getOperationalStatus(SMICommonUtil
																	.getVectorValue(
																			spInstance,
																			"OperationalStatus"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Status. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Operational Status = "
																+ stPoolStatus);

												String stPoolName = "Not Available";
												try {
													stPoolName = stPoolPropVals[0];
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Name. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ]  Pool Name = "
																+ stPoolName);

												String stPoolId = "Not Available";
												try {
													stPoolId = stPoolPropVals[1];
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the STorage Pool ID. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Id = "
																+ stPoolId);

												String stPoolNoOfBackendVolumes = "Not Available";
												try {
													stPoolNoOfBackendVolumes = stPoolPropVals[2];
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Number of Backend VOlumes. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Number of Backend Volumes = "
																+ stPoolNoOfBackendVolumes);

												String stPoolNoOfStorgeVolumes = "Not Available";
												try {
													stPoolNoOfStorgeVolumes = stPoolPropVals[3];
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Number of Storage Volumes. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Number of Storage Volumes = "
																+ stPoolNoOfStorgeVolumes);

												String stPoolPrimordial = "Not Available";
												try {
													stPoolPrimordial = stPoolPropVals[4];
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Primordial property. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Primordial = "
																+ stPoolPrimordial);

												// Indexes 5 to 9 are the free, total, virtual, used
												// and real capacities. Each is converted to GB and
												// then formatted by isGBOrTB.
												String stPoolFreeSpace = "Not Available";
												try {
													stPoolFreeSpace = IBMTSSVCUtil
															.isGBOrTB(SMICommonUtil
																	.convertBytesIntoGB(
																			stPoolPropVals[5],
																			"1"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Free Space. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Free Capacity = "
																+ stPoolFreeSpace);

												String stPoolTotalSpace = "Not Available";
												try {
													stPoolTotalSpace = IBMTSSVCUtil
															.isGBOrTB(SMICommonUtil
																	.convertBytesIntoGB(
																			stPoolPropVals[6],
																			"1"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Total Space. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info("[ IBMTSSVCModeller - modelData ] Pool Total Capacity = "
																+ stPoolTotalSpace);

												String stPoolVirtualCapacity = "Not Available";
												try {
													stPoolVirtualCapacity = IBMTSSVCUtil
															.isGBOrTB(SMICommonUtil
																	.convertBytesIntoGB(
																			stPoolPropVals[7],
																			"1"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Virtual Capacity. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Virtual Capacity = "
																+ stPoolVirtualCapacity);

												String stPoolUsedCapacity = "Not Available";
												try {
													stPoolUsedCapacity = IBMTSSVCUtil
															.isGBOrTB(SMICommonUtil
																	.convertBytesIntoGB(
																			stPoolPropVals[8],
																			"1"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Used Capacity. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Used Capacity = "
																+ stPoolUsedCapacity);

												String stPoolRealCapacity = "Not Available";
												try {
													stPoolRealCapacity = IBMTSSVCUtil
															.isGBOrTB(SMICommonUtil
																	.convertBytesIntoGB(
																			stPoolPropVals[9],
																			"1"));
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Real Capacity. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Real Capacity = "
																+ stPoolRealCapacity);

												// Indexes 10 and 11 get a " %" suffix, so a warning
												// level of 80 is stored as "80 %".
												String stPoolOverallocation = "Not Available";
												try {
													stPoolOverallocation = stPoolPropVals[10]
															+ " %";
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Overall Allocation property. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Pool Overallocation = "
																+ stPoolOverallocation);

												String warning = "Not Available";
												try {
													warning = stPoolPropVals[11]
															+ " %";
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property warning. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												out
														.info(" [ IBMTSSVCModeller - modelData ] Warning = "
																+ warning);

												// The pool row is keyed to svcDeviceId. Its
												// arguments place total and used before free, which
												// differs from the order in which they were read.
												try {
													IBMTSSVCUtil
															.addIBMTSSVCStPoolRow(
																	dataObject,
																	svcDeviceId,
																	stPoolName,
																	stPoolId,
																	stPoolNoOfBackendVolumes,
																	stPoolNoOfStorgeVolumes,
																	stPoolStatus,
																	stPoolPrimordial,
																	stPoolTotalSpace,
																	stPoolUsedCapacity,
																	stPoolFreeSpace,
																	stPoolVirtualCapacity,
																	stPoolRealCapacity,
																	stPoolOverallocation,
																	warning);
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Pool Row. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}

												// Volumes are listed per pool from the pool's path.
												// Each volume row records the pool ID taken from the
												// volume's own properties.
												Enumeration volumeInstances = null;
												try {
													volumeInstances = SMIArrayUtil
															.fetchSVInstances(
																	client,
																	spCOP);
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while modelling the Volume Instances for Storage Pool COP = "
																	+ spCOP
																	+ ". Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												if (volumeInstances != null) {
													while (volumeInstances
															.hasMoreElements()) {
														// nextElement has no catch here, so a failure leaves
														// the pool loop through the cluster-level catch.
														CIMInstance volumeInstance = (CIMInstance) volumeInstances
																.nextElement();
														if (volumeInstance != null) {
															CIMObjectPath volumeCOP = volumeInstance
																	.getObjectPath();
															out
																	.info("[ IBMTSSVCModeller - modelData ] Volume COP = "
																			+ volumeCOP);
															// The VOLUME_PROPS values are read by index 0 to 32.
															// As with LUNs, a null array does not skip the
															// volume: its row is written with placeholders and
															// zero capacities, and "Not Available" is then added
															// to volumeNames.
															String[] stVolumePropVals = null;
															try {
																stVolumePropVals = IBMTSSVCUtil
																		.getPropertyValues(
																				volumeInstance,
																				IBMTSSVCUtil.VOLUME_PROPS);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Properties. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}

															String stVolStatus = "Not Available";
															try {
																stVolStatus = IBMTSSVCUtil
																		.getOperationalStatus(SMICommonUtil
																				.getVectorValue(
																						volumeInstance,
																						"OperationalStatus"));
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Status. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Status = "
																			+ stVolStatus);

															String stVolGrpName = "Not Available";
															try {
																stVolGrpName = stVolumePropVals[0];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Group Name. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Group Name = "
																			+ stVolGrpName);

															String stVolName = "Not Available";
															try {
																stVolName = stVolumePropVals[1];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Name. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Name = "
																			+ stVolName);

															String stVolPrimordial = "Not Available";
															try {
																stVolPrimordial = stVolumePropVals[2];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Primordial Property. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Primordial = "
																			+ stVolPrimordial);

															// The type at index 3 is mapped by getVolumeType.
															// The cache mode and cache state at indexes 9 and 10
															// are mapped by getCacheMode and getCacheState.
															String stVolType = "Not Available";
															try {
																stVolType = IBMTSSVCUtil
																		.getVolumeType(stVolumePropVals[3]);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Type. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Type = "
																			+ stVolType);

															String stVolPreferredNode = "Not Available";
															try {
																stVolPreferredNode = stVolumePropVals[4];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Preferred Node property. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Preferred Node = "
																			+ stVolPreferredNode);

															String stVolPoolId = "Not Available";
															try {
																stVolPoolId = stVolumePropVals[5];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Pool ID. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Associated Pool ID  = "
																			+ stVolPoolId);

															// The block size is read before the capacities
															// because it is the second argument of
															// convertBytesIntoGB for indexes 7 and 8, where
															// every other conversion in this method passes "1".
															// If it could not be read, the placeholder text is
															// passed instead.
															String stVolBlockSize = "Not Available";
															try {
																stVolBlockSize = stVolumePropVals[6];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Block Size. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Block Size = "
																			+ stVolBlockSize);

															// A failed conversion leaves 0, which the row stores
															// as 0.0 with its unit suffix.
															double stVolConfigCapacity = 0;
															try {
																stVolConfigCapacity = SMICommonUtil
																		.convertBytesIntoGB(
																				stVolumePropVals[7],
																				stVolBlockSize);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Volume Configured Capacity. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Configured Capacity = "
																			+ stVolConfigCapacity);

															double stVolTotalCapacity = 0;
															try {
																stVolTotalCapacity = SMICommonUtil
																		.convertBytesIntoGB(
																				stVolumePropVals[8],
																				stVolBlockSize);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Total Capacity. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Total Capacity = "
																			+ stVolTotalCapacity);

															String stVolCacheMode = "Not Available";
															try {
																stVolCacheMode = IBMTSSVCUtil
																		.getCacheMode(stVolumePropVals[9]);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Cache Mode. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Cache Mode = "
																			+ stVolCacheMode);

															String stVolCacheState = "Not Available";
															try {
																stVolCacheState = IBMTSSVCUtil
																		.getCacheState(stVolumePropVals[10]);
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Cache State. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Cache State = "
																			+ stVolCacheState);

															// Indexes 11 to 32 are copied as text in order: copy
															// count, access, access granted, controlled, data
															// organization, data redundancy, delta reservation,
															// flash copy map count, group ID, redundancy, format
															// and space-efficiency flags, single point of
															// failure, package redundancy, pool name, RC change,
															// sync rate, the two throttles, unique ID, thin
															// provisioning and compression.
															String stVolCopyCount = "Not Available";
															try {
																stVolCopyCount = stVolumePropVals[11];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Storage Volume Copy Count. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Copy Count = "
																			+ stVolCopyCount);

															String access = "Not Available";
															try {
																access = stVolumePropVals[12];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property access. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Access = "
																			+ access);

															String accessGranted = "Not Available";
															try {
																accessGranted = stVolumePropVals[13];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property accessGranted. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Access Granted = "
																			+ accessGranted);

															String controlled = "Not Available";
															try {
																controlled = stVolumePropVals[14];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property controlled. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Controlled = "
																			+ controlled);

															String dataOrganization = "Not Available";
															try {
																dataOrganization = stVolumePropVals[15];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Data Organization. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Data Organization = "
																			+ dataOrganization);

															String dataRedundancy = "Not Available";
															try {
																dataRedundancy = stVolumePropVals[16];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Data Redundancy. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Data Redundancy = "
																			+ dataRedundancy);

															String deltaReservation = "Not Available";
															try {
																deltaReservation = stVolumePropVals[17];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Delta Reservation. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Delta Reservation = "
																			+ deltaReservation);

															String flashCopyMapCount = "Not Available";
															try {
																flashCopyMapCount = stVolumePropVals[18];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Flash Copy Map Count. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Flash Copy Map Count = "
																			+ flashCopyMapCount);

															String groupId = "Not Available";
															try {
																groupId = stVolumePropVals[19];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Group ID. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Group ID = "
																			+ groupId);

															String isBasedOnUnderlyingRedendancy = "Not Available";
															try {
																isBasedOnUnderlyingRedendancy = stVolumePropVals[20];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property isBasedOnUnderlyingRedendancy. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Is based on underlying redundancy = "
																			+ isBasedOnUnderlyingRedendancy);

															String isFormatted = "Not Available";
															try {
																isFormatted = stVolumePropVals[21];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Is Formatted. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Is Formatted = "
																			+ isFormatted);

															String isSpaceEfficient = "Not Available";
															try {
																isSpaceEfficient = stVolumePropVals[22];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Is Space Efficient. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Is Space Efficient = "
																			+ isSpaceEfficient);

															String noSinglePointOfFailure = "Not Available";
															try {
																noSinglePointOfFailure = stVolumePropVals[23];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property No Sinlge Point of Failure. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] No Single Point Of Failure = "
																			+ noSinglePointOfFailure);

															String packageRedundancy = "Not Available";
															try {
																packageRedundancy = stVolumePropVals[24];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property. Package Redundancy. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Packagae Redundancy = "
																			+ packageRedundancy);

															String poolName = "Not Available";
															try {
																poolName = stVolumePropVals[25];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Pool Name. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Pool Name = "
																			+ poolName);

															String rcChange = "Not Available";
															try {
																rcChange = stVolumePropVals[26];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] RC Change = "
																				+ rcChange);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] RC Change = "
																			+ rcChange);

															String syncRate = "Not Available";
															try {
																syncRate = stVolumePropVals[27];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property SyncRate. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Sync Rate = "
																			+ syncRate);

															String throttle = "Not Available";
															try {
																throttle = stVolumePropVals[28];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Throttle. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Throttle = "
																			+ throttle);

															String throttleMBs = "Not Available";
															try {
																throttleMBs = stVolumePropVals[29];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property ThrottleMBs. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Throttle MBs = "
																			+ throttleMBs);

															String uniqueId = "Not Available";
															try {
																uniqueId = stVolumePropVals[30];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Unique ID. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Unique ID = "
																			+ uniqueId);

															String thinlyProvisioned = "Not Available";
															try {
																thinlyProvisioned = stVolumePropVals[31];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Thinly Provisioned. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Thinly Provisioned = "
																			+ thinlyProvisioned);

															String compressed = "Not Available";
															try {
																compressed = stVolumePropVals[32];
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property compressed. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Compressed = "
																			+ compressed);

															// The volume row carries the cluster id and name
															// with every volume field. The total capacity gets
															// the suffix "GB" and the configured capacity " GB".
															try {
																IBMTSSVCUtil
																		.addIBMTSSVCStVolumeRow(
																				dataObject,
																				svcDeviceId,
																				clusterName,
																				stVolGrpName,
																				stVolName,
																				stVolPrimordial,
																				stVolType,
																				stVolStatus,
																				stVolPreferredNode,
																				stVolPoolId,
																				stVolTotalCapacity
																						+ "GB",
																				stVolConfigCapacity
																						+ " GB",
																				stVolCacheMode,
																				stVolCacheState,
																				stVolCopyCount,
																				access,
																				accessGranted,
																				controlled,
																				dataOrganization,
																				dataRedundancy,
																				deltaReservation,
																				flashCopyMapCount,
																				groupId,
																				isBasedOnUnderlyingRedendancy,
																				isFormatted,
																				isSpaceEfficient,
																				noSinglePointOfFailure,
																				packageRedundancy,
																				poolName,
																				rcChange,
																				syncRate,
																				throttle,
																				throttleMBs,
																				uniqueId,
																				thinlyProvisioned,
																				compressed);
																out
																		.info("IBMTSSVCModeller.modelData] Volume Name added to the list :"
																				+ stVolName);
																// A name is added only after the row call returns,
																// trimmed of surrounding spaces. volumeNames is
																// created once before the cluster loop, so with two
																// clusters the second updateVolumeProperties call
																// also receives the first cluster's names.
																volumeNames
																		.add(stVolName
																				.trim());
															} catch (Exception e) {
																out
																		.warning("[ IBMTSSVCModeller - modelData ] Exception while modelling the Storage Volume Row. Message = "
																				+ e
																						.getMessage());
																out
																		.throwing(e);
															}
														} else {
															out
																	.warning("[ IBMTSSVCModeller - modelData ] Volume Instance is null");
														}
													}
												} else {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Volume Instances not available");
												}

											}
											else {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Storage Pool Props is null");
											}
										} else {
											out
													.warning("[ IBMTSSVCModeller - modelData ] Storage Pool Instance is null");
										}
									}
								}
								else {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Storage Pool Instances not available");
								}

								/* Backend Controller */
								try {
									// Backend controllers are requested with only the result class
									// IBMTSSVC_BackendController. The association and role
									// arguments are passed as null.
									Enumeration backEndCtrlEN = null;
									try {
										backEndCtrlEN = SMICommonUtil
												.getAssociatedInstances(client,
														clusterCOP, null,
														"IBMTSSVC_BackendController",
														null, null, false,
														false, null);
									} catch (Exception ex) {
										out
												.warning("[ IBMTSSVCModeller ] Exception while getting instance for BackendController.");
										out.throwing(ex);
									}
									if (backEndCtrlEN != null) {
										while (backEndCtrlEN.hasMoreElements()) {
											CIMInstance backEndCtrlEnInst = null;
											try {
												backEndCtrlEnInst = (CIMInstance) backEndCtrlEN
														.nextElement();
											} catch (Exception e) {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the backend controller list. Message = "
																+ e.getMessage());
												out.throwing(e);
											}
											if (backEndCtrlEnInst != null) {
												// The five property names are given inline rather
												// than through an IBMTSSVCUtil constant, and the
												// values are read back by index 0 to 4.
												String[] backEndCtrlPropVals = null;
												try {
													backEndCtrlPropVals = IBMTSSVCUtil
															.getPropertyValues(
																	backEndCtrlEnInst,
																	new String[] {
																			"ElementName",
																			"DeviceID",
																			"VendorID",
																			"WWNN",
																			"VolumeLinkCount" });
												} catch (Exception e) {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Backend Controller Properties. Message = "
																	+ e
																			.getMessage());
													out.throwing(e);
												}
												if (backEndCtrlPropVals != null) {
													// Here the status and the five values are read
													// without separate try blocks. A short array or a
													// failing status lookup throws to the surrounding
													// catch and ends backend controller processing for
													// this cluster, skipping any controllers not yet
													// handled.
													String ctrlStatus = IBMTSSVCUtil
															.getOperationalStatus(SMICommonUtil
																	.getVectorValue(
																			backEndCtrlEnInst,
																			"OperationalStatus"));
													String ctrlName = backEndCtrlPropVals[0];
													String ctrlId = backEndCtrlPropVals[1];
													String ctrlVendor = backEndCtrlPropVals[2];
													String ctrlWWNN = backEndCtrlPropVals[3];
													String linkCount = backEndCtrlPropVals[4];
													out
															.info("backendVolCtrlName  :: "
																	+ ctrlName);
													out
															.info("backendVolCtrlId  :: "
																	+ ctrlId);
													out
															.info("backendVolCtrlStatus  :: "
																	+ ctrlStatus);
													out
															.info("backendVolCtrlVendor  :: "
																	+ ctrlVendor);
													out
															.info("backendVolCtrlWWNN  :: "
																	+ ctrlWWNN);
													out
															.info("backendVolCtrlLinkCount :: "
																	+ linkCount);
													// Each controller row is keyed to svcDeviceId and
													// stores the name, ID, status, vendor, WWNN and
													// volume link count as read.
													IBMTSSVCUtil
															.addIBMTSSVCBeCtrlRow(
																	dataObject,
																	svcDeviceId,
																	ctrlName,
																	ctrlId,
																	ctrlStatus,
																	ctrlVendor,
																	ctrlWWNN,
																	linkCount);
												}
												else {
													out
															.warning("[ IBMTSSVCModeller - modelData ] Backend Controller Properties is null");
												}
											}
											else {
												out
														.warning("[ IBMTSSVCModeller - modelData ] Backend Controller Instance is null");
											}
										}
									}
									else {
										out
												.warning("[ IBMTSSVCModeller - modelData ] No instances available for Backend Controller");
									}
								} catch (Exception e) {
									out
											.warning("[ IBMTSSVCModeller - modelData ] Exception whiel modelling Backend Controller.Message = "
													+ e.getMessage());
									out.throwing(e);
								}
								// The drive count is written for the raid row keyed by raidMO's
								// MoID, after every disk has been counted. If raidMO is null, the
								// call throws and only a warning is written.
								try {
									SANDBUtil
											.updateRaidDriveCount(
													dataObject,
													raidMO.getMoID(),
													noOfDisks);
								} catch (Exception ex) {
									out
											.warning("[ IBMTSSVCModeller ] Exception while adding ctrl to DB.");
									out.throwing(ex);
								}
							} catch (Exception exp) {
								// The cluster-level catch covers every section above. After it,
								// host mapping and volume updates still run for this cluster.
								out
										.warning("[ IBMTSSVCModeller ] Exception while trying to info from "
												+ clusterName);
								out.throwing(exp);
							}

							// The device id is boxed once for the two calls below. A -1 id from a
							// failed SANManagedObject row is passed on unchanged.
							Long raidDeviceIdInLong = null;
							try {
								raidDeviceIdInLong = svcDeviceId;
							} catch (Exception e) {
								out.throwing(e);
							}
							out
									.info("[IBMTSSVCModeller.modelData] Started Fetching the Lun to Host Mapping");
							// LUN-to-host mapping uses a new SMIArrayHostMapper on the same
							// client, with the cluster's path and ElementName as the property
							// argument. A failure here is logged and does not stop the loop.
							try {
								SMIArrayHostMapper arrayHostMapper = new SMIArrayHostMapper(
										client);
								arrayHostMapper.storeLunToHostMap(dataObject,
										cluster.getObjectPath(),
										raidDeviceIdInLong, "ElementName");
							} catch (Exception e) {
								out
										.warning("[IBMTSSVCModeller.modelData] Exception while fetching the Lun to Host Map || Message :"
												+ e.getMessage());
								out.throwing(e);
							}
							out
									.info("IBMTSSVCModeller.modelData] Volume Names :"
											+ volumeNames);
							// updateVolumeProperties is not inside an inner try, so an exception
							// from it reaches the outer catch, discards the DataObject and returns
							// false. It receives moProps, which by now carries parentMObj from the
							// cluster object.
							IBMTSSVCUtil.updateVolumeProperties(dataObject,
									volumeNames, moProps,
									raidDeviceIdInLong);
						}
						else {
							out
									.warning("Cluster Name is NULL : Processing Terminated");
						}
					} else {
						// A cluster whose ElementName is missing or null adds nothing, and the
						// loop continues with the next instance.
						out
								.warning("[ IBMTSSVCModeller - modelData ] Cluster Name is null. Will continue with the next Cluster Instance.");
					}
				}// End of Cluster Instance Loop.
				// All rows from every processed cluster are stored in one DataAccess.add call, and
				// the same DataObject is then passed to MonitorNotifier.sendData with the
				// arguments 318, 0 and 2. Reaching this point returns true even when every cluster
				// was skipped.
				DataAccess.add(dataObject);
				MonitorNotifier.sendData(dataObject, 318,
						0, 2);
			} else {
				// An empty or failed cluster enumeration returns false without storing anything.
				// The finally block still closes the client.
				out
						.warning("No Instances available for : IBMTSSVC_Cluster : Modelling Terminated");
				return false;
			}
		} catch (Exception exp) {
			// Any exception that escapes the loop ends the whole run here. It is logged, the
			// CIM_ManagedElement instances visible to the client are printed when a client exists,
			// and false is returned with nothing stored.
			out.warning("Exception in getting instances from CIMClient :" + exp);
			out.throwing("IBMTSSVCModeller", exp.getMessage(), exp);
			out.throwing(exp);
			if (client != null) {
				printDebug(client, "CIM_ManagedElement");
			}
			return false;
		} finally {
			// The client is closed on every exit once it exists, including the licence return
			// inside the loop. A failure to close is only logged and does not change the returned
			// value.
			if (client != null) {
				try {
					client.close();
				} catch (Exception ce) {
					out.warning("Exception while closing CIMClient: " + ce);
				}
			}
			out.info("Closing Client");
		}
		// Reached only after the cluster loop has finished and the DataObject has been stored and
		// sent.
		return true;
	}

	/**
	 * <p>
	 * Facility method to collect and print instances
	 * </p>
	 */
	private void printDebug(CIMClient client, String objectPath) {
		// Enumerates every instance of the given class through the caller's client and logs them
		// as one list. Any failure is only logged, so the caller's false result is unaffected.
		ArrayList instanceList = new ArrayList();
		try {
			Enumeration en = client.enumerateInstances(new CIMObjectPath(
					objectPath), true, false);
			// The whole enumeration is gathered into the list before it is logged, so a large
			// class produces a single long log entry.
			while (en.hasMoreElements()) {
				instanceList.add(en.nextElement());
			}
			out.info("INSTANCE LIST FOR " + objectPath + " : " + instanceList);
		} catch (Exception e) {
			out.warning("Exception while enumerating and populating ArrayList "
					+ e.getMessage());
			out.throwing("IBMTSSVCModeller", "modelData", e);
		}
	}

	/**
	 * Returns the licence-limit key when a run on this instance hit that limit, or the empty
	 * string when it never did.
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
