package com.me.opstor.discovery.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.devices.DeviceStandIn;
import stubs.devices.DeviceStandIns;

/** SNMP requests of the add-on's discovery classes (SANUtil.buildSNMPTarget and its own targets) against an SNMP agent stand-in. */
class SnmpDiscoveryTest {
	@TempDir
	static Path dir;
	static DeviceStandIn agent;

	@BeforeAll
	static void startAgent() throws Exception {
		Path family = Files.createDirectories(dir.resolve("eql"));
		Files.writeString(family.resolve("snmp.walk"), "# community: k-read\n"
				+ ".1.3.6.1.2.1.1.5.0 = STRING: \"eql-array\"\n"
				+ ".1.3.6.1.4.1.12740.1.1.1.1.19.1 = STRING: \"group-a\"\n"
				+ ".1.3.6.1.4.1.12740.1.1.1.1.20.1 = INTEGER: 1\n");
		agent = DeviceStandIns.start(family.toString(), "snmp", 0);
	}

	@AfterAll
	static void stopAgent() {
		agent.close();
	}

	@Test
	void equalLogicGroupNameIsWalked() {
		Properties props = props("k-read");
		assertTrue(new EqualLogicDiscovery().discover(props));
		assertEquals("group-a", props.getProperty("groupName"));

		EqualLogicDiscovery wrong = new EqualLogicDiscovery();
		assertFalse(wrong.discover(props("other")));
		assertTrue(wrong.getErrorMsg().length() > 0);
	}

	@Test
	void testConnectionGetsTheSystemName() {
		assertTrue(new StorageSNMPTestConnection().discover(props("k-read")));
	}

	private static Properties props(String community) {
		Properties p = new Properties();
		p.put("snmpversion", "SNMP V1/V2");
		p.put("ipAddress", "127.0.0.1");
		p.put("PORT", String.valueOf(agent.getPort()));
		p.put("COMMUNITY", community);
		p.put("TIMEOUT", "1");
		return p;
	}
}
