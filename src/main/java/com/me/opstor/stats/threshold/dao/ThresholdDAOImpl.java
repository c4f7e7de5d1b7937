/*
 * Reads threshold definitions and their per-instance links from two tables, each time by building
 * a select query with a column list and criteria, running it on a pooled connection, and copying
 * result values by their 1-based position into a model object. Every lookup catches any exception,
 * logs it and returns whatever it has built so far: -1 for the id, or null (or a partly filled
 * model) for the others. Callers must check for those results. The data set is closed in each
 * finally block if it was opened, and printSql logs the generated SQL before two of the queries
 * run.
 */
package com.me.opstor.stats.threshold.dao;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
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
import com.me.opstor.stats.threshold.ThresholdInstanceLinkModel;
import com.me.opstor.stats.threshold.ThresholdModel;

import java.sql.SQLException;

public class ThresholdDAOImpl implements ThresholdDAO{
	
	private static SANLogger out = new SANLogger(ThresholdDAOImpl.class.getName()); 

	@Override
	public long getThresholdIdByName(String thresholdName) {
		String table = "ThresholdModel";
		// Stays -1 when no row matches, every matching ID is null, or the query fails before a
		// value is read.
		long thresholdId = -1;
		SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
		selectQuery.addSelectColumn(new Column(table, "ID"));
    	Column column = new Column(table, "NAME");
    	Criteria criteria = new Criteria(column, thresholdName, 0);
    	selectQuery.setCriteria(criteria);
    	RelationalAPI relApi = RelationalAPI.getInstance();
    	ConnectionPool connPool = ConnectionPool.getInstance();
    	DataSet ds = null;
		try {
			ds = relApi.executeQuery(selectQuery, connPool.getConnection());
			// All rows are read, so if several rows share the name the last non-null ID wins: rows
			// with IDs 4 then 7 return 7.
			while (ds.next()) {
				Object thresholdIdObj = ds.getValue(1);
				if(thresholdIdObj == null){
					continue;
				}
				// Parsing the string form accepts whatever numeric type the driver returns for ID.
				thresholdId = Long.valueOf(thresholdIdObj.toString());
				
			}
		} catch (Exception e) {
			out.throwing(e);
		}finally{
			// ds is still null when getConnection or executeQuery threw, so there is nothing to
			// close.
			if (ds!=null){
        		try {
					ds.close();
				} catch (SQLException e) {
					out.throwing(e);
				};
        	}
		}
		return thresholdId;
	}
	
	@Override
	public ThresholdInstanceLinkModel getThresholdLinkModel(long pollId, String moName, String instanceName) {
		out.info(" [ ThresholdDAOImpl.getThresholdLinkModel] Poll id :"+pollId+" || Mo Name :"+moName+" || Instance Name :"+instanceName);
		// Returned as null when no row matches or the query fails before a row is read.
		ThresholdInstanceLinkModel instanceLinkModel = null;
		String table = "THRESHOLD_INSTNACNE_LINK";
		// The order of this array sets the positions read by getValue(1) to getValue(7) below, so
		// reordering it means renumbering those reads.
		String[] columnNames = {"THRESHOLD_ID","POLL_ID","MO_NAME","COMPONENT_NAME","INSTANCE_NAME","LAST_POLLED_VALUE","STATE"};
		SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
		for (String columnName : columnNames) {
			selectQuery.addSelectColumn(new Column(table, columnName));
		}
		// The poll id, MO name and instance name conditions are joined with and, so a row must
		// match all three.
		Criteria criteria = new Criteria(new Column(table, "POLL_ID"), pollId, 0);
		criteria = criteria.and(new Criteria(new Column(table, "MO_NAME"), moName, 0));
		criteria = criteria.and(new Criteria(new Column(table, "INSTANCE_NAME"), instanceName, 0));
		selectQuery.setCriteria(criteria);
		printSql(selectQuery);
    	RelationalAPI relApi = RelationalAPI.getInstance();
    	ConnectionPool connPool = ConnectionPool.getInstance();
    	DataSet ds = null;
		try {
			ds = relApi.executeQuery(selectQuery, connPool.getConnection());
			// Only the first matching row is mapped; any further rows are ignored.
			if (ds.next()) {
				instanceLinkModel = new ThresholdInstanceLinkModel();
				Object thresholdIdObj = ds.getValue(1);
				Object pollIdObj = ds.getValue(2);
				Object moNameObj = ds.getValue(3);
				Object componentNameObj = ds.getValue(4);
				Object instanceNameObj = ds.getValue(5);
				Object lastPolledObj = ds.getValue(6);
				Object stateObj = ds.getValue(7);
				// A null in any of these five columns throws inside the try. The exception is
				// logged, and the model is returned with only the fields set before the throw.
				instanceLinkModel.setThresholdId(Long.valueOf(thresholdIdObj.toString()));
				instanceLinkModel.setPollId(Long.valueOf(pollIdObj.toString()));
				instanceLinkModel.setMoName(moNameObj.toString());
				instanceLinkModel.setComponentName(componentNameObj.toString());
				instanceLinkModel.setInstanceName(instanceNameObj.toString());
				// The state is copied only when a last polled value exists, and in that case a
				// null state throws like the fields above.
				if (lastPolledObj!=null){
					instanceLinkModel.setLastCollectedValue(lastPolledObj.toString());
					instanceLinkModel.setCurrentState(stateObj.toString());
				}
				
				
			}
		} catch (Exception e) {
			out.throwing(e);
		}finally{
			if (ds!=null){
        		try {
					ds.close();
				} catch (SQLException e) {
					out.throwing(e);
				};
        	}
		}
		return instanceLinkModel;
	}
	
