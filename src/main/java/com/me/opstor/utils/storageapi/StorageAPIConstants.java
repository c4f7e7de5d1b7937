/*
 * Holds the shared constants of the storage API collectors: database table names, an integer code
 * for each kind of storage component, numeric port and hardware type codes, and three lookup maps.
 * The component codes serve two purposes. StorageApi.handleStorageObjects switches on them to pick
 * a database step, and storageComponentVsId turns a lower-case component name into a code.
 * API_POLLERLIST and storageComponentVsId are filled by static initializers when the class loads.
 * The credential-to-table map is built on the first call to getCredentialTypeVsTableMap. All three
 * maps are mutable and shared by every caller.
 */
package com.me.opstor.utils.storageapi;

import java.util.HashMap;
import java.util.Map;

public class StorageAPIConstants {

	/**
	 * A long with the value 78, which is also one of the string keys of API_POLLERLIST. A lookup
	 * there needs the string "78", because a Long key never equals a String key.
	 */
	public static final long CUSTOM_MONITORID = 78;
	
	// Component to the type of mapping table
	public static final String SNMP_CREDENTIAL = "SNMP";
	/**
	 * Each *_CREDENTIAL value pairs with the *_MAP_TABLE constant below it.
	 * getCredentialTypeVsTableMap joins the five pairs, so a new credential type needs both
	 * constants and a put there.
	 */
	public static final String SNMP_MAP_TABLE = "SNMPCredentialMap";

	public static final String SMI_CREDENTIAL = "SMI";
	public static final String SMI_MAP_TABLE = "SANSMICredentialMap";

	public static final String CLI_CREDENTIAL = "CLI";
	public static final String CLI_MAP_TABLE = "SANCLICredentialMap";

	public static final String STORAGEAPI_CREDENTIAL = "StorageAPI";
	public static final String STORAGEAPI_MAP_TABLE = "SANStorageAPICredentialMap";

	public static final String NETAPPAPI_CREDENTIAL = "NetAppAPI";
	public static final String NETAPPAPI_MAP_TABLE = "SANNetAppAPICredentialMap";
	
	// Table name for storage
	public static final String STORAGE_DATE_FORMAT = "dd MMM yyyy HH:mm:ss";
	/**
	 * The table names are plain strings, and nothing in this class checks them against a schema,
	 * so a misspelling is not caught at compile time.
	 */
	public static final String RAID_TABLE = "Raid";
	public static final String PRODUCTINFO_TABLE = "ProductInfo";
	public static final String CHASSIS_TABLE = "STORAGECHASSIS";
	public static final String CONTROLLER_TABLE = "RaidController";
	public static final String HARDWARE_TABLE = "STORAGEHARDWAREDETAILS";
	public static final String MEMORY_TABLE = "STORAGEMEMORYDETAILS";
	public static final String PORTTYPE_TABLE = "STORAGEPORTTYPE";
	public static final String PORT_TABLE = "STORAGEPORTDETAILS";
	public static final String PORTWWN_TABLE = "STORAGEPORTWWN";
	public static final String PORTINITIATOR_TABLE = "STORAGEPORTINITIATOR";
	public static final String STORAGEPOOL_TABLE = "STORAGEPOOLDETAILS";
	public static final String VOLUME_TABLE = "STORAGEVOLUMEINFO";
	public static final String VOLUMEGROUP_TABLE = "STORAGEVOLUMEGROUP";
	public static final String SNAPSHOT_TABLE = "STORAGESNAPSHOTDETAILS";
	public static final String HOST_TABLE = "STORAGEHOSTNAME";
	public static final String HOSTDETAILS_TABLE = "STORAGEHOSTDETAILS";
	public static final String HOSTGROUP_TABLE = "STORAGEHOSTGROUP";
	public static final String HOSTGROUPTOHOST_TABLE = "STORAGEHOSTGROUPTOHOST";
	public static final String HOSTWWN_TABLE = "STORAGEHOSTWWN";
	public static final String FOLDER_TABLE = "STORAGEFOLDERINFO";
	public static final String NODE_TABLE = "STORAGENODEDETAILS";
	public static final String MONITOR_TABLE = "StorageModelToGraph";
	public static final String LUN_TABLE = "STORAGELUNDETAILS";
	public static final String LUNGROUP_TABLE = "STORAGELUNGROUPDETAILS";
	public static final String FILESYSTEM_TABLE = "STORAGEFILESYSTEMDETAILS";
	public static final String SHAREDINFO_TABLE = "STORAGESHAREDINFO";
	public static final String MAPVIEW_TABLE = "STORAGEMAPPINGVIEW";
	public static final String DISKPOOL_TABLE = "STORAGEDISKPOOLDETAILS";
	public static final String QTREE_TABLE = "STORAGEQTREEDETAILS";
	public static final String AGGREGATE_TABLE = "STORAGEAGGREGATEDETAILS";
	public static final String QUOTA_TABLE = "STORAGEQUOTADETAILS";
	public static final String SHELF_TABLE = "STORAGESHELFDETAILS";
	public static final String VSERVER_TABLE = "STORAGEVSERVERDETAILS";
	public static final String STORAGECOMPONENTS_TABLE = "StorageComponents";
	public static final String STORAGECOMPONENTSMAPPING_TABLE ="StorageComponentMapping";
	
