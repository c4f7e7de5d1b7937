package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * HP EVA over SMI-S (modelId 27, HPEVASMIDiscovery): stubs/devices/hpeva/cim.json, served on *:15927. Only the
 * connection test: the tree has no modeller for 27, so the device cannot be added.
 */
class HPEVASMIJobsTest {
	private static final String CRED = " SMI port=15927 namespace=root/eva ssl=Disabled timeout=30 username=evaadmin password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.run("credential ceva" + CRED + "evapass; credential cevabad" + CRED + "wrong");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA SMI-S' SMI ceva").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA SMI-S' SMI cevabad").contains("testConnection: false"));
	}
}
