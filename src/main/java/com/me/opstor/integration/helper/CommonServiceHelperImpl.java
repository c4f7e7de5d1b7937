/*
 * Implements CommonServiceHelper with small utilities for cleaning up strings and numbers, looking
 * up topology data through NmsUtil, TopoAPI and RelationalAPI, and building report criteria.
 * getReportCriteriaByDate and getReportCriteriaByCustomDate turn a period keyword or explicit date
 * parts into a map holding a stats table name plus start and end epoch milliseconds; the former
 * hands its window arithmetic to getTimeInMilliSec. A static block loads severity.properties once
 * per class load, and getSeverityIntByStatus ranks statuses against it through
 * isStatusPresentInProperty. Most failures are logged and become null, "-1", an empty or partial
 * list, or the current time, rather than being thrown.
 */
package com.me.opstor.integration.helper;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * This is the class which would have all the common functionality implemented
 * 
 *
 */
public class CommonServiceHelperImpl implements CommonServiceHelper {

	/**
	 * Shared by all instances; every catch block passes its exception to throwing so the trace is
	 * logged instead of propagated.
	 */
	static SANLogger out = new SANLogger((CommonServiceHelperImpl.class.getName()));
	/**
	 * Used only by getReportCriteriaByCustomDate, which joins the date, hour, minute and second
	 * parts into this pattern before parsing.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Properties severityProperty = null;
	static {
		severityProperty = new Properties();
		// Resolved under PureUtils.rootDir, so the file must sit in the product's conf tree.
		String filePath = PureUtils.rootDir + File.separator + "conf/metadata/severity/severity.properties";

		// A missing or unreadable file is only logged and leaves the properties empty, in which
		// case getSeverityIntByStatus returns 4 for every status.
		try {
			severityProperty.load(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			out.throwing(e);
		} catch (IOException e) {
			out.throwing(e);
		}
	}

	/**
	 * Returning the value of a key from the language properties file
	 * 
	 * @param key
	 *            Key for which property value to be fetched
	 * @param language
	 * @param country
	 * 
	 * @return String Property Value
	 */
	public String getStringValue(String key, String language, String country) {
		Locale locale = new Locale(NmsUtil.language, NmsUtil.country);
		// Starts as the key itself, so the key is returned whenever the lookup below fails.
		String value = key;

		try {
			// A missing key or a NullPointerException from the lookup is logged and falls through
			// to return the key unchanged.
			value = NmsUtil.GetString(key); // No I18N
		} catch (NullPointerException nE) {
			out.info("CommonServiceHelperImpl.getStringValue] Exception while getting the value for the key  :" + key);
			out.throwing(nE);
		} catch (MissingResourceException e) {
			out.info("CommonServiceHelperImpl.getStringValue] Key Not Found :" + key);

		}
		return value;
	}

