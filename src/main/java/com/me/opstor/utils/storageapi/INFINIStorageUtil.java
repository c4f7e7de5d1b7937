/*
 * Gathers inventory and performance metrics from an INFINIDAT array's REST API. getConnection
 * fills the shared builder with credentials, JSON headers, an HTTP context with a cookie store,
 * and the URL prefix, and every later request reuses them. getStorageObject runs a chain of GET
 * passes, each parsing the "result" element of a JSON reply into entries of one StorageObject. The
 * passes share instance state: the array entry in raidinfoobj, the cached components map and the
 * clusterdata index, so their call order matters. getPerformanceMonitors records the requested
 * monitor names, creates metric filters and collectors on the array, then reads collector data
 * into StorageDataCollectionObject entries.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

/**
 * Not thread-safe by construction: every method reads or writes the instance maps and lists below,
 * so one instance should serve one array and one caller at a time.
 */
public class INFINIStorageUtil 
{
	
	/**
	 * Converts JSON replies to Maps and request maps back to JSON text.
	 */
	private APIUtil apiUtil = APIUtil.getInstance();
	/**
	 * The array entry created by getArrayDetails; later passes read its name and id, so it must be
	 * set before them.
	 */
	private StorageObject.RaidInfoObject raidinfoobj;	
	/**
	 * Cluster id to the cluster's full JSON map, filled by getClusterDetails and read by
	 * getHostDetails to attach a cluster name to each host.
	 */
	Map<String,Map> clusterdata= new HashMap<String,Map>();
	/**
	 * Consistency-group id to name, for non-snapshot groups only; written in
	 * getvolumeGroupDetails.
	 */
	Map<String,String> cgGroupdata=new HashMap<String, String>();
	/**
	 * Protocol type ("NAS" or "SAN") to the id of the metrics filter created for it.
	 */
	Map<String,Long> filterMap=new HashMap();
	/**
	 * Ids of every collector created by createcollector; getCollectorData polls each one.
	 */
	List<Long> collectorMap=new ArrayList();
	/**
	 * Filter id to the collector field names chosen for it by getAvailableFilteredFields;
	 * createcollector sends this list as collected_fields.
	 */
	Map<Long, List> filterToCollectorFieldMapping=new HashMap();
	/**
	 * Protocol values reported by the array; while this or protocolType is empty,
	 * getAvailableFields refetches both.
	 */
	List protocolList=new ArrayList();
	/**
	 * Protocol-type values such as "NAS" or "SAN"; createDataCollector checks membership before
	 * creating a filter.
	 */
	List protocolType=new ArrayList();
	/**
	 * Cached "result" of the components request; getComponentsDetails returns it without a new
	 * request once it is non-empty.
	 */
	Map components= new HashMap();
	/**
	 * Monitor names taken from the polled data; each getPerformanceMonitors call appends to it,
	 * and field selection keeps only fields mapped to these names.
	 */
	List monitorList=new ArrayList();
    private StorageAPIUtil storageApiUtil;
    StorageInstanceBuilder builder;
	/**
	 * The no-argument form only obtains the shared StorageAPIUtil; the public constructor chains
	 * to it so that both fields are set.
	 */
	private INFINIStorageUtil()
	{
		storageApiUtil = StorageAPIUtil.getInstance();
	}
	
	
	private final SANLogger out = new SANLogger(FusionStorageUtil.class.getName());
	
	/**
	 * Keeps the given builder only when it is non-null; with a null builder, builder stays null
	 * and any later request fails inside its method's catch.
	 */
	public INFINIStorageUtil(StorageInstanceBuilder instbuilder){
		this();
		try {
			if(instbuilder!=null) {
				builder=instbuilder;
			}
		} catch (Exception e) {
            out.throwing(e);
		}
	}
        
        /**
         * Returns the array's "version" string from the system endpoint, or null when there is no
         * reply or when any step throws. This serves as the connectivity check.
         */
        public String getConnection(){
		try {

                    
			// Credentials come from the device properties held by the builder; a missing property
			// yields null here.
			String username = builder.deviceProps.getProperty("username");
			String password = builder.deviceProps.getProperty("password");

			Properties requestHeader = new Properties();
			requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
			// The provider offers the credentials for any host, port and realm (AuthScope.ANY),
			// and every later request passes builder.provider.
			builder.provider = new BasicCredentialsProvider();
			UsernamePasswordCredentials up = new UsernamePasswordCredentials(username, password);
			builder.provider.setCredentials(AuthScope.ANY, up);
			builder.requestHeader = requestHeader;
			// A new context and cookie store on each connection attempt, so cookies set by the
			// system reply are sent again on the later requests that reuse builder.localContext.
			builder.localContext = new BasicHttpContext();
			builder.cookieStore=new BasicCookieStore();
			// "http.cookie-store" is the HttpClient context attribute under which the client looks
			// up its cookie store.
			builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
                        // The prefix must be set before the URL below is built, because the URL
                        // concatenates builder.url, builder.urlPrefix and the endpoint name.
                        setUrlPrefix();
			String response = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "system", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			if (response == null) {
				return null;
			}
			// The reply is expected as an object whose "result" member holds the system fields; a
			// non-JSON reply throws and the method returns null.
			Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(response));
			Map resultmap = storageApiUtil.getMapFromMap(dataContainerMap, "result");
			return storageApiUtil.getStringFromMap(resultmap, "version");

		} 

