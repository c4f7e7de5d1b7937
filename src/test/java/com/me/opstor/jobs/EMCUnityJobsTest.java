package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC Unity over REST (model 88, stubs/devices/emcunity): test connection, add (modelling), collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCUnityJobsTest {
	static final String TEMPLATE = "'EMC Unity' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("emcunity", "https");
		added = HostRun.run("credential unity StorageAPI username=admin password=Password123! port=" + port + " ssl=true timeout=10;"
				+ " credential unitybad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " unity");
	}

	/** The login goes to the credential's port like every other request. */
	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " unity").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " unitybad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'unity-480_127.0.0.1' AND TYPE = 'EMC Unity'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'Non Recoverable Issue'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageLunDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageFileSystemDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(25, PureStorageJobsTest.stat("Storagepool_Utilization", "Pool-SSD"), "2 TiB used of 8 TiB");
		assertEquals(25, PureStorageJobsTest.stat("FileSystem_Utilization", "fs-home"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), PureStorageJobsTest.monitorsWithStats(), "every monitor polled stored a value");
	}
}
