/*
 * Polls one storage array over a CIM/WBEM connection built with the SBLIM client and returns its
 * performance counters grouped by component. collectPerfStats reads the device's SMI credentials,
 * opens a CIMClient and enumerates TPD_StorageSystem instances. For the instance whose derived
 * name equals the managed object's name, it gathers statistics for the array, its node systems and
 * their FC ports, disks, storage pools and the volumes allocated from each pool. The array, node,
 * port, volume and disk collectors each copy the same eight counters plus StatisticTime into a
 * Properties under fixed keys. Most lookups sit in their own try block, so a failure is logged and
 * skipped and a partial table is still returned. The client is closed in the finally block once
 * polling ends.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.smi.SMIConnectionObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

public class ThreePARPerformanceUtil
{
	public static SANLogger out = new SANLogger(ThreePARPerformanceUtil.class.getName());
	public Properties portInsts = new Properties();
	public ThreePARPerformanceUtil(){
		
	}
	/**
	 * Returns a Hashtable whose keys are ARRAY_STATS, CTRL_STATS, FCPORT_STATS, DISK_STATS,
	 * VOLUME_STATS and POOL_STATS, each mapping to a Properties of element id to that element's
	 * own Properties. The table is empty when no array instance matches the managed object or when
	 * the outer try fails before anything was stored. Anything thrown before the try block, such
	 * as from the credential lookup or the TopoObject cast, propagates to the caller instead.
	 * Counters are stored as Long objects, so readers must use get rather than getProperty, which
	 * returns null for non-String values.
	 */
	public Hashtable collectPerfStats(ManagedObject mo) throws Exception{
		Hashtable perfTable = new Hashtable();
		// These accumulators are created once, outside the array loop, so several matching array
		// instances would all add to the same maps.
		Properties arrayProps = new Properties(); //This will store array stats.
		Properties ctlrProps = new Properties(); //This will store CTLR stats.
		Properties portProps = new Properties(); //This will store FC port Stats.
		Properties volumeProps = new Properties(); //This will store Volume Stats.
		Properties poolProps = new Properties();   //This will store Pool Stats
		// Passed into collectDDStats, which adds to this same object, so entries stored before a
		// failure there stay in place even though the reassignment is skipped.
		Properties diskProps = new Properties();
		
		Long deviceId = mo.getMoID();
		Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
		// Falls back to the managed object's own IP address when the credentials hold no
		// smiServerIP.
		String smiServerIP = credentialProps.getProperty("smiServerIP") == null ? ((TopoObject)mo).getIpAddress() :credentialProps.getProperty("smiServerIP");
		String smiUserName = credentialProps.getProperty("smiusername");
		String smiPassword = credentialProps.getProperty("smipassword");
		String namespace = credentialProps.getProperty("namespace");
		String port = credentialProps.getProperty("port");
		String ssl 	 = credentialProps.getProperty("ssl");
		out.info("[ ThreePARPerformanceUtil - collectPerfStats ] IP Address = "+smiServerIP+". Username = "+smiUserName+". Namespace = "+namespace+". Port = "+port+". SSL = "+ssl);
		CIMClient client = null;
		try
		{
			String protocol="https";
			// Only a case-insensitive "disabled" selects http; any other value keeps https. A null
			// ssl throws here and ends in the outer catch, which returns an empty table.
			if(ssl.equalsIgnoreCase("disabled"))
			{
				protocol="http";
			}
			String uri = (new StringBuilder()).append(protocol).append("://").append(smiServerIP).append(":").append(port).toString();
			CIMNameSpace ns = new CIMNameSpace(uri, namespace);
			out.info("[ ThreePARPerformanceUtil - collectPerfStats ] Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
			UserPrincipal principal = new UserPrincipal(smiUserName);
			PasswordCredential credential = new PasswordCredential(smiPassword.toCharArray());
			// The client opened here serves every association and enumeration below and is closed
			// only in the finally block.
			client = new CIMClient(ns, principal, credential);
			
			Enumeration en =null;
			try{
				// A failure here is logged and leaves en null.
				en = client.enumerateInstances(new CIMObjectPath("TPD_StorageSystem"), true, false);
			}catch(Exception e){
				out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to retrieve array instances");
				out.throwing(e);
			}
			
			if(en != null && en.hasMoreElements()){
				out.info("[ ThreePARPerformanceUtil - collectPerfStats ] Instances available for TPD_StorageSystem");
			}else{
				out.info("[ ThreePARPerformanceUtil - collectPerfStats ] No Instances available for TPD_StorageSystem");
				out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] No Instances available for TPD_StorageSystem");
			}
			
			// Every array instance the server reports is checked against this managed object, and
			// only a matching one is polled.
			while(en.hasMoreElements()){
				CIMInstance arrayInstance = (CIMInstance)en.nextElement();
				CIMProperty systemNameProp = arrayInstance.getProperty("Name");
				String systemNameValue = null;
				if(systemNameProp == null || systemNameProp.getValue().isNull()){
					out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Name property is null");
				}
				// Quotation marks are stripped because the value's string form can include them.
				systemNameValue = systemNameProp.getValue().toString().replaceAll("\"","");
				// The comparison name is the lowercased array Name followed directly, with no
				// separator, by the string that OpManagerDBUtil returns for the managed object's
				// name.
				systemNameValue = systemNameValue.toLowerCase()+OpManagerDBUtil.getInstance().getIPAddress(mo.getName());
				// When the server role is 2, a dot and the batch start id are appended; with a
				// start id of 5 the name gains the suffix ".5". This lets the derived name match a
				// managed object name that carries the same suffix.
				if(NmsUtil.getServerRole() == 2){
					long probeID = NmsUtil.getBatch_StartID();
					systemNameValue = systemNameValue+"."+probeID;
				}
				String currentMOSystemName = mo.getName();
				out.info("[ ThreePARPerformanceUtil - collectPerfStats ] Poll called for MO Name = "+currentMOSystemName);
				out.info("[ ThreePARPerformanceUtil - collectPerfStats ] Array Name from Output = "+systemNameValue);
				// The match is exact and case-sensitive; a mismatch only logs a warning and moves
				// on to the next array instance.
				if(systemNameValue.equals(currentMOSystemName)){
					out.info("[ ThreePARPerformanceUtil - collectPerfStats ] System Name matches. Performance Polling starts");
					
					String arrayName = null;
					try{
						
						arrayName = arrayInstance.getProperty("ElementName").getValue().toString().replaceAll("\"", "");
						out.fine("[ ThreePARPerformanceUtil - collectPerfStats ] ElementName = "+arrayName);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch ElementName property");
					}
					
					// This object path anchors the array statistics, node and storage pool
					// association lookups below.
					CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
					
					Properties arrayStatsProp = null;
					
					try{
						
						arrayStatsProp = this.collectArrayStats(client,arrayCOP);
						out.fine("[ ThreePARPerformanceUtil - collectPerfStats ] Array Statistics = "+arrayStatsProp);
						// collectArrayStats returns null when it finds no statistics instance, in
						// which case ARRAY_STATS is left out of the result altogether. The other
						// five keys are stored further down whenever the array matched.
						if(arrayStatsProp != null){
							// Keyed by the derived instance id, or by "Not Available" when
							// collectArrayStats could not derive one.
							arrayProps.put(arrayStatsProp.getProperty("INSTANCE_ID", "Not Available"), arrayStatsProp);
							perfTable.put("ARRAY_STATS", arrayProps);						
						}
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch array statistics. Message = "+e.getMessage());
						out.throwing(e);
					}

					List<CIMInstance> ctlrInstances = null;
					try{
						// Follows the component association from the array to its computer
						// systems; the loop below keeps only the node systems.
						ctlrInstances = ThreeParSMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ComponentCS", "CIM_ComputerSystem", "GroupComponent", "PartComponent", false, false, null);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch ctlr instances");
						out.throwing(e);
					}
					if(ctlrInstances != null){
						for(CIMInstance ctlrInstance : ctlrInstances){
							if(ctlrInstance != null){
								// Index 0 is read as CreationClassName and index 1 as Name,
								// matching the order of the names requested.
								String[] creationClassName = ThreePARArrayUtil.getPropertyValues(ctlrInstance,new String[]{"CreationClassName","Name"});
								// Only TPD_NodeSystem members count as controllers; other
								// associated computer systems are skipped.
								if(creationClassName[0].equals("TPD_NodeSystem")){
									CIMObjectPath ctlrCOP = ctlrInstance.getObjectPath();
									String ctlrName = creationClassName[1];
									
									// Starts empty so that a failed collectCtlrStats still leaves
									// a map to store. That map has no INSTANCE_ID and lands under
									// "Not Available", and several such nodes overwrite one
									// another under that key.
									Properties ctlrStats = new Properties();
									try{
										ctlrStats = this.collectCtlrStats(client, ctlrCOP);
										out.fine("[ ThreePARPerformanceUtil - collectPerfStats ] Node Statistics = "+ctlrStats);
									}catch(Exception ex){
										out.warning("[ ThreePARArrayUtil - collectCtlrStats ] Exception while trying to get Ctlr Statistics for :: "+ctlrName);
										out.throwing(ex);
									}
									String nodeInstanceId = ctlrStats.getProperty("INSTANCE_ID", "Not Available");
									ctlrProps.put(nodeInstanceId, ctlrStats);
									//Get the FC Ports Information
									List<CIMInstance> fcPortEn = null;
									try{
										// FC ports are reached per node through the system-device
										// association, so a port appears under the node that
										// reports it.
										fcPortEn = ThreeParSMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_SystemDevice", "CIM_FCPort", "GroupComponent", "PartComponent", false, false, null);
									}catch(Exception e){
										out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated port instances");
										out.throwing(e);
									}
									if(fcPortEn != null){
										for(CIMInstance fcInst : fcPortEn ){
											if(fcInst != null){
												String portInfo[] = ThreePARArrayUtil.getPropertyValues(fcInst,new String[]{"DeviceID"});
												CIMObjectPath portCOP = fcInst.getObjectPath();
												// Port keys are "FC_PORT_" plus DeviceID, e.g.
												// DeviceID "P1" gives "FC_PORT_P1". The key carries
												// no node id, so equal DeviceIDs reported under two
												// nodes overwrite each other in portProps.
												String fcPortName = "FC_PORT_"+portInfo[0];
												Properties fcPortStats = null;
												try{
													// The put happens inside the try, so a port whose
													// statistics lookup throws is left out of
													// FCPORT_STATS rather than stored empty.
													fcPortStats = this.collectPortStats(client,portCOP);
													
													portProps.put(fcPortName, fcPortStats);
												}catch(Exception e){
													out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying fetch controller fcport performance statistics. Message = "+e.getMessage());
													out.throwing(e);
												}
											}
										}
										portInsts = new Properties();
									}
								}
							}
						}
					}
					//Code for Getting Disk Drive Information done here
					try{	
						// Disk statistics are not looked up through this array's associations.
						// collectDDStats enumerates every block statistics instance on the server
						// and keeps those whose ElementName starts with "Disk".
						diskProps = this.collectDDStats(client, diskProps);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch DiskDrive performance statistics. Message = "+e.getMessage());
						out.throwing(e);
					}
					//Code for getting Storage Pools and Volumes 
					List<CIMInstance> spInstances = null;
					try{
						// Storage pools are taken from the array's hosted-pool association; one
						// exception anywhere in this try abandons the remaining pools but still
						// reaches the put block below.
						spInstances = ThreeParSMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
						if(spInstances != null){
							for(CIMInstance spInstance : spInstances){
								if(spInstance != null){
									CIMObjectPath spCOP = spInstance.getObjectPath();
									
									SMIConnectionObject sco = new SMIConnectionObject();
									String name = sco.getCIMPropertyValue(spInstance, "ElementName");
									
									// The total and remaining space are read as longs through
									// SMIConnectionObject's helper.
									long spTotalManagedSpace = sco.getCIMPropertyLongValue(spInstance, "TotalManagedSpace");
									long spRemainingManagedSpace = sco.getCIMPropertyLongValue(spInstance, "RemainingManagedSpace");
									long usedCapacity = (spTotalManagedSpace-spRemainingManagedSpace);
									// Utilization is a truncated whole percentage of used space,
									// and zero total gives 0 instead of a division by zero. For
									// example, total 1000 and remaining 250 give used 750, then
									// 75000 / 1000 = 75. The product used * 100 is exact only
									// while used capacity stays below Long.MAX_VALUE / 100.
									long poolUtilization = spTotalManagedSpace == 0 ? 0 : (long) (( usedCapacity * 100 ) / spTotalManagedSpace);
									Properties spProps = new Properties();
									spProps.put("name", name);
									// Stored as a Long, so getProperty on this key returns null;
									// read it with get.
									spProps.put("ThreePAR_SMI_Storagepool_Utilization", poolUtilization);
									// Pools are keyed by their PoolID, so two pools reporting the
									// same PoolID keep only the last one.
									poolProps.put(sco.getCIMPropertyValue(spInstance, "PoolID"), spProps);
									
									List<CIMInstance> volumeInstances = null;
									try{
										// Volumes are those allocated from this pool, with the
										// pool as Antecedent and the volume as Dependent.
										volumeInstances = ThreeParSMICommonUtil.getAssociatedInstances(client, spCOP, "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false, false, null);	
										if(volumeInstances != null){
											for(CIMInstance volumeInstance : volumeInstances){
												if(volumeInstance != null){
													CIMObjectPath volumeCOP = volumeInstance.getObjectPath();
													Properties volProps  = new Properties();
													try{
														volProps = this.collectVolumeStats(client, volumeCOP);
														// A volume with no statistics yields an empty map
														// keyed "Not Available", and such volumes overwrite
														// each other under that key.
														volumeProps.put(volProps.getProperty("INSTANCE_ID", "Not Available"), volProps);
														out.fine("[ ThreePARPerformanceUtil - collectPerfStats ] Volume Statistics = "+volumeProps);
													}catch(Exception ex){
														out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while fetching volume statistics. Message = "+ex.getMessage());
														out.throwing(ex);
													}
												}else{
													out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Storage Array Storage Volume instance is null");
												}
											}
										}else{
											out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Storage Volume instances not available");
										}
									}catch(Exception e){
										// A failure listing one pool's volumes is logged without a
										// warning and the loop continues with the next pool.
										out.throwing(e);										
									}									
								}else{
									out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Storage Pool instance is null");
								}
							}
						}else{
							out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Storage Pool instances not available");						
						}
					}catch(Exception e){
						out.throwing(e);
					}
					try{
						//Storing all of the details into the Data Table
						perfTable.put("CTRL_STATS", ctlrProps);
						perfTable.put("FCPORT_STATS", portProps);
						perfTable.put("DISK_STATS", diskProps);
						perfTable.put("VOLUME_STATS", volumeProps);
						perfTable.put("POOL_STATS", poolProps);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception in collectPerfStats. Message = "+e.getMessage());
						out.throwing(e);
					}
				}else{
					out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] System Name does not match, Queried System Name "+currentMOSystemName+".Performance Poll called for "+systemNameValue);
				}
			}
		}
		catch(Exception e){
			// Whatever perfTable already holds is still returned after this catch.
			out.warning("[ ThreePARPerformanceUtil - collectPerfStats ] Exception while trying to fetch performace statistics for mo = "+mo.getName());
			out.throwing(e);
		}
		finally{
			// The client is null when the failure happened before or during its construction, so
			// there is nothing to close.
			if(client != null){
				try{
					client.close();
				}catch(Exception e){
					out.throwing(e);
				}
			}
		}
		
		return perfTable;
	}
	
	/**
	 * Follows the statistical-data association from the port, in the ManagedElement role, to its
	 * statistics, in the Stats role. Every statistics instance found is merged into one
	 * Properties, so with several instances the later values overwrite earlier ones key by key. No
	 * INSTANCE_ID is recorded, because the caller keys ports by DeviceID. The result is empty, not
	 * null, when the lookup fails or finds nothing.
	 */
	private Properties collectPortStats(CIMClient client,CIMObjectPath portCOP) throws Exception{
		Properties portPerfProps = new Properties();
		List<CIMInstance> statistics = null;
		try {
			statistics = ThreeParSMICommonUtil.getAssociatedInstances(client, portCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		}
		catch (Exception e) {
			out.warning("[ ThreePARPerformanceUtil - collectPortStats via asso ] Exception while trying to fetch associated port statistics instances");
			out.throwing(e);
		}
		
		if(statistics != null){
			for(CIMInstance statistic : statistics){
				out.fine("[ ThreePARPerformanceUtil - collectPortStats ] Statistics = "+statistic);
				if(statistic != null){
					
					// getPortStats fills and returns the same Properties, so the reassignment
					// keeps the accumulated map.
					portPerfProps = this.getPortStats(statistic, portPerfProps);
					
				}
			}
		}
		out.fine("[ ThreePARPerformanceUtil - collectPortStats ] Port Performance Props = "+portPerfProps);
		return portPerfProps;
	}
	
	/**
	 * Copies TotalIOs, KBytesTransferred, KBytesWritten, ReadIOs, ReadHitIOs, KBytesRead, WriteIOs
	 * and WriteHitIOs into portPerfProps as Long values under fixed upper-case keys. Each read has
	 * its own try, so a missing or unreadable counter leaves only its own key absent.
	 * StatisticTime is stored as the string form of the CIM value. The same map that was passed in
	 * is returned.
	 */
	private Properties getPortStats(CIMInstance statistic, Properties portPerfProps) throws Exception{
		Long totalIOs = null;
		try{
			totalIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "TotalIOs"));
			portPerfProps.put("TOTAL_IOs", totalIOs);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] TotalIOs = "+totalIOs);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property TotalIOs. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long kbTx = null;
		try{
			kbTx = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
			portPerfProps.put("KB_TX", kbTx);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] KBytesTransferred = "+kbTx);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property KBytesTransferred. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long kbWritten = null;
		try{
			kbWritten = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesWritten"));
			portPerfProps.put("KB_WRITTEN", kbWritten);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] KBytesWritten = "+kbWritten);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property KBytesWritten. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long readIOs = null;
		try{
			readIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadIOs"));
			portPerfProps.put("READ_IOs", readIOs);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] ReadIOs = "+readIOs);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property ReadIOs. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long readHitIOs = null;
		try{
			readHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
			portPerfProps.put("READ_HIT_IOs", readHitIOs);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] ReadHitIOs = "+readHitIOs);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property ReadHitIOs. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long kbRead = null;
		try{
			kbRead = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesRead"));
			portPerfProps.put("KB_READ", kbRead);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] KBytesRead = "+kbRead);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property KBytesRead. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long writeIOs = null;
		try{
			writeIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteIOs"));
			portPerfProps.put("WRITE_IOs", writeIOs);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] WriteIOs = "+writeIOs);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property WriteIOs. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		Long writeHitIOs = null;
		try{
			writeHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
			portPerfProps.put("WRITE_HIT_IOs", writeHitIOs);
			out.fine("[ ThreePARPerformanceUtil - getPortStats ] WriteHitIOs = "+writeHitIOs);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - getPortStats ] Exception while trying to fetch property WriteHitIOs. Message = "+e.getMessage());
			out.throwing(e);
		}
		out.fine("[ ThreePARPerformanceUtil - getPortStats ] Port Statistics = "+portPerfProps); 
		String statisticTime = null;
		try{
			statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
			portPerfProps.put("StatisticTime", statisticTime);
			out.info("[ ThreePARPerformanceUtil - collectArrayStats ] StatisticTime = "+statisticTime);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime in Port || Message :"+e.getMessage());
			out.throwing(e); 
		}
		return portPerfProps;
	}
	
	/**
	 * Unlike the port and controller lookups, this association passes null roles, so it matches
	 * the volume on either end of the statistical-data association. Each statistics instance
	 * writes into the same map, so with several instances the last value for each key wins.
	 */
	private Properties collectVolumeStats(CIMClient client,CIMObjectPath volumeCOP) throws Exception{
		Properties volumePerfProps = new Properties();
		List<CIMInstance> statistics = null;
		try{
			statistics = ThreeParSMICommonUtil.getAssociatedInstances(client, volumeCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", null, null, false, false, null);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch associated volume statistics instances. Message = "+e.getMessage());
			out.throwing(e);
		}
		
		if(statistics != null){
			for(CIMInstance statistic : statistics){
				if(statistic != null){
					String volumeInstanceId = null;
					try{
						volumeInstanceId 	= statistic.getProperty("InstanceID").getValue().toString().replaceAll("\"", "");
						// The id is the text between the first ':' and the last '-'. For
						// "X:vol7-S", indexOf gives 1 and lastIndexOf gives 6, producing "vol7".
						// With no ':', the text is taken from the start; with no '-', substring
						// throws and is caught here, leaving INSTANCE_ID unset, so the caller
						// stores the map under "Not Available".
						volumeInstanceId	= volumeInstanceId.substring(volumeInstanceId.indexOf(":")+1,volumeInstanceId.lastIndexOf("-"));
						volumePerfProps.put("INSTANCE_ID", volumeInstanceId);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] InstanceId = "+volumeInstanceId);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch Instance ID Property. Message = "+e.getMessage());
						out.throwing(e);
					}
					Long totalIOs = null;
					try{ 
						totalIOs = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "TotalIOs"));
						volumePerfProps.put("TOTAL_IOs", totalIOs);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] TotalIOs = "+totalIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property TotalIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbTx = null;
					try{
						kbTx = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						volumePerfProps.put("KB_TX", kbTx);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] KBytesTransferred = "+kbTx);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesTransferred. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbWritten = null;
					try{
						kbWritten = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "KBytesWritten"));
						volumePerfProps.put("KB_WRITTEN", kbWritten);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] KBytesWritten = "+kbWritten);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesWritten. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long readIOs = null;
					try{
						readIOs = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "ReadIOs"));
						volumePerfProps.put("READ_IOs", readIOs);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] ReadIOs = "+readIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long readHitIOs = null;
					try
					{
						readHitIOs = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
						volumePerfProps.put("READ_HIT_IOs", readHitIOs);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] ReadHitIOs = "+readHitIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long kbRead = null;
					try{
						kbRead = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "KBytesRead"));
						volumePerfProps.put("KB_READ", kbRead);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] KBytesRead = "+kbRead);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property . Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeIOs = null;
					try{
						writeIOs = new Long (ThreeParSMICommonUtil.getlongValue(statistic, "WriteIOs"));
						volumePerfProps.put("WRITE_IOs", writeIOs);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] WriteIOs = "+writeIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					Long writeHitIOs = null;
					try
					{
						writeHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
						volumePerfProps.put("WRITE_HIT_IOs", writeHitIOs);
						out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] WriteHitIOs = "+writeHitIOs);
					}
					catch(Exception e)
					{
						out.warning("[ ThreePARPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					String statisticTime = null;
					try{
						statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
						volumePerfProps.put("StatisticTime", statisticTime);
						out.info("[ ThreePARPerformanceUtil - collectArrayStats ] StatisticTime = "+statisticTime);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime in Volume || Message :"+e.getMessage());
						out.throwing(e); 
					}
				}
			}
		}
		out.fine("[ ThreePARPerformanceUtil - collectVolumeStats ] Volume Performane Props = "+volumePerfProps);
		return volumePerfProps;
	}
	
	/**
	 * Uses the same association, roles and counter keys as the port lookup, and additionally
	 * derives INSTANCE_ID. Several statistics instances overwrite each other in the one props map,
	 * and an empty map is returned when none are found.
	 */
	private Properties collectCtlrStats(CIMClient client,CIMObjectPath ctlrCOP) throws Exception
	{
		Properties props = new Properties();
		List<CIMInstance> statistics = null;
		
		try
		{
			statistics = ThreeParSMICommonUtil.getAssociatedInstances(client, ctlrCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		}
		catch(Exception ex)
		{
			out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch associated ctlr statistics instances");
			out.throwing(ex);
		}
		if(statistics != null)
		{
			for(CIMInstance statistic : statistics)
			{
				if(statistic != null)
				{
					String nodeInstanceId = null;
					try
					{
						nodeInstanceId = statistic.getProperty("InstanceID").getValue().toString().replaceAll("\"", "");
						// Same derivation as for volumes: the text between the first ':' and the
						// last '-' becomes the node's key in CTRL_STATS.
						nodeInstanceId = nodeInstanceId.substring(nodeInstanceId.indexOf(":")+1,nodeInstanceId.lastIndexOf("-"));
						props.put("INSTANCE_ID", nodeInstanceId);
						out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] InstanceId = "+nodeInstanceId);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch Instance ID Property. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long totalIOs = null;
					try
					{
						totalIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "TotalIOs"));
					    props.put("TOTAL_IOs", totalIOs);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] TotalIOs = "+totalIOs);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property TotalIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbTx = null;
					try
					{
						kbTx = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
					    props.put("KB_TX", kbTx);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] KBytesTransferred = "+kbTx);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property KBytesTransferred. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbWritten = null;
					try
					{
						kbWritten = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesWritten"));
					    props.put("KB_WRITTEN", kbWritten);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] KBytesWritten = "+kbWritten);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property KBytesWritten. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long readIOs = null;
					try
					{
						readIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadIOs"));
					    props.put("READ_IOs", readIOs);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] ReadIOs = "+readIOs);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property ReadIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long readHitIOs = null;
					try
					{
						readHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
					    props.put("READ_HIT_IOs", readHitIOs);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] ReadHitIOs = "+readHitIOs);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property ReadHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbRead = null;
					try
					{
						kbRead = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesRead"));
					    props.put("KB_READ", kbRead);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] KBytesRead = "+kbRead);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property KBytesRead. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeIOs = null;
					try
					{
						writeIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteIOs"));
					    props.put("WRITE_IOs", writeIOs);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] WriteIOs = "+writeIOs);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property WriteIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeHitIOs = null;
					try
					{
						writeHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
					    props.put("WRITE_HIT_IOs", writeHitIOs);
					    out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] WriteHitIOs = "+writeHitIOs);
					}
					catch(Exception e)
					{
					    out.warning("[ ThreePARPerformanceUtil - collectCtlrStats ] Exception while trying to fetch property. Message = "+e.getMessage());
						out.throwing(e);
					}
					String statisticTime = null;
					try
					{
						statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
						props.put("StatisticTime", statisticTime);
						out.info("[ ThreePARPerformanceUtil - collectArrayStats ] StatisticTime = "+statisticTime);
					}
					catch(Exception e)
					{
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime in Controller || Message :"+e.getMessage());
						out.throwing(e); 
					}
				}
			}
		}
		out.fine("[ ThreePARPerformanceUtil - collectCtlrStats ] Node Performance Statistics. Props = "+props);
		return props;
	}
	/**
	 * Scans every CIM_BlockStorageStatisticalData instance the server returns and keeps those
	 * whose ElementName starts with "Disk", case-sensitively. Each kept instance gets its own
	 * Properties with the derived INSTANCE_ID and the same counters as the other collectors. It is
	 * then stored in the caller's disksProps, which is also returned. The enumeration is not
	 * inside a try, so its failure propagates to collectPerfStats.
	 */
	private Properties collectDDStats(CIMClient client, Properties disksProps) throws Exception{
		out.info("[ ThreePARPerformanceUtil - collectDDStats ] Inside collectDDStats method......");
		Enumeration en = client.enumerateInstances(new CIMObjectPath("CIM_BlockStorageStatisticalData"),true,false);
		while(en.hasMoreElements()){
			CIMInstance storageStatsInstance = (CIMInstance)en.nextElement();
			if(storageStatsInstance != null){
				String elementName = null;
				try{
					// When ElementName is missing this stays null and the instance is skipped by
					// the prefix check.
					elementName = storageStatsInstance.getProperty("ElementName").getValue().toString().replaceAll("\"", "");
				}catch(Exception e){
					out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while fetching the property ElementName. Message = "+e.getMessage());
				}
				if(elementName != null && elementName.startsWith("Disk")){
					Properties diskPerfProps = new Properties();
					out.info("[ ThreePARPerformanceUtil - collectDDStats ] statistic : " + storageStatsInstance);
					String diskInstanceId = null;
					try{
						diskInstanceId	= storageStatsInstance.getProperty("InstanceID").getValue().toString().replaceAll("\"", "");
						// The id is the text between the first ':' and the last '-'; an id without
						// '-' throws here and is caught, so the disk falls back to the "Not
						// Available" key.
						diskInstanceId	= diskInstanceId.substring(diskInstanceId.indexOf(":")+1,diskInstanceId.lastIndexOf("-"));
						diskPerfProps.put("INSTANCE_ID",diskInstanceId);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] InstanceId = "+diskInstanceId);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch Instance ID Property. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long totalIOs = null;
					try{ 
						totalIOs = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "TotalIOs"));
						diskPerfProps.put("TOTAL_IOs", totalIOs);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] TotalIOs = "+totalIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property TotalIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbTx = null;
					try{
						kbTx = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "KBytesTransferred"));
						diskPerfProps.put("KB_TX", kbTx);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] KBytesTransferred = "+kbTx);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesTransferred. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbWritten = null;
					try{
						kbWritten = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "KBytesWritten"));
						diskPerfProps.put("KB_WRITTEN", kbWritten);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] KBytesWritten = "+kbWritten);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesWritten. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long readIOs = null;
					try{
						readIOs = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "ReadIOs"));
						diskPerfProps.put("READ_IOs", readIOs);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] ReadIOs = "+readIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property ReadIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long readHitIOs = null;
					try{
						readHitIOs = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "ReadHitIOs"));
						diskPerfProps.put("READ_HIT_IOs", readHitIOs);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] ReadHitIOs = "+readHitIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property ReadHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long kbRead = null;
					try{
						kbRead = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "KBytesRead"));
						diskPerfProps.put("KB_READ", kbRead);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] KBytesRead = "+kbRead);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property KBytesRead. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeIOs = null;
					try{
						writeIOs = new Long (ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "WriteIOs"));
						diskPerfProps.put("WRITE_IOs", writeIOs);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] WriteIOs = "+writeIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property WriteIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long writeHitIOs = null;
					try{
						writeHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(storageStatsInstance, "WriteHitIOs"));
						diskPerfProps.put("WRITE_HIT_IOs", writeHitIOs);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] WriteHitIOs = "+writeHitIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property WriteHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					String statisticTime = null;
					try{
						statisticTime = storageStatsInstance.getProperty("StatisticTime").getValue().toString();
						diskPerfProps.put("StatisticTime", statisticTime);
						out.info("[ ThreePARPerformanceUtil - collectDDStats ] StatisticTime = "+statisticTime);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectDDStats ] Exception while trying to fetch property StatisticTime in Disk || Message :"+e.getMessage());
						out.throwing(e); 
					}
					out.info("[ ThreePARPerformanceUtil - collectDDStats ] Disk Performance Statistics = "+diskPerfProps);
					// Disks sharing an instance id, or all lacking one, overwrite each other under
					// the same key.
					disksProps.put(diskPerfProps.getProperty("INSTANCE_ID","Not Available"), diskPerfProps);
				}
			}
		}
		return disksProps;
	}
	
	/**
	 * Unlike the other collectors, this returns null when the lookup fails or yields no non-null
	 * statistics instance, and collectPerfStats then omits ARRAY_STATS. A fresh Properties is
	 * created for each statistics instance, so only the last instance's values are returned.
	 */
	private Properties collectArrayStats(CIMClient client, CIMObjectPath arrayCOP) throws Exception{
		Properties arrayPerfProp = null;
		List<CIMInstance> statistics = null;
		try{
			statistics = ThreeParSMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
		}catch(Exception e){
			out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch array statistics instance");
			out.throwing(e);
		}
		if(statistics != null){
			for(CIMInstance statistic : statistics){
				if(statistic != null){
					arrayPerfProp = new Properties();
					statistic.getObjectPath();
					
					//Instance ID
					String arrayInstanceId = null;
					try{
						arrayInstanceId = statistic.getProperty("InstanceID").getValue().toString().replaceAll("\"", "");
						// The id is the text between the first ':' and the last '-', as for nodes,
						// volumes and disks. It becomes this array's key in ARRAY_STATS.
						arrayInstanceId = arrayInstanceId.substring(arrayInstanceId.indexOf(":")+1,arrayInstanceId.lastIndexOf("-"));
						arrayPerfProp.put("INSTANCE_ID", arrayInstanceId);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] Array Instance Id = "+arrayInstanceId);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch Instance ID Property. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long totalIOs = null;
					try{
						totalIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "TotalIOs"));
						arrayPerfProp.put("TOTAL_IOs", totalIOs);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] TotalIOs = "+totalIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property TotalIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbTx = null;
					try{
						kbTx = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
						arrayPerfProp.put("KB_TX", kbTx);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] KBytesTransferred = "+kbTx);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesTransferred. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long kbWritten = null;
					try{
						kbWritten = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesWritten"));
						arrayPerfProp.put("KB_WRITTEN", kbWritten);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] = KBytesWritten = "+kbWritten);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesWritten. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long readIOs = null;
					try{
						readIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadIOs"));
						arrayPerfProp.put("READ_IOs", readIOs);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] ReadIOs = "+readIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property ReadIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long readHitIOs = null;
					try{
						readHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
						arrayPerfProp.put("READ_HIT_IOs", readHitIOs);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] ReadHitIOs = "+readHitIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property ReadHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}

					Long kbRead = null;
					try{
						kbRead = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "KBytesRead"));
						arrayPerfProp.put("KB_READ", kbRead);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] KBytesRead = "+kbRead);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesRead. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeIOs = null;
					try{
						writeIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteIOs"));
						arrayPerfProp.put("WRITE_IOs", writeIOs);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] WriteIOs= "+writeIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property WriteIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					Long writeHitIOs = null;
					try{
						writeHitIOs = new Long(ThreeParSMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
						arrayPerfProp.put("WRITE_HIT_IOs", writeHitIOs);
						out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] WriteHitIOs = "+writeHitIOs);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property WriteHitIOs. Message = "+e.getMessage());
						out.throwing(e);
					}
					// StatisticTime is stored as a String, unlike the Long counters, so
					// getProperty does return it.
					String statisticTime = null;
					try{
						statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
						arrayPerfProp.put("StatisticTime", statisticTime);
						out.info("[ ThreePARPerformanceUtil - collectArrayStats ] StatisticTime = "+statisticTime);
					}catch(Exception e){
						out.warning("[ ThreePARPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :"+e.getMessage());
						out.throwing(e); 
					}
				}
			}
		}
		out.fine("[ ThreePARPerformanceUtil - collectArrayStats ] Array Performance Statistics = "+arrayPerfProp);
		return arrayPerfProp;
	}


}
