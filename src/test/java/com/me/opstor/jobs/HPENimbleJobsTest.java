package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** HPE Nimble over REST (model 71, stubs/devices/hpenimble, served from a copy the status test changes). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPENimbleJobsTest {
	static final String TEMPLATE = "'HPE Nimble' StorageAPI";
	@TempDir
	static Path tmp;
	static Path data;
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		data = tmp.resolve("hpenimble");
		Files.createDirectories(data.resolve("http"));
		try (var files = Files.list(Paths.get("stubs/devices/hpenimble/http"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, data.resolve("http").resolve(f.getFileName()));
			}
		}
		int port = HostRun.device(data.toAbsolutePath().toString(), "https");
		added = HostRun.run("credential nimble StorageAPI username=admin password=nimble port=" + port + " ssl=true timeout=10;"
				+ " credential nimblebad StorageAPI username=admin password=wrong port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " nimble");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " nimble").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " nimblebad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void addModelsTheArray() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE NAME = '127.0.0.1' AND TYPE = 'HPE Nimble'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDController'"));
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'RAIDPort'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE TYPE = 'DISK'"));
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_3_127.0.0.1'"), "failed disk");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert WHERE ENTITY = 'Disk_3_127.0.0.1_Poll' AND SEVERITY = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StoragePoolDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageFolderInfo"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM StorageVolumeInfo"));
		assertEquals(6, HostRun.count("SELECT COUNT(*) FROM StorageHardwareDetails"));
	}

	/** The status poller re-models the array: a disk that failed since the add goes critical, one back in use clears its alert. */
	@Test
	@Order(3)
	void statusPollFindsAFailedDisk() throws Exception {
		Path disks = data.resolve("http/disks.json");
		Files.writeString(disks, Files.readString(disks).replace("\"slot\": 2, \"state\": \"in use\"", "\"slot\": 2, \"state\": \"failed\"")
				.replace("\"slot\": 3, \"state\": \"failed\"", "\"slot\": 3, \"state\": \"in use\""));
		String out = HostRun.run("status 127.0.0.1");
		assertTrue(out.contains("status poller com.me.opstor.statuspoll.raid.HPENimbleStatusPoller"), out);
		assertTrue(out.contains("test returned 0"), out);
		assertEquals(1, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_2_127.0.0.1'"));
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'Disk_1_127.0.0.1'"));
		assertEquals(1, HostRun.count("SELECT SEVERITY FROM Alert WHERE ENTITY = 'Disk_2_127.0.0.1_Poll'"), "disk 2 failed raises an alert");
		assertEquals(5, HostRun.count("SELECT SEVERITY FROM Alert WHERE ENTITY = 'Disk_3_127.0.0.1_Poll'"), "disk 3 back in use clears its alert");
	}

	@Test
	@Order(4)
	void collectWritesStats() throws Exception {
		HostRun.run("collect 127.0.0.1");
		assertEquals(420, PureStorageJobsTest.stat("Volume_Reads/sec", "vol-sql"));
		assertEquals(73, PureStorageJobsTest.stat("Volume_Utilization", "vol-vm"), "375 GiB used of 512 GiB");
		assertEquals(300, PureStorageJobsTest.stat("Total_Volume_Writes/sec", "Total_Volume_Writes/sec"));
		assertEquals(4, PureStorageJobsTest.stat("Total_Volume_Latency", "Total_Volume_Latency"), "(1500 + 2500) / 1000");
		assertEquals(73400320, PureStorageJobsTest.stat("Total_Volume_Throughput", "Total_Volume_Throughput"));
		assertEquals(20, PureStorageJobsTest.stat("Storagepool_Utilization", "default"));
		assertEquals(36, PureStorageJobsTest.stat("Folder_Utilization", "fld1"));
		assertEquals(2097152, PureStorageJobsTest.stat("Replication_TotalData/sec", "write Data"));
	}
}
