package com.me.opstor.statuspoll.helper;

/**
 * Polls an EMC Isilon cluster (modelId 62, SNMP and OneFS SSH CLI) for the
 * values that change after modelling, and updates the inventory rows that
 * the modeller ({@link com.me.opstor.utils.EMCIsilonModellerDAOUtil}) wrote.
 * Each update logs and skips what it cannot read.
 */
public interface EMCIsilonStatusPollingHelper {

	/** Cluster health and file system capacity (Raid row, cluster status). */
	public void updateClusterStatsInfo();

	/** Size of each snapshot. */
	public void updateClusterSnapshotStatsInfo();

	/** Capacity and health of each node. */
	public void updateNodeStatsInfo();

	/** State of each drive. */
	public void updateDiskStatsInfo();

	/** Fan speeds of the node that answers SNMP. */
	public void updateFanSpeed();

	/** Power sensor values of the node that answers SNMP. */
	public void updatePowerSensorValue();

	/** Temperature sensor values of the node that answers SNMP. */
	public void updateTemperatureSensorValue();
}
