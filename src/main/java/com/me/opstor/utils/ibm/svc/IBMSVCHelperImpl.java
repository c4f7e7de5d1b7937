package com.me.opstor.utils.ibm.svc;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ComponentProperty;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.common.generic.mo.ManagedObjectService;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.engine.cli.parser.CLIParser;
import com.me.opstor.engine.cli.parser.CLIParserImpl;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.XMLDaoUtil;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCDataAccessException;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 
 * IBMSVCHelperImpl implements all the functionalities to communicate with the IBM SVC via ssh and will  model RAID Controller, VDISK, MDISK, Node, Port, StoragePool etc..
 * 
 * 
 */
public class IBMSVCHelperImpl extends AbstractStorageStatusPoller implements IBMSVCHelper {
	private static SANLogger out = new SANLogger(IBMSVCHelperImpl.class.getName());

	private CLIHelper cliHelper;
	private CLIParser cliParser;
	private ManagedObjectService managedObjectService;
	private Properties deviceProps;
	private TopoAPI topoAPI;
	private XMLDaoUtil daoUtil;
	private Model model;
	private DataObject dataObject;
	/**
	 * 
	 * IBMSVCHelperImpl helper constructor used for creating the connection with the IBM SVC device.
	 * 
	 * @param deviceProps which contains device Information which is used to connect with the device.
	 * @param topoAPI To create the ManagedObject.
	 * @param dataObject to which the modelled records are added.
	 * @throws IBMSVCConnectionException throws when there is any exception while creating the connection with IBMSVC device.
	 */
	public IBMSVCHelperImpl(final Properties deviceProps, final TopoAPI topoAPI, final DataObject dataObject) throws IBMSVCException.IBMSVCConnectionException {
		try {
			this.dataObject = dataObject;
			Map<String, String> nodeCredentials = new HashMap<>();
			nodeCredentials.put("username", deviceProps.getProperty("username"));
			nodeCredentials.put("password", deviceProps.getProperty("password"));
			nodeCredentials.put("ipaddress", deviceProps.getProperty("ipAddress"));



			// A missing or blank port falls back to 22, the standard SSH port.
			if(deviceProps.get("port") == null || (deviceProps.get("port") != null && deviceProps.get("port").toString().trim().length() == 0)) {
				nodeCredentials.put("port", "22");
			}else {
				nodeCredentials.put("port", deviceProps.getProperty("port"));
			}
			// A missing or blank prompt falls back to ">". retrieveValidStringFromResponse also
			// drops lines containing ">".
			if(deviceProps.get("prompt") == null || (deviceProps.get("prompt") != null && deviceProps.get("prompt").toString().trim().length() == 0)) {
				nodeCredentials.put("prompt", ">");
			}else {
				nodeCredentials.put("prompt",  deviceProps.getProperty("prompt"));
			}


			final String modelId = deviceProps.getProperty("modelId");
			this.deviceProps = deviceProps;
			this.topoAPI = topoAPI;
			this.daoUtil = new XMLDaoUtil();
			this.model = MetaDataXMLUtil.loadDeviceMetadata(modelId);
			out.info("IBMSVCHelperImpl.IBMSVCHelperImpl] Model Id :"+modelId);
			// The SSH helper is built last, after the metadata model is loaded. Any failure in
			// this block goes through the message mapping below.
			this.cliHelper = new RemoteCLIHelperImpl(nodeCredentials);
			this.cliParser = new CLIParserImpl();
			this.managedObjectService = new ManagedObjectService();
		}catch(Exception e) {
			// The message is lowercased and matched by substring against known login failure
			// texts. Each match gives its own message key, and anything unmatched gives the
			// generic error.
			String exceptionMessage = e.getMessage().toLowerCase();
			out.throwing(e);
			out.info("IBMSVCHelperImpl.IBMSVCHelperImpl] Cause of the exception :"+e.getMessage());
			if(exceptionMessage.indexOf("exception during logging in exception in login") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.credentails.not.valid");
			}else if(exceptionMessage.indexOf("exception during logging in connection timed out: connect") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.connection.error");
			}else if(exceptionMessage.indexOf("exception during logging in you must supply a valid username") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.username.not.valid");
			}else if(exceptionMessage.indexOf("login parameter incorrectread timed out") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.cli.prompt.not.valid");
			}else if(exceptionMessage.indexOf("exception during logging in connection refused: connect") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.cli.port.not.valid");
			}else if(exceptionMessage.indexOf("exception during logging in network is unreachable: connect") != -1) {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.ibm.svc.cli.no.network.connection");
			}else {
				throw new IBMSVCException.IBMSVCConnectionException("opstor.modelling.svc.error");
			}

		}
	}
	/**
	 * 
	 * A sample <strong>pingDevice</strong> ping's IBM SVC over the SSH Connection using svcinfo lscluster -delim , command.
	 * 
	 * @return true, if IBM SVC is ping-able and false if it's not reachable.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if any exception, which prevent us from ping the device.
	 */
	@Override
	public boolean pingDevice() throws IBMSVCException.IBMSVCModellerException {
		boolean isDeviceReachale = false;
		final String cmd = "svcinfo lscluster -delim ,"; //No I18N
		out.info("IBMSVCHelperImpl.pingDevice] Ping command to execute :"+cmd);
		final String clusterInfoResponse = getResponseForCommand(cmd);
		List<Map<String, String>> componentList = null;
		try {
			final String parsedClusterResponse = retrieveValidStringFromResponse(clusterInfoResponse, "id,");
			componentList = parseTableFormatReponse(parsedClusterResponse);
		} catch (IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.cluster.response.not.valid");
		}
		if(componentList != null) {
			isDeviceReachale = true;
		}else {
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.ibm.svc.device.command.error");
		}
		return isDeviceReachale;
	}
	/**
	 * 
	 * <strong>modelCluster</strong> models the IBM SVC Cluster through SSH using the svcinfo lscluster -delim , command.
	 * 
	 * @return cluster(RAID) Id if cluster is modelled Successfully otherwise -1.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception while modelling the cluster.
	 */
	@Override
	public long modelCluster() throws IBMSVCException.IBMSVCModellerException {
		// The properties are cloned so that the password can be removed for logging while
		// deviceProps keeps it.
		final Properties loggableDeviceProps = (Properties) deviceProps.clone();
		loggableDeviceProps.remove("password");
		out.info("IBMSVCHelperImpl.modelCluster] Modelling started for Cluster deviceProps"+loggableDeviceProps);
		long clusterId = -1;
		try {
			// getting the Cluster Component List 
			final String cmd = "svcinfo lscluster -delim ,";
			final List<Map<String, String>> clusterComponentList = getResponseFromInfoCmd(cmd, "id,");
			//Parsing the component List response and getting the component detailed information
			if(clusterComponentList != null && clusterComponentList.size() > 0) {
				// Only the first row of the cluster list is used, and its name selects the
				// detailed query.
				final Map<String, String> clusterComponentMap = clusterComponentList.get(0);
				final String clusterName = clusterComponentMap.get("name");
				final String clusterDetailedCommand = "svcinfo lscluster -delim , <CLUSTERNAME>".replace("<CLUSTERNAME>", clusterName);
				final String clusterDetailedInfoResponse = getResponseFromDetailedCmd(clusterDetailedCommand, "id,");
				final Map<String, String> clusterPropMap = cliParser.getPropMapFromString(clusterDetailedInfoResponse,",", null, null);
				out.info("IBMSVCHelperImpl.modelCluster] Cluster Prop Map :"+clusterPropMap);
				final Properties moProps = new Properties();
				// The cluster MO is named by IP address. addManagedObject lowercases this name and
				// also uses it as the MO's display name.
				moProps.put("name", deviceProps.getProperty("ipAddress"));
				moProps.put("displayName", clusterName);
				moProps.put("type", deviceProps.get("type"));
				moProps.put("container", "true");
				moProps.put("availability","5");
				// Any non-null value makes addManagedObject register the credential named below
				// for the new device id.
				moProps.put("isCluster", "true");
				moProps.put("credentialName", deviceProps.get("credentialName"));
				// This changes the shared deviceProps, which addManagedObject passes on when it
				// creates the MO.
				deviceProps.put("isSNMP", false);
				// The result is -1 if no ManagedObject was created. That value is then stored as
				// DEVICE_ID.
				clusterId = addManagedObject(moProps);
				final Map<String, Object> svcRaidMap = getRaidCapacityInfoFromMap(clusterPropMap);
				// The raw cluster properties are copied over the computed capacities, so a raw key
				// with the same name replaces a computed one. The puts that follow override both.
				copyPropToComponentMap(clusterPropMap, svcRaidMap);
				svcRaidMap.put("DEVICE_ID", clusterId);
				svcRaidMap.put("no_drives", 0);
				svcRaidMap.put("systemInterface", "ISCSI");
				svcRaidMap.put("raidLevel", "Not Available");
				out.info("[ IBMSVCHelperImpl.modelCluster ] Svc Map :"+svcRaidMap);
				out.info("IBMSVCHelperImpl.modelCluster] Cluster Modelled Successfully :"+clusterId);
				final List<Map<String, Object>> svcRaidList = new ArrayList<>();
				svcRaidList.add(svcRaidMap);
				storeComponents(svcRaidList, "IBMSVCRaid");
			}
			out.info("IBMSVCHelperImpl.modelCluster] Cluster Component List :"+clusterComponentList);
		} catch (IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.cluster.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");

		}catch(IBMSVCException.IBMSVCModellerException e) {
			out.throwing(e);
			throw e;
		}
		out.info("IBMSVCHelperImpl.modelCluster] Modelling Completed for Cluster");
		return clusterId;
	}