		catch (Exception e) 
		{
			out.throwing(e);
		}
		return null;
	}
	/**
	 * Method to get the Storage Object
	 * @return
	 * 	StorageObject object
	 */
	public StorageObject getStorageObject() 
	{
		// A fresh object per call; when the system request yields nothing, it is returned without
		// any further requests.
		StorageObject obj = new StorageObject();
		if( getArrayDetails(obj) != null)
		{
			// Order matters: volume groups use raidinfoobj.name from getArrayDetails,
			// getNodeDetails loads the components cache that getDriveDetails reads without
			// requesting it, and getClusterDetails fills clusterdata before getHostDetails looks
			// up cluster names.
			getvolumeGroupDetails(obj);
			getNodeDetails(obj);
			getVolumeDetails(obj);
			getClusterDetails();
			getFileSystemObject(obj);
			
			
			getHostDetails(obj);
			getFCPortDetails(obj);
			getPortinitiatorDetails(obj);
			
			getHostDetails(obj);
			getDriveDetails(obj);
			getStoragePoolDetails(obj);
			
				
		}
		return obj;
	}
	/**
	 * Fills the array entry from the system endpoint and returns the raw reply. A null reply still
	 * adds an empty array entry, but returns null so the caller stops. Any exception returns null
	 * before the entry is added.
	 */
	private String getArrayDetails(StorageObject obj)
	{
		try 
		{
			
			String arrayDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "system", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			out.fine(arrayDetails);
			
			// The entry is fetched from obj before the null check, so raidinfoobj is set even when
			// the reply is missing.
			raidinfoobj = obj.getRaidInfoObject();
			if(arrayDetails != null)
			{
				
				
				Map resultMap = apiUtil.JSONObjectToMap(new JSONObject (arrayDetails));
				Map dataContainerMap = storageApiUtil.getMapFromMap(resultMap, "result");

			raidinfoobj.version = storageApiUtil.getStringFromMap(dataContainerMap,"version");
			raidinfoobj.model=storageApiUtil.getStringFromMap(dataContainerMap,"model");
			// Manufacturer and vendor are fixed here rather than read from the reply.
			raidinfoobj.manufacturer="INFINIDAT";
			raidinfoobj.vendor="INFINIDAT";
			raidinfoobj.name=storageApiUtil.getStringFromMap(dataContainerMap,"name");
			raidinfoobj.serialNumber=storageApiUtil.getStringFromMap(dataContainerMap,"serial_number");
			Map capacity=storageApiUtil.getMapFromMap(dataContainerMap,"capacity"); 
			raidinfoobj.freeCapacity=storageApiUtil.getStringFromMap(capacity,"free_physical_space");
			raidinfoobj.rawCapacity=storageApiUtil.getStringFromMap(capacity,"total_physical_capacity");
			// Used = raw minus free; for example raw "1000" and free "400" give "600". A value
			// that is not a whole number throws here, and the catch makes the whole method return
			// null.
			if(raidinfoobj.freeCapacity!=null && raidinfoobj.rawCapacity!=null){
				raidinfoobj.usedCapacity=Long.parseLong(raidinfoobj.rawCapacity)-Long.parseLong(raidinfoobj.freeCapacity)+"";
			
			}
			// Configured capacity is reported equal to the raw physical capacity.
			raidinfoobj.configuredCapacity=raidinfoobj.rawCapacity;
			raidinfoobj.additionalData=new HashMap();
			// Virtual (thin) capacities and operational-state fields go into additionalData as
			// strings, with null for any key the reply lacks.
			raidinfoobj.additionalData.put("free_virtual_space",storageApiUtil.getStringFromMap(capacity,"free_virtual_space"));
			raidinfoobj.additionalData.put("total_virtual_capacity",storageApiUtil.getStringFromMap(capacity,"total_virtual_capacity"));
			
			
			raidinfoobj.additionalData.put("total_allocated_physical_space",storageApiUtil.getStringFromMap(capacity,"total_allocated_physical_space"));
			Map OperationalState=storageApiUtil.getMapFromMap(dataContainerMap,"operational_state");
			raidinfoobj.additionalData.put("description",storageApiUtil.getStringFromMap(OperationalState,"description"));
			raidinfoobj.additionalData.put("mode",storageApiUtil.getStringFromMap(OperationalState,"mode"));
			raidinfoobj.additionalData.put("state",storageApiUtil.getStringFromMap(OperationalState,"state"));
			raidinfoobj.additionalData.put("read_only_system",storageApiUtil.getStringFromMap(OperationalState,"read_only_system"));
			
			


			}
			obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);


			return arrayDetails;
		}
		catch (Exception e)
		{
            out.throwing(e);
		}


		return null;
	}
	/**
	 * Lazy loader for the components tree, which nodes, FC ports and enclosures all read. An empty
	 * or null cache triggers a request, and a failed request leaves components unchanged.
	 */
	private Map getComponentsDetails()
	{
		try
		{
		   if(components!=null && !components.isEmpty()){
			   return components;
		   }
			String componentDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "components", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			out.fine(componentDetails);
				
			if(componentDetails != null)
			{
				Map resultMap = apiUtil.JSONObjectToMap(new JSONObject (componentDetails));
                // If "result" is absent and getMapFromMap yields null, components becomes null and
                // the next call requests it again.
                components= storageApiUtil.getMapFromMap(resultMap,"result");
				
			}

		}
		catch(Exception e)
		{
            out.throwing(e);
		}

		return components;
	}
        /**
         * Indexes every cluster by its "id"; when two entries share an id, the later one replaces
         * the earlier.
         */
        private void getClusterDetails()
	{
                try
		{
                        String clusterDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "clusters", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			out.fine(clusterDetails);
			
                        
                        if(clusterDetails != null)
			{
                            Map resultMap = apiUtil.JSONObjectToMap(new JSONObject (clusterDetails));
                            List dataMap = storageApiUtil.getListFromMap(resultMap, "result");
                            for(int i=0; i< dataMap.size(); i++)
                            {
                                Map map = storageApiUtil.getMapFromList(dataMap, i);
                                clusterdata.put(storageApiUtil.getStringFromMap(map,"id"), map);
                            }
						}
		}
		catch(Exception e)
		{
            out.throwing(e);
		}
        }
	   /**
	    * Builds a volume group entry for each consistency group whose type is not "SNAPSHOT".
	    * Entries are keyed by name, so two groups with the same name leave only the last.
	    */
	   private void getvolumeGroupDetails(StorageObject obj)
		{
				try
				{
					String clusterDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "cgs", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
					out.fine(clusterDetails);
													
					if(clusterDetails != null)
					{
						Map resultMap = apiUtil.JSONObjectToMap(new JSONObject (clusterDetails));
						List dataMap = storageApiUtil.getListFromMap(resultMap, "result");
						for(int i=0; i< dataMap.size(); i++)
						{
							Map map = storageApiUtil.getMapFromList(dataMap, i);
							String type=storageApiUtil.getStringFromMap(map, "type");
							if(!"SNAPSHOT".equals(type)){
								cgGroupdata.put(storageApiUtil.getStringFromMap(map,"id"), storageApiUtil.getStringFromMap(map, "name")) ;
								StorageObject.VolumeGroupObject vgObj = obj.getVolumeGroupObject();
								vgObj.name = storageApiUtil.getStringFromMap(map, "name");
								String creationTime=storageApiUtil.getStringFromMap(map,"created_at");
								vgObj.additionalData=new HashMap();
								// members_count and created_at are parsed in one try block: a
								// non-numeric count skips the creation time too, but the group is
								// still added.
								try {
									String volcount=storageApiUtil.getStringFromMap(map,"members_count");
									if(volcount!=null){
									vgObj.noOfVolumes=Integer.parseInt(volcount);
									}
									else{
										// An absent members_count is recorded as zero volumes.
										vgObj.noOfVolumes=0;
									}
									if(creationTime!=null){
										vgObj.additionalData.put("creationTime",ReportUtil.getInstance().formatDefaultTime(Long.parseLong(creationTime)));
									}
								}catch(Exception e) {
									out.throwing(e);
								}
								vgObj.additionalData.put("poolname",storageApiUtil.getStringFromMap(map,"pool_name"));
								vgObj.additionalData.put("lock_state",storageApiUtil.getStringFromMap(map,"lock_state"));
								// The id joins the array name and the group id; for example array
								// "arr1" and group "12" give "arr1_12". This relies on
								// getArrayDetails having set raidinfoobj first.
								vgObj.id=raidinfoobj.name+ "_"+storageApiUtil.getStringFromMap(map,"id"); 
								obj.addVolumeGroupObject(vgObj.name,vgObj);
							}
						}
					}
				}
				catch(Exception e)
				{
					out.throwing(e);
				}
		}
	  /**
	   * Reads nodes from the cached components tree. For each node it stores counts of services,
	   * ports and drives, and turns the node's Ethernet and FC port lists into port entries
	   * through getPortDetails.
	   */
	  private void getNodeDetails(StorageObject obj){
		  try{
			  getComponentsDetails();
			  
			  // getComponentsDetails above fills the components field; its return value is not
			  // used, so this line reads the field directly.
			  List nodeDetails = storageApiUtil.getListFromMap(components, "nodes");
			  if(nodeDetails != null)
			  {
				  for(int i=0; i< nodeDetails.size(); i++)
				  {
					  Map map = storageApiUtil.getMapFromList(nodeDetails, i);
					  StorageObject.NodeObject nodeInfo= obj.getNodeObject();
					  nodeInfo.name=storageApiUtil.getStringFromMap(map, "name");
					  nodeInfo.id=storageApiUtil.getStringFromMap(map, "id");
					  nodeInfo.additionalData=new HashMap();
					  nodeInfo.additionalData.put("state",storageApiUtil.getStringFromMap(map, "state"));
					  nodeInfo.additionalData.put("model",storageApiUtil.getStringFromMap(map, "model"));
					  nodeInfo.additionalData.put("vendor",storageApiUtil.getStringFromMap(map, "vendor"));
					  // These size() calls assume each list is present; an exception here ends
					  // processing of all remaining nodes via the outer catch.
					  nodeInfo.additionalData.put("services",storageApiUtil.getListFromMap(map, "services").size());
					  nodeInfo.additionalData.put("fc_ports",storageApiUtil.getListFromMap(map, "fc_ports").size());
					  nodeInfo.additionalData.put("drives",storageApiUtil.getListFromMap(map, "drives").size());
					  
					  List ethPorts=storageApiUtil.getListFromMap(map, "eth_ports");
					  
					  if(ethPorts!=null){
						  nodeInfo.additionalData.put("eth_ports",ethPorts.size());
						  getPortDetails(obj,ethPorts);
					  }  
					  List fcPorts=storageApiUtil.getListFromMap(map, "fc_ports");
					  
					  if(fcPorts!=null){
						  // This overwrites the fc_ports count stored above with the same list's
						  // size.
						  nodeInfo.additionalData.put("fc_ports",fcPorts.size());
						  getPortDetails(obj,fcPorts);
					  }  
					  // Node entries are keyed by the array's node id.
					  obj.addNodeObject(nodeInfo.id,nodeInfo);
				  }
					  
			  }
			  
			  
		  }catch (Exception e) {
			  out.throwing(e);
		}
	  }
	  /**
	   * Turns one volume or filesystem record of type "SNAPSHOT" into a snapshot entry keyed by
	   * its id; a null or empty map adds nothing.
	   */
	  private void getSnapshotDetails(StorageObject obj, Map snapshotDetails){
		  try{
			  if(snapshotDetails!=null && !snapshotDetails.isEmpty()){
				  StorageObject.SnapshotObject snapobj= obj.getSnapshotObject();
				  snapobj.name=storageApiUtil.getStringFromMap(snapshotDetails, "name");
				  snapobj.id=storageApiUtil.getStringFromMap(snapshotDetails, "id");
				  snapobj.size=storageApiUtil.getStringFromMap(snapshotDetails, "size");
				  // The snapshot's parent is recorded as its pool name.
				  snapobj.parentName=storageApiUtil.getStringFromMap(snapshotDetails, "pool_name");
				  String creationTime=storageApiUtil.getStringFromMap(snapshotDetails, "created_at");
				  try {
					  if(creationTime!=null){
						  // The epoch value is kept as its decimal string. Parsing only checks
						  // that it is numeric; on failure creationTime stays unset and the
						  // snapshot is still added.
						  snapobj.creationTime=""+Long.parseLong(creationTime);
					  }
				  }
				  catch(Exception e) {
					  out.throwing(e);
				  }
				  snapobj.additionalData=new HashMap();
				  snapobj.additionalData.put("ProvisionedType",storageApiUtil.getStringFromMap(snapshotDetails, "provtype"));
				  snapobj.additionalData.put("lock_state",storageApiUtil.getStringFromMap(snapshotDetails, "lock_state"));
				  snapobj.additionalData.put("dataset_type",storageApiUtil.getStringFromMap(snapshotDetails, "dataset_type"));
				  obj.addSnapshotObject(snapobj.id,snapobj);
			  }
				  
		  }catch (Exception e) {
			  out.throwing(e);
		}
		  
	  }
	  
	  /**
	   * Adds one volume entry per non-snapshot record and sends snapshot records to
	   * getSnapshotDetails. Returns how many volume entries were added, or the count reached
	   * before an exception.
	   */
	  private int getVolumeDetails(StorageObject obj)
	  {
		  int toreturn=0;
		  try{
			  String volumeDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "volumes", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(volumeDetails);

			  if(volumeDetails != null)
			  {
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject (volumeDetails));
				  List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "result");
				  if(tempArray!=null) {
					  for (int i = 0; i<tempArray.size(); i++)
					  {
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  String type=storageApiUtil.getStringFromMap(map, "type");
						  if("SNAPSHOT".equals(type)) {
							  getSnapshotDetails(obj,map);
						  }
						  else {
							  StorageObject.VolumeObject volumeobj= obj.getVolumeObject();
							  volumeobj.id=storageApiUtil.getStringFromMap(map, "id");
							  volumeobj.name=storageApiUtil.getStringFromMap(map, "name");
							  volumeobj.totalCapacity=storageApiUtil.getStringFromMap(map, "size");
							  volumeobj.usedCapacity=storageApiUtil.getStringFromMap(map, "used");
							  volumeobj.parentName=storageApiUtil.getStringFromMap(map, "pool_name");
							  volumeobj.serialNumber=storageApiUtil.getStringFromMap(map, "serial");
							  String creationTime=storageApiUtil.getStringFromMap(map, "created_at");
							  try {
									  if(creationTime!=null){
										  // Unlike volume groups and filesystems, volumes keep the
										  // raw epoch string instead of a formatted time.
										  volumeobj.creationTime=""+Long.parseLong(creationTime);
									  }
								  }
								  catch(Exception e) {
									  out.throwing(e);
								  }
							  volumeobj.additionalData=new HashMap();
								volumeobj.additionalData.put("allocatedCapacity", storageApiUtil.getStringFromMap(map,"allocated"));
								volumeobj.additionalData.put("ProvisionedType",storageApiUtil.getStringFromMap(map,"provtype"));
								volumeobj.additionalData.put("lock_state",storageApiUtil.getStringFromMap(map,"lock_state"));
								volumeobj.additionalData.put("ssd_enabled",storageApiUtil.getStringFromMap(map,"ssd_enabled"));
								volumeobj.additionalData.put("write_protected",storageApiUtil.getStringFromMap(map,"write_protected"));
								// Volume entries are keyed by name, so a repeated name replaces
								// the earlier entry while still adding one to the count.
								obj.addVolumeObject(volumeobj.name, volumeobj);
								toreturn=toreturn+1;
						  }
					  }
				  }
			  }
		  }
		  catch (Exception e){
			  out.throwing(e);
		  }
		  return toreturn;
	  }
	  /**
	   * Adds one filesystem entry per non-snapshot record, keyed by id, and sends snapshot records
	   * to getSnapshotDetails, as getVolumeDetails does.
	   */
	  private void getFileSystemObject(StorageObject obj)
	  {
		  try{
			  String filesystemDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "filesystems", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(filesystemDetails);

			  if(filesystemDetails != null)
			  {
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject (filesystemDetails));
				  List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "result");
				  if(tempArray!=null) {
					  for (int i = 0; i<tempArray.size(); i++)
					  {
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  String type=storageApiUtil.getStringFromMap(map, "type");
						  if("SNAPSHOT".equals(type)) {
							  getSnapshotDetails(obj,map);
						  }
						  else {
							  StorageObject.FileSystemObject filesystemobj= obj.getFileSystemObject();
							  filesystemobj.name=storageApiUtil.getStringFromMap(map, "name");
							  filesystemobj.id=storageApiUtil.getStringFromMap(map, "id");
							  filesystemobj.parentName=storageApiUtil.getStringFromMap(map, "pool_name");
							  filesystemobj.totalCapacity=storageApiUtil.getStringFromMap(map, "size");
							  filesystemobj.usedCapacity=storageApiUtil.getStringFromMap(map, "used");
							  filesystemobj.parentComponentType=8; 
							  // The parent is identified by pool id here, while parentName holds
							  // the pool name.
							  filesystemobj.parentId=storageApiUtil.getStringFromMap(map, "pool_id");
							  String creationTime=storageApiUtil.getStringFromMap(map, "created_at");
							  filesystemobj.additionalData=new HashMap();
							  try {
								  if(creationTime!=null){
									  // Creation time is formatted by ReportUtil from the epoch
									  // value; a non-numeric value is logged and the other fields
									  // are still filled.
									  filesystemobj.additionalData.put("creationTime",ReportUtil.getInstance().formatDefaultTime(Long.parseLong(creationTime)));
								  }
							  }
							  catch(Exception e) {
								  out.throwing(e);
							  }
							  filesystemobj.additionalData.put("lock_state",storageApiUtil.getStringFromMap(map,"lock_state"));
								filesystemobj.additionalData.put("ProvisionedType",storageApiUtil.getStringFromMap(map,"provtype"));
								filesystemobj.additionalData.put("AllocatedCapacity",storageApiUtil.getStringFromMap(map,"allocated"));
								filesystemobj.additionalData.put("ssd_enabled",storageApiUtil.getStringFromMap(map,"ssd_enabled"));
								filesystemobj.additionalData.put("write_protected",storageApiUtil.getStringFromMap(map,"write_protected"));
								obj.addFileSystemObject(filesystemobj.id, filesystemobj);
							  
						  }
					  }
				  }
			  }
		  }
		  catch (Exception e){
			  out.throwing(e);
		  }
	  }
	  /**
	   * Adds one host entry per record, keyed by host id. getClusterDetails must run first for
	   * cluster names to resolve.
	   */
	  private void getHostDetails(StorageObject obj)
	  {
		  try{
			  String hostDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "hosts", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(hostDetails);

			  if(hostDetails != null)
			  {
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject (hostDetails));
				  List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "result");
				  if(tempArray!=null) {
					  for (int i = 0; i<tempArray.size(); i++)
					  {
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  StorageObject.HostObject hostobj= obj.getHostDetailsobj();
						  hostobj.name=storageApiUtil.getStringFromMap(map, "name");
						  hostobj.id=storageApiUtil.getStringFromMap(map, "id");
						  String creationTime=storageApiUtil.getStringFromMap(map, "created_at");
						  
						  try {
							  // additionalData is created only when created_at is present, so a
							  // host without it gets no port count, LUN count or cluster name.
							  if(creationTime!=null){
								  hostobj.additionalData=new HashMap();
								  hostobj.additionalData.put("CreatedTime",""+ReportUtil.getInstance().formatDefaultTime(Long.parseLong(creationTime)));
								  List port=storageApiUtil.getListFromMap(map, "ports");
								  List lun=storageApiUtil.getListFromMap(map, "luns");
								  // Counts are stored as Integer sizes, but as the string "0" when
								  // the list is missing.
								  hostobj.additionalData.put("ports",port!=null ?port.size() :"0");
								  hostobj.additionalData.put("NO of Luns associated",lun!=null ?lun.size() :"0");
								  // host_cluster_id is looked up in clusterdata; a host outside
								  // any cluster, or an unknown id, gets no "Cluster Name".
								  Map temp=clusterdata.get(storageApiUtil.getStringFromMap(map, "host_cluster_id"));
								  if(temp!=null){
									  Object name=temp.get("name");
									  if(name!=null){
									  hostobj.additionalData.put("Cluster Name",name);
									  }
								  }
							  }
						  }
						  catch(Exception e) {
							  out.throwing(e);
						  }
						  obj.addHostDetails(hostobj.id,hostobj);
					  }
				  }
			  }
		  }
		  catch (Exception e){
			  out.throwing(e);
		  }
	  }
	  /**
	   * Turns a node's port list into port entries of type 2, taking the WWN from the hardware
	   * address. Node FC ports also pass through here, so they get type 2 as well.
	   */
	  private void getPortDetails(StorageObject obj, List portDetails)
	  {
		  try{
			  if(portDetails!=null){
				  for (int i = 0; i<portDetails.size(); i++)
				  {
					  Map map = storageApiUtil.getMapFromList(portDetails, i);
					  StorageObject.PortObject portobj= obj.getPortObject();
					  portobj.name=storageApiUtil.getStringFromMap(map, "name");
					  portobj.id=storageApiUtil.getStringFromMap(map, "id");
					  // The managed-object name joins hardware address and port name, which keeps
					  // ports with the same name on different hardware apart.
					  portobj.moName=storageApiUtil.getStringFromMap(map, "hw_addr")+portobj.name;
					  portobj.speed=storageApiUtil.getStringFromMap(map, "connection_speed");
					  portobj.status=storageApiUtil.getStringFromMap(map, "state");
					  portobj.type=2L;
					  portobj.wwn=storageApiUtil.getStringFromMap(map, "hw_addr");
					  portobj.additionalData=new HashMap();
					  portobj.additionalData.put("maxSpeed",storageApiUtil.getStringFromMap(map, "max_speed"));
					  portobj.additionalData.put("link_state",storageApiUtil.getStringFromMap(map, "link_state"));
					  portobj.additionalData.put("model",storageApiUtil.getStringFromMap(map, "model"));
					  portobj.additionalData.put("vendor",storageApiUtil.getStringFromMap(map, "vendor"));
					  portobj.additionalData.put("role",storageApiUtil.getStringFromMap(map, "role"));
					  // The key concatenates id and type as text; for example id "15" with type 2
					  // gives "152". getFCPortDetails uses type 4, so the same id there keys as
					  // "154".
					  obj.addPortObject(portobj.id+portobj.type, portobj);
				  }
				  
			  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
	  }
	  /**
	   * Builds type 4 port entries from the array-wide fc_ports list in the components tree, using
	   * the WWPN as the WWN.
	   */
	  private void getFCPortDetails(StorageObject obj)
	  {
		  try{
			  getComponentsDetails();
			  
			  List fcportDetails = storageApiUtil.getListFromMap(components, "fc_ports");
			  if(fcportDetails!=null){
				  for (int i = 0; i<fcportDetails.size(); i++)
				  {
					  Map map = storageApiUtil.getMapFromList(fcportDetails, i);
					  StorageObject.PortObject portobj= obj.getPortObject();
					  portobj.name=storageApiUtil.getStringFromMap(map, "name");
					  portobj.id=storageApiUtil.getStringFromMap(map, "id");
					  portobj.moName=storageApiUtil.getStringFromMap(map, "hw_addr")+portobj.name;
					  portobj.speed=storageApiUtil.getStringFromMap(map, "connection_speed");
					  portobj.status=storageApiUtil.getStringFromMap(map, "state");
					  portobj.type=4L;
					  portobj.wwn=storageApiUtil.getStringFromMap(map, "wwpn");
					  portobj.additionalData=new HashMap();
					  portobj.additionalData.put("maxSpeed",storageApiUtil.getStringFromMap(map, "max_speed"));
					  portobj.additionalData.put("link_state",storageApiUtil.getStringFromMap(map, "link_state"));
					  portobj.additionalData.put("model",storageApiUtil.getStringFromMap(map, "model"));
					  portobj.additionalData.put("vendor",storageApiUtil.getStringFromMap(map, "vendor"));
					  portobj.additionalData.put("role",storageApiUtil.getStringFromMap(map, "role"));
					  obj.addPortObject(portobj.id+portobj.type, portobj);
				  }
				
			  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
	  }
	   /**
	    * Builds one port connection per initiator and target pair. The id is the target address,
	    * "_", then the initiator address; for example target "T1" and initiator "H1" give "T1_H1",
	    * and repeated pairs replace earlier ones.
	    */
	   private void getPortinitiatorDetails(StorageObject obj)
		{
				try
				{
					String portinitiatorDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "initiators", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
					out.fine(portinitiatorDetails);
													
					if(portinitiatorDetails != null)
					{
						Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject (portinitiatorDetails));
						List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "result");
						if(tempArray!=null) {
							for (int i = 0; i<tempArray.size(); i++)
							{
								Map map = storageApiUtil.getMapFromList(tempArray, i);
								List targetarray =storageApiUtil.getListFromMap(map, "targets");
								if(targetarray!=null){
									for (int j = 0; j<targetarray.size(); j++)
									{
										Map targetMap = storageApiUtil.getMapFromList(targetarray, j);
										StorageObject.PortConnectionObject portobj= obj.getPortConnectionObject();
									  
										portobj.port_iqn=storageApiUtil.getStringFromMap(targetMap, "address");
										
										portobj.hostiqn=storageApiUtil.getStringFromMap(map, "address");
										
										portobj.id=portobj.port_iqn+ "_"+ portobj.hostiqn;
									  
									  
										Map additionaldata=new HashMap();
										// The type recorded is the initiator's, not the target's.
										additionaldata.put("type", storageApiUtil.getStringFromMap(map, "type"));
										portobj.additionalData=additionaldata;
										obj.addPortConnectionObject(portobj.id, portobj);
									}
								}
							}
						}
					}
				}
				catch(Exception e)
				{
					out.throwing(e);
				}
		}
		/**
		 * Walks the drives of every enclosure in the cached components tree and stores the total
		 * on the array entry. It makes no request of its own, so components must already be
		 * loaded.
		 */
		private void getDriveDetails(StorageObject obj)
	  {
		  try{
			  List driveDetails = storageApiUtil.getListFromMap(components, "enclosures");
			  if(driveDetails!=null){
				  int count=0;
				 
				  for(Object enclosuresdata :driveDetails){
					  // Each enclosure element is cast to Map; an element of another type throws
					  // and stops the whole pass through the outer catch.
					  Map eachDriveDetail=(Map)enclosuresdata;
					  List diskarray=storageApiUtil.getListFromMap(eachDriveDetail, "drives");
					  if(diskarray!=null){
						  for (int i = 0; i<diskarray.size(); i++)
						  {
							  Map map = storageApiUtil.getMapFromList(diskarray, i);
							  StorageObject.DiskObject diskobj= obj.getDiskObject();
							  // The drive index serves as the display name, and the drive id as
							  // both key and managed-object name.
							  diskobj.name=storageApiUtil.getStringFromMap(map, "drive_index");
							  diskobj.id=storageApiUtil.getStringFromMap(map, "id");
							  // Health state, temperature and power-on hours come from the drive's
							  // nested "hw" map, while onlineStatus comes from the top-level
							  // "state".
							  diskobj.healthStatus=storageApiUtil.getStringFromMap(storageApiUtil.getMapFromMap(map,"hw"), "state");
							  diskobj.additionalData=new HashMap();
							  diskobj.additionalData.put("temperature",storageApiUtil.getStringFromMap(storageApiUtil.getMapFromMap(map,"hw"), "temperature"));
							  diskobj.additionalData.put("power_on_hours",storageApiUtil.getStringFromMap(storageApiUtil.getMapFromMap(map,"hw"), "power_on_hours"));
							  diskobj.vendor=storageApiUtil.getStringFromMap(map, "vendor");
							  diskobj.rawCapacity=storageApiUtil.getStringFromMap(map, "bytes_capacity");
							  diskobj.moName=diskobj.id;
							  diskobj.serialNumber=storageApiUtil.getStringFromMap(map, "serial_number");
							  diskobj.model=storageApiUtil.getStringFromMap(map, "model");
							  diskobj.onlineStatus=storageApiUtil.getStringFromMap(map, "state");
							  diskobj.additionalData.put("failure_reason",storageApiUtil.getStringFromMap(map, "failure_reason"));
							  
							  obj.addDiskObject(diskobj.id,diskobj);
							  count++;
							  
						  }
						  
					  }
				  }
				  // Counts drives across all enclosures; for example two enclosures of 60 drives
				  // give "120". The count is written only when the enclosure list exists, and not
				  // at all if a drive throws first.
				  obj.raidInfoObject.get(raidinfoobj.id).noOfDrives=""+count;
			  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
	  }
	  /**
	   * Adds one storage pool entry per record, keyed by pool id. Physical capacities go in the
	   * main fields and virtual ones in additionalData.
	   */
	  private void getStoragePoolDetails(StorageObject obj)
	  {
		  try{
			  String storagepoolDetails = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "pools", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(storagepoolDetails);

			  if(storagepoolDetails != null)
			  {
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject (storagepoolDetails));
				  List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "result");
				  if(tempArray!=null) {
					  for (int i = 0; i<tempArray.size(); i++)
					  {
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  
						  StorageObject.StoragePool poolobj= obj.getStoragePoolobj();
						  poolobj.name=storageApiUtil.getStringFromMap(map, "name");
						  poolobj.id=storageApiUtil.getStringFromMap(map, "id");
						  String creationTime=storageApiUtil.getStringFromMap(map, "created_at");
						  
						  poolobj.additionalData=new HashMap();
						  try {
							  if(creationTime!=null){
								  poolobj.additionalData.put("CreatedTime",""+ReportUtil.getInstance().formatDefaultTime(Long.parseLong(creationTime)));
							  }
						  }
						  catch(Exception e) {
							  out.throwing(e);
						  }
						  poolobj.no_volumes=storageApiUtil.getStringFromMap(map, "volumes_count");
						  poolobj.no_snapshots=storageApiUtil.getStringFromMap(map, "snapshots_count");
						  poolobj.totalCapacity=storageApiUtil.getStringFromMap(map, "physical_capacity");
						  poolobj.freeCapacity=storageApiUtil.getStringFromMap(map, "free_physical_space");
						  poolobj.additionalData.put("virtual_capacity",storageApiUtil.getStringFromMap(map, "virtual_capacity"));
						  poolobj.additionalData.put("free_virtual_space",storageApiUtil.getStringFromMap(map, "free_virtual_space"));
						  poolobj.additionalData.put("filesystems_count",storageApiUtil.getStringFromMap(map, "filesystems_count"));
						  poolobj.additionalData.put("state",storageApiUtil.getStringFromMap(map, "state"));
						  obj.addStoragePool(poolobj.id,poolobj);
					  }
				  }
			  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
	  }
	
	  /**
	   * For each of "NAS" and "SAN", it creates a filter and then a collector. This happens only
	   * if the array lists that protocol type and at least one requested monitor appears in
	   * INFINIDATConstants.INDICATOR for it. Each call creates new ones and adds their ids to
	   * collectorMap.
	   */
	  private void createDataCollector(){
		  try{
			  // Loads protocolType first, because the checks below test it for membership.
			  getAvailableFields();
			 
			  if(protocolType.contains("NAS") && monitorList.stream().anyMatch(INFINIDATConstants.INDICATOR.get("NAS")::contains)){
				  Map<Object,Object> paramMap=new HashMap();
				  paramMap.put("protocol_type","NAS");
				  long id=createFilterID(paramMap);
				  // A zero id means the filter could not be created, so no field list or collector
				  // is made for that protocol.
				  if(id!=0){
					  filterToCollectorFieldMapping.put(id, getAvailableFilteredFields(id+""));
					  createcollector(id);
				  }
			  }
			  if(protocolType.contains("SAN") && monitorList.stream().anyMatch(INFINIDATConstants.INDICATOR.get("SAN")::contains)){
				  Map<Object,Object> paramMap=new HashMap();
				  paramMap.put("protocol_type","SAN");
				  long id=createFilterID(paramMap);
				  if(id!=0){
					  filterToCollectorFieldMapping.put(id, getAvailableFilteredFields(id+""));
					  createcollector(id);
				  }
			  }
		  }
		  catch (Exception e)
		  {
			  out.throwing(e);
		  }
	  }
	  /**
	   * Posts the parameters, for example {"protocol_type":"NAS"}, to metrics/filters and returns
	   * the new filter's id from result.id. It returns 0 when there is no reply, no id, or an
	   * error.
	   */
	  private long createFilterID(Map paramMap){
		  long id=0;
		  try{
				StringEntity entity = new StringEntity(apiUtil.mapToJSON(paramMap));
				String filterDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix+"metrics/filters", builder.requestHeader, builder.timeout,entity,builder.localContext, true,builder.provider);
				out.fine(filterDetails);
				if (filterDetails != null) {
					Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(filterDetails));
					Map tempData=storageApiUtil.getMapFromMap(dataContainerMap, "result");
					String idval=storageApiUtil.getStringFromMap(tempData, "id");
					if(idval!=null){
						id=Long.parseLong(idval);
						// Records the filter under its protocol type, so a second filter for the
						// same type replaces the stored id.
						filterMap.put(paramMap.get("protocol_type").toString(),id);
					}
				}
		  }catch (Exception e){
			  out.throwing(e);
		}
		  return id;
	  }
	  /**
	   * Posts a "Counter" collector for the given filter, with the field list chosen for that
	   * filter. A successful reply adds the collector id to collectorMap.
	   */
	  private void createcollector(long id){
		 
		  try{
			  if(filterToCollectorFieldMapping!=null && !filterToCollectorFieldMapping.isEmpty()){
				  Map<Object,Object> paramMap=new HashMap();
				  paramMap.put("filter_id", id);
				  paramMap.put("type", "Counter");
				  // The fields come from filterToCollectorFieldMapping, so createDataCollector
				  // must store this id's list before calling.
				  paramMap.put("collected_fields",filterToCollectorFieldMapping.get(id));
				  StringEntity entity = new StringEntity(apiUtil.mapToJSON(paramMap));
				  String collectorDetails = storageApiUtil.sendPOST(builder.url + builder.urlPrefix+ "metrics/collectors", builder.requestHeader, builder.timeout,entity,builder.localContext, true,builder.provider);
				  out.fine(collectorDetails);
				  if (collectorDetails != null) {
					  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(collectorDetails));
					  Map tempData=storageApiUtil.getMapFromMap(dataContainerMap, "result");
					  String idval=storageApiUtil.getStringFromMap(tempData, "id");
					  if(idval!=null){
						  collectorMap.add(Long.parseLong(idval));
					  }
				  }
				
			  }
		  }catch (Exception e){
			  out.throwing(e);
		} 
	  }
	  
	  /**
	   * Fetches the filterable fields once per instance, for as long as either protocol list is
	   * still empty. It takes the "values" of the entries named "protocol" and "protocol_type".
	   */
	  private void getAvailableFields(){
		  try{
			  if(protocolList==null || protocolList.isEmpty() || protocolType==null || protocolType.isEmpty()){
			  String availablefields = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "metrics/available_fields", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(availablefields);
			  if(availablefields!=null){
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(availablefields));
				  Map tempData=storageApiUtil.getMapFromMap(dataContainerMap, "result");
				  List tempArray=storageApiUtil.getListFromMap(tempData, "available_filter_fields");
				  if(tempArray!=null){
					  for (int i = 0; i<tempArray.size(); i++){
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  String name= storageApiUtil.getStringFromMap(map, "name");
						  if("protocol".equals(name)){
							  protocolList=storageApiUtil.getListFromMap(map, "values");
						  }
						  else if("protocol_type".equals(name)){
							  protocolType=storageApiUtil.getListFromMap(map, "values");
						  }
						 
						}
				  }
				  
			  }
			  }
		  }catch (Exception e){
			  out.throwing(e);
		}
	  }
	  
	  /**
	   * Returns the collector fields this filter allows that map to a requested monitor. The
	   * reverse lookup takes the first DATACOLLECTORMAPPER key whose value equals the field name.
	   */
	  private List getAvailableFilteredFields(String filterid)
	  {
		  List collectorAvailableFieldList = new ArrayList();
		  try{
			  String availablefields = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "metrics/filters" + "/" +filterid+"/available_fields", builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
			  out.fine(availablefields);
			  if(availablefields!=null){
				  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(availablefields));
				  Map tempData=storageApiUtil.getMapFromMap(dataContainerMap, "result");
				  List tempArray=storageApiUtil.getListFromMap(tempData, "available_collector_fields");
				  if(tempArray!=null){
					  for (int i = 0; i<tempArray.size(); i++){
						  Map map = storageApiUtil.getMapFromList(tempArray, i);
						  String name= storageApiUtil.getStringFromMap(map, "name");
						  if(name!=null){
                                                      // An unmapped field gives a null monitor name, which
                                                      // is kept only if monitorList itself holds null.
                                                      String monitorName = INFINIDATConstants.DATACOLLECTORMAPPER.entrySet().stream().filter(value -> name.equals(value.getValue())).map(Map.Entry::getKey).findFirst().orElse(null);
                                                      if(monitorList.contains(monitorName)){
                                                            collectorAvailableFieldList.add(name);
							}
						}
					}
				  }
			  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
		return collectorAvailableFieldList;  
	  }
	  
	  /**
	   * Polls every collector in collectorMap and appends one StorageDataCollectionObject per
	   * reported field to the given list. Errors end the polling but leave any entries already
	   * added.
	   */
	  private void getCollectorData(List<StorageDataCollectionObject> storageDataCollectionObject)
	  {
		  try{
		  if(collectorMap!=null && !collectorMap.isEmpty()){
			  for (long key: collectorMap) 
			  {
				  String collectedData = storageApiUtil.sendGET(builder.url+ builder.urlPrefix+ "metrics/collectors/data?"+"collector_id="+key, builder.requestHeader, builder.timeout,builder.localContext, true,builder.provider);
				  out.fine(collectedData);
				  if(collectedData!=null){
					  Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(collectedData));
					  Map tempData=storageApiUtil.getMapFromMap(dataContainerMap, "result");
					  List tempArray=storageApiUtil.getListFromMap(tempData, "collectors");
					  if(tempArray!=null){
						  for (int i = 0; i<tempArray.size(); i++)
						  {
							  {
								  Map map = storageApiUtil.getMapFromList(tempArray, i);
                                                                    String id= storageApiUtil.getStringFromMap(map, "id");
                                                                    List<String> indicatorlist=new ArrayList();
                                                                    List indicatorValues = new ArrayList();
                                                                    // Fields and data are read only for entries that
                                                                    // carry an id; without one, the empty lists make the
                                                                    // entry skipped.
                                                                    if(id !=null){
                                                                            indicatorlist=storageApiUtil.getListFromMap(map, "fields");
                                                                            indicatorValues=storageApiUtil.getListFromMap(map, "data");
                                                                    }
                                                                    if(indicatorlist!=null && !indicatorlist.isEmpty() && indicatorValues!=null && !indicatorValues.isEmpty()){
                                                                            // Only the first data row is used, and field j pairs
                                                                            // with column j. For example, fields ["a","b"] and
                                                                            // data [[10,20],[11,21]] give a→10 and b→20.
                                                                            List dataList = storageApiUtil.getListFromList(indicatorValues,0);
                                                                            for(int j=0; j<indicatorlist.size();j++){
                                                                                    String instName= indicatorlist.get(j);
                                                                                    // The monitor name is found by reverse lookup in
                                                                                    // DATACOLLECTORMAPPER, so each value is labelled
                                                                                    // with the monitor that requested its field, or null
                                                                                    // if none matches.
                                                                                    String monitorName = INFINIDATConstants.DATACOLLECTORMAPPER.entrySet().stream().filter(value -> instName.equals(value.getValue())).map(Map.Entry::getKey).findFirst().orElse(null);
                                                                                    StorageDataCollectionObject obj = new StorageDataCollectionObject(monitorName);
                                                                                    obj.addMapToList(instName, dataList.get(j));
                                                                                    storageDataCollectionObject.add(obj);
                                                                            }
									}

							
							  }
						  }
					  }
				  }
			  }
		  }
		  }catch (Exception e){
			  out.throwing(e);
		  }
	  }
	  
	    /**
	     * Entry point for performance polling: collects monitor names, sets up collectors, then
	     * reads their data. It returns an empty list when nothing could be collected.
	     */
	    public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd)
	    {
	    	Iterator iter= pd.iterator();
                List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList<StorageDataCollectionObject>();
	    	while(iter.hasNext())
	    	{
				try 
				{
					// An element that is not PolledData throws here; it is logged and skipped, and
					// the remaining elements are still read.
					PolledData key = (PolledData) iter.next();
					String monitor=key.getName();
					monitorList.add(monitor);
				} 
				catch (Exception e)
				{
		            out.throwing(e);
				}
	    	}
		// Runs after all names are gathered, because field selection and protocol checks test
		// monitorList.
		createDataCollector();
		getCollectorData(storageDataCollectionObject);
		return storageDataCollectionObject;
	    }
                    
    /**
     * Every request URL is builder.url followed by "/api/rest/" and the endpoint; for example, the
     * system endpoint becomes builder.url + "/api/rest/system".
     */
    private void setUrlPrefix()
	{
		builder.urlPrefix = "/api/rest/";
	}  	
}
