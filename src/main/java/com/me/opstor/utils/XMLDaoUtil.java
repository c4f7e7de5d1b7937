/*
 * Maps collected component properties to database rows and reads them back, using device metadata
 * (Model, Component, Property, KeyProperty) to decide tables and columns. insertRecord first
 * stores the GLOBAL_PROPERTY_MAP component's map in globalProperty. It then builds parallel column
 * and value lists per target table for each component, turns them into Rows with generateQuery and
 * adds them to the caller's DataObject. Each value comes from getStringValue, which checks
 * globalProperty first, then resolves $$ expressions through getValueFromExpression, and otherwise
 * reads the component's own map. retreiveDataFromTable works in the other direction: it builds a
 * SelectQuery from a component's properties, key-column joins and a where map, runs it on a
 * RelationalAPI connection, and returns one map per result row keyed by instance name.
 */
package com.me.opstor.utils;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.metadata.device.Component;
import com.me.opstor.common.metadata.device.KeyProperty;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.common.metadata.device.Property;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class XMLDaoUtil {

	private static SANLogger out = new SANLogger(XMLDaoUtil.class.getName());
	/**
	 * Set by insertRecord and read by getStringValue and getValueFromExpression, so those lookups
	 * depend on an earlier insertRecord call on the same instance. If a component list has no
	 * GLOBAL_PROPERTY_MAP entry, the map from an earlier call stays in place.
	 */
	private Map<String, Object> globalProperty = null;

	/**
	 * Adds at most one Row per target table per component to dataObject and writes nothing to the
	 * database itself. The return value is always 1, whether or not rows failed.
	 */
	public int insertRecord(DataObject dataObject,
			List<ComponentModel> componentList, Model model) {

		
		// The global map is found before any value is resolved, because getStringValue consults it
		// first for every property. If several components match, the last one wins.
		for (ComponentModel compModel : componentList) {
			if (compModel.getComponentName().equalsIgnoreCase(
					"GLOBAL_PROPERTY_MAP")) {
				globalProperty = compModel.getPropertyMap();
			}
		}
		out.info("XMLDaoUtil.insertRecord] Global Property values :  "
				+ globalProperty);
		for (ComponentModel component : componentList) {
			Map<String, Object> propertyMap = component.getPropertyMap();
			out.fine("XMLDaoUtil.insertRecord] Component Name : "
					+ component.getComponentName()
					+ " :: Property map for the component: " + propertyMap);
			// Both maps are rebuilt for each component. insertStatements holds two parallel lists
			// per table under the keys '<table>_column' and '<table>_value', and tableNameList
			// records which tables have lists; generateQuery pairs them by these keys.
			Map<String, List<Object>> insertStatements = new HashMap<String, List<Object>>();
			Map<String, StringBuffer> tableNameList = new HashMap<String, StringBuffer>();
			List<Component> componentMetaDataList = model.getComponents();
			for (Component componentMetaData : componentMetaDataList) {
				StringBuffer mainStmt = new StringBuffer();
				List<Object> columnName = new ArrayList<Object>();
				List<Object> columnValues = new ArrayList<Object>();
				if (componentMetaData.getName().equalsIgnoreCase(
						component.getComponentName())) {

					// Only metadata whose name matches the collected component (ignoring case)
					// gets here. Components stored in ManagedObject, TopoObject or
					// SanManagedObject are skipped entirely, so those tables never receive a Row
					// through this method.
					if (!(componentMetaData.getTableName()
							.equalsIgnoreCase("ManagedObject") || componentMetaData
							.getTableName().equalsIgnoreCase("TopoObject")
							|| componentMetaData
							.getTableName().equalsIgnoreCase("SanManagedObject"))) {

						insertStatements.put(
								componentMetaData.getTableName() + "_column",
								columnName);

						insertStatements.put(
								componentMetaData.getTableName() + "_value",
								columnValues);

						mainStmt.append(componentMetaData.getTableName());
						tableNameList.put(componentMetaData.getTableName(),
								mainStmt);
						List<Property> propertyList = componentMetaData
								.getProperty();
						for (Property property : propertyList) {
							// A property without its own table goes into the component's table.
							// Column and value are appended together, so index i of one list
							// always pairs with index i of the other.
							if (property.getTableName() == null
									|| property.getTableName().equals("")) {
								columnName.add(property.getColumnName());
								columnValues.add(getStringValue(propertyMap,
										property.getInstanceName()));

							} else {
								if (!(property.getTableName()
										.equalsIgnoreCase("ManagedObject")
										|| property.getTableName()
												.equalsIgnoreCase(
														"SanManagedObject") || property
										.getTableName().equalsIgnoreCase(
												"TopoObject"))) {
									// A property naming another table reuses that table's lists if
									// it was already seen for this component, and otherwise starts
									// new ones. For example, properties A (no table) and B (table
									// Disk) on a component stored in Pool give Pool:[A] and
									// Disk:[B], which become two Rows.
									if (tableNameList.get(property
											.getTableName()) != null) {
										insertStatements.get(
												property.getTableName()
														+ "_column").add(
												property.getColumnName());
										insertStatements.get(
												property.getTableName()
														+ "_value")
												.add(getStringValue(
														propertyMap,
														property.getInstanceName()));
									} else {
										StringBuffer stmt = new StringBuffer();
										stmt.append(property.getTableName());
										tableNameList.put(
												property.getTableName(), stmt);
										List<Object> subColumnName = new ArrayList<Object>();
										List<Object> subColumnValues = new ArrayList<Object>();

										subColumnName.add(property
												.getColumnName());
										subColumnValues
												.add(getStringValue(propertyMap,
														property.getInstanceName()));
										insertStatements.put(
												property.getTableName()
														+ "_column",
												subColumnName);
										insertStatements.put(
												property.getTableName()
														+ "_value",
												subColumnValues);
									}
								}
							}
						}
					}
				}
			}
			// Rows are added one at a time so that a failing addRow only loses that row. The outer
			// catch covers errors thrown by generateQuery itself.
			try {
				List<Row> rowList = generateQuery(insertStatements,
						tableNameList);
				for (int i = 0; i < rowList.size(); i++) {
					try {
						dataObject.addRow(rowList.get(i));
					} catch (Exception e) {
						out.throwing(e);
						out.info("[XMLDaoUtil.insertRecord] Exception while inserting a record :"
								+ rowList.get(i));
					}
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return 1;
	}

	/**
	 * Builds one Row per template entry, named by the buffered table name, setting each column to
	 * the value at the same index. A table whose column and value lists differ in length, or whose
	 * build throws, is left out while the rest still go through, so the result may be empty but is
	 * never null.
	 */
	private List<Row> generateQuery(Map<String, List<Object>> dataMap,
			Map<String, StringBuffer> template) {
		List<Row> recordList = new ArrayList<Row>();
		try {
			for (Entry<String, StringBuffer> entry : template.entrySet()) {
				try {
					List<Object> columnNames = dataMap.get(entry.getKey()
							+ "_column");
					List<Object> columnValues = dataMap.get(entry.getKey()
							+ "_value");
					String tableName = entry.getValue().toString();
					out.fine("XMLDaoUtil.generateQuery] ColumnNames : "
							+ columnNames);
					out.fine("XMLDaoUtil.generateQuery] Column Values : "
							+ columnValues);
					out.fine("XMLDaoUtil.generateQuery] Table Names : "
							+ tableName);
					if (columnNames.size() == columnValues.size()) {
						Row row = new Row(tableName);
						for (int i = 0; i < columnNames.size(); i++) {
							// Column names are held as Object and cast back here. A non-String
							// entry raises ClassCastException, which the catch below turns into
							// dropping only this table.
							row.set((String) columnNames.get(i), columnValues.get(i));
						}
						recordList.add(row);
					}
				} catch (Exception e) {
					out.warning("XMLDaoUtil.generateQuery] Exception while  preparing the query ");
					out.throwing(e);
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		return recordList;
	}

	/**
	 * Returns null when no component matches componentName (queryParams stays null, the
	 * dereference throws and the outer catch logs it) or when the query fails. Otherwise it
	 * returns a list, possibly empty, with one map per result row.
	 */
	public List<Map<String, Object>> retreiveDataFromTable(
			String componentName, Model deviceMetaData,
			Map<String, Object> whereConditionMap, boolean isDescription) {
		try {
			out.info("XMLDaoUtil.retreiveDataFromTable] Component name :"
					+ componentName);
			out.info("XMLDaoUtil.retreiveDataFromTable] Where Condition Map :"
					+ whereConditionMap);
			Map<String, List> queryParams = null;
			List<Join> joinList = null;
			Criteria criteria = null;
			Component componentModel = null;
			// Only the first component whose name matches, ignoring case, is used.
			for (Component component : deviceMetaData.getComponents()) {
				if (component.getName().equalsIgnoreCase(componentName)) {
					componentModel = component;
					queryParams = getQueryParams(component, isDescription);
					joinList = getJoinCondition(component);
					criteria = getCriteria(whereConditionMap, componentModel);
					break;
				}
			}

			List<String> columnList = queryParams.get("columnNameList");
			List<String> tableList = queryParams.get("tableNameList");
			List<String> instanceNameList = queryParams.get("instanceList");
			out.info("[XMLDaoUtil.retreiveDataFromTable] Column List :"
					+ columnList);
			out.info("[XMLDaoUtil.retreiveDataFromTable] Table  List :"
					+ tableList);
			out.info("[XMLDaoUtil.retreiveDataFromTable] Instance List :"
					+ instanceNameList);

			// getQueryParams appends to the column, table and instance lists once per property, so
			// these size checks hold for its output, and index i in each list describes the same
			// property.
			if (columnList.size() == tableList.size()) {

				// The FROM table is the component's own table; columns that live in other tables
				// are reached through the joins added below.
				SelectQuery selectQueryApi = new SelectQueryImpl(new Table(
						componentModel.getTableName()));

				for (int i = 0; i < columnList.size(); i++) {
					selectQueryApi.addSelectColumn(new Column(tableList.get(i),
							columnList.get(i)));
				}
				if (criteria != null) {
					selectQueryApi.setCriteria(criteria);
				}
				out.info("[XMLDaoUtil.retreiveDataFromTable]Cirtirea :"
						+ criteria);
				if (joinList != null) {
					for (Join join : joinList) {
						selectQueryApi.addJoin(join);
					}

				}

				// The connection is taken here and closed in the finally block together with the
				// DataSet on both success and failure. The exception is rethrown so that the outer
				// catch turns it into a null result.
				RelationalAPI relApi = RelationalAPI.getInstance();
				Connection conn = relApi.getConnection();
				DataSet ds = null;
				List<Map<String, Object>> resultValueMap = new ArrayList<Map<String, Object>>();
				try {
					printSql(selectQueryApi);
					ds = relApi.executeQuery(selectQueryApi, conn);
					int j =1;
					while (ds.next()) {
						Map<String, Object> keyMap = new HashMap<String, Object>();
						if (instanceNameList.size() == columnList.size()) {
							
							for (int i = 0; i < columnList.size(); i++) {
								Object value = ds.getValue(columnList.get(i));
								// Each result map is keyed by the property's instance name, the
								// same keys insertRecord reads values from, so a row read back has
								// the shape of the collected property map.
								keyMap.put(instanceNameList.get(i),value);
							}
							resultValueMap.add(keyMap);
						}
					}

				} catch (Exception e) {
					throw e;
				} finally {
					if (ds != null) {
						ds.close();
					}
					if (conn != null) {
						try {
							conn.close();
						} catch (Exception e) {
							out.throwing(e);
						}
					}
				}
				return resultValueMap;
			}

		} catch (Exception e) {
			out.info("XMLDaoUtil.retreiveDataFromTable] Exception while inserting the collected records Into the database");
			out.throwing(e);
		}
		return null;
	}

	/**
	 * Produces lists keyed columnNameList, tableNameList and instanceList with one entry per
	 * property, in property order. A null property list gives empty lists rather than an error.
	 */
	private Map<String, List> getQueryParams(Component component, boolean isDescription) {

		Map<String, List> queryParams = new HashMap<String, List>();

		List<String> columnNameList = new ArrayList<String>();
		List<String> tableNameList = new ArrayList<String>();
		List<String> displayStringList = new ArrayList<String>();
		List<Property> propertyList = component.getProperty();
		List<String> instanceList = new ArrayList<String>();
		out.info("XMLDaoUtil.getQueryParams] Component Name :"
				+ component.getName() + "\n  Properties :"
				+ component.getProperty());

		if (propertyList != null) {
			for (Property prop : propertyList) {
				columnNameList.add(prop.getColumnName());
				instanceList.add(prop.getInstanceName());

				// As in insertRecord, a blank property table means the component's own table, so
				// every select column is qualified with the table it is read from.
				if (prop.getTableName() == null || prop.getTableName().equals("")) {
					tableNameList.add(component.getTableName());
				} else {
					tableNameList.add(prop.getTableName());
				}
			}
		}

		queryParams.put("columnNameList", columnNameList);
		queryParams.put("tableNameList", tableNameList);
		queryParams.put("displayStringList", displayStringList);
		queryParams.put("instanceList", instanceList);

		out.info("XMLDaoUtil.getQueryParams] Column Name List :"+ columnNameList);
		out.info("XMLDaoUtil.getQueryParams] Table Name List :" + tableNameList);
		out.info("XMLDaoUtil.getQueryParams] Display String List :"+ displayStringList);
		out.info("XMLDaoUtil.getQueryParams] Instance List :" + instanceList);

		return queryParams;
	}

	/**
	 * Turns key columns into Joins of two kinds. A key with no table joins the component's main
	 * table to its reference table, and a key with a table joins that table to its reference
	 * table. Keys with a null or empty column name are ignored, and a null key list gives an empty
	 * result.
	 */
	private List<Join> getJoinCondition(Component component) {

		List<Join> joinList = new ArrayList<Join>();
		Map<String, List<String>> joinColumns = new HashMap<String, List<String>>();
		List<String> componentColumns = new ArrayList<String>();
		joinColumns.put(component.getTableName(), componentColumns);

		Map<String, List<String[]>> joinTableMap = new HashMap<String, List<String[]>>();
		Map<String, List<String>> mainJoinColumns = new HashMap<String, List<String>>();
		if (component.getKeyColumns() != null) {
			for (KeyProperty key : component.getKeyColumns()) {

				// For main-table joins, joinColumns[reference table] and mainJoinColumns[reference
				// table] grow in step, so position i in each names one column pair. For example,
				// keys DEV_ID→Device.ID and SLOT→Device.SLOT yield one Join on Device with main
				// columns [DEV_ID, SLOT] and reference columns [ID, SLOT].
				if (key.getTableName() == null && (key.getColumnName() != null && !key.getColumnName().equals(""))) {

					if (joinColumns.get(key.getReferenceTableName()) == null) {
						List<String> tempColumnList = new ArrayList<String>();
						tempColumnList.add(key.getReferenceColumn());
						joinColumns.put(key.getReferenceTableName(),tempColumnList);

					} else {
						joinColumns.get(key.getReferenceTableName()).add(key.getReferenceColumn());
					}
					out.info("[ClientDaoUtil.getJoinCondition] Adding the column to the main table :"
							+ key.getColumnName()
							+ ":table name :"
							+ component.getTableName());

					joinColumns.get(component.getTableName()).add(key.getColumnName());
					if (mainJoinColumns.get(key.getReferenceTableName()) == null) {
						mainJoinColumns.put(key.getReferenceTableName(), new ArrayList<String>());
					}
					mainJoinColumns.get(key.getReferenceTableName()).add(key.getColumnName());
				} 
				else if (key.getTableName() != null && (key.getColumnName() != null && !key.getColumnName().equals(""))) {
					String table1 = key.getTableName();
					String table2 = key.getReferenceTableName();
					// Joins between two non-main tables are grouped under the key 'table1#table2',
					// each entry a [column, reference column] pair. The later loop splits this key
					// on '#' to recover the two table names.
					String keyStr = table1 + "#" + table2;
					if (joinTableMap.get(keyStr) == null) {
						String[] columnArr = new String[2];
						List<String[]> listArr = new ArrayList<String[]>();
						listArr.add(columnArr);
						columnArr[0] = key.getColumnName();
						columnArr[1] = key.getReferenceColumn();
						joinTableMap.put(keyStr, listArr);
					} else {
						String[] columnArr = new String[2];
						columnArr[0] = key.getColumnName();
						columnArr[1] = key.getReferenceColumn();
						List<String[]> listArr = joinTableMap.get(keyStr);
						listArr.add(columnArr);
						joinTableMap.put(table1 + table2, listArr);
					}
				}
			}
		}

		String mainTableName = component.getTableName();
		Table mainTable = new Table(mainTableName);
		String[] componentArray = componentColumns.toArray(new String[componentColumns.size()]);
		out.info("[ClientDaoUtil.getJoinCondition]=======================Join Start=======================================");
		out.info("[ClientDaoUtil.getJoinCondition] Main Table Name :"
				+ mainTableName);
		out.info("[ClientDaoUtil.getJoinCondition] Main Table Columns :"
				+ componentColumns);
		out.info("[ClientDaoUtil.getJoinCondition] Table Column Map  :"
				+ joinColumns);
		out.info("[ClientDaoUtil.getJoinCondition] Join Table Map other than main table:"
				+ joinTableMap);

		// This block only logs the grouped pairs and changes no state.
		try {
			for (Entry<String, List<String[]>> tableMap : joinTableMap
					.entrySet()) {
				out.info("[ClientDaoUtil.getJoinCondition] =========Table Map Start "
						+ tableMap.getKey());
				List<String[]> columnArrr = tableMap.getValue();
				for (String[] s : columnArrr) {
					for (String s1 : s) {
						out.info("[ClientDaoUtil.getJoinCondition]"
								+ "First table Column Name :" + s1);
					}
				}
				out.info("[ClientDaoUtil.getJoinCondition]=========Table Map Ends "
						+ tableMap.getKey());
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		out.info("[ClientDaoUtil.getJoinCondition]=======================Join End=======================================");

		// Each reference table collected above becomes one Join from the main table, passing
		// main-side and reference-side columns in matching order.
		for (Entry<String, List<String>> tableColumnMap : joinColumns.entrySet()) {
			if (mainTableName != tableColumnMap.getKey()) {

				String[] columnArr = tableColumnMap.getValue().toArray(
						new String[tableColumnMap.getValue().size()]);
				List<String> mainColumns = mainJoinColumns.get(tableColumnMap.getKey());
				String[] mainColumnArr = mainColumns.toArray(new String[mainColumns.size()]);
				Join join = new Join(mainTable, new Table(
						tableColumnMap.getKey()), mainColumnArr, columnArr,
						2);
				joinList.add(join);
			}
		}

		for (Entry<String, List<String[]>> tableColumnMap : joinTableMap.entrySet()) {
			
			try {
				String keyStr = tableColumnMap.getKey();
				String[] tables = keyStr.split("#");
				List<String[]> columnNamesList = tableColumnMap.getValue();
				String table1 = null;
				String table2 = null;
				out.info("[ClientDaoUtil.getJoinCondition] Lenght of the table:"
						+ tables.length);
				// Only keys that split into exactly two table names produce a Join.
				if (tables.length == 2) {
					table1 = tables[0];
					table2 = tables[1];
					String[] column1Arr1 = new String[columnNamesList.size()];
					String[] column1Arr2 = new String[columnNamesList.size()];

					for (int i = 0; i < columnNamesList.size(); i++) {
						String[] columnArr = columnNamesList.get(i);
						out.info("[ClientDaoUtil.getJoinCondition]Length of the column :"
								+ columnArr.length);

						if (columnArr.length == 2) {
							column1Arr1[i] = columnArr[0];
							column1Arr2[i] = columnArr[1];
						}
					}
					out.info("[ClientDaoUtil.getJoinCondition]Before adding the Join condition to the list table1:"
							+ table1 + " Table2:" + table2);
					Join join = new Join(table1, table2, column1Arr1,
							column1Arr2, 2);
					joinList.add(join);
				}

			} catch (Exception e) {
				out.throwing(e);
			}

		}

		return joinList;
	}
	
	/**
	 * ANDs one Criteria per property whose column name has a non-null entry in whereConditionMap,
	 * in property order; entries for NAME and STATUS, for example, give NAME-criteria AND
	 * STATUS-criteria. The map is keyed by column name, not instance name. Returns null if no
	 * property matches or if an exception is raised.
	 */
	private Criteria getCriteria(Map<String, Object> whereConditionMap,Component componentModel){
		out.info("[ClientDaoUtil.getCriteria] ===================Start Where condition====================");
		try{
			Criteria criteria = null;
			for(Property property : componentModel.getProperty()){
				out.info("[ClientDaoUtil.getCriteria] ColumnName:"+property.getColumnName()); 
				if(whereConditionMap.get(property.getColumnName())!= null){
					// Qualifies the column with the property's table, or with the component's
					// table when that is blank, matching the qualification used for the select
					// columns.
					String tableName = (property.getTableName() == null || property.getTableName().equals(""))?componentModel.getTableName():property.getTableName();
					out.info("[ClientDaoUtil.getCriteria] Table Name:"+tableName);
					Criteria tempCriteria = new Criteria(new Column(tableName,property.getColumnName()), whereConditionMap.get(property.getColumnName()), 0);
					
					if(criteria ==  null){
						out.info("[ClientDaoUtil.getCriteria] Criteria is null");
						criteria = tempCriteria;
					}else{
						out.info("[ClientDaoUtil.getCriteria] Criteria is not null");
						criteria = criteria.and(tempCriteria);
					}
				}
			}
			out.info("[ClientDaoUtil.getCriteria] ===================End Where condition====================");
			return criteria;
		}catch(Exception e){
			out.throwing(e);
		}
		return null;
	}

	/**
	 * Method to get the key value from  the property map
	 */
	private Object getStringValue(Map<String, Object> propertyMap,
			String propertyName) {
		Object o = null;
		try {

			// A non-empty global map is checked first, so a global value shadows a component value
			// of the same name. Only when that yields null is a name containing $$ treated as an
			// expression, and such a name is never looked up directly in the component map. On an
			// exception, whatever was found so far, possibly null, is returned.
			if (globalProperty != null && globalProperty.size() > 0) {
				o = globalProperty.get(propertyName);
			}
			if (o == null && propertyName.indexOf("$$") != -1) {
				o = getValueFromExpression(propertyMap, propertyName);
			} else if (o == null) {
				o = propertyMap.get(propertyName);
			}
		} catch (Exception e) {
			out.throwing(e);
			out.warning("XMLDaoUtil.getStringValue] Exception while fetching the value from the property map : "
					+ propertyName);
		}
		return o;

	}
	/**
	 * Method to get the value for the expression from the property map
	 */
	private Object getValueFromExpression(Map<String, Object> propertyMap,
			String expression) {
		out.fine("XMLDaoUtil.getValueFromExpression] Getting the value from the global property for :"
				+ expression);
		String computedKey = "";
		Object valueObject = null;
		boolean isCheckForRoot = false;
		try {
			// Removes every $$ marker before parsing, so '$$(PARENT_NAME)$$' becomes
			// '(PARENT_NAME)'.
			expression = expression.replace("$$", "");
			// Only the exact text (PARENT_NAME) takes this branch. It returns the component map's
			// PARENT_NAME value directly and skips the integer conversion at the end.
			if (expression.equals("(PARENT_NAME)")
					&& expression.indexOf("(") != -1
					&& expression.indexOf(")") != -1) {
				String key = expression.replace("(", "").replace(")", "");
				valueObject = propertyMap.get(key.trim());
				return valueObject;
			} else {

				// Replace the last "_" with a "~~" separator
				String reverseExp = new StringBuffer(expression).reverse()
						.toString();
				reverseExp = reverseExp.replaceFirst("_", "~~");
				expression = new StringBuffer(reverseExp).reverse().toString();

				out.fine("XMLDaoUtil.getValueFromExpression] Final Exp After _ replacement:"
						+ expression);
				// Example: '(TYPE)_count' becomes '(TYPE)~~count' and splits into '(TYPE)' and
				// 'count'. With TYPE=Disk in the component map, the loop builds '_disk_count',
				// which is trimmed to 'disk_count' below. Only the last underscore separates
				// elements, so earlier underscores stay inside an element.
				String[] expressionElements = expression.split("~~");
				for (int i = 0; i < expressionElements.length; i++) {
					if (expressionElements[i].indexOf("(") != -1
							&& expressionElements[i].indexOf(")") != -1) {
						String key = expressionElements[i].replace("(", "")
								.replace(")", "");
						// A parenthesised element naming $root (in any case) adds nothing to the
						// key and switches to the summing mode below. Any other parenthesised key
						// is replaced by its lower-cased component value, and a missing value adds
						// nothing.
						if (key.toLowerCase().indexOf("$root") != -1) {
							isCheckForRoot = true;
						} else {
							Object value = propertyMap.get(key);
							if (value != null) {
								computedKey += "_"
										+ value.toString().toLowerCase();

							}

						}
					} else {
						// Literal elements are appended unchanged, keeping their case.
						computedKey += "_" + expressionElements[i];
					}

				}
				// Drops the leading underscore added before the first piece.
				computedKey = computedKey.substring(1);
				out.fine("XMLDaoUtil.getValueFromExpression] Computed Key :"
						+ computedKey + " Check for Root:" + isCheckForRoot);
				// In root mode, each global entry whose string form contains the computed key
				// (ignoring case) adds its value parsed as an integer; entries with values 3 and
				// 4, for example, give 7. Otherwise the computed key must match a global key
				// exactly, with case.
				if (isCheckForRoot) {
					int count = 0;
					for (Entry<String, Object> globalPropEntry : globalProperty
							.entrySet()) {

						if (globalPropEntry.toString().toLowerCase()
								.indexOf(computedKey.toLowerCase()) != -1) {

							if (globalPropEntry.getValue() != null) {
								count += Integer.valueOf(globalPropEntry
										.getValue().toString());
							}
						}
					}
					valueObject = count;
				} else {
					valueObject = globalProperty.get(computedKey.trim());
				}
				out.fine("XMLDaoUtil.getValueFromExpression] Value returned :: "
						+ globalProperty.get(computedKey.trim()));
			}

		} catch (NullPointerException e) {
			out.info("[XMLDaoUtil.getValueFromExpression] Exception while computing the value from the expression :"
					+ expression);
			out.throwing(e);
		}
		// A found value is returned as an Integer when its text parses as one; otherwise the
		// failure is logged and the value is returned unchanged.
		if (valueObject != null) {
			try {
				valueObject = Integer.valueOf(valueObject.toString());
			} catch (NumberFormatException nE) {
				out.info("XMLDaoUtil.getValueFromExpressio] Exception while converting the value to the Number :"
						+ valueObject);
				out.throwing(nE);
			}
		}
		return valueObject;
	}
	
	/**
	 * Renders the query as ANSI-92 SQL text for the log only and does not run it. A generation
	 * error propagates, and in retreiveDataFromTable that aborts the query before execution.
	 */
	public void printSql(SelectQuery selectQuery) throws Exception{
		 Ansi92SQLGenerator gen = new Ansi92SQLGenerator();
	     String str = gen.getSQLForSelect(selectQuery);
	     out.info("XMLDaoUtil.printSql ] Query to Execute :"+str);
		
	}
}
