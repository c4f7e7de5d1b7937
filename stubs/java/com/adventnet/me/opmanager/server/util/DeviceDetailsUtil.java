/* Stand-in for the host's device details (com.adventnet.me.opmanager.server.util.DeviceDetailsUtil): the type of
 * a managed object, from the ManagedObject table. */
package com.adventnet.me.opmanager.server.util;

public class DeviceDetailsUtil {

	/** The TYPE of the managed object of that name, or null when there is none. */
	public static String getDeviceType(String moName) {
		return (String) MODBUtil.value("SELECT TYPE FROM ManagedObject WHERE NAME = ?", moName);
	}
}
