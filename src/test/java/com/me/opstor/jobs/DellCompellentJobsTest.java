package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Dell Compellent over SMI-S (modelId 70): stubs/devices/dellcompellent/cim.json, served on *:15970. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DellCompellentJobsTest {
	private static final String CRED = " SMI port=15970 namespace=root/compellent ssl=Disabled timeout=30 username=Admin password=";

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential ccmpl" + CRED + "compellent; credential ccmplbad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'Dell Compellent' SMI ccmpl").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'Dell Compellent' SMI ccmplbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'Dell Compellent' SMI ccmpl").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = '01-03_127.0.0.1' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = '01-03_127.0.0.1_Poll' AND SEVERITY = 1"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE PARENTNAME = 'Assigned'"));
	}

	@Test
	@Order(3)
	void performance() throws Exception {
		HostRun.run("collect 127.0.0.1");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ?";
		assertEquals(75L, ((Number) HostRun.rows(sql, "SMI_Storagepool_Utilization").get(0).get("val")).longValue());
		assertEquals(3000L, ((Number) HostRun.rows(sql, "SMI_Raid Reads/sec").get(0).get("val")).longValue());
		assertEquals(50L, ((Number) HostRun.rows(sql + " AND s.INSTANCE = 'esx_ds1'", "SMI_Volume_Utilization").get(0).get("val")).longValue());
		assertEquals(5000L, ((Number) HostRun.rows(sql, "SMI_Total_Port_IOPS").get(0).get("val")).longValue(), "FC 1 and FC 2: 3000 + 2000");
	}
}
