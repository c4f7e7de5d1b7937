package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.adventnet.db.api.RelationalAPI;

import stubs.host.HostRun;

/** NetApp Data ONTAP 7-mode through the ONTAPI SDK (modelId 49) against the filer stand-in stubs/devices/netapp7mode
 * on port 80 (NetAppSDKUtil sets no port on NaServer). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetApp7ModeJobsTest {
	private static final String ADD = "127.0.0.1 'NetApp Data ONTAP' NetAppAPI ";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("device netapp7mode http 80; credential na NetAppAPI username=root password=k-secret;"
				+ " credential bad NetAppAPI username=root password=wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + ADD + "na").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + ADD + "bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheFiler() throws Exception {
		assertTrue(HostRun.run("add " + ADD + "na").contains("addStorageDevice: 3002"));
		// the partner's disk is left out; 2 aggregates, 2 volumes, 1 LUN mapped to one initiator
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = 'filer-k' AND TYPE = 'DISK'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM DiskNetApp"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM NetAppSDKAggregate"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM NetAppSDKVolume"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM NetAppSDKLunMap"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM NetAppSDKRaid WHERE SPARE_DISK_COUNT = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 2.0 AND USED_CAPACITY = 0.5"));
		// the LUN ONTAPI reports <online>true</online> is stored up (5)
		assertEquals(5, HostRun.count("SELECT LUN_STATE FROM SANLUN WHERE LUN_NAME = 'C4eNpJ9fOkv1'"));
	}

	@Test
	@Order(3)
	void statusPollUpdatesDisksAndVolumes() throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("UPDATE Raid SET USED_CAPACITY = 0");
			st.executeUpdate("UPDATE NetAppSDKAggregate SET USED_PERCENTAGE = '0%' WHERE NAME = 'aggr0'");
		}
		String out = HostRun.run("status filer-k");
		assertTrue(out.contains("test returned -1"), out);
		// the poll sets the capacities again and keeps the disks up; it keeps the partner's disk
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE USED_CAPACITY = 0.5"));
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = 'filer-k' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'DISK_1_0b.20'"));
		assertEquals("offline", HostRun.rows("SELECT STATE FROM NetAppSDKVolume WHERE NAME = 'v1'").get(0).get("state"));
		assertEquals(5, HostRun.count("SELECT LUN_STATE FROM SANLUN WHERE LUN_NAME = 'C4eNpJ9fOkv1'"), "the online LUN stays up");
		assertEquals("50%", HostRun.rows("SELECT USED_PERCENTAGE FROM NetAppSDKAggregate WHERE NAME = 'aggr0'").get(0).get("used_percentage"),
				"the poll refreshes the aggregate");
	}

	@Test
	@Order(4)
	void collectStoresCounterDeltas() throws Exception {
		HostRun.run("collect filer-k; collect filer-k");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		// counters: the second poll stores the difference to the first (the filer's counters stand still: 0)
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = 'ARRAY_cpu_busy' AND s.INSTANCE = 'filer-k' AND s.VAL = 0"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = 'DISK_total_transfers'"));
	}
}
