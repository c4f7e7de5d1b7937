/*
 * Collects the components read from one storage system into keyed maps, one map per component
 * kind, plus a map of component-hierarchy entries keyed by long. Each record type is a non-static
 * inner class, so a record can only be made through an enclosing StorageObject. The usual order is
 * to take a fresh empty record from a get method, fill its fields, and hand it to the matching add
 * method under a key the caller chooses. Records point to their parent through parentId,
 * parentName and parentComponentType values rather than object references. Every map is public, so
 * other code can read or change it directly.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No constructor is declared, so every map starts empty, and a record becomes visible in a map
 * only after its add call.
 */
public class StorageObject {
    /**
     * Each map holds one record per key: adding again under an existing key replaces the earlier
     * record, and HashMap also accepts a null key.
     */
    public HashMap<String, FolderObject> folderObject =  new HashMap<String, FolderObject>();
    public HashMap<String, PortObject> portObject =  new HashMap<String, PortObject>();
    public HashMap<String, PortConnectionObject> portConnectionObject =  new HashMap<String, PortConnectionObject>();
    public HashMap<String, RaidControllerObject> raidControllerObject =  new HashMap<String, RaidControllerObject>();
    public HashMap<String, VolumeObject> volumeObject =  new HashMap<String, VolumeObject>();
    public HashMap<String, VolumeGroupObject> volumeGroupObject =  new HashMap<String, VolumeGroupObject>();
    public HashMap<String, SnapshotObject> snapshotObject =  new HashMap<String, SnapshotObject>();
    public HashMap<String, DiskObject> diskObject =  new HashMap<String, DiskObject>();
    public HashMap<String, RaidInfoObject> raidInfoObject =  new HashMap<String, RaidInfoObject>();
    public HashMap<String, NodeObject> nodeObject =  new HashMap<String, NodeObject>();
    /**
     * Pools, hosts, folders and chassis are added by methods named after the record
     * (addStoragePool, addHostDetails, addFolderDetails, addChassisObject) rather than after the
     * field they fill.
     */
    public HashMap<String,StoragePool> storagePoolObject = new HashMap<String,StoragePool>();
    public HashMap<String,HostObject> hostDetailsObject = new HashMap<String,HostObject>();
    public HashMap<String,HostGroupObject> hostGroupObject = new HashMap<String,HostGroupObject>();
    public HashMap<String,ChassisObject> chassisDetailsObject = new HashMap<String,ChassisObject>();
    public HashMap<String,HardwareObject> hardwareObject = new HashMap<String,HardwareObject>();
    public HashMap<String,MemoryObject> memoryObject = new HashMap<String,MemoryObject>();
    public HashMap<String,LunObject> lunObject = new HashMap<String,LunObject>();
    public HashMap<String,LunGroupObject> lunGroupObject = new HashMap<String,LunGroupObject>();
    public HashMap<String,MappingViewObject> mappingViewObject = new HashMap<String,MappingViewObject>();
    public HashMap<String,FileSystemObject> fileSystemObject = new HashMap<String,FileSystemObject>();
    public HashMap<String, SharedObject> sharedObject = new HashMap<String, SharedObject>();
    public HashMap<String, DiskPoolObject> diskPoolObject = new HashMap<String, DiskPoolObject>();
    public HashMap<String, AggregateObject> aggregateObject = new HashMap<String, AggregateObject>();
    public HashMap<String, QtreeObject> qtreeObject = new HashMap<String, QtreeObject>();
    public HashMap<String, ShelfObject> shelfObject = new HashMap<String, ShelfObject>();
    public HashMap<String, VServerObject> vServerObject = new HashMap<String, VServerObject>();

