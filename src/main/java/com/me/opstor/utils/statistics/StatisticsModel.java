package com.me.opstor.utils.statistics;

import java.util.Map;

/**
 * The values of one statistic (one polled data by name) of one device for one
 * poll: numeric values by instance, string (configuration) values by
 * instance, or raw counter values by instance ("OID" values, whose difference
 * between two polls is the value stored).
 */
public class StatisticsModel {

	private String statisticsName;
	private String moName;
	private Map<String, String> instanceValueMap;
	private Map<String, String> stringValueMap;
	private Map<String, String[]> oidValueMap;
	private long time;
	private Boolean isSaveAbsolutes;

	public StatisticsModel() {
	}

	public StatisticsModel(String statisticsName, Map<String, String> instanceValueMap,
			Map<String, String> stringValueMap, Map<String, String[]> oidValueMap) {
		this(statisticsName, null, instanceValueMap, stringValueMap, oidValueMap);
	}

	public StatisticsModel(String statisticsName, String moName, Map<String, String> instanceValueMap,
			Map<String, String> stringValueMap, Map<String, String[]> oidValueMap) {
		this.statisticsName = statisticsName;
		this.moName = moName;
		this.instanceValueMap = instanceValueMap;
		this.stringValueMap = stringValueMap;
		this.oidValueMap = oidValueMap;
	}

	public String getStatisticsName() {
		return statisticsName;
	}

	public void setStatisticsName(String statisticsName) {
		this.statisticsName = statisticsName;
	}

	public String getMoName() {
		return moName;
	}

	public Map<String, String> getInstanceValueMap() {
		return instanceValueMap;
	}

	public void setInstanceValueMap(Map<String, String> instanceValueMap) {
		this.instanceValueMap = instanceValueMap;
	}

	public Map<String, String> getStringValueMap() {
		return stringValueMap;
	}

	public void setStringValueMap(Map<String, String> stringValueMap) {
		this.stringValueMap = stringValueMap;
	}

	public Map<String, String[]> getOidValueMap() {
		return oidValueMap;
	}

	public void setOidValueMap(Map<String, String[]> oidValueMap) {
		this.oidValueMap = oidValueMap;
	}

	/** @return the time of the values in milliseconds, 0 for "now" */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** @return true to store the values as they are, false to store the difference from the previous poll, null when not set */
	public Boolean getIsSaveAbsolutes() {
		return isSaveAbsolutes;
	}

	public void setIsSaveAbsolutes(Boolean isSaveAbsolutes) {
		this.isSaveAbsolutes = isSaveAbsolutes;
	}

	@Override
	public String toString() {
		return "StatisticsModel[" + statisticsName + ", mo=" + moName + ", numeric=" + instanceValueMap + ", string="
				+ stringValueMap + ", oid=" + (oidValueMap != null ? oidValueMap.keySet() : null) + "]";
	}
}
