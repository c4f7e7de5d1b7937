package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Synology DSM over SNMP (modelId 104): stubs/devices/synology/snmp.walk (3 disks, disk 3 crashed; 2 volumes; 1 LUN). */
class SynologyJobsTest {
	static final String TEMPLATE = "'Synology DSM'";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("synology", "snmp");
		HostRun.run("credential dsm SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ "credential dsmbad SNMP readcommunity=wrong port=" + port + " timeout=1 retries=0");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP dsm").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " SNMP dsmbad").contains("testConnection: false"));
	}

	@Test
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " SNMP dsm").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SanDiskDrive"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageLunDetails"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_3_127.0.0.1'"));
	}
}