    /**
     * Keys are boxed Long values, and addStorageComponentMapping autoboxes its primitive key. A
     * lookup must also pass a Long: an Integer 5 never matches the stored Long 5.
     */
    public HashMap<Long, StorageComponentMapping> scMapping = new HashMap<Long, StorageComponentMapping>();

/**
 * Unset int fields such as diskCount and parentComponentType read as 0, and additionalData stays
 * null until assigned.
 */
public class ShelfObject{
    String id;
    String name;
    String model;
    String location;
    String healthstate;
    String onlineState;
    String vendor;
    String serialNumber;
    int diskCount;
    String parentName;
    int parentComponentType;
    String parentId;
    Map additionalData;
}

/**
 * Node, vdisk and host counts are held as text, unlike the int counts on records such as
 * NodeObject, so callers must parse them before doing arithmetic.
 */
public class IOGroup{
        String id;
        String name;
        String nodeCount;
        String vdiskCount;
        String hostCount;
        String siteId;
        String siteName;
        String parentName;
        int parentComponentType;
        String parentId;
        Map additionalData;
    }

public class HardwareObject{
    	String id;
        /**
         * Starts at 1 rather than 0, so a record whose type is never set still carries 1.
         */
        long   hardwareType=1l;
        String name;
        String location;
        String status;
        String parentName;
        String currentValue;
        int parentComponentType;
        String parentId;
        Map additionalData;;
    }

    /**
     * Same parent-link trio as the other records; chassis records are stored in
     * chassisDetailsObject.
     */
    public class ChassisObject{
    	String id;
        String name;
        String type;
        String status;
        String model;
        String manufacturer;
        String serialNumber;
        int parentComponentType;
        String parentName;
        String parentId;
        Map additionalData;
    }
    
    /**
     * services and slaves start as empty raw lists, so callers can append at once without a null
     * check, but no element type is enforced.
     */
    public class NetworkObject{
        String subnet;
        String name;
        String enabled;
        String mtu;
        ArrayList services= new ArrayList();
        ArrayList slaves = new ArrayList();
        String address;
        String hwaddr;
        String speed;
        String gateway;
    }

    
    /**
     * moName is explicitly null and type starts at 1, so only the remaining string fields need
     * setting for a minimal port.
     */
    public class PortObject{
    	String moName=null;
        String id;
        String name;
        String parentName;
        String status;
        long   type=1l;
        String speed;
        String wwn;
        String macAddress;
        String mtu;
        String iqn;
        int parentComponentType;
        String parentId;
        Map additionalData;        
    }
/**
 * Unlike most records, this one has no parent fields, so a connection relates to ports and hosts
 * only through the stored names, IQNs and WWNs.
 */
public class PortConnectionObject{
    	        
        String portName;
        String port_iqn;
        String port_wwn;
        String portal;
        String hostiqn;
        String hostwwn;
        String id;
        Map additionalData;        
    }
        
	/**
	 * The port counts are ints that default to 0, so an unset count looks the same as a controller
	 * with no ports of that kind.
	 */
	public class RaidControllerObject{
	    	String moName=null;
	        String id;
	        String name;
	        String status;
	        int no_ports;
	        int sas_ports;
	        int ethernet_ports;
	        int fc_ports;
	        String powersupplystatus;
	        String batterystatus;
	        String raidgroup;
	        String location;
	        String serialnumber;
	        String model;
	        String mode;
	        String version;
	        String manufacturer;
	        String vendor;
	        String chassisName;
	        String description;
	        int parentComponentType;
	        String parentName;
	        String parentId;
	        Map additionalData;  
	    }
    
    /**
     * Capacities and the snapshot count are strings, so a caller must convert them before
     * comparing sizes.
     */
    public class VolumeObject{
        String id;
        String name;
        String parentName;
        String serialNumber;
        String creationTime;
        String totalCapacity;
        String freeCapacity;
        String usedCapacity;
        String bandwidthlimit;
        String noOfsnapshot;
        String status;
        int parentComponentType;
        String parentId;
        Map additionalData;        
    }
    
    /**
     * noOfVolumes is an int while size and usedspace are strings.
     */
    public class VolumeGroupObject{
    	String id;
        String name;
        int noOfVolumes;
        String size;
        String usedspace;
        String parentName;
        int parentComponentType;
        String parentId;
        Map additionalData;        
    }
    
