/* Stand-in for the host's ping (com.adventnet.nms.util.Ping): asks this machine whether the host is reachable
 * (InetAddress.isReachable: ICMP echo when allowed, else a TCP probe to the echo port). */
package com.adventnet.nms.util;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public class Ping {

	private Ping() {
	}

	/** Pings the host once with a 3 second timeout. */
	public static boolean ping(String host) {
		return reach(host, 3, 1);
	}

	/** Pings props "hostName", waiting "pingTimeout" seconds (default 3) per try, "pingRetries" more tries (default 0). */
	public static boolean ping(Properties props) {
		if (props == null) {
			return false;
		}
		int timeout = number(props.getProperty("pingTimeout"), 3);
		int retries = number(props.getProperty("pingRetries"), 0);
		return reach(props.getProperty("hostName"), timeout, retries + 1);
	}

	private static int number(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean reach(String host, int timeoutSec, int tries) {
		if (host == null || host.trim().isEmpty()) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(host.trim());
			for (int i = 0; i < tries; i++) {
				if (address.isReachable(Math.max(1, timeoutSec) * 1000)) {
					return true;
				}
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}
}
