package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * HPE MSA over SMI-S, StorageApi path (modelId 82): stubs/devices/hpemsa/cim.json, served on *:15982. Only the
 * connection test: the tree has no modeller for 82, so the device cannot be added (status poll and collection need it).
 */
class HPEMSAJobsTest {
	private static final String CRED = " SMI port=15982 namespace=root/hpq ssl=Disabled timeout=30 username=manage password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.run("credential cmsa" + CRED + "!manage; credential cmsabad" + CRED + "wrong");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HPE MSA' SMI cmsa").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HPE MSA' SMI cmsabad").contains("testConnection: false"));
	}
}
