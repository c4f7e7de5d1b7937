package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Fujitsu ETERNUS over SMI-S (modelId 76): the CIM provider of stubs/devices/fujitsueternus on port 16976. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FujitsuEternusJobsTest {
	static final String T = "'Fujitsu ETERNUS SMI-S' SMI ";
	static final String MO = "ETERNUS-DX200_127.0.0.1";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential fj SMI username=smiadmin password=eternus1 port=16976 ssl=false namespace=root/eternus timeout=30;"
				+ " credential fjbad SMI username=smiadmin password=wrong port=16976 ssl=false namespace=root/eternus timeout=30");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "fj").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "fjbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "fj").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'Disk#2_127.0.0.1' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostWWN"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		String out = HostRun.run("status " + MO);
		assertTrue(out.contains("FujitsuSMIStatuspoller") && out.contains("test returned 0"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'Disk#2_127.0.0.1_Poll' AND SEVERITY = 1"));
	}

	@Test
	@Order(4)
	void performance() throws Exception {
		HostRun.run("collect " + MO);
		String stats = "SELECT COUNT(*) FROM STATSDATA" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date())
				+ " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s.VAL = ?";
		assertEquals(1, HostRun.count(stats, "SMI_Storagepool_Utilization", "RG_Data", 75L));
		assertEquals(1, HostRun.count(stats, "SMI_Volume_Utilization", "VOL_LOG", 25L));
	}
}
