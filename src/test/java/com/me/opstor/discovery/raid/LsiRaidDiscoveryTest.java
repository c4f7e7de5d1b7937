package com.me.opstor.discovery.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.opstor.utils.SmCliInfo;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The SMcli profile of an LSI / IBM DS array read as the discovery (and the modeller after it) take it: SmCliUtil runs
 * SMcli (stubs/bin stand-in, data in test resources cli/lsi), SmCliInfo reads the array, its controllers, drives, groups
 * and volumes and sums the capacities.
 */
class LsiRaidDiscoveryTest {

	@Test
	void profileIsReadIntoTheArraysParts() {
		Properties props = new Properties();
		props.put("ipAddress", "127.0.0.1");
		props.put("timeout", "20");
		assertTrue(new LsiRaidDiscovery().discover(props));
		assertEquals("true", props.getProperty("masterController"));

		SmCliInfo info = (SmCliInfo) props.get("SmCliInfo");
		assertEquals("k-ds4700", info.raidInfo.name);
		assertEquals("07.60.28.00", info.raidInfo.fwVersion);
		assertEquals(2, info.ctrInfoArr.length);
		assertEquals("127.0.0.3", info.ctrInfoArr[1].ipAddress);
		assertEquals("20:14:00:a0:b8:1d:3f:6a", info.ctrInfoArr[0].portArr[0].wwn);
		assertEquals("Failed", info.diskArr[2].status);
		assertEquals(136.732 * 2 + 512, info.raidInfo.raidCapacity, 0.001);
		assertEquals(272, info.raidInfo.configCapacity, 0.001);
		assertEquals(200, info.raidInfo.usedCapacity, 0.001);
		assertEquals(72, info.raidInfo.freeCapacity, 0.001);
		assertEquals("1", info.volumeArr[0].volumeGroup);
	}
}
