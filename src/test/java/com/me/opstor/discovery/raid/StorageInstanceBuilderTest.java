package com.me.opstor.discovery.raid;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.devices.DeviceStandIn;
import stubs.devices.DeviceStandIns;

/**
 * Where a StorageApi class connects, as StorageInstanceBuilder makes it from the device's properties: http or https by
 * "ssl", the "port", and the SMI-S provider's address (smiServerIP) before the array's own.
 */
class StorageInstanceBuilderTest {
	@TempDir
	Path dir;

	@Test
	void restUrlFollowsSslAndPort() throws Exception {
		Path http = Files.createDirectories(dir.resolve("storeonce/http"));
		Files.writeString(http.resolve("routes.json"), "{\"users\": {\"admin\": \"k-pass\"}, \"routes\": [{\"method\": \"POST\","
				+ " \"path\": \"/pml/login/authenticatewithobject\", \"login\": {\"user\": \"body:username\", \"password\": \"body:password\"},"
				+ " \"file\": \"token.json\"}]}");
		Files.writeString(http.resolve("token.json"), "{\"access_token\": \"${token}\", \"token_type\": \"Bearer\"}");
		try (DeviceStandIn plain = DeviceStandIns.start(dir.resolve("storeonce").toString(), "http", 0)) {
			assertTrue(new HPEStoreOnceTestConnection().discover(rest("Disabled", plain.getPort())));
		}
	}

	@Test
	void smiUrlWithoutProviderIsTheArraysAddress() throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("hitachi")).resolve("cim.json"), "{\"users\": {\"smi\": \"k-pass\"},"
				+ " \"classes\": {\"HITACHI_StorageSystem\": \"CIM_ComputerSystem\"}, \"namespaces\": {\"root/hitachi/smis\": {\"instances\": ["
				+ "{\"id\": \"s\", \"class\": \"HITACHI_StorageSystem\", \"properties\": {\"CreationClassName\": \"HITACHI_StorageSystem\","
				+ " \"Name\": \"VSP.1\", \"ElementName\": \"vsp-k\"}}]}}}");
		System.setProperty("opstor.cim.hosts", Files.writeString(dir.resolve("cim-hosts.properties"), "127.0.0.1\\:15990=hitachi\n").toString());
		try {
			assertFalse(new HitachiDeviceTestConnection().discover(smi()));
		} finally {
			System.clearProperty("opstor.cim.hosts");
		}
	}

	private static Properties rest(String ssl, int port) {
		Properties p = new Properties();
		p.put("ipAddress", "127.0.0.1");
		p.put("port", String.valueOf(port));
		p.put("ssl", ssl);
		p.put("username", "admin");
		p.put("password", "k-pass");
		p.put("modelId", "92");
		p.put("timeout", "5");
		return p;
	}

	/** The array at 127.0.0.2 (never reached) and no smiServerIP: the provider at 127.0.0.1 is not asked. */
	private static Properties smi() {
		Properties p = new Properties();
		p.put("ipAddress", "127.0.0.2");
		p.put("port", "15990");
		p.put("ssl", "Disabled");
		p.put("namespace", "root/hitachi/smis");
		p.put("smiusername", "smi");
		p.put("smipassword", "k-pass");
		p.put("modelId", "75");
		return p;
	}
}
