/*
 * Declares the shared helper contract that CommonServiceHelperImpl fulfils: lookups of managed
 * objects and their model ids, parsing of capacity strings, null-safe string conversion, severity
 * ranking and the building of report criteria maps from either a period keyword or explicit date
 * parts. Callers hold this type, so any new behaviour needs a method here and in the
 * implementation.
 */
package com.me.opstor.integration.helper;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface CommonServiceHelper {
	
	@Deprecated
	public String getStringValue(String Key,String language,String country);
	
	public String getModelIdFromMoName(String moName) throws IllegalArgumentException;
	
	public Double getDoubleValueFromCapacity(String capacity);
	
	public Map<String,String> getReportCriteriaByDate(String period,String fromDate,String toDate,String statsTableName );

	public Map<String, String> getReportCriteriaByCustomDate(String startDate, String endDate, String startHour,
			String endHour, String startMinute, String endMinute, String startSecond, String endSecond,
			String statsTableName);

	public String checkNotNull(String propertyValue);

	public ManagedObject getMOByName(String moName);
	
	public String[] getTimeInMilliSec(Calendar cal,int startHour, int endHour,int daysToAdd);
	
	public String checkNotNull(Object value);
	
	public int getSeverityIntByStatus(String status);

	public String formateDate(String dateInMilliSeconds);

	public String decodeString(String stringToDecode);

	public List<Map<String, String>> getMoNameByType(String string);

}
