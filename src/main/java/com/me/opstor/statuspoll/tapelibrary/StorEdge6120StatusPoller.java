/*
 * Polls a disk array's health over CIM and writes the results into one DataObject. test creates
 * the empty DataObject, updateRaidStatus opens a CIM client with the device's stored SMI
 * credentials and fills that object with disk, volume, pool and controller updates, then test
 * persists it with DataAccess.update and hands it to MonitorNotifier. Each cluster instance whose
 * Caption equals the managed object's systemNameKey property is polled; its OperationalStatus and
 * each matching controller's status become severities that raise events through generateEvent when
 * they change. Drive, extent and physical-package instance lists are fetched once and reused
 * across drives and clusters. Errors inside the CIM session are logged rather than thrown, and an
 * open client is closed in the finally block.
 */
package com.me.opstor.statuspoll.tapelibrary;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.StorEdge6120Util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Status poller registered through UserTester; all polling state lives in locals of
 * updateRaidStatus except the shared logger, so calls for different managed objects share nothing
 * but that logger.
 */
public class StorEdge6120StatusPoller extends AbstractStorageStatusPoller implements UserTester {

    /**
     * One logger shared by every instance; it records progress at finest, fine and info, and
     * failures through warning plus throwing.
     */
    public static SANLogger out = new SANLogger(StorEdge6120StatusPoller.class.getName());

    /**
     * Runs one poll for the given managed object. It returns -1 when updateRaidStatus,
     * DataAccess.update and MonitorNotifier.sendData all complete without throwing. If any of them
     * throws, it logs the exception and returns the status the object had on entry, read before
     * any work started.
     */
    public int test( ManagedObject mObj, TopoAPI topoApi ) {
        String moName = mObj.getName();
        out.finest("Status poll Called for " + moName);
        // Read first so the catch path can hand back the unchanged status.
        int severity = mObj.getStatus();
        try {
            Long deviceId = mObj.getMoID();
            // This DataObject collects every row change made during the poll, so nothing is
            // written until DataAccess.update runs. If updateRaidStatus throws, that call never
            // runs.
            DataObject storEdgeDO = DataAccess.constructDataObject();

            // Exceptions raised inside updateRaidStatus's CIM block are swallowed there. Only
            // failures before that block, such as the credential lookup, reach the catch below.
            updateRaidStatus( storEdgeDO, deviceId, mObj, severity, topoApi );

            // Persisting comes before sendData so the notifier forwards the same changes that were
            // just stored.
            DataAccess.update(storEdgeDO);

            MonitorNotifier.sendData( storEdgeDO, 318, 1, 2 );

            return -1;
        } catch (Exception ex) {
            out.warning("Exception occured while performing status poll for " + moName + ex.getMessage());
            out.throwing("StorEdge6120StatusPoller", "test", ex);
        }

        return severity;
    }

    /**
     * Connects to the CIM server for deviceId and walks the cluster instances. For each cluster
     * whose Caption matches the managed object's systemNameKey, it checks the cluster's status,
     * then drives, volumes, pools and controllers, adding their updates to storEdgeDO. Events go
     * out through generateEvent. The caller is expected to persist storEdgeDO afterwards.
     */
    public void updateRaidStatus( DataObject storEdgeDO, Long deviceId, ManagedObject mObj, int severity, TopoAPI topoApi) throws Exception {
            out.info("Inside StorEdge6120StatusPoller.updateRaidStatus() method ");

             // Declared outside the cluster loop so the drive and extent lists, once fetched, are
             // reused for every matching cluster instead of being queried again.
             ArrayList se6120DrivesList = new ArrayList();
             ArrayList se6120StorageExtentList = new ArrayList();

            String moName = mObj.getName();
            Properties moProps = mObj.getProperties();
            // Credentials are looked up per device id. A null result throws here, before the try
            // block, so the exception reaches test instead of being swallowed.
            Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);

                // With no smiServerIP stored, the managed object's own IP address is used, which
                // requires mObj to be a TopoObject.
                String smiServerIP = credentialProps.getProperty("smiServerIP") == null ? ((TopoObject) mObj).getIpAddress() : credentialProps.getProperty("smiServerIP");

