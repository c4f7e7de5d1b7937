package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** What a performance poller stores is checked against the thresholds (its own device: the host raises a rule's event once per severity). */
class PolledThresholdTest {

	@Test
	void collectedStatisticsAreCheckedAgainstThresholds() throws Exception {
		ServiceDevice.addAndCollect();
		StatisticsServicesTest.threshold("DiskHalfBusy", 50, "0:1:0");
		// the 3PAR poller stores the disk's 60 % through StatisticsPollUtil
		String out = HostRun.run("collect " + ServiceDevice.RAID);
		assertTrue(out.contains("SEVERITY=1 TEXT=THRESHOLD RULE - 0:1:0 SMI_Disk_Utilization 60 > 50"), out);
	}
}
