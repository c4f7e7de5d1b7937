package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Pure Storage FlashArray over REST (model 72, stubs/devices/purestorage): test connection, add (modelling), collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PureStorageJobsTest {
	static final String TEMPLATE = "'Pure Storage FlashArray' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		int port = HostRun.device("purestorage", "https");
		HostRun.run("credential pure StorageAPI username=pureuser password=pureuser port=" + port + " ssl=true timeout=10;"
				+ " credential purebad StorageAPI username=pureuser password=wrong port=" + port + " ssl=true timeout=10");
	}

	/** The disk licence is in force on the REST add path: the host licenses no Storage module. */
	@Test
	@Order(0)
	void addIsRefusedPastTheDiskLicence() throws Exception {
		String refused = HostRun.run("add 127.0.0.1 " + TEMPLATE + " pure");
		assertTrue(refused.contains("addStorageDevice: 5412"), refused);
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject"), "no partial device");
		HostRun.licenseStorage("100");
		added = HostRun.run("add 127.0.0.1 " + TEMPLATE + " pure");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " pure").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " purebad").contains("testConnection: false"));
	}

	/** SANDiscoveryUtil.addStorageDevice models the array into managed objects and its rows. */
	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'pure-fa01_127.0.0.1' AND TYPE = 'Pure Storage FlashArray'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(4, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK' AND PARENTKEY = 'pure-fa01_127.0.0.1'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'CH0.BAY2_127.0.0.1'"), "critical bay");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = 'CH0.BAY2_127.0.0.1_Poll' AND SEVERITY = 1"
				+ " AND MESSAGE = 'Disk [CH0.BAY2_127.0.0.1] Online State - offline'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageVolumeGroup"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails"));
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM StorageHardwareDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANStorageAPICredentialMap"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(1200, stat("Raid Reads/sec", "Raid Reads/sec"));
		assertEquals(4, stat("Raid Latency", "Raid Latency"), "(1500 + 2500) usec in ms");
		assertEquals(2000, stat("Storage Throughput", "Storage Throughput"));
		assertEquals(6, stat("Volume_Latency", "vol2"));
		assertEquals(50, stat("Volume_Utilization", "vol2"), "250 GiB used of 500 GiB");
		assertEquals(2000, stat("Total_Volume_Throughput", "Total_Volume_Throughput"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), monitorsWithStats(), "every monitor polled stored a value");
	}

	/** A deleted array takes its alarms and events with it, so added again its failed disk raises its alarm again. */
	@Test
	@Order(4)
	void addedAgainRaisesItsAlarms() throws Exception {
		HostRun.run("delete 127.0.0.1; add 127.0.0.1 " + TEMPLATE + " pure");
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'CH0.BAY2_127.0.0.1'"), "critical bay");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = 'CH0.BAY2_127.0.0.1_Poll' AND SEVERITY = 1"));
	}

	/** A licence for fewer disks than the array has refuses the array. */
	@Test
	@Order(5)
	void addIsRefusedOverTheLicensedDiskCount() throws Exception {
		HostRun.run("delete 127.0.0.1");
		HostRun.licenseStorage("2");
		String refused = HostRun.run("add 127.0.0.1 " + TEMPLATE + " pure");
		assertTrue(refused.contains("addStorageDevice: 5412"), refused);
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
	}

	/** The value kept for a monitor and instance of the device in the day's stats table. */
	static long stat(String monitor, String instance) throws Exception {
		for (Map<String, Object> t : HostRun.rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'statsdata%'")) {
			List<Map<String, Object>> rows = HostRun.rows("SELECT s.VAL FROM " + t.get("table_name") + " s JOIN PolledData p ON p.ID = s.POLLID"
					+ " WHERE p.NAME = ? AND s.INSTANCE = ?", monitor, instance);
			if (!rows.isEmpty()) {
				return ((Number) rows.get(0).get("val")).longValue();
			}
		}
		throw new AssertionError("no stats of " + monitor + " / " + instance);
	}

	/** The number of the device's polled data (monitors) that have a value in a stats table. */
	static long monitorsWithStats() throws Exception {
		StringBuilder stored = new StringBuilder();
		for (Map<String, Object> t : HostRun.rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'statsdata%'")) {
			stored.append(" OR p.ID IN (SELECT POLLID FROM ").append(t.get("table_name")).append(")");
		}
		return HostRun.count("SELECT COUNT(*) FROM PolledData p WHERE FALSE" + stored);
	}
}
