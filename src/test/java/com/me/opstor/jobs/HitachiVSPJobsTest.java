package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/**
 * Hitachi over SMI-S, StorageApi path (modelId 75): the CIM provider of stubs/devices/hitachivsp on port 16975. Test
 * connection, add and collection (the add-on has no status poller of its own for 75).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HitachiVSPJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential hv SMI username=smiuser password=vsppass port=16975 ssl=false namespace=root/hitachi/smis timeout=30;"
				+ " credential hvbad SMI username=smiuser password=vsppass port=16975 ssl=false namespace=root/hitachi timeout=30");
	}

	@Test
	@Order(1)
	void testConnectionAndAdd() throws Exception {
		assertTrue(HostRun.run("test 127.0.0.1 'Hitachi VSP' SMI hv").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'Hitachi VSP' SMI hvbad").contains("testConnection: false"));
		String out = HostRun.run("add 127.0.0.1 'Hitachi VSP' SMI hv");
		assertTrue(out.contains("addStorageDevice: 3002"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'VSP-G600.410123_127.0.0.1' AND TYPE = 'Hitachi VSP'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE PARENTNAME = 'DP_Pool0'"));
	}

	@Test
	@Order(2)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1; collect 127.0.0.1");
		assertEquals(75, PureStorageJobsTest.stat("SMI_Storagepool_Utilization", "DP_Pool0"));
		assertEquals(25, PureStorageJobsTest.stat("SMI_Volume_Utilization", "LDEV_0100"));
		assertEquals(0, PureStorageJobsTest.stat("SMI_Port_IOPS", "CL1-A"), "counters unchanged since the first poll");
	}
}
