package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;



import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC VNXe3200 (modelId 67) through uemcli, answered by stubs/bin/cli-device from stubs/devices/emcuemcli. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCVNXe3JobsTest {

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("credential vnxe CLI username=admin password=Unity123! timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'EMC VNXe3200' CLI vnxe").contains("testConnection: true"));
	}

	@Test
	@Order(2)
	void model() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'EMC VNXe3200' CLI vnxe").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		// SP B reports Degraded/Warning (10)
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController' AND STATUS <> 5"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM DiskEMCVNXe d JOIN ManagedObject m ON m.MOID = d.DISK_ID WHERE m.DISPLAYNAME = 'DAE 0 0 Disk 2' AND d.SLOT = '2'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEVOLUMEGROUP"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEVOLUMEINFO WHERE TOTAL_CAPACITY = '107374182400'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGEDISKPOOLDETAILS WHERE NO_OF_DRIVES = 3"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM STORAGESHAREDINFO WHERE SHARED_TYPE = 'NFS'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM STORAGELUNDETAILS"));
		// each storage processor counts its modelled ports (SP A 2, SP B 1)
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM RaidController WHERE (CONTROLLER_NAME, NO_OF_PORTS) IN (('SP A', 2), ('SP B', 1))"));
	}
}
