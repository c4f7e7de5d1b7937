/*
 * Persistence contract for statistics: looks up a poll id and a stats table name from an agent and
 * statistic name, then stores numeric or string readings in that table.
 */
package com.me.opstor.stats.dao;

import java.util.Map;

public interface StatisticsDAO {
	
	public boolean storeNumericStatistics(final long pollId, final String statsTableName, final long time, final Map<String, Long> numericStats);
	
	public boolean storeConfigurationStats(final long pollId, final String statsTableName, final long time, final Map<String, String> configurationStats);
	
	public long getPollId(final String moName, final String statsName);
	
	public String getStatsTableName(final String statsName, final String moName);

}
