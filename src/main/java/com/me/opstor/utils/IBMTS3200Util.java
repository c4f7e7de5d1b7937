/*
 * Holds SNMP OID tables for two related tape library subtrees and turns the integer codes read
 * from them into this product's severity numbers and display strings. Each OID table has two rows
 * that list matching suffixes under different prefixes; the comments mark the second row for 3200.
 * The status decoders feed the two update methods. Those methods write the decoded text into the
 * TapeLibrary or IBMTS3200TapeLibrary table for one device. The two add methods build new library
 * and drive rows in a DataObject the caller supplies. Beyond the logger and the constant tables,
 * nothing is shared between calls.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;

public class IBMTS3200Util
{
    /**
     * Used only by the two update methods, to log failures they catch.
     */
    private static SANLogger out = new SANLogger(IBMTS3200Util.class.getName());


    /**
     * In every table here, index 0 uses one prefix and index 1 the other, so the same index picks
     * the same prefix across all tables.
     */
    public static final String[] DEVICE_NAME = {
        ".1.3.6.1.4.1.2.6.211.1.1.0",
        ".1.3.6.1.4.1.2.6.210.1.1.0"
     };

    /**
     * Holds the same OIDs as the first column of LIBRARY_GLOBAL_STATUS_OIDS,
     * LIBRARY_BASIC_ATTRIBUTES and IBM_LIBRARYSTATUS_OID.
     */
    public static final String[] IBM_GLOBAL_STATUS_OID = {
        ".1.3.6.1.4.1.2.6.211.2.1.0",
        ".1.3.6.1.4.1.2.6.210.2.1.0"
     };
     /**
      * Unlike the scalar OIDs above, these have no trailing .0. They are the same OIDs as the
      * second entry of LIBRARY_STATE_ATTRIBUTES.
      */
     public static final String[] IBM_FAULTSEVERITY_OID = {
        ".1.3.6.1.4.1.2.6.211.3.1.1.23", //lcmLibraryOpStatus
        ".1.3.6.1.4.1.2.6.210.3.1.1.23"
    };
    /**
     * Each row pairs the global status OID with the next scalar under the same prefix, ending
     * .2.2.0.
     */
    public static final String[][] LIBRARY_GLOBAL_STATUS_OIDS = {
        {".1.3.6.1.4.1.2.6.211.2.1.0", ".1.3.6.1.4.1.2.6.211.2.2.0"},
        {".1.3.6.1.4.1.2.6.210.2.1.0", ".1.3.6.1.4.1.2.6.210.2.2.0"}
    };

    /**
     * The rows differ in length: row 0 has six OIDs and row 1 only three, ending at suffix .21.
     * Any loop over a row must use that row's own length, not row 0's.
     */
    public static final String[][] IBM_LIBRARYSTATUS_OID = {
        {".1.3.6.1.4.1.2.6.211.2.1.0",//LibGlobalStatus
            ".1.3.6.1.4.1.2.6.211.3.1.1.20",
            ".1.3.6.1.4.1.2.6.211.3.1.1.21",
            ".1.3.6.1.4.1.2.6.211.3.1.1.22",  // lcmgrDoorStatus
            ".1.3.6.1.4.1.2.6.211.3.1.1.23", //lcmLibraryOpStatus
            ".1.3.6.1.4.1.2.6.211.3.1.1.24"},//lcmEEAccessStatus

        {".1.3.6.1.4.1.2.6.210.2.1.0",
            ".1.3.6.1.4.1.2.6.210.3.1.1.20",
            ".1.3.6.1.4.1.2.6.210.3.1.1.21"}
    };

    /**
     * Per the inline names, each row holds global status, current product version and serial
     * number, in that order, so a position means the same attribute in both rows.
     */
    public static final String[][] LIBRARY_BASIC_ATTRIBUTES = {
        {".1.3.6.1.4.1.2.6.211.2.1.0",//libGlobalStatus
                ".1.3.6.1.4.1.2.6.211.1.4.0",  //productVersionCurrent
        ".1.3.6.1.4.1.2.6.211.1.2.0"}, //SerialNumber

        //for 3200
        {".1.3.6.1.4.1.2.6.210.2.1.0",//LibGlobalStatus
                ".1.3.6.1.4.1.2.6.210.1.4.0",  //productVersionCurrent
        ".1.3.6.1.4.1.2.6.210.1.2.0"} //SerialNumber
    };

    /**
     * Each row holds twelve column OIDs, suffixes .10 through .21 in order, so position n maps to
     * suffix n + 10. Positions 10 and 11 have no name in the comments. Both rows share length and
     * order.
     */
    public static final String[][] LIBRARY_ATTRIBUTES = {
        {".1.3.6.1.4.1.2.6.211.3.1.1.10",//lcmraUsedGet
            ".1.3.6.1.4.1.2.6.211.3.1.1.11",//lcmraUsedPut
            ".1.3.6.1.4.1.2.6.211.3.1.1.12",//lcmraFreeGet
            ".1.3.6.1.4.1.2.6.211.3.1.1.13",//lcmraFreePut
            ".1.3.6.1.4.1.2.6.211.3.1.1.14",//lcmCartridgesSlots
            ".1.3.6.1.4.1.2.6.211.3.1.1.15",//lcmDrivesTotal
            ".1.3.6.1.4.1.2.6.211.3.1.1.16",//lcmManualloadSlots
            ".1.3.6.1.4.1.2.6.211.3.1.1.17",//lcmInterfacesTotal
            ".1.3.6.1.4.1.2.6.211.3.1.1.18",//lcmDriveMaxLoadtime
            ".1.3.6.1.4.1.2.6.211.3.1.1.19",//lcmDriveUnloadTime
            ".1.3.6.1.4.1.2.6.211.3.1.1.20",
            ".1.3.6.1.4.1.2.6.211.3.1.1.21"
            },

            //for 3200
        {".1.3.6.1.4.1.2.6.210.3.1.1.10",//lcmraUsedGet
            ".1.3.6.1.4.1.2.6.210.3.1.1.11",//lcmraUsedPut
            ".1.3.6.1.4.1.2.6.210.3.1.1.12",//lcmraFreeGet
            ".1.3.6.1.4.1.2.6.210.3.1.1.13",//lcmraFreePut
            ".1.3.6.1.4.1.2.6.210.3.1.1.14",//lcmCartridgesSlots
            ".1.3.6.1.4.1.2.6.210.3.1.1.15",//lcmDrivesTotal
            ".1.3.6.1.4.1.2.6.210.3.1.1.16",//lcmManualloadSlots
            ".1.3.6.1.4.1.2.6.210.3.1.1.17",//lcmInterfacesTotal
            ".1.3.6.1.4.1.2.6.210.3.1.1.18",//lcmDriveMaxLoadtime
            ".1.3.6.1.4.1.2.6.210.3.1.1.19",//lcmDriveUnloadTime
            ".1.3.6.1.4.1.2.6.210.3.1.1.20",
            ".1.3.6.1.4.1.2.6.210.3.1.1.21"
        }
    };
    /**
     * These are the same three state columns, .22 to .24, as the tail of row 0 of
     * IBM_LIBRARYSTATUS_OID, in the same order for both prefixes.
     */
    public static final String[][] LIBRARY_STATE_ATTRIBUTES = {
        {".1.3.6.1.4.1.2.6.211.3.1.1.22",// lcmgrDoorStatus
            ".1.3.6.1.4.1.2.6.211.3.1.1.23", //lcmLibraryOpStatus
            ".1.3.6.1.4.1.2.6.211.3.1.1.24" //lcmEEAccessStatus
        },

            //for 3200
            {".1.3.6.1.4.1.2.6.210.3.1.1.22",
            ".1.3.6.1.4.1.2.6.210.3.1.1.23",
            ".1.3.6.1.4.1.2.6.210.3.1.1.24"}
    };

    /**
     * Each row holds fourteen drive column OIDs: suffix .1, then .4, then .7 through .18 with no
     * gaps. From position 2 onward, position n maps to suffix n + 5; for example, position 13
     * gives .18.
     */
    public static final String[][] DRIVE_ATTRIBUTES = {
        {".1.3.6.1.4.1.2.6.211.3.2.1.1",
                ".1.3.6.1.4.1.2.6.211.3.2.1.4",
                ".1.3.6.1.4.1.2.6.211.3.2.1.7",
                ".1.3.6.1.4.1.2.6.211.3.2.1.8",
                ".1.3.6.1.4.1.2.6.211.3.2.1.9",
                ".1.3.6.1.4.1.2.6.211.3.2.1.10",
                ".1.3.6.1.4.1.2.6.211.3.2.1.11",
                ".1.3.6.1.4.1.2.6.211.3.2.1.12",
                ".1.3.6.1.4.1.2.6.211.3.2.1.13",
                ".1.3.6.1.4.1.2.6.211.3.2.1.14",
                ".1.3.6.1.4.1.2.6.211.3.2.1.15",
                ".1.3.6.1.4.1.2.6.211.3.2.1.16",
                ".1.3.6.1.4.1.2.6.211.3.2.1.17",
                ".1.3.6.1.4.1.2.6.211.3.2.1.18"

        },
        {".1.3.6.1.4.1.2.6.210.3.2.1.1",
                ".1.3.6.1.4.1.2.6.210.3.2.1.4",
                ".1.3.6.1.4.1.2.6.210.3.2.1.7",
                ".1.3.6.1.4.1.2.6.210.3.2.1.8",
                ".1.3.6.1.4.1.2.6.210.3.2.1.9",
                ".1.3.6.1.4.1.2.6.210.3.2.1.10",
                ".1.3.6.1.4.1.2.6.210.3.2.1.11",
                ".1.3.6.1.4.1.2.6.210.3.2.1.12",
                ".1.3.6.1.4.1.2.6.210.3.2.1.13",
                ".1.3.6.1.4.1.2.6.210.3.2.1.14",
                ".1.3.6.1.4.1.2.6.210.3.2.1.15",
                ".1.3.6.1.4.1.2.6.210.3.2.1.16",
                ".1.3.6.1.4.1.2.6.210.3.2.1.17",
                ".1.3.6.1.4.1.2.6.210.3.2.1.18"
        }
    };

   /*
    * Get the corresponding SAN severity for the Severit of an object passed as an
    * integer value from snmp agent
    */
    public static int getSANSeverity(int tlSeverity) throws Exception
    {
        // Lower numbers are more severe on this scale. Agent code 4 (fatal) maps to 1, code 1 to
        // 2, code 2 to 3, and code 3 (OK) to 5. The default case keeps 5, so any other code,
        // including 0 or a negative one, reads the same as OK.
        int severity = 5;
        switch (tlSeverity)
        {
            case 1:
                // Critical
                severity = 2;
                break;
            case 2:
                // Warning
                severity = 3;
                break;
            case 3:
                // OK
                severity = 5;
                break;
            case 4:
                // Fatal
                severity = 1;
                break;
            default:
                // Unknown
                severity = 5;
                break;
        }
        return severity;
    }

