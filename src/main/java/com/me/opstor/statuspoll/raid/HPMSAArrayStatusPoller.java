/*
 * Status-polls a storage array through a WBEM/CIM client and records the health and inventory of
 * the array and its components. test creates one empty DataObject, and updateRaidStatus fills it
 * with row changes for disks, the Raid row, volumes, pools, controllers and ports; test then
 * persists that DataObject and sends it through MonitorNotifier. updateRaidStatus builds the
 * connection from stored SMI credentials, discovery properties and MO properties, then enumerates
 * HPMSA_ArraySystem instances and fully processes each one whose lowercased Name equals the MO's
 * stored systemNameKey. That key is reused to filter disk extents, volumes, pools and controllers
 * to the same array. Severity changes of the array, its controllers and its ports raise events
 * through generateEvent, compared against the last severity SANDBUDtil reports for a source and
 * "_Poll" entity.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Implements UserTester through test; all CIM work sits in the static updateRaidStatus, which
 * keeps no instance state, so every result travels through the DataObject passed to it.
 */
public class HPMSAArrayStatusPoller  extends AbstractStorageStatusPoller implements UserTester {
    
	/**
	 * Static because the static updateRaidStatus logs through it as well as test.
	 */
	public static SANLogger out = new SANLogger(HPMSAArrayStatusPoller.class.getName());
	
    /**
     * Runs one poll for mObj and returns -1 once the DataObject has been updated and sent; if
     * anything throws on the way, it logs and returns the status read at the start, leaving the MO
     * severity as it was.
     */
    public int  test(ManagedObject mObj, TopoAPI topoApi) {
    							
    	String moName = mObj.getName();
    	
        out.finest("Status Poller called for "+moName);
        
    	// Read before the try so the catch path has a value to return.
    	int severity = mObj.getStatus();
                
        try{
                 
            // Cast to Long because the disk, Raid and event updates key rows by this device ID; a
            // different ID type throws ClassCastException here and ends in the catch below.
            Long deviceId = (Long)mObj.getMoID();

            // One empty DataObject collects every row change made during this poll, so they are
            // written by a single DataAccess.update call.
            DataObject msaDO  = DataAccess.constructDataObject();
                        
            updateRaidStatus(msaDO, deviceId, mObj, severity, topoApi);
                         
            // updateRaidStatus catches most CIM errors itself, so a partly failed poll still
            // reaches this update and the send with whatever changes it had collected.
            DataAccess.update(msaDO);
            MonitorNotifier.sendData(msaDO, 318, 1, 2);
            return -1;
        }
        catch(Exception e){
            out.throwing("Exception while trying to perform status poll for "+mObj.getName(), e.getMessage(),e);
            out.warning("Exception while trying to perform status poll for"+mObj.getName()+e.getMessage());
        }
        return severity;
    }//End of method test
    
    /**
     * Declared to throw, but only the setup before the CIM try block can actually propagate to
     * test; later failures are logged and swallowed so that earlier changes in msaDO survive.
     * Returns early without touching msaDO when SMI settings, model properties or array instances
     * are missing.
     */
    public static void updateRaidStatus(DataObject msaDO, Long deviceId, ManagedObject mObj, int severity, TopoAPI topoApi) throws Exception {
    	
    	out.finest("SAN::::HPMSAStatusPoller::Inside updateRaidStatus");    	
    	
    	String moName = mObj.getName();
    	Properties moProps = mObj.getProperties();
    	
    	// Discovery properties come from the MO's modelId user property; they are consulted only
    	// for smiModelName.
    	Properties tempDiscProps = SANSeedAPI.getDiscoveryProperty(mObj.getUserProperty("modelId"));
    	
    	Properties smiProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);            
    	// The server IP falls back to the MO's own IP address when the credentials hold none; the
    	// model name prefers the discovery value and only then the credential value.
    	String smiServerIP = (smiProps.getProperty("smiServerIP") == null) ? ((TopoObject)mObj).getIpAddress() : smiProps.getProperty("smiServerIP");
    	String smiModelName = (tempDiscProps.getProperty("smiModelName") == null) ? smiProps.getProperty("smiModelName") : tempDiscProps.getProperty("smiModelName");
    	String smiUserName = smiProps.getProperty("smiusername");                                                  
		String smiPassword = smiProps.getProperty("smipassword");                                                  
		String namespace = smiProps.getProperty("namespace");                                                  
		String port = smiProps.getProperty("port"); 
		String ssl = smiProps.getProperty("ssl");
		
    	//Checking for SMI Props --> If the SMI props are not available then just return
    	if( ( ssl == null ) || ( port == null )){
    		out.info("HPMSAStatusPoller :: ssl & port is NULL. Calling checkForSMIProps");
    		// The MO properties are passed into the check; if it succeeds, ssl and port are read
    		// back from those same MO properties rather than from the credentials.
    		boolean smiPropAvailable = SMICommonUtil.checkForSMIProps( moName, smiServerIP, smiUserName, smiPassword, namespace, moProps, "HPMSA_ArraySystem" );
    		if(!smiPropAvailable){
    			return;
    		}
    		ssl = moProps.getProperty("ssl");
    		port = moProps.getProperty("port");
    	}
    	else{
    		out.info("HPMSAStatusPoller :: ssl & port is available, not NULL");
    	}
		
