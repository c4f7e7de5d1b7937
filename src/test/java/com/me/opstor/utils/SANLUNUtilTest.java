package com.me.opstor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The LUN rows of the SMI-S / CLI modellers and pollers (SANLUNUtil): WWN in the map's form, state as a severity by modelId, no duplicates. */
class SANLUNUtilTest {

	@Test
	void lunIsAddedOnceAndItsStateUpdated() throws Exception {
		String uid = "k-lun-" + System.nanoTime();
		Properties array = new Properties(); // the array whose LUNs they are (SANLUN.RAID_MO_NAME references its managed object)
		array.put("name", "k-lun-array");
		array.put("type", "HP MSA");
		array.put("category", "RAID");
		array.put("ipAddress", "127.0.0.1");
		if (com.adventnet.nms.topodb.TopoAPI.getInstance().getByName("k-lun-array") == null) {
			SANUtil.createMO(array);
		}
		DataObject model = DataAccess.constructDataObject();
		SANLUNUtil.addSANLUN(model, lun(uid, "60:0C:0F:F0 00:AB:12", "39", "OK, Degraded"));
		SANLUNUtil.addSANLUN(model, lun(uid + "-b", "60:0C:0F:F0 00:AB:13", "49", "offline"));
		DataAccess.update(model);
		assertNotNull(SANLUNUtil.getLUNId(uid, "600c0ff000ab12"));
		assertEquals("4", SANLUNUtil.getLUNDetail(uid, "600c0ff000ab12").getProperty("LUN_STATE"));
		assertEquals("1", SANLUNUtil.getLUNDetail(uid + "-b", "600c0ff000ab13").getProperty("LUN_STATE"));

		DataObject again = DataAccess.constructDataObject();
		SANLUNUtil.addSANLUN(again, lun(uid, "60:0C:0F:F0 00:AB:12", "39", "OK"));
		assertEquals(0, again.size("SANLUN"));

		Properties poll = lun(uid, "600c0ff000ab12", "39", "Lost Communication");
		poll.put("LUN_NAME", "vol-renamed");
		SANLUNUtil.updateLUNDetail(poll);
		Properties read = SANLUNUtil.getLUNDetail(uid, "600c0ff000ab12");
		assertEquals("1", read.getProperty("LUN_STATE"));
		assertEquals("vol-renamed", read.getProperty("LUN_NAME"));
	}

	private static Properties lun(String uid, String wwn, String modelId, String state) {
		Properties p = new Properties();
		p.put("LUN_UNIQUE_ID", uid);
		p.put("LUN_WWN", wwn);
		p.put("LUN_NAME", "vol-" + uid);
		p.put("MODEL_ID", modelId);
		p.put("LUN_STATE", state);
		p.put("RAID_MO_NAME", "k-lun-array");
		p.put("COMPONENT_NAME", "StorageVolume");
		return p;
	}
}
