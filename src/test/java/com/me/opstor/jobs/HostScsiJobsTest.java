package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.modelling.raid.HostDataModeller;

import stubs.host.HostRun;

/**
 * A Linux server (modelId 4) whose SCSI devices and adapters ScsiResourceUtil reads over telnet on port 23 (the port
 * it always uses) from stubs/devices/linuxhost. The host discovers servers itself and hands them to the seed's
 * dataModeller; the test does the host's part.
 */
class HostScsiJobsTest {

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.run("device linuxhost telnet 23");
	}

	@Test
	void modellingReadsTheScsiInventory() throws Exception {
		Properties props = new Properties();
		props.put("name", "localhost");
		props.put("type", "Host");
		props.put("ipAddress", "127.0.0.1");
		props.put("OS", "Linux");
		props.put("VERSION", "2.4.21");
		props.put("modelId", "4");
		props.put("pollInterval", "900");
		assertTrue(new HostDataModeller().modelData(props, (TopoAPI) NmsUtil.getAPI("TopoAPI")));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM HostScsiDeviceInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HostScsiDeviceInfo WHERE VENDOR = 'NETAPP' AND MODEL = 'LUN C-Mode' AND TYPE = 'Direct-Access'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM HostScsiAdapterInfo WHERE TRIM(VENDOR) = 'LSI Logic / Symbios Logic' AND TRIM(MODEL) LIKE '53c1030 %'"));
	}
}
