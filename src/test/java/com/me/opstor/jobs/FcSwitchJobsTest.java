package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * McDATA FC switch (modelId 111, EF-6000 MIB): stubs/devices/mcdata/snmp.walk (operational status: redundant failure).
 * The start's node command is the host's discovery of the switch as an SNMP node (its base MIB given); its status
 * command runs the seed's McDataStatusPoller.
 */
class FcSwitchJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		int port = HostRun.device("mcdata", "snmp");
		HostRun.run("credential switch SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ " node 127.0.0.1 'McDATA Switch' switch baseMibs=EF-6000");
	}

	@Test
	void statusPoll() throws Exception {
		String out = HostRun.run("status localhost");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.McDataStatusPoller"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'localhost' AND SEVERITY = 3"
				+ " AND TEXT = 'FC SWITCH OPERATIONAL STATUS : REDUNDANT FAILURE, ADMIN STATUS : ONLINE'"));
	}
}
