package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/**
 * HPE MSA over SMI-S, StorageApi path (modelId 82): stubs/devices/hpemsa/cim.json, served on *:15982. Test connection,
 * add, status poll (a new modelling) and collection.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPEMSAJobsTest {
	private static final String CRED = " SMI port=15982 namespace=root/hpq ssl=Disabled timeout=30 username=manage password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential cmsa" + CRED + "!manage; credential cmsabad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnectionAndAdd() throws Exception {
		assertTrue(HostRun.run("test 127.0.0.1 'HPE MSA' SMI cmsa").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HPE MSA' SMI cmsabad").contains("testConnection: false"));
		String out = HostRun.run("add 127.0.0.1 'HPE MSA' SMI cmsa");
		assertTrue(out.contains("addStorageDevice: 3002"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'MSA2040-S1_127.0.0.1' AND TYPE = 'HPE MSA'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM StorageHardwareDetails"), "power supply, fan, temperature sensor");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo WHERE PARENTNAME = 'A'"));
	}

	@Test
	@Order(2)
	void statusPollAndCollect() throws Exception {
		String out = HostRun.run("status MSA2040-S1_127.0.0.1");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.raid.HPESMIStatuspoller"), out);
		assertTrue(out.contains("test returned 0"), out);
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"), "healthy disks (OK)");
		HostRun.run("collect MSA2040-S1_127.0.0.1; collect MSA2040-S1_127.0.0.1");
		assertEquals(0, PureStorageJobsTest.stat("HPE_Controller ReadIOs", "Controller A"), "counters unchanged since the first poll");
		assertEquals(0, PureStorageJobsTest.stat("HPE_Volume TotalIOs", "vol-esx"), "volume stats named by the volume's ElementName");
		assertEquals(25, PureStorageJobsTest.stat("Capacity Utilization", "MSA2040-S1"));
	}
}
