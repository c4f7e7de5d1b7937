package com.me.opstor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** What SANDiscoveryUtil.addDevice does when a modeller fails half way: SANUtil.deleteMOAndSANEntries removes the array and its parts. */
class SANUtilTest {

	@Test
	void failedModellingLeavesNothingBehind() throws Exception {
		HostRun.licenseStorage("100");
		String raid = "k-partial-" + System.nanoTime();
		Properties p = new Properties();
		p.put("name", raid);
		p.put("type", "Fujitsu Eternus");
		p.put("category", "RAID");
		p.put("ipAddress", "127.0.0.1");
		long raidId = SANUtil.createMO(p).getMoID();
		DataObject model = DataAccess.constructDataObject();
		SANDBUtil.addSanManagedObjectRow(model, raid, "", "lab", String.valueOf(System.currentTimeMillis()));
		SANDBUtil.addProductInfoRow(model, raidId, "Fujitsu", "DX90", "Fujitsu", "V10", "array", "S1");
		Properties disk = new Properties();
		disk.put("MO_NAME", raid + "_disk0");
		disk.put("MO_TYPE", "DISK");
		disk.put("MO_PARENT_NAME", raid);
		disk.put("PARENT_ID", raidId);
		disk.put("ONLINE_STATE", "AVAILABLE");
		long diskId = SANDiskUtil.addDiskDrive(model, "36", disk);
		DataAccess.update(model);
		assertEquals(2L, SANDiskUtilTest.value("SELECT COUNT(*) FROM ProductInfo WHERE DEVICE_ID IN (?, ?)", raidId, diskId));

		assertTrue(SANUtil.deleteMOAndSANEntries(raid));
		assertNull(TopoAPI.getInstance().getByName(raid));
		assertNull(TopoAPI.getInstance().getByName(raid + "_disk0"));
		assertEquals(0L, SANDiskUtilTest.value("SELECT COUNT(*) FROM SanManagedObject WHERE DEVICE_ID IN (?, ?)", raidId, diskId));
		assertEquals(0L, SANDiskUtilTest.value("SELECT COUNT(*) FROM ProductInfo WHERE DEVICE_ID IN (?, ?)", raidId, diskId));
	}
}
