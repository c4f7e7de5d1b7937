package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * Hitachi over SMI-S, StorageApi path (modelId 75): the CIM provider of stubs/devices/hitachivsp on port 16975. The
 * tree has only the test connection for this model (no modeller, so no device to status-poll or collect from).
 */
class HitachiVSPJobsTest {
	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.run("credential hv SMI username=smiuser password=vsppass port=16975 ssl=false namespace=root/hitachi/smis timeout=30;"
				+ " credential hvbad SMI username=smiuser password=vsppass port=16975 ssl=false namespace=root/hitachi timeout=30");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'Hitachi VSP' SMI hv").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'Hitachi VSP' SMI hvbad").contains("testConnection: false"));
	}
}
