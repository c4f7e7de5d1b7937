/*
 * Declares lookups for stored threshold data: an ID from a threshold name, a full definition from
 * an ID, and a per-instance link record.
 */
package com.me.opstor.stats.threshold.dao;

import com.me.opstor.stats.threshold.ThresholdInstanceLinkModel;
import com.me.opstor.stats.threshold.ThresholdModel;

public interface ThresholdDAO {

	long getThresholdIdByName(String thresholdName);

	ThresholdModel getThreholdModelByThresholdId(long thresholdId);

	ThresholdInstanceLinkModel getThresholdLinkModel(long pollId, String moName, String instanceName);

}
