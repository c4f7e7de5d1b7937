/*
 * Collects inventory and performance figures from a storage array's REST API and maps them into a
 * StorageObject and into lists of StorageDataCollectionObject. getConnection must run first: it
 * puts credentials, JSON headers and a cookie-aware HTTP context on the shared builder, sets the
 * URL prefix and probes system/state. Every later GET reuses that builder state. getStorageObject
 * then runs a fixed chain of fetchers, each following one pattern: GET an endpoint, turn the JSON
 * into a Map, walk its "hits" list and fill one object per entry. Later steps resolve references
 * through data that earlier steps left behind, in kc.hardwaredetails, the static retention map,
 * and the StorageObject's own maps. getPerformanceMonitors serves polled monitor names from stats
 * that are fetched once per instance and then kept.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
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
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

/**
 * Holds per-instance caches, so a fresh instance is needed to see newer stats. Its private helpers
 * catch and log their own exceptions and leave partly filled objects behind rather than failing
 * the whole collection.
 */
public class KaminarioStorageAPIUtil {

	private APIUtil apiUtil							= APIUtil.getInstance();
	/**
	 * Set by getArrayDetails. getArraycapacityDetails and getDriveDetails then read and update it,
	 * so both must run after getArrayDetails.
	 */
	private StorageObject.RaidInfoObject raidinfoobj;
	/**
	 * Every monitor name passed to getPerformanceMonitors is appended here, across calls and with
	 * duplicates.
	 */
	private List monitorList							= new ArrayList();
	/**
	 * Its hardwaredetails map is filled by setHWDetails and read by the battery, power supply, FC
	 * port, shelf and drive steps.
	 */
	private KaminarioConstants kc						= new KaminarioConstants();
	/**
	 * Appended to every list endpoint. Only the first 2000 entries, starting at offset 0, are
	 * requested, and no further pages are fetched.
	 */
	private String defaultlimit							= "__limit=2000&__offset=0";
	private StorageAPIUtil storageApiUtil 				= StorageAPIUtil.getInstance();
	/**
	 * List of per-volume stat maps, fetched once and reused while it is non-empty.
	 */
	private List volumeStat								= new ArrayList();
	/**
	 * Holds a single stats map for the whole system. It stays empty until getSystemStatDetails
	 * finds at least one hit.
	 */
	private Map<String,String> systemStat				= new HashMap<String,String>();
	/**
	 * Carries the device properties, base URL, timeout and the HTTP objects that getConnection
	 * creates. It is shared with the caller, so those objects outlive this instance.
	 */
	private StorageInstanceBuilder builder;
	/**
	 * Log entries appear under the FusionStorageUtil class name, not this class's.
	 */
	private final SANLogger out 						= new SANLogger(FusionStorageUtil.class.getName());

	/**
	 * Leaves builder null. Only the public constructor gives a usable instance.
	 */
	private KaminarioStorageAPIUtil() {}
	
	/**
	 * A null argument leaves builder null. Each later request then fails inside its own try block
	 * and yields null or empty results, but getPerformanceMonitors still needs a non-null vector.
	 */
	public KaminarioStorageAPIUtil(StorageInstanceBuilder instbuilder)
	{
		try
		{
			if(instbuilder!=null)
				this.builder						= instbuilder;
		}
		catch(Exception e){out.throwing(e);}
	}

	public String getConnection()
	{
		try
		{
			// Missing properties come back as null, and those nulls are passed into the
			// credentials as they are.
			String username    						= builder.deviceProps.getProperty("username");
			String password								= builder.deviceProps.getProperty("password");

			Properties requestHeader				= new Properties();
			requestHeader.setProperty("Content-Type", "application/json;charset=utf-8");
			// AuthScope.ANY offers these credentials to any host and realm that challenges the
			// client.
			builder.provider         				= new BasicCredentialsProvider();
			UsernamePasswordCredentials up			= new UsernamePasswordCredentials(username, password);
			builder.provider.setCredentials(AuthScope.ANY, up);
			builder.requestHeader    				= requestHeader;
			builder.localContext						= new BasicHttpContext();
			builder.cookieStore						= new BasicCookieStore();
			// The cookie store is registered under HttpClient's cookie-store attribute. Cookies
			// from this first response are then sent again on every later GET that shares
			// localContext.
			builder.localContext.setAttribute ("http.cookie-store", builder.cookieStore); 
			setUrlPrefix();
			String arrayDetails						= storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/state", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(arrayDetails);
			if (arrayDetails==null) return null;
			Map dataContainer						= apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
			List tempArray							= storageApiUtil.getListFromMap(dataContainer, "hits");
			if (tempArray==null) return null;
			// Only the first hit is read, since the system state comes back as one entry.
			Map dataContainerMap					= storageApiUtil.getMapFromList(tempArray,0);
			return storageApiUtil.getStringFromMap(dataContainerMap,"system_name");
		}
		catch(Exception e){out.throwing(e);}
		return null;
	}

