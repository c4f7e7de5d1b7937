/*
 * Polls one storage array's performance counters over CIM/WBEM and returns them grouped by element
 * kind. collectPerfStats builds a connection from the managed object's stored credentials. It then
 * finds the array instance whose derived name equals the managed object's name and walks that
 * array's controllers, Fibre Channel ports, disk drives, storage pools and volumes. For each
 * element a private collector reads the associated block-statistics instance and copies its
 * counters into a Properties, stored under the element's name in a per-kind table. Read failures
 * are logged and skipped so the rest of the poll continues, and the client is closed in a finally
 * block.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.util.Enumeration;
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

public class EMCSymmetrixPerformanceUtil {

	/**
	 * Static logger shared by all instances. Failures inside the collectors are reported here
	 * rather than thrown, so this log is the main record of what a poll skipped.
	 */
	public static SANLogger out = new SANLogger(EMCSymmetrixPerformanceUtil.class.getName());

	/**
	 * Returns null only when resolving the server address throws; every other failure is logged
	 * and the table is returned holding whatever was added. On a normal run the table holds
	 * PORT_STATS, FE_ADAPTER_STATS, BE_ADAPTER_STATS, DISK_STATS and VOLUME_STATS, each possibly
	 * empty. It holds ARRAY_STATS only when array statistics were found. Each value is a
	 * Properties mapping an element name to that element's own Properties of counters.
	 */
	public Hashtable collectPerfStats(ManagedObject mo) throws Exception {

		// Result table; its values are the nested Properties created below. All of them are
		// created up front, so matches from every array instance add to the same tables.
		Hashtable perfTable = new Hashtable();
		// Each table maps an element name to the Properties returned by the matching collector.
		// Properties is a Hashtable, so non-String values can be put, and a null key or value
		// makes put throw NullPointerException.
		Properties arrayProps = new Properties();
		Properties portProps = new Properties();
		Properties feAdapterProps = new Properties();
		Properties beAdapterProps = new Properties();
		Properties volumeProps = new Properties();
		Properties diskProps = new Properties();

		// Read for its ipAddress entry, which becomes part of the name compared with mo.getName().
		Properties moProps = mo.getProperties();
		Long deviceId = mo.getMoID();

		// Connection settings for this device come from the stored credentials keyed by the
		// managed object's ID. The keys read below are smiServerIP, smiusername, smipassword,
		// namespace, port and ssl.
		Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
		String smiServerIP = null;
		try {
			// A stored smiServerIP wins; otherwise the managed object's own IP address is used.
			// Any exception here, such as a failed cast to TopoObject, ends the poll with null
			// instead of an empty table.
			smiServerIP = credentialProps.getProperty("smiServerIP") == null ? ((TopoObject) mo).getIpAddress() : credentialProps.getProperty("smiServerIP");
		} catch (Exception exception) {
			return null;
		}
		// The user name and password may be null when absent from the stored credentials; they go
		// straight into the principal and credential below.
		String smiUserName = credentialProps.getProperty("smiusername");
		String smiPassword = credentialProps.getProperty("smipassword");
		String namespace = credentialProps.getProperty("namespace");
		String port = credentialProps.getProperty("port");
		String ssl = credentialProps.getProperty("ssl");
		CIMClient client = null;

		try {
			// The scheme defaults to https; only an ssl setting equal to disabled, in any letter
			// case, switches it to http.
			String protocol = "https";
			if (ssl.equalsIgnoreCase("disabled")) {
				protocol = "http";
			}
			String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;

			CIMNameSpace ns = new CIMNameSpace(uri);

			out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
			// The principal and credential built here authenticate every request made through this
			// client, including all the collector calls.
			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword);
			// The client opened here is shared by all collectors below. It is closed in the
			// finally block whether the poll succeeds or not.
			client = new CIMClient(ns, principal, credential);
			Enumeration en = null;
			try {
				// Lists every instance of the array storage-system class known to the provider. A
				// failure is only logged and leaves en null.
				en = client.enumerateInstances(new CIMObjectPath("Symm_StorageSystem"), true, false);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to retrieve array instances");
				out.throwing(exception);
			}

			// This check only chooses the log message; it does not stop the loop below.
			if (en != null && en.hasMoreElements()) {
				out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Instances available for Symm_StorageSystem");
			} else {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] No Instances available for Symm_StorageSystem");
			}
			// Several arrays can sit behind one provider, so each is named and compared with the
			// managed object before any statistics are read for it.
			while (en.hasMoreElements()) {
				CIMInstance arrayInstance = (CIMInstance) en.nextElement();
				CIMProperty systemNameProp = arrayInstance.getProperty("ElementName");
				String systemNameValue = null;
				if (systemNameProp != null && !systemNameProp.getValue().isNull()) {
					// The derived name is the ElementName with double quotes stripped and
					// lower-cased, then a dot and the managed object's ipAddress property. For
					// example, an ElementName of "ARR01" with ipAddress h gives arr01.h.
					systemNameValue = systemNameProp.getValue().toString().replaceAll("\"", "").toLowerCase() + "." + moProps.getProperty("ipAddress");
					// When NmsUtil reports server role 2, the batch start ID is appended after
					// another dot unless the name already ends with its digits. With ID 5, arr01.h
					// becomes arr01.h.5.
					if(NmsUtil.getServerRole() == 2)
					{
						long probeID = NmsUtil.getBatch_StartID();
						if(!systemNameValue.endsWith(String.valueOf(probeID)))
						{
							systemNameValue=systemNameValue+"."+probeID;
						}
					}
				} else {
					// Without a name, systemNameValue stays null and the check below skips this
					// instance.
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Name property is null");
				}
				// Only an exact, case-sensitive match with the stored managed-object name is
				// polled. All other array instances are skipped with a warning.
				if (systemNameValue == null || !systemNameValue.equals(mo.getName())) {
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] System Name does not match, Queried System Name from DB" + mo.getName() + ".Performance Poll called for " + systemNameValue);
					continue;
				} else {
					out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] System Name matches. Performance Polling starts");
				}
				String arrayName = null;
				try {
					// The derived name, not the raw ElementName, keys this array's entry in the
					// array table.
					arrayName = systemNameValue;
					out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] ElementName = " + arrayName);
				} catch (Exception exception) {
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch ElementName property");
				}

				// Object path of the matched array; it is the starting point for the statistics,
				// controller and storage-pool lookups.
				CIMObjectPath arrayCOP = arrayInstance.getObjectPath();

				Properties arrayStatsProp = null;
				try {
					// collectArrayStats returns null when no statistics instance is associated,
					// and then no array entry is stored.
					arrayStatsProp = collectArrayStats(client, arrayCOP);
					out.info("arrayStatsProp : " + arrayStatsProp);
					if (arrayStatsProp != null) {
						arrayProps.put(arrayName, arrayStatsProp);
						// The ARRAY_STATS key is added only here, so a poll with no array
						// statistics leaves it out of the result entirely.
						perfTable.put("ARRAY_STATS", arrayProps);
					}
				} catch (Exception exception) {
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch array statistics");
					out.throwing(exception);
				}

				Enumeration ctlrInstances = null;
				try {
					// Controllers are found through the component association, with the array as
					// GroupComponent and each controller system as PartComponent.
					ctlrInstances = SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ComponentCS", "CIM_ComputerSystem", "GroupComponent", "PartComponent", false, false, null);
					out.info("ctlrInstances : " +ctlrInstances);
				} catch (Exception exception) {
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch ctlr instances");
					out.throwing(exception);
				}

				if (ctlrInstances != null) {
					// Each controller is handled according to its creation class. Processor
					// systems yield adapter and port statistics; any other class yields disk-drive
					// statistics.
					while (ctlrInstances.hasMoreElements()) {
						CIMInstance ctlrInstance = (CIMInstance) ctlrInstances.nextElement();
						out.info("ctlrInstance " +ctlrInstance.toString());
						if (ctlrInstance != null) {
							CIMObjectPath ctlrCOP = ctlrInstance.getObjectPath();
							String ctlrName = null;

							try {
								// The Name with quotes stripped is the adapter's key; if reading
								// it fails, the key stays null.
								ctlrName = ctlrInstance.getProperty("Name").getValue().toString().replaceAll("\"", "");
								out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] EMCAdapterName = " + ctlrName);
							} catch (Exception exception) {
								out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch EMCAdapterName property");
							}

							String ctlrCCName = null;
							try {
								// CreationClassName decides which branch below handles this
								// controller.
								ctlrCCName = ctlrInstance.getProperty("CreationClassName").getValue().toString().replaceAll("\"", "");

								out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] CreationClassName = " + ctlrCCName);
							} catch (Exception exception) {
								out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch CreationClassName property");
							}

							// A substring match on the processor-system class name selects the
							// adapter branch.
							if (ctlrCCName.indexOf("Symm_StorageProcessorSystem") != -1) {
								Vector roleVec = null;
								try {
									// Roles is read as a Vector and joined with commas, so a
									// single role test below sees all of the roles at once.
									roleVec = SMICommonUtil.getVectorValue(ctlrInstance, "Roles");
								} catch (Exception exception) {
									out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch Roles property");
								}

								// Stays Not Available if joining the roles throws. That value
								// matches neither role test, so no adapter statistics are taken,
								// though port statistics are still read below.
								String role = "Not Available";
								try {
									role = SMICommonUtil.convertVectorToString(roleVec, ",");
									out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Roles = " + role);
								} catch (Exception exception) {
								}

								// Front End is tested first, so a joined role string that contains
								// both Front End and Back End counts only as a front-end adapter.
								if (role.indexOf("Front End") != -1) {

									Properties feAdapterStats = null;
									try {

										feAdapterStats = collectFEAdapterStats(client, ctlrCOP);
										// The adapter's statistics are stored under its name. A
										// null name or null result makes put throw, and the catch
										// logs that as a fetch failure.
										feAdapterProps.put(ctlrName, feAdapterStats);
									} catch (Exception exception) {
										out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch Front End Adapter performance statistics");
									}
								} else if (role.indexOf("Back End") != -1) {

									Properties beAdapterStats = null;
									try {
										// Follows the same storage pattern as the front-end
										// branch, but into the back-end table.
										beAdapterStats = collectBEAdapterStats(client, ctlrCOP);
										beAdapterProps.put(ctlrName, beAdapterStats);
									} catch (Exception exception) {
										out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch Back End Adapter performance statistics");
									}
								}

								// Ports are read for every processor system, whatever its role.
								Enumeration portInstances = null;
								try {
									// Fibre Channel ports hang off the controller through the
									// system-device association.
									portInstances = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_FCPort", "GroupComponent", "PartComponent", false, false, null);
								} catch (Exception exception) {
									out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated port instances");
									out.throwing(exception);
								}

								if (portInstances != null) {
									// Each Fibre Channel port of this processor system is keyed by
									// its DeviceID and collected separately.
									while (portInstances.hasMoreElements()) {
										CIMInstance portInstance = (CIMInstance) portInstances.nextElement();
										out.info("portInstance : " +portInstance.toString());
										if (portInstance != null) {
											CIMObjectPath portCOP = portInstance.getObjectPath();
											String ctlrPortName = null;
											try {
												// The DeviceID with quotes stripped keys the port
												// table. A port with the same DeviceID on another
												// adapter replaces the earlier entry.
												ctlrPortName = portInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"", "");
												out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] EMCPortName = " + ctlrPortName);
											} catch (Exception exception) {
												out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch Roles property");
											}
											Properties ctlrPortStats = null;
											try {
												// collectPortStats receives the port's own object
												// path.
												ctlrPortStats = collectPortStats(client, portCOP);
												portProps.put(ctlrPortName, ctlrPortStats);
											} catch (Exception exception) {
												out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying fetch controller port performance statistics");
											}
										}
									}
								}
							} else {
								// Non-processor controllers are treated as owners of disk drives,
								// which are reached through the same system-device association.
								Enumeration ddInstances = null;
								try {
									ddInstances = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_DiskDrive", "GroupComponent", "PartComponent", false,
											false, null);
								} catch (Exception exception) {
									out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying fetch associated Disk Drive instances");
									out.throwing(exception);
								}

								// This is the array part of the derived name, the text before its
								// first dot, so arr01.h.5 gives arr01. It filters the statistics
								// instances below.
								String deviceName = systemNameValue.substring(0, systemNameValue.indexOf("."));
								Enumeration statsDatas = null;
								try {
									// Every block-statistics instance the provider holds is
									// listed, once for each non-processor controller. Disk
									// statistics are then matched from this list by key instead of
									// through a per-drive association.
									statsDatas = client.enumerateInstances(new CIMObjectPath("Symm_BlockStorageStatisticalData"), true, false);
								} catch (Exception ex) {
									out.warning("Exception while trying to get Symm_BlockStorageStatisticalData");
									out.throwing(ex);
								}

								// disk statistics of this array, keyed by the part of the InstanceID after "Disk"
								Hashtable diskStatsht = new Hashtable();

								// Builds the lookup of disk statistics for this array. A later
								// instance with the same key replaces an earlier one.
								while (statsDatas != null && statsDatas.hasMoreElements()) {
									CIMInstance statsDataIns = (CIMInstance) statsDatas.nextElement();
									out.info("statsDataIns " +statsDataIns.toString());
									// The InstanceID with quotes stripped is the only property
									// used to select and key the statistics.
									String instanceId = statsDataIns.getProperty("InstanceID").getValue().toString().replaceAll("\"", "");

									// An instance is kept only if its InstanceID contains both the
									// array part of the name and the text Disk, each as a plain
									// substring.
									if ((instanceId.indexOf(deviceName) != -1) && (instanceId.indexOf("Disk") != -1)) {
										// The key is the text after the first Disk, up to any
										// second one, with every plus sign removed. For example,
										// an InstanceID of arr01+Disk+0042 splits into arr01+ and
										// +0042, giving the key 0042.
										diskStatsht.put(instanceId.split("Disk")[1].replaceAll("\\+", ""), statsDataIns);
									}
								}

								if (ddInstances != null) {
									while (ddInstances.hasMoreElements()) {
										CIMInstance ddInstance = (CIMInstance) ddInstances.nextElement();
										if (ddInstance != null) {
											String ddName = null;
											String key = null;
											try {
												// The SystemName with quotes stripped forms the
												// first half of the disk's display key.
												String tmpStr = ddInstance.getProperty("SystemName").getValue().toString().replaceAll("\"", "");
												// The lookup key is the part of DeviceID between its
												// first and second plus sign, so X+0042 gives 0042.
												// That lines it up with the key taken from the
												// statistics InstanceID above.
												key = ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"", "").split("\\+")[1];
												// The display key is SystemName, a plus sign and the
												// full DeviceID. If any read above throws, key and
												// ddName may stay null and the failure is only
												// logged.
												ddName = tmpStr
														+ "+"
														+ ddInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"", "");
											} catch (Exception exception) {
												out.throwing(exception);
											}

											// If the reads above failed, the null key makes the
											// Hashtable lookup throw. The catch below logs it, so
											// that drive gets no entry.
											try {
												Properties diskDriveStats = null;
												// A drive with no matching statistics passes null,
												// and collectDDStats then returns an empty
												// Properties. The drive still appears, with no
												// counters.
												diskDriveStats = collectDDStats((CIMInstance) diskStatsht.get(key));
												diskProps.put(ddName, diskDriveStats);
											} catch (Exception ex) {
												out.warning("Exception while trying to get Disk Performance !!!");
												out.throwing(ex);
											}
										}
									}
								}

							}
						}
					}
				}

				Enumeration spInstances = null;
				try {
					// Storage pools hosted by the array are found with the array as
					// GroupComponent; volumes are then reached through each pool.
					spInstances = SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
					out.info("spInstances : " +spInstances);
				} catch (Exception exception) {
					out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated Storage Pool instances");
					out.throwing(exception);
				}
				if (spInstances != null) {
					// Volumes from all pools go into the same volume table, so all volumes of the
					// array end up in one flat map.
					while (spInstances.hasMoreElements()) {
						CIMInstance spInstance = (CIMInstance) spInstances.nextElement();
						out.info("spInstance.toString()  : " +spInstance.toString());
						if (spInstance != null) {
							CIMObjectPath spCOP = spInstance.getObjectPath();
							Enumeration volumeInstances = null;
							try {
								// Volumes allocated from the pool come back with the pool as
								// Antecedent and the volume as Dependent.
								volumeInstances = SMICommonUtil.getAssociatedInstances(client, spCOP, "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false,
										false, null);
							} catch (Exception exception) {
								out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated volume instances");
								out.throwing(exception);
							}
							if (volumeInstances != null) {
								// Each volume is keyed and collected on its own; a failure for one
								// is logged and the loop moves on.
								while (volumeInstances.hasMoreElements()) {
									CIMInstance volumeInstance = (CIMInstance) volumeInstances.nextElement();
									out.info("volumeInstance.toString()  : " +volumeInstance.toString());
									if (volumeInstance != null) {
										CIMObjectPath volumeCOP = volumeInstance.getObjectPath();
										String volumeName = null;
										try {
											// The volume key is SystemName, a plus sign and Name,
											// both with quotes stripped. If reading Name throws,
											// the key stays as SystemName alone, because the +=
											// never completes.
											volumeName = volumeInstance.getProperty("SystemName").getValue().toString().replaceAll("\"", "");
											volumeName += "+" + volumeInstance.getProperty("Name").getValue().toString().replaceAll("\"", "");
											out.info("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Volume ElementName = " + volumeName);
										} catch (Exception exception) {
											out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch ElementName property");
										}
										Properties volumeStats = null;
										try {
											volumeStats = collectVolumeStats(client, volumeCOP);
											// A volume reached through more than one pool, or
											// sharing a key with another volume, overwrites the
											// earlier entry.
											volumeProps.put(volumeName, volumeStats);
										} catch (Exception exception) {
											out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch volume performance statistics");
											out.throwing(exception);
										}
									}
								}
							}
						}
					}
				}
			}
			// The five element tables are stored even when empty, including when no array instance
			// matched. Callers therefore find these keys on every run that gets this far.
			try {
				perfTable.put("PORT_STATS", portProps);
				perfTable.put("FE_ADAPTER_STATS", feAdapterProps);
				perfTable.put("BE_ADAPTER_STATS", beAdapterProps);
				perfTable.put("DISK_STATS", diskProps);
				perfTable.put("VOLUME_STATS", volumeProps);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception in collectPerfStats");
				out.throwing(exception);
			}

		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectPerfStats ] Exception while trying to fetch performace statistics for mo = " + mo.getName());
			out.throwing(exception);
		} finally {
			// The client exists only if construction succeeded. A failure while closing is logged
			// and does not replace the result.
			if (client != null) {
				try {
					client.close();
				} catch (Exception exception) {
					out.throwing(exception);
				}
			}
		}
		// The table is built fresh on each call; apart from the shared logger, no state is kept
		// between polls.
		return perfTable;

	}

	/**
	 * Reads the block-statistics instance linked to one Fibre Channel port through the
	 * element-statistics association, with the port as ManagedElement and the statistics as Stats.
	 * It copies transferred kilobytes, total I/Os and the statistic time, each in its own try, so
	 * a missing value leaves only its key out. With several linked instances, later ones overwrite
	 * the same keys; with none, the result is an empty Properties.
	 */
	private Properties collectPortStats(CIMClient client, CIMObjectPath ctlrCOP) throws Exception {

		Properties portPerfProps = new Properties();
		// CIM_FCPort ---- CIM_BlockStorageStatisticalData
		Enumeration statistics = null;
		try {
			statistics = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectPortStats ] Exception while trying to fetch associated port statistics instances");
			out.throwing(exception);
		}
		if (statistics != null) {
			while (statistics.hasMoreElements()) {
				CIMInstance statistic = (CIMInstance) statistics.nextElement();
				if (statistic != null) {
					statistic.getObjectPath();

					Long kbTx = null;
					try {
						// getlongValue's result is boxed into a Long so it can be stored as a
						// Hashtable value.
						kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						portPerfProps.put("KB_TX", kbTx);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectPortStats ] KBytesTransferred = " +kbTx);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectPortStats ] Exception while trying to fetch KBytesTransferred property");
					}

					// The total I/O count goes under TOTAL_IOS, the same key the volume, disk and
					// adapter collectors use.
					Long totalIOs = null;
					try {
						totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
						portPerfProps.put("TOTAL_IOS", totalIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectPortStats ] TotalIOs = " +totalIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectPortStats ] Exception while trying to fetch TotalIOs property");
					}

					String statisticTime = null;
					try {
						// Stores the string form of the whole CIMProperty, not getValue(), so the
						// text is whatever that class's toString produces. A missing property
						// throws here and leaves StatisticTime out.
						statisticTime = statistic.getProperty("StatisticTime").toString();
						portPerfProps.put("StatisticTime", statisticTime);
						out.info("[ EMCSymmetrixPerformanceUtil - collectPortStats ] StatisticTime = " + statisticTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectPortStats ] Exception while trying to fetch property StatisticTime || Message :" + exception.getMessage());
						out.throwing(exception);
					}

				}
			}
		}
		return portPerfProps;
	}

	/**
	 * Reads the block-statistics instance linked to one volume. It copies the standard counters
	 * (kilobytes read, written and transferred; read, write and hit I/Os) plus the
	 * provider-specific cache, flush, prefetch, sampling and sequential counters, each under its
	 * own key. Every counter sits in its own try, so one unreadable counter is logged and skipped
	 * without affecting the rest. As in the other per-element collectors, several linked instances
	 * write into the same Properties and the last one wins.
	 */
	private Properties collectVolumeStats(CIMClient client, CIMObjectPath volumeCOP) throws Exception {

		Properties volumePerfProps = new Properties();

		// CIM_StorageVolume---------CIM_BlockStorageStatisticalData
		Enumeration statistics = null;
		try {
			// A failed association lookup is only logged; statistics stays null and an empty
			// Properties is returned.
			statistics = SMICommonUtil.getAssociatedInstances(client, volumeCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false,false, null);
		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch associated volume statistics instances");
		}

		if (statistics != null) {
			while (statistics.hasMoreElements()) {
				CIMInstance statistic = (CIMInstance) statistics.nextElement();
				if (statistic != null) {
					CIMObjectPath volumeStatCop = statistic.getObjectPath();
					volumeStatCop.toString();

					Long kbTx = null;
					try {
						kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						// Stored under KB_TX, the key the port, disk, adapter and array collectors
						// also use for transferred kilobytes.
						volumePerfProps.put("KB_TX", kbTx);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] KBytesTransferred = " +kbTx);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesTransferred ");
					}

					Long totalIOs = null;
					try {
						totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
						volumePerfProps.put("TOTAL_IOS", totalIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] TotalIOs = " +totalIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property TotalIOs");
					}

					// From here on the counters are provider-specific extensions. If reading one
					// throws, only that key is omitted.
					Long emcDAReadIOs = null;
					try {
						emcDAReadIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCDAReadIOs"));
						volumePerfProps.put("EMC_DA_READS_IOS", emcDAReadIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCDAReadIOs = " +emcDAReadIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCDAReadIOs");
					}

					Long emcDAWriteIOs = null;
					try {
						emcDAWriteIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCDAWriteIOs"));
						volumePerfProps.put("EMC_DA_WRITE_IOS", emcDAWriteIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCDAWriteIOs = " +emcDAWriteIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCDAWriteIOs");
					}

					Long emcKBDAPrefetched = null;
					try {
						emcKBDAPrefetched = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBDAPrefetched"));
						volumePerfProps.put("EMC_KB_DA_PREFETCHED", emcKBDAPrefetched);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCKBDAPrefetched = " +emcKBDAPrefetched);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCKBDAPrefetched");
					}

					Long emcKBDAPrefetchedUsed = null;
					try {
						emcKBDAPrefetchedUsed = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBDAPrefetchedUsed"));
						volumePerfProps.put("EMC_KB_DA_PREFETCHED_USED", emcKBDAPrefetchedUsed);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCKBDAPrefetchedUsed = " +emcKBDAPrefetchedUsed);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCKBDAPrefetchedUsed");
					}

					Long emcKBDARead = null;
					try {
						emcKBDARead = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBDARead"));
						volumePerfProps.put("EMC_KB_DA_READ", emcKBDARead);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCKBDARead = " +emcKBDARead);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCKBDARead");
					}

					Long emcKBDAWrite = null;
					try {
						emcKBDAWrite = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBDAWrite"));
						volumePerfProps.put("EMC_KB_DA_WRITE", emcKBDAWrite);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCKBDAWrite = " +emcKBDAWrite);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCKBDAWrite");
					}

					Long emcKBPendingFlush = null;
					try {
						emcKBPendingFlush = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPendingFlush"));
						volumePerfProps.put("EMC_KB_PENDING_FLUSH", emcKBPendingFlush);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCKBPendingFlush = " +emcKBPendingFlush);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCKBPendingFlush");
					}

					Long emcMaxKbPendingFlush = null;
					try {
						emcMaxKbPendingFlush = new Long(SMICommonUtil.getlongValue(statistic, "EMCMaxKBPendingFlush"));
						volumePerfProps.put("EMC_MAX_KB_PENDING_FLUSH", emcMaxKbPendingFlush);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCMaxKBPendingFlush = " +emcMaxKbPendingFlush);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCMaxKBPendingFlush");
					}

					// The sampled read and write counts each come with a matching time counter
					// under a separate key. Both are copied as raw values, and no ratio is
					// computed here.
					Long emcSampledReads = null;
					try {
						emcSampledReads = new Long(SMICommonUtil.getlongValue(statistic, "EMCSampledReads"));
						volumePerfProps.put("EMC_SAMPLED_READS", emcSampledReads);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSampledReads = " +emcSampledReads);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSampledReads");
					}

					Long emcSampledReadsTime = null;
					try {
						emcSampledReadsTime = new Long(SMICommonUtil.getlongValue(statistic, "EMCSampledReadsTime"));
						volumePerfProps.put("EMC_SAMPLED_READS_TIME", emcSampledReadsTime);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSampledReadsTime = " +emcSampledReadsTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSampledReadsTime");
					}

					Long emcSampledWrites = null;
					try {
						emcSampledWrites = new Long(SMICommonUtil.getlongValue(statistic, "EMCSampledWrites"));
						volumePerfProps.put("EMC_SAMPLED_WRITES", emcSampledWrites);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSampledWrites = " +emcSampledWrites);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSampledWrites");
					}

					Long emcSampledWritesTime = null;
					try {
						emcSampledWritesTime = new Long(SMICommonUtil.getlongValue(statistic, "EMCSampledWritesTime"));
						volumePerfProps.put("EMC_SAMPLED_WRITES_TIME", emcSampledWritesTime);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSampledWritesTime = " +emcSampledWritesTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSampledWritesTime");
					}

					Long emcSeqReadHitIOs = null;
					try {
						emcSeqReadHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCSequentialReadHitIOs"));
						volumePerfProps.put("EMC_SEQ_READ_HITIOS", emcSeqReadHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSequentialReadHitIOs = " +emcSeqReadHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSequentialReadHitIOs");
					}

					Long emcSeqReadIOs = null;
					try {
						emcSeqReadIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCSequentialReadIOs"));
						volumePerfProps.put("EMC_SEQ_READ_IOS", emcSeqReadIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSequentialReadIOs = " +emcSeqReadIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSequentialReadIOs");
					}

					Long emcSeqWriteIOs = null;
					try {
						emcSeqWriteIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCSequentialWriteIOs"));
						volumePerfProps.put("EMC_SEQ_WRITE_IOS", emcSeqWriteIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCSequentialWriteIOs = " +emcSeqWriteIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCSequentialWriteIOs");
					}

					Long emcTotalHitIOs = null;
					try {
						emcTotalHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCTotalHitIOs"));
						volumePerfProps.put("EMC_TOTAL_HITIOS", emcTotalHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] EMCTotalHitIOs = " +emcTotalHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property EMCTotalHitIOs");
					}

					// The standard counters follow. The volume keys KB_READ and KB_WRITTEN differ
					// in spelling from the disk collector's KB_RX.
					Long writeHitIOs = null;
					try {
						writeHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
						volumePerfProps.put("WRITE_HIT_IOS", writeHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] WriteHitIOs = " +writeHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteHitIOs");
					}

					Long writeIOs = null;
					try {
						writeIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
						volumePerfProps.put("WRITE_IOS", writeIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] WriteIOs = " +writeIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteIOs");
					}

					Long kbRead = null;
					try {
						kbRead = new Long(SMICommonUtil.getlongValue(statistic, "KBytesRead"));
						volumePerfProps.put("KB_READ", kbRead);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] KBytesRead = " +kbRead);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesRead");
					}

					Long readHitIOs = null;
					try {
						readHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
						volumePerfProps.put("READ_HIT_IOS", readHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] ReadHitIOS = " +readHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadHitIOs");
					}

					Long readIOs = null;
					try {
						readIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
						volumePerfProps.put("READ_IOS", readIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] ReadIOs = " +readIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadIOs");
					}

					Long kBytesWritten = null;
					try {
						kBytesWritten = new Long(SMICommonUtil.getlongValue(statistic, "KBytesWritten"));
						volumePerfProps.put("KB_WRITTEN", kBytesWritten);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] KBytesWritten = " +kBytesWritten);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesWritten");
					}

					String statisticTime = null;
					try {
						// Uses the same string form of the whole property as the port collector.
						// It is read last, so the counters are stored even if it fails.
						statisticTime = statistic.getProperty("StatisticTime").toString();
						volumePerfProps.put("StatisticTime", statisticTime);
						out.info("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] StatisticTime = " + statisticTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :" + exception.getMessage());
						out.throwing(exception);
					}
				}
			}
		}

		return volumePerfProps;

	}

	/**
	 * Copies the standard counters from a disk's statistics instance, found earlier by key,
	 * instead of querying the provider itself. A null instance, passed when a drive has no
	 * matching statistics, yields an empty Properties. Kilobytes read are stored under KB_RX here,
	 * while the volume collector uses KB_READ for the same counter, so consumers must use the key
	 * that belongs to the table they read.
	 */
	private Properties collectDDStats(CIMInstance statistic) throws Exception {

		Properties diskPerfProps = new Properties();
		if (statistic != null) {
			Long totalIOs = null;
			try {
				// Each counter is independent: a failure logs a warning, and only that key is
				// missing from the result.
				totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
				diskPerfProps.put("TOTAL_IOS", totalIOs);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] TotalIOs = " + totalIOs);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property TotalIOs");
			}

			Long readIOs = null;
			try {
				readIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
				diskPerfProps.put("READ_IOS", readIOs);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] ReadIOs = " +readIOs);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property ReadIOs");
			}

			Long kbTx = null;
			try {
				kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
				diskPerfProps.put("KB_TX", kbTx);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] KBytesTransferred = " +kbTx);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesTransferred");
			}

			Long writeIOs = null;
			try {
				writeIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
				diskPerfProps.put("WRITE_IOS", writeIOs);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] writeIOs = " +writeIOs);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property WriteIOs");
			}

			Long kbRx = null;
			try {
				kbRx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesRead"));
				diskPerfProps.put("KB_RX", kbRx);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] KBytesRead = " +kbRx);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesRead");
			}

			Long kbWritten = null;
			try {
				kbWritten = new Long(SMICommonUtil.getlongValue(statistic, "KBytesWritten"));
				diskPerfProps.put("KB_WRITTEN", kbWritten);
				out.fine("[ EMCSymmetrixPerformanceUtil - collectDDStats ] KBytesWritten = " +kbWritten);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesWritten");
			}

			String statisticTime = null;
			try {
				// StatisticTime comes from the property object's own string form. A missing
				// property leaves the key out.
				statisticTime = statistic.getProperty("StatisticTime").toString();
				diskPerfProps.put("StatisticTime", statisticTime);
				out.info("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] StatisticTime = " + statisticTime);
			} catch (Exception exception) {
				out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :" + exception.getMessage());
				out.throwing(exception);
			}
		}
		return diskPerfProps;
	}

	/**
	 * Reads statistics linked to a front-end adapter's computer system. It copies flush-pending
	 * event counts, cache and slot-collision counters, hit I/Os, read and write I/Os, transferred
	 * kilobytes, total I/Os and the statistic time. Each value is read in its own try, and later
	 * linked instances overwrite earlier ones. With no linked instance it returns an empty
	 * Properties, which collectPerfStats still stores under the adapter's name.
	 */
	private Properties collectFEAdapterStats(CIMClient client, CIMObjectPath ctlrCOP) throws Exception {

		Properties fePerfProps = new Properties();

		// CIM_ComputerSystem---------------CIM_BlockStorageStatisticalData
		Enumeration statistics = null;
		try {
			// Uses the same element-statistics association as the other collectors, with the
			// adapter as ManagedElement.
			statistics = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch associated FE Adapter Statistics instances");
		}

		if (statistics != null) {
			while (statistics.hasMoreElements()) {
				CIMInstance statistic = (CIMInstance) statistics.nextElement();
				if (statistic != null) {
					Long emcDevFlushPendingEvents = null;
					try {
						emcDevFlushPendingEvents = new Long(SMICommonUtil.getlongValue(statistic, "EMCDeviceFlushPendingEvents"));
						fePerfProps.put("EMC_DEVICE_FLUSH_PENDING_EVENTS", emcDevFlushPendingEvents);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ]  emcDevFlushPendingEvents = " +emcDevFlushPendingEvents);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property EMCDeviceFlushPendingEvents");
					}

					Long emcPermaCacheIOs = null;
					try {
						emcPermaCacheIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCPermacacheIOs"));
						fePerfProps.put("EMC_PERMA_CACHE_IOS", emcPermaCacheIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ]  emcPermaCacheIOs = " +emcPermaCacheIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property EMCPermacacheIOs");
					}

					Long emcSlotCollisions = null;
					try {
						emcSlotCollisions = new Long(SMICommonUtil.getlongValue(statistic, "EMCSlotCollisions"));
						fePerfProps.put("EMC_SLOT_COLLISIONS", emcSlotCollisions);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] emcSlotCollisions  = " + emcSlotCollisions);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property EMCSlotCollisions");
					}

					Long emcSysFlushPendingEvents = null;
					try {
						emcSysFlushPendingEvents = new Long(SMICommonUtil.getlongValue(statistic, "EMCSystemFlushPendingEvents"));
						fePerfProps.put("EMC_SYS_FLUSH_PENDING_EVENTS", emcSysFlushPendingEvents);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] emcSysFlushPendingEvents  = " +emcSysFlushPendingEvents);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property EMCSystemFlushPendingEvents");
					}

					Long emcTotalHitIOs = null;
					try {
						emcTotalHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCTotalHitIOs"));
						// The hit-I/O key used here matches the back-end and array collectors but
						// differs by one underscore from the volume collector's key.
						fePerfProps.put("EMC_TOTAL_HIT_IOS", emcTotalHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] emcTotalHitIOs  = " +emcTotalHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property EMCTotalHitIOs");
					}

					Long writeIOs = null;
					try {
						writeIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
						fePerfProps.put("WRITE_IOS", writeIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] writeIOs  = " +writeIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property WriteIOs");
					}

					Long readIOs = null;
					try {
						readIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
						fePerfProps.put("READ_IOS", readIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] readIOs  = " +readIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property ReadIOs");
					}

					Long kbTx = null;
					try {
						kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						fePerfProps.put("KB_TX", kbTx);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] kbTx = " +kbTx);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property KBytesTransferred");
					}

					Long totalIOs = null;
					try {
						totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
						fePerfProps.put("TOTAL_IOS", totalIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] totalIOs = " +totalIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectFEAdapterStats ] Exception while trying to fetch property TotalIOs");
					}

					String statisticTime = null;
					try {

						// Read last, after every counter, so a failure here drops only the time
						// entry.
						statisticTime = statistic.getProperty("StatisticTime").toString();
						fePerfProps.put("StatisticTime", statisticTime);
						out.info("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] StatisticTime = " + statisticTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :" + exception.getMessage());
						out.throwing(exception);
					}
				}
			}
		}

		return fePerfProps;
	}

	/**
	 * Reads statistics linked to a back-end adapter. It copies prefetch amounts (total, used and
	 * not used), long and short miss I/Os, cache and hit I/Os, read and write I/Os, transferred
	 * kilobytes and total I/Os. Unlike the other collectors it stores no StatisticTime entry.
	 * Later linked instances overwrite the same keys; with none, the result is empty.
	 */
	private Properties collectBEAdapterStats(CIMClient client, CIMObjectPath ctlrCOP) throws Exception {
		Properties bePerfProps = new Properties();
		// CIM_ComputerSystem---------------CIM_BlockStorageStatisticalData
		Enumeration statistics = null;
		try {
			// A lookup failure is only logged, so the caller gets an empty result rather than an
			// exception.
			statistics = SMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch associated BE Adapter statistics instances");
		}
		if (statistics != null) {
			while (statistics.hasMoreElements()) {
				CIMInstance statistic = (CIMInstance) statistics.nextElement();
				if (statistic != null) {
					CIMObjectPath beAdapterCOP = statistic.getObjectPath();
					beAdapterCOP.toString();

					Long emcKBPrefetched = null;
					try {
						emcKBPrefetched = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPrefetched"));
						bePerfProps.put("EMC_KB_PREFETCHED", emcKBPrefetched);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCKBPrefetched = " +emcKBPrefetched);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCKBPrefetched");
					}

					Long emcKBPrefetchedNotUsed = null;
					try {
						emcKBPrefetchedNotUsed = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPrefetchedNotUsed"));
						bePerfProps.put("EMC_KB_PREFETCHED_NOT_USED", emcKBPrefetchedNotUsed);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCKBPrefetchedNotUsed = " +emcKBPrefetchedNotUsed);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCKBPrefetchedNotUsed");
					}

					Long emcKBPrefetchedUsed = null;
					try {
						emcKBPrefetchedUsed = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPrefetchedUsed"));
						bePerfProps.put("EMC_KB_PREFETCHED_USED", emcKBPrefetchedUsed);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCKBPrefetchedUsed = " +emcKBPrefetchedUsed);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCKBPrefetchedUsed");
					}

					// Long and short miss I/O counts are kept under separate keys; nothing here
					// sums or compares them.
					Long emcLongMissIOs = null;
					try {
						emcLongMissIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCLongMissIOs"));
						bePerfProps.put("EMC_LONG_MISS_IOS", emcLongMissIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCLongMissIOs = " +emcLongMissIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCLongMissIOs");
					}

					Long emcPermaCacheIOs = null;
					try {
						emcPermaCacheIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCPermacacheIOs"));
						bePerfProps.put("EMC_PERMA_CACHE_IOS", emcPermaCacheIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCPermacacheIOs = " +emcPermaCacheIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCPermacacheIOs");
					}

					Long emcShortMissIOs = null;
					try {
						emcShortMissIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCShortMissIOs"));
						bePerfProps.put("EMC_SHORT_MISS_IOS", emcShortMissIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCShortMissIOs = " +emcShortMissIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCShortMissIOs");
					}

					Long emcTotalHitIOs = null;
					try {
						emcTotalHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCTotalHitIOs"));
						bePerfProps.put("EMC_TOTAL_HIT_IOS", emcTotalHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] EMCTotalHitIOs = " +emcTotalHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property EMCTotalHitIOs");
					}

					Long writeIOs = null;
					try {
						writeIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
						bePerfProps.put("WRITE_IOS", writeIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] WriteIOs = " +writeIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property WriteIOs");
					}

					Long readIOs = null;
					try {
						readIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
						bePerfProps.put("READ_IOS", readIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] ReadIOs = " +readIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property ReadIOs");
					}

					Long kbTx = null;
					try {
						kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						bePerfProps.put("KB_TX", kbTx);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] KBytesTransferred = " +kbTx);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property KBytesTransferred");
					}

					Long totalIOs = null;
					try {
						totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
						bePerfProps.put("TOTAL_IOS", totalIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] TotalIOs = " +totalIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectBEAdapterStats ] Exception while trying to fetch property TotalIOs");
					}
				}
			}
		}

		return bePerfProps;
	}

	/**
	 * Reads the block-statistics instance linked to the array and copies its standard and
	 * provider-specific counters, including pending-flush and pending-format kilobytes, cache slot
	 * counts and flushed kilobytes. Unlike the other collectors it starts with null and creates a
	 * fresh Properties for each linked instance. It therefore returns null when none is found, and
	 * otherwise only the last instance's values rather than a merge. For example, if a first
	 * instance yields WRITE_IO and READ_IO and a second yields only WRITE_IO, the result holds
	 * just the second WRITE_IO.
	 */
	private Properties collectArrayStats(CIMClient client, CIMObjectPath arrayCOP) throws Exception {

		// CIM_ComputerSystem ---- CIM_BlockStorageStatisticalData
		Properties arrayPerfProp = null;
		Enumeration statistics = null;

		try {
			// A failure is logged and leaves statistics null. The method then returns null, which
			// keeps the array out of ARRAY_STATS.
			statistics = SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		} catch (Exception exception) {
			out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch array statistics instance");
			out.throwing(exception);
		}

		if (statistics != null) {
			while (statistics.hasMoreElements()) {
				CIMInstance statistic = (CIMInstance) statistics.nextElement();
				out.info("statistic.toString() : " + statistic.toString());
				if (statistic != null) {
					// A new Properties per instance discards anything read from a previous
					// instance.
					arrayPerfProp = new Properties();
					statistic.getObjectPath();

					Long writeIO = null;
					try {
						// Array-level I/O keys are singular (WRITE_IO, READ_IO, TOTAL_IO), unlike
						// the plural keys the element collectors use.
						writeIO = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
						arrayPerfProp.put("WRITE_IO", writeIO);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] WriteIOs = " + writeIO);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property WriteIOs");
					}

					Long readIO = null;
					try {
						readIO = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
						arrayPerfProp.put("READ_IO", readIO);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] ReadIOs = " + readIO);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property ReadIOs");
					}

					Long kbTx = null;
					try {
						kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						arrayPerfProp.put("KB_TX", kbTx);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] KBytesTransferred = " + kbTx);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesTransferred");
					}

					Long totalIO = null;
					try {
						totalIO = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
						arrayPerfProp.put("TOTAL_IO", totalIO);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] TotalIOs = " + totalIO);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property TotalIOs");
					}

					Long emcDeferredWriteIOs = null;
					try {
						emcDeferredWriteIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCDeferredWriteIOs"));
						arrayPerfProp.put("EMC_DEFERRED_WRITE_IOS", emcDeferredWriteIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCDeferredWriteIOs = " + emcDeferredWriteIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCDeferredWriteIOs");
					}

					Long emcDelayedDFWIOs = null;
					try {
						emcDelayedDFWIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCDelayedDFWIOs"));
						arrayPerfProp.put("EMC_DELAYED_DFWIOS", emcDelayedDFWIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCDelayedDFWIOs = " + emcDelayedDFWIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCDelayedDFWIOs");
					}

					Long emcKBPendingFlush = null;
					try {
						emcKBPendingFlush = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPendingFlush"));
						// Pending-flush kilobytes go under a key with no underscore after KB,
						// unlike the volume collector's key for the same counter.
						arrayPerfProp.put("EMC_KBPENDING_FLUSH", emcKBPendingFlush);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCKBPendingFlush = " + emcKBPendingFlush);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCKBPendingFlush");
					}

					Long emcKBPendingFormat = null;
					try {
						emcKBPendingFormat = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPendingFormat"));
						arrayPerfProp.put("EMC_KBPENDING_FORMAT", emcKBPendingFormat);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCKBPendingFormat = " + emcKBPendingFormat);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCKBPendingFormat");
					}

					Long emcKBPrefetched = null;
					try {
						emcKBPrefetched = new Long(SMICommonUtil.getlongValue(statistic, "EMCKBPrefetched"));
						arrayPerfProp.put("EMC_KB_PREFETCHED", emcKBPrefetched);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCKBPrefetched = " + emcKBPrefetched);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCKBPrefetched");
					}

					Long emcMaxKBPendingFlush = null;
					try {
						emcMaxKBPendingFlush = new Long(SMICommonUtil.getlongValue(statistic, "EMCMaxKBPendingFlush"));
						// The maximum pending-flush counter uses the same key spelling as in the
						// volume collector.
						arrayPerfProp.put("EMC_MAX_KB_PENDING_FLUSH", emcMaxKBPendingFlush);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCMaxKBPendingFlush = " + emcMaxKBPendingFlush);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCMaxKBPendingFlush");
					}

					// Free and used cache slot counts are stored separately; callers needing a
					// total or ratio compute it from these two keys.
					Long emcNumFreePermaCacheSlots = null;
					try {
						emcNumFreePermaCacheSlots = new Long(SMICommonUtil.getlongValue(statistic, "EMCNumFreePermacacheSlots"));
						arrayPerfProp.put("EMC_NUM_FREE_PERMA_CACHE_SLOTS", emcNumFreePermaCacheSlots);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCNumFreePermacacheSlots = " + emcNumFreePermaCacheSlots);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCNumFreePermacacheSlots");
					}

					Long emcNumUsedPermaCacheSlots = null;
					try {
						emcNumUsedPermaCacheSlots = new Long(SMICommonUtil.getlongValue(statistic, "EMCNumUsedPermacacheSlots"));
						arrayPerfProp.put("EMC_NUM_USED_PERMA_CACHE_SLOTS", emcNumUsedPermaCacheSlots);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCNumUsedPermacacheSlots = " + emcNumUsedPermaCacheSlots);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMNumUsedPermaCacheSlots");
					}

					Long emcSequentialReadHitIOs = null;
					try {
						// Reads the sequential read I/O counter and stores it under the
						// sequential-read key.
						emcSequentialReadHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCSequentialReadIOs"));
						arrayPerfProp.put("EMC_SEQUENTIAL_READ_IOS", emcSequentialReadHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCSequentialReadIOs = " + emcSequentialReadHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCSequentialReadIOs");
					}

					Long emcTotalHitIOs = null;
					try {
						emcTotalHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "EMCTotalHitIOs"));
						arrayPerfProp.put("EMC_TOTAL_HIT_IOS", emcTotalHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCTotalHitIOs = " + emcTotalHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCTotalHitIOs");
					}

					Long emcWriteKBytesFlushed = null;
					try {
						emcWriteKBytesFlushed = new Long(SMICommonUtil.getlongValue(statistic, "EMCWriteKBytesFlushed"));
						arrayPerfProp.put("EMC_WRITE_KBYTES_FLUSHED", emcWriteKBytesFlushed);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] EMCWriteKBytesFlushed = " + emcWriteKBytesFlushed);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property EMCWriteKBytesFlushed");
					}

					Long writeHitIOs = null;
					try {
						writeHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
						arrayPerfProp.put("WRITE_HIT_IOS", writeHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] WriteHitIOs = " + writeHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property WriteHitIOs");
					}

					Long kBytesRead = null;
					try {
						kBytesRead = new Long(SMICommonUtil.getlongValue(statistic, "KBytesRead"));
						// Array read and written kilobytes use KBYTES_READ and KBYTES_WRITTEN,
						// which differ from both the volume and the disk key names.
						arrayPerfProp.put("KBYTES_READ", kBytesRead);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] KBytesRead = " + kBytesRead);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesRead");
					}

					Long kBytesWritten = null;
					try {
						kBytesWritten = new Long(SMICommonUtil.getlongValue(statistic, "KBytesWritten"));
						arrayPerfProp.put("KBYTES_WRITTEN", kBytesWritten);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] KBytesWritten = " + kBytesWritten);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesWritten");
					}

					Long readHitIOs = null;
					try {
						readHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
						arrayPerfProp.put("READ_HIT_IOS", readHitIOs);
						out.fine("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] ReadHitIOs = " + readHitIOs);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property ReadHitIOs");
					}

					String statisticTime = null;
					try {
						// Uses the same string form of the whole StatisticTime property as the
						// other collectors. It is read last, so a failure drops only this entry.
						statisticTime = statistic.getProperty("StatisticTime").toString();
						arrayPerfProp.put("StatisticTime", statisticTime);
						out.info("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] StatisticTime = " + statisticTime);
					} catch (Exception exception) {
						out.warning("[ EMCSymmetrixPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :" + exception.getMessage());
						out.throwing(exception);
					}

				}
			}
		}

		// Null when no statistics instance was linked or the lookup failed; collectPerfStats
		// checks for that before storing the result.
		return arrayPerfProp;
	}

}
