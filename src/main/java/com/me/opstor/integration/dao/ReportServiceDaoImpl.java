/*
 * Reads polled samples and configuration values for one agent by joining PolledData with a named
 * stats data table, and returns them as point lists, per-instance point maps or name-to-value
 * maps. getStatsDataTableName derives a current-date table name, and the query methods splice a
 * statsTableName argument into their SQL as the table to read. The only shared state is the static
 * logger. Every method logs and swallows SQL failures, returning whatever it collected before the
 * failure, so callers get an empty or partial result, or null for the table name, rather than an
 * exception.
 */
package com.me.opstor.integration.dao;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.XMLDaoUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO implementation class to fetch the report statistics data
 */
public class ReportServiceDaoImpl implements ReportServiceDao {

	
	/**
	 * Static logger shared by all instances and methods; it is the only state in the class.
	 */
	private static SANLogger out = new SANLogger(ReportServiceDaoImpl.class.getName());

	/**
	 * Returns one {x: ttime, y: val} map per sample of a single poll name on one agent. If an
	 * instance name is given, the result is narrowed to that instance. If both times are nonzero,
	 * it is narrowed to that inclusive time range. Rows come back in ttime order.
	 */
	@Override
	public List<Map<String, Long>> getPerformanceData(String agentName,
			String instanceName, String statsName, String statsTableName,
			long fromTime, long toTime, String sortOrder) {
		out.info("ReportServiceDaoImpl.getStatsDataByPollName] agentName::"+ agentName
				+ " || Instance Name :" + instanceName 
				+ " || Stats name ::" + statsName + ":: Stats Table Name :" + statsTableName
				+ "Start time :"+ fromTime+ " || End Time :"+ toTime);
		
		List<Map<String, Long>> pollDataMapList = new ArrayList<Map<String, Long>>(); 		
		Connection conn 		=		null;
		PreparedStatement  stmt 		=		null;
		ResultSet  rs			=		null;
		// Any value other than "DESC" in any case, including null, becomes ASC, so only these two
		// keywords ever reach the ORDER BY text.
		String sort = ( "DESC".equalsIgnoreCase(sortOrder) ? "DESC" : "ASC" );
		
		String timeQuery = null;
		// The range filter applies only when both bounds are nonzero. If either is 0, the query
		// reads the whole table for that poll. ORDER BY sits at the end of this fragment, so it
		// must stay the last piece appended to the SQL.
		if((fromTime!=0l)&&(toTime!=0l)){
			timeQuery = " AND s.ttime >= '" + fromTime + "' AND s.ttime <='" + toTime 
					+ "' ORDER BY s.ttime " + sort  ;
		}else{
			timeQuery = " ORDER BY s.ttime " + sort ;
		}
		
		//Check for the instance Name not null and not empty string 
		String instanceQuery = "";
		// A blank or whitespace-only name adds no filter. Otherwise, matching is case-insensitive
		// because both the column and the bound value are lowercased.
		if(instanceName != null && instanceName.trim().length() > 0 ){
			instanceQuery = " AND lower(s.instance) = ? " ;
		}
		
		//Framing of the SQLQuery
		String sqlQuery = "SELECT s.ttime,s.val FROM " +  statsTableName + "  s , PolledData p WHERE p.id = s.pollid AND p.name = ?" 
				+ " AND p.agent = ? " +instanceQuery
				+ timeQuery;
		
		out.info("ReportServiceDaoImpl.getPerformanceData] SQL QUERY :"+sqlQuery);
		try {				 				 
				  conn = RelationalAPI.getInstance().getConnection();
				  stmt =		conn.prepareStatement(sqlQuery);
				  // Parameter positions follow the SQL text: 1 is the poll name, 2 is the agent,
				  // and 3 exists only when the instance filter was added.
				  stmt.setString(1, statsName);
				  stmt.setString(2, agentName);
				  if (instanceQuery.length() > 0) {
					  stmt.setString(3, instanceName.toLowerCase());
				  }
				  rs			=		stmt.executeQuery();
				while (rs.next()) {
					// LinkedHashMap keeps "x" before "y" when the map is iterated or serialized.
					Map<String, Long> pollDataMap = new LinkedHashMap<String, Long>();
					// Set the time in the map
					long ttime = rs.getLong(1);
					// Set the value in the map
					long val = rs.getLong(2);
					pollDataMap.put("x", ttime);
					pollDataMap.put("y", val);
					pollDataMapList.add(pollDataMap);					
					out.fine("ReportServiceDaoImpl.getStatsDataByPollName] TTime ::"+ttime+" :: Value :"+val);
				}
				 
			
		} catch (SQLException sql) {
			// The list may already hold rows read before the failure, and it is returned as is.
			out.warning("ReportServiceDaoImpl.getPerformanceData] Sql Exception while retreving the statistis Record :"+sql);
			out.throwing(sql);
		} finally {try {if (rs != null) {rs.close();}} catch (SQLException rsEx) {out.throwing(rsEx);}
					try {if (stmt != null) {stmt.close();}} catch (SQLException stmtEx) {out.throwing(stmtEx);}
					try {if (conn != null) {conn.close();}} catch (SQLException connEx) {out.throwing(connEx);}
			  }
		//Return the pollDataMapList
		return pollDataMapList;
	}
	
