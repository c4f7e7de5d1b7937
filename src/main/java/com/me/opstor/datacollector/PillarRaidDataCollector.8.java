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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Gathers RAID array information from a Pillar device over SNMP, reading
 * several OID sets in turn and building the component map from the
 * collected tables.
 */
public class PillarRaidDataCollector {

    private static SANLogger out = new SANLogger(PillarRaidDataCollector.class.getName());
    private String ip = null;
    long deviceId = -1;
    Properties deviceProps = null;

    public Map<String, ComponentModel> fetchRaid() throws Exception {
        Map<String, ComponentModel> componentMap = null;
        out.info("[ PillarRaidDataCollector - fetchRaid ] fetchRaid...");
        try {
            if ( deviceId != -1) {
                deviceProps = CredentialsUtil.getInstance()
                        .getOpStorSNMPDeviceCredentials(deviceId);
                deviceProps.put("ipAddress", ip);
            }
            SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);

            //Fetch the Array Information by doing SNMPWalk on ARRAY_OID_SET1
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET1);
            target.setAttemptComplete(true);
            int agentStatus;
            Hashtable arrayOIDSet1Table = new Hashtable();
            SnmpVarBind[][] raidTable = SnmpUtil.
                    rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET1, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET1[0]);
                        try {
                            out.info("[ PillarRaidDataCollector - fetchRaid ] Before Array Instance = " + arrayInstance);
                            arrayInstance = arrayInstance.replace(".", "");
                            out.info("[ PillarRaidDataCollector - fetchRaid ] After Array Instance = " + arrayInstance);
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifyin Array Instance. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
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

                        arrayOIDSet1Table.put(arrayInstance, arrayMap);
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                    } else {
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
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
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET2);
            target.setAttemptComplete(true);
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET2, 0);

            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET2[0]);
                        try {
                            arrayInstance = arrayInstance.replace(".", "");
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in second set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in second table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();

                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("ARRAY_IP", resultArr[0]); //No I18N
                        arrayMap.put("PILOT_1_IP", resultArr[1]); //No I18N
                        arrayMap.put("PILOT_2_IP", resultArr[2]); //No I18N

                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                        arrayOIDSet2Table.put(arrayInstance, arrayMap);
                    } else {
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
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
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET3);
            target.setAttemptComplete(true);
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET3, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET3[0]);
                        try {
                            arrayInstance = arrayInstance.replace(".", "");
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in third set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in third table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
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
                            configuredCapacity = Double.valueOf(resultArr[4]);
                            usedCapacity = Double.valueOf(resultArr[1]);
                            utilization = (usedCapacity/configuredCapacity)*100+"";
                        } catch (Exception e) {
                            out.warning("[ Pillarraiddatacollector - fetchRaid ] Exception while calaculation Array Capacity Utilization. Configured Capacity = "+configuredCapacity+". Used Capacity = "+usedCapacity);
                            out.throwing(e);
                        }
                        arrayMap.put("CAPACITY_UTILIZATION", utilization); //No I18N
                        
                        arrayOIDSet3Table.put(arrayInstance, arrayMap);
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                    } else {
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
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
            target.setObjectIDList(PillarAxiom600Constants.ARRAY_OID_SET4);
            target.setAttemptComplete(true);
            raidTable = SnmpUtil.rearrangeVarBindTableForHoles(target.
                    snmpGetAllVariableBindings(), PillarAxiom600Constants.ARRAY_OID_SET4, 0);
            if (raidTable != null) {
                for (int raidTableIdx = 0; raidTableIdx < raidTable.length; raidTableIdx++) {
                    SnmpVarBind[] varBindArr = raidTable[raidTableIdx];
                    SnmpVar[] raidVarArr = SnmpUtil.getVariablesFromVarBinds(varBindArr);
                    if (raidVarArr != null) {
                        String resultArr[] = SnmpUtil.processResponse(raidVarArr);
                        String arrayInstance = SnmpUtil.getInstanceString(varBindArr[0],
                                PillarAxiom600Constants.ARRAY_OID_SET4[0]);
                        try {
                            arrayInstance = arrayInstance.replace(".", "");
                            arrayInstance = arrayInstance.substring(1);
                        } catch(Exception e) {
                            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while identifying Array Instance in fourth set. Message = " + e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Instance in 4th table = " + arrayInstance);
                        //Store the results in a map for further processing.
                        HashMap arrayMap = new HashMap();
                        arrayMap.put("ARRAY_INSTANCE", arrayInstance);
                        arrayMap.put("SC_TOTAL_CAPACITY", resultArr[0]); //No I18N
                        arrayMap.put("SC_USED_CAPACITY", resultArr[1]); //No I18N
                        arrayMap.put("SC_FREE_CAPACITY", resultArr[2]); //No I18N
                        arrayMap.put("SC_UNAVAILABLE_CAPACITY", resultArr[3]); //No I18N
                        arrayMap.put("SC_MAXIMUM_COMMITTED_CAPACITY", resultArr[4]); //No I18N
                        out.info("[ PillarRaidDataCollector - fetchRaid ] Array Map = " + arrayMap);
                        arrayOIDSet4Table.put(arrayInstance, arrayMap);
                    } else {
                        agentStatus = target.getErrorCode();
                        int agentExceptionCode = target.getExceptionCode();
                        out.warning("[ PillarRaidDataCollector - fetchRaid ] Error Code " + agentStatus + ". Error String " + agentExceptionCode);
                    }
                }

            } else {
                agentStatus = target.getErrorCode();
                int agentExceptionCode = target.getExceptionCode();
                if (agentStatus == 22) {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Array Fourth Request timed out");
                } else {
                    out.warning("[ PillarRaidDataCollector - fetchRaid ] Either no response or null response.Error Code " + agentStatus + " Error String " + agentExceptionCode);
                }
            }
            target.releaseResources();
            //Build the componentMap
            componentMap = buildArrayComponentMap(arrayOIDSet1Table, arrayOIDSet2Table, arrayOIDSet3Table, arrayOIDSet4Table);
        } catch (Exception e) {
            out.warning("[ PillarRaidDataCollector - fetchRaid ] Exception while trying to RAID Information. Message =  " + e.getMessage());
            out.throwing(e);
            componentMap = null;
        }
        return componentMap;
    }

    private Map buildArrayComponentMap(Hashtable t1, Hashtable t2, Hashtable t3, Hashtable t4) throws Exception {
        Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();
        if (t1 != null) {
            Iterator iterator = t1.keySet().iterator();
            while (iterator.hasNext()) {
                ManagedObjectComponent component = new ManagedObjectComponent();
                component.setComponentName("PillarRaid");
                String key = (String) iterator.next();
                HashMap map1 = (HashMap) t1.get(key);
                Map arrayProps = ((ManagedObjectComponent) component).getPropertyMap();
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
                if (map2 != null) {
                    arrayProps.put("ARRAY_IP", (String) map2.get("ARRAY_IP")); //No I18N
                    arrayProps.put("PILOT_1_IP", (String) map2.get("PILOT_1_IP")); //No I18N
                    arrayProps.put("PILOT_2_IP", (String) map2.get("PILOT_2_IP")); //No I18N
                } else {
                    out.warning("[ PillarRaidDataCollector - buildArrayComponentMap ] Instance for this array is not available in Table 2");
                }

                //Add Array Capacity Information from Table 3
                HashMap map3 = (HashMap) t3.get(key);
                if (map3 != null) {

                    arrayProps.put("TOTAL_CAPACITY", (String) map3.get("TOTAL_CAPACITY")); //No I18N
                    arrayProps.put("USED_CAPACITY", new Double((String) map3.get("USED_CAPACITY"))); //No I18N
                    arrayProps.put("FREE_CAPACITY", new Double((String) map3.get("FREE_CAPACITY"))); //No I18N
                    arrayProps.put("UNAVAILABLE_CAPACITY", new Double((String) map3.get("UNAVAILABLE_CAPACITY"))); //No I18N
                    arrayProps.put("ALLOCATED_CAPACITY", new Double((String) map3.get("ALLOCATED_CAPACITY"))); //No I18N
                    arrayProps.put("MAXIMUM_COMMITTED_CAPACITY", new Double((String) map3.get("MAXIMUM_COMMITTED_CAPACITY"))); //No I18N
                    arrayProps.put("CAPACITY_UTILIZATION", new Double((String) map3.get("CAPACITY_UTILIZATION"))); //No I18N
                } else {
                    out.warning("[ PillarRaidDataCollector - buildArrayComponentMap ] Instance for this array is not available in Table 3");
                }

                //Add SC Capacity Information from Table 4
                HashMap map4 = (HashMap) t4.get(key);
                if (map4 != null) {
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
        out.info("[ PillarRaidDataCollector - buildArrayComponentMap ] Component Map = " + componentMap);
        return componentMap;
    }
}