		// Declared outside the try so the finally block can close it after early returns and
		// exceptions alike.
		CIMClient client = null;
	    
	    try{
	    	
	    	// https is the default; only an ssl value equal to "Disabled", ignoring case, switches
	    	// to http, so any other value, such as "Enabled", keeps https.
	    	String protocol = "https";
	    	if(ssl.equalsIgnoreCase("Disabled"))
	    		protocol = "http";

	    	String uri = protocol+"://"+smiServerIP+":"+port+"/"+namespace;
	    	
	    	CIMNameSpace ns = new CIMNameSpace(uri);
		    out.info("CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace()  );
		    out.info("CIMNameSpace : " + ns );
	    	
			//Authentication Parameters
			UserPrincipal principal = new UserPrincipal (smiUserName);
			// The credential pair from smiusername and smipassword authenticates every enumeration
			// made through this client.
			PasswordCredential credential = new PasswordCredential(smiPassword);				
						
			//Constructing CIM Client Object for connecting to SMI Server
			client = new CIMClient(ns, principal, credential);		  
	    	
			// Model-level SMI properties are needed later by updateStorageVolume and
			// updateStoragePool, so polling stops here without them; the finally block still
			// closes the client.
			Properties smiModelProperties = SMIArrayUtil.getModelSmiProps( smiModelName );
			if( smiModelProperties == null ){
				out.warning("SMI Props not available for smiModelName : " +smiModelName );
				return;
			}
			
			String objectPath = "HPMSA_ArraySystem";
			Enumeration en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
            		
    	
	    	// Peeking with hasMoreElements does not consume an element, so the loop below still
	    	// sees the first array instance.
	    	if( en!= null && en.hasMoreElements() ){
			   	out.info("Instances Available for : "+objectPath);
			   out.fine("Enumerating Instances for : "+objectPath+"  "+en);
			} else {
			   	out.warning("No Instances available for : "+objectPath+" : Status Poll Not Done");
			   	return;
			}
    		
	   // Each array instance is checked against the MO; only matching ones run the disk, volume,
	   // pool, controller and port sections, each of which re-enumerates its CIM class on every
	   // matching pass.
	   while(en.hasMoreElements()){
		       
		   CIMInstance instRaid = (CIMInstance)en.nextElement();
		   
			       //Extracting Array Name Property from RAID 
			   CIMProperty nameProp = (CIMProperty)instRaid.getProperty("Name");			   
			   String systemNameKey = null;
			   // The Name is lowercased before comparison, so the MO's stored systemNameKey must
			   // be lowercase to match; a missing or null Name skips the instance.
			   if( nameProp != null && !nameProp.getValue().isNull() ){
				   systemNameKey = nameProp.getValue().toString().toLowerCase();   
				   
				   // In server role 2 the batch start ID is appended, for example "array1" with ID
				   // 1000 becomes "array1.1000", and this suffixed key is the one used by every
				   // later filter in this pass.
				   if (NmsUtil.getServerRole() == 2){			    		
						long probeID = NmsUtil.getBatch_StartID();
						systemNameKey = systemNameKey+"."+probeID;
					    }
				   
				   String currentMOSystemName = (String)moProps.getProperty("systemNameKey");
				   if( !systemNameKey.equals(currentMOSystemName) ){
					   out.warning("System Name does not match , Queried System Name "+currentMOSystemName+" Poll called for "+systemNameKey );
					   out.warning("Continue from next array....");
					   continue;
				   } else {
					   out.fine("System Name Matches :: Status Poll Starts");
				   } 
			   } else {
				   out.warning("Name Property NULL :: Status Poll Not Done");
				   continue;
			   }
			   			   
			   //Indicates whether the component is operating normally or not.
			   String arrayOS = "2";//default value
			   
			   // arrayOS keeps its default "2" unless the property exists and holds a non-null
			   // value, so a missing status is still passed to getOperStatus.
			   CIMProperty arrayCP = (CIMProperty)instRaid.getProperty("OperationalStatus");
			   if( arrayCP != null && arrayCP.getValue() != null && !arrayCP.getValue().isNull() ){
				   arrayOS = arrayCP.getValue().toString();
			   }
			   
			   String raidOperationalStatus = SMIArrayUtil.getOperStatus( arrayOS );			   
			   // Within this method severity 5 is the value treated as healthy: it sets status UP
			   // and suppresses the first event.
			   int raidseverity = SMIArrayUtil.getSeverityFromOperStatus( raidOperationalStatus );//Mapping Operational Status to a severity			   
			   
			   String source = mObj.getName();
			   String entity = source+"_Poll";
			   // Previous severity is looked up by the array MO name and that name plus "_Poll";
			   // -1 is treated as no earlier value.
			   int oldSeverity = SANDBUtil.getOldSeverity(source,entity);
			   
			   // An event is raised when there is no earlier severity and the new one is not 5, or
			   // when an earlier one exists and differs; for example, -1 then 5 raises nothing,
			   // while 5 then 3 raises an event with status DOWN.
			   if(  (oldSeverity ==  -1 && raidseverity != 5 ) || (( oldSeverity != -1) && ( raidseverity != oldSeverity ) ) ){//Raising event only if old severity is not equal to current severity
				   String eventMessage = "Operational Status :: "+raidOperationalStatus;
				   HashMap<String,String> eventProps = new HashMap<String,String>();
				   eventProps.put("category","RAID");
				   eventProps.put("severity",String.valueOf(raidseverity));
				   eventProps.put("sourceMoName",source);
				   eventProps.put("moName",source);
				   eventProps.put("eventMsg",eventMessage);
				   eventProps.put("sourceDisplayName",mObj.getDisplayName());
				   // Status is UP only at severity 5; every other severity reports DOWN.
				   if( raidseverity != 5 ){
					   eventProps.put("status","DOWN");
				   }
				   else{
					   eventProps.put("status","UP");
				   }
				   eventProps.put("componentName","RAID");
				   // Event properties are all strings; severity is sent as its decimal text.
				   generateEvent(eventProps);
			   }
			   
			   // These accumulators are reset for each matching array, so capacity and drive count
			   // never mix arrays.
			   ArrayList diskPhyPackageInstList = new ArrayList();
			   ArrayList diskStorageExtentInstList = new ArrayList();
			   int noOfDrives = 0;
			   double raidTotalCapacity = 0;
			   
			   //Retreiving Disk Drives for Every Iteration
		    	java.util.Enumeration disken = client.enumerateInstances(new CIMObjectPath("HPMSA_DiskDrive"), true, false);
		    	
		    		// When no disk instances exist, the whole disk block, including the Raid
		    		// NO_OF_DRIVES and SYSTEM_CAPACITY update, is skipped.
		    		if( disken!= null && disken.hasMoreElements() ){
		    			
		    		out.fine("Enumerating Instance For HPMSA_DiskDrive "+disken);
		    		
		    		// Collects one Properties record per disk instance, whether or not its extent
		    		// or package was found.
		    		ArrayList diskList = new ArrayList();
		    		while(disken.hasMoreElements()){
		    		    	
		    			CIMInstance instDisk = (CIMInstance)disken.nextElement();
		    			
		    		    // Double quotes are stripped from Name and DeviceID so they can be used in
		    		    // MO names and re-quoted for extent and package matching.
		    		    String diskdriveName =  instDisk.getProperty("Name").getValue().toString().replaceAll("\"","");
		    		    		    		    
		    		    String diskdriveDeviceId = instDisk.getProperty("DeviceID").getValue().toString().replaceAll("\"","");
		    		    
		    		    // Stays "Not Available" when the property is absent or reading it throws;
		    		    // the exception is caught per disk, so the disk is still recorded.
		    		    String diskdriveOperationalStatus = "Not Available";
		    		    
		    		    try{
		    		    	Vector operStatusVec = SMICommonUtil.getVectorValue(instDisk, "OperationalStatus");
		    		    	
		    		    	if(operStatusVec != null ){
		    		    		
		    		    		int	i = 0;
		    		    		
		    		    		// Only the first element of the OperationalStatus vector is
		    		    		// mapped, since i is fixed at 0; an empty vector keeps "Not
		    		    		// Available".
		    		    		if( i < operStatusVec.size() ){
		    		    			
		    		    			int operStatus = Integer.parseInt(operStatusVec.get(i).toString());  
		  		    			  
		    		    			diskdriveOperationalStatus = SMIArrayUtil.getOperStatus(operStatus+"");
		    		    			
		    		    		} 		    		    		
		    		    	}		    		    	
		    		    }		    		    
		    		    catch( Exception e ){
		    		    	out.warning("[ HPMSAArrayStatusModeller - updateRaidStatus ] Exception while fetching the property OperationalStatus");
		    		    }
		    		    		    		    
		    			String objectPath1 = "HPMSA_StorageExtent";
		    			
		    			// The extent list is fetched on the first disk of each array and reused
		    			// for the remaining disks; it is fetched again only while it is still
		    			// empty.
		    			if( diskStorageExtentInstList.isEmpty() || diskStorageExtentInstList.size() == 0 ){
		    				diskStorageExtentInstList = SMICommonUtil.getInstanceListForObjectPath(client,objectPath1);
		    			}

		    			// Defaults stay in place when no extent matches, so such a disk is
		    			// recorded with pool "Not Available" and size 0.
		    			String storagePoolId = "Not Available";
		    			double diskDriveSizeInGB = 0;
		    			if( !diskStorageExtentInstList.isEmpty() && diskStorageExtentInstList.size() > 0 ){
		    				out.info(" Instances Available for : "+objectPath1);
		    				out.fine("Disk Drive Device Id "+ diskdriveDeviceId);
		    				
		    				// Extents are matched on SystemName equal to systemNameKey and on
		    				// DeviceID equal to the quoted drive ID, returning BlockSize,
		    				// NumberOfBlocks and StoragePoolID; only the first match is used.
		    				ArrayList diskdriveExtentPropsList = SMIArrayUtil.getStringValuePropsList( diskStorageExtentInstList,new String[]{"SystemName","DeviceID"},
		    						new String[]{systemNameKey,"\""+diskdriveDeviceId+"\""} ,new String[]{"BlockSize","NumberOfBlocks","StoragePoolID"});

		    				out.fine("Disk Drive Extent Props List "+ diskdriveExtentPropsList);
		    				
		    				if( diskdriveExtentPropsList != null ){
		    					if(diskdriveExtentPropsList.size() >= 1){
			    					Properties diskDriveProps = (Properties)diskdriveExtentPropsList.get(0);
			    					
			    					if( diskDriveProps != null && !diskDriveProps.isEmpty() ){
			    						storagePoolId = SMIArrayUtil.getStringValue( diskDriveProps, "StoragePoolID", "Not Available" );
			    						
			    						
			    						//Calculating disk drive size
				    					String blockSize = SMIArrayUtil.getStringValue( diskDriveProps, "BlockSize", "0" );
				    					// Missing values default to "0", which makes the size 0; a
				    					// non-numeric value throws NumberFormatException, which
				    					// the outer catch handles and which ends this poll.
				    					long blockSizeinBytes = Long.parseLong(blockSize);
				    					String noOfBlocks = SMIArrayUtil.getStringValue( diskDriveProps, "NumberOfBlocks", "0" );
				    					long numberOfBlocks = Long.parseLong(noOfBlocks);
				    					// The product is computed in long arithmetic before it is
				    					// widened to double.
				    					double diskSizeinBytes = numberOfBlocks * blockSizeinBytes;
				    					
				 					   // Divides by 2^30 and truncates to two decimals: BlockSize
				 					   // 512 and NumberOfBlocks 1953525168 give 1000204886016
				 					   // bytes, 931.5133 GiB, 93151 after truncation, so 931.51.
				 					   long diskDriveSizeInLong =(long)((diskSizeinBytes/1073741824)*100); //conversion into GB
				 					   diskDriveSizeInGB = diskDriveSizeInLong/100.0;
				     				   
				    					// Only disks with a non-empty matching extent add to the
				    					// total capacity and to the drive count.
				    					raidTotalCapacity = raidTotalCapacity +diskDriveSizeInGB;
				    					
				    					noOfDrives++;
			    						
			    					}
		    					}		    					
		    				}
		    						    				
		    			}
		    			else {		    
		    				out.warning( "No Instances available for :: "+objectPath1 );
		    			}		    			
		    			
		    			// Fetched lazily like the extent list, on the first disk of each array
		    			// that needs it.
		    			if( diskPhyPackageInstList.isEmpty() || diskPhyPackageInstList.size() == 0 ){
		    				diskPhyPackageInstList = SMICommonUtil.getInstanceListForObjectPath(client,"HPMSA_DiskPhysicalPackage");
		    			}
		    		    		    		    		    
		    		    String diskdriveModel = "Not Available";
		    		    
		    		    if( !diskPhyPackageInstList.isEmpty()  && diskPhyPackageInstList.size() > 0 ){
		    		    	out.info("Instances Available for : HPMSA_DiskPhysicalPackage");
			    	    		    
			    		    // The model is taken from the first physical package whose Name equals
			    		    // the quoted drive name; otherwise it stays "Not Available".
			    		    ArrayList diskPhyPackPropsList = SMIArrayUtil.getStringValuePropsList( diskPhyPackageInstList, new String []{"Name"},new String []{"\""+diskdriveName+"\""},new String []{"Model"} );
			    		    
			    		    if( diskPhyPackPropsList != null  ){
			    		    	 if( diskPhyPackPropsList.size() >= 1 ){
				    		    	 Properties diskPhyPackProps  =  (Properties)diskPhyPackPropsList.get(0);
				    		    	 
				    		    	 if(diskPhyPackProps != null && !diskPhyPackProps.isEmpty()) {
				    		    		 diskdriveModel = diskPhyPackProps.getProperty("Model");
				    		    	 }				    		    	 
			    		    	 }			    		    	 
			    		    } 
		    		    } else {
		    		    	out.warning("No Instances available for :: HPMSA_DiskPhysicalPackage");
		    		    }		    		    
		    		    
		    		    // One record per disk, keyed by its MO name and parented to this array MO
		    		    // and device ID.
		    		    Properties diskProp = new Properties();
		    		   
		        		out.info("[ HPMSAArrayStatusPoller - updateRaidStatus ] Disk Identifier = "+ diskdriveName);
		        		
		        		// For example device ID 42 and drive name "0.1" give "DISK_42_0.1".
		        		String diskMOName = "DISK_"+deviceId+"_"+diskdriveName;
		        		
		        		out.info("[ HPMSAArrayStatusPoller - updateRaidStatus ] Disk MO Name = "+ diskMOName);
		        		
		        		diskProp.put("MO_PARENT_NAME", moName);
		        		diskProp.put("MO_NAME",diskMOName);
		        		diskProp.put("MO_DISPLAY_NAME",diskdriveName);
		        		diskProp.put("MO_TYPE","DISK");
		        		
		        		diskProp.put("MO_IS_CONTAINER","false");
		        		diskProp.put("MODEL",diskdriveModel);
		        		diskProp.put("PARENT_ID",deviceId);
		        		// Raw and configured capacity both receive the same GB figure, stored as a
		        		// Double.
		        		diskProp.put("RAW_CAPACITY",diskDriveSizeInGB);
		            	diskProp.put("CONFIGURED_CAPACITY",diskDriveSizeInGB);
		            	diskProp.put("ONLINE_STATE",diskdriveOperationalStatus);
		            	diskProp.put("ASSOCIATED_POOL",storagePoolId);
		            	
		            	diskList.add(diskProp);
		    		    
				    }//End of While
		    		
		    		// Disk and Raid row updates share one try, so a failure here is logged and the
		    		// volume, pool, controller and port sections still run.
		    		try{

		    			//Call to update MODiskDetails
						SANDiskUtil.updateDiskDrives(msaDO,mObj.getUserProperty("modelId"),deviceId,diskList);
						
						// Converts the GB total to TB truncated to four decimals: two disks of
						// 931.51 give 1863.02, /1024 = 1.819355..., 18193 after truncation, so
						// "1.8193 TB".
						long totalSizeInLong =(long)((raidTotalCapacity/1024.0)*10000);
						double totalSizeInTB = totalSizeInLong/10000.0;
						out.info("Raid Total Capacity :: "+totalSizeInTB);
						out.info("Total No Of drives :: "+noOfDrives);
						
						// Raid rows are located by DEVICE_ID; the capacity cell is stored as text
						// with a " TB" suffix.
						Hashtable keyColumn = new Hashtable();
						keyColumn.put("DEVICE_ID",deviceId);
						
						SANDBUtil.updateCellValueBasedOnDeviceId( msaDO, keyColumn, "Raid","NO_OF_DRIVES",new Integer(noOfDrives) );
						SANDBUtil.updateCellValueBasedOnDeviceId( msaDO, keyColumn, "Raid","SYSTEM_CAPACITY",totalSizeInTB+" TB" );
					} catch (Exception e) {
		    			
						out.warning("[ EMCClariionUtil- updateDiskDrivesStatus ] Exception while updating disk drive information. Message = "+ e.getMessage());
						out.throwing(e);
					}
		       }
		       else{
		            // Disk inventory and Raid counts are left unchanged for this array when no
		            // disk instances exist.
		            out.warning("No Instances For :: HPMSA_DiskDrive");
		       }
		   
		    	//Getting StorageVolume Instances
			    	String volumeObjectPath = "HPMSA_StorageVolume";
					// Volumes, pools, controllers and ports are enumerated afresh for every
					// matching array instance.
					Enumeration volumeen = client.enumerateInstances(new CIMObjectPath(volumeObjectPath), true, false);
			    	 
					    	if( volumeen != null && volumeen.hasMoreElements() ){
						    	out.fine("Enumerating Instance For HPMSA_StorageVolume "+volumeen);
						   }
						   else{
						           out.warning("No Instances For :: HPMSA_StorageVolume");
						   }
					    	
					    	ArrayList storageVolumeLatestList = new ArrayList();
					    	ArrayList storageVolumeInstList = new ArrayList();
				    	    // The name list and the instance list are filled together, so index i
				    	    // in one corresponds to index i in the other.
				    	    while(volumeen.hasMoreElements()){
				    	    
				    	    	CIMInstance instVolume = (CIMInstance)volumeen.nextElement();
				    	    	
				    	    	CIMProperty volumeNameProp = (CIMProperty)instVolume.getProperty("ElementName");
				    			   
				    			if( volumeNameProp != null && !volumeNameProp.getValue().isNull() ){ 
				    				String volumeName = volumeNameProp.getValue().toString();
				    				
				    				CIMProperty volumeSystemNameProp = (CIMProperty)instVolume.getProperty("SystemName");
					    			
					    			if( volumeSystemNameProp != null && !volumeSystemNameProp.getValue().isNull() ){
					    				String volumeSystemName = volumeSystemNameProp.getValue().toString();
					    				// The SystemName is compared with systemNameKey as is,
					    				// with no lowercasing or quote stripping.
					    				if( volumeSystemName.equals(systemNameKey) ){
					    					storageVolumeLatestList.add(volumeName.replaceAll("\"",""));
					    					storageVolumeInstList.add(instVolume);
					    				}
					    			}
				    				
				    				
				    			}
				    	   			    	   			    	    
				    	    }//End of Volume Enumeration
					    	
					    	// updateStorageVolume is called only when at least one volume of this
					    	// array was found.
					    	if( storageVolumeLatestList.isEmpty() ){
					    		out.warning("Storage Volume Array List Empty ");
					    	} else {
					    		SMIArrayUtil.updateStorageVolume( msaDO,client,smiModelProperties,systemNameKey,storageVolumeLatestList,deviceId,storageVolumeInstList );
					    	}
							
					    	//Getting storage pool Instances
					    	String storagePoolObjectPath = "HPMSA_StoragePool";
					    	Enumeration storagepoolen = client.enumerateInstances(new CIMObjectPath(storagePoolObjectPath), true, false);
					    	
					    	if( storagepoolen != null && storagepoolen.hasMoreElements() ){
					    		out.fine("Enumerating Instance For HPMSA_StoragePool "+storagepoolen);
					    	}
					    	else{
					    		out.warning("No Instances For :: HPMSA_StoragePool");
					    	}
					    	
					    	// Both storage pools and primordial pools are appended to these same
					    	// lists, and they are passed to updateStoragePool once, after both
					    	// enumerations.
					    	ArrayList storagePoolLatestList = new ArrayList();
					    	ArrayList storagePoolInstList = new ArrayList();
				    	    while(storagepoolen.hasMoreElements()){
				    	    	
				    	    	CIMInstance instStoragePool = (CIMInstance)storagepoolen.nextElement();
				    	    	
				    	    	CIMProperty storagePoolIdProp = (CIMProperty)instStoragePool.getProperty("InstanceID");
				    	    	if( storagePoolIdProp != null && !storagePoolIdProp.getValue().isNull()){
				    	    		
				    	    		// Double quotes and backslashes are removed from InstanceID
				    	    		// before the association lookup.
				    	    		String storagePoolId = storagePoolIdProp.getValue().toString().replaceAll("\"","").replaceAll("\\\\","");
				    	    		
				    	    		// The hosted-pool association map is fetched for each pool
				    	    		// instance; its keys are quoted pool IDs and its values system
				    	    		// names, hence the added quotes in the lookup.
				    	    		Properties storagePoolAssocProp = SMIArrayUtil.getStoragePoolAssoc(client, "HPMSA_HostedStoragePool");
				    	    		String storagePoolSystemName = storagePoolAssocProp.getProperty("\""+storagePoolId+"\"");
				    	    		if( storagePoolSystemName != null && storagePoolSystemName.equals(systemNameKey) ){
				    	    			storagePoolLatestList.add(storagePoolId.replaceAll("\"",""));
				    	    			storagePoolInstList.add(instStoragePool);
				    	    		}
				    	    	}
				    	    	
				    	    }//End of Pool Enumeration
				    	    
				    	    // This checks only storage pools; an empty list here still lets
				    	    // primordial pools fill it below.
				    	    if( storagePoolLatestList.isEmpty() ){
				    	    	out.warning("Storage Pool List Empty ");
				    	    }
				    	    
				    	    //Getting PrimordialPool Instances
				    	    String primordialPoolObjectPath = "HPMSA_PrimordialPool";
				    	    // Primordial pools are checked through the HPMSA_HostedPrimordialPool
				    	    // association instead.
				    	    Enumeration primordialpoolen = client.enumerateInstances(new CIMObjectPath(primordialPoolObjectPath), true, false);
				    	    
				    	    if( primordialpoolen != null && primordialpoolen.hasMoreElements() ){
					    		out.fine("Enumerating Instance For HPMSA_PrimordialPool "+primordialpoolen);
					    	}
					    	else{
					    		out.warning("No Instances For :: HPMSA_PrimordialPool");
					    	}
					    	
				    	    while(primordialpoolen.hasMoreElements()){
				    	    	
				    	    	CIMInstance instPrimordialPool = (CIMInstance)primordialpoolen.nextElement();
				    	    	
				    	    	CIMProperty primordialPoolIdProp = (CIMProperty)instPrimordialPool.getProperty("InstanceID");
				    	    	if( primordialPoolIdProp != null && !primordialPoolIdProp.getValue().isNull()){
				    	    		
				    	    		String primordialPoolId = primordialPoolIdProp.getValue().toString().replaceAll("\"","").replaceAll("\\\\","");
				    	    		
				    	    		Properties storagePoolAssocProp = SMIArrayUtil.getStoragePoolAssoc(client, "HPMSA_HostedPrimordialPool");
				    	    		String primordialPoolSystemName = storagePoolAssocProp.getProperty("\""+primordialPoolId+"\"");
				    	    		if( primordialPoolSystemName != null && primordialPoolSystemName.equals(systemNameKey) ){
				    	    			storagePoolLatestList.add(primordialPoolId.replaceAll("\"",""));
				    	    			storagePoolInstList.add(instPrimordialPool);
				    	    		}
				    	    	}
				    	    	
				    	    }
				    	    // Checks the combined list, so updateStoragePool runs when either pool
				    	    // kind matched this array.
				    	    if( storagePoolLatestList.isEmpty() ){
				    	    	out.warning("Primordial Pool List Empty "); 
				    	    }
				    	    else {
				    	    	SMIArrayUtil.updateStoragePool( msaDO,client,smiModelProperties,systemNameKey,storagePoolLatestList,deviceId,storagePoolInstList );
				    	    }
				    	    
				    	    //Array Controller
				    	    Enumeration ctlren = client.enumerateInstances(new CIMObjectPath("HPMSA_ArrayController"), true, false);
				    	    
				    	    // Unlike the array loop, an empty controller enumeration only logs and
				    	    // polling continues to the ports.
				    	    if( ctlren != null && ctlren.hasMoreElements() ){
					    		out.fine("Instances for Controller found :: Proceeding with Status Poll "+ctlren);
					    	}
					    	else {
					    		out.warning("No Instances found for Array Controller ");
					    	}
				    	    
				    	    // A controller is processed only when it has an ElementName and its
				    	    // HostArraySystem equals systemNameKey.
				    	    while(ctlren.hasMoreElements()){
				    	    	
				    	    	CIMInstance arrayCtlrinst = (CIMInstance)ctlren.nextElement();
				    	    	
				    	    	CIMProperty ctlrNameProp = (CIMProperty)arrayCtlrinst.getProperty("ElementName");
					    		if( ctlrNameProp != null && !ctlrNameProp.getValue().isNull() ){
					    			
					    			String ctlrName = ctlrNameProp.getValue().toString().replaceAll("\"","");
					    			out.fine("Controller Name "+ctlrName);
					    			
					    			CIMProperty ctlrSystemNameProp = (CIMProperty)arrayCtlrinst.getProperty("HostArraySystem");
						    		
						    		if( ctlrSystemNameProp != null && !ctlrSystemNameProp.getValue().isNull() ){
						    			
						    			String ctlrSystemName = ctlrSystemNameProp.getValue().toString();
						    			if( ctlrSystemName.equals(systemNameKey) ){
						    				
						    				CIMProperty ctlroperStatusProp = (CIMProperty)arrayCtlrinst.getProperty("OperationalStatus");
						    				
						    				if( ctlroperStatusProp != null && ctlroperStatusProp.getValue() != null && !ctlroperStatusProp.getValue().isNull() ){
						    					String ctlrOperStatusIndex = ctlroperStatusProp.getValue().toString();
						    					
						    					String ctlrOperationalStatus = SMIArrayUtil.getOperStatus( ctlrOperStatusIndex );
						    					
						    					// The controller's device ID is looked up by its
						    					// quote-stripped ElementName used as an MO name.
						    					Long ctlrDeviceID = SANDBUtil.getDeviceIdFromMOName(ctlrName);
						    					
						    					SMIArrayUtil.updateControllerStatus( msaDO,ctlrDeviceID,ctlrOperationalStatus );
						    					
						    					//Generating Event Based On Controller Severity
						    					String ctlrEntity = ctlrName+"_Poll";
						    					// Controller severity history is keyed by the array
						    					// MO name with the controller name plus "_Poll",
						    					// while the event names the controller as moName and
						    					// the array as sourceMoName.
						    					int ctlrOldSeverity = SANDBUtil.getOldSeverity(mObj.getName(),ctlrEntity);
						    					int ctlrCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(ctlrOperationalStatus);
						    					// Same rule as for the array: no event on a first
						    					// reading of 5, otherwise an event on any change.
						    					if(  ( ctlrOldSeverity == -1 && ctlrCurSeverity != 5 ) || (( ctlrOldSeverity != -1) && ( ctlrCurSeverity != ctlrOldSeverity )) ){
						    						String ctlrEventMessage = "Controller Operational Status :: "+ctlrOperationalStatus;
						    						HashMap<String,String> eventProps = new HashMap<String,String>();
						    						eventProps.put("category","RAID");
						    						eventProps.put("severity",String.valueOf(ctlrCurSeverity));
						    						eventProps.put("sourceMoName",mObj.getName());
						    						eventProps.put("moName",ctlrName);
						    						eventProps.put("eventMsg",ctlrEventMessage);
						    						eventProps.put("sourceDisplayName",mObj.getDisplayName());
						    						if( ctlrCurSeverity != 5 ){
						    							eventProps.put("status","DOWN");
						    						}
						    						else{
						    							eventProps.put("status","UP");
						    						}
						    						eventProps.put("componentName","RaidController");
						    						generateEvent(eventProps);
						    					}
						    				}			    								    				
						    			}
						    			else {
						    				out.fine("Controller Parent doesn't match System Name , System Name "+ctlrSystemName+" Controller Name "+ctlrName);
						    			}
						    		}
						    				    				
					    		}
				    	    }
				    	    
				    	    //Controller Port Details
				    	    Enumeration ctlrporten = client.enumerateInstances(new CIMObjectPath("HPMSA_FCPort"), true, false);
				    	    
				    	    // Polling goes on even without port instances; the loop below simply
				    	    // does nothing.
				    	    if( ctlrporten != null && ctlrporten.hasMoreElements() ){
					    		out.fine("Controller Port Instances Found :: Proceeding Status Polling "+ctlrporten);
					    	}
					    	else{
					    		out.warning("No Instances for Controller Port found :: Status Polling Not Done");
					    	}
				    	    
				    	    // Ports are not filtered by system name; a port is polled only when
				    	    // its trimmed name resolves to a known device ID.
				    	    while(ctlrporten.hasMoreElements()){
				    	    	
				    	    	CIMInstance arrayCtlrportInst = (CIMInstance)ctlrporten.nextElement();
				    	    	
				    	    	CIMProperty ctlrPortNameProp = (CIMProperty)arrayCtlrportInst.getProperty("ElementName");
				    	    	if( ctlrPortNameProp != null && !ctlrPortNameProp.getValue().isNull() ){
				    	    		String ctlrPortName  = ctlrPortNameProp.getValue().toString().replaceAll("\"","");
				    	    		
				    	    		// The trimmed name is used for the device ID lookup, the
				    	    		// history key and the event's moName, so all three agree.
				    	    		ctlrPortName = SANUtil.checkAndTrimMOName(ctlrPortName);
				    	    		
				    	    		Long ctlrPortTestDeviceId = SANDBUtil.getDeviceIdFromMOName(ctlrPortName);
				    	    		if( ctlrPortTestDeviceId != null ){
				    	    			
				    	    			CIMProperty ctlrportoperStatusProp = (CIMProperty)arrayCtlrportInst.getProperty("OperationalStatus");
				    				    
				    				    if( ctlrportoperStatusProp != null && ctlrportoperStatusProp.getValue() != null && !ctlrportoperStatusProp.getValue().isNull() ){
				    				    	String ctlrPortOperStatusIndex = ctlrportoperStatusProp.getValue().toString();
				    				    	
				    				    	String ctlrPortOperationalStatus = SMIArrayUtil.getOperStatus( ctlrPortOperStatusIndex );
				    				    	
				    				    	Long ctlrPortDeviceId = SANDBUtil.getDeviceIdFromMOName(ctlrPortName);
				    				    	
				    				    	// The port row is updated on every poll, whether or
				    				    	// not an event is raised.
				    				    	SMIArrayUtil.updatePortStatus(msaDO,ctlrPortDeviceId,ctlrPortOperationalStatus);
				    				    	
				    				    	//Generating Event Based On Controller Port Severity
							    			String ctlrPortSource = ctlrPortName;
							    			String ctlrPortEntity = ctlrPortSource+"_Poll";
						    				 int ctlrPortOldSeverity = SANDBUtil.getOldSeverity(mObj.getName(),ctlrPortEntity);
						    				 int ctlrPortCurSeverity = SMIArrayUtil.getSeverityFromOperStatus(ctlrPortOperationalStatus);
						    				 // Same event rule as for controllers, with history
						    				 // keyed by the array MO name and the port name plus
						    				 // "_Poll".
						    				 if(  ( ctlrPortOldSeverity == -1 && ctlrPortCurSeverity != 5 ) || (( ctlrPortOldSeverity != -1) && ( ctlrPortCurSeverity != ctlrPortOldSeverity )) ){
						    					 String ctlrPortEventMessage = "Controller Port Operational Status :: "+ctlrPortOperationalStatus;
						    					 HashMap<String,String> eventProps = new HashMap<String,String>();
						    					 eventProps.put("category","RAID");
						    					 eventProps.put("severity",String.valueOf(ctlrPortCurSeverity));
						    					 eventProps.put("sourceMoName",mObj.getName());
						    					 eventProps.put("moName",ctlrPortName);
						    					 eventProps.put("eventMsg",ctlrPortEventMessage);
						    					 eventProps.put("sourceDisplayName",mObj.getDisplayName());
						    					 if( ctlrPortCurSeverity != 5 ){
						    						 eventProps.put("status","DOWN");
						    					 }
						    					 else{
						    						 eventProps.put("status","UP");
						    					 }
						    					 eventProps.put("componentName","RaidControllerPort");
						    					 generateEvent(eventProps);
						    				 }
				    				    }		    				    
				    	    			
				    	    		}
				    	    		else {
				    	    			out.fine("No Device Id for CtlrName "+ctlrPortName);
				    	    		}		    		    			
				    	    	}
				    	    }
		   }//End of Raid Enumeration		   
	   }catch( Exception e ){
		   // Any exception from the CIM sections ends the poll here without rethrowing, so test
		   // still persists and sends whatever msaDO holds.
		   out.warning("Exception while doing Status Poll for Array "+e.getMessage());
		   out.throwing("HPMSAArrayStatusPoller","updateRaidStatus",e);
	   } finally {
		   // A failure while closing is only logged, so it cannot replace the outcome of the poll.
		   if( client != null ){
			   try{
				   client.close();
			   } catch( Exception ce ){
				   out.warning("Exception while closing CIM client "+ce.getMessage());
			   }
		   }
	   } 
    
        
    }//End of method updateRaidStatus

}
