/*
 * Holds the command strings for VNXe discovery and five lookup tables that map attribute keys to
 * uppercase names. Every command is an object path followed by the verb "show". The class is
 * abstract and declares only static members, so it is used through the class name and never
 * instantiated. Each table is created empty and filled once, by the static block, when the class
 * is first initialized.
 */
package com.me.opstor.utils.vnxe;

import java.util.HashMap;
import java.util.Map;

/**
 * Constant used in EMC vnxe discovery.
 * 
 *
 */

public abstract class EMCVNXeConstant
{
    /**
     * The system, storage processor, port, pool, iSCSI resource and vdisk commands all follow the
     * same path-plus-"show" form.
     */
    public static final String GENERAL_SYSTEM_INFO_CMD = "/sys/general show"; /*
                                                                              * get
                                                                              * General
                                                                              * System
                                                                              * Information
                                                                              */
    public static final String STORAGE_PROCESSOR_INFO_CMD = "/env/sp show" ; /*
                                                                              * get
                                                                              * Information
                                                                              * from
                                                                              * storage
                                                                              * processor
                                                                              */
    public static final String PORT_INFO_CMD = "/net/port show" ; /*
                                                                  * get Port
                                                                  * Information, Fc
                                                                  * / iscsi ports
                                                                  */
    public static final String STORAGE_POOL_INFO_CMD = "/stor/config/pool show"; /*
                                                                                 * get
                                                                                 * Information
                                                                                 * from
                                                                                 * Storage
                                                                                 * Pool
                                                                                 */
    public static final String STORAGE_ISCSI_INFO_CMD = "/stor/prov/iscsi/res show"; /*
                                                                                     * get
                                                                                     * Information
                                                                                     * from
                                                                                     * iSCSI
                                                                                     * storage
                                                                                     * resources
                                                                                     */
    public static final String VDISK_INFO_CMD = "/stor/prov/iscsi/vdisk show";
    /**
     * Like the storage processor command, this path sits under /env, while the share commands
     * below sit under /stor/prov/sf.
     */
    public static final String DISK_INFO_CMD = "/env/disk show"; /*
                                                                 * get
                                                                 * Information
                                                                 * about each of
                                                                 * the storage
                                                                 * drives
                                                                 */
    public static final String NFS_SHARES_INFO_CMD = "/stor/prov/sf/nfs show"; /*
                                                                               * get
                                                                               * Information
                                                                               * about
                                                                               * Network
                                                                               * File
                                                                               * System
                                                                               * (
                                                                               * NFS
                                                                               * )
                                                                               * shares
                                                                               */
    public static final String CIFS_SHARES_INFO_CMD = "/stor/prov/sf/cifs show";
    /**
     * A fixed name string that sits apart from the commands and takes no part in the tables below.
     */
    public static final String STATS_NAME = "EMC_VNXe_STATS";
    /**
     * Each table maps a source key to an uppercase name. HashMap keys are case-sensitive, so a
     * lookup must match the exact spelling. The iSCSI keys are all lowercase, for example
     * "totalprotectionsize", while the vdisk keys are camelCase, for example
     * "protectionSizeInBytes".
     */
    public static final Map<String, String> ISCSI_STORAGE_PROPS = new HashMap<String, String>();
    public static final Map<String, String> VDISK_PROPS = new HashMap<String, String>();
    public static final Map<String, String> NFS_SHARE_PATH_PROPS = new HashMap<String, String>();
    public static final Map<String, String> CIFS_SHARE_PATH_PROPS = new HashMap<String, String>();
    public static final Map<String, String> STORAGE_POOL_PROPS = new HashMap<String, String>();
    /**
     * Static field initializers and this block run in textual order. The maps on the lines above
     * must be created before this block runs, or each put here would throw a NullPointerException.
     */
    static
    {
        // The iSCSI and vdisk tables map different keys to the same two names, so
        // "totalprotectionsize" and "protectionSizeInBytes" both yield "PROTECTION_SIZE".
        ISCSI_STORAGE_PROPS.put("totalprotectionsize", "PROTECTION_SIZE");
        ISCSI_STORAGE_PROPS.put("totalprotectionsizeused","PROTECTION_SIZE_USED");
        VDISK_PROPS.put("protectionSizeInBytes", "PROTECTION_SIZE");
        VDISK_PROPS.put("protectionSizeUsedInBytes", "PROTECTION_SIZE_USED");
        // Only the vdisk table has a third entry, which maps the byte capacity key to the plain
        // name "SIZE".
        VDISK_PROPS.put("totalCapacityInBytes", "SIZE");
        // The NFS and CIFS tables get identical key/value pairs, so a lookup of "exportpath"
        // returns "EXPORTPATH" from either one.
        NFS_SHARE_PATH_PROPS.put("exportpath", "EXPORTPATH");
        NFS_SHARE_PATH_PROPS.put("localpath", "LOCALPATH");
        CIFS_SHARE_PATH_PROPS.put("exportpath", "EXPORTPATH");
        CIFS_SHARE_PATH_PROPS.put("localpath", "LOCALPATH");
        // The pool table maps two byte-count keys, for total and remaining space, to their
        // uppercase names.
        STORAGE_POOL_PROPS.put("totalSpaceInBytes", "TOTAL_SPACE");
        STORAGE_POOL_PROPS.put("remainingSpaceInBytes","REMAINING_SPACE");
    }
}
