/* Stand-in for the host's persistence API (com.adventnet.persistence.Row): the values of one row of a
 * table, by column name (any case). A new row gets the database's next id for a generated (BIGSERIAL)
 * column as soon as the caller reads it, so the id is known before the row is written. Values are kept
 * as the Java type of the column (Long for BIGINT, Integer, Double, Boolean, String) when the table is
 * known. A row read from the database remembers its values as read, so DataAccess writes only what changed. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

public class Row {
	private static final Logger LOG = Logger.getLogger(Row.class.getName());
	private final String tableName;
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
	private Map<String, Object> saved; // the values as in the database; null while the row is not there
	private TableDefinition def;
	private boolean defTried;

	public Row(String tableName) {
		this.tableName = tableName.trim();
	}

	public String getTableName() {
		return tableName;
	}

	public void set(String columnName, Object value) {
		String col = columnName.trim().toUpperCase();
		TableDefinition d = definition();
		values.put(col, d == null ? value : d.convert(col, value));
	}

	public Object get(String columnName) {
		String col = columnName.trim().toUpperCase();
		Object v = values.get(col);
		if (v == null && saved == null && !values.containsKey(col)) {
			TableDefinition d = definition();
			if (d != null && d.getGeneratedColumns().contains(col)) {
				try {
					v = MetaDataUtil.nextValue(tableName, col);
					values.put(col, v);
				} catch (SQLException e) {
					LOG.warning("no id for " + tableName + "." + col + ": " + e.getMessage());
				}
			}
		}
		return v;
	}

	/** The columns that have a value, upper case. */
	public List<String> getColumns() {
		return new ArrayList<>(values.keySet());
	}

	TableDefinition definition() {
		if (def == null && !defTried) {
			defTried = true;
			try {
				def = MetaDataUtil.getTableDefinitionByName(tableName);
			} catch (SQLException e) {
				LOG.warning("no definition of table " + tableName + ": " + e.getMessage());
			}
		}
		return def;
	}

	Object value(String col) {
		return values.get(col);
	}

	boolean isNew() {
		return saved == null;
	}

	Map<String, Object> saved() {
		return saved;
	}

	/** Columns whose value differs from the saved one. */
	List<String> changedColumns() {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (!Objects.equals(e.getValue(), saved.get(e.getKey()))) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	/** Takes the values as they now are in the database. */
	void markSaved(Map<String, Object> dbValues) {
		if (dbValues != null) {
			values.putAll(dbValues);
		}
		saved = new LinkedHashMap<>(values);
	}

	@Override
	public String toString() {
		return tableName + values;
	}
}