	@Override
	public ThresholdModel getThreholdModelByThresholdId(long thresholdId) {
		out.info(" [ ThresholdDAOImpl.getThreholdModelByThresholdId] Threshold Id :"+thresholdId);
		ThresholdModel thresholdModel = null;
		String table = "ThresholdModel";
		// As in getThresholdLinkModel, this order fixes the getValue positions, which are read
		// below out of array order: the message is 5, the value 3 and the type 4.
		String[] columnNames = {"ID","NAME","THRESHOLD_VALUE","THRESHOLD_TYPE","THRESHOLD_MESSAGE","WARNING_VALUE","WARNING_MESSAGE","WARNING_TYPE","CLEAR_VALUE","CLEAR_MESSAGE","CLEAR_TYPE","KIND"};
		SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
		for (String columnName : columnNames) {
			selectQuery.addSelectColumn(new Column(table, columnName));
		}
		Criteria criteria = new Criteria(new Column(table, "ID"), thresholdId, 0);
		selectQuery.setCriteria(criteria);
		printSql(selectQuery);
    	RelationalAPI relApi = RelationalAPI.getInstance();
    	ConnectionPool connPool = ConnectionPool.getInstance();
    	DataSet ds = null;
		try {
			ds = relApi.executeQuery(selectQuery, connPool.getConnection());
			// Each row replaces the model, so the last row read is returned.
			while (ds.next()) {
				thresholdModel = new ThresholdModel();
				Object thresholdIdObj = ds.getValue(1);
				Object nameObj = ds.getValue(2);
				Object tMessageObj = ds.getValue(5);
				Object tValue = ds.getValue(3);
				Object tType = ds.getValue(4);
				Object wValue = ds.getValue(6);
				Object wMessage = ds.getValue(7);
				Object wType = ds.getValue(8);
				Object cValue = ds.getValue(9);
				Object cMessage = ds.getValue(10);
				Object cType = ds.getValue(11);
				Object cKind = ds.getValue(12);
				thresholdModel.setId(Long.valueOf(thresholdIdObj.toString()));
				thresholdModel.setThresholdName(nameObj.toString());
				// a profile may leave out its threshold, warning or clear level (see ThresholdHelperImpl.getThresholdModelFromMap)
				thresholdModel.setThresholdMessage((String) tMessageObj);
				// String columns are cast directly, so a null stays null, but a non-string value
				// throws and ends the mapping.
				thresholdModel.setThresholdType((String) tType);
				// Numeric levels are parsed from their string form. When a value is null its
				// setter is skipped, and the model keeps its default for that level.
				if (tValue != null) thresholdModel.setThresholdValue(Long.valueOf(tValue.toString()));
				if (wValue != null) thresholdModel.setWarningValue(Long.valueOf(wValue.toString()));
				thresholdModel.setwarningMessage((String) wMessage);
				thresholdModel.setwarningType((String) wType);
				thresholdModel.setClearMessage((String) cMessage);
				thresholdModel.setClearType((String) cType);
				if (cValue != null) thresholdModel.setClearValue(Long.valueOf(cValue.toString()));
				thresholdModel.setKind((String) cKind);
			}
		} catch (Exception e) {
			out.throwing(e);
		}finally{
			if (ds!=null){
        		try {
					ds.close();
				} catch (SQLException e) {
					out.throwing(e);
				};
        	}
		}
		return thresholdModel;
	}

	private void printSql(SelectQuery selectQuery) {
		// The SQL text is built only for logging. If construction fails, "null" is logged and the
		// caller still runs its query.
		Ansi92SQLGenerator gen = new Ansi92SQLGenerator();
		String str=null;
		try {
			str=gen.getSQLForSelect(selectQuery);
		} catch (QueryConstructionException e) {
			out.throwing(e);
		}
		out.fine("ThresholdDAOImpl.printSql] Sql :"+str);
	}

}
