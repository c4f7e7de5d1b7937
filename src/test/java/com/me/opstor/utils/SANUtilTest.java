package com.me.opstor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** The start's delete (SANUtil.deleteMOAndSANEntries, then polled data and alarms) leaves none of the device's rows. */
class SANUtilTest {

	@Test
	void deleteLeavesNoRowsOfTheDevice() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		int port = HostRun.device("ibm-spectrum", "https");
		HostRun.run("credential sv StorageAPI username=superuser password=passw0rd port=" + port + " ssl=true timeout=10;"
				+ " add 127.0.0.1 'IBM Spectrum Virtualize' StorageAPI sv; status 127.0.0.1; collect 127.0.0.1");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Alert"));
		HostRun.run("status 127.0.0.1");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostDetails"), "a status poll models the hosts anew, adding none");
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM StorageHostWWN"));

		assertTrue(HostRun.run("delete 127.0.0.1").contains("deleteMOAndSANEntries: true"));
		assertEquals(List.of(), tablesWithRows(), "only the host's own rows (templates, credential, event history) stay");
	}

	/** The tables that hold rows, less the host's template tables, the named credential and the event history. */
	static List<String> tablesWithRows() throws Exception {
		List<String> kept = List.of("opstorschemaversion", "devicepackage", "devicepackagetocategory", "devicepackagetovendor",
				"categorydefinition", "vendordetails", "credential", "event");
		List<String> tables = new ArrayList<>();
		for (Map<String, Object> t : HostRun.rows("SELECT tablename FROM pg_tables WHERE schemaname = 'public' ORDER BY tablename")) {
			String table = (String) t.get("tablename");
			if (!kept.contains(table) && HostRun.count("SELECT COUNT(*) FROM \"" + table + "\"") > 0) {
				tables.add(table);
			}
		}
		return tables;
	}
}
