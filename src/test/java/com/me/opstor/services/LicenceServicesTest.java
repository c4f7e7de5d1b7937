package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** SANLicenseChecker through the start; the licence stand-in in force. */
class LicenceServicesTest {

	@BeforeAll
	static void host() throws Exception {
		HostRun.reset();
	}

	@Test
	void noStorageModuleRefusesTheAddOn() throws Exception {
		// the host's setting of the add-on's info message, as the host's install writes it
		HostRun.rows("INSERT INTO SystemSettings (PROPNAME, PROPVAL) VALUES ('EnableStorageInfoMessage', 'false') RETURNING PROPNAME");
		String out = HostRun.run("licence; licence enable; licence edit true");
		assertTrue(out.contains("added disks: 0\nallowed disks: 0 (0)\ncan add more disks: false\nstorage in licence: false\nadd-on enabled: false"), out);
		assertTrue(out.contains("remaining days: -1"), out);
		assertTrue(out.contains("enableStorageAddOn:\n  registered = false\n"), "no Storage module to register: " + out);
		assertEquals("true", HostRun.rows("SELECT PROPVAL FROM SystemSettings WHERE PROPNAME = 'EnableStorageInfoMessage'").get(0).get("propval"));
	}
}
