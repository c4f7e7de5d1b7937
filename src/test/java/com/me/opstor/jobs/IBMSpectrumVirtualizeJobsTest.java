package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;
import stubs.host.OpStorHost;

/** IBM Spectrum Virtualize over /rest (model 90, stubs/devices/ibm-spectrum): test connection, add, status poll, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMSpectrumVirtualizeJobsTest {
	static final String TEMPLATE = "'IBM Spectrum Virtualize' StorageAPI";
	static String added;
	static int port;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		port = HostRun.device("ibm-spectrum", "https");
		added = HostRun.run("credential sv StorageAPI username=superuser password=passw0rd port=" + port + " ssl=true timeout=10;"
				+ " credential svbad StorageAPI username=superuser password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " sv");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " sv").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " svbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheSystem() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'svc-lab_127.0.0.1' AND TYPE = 'IBM Spectrum Virtualize'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '2_127.0.0.1'"), "offline drive");
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"), "2 FC, 2 SAS, 2 iSCSI");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageDiskPoolDetails"));
	}

	/** IBMSpectrumAPIStatusPoller models the system again (handleStorageObjects returns 0): the offline drive stays down. */
	@Test
	@Order(3)
	void statusPollModelsAgain() throws Exception {
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '2_127.0.0.1'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '0_127.0.0.1'"));
	}

	@Test
	@Order(4)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(3400, HuaweiOceanStorJobsTest.stat("Total_Volume_IOPS", "Total_Volume_IOPS"));
		assertEquals(1300, HuaweiOceanStorJobsTest.stat("NODE_Total_VDISK_IOPS", "node2"));
		assertEquals(25, HuaweiOceanStorJobsTest.stat("Storagepool_Utilization", "Pool0"), "2 TB used of 8 TB");
		assertEquals("offline", HuaweiOceanStorJobsTest.stat("Storage_DISK_Status", "2", "VALUE"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), PureStorageJobsTest.monitorsWithStats(), "every monitor polled stored a value");
	}

	/**
	 * A later run of the start (a JVM of its own) starts the stand-in again and status-polls over HTTPS: the
	 * stand-in keeps its certificate and the start trusts what the add kept in the trust store (the poller adds none).
	 */
	@Test
	@Order(5)
	void statusPollInALaterRun() throws Exception {
		OpStorHost.stop();
		ProcessBuilder later = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"));
		for (String setting : new String[] { "OPSTOR_DB_URL", "OPSTOR_DB_USER", "OPSTOR_DB_PASSWORD" }) {
			later.command().add("-D" + setting + "=" + System.getProperty(setting, ""));
		}
		later.command().addAll(java.util.List.of("stubs.host.OpStorHost", "device ibm-spectrum https " + port + "; status 127.0.0.1"));
		Process run = later.redirectErrorStream(true).start();
		String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, run.waitFor(), out);
		assertTrue(out.contains("test returned 0"), out);
	}
}
