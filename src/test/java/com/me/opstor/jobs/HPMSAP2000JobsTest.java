package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** HP MSA P2000 over SMI-S (modelId 46, javax.wbem; smiModelName hpmsaP2000): stubs/devices/hpmsap2000/cim.json, served on *:15946. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPMSAP2000JobsTest {
	private static final String CRED = " SMI port=15946 namespace=root/hpq ssl=Disabled timeout=30 username=manage password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential cp2k" + CRED + "!manage; credential cp2kbad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA P2000' SMI cp2k").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA P2000' SMI cp2kbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HP MSA P2000' SMI cp2k").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'p2000-s1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'p2000-s1_CONTROLLER_A_FCPORT1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HPMSA2312StorageVolume"));
		assertEquals("Error", HostRun.rows("SELECT ONLINE_STATE FROM SANDiskDrive WHERE STATS_KEY = '0.3'").get(0).get("online_state"));
		HostRun.run("status p2000-s1");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"), "healthy disks (OK)");
	}
}
