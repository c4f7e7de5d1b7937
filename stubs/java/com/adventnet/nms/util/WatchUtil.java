/* Stand-in for the host's name-lookup helpers (com.adventnet.nms.util.WatchUtil): asks this machine's resolver. */
package com.adventnet.nms.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WatchUtil {

	private WatchUtil() {
	}

	/** The DNS name of the address (its canonical host name), or the address itself when it has none. */
	public static String getDNSName(String ipAddress) {
		if (ipAddress == null) {
			return null;
		}
		try {
			return InetAddress.getByName(ipAddress).getCanonicalHostName();
		} catch (UnknownHostException | SecurityException e) {
			return ipAddress;
		}
	}
}
