package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opstor.utils.DeviceCliUtil;
import com.me.opstor.utils.SANDBUtil;

import stubs.host.HostRun;

/**
 * Brocade and McDATA switch zoning over telnet (BrocadeZoneUtil / McDataZoneUtil through DeviceCliUtil / ZoneUtil)
 * against stubs/devices/brocade and stubs/devices/mcdatacli on port 23, the port the add-on's telnet callers always
 * use. No class of the add-on calls the zoning code: the host does, with the switch's CLI settings; the test does the
 * host's part (the switch node and its product row).
 */
class SwitchZoningJobsTest {

	/** A new host with the switch's telnet stand-in and its node; returns the node's id. */
	static long switchNode(String family, String type, String modelId, String vendor, String model, String firmware,
			String serial) throws Exception {
		HostRun.reset();
		HostRun.run("device " + family + " telnet 23");
		long switchId = HostRun.node(type, modelId);
		DataObject product = DataAccess.constructDataObject();
		SANDBUtil.addProductInfoRow(product, switchId, vendor, model, vendor, firmware, "Not Available", serial);
		DataAccess.add(product);
		return switchId;
	}

	static Properties cli(String user, String password, String loginPrompt, String prompt) {
		Properties props = new Properties();
		props.put("username", user);
		props.put("password", password);
		props.put("loginprompt", loginPrompt);
		props.put("passwordprompt", "Password:");
		props.put("prompt", prompt);
		return props;
	}

	/** The login check refuses a wrong password, then the zone tables are read from the switch. */
	static void readZoning(long switchId, String user, String loginPrompt, String prompt) throws Exception {
		assertEquals(DeviceCliUtil.LOGIN_FAILURE, DeviceCliUtil.checkLogin(cli(user, "wrong", loginPrompt, prompt), switchId, "localhost"));
		Properties cli = cli(user, "password", loginPrompt, prompt);
		assertEquals(DeviceCliUtil.LOGIN_SUCCESS, DeviceCliUtil.checkLogin(cli, switchId, "localhost"));
		assertEquals(1, DeviceCliUtil.updateZoneTables(switchId, cli, "localhost"));
	}

	@Test
	void brocadeZoningIsReadOverTelnet() throws Exception {
		long switchId = switchNode("brocade", "Brocade Switch", "112", "Brocade", "300", "v7.4.2", "BRCALJ1234");
		readZoning(switchId, "admin", "login:", "admin>");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'cfg_FINANCE' AND IS_EFFECTIVE"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(5, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE DEVICE_ID = ?", switchId));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM AliasMember WHERE ALIAS_NAME = 'esx1_hba' AND MEMBER = '21:00:00:24:ff:00:00:01'"));
	}

	@Test
	void mcdataZoningIsReadOverTelnet() throws Exception {
		long switchId = switchNode("mcdatacli", "McDATA Switch", "111", "McDATA", "Sphereon 4500", "09.09.00", "0341234");
		readZoning(switchId, "Administrator", "Username:", "Root>");
		// showActive gives the active zone set only
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'SanZoneSet1' AND IS_EFFECTIVE"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM Zone WHERE DEVICE_ID = ?", switchId));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE TRIM(ZONE_NAME) = 'Zone_A'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE MEMBER = 'Domain 1, Port 6'"));
	}
}
