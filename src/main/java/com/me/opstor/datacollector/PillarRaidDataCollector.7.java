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

/**
 * Polls a Pillar RAID device over SNMP and turns each table row it reads
 * into a component model.
 */
public class PillarRaidDataCollector
{
    private static SANLogger out = 
            new SANLogger(PillarRaidDataCollector.class.getName());
	
	private String ip = null;
	long deviceId = -1l;
	Properties deviceProps = null;
	
	public Map<String, ComponentModel> fetchLUNHostInitiatorPairMap() throws Exception
    {
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] fetchLUNHostInitiatorPairMap...");
        
        try {
			
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        target.setObjectIDList(PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        SnmpVarBind[][] lunHostInitiatorTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS, 0);
		
			if (lunHostInitiatorTable != null) {
				for(int lunHostInitiatorTableIdx = 0;lunHostInitiatorTableIdx < lunHostInitiatorTable.length;lunHostInitiatorTableIdx++){
					SnmpVarBind[] varBindArr = lunHostInitiatorTable[lunHostInitiatorTableIdx];
					
					String hostMapInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS[0]);
					String lunHostMapInstance = "-1";
					String initiatorPairInstance = "-1";
					
					try{
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Before Host Map Instance = "+hostMapInstance);
						hostMapInstance = hostMapInstance.substring(1);
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After Host Map Instance = "+hostMapInstance);						
						lunHostMapInstance = hostMapInstance.split("\\.")[0];
						initiatorPairInstance = hostMapInstance.split("\\.")[1];
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After LUN Host Map Instance = "+lunHostMapInstance);
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After Initiator Pair Instance = "+initiatorPairInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Exception while identifying LUN Host Map Instance, Initiator Pair Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					
					SnmpVar[] lunHostInitiatorPairVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunHostInitiatorPairVarArr != null){
					
						String[] resultArr = SnmpUtil.processResponse(lunHostInitiatorPairVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUNHostInitiatorPair");
					
						Map<String, Object> lunHostInitiatorProps = component.getPropertyMap();
					
						lunHostInitiatorProps.put("LUN_HOST_MAP_INSTANCE", new Integer(lunHostMapInstance));
						lunHostInitiatorProps.put("INITIATOR_PAIR_INSTANCE", new Integer(initiatorPairInstance));
						
						lunHostInitiatorProps.put("LUN_HOST_MAP_ID", resultArr[0]);
						lunHostInitiatorProps.put("LUN_HOST_MAP_FQN", resultArr[1]);
						lunHostInitiatorProps.put("INITIATOR_PAIR_ID", resultArr[2]);
						lunHostInitiatorProps.put("INITIATOR_PAIR_FQN", resultArr[3]);
						lunHostInitiatorProps.put("INITIATOR_PAIR_LUN_NUMBER", new Integer(resultArr[4]));
						lunHostInitiatorProps.put("MAPPING_TYPE", resultArr[5]);				
					
						componentMap.put(hostMapInstance, component);
					
					}
				}
			
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] LUN Host Initiator Pair Map Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            target.releaseResources();
        
        }
        catch (Exception e)
        {
            out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Exception while fetching LUN Host Initiator Pair Map information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] LUN Host Initiator Pair Map Component Map = "+componentMap);
        return componentMap;
    
	}
	
	public Map<String, ComponentModel> fetchLUNHostMap() throws Exception
    {
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] fetchLUNHostMap...");
        
        try {
			
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        target.setObjectIDList(PillarAxiom600Constants.LUN_HOST_MAP_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        SnmpVarBind[][] lunHostMapTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_HOST_MAP_OIDS, 0);
		
			if (lunHostMapTable != null) {
				for(int lunHostMapTableIdx = 0;lunHostMapTableIdx < lunHostMapTable.length;lunHostMapTableIdx++){
					SnmpVarBind[] varBindArr = lunHostMapTable[lunHostMapTableIdx];
					
					String lunHostMapInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_HOST_MAP_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] Before LUN Host Map Instance = "+lunHostMapInstance);
						lunHostMapInstance = lunHostMapInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] After LUN Host Map Instance = "+lunHostMapInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] Exception while identifying LUN Host Map Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					SnmpVar[] lunHostMapVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunHostMapVarArr != null){					
					
						String[] resultArr = SnmpUtil.processResponse(lunHostMapVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUNHostMap");
					
						Map<String, Object> lunHostMapProps = component.getPropertyMap();
					
						lunHostMapProps.put("LUN_HOST_MAP_INSTANCE", new Integer(lunHostMapInstance));
						
						lunHostMapProps.put("HOST_ID", resultArr[0]);
						lunHostMapProps.put("HOST_FQN", resultArr[1]);
						lunHostMapProps.put("LUN_ID", resultArr[2]);
						lunHostMapProps.put("LUN_FQN", resultArr[3]);
					
						componentMap.put(lunHostMapInstance, component);
					
					}
				}
				
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] LUN Host Map Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUNHostMap] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            target.releaseResources();
        
        }
        catch (Exception e)
        {
            out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] Exception while fetching LUN Host Map information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] LUN Host Map Component Map = "+componentMap);
        return componentMap;
    
	}
	

	public Map<String, ComponentModel> fetchLUN() throws Exception
    {
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUN ] fetchLUN...");
        
        try {
			
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        target.setObjectIDList(PillarAxiom600Constants.LUN_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        
	        SnmpVarBind[][] lunTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_OIDS, 0);

			if (lunTable != null) {
				for(int lunTableIdx = 0;lunTableIdx < lunTable.length;lunTableIdx++){
					SnmpVarBind[] varBindArr = lunTable[lunTableIdx];
					
					String lunInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchLUN ] Before LUN Instance = "+lunInstance);
						lunInstance = lunInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchLUN ] After LUN Instance = "+lunInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchLUN ] Exception while identifying LUN Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					SnmpVar[] lunVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunVarArr != null){					
						String[] resultArr = SnmpUtil.processResponse(lunVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUN");
					
						Map<String, Object> lunProps = component.getPropertyMap();
					
						lunProps.put("LUN_INSTANCE", new Integer(lunInstance));
						
						lunProps.put("ALLOCATED_CAPACITY", new Double(resultArr[0]));
						lunProps.put("USED_CAPACITY", new Double(resultArr[1]));
						lunProps.put("MAXIMUM_CAPACITY", new Double(resultArr[2]));
						
						lunProps.put("PHYSICAL_ALLOCATED_CAPACITY", new Double(resultArr[3]));
						lunProps.put("PHYSICAL_USED_CAPACITY", new Double(resultArr[4]));
						lunProps.put("PHYSICAL_MAXIMUM_CAPACITY", new Double(resultArr[5]));
						
						lunProps.put("MAXIMUM_REPOSITORY_CAPACITY", new Double(resultArr[6]));
						lunProps.put("PHYSICAL_MAXIMUM_REPOSITORY_CAPACITY", new Double(resultArr[7]));
						lunProps.put("PHYSICAL_ALLOCATED_REPOSITORY_CAPACITY", new Double(resultArr[8]));
						lunProps.put("USED_REPOSITORY_CAPACITY", new Double(resultArr[9]));
						
						lunProps.put("ID", resultArr[10]);
						lunProps.put("FQN", resultArr[11]);
						lunProps.put("MANAGEMENT_STATE", resultArr[12]);
						lunProps.put("UID", resultArr[13]);
						lunProps.put("NAME", resultArr[14]);
						lunProps.put("SLAMMER_NODE_ID", resultArr[15]);
						lunProps.put("SLAMMER_NODE_FQN", resultArr[16]);
						lunProps.put("VOLUME_GROUP_ID", resultArr[17]);
						lunProps.put("VOLUME_GROUP_FQN", resultArr[18]);
						lunProps.put("CURRENT_OWNER_SLAMMER_ID", resultArr[19]);
						lunProps.put("CURRENT_OWNER_SLAMMER_FQN", resultArr[20]);
						lunProps.put("STORAGE_DOMAIN_ID", resultArr[21]);
						lunProps.put("STORAGE_DOMAIN_FQN", resultArr[22]);
						lunProps.put("IS_HOST_MAPPED", resultArr[23]);
						lunProps.put("PROFILE_ID", resultArr[24]);
						lunProps.put("PROFILE_FQN", resultArr[25]);
						lunProps.put("QOS_REDUNDANCY", resultArr[26]);
						lunProps.put("QOS_PERFORMANCE_BAND", resultArr[27]);
						lunProps.put("QOS_QUEUING_PRITORITY", resultArr[28]);
						lunProps.put("QOS_ACCESS_BIAS", resultArr[29]);
						lunProps.put("QOS_IO_BIAS", resultArr[30]);
						lunProps.put("STORAGE_CLASS", resultArr[31]);
						lunProps.put("FC_ACCESS_ENABLED", resultArr[32]);
						lunProps.put("ISCSI_ACCESS_ENABLED", resultArr[33]);
						lunProps.put("STATUS", resultArr[34]);
						lunProps.put("ACTIVE", resultArr[35]);
						lunProps.put("CLONE", resultArr[36]);
						lunProps.put("CREATION_TIME", resultArr[37]);
																	
						componentMap.put(lunInstance, component);
					
					}
				}
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUN ] LUN Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUN ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            target.releaseResources();
        
        }
        catch (Exception e)
        {
            out.warning("[ PillarRaidDataCollector - fetchLUN ] Exception while fetching LUN information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchSlammer ] LUN Component Map = "+componentMap);
        return componentMap;
    
	}

	
	public Map<String, ComponentModel> fetchSlammer() throws Exception
    {
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchSlammer ] fetchSlammer...");
        
        try {
			
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        target.setObjectIDList(PillarAxiom600Constants.SLAMMER_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        SnmpVarBind[][] slammerTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_OIDS, 0);
		
			if (slammerTable != null) {
				for(int slammerTableIdx = 0;slammerTableIdx < slammerTable.length;slammerTableIdx++){
					SnmpVarBind[] varBindArr = slammerTable[slammerTableIdx];
					
					String slammerInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchSlammer ] Before Slammer Instance = "+slammerInstance);
						slammerInstance = slammerInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchSlammer ] After Slammer Instance = "+slammerInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchSlammer ] Exception while identifying Array Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					SnmpVar[] slammerVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(slammerVarArr != null){					
					
						String[] resultArr = SnmpUtil.processResponse(slammerVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarSlammer");
					
						Map<String, Object> slammerProps = component.getPropertyMap();
					
						slammerProps.put("INSTANCE", new Integer(slammerInstance));
						slammerProps.put("ID", resultArr[0]);
						slammerProps.put("FQN", resultArr[1]);
						slammerProps.put("MANAGEMENT_STATE", resultArr[2]);
						slammerProps.put("NAME", resultArr[3]);
						slammerProps.put("SERIAL_NUMBER", resultArr[4]);
						slammerProps.put("TYPE", resultArr[5]);
						slammerProps.put("MODEL_TYPE", resultArr[6]);
						slammerProps.put("OVERALL_STATUS", resultArr[7]);
						slammerProps.put("TEMPERATURE_STATUS", resultArr[8]);
						slammerProps.put("NO_OF_PORTS", new Integer(0));
					
						componentMap.put(slammerInstance, component);
					
					}
				}
				
			}
			else {
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchSlammer ] Slammer Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchSlammer ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            target.releaseResources();
        
        }
        catch (Exception e)
        {
            out.warning("[ PillarRaidDataCollector - fetchSlammer ] Exception while fetching Slammer information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchSlammer ] Slammer Component Map = "+componentMap);
        return componentMap;
    
	}

}
