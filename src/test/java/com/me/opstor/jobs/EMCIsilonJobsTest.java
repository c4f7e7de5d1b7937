package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC Isilon over the OneFS REST API (model 85, stubs/devices/emcisilon): test connection, add (modelling), collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCIsilonJobsTest {
	static final String TEMPLATE = "'EMC Isilon API' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("emcisilon", "https");
		added = HostRun.run("credential isilon StorageAPI username=root password=a port=" + port + " ssl=true timeout=10;"
				+ " credential isilonbad StorageAPI username=root password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " isilon");
	}

	/** Session cookie and CSRF token from /session/1/session, then /platform/latest. */
	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " isilon").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " isilonbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'isilon-c1_127.0.0.1' AND TYPE = 'EMC Isilon API'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'SMARTFAIL'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM StorageHardwareDetails"), "a fan, a sensor, a power supply per node");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageSharedInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(50, PureStorageJobsTest.stat("Node_Utilization", "Node 2"), "5 TiB used of 10 TiB");
		assertEquals(28, PureStorageJobsTest.stat("Node_CPUUSAGE", "Node 1"), "72.0 % idle");
		assertEquals(25, PureStorageJobsTest.stat("Storagepool_Utilization", "x410_pool"));
		assertEquals(25, PureStorageJobsTest.stat("File_Utilization", "/_Node 1"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), PureStorageJobsTest.monitorsWithStats(), "every monitor polled stored a value");
	}
}
