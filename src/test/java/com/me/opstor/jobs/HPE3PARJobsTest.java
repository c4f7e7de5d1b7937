package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** HPE 3PAR over SMI-S (modelId 51): stubs/devices/hpe3par/cim.json, served on *:15951. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPE3PARJobsTest {
	private static final String CRED = " SMI port=15951 namespace=root/tpd ssl=false timeout=30 username=3paradm password=";

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential c3par" + CRED + "3pardata; credential c3parbad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HPE 3PAR' SMI c3par").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HPE 3PAR' SMI c3parbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HPE 3PAR' SMI c3par").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'Error'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo v JOIN StoragePoolDetails p ON p.POOL_NAME = v.PARENTNAME"
				+ " WHERE p.TYPE = 'CPG' AND p.NO_OF_VOLUMES = 2"));
		assertEquals("3", String.valueOf(HostRun.rows("SELECT NO_OF_DRIVES FROM Raid").get(0).get("no_of_drives")));
	}

	@Test
	@Order(3)
	void performance() throws Exception {
		HostRun.run("collect 127.0.0.1");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		assertEquals("Error", HostRun.rows("SELECT s.VALUE FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'SMI_Storage_DISK_Status' AND s.INSTANCE = '0:2:0'").get(0).get("value"));
		assertEquals(60L, ((Number) HostRun.rows("SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'ThreePAR_SMI_Storagepool_Utilization' AND s.INSTANCE = 'FC_r5'").get(0).get("val")).longValue());
		assertEquals("OK", HostRun.rows("SELECT s.VALUE FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'SMI_Storage_FC_PORT_Status' AND s.INSTANCE = '0:1:1'").get(0).get("value"));
		assertEquals(60L, ((Number) HostRun.rows("SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'ThreePAR_PORT_PercentRead' AND s.INSTANCE = '0:1:1'").get(0).get("val")).longValue(), "150000 of 250000 IOs read");
	}
}
