package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;


import stubs.host.HostRun;

/** Pure Storage FlashArray over the Purity SSH CLI (modelId 61) against stubs/devices/purestoragecli on port 22
 * (the add path hands the CLI credential no port: PureStorageDiscovery logs in on 22). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PureStorageCliJobsTest {
	private static final String ADD = "127.0.0.1 'Pure Storage FlashArray CLI' CLI ";
	private static final String ARRAY = "pure01_127.0.0.1";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.run("device purestoragecli ssh 22; credential pure CLI username=pureuser password=pureuser;"
				+ " credential purebad CLI username=pureuser password=wrong");
	}

	/** Unlicensed, the add is refused on the array's disk count before any part is modelled. */
	@Test
	@Order(0)
	void refusedAddLeavesNoRow() throws Exception {
		assertTrue(HostRun.addRefusedLeavingNoRow(ADD + "pure"));
		HostRun.licenseStorage("50");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + ADD + "pure").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + ADD + "purebad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(HostRun.run("add " + ADD + "pure").contains("addStorageDevice: 3002"));
		// 3 drives (the unused bay is left out), the failed one down; 2 controllers with their FC port and NIC
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK'", ARRAY));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = ? AND STATUS = 1", "DISK_1_CH0.BAY2"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDController'", ARRAY));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDControllerPort'", ARRAY + "_CONTROLLER_CT0"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = ? AND STATUS = 1", ARRAY + "_PORT_ct1.eth0"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails WHERE LUN = 'vol01 (LUN 1)'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 10.0 AND USED_CAPACITY = 2.5"));
	}

	@Test
	@Order(3)
	void collectStoresArrayAndVolumeStatistics() throws Exception {
		HostRun.run("collect " + ARRAY);
		String stats = "statsdata" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		assertEquals(1200L, ((Number) HostRun.rows(sql, "PURESTORAGE_ARRAY_OP_S_READ", "pure01").get(0).get("val")).longValue());
		assertEquals(500L, ((Number) HostRun.rows(sql, "PURESTORAGE_VOLUME_OP_S_WRITE", "vol01").get(0).get("val")).longValue());
	}
}
