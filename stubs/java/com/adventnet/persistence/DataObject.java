/* Stand-in for the host's persistence API (com.adventnet.persistence.DataObject): a set of rows of one or
 * more tables, read by DataAccess.get or gathered by the caller and then written by DataAccess.add/update
 * (new rows are inserted, changed rows updated). addRow checks the row against the table's columns. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.db.adapter.Ansi92SQLGenerator;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject implements Cloneable {
	private List<Row> rows = new ArrayList<>();

	public void addRow(Row row) throws DataAccessException {
		check(row);
		if (!contains(row)) {
			rows.add(row);
		}
	}

	/** Marks a row of this data object (or one read elsewhere) to be written by DataAccess.update. */
	public void updateRow(Row row) throws DataAccessException {
		addRow(row);
	}

	/** Takes a row read outside this data object, to be written by DataAccess.update. */
	public void updateBlindly(Row row) throws DataAccessException {
		addRow(row);
	}

	public Iterator<Row> getRows(String tableName) {
		return rowsOf(tableName, null).iterator();
	}

	public Iterator<Row> getRows(String tableName, Criteria criteria) {
		return rowsOf(tableName, criteria).iterator();
	}

	/** The first row of the table, or null. */
	public Row getRow(String tableName) {
		return getRow(tableName, null);
	}

	/** The first row of the table that meets the criteria, or null. */
	public Row getRow(String tableName, Criteria criteria) {
		List<Row> list = rowsOf(tableName, criteria);
		return list.isEmpty() ? null : list.get(0);
	}

	public Row getFirstRow(String tableName) {
		return getRow(tableName, null);
	}

	public Object getFirstValue(String tableName, String columnName) {
		Row r = getRow(tableName, null);
		return r == null ? null : r.get(columnName);
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public int size(String tableName) {
		return rowsOf(tableName, null).size();
	}

	/** All the rows, in the order they were added. */
	List<Row> allRows() {
		return rows;
	}

	@Override
	public Object clone() {
		try {
			DataObject d = (DataObject) super.clone();
			d.rows = new ArrayList<>(rows);
			return d;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DataObject");
		for (Row r : rows) {
			sb.append("\n  ").append(r);
		}
		return sb.toString();
	}

	private boolean contains(Row row) {
		for (Row r : rows) {
			if (r == row) {
				return true;
			}
		}
		return false;
	}

	private static void check(Row row) throws DataAccessException {
		String table = row.getTableName();
		try {
			TableDefinition def = MetaDataUtil.getTableDefinitionByName(table);
			if (def == null) {
				throw new DataAccessException("cannot add a row of " + table,
						new SQLException("relation \"" + table + "\" does not exist"));
			}
			for (String col : row.getColumns()) {
				if (!def.hasColumn(col)) {
					MetaDataUtil.forget(table);
					def = MetaDataUtil.getTableDefinitionByName(table);
					if (def == null || !def.hasColumn(col)) {
						throw new DataAccessException("cannot add a row of " + table,
								new SQLException("column \"" + col + "\" of relation \"" + table + "\" does not exist"));
					}
				}
			}
		} catch (SQLException e) {
			throw new DataAccessException("cannot read the definition of " + table, e);
		}
	}

	private List<Row> rowsOf(String tableName, Criteria criteria) {
		List<Row> list = new ArrayList<>();
		for (Row r : rows) {
			if (r.getTableName().equalsIgnoreCase(tableName.trim()) && (criteria == null || matches(r, criteria))) {
				list.add(r);
			}
		}
		return list;
	}

	/** Whether the row meets the criteria; conditions on other tables' columns are not checked here. */
	static boolean matches(Row row, Criteria c) {
		if (!c.isLeaf()) {
			boolean l = matches(row, c.getLeftCriteria());
			boolean r = matches(row, c.getRightCriteria());
			return "AND".equals(c.getOperator()) ? l && r : l || r;
		}
		Column col = c.getColumn();
		if (col.getTableAlias() != null && !col.getTableAlias().equalsIgnoreCase(row.getTableName())) {
			return true;
		}
		Object have = row.get(col.getColumnName());
		Object want = c.getValue();
		if (want instanceof Column) {
			want = row.get(((Column) want).getColumnName());
		}
		if (c.getComparator() == QueryConstants.EQUAL) {
			return same(have, want, c.isCaseSensitive());
		}
		boolean found = false;
		for (Object v : Ansi92SQLGenerator.values(want)) {
			found |= same(have, v, c.isCaseSensitive());
		}
		return c.getComparator() == QueryConstants.IN ? found : !found;
	}

	private static boolean same(Object a, Object b, boolean caseSensitive) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
			}
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		String x = a.toString();
		String y = b.toString();
		return caseSensitive && !(a instanceof Boolean || b instanceof Boolean) ? x.equals(y) : x.equalsIgnoreCase(y);
	}
}
