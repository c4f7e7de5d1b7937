/*
 * Database helpers. getOpStorDatabaseDetails loads a parser class through a class loader over jars
 * under user.dir, parses conf/database_params.conf and returns connection details as Properties,
 * or null on any failure. getQueryResult takes a connection from RelationalAPI and runs either the
 * caller's SQL or a built-in table-size query chosen by the dbms value. It returns column names
 * and rows as strings, closing the result set, statement and connection in finally.
 */
package com.me.opstor.utils;

import com.adventnet.db.api.RelationalAPI;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SANQueryExecutor {

	private static SANLogger out = new SANLogger(SANQueryExecutor.class.getName());

	/**
	 * Because the parser is reached only through reflection, a missing jar, class or method shows
	 * up as an exception, which is logged and makes the method return null.
	 */
	public static Properties getOpStorDatabaseDetails() {
		try {
			String dbParamsFileName = System.getProperty("user.dir") 
					+ File.separator + "conf"
					+ File.separator + "database_params.conf";
							
			String dbms = null;String driverName = null;String url = null;String username = null;String dbName = null;
			String password = null;
			
			out.info("[ SANQueryExecutor - getOpStorDatabaseDetails ] Inside parseDBParams method. DB Params File = "+dbParamsFileName);
	        String rootDir = System.getProperty("user.dir");
			out.info("[ SANQueryExecutor - getOpStorDatabaseDetails ] Root Dir = "+rootDir);
			
			String[] files = new String[]{rootDir + File.separator + "classes"+ File.separator + "NmsServerClasses.jar",
					rootDir + File.separator + "lib"+ File.separator + "postgresql-42.2.2.jar",
					rootDir + File.separator + "classes"+ File.separator + "mysql_connector.jar",
					rootDir + File.separator + "classes"+ File.separator + "jtds-1.2.2.jar",
					rootDir + File.separator + "classes"+ File.separator + "AdventNetNPrevalent.jar"};
	        URL[] urlarr = new URL[files.length];
	        int i=0;
	        for (String file : files) {
	            URL tempURL = new File(file).toURL();
	            urlarr[i] = tempURL;
	            i++;
	        }
	        
	        URLClassLoader ucl = new URLClassLoader(urlarr);
	        
	        Class dppClass = ucl.loadClass("com.adventnet.nms.util.DBParamsParser"); 
	        if(dppClass == null) {
				out.info("[ SANQueryExecutor - getOpStorDatabaseDetails ] Error loading the class DBParamsParser");
	        }
	        
	        // purgeInstance is static, hence the null target; it takes the params file and returns
	        // the parser instance the getters below are invoked on.
	        Method method = dppClass.getMethod("purgeInstance", new Class[] { File.class });                                                                             
	        Object dppInstance = method.invoke(null, new Object[]{new File(dbParamsFileName)}); 
	        dbms = (String) dppClass.getMethod("getDatabaseName").invoke(dppInstance);
	        driverName = (String) dppClass.getMethod("getDriverName").invoke(dppInstance);
	        url = (String) dppClass.getMethod("getURL").invoke(dppInstance);
	        username = (String) dppClass.getMethod("getUserName").invoke(dppInstance);
	        password = (String) dppClass.getMethod("getPassword").invoke(dppInstance);
			if(password != null && password.trim().equalsIgnoreCase("AppModules")) {
				password = null;
			}
			
			if(url.indexOf(";") != -1){
				dbName = url.substring(url.lastIndexOf("/") + 1, url.indexOf(";"));
			}
			
			else{
				dbName = url.substring(url.lastIndexOf("/") + 1);
			
			}
			int endpos = dbName.lastIndexOf("?");
			if(endpos != -1){
				dbName = dbName.substring(0,dbName.lastIndexOf("?"));
			}
			Properties dbProps = new Properties();
			dbProps.put("dbms", dbms);
			dbProps.put("driverName", driverName);
			dbProps.put("url", url);
			dbProps.put("username", username);
			dbProps.put("dbName", dbName);
			// Logged before the password is put, so the password never appears in this log line.
			out.info("[ SANQueryExecutor - getDatabaseType ] dbProps = "+dbProps);
			dbProps.put("password", password);
			
			return dbProps;
		} catch (Exception e) {
			out.throwing(e);
		}
		return null;
	}
	
	/**
	 * dbprops only chooses the built-in query when queryBuff is null and type is "dbstatus";
	 * otherwise the buffer's SQL runs as is. Returns null if no connection is obtained or the
	 * query fails.
	 */
	public Map<String,Object> getQueryResult(Properties dbprops,String type,StringBuffer queryBuff){
		out.info("[SANQueryExecutor getQueryResult] inside getQueryResult method ... ");
	        ResultSet rs = null;Statement statement = null;Connection connection = null;
			String query = null;
			try {
				// The connection comes from RelationalAPI; the url and credentials in dbprops are
				// not used to open it.
				connection = RelationalAPI.getInstance().getConnection();
			} catch (Exception e) {
				out.throwing(e);
				out.warning("[SANQueryExecutor getQueryResult] sqlQuery connection error = "+e.getMessage());
				try {
					if (connection != null) {connection.close();connection = null;}
				} catch (Exception e1) {out.throwing(e1);}
				return null;
			}
			if(dbprops != null) {
				if(queryBuff == null && "dbstatus".equals(type)){
						// The dbms comparison is exact and case-sensitive. Any value other than
						// the two named, including one without a dedicated query, falls through to
						// "show table status".
						if((dbprops.get("dbms")).equals("POSTGRESQL")) {
							query = "SELECT relname as tablename, reltuples as rows FROM pg_class "
								+ " JOIN pg_namespace ON relnamespace = pg_namespace.oid"
								+ " WHERE relkind = 'r' AND pg_namespace.nspname = 'public' order by rows desc";
						}else if((dbprops.get("dbms")).equals("MSSQL")) {
							query = "SELECT t.name AS table_name,i.rows "
							+ "FROM sys.tables AS t INNER JOIN sys.sysindexes AS i "
							+ "ON t.object_id = i.id AND i.indid < 2 order by rows desc";
					}else {
						query = "show table status";
					}
				}
				else {
					query = queryBuff.toString();
				}

			}
			Map<String,Object> resultTable = null;
			try
			{
						statement = connection.createStatement();
						rs = statement.executeQuery(query);
						ResultSetMetaData rsmd = rs.getMetaData();
	                    int numberOfColumns = rsmd.getColumnCount();
						List<String> colNameList = new ArrayList<String>();List<List<String>> colDataList = new ArrayList<List<String>>();
	                    // JDBC column indexes start at 1, hence the loop from 1 through the column
	                    // count.
	                    for (int j = 1; j <= numberOfColumns; j++) {colNameList.add(rsmd.getColumnName(j));}
						while (rs.next()) {
							List<String> row = new ArrayList<String>();
							for(int i=0;i<colNameList.size();i++) {
								// Values are read by column name, so when two columns share a
								// name, both positions receive the first such column's value.
								row.add(rs.getString(colNameList.get(i)));                      
							}
							colDataList.add(row);
						}
						rs.close();
						// The caller reads the result under the keys "colNameList" and
						// "colDataList"; each row list lines up with colNameList by position.
						resultTable = new Hashtable<String, Object>();
						resultTable.put("colNameList",colNameList);
						resultTable.put("colDataList",colDataList);
						out.info("[SANQueryExecutor getQueryResult] query executed successfully ...");
			}
			catch(Exception e)
			{
				out.throwing(e);
				out.warning("[SANQueryExecutor getQueryResult] failed to execute the query ... error msg : "+e.getMessage());
			}	
		    finally {
				// Closes in reverse order of opening. Closing the already closed result set again
				// is a no-op under JDBC, and a failure here is only logged.
				try {
					if (rs != null) {rs.close();rs = null;}
					if (statement != null) {statement.close();statement = null;}
					if (connection != null) {connection.close();connection = null;}
				} catch (Exception e) {out.throwing(e);}
			}
	    return resultTable;
	}

}
