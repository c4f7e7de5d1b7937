package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC Symmetrix / VMAX over SMI-S (modelId 34): stubs/devices/emcsymmetrix/cim.json, served on *:15934. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCSymmetrixJobsTest {
	private static final String CRED = " SMI port=15934 namespace=root/emc ssl=false timeout=30 username=smc password=";

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential cvmax" + CRED + "smc; credential cvmaxbad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Symmetrix VMAX' SMI cvmax").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Symmetrix VMAX' SMI cvmaxbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'EMC Symmetrix VMAX' SMI cvmax").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND NAME LIKE 'DISK_1_%_symmetrix+000196800123127.0.0.1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'Error'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE PARENTNAME = 'SRP_1'"));
	}

	@Test
	@Order(3)
	void performance() throws Exception {
		HostRun.run("collect 127.0.0.1");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		assertEquals("Error", HostRun.rows("SELECT s.VALUE FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'SMI_Storage_DISK_Status' AND s.INSTANCE = 'disk-2A-0'").get(0).get("value"));
		assertEquals("Error", HostRun.rows("SELECT s.VALUE FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID"
				+ " WHERE p.NAME = 'SMI_Storage_FC_PORT_Status' AND s.INSTANCE = 'FA-2D:4'").get(0).get("value"));
	}
}
