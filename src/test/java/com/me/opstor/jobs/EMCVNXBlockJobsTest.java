package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * EMC VNX block / CLARiiON through naviseccli run locally (modelId 55), answered by stubs/bin/cli-device from
 * stubs/devices/emcvnxblock. The family has no modeller in the tree, so no device is added and there is nothing to
 * status-poll or collect from.
 */
class EMCVNXBlockJobsTest {

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.run("credential navi CLI username=sysadmin password=sysadmin timeout=10; credential navibad CLI username=sysadmin password=wrong timeout=10");
	}

	@Test
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC VNX Block' CLI navi").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'EMC VNX Block' CLI navibad").contains("testConnection: false"));
	}
}