	public StorageObject getStorageObject()
	{
		StorageObject obj = new StorageObject();
		if (getArrayDetails(obj)!=null) {
			setHWDetails();
			getretentionpolicyDetails();
			getVolumeGroupDetails(obj);
			getVolumeDetails(obj);
			getHostDetails(obj);
			getFCPortDetails(obj);
			getHostGroupDetails(obj);
			getHostDetails(obj);
			getshelfDetails(obj);
			getDriveGroupDetails(obj);
			getDriveDetails(obj);
			getSnapshotDetails(obj);
			getbatteryDetails(obj);
			getPowerSupplyDetails(obj);
		}
		return obj;
	}

	private String getArrayDetails(StorageObject obj)
	{
		try
		{
			String arrayDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/state", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(arrayDetails);
			// Kept in the field, so that capacity and drive-count steps can write into the same
			// raid info.
			raidinfoobj = obj.getRaidInfoObject();
			if (arrayDetails!=null){
				Map dataContainer						= apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
				List tempArray							= storageApiUtil.getListFromMap(dataContainer, "hits");
				if (tempArray!=null) {
					Map dataContainerMap				= storageApiUtil.getMapFromList(tempArray,0);
					raidinfoobj.version 				= storageApiUtil.getStringFromMap(dataContainerMap, "system_version");
					raidinfoobj.manufacturer 			= "Kaminario";
					raidinfoobj.vendor 					= "Kaminario";
					raidinfoobj.name 					= storageApiUtil.getStringFromMap(dataContainerMap, "system_name");
					raidinfoobj.additionalData 				= new HashMap();
					// Runs only after additionalData exists, because it puts provisioned and
					// allocated figures into that map.
					getArraycapacityDetails();
					raidinfoobj.additionalData.put("state", storageApiUtil.getStringFromMap(dataContainerMap, "state"));
					raidinfoobj.additionalData.put("connectivity type", storageApiUtil.getStringFromMap(dataContainerMap, "system_connectivity_type"));
				}
			}
			// Registered even when the request failed, in which case none of the fields above are
			// set. getDriveDetails later finds this object again by raidinfoobj.id.
			obj.addRaidInfoObject(raidinfoobj.id,raidinfoobj);
			return arrayDetails;
		}
		catch(Exception e){out.throwing(e);}
		return null;
	}

