/*
 * Keeps one shared ONTAPI connection, sends API calls over it, and turns the returned NaElement
 * trees into rows of the NetAppSDK* tables held in a DataObject. Poll code opens the connection
 * with getNaServer, fetches elements, and hands per-device lists of names, plus name-to-element
 * tables, to updateVolumes, updateAggregates and updateLuns. Those three compare the current names
 * with the keys last seen for the same device name. They add rows for new items, update cells for
 * existing ones, and delete rows and raise DOWN events for vanished ones. Size strings pass
 * through convertBytesIntoKbUptoPb before they are stored, and LUN changes also feed SANLUNUtil
 * and the inherited generateEvent.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Every member here is static; extending AbstractStorageStatusPoller is what lets these static
 * methods call generateEvent without a qualifier.
 */
public class NetAppSDKUtil extends AbstractStorageStatusPoller {

    /**
     * Logger for every method here; the update methods reach the same instance as
     * NetAppSDKUtil.out.
     */
    private static SANLogger out = new SANLogger(NetAppSDKUtil.class.getName());

    /**
     * One connection for the whole JVM: getNaServer replaces it, closeNaServer clears it, and
     * updateLuns reads it directly. So only one filer can be connected at a time, and a poll must
     * open it before updating LUNs.
     */
    public static NaServer naServer = null;

    /**
     * Prefix put before the hex-encoded serial number to form a LUN's WWN, in both addSDKLunRow
     * and updateLunStatus.
     */
    public static final String NA_LUN_WWN_PREFIX = "60a98000";

    /**
     * Returns nothing despite the name: it builds a new NaServer, sets its style and admin
     * credentials, and stores it in naServer. Any earlier connection in that field is replaced
     * without close() being called on it.
     */
    public static void getNaServer(String ipAddress, String username, String password) throws Exception {
        naServer = new NaServer(ipAddress, 1, 4);
        naServer.setStyle(1);
        naServer.setAdminUser(username, password);
    }

    /**
     * Closes and clears the shared connection; a second call does nothing because the field is
     * already null. Afterwards getNaElement(naServer, ...) and updateLuns need a fresh
     * getNaServer.
     */
    public static void closeNaServer() throws Exception {
        if (naServer != null) {
            naServer.close();
            naServer = null;
        }
    }

    /**
     * apiCall holds the API name at index 0 followed by child name/value pairs, so its length must
     * be odd. For example {"lun-map-list-info", "path", "/vol/v1/l0"} builds one <path> child, and
     * a one-element array sends the API with no children. The request goes out through invokeElem
     * on the given server, and the reply element is returned.
     */
    public static NaElement getNaElement(NaServer naServer, String[] apiCall) throws Exception {
        NaElement naElement = new NaElement(apiCall[0]);
        int len = apiCall.length;
        if (len > 1) {
            for (int i = 1; i < len; i += 2) {
                naElement.addNewChild(apiCall[i], apiCall[i + 1]);
            }
        }
        return naServer.invokeElem(naElement);
    }

    /**
     * Fills strArr in place and returns that same array, so the caller's list of names is replaced
     * by values: {"name","state"} on a volume element becomes, say, {"vol1","online"}. With
     * childName "" the names are read from naEle itself; otherwise they are read from its child of
     * that name, so childName must be non-null. A null content becomes "Not Available", which
     * later makes Integer.parseInt throw and makes convertBytesIntoKbUptoPb return the text
     * unchanged.
     */
    public static String[] getChildContentValues(NaElement naEle, String childName, String[] strArr) throws Exception {
        int len = strArr.length;
        String val = null;
        for (int i = 0; i < len; i++) {
            if (childName.equals("")) {
                val = naEle.getChildContent(strArr[i]);
            } else {
                val = naEle.getChildByName(childName).getChildContent(strArr[i]);
            }
            if (val == null) {
                strArr[i] = "Not Available";
            } else {
                strArr[i] = val;
            }
        }
        return strArr;
    }

    /**
     * Divides megabytes by 1024 twice and truncates to three decimals, not rounds: "1572864" gives
     * 1.5, and "1000000" gives 0.953 (0.95367 times 1000, cut to 953). Non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static Double convertMBToTB(String val) throws Exception {
        double valDo = Double.parseDouble(val);
        long valLong = (long) (valDo / (1024D * 1024D) * 1000D);
        return (double) (valLong / 1000D);
    }

    /**
     * Same truncation with a single division by 1024: "1536" gives 1.5, and "1000" gives 0.976
     * (0.9765625 times 1000, cut to 976).
     */
    public static Double convertMBToGB(String val) throws Exception {
        double valDo = Double.parseDouble(val);
        long valLong = (long) (valDo / 1024D * 1000D);
        return (double) (valLong / 1000D);
    }

    /**
     * Picks the binary unit whose value is at least 1 and below 1024, truncates to three decimals
     * and appends the unit: "1536" gives "1.5 KB" and "5368709120" gives "5.0 GB". Values of 1024
     * TB and above are shown in PB. Unparseable or null input is logged and returned exactly as
     * passed, so "Not Available" is stored unchanged.
     */
    public static String convertBytesIntoKbUptoPb(String totalBytes) {
        double result = 0D;
        try {
            double bytes = Double.parseDouble(totalBytes);
            if (bytes == 0) {
                // Concatenating the double gives "0.0" rather than the text passed in, so "0" and
                // "0.00" both come back as "0.0".
                return bytes + ""; // without unit
            } else if ((bytes / 1024D < 1024D) && ((bytes / 1024D) >= 1)) { // checking in KB
                double totalBytesDoub = Double.parseDouble(totalBytes);
                // Multiplying by 1000 and casting to long truncates before dividing back: 1500
                // bytes is 1.46484375 KB, which becomes 1464 and then "1.464 KB".
                long totSizeTBLong = (long) ((double) (totalBytesDoub / Math.pow(1024D, 1)) * 1000L);
                return totSizeTBLong / 1000D + " " + "KB";
            } else if ((bytes / 1024D >= 0) && ((bytes / 1024D) < 1)) { // checking in bytes
                return totalBytes;
            } else if ((bytes / Math.pow(1024D, 2)) < 1024D && (bytes / Math.pow(1024D, 2)) >= 1) { //checking in MB
                double totalBytesDoub = Double.parseDouble(totalBytes);
                long totSizeTBLong = (long) ((double) (totalBytesDoub / Math.pow(1024D, 2)) * 1000L);
                return totSizeTBLong / 1000D + " " + "MB";
            } else if ((bytes / Math.pow(1024D, 3)) < 1024D && (bytes / Math.pow(1024D, 3)) >= 1) { //checking in GB
                double totalBytesDoub = Double.parseDouble(totalBytes);
                long totSizeTBLong = (long) ((double) (totalBytesDoub / Math.pow(1024D, 3)) * 1000L);
                return totSizeTBLong / 1000D + " " + "GB";
            } else if ((bytes / Math.pow(1024D, 4)) < 1024D && (bytes / Math.pow(1024D, 4)) >= 1) { //checking in TB
                double totalBytesDoub = Double.parseDouble(totalBytes);
                long totSizeTBLong = (long) ((double) (totalBytesDoub / Math.pow(1024D, 4)) * 1000L);
                return totSizeTBLong / 1000D + " " + "TB";
            } else { //checking in PB
                double totalBytesDoub = Double.parseDouble(totalBytes);
                long totSizeTBLong = (long) ((double) (totalBytesDoub / Math.pow(1024D, 5)) * 1000L);
                return totSizeTBLong / 1000D + " " + "PB";
            }
        } catch (Exception ex) {
            out.warning("[ NetAppSDKUtil - convertBytesIntoKbUptoPb ] Exception while trying to convert bytes to TB");
            out.throwing(ex);
        }

        return totalBytes;
    }

