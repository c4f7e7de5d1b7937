package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * HP EVA through Command View's sssu run locally (modelId 20), answered by stubs/bin/cli-device from
 * stubs/devices/hpevacli. The family has no modeller in the tree, so no device is added (evaperf collection:
 * com.me.opstor.performance.EVAPollProviderTest).
 */
class HPEVACliJobsTest {

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.run("credential eva CLI username=evaadmin password=evapass timeout=10; credential evabad CLI username=evaadmin password=wrong timeout=10");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA sssu' CLI eva").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA sssu' CLI evabad").contains("testConnection: false"));
	}
}
