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
    private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());

    private String ip = null;
    long deviceId = -1;
    Properties deviceProps = null;

    /**
     * Method to get the properties of SANHostISCSIInitiator
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHostISCSIInitiator() throws Exception {
        Map<String, ComponentModel> sanHostISCSIInitiatorComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] fetchSANHostISCSIInitiator...");
        try {
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS);
            snmp.setAttemptComplete(true);
            SnmpVarBind[][] sanHostISCSIInitiatorData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS, 0);
            if (sanHostISCSIInitiatorData != null) {
                for (int sanHostISCSIInitiatorDataIdx = 0; sanHostISCSIInitiatorDataIdx < sanHostISCSIInitiatorData.length; sanHostISCSIInitiatorDataIdx++) {
                    SnmpVarBind[] sanHostISCSIInitiatorVarBind = sanHostISCSIInitiatorData[sanHostISCSIInitiatorDataIdx];
                    String sanHostISCSIInitiatorInstance = SnmpUtil.getInstanceString(sanHostISCSIInitiatorVarBind[0], PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS[0]);
                    String SANHostInstance = "-1";
                    String SANHostISCSIInitiatorInstance = "-1";
                    try {
                        sanHostISCSIInitiatorInstance = sanHostISCSIInitiatorInstance.substring(1);
                        SANHostInstance = sanHostISCSIInitiatorInstance.split("\\.")[0];
                        SANHostISCSIInitiatorInstance = sanHostISCSIInitiatorInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] After Host Instance = " + SANHostInstance);
                        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] After ISCSI Initiator Instance = " + SANHostISCSIInitiatorInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Exception while identifying Host Instance, ISCSI Initiator Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    SnmpVar[] sanHostISCSIInitiatorVar = SnmpUtil.getVariablesFromVarBinds(sanHostISCSIInitiatorVarBind);
                    if (sanHostISCSIInitiatorVar != null) {
                        String[] sanHostISCSIInitiatorValues = SnmpUtil.processResponse(sanHostISCSIInitiatorVar);
                        ManagedObjectComponent sanHostISCSIInitiatorComponent = new ManagedObjectComponent();
                        sanHostISCSIInitiatorComponent.setComponentName("PillarSANHostISCSIInitiator");
                        Map<String, Object> sanHostISCSIInitiatorPropertyMap = sanHostISCSIInitiatorComponent.getPropertyMap();
                        sanHostISCSIInitiatorPropertyMap.put("HOST_INSTANCE", new Integer(SANHostInstance));
                        sanHostISCSIInitiatorPropertyMap.put("ISCSI_INITIATOR_INSTANCE", new Integer(SANHostISCSIInitiatorInstance));
                        // Pillar Attributes
                        sanHostISCSIInitiatorPropertyMap.put("ID", sanHostISCSIInitiatorValues[0]);
                        sanHostISCSIInitiatorPropertyMap.put("FQN", sanHostISCSIInitiatorValues[1]);
                        sanHostISCSIInitiatorPropertyMap.put("NAME", sanHostISCSIInitiatorValues[2]);
                        sanHostISCSIInitiatorPropertyMap.put("IP", sanHostISCSIInitiatorValues[3]);
                        sanHostISCSIInitiatorPropertyMap.put("ALIAS", sanHostISCSIInitiatorValues[4]);
                        sanHostISCSIInitiatorComponentMap.put(sanHostISCSIInitiatorInstance, sanHostISCSIInitiatorComponent);
                    }
                }
            } else {
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] SAN Host ISCSI Initiator Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            snmp.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Exception while fetching SAN Host ISCSI Initiator information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] SAN Host ISCSI Initiator Component Map = " + sanHostISCSIInitiatorComponentMap);
        return sanHostISCSIInitiatorComponentMap;
    }

    /**
     * Method to get the properties of SANHostFCInitiator
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHostFCInitiator() throws Exception {
        Map<String, ComponentModel> sanHostFCInitiatorComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] fetchSANHostFCInitiator...");
        try {
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS);
            snmp.setAttemptComplete(true);
            SnmpVarBind[][] sanHostFCInitiatorData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS, 0);
            if (sanHostFCInitiatorData != null) {
                for (int sanHostFCInitiatorDataIdx = 0; sanHostFCInitiatorDataIdx < sanHostFCInitiatorData.length; sanHostFCInitiatorDataIdx++) {
                    SnmpVarBind[] sanHostFCInitiatorVarBind = sanHostFCInitiatorData[sanHostFCInitiatorDataIdx];
                    String sanHostFCInitiatorInstance = SnmpUtil.getInstanceString(sanHostFCInitiatorVarBind[0], PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS[0]);
                    String SANHostInstance = "-1";
                    String SANHostFCInitiatorInstance = "-1";
                    try {
                        sanHostFCInitiatorInstance = sanHostFCInitiatorInstance.substring(1);
                        SANHostInstance = sanHostFCInitiatorInstance.split("\\.")[0];
                        SANHostFCInitiatorInstance = sanHostFCInitiatorInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] After Host Instance = " + SANHostInstance);
                        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] After FC Initiator Instance = " + SANHostFCInitiatorInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Exception while identifying Host Instance, FC Initiator Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    SnmpVar[] sanHostFCInitiatorVar = SnmpUtil.getVariablesFromVarBinds(sanHostFCInitiatorVarBind);
                    if (sanHostFCInitiatorVar != null) {
                        String[] sanHostFCInitiatorValues = SnmpUtil.processResponse(sanHostFCInitiatorVar);
                        ManagedObjectComponent sanHostFCInitiatorComponent = new ManagedObjectComponent();
                        sanHostFCInitiatorComponent.setComponentName("PillarSANHostFCInitiator");
                        Map<String, Object> sanHostFCInitiatorPropertyMap = sanHostFCInitiatorComponent.getPropertyMap();
                        sanHostFCInitiatorPropertyMap.put("HOST_INSTANCE", new Integer(SANHostInstance));
                        sanHostFCInitiatorPropertyMap.put("FC_INITIATOR_INSTANCE", new Integer(SANHostFCInitiatorInstance));
                        // Pillar Attributes
                        sanHostFCInitiatorPropertyMap.put("ID", sanHostFCInitiatorValues[0]);
                        sanHostFCInitiatorPropertyMap.put("FQN", sanHostFCInitiatorValues[1]);
                        sanHostFCInitiatorPropertyMap.put("WWN", sanHostFCInitiatorValues[2]);
                        sanHostFCInitiatorComponentMap.put(sanHostFCInitiatorInstance, sanHostFCInitiatorComponent);
                    }
                }
            } else {
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] SAN Host FC Initiator Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            snmp.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Exception while fetching SAN Host FC Initiator information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] SAN Host FC Initiator Component Map = " + sanHostFCInitiatorComponentMap);
        return sanHostFCInitiatorComponentMap;
    }

    /**
     * Method to get the properties of SANHost
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHost() throws Exception {
        Map<String, ComponentModel> sanHostComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHost ] fetchSANHost...");
        try {
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_OIDS);
            snmp.setAttemptComplete(true);
            SnmpVarBind[][] sanHostData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_OIDS, 0);
            if (sanHostData != null) {
                for (int sanHostDataIdx = 0; sanHostDataIdx < sanHostData.length; sanHostDataIdx++) {
                    SnmpVarBind[] sanHostVarBind = sanHostData[sanHostDataIdx];
                    String sanHostInstance = SnmpUtil.getInstanceString(sanHostVarBind[0], PillarAxiom600Constants.SAN_HOST_OIDS[0]);
                    try {
                        out.info("[ PillarRaidDataCollector - fetchSANHost ] Before SAN Host Instance = " + sanHostInstance);
                        sanHostInstance = sanHostInstance.replace(".", "");
                        out.info("[ PillarRaidDataCollector - fetchSANHost ] After SAN Host Instance = " + sanHostInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchSANHost ] Exception while identifying SAN Host Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    SnmpVar[] sanHostVar = SnmpUtil.getVariablesFromVarBinds(sanHostVarBind);
                    if (sanHostVar != null) {
                        String[] sanHostValues = SnmpUtil.processResponse(sanHostVar);
                        ManagedObjectComponent sanHostComponent = new ManagedObjectComponent();
                        sanHostComponent.setComponentName("PillarSANHost");
                        Map<String, Object> sanHostPropertyMap = sanHostComponent.getPropertyMap();
                        sanHostPropertyMap.put("HOST_INSTANCE", new Integer(sanHostInstance));
                        // Pillar Attributes
                        sanHostPropertyMap.put("ID", sanHostValues[0]);
                        sanHostPropertyMap.put("FQN", sanHostValues[1]);
                        sanHostPropertyMap.put("NAME", sanHostValues[2]);
                        sanHostPropertyMap.put("CREATOR", sanHostValues[3]);
                        sanHostPropertyMap.put("MANAGEMENT_STATE", sanHostValues[4]);
                        sanHostComponentMap.put(sanHostInstance, sanHostComponent);
                    }
                }
            } else {
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHost ] SAN Host Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHost ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            snmp.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchSANHost ] Exception while fetching SAN Host information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHost ] SAN Host Component Map = " + sanHostComponentMap);
        return sanHostComponentMap;
    }

    /**
     * Method to get the properties of VolumeGroup
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchVolumeGroup() throws Exception {
        Map<String, ComponentModel> volumeGroupComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] fetchVolumeGroup...");
        try {
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            snmp.setObjectIDList(PillarAxiom600Constants.VOLUME_GROUP_OIDS);
            snmp.setAttemptComplete(true);
            SnmpVarBind[][] volumeGroupData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.VOLUME_GROUP_OIDS, 0);
            if (volumeGroupData != null) {
                for (int volumeGroupDataIdx = 0; volumeGroupDataIdx < volumeGroupData.length; volumeGroupDataIdx++) {
                    SnmpVarBind[] volumeGroupVarBind = volumeGroupData[volumeGroupDataIdx];
                    String volumeGroupInstance = SnmpUtil.getInstanceString(volumeGroupVarBind[0], PillarAxiom600Constants.VOLUME_GROUP_OIDS[0]);
                    try {
                        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] Before Volume Group Instance = " + volumeGroupInstance);
                        volumeGroupInstance = volumeGroupInstance.replace(".", "");
                        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] After Volume Group Instance = " + volumeGroupInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Exception while identifying Volume Group Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    SnmpVar[] volumeGroupVar = SnmpUtil.getVariablesFromVarBinds(volumeGroupVarBind);
                    if (volumeGroupVar != null) {
                        String[] volumeGroupValues = SnmpUtil.processResponse(volumeGroupVar);
                        ManagedObjectComponent volumeGrpComponent = new ManagedObjectComponent();
                        volumeGrpComponent.setComponentName("PillarVolumeGroup");
                        Map<String, Object> volumeGroupPropertyMap = volumeGrpComponent.getPropertyMap();
                        volumeGroupPropertyMap.put("VOLUME_GROUP_INSTANCE", new Integer(volumeGroupInstance));
                        // Pillar Attributes
                        volumeGroupPropertyMap.put("ID", volumeGroupValues[0]);
                        volumeGroupPropertyMap.put("FQN", volumeGroupValues[1]);
                        volumeGroupPropertyMap.put("NAME", volumeGroupValues[2]);
                        volumeGroupPropertyMap.put("PARENT_GROUP_ID", volumeGroupValues[3]);
                        volumeGroupPropertyMap.put("PARENT_GROUP_FQN", volumeGroupValues[4]);
                        volumeGroupPropertyMap.put("MAXIMUM_CAPACITY", new Double(volumeGroupValues[5]));
                        volumeGroupPropertyMap.put("ALLOCATED_CAPACITY", new Double(volumeGroupValues[6]));
                        volumeGroupPropertyMap.put("USED_CAPACITY", new Double(volumeGroupValues[7]));
                        volumeGroupPropertyMap.put("PHYSICAL_ALLOCATED_CAPACITY", new Double(volumeGroupValues[8]));
                        volumeGroupPropertyMap.put("PHYSICAL_USED_CAPACITY", new Double(volumeGroupValues[9]));
                        volumeGroupComponentMap.put(volumeGroupInstance, volumeGrpComponent);
                    }
                }
            } else {
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Volume Group Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            snmp.releaseResources();
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Exception while fetching Volume Group information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] Volume Group Component Map = " + volumeGroupComponentMap);
        return volumeGroupComponentMap;
    }
}
