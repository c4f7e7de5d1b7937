package com.me.opstor.constants;

import com.adventnet.snmp.snmp2.SnmpOID;

/**
 * SNMP OIDs of EMC Isilon (ISILON-MIB, enterprise 12124).
 */
public class EMCIsilonSNMPConstants {

	private static final String ISILON = ".1.3.6.1.4.1.12124";

	/** clusterStatus: clusterName, clusterHealth, clusterGUID, nodeCount, configuredNodes, onlineNodes, offlineNodes */
	public static final String[] CLUSTERINFO_OIDS = { ISILON + ".1.1.1", ISILON + ".1.1.2", ISILON + ".1.1.3",
			ISILON + ".1.1.4", ISILON + ".1.1.5", ISILON + ".1.1.6", ISILON + ".1.1.7" };

	/** clusterHealth, ifsTotalBytes, ifsUsedBytes, ifsAvailableBytes (scalars) */
	public static final String[] CLUSTER_STATS_OIDS = { ISILON + ".1.1.2.0", ISILON + ".1.3.1.0", ISILON + ".1.3.2.0",
			ISILON + ".1.3.3.0" };

	/** clusterName, clusterHealth, clusterGUID, nodeCount, ifsTotalBytes, ifsUsedBytes, ifsAvailableBytes (scalars) */
	public static final String[] CLUSTER_MODEL_OIDS = { CLUSTERINFO_OIDS[0] + ".0", CLUSTERINFO_OIDS[1] + ".0", CLUSTERINFO_OIDS[2] + ".0",
			CLUSTERINFO_OIDS[3] + ".0", CLUSTER_STATS_OIDS[1], CLUSTER_STATS_OIDS[2], CLUSTER_STATS_OIDS[3] };

	/** chassisTable: chassisNumber, chassisConfigNumber, chassisSerialNumber, chassisModel */
	public static final String[] CHASSIS_OIDS = { ISILON + ".2.51.1.1.1", ISILON + ".2.51.1.1.2", ISILON + ".2.51.1.1.3", ISILON + ".2.51.1.1.4" };

	/** nodeName of the node that answers (scalar) */
	public static final String NODE_NAME_OID = ISILON + ".2.1.1.0";

	/** fanTable: fanName, fanDescription, fanSpeed */
	public static final String[] FAN_OIDS = { ISILON + ".2.53.1.1.2", ISILON + ".2.53.1.1.3", ISILON + ".2.53.1.1.4" };

	/** tempSensorTable: tempSensorName, tempSensorDescription, tempSensorValue */
	public static final String[] TEMPERATURE_SENSOR_OIDS = { ISILON + ".2.54.1.1.2", ISILON + ".2.54.1.1.3",
			ISILON + ".2.54.1.1.4" };

	/** powerSensorTable: powerSensorName, powerSensorDescription, powerSensorValue */
	public static final String[] POWER_SENSOR_OIDS = { ISILON + ".2.55.1.1.2", ISILON + ".2.55.1.1.3",
			ISILON + ".2.55.1.1.4" };

	/** @return the OIDs as SNMP OID objects */
	public static SnmpOID[] getIsilonSnmpOID(String[] oids) {
		SnmpOID[] snmpOIDs = new SnmpOID[oids.length];
		for (int i = 0; i < oids.length; i++) {
			snmpOIDs[i] = new SnmpOID(oids[i]);
		}
		return snmpOIDs;
	}
}
