package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** IBM FlashSystem 840 over REST (model 87, stubs/devices/ibm-flashsystem840): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMFlashSystem840JobsTest {
	static final String TEMPLATE = "'IBM FlashSystem 840' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("ibm-flashsystem840", "https");
		added = HostRun.run("credential fs840 StorageAPI username=superuser password=passw0rd port=" + port + " ssl=true timeout=10;"
				+ " credential fs840bad StorageAPI username=superuser password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " fs840");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " fs840").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " fs840bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'IBM FlashSystem 840'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_3_127.0.0.1'"), "failed flash module");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(5, HostRun.count("SELECT COUNT(*) FROM StorageHardwareDetails"), "2 fans, 2 PSUs, 1 battery");
	}

	/** IBMFS840StatusPoller models the array again (handleStorageObject returns 0): the failed module stays down. */
	@Test
	@Order(3)
	void statusPollModelsAgain() throws Exception {
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_3_127.0.0.1'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_1_127.0.0.1'"));
	}

	@Test
	@Order(4)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals("failed", HuaweiOceanStorJobsTest.stat("Storage_DISK_Status", "Disk 3", "VALUE"));
		assertEquals("Not Healthy", HuaweiOceanStorJobsTest.stat("Storage_Fan_Status", "Fan 2", "VALUE"));
		assertEquals("inactive", HuaweiOceanStorJobsTest.stat("Storage_FC_PORT_Status", "Port 2", "VALUE"));
		assertEquals(25, HuaweiOceanStorJobsTest.stat("Capacity Utilization", "localhost"), "5 TiB used of 20 TiB");
	}
}
