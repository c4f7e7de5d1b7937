package com.me.opstor.utils.statistics;

import com.me.opstor.common.SANLogger;
import com.me.opstor.stats.StatisticsHelper;
import com.me.opstor.stats.StatisticsHelperImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores the values that a performance poller collected for a device through
 * StatisticsHelperImpl (the polled data of the device's managed object name and
 * statistic name, its day's stats table, the threshold check). What is its own:
 * counter values (the "OID" values, or numeric values with save-absolutes off)
 * become the difference from the previous poll, and numbers are rounded to the
 * whole values the stats tables keep.
 */
public class StatisticsPollUtil {

	private static SANLogger out = new SANLogger(StatisticsPollUtil.class.getName());

	/** Last counter value by agent, statistic and instance, to store differences between polls. */
	private static final Map<String, BigDecimal> lastCounterValues = new ConcurrentHashMap<>();

	private final String modelId;
	private final String protocol;

	private final StatisticsHelper statisticsHelper = new StatisticsHelperImpl();

	/**
	 * @param modelId the device model the statistics belong to (may be null)
	 * @param protocol the poll protocol of the statistics (may be null)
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
		String key = agentName + "#" + statsName + "#";

		Map<String, String> numericValues = new HashMap<>();
		if (statisticsModel.getInstanceValueMap() != null) {
			boolean counter = Boolean.FALSE.equals(saveAbsolutes);
			for (Map.Entry<String, String> entry : statisticsModel.getInstanceValueMap().entrySet()) {
				put(numericValues, entry.getKey(), toNumber(entry.getValue()), counter ? key : null);
			}
		}
		if (statisticsModel.getOidValueMap() != null) {
			boolean counter = !Boolean.TRUE.equals(saveAbsolutes);
			for (Map.Entry<String, String[]> entry : statisticsModel.getOidValueMap().entrySet()) {
				put(numericValues, entry.getKey(), sum(entry.getValue()), counter ? key : null);
			}
		}
		Map<String, String> stringValues = statisticsModel.getStringValueMap();
		out.info("StatisticsPollUtil.storeStatistcisInfo] " + statsName + " of " + agentName + " || model : " + modelId + " || protocol : " + protocol
				+ " || numeric " + numericValues.size() + " || string " + (stringValues != null ? stringValues.size() : 0));
		if (!numericValues.isEmpty()) {
			store(new StatisticsModel(statsName, agentName, numericValues, null, null), time);
		}
		if (stringValues != null && !stringValues.isEmpty()) {
			store(new StatisticsModel(statsName, agentName, null, stringValues, null), time);
		}
	}

	private void store(StatisticsModel model, long time) {
		model.setTime(time);
		try {
			statisticsHelper.processStatistics(model);
		} catch (Exception e) {
			out.warning("StatisticsPollUtil.storeStatistcisInfo] Exception while storing : " + model);
			out.throwing(e);
		}
	}

	/** Puts the rounded value, or with a counter key its increase since the previous poll (none on the first poll). */
	private static void put(Map<String, String> values, String instance, BigDecimal value, String counterKey) {
		if (value == null) {
			return;
		}
		if (counterKey != null) {
			value = difference(counterKey + instance, value);
		}
		if (value != null) {
			values.put(instance, String.valueOf(value.setScale(0, RoundingMode.HALF_UP).longValue()));
		}
	}

	/** @return the increase of a counter since the previous poll; null on the first poll. A counter that went back (reset or wrap) starts again. */
	private static BigDecimal difference(String key, BigDecimal value) {
		BigDecimal previous = lastCounterValues.put(key, value);
		if (previous == null || value.compareTo(previous) < 0) {
			return null;
		}
		return value.subtract(previous);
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
}
