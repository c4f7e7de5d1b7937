package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** NetApp ONTAP cluster over ONTAPI (modelId 73) against the filer stand-in stubs/devices/netappontap. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetAppOntapClusterJobsTest {
	private static final String ADD = "127.0.0.1 'NetApp ONTAP Cluster' StorageAPI ";

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("netappontap", "http");
		HostRun.run("credential ont StorageAPI username=admin password=Netapp1! ssl=false timeout=10 port=" + port
				+ "; credential ontbad StorageAPI username=admin password=wrong ssl=false timeout=10 port=" + port);
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + ADD + "ont").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + ADD + "ontbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(HostRun.run("add " + ADD + "ont").contains("addStorageDevice: 3002"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = '127.0.0.1' AND TYPE = 'DISK'"));
		// the disk with outage info is down and raised
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = '1.0.2_127.0.0.1' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = '1.0.2_127.0.0.1_Poll' AND SEVERITY = 1"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageNodeDetails"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageAggregateDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageLunDetails"));
		// storage ports (2 SAS, 1 FC) and network ports (2) of both nodes; both disk shelves, one degraded
		assertEquals(5, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = '127.0.0.1' AND TYPE = 'RAIDPort'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePortDetails WHERE PORTTYPEID = 4 AND STATUS = 'online'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageShelfDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageShelfDetails WHERE SHELFNAME = '2.0' AND HEALTH_STATUS = 'degraded'"));
	}

	@Test
	@Order(3)
	void collectStoresNodeAndDiskStatistics() throws Exception {
		HostRun.run("collect 127.0.0.1");
		String stats = "statsdata" + new java.text.SimpleDateFormat("MM_dd_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		// node IOPS: the sum of its disks' IOPS; node utilisation: used / physical blocks of its disks
		assertEquals(80L, ((Number) HostRun.rows(sql, "Node_IOPS", "cl1-02").get(0).get("val")).longValue());
		assertEquals(25L, ((Number) HostRun.rows(sql, "Node_Utilization", "cl1-02").get(0).get("val")).longValue());
		assertEquals(6L, ((Number) HostRun.rows(sql, "Disk_Latency", "1.0.1").get(0).get("val")).longValue());
		assertEquals(40L, ((Number) HostRun.rows(sql, "Aggregate_Utilization", "aggr1").get(0).get("val")).longValue());
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), PureStorageJobsTest.monitorsWithStats(), "every monitor polled stored a value");
	}
}
