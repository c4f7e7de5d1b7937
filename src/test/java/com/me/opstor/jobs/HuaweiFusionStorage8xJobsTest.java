package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Huawei FusionStorage 8.x over /api/v2 (model 93, stubs/devices/huawei-fusionstorage): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HuaweiFusionStorage8xJobsTest {
	static final String TEMPLATE = "'Huawei FusionStorage 8' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("huawei-fusionstorage", "https");
		added = HostRun.run("credential fs8 StorageAPI username=admin password=secret port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " fs8");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " fs8").contains("testConnection: true"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'pacific-lab_127.0.0.1' AND TYPE = 'Huawei FusionStorage 8'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '192.0.2.114'"), "offline disk");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"), "port 1 of each node");
	}

	/** FusionStorage8xAPIStatusPoller models the cluster again: the offline disk stays down, the online ones up. */
	@Test
	@Order(3)
	void statusPollKeepsDiskStates() throws Exception {
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '192.0.2.114'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '192.0.2.113'"));
	}

	@Test
	@Order(4)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(6100, HuaweiOceanStorJobsTest.stat("Cluster_IOPS", "Cluster_IOPS"));
		assertEquals(410, HuaweiOceanStorJobsTest.stat("Cluster_Bandwidth", "Cluster_Bandwidth"), "each indicator its own answer");
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), HuaweiOceanStorJobsTest.polledWithStats(), "every monitor polled stored a value");
		assertEquals(25, HuaweiOceanStorJobsTest.stat("Storagepool_Utilization", "pool0"), "500000 of 2000000 MB used");
		assertEquals("offline", HuaweiOceanStorJobsTest.stat("Storage_DISK_Status", "slot4_192.0.2.114", "VALUE"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date()) + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = 'Storage_DISK_Status'"), "each disk once");
	}
}
