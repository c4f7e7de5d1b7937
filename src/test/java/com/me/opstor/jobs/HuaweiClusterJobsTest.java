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
 * Huawei OceanStor cluster (model 79, stubs/devices/huawei-oceanstor): the test connection and the modelling run over
 * HuaweiStorageAPI (HuaweiClusterAPITestConnection; the seed's modeller of 79), the collection over HuaweiClusterApiUtil.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HuaweiClusterJobsTest {
	static final String TEMPLATE = "'Huawei OceanStor Cluster' StorageAPI";
	static String added;

	@BeforeAll
	static void addDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("huawei-oceanstor", "https");
		added = HostRun.run("credential hwc StorageAPI username=admin password=secret port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 " + TEMPLATE + " hwc");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " hwc").contains("testConnection: true"));
	}

	@Test
	@Order(3)
	void collectWritesStats() throws Exception {
		assertTrue(added.contains("addStorageDevice: 3002"), added);
		HostRun.run("collect 127.0.0.1");
		assertEquals(4200, HuaweiOceanStorJobsTest.stat("Cluster_IOPS", "nas-cluster"));
		assertEquals(29, HuaweiOceanStorJobsTest.stat("Node_Utilization", "node-2"));
		assertEquals(88, HuaweiOceanStorJobsTest.stat("EthernetPort_Bandwidth", "CTE0.A.IOM1.P0"));
		assertEquals(HostRun.count("SELECT COUNT(*) FROM PolledData"), HuaweiOceanStorJobsTest.polledWithStats(), "every monitor polled stored a value");
	}
}