// Method to obtain the severity level from the corresponding snmp code
    public static int getSeverityForLibraryGlobalStatus(int libraryStatus) throws Exception
    {
        // Maps the six global status codes onto the same scale: 6 to 1, 5 to 2, 4 to 3, 2 to 4, 3
        // to 5, and 1 (other) to 6, the only result above OK. A code outside 1 to 6 matches no
        // case and keeps the initial 5, so it looks OK rather than unknown.
        int severity = 5;
        switch (libraryStatus)
        {
            case 1:
                // Other
                severity = 6;
                break;
            case 2:
                // Unknown
                severity = 4;
                break;
            case 3:
                // OK
                severity = 5;
                break;
            case 4:
                // Non-Critical
                severity = 3;
                break;
            case 5:
                // Critical
                severity = 2;
                break;
            case 6:
                // Non-Recoverable
                severity = 1;
                break;
        }
        return severity;
    }

// Method to obtain the corresponding Tape Library Status string from the corresponding snmp code
    public static String getLibraryStatus(int libraryStatus) throws Exception
    {
        // Returned unchanged for any code outside 1 to 6. The cases follow the same codes as
        // getSeverityForLibraryGlobalStatus; for example, code 5 gives Critical here and severity
        // 2 there.
        String response = "Not Available";
        switch (libraryStatus)
        {
            case 1:
                // Other
                response = "Other";
                break;
            case 2:
                // Unknown
                response = "Unknown";
                break;
            case 3:
                // OK
                response = "Ok";
                break;
            case 4:
                // Non-Critical
                response = "Non-Critical";
                break;
            case 5:
                // Critical
                response = "Critical";
                break;
            case 6:
                // Non-Recoverable
                response = "Non-Recoverable";
                break;
        }

        return response;
    }

    /* Method to obtain the corresponding Library Door Status string from 
     * corresponding snmp code
     */
    public static String getDoorState(int doorStatus) throws Exception
    {
        // Codes 1 to 4 map to Unknown, Open, Closed and Locked. Any other code, such as 0, yields
        // Not Available, which updateLibraryDoorStatus then stores as is.
        String response = "Not Available";
        switch (doorStatus)
        {
            case 1:
                // Unknown
                response = "Unknown";
                break;
            case 2:
                // Open
                response = "Open";
                break;
            case 3:
                // Closed
                response = "Closed";
                break;
            case 4:
                // Locked
                response = "Locked";
                break;
        }
        return response;
    }

    /* Method to obtain the corresponding ImportExport State string
     * from the given snmp code
     */
    public static String getImportExportState(int importExportState) throws Exception
    {
        // Holds a copy of the getDoorState mapping, not a call to it, so editing one does not
        // change the other.
        String response = "Not Available";
        switch (importExportState)
        {
            case 1:
                // Unknown
                response = "Unknown";
                break;
            case 2:
                // Open
                response = "Open";
                break;
            case 3:
                // Closed
                response = "Closed";
                break;
            case 4:
                // Locked
                response = "Locked";
                break;
        }
        return response;
    }

    /*
     * Inserts a row with the library specific properties into the 
     * IBMTS3200TapeLibrary table given as dataobject parameter 
     * with the corresponding table columns set with the respective values passed as parameters
     *
     */
    public static void addIBMTS3200TapeLibraryRow(DataObject libraryObject, 
        long libraryDeviceId, String importExportCount,
        String numberOfTransportElement, String libraryMoves,
        String slotFetchRetries, String slotStowRetries,
        String driveFetchRetries, String driveStowRetries,
        String doorState, String importExportState) throws Exception
    {
        // Every value except DEVICE_ID is stored as the String given, with no parsing or range
        // check. The row is keyed by DEVICE_ID, the same column updateLibraryDoorStatus later
        // matches on in this table.
        Row row = new Row("IBMTS3200TapeLibrary");
        row.set("DEVICE_ID", libraryDeviceId);
        row.set("IMPORT_EXPORT_COUNT", importExportCount);
        row.set("NUM_TRANSPORT_ELEMENTS", numberOfTransportElement);
        row.set("LIBRARY_MOVES", libraryMoves);
        row.set("SLOT_FETCH_RETRIES", slotFetchRetries);
        row.set("SLOT_STOW_RETRIES", slotStowRetries);
        row.set("DRIVE_FETCH_RETRIES", driveFetchRetries);
        row.set("DRIVE_STOW_RETRIES", driveStowRetries);
        row.set("DOOR_STATE", doorState);
        row.set("IMPORT_EXPORT_STATE", importExportState);
        libraryObject.addRow(row);
    }

    /*
     * Inserts a row with the drive specific properties into the
     * IBMTS3200LibraryTapeDrive table given as dataobject parameter 
     * with the corresponding table columns set with the respective values passed as parameters
     */
    public static void addIBMTS3200LibraryTapeDriveRow(DataObject libraryObject, 
        long libraryDriveId, String driveMotionHours, String driveClean,
        String driveLoads, String softWriteError,
        String hardWriteError, String softReadError,
        String hardReadError) throws Exception
    {
        // Follows the same pattern for drives: DEVICE_ID takes the id passed as libraryDriveId,
        // and each load and error counter is stored as the String given.
        Row row = new Row("IBMTS3200LibraryTapeDrive");
        row.set("DEVICE_ID", libraryDriveId);
        row.set("DRIVE_MOTION_HOURS", driveMotionHours);
        row.set("DRIVE_CLEAN", driveClean);
        row.set("DRIVE_LOADS", driveLoads);
        row.set("SOFT_WRITE_ERROR", softWriteError);
        row.set("HARD_WRITE_ERROR", hardWriteError);
        row.set("SOFT_READ_ERROR", softReadError);
        row.set("HARD_READ_ERROR", hardReadError);
        libraryObject.addRow(row);
    }

    /* Method to update Library Status of the given Tape Library 
     */
    public static boolean updateLibraryStatus(DataObject ibmtsDO, long libraryDeviceId, int libraryStatus) throws Exception
    {
        try
        {
            // An unrecognised code still goes through and writes Not Available, so a true result
            // only means the cell update did not throw.
            String strLibraryStatus = getLibraryStatus(libraryStatus);

            //to update libraryState of TapeLibrary
            Hashtable keyColumn = new Hashtable();
            // The key map holds the one column to match, with the long boxed to Long. The write
            // goes to the generic TapeLibrary table, not the IBMTS3200TapeLibrary table used for
            // door state.
            keyColumn.put("DEVICE_ID", libraryDeviceId);
            SANDBUtil.updateCellValueBasedOnDeviceId(ibmtsDO, keyColumn, "TapeLibrary", "LIBRARY_STATE", strLibraryStatus);
            return true;
        }
        catch (Exception e)
        {
            // Failures are logged and reported as a false return rather than thrown, even though
            // the method declares throws Exception.
            out.warning("Exception while trying to update  LIBRARY_STATE for Tape Library:" + libraryDeviceId);
            out.throwing(e);
        }
        return false;
    }
    
    /* 
   * Method to update DOOR_STATE of the given Tape Library 
   */
    public static boolean updateLibraryDoorStatus(DataObject ibmtsDO, long libraryDeviceId, int libraryDoorStatus) throws Exception
    {
        try
        {

            // The code is decoded before the write; for example, code 2 writes Open into
            // DOOR_STATE of the IBMTS3200TapeLibrary row whose DEVICE_ID matches.
            String strDoorStatus = getDoorState(libraryDoorStatus);
            Hashtable keyColumn = new Hashtable();
            keyColumn.put("DEVICE_ID", libraryDeviceId);

            SANDBUtil.updateCellValueBasedOnDeviceId(ibmtsDO, keyColumn, "IBMTS3200TapeLibrary", "DOOR_STATE", strDoorStatus);
            return true;
        }
        catch (Exception e)
        {
            out.warning("Exception while trying to update  DOOR_STATE for Tape Library:" + libraryDeviceId);
            out.throwing(e);
        }
        return false;
    }   
}
