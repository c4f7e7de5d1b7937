package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;



import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC VNX File (modelId 53): its control station over SSH, stubs/devices/emcvnxfile on port 22 (the add path hands
 * a CLI credential no port). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCVNXFileJobsTest {
	static final String TEMPLATE = "'EMC VNX File' CLI";

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.run("device emcvnxfile ssh 22; credential vnx CLI username=nasadmin password=nasadmin timeout=10;"
				+ " credential vnxbad CLI username=nasadmin password=wrong timeout=10");
	}

	/** An add refused past the disk licence (the host licenses no Storage module) leaves none of the alarms it raised. */
	@Test
	@Order(0)
	void refusedAddLeavesNoAlarm() throws Exception {
		HostRun.run("add 127.0.0.1 " + TEMPLATE + " vnx");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM Alert"));
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM Event"));
		HostRun.licenseStorage("50");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " vnx").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " vnxbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void model() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " vnx").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		// getreason: server_3 (slot 3) is in reset
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController' AND DISPLAYNAME = 'server_3' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE SEVERITY = 1 AND TEXT = 'Data Mover server_3 : reset (0)'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		// d9 is only unused (inuse n): no alarm
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND STATUS = 5"));
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM Alert WHERE MESSAGE LIKE 'Disk [%'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGEPOOLDETAILS"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEFILESYSTEMDETAILS WHERE FILE_NAME = 'fs01' AND USED_CAPACITY = '41943040000'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGESNAPSHOTDETAILS WHERE PARENTNAME = 'fs01'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGESHAREDINFO"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEVSERVERDETAILS WHERE PARENTNAME = 'server_2'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM STORAGEVOLUMEINFO"));
	}
}
