package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** EMC AX100 over SNMP (modelId 101): stubs/devices/emcax/snmp.walk (one storage subsystem unit, status warning). */
class EmcAxJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("emcax", "snmp");
		HostRun.run("credential ax SNMP readcommunity=public port=" + port + " timeout=2 retries=0");
	}

	@Test
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'EMC AX' SNMP ax").contains("addStorageDevice: 3002"));
		assertEquals("Warning", HostRun.rows("SELECT * FROM EMCAXArray").get(0).values().stream()
				.filter("Warning"::equals).findFirst().orElse(null));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'localhost' AND SEVERITY = 3 AND TEXT = 'Status : Warning'"));
	}
}
