package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.HostRun;

/** Server settings (conf/startup_server.xml), the database status and queries, the launcher, the image creator. */
class ServerServicesTest {

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@Test
	void webServerSettings() throws Exception {
		Path xml = Path.of("conf/startup_server.xml");
		byte[] kept = Files.readAllBytes(xml);
		try {
			String out = HostRun.run("websvr; websvr add opstor.test yes; websvr set opstor.test no; websvr get nosuch");
			assertTrue(out.contains("transfer mode: http\nhttps: false"), out);
			assertTrue(out.contains("opstor.test: yes") && out.contains("opstor.test: no"), out);
			assertTrue(out.contains("nosuch: null"), out);
		} finally {
			Files.write(xml, kept);
		}
	}

	@Test
	void databaseStatusAndQuery() {
		String out = HostRun.run("dbquery dbstatus; dbquery \"SELECT COUNT(*) AS n FROM ManagedObject WHERE TYPE = 'DISK'\"");
		assertTrue(out.contains("database: POSTGRESQL "), out);
		assertTrue(out.contains("colNameList = [tablename, rows]") && out.contains("[managedobject, "), out);
		assertTrue(out.contains("colDataList = [[3]]"), out);
	}

	@Test
	void launcherAndImageCreator(@TempDir Path dir) throws Exception {
		Path launch = dir.resolve("launch.xml");
		Path vars = dir.resolve("variables.xml");
		Files.writeString(launch, "<launch mainclass='stubs.host.OpStorHost'><system_properties><property name='opstor.launched' value='${who}'/>"
				+ "</system_properties><arguments><arg value='mo model 51'/><arg os='windows' value='; mo seedxml'/></arguments></launch>");
		Files.writeString(vars, "<variables><property name='who' value='launcher'/></variables>");
		String out = HostRun.run("launch " + launch + " " + vars + " linux; imagecreator");
		assertTrue(out.contains("managed objects of model:\n  " + ServiceDevice.RAID), out);
		assertTrue(!out.contains("seed xml:"), "an argument of another os is left out: " + out);
		assertTrue("launcher".equals(System.getProperty("opstor.launched")));
		assertTrue(out.contains("image creator running: true\nimage creator running after shutdown: false"), out);
	}
}
