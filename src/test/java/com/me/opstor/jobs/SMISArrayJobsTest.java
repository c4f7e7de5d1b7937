package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/**
 * The generic SMI-S array (modelId 60: SMISDiscovery, SMISModeller through SMISDataCollectorImpl and the metadata
 * conf/metadata/60.xml, conf/metadata/mo/60_mo_metadata.xml): the CIM provider of stubs/devices/smisarray on port
 * 16960; the credential names the array class (smiDiscoveryObj).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SMISArrayJobsTest {
	static final String T = "'SMI-S Storage' SMI ";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.run("credential sm SMI username=smis password=smispass port=16960 ssl=Disabled namespace=root/snia timeout=30 smidiscoveryobj=SNIA_StorageSystem;"
				+ " credential smbad SMI username=smis password=wrong port=16960 ssl=Disabled namespace=root/snia timeout=30 smidiscoveryobj=SNIA_StorageSystem");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "sm").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "smbad").contains("testConnection: false"));
	}

	/** The host licenses no Storage module, then 1 disk: ManagedObjectHelperImpl.createAllManagedObject refuses the array's 2 disks. */
	@Test
	@Order(2)
	void addIsRefusedUnlicensed() throws Exception {
		String refused = HostRun.run("add 127.0.0.1 " + T + "sm");
		assertTrue(refused.contains("addStorageDevice: 5412"), refused);
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject"), "no partial device");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive"));
		HostRun.licenseStorage("1");
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "sm").contains("addStorageDevice: 5412"), "2 disks over a licence for 1");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject"));
	}

	@Test
	@Order(3)
	void modelling() throws Exception {
		HostRun.licenseStorage("100");
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "sm").contains("addStorageDevice: 3002"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'array-0042.sp-a' AND TYPE = 'RAIDController'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'array-0042.sp-a.fc0' AND PARENTKEY = 'array-0042.sp-a'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'array-0042.d1' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive WHERE UID = 'D1' AND HEALTH_STATE = 'Non-Recoverable Error'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SMIStoragePool WHERE POOL_NAME = 'Pool 0' AND REMAINING_SPACE = '549755813888'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SMIStorageVolume WHERE VOLUME_ID = 'V0'"));
	}

	/** Delete takes the components' AvailabilityElementID rows with them. */
	@Test
	@Order(4)
	void deleteLeavesNoRow() throws Exception {
		assertTrue(HostRun.count("SELECT COUNT(*) FROM AvailabilityElementID") > 0);
		HostRun.run("delete array-0042");
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM AvailabilityElementID"));
	}
}
