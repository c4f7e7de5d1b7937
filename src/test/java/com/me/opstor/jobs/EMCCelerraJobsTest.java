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
 * EMC Celerra (modelId 54, providers SMI-CLI): discovered over SMI-S (EMCCelerraRaidDiscovery, the CIM provider of
 * stubs/devices/emccelerra on port 16954), modelled over its control station's SSH CLI (stubs/devices/emcvnxfile on 22).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCCelerraJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("device emcvnxfile ssh 22; credential vnx CLI username=nasadmin password=nasadmin timeout=10;"
				+ " credential cel SMI username=nasadmin password=nasadmin port=16954 ssl=Disabled namespace=root/emc/celerra timeout=30;"
				+ " credential celbad SMI username=nasadmin password=wrong port=16954 ssl=Disabled namespace=root/emc/celerra timeout=30");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Celerra' SMI-CLI cel cli=vnx").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Celerra' SMI-CLI celbad cli=vnx").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsOverTheCli() throws Exception {
		String out = HostRun.run("add 127.0.0.1 'EMC Celerra' SMI-CLI cel cli=vnx");
		assertTrue(out.contains("addStorageDevice: 3002"), out);
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'localhost_127.0.0.1'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidController"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGESHAREDINFO WHERE SHARED_TYPE = 'NFS' AND PATH = '/fs01'"));
	}
}
