package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.HostRun;

/** EMC Centera through the Centera viewer CLI run locally, answered by stubs/bin/cli-device from stubs/devices/emccentera. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EMCCenteraJobsTest {
	static final String TEMPLATE = "'EMC Centera' CLI";

	@BeforeAll
	static void device() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		HostRun.run("credential centera CLI username=admin password=centera1 timeout=20;"
				+ " credential centerabad CLI username=admin password=wrong timeout=20");
	}

	@Test
	@Order(1)
	void testConnection() {
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " centera").contains("testConnection: true"));
		assertTrue(HostRun.run("test 127.0.0.1 " + TEMPLATE + " centerabad").contains("testConnection: false"));
	}

	@Test
	@Order(2)
	void model() throws Exception {
		assertTrue(HostRun.run("add 127.0.0.1 " + TEMPLATE + " centera").contains("addStorageDevice: 3002"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ManagedObject WHERE DISPLAYNAME = 'CenteraLab'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM CenteraCluster WHERE NO_OF_NODES = '3' AND USED_CAPACITY = '1,788 GB'"));
		assertEquals(3, HostRun.count("SELECT COUNT(*) FROM CenteraNode"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM CenteraNode WHERE NAME = 'c001n03' AND STATUS = 'off' AND ADMIN_STATE = 'Yes'"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM CenteraInternalSwitch"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM CenteraClusterPool"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM CenteraProfile"));
	}

	/**
	 * The poll reads the nodes again (node c001n03 is off; a state kept from before says on) and sets the array's
	 * capacity (modelling asks for it before the array's row is in the database).
	 */
	@Test
	@Order(3)
	void statusPoll() throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("UPDATE CenteraNode SET STATUS = 'on', PROBLEMS = 'none' WHERE NAME = 'c001n03'");
		}
		String printed = HostRun.run("status 127.0.0.1");
		assertTrue(printed.contains("EMCCenteraRaidStatusPoller") && printed.contains("test returned -1"), printed);
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM CenteraNode WHERE NAME = 'c001n03' AND STATUS = 'off' AND PROBLEMS = 'disk 2'"));
		// 3,582 GB in all, 1,788 GB used, 1,194 GB free: in TB
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM Raid WHERE CONFIG_CAPACITY = 3.498 AND USED_CAPACITY = 1.746 AND FREE_CAPACITY = 1.166"));
	}

	/** The array refusing the viewer's login sets it to 3 with its alert; once it answers again both are back at 5. */
	@Test
	@Order(4)
	void statusClearsOnceTheArrayAnswersAgain() throws Exception {
		String alert = "SELECT SEVERITY FROM Alert WHERE ENTITY = 'localhost_Poll'";
		HostRun.run("credential centera CLI username=admin password=wrong timeout=20; status 127.0.0.1");
		assertEquals(3, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost'"));
		assertEquals(3, HostRun.count(alert));
		HostRun.run("credential centera CLI username=admin password=centera1 timeout=20; status 127.0.0.1");
		assertEquals(5, HostRun.count("SELECT STATUS FROM ManagedObject WHERE NAME = 'localhost'"));
		assertEquals(5, HostRun.count(alert));
	}
}
