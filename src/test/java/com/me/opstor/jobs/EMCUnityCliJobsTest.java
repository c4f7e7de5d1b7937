package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;



import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC Unity through the Unisphere CLI (modelId 65): uemcli run locally, answered by stubs/bin/cli-device from stubs/devices/emcuemcli. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCUnityCliJobsTest {

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.run("credential unity CLI username=admin password=Unity123! timeout=10; credential unitybad CLI username=admin password=wrong timeout=10");
	}

	/** Unlicensed, the add is refused on the array's disk count before any part is modelled. */
	@Test
	@Order(0)
	void refusedAddLeavesNoRow() throws Exception {
		assertTrue(HostRun.addRefusedLeavingNoRow("127.0.0.1 'EMC Unity CLI' CLI unity"));
		HostRun.licenseStorage("50");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Unity CLI' CLI unity").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Unity CLI' CLI unitybad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void model() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'EMC Unity CLI' CLI unity").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		// pools: 6 TB in all, 2 TB free
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE NO_OF_DRIVES = 3 AND USED_CAPACITY = 4 AND FREE_CAPACITY = 2"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGELUNDETAILS"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGEPOOLDETAILS"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEHOSTNAME WHERE HOST_NAME = 'esx01'"));
	}
}
