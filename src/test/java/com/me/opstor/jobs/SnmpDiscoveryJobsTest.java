package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * The SNMP families whose only job is discovery (the add-device test connection): each answers from the walk of
 * its folder (stubs/devices/<family>/snmp.walk) the OIDs its discovery class reads.
 */
class SnmpDiscoveryJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
	}

	/** Starts the family's agent, saves a credential for it and runs the test connection of the template. */
	static String test(String family, String template, String community) {
		int port = HostRun.device(family, "snmp");
		return HostRun.run("credential " + family + community + " SNMP readcommunity=" + community + " port=" + port
				+ " timeout=1 retries=0; test 127.0.0.1 '" + template + "' SNMP " + family + community);
	}

	@Test
	void equalLogic() {
		assertTrue(test("equallogic", "Dell EqualLogic", "public").contains("testConnection: true"));
		assertTrue(test("equallogic", "Dell EqualLogic", "wrong").contains("testConnection: false"));
	}

	@Test
	void promise() {
		assertTrue(test("promise", "Promise VTrak", "public").contains("testConnection: true"));
	}

	@Test
	void infortrend() {
		assertTrue(test("infortrend", "Infortrend EonStor", "public").contains("testConnection: true"));
	}

	@Test
	void netAppSnmp() {
		assertTrue(test("netapp7mode", "NetApp Data ONTAP SNMP", "public").contains("testConnection: true"));
	}

	@Test
	void hitachi() {
		assertTrue(test("hitachi", "Hitachi SNMP", "public").contains("testConnection: true"));
	}

	@Test
	void hitachiLightning() {
		assertTrue(test("hitachilightning", "Hitachi Lightning", "public").contains("testConnection: true"));
	}

	@Test
	void adicScalar() {
		assertTrue(test("adic", "ADIC Scalar", "public").contains("testConnection: true"));
	}

	@Test
	void adicScalar100() {
		assertTrue(test("adic100", "ADIC Scalar 100", "public").contains("testConnection: true"));
	}

	@Test
	void adicScalarI500() {
		assertTrue(test("adic500", "ADIC Scalar i500", "public").contains("testConnection: true"));
	}
}
