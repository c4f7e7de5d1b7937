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

/** HP MSA over SMI-S, HPMSA_ArraySystem path (modelId 23, javax.wbem): stubs/devices/hpmsa/cim.json, served on *:15923. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPMSAArrayJobsTest {
	private static final String CRED = " SMI port=15923 namespace=root/hpq ssl=Disabled timeout=30 username=manage password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential cmsa1" + CRED + "!manage; credential cmsa1bad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA SMI-S' SMI cmsa1").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP MSA SMI-S' SMI cmsa1bad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HP MSA SMI-S' SMI cmsa1").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'msa1500-s1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SMIStoragePool"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SMIStorageVolume"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidControllerPort"), "each FC port joined to its controller");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidController WHERE NO_OF_PORTS = 1"), "one port each");
		assertEquals("Degraded or Predicted Failure",
				HostRun.rows("SELECT CONTROLLER_STATE FROM RaidController WHERE CONTROLLER_NAME = 'Controller-B'").get(0).get("controller_state"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		assertTrue(HostRun.run("status msa1500-s1").contains("HPMSAArrayStatusPoller"));
		assertEquals(4, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'DISK_1_Disk3'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'DISK_1_Disk1'"));
	}

	/** A stored credential without port: the poller finds ssl and port by asking the provider (here on 5988, http) for the array. */
	@Test
	@Order(4)
	void statusPollWithoutPort(@TempDir Path dir) throws Exception {
		HostRun.rows("UPDATE Credential SET PORT = NULL WHERE CREDENTIALNAME = 'cmsa1' RETURNING CREDENTIALID");
		HostRun.rows("UPDATE RaidController SET CONTROLLER_STATE = 'OK' WHERE CONTROLLER_NAME = 'Controller-B' RETURNING DEVICE_ID");
		Path hosts = Files.writeString(dir.resolve("cim-hosts.properties"), "127.0.0.1\\:5988=" + Paths.get("stubs/devices/hpmsa").toAbsolutePath());
		System.setProperty("opstor.cim.hosts", hosts.toString());
		try {
			HostRun.run("status msa1500-s1");
		} finally {
			System.clearProperty("opstor.cim.hosts");
		}
		assertEquals("Degraded or Predicted Failure",
				HostRun.rows("SELECT CONTROLLER_STATE FROM RaidController WHERE CONTROLLER_NAME = 'Controller-B'").get(0).get("controller_state"));
	}
}
