package com.me.opstor.constants;

/**
 * SNMP OIDs of the Pillar Axiom 600 (enterprise 15397, Pillar Data Systems) that the Pillar data
 * collector walks. Each constant is the column list of one table of the Axiom subtree
 * ({@code .1.3.6.1.4.1.15397.2}); a table's entry is {@code <table>.1} and its columns are numbered from 1, in
 * the order the collector reads them. The instance after a column is the table index
 * (e.g. slammer.controlUnit.port).
 */
public class PillarAxiom600Constants {

	private static final String AXIOM = ".1.3.6.1.4.1.15397.2";

	private static String[] columns(String entry, int count) {
		String[] oids = new String[count];
		for (int i = 0; i < count; i++) {
			oids[i] = AXIOM + "." + entry + "." + (i + 1);
		}
		return oids;
	}

	// Array (system) information, one row per array
	/** 1.1.1: name, bootState, overallSystemStatus, overallHardwareStatus, model, description, manufacturer, location, contactName, contactNumber, assetNumber, serialNumber */
	public static final String[] ARRAY_OID_SET1 = columns("1.1.1", 12);
	/** 1.2.1: arrayIpAddress, pilot1IpAddress, pilot2IpAddress */
	public static final String[] ARRAY_OID_SET2 = columns("1.2.1", 3);
	/** 1.3.1: totalCapacity, usedCapacity, freeCapacity, unavailableCapacity, allocatedCapacity, maximumCommittedCapacity */
	public static final String[] ARRAY_OID_SET3 = columns("1.3.1", 6);
	/** 1.4.1: storageClassTotalCapacity, storageClassUsedCapacity, storageClassFreeCapacity, storageClassUnavailableCapacity, storageClassMaximumCommittedCapacity */
	public static final String[] ARRAY_OID_SET4 = columns("1.4.1", 5);

	// Pilot (management controller), index pilot[.controlUnit]
	/** 2.1.1: hwComponentStatus, managementState */
	public static final String[] PILOT_OIDS = columns("2.1.1", 2);
	/** 2.2.1: pilotId, operationMode, enclosureAssemblyNumber, enclosureDescription, enclosureSerialNumber, fruAssemblyNumber, fruDescription, serialNumber, osVersion, pacmanVersion, hwComponentStatus */
	public static final String[] PILOT_CONTROL_UNIT_OIDS = columns("2.2.1", 11);

	// Slammer (storage controller), index slammer[.controlUnit[.item]]
	/** 3.1.1: id, fqn, managementState, name, serialNumber, type, modelType, overallStatus, temperatureStatus */
	public static final String[] SLAMMER_OIDS = columns("3.1.1", 9);
	/** 3.2.1: status, partNumber, serialNumber */
	public static final String[] SLAMMER_CHASSIS_OIDS = columns("3.2.1", 3);
	/** 3.3.1: number, id, fqn, memoryInGB, fruStatus, fruTemperatureStatus, slammerNodeStatus */
	public static final String[] SLAMMER_CONTROL_UNIT_OIDS = columns("3.3.1", 7);
	/** 3.4.1: hwComponentStatus, model, serialNumber, numberOfProcessors, temperatureStatus */
	public static final String[] SLAMMER_CONTROL_UNIT_MOTHER_BOARD_OIDS = columns("3.4.1", 5);
	/** 3.5.1: model, serialNumber, hwComponentStatus */
	public static final String[] SLAMMER_CONTROL_UNIT_BATTERY_OIDS = columns("3.5.1", 3);
	/** 3.6.1: hwComponentStatus, model, serialNumber, number */
	public static final String[] SLAMMER_CONTROL_UNIT_FAN_OIDS = columns("3.6.1", 4);
	/** 3.7.1: hwComponentStatus, model, serialNumber, number */
	public static final String[] SLAMMER_CONTROL_UNIT_POWER_SUPPLY_OIDS = columns("3.7.1", 4);
	/** 3.8.1: model, serialNumber, hwComponentStatus */
	public static final String[] SLAMMER_CONTROL_UNIT_NIM_OIDS = columns("3.8.1", 3);
	/** 3.9.1: portName, type, topology, operStatus, speed, wwn */
	public static final String[] SLAMMER_CONTROL_UNIT_NIM_FC_PORT_OIDS = columns("3.9.1", 6);
	/** 3.10.1: model, serialNumber, hwComponentStatus */
	public static final String[] SLAMMER_CONTROL_UNIT_PIM_OIDS = columns("3.10.1", 3);
	/** 3.11.1: type, topology, operStatus, speed */
	public static final String[] SLAMMER_CONTROL_UNIT_PIM_FC_PORT_OIDS = columns("3.11.1", 4);
	/** 3.12.1: type, speed, operStatus, macAddress */
	public static final String[] SLAMMER_CONTROL_UNIT_PIM_ETHERNET_PORT_OIDS = columns("3.12.1", 4);

