package com.me.opstor.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.utils.SANUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Performance data of an HP EVA: EVAPollProvider runs evaperf (stubs/bin stand-in for the array k-eva, data in test
 * resources cli/eva), EVAParser splits its CSV tables, EVAInfo keys the rows by instance, EVAPoll stores the polled
 * data's column (MB/s as KB/s) into the day's stats table.
 */
class EVAPollProviderTest {

	@Test
	void evaperfTablesAreStoredByInstance() throws Exception {
		String agent = "k-eva";
		Properties mo = new Properties();
		mo.put("name", agent);
		mo.put("type", "HP EVA");
		mo.put("category", "RAID");
		mo.put("ipAddress", "127.0.0.1");
		mo.put("modelId", "20");
		SANUtil.createMO(mo);
		Vector<PolledData> pdatas = polledData(agent, "HPEVA_Array_TotalHostKBPerSec", "HPEVA_Controller_CPUPercent", "HPEVA_VDisk_WriteLatency");
		long time = System.currentTimeMillis();
		new EVAPollProvider().collectData(pdatas, time);

		assertEquals(36352L, stat(pdatas.get(0), agent, time));
		assertEquals(30L, stat(pdatas.get(1), "Ctlr B", time));
		assertEquals(3L, stat(pdatas.get(2), "vd1 Ctlr A", time));
	}

	/** The agent's polled data of those names, made anew. */
	static Vector<PolledData> polledData(String agent, String... names) throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("DELETE FROM PolledData WHERE AGENT = ?")) {
			ps.setString(1, agent);
			ps.executeUpdate();
		}
		Vector<PolledData> pdatas = new Vector<>();
		for (String name : names) {
			PolledData pd = new PolledData();
			pd.setName(name);
			pd.setAgent(agent);
			pd.setParentObj(agent);
			pd.setActive(true);
			pd.setStatsDataTableName("STATSDATA%");
			PollAPI.getInstance().addPolledData(pd);
			pdatas.add(pd);
		}
		return pdatas;
	}

	/** The value stored for the polled data's instance at that poll time (in the day's stats table), or null. */
	static Object stat(PolledData pd, String instance, long time) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String table = "STATSDATA" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.YEAR);
		try (Connection c = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT VAL FROM " + table + " WHERE POLLID = ? AND INSTANCE = ? AND TTIME = ?")) {
			ps.setLong(1, pd.getId());
			ps.setString(2, instance);
			ps.setLong(3, time);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
