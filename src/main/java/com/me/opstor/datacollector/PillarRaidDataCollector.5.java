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

    // Instance variables
    private String ip = null;
    long deviceId = -1L;
    Properties deviceProps = null;

    public Map<String, ComponentModel> fetchControlUnitFan() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Fan Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] fetchControlUnitFan...");

        try
        {
        	if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);                
            }
        	SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_FAN_OIDS);            
            target.setAttemptComplete(true);
            final SnmpVarBind[][] cuFanTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_FAN_OIDS, 0);
            String cuFanInstance = null;
            String slammerInstance = null;
            String cuInstance = null;
            String fanInstance = null;
            String[] resultArr = null;
            if(cuFanTable != null)
            {
            	for (int cuFanTableIdx = 0; cuFanTableIdx < cuFanTable.length; ++cuFanTableIdx)
                {
                    final SnmpVarBind[] varBindArr = cuFanTable[cuFanTableIdx];                    
                    cuFanInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_FAN_OIDS[0]);
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    fanInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] Before Slammer Control Unit Fan Instance = " + cuFanInstance);
                        cuFanInstance = cuFanInstance.substring(1);                
                        slammerInstance = cuFanInstance.split("\\.")[0];                
                        cuInstance = cuFanInstance.split("\\.")[1];                
                        fanInstance = cuFanInstance.split("\\.")[2];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Fan Instance = " + fanInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Slammer Control Unit Fan Instance = " + cuFanInstance);                
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Exception while identifying Slammer Control Unit Fan Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    final SnmpVar[] cuFanVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuFanVarArr != null) 
                    {
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuFanVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitFan");
                        final Map<String, Object> cuFanProps = component.getPropertyMap();
                        cuFanProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuFanProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuFanProps.put("FAN_INSTANCE", new Integer(fanInstance));
                        cuFanProps.put("SERIAL_NUMBER", resultArr[2]);
                        cuFanProps.put("NUMBER", new Integer(resultArr[3]));
                        cuFanProps.put("MODEL", resultArr[1]);
                        cuFanProps.put("HW_COMPONENT_STATUS", resultArr[0]);                        
                        componentMap.put(cuFanInstance, component);
                    }
                }
            }
            else
            {
            	final int agentErrorCode = target.getErrorCode();
                final int agentExceptionCode = target.getExceptionCode();
                if(agentErrorCode == 22)
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Control Unit Fan Request timed out.");
                }
                else
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            } 
            target.releaseResources();
        }
        catch(Exception e)
        {
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Exception while fetching Control Unit Fan information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] Control Unit Fan Component Map = " + componentMap);
        return componentMap;
    }
    
    
        
    public Map<String, ComponentModel> fetchControlUnitPowerSupply() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Power Supply Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] fetchControlUnitPowerSupply...");

        try
        {
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
        	SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS);            
            target.setAttemptComplete(true);
            final SnmpVarBind[][] cuPowerSupplyTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS, 0);
            String cuPSInstance = null;
            String slammerInstance = null;
            String cuInstance = null;
            String psInstance = null;
            String[] resultArr = null;
            if(cuPowerSupplyTable != null)
            {
            	for (int cuPowerSupplyTableIdx = 0; cuPowerSupplyTableIdx < cuPowerSupplyTable.length; ++cuPowerSupplyTableIdx)
                {
                    final SnmpVarBind[] varBindArr = cuPowerSupplyTable[cuPowerSupplyTableIdx];                    
                    cuPSInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS[0]);
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    psInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Before Slammer Control Unit Mother Board Instance = " + cuPSInstance);
                        cuPSInstance = cuPSInstance.substring(1);                
                        slammerInstance = cuPSInstance.split("\\.")[0];                
                        cuInstance = cuPSInstance.split("\\.")[1];                
                        psInstance = cuPSInstance.split("\\.")[2];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Power Supply Instance = " + psInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Slammer Control Unit Power Supply Instance = " + cuPSInstance);                
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Exception while identifying Slammer Control Unit Power Supply Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    final SnmpVar[] cuPSVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuPSVarArr != null) 
                    {
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuPSVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitPowerSupply");
                        final Map<String, Object> cuPSProps = component.getPropertyMap();
                        cuPSProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuPSProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuPSProps.put("POWER_SUPPLY_INSTANCE", new Integer(psInstance));
                        cuPSProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        cuPSProps.put("MODEL", resultArr[1]);
                        cuPSProps.put("SERIAL_NUMBER", resultArr[2]);
                        cuPSProps.put("NUMBER", new Integer(resultArr[3]));
                        cuPSProps.put("CU_PS_INSTANCE", cuPSInstance);
                        componentMap.put(cuPSInstance, component);
                    }
                }
            }
            else
            {
            	final int agentErrorCode = target.getErrorCode();
                final int agentExceptionCode = target.getExceptionCode();
                if(agentErrorCode == 22)
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Control Unit Power Supply Request timed out.");
                }
                else
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            } 
            target.releaseResources();
        }
        catch(Exception e)
        {
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Exception while fetching Control Unit Power Supply information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Control Unit Power Supply Component Map = " + componentMap);
        return componentMap;
    }
    
    
    
    public Map<String, ComponentModel> fetchControlUnitMotherBoard() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Mother Board Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] fetchControlUnitMotherBoard...");

        try
        {
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
            final SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS);            
            target.setAttemptComplete(true);
            final SnmpVarBind[][] cuMotherBoardTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS, 0);
            String cuMBInstance = null;
            String slammerInstance = null;
            String cuInstance = null;
            String[] resultArr = null;
            if(cuMotherBoardTable != null)
            {
            	for (int cuMotherBoardTableIdx = 0; cuMotherBoardTableIdx < cuMotherBoardTable.length; ++cuMotherBoardTableIdx)
                {
                    final SnmpVarBind[] varBindArr = cuMotherBoardTable[cuMotherBoardTableIdx];                    
                    cuMBInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS[0]);
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Before Slammer Control Unit Mother Board Instance = " + cuMBInstance);
                        cuMBInstance = cuMBInstance.substring(1);                
                        slammerInstance = cuMBInstance.split("\\.")[0];                
                        cuInstance = cuMBInstance.split("\\.")[1];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Slammer Control Unit Mother Board Instance = " + cuMBInstance);                
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Exception while identifying Slammer Control Unit Mother Board Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    final SnmpVar[] cuMotherBoardVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuMotherBoardVarArr != null) 
                    {
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuMotherBoardVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitMotherBoard");
                        final Map<String, Object> cuMBProps = component.getPropertyMap();
                        cuMBProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuMBProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuMBProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        cuMBProps.put("MODEL", resultArr[1]);
                        cuMBProps.put("SERIAL_NUMBER", resultArr[2]);
                        cuMBProps.put("NUMBER_OF_PROCESSORS", resultArr[3]);
                        cuMBProps.put("TEMPERATURE_STATUS", resultArr[4]);
                        componentMap.put(cuMBInstance, component);
                    }
                }
            }
            else
            {
            	final int agentErrorCode = target.getErrorCode();
                final int agentExceptionCode = target.getExceptionCode();
                if(agentErrorCode == 22)
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Control Unit Mother Board Request timed out.");
                }
                else
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            } 
            target.releaseResources();
        }
        catch(Exception e)
        {
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Exception while fetching Control Unit Mother Board information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Control Unit Mother Board Component Map = " + componentMap);
        return componentMap;
    }
    
    
    
    public Map<String, ComponentModel> fetchControlUnit() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnit ] fetchControlUnit...");

        try
        {
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
            final SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_OIDS);            
            target.setAttemptComplete(true);
            final SnmpVarBind[][] controlUnitTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_OIDS, 0);
            String slammerControlUnitInstance = null;
            String slammerInstance = null;
            String cuInstance = null;
            String[] resultArr = null;
            if(controlUnitTable != null)
            {
            	for (int controlUnitTableIdx = 0; controlUnitTableIdx < controlUnitTable.length; ++controlUnitTableIdx)
                {
                    final SnmpVarBind[] varBindArr = controlUnitTable[controlUnitTableIdx];                    
                    slammerControlUnitInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_OIDS[0]);
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] Before Slammer Control Unit Instance = " + slammerControlUnitInstance);
                        slammerControlUnitInstance = slammerControlUnitInstance.substring(1);                
                        slammerInstance = slammerControlUnitInstance.split("\\.")[0];                
                        cuInstance = slammerControlUnitInstance.split("\\.")[1];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Slammer Control Unit Instance = " + slammerControlUnitInstance);                
                    }
                    catch(Exception e)
                    {
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Exception while identifying Array Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    final SnmpVar[] controlUnitVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (controlUnitVarArr != null) 
                    {
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(controlUnitVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnit");
                        final Map<String, Object> controlUnitProps = component.getPropertyMap();
                        controlUnitProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        controlUnitProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        controlUnitProps.put("NUMBER", new Integer(resultArr[0]));
                        controlUnitProps.put("ID", resultArr[1]);
                        controlUnitProps.put("FQN", resultArr[2]);
                        controlUnitProps.put("MEMORY_IN_GB", resultArr[3]);
                        controlUnitProps.put("FRU_STATUS", resultArr[4]);
                        controlUnitProps.put("FRU_TEMPERATURE_STATUS", resultArr[5]);
                        controlUnitProps.put("SLAMMER_NODE_STATUS", resultArr[6]);
                        componentMap.put(slammerControlUnitInstance, component);
                    }
                }
            }
            else
            {
            	final int agentErrorCode = target.getErrorCode();
                final int agentExceptionCode = target.getExceptionCode();
                if(agentErrorCode == 22)
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Control Unit Request timed out.");
                }
                else
                {
                	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            } 
            target.releaseResources();
        }
        catch(Exception e)
        {
        	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Exception while fetching Control Unit information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnit ] Control Unit Component Map = " + componentMap);
        return componentMap;
    }
        
}