	/**
	 * This method is used for getting the model id from the mo name as string
	 * 
	 * @param moName : Mo Name as string
	 * @return Model Id, "-1" if no model id is stored, null if the query fails
	 */
	public String getModelIdFromMoName(String moName) {
		out.info("CommonServiceHelperImpl.getModelIdFromMoName] Mo Name :" + moName);
		String modelId = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			// The MO name is bound as a parameter rather than concatenated, so quotes in names
			// need no escaping.
			String query = " SELECT PROPVAL FROM TOPOUSERPROPS WHERE PROPNAME='modelId' AND NAME= ? "; // No I18N
			ps = NmsUtil.relapi.getPreparedStatement(query);
			ps.setString(1, moName);
			rs = ps.executeQuery();
			// Only the first matching row is read; any further rows are ignored.
			if (rs.next()) {
				return rs.getString("PROPVAL"); // No I18N
			}
			return "-1"; // No I18N
		} catch (Exception e) {
			// After an exception control falls past the finally block to the final return, which
			// gives null.
			out.throwing(e);
		} finally {
			// The finally block also runs after the returns in the try, so the result set and
			// statement are closed on every path.
			try {
				if (rs != null) {
					rs.close();
				}

			} catch (Exception e) {
				out.throwing(e);
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Only reached after an exception, so this always logs null.
		out.info("CommonServiceHelperImpl.getModelIdFromMoName] Model Id :" + modelId);
		return modelId;
	}

	/**
	 * This method is written for getting the parsed double value removing Mb, Gb
	 * etc which is referred while displaying the resource utilization information
	 * 
	 * @param Capacity as a string which has Unit that is being normally used in the
	 *                 table
	 * @return Double value which is the parsed value
	 */
	public Double getDoubleValueFromCapacity(String capacity) {
		out.fine("CommonServiceHelperImpl.getDoubleValueFromCapacity] Capacity String :" + capacity);
		// Both spellings of the not-available marker yield null, the same result as unparseable
		// input.
		if(capacity == null || capacity.equals("NotAvailable") || capacity.equals("Not Available")){
			return null;
		}
		// Units are removed wherever they appear, and only in all-lower or all-upper case: "250
		// GB" becomes 250.0, while "250 Gb" keeps its suffix, fails to parse and yields null.
		capacity = capacity.replace("gb", "").trim();
		capacity = capacity.replace("mb", "").trim();
		capacity = capacity.replace("tb", "").trim();
		capacity = capacity.replace("GB", "").trim();
		capacity = capacity.replace("TB", "").trim();
		capacity = capacity.replace("MB", "").trim();
		try {
			// No unit conversion happens, so "512 MB" gives 512.0 and "2 TB" gives 2.0.
			return Double.valueOf(capacity);
		} catch (NumberFormatException e) {
			out.warning("CommonServiceHelperImpl.getDoubleValueFromCapacity] Excpetion while converting to double value  || String :" + capacity);
			out.throwing(e);
			return null;
		}
	}

	/**
	 * Returns the start and end time in milliseconds. A negative start hour keeps
	 * the calendar's time as start, a negative end hour uses the current time as end.
	 */
	public String[] getTimeInMilliSec(Calendar cal, int startHour, int endHour, int daysToAdd) {
		// The passed calendar is mutated, so callers must not reuse it expecting its original
		// time.
		String[] timeArr = new String[2];
		// Truncates the start to the whole hour; minutes, seconds and milliseconds are zeroed so
		// the window begins exactly on the hour.
		if (startHour >= 0) {
			cal.set(Calendar.HOUR_OF_DAY, startHour);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		String startTime = cal.getTimeInMillis() + "";
		String endTime = "";
		if (endHour >= 0) {
			// With days to add, endHour matters only by its sign and the end is the start plus
			// that many days, e.g. start 0 with 7 gives midnight seven days later. Adding to
			// DAY_OF_WEEK moves the date by whole days.
			if (daysToAdd > 0) {
				cal.add(Calendar.DAY_OF_WEEK, daysToAdd);
				endTime = cal.getTimeInMillis() + "";
			} else {
				// The calendar is lenient, so an endHour of 24 rolls over to midnight of the next
				// day, giving a full-day window.
				cal.set(Calendar.HOUR_OF_DAY, endHour);
				endTime = cal.getTimeInMillis() + "";
			}
		} else {
			endTime = Calendar.getInstance().getTimeInMillis() + "";
		}

		timeArr[0] = startTime;
		timeArr[1] = endTime;
		return timeArr;

	}

	/**
	 * Matches the period keyword case-insensitively and picks both the table and the window:
	 * per-day tables such as STATSDATA3_5_ followed by the year (month and day unpadded) for short
	 * ranges, "_HOURLY" or "_DAILY" suffixes for longer ones. The result always has the keys
	 * statsTableName, startTime and endTime.
	 */
	public Map<String, String> getReportCriteriaByDate(String period, String fromDate, String toDate,
			String statsTableName) {
		out.info("CommonServiceHelperImpl.getStatsTableNameByDate] Stats data Table Name :" + statsTableName
				+ " :: Period :" + period + " :: From date :" + fromDate + " :: To Date :" + toDate);
		Map<String, String> reportCritireaMap = new HashMap<>();
		if (statsTableName == null) {
			// A null table name defaults to "STATSDATA%"; removing the "%" then leaves
			// "STATSDATA".
			statsTableName = "STATSDATA%";
		}
		statsTableName = statsTableName.replace("%", "").trim();
		String statsTableNameWithDate = "";
		Calendar todayInstance = Calendar.getInstance();

		String[] timeArr = null;
		if (period != null && period.equalsIgnoreCase("Today")) { // No I18N
			int year = todayInstance.get(Calendar.YEAR);
			int month = todayInstance.get(Calendar.MONTH) + 1;
			int day = todayInstance.get(Calendar.DAY_OF_MONTH);
			statsTableNameWithDate = statsTableName + month + "_" + day + "_" + year;
			// Runs from today's midnight; the end hour of 24 is then replaced by the current time.
			timeArr = getTimeInMilliSec(todayInstance, 0, 24, 0);
			timeArr[1] = Calendar.getInstance().getTimeInMillis() + "";
			out.info("CommonServiceHelperImpl.getReportCriteriaByDate] Current time is the end time :" + timeArr[1]);

		} else if (period != null && period.equalsIgnoreCase("twelvehours")) { // No I18N
			int year = todayInstance.get(Calendar.YEAR);
			int month = todayInstance.get(Calendar.MONTH) + 1;
			int day = todayInstance.get(Calendar.DAY_OF_MONTH);
			statsTableNameWithDate = statsTableName + month + "_" + day + "_" + year;
			// After noon the hour is moved back 12 on the same day with minutes kept, e.g. 15:40
			// becomes 03:40, and the per-day table is used. Otherwise the hour subtraction crosses
			// into the previous day, so the hourly table is used instead.
			if (todayInstance.get(Calendar.HOUR_OF_DAY) > 12) {
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 12);
				timeArr = getTimeInMilliSec(todayInstance, -1, -1, 0);
			} else {
				todayInstance.add(Calendar.HOUR_OF_DAY, -12);
				timeArr = getTimeInMilliSec(todayInstance, -1, -1, 0);
				statsTableNameWithDate = statsTableName + "_HOURLY";
			}

		} else if (period != null && period.equalsIgnoreCase("twfourhours")) { // No I18N
			int year = todayInstance.get(Calendar.YEAR);
			int month = todayInstance.get(Calendar.MONTH) + 1;
			int day = todayInstance.get(Calendar.DAY_OF_MONTH);
			statsTableNameWithDate = statsTableName + month + "_" + day + "_" + year;

			if (todayInstance.get(Calendar.HOUR_OF_DAY) > 23) {
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 24);
				timeArr = getTimeInMilliSec(todayInstance, -1, -1, 0);
			} else {
				// Steps back one day with the time of day kept, giving a window of exactly the
				// last 24 hours ending now, read from the hourly table.
				todayInstance.add(Calendar.DAY_OF_WEEK, -1);
				timeArr = getTimeInMilliSec(todayInstance, -1, -1, 0);
				statsTableNameWithDate = statsTableName + "_HOURLY";
			}

		} else if (period != null && period.equalsIgnoreCase("Yesterday")) { // No I18N
			// Moves to the previous day, then endHour 24 makes the window midnight to midnight,
			// and the per-day table is named after that day.
			todayInstance.add(Calendar.DAY_OF_MONTH, -1);
			int year = todayInstance.get(Calendar.YEAR);
			int month = todayInstance.get(Calendar.MONTH) + 1;
			int day = todayInstance.get(Calendar.DAY_OF_MONTH);
			timeArr = getTimeInMilliSec(todayInstance, 0, 24, 0);
			statsTableNameWithDate = statsTableName + month + "_" + day + "_" + year;
		} else if (period != null && period.equalsIgnoreCase("thisweek")) { // No I18N
			statsTableNameWithDate = statsTableName + "_HOURLY";
			// The first day of the week comes from the calendar's default locale; the window runs
			// from that day's midnight to now.
			todayInstance.set(Calendar.DAY_OF_WEEK, todayInstance.getFirstDayOfWeek());
			timeArr = getTimeInMilliSec(todayInstance, 0, -1, 0);
		} else if (period != null && period.equalsIgnoreCase("lastweek")) { // No I18N
			statsTableNameWithDate = statsTableName + "_HOURLY";
			todayInstance.add(Calendar.DAY_OF_WEEK, -7);
			// Going back seven days first and then snapping to the week's first day lands on the
			// start of the previous week; adding 7 days ends the window at the start of this week.
			todayInstance.set(Calendar.DAY_OF_WEEK, todayInstance.getFirstDayOfWeek());
			timeArr = getTimeInMilliSec(todayInstance, 0, 24, 7);
		} else if (period != null && period.equalsIgnoreCase("last7days")) { // No I18N
			statsTableNameWithDate = statsTableName + "_HOURLY";
			todayInstance.add(Calendar.DAY_OF_WEEK, -7);
			// Starts at midnight seven days ago, so the window is slightly longer than 7 times 24
			// hours.
			timeArr = getTimeInMilliSec(todayInstance, 0, -1, 0);
		} else if (period != null && period.equalsIgnoreCase("thismonth")) { // No I18N
			todayInstance.set(Calendar.DAY_OF_MONTH, 1);
			statsTableNameWithDate = statsTableName + "_DAILY";
			timeArr = getTimeInMilliSec(todayInstance, 0, -1, 0);
		} else if (period != null && period.equalsIgnoreCase("lastmonth")) { // No I18N
			statsTableNameWithDate = statsTableName + "_DAILY";
			todayInstance.add(Calendar.MONTH, -1);
			todayInstance.set(Calendar.DAY_OF_MONTH, 1);
			// The day count is read before the call while the calendar sits on day 1 of the
			// previous month, so a 30-day month ends the window at midnight on the first of the
			// current month.
			timeArr = getTimeInMilliSec(todayInstance, 0, 24, todayInstance.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (period != null && period.equalsIgnoreCase("last30days")) { // No I18N
			statsTableNameWithDate = statsTableName + "_HOURLY";
			todayInstance.add(Calendar.DAY_OF_WEEK, -30);
			timeArr = getTimeInMilliSec(todayInstance, 0, -1, 0);
		} else if (period != null && period.equalsIgnoreCase("last90days")) { // No I18N
			statsTableNameWithDate = statsTableName + "_HOURLY";
			todayInstance.add(Calendar.DAY_OF_WEEK, -90);
			timeArr = getTimeInMilliSec(todayInstance, 0, -1, 0);
		} else {
			// For the remaining keywords the window ends now. Setting a negative hour rolls into
			// the previous day, e.g. "twohours" at 01:20 starts at 23:20 the day before. An
			// unknown or null period leaves start equal to end and the table name empty.
			timeArr = new String[2];
			timeArr[1] = todayInstance.getTimeInMillis() + ""; // No I18N
			if (period != null && period.equalsIgnoreCase("onehour")) { // No I18N
				statsTableNameWithDate = statsTableName + "_HOURLY";
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 1);
			} else if (period != null && period.equalsIgnoreCase("twohours")) { // No I18N
				statsTableNameWithDate = statsTableName + "_HOURLY";
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 2);
			} else if (period != null && period.equalsIgnoreCase("fourhours")) { // No I18N
				statsTableNameWithDate = statsTableName + "_HOURLY";
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 4);
			} else if (period != null && period.equalsIgnoreCase("sixhours")) { // No I18N
				statsTableNameWithDate = statsTableName + "_HOURLY";
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 6);
			} else if (period != null && period.equalsIgnoreCase("eighthours")) { // No I18N
				statsTableNameWithDate = statsTableName + "_HOURLY";
				todayInstance.set(Calendar.HOUR_OF_DAY, todayInstance.get(Calendar.HOUR_OF_DAY) - 8);
			}
			timeArr[0] = todayInstance.getTimeInMillis() + "";
		}
		reportCritireaMap.put("statsTableName", statsTableNameWithDate);
		reportCritireaMap.put("startTime", timeArr[0]);
		reportCritireaMap.put("endTime", timeArr[1] + "");
		return reportCritireaMap;
	}

	/**
	 * Requires a non-null statsTableName; unlike getReportCriteriaByDate, no default is applied
	 * here.
	 */
	@Override
	public Map<String, String> getReportCriteriaByCustomDate(String startDate, String endDate, String startHour,
			String endHour, String startMinute, String endMinute, String startSecond, String endSecond,
			String statsTableName) {
		out.info("CommonServiceHelperImpl.getReportCritireaByCustomDate] From Date :" + startDate + " || toDate :"
				+ endDate + " || Start time: " + startHour + " || End Time :" + endHour + " || Stats Table Name :"
				+ statsTableName);
		Map<String, String> reportCritireaMap = new HashMap<>();
		String statsTableNameWithDate = "";
		statsTableName = statsTableName.replace("%", "").trim();
		Date startTime = null;
		Date endTime = null;
		String fromTime = "0";
		String toTime = "0";
		// Only minutes and seconds default to 0; a null hour becomes the text "null", parsing
		// fails and both times fall back to now.
		if (startMinute == null) {
			startMinute = "0";
		}
		if (endMinute == null) {
			endMinute = "0";
		}
		if (startSecond == null) {
			startSecond = "0";
		}
		if (endSecond == null) {
			endSecond = "0";
		}

		try {
			startTime = (Date) formatter.parse(startDate + " " + startHour + ":" + startMinute + ":" + startSecond);
			endTime = (Date) formatter.parse(endDate + " " + endHour + ":" + endMinute + ":" + endSecond);
		} catch (ParseException e) {
			// Both times become the current moment, so a bad date yields an empty window.
			out.warning("CommonServiceHelperImpl.getReportCritireaByCustomDate] Unable to parse the date , setting the date to current date for :" + startDate + " || " + startHour );
			startTime = new Date();
			endTime = new Date();
			out.throwing(e);
		}

		out.info("CommonServiceHelperImpl.getReportCritireaByCustomDate] Start Time :" + startTime);
		out.info("CommonServiceHelperImpl.getReportCritireaByCustomDate] End Time:" + endTime);
		Calendar todayInstance = Calendar.getInstance();

		// whole days between now and the start time
		double diffStartDate = (todayInstance.getTimeInMillis() - startTime.getTime()) / (1000 * 60 * 60 * 24);
		out.info("CommonServiceHelperImpl.getReportCritireaByCustomDate] Diff Between the current date and the start date :"
				+ diffStartDate);
		// A start at most one whole day back uses the per-day table named after today, not after
		// the start date; 2 to 8 days uses hourly and more than 8 uses daily.
		if (diffStartDate <= 1) {
			int year = todayInstance.get(Calendar.YEAR);
			int month = todayInstance.get(Calendar.MONTH) + 1;
			int day = todayInstance.get(Calendar.DAY_OF_MONTH);

			statsTableNameWithDate = statsTableName + month + "_" + day + "_" + year;
		} else if (diffStartDate > 1 && diffStartDate <= 8) {

			statsTableNameWithDate = statsTableName + "_HOURLY";
		} else if (diffStartDate > 8) {
			statsTableNameWithDate = statsTableName + "_DAILY";
		}

		fromTime = String.valueOf(startTime.getTime());
		toTime = String.valueOf(endTime.getTime());

		reportCritireaMap.put("startTime", fromTime);
		reportCritireaMap.put("endTime", toTime + "");
		reportCritireaMap.put("statsTableName", statsTableNameWithDate);
		return reportCritireaMap;
	}

	@Override
	public String checkNotNull(String propertyValue) {
		if (propertyValue == null) {
			return "";
		} else {
			propertyValue = propertyValue.trim();
		}
		return propertyValue;
	}

	@Override
	public ManagedObject getMOByName(String moName) {

		out.info("CommonServiceHelperImpl.getUserPropertiesByName] MO Name :" + moName);

		// The TopoAPI handle is fetched from NmsUtil on every call.
		TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");// No I18N
		ManagedObject managedObject = null;
		// Each of the three checked failures is logged and the method returns null.
		try {
			managedObject = topoApi.getByName(moName);
		} catch (RemoteException e) {
			out.warning("CommonServiceHelperImpl.getMOByName] Remote Exception while getting the Managed Object :: Message :" + e.getMessage());
			out.throwing(e);
		} catch (NmsStorageException e) {
			out.warning("CommonServiceHelperImpl.getMOByName] Nms Storage  Exception while getting the Managed Object :: Message :"	+ e.getMessage());
			out.throwing(e);
		} catch (UserTransactionException e) {
			out.warning("CommonServiceHelperImpl.getMOByName] User Transaction Exception while getting the Managed Object :: Message :"	+ e.getMessage());
			out.throwing(e);
		}
		return managedObject;
	}
	
	/**
	 * Unlike the String overload, this one does not trim. A String argument with a String static
	 * type binds to the other overload instead.
	 */
	public String checkNotNull(Object value) {
		String valueStr =""; 
		if(value != null ){
			valueStr = value.toString();
		}
		
		return valueStr;
	}

	@Override
	public int getSeverityIntByStatus(String status) {
		// 4 is the default for unmatched statuses, the same rank as "warning", so unknown statuses
		// are treated as warnings.
		int severityStatus = 4;
		String[] severityArr = { "critical", "major", "minor", "warning", "clear" };
		int i = 1;
		// Severities are checked in this order with ranks 1 to 5 and the first match wins, so a
		// status listed under both major and minor gets 2.
		for (String severity : severityArr) {
			String severityCSV = severityProperty.getProperty(severity);
			if (isStatusPresentInProperty(status, severityCSV)) {
				severityStatus = i;
				break;
			}
			i++;
		}
		return severityStatus;
	}

	private boolean isStatusPresentInProperty(String status, String severityCSV) {
		boolean isPresent = false;
		if (severityCSV != null && severityCSV.trim().length() > 0) {
			// Entries are split on commas without trimming, so " minor" with a leading space will
			// not match "minor". The comparison ignores case, and a null status never matches.
			String[] severityArr = severityCSV.split(",");
			if (severityArr != null && severityArr.length > 0) {
				for (String severity : severityArr) {
					if (severity.equalsIgnoreCase(status)) {
						isPresent = true;
						break;
					}

				}
			} else {
				return isPresent;
			}
		} else {
			return isPresent;
		}
		return isPresent;
	}

	@Override
	public String formateDate(String dateInMilliSeconds) {
		// Uses a 12-hour clock with no AM/PM marker, so 13:05 prints as 01:05. A new formatter is
		// created on each call.
		SimpleDateFormat reportFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
		String formattedDate = null;
		if (dateInMilliSeconds != null && dateInMilliSeconds.trim().length() > 0) {
			try {
				// Long.valueOf does not trim, so surrounding spaces or any non-numeric text make
				// the method return null, as null or blank input does.
				long dateInMS = Long.valueOf(dateInMilliSeconds);
				formattedDate = reportFormatter.format(new Date(dateInMS));
			} catch (NumberFormatException e) {
				out.throwing(e);
			}
		}
		return formattedDate;
	}

	@Override
	public String decodeString(String stringToDecode) {
		if (stringToDecode != null && stringToDecode.trim().length() > 0) {
			// Each literal "--SLASH--" becomes "/". The pattern has no regex metacharacters, so
			// replaceAll acts as a plain replacement. Null or blank input is returned unchanged.
			stringToDecode = stringToDecode.replaceAll("--SLASH--", "/");
		}
		return stringToDecode;
	}

	/**
	 * Getting the Device list from the database from ManagedObject table
	 * 
	 * if 'displayname' is empty, the name will get assigned
	 * 
	 * @param type
	 * @return list of maps with the keys "name" and "displayName"
	 */
	@Override
	public List<Map<String, String>> getMoNameByType(String type) {
		out.info("CommonServiceHelperImpl.getMoNameByType] Managed Object type :" + type);
		String table = "ManagedObject";
		List<Map<String, String>> deviceList = new ArrayList<>();
		// getting API
		RelationalAPI relApi = RelationalAPI.getInstance();// No I18N
		// Creating query, 0 being the equality comparator
		SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
		selectQuery.addSelectColumn(new Column(table, "NAME"));
		selectQuery.addSelectColumn(new Column(table, "DISPLAYNAME"));
		selectQuery.setCriteria(new Criteria(new Column(table, "TYPE"), type, 0, false));
		DataSet ds = null;
		Connection con = null;
		try {
			// Getting the connection
			con = relApi.getConnection();
			ds = relApi.executeQuery(selectQuery, con);
			while (ds.next()) {
				Map<String, String> props = new HashMap<>();
				// A null NAME would throw here; the catch below then returns only the rows already
				// collected.
				String devName = ds.getValue("NAME").toString();
				// The Object overload turns a null display name into "", which triggers the
				// fallback to the device name.
				String disName = checkNotNull(ds.getValue("DISPLAYNAME"));
				if (disName == null || disName.equals("")) {
					disName = devName;
				}
				props.put("name", devName);
				props.put("displayName", disName);
				deviceList.add(props);
			}

		} catch (Exception e) {
			out.throwing(e);

		} finally {
			// Closing the datasets
			try {
				// The dataset is closed before its connection, and each close has its own try, so
				// a failure closing one still lets the other close.
				if (ds != null) {
					ds.close();
				}
			} catch (SQLException e) {
				out.throwing(e);
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				out.throwing(e);

			}
		}
		return deviceList;
	}

	
	
}