    /**
     * Sums the aggregate byte counts and classifies the disks, then stores each total as TB text
     * through convertBytesToTB, together with the two disk counts. Both lists hold NaElement
     * objects, and a null or empty list leaves its totals at 0. A missing or non-numeric size
     * child makes Long.valueOf throw, and that exception leaves the method, so no partial
     * Properties is returned.
     */
    public static Properties getRaidCapacities(List diskNaEleList, List aggNaEleList) throws Exception {

        out.info("[ NetAppSDKUtil.getRaidCapacities] About to calcualte the capacity information");

        Properties capacityProperties = new Properties();

        // capacity details
        long totalAggregateCapacityInBytes = 0;
        long usedAggregateCapacityInBytes = 0;
        long freeAggregateCapacityInBytes = 0;
        long totalSpareCapacityInBytes = 0;

        // disk counts
        int totalDiskCount = 0;
        int spareDiskCount = 0;

        // Naelement for any level
        NaElement naElement = null;

        // Each aggregate adds its size-total, size-used and size-available to plain running sums,
        // so two aggregates of 100 and 300 bytes give a total of 400.
        if (aggNaEleList != null && aggNaEleList.size() > 0) {
            for (int i = 0; i < aggNaEleList.size(); i++) {
                naElement = (NaElement) aggNaEleList.get(i);

                totalAggregateCapacityInBytes += Long.valueOf(naElement.getChildContent("size-total")).longValue();
                usedAggregateCapacityInBytes += Long.valueOf(naElement.getChildContent("size-used")).longValue();
                freeAggregateCapacityInBytes += Long.valueOf(naElement.getChildContent("size-available")).longValue();
            }
        }

        if (diskNaEleList != null && diskNaEleList.size() > 0) {
            for (int i = 0; i < diskNaEleList.size(); i++) {
                naElement = (NaElement) diskNaEleList.get(i);

                String raidState = naElement.getChildContent("raid-state");
                String raidType = naElement.getChildContent("raid-type");
                // The spare test ignores case. A spare disk adds its physical-space bytes to the
                // spare total, and it also counts toward totalDiskCount below if it has a
                // raid-type.
                if (raidState != null && raidState.equalsIgnoreCase("spare")) {
                    totalSpareCapacityInBytes += Long.valueOf(naElement.getChildContent("physical-space")).longValue();
                    spareDiskCount++;
                }
                // A disk is counted when it has a raid state other than partner and a non-blank
                // raid type; a disk with no raid-state is never counted. For example, disks in
                // states spare, present and partner, all with raid types, give totalDiskCount 2
                // and spareDiskCount 1.
                if (raidState != null && (!raidState.equalsIgnoreCase("partner")) && (raidType != null && raidType.trim().length() > 0)) {
                    totalDiskCount++;
                }

            }
        }

        // The conversion goes through SMICommonUtil via convertBytesToTB; the counts are stored as
        // decimal text because Properties holds strings.
        String totalCapacityInTB = convertBytesToTB(totalAggregateCapacityInBytes);
        String usedCapacityInTb = convertBytesToTB(usedAggregateCapacityInBytes);
        String freeCapacityInTb = convertBytesToTB(freeAggregateCapacityInBytes);
        String spareCapacityInTb = convertBytesToTB(totalSpareCapacityInBytes);

        // The key names mix TB and Tb, so readers must use them exactly as written here.
        capacityProperties.setProperty("totalCapacityInTB", totalCapacityInTB);
        capacityProperties.setProperty("usedCapacityInTb", usedCapacityInTb);
        capacityProperties.setProperty("freeCapacityInTb", freeCapacityInTb);
        capacityProperties.setProperty("spareCapacityInTb", spareCapacityInTb);
        capacityProperties.setProperty("totalDiskCount", totalDiskCount + "");
        capacityProperties.setProperty("spareDiskCount", spareDiskCount + "");

        out.info("[ NetAppSDKUtil.getRaidCapacities ] Capacity Properties : " + capacityProperties);

        return capacityProperties;
    }

    /**
     * Only appends a disk-to-aggregate link row to raidObject; deleteDiskDrives and
     * deleteAggregates later remove such links by DISK_NAME or AGGREGATE_NAME.
     */
    public static void addSDKDiskToAggrRow(DataObject raidObject, long raidDeviceId, String disk, String aggr) throws Exception {
        Row row = new Row("NetAppSDKDiskToAggr");
        row.set("RAID_ID", raidDeviceId);
        row.set("DISK_NAME", disk);
        row.set("AGGREGATE_NAME", aggr);
        raidObject.addRow(row);
    }

    /**
     * Link row from an aggregate to one of its volumes; updateAggregates adds one for each volume
     * child of a new aggregate.
     */
    public static void addSDKAggrToVolRow(DataObject raidObject, long raidDeviceId, String aggr, String vol) throws Exception {
        Row row = new Row("NetAppSDKAggrToVol");
        row.set("RAID_ID", raidDeviceId);
        row.set("AGGREGATE_NAME", aggr);
        row.set("VOLUME_NAME", vol);
        raidObject.addRow(row);
    }

    /**
     * Link row from a volume to a LUN path; updateLuns derives the volume name from the path
     * itself.
     */
    public static void addSDKVolToLunRow(DataObject raidObject, long raidDeviceId, String vol, String lun) throws Exception {
        Row row = new Row("NetAppSDKVolToLun");
        row.set("RAID_ID", raidDeviceId);
        row.set("VOLUME_NAME", vol);
        row.set("LUN_PATH", lun);
        raidObject.addRow(row);
    }

    /**
     * Builds the per-system NetAppSDKRaid row. updateRaidDriveStatus later rewrites its three disk
     * counts and two capacity strings, using RAID_ID alone as the key.
     */
    public static void addSDKRaidRow(DataObject raidObject, long raidDeviceId, String systemId, String vendorId, String machineType, String partSysName, String partSysId, String boardType, Integer boardSpeed, Integer noOfProcessors, Integer memorySize, Integer activeDiskCount, Integer faildDiskCount, Integer spareDiskCount, String farmattedCap, String spareCap, String ontapVersion) throws Exception {
        Row row = new Row("NetAppSDKRaid");
        row.set("RAID_ID", raidDeviceId);
        row.set("SYSTEM_ID", systemId);
        row.set("VENDOR_ID", vendorId);
        row.set("MACHINE_TYPE", machineType);
        row.set("PARTNER_SYS_NAME", partSysName);
        row.set("PARTNER_SYS_ID", partSysId);
        row.set("BOARD_TYPE", boardType);
        row.set("BOARD_SPEED", boardSpeed);
        row.set("NO_OF_PROCESSORS", noOfProcessors);
        row.set("MEMORY_SIZE", memorySize);
        row.set("ACTIVE_DISK_COUNT", activeDiskCount);
        row.set("FAILED_DISK_COUNT", faildDiskCount);
        row.set("SPARE_DISK_COUNT", spareDiskCount);
        row.set("FORMATTED_CAPACITY", farmattedCap);
        row.set("SPARE_CAPACITY", spareCap);
        row.set("ONTAP_VERSION", ontapVersion);
        raidObject.addRow(row);
    }

    /**
     * Cluster variant of the system row, with the same identity and hardware fields as
     * addSDKRaidRow but without the partner id, disk counts or capacities.
     */
    public static void addSDKClusterRow(DataObject raidObject, long raidDeviceId, String systemId, String vendorId, String machineType, String partSysName, String boardType, Integer boardSpeed, Integer noOfProcessors, Integer memorySize, String ontapVersion) throws Exception {
        Row row = new Row("NetAppSDKCluster");
        row.set("RAID_ID", raidDeviceId);
        row.set("SYSTEM_ID", systemId);
        row.set("VENDOR_ID", vendorId);
        row.set("MACHINE_TYPE", machineType);
        row.set("PARTNER_SYS_NAME", partSysName);
        row.set("BOARD_TYPE", boardType);
        row.set("BOARD_SPEED", boardSpeed);
        row.set("NO_OF_PROCESSORS", noOfProcessors);
        row.set("MEMORY_SIZE", memorySize);
        row.set("ONTAP_VERSION", ontapVersion);
        raidObject.addRow(row);
    }

