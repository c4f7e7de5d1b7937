package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Huawei OceanStor over SMI-S (modelId 78): stubs/devices/huaweioceanstor-smi/cim.json, served on *:15978. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HuaweiOceanStorSMIJobsTest {
	private static final String CRED = " SMI port=15978 namespace=root/huawei ssl=Disabled timeout=30 username=admin password=";

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential chw" + CRED + "Admin@storage; credential chwbad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'Huawei OceanStor SMI-S' SMI chw").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'Huawei OceanStor SMI-S' SMI chwbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'Huawei OceanStor SMI-S' SMI chw").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'CTE0.2_127.0.0.1' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'CTE0.2_127.0.0.1_Poll' AND SEVERITY = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageDiskPoolDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE PARENTNAME = 'StoragePool001'"));
	}

	@Test
	@Order(3)
	void performance() throws Exception {
		HostRun.run("collect 127.0.0.1");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ?";
		assertEquals(60L, ((Number) HostRun.rows(sql + " AND s.INSTANCE = 'StoragePool001'", "SMI_Storagepool_Utilization").get(0).get("val")).longValue());
		assertEquals(6000L, ((Number) HostRun.rows(sql, "SMI_Raid Reads/sec").get(0).get("val")).longValue());
		assertEquals(8000L, ((Number) HostRun.rows(sql, "SMI_Storage Throughput").get(0).get("val")).longValue());
		// the ports' statistics give the total port monitors (no NullPointerException)
		assertEquals(8000L, ((Number) HostRun.rows(sql, "SMI_Total_Port_IOPS").get(0).get("val")).longValue());
		// total port response time: all ports' IO time over all their IOs (2 ms), not the sum of the ports' averages
		assertEquals(2L, ((Number) HostRun.rows(sql, "SMI_Total_Port_Average_Response_Time").get(0).get("val")).longValue());
	}
}
