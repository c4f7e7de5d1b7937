package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;

/**
 * HP tape library over SMI-S (modelId 105): the CIM provider of stubs/devices/hptapelibrary on port 16905. Test
 * connection, add (HPTLDataModeller) and status poll (HPTLStatusPoller); the add-on collects no performance data for it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPTapeLibraryJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential tl SMI username=tladmin password=tlpass port=16905 ssl=Disabled namespace=root/hptl timeout=30;"
				+ " credential tlbad SMI username=tladmin password=tlpass port=16905 ssl=Disabled namespace=root/other timeout=30");
	}

	@Test
	@Order(1)
	void testConnectionAndAdd() throws Exception {
		assertTrue(HostRun.run("test 127.0.0.1 'HP Tape Library' SMI tl").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP Tape Library' SMI tlbad").contains("testConnection: false"));
		String out = HostRun.run("add 127.0.0.1 'HP Tape Library' SMI tl");
		assertTrue(out.contains("addStorageDevice: 3002"), out);
		long lib = HostRun.count("SELECT MOID FROM ManagedObject WHERE NAME = 'dec12345ab' AND TYPE = 'HP Tape Library'");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'LibraryTapeDrive' AND PARENTKEY = 'dec12345ab'"));
		assertEquals(2, HostRun.count("SELECT NO_OF_DRIVES FROM TapeLibrary WHERE DEVICE_ID = ?", lib));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HPTLTapeDrive WHERE DEVICE_ID = ? AND DRIVE_NAME = 'DRIVE-2' AND CLEAN_ENABLED = 'true'", lib));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ProductInfo p JOIN LibraryTapeDrive l ON l.DRIVE_ID = p.DEVICE_ID WHERE p.MODEL LIKE '%Ultrium 15000 FC%'"
				+ " AND l.DRIVE_ELEMENT_ID = 'DRIVE-1'"), "drive package matched by its tag");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HPTLChassis WHERE DEVICE_ID = ? AND SERIALNO = 'DEC12345AB'", lib));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HPTLChangerDevice WHERE DEVICE_ID = ? AND CHANGERDEV_AVAILABILITY = 'Running/Full Power'", lib));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HPTLMagazine WHERE DEVICE_ID = ?", lib));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HPTLStorageMediaLocation WHERE DEVICE_ID = ?", lib));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HPTLInterfaceManager WHERE DEVICE_ID = ?", lib));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HPTLFCPort WHERE DEVICE_ID = ?", lib), "front-end ports only");
	}

	@Test
	@Order(2)
	void statusPoll(@TempDir Path copy) throws Exception {
		String out = HostRun.run("status 127.0.0.1");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.tapelibrary.HPTLStatusPoller"), out);
		assertTrue(out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'dec12345ab' AND SEVERITY = 1 AND TEXT LIKE '%Lost Communication%'"), "FC-2 down");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'LibraryTapeDrive' AND STATUSPOLLENABLED"), "drives are polled with the library");
		// every component down, then all back to OK (a copy of the data): the seven alarms clear
		String cim = Files.readString(Paths.get("stubs/devices/hptapelibrary/cim.json"));
		Files.writeString(copy.resolve("hosts"), "127.0.0.1\\:16905=.");
		System.setProperty("opstor.cim.hosts", copy.resolve("hosts").toString());
		try {
			Files.writeString(copy.resolve("cim.json"), cim.replace("[2]}", "[13]}"));
			HostRun.run("status 127.0.0.1");
			Files.writeString(copy.resolve("cim.json"), cim.replace("[13]}", "[2]}"));
			HostRun.run("status 127.0.0.1");
		} finally {
			System.clearProperty("opstor.cim.hosts");
		}
		assertEquals(7, HostRun.count("SELECT COUNT(*) FROM Alert WHERE SOURCE = 'dec12345ab' AND SEVERITY = 5"));
	}
}
