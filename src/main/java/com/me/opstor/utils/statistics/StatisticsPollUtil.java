package com.me.opstor.utils.statistics;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores the values that a performance poller collected for a device into
 * the stats table of the device's polled data, as the poll engine does for
 * the values it polls itself: the polled data is looked up by agent (the
 * device's managed object name) and statistic name; its stats table name
 * ({@code PolledData.STATSDATATABLENAME}, e.g. {@code STATSDATA%}) gives the
 * day's table {@code STATSDATA<month>_<day>_<year>}.
 * Numeric values go into {@code VAL}, configuration (string) values into
 * {@code VALUE}. Counter values (the "OID" values, or numeric values with
 * save-absolutes off) are stored as the difference from the previous poll.
 */
public class StatisticsPollUtil {

	private static SANLogger out = new SANLogger(StatisticsPollUtil.class.getName());

	/** Last counter value by poll id and instance, to store differences between polls. */
	private static final Map<String, BigDecimal> lastCounterValues = new ConcurrentHashMap<>();

	private static final Map<String, Boolean> createdTables = new ConcurrentHashMap<>();

	private static Properties protocolTables = null;

	private final String modelId;
	private final String protocol;

	/**
	 * @param modelId the device model the statistics belong to (may be null)
	 * @param protocol the poll protocol of the statistics (may be null); picks the stats table from
	 *            {@code conf/perf/statsTable.properties} when the polled data names none
	 */
	public StatisticsPollUtil(String modelId, String protocol) {
		this.modelId = modelId;
		this.protocol = protocol;
	}

	public void storeStatistcisInfo(String agentName, StatisticsModel statisticsModel) {
		if (agentName == null || statisticsModel == null || statisticsModel.getStatisticsName() == null) {
			out.warning("StatisticsPollUtil.storeStatistcisInfo] Agent or statistics is null : " + agentName + " || " + statisticsModel);
			return;
		}
		String statsName = statisticsModel.getStatisticsName();
		long time = statisticsModel.getTime() > 0 ? statisticsModel.getTime() : System.currentTimeMillis();
		Boolean saveAbsolutes = statisticsModel.getIsSaveAbsolutes();

		Map<String, Long> numericValues = new HashMap<>();
		long pollId;
		String tableName;
		Connection conn = null;
		try {
			conn = RelationalAPI.getInstance().getConnection();
			Object[] pd = getPolledData(conn, agentName, statsName);
			if (pd == null) {
				out.info("StatisticsPollUtil.storeStatistcisInfo] No polled data for agent : " + agentName + " || Statistics : " + statsName + " || model : " + modelId);
				return;
			}
			pollId = (Long) pd[0];
			tableName = getStatsTableName((String) pd[1], time);
			if (tableName == null) {
				out.warning("StatisticsPollUtil.storeStatistcisInfo] Invalid stats table name for : " + statsName + " : " + pd[1]);
				return;
			}

			if (statisticsModel.getInstanceValueMap() != null) {
				boolean counter = Boolean.FALSE.equals(saveAbsolutes);
				for (Map.Entry<String, String> entry : statisticsModel.getInstanceValueMap().entrySet()) {
					BigDecimal value = toNumber(entry.getValue());
					if (value != null) {
						Long stored = counter ? difference(pollId, entry.getKey(), value) : Long.valueOf(round(value));
						if (stored != null) {
							numericValues.put(entry.getKey(), stored);
						}
					}
				}
			}
			if (statisticsModel.getOidValueMap() != null) {
				boolean counter = !Boolean.TRUE.equals(saveAbsolutes);
				for (Map.Entry<String, String[]> entry : statisticsModel.getOidValueMap().entrySet()) {
					BigDecimal value = sum(entry.getValue());
					if (value != null) {
						Long stored = counter ? difference(pollId, entry.getKey(), value) : Long.valueOf(round(value));
						if (stored != null) {
							numericValues.put(entry.getKey(), stored);
						}
					}
				}
			}
			Map<String, String> stringValues = statisticsModel.getStringValueMap();
			if (numericValues.isEmpty() && (stringValues == null || stringValues.isEmpty())) {
				out.fine("StatisticsPollUtil.storeStatistcisInfo] Nothing to store for : " + statsName);
				return;
			}
			createStatsTable(conn, tableName);
			if (!numericValues.isEmpty()) {
				insert(conn, "INSERT INTO " + tableName + " (POLLID, INSTANCE, TTIME, VAL) VALUES (?,?,?,?)", pollId, time, numericValues);
			}
			if (stringValues != null && !stringValues.isEmpty()) {
				insert(conn, "INSERT INTO " + tableName + " (POLLID, INSTANCE, TTIME, VALUE) VALUES (?,?,?,?)", pollId, time, stringValues);
			}
			out.info("StatisticsPollUtil.storeStatistcisInfo] Stored " + statsName + " of " + agentName + " into " + tableName
					+ " : numeric " + numericValues.size() + " || string " + (stringValues != null ? stringValues.size() : 0));
		} catch (Exception e) {
			out.warning("StatisticsPollUtil.storeStatistcisInfo] Exception while storing : " + statsName + " of " + agentName);
			out.throwing(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					out.throwing(e);
				}
			}
		}
	}

	private Object[] getPolledData(Connection conn, String agentName, String statsName) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("SELECT ID, STATSDATATABLENAME FROM PolledData WHERE AGENT = ? AND NAME = ? ORDER BY ID")) {
			ps.setString(1, agentName);
			ps.setString(2, statsName);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					return new Object[] { rs.getLong(1), rs.getString(2) };
				}
			}
		}
		return null;
	}

	private String getStatsTableName(String pdTableName, long time) {
		String base = pdTableName;
		if (base == null || base.trim().isEmpty()) {
			base = getProtocolTables().getProperty(protocol != null ? protocol : "", "STATSDATA");
		}
		base = base.replace("%", "").trim();
		if (!base.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return base + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.YEAR);
	}

	private static synchronized Properties getProtocolTables() {
		if (protocolTables == null) {
			protocolTables = new Properties();
			File file = new File(PureUtils.rootDir + File.separator + "conf/perf/statsTable.properties");
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					protocolTables.load(in);
				} catch (Exception e) {
					out.throwing(e);
				}
			}
		}
		return protocolTables;
	}

	private static void createStatsTable(Connection conn, String tableName) throws Exception {
		String key = tableName.toLowerCase();
		if (createdTables.containsKey(key)) {
			return;
		}
		try (Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS " + tableName
					+ " (POLLID BIGINT NOT NULL, INSTANCE VARCHAR(255), TTIME BIGINT NOT NULL, VAL BIGINT, VALUE TEXT)");
		}
		createdTables.put(key, Boolean.TRUE);
	}

	private static void insert(Connection conn, String sql, long pollId, long time, Map<String, ?> values) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (Map.Entry<String, ?> entry : values.entrySet()) {
				ps.setLong(1, pollId);
				ps.setString(2, entry.getKey());
				ps.setLong(3, time);
				if (entry.getValue() instanceof Long) {
					ps.setLong(4, (Long) entry.getValue());
				} else {
					ps.setString(4, String.valueOf(entry.getValue()));
				}
				ps.addBatch();
			}
			ps.executeBatch();
		}
	}

	/** @return the increase of a counter since the previous poll; null on the first poll. A counter that went back (reset or wrap) starts again. */
	private static Long difference(long pollId, String instance, BigDecimal value) {
		BigDecimal previous = lastCounterValues.put(pollId + "#" + instance, value);
		if (previous == null || value.compareTo(previous) < 0) {
			return null;
		}
		return round(value.subtract(previous));
	}

	private static BigDecimal sum(String[] values) {
		if (values == null) {
			return null;
		}
		BigDecimal total = null;
		for (String value : values) {
			BigDecimal number = toNumber(value);
			if (number != null) {
				total = total == null ? number : total.add(number);
			}
		}
		return total;
	}

	private static BigDecimal toNumber(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			out.fine("StatisticsPollUtil] Not a number : " + value);
			return null;
		}
	}

	private static long round(BigDecimal value) {
		return value.setScale(0, RoundingMode.HALF_UP).longValue();
	}
}
