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
 * IBM SVC over SMI-S (modelId 40; Storwize 52 goes the same way), javax.wbem: the CIM provider of stubs/devices/ibmsvc
 * on port 16940, with the block statistics service answering GetStatisticsCollection.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMSVCJobsTest {
	static final String T = "'IBM SVC SMI-S' SMI ";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential svc SMI username=superuser password=passw0rd port=16940 ssl=Disabled namespace=root/ibm timeout=30;"
				+ " credential svcbad SMI username=superuser password=wrong port=16940 ssl=Disabled namespace=root/ibm timeout=30");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "svc").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "svcbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "svc").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController' AND NAME LIKE 'svc-lab_NODE_%'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SVCStoragePool"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SVCStorageVolume"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SVCIOGroup"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SVCBackendController"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		String out = HostRun.run("status svc-lab");
		assertTrue(out.contains("IBMTSSVCStatusPoller") && out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY LIKE 'DISK_%_2_Poll' AND SEVERITY = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SVCStoragePool WHERE OVER_ALLOCATION = '50 %'"), "the pool's Overallocation, as modelled");
	}

	@Test
	@Order(4)
	void performance() throws Exception {
		HostRun.run("collect svc-lab");
		String stats = "SELECT COUNT(*) FROM STATSDATA" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date())
				+ " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s.VAL = ?";
		assertEquals(1, HostRun.count(stats, "IBMV7000_VOLUME_PercentRead", "StorageVolumeStats_vol_db", 75L));
		assertEquals(1, HostRun.count(stats, "IBMV7000_VOLUME_PercentHit", "StorageVolumeStats_vol_db", 85L));
		assertEquals(1, HostRun.count(stats, "IBMV7000_VOLUME_AverageWriteSize", "StorageVolumeStats_vol_db", 16L));
		assertEquals(1, HostRun.count(stats, "IBMV7000_NODE_PercentRead", "NodeStats_node1", 60L));
		assertEquals(1, HostRun.count(stats, "IBMV7000_NODE_PercentHit", "NodeStats_node1", 78L), "(21000 + 18000) read and write hits of 50000");
		assertEquals(1, HostRun.count(stats, "IBMV7000_DISK_PercentRead", "DiskDriveStats_drive0", 75L));
		assertEquals(1, HostRun.count(stats, "IBMV7000_Disk Reads/sec", "DiskDriveStats_drive0", 0L), "a rate, none on the first poll; not 96000 KB / 6000 reads");
		assertEquals(1, HostRun.count(stats, "IBMV7000_LUN_PercentWrite", "BackendVolumeStats_mdisk1", 25L));
	}
}
