package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** HPE StoreOnce over REST (model 92, stubs/devices/hpestoreonce): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPEStoreOnceJobsTest {
	static final String TEMPLATE = "'HPE StoreOnce' StorageAPI";
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		port = HostRun.device("hpestoreonce", "https");
		HostRun.run("credential storeonce StorageAPI username=Admin password=admin port=" + port + " ssl=true timeout=10;"
				+ " credential storeoncebad StorageAPI username=Admin password=wrong port=" + port + " ssl=true timeout=10");
	}

	@Test
	@Order(1)
	void testConnectionAndAdd() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " storeonce").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " storeoncebad").contains("testConnection: false"));
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " storeonce").contains("addStorageDevice: 3002"));
	}

	@Test
	@Order(2)
	void addAndStatusPollModelTheArray() throws Exception {
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'storeonce-5260_127.0.0.1' AND TYPE = 'HPE StoreOnce'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE ONLINE_STATE = 'offline' AND HEALTH_STATE = 'FAILED'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Drive_3_127.0.0.1'"), "failed disk down at add");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		String out = HostRun.run("status storeonce-5260_127.0.0.1");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.raid.HPEStoreOncePoller"), out);
		assertTrue(out.contains("test returned 0"), out);
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"), "healthy disks (OK)");
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect storeonce-5260_127.0.0.1");
		assertEquals(37, PureStorageJobsTest.stat("RAID_CPUUSAGE", "RAID_CPUUSAGE"));
		assertEquals(61, PureStorageJobsTest.stat("RAID_MEMORYUSAGE", "RAID_MEMORYUSAGE"));
		assertEquals(25, PureStorageJobsTest.stat("DISK_USAGE", "Data"));
		assertEquals(41943040, PureStorageJobsTest.stat("VTL_WriteThroughput", "VTL_WriteThroughput"));
	}
}
