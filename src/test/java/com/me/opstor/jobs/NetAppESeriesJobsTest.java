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
 * NetApp E-Series over SMI-S (modelId 69, sblim through SMISBLIMUtil; components per conf/metadata/69.xml): the CIM
 * provider of stubs/devices/netappeseries on port 16969. The model has no status poller of its own; its poll
 * provider re-models the array and stores the statistics.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetAppESeriesJobsTest {
	static final String T = "'NetApp E-Series' SMI ";
	static final String MO = "600A098000A1B2C3000000005A1B2C3D_127.0.0.1";

	@BeforeAll
	static void setUp() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential ne SMI username=monitor password=eseries1 port=16969 ssl=Disabled namespace=root/lsissi11 timeout=30;"
				+ " credential nebad SMI username=monitor password=wrong port=16969 ssl=Disabled namespace=root/lsissi11 timeout=30");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "ne").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + T + "nebad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void modelling() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + T + "ne").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM NetAppEPort"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = ? AND STATUS = 1", "Drive_0_2." + MO));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM NetAppEStoragePool WHERE POOL_NAME = 'DDP_1' AND TOTAL_SPACE = 4096"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM NetAppEStorageVolume"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANSMICredentialMap"));
	}

	@Test
	@Order(3)
	void performance() throws Exception {
		HostRun.run("collect " + MO + "; collect " + MO);
		String stats = "SELECT COUNT(*) FROM STATSDATA" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date())
				+ " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s.VAL = ?";
		assertEquals(2, HostRun.count(stats, "NETAPP_E_STORAGE_POOL_UTILIZATION", "DDP_1", 75L));
		// counters: the second poll stores the change since the first (the provider's counters stand still)
		assertEquals(1, HostRun.count(stats, "NETAPP_E_VOLUME_THROUGHPUT", "vmware_ds1", 0L));
	}
}
