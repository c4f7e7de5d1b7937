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
 * McDATA switch zoning over telnet (McDataZoneUtil through DeviceCliUtil / ZoneUtil) against stubs/devices/mcdatacli
 * on port 23, the port the add-on's telnet callers always use. No class of the add-on calls the zoning code: the host
 * does, with the switch's CLI settings; the test does the host's part (the switch node and its product row).
 */
class McDataZoningJobsTest {
	static long switchId;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.run("device mcdatacli telnet 23");
		Properties props = new Properties();
		props.put("name", "localhost");
		props.put("type", "McDATA Switch");
		props.put("ipAddress", "127.0.0.1");
		props.put("status", "5");
		props.put("modelId", "111");
		TopoObject sw = new TopoObject();
		sw.setProperties(props);
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		topo.addObject(sw);
		switchId = topo.getByName("localhost").getMoID();
		DataObject product = DataAccess.constructDataObject();
		SANDBUtil.addProductInfoRow(product, switchId, "McDATA", "Sphereon 4500", "McDATA", "09.09.00", "Not Available", "0341234");
		DataAccess.add(product);
	}

	static Properties cli(String password) {
		Properties props = new Properties();
		props.put("username", "Administrator");
		props.put("password", password);
		props.put("loginprompt", "Username:");
		props.put("passwordprompt", "Password:");
		props.put("prompt", "Root>");
		return props;
	}

	@Test
	void zoningIsReadOverTelnet() throws Exception {
		assertEquals(DeviceCliUtil.LOGIN_FAILURE, DeviceCliUtil.checkLogin(cli("wrong"), switchId, "localhost"));
		assertEquals(DeviceCliUtil.LOGIN_SUCCESS, DeviceCliUtil.checkLogin(cli("password"), switchId, "localhost"));
		assertEquals(1, DeviceCliUtil.updateZoneTables(switchId, cli("password"), "localhost"));
		// showActive gives the active zone set only
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'SanZoneSet1' AND IS_EFFECTIVE"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE TRIM(ZONE_NAME) = 'Zone_A'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE MEMBER = 'Domain 1, Port 6'"));
	}
}
