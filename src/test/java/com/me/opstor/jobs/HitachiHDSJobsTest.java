package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Hitachi HDS over SMI-S (modelId 30, javax.wbem): the CIM provider of stubs/devices/hitachihds on port 16930. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HitachiHDSJobsTest {
	static final String T = "'Hitachi HDS SMI-S' SMI ";
	static final String MO = "ams2500-lab";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential hds SMI username=hdsadmin password=hdspass port=16930 ssl=Disabled namespace=root/hitachi/dm55 timeout=30;"
				+ " credential hdsbad SMI username=hdsadmin password=wrong port=16930 ssl=Disabled namespace=root/hitachi/dm55 timeout=30");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "hds").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "hdsbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		String out = HostRun.run("add 127.0.0.1 " + T + "hds");
		assertTrue(out.contains("addStorageDevice: 3002"), out);
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HDSStoragePool"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HDSStorageVolume"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM HDSComponentInfo"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidControllerPort"), "each port joined to its controller");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'Fan 0_Poll' AND SEVERITY = 1"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		String out = HostRun.run("status " + MO);
		assertTrue(out.contains("HDSRaidSMIStatusPoller") && out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND NAME LIKE '%HDU-0-2' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HDSStoragePool"));
	}

	@Test
	@Order(4)
	void performance() throws Exception {
		HostRun.run("collect " + MO);
		String stats = "SELECT COUNT(*) FROM STATSDATA" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date())
				+ " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s.VAL = ?";
		assertEquals(1, HostRun.count(stats, "HDS_VOLUME_PercentRead", "0000", 75L));
		assertEquals(1, HostRun.count(stats, "HDS_VOLUME_PercentHit", "0000", 85L));
		assertEquals(1, HostRun.count(stats, "HDS_VOLUME_PercentRead", "0001", 40L));
	}
}
