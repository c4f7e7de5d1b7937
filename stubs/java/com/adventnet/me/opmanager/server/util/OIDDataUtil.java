/* Stand-in for the host's device-type catalogue (com.adventnet.me.opmanager.server.util.OIDDataUtil):
 * getCategoryName gives the category (RAID, TapeLibrary, FCSwitch, ...) of a device type from the host's
 * device-type tables (DevicePackage, DevicePackageToCategory, CategoryDefinition), "Unknown" for a type that
 * is not there. */
package com.adventnet.me.opmanager.server.util;

public class OIDDataUtil {
	private static final OIDDataUtil INSTANCE = new OIDDataUtil();

	public static OIDDataUtil getInstance() {
		return INSTANCE;
	}

	public String getCategoryName(String deviceType) {
		Object category = MODBUtil.value("SELECT cd.CATEGORYNAME FROM DevicePackage dp"
				+ " JOIN DevicePackageToCategory dc ON dc.DEVICETYPEID = dp.DEVICETYPEID"
				+ " JOIN CategoryDefinition cd ON cd.CATEGORYID = dc.CATEGORYID WHERE dp.DEVICETYPE = ?", deviceType);
		return category == null ? "Unknown" : (String) category;
	}
}
