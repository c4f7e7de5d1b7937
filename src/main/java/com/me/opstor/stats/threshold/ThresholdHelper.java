/*
 * Declares the call that checks a poll's numeric stats against configured thresholds.
 */
package com.me.opstor.stats.threshold;

import java.util.Map;

public interface ThresholdHelper {
	
	public Map<String,String> checkStatsAgainstThreshold(long pollId,String statsName, String moName, Map<String, Long> numericStatsMap);
}