                String smiUserName = credentialProps.getProperty("smiusername");
                String smiPassword = credentialProps.getProperty("smipassword");
                String namespace = credentialProps.getProperty("namespace");
                String port = credentialProps.getProperty("port");
                String ssl = credentialProps.getProperty("ssl");

                CIMClient client = null;

            try {
                String protocol = "https";
                               // Only the value "Disabled", compared without case, switches to
                               // plain http; any other value keeps https.
                               if (ssl.equalsIgnoreCase("Disabled")) {
                                   protocol = "http";
                               }
                String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
                CIMNameSpace ns = new CIMNameSpace(uri);
                out.info("CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());
                out.info("CIMNameSpace : " + ns);

                                out.info("Username- " + smiUserName);
                UserPrincipal principal = new UserPrincipal(smiUserName);
                PasswordCredential credential = new PasswordCredential(smiPassword);
                // The client is assigned to the variable declared before the try so the finally
                // block can close it on every path, including the early return when no clusters
                // exist.
                client = new CIMClient(ns, principal, credential);
            
            // Physical packages are fetched lazily on the first drive that needs them and reused
            // for every later drive and cluster.
            ArrayList se6120PhysicalPackageList = new ArrayList();
            // The two boolean flags passed to enumerateInstances here are reused unchanged for
            // every other enumeration in this method.
            Enumeration en = client.enumerateInstances(new CIMObjectPath("SunStorEdge_6120Cluster"), true, false);
            // An empty or null enumeration ends the poll with no changes; storEdgeDO stays empty,
            // and test still persists and forwards it.
            if ((en == null) || (!en.hasMoreElements())) {
                out.fine("No Instances available for SunStorEdge_6120Cluster");
                return;
            }
            out.fine("Instances available for SunStorEdge_6120Cluster ");
            out.fine((new StringBuilder()).append("Enumerating Instances for SunStorEdge_6120Cluster ").append(en).toString());
            // This loop with a break is equivalent to iterating while elements remain, so every
            // cluster instance is examined in turn.
            do {
                if (!en.hasMoreElements()) {
                    break;
                }
                CIMInstance arrayInst = (CIMInstance) en.nextElement();
                // The Caption is compared with the systemNameKey stored on the managed object;
                // only a match triggers polling. Clusters that do not match are logged and
                // skipped.
                CIMProperty systemNameProp = arrayInst.getProperty("Caption");
                String systemNameValue = null;
                if ((systemNameProp != null) && (!systemNameProp.getValue().isNull())) {
                    // CIM values print with surrounding double quotes, so they are removed before
                    // comparing. The same replaceAll appears on most values read in this method.
                    systemNameValue = systemNameProp.getValue().toString().replaceAll("\"", "");
                    String currentMOSystemName = moProps.getProperty("systemNameKey");
                    if (systemNameValue.equals(currentMOSystemName)) {
                        out.fine("SystemName matches Statuspoll starts ");
                        CIMProperty clusterNameProp = arrayInst.getProperty("Name");
                        String clusterName = null;
                        // A matching cluster without a Name is not polled. The name is needed to
                        // filter drives and extents by SystemName.
                        if ((clusterNameProp != null) && (!clusterNameProp.getValue().isNull())) {
                            clusterName = clusterNameProp.getValue().toString().replaceAll("\"", "");
                            out.info((new StringBuilder()).append("CLUSTER NAME : ").append(clusterName).toString());

                            //OperationalStatus
                            String se6120OperStatusIdx = "2";
                            CIMProperty opStatusProp = arrayInst.getProperty("OperationalStatus");
                            if ((opStatusProp != null) && (opStatusProp.getValue() != null) && (!opStatusProp.getValue().isNull())) {
                                se6120OperStatusIdx = opStatusProp.getValue().toString().trim();
                            }
                            String se6120OperStatus = SMIArrayUtil.getOperStatus(se6120OperStatusIdx);

                            int dspSeverity = SMIArrayUtil.getSeverityFromOperStatus(se6120OperStatus);

                            String raidMoName = mObj.getName();
                            // The entity key is the managed object name plus "_Poll". It is the
                            // key under which SANDBUtil.getOldSeverity looks up the severity
                            // stored for this object.
                            String entity = raidMoName + "_Poll";

                            int previosSev = SANDBUtil.getOldSeverity(raidMoName, entity);

                            // An event is raised when getOldSeverity returns -1 and the new
                            // severity is not 5, or when a stored severity differs from the new
                            // one. Example: stored 3 and new 3 gives no event; stored 3 and new 1
                            // gives an event with status DOWN; -1 and new 5 gives no event.
                            if ((previosSev == -1 && dspSeverity != 5)
                                    || (previosSev != -1 && dspSeverity != previosSev)) {
                                String eventMessage = "Operational Status :: " + se6120OperStatus;
                                HashMap<String, String> eventProps = new HashMap<String, String>();
                                eventProps.put("category", "RAID");
                                eventProps.put("severity", String.valueOf(dspSeverity));
                                eventProps.put("sourceMoName", raidMoName);
                                eventProps.put("moName", raidMoName);
                                eventProps.put("eventMsg", eventMessage);
                                eventProps.put("sourceDisplayName", mObj.getDisplayName());
                                // Only severity 1 is reported as DOWN; every other severity value
                                // is reported as UP.
                                if(dspSeverity == 1){
                                   eventProps.put("status", "DOWN");
                                }
                                else{
                                    eventProps.put("status", "UP");
                                }
                                eventProps.put("componentName", "RAID"); 
                                generateEvent(eventProps);
                            }

                            // This enumeration only decides which log line is written. The drive
                            // data itself comes from getInstanceListForObjectPath below.
                            Enumeration se6120DiskEn = client.enumerateInstances(new CIMObjectPath("SunStorEdge_6120DiskDrive"), true, false);
                            if ((se6120DiskEn != null) && (se6120DiskEn.hasMoreElements())) {
                                out.fine((new StringBuilder()).append("Enumerating instances for SunStorEdge_6120DiskDrive ").append(se6120DiskEn).toString());
                            } else {
                                out.warning("No instances available for SunStorEdge_6120DiskDrive");
                            }
                                // Fetched only while the list is empty, so a second matching
                                // cluster reuses drives already loaded. An empty result leads to
                                // another fetch on the next cluster.
                                if ((se6120DrivesList.isEmpty()) || (se6120DrivesList.size() == 0)) {
                                    se6120DrivesList = SMICommonUtil.getInstanceListForObjectPath(client, "SunStorEdge_6120DiskDrive"); //NO I18N
                                }
                                if ((!se6120DrivesList.isEmpty()) && (se6120DrivesList.size() > 0)) {
                                    out.info("Instances available for SunStorEdge_6120DiskDrive");
                                    
                                    try {
                                        
                                        // Collects one Properties record per processed drive for
                                        // SANDiskUtil.updateDiskDrives. Records are added only
                                        // after all lookups for that drive finish.
                                        ArrayList diskList = new ArrayList();
                                        
                                        // Keeps only drives whose SystemName equals this cluster's
                                        // Name, with the name wrapped in quotes to match the
                                        // quoted form the values are compared in. From each match
                                        // it keeps SystemName, DeviceID and ElementName.
                                        ArrayList se6120DrivePropsList = SMIArrayUtil.getStringValuePropsList( se6120DrivesList, new String[]{"SystemName"}, new String[]{"\"" + clusterName + "\""}, new String[]{"SystemName", "DeviceID", "ElementName"});

                                        for (int driveCnt = 0; driveCnt < se6120DrivePropsList.size(); driveCnt++) {
                                             // A try around each drive means a failure on one
                                             // drive is logged and the loop moves on to the next.
                                             // A failed drive adds no record to diskList.
                                             try {
                                            Properties se6120DriveProps = (Properties) se6120DrivePropsList.get(driveCnt);
                                            if ( (se6120DriveProps != null) && (!se6120DriveProps.isEmpty())) {
                                                out.fine((new StringBuilder()).append("StorEdge se6120DriveProps ").append(se6120DriveProps).toString());
                                                
                                                String se6120DriveId = SMIArrayUtil.getStringValue( se6120DriveProps , "DeviceID", "NotAvailable" ).replaceAll( "\"", "" );
                                                String se6120DriveEltName = SMIArrayUtil.getStringValue( se6120DriveProps, "ElementName", "NotAvailable" ).replaceAll("\"", "");

                                                
                                                // These defaults remain in the record when no extent
                                                // or package matches the drive, so the disk row is
                                                // still written with placeholder values.
                                                double se6120DriveSizeInGB = 0.0;
                                                String se6120DriveStatus = "OK";
                                                String drive_PoolId = "Not Available";
                                                String drive_PoolName = "Not Available";
                                                String drive_ext_state = "Not Available";
                                                String drive_ext_role = "Not Available";
                                                String drive_ext_sub = "Not Available";
                                                

                                                // Extents are loaded on the first drive that needs
                                                // them and reused for every later drive and cluster
                                                // while the list is non-empty.
                                                if ((se6120StorageExtentList.isEmpty()) || (se6120StorageExtentList.size() == 0)) {
                                                    se6120StorageExtentList = SMICommonUtil.getInstanceListForObjectPath(client, "SunStorEdge_6120StorageExtent"); // NO I18N
                                                }
                                                if ((!se6120StorageExtentList.isEmpty()) && (se6120StorageExtentList.size() > 0)) {
                                                    out.info("Instances available for SunStorEdge_6120StorageExtent");
                                                    
                                                    // Matches the extent by both this cluster's Name and
                                                    // the drive's DeviceID. Only the first match is used
                                                    // below, even if several extents share those values.
                                                    ArrayList se6120StorExtList = SMIArrayUtil.getStringValuePropsList(se6120StorageExtentList, new String[]{"SystemName", "DeviceID" }, new String[]{ "\"" + clusterName + "\"", "\"" + se6120DriveId + "\"" }, new String[]{ "BlockSize", "NumberOfBlocks", "OperationalStatus", "OtherIdentifyingInfo", "IdentifyingDescriptions" }); // NO I18N
                                                    out.fine("6120StorageExt props list " + se6120StorExtList);

                                                    if (se6120StorExtList != null && se6120StorExtList.size() > 0) {

                                                        Properties se6120ExtProps = (Properties) se6120StorExtList.get(0); // No I18N

                                                        if ((se6120ExtProps != null) && (!se6120ExtProps.isEmpty())) {
                                                            out.fine((new StringBuilder()).append("StorEdge se6120ExtProps ").append(se6120ExtProps).toString());

                                                            // Defaults of "1" and "0" are passed for a missing
                                                            // BlockSize or NumberOfBlocks, and the two strings
                                                            // are converted to gigabytes together by
                                                            // SMICommonUtil.convertBytesIntoGB.
                                                            String blockSize = SMIArrayUtil.getStringValue(se6120ExtProps, "BlockSize",  "1");
                                                            String noOfBlocks = SMIArrayUtil.getStringValue(se6120ExtProps, "NumberOfBlocks", "0");
                                                            se6120DriveSizeInGB = SMICommonUtil.convertBytesIntoGB(noOfBlocks, blockSize);
                                                            // A missing extent status falls back to index "2",
                                                            // the same default used for the cluster status.
                                                            String opStatus = SMIArrayUtil.getStringValue(se6120ExtProps, "OperationalStatus", "2" );
                                                            se6120DriveStatus = SMIArrayUtil.getOperStatus(opStatus);
                                                       
                                                            String identityInfo = SMIArrayUtil.getStringValue(se6120ExtProps, "OtherIdentifyingInfo", "NotAvailable");
                                                            String identityDescriptions = SMIArrayUtil.getStringValue(se6120ExtProps, "IdentifyingDescriptions", "NotAvailable");


                                                            // OtherIdentifyingInfo is read as a comma-separated
                                                            // list. Exactly five parts fill pool id, pool name,
                                                            // state, role and sub in that order. Any other
                                                            // count, including the default "NotAvailable",
                                                            // leaves all five at "Not Available".
                                                            String[] tempOtherId = identityInfo.split(","); //No I18N

                                                            if (tempOtherId.length == 5) {
                                                                drive_PoolId = tempOtherId[0].replaceAll("\"", "").trim();
                                                                drive_PoolName = tempOtherId[1].replaceAll("\"", "").trim();
                                                                drive_ext_state = tempOtherId[2].replaceAll("\"", "").trim();
                                                                drive_ext_role = tempOtherId[3].replaceAll("\"", "").trim();
                                                                drive_ext_sub = tempOtherId[4].replaceAll("\"", "").trim();

                                                            }
                                                        }
                                                    }
                                                } else {
                                                    out.warning("No instances available for SunStorEdge_6120StorageExtent");
                                                }


                                                // from physical package instance
                                                String se6120DriveModel = "Not Available";
                                                String se6120DriveManufacturer = "Not Available";
                                                String se6120DriveVersion = "Not Available";
                                                String se6120DriveSlNo = "Not Available";
                                                
                                                if ((se6120PhysicalPackageList.isEmpty()) || (se6120PhysicalPackageList.size() == 0)) {
                                                    se6120PhysicalPackageList = SMICommonUtil.getInstanceListForObjectPath(client, "SunStorEdge_6120PhysicalPackage");
                                                }
                                                if ((!se6120PhysicalPackageList.isEmpty()) && (se6120PhysicalPackageList.size() > 0)) {
                                                    out.info("Instances available for  SunStorEdge_6120PhysicalPackage");
                                                    
                                                    // The package is matched when its Tag equals the
                                                    // drive's DeviceID and its ElementName equals the
                                                    // drive's ElementName. The first match supplies
                                                    // model, manufacturer, version and serial number.
                                                    ArrayList se6120DrivePackageList = SMIArrayUtil.getStringValuePropsList(se6120PhysicalPackageList, new String[]{"Tag", "ElementName"}, new String[]{"\"" + se6120DriveId + "\"", "\"" + se6120DriveEltName + "\""}, new String[]{"Manufacturer", "Model", "SerialNumber", "Version"});
                    
                                                    if (se6120DrivePackageList != null && se6120DrivePackageList.size() > 0) {
                                                        Properties se6120DrivePackageProps = (Properties) se6120DrivePackageList.get(0);
                                                        if ((se6120DrivePackageProps != null) && (!se6120DrivePackageProps.isEmpty())) {
                                                            out.fine((new StringBuilder()).append("StorEdge se6120DrivePackageProps ").append(se6120DrivePackageProps).toString());
                                        
                                                            se6120DriveModel = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "Model", "Not Available");
                                                            se6120DriveManufacturer = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "Manufacturer", "Not Available");
                                                            se6120DriveVersion = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "Version", "Not Available");   
                                                            se6120DriveSlNo = SMIArrayUtil.getStringValue(se6120DrivePackageProps, "SerialNumber", "Not Available");
                                                        }
                                                    }
                                                } else {
                                                    out.warning("No instances available for SunStorEdge_6120PhysicalPackage");
                                                }
                                                                                                   

                                                Properties diskProps = new Properties();

                                            // The disk managed object name joins the parent device
                                            // id and the drive id. For example, device 1001 and
                                            // drive id d3 give 1001_DISK_d3.
                                            String diskMOName = deviceId + "_DISK_" + se6120DriveId;
                                            out.info((new StringBuilder()).append("[ StorEdge6120Modeller - modelData ] Disk MO Name = ").append(diskMOName).toString());
                                            diskProps.put("MO_NAME", diskMOName);
                                            diskProps.put("MO_DISPLAY_NAME", se6120DriveEltName);
                                            diskProps.put("MO_TYPE", "DISK");
                                            diskProps.put("MO_IS_CONTAINER", "false");
                                            diskProps.put("MANUFACTURER", se6120DriveManufacturer);
                                            diskProps.put("MODEL", se6120DriveModel);
                                            diskProps.put("FIRMWARE_VERSION", se6120DriveVersion);
                                            diskProps.put("SERIAL_NUMBER", se6120DriveSlNo);
                                            diskProps.put("PARENT_ID", deviceId);
                                            // Only the pool id from the five-part identifying info
                                            // goes into the disk record.
                                            diskProps.put("ASSOCIATED_POOL", drive_PoolId);
                                            // Stored as a Double, and the parent id as a Long,
                                            // because Properties.put accepts non-string values.
                                            diskProps.put("RAW_CAPACITY", se6120DriveSizeInGB);
                                            diskProps.put("HEALTH_STATE", se6120DriveStatus);
                                            diskList.add(diskProps);
                                                
                                          } else {
                                                out.info("Empty Property for 6120 Drives...");
                                            }

                                            } catch (Exception ex) {
                                                  out.warning("Exception while processing 6120 drive "+ex.getMessage());
                                                  out.throwing("StorEdge6120Modeller", "modelData", ex);
                                             }  
                                         }
        
                                    
                                          // Disk Information
                                         try {
                                           // All collected drives are passed in one call under the
                                           // parent device id. A failure here is logged on its own
                                           // so volumes, pools and controllers are still polled.
                                           SANDiskUtil.updateDiskDrives(storEdgeDO, "29", deviceId, diskList); // No I18N
                                        } catch (Exception e) {
                                           out.warning("[ StorEdge6120StatusPoller - updateRaidStatus ] Exception while updating disk drive information. Message = " + e.getMessage());
                                           out.throwing(e);
                                        }
                                        
                                        
                                    } catch (Exception driveEx) {
                                        out.warning("Exception occurs while adding SunStorEdge_6120DiskDrive");
                                    }
                                } else {
                                    out.warning("No instances available for SunStorEdge_6120DiskDrive");
                                }

                            // UPDATE STORAGE VOLUME -- Latest Instances are checked
                            
                             Enumeration se6120VolEn = client.enumerateInstances(new CIMObjectPath("SunStorEdge_6120StorageVolume"), true, false);
                             if ((se6120VolEn != null) && (se6120VolEn.hasMoreElements())) {
                                 out.fine((new StringBuilder()).append("Enumerating instances for SunStorEdge_6120StorageVolume ").append(se6120VolEn).toString());
                             } else {
                                 out.warning("No instances available for SunStorEdge_6120StorageVolume");
                             }  

                                 ArrayList se6120VolLatestList = new ArrayList();
                                 ArrayList se6120VolInstList = new ArrayList();

                                 // Collects the DeviceID and instance of each volume whose
                                 // SystemName starts with the cluster Caption. A prefix test is
                                 // used, so a caption sys1 also accepts a volume system name such
                                 // as sys1.x.
                                 while (se6120VolEn.hasMoreElements()) {
                                        
                                     CIMInstance volInst = (CIMInstance)se6120VolEn.nextElement();  
                                     CIMProperty volIdProp = volInst.getProperty("DeviceID"); 

                                     if ((volIdProp != null) && (volIdProp.getValue()!= null) && (!volIdProp.getValue().isNull())) {
                                     String volId = volIdProp.getValue().toString();              
                                     CIMProperty volSysNameProp = volInst.getProperty("SystemName");

                                     if ( (volSysNameProp != null) && (!volSysNameProp.getValue().isNull()) ) {
                                         String volSysName = volSysNameProp.getValue().toString().replaceAll("\"", "");
                                         if ( volSysName.startsWith( systemNameValue )) {
                                         // The id list and the instance list are filled together,
                                         // so position i in one matches position i in the other
                                         // when both are passed to updateStorageVolume.
                                         se6120VolLatestList.add( volId.replaceAll("\"", "") );
                                         se6120VolInstList.add( volInst );   
                                         }
                                     }
                                     } 
                                 }
                                   
                                 // With no matching volume the volume update is skipped entirely.
                                 if( se6120VolLatestList.isEmpty() ){
                                     out.warning("6120 Volume List Empty");
                                 } else {
                                 StorEdge6120Util.updateStorageVolume( storEdgeDO , client, systemNameValue , se6120VolLatestList , deviceId, se6120VolInstList );
                                 }
                             
                             //UPDATE STORAGE POOL
                             
                             Enumeration storagepoolen = client.enumerateInstances( new CIMObjectPath("SunStorEdge_6120StoragePool"), true, false );
                             if( storagepoolen != null && storagepoolen.hasMoreElements() ){
                                 out.fine("Enumerating Instance For SunStorEdge_6120StoragePool " + storagepoolen);
                             } else {
                                  out.warning( "No Instances For :: SunStorEdge_6120StoragePool" );
                             }

                                 ArrayList storagePoolLatestList = new ArrayList();
                                 ArrayList storagePoolInstList = new ArrayList();

                                   // Pools are matched with an exact SystemName comparison against
                                   // the cluster Caption, unlike the prefix match used for
                                   // volumes. Pool ids and instances are kept position-aligned in
                                   // the two lists.
                                   while( storagepoolen.hasMoreElements() ){
                                            
                                         CIMInstance storagePoolInst = (CIMInstance)storagepoolen.nextElement();  
                                         CIMProperty poolIdProp = storagePoolInst.getProperty("PoolID"); 

                                          if ((poolIdProp != null) && (poolIdProp.getValue()!= null) && (!poolIdProp.getValue().isNull())) {
                                          String poolId = poolIdProp.getValue().toString();              
                                          CIMProperty storagePoolSysNameProp = storagePoolInst.getProperty("SystemName");

                                              if ( (storagePoolSysNameProp != null) && (!storagePoolSysNameProp.getValue().isNull()) ) {
                                                 String storagePoolSystemName = storagePoolSysNameProp.getValue().toString().replaceAll("\"", "");   

                                                 if ( storagePoolSystemName != null && storagePoolSystemName.equals( systemNameValue ) ) {

                                                storagePoolLatestList.add( poolId.replaceAll("\"", "") );
                                                storagePoolInstList.add( storagePoolInst );
                                                 }
                                               }
                                             } 

                                   }
                                   
                                   // With no matching pool the pool update is skipped, the same
                                   // way as for volumes.
                                   if( storagePoolLatestList.isEmpty() ){
                                       out.warning("Storage Pool List Empty ");
                                   } else {
                                   StorEdge6120Util.updateStoragePool( storEdgeDO , client , systemNameValue , storagePoolLatestList , deviceId, storagePoolInstList );
                                   }
                             
                             Enumeration ctlren = client.enumerateInstances(new CIMObjectPath("SunStorEdge_6120ControllerSystem"), true, false);
                             if (ctlren != null && ctlren.hasMoreElements()) {
                                 out.fine("Instances for Controller found :: Proceeding with Status Poll " + ctlren);
                             } else {
                                 out.warning("No Instances found for Array Controller ");
                             }

                             // Only controllers whose ElementName equals the cluster Caption are
                             // polled; others are logged at fine level and skipped.
                             while (ctlren.hasMoreElements()) {
                                 CIMInstance ctlrInst = (CIMInstance)ctlren.nextElement();
                                 CIMProperty ctlrEltNameProp = ctlrInst.getProperty("ElementName");
                                 if ((ctlrEltNameProp != null) && (!ctlrEltNameProp.getValue().isNull())) {

                                 String ctlrEltName = ctlrEltNameProp.getValue().toString().replaceAll("\"", "");
                                 out.fine("Controller Serial Number " + ctlrEltName);
                                 
                                 if ( ctlrEltName.equals( systemNameValue ) ) {
                                
                                CIMProperty ctlrNameProp = ctlrInst.getProperty("Name");
                                String ctlrName = ctlrNameProp.getValue().toString().replaceAll( "\"", "" );
                                // The controller managed object name is the array's name plus
                                // "_CTLR_" and the controller Name, passed through
                                // SANUtil.checkAndTrimMOName before any lookup uses it.
                                String ctlrMOName = moName + "_CTLR_" + ctlrName; // NO I18N
                                ctlrMOName = SANUtil.checkAndTrimMOName(ctlrMOName);
                                
                                    String ctlrOperationalStatus = "OK";
                                    CIMProperty ctlroperStatusProp = ctlrInst.getProperty("OperationalStatus");
                                    // Controller status and events are updated only when
                                    // OperationalStatus is present. Without it, the role block
                                    // below still records the default "OK".
                                    if ((ctlroperStatusProp != null) && (ctlroperStatusProp.getValue() != null) && (!ctlroperStatusProp.getValue().isNull())) {
                                        String ctlrOperStatusIndex = ctlroperStatusProp.getValue().toString();
                                        ctlrOperationalStatus = SMIArrayUtil.getOperStatus(ctlrOperStatusIndex);
                                        // The controller's own device id is resolved from its
                                        // managed object name, so the controller object must
                                        // already exist under the trimmed name.
                                        Long ctlrDeviceID = SANDBUtil.getDeviceIdFromMOName(ctlrMOName);
                                        SMIArrayUtil.updateControllerStatus( storEdgeDO , ctlrDeviceID , ctlrOperationalStatus );

                                        String ctlrSource = ctlrMOName;
                                        String ctlrEntity = ( ctlrSource + "_Poll" );
                                        // The stored severity is looked up under the array's name
                                        // with a controller-specific entity. The rule for raising
                                        // an event is the same as for the cluster status.
                                        int ctlrOldSeverity = SANDBUtil.getOldSeverity( mObj.getName(), ctlrEntity ); // No I18N
                                        int ctlrCurSeverity = SMIArrayUtil.getSeverityFromOperStatus( ctlrOperationalStatus );
                                        if ((ctlrOldSeverity == -1 && ctlrCurSeverity != 5)
                                            || (ctlrOldSeverity != -1 && ctlrCurSeverity != ctlrOldSeverity)) {
                                            String ctlrEventMessage = "Controller Operational Status :: " + ctlrOperationalStatus;
                                            HashMap<String, String> eventProps = new HashMap<String, String>();
                                            eventProps.put("category", "RAID");
                                            eventProps.put("severity", String.valueOf(ctlrCurSeverity));
                                            eventProps.put("sourceMoName", mObj.getName());
                                            // sourceMoName stays the array while moName is the
                                            // controller, so the event names the controller and
                                            // keeps the array as its source.
                                            eventProps.put("moName", ctlrSource);
                                            eventProps.put("eventMsg", ctlrEventMessage);
                                            eventProps.put("sourceDisplayName", mObj.getDisplayName());
                                            if(ctlrCurSeverity == 1){
                                                eventProps.put("status", "DOWN");
                                            }
                                            else{
                                                eventProps.put("status", "UP");
                                            }

                                            eventProps.put("componentName", "RaidController");

                                            generateEvent(eventProps);
                                        }
                                     }
                                    
                                     // control Role and Status description information
                                    CIMProperty cntlrRoleProp = ctlrInst.getProperty("Roles");
                                    // Roles and status descriptions are written only when Roles is
                                    // present. A missing StatusDescriptions is written as
                                    // "NotAvailable".
                                    if ((cntlrRoleProp != null) && (cntlrRoleProp.getValue() != null) && (!cntlrRoleProp.getValue().isNull())) {
                                         String role = cntlrRoleProp.getValue().toString().replaceAll( "\"", "" );
                                         String statusDescr = "NotAvailable";
                                         CIMProperty statusDescrProp = ctlrInst.getProperty("StatusDescriptions");
                                         if ((statusDescrProp != null) && (statusDescrProp.getValue() != null) && (!statusDescrProp.getValue().isNull())) {
                                             statusDescr = statusDescrProp.getValue().toString().replaceAll( "\"", "" );
                                         }
                                         
                                        // The controller row is keyed by both the array's device
                                        // id and the controller's device id, and the same keys are
                                        // used for all three cell updates.
                                        Hashtable keyCols = new Hashtable();
                                        keyCols.put("RAID_DEVICE_ID", deviceId); 
                                        keyCols.put( "CONTLR_DEVICE_ID", SANDBUtil.getDeviceIdFromMOName(ctlrMOName) ); 
                                        
                                        SANDBUtil.updateCellValueBasedOnDeviceId( storEdgeDO, keyCols, "StorEdge6120Controller", "ROLES", role );
                                        SANDBUtil.updateCellValueBasedOnDeviceId( storEdgeDO, keyCols, "StorEdge6120Controller", "STATUS_DESCR", statusDescr );
                                        SANDBUtil.updateCellValueBasedOnDeviceId( storEdgeDO, keyCols, "StorEdge6120Controller", "STATUS", ctlrOperationalStatus );
                                     }
                                    
                                 }else{
                                         out.fine( "Controller Parent doesn't match System Name , System Name " + systemNameValue + " Controller EltName " + ctlrEltName );
                                     }
                                 }
                                
                            }
                        } else {
                            out.warning("ClusterName is Null: Processing terminated ");
                        }

                    } else {
                        out.warning("SystemName mismatch : Queried sysName " + systemNameValue + " Status poll called for " + currentMOSystemName);
                    }
                } else {
                    out.warning("Name Property Null : Status poll not done.");
                }


            }
            while (true);
            }         
          catch( Exception ex ){
                    out.warning("Exception while status_polling " + ex.getMessage());
                    out.throwing("StorEdge6120StatusPoller", "updateRaidStatus", ex);
                    out.throwing(ex);
                 }
          finally {
                    // Closing happens whether polling finished, returned early or failed. A close
                    // failure is only logged, so it cannot replace the poll's own outcome.
                    if (client != null) {
                        try {
                            client.close();
                        } catch (Exception closeEx) {
                            out.warning("Exception while closing CIM client " + closeEx.getMessage());
                        }
                    }
                 }
    }
}