    /**
     * A snapshot links to its source only through parentId, parentName and parentComponentType.
     */
    public class SnapshotObject{
    	String id;
        String name;
        String parentName;
        String serialNumber;
        String creationTime;
        String size;
        int parentComponentType;
        String parentId;
        Map additionalData;        
    }
    
    /**
     * The only record whose onlineStatus is preset; every other string field starts null.
     */
    public class DiskObject{
    	String moName=null;
    	/**
    	 * Each disk gets its own three-entry array. It must stay declared above onlineStatus,
    	 * because field initializers run in source order and Java rejects reading a field by
    	 * simple name before its declaration.
    	 */
    	String [] diskOnlineStatus 		= {"online","offline","spare"};
        String id;
        String parentId;
        String name;
        String serialNumber;
        String healthStatus;
        /**
         * Index 0, so a new disk reports "online" until the caller sets another state.
         */
        String onlineStatus=diskOnlineStatus[0];
        String rawCapacity;
        String diskType;
        String configuredCapacity;
        String usedCapacity;
        String freeCapacity;
        String creationdate;
        String speed;
        String temperature;
        String powerSupplyLevel;
        String powerSupplyStatus;
        String wwn;
        String firmwareVersion;
        String associtedPool;
        String primoridal;
        String access;
        String removalCondition;
        String model;
        String vendor;
        String manufacturer;
        String description;
        String location;
        String parentName;
        int    parentComponentType;
        Map    additionalData;        
    }
    
    /**
     * The capacities, drive count and raw capacity start as "0" and location starts as "Not
     * Available", so those fields are never null on a fresh record. The record has no parent
     * fields.
     */
    public class RaidInfoObject{
    	String moName=null;
        String id;
        String name;
        String configuredCapacity="0";
        String usedCapacity="0";
        String freeCapacity="0";
        String systemInterface;
        String provisionedCapacity;
        String raidLevel;
        String noOfDrives="0";
        String vendor;
        String model;
        String manufacturer;
        String serialNumber;
        String version;
        String description;
        String revision;
        String rawCapacity="0";
        String availability;
        String location="Not Available";
        Map additionalData;        
    }
    
    /**
     * Drive and port counts are ints defaulting to 0, while the capacities and address are
     * strings.
     */
    public class NodeObject{
    	String id;
        String name;
        String totalCapacity;
        String usedCapacity;
        String freeCapacity;
        String ipAddress;
        String status;
        int noOfDrives ;
        int noOfPorts;
        String parentName;
        int parentComponentType;
        String parentId;
        Map additionalData;        
    }

    /**
     * no_volumes and no_snapshots are strings here, whereas DiskPoolObject and AggregateObject
     * keep their counts as ints.
     */
    public class StoragePool{
    	String id;
    	String name;
    	String type;
    	String totalCapacity;
    	String usedCapacity;
    	String freeCapacity;
    	String primoridal;
    	String no_volumes;
    	String no_snapshots;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData; 
    }

    /**
     * Counts and capacities are all strings, and a folder links to its parent only by id, name and
     * type code.
     */
    public class FolderObject{
        String id;
    	String name;
    	String totalCapacity;
    	String usedCapacity;
    	String freeCapacity;
    	String no_snapshot;
    	String no_volume;
    	String parentName;
    	int    parentComponentType;
        String parentId;
         Map additionalData; 
    }

    /**
     * totalusedSpace is a single string for the whole group, not a sum computed from hostlist.
     */
    public class HostGroupObject{
    	String id;
    	String name;
    	/**
    	 * Each group gets its own empty raw list, so members can be added without a null check.
    	 */
    	List hostlist = new ArrayList();
    	String totalusedSpace;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * The only record with public fields, so code outside this package can fill it. target_port
     * starts null and must be assigned an array before any element is set.
     */
    public class HostObject{
    	public String id;
    	public String host_wwn;
    	public String name;
    	public String host_iqn;
    	public String parentName;
    	public String hostGroup;
    	public String lun;
    	public String [] target_port;
    	public String connectionType;
    	public String connectionStatus;
    	public String role;
    	public String portDeviceId;
    	public int    parentComponentType;
        public String parentId;
        public Map additionalData;
    }

