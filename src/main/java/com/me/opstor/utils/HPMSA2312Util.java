/*
 * Turns CIM data read from a storage array over WBEM into display text, numeric severities and
 * capacity strings, and writes the results into the array's tables as DataObject rows and
 * SANDBUtil cell updates. Small decoding helpers (status, battery, port and link-type switches,
 * byte-to-unit conversions) feed the getPropertyValues* readers, and those feed the add*Row and
 * update*State writers. updateStoragePools and updateStorageVolumes compare the keys the array
 * reports now with a cache of the keys seen last time, then add, update or delete rows and raise
 * events through generateEvent. updateInfo is the entry point for a volume refresh: it opens a
 * CIMClient from stored credentials and a per-model properties file, finds the array by name and
 * hands its volumes to updateStorageVolumes. The key caches are static maps keyed by array MO
 * name, and the capacity totals are static fields reset at the start of each updateStoragePools
 * call.
 */
package com.me.opstor.utils;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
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
 * Holds only static helpers and no instance state. Extending AbstractStorageStatusPoller is what
 * lets the unqualified generateEvent calls below resolve, because this class declares no such
 * method and imports none.
 */
public class HPMSA2312Util extends AbstractStorageStatusPoller {

    /**
     * One logger shared by every static method. Most failures are logged with warning plus
     * throwing and then swallowed, so callers usually learn of a problem only from a false return
     * or a fallback value.
     */
    private static SANLogger out = new SANLogger(HPMSA2312Util.class.getName());

