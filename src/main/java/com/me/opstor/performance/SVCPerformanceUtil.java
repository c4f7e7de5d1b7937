/*
 * Polls block I/O statistics for one managed storage system through a CIM client and returns them
 * grouped by element kind. collectPerfStats looks up the device's SMI credentials and opens a
 * client. It finds the cluster instance whose name matches the managed object, then follows
 * associations from it to its statistics service, capabilities, statistics collection and default
 * manifest before invoking GetStatisticsCollection. The returned text is stripped of brackets,
 * split into records on commas, and each record is routed by its prefix to one of four private
 * parsers, which split on semicolons and read positional fields through getStringValueFromArray.
 * Results land in four tables of per-instance Properties keyed by instance ID, and the client is
 * closed in a finally block once it exists.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SMICommonUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Keeps no per-call state in fields; each call to collectPerfStats builds its own client and
 * tables, while the logger is shared by all instances and by the static helper.
 */
public class SVCPerformanceUtil {
	
	/**
	 * Static so that getStringValueFromArray, which is itself static, can log through the same
	 * logger as the instance methods.
	 */
	public static SANLogger out = new SANLogger(SVCPerformanceUtil.class.getName());

	/**
	 * Returns a Hashtable whose keys VOLUME_STATS, LUN_STATS, DISK_STATS and NODE_STATS each map
	 * instance IDs to a Properties of counters for that element. Failures while reading the device
	 * ID or credentials propagate to the caller. Any failure from client setup onward is logged
	 * and swallowed; if it happens before the tables are stored the returned Hashtable is empty,
	 * otherwise all four keys are present with whatever entries were gathered, possibly none.
	 */
	public Hashtable collectPerfStats(ManagedObject mo) throws Exception {
		
		out.info("[ SVCPerformanceUtil - collectPerfStats ] Inside collectPerfStats");
		// Filled only after polling ends, so an exception anywhere earlier inside the main try
		// leaves it empty.
		Hashtable perfTable = new Hashtable();
		// Each of these four tables maps an INSTANCE_ID string to the Properties built for that
		// element; a repeated ID replaces the earlier entry because put overwrites.
		Properties volumeProps = new Properties();
		Properties lunProps = new Properties();
		Properties diskProps = new Properties();
		Properties nodeProps = new Properties();
		
		Properties moProps = mo.getProperties();
		// Resolves the numeric device ID from the managed object's name property; the credential
		// lookup below is keyed on this ID.
		Long deviceId = MODBUtil.getInstance().getMoID(moProps.getProperty("name"));
		// below code is to get the SMI protocol credentials
		Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
		// The SMI server address falls back to the managed object's own IP address when the stored
		// credentials do not name a server.
		String smiServerIP = credentialProps.getProperty("smiServerIP")==null?((TopoObject)mo).getIpAddress():credentialProps.getProperty("smiServerIP");
		String smiUserName = credentialProps.getProperty("smiusername");
		String smiPassword = credentialProps.getProperty("smipassword");
		String namespace = credentialProps.getProperty("namespace");
		String port = credentialProps.getProperty("port");
		String ssl = credentialProps.getProperty("ssl");
		// to get the connection
		CIMClient client = null;
		try {
			// creating the CIM client
			String protocol = "https";
			// Only the text "disabled", in any letter case, selects plain http; every other ssl
			// value keeps https.
			if (ssl.equalsIgnoreCase("disabled")) {
				protocol = "http";
			}
			String uri = protocol+"://" + smiServerIP + ":" + port + "/" + namespace;
			CIMNameSpace ns = new CIMNameSpace(uri);
			out.info("[ SVCPerformanceUtil - collectPerfStats ] Host - "+ ns.getHost() + "  || Port - "+ ns.getPort()+ " || Scheme - "+ ns.getScheme() +" || NameSpace - "+ns.getNameSpace());
			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword);
			// The client is created with the stored user name and password and must be closed,
			// which the finally block does on every exit.
			client = new CIMClient(ns, principal, credential);
			Enumeration en = null;
			try {
				// A failed enumeration is logged and leaves en null, which the check below reports
				// as no cluster instances instead of aborting the poll.
				en = client.enumerateInstances(new CIMObjectPath("IBMTSSVC_Cluster"), true, false);
			} catch (Exception e) {
				out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while trying to retrieve Cluster instances");
				out.throwing(e);
			}
			// hasMoreElements is tested first so an empty result gets one clear warning, separate
			// from the per-instance warnings inside the loop.
			if (en != null && en.hasMoreElements()) {
				out.info("[ SVCPerformanceUtil - collectPerfStats ] Instances available for IBMTSSVC_Cluster");
				// Every cluster instance is examined, but only those whose ElementName equals the
				// managed object's name are polled; if several matched, their statistics would all
				// be added to the same four tables.
				while (en.hasMoreElements()) {

					CIMInstance arrayInstance = (CIMInstance) en.nextElement();
					CIMProperty systemNameProp = arrayInstance.getProperty("ElementName");
					String systemNameValue = null;
					// An absent or null ElementName skips this instance because there is nothing
					// to compare with the managed object's name.
					if (systemNameProp != null && !systemNameProp.getValue().isNull()) {
						// Double quotes are removed from the value's text form so the comparison
						// below sees the bare name.
						systemNameValue = systemNameProp.getValue().toString().replaceAll("\"", "");
						out.info("[ SVCPerformanceUtil - collectPerfStats ] System Name Value = " + systemNameValue);
					} else {
						out.warning("[ SVCPerformanceUtil - collectPerfStats ] Name property is null");
						continue;
					}
					String currentMOSystemName = mo.getName();
					out.info("[ SVCPerformanceUtil - collectPerfStats ] Performance polling called for system = " + currentMOSystemName);
					// The comparison is exact and case sensitive; a mismatch moves on to the next
					// cluster instance.
					if (!systemNameValue.equals(currentMOSystemName)) {
						out.warning("[ SVCPerformanceUtil - collectPerfStats ] System Name does not match, Queried System Name " + systemNameValue + ". Performance Poll called for " + currentMOSystemName);
						continue;
					} else {
						out.info("[ SVCPerformanceUtil - collectPerfStats ] System Name matches. Performance Polling starts");
					}
					CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
					// Asks for the names of block statistics services tied to the cluster, passing
					// the hosted-service association, the result class and the two role names.
					// This call has no try of its own, so an exception here reaches the outer
					// catch and ends the whole poll with an empty result.
					Enumeration statsServices = SMICommonUtil.getAssociatedInstanceNames(client, arrayCOP, "CIM_HostedService", "CIM_BlockStatisticsService", "Antecedent", "Dependent");
					out.info("[ SVCPerformanceUtil - collectPerfStats ] Stats Services = " + statsServices);
					if (statsServices != null) {
						CIMObjectPath statsServiceCOP = null;
						// Only the first service path is used; break leaves the loop as soon as
						// one is read, and a read that throws is logged before the next element is
						// tried.
						while (statsServices.hasMoreElements()) {
							try {
								statsServiceCOP = (CIMObjectPath) statsServices.nextElement();
								break;
							} catch (Exception e) {
								out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the CIM_BlockStatisticsService Object path.");
								out.throwing(e);
								continue;
							}
						}
						out.info("[ SVCPerformanceUtil - collectPerfStats ] Stats Service COP = " + statsServiceCOP);
						// Without a service path there is nothing to invoke the statistics method
						// on, so this cluster is skipped after a warning.
						if (statsServiceCOP != null) {
							// find the stats capabilities of the current array
							// instance
							Enumeration statsCapabilities = null;
							try {
								// Requests only the two listed properties of the capabilities
								// associated with the service; a failure leaves the enumeration
								// null, so statsCapability stays null and the method call below is
								// never made.
								statsCapabilities = SMICommonUtil.getAssociatedInstances(client,
										statsServiceCOP,
										"CIM_ElementCapabilities",
										"CIM_BlockStatisticsCapabilities",
										"ManagedElement", "Capabilities", false,
										false, new String[] { "ElementTypesSupported", "SynchronousMethodsSupported" });
							} catch (Exception e) {
								out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the statistics capabilities");
								out.throwing(e);
							}
							CIMInstance statsCapability = null;
							if (statsCapabilities != null) {
								try {
									// Only the first capabilities instance is used; on an empty
									// enumeration nextElement throws NoSuchElementException, which
									// is caught so statsCapability stays null.
									statsCapability = (CIMInstance) statsCapabilities.nextElement();
								} catch (Exception e) {
									out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the Stats Capability.");
									out.throwing(e);
								}
							}
							// find the Collection of statistics for which the
							// array supports block stats collection
							Enumeration statsCollections = null;
							try {
								// Finds the statistics collection hosted by the cluster; its path
								// is needed both to find the default manifest and to list member
								// statistics.
								statsCollections = SMICommonUtil.getAssociatedInstanceNames(client, arrayCOP, "CIM_HostedCollection", "CIM_StatisticsCollection", "Antecedent", "Dependent");
							} catch (Exception e) {
								out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the Stats Collection Instances. Message = " + e.getMessage());
								out.throwing(e);
							}
							if (statsCollections != null) {
								CIMObjectPath statsCollectionCOP = null;
								try {
									// Takes the first collection path only; an empty enumeration
									// throws here and is caught, leaving the path null.
									statsCollectionCOP = (CIMObjectPath) statsCollections.nextElement();
								} catch (Exception e) {
									out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the statsCollectionCOP. Message = " + e.getMessage());
									out.throwing(e);
								}
								out.info("[ SVCPerformanceUtil - collectPerfStats ] statsCollectionCOP = " + statsCollectionCOP);
								// Without a collection path neither the manifest nor the member
								// statistics can be looked up, so this cluster is skipped with a
								// warning.
								if (statsCollectionCOP != null) {
									// find the manifest collection
									Enumeration manifestCollection = null;
									try {
										// Fetches the manifest collections linked to the
										// statistics collection, asking only for IsDefault, the
										// one property read from them.
										manifestCollection = SMICommonUtil.getAssociatedInstances(client, statsCollectionCOP, "CIM_AssociatedBlockStatisticsManifestCollection", "CIM_BlockStatisticsManifestCollection", "Statistics", "ManifestCollection", false, false, new String[] { "IsDefault" });
									} catch (Exception e) {
										out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the ManifestCollection. Message = " + e.getMessage());
										out.throwing(e);
									}
									CIMInstance defaultManifest = null;
									if (manifestCollection != null) {
										// Stops at the first manifest whose IsDefault is true; if
										// none is true, defaultManifest stays null and this
										// cluster is skipped with a warning.
										while (manifestCollection.hasMoreElements()) {
											CIMInstance manifest = (CIMInstance) manifestCollection.nextElement();
											out.info("[ SVCPerformanceUtil - collectPerfStats ] Manifest Collection Instance = " + manifest);
											boolean isDefault = (Boolean) manifest.getProperty("IsDefault").getValue().getValue();
											if (isDefault) {
												defaultManifest = manifest;
												break;
											}
										}
									}
									out.info("[ SVCPerformanceUtil - collectPerfStats ] Deafult Manifest = " + defaultManifest);
									if (defaultManifest != null) {
										CIMObjectPath defaultManifestCOP = null;
										try {
											// The manifest's object path is what the statistics
											// method receives as its ManifestCollection argument.
											defaultManifestCOP = defaultManifest.getObjectPath();
										} catch (Exception e) {
											out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the Default Manifest CIM Object Path. Message = " + e.getMessage());
											out.throwing(e);
										}
										out.info("[ SVCPerformanceUtil - collectPerfStats ] Default Manifest COP = " + defaultManifestCOP);
										if (defaultManifestCOP != null) {
											// find the statistics that have to accesed
											Enumeration blockStats = SMICommonUtil.getAssociatedInstances(client, statsCollectionCOP, "CIM_MemberOfCollection", "CIM_BlockStorageStatisticalData",
													"Collection", "Member", false, false, new String[] {
															"InstanceID",
															"ElementName",
															"ElementType",
															"IncludeStatisticTime",
															"IncludeTotalIOs",
															"IncludeKBytesTransferred",
															"IncludeIOTimeCounter",
															"IncludeReadIOs",
															"IncludeReadHitIOs",
															"IncludeReadIOTimeCounter",
															"IncludeReadHitIOTimeCounter",
															"IncludeKBytesRead",
															"IncludeWriteIOs",
															"IncludeWriteHitIOs",
															"IncludeWriteIOTimeCounter",
															"IncludeWriteHitIOTimeCounter",
															"IncludeKBytesWritten"
															, "IncludeIdleTimeCounter"
															, "IncludeMaintOp"
															, "IncludeMaintTimeCounter"
													});
											if (blockStats != null) {
												// The three inputs are filled in a fixed order
												// below: supported element types, the default
												// manifest path and a format code.
												CIMArgument[] inArgs = new CIMArgument[3];
												try {
													// Nothing is invoked without a capabilities
													// instance, since the ElementTypes argument is taken
													// from it.
													if (statsCapability != null) {
														CIMProperty property = statsCapability.getProperty("ElementTypesSupported");
														out.info("[ SVCPerformanceUtil - collectPerfStats ] Element Types Supported CIMProperty = " + property.getValue().getValue());
														// The CIMValue of the capabilities property is
														// passed through unchanged as the ElementTypes
														// argument.
														inArgs[0] = new CIMArgument("ElementTypes", property.getValue());
														UnsignedInt16 [] elementTypes = {new UnsignedInt16(8), new UnsignedInt16(10), new UnsignedInt16(9), new UnsignedInt16(32768)};
														// The default manifest path is wrapped in a CIMValue
														// under the ManifestCollection name.
														inArgs[1] = new CIMArgument("ManifestCollection", new CIMValue(defaultManifestCOP));
														inArgs[2] = new CIMArgument("StatisticsFormat", new CIMValue(new UnsignedInt16(2)));
														// One slot for output; the method call writes its
														// result into this array.
														CIMArgument[] outArgs = new CIMArgument[1];
														CIMValue returnCode = null;
														try {
															// An exception from the call is logged and leaves
															// returnCode null, which the check below handles.
															returnCode = client.invokeMethod(statsServiceCOP, "GetStatisticsCollection", inArgs, outArgs);
														} catch (Exception e) {
															out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while invoking the GetStatisticsCollection method. Message = "+e.getMessage());
															out.throwing(e);
														}
														// Only nullness is checked, so any non-null return
														// code goes on to parsing; a null one makes continue
														// skip straight to the next cluster instance in the
														// outer loop.
														if (returnCode == null) {
															out.warning("[ SVCPerformanceUtil - collectPerfStats ] Error - Return Code is null");
															continue;
														}
														out.info("[ SVCPerformanceUtil - collectPerfStats ] ReturnCode = "+returnCode);
														try {
															if(outArgs != null){
																// Each output argument is parsed on its own; an
																// entry the call left null makes the value lookup
																// throw, which is caught so statistics stays null
																// and the entry is skipped with a warning.
																for (CIMArgument outArg : outArgs) {
																	String statistics = null;
																	try {
																		statistics = outArg.getValue().getValue().toString();
																		out.info("[ SVCPerformanceUtil - collectPerfStats ] Before formatting Statistics = "+statistics);
																		// Removes every square bracket from the text form of
																		// the value, so output rendered like "[A;1;2,
																		// B;3;4]" becomes "A;1;2, B;3;4".
																		statistics = statistics.replaceAll("[\\]\\[]","");
																		out.info("[ SVCPerformanceUtil - collectPerfStats ] After formatting Statistics = "+statistics);
																	} catch (Exception e) {
																		out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the statistics = "+statistics+". Message = "+e.getMessage());
																		out.throwing(e);
																	}
																	out.info("[ SVCPerformanceUtil - collectPerfStats ] Statistics = " + statistics);
																	// A read that failed above leaves statistics null
																	// and falls through to the warning at the end of
																	// this branch.
																	if (statistics != null) {
																		String[] statisticsArr = null;
																		try {
																			// Commas separate records; the example above yields
																			// "A;1;2" and " B;3;4", whose leading space the trim
																			// below removes.
																			statisticsArr = statistics.split(",");
																		} catch (Exception e) {
																			out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while splitting the Statistics. Message = "+e.getMessage());
																			out.throwing(e);
																		}
																		if(statisticsArr != null){
																			for (String statistic : statisticsArr) {
																				if(statistic != null){
																					// trimming the unwanted spaces
																					statistic = statistic.trim();
																					out.info("[ SVCPerformanceUtil - collectPerfStats ] Statistic = " + statistic);
																					// if the statistic is for storage volume
																					if (statistic.startsWith("StorageVolumeStats")) {
																						Properties thisVolumeProps = null;
																						try{
																							// The parsers return an empty Properties rather than
																							// null when the first field is missing, so such a
																							// record passes the null check and is then dropped
																							// by the missing INSTANCE_ID test.
																							thisVolumeProps = processStorageVolumeStatistic(statistic);
																						}catch(Exception e){
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while processing the Volume Statistics. Message = "+e.getMessage());
																							out.throwing(e);
																						}
																						if(thisVolumeProps != null){
																							// Records are keyed by their first field, prefix
																							// included; a later record with the same instance ID
																							// replaces the earlier one.
																							String instanceId = thisVolumeProps.getProperty("INSTANCE_ID", null);
																							if(instanceId != null){
																								volumeProps.put(instanceId, thisVolumeProps);
																							}
																						}else{
																							// Reached only when the parser threw, since a parser
																							// that returns always returns an object.
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Volume Properties is null while processing the Statistics = " + statistic);
																						}
																					} 
																					// if the statistic is for LUN
																					else if (statistic.startsWith("BackendVolumeStats")) {
																						Properties thisLunProps = null;
																						try{
																							thisLunProps = processLUNStatistic(statistic);
																						}catch(Exception e){
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while processing the LUN Statistics. Message = "+e.getMessage());
																							out.throwing(e);
																						}
																						if(thisLunProps != null){
																							String instanceId = thisLunProps.getProperty("INSTANCE_ID", null);
																							if(instanceId != null){
																								lunProps.put(instanceId, thisLunProps);
																							}
																						}else{
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] LUN Properties is null while processing the Statistics = " + statistic);
																						}
																					}
																					// if the statistic is for disk
																					else if (statistic.startsWith("DiskDriveStats")) {
																						Properties thisDiskProps = null;
																						try{
																							thisDiskProps = processDiskStatistic(statistic);
																						}catch(Exception e){
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while processing the Disk Statistics. Message = "+e.getMessage());
																							out.throwing(e);
																						}
																						if(thisDiskProps != null){
																							String instanceId = thisDiskProps.getProperty("INSTANCE_ID", null);
																							if(instanceId != null){
																								diskProps.put(instanceId, thisDiskProps);
																							}
																						}else{
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Disk Properties is null while processing the Statistics = " + statistic);
																						}
																					}
																					// if the statistic is for node
																					else if(statistic.startsWith("NodeStats")){
																						Properties thisNodeProps = null;
																						try{
																							thisNodeProps = processNodeStatistic(statistic);
																						}catch(Exception e){
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Node Properties is null while processing the Statistics = " + statistic);
																							out.throwing(e);
																						}
																						if(thisNodeProps != null){
																							String instanceId = thisNodeProps.getProperty("INSTANCE_ID", null);
																							if(instanceId != null){
																								nodeProps.put(instanceId, thisNodeProps);
																							}
																						}else{
																							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Node Properties is null while processing the Statistics = " + statistic);
																						}
																					}
																				}else{
																					out.warning("[ SVCPerformanceUtil - collectPerfStats ] Statistics is null");
																				}
																			}
																		}else{
																			out.warning("[ SVCPerformanceUtil - collectPerfStats ] Statistics Array is null");
																		}
																	} else {
																		out.warning("[ SVCPerformanceUtil - collectPerfStats ] Statistics is null");
																	}
																}
															} else {
																out.warning("[ SVCPerformanceUtil - collectPerfStats ] Out Argument is null");
																// As with a null return code, continue skips the
																// rest of this cluster instance.
																continue;
															}
														} catch (Exception e) {
															// Any other failure while parsing this cluster's
															// output is logged here; entries already stored in
															// the four tables are kept.
															out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the Performance Statistics from SVC. Message = "+ e.getMessage());
															out.throwing(e);
														}
													}else{
														out.warning("[ SVCPerformanceUtil - collectPerfStats ] statsCapability is null");
													}
												} catch (Exception e) {
													out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while fetching the Array Stastics."+ "Message = "+e.getMessage());
													out.throwing(e);
												}
											}else{
												out.warning("[ SVCPerformanceUtil - collectPerfStats ] Block Stats Enumeration is null");
											}
										}else{
											out.warning("[ SVCPerformanceUtil - collectPerfStats ] Default Manifest Collection Class Object Path is null");
										}
									}else{
										out.warning("[ SVCPerformanceUtil - collectPerfStats ] Default Manifest Instance is null");
									}
								}else{
									out.warning("[ SVCPerformanceUtil - collectPerfStats ] Stats Collection COP is null");
								}
							}else{
								out.warning("[ SVCPerformanceUtil - collectPerfStats ] statsCollections enumeration is null");
							}
						}else{
							out.warning("[ SVCPerformanceUtil - collectPerfStats ] Stats Service COP is null");
						}
					}else{
						out.warning("[ SVCPerformanceUtil - collectPerfStats ] Stats Services Enumeration is null");
					}
				}
			}else{
				out.warning("[ SVCPerformanceUtil - collectPerfStats ] No Instances available for IBMTSSVC_Cluster");
			}
			
