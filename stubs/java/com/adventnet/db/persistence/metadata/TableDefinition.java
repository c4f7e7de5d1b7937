/* Stand-in for the host's table metadata (com.adventnet.db.persistence.metadata.TableDefinition): the
 * columns (with their JDBC types), primary key and database-generated columns of a table, read from the
 * database by MetaDataUtil; converts values to a column's Java type (Long for BIGINT, Integer for INTEGER,
 * Double, Boolean, String) the way rows read from the database carry them. */
package com.adventnet.db.persistence.metadata;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableDefinition {
	private final String tableName;
	private final Map<String, Integer> columnTypes; // upper-case name -> java.sql.Types
	private final PrimaryKeyDefinition primaryKey;
	private final Set<String> generatedColumns;

	public TableDefinition(String tableName, LinkedHashMap<String, Integer> columnTypes, List<String> pkColumns, Set<String> generatedColumns) {
		this.tableName = tableName;
		this.columnTypes = columnTypes;
		this.primaryKey = new PrimaryKeyDefinition(Collections.unmodifiableList(pkColumns));
		this.generatedColumns = generatedColumns;
	}

	public String getTableName() {
		return tableName;
	}

	public PrimaryKeyDefinition getPrimaryKey() {
		return primaryKey;
	}

	/** Upper-case column names in table order. */
	public List<String> getColumnNames() {
		return new ArrayList<>(columnTypes.keySet());
	}

	public boolean hasColumn(String column) {
		return columnTypes.containsKey(column.toUpperCase());
	}

	/** Columns whose value the database generates from a sequence (BIGSERIAL). */
	public Set<String> getGeneratedColumns() {
		return generatedColumns;
	}

	/** The value as the Java type of the column; values that do not convert are returned as given. */
	public Object convert(String column, Object value) {
		Integer type = columnTypes.get(column.toUpperCase());
		if (value == null || type == null) {
			return value;
		}
		try {
			switch (type) {
			case Types.BIGINT:
				if (value instanceof Long) {
					return value;
				}
				if (value instanceof Number) {
					return ((Number) value).longValue();
				}
				if (value instanceof String) {
					return Long.valueOf(((String) value).trim());
				}
				return value;
			case Types.INTEGER:
			case Types.SMALLINT:
				if (value instanceof Integer) {
					return value;
				}
				if (value instanceof Number) {
					return ((Number) value).intValue();
				}
				if (value instanceof String) {
					return Integer.valueOf(((String) value).trim());
				}
				return value;
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
			case Types.NUMERIC:
			case Types.DECIMAL:
				if (value instanceof Double) {
					return value;
				}
				if (value instanceof Number) {
					return ((Number) value).doubleValue();
				}
				if (value instanceof String) {
					return Double.valueOf(((String) value).trim());
				}
				return value;
			case Types.BOOLEAN:
			case Types.BIT:
				if (value instanceof Boolean) {
					return value;
				}
				if (value instanceof Number) {
					return ((Number) value).intValue() != 0;
				}
				if (value instanceof String) {
					String s = ((String) value).trim();
					if (s.equalsIgnoreCase("true") || s.equals("1")) {
						return Boolean.TRUE;
					}
					if (s.equalsIgnoreCase("false") || s.equals("0")) {
						return Boolean.FALSE;
					}
				}
				return value;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.NVARCHAR:
				return value instanceof String ? value : String.valueOf(value);
			default:
				return value;
			}
		} catch (NumberFormatException e) {
			return value;
		}
	}

	@Override
	public String toString() {
		return tableName + columnTypes.keySet() + " pk " + primaryKey.getColumnList();
	}
}
