package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** HP MSA2312 over SMI-S (modelId 39, javax.wbem): stubs/devices/hpmsa2312/cim.json, served on *:15939. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPMSA2312JobsTest {
	private static final String CRED = " SMI port=15939 namespace=root/hpq ssl=Disabled timeout=30 username=manage password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential c2312" + CRED + "!manage; credential c2312bad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA2312' SMI c2312").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA2312' SMI c2312bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HP MSA2312' SMI c2312").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'msa2312-s1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'msa2312-s1_CONTROLLER_A_ISCSIEthernetPORT1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HPMSA2312StorageVolume"));
		assertEquals("Error", HostRun.rows("SELECT ONLINE_STATE FROM SANDiskDrive WHERE STATS_KEY = '0.3'").get(0).get("online_state"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		assertTrue(HostRun.run("status msa2312-s1").contains("HPMSA2312RaidStatusPoller"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'DISK_1_0.3' AND STATUS = 4"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"), "healthy disks (OK)");
	}
}
