package com.me.opstor.constants;

/**
 * SNMP OIDs of storage devices modelled over SNMP (column lists walked as
 * tables, in the order the modellers read the values).
 */
public class StorageSNMPOID {

	private static final String SYNOLOGY = ".1.3.6.1.4.1.6574";

	/** SYNOLOGY-DISK-MIB diskTable: diskID, diskModel, diskType, diskStatus, diskTemperature */
	public static final String[] SYNOLOGY_DISK_ATTRIBUTES = { SYNOLOGY + ".2.1.1.2", SYNOLOGY + ".2.1.1.3",
			SYNOLOGY + ".2.1.1.4", SYNOLOGY + ".2.1.1.5", SYNOLOGY + ".2.1.1.6" };

	/** SYNOLOGY-RAID-MIB raidTable: raidName, raidStatus, raidFreeSize, raidTotalSize */
	public static final String[] SYNOLOGY_RAID_ATTRIBUTES = { SYNOLOGY + ".3.1.1.2", SYNOLOGY + ".3.1.1.3",
			SYNOLOGY + ".3.1.1.4", SYNOLOGY + ".3.1.1.5" };

	/**
	 * SYNOLOGY-UPS-MIB: upsDeviceModel, upsDeviceManufacturer, upsDeviceType, upsDeviceLocation,
	 * upsInfoStatus, upsBatteryCurrentValue, upsBatteryTemperatureValue, upsBatteryChargeWarning,
	 * upsBatteryChargeValue, upsDeviceSerial, upsBatteryCapacity
	 */
	public static final String[] SYNOLOGY_UPS_ATTRIBUTES = { SYNOLOGY + ".4.1.1", SYNOLOGY + ".4.1.2",
			SYNOLOGY + ".4.1.4", SYNOLOGY + ".4.1.7", SYNOLOGY + ".4.2.1", SYNOLOGY + ".4.3.4.1", SYNOLOGY + ".4.3.5.1",
			SYNOLOGY + ".4.3.1.4", SYNOLOGY + ".4.3.1.1", SYNOLOGY + ".4.1.3", SYNOLOGY + ".4.3.3" };

	/** SYNOLOGY-ISCSILUN-MIB iSCSILUNInfoTable: iSCSILUNUUID, iSCSILUNName, iSCSILUNType */
	public static final String[] SYNOLOGY_LUN_ATTARIBUTES = { SYNOLOGY + ".104.1.1.2", SYNOLOGY + ".104.1.1.3",
			SYNOLOGY + ".104.1.1.4" };

	/** SYNOLOGY-EBOX-MIB eboxTable: eboxModel, eboxPower, eboxRedundantPower */
	public static final String[] SYNOLOGY_EBOX_ATTRIBUTES = { SYNOLOGY + ".105.1.1.2", SYNOLOGY + ".105.1.1.3",
			SYNOLOGY + ".105.1.1.4" };
}
