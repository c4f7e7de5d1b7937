package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;


import stubs.host.HostRun;

/** IBM Storwize V3700 over the SSH CLI (modelId 68) against stubs/devices/ibmv3700 on port 22. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMV3700JobsTest {
	private static final String ADD = "127.0.0.1 'IBM Storwize V3700' CLI ";
	private static final String SYSTEM = "v3700_127.0.0.1";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("device ibmv3700 ssh 22; credential v3 CLI username=superuser password=passw0rd prompt=> timeout=10;"
				+ " credential v3bad CLI username=superuser password=wrong prompt=> timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + ADD + "v3").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + ADD + "v3bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheSystem() throws Exception {
		assertTrue(HostRun.run("add " + ADD + "v3").contains("addStorageDevice: 3002"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK'", SYSTEM));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK' AND STATUS = 1", SYSTEM));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDController'", SYSTEM));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDControllerPort'", SYSTEM + "_CONTROLLER_node1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM IBMSVCDisk WHERE NAME = 'drive2' AND ENCLOSURE_ID = '1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SVCStorageVolume"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails WHERE LUN = 'vol0'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageHostWWN"));
		// the failed drive: its own state, and the unfixed alert of the event log
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'DISK_1_2_Poll' AND SEVERITY = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = ? AND SEVERITY = 1", SYSTEM + "_drive_2_Poll"));
	}

	@Test
	@Order(3)
	void collectStoresSystemAndNodeStatistics() throws Exception {
		HostRun.run("collect " + SYSTEM);
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		assertEquals(7L, ((Number) HostRun.rows(sql, "Raid_CPU_Utilization", "v3700").get(0).get("val")).longValue());
		assertEquals(8L, ((Number) HostRun.rows(sql, "Node_Utilization", "node2").get(0).get("val")).longValue());
		assertEquals(200L, ((Number) HostRun.rows(sql, "Raid_IOPS", "v3700").get(0).get("val")).longValue());
	}
}
