package com.me.opstor.datacollector;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.topodb.ManagedObject;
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

/* 
 * Collects Pillar RAID components over SNMP, among them control unit PIM FC
 * ports, brick FC ports and control unit PIM Ethernet ports.
 */
public class PillarRaidDataCollector {
	private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());
	private String ip                  = null;
	private int port                   = 161;
	private String community           = null;
	private int timeout                = 15;
	long  deviceId  = -1;
	Properties     deviceProps         = null;
	
	public PillarRaidDataCollector(Properties collectorProps,ManagedObject mObj)throws Exception{
		if(mObj != null){
			deviceId     = mObj.getMoID();
			collectorProps = mObj.getProperties();
		}else{
			if(collectorProps != null) {
				deviceProps = collectorProps;
			}
		}
		// Only the property names are logged, the values may hold credentials
		out.info("[ PillarRaidDataCollector ] Collector Props = "+(collectorProps == null ? null : collectorProps.stringPropertyNames()));
		try{			
			ip        = collectorProps.getProperty("ipAddress");
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property ipAddress. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{		
			port      = Integer.parseInt(collectorProps.getProperty("snmpport"));
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property snmpport. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{			
			community = collectorProps.getProperty("community");
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property community. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{			
			timeout   = Integer.parseInt(collectorProps.getProperty("timeout"));
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property timeout. Message = "+ e.getMessage());
			out.throwing(e);
		}		
		out.info("[ PillarRaidDataCollector ] IP = " + ip + ". Port = " + port + ". Community = " + (community == null ? null : "*****") + ". Timeout = " + timeout);
	}
	
	public Map<String,ComponentModel> fetchCUPIMFcPort()throws Exception{
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] fetchControlUnitPIMFCPort...");
		try{
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				deviceProps.put("ipAddress", this.ip);
			}
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS);
			target.setAttemptComplete(true);
			SnmpVarBind[][] cuPIMFcPortTable 								= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS, 0);
			if(cuPIMFcPortTable!=null) {
				for(int cuPIMFcPortTableIdx=0; cuPIMFcPortTableIdx<cuPIMFcPortTable.length; cuPIMFcPortTableIdx++) {
					SnmpVarBind[] varBindArr 								= (SnmpVarBind[])cuPIMFcPortTable[cuPIMFcPortTableIdx];
					String cuPIMFcPortInstance  							= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS[0]);					
					String slammerInstance 									= "-1";
		            String cuInstance 										= "-1";
		            String portInstance 									= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Before Slammer Control Unit PIM FC Port Instance = "+ cuPIMFcPortInstance);
						cuPIMFcPortInstance 								= cuPIMFcPortInstance.substring(1);   
						slammerInstance 									= cuPIMFcPortInstance.split("\\.")[0];
						cuInstance 											= cuPIMFcPortInstance.split("\\.")[1];
						portInstance 										= cuPIMFcPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Slammer Instance = "+ slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit Instance = "+ cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit PIM Ethernet Port Instance = "+ cuPIMFcPortInstance);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Exception while identifying Slammer Control Unit PIM FC Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					SnmpVar[] cuPIMFcPortVarArr 							= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(cuPIMFcPortVarArr !=null) {
						String[] resultArr 									= SnmpUtil.processResponse(cuPIMFcPortVarArr);
						ManagedObjectComponent component 					= new ManagedObjectComponent();
						component.setComponentName("PillarPIMFcPort");
						Map<String,Object> cuPIMFcPortProps 				= component.getPropertyMap();
						cuPIMFcPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuPIMFcPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuPIMFcPortProps.put("PORT_INDEX", new Integer(portInstance));
						cuPIMFcPortProps.put("TYPE", resultArr[0]);	
						cuPIMFcPortProps.put("TOPOLOGY", resultArr[1]);
						cuPIMFcPortProps.put("OPER_STATUS", resultArr[2]);
						cuPIMFcPortProps.put("SPEED", resultArr[3]);
						cuPIMFcPortProps.put("SPEED_UNIT", "b/s");
					    cuPIMFcPortProps.put("CU_PIM_FC_PORT_INSTANCE", cuPIMFcPortInstance);
					    componentMap.put(cuPIMFcPortInstance, component);
					}
				}
			}else {
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Slammer Control Unit NIM FC Port Request timed out.");
				}else {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			target.releaseResources();
		}
		catch(Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Exception while fetching Control Unit PIM FC Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Slammer Control Unit PIM FC Port Map = "+componentMap);
		return componentMap;
	}
	
	public Map<String,ComponentModel> fetchBrickFCPort()throws Exception{
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] fetchBrickFCPort...");		
		try{
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				deviceProps.put("ipAddress", this.ip);
			}
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			target.setObjectIDList(PillarAxiom600Constants.BRICK_FC_PORT_OIDS);
			target.setAttemptComplete(true);
			SnmpVarBind[][] brickFCPortTable 								= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_FC_PORT_OIDS, 0);
			if(brickFCPortTable!=null) {
				for(int brickFCPortTableIdx=0; brickFCPortTableIdx<brickFCPortTable.length; brickFCPortTableIdx++) {
					SnmpVarBind[] varBindArr 								= (SnmpVarBind[])brickFCPortTable[brickFCPortTableIdx];
					String brickFCPortInstance  							= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_FC_PORT_OIDS[0]);					
					String brickInstance 									= "-1";
		            String controllerInstance 								= "-1";
		            String portInstance 									= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Before Brick FC Port Instance = "+ brickFCPortInstance);
						brickFCPortInstance 								= brickFCPortInstance.substring(1);   
						brickInstance 										= brickFCPortInstance.split("\\.")[0];
						controllerInstance 									= brickFCPortInstance.split("\\.")[1];
						portInstance 										= brickFCPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Brick Instance = "+ brickInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Controller Instance = "+ controllerInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Brick FC Port Instance = "+ brickFCPortInstance);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Exception while identifying Brick FC Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					SnmpVar[] brickFCPortVarArr 							= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(brickFCPortVarArr !=null) {
						String[] resultArr 									= SnmpUtil.processResponse(brickFCPortVarArr);
						ManagedObjectComponent component 					= new ManagedObjectComponent();
						component.setComponentName("BrickFcPort");
						Map<String,Object> brickFCPortProps 				= component.getPropertyMap();
						brickFCPortProps.put("BRICK_INSTANCE", new Integer(brickInstance));
						brickFCPortProps.put("CONTROLLER_INSTANCE", new Integer(controllerInstance));
						brickFCPortProps.put("PORT_INDEX", new Integer(portInstance));
						brickFCPortProps.put("OPER_STATUS", resultArr[0]);
						brickFCPortProps.put("TYPE", resultArr[1]);	
						brickFCPortProps.put("SPEED", resultArr[2]);
						brickFCPortProps.put("TOPOLOGY", resultArr[3]);
					    brickFCPortProps.put("BRICK_FC_PORT_INSTANCE", brickFCPortInstance);
					    componentMap.put(brickFCPortInstance, component);
					}
				}
			}else {
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Brick FC Port Request timed out.");
				}else {
					out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			target.releaseResources();
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Exception while fetching Brick FC Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] Brick FC Port Map = "+componentMap);
		return componentMap;
	}
	
	public Map<String,ComponentModel> fetchCUPIMEthernetPort()throws Exception{
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] fetchControlUnitPIMEthernetPort...");
		try{
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				deviceProps.put("ipAddress", this.ip);
			}
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS);
			target.setAttemptComplete(true);
			SnmpVarBind[][] cuPIMEthernetPortTable 					= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS, 0);
			if(cuPIMEthernetPortTable!=null) {
				for(int cuPIMEthernetPortTableIdx=0; cuPIMEthernetPortTableIdx<cuPIMEthernetPortTable.length; cuPIMEthernetPortTableIdx++) {
					SnmpVarBind[] varBindArr 							    = (SnmpVarBind[])cuPIMEthernetPortTable[cuPIMEthernetPortTableIdx];
					String cuPIMEthernetPortInstance  					= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS[0]);					
					String slammerInstance 								= "-1";
		            String cuInstance 									= "-1";
		            String portInstance 								= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Before Slammer Control Unit PIM Ethernet Port Instance = "+ cuPIMEthernetPortInstance);
						cuPIMEthernetPortInstance 						= cuPIMEthernetPortInstance.substring(1);   
						slammerInstance 								= cuPIMEthernetPortInstance.split("\\.")[0];
						cuInstance 										= cuPIMEthernetPortInstance.split("\\.")[1];
						portInstance 									= cuPIMEthernetPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Slammer Instance = "+ slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit Instance = "+ cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit PIM Ethernet Port Instance = "+ cuPIMEthernetPortInstance);
					} catch (Exception e) {
						out.warning("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Exception while identifying Slammer Control Unit PIM Ethernet Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					SnmpVar[] cuPIMEthernetPortVarArr 					= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(cuPIMEthernetPortVarArr !=null) {
						String[] resultArr 								= SnmpUtil.processResponse(cuPIMEthernetPortVarArr);
						ManagedObjectComponent component 				= new ManagedObjectComponent();
						component.setComponentName("PillarPIMEthernetPort");
						Map<String,Object> cuPIMEthernetPortProps 		= component.getPropertyMap();
						cuPIMEthernetPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuPIMEthernetPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuPIMEthernetPortProps.put("PORT_INDEX", new Integer(portInstance));
						cuPIMEthernetPortProps.put("TYPE", resultArr[0]);	
						cuPIMEthernetPortProps.put("SPEED", resultArr[1]);
						cuPIMEthernetPortProps.put("SPEED_UNIT", "b/s");
						cuPIMEthernetPortProps.put("OPER_STATUS", resultArr[2]);
						cuPIMEthernetPortProps.put("WWN", resultArr[3]);
					    cuPIMEthernetPortProps.put("CU_PIM_ETHERNET_PORT_INSTANCE", cuPIMEthernetPortInstance);
					    componentMap.put(cuPIMEthernetPortInstance, component);
					}
				}
			}else {
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Slammer Control Unit PIM Ethernet Port Request timed out.");
				}else {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			target.releaseResources();
		}
		catch(Exception e) {
			out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Exception while fetching Control Unit PIM Ethernet Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Slammer Control Unit PIM Ethernet Port Map = "+componentMap);
		return componentMap;
	}
}
