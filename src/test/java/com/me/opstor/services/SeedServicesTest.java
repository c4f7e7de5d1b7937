package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Device templates and models from the seed (SANSeedAPI), and the credential test. */
class SeedServicesTest {

	@Test
	void seedGivesTypesVendorsModelsAndTemplates() {
		String out = HostRun.run("seed types; seed vendors 'HPE 3PAR'; seed models 'HPE 3PAR' HPE; seed providers 'HPE 3PAR' 'Pure Storage'; seed templates;"
				+ " seed vendors ''");
		assertTrue(out.contains("device types:\n  RAID\n  FCSwitch\n  TapeLibrary\n  Host"), out);
		assertTrue(out.contains("  51 = 3PAR StoreServ (SMI-S)"), out);
		assertTrue(out.contains("providers:\n  61 = CLI\n  72 = StorageAPI\n"), "each model of the vendor: " + out);
		assertTrue(out.contains("  HPE 3PAR\n"), out);
		assertTrue(out.endsWith("> seed vendors \nvendors:\n"), "an empty device type has no vendors: " + out);
	}

	@Test
	void writeFilesKeepTheCredentialsOfAnAddress() throws Exception {
		Path proxy = Path.of("conf/proxy.properties");
		Path smi = Path.of("conf/smicredentials.properties");
		boolean hadProxy = Files.exists(proxy);
		boolean had = Files.exists(smi);
		String out = HostRun.run("seed write proxy 127.0.0.9 127.0.0.1; seed proxy 127.0.0.9; seed write smi 127.0.0.9 user:pass; seed clear 127.0.0.9");
		assertTrue(out.contains("proxy of 127.0.0.9: 127.0.0.1"), out);
		assertTrue(out.endsWith("proxy of 127.0.0.9: null\n"), out);
		assertTrue(Files.readString(smi).contains("127.0.0.9=user\\:pass"));
		assertFalse(Files.readString(proxy).contains("127.0.0.9"));
		if (!had) {
			Files.delete(smi);
		}
		if (!hadProxy) {
			Files.delete(proxy);
		}
	}
}
