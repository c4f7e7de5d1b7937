package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * HP tape library over SMI-S (HPTLDiscovery, modelId 105): the CIM provider of stubs/devices/hptapelibrary on port
 * 16905. The tree has no modeller for it, so no library can be added for HPTLStatusPoller to poll.
 */
class HPTapeLibraryJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.run("credential tl SMI username=tladmin password=tlpass port=16905 ssl=Disabled namespace=root/hptl timeout=30;"
				+ " credential tlbad SMI username=tladmin password=tlpass port=16905 ssl=Disabled namespace=root/other timeout=30");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP Tape Library' SMI tl").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP Tape Library' SMI tlbad").contains("testConnection: false"));
	}
}
