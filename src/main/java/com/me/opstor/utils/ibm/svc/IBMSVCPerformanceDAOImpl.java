/*
 * Reads and writes a per-device statistics cache table and a table of processed dump file names
 * through the persistence layer. The public getters select the cached values of a given list of
 * statistic names for one device, component and instance, and flatten the rows into a
 * name-to-value map. The two update methods either insert one cache row per statistic or update
 * existing rows in place, chosen by the caller's isFirstTime flag, so the rows must be inserted
 * before updates can change them. Dump file bookkeeping replaces every row for an address with the
 * new file list, and a reader returns those names. Database failures are logged and rethrown as
 * IBMSVCDataAccessException.
 */
package com.me.opstor.utils.ibm.svc;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCDataAccessException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class IBMSVCPerformanceDAOImpl implements IBMSVCPerformanceDAO{

	/**
	 * Rows in this table carry DEVICE_ID, INSTANCE_NAME, COMPONENT_NAME, STATS_NAME, STATS_VALUE
	 * and TTIME, as written by addStatsRecordInCache.
	 */
	private static final String STATS_CACHE_TABLE = "IBMSVC_STATSDATA_CACHE";
	
	private static final String DUMP_FILE_TABLE = "IBMSVC_DUMPFILE";
	
	/**
	 * Written to COMPONENT_NAME and used as a read filter, so node and managed-disk statistics for
	 * the same device and instance are kept apart.
	 */
	private static final String NODE_IO_STATS_NAME ="NODE_IO_STATS";
	
	private static final String MDISK_STATS_NAME ="MDISK_STATS";
	
	/**
	 * Supplies the lists of statistic names that the getters pass as the set of names to select.
	 */
	private IBMSVCConstants svcConstants = new IBMSVCConstants();
	
	
	static SANLogger out = new SANLogger(IBMSVCPerformanceDAOImpl.class.getName());
	
	@Override
	public  Map<String,String> getLastPolledNodeIOStatistics(
			long deviceId,String instanceName) throws IBMSVCDataAccessException {
		// Only the names in getNodeIoStats are read back; the map also holds a "ttime" entry when
		// any matched row has a time.
		Map<String,String> lastPolledStats =  getPreviousPolledData(deviceId, NODE_IO_STATS_NAME, instanceName, svcConstants.getNodeIoStats());
		return lastPolledStats;
	}
	@Override
	public  Map<String,String> getLastPolledMDiskStatistics(
			long deviceId,String instanceName) throws IBMSVCDataAccessException {
		Map<String,String> lastPolledStats = getPreviousPolledData(deviceId, MDISK_STATS_NAME, instanceName, svcConstants.getmDiskStatistics());
		return lastPolledStats;
	}
	@Override
	public Map<String,String> getLastPolledVDiskStatistics(long deviceId, String instanceName)
			throws IBMSVCDataAccessException {
		Map<String,String> lastPolledStats = getPreviousPolledData(deviceId, MDISK_STATS_NAME, instanceName, svcConstants.getvDiskStatistics());
		return lastPolledStats;
	}
	@Override
	public void addProcessedDumpFiles(DataObject svcDO,String ipAddress,
			List<String> processedDumpFiles) throws IBMSVCDataAccessException {
		// Both a non-blank address and a non-empty list are required; otherwise the method throws
		// before the table is touched.
		if(ipAddress != null && ipAddress.trim().length() >0 &&
				processedDumpFiles != null && processedDumpFiles.size() > 0){
			// Old rows for the address are removed first so the table holds only this batch; an
			// exception part way through the loop leaves just the files added before it.
			deleteCurrentDumpFiles(svcDO,ipAddress);
			String[] columnNames = {"IP_ADDRESS","FILENAME","PROCESSED_TIME"};
			Properties columns = new Properties();
			columns.put("IP_ADDRESS", ipAddress);
			// The time is taken once, before the loop, so every file in the batch gets the same
			// PROCESSED_TIME.
			columns.put("PROCESSED_TIME", System.currentTimeMillis());
			for(String fileName : processedDumpFiles){
				try{
					// The same Properties object is reused for each row; only FILENAME changes
					// between inserts.
					columns.put("FILENAME",fileName);
					SANDBUtil.addRow(svcDO, "IBMSVC_DUMPFILE", columnNames, columns);
				}catch(Exception e){
					out.throwing(e);
					throw new IBMSVCDataAccessException(" [ IBMSVCDAOImpl.addProcessedDumpFiles] Exception while adding dump file in the database  "+":"+ ipAddress +" || Dump File List :"+processedDumpFiles);
				}
			}
		}else{
			throw new IBMSVCDataAccessException(" [ IBMSVCDAOImpl.addProcessedDumpFiles] Invalid input for the method ipaddress "+
							":"+ipAddress+" || Dump File List :"+processedDumpFiles);
		}
	}
	private void deleteCurrentDumpFiles(DataObject svcDO, String ipAddress)
			throws IBMSVCDataAccessException {
		out.info("IBMSVCPerformanceDAOImpl.deleteCurrentDumpFiles] Deleting the processed file names for :"+ipAddress);
		try {
		// Removes every row whose IP_ADDRESS equals the given address, wrapping any failure in
		// IBMSVCDataAccessException.
		SANDBUtil.deleteRow("IBMSVC_DUMPFILE","IP_ADDRESS",ipAddress);
		} catch (Exception e) {
			out.throwing(e);
			throw new IBMSVCDataAccessException("IBMSVCPerformanceDAOImpl.deleteCurrentDumpFiles] " +
							"Exception while deleting the processed file names from :IBMSVC_DUMPFILE");
			}
	}
	@Override
	public List<String> getLastProcesseDumpFile(String ipAddress)
			throws IBMSVCDataAccessException {
		String value = null;
		List<String> dumpFileList = null;
		// A blank or null address skips the query and the method returns null rather than an empty
		// list.
		if(ipAddress != null && ipAddress.trim().length() > 0){
			SelectQuery selectQuery = new SelectQueryImpl(new com.adventnet.ds.query.Table("IBMSVC_DUMPFILE"));
			selectQuery.addSelectColumn(new com.adventnet.ds.query.Column("IBMSVC_DUMPFILE", "FILENAME"));

			//Criteria parms
			Criteria criteria = new Criteria(new Column("IBMSVC_DUMPFILE", " IP_ADDRESS"), ipAddress, 0);

			selectQuery.setCriteria(criteria);

			//Querying the table and getting the resultant dataset
			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();
			DataSet ds = null;
			try{
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());
				// The list is created only after the query has run, so a matching address with no
				// rows yields an empty list.
				dumpFileList = new ArrayList<String>();
				while(ds.next()){
					// A null FILENAME is kept as a null entry, so the list has exactly one element
					// per row.
					value= ds.getValue("FILENAME") !=null ? ds.getValue("FILENAME").toString(): null;
					dumpFileList.add(value);
				}
			}catch(SQLException sqe){
				throw new IBMSVCDataAccessException("[IBMSVCDAOImpl.getLastProcesseDumpFile] Exception while getting the value from the column :" + ipAddress);
			}catch(QueryConstructionException qce){
				out.throwing(qce);
			}finally{
				// Closing runs in finally; a failed close throws and replaces any list already
				// built.
				if(ds != null){
					try{
						ds.close();
					}catch(SQLException sq){
						out.throwing(sq);
						throw new IBMSVCDataAccessException("[IBMSVCDAOImpl.getLastProcesseDumpFile] Exception while closing the Data Set ");
					}
				}
			}
		}else{
			out.info("IBMSVCPerformanceDAOImpl.getLastProcesseDumpFile] IP Address is null :"+ipAddress);
		}
		return dumpFileList;
	}

	
	/**
	 * Builds one select on the cache table filtered by the statistic names, instance, component
	 * and device, then maps each row's STATS_NAME to STATS_VALUE. Returns null when the name list
	 * is null or empty, and an empty map when no row matches.
	 */
	private  Map<String,String> getPreviousPolledData(long deviceId,String componentName,
			String instanceName,List<String> statsNameList) throws IBMSVCDataAccessException {
		Map<String,String> statsValueMap = null;
		if(statsNameList != null && statsNameList.size() > 0){
			SelectQuery selectQuery = new SelectQueryImpl(new com.adventnet.ds.query.Table(STATS_CACHE_TABLE));

			selectQuery.addSelectColumn(new com.adventnet.ds.query.Column(STATS_CACHE_TABLE, "STATS_NAME"));
			selectQuery.addSelectColumn(new com.adventnet.ds.query.Column(STATS_CACHE_TABLE, "STATS_VALUE"));
			selectQuery.addSelectColumn(new com.adventnet.ds.query.Column(STATS_CACHE_TABLE, "TTIME"));

			//Criteria parms
			Criteria criteria = new Criteria(new Column(STATS_CACHE_TABLE, " STATS_NAME"), statsNameList.toArray(new String[statsNameList.size()]), 8);
			criteria = criteria.and(new Column(STATS_CACHE_TABLE, "INSTANCE_NAME"), (Object)instanceName, 0);
			criteria = criteria.and(new Column(STATS_CACHE_TABLE, "COMPONENT_NAME"), (Object)componentName, 0);
			criteria = criteria.and(new Column(STATS_CACHE_TABLE, "DEVICE_ID"), (Object)deviceId, 0);

			selectQuery.setCriteria(criteria);

			//Querying the table and getting the resultant dataset
			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();
			DataSet ds = null;
			try {
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());
				statsValueMap = new HashMap<String, String>();
				while(ds.next()){
					String value = ds.getValue("STATS_VALUE") != null ? ds.getValue("STATS_VALUE").toString() : null;
					String name = ds.getValue("STATS_NAME") != null ? ds.getValue("STATS_NAME").toString() : null;
					String ttime = ds.getValue("TTIME") !=null ? ds.getValue("TTIME").toString(): null;
					// Rows with a null name or value are left out of the map, but their TTIME is
					// still recorded below.
					if(name != null && value != null){
						statsValueMap.put(name, value);
					}
					if(ttime != null){
						// Each row's time overwrites the single "ttime" key, so it ends with the
						// last row read; for example rows (a, 5, 100) and (b, 7, 100) give {a=5,
						// b=7, ttime=100}.
						statsValueMap.put("ttime", ttime);
					}
				}
				
				
				
			} catch (SQLException sqe) {
				out.throwing(sqe);
				throw new IBMSVCDataAccessException("IBMSVCPerformanceDAOImpl.getPreviousPolledData] Exception while getting the value from the column stats_name or stats_value ");
			} catch (QueryConstructionException qce) {
				out.throwing(qce);
				throw new IBMSVCDataAccessException("IBMSVCPerformanceDAOImpl.getPreviousPolledData] QueryConstructionException Raised please chcek the stack trace");
			}
			finally{
				// A failure while closing the data set throws from finally, replacing any map that
				// was built.
				if(ds != null){
					try{
						ds.close();
					}catch(Exception sq){
						out.throwing(sq);
						throw new IBMSVCDataAccessException("[IBMSVCDAOImpl.getPreviousPolledData] Exception while closing the Data Set ");
					}
				}
			}
		}else{
			out.info("IBMSVCDAOImpl.getPreviousPolledData] No statistics names found : please check the input ;"+ statsNameList);
		}
		return statsValueMap;
	}
	
	
	@Override
	public void updateNodeIOStatistics(DataObject svcDO,long deviceId, String instanceName,
			long ttime, Map<String, String> nodeIoStats,boolean isFirstTime) throws IBMSVCException {
		out.info("IBMSVCDAOImpl.updateNodeIOStatistics] Update the node io statistics information called for :"+ deviceId+" || Instance Name :"+instanceName+" || statisics :"+nodeIoStats+"|| TTime "+ttime);
		// The flag chooses insert or in-place update; the first poll must insert so later polls
		// have rows to update.
		if(isFirstTime){
			addStatsRecordInCache(svcDO,deviceId, instanceName, NODE_IO_STATS_NAME, ttime, nodeIoStats);
		} else{
			updateStatsRecordInCache(svcDO,deviceId, instanceName, NODE_IO_STATS_NAME, ttime,nodeIoStats);
		}
	}
	
	@Override
	public void updateMDiskStatistics(DataObject svcDO,long deviceId, String instanceName,
			long ttime, Map<String, String> mdiskStats,boolean isFirstTime) throws IBMSVCException {
		// Same insert-or-update choice as for node statistics, under the managed-disk component
		// name.
		if(isFirstTime){
			addStatsRecordInCache(svcDO,deviceId, instanceName, MDISK_STATS_NAME, ttime, mdiskStats);
			} else{
				updateStatsRecordInCache(svcDO, deviceId, instanceName, MDISK_STATS_NAME,ttime, mdiskStats);
			}
	}
	
	private  void updateStatsRecordInCache(DataObject svcDO,long deviceId, String instanceName,
			String componentName,long ttime,Map<String ,String> columnValueMap) throws IBMSVCException{
		
		out.info("IBMSVCPerformanceDAOImpl.updateStatsRecordInCache] Update cache record information called : Component Name "+
					componentName+" || Instance Name :"+instanceName+" || Device Id :"+deviceId);
		// A zero device id, blank instance name or empty map is rejected with IBMSVCException
		// before any update.
		if(deviceId != 0L && instanceName != null && instanceName.trim().length() >0 && columnValueMap != null 
				&& columnValueMap.size() >0){
			// Holds the four key columns that pick the row to update; STATS_NAME is replaced for
			// each entry while the other three stay fixed.
			Hashtable keyColumns = new Hashtable();
			keyColumns.put("DEVICE_ID", deviceId);
			keyColumns.put("INSTANCE_NAME", instanceName);
			keyColumns.put("COMPONENT_NAME", componentName);
			for(Map.Entry<String, String> columnValueMapEntry :columnValueMap.entrySet()){
				try{
					// Hashtable refuses nulls, so a null statistic name throws here inside the try
					// and surfaces as IBMSVCDataAccessException.
					keyColumns.put("STATS_NAME", columnValueMapEntry.getKey());
					SANDBUtil.updateCellValueBasedOnDeviceId(svcDO, keyColumns, STATS_CACHE_TABLE, "STATS_VALUE", columnValueMapEntry.getValue());
					// Value and time are written by two separate updates, so a failure on the
					// second leaves the new value with the old time.
					SANDBUtil.updateCellValueBasedOnDeviceId(svcDO, keyColumns, STATS_CACHE_TABLE, "TTIME", ttime);
				}catch(Exception e){
					out.throwing(e);
					throw new IBMSVCDataAccessException(" [ IBMSVCDAOImpl.addStatsRecordInCache] Exception while adding the stats in cache table "+
							": Stats Name :"+columnValueMapEntry.getKey() +" || Value :"+columnValueMapEntry.getValue());
				}
			}
		}else{
			throw new IBMSVCException("[ IBMSVCDAOImpl.updateStatsRecordInCache] Please check the input Device Id "+":"+deviceId+" || Instance Name :"+
							instanceName+"|| Ttime :"+ttime+" || Column Value Map :"+columnValueMap);
		}
	}
	/**
	 * Inserts one cache row per map entry, all sharing the device id, time, component and
	 * instance; it has the same input checks as the update path.
	 */
	private void addStatsRecordInCache(DataObject svcDO,long deviceId, String instanceName, String componentName,
			long ttime, Map<String, String> columnValueMap)
			throws IBMSVCException {
		if(deviceId != 0L && instanceName != null && instanceName.trim().length() >0 && columnValueMap != null 
				&& columnValueMap.size() >0){
			
			String[] columnNames = {"DEVICE_ID","STATS_NAME","COMPONENT_NAME","INSTANCE_NAME","TTIME","STATS_VALUE"};
			Properties columns = new Properties();
			columns.put("DEVICE_ID", deviceId);
			columns.put("TTIME", ttime);
			columns.put("COMPONENT_NAME", componentName);
			columns.put("INSTANCE_NAME", instanceName);
			for(Map.Entry<String, String> columnValueMapEntry :columnValueMap.entrySet()){
				try{ 
					columns.put("STATS_NAME", columnValueMapEntry.getKey());
					// Properties extends Hashtable, so a null statistic value throws here and is
					// wrapped as IBMSVCDataAccessException.
					columns.put("STATS_VALUE", columnValueMapEntry.getValue());
					SANDBUtil.addRow(svcDO, STATS_CACHE_TABLE, columnNames, columns);
				}catch(Exception e){
					out.throwing(e);
					throw new IBMSVCDataAccessException(" [ IBMSVCDAOImpl.addStatsRecordInCache] Exception while adding the stats in cache table "+
							": Stats Name :"+columnValueMapEntry.getKey() +" || Value :"+columnValueMapEntry.getValue());
				}
			}
		}else{
			throw new IBMSVCException("[ IBMSVCDAOImpl.addStatsRecordInCache] Please check the input Device Id "+":"+deviceId+" || Instance Name :"+
								instanceName+"|| Ttime :"+ttime+" || Column Value Map :"+columnValueMap);
		}
	}
}
