package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** Huawei OceanStor over the DeviceManager REST API (model 74, stubs/devices/huawei-oceanstor): test connection, add, collection. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HuaweiOceanStorJobsTest {
	static final String TEMPLATE = "'Huawei OceanStor' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("huawei-oceanstor", "https");
		added = HostRun.run("credential hw StorageAPI username=admin password=secret port=" + port + " ssl=true timeout=10;"
				+ " credential hwbad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " hw");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " hw").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " hwbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = 'oceanstor-lab_127.0.0.1' AND TYPE = 'Huawei OceanStor'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"), "2 FC + 1 ethernet");
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = '2_127.0.0.1'"), "faulty disk 2");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = '2_127.0.0.1_Poll' AND SEVERITY = 1"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageLunDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(120, stat("Disk_IOPS", "CTE0.0"));
		assertEquals(1100, stat("Disk_Latency", "CTE0.1"));
		assertEquals(42, stat("Controller_CPUUsage", "0A"));
		assertEquals(900, stat("Lun_IOPS", "lun-db"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), polledWithStats(), "every monitor polled stored a value");
	}

	/** How many polled data kept a value in the day's stats table. */
	static long polledWithStats() throws Exception {
		Set<Object> ids = new HashSet<>();
		for (Map<String, Object> t : HostRun.rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'statsdata%'")) {
			for (Map<String, Object> r : HostRun.rows("SELECT DISTINCT s.POLLID FROM " + t.get("table_name") + " s JOIN PolledData p ON p.ID = s.POLLID")) {
				ids.add(r.get("pollid"));
			}
		}
		return ids.size();
	}

	/** The value kept for a monitor and instance of the device in the day's stats table. */
	static long stat(String monitor, String instance) throws Exception {
		return ((Number) stat(monitor, instance, "VAL")).longValue();
	}

	/** The VAL (numbers) or VALUE (strings) column kept for a monitor and instance in the day's stats table. */
	static Object stat(String monitor, String instance, String column) throws Exception {
		for (Map<String, Object> t : HostRun.rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'statsdata%'")) {
			List<Map<String, Object>> rows = HostRun.rows("SELECT s." + column + " FROM " + t.get("table_name") + " s JOIN PolledData p"
					+ " ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ? AND s." + column + " IS NOT NULL", monitor, instance);
			if (!rows.isEmpty()) {
				return rows.get(0).get(column.toLowerCase());
			}
		}
		throw new AssertionError("no stats of " + monitor + " / " + instance);
	}
}
