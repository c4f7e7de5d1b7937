/*
 * Discovers a NetApp array through NetAppSDKUtil API calls and records it with all its storage
 * details. The method connects with the ipAddress and API credentials from the given properties
 * and reads the system info. It stops if the array name is already in the topology; otherwise it
 * creates a RAID managed object and queries vendor, version, disk, aggregate, volume, LUN,
 * LUN-map, quota and qtree data, adding rows for each to one DataObject. Every query after the
 * connect reads the static NetAppSDKUtil.naServer, so the connect must come first, and the finally
 * block closes it. getErrorMessage exposes the key set when a license limit stops disk addition.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.NetAppSDKUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;

import java.util.List;
import java.util.Properties;

import netapp.manage.NaElement;

public class NetAppSDKRaidModeller implements SANDeviceModeller{


    /**
     * Stays empty until a license exception during disk addition sets it to a message key; nothing
     * in this class resets it, so a reused instance keeps returning the key.
     */
    private String errorMessage = "";
    private static SANLogger out = new SANLogger(NetAppSDKRaidModeller.class.getName());

    /**
     * Returns false when the array is already discovered, on a license limit, or on any exception;
     * it returns true after a full run and also when system-get-info gives null. As a side effect
     * it sets parentMObj on the caller's moProps.
     */
    public boolean modelData(Properties moProps,TopoAPI topoApi){
        String ipAddress = moProps.getProperty("ipAddress");
        String modelId = moProps.getProperty("modelId");
        String apiUserName = moProps.getProperty("apiusername");
        String apiPassword = moProps.getProperty("apipassword");
        ManagedObject raidMO = null;
        try{
            // A failed connect is only logged; the queries below still run against whatever
            // NetAppSDKUtil.naServer holds.
            try{
                NetAppSDKUtil.getNaServer(ipAddress,apiUserName,apiPassword);
            }catch(Exception exp){
                out.warning("[ NetAppSDKRaidModeller ] - Exception while trying to get NaServer ");
            }

            //System Info
            String[] systemInfo = {"system-get-info"} ;
            // A null reply skips all modelling, and the method still reaches return true.
            NaElement naSysEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer,systemInfo);
            if(naSysEle != null){
                out.info("System Info :: " + naSysEle);
                // The lowercased system-name is the topology key for the duplicate check; a
                // missing system-info child throws and ends in the outer catch.
                String arrayName = naSysEle.getChildByName("system-info").getChildContent("system-name").toLowerCase();

                boolean isPresent = topoApi.isManagedObjectPresent(arrayName);
                if(isPresent){
                    out.warning("IBMDSArrayModeller :: Array "+arrayName+" already discovered :: Proceeding to the next array");
                    // The finally block still closes the connection on this early return.
                    return false;
                }

                Properties moObjProps = new Properties();
                moObjProps.put("dnsName",WatchUtil.getDNSName(ipAddress));
                moObjProps.put("name",arrayName);
                moObjProps.put("displayName",arrayName);
                moObjProps.put("type",moProps.getProperty("type"));
                moObjProps.put("category","RAID");
                moObjProps.put("isContainer","true");
                moObjProps.put("modelId",modelId);
                moObjProps.put("pollInterval",moProps.getProperty("pollInterval"));
                moObjProps.put("ipAddress",ipAddress);
                // isSNMP is stored as a Boolean, not a string like the other values.
                moObjProps.put("isSNMP", false);

                raidMO = SANUtil.createMO(moObjProps);
                // Later rows and the disk MO parent names use the name the created MO reports, not
                // the raw system-name.
                arrayName = raidMO.getName();
                // Written back into the caller's properties so the caller can find the new parent
                // object.
                moProps.setProperty("parentMObj",raidMO.getName());

                long raidDiscoveredtime = System.currentTimeMillis();
                DataObject raidSanObject = DataAccess.constructDataObject();
                // The returned id is the key for every row added below, so this row must be added
                // first; the discovery time is epoch milliseconds as a string.
                long raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObject,arrayName,"NULL","Not Available",Long.toString(raidDiscoveredtime));
                FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
                // The credential is looked up by the credentialName property and mapped to the new
                // device id.
                Long credentialID = fillCredentDetails.getCredentialID((String) moProps.get("credentialName"));
                DiscoveryUtil.getInstance().addToStorageNetAppAPICredentialMap(raidDeviceId, credentialID);
                // Values come back in the order of the requested tags, so index 1 is system-id, 5
                // serial number, 8 board speed, 10 memory size and 11 partner id.
                String[] raidInfo = NetAppSDKUtil.getChildContentValues(naSysEle,"system-info",new String[]{"system-name","system-id","system-model","vendor-id","system-machine-type","system-serial-number","partner-system-name","board-type","board-speed","number-of-processors","memory-size","partner-system-id"});
                out.info("**********RaidInfo  system-name *********** "+raidInfo[0]);
                out.info("**********RaidInfo  system-id *********** "+raidInfo[1]);
                out.info("**********RaidInfo  system-model *********** "+raidInfo[2]);
                out.info("**********RaidInfo  vendor-id *********** "+raidInfo[3]);
                out.info("**********RaidInfo  system-machine-type *********** "+raidInfo[4]);
                out.info("**********RaidInfo  system-serial-number *********** "+raidInfo[5]);
                out.info("**********RaidInfo  partner-system-name *********** "+raidInfo[6]);
                out.info("**********RaidInfo  board-type *********** "+raidInfo[7]);
                out.info("**********RaidInfo  board-speed *********** "+raidInfo[8]);
                out.info("**********RaidInfo  number-of-processors *********** "+raidInfo[9]);
                out.info("**********RaidInfo  memory-size *********** "+raidInfo[10]);
                out.info("**********RaidInfo  partner-system-id*********** "+raidInfo[11]+"\n\n");

                //System Vendor Info
                NaElement raidVendorEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer,new String[]{"system-get-vendor-info"});
                // Index 0 (complete-name) is written into two columns of the product row below,
                // and indexes 1 to 3 go to the tech-support row.
                String[] raidVendorInfo = NetAppSDKUtil.getChildContentValues(raidVendorEle,"",new String[]{"complete-name","customer-support-name","autosupport-email","customer-support-contact"});
                out.info("************RaidVendorInfo complete-name *********** "+raidVendorInfo[0]);
                out.info("************RaidVendorInfo customer-support-name *********** "+raidVendorInfo[1]);
                out.info("************RaidVendorInfo autosupport-email *********** "+raidVendorInfo[2]);
                out.info("************RaidVendorInfo customer-support-contact *********** "+raidVendorInfo[3]+"\n\n");

                //System Version
                NaElement raidVersionEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer,new String[]{"system-get-version"});
                String raidVersion = raidVersionEle.getChildContent("version");
                out.info("************RaidVersionInfoEle************ \n"+raidVersionEle+"\n\n");
                out.info("************RaidVersionInfo************ \n"+raidVersion+"\n\n");
                // The product row takes the model from raidInfo[2], the version string from
                // system-get-version and the serial number from raidInfo[5].
                SANDBUtil.addProductInfoRow(raidSanObject,raidDeviceId,raidVendorInfo[0],raidInfo[2],raidVendorInfo[0],raidVersion,"Not Available",raidInfo[5]);
                SANDBUtil.addTechSupportInfoRow(raidSanObject,raidDeviceId,raidVendorInfo[1],raidVendorInfo[2],"Not Available","Not Available",raidVendorInfo[3]);

                // Get Disk Info
                NaElement diskEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"disk-list-info"});
                // The disk and aggregate lists are fetched first because the capacity totals are
                // computed from both of them.
                List diskInfoList =  diskEle.getChildByName("disk-details").getChildren();
                NaElement aggregateEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] {"aggr-list-info"});
                List aggregateInfoList= aggregateEle.getChildByName("aggregates").getChildren();
                // The lookup keys below must match the keys getRaidCapacities sets, including
                // case; a missing key gives null, Double.valueOf throws, and the whole modelling
                // returns false.
                Properties raidCapacitiesProp = NetAppSDKUtil.getRaidCapacities(diskInfoList,aggregateInfoList);
                NaElement apiVerionEle=NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"system-get-ontapi-version"});
                // The ONTAPI version is joined as "major.minor", for example "1.21".
                String[] apiVersion=NetAppSDKUtil.getChildContentValues(apiVerionEle,"",new String[]{"major-version","minor-version"});
                String totalCapacityInTb=raidCapacitiesProp.getProperty("totalCapacityInTB");
                Double totalCapacity=Double.valueOf(totalCapacityInTb);
                Double usedCapacity=Double.valueOf(raidCapacitiesProp.getProperty("usedCapacityInTb"));
                Double freeCapacity=Double.valueOf(raidCapacitiesProp.getProperty("freeCapacityInTb"));
                String spareCapacityInTb=raidCapacitiesProp.getProperty("spareCapacityInTb");
                String totalDisk=raidCapacitiesProp.getProperty("totalDiskCount");
                String spareDisk=raidCapacitiesProp.getProperty("spareDiskCount");

                // The interface type is fixed at "Fiber Channel"; the total capacity goes in both
                // as text with " TB" appended and as a Double.
                SANDBUtil.addRaidRow(raidSanObject, raidDeviceId, "Fiber Channel", "Not Available", totalDisk, totalCapacityInTb+" TB", totalCapacity, usedCapacity, freeCapacity);
                // Board speed, processor count, memory size, total and spare disk counts go
                // through Integer.parseInt, so empty or non-numeric content throws and fails the
                // whole modelling.
                NetAppSDKUtil.addSDKRaidRow(raidSanObject, raidDeviceId, raidInfo[1], raidInfo[3], raidInfo[4], raidInfo[6], raidInfo[11], raidInfo[7], Integer.parseInt(raidInfo[8]), Integer.parseInt(raidInfo[9]), Integer.parseInt(raidInfo[10]), Integer.parseInt(totalDisk), 0, Integer.parseInt(spareDisk), totalCapacityInTb, spareCapacityInTb,apiVersion[0]+"."+apiVersion[1]);

                // Loop through disk info
                int diskCount = diskInfoList.size();
                for(int i=0; i<diskCount; i++){
                    String[] diskInfo =NetAppSDKUtil.getChildContentValues((NaElement) diskInfoList.get(i), "", new String[]{"name","id","disk-uid","disk-type","disk-model","serial-number","firmware-revision","shelf","bay","physical-blocks","physical-space","pool","used-blocks","used-space","aggregate","raid-state","raid-type"});
                    String raidState=diskInfo[15];
                    String raidType=diskInfo[16];
                    // Disks with no raid-state, or a raid-state of "partner" in any case, are
                    // skipped, as are disks whose raid-type is missing or blank.
                    if(raidState!=null && !(raidState.equalsIgnoreCase("partner"))){
                        if(raidType!=null && raidType.trim().length()>0){
                            Properties diskProp =new Properties();
                            // The name joins the device id and the disk name, so device 12 with
                            // disk "0a.16" gives "DISK_12_0a.16".
                            String diskMOName="DISK_"+raidDeviceId+"_"+diskInfo[0];
                            out.info("[ NetAppSDKRaidModeller - modelData ] Disk MO Name = "+diskMOName);
                            diskProp.put("MO_PARENT_NAME",arrayName);
                            diskProp.put("MO_NAME",diskMOName);
                            diskProp.put("MO_DISPLAY_NAME",diskInfo[0]);
                            diskProp.put("MO_TYPE","DISK");
                            diskProp.put("MO_IS_CONTAINER","false");
                            // There is no separator before "Bay", so shelf 1 and bay 3 give "Shelf
                            // - 1Bay - 3".
                            diskProp.put("MO_LOCATION","Shelf - " + diskInfo[7]+ "Bay - " + diskInfo[8]);
                            diskProp.put("MODEL", diskInfo[4]);
                            diskProp.put("FIRMWARE_VERSION", diskInfo[6]);
                            diskProp.put("SERIAL_NUMBER", diskInfo[5]);
                            // physical-space is converted once and stored as both raw and
                            // configured capacity; used-space below is stored unconverted.
                            String diskCapacity=NetAppSDKUtil.convertBytesIntoKbUptoPb(diskInfo[10]);
                            diskProp.put("PARENT_ID", raidDeviceId);
                            diskProp.put("UID",diskInfo[2]);
                            diskProp.put("DISK_TYPE",diskInfo[3]);
                            diskProp.put("RAW_CAPACITY",diskCapacity);
                            diskProp.put("CONFIGURED_CAPACITY",diskCapacity);
                            diskProp.put("USED_CAPACITY",diskInfo[13]);
                            diskProp.put("ASSOCIATED_POOL",diskInfo[11]);
                            diskProp.put("STATS_KEY",diskInfo[0]);
                            diskProp.put("AGGREGATE",diskInfo[14]);
                            // A license exception aborts the whole run before DataAccess.add, so
                            // none of the collected rows are persisted; any other exception skips
                            // only this disk.
                            try {
                                SANDiskUtil.addDiskDrive(raidSanObject,modelId,diskProp);
                            } catch (SANLicenseException e) {
                                out.warning("[ NetAppSDKRaidModeller - modelData ] License limit exceeded exception. Message = "+e.getMessage());
                                errorMessage = "opstor.admin.license.disk.limit.exceeded";
                                return false;
                            } catch (Exception e) {
                                out.warning("[ NetAppSDKRaidModeller - modelData ] Exception while adding disk Drive. Message = "+e.getMessage());
                                out.throwing(e);
                            }
                            // This line is reached after a non-license failure as well, since that
                            // catch does not leave the loop.
                            out.info("[ NetAppSDKRaidModeller - modelData ] Successfully added drive"+diskInfo[0]+" attributes to the DO");
                        }

                    }

                }

                // aggr-list-info is queried again here; this second reply sets the loop count.
                NaElement aggInfoEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] {"aggr-list-info"});
                List aggrInfoList =  aggInfoEle.getChildByName("aggregates").getChildren();

                // Loop through aggregate info
                int aggrCount = aggrInfoList.size();
                for(int i=0; i<aggrCount; i++){
                    NaElement aggNaEle=(NaElement) aggregateInfoList.get(i);

                    // Tag order fixes the indexes: 5 to 7 are sizes, 8 is the used percentage, and
                    // 11 and 13 to 15 are parsed as integers below.
                    String[] aggInfo = NetAppSDKUtil.getChildContentValues(aggNaEle,"", new String[] {"name","uuid","type","state","mirror-status","size-total","size-used","size-available","size-percentage-used","checksum-style","checksum-status","raid-size","raid-status","disk-count","volume-count","plex-count"});
                    String plexes = "";
                    String plexesSt = "";
                    List plexList = aggNaEle.getChildByName("plexes").getChildren();
                    int plexCount = plexList.size();
                    // Plex names and online flags are concatenated in list order. A comma is
                    // inserted only after the first of exactly two plexes, so two plexes give
                    // "plex0,plex1", one gives "plex0", and three would run together with no
                    // separator.
                    for(int j=0; j<plexCount; j++){
                        plexes=plexes+((NaElement) plexList.get(j)).getChildContent("name");
                        plexesSt=plexesSt+((NaElement) plexList.get(j)).getChildContent("is-online");
                        if(plexCount==2 && j==0){
                            plexes=plexes+",";
                            plexesSt=plexesSt+",";
                        }
                    }
                    // Sizes are converted with convertBytesIntoKbUptoPb and the percentage gets
                    // "%" appended; non-numeric counts make parseInt throw and fail the run.
                    NetAppSDKUtil.addSDKAggregateRow(raidSanObject, raidDeviceId, aggInfo[0], aggInfo[1], aggInfo[2], aggInfo[3], aggInfo[4], NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[5]), NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[6]), NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[7]), aggInfo[8]+"%", aggInfo[9], aggInfo[10], Integer.parseInt(aggInfo[11]), aggInfo[12], Integer.parseInt(aggInfo[13]), Integer.parseInt(aggInfo[14]), Integer.parseInt(aggInfo[15]), plexes, plexesSt);
                    List assVolList =  aggNaEle.getChildByName("volumes").getChildren();
                    int assVolCount = assVolList.size();
                    // One aggregate-to-volume row is added for each volume name listed under this
                    // aggregate.
                    if(assVolCount>0){
                        for(int j=0; j<assVolCount; j++){
                            NetAppSDKUtil.addSDKAggrToVolRow(raidSanObject, raidDeviceId, aggInfo[0], ((NaElement) assVolList.get(j)).getChildContent("name"));
                        }
                    }
                }

                //volume-list-info
                NaElement volumeInfoEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"volume-list-info"});
                List volumeInfoList =  volumeInfoEle.getChildByName("volumes").getChildren();

                // Loop through volume info
                int volumeCount = volumeInfoList.size();
                for(int i=0; i<volumeCount; i++){
                    // Indexes 4 to 6 are byte sizes, converted in the row below; the other values
                    // are stored as returned.
                    String[] volumeInfo = NetAppSDKUtil.getChildContentValues((NaElement) volumeInfoList.get(i),"", new String[] {"name","uuid","type","state","size-total","size-used","size-available","percentage-used","disk-count","snapshot-percent-reserved","snapshot-blocks-reserved","files-total","files-used","is-snaplock","mirror-status"});
                    NetAppSDKUtil.addSDKVolumeRow(raidSanObject, raidDeviceId, volumeInfo[0], volumeInfo[1], volumeInfo[2], volumeInfo[3], NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[4]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[5]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[6]), volumeInfo[7]+"%", volumeInfo[8], volumeInfo[9], volumeInfo[10], volumeInfo[11], volumeInfo[12], volumeInfo[13], volumeInfo[14]);
                }


                //lun-list-info
                NaElement lunInfoEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"lun-list-info"});
                List lunInfoList = lunInfoEle.getChildByName("luns").getChildren();
                int lunCount = lunInfoList.size();
                for(int i=0; i<lunCount; i++){
                    String[] lunInfo=NetAppSDKUtil.getChildContentValues((NaElement) lunInfoList.get(i), "", new String[]{"uuid","serial-number","online","path","size","size-used","block-size","mapped","backing-snapshot","multiprotocol-type"});
                    // Only the total size is converted; size-used is stored as returned.
                    NetAppSDKUtil.addSDKLunRow(raidSanObject, arrayName, raidDeviceId, lunInfo[0], lunInfo[1], lunInfo[2], lunInfo[3], NetAppSDKUtil.convertBytesIntoKbUptoPb(lunInfo[4]), lunInfo[5], lunInfo[6], lunInfo[7], lunInfo[8], lunInfo[9]);

                    // One lun-map-list-info request is sent per LUN, with the LUN path
                    // (lunInfo[3]) as the "path" argument.
                    NaElement lunMapEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"lun-map-list-info","path",lunInfo[3]});
                    List lunMapList=lunMapEle.getChildByName("initiator-groups").getChildren();
                    int lunMapCount = lunMapList.size();
                    for(int j=0; j<lunMapCount; j++){
                        NaElement lunMapInfoEle=(NaElement) lunMapList.get(j);
                        String[] lunMapInfo=NetAppSDKUtil.getChildContentValues(lunMapInfoEle,"", new String[]{"lun-id","initiator-group-name","initiator-group-type","initiator-group-os-type"});
                        List lunHostList=lunMapInfoEle.getChildByName("initiators").getChildren();
                        for(int k=0; k<lunHostList.size(); k++){
                            String initiatorName=((NaElement) lunHostList.get(k)).getChildContent("initiator-name");
                            // The initiator name is kept whole when it has no colon or is eight
                            // colon-separated hex pairs, as in "21:00:00:e0:8b:05:05:04".
                            // Otherwise only the text after the first colon is kept, so
                            // "iqn.x:host1" becomes "host1".
                            String host=(initiatorName.indexOf(':')<0 || initiatorName.matches("([0-9a-fA-F]{2}:){7}[0-9a-fA-F]{2}")) ? initiatorName : initiatorName.split(":")[1];
                            // lun-id must be numeric; parseInt failing here ends the whole run,
                            // not just this mapping.
                            NetAppSDKUtil.addSDKLunMapRow(raidSanObject, raidDeviceId, lunInfo[3], host, Integer.parseInt(lunMapInfo[0]), lunMapInfo[1], lunMapInfo[2], lunMapInfo[3]);
                        }
                    }
                    try{
                        // The volume is the third segment of the path split on "/":
                        // "/vol/vol1/lun0" splits into "", "vol", "vol1", "lun0", giving "vol1". A
                        // shorter path throws and skips only this row.
                        NetAppSDKUtil.addSDKVolToLunRow(raidSanObject, raidDeviceId, lunInfo[3].split("/")[2], lunInfo[3]);
                    }catch(Exception ex){
                        out.warning("Exception Exception while adding a row into addSDKVolToLun Table ::");
                        out.throwing(ex);
                    }
                }

                //quota-report
                NaElement quotaEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"quota-report"});
                List quotaInfoList = quotaEle.getChildByName("quotas").getChildren();
                int quotaCount = quotaInfoList.size();
                for(int i=0; i<quotaCount; i++){
                    String[] quotaInfo=NetAppSDKUtil.getChildContentValues((NaElement) quotaInfoList.get(i), "", new String[]{"quota-type","quota-target","volume","tree","disk-used","disk-limit","soft-disk-limit","files-used","file-limit","soft-file-limit","vfiler"});
                    // Quota values are stored exactly as returned, with no unit conversion.
                    NetAppSDKUtil.addSDKQuotaRow(raidSanObject, raidDeviceId, quotaInfo[0], quotaInfo[1], quotaInfo[2], quotaInfo[3], quotaInfo[4], quotaInfo[5], quotaInfo[6], quotaInfo[7], quotaInfo[8], quotaInfo[9], quotaInfo[10]);
                }

                //qtree-list
                NaElement qtreeInfoEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"qtree-list"});
                List qtreeInfoList = qtreeInfoEle.getChildByName("qtrees").getChildren();
                int qtreeCount = qtreeInfoList.size();
                for(int i=0; i<qtreeCount; i++){
                    String[] qtreeInfo =NetAppSDKUtil.getChildContentValues((NaElement) qtreeInfoList.get(i),"", new String[]{"qtree","id","volume","oplocks","security-style","status","owning-vfiler"});
                    // Qtree values are stored exactly as returned.
                    NetAppSDKUtil.addSDKQtreeRow(raidSanObject, raidDeviceId, qtreeInfo[0], qtreeInfo[1], qtreeInfo[2], qtreeInfo[3], qtreeInfo[4], qtreeInfo[5], qtreeInfo[6]);
                }

                // All rows are persisted in this one call, so an exception in any query above
                // discards everything collected in raidSanObject.
                DataAccess.add(raidSanObject);
                MonitorNotifier.sendData(raidSanObject,318,0,2);
            }

        }catch(Exception exp){
            // Any failure from the system-info query through the notification lands here, whatever
            // its source, and the method reports failure.
            out.warning("Exception in getting NaServer :"+exp);
            out.throwing("NetAppSDKRaidModeller",exp.getMessage(),exp);
            out.throwing(exp);
            return false;
        }finally{
            // This runs on every exit path, including the duplicate and license-limit early
            // returns, so the shared connection is always closed.
            try {
                NetAppSDKUtil.closeNaServer();
            } catch (Exception e) {
                out.warning("[ NetAppSDKRaidModeller ]Exception while trying to close NaServer");
                out.throwing(e);
            }
            out.info("Client closed");
        }

        return true;
    }

    /**
     * Get error message if any.
     * @return the error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

}
