/*
 * Reads PolledData rows matched by agent and statistic name to find a poll id and a stats table
 * name, and writes batches of readings into a table the caller names. Each store method fills an
 * INSERT template with the table name, binds one batch row per map entry with one shared
 * timestamp, and reports success as a boolean, logging failures instead of throwing. The lookups
 * return fallback values when nothing matches.
 */
package com.me.opstor.stats.dao;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.ConnectionPool;
import com.me.opstor.common.SANLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class StatisticsDAOImpl implements StatisticsDAO{
	
	private static SANLogger out = new SANLogger(StatisticsDAOImpl.class.getName());
	
	/**
	 * Template for numeric rows: the :STATSTABLENAME placeholder is swapped for the caller's table
	 * name before preparing, and the four parameters are poll id, instance key, timestamp and a
	 * long in VAL.
	 */
	private static String insertStatsTemplate = "INSERT INTO :STATSTABLENAME (POLLID, INSTANCE, TTIME,VAL ) VALUES (?,?,?,?) ";
	
	/**
	 * Same shape as the numeric template, but the fourth column is VALUE and is bound as a string.
	 */
	private static String configInsertStatsTemplate = "INSERT INTO :STATSTABLENAME (POLLID, INSTANCE, TTIME,VALUE ) VALUES (?,?,?,?) ";

	@Override
	public boolean storeNumericStatistics(final long pollId, final String statsTableName, final long time, final Map<String, Long> numericStats) {

		// Stays false unless executeBatch returns without an SQLException, so callers can tell a
		// logged failure from a stored batch.
		boolean isStatsStored = false;
		
		out.info(" [  [ StatisticsDAOImpl.storeNumericStatistics] Poll Id  :" + pollId + " || Numeric stats :" + numericStats + " || Stats Table Name :" + statsTableName);

		Connection conn = null;

		try {

			String insertQuery = insertStatsTemplate.replaceAll(":STATSTABLENAME", statsTableName);

			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();

			PreparedStatement preparedStatement = conn.prepareStatement(insertQuery);

			// A time of 0 means the caller gave none, so the current clock in milliseconds is
			// used; any other value is stored as given, and every row in the batch shares it.
			long currTime = (time == 0) ? System.currentTimeMillis() : time;

			// for numeric stats processing. {@code Map<String, Long>}
			for (Map.Entry<String, Long> instanceEntry : numericStats.entrySet()) {
				// One batch row per map entry: the key is the instance and the value is the
				// numeric reading; an empty map adds no rows.
				preparedStatement.setLong(1, pollId);
				preparedStatement.setString(2, instanceEntry.getKey());
				preparedStatement.setLong(3, currTime);
				preparedStatement.setLong(4, instanceEntry.getValue());

				preparedStatement.addBatch();

			}

			// All queued rows go in one call; the returned array has one update count per row, and
			// its length is logged.
			int[] numberOfRecordsUpDated = preparedStatement.executeBatch();
			isStatsStored = true;

			out.info("StatisticsDAOImpl.storeNumericStatistics] Poll Id :" + pollId + " || Record Count :" + numberOfRecordsUpDated.length);

		} catch (SQLException e) {
			// The error is logged and swallowed, so the method returns false instead of throwing.
			out.throwing(e);
		} finally {

			// The connection is closed on every path, success or failure, and a close error is
			// only logged.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					out.throwing(e);
				}
			}
		}

		return isStatsStored;
	}

	@Override
	public boolean storeConfigurationStats(final long pollId, final String statsTableName, final long time, final Map<String, String> configurationStats) {
		
		boolean isStatsStored = false;
		
		out.info("StatisticsDAOImpl.storeConfigurationStats] Configuration Stats :" + configurationStats);

		Connection conn = null;

		try {

			String insertQuery = configInsertStatsTemplate.replaceAll(":STATSTABLENAME", statsTableName);

			RelationalAPI relApi = RelationalAPI.getInstance();
			conn = relApi.getConnection();

			PreparedStatement preparedStatement = conn.prepareStatement(insertQuery);

			long currTime = (time == 0) ? System.currentTimeMillis() : time;

			// for config stats processing. {@code Map<String, String>}
			for (Map.Entry<String, String> configStatsEntry : configurationStats.entrySet()) {
				preparedStatement.setLong(1, pollId);
				preparedStatement.setString(2, configStatsEntry.getKey());
				preparedStatement.setLong(3, currTime);
				// Configuration values stay strings, bound with setString to match the VALUE
				// column.
				preparedStatement.setString(4, configStatsEntry.getValue());

				preparedStatement.addBatch();

			}

			int[] numberOfRecordsUpDated = preparedStatement.executeBatch();
			isStatsStored = true;

			out.info("StatisticsDAOImpl.storeNumericStatistics] Poll Id :" + pollId + " || Record Count :" + numberOfRecordsUpDated.length);

		} catch (SQLException e) {
			out.throwing(e);
		} finally {

			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}

		return isStatsStored;
	}

	@Override
	public long getPollId(final String moName, final String statsName) {

		out.info(" [  [ StatisticsDAOImpl.getPollId] Mo Name :" + moName + " || Statistics Name :" + statsName);

		// Returned unchanged when either name is null or blank, when no row matches, or when the
		// query fails.
		long pollId = -1L;

		String table = "PolledData";

		if (moName != null && moName.trim().length() > 0 && statsName != null && statsName.trim().length() > 0) {
			// SelectQuery to get the poll id from PolledData table
			SelectQuery selectQuery = new SelectQueryImpl(new Table(table));

			selectQuery.addSelectColumn(new Column(table, "ID"));

			Criteria criteria = new Criteria(new Column(table, "AGENT"), moName, 0);

			criteria = criteria.and(new Criteria(new Column(table, "NAME"), statsName, 0));

			selectQuery.setCriteria(criteria);

			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();

			DataSet ds = null;

			try {
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());

				// If several PolledData rows match, each one overwrites pollId, so the last row
				// read wins.
				while (ds.next()) {
					Object pollIdObj = ds.getValue(1);

					if (pollIdObj != null) {
						// The ID column comes back as a generic object and is parsed from its
						// text; a parse error falls into the catch below and keeps the prior
						// value.
						pollId = Long.valueOf(pollIdObj.toString());
					}
				}

			} catch (Exception e) {
				out.throwing(e);
			} finally {

				if (ds != null) {
					try {
						ds.close();
					} catch (SQLException e) {
						out.throwing(e);
					}
				}
			}
		}

		out.info(" [ StatisticsDAOImpl.getPollId] Poll id returned :" + pollId);

		return pollId;
	}

	@Override
	public String getStatsTableName(final String statsName, final String moName) {

		out.info(" [ StatisticsDAOImpl.getStatsTableName] Stats Name :" + statsName + " || Mo Name :" + moName);

		// Fallback returned when no row matches or the query fails; the helper strips the % and
		// appends a date suffix.
		String statsDataTableName = "STATSDATA%";

		String tableName = "PolledData";

		SelectQuery selectQuery = new SelectQueryImpl(new Table(tableName));

		selectQuery.addSelectColumn(new Column(tableName, "STATSDATATABLENAME"));

		Criteria criteria = new Criteria(new Column(tableName, " AGENT"), moName, 0);
		criteria = criteria.and(new Column(tableName, "NAME"), statsName, 0);

		selectQuery.setCriteria(criteria);

		DataSet ds = null;

		try {

			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();

			ds = relApi.executeQuery(selectQuery, connPool.getConnection());

			while (ds.next()) {

				// A matching row with a null table name turns the result into null, and the last
				// matching row wins.
				statsDataTableName = ds.getValue("STATSDATATABLENAME") != null ? ds.getValue("STATSDATATABLENAME").toString() : null;

			}
		} catch (SQLException e) {
			out.throwing(e);
		} catch (QueryConstructionException e) {
			out.throwing(e);
		} finally {

			if (ds != null) {
				try {
					ds.close();
				} catch (Exception e) {
					out.warning("StatisticsDAOImpl.getStatsTableName] Exception while closing the data set..");
					out.throwing(e);
				}
			}
		}

		return statsDataTableName;
	}
}
