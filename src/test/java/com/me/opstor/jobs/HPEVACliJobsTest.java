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
 * HP EVA through Command View's sssu and evaperf run locally (modelId 20), answered by stubs/bin/cli-device from
 * stubs/devices/hpevacli: the manager holds EVA8100_Lab with 3 disks (one failed).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPEVACliJobsTest {
	private static final String RAID = "EVA8100_Lab";

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("credential eva CLI username=evaadmin password=evapass timeout=10; credential evabad CLI username=evaadmin password=wrong timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA sssu' CLI eva").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA sssu' CLI evabad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheManagersArrays() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HP EVA sssu' CLI eva").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM DiskHPEVACLI"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK' AND STATUS = 1", RAID));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM DiskHPEVACLI WHERE OCCUPANCY = '120.50 GB' AND LOOP_PAIR = 'Loop Pair 1'"));
		assertEquals(3, HostRun.count("SELECT NO_OF_DRIVES FROM Raid"));
	}

	@Test
	@Order(3)
	void collectStoresEvaperfStatistics() throws Exception {
		HostRun.run("collect " + RAID);
		String stats = "statsdata" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		// 35.5 MB/s as KB/s
		assertEquals(36352L, ((Number) HostRun.rows(sql, "HPEVA_Array_TotalHostKBPerSec", RAID).get(0).get("val")).longValue());
		assertEquals(30L, ((Number) HostRun.rows(sql, "HPEVA_Controller_CPUPercent", "Ctlr B").get(0).get("val")).longValue());
		assertEquals(3L, ((Number) HostRun.rows(sql, "HPEVA_VDisk_WriteLatency", "vd1 Ctlr A").get(0).get("val")).longValue());
	}
}