	/**
	 * 
	 * A sample <strong>modelController</strong> is used to persist controller info.
	 * 
	 * @param raidId RAID_ID of the RAID device.
	 * 
	 * @return true, if Controller is modelled successfully and false if it's not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling controller.
	 */
	@Override
	public boolean modelController(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("IBMSVCHelperImpl.modelController] Modelling started for Controller");
		boolean isClusterModelled = false;
		try {
			final String cmd = "svcinfo lscontroller -delim ,";
			final List<Map<String, String>> controllerComponentList = getResponseFromInfoCmd(cmd, "id,");
			// The RAID MO name becomes the parent of every controller MO.
			final String raidName = MODBUtil.getInstance().getMONameForId(raidId);
			if(controllerComponentList != null && controllerComponentList.size() > 0) {
				List<Map<String, Object>> componentMapList = new ArrayList<>();
				List<Map<String, Object>> controllerWWNComponentMapList = new ArrayList<>();
				for (Map<String, String> controllerMap : controllerComponentList) {
					final String controllerId = controllerMap.get("id");
					if(controllerId != null && controllerId.trim().length() > 0) {
						final String controllerDetailedCmd = "svcinfo lscontroller -delim , <CONTROLLERID>".replace("<CONTROLLERID>",controllerId);
						final String controllerDetailedInfoResponse = getResponseFromDetailedCmd(controllerDetailedCmd, "id,");
						final Map<String, String> controllerInfoMap  = cliParser.getPropMapFromString(controllerDetailedInfoResponse, ",", null, null);
						out.info("IBMSVCHelperImpl.modelController] Controller Info Map :"+controllerInfoMap );
						final String controllerName = controllerInfoMap.get("controller_name");
						final String raidControllerState = controllerInfoMap.get("degraded");
						String status = ""; 
						String availabilty = "";
						// "no" maps to availability 5 / Available, and "yes" maps to 1 / Degraded.
						// Any other or missing value leaves both as empty strings.
						if(raidControllerState != null && raidControllerState.trim().length() > 0) {
							if(raidControllerState.equalsIgnoreCase("no")) {
								availabilty = "5";
								status = "Available";
							}else if (raidControllerState.equalsIgnoreCase("yes")) {
								availabilty = "1"; 
								status = "Degraded";
							}
						}
						final Properties moProps = new Properties();
						moProps.put("name", controllerName);
						moProps.put("type",  "RAIDController");
						moProps.put("container", "true");
						moProps.put("isStatusPollEnabled", "false");
						moProps.put("availability", availabilty);
						moProps.put("parentName", raidName);
						final long controllerMoId = addManagedObject(moProps);
						controllerInfoMap.put("status", status);
						// The same status text is stored under both "status" and "raid".
						controllerInfoMap.put("raid", status);
						final Map<String, Object> componentMap = new HashMap<>();
						copyPropToComponentMap(controllerInfoMap, componentMap);
						componentMap.put("no_ports", 0);
						componentMap.put("DEVICE_ID", controllerMoId);
						componentMap.put("RAID_ID", raidId);
						componentMap.put("ps_status", "Not Available");
						componentMap.put("batteryBackUpStatus", "Not Available");
						componentMap.put("managedRaidGroups", "Not Avilable");
						componentMap.put("physicalLocation", "Not Available");
						componentMapList.add(componentMap);
						// Each "WWPN," block of the detailed response becomes one path record for
						// this controller.
						final List<Map<String, String>> controllerWWNMapList = parseResponseByIndex(controllerDetailedInfoResponse, "WWPN,");
						for (Map<String, String> controllerWWNMap : controllerWWNMapList) {
							final Map<String, Object> controllerWWNComponentMap = new HashMap<>();
							copyPropToComponentMap(controllerWWNMap, controllerWWNComponentMap);
							controllerWWNComponentMap.put("CONTROLLER_ID",controllerMoId);
							controllerWWNComponentMap.put("RAID_ID", raidId);
							// Blocks that produce no "wwpn" value are not stored.
							if(controllerWWNComponentMap.get("wwpn") != null) {
								controllerWWNComponentMapList.add(controllerWWNComponentMap);
							}
						}
					}else {
						out.info("[IBMSVCHelperImpl.modelController] Unable to process the controller :"+controllerMap);
					}
				}
				// Records are stored only after every controller is processed. A parse or DAO
				// error on any controller stops the whole run, and nothing is stored for that
				// call.
				storeComponents(componentMapList, "IBMSVCRaidController");
				storeComponents(controllerWWNComponentMapList, "IBMSVCRaidControllerPath");
				isClusterModelled = true;
				out.info("[IBMSVCHelperImpl.modelController] Modelling Completed for Controller");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.controller.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isClusterModelled;
	}

	/**
	 * This is per-instance state filled by modelNode and consumed by modelPort. Entries stay
	 * between calls, and modelPort removes items from the stored lists as it uses them.
	 */
	Map<String, ArrayList<String>> portWWPNMap = new HashMap<>();

	/**
	 * 
	 * A sample <strong>modelNode</strong> used to modelling IBM SVC Node information along with its ports.
	 * 
	 * @param raidId RAID_ID of the RAID device.
	 * 
	 * @return true, if Nodes are modelled successfully and false if they are not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling Nodes.
	 */
	@Override
	public boolean modelNode(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("[IBMSVCHelperImpl.modelNode] Modelling started for Node");
		boolean isNodeModelled = false;
		try {
			final String cmd = "svcinfo lsnode -delim ,";
			// The delimiter is passed explicitly, while the two-argument overload would also use
			// ",".
			final List<Map<String, String>> nodeComponentList = getResponseFromInfoCmd(cmd, "id,", ",");
			if(nodeComponentList != null && nodeComponentList.size() > 0) {
				List<Map<String, Object>> nodeComponentMapList = new ArrayList<>();
				List<Map<String, Object>> nodePortComponentList = new ArrayList<>();
				for (Map<String, String> nodeMap : nodeComponentList) {
					final String nodeId = nodeMap.get("id");
					if(nodeId != null && nodeId.trim().length() > 0) {
						final String nodeDetailedCmd = "svcinfo lsnode -delim , <NODEID>".replace("<NODEID>", nodeId);
						final String nodeDetailedInfoResponse = getResponseFromDetailedCmd(nodeDetailedCmd, "id,");
						final Map<String, String> nodeInfoMap  = cliParser.getPropMapFromString(nodeDetailedInfoResponse, ",", null, null);
						final Map<String, Object> nodeComponentMap = new HashMap<>();
						copyPropToComponentMap(nodeInfoMap, nodeComponentMap);
						nodeComponentMap.put("RAID_ID", raidId);
						final String nodeName = nodeInfoMap.get("name");
						nodeComponentMapList.add(nodeComponentMap);
						out.info("[ IBMSVCHelperImpl.modelNode ] Node Info Map :"+nodeInfoMap);
						// Port blocks start at lines beginning with "port_id,". Each block yields
						// one port record tagged with the node's name.
						final List<Map<String, String>> nodePortInformation = parseResponseByIndex(nodeDetailedInfoResponse, "port_id,",",");
						ArrayList<String> portid = new ArrayList<>();
						for (Map<String, String> nodePortMap : nodePortInformation) {
							final Map<String, Object> nodePortComponent = new HashMap<>();
							copyPropToComponentMap(nodePortMap, nodePortComponent);
							nodePortComponent.put("RAID_ID", raidId);
							nodePortComponent.put("NAME", nodeName);
							nodePortComponentList.add(nodePortComponent);
							// Each port_id is inserted at the front and the list is reversed
							// afterwards, so the list ends in response order. For example, ports
							// 1, 2, 3 build [3, 2, 1], which the reverse turns into [1, 2, 3].
							portid.add(0, String.valueOf(nodePortComponent.get("port_id")));
						}
						Collections.reverse(portid);
						// The key is node id and node name joined by "_", which is the same key
						// modelPort builds from node_id and node_name. modelNode must therefore
						// run on this instance before modelPort, or every port gets "Not
						// Available".
						portWWPNMap.put(nodeId + "_" + nodeName, portid);
					}else {
						out.info("[ IBMSVCHelperImpl.modelNode ] Unable to process the Node :"+nodeMap);
					}
				}
				storeComponents(nodeComponentMapList, "IBMSVCNode");
				storeComponents(nodePortComponentList, "IBMSVCNodePort");
				isNodeModelled = true;
				out.info("[IBMSVCHelperImpl.modelController] Modelling Completed for Node");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.node.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isNodeModelled;
	}

	/**
	 * A sample <strong>modelPort</strong> is used to modelling the IP port information of the nodes.
	 * 
	 * @param raidId RAID_ID of the Device.
	 * 
	 * @return true, if Ports are modelled successfully and false if they are not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException declared for the interface; failures are logged and reported as false.
	 */
	@Override
	public boolean modelPort(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("[IBMSVCHelperImpl.modelPort] Modelling Port Started ");
		boolean isPortModelled = false;
		try{
			final String cmd = "svcinfo lsportip -delim ,";
			final List<Map<String, String>> nodeComponentList = getResponseFromInfoCmd(cmd, "id,", ",");
			final String storagedevicename = deviceProps.getProperty("name");
			// There is no null check here because parseTableFormatReponse either returns a list or
			// throws.
			for (Map<String, String> portInfoMap:nodeComponentList){
				// Only entries whose failover column is "no" are modelled. Failover entries are
				// skipped entirely.
				if(portInfoMap.get("failover").equalsIgnoreCase("no")) {
					final String id = portInfoMap.get("id");
					final String nodeid = portInfoMap.get("node_id");
					// For example, id "1" and node_id "2" give "PORT_1_2". The MO name then
					// prefixes this with the device IP, and the display name prefixes it with the
					// device name.
					final String portid = "PORT_" + id + "_" + nodeid;
					final String ctlrPortName = deviceProps.getProperty("ipAddress") + portid;
					final String ctlrPortDisplayName = storagedevicename + portid;
					// The port number is the text of the id followed by the text of the node_id,
					// parsed as one int. For example, id "1" and node_id "2" give 12.
					final int portNumber = Integer.parseInt(id+""+nodeid);
					final String ctlrPortOperationalStatus = portInfoMap.get("state");
					String portSpeed = portInfoMap.get("speed").trim();
					String portSpeedUnit = "Gb/s";
					// The unit defaults to Gb/s when none of the known suffixes is found. It can
					// still be replaced by the digit split below.
					if(portSpeed.contains("Gb/s")) {
						portSpeedUnit = "Gb/s";
					}else if(portSpeed.contains("Mb/s")) {
						portSpeedUnit = "Mb/s";
					}else if(portSpeed.contains("Tb/s")) { 
						portSpeedUnit = "Tb/s";
					}
					portSpeed = portSpeed.replace("portSpeedUnit", "");
					// When the speed is not a plain integer, the leading digits are kept as the
					// speed and the rest becomes the unit. For example, "10Gb/s" gives speed "10"
					// and unit "Gb/s".
					try {
						Integer.parseInt(portSpeed);
					}catch(NumberFormatException e) {
						String tempportspeed = "";
						for(int i=0;i<portSpeed.length();i++) {
							if(!Character.isDigit(portSpeed.charAt(i))) {
								portSpeedUnit = portSpeed.substring(i,portSpeed.length());
								break;
							}
							tempportspeed = tempportspeed+portSpeed.charAt(i);
						}
						portSpeed = tempportspeed;
					}
					final String nodeName = portInfoMap.get("node_name");
					String formattedportwwn = "Not Available";
					final ArrayList<String> nodewwpn = portWWPNMap.get(nodeid + "_" + nodeName);
					if(nodewwpn != null && !nodewwpn.isEmpty()) {
						// Each non-failover port of a node takes the first remaining entry
						// recorded for that node by modelNode. Entries are handed out in response
						// order, and once a node's list is used up, later ports keep "Not
						// Available".
						formattedportwwn = nodewwpn.remove(0);
					}
					portWWPNMap.put(nodeid + "_" + nodeName, nodewwpn);
					String fcId = portInfoMap.get("NetworkAddress");
					if(fcId == null) {
						fcId = "Not Available";
					}
					String portType = portInfoMap.get("type");
					if(portType == null) {
						portType = "Not Available";
					}
					final Properties moObjProps = new Properties();
					moObjProps.put("name",ctlrPortName);
					moObjProps.put("displayName", ctlrPortDisplayName);
					moObjProps.put("parentName", deviceProps.getProperty("ipAddress"));
					moObjProps.put("type","RAIDControllerPort" );
					// The MO is created through SANUtil, not addManagedObject. The port's SAN MO,
					// port, FC info and FC port rows are then added directly to dataObject.
					SANUtil.createMO(moObjProps);
					final long portDiscoveredTime = System.currentTimeMillis();
					final long portDeviceId =   SANDBUtil.addSanManagedObjectRow(dataObject, ctlrPortName, "NULL", "Not Available", portDiscoveredTime + "");
					SANDBUtil.addPortRow(dataObject, portDeviceId, portNumber+"", ctlrPortOperationalStatus, portSpeed, portSpeedUnit);
					SANDBUtil.addFcInfoRow(dataObject, portDeviceId, formattedportwwn, ctlrPortName, nodeName, "Storage System");
					SANDBUtil.addFcPortRow(dataObject, portDeviceId, fcId, portType);
				}
			}
			isPortModelled = true;
			out.info("[IBMSVCHelperImpl.modelPort] Modelling Completed for Port");
		}catch(Exception e) {
			// Every failure is only logged, and the method reports false instead of throwing.
			// Ports handled before the failure have already added their rows and MOs.
			out.throwing(e);
		}
		return isPortModelled;
	}

	/**
	 * A sample <strong>modelStoragePool</strong> is used to modelling Storage Pool information.
	 * 
	 * @param raidId RAID_ID of the Device.
	 * 
	 * @return true, if Storage Pool is modelled successfully and false if it's not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling Storage Pool.
	 */
	@Override
	public boolean modelStoragePool(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("IBMSVCHelperImpl.modelStoragePool] Modelling Storage pool Started ");
		boolean isSPModelled = false;
		try {
			final String cmd = "svcinfo lsmdiskgrp -delim ,";
			final List<Map<String, String>> spComponentList = getResponseFromInfoCmd(cmd, "id,");
			if(spComponentList != null && spComponentList.size() > 0) {
				List<Map<String, Object>> storagePoolComponentList = new ArrayList<>();
				List<Map<String, Object>> storagePoolTierComponentList = new ArrayList<>();
				for (Map<String, String> spInfoMap : spComponentList) {
					final String spId = spInfoMap.get("id");
					if(spId != null && spId.trim().length() > 0) {
						final String spDetailedCmd = "svcinfo lsmdiskgrp -delim , <SPID>".replace("<SPID>", spId);
						final String spDetailedInfoResponse = getResponseFromDetailedCmd(spDetailedCmd, "id,");
						final Map<String, String> spMap = cliParser.getPropMapFromString(spDetailedInfoResponse, ",", null, null);
						final Map<String, Object> storagePoolComponent = new HashMap<>();
						copyPropToComponentMap(spMap, storagePoolComponent);
						storagePoolComponent.put("RAID_ID", raidId);
						storagePoolComponentList.add(storagePoolComponent);
						// Each "tier," block of a pool's detailed response becomes one tier record
						// tagged with the pool's name.
						final List<Map<String, String>> storagePoolTierMap = parseResponseByIndex(spDetailedInfoResponse, "tier,");
						for (Map<String, String> storagePoolTierInfo : storagePoolTierMap) {
							final Map<String, Object> storagePoolTierComponent = new HashMap<>();
							copyPropToComponentMap(storagePoolTierInfo, storagePoolTierComponent);
							storagePoolTierComponent.put("RAID_ID", raidId);
							storagePoolTierComponent.put("NAME", spMap.get("name"));
							storagePoolTierComponentList.add(storagePoolTierComponent);
						}
					}else {
						out.info("[ IBMSVCHelperImpl.modelStoragePool ] Unable to process the SP :"+spInfoMap);
					}

				}
				storeComponents(storagePoolComponentList, "IBMSVCtoragePool");
				storeComponents(storagePoolTierComponentList, "IBMSVCStoragePoolTier");
				isSPModelled = true;
				out.info("IBMSVCHelperImpl.modelstoragepool] Modelling Completed for SP");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.node.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isSPModelled;
	}

	/**
	 * A sample <strong>modelMDisk</strong> is used to modelling MDisk information.
	 * 
	 * @param raidId RAID_ID of the Device.
	 * 
	 * @return true, if MDisk is modelled successfully and false if it's not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling MDisk.
	 */
	@Override
	public boolean modelMDisk(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("IBMSVCHelperImpl.modelMDisk] Modelling MDisk Started");
		boolean isMDiskModelled = false;
		try {
			final String raidName = MODBUtil.getInstance().getMONameForId(raidId);
			final String cmd = "svcinfo lsmdisk -delim ,";
			final List<Map<String, String>> mdiskComponentList = getResponseFromInfoCmd(cmd, "id,");
			if( mdiskComponentList != null && mdiskComponentList.size() > 0 ) {
				List<Map<String, Object>> mDiskComponentList = new ArrayList<>();
				for (Map<String, String> mdiskInfoMap : mdiskComponentList) {
					final String mdiskId = mdiskInfoMap.get("id");
					if(mdiskId != null && mdiskId.trim().length() > 0) {
						final String mdiskDetailedCmd = "svcinfo lsmdisk -delim , <MDISKID>".replace("<MDISKID>", mdiskId);
						final String mdiskDetailedInfoRemdiskonse = getResponseFromDetailedCmd(mdiskDetailedCmd, "id,");
						final Map<String, String> mDiskMap  = cliParser.getPropMapFromString(mdiskDetailedInfoRemdiskonse, ",", null, null);
						out.info("mDiskMap :"+mDiskMap);
						String availability = mDiskMap.get("status");
						// Only "online" (case-insensitive) counts as available (5). Any other
						// status, including a missing one, gives 1.
						if(availability != null && availability.equalsIgnoreCase("online")) {
							availability = "5";
						}else {
							availability = "1";
						}
						final Properties moProps = new Properties();
						moProps.put("name", mDiskMap.get("name"));
						moProps.put("type",  "DISK");
						moProps.put("container", "true");
						moProps.put("isStatusPollEnabled", "false");
						moProps.put("availability", availability);
						moProps.put("parentName", raidName);
						final long diskMoId =  addManagedObject(moProps);
						final Map<String, Object> mDiskComponent = new HashMap<>();
						copyPropToComponentMap(mDiskMap, mDiskComponent);
						mDiskComponent.put("RAID_ID", raidId);
						mDiskComponent.put("DISK_ID", diskMoId);
						mDiskComponentList.add(mDiskComponent);
						// A SANDiskDrive row is added for each MDisk, linking the disk MO to the
						// RAID and holding the raw status text.
						final Row sanDiskRow = new Row("SANDiskDrive");
						sanDiskRow.set("PARENT_ID", raidId);
						sanDiskRow.set("DISK_ID", diskMoId);
						sanDiskRow.set("ONLINE_STATE", mDiskMap.get("status"));
						dataObject.addRow(sanDiskRow);
						out.info("[ IBMSVCHelperImpl.modelMDisk ] MDisk Info Map :"+mDiskMap);
					}else {
						out.info("[ IBMSVCHelperImpl.modelMDisk ] Unable to process the Mdisk  :"+mdiskInfoMap);
					}
				}	
				storeComponents(mDiskComponentList, "IBMSVCMDisk");
				isMDiskModelled = true;
				out.info("IBMSVCHelperImpl.modelMDisk ] Modelling Mdisk Completed");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.mdisk.response.not.valid");
		}catch(IBMSVCDataAccessException | DataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isMDiskModelled;
	}
	/**
	 * A sample <strong>modelVDisk</strong> is used to modelling VDisk information.
	 * 
	 * @param raidId RAID_ID of the device to which VDISK getting modelled.
	 * 
	 * @return true, if VDisk is modelled successfully and false if it's not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling VDisk.
	 */
	@Override
	public boolean modelVDisk(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("IBMSVCHelperImpl.modelVDisk] Modelling VDisk Started");
		boolean isVDiskModelled = false;
		try {
			final String cmd = "svcinfo lsvdisk -delim ,";
			final List<Map<String, String>> vdiskComponentList = getResponseFromInfoCmd(cmd, "id,");
			if( vdiskComponentList != null && vdiskComponentList.size() > 0 ) {
				List<Map<String, Object>> vDiskComponentMapList = new ArrayList<>();
				for (Map<String, String> vdiskInfoMap : vdiskComponentList) {
					final String vidksId = vdiskInfoMap.get("id");
					if(vidksId != null && vidksId.trim().length() > 0) {
						final String vidksDetailedCmd = "svcinfo lsvdisk -delim , <VDISKID>".replace("<VDISKID>", vidksId);
						final String vidksDetailedInfoRevidksonse = getResponseFromDetailedCmd(vidksDetailedCmd, "id,");
						final Map<String, String> vdiskMap = cliParser.getPropMapFromString(vidksDetailedInfoRevidksonse, ",", null, null);
						final Map<String, Object> vDiskComponent = new HashMap<>();
						copyPropToComponentMap(vdiskMap, vDiskComponent);
						vDiskComponent.put("RAID_ID", raidId);
						vDiskComponentMapList.add(vDiskComponent);
						out.info("[ IBMSVCHelperImpl.modelVDisk ] VDisk Info Map :"+vdiskMap);
					}else {
						out.info("[ IBMSVCHelperImpl.modelVDisk ] Unable to process the VDisk  :"+vdiskInfoMap);
					}
				}	
				storeComponents(vDiskComponentMapList, "IBMSVCVirtualDisk");
				isVDiskModelled = true;
				out.info("IBMSVCHelperImpl.modelVDisk ] Modelling VDisk Completed");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.vdisk.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isVDiskModelled;
	}
	/**
	 * A sample <strong>modelHost</strong> is used to modelling Host information.
	 * 
	 * @param raidId RAID_ID of the device to which Host getting modelled.
	 * 
	 * @return true, if Host is modelled successfully and false if it's not modelled successfully.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws if there is any exception, which prevent us from modelling Host.
	 */
	@Override
	public boolean modelHost(final long raidId) throws IBMSVCException.IBMSVCModellerException {
		out.info("IBMSVCHelperImpl.modelHost] Modelling Host Started");
		boolean isHostModelled = false;
		final String cmd = "svcinfo lshost -delim ,";
		final String hostInfoResponse = getResponseForCommand(cmd);
		String parsedHostResponse = null;
		try {
			// The same steps as getResponseFromInfoCmd are used: the output is trimmed to the
			// "id," header, then parsed with ",".
			parsedHostResponse = retrieveValidStringFromResponse(hostInfoResponse, "id,");
			final List<Map<String, String>> hostComponentList = parseTableFormatReponse(parsedHostResponse);
			if( hostComponentList != null && hostComponentList.size() > 0 ) {
				List<Map<String, Object>> hostComponentMapList = new ArrayList<>();
				for (Map<String, String> hostMap : hostComponentList) {
					final String hostId = hostMap.get("id");
					if(hostId != null && hostId.trim().length() > 0) {
						final String hostDetailedCmd = "svcinfo lshost -delim , <HOSTID>".replace("<HOSTID>", hostId);
						String hostDetailedInfoResponse = getResponseForCommand(hostDetailedCmd);
						hostDetailedInfoResponse = retrieveValidStringFromResponse(hostDetailedInfoResponse, "id,");
						final Map<String, String> hostInfoMap  = cliParser.getPropMapFromString(hostDetailedInfoResponse, ",", null, null);
						final Map<String, Object> hostComponent = new HashMap<>();
						copyPropToComponentMap(hostInfoMap, hostComponent);
						hostComponent.put("RAID_ID", raidId);
						hostComponentMapList.add(hostComponent);
						out.info("[ IBMSVCHelperImpl.modelHost ] Host Info Map :"+hostInfoMap);
					}else {
						out.info("[ IBMSVCHelperImpl.modelHost ] Unable to process the Host  :"+hostMap);
					}
				}	
				storeComponents(hostComponentMapList, "IBMSVCHost");
				isHostModelled = true;
				out.info("IBMSVCHelperImpl.modelHost ] Modelling Host Completed");
			}
		} catch(IBMSVCParseException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.host.response.not.valid");
		}catch(IBMSVCDataAccessException e) {
			out.throwing(e);
			throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.dao.error");
		}
		return isHostModelled;
	}
	/**
	 * 
	 * <strong>getResponseForCommand</strong> used for getting the response from IBMSVC for the command.
	 * 
	 * @param command which needs to be executed in IBMSVC to get the response.
	 * 
	 * @return response for the command from IBMSVC through SSH.
	 */
	public String getResponseForCommand(final String command) {
		// SSH errors are logged and swallowed, so the result is null.
		// retrieveValidStringFromResponse then rejects null with a parse exception, which means
		// connection failures reach callers as "response not valid" errors.
		String response = null;
		final List<String> commandList = new ArrayList<>();
		commandList.add(command);
		Map<String, String> responseMap = null;
		try {
			responseMap = cliHelper.getResponse(commandList);
		}catch(Exception e) {
			out.throwing(e);
		}
		if(responseMap != null) {
			response = responseMap.get(command);
		}
		return response;
	}
	/**
	 * 
	 * <strong>parseTableFormatReponse</strong> will parse the cli response with table format.
	 * 
	 * @param response which needs to be parsed.
	 * 
	 * @return list of the component record based on the table header.
	 * 
	 * @throws IBMSVCException.IBMSVCParseException throws in case any exception throws during the parsing
	 */
	public List<Map<String, String>> parseTableFormatReponse(final String response)  throws IBMSVCException.IBMSVCParseException {
		return parseTableFormatReponse(response,",");
	}
	/**
	 * 
	 * <strong>parseTableFormatReponse</strong> will parse table format response based on delimiter
	 * 
	 * @param response which needs to be parsed.
	 * @param delim which is used to parse the component header and component record.
	 * 
	 * @return list of the component record based on the table header.
	 * 
	 * @throws IBMSVCException.IBMSVCParseException throws in case any exception throws during the parsing.
	 */
	public List<Map<String, String>> parseTableFormatReponse(final String response, final String delim)  throws IBMSVCException.IBMSVCParseException {
		out.info("[IBMSVCHelperImpl.parseTableFormatReponse ] delimiter : "+delim);
		List<Map<String, String>> componentsMapList = null;
		List<String> tableHeaderList = new ArrayList<>();
		final String[] responseLineArr = response.split("\n");
		// A header plus at least one more line is needed. A header-only or single-line response
		// throws instead of returning an empty list.
		if(responseLineArr != null && responseLineArr.length > 1) {
			componentsMapList = new ArrayList<>();
			final String headerLine = responseLineArr[0];
			final String[] headerColumns = headerLine.split(delim); 
			tableHeaderList = Arrays.asList(headerColumns);
			out.info("[IBMSVCHelperImpl.parseTableFormatReponse ] Table Header List :"+tableHeaderList.size());
			for(int lineNum = 1; lineNum < responseLineArr.length; lineNum++) {
				// The trailing space keeps a last empty column alive, because String.split drops
				// trailing empty strings. For example, "3,vol3," splits into only 2 fields, while
				// "3,vol3, " splits into 3 and lines up with a 3-column header. The last value of
				// every row therefore carries one extra space.
				responseLineArr[lineNum] = responseLineArr[lineNum] + " ";
				final String[] contentLineArr = responseLineArr[lineNum].split(delim);
				// A row becomes a full record only when its column count equals the header's
				// column count.
				if(contentLineArr != null && contentLineArr.length > 0 && tableHeaderList.size() == contentLineArr.length) {
					final Map<String, String> componentRecord = new HashMap<>();
					for(int i=0; i < tableHeaderList.size(); i++) {
						componentRecord.put(tableHeaderList.get(i), contentLineArr[i]);
					}
					componentsMapList.add(componentRecord);
				}else {
					// For mismatched rows, only the first three columns are kept, and only when
					// both the row and the header have more than two columns.
					if(contentLineArr != null && contentLineArr.length > 2 && tableHeaderList != null && tableHeaderList.size() > 2) {
						final Map<String, String> componentRecord = new HashMap<>();
						for(int i=0; i < 3; i++) {
							componentRecord.put(tableHeaderList.get(i), contentLineArr[i]);
						}
						// Such a partial record is kept only if it is not the final line of the
						// response.
						if(lineNum+1 < responseLineArr.length) {
							componentsMapList.add(componentRecord);
						}
					}
					out.warning("[IBMSVCHelperImpl.parseTableFormatReponse] Content Line length and the header line length not matched so getting only the id "
							+ " the line  :"+responseLineArr[lineNum]); 
				}
			}
		}else {
			throw new IBMSVCParseException(" Unable to Parse the table , please check the response :"+response);
		}
		return componentsMapList;
	}

	/**
	 * 
	 * <strong>retrieveValidStringFromResponse</strong> used for parsing the cli response based on the startIndex.
	 * 
	 * @param response which needs to be parsed.
	 * @param startIndex from which the parsing should start.
	 * 
	 * @return parsed CLI response.
	 * 
	 * @throws IBMSVCException.IBMSVCParseException throws in case any exception throws during the parsing.
	 */
	public String retrieveValidStringFromResponse(final String response, final String startIndex) throws IBMSVCException.IBMSVCParseException {
		String parsedResponse = "";
		if(response == null || response.trim().length() <= 0 || startIndex == null || startIndex.trim().length() <= 0) {
			throw new IBMSVCException.IBMSVCParseException("Response is not valid : \n Actual Response :"+response+"|| \n Start Index :"+startIndex);
		}
		// The pattern splits on both CRLF and LF, so Windows-style output also yields clean lines.
		final String[] responseLineArr = response.split("\\r?\\n");
		boolean isStartIndexMatched = false;
		if(responseLineArr != null && responseLineArr.length > 0) {
			for (String currentLine : responseLineArr) {
				if(!isStartIndexMatched) {
					// Lines are lowercased before the comparison, so startIndex must be given in
					// lowercase. Everything before the first matching line, such as an echoed
					// command or a banner, is dropped.
					if(currentLine.toLowerCase().startsWith(startIndex)) {
						isStartIndexMatched = true;
					}else {
						continue;
					}
				}
				if(isStartIndexMatched) {
					// Once the header is found, any line containing "scom" or ">" is dropped. This
					// removes the default ">" prompt, but it also removes any data line that
					// contains ">".
					if(currentLine.indexOf("scom") == -1 && currentLine.indexOf(">") == -1) {
						parsedResponse = parsedResponse+currentLine+"\n";
					}
				}
			}
		}
		// An input with no line starting with startIndex ends here as a parse error, never as an
		// empty string.
		if(parsedResponse == null || (parsedResponse != null && parsedResponse.trim().length() == 0)) {
			throw new IBMSVCException.IBMSVCParseException("Parsed Response is empty :"+parsedResponse);
		}
		return parsedResponse;
	}
	/**
	 * 
	 * <strong>addManagedObject</strong> used for creating ManagedObject in OpManager
	 * 
	 * @param moProps which contains ManagedObject properties like name, type , container etc.
	 * 
	 * @return device Id for which the ManagedObject is created.
	 * 
	 * @throws IBMSVCException.IBMSVCModellerException throws in case any exception occurs during ManagedObject Creation.
	 */
	public long addManagedObject(final Properties moProps) throws IBMSVCException.IBMSVCModellerException {
		// container defaults to true when the property is absent.
		final boolean isContainer = Boolean.valueOf(moProps.getProperty("container", "true"));
		// The name is lowercased and also used as the display name, so any "displayName" in
		// moProps is not read here.
		final String moName = moProps.getProperty("name").toLowerCase();
		final ManagedObjectComponent component = new ManagedObjectComponent();
		component.setComponentName(moName);
		component.setContainer(isContainer);
		component.setType(moProps.getProperty("type"));
		component.setParentMOName(moProps.getProperty("parentName", null));
		component.setDisplayName(moName);
		component.setName(moName);
		// deviceProps is passed along, including flags set by the caller such as isSNMP.
		final ManagedObject raidMO = managedObjectService.createManagedObject(component, topoAPI, deviceProps);
		long deviceId = -1L;
		// When no MO is returned, no rows are added and -1 is returned.
		if(raidMO != null) {
			try {
				boolean isAvailable  =false;
				final String availability = moProps.getProperty("availability");
				// Only the exact value "5" counts as available, and the MO is updated with 5 or
				// else with 1.
				if(availability != null && availability.equalsIgnoreCase("5")) {
					isAvailable = true;
				}
				deviceId =  SANDBUtil.addSanManagedObjectRow(dataObject, moName, "NULL", "Not Available", System.currentTimeMillis() + "");
				SANDBUtil.updateAvailabilityForMO(moName, isAvailable ? 5 : 1, isAvailable);
				// Only the presence of the key is checked, not its value.
				if(moProps.getProperty("isCluster") != null){
					final FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
					// The credential is looked up by the name given in moProps and mapped to the
					// new device id.
					final Long credentialID = fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
					DiscoveryUtil.getInstance().addToStorageCLICredentialMap(deviceId, credentialID);
				}
			} catch (DataAccessException e) {
				out.throwing(e);
				throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.ibm.svc.data.access.error");
			}catch(Exception e) {
				out.throwing(e);
				throw new IBMSVCException.IBMSVCModellerException("opstor.modelling.svc.error");
			}
		}
		return deviceId;
	}
	/**
	 * 
	 * <strong>getRaidCapacityInfoFromMap</strong> used for getting the RAID Capacity Information like TotalCapacity, FreeCapacity, UsedCapacity etc..
	 * 
	 * @param raidInfoMap which contains RAID information like Capacity, Model, Serial No etc...
	 * 
	 * @return raidCapacityMap which contains RAID capacity information like TotalCapacity, FreeCapacity etc... of IBM SVC.
	 */
	public Map<String, Object> getRaidCapacityInfoFromMap(final Map<String, String> raidInfoMap){
		Map<String, Object> raidCapacityMap = null;
		// An empty or null map gives null, not an empty map.
		if(raidInfoMap != null && raidInfoMap.size() > 0 ){
			raidCapacityMap = new HashMap<>();
			// Total capacity is derived as used plus free, all in TB. For example, used "2.00TB"
			// and free "1.50TB" give total 3.5.
			final Double usedCapacity = getCapacityInTb(raidInfoMap.get("total_used_capacity"));
			final Double freeCapacity = getCapacityInTb(raidInfoMap.get("total_free_space"));
			final Double totalCapacity = usedCapacity + freeCapacity;
			raidCapacityMap.put("used_capacity", usedCapacity);
			raidCapacityMap.put("free_capacity", freeCapacity);
			raidCapacityMap.put("total_capacity", totalCapacity);
		}
		return raidCapacityMap;
	}

	/**
	 * getCapacityInTb converts a capacity string given in GB or TB to TB; unparsable values give 0.
	 * 
	 **/
	public Double getCapacityInTb(String capacityStr){
		// The default is 0.0 for null, blank, unparsable or other-unit input. For example,
		// "512.00MB" gives 0.0.
		Double capacity = 0.0;
		if(capacityStr != null && capacityStr.trim().length() > 0) {
			capacityStr = capacityStr.toLowerCase();
			// "gb" is tested before "tb", and only GB values go through the GB-to-TB conversion.
			// For example, "1.50TB" is returned as 1.5 unchanged.
			if(capacityStr.indexOf("gb") != -1) {
				capacityStr = capacityStr.replace("gb", "").trim();
				try {
					capacity = Double.valueOf(capacityStr);
					capacity = SMICommonUtil.convertCapacityInGBToTB(capacity);
				}catch(NumberFormatException e) {
					out.info("IBMSVCHelperImpl.getCapacityInTb] Exception in converting the capacity String to TB Double : "+capacityStr);
				}
			}else if(capacityStr.indexOf("tb") != -1){
				capacityStr = capacityStr.replace("tb", "").trim();
				try {
					capacity = Double.valueOf(capacityStr);
				}catch(NumberFormatException e) {
					out.info("IBMSVCHelperImpl.getCapacityInTb] Exception in converting the capacity String to TB Double : "+capacityStr);
				}
			}
		}
		return capacity;
	}

	/**
	 * copyPropToComponentMap copies records from one component map to another component map.
	 * 
	 * @param propMap from which the data needs to be copied.
	 * @param componentMap to which all the data needs to be copied.
	 **/
	public void copyPropToComponentMap(final Map<String, String> propMap, Map<String, Object> componentMap){
		// Values are copied by key, so a key already in componentMap is overwritten. Null or empty
		// input copies nothing.
		if((propMap != null && propMap.size() > 0)){
			if(componentMap == null) {
				componentMap = new HashMap<>();
			}
			for (Map.Entry<String, String> propMapEntry: propMap.entrySet()){
				componentMap.put(propMapEntry.getKey(), propMapEntry.getValue());
			}
		}else{
			out.info("IBMSVCHelperImpl.copyPropToComponentMap] Unable to copy the prop from :"+propMap+" || To :"+componentMap);
		}
	}

	/**
	 * storeComponents develops the component List based upon the component map, now it stores the compoent information in database.
	 * 
	 *  @param componentsMap which contains component information which needs to be stored.
	 *  @param componentName for which component the records need to be stored 
	 *  @throws IBMSVCException.IBMSVCDataAccessException throws when any exception occurs while adding the record to database.
	 */
	public void storeComponents(final List<Map<String, Object>> componentsMap, final String componentName) throws IBMSVCException.IBMSVCDataAccessException{
		// A null name or an empty list only logs, and nothing is inserted.
		if((componentName != null) && (componentsMap != null && componentsMap.size() > 0)){
			final List<ComponentModel> svcComponentList = new ArrayList<>();
			for (Map<String, Object> componentMap : componentsMap) {
				// Each map becomes one ComponentProperty of the given component name. The map
				// itself is set as the property map.
				final ComponentProperty svcComponent = new ComponentProperty();
				svcComponent.setComponentName(componentName);
				svcComponent.setPropertyMap(componentMap);
				svcComponentList.add(svcComponent);
			}
			if(svcComponentList.size() > 0){
				try {
					// All records go into the shared dataObject with the loaded device model in
					// one call. Any failure is reported as a DAO error.
					daoUtil.insertRecord(this.dataObject, svcComponentList, model);
				} catch (Exception e) {
					out.throwing(e);
					throw new IBMSVCException.IBMSVCDataAccessException("opstor.modelling.svc.dao.error");
				}
			}
		}else {
			out.info("IBMSVCHelperImpl.storeComponents] Component Name or Components Map not found :"+componentName+" "
					+ "|| Actual Component Map :"+componentsMap);
		}
	}

	/**
	 * 
	 * <strong>parseResponseByIndex</strong> used for parsing the detailed information based on splitIndexName.
	 * 
	 * @param controllerInformation which needs to be parsed.
	 * @param splitIndexName on which index the parsing needs to be started.
	 * 
	 * @return list which contains parsed information in map.
	 */
	public List<Map<String, String>> parseResponseByIndex(final String controllerInformation, final String splitIndexName){
		return parseResponseByIndex(controllerInformation, splitIndexName,",");
	}

	/**
	 * 
	 * <strong>parseResponseByIndex</strong> used for parsing the detailed information based on splitIndexName.
	 * 
	 * @param controllerInformation which needs to be parsed.
	 * @param splitIndexName on which index the parsing needs to be started.
	 * @param delim which will be used to parse the record.
	 * 
	 * @return list which contains parsed information in map.
	 */
	public List<Map<String, String>> parseResponseByIndex(final String controllerInformation, final String splitIndexName, final String delim){
		out.info("IBMSVCHelperImpl.parseControllerInformation] Controller Information :"+controllerInformation+ " Delim -- "+delim);
		List<Map<String, String>> controllerMapList = new ArrayList<>();
		if(controllerInformation != null && controllerInformation.trim().length() > 0) {
			// The split is anchored with (?m)^, so a block starts only where a line begins with
			// splitIndexName, and Pattern.quote matches the name literally. Element 0 is the text
			// before the first such line and is skipped. split removes the marker, so it is put
			// back on each block at the next step.
			final String[] controllerInfoArr = controllerInformation.split("(?m)^" + Pattern.quote(splitIndexName));
			for (int infoIndex = 1; infoIndex < controllerInfoArr.length; infoIndex++) {
				final String controllerInfo = splitIndexName + controllerInfoArr[infoIndex];
				final Map<String, String> controllerWWNMap = cliParser.getPropMapFromString(controllerInfo, delim, null, null);
				controllerMapList.add(controllerWWNMap);
			}
		}else {
			out.info("IBMParser.parseControllerInformation] Unable to parse the detailed controller information ..");
		}
		out.info("IBMSVCHelperImpl.parseControllerInformation] Controller Component Map List :"+controllerMapList);
		return controllerMapList;
	}

	/**
	 * getResponseFromInfoCmd based upon the command and result index, log into the IBMSVC and execute the command. 
	 * and it will return the infoComponentList.
	 *
	 * @param cmd for which command the execution needs to be done.
	 * @param pattern on which pattern the parsing needs to be done.
	 * 
	 * @return infoComponentList which contains parsed  information in map.
	 * 
	 * @throws IBMSVCParseException throws if there is any exception occurs during the parsing response. 
	 */
	public List<Map<String, String>> getResponseFromInfoCmd(final String cmd, final String pattern) throws IBMSVCParseException {
		return getResponseFromInfoCmd(cmd, pattern, ",");
	}
	/**
	 * getResponseFromInfoCmd based upon the command and result index, log into the IBMSVC and execute the command
	 * and return the infoComponentList.
	 * 
	 * @param cmd for which command the execution needs to be done.
	 * @param pattern on which pattern the parsing needs to be done.
	 * @param delim which will be used to parse the record.
	 * 
	 * @return infoComponentList which contains parsed  information in map.
	 * 
	 * @throws IBMSVCParseException throws if there is any exception occurs during the parsing response. 
	 */
	public List<Map<String, String>> getResponseFromInfoCmd(final String cmd, final String pattern, final String delim) throws IBMSVCParseException {
		final String infoResponse = getResponseForCommand(cmd);
		// The raw output is first trimmed to start at the header line matching pattern, then
		// parsed as a table.
		final String parsedinfoResponse = retrieveValidStringFromResponse(infoResponse, pattern);
		out.info("Command : "+cmd+"\nResponse : "+parsedinfoResponse);
		final List<Map<String, String>> infoComponentList = parseTableFormatReponse(parsedinfoResponse, delim);
		return infoComponentList;
	}
	/**
	 * getResponseFromDetailedCmd based upon the command and result index, log into the IBMSVC and execute the command 
	 * and return the parsed detailed response.
	 *
	 * @param cmd for which command the execution needs to be done.
	 * @param pattern on which pattern the parsing needs to be done.
	 * 
	 * @return detailedResponse which contains parsed information.
	 * 
	 * @throws IBMSVCParseException throws if there is any exception occurs during the parsing response. 
	 */
	public String getResponseFromDetailedCmd(final String cmd, final String pattern) throws IBMSVCException.IBMSVCParseException {
		String detailedResponse = getResponseForCommand(cmd);
		// The detailed output is trimmed to start at the line matching pattern. An empty or null
		// result throws a parse exception.
		detailedResponse = retrieveValidStringFromResponse(detailedResponse, pattern);
		out.info("Command : "+cmd+"\nResponse : "+detailedResponse);
		return detailedResponse;
	}
}
