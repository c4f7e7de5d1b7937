package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Quantum ATL tape library agent over SNMP (modelId 109): stubs/devices/atl/snmp.walk (2 libraries, library 2 degraded). */
class AtlJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("atl", "snmp");
		HostRun.run("credential atl SNMP readcommunity=public port=" + port + " timeout=2 retries=0");
	}

	@Test
	void discoveryAndModelling() throws Exception {
		assertTrue(HostRun.run("test 127.0.0.1 'ATL Tape Library' SNMP atl").contains("testConnection: true"));
		assertTrue(HostRun.run("add 127.0.0.1 'ATL Tape Library' SNMP atl").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM TapeLibrary"));
		assertEquals(3, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'atl-lib2' AND PARENTKEY = 'localhost'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'atl-lib1'"));
	}
}
