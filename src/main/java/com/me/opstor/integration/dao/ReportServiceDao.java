/*
 * Declares the report-data lookups, each keyed by managed object name and component name:
 * performance series over a from and to time window plus a time-range string, a grouped form of
 * those series, a stats table name, configuration values for a list of instances, and chart rows
 * as Object arrays.
 */
package com.me.opstor.integration.dao;

import java.util.List;
import java.util.Map;

public interface ReportServiceDao {
	
	public List<Map<String, Long>> getPerformanceData (String moName, 
            							 String componentName,
            							 String instanceId,
            							 String metrics,
            							 long fromTime,
            							 long toDate,
            							 String timeRange); 
	
	
	 /**
	  * Returns the same row shape as getPerformanceData, grouped under String keys.
	  */
	 public Map<String,List<Map<String,Long>>> getPerformanceDataForMultipleInstances(String moName,
	    		   													   String componentName, 
	    		   													   String instance, 
	                                                             	   String metrics,
	                                                             	   long fromTime,
	                                                             	   long toDate,
	                                                             	   String timeRange);
	 
	 public String getStatsDataTableName(String moName,String componentName);

	  public Map<String,String> getConfigurationStatsByInstance(List<String> instance, String moName, String componentName, String poolName);
	  
	  public List<Object[]> getPerformanceChartData(String moName, String componentName, String instanceName,String metricName, long fromTime, long toTime ,String timeRange);
	
	
	

}
