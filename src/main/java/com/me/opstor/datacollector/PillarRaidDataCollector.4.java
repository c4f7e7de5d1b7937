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

public class PillarRaidDataCollector {
	private static SANLogger out = new SANLogger(
			PillarRaidDataCollector.class.getName());

	private String ip = null;

	long deviceId = -1L;

	Properties deviceProps = null;

	/**
	 * Returns brick information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchBrick() throws Exception {
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out.info("[ PillarRaidDataCollector - fetchBrick ] fetchBrick...");

		try {
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target.setObjectIDList(PillarAxiom600Constants.BRICK_OIDS);
			target.setAttemptComplete(true);

			SnmpVarBind[][] brickTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.BRICK_OIDS, 0);

			if (brickTable != null) {
				for (int brickTableIdx = 0; brickTableIdx < brickTable.length; brickTableIdx++) {
					SnmpVarBind[] varBindArr = brickTable[brickTableIdx];

					{
						String brickInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.BRICK_OIDS[0]);

						brickInstance = brickInstance.replace(".", "");

						SnmpVar[] brickVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (brickVarArr != null) {
							String[] resultArr = SnmpUtil
									.processResponse(brickVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component.setComponentName("PillarBrick");

							Map<String, Object> brickProps = component
									.getPropertyMap();

							brickProps.put("INSTANCE", new Integer(
									brickInstance));
							brickProps.put("ID", resultArr[0]);
							brickProps.put("FQN", resultArr[1]);
							brickProps.put("MANAGEMENT_STATE", resultArr[2]);
							brickProps.put("NAME", resultArr[3]);
							brickProps.put("SERIAL_NUMBER", resultArr[4]);
							brickProps.put("ENCLOSURE_TYPE", resultArr[5]);
							brickProps.put("OVERALL_STATUS", resultArr[6]);
							brickProps.put("FRU_STATUS_ROLLUP", resultArr[7]);
							brickProps.put("TEMPERATURE_STATUS_ROLLUP",
									resultArr[8]);

							componentMap.put(brickInstance, component);
						}
					}
				}
			} else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if (agentErrorCode == 22) {
					out
							.warning("[ PillarRaidDataCollector - fetchBrick ] Brick Request timed out.");
				} else {
					out
							.warning("[ PillarRaidDataCollector - fetchBrick ] Either no response or null response."
									+ "Error Code "
									+ agentErrorCode
									+ " Error String "
									+ agentExceptionCode);
				}
			}

			target.releaseResources();
		} catch (Exception e) {
			out
					.warning("[ PillarRaidDataCollector - fetchBrick ] Exception while fetching Brick information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchBrick ] Brick Component Map = "
						+ componentMap);

		return componentMap;
	}

	/**
	 * Returns slammer chassis information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchSlammerChassis() throws Exception {
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchSlammerChassis ] fetchSlammerChassis...");

		try {
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS);
			target.setAttemptComplete(true);

			SnmpVarBind[][] chassisTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS, 0);

			if (chassisTable != null) {
				for (int chassisTableIdx = 0; chassisTableIdx < chassisTable.length; chassisTableIdx++) {
					SnmpVarBind[] varBindArr = chassisTable[chassisTableIdx];

					{
						String chassisInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS[0]);

						chassisInstance = chassisInstance.replace(".", "");

						SnmpVar[] chassisVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (chassisVarArr != null) {
							String[] resultArr = SnmpUtil
									.processResponse(chassisVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component.setComponentName("PillarSlammerChassis");

							Map<String, Object> chassisProps = component
									.getPropertyMap();

							chassisProps.put("SLAMMER_INSTANCE", new Integer(
									chassisInstance));
							chassisProps.put("STATUS", resultArr[0]);
							chassisProps.put("PART_NUMBER", resultArr[1]);
							chassisProps.put("SERIAL_NUMBER", resultArr[2]);

							componentMap.put(chassisInstance, component);
						}
					}
				}
			} else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if (agentErrorCode == 22) {
					out
							.warning("[ PillarRaidDataCollector - fetchSlammerChassis ] Slammer Chassis Request timed out.");
				} else {
					out
							.warning("[ PillarRaidDataCollector - fetchSlammerChassis ] Either no response or null response."
									+ "Error Code "
									+ agentErrorCode
									+ " Error String "
									+ agentExceptionCode);
				}
			}

			target.releaseResources();
		} catch (Exception e) {
			out
					.warning("[ PillarRaidDataCollector - fetchSlammerChassis ] Exception while fetching Slammer Chassis information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchSlammerChassis ] Slammer Chassis Component Map = "
						+ componentMap);

		return componentMap;
	}

	/**
	 * Returns control unit NIM information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitNIM() throws Exception {
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] fetchControlUnitNIM...");

		try {
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS);
			target.setAttemptComplete(true);

			SnmpVarBind[][] cuNIMTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS,
							0);

			if (cuNIMTable != null) {
				for (int cuNIMTableIdx = 0; cuNIMTableIdx < cuNIMTable.length; cuNIMTableIdx++) {
					SnmpVarBind[] varBindArr = cuNIMTable[cuNIMTableIdx];

					{
						String cuNIMInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS[0]);

						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "Before Slammer Control Unit NIM Instance = "
											+ cuNIMInstance);

							cuNIMInstance = cuNIMInstance.substring(1);
							slammerInstance = cuNIMInstance.split("\\.")[0];
							cuInstance = cuNIMInstance.split("\\.")[1];

							out
									.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "After Slammer Instance = "
											+ slammerInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "After Control Unit Instance = "
											+ cuInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "After Control Unit NIM Instance = "
											+ cuNIMInstance);
						} catch (Exception e) {
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "Exception while identifying Slammer Control Unit NIM Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						SnmpVar[] cuNIMVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuNIMVarArr != null) {
							String[] resultArr = SnmpUtil
									.processResponse(cuNIMVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitNIM");

							Map<String, Object> cuNIMProps = component
									.getPropertyMap();

							cuNIMProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuNIMProps.put("CONTROL_UNIT_INSTANCE", new Integer(
									cuInstance));
							cuNIMProps.put("SERIAL_NUMBER", resultArr[1]);
							cuNIMProps.put("MODEL", resultArr[0]);
							cuNIMProps.put("HW_COMPONENT_STATUS", resultArr[2]);

							componentMap.put(cuNIMInstance, component);
						}
					}
				}
			} else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if (agentErrorCode == 22) {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Control Unit NIM Request timed out.");
				} else {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Either no response or null response."
									+ "Error Code "
									+ agentErrorCode
									+ " Error String "
									+ agentExceptionCode);
				}
			}

			target.releaseResources();
		} catch (Exception e) {
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Exception while fetching Control Unit NIM information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] Control Unit NIM Component Map = "
						+ componentMap);

		return componentMap;
	}

	/**
	 * Returns control unit PIM information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitPIM() throws Exception {
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] fetchControlUnitPIM...");

		try {
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS);
			target.setAttemptComplete(true);

			SnmpVarBind[][] cuPIMTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS,
							0);

			if (cuPIMTable != null) {
				for (int cuPIMTableIdx = 0; cuPIMTableIdx < cuPIMTable.length; cuPIMTableIdx++) {
					SnmpVarBind[] varBindArr = cuPIMTable[cuPIMTableIdx];

					{
						String cuPIMInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS[0]);

						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "Before Slammer Control Unit PIM Instance = "
											+ cuPIMInstance);

							cuPIMInstance = cuPIMInstance.substring(1);
							slammerInstance = cuPIMInstance.split("\\.")[0];
							cuInstance = cuPIMInstance.split("\\.")[1];

							out
									.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "After Slammer Instance = "
											+ slammerInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "After Control Unit Instance = "
											+ cuInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "After Control Unit PIM Instance = "
											+ cuPIMInstance);
						} catch (Exception e) {
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "Exception while identifying Slammer Control Unit PIM Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						SnmpVar[] cuPIMVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuPIMVarArr != null) {
							String[] resultArr = SnmpUtil
									.processResponse(cuPIMVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitPIM");

							Map<String, Object> cuPIMProps = component
									.getPropertyMap();

							cuPIMProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuPIMProps.put("CONTROL_UNIT_INSTANCE", new Integer(
									cuInstance));
							cuPIMProps.put("SERIAL_NUMBER", resultArr[1]);
							cuPIMProps.put("MODEL", resultArr[0]);
							cuPIMProps.put("HW_COMPONENT_STATUS", resultArr[2]);

							componentMap.put(cuPIMInstance, component);
						}
					}
				}
			} else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if (agentErrorCode == 22) {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] Control Unit PIM Request timed out.");
				} else {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] Either no response or null response."
									+ "Error Code "
									+ agentErrorCode
									+ " Error String "
									+ agentExceptionCode);
				}
			}

			target.releaseResources();
		} catch (Exception e) {
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] Exception while fetching Control Unit PIM information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] Control Unit PIM Component Map = "
						+ componentMap);

		return componentMap;
	}

	/**
	 * Returns control unit battery information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitBattery()
			throws Exception {
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] fetchControlUnitBattery...");

		try {
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS);
			target.setAttemptComplete(true);

			SnmpVarBind[][] cuBatteryTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS,
							0);

			if (cuBatteryTable != null) {
				for (int cuBatteryTableIdx = 0; cuBatteryTableIdx < cuBatteryTable.length; cuBatteryTableIdx++) {
					SnmpVarBind[] varBindArr = cuBatteryTable[cuBatteryTableIdx];

					{
						String cuBatteryInstance = SnmpUtil
								.getInstanceString(
										varBindArr[0],
										PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS[0]);

						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "Before Slammer Control Unit Battery Instance = "
											+ cuBatteryInstance);

							cuBatteryInstance = cuBatteryInstance.substring(1);
							slammerInstance = cuBatteryInstance.split("\\.")[0];
							cuInstance = cuBatteryInstance.split("\\.")[1];

							out
									.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "After Slammer Instance = "
											+ slammerInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "After Control Unit Instance = "
											+ cuInstance);
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "After Control Unit Battery Instance = "
											+ cuBatteryInstance);
						} catch (Exception e) {
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "Exception while identifying Slammer Control Unit Battery Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						SnmpVar[] cuBatteryVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuBatteryVarArr != null) {
							String[] resultArr = SnmpUtil
									.processResponse(cuBatteryVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitBattery");

							Map<String, Object> cuBatteryProps = component
									.getPropertyMap();

							cuBatteryProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuBatteryProps.put("CONTROL_UNIT_INSTANCE",
									new Integer(cuInstance));
							cuBatteryProps.put("SERIAL_NUMBER", resultArr[1]);
							cuBatteryProps.put("MODEL", resultArr[0]);
							cuBatteryProps.put("HW_COMPONENT_STATUS",
									resultArr[2]);

							componentMap.put(cuBatteryInstance, component);
						}
					}
				}
			} else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if (agentErrorCode == 22) {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] Control Unit Battery Request timed out.");
				} else {
					out
							.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] Either no response or null response."
									+ "Error Code "
									+ agentErrorCode
									+ " Error String "
									+ agentExceptionCode);
				}
			}

			target.releaseResources();
		} catch (Exception e) {
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] Exception while fetching Control Unit Battery information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] Control Unit Battery Component Map = "
						+ componentMap);

		return componentMap;
	}
}