    /**
     * capacity and type are free text, with no unit or range check.
     */
    public class MemoryObject{
    	String id;
    	String name;
    	String status;
    	String capacity;
    	String type;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData; 
    }

    /**
     * serialNumber is the one field this record has that LunGroupObject lacks.
     */
    public class LunObject{
    	String id;
		String name;
		String parentName;
		String type;
		String healthstatus;
		String runningstatus;
		String description;
		String serialNumber;
		String configuredCapacity;
		String usedCapacity;
		String freeCapacity;
		int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * Mirrors LunObject except for serialNumber, so group capacities are stored as given rather
     * than summed from member LUNs.
     */
    public class LunGroupObject{
    	String id;
		String name;
		String parentName;
		String type;
		String healthstatus;
		String runningstatus;
		String description;
		String configuredCapacity;
		String usedCapacity;
		String freeCapacity;
		int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * Carries no parent link or capacity, only identity, description and extra data.
     */
    public class MappingViewObject{
    	String id;
		String name;
		String description;
		Map additionalData;
    }

    /**
     * isReadonly is text rather than boolean, so an unset value stays null instead of reading as
     * false.
     */
    public class FileSystemObject{
    	String id;
    	String name;
    	String type;
    	String status;
    	String parentName;
    	String configuredCapacity;
		String totalCapacity;
		String usedCapacity;
		String freeCapacity;
		String availableCapacity;
		String isReadonly;
		String ioPriority;
		int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * path and type are free strings, with no format check made here.
     */
    public class SharedObject{
    	String id;
    	String name;
    	String path;
    	String status;
    	String description;
    	String parentName;
    	String type;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * no_of_disks is an int defaulting to 0, while the capacity fields are lowercase-named
     * strings.
     */
    public class DiskPoolObject{
    	String id;
    	String name;
    	String status;
    	String type;
    	String totalcapacity;
    	String freecapacity;
    	String usedcapacity;
    	String parentName;
    	int    no_of_disks;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * Drive and volume counts are ints defaulting to 0, and capacities are strings.
     */
    public class AggregateObject{
    	String id;
    	String name;
    	String status;
    	String type;
    	String totalcapacity;
    	String freecapacity;
    	String usedcapacity;
    	int    no_of_drives;
    	int    no_of_volumes;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * exportPolicy holds a name as text, not a reference to another record.
     */
    public class QtreeObject{
    	String id;
    	String name;
    	String exportPolicy;
    	String status;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * Same minimal shape as QtreeObject, with type in place of exportPolicy.
     */
    public class VServerObject{
    	String id;
    	String name;
    	String type;
    	String status;
    	String parentName;
    	int    parentComponentType;
        String parentId;
        Map additionalData;
    }

    /**
     * One hierarchy entry: componentId and level identify it, and subComponents lists integer ids
     * of other components. Nothing here checks that those ids exist.
     */
    public class StorageComponentMapping{
    	int componentId;
    	long level;
    	/**
    	 * Each entry gets its own empty list, so callers add child ids directly.
    	 */
    	List<Integer> subComponents = new ArrayList<Integer>();
    	/**
    	 * Defaults to true, so callers must clear it explicitly to change it.
    	 */
    	boolean showComponent = true;
    }

    /**
     * The map keeps a reference to the record, so later changes to it are still seen through
     * vServerObject.
     */
    public void addVServerObject(String key,VServerObject vserverObj){
    	vServerObject.put(key, vserverObj);
    }

    /**
     * Each call returns a distinct new record tied to this StorageObject but not yet in any map.
     * Fill it, then pass it to addVServerObject.
     */
    public VServerObject getVServerObject(){
    	VServerObject obj = new VServerObject();
    	return obj;
    }

    /**
     * A second mapping under the same key replaces the first, and the replaced one is dropped
     * without notice.
     */
    public void addStorageComponentMapping(long key,StorageComponentMapping scMapObj){
    	scMapping.put(key, scMapObj);
    }

    /**
     * Returns an entry with an empty subComponents list and showComponent set to true.
     */
    public StorageComponentMapping getStorageComponentMapping(){
    	StorageComponentMapping obj = new StorageComponentMapping();
    	return obj;
    }