	// Brick (drive enclosure), index brick[.item[.port]]
	/** 4.1.1: id, fqn, managementState, name, serialNumber, enclosureType, overallStatus, fruStatusRollup, temperatureStatusRollup */
	public static final String[] BRICK_OIDS = columns("4.1.1", 9);
	/** 4.2.1: hwComponentStatus, model, serialNumber */
	public static final String[] BRICK_CHASSIS_OIDS = columns("4.2.1", 3);
	/** 4.3.1: hwComponentStatus, model, serialNumber */
	public static final String[] BRICK_ES_MODULE_OIDS = columns("4.3.1", 3);
	/** 4.4.1: hwComponentStatus, temperatureStatus, model, serialNumber, firmwareVersion, number */
	public static final String[] BRICK_CONTROLLER_OIDS = columns("4.4.1", 6);
	/** 4.5.1: hwComponentStatus, temperatureStatus, model, serialNumber, numberOfTemperatureSensors, numberOfFans, numberOfFailedFans, number */
	public static final String[] BRICK_POWER_SUPPLY_FAN_MODULE_OIDS = columns("4.5.1", 8);
	/** 4.6.1: status, model, serialNumber, firmwareVersion, slot, isSpare, capacity */
	public static final String[] BRICK_DISK_OIDS = columns("4.6.1", 7);
	/** 4.7.1: operStatus, type, speed, topology */
	public static final String[] BRICK_FC_PORT_OIDS = columns("4.7.1", 4);
	/** 4.8.1: id, fqn, storageDomainId, storageDomainFqn, mediaType, storageClass, overallStatus, totalCapacity, freeCapacity, allocatedCapacity, unavailableCapacity */
	public static final String[] BRICK_NODE_OIDS = columns("4.8.1", 11);

	// LUNs, volume groups and their mapping to SAN hosts
	/** 5.1.1: allocatedCapacity, usedCapacity, maximumCapacity, physicalAllocatedCapacity, physicalUsedCapacity, physicalMaximumCapacity, maximumRepositoryCapacity, physicalMaximumRepositoryCapacity, physicalAllocatedRepositoryCapacity, usedRepositoryCapacity, id, fqn, managementState, uid, name, slammerNodeId, slammerNodeFqn, volumeGroupId, volumeGroupFqn, currentOwnerSlammerId, currentOwnerSlammerFqn, storageDomainId, storageDomainFqn, isHostMapped, profileId, profileFqn, qosRedundancy, qosPerformanceBand, qosQueuingPriority, qosAccessBias, qosIoBias, storageClass, fcAccessEnabled, iscsiAccessEnabled, status, active, clone, creationTime */
	public static final String[] LUN_OIDS = columns("5.1.1", 38);
	/** 5.2.1: id, fqn, name, parentGroupId, parentGroupFqn, maximumCapacity, allocatedCapacity, usedCapacity, physicalAllocatedCapacity, physicalUsedCapacity */
	public static final String[] VOLUME_GROUP_OIDS = columns("5.2.1", 10);
	/** 5.3.1: hostId, hostFqn, lunId, lunFqn */
	public static final String[] LUN_HOST_MAP_OIDS = columns("5.3.1", 4);
	/** 5.4.1: lunHostMapId, lunHostMapFqn, initiatorPairId, initiatorPairFqn, initiatorPairLunNumber, mappingType */
	public static final String[] LUN_HOST_INITIATOR_PAIR_OIDS = columns("5.4.1", 6);

	// SAN hosts and their initiators, index host[.initiator]
	/** 6.1.1: id, fqn, name, creator, managementState */
	public static final String[] SAN_HOST_OIDS = columns("6.1.1", 5);
	/** 6.2.1: id, fqn, wwn */
	public static final String[] SAN_HOST_FC_INITIATOR_OIDS = columns("6.2.1", 3);
	/** 6.3.1: id, fqn, name, ipAddress, alias */
	public static final String[] SAN_HOST_ISCSI_INITIATOR_OIDS = columns("6.3.1", 5);

}
