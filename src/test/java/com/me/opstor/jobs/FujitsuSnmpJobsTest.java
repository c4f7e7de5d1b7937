package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Fujitsu ETERNUS over SNMP (modelId 36): stubs/devices/fujitsueternus/snmp.walk (2 controllers, 3 disks, battery 2 in alarm). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FujitsuSnmpJobsTest {
	static final String TEMPLATE = "'Fujitsu ETERNUS SNMP'";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("fujitsueternus", "snmp");
		HostRun.run("credential eternus SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ "credential eternusbad SNMP readcommunity=private port=" + port + " timeout=1 retries=0");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP eternus").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP eternusbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " SNMP eternus").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidController"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM FujitsuRaidBatteryUnit"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SanDiskDrive"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'DISK_1_CE-Disk#2'"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		assertTrue(HostRun.run("status localhost").contains("test returned -1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'BTU#1_Poll' AND SEVERITY = 2 AND TEXT = 'BATTERY_STATUS : Alarm'"));
	}
}
