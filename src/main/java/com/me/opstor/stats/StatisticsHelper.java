/*
 * Entry point that takes one collected statistics model and processes it.
 */
package com.me.opstor.stats;

import com.me.opstor.utils.statistics.StatisticsModel;

public interface StatisticsHelper {
	
	public void processStatistics(StatisticsModel statisticsModel);

}
