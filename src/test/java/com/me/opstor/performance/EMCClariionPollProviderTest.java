package com.me.opstor.performance;

import static com.me.opstor.performance.EVAPollProviderTest.polledData;
import static com.me.opstor.performance.EVAPollProviderTest.stat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Performance data of an EMC CLARiiON: EMCClariionPollProvider runs navicli getall / getcontrol / getdisk / getlun for
 * the array's storage processor (stubs/bin stand-in for 127.0.0.1, data in test resources cli/clariion), NavicliInfo
 * reads them, EMCClariionPoll stores busy percentage, hard errors and RAID group capacity (blocks as GB) as they are and
 * the request counters as the difference from the previous poll.
 */
class EMCClariionPollProviderTest {

	@Test
	void navicliAnswersAreStoredPerComponent() throws Exception {
		String agent = "k-clariion";
		Properties p = new Properties();
		p.put("name", agent);
		p.put("type", "EMC CLARiiON");
		p.put("category", "RAID");
		p.put("ipAddress", "127.0.0.1");
		p.put("modelId", "18");
		SANUtil.createMO(p);
		p = new Properties();
		p.put("name", agent + "_SPA");
		p.put("displayName", agent + " SP A");
		p.put("type", "RAIDController");
		p.put("parentKey", agent);
		p.put("commandpart", "navicli -h 127.0.0.1 ");
		SANUtil.createMO(p);
		Vector<PolledData> pdatas = polledData(agent, "EMCClariion_SP_PercentBusy", "EMCClariion_Disk_HardErrors",
				"EMCClariion_RaidGroup_LogicalCapacity", "EMCClariion_RaidGroup_FreeCapacity", "EMCClariion_SP_ReadRequests");

		long first = System.currentTimeMillis();
		new EMCClariionPollProvider().collectData(pdatas, first);
		assertEquals(25L, stat(pdatas.get(0), "SP A", first));
		assertEquals(3L, stat(pdatas.get(1), "Bus 0 Enclosure 0 Disk 0", first));
		assertEquals(200L, stat(pdatas.get(2), "RAID Group 0", first));
		assertEquals(50L, stat(pdatas.get(3), "RAID Group 0", first));
		assertNull(stat(pdatas.get(4), "SP A", first));

		long second = first + 1;
		new EMCClariionPollProvider().collectData(pdatas, second);
		assertEquals(0L, stat(pdatas.get(4), "SP A", second));
	}
}
