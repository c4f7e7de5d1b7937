package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Performance reports on the stats that collection wrote; the capacity provider and the poll filters. */
class ReportServicesTest {
	static final String RAID = ServiceDevice.RAID;

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@Test
	void reportsReadTheCollectedStats() {
		String out = HostRun.run("report data " + RAID + " s1-3par RAID_CAPACITY; report instances " + RAID + " '' SMI_Disk_Utilization;"
				+ " report chart " + RAID + " 0:0:0 SMI_Disk_Utilization; report config " + RAID + " 0:2:0 SMI_Storage_DISK_Status;"
				+ " report data " + RAID + " nosuch RAID_CAPACITY");
		assertTrue(out.matches("(?s).*performance data:\n  \\{x=\\d+, y=1649\\}.*"), out);
		assertTrue(out.matches("(?s).*  0:2:0 = \\[\\{x=\\d+, y=0\\}\\].*"), out);
		assertTrue(out.matches("(?s).*chart data:\n  \\[\\d+, 60\\].*"), out);
		assertTrue(out.contains("configuration stats:\n  SMI_Storage_DISK_Status = Error"), out);
		assertTrue(out.endsWith("performance data:\n"), "an unknown instance has no data: " + out);
	}

	@Test
	void capacityMonitorsAndFilters() {
		String out = HostRun.run("capacity " + RAID + "; pollfilter " + RAID + "; statsfilter " + RAID);
		assertTrue(out.contains("RAID_USED_CAPACITY [{InstanceName=s1-3par, InstanceValue=1164}]"), out);
		assertTrue(out.contains("Capacity Utilization [{InstanceName=s1-3par, InstanceValue=75.7"), out);
		assertTrue(out.contains("RAIDCapacity = STATSDATA%\n  SMI = STATSDATA%"), out);
		assertTrue(out.contains("RAIDStatsFilter " + RAID + ": true"), out);
	}
}
