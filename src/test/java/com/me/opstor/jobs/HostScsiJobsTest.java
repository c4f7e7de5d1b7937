package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * A Linux server (modelId 4) whose SCSI devices and adapters ScsiResourceUtil reads over telnet on port 23 (the port
 * it always uses) from stubs/devices/linuxhost. The start's node command is the host's discovery of the server, which
 * hands it to the seed's dataModeller.
 */
class HostScsiJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.run("device linuxhost telnet 23; credential server SNMP readcommunity=public timeout=1 retries=0");
	}

	@Test
	void modellingReadsTheScsiInventory() throws Exception {
		String out = HostRun.run("node 127.0.0.1 Host server OS=Linux VERSION=2.4.21");
		assertTrue(out.contains("HostDataModeller.modelData: true"), out);
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HostScsiDeviceInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HostScsiDeviceInfo WHERE VENDOR = 'NETAPP' AND MODEL = 'LUN C-Mode' AND TYPE = 'Direct-Access'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HostScsiAdapterInfo WHERE TRIM(VENDOR) = 'LSI Logic / Symbios Logic' AND TRIM(MODEL) LIKE '53c1030 %'"));
	}
}
