/*
 * Helpers for a RAID device. Two methods turn numeric status strings into labels, and three add
 * battery-unit, CE fan and CE thermal-sensor rows keyed by RAID_ID to a DataObject. Five more
 * change one status cell in an existing row through SANDBUtil.updateCellValueBasedOnDeviceId,
 * matching on RAID_ID plus a component identifier. The add and update methods use the same table
 * and column names, so a row added with one identifier can later be updated by passing that
 * identifier back.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;

public class FujitsuRaidUtil {

	private static SANLogger out = new SANLogger(FujitsuRaidUtil.class.getName());

	public static final String[] DISK_ATTRIBUTES = new String[] {
		".1.3.6.1.4.1.211.1.21.1.20.2.25.2.1.2",
		".1.3.6.1.4.1.211.1.21.1.20.2.25.2.1.9",
		".1.3.6.1.4.1.211.1.21.1.20.2.25.2.1.3"
	};

	/**
	 * Parses conStatus as a decimal int. Null or non-numeric text, and any value outside 1 to 6,
	 * gives Not Available; for example, 3 gives WARNING.
	 */
	public static String getStatus(String conStatus) {
		int status = -1; 
		try {
			status = Integer.parseInt(conStatus);
		}
		catch ( Exception e) {
			return "Not Available";
		}
		switch ( status ) {
		case 1:
			return "NORMAL";
		case 2:
			return "ALARM";
		case 3:
			return "WARNING";
		case 4:
			return "INVALID";
		case 5:
			return "MAINTENANCE";
		case 6:
			return "UNDEFINED";
		default:
			return "Not Available";
		}
	}

	/**
	 * Same scheme as getStatus, but the known codes are 1 to 7 and 0x40 to 0x42 (64 to 66). So the
	 * string 65 maps to SPARE, while 8 to 63 give Not Available.
	 */
	public static String diskStatus (String dStatus ){
		int status = -1;
		try {
			status = Integer.parseInt(dStatus);
		}
		catch(Exception e) {
			return "Not Available"; 
		}
		switch (status) {
		case 1:
			return "AVAILABLE";
		case 2:
			return "BROKEN";
		case 3:
			return "NOTAVAILABLE";
		case 4:
			return "NOTSUPPORTED";
		case 5:
			return "PRESENT";
		case 6:
			return "READING";
		case 7:
			return "RECOVERING";
		case 0x40:
			return "PARTBROKEN";
		case 0x41:
			return "SPARE";
		case 0x42:
			return "FORMATTING";
		default: 
			return "Not Available";
		}		
	}

	
	
	// Updating the BTU DataObject 
	public static void addFujitsuRaidBatteryUnitRow( DataObject dataObject , long raidDeviceId , String batteryIdentifier , String batteryStatus ) throws Exception {
		// Exceptions from Row.set or addRow are not caught in this or the two add methods below,
		// and reach the caller.
		Row raidBatteryUnitRow = new Row( "FujitsuRaidBatteryUnit" );
		raidBatteryUnitRow.set( "RAID_ID" , raidDeviceId );
		raidBatteryUnitRow.set("BTU_IDENTIFIER", batteryIdentifier     );
		raidBatteryUnitRow.set("BTU_STATUS",     batteryStatus         );
		dataObject.addRow(raidBatteryUnitRow);
	}
	
	
	// Updating the CEFan DataObject 
	public static void addFujitsuRaidCEFanRow( DataObject dataObject , long deviceId , String fanId , String fanStatus ) throws Exception {
		Row ceFanRow =  new Row(  "FujitsuRaidCEFan" );
		ceFanRow.set("RAID_ID" , deviceId );
		ceFanRow.set("CEFAN_ID" , fanId);
		ceFanRow.set("CEFAN_STATUS" , fanStatus);
		dataObject.addRow(ceFanRow);
	}
	
	// Updating the CE thermal sensor DataObject 
	public static void addFujitsuRaidCEThermalSensorRow(DataObject dataObject , long deviceId , String thermalId , String thermalStatus ) throws Exception {
		Row ceThermalSensorRow = new Row(  "FujitsuRaidCEThermalSensor" );
		ceThermalSensorRow.set( "RAID_ID" , deviceId );
		ceThermalSensorRow.set( "CE_THERMAL_ID", thermalId );
		ceThermalSensorRow.set( "CE_THERMAL_STATUS" , thermalStatus );
		dataObject.addRow(ceThermalSensorRow);
	}
	

	// Updating the disk state in the DataObject
	public static boolean updateDiskStatus(  DataObject  fujitsuDO, Long deviceID, String diskIdentifier, String diskState ) throws Exception {
		// Updates DISK_STATE in the DiskDrive table, keyed by RAID_ID and DISK_IDENTIFIER.
		// Hashtable.put throws NullPointerException for a null deviceID or diskIdentifier; the
		// catch turns that, like any failure of the update itself, into a false return.
		try {
			Hashtable keyColumns = new Hashtable();
			keyColumns.put( "RAID_ID"  , deviceID);
			keyColumns.put("DISK_IDENTIFIER" , diskIdentifier);
			SANDBUtil.updateCellValueBasedOnDeviceId ( fujitsuDO, keyColumns,
					"DiskDrive", "DISK_STATE" ,  diskState );
			return true;
		}
		catch (Exception e) {
			out.warning("Exception while trying to update values for Raid for DEVICE_ID: " + deviceID);
			return false;
		}
	}

	// Updating the battery unit status in the DataObject
	public static boolean updateBatteryStatus(  DataObject  fujitsuDO, Long deviceID, String batteryIdentifier, String batteryStatus ) throws Exception {
		// Same pattern for the battery-unit table; false signals that a put or the update threw.
		try {
			Hashtable keyColumns = new Hashtable();
			keyColumns.put( "RAID_ID"  , deviceID);
			keyColumns.put("BTU_IDENTIFIER" , batteryIdentifier);
			SANDBUtil.updateCellValueBasedOnDeviceId ( fujitsuDO, keyColumns,
					"FujitsuRaidBatteryUnit", "BTU_STATUS" ,  batteryStatus );
			return true;
		}
		catch (Exception e) {
			out.warning("Exception while trying to update values for Raid for DEVICE_ID: " + deviceID);
			return false;
		}
	}

	// Updating the CE fan status in the DataObject
	public static boolean updateCEFanStatus(  DataObject  fujitsuDO, Long deviceID, String fanId, String fanStatus ) throws Exception {
		// Unlike the disk and battery updates, this one returns true even after an exception, so a
		// failure shows only as the logged warning.
		try {
			Hashtable keyColumns = new Hashtable();
			keyColumns.put( "RAID_ID"  , deviceID);		
			keyColumns.put("CEFAN_ID" , fanId);
			SANDBUtil.updateCellValueBasedOnDeviceId ( fujitsuDO, keyColumns,
					"FujitsuRaidCEFan", "CEFAN_STATUS" ,  fanStatus );
		}
		catch (Exception e) {
			out.warning("Exception while trying to update values for Raid for DEVICE_ID: " + deviceID);
		}
		return true;
	}

	// Updating the CE thermal sensor status in the DataObject
	public static boolean updateCEThermalSensorStatus(  DataObject  fujitsuDO, Long deviceID, String thermalId, String thermalSensorStatus ) throws Exception {
		// Also returns true whatever happens; the key pairs RAID_ID with CE_THERMAL_ID.
		try {
			Hashtable keyColumns = new Hashtable();
			keyColumns.put( "RAID_ID"  , deviceID);		
			keyColumns.put("CE_THERMAL_ID" , thermalId);
			SANDBUtil.updateCellValueBasedOnDeviceId ( fujitsuDO, keyColumns,
					"FujitsuRaidCEThermalSensor", "CE_THERMAL_STATUS" ,  thermalSensorStatus );
		}
		catch (Exception e) {
			out.warning("Exception while trying to update values for Raid for DEVICE_ID: " + deviceID);
		}
		return true;
	}

	// Updating the RAID controller state in the DataObject
	public static boolean updateRAIDControllerStatus(  DataObject  fujitsuDO, Long deviceID, String controllerName, String controllerState ) throws Exception {
		// Updates CONTROLLER_STATE in the RaidController table, keyed by RAID_ID and
		// CONTROLLER_NAME, and returns true even after a logged exception.
		try {
			Hashtable keyColumns = new Hashtable();
			keyColumns.put( "RAID_ID"  , deviceID);		
			keyColumns.put("CONTROLLER_NAME" , controllerName);
			SANDBUtil.updateCellValueBasedOnDeviceId ( fujitsuDO, keyColumns,
					"RaidController", "CONTROLLER_STATE" ,  controllerState );
		}
		catch (Exception e) {
			out.warning("Exception while trying to update values for Raid for DEVICE_ID: " + deviceID);
		}
		return true;
	}

}
