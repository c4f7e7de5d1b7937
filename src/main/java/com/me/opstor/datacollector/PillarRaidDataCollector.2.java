package com.me.opstor.datacollector;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ManagedObjectComponent;
import com.me.opstor.constants.PillarAxiom600Constants;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PillarRaidDataCollector
{
	private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());

	private String ip = null;

	long deviceId = -1l;

	Properties deviceProps = null;

	/**
	* Method to fetch Slammer Control Unit NIM FC Port details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchCUNIMFcPort() throws Exception
	{
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUNIMFcPort ] fetchControlUnitNIMFCPort...");
		SnmpVarBind[][] cuNIMFcPortTable = null;

		try {

			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS);// setting request
			target.setAttemptComplete(true);

			cuNIMFcPortTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS, 0);

			if (cuNIMFcPortTable != null) {
				for (int cuNIMFcPortTableIdx = 0; cuNIMFcPortTableIdx < cuNIMFcPortTable.length; cuNIMFcPortTableIdx++) {
					SnmpVarBind[] varBindArr = cuNIMFcPortTable[cuNIMFcPortTableIdx];
					String cuNIMFcPortInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS[0]);
					// split the instance into slammer, control unit and port indexes
					String slammerInstance = "-1";
					String cuInstance = "-1";
					String portInstance = "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] Before Slammer Control Unit NIM FC Port Instance = " + cuNIMFcPortInstance);
						cuNIMFcPortInstance = cuNIMFcPortInstance.substring(1);
						slammerInstance = cuNIMFcPortInstance.split("\\.")[0];
						cuInstance = cuNIMFcPortInstance.split("\\.")[1];
						portInstance = cuNIMFcPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Slammer Instance = " + slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Control Unit Instance = " + cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Port Instance = " + portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Control Unit NIM Instance = " + cuNIMFcPortInstance);

					}
					catch (Exception e) {
						out.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Exception while identifying Slammer Control Unit NIM FC Port Instance. " + "Message = " + e.getMessage());
						out.throwing(e);
					}
					SnmpVar[] cuNIMFcPortVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (cuNIMFcPortVarArr != null) {
						String[] resultArr = SnmpUtil.processResponse(cuNIMFcPortVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarNIMFcPort");

						Map<String, Object> cuNIMFcPortProps = component.getPropertyMap();
						cuNIMFcPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuNIMFcPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuNIMFcPortProps.put("PORT_INDEX", new Integer(portInstance));
						cuNIMFcPortProps.put("PORT_NAME", resultArr[0]);
						cuNIMFcPortProps.put("TYPE", resultArr[1]);
						cuNIMFcPortProps.put("TOPOLOGY", resultArr[2]);
						cuNIMFcPortProps.put("OPER_STATUS", resultArr[3]);
						cuNIMFcPortProps.put("SPEED", resultArr[4]);
						cuNIMFcPortProps.put("SPEED_UNIT", "b/s");
						cuNIMFcPortProps.put("WWN", resultArr[5]);
						cuNIMFcPortProps.put("NODE_TYPE", "Storage System");
						cuNIMFcPortProps.put("CU_NIM_FC_PORT_INSTANCE", cuNIMFcPortInstance);

						componentMap.put(cuNIMFcPortInstance, component);
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Slammer Control Unit NIM FC Port Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Exception while fetching Control Unit NIM FC Port information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Slammer Control Unit NIM FC Port Map = " + componentMap);
		return componentMap;
	}

	/**
	* Method to fetch Pilot Control Unit details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchPilotControlUnit() throws Exception
	{
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] fetchPilotControlUnit...");
		SnmpVarBind[][] pilotCUTable = null;

		try {

			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS);// setting request
			target.setAttemptComplete(true);

			pilotCUTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS, 0);

			if (pilotCUTable != null) {
				for (int pilotCUTableIdx = 0; pilotCUTableIdx < pilotCUTable.length; pilotCUTableIdx++) {
					SnmpVarBind[] varBindArr = pilotCUTable[pilotCUTableIdx];
					String pilotCUInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS[0]);
					// split the instance into pilot and control unit indexes
					String pilotInstance = "-1";
					String cuInstance = "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] Before Pilot Control Unit Instance = " + pilotCUInstance);
						pilotCUInstance = pilotCUInstance.substring(1);
						pilotInstance = pilotCUInstance.split("\\.")[0];
						cuInstance = pilotCUInstance.split("\\.")[1];
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Pilot Instance = " + pilotInstance);
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Control Unit Instance = " + cuInstance);
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Pilot Control Unit Instance = " + pilotCUInstance);

					}
					catch (Exception e) {
						out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Exception while identifying Pilot Control Unit Instance. " + "Message = " + e.getMessage());
						out.throwing(e);
					}
					SnmpVar[] pilotCUVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (pilotCUVarArr != null) {
						String[] resultArr = SnmpUtil.processResponse(pilotCUVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarPilotControlUnit");

						Map<String, Object> pilotCUProps = component.getPropertyMap();
						pilotCUProps.put("PILOT_INSTANCE", new Integer(pilotInstance));
						pilotCUProps.put("CU_INSTANCE", new Integer(cuInstance));
						pilotCUProps.put("PILOT_ID", resultArr[0]);
						pilotCUProps.put("SERIAL_NUMBER", resultArr[7]);
						pilotCUProps.put("ENCLOSURE_SERIAL_NUMBER", resultArr[4]);
						pilotCUProps.put("OPERATION_MODE", resultArr[1]);
						pilotCUProps.put("ENCLOSURE_ASSEMBLY_NUMBER", resultArr[2]);
						pilotCUProps.put("ENCLOSURE_DESCRIPTION", resultArr[3]);
						pilotCUProps.put("FRU_ASSEMBLY_NUMBER", resultArr[5]);
						pilotCUProps.put("FRU_DESCRIPTION", resultArr[6]);
						pilotCUProps.put("OS_VERSION", resultArr[8]);
						pilotCUProps.put("PACMAN_VERSION", resultArr[9]);
						pilotCUProps.put("HW_COMPONENT_STATUS", resultArr[10]);

						componentMap.put(pilotCUInstance, component);
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Pilot Control Unit Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Exception while fetching Pilot Control Unit information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] Pilot Control Unit Map = " + componentMap);
		return componentMap;
	}

	/**
	* Method to fetch Pilot details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchPilot() throws Exception
	{
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchPilot ] fetchPilot...");
		SnmpVarBind[][] pilotTable = null;

		try {

			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(PillarAxiom600Constants.PILOT_OIDS);// setting request
			target.setAttemptComplete(true);

			pilotTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.PILOT_OIDS, 0);

			if (pilotTable != null) {
				for (int pilotTableIdx = 0; pilotTableIdx < pilotTable.length; pilotTableIdx++) {
					SnmpVarBind[] varBindArr = pilotTable[pilotTableIdx];
					String pilotInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.PILOT_OIDS[0]);
					pilotInstance = pilotInstance.replace(".", "");
					SnmpVar[] pilotVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (pilotVarArr != null) {
						String[] resultArr = SnmpUtil.processResponse(pilotVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarPilot");

						Map<String, Object> pilotProps = component.getPropertyMap();
						pilotProps.put("PILOT_INSTANCE", new Integer(pilotInstance));
						pilotProps.put("MANAGEMENT_STATE", resultArr[1]);
						pilotProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						componentMap.put(pilotInstance, component);
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchPilot ] Pilot Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchPilot ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchPilot ] Exception while fetching Pilot information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchPilot ] Pilot Map = " + componentMap);
		return componentMap;
	}

	/**
	* Method to fetch Brick Chassis details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchBrickChassis() throws Exception
	{
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickChassis ] fetchBrickChassis...");
		SnmpVarBind[][] brickChassisTable = null;

		try {

			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(PillarAxiom600Constants.BRICK_CHASSIS_OIDS);// setting request
			target.setAttemptComplete(true);

			brickChassisTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_CHASSIS_OIDS, 0);

			if (brickChassisTable != null) {
				for (int brickChassisTableIdx = 0; brickChassisTableIdx < brickChassisTable.length; brickChassisTableIdx++) {
					SnmpVarBind[] varBindArr = brickChassisTable[brickChassisTableIdx];
					String brickChassisInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_CHASSIS_OIDS[0]);
					brickChassisInstance = brickChassisInstance.replace(".", "");
					SnmpVar[] brickChassisVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (brickChassisVarArr != null) {
						String[] resultArr = SnmpUtil.processResponse(brickChassisVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarBrickChassis");

						Map<String, Object> brickChassisProps = component.getPropertyMap();
						brickChassisProps.put("BRICK_INSTANCE", new Integer(brickChassisInstance));
						brickChassisProps.put("SERIAL_NUMBER", resultArr[2]);
						brickChassisProps.put("MODEL", resultArr[1]);
						brickChassisProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						componentMap.put(brickChassisInstance, component);
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Brick Chassis Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Exception while fetching Brick Chassis information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickChassis ] Brick Chassis Map = " + componentMap);
		return componentMap;
	}

	/**
	* Method to fetch Brick ES Module details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchBrickESModule() throws Exception
	{
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickESModule ] fetchBrickESModule...");
		SnmpVarBind[][] brickESModuleTable = null;

		try {

			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			target.setObjectIDList(PillarAxiom600Constants.BRICK_ES_MODULE_OIDS);// setting request
			target.setAttemptComplete(true);

			brickESModuleTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_ES_MODULE_OIDS, 0);

			if (brickESModuleTable != null) {
				for (int brickESModuleTableIdx = 0; brickESModuleTableIdx < brickESModuleTable.length; brickESModuleTableIdx++) {
					SnmpVarBind[] varBindArr = brickESModuleTable[brickESModuleTableIdx];
					String brickESModuleInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_ES_MODULE_OIDS[0]);
					brickESModuleInstance = brickESModuleInstance.replace(".", "");
					SnmpVar[] brickESModuleVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (brickESModuleVarArr != null) {
						String[] resultArr = SnmpUtil.processResponse(brickESModuleVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarBrickESModule");

						Map<String, Object> brickESModuleProps = component.getPropertyMap();
						brickESModuleProps.put("BRICK_INSTANCE", new Integer(brickESModuleInstance));
						brickESModuleProps.put("SERIAL_NUMBER", resultArr[2]);
						brickESModuleProps.put("MODEL", resultArr[1]);
						brickESModuleProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						componentMap.put(brickESModuleInstance, component);
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Brick ES Module Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			target.releaseResources();
		}
		catch (Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Exception while fetching Brick ES Module information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickESModule ] Brick ES Module Map = " + componentMap);
		return componentMap;
	}
}
