package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Statistics stored against the collected polled data, and thresholds raising events. */
class StatisticsServicesTest {
	static final String RAID = ServiceDevice.RAID;

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@Test
	void statisticsAreStoredForThePolledData() throws Exception {
		String out = HostRun.run("statsdao " + RAID + " SMI_Disk_Utilization 0:1:0=61; statistics " + RAID + " SMI_Disk_Utilization 0:0:0=70;"
				+ " statsdao " + RAID + " nosuch");
		assertTrue(out.contains("stored: true"), out);
		assertTrue(out.contains("poll id: -1\n"), "an unknown monitor has no polled data: " + out);
		assertEquals(1, count("0:0:0", 70));
		assertEquals(1, count("0:1:0", 61));
	}

	@Test
	void thresholdRaisesAnEvent() throws Exception {
		long id = threshold("DiskBusy", 90, "0:0:0");
		String out = HostRun.run("thresholddao DiskBusy " + RAID + " SMI_Disk_Utilization 0:0:0; threshold " + RAID + " SMI_Disk_Utilization 0:0:0=95");
		assertTrue(out.contains("threshold: DiskBusy GT 90"), out);
		assertTrue(out.contains("link: " + RAID + " 0:0:0 threshold " + id), out);
		assertTrue(out.contains("SEVERITY=1 TEXT=THRESHOLD RULE - 0:0:0 SMI_Disk_Utilization 95 > 90"), out);
		long idle = threshold("DiskIdle", 90, "0:1:0");
		HostRun.rows("UPDATE ThresholdModel SET WARNING_VALUE = NULL, WARNING_MESSAGE = NULL, WARNING_TYPE = NULL WHERE ID = ? RETURNING ID", idle);
		out = HostRun.run("threshold " + RAID + " SMI_Disk_Utilization 0:1:0=5");
		assertTrue(out.contains("SEVERITY=5 TEXT=THRESHOLD RULE - ok"), "a profile with no warning level still clears: " + out);
	}

	/** A threshold profile on SMI_Disk_Utilization linked to the disk, as the host's threshold page saves them; returns its id. */
	static long threshold(String name, long value, String instance) throws Exception {
		long pollId = ((Number) HostRun.rows("SELECT ID FROM PolledData WHERE AGENT = ? AND NAME = 'SMI_Disk_Utilization'", RAID).get(0).get("id")).longValue();
		long id = ((Number) HostRun.rows("INSERT INTO ThresholdModel (NAME, THRESHOLD_VALUE, THRESHOLD_TYPE, THRESHOLD_MESSAGE, WARNING_VALUE,"
				+ " WARNING_MESSAGE, WARNING_TYPE, CLEAR_VALUE, CLEAR_MESSAGE, CLEAR_TYPE, KIND) VALUES (?, ?, 'GT',"
				+ " '$instanceName $statsName $currentValue > $configuredValue', 40, 'busy', 'GT', 10, 'ok', 'LT', 'numeric') RETURNING ID",
				name, value).get(0).get("id")).longValue();
		HostRun.rows("INSERT INTO THRESHOLD_INSTNACNE_LINK (POLL_ID, MO_NAME, INSTANCE_NAME, THRESHOLD_ID, COMPONENT_NAME) VALUES (?, ?, ?, ?, 'DISK')"
				+ " RETURNING POLL_ID", pollId, RAID, instance, id);
		return id;
	}

	static long count(String instance, long val) throws Exception {
		long n = 0;
		for (var t : HostRun.rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'statsdata%'")) {
			n += HostRun.count("SELECT COUNT(*) FROM " + t.get("table_name") + " s JOIN PolledData p ON p.ID = s.POLLID"
					+ " WHERE p.NAME = 'SMI_Disk_Utilization' AND s.INSTANCE = ? AND s.VAL = ?", instance, val);
		}
		return n;
	}
}
