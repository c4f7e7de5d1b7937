package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.me.opstor.discovery.raid.HPEVASMIDiscovery;

import stubs.host.HostRun;

/**
 * HP EVA over SMI-S (modelId 27, HPEVASMIDiscovery, HPEVASMIModeller): stubs/devices/hpeva/cim.json, served on
 * *:15927 (EVA8100_Lab, 2 disks one in error, a volume); its performance through evaperf (stubs/devices/hpevacli).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HPEVASMIJobsTest {
	private static final String CRED = " SMI port=15927 namespace=root/eva ssl=Disabled timeout=30 username=evaadmin password=";

	@BeforeAll
	static void credentials() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("50");
		HostRun.run("credential ceva" + CRED + "evapass; credential cevabad" + CRED + "wrong");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA SMI-S' SMI ceva").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 'HP EVA SMI-S' SMI cevabad").contains("testConnection: false"));
		HPEVASMIDiscovery discovery = new HPEVASMIDiscovery();
		Properties props = new Properties();
		props.putAll(java.util.Map.of("smiServerIP", "127.0.0.1", "smiusername", "evaadmin", "smipassword", "wrong",
				"port", "15927", "ssl", "Disabled", "namespace", "root/eva", "timeout", "30"));
		assertFalse(discovery.discover(props));
		assertTrue(discovery.getErrorMsg().contains("The SMI-S user name and password are right"), discovery.getErrorMsg());
	}

	@Test
	@Order(2)
	void addModelsDisksAndVolumes() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 'HP EVA SMI-S' SMI ceva").contains("addStorageDevice: 3002"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM DiskHPEVASMI"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE PARENTKEY = 'EVA8100_Lab' AND TYPE = 'DISK' AND STATUS = 1"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM SANLUN WHERE LUN_NAME = 'vd1' AND LUN_STATE = 5"));
	}

	@Test
	@Order(3)
	void collectRunsEvaperfForTheArray() throws Exception {
		HostRun.run("collect EVA8100_Lab");
		String stats = "statsdata" + new java.text.SimpleDateFormat("M_d_yyyy").format(new java.util.Date());
		String sql = "SELECT s.VAL FROM " + stats + " s JOIN PolledData p ON p.ID = s.POLLID WHERE p.NAME = ? AND s.INSTANCE = ?";
		assertEquals(1200L, ((Number) HostRun.rows(sql, "HPEVA_Array_TotalHostReqPerSec", "EVA8100_Lab").get(0).get("val")).longValue());
	}
}
