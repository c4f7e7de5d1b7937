package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Infinidat InfiniBox over REST (model 81, stubs/devices/infinibox): test connection, add (modelling), collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InfinidatJobsTest {
	static final String TEMPLATE = "'Infinidat InfiniBox' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("infinibox", "https");
		added = HostRun.run("credential ibox StorageAPI username=admin password=123456 port=" + port + " ssl=true timeout=10;"
				+ " credential iboxbad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " ibox");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " ibox").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " iboxbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'ibox1001_127.0.0.1' AND TYPE = 'Infinidat InfiniBox'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'FAILED'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageSnapshotDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
	}

	/** A metrics filter and collector are made for SAN, then the collector's data read. */
	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(1500, PureStorageJobsTest.stat("SAN_IOPS", "ops"));
		assertEquals(600, PureStorageJobsTest.stat("SAN_WriteIO", "write_ops"));
		assertEquals(104857600, PureStorageJobsTest.stat("SAN_Throughput", "throughput"));
	}
}
