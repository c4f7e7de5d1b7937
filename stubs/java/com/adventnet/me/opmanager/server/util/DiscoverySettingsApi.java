/* Stand-in for the host's discovery settings (com.adventnet.me.opmanager.server.util.DiscoverySettingsApi):
 * answers whether a device is already managed, from the ManagedObject table (NAME, DNSNAME, IPADDRESS). */
package com.adventnet.me.opmanager.server.util;

public class DiscoverySettingsApi {
	private static final DiscoverySettingsApi HANDLE = new DiscoverySettingsApi();

	public static DiscoverySettingsApi getHandle() {
		return HANDLE;
	}

	/** Whether a managed object of that name (in any case) exists. */
	public boolean isMOPresent(String name) {
		return MODBUtil.value("SELECT 1 FROM ManagedObject WHERE LOWER(NAME) = LOWER(?)", name) != null;
	}

	/** Whether the name is the DNS name of a managed object. */
	public boolean isItDNSName(String name) {
		return MODBUtil.value("SELECT 1 FROM ManagedObject WHERE LOWER(DNSNAME) = LOWER(?)", name) != null;
	}

	/** The name of the managed object with that IP address (the first one added), or null. */
	public String getMONameFromIpAddress(String ipAddress) {
		return (String) MODBUtil.value("SELECT NAME FROM ManagedObject WHERE IPADDRESS = ? ORDER BY MOID LIMIT 1", ipAddress);
	}
}
