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
import stubs.host.OpStorHost;

/**
 * A server with the HBA agent (modelId 4): stubs/devices/hba/snmp.walk (one HBA of two ports, port 2 without link).
 * The start's node command is the host's discovery of the server, which hands it to the seed's dataModeller
 * (HostDataModeller); its HBAs are then status-polled by HbaStatusPoller.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HostHbaJobsTest {
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		port = HostRun.device("hba", "snmp");
		HostRun.run("credential server SNMP readcommunity=public port=" + port + " timeout=2 retries=0");
	}

	@Test
	@Order(1)
	void modelling() throws Exception {
		String out = HostRun.run("node 127.0.0.1 Host server OS=SunOS AdventNetHBAAgent=true hbaCommunity=public hbaPort=" + port);
		assertTrue(out.contains("HostDataModeller.modelData: true"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Hba"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'HBAPort' AND PARENTKEY = 'localhost_HBA1'"));
		assertEquals("LINKDOWN", HostRun.rows("SELECT p.OPER_STATUS FROM Port p JOIN ManagedObject m ON m.MOID = p.DEVICE_ID"
				+ " WHERE m.NAME = 'localhost_HBA1_PORT2'").get(0).get("oper_status"));
	}

	/** A port that comes back up clears its alarm (the old severity is looked up under the host, the events' source). */
	@Test
	@Order(2)
	void statusPoll(@TempDir Path up) throws Exception {
		assertTrue(HostRun.run("status localhost_HBA1").contains("test returned -1"));
		String port2 = HostRun.run("status localhost_HBA1_PORT2");
		assertTrue(port2.contains("status poller com.me.opstor.statuspoll.raid.HbaStatusPoller"), port2);
		assertTrue(port2.contains("test returned -1"), port2);
		String walk = Files.readString(Paths.get("stubs/devices/hba/snmp.walk"));
		Files.writeString(up.resolve("snmp.walk"), walk.replace(".1.3.6.1.4.1.2162.5.3.1.7.1.2 = INTEGER: 6", ".1.3.6.1.4.1.2162.5.3.1.7.1.2 = INTEGER: 2"));
		OpStorHost.stop();
		HostRun.run("device " + up.toAbsolutePath() + " snmp " + port + "; status localhost_HBA1_PORT2");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE SOURCE = 'localhost' AND ENTITY = 'localhost_HBA1_PORT2_Poll' AND SEVERITY = 5"));
		// the clear event of a port (component Port, an object of its own) sets the port's status back
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost_HBA1_PORT2'"));
	}
}
