/*
 * Lookup tables that turn numeric codes, held as decimal strings such as "1" or "99", into display
 * labels. Two further tables group metric names, one by unit and one by direction. All tables are
 * filled once, in static blocks, when the class loads. Keys are Strings, so a lookup with an
 * Integer key finds nothing, and any code not listed returns null from get.
 */
package com.me.opstor.utils.storageapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HPEPrimeraConstants {


/**
 * final fixes only the reference; the entries stay mutable, so a put anywhere changes the labels
 * that every user of this class sees. Here "99" is the catch-all Unknown, as it is in several
 * other tables.
 */
public static final Map<String,String> DISK_STATE = new HashMap<>();
    static {
        DISK_STATE.put("1","Normal");
        DISK_STATE.put("2","Degraded");
        DISK_STATE.put("3","New");
        DISK_STATE.put("4","Failed");
        DISK_STATE.put("99","Unknown");
    }

    public static final Map<String,String> CPG_STATE = new HashMap<>();
    static {
        // The same code can mean different things in different tables: "3" is Failed here but New
        // in DISK_STATE.
        CPG_STATE.put("1","Normal");
        CPG_STATE.put("2","Degraded");
        CPG_STATE.put("3","Failed");
        CPG_STATE.put("99","Unknown");
    }

    public static final Map<String,String> VOLUME_COMPRESSION_STATE = new HashMap<>();
    static {
        // Codes "3" and "4" are OFF and NA here but swapped to NA and OFF in
        // VOLUME_DEDUPLICATION_STATE, so each table must be read through its own field.
        VOLUME_COMPRESSION_STATE.put("1","YES");
        VOLUME_COMPRESSION_STATE.put("2","NO");
        VOLUME_COMPRESSION_STATE.put("3","OFF");
        VOLUME_COMPRESSION_STATE.put("4","NA");
    }


    public static final Map<String,String> VOLUME_DEDUPLICATION_STATE = new HashMap<>();
    static {
        VOLUME_DEDUPLICATION_STATE.put("1","YES");
        VOLUME_DEDUPLICATION_STATE.put("2","NO");
        VOLUME_DEDUPLICATION_STATE.put("3","NA");
        VOLUME_DEDUPLICATION_STATE.put("4","OFF");
    }
    public static final Map<String,String> VOLUME_TYPE = new HashMap<>();
    static {
        VOLUME_TYPE.put("1","BASE");
        VOLUME_TYPE.put("2","PHYSICAL_COPY");
        VOLUME_TYPE.put("3","VIRTUAL_COPY");
    }

    public static final Map<String,String> VOLUME_PROVISIONING_TYPE = new HashMap<>();
    static {
        // Code "5" is UNKNOWN in this table rather than "99".
        VOLUME_PROVISIONING_TYPE.put("1","FULL");
        VOLUME_PROVISIONING_TYPE.put("2","TPVV");
        VOLUME_PROVISIONING_TYPE.put("3","SNP");
        VOLUME_PROVISIONING_TYPE.put("4","PEER");
        VOLUME_PROVISIONING_TYPE.put("5","UNKNOWN");
        VOLUME_PROVISIONING_TYPE.put("6","TDVV");
        VOLUME_PROVISIONING_TYPE.put("7","DDS");
    }

    public static final Map<String,String> CPGDETAIL_STATE = new HashMap<>();
    static {
        // This table has no Unknown entry: "7" is INVALID, and codes outside "1" to "7" give null.
        CPGDETAIL_STATE.put("1","SA_LIMIT_REACHED");
        CPGDETAIL_STATE.put("2","SD_LIMIT_REACHED");
        CPGDETAIL_STATE.put("3","SA_GROW_FAILED");
        CPGDETAIL_STATE.put("4","SD_GROW_FAILED");
        CPGDETAIL_STATE.put("5","SA_WARN_REACHED");
        CPGDETAIL_STATE.put("6","SD_WARN_REACHED");
        CPGDETAIL_STATE.put("7","INVALID");
    }
    public static final  Map<String,String> DISK_MEDIATYPE = new HashMap<>();
    static {
        DISK_MEDIATYPE.put("1","Magnetic");
        DISK_MEDIATYPE.put("2","SLC");
        DISK_MEDIATYPE.put("3","MLC");
        DISK_MEDIATYPE.put("4","cMLC");
        DISK_MEDIATYPE.put("5","3DX");
        DISK_MEDIATYPE.put("99","Unknown");
    }

    public static final  Map<String,String> DISK_TYPE = new HashMap<>();
    static {
        // DISK_TYPE and DISK_PROTOCOL hold the same three pairs; changing one leaves the other as
        // it is.
        DISK_TYPE.put("1","FC");
        DISK_TYPE.put("2","NL");
        DISK_TYPE.put("3","SSD");
    }

    public static final  Map<String,String> DISK_PROTOCOL = new HashMap<>();
    static {
        DISK_PROTOCOL.put("1","FC");
        DISK_PROTOCOL.put("2","NL");
        DISK_PROTOCOL.put("3","SSD");
    }

    public static final  Map<String,String> DISK_CONNECTIONTYPE = new HashMap<>();
    static {
        DISK_CONNECTIONTYPE.put("1","FC");
        DISK_CONNECTIONTYPE.put("2","SATA");
        DISK_CONNECTIONTYPE.put("3","SAS");
        DISK_CONNECTIONTYPE.put("4","NVMe");
        DISK_CONNECTIONTYPE.put("99","Unknown");
    }
    public static final  Map<String,String> PORT_CONNECTIONTYPE = new HashMap<>();
    static {
        PORT_CONNECTIONTYPE.put("1","HOST");
        PORT_CONNECTIONTYPE.put("2","DISK");
        PORT_CONNECTIONTYPE.put("3","FREE");
        PORT_CONNECTIONTYPE.put("4","IPORT");
        PORT_CONNECTIONTYPE.put("5","RCFC");
        PORT_CONNECTIONTYPE.put("6","PEER");
        PORT_CONNECTIONTYPE.put("7","RCIP");
        PORT_CONNECTIONTYPE.put("8","ISCSI");
        PORT_CONNECTIONTYPE.put("9","CNA");
        PORT_CONNECTIONTYPE.put("10","FS");
    }

    public static final  Map<String,String> PORT_CONNECTIONMODE = new HashMap<>();
    static {
        PORT_CONNECTIONMODE.put("1","DISK");
        PORT_CONNECTIONMODE.put("2","HOST");
        PORT_CONNECTIONMODE.put("3","FCFC");
        PORT_CONNECTIONMODE.put("4","PEER(Data Migration)");
        PORT_CONNECTIONMODE.put("99","Unknown");
    }

    public static final  Map<String,String> PORT_HARWARETYPE = new HashMap<>();
    static {
        // The same label can sit under different codes in different tables: CNA is "9" in
        // PORT_CONNECTIONTYPE but "4" here.
        PORT_HARWARETYPE.put("1","FC");
        PORT_HARWARETYPE.put("2","Ethernet");
        PORT_HARWARETYPE.put("3","iSCSI");
        PORT_HARWARETYPE.put("4","CNA");
        PORT_HARWARETYPE.put("5","SAS");
        PORT_HARWARETYPE.put("6","COMBO");
        PORT_HARWARETYPE.put("7","NVMe");
        PORT_HARWARETYPE.put("99","Unknown");
    }

    public static final  Map<String,String> PORT_MODE = new HashMap<>();
    static {
        PORT_MODE.put("1","SUSPENDED");
        PORT_MODE.put("2","TARGET");
        PORT_MODE.put("3","INITIATOR");
        PORT_MODE.put("4","PEER");
    }

    public static final  Map<String,String> PORT_LINKSTATE = new HashMap<>();
    static {
        // Fourteen contiguous codes run from "1" to "14", with Unknown at "7" instead of "99".
        PORT_LINKSTATE.put("1","CONFIG_WAIT");
        PORT_LINKSTATE.put("2","ALPA_WAIT");
        PORT_LINKSTATE.put("3","LOGIN_WAIT");
        PORT_LINKSTATE.put("4","READY");
        PORT_LINKSTATE.put("5","LOSS_SYNC");
        PORT_LINKSTATE.put("6","ERROR_STATE");
        PORT_LINKSTATE.put("7","Unknown");
        PORT_LINKSTATE.put("8","NONPARTICIPATE");
        PORT_LINKSTATE.put("9","COREDUMP");
        PORT_LINKSTATE.put("10","OFFLINE");
        PORT_LINKSTATE.put("11","FWDEAD");
        PORT_LINKSTATE.put("12","IDLE_FOR_RESET");
        PORT_LINKSTATE.put("13","DHCP_IN_PROGRESS");
        PORT_LINKSTATE.put("14","PENDING_RESET"); //No I18n
    }

    public static final  Map<String,Long> PORT_PROTOCOL = new HashMap<>();
    static {
        // Values are Long numbers, not labels. There is no key "4", so that code maps to null.
        // Example: get("3") returns 6L.
        PORT_PROTOCOL.put("1", 4L);
        PORT_PROTOCOL.put("2",9L);
        PORT_PROTOCOL.put("3",6L);
        PORT_PROTOCOL.put("5",3L);
    }

    public static final  Map<String,String> VLUN_TYPE = new HashMap<>();
    static {
        // Only codes "1" to "5" are listed; anything else returns null.
        VLUN_TYPE.put("1","EMPTY");
        VLUN_TYPE.put("2","PORT");
        VLUN_TYPE.put("3","HOST");
        VLUN_TYPE.put("4","MATCHED_SET");
        VLUN_TYPE.put("5","HOST_SET");

    }

    /**
     * Groups metric names by unit key: "IO", "KBytes", "serviceTimeMS", "IOSizeKB" and
     * "queueLength". Each of the 27 names sits in exactly one list. Names must match exactly,
     * including case and spaces, as in "StorageAPI_Disk Reads/sec" or "READ_DISK_Kbytes" versus
     * "READ_PORT_KBYTES". The Arrays.asList lists are fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final Map<String,List<String>> DATACOLLECTOR_TYPE = new HashMap<>();
    static {
        DATACOLLECTOR_TYPE.put("IO",Arrays.asList("READ_PORT_IO","WRITE_PORT_IO","TOTAL_PORT_IO","StorageAPI_Disk Reads/sec",
                "StorageAPI_Disk Writes/sec","TOTAL_DISK_IO","Lun_ReadIO","Lun_WriteIO","TOTAL_LUN_IO"));
        DATACOLLECTOR_TYPE.put("KBytes",Arrays.asList("READ_PORT_KBYTES","WRITE_PORT_KBYTES","TOTAL_PORT_KBYTES",
                "READ_DISK_Kbytes","WRITE_DISK_Kbytes","TOTAL_DISK_Kbytes","Lun_Reads","Lun_Writes","TOTAL_LUN_Kbytes"));
        DATACOLLECTOR_TYPE.put("serviceTimeMS",Arrays.asList("TOTAL_PORT_SERVICETIME","TOTAL_DISK_ResponseTime","Lun_IOResponseTime"));
        DATACOLLECTOR_TYPE.put("IOSizeKB",Arrays.asList("TOTAL_PORT_IOSIZE","TOTAL_DISK_IOSIZE","TOTAL_LUN_IOSIZE"));
        DATACOLLECTOR_TYPE.put("queueLength",Arrays.asList("Lun_QUEUELENGTH","Disk_QUEUELENGTH","PORT_queueLength"));


    }

    public static final Map<String,List<String>> DATAMONITOR_TYPE = new HashMap<>();
    static {
        // Groups the same metric names by direction: "read" and "write" hold six each, and "total"
        // holds twelve. The three queue-length names appear in none of these lists. Example:
        // "Lun_ReadIO" is under "IO" in DATACOLLECTOR_TYPE and under "read" here.
        DATAMONITOR_TYPE.put("read",Arrays.asList("READ_PORT_IO","StorageAPI_Disk Reads/sec","Lun_ReadIO",
                "READ_PORT_KBYTES","READ_DISK_Kbytes","Lun_Reads"));
        DATAMONITOR_TYPE.put("write",Arrays.asList("WRITE_PORT_IO","StorageAPI_Disk Writes/sec","Lun_WriteIO",
                "WRITE_PORT_KBYTES","WRITE_DISK_Kbytes","Lun_Writes"));
        DATAMONITOR_TYPE.put("total",Arrays.asList("TOTAL_PORT_SERVICETIME", "TOTAL_PORT_IOSIZE", "TOTAL_DISK_IOSIZE","TOTAL_LUN_IOSIZE", "Lun_IOResponseTime",
                "TOTAL_DISK_ResponseTime", "TOTAL_LUN_Kbytes", "TOTAL_DISK_Kbytes", "TOTAL_PORT_KBYTES","TOTAL_LUN_IO","TOTAL_DISK_IO", "TOTAL_PORT_IO"));

    }

}
