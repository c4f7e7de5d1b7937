package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** IBM DS8000 over SMI-S, StorageApi path (modelId 86), and the discovery of DS8000 (41) and ESS (24): the CIM provider of stubs/devices/ibmds8000 on port 16986. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMDSJobsTest {
	static final String T = "'IBM DS SMI-S' SMI ";
	static final String MO = "DS8870-Prod_127.0.0.1";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential ds SMI username=smisuser password=ds8kpass port=16986 ssl=false namespace=root/ibm timeout=30;"
				+ " credential dsbad SMI username=smisuser password=ds8kpass port=16987 ssl=false namespace=root/ibm timeout=30;"
				+ " credential d41 SMI username=smisuser password=ds8kpass port=16986 ssl=Disabled namespace=root/ibm timeout=30;"
				+ " credential ess SMI username=essuser password=esspass port=16924 ssl=Disabled namespace=root/ibm timeout=30");
	}

	/** DS8000 (41) and ESS (24) have a discovery class only: IBMTSDS_StorageSystem / IBMTSESS_StorageSystem (stubs/devices/ibmess, port 16924). */
	@Test
	@Order(0)
	void discoveryOnlyModels() {
		assertTrue(HostRun.run("test 127.0.0.1 'IBM DS8000' SMI d41").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'IBM ESS' SMI ess").contains("testConnection: true"));
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "ds").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "dsbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "ds").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeGroup"));
	}

	@Test
	@Order(3)
	void statusPoll() throws Exception {
		String out = HostRun.run("status " + MO);
		assertTrue(out.contains("IBMDSStatuspoller") && out.contains("test returned 0"), out);
		// the re-model rates the disks by their online state (the operational status names)
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'IBM.2107-D02-0A1B2_R1-P1-D2_127.0.0.1' AND STATUS = 4"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'IBM.2107-D02-0A1B2_R1-P1-D1_127.0.0.1'"), "healthy disk (OK)");
	}

	@Test
	@Order(4)
	void performance() throws Exception {
		HostRun.run("collect " + MO + "; collect " + MO);
		String stats = "SELECT COUNT(*) FROM STATSDATA" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date())
				+ " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s.VAL = ?";
		// counters: the second poll stores the change since the first (the provider's counters stand still)
		assertEquals(1, HostRun.count(stats, "SMI_Volume_IOPS", "1000", 0L));
		assertEquals(1, HostRun.count(stats, "SMI_SCSIBytesRead", "I0000", 0L));
		assertTrue(HostRun.count(stats, "RAID_CONFIGURED_CAPACITY", "DS8870-Prod", 9313L) > 0);
	}
}
