package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;


import stubs.host.HostRun;

/** EMC Isilon over SNMP and the OneFS SSH CLI (modelId 62, providers SNMP-CLI) against stubs/devices/emcisilon: the
 * SNMP agent on a free port, the SSH CLI on 22 (EMCIsilonDiscovery and the modeller log in on 22). No status poll:
 * the seed's poller for 62 is the host's own; collection goes through EMCIsilonPollProvider to EMCIsilonPoll. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCIsilonSnmpCliJobsTest {
	private static final String DEVICE = "127.0.0.1 'EMC Isilon' SNMP-CLI isi snmpv1=isisnmp cli=";
	private static final String CLUSTER = "isilon-cl1_127.0.0.1";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		int snmp = HostRun.device("emcisilon", "snmp");
		HostRun.run("device emcisilon ssh 22; credential isisnmp SNMP readcommunity=public port=" + snmp + " timeout=2 retries=0;"
				+ " credential isi CLI username=root password=isilon1 timeout=10; credential isibad CLI username=root password=wrong timeout=10");
	}

	/** Unlicensed, the add is refused on the array's disk count before any part is modelled. */
	@Test
	@Order(0)
	void refusedAddLeavesNoRow() throws Exception {
		assertTrue(HostRun.addRefusedLeavingNoRow(DEVICE + "isi"));
		HostRun.licenseStorage("50");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + DEVICE + "isi").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + DEVICE + "isibad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(HostRun.run("add " + DEVICE + "isi").contains("addStorageDevice: 3002"));
		// 2 nodes with 3 NICs (ext-2 of node 2 down), 4 drives (the empty bay left out, the SMARTFAIL one down)
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'Node'", CLUSTER));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'RAIDControllerPort'", CLUSTER + "_NODE_2"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = ? AND STATUS = 1", CLUSTER + "_PORT_2_ext-2"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = ? AND TYPE = 'DISK'", CLUSTER));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 1 AND DISPLAYNAME = 'Node 2 Bay 2'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM EMCIsilonDisk"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageSnapshotDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageSharedInfo WHERE SHARED_TYPE = 'SMB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageSharedInfo WHERE SHARED_TYPE = 'NFS' AND PATH = '/ifs/data/projects'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVServerDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageMappingView"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageChassis WHERE MODEL = 'X410'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 30.0 AND USED_CAPACITY = 12.0"));
	}

	@Test
	@Order(3)
	void collectReadsTheNodesSensors() throws Exception {
		HostRun.run("collect " + CLUSTER);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEHARDWAREDETAILS WHERE HARDWAREID = 'Fan0_Speed_isilon-cl1-1' AND CURRENT_VALUE = '7200 rpm'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM STORAGEHARDWAREDETAILS WHERE PARENTNAME = 'isilon-cl1-1'"));
	}
}
