package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;

/** IBM SVC over the SSH CLI (modelId 64) against stubs/devices/ibmsvc on port 22 (the add path hands the CLI
 * credential no port; IBMSVCHelperImpl then logs in on 22), served from a copy the status test changes. Modelling
 * writes through conf/metadata/64.xml; collect copies the family's statistics dumps with the pscp stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IBMSVCCliJobsTest {
	private static final String ADD = "127.0.0.1 'IBM SVC CLI' CLI ";
	@TempDir
	static Path tmp;
	static Path cli;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		Path data = tmp.resolve("ibmsvc");
		cli = data.resolve("cli");
		Files.createDirectories(cli);
		Files.copy(Paths.get("stubs/devices/ibmsvc/device.properties"), data.resolve("device.properties"));
		try (var files = Files.list(Paths.get("stubs/devices/ibmsvc/cli"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, cli.resolve(f.getFileName()));
			}
		}
		HostRun.run("device " + data.toAbsolutePath() + " ssh 22; credential svc CLI username=superuser password=passw0rd prompt=> timeout=10;"
				+ " credential svcbad CLI username=superuser password=wrong prompt=> timeout=10");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test " + ADD + "svc").contains("testConnection: true"));
		assertTrue(HostRun.run("test " + ADD + "svcbad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheCluster() throws Exception {
		assertTrue(HostRun.run("add " + ADD + "svc").contains("addStorageDevice: 3002"));
		// used 1024 GB + free 2 TB
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 3.0 AND USED_CAPACITY = 1.0"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM RaidController WHERE CONTROLLER_NAME = 'ds4700a' AND CONTROLLER_STATE = 'Degraded'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = '127.0.0.1' AND TYPE = 'DISK'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM IBMSVCDisk WHERE MDISK_GROUP_NAME = 'pool0'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'mdisk1'"), "mdisk1 is offline in the data");
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'mdisk0'"));
		// the failover rows of lsportip are no ports of their own
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDControllerPort'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM IBMSVCNode"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM FcInfo WHERE PORT_NAME = '127.0.0.1PORT_1_1' AND WWN = '500507680140A001'"), "node1's first port_id");
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM IBMSVCStoragePoolTier WHERE NAME = 'pool0'"), "pool0's tier lines; its easy_tier line is none");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM IBMSVCVirtualDisk WHERE REAL_CAPACITY = '512.00GB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM IBMSVCHost WHERE NAME = 'esx1' AND PORT_COUNT = '2'"));
	}

	@Test
	@Order(3)
	void statusPollRaisesTheOfflineNode() throws Exception {
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'node2_Poll' AND SEVERITY = 1"));
		assertEquals(0, HostRun.count("SELECT COUNT(*) FROM Event WHERE ENTITY = 'node1_Poll'"));
		// the poll finds the mdisks the add made: no second SanManagedObject row for them
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM SanManagedObject WHERE NAME IN ('mdisk0', 'mdisk1')"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'mdisk1'"), "offline mdisk stays down");
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'mdisk0'"));
		// the empty pool1 has the same tier types: its tier lines leave pool0's alone
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM IBMSVCStoragePoolTier WHERE TYPE = 'generic_hdd' AND TIER_CAPACITY = '2.00TB'"));
	}

	/** A later status poll keeps what it reads: mdisk0 now degraded, vdisk0 grown to 600 GB. */
	@Test
	@Order(4)
	void secondStatusPollKeepsTheChanges() throws Exception {
		change("lsmdisk-0.txt", "status,online", "status,degraded");
		change("lsmdisk.txt", "0,mdisk0,online", "0,mdisk0,degraded");
		change("lsvdisk-0.txt", "512.00GB", "600.00GB");
		change("lsvdisk.txt", "512.00GB", "600.00GB");
		assertTrue(HostRun.run("status 127.0.0.1").contains("test returned 0"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM IBMSVCVirtualDisk WHERE NAME = 'vdisk0' AND REAL_CAPACITY = '600.00GB'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANDiskDrive d JOIN ManagedObject m ON m.MOID = d.DISK_ID"
				+ " WHERE m.NAME = 'mdisk0' AND d.ONLINE_STATE = 'degraded'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'mdisk1'"));
	}

	/** collect copies the statistics dumps with pscp (putty/pscp.exe) and stores them; the next finds no new dump. */
	@Test
	@Order(5)
	void collectStoresTheDumpFilesOnce() throws Exception {
		String collected = HostRun.run("collect 127.0.0.1");
		assertTrue(collected.contains("NAME=IBMSVC_NODE_CACHE_AVG_FULL INSTANCE=node1 VAL=42"), collected);
		// capacities in GB: pool0's 512.00GB used is no 0 TB
		assertTrue(collected.contains("NAME=IBMSVC_STORAGE_POOL_USED_CAPACITY INSTANCE=pool0 VAL=512\n"), collected);
		// the destage max latency (dlmx) has its own monitor, the min (dlmn) keeps its value
		assertTrue(collected.contains("NAME=IBMSVC_NODE_CACHE_DESTAGE_MIN_LATENCY INSTANCE=node1 VAL=1\n"), collected);
		assertTrue(collected.contains("NAME=IBMSVC_NODE_CACHE_DESTAGE_MAX_LATENCY INSTANCE=node1 VAL=95\n"), collected);
		String vdiskReads = "SELECT COUNT(*) FROM IBMSVC_STATSDATA_CACHE WHERE INSTANCE_NAME = 'vdisk0' AND STATS_NAME = 'IBMSVC_VDISK_BLOCK_READ'";
		assertEquals(1, HostRun.count(vdiskReads + " AND STATS_VALUE = '25139200'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM IBMSVC_DUMPFILE"));
		assertFalse(HostRun.run("collect 127.0.0.1").contains("IBMSVC_NODE_CACHE_AVG_FULL"));
		assertEquals(1, HostRun.count(vdiskReads));
	}

	private static void change(String file, String from, String to) throws Exception {
		Path f = cli.resolve(file);
		Files.writeString(f, Files.readString(f).replace(from, to));
	}
}
