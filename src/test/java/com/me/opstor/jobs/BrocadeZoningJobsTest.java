package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opstor.utils.DeviceCliUtil;
import com.me.opstor.utils.SANDBUtil;

import stubs.host.HostRun;

/**
 * Brocade switch zoning over telnet (BrocadeZoneUtil through DeviceCliUtil / ZoneUtil) against stubs/devices/brocade
 * on port 23, the port the add-on's telnet callers always use. No class of the add-on calls the zoning code: the host
 * does, with the switch's CLI settings; the test does the host's part (the switch node and its product row).
 */
class BrocadeZoningJobsTest {
	static long switchId;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.run("device brocade telnet 23");
		Properties props = new Properties();
		props.put("name", "localhost");
		props.put("type", "Brocade Switch");
		props.put("ipAddress", "127.0.0.1");
		props.put("status", "5");
		props.put("modelId", "112");
		TopoObject sw = new TopoObject();
		sw.setProperties(props);
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		topo.addObject(sw);
		switchId = topo.getByName("localhost").getMoID();
		DataObject product = DataAccess.constructDataObject();
		SANDBUtil.addProductInfoRow(product, switchId, "Brocade", "300", "Brocade", "v7.4.2", "Not Available", "BRCALJ1234");
		DataAccess.add(product);
	}

	static Properties cli(String password) {
		Properties props = new Properties();
		props.put("username", "admin");
		props.put("password", password);
		props.put("loginprompt", "login:");
		props.put("passwordprompt", "Password:");
		props.put("prompt", "admin>");
		return props;
	}

	@Test
	void zoningIsReadOverTelnet() throws Exception {
		assertEquals(DeviceCliUtil.LOGIN_FAILURE, DeviceCliUtil.checkLogin(cli("wrong"), switchId, "localhost"));
		assertEquals(DeviceCliUtil.LOGIN_SUCCESS, DeviceCliUtil.checkLogin(cli("password"), switchId, "localhost"));
		assertEquals(1, DeviceCliUtil.updateZoneTables(switchId, cli("password"), "localhost"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'cfg_FINANCE' AND IS_EFFECTIVE"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(5, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM AliasMember WHERE ALIAS_NAME = 'esx1_hba' AND MEMBER = '21:00:00:24:ff:00:00:01'"));
	}
}
