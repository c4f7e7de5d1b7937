package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;
import stubs.host.OpStorHost;

/**
 * StorageTek tape library (modelId 110, status poll only): stubs/devices/storagetek/snmp.walk (library status warning).
 * The add-on has no modeller for it: the start's node command is the host's discovery of the library as an SNMP node,
 * then its status command runs the seed's StoragetekStatusPoller.
 */
class StorageTekJobsTest {
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		port = HostRun.device("storagetek", "snmp");
		HostRun.run("credential stk SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ " node 127.0.0.1 'StorageTek Tape Library' stk");
	}

	@Test
	void statusPoll(@TempDir Path ok) throws Exception {
		String out = HostRun.run("status localhost");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.tapelibrary.StoragetekStatusPoller"), out);
		assertTrue(out.contains("test returned -1"), out);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SOURCE = 'localhost' AND SEVERITY = 3"
				+ " AND TEXT = 'TAPE LIBRARY STATUS : WARNING, STATE : ONLINE'"));
		// the library back at ok(1) clears the alarm (the old severity read under <name>_Poll, where it is raised)
		String walk = Files.readString(Paths.get("stubs/devices/storagetek/snmp.walk"));
		Files.writeString(ok.resolve("snmp.walk"), walk.replace(".1.3.6.1.4.1.1211.1.12.3.8.0 = INTEGER: 2", ".1.3.6.1.4.1.1211.1.12.3.8.0 = INTEGER: 1"));
		OpStorHost.stop();
		HostRun.run("device " + ok.toAbsolutePath() + " snmp " + port + "; status localhost");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE SOURCE = 'localhost' AND ENTITY = 'localhost_Poll' AND SEVERITY = 5"));
	}
}
