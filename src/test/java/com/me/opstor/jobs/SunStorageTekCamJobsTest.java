package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Sun StorageTek / LSI through CAM's sscs (modelId 47), answered by stubs/bin/cli-device from stubs/devices/suncam. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SunStorageTekCamJobsTest {
	static final String TEMPLATE = "'Sun StorageTek CAM' CLI";

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		// the password of a CAM credential is the system type of the sscs login
		HostRun.run("credential cam CLI username=storage password=6140 timeout=10; credential cambad CLI username=nobody password=6140 timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " cam").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " cambad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void model() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " cam").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'sun6140_B_PORT1' AND PARENTKEY = 'sun6140_B'"), "port under its controller");
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM LsiDiskDrive"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM LsiVolume"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SANLUN"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM LsiStoragePool WHERE FREE_CAPACITY = '108.098 GB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM LsiHost WHERE HOST_NAME = 'dbhost1'"));
		// 3 disks of 136.732 GB; pool 300 GB configured, 108.098 GB free
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE NO_OF_DRIVES = 3 AND CONFIG_CAPACITY = 0.292 AND FREE_CAPACITY = 0.105"));
	}

	/**
	 * The poll reads every component again and returns -1 (no change of the array's own status). Its row updates
	 * go through SANDBUtil.updateCellValueBasedOnDeviceId, which fetches the rows from the database (controller B is
	 * Failed; a state kept from before says Optimal).
	 */
	@Test
	@Order(3)
	void statusPoll() throws Exception {
		HostRun.rows("UPDATE RaidController SET CONTROLLER_STATE = 'Optimal' WHERE CONTROLLER_NAME = 'B' RETURNING DEVICE_ID");
		String printed = HostRun.run("status sun6140");
		assertTrue(printed.contains("LsiSSCSRaidStatusPoller") && printed.contains("test returned -1"), printed);
		assertEquals("Failed", HostRun.rows("SELECT CONTROLLER_STATE FROM RaidController WHERE CONTROLLER_NAME = 'B'").get(0).get("controller_state"));
	}
}