			try{
				// putting the calculated details in the hashtable
				perfTable.put("VOLUME_STATS", volumeProps);
				perfTable.put("LUN_STATS", lunProps);
				perfTable.put("DISK_STATS", diskProps);
				perfTable.put("NODE_STATS", nodeProps);
			}catch(Exception e){
				out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception in collectPerfStats");
				out.throwing(e);
			}
			
		}catch(Exception e){
			// Reached for failures from client setup onward, including the unguarded association
			// queries, so the method returns normally; the Hashtable is empty when the failure
			// came before the tables were stored.
			out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while trying to fetch performace statistics for mo = "+mo.getName());
			out.throwing(e);
		}finally{
			// Runs on every exit from the try once a client exists; a failure to close is only
			// logged and does not change the returned table.
			if (client != null) {
				try {
					client.close();
				} catch (Exception e) {
					out.warning("[ SVCPerformanceUtil - collectPerfStats ] Exception while closing the CIM client");
					out.throwing(e);
				}
			}
		}
		out.info("[ SVCPerformanceUtil - collectPerfStats ] Performance Statistics Output = " +perfTable);
		return perfTable;
	}
	
	/**
	 * Parses a node record by position after splitting on semicolons: instance ID, element type,
	 * statistic time, total I/Os, read I/Os, read hit I/Os, write I/Os and write hit I/Os. For
	 * "NodeStats n1;T;S;100;60;30;40;10" it yields INSTANCE_ID "NodeStats n1", TOTAL_IOs "100",
	 * READ_HIT_IOs "30" and WRITE_HIT_IOs "10". Fields past the eighth are ignored, and a missing
	 * or blank field is left out with a warning.
	 */
	private Properties processNodeStatistic(String statistic) throws Exception {
		out.info("[ SVCPerformanceUtil - processNodeStatistic ] Processing Statistics = "+statistic);
		Properties thisNodeProps = new Properties();
		String[] elements = statistic.split(";");

		String instanceId = SVCPerformanceUtil.getStringValueFromArray(elements, 0, null);
		String elementType = SVCPerformanceUtil.getStringValueFromArray(elements, 1, null);
		String statisticTime = SVCPerformanceUtil.getStringValueFromArray(elements, 2, null);
		String totalIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 3, null);
		String readIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 4, null);
		String readHitIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 5, null);
		String writeIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 6, null);
		String writeHitIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 7, null);

		// Without an instance ID the result stays empty, which the caller discards because it keys
		// its tables by that ID.
		if (instanceId != null) {
			// Values are stored as the received strings; no number parsing happens, so no
			// conversion error can arise here.
			thisNodeProps.setProperty("INSTANCE_ID",instanceId);
			if (elementType != null) {
				thisNodeProps.setProperty("ELEMENT_TYPE",elementType);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Element Type is null");
			}
			if (statisticTime != null) {
				thisNodeProps.setProperty("STATISTIC_TIME",statisticTime);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Statistics Time is null");
			}
			if (totalIOs != null) {
				thisNodeProps.setProperty("TOTAL_IOs", totalIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Total IOs is null");
			}
			if (readIOs != null) {
				thisNodeProps.setProperty("READ_IOs", readIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Read IOs is null");
			}
			if (readHitIOs != null) {
				thisNodeProps.setProperty("READ_HIT_IOs", readHitIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Read Hit IOs is null");
			}
			if (writeIOs != null) {
				thisNodeProps.setProperty("WRITE_IOs", writeIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Write IOs is null");
			}
			if (writeHitIOs != null) {
				thisNodeProps.setProperty("WRITE_HIT_IOs", writeHitIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processNodeStatistic ] Write Hit IOs is null");
			}
		}
		return thisNodeProps;
	}
	
	/**
	 * Disk records carry twelve positional fields: ID, type, time, total I/Os, kilobytes
	 * transferred, I/O time counter, read I/Os, read I/O time counter, kilobytes read, write I/Os,
	 * write I/O time counter and kilobytes written. There are no hit counts, so read I/Os sit at
	 * position six.
	 */
	private Properties processDiskStatistic(String statistic) throws Exception {
		out.info("[ SVCPerformanceUtil - processDiskStatistic ] Processing Statistics = "+statistic);
		Properties thisDiskProps = new Properties();
		String[] elements = statistic.split(";");

		String instanceId = SVCPerformanceUtil.getStringValueFromArray(elements, 0, null);
		String elementType = SVCPerformanceUtil.getStringValueFromArray(elements, 1, null);
		String statisticTime = SVCPerformanceUtil.getStringValueFromArray(elements, 2, null);
		String totalIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 3, null);
		String kBytesTransferred = SVCPerformanceUtil.getStringValueFromArray(elements, 4, null);
		String ioTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 5, null);
		String readIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 6, null);
		String readIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 7, null);
		String kBytesRead = SVCPerformanceUtil.getStringValueFromArray(elements, 8, null);
		String writeIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 9, null);
		String writeIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 10, null);
		String kBytesWritten = SVCPerformanceUtil.getStringValueFromArray(elements, 11, null);

		// As in the node parser, a missing instance ID leaves the result empty.
		if (instanceId != null) {
			thisDiskProps.setProperty("INSTANCE_ID",instanceId);
			if (elementType != null) {
				thisDiskProps.setProperty("ELEMENT_TYPE",elementType);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Element Type is null");
			}
			if (statisticTime != null) {
				thisDiskProps.setProperty("STATISTIC_TIME",statisticTime);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Statistics Time is null");
			}
			if (totalIOs != null) {
				thisDiskProps.setProperty("TOTAL_IOs", totalIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Total IOs is null");
			}
			if (kBytesTransferred != null) {
				thisDiskProps.setProperty("KB_TX", kBytesTransferred);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] kBytesTransferred is null");
			}
			if (ioTimeCounter != null) {
				thisDiskProps.setProperty("IO_TIME_COUNTER", ioTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] IO Time Counter is null");
			}
			if (readIOs != null) {
				thisDiskProps.setProperty("READ_IOs", readIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Read IOs is null");
			}
			if (readIOTimeCounter != null) {
				thisDiskProps.setProperty("READ_IO_TIME_COUNTER", readIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Read IO Time Counter is null");
			}
			if (kBytesRead != null) {
				thisDiskProps.setProperty("KB_READ", kBytesRead);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] KBytes Read is null");
			}
			if (writeIOs != null) {
				thisDiskProps.setProperty("WRITE_IOs", writeIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Write IOs is null");
			}
			if (writeIOTimeCounter != null) {
				thisDiskProps.setProperty("WRITE_IO_TIME_COUNTER", writeIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] Write IO Time Counter is null");
			}
			if (kBytesWritten != null) {
				thisDiskProps.setProperty("KB_WRITTEN", kBytesWritten);
			} else {
				out.warning("[ SVCPerformanceUtil - processDiskStatistic ] KBytes Written is null");
			}
		}
		return thisDiskProps;
	}
	
	/**
	 * LUN records share the disk layout and output keys exactly, so both tables hold the same
	 * property names and differ only in which prefix routed the record.
	 */
	private Properties processLUNStatistic(String statistic) throws Exception {
		out.info("[ SVCPerformanceUtil - processLUNStatistic ] Processing Statistics = "+statistic);
		Properties thisLunProps = new Properties();
		String[] elements = statistic.split(";");

		String instanceId = SVCPerformanceUtil.getStringValueFromArray(elements, 0, null);
		String elementType = SVCPerformanceUtil.getStringValueFromArray(elements, 1, null);
		String statisticTime = SVCPerformanceUtil.getStringValueFromArray(elements, 2, null);
		String totalIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 3, null);
		String kBytesTransferred = SVCPerformanceUtil.getStringValueFromArray(elements, 4, null);
		String ioTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 5, null);
		String readIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 6, null);
		String readIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 7, null);
		String kBytesRead = SVCPerformanceUtil.getStringValueFromArray(elements, 8, null);
		String writeIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 9, null);
		String writeIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 10, null);
		String kBytesWritten = SVCPerformanceUtil.getStringValueFromArray(elements, 11, null);

		if (instanceId != null) {
			thisLunProps.setProperty("INSTANCE_ID",instanceId);
			if (elementType != null) {
				thisLunProps.setProperty("ELEMENT_TYPE",elementType);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Element Type is null");
			}
			if (statisticTime != null) {
				thisLunProps.setProperty("STATISTIC_TIME",statisticTime);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Statistics Time is null");
			}
			if (totalIOs != null) {
				thisLunProps.setProperty("TOTAL_IOs", totalIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Total IOs is null");
			}
			if (kBytesTransferred != null) {
				thisLunProps.setProperty("KB_TX", kBytesTransferred);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] kBytesTransferred is null");
			}
			if (ioTimeCounter != null) {
				thisLunProps.setProperty("IO_TIME_COUNTER", ioTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] IO Time Counter is null");
			}
			if (readIOs != null) {
				thisLunProps.setProperty("READ_IOs", readIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Read IOs is null");
			}
			if (readIOTimeCounter != null) {
				thisLunProps.setProperty("READ_IO_TIME_COUNTER", readIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Read IO Time Counter is null");
			}
			if (kBytesRead != null) {
				thisLunProps.setProperty("KB_READ", kBytesRead);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] KBytes Read is null");
			}
			if (writeIOs != null) {
				thisLunProps.setProperty("WRITE_IOs", writeIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Write IOs is null");
			}
			if (writeIOTimeCounter != null) {
				thisLunProps.setProperty("WRITE_IO_TIME_COUNTER", writeIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] Write IO Time Counter is null");
			}
			if (kBytesWritten != null) {
				thisLunProps.setProperty("KB_WRITTEN", kBytesWritten);
			} else {
				out.warning("[ SVCPerformanceUtil - processLunStatistic ] KBytes Written is null");
			}
		}
		return thisLunProps;
	}
	
	/**
	 * Volume records carry fourteen fields; the read and write hit counts at positions seven and
	 * eleven push later fields along by one and two compared with the disk layout, so kilobytes
	 * read is at nine and kilobytes written at thirteen.
	 */
	private Properties processStorageVolumeStatistic(String statistic) throws Exception{
		out.info("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Processing Statistic = " + statistic);
		Properties thisVolumeStatistics = new Properties();
			
		// Fields are not trimmed after splitting, and getStringValueFromArray returns a non-blank
		// field as is, so " 5" would be stored with its leading space.
		String[] elements = statistic.split(";");

		String instanceId = SVCPerformanceUtil.getStringValueFromArray(elements, 0, null);
		String elementType = SVCPerformanceUtil.getStringValueFromArray(elements, 1, null);
		String statisticTime = SVCPerformanceUtil.getStringValueFromArray(elements, 2, null);
		String totalIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 3, null);
		String kBytesTransferred = SVCPerformanceUtil.getStringValueFromArray(elements, 4, null);
		String ioTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 5, null);
		String readIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 6, null);
		String readHitIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 7, null);
		String readIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 8, null);
		String kBytesRead = SVCPerformanceUtil.getStringValueFromArray(elements, 9, null);
		String writeIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 10, null);
		String writeHitIOs = SVCPerformanceUtil.getStringValueFromArray(elements, 11, null);
		String writeIOTimeCounter = SVCPerformanceUtil.getStringValueFromArray(elements, 12, null);
		String kBytesWritten = SVCPerformanceUtil.getStringValueFromArray(elements, 13, null);

		
		if (instanceId != null) {
			thisVolumeStatistics.setProperty("INSTANCE_ID",instanceId);
			if (elementType != null) {
				thisVolumeStatistics.setProperty("ELEMENT_TYPE",elementType);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Element Type is null");
			}
			if (statisticTime != null) {
				thisVolumeStatistics.setProperty("STATISTIC_TIME",statisticTime);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Statistics Time is null");
			}
			if (totalIOs != null) {
				thisVolumeStatistics.setProperty("TOTAL_IOs", totalIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Total IOs is null");
			}
			if (kBytesTransferred != null) {
				thisVolumeStatistics.setProperty("KB_TX", kBytesTransferred);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] kBytesTransferred is null");
			}
			if (ioTimeCounter != null) {
				thisVolumeStatistics.setProperty("IO_TIME_COUNTER", ioTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] IO Time Counter is null");
			}
			if (readIOs != null) {
				thisVolumeStatistics.setProperty("READ_IOs", readIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Read IOs is null");
			}
			if (readHitIOs != null) {
				thisVolumeStatistics.setProperty("READ_HIT_IOs", readHitIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Read Hit IOs is null");
			}
			if (readIOTimeCounter != null) {
				thisVolumeStatistics.setProperty("READ_IO_TIME_COUNTER", readIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Read IO Time Counter is null");
			}
			if (kBytesRead != null) {
				thisVolumeStatistics.setProperty("KB_READ", kBytesRead);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] KBytes Read is null");
			}
			if (writeIOs != null) {
				thisVolumeStatistics.setProperty("WRITE_IOs", writeIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Write IOs is null");
			}
			if (writeHitIOs != null) {
				thisVolumeStatistics.setProperty("WRITE_HIT_IOs", writeHitIOs);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Write Hit IOs is null");
			}
			if (writeIOTimeCounter != null) {
				thisVolumeStatistics.setProperty("WRITE_IO_TIME_COUNTER", writeIOTimeCounter);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] Write IO Time Counter is null");
			}
			if (kBytesWritten != null) {
				thisVolumeStatistics.setProperty("KB_WRITTEN", kBytesWritten);
			} else {
				out.warning("[ SVCPerformanceUtil - processStorageVolumeStatistic ] KBytes Written is null");
			}
		}
		return thisVolumeStatistics;
	}
	
	/**
	 * Returns stringArray[index] unless the array is null, the index is negative or past the end,
	 * or the element is null, blank or the text "null"; then defaultValue is returned. For ["a", "
	 * ", "null"] with default null, index 0 gives "a", while indexes 1, 2 and 5 give null. An
	 * out-of-range index is caught and logged, not thrown.
	 */
	public static String getStringValueFromArray(String[] stringArray, int index, String defaultValue){
		String value = defaultValue;
		if(stringArray != null && index > -1){
			try{
				value = stringArray[index];
				// Blank and literal "null" are tested on the trimmed text, but a value that passes
				// is returned untrimmed.
				if(value== null || value.trim().equals("") || value.trim().equals("null")){
					value = defaultValue;
				}
			}catch(Exception e){
				out.warning("[ SVCPerformanceUtil - getStringValueFromArray ] Exception while fetching the index = "+index+" from String Array = "+stringArray+". Message = "+e.getMessage());
				out.throwing(e);
			}
		}
		return value;
	}
}