	public static final String UMDSTOAREGDATA_TABLE = "UMDSTORAGEDATA";
	public static final String DISK_TABLE = "SANDiskDrive"; 
	// Component codes
	public static final int CONTROLLER_COMPONENT = 1;
	/**
	 * Component codes run from 1 to 26 with no gaps. Each code is a case label in
	 * StorageApi.handleStorageObjects and a value in storageComponentVsId, so a new code needs an
	 * entry in both places.
	 */
	public static final int PORT_COMPONENT = 2;
	public static final int NODE_COMPONENT = 3;
	public static final int CHASSIS_COMPONENT = 4;
	public static final int HARDWARE_COMPONENT = 5;
	public static final int HOST_COMPONENT = 6;
	public static final int DISK_COMPONENT = 7;
	public static final int STORAGEPOOL_COMPONENT = 8;
	public static final int VOLUME_COMPONENT = 9;
	public static final int FOLDER_COMPONENT = 10;
	public static final int VOLUMEGROUP_COMPONENT = 11;
	public static final int SNAPSHOT_COMPONENT = 12;
	public static final int HOSTGROUP_COMPONENT = 13;
	public static final int MEMORY_COMPONENT = 14;
	public static final int LUN_COMPONENT = 15;
	public static final int LUNGROUP_COMPONENT = 16;
	public static final int FILESYSTEM_COMPONENT = 17;
	public static final int SHARED_COMPONENT = 18;
	public static final int DISKPOOL_COMPONENT = 19;
	public static final int AGGREGATE_COMPONENT = 20;
	public static final int QUOTA_COMPONENT = 21;
	public static final int QTREE_COMPONENT = 22;
	public static final int MAPPINGVIEW_COMPONENT = 23;
	public static final int PORTCONNECTION_COMPONENT = 24;
	public static final int SHELF_COMPONENT = 25;
	public static final int VIRTUALSERVER_COMPONENT = 26;

	// PORT TYPE FOR STORAGE
	public static final long UNKNOWN_PORT = 1;
    /**
     * Port type codes run from 1 to 15, with UNKNOWN_PORT as 1. They are long, unlike the int
     * component codes.
     */
    public static final long ETHERNET_PORT = 2;
    public static final long SAS_PORT = 3;
    public static final long FC_PORT = 4;
    public static final long INFINIBAND_PORT = 5;
    public static final long FCOE_PORT = 6;
    public static final long SERIAL_PORT = 7;
    public static final long LIF_PORT = 8;
    public static final long ISCSI_PORT = 9;
    public static final long IFCP_PORT = 10;
    public static final long AOE_PORT =11;
    public static final long VLAN_PORT = 12;
    public static final long VIRUTALIP_PORT = 13;
    public static final long INTERFACE_GROUP_PORT = 14;
    public static final long PHYSICAL_PORT = 15;
	
    // HardwareType Values
    public static final long UNKNOWN_HARDWARE = 1;
    /**
     * Hardware type codes run from 1 to 8, with UNKNOWN_HARDWARE as 1. Two of the names end in
     * _UNIT rather than _HARDWARE but share the same numbering.
     */
    public static final long FAN_HARDWARE = 2;
    public static final long POWERSUPPLY_HARDWARE = 3;
    public static final long TEMPERATURE_HARDWARE = 4;
    public static final long BATTERY_HARDWARE = 5;    
    public static final long SYSTEMCAPACITOR_UNIT = 6;
    public static final long SFP_UNIT = 7;
    public static final long UPS_HARDWARE = 8;
    
    
  
