/*
 * Reads device records from the ManagedObject, SanManagedObject, TOPOUSERPROPS and ProductInfo
 * tables through the query library's SelectQuery and RelationalAPI. The bean lookups build a
 * query, join tables on NAME, run it and copy NAME, DISPLAYNAME, STATUS, TYPE and DEVICE_ID into
 * ManagedObjectView.ManagedObject beans. Failures are logged and swallowed, so callers get
 * whatever was read before the failure, or null or "--", rather than an exception. The methods
 * share no state beyond the static logger, so they can be called in any order.
 */
package com.me.opstor.integration.dao;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.ConnectionPool;
import com.me.opstor.common.SANLogger;
import com.me.opstor.integration.bean.ManagedObjectView;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagedObjectDaoImpl implements ManagedObjectDao{
	
	private static SANLogger out = new SANLogger(ManagedObjectDaoImpl.class.getName());
	/**
	 * This method is used to retrieves its child device table 
	 * information based on the Type
	 * When type all , retrieves all monitored device the information
	 * 
	 * @param type 
	 * @return managedObjectView
	 * 
	 */
	@Override
	public ManagedObjectView  getManagedObjectInfo(String type){

		out.info("DeviceHelperImpl.getManagedObjectInfo] Device Type :"+type);
		ManagedObjectView managedObjectView = new ManagedObjectView();
		List<ManagedObjectView.ManagedObject> managedObjectList = new ArrayList<ManagedObjectView.ManagedObject>();

		// Only these five columns are copied into the per-row map; DEVICE_ID comes from the joined
		// table and is added separately.
		String table = "ManagedObject";
		String columneNames[] = {"NAME","DISPLAYNAME","STATUS","TYPE","MANAGED"};

		SelectQueryImpl selectQuery = new SelectQueryImpl(new Table(table));

		// The sort column belongs to SanManagedObject, which enters the query only through the
		// join added below, so rows come back ordered by discovery time.
		selectQuery.addSortColumn(new SortColumn("SanManagedObject", "DISCOVERED_TIME", false));

		for(String columnName : columneNames){
			selectQuery.addSelectColumn(new Column(table,columnName));	
		}

		selectQuery.addSelectColumn(new Column("SanManagedObject", "DEVICE_ID"));
				
		//Join the two tables to get the discovered time
		String baseTableColumns[] = {"NAME"};
		String referencedTableColumns[] = {"NAME"};
		// Joining on NAME pairs each ManagedObject row with its SanManagedObject row, which
		// supplies DEVICE_ID and DISCOVERED_TIME.
		selectQuery.addJoin(new Join(table,"SanManagedObject",baseTableColumns,referencedTableColumns, 2));
				
		// type must not be null, since equalsIgnoreCase is called on it; "all" in any case selects
		// the seven device types listed, and any other value matches TYPE against that one string.
		if(type.equalsIgnoreCase("all")){
			selectQuery.setCriteria( new Criteria(new Column(table, "TYPE"),new String[]{"FCSwitch","Raid","TapeLibrary","Host","HBA","VolumeController","BackupServer"},8,false));
		}
		else{
			selectQuery.setCriteria( new Criteria(new Column(table, "TYPE"),type,0,false));
		}
		RelationalAPI relApi = RelationalAPI.getInstance();
		ManagedObjectView.ManagedObject managedObject;

		DataSet ds = null;
		Connection con = null;
		// The connection taken here is closed in the finally block along with the DataSet.
		try{											
			con = relApi.getConnection();
			ds = relApi.executeQuery(selectQuery, con);
			
			while(ds.next()){

				managedObject  = new ManagedObjectView.ManagedObject();
				Map<String,String> deviceMap = new HashMap<String,String>();
				for(String columnName : columneNames){
					// A SQL null stays null in the map instead of becoming the text "null".
					String valueObj = (ds.getValue(columnName) ==null)?null:ds.getValue(columnName).toString();
					deviceMap.put(columnName, valueObj);
				}
				// DEVICE_ID must be non-null and a Long: otherwise toString or the cast throws,
				// the catch below logs it, and the list keeps only the rows read before.
				deviceMap.put("DEVICE_ID", ds.getValue("DEVICE_ID").toString());
				managedObject.setDeviceId((Long) ds.getValue("DEVICE_ID"));
				managedObject.setName(deviceMap.get("NAME"));
				managedObject.setStatus(deviceMap.get("STATUS"));
				managedObject.setType(deviceMap.get("TYPE"));
				managedObject.setDisplayName(deviceMap.get("DISPLAYNAME"));

				managedObjectList.add(managedObject);
			}

		}
		catch(Exception ee){
			// Errors are logged, not thrown, so a failed query yields a view with an empty or
			// partial list.
			out.throwing(ee);
		}
		finally{
			if(ds != null){
				try {								
					ds.close();
				} catch (SQLException e) {
					out.throwing(e);
				}
			}
			if(con != null){
				try {
					con.close();
				} catch (SQLException e) {
					out.throwing(e);
				}
			}
		}

		// The returned view is never null, even when no row matches.
		managedObjectView.setManagedObject(managedObjectList);

		return managedObjectView;
	}



	/**
	 * this method is used to print the sql query.
	 * @param selectQuery
	 */
	public  void printSql(SelectQuery selectQuery){

		// Renders the query as ANSI-92 SQL text for logging only; if rendering fails the exception
		// is logged and the log line shows no SQL.
		Ansi92SQLGenerator gen = new Ansi92SQLGenerator();
		String query = "";
		try {
			query = gen.getSQLForSelect(selectQuery);

		} catch (QueryConstructionException e) {
			out.throwing(e);
		}
		out.info("DeviceHelperImpl.enclosing_method(): Query :"+query);

	}




	@Override
	public List<String> getMoNameByModelId(String modelId) {

		out.info("ManagedObjectDaoImpl.getMoNameByModelId] Model Id To Search:"+modelId);
		// A null or blank modelId returns null, not an empty list, so callers must check for null.
		List<String> moNames = null;
		String propName = "modelId";
		String parentKey = "NULL";

		if((modelId!=null)&&(modelId.trim().length()>0)){

			moNames = new ArrayList<String>();
			String table = "ManagedObject";

			SelectQueryImpl selectQuery = new SelectQueryImpl(new Table(table));
			selectQuery.addSelectColumn(new Column(table,"NAME"));

			String baseTableColumns[] = {"NAME"};
			String referencedTableColumns[] = {"NAME"};
			// Joining TOPOUSERPROPS on NAME lets the filter below pick managed objects by a user
			// property.
			selectQuery.addJoin(new Join(table,"TOPOUSERPROPS",baseTableColumns,referencedTableColumns, 2));

			// The three criteria are ANDed: PROPNAME is "modelId", PROPVAL equals the argument and
			// PARENTKEY equals parentKey; for modelId "M1" the result is the NAME of each row
			// whose modelId property is "M1" and whose PARENTKEY matches.
			Criteria criteria = new Criteria(new Column("TOPOUSERPROPS","PROPNAME"),propName,0,false);
			criteria = criteria.and(new Criteria(new Column("TOPOUSERPROPS","PROPVAL"),modelId,0,false));
			criteria = criteria.and(new Criteria(new Column(table, "PARENTKEY"),parentKey, 0, false));

			selectQuery.setCriteria(criteria);

			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();

			DataSet ds= null;
			try {
				// Uses a pooled connection from ConnectionPool rather than
				// RelationalAPI.getConnection().
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());
				while(ds.next()){
					moNames.add(ds.getValue("NAME").toString());
				}
			}
			catch (Exception ee) {
				// On error the list is still returned, holding the names read before the failure.
				out.throwing(ee);
			}
			finally{
				if(ds != null){
					try {								
						ds.close();
					} catch (SQLException e) {
						out.throwing(e);
					}
				}
			}
		}
		return moNames;
	}
	
	
	@Override
	public String getModelNameFromProductInfo(long deviceId) {
		out.info("ManagedObjectDaoImpl.getModelIdFromProductInfo] Device Id :"+deviceId);

		String table = "ProductInfo";
		// "--" is returned when no ProductInfo row matches or the query fails before a MODEL is
		// read.
		String model = "--";
		DataSet ds = null;

		try{
			SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
			selectQuery.addSelectColumn(new Column(table,"MODEL"));

			Criteria criteria = new Criteria(new Column(table,"DEVICE_ID"), Long.valueOf(deviceId), 0);
			selectQuery.setCriteria(criteria);
			
			RelationalAPI relApi = RelationalAPI.getInstance();
			ConnectionPool connPool = ConnectionPool.getInstance();
			
			ds = relApi.executeQuery(selectQuery, connPool.getConnection());
			// If several rows match, each overwrites model, so the last row read wins; getValue(1)
			// reads the selected MODEL column, and a null MODEL throws in toString, leaving the
			// previous value.
			while(ds.next()){
				model  = ds.getValue(1).toString();
			}
		}
		catch(Exception e){
			out.throwing(e);
		}
		finally{
			if(ds != null){
				try {								
					ds.close();
				} catch (SQLException e) {
					out.throwing(e);
				}
			}
		}
		out.info("ManagedObjectDaoImpl.getModelIdFromProductInfo] Model Name :"+model);
		return model;
	}


	@Override
	public ManagedObjectView.ManagedObject getManagedObjectByMoName(String moName) {

		out.info("ManagedObjectDaoImpl.getManagedObjectByMoName] Mo Name to query :"+moName);
		ManagedObjectView.ManagedObject managedObject  = null;
		// A null or blank name returns null without querying.
		if((moName!=null)&&(moName.trim().length()>0)){
			String table = "ManagedObject";
			String columneNames[] = {"NAME","DISPLAYNAME","STATUS","TYPE","MANAGED"};

			SelectQueryImpl selectQuery = new SelectQueryImpl(new Table(table));
			// Same columns, join and discovery-time sort as getManagedObjectInfo, but filtered on
			// one NAME.
			selectQuery.addSortColumn(new SortColumn("SanManagedObject", "DISCOVERED_TIME", false));
			for(String columnName : columneNames){
				selectQuery.addSelectColumn(new Column(table,columnName));	
			}
			
			selectQuery.addSelectColumn(new Column("SanManagedObject", "DEVICE_ID"));
			//Join the two tables to get the discovered time
			String baseTableColumns[] = {"NAME"};
			String referencedTableColumns[] = {"NAME"};
			selectQuery.addJoin(new Join(table,"SanManagedObject",baseTableColumns,referencedTableColumns, 2));
			

			selectQuery.setCriteria( new Criteria(new Column(table, "NAME"),moName,0,false));


			RelationalAPI relApi = RelationalAPI.getInstance();
			
			ConnectionPool connPool = ConnectionPool.getInstance();
			
			DataSet ds = null;
			try{											
				ds = relApi.executeQuery(selectQuery, connPool.getConnection());
				
				// Only the first row is read, so if the join yields several rows the one first in
				// discovery-time order is used.
				if(ds.next()){
					managedObject  = new ManagedObjectView.ManagedObject();
					Map<String,String> deviceMap = new HashMap<String,String>();
					for(String columnName : columneNames){
						String valueObj = (ds.getValue(columnName) ==null)?null:ds.getValue(columnName).toString();
						deviceMap.put(columnName, valueObj);
					}

					// A null DEVICE_ID throws here after the bean is created, so the method
					// returns that bean with no fields set.
					deviceMap.put("DEVICE_ID", ds.getValue("DEVICE_ID").toString());
					managedObject.setDeviceId((Long) ds.getValue("DEVICE_ID"));
					managedObject.setName(deviceMap.get("NAME"));
					managedObject.setStatus(deviceMap.get("STATUS"));
					managedObject.setType(deviceMap.get("TYPE"));
					managedObject.setDisplayName(deviceMap.get("DISPLAYNAME"));
				}

			}
			catch(Exception ee){
				out.warning("ManagedObjectDaoImpl.getManagedObjectByMoName] Exception while retrieving the managed object information for mo name :"+moName); 
				out.throwing(ee);
			}
			finally{
				if(ds != null){
					try {								
						ds.close();
					} catch (SQLException e) {
						out.throwing(e);
					}
				}
				
			}

		}

		return managedObject;
	}
	
	
	 @Override
	 public ManagedObjectView.ManagedObject getManagedObjectByDeviceId(Long deviceId) {
		 
		 out.info("[ ManagedObjectDaoImpl - getManagedObjectByDeviceID ] Device Id = "+deviceId);
		 ManagedObjectView.ManagedObject managedObject = null;
		 // A null id returns null without querying.
		 if(deviceId != null){
			 String table = "SanManagedObject";
			 String columnNames[] = {"NAME","DEVICE_ID"};
			 
			 // Starts from SanManagedObject and joins ManagedObject on NAME, the reverse of the
			 // other lookups, so the filter can test DEVICE_ID directly.
			 SelectQueryImpl selectQuery= new SelectQueryImpl(new Table(table));
				
			 for(String columnName : columnNames){
				selectQuery.addSelectColumn(new Column(table,columnName));	
			 }
			 selectQuery.addSelectColumn(new Column("ManagedObject","DISPLAYNAME"));
			 selectQuery.addSelectColumn(new Column("ManagedObject","STATUS"));
			 selectQuery.addSelectColumn(new Column("ManagedObject","TYPE"));
			 selectQuery.addSelectColumn(new Column("ManagedObject","MANAGED"));
			 
			//Join with ManagedObject to get the display name, status and type
				String baseTableColumns[] = {"NAME"};
				String referencedTableColumns[] = {"NAME"};
				selectQuery.addJoin(new Join(table,"ManagedObject",baseTableColumns,referencedTableColumns, 2));	
			 
			 Criteria deviceIdCriteria = new Criteria(new Column(table,"DEVICE_ID"), deviceId, 0, false);
			 selectQuery.setCriteria(deviceIdCriteria);
			 RelationalAPI relApi = RelationalAPI.getInstance();
			 ConnectionPool connPool = ConnectionPool.getInstance();
			 
			 DataSet ds = null;
			 try{
				 ds = relApi.executeQuery(selectQuery,connPool.getConnection());
				 if(ds.next()){
					 managedObject = new ManagedObjectView.ManagedObject();
					 managedObject.setDeviceId((Long) ds.getValue("DEVICE_ID"));
					 // Unlike the other lookups, each column is converted with toString directly,
					 // so a null NAME, STATUS, TYPE or DISPLAYNAME throws; the bean is already
					 // assigned, so it comes back holding only the fields set before that point.
					 managedObject.setName(ds.getValue("NAME").toString());
					 managedObject.setStatus(ds.getValue("STATUS").toString());
					 managedObject.setType(ds.getValue("TYPE").toString());
					 managedObject.setDisplayName(ds.getValue("DISPLAYNAME").toString());
				 }
			 }
			 catch(Exception ee){
				 out.warning("ManagedObjectDaoImpl.getManagedObjectByMoName] Exception while retrieving the managed object information for mo device id:"+deviceId); 
				 out.throwing(ee);
			 }
			 finally{
				 if(ds != null){
						try {								
							ds.close();
						} catch (SQLException e) {
							out.throwing(e);
						}
					}
				
			 }
		 }	
		return managedObject;
		 
	 }



}
