package com.me.opstor.datacollector.helper;

import com.me.opstor.common.components.ComponentModel;

import java.util.Map;

/**
 * Stores the statistics that a data collector read from a device, as the
 * device metadata ({@code conf/metadata/<model>.xml}) names them per
 * component. The map is keyed by {@code <componentName>_<instance>}.
 */
public interface PerfHelper {

	/** Stores the numeric statistics of the components. */
	public void storeStatisticsInfo(Map<String, ComponentModel> componentInfoMap);

	/** Stores the configuration (string) statistics of the components. */
	public void storeConfigurationStats(Map<String, ComponentModel> componentInfoMap);
}
