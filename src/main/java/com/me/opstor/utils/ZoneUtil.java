/*
 * Gathers a device's zone information into a new DataObject, first through FcFaZoneUtil and, if
 * that does not return SUCCESS, through a vendor-specific CLI utility chosen from the device's
 * vendor or model id. The DataObject is written to the database only when the final result is
 * SUCCESS, so a failed retrieval stores nothing.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;

import java.util.Properties;

public class ZoneUtil {

	public static final int PARSER_FAILURE = 0;
	public static final int SUCCESS = 1;
	public static final int SYNTAX_MISMATCH = 2;
	public static final int UNKNOWN_ERROR = 3;
	static SANLogger out = new SANLogger(McDataZoneUtil.class.getName());

	public static int populateZoneInfo(Properties props, Long deviceId, String moName) {
		Properties moProps = DeviceCliUtil.getMOProps(moName);
		// The first retrieval call always overwrites this value, so UNKNOWN_ERROR is only the type
		// of result the method starts from.
		int zoneResult = UNKNOWN_ERROR;
		DataObject zoneDO = DataAccess.constructDataObject();
		zoneResult = FcFaZoneUtil.retrieveAndUpdateZoneInfo(zoneDO, moProps, deviceId);
		if (zoneResult == SUCCESS) {
			out.info("Zone Information Retreived Successfully via FCMGMT_40 Mib");
		} else {
			out.warning("Unable to retreive Zone information via FCMGMT_40 Mib. Trying Device CLI");
			// CLI login details come from the caller's props and are added to the managed object's
			// properties. The caller's "prompt" key is stored as "cliprompt".
			moProps.put("username",
					props.getProperty("username"));
			moProps.put("password",
					props.getProperty("password"));
			moProps.put("loginprompt",
					props.getProperty("loginprompt"));
			moProps.put("passwordprompt",
					props.getProperty("passwordprompt"));
			moProps.put("cliprompt",
					props.getProperty("prompt"));
			String vendor = SANDBUtil.getVendorFromDeviceId(deviceId);
			vendor = vendor.toLowerCase();
			// Vendor checks run in order: a name containing "brocade", then "mcdata", then a
			// modelId containing "8", which also goes to the Brocade utility. If none match,
			// zoneResult keeps the failed value from the first attempt.
			if (vendor.toLowerCase().indexOf("brocade") != -1) {
				zoneResult = BrocadeZoneUtil.retrieveAndUpdateZoneInfo(zoneDO, moProps, deviceId);
			} else if (vendor.toLowerCase().indexOf("mcdata") != -1) {
				zoneResult = McDataZoneUtil.retrieveAndUpdateZoneInfo(zoneDO, moProps, deviceId);
			} else if (moProps.getProperty("modelId").indexOf("8") != -1) {
				zoneResult = BrocadeZoneUtil.retrieveAndUpdateZoneInfo(zoneDO, moProps, deviceId);
			}

		}
		// A failure while adding the DataObject is logged and turns a SUCCESS into UNKNOWN_ERROR,
		// so callers see the save failure.
		if (zoneResult == SUCCESS) {
			try {
				DataAccess.add(zoneDO);
			} catch (Exception e) {
				out.throwing(e);
				zoneResult = UNKNOWN_ERROR;
			}
		}
		return zoneResult;
	}

}
