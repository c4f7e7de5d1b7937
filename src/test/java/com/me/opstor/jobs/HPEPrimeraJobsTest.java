package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** HPE Primera over REST (model 91, stubs/devices/hpeprimera): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPEPrimeraJobsTest {
	static final String TEMPLATE = "'HPE Primera' StorageAPI";
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		port = HostRun.device("hpeprimera", "https");
		HostRun.run("credential primera StorageAPI username=3paradm password=primera port=" + port + " ssl=true timeout=10;"
				+ " credential primerabad StorageAPI username=3paradm password=wrong port=" + port + " ssl=true timeout=10");
	}

	@Test
	@Order(1)
	void testConnectionAndAdd() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " primera").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " primerabad").contains("testConnection: false"));
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " primera").contains("addStorageDevice: 3002"));
	}

	@Test
	@Order(2)
	void addAndStatusPollModelTheArray() throws Exception {
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'primera-a630_127.0.0.1' AND TYPE = 'HPE Primera'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE ONLINE_STATE = 'offline' AND HEALTH_STATE = 'Failed'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '2_127.0.0.1'"), "failed disk down at add");
		String out = HostRun.run("status primera-a630_127.0.0.1");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.raid.HPEPRIMERAAPIStatusPoller"), out);
		assertTrue(out.contains("test returned 0"), out);
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '2_127.0.0.1'"), "failed disk");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"), "healthy disks (Normal)");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGELUNDETAILS"), "LUN 1 exported to esx-01 and esx-02");
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect primera-a630_127.0.0.1");
		assertEquals(1200, PureStorageJobsTest.stat("READ_PORT_IO", "0:2:1"));
		assertEquals(1600, PureStorageJobsTest.stat("TOTAL_PORT_IO", "1:2:1"));
		assertEquals(220, PureStorageJobsTest.stat("StorageAPI_Disk Writes/sec", "1_0:1:0"));
		assertEquals(112000, PureStorageJobsTest.stat("TOTAL_LUN_Kbytes", "1_esx-01:vv-sql"));
	}
}
