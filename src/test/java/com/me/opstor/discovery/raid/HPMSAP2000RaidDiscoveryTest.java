package com.me.opstor.discovery.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.opstor.utils.SANUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SMI-S discovery of an HP MSA P2000 (javax.wbem CIM client) against a CIM provider stand-in answering from a cim.json of the test. */
class HPMSAP2000RaidDiscoveryTest {
	@TempDir
	Path dir;

	@AfterEach
	void dropHosts() {
		System.clearProperty("opstor.cim.hosts");
	}

	@Test
	void discoversOnlyAnArrayNotYetModelled() throws Exception {
		String array = "k-p2000-" + System.nanoTime();
		Files.writeString(Files.createDirectories(dir.resolve("p2000")).resolve("cim.json"), "{\"users\": {\"admin\": \"k-pass\"},"
				+ " \"classes\": {\"HP_TopComputerSystem\": \"CIM_ComputerSystem\", \"HP_P2000Array\": \"HP_TopComputerSystem\"},"
				+ " \"namespaces\": {\"root/hpq\": {\"instances\": [{\"id\": \"a\", \"class\": \"HP_P2000Array\","
				+ " \"properties\": {\"CreationClassName\": \"HP_P2000Array\", \"Name\": \"500C0FF0\", \"ElementName\": \"" + array + "\"}}]}}}");
		Path hosts = Files.writeString(dir.resolve("cim-hosts.properties"), "127.0.0.1\\:15989=p2000\n");
		System.setProperty("opstor.cim.hosts", hosts.toString());

		assertTrue(new HPMSAP2000RaidDiscovery().discover(props("k-pass", "root/hpq")));

		HPMSAP2000RaidDiscovery denied = new HPMSAP2000RaidDiscovery();
		assertFalse(denied.discover(props("wrong", "root/hpq")));
		assertTrue(denied.getErrorMsg().contains("user name and password"));
		HPMSAP2000RaidDiscovery noNamespace = new HPMSAP2000RaidDiscovery();
		assertFalse(noNamespace.discover(props("k-pass", "root/other")));
		assertTrue(noNamespace.getErrorMsg().contains("namespace"));

		Properties mo = new Properties();
		mo.put("name", array);
		SANUtil.createMO(mo);
		HPMSAP2000RaidDiscovery modelled = new HPMSAP2000RaidDiscovery();
		assertFalse(modelled.discover(props("k-pass", "root/hpq")));
		assertEquals("", modelled.getErrorMsg());
		SANUtil.deleteMOAndSANEntries(array);
	}

	private static Properties props(String password, String namespace) {
		Properties p = new Properties();
		p.put("smiServerIP", "127.0.0.1");
		p.put("port", "15989");
		p.put("ssl", "Disabled");
		p.put("namespace", namespace);
		p.put("smiusername", "admin");
		p.put("smipassword", password);
		return p;
	}
}
