package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.modelling.raid.HostDataModeller;

import stubs.host.HostRun;

/**
 * A server with the HBA agent (modelId 4): stubs/devices/hba/snmp.walk (one HBA of two ports, port 2 without link).
 * The host discovers servers itself and hands them to the seed's dataModeller; the test does the host's part: the
 * discovery's properties to HostDataModeller.modelData, then the server node's address and SNMP credential.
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
		Properties props = new Properties();
		props.put("name", "localhost");
		props.put("type", "Host");
		props.put("ipAddress", "127.0.0.1");
		props.put("OS", "SunOS");
		props.put("modelId", "4");
		props.put("pollInterval", "900");
		props.put("AdventNetHBAAgent", "true");
		props.put("hbaCommunity", "public");
		props.put("hbaPort", String.valueOf(port));
		props.put("community", "public");
		props.put("snmpport", String.valueOf(port));
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		assertTrue(new HostDataModeller().modelData(props, topo));
		// the host's node of the server: its address and its SNMP credential
		TopoObject server = (TopoObject) topo.getByName("localhost");
		server.setIpAddress("127.0.0.1");
		topo.updateObject(server, true, true);
		DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(server.getMoID(), new FillCredentialDetails().getCredentialID("server"));

		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Hba"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'HBAPort' AND PARENTKEY = 'localhost_HBA1'"));
		assertEquals("LINKDOWN", HostRun.rows("SELECT p.OPER_STATUS FROM Port p JOIN ManagedObject m ON m.MOID = p.DEVICE_ID"
				+ " WHERE m.NAME = 'localhost_HBA1_PORT2'").get(0).get("oper_status"));
	}

	@Test
	@Order(2)
	void statusPoll() throws Exception {
		assertTrue(HostRun.run("status localhost_HBA1").contains("test returned -1"));
		String port2 = HostRun.run("status localhost_HBA1_PORT2");
		assertTrue(port2.contains("status poller com.me.opstor.statuspoll.raid.HbaStatusPoller"), port2);
		assertTrue(port2.contains("test returned -1"), port2);
	}
}
