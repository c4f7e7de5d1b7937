package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Pillar Axiom 600 (modelId 56) over SNMP: stubs/devices/pillar/snmp.walk (2 slammers, 1 brick of 3 disks, 2 LUNs). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PillarJobsTest {
	static final String TEMPLATE = "'Pillar Axiom 600'";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		int port = HostRun.device("pillar", "snmp");
		HostRun.run("credential pillar SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ "credential pillarbad SNMP readcommunity=wrong port=" + port + " timeout=1 retries=0");
	}

	/** The add refused on the unlicensed host deletes the array it had made, with its slammers and their rows. */
	@Test
	@Order(0)
	void refusedAddLeavesNoRow() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " SNMP pillar").contains("addStorageDevice: 5412"));
		assertEquals(0, HostRun.count("SELECT (SELECT COUNT(*) FROM ManagedObject) + (SELECT COUNT(*) FROM SnmpCredentialMap)"
				+ " + (SELECT COUNT(*) FROM TopoUserProps)"));
		HostRun.licenseStorage("100");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP pillar").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP pillarbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " SNMP pillar").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController' AND PARENTKEY = 'localhost'"));
		// conf/metadata/56.xml: the array's Raid row, the slammers' RaidController rows and the other components' own tables
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE NO_OF_DRIVES = 3 AND USED_CAPACITY = 6000"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidController WHERE CONTROLLER_STATE = 'NORMAL'"));
		// one control unit per slammer, stored under its own slammer only
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM PillarSlammerControlUnit"));
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM PillarSlammerChassis c JOIN ManagedObject m ON m.MOID = c.SLAMMER_DEVICE_ID"
				+ " WHERE m.NAME <> 'localhost_CTLR_' || c.SLAMMER_INSTANCE"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM PillarSANHostFCInitiator"));
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SanDiskDrive"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SanLUN"));
		// the failed disk is down from the start
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME LIKE 'DISK_%_DSK-0003'"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		HostRun.run("status localhost");
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost_PIMFCPort_2_1_1'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost_PIMFCPort_1_1_1'"));
	}

	@Test
	@Order(4)
	void performance() throws Exception {
		HostRun.run("collect localhost");
		String stats = "SELECT s.%s FROM PolledData p JOIN statsdata%s s ON s.POLLID = p.ID WHERE p.NAME = ? AND s.INSTANCE = ?";
		String day = new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		// used 6000 GB of 12000 allocated
		assertEquals(50, HostRun.count(String.format(stats, "VAL", day), "PillarAxiom600_Capacity Utilization", "localhost"));
		assertEquals(400, HostRun.count(String.format(stats, "VAL", day), "PillarAxiom600_LUN_UsedCapacity", "LUN-1"));
		assertEquals("HIGH", HostRun.rows(String.format(stats, "VALUE", day), "PillarAxiom600_LUN_QOSQueuingPriority", "LUN-1").get(0).get("value"));
		assertEquals("DISCONNECTED", HostRun.rows(String.format(stats, "VALUE", day), "PillarAxiom600_PIMFcPort_OperationalStatus",
				"localhost_PIMFCPort_2_1_1").get(0).get("value"));
	}

	/** Delete takes the rows of the 29 Pillar tables with the array. */
	@Test
	@Order(5)
	void deleteLeavesNoRow() throws Exception {
		HostRun.run("delete localhost");
		long rows = 0;
		for (java.util.Map<String, Object> t : HostRun.rows("SELECT tablename FROM pg_tables WHERE tablename LIKE 'pillar%'")) {
			rows += HostRun.count("SELECT COUNT(*) FROM " + t.get("tablename"));
		}
		assertEquals(0, rows);
	}
}
