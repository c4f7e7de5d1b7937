package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.adventnet.db.api.RelationalAPI;

import stubs.host.HostRun;

/** Inventory services on the managed objects and rows that modelling wrote (the 3PAR, then a server's HBA). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InventoryServicesTest {
	static final String RAID = ServiceDevice.RAID;

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@Test
	@Order(1)
	void managedObjectsByTypeModelNameAndRoot() throws Exception {
		long id = HostRun.count("SELECT MOID FROM ManagedObject WHERE NAME = ?", RAID);
		String out = HostRun.run("mo type 'HPE 3PAR'; mo model 51; mo name " + RAID + "; mo root disk_1_2127.0.0.1; mo root ''; mo seedxml; mo device " + id
				+ "; mo name nosuch; mo root nosuch");
		assertTrue(out.contains("> mo device " + id + "\nmanaged object:\n  " + RAID + " type=HPE 3PAR status=5 deviceId=" + id), out);
		assertTrue(out.contains("> mo name nosuch\nmanaged object:\n  (none)\n> mo root nosuch\nno managed object nosuch\n"), out);
		assertTrue(out.contains("managed objects:\n  " + RAID + " type=HPE 3PAR status=Clear deviceId=" + id + " "), out);
		assertTrue(out.contains("managed objects of model:\n  " + RAID), out);
		assertTrue(out.contains("managed object:\n  " + RAID + " type=HPE 3PAR status=5"), out);
		assertTrue(out.contains("root device: " + RAID), out);
		assertTrue(out.contains("root device: \n"), "an empty name is its own root: " + out);
		assertTrue(out.matches("(?s).*seed xml: \\d{4,} characters, <\\?xml.*"), out);
	}

	@Test
	@Order(2)
	void commonServiceHelperReadsTopology() {
		String out = HostRun.run("common modelid " + RAID + "; common modelid nosuch; common type DISK; common severity critical");
		assertTrue(out.contains("modelId: 51\n"), out);
		assertTrue(out.contains("modelId: -1\n"), out);
		assertTrue(out.contains("{displayName=0:2:0, name=disk_1_2127.0.0.1}"), out);
		assertTrue(out.contains("severity: 1\n"), out);
	}

	/** SanMapUtil: the 3PAR has no datastores or VMs, and its map still comes back, with empty links. */
	@Test
	@Order(3)
	void storageMapOfAnArrayWithoutDatastores() {
		String out = HostRun.run("storagemap " + RAID);
		assertTrue(out.contains("\"LUN_TO_DATASTORE_LINK\":[]"), out);
	}

	/** SanMapUtil: a LUN of the 3PAR backs a datastore of a VM whose host a vCenter manages; the map follows it to the vCenter. */
	@Test
	@Order(4)
	void storageMapFollowsALunToItsVCenter() throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO SANLUN (LUN_UNIQUE_ID, LUN_WWN, LUN_NAME, LUN_STATE, RAID_MO_NAME) VALUES ('lun1', '60002ac0000000000000000100001234', 'lun1', 5, '" + RAID + "');"
					+ " INSERT INTO VwLUNProps VALUES (1, 'naa.60002ac0000000000000000100001234'); INSERT INTO VwDataStoreExtents VALUES (1, 10); INSERT INTO VwHostDatastoreMap VALUES (20, 10);"
					+ " INSERT INTO VwVMProps VALUES (20, 30, 40); INSERT INTO VwVCenterProps VALUES (40, NULL); INSERT INTO VwENTITYMOMAPPING VALUES"
					+ " (10, NULL, 'ds1', 'DataStore'), (20, NULL, 'esx1', 'HostSystem'), (30, NULL, 'vm1', 'VirtualMachine'), (40, NULL, 'vc1', 'VCenter')");
		}
		String out = HostRun.run("storagemap " + RAID);
		assertTrue(out.contains("\"RAID_LUNS\":[\"lun1\"]") && out.contains("\"VM_TO_HOST_LINK\":[{\"20\":\"esx1\"}]"), out);
		assertTrue(out.contains("\"HOST_TO_VCENTER_LINK\":[{\"40\":\"vc1\"}]"), out);
	}

	/** A server with the HBA agent (stubs/devices/hba), discovered and modelled as in HostHbaJobsTest: its FC ports and their states. */
	@Test
	@Order(5)
	void interconnectsAndPortsOfAServerHba() throws Exception {
		HostRun.reset();
		int port = HostRun.device("hba", "snmp");
		HostRun.run("credential server SNMP readcommunity=public port=" + port + " timeout=2 retries=0;"
				+ " node 127.0.0.1 Host server OS=SunOS AdventNetHBAAgent=true hbaCommunity=public hbaPort=" + port);
		long port1 = HostRun.count("SELECT MOID FROM ManagedObject WHERE NAME = 'localhost_HBA1_PORT1'");
		String out = HostRun.run("interconnects localhost " + port1 + "; hba 5 3 4; hba port " + port1 + " LINKDOWN");
		assertTrue(out.contains("interconnects:\n  {"), out);
		assertTrue(out.contains("node WWN: 10 00 00 00 c9 12 34 56"), out);
		assertTrue(out.contains("port type: N_PORT\nport state: USER_OFFLINE\nport speed: 10\nport severity: 4"), out);
		assertTrue(out.contains("updatePortStateField: true"), out);
		assertEquals("LINKDOWN", HostRun.rows("SELECT OPER_STATUS FROM Port WHERE DEVICE_ID = ?", port1).get(0).get("oper_status"));
	}
}
