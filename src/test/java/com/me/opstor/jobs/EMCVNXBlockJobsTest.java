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
 * EMC VNX block / CLARiiON through naviseccli run locally (modelId 55), answered by stubs/bin/cli-device from
 * stubs/devices/emcvnxblock: VNX5300_Lab with SP A, 3 disks (one removed), a RAID group and 2 LUNs (one faulted); and
 * the same array as a CLARiiON through navicli (modelId 18).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCVNXBlockJobsTest {
	private static final String RAID = "VNX5300_Lab";

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("credential navi CLI username=sysadmin password=sysadmin timeout=10; credential navibad CLI username=sysadmin password=wrong timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC VNX Block' CLI navi").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC VNX Block' CLI navibad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'EMC VNX Block' CLI navi").contains("addStorageDevice: 3002"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDController'", RAID));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM DiskEMCClariion"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK' AND STATUS = 1", RAID));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM RaidGroup WHERE RAID_GROUP_NAME = 'RAID Group 0' AND CAPACITY = '200.0 GB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANLUN WHERE LUN_NAME = 'LUN 1' AND LUN_STATE = 1"));
	}

	@Test
	@Order(3)
	void collectStoresSPDiskAndRaidGroupStatistics() throws Exception {
		HostRun.run("collect " + RAID);
		String stats = "statsdata" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		assertEquals(25L, ((Number) HostRun.rows(sql, "EMCClariion_SP_PercentBusy", "SP A").get(0).get("val")).longValue());
		assertEquals(3L, ((Number) HostRun.rows(sql, "EMCClariion_Disk_HardErrors", "Bus 0 Enclosure 0 Disk 0").get(0).get("val")).longValue());
		assertEquals(50L, ((Number) HostRun.rows(sql, "EMCClariion_RaidGroup_FreeCapacity", "RAID Group 0").get(0).get("val")).longValue());
		// request counters are stored from the second poll on, as the difference
		assertEquals(0, HostRun.rows(sql, "EMCClariion_SP_ReadRequests", "SP A").size());
		HostRun.run("collect " + RAID);
		assertEquals(0L, ((Number) HostRun.rows(sql, "EMCClariion_SP_ReadRequests", "SP A").get(0).get("val")).longValue());
	}

	@Test
	@Order(4)
	void clariionThroughNavicli() throws Exception {
		// the same array as a CLARiiON (modelId 18): navicli, no credentials, for the modeller and the poll provider
		HostRun.run("delete " + RAID + "; credential cla CLI username= password= timeout=10");
		assertTrue(HostRun.run("add 127.0.0.1 'EMC CLARiiON' CLI cla").contains("addStorageDevice: 3002"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM TOPOUSERPROPS WHERE PROPNAME = 'commandpart' AND PROPVAL = 'navicli -h 127.0.0.1 '"));
		assertTrue(HostRun.run("collect " + RAID).contains("new statsdata"));
	}
}
