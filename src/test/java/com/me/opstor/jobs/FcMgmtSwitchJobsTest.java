package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/**
 * FC switch of the FC-MGMT MIB (modelId 113): stubs/devices/fcmgmt/snmp.walk (2 ports, zone set cfg1 of 2 zones,
 * 1 alias). Nothing in the add-on calls the zoning or the switch poll filter: the host does. The start's node command
 * discovers the switch and its ports, zone is the host's zoning refresh (ZoneUtil through DeviceCliUtil), and collect
 * passes the ports' polled data through SwitchPollFilter.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FcMgmtSwitchJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		int port = HostRun.device("fcmgmt", "snmp");
		HostRun.run("credential fcsw SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ " node 127.0.0.1 'FC-MGMT MIB Switch' fcsw");
	}

	@Test
	@Order(1)
	void zoning() throws Exception {
		String out = HostRun.run("zone localhost");
		assertTrue(out.contains("updateZoneTables: 1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'cfg1' AND IS_EFFECTIVE"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE ZONE_NAME = 'z_db'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Zone WHERE ZONE_NAME = 'z_db'"), "one zone row, whatever its member count");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM AliasMember"));
	}

	/** The port's polled data get the port's OID (the template's prefix and the port's instance) and the port as agent. */
	@Test
	@Order(2)
	void switchPollFilter() throws Exception {
		HostRun.run("collect localhost");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM PolledData WHERE NAME = 'FCPortTxFrames' AND AGENT = 'localhost_port1'"
				+ " AND OID = '.1.3.6.1.3.94.4.5.1.4.1.1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM PolledData"));
	}

	/** Deleting the switch takes its ports' polled data (the port is their agent) with it. */
	@Test
	@Order(3)
	void deleteTakesThePortsPolledData() throws Exception {
		HostRun.run("delete localhost");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM PolledData"));
	}
}
