package com.me.opstor.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.performance.filter.SwitchPollFilter;
import com.me.opstor.utils.ZoneUtil;

import stubs.host.HostRun;

/**
 * FC switch of the FC-MGMT MIB (modelId 113): stubs/devices/fcmgmt/snmp.walk (zone set cfg1 of 2 zones, 1 alias).
 * Nothing in the add-on calls the zoning or the switch poll filter: the host does. The test does the host's part
 * (the switch node and one of its ports), then calls ZoneUtil.populateZoneInfo and SwitchPollFilter as the host does.
 */
class FcMgmtSwitchJobsTest {
	static int port;

	@BeforeAll
	static void start() throws Exception {
		HostRun.reset();
		port = HostRun.device("fcmgmt", "snmp");
		HostRun.node("FC-MGMT MIB Switch", "113", "community", "public", "snmpport", String.valueOf(port));
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		TopoObject swPort = new TopoObject();
		Properties props = new Properties();
		props.put("name", "localhost_port1");
		props.put("type", "FCSwitchPort");
		props.put("parentKey", "localhost");
		props.put("instance", "1.1");
		swPort.setProperties(props);
		topo.addObject(swPort);
	}

	@Test
	void zoning() throws Exception {
		long moid = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName("localhost").getMoID();
		assertEquals(ZoneUtil.SUCCESS, ZoneUtil.populateZoneInfo(new Properties(), moid, "localhost"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM ZoneConfig WHERE ZONE_CONFIG_NAME = 'cfg1' AND IS_EFFECTIVE"));
		assertEquals(2, HostRun.count("SELECT COUNT(*) FROM ZoneMember WHERE ZONE_NAME = 'z_db'"));
		assertEquals(1, HostRun.count("SELECT COUNT(*) FROM AliasMember"));
	}

	@Test
	void switchPollFilter() throws Exception {
		ManagedObject swPort = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName("localhost_port1");
		PolledData pd = new PolledData();
		pd.setName("FCPortTxFrames");
		pd.setOid("TxFrames");
		pd.setUserProperty("Vendor", "SNIA FCMGMT");
		pd.setUserProperty("TxFrames", ".1.3.6.1.3.94.4.5.1.4.");
		Vector pds = new Vector();
		pds.add(pd);
		Vector out = new SwitchPollFilter().applyPollFilter(swPort, pds);
		assertEquals(1, out.size());
		PolledData filtered = (PolledData) out.get(0);
		assertEquals(".1.3.6.1.3.94.4.5.1.4.1.1", filtered.getOid());
		assertEquals("localhost_port1", filtered.getAgent());
	}
}
