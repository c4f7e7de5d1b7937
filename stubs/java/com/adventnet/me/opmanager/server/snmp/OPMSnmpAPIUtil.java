/* Stand-in for the host's SNMP session keeper (com.adventnet.me.opmanager.server.snmp.OPMSnmpAPIUtil):
 * getSnmpSessionForUtility gives the shared SNMP session of the given name, making it on first request
 * (the session opens its socket when first used). */
package com.adventnet.me.opmanager.server.snmp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.adventnet.snmp.snmp2.SnmpSession;

public class OPMSnmpAPIUtil {
	private static final OPMSnmpAPIUtil INSTANCE = new OPMSnmpAPIUtil();
	private final Map<String, SnmpSession> sessions = new ConcurrentHashMap<>();

	public static OPMSnmpAPIUtil getInstance() {
		return INSTANCE;
	}

	public SnmpSession getSnmpSessionForUtility(String name) {
		return sessions.computeIfAbsent(name, SnmpSession::new);
	}
}
