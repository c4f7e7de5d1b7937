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

/** Sun StorEdge 6120 over SMI-S (modelId 29, javax.wbem): the CIM provider of stubs/devices/sunstoredge on port 16929. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SunStorEdgeJobsTest {
	static final String T = "'Sun StorEdge 6120' SMI ";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.run("credential se SMI username=storage password=se6120pw port=16929 ssl=Disabled namespace=root/se6120 timeout=30;"
				+ " credential sebad SMI username=storage password=se6120pw port=16928 ssl=Disabled namespace=root/se6120 timeout=30");
	}

	/** The add refused on the unlicensed host deletes the cluster it had made, with its rows. */
	@Test
	@Order(0)
	void refusedAddLeavesNoRow() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "se").contains("addStorageDevice: 5412"));
		assertEquals(0, HostRun.count("SELECT (SELECT COUNT(*) FROM ManagedObject) + (SELECT COUNT(*) FROM SANSMICredentialMap)"
				+ " + (SELECT COUNT(*) FROM TopoUserProps)"));
		HostRun.licenseStorage("100");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "se").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "sebad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "se").contains("addStorageDevice: 3002"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'se6120-lab' AND TYPE = 'SECluster'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'se6120-lab'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE HEALTH_STATE = 'Non-Recoverable Error'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorEdge6120StoragePool"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorEdge6120StorageVolume"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorEdge6120FCPort"));
	}

	@Test
	@Order(3)
	void statusPoll(@TempDir Path copy) throws Exception {
		String out = HostRun.run("status se6120-lab");
		assertTrue(out.contains("StorEdge6120StatusPoller") && out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorEdge6120Controller WHERE STATUS = 'Non-Recoverable Error'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'se6120-lab_CTLR_u1ctr' AND STATUS = 1"));
		// a copy with the controller back to OK and the array lost clears the controller; the stand-in's data then clears the array
		String cim = Files.readString(Paths.get("stubs/devices/sunstoredge/cim.json"));
		Files.writeString(copy.resolve("cim.json"), cim.replace("[7]}, \"StatusDescriptions\"", "[2]}, \"StatusDescriptions\"")
				.replace("[2]}, \"NumberOfControllerChassis\"", "[13]}, \"NumberOfControllerChassis\""));
		Files.writeString(copy.resolve("hosts"), "127.0.0.1\\:16929=.");
		System.setProperty("opstor.cim.hosts", copy.resolve("hosts").toString());
		try {
			HostRun.run("status se6120-lab");
		} finally {
			System.clearProperty("opstor.cim.hosts");
		}
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = 'se6120-lab_CTLR_u1ctr_Poll' AND SEVERITY = 5"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'se6120-lab_CTLR_u1ctr'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorEdge6120Controller WHERE STATUS = 'OK'"), "the controller's row follows");
		HostRun.run("status se6120-lab");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = 'se6120-lab_Poll' AND SEVERITY = 5"));
	}
}
