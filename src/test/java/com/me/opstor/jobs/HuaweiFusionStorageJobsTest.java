package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Huawei FusionStorage over /dsware/service (model 80, stubs/devices/huawei-fusionstorage): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HuaweiFusionStorageJobsTest {
	static final String TEMPLATE = "'Huawei FusionStorage' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("huawei-fusionstorage", "https");
		added = HostRun.run("credential fs StorageAPI username=admin password=secret port=" + port + " ssl=true timeout=10;"
				+ " credential fsbad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " fs");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " fs").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " fsbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'fs-cluster_127.0.0.1' AND TYPE = 'Huawei FusionStorage'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostGroup"));
	}

	/** FusionStorageStatusPoller models the cluster again and returns 0; the faulty disk keeps its health state. */
	@Test
	@Order(3)
	void statusPollModelsAgain() throws Exception {
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'Fault'"));
	}

	@Test
	@Order(4)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(5400, HuaweiOceanStorJobsTest.stat("StoragePool_IOPS", "pool0"));
		assertEquals(780, HuaweiOceanStorJobsTest.stat("StoragePool_Latency", "pool0"));
		assertEquals(37, HuaweiOceanStorJobsTest.stat("Disk_Utilization", "sdb_ESN0001_192.0.2.11"));
		assertEquals(410, HuaweiOceanStorJobsTest.stat("Disk_IOPS", "sdb_ESN0003_192.0.2.12"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), HuaweiOceanStorJobsTest.polledWithStats(), "every monitor polled stored a value");
	}
}