	/**
	 * Works like getPerformanceData, but the instance argument may list several comma-separated
	 * names. The result is grouped into a map keyed by the lowercased instance column. Each list
	 * keeps the ttime order of the query. HashMap keys have no defined order.
	 */
	@Override
	public Map<String, List<Map<String, Long>>> getPerformanceDataForMultipleInstances(
			String agentName, String instanceName, String statsName,
			String statsTableName, long fromTime, long toTime, String sortOrder) {
		out.info("ReportServiceDaoImpl.getPerformanceDataForMultipleInstances] agentName::"+ agentName
				+ " || Instance Name :" + instanceName 
				+ " || Stats name ::" + statsName + ":: Stats Table Name :" + statsTableName
				+ "Start time :"+ fromTime+ " || End Time :"+ toTime);
		
		//Map of the instance name and pollMap List
		Map<String,List<Map<String, Long>>> pollDataMap = new HashMap<String,List<Map<String, Long>>>();
		List<String> instanceValues = new ArrayList<String>();
		
		Connection conn 		=		null;
		PreparedStatement  stmt 		=		null;
		ResultSet  rs			=		null;
		
		//Framing of the Sort Order in the query 
		String sort = ( "DESC".equalsIgnoreCase(sortOrder) ? "DESC" : "ASC" );
		
		//Framing of the time query based on the start and end time
		String timeQuery = null;
		if((fromTime!=0l)&&(toTime!=0l)){
			timeQuery = " AND s.ttime >= '" + fromTime + "' AND s.ttime <='" + toTime 
					+ "' ORDER BY s.ttime " + sort  ;
		}else{
			timeQuery = " ORDER BY s.ttime " + sort ;
		}
		
		//Check for the instance Name not null and not empty string 
		String instanceQuery = "";
		if(instanceName != null && instanceName.trim().length() > 0 ){
			// For example, "A, 'b c'" lowercases and splits into ["a", "b c"]. That gives two
			// placeholders: IN (?,?).
			instanceValues = splitInstanceList(instanceName.toLowerCase());
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < instanceValues.size(); i++) {
				placeholders.append(i == 0 ? "?" : ",?");
			}
			instanceQuery = " AND lower(s.instance) IN (" + placeholders + ")" ;			
		}
		
		//Framing of the SQLQuery
		String sqlQuery = "SELECT s.instance , s.ttime,s.val FROM " +  statsTableName + "  s , PolledData p WHERE p.id = s.pollid AND p.name = ?" 
				+ " AND p.agent = ? " +instanceQuery
				+ timeQuery;
		
