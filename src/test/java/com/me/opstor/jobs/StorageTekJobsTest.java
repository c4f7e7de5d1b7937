package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * StorageTek tape library (modelId 110, status poll only): stubs/devices/storagetek/snmp.walk (library status warning).
 * The add-on has no modeller for it: the start's node command is the host's discovery of the library as an SNMP node,
 * then its status command runs the seed's StoragetekStatusPoller.
 */
class StorageTekJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		int port = HostRun.device("storagetek", "snmp");
		HostRun.run("credential stk SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ " node 127.0.0.1 'StorageTek Tape Library' stk");
	}

	@Test
	void statusPoll() throws Exception {
		String out = HostRun.run("status localhost");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.tapelibrary.StoragetekStatusPoller"), out);
		assertTrue(out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'localhost' AND SEVERITY = 3"
				+ " AND TEXT = 'TAPE LIBRARY STATUS : WARNING, STATE : ONLINE'"));
	}
}
