package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;

import stubs.host.HostRun;

/** LSI / Engenio through SMcli run locally (modelId 1), answered by stubs/bin/cli-device from stubs/devices/lsi: the
 * profile of k-ds4700 (2 controllers, B Offline, A with an up and a down host port, 3 drives one failed, a volume group and a
 * volume) and its performanceStats. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LsiJobsTest {
	private static final String RAID = "k-ds4700";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("credential lsi CLI username= password= timeout=20");
	}

	@Test
	@Order(1)
	void addModelsTheProfile() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'LSI Engenio SMcli' CLI lsi").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDController'", RAID));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDControllerPort'", RAID + "_CONTROLLER_A"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK'", RAID));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK' AND STATUS = 1", RAID));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM DiskLSI"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM LsiStoragePool WHERE POOL_ID = '1' AND FREE_CAPACITY = '72.0 GB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANLUN WHERE LUN_NAME = 'Data_1' AND RAID_MO_NAME = ?", RAID));
		// 272 GB configured, 200 GB in volumes, as TB
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 0.266 AND USED_CAPACITY = 0.195"));
	}

	@Test
	@Order(2)
	void statusPollFindsTheDownPort() throws Exception {
		// controller A's alarm of an earlier poll (Offline, raised as the poller raises it) clears, the profile saying Online
		OpManagerServerUtil.generateEvent(RAID, 1, RAID + "_CONTROLLER_A_Poll", "RAID", "RAID CONTROLLER_CONTROLLER_A STATUS : Offline", "", RAID, "");
		HostRun.run("status " + RAID);
		assertEquals(5, HostRun.count("SELECT SEVERITY FROM Alert WHERE ENTITY = ?", RAID + "_CONTROLLER_A_Poll"));
		// each controller keeps its own state, B Offline in the profile
		assertEquals(1, HostRun.count("SELECT SEVERITY FROM Alert WHERE ENTITY = ?", RAID + "_CONTROLLER_B_Poll"));
		assertEquals("A Online, B Offline", HostRun.rows("SELECT string_agg(CONTROLLER_NAME || ' ' || CONTROLLER_STATE, ', ' ORDER BY CONTROLLER_NAME) AS s"
				+ " FROM RaidController").get(0).get("s"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = ?", RAID + "_CONTROLLER_A_PORT2"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = ?", RAID + "_CONTROLLER_A_PORT1"));
	}

	@Test
	@Order(3)
	void collectStoresArrayControllerAndVolumeStatistics() throws Exception {
		HostRun.run("collect " + RAID);
		String stats = "statsdata" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		assertEquals(2000L, ((Number) HostRun.rows(sql, "LSI_Array_TotalIOs", RAID).get(0).get("val")).longValue());
		assertEquals(800L, ((Number) HostRun.rows(sql, "LSI_Controller_TotalIOs", "B").get(0).get("val")).longValue());
		assertEquals(52L, ((Number) HostRun.rows(sql, "LSI_Volume_CacheHitPercentage", "Data_1").get(0).get("val")).longValue());
	}
}