		out.info("ReportServiceDaoImpl.getPerformanceDataForMultipleInstances] SQL QUERY :"+sqlQuery);
		try {				 				 
				  conn = RelationalAPI.getInstance().getConnection();
				  stmt =		conn.prepareStatement(sqlQuery);
				  stmt.setString(1, statsName);
				  stmt.setString(2, agentName);
				  // Instance values bind from index 3 onward in split order, matching the
				  // placeholders. With no instance filter the list is empty and nothing extra is
				  // bound.
				  for (int i = 0; i < instanceValues.size(); i++) {
					  stmt.setString(3 + i, instanceValues.get(i));
				  }
				  rs			=		stmt.executeQuery();
				
				while (rs.next()) {
					Map<String, Long> pollMap = new LinkedHashMap<String, Long>();
					String instanceStored = rs.getString(1);
					long ttime = rs.getLong(2);
					long val = rs.getLong(3);
					pollMap.put("x", ttime);
					pollMap.put("y", val);
					// Keys are lowercased, so rows whose stored instance differs only in case
					// share one list.
					if(pollDataMap.get(instanceStored.toLowerCase()) == null){
						List<Map<String, Long>> pollMapList = new ArrayList<Map<String, Long>>();
						pollDataMap.put(instanceStored.toLowerCase(), pollMapList);				
					}
					//Addition of pollMap to the pollMapList
					pollDataMap.get(instanceStored.toLowerCase()).add(pollMap);
										
					out.fine("ReportServiceDaoImpl.getPerformanceDataForMultipleInstances] TTime ::"+ttime+" :: Value :"+val);
				}
				 
			
		} catch (SQLException sql) {
			out.warning("ReportServiceDaoImpl.getPerformanceDataForMultipleInstances] Sql Exception while retreving the statistis Record :"+sql);
			out.throwing(sql);
		} finally {try {if (rs != null) {rs.close();}} catch (SQLException rsEx) {out.throwing(rsEx);}
					try {if (stmt != null) {stmt.close();}} catch (SQLException stmtEx) {out.throwing(stmtEx);}
					try {if (conn != null) {conn.close();}} catch (SQLException connEx) {out.throwing(connEx);}
			  }
		//Return the pollDataMap
		return pollDataMap;
		
	}

	/**
	 * Splits a comma-separated list into tokens. Outside single quotes, whitespace is dropped and
	 * commas end a token. Inside quotes, every character is kept, including commas and spaces, and
	 * a doubled quote stands for one literal quote. For example, "a, 'x,y', 'it''s'" yields ["a",
	 * "x,y", "it's"]. An unclosed quote keeps the rest of the input in the current token.
	 */
	private static List<String> splitInstanceList(String instanceList) {
		List<String> values = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		int len = instanceList.length();
		for (int i = 0; i < len; i++) {
			char c = instanceList.charAt(i);
			if (quoted) {
				if (c == '\'') {
					// Looking one character ahead tells the escaped pair '' apart from the closing
					// quote. The index skips the second quote so it is not read again.
					if (i + 1 < len && instanceList.charAt(i + 1) == '\'') {
						current.append('\'');
						i++;
					} else {
						quoted = false;
					}
				} else {
					current.append(c);
				}
			} else if (c == '\'') {
				quoted = true;
			} else if (c == ',') {
				values.add(current.toString());
				current.setLength(0);
			} else if (!Character.isWhitespace(c)) {
				current.append(c);
			}
		}
		// The last token is added after the loop, so the result always has at least one element. A
		// trailing comma, as in "a,", gives ["a", ""].
		values.add(current.toString());
		return values;
	}

	/**
	 * Looks up the STATSDATATABLENAME column for the agent, and for the poll name when one is
	 * given. It strips any '%' and appends today's month, day and year. On any exception it
	 * returns null.
	 */
	@Override
	public String getStatsDataTableName(String agentName,String statsName) {
		out.info("ReportServiceDaoImpl.getStatsDataTableName] agentName ::"+agentName+" :: stats Name :"+statsName);
		
		String statsDataTableName = "STATSDATA%";
		String tableName = "PolledData";
		SelectQuery selectQuery = new SelectQueryImpl(new Table(tableName));
		selectQuery.addSelectColumn(new Column(tableName, "STATSDATATABLENAME"));
		Criteria criteria = new Criteria(new Column(tableName," AGENT"), agentName, QueryConstants.EQUAL);
		if(statsName != null){			
			criteria = criteria.and(new Column(tableName,"NAME"),statsName,QueryConstants.EQUAL);
		}			
		selectQuery.setCriteria(criteria);	
		
		//Creation of the result set for to fetch the StatsDataTableName
		ResultSet rs = null; 
		String statsTableNameWithDate = null;
		try{
			  //Escape single quotes so the agent name stays a literal
			  String escapedAgentName = String.valueOf(agentName).replace("'", "''");
			  String nameQuery = statsName != null ? " AND NAME = '" + statsName.replace("'", "''") + "'" : "";
			  rs = NmsUtil.relapi.query("SELECT STATSDATATABLENAME FROM PolledData WHERE AGENT = '"+escapedAgentName+"'"+nameQuery);			 
			 // When several rows match, the last row read wins. When none match, the "STATSDATA%"
			 // default remains. A null column value sets the name to null, which makes the replace
			 // below throw and the method return null.
			 while(rs.next()){
				statsDataTableName = rs.getString("STATSDATATABLENAME") != null ?rs.getString("STATSDATATABLENAME").toString() : null ;
			 }
			
			 // With no matching rows, "STATSDATA%" becomes "STATSDATA".
			 statsDataTableName = statsDataTableName.replace("%", "").trim();
			// Creation of the current date
			 Calendar todayInstance = Calendar.getInstance();
			 
			 int year = todayInstance.get(Calendar.YEAR);
			 int month = todayInstance.get(Calendar.MONTH) + 1;   //Month returns the value indexed from 0
			 int day = todayInstance.get(Calendar.DATE);
			
			 //Creation of the StatsTableNameWithDate using the Stats table name and current date
			 statsTableNameWithDate =   statsDataTableName + month + "_" + day + "_" + year;
			
		} catch (SQLException e) {
			out.warning("ReportServiceDaoImpl.getStatsDataTableName] Excpetion while retrieving the Stats table name" +
					" from the polled data table :: Message :"+e.getMessage());
			out.throwing(e);
		}catch (Exception e) {
			out.throwing(e);
		}finally {
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					out.warning("ReportServiceDaoImpl.getStatsDataTableName] Exception while closing the data set..");
					out.throwing(e);
				}
			}
			
		}
		return statsTableNameWithDate;
	}

	/**
	 * Maps each requested poll name to a VALUE from the stats table, optionally narrowed to one
	 * instance. A null name list skips the query and returns an empty map.
	 */
	@Override
	public Map<String, String> getConfigurationStatsByInstance(
			List<String> statsNameList, String instanceName, String agentName,
			String statsTableName) {
		out.info("ReportServiceDaoImpl.getConfigurationStatsByInstance] Agent Name :" +
				agentName+ " || Instance Name :"+instanceName+" || statistics List :"+statsNameList);
		DataSet ds = null;
		Map<String, String> configStatsMap = new HashMap<String, String>();
		try {
			//Checking for the stats Name
			if(statsNameList != null){
				out.info("[ClientDAOImpl.getConfigDataFromPolledTable ]Started Quirying the Stats Data ...");
				
				//Creation of the SelectQuery column
				SelectQuery selectQuery = new SelectQueryImpl(new Table(statsTableName));
				selectQuery.addSelectColumn(new Column(statsTableName, "VALUE"));
				selectQuery.addSelectColumn(new Column(statsTableName, "INSTANCE"));
				selectQuery.addSelectColumn(new Column("PolledData", "NAME"));
				
				//Creation of the join criteria for the PolledData & StatsTable
				Join join = new Join(new Table(statsTableName), new Table( "PolledData" ),new String[]{"pollid"}, new String[]{"id"}, Join.INNER_JOIN);
				selectQuery.addJoin(join);
				
				//Adding the stats Criteria to the query
				String[] statsNameArr = new String[statsNameList.size()];
				statsNameArr = statsNameList.toArray(statsNameArr);
				// The list is copied into an array because the IN criteria takes the values as an
				// array.
				Criteria criteria = new Criteria(new Column("PolledData", "NAME"), statsNameArr, QueryConstants.IN);
				
				//Checking for the Instance name is available
				if(instanceName != null && instanceName.trim().length() > 0){
					criteria = criteria.and(new Criteria(new Column(statsTableName, "INSTANCE"), instanceName, QueryConstants.EQUAL,true));
				}
				
				selectQuery.setCriteria(criteria);
				
				//Adding of the SortColumn
				selectQuery.addSortColumn(new SortColumn(new Column(statsTableName,"TTIME"), true));
				
				//Printing of the SelectQuery
				new XMLDaoUtil().printSql(selectQuery);
				
				//Executing the query
				RelationalAPI relApi = RelationalAPI.getInstance();
				ConnectionPool connPool = ConnectionPool.getInstance(); 
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());
				String value = null ;
				String name = null;
				//Putting these values into the Map with key as name and value as value
				while(ds.next()){
					 value = (String) ds.getValue("VALUE");
					 name = (String) ds.getValue("NAME");				 
					 // Each name keeps the value from the last row read for it. The TTIME sort
					 // therefore decides which sample survives when a name has several rows.
					 configStatsMap.put(name, value);
				}
			}else{
				out.info("ReportServiceDaoImpl.getConfigurationStatsByInstance] Statistics name list is null");
			}
		} catch(Exception e){
			out.warning("ReportServiceDaoImpl.getConfigurationStatsByInstance] Exception while fetching the configuration statistics for :" +
					agentName+ " || StatsList :"+statsNameList);
			out.throwing(e);
		} finally{
			if(ds != null) {
				try {
					ds.close();
				} catch (SQLException e) {
					out.warning("ReportServiceDaoImpl.getConfigurationStatsByInstance] Exception while closing the dataset");
					out.throwing(e);					
				}
			}
		}
		out.info("ReportServiceDaoImpl.getConfigurationStatsByInstance] Configuration statistics map about to return :"+configStatsMap);
		return configStatsMap;
	}

	/**
	 * Same query and filters as getPerformanceData. Each sample is returned as a two-element array
	 * {ttime, val} instead of a map.
	 */
	@Override
	public List<Object[]> getPerformanceChartData(String agentName,
			String instanceName, String statsName, String statsTableName,
			long fromTime, long toTime, String sortOrder) {
		out.info("ReportServiceDaoImpl.getPerformanceChartData] agentName::"+ agentName
				+ " || Instance Name :" + instanceName 
				+ " || Stats name ::" + statsName + ":: Stats Table Name :" + statsTableName
				+ "Start time :"+ fromTime+ " || End Time :"+ toTime);
		
		List<Object[]> pollDataMapList = new ArrayList<Object[]>(); 		
		Connection conn 		=		null;
		PreparedStatement  stmt 		=		null;
		ResultSet rs			=		null;
		String sort = ( "DESC".equalsIgnoreCase(sortOrder) ? "DESC" : "ASC" );
		
		String timeQuery = null;
		if((fromTime!=0l)&&(toTime!=0l)){
			timeQuery = " AND s.ttime >= '" + fromTime + "' AND s.ttime <='" + toTime 
					+ "' ORDER BY s.ttime " + sort  ;
		}else{
			timeQuery = " ORDER BY s.ttime " + sort ;
		}
		
		//Check for the instance Name not null and not empty string 
		String instanceQuery = "";
		if(instanceName != null && instanceName.trim().length() > 0 ){
			instanceQuery = " AND lower(s.instance) = ? " ;
		}
		
		//Framing of the SQLQuery
		String sqlQuery = "SELECT s.ttime,s.val FROM " +  statsTableName + "  s , PolledData p WHERE p.id = s.pollid AND p.name = ?" 
				+ " AND p.agent = ? " +instanceQuery
				+ timeQuery;
		
		out.info("ReportServiceDaoImpl.getPerformanceChartData] SQL QUERY :"+sqlQuery);
		try {				 				 
				  conn = RelationalAPI.getInstance().getConnection();
				  stmt =		conn.prepareStatement(sqlQuery);
				  stmt.setString(1, statsName);
				  stmt.setString(2, agentName);
				  if (instanceQuery.length() > 0) {
					  stmt.setString(3, instanceName.toLowerCase());
				  }
				  rs			=		stmt.executeQuery();
				while (rs.next()) {					
					// Time of the sample
					long ttime = rs.getLong(1);
					// Value of the sample
					long val = rs.getLong(2);
					// Both values are autoboxed to Long, so callers must cast the array elements
					// to Long.
					pollDataMapList.add(new Object[]{ttime,val});										
					out.fine("ReportServiceDaoImpl.getPerformanceChartData] TTime ::"+ttime+" :: Value :"+val);
				}
				 
			
		} catch (SQLException sql) {
			out.warning("ReportServiceDaoImpl.getPerformanceChartData] Sql Exception while retreving the statistis Record :"+sql);
			out.throwing(sql);
		} finally {try {if (rs != null) {rs.close();}} catch (SQLException rsEx) {out.throwing(rsEx);}
					try {if (stmt != null) {stmt.close();}} catch (SQLException stmtEx) {out.throwing(stmtEx);}
					try {if (conn != null) {conn.close();}} catch (SQLException connEx) {out.throwing(connEx);}
			  }
		//Return the pollDataMapList
		return pollDataMapList;
	}

}
