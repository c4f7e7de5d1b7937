package com.me.opstor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** The disks of an array as the modellers and status pollers keep them: SANDiskUtil.updateDiskDrives by modelId, here
 * for an array modelled through the StorageApi classes (modelId 71, disk properties as StorageApiDBUtil hands them on). */
class SANDiskUtilTest {

	@Test
	void disksAreAddedRepolledAndDropped() throws Exception {
		HostRun.licenseStorage("100");
		String raid = "k-disks-" + System.nanoTime();
		Properties raidProps = new Properties();
		raidProps.put("name", raid);
		raidProps.put("type", "HPE Nimble");
		raidProps.put("category", "RAID");
		raidProps.put("ipAddress", "127.0.0.1");
		raidProps.put("isContainer", "true");
		long raidId = SANUtil.createMO(raidProps).getMoID();

		try {
			// modelling: three new disks, one offline
			DataObject model = DataAccess.constructDataObject();
			SANDBUtil.addRaidRow(model, raidId, "FC", "RAID5", "0", "1 TB");
			SANDiskUtil.updateDiskDrives(model, "71", raidId, disks(raidId, raid, "0_0=online", "0_1=offline", "0_2=online"));
			DataAccess.update(model);
			assertEquals(3, SANDiskUtil.fetchOldDiskPKList(raidId).size());
			assertEquals(3, value("SELECT NO_OF_DRIVES FROM Raid WHERE DEVICE_ID = ?", raidId));
			assertEquals(1, value("SELECT SEVERITY FROM Alert WHERE SOURCE = ? AND ENTITY = ?", raid, raid + "_0_1_Poll"));
			assertEquals(1, mo(raid + "_0_1").getStatus());
			assertEquals(5, mo(raid + "_0_0").getStatus());
			assertEquals("offline", value("SELECT ONLINE_STATE FROM SANDiskDrive WHERE DISK_ID = ?", mo(raid + "_0_1").getMoID()));

			// status poll: 0_1 is gone, 0_0 goes offline, the spare is left unmanaged
			DataObject poll = DataAccess.constructDataObject();
			SANDiskUtil.updateDiskDrives(poll, "71", raidId, disks(raidId, raid, "0_0=offline", "0_2=spare"));
			DataAccess.update(poll);
			assertNull(mo(raid + "_0_1"));
			assertEquals(1, mo(raid + "_0_0").getStatus());
			assertEquals("offline", value("SELECT ONLINE_STATE FROM SANDiskDrive WHERE DISK_ID = ?", mo(raid + "_0_0").getMoID()));
			assertFalse((Boolean) value("SELECT MANAGED FROM ManagedObject WHERE NAME = ?", raid + "_0_2"));

			// a poll that finds under half of the known disks changes nothing
			SANDiskUtil.updateDiskDrives(DataAccess.constructDataObject(), "71", raidId, new ArrayList());
			assertEquals(Arrays.asList(raid + "_0_0", raid + "_0_2"), sorted(SANDiskUtil.fetchOldDiskPKList(raidId)));
		} finally {
			SANUtil.deleteMOAndSANEntries(raid); // its disks counted against the licence of other tests
		}
	}

	private static ArrayList<Properties> disks(long raidId, String raid, String... slotStates) {
		ArrayList<Properties> list = new ArrayList<>();
		for (String s : slotStates) {
			String[] kv = s.split("=");
			Properties p = new Properties();
			p.put("MO_NAME", raid + "_" + kv[0]);
			p.put("MO_DISPLAY_NAME", "Disk " + kv[0]);
			p.put("MO_TYPE", "DISK");
			p.put("MO_IS_CONTAINER", "false");
			p.put("PARENT_ID", raidId);
			p.put("UID", kv[0]);
			p.put("ONLINE_STATE", kv[1]);
			p.put("isStorageObject", "true");
			list.add(p);
		}
		return list;
	}

	private static ManagedObject mo(String name) throws Exception {
		return com.adventnet.nms.topodb.TopoAPI.getInstance().getByName(name);
	}

	private static ArrayList sorted(ArrayList list) {
		list.sort(null);
		return list;
	}

	static Object value(String sql, Object... args) throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
