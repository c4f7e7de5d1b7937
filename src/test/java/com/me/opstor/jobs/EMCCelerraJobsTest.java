package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** EMC Celerra SMI-S discovery (modelId 54, EMCCelerraRaidDiscovery): the CIM provider of stubs/devices/emccelerra on port 16954. */
class EMCCelerraJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.run("credential cel SMI username=nasadmin password=nasadmin port=16954 ssl=Disabled namespace=root/emc/celerra timeout=30;"
				+ " credential celbad SMI username=nasadmin password=wrong port=16954 ssl=Disabled namespace=root/emc/celerra timeout=30");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Celerra' SMI cel").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC Celerra' SMI celbad").contains("testConnection: false"));
	}
}
