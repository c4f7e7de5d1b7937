package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Kaminario K2 over /api/v2 with basic auth (model 83, stubs/devices/kaminario-k2): test connection, add, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KaminarioK2JobsTest {
	static final String TEMPLATE = "'Kaminario K2' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("kaminario-k2", "https");
		added = HostRun.run("credential k2 StorageAPI username=admin password=admin port=" + port + " ssl=true timeout=10;"
				+ " credential k2bad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " k2");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " k2").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " k2bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'k2-lab_127.0.0.1' AND TYPE = 'Kaminario K2'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'ssd-3_127.0.0.1'"), "disconnected SSD");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeGroup"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE VOLUME_NAME = 'db-data' AND TOTAL_CAPACITY = '3221225472000'"), "3 TB");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive d JOIN ManagedObject m ON m.MOID = d.DISK_ID WHERE m.NAME = 'ssd-3_127.0.0.1' AND d.PARENTNAME = 'jbod-1'"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(5100, HuaweiOceanStorJobsTest.stat("VOLUME_AVG_IOPS", "db-data"));
		assertEquals(460, HuaweiOceanStorJobsTest.stat("VOLUMELATENCY_OUT", "db-log"));
		assertEquals(8200, HuaweiOceanStorJobsTest.stat("Storage Throughput", "Storage Throughput"));
		assertEquals(50, HuaweiOceanStorJobsTest.stat("Capacity Utilization", "k2-lab"), "5 TB used of 10 TB allocated");
	}
}
