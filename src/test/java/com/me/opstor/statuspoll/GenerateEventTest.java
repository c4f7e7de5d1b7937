package com.me.opstor.statuspoll;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/**
 * The status pollers' event rule (AbstractStorageStatusPoller.generateEvent over the host's event table): a change of
 * a component's severity raises an event and sets the alarm, a repeat raises none, a clear brings the alarm and the
 * component's availability back; the add-on reads the alarm back with SANDBUtil.getOldSeverity.
 */
class GenerateEventTest {

	@Test
	void componentAlarmIsRaisedKeptAndCleared() throws Exception {
		HostRun.licenseStorage("100");
		String raid = "k-event-" + System.nanoTime();
		String disk = raid + "_disk1";
		Properties p = new Properties();
		p.put("name", raid);
		p.put("type", "HPE Nimble");
		p.put("category", "RAID");
		p.put("ipAddress", "127.0.0.1");
		SANUtil.createMO(p);
		p = new Properties();
		p.put("MO_NAME", disk);
		p.put("MO_TYPE", "DISK");
		p.put("MO_PARENT_NAME", raid);
		SANUtil.createMO(p);

		try {
			AbstractStorageStatusPoller.generateEvent(event(raid, disk, 1, "DOWN"));
			assertEquals(1, SANDBUtil.getOldSeverity(raid, disk + "_Poll"));
			assertEquals(1, TopoAPI.getInstance().getByName(disk).getStatus());

			AbstractStorageStatusPoller.generateEvent(event(raid, disk, 1, "DOWN"));
			assertEquals(1L, count(raid, disk + "_Poll"));

			AbstractStorageStatusPoller.generateEvent(event(raid, disk, 5, "UP"));
			assertEquals(5, SANDBUtil.getOldSeverity(raid, disk + "_Poll"));
			assertEquals(2L, count(raid, disk + "_Poll"));
			assertEquals(5, TopoAPI.getInstance().getByName(disk).getStatus());

			// a clear of a component that never had an alarm, and a service-down (4) without generateStorageServiceDownAlarm: nothing
			AbstractStorageStatusPoller.generateEvent(event(raid, raid + "_disk2", 5, "UP"));
			AbstractStorageStatusPoller.generateEvent(event(raid, raid + "_disk3", 4, "DOWN"));
			assertEquals(0L, count(raid, raid + "_disk2_Poll") + count(raid, raid + "_disk3_Poll"));
			assertEquals(-1, SANDBUtil.getOldSeverity(raid, raid + "_disk3_Poll"));
		} finally {
			SANUtil.deleteMOAndSANEntries(raid);
		}
	}

	private static Map<String, String> event(String raid, String disk, int severity, String status) {
		Map<String, String> e = new HashMap<>();
		e.put("category", "RAID");
		e.put("severity", String.valueOf(severity));
		e.put("sourceMoName", raid);
		e.put("moName", disk);
		e.put("eventMsg", "Disk [" + disk + "] " + status);
		e.put("sourceDisplayName", raid);
		e.put("status", status);
		e.put("componentName", "DISK");
		return e;
	}

	private static long count(String source, String entity) throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM Event WHERE SOURCE = ? AND ENTITY = ?")) {
			ps.setString(1, source);
			ps.setString(2, entity);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}
}
