/* Stand-in for the host's common checks (com.adventnet.me.opmanager.server.util.OpmCommonUtil): isIPValid says
 * whether a string is an IPv4 address in dotted-quad form or an IPv6 address literal (no name look-up). */
package com.adventnet.me.opmanager.server.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class OpmCommonUtil {

	public static boolean isIPValid(String ip) {
		if (ip == null || ip.trim().isEmpty()) {
			return false;
		}
		ip = ip.trim();
		if (ip.indexOf(':') >= 0) {
			if (!ip.matches("[0-9A-Fa-f:.%a-zA-Z]+")) {
				return false;
			}
			try {
				return InetAddress.getByName(ip) != null; // a literal with ':' is parsed, never looked up
			} catch (UnknownHostException e) {
				return false;
			}
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit) || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
