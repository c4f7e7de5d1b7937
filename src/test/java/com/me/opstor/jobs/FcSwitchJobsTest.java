package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;

/**
 * McDATA FC switch (modelId 111, EF-6000 MIB): stubs/devices/mcdata/snmp.walk (operational status: redundant failure;
 * a copy of it with the status operational for the switch recovered).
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
	void statusPoll(@TempDir Path recovered) throws Exception {
		String out = HostRun.run("status localhost");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.McDataStatusPoller"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'localhost' AND SEVERITY = 3"
				+ " AND TEXT = 'FC SWITCH OPERATIONAL STATUS : REDUNDANT FAILURE, ADMIN STATUS : ONLINE'"));
		// the switch back to operational (a copy of its data with operational status 1) clears its alarm
		Files.writeString(recovered.resolve("snmp.walk"), Files.readString(Path.of("stubs/devices/mcdata/snmp.walk"))
				.replace(".1.3.6.1.4.1.289.2.1.1.2.1.10.0 = INTEGER: 2", ".1.3.6.1.4.1.289.2.1.1.2.1.10.0 = INTEGER: 1"));
		int port = HostRun.device(recovered.toString(), "snmp");
		HostRun.run("credential switch SNMP readcommunity=public port=" + port + " timeout=2 retries=0; status localhost");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE SOURCE = 'localhost' AND SEVERITY = 5"
				+ " AND MESSAGE = 'FC SWITCH OPERATIONAL STATUS : OPERATIONAL, ADMIN STATUS : ONLINE'"));
	}
}
