/* Stand-in for the host's device database helper (com.adventnet.me.opmanager.server.util.OpManagerDBUtil): a
 * managed object's address and display name from the ManagedObject table, the default interface of a node
 * (table DeviceInterface), and the business-view filter of report queries. The stand-in has no business views:
 * no user is limited to some devices, so the filter is empty. */
package com.adventnet.me.opmanager.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import com.adventnet.db.api.RelationalAPI;

public class OpManagerDBUtil {
	private static final OpManagerDBUtil INSTANCE = new OpManagerDBUtil();

	public static OpManagerDBUtil getInstance() {
		return INSTANCE;
	}

	/** The IP address of the managed object of that name, or null. */
	public static String getIPAddress(String moName) {
		return (String) MODBUtil.value("SELECT IPADDRESS FROM ManagedObject WHERE NAME = ?", moName);
	}

	/** The display name of the managed object of that name (its name when it has none), or null when there is no such object. */
	public String getDisplayName(String moName) {
		if (MODBUtil.getInstance().getMoID(moName) < 0) {
			return null;
		}
		String display = (String) MODBUtil.value("SELECT DISPLAYNAME FROM ManagedObject WHERE NAME = ?", moName);
		return display == null ? moName : display;
	}

	/** Records the node's default interface: its address and netmask. */
	public void addDefaultInterface(String moName, String ipAddress, String netMask) throws SQLException {
		try (Connection conn = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = conn.prepareStatement("INSERT INTO DeviceInterface (MONAME, IPADDRESS, NETMASK) VALUES (?, ?, ?)"
						+ " ON CONFLICT (MONAME, IPADDRESS) DO UPDATE SET NETMASK = EXCLUDED.NETMASK")) {
			ps.setString(1, moName);
			ps.setString(2, ipAddress);
			ps.setString(3, netMask);
			ps.executeUpdate();
		}
	}

	/**
	 * The SQL condition that limits column (a managed object name) to the devices of the user's business views,
	 * with its values added to bindValues / bindTypes. No business views here: no limit, an empty condition.
	 */
	public String getQueryFilterIfBVUser(String column, String userName, List bindValues, List<Integer> bindTypes) {
		return "";
	}
}