    /**
     * Disk row that updateDiskDrive and deleteDiskDrives find again by RAID_ID plus NAME; the
     * block and space figures are stored as the strings passed in.
     */
    public static void addSDKDiskDriveRow(DataObject raidObject, long raidDeviceId, String name, Integer id, String uid, String type, String model, String serialNo, String firmWare, String shelf, String bay, String phyBlocks, String phySpace, String assPool, String usedBlocks, String usedSpace, String usedPercent) throws Exception {
        Row row = new Row("NetAppSDKDiskDrive");
        row.set("RAID_ID", raidDeviceId);
        row.set("NAME", name);
        row.set("ID", id);
        row.set("UID", uid);
        row.set("TYPE", type);
        row.set("MODEL", model);
        row.set("SERIAL_NO", serialNo);
        row.set("FIRMWARE", firmWare);
        row.set("SHELF", shelf);
        row.set("BAY", bay);
        row.set("PHY_BLOCKS", phyBlocks);
        row.set("PHY_SPACE", phySpace);
        row.set("ASSOCIATED_POOL", assPool);
        row.set("USED_BLOCKS", usedBlocks);
        row.set("USED_SPACE", usedSpace);
        row.set("USED_PERCENTAGE", usedPercent);
        raidObject.addRow(row);
    }

    /**
     * Aggregate row. updateAggregates fills it with sizes already formatted as unit strings, a
     * percentage ending in %, and comma-joined plex names and online flags; existing rows are
     * found again by RAID_ID and NAME.
     */
    public static void addSDKAggregateRow(DataObject raidObject, long raidDeviceId, String name, String uuid, String type, String state, String mirrorStatus, String sizeTotal, String sizeUsed, String sizeAvail, String sizePercentageUsed, String checksumStyle, String checksumStatus, Integer raidSize, String raidStatus, Integer diskCount, Integer volCount, Integer plexCount, String plexName, String plexStatus) throws Exception {
        Row row = new Row("NetAppSDKAggregate");
        row.set("RAID_ID", raidDeviceId);
        row.set("NAME", name);
        row.set("UUID", uuid);
        row.set("TYPE", type);
        row.set("STATE", state);
        row.set("MIRROR_STATUS", mirrorStatus);
        row.set("TOTAL_SPACE", sizeTotal);
        row.set("USED_SPACE", sizeUsed);
        row.set("FREE_SPACE", sizeAvail);
        row.set("USED_PERCENTAGE", sizePercentageUsed);
        row.set("CHECKSUM_STYLE", checksumStyle);
        row.set("CHECKSUM_STATUS", checksumStatus);
        row.set("RAID_SIZE", raidSize);
        row.set("RAID_STATUS", raidStatus);
        row.set("DISK_COUNT", diskCount);
        row.set("VOLUME_COUNT", volCount);
        row.set("PLEX_COUNT", plexCount);
        row.set("PLEX_NAME", plexName);
        row.set("PLEX_STATUS", plexStatus);
        raidObject.addRow(row);
    }

    /**
     * Volume row with sizes formatted by convertBytesIntoKbUptoPb, where sizeAvail goes to
     * REMAINING_SIZE. updateVolumeStatus and deleteVolumes find it again by RAID_ID and NAME.
     */
    public static void addSDKVolumeRow(DataObject raidObject, long raidDeviceId, String name, String uuid, String type, String state, String sizeTotal, String sizeUsed, String sizeAvail, String sizePercentageUsed, String diskCount, String snapPerReserved, String snapBlockReserved, String fileTotal, String fileUsed, String isSnapLock, String mirrorStatus) throws Exception {
        Row row = new Row("NetAppSDKVolume");
        row.set("RAID_ID", raidDeviceId);
        row.set("NAME", name);
        row.set("UUID", uuid);
        row.set("TYPE", type);
        row.set("STATE", state);
        row.set("TOTAL_SIZE", sizeTotal);
        row.set("USED_SIZE", sizeUsed);
        row.set("REMAINING_SIZE", sizeAvail);
        row.set("USED_PERCENTAGE", sizePercentageUsed);
        row.set("DISK_COUNT", diskCount);
        row.set("SNAPSHOT_PERCENT_RESERVED", snapPerReserved);
        row.set("SNAPSHOT_BLOCKS_RESERVED", snapBlockReserved);
        row.set("TOTAL_FILES", fileTotal);
        row.set("USED_FILES", fileUsed);
        row.set("OWNING_VFILER", isSnapLock);
        row.set("MIRROR_STATE", mirrorStatus);
        raidObject.addRow(row);
    }

    /**
     * Adds the LUN row, registers the LUN through SANLUNUtil.addSANLUN, and raises an added event,
     * in that order. status is the online flag text, and only "true" in any case maps to LUN_STATE
     * online. Only DataAccessException is caught and logged; other exceptions propagate, such as
     * the NullPointerException from a null serialNo in toHexString.
     */
    public static void addSDKLunRow(DataObject raidObject, String raidName, long raidDeviceId, String uuid, String serialNo,
                                    String status, String path,
                                    String size, String sizeUsed, String blockSize, String mapped, String backingSnapShot, String multiprotocolType) throws Exception {
        out.info("NetAppSDKUtil.addSDKLunRow] Adding the lun row for device Id :" + raidDeviceId);
        try {
            Row row = new Row("NetAppSDKLun");
            row.set("RAID_ID", raidDeviceId);
            row.set("UUID", uuid);
            row.set("SERIAL_NO", serialNo);
            row.set("STATUS", status);
            row.set("PATH", path);
            row.set("SIZE", size);
            row.set("SIZE_USED", sizeUsed);
            row.set("BLOCK_SIZE", blockSize);
            row.set("MAPPED", mapped);
            row.set("BACKING_SNAPSHOT", backingSnapShot);
            row.set("MULTIPROTOCOL_TYPE", multiprotocolType);
            // The WWN is the prefix plus the hex of serialNo's bytes, so serial "AB" (bytes 0x41
            // 0x42) gives "60a980004142".
            row.set("WWN", NetAppSDKUtil.NA_LUN_WWN_PREFIX.concat(NetAppSDKUtil.toHexString(serialNo)));
            raidObject.addRow(row);

            Properties lunProps = new Properties();
            lunProps.setProperty("LUN_UNIQUE_ID", uuid);
            lunProps.setProperty("LUN_NAME", serialNo);
            lunProps.setProperty("LUN_WWN", NetAppSDKUtil.NA_LUN_WWN_PREFIX.concat(NetAppSDKUtil.toHexString(serialNo)));
            lunProps.setProperty("LUN_STATE", Boolean.parseBoolean(status) ? "online" : "offline"); // ONTAPI's <online> is true or false
            lunProps.setProperty("RAID_MO_NAME", raidName);
            lunProps.setProperty("COMPONENT_NAME", "NetAppSDKLun");
            lunProps.setProperty("MODEL_ID", "49");
            SANLUNUtil.addSANLUN(raidObject, lunProps);

            //Generate or clear event for LUN
            String entity = raidName + "_" + "LUN" + "_" + serialNo;
            String eventMessage = entity + " LUN NAME : " + serialNo + " IS ADDED, STATUS : " + status;
            // The severity comes from the same text: "true" gives 5, "false" gives 1, and "Not
            // Available" gives 3.
            int severity = NetAppSDKUtil.getLunSeverityFromStatus(status);

            HashMap<String, String> eventProps = new HashMap<String, String>();
            eventProps.put("category", "RAID");
            eventProps.put("severity", String.valueOf(severity));
            eventProps.put("sourceMoName", raidName);
            eventProps.put("moName", "LUN_" + serialNo);
            eventProps.put("eventMsg", eventMessage);
            eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidName));

