package com.me.opstor.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import netapp.manage.NaElement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.devices.DeviceStandIn;
import stubs.devices.DeviceStandIns;

/** ONTAPI calls as the NetApp SDK modeller and poller make them (NetAppSDKUtil) against a filer stand-in (test resources netapp/). */
class NetAppSDKUtilTest {
	private DeviceStandIn filer;

	@AfterEach
	void stop() throws Exception {
		NetAppSDKUtil.closeNaServer();
		filer.close();
	}

	@Test
	void filerRepliesAreReadAndCapacitiesComputed() throws Exception {
		filer = DeviceStandIns.start(Paths.get(getClass().getResource("/netapp").toURI()).toString(), "http", 0);
		NetAppSDKUtil.getNaServer("127.0.0.1", "root", "k-secret");
		NetAppSDKUtil.naServer.setPort(filer.getPort()); // the SDK's port; the add-on leaves it at the filer's default
		NaElement sys = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] { "system-get-info" });
		assertArrayEquals(new String[] { "filer-k", "0151700001", "Not Available" },
				NetAppSDKUtil.getChildContentValues(sys, "system-info", new String[] { "system-name", "system-id", "partner-system-name" }));

		List disks = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] { "disk-list-info" }).getChildByName("disk-details").getChildren();
		List aggrs = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] { "aggr-list-info" }).getChildByName("aggregates").getChildren();
		Properties cap = NetAppSDKUtil.getRaidCapacities(disks, aggrs);
		assertEquals("2.0", cap.getProperty("totalCapacityInTB"));
		assertEquals("0.5", cap.getProperty("usedCapacityInTb"));
		assertEquals("1.5", cap.getProperty("freeCapacityInTb"));
		assertEquals("1.0", cap.getProperty("spareCapacityInTb"));
		assertEquals("2", cap.getProperty("totalDiskCount")); // partner disks and disks without a raid type do not count
		assertEquals("1", cap.getProperty("spareDiskCount"));

		NaElement map = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, new String[] { "lun-map-list-info", "path", "/vol/v1/lun1" });
		assertEquals("esx", ((NaElement) map.getChildByName("initiator-groups").getChildren().get(0)).getChildContent("initiator-group-name"));
	}
}
