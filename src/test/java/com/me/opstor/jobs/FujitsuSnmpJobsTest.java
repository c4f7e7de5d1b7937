package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;
import stubs.host.OpStorHost;

/** Fujitsu ETERNUS over SNMP (modelId 36): stubs/devices/fujitsueternus/snmp.walk (2 controllers, 3 disks, battery 2 in alarm). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FujitsuSnmpJobsTest {
	static final String TEMPLATE = "'Fujitsu ETERNUS SNMP'";
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		port = HostRun.device("fujitsueternus", "snmp");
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
	void statusPoll(@TempDir Path changed) throws Exception {
		assertTrue(HostRun.run("status localhost").contains("test returned -1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'BTU#1_Poll' AND SEVERITY = 2 AND TEXT = 'BATTERY_STATUS : Alarm'"));
		// CE-FAN#1 and controller 2 in alarm (2) each written on its own row; only that controller raised
		Files.writeString(changed.resolve("snmp.walk"), Files.readString(Path.of("stubs/devices/fujitsueternus/snmp.walk"))
				.replace("9.2.1.3.2 = INTEGER: 1", "9.2.1.3.2 = INTEGER: 2").replace("2.1.2.1.3.2 = INTEGER: 1", "2.1.2.1.3.2 = INTEGER: 2"));
		OpStorHost.stop();
		HostRun.run("device " + changed.toAbsolutePath() + " snmp " + port + "; status localhost");
		assertEquals("CE-FAN#1", HostRun.rows("SELECT string_agg(CEFAN_ID, ',') AS ids FROM FujitsuRaidCEFan WHERE CEFAN_STATUS = '2'").get(0).get("ids"));
		assertEquals("localhost_CONTROLLER_1", HostRun.rows("SELECT string_agg(CONTROLLER_NAME, ',') AS ids FROM RaidController WHERE CONTROLLER_STATE = '2'").get(0).get("ids"));
		assertEquals("localhost_CONTROLLER_1_Poll", HostRun.rows("SELECT string_agg(ENTITY, ',') AS e FROM Alert WHERE ENTITY LIKE '%CONTROLLER%'").get(0).get("e"));
		// back to normal (1), the fan's and the controller's alarms clear
		OpStorHost.stop();
		HostRun.run("device fujitsueternus snmp " + port + "; status localhost");
		assertEquals(5, HostRun.count("SELECT SEVERITY FROM Alert WHERE ENTITY = 'FanID_1_Poll'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost_CONTROLLER_1'"));
	}
}
