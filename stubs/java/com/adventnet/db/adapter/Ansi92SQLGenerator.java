/* Stand-in for the host's SQL generator (com.adventnet.db.adapter.Ansi92SQLGenerator): turns select
 * queries and criteria into SQL with unquoted table and column names (PostgreSQL folds them to lower case)
 * and '?' parameters; the values are converted to the column types the database reports. getSQLForSelect
 * gives the SQL with the values written in, for logs. */
package com.adventnet.db.adapter;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Ansi92SQLGenerator {

	/** The SQL of the select, with its values written in. */
	public String getSQLForSelect(SelectQuery query) throws QueryConstructionException {
		List<Object> params = new ArrayList<>();
		String sql = select(query, query.getSelectColumns(), params);
		StringBuilder sb = new StringBuilder();
		int p = 0;
		for (char c : sql.toCharArray()) {
			if (c == '?' && p < params.size()) {
				Object v = params.get(p++);
				if (v == null) {
					sb.append("NULL");
				} else if (v instanceof Number || v instanceof Boolean) {
					sb.append(v);
				} else {
					sb.append('\'').append(v.toString().replace("'", "''")).append('\'');
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** SELECT of the given columns ("*" = all the columns of its table; none = all) over the query's
	 * tables, joins, criteria, sort columns and range; the criteria values are added to params. */
	public static String select(SelectQuery query, List<Column> columns, List<Object> params) throws QueryConstructionException {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (columns == null || columns.isEmpty()) {
			sb.append('*');
		} else {
			for (int i = 0; i < columns.size(); i++) {
				Column c = columns.get(i);
				if (i > 0) {
					sb.append(", ");
				}
				if ("COUNT".equals(c.getFunction())) {
					sb.append("CAST(COUNT(").append(columnRef(c)).append(") AS INTEGER)");
				} else if (c.getFunction() != null) {
					sb.append(c.getFunction()).append('(').append(columnRef(c)).append(')');
				} else {
					sb.append(columnRef(c));
				}
			}
		}
		String base = query.getTable().getTableName();
		sb.append(" FROM ").append(base);
		List<Object> joinParams = new ArrayList<>();
		sb.append(joins(base, query.getJoins(), joinParams));
		params.addAll(joinParams);
		if (query.getCriteria() != null) {
			sb.append(" WHERE ").append(where(query.getCriteria(), params));
		}
		List<SortColumn> sorts = query.getSortColumns();
		if (sorts != null && !sorts.isEmpty()) {
			sb.append(" ORDER BY ");
			for (int i = 0; i < sorts.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(columnRef(sorts.get(i).getColumn())).append(sorts.get(i).isAscending() ? " ASC" : " DESC");
			}
		}
		Range range = query.getRange();
		if (range != null) {
			if (range.getNumberOfObjects() > 0) {
				sb.append(" LIMIT ").append(range.getNumberOfObjects());
			}
			if (range.getStartIndex() > 0) {
				sb.append(" OFFSET ").append(range.getStartIndex());
			}
		}
		return sb.toString();
	}

	/** The tables of the query: its own table, then each joined table. */
	public static List<String> tables(SelectQuery query) throws QueryConstructionException {
		List<String> list = new ArrayList<>();
		list.add(query.getTable().getTableName());
		joins(query.getTable().getTableName(), query.getJoins(), new ArrayList<>(), list);
		return list;
	}

	private static String joins(String base, List<Join> joins, List<Object> params) throws QueryConstructionException {
		return joins(base, joins, params, new ArrayList<>(List.of(base)));
	}

	private static String joins(String base, List<Join> joins, List<Object> params, List<String> present) throws QueryConstructionException {
		StringBuilder sb = new StringBuilder();
		List<Join> left = new ArrayList<>(joins == null ? List.of() : joins);
		while (!left.isEmpty()) {
			Join next = null;
			String add = null;
			for (Join j : left) {
				boolean hasBase = contains(present, j.getBaseTableName());
				boolean hasRef = contains(present, j.getReferencedTableName());
				if (hasBase && !hasRef) {
					add = j.getReferencedTableName();
				} else if (hasRef && !hasBase) {
					add = j.getBaseTableName();
				} else if (hasBase && hasRef) {
					throw new QueryConstructionException("both tables of " + j + " are already in the query");
				}
				if (add != null) {
					next = j;
					break;
				}
			}
			if (next == null) {
				throw new QueryConstructionException("joins " + left + " do not reach the tables " + present);
			}
			left.remove(next);
			present.add(add);
			sb.append(next.getJoinType() == Join.INNER_JOIN ? " INNER JOIN " : " LEFT JOIN ").append(add).append(" ON ")
					.append(where(next.getCriteria(), params));
		}
		return sb.toString();
	}

	private static boolean contains(List<String> tables, String table) {
		for (String t : tables) {
			if (t.equalsIgnoreCase(table)) {
				return true;
			}
		}
		return false;
	}

	/** The SQL condition of the criteria; its values are added to params. */
	public static String where(Criteria c, List<Object> params) throws QueryConstructionException {
		if (!c.isLeaf()) {
			return "(" + where(c.getLeftCriteria(), params) + " " + c.getOperator() + " " + where(c.getRightCriteria(), params) + ")";
		}
		Column col = c.getColumn();
		Object value = c.getValue();
		boolean lower = !c.isCaseSensitive() && value instanceof Column;
		for (Object v : c.isCaseSensitive() || value instanceof Column ? List.of() : values(value)) {
			lower |= convert(col, v) instanceof String; // LOWER() is for text: a number column compares as it is
		}
		String ref = lower ? "LOWER(" + columnRef(col) + ")" : columnRef(col);
		if (c.getComparator() == QueryConstants.EQUAL) {
			if (value instanceof Column) {
				return ref + " = " + (lower ? "LOWER(" + columnRef((Column) value) + ")" : columnRef((Column) value));
			}
			if (value == null) {
				return columnRef(col) + " IS NULL";
			}
			if (isMany(value)) {
				throw new QueryConstructionException("a list of values compared with EQUAL: " + c);
			}
			return ref + " = " + param(col, value, lower, params);
		}
		List<Object> values = values(value);
		boolean in = c.getComparator() == QueryConstants.IN;
		if (values.isEmpty()) {
			return in ? "1 = 0" : "1 = 1";
		}
		StringBuilder sb = new StringBuilder(ref).append(in ? " IN (" : " NOT IN (");
		for (int i = 0; i < values.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(param(col, values.get(i), lower, params));
		}
		return sb.append(')').toString();
	}

	private static String param(Column col, Object value, boolean lower, List<Object> params) throws QueryConstructionException {
		Object v = convert(col, value);
		params.add(v);
		return lower && v instanceof String ? "LOWER(?)" : "?";
	}

	private static boolean isMany(Object value) {
		return value instanceof Collection || (value != null && value.getClass().isArray());
	}

	/** The values of an IN list: an array, a collection, or one value. */
	public static List<Object> values(Object value) {
		List<Object> list = new ArrayList<>();
		if (value instanceof Collection) {
			list.addAll((Collection<?>) value);
		} else if (value != null && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				list.add(Array.get(value, i));
			}
		} else {
			list.add(value);
		}
		return list;
	}

	/** The value converted to the type of the column (when the table is known to the database). */
	public static Object convert(Column col, Object value) throws QueryConstructionException {
		if (col.getTableAlias() == null || value == null) {
			return value;
		}
		try {
			TableDefinition def = MetaDataUtil.getTableDefinitionByName(col.getTableAlias());
			return def == null ? value : def.convert(col.getColumnName(), value);
		} catch (SQLException e) {
			throw new QueryConstructionException("cannot read the definition of " + col.getTableAlias(), e);
		}
	}

	public static String columnRef(Column c) {
		return c.getTableAlias() == null ? c.getColumnName() : c.getTableAlias() + "." + c.getColumnName();
	}

	/** Binds the parameters in order. */
	public static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			if (v == null) {
				ps.setNull(i + 1, Types.NULL);
			} else if (v instanceof java.util.Date && !(v instanceof java.sql.Timestamp)) {
				ps.setTimestamp(i + 1, new java.sql.Timestamp(((java.util.Date) v).getTime()));
			} else {
				ps.setObject(i + 1, v);
			}
		}
	}
}
