package com.me.opstor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.me.opstor.utils.SANUtil;

import java.time.LocalDate;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Storage licence as the add-on reads it (SANLicenseChecker over the host's licence): no module, no disks, no add-on. */
class SANLicenseCheckerTest {

	@AfterEach
	void dropLicence() {
		LicenseUtil.setModuleProperties("Storage", null);
		SANLicenseChecker.getInstance().parseLicense();
	}

	@Test
	void diskCountAndExpiryComeFromTheModule() throws Exception {
		SANLicenseChecker checker = SANLicenseChecker.getInstance();
		int disks = checker.getCountOfAddedDisks();
		licence(String.valueOf(disks + 1), LocalDate.now().plusDays(10).toString());
		assertTrue(checker.canAddMoreDisk());
		assertTrue(checker.isAddonEnabled());
		assertTrue(checker.getStorageAddonRemainingDays() >= 9);

		Properties disk = new Properties();
		disk.put("MO_NAME", "k-licence-disk-" + System.nanoTime());
		disk.put("MO_TYPE", "DISK");
		SANUtil.createMO(disk);
		try {
			assertEquals(disks + 1, checker.getCountOfAddedDisks());
			assertFalse(checker.canAddMoreDisk());
		} finally {
			SANUtil.deleteMOAndSANEntries(disk.getProperty("MO_NAME"));
		}

		licence("unlimited", LocalDate.now().minusDays(1).toString());
		assertTrue(checker.canAddMoreDisk());
		assertEquals(-1, checker.getStorageAddonRemainingDays());
		assertFalse(checker.isAddonEnabled());

		licence("unlimited", LocalDate.now().plusDays(1).toString());
		LicenseUtil.setModuleProperties("Storage", null);
		checker.parseLicense();
		assertFalse(checker.isAddonEnabled()); // a licence taken away takes the add-on and its disks with it
		assertEquals("0", checker.getAllowedDiskCount());
	}

	private static void licence(String disks, String expiry) {
		Properties p = new Properties();
		p.put("NumberOfDisks", disks);
		p.put("Expiry", expiry);
		LicenseUtil.setModuleProperties("Storage", p);
		SANLicenseChecker.getInstance().parseLicense();
	}
}
