package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.me.opmanager.server.util.LicenseUtil;

import stubs.host.HostRun;

/** Issue 15: SANLicenseChecker through the start, on the disks that modelling added; the licence stand-in in force. */
class LicenceServicesTest {

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@AfterAll
	static void dropLicence() {
		LicenseUtil.setModuleProperties("Storage", null);
		HostRun.run("licence");
	}

	@Test
	void noStorageModuleAllowsNoMoreDisks() throws Exception {
		LicenseUtil.setModuleProperties("Storage", null);
		// the host's setting of the add-on's info message, as the host's install writes it
		HostRun.rows("INSERT INTO SystemSettings (PROPNAME, PROPVAL) VALUES ('EnableStorageInfoMessage', 'false') RETURNING PROPNAME");
		String out = HostRun.run("licence; licence enable; licence edit true");
		assertTrue(out.contains("added disks: 3\nallowed disks: 0 (0)\ncan add more disks: false\nstorage in licence: false\nadd-on enabled: false"), out);
		assertTrue(out.contains("remaining days: -1"), out);
		assertTrue(out.contains("enableStorageAddOn:\n"), "disks are added already, nothing to register: " + out);
		assertEquals("true", HostRun.rows("SELECT PROPVAL FROM SystemSettings WHERE PROPNAME = 'EnableStorageInfoMessage'").get(0).get("propval"));
	}

	@Test
	void storageModuleGivesDiskCountAndExpiry() {
		Properties p = new Properties();
		p.put("NumberOfDisks", "5");
		p.put("Expiry", LocalDate.now().plusDays(10).toString());
		LicenseUtil.setModuleProperties("Storage", p);
		String out = HostRun.run("licence");
		assertTrue(out.contains("added disks: 3\nallowed disks: 5 (5)\ncan add more disks: true\nstorage in licence: true\nadd-on enabled: true"), out);
		assertTrue(out.matches("(?s).*remaining days: (9|10)\n.*"), out);
	}
}