	private void getArraycapacityDetails()
	{
		try
		{
			String arraycapacity = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/capacity", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(arraycapacity);
			if (arraycapacity!=null){
				Map dataContainer						= apiUtil.JSONObjectToMap(new JSONObject(arraycapacity));
				List tempArray							= storageApiUtil.getListFromMap(dataContainer, "hits");
				if (tempArray!=null) {
					Map dataContainerMap				= storageApiUtil.getMapFromList(tempArray,0);
					raidinfoobj.freeCapacity 			= ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "free"))*1024);
					raidinfoobj.rawCapacity 			= ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "total"))*1024);
					// Used capacity is derived rather than read. For example, total "1000" and
					// free "500" become raw 1024000 and free 512000, so used is "512000".
					raidinfoobj.usedCapacity 			= ""+(Long.parseLong(raidinfoobj.rawCapacity)-Long.parseLong(raidinfoobj.freeCapacity));
					raidinfoobj.configuredCapacity 		= ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "allocated"))*1024);
					raidinfoobj.additionalData.put("provisioned_volumes", ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "provisioned_volumes"))*1024));
					raidinfoobj.additionalData.put("provisioned_views", ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "provisioned_views"))*1024));
					raidinfoobj.additionalData.put("provisioned_snapshots", ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "provisioned_snapshots"))*1024));
					raidinfoobj.additionalData.put("allocated_snapshots_and_views", ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "allocated_snapshots_and_views"))*1024));
					raidinfoobj.additionalData.put("allocated_volumes", ""+(Long.parseLong(storageApiUtil.getStringFromMap(dataContainerMap, "allocated_volumes"))*1024));
				}
			}
		}
		catch(Exception e){out.throwing(e);}
	}	

	private int getSnapshotDetails(StorageObject obj)
	{
		int toreturn 											= 0;
		try
		{
			String snapdetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"snapshots?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(snapdetails);
			if (snapdetails==null) return toreturn;
			Map dataContainerMap								= apiUtil.JSONObjectToMap(new JSONObject(snapdetails));
			List tempArray										= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			for(int i=0;i<tempArray.size();i++){
				Map map											= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.SnapshotObject snap		                    = obj.getSnapshotObject();
				snap.id											= storageApiUtil.getStringFromMap(map, "id");
				snap.name										= storageApiUtil.getStringFromMap(map, "short_name");
				String creationTime								= storageApiUtil.getStringFromMap(map, "creation_time");
				try
				{
					if (creationTime!=null) {
						// Drops the fractional part before parsing, so "1500.75" becomes "1500". A
						// value that is still not numeric is logged and leaves creationTime unset.
						if (creationTime.contains("."))creationTime				= creationTime.split("\\.")[0];
						snap.creationTime						= ""+Long.parseLong(creationTime);
					}
				}catch(Exception e){out.throwing(e);}
				try{
					// The parent is the text before the first ":" in name, so "vol1:snap" gives
					// "vol1".
					if (storageApiUtil.getStringFromMap(map, "name")!=null)
						snap.parentName							= storageApiUtil.getStringFromMap(map, "name").split(":")[0];
				}catch(Exception e){out.throwing(e);}

				snap.additionalData 								= new HashMap();
				snap.additionalData.put("triggered_by", storageApiUtil.getStringFromMap(map, "triggered_by"));
				try{
					// The policy id is the text after "/retention_policies/" in the reference. For
					// example, ".../retention_policies/7" gives "7". A missing reference throws,
					// is logged, and no policy is recorded.
					String policyid							= storageApiUtil.getMapFromMap(map, "retention_policy").get("ref").toString().split("/retention_policies/")[1];
					if (policyid!=null && KaminarioConstants.retentionType.get(policyid)!=null)
						snap.additionalData.put("retention_policy", KaminarioConstants.retentionType.get(policyid));
					else if (policyid!=null && KaminarioConstants.retentionType.get(policyid)==null){
						// An unknown id triggers a full reload of the policies. Each snapshot
						// whose policy is still unknown costs one more GET.
						getretentionpolicyDetails();
						if(KaminarioConstants.retentionType.get(policyid)!=null)
							snap.additionalData.put("retention_policy", KaminarioConstants.retentionType.get(policyid));
					}
				}catch(Exception e){out.throwing(e);}

				obj.addSnapshotObject(snap.id,snap);
				toreturn											= toreturn + 1;
			}
		return toreturn;
	}
		catch(Exception e){out.throwing(e);}
		return toreturn;
		}

	private void getbatteryDetails(StorageObject obj)
	{
		try
		{
			String batterydetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/batteries", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(batterydetails);
			if (batterydetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(batterydetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			for(int i=0;i<tempArray.size();i++){
				Map map																		= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.HardwareObject batteryobj						= obj.getHardwareObject();
				batteryobj.id																= storageApiUtil.getStringFromMap(map, "id");
				batteryobj.name															= storageApiUtil.getStringFromMap(map, "name");
				batteryobj.hardwareType												= 5;
				// The state id after "/system/hardware_states/" is looked up in
				// kc.hardwaredetails. If there is no reference or no cached state, the exception
				// is logged and status stays unset.
				try{String id= storageApiUtil.getMapFromMap(map, "connectivity_state").get("ref").toString().split("/system/hardware_states/")[1];batteryobj.status					=kc.hardwaredetails.get(id).status;}catch(Exception e){out.throwing(e);}
				// The current value is the real_value of the charge-level state entry, taken as
				// the string the API returned.
				try{String id= storageApiUtil.getMapFromMap(map, "charge_level_state").get("ref").toString().split("/system/hardware_states/")[1];batteryobj.currentValue					=kc.hardwaredetails.get(id).real_value;}catch(Exception e){out.throwing(e);}
				obj.addHardwareObject(batteryobj.id,batteryobj);
			}
	}
		catch(Exception e){out.throwing(e);}

		}

	private void getPowerSupplyDetails(StorageObject obj)
	{
		try
		{
			String psudetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/psus", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(psudetails);
			if (psudetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(psudetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			for(int i=0;i<tempArray.size();i++){
				Map map																		= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.HardwareObject psuobj						= obj.getHardwareObject();
				psuobj.id																	= storageApiUtil.getStringFromMap(map, "id");
				psuobj.name																= storageApiUtil.getStringFromMap(map, "name");
				psuobj.hardwareType												= 3;
				try{String id= storageApiUtil.getMapFromMap(map, "connectivity_state").get("ref").toString().split("/system/hardware_states/")[1];psuobj.status					=kc.hardwaredetails.get(id).status;}catch(Exception e){out.throwing(e);}
				obj.addHardwareObject(psuobj.id,psuobj);
			}
	}
		catch(Exception e){out.throwing(e);}

		}

	private void getretentionpolicyDetails()
	{
		try
		{
			String retentiondetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"retention_policies", builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(retentiondetails);
			if (retentiondetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(retentiondetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			// The map is replaced only after a hits list is present. A failed request therefore
			// keeps the previous map, while a successful one discards ids that are no longer
			// returned.
			KaminarioConstants.retentionType						= new HashMap();
			for(int i=0;i<tempArray.size();i++){
				Map map																						= storageApiUtil.getMapFromList(tempArray, i);
				KaminarioConstants.retentionType.put(storageApiUtil.getStringFromMap(map, "id"),storageApiUtil.getStringFromMap(map, "name"));
			}}catch(Exception e){out.throwing(e);}

		}

	private void getHostGroupDetails(StorageObject obj)
	{
		try
		{
			String volumeDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"host_groups?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(volumeDetails);
			if (volumeDetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			for(int i=0;i<tempArray.size();i++){
				Map map						= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.HostGroupObject hostgroup                        = obj.getHostGroupObject();
				hostgroup.id				= storageApiUtil.getStringFromMap(map, "id");
				hostgroup.name				= storageApiUtil.getStringFromMap(map, "name");
				hostgroup.additionalData			= new HashMap();
				hostgroup.additionalData.put("NUMBER OF Views", storageApiUtil.getStringFromMap(map, "views_count"));
				hostgroup.additionalData.put("NUMBER OF Volumes", storageApiUtil.getStringFromMap(map, "volumes_count"));
				hostgroup.additionalData.put("hosts_count", storageApiUtil.getStringFromMap(map, "hosts_count"));
				hostgroup.additionalData.put("IsDifferentHostTypeAllowed", storageApiUtil.getStringFromMap(map, "allow_different_host_types"));
				obj.addHostGroupObject(hostgroup.id, hostgroup);		
			}}catch(Exception e){out.throwing(e);}

		}

	private int getHostDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String hostDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"hosts?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(hostDetails);
			if (hostDetails==null) return toreturn;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(hostDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			for(int i=0;i<tempArray.size();i++){
				Map map						= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.HostObject host                      = obj.getHostDetailsobj();
				host.id						= storageApiUtil.getStringFromMap(map, "id");
				host.name					= storageApiUtil.getStringFromMap(map, "name");
				host.additionalData			= new HashMap();
				host.additionalData.put("NUMBER OF Views",storageApiUtil.getStringFromMap(map, "views_count"));
				host.additionalData.put("NUMBER OF Volumes",storageApiUtil.getStringFromMap(map, "volumes_count"));
				// Boolean.valueOf(null) is false, so a missing flag gives "N/A". The group name is
				// found through obj.hostGroupObject, and the group id is the text after
				// "/host_groups/". A failed lookup is printed and leaves hosts_group absent.
				try{if(Boolean.valueOf(storageApiUtil.getStringFromMap(map, "is_part_of_group")))
					host.additionalData.put("hosts_group",obj.hostGroupObject.get(storageApiUtil.getMapFromMap(map, "host_group").get("ref").toString().split("/host_groups/")[1]).name);
				else host.additionalData.put("hosts_group", "N/A");
				}catch(Exception e){e.printStackTrace();}
				host.additionalData.put("IsDifferentHostTypeAllowed",storageApiUtil.getStringFromMap(map, "allow_different_host_types"));
				obj.addHostDetails(host.id, host);
				toreturn									= toreturn + 1;
			}}catch(Exception e){out.throwing(e);}
		return toreturn;
		}

	private int getVolumeGroupDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String volumeDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"volume_groups?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(volumeDetails);
			if (volumeDetails==null) return toreturn;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			for(int i=0;i<tempArray.size();i++){
				Map map						= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.VolumeGroupObject volgroup                       = obj.getVolumeGroupObject();
				volgroup.id					= storageApiUtil.getStringFromMap(map, "id");
				volgroup.name				= storageApiUtil.getStringFromMap(map, "name");
				// Each numeric field has its own try block, so one bad value does not drop the
				// others.
				try{volgroup.noOfVolumes	= Integer.parseInt(storageApiUtil.getStringFromMap(map, "volumes_count"));}catch(Exception e){e.printStackTrace();}
				try{volgroup.size			= ""+(Long.parseLong(storageApiUtil.getStringFromMap(map, "volumes_provisioned_capacity"))*1024);}catch(Exception e){e.printStackTrace();}
				volgroup.additionalData				= new HashMap();                                                                               
				volgroup.additionalData.put("NUMBER OF HOST",storageApiUtil.getStringFromMap(map, "mapped_hosts_count"));
				volgroup.additionalData.put("NUMBER OF SNAPSHOT",storageApiUtil.getStringFromMap(map, "snapshots_count"));
				volgroup.additionalData.put("snapshots_overhead_state",storageApiUtil.getStringFromMap(map, "snapshots_overhead_state"));
				volgroup.additionalData.put("capacity_state",storageApiUtil.getStringFromMap(map, "capacity_state"));
				// These three capacities share one try block. A failure on a later one keeps the
				// earlier ones, stored as Long values scaled by 1024.
				try{volgroup.additionalData.put("TotalAllocatedcapacity",Long.parseLong(storageApiUtil.getStringFromMap(map, "logical_capacity"))*1024);
					volgroup.additionalData.put("SnapshotsAllocatedcapacity",Long.parseLong(storageApiUtil.getStringFromMap(map, "snapshots_logical_capacity"))*1024);
					volgroup.additionalData.put("VolumesAllocatedcapacity",Long.parseLong(storageApiUtil.getStringFromMap(map, "volumes_logical_capacity"))*1024);
				}catch(Exception e){e.printStackTrace();}
				try{volgroup.additionalData.put("QUOTA",Long.parseLong(storageApiUtil.getStringFromMap(map, "quota"))*1024);}catch(Exception e){e.printStackTrace();}
				obj.addVolumeGroupObject(volgroup.id, volgroup);
				toreturn           = toreturn + 1;
			}}catch(Exception e){out.throwing(e);}
		return toreturn;
		}

	private int getVolumeDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String volumeDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"volumes?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(volumeDetails);
			if (volumeDetails==null) return toreturn;
			Map dataContainerMap					= apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
			List tempArray							= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			
			for(int i=0;i<tempArray.size();i++){
				Map map								= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.VolumeObject volumeobj                                  = obj.getVolumeObject();
				volumeobj.id						= storageApiUtil.getStringFromMap(map, "id");
				volumeobj.name						= storageApiUtil.getStringFromMap(map, "name");
				// size is scaled by 1024, for example "10" becomes "10240". The allocatedCapacity
				// below is stored unscaled.
				try{volumeobj.totalCapacity			= ""+(Long.parseLong(storageApiUtil.getStringFromMap(map, "size"))*1024);}catch(Exception e){out.throwing(e);}
				String creationTime					= storageApiUtil.getStringFromMap(map, "created_at");
				try
				{
					if (creationTime!=null) {
						// Uses the same fraction trimming as snapshot creation times.
						if (creationTime.contains("."))creationTime				= creationTime.split("\\.")[0];
						volumeobj.creationTime			= ""+Long.parseLong(creationTime);
					}
				}catch(Exception e){out.throwing(e);}
				volumeobj.additionalData				= new HashMap();
				volumeobj.additionalData.put("allocatedCapacity", storageApiUtil.getStringFromMap(map, "logical_capacity"));
				volumeobj.additionalData.put("write_protected", storageApiUtil.getStringFromMap(map, "read_only"));
				try{
					// The parent is the volume group whose id follows "/volume_groups/". It needs
					// getVolumeGroupDetails to have run first, and when there is no volume group
					// reference the parent is "N/A".
					if(storageApiUtil.getMapFromMap(map, "volume_group")!=null)
						volumeobj.parentName		= obj.volumeGroupObject.get(storageApiUtil.getMapFromMap(map, "volume_group").get("ref").toString().split("/volume_groups/")[1]).name;
					else volumeobj.parentName	= "N/A";
				}catch(Exception e){e.printStackTrace();}
				obj.addVolumeObject(volumeobj.name, volumeobj);
				toreturn				= toreturn + 1;
			}}catch(Exception e){out.throwing(e);}
		return toreturn;
		}

	private void setHWDetails()
	{
		try
		{
			String volumeDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/hardware_states?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(volumeDetails);
			if (volumeDetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			for(int i=0;i<tempArray.size();i++){
				Map map															= storageApiUtil.getMapFromList(tempArray, i);
				KaminarioConstants.KaminarioHardwareObject hobj                = kc.gethwObject();
				hobj.id															= storageApiUtil.getStringFromMap(map, "id");
				hobj.name														= storageApiUtil.getStringFromMap(map, "name");
				hobj.real_value													= storageApiUtil.getStringFromMap(map, "real_value");
				hobj.severity													= storageApiUtil.getStringFromMap(map, "severity");
				hobj.status														= storageApiUtil.getStringFromMap(map, "status");
				hobj.status_msg													= storageApiUtil.getStringFromMap(map,"status_msg");
				kc.hardwaredetails.put(hobj.id,hobj);
			}}catch(Exception e){out.throwing(e);}

		}

	private void getFCPortDetails(StorageObject obj)
	{
		try
		{
			String fcportDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/fc_ports?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(fcportDetails);
			if (fcportDetails==null) return;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(fcportDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return;
			for(int i=0;i<tempArray.size();i++){
				Map map													= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.PortObject portobj						= obj.getPortObject();
				portobj.name											= storageApiUtil.getStringFromMap(map, "name");
				portobj.id												= storageApiUtil.getStringFromMap(map, "id");
				// The id and name are concatenated as text, so id "3" and name "fc1" give "3fc1".
				portobj.moName											= storageApiUtil.getStringFromMap(map, "id")+portobj.name;
				// Speed is the real_value of the state referenced by speed_state. A failed lookup
				// is printed and leaves speed unset.
				try{String id= storageApiUtil.getMapFromMap(map, "speed_state").get("ref").toString().split("/system/hardware_states/")[1];portobj.speed					=kc.hardwaredetails.get(id).real_value;}catch(Exception e){e.printStackTrace();}
				portobj.status											= storageApiUtil.getStringFromMap(map, "status");
				portobj.type											= 4;
				portobj.wwn												= storageApiUtil.getStringFromMap(map,"pwwn");
				// String concatenation turns the key for id "3" into "34".
				obj.addPortObject(portobj.id+portobj.type, portobj);
			}}catch(Exception e){out.throwing(e);}

		}

	private void getDriveDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String driveDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/ssd_devs?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(driveDetails);
			if (driveDetails!=null) {
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray!=null) {
			for(int i=0;i<tempArray.size();i++){
				Map map								= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.DiskObject disk                      = obj.getDiskObject();
				disk.id								= storageApiUtil.getStringFromMap(map, "id");
				disk.name							= storageApiUtil.getStringFromMap(map, "name");
				disk.additionalData					= new HashMap();
				// Records the connectivity state's name and takes its status as onlineStatus. A
				// drive without connectivity_state is marked "offline".
				try{if (storageApiUtil.getMapFromMap(map, "connectivity_state")!=null) {disk.additionalData.put("connectivity_state", kc.hardwaredetails.get(storageApiUtil.getMapFromMap(map, "connectivity_state").get("ref").toString().split("/system/hardware_states/")[1]).name);
					String id= storageApiUtil.getMapFromMap(map, "connectivity_state").get("ref").toString().split("/system/hardware_states/")[1];disk.onlineStatus	=kc.hardwaredetails.get(id).status;
				}
				else disk.onlineStatus="offline";
				}catch(Exception e){e.printStackTrace();}
				// The disk group name comes from obj.diskPoolObject, so getDriveGroupDetails must
				// run first. A missing reference gives "N/A".
				try{if (storageApiUtil.getMapFromMap(map, "disk_group")!=null) disk.additionalData.put("disk_groups", obj.diskPoolObject.get(storageApiUtil.getMapFromMap(map, "disk_group").get("ref").toString().split("/system/disk_groups/")[1]).name);
				else disk.additionalData.put("disk_groups", "N/A");}
				catch(Exception e){e.printStackTrace();}
				// The parent shelf is the one whose id follows "/system/jbods/", taken from
				// entries that getshelfDetails loaded.
				try{disk.parentName					= obj.shelfObject.get(storageApiUtil.getMapFromMap(map, "contained_in").get("ref").toString().split("/system/jbods/")[1]).name;}catch(Exception e){out.throwing(e);}
				obj.addDiskObject(disk.id, disk);
				toreturn							= toreturn + 1;
			}
			}
			}
			// Runs even when the request returned nothing, setting "0". It relies on
			// getArrayDetails having registered raidinfoobj under its id.
			obj.raidInfoObject.get(raidinfoobj.id).noOfDrives	= ""+toreturn;
			}catch(Exception e){out.throwing(e);}
		}

	private int getshelfDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String shelfdetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/jbods?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(shelfdetails);
			if (shelfdetails==null) return toreturn;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(shelfdetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			for(int i=0;i<tempArray.size();i++){
				Map map															= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.ShelfObject shelf                    = obj.getShelfObject();
				shelf.id														= storageApiUtil.getStringFromMap(map, "id");
				shelf.name														= storageApiUtil.getStringFromMap(map, "name");
				// additionalData is created inside the same try block as the status lookup. When
				// the lookup throws, the shelf has no additionalData and the expansion flag is not
				// recorded.
				try{String id= storageApiUtil.getMapFromMap(map, "connectivity_state").get("ref").toString().split("/system/hardware_states/")[1];shelf.onlineState							=kc.hardwaredetails.get(id).status;
				shelf.additionalData											= new HashMap();
				shelf.additionalData.put("is_expansion_in_progress", storageApiUtil.getStringFromMap(map, "is_expansion_in_progress"));
				}catch(Exception e){e.printStackTrace();}
				obj.addShelfObject(shelf.id, shelf);
				toreturn														= toreturn + 1;
			}}catch(Exception e){out.throwing(e);}
		return toreturn;
		}

	private int getDriveGroupDetails(StorageObject obj)
	{
		int toreturn = 0;
		try
		{
			String drivegroupDetails = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"system/disk_groups?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
			out.fine(drivegroupDetails);
			if (drivegroupDetails==null) return toreturn;
			Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(drivegroupDetails));
			List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
			if (tempArray==null) return toreturn;
			for(int i=0;i<tempArray.size();i++){
				Map map																= storageApiUtil.getMapFromList(tempArray, i);
				StorageObject.DiskPoolObject disk                 = obj.getDiskPoolObject();
				disk.id																= storageApiUtil.getStringFromMap(map, "id");
				disk.name															= storageApiUtil.getStringFromMap(map, "name");
				try{disk.additionalData											= new HashMap();
				disk.additionalData.put("is_expansion_in_progress", storageApiUtil.getStringFromMap(map, "is_expansion_in_progress"));
				}catch(Exception e){out.throwing(e);}
				obj.addDiskPoolObject(disk.id, disk);
				toreturn															= toreturn + 1;
			}}catch(Exception e){out.throwing(e);}
		return toreturn;
		}
	
	//***************************************Monitor details***************************************************//
	private void getSystemStatDetails()
		{
		try
		{
			// Fetches only while the cache is empty. Once filled, later polls on this instance
			// reuse the same figures.
			if(systemStat.isEmpty()){
				String SystemStat = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"stats/system?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
				out.fine(SystemStat);
				if (SystemStat==null) return;
				Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(SystemStat));
				List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
				if (tempArray==null) return;
					// Each pass overwrites systemStat, so only the last hit is kept.
					for(int i=0;i<tempArray.size();i++){
						systemStat			= storageApiUtil.getMapFromList(tempArray, i);
			}

		}
		}catch(Exception e){out.throwing(e);}
	}
	private void getVolumeStatDetails()
	{
		try
		{
			// Fetched once per instance, like systemStat.
			if(volumeStat.isEmpty()){
				String volStat = storageApiUtil.sendGET(builder.url+builder.urlPrefix+"stats/volumes?"+defaultlimit, builder.requestHeader , builder.timeout,builder.localContext,true,builder.provider);
				out.fine(volStat);
				if (volStat==null) return;
				Map dataContainerMap	= apiUtil.JSONObjectToMap(new JSONObject(volStat));
				List tempArray			= storageApiUtil.getListFromMap(dataContainerMap, "hits");
				// An empty or missing list leaves the cache empty, so the next poll tries again.
				if (tempArray==null || tempArray.size()<=0) return;
				volumeStat				= tempArray;

			}
		}catch(Exception e){out.throwing(e);}
	}

	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd)
	{
		Iterator iter					 											= pd.iterator();
		List<StorageDataCollectionObject> storageDataCollectionObject 				= new ArrayList<StorageDataCollectionObject>();
		while(iter.hasNext())
		{
			try{
				PolledData key 				= (PolledData)iter.next();
				String monitor				= key.getName();
				monitorList.add(monitor);
				// Names that match no case are still recorded in monitorList but add nothing to
				// the result.
				switch(monitor)
				{

				case "VOLUME_AVG_IOPS":
				case "VOLUME_MAX_IOPS":
				case "VOLUMELATENCY_IN":
				case "VOLUMELATENCY_OUT":
				case "Volume_Throughput":
				// Volume monitors produce one collection object holding one entry per volume.
				case "Volume_Throughput_Max":getVolumeStatDetails();getMonitorDetails(volumeStat,storageDataCollectionObject,monitor);break;
				case "Storage Throughput":
				case "RAID_MAX_IOPS":
				case "RAID_LATENCY_IN":
				case "RAID_LATENCY_OUT":
				case "RAID__AVG_Throughput":
				// System monitors pass the monitor name as the instance name, giving a single
				// entry keyed by that name.
				case "RAID_Throughput_Max":getSystemStatDetails();getMonitorDetails(systemStat,storageDataCollectionObject,monitor,monitor);break;
				}

			}
			catch(Exception e){out.throwing(e);}
		}
		return storageDataCollectionObject;
	}

	private void getMonitorDetails(Map dataMap,List<StorageDataCollectionObject> storageDataCollectionObject,String monitor,String instanceName)
	{
		try{
			StorageDataCollectionObject sdco 						= new StorageDataCollectionObject(monitor);
			Object data												= dataMap.get(KaminarioConstants.SYSTEMSTATMONITORS.get(monitor));
			if (data!=null){
			sdco.addMapToList(instanceName,data);
			storageDataCollectionObject.add(sdco);
			}
		}catch(Exception e){out.throwing(e);}
	}
	private void getMonitorDetails(List dataMap,List<StorageDataCollectionObject> storageDataCollectionObject,String monitor)
				{
				try{
				StorageDataCollectionObject sdco 						= new StorageDataCollectionObject(monitor);
				for(int i=0;i<dataMap.size();i++){
					Map volStat = storageApiUtil.getMapFromList(dataMap, i);
					sdco.addMapToList(	storageApiUtil.getStringFromMap(volStat,"volume_name"),storageApiUtil.getStringFromMap(volStat, KaminarioConstants.VOLUMESTATMONITORS.get(monitor)));
				}	storageDataCollectionObject.add(sdco);
				
				}catch(Exception e){out.throwing(e);}
		}


	private void setUrlPrefix()
	{
		builder.urlPrefix="/api/v2/";
	}
}