    /**
     * Needed because QtreeObject is an inner class: code outside StorageObject cannot create it
     * without an enclosing instance.
     */
    public QtreeObject getQtreeObject(){
    	QtreeObject obj =  new QtreeObject();
    	return obj;
    }

    public void addQtreeObject(String key,QtreeObject qtreeobj){
    	qtreeObject.put(key, qtreeobj);
    }

    /**
     * The returned aggregate has zero drive and volume counts until filled.
     */
    public AggregateObject getAggregateObject(){
    	AggregateObject obj = new AggregateObject();
    	return obj;
    }

    public void addAggregateObject(String key,AggregateObject aggrobj){
    	aggregateObject.put(key, aggrobj);
    }

    /**
     * The returned port already has type 1 and moName null.
     */
    public PortObject getPortObject(){
		PortObject obj = new PortObject();
		return obj;
	}
    /**
     * HashMap.put returns any port it replaces, but this method discards it.
     */
    public void addPortObject(String key,PortObject portobj){
    	portObject.put(key, portobj);
	}
    
    public PortConnectionObject getPortConnectionObject(){
    	PortConnectionObject obj = new PortConnectionObject();
		return obj;
	}
	public void addPortConnectionObject(String key,PortConnectionObject portobj){
		portConnectionObject.put(key, portobj);
	}
	/**
	 * The returned controller has every port count at 0.
	 */
	public RaidControllerObject getRaidControllerObject(){
    	RaidControllerObject obj = new RaidControllerObject();
		return obj;
	}
	public void addRaidControllerObject(String key,RaidControllerObject obj){
		raidControllerObject.put(key, obj);
	}
    
    public VolumeObject getVolumeObject(){
    	VolumeObject obj = new VolumeObject();
    	return obj;
    }
    /**
     * Stored under the caller's key as is, with no check that the key matches obj.id.
     */
    public void addVolumeObject(String key, VolumeObject obj){
    	volumeObject.put(key, obj);
    }
    public VolumeGroupObject getVolumeGroupObject(){
    	VolumeGroupObject obj = new VolumeGroupObject();
    	return obj;
    }
  
    /**
     * Duplicate keys overwrite, so callers keying by name rather than id may lose LUNs that share
     * a name.
     */
    public void addLunObject(String key,LunObject obj){
    	lunObject.put(key, obj);
    }
  
    public LunObject getLunObject(){
    	LunObject obj = new LunObject();
    	return obj;
    }
  
    /**
     * Keys are independent of lunObject keys, so a group and a LUN may share a key.
     */
    public void addLunGroupObject(String key,LunGroupObject obj){
    	lunGroupObject.put(key, obj);
    }
  
    public LunGroupObject getLunGroupObject(){
    	LunGroupObject obj = new LunGroupObject();
    	return obj;
    }
  
    /**
     * Keys are not checked against the group's own id field.
     */
    public void addVolumeGroupObject(String key, VolumeGroupObject obj){
    	volumeGroupObject.put(key, obj);
    }
    
    public SnapshotObject getSnapshotObject(){
    	SnapshotObject obj = new SnapshotObject();
    	return obj;
    }
    /**
     * A null key is accepted and shares a single slot.
     */
    public void addSnapshotObject(String key, SnapshotObject obj){
    	snapshotObject.put(key, obj);
    }
    
    /**
     * The returned disk already reports onlineStatus "online".
     */
    public DiskObject getDiskObject(){
    	DiskObject obj = new DiskObject();
    	return obj;
    }
    public void addDiskObject(String key, DiskObject obj){
    	diskObject.put(key, obj);
    }
    
    /**
     * The returned record already holds the "0" and "Not Available" defaults.
     */
    public RaidInfoObject getRaidInfoObject(){
    	RaidInfoObject obj = new RaidInfoObject();
    	return obj;
    }
    public void addRaidInfoObject(String key, RaidInfoObject obj){
    	raidInfoObject.put(key, obj);
    }
    