            // Only severity 1 is reported as DOWN here, so the neutral 3 counts as UP when a LUN
            // is first added.
            if (severity == 1) {
                eventProps.put("status", "DOWN");
            } else {
                eventProps.put("status", "UP");
            }
            eventProps.put("componentName", "LUN");
            // The inherited generateEvent receives the whole property map built above.
            generateEvent(eventProps);
        } catch (DataAccessException e) {
            out.warning("NetAppSDKUtil.addSDKLunRow] Exception while adding the row to NetAppSDKLun table ");
            out.throwing(e);
        }
    }

    /**
     * Adds one row for each initiator of a LUN mapping, so a LUN seen by several hosts has several
     * rows sharing LUN_PATH, and deleteLuns removes them together. Only DataAccessException is
     * caught here.
     */
    public static void addSDKLunMapRow(DataObject raidObject, long raidDeviceId, String path,
                                       String hostName, Integer lunId, String initiatorGrpName, String initiatorGrpType, String initiatorGrpOsType) throws Exception {
        out.info("NetAppSDKUtil.addSDKLunMapRow] Adding the data to NetAppSDKLunMap : path : " + path);
        try {
            Row row = new Row("NetAppSDKLunMap");
            row.set("RAID_ID", raidDeviceId);
            row.set("LUN_PATH", path);
            row.set("HOST_NAME", hostName);
            row.set("LUN_ID", lunId);
            row.set("INITIATOR_GROUP_NAME", initiatorGrpName);
            row.set("INITIATOR_GROUP_TYPE", initiatorGrpType);
            row.set("INITIATOR_GROUP_OS_TYPE", initiatorGrpOsType);
            raidObject.addRow(row);
        } catch (DataAccessException e) {
            out.warning("NetAppSDKUtil.addSDKLunMapRow]Exception while adding the data to NetAppSDKLunMap : Path : " + path + " || Host Name :" + hostName + " || lun Id :" + lunId);
            out.throwing(e);
        }
    }

    /**
     * Stores the disk quota strings as passed, but parses the three file figures into ints before
     * storing them.
     */
    public static void addSDKQuotaRow(DataObject raidObject, long raidDeviceId, String type, String target, String vol, String tree, String diskUsed, String diskLimit, String softDisklimit, String filesUsed, String fileLimit, String softFileLimit, String vfiler) throws Exception {
        Row row = new Row("NetAppSDKQuota");
        row.set("RAID_ID", raidDeviceId);
        row.set("TYPE", type);
        row.set("TARGET", target);
        row.set("VOLUME", vol);
        row.set("TREE", tree);
        row.set("DISK_USED", diskUsed);
        row.set("DISK_LIMIT", diskLimit);
        row.set("SOFT_DISK_LIMIT", softDisklimit);

        int usedFiles = 0;
        int limit = 0;
        int softFileCount = 0;
        // All three parses share one try, so a failure keeps the values parsed before it and
        // leaves the rest at 0: filesUsed "12" with fileLimit "-" stores 12, 0, 0. The row is
        // still added afterwards.
        try {
            usedFiles = Integer.parseInt(filesUsed);
            limit = Integer.parseInt(fileLimit);
            softFileCount = Integer.parseInt(softFileLimit);
        } catch (Exception e) {
            out.warning("[ NetAppSDKUtil - addSDKQuotaRow ] Exception while adding the Quota. Message = " + e.getMessage());
            out.throwing(e);
        }

        row.set("FILES_USED", usedFiles);
        row.set("FILE_LIMIT", limit);
        row.set("SOFT_FILE_LIMIT", softFileCount);
        row.set("VFILER", vfiler);
        raidObject.addRow(row);
    }

    /**
     * Qtree row whose owner goes to the column OWINING_VFILER; updateQtreeStatus finds it again by
     * RAID_ID, ID and VOLUME.
     */
    public static void addSDKQtreeRow(DataObject raidObject, long raidDeviceId, String name, String id, String vol, String oploksState, String securityStyle, String status, String vfiler) throws Exception {
        Row row = new Row("NetAppSDKQtree");
        row.set("RAID_ID", raidDeviceId);
        row.set("NAME", name);
        row.set("ID", id);
        row.set("VOLUME", vol);
        row.set("OPLOCKS_STATE", oploksState);
        row.set("SECURITY_STYLE", securityStyle);
        row.set("STATUS", status);
        row.set("OWINING_VFILER", vfiler);
        raidObject.addRow(row);
    }

    /*---------------------------------------------Update Util Methods -----------------------------------**/
    public static boolean updateRaidDriveStatus(DataObject sdkDO, long raidDeviceId, int activeDisks, int faildDisks, int spareDisks, String formattedCap, String spareCap) throws Exception {
        // Rewrites the five disk and capacity cells of the NetAppSDKRaid row matched by RAID_ID,
        // with one SANDBUtil call per cell. Any exception is logged and reported as false, and
        // cells written before the failure keep their new values.
        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKRaid", "ACTIVE_DISK_COUNT", activeDisks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKRaid", "FAILED_DISK_COUNT", faildDisks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKRaid", "SPARE_DISK_COUNT", spareDisks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKRaid", "FORMATTED_CAPACITY", formattedCap);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKRaid", "SPARE_CAPACITY", spareCap);
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKUtil - updateRaidDriveStatus ] Exception while trying to update RaiddriveStatus Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }
    }

    /**
     * Refreshes the size cells of the disk called name under RAID_ID, with the same per-cell
     * writes and the same false on failure as updateRaidDriveStatus.
     */
    public static boolean updateDiskDrive(DataObject sdkDO, long raidDeviceId, String name, String phyBlocks, String phySpace, String usedBlocks, String usedSpace, String usedPercent) throws Exception {
        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));
            keyColumn.put("NAME", name);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKDiskDrive", "PHY_BLOCKS", phyBlocks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKDiskDrive", "PHY_SPACE", phySpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKDiskDrive", "USED_BLOCKS", usedBlocks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKDiskDrive", "USED_SPACE", usedSpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKDiskDrive", "USED_PERCENTAGE", usedPercent);
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKRaidUtil - updateDiskDrive] Exception while trying to update DiskDrive Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }
    }

    /**
     * Rewrites the state, sizes, counts and mirror status of the volume matched by RAID_ID and
     * NAME. updateVolumes passes size strings that are already formatted and a percentage with %
     * appended. A failing cell write is logged and returns false, leaving earlier cells updated.
     */
    public static boolean updateVolumeStatus(DataObject sdkDO, long raidDeviceId, String name, String state, String totalSize,
                                             String usedSize, String remainingSize, String usedPercent, String diskCount, String filesTotal, String filesUsed, String mirrorStatus) throws Exception {
        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));
            keyColumn.put("NAME", name);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "STATE", state);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "TOTAL_SIZE", totalSize);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "USED_SIZE", usedSize);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "REMAINING_SIZE", remainingSize);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "USED_PERCENTAGE", usedPercent);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "DISK_COUNT", diskCount);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "TOTAL_FILES", filesTotal);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "USED_FILES", filesUsed);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKVolume", "MIRROR_STATE", mirrorStatus);
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKRaidUtil - updateVolumeStatus] Exception while trying to update Volume, Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }
    }

    /**
     * Reads the stored STATUS, overwrites the LUN cells, sends the new state and WWN to
     * SANLUNUtil.updateLUNDetail, and raises an event only when a previous row existed and its
     * status differs, ignoring case. Every exception is logged and turned into false, including
     * one caused by a null serialNo.
     */
    public static boolean updateLunStatus(DataObject sdkDO, long raidDeviceId, String raidMOName, String path, String status, String size,
                                          String sizeUsed, String blockSize, String mapped, String uuid, String serialNo) throws Exception {
        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));

            keyColumn.put("PATH", path);
            // This read must come before the updates below, or prevStatus would already hold the
            // new value and no change event would fire. A null STATUS cell becomes the text
            // "null", which any real status differs from.
            Row prevRow = SANDBUtil.getRowFromCriteriaHash(keyColumn, "NetAppSDKLun");
            String prevStatus = (prevRow == null) ? null : String.valueOf(prevRow.get("STATUS"));
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKLun", "STATUS", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKLun", "SIZE", size);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKLun", "SIZE_USED", sizeUsed);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKLun", "BLOCK_SIZE", blockSize);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKLun", "MAPPED", mapped);

            Properties lunProps = new Properties();
            lunProps.setProperty("LUN_UNIQUE_ID", uuid);
            lunProps.setProperty("LUN_NAME", serialNo);
            lunProps.setProperty("LUN_WWN", NA_LUN_WWN_PREFIX.concat(NetAppSDKUtil.toHexString(serialNo)));
            lunProps.setProperty("LUN_STATE", Boolean.parseBoolean(status) ? "online" : "offline"); // ONTAPI's <online> is true or false
            lunProps.setProperty("MODEL_ID", "49");
            SANLUNUtil.updateLUNDetail(lunProps);

            // Stored "true" and polled "false" gives severity 1 and a DOWN event; stored "TRUE"
            // and polled "true" raises nothing.
            if (prevStatus != null && !prevStatus.equalsIgnoreCase(status)) {
                int severity = NetAppSDKUtil.getLunSeverityFromStatus(status);
                //Generate or clear event for LUN
                String entity = raidMOName + "_" + "LUN" + "_" + serialNo;
                String eventMessage = entity + " LUN NAME : " + serialNo + " state is " + status;

                HashMap<String, String> eventProps = new HashMap<String, String>();
                eventProps.put("category", "RAID");
                eventProps.put("severity", String.valueOf(severity));
                eventProps.put("sourceMoName", raidMOName);
                eventProps.put("moName", "LUN_" + serialNo);
                eventProps.put("eventMsg", eventMessage);
                eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));

                eventProps.put("componentName", "LUN");
                // getLunSeverityFromStatus returns only 1, 3 or 5, so DOWN here comes from
                // severity 1, and the neutral 3 is reported as UP.
                if ((severity == 1) || (severity == 2)) {
                    eventProps.put("status", "DOWN");
                } else {
                    eventProps.put("status", "UP");
                }
                generateEvent(eventProps);
            }
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKUtil - updateLunStatus ] Exception while trying to update LunStatus Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }

    /**
     * Maps status text to a severity by lower-cased substring checks, with failure words first.
     * fault, false, error, or exactly offline give 1; then online, true, healthy or ok give 5;
     * anything else gives 3. Order matters for mixed text: "online with error" gives 1. status
     * must be non-null.
     */
    public static int getLunSeverityFromStatus(String status) {
        if ((status.toLowerCase().indexOf("fault") != -1) || (status.toLowerCase().indexOf("false") != -1) || (status.toLowerCase().indexOf("error") != -1) || (status.toLowerCase().equalsIgnoreCase("offline"))) {
            return 1;
        } else if ((status.toLowerCase().indexOf("online") != -1) || (status.toLowerCase().indexOf("true") != -1) || (status.toLowerCase().indexOf("healthy") != -1) || (status.toLowerCase().indexOf("ok") != -1)) {
            return 5;
        }
        return 3;
    }

    /**
     * Looks up the SANLUN row by unique id and LUN name and returns its LUN_STATE as text. When
     * the lookup returns null, row.get throws NullPointerException to the caller.
     */
    public static String getLunStatus(String uuid, String lunNumber) throws Exception {
        java.util.Hashtable keyColumns = new java.util.Hashtable();

        keyColumns.put("LUN_UNIQUE_ID", uuid);
        keyColumns.put("LUN_NAME", lunNumber);

        Row row = SANDBUtil.getRowFromCriteriaHash(keyColumns, "SANLUN");

        String status = String.valueOf(row.get("LUN_STATE")); // SANLUN keeps the state's colour index (an INTEGER)
        out.info("SAN::::NetAppSDKUtil:::: uuid: " + uuid + " LUN NO :" + lunNumber + " STATUS =" + status);
        return status;
    }

    /**
     * The key is RAID_ID, TYPE, TARGET and VOLUME. The three disk strings are written before the
     * file figures are parsed inline, so a non-numeric file value such as "Not Available" leaves
     * the disk cells updated and returns false.
     */
    public static boolean updateQuotaStatus(DataObject sdkDO, long raidDeviceId, String type, String target, String volume, String diskUsed, String diskLimit, String sdLimit, String fileUsed, String fileLimit, String sfLimit) throws Exception {
        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));
            keyColumn.put("TYPE", type);
            keyColumn.put("TARGET", target);
            keyColumn.put("VOLUME", volume);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "DISK_USED", diskUsed);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "DISK_LIMIT", diskLimit);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "SOFT_DISK_LIMIT", sdLimit);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "FILES_USED", Integer.parseInt(fileUsed));
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "FILE_LIMIT", Integer.parseInt(fileLimit));
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQuota", "SOFT_FILE_LIMIT", Integer.parseInt(sfLimit));
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKUtil - updateQuotaStatus ] Exception while trying to update quotaStatus Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }
    }

    /**
     * Updates the oplocks state and status of the qtree matched by RAID_ID, ID and VOLUME;
     * failures are logged and returned as false.
     */
    public static boolean updateQtreeStatus(DataObject sdkDO, long raidDeviceId, String id, String volume, String oplocks, String status) throws Exception {

        try {
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", new Long(raidDeviceId));
            keyColumn.put("ID", id);
            keyColumn.put("VOLUME", volume);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQtree", "OPLOCKS_STATE", oplocks);
            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKQtree", "STATUS", status);
            return true;
        } catch (Exception e) {
            out.warning("[ NetAppSDKRaidUtil - updateQtreeStatus ] Exception while trying to update QtreeStatus  Raid ::" + raidDeviceId);
            out.throwing(e);
            return false;
        }
    }

    /**
     * Removes the disk row and its links to aggregates through SANDBUtil.deleteRow, matching on
     * RAID_ID and the disk name.
     */
    public static void deleteDiskDrives(DataObject sdkDO, Long deviceId, String diskDriveName) throws Exception {
        java.util.HashMap whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("NAME", diskDriveName);
        SANDBUtil.deleteRow("NetAppSDKDiskDrive", whereClassMap);
        // A new map is built because the link table names the disk column DISK_NAME, not NAME.
        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("DISK_NAME", diskDriveName);
        SANDBUtil.deleteRow("NetAppSDKDiskToAggr", whereClassMap);
    }

    /**
     * Deletes the aggregate row and both kinds of link that name it, aggregate-to-volume and
     * disk-to-aggregate; the volume and disk rows themselves stay.
     */
    public static void deleteAggregates(DataObject sdkDO, Long deviceId, String aggrName) throws Exception {
        java.util.HashMap whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("NAME", aggrName);
        SANDBUtil.deleteRow("NetAppSDKAggregate", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("AGGREGATE_NAME", aggrName);
        SANDBUtil.deleteRow("NetAppSDKAggrToVol", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("AGGREGATE_NAME", aggrName);
        SANDBUtil.deleteRow("NetAppSDKDiskToAggr", whereClassMap);
    }

    /**
     * Deletes the volume row, its aggregate link and its LUN links; the LUN rows themselves stay
     * until updateLuns finds them gone.
     */
    public static void deleteVolumes(DataObject sdkDO, Long deviceId, String volName) throws Exception {
        java.util.HashMap whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("NAME", volName);
        SANDBUtil.deleteRow("NetAppSDKVolume", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("VOLUME_NAME", volName);
        SANDBUtil.deleteRow("NetAppSDKAggrToVol", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("VOLUME_NAME", volName);
        SANDBUtil.deleteRow("NetAppSDKVolToLun", whereClassMap);
    }

    /**
     * lunName is the LUN path, which is the key in NetAppSDKLun.PATH and in LUN_PATH of the map
     * and volume-link tables, and all three are cleared for it. The SANLUN entry added by
     * addSDKLunRow is not touched here.
     */
    public static void deleteLuns(DataObject sdkDO, Long deviceId, String lunName) throws Exception {
        java.util.HashMap whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("PATH", lunName);
        SANDBUtil.deleteRow("NetAppSDKLun", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("LUN_PATH", lunName);
        SANDBUtil.deleteRow("NetAppSDKLunMap", whereClassMap);

        whereClassMap = new java.util.HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("LUN_PATH", lunName);
        SANDBUtil.deleteRow("NetAppSDKVolToLun", whereClassMap);
    }

    /**
     * Last-seen volume keys per RAID MO name, each an ArrayList of UpdateUtil resync keys. It
     * lives as long as the class and is shared by every device polled; Properties is used here
     * only as a Hashtable that holds lists.
     */
    private static Properties volumePkList = new Properties();

    /**
     * Compares the volume names the system reports with the keys seen on this device's last poll,
     * and adds, updates or deletes NetAppSDKVolume rows to match. systemVolumeList holds volume
     * names, and volumeHt maps each name to its volume NaElement. Each volume is handled in its
     * own try, so one bad volume is logged and skipped while the rest continue.
     */
    public static void updateVolumes(DataObject sdkDO, Long raidDeviceId, java.util.ArrayList systemVolumeList,
                                     Hashtable volumeHt) throws Exception {
        String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
        java.util.ArrayList lastVolumePkList = (java.util.ArrayList) volumePkList.get(raidMOName);
        // With no cached keys, either on the first poll or after a poll that found no volumes, the
        // previous set is loaded from the stored rows' RAID_ID and NAME. Rows saved before a
        // restart are therefore matched as existing rather than added again.
        if (lastVolumePkList == null || lastVolumePkList.isEmpty()) {
            lastVolumePkList = UpdateUtil.getPKList(raidDeviceId, "NetAppSDKVolume", "RAID_ID", new String[]{"RAID_ID", "NAME"});
            volumePkList.put(raidMOName, lastVolumePkList);
        }
        // Each key combines the device id and the volume name through getResyncKey; getKeyValues
        // later splits it back into [id, name].
        java.util.ArrayList latestVolumePkList = new java.util.ArrayList();
        for (int i = 0; i < systemVolumeList.size(); i++) {
            String latestVolPk = UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(), (String) systemVolumeList.get(i)});
            latestVolumePkList.add(latestVolPk);
        }
        // The three key lists returned here drive the branches: addedKeys get a new row,
        // existingKeys get their cells refreshed, and deletedKeys are removed in the second loop.
        UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastVolumePkList, latestVolumePkList);
        for (int i = 0; i < latestVolumePkList.size(); i++) {
            String volPk = (String) latestVolumePkList.get(i);
            try {
                if (resyncKeys.addedKeys.contains(volPk)) {
                    try {
                        String volumePk = UpdateUtil.getKeyValues(volPk)[1];
                        // The names array is overwritten with values in this order, so
                        // volumeInfo[4..6] are the byte sizes that get formatted and [7] is the
                        // percentage that gets a %. A name missing from volumeHt passes null here
                        // and ends in the catch below.
                        String[] volumeInfo = NetAppSDKUtil.getChildContentValues((NaElement) volumeHt.get(volumePk), "", new String[]{"name", "uuid", "type", "state", "size-total", "size-used", "size-available", "percentage-used", "disk-count", "snapshot-percent-reserved", "snapshot-blocks-reserved", "files-total", "files-used", "is-snaplock", "mirror-status"});
                        if (volumeInfo != null && volumeInfo.length >= 1) {
                            NetAppSDKUtil.addSDKVolumeRow(sdkDO, raidDeviceId.longValue(), volumeInfo[0], volumeInfo[1], volumeInfo[2], volumeInfo[3], NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[4]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[5]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[6]), volumeInfo[7] + "%", volumeInfo[8], volumeInfo[9], volumeInfo[10], volumeInfo[11], volumeInfo[12], volumeInfo[13], volumeInfo[14]);
                        }
                    } catch (Exception volEx) {
                        NetAppSDKUtil.out.warning("Exception while processing Volume :: " + volPk + "::Message :" + volEx.getMessage());
                        NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateDiskDrives", volEx);
                    }
                } else if (resyncKeys.existingKeys.contains(volPk)) {
                    String volumePk = UpdateUtil.getKeyValues(volPk)[1];
                    // Existing volumes read a shorter field list, so the indexes shift:
                    // volumeInfo[0] is the state and [1..3] are the sizes.
                    String[] volumeInfo = NetAppSDKUtil.getChildContentValues((NaElement) volumeHt.get(volumePk), "", new String[]{"state", "size-total", "size-used", "size-available", "percentage-used", "disk-count", "files-total", "files-used", "mirror-status"});
                    if (volumeInfo != null && volumeInfo.length >= 1) {
                        NetAppSDKUtil.updateVolumeStatus(sdkDO, raidDeviceId.longValue(), volumePk, volumeInfo[0], NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[1]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[2]), NetAppSDKUtil.convertBytesIntoKbUptoPb(volumeInfo[3]), volumeInfo[4] + "%", volumeInfo[5], volumeInfo[6], volumeInfo[7], volumeInfo[8]);
                    }
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Update Disk Drive NetApp SDK RAID : " + raidMOName + " DiskDrive Name : " + volPk + e.getMessage());
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateDiskDrives", e);
            }
        }
        // Each vanished volume loses its rows and raises a severity 1 DOWN event whose moName is
        // "STORAGEVOLUME_" plus the volume name. A key that does not split into exactly two parts
        // is skipped without a log entry.
        for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
            String volumePk = (String) resyncKeys.deletedKeys.get(i);
            try {
                String[] delKeys = UpdateUtil.getKeyValues(volumePk);
                if (delKeys.length == 2) {
                    NetAppSDKUtil.deleteVolumes(sdkDO, new Long(delKeys[0]), delKeys[1]);
                    String entity = "STORAGEVOLUME" + "_" + delKeys[1];
                    String eventMessage = entity + " DELETED";

                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("severity", "1");
                    eventProps.put("sourceMoName", raidMOName);
                    eventProps.put("moName", entity);
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                    eventProps.put("componentName", "StorageVolume");
                    eventProps.put("status", "DOWN");
                    generateEvent(eventProps);
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Delete Volume NetApp SDKRAID : DiskDrivePk : " + volumePk);
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateVolumes", e);
            }
        }
        // Stored even when some volumes failed, so the next poll compares against this list rather
        // than the table.
        volumePkList.put(raidMOName, latestVolumePkList);
    }

    /**
     * Last-seen aggregate keys per RAID MO name, used the same way as volumePkList.
     */
    private static Properties aggrPkList = new Properties();

    /**
     * Applies the same compare-and-sync pattern as updateVolumes to NetAppSDKAggregate, and also
     * adds link rows from each new aggregate to its volumes. aggrHt maps each aggregate name to
     * its NaElement, which for a new aggregate must have plexes and volumes children.
     */
    public static void updateAggregates(DataObject sdkDO, Long raidDeviceId, java.util.ArrayList systemAggrList, Hashtable aggrHt) throws Exception {
        String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
        java.util.ArrayList lastAggrPkList = (java.util.ArrayList) aggrPkList.get(raidMOName);
        if (lastAggrPkList == null || lastAggrPkList.isEmpty()) {
            lastAggrPkList = UpdateUtil.getPKList(raidDeviceId, "NetAppSDKAggregate", "RAID_ID", new String[]{"RAID_ID", "NAME"});
            aggrPkList.put(raidMOName, lastAggrPkList);
        }
        java.util.ArrayList latestAggrPkList = new java.util.ArrayList();
        for (int i = 0; i < systemAggrList.size(); i++) {
            String latestdiskPk = UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(), (String) systemAggrList.get(i)});
            latestAggrPkList.add(latestdiskPk);
        }
        UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastAggrPkList, latestAggrPkList);
        for (int i = 0; i < latestAggrPkList.size(); i++) {
            String aggrPk = (String) latestAggrPkList.get(i);
            try {
                if (resyncKeys.addedKeys.contains(aggrPk)) {
                    try {
                        String aggregatePk = UpdateUtil.getKeyValues(aggrPk)[1];
                        NaElement aggNaEle = (NaElement) aggrHt.get(aggregatePk);
                        // The indexes follow this list: [5..7] are sizes and [8] the percentage.
                        // [11] and [13..15] must be integer text, because Integer.parseInt on "Not
                        // Available" throws and the aggregate is then skipped with a log entry.
                        String[] aggInfo = NetAppSDKUtil.getChildContentValues((NaElement) aggrHt.get(aggregatePk), "", new String[]{"name", "uuid", "type", "state", "mirror-status", "size-total", "size-used", "size-available", "size-percentage-used", "checksum-style", "checksum-status", "raid-size", "raid-status", "disk-count", "volume-count", "plex-count"});
                        if (aggInfo != null && aggInfo.length >= 1) {
                            String plexes = "";
                            String plexesSt = "";
                            // Plex names and their is-online flags are concatenated, with a comma
                            // only after the first of exactly two plexes. Plexes p0 and p1 give
                            // "p0,p1" and flag text such as "true,false"; a single plex gives just
                            // its name.
                            java.util.List plexList = aggNaEle.getChildByName("plexes").getChildren();
                            int plexCount = plexList.size();
                            for (int j = 0; j < plexCount; j++) {
                                plexes = plexes + ((NaElement) plexList.get(j)).getChildContent("name");
                                plexesSt = plexesSt + ((NaElement) plexList.get(j)).getChildContent("is-online");
                                if (plexCount == 2 && j == 0) {
                                    plexes = plexes + ",";
                                    plexesSt = plexesSt + ",";
                                }
                            }
                            // The aggregate row is added before its volume links, so a failure
                            // while reading the volumes child leaves the aggregate row in place
                            // without links.
                            NetAppSDKUtil.addSDKAggregateRow(sdkDO, raidDeviceId.longValue(), aggInfo[0], aggInfo[1], aggInfo[2], aggInfo[3], aggInfo[4], NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[5]), NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[6]), NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[7]), aggInfo[8] + "%", aggInfo[9], aggInfo[10], Integer.parseInt(aggInfo[11]), aggInfo[12], Integer.parseInt(aggInfo[13]), Integer.parseInt(aggInfo[14]), Integer.parseInt(aggInfo[15]), plexes, plexesSt);
                            // One NetAppSDKAggrToVol row per volume child, keyed by the
                            // aggregate's own name field.
                            java.util.List assVolList = aggNaEle.getChildByName("volumes").getChildren();
                            int assVolCount = assVolList.size();
                            if (assVolCount > 0) {
                                for (int j = 0; j < assVolCount; j++) {
                                    NetAppSDKUtil.addSDKAggrToVolRow(sdkDO, raidDeviceId.longValue(), aggInfo[0], ((NaElement) assVolList.get(j)).getChildContent("name"));
                                }
                            }
                        }
                    } catch (Exception aggrEx) {
                        NetAppSDKUtil.out.warning("Exception while processing Aggregate :: " + aggrPk + "::Message :" + aggrEx.getMessage());
                        NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateAggregates", aggrEx);
                    }
                } else if (resyncKeys.existingKeys.contains(aggrPk)) {
                    String aggregatePk = UpdateUtil.getKeyValues(aggrPk)[1];
                    // Refreshes the state, mirror status, sizes and percentage. These writes have
                    // their own catch, which logs the raw sizes, so a failure here does not reach
                    // the outer catch.
                    String[] aggInfo = NetAppSDKUtil.getChildContentValues((NaElement) aggrHt.get(aggregatePk), "", new String[]{"state", "mirror-status", "size-total", "size-used", "size-available", "size-percentage-used"});
                    if (aggInfo != null && aggInfo.length >= 1) {
                        try {
                            Hashtable keyColumn = new Hashtable();
                            // raidDeviceId is the boxed Long itself here, matching the Long keys
                            // built in the other update methods.
                            keyColumn.put("RAID_ID", raidDeviceId);
                            keyColumn.put("NAME", aggregatePk);
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "STATE", aggInfo[0]);
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "MIRROR_STATUS", aggInfo[1]);
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "TOTAL_SPACE", NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[2]));
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "USED_SPACE", NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[3]));
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "FREE_SPACE", NetAppSDKUtil.convertBytesIntoKbUptoPb(aggInfo[4]));
                            SANDBUtil.updateCellValueBasedOnDeviceId(sdkDO, keyColumn, "NetAppSDKAggregate", "USED_PERCENTAGE", aggInfo[5] + "%");
                        } catch (Exception ex) {
                            NetAppSDKUtil.out.warning("Exception while updating Existing Aggregates");
                            NetAppSDKUtil.out.info("size-total :: " + aggInfo[2] + " size-used ::" + aggInfo[3]);
                        }
                    }
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Update Disk Drive NetApp SDK RAID : " + raidMOName + " Aggregate Name : " + aggrPk + e.getMessage());
                NetAppSDKUtil.out.throwing(e);
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateAggregates", e);
            }
        }
        // Each deleted aggregate loses its rows and links and raises a severity 1 DOWN event with
        // componentName "Component" and moName "AGGREGATE_" plus the name.
        for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
            String aggrPk = (String) resyncKeys.deletedKeys.get(i);
            try {
                String[] delKeys = UpdateUtil.getKeyValues(aggrPk);
                if (delKeys.length == 2) {
                    NetAppSDKUtil.deleteAggregates(sdkDO, new Long(delKeys[0]), delKeys[1]);
                    String entity = "AGGREGATE" + "_" + delKeys[1];
                    String eventMessage = entity + " DELETED";

                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("severity", "1");
                    eventProps.put("sourceMoName", raidMOName);
                    eventProps.put("moName", entity);
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                    eventProps.put("componentName", "Component");
                    eventProps.put("status", "DOWN");
                    generateEvent(eventProps);
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Delete DiskDrive NetApp SDKRAID : DiskDrivePk : " + aggrPk);
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateAggregates", e);
            }
        }
        aggrPkList.put(raidMOName, latestAggrPkList);
    }

    /**
     * Last-seen LUN keys per RAID MO name; unlike the other two caches, these keys hold the LUN
     * path.
     */
    private static Properties lunPkList = new Properties();

    /**
     * Applies the same compare-and-sync pattern, keyed by LUN path, and lunHt maps each path to
     * its LUN NaElement. For a new LUN, the initiator mappings are fetched live with
     * lun-map-list-info over the shared naServer. So getNaServer must have run for this filer, and
     * the connection must still be open.
     */
    public static void updateLuns(DataObject sdkDO, Long raidDeviceId, java.util.ArrayList systemLunList, Hashtable lunHt)
            throws Exception {
        String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
        java.util.ArrayList lastLunPkList = (java.util.ArrayList) lunPkList.get(raidMOName);
        if (lastLunPkList == null || lastLunPkList.isEmpty()) {
            lastLunPkList = UpdateUtil.getPKList(raidDeviceId, "NetAppSDKLun", "RAID_ID", new String[]{"RAID_ID", "PATH"});
            lunPkList.put(raidMOName, lastLunPkList);
        }
        java.util.ArrayList latestLunPkList = new java.util.ArrayList();
        for (int i = 0; i < systemLunList.size(); i++) {
            String latestdiskPk = UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(), (String) systemLunList.get(i)});
            latestLunPkList.add(latestdiskPk);
        }
        UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastLunPkList, latestLunPkList);
        for (int i = 0; i < latestLunPkList.size(); i++) {
            String lunPk = (String) latestLunPkList.get(i);
            try {
                if (resyncKeys.addedKeys.contains(lunPk)) {
                    try {
                        String lunPath = UpdateUtil.getKeyValues(lunPk)[1];
                        // "online" lands in lunInfo[2] and is passed on as the status; only the
                        // size is formatted, and size-used stays in raw bytes.
                        String[] lunInfo = NetAppSDKUtil.getChildContentValues((NaElement) lunHt.get(lunPath), "", new String[]{"uuid", "serial-number", "online", "path", "size", "size-used", "block-size", "mapped", "backing-snapshot", "multiprotocol-type"});
                        if (lunInfo != null && lunInfo.length >= 1) {
                            NetAppSDKUtil.addSDKLunRow(sdkDO, raidMOName, raidDeviceId.longValue(), lunInfo[0], lunInfo[1], lunInfo[2], lunInfo[3], NetAppSDKUtil.convertBytesIntoKbUptoPb(lunInfo[4]), lunInfo[5], lunInfo[6], lunInfo[7], lunInfo[8], lunInfo[9]);
                            // One request per new LUN; each initiator-groups child in the reply
                            // describes an initiator group with a lun-id and an initiators list.
                            NaElement lunMapEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[]{"lun-map-list-info", "path", lunInfo[3]});
                            java.util.List lunMapList = lunMapEle.getChildByName("initiator-groups").getChildren();
                            int lunMapCount = lunMapList.size();
                            for (int j = 0; j < lunMapCount; j++) {
                                NaElement lunMapInfoEle = (NaElement) lunMapList.get(j);

                                String[] lunMapInfo = NetAppSDKUtil.getChildContentValues(lunMapInfoEle, "", new String[]{"lun-id", "initiator-group-name", "initiator-group-type", "initiator-group-os-type"});
                                java.util.List lunHostList = lunMapInfoEle.getChildByName("initiators").getChildren();
                                for (int k = 0; k < lunHostList.size(); k++) {
                                    String initiatorName = ((NaElement) lunHostList.get(k)).getChildContent("initiator-name");
                                    // The host is the full initiator name when it has no colon or
                                    // is a colon-separated WWPN of eight hex pairs such as
                                    // 21:00:00:24:ff:4c:aa:01. Otherwise the second
                                    // colon-separated part is used, so "iqn.abc:srv01" gives
                                    // "srv01".
                                    String host = (initiatorName.indexOf(':') < 0 || initiatorName.matches("([0-9a-fA-F]{2}:){7}[0-9a-fA-F]{2}")) ? initiatorName : initiatorName.split(":")[1];
                                    // lun-id must be integer text; otherwise parseInt throws and
                                    // the remaining mappings and this LUN's volume link are
                                    // skipped, while the LUN row already added stays.
                                    NetAppSDKUtil.addSDKLunMapRow(sdkDO, raidDeviceId.longValue(), lunInfo[3], host, Integer.parseInt(lunMapInfo[0]), lunMapInfo[1], lunMapInfo[2], lunMapInfo[3]);
                                }
                            }
                            try {
                                // The volume name is the third part of the path split on '/':
                                // "/vol/vol1/lun0" gives ["", "vol", "vol1", "lun0"], so "vol1".
                                // The inner try keeps a short path from reaching the outer catch,
                                // so the LUN and map rows are unaffected.
                                NetAppSDKUtil.addSDKVolToLunRow(sdkDO, raidDeviceId.longValue(), lunInfo[3].split("/")[2], lunInfo[3]);
                            } catch (Exception ex) {
                                NetAppSDKUtil.out.warning("Exception Exception while adding a row into addSDKVolToLun Table ::");
                                NetAppSDKUtil.out.throwing(ex);
                            }
                        }
                    } catch (Exception lunEx) {
                        NetAppSDKUtil.out.warning("Exception while processing Lun :: " + lunPk + "::Message :" + lunEx.getMessage());
                        NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateLuns", lunEx);
                    }
                } else if (resyncKeys.existingKeys.contains(lunPk)) {
                    String lunPath = UpdateUtil.getKeyValues(lunPk)[1];
                    // Existing LUNs go through updateLunStatus, which raises an event only when
                    // the online flag text differs from the stored row.
                    String[] lunInfo = NetAppSDKUtil.getChildContentValues((NaElement) lunHt.get(lunPath), "", new String[]{"online", "size", "size-used", "block-size", "mapped", "uuid", "serial-number"});
                    if (lunInfo != null && lunInfo.length >= 1) {
                        NetAppSDKUtil.updateLunStatus(sdkDO, raidDeviceId.longValue(), raidMOName, lunPath, lunInfo[0], NetAppSDKUtil.convertBytesIntoKbUptoPb(lunInfo[1]), lunInfo[2], lunInfo[3], lunInfo[4], lunInfo[5], lunInfo[6]);
                    }
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Update Lun NetApp SDK RAID : " + raidMOName + " Lun Name : " + lunPk + e.getMessage());
                NetAppSDKUtil.out.throwing(e);
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateLuns", e);
            }
        }
        // Each vanished LUN loses its row, maps and volume link and raises a severity 1 DOWN event
        // whose moName is "LUN_" plus the path, not the serial used by the add and change events.
        for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
            String lunPk = (String) resyncKeys.deletedKeys.get(i);
            try {
                String[] delKeys = UpdateUtil.getKeyValues(lunPk);
                if (delKeys.length == 2) {
                    NetAppSDKUtil.deleteLuns(sdkDO, new Long(delKeys[0]), delKeys[1]);
                    String entity = "LUN" + "_" + delKeys[1];

                    String eventMessage = entity + " DELETED";

                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("severity", "1");
                    eventProps.put("sourceMoName", raidMOName);
                    eventProps.put("moName", entity);
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                    eventProps.put("componentName", "LUN");
                    eventProps.put("status", "DOWN");
                    generateEvent(eventProps);
                }
            } catch (Exception e) {
                NetAppSDKUtil.out.warning("Exception while trying to Delete Lun NetApp SDK RAID : LUN : " + lunPk);
                NetAppSDKUtil.out.throwing("NetAppSDKUtil", "updateLuns", e);
            }
        }
        // Saved after both loops, so the next poll compares against this poll's paths.
        lunPkList.put(raidMOName, latestLunPkList);
    }

    /**
     * Reads the string's bytes in the platform default charset as one positive number and prints
     * it in lowercase hex without padding: "AB" gives "4142". A leading zero byte would leave no
     * digits, and null input throws NullPointerException.
     */
    public static String toHexString(String arg) {
        return String.format("%x", new BigInteger(1, arg.getBytes()));
    }

    /**
     * Converts a byte count to TB text through SMICommonUtil, first to GB and then to TB; the
     * double is turned into text by string concatenation.
     */
    public static String convertBytesToTB(long capacityInBytes) {
        double capacityInTb = 0;
        double capacityInGb = SMICommonUtil.convertBytesIntoGB(capacityInBytes + "", "1");
        capacityInTb = SMICommonUtil.convertCapacityInGBToTB(capacityInGb);
        return capacityInTb + "";
    }

}
