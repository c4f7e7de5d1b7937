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

// SNMP-based routines that collect brick controller, brick component, disk and brick node
// information and return them as component maps.
public class PillarRaidDataCollector {
    private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());

    private String ip = null;
    long deviceId = -1;
    Properties deviceProps = null;

    public Map<String, ComponentModel> fetchBrickController() throws Exception {
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickController ] fetchBrickController...");

        try {
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.BRICK_CONTROLLER_OIDS);
            target.setAttemptComplete(true);
            SnmpVarBind[][] brickControllerTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_CONTROLLER_OIDS, 0);
            if (brickControllerTable != null) {
                // Means we have data from device
                for (int brickControllerTableIdx = 0; brickControllerTableIdx < brickControllerTable.length; brickControllerTableIdx++) {
                    SnmpVarBind[] varBindArr = brickControllerTable[brickControllerTableIdx];
                    String brickControllerInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_CONTROLLER_OIDS[0]);

                    // Instance has the form .<brick>.<controller>
                    String brickInstance = "-1";
                    String controllerInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] Before Brick Controller Instance = " + brickControllerInstance);
                        brickControllerInstance = brickControllerInstance.substring(1);
                        brickInstance = brickControllerInstance.split("\\.")[0];
                        controllerInstance = brickControllerInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Controller Instance = " + controllerInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Brick Controller Instance = " + brickControllerInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchBrickController ] Exception while identifying Brick Controller Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    SnmpVar[] brickControllerVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickControllerVarArr != null) {
                        String[] resultArr = SnmpUtil.processResponse(brickControllerVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickController");

                        Map<String, Object> brickControllerProps = component.getPropertyMap();
                        brickControllerProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickControllerProps.put("CONTROLLER_INSTANCE", new Integer(controllerInstance));

                        brickControllerProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        brickControllerProps.put("TEMPERATURE_STATUS", resultArr[1]);
                        brickControllerProps.put("MODEL", resultArr[2]);
                        brickControllerProps.put("SERIAL_NUMBER", resultArr[3]);
                        brickControllerProps.put("FIRMWARE_VERSION", resultArr[4]);
                        brickControllerProps.put("NUMBER", new Integer(resultArr[5]));

                        componentMap.put(brickControllerInstance, component);
                    }
                }
            } else {
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickController] Brick Controller Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickController ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            target.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchBrickController ] Exception while fetching Brick Controller information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickController ] Brick Controller Component Map = " + componentMap);
        return componentMap;
    }

    public Map<String, ComponentModel> fetchBrickComponent() throws Exception {
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] fetchBrickComponent...");

        try {
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS);
            target.setAttemptComplete(true);
            SnmpVarBind[][] brickComponentTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS, 0);
            if (brickComponentTable != null) {
                // Means we have data from device
                for (int brickComponentTableIdx = 0; brickComponentTableIdx < brickComponentTable.length; brickComponentTableIdx++) {
                    SnmpVarBind[] varBindArr = brickComponentTable[brickComponentTableIdx];
                    String brickComponentInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS[0]);

                    // Instance has the form .<brick>.<component>
                    String brickInstance = "-1";
                    String componentInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] Before Brick Component Instance = " + brickComponentInstance);
                        brickComponentInstance = brickComponentInstance.substring(1);
                        brickInstance = brickComponentInstance.split("\\.")[0];
                        componentInstance = brickComponentInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Component Instance = " + componentInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Brick Component Instance = " + brickComponentInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Exception while identifying Brick Component Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    SnmpVar[] brickComponentVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickComponentVarArr != null) {
                        String[] resultArr = SnmpUtil.processResponse(brickComponentVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickComponent");

                        Map<String, Object> brickComponentProps = component.getPropertyMap();
                        brickComponentProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickComponentProps.put("COMPONENT_INSTANCE", new Integer(componentInstance));

                        brickComponentProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        brickComponentProps.put("TEMPERATURE_STATUS", resultArr[1]);
                        brickComponentProps.put("MODEL", resultArr[2]);
                        brickComponentProps.put("SERIAL_NUMBER", resultArr[3]);
                        brickComponentProps.put("NUMBER_OF_TEMPERATURE_SENSORS", new Integer(resultArr[4]));
                        brickComponentProps.put("NUMBER_OF_FANS", new Integer(resultArr[5]));
                        brickComponentProps.put("NUMBER_OF_FAILED_FANS", new Integer(resultArr[6]));
                        brickComponentProps.put("NUMBER", new Integer(resultArr[7]));
                        componentMap.put(brickComponentInstance, component);
                    }
                }
            } else {
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickComponent] Brick Component Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            target.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Exception while fetching Brick Component information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] Brick Component Component Map = " + componentMap);
        return componentMap;
    }

    public Map<String, ComponentModel> fetchDisk() throws Exception {
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchDisk ] fetchDisk...");

        try {
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.BRICK_DISK_OIDS);
            target.setAttemptComplete(true);
            SnmpVarBind[][] diskTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_DISK_OIDS, 0);
            if (diskTable != null) {
                // Means we have data from device
                for (int diskTableIdx = 0; diskTableIdx < diskTable.length; diskTableIdx++) {
                    SnmpVarBind[] varBindArr = diskTable[diskTableIdx];
                    String diskInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_DISK_OIDS[0]);
                    SnmpVar[] diskVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (diskVarArr != null) {
                        String[] resultArr = SnmpUtil.processResponse(diskVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("BRICK_NODE_DISK");

                        Map<String, Object> diskProps = component.getPropertyMap();
                        diskProps.put("DISK_INSTANCE", diskInstance);
                        diskProps.put("STATUS", resultArr[0]);
                        diskProps.put("MODEL", resultArr[1]);
                        diskProps.put("SERIAL_NUMBER", resultArr[2]);
                        diskProps.put("FIRMWARE_VERSION", resultArr[3]);
                        diskProps.put("SLOT", resultArr[4]);
                        diskProps.put("IS_SPARE", resultArr[5]);
                        diskProps.put("CAPACITY", resultArr[6]);

                        componentMap.put(diskInstance, component);
                    }
                }
            } else {
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchDisk ] Brick Node Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchDisk ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            target.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchDisk ] Exception while fetching Disk information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchDisk ] Disk Component Map = " + componentMap);
        return componentMap;
    }

    public Map<String, ComponentModel> fetchBrickNode() throws Exception {
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickNode ] fetchBrickNode...");

        try {
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.BRICK_NODE_OIDS);
            target.setAttemptComplete(true);
            SnmpVarBind[][] brickNodeTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_NODE_OIDS, 0);
            if (brickNodeTable != null) {
                // Means we have data from device
                for (int brickNodeTableIdx = 0; brickNodeTableIdx < brickNodeTable.length; brickNodeTableIdx++) {
                    SnmpVarBind[] varBindArr = brickNodeTable[brickNodeTableIdx];
                    String brickNodeInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_NODE_OIDS[0]);

                    // Instance has the form .<brick>.<node>
                    String brickInstance = "-1";
                    String nodeInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] Before Brick Node Instance = " + brickNodeInstance);
                        brickNodeInstance = brickNodeInstance.substring(1);
                        brickInstance = brickNodeInstance.split("\\.")[0];
                        nodeInstance = brickNodeInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Node Instance = " + nodeInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Brick Node Instance = " + brickNodeInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Exception while identifying Brick Node Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    SnmpVar[] brickNodeVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickNodeVarArr != null) {
                        String[] resultArr = SnmpUtil.processResponse(brickNodeVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickNode");

                        Map<String, Object> brickNodeProps = component.getPropertyMap();
                        brickNodeProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickNodeProps.put("NODE_INSTANCE", new Integer(nodeInstance));

                        brickNodeProps.put("ID", resultArr[0]);
                        brickNodeProps.put("FQN", resultArr[1]);
                        brickNodeProps.put("STORAGE_DOMAIN_ID", resultArr[2]);
                        brickNodeProps.put("STORAGE_DOMAIN_FQN", resultArr[3]);
                        brickNodeProps.put("MEDIA_TYPE", resultArr[4]);
                        brickNodeProps.put("STORAGE_CLASS", resultArr[5]);
                        brickNodeProps.put("OVERALL_STATUS", resultArr[6]);
                        brickNodeProps.put("TOTAL_CAPACITY", new Integer(resultArr[7]));
                        brickNodeProps.put("FREE_CAPACITY", new Integer(resultArr[8]));
                        brickNodeProps.put("ALLOCATED_CAPACITY", new Integer(resultArr[9]));
                        brickNodeProps.put("UNAVAILABLE_CAPACITY", new Integer(resultArr[10]));

                        componentMap.put(brickNodeInstance, component);
                    }
                }
            } else {
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Brick Node Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            target.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Exception while fetching Brick Node information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickNode ] Brick Node Component Map = " + componentMap);
        return componentMap;
    }
}
