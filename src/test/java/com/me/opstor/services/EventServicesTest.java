package com.me.opstor.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.host.HostRun;

/** Events (EventUtilImpl, EventConfigHelplerImpl on conf/metadata/event) and the metadata files. */
class EventServicesTest {
	static final String RAID = ServiceDevice.RAID;

	@BeforeAll
	static void device() throws Exception {
		ServiceDevice.addAndCollect();
	}

	@Test
	void eventsAndPingEvents() {
		String out = HostRun.run("event " + RAID + " 2 'array degraded'; event ping 127.0.0.1 5 'device down' " + RAID
				+ "; event ping '' 5 'device down' " + RAID);
		assertTrue(out.contains("new Event: SOURCE=" + RAID + " ENTITY=" + RAID + "_Poll CATEGORY=SANDevice SEVERITY=2 TEXT=array degraded"), out);
		assertTrue(out.contains("> event ping 127.0.0.1 5 'device down' " + RAID + "\nrows: no change"), "a device that answers: " + out);
		assertTrue(out.contains("new Alert: SOURCE= ENTITY=_Poll CATEGORY=RAID SEVERITY=1 MESSAGE=device down"), "a device with no address: " + out);
	}

	@Test
	void eventFromEventConfig() {
		String out = HostRun.run("metadata event DiskStatus; metadata event ''; eventconfig DiskStatus MO_NAME=disk_1_2127.0.0.1 keyName=0:2:0 HEALTH_STATE=Error;"
				+ " eventconfig severity severity Disk; metadata device 64");
		assertTrue(out.contains("event config: DiskStatus property HEALTH_STATE default severity 5"), out);
		assertTrue(out.contains("event config: null"), "an empty name: " + out);
		assertTrue(out.contains("new Event: SOURCE=" + RAID + " ENTITY=disk_1_2127.0.0.1_Poll CATEGORY=RAID SEVERITY=1 TEXT=" + RAID + "_0:2:0_Status || Disk failed || Error"), out);
		assertTrue(out.matches("(?s).*device metadata: model 64, [1-9]\\d* components.*"), out);
	}

	@Test
	void metadataDrivenStatsAndTables() throws Exception {
		// src/test/resources/services/perf.xml names the 3PAR's disk statistics (conf/metadata/ + the given name)
		String out = HostRun.run("perfstore ../../src/test/resources/services/perf " + RAID + " Disk_0:1:0 SMI_Disk_Utilization=42 SMI_Storage_DISK_Status=Degraded;"
				+ " xmldao add 64 IBMSVCRaidController DEVICE_ID=9 RAID_ID=1 controller_name=node2 status=OK; xmldao get 64 IBMSVCRaidController RAID_ID=1");
		assertTrue(out.contains("AGENT=" + RAID + " NAME=SMI_Disk_Utilization INSTANCE=0:1:0 VAL=42"), out);
		assertTrue(out.contains("AGENT=" + RAID + " NAME=SMI_Storage_DISK_Status INSTANCE=0:1:0 VALUE=Degraded"), out);
		assertTrue(out.contains("insertRecord: 1\nrows: raidcontroller +1"), out);
		assertTrue(out.contains("controller_name=node0") && out.contains("controller_name=node2"), "the 3PAR's controllers and the one added: " + out);
	}
}
