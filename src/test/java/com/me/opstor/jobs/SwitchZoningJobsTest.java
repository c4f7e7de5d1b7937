package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * Brocade and McDATA switch zoning over telnet (BrocadeZoneUtil / McDataZoneUtil through DeviceCliUtil / ZoneUtil)
 * against stubs/devices/brocade and stubs/devices/mcdatacli on port 23, the port the add-on's telnet callers always
 * use. No class of the add-on calls the zoning code: the host does, with the switch's CLI credential (the start's zone
 * command); the switch is the host's SNMP node (node command; no SNMP agent answers, so zoning falls back to the CLI).
 */
class SwitchZoningJobsTest {

	/** A new host with the switch's telnet stand-in and its node; returns the node's id. */
	static long switchNode(String family, String template) throws Exception {
		HostRun.reset();
		HostRun.run("device " + family + " telnet 23; credential snmp SNMP readcommunity=public timeout=1 retries=0;"
				+ " node 127.0.0.1 '" + template + "' snmp");
		return HostRun.count("SELECT MOID FROM ManagedObject WHERE NAME = 'localhost'");
	}

	/** The login check refuses a wrong password, then the zone tables are read from the switch. */
	static void readZoning(String user, String loginPrompt, String prompt) throws Exception {
		String cli = " loginprompt=" + loginPrompt + " passwordprompt=Password: prompt=" + prompt;
		String out = HostRun.run("credential wrong CLI username=" + user + " password=wrong" + cli + "; zone localhost wrong");
		assertTrue(out.contains("checkLogin: 0"), out);
		out = HostRun.run("credential cli CLI username=" + user + " password=password" + cli + "; zone localhost cli");
		assertTrue(out.contains("checkLogin: 1") && out.contains("updateZoneTables: 1"), out);
	}

	@Test
	void brocadeZoningIsReadOverTelnet() throws Exception {
		long switchId = switchNode("brocade", "Brocade Switch");
		readZoning("admin", "login:", "admin>");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'cfg_FINANCE' AND IS_EFFECTIVE"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(5, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM AliasMember WHERE ALIAS_NAME = 'esx1_hba' AND MEMBER = '21:00:00:24:ff:00:00:01'"));
	}

	@Test
	void mcdataZoningIsReadOverTelnet() throws Exception {
		long switchId = switchNode("mcdatacli", "McDATA Switch");
		readZoning("Administrator", "Username:", "Root>");
		// showActive gives the active zone set only
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'SanZoneSet1' AND IS_EFFECTIVE"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE ZONE_NAME = 'Zone_A'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE MEMBER = 'Domain 1, Port 6'"));
	}
}