    /**
     * Gets the operational status of the array
     *
     * @param arrayStatus
     * @return operational status
     * @throws Exception
     */
    public static String getArrayStatus(String arrayStatus) throws Exception {
        // This default survives for every code the switch leaves alone. Of all the listed cases
        // only 2, 3, 6, 8 and 16 change it, so "5" and "32768" both come back as "Not Available".
        String response = "Not Available";
        // The argument must be a plain decimal integer. Anything else, null included, makes
        // Integer.parseInt throw NumberFormatException out of this method, because this method has
        // no catch, unlike getPortType.
        switch (Integer.parseInt(arrayStatus)) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                response = "OK";
                break;
            }
            case 3: {
                response = "Degraded";
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                response = "Error";
                break;
            }
            case 7: {
                break;
            }
            case 8: {
                response = "Starting";
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                break;
            }
            case 11: {
                break;
            }
            case 12: {
                break;
            }
            case 13: {
                break;
            }
            case 14: {
                break;
            }
            case 15: {
                break;
            }
            case 16: {
                response = "Supporting Entity in Error";
                break;
            }
            case 17: {
                break;
            }
            case 18: {
                break;
            }
            // 0x8000 to 0x8009 are 32768 to 32777, the codes getOperationalStatus names Removed
            // through Power Saving Mode. Here they all keep the default text.
            case 0x8000: {
                break;
            }
            case 0x8001: {
                break;
            }
            case 0x8002: {
                break;
            }
            case 0x8003: {
                break;
            }
            case 0x8004: {
                break;
            }
            case 0x8005: {
                break;
            }
            case 0x8006: {
                break;
            }
            case 0x8007: {
                break;
            }
            case 0x8008: {
                break;
            }
            case 0x8009: {
                break;
            }
        }
        return (response);
    }

    /**
     * Gets the operational status of the diskdrive
     *
     * @param diskDriveStatus Vector of diskDrive Status
     * @return operational status
     * @throws Exception
     */
    public static String getDiskDriveState(Vector diskDriveStatus) throws Exception {
        // Builds one text per entry, in input order. An empty vector gives an empty list, which is
        // still passed on to convertVectorToString.
        Vector result = new Vector();
        int size = diskDriveStatus.size();
        for (int i = 0; i < size; i++) {
            // Reset for each entry, so a code with no case, for example 19, gives "Not Available"
            // for that entry alone and never inherits the text of the previous entry.
            String operationalStatus = "Not Available";
            // Each element is parsed from its toString text, so the vector may hold any objects
            // whose text is a decimal number. A null element throws NullPointerException, and
            // non-numeric text throws NumberFormatException, which aborts the whole call.
            switch (Integer.parseInt(diskDriveStatus.get(i).toString())) {
                case 0:
                    operationalStatus = "Unknown";
                    break;
                case 1:
                    operationalStatus = "Other";
                    break;
                case 2:
                    operationalStatus = "OK";
                    break;
                case 3:
                    operationalStatus = "Degraded or Predicted Failure";
                    break;
                case 4:
                    operationalStatus = "Stressed";
                    break;
                case 5:
                    operationalStatus = "Predictive Failure";
                    break;
                case 6:
                    operationalStatus = "Error";
                    break;
                case 7:
                    operationalStatus = "Non-Recoverable Error";
                    break;
                case 8:
                    operationalStatus = "Starting";
                    break;
                case 9:
                    operationalStatus = "Stopping";
                    break;
                case 10:
                    operationalStatus = "Stopped";
                    break;
                case 11:
                    operationalStatus = "In Service";
                    break;
                case 12:
                    operationalStatus = "No Contact";
                    break;
                case 13:
                    operationalStatus = "Lost Communication";
                    break;
                case 14:
                    operationalStatus = "Aborted";
                    break;
                case 15:
                    operationalStatus = "Dormant";
                    break;
                case 16:
                    operationalStatus = "Supporting Entity In Error";
                    break;
                case 17:
                    operationalStatus = "Completed";
                    break;
                case 18:
                    operationalStatus = "Power Mode";
                    break;
                // These decimal values 32768 to 32777 equal the hexadecimal 0x8000 to 0x8009 cases
                // in getOperationalStatus, with the same texts. Keep the two tables in step when
                // editing either one.
                case 32768:
                    operationalStatus = "Removed";
                    break;
                case 32769:
                    operationalStatus = "Online";
                    break;
                case 32770:
                    operationalStatus = "Offline";
                    break;
                case 32771:
                    operationalStatus = "Rebooting";
                    break;
                case 32772:
                    operationalStatus = "Success";
                    break;
                case 32773:
                    operationalStatus = "Failure";
                    break;
                case 32774:
                    operationalStatus = "Write Disabled";
                    break;
                case 32775:
                    operationalStatus = "Write Protected";
                    break;
                case 32776:
                    operationalStatus = "Not Ready";
                    break;
                case 32777:
                    operationalStatus = "Power Saving Mode";
                    break;
            }//End of Switch
            result.add(operationalStatus);
        }//End of For
        // Example: the codes [2, 32769] give the list ["OK", "Online"], passed with "-" as the
        // separator argument. getPropertyValues stores this combined text, and isAvailable and the
        // severity helpers later search it by substring.
        return SMICommonUtil.convertVectorToString(result, "-");
    }//End of getDiskDriveState

    /**
     * Method to check whether device state is available or not
     *
     * @param status
     * @return
     * @throws Exception
     */
    public static boolean isAvailable(String status) throws Exception {
        // Starts as available and clears the flag when any listed word appears anywhere in the
        // text, so it works on the "-"-joined status strings: "OK-Online" stays true, while
        // "OK-Stressed" becomes false.
        boolean available = true;
        // The search is a case-sensitive substring match, so one word covers several states.
        // "Error" also catches "Non-Recoverable Error" and "Supporting Entity In Error", and
        // "Failure" catches "Predictive Failure" and "Degraded or Predicted Failure". A null
        // status throws NullPointerException.
        if (status.indexOf("Lost Communication") != -1
                || status.indexOf("Non-Recoverable Error") != -1
                || status.indexOf("Stressed") != -1
                || status.indexOf("Degraded") != -1
                || status.indexOf("Failure") != -1
                || status.indexOf("Error") != -1
                || status.indexOf("Dormant") != -1
                || status.indexOf("Aborted") != -1
                || status.indexOf("No Contact") != -1) {
            available = false;
        }
        return available;
    }//End of isAvailable

    /**
     * Method to get the State of StoragePool
     *
     * @param vec vector of status
     * @return resultString
     * @throws Exception
     */
    public static String getStoragePoolState(Vector vec) throws Exception {
        // Each code goes through getOperationalStatus, which holds the same texts as
        // getDiskDriveState in one table. An unknown code such as 99 reaches that method's default
        // branch and becomes "Not Available".
        Vector result = new Vector();
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            // A non-numeric element makes parseInt throw, which aborts the whole call instead of
            // giving a placeholder for that element.
            int index = Integer.parseInt(vec.get(i).toString());
            result.add(getOperationalStatus(index));
        }//End of For
        return SMICommonUtil.convertVectorToString(result, "-");
    }//End of getStoragePoolState

    /**
     * Method to get the state of the battery
     *
     * @return
     * @throws Exception
     */
    public static String getBatteryState(String state) throws Exception {
        // Codes 0 to 7 describe a battery and 8 to 12 a SuperCAP. Any other number, such as 13 or
        // -1, keeps this default. Non-numeric input throws from Integer.parseInt, because there is
        // no catch.
        String response = "Not Available";
        switch (Integer.parseInt(state)) {
            case 0: {
                response = "Battery reset";
                break;
            }
            case 1: {
                response = "Battery fast charge initiated";
                break;
            }
            case 2: {
                response = "Battery fast charge active";
                break;
            }
            case 3: {
                response = "Battery fast charge verify";
                break;
            }
            case 4: {
                response = "Battery charger pending";
                break;
            }
            case 5: {
                response = "Battery full charged";
                break;
            }
            case 6: {
                response = "Battery failure";
                break;
            }
            case 7: {
                response = "Battery tickle pending";
                break;
            }
            case 8: {
                response = "SuperCAP reset";
                break;
            }
            case 9: {
                response = "SuperCAP charge started";
                break;
            }
            case 10: {
                response = "SuperCAP charge pending";
                break;
            }
            case 11: {
                response = "SuperCAP charge completed";
                break;
            }
            case 12: {
                response = "SuperCAP failure";
                break;
            }
        }
        return (response);
    }//End of getBatteryState

    /**
     * Method to get Operational Status
     *
     * @param index
     * @return operationalStatus
     * @throws Exception
     */
    public static String getOperationalStatus(int index) throws Exception {
        // getStoragePoolState uses this as its shared table. Every branch, the default included,
        // assigns a text, so the return value is never null even though the variable starts as
        // null.
        String operationalStatus = null;
        switch (index) {
            case 0:
                operationalStatus = "Unknown";
                break;
            case 1:
                operationalStatus = "Other";
                break;
            case 2:
                operationalStatus = "OK";
                break;
            case 3:
                operationalStatus = "Degraded or Predicted Failure";
                break;
            case 4:
                operationalStatus = "Stressed";
                break;
            case 5:
                operationalStatus = "Predictive Failure";
                break;
            case 6:
                operationalStatus = "Error";
                break;
            case 7:
                operationalStatus = "Non-Recoverable Error";
                break;
            case 8:
                operationalStatus = "Starting";
                break;
            case 9:
                operationalStatus = "Stopping";
                break;
            case 10:
                operationalStatus = "Stopped";
                break;
            case 11:
                operationalStatus = "In Service";
                break;
            case 12:
                operationalStatus = "No Contact";
                break;
            case 13:
                operationalStatus = "Lost Communication";
                break;
            case 14:
                operationalStatus = "Aborted";
                break;
            case 15:
                operationalStatus = "Dormant";
                break;
            case 16:
                operationalStatus = "Supporting Entity In Error";
                break;
            case 17:
                operationalStatus = "Completed";
                break;
            case 18:
                operationalStatus = "Power Mode";
                break;
            // The table resumes at 0x8000, which is 32768, after the gap following 18.
            // getDiskDriveState spells these same ten codes in decimal.
            case 0x8000:
                operationalStatus = "Removed";
                break;
            case 0x8001:
                operationalStatus = "Online";
                break;
            case 0x8002:
                operationalStatus = "Offline";
                break;
            case 0x8003:
                operationalStatus = "Rebooting";
                break;
            case 0x8004:
                operationalStatus = "Success";
                break;
            case 0x8005:
                operationalStatus = "Failure";
                break;
            case 0x8006:
                operationalStatus = "Write Disabled";
                break;
            case 0x8007:
                operationalStatus = "Write Protected";
                break;
            case 0x8008:
                operationalStatus = "Not Ready";
                break;
            case 0x8009:
                operationalStatus = "Power Saving Mode";
                break;
            default:
                operationalStatus = "Not Available";
        }
        return operationalStatus;
    }//End of getOperationalStatus

    /**
     * This method is to get the Availability of Stextent.
     *
     * @return ops
     * @throws Exception
     */
    public static String getStExtentAvailabilty(String availability) throws Exception {
        // Uses exact string comparison, so only "3" and "8" are recognised. " 3" with a space, or
        // "03", falls through to "Not Available", and a null argument throws NullPointerException.
        if (availability.equals("3")) {
            return "Running/Full Power";
        } else if (availability.equals("8")) {
            return "Off Line";
        }
        return "Not Available";
    }//End of getStExtentAvailabilty

    /**
     * Method to get Port type
     *
     * @param type
     * @return portType
     */
    public static String getPortType(String type) {
        // The catch below covers every failure, including null or non-numeric input, and turns it
        // into "Not Available", so a bad type string never escapes as an exception.
        try {
            switch (Integer.parseInt(type)) {
                // The codes fall into ranges. 10 to 18 give short mode letters such as "NL", 50 to
                // 56 give copper speeds such as "1000BaseT", 94 gives "SAS", and 100 to 111 give
                // fibre types such as "10GBase-SR".
                case (0):
                    return "Unknown";
                case (1):
                    return "Other";
                case (10):
                    return "N";
                case (11):
                    return "NL";
                case (12):
                    return "F/NL";
                case (13):
                    return "Nx";
                case (14):
                    return "E";
                case (15):
                    return "F";
                case (16):
                    return "FL";
                case (17):
                    return "B";
                case (18):
                    return "G";
                case (50):
                    return "10BaseT";
                case (51):
                    return "10-100BaseT";
                case (52):
                    return "100BaseT";
                case (53):
                    return "1000BaseT";
                case (54):
                    return "2500BaseT";
                case (55):
                    return "10GBaseT";
                case (56):
                    return "10GBase-CX4";
                case (94):
                    return "SAS";
                case (100):
                    return "100Base-FX";
                case (101):
                    return "100Base-SX";
                case (102):
                    return "1000Base-SX";
                case (103):
                    return "1000Base-LX";
                case (104):
                    return "1000Base-CX";
                case (105):
                    return "10GBase-SR";
                case (106):
                    return "10GBase-SW";
                case (107):
                    return "10GBase-LX4";
                case (108):
                    return "10GBase-LR";
                case (109):
                    return "10GBase-LW";
                case (110):
                    return "10GBase-ER";
                case (111):
                    return "10GBase-EW";
                default:
                    // Reached only for codes that have no case, and the string is parsed again
                    // here instead of reusing the switch value. Example: "16000" and "65535" give
                    // "Vendor Reserved", while "20", "-1" and "70000" give "Not Available".
                    if ((Integer.parseInt(type) >= 16000) && (Integer.parseInt(type) <= 65535)) {
                        return "Vendor Reserved";
                    } else {
                        return "Not Available";
                    }
            }//End of Switch
        } catch (Exception ex) {
            out.warning("[ HPMSA2312RaidUtil - getPortType ] Exception while getting PortType");
            out.throwing(ex);
            return "Not Available";
        }
    }//End of getPortType

    /**
     * Method to get the link technology
     *
     * @param linkTech
     * @return linkTechnology
     */
    public static String getLinkTechnology(String linkTech) {
        // Each case returns at once. A code with no case, such as 12, leaves the switch normally
        // and reaches the shared "Not Available" return after the try. A parse failure reaches the
        // same return through the catch.
        try {
            switch (Integer.parseInt(linkTech)) {
                case (0):
                    return "Unknown";
                case (1):
                    return "Other";
                case (2):
                    return "Ethernet";
                case (3):
                    return "IB";
                case (4):
                    return "FC";
                case (5):
                    return "FDDI";
                case (6):
                    return "ATM";
                case (7):
                    return "Token Ring";
                case (8):
                    return "Frame Relay";
                case (9):
                    return "Infrared";
                case (10):
                    return "BlueTooth";
                case (11):
                    return "Wireless LAN";
            }//End of Switch
        } catch (Exception ex) {
            out.warning(" [ HPMSA2312RaidUtil - getLinkTechnology ] Exception while getting LinkTechnology");
            out.throwing(ex);
        }
        return "Not Available";
    }//End of getLinkTechnology

    /**
     * Method to get Storage Extent State
     *
     * @param storageExtentStatus Vector of Extent Status
     * @return Operational Status
     * @throws Exception
     */
    public static String getStorageExtentState(Vector storageExtentStatus) throws Exception {
        // Only two codes produce text: 2 gives "OK" and 14 gives "Aborted". The quoted names
        // beside the other cases are labels only and change nothing.
        Vector vec = new Vector();
        int size = storageExtentStatus.size();
        // Declared outside the loop and never reset per entry. An entry whose code is neither 2
        // nor 14 therefore repeats the text chosen for the entry before it, or "Not Available" if
        // no match has occurred yet. Example: [2, 32769] gives "OK" twice, while [32769, 2] gives
        // "Not Available" and then "OK".
        String response = "Not Available";
        for (int i = 0; i < size; i++) {
            switch (Integer.parseInt(storageExtentStatus.get(i).toString())) {
                case 0: //"Unknown"
                {
                    break;
                }
                case 1: //"Other"
                {
                    break;
                }
                case 2: //"OK"
                {
                    response = "OK";
                    break;
                }
                case 3: //"Degraded"
                {
                    break;
                }
                case 4: //"Stressed"
                {
                    break;
                }
                case 5: //"Predictive Failure"
                {
                    break;
                }
                case 6: //"Error"
                {
                    break;
                }
                case 7: //"Non-Recoverable Error"
                {
                    break;
                }
                case 8: //"Starting"
                {
                    break;
                }
                case 9: //"Stopping"
                {
                    break;
                }
                case 10: //"Stopped"
                {
                    break;
                }
                case 11: //"In Service"
                {
                    break;
                }
                case 12: //"No Contact"
                {
                    break;
                }
                case 13: //"Lost Communication"
                {
                    break;
                }
                case 14: //"Aborted"
                {
                    response = "Aborted";
                    break;
                }
                case 15: //"Dormant"
                {
                    break;
                }
                case 16: //"Supporting Entity In Error"
                {
                    break;
                }
                case 17: //"Completed"
                {
                    break;
                }
                case 18: // "Power Mode"
                {
                    break;
                }
                case 32768: //"Removed"
                {
                    break;
                }
                case 32769: //"Online"
                {
                    break;
                }
                case 32770: //"Offline"
                {
                    break;
                }
                case 32771: //"Rebooting"
                {
                    break;
                }
                case 32772: //"Success"
                {
                    break;
                }
                case 32773: //"Failure"
                {
                    break;
                }
                case 32774: //"Write Disabled"
                {
                    break;
                }
                case 32775: //"Write Protected"
                {
                    break;
                }
                case 32776: //"Not Ready"
                {
                    break;
                }
                case 32777: //"Power Saving Mode"
                {
                    break;
                }
            }//End of Switch
            // Exactly one text is added for each input entry, so the list passed on has as many
            // items as the input vector.
            vec.add(response);
        }//End of For
        return SMICommonUtil.convertVectorToString(vec, "-");
    }//End of getStorageExtentState

    /**
     * Method to get the Disk Drive Severity from the state
     *
     * @param status
     * @return
     * @throws Exception
     */
    public static int getDiskDriveSeverity(String status) throws Exception {
        // There are only two outcomes: 5 by default, and 1 when the text contains "Degraded",
        // "Error" or "Stopped". The match is case-sensitive, so "Stopping" stays 5, while
        // "Degraded or Predicted Failure" and "Supporting Entity In Error" both give 1.
        int severity = 5;
        if (status.indexOf("Degraded") != -1
                || status.indexOf("Error") != -1
                || status.indexOf("Stopped") != -1) {
            /*
             * 1.Degraded or predicted failure 2.Error 3.Stopped
             */
            severity = 1;
        }
        return severity;
    }

    /**
     * Method to get the Storage Pool Severity from the state
     *
     * @param status
     * @return
     * @throws Exception
     */
    public static int getStoragePoolSeverity(String status) throws Exception {
        // Returns 5 when nothing matches. Otherwise it returns 1, 2, 4 or 3, taken from the first
        // group below that matches. updateStoragePools raises events for 1, 2 and 3 on a new pool,
        // and for anything other than 5 on a known pool.
        int severity = 5;

        // Lower-casing first makes these checks case-insensitive, unlike getDiskDriveSeverity and
        // isAvailable, which compare the text as given.
        String operStatus = status.toLowerCase();

        // The order of the checks decides the result when a joined status holds several words.
        // "OK-Predictive Failure" matches the second test and gives 2 before the broader "failure"
        // test could give 4. "Degraded or Predicted Failure" has no "predictive failure", so it
        // reaches 4 through "degraded". "Lost Communication-Dormant" gives 1, because the first
        // test wins.
        if (operStatus.indexOf("lost communication") != -1
                || operStatus.indexOf("non-recoverable error") != -1) {
            // Lost Communication
            // Non Recoverable Error
            severity = 1;
        } else if (operStatus.indexOf("predictive failure") != -1) {
            // Predictive Failure
            severity = 2;
        } else if (operStatus.indexOf("stressed") != -1
                || operStatus.indexOf("degraded") != -1
                || operStatus.indexOf("failure") != -1
                || operStatus.indexOf("error") != -1) {
            // Stressed
            // Degraded
            // Failure
            // Error
            severity = 4;
        } else if (operStatus.indexOf("dormant") != -1
                || operStatus.indexOf("aborted") != -1
                || operStatus.indexOf("no contact") != -1) {
            // Dormant
            // Aborted
            // No contact
            severity = 3;
        } else if (operStatus.indexOf("predictive failure") != -1) {
            // Predictive Failure
            severity = 2;
        }
        return severity;
    }//End of getStoragePoolSeverity


    /**
     * Method to get the Fan Severity
     *
     * @param status
     * @return
     * @throws Exception 
     */
    public static int getFanSeverity(String status) throws Exception {
        // Works on the raw numeric code, not on decoded text. Only the exact strings "3", "6" and
        // "10" give 1; everything else, including null or " 3", gives 5. In getOperationalStatus
        // those codes are named Degraded or Predicted Failure, Error and Stopped.
        int severity = 5;
        if ("3".equals(status) || "6".equals(status) || "10".equals(status)) {
            //Degraded or Predicted Failure OR Error OR Stopped
            severity = 1;
        }
        return severity;
    }//End of getFanSeverity

    /**
     * To get DiskDriveProperty like OperationalStatus,operationalStatus,healthStatus.
     *
     * @param cimIN
     * @param properties
     * @return
     * @throws Exception
     */
    public static String[] getPropertyValues(CIMInstance cimIN, String[] properties) throws Exception {
        // The result is parallel to properties: array[i] answers properties[i]. A slot whose
        // property the instance lacks stays "Not Available".
        int size = properties.length;
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = "Not Available";
            // OperationalStatus holds several values, so it is read as a vector and decoded by
            // getDiskDriveState into one joined text rather than copied raw.
            if (properties[i].equals("OperationalStatus")) {
                array[i] = getDiskDriveState(SMICommonUtil.getVectorValue(cimIN, "OperationalStatus"));
            } else if (cimIN.getProperty((String) properties[i]) != null && cimIN.getProperty((String) properties[i]).toString() != "") {

                // Every other property is copied as the text of its value with all double quotes
                // removed. Example: a value whose text is "\"Disk 1\"" is stored as Disk 1.
                String value = cimIN.getProperty((String) properties[i]).getValue().toString();
                array[i] = value.replaceAll("\"", "");
            }
        }
        return array;
    }//End of getPropertyValues

    /**
     * To get StoragePool Property like OperationalStatus,operationalStatus,healthStatus.
     *
     * @param cimIN
     * @param properties
     * @return
     * @throws Exception
     */
    public static String[] getPropertyValuesForPool(CIMInstance cimIN, String[] properties) throws Exception {
        // Follows the same contract as getPropertyValues, except that OperationalStatus is decoded
        // by getStoragePoolState. updateStoragePools reaches it through getValuesFromStPoolInst.
        int size = properties.length;
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = "Not Available";
            if (properties[i].equals("OperationalStatus")) {
                array[i] = getStoragePoolState(SMICommonUtil.getVectorValue(cimIN, "OperationalStatus"));
            } else if (cimIN.getProperty((String) properties[i]) != null && cimIN.getProperty((String) properties[i]).toString() != "") {

                String value = cimIN.getProperty((String) properties[i]).getValue().toString();
                array[i] = value.replaceAll("\"", "");
            }
        }
        return array;
    }//End of getPropertyValuesForPool

    /**
     * To get StorageExtent Property like OperationalStatus,operationalStatus,healthStatus.
     *
     * @param cimIN
     * @param properties
     * @return
     * @throws Exception
     */
    public static String[] getPropertyValuesForExtent(CIMInstance cimIN, String[] properties) throws Exception {
        // Follows the same contract again, with OperationalStatus decoded by
        // getStorageExtentState. It is reached through getValuesFromStExtentInst, which
        // updateStorageVolumes uses for volumes.
        int size = properties.length;
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = "Not Available";
            if (properties[i].equals("OperationalStatus")) {
                array[i] = getStorageExtentState(SMICommonUtil.getVectorValue(cimIN, "OperationalStatus"));
            } else if (cimIN.getProperty((String) properties[i]) != null && cimIN.getProperty((String) properties[i]).toString() != "") {

                String value = cimIN.getProperty((String) properties[i]).getValue().toString();
                array[i] = value.replaceAll("\"", "");
            }
        }
        return array;
    }//End of getPropertyValuesForExtent

    /**
     * To get Properties from the StoragePoolInstance of StoragePool
     *
     * @param arr primaryKey strArr[]
     * @return valueArr
     * @throws Exception
     */
    public static String[] getValuesFromStPoolInst(ArrayList arr, String primaryKey, String strArr[]) throws Exception {
        // The result array is sized to the requested properties but left full of nulls. It is
        // replaced only when an instance's PoolID matches, so with no match the caller gets an
        // array of the right length in which every element is null.
        int size = arr.size();
        String valueArr[] = new String[strArr.length];
        for (int i = 0; i < size; i++) {
            // PoolID is compared after stripping double quotes, so primaryKey must be passed
            // without quotes.
            String primaryValue = ((CIMInstance) arr.get(i)).getProperty("PoolID").getValue().toString();
            String prVal = primaryValue.replaceAll("\"", "");
            // The loop does not stop at the first hit. If several instances share a PoolID, the
            // last one in the list supplies the values.
            if (prVal.equals(primaryKey)) {
                valueArr = getPropertyValuesForPool(((CIMInstance) arr.get(i)), strArr);
            }
        }
        return valueArr;
    }//End of getValuesFromStPoolInst

    /**
     * To get Properties from the StorageExtentInstance of StorageExtent
     *
     * @param arr primaryKey strArr[]
     * @return valueArr
     * @throws Exception
     */
    public static String[] getValuesFromStExtentInst(ArrayList arr, String primaryKey, String strArr[]) throws Exception {
        // Scans the same way as getValuesFromStPoolInst but matches on Name. With no match the
        // array of nulls is returned, and with several matches the last one wins.
        int size = arr.size();
        String valueArr[] = new String[strArr.length];
        for (int i = 0; i < size; i++) {
            // Unlike the pool lookup, Name is compared without stripping quotes, so primaryKey
            // must equal the raw value text exactly.
            String primaryValue = ((CIMInstance) arr.get(i)).getProperty("Name").getValue().toString();
            if (primaryValue.equals(primaryKey)) {
                valueArr = getPropertyValuesForExtent(((CIMInstance) arr.get(i)), strArr);
            }
        }
        return valueArr;
    }//End of getValuesFromStExtentInst

    /**
     * To get the size in TB
     *
     * @param btValue
     * @return
     * @throws Exception
     */
    public static double getTBFromBytes(double btValue) throws Exception {
        // Divides by 1024 to the fourth power and truncates, rather than rounds, to three decimals
        // through an int cast. Example: 1649267441664 bytes is exactly 1.5 × 1024^4, giving 1500
        // and then 1.5. 10^12 bytes gives 0.90949…, then 909, then 0.909.
        Double value = new Double(btValue);
        Double teraByte = new Double("0.0");
        // Zero returns 0.0 as it is. Any other value, negative ones included, goes through the
        // division.
        if (value.compareTo(teraByte) != 0) {
            double val1 = Math.pow(1024, 4);
            int intval = (int) (((value / val1) * 1000));
            teraByte = (intval / 1000.0);
        }
        return teraByte;
    }//End of getTBFromBytes

    /**
     * Update the disk status in the DiskDrive and HPMSA2312DiskDrive DM
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @param capacity
     * @param free
     * @param used
     * @throws Exception
     */
    public static boolean updateDiskDriveState(DataObject msa2312DO, long raidDeviceId, String name, String status, String capacity, String free, String used) throws Exception {
        try {

            // Two key maps are needed because the same disk name is stored under DISK_IDENTIFIER
            // in DiskDrive and under DRIVE_ID in HPMSA2312DiskDrive. Both maps also key on
            // RAID_ID, with the long boxed to Long when put into the Hashtable.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("DISK_IDENTIFIER", name);

            Hashtable keyColumn1 = new Hashtable();
            keyColumn1.put("RAID_ID", raidDeviceId);
            keyColumn1.put("DRIVE_ID", name);

            // The four updates run in order, and the first exception jumps to the catch. The
            // earlier calls have then already been made, yet the method returns false.
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "DiskDrive", "DISK_STATE", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "DiskDrive", "DISK_CAPACITY", capacity);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn1, "HPMSA2312DiskDrive", "DISK_FREECAPACITY", free);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn1, "HPMSA2312DiskDrive", "DISK_USEDCAPACITY", used);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  DISK_STATE for Raid:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }

    /**
     * Update the storagepool status in the HPMSA2312StoragePool DM.
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @return
     * @throws Exception
     */
    public static boolean updateStoragePoolState(DataObject msa2312DO, long raidDeviceId, String name, String status, String freeSpace, String totalSpace) throws Exception {
        try {

            // This table keys the array on DEVICE_ID, not RAID_ID, like addHPMSA2312StoragePoolRow
            // and deleteStoragePools. The status and the two space strings are written as given;
            // updateStoragePools passes them already converted to unit text.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("DEVICE_ID", raidDeviceId);
            keyColumn.put("POOL_ID", name);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StoragePool", "OPERATIONAL_STATUS", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StoragePool", "REMAINING_MANAGED_SPACE", freeSpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StoragePool", "TOTAL_MANAGED_SPACE", totalSpace);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  OPERATIONAL_STATUS for StoragePool:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }

    /**
     * Update the storageExtent table in HPMSA2312StorageExtent DM.
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @return
     * @throws Exception
     */
    public static boolean updateStorageExtentState(DataObject msa2312DO, long raidDeviceId, String name, String availability, String status, String totalSpace, String configuredSpace) throws Exception {
        try {

            // Keyed on RAID_ID and NAME. The four columns are updated one after another, so an
            // exception partway through returns false after the earlier calls have been made.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("NAME", name);

            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageExtent", "AVAILABILITY", availability);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageExtent", "OPERATIONAL_STATUS", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageExtent", "TOTAL_SPACE", totalSpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageExtent", "CONFIGURED_SPACE", configuredSpace);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  OPERATIONAL_STATUS for Raid:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }

    /**
     * Update the storage volume in HPMSA2312StorageVolume DM and its LUN detail.
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param raidName
     * @param primaryKey
     * @param status
     * @param totalSpace
     * @param freeSpace
     * @param usedSpace
     * @param wwn
     * @throws Exception
     */
    public static boolean updateStorageExtentExist(DataObject msa2312DO, long raidDeviceId, String raidName, String primaryKey, String status, String totalSpace, String freeSpace, String usedSpace, String wwn) throws Exception {
        try {

            // Writes the HPMSA2312StorageVolume row keyed on RAID_ID and NAME, then refreshes the
            // matching LUN record. updateStorageVolumes uses it for volumes that already exist.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("NAME", primaryKey);

            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageVolume", "OPERATIONAL_STATUS", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageVolume", "TOTAL_CAPACITY", totalSpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageVolume", "FREE_CAPACITY", freeSpace);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312StorageVolume", "USED_CAPACITY", usedSpace);

            // The LUN record uses primaryKey as both its unique id and its name, and the same
            // MODEL_ID string "39", just as addHPMSA2312StorageVolumeRow does. Unlike that add
            // path, RAID_MO_NAME and COMPONENT_NAME are not set here.
            Properties lunProps = new Properties();
            lunProps.setProperty("LUN_UNIQUE_ID", primaryKey);
            lunProps.setProperty("LUN_WWN", wwn);
            lunProps.setProperty("LUN_NAME", primaryKey);
            lunProps.setProperty("LUN_STATE", status);
            lunProps.setProperty("MODEL_ID", "39");
            SANLUNUtil.updateLUNDetail(lunProps);

            // A failure in the LUN update lands in the same catch, so the method returns false
            // even after the four volume columns were sent.
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  OPERATIONAL_STATUS for Raid:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }//End of updateStorageExtentExist

    /**
     * Update the Fan table in HPMSA2312Fan table
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @return
     * @throws Exception
     */
    public static boolean updateFanState(DataObject msa2312DO, long raidDeviceId, String name, String status) throws Exception {
        try {
            // Fan rows are keyed by RAID_ID plus FAN_NAME, the pair addHPMSA2312FanRow writes.
            // name must therefore be the fan name stored when the row was added.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("FAN_NAME", name);

            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312Fan", "FAN_STATUS", status);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  FAN_STATUS for Raid:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }//End of updateFanState

    /**
     * Update the PowerSupply table in HPMSA2312PowerSupply table
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @return
     * @throws Exception
     */
    public static boolean updatePowerSupplyState(DataObject msa2312DO, long raidDeviceId, String name, String status) throws Exception {
        try {
            // The supply is matched on SUPPLY_ID, which addHPMSA2312PowerSupplyRow fills from its
            // supplyName argument.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("SUPPLY_ID", name);

            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "HPMSA2312PowerSupply", "POWER_STATUS", status);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  POWER_STATUS for Raid:" + raidDeviceId);
            out.throwing(e);
            return false;
        }

    }//End of updatePowerSupplyState

    /**
     * Update the controller state and battery status in RaidController table
     *
     * @param msa2312DO
     * @param raidDeviceId
     * @param name
     * @param status
     * @param batteryStatus
     * @return
     * @throws Exception
     */
    public static boolean updateCtrlState(DataObject msa2312DO, long raidDeviceId, String name, String status, String batteryStatus) throws Exception {
        try {
            // RaidController is keyed on RAID_ID and CONTROLLER_NAME, and the battery text goes
            // into PS_STATUS. Both updates share one catch, so a failure in the second returns
            // false after the first call was made.
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("RAID_ID", raidDeviceId);
            keyColumn.put("CONTROLLER_NAME", name);

            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "RaidController", "CONTROLLER_STATE", status);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "RaidController", "PS_STATUS", batteryStatus);
            return true;
        } catch (Exception e) {
            out.warning("Exception while trying to update  CONTROLLER_STATE & PS_STATUS for RaidController: " + raidDeviceId + "_" + name);
            out.throwing(e);
            return false;
        }

    }//End of updateCtrlState

    /**
     * Method to getModelSmiProps
     *
     * @param model
     * @return
     */
    public static Properties getModelSmiProps(String model) {
        // Returns null in three cases: model is null, the file does not exist, or reading it
        // throws IOException. Callers such as updateInfo must check for null before reading keys.
        if (model != null) {
            // Example: model "Abc" resolves to rootDir/conf/AbcSmi.properties. The name is used
            // exactly as given, so on case-sensitive file systems its case must match the file
            // name.
            String smifile = PureUtils.rootDir + File.separator + "conf" + File.separator + model + "Smi.properties";
            File f = new File(smifile);
            Properties proxyprops = new Properties();
            FileInputStream fis = null;
            try {
                if (f.exists()) {
                    fis = new FileInputStream(f);
                    // A fresh Properties is loaded on each call, with no caching, so edits to the
                    // file take effect on the next call.
                    proxyprops.load(fis);
                    return proxyprops;
                }
            } catch (IOException exp) {
                out.warning("Exception while processing " + smifile + " : " + exp.getMessage());
                out.throwing("getModelSmiProps", exp.getMessage(), exp);
                out.throwing(exp);
            } finally {
                // The finally closes the stream whether the load succeeded, returned early or
                // failed. When the file is missing, fis stays null and nothing is closed.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException exp) {
                    out.warning("Exception while closing FileInputStream :" + exp);
                    out.throwing(exp);
                }
            }//End of catch
        }//End of if model
        return null;
    }//End of getModelSmiProps

    /**
     * Add Disk derive in HPMSA2312DiskDrive Table DM.
     *
     * @param raidObject
     * @param raidDeviceId
     * @param driveId
     * @param diskManufacturer
     * @param diskSerialNumber
     * @param diskType
     * @param diskFreeCapacity
     * @param diskUsedCapacity
     * @throws Exception
     */
    public static void addHPMSA2312DiskDriveRow(DataObject raidObject, long raidDeviceId, String driveId, String diskManufacturer, String diskSerialNumber, String diskType, String diskFreeCapacity, String diskUsedCapacity) throws Exception {
        // Builds one HPMSA2312DiskDrive row keyed by RAID_ID and DRIVE_ID and adds it to
        // raidObject. The capacity columns take the strings as given. Exceptions from Row.set or
        // addRow reach the caller.
        Row diskDriveRow = new Row("HPMSA2312DiskDrive");
        diskDriveRow.set("RAID_ID", raidDeviceId);
        diskDriveRow.set("DRIVE_ID", driveId);
        diskDriveRow.set("DISK_MANUFACTURER", diskManufacturer);
        diskDriveRow.set("DISK_SERIAL_NO", diskSerialNumber);
        diskDriveRow.set("DISK_TYPE", diskType);
        diskDriveRow.set("DISK_FREECAPACITY", diskFreeCapacity);
        diskDriveRow.set("DISK_USEDCAPACITY", diskUsedCapacity);
        raidObject.addRow(diskDriveRow);
    }//End of addHPMSA2312DiskDriveRow

    /**
     * Add StoragePool in HPMSA2312StoragePool Table DM *
     *
     */
    public static void addHPMSA2312StoragePoolRow(DataObject raidObject, long raidDeviceId, String poolId, int numberOfSpares, String operationalStatus, String owner, String raidLevel, String remainingManagedSpace, String totalManagedSpace) throws Exception {
        // Pool rows identify the array by DEVICE_ID, the column updateStoragePoolState and
        // deleteStoragePools key on. numberOfSpares is the only int set here; updateStoragePools
        // parses it from NumberOfSpares.
        Row storagePoolRow = new Row("HPMSA2312StoragePool");
        storagePoolRow.set("DEVICE_ID", raidDeviceId);
        storagePoolRow.set("POOL_ID", poolId);
        storagePoolRow.set("NUMBER_OF_SPARES", numberOfSpares);
        storagePoolRow.set("OPERATIONAL_STATUS", operationalStatus);
        storagePoolRow.set("OWNER", owner);
        storagePoolRow.set("RAID_LEVEL", raidLevel);
        storagePoolRow.set("REMAINING_MANAGED_SPACE", remainingManagedSpace);
        storagePoolRow.set("TOTAL_MANAGED_SPACE", totalManagedSpace);
        raidObject.addRow(storagePoolRow);
    }//End of addHPMSA2312StoragePoolRow

    /**
     * Add StorageVolume in HPMSA2312StorageVolume Table DM and its LUN detail *
     *
     */
    public static void addHPMSA2312StorageVolumeRow(DataObject raidObject, long raidDeviceId, String arrayName, String name, String opStatus, String totalCapacity, String freeCapacity, String usedCapacity, String primordial, String currentOwner, String preferredOwner, String wwn) throws Exception {
        // The volume row is added first and does not store wwn. The WWN goes only into the LUN
        // record below.
        Row storageVolumeRow = new Row("HPMSA2312StorageVolume");
        storageVolumeRow.set("RAID_ID", raidDeviceId);
        storageVolumeRow.set("NAME", name);
        storageVolumeRow.set("OPERATIONAL_STATUS", opStatus);
        storageVolumeRow.set("TOTAL_CAPACITY", totalCapacity);
        storageVolumeRow.set("FREE_CAPACITY", freeCapacity);
        storageVolumeRow.set("USED_CAPACITY", usedCapacity);
        storageVolumeRow.set("PRIMORDIAL", primordial);
        storageVolumeRow.set("CURRENT_OWNER", currentOwner);
        storageVolumeRow.set("PREFERRED_OWNER", preferredOwner);
        raidObject.addRow(storageVolumeRow);

        // LUN creation has its own try, so its failure is logged and swallowed. The volume row
        // already added to raidObject stays, and the method returns normally.
        Properties lunProps = new Properties();
        try {
            lunProps.setProperty("LUN_UNIQUE_ID", name);
            lunProps.setProperty("LUN_NAME", name);
            lunProps.setProperty("LUN_WWN", wwn);
            lunProps.setProperty("LUN_STATE", opStatus);
            // RAID_MO_NAME and COMPONENT_NAME are set only on this add path.
            // updateStorageExtentExist later refreshes the unique id, name, WWN and state, but not
            // these two.
            lunProps.setProperty("RAID_MO_NAME", arrayName);
            lunProps.setProperty("COMPONENT_NAME", "HPMSA2312StorageVolumeInfo");
            lunProps.setProperty("MODEL_ID", "39");
            SANLUNUtil.addSANLUN(raidObject, lunProps);

        } catch (Exception e) {
            out.warning("[ HPMSA2312Util - addHPMSA2312StorageVolumeRow ] Exception while adding the LUN detail. Message = " + e.getMessage());
            out.throwing(e);
        }

    }//End of addHPMSA2312StorageVolumeRow

    /**
     * Add FAN details in HPMSA2312Fan Table DM *
     *
     */
    public static void addHPMSA2312FanRow(DataObject raidObject, long raidDeviceId, String fanName, String fanStatus) throws Exception {
        // A fan row holds just the array id, name and status. updateFanState later rewrites
        // FAN_STATUS, matching on the same RAID_ID and FAN_NAME pair.
        Row fanRow = new Row("HPMSA2312Fan");
        fanRow.set("RAID_ID", raidDeviceId);
        fanRow.set("FAN_NAME", fanName);
        fanRow.set("FAN_STATUS", fanStatus);
        raidObject.addRow(fanRow);
    }//End of addHPMSA2312FanRow

    /**
     * Add PowerSupply details in HPMSA2312PowerSupply Table DM *
     *
     */
    public static void addHPMSA2312PowerSupplyRow(DataObject raidObject, long raidDeviceId, String supplyName, String supplyStatus) throws Exception {
        // The supply name goes into SUPPLY_ID, the column updatePowerSupplyState matches on.
        Row fanRow = new Row("HPMSA2312PowerSupply");
        fanRow.set("RAID_ID", raidDeviceId);
        fanRow.set("SUPPLY_ID", supplyName);
        fanRow.set("POWER_STATUS", supplyStatus);
        raidObject.addRow(fanRow);
    }//End of addHPMSA2312PowerSupplyRow

    /**
     * Add port details in HPMSA2312Port Table DM
     *
     * @param raidObject
     * @param portDeviceId
     * @param portType
     * @param portLinkTech
     * @param permanentAddress
     * @param networkAddress
     * @param location
     * @throws Exception
     */
    public static void addHPMSA2312PortRow(DataObject raidObject, long portDeviceId, String portType, String portLinkTech, String permanentAddress, String networkAddress, String location) throws Exception {
        // Port rows are keyed by PORT_ID, the port's own device id, and carry no array id column.
        // The type and link columns store whatever text is passed, such as the output of
        // getPortType and getLinkTechnology.
        Row portRow = new Row("HPMSA2312Port");
        portRow.set("PORT_ID", portDeviceId);
        portRow.set("TYPEOFPORT", portType);
        portRow.set("LINKTECHNOLOGY", portLinkTech);
        portRow.set("PERMANENTADDRESS", permanentAddress);
        portRow.set("NETWORKADDRESS", networkAddress);
        portRow.set("LOCATION", location);
        raidObject.addRow(portRow);
    }//End of addHPMSA2312PortRow

    /**
     * Public and static, so every array shares it and any class can set it. updateStoragePools
     * runs it through getTBFromBytes, writes the TB result back here and stores it as the raid
     * capacity. Nothing in this class resets it.
     */
    public static double systemCapacity = 0.0;

    /**
     * Method to convert bytes into KB upto PB
     *
     * @param totalBytes
     * @return
     */
    public static String convertBytesIntoKbUptoPb(String totalBytes) {
        try {
            // Picks the largest unit among KB, MB, GB and TB for which the value divided by 1024^n
            // lies in [1, 1024), and otherwise uses PB. It truncates to three decimals through a
            // long cast. Examples: "1536" gives "1.5 KB", and "1073741824" gives "1.0 GB".
            double bytes = Double.parseDouble(totalBytes);
            double totalBytesDoub;
            long totSizeTBLong;

            // Zero returns bytes + "", which is "0.0" with no unit, not the original text. So "0"
            // comes back as "0.0".
            if (bytes == 0) {
                return bytes + "";
            } else if (((bytes / 1024) < Math.pow(1024, 1)) && ((bytes / 1024) >= 1)) {
                // This branch covers 1024 up to just under 1048576 bytes. The string is parsed
                // again, and the long cast truncates, so "1000000" gives 976562 and then "976.562
                // KB".
                totalBytesDoub = Double.parseDouble(totalBytes);
                totSizeTBLong = (long) ((totalBytesDoub / Math.pow(1024, 1)) * 1000);
                return (totSizeTBLong / 1000.0) + " KB";
            } else if (((bytes / 1024) >= 0) && ((bytes / 1024) < 1)) {
                // Below 1024 bytes the input text comes back untouched, with no unit, so "512"
                // stays "512". This test comes after the KB test, but the two ranges do not
                // overlap, so their order has no effect.
                return totalBytes;
            } else if (((bytes / Math.pow(1024, 2)) < Math.pow(1024, 1)) && ((bytes / Math.pow(1024, 2)) >= 1)) {
                totalBytesDoub = Double.parseDouble(totalBytes);
                totSizeTBLong = (long) ((totalBytesDoub / Math.pow(1024, 2)) * 1000);
                return (totSizeTBLong / 1000.0) + " MB";
            } else if (((bytes / Math.pow(1024, 3)) < Math.pow(1024, 1)) && ((bytes / Math.pow(1024, 3)) >= 1)) {
                totalBytesDoub = Double.parseDouble(totalBytes);
                totSizeTBLong = (long) ((totalBytesDoub / Math.pow(1024, 3)) * 1000);
                return (totSizeTBLong / 1000.0) + " GB";
            } else if (((bytes / Math.pow(1024, 4)) < Math.pow(1024, 1)) && ((bytes / Math.pow(1024, 4)) >= 1)) {
                totalBytesDoub = Double.parseDouble(totalBytes);
                totSizeTBLong = (long) ((totalBytesDoub / Math.pow(1024, 4)) * 1000);
                return (totSizeTBLong / 1000.0) + " TB";
            } else {
                // Everything the earlier tests miss ends here: 1024^5 bytes and up, and also
                // negative values, because each earlier range starts at 0 or 1. Example:
                // 1125899906842624 bytes gives "1.0 PB".
                totalBytesDoub = Double.parseDouble(totalBytes);
                totSizeTBLong = (long) ((totalBytesDoub / Math.pow(1024, 5)) * 1000);
                return (totSizeTBLong / 1000.0) + " PB";
            }

        } catch (Exception ex) {
            // A parse failure, such as "Not Available" from an absent property, is logged, and the
            // input is then returned unchanged after the catch.
            out.warning("[ HPMSA2312RaidUtil - convertBytesIntoKbUptoPb ] Exception while trying to convert bytes to TB");
            out.throwing(ex);
        }

        return totalBytes;
    }

    //Capacities summed over the non-primordial storage pools
    private static double systemConfiguredCapacity = 0.0;
    /**
     * Holds configured minus free. updateStoragePools computes it in bytes and then replaces it
     * with the TB value.
     */
    private static double systemUsedCapacity = 0.0;
    /**
     * Reset to 0.0 together with systemConfiguredCapacity at the start of updateStoragePools. It
     * accumulates raw bytes during the pass and is then replaced by its TB value.
     */
    private static double systemFreeCapacity = 0.0;

    //pkList for StoragePool
    private static Properties storagePoolPkList = new Properties();

    /**
     * Method to update the storage pools
     *
     * @param msa2312DO
     * @param client
     * @param systemStoragePoolList
     * @param raidDeviceId
     * @param storagePoolInstList
     */
    public static void updateStoragePools(DataObject msa2312DO, CIMClient client, ArrayList systemStoragePoolList, Long raidDeviceId, ArrayList storagePoolInstList) throws Exception {
        // The array's MO name keys the pool-key cache and is also the source MO of every event
        // raised below.
        String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
        // Only the configured and free totals are reset here. systemUsedCapacity is overwritten at
        // the end, and systemCapacity keeps whatever value it already held.
        systemConfiguredCapacity = 0.0;
        systemFreeCapacity = 0.0;
        // Properties is a Hashtable, so get and put store the ArrayList values directly.
        // getProperty would return null for them, because they are not strings.
        ArrayList lastStoragePoolPkList = (ArrayList) storagePoolPkList.get(raidMOName);
        // On the first call for this array since the class was loaded, the previous keys are read
        // from HPMSA2312StoragePool through UpdateUtil.getPKList and cached. Later calls compare
        // against the previous pass instead of the database.
        if (lastStoragePoolPkList == null) {
            lastStoragePoolPkList = UpdateUtil.getPKList(raidDeviceId, "HPMSA2312StoragePool", "DEVICE_ID", new String[]{"DEVICE_ID", "POOL_ID"});
            storagePoolPkList.put(raidMOName, lastStoragePoolPkList);
        }

        ArrayList latestStoragePoolPkList = new ArrayList();
        // Each pool id the array reports becomes a resync key built from the device id and the
        // pool id, so it can be compared with the cached keys.
        for (int i = 0; i < systemStoragePoolList.size(); i++) {
            String latestPoolPk = UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(), (String) systemStoragePoolList.get(i)});
            latestStoragePoolPkList.add(latestPoolPk);
        }

        // addedKeys, existingKeys and deletedKeys drive the three passes below. A latest key found
        // in neither the added nor the existing set is left untouched.
        UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStoragePoolPkList, latestStoragePoolPkList);

        //For Adding the Latest Keys
        for (int i = 0; i < latestStoragePoolPkList.size(); i++) {
            String poolPk = (String) latestStoragePoolPkList.get(i);
            try {
                // New pool: all seven properties are read and the first six are stored. Primordial
                // is read only to decide whether the pool counts toward the system totals.
                if (resyncKeys.addedKeys.contains(poolPk)) {
                    try {
                        // getKeyValues splits the resync key back into its parts: index 0 is the
                        // device id and index 1 the pool id.
                        String storagePoolPk = (UpdateUtil.getKeyValues(poolPk))[1];
                        String storagePoolArr[] = getValuesFromStPoolInst(storagePoolInstList, storagePoolPk, new String[]{"NumberOfSpares", "OperationalStatus", "Owner", "RaidLevel", "RemainingManagedSpace", "TotalManagedSpace", "Primordial"});
                        // NumberOfSpares must parse as an int. If it is absent, the value is "Not
                        // Available"; if no instance matched, it is null. In both cases parseInt
                        // throws into the inner catch, so that pool gets no row and no event on
                        // this pass.
                        int numberOfSpares = Integer.parseInt(storagePoolArr[0]);
                        String poolOpStatus = storagePoolArr[1];
                        String poolOwner = storagePoolArr[2];
                        String poolRaidLevel = storagePoolArr[3];
                        // The space columns store unit text such as "1.5 TB". The raw byte strings
                        // in storagePoolArr[4] and [5] are kept for the capacity sums below.
                        String poolRemainSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolArr[4]);
                        String poolTotalSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolArr[5]);
                        HPMSA2312Util.addHPMSA2312StoragePoolRow(msa2312DO, raidDeviceId, storagePoolPk, numberOfSpares, poolOpStatus, poolOwner, poolRaidLevel, poolRemainSpace, poolTotalSpace);
                        // The severity comes from the decoded text in storagePoolArr[1], the same
                        // value stored as OPERATIONAL_STATUS.
                        int stPoolSeverity = HPMSA2312Util.getStoragePoolSeverity(storagePoolArr[1]);
                        String message = "Storge Pool Operational Status :: " + poolOpStatus;
                        // A new pool raises an event only for severities 1, 2 and 3. A 4 from
                        // words such as "degraded" or "error" adds the row without an event here,
                        // while the known-pool path below does raise events for 4.
                        if (stPoolSeverity == 1 || stPoolSeverity == 2 || stPoolSeverity == 3) {
                            HashMap<String, String> eventProps = new HashMap<String, String>();
                            eventProps.put("category", "RAID");
                            eventProps.put("severity", String.valueOf(stPoolSeverity));
                            eventProps.put("sourceMoName", raidMOName);
                            eventProps.put("moName", storagePoolPk);
                            eventProps.put("eventMsg", message);
                            eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                            // Only severity 1 marks the pool DOWN; 2 and 3 are sent with status
                            // UP.
                            if (stPoolSeverity == 1) {
                                eventProps.put("status", "DOWN");
                            } else {
                                eventProps.put("status", "UP");
                            }
                            eventProps.put("componentName", "StoragePool");
                            generateEvent(eventProps);
                                                      
                        }
                        // Primordial is compared with the exact text "false", so "true", "False"
                        // or "Not Available" keeps the pool out of the totals. new Double parses
                        // the raw byte strings. An unparsable value throws into the inner catch
                        // after the row and event are already done.
                        if (storagePoolArr[6].equals("false")) {
                            systemConfiguredCapacity += new Double(storagePoolArr[5]);
                            systemFreeCapacity += new Double(storagePoolArr[4]);
                        }
                    } catch (Exception poolex) {
                        out.warning("Exception while processing StoragePool :: " + poolPk + "::Message :" + poolex.getMessage());
                        out.throwing("HPMSA2312Util", "updateStoragePools", poolex);
                    }
                } else if (resyncKeys.existingKeys.contains(poolPk)) {
                    // Known pool: the row is updated, not added, and only the status, the two
                    // space values and Primordial are read.
                    String storagePoolPk = (UpdateUtil.getKeyValues(poolPk))[1];
                    String storagePoolPropsArr[] = getValuesFromStPoolInst(storagePoolInstList, storagePoolPk, new String[]{"OperationalStatus", "RemainingManagedSpace", "TotalManagedSpace", "Primordial"});
                    // getValuesFromStPoolInst returns an array of the requested length, so this
                    // test passes whenever the lookup returns. When no instance matched, the slots
                    // are null, and the equals call on Primordial throws into the outer catch,
                    // which skips this pool.
                    if (storagePoolPropsArr != null && storagePoolPropsArr.length >= 1) {
                        String opStatus = storagePoolPropsArr[0];
                        String remainingSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolPropsArr[1]);
                        String spTotalSpace = HPMSA2312Util.convertBytesIntoKbUptoPb(storagePoolPropsArr[2]);
                        // As on the add path, the totals are summed from the raw byte strings
                        // before any conversion.
                        if (storagePoolPropsArr[3].equals("false")) {
                            systemConfiguredCapacity += new Double(storagePoolPropsArr[2]);
                            systemFreeCapacity += new Double(storagePoolPropsArr[1]);
                        }
                        // The row update runs before the severity check, so the stored status is
                        // refreshed even when no event follows.
                        updateStoragePoolState(msa2312DO, raidDeviceId, storagePoolPk, opStatus, remainingSpace, spTotalSpace);
                        int storagepoolSeverity = HPMSA2312Util.getStoragePoolSeverity(opStatus);
                        // Here any severity other than 5 raises an event, including 4. The event
                        // is raised on every pass for as long as the status stays the same.
                        if (storagepoolSeverity != 5) {
                            String diskEventMessage = "Storage Pool Operational Status :: " + opStatus;
                            HashMap<String, String> eventProps = new HashMap<String, String>();
                            eventProps.put("category", "RAID");
                            eventProps.put("severity", String.valueOf(storagepoolSeverity));
                            eventProps.put("sourceMoName", raidMOName);
                            eventProps.put("moName", storagePoolPk);
                            eventProps.put("eventMsg", diskEventMessage);
                            eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                            if (storagepoolSeverity == 1) {
                                eventProps.put("status", "DOWN");
                            } else {
                                eventProps.put("status", "UP");
                            }
                            eventProps.put("componentName", "StoragePool");
                            generateEvent(eventProps);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure for one pool is logged and the loop moves on. Its key stays in
                // latestStoragePoolPkList, which is cached at the end, so on the next call that
                // pool counts as existing and is updated rather than added.
                out.warning("Exception while trying to Update StoragePool HP MSA2312 RAID : " + raidMOName + " StoragePool Name : " + poolPk + e.getMessage());
                out.throwing("HPMSA2312Util", "updateStoagePools", e);
                out.throwing(e);
            }
        }

        //For Deleted the Latest Keys
        for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
            // Keys cached from the previous pass that are missing now are deleted from the table
            // and reported with a fixed severity 3 and status DOWN.
            String poolPk = (String) resyncKeys.deletedKeys.get(i);
            try {
                String delKeys[] = UpdateUtil.getKeyValues(poolPk);
                // A key that does not split into exactly two parts is skipped, with no deletion
                // and no event.
                if (delKeys.length == 2) {
                    // delKeys[0] must parse as a long. new Long throws NumberFormatException
                    // otherwise, and the catch logs it.
                    deleteStoragePools(msa2312DO, new Long(delKeys[0]), delKeys[1]);
                    String entity = "StoragePool_" + delKeys[1];
                    String eventMessage = entity + " DELETED";
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("severity", "3");
                    eventProps.put("sourceMoName", raidMOName);
                    eventProps.put("moName", delKeys[1]);
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                    eventProps.put("status", "DOWN");
                    eventProps.put("componentName", "StoragePool");
                    generateEvent(eventProps);
                }
            } catch (Exception e) {
                out.warning("Exception while trying to Delete StorgePool HP MSA2312 RAID :" + poolPk);
                out.throwing("HPMSA2312Util", "updateStoragePools", e);
                out.throwing(e);
            }

        }

        //Update the RAID total capacity
        try {
            // The subtraction runs first, in bytes, before configured and free are overwritten
            // with TB values; reordering these lines would mix units. Example: 2199023255552
            // configured and 549755813888 free give 1649267441664 bytes used. Converted, that is
            // 1.5 TB used, 2.0 configured and 0.5 free.
            systemUsedCapacity = getTBFromBytes((systemConfiguredCapacity - systemFreeCapacity));
            systemConfiguredCapacity = getTBFromBytes(systemConfiguredCapacity);
            systemCapacity = getTBFromBytes(systemCapacity);
            systemFreeCapacity = getTBFromBytes(systemFreeCapacity);
            // systemCapacity is passed as a string and the other three as doubles. A failure here
            // is only logged, and the key cache below is still updated.
            SANDBUtil.updateRaidCapacity(msa2312DO, raidDeviceId, systemCapacity + "", systemConfiguredCapacity, systemUsedCapacity, systemFreeCapacity);
        } catch (Exception ex) {
            out.warning("Exception while trying to updateRaidCapacity :" + ex);
            out.throwing(ex);
        }//End of catch

        // Cached after all three passes regardless of failures, so the next call compares against
        // what the array reported this time.
        storagePoolPkList.put(raidMOName, latestStoragePoolPkList);

    } //end of updateStoragePools

    /**
     * Method to delete the disk drive
     *
     * @param deviceId
     * @param diskDriveName
     * @throws Exception
     */
    public static void deleteDiskDrives(DataObject msa2312, Long deviceId, String diskDriveName) throws Exception {
        // Deletes the DiskDrive row that matches RAID_ID and DISK_IDENTIFIER through
        // SANDBUtil.deleteRow. Any exception reaches the caller.
        HashMap whereClassMap = new HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("DISK_IDENTIFIER", diskDriveName);
        SANDBUtil.deleteRow("DiskDrive", whereClassMap);
    }//End of deleteDiskDrives

    /**
     * Method to delete the StoragePool
     *
     * @param deviceId
     * @param storagePoolName
     * @throws Exception
     */
    public static void deleteStoragePools(DataObject msa2312, Long deviceId, String storagePoolName) throws Exception {
        // Deletes by DEVICE_ID and POOL_ID, matching how addHPMSA2312StoragePoolRow keys pools.
        // The deleted-keys pass of updateStoragePools calls it with the two parts of a resync key.
        HashMap whereClassMap = new HashMap();
        whereClassMap.put("DEVICE_ID", deviceId);
        whereClassMap.put("POOL_ID", storagePoolName);
        SANDBUtil.deleteRow("HPMSA2312StoragePool", whereClassMap);
    }//End of deleteStoragePools

    /**
     * Method to delete the StorageVolume
     *
     * @param deviceId
     * @param storageVolumeName
     * @throws Exception
     */
    public static void deleteStorageVolumes(DataObject msa2312, Long deviceId, String storageVolumeName) throws Exception {
        // Deletes by RAID_ID and NAME. updateStorageVolumes calls it for each volume key present
        // last time but absent now.
        HashMap whereClassMap = new HashMap();
        whereClassMap.put("RAID_ID", deviceId);
        whereClassMap.put("NAME", storageVolumeName);
        SANDBUtil.deleteRow("HPMSA2312StorageVolume", whereClassMap);
    }//End of deleteStorageVolumes

    /**
     * Method to get the PKList of Table
     *
     * @param deviceId
     * @param tableName
     * @param deviceIdColName
     * @param priKeyColNames
     * @return
     */
    public static ArrayList getPKList(Long deviceId, String tableName, String deviceIdColName, String[] priKeyColNames) {
        // Builds one key string per row by joining the requested column values with "-OPSTOR-" in
        // the order of priKeyColNames. Example: columns {"DEVICE_ID", "POOL_ID"} with values 101
        // and "P1" give "101-OPSTOR-P1". The two resync methods above call UpdateUtil.getPKList,
        // not this method.
        ArrayList pkList = new ArrayList();
        Long devId = null;
        try {
            RelationalAPI relApi = RelationalAPI.getInstance();
            SelectQuery selectQuery = null;
            DataSet ds = null;
            Connection con = null;
            Criteria criteria = null;
            selectQuery = new SelectQueryImpl(new Table(tableName));
            for (int i = 0; i < priKeyColNames.length; i++) {
                selectQuery.addSelectColumn(new Column(tableName, priKeyColNames[i]));
            }
            // The Criteria ties the query to deviceId through the deviceIdColName column, so only
            // that device's keys are read.
            criteria = new Criteria(new Column(tableName, deviceIdColName), deviceId, 0);
            selectQuery.setCriteria(criteria);
            con = relApi.getConnection();
            ds = relApi.executeQuery(selectQuery, con);
            String pk = null;
            try {
                // pk is null at the start of each row, so the first column is taken bare and later
                // ones get the separator. Resetting it after each add keeps rows from running
                // together.
                while (ds.next()) {

                    for (int i = 0; i < priKeyColNames.length; i++) {
                        if (pk == null) {
                            // If a column value is null, the toString call throws. The inner catch
                            // rethrows that to the outer catch, so the method returns the keys
                            // collected before that row.
                            pk = ds.getValue(priKeyColNames[i]).toString();
                        } else {
                            pk += ("-OPSTOR-" + ds.getValue(priKeyColNames[i]).toString());
                        }
                    }

                    if (pk != null) {
                        pkList.add(pk);
                        pk = null;
                    }
                }
            } catch (Exception e) {
                out.warning("Error : " + e.getMessage());
                out.throwing("Error  ", e.getMessage(), e);
                out.throwing(e);
                // Rethrown after logging so that the finally closes the DataSet and Connection
                // before the outer catch logs again and the partial list is returned.
                throw e;
            } finally {
                // Each resource is closed in its own try, so a failing DataSet close does not stop
                // the Connection close.
                if (ds != null) {
                    try {
                        ds.close();
                    } catch (Exception e) {
                        out.warning("Exception while trying to close DataSet :" + e);
                    }
                }
                if (con != null) {
                    try {
                        con.close();
                    } catch (Exception e) {
                        out.warning("Exception while trying to close Connection :" + e);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed. Callers cannot tell an empty table from a failed
            // query, since both give an empty or partial list.
            out.warning("Exception while trying to fetch the PKs " + deviceId);
            out.throwing("SANDBUtil", "getPKList", e);
        }
        return pkList;
    }

    /**
     * This method is to Update the StorageVolume information of the array
     * matching deviceName, read through the SMI-S provider.
     *
     * @return ops
     * @throws Exception
     */
    public static String updateInfo(DataObject msa2312DO, Long raidDeviceId, String updateEntity, String deviceName) throws Exception {

        try {

            // The array is looked up by its MO name in the topology. A missing object ends the
            // call with an internal-error message, not an exception.
            TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            String raidName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
            ManagedObject mObj = topoApi.getByName(raidName);
            if (mObj == null) {
                out.warning("Update Failed : raidDeviceId= " + raidDeviceId + " raidName = " + raidName + " raidMo =" + mObj);
                return "Update Unsuccessful : Internal Error";
            }
            // Connection settings come from two sources: discovery properties keyed by the MO's
            // modelId, and the stored SMI credentials for this device id.
            Properties discoveryProperties = SANSeedAPI.getDiscoveryProperty(mObj.getUserProperty("modelId"));
            Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(raidDeviceId);

            // The credential's smiServerIP wins when present; otherwise the MO's own IP address is
            // used. The model name uses the opposite order, preferring the discovery property over
            // the credential.
            String smiServerIP = credentialProps.getProperty("smiServerIP") == null ? ((TopoObject) mObj).getIpAddress() : credentialProps.getProperty("smiServerIP");
            String smiModelName = discoveryProperties.getProperty("smiModelName") == null ? credentialProps.getProperty("smiModelName") : discoveryProperties.getProperty("smiModelName");

            String smiUserName = credentialProps.getProperty("smiusername");
            String smiPassword = credentialProps.getProperty("smipassword");
            String namespace = credentialProps.getProperty("namespace");
            String port = credentialProps.getProperty("port");
            String ssl = credentialProps.getProperty("ssl");

            // Without the model's properties file there are no class names to enumerate, so the
            // update stops with "Update Unsuccessful".
            Properties smiProps = getModelSmiProps(smiModelName);
            if (smiProps == null) {
                out.warning("SMI Props not available for smiModelName : " + smiModelName);
                return ("Update Unsuccessful");
            }

            //Create client object
            CIMClient client = null;
            try {
                // Any ssl value other than "Disabled", compared case-insensitively, selects https.
                // A missing ssl property makes equalsIgnoreCase throw, and the inner catch turns
                // that into "Update Unsuccessful : Internal Exception".
                String protocol = "https";
                if (ssl.equalsIgnoreCase("Disabled")) {
                    protocol = "http";
                }
                String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
                CIMNameSpace ns = new CIMNameSpace(uri);
                UserPrincipal principal = new UserPrincipal(smiUserName);
                PasswordCredential credential = new PasswordCredential(smiPassword);

                client = new CIMClient(ns, principal, credential);

                // The class to enumerate comes from the DHS_TopComputerSystem key of the model
                // file. If that key is missing, get returns null and toString throws, which ends
                // in the internal-exception result.
                Enumeration en = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_TopComputerSystem").toString()), true, false);
                while (en.hasMoreElements()) {
                    CIMInstance arrayInst = (CIMInstance) en.nextElement();
                    arrayInst.getObjectPath();
                    CIMProperty arNameProp = arrayInst.getProperty("ElementName");
                    // ElementName is compared after stripping double quotes, so deviceName must be
                    // the plain name. Every system instance whose name matches is processed, not
                    // just the first.
                    String arrayName = arNameProp.getValue().toString().replaceAll("\"", "");

                    if (arrayName.equals(deviceName)) {
                        //Update the StorageVolumes table                   
                        ArrayList storageVolumeInstList = new ArrayList();
                        ArrayList storageVolumeLatestList = new ArrayList();

                        // Volumes are enumerated across the whole provider, not scoped to the
                        // matched array, and are filtered below by SystemName.
                        Enumeration stVolEn = client.enumerateInstances(new CIMObjectPath(smiProps.get("DHS_StorageVolume").toString()), true, false);
                        // For an empty enumeration this only logs. The loop below then collects
                        // nothing, and the empty-list check skips the update.
                        if (stVolEn == null || !stVolEn.hasMoreElements()) {
                            out.warning("No Instances available for : " + smiProps.get("DHS_StorageVolume").toString() + " : Storage Updating not done");
                        }
                        while (stVolEn.hasMoreElements()) {
                            CIMInstance storageVolInst = (CIMInstance) stVolEn.nextElement();
                            // SystemName is compared as its raw value text, without the quote
                            // stripping applied to ElementName. A volume is kept only when the two
                            // texts are equal.
                            if (!(storageVolInst.getProperty("SystemName").getValue().toString().equals(arrayName))) {
                                continue;
                            }
                            // Name is read through getPropertyValues, so it is quote-stripped, or
                            // "Not Available" if absent. The name list and the instance list stay
                            // index-aligned because both adds happen together.
                            String[] storageVolArr = getPropertyValues(storageVolInst, new String[]{"Name"});
                            storageVolumeLatestList.add(storageVolArr[0]);
                            storageVolumeInstList.add(storageVolInst);
                        }

                        // With no volumes for this array nothing is compared, so the existing rows
                        // and the cache stay as they were; continue moves on to the next system
                        // instance.
                        if (storageVolumeLatestList.isEmpty()) {
                            out.warning("HPMSA2312Util :: StorageExtentList is Empty");
                            continue;
                        }
                        // Runs once for each matching array instance, with that array's volume
                        // names and instances.
                        updateStorageVolumes(msa2312DO, client, storageVolumeLatestList, raidDeviceId, storageVolumeInstList);

                    }
                }
                // Returned whenever the enumeration finishes without an exception, even if no
                // system's ElementName matched deviceName.
                return "Update Successful";
            } catch (Exception ex) {
                out.warning("Exception while updating StorageVolume for Array " + ex.getMessage());
                out.throwing("HPMSA2312Util", "updating StorageVolume", ex);
                out.throwing(ex);
                return "Update Unsuccessful : Internal Exception";
            }
        } catch (Exception e) {
            // The outer catch handles failures before the client is built, such as those from the
            // topology, credential or discovery lookups.
            out.warning("Update Failed  :" + e.getMessage());
            out.throwing("Update Failed", e.getMessage(), e);
            return "Update Unsuccessful : Internal Exception";
        }
    }//End of updateInfo

    //pkList for StorageVolume
    private static Properties storageVolumePkList = new Properties();

    /**
     * Update StorageVolume for raid
     *
     * @param msa2312DO
     * @param client
     * @param systemStorageVolumeList
     * @param raidDeviceId
     * @param storageVolumeInstList
     */
    private static void updateStorageVolumes(DataObject msa2312DO, CIMClient client, ArrayList systemStorageVolumeList, Long raidDeviceId, ArrayList storageVolumeInstList) {

        // Follows the same three-pass resync as updateStoragePools, against its own static cache
        // keyed by the array's MO name and seeded from HPMSA2312StorageVolume on first use. It
        // does not touch the system capacity totals.
        String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
        ArrayList lastStorageVolumePkList = (ArrayList) storageVolumePkList.get(raidMOName);
        if (lastStorageVolumePkList == null) {
            lastStorageVolumePkList = UpdateUtil.getPKList(raidDeviceId, "HPMSA2312StorageVolume", "RAID_ID", new String[]{"RAID_ID", "NAME"});
            storageVolumePkList.put(raidMOName, lastStorageVolumePkList);
        }

        ArrayList latestStorageVolumePkList = new ArrayList();
        for (int i = 0; i < systemStorageVolumeList.size(); i++) {
            // Each key combines the device id with the volume name, matching the RAID_ID and NAME
            // columns read back from the table.
            String latestVolumePk = UpdateUtil.getResyncKey(new String[]{raidDeviceId.toString(), (String) systemStorageVolumeList.get(i)});
            latestStorageVolumePkList.add(latestVolumePk);
        }

        UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastStorageVolumePkList, latestStorageVolumePkList);

        //For Adding the Latest Keys
        for (int i = 0; i < latestStorageVolumePkList.size(); i++) {
            String volumePk = (String) latestStorageVolumePkList.get(i);
            try {
                if (resyncKeys.addedKeys.contains(volumePk)) {
                    try {
                        String storageVolumePk = (UpdateUtil.getKeyValues(volumePk))[1];
                        // Both the capitalised and the lower-case owner property names are
                        // requested, because the fallback below reads the lower-case pair when
                        // CurrentOwner is absent.
                        String[] volumeValues = getValuesFromStExtentInst(storageVolumeInstList, storageVolumePk, new String[]{"Name", "OperationalStatus", "BlockSize", "NumberOfBlocks", "ConsumableBlocks", "Primordial", "CurrentOwner", "PreferredOwner", "currentOwner", "preferredOwner", "SystemName", "Page83Name"});
                        //Add the StorageVolumes Table
                        String volName = volumeValues[0];
                        String volOpStatus = volumeValues[1];
                        // Capacity is BlockSize times a block count: NumberOfBlocks for the total
                        // and ConsumableBlocks for the free space. Example: BlockSize 512 and
                        // NumberOfBlocks 2097152 give 1073741824 bytes, shown as "1.0 GB", and
                        // ConsumableBlocks 1048576 gives "512.0 MB" free and "512.0 MB" used. An
                        // absent value is "Not Available", which new Double rejects, so the inner
                        // catch skips the volume.
                        double volTotalCapacityDo = (new Double(volumeValues[2]) * new Double(volumeValues[3]));
                        double volFreeCapacityDo = (new Double(volumeValues[2]) * new Double(volumeValues[4]));
                        double volUsedCapacityDo = volTotalCapacityDo - volFreeCapacityDo;
                        // Double.toString produces scientific text such as "1.073741824E9" for
                        // large values, which Double.parseDouble inside convertBytesIntoKbUptoPb
                        // accepts.
                        String volTotalCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volTotalCapacityDo));
                        String volFreeCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volFreeCapacityDo));
                        String volUsedCapacity = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(volUsedCapacityDo));
                        String volPrimordial = volumeValues[5];
                        String volCurrentOwner = volumeValues[6];
                        String volPreferredOwner = volumeValues[7];
                        // The fallback applies only when CurrentOwner was absent. PreferredOwner
                        // is then also taken from the lower-case pair, even if the capitalised one
                        // was present.
                        if (volCurrentOwner.equals("Not Available")) {
                            volCurrentOwner = volumeValues[8];
                            volPreferredOwner = volumeValues[9];
                        }
                        // Page83Name supplies the WWN stored on the LUN record.
                        String wwn = volumeValues[11];
                        HPMSA2312Util.addHPMSA2312StorageVolumeRow(msa2312DO, raidDeviceId, raidMOName, volName, volOpStatus, volTotalCapacity, volFreeCapacity, volUsedCapacity, volPrimordial, volCurrentOwner, volPreferredOwner, wwn);
                        String entity = "StorageVolume_" + storageVolumePk;
                        String message = entity + " ADDED ";
                        HashMap<String, String> eventProps = new HashMap<String, String>();
                        eventProps.put("category", "RAID");
                        // Every new volume first gets an informational event with severity 5 and
                        // status UP.
                        eventProps.put("severity", "5");
                        eventProps.put("sourceMoName", raidMOName);
                        eventProps.put("moName", storageVolumePk);
                        eventProps.put("eventMsg", message);
                        eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                        eventProps.put("status", "UP");
                        eventProps.put("componentName", "StorageVolume");
                        generateEvent(eventProps);

                        // The severity for the status event comes from
                        // SMIArrayUtil.getSeverityFromOperStatus, not from the pool or disk
                        // helpers in this class.
                        int stExSeverity = SMIArrayUtil.getSeverityFromOperStatus(volOpStatus);
                        message = "Storage Volume: " + storageVolumePk + " Status :: " + volOpStatus;
                        // The same eventProps map is reused, so sourceMoName, moName and
                        // sourceDisplayName carry over, while severity, message and status are
                        // replaced.
                        if (stExSeverity != 5) {
                            eventProps.put("category", "RAID");
                            eventProps.put("severity", String.valueOf(stExSeverity));
                            eventProps.put("eventMsg", message);
                            if (stExSeverity == 1) {
                                eventProps.put("status", "DOWN");
                            } else {
                                eventProps.put("status", "UP");
                            }
                            eventProps.put("componentName", "StorageVolume");
                            generateEvent(eventProps);
                        }

                    } catch (Exception extentEx) {
                        out.warning("Exception while processing StorageExtent :: " + volumePk + "::Message :" + extentEx.getMessage());
                        out.throwing("HPMSA2312Util", "updateStorageExtent", extentEx);
                    }
                } else if (resyncKeys.existingKeys.contains(volumePk)) {
                    String storageVolumePk = (UpdateUtil.getKeyValues(volumePk))[1];
                    // Known volume: only the status, the capacities and the WWN are refreshed. The
                    // owner and primordial columns keep the values written when the volume was
                    // added.
                    String storageVolArr[] = getValuesFromStExtentInst(storageVolumeInstList, storageVolumePk, new String[]{"OperationalStatus", "BlockSize", "NumberOfBlocks", "ConsumableBlocks", "Name", "Page83Name"});
                    if (storageVolArr != null && storageVolArr.length >= 1) {
                        String stVolOpStatus = storageVolArr[0];
                        double dleTotalCap = (new Double(storageVolArr[1]) * new Double(storageVolArr[2]));
                        double dleFreeCap = (new Double(storageVolArr[1]) * new Double(storageVolArr[3]));
                        String stVolTotalCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleTotalCap));
                        String stVolFreeCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleFreeCap));
                        String stVolUsedCap = HPMSA2312Util.convertBytesIntoKbUptoPb(Double.toString(dleTotalCap - dleFreeCap));
                        String lunName = storageVolArr[4];
                        String lunWWN = storageVolArr[5];
                        // updateStorageExtentExist writes the volume table and the LUN record. Its
                        // failures are logged inside it and show only as a false return, which
                        // this call ignores.
                        HPMSA2312Util.updateStorageExtentExist(msa2312DO, raidDeviceId, raidMOName, storageVolumePk, stVolOpStatus, stVolTotalCap, stVolFreeCap, stVolUsedCap, lunWWN);

                        int stExSeverity = SMIArrayUtil.getSeverityFromOperStatus(stVolOpStatus);
                        String message = "Storage Volume: " + storageVolumePk + " Status :: " + stVolOpStatus;
                        // As with pools, any severity other than 5 raises an event on every pass
                        // until the status changes.
                        if (stExSeverity != 5) {
                            HashMap<String, String> eventProps = new HashMap<String, String>();
                            eventProps.put("category", "RAID");
                            eventProps.put("severity", String.valueOf(stExSeverity));
                            eventProps.put("sourceMoName", raidMOName);
                            eventProps.put("moName", storageVolumePk);
                            eventProps.put("eventMsg", message);
                            eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                            if (stExSeverity == 1) {
                                eventProps.put("status", "DOWN");
                            } else {
                                eventProps.put("status", "UP");
                            }
                            eventProps.put("componentName", "StorageVolume");
                            generateEvent(eventProps);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure for one volume is logged and the loop continues. The key is still
                // cached at the end, so next time the volume counts as existing.
                out.warning("Exception while trying to Update StoragePool HP MSA2312 RAID : " + raidMOName + " StoragePool Name : " + volumePk + e.getMessage());
                out.throwing("HPMSA2312Util", "updateStoagePools", e);
                out.throwing(e);
            }
        }

        //For Deleted the Latest Keys
        for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
            // Volumes present last time but missing now are deleted and reported with severity 3
            // and status DOWN. Keys that do not split into two parts are skipped.
            String volumePk = (String) resyncKeys.deletedKeys.get(i);
            try {
                String delKeys[] = UpdateUtil.getKeyValues(volumePk);
                if (delKeys.length == 2) {
                    deleteStorageVolumes(msa2312DO, new Long(delKeys[0]), delKeys[1]);
                    String entity = "StorageVolume_" + delKeys[1];
                    String eventMessage = entity + " DELETED";
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put("category", "RAID");
                    eventProps.put("severity", "3");
                    eventProps.put("sourceMoName", raidMOName);
                    eventProps.put("moName", delKeys[1]);
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
                    eventProps.put("status", "DOWN");
                    eventProps.put("componentName", "StorageVolume");
                    generateEvent(eventProps);
                }
            } catch (Exception e) {
                out.warning("Exception while trying to Delete StorgeExtent HP MSA2312 RAID :" + volumePk);
                out.throwing("HPMSA2312Util", "updateStorageVolumes", e);
                out.throwing(e);
            }

        }

        // Stored as the previous keys for this array, so the next call compares against them
        // instead of the database.
        storageVolumePkList.put(raidMOName, latestStorageVolumePkList);

    }

    /**
     * Created on first use by printSql and kept for later calls.
     */
    private static Ansi92SQLGenerator gen = null;

    /**
     * Method to print SQL
     *
     * @param selectQuery
     * @throws Exception
     */
    public static void printSql(SelectQuery selectQuery) throws Exception {
        // Generates the ANSI SQL text only to log it at the finest level; the query itself is
        // neither changed nor run here.
        if (gen == null) {
            gen = new Ansi92SQLGenerator();
        }
        String sqlText = gen.getSQLForSelect(selectQuery);
        out.finest("QUERY STRING " + sqlText);
    }

    /**
     * Update the status of the controllers port.
     *
     * @param msa2312DO
     * @param portId
     * @param status
     * @return
     * @throws Exception
     */
    public static String updateRaidControllerPortStatus(DataObject msa2312DO, String portId, String status) throws Exception {
        // Stays -1 when no FcPort row has this FC_ID. The update below and the returned name then
        // use -1 as the device id.
        long portDeviceId = -1;
        SelectQuery selectQuery = new SelectQueryImpl(new Table("FcPort"));
        selectQuery.addSelectColumn(new Column("FcPort", "PORT_ID"));
        // FcPort maps a port's FC_ID to its PORT_ID, the device id under which the Port row and
        // the MO name are looked up.
        Criteria criteria = new Criteria(new Column("FcPort", "FC_ID"), portId, 0);
        selectQuery.setCriteria(criteria);

        RelationalAPI relApi = RelationalAPI.getInstance();
        Connection con = relApi.getConnection();
        DataSet ds = null;

        // The SQL text is logged before the query runs.
        printSql(selectQuery);
        try {
            ds = relApi.executeQuery(selectQuery, con);
            // If several rows match, the last one read supplies the id. getValue(1) is the first
            // select column, PORT_ID, cast to Long.
            while (ds.next()) {
                portDeviceId = (((Long) (Long) ds.getValue(1)));
            }
        } catch (Exception e) {
            // A query failure goes back to the caller after the finally closes the DataSet and
            // Connection, so no status update happens.
            throw e;
        } finally {
            if (ds != null) {
                ds.close();
            }
            if (con != null) {
                con.close();
            }
        }
        //Update OPER_STATUS of the port
        try {
            Hashtable keyColumn = new Hashtable();
            // Port is keyed on DEVICE_ID, which holds the PORT_ID found above.
            keyColumn.put("DEVICE_ID", portDeviceId);
            SANDBUtil.updateCellValueBasedOnDeviceId(msa2312DO, keyColumn, "Port", "OPER_STATUS", status);
        } catch (Exception e) {
            // A failed status update is only logged, and the MO name is still returned.
            out.warning("Exception while trying to update  CONTROLLER_STATE for RaidControllerPort : port ID :: " + portId);
            out.throwing(e);
        }//End of catch
        // Returns the MO name looked up for portDeviceId, including when it is still -1.
        return MODBUtil.getInstance().getMONameForId(portDeviceId);
    }//updateRaidControllerPortStatus
}//End of HPMSA2312Util