    public NodeObject getNodeObject(){
    	NodeObject obj = new NodeObject();
    	return obj;
    }
    /**
     * Keys are not checked against the node's own id field.
     */
    public void addNodeObject(String key, NodeObject obj){
    	nodeObject.put(key, obj);
    }  

    /**
     * Name differs from its field: pools are made here and stored in storagePoolObject by
     * addStoragePool.
     */
    public StoragePool getStoragePoolobj(){
    	StoragePool obj = new StoragePool();
    	return obj;
    }
    public void addStoragePool(String key, StoragePool obj){
    	storagePoolObject.put(key, obj);
    }

    /**
     * Returns a HostObject whose public fields may be set from any package; addHostDetails stores
     * it in hostDetailsObject.
     */
    public HostObject getHostDetailsobj(){
    	HostObject obj = new HostObject();
    	return obj;
    }
    public void addHostDetails(String key, HostObject obj){
    	hostDetailsObject.put(key, obj);
    }

    /**
     * Folders made here are stored in folderObject through addFolderDetails.
     */
    public FolderObject getFolderDetailsobj(){
    	FolderObject folObj = new FolderObject();
    	return folObj;
    }
    public void addFolderDetails(String key, FolderObject obj){
    	folderObject.put(key, obj);
    }

    public void addHostGroupObject(String key, HostGroupObject obj){
    	hostGroupObject.put(key, obj);
    }

    /**
     * The returned group already has an empty hostlist.
     */
    public HostGroupObject getHostGroupObject(){
    	HostGroupObject obj = new HostGroupObject();
    	return obj;
    }

    /**
     * Stored in chassisDetailsObject, not in a field named after the method.
     */
    public void addChassisObject(String key, ChassisObject obj){
    	chassisDetailsObject.put(key, obj);
    }

    public ChassisObject getChassisObject(){
    	ChassisObject obj = new ChassisObject();
    	return obj;
    }

    /**
     * Replaces any hardware record already stored under the same key.
     */
    public void addHardwareObject(String key, HardwareObject obj){
    	hardwareObject.put(key, obj);
    }

    public HardwareObject getHardwareObject(){
    	HardwareObject obj = new HardwareObject();
    	return obj;
    }

    public void addMemoryObject(String key, MemoryObject obj){
    	memoryObject.put(key, obj);
    }

    public MemoryObject getMemoryObject(){
    	MemoryObject obj = new MemoryObject();
    	return obj;
    }
    
    /**
     * Mapping views carry only identity, description and extra data, so little needs filling after
     * this call.
     */
    public MappingViewObject getMappingViewObject(){
    	MappingViewObject mappingObj = new MappingViewObject();
    	return mappingObj;
    }
    
    public void addMappingViewObject(String key,MappingViewObject obj){
    	mappingViewObject.put(key, obj);
    }
    
    public FileSystemObject getFileSystemObject(){
    	FileSystemObject obj= new FileSystemObject();
    	return obj;
    }
    
    /**
     * Replaces any file system already stored under the same key.
     */
    public void addFileSystemObject(String key,FileSystemObject fileSystem){
    	fileSystemObject.put(key, fileSystem);
    }
    
    public SharedObject getSharedObject(){
    	SharedObject obj = new SharedObject();
    	return obj;
    }
    
    public void addSharedObject(String key, SharedObject shared){
    	sharedObject.put(key, shared);
    }
    
    /**
     * The returned pool has no_of_disks at 0.
     */
    public DiskPoolObject getDiskPoolObject(){
    	DiskPoolObject obj = new DiskPoolObject();
    	return obj;
    }
    
    public void addDiskPoolObject( String key, DiskPoolObject diskPool){
    	diskPoolObject.put(key, diskPool);
    }
    /**
     * The returned shelf has diskCount 0 and every string field null.
     */
    public ShelfObject getShelfObject(){
    	ShelfObject obj = new ShelfObject();
    	return obj;
    }
    /**
     * Shelf records are stored in shelfObject, and a repeated key replaces the earlier shelf.
     */
    public void addShelfObject(String key,ShelfObject obj){
    	shelfObject.put(key, obj);
    }
}
