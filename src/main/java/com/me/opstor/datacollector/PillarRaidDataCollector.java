/*
 * Polls a storage array over SNMP and turns each row of many separate tables into a
 * ComponentModel, keyed by that row's instance string. The constructor fixes the target address
 * and whether a managed-object id is known. When the id is known, every fetch method reloads
 * credentials into the shared deviceProps and puts ip back into them. Each method then builds a
 * fresh SnmpTarget, reads one OID list, splits the row instance into integer indexes and copies
 * the columns into named properties. Failures are logged and give an empty or partial map, except
 * in fetchRaid, which merges four tables through buildArrayComponentMap and returns null on any
 * exception.
 */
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/* 
 * Collects Pillar RAID components over SNMP, among them control unit PIM FC
 * ports, brick FC ports and control unit PIM Ethernet ports.
 */
public class PillarRaidDataCollector {
	/**
	 * One static logger serves all instances. Every caught failure in this class is reported as a
	 * warning that carries the exception message, followed by a throwing() call with the exception
	 * itself.
	 */
	private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());
	/**
	 * Read once from the ipAddress property. Every fetch that loads stored credentials writes this
	 * value into them under ipAddress, so this address replaces whatever address the credential
	 * lookup returned.
	 */
	private String ip                  = null;
	/**
	 * The field initializer supplies 161. It stays at 161 when snmpport is missing or not a whole
	 * number, because Integer.parseInt throws on null or bad text and the catch does not assign
	 * the field.
	 */
	private int port                   = 161;
	/**
	 * Taken from the community property. The constructor's summary log prints a mask rather than
	 * this value.
	 */
	private String community           = null;
	/**
	 * The field initializer supplies 15. Like port, it keeps that value whenever the timeout
	 * property is absent or fails to parse.
	 */
	private int timeout                = 15;
	/**
	 * -1 means that no managed object was supplied. Any other value makes every fetch replace
	 * deviceProps with credentials loaded for this id, instead of using the properties the
	 * constructor received.
	 */
	long  deviceId  = -1;
	/**
	 * The Properties from which each SnmpTarget is built. It is set at construction only when mObj
	 * is null. With a managed object it stays null until the first fetch assigns freshly loaded
	 * credentials, and each later fetch assigns them again.
	 */
	Properties     deviceProps         = null;
	
	/**
	 * Expects at least one non-null argument; mObj takes priority over collectorProps. If both are
	 * null, every getProperty call below throws NullPointerException inside its own try, so the
	 * object is still built with ip and community null, port 161 and timeout 15. The fetch methods
	 * then pass a null deviceProps to buildSNMPTarget.
	 */
	public PillarRaidDataCollector(Properties collectorProps,ManagedObject mObj)throws Exception{
		if(mObj != null){
			// The managed-object id becomes the key for the credential lookup that every fetch
			// method repeats.
			deviceId     = mObj.getMoID();
			// Reassigning the parameter means the property reads below come from the managed
			// object, and any Properties passed by the caller are ignored.
			collectorProps = mObj.getProperties();
		}else{
			if(collectorProps != null) {
				// deviceProps is filled up front only in this branch. Because deviceId stays -1,
				// the fetch methods use these properties unchanged, including their own ipAddress.
				deviceProps = collectorProps;
			}
		}
		// Only the property names are logged, the values may hold credentials
		out.info("[ PillarRaidDataCollector ] Collector Props = "+(collectorProps == null ? null : collectorProps.stringPropertyNames()));
		try{			
			// A missing key gives null rather than an exception. The catch only fires when
			// collectorProps itself is null.
			ip        = collectorProps.getProperty("ipAddress");
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property ipAddress. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{		
			// Example: snmpport="1161" sets 1161. A missing value, or text with spaces such as
			// "161 ", throws NumberFormatException, and the catch leaves the default 161 in place.
			port      = Integer.parseInt(collectorProps.getProperty("snmpport"));
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property snmpport. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{			
			// Same pattern as ipAddress: an absent key yields null silently, and only a null
			// collectorProps reaches the catch.
			community = collectorProps.getProperty("community");
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property community. Message = "+ e.getMessage());
			out.throwing(e);
		}
		try{			
			// Example: timeout="30" sets 30, while an absent or non-numeric value leaves 15. Each
			// property has its own try, so one bad value does not stop the others from being read.
			timeout   = Integer.parseInt(collectorProps.getProperty("timeout"));
		}
		catch(Exception e){
			out.warning("[ PillarRaidDataCollector ] Exception while getting the property timeout. Message = "+ e.getMessage());
			out.throwing(e);
		}		
		// The community shows as asterisks when present and as null when absent, so the log tells
		// which case applies without printing the value.
		out.info("[ PillarRaidDataCollector ] IP = " + ip + ". Port = " + port + ". Community = " + (community == null ? null : "*****") + ". Timeout = " + timeout);
	}
	
	/**
	 * Reads the SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS table and returns one component per row,
	 * keyed by the instance without its leading dot, e.g. "1.2.3". It never returns null: a
	 * timeout, an empty reply or an exception is logged, and the method returns an empty map or
	 * the rows built before the failure.
	 */
	public Map<String,ComponentModel> fetchCUPIMFcPort()throws Exception{
		// A local map per call, so repeated polls never share components. It is returned even when
		// everything below fails.
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] fetchControlUnitPIMFCPort...");
		try{
			// With a known managed-object id, credentials are reloaded on every call, so store
			// changes take effect on the next poll. The reload also overwrites the shared
			// deviceProps field that later fetches read.
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				// Must follow the credential load. The constructor's ip replaces whatever address
				// the loaded credentials held under ipAddress.
				deviceProps.put("ipAddress", this.ip);
			}
			// Each call builds its own target and releases it at the end of the try, so no SNMP
			// session carries over between fetch methods.
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			// The OID list must be set before the bulk read. Its order fixes which position in
			// resultArr holds which column.
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS);
			target.setAttemptComplete(true);
			// The code relies on each returned row being one binding per requested column, in
			// OID-list order. A null result is treated as no data at all.
			SnmpVarBind[][] cuPIMFcPortTable 								= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS, 0);
			// Null covers both a timeout and an empty or failed reply; the else branch separates
			// them using the target's error code.
			if(cuPIMFcPortTable!=null) {
				for(int cuPIMFcPortTableIdx=0; cuPIMFcPortTableIdx<cuPIMFcPortTable.length; cuPIMFcPortTableIdx++) {
					SnmpVarBind[] varBindArr 								= (SnmpVarBind[])cuPIMFcPortTable[cuPIMFcPortTableIdx];
					// The row identity is the part of the first column's OID that follows the base
					// OID in SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS[0], a dotted string such as
					// ".1.2.3".
					String cuPIMFcPortInstance  							= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS[0]);					
					// These defaults survive a failed parse, so the Integer conversions below
					// still succeed and record -1 for an index that could not be read.
					String slammerInstance 									= "-1";
		            String cuInstance 										= "-1";
		            String portInstance 									= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Before Slammer Control Unit PIM FC Port Instance = "+ cuPIMFcPortInstance);
						// Drops the leading dot so that split gives ["1","2","3"] instead of a
						// leading empty element. The shortened string is also the key used for the
						// map below.
						cuPIMFcPortInstance 								= cuPIMFcPortInstance.substring(1);   
						slammerInstance 									= cuPIMFcPortInstance.split("\\.")[0];
						cuInstance 											= cuPIMFcPortInstance.split("\\.")[1];
						// A two-part instance such as ".1.2" throws ArrayIndexOutOfBoundsException
						// here. Slammer and CU keep 1 and 2, the port stays -1, and the row is
						// still stored.
						portInstance 										= cuPIMFcPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Slammer Instance = "+ slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit Instance = "+ cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit PIM Ethernet Port Instance = "+ cuPIMFcPortInstance);
					} catch (Exception e) {
						// Only the parsing is abandoned; the row continues with whatever indexes
						// were set before the failure.
						out.warning("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Exception while identifying Slammer Control Unit PIM FC Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					// When this is null the row is skipped and no component is created for it.
					SnmpVar[] cuPIMFcPortVarArr 							= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(cuPIMFcPortVarArr !=null) {
						// Converts each variable to text. Index i comes from
						// SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS[i], so reordering that array means
						// renumbering the puts below.
						String[] resultArr 									= SnmpUtil.processResponse(cuPIMFcPortVarArr);
						ManagedObjectComponent component 					= new ManagedObjectComponent();
						component.setComponentName("PillarPIMFcPort");
						Map<String,Object> cuPIMFcPortProps 				= component.getPropertyMap();
						// new Integer throws NumberFormatException on a non-numeric part. That
						// escapes the row into the outer catch, which keeps the components already
						// stored and stops reading further rows.
						cuPIMFcPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuPIMFcPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuPIMFcPortProps.put("PORT_INDEX", new Integer(portInstance));
						// For this table the columns arrive as type, topology, operational status
						// and speed, which is not the order used by the brick FC port table.
						cuPIMFcPortProps.put("TYPE", resultArr[0]);	
						cuPIMFcPortProps.put("TOPOLOGY", resultArr[1]);
						cuPIMFcPortProps.put("OPER_STATUS", resultArr[2]);
						cuPIMFcPortProps.put("SPEED", resultArr[3]);
						// Only the unit label is fixed here; SPEED keeps the raw text from the
						// device, with no scaling.
						cuPIMFcPortProps.put("SPEED_UNIT", "b/s");
					    // Keeps the dot-free instance as a property as well as the map key, so a
					    // component can be matched back to its row without the map.
					    cuPIMFcPortProps.put("CU_PIM_FC_PORT_INSTANCE", cuPIMFcPortInstance);
					    // A later row with the same instance replaces an earlier one. If the parse
					    // failed before the substring step, the raw instance with its dot becomes
					    // the key.
					    componentMap.put(cuPIMFcPortInstance, component);
					}
				}
			}else {
				// These codes are read only when no table came back, so their values describe the
				// failed bulk read.
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Slammer Control Unit NIM FC Port Request timed out.");
				}else {
					// Any code other than 22 lands here, together with the exception code,
					// including the case where the agent answered with nothing usable.
					out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			// Reached after both the data branch and the error branch. An exception thrown earlier
			// in the try skips it.
			target.releaseResources();
		}
		catch(Exception e) {
			// Catches every exception from the credential load, target build, read and row
			// conversion, so callers get the partial map instead of an exception.
			out.warning("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Exception while fetching Control Unit PIM FC Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUPIMFcPort ] Slammer Control Unit PIM FC Port Map = "+componentMap);
		// HashMap order is unspecified, so callers that need row order must sort the keys
		// themselves.
		return componentMap;
	}
	
	/**
	 * Reads the brick FC port table into components keyed by the dot-free instance, e.g. "2.1.4"
	 * for brick 2, controller 1, port 4. Unlike the CU port fetches it adds no SPEED_UNIT, and its
	 * columns are in a different order.
	 */
	public Map<String,ComponentModel> fetchBrickFCPort()throws Exception{
		// A fresh map per call, returned empty when the read or the parse fails before any row is
		// stored.
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] fetchBrickFCPort...");		
		try{
			// The same reload rule as the other fetches: the id, not the constructor's Properties,
			// decides the credentials, and the shared deviceProps field is replaced.
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				deviceProps.put("ipAddress", this.ip);
			}
			// The target takes its connection settings only from deviceProps; the port, community
			// and timeout fields are not passed to it here.
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			// The position of each OID in BRICK_FC_PORT_OIDS becomes the index into resultArr used
			// below.
			target.setObjectIDList(PillarAxiom600Constants.BRICK_FC_PORT_OIDS);
			target.setAttemptComplete(true);
			// The same table reshaping as the other fetches, keyed off the first column of
			// BRICK_FC_PORT_OIDS.
			SnmpVarBind[][] brickFCPortTable 								= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_FC_PORT_OIDS, 0);
			if(brickFCPortTable!=null) {
				for(int brickFCPortTableIdx=0; brickFCPortTableIdx<brickFCPortTable.length; brickFCPortTableIdx++) {
					SnmpVarBind[] varBindArr 								= (SnmpVarBind[])brickFCPortTable[brickFCPortTableIdx];
					// The suffix after BRICK_FC_PORT_OIDS[0]; the code expects three dotted
					// numbers here.
					String brickFCPortInstance  							= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_FC_PORT_OIDS[0]);					
					// These stay at -1 for any part that cannot be split out, so the Integer
					// conversions later still succeed.
					String brickInstance 									= "-1";
		            String controllerInstance 								= "-1";
		            String portInstance 									= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Before Brick FC Port Instance = "+ brickFCPortInstance);
						// Example: ".2.1.4" becomes "2.1.4", and split then yields brick 2,
						// controller 1 and port 4.
						brickFCPortInstance 								= brickFCPortInstance.substring(1);   
						brickInstance 										= brickFCPortInstance.split("\\.")[0];
						controllerInstance 									= brickFCPortInstance.split("\\.")[1];
						// Fewer than three parts throws here after the earlier parts are already
						// assigned. Only the missing index remains -1.
						portInstance 										= brickFCPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Brick Instance = "+ brickInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Controller Instance = "+ controllerInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] After Brick FC Port Instance = "+ brickFCPortInstance);
					} catch (Exception e) {
						// Parsing is abandoned but the row is not; the component below is still
						// built with the -1 defaults.
						out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Exception while identifying Brick FC Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					// A null variable array skips this row without logging anything.
					SnmpVar[] brickFCPortVarArr 							= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(brickFCPortVarArr !=null) {
						// Text values in OID-list order; this table supplies at least four
						// columns.
						String[] resultArr 									= SnmpUtil.processResponse(brickFCPortVarArr);
						ManagedObjectComponent component 					= new ManagedObjectComponent();
						component.setComponentName("BrickFcPort");
						Map<String,Object> brickFCPortProps 				= component.getPropertyMap();
						// Throws NumberFormatException on a non-numeric part, which escapes to the
						// outer catch and ends the loop. Rows stored before it remain in the map.
						brickFCPortProps.put("BRICK_INSTANCE", new Integer(brickInstance));
						brickFCPortProps.put("CONTROLLER_INSTANCE", new Integer(controllerInstance));
						brickFCPortProps.put("PORT_INDEX", new Integer(portInstance));
						// Operational status is the first column here, whereas the CU PIM FC port
						// table has type first.
						brickFCPortProps.put("OPER_STATUS", resultArr[0]);
						brickFCPortProps.put("TYPE", resultArr[1]);	
						brickFCPortProps.put("SPEED", resultArr[2]);
						// Topology comes last in this table. Speed is kept as raw text and no unit
						// property is added.
						brickFCPortProps.put("TOPOLOGY", resultArr[3]);
					    // The instance is stored beside the indexes so that consumers can join on
					    // it without the map key.
					    brickFCPortProps.put("BRICK_FC_PORT_INSTANCE", brickFCPortInstance);
					    // The key matches BRICK_FC_PORT_INSTANCE exactly, so lookups by either
					    // give the same component.
					    componentMap.put(brickFCPortInstance, component);
					}
				}
			}else {
				// Consulted only after the read produced no table.
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					// Code 22 gets its own message; every other code falls through to the generic
					// warning with both codes.
					out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Brick FC Port Request timed out.");
				}else {
					out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			// The target is released on normal completion, whether or not rows were found.
			target.releaseResources();
		}
		catch(Exception e){
			// Covers credential, target and row-conversion failures alike; the caller still
			// receives the map as filled so far.
			out.warning("[ PillarRaidDataCollector - fetchBrickFCPort ] Exception while fetching Brick FC Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickFCPort ] Brick FC Port Map = "+componentMap);
		// Never null; empty when nothing could be read.
		return componentMap;
	}
	
	/**
	 * Reads the CU PIM Ethernet port table. It parses the same three-part instance as the FC
	 * variant, but it takes type, speed, status and WWN, in that order.
	 */
	public Map<String,ComponentModel> fetchCUPIMEthernetPort()throws Exception{
		Map<String,ComponentModel> componentMap = new HashMap<String,ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] fetchControlUnitPIMEthernetPort...");
		try{
			// Credentials are reloaded for each call when an id is known, and the shared
			// deviceProps field is replaced as a result.
			if(this.deviceId!=-1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);	
				deviceProps.put("ipAddress", this.ip);
			}
			// A new target is built for this table alone.
			SnmpTarget target 										= new SANUtil().buildSNMPTarget(deviceProps);		
			// The order of SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS determines which resultArr
			// slot feeds which property below.
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS);
			target.setAttemptComplete(true);
			// Rows are keyed off the first column of the OID list, as in every other fetch.
			SnmpVarBind[][] cuPIMEthernetPortTable 					= SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS, 0);
			if(cuPIMEthernetPortTable!=null) {
				for(int cuPIMEthernetPortTableIdx=0; cuPIMEthernetPortTableIdx<cuPIMEthernetPortTable.length; cuPIMEthernetPortTableIdx++) {
					SnmpVarBind[] varBindArr 							    = (SnmpVarBind[])cuPIMEthernetPortTable[cuPIMEthernetPortTableIdx];
					// A dotted suffix such as ".1.2.3" identifies the port row.
					String cuPIMEthernetPortInstance  					= SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS[0]);					
					String slammerInstance 								= "-1";
		            String cuInstance 									= "-1";
		            String portInstance 								= "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Before Slammer Control Unit PIM Ethernet Port Instance = "+ cuPIMEthernetPortInstance);
						// Removing the dot first keeps split from producing an empty first
						// element.
						cuPIMEthernetPortInstance 						= cuPIMEthernetPortInstance.substring(1);   
						slammerInstance 								= cuPIMEthernetPortInstance.split("\\.")[0];
						cuInstance 										= cuPIMEthernetPortInstance.split("\\.")[1];
						// A two-part instance stops here with port still -1, as in the FC variant.
						portInstance 									= cuPIMEthernetPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Slammer Instance = "+ slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit Instance = "+ cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Port Instance = "+ portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] After Control Unit PIM Ethernet Port Instance = "+ cuPIMEthernetPortInstance);
					} catch (Exception e) {
						// Logged and ignored, so the row is still stored with whatever indexes
						// were parsed.
						out.warning("[ PillarRaidDataCollector - fetchControlUnitPIMEthernetPort ] Exception while identifying Slammer Control Unit PIM Ethernet Port Instance. Message = "+ e.getMessage());
						out.throwing(e);
					}
					// A null array means the row is skipped entirely.
					SnmpVar[] cuPIMEthernetPortVarArr 					= SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if(cuPIMEthernetPortVarArr !=null) {
						// Each variable becomes text, in column order.
						String[] resultArr 								= SnmpUtil.processResponse(cuPIMEthernetPortVarArr);
						ManagedObjectComponent component 				= new ManagedObjectComponent();
						component.setComponentName("PillarPIMEthernetPort");
						Map<String,Object> cuPIMEthernetPortProps 		= component.getPropertyMap();
						// A non-numeric index part throws here and ends collection for the
						// remaining rows.
						cuPIMEthernetPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuPIMEthernetPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuPIMEthernetPortProps.put("PORT_INDEX", new Integer(portInstance));
						cuPIMEthernetPortProps.put("TYPE", resultArr[0]);	
						// Speed is the second column in this table, and the b/s label is attached
						// just as for FC ports.
						cuPIMEthernetPortProps.put("SPEED", resultArr[1]);
						cuPIMEthernetPortProps.put("SPEED_UNIT", "b/s");
						cuPIMEthernetPortProps.put("OPER_STATUS", resultArr[2]);
						// The fourth column is stored as WWN text, unchanged.
						cuPIMEthernetPortProps.put("WWN", resultArr[3]);
					    cuPIMEthernetPortProps.put("CU_PIM_ETHERNET_PORT_INSTANCE", cuPIMEthernetPortInstance);
					    // Keyed by the dot-free instance, which is also stored as a property
					    // above.
					    componentMap.put(cuPIMEthernetPortInstance, component);
					}
				}
			}else {
				// Read only on the no-table path.
				int agentErrorCode  = target.getErrorCode();				
				int agentExceptionCode = target.getExceptionCode();			
				// 22 is the SNMP API's timeout error code
				if(agentErrorCode ==  22) {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Slammer Control Unit PIM Ethernet Port Request timed out.");
				}else {
					out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Either no response or null response."+ "Error Code "+agentErrorCode+" Error String "+agentExceptionCode);
				}	
			}
			// Released once the data or error branch completes.
			target.releaseResources();
		}
		catch(Exception e) {
			// Any exception leaves the map as built so far, which is then returned.
			out.warning("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Exception while fetching Control Unit PIM Ethernet Port information. Message = "+ e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUPIMEthernetPort ] Slammer Control Unit PIM Ethernet Port Map = "+componentMap);
		// Returns an empty map rather than null when nothing was read.
		return componentMap;
	}

	/**
	* Method to fetch Slammer Control Unit NIM FC Port details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchCUNIMFcPort() throws Exception
	{
		// Built fresh per call; the method returns it even after a failure.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchCUNIMFcPort ] fetchControlUnitNIMFCPort...");
		// Declared before the try but assigned and used only inside it.
		SnmpVarBind[][] cuNIMFcPortTable = null;

		try {

			// When a managed object exists, the stored credentials for it are loaded, and this
			// replaces the shared deviceProps field.
			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				// The constructor's ip overrides any address contained in the loaded credentials.
				deviceProps.put("ipAddress", ip);
			}
			// A separate target is built per fetch, so earlier fetches leave no state in it.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// This list holds at least six columns; their order fixes the resultArr indexes used
			// below.
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS);// setting request
			target.setAttemptComplete(true);

			// Null here means the read timed out or produced nothing.
			cuNIMFcPortTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS, 0);

			if (cuNIMFcPortTable != null) {
				for (int cuNIMFcPortTableIdx = 0; cuNIMFcPortTableIdx < cuNIMFcPortTable.length; cuNIMFcPortTableIdx++) {
					SnmpVarBind[] varBindArr = cuNIMFcPortTable[cuNIMFcPortTableIdx];
					// The suffix after the first column's base OID, expected as three dotted
					// numbers.
					String cuNIMFcPortInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS[0]);
					// split the instance into slammer, control unit and port indexes
					String slammerInstance = "-1";
					// Kept as -1 if the split fails before reaching this part.
					String cuInstance = "-1";
					String portInstance = "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] Before Slammer Control Unit NIM FC Port Instance = " + cuNIMFcPortInstance);
						// Example: ".3.1.2" becomes "3.1.2", giving slammer 3, CU 1 and port 2.
						cuNIMFcPortInstance = cuNIMFcPortInstance.substring(1);
						slammerInstance = cuNIMFcPortInstance.split("\\.")[0];
						cuInstance = cuNIMFcPortInstance.split("\\.")[1];
						// A shorter instance throws here, leaving the port at -1 while the earlier
						// parts keep their parsed values.
						portInstance = cuNIMFcPortInstance.split("\\.")[2];
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Slammer Instance = " + slammerInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Control Unit Instance = " + cuInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Port Instance = " + portInstance);
						out.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] After Control Unit NIM Instance = " + cuNIMFcPortInstance);

					}
					catch (Exception e) {
						// The failure is only logged; the component below is still built.
						out.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Exception while identifying Slammer Control Unit NIM FC Port Instance. " + "Message = " + e.getMessage());
						out.throwing(e);
					}
					// A null array skips the row without a warning.
					SnmpVar[] cuNIMFcPortVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (cuNIMFcPortVarArr != null) {
						// Column text in OID-list order; six positions are read below.
						String[] resultArr = SnmpUtil.processResponse(cuNIMFcPortVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarNIMFcPort");

						Map<String, Object> cuNIMFcPortProps = component.getPropertyMap();
						// new Integer rejects non-numeric text, and the resulting exception ends
						// the whole loop through the outer catch.
						cuNIMFcPortProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
						cuNIMFcPortProps.put("CU_INSTANCE", new Integer(cuInstance));
						cuNIMFcPortProps.put("PORT_INDEX", new Integer(portInstance));
						// Port name is the first column here, which the PIM port tables do not
						// supply.
						cuNIMFcPortProps.put("PORT_NAME", resultArr[0]);
						cuNIMFcPortProps.put("TYPE", resultArr[1]);
						cuNIMFcPortProps.put("TOPOLOGY", resultArr[2]);
						cuNIMFcPortProps.put("OPER_STATUS", resultArr[3]);
						cuNIMFcPortProps.put("SPEED", resultArr[4]);
						// Speed keeps its raw text, and this fixed label records its unit.
						cuNIMFcPortProps.put("SPEED_UNIT", "b/s");
						cuNIMFcPortProps.put("WWN", resultArr[5]);
						// A constant value, the same for every row, that the device does not
						// supply.
						cuNIMFcPortProps.put("NODE_TYPE", "Storage System");
						// The dot-free instance is stored so the component carries its own row
						// identity.
						cuNIMFcPortProps.put("CU_NIM_FC_PORT_INSTANCE", cuNIMFcPortInstance);

						// Rows with an equal instance overwrite one another in the map.
						componentMap.put(cuNIMFcPortInstance, component);
					}
				}
			}
			else {
				// Read only when no table came back at all.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Slammer Control Unit NIM FC Port Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			// Skipped when an exception jumps to the catch below.
			target.releaseResources();
		}
		catch (Exception e) {
			// Every failure in the try lands here; the partial map is still returned.
			out.warning("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Exception while fetching Control Unit NIM FC Port information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchCUNIMFcPort ] Slammer Control Unit NIM FC Port Map = " + componentMap);
		// Never null.
		return componentMap;
	}

	/**
	* Method to fetch Pilot Control Unit details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchPilotControlUnit() throws Exception
	{
		// One map per call, holding one component per row.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] fetchPilotControlUnit...");
		// Declared outside the try, but assigned and used only inside it.
		SnmpVarBind[][] pilotCUTable = null;

		try {

			// Reloads credentials for the managed object on each call, replacing the shared
			// deviceProps field.
			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// The target is built from the current deviceProps.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// PILOT_CONTROL_UNIT_OIDS must list at least eleven columns, because resultArr[10] is
			// read below.
			target.setObjectIDList(PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS);// setting request
			target.setAttemptComplete(true);

			// Rows arrive keyed by the first column.
			pilotCUTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS, 0);

			if (pilotCUTable != null) {
				for (int pilotCUTableIdx = 0; pilotCUTableIdx < pilotCUTable.length; pilotCUTableIdx++) {
					SnmpVarBind[] varBindArr = pilotCUTable[pilotCUTableIdx];
					// A two-part suffix identifies each row.
					String pilotCUInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.PILOT_CONTROL_UNIT_OIDS[0]);
					// split the instance into pilot and control unit indexes
					String pilotInstance = "-1";
					String cuInstance = "-1";
					try {
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] Before Pilot Control Unit Instance = " + pilotCUInstance);
						// Example: ".1.2" becomes "1.2", giving pilot 1 and CU 2. That string is
						// also the map key.
						pilotCUInstance = pilotCUInstance.substring(1);
						pilotInstance = pilotCUInstance.split("\\.")[0];
						// A one-part instance throws here, so the CU index stays -1 while the
						// pilot index is kept.
						cuInstance = pilotCUInstance.split("\\.")[1];
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Pilot Instance = " + pilotInstance);
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Control Unit Instance = " + cuInstance);
						out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] After Pilot Control Unit Instance = " + pilotCUInstance);

					}
					catch (Exception e) {
						// The row continues with whatever indexes were parsed.
						out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Exception while identifying Pilot Control Unit Instance. " + "Message = " + e.getMessage());
						out.throwing(e);
					}
					// A null array means no component is created for this row.
					SnmpVar[] pilotCUVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (pilotCUVarArr != null) {
						// The column text follows the OID list order, which is not the order of
						// the puts below.
						String[] resultArr = SnmpUtil.processResponse(pilotCUVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarPilotControlUnit");

						Map<String, Object> pilotCUProps = component.getPropertyMap();
						// A non-numeric part throws NumberFormatException and aborts the remaining
						// rows.
						pilotCUProps.put("PILOT_INSTANCE", new Integer(pilotInstance));
						pilotCUProps.put("CU_INSTANCE", new Integer(cuInstance));
						pilotCUProps.put("PILOT_ID", resultArr[0]);
						// Serial number comes from position 7, not position 1. The indexes follow
						// the OID list, so keep them in step with PILOT_CONTROL_UNIT_OIDS when
						// either changes.
						pilotCUProps.put("SERIAL_NUMBER", resultArr[7]);
						// Enclosure serial is position 4, and enclosure assembly number and
						// description sit at 2 and 3.
						pilotCUProps.put("ENCLOSURE_SERIAL_NUMBER", resultArr[4]);
						pilotCUProps.put("OPERATION_MODE", resultArr[1]);
						pilotCUProps.put("ENCLOSURE_ASSEMBLY_NUMBER", resultArr[2]);
						pilotCUProps.put("ENCLOSURE_DESCRIPTION", resultArr[3]);
						pilotCUProps.put("FRU_ASSEMBLY_NUMBER", resultArr[5]);
						pilotCUProps.put("FRU_DESCRIPTION", resultArr[6]);
						// The two version columns and the status column occupy the last three
						// positions, 8 to 10.
						pilotCUProps.put("OS_VERSION", resultArr[8]);
						pilotCUProps.put("PACMAN_VERSION", resultArr[9]);
						pilotCUProps.put("HW_COMPONENT_STATUS", resultArr[10]);

						// Keyed by the dot-free instance, e.g. "1.2".
						componentMap.put(pilotCUInstance, component);
					}
				}
			}
			else {
				// Read only on the path where no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Pilot Control Unit Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			// Released after either branch completes normally.
			target.releaseResources();
		}
		catch (Exception e) {
			// An exception ends collection, and the map built so far is returned.
			out.warning("[ PillarRaidDataCollector - fetchPilotControlUnit ] Exception while fetching Pilot Control Unit information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchPilotControlUnit ] Pilot Control Unit Map = " + componentMap);
		// Empty rather than null when nothing was read.
		return componentMap;
	}

	/**
	* Method to fetch Pilot details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchPilot() throws Exception
	{
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchPilot ] fetchPilot...");
		// Declared before the try and assigned inside it.
		SnmpVarBind[][] pilotTable = null;

		try {

			// Reloads credentials per call for a known managed object.
			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// Each call builds a new target from deviceProps.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// Two columns, status and management state, are read from this list.
			target.setObjectIDList(PillarAxiom600Constants.PILOT_OIDS);// setting request
			target.setAttemptComplete(true);

			// Rows keyed by the first column of PILOT_OIDS.
			pilotTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.PILOT_OIDS, 0);

			if (pilotTable != null) {
				for (int pilotTableIdx = 0; pilotTableIdx < pilotTable.length; pilotTableIdx++) {
					SnmpVarBind[] varBindArr = pilotTable[pilotTableIdx];
					// The code expects a single-level suffix such as ".1".
					String pilotInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.PILOT_OIDS[0]);
					// Removes every dot, so ".1" becomes "1". With a multi-level suffix the parts
					// would run together.
					pilotInstance = pilotInstance.replace(".", "");
					// A null array skips the row.
					SnmpVar[] pilotVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (pilotVarArr != null) {
						// Position 0 is the hardware status and position 1 the management state.
						String[] resultArr = SnmpUtil.processResponse(pilotVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarPilot");

						Map<String, Object> pilotProps = component.getPropertyMap();
						// new Integer throws on anything that is not a plain integer, which sends
						// control to the outer catch.
						pilotProps.put("PILOT_INSTANCE", new Integer(pilotInstance));
						pilotProps.put("MANAGEMENT_STATE", resultArr[1]);
						// Status is the first column, even though it is put after management
						// state.
						pilotProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						// Keyed by the bare number, e.g. "1".
						componentMap.put(pilotInstance, component);
					}
				}
			}
			else {
				// Consulted only when the read returned no table.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchPilot ] Pilot Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchPilot ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			// Released after a normal pass.
			target.releaseResources();
		}
		catch (Exception e) {
			// Failures are logged, and the map as built is returned.
			out.warning("[ PillarRaidDataCollector - fetchPilot ] Exception while fetching Pilot information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchPilot ] Pilot Map = " + componentMap);
		// Never null.
		return componentMap;
	}

	/**
	* Method to fetch Brick Chassis details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchBrickChassis() throws Exception
	{
		// A fresh map for this call's rows.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickChassis ] fetchBrickChassis...");
		// Declared before the try; only assigned inside it.
		SnmpVarBind[][] brickChassisTable = null;

		try {

			// Credentials are reloaded per call when an id exists.
			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// Three columns are used: status, model and serial number.
			target.setObjectIDList(PillarAxiom600Constants.BRICK_CHASSIS_OIDS);// setting request
			target.setAttemptComplete(true);

			// Rows are keyed by the first column.
			brickChassisTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_CHASSIS_OIDS, 0);

			if (brickChassisTable != null) {
				for (int brickChassisTableIdx = 0; brickChassisTableIdx < brickChassisTable.length; brickChassisTableIdx++) {
					SnmpVarBind[] varBindArr = brickChassisTable[brickChassisTableIdx];
					// The code expects a single-level suffix such as ".2".
					String brickChassisInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_CHASSIS_OIDS[0]);
					// Example: ".2" becomes "2", which serves as both the map key and
					// BRICK_INSTANCE.
					brickChassisInstance = brickChassisInstance.replace(".", "");
					// A null array skips the row.
					SnmpVar[] brickChassisVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (brickChassisVarArr != null) {
						// Text values in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(brickChassisVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarBrickChassis");

						Map<String, Object> brickChassisProps = component.getPropertyMap();
						// Throws NumberFormatException when the suffix was not a single number.
						brickChassisProps.put("BRICK_INSTANCE", new Integer(brickChassisInstance));
						brickChassisProps.put("SERIAL_NUMBER", resultArr[2]);
						brickChassisProps.put("MODEL", resultArr[1]);
						// Status comes first in this table.
						brickChassisProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						// Keyed by the brick number as text.
						componentMap.put(brickChassisInstance, component);
					}
				}
			}
			else {
				// Read only when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Brick Chassis Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			// Released after a normal pass.
			target.releaseResources();
		}
		catch (Exception e) {
			// Logged; the partial map is still returned.
			out.warning("[ PillarRaidDataCollector - fetchBrickChassis ] Exception while fetching Brick Chassis information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickChassis ] Brick Chassis Map = " + componentMap);
		// Empty when the read failed.
		return componentMap;
	}

	/**
	* Method to fetch Brick ES Module details and store in a map. 
	* 
	* @return Map
	*/
	public Map<String, ComponentModel> fetchBrickESModule() throws Exception
	{
		// One map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
		out.info("[ PillarRaidDataCollector - fetchBrickESModule ] fetchBrickESModule...");
		// Declared before the try and assigned inside it.
		SnmpVarBind[][] brickESModuleTable = null;

		try {

			// Credentials are reloaded per call for a known managed object.
			if (deviceId != -1) {
				deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
			// The same three-column layout as the brick chassis table: status, model, serial.
			target.setObjectIDList(PillarAxiom600Constants.BRICK_ES_MODULE_OIDS);// setting request
			target.setAttemptComplete(true);

			// Rows keyed off the first column.
			brickESModuleTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_ES_MODULE_OIDS, 0);

			if (brickESModuleTable != null) {
				for (int brickESModuleTableIdx = 0; brickESModuleTableIdx < brickESModuleTable.length; brickESModuleTableIdx++) {
					SnmpVarBind[] varBindArr = brickESModuleTable[brickESModuleTableIdx];
					// A single-level suffix is expected.
					String brickESModuleInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_ES_MODULE_OIDS[0]);
					// Example: ".3" becomes "3".
					brickESModuleInstance = brickESModuleInstance.replace(".", "");
					// A null array skips the row.
					SnmpVar[] brickESModuleVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
					if (brickESModuleVarArr != null) {
						// Text per column in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(brickESModuleVarArr);
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarBrickESModule");

						Map<String, Object> brickESModuleProps = component.getPropertyMap();
						// A non-integer instance throws here and stops the loop.
						brickESModuleProps.put("BRICK_INSTANCE", new Integer(brickESModuleInstance));
						brickESModuleProps.put("SERIAL_NUMBER", resultArr[2]);
						brickESModuleProps.put("MODEL", resultArr[1]);
						// Status is position 0, matching the chassis table.
						brickESModuleProps.put("HW_COMPONENT_STATUS", resultArr[0]);

						// The key is the brick number as text; the same brick number also appears
						// as a key in the chassis fetch.
						componentMap.put(brickESModuleInstance, component);
					}
				}
			}
			else {
				// Only reached when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();
				// error code 22 means the request timed out
				if ( agentErrorCode == 22 ) {
					out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Brick ES Module Request timed out.");
				} else {
					out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Either no response or null response." + "Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}
			// Released after a normal pass.
			target.releaseResources();
		}
		catch (Exception e) {
			// Any failure leaves the partial map.
			out.warning("[ PillarRaidDataCollector - fetchBrickESModule ] Exception while fetching Brick ES Module information. " + "Message = " + e.getMessage());
			out.throwing(e);
		}
		out.info("[ PillarRaidDataCollector - fetchBrickESModule ] Brick ES Module Map = " + componentMap);
		// Never null.
		return componentMap;
	}

	// SNMP-based routines that collect brick controller, brick component, disk and brick node
	// information and return them as component maps.
    public Map<String, ComponentModel> fetchBrickController() throws Exception {
        // Raw HashMap with unchecked assignment; the content is still only ComponentModel values
        // keyed by String.
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickController ] fetchBrickController...");

        try {
            // Reloads credentials per call, replacing the shared deviceProps field.
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            // A new target built from the current deviceProps.
            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // At least six columns, because resultArr[5] is read below.
            target.setObjectIDList(PillarAxiom600Constants.BRICK_CONTROLLER_OIDS);
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] brickControllerTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_CONTROLLER_OIDS, 0);
            if (brickControllerTable != null) {
                // Means we have data from device
                for (int brickControllerTableIdx = 0; brickControllerTableIdx < brickControllerTable.length; brickControllerTableIdx++) {
                    SnmpVarBind[] varBindArr = brickControllerTable[brickControllerTableIdx];
                    // The suffix is expected to have two parts.
                    String brickControllerInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_CONTROLLER_OIDS[0]);

                    // Instance has the form .<brick>.<controller>
                    String brickInstance = "-1";
                    String controllerInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] Before Brick Controller Instance = " + brickControllerInstance);
                        // Example: ".2.1" becomes "2.1", giving brick 2 and controller 1.
                        brickControllerInstance = brickControllerInstance.substring(1);
                        brickInstance = brickControllerInstance.split("\\.")[0];
                        // A one-part instance throws here, so the controller index stays -1.
                        controllerInstance = brickControllerInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Controller Instance = " + controllerInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickController ] After Brick Controller Instance = " + brickControllerInstance);
                    } catch (Exception e) {
                        // Parsing failures are logged but the row is still built.
                        out.warning("[ PillarRaidDataCollector - fetchBrickController ] Exception while identifying Brick Controller Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    // A null array skips the row.
                    SnmpVar[] brickControllerVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickControllerVarArr != null) {
                        // Text per column in OID-list order.
                        String[] resultArr = SnmpUtil.processResponse(brickControllerVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickController");

                        Map<String, Object> brickControllerProps = component.getPropertyMap();
                        // A non-numeric index part throws and aborts the remaining rows.
                        brickControllerProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickControllerProps.put("CONTROLLER_INSTANCE", new Integer(controllerInstance));

                        // Status and temperature status are the first two columns.
                        brickControllerProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        brickControllerProps.put("TEMPERATURE_STATUS", resultArr[1]);
                        brickControllerProps.put("MODEL", resultArr[2]);
                        brickControllerProps.put("SERIAL_NUMBER", resultArr[3]);
                        brickControllerProps.put("FIRMWARE_VERSION", resultArr[4]);
                        // NUMBER must be an integer string. Text such as "n/a" throws
                        // NumberFormatException, which ends collection through the outer catch.
                        brickControllerProps.put("NUMBER", new Integer(resultArr[5]));

                        // Keyed by the dot-free two-part instance.
                        componentMap.put(brickControllerInstance, component);
                    }
                }
            } else {
                // Read only on the no-table path.
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickController] Brick Controller Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickController ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            // Released after a normal pass.
            target.releaseResources();
        } catch (Exception e) {
            // The map built before the failure is returned.
            out.warning("[ PillarRaidDataCollector - fetchBrickController ] Exception while fetching Brick Controller information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickController ] Brick Controller Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }

    public Map<String, ComponentModel> fetchBrickComponent() throws Exception {
        // A raw HashMap, filled with String keys and ComponentModel values only.
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] fetchBrickComponent...");

        try {
            // Credentials are reloaded per call when an id exists.
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            // A new target for this table.
            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // BRICK_POWER_SUPPLY_FAN_MODULE_OIDS needs at least eight columns, because
            // resultArr[7] is read.
            target.setObjectIDList(PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS);
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] brickComponentTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS, 0);
            if (brickComponentTable != null) {
                // Means we have data from device
                for (int brickComponentTableIdx = 0; brickComponentTableIdx < brickComponentTable.length; brickComponentTableIdx++) {
                    SnmpVarBind[] varBindArr = brickComponentTable[brickComponentTableIdx];
                    // A two-part suffix, brick then component.
                    String brickComponentInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_POWER_SUPPLY_FAN_MODULE_OIDS[0]);

                    // Instance has the form .<brick>.<component>
                    String brickInstance = "-1";
                    String componentInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] Before Brick Component Instance = " + brickComponentInstance);
                        // Example: ".1.3" becomes "1.3", giving brick 1 and component 3.
                        brickComponentInstance = brickComponentInstance.substring(1);
                        brickInstance = brickComponentInstance.split("\\.")[0];
                        // A one-part instance throws here and the component index stays -1.
                        componentInstance = brickComponentInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Component Instance = " + componentInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] After Brick Component Instance = " + brickComponentInstance);
                    } catch (Exception e) {
                        // Logged only; the row goes on to be stored.
                        out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Exception while identifying Brick Component Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    // A null array skips the row.
                    SnmpVar[] brickComponentVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickComponentVarArr != null) {
                        // Text per column in OID-list order.
                        String[] resultArr = SnmpUtil.processResponse(brickComponentVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickComponent");

                        Map<String, Object> brickComponentProps = component.getPropertyMap();
                        // A non-numeric index part aborts the remaining rows.
                        brickComponentProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickComponentProps.put("COMPONENT_INSTANCE", new Integer(componentInstance));

                        // Status, temperature status, model and serial occupy positions 0 to 3 and
                        // are stored as text.
                        brickComponentProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        brickComponentProps.put("TEMPERATURE_STATUS", resultArr[1]);
                        brickComponentProps.put("MODEL", resultArr[2]);
                        brickComponentProps.put("SERIAL_NUMBER", resultArr[3]);
                        // Positions 4 to 7 are converted to Integer. Any one of them that is not a
                        // whole number within int range throws and ends collection.
                        brickComponentProps.put("NUMBER_OF_TEMPERATURE_SENSORS", new Integer(resultArr[4]));
                        brickComponentProps.put("NUMBER_OF_FANS", new Integer(resultArr[5]));
                        brickComponentProps.put("NUMBER_OF_FAILED_FANS", new Integer(resultArr[6]));
                        brickComponentProps.put("NUMBER", new Integer(resultArr[7]));
                        // Keyed by the dot-free two-part instance.
                        componentMap.put(brickComponentInstance, component);
                    }
                }
            } else {
                // Read only when no table came back.
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickComponent] Brick Component Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            // Released after a normal pass.
            target.releaseResources();
        } catch (Exception e) {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchBrickComponent ] Exception while fetching Brick Component information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickComponent ] Brick Component Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }

    public Map<String, ComponentModel> fetchDisk() throws Exception {
        // A raw HashMap, holding String keys and ComponentModel values.
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchDisk ] fetchDisk...");

        try {
            // Reloads credentials per call for a known managed object.
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            // A new target for this table.
            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // Seven columns, positions 0 to 6, are read below.
            target.setObjectIDList(PillarAxiom600Constants.BRICK_DISK_OIDS);
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] diskTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_DISK_OIDS, 0);
            if (diskTable != null) {
                // Means we have data from device
                for (int diskTableIdx = 0; diskTableIdx < diskTable.length; diskTableIdx++) {
                    SnmpVarBind[] varBindArr = diskTable[diskTableIdx];
                    // Unlike most fetches, the instance is neither parsed nor stripped, so it
                    // keeps its leading dot, e.g. ".1.4".
                    String diskInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_DISK_OIDS[0]);
                    // A null array skips the row.
                    SnmpVar[] diskVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (diskVarArr != null) {
                        // Text per column in OID-list order.
                        String[] resultArr = SnmpUtil.processResponse(diskVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("BRICK_NODE_DISK");

                        Map<String, Object> diskProps = component.getPropertyMap();
                        // Stored as text, dot included; no numeric index properties are added for
                        // disks.
                        diskProps.put("DISK_INSTANCE", diskInstance);
                        diskProps.put("STATUS", resultArr[0]);
                        diskProps.put("MODEL", resultArr[1]);
                        diskProps.put("SERIAL_NUMBER", resultArr[2]);
                        diskProps.put("FIRMWARE_VERSION", resultArr[3]);
                        diskProps.put("SLOT", resultArr[4]);
                        diskProps.put("IS_SPARE", resultArr[5]);
                        // Capacity, slot and spare flag stay as raw device text with no
                        // conversion, so a bad value here cannot throw.
                        diskProps.put("CAPACITY", resultArr[6]);

                        // Because no Integer conversion happens for disks, only an exception from
                        // the SNMP helpers can stop this loop early.
                        componentMap.put(diskInstance, component);
                    }
                }
            } else {
                // Read only on the no-table path.
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchDisk ] Brick Node Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchDisk ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            // Released after a normal pass.
            target.releaseResources();
        } catch (Exception e) {
            // Failures leave the partial map.
            out.warning("[ PillarRaidDataCollector - fetchDisk ] Exception while fetching Disk information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchDisk ] Disk Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }

    public Map<String, ComponentModel> fetchBrickNode() throws Exception {
        // A raw HashMap, filled with String keys and ComponentModel values.
        Map<String, ComponentModel> componentMap = new HashMap();
        out.info("[ PillarRaidDataCollector - fetchBrickNode ] fetchBrickNode...");

        try {
            // Credentials are reloaded per call.
            if (this.deviceId != -1) {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }

            // A new target for this table.
            SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // At least eleven columns, because resultArr[10] is read.
            target.setObjectIDList(PillarAxiom600Constants.BRICK_NODE_OIDS);
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] brickNodeTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.BRICK_NODE_OIDS, 0);
            if (brickNodeTable != null) {
                // Means we have data from device
                for (int brickNodeTableIdx = 0; brickNodeTableIdx < brickNodeTable.length; brickNodeTableIdx++) {
                    SnmpVarBind[] varBindArr = brickNodeTable[brickNodeTableIdx];
                    // A two-part suffix, brick then node.
                    String brickNodeInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.BRICK_NODE_OIDS[0]);

                    // Instance has the form .<brick>.<node>
                    String brickInstance = "-1";
                    String nodeInstance = "-1";
                    try {
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] Before Brick Node Instance = " + brickNodeInstance);
                        // Example: ".1.2" becomes "1.2", giving brick 1 and node 2.
                        brickNodeInstance = brickNodeInstance.substring(1);
                        brickInstance = brickNodeInstance.split("\\.")[0];
                        // A one-part instance throws, leaving the node index at -1.
                        nodeInstance = brickNodeInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Brick Instance = " + brickInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Node Instance = " + nodeInstance);
                        out.info("[ PillarRaidDataCollector - fetchBrickNode ] After Brick Node Instance = " + brickNodeInstance);
                    } catch (Exception e) {
                        // Logged; the row is still built.
                        out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Exception while identifying Brick Node Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }

                    // A null array skips the row.
                    SnmpVar[] brickNodeVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (brickNodeVarArr != null) {
                        // Text per column in OID-list order.
                        String[] resultArr = SnmpUtil.processResponse(brickNodeVarArr);
                        ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarBrickNode");

                        Map<String, Object> brickNodeProps = component.getPropertyMap();
                        // A non-numeric index part aborts the remaining rows.
                        brickNodeProps.put("BRICK_INSTANCE", new Integer(brickInstance));
                        brickNodeProps.put("NODE_INSTANCE", new Integer(nodeInstance));

                        // Identity, domain, media, class and status columns are stored as raw
                        // text.
                        brickNodeProps.put("ID", resultArr[0]);
                        brickNodeProps.put("FQN", resultArr[1]);
                        brickNodeProps.put("STORAGE_DOMAIN_ID", resultArr[2]);
                        brickNodeProps.put("STORAGE_DOMAIN_FQN", resultArr[3]);
                        brickNodeProps.put("MEDIA_TYPE", resultArr[4]);
                        brickNodeProps.put("STORAGE_CLASS", resultArr[5]);
                        brickNodeProps.put("OVERALL_STATUS", resultArr[6]);
                        // The four capacities become Integer, so each must be a whole number no
                        // greater than 2147483647. A value such as 3000000000 throws
                        // NumberFormatException, and the outer catch then returns the rows built
                        // so far.
                        brickNodeProps.put("TOTAL_CAPACITY", new Integer(resultArr[7]));
                        brickNodeProps.put("FREE_CAPACITY", new Integer(resultArr[8]));
                        brickNodeProps.put("ALLOCATED_CAPACITY", new Integer(resultArr[9]));
                        brickNodeProps.put("UNAVAILABLE_CAPACITY", new Integer(resultArr[10]));

                        // Keyed by the dot-free two-part instance.
                        componentMap.put(brickNodeInstance, component);
                    }
                }
            } else {
                // Read only when no table came back.
                int agentErrorCode = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentErrorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Brick Node Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
                }
            }
            // Released after a normal pass.
            target.releaseResources();
        } catch (Exception e) {
            // Logged; the partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchBrickNode ] Exception while fetching Brick Node information. Message = " + e.getMessage());
            out.throwing(e);
        }

        out.info("[ PillarRaidDataCollector - fetchBrickNode ] Brick Node Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }

	/**
	 * Returns brick information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchBrick() throws Exception {
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out.info("[ PillarRaidDataCollector - fetchBrick ] fetchBrick...");

		try {
			// The long literal -1l matches deviceId's type; the behaviour is the same as the int
			// comparisons used elsewhere.
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			// Nine columns, positions 0 to 8, are read below.
			target.setObjectIDList(PillarAxiom600Constants.BRICK_OIDS);
			target.setAttemptComplete(true);

			// Rows keyed off the first column of BRICK_OIDS.
			SnmpVarBind[][] brickTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.BRICK_OIDS, 0);

			if (brickTable != null) {
				for (int brickTableIdx = 0; brickTableIdx < brickTable.length; brickTableIdx++) {
					SnmpVarBind[] varBindArr = brickTable[brickTableIdx];

					{
						// The code expects a single-level suffix such as ".1".
						String brickInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.BRICK_OIDS[0]);

						// Removes all dots, so ".1" becomes "1", which serves as the map key and,
						// after parsing, as INSTANCE.
						brickInstance = brickInstance.replace(".", "");

						// A null array skips the row.
						SnmpVar[] brickVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (brickVarArr != null) {
							// Text per column in OID-list order.
							String[] resultArr = SnmpUtil
									.processResponse(brickVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component.setComponentName("PillarBrick");

							Map<String, Object> brickProps = component
									.getPropertyMap();

							// Stored under the plain INSTANCE key, unlike the BRICK_INSTANCE key
							// used by the brick chassis and controller fetches. A non-integer
							// suffix throws here.
							brickProps.put("INSTANCE", new Integer(
									brickInstance));
							brickProps.put("ID", resultArr[0]);
							brickProps.put("FQN", resultArr[1]);
							brickProps.put("MANAGEMENT_STATE", resultArr[2]);
							brickProps.put("NAME", resultArr[3]);
							brickProps.put("SERIAL_NUMBER", resultArr[4]);
							brickProps.put("ENCLOSURE_TYPE", resultArr[5]);
							// Status and the two rollup columns are kept as raw text.
							brickProps.put("OVERALL_STATUS", resultArr[6]);
							brickProps.put("FRU_STATUS_ROLLUP", resultArr[7]);
							brickProps.put("TEMPERATURE_STATUS_ROLLUP",
									resultArr[8]);

							// Keyed by the brick number as text.
							componentMap.put(brickInstance, component);
						}
					}
				}
			} else {
				// Read only when no table came back.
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

			// Released after a normal pass.
			target.releaseResources();
		} catch (Exception e) {
			// Logs the failure; the map built so far is returned below.
			out
					.warning("[ PillarRaidDataCollector - fetchBrick ] Exception while fetching Brick information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchBrick ] Brick Component Map = "
						+ componentMap);

		// Never null.
		return componentMap;
	}

	/**
	 * Returns slammer chassis information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchSlammerChassis() throws Exception {
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchSlammerChassis ] fetchSlammerChassis...");

		try {
			// Credentials are reloaded per call when an id exists.
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			// Three columns: status, part number and serial number.
			target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS);
			target.setAttemptComplete(true);

			// Rows keyed off the first column.
			SnmpVarBind[][] chassisTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS, 0);

			if (chassisTable != null) {
				for (int chassisTableIdx = 0; chassisTableIdx < chassisTable.length; chassisTableIdx++) {
					SnmpVarBind[] varBindArr = chassisTable[chassisTableIdx];

					{
						// The code expects a single-level suffix.
						String chassisInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CHASSIS_OIDS[0]);

						// Example: ".2" becomes "2".
						chassisInstance = chassisInstance.replace(".", "");

						// A null array skips the row.
						SnmpVar[] chassisVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (chassisVarArr != null) {
							// Text per column in OID-list order.
							String[] resultArr = SnmpUtil
									.processResponse(chassisVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component.setComponentName("PillarSlammerChassis");

							Map<String, Object> chassisProps = component
									.getPropertyMap();

							// A non-integer instance throws here and stops the loop.
							chassisProps.put("SLAMMER_INSTANCE", new Integer(
									chassisInstance));
							chassisProps.put("STATUS", resultArr[0]);
							chassisProps.put("PART_NUMBER", resultArr[1]);
							// All three values are kept as raw text.
							chassisProps.put("SERIAL_NUMBER", resultArr[2]);

							// Keyed by the slammer number as text.
							componentMap.put(chassisInstance, component);
						}
					}
				}
			} else {
				// Read only when no table came back.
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

			// Released after a normal pass.
			target.releaseResources();
		} catch (Exception e) {
			// Failures leave the partial map.
			out
					.warning("[ PillarRaidDataCollector - fetchSlammerChassis ] Exception while fetching Slammer Chassis information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchSlammerChassis ] Slammer Chassis Component Map = "
						+ componentMap);

		// Never null.
		return componentMap;
	}

	/**
	 * Returns control unit NIM information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitNIM() throws Exception {
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] fetchControlUnitNIM...");

		try {
			// Credentials are reloaded per call when an id exists.
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			// Three columns, with model at position 0 and serial at position 1.
			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS);
			target.setAttemptComplete(true);

			// Rows keyed off the first column.
			SnmpVarBind[][] cuNIMTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS,
							0);

			if (cuNIMTable != null) {
				for (int cuNIMTableIdx = 0; cuNIMTableIdx < cuNIMTable.length; cuNIMTableIdx++) {
					SnmpVarBind[] varBindArr = cuNIMTable[cuNIMTableIdx];

					{
						// A two-part suffix, slammer then CU.
						String cuNIMInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_NIM_OIDS[0]);

						// These stay -1 for any part that cannot be split out.
						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "Before Slammer Control Unit NIM Instance = "
											+ cuNIMInstance);

							// Example: ".1.2" becomes "1.2", giving slammer 1 and CU 2.
							cuNIMInstance = cuNIMInstance.substring(1);
							slammerInstance = cuNIMInstance.split("\\.")[0];
							// A one-part instance throws here, leaving the CU index at -1.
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
							// Logged only; the row is still stored.
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] "
											+ "Exception while identifying Slammer Control Unit NIM Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						// A null array skips the row.
						SnmpVar[] cuNIMVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuNIMVarArr != null) {
							// Text per column in OID-list order.
							String[] resultArr = SnmpUtil
									.processResponse(cuNIMVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitNIM");

							Map<String, Object> cuNIMProps = component
									.getPropertyMap();

							// Non-numeric parts throw and end collection. These fetches use
							// CONTROL_UNIT_INSTANCE, while the port fetches use CU_INSTANCE.
							cuNIMProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuNIMProps.put("CONTROL_UNIT_INSTANCE", new Integer(
									cuInstance));
							// Serial is position 1 and model position 0, despite the order of the
							// puts.
							cuNIMProps.put("SERIAL_NUMBER", resultArr[1]);
							cuNIMProps.put("MODEL", resultArr[0]);
							cuNIMProps.put("HW_COMPONENT_STATUS", resultArr[2]);

							// Keyed by the dot-free two-part instance.
							componentMap.put(cuNIMInstance, component);
						}
					}
				}
			} else {
				// Read only when no table came back.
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

			// Released after a normal pass.
			target.releaseResources();
		} catch (Exception e) {
			// The partial map is returned.
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitNIM ] Exception while fetching Control Unit NIM information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitNIM ] Control Unit NIM Component Map = "
						+ componentMap);

		// Never null.
		return componentMap;
	}

	/**
	 * Returns control unit PIM information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitPIM() throws Exception {
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] fetchControlUnitPIM...");

		try {
			// Credentials are reloaded per call.
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			// The same three-column layout as the NIM table: model, serial, status.
			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS);
			target.setAttemptComplete(true);

			// Rows keyed off the first column.
			SnmpVarBind[][] cuPIMTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS,
							0);

			if (cuPIMTable != null) {
				for (int cuPIMTableIdx = 0; cuPIMTableIdx < cuPIMTable.length; cuPIMTableIdx++) {
					SnmpVarBind[] varBindArr = cuPIMTable[cuPIMTableIdx];

					{
						// A two-part suffix, slammer then CU.
						String cuPIMInstance = SnmpUtil.getInstanceString(
								varBindArr[0],
								PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_PIM_OIDS[0]);

						// The defaults are kept when the split fails.
						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "Before Slammer Control Unit PIM Instance = "
											+ cuPIMInstance);

							// Example: ".2.1" becomes "2.1", giving slammer 2 and CU 1.
							cuPIMInstance = cuPIMInstance.substring(1);
							slammerInstance = cuPIMInstance.split("\\.")[0];
							// Throws on a one-part instance, leaving the CU index at -1.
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
							// The row proceeds even after this warning.
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] "
											+ "Exception while identifying Slammer Control Unit PIM Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						// A null array skips the row.
						SnmpVar[] cuPIMVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuPIMVarArr != null) {
							// Text per column in OID-list order.
							String[] resultArr = SnmpUtil
									.processResponse(cuPIMVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitPIM");

							Map<String, Object> cuPIMProps = component
									.getPropertyMap();

							// A non-numeric part aborts the remaining rows.
							cuPIMProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuPIMProps.put("CONTROL_UNIT_INSTANCE", new Integer(
									cuInstance));
							// Serial at position 1 and model at position 0 mirror the NIM fetch.
							cuPIMProps.put("SERIAL_NUMBER", resultArr[1]);
							cuPIMProps.put("MODEL", resultArr[0]);
							cuPIMProps.put("HW_COMPONENT_STATUS", resultArr[2]);

							// Keyed by the dot-free two-part instance.
							componentMap.put(cuPIMInstance, component);
						}
					}
				}
			} else {
				// Read only when no table came back.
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

			// Released after a normal pass.
			target.releaseResources();
		} catch (Exception e) {
			// Logs and keeps the partial map.
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitPIM ] Exception while fetching Control Unit PIM information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitPIM ] Control Unit PIM Component Map = "
						+ componentMap);

		// Never null.
		return componentMap;
	}

	/**
	 * Returns control unit battery information of Pillar Axiom SAN using SNMP.
	 * 
	 * @throws Exception
	 */
	public Map<String, ComponentModel> fetchControlUnitBattery()
			throws Exception {
		// A fresh map per call.
		Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] fetchControlUnitBattery...");

		try {
			// Credentials are reloaded per call when an id exists.
			if (deviceId != -1l) {
				deviceProps = CredentialsUtil.getInstance()
						.getOpStorSNMPDeviceCredentials(deviceId);
				deviceProps.put("ipAddress", ip);
			}
			// A new target for this table.
			SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

			// Three columns: model, serial and status.
			target
					.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS);
			target.setAttemptComplete(true);

			// Rows keyed off the first column.
			SnmpVarBind[][] cuBatteryTable = SnmpUtil
					.rearrangeVarBindTableForHoles(target
							.snmpGetAllVariableBindings(),
							PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS,
							0);

			if (cuBatteryTable != null) {
				for (int cuBatteryTableIdx = 0; cuBatteryTableIdx < cuBatteryTable.length; cuBatteryTableIdx++) {
					SnmpVarBind[] varBindArr = cuBatteryTable[cuBatteryTableIdx];

					{
						// A two-part suffix, slammer then CU.
						String cuBatteryInstance = SnmpUtil
								.getInstanceString(
										varBindArr[0],
										PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_BATTERY_OIDS[0]);

						// The defaults are kept if the split fails.
						String slammerInstance = "-1";
						String cuInstance = "-1";

						try {
							out
									.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "Before Slammer Control Unit Battery Instance = "
											+ cuBatteryInstance);

							// Example: ".1.1" becomes "1.1", giving slammer 1 and CU 1.
							cuBatteryInstance = cuBatteryInstance.substring(1);
							slammerInstance = cuBatteryInstance.split("\\.")[0];
							// A one-part instance throws here, so the CU index stays -1.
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
							// Logged only; the row is still stored.
							out
									.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] "
											+ "Exception while identifying Slammer Control Unit Battery Instance. Message = "
											+ e.getMessage());
							out.throwing(e);
						}

						// A null array skips the row.
						SnmpVar[] cuBatteryVarArr = SnmpUtil
								.getVariablesFromVarBinds(varBindArr);

						if (cuBatteryVarArr != null) {
							// Text per column in OID-list order.
							String[] resultArr = SnmpUtil
									.processResponse(cuBatteryVarArr);

							ManagedObjectComponent component = new ManagedObjectComponent();

							component
									.setComponentName("PillarSlammerControlUnitBattery");

							Map<String, Object> cuBatteryProps = component
									.getPropertyMap();

							// Non-numeric parts throw and end collection.
							cuBatteryProps.put("SLAMMER_INSTANCE", new Integer(
									slammerInstance));
							cuBatteryProps.put("CONTROL_UNIT_INSTANCE",
									new Integer(cuInstance));
							// Serial comes from position 1 and model from position 0, as in the
							// NIM and PIM fetches.
							cuBatteryProps.put("SERIAL_NUMBER", resultArr[1]);
							cuBatteryProps.put("MODEL", resultArr[0]);
							cuBatteryProps.put("HW_COMPONENT_STATUS",
									resultArr[2]);

							// Keyed by the dot-free two-part instance.
							componentMap.put(cuBatteryInstance, component);
						}
					}
				}
			} else {
				// Read only when no table came back.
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

			// Released after a normal pass.
			target.releaseResources();
		} catch (Exception e) {
			// The partial map is returned.
			out
					.warning("[ PillarRaidDataCollector - fetchControlUnitBattery ] Exception while fetching Control Unit Battery information. Message = "
							+ e.getMessage());
			out.throwing(e);
		}

		out
				.info("[ PillarRaidDataCollector - fetchControlUnitBattery ] Control Unit Battery Component Map = "
						+ componentMap);

		// Never null.
		return componentMap;
	}

    /**
     * Reads the CU fan table. The instance has three parts, slammer, CU and fan, and the map is
     * keyed by the dot-free instance, e.g. "1.2.1". It never returns null.
     */
    public Map<String, ComponentModel> fetchControlUnitFan() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Fan Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] fetchControlUnitFan...");

        try
        {
        	// Credentials are reloaded per call, replacing the shared deviceProps field.
        	if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);                
            }
        	// A new target built from the current deviceProps.
        	SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // Four columns: status, model, serial and number.
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_FAN_OIDS);            
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            final SnmpVarBind[][] cuFanTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_FAN_OIDS, 0);
            // These variables live outside the loop, so each one must be reassigned for every row.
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
                    // Resetting here matters: without it, a row whose parse fails would inherit
                    // the previous row's slammer, CU and fan indexes.
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    fanInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] Before Slammer Control Unit Fan Instance = " + cuFanInstance);
                        // Example: ".1.2.1" becomes "1.2.1", giving slammer 1, CU 2 and fan 1.
                        cuFanInstance = cuFanInstance.substring(1);                
                        slammerInstance = cuFanInstance.split("\\.")[0];                
                        cuInstance = cuFanInstance.split("\\.")[1];                
                        // A two-part instance throws here, leaving the fan index at -1.
                        fanInstance = cuFanInstance.split("\\.")[2];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Fan Instance = " + fanInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] After Slammer Control Unit Fan Instance = " + cuFanInstance);                
                    }
                    catch(Exception e)
                    {
                    	// Logged only; the row is still stored with the reset defaults.
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Exception while identifying Slammer Control Unit Fan Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    // A null array skips the row.
                    final SnmpVar[] cuFanVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuFanVarArr != null) 
                    {
                        // Text per column in OID-list order.
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuFanVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitFan");
                        final Map<String, Object> cuFanProps = component.getPropertyMap();
                        // Non-numeric index parts throw and end collection.
                        cuFanProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuFanProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuFanProps.put("FAN_INSTANCE", new Integer(fanInstance));
                        // Serial is at position 2 and model at position 1, the reverse of the NIM,
                        // PIM and battery tables.
                        cuFanProps.put("SERIAL_NUMBER", resultArr[2]);
                        // NUMBER must be a whole number in int range, or the outer catch ends the
                        // loop.
                        cuFanProps.put("NUMBER", new Integer(resultArr[3]));
                        cuFanProps.put("MODEL", resultArr[1]);
                        cuFanProps.put("HW_COMPONENT_STATUS", resultArr[0]);                        
                        // Keyed by the dot-free three-part instance.
                        componentMap.put(cuFanInstance, component);
                    }
                }
            }
            else
            {
            	// Read only when no table came back.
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
            // Released after a normal pass.
            target.releaseResources();
        }
        catch(Exception e)
        {
        	// The partial map is returned.
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitFan ] Exception while fetching Control Unit Fan information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitFan ] Control Unit Fan Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }
    
    
        
    /**
     * Reads the CU power supply table, with three-part instances of slammer, CU and power supply,
     * into components keyed by the dot-free instance.
     */
    public Map<String, ComponentModel> fetchControlUnitPowerSupply() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Power Supply Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] fetchControlUnitPowerSupply...");

        try
        {
            // Credentials are reloaded per call.
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
        	// A new target for this table.
        	SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // Four columns: status, model, serial and number.
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS);            
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            final SnmpVarBind[][] cuPowerSupplyTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS, 0);
            // These are declared outside the loop and reassigned for each row.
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
                    // Reset for each row so a failed parse cannot carry over the indexes of the
                    // row before.
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    psInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Before Slammer Control Unit Mother Board Instance = " + cuPSInstance);
                        // Example: ".2.1.2" becomes "2.1.2", giving slammer 2, CU 1 and power
                        // supply 2.
                        cuPSInstance = cuPSInstance.substring(1);                
                        slammerInstance = cuPSInstance.split("\\.")[0];                
                        cuInstance = cuPSInstance.split("\\.")[1];                
                        // A two-part instance throws here, leaving the power supply index at -1.
                        psInstance = cuPSInstance.split("\\.")[2];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Power Supply Instance = " + psInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] After Slammer Control Unit Power Supply Instance = " + cuPSInstance);                
                    }
                    catch(Exception e)
                    {
                    	// Logged only; the row is still stored.
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Exception while identifying Slammer Control Unit Power Supply Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    // A null array skips the row.
                    final SnmpVar[] cuPSVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuPSVarArr != null) 
                    {
                        // Text per column in OID-list order.
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuPSVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitPowerSupply");
                        final Map<String, Object> cuPSProps = component.getPropertyMap();
                        // Non-numeric index parts throw and end collection.
                        cuPSProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuPSProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuPSProps.put("POWER_SUPPLY_INSTANCE", new Integer(psInstance));
                        // This table lists status, model and serial in positions 0 to 2, unlike
                        // the fan table.
                        cuPSProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        cuPSProps.put("MODEL", resultArr[1]);
                        cuPSProps.put("SERIAL_NUMBER", resultArr[2]);
                        // NUMBER must parse as an int, or the loop ends through the outer catch.
                        cuPSProps.put("NUMBER", new Integer(resultArr[3]));
                        // The dot-free instance is stored as a property as well as used as the
                        // key.
                        cuPSProps.put("CU_PS_INSTANCE", cuPSInstance);
                        // Keyed by the dot-free three-part instance.
                        componentMap.put(cuPSInstance, component);
                    }
                }
            }
            else
            {
            	// Read only when no table came back.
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
            // Released after a normal pass.
            target.releaseResources();
        }
        catch(Exception e)
        {
        	// The partial map is returned.
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Exception while fetching Control Unit Power Supply information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitPowerSupply ] Control Unit Power Supply Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }
    
    
    
    /**
     * Reads the CU motherboard table, with two-part instances of slammer and CU, into components
     * keyed by the dot-free instance.
     */
    public Map<String, ComponentModel> fetchControlUnitMotherBoard() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Mother Board Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] fetchControlUnitMotherBoard...");

        try
        {
            // Credentials are reloaded per call.
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
            // A new target for this table.
            final SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // Five columns, positions 0 to 4.
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS);            
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            final SnmpVarBind[][] cuMotherBoardTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS, 0);
            // These are declared outside the loop and reassigned for each row.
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
                    // Reset for each row so that a failed parse does not reuse the indexes of the
                    // row before.
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Before Slammer Control Unit Mother Board Instance = " + cuMBInstance);
                        // Example: ".1.2" becomes "1.2", giving slammer 1 and CU 2.
                        cuMBInstance = cuMBInstance.substring(1);                
                        slammerInstance = cuMBInstance.split("\\.")[0];                
                        // A one-part instance throws here, so the CU index stays -1.
                        cuInstance = cuMBInstance.split("\\.")[1];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] After Slammer Control Unit Mother Board Instance = " + cuMBInstance);                
                    }
                    catch(Exception e)
                    {
                    	// Logged only; the row is still stored.
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Exception while identifying Slammer Control Unit Mother Board Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    // A null array skips the row.
                    final SnmpVar[] cuMotherBoardVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (cuMotherBoardVarArr != null) 
                    {
                        // Text per column in OID-list order.
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(cuMotherBoardVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnitMotherBoard");
                        final Map<String, Object> cuMBProps = component.getPropertyMap();
                        // Non-numeric index parts throw and end collection.
                        cuMBProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        cuMBProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        cuMBProps.put("HW_COMPONENT_STATUS", resultArr[0]);
                        cuMBProps.put("MODEL", resultArr[1]);
                        cuMBProps.put("SERIAL_NUMBER", resultArr[2]);
                        // The processor count is kept as text, so unlike the NUMBER columns of
                        // other fetches it cannot throw.
                        cuMBProps.put("NUMBER_OF_PROCESSORS", resultArr[3]);
                        cuMBProps.put("TEMPERATURE_STATUS", resultArr[4]);
                        // Keyed by the dot-free two-part instance.
                        componentMap.put(cuMBInstance, component);
                    }
                }
            }
            else
            {
            	// Read only when no table came back.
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
            // Released after a normal pass.
            target.releaseResources();
        }
        catch(Exception e)
        {
        	// The partial map is returned.
        	out.warning("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Exception while fetching Control Unit Mother Board information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnitMotherBoard ] Control Unit Mother Board Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }
    
    
    
    /**
     * Reads the CU table itself, with two-part instances of slammer and CU, into components keyed
     * by the dot-free instance.
     */
    public Map<String, ComponentModel> fetchControlUnit() throws Exception
    {
    	//Pillar Axiom Slammer Control Unit Information
        final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        out.info("[ PillarRaidDataCollector - fetchControlUnit ] fetchControlUnit...");

        try
        {
            // Credentials are reloaded per call.
            if (this.deviceId != -1L)
            {
                this.deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(this.deviceId);
                this.deviceProps.put("ipAddress", this.ip);
            }
            // A new target for this table.
            final SnmpTarget target = new SANUtil().buildSNMPTarget(this.deviceProps);
            // Seven columns, positions 0 to 6.
            target.setObjectIDList(PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_OIDS);            
            target.setAttemptComplete(true);
            // Rows keyed off the first column.
            final SnmpVarBind[][] controlUnitTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_CONTROL_UNIT_OIDS, 0);
            // These are declared outside the loop and reassigned for each row.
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
                    // Reset for each row so that a failed parse cannot keep the previous row's
                    // indexes.
                    slammerInstance = "-1";
                    cuInstance = "-1";
                    try
                    {
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] Before Slammer Control Unit Instance = " + slammerControlUnitInstance);
                        // Example: ".2.2" becomes "2.2", giving slammer 2 and CU 2.
                        slammerControlUnitInstance = slammerControlUnitInstance.substring(1);                
                        slammerInstance = slammerControlUnitInstance.split("\\.")[0];                
                        // A one-part instance throws here, so the CU index stays -1.
                        cuInstance = slammerControlUnitInstance.split("\\.")[1];                                
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Slammer Instance = " + slammerInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Control Unit Instance = " + cuInstance);
                        out.info("[ PillarRaidDataCollector - fetchControlUnit ] After Slammer Control Unit Instance = " + slammerControlUnitInstance);                
                    }
                    catch(Exception e)
                    {
                    	// Logged only; the row is still stored.
                    	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Exception while identifying Array Instance. Message = " + e.getMessage());
                    	out.throwing(e);
                    }
                    // A null array skips the row.
                    final SnmpVar[] controlUnitVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (controlUnitVarArr != null) 
                    {
                        // Text per column in OID-list order.
                        resultArr = com.me.opstor.utils.SnmpUtil.processResponse(controlUnitVarArr);
                        final ManagedObjectComponent component = new ManagedObjectComponent();
                        component.setComponentName("PillarSlammerControlUnit");
                        final Map<String, Object> controlUnitProps = component.getPropertyMap();
                        // Non-numeric index parts throw and end collection.
                        controlUnitProps.put("SLAMMER_INSTANCE", new Integer(slammerInstance));
                        controlUnitProps.put("CONTROL_UNIT_INSTANCE", new Integer(cuInstance));
                        // Position 0 is converted to Integer, so a non-numeric NUMBER ends
                        // collection for all later rows.
                        controlUnitProps.put("NUMBER", new Integer(resultArr[0]));
                        controlUnitProps.put("ID", resultArr[1]);
                        controlUnitProps.put("FQN", resultArr[2]);
                        // Memory size and the status columns are kept as raw text.
                        controlUnitProps.put("MEMORY_IN_GB", resultArr[3]);
                        controlUnitProps.put("FRU_STATUS", resultArr[4]);
                        controlUnitProps.put("FRU_TEMPERATURE_STATUS", resultArr[5]);
                        controlUnitProps.put("SLAMMER_NODE_STATUS", resultArr[6]);
                        // Keyed by the dot-free two-part instance.
                        componentMap.put(slammerControlUnitInstance, component);
                    }
                }
            }
            else
            {
            	// Read only when no table came back.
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
            // Released after a normal pass.
            target.releaseResources();
        }
        catch(Exception e)
        {
        	// The partial map is returned.
        	out.warning("[ PillarRaidDataCollector - fetchControlUnit ] Exception while fetching Control Unit information. Message = " + e.getMessage());
        	out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchControlUnit ] Control Unit Component Map = " + componentMap);
        // Never null.
        return componentMap;
    }

    /**
     * Method to get the properties of SANHostISCSIInitiator
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHostISCSIInitiator() throws Exception {
        // A fresh map per call.
        Map<String, ComponentModel> sanHostISCSIInitiatorComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] fetchSANHostISCSIInitiator...");
        try {
            // Credentials are reloaded per call when an id exists.
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            // A new target for this table; this method names it snmp.
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            // Five columns: ID, FQN, name, IP and alias.
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS);
            snmp.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] sanHostISCSIInitiatorData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS, 0);
            if (sanHostISCSIInitiatorData != null) {
                for (int sanHostISCSIInitiatorDataIdx = 0; sanHostISCSIInitiatorDataIdx < sanHostISCSIInitiatorData.length; sanHostISCSIInitiatorDataIdx++) {
                    SnmpVarBind[] sanHostISCSIInitiatorVarBind = sanHostISCSIInitiatorData[sanHostISCSIInitiatorDataIdx];
                    // A two-part suffix, host then initiator.
                    String sanHostISCSIInitiatorInstance = SnmpUtil.getInstanceString(sanHostISCSIInitiatorVarBind[0], PillarAxiom600Constants.SAN_HOST_ISCSI_INITIATOR_OIDS[0]);
                    // These defaults stay when the split fails.
                    String SANHostInstance = "-1";
                    String SANHostISCSIInitiatorInstance = "-1";
                    try {
                        // Example: ".3.1" becomes "3.1", giving host 3 and initiator 1.
                        sanHostISCSIInitiatorInstance = sanHostISCSIInitiatorInstance.substring(1);
                        SANHostInstance = sanHostISCSIInitiatorInstance.split("\\.")[0];
                        // A one-part instance throws here, leaving the initiator index at -1.
                        SANHostISCSIInitiatorInstance = sanHostISCSIInitiatorInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] After Host Instance = " + SANHostInstance);
                        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] After ISCSI Initiator Instance = " + SANHostISCSIInitiatorInstance);
                    } catch (Exception e) {
                        // Logged only; the row is still stored.
                        out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Exception while identifying Host Instance, ISCSI Initiator Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    // A null array skips the row.
                    SnmpVar[] sanHostISCSIInitiatorVar = SnmpUtil.getVariablesFromVarBinds(sanHostISCSIInitiatorVarBind);
                    if (sanHostISCSIInitiatorVar != null) {
                        // Text per column in OID-list order.
                        String[] sanHostISCSIInitiatorValues = SnmpUtil.processResponse(sanHostISCSIInitiatorVar);
                        ManagedObjectComponent sanHostISCSIInitiatorComponent = new ManagedObjectComponent();
                        sanHostISCSIInitiatorComponent.setComponentName("PillarSANHostISCSIInitiator");
                        Map<String, Object> sanHostISCSIInitiatorPropertyMap = sanHostISCSIInitiatorComponent.getPropertyMap();
                        // Non-numeric parts throw NumberFormatException and end collection.
                        sanHostISCSIInitiatorPropertyMap.put("HOST_INSTANCE", new Integer(SANHostInstance));
                        sanHostISCSIInitiatorPropertyMap.put("ISCSI_INITIATOR_INSTANCE", new Integer(SANHostISCSIInitiatorInstance));
                        // Pillar Attributes
                        sanHostISCSIInitiatorPropertyMap.put("ID", sanHostISCSIInitiatorValues[0]);
                        // All five initiator attributes are stored as raw text.
                        sanHostISCSIInitiatorPropertyMap.put("FQN", sanHostISCSIInitiatorValues[1]);
                        sanHostISCSIInitiatorPropertyMap.put("NAME", sanHostISCSIInitiatorValues[2]);
                        sanHostISCSIInitiatorPropertyMap.put("IP", sanHostISCSIInitiatorValues[3]);
                        sanHostISCSIInitiatorPropertyMap.put("ALIAS", sanHostISCSIInitiatorValues[4]);
                        // Keyed by the dot-free two-part instance, e.g. "3.1".
                        sanHostISCSIInitiatorComponentMap.put(sanHostISCSIInitiatorInstance, sanHostISCSIInitiatorComponent);
                    }
                }
            } else {
                // Read only when no table came back.
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] SAN Host ISCSI Initiator Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            // Released after a normal pass.
            snmp.releaseResources();
        } catch (Exception e) {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] Exception while fetching SAN Host ISCSI Initiator information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHostISCSIInitiator ] SAN Host ISCSI Initiator Component Map = " + sanHostISCSIInitiatorComponentMap);
        // Never null.
        return sanHostISCSIInitiatorComponentMap;
    }

    /**
     * Method to get the properties of SANHostFCInitiator
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHostFCInitiator() throws Exception {
        // A fresh map per call.
        Map<String, ComponentModel> sanHostFCInitiatorComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] fetchSANHostFCInitiator...");
        try {
            // Credentials are reloaded per call.
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            // A new target for this table.
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            // Three columns: ID, FQN and WWN.
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS);
            snmp.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] sanHostFCInitiatorData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS, 0);
            if (sanHostFCInitiatorData != null) {
                for (int sanHostFCInitiatorDataIdx = 0; sanHostFCInitiatorDataIdx < sanHostFCInitiatorData.length; sanHostFCInitiatorDataIdx++) {
                    SnmpVarBind[] sanHostFCInitiatorVarBind = sanHostFCInitiatorData[sanHostFCInitiatorDataIdx];
                    // A two-part suffix, host then initiator.
                    String sanHostFCInitiatorInstance = SnmpUtil.getInstanceString(sanHostFCInitiatorVarBind[0], PillarAxiom600Constants.SAN_HOST_FC_INITIATOR_OIDS[0]);
                    // These defaults stay when the split fails.
                    String SANHostInstance = "-1";
                    String SANHostFCInitiatorInstance = "-1";
                    try {
                        // Example: ".3.2" becomes "3.2", giving host 3 and FC initiator 2.
                        sanHostFCInitiatorInstance = sanHostFCInitiatorInstance.substring(1);
                        SANHostInstance = sanHostFCInitiatorInstance.split("\\.")[0];
                        // A one-part instance throws here, leaving the initiator index at -1.
                        SANHostFCInitiatorInstance = sanHostFCInitiatorInstance.split("\\.")[1];
                        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] After Host Instance = " + SANHostInstance);
                        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] After FC Initiator Instance = " + SANHostFCInitiatorInstance);
                    } catch (Exception e) {
                        // Logged only; the row is still stored.
                        out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Exception while identifying Host Instance, FC Initiator Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    // A null array skips the row.
                    SnmpVar[] sanHostFCInitiatorVar = SnmpUtil.getVariablesFromVarBinds(sanHostFCInitiatorVarBind);
                    if (sanHostFCInitiatorVar != null) {
                        // Text per column in OID-list order.
                        String[] sanHostFCInitiatorValues = SnmpUtil.processResponse(sanHostFCInitiatorVar);
                        ManagedObjectComponent sanHostFCInitiatorComponent = new ManagedObjectComponent();
                        sanHostFCInitiatorComponent.setComponentName("PillarSANHostFCInitiator");
                        Map<String, Object> sanHostFCInitiatorPropertyMap = sanHostFCInitiatorComponent.getPropertyMap();
                        // Non-numeric parts throw and end collection.
                        sanHostFCInitiatorPropertyMap.put("HOST_INSTANCE", new Integer(SANHostInstance));
                        sanHostFCInitiatorPropertyMap.put("FC_INITIATOR_INSTANCE", new Integer(SANHostFCInitiatorInstance));
                        // Pillar Attributes
                        sanHostFCInitiatorPropertyMap.put("ID", sanHostFCInitiatorValues[0]);
                        sanHostFCInitiatorPropertyMap.put("FQN", sanHostFCInitiatorValues[1]);
                        // The WWN is kept as the device's text, unchanged.
                        sanHostFCInitiatorPropertyMap.put("WWN", sanHostFCInitiatorValues[2]);
                        // Keyed by the dot-free two-part instance. The HOST_INSTANCE value lets
                        // these rows be matched to the SAN host components by host number.
                        sanHostFCInitiatorComponentMap.put(sanHostFCInitiatorInstance, sanHostFCInitiatorComponent);
                    }
                }
            } else {
                // Read only when no table came back.
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] SAN Host FC Initiator Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            // Released after a normal pass.
            snmp.releaseResources();
        } catch (Exception e) {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] Exception while fetching SAN Host FC Initiator information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHostFCInitiator ] SAN Host FC Initiator Component Map = " + sanHostFCInitiatorComponentMap);
        // Never null.
        return sanHostFCInitiatorComponentMap;
    }

    /**
     * Method to get the properties of SANHost
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchSANHost() throws Exception {
        // A fresh map per call.
        Map<String, ComponentModel> sanHostComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchSANHost ] fetchSANHost...");
        try {
            // Credentials are reloaded per call.
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            // A new target for this table.
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            // Five columns: ID, FQN, name, creator and management state.
            snmp.setObjectIDList(PillarAxiom600Constants.SAN_HOST_OIDS);
            snmp.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] sanHostData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.SAN_HOST_OIDS, 0);
            if (sanHostData != null) {
                for (int sanHostDataIdx = 0; sanHostDataIdx < sanHostData.length; sanHostDataIdx++) {
                    SnmpVarBind[] sanHostVarBind = sanHostData[sanHostDataIdx];
                    // The code expects a single-level suffix.
                    String sanHostInstance = SnmpUtil.getInstanceString(sanHostVarBind[0], PillarAxiom600Constants.SAN_HOST_OIDS[0]);
                    try {
                        out.info("[ PillarRaidDataCollector - fetchSANHost ] Before SAN Host Instance = " + sanHostInstance);
                        // Example: ".3" becomes "3"; replace cannot throw on a non-null string, so
                        // this try only guards the logging around it.
                        sanHostInstance = sanHostInstance.replace(".", "");
                        out.info("[ PillarRaidDataCollector - fetchSANHost ] After SAN Host Instance = " + sanHostInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchSANHost ] Exception while identifying SAN Host Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    // A null array skips the row.
                    SnmpVar[] sanHostVar = SnmpUtil.getVariablesFromVarBinds(sanHostVarBind);
                    if (sanHostVar != null) {
                        // Text per column in OID-list order.
                        String[] sanHostValues = SnmpUtil.processResponse(sanHostVar);
                        ManagedObjectComponent sanHostComponent = new ManagedObjectComponent();
                        sanHostComponent.setComponentName("PillarSANHost");
                        Map<String, Object> sanHostPropertyMap = sanHostComponent.getPropertyMap();
                        // A non-integer instance throws here and ends collection.
                        sanHostPropertyMap.put("HOST_INSTANCE", new Integer(sanHostInstance));
                        // Pillar Attributes
                        sanHostPropertyMap.put("ID", sanHostValues[0]);
                        sanHostPropertyMap.put("FQN", sanHostValues[1]);
                        sanHostPropertyMap.put("NAME", sanHostValues[2]);
                        sanHostPropertyMap.put("CREATOR", sanHostValues[3]);
                        // All host attributes are kept as raw text.
                        sanHostPropertyMap.put("MANAGEMENT_STATE", sanHostValues[4]);
                        // Keyed by the host number, the same value the initiator fetches store as
                        // HOST_INSTANCE.
                        sanHostComponentMap.put(sanHostInstance, sanHostComponent);
                    }
                }
            } else {
                // Read only when no table came back.
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchSANHost ] SAN Host Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchSANHost ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            // Released after a normal pass.
            snmp.releaseResources();
        } catch (Exception e) {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchSANHost ] Exception while fetching SAN Host information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchSANHost ] SAN Host Component Map = " + sanHostComponentMap);
        // Never null.
        return sanHostComponentMap;
    }

    /**
     * Method to get the properties of VolumeGroup
     *
     * @throws Exception any exception
     */
    public Map<String, ComponentModel> fetchVolumeGroup() throws Exception {
        // A fresh map per call.
        Map<String, ComponentModel> volumeGroupComponentMap = new HashMap<>();
        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] fetchVolumeGroup...");
        try {
            // Credentials are reloaded per call.
            if (deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            // A new target for this table.
            SnmpTarget snmp = new SANUtil().buildSNMPTarget(deviceProps);
            // Ten columns; positions 5 to 9 are capacities.
            snmp.setObjectIDList(PillarAxiom600Constants.VOLUME_GROUP_OIDS);
            snmp.setAttemptComplete(true);
            // Rows keyed off the first column.
            SnmpVarBind[][] volumeGroupData = SnmpUtil.rearrangeVarBindTableForHoles(snmp.snmpGetAllVariableBindings(), PillarAxiom600Constants.VOLUME_GROUP_OIDS, 0);
            if (volumeGroupData != null) {
                for (int volumeGroupDataIdx = 0; volumeGroupDataIdx < volumeGroupData.length; volumeGroupDataIdx++) {
                    SnmpVarBind[] volumeGroupVarBind = volumeGroupData[volumeGroupDataIdx];
                    // The code expects a single-level suffix.
                    String volumeGroupInstance = SnmpUtil.getInstanceString(volumeGroupVarBind[0], PillarAxiom600Constants.VOLUME_GROUP_OIDS[0]);
                    try {
                        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] Before Volume Group Instance = " + volumeGroupInstance);
                        // Example: ".4" becomes "4".
                        volumeGroupInstance = volumeGroupInstance.replace(".", "");
                        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] After Volume Group Instance = " + volumeGroupInstance);
                    } catch (Exception e) {
                        out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Exception while identifying Volume Group Instance. Message = " + e.getMessage());
                        out.throwing(e);
                    }
                    // A null array skips the row.
                    SnmpVar[] volumeGroupVar = SnmpUtil.getVariablesFromVarBinds(volumeGroupVarBind);
                    if (volumeGroupVar != null) {
                        // Text per column in OID-list order.
                        String[] volumeGroupValues = SnmpUtil.processResponse(volumeGroupVar);
                        ManagedObjectComponent volumeGrpComponent = new ManagedObjectComponent();
                        volumeGrpComponent.setComponentName("PillarVolumeGroup");
                        Map<String, Object> volumeGroupPropertyMap = volumeGrpComponent.getPropertyMap();
                        // A non-integer instance throws here and ends collection.
                        volumeGroupPropertyMap.put("VOLUME_GROUP_INSTANCE", new Integer(volumeGroupInstance));
                        // Pillar Attributes
                        volumeGroupPropertyMap.put("ID", volumeGroupValues[0]);
                        volumeGroupPropertyMap.put("FQN", volumeGroupValues[1]);
                        volumeGroupPropertyMap.put("NAME", volumeGroupValues[2]);
                        // The parent group's ID and FQN are kept as text, so groups can be linked
                        // to their parents.
                        volumeGroupPropertyMap.put("PARENT_GROUP_ID", volumeGroupValues[3]);
                        volumeGroupPropertyMap.put("PARENT_GROUP_FQN", volumeGroupValues[4]);
                        // The capacities become Double. Double accepts forms such as "1.5E3" but
                        // throws NumberFormatException on empty or non-numeric text, which ends
                        // the loop through the outer catch.
                        volumeGroupPropertyMap.put("MAXIMUM_CAPACITY", new Double(volumeGroupValues[5]));
                        volumeGroupPropertyMap.put("ALLOCATED_CAPACITY", new Double(volumeGroupValues[6]));
                        volumeGroupPropertyMap.put("USED_CAPACITY", new Double(volumeGroupValues[7]));
                        volumeGroupPropertyMap.put("PHYSICAL_ALLOCATED_CAPACITY", new Double(volumeGroupValues[8]));
                        volumeGroupPropertyMap.put("PHYSICAL_USED_CAPACITY", new Double(volumeGroupValues[9]));
                        // Keyed by the group number as text.
                        volumeGroupComponentMap.put(volumeGroupInstance, volumeGrpComponent);
                    }
                }
            } else {
                // Read only when no table came back.
                int errorCode = snmp.getErrorCode();
                int exceptionCode = snmp.getExceptionCode();
                if (errorCode == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Volume Group Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Either no response or null response.Error Code " + errorCode + " Error String " + exceptionCode);
                }
            }
            // Released after a normal pass.
            snmp.releaseResources();
        } catch (Exception e) {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchVolumeGroup ] Exception while fetching Volume Group information. Message = " + e.getMessage());
            out.throwing(e);
        }
        out.info("[ PillarRaidDataCollector - fetchVolumeGroup ] Volume Group Component Map = " + volumeGroupComponentMap);
        // Never null.
        return volumeGroupComponentMap;
    }

	/**
	 * Polls a Pillar RAID device over SNMP and turns each table row it reads
	 * into a component model.
	 */
	public Map<String, ComponentModel> fetchLUNHostInitiatorPairMap() throws Exception
    {
        // A fresh map per call.
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] fetchLUNHostInitiatorPairMap...");
        
        try {
			
        	// Credentials are reloaded per call when an id exists.
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	// A new target for this table.
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        // Six columns; position 4 is converted to Integer below.
	        target.setObjectIDList(PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        // Rows keyed off the first column.
	        SnmpVarBind[][] lunHostInitiatorTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS, 0);
		
			if (lunHostInitiatorTable != null) {
				for(int lunHostInitiatorTableIdx = 0;lunHostInitiatorTableIdx < lunHostInitiatorTable.length;lunHostInitiatorTableIdx++){
					SnmpVarBind[] varBindArr = lunHostInitiatorTable[lunHostInitiatorTableIdx];
					
					// A two-part suffix, host map then initiator pair.
					String hostMapInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_HOST_INITIATOR_PAIR_OIDS[0]);
					// These defaults stay if the split fails.
					String lunHostMapInstance = "-1";
					String initiatorPairInstance = "-1";
					
					try{
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Before Host Map Instance = "+hostMapInstance);
						// Example: ".5.2" becomes "5.2", giving LUN host map 5 and initiator pair
						// 2.
						hostMapInstance = hostMapInstance.substring(1);
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After Host Map Instance = "+hostMapInstance);						
						lunHostMapInstance = hostMapInstance.split("\\.")[0];
						// A one-part instance throws here, leaving the pair index at -1.
						initiatorPairInstance = hostMapInstance.split("\\.")[1];
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After LUN Host Map Instance = "+lunHostMapInstance);
						out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] After Initiator Pair Instance = "+initiatorPairInstance);
					}catch(Exception e){
						// Logged only; the row is still stored.
						out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Exception while identifying LUN Host Map Instance, Initiator Pair Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
					
					
					// A null array skips the row.
					SnmpVar[] lunHostInitiatorPairVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunHostInitiatorPairVarArr != null){
					
						// Text per column in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(lunHostInitiatorPairVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUNHostInitiatorPair");
					
						Map<String, Object> lunHostInitiatorProps = component.getPropertyMap();
					
						// LUN_HOST_MAP_INSTANCE links this row to the component of the same number
						// produced by fetchLUNHostMap.
						lunHostInitiatorProps.put("LUN_HOST_MAP_INSTANCE", new Integer(lunHostMapInstance));
						lunHostInitiatorProps.put("INITIATOR_PAIR_INSTANCE", new Integer(initiatorPairInstance));
						
						// IDs and FQNs for both sides of the pair are stored as text.
						lunHostInitiatorProps.put("LUN_HOST_MAP_ID", resultArr[0]);
						lunHostInitiatorProps.put("LUN_HOST_MAP_FQN", resultArr[1]);
						lunHostInitiatorProps.put("INITIATOR_PAIR_ID", resultArr[2]);
						lunHostInitiatorProps.put("INITIATOR_PAIR_FQN", resultArr[3]);
						// The LUN number must be a whole number in int range, or the outer catch
						// ends the loop.
						lunHostInitiatorProps.put("INITIATOR_PAIR_LUN_NUMBER", new Integer(resultArr[4]));
						lunHostInitiatorProps.put("MAPPING_TYPE", resultArr[5]);				
					
						// Keyed by the dot-free two-part instance, e.g. "5.2".
						componentMap.put(hostMapInstance, component);
					
					}
				}
			
			}
			else {
				// Read only when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] LUN Host Initiator Pair Map Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            // Released after a normal pass.
            target.releaseResources();
        
        }
        catch (Exception e)
        {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] Exception while fetching LUN Host Initiator Pair Map information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchLUNHostInitiatorPairMap ] LUN Host Initiator Pair Map Component Map = "+componentMap);
        // Never null.
        return componentMap;
    
	}
	
	/**
	 * Reads the LUN host map table, which pairs a host and a LUN by ID and FQN, into components
	 * keyed by the map number. Its LUN_HOST_MAP_INSTANCE values are the first index used in
	 * fetchLUNHostInitiatorPairMap.
	 */
	public Map<String, ComponentModel> fetchLUNHostMap() throws Exception
    {
        // A fresh map per call.
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] fetchLUNHostMap...");
        
        try {
			
        	// Credentials are reloaded per call.
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	// A new target for this table.
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        // Four columns: host ID, host FQN, LUN ID and LUN FQN.
	        target.setObjectIDList(PillarAxiom600Constants.LUN_HOST_MAP_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        // Rows keyed off the first column.
	        SnmpVarBind[][] lunHostMapTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_HOST_MAP_OIDS, 0);
		
			if (lunHostMapTable != null) {
				for(int lunHostMapTableIdx = 0;lunHostMapTableIdx < lunHostMapTable.length;lunHostMapTableIdx++){
					SnmpVarBind[] varBindArr = lunHostMapTable[lunHostMapTableIdx];
					
					// The code expects a single-level suffix.
					String lunHostMapInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_HOST_MAP_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] Before LUN Host Map Instance = "+lunHostMapInstance);
						// Example: ".5" becomes "5".
						lunHostMapInstance = lunHostMapInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] After LUN Host Map Instance = "+lunHostMapInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] Exception while identifying LUN Host Map Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					// A null array skips the row.
					SnmpVar[] lunHostMapVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunHostMapVarArr != null){					
					
						// Text per column in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(lunHostMapVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUNHostMap");
					
						Map<String, Object> lunHostMapProps = component.getPropertyMap();
					
						// A non-integer instance throws here and ends collection.
						lunHostMapProps.put("LUN_HOST_MAP_INSTANCE", new Integer(lunHostMapInstance));
						
						// The host and LUN identifiers are kept as text, so components from the
						// SAN host and LUN fetches can be matched on them.
						lunHostMapProps.put("HOST_ID", resultArr[0]);
						lunHostMapProps.put("HOST_FQN", resultArr[1]);
						lunHostMapProps.put("LUN_ID", resultArr[2]);
						lunHostMapProps.put("LUN_FQN", resultArr[3]);
					
						// Keyed by the map number as text.
						componentMap.put(lunHostMapInstance, component);
					
					}
				}
				
			}
			else {
				// Read only when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] LUN Host Map Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUNHostMap] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            // Released after a normal pass.
            target.releaseResources();
        
        }
        catch (Exception e)
        {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchLUNHostMap ] Exception while fetching LUN Host Map information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchLUNHostMap ] LUN Host Map Component Map = "+componentMap);
        // Never null.
        return componentMap;
    
	}
	

	/**
	 * Reads the LUN table: ten capacity columns parsed as Double, followed by 28 text columns.
	 * Components are keyed by the LUN number.
	 */
	public Map<String, ComponentModel> fetchLUN() throws Exception
    {
        // A fresh map per call.
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchLUN ] fetchLUN...");
        
        try {
			
        	// Credentials are reloaded per call when an id exists.
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	// A new target for this table.
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        // At least 38 columns, because resultArr[37] is read; any change to LUN_OIDS must keep
	        // these positions in step.
	        target.setObjectIDList(PillarAxiom600Constants.LUN_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        
	        // Rows keyed off the first column.
	        SnmpVarBind[][] lunTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.LUN_OIDS, 0);

			if (lunTable != null) {
				for(int lunTableIdx = 0;lunTableIdx < lunTable.length;lunTableIdx++){
					SnmpVarBind[] varBindArr = lunTable[lunTableIdx];
					
					// The code expects a single-level suffix.
					String lunInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.LUN_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchLUN ] Before LUN Instance = "+lunInstance);
						// Example: ".7" becomes "7".
						lunInstance = lunInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchLUN ] After LUN Instance = "+lunInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchLUN ] Exception while identifying LUN Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					// A null array skips the row.
					SnmpVar[] lunVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(lunVarArr != null){					
						// Text per column in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(lunVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarLUN");
					
						Map<String, Object> lunProps = component.getPropertyMap();
					
						// A non-integer instance throws here and ends collection.
						lunProps.put("LUN_INSTANCE", new Integer(lunInstance));
						
						// Positions 0 to 9 must all parse as Double. One empty or non-numeric
						// capacity throws and stops the loop, so later LUNs are missing from the
						// map.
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
						
						// Position 10 onward is kept as raw text, so none of those values can
						// throw.
						lunProps.put("ID", resultArr[10]);
						lunProps.put("FQN", resultArr[11]);
						lunProps.put("MANAGEMENT_STATE", resultArr[12]);
						lunProps.put("UID", resultArr[13]);
						lunProps.put("NAME", resultArr[14]);
						// The slammer node, volume group and owner IDs and FQNs let a LUN be
						// matched to components from other fetches.
						lunProps.put("SLAMMER_NODE_ID", resultArr[15]);
						lunProps.put("SLAMMER_NODE_FQN", resultArr[16]);
						lunProps.put("VOLUME_GROUP_ID", resultArr[17]);
						lunProps.put("VOLUME_GROUP_FQN", resultArr[18]);
						lunProps.put("CURRENT_OWNER_SLAMMER_ID", resultArr[19]);
						lunProps.put("CURRENT_OWNER_SLAMMER_FQN", resultArr[20]);
						lunProps.put("STORAGE_DOMAIN_ID", resultArr[21]);
						lunProps.put("STORAGE_DOMAIN_FQN", resultArr[22]);
						// Flags such as host mapping and access enablement are stored as the
						// device's text, not converted to booleans.
						lunProps.put("IS_HOST_MAPPED", resultArr[23]);
						lunProps.put("PROFILE_ID", resultArr[24]);
						lunProps.put("PROFILE_FQN", resultArr[25]);
						lunProps.put("QOS_REDUNDANCY", resultArr[26]);
						lunProps.put("QOS_PERFORMANCE_BAND", resultArr[27]);
						lunProps.put("QOS_QUEUING_PRIORITY", resultArr[28]);
						lunProps.put("QOS_ACCESS_BIAS", resultArr[29]);
						lunProps.put("QOS_IO_BIAS", resultArr[30]);
						lunProps.put("STORAGE_CLASS", resultArr[31]);
						lunProps.put("FC_ACCESS_ENABLED", resultArr[32]);
						lunProps.put("ISCSI_ACCESS_ENABLED", resultArr[33]);
						lunProps.put("STATUS", resultArr[34]);
						lunProps.put("ACTIVE", resultArr[35]);
						lunProps.put("CLONE", resultArr[36]);
						// Creation time is kept as the device's text, with no date parsing.
						lunProps.put("CREATION_TIME", resultArr[37]);
																	
						// Keyed by the LUN number as text.
						componentMap.put(lunInstance, component);
					
					}
				}
			}
			else {
				// Read only when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchLUN ] LUN Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchLUN ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            // Released after a normal pass.
            target.releaseResources();
        
        }
        catch (Exception e)
        {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchLUN ] Exception while fetching LUN information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchSlammer ] LUN Component Map = "+componentMap);
        // Never null.
        return componentMap;
    
	}

	
	/**
	 * Reads the slammer table into components keyed by the slammer number. NO_OF_PORTS is set to 0
	 * for every slammer, and nothing in this class changes it.
	 */
	public Map<String, ComponentModel> fetchSlammer() throws Exception
    {
        // A fresh map per call.
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        
        out.info("[ PillarRaidDataCollector - fetchSlammer ] fetchSlammer...");
        
        try {
			
        	// Credentials are reloaded per call.
        	if(deviceId != -1l){		
        		deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        		deviceProps.put("ipAddress", ip);
        	}
        	
            	// A new target for this table.
            	SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
	        // Nine columns, positions 0 to 8.
	        target.setObjectIDList(PillarAxiom600Constants.SLAMMER_OIDS);
	        target.setAttemptComplete(true);	        
	        
	        // Rows keyed off the first column.
	        SnmpVarBind[][] slammerTable = SnmpUtil.rearrangeVarBindTableForHoles(target.snmpGetAllVariableBindings(), PillarAxiom600Constants.SLAMMER_OIDS, 0);
		
			if (slammerTable != null) {
				for(int slammerTableIdx = 0;slammerTableIdx < slammerTable.length;slammerTableIdx++){
					SnmpVarBind[] varBindArr = slammerTable[slammerTableIdx];
					
					// The code expects a single-level suffix.
					String slammerInstance = SnmpUtil.getInstanceString(varBindArr[0], PillarAxiom600Constants.SLAMMER_OIDS[0]);
					try{
						out.info("[ PillarRaidDataCollector - fetchSlammer ] Before Slammer Instance = "+slammerInstance);
						// Example: ".1" becomes "1".
						slammerInstance = slammerInstance.replace(".","");
						out.info("[ PillarRaidDataCollector - fetchSlammer ] After Slammer Instance = "+slammerInstance);
					}catch(Exception e){
						out.warning("[ PillarRaidDataCollector - fetchSlammer ] Exception while identifying Array Instance. Message = "+e.getMessage());
						out.throwing(e);
					}
				
					// A null array skips the row.
					SnmpVar[] slammerVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);

					if(slammerVarArr != null){					
					
						// Text per column in OID-list order.
						String[] resultArr = SnmpUtil.processResponse(slammerVarArr);
					
						ManagedObjectComponent component = new ManagedObjectComponent();
						component.setComponentName("PillarSlammer");
					
						Map<String, Object> slammerProps = component.getPropertyMap();
					
						// Uses the plain INSTANCE key, as fetchBrick does. A non-integer instance
						// throws here.
						slammerProps.put("INSTANCE", new Integer(slammerInstance));
						slammerProps.put("ID", resultArr[0]);
						slammerProps.put("FQN", resultArr[1]);
						slammerProps.put("MANAGEMENT_STATE", resultArr[2]);
						slammerProps.put("NAME", resultArr[3]);
						slammerProps.put("SERIAL_NUMBER", resultArr[4]);
						slammerProps.put("TYPE", resultArr[5]);
						slammerProps.put("MODEL_TYPE", resultArr[6]);
						// Status values are kept as the device's text.
						slammerProps.put("OVERALL_STATUS", resultArr[7]);
						slammerProps.put("TEMPERATURE_STATUS", resultArr[8]);
						slammerProps.put("NO_OF_PORTS", new Integer(0));
					
						// Keyed by the slammer number, the same value other fetches store as
						// SLAMMER_INSTANCE.
						componentMap.put(slammerInstance, component);
					
					}
				}
				
			}
			else {
				// Read only when no table came back.
				int agentErrorCode = target.getErrorCode();
				int agentExceptionCode = target.getExceptionCode();

				if(agentErrorCode == 22){
					out.warning("[ PillarRaidDataCollector - fetchSlammer ] Slammer Request timed out.");
				}else{
					out.warning("[ PillarRaidDataCollector - fetchSlammer ] Either no response or null response.Error Code " + agentErrorCode + " Error String " + agentExceptionCode);
				}
			}

            // Released after a normal pass.
            target.releaseResources();
        
        }
        catch (Exception e)
        {
            // The partial map is returned.
            out.warning("[ PillarRaidDataCollector - fetchSlammer ] Exception while fetching Slammer information. Message = "+e.getMessage());
			out.throwing(e);
        }
		
		out.info("[ PillarRaidDataCollector - fetchSlammer ] Slammer Component Map = "+componentMap);
        // Never null.
        return componentMap;
    
	}

	/**
	 * Gathers RAID array information from a Pillar device over SNMP, reading
	 * several OID sets in turn and building the component map from the
	 * collected tables.
	 */
    public Map<String, ComponentModel> fetchRaid() throws Exception {
        // Starts as null and stays null if the merge below is never reached, so this is the only
        // fetch that can return null.
        Map<String, ComponentModel> componentMap = null;
        out.info("[ PillarRaidDataCollector - fetchRaid ] fetchRaid...");
        try {
            // Credentials are reloaded once per call; all four reads below share the resulting
            // target.
            if ( deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance()
                        .getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            // A single target serves all four OID sets; only its OID list changes between reads.
            SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

            //Fetch the Array Information by doing SNMPWalk on ARRAY_OID_SET1
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET1);
            target.setAttemptComplete(true);
            // Assigned only on the error paths, and each use follows an assignment in the same
            // branch.
            int agentStatus;
            // Maps the dot-free array instance to that row's values. Only the keys of this first
            // table decide which arrays appear in the result.
            Hashtable arrayOIDSet1Table = new Hashtable();
            // Rows keyed off the first column of ARRAY_OID_SET1.
            SnmpVarBind[][] raidTable = SnmpUtil.
                    rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET1, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    // A null array logs the target's codes for that row and skips it.
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        // Twelve text values in OID-list order, positions 0 to 11.
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        // The code expects a single-level suffix here.
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET1[0]);
                        try {
                            out.info("[ PillarRaidDataCollector - fetchRaid ] Before Array Instance = " + arrayInstance);
                            // Example: ".1" becomes "1". This key must match the keys produced by
                            // the other three sets for their values to be merged.
                            arrayInstance = arrayInstance.replace(".", "");
                            out.info("[ PillarRaidDataCollector - fetchRaid ] After Array Instance = " + arrayInstance);
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifyin Array Instance. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
                        // The cleaned instance is kept inside the row map too, although the merge
                        // reads the key instead.
                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("ARRAY_NAME", resultArr[0]); //No I18N
                        arrayMap.put("BOOT_STATE", resultArr[1]); //No I18N
                        arrayMap.put("OVERALL_SYSTEM_STATUS", resultArr[2]); //No I18N
                        arrayMap.put("OVERALL_HARDWARE_STATUS", resultArr[3]); //No I18N
                        arrayMap.put("MODEL", resultArr[4]); //No I18N
                        arrayMap.put("DESCRIPTION", resultArr[5]); //No I18N
                        arrayMap.put("MANUFACTURER", resultArr[6]); //No I18N
                        arrayMap.put("LOCATION", resultArr[7]); //No I18N
                        arrayMap.put("CONTACT_NAME", resultArr[8]); //No I18N
                        arrayMap.put("CONTACT_NUMBER", resultArr[9]); //No I18N
                        arrayMap.put("ASSET_NUMBER", resultArr[10]); //No I18N
                        arrayMap.put("SERIAL_NUMBER", resultArr[11]); //No I18N

                        // A later row with the same instance replaces an earlier one.
                        arrayOIDSet1Table.put(arrayInstance, arrayMap);
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                    } else {
                        // Reports the codes on a per-row null; the loop then moves on to the next
                        // row.
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
                // Reached when the first read returns no table. The method carries on with the
                // next three reads, and with an empty first table the merge yields an empty map.
                agentStatus = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentStatus == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Array First Request timed out.");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Either no response or null response.Error Code " + agentStatus + " Error String " + agentExceptionCode);
                }
            }

            //Fetch the Array Information by doing SNMPWalk on ARRAY_OID_SET2
            Hashtable arrayOIDSet2Table = new Hashtable();
            // Swapping the OID list reuses the same target and its settings, so no reconnect is
            // needed for the next read.
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET2);
            target.setAttemptComplete(true);
            // Rows keyed off the first column of ARRAY_OID_SET2.
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET2, 0);

            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    // A null array logs the codes and skips the row.
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        // Three text values: the array IP and two pilot IPs.
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET2[0]);
                        try {
                            // Example: ".1" becomes "1", matching the first table's key.
                            arrayInstance = arrayInstance.replace(".", "");
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in second set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in second table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();

                        // The row map for the second table, merged into the array component by
                        // key.
                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("ARRAY_IP", resultArr[0]); //No I18N
                        arrayMap.put("PILOT_1_IP", resultArr[1]); //No I18N
                        arrayMap.put("PILOT_2_IP", resultArr[2]); //No I18N

                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                        // Stored under the same key format as the first table.
                        arrayOIDSet2Table.put(arrayInstance, arrayMap);
                    } else {
                        // Logs the codes for a null row and continues.
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
                // A missing second table only means that the merge logs, for each array, that its
                // table 2 entry is absent.
                agentStatus = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentStatus == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Array Second Request timed out");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Either no response or null response.Error Code " + agentStatus + " Error String " + agentExceptionCode);
                }
            }

            //Fetch the Array Information by doing SNMPWalk on ARRAY_OID_SET3
            Hashtable arrayOIDSet3Table = new Hashtable();
            // The same target with its next OID list.
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET3);
            target.setAttemptComplete(true);
            // Rows keyed off the first column of ARRAY_OID_SET3.
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET3, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    // A null array logs the codes and skips the row.
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        // Six capacity values as text, positions 0 to 5.
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET3[0]);
                        try {
                            // Example: ".1" becomes "1", matching the earlier tables.
                            arrayInstance = arrayInstance.replace(".", "");
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in third set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in third table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
                        // Capacities stay as text here; the merge parses most of them as Double.
                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("TOTAL_CAPACITY", resultArr[0]); //No I18N
                        arrayMap.put("USED_CAPACITY", resultArr[1]); //No I18N
                        arrayMap.put("FREE_CAPACITY", resultArr[2]); //No I18N
                        arrayMap.put("UNAVAILABLE_CAPACITY", resultArr[3]); //No I18N
                        arrayMap.put("ALLOCATED_CAPACITY", resultArr[4]); //No I18N
                        arrayMap.put("MAXIMUM_COMMITTED_CAPACITY", resultArr[5]); //No I18N
                        
                        //Calculate Capacity Utilization of Array
                        double configuredCapacity=0;
                        double usedCapacity=0;
                        String utilization="0";
                        try {
                            // The denominator is the allocated capacity in position 4, not the
                            // total in position 0.
                            configuredCapacity = Double.valueOf(resultArr[4]);
                            usedCapacity = Double.valueOf(resultArr[1]);
                            // Example: used 50 and allocated 200 give "25.0". Dividing doubles by
                            // zero does not throw: 50/0 gives "Infinity" and 0/0 gives "NaN", and
                            // both strings parse back as Double in the merge.
                            utilization = (usedCapacity/configuredCapacity)*100+"";
                        } catch (Exception e) {
                            out.warning("[ Pillarraiddatacollector - fetchRaid ] Exception while calaculation Array Capacity Utilization. Configured Capacity = "+configuredCapacity+". Used Capacity = "+usedCapacity);
                            out.throwing(e);
                        }
                        arrayMap.put("CAPACITY_UTILIZATION", utilization); //No I18N
                        
                        // Stored under the same key format as the earlier tables.
                        arrayOIDSet3Table.put(arrayInstance, arrayMap);
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                    } else {
                        // Logs the codes for a null row and continues.
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
                // A missing third table leaves the capacity properties off every array.
                agentStatus = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentStatus == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Array Third Request timed out");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Either no response or null response.Error Code " + agentStatus + " Error String " + agentExceptionCode);
                }
            }

            //Fetch the Array Information by doing SNMPWalk on ARRAY_OID_SET4
            Hashtable arrayOIDSet4Table = new Hashtable();
            // The last OID list for the same target.
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET4);
            target.setAttemptComplete(true);
            // Rows keyed off the first column of ARRAY_OID_SET4.
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET4, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    // A null array logs the codes and skips the row.
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        // Five text values: the SC total, used, free, unavailable and maximum
                        // committed capacities.
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET4[0]);
                        try {
                            // This set removes the dots and then drops the first remaining
                            // character. Example: ".1.1" becomes "11" and then "1", which lines up
                            // with the single-part keys of the other tables.
                            arrayInstance = arrayInstance.replace(".", "");
                            arrayInstance = arrayInstance.substring(1);
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in fourth set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in 4th table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
                        // The row map for the fourth table, merged by key.
                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("SC_TOTAL_CAPACITY", resultArr[0]); //No I18N
                        arrayMap.put("SC_USED_CAPACITY", resultArr[1]); //No I18N
                        arrayMap.put("SC_FREE_CAPACITY", resultArr[2]); //No I18N
                        arrayMap.put("SC_UNAVAILABLE_CAPACITY", resultArr[3]); //No I18N
                        arrayMap.put("SC_MAXIMUM_COMMITTED_CAPACITY", resultArr[4]); //No I18N
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                        // Stored under the trimmed key.
                        arrayOIDSet4Table.put(arrayInstance, arrayMap);
                    } else {
                        // Logs the codes for a null row and continues.
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
                // A missing fourth table leaves the SC properties off every array.
                agentStatus = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentStatus == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Array Fourth Request timed out");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Either no response or null response.Error Code " + agentStatus + " Error String " + agentExceptionCode);
                }
            }
            // Released before the merge, which makes no SNMP calls.
            target.releaseResources();
            //Build the componentMap
            componentMap = buildArrayComponentMap(arrayOIDSet1Table, arrayOIDSet2Table, arrayOIDSet3Table, arrayOIDSet4Table);
        } catch (Exception e) {
            // Any exception, from a read or from the merge's number parsing, ends here.
            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while trying to RAID Information. Message =  " + e.getMessage());
            out.throwing(e);
            // Resets to null so that callers can tell a failed collection from an array table that
            // was empty.
            componentMap = null;
        }
        // Null after an exception; otherwise the merged map, which may be empty.
        return componentMap;
    }

    /**
     * Merges the four per-array tables into one component per key of t1. Entries in t2, t3 or t4
     * without a matching t1 key are ignored, and a missing match is logged and skipped. Any parse
     * failure here propagates to fetchRaid, which then returns null.
     */
    private Map buildArrayComponentMap(Hashtable t1, Hashtable t2, Hashtable t3, Hashtable t4) throws Exception {
        // One entry per array instance found in the first table.
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        // fetchRaid always passes non-null Hashtables, so this check only matters for other
        // callers.
        if (t1 != null) {
            Iterator iterator = t1.keySet().iterator();
            while (iterator.hasNext()) {
                // A new component per array; all of its properties go into its property map.
                ManagedObjectComponent component = new ManagedObjectComponent();
                component.setComponentName("PillarRaid");
                String key = (String) iterator.next();
                // Each value was stored by fetchRaid as a HashMap of Strings, which is what makes
                // these casts hold.
                HashMap map1 = (HashMap) t1.get(key);
                Map arrayProps = ((ManagedObjectComponent) component).getPropertyMap();
                // A fixed label for the capacity properties added below.
                arrayProps.put("UNIT", "GB"); //No I18N
                //Add Array Characteristic Properties
                arrayProps.put("ARRAY_INSTANCE", new Integer(key)); //No I18N
                arrayProps.put("ARRAY_NAME", (String) map1.get("ARRAY_NAME")); //No I18N
                arrayProps.put("BOOT_STATE", (String) map1.get("BOOT_STATE")); //No I18N
                arrayProps.put("OVERALL_SYSTEM_STATUS", (String) map1.get("OVERALL_SYSTEM_STATUS")); //No I18N
                arrayProps.put("OVERALL_HARDWARE_STATUS", (String) map1.get("OVERALL_HARDWARE_STATUS")); //No I18N
                arrayProps.put("MODEL", (String) map1.get("MODEL")); //No I18N
                arrayProps.put("DESCRIPTION", (String) map1.get("DESCRIPTION")); //No I18N
                arrayProps.put("MANUFACTURER", (String) map1.get("MANUFACTURER")); //No I18N
                arrayProps.put("LOCATION", (String) map1.get("LOCATION")); //No I18N
                arrayProps.put("CONTACT_NAME", (String) map1.get("CONTACT_NAME")); //No I18N
                arrayProps.put("CONTACT_NUMBER", (String) map1.get("CONTACT_NUMBER")); //No I18N
                arrayProps.put("ASSET_NUMBER", (String) map1.get("ASSET_NUMBER")); //No I18N
                arrayProps.put("SERIAL_NUMBER", (String) map1.get("SERIAL_NUMBER")); //No I18N
                //Add the drive count
                arrayProps.put("NO_OF_DRIVES", new Integer(0)); //No I18N

                //Add Array Information from Table 2
                HashMap map2 = (HashMap) t2.get(key);
                // The t2 lookup uses the same key; a missing entry leaves the IP properties off
                // this array.
                if (map2 != null) {
                    arrayProps.put("ARRAY_IP", (String) map2.get("ARRAY_IP")); //No I18N
                    arrayProps.put("PILOT_1_IP", (String) map2.get("PILOT_1_IP")); //No I18N
                    arrayProps.put("PILOT_2_IP", (String) map2.get("PILOT_2_IP")); //No I18N
                } else {
                    out.warning("[ PillarRaidDataCollector - buildArrayComponentMap ] Instance for this array is not available in Table 2");
                }

                //Add Array Capacity Information from Table 3
                HashMap map3 = (HashMap) t3.get(key);
                // Without a t3 entry this array gets none of the capacity or utilization
                // properties.
                if (map3 != null) {

                    // TOTAL_CAPACITY stays a String, while every other capacity below becomes a
                    // Double.
                    arrayProps.put("TOTAL_CAPACITY", (String) map3.get("TOTAL_CAPACITY")); //No I18N
                    // new Double throws on empty or non-numeric text, and that failure ends the
                    // merge for every array.
                    arrayProps.put("USED_CAPACITY", new Double((String) map3.get("USED_CAPACITY"))); //No I18N
                    arrayProps.put("FREE_CAPACITY", new Double((String) map3.get("FREE_CAPACITY"))); //No I18N
                    arrayProps.put("UNAVAILABLE_CAPACITY", new Double((String) map3.get("UNAVAILABLE_CAPACITY"))); //No I18N
                    arrayProps.put("ALLOCATED_CAPACITY", new Double((String) map3.get("ALLOCATED_CAPACITY"))); //No I18N
                    arrayProps.put("MAXIMUM_COMMITTED_CAPACITY", new Double((String) map3.get("MAXIMUM_COMMITTED_CAPACITY"))); //No I18N
                    // Re-parses the utilization text built in fetchRaid; "25.0", "Infinity" and
                    // "NaN" are all accepted.
                    arrayProps.put("CAPACITY_UTILIZATION", new Double((String) map3.get("CAPACITY_UTILIZATION"))); //No I18N
                } else {
                    out.warning("[ PillarRaidDataCollector - buildArrayComponentMap ] Instance for this array is not available in Table 3");
                }

                //Add SC Capacity Information from Table 4
                HashMap map4 = (HashMap) t4.get(key);
                // Without a t4 entry this array gets no SC properties.
                if (map4 != null) {
                    // Each SC capacity must parse as Double, or the whole merge fails.
                    arrayProps.put("SC_TOTAL_CAPACITY", new Double((String) map4.get("SC_TOTAL_CAPACITY"))); //No I18N
                    arrayProps.put("SC_USED_CAPACITY", new Double((String) map4.get("SC_USED_CAPACITY"))); //No I18N
                    arrayProps.put("SC_FREE_CAPACITY", new Double((String) map4.get("SC_FREE_CAPACITY"))); //No I18N
                    arrayProps.put("SC_UNAVAILABLE_CAPACITY", new Double((String) map4.get("SC_UNAVAILABLE_CAPACITY"))); //No I18N
                    arrayProps.put("SC_MAXIMUM_COMMITTED_CAPACITY", new Double((String) map4.get("SC_MAXIMUM_COMMITTED_CAPACITY"))); //No I18N
                } else {
                    out.warning("[ PillarRaidDataCollector - buildArrayComponentMap ] Instance for this array is not available in Table 4");
                }
                //Add the component to componentMap
                componentMap.put(key, component);
            }
        }
        // Logs the finished map before it goes back to fetchRaid.
        out.info("[ PillarRaidDataCollector - buildArrayComponentMap ] Component Map = " + componentMap);
        // An empty map when t1 was empty or null.
        return componentMap;
    }
}