	/**
	 * Stays null until getCredentialTypeVsTableMap first runs, so read it only through that
	 * method.
	 */
	private static Map<String, String> credentialTypevsMapTable = null;
	/**
	 * Raw HashMap keyed by a numeric string, holding a fully qualified class name. The final
	 * modifier only fixes the reference, so entries can still change at run time. Iteration order
	 * does not follow the insertion order below.
	 */
	public static final Map<String, String> API_POLLERLIST = new HashMap();
	static {
		// Class names are only strings here, so a renamed or moved class is not caught at compile
		// time. Such an error appears only when something loads the class by that name. Each key
		// must stay unique, because a repeated put replaces the earlier class.
		API_POLLERLIST.put("72", "com.me.opstor.utils.storageapi.PureStorageAPIPoller");
		API_POLLERLIST.put("71", "com.me.opstor.utils.storageapi.NimbleApiPoller");
		API_POLLERLIST.put("70", "com.me.opstor.performance.DellCompellentPoller");
		API_POLLERLIST.put("73", "com.me.opstor.performance.OntapClusterPoller");
		API_POLLERLIST.put("74", "com.me.opstor.utils.storageapi.HuaweiStorageAPIPoller");
		API_POLLERLIST.put("75", "com.me.opstor.utils.storageapi.HitachiStorageApiPoller");
		API_POLLERLIST.put("76", "com.me.opstor.utils.storageapi.FujitsuStorageApiPoller");
		API_POLLERLIST.put("78", "com.me.opstor.utils.storageapi.HuaweiDeviceSMIPoller");
		API_POLLERLIST.put("79", "com.me.opstor.utils.storageapi.HuaweiClusterAPIPoller");
		API_POLLERLIST.put("80", "com.me.opstor.utils.storageapi.FusionStorageAPIPoller");
		API_POLLERLIST.put("81", "com.me.opstor.utils.storageapi.INFINIStorageAPIPoller");
		API_POLLERLIST.put("34", "com.me.opstor.utils.storageapi.EMCSymmetrixSMIPoller");
		API_POLLERLIST.put("82", "com.me.opstor.performance.HPEStoragePoller");
		API_POLLERLIST.put("83", "com.me.opstor.utils.storageapi.KaminarioAPIPoller");
		API_POLLERLIST.put("86", "com.me.opstor.performance.IBMDSStoragePoller");

		API_POLLERLIST.put("51", "com.me.opstor.performance.HPThreeParPoller");
	    API_POLLERLIST.put("85","com.me.opstor.performance.EMCIsilonAPIPoller");
	    API_POLLERLIST.put("87", "com.me.opstor.performance.IBMFS840Poller");

		API_POLLERLIST.put("88", "com.me.opstor.performance.EMCUnityAPIPoller");
		API_POLLERLIST.put("90", "com.me.opstor.IBMSpectrumAPIPoller");
		API_POLLERLIST.put("92", "com.me.opstor.utils.storageapi.HPEStorOnceAPIPoller");
		API_POLLERLIST.put("91", "com.me.opstor.utils.storageapi.HPEPRIMERAAPIPoller");
		API_POLLERLIST.put("93", "com.me.opstor.utils.storageapi.Fusion8xAPIPoller");
	}
	
	/**
	 * Public and not final. The static block below assigns it once, but any caller may replace or
	 * edit it.
	 */
	public static Map<String, Integer> storageComponentVsId = null;
	static {
		populateComponentVsId();
	}
	/**
	 * Builds an anonymous HashMap subclass whose instance initializer does the puts. Keys are
	 * lower case and matched exactly: get("disk") returns 7 but get("Disk") returns null, and
	 * unboxing that null into an int throws NullPointerException. Two keys contain a space, and
	 * "sensor" maps to HARDWARE_COMPONENT (5).
	 */
	private static void populateComponentVsId() {
		storageComponentVsId = new HashMap<String, Integer>() {

			{
				put("controller", CONTROLLER_COMPONENT);
				put("port", PORT_COMPONENT);
				put("node", NODE_COMPONENT);
				put("chassis", CHASSIS_COMPONENT);
				put("sensor", HARDWARE_COMPONENT);
				put("host", HOST_COMPONENT);
				put("disk", DISK_COMPONENT);
				put("storagepool", STORAGEPOOL_COMPONENT);
				put("volume", VOLUME_COMPONENT);	
				put("folder", FOLDER_COMPONENT);
				put("volumegroup", VOLUMEGROUP_COMPONENT);
				put("snapshot", SNAPSHOT_COMPONENT);
				put("hostgroup", HOSTGROUP_COMPONENT);
				put("memory", MEMORY_COMPONENT);
				put("lun", LUN_COMPONENT);
				put("lungroup", LUNGROUP_COMPONENT);
				put("filesystem", FILESYSTEM_COMPONENT);
				put("shared", SHARED_COMPONENT);
				put("diskpool", DISKPOOL_COMPONENT);
				put("aggregate", AGGREGATE_COMPONENT);
				put("quota", QUOTA_COMPONENT);
				put("qtree", QTREE_COMPONENT);
				put("mappingview", MAPPINGVIEW_COMPONENT);
				put("port connection", PORTCONNECTION_COMPONENT);
				put("shelf", SHELF_COMPONENT);
				put("virtual server", VIRTUALSERVER_COMPONENT);
			}
		};
	}
	
	/**
	 * Builds the map on the first call and returns the same instance afterwards. There is no
	 * locking, so concurrent first calls may each build and assign a map with the same five
	 * entries. Callers share the returned map, so changes they make show up in later calls.
	 * Example: get("SMI") gives "SANSMICredentialMap".
	 */
	public static Map<String, String> getCredentialTypeVsTableMap(){
		if(credentialTypevsMapTable == null){
			credentialTypevsMapTable = new HashMap<String, String>();
			credentialTypevsMapTable.put(SNMP_CREDENTIAL, SNMP_MAP_TABLE);
			credentialTypevsMapTable.put(SMI_CREDENTIAL, SMI_MAP_TABLE);
			credentialTypevsMapTable.put(CLI_CREDENTIAL, CLI_MAP_TABLE);
			credentialTypevsMapTable.put(STORAGEAPI_CREDENTIAL, STORAGEAPI_MAP_TABLE);
			credentialTypevsMapTable.put(NETAPPAPI_CREDENTIAL, NETAPPAPI_MAP_TABLE);
		}
		return credentialTypevsMapTable;
	}
	
}
